// Helpdesk stand-in: the ticket calls (categories, lists, detail, templates, fields, forms, macros, batch edits).
// Data comes from tickets.json beside this file; users and their sId/aId from seed.json. Ticket ids, reply ids and
// row ids are JSON strings, list codes JSON numbers; a ticket of another vendor counts as missing.
package helpdesk;

import com.example.api.APIddress;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static helpdesk.HelpdeskServer.apiResult;
import static helpdesk.HelpdeskServer.json;

class TicketApi {
    static final String REFUSED = "pass phrase refused";
    static final String RECORDS = "/osp2016/callcenter/records/";
    /** A WAV of one second of silence (8192 Hz, 16-bit mono): every byte stays below 0x80, so the text reply carries it as is. */
    static final String SILENCE = "RIFF\u0024\u0040\0\0WAVEfmt \u0010\0\0\0\u0001\0\u0001\0\0\u0020\0\0\0\u0040\0\0\u0002\0\u0010\0data\0\u0040\0\0"
            + new String(new char[16384]);
    /** Field keys whose seed value is JSON but which the app reads as JSON text. */
    static final String[] AS_TEXT = {"options", "ori_data", "extraData", "tableData", "exprField"};

    interface Call {
        String run(HelpdeskServer.Req r, JsonObject u);
    }

    /** Registers a route that answers only a user whose pass phrase checks out; others get refused. */
    static void on(HelpdeskServer h, String path, String refused, Call c) {
        h.route(path, r -> {
            JsonObject u = h.auth(r);
            return u == null ? refused : c.run(r, u);
        });
    }

    static void register(HelpdeskServer h) {
        JsonObject t = HelpdeskServer.seed("tickets");
        h.data.add("ticketData", t);
        String no = json(1, REFUSED, null), noApi = apiResult("02", REFUSED);

        // ---- categories and lists ----
        on(h, APIddress.WORKORDERCLASSFIYZI, no, (r, u) -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : mine(t, "categories", u)) {
                JsonObject o = new JsonObject();
                o.addProperty("rId", s(c, "rId"));
                o.addProperty("name", s(c, "name"));
                o.addProperty("count", String.valueOf(inCategory(t, c, u).size()));
                o.addProperty("colorType", "0");
                list.add(o);
            }
            return json(0, "ok", list);
        });
        on(h, APIddress.GETQUICKENTRANCE, no, (r, u) -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : mine(t, "categories", u)) {
                if (!"1".equals(s(c, "quick"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("rId", s(c, "rId"));
                o.addProperty("ticketName", s(c, "name"));
                list.add(o);
            }
            return json(0, "ok", list);
        });
        on(h, APIddress.TICKETNUMBER, no, (r, u) -> {
            JsonElement ids = body(r).get("data");
            if (ids == null || !ids.isJsonArray()) return json(1, "no category ids", null);
            JsonObject d = new JsonObject();
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject c = category(t, u, text(id));
                d.addProperty(text(id), c == null ? "0" : String.valueOf(inCategory(t, c, u).size()));
            }
            return json(0, "ok", d);
        });
        on(h, APIddress.GETIICKETCOUNTBYGROUP, no, (r, u) -> {
            JsonObject c = category(t, u, r.p("rId"));
            if (c == null) return json(1, "no such category", null);
            String by = s(t, "groupBy");
            Map<String, Integer> counts = new TreeMap<>(Comparator.reverseOrder());
            Map<String, String> titles = new TreeMap<>();
            for (JsonObject k : inCategory(t, c, u)) {
                String v = text(k.get(by));
                counts.merge(v.isEmpty() ? "0" : v, 1, Integer::sum);
                titles.put(v.isEmpty() ? "0" : v, v.isEmpty() ? "-" : option(t, k, by));
            }
            JsonObject groups = new JsonObject();
            counts.forEach((k, n) -> {
                JsonObject g = new JsonObject();
                g.addProperty("title", titles.get(k));
                g.addProperty("num", String.valueOf(n));
                groups.add(k, g);
            });
            JsonObject d = new JsonObject();
            d.addProperty("ticketSearchGroup", by);
            d.add("data", groups);
            return json(0, "ok", d);
        });
        on(h, APIddress.WORKOREDERDESCRINFO, no, (r, u) -> {
            JsonObject c = category(t, u, r.p("rId"));
            if (c == null) return json(1, "no such category", null);
            String group = r.p("ticketSearchGroup"), value = r.p("ticketSearchGroupValue");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject k : inCategory(t, c, u)) {
                if (!group.isEmpty() && !value.isEmpty() && !value.equals("-1")
                        && !text(k.get(group)).equals(value.equals("0") ? "" : value)) continue;
                if (passes(filters(r), k)) list.add(k);
            }
            return page(h, t, u, list, r.p("page"), r.p("pageSize"));
        });
        on(h, APIddress.LISHIGONGDAN, no, (r, u) -> {
            String key = r.p("custom_type").equals("company") ? "companyId" : "contactId", id = r.p("custom_id");
            if (id.isEmpty()) return json(1, "no customer", null);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject k : tickets(t, u)) if (s(k, key).equals(id) && passes(filters(r), k)) list.add(k);
            return page(h, t, u, list, r.p("page"), r.p("pageSize"));
        });
        on(h, APIddress.SPLISTTICKETLIST, no, (r, u) -> {
            JsonObject k = ticket(t, u, r.p("ticket_id"));
            if (k == null) return json(1, "no such ticket", null);
            JsonArray rows = new JsonArray();
            for (JsonObject o : tickets(t, u)) {
                if (o == k) continue;
                if (s(o, "ticketId").equals(s(k, "splitFrom")) || s(o, "splitFrom").equals(s(k, "ticketId"))
                        || (!s(k, "splitFrom").isEmpty() && s(o, "splitFrom").equals(s(k, "splitFrom")))) rows.add(row(h, t, u, o));
            }
            return rows.size() == 0 ? json(4, "no split tickets", null) : json(0, "ok", rows);
        });
        on(h, APIddress.SCREEN, noApi, (r, u) -> {
            if (category(t, u, r.p("rId")) == null) return apiResult("01", "no such category");
            JsonObject d = new JsonObject();
            for (JsonElement e : t.getAsJsonArray("screen")) d.add(s(e.getAsJsonObject(), "columnName"), screenField(e.getAsJsonObject()));
            return apiResult("00", d.toString());
        });
        on(h, APIddress.GETSHAIXUANTEMP, no, (r, u) -> {
            boolean company = r.p("custom_type").equals("company");
            if (r.p("custom_id").isEmpty()) return json(1, "no customer", null);
            JsonArray list = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("screen")) {
                String type = s(e.getAsJsonObject(), "dataType");
                if (type.equals("公司名称") || type.equals("联系人电话") && !company) continue;
                list.add(screenField(e.getAsJsonObject()));
            }
            return json(0, "ok", list);
        });

        // ---- templates and fields ----
        on(h, APIddress.WORKORDERLIST, no, (r, u) -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : mine(t, "templates", u)) {
                JsonObject o = new JsonObject();
                o.addProperty("__EAVRowId__", s(p, "id"));
                o.addProperty("ticketTemplateName", s(p, "name"));
                o.addProperty("isDefault", s(p, "isDefault"));
                list.add(o);
            }
            return json(0, "ok", list);
        });
        on(h, APIddress.WORKORDERCUSTOMFILES, no, (r, u) -> {
            JsonObject p = template(t, u, r.p("template_id")), k = null;
            if (!r.p("ticket_Id").isEmpty() && (k = ticket(t, u, r.p("ticket_Id"))) == null) return json(2, "no such ticket", null);
            if (p == null) return json(1, "no such template", null);
            JsonArray groups = new JsonArray();
            for (JsonElement g : p.getAsJsonArray("groups")) {
                JsonArray fields = new JsonArray();
                for (JsonElement f : g.getAsJsonObject().getAsJsonArray("fields")) {
                    JsonObject o = field(f.getAsJsonObject());
                    o.addProperty("templatesFieldGroup", s(g.getAsJsonObject(), "name"));
                    o.addProperty("templatesFieldType", "0");
                    fields.add(o);
                }
                groups.add(fields);
            }
            JsonObject d = new JsonObject();
            d.add("templateInfo", groups);
            d.addProperty("changeMacro", s(p, "changeMacro"));
            d.addProperty("ticketReadonly", k != null && readOnly(t, u, k) ? "1" : "0");
            JsonObject o = JsonParser.parseString(json(0, "ok", d)).getAsJsonObject();
            o.add("optionData", p.get("optionData"));
            return o.toString();
        });
        on(h, APIddress.GETCUSTTEMPLIST, no, (r, u) -> {
            JsonObject d = new JsonObject();
            for (JsonObject c : mine(t, "customerTemplates", u)) d.addProperty(s(c, "id"), s(c, "name"));
            JsonObject o = JsonParser.parseString(json(0, "ok", d)).getAsJsonObject();
            o.addProperty("userMode", s(u, "userMode"));
            return o.toString();
        });
        on(h, APIddress.GETCUSTOMERTEMPFIELD, no, (r, u) -> {
            JsonObject c = null;
            for (JsonObject o : mine(t, "customerTemplates", u)) if (s(o, "id").equals(r.p("check_option"))) c = o;
            if (c == null) return json(1, "no such customer template", null);
            if (!r.p("ticket_id").isEmpty() && ticket(t, u, r.p("ticket_id")) == null) return json(1, "no such ticket", null);
            JsonArray contacter = fields(c.getAsJsonArray("contacter"));
            if ("1".equals(s(u, "userMode"))) return json(0, "ok", contacter);
            JsonObject d = new JsonObject();
            d.add("company", fields(c.getAsJsonArray("company")));
            d.add("contacter", contacter);
            return json(0, "ok", d);
        });
        on(h, APIddress.GETWORKCOMPANYCETCUST, no, (r, u) -> {
            JsonObject k = ticket(t, u, r.p("ticket_id"));
            if (k == null) return json(1, "no such ticket", null);
            JsonObject c = null;
            for (JsonObject o : mine(t, "customerTemplates", u)) if (s(o, "id").equals(s(k, "customTemplateId"))) c = o;
            JsonObject d = new JsonObject();
            d.addProperty("customTemplateIdForclick", c == null ? "" : s(c, "id"));
            d.addProperty("customTemplateName", c == null ? "" : s(c, "name"));
            for (String key : new String[]{"contactId", "conrealName", "companyId", "companyName"}) d.addProperty(key, s(k, key));
            return json(0, "ok", d);
        });
        on(h, APIddress.GETPILIANGTEMP, no, (r, u) -> {
            JsonArray list = new JsonArray();
            for (JsonElement col : t.getAsJsonArray("batchColumns")) {
                for (JsonObject p : mine(t, "templates", u)) {
                    JsonObject f = templateField(p, text(col));
                    if (f != null) {
                        JsonObject o = field(f);
                        o.addProperty("required", "0");
                        list.add(o);
                        break;
                    }
                }
            }
            return json(0, "ok", list);
        });

        // ---- ticket detail, submit and macros ----
        on(h, APIddress.WORKORDERINFO, no, (r, u) -> {
            JsonObject k = ticket(t, u, r.p("ticket_Id"));
            return k == null ? json(4, "no such ticket", null) : json(0, "ok", info(h, t, k));
        });
        on(h, APIddress.WORKORDERHONG, no, (r, u) -> {
            if (!r.p("ticket_id").isEmpty() && ticket(t, u, r.p("ticket_id")) == null) return json(1, "no such ticket", null);
            JsonArray list = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("macros")) {
                JsonObject m = e.getAsJsonObject();
                if (template(t, u, r.p("ticket_template_id")) == null
                        || !m.getAsJsonArray("templates").contains(new JsonPrimitive(r.p("ticket_template_id")))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("macor_id", s(m, "macor_id"));
                o.addProperty("title", s(m, "title"));
                list.add(o);
            }
            return json(0, "ok", list);
        });
        on(h, APIddress.NEWWORKORDERSUBMIT, no, (r, u) -> {
            JsonObject b = body(r), ti = obj(b, "ticketInfo");
            JsonObject p = template(t, u, s(ti, "ticketTemplateId"));
            if (p == null) return json(1, "请选择工单模板", null);
            if (s(ti, "subject").trim().isEmpty()) return json(1, "标题不能为空", null);
            JsonObject m = macro(t, r.p("macro_id"));
            if (!r.p("macro_id").isEmpty() && m == null) return json(1, "没有这个宏", null);
            JsonObject k = new JsonObject();
            k.addProperty("ticketId", next(t.getAsJsonArray("tickets"), "ticketId", 10000));
            k.addProperty("aId", s(u, "aId"));
            k.addProperty("ticketTemplateId", s(p, "id"));
            Map<String, JsonArray> tableRows = new TreeMap<>();
            for (JsonElement g : p.getAsJsonArray("groups")) {
                for (JsonElement f : g.getAsJsonObject().getAsJsonArray("fields")) {
                    String col = s(f.getAsJsonObject(), "columnName");
                    if (s(f.getAsJsonObject(), "columnType").equals("商品表") || s(f.getAsJsonObject(), "columnType").equals("数据表格")) {
                        if (ti.has(col) && ti.get(col).isJsonArray()) tableRows.put(col, ti.getAsJsonArray(col));
                        continue;
                    }
                    if (ti.has(col) && !text(ti.get(col)).isEmpty()) k.add(col, ti.get(col).deepCopy());
                    else if (f.getAsJsonObject().has("defaultOption")) k.add(col, f.getAsJsonObject().get("defaultOption"));
                    if (text(k.get(col)).isEmpty() && "1".equals(s(f.getAsJsonObject(), "required"))) return json(1, "请填写" + s(f.getAsJsonObject(), "columnTitle"), null);
                }
            }
            k.addProperty("subject", s(ti, "subject"));
            k.addProperty("descript", s(ti, "descript"));
            k.addProperty("creater", s(u, "sId"));
            k.addProperty("createDT", now());
            k.addProperty("nodeName", "");
            k.addProperty("splitTicketStatus", "");
            if (!k.has("ticketStatus")) k.addProperty("ticketStatus", "1");
            k.add("ticketDescriptFiles", files(ti));
            for (String key : new String[]{"servicerRealGroupId", "servicerRealUserId", "companyId", "companyName", "contactId", "conrealName", "customTemplateId"}) k.addProperty(key, "");
            k.add("copyList", ids(ti, "copyList"));
            k.add("copyGroup", ids(ti, "copyGroup"));
            servicer(k, s(ti, "servicerUserId"));
            customer(k, obj(b, "customInfo"));
            if (m != null) apply(k, m);
            k.addProperty("updateDT", now());
            tableRows.forEach((col, rows) -> {
                for (JsonElement e : rows) {
                    if (!e.isJsonObject()) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("_EAVRowId_", next(t.getAsJsonArray("forms"), "_EAVRowId_", 500));
                    o.addProperty("ticketId", s(k, "ticketId"));
                    o.addProperty("column", col);
                    o.addProperty("sid", s(u, "sId"));
                    fill(o, e.getAsJsonObject(), t.getAsJsonObject("formColumns").getAsJsonArray(col));
                    t.getAsJsonArray("forms").add(o);
                }
            });
            t.getAsJsonArray("tickets").add(k); // after its rows, so a reader that sees the ticket sees them too
            log(t, k, u, "创建工单" + (m == null ? "" : "，执行宏 " + s(m, "title")));
            return json(0, "ok", new JsonPrimitive("工单 #" + s(k, "ticketId") + " 已创建"));
        });
        on(h, APIddress.WOKORDERHONGPOST, no, (r, u) -> {
            JsonObject k = ticket(t, u, r.p("ticket_id"));
            if (k == null) return json(1001, "工单不存在或已被删除", null);
            if (readOnly(t, u, k)) return json(1, "6".equals(s(k, "ticketStatus")) ? "工单已关闭，不能修改" : "没有修改此工单的权限", null);
            JsonObject m = macro(t, r.p("macro_id"));
            if (!r.p("macro_id").isEmpty() && m == null) return json(1, "没有这个宏", null);
            JsonObject b = body(r), ti = obj(b, "ticketInfo");
            JsonObject p = template(t, u, s(ti, "ticketTemplateId"));
            if (p != null) k.addProperty("ticketTemplateId", s(p, "id"));
            List<String> changed = new ArrayList<>();
            for (JsonElement g : template(t, u, s(k, "ticketTemplateId")).getAsJsonArray("groups")) {
                for (JsonElement f : g.getAsJsonObject().getAsJsonArray("fields")) {
                    JsonObject fo = f.getAsJsonObject();
                    String col = s(fo, "columnName"), type = s(fo, "columnType");
                    if (!ti.has(col) || type.equals("商品表") || type.equals("资产表") || type.equals("满意度评价表")) continue;
                    if (!text(ti.get(col)).equals(text(k.get(col)))) changed.add(s(fo, "columnTitle"));
                    k.add(col, ti.get(col).deepCopy());
                }
            }
            if (ti.has("subject") && !s(ti, "subject").equals(s(k, "subject"))) {
                k.addProperty("subject", s(ti, "subject"));
                changed.add("标题");
            }
            if (ti.has("copyList")) k.add("copyList", ids(ti, "copyList"));
            if (ti.has("copyGroup")) k.add("copyGroup", ids(ti, "copyGroup"));
            if (ti.has("servicerUserId")) servicer(k, s(ti, "servicerUserId"));
            customer(k, obj(b, "customInfo"));
            JsonArray files = files(ti);
            if (!s(ti, "replyMsg").isEmpty() || files.size() > 0) {
                JsonObject o = reply(t, k, u, "1");
                o.addProperty("replyType", s(ti, "replyType").isEmpty() ? "1" : s(ti, "replyType"));
                o.addProperty("replyMsg", s(ti, "replyMsg"));
                o.add("filePaths", files);
            }
            if (m != null) {
                apply(k, m);
                changed.add("执行宏 " + s(m, "title"));
            }
            k.addProperty("updateDT", now());
            log(t, k, u, changed.isEmpty() ? "操作提交了一次工单" : "更新 " + String.join("、", changed));
            return json(0, "ok", null);
        });
        on(h, APIddress.GETQUSETVALUE, no, (r, u) -> {
            JsonObject ti = obj(body(r), "ticketInfo");
            String field = r.p("changeField"), value = text(ti.get(field)), tpl = s(ti, "ticketTemplateId");
            JsonArray list = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("linkRules")) {
                JsonObject rule = e.getAsJsonObject();
                if (!s(rule, "template").equals(tpl) || !s(rule, "field").equals(field) || !s(rule, "value").equals(value)
                        || template(t, u, tpl) == null) continue;
                if (rule.has("set")) {
                    for (Map.Entry<String, JsonElement> f : rule.getAsJsonObject("set").entrySet()) {
                        JsonObject o = linked(f.getKey(), text(f.getValue()), "Value");
                        if (f.getKey().equals("servicerGroupId")) o.addProperty("valueName", s(group(t, text(f.getValue())), "sgName"));
                        if (f.getKey().equals("servicerUserId")) o.addProperty("valueName", s(h.find("users", "sId", text(f.getValue())), "realName"));
                        if (f.getKey().equals("ticketTemplateId")) o.addProperty("valueName", s(template(t, u, text(f.getValue())), "name"));
                        list.add(o);
                    }
                }
                for (String flag : new String[]{"hide", "readOnly"}) {
                    if (!rule.has(flag)) continue;
                    for (JsonElement col : rule.getAsJsonArray(flag)) {
                        JsonObject o = linked(text(col), "", "Property");
                        o.addProperty(flag.equals("hide") ? "isHide" : "readOnly", flag.equals("hide") ? "0" : "1");
                        list.add(o);
                    }
                }
                if (rule.has("cc")) list.add(copies(h, t, "ccUserIdList[]", rule.getAsJsonArray("cc"), false));
                if (rule.has("ccGroup")) list.add(copies(h, t, "ccGroupIdList[]", rule.getAsJsonArray("ccGroup"), true));
            }
            return json(0, "ok", list);
        });
        on(h, APIddress.UPDATEBATCHTICKET, no, (r, u) -> {
            JsonObject b = body(r), data = obj(b, "data");
            JsonElement idList = b.get("idList");
            if (idList == null || !idList.isJsonArray() || data.size() == 0) return json(1, "请选择工单并填写修改内容", null);
            int n = 0;
            for (JsonElement id : idList.getAsJsonArray()) {
                JsonObject k = ticket(t, u, text(id));
                if (k == null || readOnly(t, u, k)) continue;
                for (JsonElement col : t.getAsJsonArray("batchColumns")) if (data.has(text(col))) k.add(text(col), data.get(text(col)).deepCopy());
                k.addProperty("updateDT", now());
                log(t, k, u, "批量修改工单");
                n++;
            }
            return n == 0 ? json(1, "没有可修改的工单", null) : json(0, "ok", new JsonPrimitive(String.valueOf(n)));
        });

        // ---- servicers, copies, replies ----
        on(h, APIddress.GETWORKORDERSERVICE, noApi, (r, u) -> {
            JsonObject d = new JsonObject();
            for (JsonObject g : mine(t, "groups", u)) {
                d.addProperty(s(g, "sgId") + "/", s(g, "sgName"));
                for (JsonElement m : g.getAsJsonArray("members")) d.addProperty(s(g, "sgId") + "/" + text(m), s(g, "sgName") + "/" + s(h.find("users", "sId", text(m)), "realName"));
            }
            return apiResult("00", d.toString());
        });
        on(h, APIddress.WORKCOPGIVE, noApi, (r, u) -> {
            JsonObject groups = new JsonObject(), users = new JsonObject(), d = new JsonObject();
            for (JsonObject g : mine(t, "groups", u)) groups.addProperty(s(g, "sgId"), s(g, "sgName"));
            for (JsonElement e : h.arr("users")) {
                JsonObject o = e.getAsJsonObject();
                if (s(o, "aId").equals(s(u, "aId")) && "active".equals(s(o, "state"))) users.addProperty(s(o, "sId"), s(o, "realName"));
            }
            d.add("copyGroup", groups);
            d.add("copyList", users);
            return apiResult("00", d.toString());
        });
        on(h, APIddress.RETURNJILU, no, (r, u) -> {
            JsonObject k = ticket(t, u, r.p("ticket_id"));
            if (k == null) return json(1, "no such ticket", null);
            JsonArray list = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("replies")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                if (!s(o, "ticketId").equals(s(k, "ticketId")) || !s(o, "kind").equals(r.p("ticketReplySelectType"))) continue;
                JsonObject who = h.find("users", "sId", s(o, "replyUserId"));
                o.addProperty("ticketReplyId", s(o, "id"));
                o.addProperty("realName", who == null ? s(k, "conrealName") : s(who, "realName"));
                o.addProperty("sPassportName", who == null ? s(k, "conrealName") : s(who, "userName"));
                if (!o.has("replyUserType")) o.addProperty("replyUserType", "1");
                o.addProperty("knowledgeAuth", "1".equals(s(u.getAsJsonObject("flags"), "knowledgeBaseCheck")) ? "1" : "0");
                if (!o.has("set_knowledgeAuth")) o.addProperty("set_knowledgeAuth", "0");
                o.remove("kind");
                o.remove("ticketId");
                JsonObject call = obj(o, "callInfo");
                if (call.has("record")) call.addProperty("recordurl", HelpdeskServer.b64(h.base + RECORDS + s(call, "record"), "UTF-8"));
                list.add(o);
            }
            return json(0, "ok", list);
        });
        on(h, APIddress.RETURNNODEINFO, no, (r, u) -> {
            JsonObject node = null;
            for (JsonElement e : t.getAsJsonArray("replies")) if (s(e.getAsJsonObject(), "id").equals(r.p("_id"))) node = e.getAsJsonObject();
            JsonObject k = node == null ? null : ticket(t, u, s(node, "ticketId"));
            if (k == null || !node.has("ticketnode")) return json(1, "没有这个节点", null);
            if (readOnly(t, u, k)) return json(1, "没有修改此工单的权限", null);
            k.addProperty("nodeName", s(node, "ticketnode"));
            k.addProperty("ticketStatus", "2");
            k.addProperty("updateDT", now());
            JsonObject o = log(t, k, u, "退回到节点 " + s(node, "ticketnode"));
            o.addProperty("ticketnode", s(node, "ticketnode"));
            o.addProperty("usedTime", "0分钟");
            return json(0, "ok", null);
        });

        // ---- call recordings: the call center's store, a device here: each seeded recording is a second of silence ----
        for (JsonElement e : t.getAsJsonArray("replies")) {
            JsonObject call = obj(e.getAsJsonObject(), "callInfo");
            if (call.has("record")) h.route(RECORDS + s(call, "record"), r -> SILENCE);
        }

        // ---- payment: a billing stand-in, so the pay page only ever answers unpaid ----
        h.route("/osp2016/gnapi/embed/wechatPay.php", r -> "<html><body><p>" + r.p("money") + "</p><p>未支付</p></body></html>");

        // ---- form tables (goods) of a ticket ----
        on(h, APIddress.GETXINJIANWORKFORMTEMP, no, (r, u) -> {
            JsonElement cols = t.getAsJsonObject("formColumns").get(r.p("column_name"));
            return cols == null ? json(1, "没有这个表单", null) : json(0, "ok", fields(cols.getAsJsonArray()));
        });
        on(h, APIddress.GETFORMINFO, no, (r, u) -> {
            JsonObject k = ticket(t, u, r.p("ticket_id"));
            if (k == null) return json(1, "no such ticket", null);
            JsonArray list = new JsonArray();
            for (JsonObject o : formRows(t, k, r.p("column_name"))) {
                JsonObject c = o.deepCopy();
                c.remove("ticketId");
                c.remove("column");
                list.add(c);
            }
            return json(0, "ok", list);
        });
        on(h, APIddress.ADDWORKFROM, no, (r, u) -> {
            JsonObject k = ticket(t, u, r.p("ticket_id"));
            JsonElement cols = t.getAsJsonObject("formColumns").get(r.p("column_name"));
            if (k == null || cols == null) return json(1, "没有这个表单", null);
            if (readOnly(t, u, k)) return json(1, "没有修改此工单的权限", null);
            JsonObject o = new JsonObject();
            o.addProperty("_EAVRowId_", next(t.getAsJsonArray("forms"), "_EAVRowId_", 500));
            o.addProperty("ticketId", s(k, "ticketId"));
            o.addProperty("column", r.p("column_name"));
            o.addProperty("sid", s(u, "sId"));
            fill(o, body(r), cols.getAsJsonArray());
            t.getAsJsonArray("forms").add(o);
            return json(0, "ok", new JsonPrimitive(s(o, "_EAVRowId_")));
        });
        on(h, APIddress.WORKFROMSUBMIT, no, (r, u) -> {
            JsonObject k = ticket(t, u, r.p("ticket_id"));
            JsonElement cols = t.getAsJsonObject("formColumns").get(r.p("column_name"));
            JsonObject o = k == null ? null : formRow(t, k, r.p("column_name"), r.p("row_id"));
            if (o == null || cols == null) return json(1, "没有这一行", null);
            if (readOnly(t, u, k) || !owns(u, o)) return json(1, "只能修改自己添加的行", null);
            fill(o, body(r), cols.getAsJsonArray());
            return json(0, "ok", null);
        });
        on(h, APIddress.DELETEFORM, no, (r, u) -> {
            JsonObject k = ticket(t, u, r.p("ticket_id"));
            JsonElement ids = body(r).get("id");
            if (k == null || ids == null || !ids.isJsonArray()) return json(1, "没有要删除的行", null);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject o = formRow(t, k, r.p("column_name"), text(id));
                if (o == null) return json(1, "没有这一行", null);
                if (readOnly(t, u, k) || !owns(u, o)) return json(1, "只能删除自己添加的行", null);
                rows.add(o);
            }
            for (JsonObject o : rows) t.getAsJsonArray("forms").remove(o);
            return json(0, "ok", null);
        });
        on(h, APIddress.WORKBATCHUPDATA, noApi, (r, u) -> {
            JsonObject b = body(r), k = ticket(t, u, s(b, "tId"));
            JsonElement cols = t.getAsJsonObject("formColumns").get(s(b, "TableName")), ids = b.get("ListId");
            if (k == null || cols == null || ids == null || !ids.isJsonArray()) return apiResult("01", "没有这个表单");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject o = formRow(t, k, s(b, "TableName"), text(id));
                if (o == null || readOnly(t, u, k) || !owns(u, o)) return apiResult("01", "只能修改自己添加的行");
                rows.add(o);
            }
            for (JsonObject o : rows) fill(o, obj(b, "Data"), cols.getAsJsonArray());
            return apiResult("00", String.valueOf(rows.size()));
        });

        // ---- spare sheet (asset table) of a ticket ----
        on(h, APIddress.GETTEMPLATE, no, (r, u) -> {
            JsonObject st = spareTable(t, u, r.p("table_id"));
            return st == null ? json(1, "没有这个备件表", null) : json(0, "ok", fields(st.getAsJsonArray("columns")));
        });
        on(h, APIddress.CETTEMPLATEINFO, no, (r, u) -> {
            JsonObject st = spareTable(t, u, r.p("table_id")), k = ticket(t, u, r.p("ticket_id"));
            if (st == null || k == null) return json(1, "没有这个备件表", null);
            List<JsonObject> rows = new ArrayList<>();
            List<String> added = new ArrayList<>();
            for (JsonElement e : t.getAsJsonArray("spareSheet")) {
                JsonObject o = e.getAsJsonObject();
                if (!s(o, "ticketId").equals(s(k, "ticketId")) || !s(o, "tableId").equals(r.p("table_id"))) continue;
                added.add(s(o, "src"));
                if (spareRow(st, s(o, "src")) == null) continue;
                JsonObject c = spareRow(st, s(o, "src")).deepCopy();
                c.addProperty("_id", s(o, "_id"));
                c.addProperty("owner", s(o, "owner"));
                c.addProperty("sname", s(h.find("users", "userName", s(o, "owner")), "realName"));
                rows.add(c);
            }
            if (r.p("source").equals("addList")) {
                rows.clear();
                for (JsonElement e : st.getAsJsonArray("rows")) if (!added.contains(s(e.getAsJsonObject(), "_id"))) rows.add(e.getAsJsonObject().deepCopy());
            }
            JsonObject b = body(r);
            JsonArray list = new JsonArray();
            for (JsonObject c : rows) {
                c.addProperty("tableId", r.p("table_id"));
                boolean found = s(b, "search").isEmpty();
                for (Map.Entry<String, JsonElement> v : c.entrySet()) found |= text(v.getValue()).contains(s(b, "search"));
                if (found && passes(b.has("screening") && b.get("screening").isJsonArray() ? b.getAsJsonArray("screening") : new JsonArray(), c)) list.add(c);
            }
            int size = num(r.p("page_size"), 10), from = (num(r.p("page"), 1) - 1) * size;
            JsonArray pageRows = new JsonArray();
            for (int i = Math.max(from, 0); i < Math.min(from + size, list.size()); i++) pageRows.add(list.get(i));
            return json(0, "ok", pageRows);
        });
        on(h, APIddress.ADDSPARESHEET, noApi, (r, u) -> {
            JsonObject st = spareTable(t, u, r.p("tableId")), k = ticket(t, u, r.p("ticketId"));
            if (st == null || k == null || spareRow(st, r.p("Id")) == null) return apiResult("01", "没有这个备件");
            if (readOnly(t, u, k)) return apiResult("01", "没有修改此工单的权限");
            for (JsonElement e : t.getAsJsonArray("spareSheet")) {
                JsonObject o = e.getAsJsonObject();
                if (s(o, "ticketId").equals(s(k, "ticketId")) && s(o, "src").equals(r.p("Id"))) return apiResult("01", "该备件已添加");
            }
            JsonObject o = new JsonObject();
            o.addProperty("_id", next(t.getAsJsonArray("spareSheet"), "_id", 900));
            o.addProperty("ticketId", s(k, "ticketId"));
            o.addProperty("tableId", r.p("tableId"));
            o.addProperty("src", r.p("Id"));
            o.addProperty("owner", s(u, "userName"));
            t.getAsJsonArray("spareSheet").add(o);
            return apiResult("00", s(o, "_id"));
        });
        on(h, APIddress.DELETESPARESHEET, no, (r, u) -> {
            JsonElement ids = parse(r.body);
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) return json(1, "没有要删除的记录", null);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject row = null;
                for (JsonElement e : t.getAsJsonArray("spareSheet")) if (s(e.getAsJsonObject(), "_id").equals(text(id))) row = e.getAsJsonObject();
                JsonObject k = row == null ? null : ticket(t, u, s(row, "ticketId"));
                if (k == null) return json(1, "没有这条记录", null);
                if (readOnly(t, u, k)) return json(1, "没有修改此工单的权限", null);
                rows.add(row);
            }
            for (JsonObject o : rows) t.getAsJsonArray("spareSheet").remove(o);
            return json(0, "ok", null);
        });
        on(h, APIddress.COMZICHAN, no, (r, u) -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : mine(t, "balanceTables", u)) {
                JsonObject c = o.deepCopy();
                c.remove("aId");
                list.add(c);
            }
            return json(0, "ok", list);
        });
    }

    // ---- data ----

    static List<JsonObject> mine(JsonObject t, String list, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : t.getAsJsonArray(list)) if (s(e.getAsJsonObject(), "aId").equals(s(u, "aId"))) out.add(e.getAsJsonObject());
        return out;
    }

    /** The user's vendor's tickets, last updated first. */
    static List<JsonObject> tickets(JsonObject t, JsonObject u) {
        List<JsonObject> out = mine(t, "tickets", u);
        out.sort(Comparator.comparing((JsonObject k) -> s(k, "updateDT")).reversed());
        return out;
    }

    static JsonObject ticket(JsonObject t, JsonObject u, String id) {
        for (JsonObject k : mine(t, "tickets", u)) if (s(k, "ticketId").equals(id)) return k;
        return null;
    }

    static JsonObject template(JsonObject t, JsonObject u, String id) {
        for (JsonObject p : mine(t, "templates", u)) if (s(p, "id").equals(id)) return p;
        return null;
    }

    static JsonObject templateField(JsonObject p, String col) {
        for (JsonElement g : p.getAsJsonArray("groups"))
            for (JsonElement f : g.getAsJsonObject().getAsJsonArray("fields")) if (s(f.getAsJsonObject(), "columnName").equals(col)) return f.getAsJsonObject();
        return null;
    }

    static JsonObject category(JsonObject t, JsonObject u, String rId) {
        for (JsonObject c : mine(t, "categories", u)) if (s(c, "rId").equals(rId)) return c;
        return null;
    }

    static JsonObject group(JsonObject t, String sgId) {
        for (JsonElement e : t.getAsJsonArray("groups")) if (s(e.getAsJsonObject(), "sgId").equals(sgId)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject macro(JsonObject t, String id) {
        for (JsonElement e : t.getAsJsonArray("macros")) if (s(e.getAsJsonObject(), "macor_id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** A category holds the tickets whose status it lists (all when empty) and that match its "who". */
    static List<JsonObject> inCategory(JsonObject t, JsonObject c, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray status = c.getAsJsonArray("status");
        for (JsonObject k : tickets(t, u)) {
            if (status.size() > 0 && !status.contains(new JsonPrimitive(s(k, "ticketStatus")))) continue;
            String who = s(c, "who");
            if (who.equals("servicer") && !s(k, "servicerRealUserId").equals(s(u, "sId"))) continue;
            if (who.equals("creator") && !s(k, "creater").equals(s(u, "sId"))) continue;
            if (who.equals("unassigned") && !s(k, "servicerRealUserId").isEmpty()) continue;
            out.add(k);
        }
        return out;
    }

    /** Closed tickets are read-only; otherwise an admin, the creator, the servicer or a member of its group may edit. */
    static boolean readOnly(JsonObject t, JsonObject u, JsonObject k) {
        if ("6".equals(s(k, "ticketStatus"))) return true;
        String me = s(u, "sId");
        JsonObject g = group(t, s(k, "servicerRealGroupId"));
        return !"1".equals(s(u, "isAdmin")) && !me.equals(s(k, "creater")) && !me.equals(s(k, "servicerRealUserId"))
                && (g == null || !g.getAsJsonArray("members").contains(new JsonPrimitive(me)));
    }

    static boolean owns(JsonObject u, JsonObject row) {
        return "1".equals(s(u, "isAdmin")) || s(row, "sid").equals(s(u, "sId"));
    }

    // ---- filters ----

    /** The filter posted as the body ([{columnName, dataType, value, start, end}, ...]), or none. */
    static JsonArray filters(HelpdeskServer.Req r) {
        JsonElement e = parse(r.body);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static boolean passes(JsonArray filters, JsonObject k) {
        for (JsonElement e : filters) {
            if (!e.isJsonObject()) continue;
            JsonObject f = e.getAsJsonObject();
            String have = text(k.get(s(f, "columnName"))), start = s(f, "start"), end = s(f, "end"), type = s(f, "dataType");
            JsonElement want = f.get("value");
            if (f.has("start") || f.has("end")) { // a range (its "value" is a placeholder) bounds by what is set
                if (!start.isEmpty() && compare(have, start) < 0 || !end.isEmpty() && compare(have, end) > 0) return false;
            } else if (want == null || want.isJsonNull() || text(want).isEmpty() || want.isJsonArray() && want.getAsJsonArray().size() == 0) {
                continue;
            } else if (want.isJsonArray()) {
                boolean any = false;
                for (JsonElement w : want.getAsJsonArray()) any |= k.get(s(f, "columnName")) != null && k.get(s(f, "columnName")).isJsonArray()
                        && k.getAsJsonArray(s(f, "columnName")).contains(w);
                if (!any) return false;
            } else if (type.equals("复选框")) {
                if ("1".equals(have) != "1".equals(text(want))) return false;
            } else if (type.equals("文本") || type.equals("多行文本")) {
                if (!have.contains(text(want))) return false;
            } else if (!have.equals(text(want))) {
                return false;
            }
        }
        return true;
    }

    /** Numbers compare by value, anything else (dates) by the bound's length of text. */
    static int compare(String have, String bound) {
        try {
            return Double.compare(Double.parseDouble(have), Double.parseDouble(bound));
        } catch (NumberFormatException e) {
            return have.substring(0, Math.min(have.length(), bound.length())).compareTo(bound);
        }
    }

    // ---- reply shapes ----

    /** One page of list rows: code 0 with rows, 3 past the last page, 4 when nothing matches. */
    static String page(HelpdeskServer h, JsonObject t, JsonObject u, List<JsonObject> list, String page, String size) {
        if (list.isEmpty()) return json(4, "没有工单", null);
        int n = num(size, 10), from = (num(page, 1) - 1) * n;
        if (from >= list.size() || from < 0) return json(3, "没有更多数据", null);
        JsonArray rows = new JsonArray();
        for (JsonObject k : list.subList(from, Math.min(from + n, list.size()))) rows.add(row(h, t, u, k));
        return json(0, "ok", rows);
    }

    /** {"<ticketId>":[e0..e8], "nodeName", "splitTicketStatus"}: 0-4 shown, 5 servicer, 6 isMine, 7 status, 8 contact id. */
    static JsonObject row(HelpdeskServer h, JsonObject t, JsonObject u, JsonObject k) {
        JsonArray e = new JsonArray();
        e.add(entry("标题", s(k, "subject")));
        e.add(entry("工单编号", s(k, "ticketId")));
        e.add(entry("客户", s(k, "companyName").isEmpty() ? s(k, "conrealName") : s(k, "companyName")));
        e.add(entry("优先级", option(t, k, "priority")));
        e.add(entry("更新时间", s(k, "updateDT")));
        e.add(entry("处理客服", servicerName(h, t, k)));
        JsonObject mine = new JsonObject();
        mine.addProperty("isMine", s(k, "servicerRealUserId").equals(s(u, "sId")) ? "1" : "0");
        e.add(mine);
        e.add(entry("状态", s(t.getAsJsonObject("statuses"), s(k, "ticketStatus"))));
        e.add(entry("cId", s(k, "contactId")));
        JsonObject o = new JsonObject();
        o.add(s(k, "ticketId"), e);
        o.addProperty("nodeName", s(k, "nodeName"));
        o.addProperty("splitTicketStatus", s(k, "splitTicketStatus"));
        return o;
    }

    static JsonObject entry(String title, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("value", value);
        return o;
    }

    /** The label of a dropdown value in the first template that has the column, or the value itself. */
    static String option(JsonObject t, JsonObject k, String col) {
        for (JsonElement e : t.getAsJsonArray("templates")) {
            JsonObject f = templateField(e.getAsJsonObject(), col);
            if (f != null && f.has("options") && f.get("options").isJsonObject() && f.getAsJsonObject("options").has(s(k, col))) return s(f.getAsJsonObject("options"), s(k, col));
        }
        return s(k, col);
    }

    static String servicerName(HelpdeskServer h, JsonObject t, JsonObject k) {
        JsonObject user = h.find("users", "sId", s(k, "servicerRealUserId")), g = group(t, s(k, "servicerRealGroupId"));
        return user != null ? s(user, "realName") : g != null ? s(g, "sgName") : "";
    }

    /** The ticket as the detail screen reads it: ids resolved to names, computed goods, asset and payment values. */
    static JsonObject info(HelpdeskServer h, JsonObject t, JsonObject k) {
        JsonObject o = k.deepCopy();
        for (String key : new String[]{"aId", "creater", "splitFrom", "customTemplateId"}) o.remove(key);
        JsonObject p = null, user = h.find("users", "sId", s(k, "servicerRealUserId")), g = group(t, s(k, "servicerRealGroupId"));
        for (JsonElement e : t.getAsJsonArray("templates")) if (s(e.getAsJsonObject(), "id").equals(s(k, "ticketTemplateId"))) p = e.getAsJsonObject();
        o.addProperty("ticketTemplateName", s(p, "name"));
        o.addProperty("servicerUserId", s(user, "realName"));
        o.addProperty("servicerGroupId", s(g, "sgName"));
        o.addProperty("createrId", s(h.find("users", "sId", s(k, "creater")), "realName"));
        o.addProperty("payTableId", s(k, "ticketTemplateId"));
        JsonArray copies = new JsonArray(), groups = new JsonArray();
        for (JsonElement id : k.getAsJsonArray("copyList")) {
            JsonObject c = h.find("users", "sId", text(id)), e = new JsonObject();
            e.addProperty("sId", text(id));
            e.addProperty("realName", s(c, "realName"));
            e.addProperty("sPassportName", s(c, "userName"));
            copies.add(e);
        }
        for (JsonElement id : k.getAsJsonArray("copyGroup")) {
            JsonObject e = new JsonObject();
            e.addProperty("sgId", text(id));
            e.addProperty("sgName", s(group(t, text(id)), "sgName"));
            groups.add(e);
        }
        o.add("copyList", copies);
        o.add("copyGroup", groups);
        for (JsonElement ge : p.getAsJsonArray("groups")) {
            for (JsonElement f : ge.getAsJsonObject().getAsJsonArray("fields")) {
                String col = s(f.getAsJsonObject(), "columnName"), type = s(f.getAsJsonObject(), "columnType");
                if (type.equals("商品表")) o.add(col, goods(t, k, col));
                if (type.equals("资产表")) {
                    JsonObject a = new JsonObject();
                    a.addProperty("rowId", s(k, "ticketId"));
                    a.addProperty("tableid", s(f.getAsJsonObject(), "table"));
                    a.addProperty("type", "1");
                    a.addProperty("tableNameId", col);
                    o.add(col, a);
                }
                if (type.equals("支付") && o.has(col) && o.get(col).isJsonObject()) o.getAsJsonObject(col).addProperty("pay_url",
                        h.base + "/osp2016/gnapi/embed/wechatPay.php?rowId=" + s(k, "ticketId") + "&tableId=" + s(k, "ticketTemplateId") + "&columnId=" + col + "&type=24");
            }
        }
        return o;
    }

    /** The goods column's summary from its rows: item count, total, paid flag and where the rows live. */
    static JsonObject goods(JsonObject t, JsonObject k, String col) {
        BigDecimal sum = BigDecimal.ZERO;
        int n = 0;
        for (JsonObject r : formRows(t, k, col)) {
            n += num(s(r, "product_num"), 0);
            sum = sum.add(new BigDecimal(s(r, "product_sum").isEmpty() ? "0" : s(r, "product_sum")));
        }
        JsonObject o = new JsonObject();
        o.addProperty("payStat", "1".equals(s(k, col + "Paid")) ? "1" : "0");
        o.addProperty("totalNum", String.valueOf(n));
        o.addProperty("totalSum", sum.setScale(2, RoundingMode.DOWN).toPlainString());
        o.addProperty("rowId", s(k, "ticketId"));
        o.addProperty("columnId", col);
        o.addProperty("tableid", col);
        return o;
    }

    static List<JsonObject> formRows(JsonObject t, JsonObject k, String col) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : t.getAsJsonArray("forms")) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "ticketId").equals(s(k, "ticketId")) && s(o, "column").equals(col)) out.add(o);
        }
        return out;
    }

    static JsonObject formRow(JsonObject t, JsonObject k, String col, String id) {
        for (JsonObject o : formRows(t, k, col)) if (s(o, "_EAVRowId_").equals(id)) return o;
        return null;
    }

    /** Copies the table's columns from values; product_sum is price times number, cut to two places. */
    static void fill(JsonObject row, JsonObject values, JsonArray cols) {
        for (JsonElement c : cols) {
            String col = s(c.getAsJsonObject(), "columnName");
            if (values.has(col)) row.add(col, values.get(col).deepCopy());
        }
        try {
            BigDecimal sum = new BigDecimal(s(row, "product_price")).multiply(new BigDecimal(s(row, "product_num")));
            row.addProperty("product_sum", sum.setScale(2, RoundingMode.DOWN).toPlainString());
        } catch (NumberFormatException ignored) {
        }
    }

    static JsonObject spareTable(JsonObject t, JsonObject u, String id) {
        JsonObject st = t.getAsJsonObject("spareTables").getAsJsonObject(id);
        return st != null && s(st, "aId").equals(s(u, "aId")) ? st : null;
    }

    static JsonObject spareRow(JsonObject st, String id) {
        for (JsonElement e : st.getAsJsonArray("rows")) if (s(e.getAsJsonObject(), "_id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** A field as the app reads it: readOnly, isHide and required always present, JSON settings as text. */
    static JsonObject field(JsonObject f) {
        JsonObject o = f.deepCopy();
        if (!o.has("readOnly")) o.addProperty("readOnly", "0");
        if (!o.has("isHide")) o.addProperty("isHide", "1");
        if (!o.has("required")) o.addProperty("required", "0");
        for (String key : AS_TEXT) if (o.has(key) && !o.get(key).isJsonPrimitive()) o.addProperty(key, o.get(key).toString());
        return o;
    }

    static JsonArray fields(JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) out.add(field(e.getAsJsonObject()));
        return out;
    }

    static JsonObject screenField(JsonObject f) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"dataType", "columnTitle", "columnName"}) o.addProperty(key, s(f, key));
        o.addProperty("name", s(f, "columnTitle"));
        o.addProperty("options", f.has("options") ? f.get("options").toString() : "");
        return o;
    }

    static JsonObject linked(String name, String value, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        o.addProperty("type", type);
        o.addProperty("columnId", name);
        return o;
    }

    /** A copy-list macro entry; the app drops each user id's first and each group id's last character. */
    static JsonObject copies(HelpdeskServer h, JsonObject t, String name, JsonArray ids, boolean groups) {
        List<String> values = new ArrayList<>(), names = new ArrayList<>();
        for (JsonElement id : ids) {
            values.add(groups ? text(id) + "g" : "u" + text(id));
            names.add(groups ? s(group(t, text(id)), "sgName") : s(h.find("users", "sId", text(id)), "realName"));
        }
        JsonObject o = linked(name, String.join(",", values), "Value");
        o.addProperty("valueName", String.join(",", names));
        return o;
    }

    // ---- changes ----

    /** "group/user" as the servicer picker gives it ("11/", "/2001", "11/2001"). */
    static void servicer(JsonObject k, String v) {
        int i = v.indexOf('/');
        if (i < 0) return;
        k.addProperty("servicerRealGroupId", v.substring(0, i));
        k.addProperty("servicerRealUserId", v.substring(i + 1));
    }

    /** Binds the customer template, company and contact that the form sent (an empty id leaves the binding). */
    static void customer(JsonObject k, JsonObject ci) {
        if (!s(ci, "customTemplateIdForclick").isEmpty()) k.addProperty("customTemplateId", s(ci, "customTemplateIdForclick"));
        JsonObject c = obj(ci, "company"), p = obj(ci, "contacts");
        if (!s(c, "companyId").isEmpty() && !s(c, "companyId").equals("0")) {
            k.addProperty("companyId", s(c, "companyId"));
            if (!s(c, "companyName").isEmpty()) k.addProperty("companyName", s(c, "companyName"));
        }
        if (!s(p, "contactId").isEmpty() && !s(p, "contactId").equals("0")) {
            k.addProperty("contactId", s(p, "contactId"));
            if (!s(p, "realName").isEmpty()) k.addProperty("conrealName", s(p, "realName"));
        }
    }

    static void apply(JsonObject k, JsonObject macro) {
        for (Map.Entry<String, JsonElement> e : macro.getAsJsonObject("set").entrySet()) {
            if (e.getKey().equals("servicerUserId")) servicer(k, text(e.getValue()));
            else k.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    /** The ids of a copy list the form sent (["id", ...]). */
    static JsonArray ids(JsonObject ti, String key) {
        JsonArray out = new JsonArray();
        if (ti.has(key) && ti.get(key).isJsonArray()) for (JsonElement e : ti.getAsJsonArray(key)) out.add(text(e.isJsonObject() ? e.getAsJsonObject().get("sId") : e));
        return out;
    }

    /** The uploaded files the form sent ([{filename, fileurl}]) as the ticket keeps them ([{fileName, filePath}]). */
    static JsonArray files(JsonObject ti) {
        JsonArray out = new JsonArray();
        if (!ti.has("filePaths") || !ti.get("filePaths").isJsonArray()) return out;
        for (JsonElement e : ti.getAsJsonArray("filePaths")) {
            if (!e.isJsonObject()) continue;
            JsonObject f = new JsonObject();
            f.addProperty("fileName", s(e.getAsJsonObject(), "filename"));
            f.addProperty("filePath", s(e.getAsJsonObject(), "fileurl"));
            out.add(f);
        }
        return out;
    }

    static JsonObject reply(JsonObject t, JsonObject k, JsonObject u, String kind) {
        JsonObject o = new JsonObject();
        o.addProperty("id", next(t.getAsJsonArray("replies"), "id", 700));
        o.addProperty("ticketId", s(k, "ticketId"));
        o.addProperty("kind", kind);
        o.addProperty("replyUserId", s(u, "sId"));
        o.addProperty("replyDT", now());
        t.getAsJsonArray("replies").add(o);
        return o;
    }

    /** Adds an operation-log entry to the ticket. */
    static JsonObject log(JsonObject t, JsonObject k, JsonObject u, String text) {
        JsonObject o = reply(t, k, u, "0");
        o.addProperty("replyType", "16");
        o.addProperty("replyMsg", "");
        JsonArray lines = new JsonArray();
        lines.add(text);
        o.add("replyLog", lines);
        return o;
    }

    // ---- helpers ----

    /** HelpdeskServer.s that also takes a missing object. */
    static String s(JsonObject o, String key) {
        return o == null ? "" : HelpdeskServer.s(o, key);
    }

    static String next(JsonArray list, String key, int base) {
        int max = base;
        for (JsonElement e : list) max = Math.max(max, num(s(e.getAsJsonObject(), key), 0));
        return String.valueOf(max + 1);
    }

    static int num(String v, int fallback) {
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** A string as it stands, anything else as JSON text, nothing as "". */
    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonElement parse(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JsonObject body(HelpdeskServer.Req r) {
        JsonElement e = parse(r.body);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }
}
