/*
 * Dynamic fragment whose view setup is overridden to do nothing, so it builds no views of its own.
 */
package com.dornevik.mars.business.handpick.category;

import android.view.View;

import com.dornevik.mars.medium.weex.AbstractDynamicFragment;

public class NativeCategoryFragment extends AbstractDynamicFragment {

    @Override
    protected void initViews(View view) {

    }
}
