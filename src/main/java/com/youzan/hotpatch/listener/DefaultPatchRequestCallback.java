package com.youzan.hotpatch.listener;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

/**
 * Tinker's patch reporter of the merge process (Tinker's own reporting).
 */
public class DefaultPatchRequestCallback extends DefaultPatchReporter {

    public DefaultPatchRequestCallback(Context context) {
        super(context);
    }
}
