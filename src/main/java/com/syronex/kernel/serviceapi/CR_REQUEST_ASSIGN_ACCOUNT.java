/*
 * Request holding an account count and 32 entries, each with an action flag, broker ids and an
 * account number. It serves both as RequestData, duplicated through Copy, and as IStockData,
 * converted to and from a Bundle. The constructor fills all 32 ACCOUNT slots. Copy and both
 * converters walk every slot rather than stopping at uAccountCount, and Bundle keys are the field
 * name plus the index.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class CR_REQUEST_ASSIGN_ACCOUNT extends RequestData implements IStockData {
    public byte uAccountCount ;
    public ACCOUNT[] Data= new ACCOUNT[32];
    /**
     * As a non-static inner class, each ACCOUNT needs an enclosing request instance, which is how
     * the constructor creates them.
     */
    public class  ACCOUNT{
        public boolean bAction ;
        public int uBrokerID ;
        public String sBrokerID ;
        public int uAccount ;
    }

    public CR_REQUEST_ASSIGN_ACCOUNT(){
        for (int i = 0; i<Data.length; ++i ) Data[i]=new ACCOUNT();
    }

    @Override
    protected void Copy(RequestData aData){
        // The target must be a CR_REQUEST_ASSIGN_ACCOUNT, or this cast throws ClassCastException.
        CR_REQUEST_ASSIGN_ACCOUNT _aData=(CR_REQUEST_ASSIGN_ACCOUNT)aData;
        _aData.uAccountCount = uAccountCount;
        if(_aData.Data!=null&&Data!=null){
            // The loop runs to the literal 32 rather than Data.length, so both arrays need at
            // least 32 slots or ArrayIndexOutOfBoundsException follows. A slot that is null on
            // either side is skipped and left as it was.
            for(int i=0;i<32;i++){
                if(_aData.Data[i]!=null&&Data[i]!=null) {
                    _aData.Data[i].bAction = Data[i].bAction;
                    _aData.Data[i].uBrokerID = Data[i].uBrokerID;
                    // A null broker id is copied as an empty string, so copied slots never hold
                    // null here.
                    if (Data[i].sBrokerID != null) {
                        _aData.Data[i].sBrokerID = new String(Data[i].sBrokerID);
                    } else {
                        _aData.Data[i].sBrokerID = new String("");
                    }
                    _aData.Data[i].uAccount = Data[i].uAccount;
                }
            }
        }
    }
    @Override
    public void readFromRawData(Bundle bundle) {
        uAccountCount = bundle.getByte("uAccountCount");
        // Fields are assigned in place, so each slot must hold an object, as the constructor
        // ensures.
        if(Data!=null){
            for(int i=0;i<Data.length;i++){
                Data[i].bAction = bundle.getBoolean("bAction"+i);
                Data[i].uBrokerID = bundle.getInt("uBrokerID"+i);
                Data[i].sBrokerID = bundle.getString("sBrokerID"+i);
                Data[i].uAccount = bundle.getInt("uAccount"+i);
            }
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putByte("uAccountCount", uAccountCount);
        if(Data!=null){
            for(int i=0;i<Data.length;i++){
                bundle.putBoolean("bAction"+i, Data[i].bAction);
                bundle.putInt("uBrokerID"+i, Data[i].uBrokerID);
                bundle.putString("sBrokerID"+i, Data[i].sBrokerID);
                bundle.putInt("uAccount"+i, Data[i].uAccount);
            }
            return bundle;
        }
        return bundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
