// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk): a status report the receiver is handed; not the vendor's code.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
