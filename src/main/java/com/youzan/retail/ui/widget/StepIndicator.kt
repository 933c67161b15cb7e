/*
 * Draws a sequence of process steps, each with connector lines, a status icon or a number, a
 * title, a subtitle and an optional time. A RecyclerView created in init is driven by StepAdapter,
 * which reads the list passed to setSteps. setSteps and onSizeChanged both call
 * notifyDataSetChanged, so the bindings pick up new data and the current width. The layout and
 * styling depend on the private orientation field, which starts at 0, the value of
 * LinearLayout.HORIZONTAL. They also depend on each step's status and on the status of the step
 * after it.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.support.annotation.Keep
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.retail.ui.R

class StepIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var orientation: Int = 0
    /**
     * Lazy so that init can attach it; it reads steps and orientation from the enclosing view.
     */
    private val adapter: StepAdapter by lazy { StepAdapter() }
    private var steps: List<Step>? = null

    private var containerWidth: Int = 0

    init {
        val recyclerView = RecyclerView(context)
        // Reads orientation while it is still 0, which equals HORIZONTAL, so the list is laid out
        // horizontally.
        recyclerView.layoutManager = LinearLayoutManager(context, orientation, false)
        recyclerView.adapter = adapter
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setSteps(steps: List<Step>) {
        this.steps = steps
        adapter.notifyDataSetChanged()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Stored for adjustStepWidth, and the rebind below applies the new width to every visible
        // step. Before the first size change it is 0, which gives zero-width items.
        containerWidth = w
        adapter.notifyDataSetChanged()
    }

    /**
     * In horizontal mode each item gets an equal share of the container width and a fixed dp_96
     * height. Integer division drops the remainder: 1080 px over 4 steps gives 270 each, while
     * 1080 px over 7 steps gives 154 each and leaves 2 px unused.
     */
    private fun adjustStepWidth(step: Step, holder: StepViewHolder) {
        if (orientation == HORIZONTAL) {
            val params = holder.root.layoutParams as RecyclerView.LayoutParams
            params.width = containerWidth / steps!!.size
            params.height = resources.getDimensionPixelSize(R.dimen.dp_96)
            holder.root.layoutParams = params
        }
    }

    inner class StepAdapter : RecyclerView.Adapter<StepViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder {
            val layoutRes: Int = if (orientation == HORIZONTAL)
                R.layout.yzwidget_item_step_indicator_horizontal
            else
                R.layout.yzwidget_item_step_indicator_vertical
            val itemView = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
            return StepViewHolder(itemView)
        }

        override fun getItemCount(): Int = steps?.size ?: 0

        override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
            val ctx = this@StepIndicator.context
            val step = steps!![position]
            // The following step, or null for the last step, decides the right-line colour in the
            // SUCCESS branch.
            val nextStep: Step? = if (steps!!.size > position + 1) steps!![position + 1] else null
            adjustStepWidth(step, holder)
            // INVISIBLE keeps the line's space. The first step has no left line, the last step has
            // no right line, and a single step has neither.
            holder.leftLine.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
            holder.rightLine.visibility = if (position == steps!!.size - 1) View.INVISIBLE else View.VISIBLE
            // Holders are recycled, so the line colours, subtitle colour and left padding are
            // reset to defaults before the status branch; otherwise a view reused from a SUCCESS
            // step would keep its highlighted lines.
            holder.leftLine.setBackgroundColor(ContextCompat.getColor(ctx, R.color.yzwidget_base_n4))
            holder.rightLine.setBackgroundColor(ContextCompat.getColor(ctx, R.color.yzwidget_base_n4))
            holder.titleView.text = step.title
            holder.subTitleView.text = step.subTitle
            holder.titleView.visibility = if (TextUtils.isEmpty(step.title)) View.GONE else View.VISIBLE
            holder.subTitleView.visibility = if (TextUtils.isEmpty(step.subTitle)) View.GONE else View.VISIBLE
            holder.subTitleView.setTextColor(ContextCompat.getColor(ctx, R.color.yzwidget_base_n6))
            // Lets clickable spans in a CharSequence subtitle respond to taps.
            holder.subTitleView.movementMethod = LinkMovementMethod.getInstance()
            if (orientation == VERTICAL) {//only for vertical orientation
                // timeView is nullable because the lookup may find no step_time view, and the safe
                // call then skips it.
                holder.timeView?.text = step.time
            }
            val paint = holder.titleView.paint
            // Fake bold on the title's paint toggles boldness without changing the typeface.
            paint.isFakeBoldText = step.titleBold
            // Restores the left padding captured when the holder was built, which undoes the dp_24
            // padding that the vertical NORMAL branch may have left on a recycled view.
            holder.root.setPadding(holder.initialPaddingLeft,
                    holder.root.paddingTop,
                    holder.root.paddingRight,
                    holder.root.paddingBottom)
            // A null status reaches the else branch and throws while binding.
            when (step.status) {
                StepStatus.SUCCESS -> {
                    holder.leftLine.setBackgroundColor(ContextCompat.getColor(ctx, R.color.yzwidget_base_mc4))
                    // The right line follows the next step: mc4 if it succeeded, mr if it failed,
                    // otherwise n10, which includes the last step, whose right line is hidden
                    // anyway. For SUCCESS followed by FAILED, the first step's right line and the
                    // second step's left line are both mr.
                    if (nextStep?.status == StepStatus.SUCCESS) {
                        holder.rightLine.setBackgroundColor(ContextCompat.getColor(ctx, R.color.yzwidget_base_mc4))
                    } else if (nextStep?.status == StepStatus.FAILED) {
                        holder.rightLine.setBackgroundColor(ContextCompat.getColor(ctx, R.color.yzwidget_base_mr))
                    } else {
                        holder.rightLine.setBackgroundColor(ContextCompat.getColor(ctx, R.color.yzwidget_base_n10))
                    }
                    holder.statusIcon.visibility = View.VISIBLE
                    holder.statusIcon.setImageResource(R.drawable.yzwidget_bg_step_success)
                    holder.numberView.visibility = View.GONE
                    if (orientation == HORIZONTAL) {
                        holder.titleView.setTextColor(ContextCompat.getColor(ctx, R.color.yzwidget_base_n8))
                    } else {
                        holder.titleView.setTextColor(ContextCompat.getColor(ctx, R.color.yzwidget_base_mc4))
                    }
                }
                StepStatus.FAILED -> {
                    // Only the left line is recoloured; the right line keeps the n4 default.
                    holder.leftLine.setBackgroundColor(ContextCompat.getColor(ctx, R.color.yzwidget_base_mr))
                    holder.statusIcon.visibility = View.VISIBLE
                    holder.statusIcon.setImageResource(R.drawable.yzwidget_bg_step_failed)
                    holder.numberView.visibility = View.GONE
                    holder.titleView.setTextColor(ContextCompat.getColor(ctx, R.color.yzwidget_base_mr))
                }
                StepStatus.UNDERWAY -> {
                    // Both lines of an UNDERWAY step keep the n4 default.
                    holder.statusIcon.visibility = View.VISIBLE
                    holder.statusIcon.setImageResource(R.drawable.yzwidget_bg_step_underway)
                    holder.numberView.visibility = View.GONE
                    holder.titleView.setTextColor(ContextCompat.getColor(ctx, R.color.yzwidget_base_mc4))
                }
                StepStatus.NORMAL -> {
                    holder.statusIcon.visibility = View.GONE
                    holder.numberView.visibility = View.VISIBLE
                    if (orientation == HORIZONTAL) {
                        holder.titleView.setTextColor(ContextCompat.getColor(ctx, R.color.yzwidget_base_n5))
                        holder.subTitleView.setTextColor(ContextCompat.getColor(ctx, R.color.yzwidget_base_n5))
                        // Numbers are 1-based, so the third step shows 3. In vertical mode the
                        // number view is shown, but its text is not set here.
                        holder.numberView.text = (position + 1).toString()
                    } else {
                        holder.titleView.setTextColor(ContextCompat.getColor(ctx, R.color.yzwidget_base_n8))
                        holder.root.setPadding(resources.getDimensionPixelSize(R.dimen.dp_24),
                                holder.root.paddingTop,
                                holder.root.paddingRight,
                                holder.root.paddingBottom)
                    }
                }
                else -> throw IllegalStateException("unknown step status")
            }
        }
    }

    inner class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every lookup except step_time uses !!, so both item layouts must provide these ids or
         * holder creation throws.
         */
        val root: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.step_root)!!
        /**
         * Read once at construction, before any bind changes the padding.
         */
        val initialPaddingLeft: Int = root.paddingLeft
        val leftLine: View = itemView.findViewById<View>(R.id.step_left_line)!!
        val rightLine: View = itemView.findViewById<View>(R.id.step_right_line)!!
        val statusIcon: AppCompatImageView = itemView.findViewById<AppCompatImageView>(R.id.step_status)!!
        val numberView: TextView = itemView.findViewById<TextView>(R.id.step_num)!!
        val titleView: TextView = itemView.findViewById<TextView>(R.id.step_title)!!
        val subTitleView: TextView = itemView.findViewById<TextView>(R.id.step_sub_title)!!
        val timeView: TextView? = itemView.findViewById<TextView>(R.id.step_time)
    }

    @Keep data class Step(var status: StepStatus? = StepStatus.NORMAL,
                          var title: String? = null,
                          var titleBold: Boolean = false,
                          var subTitle: CharSequence? = null,
                          var time: String? = null)

    enum class StepStatus {
        SUCCESS, FAILED, UNDERWAY, NORMAL
    }
}
