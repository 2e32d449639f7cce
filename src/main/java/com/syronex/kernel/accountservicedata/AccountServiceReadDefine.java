/*
 * Integer codes that AccountServiceDataClient.OnReadData matches, after masking off the remote
 * flag in the top byte, to choose which read or request to run.
 */
package com.syronex.kernel.accountservicedata;

public class AccountServiceReadDefine {

    // standard message definition
    public static final int ACCOUNT_DATA = 0x01;
    public static final int SERVICE_STATE = 0x02;

    /**
     * Shares 0x01 with ACCOUNT_DATA, so a switch can hold only one case for it; the data client
     * handles it as ACCOUNT_DATA.
     */
    public static final int BMS_API_READ_ACCOUNT_INFO = 0x01;
    public static final int BMS_API_LOGIN = 0x03;
    public static final int BMS_API_READ_LOGIN_INFO = 0x04;
    public static final int BMS_API_SET_ACCOUNT_PASSWORD = 0x05;

    public static final int BMS_API_QUERY_BILL = 0x06;
    public static final int BMS_API_QUERY_PAY_ONLINE = 0x07;
    public static final int BMS_API_READ_BILL_QUERY_INFO = 0x08;
    public static final int BMS_API_READ_CARD_PAY_RESPOND = 0x09;

    public static final int BMS_API_PASSWORD_MODIFY = 0x0B;
    public static final int BMS_API_SET_BROKER_ACCOUT = 0x0C;
    public static final int BMS_API_GET_BROKER_ACCOUT = 0x0D;

    public static final int BMS_API_GET_ACCOUNT_PASSWORD = 0x0A;
    public static final int BMS_API_GET_SERVICE_DEADLINE = 0x0E;
    public static final int BMS_API_GET_LOGIN_RESULT = 0x0F;
    public static final int BMS_API_GET_PAYLIST_ATOM = 0x10;
    public static final int BMS_API_GET_PAY_RESULT_ATOM = 0x11;
    public static final int BMS_API_LOGIN_EXPIRED = 0x12;
    public static final int BMS_API_GET_PAYLIST_EP = 0x13;
    public static final int BMS_API_REQUEST_TRIAL = 0x14;

}
