/*
 * Pages a conversation's messages for the Android Paging library from newest toward oldest,
 * keeping every page in a message list that the factory shares with each source it creates. The
 * first loadInitial fetches the newest page and appends goodsToSend, and later ones hand back the
 * shared list. Every local change edits that list and then invalidates, so a fresh source shows
 * the change.
 */
package com.youzan.mobile.zanim.frontend.conversation.repository

import android.annotation.SuppressLint
import com.youzan.mobile.zanim.ZanLog
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.model.Message
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

@SuppressLint("CheckResult")
class ConversationDataSource constructor(

        override val messages: MutableList<MessageEntity>,

        private val dataSourceParam: ConversationDataSourceParam

) : BaseMessageDataSource<Long>() {

    private val tag = "ConversationDataSource"

    /**
     * Zero stands for no id: loadInitial treats it as a first load, and fetchOlderMessage passes
     * it to the fetcher to get the newest message.
     */
    private var defaultId = 0L

    override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, MessageEntity>) {

        // An empty list, or a first message whose id is 0, counts as a first load.
        val id = messages.firstOrNull()?.message?.id ?: defaultId

        if (id == defaultId) {      // first time

            ZanLog.log(tag, "loadInitial")

            dataSourceParam.fetcher(id, params.requestedLoadSize).observeOn(AndroidSchedulers.mainThread()).subscribe({

                // A message that arrived while the page was on its way invalidated this source: the
                // newer one lists it and pages the history before it, so this page is not put in.
                if (isInvalid) return@subscribe
                messages.clear()
                val firstLoad = it.map { MessageEntity(it) }
                messages.addAll(firstLoad)
                messages.addAll(dataSourceParam.goodsToSend.map { MessageEntity(it) })

                // The previous key is the oldest message's id, or 0 when the page is empty, so
                // loadBefore pages from there; the null next key stops paging at the newest end.
                callback.onResult(messages.toList(), if (messages.isEmpty()) defaultId else messages[0].message!!.id, null)

            }, dataSourceParam.err)

        } else {    //  not first time

            ZanLog.log(tag, "load not first time ${messages.size}")

            // A source created after an invalidate reuses the shared list, so it returns a copy of
            // that list without fetching.
            callback.onResult(ArrayList(messages), id, null)
        }


    }

    /**
     * Left empty, since loadInitial gives null as the next key and so no newer pages are asked
     * for.
     */
    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, MessageEntity>) {

    }

    /**
     * Loads the page before params.key and puts it at the front of the messages.
     */
    override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, MessageEntity>) {

        ZanLog.log(tag, "loadBefore")

        dataSourceParam.fetcher(params.key, params.requestedLoadSize).observeOn(AndroidSchedulers.mainThread()).subscribe({

            // A source invalidated while this page was on its way no longer owns the shared list.
            if (isInvalid) return@subscribe
            // When nothing older comes back, the list and the keys stay as they are.
            if (it.isEmpty()) return@subscribe

            // The oldest fetched message's id becomes the key for the next loadBefore.
            val before = it[0].id

            val moreMessages = it.map { MessageEntity(it) }
            // Inserting at index 0 keeps the shared list ordered oldest first, so a later source
            // returns it in the same order.
            messages.addAll(0, moreMessages)


            callback.onResult(moreMessages, before)

        }, dataSourceParam.err)

    }

    /**
     * Fetches the messages missing after the last loaded one, at most 99.
     */
    fun fetchOlderMessage(): Observable<List<Message>> {

        ZanLog.log(tag, "fetchOlderMessage")

        // Fetches the single newest message and goes on only if local messages exist, the last one
        // has a non-zero id and the fetched id is higher; the filters read messages when the fetch
        // emits.
        return dataSourceParam.fetcher(defaultId, 1).filter { messages.isNotEmpty() }
                .filter { messages.last().message!!.id != 0L }
                .filter { it.isNotEmpty() }
                .map { it.first().id }
                .filter { it > messages.last().message!!.id }
                .flatMap {

                    // The id gap is the count to fetch: a last local id of 120 and a newest id of
                    // 130 give 10, while a newest id of 300 gives 180, which is capped to 99.
                    val need = it.toInt() - messages.last().message!!.id.toInt()
                    dataSourceParam.fetcher(0, if (need > 99) 99 else need)
                }
    }

    override fun compensateMessage() {

        ZanLog.log(tag, "compensateMessage")

        // With no messages there is no last id to compare against.
        if (messages.isEmpty()) return

        fetchOlderMessage().observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    // The fetched messages go to the end of the list, followed by a single
                    // invalidate.
                    addMessages(it.map { MessageEntity(it) })

                }, dataSourceParam.err)


    }

    fun addMessages(messages: List<MessageEntity>) {
        this.messages.addAll(messages)
        // Invalidating makes the factory create a new source, which then loads the changed shared
        // list.
        invalidate()
    }

    override fun addMessage(message: MessageEntity) {

        this.messages.add(message)

        invalidate()
    }

    override fun replaceMessage(predicate: (MessageEntity) -> Boolean, replacement: (MessageEntity) -> MessageEntity): Boolean {

        ZanLog.log(tag, "replaceMessage")

        // Only the first match is replaced; with no match nothing changes, nothing is invalidated
        // and false is returned.
        messages.indexOfFirst(predicate).let {

            if (it >= 0) {

                messages[it] = replacement(messages[it])

                invalidate()
                return true
            }
        }

        return false
    }

    override fun replaceMessages(predicate: (MessageEntity) -> Boolean, replacement: (MessageEntity) -> MessageEntity) {

        val replacedMessages = mutableListOf<MessageEntity>()
        val replacedMessageIndexes = mutableListOf<Int>()

        // Indexes and old entries are gathered in a first pass, and the replacements are written
        // in a second pass over those same positions.
        messages.forEachIndexed { index, messageEntity2 ->

            if (predicate(messageEntity2)) {

                replacedMessageIndexes.add(index)
                replacedMessages.add(messageEntity2)
            }
        }

        replacedMessages.forEachIndexed { index, replacedMessage ->

            val messageIndex = replacedMessageIndexes[index]
            if (messageIndex >= 0 && messageIndex < messages.size) {

                val newMessage = replacement(replacedMessage)
                messages[messageIndex] = newMessage
            }
        }

        // One invalidate covers all replacements and is skipped when nothing matched.
        if (replacedMessages.size > 0) {

            invalidate()
        }
    }
}
