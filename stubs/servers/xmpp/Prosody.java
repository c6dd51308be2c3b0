// Runs the stand-in for the chat's XMPP server: Debian's prosody (apt-get install prosody), configured from
// prosody.cfg.lua beside this file, in a temporary directory, on 127.0.0.1:7222, requiring STARTTLS with a certificate
// made at start for the code's domains, which this JVM then trusts (javax.net.ssl.trustStore). Accounts are registered
// with prosodyctl on the chat domain and the notice domain, and share one roster; stop() ends the server and removes
// the directory.
package xmpp;

import com.example.api.Internet;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Stream;

public class Prosody {
    public static final int PORT = 7222;
    final Path dir;
    private final Process process;

    private Prosody(Path dir, Process process) {
        this.dir = dir;
        this.process = process;
    }

    /** Writes the configuration, registers the accounts (user to password), starts prosody and waits for its port. */
    public static Prosody start(Map<String, String> accounts) throws Exception {
        Path dir = Files.createTempDirectory("prosody");
        String cfg = new String(Files.readAllBytes(Paths.get("stubs/servers/xmpp/prosody.cfg.lua")), StandardCharsets.UTF_8)
                .replace("@DIR@", dir.toString())
                .replace("@DOMAIN@", Internet.XMPP_SERVICE_NAME)
                .replace("@NOTICE@", Internet.NOTICE_XMPP_SERVICE_NAME);
        Files.createDirectories(dir.resolve("data"));
        Files.write(dir.resolve("prosody.cfg.lua"), cfg.getBytes(StandardCharsets.UTF_8));
        StringBuilder staff = new StringBuilder("[staff]\n");
        for (String user : accounts.keySet()) staff.append(user).append('@').append(Internet.XMPP_SERVICE_NAME).append('\n');
        Files.write(dir.resolve("groups.txt"), staff.toString().getBytes(StandardCharsets.UTF_8));
        run(dir, "openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "2", "-subj", "/CN=" + Internet.XMPP_SERVICE_NAME,
                "-addext", "subjectAltName=DNS:" + Internet.XMPP_SERVICE_NAME + ",DNS:" + Internet.NOTICE_XMPP_SERVICE_NAME
                        + ",DNS:conference." + Internet.XMPP_SERVICE_NAME,
                "-keyout", dir.resolve("key.pem").toString(), "-out", dir.resolve("cert.pem").toString());
        run(dir, Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-importcert", "-noprompt", "-alias", "prosody",
                "-file", dir.resolve("cert.pem").toString(), "-keystore", dir.resolve("trust.p12").toString(),
                "-storetype", "PKCS12", "-storepass", "prosody");
        // the test's clients (the app, visitors, the control account) trust this certificate, before any TLS use
        System.setProperty("javax.net.ssl.trustStore", dir.resolve("trust.p12").toString());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "prosody");
        for (Map.Entry<String, String> a : accounts.entrySet()) {
            for (String host : new String[]{Internet.XMPP_SERVICE_NAME, Internet.NOTICE_XMPP_SERVICE_NAME}) {
                run(dir, "prosodyctl", "--config", dir.resolve("prosody.cfg.lua").toString(), "register", a.getKey(), host, a.getValue());
            }
        }
        Process p = new ProcessBuilder("prosody", "--config", dir.resolve("prosody.cfg.lua").toString(), "-F")
                .redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        Prosody prosody = new Prosody(dir, p);
        Runtime.getRuntime().addShutdownHook(new Thread(prosody::stop));
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", PORT)) {
                return prosody;
            } catch (IOException e) {
                if (!p.isAlive()) break;
                Thread.sleep(100);
            }
        }
        prosody.stop();
        throw new IllegalStateException("prosody did not start: " + new String(Files.readAllBytes(dir.resolve("out.txt"))));
    }

    private static void run(Path dir, String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(dir.resolve("ctl.txt").toFile()).start();
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", command) + " failed");
    }

    public void stop() {
        process.destroy();
        try {
            process.waitFor();
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        } catch (Exception e) {
            // already gone
        }
    }
}
