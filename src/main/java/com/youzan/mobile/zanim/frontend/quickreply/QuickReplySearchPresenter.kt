/*
 * Holds quick reply search state for the search screen: a most-recent-first list of search terms
 * kept in SharedPreferences, and the latest search results. Both are exposed as read-only LiveData
 * and updated with postValue, so updates can come from background threads.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.youzan.mobile.zanim.model.QuickReply

class QuickReplySearchPresenter(
    app: Application,
    private val repository: QuickReplyRepository
) : AndroidViewModel(app) {

    /**
     * The history is stored under the key "records" as a single comma-joined string.
     */
    private val preferences: SharedPreferences = app.getSharedPreferences("zanim_quickreply_history", Context.MODE_PRIVATE)

    private val historyRecords: MutableList<String> = mutableListOf()

    private val historyLiveData = MutableLiveData<List<String>>()

    private val resultsLiveData = MutableLiveData<List<QuickReply>>()

    /**
     * Restores the saved terms. When nothing is saved, the default empty string gives no entries.
     */
    init {
        val split = TextUtils.split(preferences.getString("records", ""), ",")
        historyRecords.addAll(split)
        historyLiveData.postValue(historyRecords.toList())
    }

    val history: LiveData<List<String>>
        get() = historyLiveData

    val results: LiveData<List<QuickReply>>
        get() = resultsLiveData

    /**
     * Moves an existing term to the front instead of duplicating it, then saves. For example, [a,
     * b, c] plus "b" becomes [b, a, c], and a new "d" gives [d, b, a, c]. The list has no size
     * limit.
     */
    fun addRecord(record: String) {
        val index = historyRecords.indexOf(record)
        if (index >= 0) {
            historyRecords.removeAt(index)
        }
        historyRecords.add(0, record)
        historyLiveData.postValue(historyRecords.toList())
        preferences.edit().putString("records", TextUtils.join(",", historyRecords)).apply()
    }

    /**
     * Runs the repository query on the IO scheduler. The callback gets either a result or an
     * error, and a null result is dropped, so the previously posted results stay in place.
     */
    @SuppressLint("CheckResult")
    fun search(keyword: String, searchContent: Boolean = false) {
        val query = if (searchContent)
            repository.searchQuickRepliesByContent(keyword)
        else
            repository.searchQuickRepliesByKeyword(keyword)
        query.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe { result, _ ->
                if (result != null) {
                    resultsLiveData.postValue(result)
                }
            }
    }

    /**
     * Clears every entry in this preferences file, not only "records", and then publishes an empty
     * list.
     */
    fun clearHistory() {
        preferences.edit().clear().apply()
        historyRecords.clear()
        historyLiveData.postValue(mutableListOf())
    }

    companion object {
    }
}
