/*
 * Request record for one account, holding broker ids, account number, old and new passwords with
 * their lengths, and type flags. RequestData duplicates it through Copy. Copy pushes this object's
 * values into the target it is given, and that target must be a CR_REQUEST_ACCOUNT or the cast
 * throws ClassCastException.
 */
package com.syronex.kernel.serviceapi;

import com.syronex.kernel.common.RequestData;

public class CR_REQUEST_ACCOUNT  extends RequestData {
    public byte uSubOption ;
    public int uBrokerInternalID ;
    public String sBrokerID;
    public byte uIDHead ;
    public int uAccount ;
    public boolean bChangFlag;
    public byte uOldPwdLen;
    public String sOldPwd;
    public byte uNewPwdLen;
    public String sNewPwd;
    public byte uType ;
    public byte uGCM ;

    @Override
    protected void Copy(RequestData aData){
        final CR_REQUEST_ACCOUNT acc=(CR_REQUEST_ACCOUNT)aData;
        acc.uSubOption = uSubOption;
        acc.uSubOption = uSubOption;
        acc.uBrokerInternalID = uBrokerInternalID;
        // A null string here becomes an empty string in the target, so a copy never holds null for
        // sBrokerID, sOldPwd or sNewPwd.
        if(sBrokerID!=null){
            acc.sBrokerID = new String(sBrokerID);
        }else{
            acc.sBrokerID = new String("");
        }
        acc.uIDHead = uIDHead;
        acc.uAccount = uAccount;
        acc.bChangFlag = bChangFlag;
        acc.uOldPwdLen = uOldPwdLen;
        if(sOldPwd!=null){
            acc.sOldPwd = new String(sOldPwd);
        }else{
            acc.sOldPwd = new String("");
        }
        acc.uNewPwdLen = uNewPwdLen;
        if(sNewPwd!=null){
            acc.sNewPwd = new String(sNewPwd);
        }else{
            acc.sNewPwd = new String("");
        }
        acc.uType = uType;
        acc.uGCM = uGCM;
    }
}
