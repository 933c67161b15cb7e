/*
 * Subclasses the multi-line edit text from the input package and supplies its findCachedView
 * lookup: ids resolve through findViewById into a lazily created map, and a null result is stored
 * but looked up again on the next call.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

class MultiLineWithNumberEditText : com.youzan.retail.ui.widget.input.MultiLineWithNumberEditText {
    private var viewCache: HashMap<Int, View?>? = null
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    public override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }
}
