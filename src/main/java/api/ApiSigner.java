package api;

import android.net.Uri;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Signs an open API call: timestamp, sign_method and v are added to the call's fields and "sign" is
 * the MD5 of the secret, every key and value in key order, and the secret again.
 */
public final class ApiSigner {

    private ApiSigner() {
    }

    /** @return the URL with the signed fields as its query */
    public static String signUrl(String url, LinkedHashMap<String, String> params, String appId, String appSecret) {
        LinkedHashMap<String, String> signed = new LinkedHashMap<>(params);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        signed.put("app_id", appId);
        signed.put("timestamp", dateFormat.format(new Date()));
        signed.put("sign_method", "md5");
        signed.put("v", "1.0");
        signed.put("sign", sign(signed, appSecret));
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /** The gateway signature: MD5 (hex) of the secret, every non-null key and value in key order, and the secret. */
    public static String sign(Map<String, ?> params, String appSecret) {
        String secret = appSecret == null ? "" : appSecret;
        StringBuilder text = new StringBuilder(secret);
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            if (params.get(key) != null) {
                text.append(key).append(params.get(key));
            }
        }
        text.append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
