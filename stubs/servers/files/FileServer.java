// Stand-in for the file storage behind the OSS SDK (OssManager.ENDPOINT) and the chat's media URLs: listens on
// 127.0.0.1, keeps each PUT body in memory under its path, and serves it back by GET (honouring "Range: bytes=a-b")
// and HEAD. The setting bangya.files points the app at it.
package files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileServer {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final HttpServer http;
    public final String base;

    public FileServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
    }

    public static FileServer start(int port) throws IOException {
        FileServer s = new FileServer(port);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("file stand-in on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8766).base);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (ex.getRequestMethod().equals("PUT")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            }
            files.put(path, bytes.toByteArray());
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        byte[] file = files.get(path);
        if (file == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int from = 0, to = file.length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ab = range.substring(6).split("-", -1);
            from = Integer.parseInt(ab[0].trim());
            if (!ab[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(ab[1].trim()));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, to - from + 1);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(Arrays.copyOfRange(file, from, to + 1));
        }
    }
}
