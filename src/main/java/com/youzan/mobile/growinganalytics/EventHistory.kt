/*
 * Keeps in-memory histories of the latest enter-page events (up to 20) and view-click events (up
 * to 10), and serialises them as a compact JSON array. offer routes each event by type and id into
 * one list and drops all others. Every read and write holds one lock, so toJson sees both lists
 * consistently, and clear empties only the click history.
 */
package com.youzan.mobile.growinganalytics

import com.youzan.mobile.growinganalytics.model.Event
import com.youzan.mobile.growinganalytics.event.EventName
import java.util.Collections

/**
 * 自定义历史事件记录
 */
object EventHistory {
    private val lock = Object()
    //私有化
    private val enterPageEventList : MutableList<Event> by lazy {
        Collections.synchronizedList(mutableListOf<Event>())
    }
    //私有化
    private val clickEventList : MutableList<Event> by lazy {
        Collections.synchronizedList(mutableListOf<Event>())
    }

    fun offer(event : Event?) {
        if (event != null){
            if (EventName.EnterPage.eventType == event.eventType &&
                    EventName.EnterPage.eventId == event.eventId) {
                offerPage(event)
            } else if (EventName.ViewClick.eventType == event.eventType &&
                    EventName.ViewClick.eventId == event.eventId) {
                offerClick(event)
            }
        }
    }

    private fun offerPage( event: Event) {
        synchronized(lock) {
            // The list grows only here, under the lock, so it never exceeds 20. At 20, the oldest
            // entry at index 0 is removed first.
            if (enterPageEventList.size == 20) {
                // 队列满了，移除最早的事件
                enterPageEventList.removeAt(0)
            }
            enterPageEventList.add(event)
            Logger.log("[CrashHistory] offerPage ${event.pageType}" + ", list size is " + enterPageEventList.size)
        }
    }

    private fun offerClick( event: Event) {
        synchronized(lock) {
            // Same bounding as the page list, at 10 entries.
            if (clickEventList.size == 10) {
                // 队列满了，移除最早的事件
                clickEventList.removeAt(0)
            }
            clickEventList.add(event)
            Logger.log("[CrashHistory] offerClick " + (event.params?.get("view_id") ?: "view id null") + ", list size is " + clickEventList.size)
        }
    }

    /*
     * 清除点击事件
     */
    fun clear(){
        synchronized(lock) {
            clickEventList.clear()
        }
    }

    /**
     * Clicks come first, newest to oldest, then pages, newest to oldest. For example, clicks
     * [c1,c2] and pages [p1] give [c2,c1,p1], and two empty lists give [].
     */
    fun toJson(): String {
        synchronized(lock) {
            val result = StringBuilder()
            result.append("[")
            //倒序遍历，最近的事件在前
            val clickSize = clickEventList.size;
            for (i in clickEventList.size - 1 downTo 0) {
                //倒序
                val event = clickEventList[i]
                //添加分隔符
                if (i < clickSize - 1) {
                    result.append(",")
                }

                appendEvent(result, event)

            }
            //倒序遍历，最近的事件在前
            val pageSize = enterPageEventList.size
            // The first page written gets a leading comma only when clicks were already written,
            // so the array never starts with a comma.
            for (i in enterPageEventList.size - 1 downTo 0) {
                val event = enterPageEventList[i]
                //添加分隔符
                if (i < pageSize - 1) {
                    result.append(",")
                } else if (i == pageSize - 1 && clickSize > 0) {
                    //与前面的点击事件之间的分隔符
                    result.append(",")
                }

                appendEvent(result, event)
            }
            result.append("]")
            return result.toString()
        }
    }

    private fun appendEvent( result: StringBuilder,  event: Event) {
        result.append("{\"et\":\"" + event.eventType + "\",\"ei\":\"" + event.eventId + "\",\"pt\":\"" + event.pageType + "\"")

        //如果有事件参数，添加事件参数
        val params = event.params
        if (params != null && params.containsKey("view_id")) {
            //VI:"view_id"
            var vi: String = "" + params.get("view_id")
            result.append(",\"vi\":\"" + escapeJson(vi) + "\"")
        }
        if (params != null && params.containsKey("view_content")) {
            //VC:"view_content"，最多保留 20 个字符
            var vc : String = "" + params.get("view_content")
            // Content longer than 20 characters is cut to its first 20 before escaping, so 26
            // letters keep a through t.
            if (vc.length > 20) {
                result.append(",\"vc\":\"${escapeJson(vc.subSequence(0, 20))}\"")
            } else {
                result.append(",\"vc\":\"" + escapeJson(vc) + "\"")
            }
        }
        result.append("}")
    }

    private fun escapeJson(s: CharSequence): String {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again; a"b becomes a\"b. Only vi and vc pass through here.
        return s.toString().replace("\\", "\\\\").replace("\"", "\\\"")
    }

}
