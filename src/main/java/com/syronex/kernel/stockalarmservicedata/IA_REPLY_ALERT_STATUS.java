/*
 * Carries the status of an international alert login or update: a Status code, a CheckSumResult
 * code and a 16-bit SyncID.
 */
package com.syronex.kernel.stockalarmservicedata;

public class IA_REPLY_ALERT_STATUS
{
    public  static  final byte UPDATA_STATUS_RECEIVE_DATA   = 0;
    public  static  final byte UPDATA_STATUS_OK             = 1;
    public  static  final byte UPDATA_STATUS_ERROR          = 2;

    /**
     * The login and update Status codes both use the values 0 to 2. Reading Status correctly
     * requires knowing which kind of reply it came from.
     */
    public  static  final byte LOGIN_STATUS_OK                  = 0;
    public  static  final byte LOGIN_STATUS_SERVER_NOT_READY    = 1;
    public  static  final byte LOGIN_STATUS_SERVER_NOT_CONNECTED= 2;
    public  static  final byte LOGIN_CHECKSUM_OK                = 0;
    public  static  final byte LOGIN_CHECKSUM_ERROR_STKLIS      = 1;
    public  static  final byte LOGIN_CHECKSUM_ERROR_ALERT       = 2;
    public  static  final byte LOGIN_CHECKSUM_ERROR_SYNC_ID     = 3;

    public byte Status;
    public byte CheckSumResult;
    public short SyncID;
}
