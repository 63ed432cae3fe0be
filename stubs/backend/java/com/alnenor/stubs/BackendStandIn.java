/*
 * Stand-in for the food-delivery service's server, used by the tests and the start run.
 * It serves the app's REST calls (form fields in, JSON out, under /mobile/...) with the JDK's
 * HTTP server and its socket.io namespace /chat with netty-socketio, both on free loopback
 * ports, from an in-memory state seeded from /backend-seed.json on the classpath.
 */
package com.alnenor.stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The backend stand-in. {@link #start()} seeds the state and starts both servers; point the app
 * at {@link #serverUrl()} (system property server.url) and {@link #socketUrl()} (socket.url).
 * The state is one JSONObject, shaped like the seed file; every request holds its lock, so a test
 * that changes {@link #data()} should synchronize on it too.
 */
public final class BackendStandIn {

    private static final String LOGOUT_EVENT = "r2e_rest_logout";

    private final JSONObject state;
    private final Endpoints endpoints;
    private HttpServer http;
    private SocketIOServer socket;
    private SocketIONamespace chat;
    private int socketPort;

    private BackendStandIn(JSONObject state) {
        this.state = state;
        this.endpoints = new Endpoints(state);
    }

    /** Seeds from /backend-seed.json and starts HTTP and socket.io on free 127.0.0.1 ports. */
    public static BackendStandIn start() throws Exception {
        BackendStandIn backend = new BackendStandIn(seed());
        backend.startHttp();
        try {
            backend.startSocket();
        } catch (Exception e) {
            backend.http.stop(0);
            throw e;
        }
        return backend;
    }

    /** "http://127.0.0.1:PORT", the value for server.url. */
    public String serverUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/chat", the value for socket.url. */
    public String socketUrl() {
        return "http://127.0.0.1:" + socketPort + "/chat";
    }

    public void stop() {
        http.stop(0);
        socket.stop();
    }

    /** The OTP last "mailed" by forgotpass/mailcheck to this email, or null if none. */
    public String lastOtp(String email) {
        synchronized (state) {
            try {
                JSONObject mail = endpoints.lastMail(email);
                return mail == null ? null : mail.getString("otp");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The service's admin deactivates a restaurant: it is marked inactive (login is refused from
     * now on) and r2e_rest_logout {"action":"r2e_rest_logout","message":message} goes to its room.
     */
    public void deactivate(String restaurantId, String message) {
        synchronized (state) {
            try {
                if (!endpoints.deactivate(restaurantId, message)) {
                    throw new IllegalArgumentException("No restaurant " + restaurantId);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        chat.getRoomOperations(restaurantId).sendEvent(LOGOUT_EVENT, logoutPayload(message));
    }

    /** The live state (the seed file's shape). */
    public JSONObject data() {
        return state;
    }

    // ---------------------------------------------------------------- seed

    private static JSONObject seed() throws IOException, JSONException {
        InputStream in = BackendStandIn.class.getResourceAsStream("/backend-seed.json");
        if (in == null) {
            throw new IOException("/backend-seed.json is not on the classpath");
        }
        try {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void startHttp() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = new HashMap<>();
            readForm(exchange.getRequestURI().getRawQuery(), form);
            readForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
            String answer = null;
            if (path.startsWith("/mobile/")) {
                synchronized (state) {
                    JSONObject json = endpoints.call(path.substring("/mobile/".length()), form);
                    answer = json == null ? null : json.toString();
                }
            }
            if (answer == null) {
                reply(exchange, 404, "text/plain; charset=utf-8", "No endpoint " + path);
            } else {
                reply(exchange, 200, "application/json; charset=utf-8", answer);
            }
        } catch (Exception e) {
            // A bug in the stand-in, not an answer of the service.
            reply(exchange, 500, "text/plain; charset=utf-8", "Stand-in failure: " + e);
        }
    }

    private static void readForm(String encoded, Map<String, String> form) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- socket.io

    private void startSocket() throws IOException {
        // netty-socketio does not report the port it bound, so a free one is picked first; the
        // pick is retried in the rare case another process takes it in between.
        for (int attempt = 1; ; attempt++) {
            socketPort = freePort();
            Configuration config = new Configuration();
            config.setHostname("127.0.0.1");
            config.setPort(socketPort);
            config.setBossThreads(1);
            config.setWorkerThreads(2);
            socket = new SocketIOServer(config);
            chat = socket.addNamespace("/chat");
            chat.addEventListener("join network", Map.class, (client, data, ack) -> {
                Object user = data.get("user");
                if (user != null) {
                    client.joinRoom(user.toString());
                }
            });
            // Home reports {"from": id, "type": "restaurant"} on every resume; a restaurant that
            // was deactivated while it was away is told to log out.
            chat.addEventListener("r2e_check_inactive_status", Map.class, (client, data, ack) -> {
                String message;
                synchronized (state) {
                    message = endpoints.inactiveMessage(String.valueOf(data.get("from")));
                }
                if (message != null) {
                    client.sendEvent(LOGOUT_EVENT, logoutPayload(message));
                }
            });
            try {
                socket.start();
                return;
            } catch (RuntimeException e) {
                socket.stop();
                if (attempt == 3) {
                    throw e;
                }
            }
        }
    }

    private static int freePort() throws IOException {
        ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        try {
            return probe.getLocalPort();
        } finally {
            probe.close();
        }
    }

    /** Sent as a Map: netty-socketio writes event data with Jackson. */
    private static Map<String, Object> logoutPayload(String message) {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("action", LOGOUT_EVENT);
        payload.put("message", message);
        return payload;
    }
}
