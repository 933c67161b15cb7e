package com.youzan.share;

import com.tencent.tauth.d_2;

/**
 * onShare receives untyped data, so implementations must cast it themselves.
 */
public interface ShareHandler {
  void onShare(Object shareData);

  void onCancel();

  void onQqAuth(d_2 qqAuthListener);
}
