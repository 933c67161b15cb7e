/*
 * Paging metadata from list replies; page has no @SerializedName, so Gson matches its Java name,
 * and absent keys stay 0.
 */
package com.dornevik.mars.business.found.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Paginator {

    @SerializedName("page_size")
    public int pageSize;

    @SerializedName("total_count")
    public int totalCount;

    public int page;
}
