/*
 * Shows the quick-reply guide with a fade-in. Both buttons call AutoSearchSettings.dismissGuide
 * first; close then finishes, while open launches AutoSearchSettingsActivity and leaves the guide
 * in the back stack.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import com.youzan.mobile.zanim.R

class QuickReplyGuideActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.zanim_activity_fade_in, 0)
        setContentView(R.layout.zanim_activity_quickreply_guide)

        findViewById<View>(R.id.close).setOnClickListener {
            AutoSearchSettings.dismissGuide(this)
            finish()
        }
        findViewById<Button>(R.id.to_open).setOnClickListener {
            AutoSearchSettings.dismissGuide(this)
            val intent = Intent(this, AutoSearchSettingsActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Swaps the exit animation for a fade-out whenever this screen finishes, and the call has to
     * come right after super.finish() to take effect.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.zanim_activity_fade_out)
    }
}
