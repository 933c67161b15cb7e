/*
 * Sends the goods' title and short URL by SMS. The body is the discovery_great_goods_sms_body
 * string formatted with the title first and the short URL second. It is passed through the SMS
 * share info's setMiniAppId before ShareManager dispatches it. Exceptions are only printed, with
 * no toast and no listener.
 */
package com.dornevik.mars.business.share.entity;

import android.app.Activity;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.youzan.share.ShareManager;
import com.youzan.ovulaovum.model.SharePlatform;
import com.youzan.ovulaovum.model.SmsShareInfo;

public class MarsShareToPhoneContactsItem  extends ShortUrlShareItem {

    public MarsShareToPhoneContactsItem(int titleRes, int iconRes) {
        super(titleRes, iconRes);
    }

    @Override
    protected void toShare(Activity activity, ShareInfo shareInfo, String shortUrl) {
        try {
            String bodyStr = ResourceUtil.formatString(R.string.discovery_great_goods_sms_body, shareInfo.title, shortUrl);
            SmsShareInfo smsShareInfo = new SmsShareInfo();
            smsShareInfo.setActivity(activity);
            smsShareInfo.setPlatform(SharePlatform.SMS);
            smsShareInfo.setMiniAppId(bodyStr);
            ShareManager.INSTANCE.share(smsShareInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
