// Stand-in for the ms banner widget (com.ms.banner): a page was clicked; not the vendor's code.
package com.ms.banner.listener;

public interface OnBannerClickListener {

    void onBannerClick(int position);
}
