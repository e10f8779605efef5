/*
 * Stand-in server (test support, not the real services): one HTTPS server on port 443 of this machine that
 * answers the app's API (app.example), the push center (push.example) and the login center hosts, by the
 * request's Host. stubs/hosts points those names at 127.0.0.1 and stub.p12 holds the certificate made for them.
 * It keeps its data in data/*.json beside it (one part a file, named by the file), changes a copy of it in memory,
 * and records what it is sent.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** One request as the server received it. */
    public static final class Req {
        public String host;
        public String method;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        /** Form fields of a urlencoded body. */
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public String body = "";

        /** A field from the query or the form. */
        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        /** The body as a JSON object, or an empty one. */
        public JsonObject json() {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
    }

    /** What a handler answers. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object json) {
            return text(200, "application/json; charset=utf-8", json.toString());
        }

        public static Reply text(int status, String type, String text) {
            return new Reply(status, type, text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply notFound() {
            return text(404, "text/plain", "not found");
        }
    }

    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** Every request received, oldest first. */
    public static final List<Req> RECEIVED = Collections.synchronizedList(new ArrayList<>());

    private static JsonObject data;

    private StandInServer() {
    }

    /** The data, a copy of data/*.json that the handlers change: data().getAsJsonObject("app") is app.json. */
    public static synchronized JsonObject data() {
        if (data == null) {
            data = new JsonObject();
            File[] files = new File(System.getProperty("standin.data", "stubs/server/data")).listFiles();
            for (File file : files) {
                try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    data.add(file.getName().replace(".json", ""), JsonParser.parseReader(reader));
                } catch (Exception e) {
                    throw new IllegalStateException("stand-in data can't be read: " + file, e);
                }
            }
        }
        return data;
    }

    /** Starts the server once per JVM (port 443 is taken once). */
    public static synchronized void start() {
        if (System.getProperty("standin.started") != null) {
            return;
        }
        try {
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/server/stub.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            int port = Integer.getInteger("standin.port", 443);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), port), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in server");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", StandInServer::serve);
            server.start();
            System.setProperty("standin.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in server can't start", e);
        }
    }

    /** The last request received for a path that ends with the given text, or null. */
    public static Req last(String pathEnd) {
        synchronized (RECEIVED) {
            for (int i = RECEIVED.size() - 1; i >= 0; i--) {
                if (RECEIVED.get(i).path.endsWith(pathEnd)) {
                    return RECEIVED.get(i);
                }
            }
        }
        return null;
    }

    private static Handler handlerFor(String host) {
        switch (host) {
            case "app.example":
            case "media.example":
                return AppApi::handle;
            case "push.example":
                return PushCenter::handle;
            case "lc.service-tw.example":
            case "lc-qa.service-tw.example":
            case "logincenter.service-cn.example":
            case "logincenter-qa.service-cn.example":
                return LoginCenter::handle;
            default:
                return null;
        }
    }

    private static void serve(HttpExchange exchange) {
        try {
            Req req = read(exchange);
            RECEIVED.add(req);
            Handler handler = handlerFor(req.host);
            Reply reply = handler == null ? Reply.notFound() : handler.handle(req);
            if (reply == null) {
                reply = Reply.notFound();
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the connection is gone
            }
        } finally {
            exchange.close();
        }
    }

    private static Req read(HttpExchange exchange) throws Exception {
        Req req = new Req();
        String host = exchange.getRequestHeaders().getFirst("Host");
        req.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        req.method = exchange.getRequestMethod();
        req.path = exchange.getRequestURI().getPath();
        exchange.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
        parseQuery(exchange.getRequestURI().getRawQuery(), req.query);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(bytes);
        req.body = bytes.toString(StandardCharsets.UTF_8);
        String type = req.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(req.body, req.form);
        }
        return req;
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
