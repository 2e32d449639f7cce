/*
 * Numeric request codes passed to BaseServiceClient.Request. AccountService sends LOGIN,
 * LOGIN_EXPIRED and ACCOUNT_QUERY, each with its matching AS_REQUEST_ class as payload. All values
 * are distinct, so each code names exactly one request type.
 */
package com.syronex.kernel.accountservice;

public class AccountServiceRequestDefine {
    public static final int ACK                              = 33;
    public static final int LOGIN                            = 9;
    public static final int LOGIN_EXPIRED                    = 10;
    public static final int LOGOUT                           = 16;
    
    public static final int CHANGE_PASSWORD                  = 128;
    public static final int APN_RESPOND                      = 129;
    public static final int APN_QUERY                        = 130;
    public static final int REQUEST_TRIAL                    = 131;
    

    public static final int ACCOUNT_QUERY                    = 40;              //-- 查詢會員參數 [40]    

    public static final int ONLINE_PAYLIST_QUERY_EP          = 51;
    public static final int ACCOUNT_ONLINE_PAY               = 53;     //-- 線上繳費 [53]
    public static final int ONLINE_PAYLIST_QUERY_ATOM        = 54;
    public static final int ONLINE_PAY_ATOM                  = 55;
    public static final int ONLINE_PAY_EP                    = 56;
}
