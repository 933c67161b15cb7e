/*
 * Edits the text of one quick reply and saves it through QuickReplyPresenter. The launching intent
 * must carry an action code and may carry an id and prefilled text. The submit button passes the
 * typed text to saveReply. Once the presenter's savedReplyData emits, the screen returns RESULT_OK
 * and closes.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity

class QuickReplyEditActivity : BaseActivity() {
  companion object {
    private const val KEY_ID = "id"
    private const val KEY_DATA = "data"
    private const val KEY_ACTION = "action"
    fun getKeyAction(): String {
      return KEY_ACTION
    }

    fun getKeyData(): String {
      return KEY_DATA
    }

    fun getKeyId(): String {
      return KEY_ID
    }

    private const val ACTION_CREATE = 0
    private const val ACTION_EDIT = 1
    private const val ACTION_EXTRA = 2

    fun getActionCreate(): Int {
      return ACTION_CREATE
    }

    fun getActionEdit(): Int {
      return ACTION_EDIT
    }


  }

  private lateinit var toolbar: Toolbar
  private lateinit var btnSubmit: Button
  private lateinit var editContent: EditText
  private lateinit var quickReplyPresenter: QuickReplyPresenter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    quickReplyPresenter = ViewModelProviders.of(this).get(
        QuickReplyPresenter::class.java
    )
    setContentView(R.layout.zanim_activity_quick_reply_item_edit)
    toolbar = findViewById(R.id.toolbar)
    btnSubmit = findViewById(R.id.btn_submit)
    editContent = findViewById(R.id.et_content)
    // The intent must have extras, or the assertion throws; when no text is given, the field
    // starts empty.
    val data = intent.extras!!.get(KEY_DATA) as String?
    editContent.setText(data)
    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    btnSubmit.setOnClickListener(
        createSubmitListener(intent, editContent)
    )
    // Any emission, whatever its value, counts as a finished save.
    quickReplyPresenter.savedReplyData.observe(
        this,
        Observer { setResult(Activity.RESULT_OK); finish() })
  }

  private fun createSubmitListener(
    intent: Intent,
    newlyContentView: TextView
  ): (View) -> Unit {
    // The id and action are read once, when the listener is built; only the text is read at click
    // time.
    val id = intent.extras!!.get(KEY_ID) as Long?
    val action = intent.extras!![KEY_ACTION] as Int
    return {
      val content = newlyContentView.text.toString()
      saveReply(content, id, action)
    }
  }

  private fun saveReply(
    content: String,
    targetId: Long?,
    action: Int
  ) {
    // ACTION_CREATE calls modifyQuickReply and needs a non-null id, which is asserted here.
    // ACTION_EDIT calls saveQuickReply with the text alone. ACTION_EXTRA or any other code saves
    // nothing, so the screen stays open.
    if (action == ACTION_CREATE) {
      quickReplyPresenter.modifyQuickReply(content, targetId!!)
    } else if (action == ACTION_EDIT) {
      quickReplyPresenter.saveQuickReply(content)
    }
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    when (item?.itemId) {
      android.R.id.home -> finish()
    }
    return super.onOptionsItemSelected(item)
  }
}
