/*
 * Screen for entering a timeout in minutes. The caller passes "key" and a string "key_content";
 * when "key" is present the number field is prefilled with that string. On confirm, the field is
 * parsed and checked against the range 3 to 720; a valid value is returned as an Int under
 * "key_content" with RESULT_OK, while an invalid one shows a toast and keeps the screen open. The
 * home button closes without setting a result.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity
import com.youzan.retail.ui.widget.InputNumberView

class ConversationTimeoutSettingsMinutesActivity : BaseActivity() {

    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_conversation_timeout_settings_minutes)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val key = intent.getIntExtra("key", -1)
        val content = intent.getStringExtra("key_content")

        // A missing "key" leaves the field empty, but the confirm menu still works on whatever is
        // typed.
        if (key == -1) {
            return
        }

        findViewById<InputNumberView>(R.id.minutes_edit).value = content
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.zanim_menu_confirm, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.confirm -> {
                val text = findViewById<InputNumberView>(R.id.minutes_edit).value
                var minutes = 0
                try {
                    // Non-numeric or empty input leaves minutes at 0, which then falls into the
                    // below-minimum branch below.
                    minutes = text.toString().toInt()
                } catch (ex: Exception) {

                }

                when {
                    // Bounds are inclusive: 720 and 3 are accepted, while 721 and 2 are rejected.
                    minutes > 720 -> {
                        Toast.makeText(this, "最长时间不能超过 720 分钟", Toast.LENGTH_LONG).show()
                        // Returning before setResult and finish keeps the screen open so the user
                        // can correct the value.
                        return super.onOptionsItemSelected(item)
                    }
                    minutes < 3 -> {
                        Toast.makeText(this, "最短时间不能小于 3 分钟", Toast.LENGTH_LONG).show()
                        return super.onOptionsItemSelected(item)
                    }
                    else -> {
                        val intent = Intent()
                        // The result is sent as an Int even though the incoming "key_content"
                        // extra is read as a String.
                        intent.putExtra("key_content", minutes)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
