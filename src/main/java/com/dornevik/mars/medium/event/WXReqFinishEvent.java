/*
 * Holds a transaction string in a public field assigned by the constructor.
 */
package com.dornevik.mars.medium.event;

public class WXReqFinishEvent {
    public String transaction;
    public WXReqFinishEvent(String transaction) {
        this.transaction = transaction;
    }
}
