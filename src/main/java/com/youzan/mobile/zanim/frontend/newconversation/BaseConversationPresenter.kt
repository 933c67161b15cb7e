/*
 * An AndroidViewModel base that acts as a DataSourceFactory host. The factory side stores a
 * DataSource2 through setDataSource, and subclasses read it back through getDataSource.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import com.youzan.mobile.zanim.frontend.conversation.repository.DataSource2
import com.youzan.mobile.zanim.frontend.conversation.repository.DataSourceFactory

@SuppressLint("CheckResult")
abstract class BaseConversationPresenter(app: Application) :
    AndroidViewModel(app),
    DataSourceFactory.DataSourceHost {

    /**
     * This is null until setDataSource runs, and each later call replaces the previous source.
     */
    private var dataSource: DataSource2<*>? = null

    fun getDataSource() = dataSource

    override fun <T : DataSource2<*>> setDataSource(dataSource: T) {
        this.dataSource = dataSource
    }
}
