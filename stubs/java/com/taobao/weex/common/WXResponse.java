// Stand-in for the Weex SDK (com.taobao.weex): the answer an IWXHttpAdapter reports back; not the vendor's code.
package com.taobao.weex.common;

public class WXResponse {

    public String statusCode;

    public String errorCode;

    public String errorMsg;

    public byte[] originalData;
}
