package com.dornevik.mars.business.areapicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dornevik.mars.business.goodsDetails.Shop;
import com.dornevik.mars.medium.Idle;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The Weex modules the app registers at start: the area picker and pay (WeChat's answer back to the page), called by name as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class WeexModulesTest extends Shop {

    private static JSCallback into(final List<Object> results) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                results.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                results.add(data);
            }
        };
    }

    @Test
    public void areaPickerAnswersTheChosenRegionAndWeChatPayNeedsTheApp() throws Exception {
        com.dornevik.mars.MarsAppLike.get().initWeex(); // as the splash screen does
        FragmentActivity page = Robolectric.setupActivity(FragmentActivity.class);
        WXSDKInstance instance = new WXSDKInstance(page);
        final List<Object> results = new ArrayList<>();
        WXSDKEngine.callModuleMethod(instance, "mars-area-picker", "open", "", into(results));
        for (String area : new String[]{"浙江省", "杭州市", "滨江区"}) {
            Idle.until(() -> Shop.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), area) != null);
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            Shop.tap(sheet, area);
        }
        Idle.until(() -> results.size() == 1);
        assertEquals("{city=杭州市, county=滨江区, province=浙江省}",
                new java.util.TreeMap<>((java.util.Map<?, ?>) results.get(0)).toString());

        WXSDKEngine.callModuleMethod(instance, "mars-pay", "wxPay", "{\"prepayId\":\"p1\"}", into(results));
        assertEquals("2", ((java.util.Map<?, ?>) results.get(1)).get("code"));
    }

    @Test
    public void aPickerOpenWhenTheScreenIsRecreatedCloses() throws Exception {
        com.dornevik.mars.MarsAppLike.get().initWeex();
        org.robolectric.android.controller.ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        WXSDKEngine.callModuleMethod(new WXSDKInstance(screen.get()), "mars-area-picker", "open", "", into(new ArrayList<>()));
        Idle.until(() -> Shop.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "浙江省") != null);
        screen.recreate(); // turning the device
        Idle.settle();
        assertTrue(screen.get().getSupportFragmentManager().getFragments().toString(),
                screen.get().getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** WeChat on the device: its signing certificate, which the SDK checks, and the pay entry it names. */
    private static void installWeChat() {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499")};
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void weChatPayAnswersThePageWithWeChatsResult() throws Exception {
        com.dornevik.mars.MarsAppLike.get().initWeex();
        installWeChat();
        final Application app = RuntimeEnvironment.getApplication();
        WXSDKInstance instance = new WXSDKInstance(Robolectric.setupActivity(FragmentActivity.class));
        final List<Object> results = new ArrayList<>();
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            WXSDKEngine.callModuleMethod(instance, "mars-pay", "wxPay", "{\"partnerId\":\"1900000109\",\"prepayId\":\"wx2014\","
                    + "\"nonceStr\":\"5K8264\",\"timeStamp\":\"1414561699\",\"paySign\":\"C380BEC2\"}", into(results));
            // WeChat answers through the SDK to the app's pay entry
            PayResp answer = new PayResp();
            answer.errCode = errCode;
            Bundle extras = new Bundle();
            answer.toBundle(extras);
            extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = app.getPackageName();
            args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
            args.content = "weixin://pay";
            args.bundle = extras;
            MMessageActV2.send(new ContextWrapper(app) {
                @Override
                public String getPackageName() {
                    return "com.tencent.mm";
                }
            }, args);
            Intent delivered = shadowOf(app).getNextStartedActivity();
            assertNotNull("a screen of the manifest takes it", app.getPackageManager().resolveActivity(delivered, 0));
            Robolectric.buildActivity(Class.forName(delivered.getComponent().getClassName()).asSubclass(Activity.class), delivered).setup();
        }
        assertEquals("[{code=0, msg=, retCode=0}, {code=1, msg=, retCode=-2}]",
                "[" + new TreeMap<>((Map<?, ?>) results.get(0)) + ", " + new TreeMap<>((Map<?, ?>) results.get(1)) + "]");
    }
}
