// The app's stand-in server (not the real service): dispatch on (intended host, path) and gateway API name.
package com.dornevik.mars.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Two tables: host routes (host + path template with {var} segments; host "*" = any) tried first,
 * then gateway APIs ("service/version/method", on any gateway host and entry). Calls on the
 * logged-in gateway (oauthentry) need an access_token the server issued, else error 40009.
 * Handler areas add their entries with {@link #on} and {@link #gateway}.
 */
public final class Router {

    public static final int TOKEN_INVALID = 40009;

    private final Map<String, Handler> gateway = new LinkedHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final State state;

    Router(State state) {
        this.state = state;
    }

    private static final class Route {
        final String host;
        final String[] segments;
        final Handler handler;

        Route(String host, String template, Handler handler) {
            this.host = host;
            this.segments = split(template);
            this.handler = handler;
        }

        boolean matches(Req req) {
            if (!"*".equals(host) && !host.equalsIgnoreCase(req.host)) {
                return false;
            }
            String[] parts = split(req.path);
            if (parts.length != segments.length) {
                return false;
            }
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    vars.put(s.substring(1, s.length() - 1), parts[i]);
                } else if (!s.equals(parts[i])) {
                    return false;
                }
            }
            req.pathVars.clear();
            req.pathVars.putAll(vars);
            return true;
        }
    }

    private static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    /** A gateway API, e.g. "kdt.user/1.0.0/getuserbyid". A later entry for the same API replaces it. */
    public void gateway(String api, Handler handler) {
        gateway.put(api, handler);
    }

    /** A host route, e.g. on("account.store.example", "/native-app/api/auth/{type}/native/by-code.json", h). */
    public void on(String host, String pathTemplate, Handler handler) {
        routes.add(new Route(host, pathTemplate, handler));
    }

    public boolean knows(String api) {
        return gateway.containsKey(api);
    }

    Reply dispatch(Req req) throws Exception {
        state.logRequest(req.line());
        for (Route route : routes) {
            if (route.matches(req)) {
                req.userId = identify(req);
                return route.handler.handle(req);
            }
        }
        String api = req.api();
        Handler handler = api == null ? null : gateway.get(api);
        if (handler != null) {
            String token = req.param("access_token");
            if (req.oauth() && state.userOfToken(token) == null) {
                return Reply.gatewayError(TOKEN_INVALID, token == null || token.isEmpty()
                        ? "access_token 缺失" : "access_token 无效或已过期");
            }
            req.userId = identify(req);
            return handler.handle(req);
        }
        System.err.println("[stand-in server] no answer for " + req.line());
        JsonObject error = Json.obj("code", 404, "msg", "stand-in server has no answer for " + req.method + " " + req.host + req.path);
        JsonObject root = new JsonObject();
        root.add("error_response", error);
        return Reply.json(404, root);
    }

    /** The user of the access_token, else of a known account_id / admin_id, else null (guest). */
    private Long identify(Req req) {
        Long user = state.userOfToken(req.param("access_token"));
        if (user != null) {
            return user;
        }
        for (String key : new String[]{"account_id", "admin_id"}) {
            long id = req.longParam(key, 0);
            if (id > 0 && state.user(id) != null) {
                return id;
            }
        }
        return null;
    }
}
