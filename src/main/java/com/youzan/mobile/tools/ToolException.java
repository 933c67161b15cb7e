/*
 * Checked exception that carries only a message.
 */
package com.youzan.mobile.tools;

final public class ToolException extends Exception {

    private int code;

    public ToolException(String msg) {
        super(msg);
    }
}
