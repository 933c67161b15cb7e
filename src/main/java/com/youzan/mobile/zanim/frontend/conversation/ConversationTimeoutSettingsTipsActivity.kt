/*
 * Screen for editing a multi-line tip text. When the caller passes a "key" extra, the editor is
 * prefilled with the string in "key_content". Confirm returns the editor's current text under
 * "key_content" with RESULT_OK and closes; the home button closes without setting a result.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity
import com.youzan.retail.ui.widget.MultiLineWithNumberEditText

class ConversationTimeoutSettingsTipsActivity : BaseActivity() {

    private lateinit var toolbar: Toolbar
    private var initialContent: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_conversation_timeout_settings_tips)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val key = intent.getIntExtra("key", -1)
        val content = intent.getStringExtra("key_content")

        // Without a "key" the editor starts empty, yet confirm still returns whatever is typed.
        if (key == -1) {
            return
        }

        findViewById<MultiLineWithNumberEditText>(R.id.edit_text).setText(content)
        initialContent = content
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
                val intent = Intent()
                // The text is returned as is, with no length or emptiness check, so an empty tip
                // is passed back too.
                intent.putExtra("key_content", findViewById<MultiLineWithNumberEditText>(R.id.edit_text).getText())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
