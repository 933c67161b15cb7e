// Stand-in for kotlin-android-extensions synthetic views (layout yzwidget_data_picker_fragment, support Fragment receivers): each property looks in the fragment's view, null while it has none; not the vendor's code.
package kotlinx.android.synthetic.main.yzwidget_data_picker_fragment

import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.youzan.retail.ui.R
import com.youzan.retail.ui.widget.datapicker.PickerDataView
import kotlinx.android.synthetic.SyntheticViews

val Fragment.data_picker_title get() = SyntheticViews.find<TextView>(this, R.id.data_picker_title)
val Fragment.data_picker_close get() = SyntheticViews.find<View>(this, R.id.data_picker_close)
val Fragment.data_picker_root get() = SyntheticViews.find<View>(this, R.id.data_picker_root)
val Fragment.picker_fragment_bg get() = SyntheticViews.find<View>(this, R.id.picker_fragment_bg)
val Fragment.picker_data_view get() = SyntheticViews.find<PickerDataView>(this, R.id.picker_data_view)
