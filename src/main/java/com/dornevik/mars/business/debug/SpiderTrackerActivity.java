/*
 * Screen with a single text view whose content is rebuilt from a StringBuilder each time the
 * activity resumes.
 */
package com.dornevik.mars.business.debug;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dornevik.mars.R;

public class SpiderTrackerActivity extends Activity {

    /**
     * Looked up once in onCreate; Android always calls onCreate before onResume, so it is set when
     * onResume uses it.
     */
    private TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_spider_tracker);

        contentText = (TextView) findViewById(R.id.content_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new builder is created on each resume, so the text is replaced rather than appended
        // to.
        StringBuilder builder = new StringBuilder();
        getResources();
        contentText.setText(builder.toString());
    }
}
