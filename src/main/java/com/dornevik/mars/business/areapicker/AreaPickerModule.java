/*
 * Weex module whose open method lets script show the AddressPicker on the host Activity, passing
 * the args string through unparsed. When an address is chosen, it invokes the script callback with
 * a map of province, city and county. The instance context must be an Activity for the cast to
 * succeed.
 */
package com.dornevik.mars.business.areapicker;

import android.app.Activity;

import com.dornevik.mars.business.goodsDetails.address.AddressPicker;
import com.dornevik.mars.business.goodsDetails.entity.AddressBean;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class AreaPickerModule extends WXModule {

    @com.taobao.weex.annotation.JSMethod
    public void open(String args, final JSCallback callback) {
        jumpAddressDialog(args, callback);
    }

    private void jumpAddressDialog(String data, final JSCallback callback) {
        AddressPicker.INSTANCE.pickAddress((Activity) mWXSDKInstance.getContext(), data, new AddressPicker.OnAddressSelectListener() {
            @Override
            public void onAddressSelected(AddressBean addressBean) {
                // HashMap accepts null values, so an empty field in the bean reaches the callback
                // as null.
                Map<String, String> map = new HashMap<>();
                map.put("province", addressBean.province);
                map.put("city", addressBean.city);
                map.put("county", addressBean.county);
                callback.invoke(map);
            }
        });
    }
}
