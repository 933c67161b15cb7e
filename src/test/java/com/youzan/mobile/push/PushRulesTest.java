package com.youzan.mobile.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.igexin.sdk.PushManager;
import com.tencent.mmkv.MMKV;
import com.youzan.mobile.push.connection.GetuiPushConnection;
import com.youzan.mobile.push.connection.XiaomiPushConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.observers.TestObserver;

/** Which push channel the device gets, and Getui's client id taken once per open channel. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

    @Test
    public void vendorChannelFirstWithGetuiAsFallbackElseGetuiWithXiaomi() {
        Application app = RuntimeEnvironment.getApplication();
        VendorConnectionFactory factory = new VendorConnectionFactory();
        assertSame(GetuiPushConnection.INSTANCE, factory.getPrimaryConnection(app));
        assertSame(XiaomiPushConnection.INSTANCE, factory.getFallbackConnection(app, GetuiPushConnection.INSTANCE));
        assertFalse(factory.isVendorSupported(app, XiaomiPushConnection.INSTANCE));

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        assertSame(XiaomiPushConnection.INSTANCE, factory.getPrimaryConnection(app));
        assertSame(GetuiPushConnection.INSTANCE, factory.getFallbackConnection(app, XiaomiPushConnection.INSTANCE));
        assertTrue(factory.isVendorSupported(app, XiaomiPushConnection.INSTANCE));
    }

    @Test
    public void theGetuiOnlyFactoryTakesItsIntervalsFromTheStoredAdapter() {
        Application app = RuntimeEnvironment.getApplication();
        DelegatingConnectionFactory factory = new DelegatingConnectionFactory();
        assertEquals(60, factory.getPollInterval(app));
        com.youzan.mobile.push.PushManager.INSTANCE.initWithAdapter(app, new VendorConnectionFactory() {
            @Override
            public long getPollInterval(Context context) {
                return 5;
            }
        });
        assertEquals(5, factory.getPollInterval(app));
    }

    @Test
    public void getuiEmitsTheFirstNonEmptyClientIdOnly() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app); // as com.youzan.mobile.push.PushManager does before it opens a channel
        TestObserver<PushRegistration> first = GetuiPushConnection.INSTANCE.open(app, true).test();
        PushManager.getInstance().issueClientId(app, "");
        first.assertNoValues().assertNotComplete();
        PushManager.getInstance().issueClientId(app, "cid-1");
        PushManager.getInstance().issueClientId(app, "cid-2");
        first.assertValue(new PushRegistration("cid-1", "getui", true)).assertComplete();

        // closed and opened again: the id the SDK already holds is taken at once
        GetuiPushConnection.INSTANCE.close(app);
        TestObserver<PushRegistration> again = GetuiPushConnection.INSTANCE.open(app, false).test();
        again.assertValue(new PushRegistration("cid-2", "getui", false)).assertComplete();
    }
}
