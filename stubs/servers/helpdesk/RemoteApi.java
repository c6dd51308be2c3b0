// Helpdesk stand-in: the remote-support session records (aldaza.com.MainConnectView). CreateSession opens a record
// for the customer's PC ID and answers "<session code>;<Base64 start time>"; SetServiceStatus sets the status of
// the signer's own record. The records are kept in data "sessions".
package helpdesk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static helpdesk.HelpdeskServer.apiResult;
import static helpdesk.HelpdeskServer.b64;
import static helpdesk.HelpdeskServer.s;

class RemoteApi {
    static void register(HelpdeskServer h) {
        JsonArray sessions = new JsonArray();
        h.data.add("sessions", sessions);
        DateTimeFormatter time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        h.route("/osp2016/gnapi/CreateSession_v3_6_1.php", r -> {
            JsonObject u = h.auth(r);
            if (u == null) return apiResult("02", null);
            if (r.p("ClientID").isEmpty()) return apiResult("01", null);
            JsonObject o = new JsonObject();
            o.addProperty("sessionId", Integer.toString(1000 + sessions.size()));
            o.addProperty("clientId", r.p("ClientID"));
            o.addProperty("userName", s(u, "userName"));
            o.addProperty("version", r.p("Version"));
            o.addProperty("isSuperior", r.p("isSuperior"));
            o.addProperty("start", LocalDateTime.now().format(time));
            o.addProperty("status", "open");
            sessions.add(o);
            return apiResult("00", s(o, "sessionId") + ";" + b64(s(o, "start"), "UTF-8"));
        });
        h.route("/osp2016/gnapi/SetServiceStatus_v3_6.php", r -> {
            JsonObject u = h.auth(r);
            if (u == null) return apiResult("02", null);
            for (JsonElement e : sessions) {
                JsonObject o = e.getAsJsonObject();
                if (s(o, "sessionId").equals(r.p("SessionID")) && s(o, "clientId").equals(r.p("ClientID"))
                        && s(o, "userName").equals(s(u, "userName"))) {
                    o.addProperty("status", r.p("SessionStatus"));
                    o.addProperty("end", LocalDateTime.now().format(time));
                    return apiResult("00", null);
                }
            }
            return apiResult("01", null);
        });
    }
}
