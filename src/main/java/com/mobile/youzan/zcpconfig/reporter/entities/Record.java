package com.mobile.youzan.zcpconfig.reporter.entities;

/**
 * One load or render outcome of a config: status 1 load failed, 2 loaded, 3 render failed,
 * 4 rendered, 5 page error; duration in ms.
 */
public class Record {

    public int status;

    public long duration;

    public String configId;

    public String message;
}
