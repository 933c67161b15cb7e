/*
 * Tells a QQ or Qzone web-page share whether its image comes from a remote URL or a local path.
 */
package com.youzan.ovulaovum.model;

public enum ImageSource {
    LOCAL,
    REMOTE
}
