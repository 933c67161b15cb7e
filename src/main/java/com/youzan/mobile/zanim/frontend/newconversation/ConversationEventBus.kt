/*
 * Keeps one BehaviorSubject per channel name, so a new observer first receives the latest event.
 * dispatch reaches only channels that someone has already observed; events for any other channel
 * are dropped. closeChannel forgets the subject without completing it, so existing subscribers
 * stay subscribed but receive nothing more.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object ConversationEventBus {

    private val subjects = HashMap<String, BehaviorSubject<ConversationEvent>>()

    fun observe(channel: String): Observable<ConversationEvent> {
        return getOrCreateSubject(channel)
    }

    fun closeChannel(channel: String) {
        if (subjects.containsKey(channel)) {
            subjects.remove(channel)
        }
    }

    fun dispatch(event: ConversationEvent) {
        if (subjects.containsKey(event.channel)) {
            subjects[event.channel]?.onNext(event)
        }
    }

    private fun getOrCreateSubject(channel: String): Observable<ConversationEvent> {
        return if (subjects.containsKey(channel)) {
            subjects[channel]!!
        } else {
            // A new subject starts with a placeholder event of id -1, which every new observer
            // receives first.
            val subject = BehaviorSubject.createDefault(ConversationEvent(-1))
            subjects[channel] = subject
            subject
        }
    }


}
