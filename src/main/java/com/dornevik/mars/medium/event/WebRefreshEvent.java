package com.dornevik.mars.medium.event;

import com.dornevik.mars.medium.util.StringUtil2;

public class WebRefreshEvent {

    private String pageName;

    public WebRefreshEvent(String pageName) {
        this.pageName = pageName;
    }

    /**
     * True only when the stored page name and webPageId are equal by StringUtil2.isEqual.
     */
    public boolean isRightPage(String webPageId) {
        return StringUtil2.isEqual(this.pageName, webPageId);
    }
}
