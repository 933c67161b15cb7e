// The app's stand-in server (not the real service): answers the app's HTTP calls on this machine.
package com.dornevik.mars.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A local replacement of the app's servers. The app reaches it through the setting
 * com.youzan.mobile.remote.HostOverride (system property mars.server = {@link #baseUrl()}); the
 * host it meant comes in header X-Mars-Host (or X-Original-Host), path and query are the app's own.
 * Answers are built from the shipped data ({@link Data}) and from what the app sent before
 * ({@link State}); unknown (host, path) get a 404 JSON error and a line on stderr.
 * <pre>
 *   StandInServer server = StandInServer.start(0);
 *   System.setProperty("mars.server", server.baseUrl());
 *   ...
 *   server.stop();
 * </pre>
 * From a shell: java -cp &lt;test classes + gson&gt; com.dornevik.mars.server.StandInServer [port] [data folder] [IM port];
 * it also starts the stand-in IM server ({@link ImServer}, sharing this state) on the IM port (default port + 1).
 */
public final class StandInServer {

    public static final String HOST_HEADER = "X-Mars-Host";
    public static final String ORIGINAL_HOST_HEADER = "X-Original-Host";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Data data;
    private final State state;
    private final Router router;

    private StandInServer(HttpServer http, ExecutorService executor, Data data) {
        this.http = http;
        this.executor = executor;
        this.data = data;
        this.state = new State(data);
        this.router = new Router(state);
        new StartHandlers(data, state).register(router);
        new AccountHandlers(data, state).register(router);
        new UserHandlers(data, state).register(router);
        new ShoppingHandlers(data, state).register(router);
        new SearchHandlers(data, state).register(router);
        new GrouponHandlers(data, state).register(router);
        new ShareHandlers(data, state).register(router);
        new ImHandlers(data, state).register(router);
        new ContentHandlers(data, state).register(router);
        new LibraryHandlers(data, state).register(router);
        new FoundationHandlers(data, state).register(router);
        registerOwnRoutes();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the data folder found by {@link Data#locate()}. */
    public static StandInServer start(int port) throws IOException {
        return start(port, Data.locate());
    }

    public static StandInServer start(int port, File dataDir) throws IOException {
        Data data = new Data(dataDir);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        final StandInServer server = new StandInServer(http, executor, data);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.serve(exchange);
            }
        });
        http.start();
        return server;
    }

    /** e.g. http://127.0.0.1:18080 */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public State state() {
        return state;
    }

    public Data data() {
        return data;
    }

    /** For areas added later: router().gateway(api, handler) / router().on(host, path, handler). */
    public Router router() {
        return router;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        Req req = null;
        try {
            req = new Req(exchange.getRequestMethod(), intendedHost(exchange), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), readAll(exchange.getRequestBody()));
            reply = router.dispatch(req);
        } catch (Exception e) {
            System.err.println("[stand-in server] failed on " + (req == null ? exchange.getRequestURI() : req.line()) + ": " + e);
            e.printStackTrace();
            reply = Reply.json(500, Json.obj("code", 500, "msg", "stand-in server error: " + e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean noBody = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : (reply.body.length == 0 ? -1 : reply.body.length));
        if (!noBody && reply.body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        exchange.close();
    }

    private static boolean isLoopback(String host) {
        return host == null || host.isEmpty() || "127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host)
                || "::1".equals(host) || "[::1]".equals(host);
    }

    /** X-Original-Host / X-Mars-Host unless it names this machine, else the Host header, without port. */
    private static String intendedHost(HttpExchange exchange) {
        for (String header : new String[]{ORIGINAL_HOST_HEADER, HOST_HEADER}) {
            String value = exchange.getRequestHeaders().getFirst(header);
            if (!isLoopback(value)) {
                return value.toLowerCase(Locale.ROOT);
            }
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            return "127.0.0.1";
        }
        int colon = host.lastIndexOf(':');
        if (colon > 0 && !host.endsWith("]")) {
            host = host.substring(0, colon);
        }
        return host.toLowerCase(Locale.ROOT);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Its own routes, on the loopback host only: the SMS code last issued to a phone, the request log. */
    private void registerOwnRoutes() {
        for (String self : new String[]{"127.0.0.1", "localhost"}) {
            router.on(self, "/_stand-in/sms", new Handler() {
                @Override
                public Reply handle(Req req) {
                    String mobile = req.param("mobile");
                    String code = state.smsCode(mobile);
                    return Reply.json(code == null ? 404 : 200, Json.obj("mobile", mobile, "code", code));
                }
            });
            router.on(self, "/_stand-in/requests", new Handler() {
                @Override
                public Reply handle(Req req) {
                    JsonArray lines = new JsonArray();
                    for (String line : state.requests()) {
                        lines.add(line);
                    }
                    JsonObject o = new JsonObject();
                    o.add("requests", lines);
                    return Reply.json(o);
                }
            });
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StandInServer server = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("stand-in server at " + server.baseUrl() + " (data " + server.data().dir().getPath()
                + "); point the app at it with -Dmars.server=" + server.baseUrl());
        ImServer im = ImServer.start(args.length > 2 ? Integer.parseInt(args[2]) : (port == 0 ? 0 : port + 1), server);
        System.out.println("stand-in IM server at " + im.address() + "; point the app at it with -Dmars.im.server="
                + im.address() + " (WebSocket: -Dmars.im.ws=" + im.wsUrl() + ")");
        Thread.currentThread().join();
    }
}
