/*
 * Declares a class with no state and one empty public constructor.
 */
package com.dornevik.mars.medium.event;

public class WebPageCloseEvent {
    public WebPageCloseEvent() {
    }
}
