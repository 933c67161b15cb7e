/*
 * Lists quick replies from QuickReplyPresenter and lets the user search, add, delete or pick one.
 * The presenter's list, loading flag and error LiveData drive the adapter, the progress bar and a
 * toast. Picking a reply returns its content to the caller and closes this screen. Adding opens
 * QuickReplyEditActivity for a result, and any result that is not cancelled reloads the whole
 * list.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity
import com.youzan.mobile.zanim.frontend.conversation.model.QuickReply
import com.youzan.mobile.zanim.frontend.view.DividerDecoration

/**
 * Manage quick reply. supports CRUD.
 */
class QuickReplyActivity : BaseActivity() {
  /**
   * Upper bound on list size: once the loaded list holds this many entries, the create item shows
   * a toast instead of opening the editor.
   */
  private val maxQuickReplies = 1000

  private lateinit var toolbar: Toolbar
  private lateinit var quickReplyPresenter: QuickReplyPresenter
  private lateinit var recyclerView: RecyclerView
  private lateinit var progress: ContentLoadingProgressBar
  private lateinit var quickReplyListAdapter: QuickReplyAdapter
  private lateinit var searchEdit: EditText

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.zanim_activity_quick_reply_settings)
  }

  /**
   * Views are wired here rather than in onCreate because this hook runs after setContentView has
   * installed the layout, so findViewById can find them.
   */
  override fun onContentChanged() {
    super.onContentChanged()
    quickReplyPresenter = ViewModelProviders.of(this).get(
        QuickReplyPresenter::class.java
    )
    toolbar = findViewById(R.id.toolbar)
    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    recyclerView = findViewById(R.id.recyclerview)
    recyclerView.addItemDecoration(
        DividerDecoration.DividerDecorationBuilder(this)
            .setSize(2)
            .setColorRes(R.color.zanim_line)
            .build()
    )
    recyclerView.itemAnimator = DefaultItemAnimator()
    // Row taps go to handleReplySelect, which ends this screen with the chosen content.
    quickReplyListAdapter = QuickReplyAdapter(this::handleReplySelect)
    recyclerView.adapter = quickReplyListAdapter
    progress = findViewById(R.id.zanim_progress)
    quickReplyPresenter.replyListData.observe(
        this, Observer {
      // Null emissions are skipped, so the adapter keeps its current list.
      if (it != null) {
        quickReplyListAdapter.submitList(it)
      }
    }
    )
    quickReplyPresenter.loadingData.observe(
        this, Observer {
      if (it != null) {
        if (it) {
          progress.show()
        } else {
          progress.hide()
        }
      }

    }
    )

    // Every error emission shows the same generic network message; the throwable itself is not
    // inspected.
    quickReplyPresenter.errorData.observe(
        this, Observer {
      Toast.makeText(
          this,
          R.string.zanim_network_error_please_check,
          Toast.LENGTH_SHORT
      ).show()
    }
    )
    quickReplyPresenter.loadQuickReplies()
    // search view
    searchEdit = findViewById(R.id.et_search)
    // The keyboard search action and IME_NULL, such as a hardware enter key, both search with the
    // field's current text; returning false leaves other actions to default handling.
    searchEdit.setOnEditorActionListener { v, actionId, event ->
      if (actionId == EditorInfo.IME_ACTION_SEARCH
          || actionId == EditorInfo.IME_NULL) {
        quickReplyPresenter.searchQuickReplies(searchEdit.text.toString())
        return@setOnEditorActionListener true
      }
      return@setOnEditorActionListener false
    }
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.zanim_menu_quick_reply, menu)
    return true
  }

  private fun handleReplySelect(reply: QuickReply) {
    val intent = Intent()
    intent.putExtra("content", reply.content)
    setResult(Activity.RESULT_OK, intent)
    finish()
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    when (item?.itemId) {
      android.R.id.home -> finish()
      R.id.create -> {
        // While the list has not loaded (value null), the limit check is skipped. The editor is
        // launched with the edit action code, which the editor routes to saveQuickReply without an
        // id.
        if (quickReplyPresenter.replyListData.value != null && quickReplyPresenter.replyListData.value!!.size >= maxQuickReplies) {
          Toast.makeText(
              this@QuickReplyActivity,
              R.string.zanim_quick_reply_reach_limit,
              Toast.LENGTH_SHORT
          ).show()
          return true
        }
        val createIntent = Intent(this, QuickReplyEditActivity::class.java)
        createIntent.putExtra(
            QuickReplyEditActivity.getKeyAction(), QuickReplyEditActivity.getActionEdit()
        )
        startActivityForResult(
            createIntent,
            REQUEST_CREATE
        )
      }
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == Activity.RESULT_CANCELED) {
      return
    }
    // Every request code is handled the same way: the list is reloaded from the presenter.
    quickReplyPresenter.loadQuickReplies()
  }

  override fun onContextItemSelected(item: MenuItem?): Boolean {
    if (item == null) {
      return false
    }

    // The menu item's intent must carry the reply id as a Long in its extras; the extras assertion
    // throws when there are none.
    val id = item.intent.extras!!["id"] as Long
    quickReplyPresenter.deleteQuickReply(id)

    return true
  }

  companion object {
    private const val REQUEST_CREATE = 1
    private const val REQUEST_EDIT = 2
    fun getRequestEditCode(): Int = REQUEST_EDIT
  }
}
