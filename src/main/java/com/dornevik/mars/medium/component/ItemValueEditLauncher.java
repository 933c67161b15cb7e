/*
 * Opens the value editor for a single-line text value with request code 28; the editor answers
 * with result code 29 and the extras result_value, value_key and value_title.
 */
package com.dornevik.mars.medium.component;

import android.app.Activity;
import android.content.Intent;

public class ItemValueEditLauncher {

    public static void start(Activity activity, String defaultValue, String title, String key) {
        Intent data = new Intent(activity, ItemValueEditActivity.class);
        data.putExtra("value_key", key);
        data.putExtra("default_value", defaultValue);
        data.putExtra("value_title", title);
        activity.startActivityForResult(data, 28);
    }


}
