/*
 * Keeps the message data source for a conversation screen: the data source factory calls onCreated
 * with the source it built, and the presenter holds it for later use.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import com.youzan.mobile.zanim.frontend.conversation.repository.BaseMessageDataSource
import com.youzan.mobile.zanim.frontend.conversation.repository.ConversationDataSourceFactory

@SuppressLint("CheckResult")
abstract class BaseConversationPresenter(app: Application) : AndroidViewModel(app), ConversationDataSourceFactory.FactoryCallback {
    /**
     * Null until onCreated runs, and only onCreated can set it.
     */
    var dataSource: BaseMessageDataSource<*>? = null
        private set

    override fun <T : BaseMessageDataSource<*>> onCreated(dataSource: T) {
        this.dataSource = dataSource
    }
}
