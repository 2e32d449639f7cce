/*
 * Account record with broker internal ID, ID head, account number, password and a type bit field.
 */
package com.syronex.kernel.contractservicedata;

public class CR_ACCOUNT_INFO {

    public int uBInternalID;
    public byte uIDHead;
    public int uAccount;
    public byte uGCM;
    public String Pwd;
    public byte uType;  //bit0 = 股票,bit1 = 選擇權,bit2 = 期貨
}
