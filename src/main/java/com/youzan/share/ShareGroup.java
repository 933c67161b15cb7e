package com.youzan.share;

/**
 * The share's network-failure handler: told when a share cannot go ahead for want of a network.
 */
public interface ShareGroup {
  void onNetworkError();
}
