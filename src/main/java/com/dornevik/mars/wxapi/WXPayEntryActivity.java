package com.dornevik.mars.wxapi;

import com.dornevik.mars.medium.event.WXAppPayResultEvent;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * The screen WeChat opens with a pay answer (the SDK looks for <package>.wxapi.WXPayEntryActivity);
 * it takes the intent as {@link WXEntryActivity} does. The answer's code goes out as
 * {@link WXAppPayResultEvent} to the page that asked to pay; the screen then closes.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBusUtils.post(new WXAppPayResultEvent(resp.errCode));
        }
        finish();
    }
}
