// Stand-in for kotlin-android-extensions synthetic views (layout yzwidget_notice_bar, View receivers): each property looks the view up by id; not the vendor's code.
package kotlinx.android.synthetic.main.yzwidget_notice_bar.view

import android.view.View
import android.widget.TextView
import com.youzan.retail.ui.R
import kotlinx.android.synthetic.SyntheticViews

val View.tv_notice_text get() = SyntheticViews.find<TextView>(this, R.id.tv_notice_text)
val View.tv_notice_right_text get() = SyntheticViews.find<TextView>(this, R.id.tv_notice_right_text)
val View.iv_notice_left_icon get() = SyntheticViews.find<View>(this, R.id.iv_notice_left_icon)
val View.iv_notice_right_icon get() = SyntheticViews.find<View>(this, R.id.iv_notice_right_icon)
