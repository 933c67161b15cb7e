/*
 * Row that shows one guarantee's name and description. When the guarantee has a URL, the row shows
 * a right arrow and opens that URL on tap through ExtendedUrlRouter; otherwise it has no arrow and
 * is not clickable.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.entity.GuaranteeInfo;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;

public class GuaranterItemView extends FrameLayout {

    TextView tvName;

    TextView tvDes;

    public GuaranterItemView(@NonNull Context context) {
        super(context);
    }

    public void bind(final GuaranteeInfo info){
        tvName.setText(info.name);
        tvDes.setText(info.des);

        // A non-empty url adds the arrow at the end of the name; an empty one removes any arrow
        // left from an earlier bind.
        if (!TextUtils.isEmpty(info.url)){
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_right),null);
            setClickable(true);
        }else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            setClickable(false);
        }
        // The listener is attached on every bind, whether or not there is a URL.
        setOnClickListener(new OnClickListener() {
            @Override public void onClick(final View v) {
                ExtendedUrlRouter.openGoodsUrl(info.url,getContext());
            }
        });
        // setOnClickListener makes a view clickable, so clickability must be set again afterwards
        // to keep rows without a URL inert.
        setClickable(!TextUtils.isEmpty(info.url));

    }
}
