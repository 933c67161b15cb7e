/*
 * Shows the app_is_not_install toast when invoked; the WeChat share items set it as their install
 * callback.
 */
package com.dornevik.mars.business.share.callback;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ToastUtil;
import com.youzan.share.ActionCallback;

public class AppNotInstalledToastCallback implements ActionCallback {
    @Override
    public void onAction() {
        ToastUtil.showToast(R.string.app_is_not_install);

    }
}
