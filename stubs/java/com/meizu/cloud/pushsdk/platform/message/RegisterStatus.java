// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk): result of a register call; not the vendor's code.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {

    private String pushId;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
