/*
 * STAND-IN, not part of the SDK: one small backend for runs and tests on this machine, in place of the
 * real account server, XG server and data collector (game servers are not rebuilt). It computes its
 * answers from the requests, keeps its state in memory and listens on 127.0.0.1 only.
 * Start it with StandInServer.start(port) in-process, or as a main: StandInServer [port].
 */
package com.syverio.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class StandInServer {
    /** The port the shipped sdk_config.properties points at. */
    public static final int DEFAULT_PORT = 18480;

    private static final Map<Integer, StandInServer> RUNNING = new HashMap<>();

    /** One request as the endpoints see it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final String body;
        public final Map<String, String> headers = new HashMap<>();

        Request(HttpExchange ex, String body) {
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getPath();
            this.body = body;
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** An endpoint: returns the response body (JSON text). */
    public interface Endpoint {
        String handle(Request request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<String> adjustRequests = new ArrayList<>();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::dispatch);
        CollectorEndpoints.register(this);
        XgEndpoints.register(this);
        AccountEndpoints.register(this);
        // Adjust's SDK is pointed here in tests and runs (AdjustFactory.setBaseUrl): keep what it sends
        route("/adjust/", request -> {
            synchronized (adjustRequests) {
                adjustRequests.add(request.path + "?" + request.body);
            }
            return "{}";
        });
        route("/adjust-requests", request -> {
            synchronized (adjustRequests) {
                return new JSONArray(adjustRequests).toString();
            }
        });
        server.start();
    }

    /** Starts the server on this port, or returns the one already running there. */
    public static synchronized StandInServer start(int port) throws IOException {
        StandInServer running = RUNNING.get(port);
        if (running == null) {
            running = new StandInServer(port);
            RUNNING.put(port, running);
        }
        return running;
    }

    public static StandInServer start() throws IOException {
        return start(DEFAULT_PORT);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Registers an endpoint for an exact path, or for every path under it when it ends with "/". */
    public void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private Endpoint find(String path) {
        Endpoint endpoint = endpoints.get(path);
        for (String prefix = path; endpoint == null && prefix.lastIndexOf('/') > 0; ) {
            prefix = prefix.substring(0, prefix.lastIndexOf('/'));
            endpoint = endpoints.get(prefix + "/");
        }
        return endpoint;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            body = buf.toString(StandardCharsets.UTF_8);
        }
        Endpoint endpoint = find(ex.getRequestURI().getPath());
        int status = 200;
        String answer;
        if (endpoint == null) {
            status = 404;
            answer = "{\"code\":404,\"msg\":\"no such endpoint\"}";
        } else {
            try {
                answer = endpoint.handle(new Request(ex, body));
            } catch (Exception e) {
                status = 500;
                answer = "{\"code\":500,\"msg\":\"" + e + "\"}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + port);
    }
}
