package com.youzan.mobile.immersionbar;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * A second entry of {@link ImmersionBar}: {@code with(..).reset().statusBarColor(..).darkFont(..).apply()}.
 */
public class StatusBarStyler {

    private ImmersionBar bar;
    private final Activity activity;

    private StatusBarStyler(Activity activity) {
        this.activity = activity;
        this.bar = ImmersionBar.with(activity);
    }

    public static StatusBarStyler with(Activity activity) {
        return new StatusBarStyler(activity);
    }

    public static StatusBarStyler with(Fragment fragment) {
        return new StatusBarStyler(fragment.getActivity());
    }

    /** Drops the settings collected so far. */
    public StatusBarStyler reset() {
        bar = ImmersionBar.with(activity);
        return this;
    }

    public StatusBarStyler statusBarColor(int colorRes) {
        bar.statusBarColor(colorRes);
        return this;
    }

    public StatusBarStyler darkFont(boolean darkFont) {
        bar.statusBarDarkFont(darkFont);
        return this;
    }

    public void apply() {
        bar.init();
    }
}
