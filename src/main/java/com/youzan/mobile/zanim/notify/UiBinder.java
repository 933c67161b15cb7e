/*
 * Hooks to open a named page with a parameter string and configure a toolbar.
 */
package com.youzan.mobile.zanim.notify;

import android.content.Context;
import android.support.v7.widget.Toolbar;

public interface UiBinder {

    void openPage(Context context, String page, String params);

    void setupToolbar(Toolbar toolbar);
}
