// Stand-in for kotlin-android-extensions synthetic views (layout privacy_sdk_fragment_privacy_pad_welcome, support Fragment receivers): each property looks in the fragment's view, null while it has none; not the vendor's code.
package kotlinx.android.synthetic.main.privacy_sdk_fragment_privacy_pad_welcome

import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.youzan.mobile.privacypolicytool.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.tv_title get() = SyntheticViews.find<TextView>(this, R.id.tv_title)
val Fragment.tv_sec_title get() = SyntheticViews.find<TextView>(this, R.id.tv_sec_title)
val Fragment.btn_allow get() = SyntheticViews.find<View>(this, R.id.btn_allow)
val Fragment.btn_not_allow get() = SyntheticViews.find<View>(this, R.id.btn_not_allow)
val Fragment.tv_main_content get() = SyntheticViews.find<TextView>(this, R.id.tv_main_content)
