/*
 * Holds integer business-type codes for account SMS, login, registration and password-reset flows,
 * grouped by product prefix; the annotation type declares only constants, which are implicitly
 * public static final.
 */
package com.youzan.mobile.account.api;

public @interface AccountBizType {
    
    int UN_KNOWN = 0;
    
    /**
     * In the four-code blocks, login, register, reset and send-SMS take consecutive values, e.g.
     * WSC 40 to 43 and MY 64 to 67.
     */
    int WXD_SEND_SMS = 59;// 微小店发短信
    int WXD_LOGIN = 56;
    int WXD_REGISTER = 57;
    int WXD_RESET_PASSWORD = 58;
    
    int WSC_SEND_SMS = 43;// 微商城发短信
    int WSC_LOGIN = 40;
    int WSC_REGISTER = 41;
    int WSC_RESET_PASSWORD = 42;
    int WSC_REGISTER_AND_LOGIN_SEND_SMS = 89;
    int WSC_SECURITY_SEND_SMS = 91;
    
    int YZK_SEND_SMS = 83;
    int YZK_LOGIN = 80;
    int YZK_REGISTER = 81;
    int YZK_RESET_PASSWORD = 82;
    int YZK_REGISTER_AND_LOGIN_SEND_SMS = 87;
    
    int JX_SEND_SMS = 75;// 教学发短信
    int JX_LOGIN = 72;
    int JX_REGISTER = 73;
    int JX_RESET_PASSWORD = 74;
    int JX_REGISTER_AND_LOGIN_SEND_SMS = 85;
    
    int RETAIL_SEND_SMS = 51;// 零售
    int RETAIL_LOGIN = 48;
    int RETAIL_REGISTER = 49;
    int RETAIL_RESET_PASSWORD = 50;
    
    int MY_SEND_SMS = 67;
    int MY_LOGIN = 64;
    int MY_REGISTER = 65;
    int MY_RESET_PASSWORD = 66;
}
