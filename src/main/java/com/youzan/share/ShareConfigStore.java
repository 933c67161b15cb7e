/*
 * Static accessors over one private SharedPreferences file that stores share-platform app IDs, a
 * picture cache counter and a Weibo OAuth token. Every write goes through apply, so it reaches
 * disk asynchronously but is visible to later reads in the same process. ImageCache reads the
 * counter to name its files and increments it after each download.
 */
package com.youzan.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class ShareConfigStore {

  static void setWxAppId(Context context, String appId) {
    SharedPreferences.Editor editor = edit(context);
    editor.putString("wx_app_id", appId);
    editor.apply();
  }

  /**
   * Returns null if the ID was never set; the Weibo and QQ getters behave the same way.
   */
  static String getWxAppId(Context context) {
    return getPreferences(context).getString("wx_app_id", null);
  }

  static void setWbAppId(Context context, String appId) {
    SharedPreferences.Editor editor = edit(context);
    editor.putString("wb_app_id", appId);
    editor.apply();
  }

  static String getWbAppId(Context context) {
    return getPreferences(context).getString("wb_app_id", null);
  }

  static void setQqAppId(Context context, String appId) {
    SharedPreferences.Editor editor = edit(context);
    editor.putString("qq_app_id", appId);
    editor.apply();
  }

  static String getQqAppId(Context context) {
    return getPreferences(context).getString("qq_app_id", null);
  }

  /**
   * An unset counter reads as 0, so the first download uses index 0 and this call stores 1.
   */
  static void incrementPicCacheIndex(Context context) {
    SharedPreferences.Editor editor = edit(context);
    int picCacheIndex = getPicCacheIndex(context);
    picCacheIndex++;
    editor.putInt("pic_cache_index", picCacheIndex);
    editor.apply();
  }

  static int getPicCacheIndex(Context context) {
    return getPreferences(context).getInt("pic_cache_index", 0);
  }

  /**
   * A null context or token is ignored; the four token fields are saved together in one apply.
   */
  static void saveWbToken(Context context, Oauth2AccessToken mAccessToken) {
    if (context == null || mAccessToken == null) {
      return;
    }
    SharedPreferences.Editor editor = edit(context);
    editor.putString("wb_oauth_uid", mAccessToken.getUid());
    editor.putString("wb_oauth_access_token", mAccessToken.getToken());
    editor.putString("wb_oauth_refresh_token", mAccessToken.getRefreshToken());
    editor.putLong("wb_oauth_expires_time", mAccessToken.getExpiresTime());
    editor.apply();
  }

  /**
   * For a non-null context this returns a token object even when nothing was saved; unset fields
   * come back as empty strings and an expiry of 0, so a missing token shows up as empty values,
   * not as null.
   */
  static Oauth2AccessToken getWbToken(Context context) {
    if (context == null) {
      return null;
    }
    Oauth2AccessToken accessToken = new Oauth2AccessToken();
    SharedPreferences preferences = getPreferences(context);
    accessToken.setUid(preferences.getString("wb_oauth_uid", ""));
    accessToken.setToken(preferences.getString("wb_oauth_access_token", ""));
    accessToken.setRefreshToken(preferences.getString("wb_oauth_refresh_token", ""));
    accessToken.setExpiresTime(preferences.getLong("wb_oauth_expires_time", 0));
    return accessToken;
  }

  private static SharedPreferences.Editor edit(Context context) {
    return getPreferences(context).edit();
  }

  /**
   * Every key lives in the ovulaSharePreferences file, opened in private mode.
   */
  private static SharedPreferences getPreferences(Context context) {
    return context.getSharedPreferences("ovulaSharePreferences", Context.MODE_PRIVATE);
  }

}
