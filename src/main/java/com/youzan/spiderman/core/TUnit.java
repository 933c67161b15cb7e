/*
 * Times one named item in wall-clock milliseconds: the constructor records the start, end records
 * the finish, and the duration stays negative until end is called.
 */
package com.youzan.spiderman.core;

public class TUnit {
    private String name;
    private long startTime;
    private long endTime;

    public TUnit(String uri) {
        this.name = uri;
        startTime = System.currentTimeMillis();
    }

    public void end() {
        endTime = System.currentTimeMillis();
    }

    public long getDuration() {
        return endTime - startTime;
    }

}
