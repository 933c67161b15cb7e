/*
 * Full-screen pager that shows a list of image URLs, one zoomable photo view per page, with a
 * "current/total" counter. onCreate loads the counter format, then readIntent takes the start
 * index, URL array and optional save directory from the extras "index", "urls" and
 * "project_img_dir". initViews reads those fields, so it must run after readIntent. Pages reuse
 * the photo views kept in recycledViews. Each view carries its URL as a tag, which the long-press
 * listener reads to open ImageMenuPopup over the root view.
 */
package com.youzan.mobile.imagebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.yzimg.YzPhotoView;

import java.io.File;
import java.util.LinkedList;

public class ImgBrowserVPActivity extends AppCompatActivity {

    /**
     * This is null when the intent has no "urls" extra; every use checks for that and treats it as
     * an empty list.
     */
    @Nullable
    private String[] imageUrls;
    private int index;
    private File projectImgDir;
    private ViewGroup rootView;
    private String pageInfoFormat;
    private TextView pageInfoView;
    /**
     * destroyItem adds views to this pool and instantiateItem takes them back out, so new views
     * are created only when the pool is empty.
     */
    private LinkedList<YzPhotoView> recycledViews = new LinkedList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imgbrowser_view_pager_activity);
        pageInfoFormat = getResources().getString(R.string.imgbrowser_page_info);
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        index = intent.getIntExtra("index", 0);
        imageUrls = intent.getStringArrayExtra("urls");
        String imgRootPath = intent.getStringExtra("project_img_dir");
        // An empty or missing path leaves projectImgDir null, and ImageSaver then falls back to
        // its own pictures folder.
        if (!TextUtils.isEmpty(imgRootPath)) {
            projectImgDir = new File(imgRootPath);
        }
    }

    private void initViews() {
        rootView = (ViewGroup) findViewById(R.id.actroot);
        pageInfoView = (TextView) findViewById(R.id.tv_pageinfo);
        FixViewPager viewPager = (FixViewPager) findViewById(R.id.vp);
        viewPager.setAdapter(new PagerAdapter() {
            @Override public int getCount() {
                return imageUrls == null ? 0 : imageUrls.length;
            }

            @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
                YzPhotoView photoView;
                // Recycled views keep the zoom setting and long-press listener they were given
                // when created, so only the URL tag and the image change here.
                if (recycledViews.size() > 0) {
                    photoView = recycledViews.remove();
                } else {
                    photoView = new YzPhotoView(ImgBrowserVPActivity.this);
                    photoView.setZoomable(true);
                    photoView.setOnLongClickListener(new LongPressListener());
                }
                if (imageUrls != null && position >= 0 && position < imageUrls.length) {
                    String imgUrl = imageUrls[position];
                    // The URL tag is set on every load so that a reused view reports this page's
                    // URL on a long press.
                    photoView.setTag(R.integer.imgbrowser_url_tag, imgUrl);
                    photoView.load(imgUrl);
                }

                container.addView(photoView);
                return photoView;
            }

            @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                YzPhotoView photoView = (YzPhotoView) object;
                container.removeView(photoView);
                recycledViews.add(photoView);
            }

            @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Intentionally does nothing
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                super.onPageSelected(position);
                updatePageInfo(position);
            }
        });

        // The pager starts on page 0 and reports no selection of it, so the counter is set directly
        // for page 0 (or a negative index).
        if (imageUrls != null && imageUrls.length > 0) {
            // A positive index moves the pager, which fires onPageSelected and so updates the
            // counter.
            if (index > 0) {
                viewPager.setCurrentItem(index);
            } else {
                updatePageInfo(0);
            }
        } else {
            pageInfoView.setText(R.string.imgbrowser_no_data);
        }
    }

    private void updatePageInfo(int position) {
        if (imageUrls != null) {
            int count = imageUrls.length;
            // Positions start at 0: position 2 of 5 fills the format with 3 and 5.
            String pageInfo = String.format(pageInfoFormat, position + 1, count);
            pageInfoView.setText(pageInfo);
        } else {
            pageInfoView.setText(R.string.imgbrowser_no_data);
        }
    }

    class LongPressListener implements View.OnLongClickListener {

        @Override public boolean onLongClick(View v) {
            // The tag is null if the view was never loaded with a URL; the popup then gets a null
            // URL.
            String url = (String) v.getTag(R.integer.imgbrowser_url_tag);
            ImageMenuPopup popup = new ImageMenuPopup(ImgBrowserVPActivity.this, rootView, url, projectImgDir);
            popup.show();
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        }
    }
}
