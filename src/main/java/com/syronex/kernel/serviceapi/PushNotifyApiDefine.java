/*
 * Integer codes for push-notify calls; PushNotifyApi passes READ_PUSH_NOTIFY_DATA to
 * StockService.ReadData.
 */
package com.syronex.kernel.serviceapi;

public class PushNotifyApiDefine {
    public final static int NO_CONVERT=0;
    public final static int NEED_CONVERT=1;

    public final static int READ_PUSH_NOTIFY_DATA=1000;

    public final static int REPLY_READ_PUSH_NOTIFY_DATA=2000;
}
