// Helpdesk stand-in: the calls of the app's start (pass phrase, login and logout, switches, roles, menus, notices with
// their read report and pages, expiry).
package helpdesk;

import com.example.api.APIddress;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static helpdesk.HelpdeskServer.apiResult;
import static helpdesk.HelpdeskServer.b64;
import static helpdesk.HelpdeskServer.json;
import static helpdesk.HelpdeskServer.s;

class StartApi {
    static void register(HelpdeskServer h) {
        h.route(APIddress.GETPASS, r -> {
            String token = UUID.randomUUID().toString().replace("-", "").substring(0, HelpdeskServer.TOKEN);
            h.tokens.add(token);
            return apiResult("00", token);
        });
        h.route(APIddress.LOGIN, r -> {
            JsonObject u = h.named(r);
            if (u == null) return apiResult("03", null);
            if (h.auth(r) == null) return apiResult("02", null);
            if (!"active".equals(s(u, "state"))) return apiResult("06", null);
            if (token(h, s(u, "userName"), r.p("deviceToken")) == null) {
                JsonObject t = new JsonObject();
                t.addProperty("userName", s(u, "userName"));
                t.addProperty("deviceToken", r.p("deviceToken"));
                h.arr("deviceTokens").add(t);
            }
            JsonObject vendor = h.find("vendors", "aId", s(u, "aId"));
            JsonObject p = new JsonObject();
            p.addProperty("aId", s(u, "aId"));
            p.addProperty("aPassportName", s(vendor, "aPassportName"));
            p.addProperty("sId", s(u, "sId"));
            p.addProperty("companyName", b64(s(vendor, "companyName"), "GBK"));
            p.addProperty("realName", b64(s(u, "realName"), "GBK"));
            p.addProperty("sNum", b64(s(u, "sNum"), "UTF-8"));
            p.addProperty("phone", b64(s(u, "phone"), "UTF-8"));
            p.addProperty("mobile", b64(s(u, "mobile"), "UTF-8"));
            p.addProperty("goodCustScore", "0");
            p.addProperty("midCustScore", "0");
            p.addProperty("badCustScore", "0");
            p.addProperty("picTime", "");
            p.addProperty("url", "");
            p.addProperty("vipStat", "0");
            p.addProperty("set_unconnect", "0");
            p.addProperty("isAdmin", s(u, "isAdmin"));
            p.addProperty("userMode", s(u, "userMode"));
            p.addProperty("secretStatus", s(u, "secretStatus"));
            p.addProperty("relayId", s(u, "relayId"));
            for (Map.Entry<String, JsonElement> f : u.getAsJsonObject("flags").entrySet()) p.add(f.getKey(), f.getValue());
            return apiResult("00", p.toString());
        });
        h.route(APIddress.FUNCTIONSWITCH, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return apiResult("02", null);
            JsonObject vendor = h.find("vendors", "aId", s(u, "aId"));
            return apiResult("00", Base64.getEncoder().encodeToString(vendor.getAsJsonObject("functionSwitch").toString().getBytes()));
        });
        h.route(APIddress.GETROLEINFO, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return apiResult("02", null);
            if (u.has("rights")) return apiResult("00", u.getAsJsonObject("rights").toString());
            return apiResult("00", "role:" + s(u, "role"));
        });
        h.route(APIddress.GETCUTS, r -> {
            JsonObject u = h.auth(r);
            JsonArray menus = new JsonArray();
            if (u != null) {
                for (JsonElement e : h.arr("custMenus")) {
                    JsonObject m = e.getAsJsonObject().deepCopy();
                    if (!s(m, "aId").equals(s(u, "aId"))) continue;
                    m.remove("aId");
                    m.addProperty("url", h.base + s(m, "url"));
                    if (!s(m, "imageUrl").isEmpty()) m.addProperty("imageUrl", h.base + s(m, "imageUrl"));
                    menus.add(m);
                }
            }
            return apiResult(u == null ? "02" : "00", menus.toString());
        });
        h.route(APIddress.GETGONGGAO, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return json(2, "pass phrase refused", null);
            JsonArray list = new JsonArray();
            for (JsonElement e : h.arr("notices")) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                if (!s(n, "aId").equals(s(u, "aId"))) continue;
                n.remove("aId");
                n.addProperty("isRead", read(h, s(u, "userName"), s(n, "nrId")) ? "1" : "0");
                n.addProperty("isDel", n.has("isDel") ? s(n, "isDel") : "0");
                list.add(n);
            }
            // newest first: the apps tab's notice line shows the first undeleted one
            List<JsonElement> sorted = new ArrayList<>();
            list.forEach(sorted::add);
            sorted.sort(Comparator.comparing((JsonElement n) -> s(n.getAsJsonObject(), "postDatetime")).reversed());
            JsonArray newest = new JsonArray();
            sorted.forEach(newest::add);
            return json(0, "ok", newest);
        });
        // the pages behind the notices (NoticInfo: APIddress.NOTICEPAGE + contentUrl) and the custom menus
        for (JsonElement e : h.arr("notices")) {
            String id = s(e.getAsJsonObject(), "nrId");
            h.route("/" + s(e.getAsJsonObject(), "contentUrl"), r -> {
                JsonObject n = h.find("notices", "nrId", id);
                return page(s(n, "title"), s(n, "postDatetime") + " " + s(n, "serviceName") + "<p>" + s(n, "text"));
            });
        }
        for (JsonElement e : h.arr("custMenus")) {
            JsonObject m = e.getAsJsonObject();
            h.route(s(m, "url"), r -> page(s(m, "title"), s(h.find("vendors", "aId", s(m, "aId")), "companyName")));
        }
        h.route(APIddress.LOGOUT, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return apiResult("02", null);
            h.arr("deviceTokens").remove(token(h, s(u, "userName"), r.p("deviceToken")));
            return apiResult("00", null);
        });
        h.route(APIddress.GETSUPPORTNOTICE, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return json(2, "pass phrase refused", null);
            JsonObject vendor = h.find("vendors", "aId", s(u, "aId"));
            LocalDate end = LocalDate.parse(s(vendor, "serviceEnd"));
            if (!end.isBefore(LocalDate.now())) return json(1, "service in force", null);
            JsonObject d = new JsonObject();
            d.addProperty("msg_title", "服务到期提醒");
            d.addProperty("msg_content", s(vendor, "companyName") + "的服务已于" + end + "到期，请及时续费。");
            return json(0, "ok", d);
        });
        h.route(APIddress.TICKETSERVICESTATUS, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return json(2, "pass phrase refused", null);
            JsonObject st = h.data.getAsJsonObject("ticketServiceStatus");
            if (!r.p("status").isEmpty()) {
                if (!st.getAsJsonObject("define").has(r.p("status"))) return json(1, "no such status", null);
                st.addProperty("setStatus", r.p("status"));
            }
            JsonObject d = new JsonObject();
            d.addProperty("setStatus", s(st, "setStatus"));
            d.addProperty("define", st.getAsJsonObject("define").toString());
            return json(0, "ok", d);
        });
    }

    /** The device (push token) that the user signed in on, or null. */
    static JsonObject token(HelpdeskServer h, String user, String deviceToken) {
        for (JsonElement e : h.arr("deviceTokens")) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "userName").equals(user) && s(o, "deviceToken").equals(deviceToken)) return o;
        }
        return null;
    }

    static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    static boolean read(HelpdeskServer h, String user, String nrId) {
        for (JsonElement e : h.arr("noticeReads")) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "userName").equals(user) && s(o, "nrId").equals(nrId)) return true;
        }
        return false;
    }

    static void markRead(HelpdeskServer h, String user, String nrId) {
        if (read(h, user, nrId)) return;
        JsonObject o = new JsonObject();
        o.addProperty("userName", user);
        o.addProperty("nrId", nrId);
        h.arr("noticeReads").add(o);
    }
}
