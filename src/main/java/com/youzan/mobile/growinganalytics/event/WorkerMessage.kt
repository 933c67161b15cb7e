/*
 * Defines worker message kinds, each with a name string and an integer what code; the codes are
 * 161 to 165 and 168.
 */
package com.youzan.mobile.growinganalytics.event

enum class WorkerMessage(val typeName: String, val what: Int) {
    ENQUEUE_EVENT("ENQUEUE_EVENT", 161),
    FLUSH_QUEUE("FLUSH_QUEUE", 162),
    KILL_WORKER("KILL_WORKER", 163),
    NETWORK_STATE_CHANGE("NETWORK_STATE_CHANGE", 164),
    FLUSH_QUEUE_CLEAR_USER("FLUSH_QUEUE_CLEAR_USER", 165),
    SEND_EVENT_IMMEDIATELY("SEND_EVENT_IMMEDIATELY", 168),
}
