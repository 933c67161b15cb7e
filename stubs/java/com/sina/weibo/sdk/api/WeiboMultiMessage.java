// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the text and media of a share; not the vendor's code.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;

    public ImageObject mediaObject;
}
