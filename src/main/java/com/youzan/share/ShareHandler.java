/*
 * Listener for share outcomes: success with data, cancellation, and a QQ authorization error.
 */
package com.youzan.share;

import com.tencent.tauth.UiError;

public interface ShareHandler {
  void onShare(Object shareData);

  void onCancel();

  void onQqAuth(UiError uiError);
}
