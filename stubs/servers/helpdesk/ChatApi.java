// Helpdesk stand-in: the chat side (the paths of im.manager.RequestManager on Internet.CHAT_MAIN_IP). It holds the
// visitor queue, the rooms and their message store, assigns visitors to online agents and sends the control
// messages of the "bw8adminwork" account (GNCustField1) over XMPP; that account also sits in every visitor's room
// and records what is said there. Agents, notices and tickets come from seed.json, the rest from chat.json.
package helpdesk;

import com.example.api.Internet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import static helpdesk.HelpdeskServer.s;

public class ChatApi {
    static final int XMPP_PORT = 7222;

    static class Visitor {
        String id, nick, aId, chatId, robotChatId = "0", agent, transferTo = "";
        long enqueued;
        boolean ended;
    }

    static class Said {
        long id, time;
        String sayer, content;
    }

    final HelpdeskServer h;
    final JsonObject seed = HelpdeskServer.seed("chat");
    final Map<String, Visitor> visitors = new LinkedHashMap<>();
    final Map<String, List<Said>> rooms = new HashMap<>();
    /** room/agent to the sequence number reached when the agent last joined the room: it got what came after live */
    final Map<String, Long> joined = new HashMap<>();
    final Map<String, List<String[]>> robotChats = new HashMap<>();
    final Set<String> deleted = new TreeSet<>();
    long seq = 1000;
    XMPPTCPConnection admin;

    ChatApi(HelpdeskServer h) {
        this.h = h;
    }

    static void register(HelpdeskServer h) {
        ChatApi c = new ChatApi(h);
        h.route("/im/queue/current", r -> c.agent(r, u -> {
            JsonArray list = new JsonArray();
            for (Visitor v : c.visitors.values())
                if ((s(u, "userName").equals(v.agent) || s(u, "userName").equals(v.transferTo)) && !v.ended) list.add(c.entry(v));
            JsonObject d = new JsonObject();
            d.addProperty("chatMode", "1");
            d.add("chatList", list);
            return ok(d);
        }));
        h.route("/im/queue/group", r -> c.agent(r, u -> {
            JsonArray list = new JsonArray();
            for (Visitor v : c.queue(s(u, "aId"))) list.add(c.entry(v));
            JsonObject d = new JsonObject();
            d.addProperty("queueCount", String.valueOf(list.size()));
            d.add("queueList", list);
            return ok(d);
        }));
        h.route("/im/service/request", r -> {
            JsonObject u = h.find("users", "userName", r.p("username"));
            if (u == null || !c.online().contains(r.p("username"))) return status("1");
            List<Visitor> queue = c.queue(s(u, "aId"));
            if (queue.isEmpty() || c.serving(r.p("username")) >= c.limit(r.p("username"))) return status("2");
            c.assign(queue.get(0), r.p("username"));
            return status("0");
        });
        h.route("/im/service/end", r -> c.agent(r, u -> {
            Visitor v = c.visitors.get(r.p("visitor").toLowerCase());
            if (v == null || !s(u, "userName").equals(v.agent)) return status("1");
            v.ended = true;
            return status("0");
        }));
        h.route("/im/robot/history", r -> {
            List<String[]> lines = c.robotChats.get(r.p("robotChatId"));
            if (lines == null) return status("1");
            JsonArray data = new JsonArray();
            for (String[] l : lines) data.add(said(l[0], l[1], l[2], null));
            JsonObject o = new JsonObject();
            o.addProperty("status", "0");
            o.add("data", data);
            return o.toString();
        });
        h.route("/im/history/since", r -> c.agent(r, u -> {
            long reached = Math.min(c.caughtUp(), c.joined.getOrDefault(r.p("visitor").toLowerCase() + "/" + s(u, "userName"), Long.MAX_VALUE));
            JsonArray content = new JsonArray();
            for (Said m : c.room(r.p("visitor")))
                if (m.id < reached && m.time > Long.parseLong(r.p("since").isEmpty() ? "0" : r.p("since")) / 1000 * 1000) content.add(said(m.sayer, time(m.time), m.content, m));
            JsonObject d = new JsonObject();
            d.add("content", content);
            return ok(d);
        }));
        h.route("/im/history/page", r -> c.agent(r, u -> {
            List<Said> all = c.room(r.p("visitor"));
            int page = Math.max(0, Integer.parseInt(r.p("page").isEmpty() ? "0" : r.p("page"))), size = 20;
            int end = Math.max(0, all.size() - page * size), start = Math.max(0, end - size);
            JsonArray content = new JsonArray();
            for (Said m : all.subList(start, end)) content.add(said(m.sayer, time(m.time), m.content, m));
            JsonObject d = new JsonObject();
            d.addProperty("next", start > 0 ? String.valueOf(page + 1) : "0");
            d.add("content", content);
            return ok(d);
        }));
        h.route("/im/quickreply", r -> c.agent(r, u -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : c.seed.getAsJsonArray("quickReplies"))
                if (s(e.getAsJsonObject(), "aId").equals(s(u, "aId"))) list.add(e);
            JsonObject d = new JsonObject();
            d.add("chatReplyInfo", list);
            return ok(d);
        }));
        h.route("/im/transfer/services", r -> c.agent(r, u -> {
            JsonArray list = new JsonArray();
            for (String name : c.online()) {
                JsonObject o = h.find("users", "userName", name);
                if (name.equals(s(u, "userName")) || !s(o, "aId").equals(s(u, "aId"))) continue;
                JsonObject i = new JsonObject();
                i.addProperty("servicePpName", name);
                i.addProperty("serviceRealName", s(o, "realName"));
                i.addProperty("serviceGroup", s(h.find("vendors", "aId", s(o, "aId")), "companyName"));
                i.addProperty("receiveCount", String.valueOf(c.serving(name)));
                i.addProperty("enableTransfer", c.serving(name) < c.limit(name) ? "1" : "0");
                list.add(i);
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", "0");
            o.add("data", list);
            return o.toString();
        }));
        h.route("/im/transfer/request", r -> c.agent(r, u -> {
            Visitor v = c.visitors.get(r.p("visitor").toLowerCase());
            JsonObject to = h.find("users", "userName", r.p("toService"));
            if (v == null || v.ended || !s(u, "userName").equals(v.agent) || to == null || !c.online().contains(r.p("toService")))
                return status("0");
            v.transferTo = r.p("toService");
            c.control(v.transferTo, "transfer", "from_servicer", v.agent, "servicer_name", s(u, "realName"), "username", v.id,
                    "message", r.p("remarks"), "company_name", s(h.find("vendors", "aId", v.aId), "companyName"));
            return status("1");
        }));
        h.route("/im/notice/list", r -> c.agent(r, u -> {
            String type = r.p("type");
            long from = num(r.p("startTime")), to = r.p("endTime").isEmpty() ? Long.MAX_VALUE : num(r.p("endTime"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : c.notices(u)) {
                long at = parse(s(n, "postDatetime")) / 1000;
                boolean read = "1".equals(s(n, "isRead"));
                if (at < from || at >= to || type.equals("noread") && read || type.equals("read") && !read) continue;
                list.add(n);
            }
            list.sort((a, b) -> s(b, "postDatetime").compareTo(s(a, "postDatetime")));
            int page = Math.max(1, (int) num(r.p("page"))), count = Math.max(1, (int) num(r.p("count")));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * count; i < Math.min(list.size(), page * count); i++) data.add(list.get(i));
            JsonObject o = new JsonObject();
            o.addProperty("status", "0");
            o.addProperty("hasNext", list.size() > page * count ? "1" : "0");
            o.add("data", data);
            return o.toString();
        }));
        h.route("/im/notice/unread", r -> c.agent(r, u -> {
            int n = 0;
            for (JsonObject o : c.notices(u)) if (!"1".equals(s(o, "isRead"))) n++;
            JsonObject o = new JsonObject();
            o.addProperty("status", "0");
            o.addProperty("noRead", String.valueOf(n));
            return o.toString();
        }));
        h.route("/im/notice/read", r -> c.agent(r, u -> {
            StartApi.markRead(h, s(u, "userName"), r.p("nrId"));
            return status("0");
        }));
        h.route("/im/notice/delete", r -> c.agent(r, u -> {
            c.deleted.add(s(u, "userName") + "/" + r.p("nrId"));
            return status("0");
        }));
        h.route("/im/module/state", r -> c.agent(r, u -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : h.find("vendors", "aId", s(u, "aId")).getAsJsonObject("functionSwitch").entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("module", e.getKey());
                o.add("state", e.getValue());
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", "0");
            o.add("data", list);
            return o.toString();
        }));
        // The visitor's side (the web chat window; here stubs/servers/xmpp/Visitor): ask the robot, ask for service.
        h.route("/im/robot/ask", r -> {
            String id = r.p("robotChatId").isEmpty() ? "r" + c.seq++ : r.p("robotChatId");
            String answer = "没有找到答案，请转人工客服。";
            for (JsonElement e : c.seed.getAsJsonArray("robot")) {
                JsonObject a = e.getAsJsonObject();
                if (s(a, "aId").equals(r.p("aId")) && r.p("question").contains(s(a, "keyword"))) answer = s(a, "answer");
            }
            List<String[]> lines = c.robotChats.computeIfAbsent(id, k -> new ArrayList<>());
            lines.add(new String[]{r.p("visitor"), time(System.currentTimeMillis()), r.p("question")});
            lines.add(new String[]{"机器人小8", time(System.currentTimeMillis()), answer});
            JsonObject o = new JsonObject();
            o.addProperty("robotChatId", id);
            o.addProperty("answer", answer);
            return o.toString();
        });
        h.route("/im/visitor/ask", r -> {
            if (h.find("vendors", "aId", r.p("aId")) == null) return status("1");
            Visitor v = new Visitor();
            v.id = r.p("visitor").toLowerCase();
            v.nick = r.p("nickName");
            v.aId = r.p("aId");
            v.chatId = String.valueOf(c.seq++);
            v.enqueued = System.currentTimeMillis();
            if (!r.p("robotChatId").isEmpty()) v.robotChatId = r.p("robotChatId");
            c.visitors.put(v.id, v);
            c.listen(v.id);
            String agent = null;
            for (String name : c.online()) {
                JsonObject o = h.find("users", "userName", name);
                if (s(o, "aId").equals(v.aId) && c.serving(name) < c.limit(name)
                        && (agent == null || c.serving(name) < c.serving(agent))) agent = name;
            }
            if (agent != null) {
                c.assign(v, agent);
            } else {
                for (String name : c.online()) {
                    if (!s(h.find("users", "userName", name), "aId").equals(v.aId)) continue;
                    c.control(name, "requestqueue", "username", v.id);
                    c.control(name, "updateQueueCount");
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", "0");
            o.addProperty("chatId", v.chatId);
            o.addProperty("agent", agent == null ? "" : agent);
            return o.toString();
        });
    }

    // ---- the queue ----

    List<Visitor> queue(String aId) {
        List<Visitor> q = new ArrayList<>();
        for (Visitor v : visitors.values()) if (v.agent == null && !v.ended && v.aId.equals(aId)) q.add(v);
        return q;
    }

    int limit(String agent) {
        JsonElement n = seed.getAsJsonObject("chatLimit").get(agent);
        return n == null ? 1 : n.getAsInt();
    }

    int serving(String agent) {
        int n = 0;
        for (Visitor v : visitors.values()) if (agent.equals(v.agent) && !v.ended) n++;
        return n;
    }

    void assign(Visitor v, String agent) {
        v.agent = agent;
        control(agent, "start", "username", v.id);
        for (String name : online()) if (s(h.find("users", "userName", name), "aId").equals(v.aId)) control(name, "updateQueueCount");
    }

    JsonObject entry(Visitor v) {
        JsonObject o = new JsonObject();
        o.addProperty("roomJid", v.id + "@conference." + Internet.XMPP_SERVICE_NAME);
        o.addProperty("jid", v.id + "@" + Internet.XMPP_SERVICE_NAME);
        o.addProperty("chatId", v.chatId);
        o.addProperty("chatID", v.chatId);
        o.addProperty("nickName", v.nick);
        o.addProperty("ipInfo", "127.0.0.1");
        int unread = 0;
        for (Said m : room(v.id)) unread = m.sayer.equals(v.id) ? unread + 1 : 0;
        o.addProperty("unread", String.valueOf(unread));
        o.addProperty("enqueueTime", String.valueOf(v.enqueued / 1000));
        o.addProperty("customerInfo", "");
        o.addProperty("robotChatID", v.robotChatId);
        o.addProperty("tranStatus", v.transferTo.isEmpty() ? "0" : "1");
        o.addProperty("transferServicer", v.transferTo.isEmpty() ? "" : v.agent);
        o.addProperty("evaluateStatus", "0");
        o.addProperty("groupID", v.aId);
        return o;
    }

    List<Said> room(String visitor) {
        return rooms.computeIfAbsent(visitor.toLowerCase(), k -> new ArrayList<>());
    }

    /** The notices of the user's vendor (announcements) and the user's ticket notices, with their read state. */
    List<JsonObject> notices(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        String user = s(u, "userName");
        for (JsonElement e : h.arr("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (!s(n, "aId").equals(s(u, "aId"))) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"nrId", "title", "contentUrl", "postDatetime"}) o.addProperty(k, s(n, k));
            o.addProperty("contentType", "1");
            o.addProperty("ticketId", "0");
            list.add(o);
        }
        for (JsonElement e : seed.getAsJsonArray("ticketNotices")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            if (!s(n, "userName").equals(user)) continue;
            n.remove("userName");
            n.addProperty("contentType", "2");
            n.addProperty("contentUrl", "");
            list.add(n);
        }
        list.removeIf(n -> deleted.contains(user + "/" + s(n, "nrId")));
        for (JsonObject n : list) n.addProperty("isRead", StartApi.read(h, user, s(n, "nrId")) ? "1" : "0");
        return list;
    }

    // ---- XMPP: the control account ----

    /** The agents whose chat connection is up: the control account shares a roster with them and sees their presence. */
    List<String> online() {
        List<String> list = new ArrayList<>();
        try {
            Roster roster = Roster.getInstanceFor(admin());
            for (JsonElement e : h.arr("users")) {
                String name = s(e.getAsJsonObject(), "userName");
                if (roster.getPresence(JidCreate.bareFrom(name + "@" + Internet.XMPP_SERVICE_NAME)).isAvailable()) list.add(name);
            }
        } catch (Exception e) {
            System.out.println("chat stand-in: no XMPP: " + e);
        }
        return list;
    }

    synchronized XMPPTCPConnection admin() throws Exception {
        if (admin == null || !admin.isConnected()) {
            JsonObject a = seed.getAsJsonObject("admin");
            admin = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(Internet.XMPP_SERVICE_NAME).setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(XMPP_PORT)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required).setResource("server").build());
            admin.connect().login(s(a, "userName"), s(a, "password"));
        }
        return admin;
    }

    /** Sends {"type":"service_control","content":{"operation":op, key: value...}} to an agent, URL-encoded in GNCustField1. */
    void control(String agent, String op, String... kv) {
        JsonObject content = new JsonObject();
        content.addProperty("operation", op);
        for (int i = 0; i + 1 < kv.length; i += 2) content.addProperty(kv[i], kv[i + 1]);
        JsonObject o = new JsonObject();
        o.addProperty("type", "service_control");
        o.addProperty("timestamp", System.currentTimeMillis() / 1000);
        o.add("content", content);
        try {
            Message m = new Message(JidCreate.entityBareFrom(agent + "@" + Internet.XMPP_SERVICE_NAME), Message.Type.chat);
            m.addExtension(StandardExtensionElement.builder("GNCustField1", "jabber:client").addAttribute("type", "chat")
                    .setText(URLEncoder.encode(o.toString(), "UTF-8")).build());
            admin().sendStanza(m);
        } catch (Exception e) {
            System.out.println("chat stand-in: no XMPP for " + op + " to " + agent + ": " + e);
        }
    }

    /** Sits in the visitor's room and records what is said there; an "end" there ends the session. */
    void listen(String visitor) {
        try {
            EntityBareJid room = JidCreate.entityBareFrom(visitor + "@conference." + Internet.XMPP_SERVICE_NAME);
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(admin()).getMultiUserChat(room);
            // a sync listener: the connection runs these one at a time, in the order the stanzas came (see caughtUp)
            admin().addSyncStanzaListener(p -> {
                Message m = (Message) p;
                // kept in whole seconds, as the replies give it: the agent's app, which saw the message at about the
                // same moment, asks for what came after its own clock's reading, and must not get this one again
                long now = System.currentTimeMillis() / 1000 * 1000;
                synchronized (h) {
                    String nick = m.getFrom().getResourceOrEmpty().toString();
                    Visitor v = visitors.get(visitor);
                    if (m.getBody() != null && !m.getBody().isEmpty()) {
                        Said said = new Said();
                        said.id = seq++;
                        said.time = now;
                        said.sayer = nick.equals(visitor) ? visitor : "kf_" + nick;
                        said.content = m.getBody();
                        room(visitor).add(said);
                    } else if (v != null && m.toXML("jabber:client").toString().contains("GNCustField1")) {
                        String x = m.toXML("jabber:client").toString();
                        String text = x.substring(x.indexOf('>', x.indexOf("<GNCustField1")) + 1, x.indexOf("</GNCustField1>"));
                        try {
                            String json = URLDecoder.decode(text, "UTF-8");
                            if (json.contains("\"end\"")) v.ended = true;
                            if (json.contains("\"transferYes\"") && !v.transferTo.isEmpty()) {
                                control(v.agent, "reply", "from_servicer", v.transferTo, "username", v.id, "reply", "1");
                                v.agent = v.transferTo;
                                v.transferTo = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new AndFilter(MessageTypeFilter.GROUPCHAT, FromMatchesFilter.create(room)));
            admin().addSyncStanzaListener(p -> {
                synchronized (h) {
                    if (((Presence) p).isAvailable()) joined.put(visitor.toLowerCase() + "/" + p.getFrom().getResourceOrEmpty(), seq);
                }
            }, new AndFilter(StanzaTypeFilter.PRESENCE, FromMatchesFilter.create(room)));
            muc.join(muc.getEnterConfigurationBuilder(Resourcepart.from(seed.getAsJsonObject("admin").get("userName").getAsString()))
                    .requestNoHistory().build());
        } catch (Exception e) {
            System.out.println("chat stand-in: can't sit in room " + visitor + ": " + e);
        }
    }

    /**
     * Returns once what the rooms broadcast before this call is recorded: the server answers the control account's ping
     * after it, and the listener that records comes to the answer after it too. Called under the server's lock, which
     * the wait lets go meanwhile. Returns the sequence number reached then: what is recorded later, while this call
     * waits for the lock, was broadcast after it.
     */
    long caughtUp() {
        long[] reached = {Long.MAX_VALUE};
        try {
            CountDownLatch answered = new CountDownLatch(1);
            StanzaListener l = p -> {
                synchronized (h) {
                    reached[0] = seq;
                }
                answered.countDown();
            };
            Ping ping = new Ping(JidCreate.from(Internet.XMPP_SERVICE_NAME));
            admin().addSyncStanzaListener(l, new StanzaIdFilter(ping.getStanzaId()));
            admin().sendStanza(ping);
            for (long end = System.currentTimeMillis() + 5000; answered.getCount() > 0 && System.currentTimeMillis() < end; ) h.wait(20);
            admin().removeSyncStanzaListener(l);
        } catch (Exception e) {
            System.out.println("chat stand-in: no XMPP to catch up with: " + e);
        }
        return reached[0];
    }

    // ---- replies ----

    interface Call {
        String with(JsonObject user);
    }

    /** The agent named by username whose password is right, or status "1". */
    String agent(HelpdeskServer.Req r, Call c) {
        JsonObject u = h.find("users", "userName", r.p("username"));
        if (u == null || !s(u, "password").equals(r.p("password"))) return status("1");
        return c.with(u);
    }

    static String ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.add("data", data);
        return o.toString();
    }

    static String status(String s) {
        JsonObject o = new JsonObject();
        o.addProperty("status", s);
        return o.toString();
    }

    static JsonObject said(String sayer, String time, String content, Said m) {
        JsonObject o = new JsonObject();
        o.addProperty("sayer", sayer);
        o.addProperty("time", time);
        o.addProperty("content", content);
        if (m != null) {
            o.addProperty("messageId", String.valueOf(m.id));
            o.addProperty("messageType", "1");
        }
        return o;
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static long num(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
