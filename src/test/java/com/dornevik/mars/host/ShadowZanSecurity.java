package com.dornevik.mars.host;

import com.youzan.mobile.security.ZanSecurity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's stand-in for the security library's native part, which is not here: it holds no
 * secrets, so every key answers with nothing (an empty string), as the library's own code treats
 * a key it does not have.
 */
@Implements(ZanSecurity.class)
public class ShadowZanSecurity {

    @Implementation
    protected static void installNative(String groupName, byte[] keys) {
    }

    @Implementation
    protected static String getSecStringNative(String groupName, String key) {
        return "";
    }
}
