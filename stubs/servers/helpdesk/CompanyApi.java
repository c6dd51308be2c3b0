// Helpdesk stand-in: the customer calls (companies, contacts, their fields and values, nearby companies, colleagues,
// own account). Data comes from companies.json beside this file; customer rights follow the codes GetNetWork reads
// from the role info (view 01030201/501/401, add 01030202, edit 01030205/502/402), where a user without "rights" has all.
package helpdesk;

import com.example.api.APIddress;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static helpdesk.HelpdeskServer.apiResult;
import static helpdesk.HelpdeskServer.b64;
import static helpdesk.HelpdeskServer.json;
import static helpdesk.HelpdeskServer.s;

class CompanyApi {
    static final String REFUSED = "pass phrase refused", ADD = "01030202";
    static final String[] VIEW = {"01030201", "01030501", "01030401"}, EDIT = {"01030205", "01030502", "01030402"};

    static void register(HelpdeskServer h) {
        JsonObject c = HelpdeskServer.seed("companies");
        JsonArray companies = c.getAsJsonArray("companies"), contacts = c.getAsJsonArray("contacts");
        h.route(APIddress.REQUESTCOMPANYINTERFACE2, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return json(2, REFUSED, null);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : visible(companies, u)) {
                JsonObject e = new JsonObject();
                e.addProperty("uId", s(o, "uId"));
                e.addProperty("companyName", value(o, "companyName"));
                e.add("role", role(u, o));
                list.add(e);
            }
            return replied(page(list, r.p("page"), r.p("page_size")), u);
        });
        h.route(APIddress.CREATECOMPANY, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return apiResult("02", REFUSED);
            String name = r.p("companyName").trim();
            if (!right(u, ADD)) return apiResult("03", "您没有新建客户的权限");
            if (name.isEmpty()) return apiResult("02", "客户名称不能为空");
            if (taken(companies, u, name, null)) return apiResult("02", "客户名称已存在");
            JsonObject v = new JsonObject();
            v.addProperty("companyName", name);
            JsonObject o = owned(companies, "uId", u, v);
            JsonObject p = new JsonObject();
            p.addProperty("companyName", URLEncoder.encode(name, StandardCharsets.UTF_8));
            p.addProperty("uId", s(o, "uId"));
            return apiResult("00", p.toString());
        });
        h.route(APIddress.TWOCLIANXIREN2, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return json(2, REFUSED, null);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : visible(contacts, u)) {
                JsonObject e = new JsonObject();
                e.addProperty("cId", s(o, "cId"));
                e.addProperty("realName", value(o, "realName"));
                e.addProperty("mobile", value(o, "mobile"));
                e.add("role", role(u, o));
                list.add(e);
            }
            return replied(page(list, r.p("page"), r.p("page_size")), u);
        });
        h.route(APIddress.GETCOMPANYSERVICEv1, r -> {
            JsonObject u = h.auth(r), b = body(r);
            if (u == null) return json(2, REFUSED, null);
            if (b == null || !b.has("uId") || !b.get("uId").isJsonArray()) return json(1, "body needs {\"uId\":[..]}", null);
            JsonObject data = new JsonObject();
            for (JsonElement id : b.getAsJsonArray("uId")) {
                JsonObject company = one(companies, "uId", id.getAsString(), u);
                if (company == null || !may(u, company, VIEW)) continue;
                JsonArray cust = new JsonArray();
                for (JsonObject o : visible(contacts, u)) {
                    if (!s(o, "uId").equals(id.getAsString())) continue;
                    JsonObject e = new JsonObject();
                    e.addProperty("realName", b64(value(o, "realName"), "GBK"));
                    e.addProperty("cId", s(o, "cId"));
                    e.addProperty("mobile", value(o, "mobile"));
                    cust.add(e);
                }
                JsonObject entry = new JsonObject();
                entry.add("custInfo", cust);
                data.add(id.getAsString(), entry);
            }
            return replied(data, u);
        });
        h.route(APIddress.COMPANYTEMPLATE, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return json(2, REFUSED, null);
            JsonArray f = fields(c, r.p("user_type"), u);
            return f == null ? json(1, "unknown user_type", null) : json(0, "ok", f);
        });
        h.route(APIddress.GETCOMPPROMOREN, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return json(2, REFUSED, null);
            JsonObject o = target(companies, contacts, r.p("type"), r.p("uId"), u);
            if (o == null || !may(u, o, VIEW)) return json(1, "no such customer", null);
            JsonObject v = o.getAsJsonObject("values").deepCopy();
            // a ticket's customer template names the contact's name column conrealName
            if (v.has("realName")) v.add("conrealName", v.get("realName"));
            return json(0, "ok", v);
        });
        h.route(APIddress.SETCOMPANYINFO, r -> {
            JsonObject u = h.auth(r), b = body(r);
            if (u == null) return json(2, REFUSED, null);
            if (b == null) return json(1, "body is not a JSON object", null);
            String type = r.p("user_type").isEmpty() ? "company" : r.p("user_type");
            JsonObject o = target(companies, contacts, type, r.p("common_id"), u);
            if (o == null) return json(1, "no such customer", null);
            return save(c, u, type, o, b);
        });
        h.route(APIddress.NEWMODFY, r -> {
            JsonObject u = h.auth(r), b = body(r);
            if (u == null) return json(2, REFUSED, null);
            if (b == null) return json(1, "body is not a JSON object", null);
            if (!r.p("cId").isEmpty()) {
                JsonObject o = one(contacts, "cId", r.p("cId"), u);
                return o == null ? json(1, "联系人不存在", null) : save(c, u, "ccUserId", o, b);
            }
            if (!right(u, ADD)) return json(3, "您没有新建客户的权限", null);
            if (!r.p("uId").isEmpty() && one(companies, "uId", r.p("uId"), u) == null) return json(1, "客户不存在", null);
            String missing = missing(c, "ccUserId", u, b);
            if (missing != null) return json(1, "请填写" + missing, null);
            JsonObject o = owned(contacts, "cId", u, b);
            o.addProperty("uId", r.p("uId"));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("cId", s(o, "cId"));
            return reply.toString();
        });
        h.route(APIddress.EDITNINTID, r -> {
            JsonObject u = h.auth(r), b = body(r);
            if (u == null) return json(2, REFUSED, null);
            JsonObject o = b == null ? null : one(contacts, "cId", s(b, "cId"), u);
            if (o == null || !b.has("clientId")) return json(1, "body needs cId of a contact and clientId", null);
            if (!may(u, o, EDIT)) return json(3, "您没有修改该客户的权限", null);
            o.addProperty("clientId", s(b, "clientId"));
            return json(0, "ok", null);
        });
        h.route(APIddress.GETFUJINCOMPANY, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return apiResult("02", REFUSED);
            double lat, lng;
            try {
                String[] at = r.p("location").split(",");
                lat = Double.parseDouble(at[0]);
                lng = Double.parseDouble(at[1]);
            } catch (RuntimeException e) {
                return apiResult("01", "location must be lat,lng");
            }
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject o : visible(companies, u)) {
                if (!o.has("lat")) continue;
                JsonObject e = new JsonObject(), role = role(u, o);
                e.addProperty("uId", s(o, "uId"));
                e.addProperty("companyName", value(o, "companyName"));
                e.addProperty("address", value(o, "address"));
                e.addProperty("distance", String.valueOf(metres(lat, lng, o.get("lat").getAsDouble(), o.get("lng").getAsDouble())));
                e.add("is_servicer", role.get("is_servicer"));
                e.add("is_group", role.get("is_group"));
                near.add(e);
            }
            near.sort(Comparator.comparingLong(e -> Long.parseLong(s(e, "distance"))));
            return apiResult("00", page(near, r.p("page_index"), r.p("page_size")).toString());
        });
        h.route(APIddress.REQUESTINTERFACESERVICE, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return apiResult("02", REFUSED);
            // one record a colleague: Base64 fields id, user name, work number, admin, name (GBK), mobile, phone, chat id
            List<String> recs = new ArrayList<>();
            for (JsonElement e : h.arr("users")) {
                JsonObject o = e.getAsJsonObject();
                if (!s(o, "aId").equals(s(u, "aId")) || !"active".equals(s(o, "state"))) continue;
                recs.add(String.join(":", b64(s(o, "sId"), "UTF-8"), b64(s(o, "userName"), "UTF-8"), b64(s(o, "sNum"), "UTF-8"),
                        b64(s(o, "isAdmin"), "UTF-8"), b64(s(o, "realName"), "GBK"), b64(s(o, "mobile"), "UTF-8"),
                        b64(s(o, "phone"), "UTF-8"), b64(s(o, "relayId"), "UTF-8")));
            }
            return apiResult("00", String.join(";", recs));
        });
        h.route(APIddress.GETMYINFO, r -> {
            JsonObject u = h.auth(r);
            if (u == null) return apiResult("02", REFUSED);
            JsonObject p = new JsonObject();
            p.addProperty("aId", s(u, "aId"));
            p.addProperty("sId", s(u, "sId"));
            p.addProperty("userName", s(u, "userName"));
            p.addProperty("companyName", b64(s(h.find("vendors", "aId", s(u, "aId")), "companyName"), "GBK"));
            p.addProperty("realName", b64(s(u, "realName"), "GBK"));
            for (String k : new String[]{"sNum", "phone", "mobile"}) p.addProperty(k, b64(s(u, k), "UTF-8"));
            p.addProperty("isAdmin", s(u, "isAdmin"));
            return apiResult("00", p.toString());
        });
    }

    // ---- rights ----

    static boolean right(JsonObject u, String code) {
        return !u.has("rights") || "1".equals(s(u.getAsJsonObject("rights"), code));
    }

    /** All (codes[0]), own (codes[1]) or team (codes[2]) customers. */
    static boolean may(JsonObject u, JsonObject o, String[] codes) {
        JsonObject role = role(u, o);
        return right(u, codes[0]) || right(u, codes[1]) && "1".equals(s(role, "is_servicer"))
                || right(u, codes[2]) && "1".equals(s(role, "is_group"));
    }

    /** The user's relation to a customer: its servicer, no servicer at all, or in its team. */
    static JsonObject role(JsonObject u, JsonObject o) {
        JsonObject role = new JsonObject();
        role.addProperty("is_servicer", s(o, "servicer").equals(s(u, "sId")) ? "1" : "0");
        role.addProperty("is_null", s(o, "servicer").isEmpty() ? "1" : "0");
        role.addProperty("is_group", o.getAsJsonArray("group").contains(new JsonPrimitive(s(u, "sId"))) ? "1" : "0");
        return role;
    }

    /** optionData.limit: "0" lets the app show its add / edit buttons. */
    static JsonObject limit(JsonObject u) {
        JsonObject l = new JsonObject();
        l.addProperty("add", right(u, ADD) ? "0" : "1");
        l.addProperty("edit", right(u, EDIT[0]) || right(u, EDIT[1]) || right(u, EDIT[2]) ? "0" : "1");
        return l;
    }

    // ---- data ----

    static List<JsonObject> visible(JsonArray all, JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "aId").equals(s(u, "aId")) && may(u, o, VIEW)) list.add(o);
        }
        return list;
    }

    static JsonObject one(JsonArray all, String key, String id, JsonObject u) {
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, key).equals(id) && s(o, "aId").equals(s(u, "aId"))) return o;
        }
        return null;
    }

    /** The company (type "company") or contact (type "ccUserId") of the user's vendor. */
    static JsonObject target(JsonArray companies, JsonArray contacts, String type, String id, JsonObject u) {
        if (type.equals("company")) return one(companies, "uId", id, u);
        return type.equals("ccUserId") ? one(contacts, "cId", id, u) : null;
    }

    static JsonArray fields(JsonObject c, String type, JsonObject u) {
        String set = type.equals("company") ? "companyFields" : type.equals("ccUserId") ? "contactFields" : null;
        if (set == null) return null;
        JsonArray f = c.getAsJsonObject(set).getAsJsonArray(s(u, "aId"));
        return f == null ? new JsonArray() : f;
    }

    static String value(JsonObject o, String key) {
        return s(o.getAsJsonObject("values"), key);
    }

    static boolean taken(JsonArray companies, JsonObject u, String name, JsonObject except) {
        for (JsonElement e : companies) {
            JsonObject o = e.getAsJsonObject();
            if (o != except && s(o, "aId").equals(s(u, "aId")) && value(o, "companyName").equals(name)) return true;
        }
        return false;
    }

    /** Adds a customer with the next free id, owned by the user. */
    static JsonObject owned(JsonArray all, String key, JsonObject u, JsonObject values) {
        long max = 0;
        for (JsonElement e : all) max = Math.max(max, Long.parseLong(s(e.getAsJsonObject(), key)));
        JsonObject o = new JsonObject();
        o.addProperty(key, String.valueOf(max + 1));
        o.addProperty("aId", s(u, "aId"));
        o.addProperty("servicer", s(u, "sId"));
        JsonArray group = new JsonArray();
        group.add(s(u, "sId"));
        o.add("group", group);
        o.add("values", values.deepCopy());
        all.add(o);
        return o;
    }

    /** The title of the first required field the values leave empty, or null. */
    static String missing(JsonObject c, String type, JsonObject u, JsonObject values) {
        for (JsonElement e : fields(c, type, u)) {
            JsonObject f = e.getAsJsonObject();
            JsonElement v = values.get(s(f, "columnName"));
            boolean blank = v == null || v.isJsonNull() || v.isJsonPrimitive() && v.getAsString().trim().isEmpty();
            if ("1".equals(s(f, "required")) && blank) return s(f, "columnTitle");
        }
        return null;
    }

    /** Merges the posted value map into the customer's values (a null drops the key). */
    static String save(JsonObject c, JsonObject u, String type, JsonObject o, JsonObject body) {
        if (!may(u, o, EDIT)) return json(3, "您没有修改该客户的权限", null);
        JsonObject v = o.getAsJsonObject("values").deepCopy();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getValue().isJsonNull()) v.remove(e.getKey());
            else v.add(e.getKey(), e.getValue());
        }
        String missing = missing(c, type, u, v);
        if (missing != null) return json(1, "请填写" + missing, null);
        if (type.equals("company") && taken(c.getAsJsonArray("companies"), u, s(v, "companyName"), o)) return json(1, "客户名称已存在", null);
        o.add("values", v);
        return json(0, "ok", null);
    }

    // ---- requests and replies ----

    static JsonObject body(HelpdeskServer.Req r) {
        try {
            JsonElement e = JsonParser.parseString(r.body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Page index from 1; no size means all. */
    static JsonArray page(List<JsonObject> list, String index, String size) {
        int n = size.matches("\\d+") && !size.equals("0") ? Integer.parseInt(size) : Math.max(list.size(), 1);
        int from = (index.matches("\\d+") ? Math.max(Integer.parseInt(index), 1) - 1 : 0) * n;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + n); i++) page.add(list.get(i));
        return page;
    }

    /** {"code":0,"message":"ok","data":data,"optionData":{"limit":{"add":..,"edit":..}}} */
    static String replied(JsonElement data, JsonObject u) {
        JsonObject o = JsonParser.parseString(json(0, "ok", data)).getAsJsonObject(), option = new JsonObject();
        option.add("limit", limit(u));
        o.add("optionData", option);
        return o.toString();
    }

    /** Great-circle distance in whole metres. */
    static long metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }
}
