/*
 * Shows a set of images in a swipeable ViewPager with an n/total counter. setupPager runs once the
 * views are bound: it parses the JSON image list or falls back to the single image url, opens at
 * position, and keeps the counter in step with page changes. A tap toggles the back button,
 * comment area and counter, or closes the screen when opened from goods_detail. A long press
 * offers to save the pressed url.
 */
package com.dornevik.mars.medium.img;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.dialog.MultiSelectionDialogFragment;
import com.dornevik.mars.medium.dialog.MultiSelectionDialogFragment_;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.util.JsonUtils;
import com.youzan.mobile.immersionbar.ImmersionBar;
import com.dornevik.mars.medium.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看Fragment
 */
public class ImagePagerFragment extends BaseFragment {
    /**
     * View fields are filled by the binding subclass before setupPager runs and are cleared when
     * the view is destroyed.
     */
    ViewPager pager;
    TextView numberView;
    TextView skuView;
    TextView nameView;
    TextView contentView;
    LinearLayout commentLayout;
    ImageView backButton;

    /**
     * Argument fields, filled from the fragment arguments during onCreate; imageList holds a JSON
     * array of url strings.
     */
    String imageUrl;
    String imageList;
    String commit;
    String commitId;
    int position;
    String from;

    private int baseIndex;
    private List<String> images;
    private int currentIndex;
    private ImagePagerAdapter adapter;

    /**
     * Tracks the tap toggle; the overlay starts out visible.
     */
    private boolean toolbarHidden = false;

    void setupPager() {
        Log.e("ShareFragment", "-------->imageList = " + imageList);
        if (imageList != null) {
            // A parse failure is only printed. images keeps its previous value, null on the first
            // setup, which triggers the fallback below.
            try {
                images = JsonUtils.fromJson(imageList, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Fall back to the single image url when no usable list was given
        if (images == null || imageList == null || imageList.length() == 0) {
            // Example: a null imageList with imageUrl set gives a one-item list; with both empty
            // the pager gets an empty list and, with position 0, the counter reads 1/0.
            images = new ArrayList<>();
            if (!TextUtils.isEmpty(imageUrl)) {
                images.add(imageUrl);
            }
        }

        // With baseIndex at its default of 0, position 2 over 5 images starts the counter at 3/5.
        currentIndex = baseIndex + position;

        Log.e("ImagePagerFragment", JSON.toJSONString(images));

        numberView.setText(String.format("%s/%s", currentIndex + 1, images.size()));
        adapter =
                new ImagePagerAdapter(images, getActivity());
        pager.setAdapter(adapter);
        // Replaces any earlier listener; each selected page updates currentIndex and the counter.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                setCurrentPage(currentIndex);
                numberView.setText(String.format("%s/%s", currentIndex + 1, images.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Jumps to the start page after the listener is in place, so the change of page also
        // refreshes the counter.
        setCurrentPage(currentIndex);
        adapter.setListener(new ImagePagerAdapter.ImageItemListener() {
            @Override
            public void onItemClick(int position) {
                // Outside goods_detail a tap toggles the overlay. The comment area is shown again
                // only when commit is non-null.
                if (!"goods_detail".equals(from)) {
                    toolbarHidden = !toolbarHidden;

                    if (toolbarHidden) {
                        backButton.setVisibility(View.GONE);
                        commentLayout.setVisibility(View.GONE);
                        numberView.setVisibility(View.GONE);
                    } else {
                        backButton.setVisibility(View.VISIBLE);
                        if (commit != null) {
                            commentLayout.setVisibility(View.VISIBLE);
                        }

                        numberView.setVisibility(View.VISIBLE);
                    }
                }else
                {
                    // When opened from goods_detail, a tap closes the activity instead of
                    // toggling.
                    getActivity().finish();
                }

            }

            @Override
            public void onItemLongClick(int position) {
                // Long presses are ignored for goods_detail and for empty urls; otherwise a dialog
                // with a single save item is shown.
                if (adapter != null && !"goods_detail".equals(from)) {
                    final String url = adapter.getUrl(position);
                    if (StringUtil.isNotEmpty(url)) {
                        MultiSelectionDialogFragment_.builder()
                                .build()
                                .addItem(0, ResourceUtil.getString(R.string.save), new MultiSelectionDialogFragment.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(int tag) {
                                        // Urls that contain http go to AppApi.saveImage with the
                                        // application context.
                                        if (url.contains("http") || url.contains("https")) {
                                            com.dornevik.mars.medium.account.AppApi.saveImage(MarsAppLike.application(), url);
                                        } else {
                                            ToastUtil.showToast(R.string.toast_save_img_success);
                                        }
                                    }
                                }).show(getActivity().getFragmentManager(), "MultiSelection");
                    }
                }
            }
        });
    }

    /**
     * getActivity returns null while the fragment is detached, hence the check.
     */
    public void closeActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void setCurrentPage(int page) {
        pager.setCurrentItem(page);
    }

    @Override
    public String getPageName() {
        return "image_pager";
    }

    @Override
    public void initImmersionBar() {
        // Black status bar with light icons; fitsSystemWindows keeps the content below it.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.black)
                .statusBarDarkFont(false)
                .init();
    }
}
