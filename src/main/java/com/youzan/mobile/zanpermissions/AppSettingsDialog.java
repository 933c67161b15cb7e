package com.youzan.mobile.zanpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.RestrictTo;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * Dialog that sends users to the settings screen of the current application,
 * either directly or through {@link AppSettingsDialogHolderActivity}.
 */
public class AppSettingsDialog implements DialogInterface.OnClickListener, Parcelable {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static final Creator<AppSettingsDialog> CREATOR =
            new Creator<AppSettingsDialog>() {
                @Override
                public AppSettingsDialog createFromParcel(Parcel source) {
                    return new AppSettingsDialog(source);
                }

                @Override
                public AppSettingsDialog[] newArray(int size) {
                    return new AppSettingsDialog[size];
                }
            };
    private final String message;
    private final String title;
    private final String positiveText;
    private final String negativeText;
    @StyleRes
    private final int themeResId;
    private final int requestCode;
    private Object host;
    private Context context;
    private DialogResultListener listener;

    /**
     * Private constructor, use {@link Builder} instead.
     */
    private AppSettingsDialog(@NonNull Object host,
                              @NonNull Context context,
                              @StyleRes int themeResId,
                              @Nullable String rationale,
                              @Nullable String title,
                              @Nullable String positiveButton,
                              @Nullable String negativeButton,
                              @Nullable DialogResultListener listener,
                              int requestCode) {
        this.host = host;
        this.context = context;
        this.themeResId = themeResId;
        this.message = rationale;
        this.title = title;
        this.positiveText = positiveButton;
        this.negativeText = negativeButton;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    private AppSettingsDialog(Parcel in) {
        themeResId = in.readInt();
        message = in.readString();
        title = in.readString();
        positiveText = in.readString();
        negativeText = in.readString();
        requestCode = in.readInt();
    }

    void setHost(Object host) {
        this.host = host;
    }

    void setContext(Context context) {
        this.context = context;
    }

    void setListener(DialogResultListener listener) {
        this.listener = listener;
    }

    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    private void startForResult(Intent intent) {
        if (host instanceof Activity) {
            ((Activity) host).startActivityForResult(intent, requestCode);
        } else if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, requestCode);
        } else if (host instanceof android.app.Fragment) {
            ((android.app.Fragment) host).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Show the dialog you've configured.
     */
    public void show() {
        if (listener == null) {
            startForResult(AppSettingsDialogHolderActivity.createIntent(context, this));
        } else {
            createDialog();
        }
    }

    AlertDialog createDialog() {
        AlertDialog.Builder builder;
        if (themeResId > 0) {
            builder = new AlertDialog.Builder(context, themeResId);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        builder.setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positiveText, this)
                .setNegativeButton(negativeText, this);

        // If the title was set, use it, otherwise leave default
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Create app settings intent using application info
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);

            // Start for result
            startForResult(intent);
            if (listener != null) {
                listener.onOpenSettings();
            }
        } else {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(themeResId);
        dest.writeString(message);
        dest.writeString(title);
        dest.writeString(positiveText);
        dest.writeString(negativeText);
        dest.writeInt(requestCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Builder for an {@link AppSettingsDialog} that directs the user to the settings for an
     * application.
     */
    @SuppressWarnings("unused")
    public static class Builder {
        private Object host;
        private Context context;
        @StyleRes
        private int themeResId = -1;
        private String message;
        private String title;
        private String positiveText;
        private String negativeText;
        private DialogResultListener listener;
        private int requestCode = -1; // request code for starting this intent

        /**
         * Create a new Builder for an {@link AppSettingsDialog}.
         *
         * @param activity activity in which to display the dialog. Will be used
         *                 for starting intent and showing the dialog.
         */
        public Builder(@NonNull Activity activity) {
            this.host = activity;
            this.context = activity;
        }

        /**
         * Create a new Builder for an {@link AppSettingsDialog}.
         *
         * @param fragment fragment in which to show the dialog. Will be used to start
         *                 intent and show the dialog
         */
        public Builder(@NonNull Fragment fragment) {
            this.host = fragment;
            this.context = fragment.getContext();
        }


        /**
         * Set the dialog message
         */
        @SuppressWarnings("WeakerAccess")
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the positive button text based on a string resource
         */
        public Builder setPositiveButton(@StringRes int resId) {
            this.positiveText = context.getString(resId);
            return this;
        }

        /**
         * Set the negative button text based on a string resource
         */
        public Builder setNegativeButton(@StringRes int resId) {
            this.negativeText = context.getString(resId);
            return this;
        }

        /**
         * 设置对话框按钮的回调
         */
        public Builder setListener(DialogResultListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Build the {@link AppSettingsDialog} from the specified builder options.
         */
        public AppSettingsDialog build() {
            // Set defaults if empty
            this.message = TextUtils.isEmpty(this.message)
                    ? context.getString(R.string.rationale_ask_again) : this.message;
            this.positiveText = TextUtils.isEmpty(this.positiveText)
                    ? context.getString(android.R.string.ok) : this.positiveText;
            this.negativeText = TextUtils.isEmpty(this.negativeText)
                    ? context.getString(android.R.string.cancel) : this.negativeText;

            // Set the request code if not set
            this.requestCode = this.requestCode > 0 ? this.requestCode : 16061;

            return new AppSettingsDialog(host, context, themeResId, message, title,
                    positiveText, negativeText, listener, requestCode);
        }
    }
}
