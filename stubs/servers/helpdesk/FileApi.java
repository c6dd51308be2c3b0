// Helpdesk stand-in: the file store behind the OSS SDK stand-in and the chat's media URLs (the app's OssManager.ENDPOINT
// points at <base>/files). PUT /files/<object key> stores the body; GET gives it back, honouring "Range: bytes=a-b",
// and HEAD gives its length. The store is the "files" object of the stand-in's data (object key -> base64 of the
// bytes), kept in memory; it starts with the files the seed names, kept in files/ beside it (path there = key).
package helpdesk;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.stream.Stream;

class FileApi {
    static final Path SEEDED = Paths.get("stubs/servers/helpdesk/files");

    static void register(HelpdeskServer h) throws IOException {
        JsonObject files = new JsonObject();
        h.data.add("files", files);
        try (Stream<Path> seeded = Files.walk(SEEDED)) {
            for (Path p : (Iterable<Path>) seeded.filter(Files::isRegularFile)::iterator)
                files.addProperty(SEEDED.relativize(p).toString(), Base64.getEncoder().encodeToString(Files.readAllBytes(p)));
        }
        h.http.createContext("/files/", h.counted(ex -> {
            String key = ex.getRequestURI().getPath().substring("/files/".length());
            ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
            if (ex.getRequestMethod().equals("PUT")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = ex.getRequestBody()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                }
                synchronized (h) {
                    files.addProperty(key, Base64.getEncoder().encodeToString(bytes.toByteArray()));
                }
                ex.getResponseHeaders().set("ETag", "\"" + HelpdeskServer.md5(files.get(key).getAsString()) + "\"");
                ex.sendResponseHeaders(200, -1);
                ex.close();
                return;
            }
            byte[] file;
            synchronized (h) {
                file = files.has(key) ? Base64.getDecoder().decode(files.get(key).getAsString()) : null;
            }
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
        }));
    }
}
