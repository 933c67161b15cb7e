/*
 * Shows the toast_check_network_state toast on a network error; the WeChat share items set it as
 * their parent share.
 */
package com.dornevik.mars.business.share.callback;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ToastUtil;
import com.youzan.share.ShareGroup;

public class NetworkErrorToastCallback implements ShareGroup {
    @Override
    public void onNetworkError() {
        ToastUtil.showToast(R.string.toast_check_network_state);
    }
}
