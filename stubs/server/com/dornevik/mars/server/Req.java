// The app's stand-in server (not the real service): one request as the app sent it, parsed.
package com.dornevik.mars.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Method, intended host, path, query, form/JSON/multipart body. The intended host is the one the
 * app meant: header X-Mars-Host (HostOverride) or X-Original-Host (ZanRemote), else Host.
 */
public final class Req {

    static final String[] GATEWAY_PREFIXES = {"/gw/entry/", "/gw/oauthentry/", "/api/entry/", "/api/oauthentry/"};

    final String method;
    final String host;
    final String path;
    final String rawQuery;
    final Map<String, List<String>> query;
    final Map<String, List<String>> form;
    final Map<String, byte[]> files;
    final JsonElement json;
    final Map<String, List<String>> headers;
    final byte[] body;
    final Map<String, String> pathVars = new LinkedHashMap<>();
    /** The signed-in user the request acts for (access_token, or a known account_id), null for guests. */
    Long userId;

    Req(String method, String host, String path, String rawQuery, Map<String, List<String>> headers, byte[] body) {
        this.method = method.toUpperCase(Locale.ROOT);
        this.host = host;
        this.path = path;
        this.rawQuery = rawQuery;
        this.headers = headers;
        this.body = body == null ? new byte[0] : body;
        this.query = parseUrlEncoded(rawQuery);
        String type = header("Content-Type");
        type = type == null ? "" : type.toLowerCase(Locale.ROOT);
        Map<String, List<String>> formParams = new LinkedHashMap<>();
        Map<String, byte[]> fileParts = new LinkedHashMap<>();
        JsonElement parsedJson = null;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            formParams = parseUrlEncoded(new String(this.body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            Multipart.parse(type, header("Content-Type"), this.body, formParams, fileParts);
        } else if (type.contains("json") && this.body.length > 0) {
            try {
                parsedJson = new JsonParser().parse(new String(this.body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                parsedJson = null;
            }
        } else if (this.body.length > 0 && "POST".equals(this.method)) {
            // HttpURLConnection posts (the updater) send no content type: read the body as a form.
            String text = new String(this.body, StandardCharsets.UTF_8);
            if (text.contains("=")) {
                formParams = parseUrlEncoded(text);
            }
        }
        this.form = formParams;
        this.files = fileParts;
        this.json = parsedJson;
    }

    static Map<String, List<String>> parseUrlEncoded(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> values = out.get(k);
            if (values == null) {
                values = new ArrayList<>();
                out.put(k, values);
            }
            values.add(v);
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    public String method() {
        return method;
    }

    public String host() {
        return host;
    }

    public String path() {
        return path;
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** First value of a query, form, multipart text or top-level JSON member, else null. */
    public String param(String name) {
        List<String> values = params(name);
        return values.isEmpty() ? null : values.get(0);
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    public List<String> params(String name) {
        List<String> values = new ArrayList<>();
        if (query.containsKey(name)) {
            values.addAll(query.get(name));
        }
        if (form.containsKey(name)) {
            values.addAll(form.get(name));
        }
        if (json != null && json.isJsonObject() && json.getAsJsonObject().has(name)) {
            String s = Json.str(json.getAsJsonObject(), name);
            if (s != null) {
                values.add(s);
            }
        }
        return values.isEmpty() ? Collections.<String>emptyList() : values;
    }

    public boolean has(String name) {
        String v = param(name);
        return v != null && !v.isEmpty();
    }

    public long longParam(String name, long def) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int intParam(String name, int def) {
        return (int) longParam(name, def);
    }

    /** A JSON-valued parameter (e.g. goods_params), parsed; null when absent or not JSON. */
    public JsonObject jsonParam(String name) {
        String v = param(name);
        if (v == null) {
            return null;
        }
        try {
            JsonElement e = new JsonParser().parse(v);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    public Map<String, byte[]> files() {
        return files;
    }

    public JsonElement json() {
        return json;
    }

    public String pathVar(String name) {
        return pathVars.get(name);
    }

    /** "service/version/method" for a gateway path (/gw/entry/..., /api/oauthentry/...), else null. */
    public String api() {
        for (String prefix : GATEWAY_PREFIXES) {
            if (path.startsWith(prefix)) {
                String rest = path.substring(prefix.length());
                while (rest.endsWith("/")) {
                    rest = rest.substring(0, rest.length() - 1);
                }
                return rest.split("/").length == 3 ? rest : null;
            }
        }
        return null;
    }

    /** True on the logged-in gateway (…/oauthentry/…), whose calls must carry a valid access_token. */
    public boolean oauth() {
        return path.contains("/oauthentry/");
    }

    public Long userId() {
        return userId;
    }

    public String line() {
        return method + " " + host + path + (rawQuery == null || rawQuery.isEmpty() ? "" : "?" + rawQuery);
    }

    @Override
    public String toString() {
        return line();
    }
}
