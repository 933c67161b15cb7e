package com.dornevik.mars.business.comment;

/**
 * Marker event: the comments of an article changed, so shown comment lists reload.
 */
public class CommentChangedEvent {
}
