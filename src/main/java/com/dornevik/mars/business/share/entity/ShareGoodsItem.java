/*
 * Base for goods share-menu entries that hold a title string resource and an icon resource.
 * getTitle resolves the string on each call, subclasses implement share, which returns a boolean,
 * and ShareItemClickListener reports a tapped entry.
 */
package com.dornevik.mars.business.share.entity;

import android.app.Activity;

import com.dornevik.mars.medium.util.ResourceUtil;

/**
 * 分享商品菜单项
 */
public abstract class ShareGoodsItem {

    private int mTitleRes;
    private int mIconRes;

    public ShareGoodsItem(int titleRes, int iconRes) {
        mTitleRes = titleRes;
        mIconRes = iconRes;
    }

    public String getTitle() {
        return ResourceUtil.getString(mTitleRes);
    }

    public int getIconRes() {
        return mIconRes;
    }

    public abstract boolean share(Activity activity, ShareInfo shareInfo);

    public interface ShareItemClickListener {
        void onItemClick(ShareGoodsItem item);
    }

}
