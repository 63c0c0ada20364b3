package com.valdanix.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * The stand-in for the app's back-end: a small HTTP server on the loopback address. Every answer is the
 * envelope the app's HTTP layer reads: {"result":0,"msg":"","data":…}, a refusal another result and a msg,
 * an unknown or expired token 1010; a path it doesn't know answers HTTP 404. Records live in memory ({@link Store}),
 * seeded from stubs/server/data.
 */
public class StubServer {
    /** The areas' endpoint classes, each registered when it is there. */
    private static final String[] AREAS = {"CoreEndpoints", "AccountEndpoints", "WorkOrderEndpoints",
            "DailyWorkEndpoints", "ResidentEndpoints", "PeEndpoints", "BinPointEndpoints", "StartEndpoints"};

    private final Gson mGson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Handler> mHandlers = new HashMap<>();
    private final Map<String, byte[]> mRaw = new HashMap<>();
    private final Set<String> mPublic = new HashSet<>();
    private final Store mStore;
    private HttpServer mServer;

    public StubServer(File dataDir) {
        mStore = new Store(dataDir);
        for (String area : AREAS) {
            try {
                Class<?> type = Class.forName(StubServer.class.getPackage().getName() + "." + area);
                ((Endpoints) type.getDeclaredConstructor().newInstance()).register(this);
            } catch (ClassNotFoundException absent) {
                // that area has no endpoints yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(area, e);
            }
        }
    }

    /** Listens on the loopback address; port 0 takes a free one. */
    public StubServer start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::serve);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return mStore;
    }

    /** An endpoint that needs a signed-in caller: without a valid token it answers 1010. */
    public void on(String path, Handler handler) {
        mHandlers.put(path, handler);
    }

    /** An endpoint that answers without a token (sign-in, version check, start-up sync). */
    public void onPublic(String path, Handler handler) {
        mHandlers.put(path, handler);
        mPublic.add(path);
    }

    /** A path that serves raw bytes (a file), with no envelope. */
    public void serveFile(String path, byte[] content) {
        mRaw.put(path, content);
    }

    /** Signs an account in: a new token, kept in the table "tokens". */
    public String issueToken(JsonObject account) {
        String token = "tk-" + mStore.nextId() + "-" + Long.toHexString(System.nanoTime());
        JsonObject row = new JsonObject();
        row.addProperty("token", token);
        row.addProperty("loginId", account.get("loginId").getAsString());
        mStore.table("tokens").add(row);
        return token;
    }

    JsonObject accountOfToken(String token) {
        if (token == null) {
            return null;
        }
        JsonObject row = mStore.first("tokens", "token", token);
        return row == null ? null : mStore.first("accounts", "loginId", row.get("loginId").getAsString());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = mRaw.get(path);
        if (raw == null && exchange.getRequestURI().getRawQuery() != null) {
            raw = mRaw.get(path + "?" + exchange.getRequestURI().getRawQuery());
        }
        if (raw != null) {
            send(exchange, raw, "application/octet-stream");
            return;
        }
        Handler handler = mHandlers.get(path);
        if (handler == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JsonObject envelope = new JsonObject();
        try {
            Request request = new Request(this, exchange);
            if (!mPublic.contains(path)) {
                request.user();
            }
            Object data;
            synchronized (mStore) {
                data = handler.handle(request);
            }
            envelope.addProperty("result", 0);
            envelope.addProperty("msg", "");
            envelope.add("data", mGson.toJsonTree(data));
        } catch (Refusal refusal) {
            envelope.addProperty("result", refusal.code);
            envelope.addProperty("msg", refusal.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            envelope.addProperty("result", 500);
            envelope.addProperty("msg", "服务器错误：" + e);
        }
        send(exchange, mGson.toJson(envelope).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the stand-in alone: arguments [port] [data folder]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18980;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer server = new StubServer(data).start(port);
        System.out.println("stand-in server listening on " + server.baseUrl());
    }
}
