// Helpdesk stand-in: the file store behind the OSS SDK stand-in (the app's OssManager.ENDPOINT points at <base>/files).
// PUT /files/<object key> stores the body, GET gives it back; the store is the "files" object of the stand-in's data
// (object key -> base64 of the bytes), kept in memory.
package helpdesk;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

class FileApi {
    static void register(HelpdeskServer h) {
        JsonObject files = new JsonObject();
        h.data.add("files", files);
        h.http.createContext("/files/", ex -> {
            String key = ex.getRequestURI().getPath().substring("/files/".length());
            byte[] out = new byte[0];
            int status = 200;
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
            } else if (files.has(key)) {
                out = Base64.getDecoder().decode(files.get(key).getAsString());
            } else {
                status = 404;
            }
            ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(out);
            }
        });
    }
}
