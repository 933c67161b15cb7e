/*
 * Lists tracked event kinds, each pairing an event id string with a type, with several sharing
 * custom or display.
 */
package com.youzan.mobile.growinganalytics.event

enum class EventName(val eventId: String, val eventType: String) {

    EnterPage("enterpage", "display"),

    LeavePage("leavepage", "display"),

    Session("session", "custom"),

    Error("track_crash", "crash"),

    Background("app_background", "custom"),

    ViewClick("auto_click", "click"),

    AppStart("app_start", "custom")
}
