/*
 * Hosts a GoodsUploadView as a Weex component and connects it to the page in both directions. The
 * images, itemWidth and placeHolderImage attributes are parsed here and applied to the view 200 ms
 * later through postDelayed, and only the first image of a list is ever shown. Going the other
 * way, an editor action on the view becomes an imageUpdated event, a tap opens the view's image
 * picker, and permission and activity results are passed on to the view. Every setter posts to
 * showGridView, so each one relies on initComponentHostView having run first.
 */
package com.dornevik.mars.medium.weex.component;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.dornevik.mars.business.goodsDetails.view.GoodsUploadView;
import com.dornevik.mars.business.goodsDetails.view.GoodsUploadView_;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PictureShowGridComponent extends WXComponent<GoodsUploadView> {
    public List<String> images;
    private int random;
    private GoodsUploadView showGridView;
    public PictureShowGridComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public PictureShowGridComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    protected GoodsUploadView initComponentHostView(@NonNull Context context) {
        // nextInt(9000) returns 0 to 8999, so this always yields a four-digit value from 1000 to
        // 9999; it is kept in the field and handed to the view unchanged.
        random = new Random().nextInt(9000) + 1000;
        showGridView = GoodsUploadView_.build(context);
        showGridView.setContext(context);
        showGridView.setRandom(random);
        showGridView.setOnEditorActionListener(new GoodsUploadView.OnEditorActionListener() {
            @Override
            public void onEditorAction(String string) {
                // Whatever one string the view reports is wrapped as a one-element list, so a
                // value s reaches the page as {"images": [s]}, whatever number of images was set
                // before.
                List<String> arrays = new ArrayList<>();
                arrays.add(string);
                HashMap<String,Object> hashMap = new HashMap<>();
                hashMap.put("images",arrays);
                fireEvent("imageUpdated",hashMap);
            }
        });
        // The listener is set on the whole host view, so a tap anywhere on it opens the picker
        // dialog.
        showGridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    showGridView.showPickImageDialog();
            }
        });
        return showGridView;

    }

    @Override
    public void updateAttrs(Map<String, Object> data) {
        super.updateAttrs(data);
        // This covers images arriving through a bulk attribute update, while setImages handles the
        // same key as a single property. In both cases the value is stringified and parsed as a
        // JSON list of strings.
        if(data.get("images") != null){
            images = JsonUtils.fromJsonToList(data.get("images").toString(),String.class);
            // An empty list leaves the view showing whatever image it already had, and only
            // element 0 of a longer list is displayed.
            if (images.size() > 0) {
                    // The image is applied 200 ms later on the view's own queue rather than right
                    // away. showGridView must already exist at this point, because the post is
                    // made on it.
                    showGridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showGridView.setImage(images.get(0));
                        }
                    }, 200);
            }
        }
    }

    @WXComponentProp(name = "itemWidth")
    public void setItemWidth(String itemWidth) {
        // A trailing unit, if present, is ignored. For example, "120px" becomes 120 dp
        // converted to px, and the height is always 99 dp.
        if (!StringUtil.isEmpty((CharSequence) itemWidth)) {
            // drop any trailing unit suffix (e.g. "px")
            String s = itemWidth.replaceAll("[a-zA-Z]+$", "");
            // Stripping only trailing letters means a value with no digits, such as "auto",
            // becomes an empty string, and parseFloat then throws NumberFormatException out of
            // this setter.
            final Float widthValue = Float.parseFloat(s);
            showGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGridView.layoutImage(ResourceUtil.dpToPx(widthValue.floatValue()),ResourceUtil.dpToPx(99.0));
                }
            }, 200);
        }
    }

    @WXComponentProp(name = "placeHolderImage")
    public void setPlaceHolderImage(final String placeHolder) {
        // An empty or null placeholder is skipped entirely, so the view keeps any placeholder it
        // was given earlier.
        if (!StringUtil.isEmpty((CharSequence) placeHolder)) {
            showGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGridView.setPlaceHolderImage(placeHolder);
                }
            }, 200);
        }
    }


    @WXComponentProp(name = "images")
    public void setImages(String images) {
        if (!TextUtils.isEmpty(images)) {
            // The field is replaced by the new list, and the delayed runnable reads this.images
            // when it runs. A second set within 200 ms therefore shows the newer list's first
            // image.
            this.images = JsonUtils.fromJsonToList(images, String.class);
            if (this.images.size() > 0) {
                showGridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            showGridView.setImage(PictureShowGridComponent.this.images.get(0));
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The forwarding happens only once the host view has been created; before that, results
        // are handled by the base component alone.
        if ( showGridView!= null){
            showGridView.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (showGridView != null){
            showGridView.onActivityResult(requestCode,resultCode,data);
        }

    }
}
