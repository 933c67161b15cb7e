// Stand-in for kotlin-android-extensions synthetic views (layout yzwidget_multi_line_with_number_edit_text, used from the View that inflates it): each property looks the view up by id; not the vendor's code.
package kotlinx.android.synthetic.main.yzwidget_multi_line_with_number_edit_text

import android.support.v7.widget.AppCompatEditText
import android.view.View
import android.widget.TextView
import com.youzan.retail.ui.R
import kotlinx.android.synthetic.SyntheticViews

val View.content_edit_text get() = SyntheticViews.find<AppCompatEditText>(this, R.id.content_edit_text)
val View.error_text get() = SyntheticViews.find<TextView>(this, R.id.error_text)
val View.number_text_view get() = SyntheticViews.find<TextView>(this, R.id.number_text_view)
