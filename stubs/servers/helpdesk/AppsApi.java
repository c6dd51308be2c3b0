// Helpdesk stand-in: the calls of the other Apps-tab screens (sign-in, door-task fields, call centre, BI report and
// knowledge base pages). Data comes from apps.json beside this file; users and vendors from seed.json. Sign-ins and
// calls are kept in memory. A call placed through PHONE is listed as outgoing (direction "1") and still ringing
// (eventFlowState "7", no duration), the state in which the chat list shows a running call.
package helpdesk;

import com.example.api.APIddress;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static helpdesk.HelpdeskServer.apiResult;
import static helpdesk.HelpdeskServer.json;
import static helpdesk.HelpdeskServer.s;

/**
 * Each refused request gets one of three reply shapes: JSON with code 2 for the JSON calls, the
 * bare string "100" for the door-task calls, and an HTML page for BIREPORT and KNOWLEDGEBASE.
 */
class AppsApi {
    static final String REFUSED = "pass phrase refused";
    /**
     * The format is zero-padded and puts the year first, so the string comparisons used to sort
     * signTime and time values also put them in time order. It also lets a yyyy-MM-dd date
     * parameter match a sign-in by prefix.
     */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * The "apps" seed is read once here, and signIns and calls are the very arrays the routes read
     * and append to. A sign-in or call added by one request therefore shows up in later list,
     * cache and BI replies.
     */
    static void register(HelpdeskServer h) {
        JsonObject a = HelpdeskServer.seed("apps");
        JsonArray signIns = a.getAsJsonArray("signIns"), calls = a.getAsJsonArray("calls");
        h.route(APIddress.GETSIGNINLIST, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return json(2, REFUSED, null);
            List<JsonObject> list = mine(signIns, u);
            // A sign-in is kept only when its signTime starts with the date parameter. A full
            // yyyy-MM-dd selects one day, and a shorter yyyy-MM prefix selects a whole month.
            list.removeIf(o -> !s(o, "signTime").startsWith(r.p("date")));
            Comparator<JsonObject> byTime = Comparator.comparing(o -> s(o, "signTime"));
            // Only the exact value "desc" gives newest first; any other sort value gives oldest
            // first.
            list.sort(r.p("sort").equals("desc") ? byTime.reversed() : byTime);
            JsonArray data = new JsonArray();
            for (JsonObject o : list) {
                JsonObject e = new JsonObject();
                e.addProperty("signTime", s(o, "signTime"));
                e.addProperty("address", s(o, "address"));
                data.add(e);
            }
            return json(0, "ok", data);
        });
        h.route(APIddress.SIGNINPOST, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return json(2, REFUSED, null);
            JsonObject b;
            try {
                b = JsonParser.parseString(r.body).getAsJsonObject();
                // Both values are parsed only to check them and are then discarded. A body that is
                // not a JSON object, or a latitude or longitude that is not a number, throws a
                // RuntimeException and so gets code 1.
                Double.parseDouble(s(b, "latitude"));
                Double.parseDouble(s(b, "longitude"));
            } catch (RuntimeException e) {
                return json(1, "签到需要经纬度", null);
            }
            JsonObject o = new JsonObject();
            o.addProperty("userName", s(u, "userName"));
            // The sign-in time comes from the server's clock, not from the request body.
            o.addProperty("signTime", LocalDateTime.now().format(TIME));
            // The address is copied as sent, with no check.
            for (String k : new String[]{"latitude", "longitude", "address"}) o.addProperty(k, s(b, k));
            signIns.add(o);
            return json(0, "ok", null);
        });
        // The door-task calls answer "100" to a refused pass phrase, the reply GetNetWork takes for a failure.
        h.route(APIddress.GETVISISTASK, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return "100";
            JsonArray columns = new JsonArray();
            for (JsonObject c : columns(a, u)) {
                // The column is deep-copied before aId is removed. columns returns the seed's own
                // objects, so removing aId in place would strip it from the shared seed and break
                // the aId filter on every later request.
                JsonObject e = c.deepCopy();
                e.remove("aId");
                columns.add(e);
            }
            JsonObject p = new JsonObject();
            p.add("FreeColumn", columns);
            return apiResult("00", p.toString());
        });
        // The provinces, and for each person column (columnType "1") the vendor's people, sId to name.
        h.route(APIddress.GETVISITTASKINOF, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return "100";
            JsonObject p = new JsonObject();
            p.add("provinces", a.getAsJsonArray("provinces"));
            for (JsonObject c : columns(a, u)) {
                // Every person column gets the same sId-to-realName map of the vendor's active
                // users. Columns that share a columnName overwrite each other's entry, because
                // JsonObject.add replaces an existing key.
                if (!s(c, "columnType").equals("1")) continue;
                JsonObject people = new JsonObject();
                for (JsonObject o : colleagues(h, u)) people.addProperty(s(o, "sId"), s(o, "realName"));
                p.add(s(c, "columnName"), people);
            }
            return apiResult("00", p.toString());
        });
        h.route(APIddress.CALL, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return json(2, REFUSED, null);
            JsonObject d = new JsonObject();
            // The flag goes out as the string "1" or "0", not as a boolean.
            d.addProperty("hasAuthority", authority(u) ? "1" : "0");
            return json(0, "ok", d);
        });
        h.route(APIddress.PHONE, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return json(2, REFUSED, null);
            // The checks run in a fixed order: pass phrase (code 2), then call-centre authority
            // (code 3), then a blank mobile (code 1).
            if (!authority(u)) return json(3, "没有呼叫中心权限", null);
            if (r.p("mobile").trim().isEmpty()) return json(1, "号码不能为空", null);
            JsonObject o = new JsonObject();
            o.addProperty("userName", s(u, "userName"));
            o.addProperty("mobile", r.p("mobile"));
            o.addProperty("direction", "1");
            o.addProperty("eventFlowState", "7");
            o.addProperty("callDuration", "");
            o.addProperty("time", LocalDateTime.now().format(TIME));
            calls.add(o);
            JsonObject d = new JsonObject();
            // The callId is the size of calls after the append, so it counts across all users and
            // includes the seeded calls. For example, with 4 seeded calls the first call placed
            // gets "5".
            d.addProperty("callId", String.valueOf(calls.size()));
            return json(0, "ok", d);
        });
        // RequestManager.getCallCache: a form POST with the login name and password; the user's calls, newest first.
        h.route("/im/call/cache", r -> {
            // This route does not use h.auth. A wrong login name and a wrong password give the
            // same code 2 reply.
            JsonObject u = h.find("users", "userName", r.p("username"));
            if (u == null || !s(u, "password").equals(r.p("password"))) return json(2, "用户名或密码错误", null);
            List<JsonObject> list = mine(calls, u);
            // The sort compares time strings in TIME's format, then reverses the order so the
            // latest call comes first.
            list.sort(Comparator.comparing((JsonObject o) -> s(o, "time")).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject o : list) {
                JsonObject e = new JsonObject();
                for (String k : new String[]{"mobile", "direction", "eventFlowState", "callDuration", "time"}) e.addProperty(k, s(o, k));
                data.add(e);
            }
            return json(0, "ok", data);
        });
        // The pages: the vendor's agents with their sign-ins and calls, and the vendor's articles.
        h.route(APIddress.BIREPORT, r -> {
            JsonObject u = h.auth(r);
            // A refused request still gets a full HTML page, with the refusal as its only
            // paragraph.
            if (u == null) return page("BI", "<p>" + REFUSED + "</p>");
            StringBuilder t = new StringBuilder("<table><tr><th>坐席</th><th>签到</th><th>通话</th></tr>");
            for (JsonObject o : colleagues(h, u)) {
                // Each active colleague, the caller included, is counted by userName in both
                // arrays. Names pass through text before they go into the HTML.
                t.append("<tr><td>").append(text(s(o, "realName"))).append("</td><td>").append(mine(signIns, o).size())
                        .append("</td><td>").append(mine(calls, o).size()).append("</td></tr>");
            }
            return page("BI", t.append("</table>").toString());
        });
        h.route(APIddress.KNOWLEDGEBASE, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return page("知识库", "<p>" + REFUSED + "</p>");
            StringBuilder t = new StringBuilder();
            for (JsonElement e : a.getAsJsonArray("articles")) {
                JsonObject o = e.getAsJsonObject();
                // Only articles whose aId matches the caller's vendor are shown, and both title
                // and text are escaped.
                if (s(o, "aId").equals(s(u, "aId"))) t.append("<h3>").append(text(s(o, "title"))).append("</h3><p>").append(text(s(o, "text"))).append("</p>");
            }
            return page("知识库", t.toString());
        });
    }

    static boolean authority(JsonObject u) {
        // A user with no flags object, or with a hasAuthority flag other than "1", has no
        // call-centre authority.
        return u.has("flags") && s(u.getAsJsonObject("flags"), "hasAuthority").equals("1");
    }

    static List<JsonObject> mine(JsonArray list, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        // The result is a new list holding the array's own JsonObjects. Sorting it or removing
        // from it leaves the array untouched, but changing an element would change the stored
        // entry.
        for (JsonElement e : list) if (s(e.getAsJsonObject(), "userName").equals(s(u, "userName"))) out.add(e.getAsJsonObject());
        return out;
    }

    static List<JsonObject> columns(JsonObject a, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        // The matching column objects are returned uncopied, which is why callers that modify a
        // column copy it first.
        for (JsonElement e : a.getAsJsonArray("visitColumns")) if (s(e.getAsJsonObject(), "aId").equals(s(u, "aId"))) out.add(e.getAsJsonObject());
        return out;
    }

    /** The active users of u's vendor. */
    static List<JsonObject> colleagues(HelpdeskServer h, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : h.arr("users")) {
            JsonObject o = e.getAsJsonObject();
            // Only users in state "active" count, and u itself is included when it is active.
            if (s(o, "aId").equals(s(u, "aId")) && s(o, "state").equals("active")) out.add(o);
        }
        return out;
    }

    static String page(String title, String body) {
        // The title is inserted without escaping; the callers pass fixed titles, and the body is
        // expected to be escaped HTML already.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    static String text(String v) {
        // The ampersand is replaced first so that the entities added afterwards are not escaped
        // again. For example, "<" becomes "&lt;" and not "&amp;lt;". Quotes are left as they are,
        // which is enough for element text.
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
