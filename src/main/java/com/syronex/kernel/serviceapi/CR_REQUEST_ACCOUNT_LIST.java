/*
 * Holds a list of up to 128 account requests plus a clear flag, and moves it to and from a Bundle.
 * The constructor preallocates all 128 CR_REQUEST_ACCOUNT slots, so readFromRawData fills them in
 * place and never meets a null slot. Only the first uCount entries are written and read, capped at
 * ACCOUNT_LIST_MAX. Each entry field is keyed by its name plus the index.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class CR_REQUEST_ACCOUNT_LIST implements IStockData {
    /**
     * 0x80 is 128 slots; both converters also use it as the loop cap.
     */
    public final static int ACCOUNT_LIST_MAX = 0x80;
    public final static int A_ACCOUNT_PW =1;
    public final static int A_ACCOUNT =2;
    public final static int D_ACCOUNT =3;


    public boolean bClear ;
    public int uCount;
    public CR_REQUEST_ACCOUNT[] mAccountList;

    public CR_REQUEST_ACCOUNT_LIST(){
        bClear = false;
        uCount = 0;
        mAccountList =new CR_REQUEST_ACCOUNT[ACCOUNT_LIST_MAX];
        for(int i=0;i<ACCOUNT_LIST_MAX;i++){
            mAccountList[i] = new CR_REQUEST_ACCOUNT();
        }
    }


    @Override
    public void readFromRawData(Bundle bundle) {
        bClear = bundle.getBoolean("bClear");
        // The count travels under the key "uCoun", which matches writeToRawData. Changing the key
        // on one side only would make the reader get 0 and load no entries.
        uCount = bundle.getInt("uCoun");
        // With uCount 200 only 128 entries are read, and with zero or a negative count none are.
        // Slots at or past the count keep their old values.
        for(int i=0;i<uCount&&i<ACCOUNT_LIST_MAX;i++){
            mAccountList[i].uSubOption = bundle.getByte("uSubOption"+i);
            mAccountList[i].uBrokerInternalID = bundle.getInt("uBrokerInternalID"+i);
            mAccountList[i].sBrokerID = bundle.getString("sBrokerID"+i);
            mAccountList[i].uIDHead = bundle.getByte("uIDHead"+i);
            mAccountList[i].uAccount = bundle.getInt("uAccount"+i);
            mAccountList[i].bChangFlag = bundle.getBoolean("bChangFlag"+i);
            mAccountList[i].uOldPwdLen = bundle.getByte("uOldPwdLen"+i);
            mAccountList[i].sOldPwd = bundle.getString("sOldPwd"+i);
            mAccountList[i].uNewPwdLen = bundle.getByte("uNewPwdLen"+i);
            mAccountList[i].sNewPwd = bundle.getString("sNewPwd"+i);
            mAccountList[i].uType = bundle.getByte("uType"+i);
            mAccountList[i].uGCM = bundle.getByte("uGCM"+i);
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bClear", bClear);
        bundle.putInt("uCoun", uCount);
        // uCount is stored unchanged even above 128, so the reader sees the same count and applies
        // the same cap.
        for(int i=0;i<uCount&&i<ACCOUNT_LIST_MAX;i++){
            bundle.putByte("uSubOption"+i, mAccountList[i].uSubOption);
            bundle.putInt("uBrokerInternalID"+i, mAccountList[i].uBrokerInternalID);
            bundle.putString("sBrokerID"+i, mAccountList[i].sBrokerID);
            bundle.putByte("uIDHead"+i, mAccountList[i].uIDHead);
            bundle.putInt("uAccount"+i, mAccountList[i].uAccount);
            bundle.putBoolean("bChangFlag"+i, mAccountList[i].bChangFlag);
            bundle.putByte("uOldPwdLen"+i, mAccountList[i].uOldPwdLen);
            bundle.putString("sOldPwd"+i, mAccountList[i].sOldPwd);
            bundle.putByte("uNewPwdLen"+i, mAccountList[i].uNewPwdLen);
            bundle.putString("sNewPwd"+i, mAccountList[i].sNewPwd);
            bundle.putByte("uType"+i, mAccountList[i].uType);
            bundle.putByte("uGCM"+i, mAccountList[i].uGCM);
        }
        return bundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
