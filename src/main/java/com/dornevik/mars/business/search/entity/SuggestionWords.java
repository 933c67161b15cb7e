/*
 * Data holder for one suggestion entry: an id string and a key string.
 */
package com.dornevik.mars.business.search.entity;

import android.support.annotation.Keep;

/**
 * 搜索联想词
 */
@Keep
public class SuggestionWords {

    public String id;
    public String key;


}
