package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's sign-in and game servers (not rebuilt): the JDK's HttpsServer on
 * 127.0.0.1:443 and an HttpServer on :80, with the keystore in stubs/server. The hosts file there maps
 * every host the code names to 127.0.0.1. Each endpoint is a handler registered by path; the game
 * SDK's are in GameSdkEndpoints, the channel SDK's in ChannelEndpoints.
 */
public final class StandInServer {
    /** One request as a handler sees it. */
    public static final class Call {
        public final String host;
        public final String path;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";

        Call(String host, String path, byte[] body) {
            this.host = host;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** Answers one endpoint: returns the response body. */
    public interface Handler {
        byte[] handle(Call call) throws Exception;
    }

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static boolean started;

    private StandInServer() {
    }

    /** path is "/a/b" for every host, or "host/a/b" for that host only. */
    public static void register(String path, Handler handler) {
        HANDLERS.put(path, handler);
    }

    /** Starts both listeners once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            GameSdkEndpoints.register();
            ChannelEndpoints.register();
            HttpsServer https = HttpsServer.create();
            bindWaiting(https, 443);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", StandInServer::serve);
            https.start();
            HttpServer http = HttpServer.create();
            bindWaiting(http, 80);
            http.createContext("/", StandInServer::serve);
            http.start();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /**
     * Binds port on 127.0.0.1 (or the address of -Dstandin.address, which a hosts file of the same
     * address goes with), waiting up to three minutes while another test run holds it.
     */
    private static void bindWaiting(HttpServer server, int port) throws Exception {
        for (int waited = 0; ; waited += 500) {
            try {
                server.bind(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), port), 0);
                return;
            } catch (java.net.BindException e) {
                if (waited >= 180_000) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "standin".toCharArray();
        try (InputStream in = new FileInputStream("stubs/server/standin.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        // The same TLS provider as the client's: under Robolectric okhttp's client is Conscrypt,
        // whose handshake with the JDK's own server provider fails; Conscrypt is not installed
        // yet when a test starts the server before its first test runs.
        Provider provider = Security.getProvider("Conscrypt");
        if (provider == null) {
            try {
                provider = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
            } catch (Exception e) {
                provider = null;
            }
        }
        SSLContext context = provider == null ? SSLContext.getInstance("TLS") : SSLContext.getInstance("TLS", provider);
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        Call call = new Call(host, exchange.getRequestURI().getPath(), body);
        exchange.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(call.bodyText(), call.params);
        }
        byte[] answer;
        // A handler registered for "host/path" answers before one registered for the path alone.
        Handler handler = HANDLERS.get(call.host + call.path);
        if (handler == null) {
            handler = HANDLERS.get(call.path);
        }
        try {
            if (handler == null) {
                call.status = 404;
                answer = ("{\"code\":404,\"msg\":\"no such endpoint " + call.path + "\"}").getBytes(StandardCharsets.UTF_8);
            } else {
                answer = handler.handle(call);
            }
        } catch (Exception e) {
            call.status = 500;
            answer = ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", call.contentType);
        exchange.sendResponseHeaders(call.status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }
}
