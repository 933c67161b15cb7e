/*
 * Plain data holder for one category: numeric id and code, name and icon.
 */
package com.dornevik.mars.business.search.entity;

import android.support.annotation.Keep;

@Keep
public class Category {
    public int id;
    public int code;
    public String name;
    public String icon;



}
