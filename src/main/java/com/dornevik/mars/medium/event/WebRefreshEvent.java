package com.dornevik.mars.medium.event;

import com.dornevik.mars.medium.util.StringUtil;

public class WebRefreshEvent {

    private String pageName;

    public WebRefreshEvent(String pageName) {
        this.pageName = pageName;
    }

    /**
     * True only when the stored page name and webPageId are equal by StringUtil.isEqual.
     */
    public boolean isRightPage(String webPageId) {
        return StringUtil.isEqual(this.pageName, webPageId);
    }
}
