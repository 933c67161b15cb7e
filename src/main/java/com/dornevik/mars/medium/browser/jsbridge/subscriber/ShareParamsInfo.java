/*
 * Share data nested under "params" in doAction calls. shareToWeChat reads title, desc, imgUrl and
 * weappPath, and @Keep preserves the field names Gson matches.
 */
package com.dornevik.mars.medium.browser.jsbridge.subscriber;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
class ShareParamsInfo {
    @SerializedName("link")
    public String link;

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String desc;

    @SerializedName("imgUrl")
    public String imgUrl;

    @SerializedName("weappPath")
    public String weappPath;
}
