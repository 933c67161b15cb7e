package com.youzan.mobile.zanim.image

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.Streams
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Reads a polymorphic base type by the value of one JSON field: each registered subtype is paired
 * with its label, and a label no subtype is registered for (or a missing field) gives the unknown
 * type. The type field stays in the object, so the parsed instance still carries it.
 */
class NoticeAdapterFactory<T> private constructor(
        private val baseType: Class<T>,
        private val unknownType: Class<out T>,
        private val typeFieldName: String
) : TypeAdapterFactory {

    private val labelToSubtype = LinkedHashMap<String, Class<out T>>()
    private val subtypeToLabel = LinkedHashMap<Class<*>, String>()

    fun registerSubtype(type: Class<out T>, label: String): NoticeAdapterFactory<T> {
        if (subtypeToLabel.containsKey(type) || labelToSubtype.containsKey(label)) {
            throw IllegalArgumentException("types and labels must be unique")
        }
        labelToSubtype[label] = type
        subtypeToLabel[type] = label
        return this
    }

    override fun <R : Any?> create(gson: Gson, type: TypeToken<R>): TypeAdapter<R>? {
        if (type.rawType != baseType) {
            return null
        }
        val elementAdapter = gson.getAdapter(JsonElement::class.java)
        val delegates = LinkedHashMap<Class<*>, TypeAdapter<*>>()
        for (subtype in labelToSubtype.values + unknownType) {
            delegates[subtype] = gson.getDelegateAdapter(this, TypeToken.get(subtype))
        }
        return object : TypeAdapter<R>() {
            override fun read(reader: JsonReader): R? {
                val element = Streams.parse(reader)
                if (element.isJsonNull) {
                    return null
                }
                if (!element.isJsonObject) {
                    throw JsonParseException("cannot deserialize $baseType from $element")
                }
                val label = element.asJsonObject.get(typeFieldName)
                val subtype = label?.takeIf { it.isJsonPrimitive }?.asString?.let { labelToSubtype[it] }
                        ?: unknownType
                @Suppress("UNCHECKED_CAST")
                return (delegates[subtype] as TypeAdapter<R>).fromJsonTree(element)
            }

            override fun write(out: JsonWriter, value: R?) {
                if (value == null) {
                    out.nullValue()
                    return
                }
                val subtype: Class<*> = value.javaClass
                @Suppress("UNCHECKED_CAST")
                val delegate = (delegates[subtype] ?: gson.getDelegateAdapter(this@NoticeAdapterFactory,
                        TypeToken.get(subtype))) as TypeAdapter<R>
                val jsonObject = delegate.toJsonTree(value).asJsonObject
                val label = subtypeToLabel[subtype]
                if (label != null && !jsonObject.has(typeFieldName)) {
                    jsonObject.add(typeFieldName, JsonPrimitive(label))
                }
                elementAdapter.write(out, jsonObject)
            }
        }.nullSafe()
    }

    companion object {
        @JvmStatic
        fun <T> of(baseType: Class<T>, unknownType: Class<out T>, typeFieldName: String): NoticeAdapterFactory<T> =
                NoticeAdapterFactory(baseType, unknownType, typeFieldName)
    }
}
