package com.youzan.mobile.immersionbar;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The short-named entry of {@link ImmersionBar} that most screens call:
 * {@code a()} transparent status bar, {@code a(int)} status bar colour resource,
 * {@code a(boolean)} dark icons, {@code b(boolean)} fit the content below the bar,
 * {@code c(boolean)} resize for the keyboard, {@code b()} apply, {@code c()} release;
 * {@code a(Activity, View)} moves a title bar below the status bar.
 */
public class m {

    private final ImmersionBar bar;

    private m(ImmersionBar bar) {
        this.bar = bar;
    }

    public static m a(Activity activity) {
        return new m(ImmersionBar.with(activity));
    }

    public static m a(Fragment fragment) {
        return new m(ImmersionBar.with(fragment));
    }

    public static void a(Activity activity, View titleBar) {
        ImmersionBar.setTitleBar(activity, titleBar);
    }

    public m a() {
        bar.transparentStatusBar();
        return this;
    }

    public m a(int colorRes) {
        bar.statusBarColor(colorRes);
        return this;
    }

    public m a(boolean darkFont) {
        bar.statusBarDarkFont(darkFont);
        return this;
    }

    public m b(boolean fitsSystemWindows) {
        bar.fitsSystemWindows(fitsSystemWindows);
        return this;
    }

    public m c(boolean keyboardEnable) {
        bar.keyboardEnable(keyboardEnable);
        return this;
    }

    public void b() {
        bar.init();
    }

    public void c() {
        bar.destroy();
    }
}
