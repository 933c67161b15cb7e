/*
 * Singleton enum with two share actions: putting text on the clipboard with an optional toast, and
 * opening an SMS composer filled in with text.
 */
package com.youzan.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.youzan.ovulaovum.model.ClipboardShareInfo;
import com.youzan.ovulaovum.model.SmsShareInfo;

/**
 * 分享内容的动作管理
 */
/* package */ enum ShareActions {
  INSTANCE;

  /**
   * 复制分享信息到剪切板
   */
  void copyToClipboard(ClipboardShareInfo info) {
    ClipboardManager cmb = (ClipboardManager) info.getActivity()
        .getSystemService(Context.CLIPBOARD_SERVICE);
    // The clip is labelled textMessage and its text is the info's getLocalImagePath value.
    cmb.setPrimaryClip(ClipData.newPlainText("textMessage", info.getLocalImagePath()));
    // The toast shows only when isCheckInstall is set; it shows the video URL if there is one, and
    // a fixed success message otherwise.
    if (info.isCheckInstall()) {
      if (ShareUtils.isEmpty(info.getVideoUrl())) {
        ShareUtils.showToastResId(info.getActivity(), R.string.copy_to_clipboard_success_msg);
      } else {
        ShareUtils.showToast(info.getActivity(), info.getVideoUrl());
      }
    }
  }

  void sendSms(SmsShareInfo info) {
    // smsto: with no number opens the messaging app without a recipient, and the body comes from
    // getMiniAppId through the sms_body extra.
    Uri smsTo = Uri.parse("smsto:");
    Intent it = new Intent(Intent.ACTION_VIEW, smsTo);
    it.putExtra("sms_body", info.getMiniAppId());
    info.getActivity().startActivity(it);
  }
}
