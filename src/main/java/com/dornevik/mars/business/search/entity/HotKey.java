/*
 * Hot search word with id, name and display config. Config.color is compared with the two
 * constants, so any other value counts as neither red nor black.
 */
package com.dornevik.mars.business.search.entity;

import android.support.annotation.Keep;

@Keep
public class HotKey {
    public int id;
    public String name;
    public Config config;

    @Keep
    public class Config {

        public static final int COLOR_BLACK = 1;
        public static final int COLOR_RED = 2;

        public int color;

        public boolean isRed() {
            return color == COLOR_RED;
        }

        public boolean isBlack () {
            return color == COLOR_BLACK;
        }
    }
}
