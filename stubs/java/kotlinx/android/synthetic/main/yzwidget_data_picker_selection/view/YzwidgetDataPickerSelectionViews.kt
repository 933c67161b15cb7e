// Stand-in for kotlin-android-extensions synthetic views (layout yzwidget_data_picker_selection, View receivers): each property looks the view up by id; not the vendor's code.
package kotlinx.android.synthetic.main.yzwidget_data_picker_selection.view

import android.support.v4.view.ViewPager
import android.view.View
import com.youzan.retail.ui.R
import com.youzan.retail.ui.widget.datapicker.PickerTabLayout
import kotlinx.android.synthetic.SyntheticViews

val View.data_vp get() = SyntheticViews.find<ViewPager>(this, R.id.data_vp)
val View.data_tab_layout get() = SyntheticViews.find<PickerTabLayout>(this, R.id.data_tab_layout)
