package com.dornevik.mars.medium.view;

/**
 * Listener handed to {@link TextAvatar#setAvatar}; the avatar keeps no click handling of its own.
 */
public interface AvatarClickListener {
}
