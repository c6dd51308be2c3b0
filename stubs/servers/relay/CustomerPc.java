// Stand-in for customers' PCs (the remote-support client that runs on them can't be had here): plain peers of the
// relay stand-in, one connection per ID, answering the app's requests as such a PC's user would.
//   100000001 accepts a chat, 100000002 refuses it, 100000003 asks for its connect password (1234) first.
// Each echoes chat text and shakes, asks for an image it is sent and sends that image back, grants remote control
// (free_service?), and forgets the session on disconnect. order() lets its user raise a service order to a supporter.
package relay;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static relay.RelayServer.concat;
import static relay.RelayServer.fields;

public class CustomerPc {
    public static final String ACCEPTS = "100000001", REFUSES = "100000002", ASKS_PASSWORD = "100000003";
    public static final String PASSWORD = "1234";

    private final Map<String, Peer> peers = new LinkedHashMap<>();

    public CustomerPc(String host, int port) throws IOException {
        for (String id : new String[]{ACCEPTS, REFUSES, ASKS_PASSWORD}) peers.put(id, new Peer(id, host, port));
    }

    public static void main(String[] args) throws IOException {
        new CustomerPc("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : RelayServer.PORT);
        System.out.println("customer PCs " + ACCEPTS + ", " + REFUSES + ", " + ASKS_PASSWORD + " on the relay");
    }

    /** The user of PC from raises (or updates) a service order to the supporter whose relay ID is to. */
    public void order(String from, String to, String orderId, String state, String text) {
        peers.get(from).send(to, 1, fields("service_order", "order_id", orderId, "client_name", "PC " + from,
                "state", state, "text", text), null);
    }

    public void stop() {
        for (Peer p : peers.values()) p.close();
    }

    private static class Peer implements Runnable {
        final String id;
        final Socket socket;
        final DataOutputStream out;
        /** images the app sent, by name */
        final Map<String, byte[]> images = new ConcurrentHashMap<>();

        Peer(String id, String host, int port) throws IOException {
            this.id = id;
            socket = new Socket(host, port);
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            write(fields("login", "id", id, "name", id), null);
            Thread t = new Thread(this, "customer-" + id);
            t.setDaemon(true);
            t.start();
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    RelayServer.Msg frame = RelayServer.read(in);
                    if (frame.head.equals("recv")) {
                        answer(frame.f("from"), Integer.parseInt(frame.f("index")), RelayServer.parse(frame.data));
                    } else if (!frame.head.equals("login_ok")) {
                        break;
                    }
                }
            } catch (IOException e) {
                // relay gone
            }
            close();
        }

        private void answer(String from, int index, RelayServer.Msg m) {
            switch (m.head) {
                case "connect":
                    if (id.equals(ASKS_PASSWORD)) {
                        send(from, index, fields("connect_pwd?", "session_user_name0", "user of " + id, "session_id0", "1",
                                "session_state0", "0", "session_client_name0", "PC " + id, "session_name0", "desktop"), null);
                    } else {
                        send(from, index, fields("connected", "child_count", "0", "auto_connect", "0"), null);
                    }
                    break;
                case "chat?":
                    send(from, index, fields(id.equals(REFUSES) ? "refuse_chat" : "accept_chat"), null);
                    break;
                case "reply_connect_pwd":
                    send(from, index, fields(PASSWORD.equals(m.f("password")) ? "right_connect_pwd" : "wrong_connect_pwd"), null);
                    break;
                case "chat_message":
                    if (m.fields.containsKey("image0")) {
                        send(from, index, fields("ask_chat_image", "image", m.f("image0"), "image_pos", m.f("image_pos0"),
                                "image_type", m.f("image_type0")), null);
                    } else {
                        send(from, index, fields("chat_message", "time", m.f("time"), "text", m.f("text")), null);
                    }
                    break;
                case "reply_chat_image":
                    // the image arrived: show it back in the chat
                    images.put(m.f("image"), m.data);
                    send(from, index, fields("chat_message", "time", "", "image0", m.f("image"), "image_pos0", "0",
                            "image_type0", "0"), null);
                    break;
                case "ask_chat_image":
                    byte[] img = images.get(m.f("image"));
                    if (img != null) {
                        send(from, index, fields("reply_chat_image", "text", " ", "image", m.f("image"),
                                "image_pos", m.f("image_pos"), "image_type", m.f("image_type")), img);
                    }
                    break;
                case "chat_shake":
                    send(from, index, fields("chat_shake"), null);
                    break;
                case "free_service?":
                    send(from, index, fields("accept_free_service"), null);
                    break;
                case "disconnect":
                    images.clear();
                    break;
                default:
            }
        }

        /** One message for (to, index), with data after a last "data:" field when given. */
        void send(String to, int index, byte[] msg, byte[] data) {
            if (data != null) {
                msg = concat(concat(msg, ("\0data_length:" + data.length + "\0data:").getBytes()), data);
            }
            write(fields("send", "to", to, "index", Integer.toString(index), "data_length", Integer.toString(msg.length)), msg);
        }

        synchronized void write(byte[] head, byte[] data) {
            try {
                if (data != null) head = concat(concat(head, "\0data:".getBytes()), data);
                out.writeInt(head.length);
                out.write(head);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
