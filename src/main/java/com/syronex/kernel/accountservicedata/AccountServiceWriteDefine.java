/*
 * Integer codes that AccountServiceDataClient.OnWriteData matches to choose which pushed result to
 * store and which event to notify.
 */
package com.syronex.kernel.accountservicedata;

public class AccountServiceWriteDefine {

    // standard message definition
    public static final int ACCOUNT_DATA = 0x01;
    public static final int CONNECT_TYPE = 0x02;
    public static final int LOGIN_RESULT = 0x11;
    public static final int TIMECOUNT_LOGIN_RESULT = 0x12;
    public static final int TIMECOUNT_LOGOUT = 0x13;
    public static final int LOGOUT_STRICT = 0x14;
    public static final int PAY_LIST_ATOM = 0x21;
    public static final int PAY_RESULT_ATOM = 0x20;
    /**
     * BILLTYPE and PAY_RESULT have no case in the data client, so writes under them are ignored.
     */
    public static final int BILLTYPE = 0x16;
    public static final int PAY_RESULT = 0x17;
    public static final int CHANGE_PASSWORD_RESULT = 0x18;
    public static final int APN_LIST = 0x19;
    public static final int PAY_LIST_EP = 0x22;
    public static final int ACCOUNT_INFO_LIST = 0x15;
    public static final int TRIAL_RESPOND = 0x23;
}
