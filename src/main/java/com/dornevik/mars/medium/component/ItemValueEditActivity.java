/*
 * Hosts an ItemValueEditFragment on a toolbar screen: it reads the initial value, title, tip,
 * hint, key and input type from the launching intent and hands them to the fragment, then guards
 * leaving so unsaved edits need confirmation. Saving is done by the fragment itself, which sets
 * the result and finishes the activity.
 */
package com.dornevik.mars.medium.component;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.activity.ToolbarActivity;
import com.dornevik.mars.medium.util.DialogHelper;

public class ItemValueEditActivity extends ToolbarActivity {

    private ItemValueEditFragment fragment;

    private String defaultValue;

    private String valueTip;

    private String valueKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common);

        Intent data = getIntent();
        if (data.hasExtra("default_value")) {
            defaultValue = data.getStringExtra("default_value");
        }
        if (data.hasExtra("value_tip")) {
            valueTip = data.getStringExtra("value_tip");
        }
        String hintText = "";
        if (data.hasExtra("hint_text")) {
            hintText = data.getStringExtra("hint_text");
        }
        String title = "";
        if (data.hasExtra("value_title")) {
            title = data.getStringExtra("value_title");
            setTitle(title);
        }
        valueKey = data.getStringExtra("value_key");
        // An absent value_type gives 0, which the fragment treats as plain single-line text.
        int inputType = data.getIntExtra("value_type", 0);

        fragment = ItemValueEditFragment.newInstance(defaultValue, title, valueTip, inputType, hintText, valueKey);
        getSupportFragmentManager().beginTransaction().replace(R.id.frag_container, fragment).commit();
    }

    /**
     * Hides the keyboard first; then, if the trimmed input differs from the initial value, shows a
     * confirmation whose positive button finishes without setting a result. The dialog is skipped
     * while the activity is already finishing.
     */
    @Override
    public void onBackPressed() {
        fragment.hideKeyboard();

        if (fragment.hasChanged()) {
            if (isFinishing()) return;
            DialogHelper.newBuilderWithMessage(this, R.string.confirm_edit_value)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same confirmation path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        fragment.hideKeyboard();
        super.onDestroy();
    }

}
