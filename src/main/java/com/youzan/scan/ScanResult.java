/*
 * Mutable holder for one decode outcome: the decoded text, a type label, the decoder's own elapsed
 * time, and the total time measured around the decoder call. The fields are public and are also
 * reached through accessors, but sumTime has only a setter.
 */
package com.youzan.scan;

public class ScanResult {

    public String text;
    public String type;
    public long time;
    public long sumTime;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSumTime(long sumTime) {
        this.sumTime = sumTime;
    }

    @Override
    public String toString() {
        return "ScanResult{" +
                "text='" + text + '\'' +
                ", type='" + type + '\'' +
                ", time=" + time +
                ", sumTime=" + sumTime +
                '}';
    }
}
