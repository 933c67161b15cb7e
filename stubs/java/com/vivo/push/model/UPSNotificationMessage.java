// Stand-in for the vivo push SDK (com.vivo.push): a notification message with its custom parameters; not the vendor's code.
package com.vivo.push.model;

import java.util.Map;

public class UPSNotificationMessage {

    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
