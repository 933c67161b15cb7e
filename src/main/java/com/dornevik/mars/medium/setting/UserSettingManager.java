/*
 * Holds the process-wide UserSetting in an eagerly created singleton and keeps it as JSON in
 * default shared preferences under one key. load restores it from preferences; save replaces it in
 * memory and then writes it. Both post UserSettingChangedEvent so subscribers can reread
 * getSetting. getSetting returns null until a load or save has succeeded. createSettingToolGroup
 * builds a fixed one-item group that opens the native setting page.
 */
package com.dornevik.mars.medium.setting;

import com.google.gson.JsonObject;
import com.dornevik.mars.R;
import com.dornevik.mars.medium.setting.entity.ToolItem;
import com.dornevik.mars.medium.setting.entity.ToolItemGroup;
import com.dornevik.mars.medium.setting.entity.UserSetting;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.SharedPrefs;
import com.dornevik.mars.medium.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态功能管理器
 */
public class UserSettingManager {

  private static final String TAG = "b";
  private static UserSettingManager INSTANCE = new UserSettingManager();
  private UserSetting setting;

  public static UserSettingManager getInstance() {
    return INSTANCE;
  }

  public void load() {
    String json = SharedPrefs.getDefault().getString("pref_key_user_setting");
    if (StringUtil.isAllNotEmpty(json)) {
      UserSetting userSetting = JsonUtils.fromJson(json, UserSetting.class);
      // A null parse result keeps the previous setting and posts no event.
      if (null != userSetting) {
        this.setting = userSetting;
        EventBusUtils.post(new UserSettingChangedEvent());
      }
    }
  }

  public void save(UserSetting userSetting) {
    if (null == userSetting) return;
    this.setting = userSetting;
    // Posted before the preference write, yet subscribers reading getSetting already see the new
    // object, because the field is assigned first.
    EventBusUtils.post(new UserSettingChangedEvent());
    SharedPrefs.getDefault().put("pref_key_user_setting", JsonUtils.toJson(setting));
  }

  public UserSetting getSetting() {
    return setting;
  }

  public ToolItemGroup createSettingToolGroup() {
    ToolItem item = new ToolItem();
    item.title = ResourceUtil.getString(R.string.setting);
    item.appendToken = false;
    // needLogin is false so the settings row works when signed out.
    item.needLogin = false;
    item.type = "goto_native:setting";
    JsonObject parameter = new JsonObject();
    // The view key is given twice, in the parameter and after the colon in the type, so getViewKey
    // yields "setting" either way.
    parameter.addProperty(ToolItem.KEY_VIEW, "setting");
    item.parameter = parameter;
    List<ToolItem> userNavToolItemList = new ArrayList<>();
    userNavToolItemList.add(item);
    return new ToolItemGroup(userNavToolItemList);
  }

}
