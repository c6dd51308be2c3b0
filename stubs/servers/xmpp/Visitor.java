// A visitor of the chat, as the helpdesk's web chat window would be: a plain XMPP client of the stand-ins. It
// registers itself on the XMPP stand-in (in-band), may ask the robot first, joins its own room (nick = its id), asks
// the helpdesk stand-in for service, then says and reads messages (pictures go to the file stand-in first) and may
// end the session.
// Run by hand: java xmpp.Visitor <helpdesk base URL> <visitor id> <aId>, then type lines ("/end" ends).
package xmpp;

import com.example.api.Internet;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.jid.parts.Resourcepart;

public class Visitor {
    public final String id, helpdesk, aId;
    /** What others said in the room ("nick: body"), in order. */
    public final List<String> heard = new CopyOnWriteArrayList<>();
    private String robotChatId = "";
    private XMPPTCPConnection connection;
    private MultiUserChat room;

    public Visitor(String helpdesk, String id, String aId) {
        this.helpdesk = helpdesk;
        this.id = id.toLowerCase();
        this.aId = aId;
    }

    /** Asks the helpdesk's robot; its answer. */
    public String askRobot(String question) throws Exception {
        String reply = post(helpdesk + "/im/robot/ask", "visitor", id, "aId", aId, "question", question, "robotChatId", robotChatId);
        robotChatId = reply.replaceAll(".*\"robotChatId\":\"([^\"]*)\".*", "$1");
        return reply.replaceAll(".*\"answer\":\"([^\"]*)\".*", "$1");
    }

    /** Registers and logs in, joins its room, asks for service; the stand-in's reply. */
    public String askForService(String nickName) throws Exception {
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(Internet.XMPP_SERVICE_NAME).setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(Prosody.PORT)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).setResource("web").build());
        connection.connect();
        AccountManager accounts = AccountManager.getInstance(connection);
        accounts.sensitiveOperationOverInsecureConnection(true);
        accounts.createAccount(Localpart.from(id), id);
        connection.login(id, id);
        room = MultiUserChatManager.getInstanceFor(connection)
                .getMultiUserChat(JidCreate.entityBareFrom(id + "@conference." + Internet.XMPP_SERVICE_NAME));
        room.addMessageListener(m -> {
            if (m.getBody() != null && !m.getFrom().getResourceOrEmpty().toString().equals(id))
                heard.add(m.getFrom().getResourceOrEmpty() + ": " + m.getBody());
        });
        room.join(room.getEnterConfigurationBuilder(Resourcepart.from(id)).requestNoHistory().build());
        return post(helpdesk + "/im/visitor/ask", "visitor", id, "nickName", nickName, "aId", aId, "robotChatId", robotChatId);
    }

    public void say(String text) throws Exception {
        room.sendMessage(text);
    }

    /** Puts a file on the file stand-in (as the web chat window uploads a picture); its URL. */
    public String upload(String files, String name, byte[] bytes) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(files + "/" + id + "-" + name).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(bytes);
        }
        if (c.getResponseCode() != 200) throw new IllegalStateException("upload refused: " + c.getResponseCode());
        return c.getURL().toString();
    }

    /** Ends the session: a body-less room message whose GNCustField1 holds the "end" operation. */
    public void end() throws Exception {
        Message m = room.createMessage();
        String json = "{\"type\":\"service_control\",\"content\":{\"operation\":\"end\",\"username\":\"" + id + "\"}}";
        m.addExtension(StandardExtensionElement.builder("GNCustField1", "jabber:client").addAttribute("type", "chat")
                .setText(URLEncoder.encode(json, "UTF-8")).build());
        room.sendMessage(m);
    }

    public void close() {
        if (connection != null) connection.disconnect();
    }

    /** POSTs the form (name, value, ...) to url; the reply text. */
    public static String post(String url, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2)
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    public static void main(String[] args) throws Exception {
        Visitor v = new Visitor(args[0], args[1], args[2]);
        System.out.println(v.askForService(args[1]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int shown = 0;
        for (String line; (line = in.readLine()) != null; ) {
            if (line.equals("/end")) v.end();
            else if (!line.isEmpty()) v.say(line);
            for (; shown < v.heard.size(); shown++) System.out.println(v.heard.get(shown));
        }
        v.close();
    }
}
