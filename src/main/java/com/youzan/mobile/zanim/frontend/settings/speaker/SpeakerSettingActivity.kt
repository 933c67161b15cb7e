/*
 * Shows and edits the voice templates of one speaker peripheral, whose ID arrives as an intent
 * extra. onCreate connects a RecyclerView to SpeakerAdapter over a list the activity owns. It then
 * observes the presenter's loading, error and settings LiveData, and only after that calls
 * loadSettings. New settings replace the contents of the owned list and refresh the adapter.
 * Errors are shown as a toast.
 */
package com.youzan.mobile.zanim.frontend.settings.speaker

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.Toast
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity
import com.youzan.mobile.zanim.frontend.view.DividerDecoration
import com.youzan.mobile.zanim.image.NetworkUtils
import com.youzan.mobile.zanim.frontend.view.DensityUtils.dipToPx

class SpeakerSettingActivity : BaseActivity() {
    private lateinit var speakerPresenter: SpeakerPresenter
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SpeakerAdapter
    private lateinit var progressBar: ContentLoadingProgressBar
    /**
     * This list is shared by reference with the adapter. It is cleared and refilled in place
     * rather than reassigned, so the adapter keeps seeing its current contents.
     */
    private val items = mutableListOf<SpeakerSettingItem>()
    private lateinit var peripheralId: String
    companion object {
        /**
         * Exposed through getPeripheralIdKey() so that code starting this activity can fill the
         * extra that onCreate reads.
         */
        private const val PERIPHERAL_ID_KEY = "PERIPHERAL_ID"
        fun getPeripheralIdKey(): String = PERIPHERAL_ID_KEY
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_speaker_setting)
        // A missing extra becomes an empty string, which the emptiness check below catches.
        peripheralId = intent.getStringExtra(PERIPHERAL_ID_KEY) ?: ""
        if (TextUtils.isEmpty(peripheralId)) {
            finish()
        }
        // ViewModelProviders keeps the same presenter across configuration changes, so a recreated
        // activity re-observes the existing LiveData.
        speakerPresenter = ViewModelProviders.of(this).get(SpeakerPresenter::class.java)
        progressBar = findViewById(R.id.zanim_progress)
        adapter = SpeakerAdapter(items, peripheralId, speakerPresenter)
        recyclerView = findViewById(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        DividerDecoration.DividerDecorationBuilder(this)
                .setPadding(dipToPx(this, 16f), 0)
                .setDividerHeight(1)
                .build()
                .let {
                    recyclerView.addItemDecoration(it)
                }
        
        speakerPresenter.getLoading().observe(
                this,
                Observer<Boolean> {
                    // A Boolean LiveData can deliver null, which is skipped here.
                    if (it == null) return@Observer
                    if (it) progressBar.show() else progressBar.hide()
                })
        
        speakerPresenter.getError().observe(
                this,
                Observer<Throwable> {
                    // Being offline takes precedence: the generic network message is shown
                    // whatever the error says.
                    if (!NetworkUtils.isNetworkConnected(this)) {
                        Toast.makeText(this, R.string.zanim_network_error_please_check, Toast.LENGTH_LONG).show()
                    }
                    else {
                        // Shows the throwable's message, or the network message when that message
                        // is null or empty.
                        Toast.makeText(this, if (TextUtils.isEmpty(it?.message)) getString(R.string.zanim_network_error_please_check) else it?.message, Toast.LENGTH_LONG).show()
                    }
                })
        
        speakerPresenter.getSettings().observe(
                this,
                Observer<List<SpeakerSettingItem>> {
                    with(items) {
                        clear()
                        // A null or empty list leaves the rows cleared, so the adapter then shows
                        // nothing.
                        if (it != null && !it.isEmpty()) addAll(it)
                    }
                    adapter.notifyDataSetChanged()
                })
        
        speakerPresenter.loadSettings(peripheralId)
    }
}
