// Stand-in for kotlin-android-extensions synthetic views (layout yzwidget_zan_edit_text, used from the View that inflates it): each property looks the view up by id; not the vendor's code.
package kotlinx.android.synthetic.main.yzwidget_zan_edit_text

import android.support.v7.widget.AppCompatEditText
import android.view.View
import android.view.ViewGroup
import com.youzan.retail.ui.R
import kotlinx.android.synthetic.SyntheticViews

val View.edit get() = SyntheticViews.find<AppCompatEditText>(this, R.id.edit)
val View.right_view_container get() = SyntheticViews.find<ViewGroup>(this, R.id.right_view_container)
