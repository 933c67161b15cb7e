/*
 * Holds four color resource ids, a fill flag and a text size for a LoadingButton as an immutable
 * data class. The flag defaults to false and the text size to PAD_BIG.
 */
package com.youzan.retail.ui.style

import android.support.annotation.ColorRes
import com.youzan.retail.ui.widget.LoadingButton

data class LoadingButtonStyle (@ColorRes val colorA : Int,
                          @ColorRes val colorB : Int,
                          @ColorRes val colorC : Int,
                          @ColorRes val colorD : Int,
                          val isFill : Boolean = false,
                          val textSize : LoadingButton.TextSizeStyle = LoadingButton.TextSizeStyle.PAD_BIG
                          ) {

}
