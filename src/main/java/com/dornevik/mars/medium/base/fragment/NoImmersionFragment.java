/*
 * Turns off the status-bar setup before the view is created and, through a null page name, skips
 * page visibility tracking.
 */
package com.dornevik.mars.medium.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class NoImmersionFragment extends BaseFragment{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedBar(false);
    }

    @Override
    public String getPageName() {
        return null;
    }
}
