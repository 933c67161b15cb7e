/*
 * Models the evaluation setup payload that Gson reads from a JSON body whose "response" key holds
 * an EvaluationConfig. The config carries a question, an auto flag, an id and a list of InviteType
 * entries, and each entry has its own list of Answer entries. Every class overrides equals,
 * hashCode and toString by hand and compares field by field, so two parsed payloads are equal when
 * their whole nested tree matches. List equality calls each element's equals, so InviteType and
 * Answer need their own overrides for the outer comparison to work.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class EvaluationConfigResponse : BaseResponse() {

    @SerializedName("response")
    var response: EvaluationConfig? = null


    /**
     * Compares only the field declared here; any state inherited from BaseResponse plays no part,
     * so two responses with equal configs but different base fields are still equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (this !== other) {
            other is EvaluationConfigResponse && response == other.response
        } else {
            true
        }
    }

    override fun hashCode(): Int {
        return response?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "EvaluationConfigResponse(response=$response)"
    }

    /**
     * Every field is nullable, so a key missing from the JSON stays null, and isAuto can tell an
     * absent flag apart from an explicit false.
     */
    class EvaluationConfig {

        @SerializedName("inviteTypeList")
        var inviteTypeList: List<InviteType>? = null

        @SerializedName("question")
        var question: String? = null

        @SerializedName("isAuto")
        var isAuto: Boolean? = null

        @SerializedName("id")
        var id: String? = null


        override fun equals(other: Any?): Boolean {
            return if (this !== other) {
                other is EvaluationConfig &&
                        inviteTypeList == other.inviteTypeList &&
                        question == other.question &&
                        isAuto == other.isAuto &&
                        id == other.id
            } else {
                true
            }
        }

        /**
         * Folds the fields in declaration order with the usual 31 multiplier, and a null counts as
         * 0; a config with every field null hashes to 0, which matches equals treating two
         * all-null configs as equal.
         */
        override fun hashCode(): Int {
            var result = inviteTypeList?.hashCode() ?: 0
            result = 31 * result + (question?.hashCode() ?: 0)
            result = 31 * result + (isAuto?.hashCode() ?: 0)
            result = 31 * result + (id?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Response(inviteTypeList=$inviteTypeList, question=$question, isAuto=$isAuto, id=$id)"
        }
    }

    class InviteType {

        @SerializedName("isClose")
        var isClose: Boolean = false

        @SerializedName("answerList")
        var answerList: List<Answer>? = null

        @SerializedName("recordId")
        var recordId: String? = null

        @SerializedName("id")
        var id: String? = null

        @SerializedName("qaRecordId")
        var qaRecordId: String? = null

        @SerializedName("type")
        var type: Int = 0


        override fun equals(other: Any?): Boolean {
            return if (this !== other) {
                other is InviteType &&
                        isClose == other.isClose &&
                        answerList == other.answerList &&
                        recordId == other.recordId &&
                        id == other.id &&
                        qaRecordId == other.qaRecordId &&
                        type == other.type
            } else {
                true
            }
        }

        override fun hashCode(): Int {
            // Starts from 1 or 0 for isClose and adds type as an int after the last multiply; for
            // example, isClose true, type 2 and every list or string null gives 1, 31, 961, 29791,
            // 923521, then 923521 * 31 + 2 = 28629153.
            var result = if (isClose) 1 else 0
            result = 31 * result + (answerList?.hashCode() ?: 0)
            result = 31 * result + (recordId?.hashCode() ?: 0)
            result = 31 * result + (id?.hashCode() ?: 0)
            result = 31 * result + (qaRecordId?.hashCode() ?: 0)
            result = 31 * result + type
            return result
        }

        override fun toString(): String {
            return "InviteType(isClose=$isClose, answerList=$answerList, recordId=$recordId, id=$id, qaRecordId=$qaRecordId, type=$type)"
        }
    }

    /**
     * Each parameter has a default, so Kotlin also emits a no-argument constructor that Gson can
     * use; a key missing from the JSON then keeps its default string rather than becoming null,
     * while an explicit JSON null still sets the field to null.
     */
    class Answer(
        @SerializedName("replyKindId")
        var replyKindId: String? = "1",
        @SerializedName("answerContent")
        var answerContent: String? = "",
        @SerializedName("answerDesc")
        var answerDesc: String? = "51",
        @SerializedName("isValid")
        var isValid: Boolean? = false,
        @SerializedName("id")
        var id: String? = "13",
        @SerializedName("replyKind")
        var replyKind: String? = "1"
    ) {
        override fun equals(other: Any?): Boolean {
            return if (this !== other) {
                other is Answer &&
                        replyKindId == other.replyKindId &&
                        answerContent == other.answerContent &&
                        answerDesc == other.answerDesc &&
                        isValid == other.isValid &&
                        id == other.id &&
                        replyKind == other.replyKind
            } else {
                true
            }
        }

        override fun hashCode(): Int {
            var result = replyKindId?.hashCode() ?: 0
            result = 31 * result + (answerContent?.hashCode() ?: 0)
            result = 31 * result + (answerDesc?.hashCode() ?: 0)
            result = 31 * result + (isValid?.hashCode() ?: 0)
            result = 31 * result + (id?.hashCode() ?: 0)
            result = 31 * result + (replyKind?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Answer(replyKindId=$replyKindId, answerContent=$answerContent, answerDesc=$answerDesc, isValid=$isValid, id=$id, replyKind=$replyKind)"
        }
    }
}
