/*
 * Holds a fund's basic record: integer codes and dates, four fee values, a float size and eight
 * text fields stored as char arrays. readFromRawData and writeToRawData move every field through a
 * Bundle under its own name. Numeric fields always travel. Each char array travels only if the
 * field is already non-null on this object, so a reader must allocate the arrays it wants filled,
 * and writing skips null ones. clear is empty, so a reused instance keeps its old values.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class READ_FUND_BASE_INFO implements IStockData {
    //服務類型
    public byte ServiceID;
    //是否需要推播
    public byte PushFlag;
    //基金內部代碼
    public int InternalID;
    //資料編碼
    public int DataCode;
    //基金國別(可複選)
    public int FundArea;
    //基金幣別
    public char[] CoinLeaves;
    //基金類型
    public char[] FundType;
    //基金目標
    public char[] FundObjective;
    //投資區域(中南美洲、歐洲、亞洲、多國區.......)
    public char[] FundZone;
    //經理人1
    public char[] FundManager1;
    //經理人2
    public char[] FundManager2;
    //發行公司
    public char[] FundCompany;
    //受託公司
    public char[] TakeCompany;
    //成立日期
    public int CreateDate;
    //淨值計算日期
    public int ScopeDate;
    //經理費
    public int ManageFeesP_Value;
    //保管費
    public int TakeFeesP_Value;
    //投資者回收服務費
    public int RecoverFees_Value;
    //其他費用
    public int OtherFeesP_Value;
    //基金規模(百萬)
    public float Scope_Value;

    public void readFromRawData(Bundle bd){
        ServiceID=bd.getByte("ServiceID");
        PushFlag=bd.getByte("PushFlag");
        InternalID=bd.getInt("InternalID");
        DataCode=bd.getInt("DataCode");
        FundArea=bd.getInt("FundArea");
        // A non-null field acts as a request flag, and the preallocated array is replaced by the
        // Bundle's, whose length follows the writer. If the Bundle lacks the key, getCharArray
        // returns null and the field becomes null, which drops it from later reads and writes on
        // this object.
        if(FundCompany!=null)
            FundCompany=bd.getCharArray("FundCompany");
        if(CoinLeaves!=null)
            CoinLeaves=bd.getCharArray("CoinLeaves");
        if(FundType!=null)
            FundType= bd.getCharArray("FundType");
        if(FundObjective!=null)
            FundObjective= bd.getCharArray("FundObjective");
        if(FundZone!=null)
            FundZone= bd.getCharArray("FundZone");
        if(FundManager1!=null)
            FundManager1= bd.getCharArray("FundManager1");
        if(FundManager2!=null)
            FundManager2= bd.getCharArray("FundManager2");
        if(TakeCompany!=null)
            TakeCompany=bd.getCharArray("TakeCompany");
        // Numeric fields have no null gate, so a missing key reads as the Bundle default of 0, or
        // 0f for Scope_Value.
        CreateDate=bd.getInt("CreateDate");
        ScopeDate=bd.getInt("ScopeDate");
        ManageFeesP_Value=bd.getInt("ManageFeesP_Value");
        TakeFeesP_Value=bd.getInt("TakeFeesP_Value");
        RecoverFees_Value=bd.getInt("RecoverFees_Value");
        OtherFeesP_Value=bd.getInt("OtherFeesP_Value");
        Scope_Value=bd.getFloat("Scope_Value");
    }

    public Bundle writeToRawData(){
        Bundle bd = new Bundle();
        bd.putByte("ServiceID",ServiceID);
        bd.putByte("PushFlag",PushFlag);
        bd.putInt("InternalID",InternalID);
        bd.putInt("DataCode",DataCode);
        bd.putInt("FundArea",FundArea);

        // Writes each text field only when it is non-null, matching the gates in readFromRawData
        // so both sides agree on which keys exist.
        if(FundCompany!=null)
            bd.putCharArray("FundCompany",FundCompany);
        if(CoinLeaves!=null)
            bd.putCharArray("CoinLeaves",CoinLeaves);
        if(FundType!=null)
            bd.putCharArray("FundType",FundType);
        if(FundObjective!=null)
            bd.putCharArray("FundObjective",FundObjective);
        if(FundZone!=null)
            bd.putCharArray("FundZone",FundZone);
        if(FundManager1!=null)
            bd.putCharArray("FundManager1",FundManager1);
        if(FundManager2!=null)
            bd.putCharArray("FundManager2",FundManager2);
        if(TakeCompany!=null)
            bd.putCharArray("TakeCompany",TakeCompany);

        bd.putInt("CreateDate",CreateDate);
        bd.putInt("ScopeDate",ScopeDate);
        bd.putInt("ManageFeesP_Value",ManageFeesP_Value);
        bd.putInt("TakeFeesP_Value",TakeFeesP_Value);
        bd.putInt("RecoverFees_Value",RecoverFees_Value);
        bd.putInt("OtherFeesP_Value",OtherFeesP_Value);
        bd.putFloat("Scope_Value",Scope_Value);

        return bd;
    }
    public int getVersion(){
        return 1;
    }

    public void clear(){

    }
}
