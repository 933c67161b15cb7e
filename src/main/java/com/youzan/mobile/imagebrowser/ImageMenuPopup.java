/*
 * Shows a full-screen translucent popup at the bottom of an anchor view that offers to save one
 * image URL. The constructor stores the URL and target directory, inflates the menu layout and
 * wires its click listeners, and show() then displays it. A click on the menu's root view only
 * dismisses the popup. A click on the save item first starts a background task that passes the URL
 * and directory to ImageSaver.saveImageToGallery, then dismisses the popup. The task keeps only
 * the application context, so the popup's context is not held while saving runs.
 */
package com.youzan.mobile.imagebrowser;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

public class ImageMenuPopup extends PopupWindow {

    private View menuView;
    private View anchorView;
    private String imageUrl;
    private Context context;
    private File saveDir;

    ImageMenuPopup(Context context, View anchorView, String url, File saveDir) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        this.imageUrl = url;
        this.saveDir = saveDir;
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        int h = ViewGroup.LayoutParams.MATCH_PARENT;
        this.setWidth(w);
        this.setHeight(h);
        menuView = View.inflate(context, R.layout.imgbrowser_img_menu_window, null);
        setContentView(menuView);
        // Semi-transparent black fills the whole window, so the screen behind the menu appears
        // dimmed.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.imgbrowser_Popwindow_anim);
        // Being focusable lets the popup take key input, such as Back, while it is shown.
        setFocusable(true);
        bindListeners();
    }

    private void bindListeners() {
        // Clicks on the root view dismiss the popup; the save item below has its own listener.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        TextView tvSave = (TextView) menuView.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The save continues off the main thread, and dismiss runs at once without waiting
                // for it.
                new SaveImageTask(context, imageUrl, saveDir).execute();
                dismiss();
            }
        });
    }

    public void show() {
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Being static, the task holds no reference to the popup, only the three values that saving
     * needs.
     */
    static class SaveImageTask extends AsyncTask<Void, Void, Void> {

        private Application appContext;
        private String url;
        private File saveDir;

        SaveImageTask(Context context, String url, File saveDir) {
            // The application context is kept instead of the passed context, so the running task
            // does not keep the activity alive.
            appContext = (Application) context.getApplicationContext();
            this.url = url;
            this.saveDir = saveDir;
        }

        @Override protected Void doInBackground(Void... params) {
            // ImageSaver reports success or failure itself through toasts, so there is nothing to
            // return.
            ImageSaver.saveImageToGallery(appContext, url, saveDir);
            return null;
        }
    }
}
