/*
 * Shows one address row with a nickname line, an address line and a check box, and reports check
 * box clicks to an AddressSelectListener. The GoodsAddressView_ subclass fills in the child views
 * after inflation. So bindAddress works only on views made through GoodsAddressView_.build.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornevik.mars.business.goodsDetails.entity.AddressBean;

/**
 * 地址view，展示地址所在view
 */
public class GoodsAddressView extends FrameLayout {

    CheckBox checkBox;

    TextView nickText;

    TextView addressText;


    //外部点击的监听事件

    private AddressSelectListener selectListener;


    public GoodsAddressView(@NonNull Context context) {
        super(context);
    }

    public void bindAddress(AddressBean bean) {
        // For example, userName A and tel 1 give "A, 1". The address parts on the next line are
        // joined with no separator.
        nickText.setText(bean.userName + ", " + bean.tel);
        addressText.setText(bean.province + bean.city + bean.county + bean.community + bean.addressDetail);
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSelected();
                }
            }
        });
        // setChecked shows bean.isClick without firing the OnClickListener, so binding never calls
        // onSelected.
        checkBox.setChecked(bean.isClick);
    }


    public void setOnSelectClick(AddressSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * notify outside
     */
    public interface AddressSelectListener {

        /**
         * the address is selected
         */
        void onSelected();
    }

}
