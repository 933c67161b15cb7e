/*
 * Creates or edits a personal or team quick reply. Intent extras pick the mode and may carry an
 * existing QuickReply whose fields fill the form. The group is picked in QuickReplyGroupActivity
 * and comes back through onActivityResult into groupId and groupName. The toolbar's right item
 * runs save(), which checks the input, calls one of four QuickReplyEditService endpoints, stores
 * the returned reply locally and closes the screen.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.ProgressActivity
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyGroupActivity
import com.youzan.mobile.zanim.frontend.view.want.IMYZNavigationBar
import com.youzan.mobile.zanim.model.QuickReply
import com.youzan.mobile.zanim.UserSession
import com.youzan.retail.ui.widget.YZNavigationBar

class CreateReplyActivity : ProgressActivity() {

    private lateinit var groupName: TextView
    private lateinit var contentEdit: EditText
    private lateinit var keywordEdit: EditText
    private lateinit var toolbar: IMYZNavigationBar
    private var isTeam: Boolean = false // 是否为团队模式
    private var isEdit: Boolean = false// 是否为编辑模式
    private var quickReply: QuickReply? = null

    /** 选择分组的请求码 */
    private val requestCode = 1
    private var quickReplyId: Long = -1L
    /**
     * Stays -1 until a passed-in reply or the group picker sets it, and save() refuses to send
     * while it is still -1.
     */
    private var groupId: Long = -1L

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_create_reply)
        toolbar = findViewById(R.id.nav_bar)
        groupName = findViewById(R.id.group_name)
        val inputHint = findViewById<TextView>(R.id.input_hint)
        contentEdit = findViewById(R.id.input_edit)
        keywordEdit = findViewById(R.id.keyword_name)
        isTeam = intent.getBooleanExtra("is_team_extra", false)
        isEdit = intent.getBooleanExtra("is_edit_extra", false)
        // With no reply extra, quickReply stays null, so the form starts empty and quickReplyId
        // and groupId both stay -1.
        quickReply = intent.getParcelableExtra("quick_reply_extra")
        quickReply?.apply {
            quickReplyId = rowId
            // The qualified receivers are needed because QuickReply's own groupId and groupName
            // would otherwise shadow the activity's fields inside apply.
            this@CreateReplyActivity.groupId = this.groupId
            this@CreateReplyActivity.groupName.text = this.groupName
            contentEdit.setText(this.message)
            keywordEdit.setText(this.keyword)
        }


        // init toolbar
        toolbar.setTitle(getString(when {
            // The two flags choose one of four titles; for example, isTeam true and isEdit false
            // gives the create-team title.
            isTeam && isEdit -> R.string.zanim_quick_reply_edit_team
            !isTeam && isEdit -> R.string.zanim_quick_reply_edit_self
            isTeam && !isEdit -> R.string.zanim_quick_reply_create_team
            !isTeam && !isEdit -> R.string.zanim_quick_reply_create_self
            else -> R.string.zanim_quick_reply_edit_team
        }))
        toolbar.addRightItem(
            toolbar.createRightItem()
                .text(getString(R.string.zanim_confirm))
        )
        // Only one right item is added, so any item click means confirm and runs save(), while
        // back closes without saving.
        toolbar.setListener(object : com.youzan.retail.ui.widget.YZNavigationBar.NavBarListener {
            override fun onBackClick(navBar: com.youzan.retail.ui.widget.YZNavigationBar) {
                finish()
            }

            override fun onItemClick(navBar: com.youzan.retail.ui.widget.YZNavigationBar, item: YZNavigationBar.BarItem) {
                save()
            }

        })



        // init hint
        val hintColor = inputHint.textColors
        // LengthFilter drops input past 500 characters of content and 15 of keyword, and the
        // counter's original colors are kept in hintColor so they can be restored.
        contentEdit.filters = arrayOf(InputFilter.LengthFilter(500))
        keywordEdit.filters = arrayOf(InputFilter.LengthFilter(15))
        contentEdit.addTextChangedListener(object : android.text.TextWatcher {
            override fun afterTextChanged(editable: android.text.Editable?) {
                val length = contentEdit.text.length
                inputHint.text = contentEdit.text.length.toString()
                if (length <= 500) {
                    inputHint.setTextColor(hintColor)
                } else {
                    inputHint.setTextColor(ContextCompat.getColor(this@CreateReplyActivity, R.color.zanim_red))
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The watcher only fires on later edits, and the prefilled text was set before it was
        // attached, so the counter has to be set once here.
        inputHint.text = contentEdit.text.length.toString()

        // init click event
        findViewById<RelativeLayout>(R.id.group_choose).setOnClickListener {
            // The current groupId goes out as selected_extra so the picker can mark it, and the
            // choice returns under requestCode 1.
            val intent = android.content.Intent(this, QuickReplyGroupActivity::class.java)
            intent.putExtra("is_team_extra", isTeam)
            intent.putExtra("selected_extra", groupId)
            startActivityForResult(intent, requestCode)
        }
    }

    @SuppressLint("CheckResult")
    private fun save() {
        val message = contentEdit.text.toString()
        val keyword = keywordEdit.text.toString()
        if (groupId == -1L) {
            android.widget.Toast.makeText(this, "请选择分组", android.widget.Toast.LENGTH_LONG).show()
            return
        }
        // Trimming rejects content made only of whitespace, while the keyword may be left empty.
        if (message.trim().isEmpty()) {
            android.widget.Toast.makeText(this, "请输入快捷短语内容", android.widget.Toast.LENGTH_LONG).show()
            return
        }

        val service = ServiceFactory.create(QuickReplyEditService::class.java)
        // Edit endpoints also send quickReplyId; the add endpoints let the server assign the id.
        when {
            isTeam && isEdit -> service.editTeamQuickReply(quickReplyId, message, keyword, groupId)
            !isTeam && isEdit -> service.editPersonalQuickReply(quickReplyId, message, keyword, groupId)
            isTeam && !isEdit -> service.addTeamQuickReply(message, keyword, groupId)
            !isTeam && !isEdit -> service.addPersonalQuickReply(message, keyword, groupId)
            else -> service.addPersonalQuickReply(message, keyword, groupId)
        }.compose(createResponseTransformer())
            .subscribe(
                {
                    // The reply returned by the server is written to the local DAO, and that inner
                    // subscribe ignores both result and error, so a local write does not delay the
                    // toast or finish().
                    UserSession.getInstance()!!.zanIMDB.quickReplyDao().apply {
                        QuickReplyRepositoryImpl(this)
                            .saveQuickReply(it.quickReply)
                            .subscribe({}, {})
                    }
                    android.widget.Toast.makeText(this, "创建成功", android.widget.Toast.LENGTH_LONG).show()
                    finish()
                },
                { android.widget.Toast.makeText(this, "创建失败, " + it.message, android.widget.Toast.LENGTH_LONG).show() })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for this request code is taken, and a null intent or a missing extra
        // leaves the previous group in place.
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == this.requestCode) {
            data?.getParcelableExtra<GroupEntity>("selected_extra")?.let {
                groupName.text = it.groupName
                groupId = it.entityId
            }
        }
    }

    companion object
}
