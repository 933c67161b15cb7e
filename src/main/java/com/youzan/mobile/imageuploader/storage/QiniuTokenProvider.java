/*
 * Obtains an upload token from one of two HTTP endpoints and caches each result in its own JSON
 * file. fetchTokenByKdt signs its request through ApiSigner with the client id and secret.
 * fetchTokenByAccessToken sends the access token directly. Both methods check their cache first,
 * then post a form, read one field of the "response" object and write the result back. A cached
 * entry is reused only while its age is within the configured duration and its stored identifier
 * matches the current one; stale or mismatched entries are deleted. I/O failures are swallowed and
 * yield null.
 */
package com.youzan.mobile.imageuploader.storage;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.mobile.imageuploader.HttpClientManager;
import com.youzan.mobile.imageuploader.UploadConfig;
import com.youzan.mobile.imageuploader.UploadUtils;
import com.youzan.mobile.imageuploader.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * QiniuTokenProvider
 * Backend provide token
 */

public final class QiniuTokenProvider {

    /**
     * Supplies the kdt id, client credentials, access token, cache duration and context that the
     * requests and cache paths use.
     */
    private UploadConfig config;

    public QiniuTokenProvider(UploadConfig config) {
        // A null config is rejected here because every method dereferences it.
        if (config == null) {
            throw new IllegalArgumentException("config must not null");
        }
        this.config = config;
    }

    /**
     * 根据kdt_id获取token
     *
     * @return raw token for upload
     */
    public String fetchTokenByKdt() {
        String kdtId = config.getKdtId();
        // A cached token that is still fresh for this same kdt id skips the network request
        // entirely.
        String token = loadCache(kdtId);
        if (token != null) {
            return token;
        }

        // 请求token
        Response response = null;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("kdt_id", kdtId);
            params.put("env", "online");
            RequestParams requestParams = new RequestParams();
            // Signing adds the common fields and an MD5 sign. A parameter named like a common
            // field makes signParams throw, and the catch below turns that into a null result.
            requestParams.putAll(ApiSigner.signParams("kdtpartner.account.team.uploadtoken.get", params,
                    config.getClientId(), config.getClientSecret()));
            String url = "https://open.api.example/api/entry";
            response = post(url, requestParams);
            token = parseResponseField(response, "token");
            // The token is cached even when the field was absent and the token is null; loadCache
            // later treats a null token as a miss and deletes the file.
            saveCache(kdtId, token);
            return token;
        } catch (Exception e) {
            // ignore
        } finally {
            // The body is closed on every path, including after parseResponseField has already
            // consumed it.
            if (response != null) {
                UploadUtils.closeQuietly(response.body());
            }
        }
        // Any failure, whether from signing, the network or JSON parsing, ends here with null.
        return null;
    }

    /**
     * 根据access token获取token
     *
     * @return raw token for upload
     */
    public String fetchTokenByAccessToken() {
        String accessToken = config.getAccessToken();
        // Uses the separate public cache file, matched on the access token rather than the kdt id.
        String token = loadAccessTokenCache(accessToken);
        if (token != null) {
            return token;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("access_token", accessToken);
        requestParams.put("scope_id", "0");
        Response response = null;
        try {
            //request upload token
            String url = "https://gateway.api.example/gw/oauthentry/kdt.utility.qiniu.uploadtoken/1.0.0/generate";
            response = post(url, requestParams);
            // This endpoint returns the token under "upload_token" instead of "token".
            token = parseResponseField(response, "upload_token");
            saveAccessTokenCache(accessToken, token);
        } catch (IOException e) {
            // Only I/O errors are caught here; a malformed JSON body raises an unchecked exception
            // out of this method.
            UploadUtils.logDebug("request upload token failed.");
        } finally {
            if (response != null) {
                ResponseBody body = response.body();
                UploadUtils.closeQuietly(body);
            }
        }
        // Returns null when the request failed or the field was missing.
        return token;
    }

    /**
     * Returns the named field of the top-level "response" object only for HTTP 200. Any other
     * code, a missing "response" object, or a missing or JSON-null field gives null. Reading the
     * body consumes it, so this is called at most once per response.
     */
    private String parseResponseField(Response response, String field) throws IOException {
        String token = null;
        if (response != null && response.code() == 200) {
            JsonObject o = new JsonParser().parse(response.body().string()).getAsJsonObject();
            if (o.has("response")) {
                JsonObject t = o.get("response").getAsJsonObject();
                if (t.has(field) && !t.get(field).isJsonNull()) {
                    token = t.get(field).getAsString();
                }
            }
        }
        return token;
    }

    private Response post(String url, final RequestParams params) throws IOException {
        FormBody.Builder builder = new FormBody.Builder();
        // Every parameter value is sent through toString as a plain form field.
        params.forEach(new RequestParams.Visitor() {
            @Override
            public void visit(String name, Object value) {
                builder.add(name, value.toString());
            }
        });
        FormBody formBody = builder.build();
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(formBody);
        return httpClient().newCall(requestBuilder.build()).execute();
    }

    private OkHttpClient httpClient() {
        // The OkHttp client is looked up from HttpClientManager for this config on each request.
        return HttpClientManager.getInstance().getClient(config);
    }

    /**
     * clear cache
     */
    public void clearCache(boolean needKdtId) {
        // needKdtId true selects the private (kdt) cache file and false the public (access token)
        // file; a failure to build the path is only printed.
        File cacheFile;
        try {
            cacheFile = cacheFile(needKdtId);
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveCache(String kdtId, String token) {
        // The write time is stored so a later load can compare the entry's age against the
        // configured duration.
        long timestamp = System.currentTimeMillis();
        JsonObject j = new JsonObject();
        j.addProperty("timestamp", timestamp);
        j.addProperty("token", token);
        // Storing kdt_id lets a later read reject a token cached for a different kdt id.
        j.addProperty("kdt_id", kdtId);
        BufferedSink sink = null;
        try {
            File cacheFile = cacheFile(true);
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            // Okio.sink overwrites the file, so only the latest entry is kept.
            sink = Okio.buffer(Okio.sink(cacheFile));
            sink.writeUtf8(j.toString());
        } catch (IOException e) {
            UploadUtils.logDebug("QiniuTokenTask", "write private token cache file error.");
        } finally {
            UploadUtils.closeQuietly(sink);
        }
    }

    private String loadCache(String kdtId) {
        try {
            File cacheFile = cacheFile(true);
            // A duration of zero or less disables reuse, but the file is left in place.
            if (!cacheFile.exists() || config.getTokenCacheDuration() <= 0L) {
                return null;
            }
            BufferedSource source = Okio.buffer(Okio.source(cacheFile));
            String cache;
            try {
                cache = source.readUtf8();
            } finally {
                UploadUtils.closeQuietly(source);
            }
            JsonObject json = new JsonParser().parse(cache).getAsJsonObject();
            long timestamp = json.get("timestamp").getAsLong();
            String cacheKdtId = json.get("kdt_id").getAsString();
            // use the cached token only while it is fresh and belongs to the same shop
            if (System.currentTimeMillis() - timestamp <= config.getTokenCacheDuration()
                    && cacheKdtId.equals(kdtId)
                    && !json.get("token").isJsonNull()) {
                String token = json.get("token").getAsString();
                return token;
            } else {
                // Expired entries, entries for another kdt id and null-token entries are deleted,
                // so the next call goes to the network.
                cacheFile.delete();
            }
        } catch (IOException e) {
            // A read error is only logged; the file is kept and the caller requests a new token.
            UploadUtils.logDebug("QiniuTokenTask", "read private token cache file error.");
        } catch (RuntimeException e) {
            // Malformed JSON or a missing field surfaces as a runtime exception, and the
            // unreadable file is removed so it cannot break later calls.
            UploadUtils.logDebug("QiniuTokenTask", "read private token cache file error.");
            clearCache(true);
        }
        return null;
    }

    private void saveAccessTokenCache(String accessToken, String token) {
        long timestamp = System.currentTimeMillis();
        JsonObject j = new JsonObject();
        j.addProperty("timestamp", timestamp);
        j.addProperty("token", token);
        j.addProperty("access_token", accessToken);
        BufferedSink sink = null;
        try {
            File cacheFile = cacheFile(false);
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            sink = Okio.buffer(Okio.sink(cacheFile));
            sink.writeUtf8(j.toString());
        } catch (IOException e) {
            UploadUtils.logDebug("QiniuTokenTask", "write private token cache file error.");
        } finally {
            UploadUtils.closeQuietly(sink);
        }
    }

    private String loadAccessTokenCache(String accessToken) {
        try {
            File cacheFile = cacheFile(false);
            if (!cacheFile.exists() || config.getTokenCacheDuration() <= 0L) {
                return null;
            }
            BufferedSource source = Okio.buffer(Okio.source(cacheFile));
            String cache;
            try {
                cache = source.readUtf8();
            } finally {
                UploadUtils.closeQuietly(source);
            }
            JsonObject json = new JsonParser().parse(cache).getAsJsonObject();
            long timestamp = json.get("timestamp").getAsLong();
            // An entry without a usable access_token cannot be matched, so it is discarded.
            if (!json.has("access_token") || json.get("access_token").isJsonNull()) {
                cacheFile.delete();
                return null;
            }
            String cacheAccessToken = json.get("access_token").getAsString();
            // With a duration of 3,600,000 ms, an entry written exactly 3,600,000 ms ago is still
            // used, and one written 3,600,001 ms ago is stale and deleted.
            if (System.currentTimeMillis() - timestamp <= config.getTokenCacheDuration()
                    && cacheAccessToken.equals(accessToken)) {
                if (!json.get("token").isJsonNull()) {
                    String token = json.get("token").getAsString();
                    return token;
                } else {
                    cacheFile.delete();
                }
            } else {
                cacheFile.delete();
            }
        } catch (IOException e) {
            UploadUtils.logDebug("QiniuTokenTask", "read private token cache file error.");
        } catch (RuntimeException e) {
            UploadUtils.logDebug("QiniuTokenTask", "read private token cache file error.");
            clearCache(false);
        }
        return null;
    }

    /**
     * kdt true maps to private_token_cache.json and false to public_token_cache.json. Both sit in
     * the cache directory built by UploadUtils, which is created when absent.
     */
    private File cacheFile(boolean kdt) throws IOException {
        String cacheDirPath = UploadUtils.buildUploadPath("qiniu_token_cache",
                config.getContext());
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File file;
        if (kdt) {
            file = new File(cacheDirPath
                    + File.separator + "private_token_cache.json");
        } else {
            file = new File(cacheDirPath
                    + File.separator + "public_token_cache.json");
        }
        return file;
    }
}
