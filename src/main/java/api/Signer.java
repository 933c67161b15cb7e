package api;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a private download URL of the patch CDN: the token is the URL-safe Base64 of the
 * HMAC-SHA1 of the URL (with its expiry) under the key.
 */
public final class Signer {

    private Signer() {
    }

    public static String sign(String url, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((key == null ? "" : key).getBytes("UTF-8"), "HmacSHA1"));
            byte[] digest = mac.doFinal(url.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
