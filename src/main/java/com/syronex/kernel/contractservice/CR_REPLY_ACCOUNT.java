/*
 * Plain reply record holding one account's number, broker fields, ID head and status.
 */
package com.syronex.kernel.contractservice;

public class CR_REPLY_ACCOUNT {
    public int uAccount;
    public String sBrokerID;
    public int uBInternalID;
    public byte uIDHead;
    public byte uStatus;
}
