/*
 * Base for paged message sources with any key type, which also expose MessageStore's list and
 * edits.
 */
package com.youzan.mobile.zanim.frontend.conversation.repository

import android.arch.paging.PageKeyedDataSource
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

abstract class BaseMessageDataSource<Key> : PageKeyedDataSource<Key, MessageEntity>(), MessageStore
