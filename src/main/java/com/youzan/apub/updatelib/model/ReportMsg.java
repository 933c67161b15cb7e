package com.youzan.apub.updatelib.model;

import android.support.annotation.Keep;

/**
 * The message of a status report, sent as JSON: {"code": .., "msg": ..}.
 */
@Keep
public class ReportMsg {
    public int code;
    public String msg;

    public ReportMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
