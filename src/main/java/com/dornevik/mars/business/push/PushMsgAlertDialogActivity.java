/*
 * Shows a push message as a modal dialog inside its own activity and routes the message when the
 * user confirms. A static alertShown flag lets only one such alert run at a time: start and
 * onCreate both refuse while it is set, onCreate sets it, and onPause and onDestroy clear it. Any
 * dismissal of the dialog finishes the activity.
 */
package com.dornevik.mars.business.push;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.dornevik.mars.medium.util.DialogHelper;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.youzan.mobile.immersionbar.ImmersionBar;

public class PushMsgAlertDialogActivity extends BaseActivity {

    private PushMsg pushMsg;
    /**
     * Static, so it is shared across instances; it is cleared in onPause, so a second alert may
     * start once this one is covered by another screen.
     */
    private static boolean alertShown;

    public static boolean isAlertShown() {
        return alertShown;
    }

    public static void start(Context context, boolean newTask, PushMsg pushMsg) {
        if (isAlertShown()) {
            return;
        }
        Intent intent = new Intent(context, PushMsgAlertDialogActivity.class);
        if (newTask) {
            // Needed when context is not an activity; PushNavigator calls this with newTask true.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The message travels as a JSON string and is parsed back in onCreate.
        intent.putExtra("key_push_msg", JsonUtils.toJson(pushMsg));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getExtras() != null) {
            String msg = getIntent().getStringExtra("key_push_msg");
            try {
                pushMsg = JsonUtils.fromJson(msg, PushMsg.class);
            } catch (Exception e) {
                LogUtils.logException("ERROR", e);
            }
        }

        // The flag is rechecked because the check in start and this launch are separate steps; a
        // missing or unparsable message also finishes here.
        if (pushMsg == null || alertShown) {
            finish();
            return;
        }

        alertShown = true;
        showAlert();
    }

    @Override
    protected void onPause() {
        super.onPause();
        alertShown = false;
    }

    private void showAlert() {
        if (!isFinishing()) {
            DialogHelper.newBuilderWithMessage(PushMsgAlertDialogActivity.this, pushMsg.getContent())
                    .setTitle(pushMsg.getTitle())
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismissing also triggers the dismiss listener that finishes the
                            // activity; routing runs with this activity as context.
                            dialog.dismiss();
                            PushMsgHandler.handleMsg(PushMsgAlertDialogActivity.this, pushMsg);
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        alertShown = false;
    }


    @Override
    protected void setupStatusBar(){
        super.setupStatusBar();
        // White status bar with dark icons, fitted to system windows.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }
}
