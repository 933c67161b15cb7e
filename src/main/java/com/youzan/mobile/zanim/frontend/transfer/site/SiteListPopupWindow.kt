/*
 * Builds a popup that lists sites page by page and closes once a site is chosen. The constructor
 * wires a RecyclerView to SiteListAdapter and feeds it a LiveData of PagedLists from
 * SiteDataSourceFactory. It also observes two LiveData fields on the host activity: a selection
 * value that dismisses the popup and a count that sizes the list. The Context passed in must be a
 * TransferCustomerActivity, because it is cast to one for every observation.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.transfer.TransferCustomerActivity

class SiteListPopupWindow(val context: Context) : PopupWindow(context) {

    private val pagedList: LiveData<PagedList<SiteEntity>>
    /**
     * Sets the page size and the initial load size, and is also the count at which the list height
     * is capped.
     */
    private val pageSize = 7
    /**
     * Gives the capped list height in dp, which is scaled by display density before use.
     */
    private val popupHeight = 308

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.zanim_popup_window_sile_list, null, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)

        val adapter = SiteListAdapter(context)
        val manager = LinearLayoutManager(context)
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerItemDecoration())

        pagedList = LivePagedListBuilder(SiteDataSourceFactory(context),
                PagedList.Config.Builder()
                        .setPageSize(pageSize)
                        .setInitialLoadSizeHint(pageSize)
                        .setEnablePlaceholders(false)
                        .build())
                .build()

        // These observers are tied to the activity's lifecycle, so updates stop while it is
        // inactive and end when it is destroyed.
        pagedList.observe(context as TransferCustomerActivity, PagedListObserver(adapter))

        (context as TransferCustomerActivity).selectedSiteLiveData.observe(context as LifecycleOwner, object : Observer<SiteEntity> {
            // Any change, including a null entity from a placeholder row, closes the popup.
            override fun onChanged(o: SiteEntity?) {
                dismiss()
            }
        })

        (context as TransferCustomerActivity).popupLiveData.observe(context as LifecycleOwner, object : Observer<Int> {
            override fun onChanged(integer: Int?) {
                // Cap the list height once it holds at least a full page.
                if (integer!! >= pageSize) {
                    val dm = context.resources.displayMetrics
                    val height = (popupHeight * dm.density).toInt()
                    val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height)
                    recyclerView.layoutParams = lp
                } else {
                    val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                    recyclerView.layoutParams = lp
                }
            }
        })

        // A focusable popup with a background drawable can be closed by touching outside it.
        contentView = view
        animationStyle = android.R.style.Animation_Dialog
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }


    /**
     * Draws a 1-pixel grey line between rows, inset 15 pixels from the left padding.
     */
    private class DividerItemDecoration : RecyclerView.ItemDecoration() {
        private val dividerDrawable = ColorDrawable(Color.parseColor("#e5e5e5"))

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Reserves one pixel above each item, so the line drawn under a child lands in the gap
            // above the next one.
            outRect.set(0, 1, 0, 0)
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val dividerLeft = parent.paddingLeft + 15
            val dividerRight = parent.width - parent.paddingRight
            // The last attached child is skipped, so five visible rows get four lines.
            val childCount = parent.childCount - 1
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                val dividerTop = child.bottom + params.bottomMargin
                val dividerBottom = dividerTop + 1
                dividerDrawable.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
                dividerDrawable.draw(c)
            }
        }
    }

    private class PagedListObserver(private val adapter: SiteListAdapter) : Observer<PagedList<SiteEntity>> {
        /**
         * Hands every PagedList the LiveData emits to the adapter.
         */
        override fun onChanged(list: PagedList<SiteEntity>?) {
            submitList(list)
        }

        fun submitList(list: PagedList<SiteEntity>?) {
            adapter.submitList(list)
        }
    }
}
