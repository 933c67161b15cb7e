/*
 * Gson-mapped description of one configurable tool row. It holds display text, an icon, a type
 * string that chooses native or webview navigation, a free-form parameter object, and flags for
 * login, token appending and a badge number.
 */
package com.dornevik.mars.medium.setting.entity;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class ToolItem {

  /**
   * Both action constants are matched with contains, not equality, so a type may carry a suffix
   * such as ":setting".
   */
  public static final String TYPE_ACTION_GOTO_NATIVE = "goto_native";
  public static final String TYPE_ACTION_GOTO_WEBVIEW = "goto_webview";

  /**
   * Keys looked up inside the parameter object.
   */
  public static final String KEY_DETAIL_URL = "detail_url";
  public static final String KEY_VIEW = "view";

  @SerializedName("tool_title")
  public String title;
  @SerializedName("tool_icon")
  public String icon;
  @SerializedName("tool_sub_title")
  public String subTitle;
  //jsonObject
  @SerializedName("tool_parameter")
  public JsonObject parameter;
  //json组件名称，goto_native或者goto_webview
  @SerializedName("tool_type")
  public String type;
  //标识符
  @SerializedName("tool_alias")
  public String alias;
  //是否需要重新登录
  @SerializedName("need_login")
  public boolean needLogin = true;
  //是否添加access_token
  @SerializedName("append_token")
  public boolean appendToken = false;
  //new Tag
  @SerializedName("new_sign")
  public int newSign = 0;

  public String getTitle() {
    return title;
  }

  public String getIcon() {
    return icon;
  }

  public String getSubTitle() {
    return subTitle;
  }

  public JsonObject getParameter() {
    return parameter;
  }

  public String getType() {
    return type;
  }

  public boolean needLogin() {
    return needLogin;
  }

  public boolean isAppendToken() {
    return appendToken;
  }

  public int getNewSign() {
    return newSign;
  }
}
