/*
 * Loads the summary category list from the remote service, turns it into a parent-linked tree and
 * exposes it as LiveData alongside the user's selection, a loading flag and a finish event. In
 * loadCategories a response passes through ResponseTransformer, CategoryListMapper and
 * CategoryTreeBuilder before the root categories are posted on the main thread. submitSummary
 * raises the loading flag, sends the selected ids as a JSON array, clears the flag when the
 * request ends and fires the finish event on success. Both subscriptions go into one
 * CompositeDisposable, which is disposed when the ViewModel is cleared.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.text.TextUtils
import com.youzan.mobile.remote.ServiceFactory as CarmenServiceFactory
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.SingleLiveEvent
import com.youzan.mobile.zanim.frontend.summary.remote.CategoryListResponse
import com.youzan.mobile.zanim.frontend.summary.remote.CategoryResponse
import com.youzan.mobile.zanim.frontend.summary.remote.SummaryService
import com.youzan.mobile.zanim.model.category.Category
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class SummaryCategoryPresenter(
        app: Application,
        val sessionId: Long,
        private val conversationId: String
) : AndroidViewModel(app){
    /**
     * Set by saveSelection to hold the "selectedIds" long array and the "selectedNames" string
     * list.
     */
    private val selectionBundle = MutableLiveData<Bundle>()
    private val categories = MutableLiveData<List<Category>>()
    /**
     * Fired with no value by submitSummary once the summary request succeeds.
     */
    private val finishEvent = SingleLiveEvent<Void>()
    private val loading = MutableLiveData<Boolean>()
    private val summaryService = CarmenServiceFactory.create(SummaryService::class.java)
    private val disposables = CompositeDisposable()

    fun getSelection(): LiveData<Bundle> {
        return selectionBundle
    }

    fun getCategories(): LiveData<List<Category>> = categories

    fun getFinishEvent(): LiveData<Void> = finishEvent

    fun getLoading(): LiveData<Boolean> = loading

    /**
     * postValue lets this run from any thread. The two lists go under separate keys and are not
     * checked against each other's length.
     */
    fun saveSelection(selectedIds: List<Long>, selectedNames: List<String>) {
        selectionBundle.postValue(Bundle()
                .apply {
                    putLongArray("selectedIds", selectedIds.toLongArray())
                    putStringArrayList("selectedNames", ArrayList(selectedNames))
                })
    }

    fun loadCategories() {
        val observable = summaryService.getCategoryList()
                .compose(ResponseTransformer(getApplication<Application>()))
                .map(CategoryListMapper)
                .map(CategoryTreeBuilder)
                .observeOn(AndroidSchedulers.mainThread())

        // A failed load posts null: the fragment hides its progress bar and shows the empty view,
        // and as no categories are cached, the next opening loads them again.
        val subscription = observable
                .subscribe(Consumer<List<Category>>(categories::postValue), Consumer<Throwable> { categories.postValue(null) })
        // Kept so that onCleared can dispose a request that is still running.
        disposables.add(subscription)
    }

    fun submitSummary(selectedIds:List<Long>, note:String) {
        // setValue must run on the main thread, so submitSummary has to be called from there.
        loading.value = true
        // For example, ids [3, 17] become "[3,17]", and an empty list becomes "[]".
        val idsJson = "[${TextUtils.join(",", selectedIds)}]"

        val observable = summaryService.summary(idsJson, sessionId, conversationId, note)
                .compose(ResponseTransformer(getApplication<Application>()))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate {
                    loading.value = false
                }

        val disposable = observable
                .subscribe({ finishEvent.call() }, SilentErrorSubscriber)
        disposables.add(disposable)
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Unwraps the category list from the response envelope.
     */
    private object CategoryListMapper : Function<CategoryListResponse, List<CategoryResponse>> {
        @Throws(Exception::class)
        override fun apply(it: CategoryListResponse)= it.response
    }

    // Links each category to its parent and keeps only the root categories.
    private object CategoryTreeBuilder : Function<List<CategoryResponse>, List<Category>> {
        @Throws(Exception::class)
        override fun apply(t: List<CategoryResponse>): List<Category> {
            // Example: A(id 1, pid 0), B(id 2, pid 1), C(id 3, pid 9). B gets A as its parent; C's
            // pid matches nothing, so C stays a root; the result is [A, C].
            val topLevelItems = t.mapTo(ArrayList<Category>(t.size)) { Category(it.name, it.id) }
            topLevelItems.forEach {
                // A category with no matching response item is left as a root.
                val pid = t.firstOrNull { item: CategoryResponse -> it.categoryId == item.id }?.pid ?: return@forEach
                // A pid of 0 marks a root category.
                if (pid == 0L) {
                    return@forEach
                }
                // The parent is looked up in this same list, so deeper levels link to their direct
                // parent object.
                val parent = topLevelItems.firstOrNull { it.categoryId == pid }
                if (parent != null) {
                    it.parent = parent
                }
            }
            // Categories that received a parent are left out of the returned list.
            return topLevelItems.filter { it.parent == null }
        }
    }

    /**
     * Drops submit errors without reporting them.
     */
    private object SilentErrorSubscriber : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }
}
