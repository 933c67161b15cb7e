/*
 * Rewrites outgoing OkHttp requests to carry this app's own User-Agent, and signs requests whose
 * path has an "entry" segment. For a form-encoded POST, the fields are decoded and passed with a
 * dotted method path from buildPath to UrlSigner.extractParams, and the returned extra parameters
 * are signed into the query string. For a GET, the query parameters other than app_id are signed
 * with that path. A GET whose query already has a non-empty sign is sent untouched, and every
 * other request only gets its User-Agent header replaced.
 */
package com.dornevik.mars.medium.http;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.dornevik.mars.medium.util.PackageUtils;
import com.dornevik.mars.medium.util.StringUtil;
import com.youzan.mobile.zandeviceinfo.DeviceInfo;
import com.youzan.mobile.zanlog.ZanLog;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

    private Context context;

    public UserAgentInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The method is lowercased, so "POST" matches; a POST whose body is not a FormBody falls
        // through to the plain User-Agent rewrite at the end.
        if (request.url().encodedPathSegments().contains("entry")
                && request.method().toLowerCase().equals("post")
                && request.body() instanceof FormBody) {
            String signPath = buildPath(request.url().encodedPathSegments());
            HashMap<String, String> params = new HashMap<>();
            // Starts empty so that, if decoding or extraction throws before it is reassigned, an
            // empty map still reaches UrlSigner.sign.
            HashMap<String, String> optionalParams = new HashMap<>();
            try {
                FormBody formBody = (FormBody) request.body();
                for (int i = 0, size = formBody.size(); i < size; i++) {
                    // URLDecoder reverses the form encoding, e.g. "a%20b" or "a+b" becomes "a b",
                    // so the signer sees plain values.
                    params.put(URLDecoder.decode(formBody.encodedName(i)),
                            URLDecoder.decode(formBody.encodedValue(i)));
                }
                optionalParams = UrlSigner.extractParams(signPath, params);
                if (optionalParams != null) {
                    // Removes from the extracted map every key already present as a form field, so
                    // only parameters that are not form fields are signed into the query.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        String key = entry.getKey();
                        if (params.containsKey(key)) {
                            optionalParams.remove(key);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // encodedQuery replaces the whole existing query, so any query parameters already on
            // the POST URL are not kept.
            HttpUrl url = request.url().newBuilder()
                    .encodedQuery(UrlSigner.sign(optionalParams))
                    .build();
            Request newRequest = request.newBuilder()
                    .url(url)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", userAgent())
                    .build();
            return chain.proceed(newRequest);
        }
        if (request.url().encodedPathSegments().contains("entry")
                && request.method().toLowerCase().equals("get")) {
            String signPath = buildPath(request.url().encodedPathSegments());
            HashMap<String, String> params = new HashMap<>();
            try {
                Uri uri = Uri.parse(request.url().toString());
                // A URL already carrying a non-empty sign parameter is forwarded as is, without
                // the User-Agent rewrite.
                if (StringUtil.isAllNotEmpty(new CharSequence[]{uri.getQueryParameter("sign")})) {
                    return chain.proceed(request);
                } else {
                    Set<String> queryParameterNames = uri.getQueryParameterNames();
                    if (queryParameterNames != null) {
                        for (String name : queryParameterNames) {
                            // app_id is left out of the map handed to the signer.
                            if (StringUtil.isEqual(name, "app_id")) {
                                continue;
                            }
                            params.put(name, uri.getQueryParameter(name));
                        }
                    }
                }
            } catch (Exception e) {
                // If parsing fails part way, signing still goes ahead with whatever parameters
                // were collected so far.
                e.printStackTrace();
            }
            // Unlike the POST branch, the method path is passed to the signer here, and the result
            // again replaces the original query string entirely.
            HttpUrl url = request.url().newBuilder()
                    .encodedQuery(UrlSigner.sign(signPath, params))
                    .build();
            Request newRequest = request.newBuilder()
                    .url(url)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", userAgent())
                    .build();
            return chain.proceed(newRequest);
        }

        // Requests outside both signing branches only have the User-Agent header swapped.
        return chain.proceed(request.newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", userAgent())
                .build());
    }

    /**
     * Joins the kept path segments with dots, skipping gw, entry, oauth, oauthentry and any
     * segment holding both a dot and a digit; e.g. segments gw, entry, shop, item, get, 1.0.0 give
     * "shop.item.get", and null or empty input gives "".
     */
    private String buildPath(List<String> paths) {
        StringBuilder builder = new StringBuilder();
        if (paths != null) {
            for (String s : paths) {
                if (!StringUtil.isEqual(s, "gw")
                        && !StringUtil.isEqual(s, "entry")
                        && !StringUtil.isEqual(s, "oauth")
                        && !StringUtil.isEqual(s, "oauthentry")
                        && !(s.contains(".") && s.matches(".*\\d+.*"))) {
                    // The separator goes before every kept segment except the first, so there is
                    // never a leading or trailing dot.
                    if (builder.length() > 0) {
                        builder.append(".");
                    }
                    builder.append(s);
                }
            }
        }
        return builder.toString();
    }


    /**
     * Builds "mars/<versionName>(<brand>;<model>;Android <osVersion>)", and falls back to
     * "(mars/<versionName>)(Android;)" when building it throws.
     */
    private String userAgent() {
        String userAgent;
        try {
            userAgent = String.format("%s/%s(%s;%s;%s)", "mars", PackageUtils.getVersionName(),
                    Build.BRAND, Build.MODEL, "Android " + DeviceInfo.getOsVersion());
        } catch (Exception e) {
            ZanLog.verbose(UserAgentInterceptor.class.getSimpleName(), e.getMessage());
            userAgent = String.format("(%s/%s)(%s;)", "mars", PackageUtils.getVersionName(), "Android");
        }
        // Header values must be printable ASCII; escape everything else
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c > 31 && c < 127) {
                stringBuffer.append(c);
            } else {
                stringBuffer.append(String.format("\\u%04x", (int) c));
            }
        }
        return stringBuffer.toString();
    }
}
