/*
 * Sticker record parsed by Gson from the list response, with value equality over sequence, id and
 * picUrl.
 */
package com.dornevik.kdt.sticker.remote

import com.google.gson.annotations.SerializedName

class Sticker {
    /**
     * sequence has no getter but still takes part in equals, hashCode and toString.
     */
    @SerializedName("sequence")
    private var sequence: Int = 0

    @SerializedName("id")
    val id: Long = 0

    @SerializedName("pic_url")
    val picUrl: String? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Sticker) return false

        if (sequence != other.sequence) return false
        if (id != other.id) return false
        if (picUrl != other.picUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sequence
        result = 31 * result + id.hashCode()
        // A null picUrl hashes as 0, which matches equals treating two null URLs as equal.
        result = 31 * result + (picUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Sticker(sequence=$sequence, id=$id, picUrl=$picUrl)"
    }

}
