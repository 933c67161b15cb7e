/*
 * Supplies ViewPager pages for a list of image paths or URLs, each page built from
 * fragment_image_pager_item. The string picks the loader: one containing ".gif" goes to the
 * animated YzImgView, one without "http" is decoded as a local file through a FileProvider, and
 * any other is fetched with Picasso into the TouchImageView. Taps and long presses on either view
 * reach an optional ImageItemListener with the page position. Pages are removed in destroyItem,
 * and no adapter state is saved.
 */
package com.dornevik.mars.medium.img;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.youzan.spiderman.utils.IOUtils;
import com.youzan.yzimg.YzImgView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Never null after construction, since a null argument is replaced by an empty list. The
     * caller's list is held directly, not copied, so later changes to it show here.
     */
    private List<String> imageUrls;

    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Optional: without it, taps do nothing and long presses return false, which leaves the event
     * unconsumed.
     */
    private ImageItemListener listener;

    public void setListener(ImageItemListener listener){
        this.listener = listener;
    }

    public ImagePagerAdapter(List<String> list, Activity activity) {
        this.imageUrls = list;
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        if (imageUrls == null){
            imageUrls = new ArrayList<>();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    /**
     * Returns "" for a position at or past the end of the list instead of throwing.
     */
    public String getUrl(int position){
        if (null != imageUrls && imageUrls.size() > position){
            return imageUrls.get(position);
        }
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attach set to false, because the page is added to the container further
        // down.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_image_pager_item, container, false);
        assert rootView != null;
        final TouchImageView image = (TouchImageView) rootView.findViewById(R.id.image);
        final ProgressBar loading = (ProgressBar) rootView.findViewById(R.id.loading);
        final ImageView errorView = (ImageView) rootView.findViewById(R.id.image_error);
        final YzImgView gifCoverImage = (YzImgView) rootView.findViewById(R.id.gif_cover);

        // The spinner shows and the error icon hides until one of the loaders below reports back.
        loading.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        final String url = imageUrls.get(position);
        // Any URL containing ".gif" anywhere, even in a query such as "a?f=.gif", takes the
        // animated path, and the static TouchImageView is hidden.
        if (StringUtil.isAllNotEmpty(url) && url.contains(".gif")) {
            image.setVisibility(View.GONE);
            gifCoverImage.setVisibility(View.VISIBLE);
            gifCoverImage.getImageConfig().playAnimation = true;
            gifCoverImage.getOrCreateImageController().setAutoPlayAnimations(true);
            gifCoverImage.load(url, new com.youzan.yzimg.ImageLoadListener() {
                @Override
                public void onLoaded() {

                    if (gifCoverImage != null && getImageWidth() > 0) {
                        // The height follows a width equal to the screen width less 15 dp on each
                        // side, in the ratio height / width. The guard on the width avoids dividing by zero.
                        final int minWidth = ResourceUtil.getScreenWidth() - ResourceUtil.dpToPx(15.0) * 2;
                        // Example: a 1090 px screen with dpToPx(15) = 45 gives a width of 1000. A
                        // 400 by 300 image then gets a height of 1000 * 300 / 400 = 750, set as
                        // both the minimum and the maximum height.
                        final int height = minWidth * getImageHeight() / getImageWidth();
                        gifCoverImage.setMinimumHeight(height);
                        gifCoverImage.setMaxHeight(height);
                        gifCoverImage.invalidate();
                    }

                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onFailed(Throwable throwable) {
                    // Unlike the Picasso path, a GIF failure shows only the error icon, with no
                    // toast.
                    loading.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            });
        } else if (StringUtil.isAllNotEmpty(url)) {
            // A URL ending in "!160x160.jpg" is passed through StringUtil.replaceText to drop that
            // suffix, so "a.png!160x160.jpg" becomes "a.png".
            final String imageUrl = imageUrls.get(position).endsWith("!160x160.jpg") ? StringUtil.replaceText(url, "!160x160.jpg", "") : url;
            // A string without "http" is taken as a local file path and decoded right here on the
            // calling thread, with the spinner hidden first.
            if (!imageUrl.contains("https") && !imageUrl.contains("http")) {
                loading.setVisibility(View.GONE);
                Bitmap bitmap = null;
                InputStream in = null;
                try {
                    // The file is opened through a content URI whose authority is the package name
                    // plus ".zanim.fileprovider". A missing file ends in FileNotFoundException,
                    // which leaves bitmap null.
                    Uri imgContentUri = FileProvider.getUriForFile(activity, activity.getApplicationInfo().packageName+".zanim.fileprovider" , new File(imageUrl));
                    in = activity.getContentResolver().openInputStream(imgContentUri);
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on both the success and the failure path, so the stream is closed
                    // either way.
                    IOUtils.closeQuietly(in);
                }
                // The null check matters because TouchImageView.setImageBitmap reads the bitmap's
                // width and height.
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
            } else {
                // Remote URLs are loaded through Picasso. On success the callback hides the
                // spinner and shows the bitmap; on failure it shows a toast and the error icon.
                ImageLoaderUtils.loadImage(imageUrl, new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        loading.setVisibility(View.GONE);
                        image.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        String message = activity.getResources().getString(R.string.toast_error_loaded);
                        ToastUtil.showToast(activity, message);
                        loading.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
            }
        }

        container.addView(rootView, 0);

        // Both views get the same handlers, so whichever one the page shows reports this page's
        // position, which each listener captures.
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null){
                    listener.onItemLongClick(position);
                    return true;
                }
                return false;
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position);
            }
        });

        gifCoverImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null){
                    listener.onItemLongClick(position);
                    return true;
                }
                return false;
            }
        });

        gifCoverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position);
            }
        });
        // The root view is the page key: isViewFromObject matches it by equality, and destroyItem
        // removes it from the container.
        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * No page state is kept: saveState returns null and restoreState ignores its input, so pages
     * are rebuilt from imageUrls.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Callbacks for taps and long presses on a page, given the page position.
     */
    public interface ImageItemListener{
        void onItemLongClick(int position);
        void onItemClick(int position);
    }
}
