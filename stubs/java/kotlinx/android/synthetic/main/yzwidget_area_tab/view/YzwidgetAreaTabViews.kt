// Stand-in for kotlin-android-extensions synthetic views (layout yzwidget_area_tab, View receivers): each property looks the view up by id; not the vendor's code.
package kotlinx.android.synthetic.main.yzwidget_area_tab.view

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.youzan.retail.ui.R
import kotlinx.android.synthetic.SyntheticViews

val View.tab_wrapper get() = SyntheticViews.find<LinearLayout>(this, R.id.tab_wrapper)
val View.tab_indicator get() = SyntheticViews.find<View>(this, R.id.tab_indicator)
val View.tab_scrollview get() = SyntheticViews.find<HorizontalScrollView>(this, R.id.tab_scrollview)
