// Stand-in for the Weibo SDK (com.sina.weibo.sdk): shared text; not the vendor's code.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
