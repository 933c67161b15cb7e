/*
 * Dialog that offers two apps. Each row is labeled open or download according to whether a package
 * is installed, and a tap either launches that app or opens a download page through a view intent.
 * onAttach stores the host activity, which onCreateDialog then uses to inflate the layout and
 * build an AlertDialog, and every click is handled in onClick.
 */
package com.dornevik.mars.business.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.browser.BrowserUrls;
import com.dornevik.mars.medium.util.AppIntentUtils;

public class BrotherAppDialog
        extends DialogFragment
        implements OnClickListener {

    /**
     * Set in onAttach and used in onCreateDialog, so the fragment must be attached before the
     * dialog is created, which the fragment lifecycle ensures.
     */
    private Activity hostActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog receives the view through setView.
        View view = hostActivity.getLayoutInflater().inflate(R.layout.dialog_brother_app, null);
        view.findViewById(R.id.brother_app_ok_btn).setOnClickListener(this);
        view.findViewById(R.id.brother_app_wsc_layout).setOnClickListener(this);
        view.findViewById(R.id.brother_app_wxd_layout).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.btn_kdt_op)).setText(AppIntentUtils.isPackageInstalled(
                getActivity(),"") ? R.string.open : R.string.download);
        ((TextView) view.findViewById(R.id.btn_wsc_op)).setText(AppIntentUtils.isPackageInstalled(
                getActivity(),"") ? R.string.open : R.string.download);

        // The open or download labels above are chosen only once, at creation, so installing or
        // removing an app while the dialog is open does not update them.
        return new AlertDialog.Builder(hostActivity).setView(view).create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.brother_app_ok_btn:
                // Every button dismisses first, so the dialog is gone before another app or screen
                // starts.
                dismiss();
                break;
            case R.id.brother_app_wsc_layout:
                dismiss();
                if (AppIntentUtils.isPackageInstalled(
                        getActivity(),"")) {
                    AppIntentUtils.launchApp(getActivity(),"");
                } else {
                    // When the package is not installed, the download URL is opened through a view
                    // intent instead of launching the app.
                    startActivity(AppIntentUtils.buildViewIntent(BrowserUrls.appDownloadUrl()));
                }
                break;
            case R.id.brother_app_wxd_layout:
                dismiss();
                if (AppIntentUtils.isPackageInstalled(
                        getActivity(),"")) {
                    AppIntentUtils.launchApp(getActivity(),"");
                } else {
                    startActivity(AppIntentUtils.buildViewIntent(BrowserUrls.wxdIndexUrl()));
                }
                break;
            default:
                break;
        }
    }
}
