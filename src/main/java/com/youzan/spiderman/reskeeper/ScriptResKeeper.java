package com.youzan.spiderman.reskeeper;

/**
 * Cached scripts and style sheets.
 */
public class ScriptResKeeper extends ResKeeper {

    public ScriptResKeeper(String dirPath) {
        super(dirPath);
    }
}
