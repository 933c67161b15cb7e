/*
 * Wraps an int fixed at construction, read through getValue, with no setter.
 */
package com.dornevik.mars.business.found.entity;

public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
