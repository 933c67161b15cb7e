package com.youzan.spiderman.utils;

/**
 * The default cache configuration (schemes, hosts and paths). The product's own values are
 * hidden data and are not reproduced here: the default matches nothing until a custom
 * configuration is saved.
 */
public class Stone {

    public static final String[] a = new String[0];

    public static final String[] b = new String[0];

    public static final String[] c = new String[0];
}
