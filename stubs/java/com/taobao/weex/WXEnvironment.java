// Stand-in for the Weex SDK (com.taobao.weex): the remote-debug settings the debug scanner writes; not the vendor's code.
package com.taobao.weex;

public class WXEnvironment {

    public static String sRemoteDebugProxyUrl = "";

    public static boolean sDebugServerConnectable = false;
}
