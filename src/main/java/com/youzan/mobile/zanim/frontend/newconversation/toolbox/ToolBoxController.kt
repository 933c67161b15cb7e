/*
 * Builds the toolbox pager from attachment-menu items followed by the host's toolbox items. Items
 * marked to show immediately appear at once. The rest wait for their visibility observable, which
 * runs on an io thread and reports on the main thread. Each result adds or removes its item while
 * keeping the combined order, and every change redraws the pager with the same shared list.
 */
package com.youzan.mobile.zanim.frontend.newconversation.toolbox

import android.util.Log
import android.view.View
import com.youzan.mobile.zanim.frontend.newconversation.base.BaseConversationFragment
import com.youzan.mobile.zanim.frontend.view.toolbox.ToolBoxPagerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ToolBoxController(private val host: BaseConversationFragment) {

    private val toolBoxes = mutableListOf<ToolBoxItem>()
    /**
     * Assigned only when the host has a context at construction; otherwise getPagerView cannot be
     * used.
     */
    private lateinit var pagerView: ToolBoxPagerView

    fun getPagerView(): View? {
        return pagerView
    }

    /**
     * Runs after toolBoxes is initialized, because Kotlin runs initializers in declaration order;
     * moving it above that property would leave loadToolBoxes working on an uninitialized list.
     */
    init {
        loadToolBoxes()
    }

    private fun loadToolBoxes() {
        val context = host.context ?: return
        pagerView = ToolBoxPagerView(context)
        val toolBoxes = AttachmentMenuProvider(host).getItems() + host.getToolBox().getItems()

        //items shown at once; the others are added when their visibility has loaded
        val forAll = toolBoxes.filter { it.showImmediately }
        // Items that are neither immediate nor backed by an observable are dropped.
        val forPermission = toolBoxes.filter { !it.showImmediately && it.visibilityObservable != null }
        this.toolBoxes.clear()
        this.toolBoxes.addAll(forAll)
        for (toolBox in forPermission) {
            val visibility = toolBox.visibilityObservable ?: return
            // Each consumer gets the full combined list so that it can place its item by that
            // order.
            visibility.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(OrderConsumer(toolBox, this, toolBoxes), LoadErrorConsumer(toolBox))
        }
        pagerView.setUp(this.toolBoxes)
    }

    private fun refreshPagerView(toolBoxes: MutableList<ToolBoxItem>) {
        pagerView.setUp(toolBoxes)
    }

    private class OrderConsumer(
            private val toolBox: ToolBoxItem,
            private val controller: ToolBoxController,
            private val toolBoxes: List<ToolBoxItem>
    ) : Consumer<Boolean> {

        override fun accept(t: Boolean) {
            // A false result hides the item.
            if (!t) {
                // remove returns false when the item was not shown, so the pager is redrawn only
                // on a real change.
                if (controller.toolBoxes.remove(toolBox)) {
                    controller.refreshPagerView(controller.toolBoxes)
                }
                return
            }
            // A repeated true result leaves the item where it is.
            if (controller.toolBoxes.contains(toolBox)) {
                return
            }
            val currentIndex = toolBoxes.indexOf(toolBox)
            if (currentIndex == -1) {
                return
            }
            if (currentIndex == 0) {
                controller.toolBoxes.add(0, toolBox)
                controller.refreshPagerView(controller.toolBoxes)
                return
            }
            //find the nearest earlier item that is already shown
            var indexReference = currentIndex - 1
            // Example: the order is [A, B, C] and only A is shown. When C becomes visible, B is
            // skipped, A is found, and C goes after it, giving [A, C]; B later lands between them.
            // If no earlier item is shown, the item goes first.
            while (indexReference >= 0) {
                val reference = toolBoxes[indexReference]
                if (indexReference == 0 && !controller.toolBoxes.contains(reference)) {
                    controller.toolBoxes.add(0, toolBox)
                    controller.refreshPagerView(controller.toolBoxes)
                    return
                }
                if (controller.toolBoxes.contains(reference)) {
                    controller.toolBoxes.add(controller.toolBoxes.indexOf(reference) + 1, toolBox)
                    controller.refreshPagerView(controller.toolBoxes)
                    return
                } else {
                    indexReference -= 1
                }
            }
            controller.refreshPagerView(controller.toolBoxes)
        }
    }

    private class LoadErrorConsumer(private val toolBox: ToolBoxItem) : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Log.e("ZanIM", "toolbox: ${toolBox.title} load fail", t)
        }
    }
}
