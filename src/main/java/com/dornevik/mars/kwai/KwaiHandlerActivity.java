/*
 * An activity that only calls BaseActivity's onCreate and adds no behavior of its own.
 */
package com.dornevik.mars.kwai;

import android.os.Bundle;

import com.dornevik.mars.medium.base.activity.BaseActivity;

public class KwaiHandlerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
