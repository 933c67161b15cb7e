package com.dornevik.mars.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.mars.medium.event.WXAppPayResultEvent;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The screen WeChat opens with a pay answer (the SDK looks for <package>.wxapi.WXPayEntryActivity).
 * The answer's code goes out as {@link WXAppPayResultEvent} to the page that asked to pay; the screen
 * then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!new WechatApi(getApplicationContext()).getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBusUtils.post(new WXAppPayResultEvent(resp.errCode));
        }
        finish();
    }
}
