// Stand-in for the ms banner widget (com.ms.banner): makes a view holder per page; not the vendor's code.
package com.ms.banner.holder;

public interface HolderCreator<VH extends BannerViewHolder> {

    VH createViewHolder();
}
