/*
 * Handles the bridge method "getData". Only a datatype of "userInfo" acts. A logged-out user is
 * sent to the login screen. A logged-in user with a loaded user object causes the user-info-ready
 * script to run in the page. In every other case nothing happens.
 */
package com.dornevik.mars.medium.browser.jsbridge.subscriber;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.util.JsBridgeUtils;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.x5web.X5WebCallbackInfo;

@Deprecated
public class UserInfoSubscriber extends GsonSubscriber {

    /**
     * Set on each handle call so loadUserInfo can reach the calling page.
     */
    private WebView webView;

    @Override
    public void handle(WebView webView, JsMethodCompat method, X5WebCallbackInfo objectStr) {
        final UserInfoParam userInfoParam = parseParams(method.getParams(), UserInfoParam.class);
        this.webView = webView;
        // A missing datatype becomes "", which keeps the String switch from throwing and falls
        // through to default.
        switch (userInfoParam.dataType == null ? "" : userInfoParam.dataType) {
            case "userInfo":
                loadUserInfo();
                break;

            default:
                break;
        }
    }

    private void loadUserInfo() {

        if (!UserManager.isLoggedIn()) {
            ToLoginActivity_.intent(webView.getContext()).start();
            return;
        }

        // Logged in, but with no user object available: the method returns silently and the page
        // gets no script.
        if (UserManager.getUser() == null) {
            return;
        }
        String bridge = JsBridgeUtils.getUserInfoReadyScript();
        webView.loadUrl(bridge);

    }

    @Override
    public String getName() {
        return "getData";
    }


    private static final class UserInfoParam {

        /**
         * The JSON key is all lower case, "datatype", unlike the field name.
         */
        @SerializedName("datatype")
        public String dataType;
    }

}
