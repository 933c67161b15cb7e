// Stand-in for the ms banner widget (com.ms.banner): builds and fills the view of one page; not the vendor's code.
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

public interface BannerViewHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
