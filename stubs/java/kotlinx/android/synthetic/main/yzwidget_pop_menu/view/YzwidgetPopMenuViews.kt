// Stand-in for kotlin-android-extensions synthetic views (layout yzwidget_pop_menu, View receivers): each property looks the view up by id; not the vendor's code.
package kotlinx.android.synthetic.main.yzwidget_pop_menu.view

import android.support.v7.widget.RecyclerView
import android.view.View
import com.youzan.retail.ui.R
import kotlinx.android.synthetic.SyntheticViews

val View.recycler_view get() = SyntheticViews.find<RecyclerView>(this, R.id.recycler_view)
