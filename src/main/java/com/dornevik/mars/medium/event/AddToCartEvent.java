/*
 * Holds one goods cover string, set once in the constructor and only read afterwards.
 */
package com.dornevik.mars.medium.event;

public class AddToCartEvent {
    private String mGoodsCover;

    public AddToCartEvent(String cover) {
        this.mGoodsCover = cover;
    }

    public String getGoodsCover() {
        return mGoodsCover;
    }
}
