// Stand-in for the maker's backend: one plain-Java HTTP server on loopback that answers EzNet requests (POST /eznet) and the app's plain HTTP JSON paths.
package com.ez08.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each area of the app has one class that registers its request names and paths here with
 * on(...) / onPath(...) from a static register(Backend); the constructor calls every area's
 * register once. Area state lives in containers fetched with state(Class), one per Backend.
 */
public final class Backend {

    private final Map<String, RequestHandler> requests = new ConcurrentHashMap<String, RequestHandler>();
    private final Map<String, PathHandler> paths = new ConcurrentHashMap<String, PathHandler>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final Map<Class<?>, Object> states = new ConcurrentHashMap<Class<?>, Object>();
    private final Market market = new Market();
    private HttpServer server;
    private ExecutorService workers;

    public Backend() {
        // One line per area.
        QuoteApi.register(this);
        ChartApi.register(this);
        PersonalApi.register(this);
        AccountApi.register(this);
        SelfStockApi.register(this);
        DetailApi.register(this);
        NewsApi.register(this);
        PushApi.register(this);
        MarketApi.register(this);
        ClassroomApi.register(this);
        Level2Api.register(this);
        F10Api.register(this);
    }

    /** Answers the EzNet request named requestName (e.g. "ez08.quote.brief.q"). */
    public void on(String requestName, RequestHandler handler) {
        requests.put(requestName, handler);
    }

    /** Answers plain HTTP requests for this exact path (e.g. "/test/data.py/quick.znzDo"). */
    public void onPath(String path, PathHandler handler) {
        paths.put(path, handler);
    }

    /** The market data set and its quote/history generator. */
    public Market market() {
        return market;
    }

    /**
     * The single instance of an area's state container for this Backend, made on first use by its
     * (Backend) constructor or else its no-argument constructor.
     */
    @SuppressWarnings("unchecked")
    public <T> T state(Class<T> type) {
        Object o = states.get(type);
        if (o == null) {
            synchronized (states) {
                o = states.get(type);
                if (o == null) {
                    try {
                        try {
                            o = type.getDeclaredConstructor(Backend.class).newInstance(this);
                        } catch (NoSuchMethodException e) {
                            o = type.getDeclaredConstructor().newInstance();
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot make " + type, e);
                    }
                    states.put(type, o);
                }
            }
        }
        return (T) o;
    }

    Session newSession() {
        Session s = new Session(UUID.randomUUID().toString());
        sessions.put(s.token(), s);
        return s;
    }

    /** True while the session has not been dropped. */
    boolean live(Session s) {
        return sessions.containsKey(s.token());
    }

    void dropSession(Session s) {
        sessions.remove(s.token());
    }

    /** Starts listening on 127.0.0.1:port (0 = a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        workers = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger n = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(workers);
        server.createContext("/eznet", this::serveEzNet);
        server.createContext("/", this::servePath);
        server.start();
        return server.getAddress().getPort();
    }

    /** The server's own address while it listens ("http://127.0.0.1:port"), for links in its answers. */
    public synchronized String address() {
        return server == null ? "" : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            workers.shutdownNow();
            server = null;
        }
    }

    /** Answers one EzNet envelope: {"token", "msg"} in, {"isok", "token"?, "msg"} out. */
    Msg answer(String token, Msg req, JsonObject out) {
        Session s = token == null || token.isEmpty() ? null : sessions.get(token);
        Call call = new Call(this, req, s);
        RequestHandler h = requests.get(req.name());
        if (h == null) {
            log("no handler for request " + req.name());
        } else {
            try {
                h.handle(call);
            } catch (Exception e) {
                log(req.name() + " failed: " + e);
                e.printStackTrace();
                call.fail(-2, "服务器错误");
            }
        }
        out.addProperty("isok", call.isok());
        String t = call.tokenOut();
        if (t != null) {
            out.addProperty("token", t);
        }
        return call.reply();
    }

    private void serveEzNet(HttpExchange ex) throws IOException {
        try {
            JsonObject env = JsonParser.parseString(readBody(ex)).getAsJsonObject();
            String token = env.has("token") && !env.get("token").isJsonNull() ? env.get("token").getAsString() : "";
            Msg req = Wire.decode(env.getAsJsonObject("msg"));
            JsonObject out = new JsonObject();
            Msg reply = answer(token, req, out);
            ClassroomApi.attach(this, out.has("token") ? out.get("token").getAsString() : token, out);
            if (out.has("token")) {
                // What still waited for the session the client came with (e.g. its kick-out).
                PushApi.attach(this, token, out);
            }
            PushApi.attach(this, out.has("token") ? out.get("token").getAsString() : token, out);
            out.add("msg", Wire.encode(reply));
            send(ex, 200, "application/json; charset=utf-8", out.toString());
        } catch (RuntimeException e) {
            log("bad EzNet envelope: " + e);
            send(ex, 400, "text/plain; charset=utf-8", "bad request");
        }
    }

    private void servePath(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        PathHandler h = paths.get(path);
        if (h == null) {
            log("no handler for path " + path);
            send(ex, 404, "text/plain; charset=utf-8", "");
            return;
        }
        String body = readBody(ex);
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseParams(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseParams(body, params);
        }
        HttpCall call = new HttpCall(this, ex.getRequestMethod(), path, params, body);
        String answer;
        try {
            answer = h.handle(call);
        } catch (Exception e) {
            log(path + " failed: " + e);
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "");
            return;
        }
        if (answer == null) {
            send(ex, 404, "text/plain; charset=utf-8", "");
        } else if (call.bytes != null) {
            ex.getResponseHeaders().set("Content-Type", call.contentType);
            ex.sendResponseHeaders(call.status, call.bytes.length == 0 ? -1 : call.bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(call.bytes);
            out.close();
        } else {
            send(ex, call.status, call.contentType, answer);
        }
    }

    private static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(k, v);
            }
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static void log(String s) {
        System.err.println("[backend] " + s);
    }

    /** Start command: java com.ez08.server.Backend [port] (default 8765); runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        int bound = new Backend().start(port);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + bound);
    }
}
