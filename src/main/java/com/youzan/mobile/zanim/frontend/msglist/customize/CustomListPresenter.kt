/*
 * Keeps one CustomMessageItem per CustomMessageCell and publishes the whole list through LiveData
 * whenever any cell emits. Each cell first maps to a shared placeholder item, so the list has one
 * entry per cell before any data arrives. The subscriptions made in init are disposed in
 * onCleared. createFactory lets a ViewModelProvider build it with the Application and the cell
 * list.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import com.youzan.mobile.zanim.R
import io.reactivex.disposables.Disposable

class CustomListPresenter(app :Application,
                          cellList: List<CustomMessageCell>) : AndroidViewModel(app) {

    private val subscriptions = mutableListOf<Disposable>()
    private val cellItems: MutableMap<CustomMessageCell, CustomMessageItem> = mutableMapOf()

    private val itemsLiveData = MutableLiveData<List<CustomMessageItem>>()
    private val emptyItem = CustomMessageItem("" , "" , LocalImage(R.drawable.zanim_avatar_default), 0  , "",{}, {})
    val items get() = itemsLiveData

    init {
        cellList.forEach { it ->
            cellItems[it] = emptyItem
            // The empty error handler ends that cell's updates with no other effect, and its last
            // item stays in the list.
            it.itemObservable().subscribe({t -> updateItem(it , t)} , {})
                    .also {
                        subscriptions.add(it)
                    }
        }
    }

    /**
     * Null items are ignored. A cell that is not in cellList would be added as a new entry.
     */
    fun updateItem(whichCell: CustomMessageCell, item: CustomMessageItem?) {
        if (item == null) {
            return
        }
        cellItems[whichCell] = item
        // mutableMapOf keeps insertion order, so rows stay in cellList order. postValue can be
        // called from any thread.
        itemsLiveData.postValue(cellItems.map {  it.value }.toList())
    }

    override fun onCleared() {
        subscriptions.forEach {
            it.dispose()
        }
        super.onCleared()
    }

    companion object {
        fun createFactory(app: Application, cellList: List<CustomMessageCell>): ViewModelProviders.DefaultFactory {
            return object : ViewModelProviders.DefaultFactory(app) {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return if (CustomListPresenter::class.java.isAssignableFrom(modelClass)) {
                        // Reflection needs a public (Application, List) constructor, which the
                        // primary constructor provides.
                        modelClass.getConstructor(Application::class.java, List::class.java)
                                .newInstance(app, cellList)
                    } else super.create(modelClass)
                }
            }
        }
    }
}
