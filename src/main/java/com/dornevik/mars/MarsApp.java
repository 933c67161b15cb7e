/*
 * Application class whose only code passes its parent constructor a class name from this package.
 */
package com.dornevik.mars;

import com.youzan.hotpatch.HotpatchApplication;

/**
 *
 * MarsApp实现文件
 *
 */
public class MarsApp extends HotpatchApplication {

    public MarsApp() {
        super("com.dornevik.mars.MarsAppLike");
    }


}
