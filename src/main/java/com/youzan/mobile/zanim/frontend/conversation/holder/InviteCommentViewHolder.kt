/*
 * Renders an evaluation-invite chat message as an inline form with a solved or unsolved question
 * and a star rating, submits the answers, then swaps the form for the saved result. bind reads the
 * evaluation config from the message meta and lays out the open invite types. It collects their
 * record ids and asks getRecordList whether they were already answered. Depending on that reply it
 * either shows the saved answers or wires the stars and the submit button, which sends
 * EvaluationResults through submitResult and re-fetches the records to display them. Record ids,
 * invite types and initialStars set in bind are read later by the click handlers and
 * showSubmittedResult, so bind must run first.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.model.EvaluationResult
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationRecordListResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationSaveResponse
import com.youzan.retail.ui.widget.LoadingButton
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * The Disposables returned by subscribe are kept in a CompositeDisposable that is cleared on each bind.
 */
@SuppressLint("CheckResult")
class InviteCommentViewHolder(
        itemView: View,
        private val submitResult: (List<EvaluationResult>) -> Observable<EvaluationSaveResponse>,
        private val getRecordList: (List<Long>) -> Observable<EvaluationRecordListResponse>)
    : MessageViewHolder(itemView) {

    private val submitButton = itemView.findViewById<LoadingButton>(R.id.btn_submit)
    private val questionText = itemView.findViewById<TextView>(R.id.question)
    private val settledGroup = itemView.findViewById<RadioGroup>(R.id.question_settle_group)
    private val solveResult = itemView.findViewById<TextView>(R.id.settle_result)
    private val waitSolve = itemView.findViewById<CompoundButton>(R.id.question_settled)
    private val alreadySolve = itemView.findViewById<CompoundButton>(R.id.question_un_settle)
    private val settleQuestion = itemView.findViewById<LinearLayout>(R.id.question_settle)
    private val satisfactionLayout = itemView.findViewById<LinearLayout>(R.id.service_satisfaction)
    private val feedbackText = itemView.findViewById<TextView>(R.id.comment_text)
    /**
     * Star views in display order; stars[i] is star number i + 1, and only the first initialStars
     * of them are shown for a given message.
     */
    private val stars = arrayOf(itemView.findViewById<ImageView>(R.id.star1),
            itemView.findViewById<ImageView>(R.id.star2),
            itemView.findViewById<ImageView>(R.id.star3),
            itemView.findViewById<ImageView>(R.id.star4),
            itemView.findViewById<ImageView>(R.id.star5))

    private lateinit var message: MessageEntity
    private lateinit var data: EvaluationConfigResponse.EvaluationConfig
    /**
     * Equals the answer count of the open type-2 entry, so 3 answers show stars 0 to 2 and hide
     * the other two.
     */
    private var initialStars: Int = 0
    private var isSettling = false
    private var isSatisfying = false
    /**
     * These lateinit fields are set only when the matching invite type is open; the click handler
     * reads each one only under the matching questionOpen or satisfactionOpen flag.
     */
    private lateinit var questionRecordId: String
    private lateinit var satisfactionRecordId: String
    private lateinit var questionSettleType: EvaluationConfigResponse.InviteType
    private lateinit var satisfactionType: EvaluationConfigResponse.InviteType

    private val maxStars = 5

    private var selfSide: Boolean = false
    /**
     * Zero-based index of the last clicked star, with -1 meaning none picked; it is reset in bind
     * so a recycled holder does not keep an earlier pick.
     */
    private var selectedStars = -1
    private val disposables = CompositeDisposable()

    override fun bind(message: MessageEntity) {
        this.message = message
        // Disposes requests started by an earlier bind so their replies cannot write into views
        // that now show another message.
        disposables.clear()
        selectedStars = -1
        data = message.meta["CONTENT_DATA"] as EvaluationConfigResponse.EvaluationConfig
        if (!this::data.isInitialized) {
            return
        }
        if (data.inviteTypeList == null) {
            return
        }
        // Restores the form layout, because showSubmittedResult may have hidden it while this view
        // showed another message.
        settledGroup.visibility = View.VISIBLE
        solveResult.visibility = View.GONE

        // The two buttons are kept mutually exclusive; each flag guards against the other listener re-entering
        waitSolve.setOnCheckedChangeListener { _, isChecked ->
            if (isSettling) return@setOnCheckedChangeListener
            isSatisfying = true
            // Checking one button unchecks the other and unchecking one checks the other, so at
            // most one stays checked.
            alreadySolve.isChecked = !isChecked
            isSatisfying = false
        }
        alreadySolve.setOnCheckedChangeListener { _, isChecked ->
            if (isSatisfying) return@setOnCheckedChangeListener
            isSettling = true
            waitSolve.isChecked = !isChecked
            isSettling = false
        }
        questionText.text = String.format(itemView.context.getString(R.string.zanim_invite_comment_title), data.question)

        // Filled in inviteTypeList order and reused unchanged for the refetch after a save.
        val recordIdList = mutableListOf<Long>()
        var questionOpen = false
        var satisfactionOpen = false
        // Type 1 is the solved question and type 2 the star rating; a closed type is hidden and
        // adds no record id.
        for (item in data.inviteTypeList!!) {
            if (item.type == 1) {
                settleQuestion.visibility = if (item.isClose) View.GONE else View.VISIBLE
                if (!item.isClose) {
                    // recordId!! throws on an open entry without an id, and toLong throws
                    // NumberFormatException on a non-numeric id.
                    questionRecordId = item.recordId!!
                    questionOpen = true
                    questionSettleType = item
                    recordIdList.add(questionRecordId.toLong())
                }
            }
            if (item.type == 2) {
                satisfactionLayout.visibility = if (item.isClose) View.GONE else View.VISIBLE
                if (!item.isClose) {
                    satisfactionRecordId = item.recordId!!
                    satisfactionOpen = true
                    initialStars = countStars(data)
                    satisfactionType = item
                    recordIdList.add(satisfactionRecordId.toLong())
                    for (i in 0 until maxStars) {
                        if (i < initialStars) {
                            stars[i].visibility = View.VISIBLE
                        } else {
                            stars[i].visibility = View.GONE
                        }
                    }
                }
            }
        }

        // The first record's isReply alone decides whether the form was already submitted. If the
        // list is empty, get(0) throws inside onNext, which RxJava routes to the empty error
        // handler, so the form then stays as laid out.
        disposables.add(getRecordList.invoke(recordIdList).doOnSubscribe { }

                .subscribe({ result ->
                    if (result.response!!.get(0).isReply!!) {
                        showSubmittedResult(result.response!!)
                    } else {

                        bindStarRating()
                        // Builds one EvaluationResult per open part; if any open part is
                        // unanswered, a toast is shown and nothing is sent.
                        submitButton.setOnClickListener {

                            val evaluationQuestion = EvaluationResult()
                            val evaluationSatisfaction = EvaluationResult()
                            val evaluationList = mutableListOf<EvaluationResult>()
                            if (questionOpen) {

                                if (!waitSolve.isChecked && !alreadySolve.isChecked) {
                                    Toast.makeText(itemView.context, R.string.zanim_have_not_comment, Toast.LENGTH_LONG).show()
                                    return@setOnClickListener
                                } else {
                                    evaluationQuestion.recordId = questionRecordId.toLong()
                                    // waitSolve maps to answerList[0] and alreadySolve to
                                    // answerList[1].
                                    evaluationQuestion.replyKindId =
                                            if (waitSolve.isChecked) {
                                                questionSettleType.answerList!![0].replyKindId!!.toLong()
                                            } else {
                                                questionSettleType.answerList!![1].replyKindId!!.toLong()
                                            }
                                }
                                evaluationList.add(evaluationQuestion)
                            }

                            if (satisfactionOpen) {

                                if (selectedStars < 0) {
                                    Toast.makeText(itemView.context, R.string.zanim_have_not_comment, Toast.LENGTH_LONG).show()
                                    return@setOnClickListener
                                } else {
                                    evaluationSatisfaction.recordId = satisfactionRecordId.toLong()
                                    // Reversed mapping: with initialStars 5, the fifth star (index
                                    // 4) picks answerList[0] and the first star (index 0) picks
                                    // answerList[4].
                                    evaluationSatisfaction.replyKindId =
                                            satisfactionType.answerList!![initialStars - 1 - selectedStars].replyKindId!!.toLong()
                                }
                                evaluationList.add(evaluationSatisfaction)
                            }
                            // filter drops a false save result, so nothing is refetched or
                            // redrawn; on true, flatMap reloads the same records and shows them.
                            disposables.add(submitResult(evaluationList).doOnSubscribe { }
                                    .filter { it.result }
                                    .flatMap { getRecordList.invoke(recordIdList) }
                                    .subscribe({ result ->
                                        showSubmittedResult(result.response!!)
                                    }, {
                                        // Errors from either the save or the refetch reach this
                                        // toast.
                                        Toast.makeText(itemView.context, it.message, Toast.LENGTH_LONG).show()
                                    }))
                        }
                    }

                }, {}))
    }

    override fun isSelfSide(): Boolean {
        return selfSide
    }

    override fun setTimeLayoutVisible(isVisible: Boolean) {
    }

    /**
     * Puts the form into its editable state: submit shown, feedback hidden, all visible stars
     * unselected, and a click listener on each.
     */
    private fun bindStarRating() {

        settledGroup.visibility = View.VISIBLE
        submitButton.visibility = View.VISIBLE
        solveResult.visibility = View.GONE
        feedbackText.visibility = View.INVISIBLE
        for (i in 0 until initialStars) {
            stars[i].setImageResource(R.drawable.zanim_ic_star_un_select)
        }
        for (i in 0 until initialStars) {
            stars[i].setOnClickListener {
                // Clicking star i selects stars 0 to i and clears the rest, so clicking the third
                // star fills three.
                selectedStars = i
                for (j in 0 until maxStars) {
                    if (j <= i) {
                        stars[j].setImageResource(R.drawable.zanim_ic_star_selected)
                    } else {
                        stars[j].setImageResource(R.drawable.zanim_ic_star_un_select)
                    }
                }
                val inviteTypeList = data.inviteTypeList!!
                // The answer description shows only when both invite types are present; with one
                // type it stays hidden.
                if (inviteTypeList.size > 1) {
                    for (m in 0 until maxStars) {
                        if (m == i) {
                            feedbackText.visibility = View.VISIBLE
                            // initialStars - 1 - i is the same reversed mapping as on submit. Index 1 of
                            // inviteTypeList is taken to be the satisfaction entry.
                            feedbackText.text = inviteTypeList[1].answerList!![initialStars - 1 - i].answerDesc
                        }
                    }
                } else {
                    feedbackText.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Returns the answer count of the first open type-2 entry, for example 5 answers gives 5, or 1
     * when there is no such entry.
     */
    private fun countStars(data: EvaluationConfigResponse.EvaluationConfig): Int {
        for (inviteType in data.inviteTypeList!!) {
            if (inviteType.type == 2 && !inviteType.isClose) {
                return inviteType.answerList!!.size
            }
        }
        return 1
    }

    /**
     * Switches to read-only: hides the radio group and submit button, writes the chosen answers
     * into questionText and solveResult, and disables the stars.
     */
    private fun showSubmittedResult(records: List<EvaluationRecordListResponse.Record>) {
        settledGroup.visibility = View.GONE
        solveResult.visibility = View.VISIBLE

        var isSolved = false
        var score = 0
        for (record in records) {
            // "1": question settle record, "2": star satisfaction record
            if (record.answer == "1") {
                solveResult.visibility = View.VISIBLE
                // isSolved is true only when the record's question equals the literal "解决"
                // exactly.
                isSolved = record.question == "解决"
                // A solved record reads answerList[0], since 1 - 1 = 0; any other value reads
                // answerList[1].
                questionText.text = data.inviteTypeList!![0].answerList!![1 - if (isSolved) 1 else 0].answerContent
                solveResult.text = if (isSolved) {
                    "解决了"
                } else {
                    "未解决"
                }
            }
            if (record.answer == "2") {
                // The score is the first character of question read as a digit, so "4" gives 4; a
                // non-digit first character throws NumberFormatException.
                score = record.question!![0].toString().toInt()
                // This uses the same ordering as the submit path. Score initialStars reads
                // answerList[0] and score 1 the last answer, so a selectedStars of i is shown back
                // as score i + 1.
                questionText.text = data.inviteTypeList!![1].answerList!![initialStars - score].answerContent
                // Fills stars 0 to score - 1, so a score of 3 selects the first three.
                for (i in 0 until maxStars) {
                    if (i <= score - 1) {
                        stars[i].setImageResource(R.drawable.zanim_ic_star_selected)
                    } else {
                        stars[i].setImageResource(R.drawable.zanim_ic_star_un_select)
                    }
                }
            }

        }
        feedbackText.visibility = View.GONE
        submitButton.visibility = View.GONE
        for (star in stars) {
            // bindStarRating's setOnClickListener makes the stars clickable again, so a later bind
            // that reaches the form restores input.
            star.isClickable = false
        }
    }
}
