package com.youzan.mobile.connect.wrapper.service;

import static org.junit.Assert.assertEquals;

import com.youzan.mobile.connect.base.BaseConfig;
import com.youzan.mobile.connect.wrapper.api.ConnectTargetsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gray switch: a user goes to WebSocket when it is on and the last two digits of the user id are within the percentage. */
@RunWith(RobolectricTestRunner.class)
public class GrayManagerTest {

    @Test
    public void webSocketOnlyForSwitchedOnUsersWithinThePercentage() {
        GrayManager gray = GrayManager.INSTANCE;
        BaseConfig.INSTANCE.setAdminId("12345");
        gray.setConfig(false, 100);
        assertEquals(ConnectTargetsKt.getDefaultTarget(), gray.getConnectTarget());
        gray.setConfig(true, 0);
        assertEquals(ConnectTargetsKt.getDefaultTarget(), gray.getConnectTarget());
        gray.setConfig(true, 44);
        assertEquals(ConnectTargetsKt.getDefaultTarget(), gray.getConnectTarget());
        gray.setConfig(true, 45);
        assertEquals(ConnectTargetsKt.getWsTarget(), gray.getConnectTarget());
        BaseConfig.INSTANCE.setAdminId("7");
        assertEquals(ConnectTargetsKt.getDefaultTarget(), gray.getConnectTarget());
        BaseConfig.INSTANCE.setAdminId("not-a-number");
        assertEquals(ConnectTargetsKt.getDefaultTarget(), gray.getConnectTarget());
    }
}
