/*
 * Gson type token that keeps the Map<String, *> type for deserializing generic JSON maps.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.google.gson.reflect.TypeToken

class MapTypeToken : TypeToken<Map<String, *>>()
