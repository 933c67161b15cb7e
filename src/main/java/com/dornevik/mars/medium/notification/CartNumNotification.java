/*
 * Carries a cart count in a public mutable field that the constructor sets.
 */
package com.dornevik.mars.medium.notification;

public class CartNumNotification {

    public int cartNum = 0;

    public CartNumNotification(int mcartNum) {
        this.cartNum = mcartNum;
    }
}
