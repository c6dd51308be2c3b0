// Stand-in for the remote-support relay ("stun" server) that aldaza.com.util.GNSocket talks to, which can't be had
// here. Listens on 127.0.0.1 only (port 5800, the app's default; the app takes the host from the setting bangya.host).
// A frame is a 4-byte big-endian length, then '\0'-separated "key:value" fields (UTF-8) that start with
// "header:<type>"; a last "data:" field is followed by data_length raw bytes.
// It logs IDs in (login: id -> login_ok; an empty ID -> login_fail; the same ID logging in again -> kickout to the
// older connection), routes send (to, index, data) to that ID as recv (from, index, data), dropping it when the ID
// is not logged in, and tells every connection server_quit when it stops.
package relay;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RelayServer {
    public static final int PORT = 5800;

    /** One frame: its header, its other fields and the bytes after "data:". */
    public static class Msg {
        public String head = "";
        public final Map<String, String> fields = new HashMap<>();
        public byte[] data = new byte[0];

        public String f(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }
    }

    public final ServerSocket server;
    private final Thread acceptor;
    private final Map<String, Conn> logins = new ConcurrentHashMap<>();
    private final Set<Conn> conns = ConcurrentHashMap.newKeySet();

    public RelayServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Conn c = new Conn(server.accept());
                    conns.add(c);
                    new Thread(c, "relay-conn").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "relay");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws IOException {
        RelayServer r = new RelayServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("relay stand-in on 127.0.0.1:" + r.server.getLocalPort());
    }

    /**
     * Tells everyone the server quits and closes every connection. The port is free again on return: the listening
     * socket is only released once the accepting thread has left accept().
     */
    public void stop() throws IOException {
        server.close();
        try {
            acceptor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (Conn c : conns) {
            c.send(fields("server_quit"), null);
            c.close();
        }
    }

    private class Conn implements Runnable {
        final Socket socket;
        final DataOutputStream out;
        String id;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    Msg m = read(in);
                    if (m.head.equals("login")) {
                        String newId = m.f("id");
                        if (newId.isEmpty()) {
                            send(fields("login_fail"), null);
                            break;
                        }
                        Conn old = logins.put(newId, this);
                        if (old != null && old != this) {
                            old.id = null;
                            old.send(fields("kickout"), null);
                            old.close();
                        }
                        id = newId;
                        send(fields("login_ok"), null);
                    } else if (m.head.equals("send") && id != null) {
                        Conn to = logins.get(m.f("to"));
                        if (to != null) to.send(fields("recv", "from", id, "index", m.f("index")), m.data);
                    }
                }
            } catch (IOException e) {
                // the client went away
            }
            close();
        }

        synchronized void send(byte[] head, byte[] data) {
            try {
                byte[] tail = data == null ? new byte[0] : data;
                if (data != null) {
                    head = concat(head, ("\0data_length:" + data.length + "\0data:").getBytes(StandardCharsets.UTF_8));
                }
                out.writeInt(head.length + tail.length);
                out.write(head);
                out.write(tail);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (id != null) logins.remove(id, this);
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    // ---- frames, shared with the customer PC ----

    public static Msg read(DataInputStream in) throws IOException {
        int len = in.readInt();
        if (len < 0 || len > 16 * 1024 * 1024) throw new IOException("bad frame length " + len);
        byte[] b = new byte[len];
        in.readFully(b);
        return parse(b);
    }

    public static Msg parse(byte[] b) {
        Msg m = new Msg();
        int pos = 0;
        while (pos < b.length) {
            if (b.length - pos >= 5 && new String(b, pos, 5, StandardCharsets.UTF_8).equals("data:")) {
                int n = b.length - pos - 5;
                if (m.fields.containsKey("data_length")) n = Math.min(n, Integer.parseInt(m.f("data_length")));
                m.data = Arrays.copyOfRange(b, pos + 5, pos + 5 + n);
                break;
            }
            int end = pos;
            while (end < b.length && b[end] != 0) end++;
            String field = new String(b, pos, end - pos, StandardCharsets.UTF_8);
            int colon = field.indexOf(':');
            if (colon > 0) {
                if (field.startsWith("header:")) m.head = field.substring(7);
                else m.fields.put(field.substring(0, colon), field.substring(colon + 1));
            }
            pos = end + 1;
        }
        return m;
    }

    /** "header:<head>\0key:value..." */
    public static byte[] fields(String head, String... kv) {
        StringBuilder sb = new StringBuilder("header:").append(head);
        for (int i = 0; i + 1 < kv.length; i += 2) sb.append('\0').append(kv[i]).append(':').append(kv[i + 1]);
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] concat(byte[] a, byte[] b) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(a, 0, a.length);
        o.write(b, 0, b.length);
        return o.toByteArray();
    }
}
