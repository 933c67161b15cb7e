package com.youzan.mobile.growinganalytics.model

import org.json.JSONObject

/**
 * One tracked event as stored and sent: id, type, the page it happened on and its parameters.
 */
class Event private constructor(
        val eventId: String,
        val eventType: String,
        val pageType: String,
        val params: Map<String, Any>?,
        val auto: Boolean,
        val sessionId: String,
        val desc: String,
        val label: String,
        val timestamp: Long) {

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("ei", eventId)
        json.put("et", eventType)
        json.put("pt", pageType)
        json.put("auto", auto)
        json.put("sid", sessionId)
        json.put("desc", desc)
        json.put("label", label)
        json.put("ts", timestamp)
        val paramsJson = JSONObject()
        params?.forEach { (key, value) -> paramsJson.put(key, value.toString()) }
        json.put("params", paramsJson)
        return json
    }

    class EventDataBuilder(private val eventId: String) {
        private var eventType = ""
        private var pageType = ""
        private var params: Map<String, Any>? = null
        private var auto = false
        private var sessionId = ""
        private var desc = ""
        private var label = ""

        fun setAuto(auto: Boolean): EventDataBuilder = apply { this.auto = auto }

        fun setType(type: String): EventDataBuilder = apply { this.eventType = type }

        fun setSessionId(sessionId: String): EventDataBuilder = apply { this.sessionId = sessionId }

        fun setPage(page: String): EventDataBuilder = apply { this.pageType = page }

        fun setDesc(desc: String): EventDataBuilder = apply { this.desc = desc }

        fun setLabel(label: String): EventDataBuilder = apply { this.label = label }

        fun setParams(params: Map<String, Any>): EventDataBuilder = apply { this.params = params }

        fun build(): Event = Event(eventId, eventType, pageType, params, auto, sessionId, desc, label,
                System.currentTimeMillis())
    }
}
