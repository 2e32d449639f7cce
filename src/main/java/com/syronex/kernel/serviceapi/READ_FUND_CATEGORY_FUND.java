/*
 * Carries a fund search: six integer filter IDs in fCategory and Count result entries, each an
 * internal ID and a char-array name, copied to and from a Bundle. Results use index-suffixed keys
 * such as InternalID0 and FundName0, while the filter IDs use their own names.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.fundservicedata.FILTER_CATEGORY_FUND;
import com.syronex.kernel.fundservicedata.SEARCH_FUND;
import com.syronex.kernel.stockservice.IStockData;

public class READ_FUND_CATEGORY_FUND implements IStockData {
    //服務類型
    public byte ServiceID;
    //此結構內SEARCH_FUND物件陣列個數
    public int Count;
    //篩選條件結構
    public FILTER_CATEGORY_FUND fCategory;
    //SEARCH_FUND
    public SEARCH_FUND[] SearchFund;

    public READ_FUND_CATEGORY_FUND(){
        // Created here so the filter fields can always be read and written without a null check.
        fCategory = new FILTER_CATEGORY_FUND();
    }

    public void readFromRawData(Bundle bd){
        ServiceID=bd.getByte("ServiceID");
        Count=bd.getInt("Count");

        // Results land only in a preallocated SearchFund array with at least Count slots; with
        // Count 3 and slot 1 null, only indexes 0 and 2 are filled.
        if(SearchFund!=null){
            for(int i=0;i<Count;i++){
                if(SearchFund[i]!=null){
                    SearchFund[i].InternalID=bd.getInt("InternalID"+i);
                    SearchFund[i].FundName=bd.getCharArray("FundName"+i);
                }
            }
        }

        //篩選條件結構
        fCategory.AreaFilterID=bd.getInt("AreaFilterID");
        fCategory.TypeFilterID=bd.getInt("TypeFilterID");
        fCategory.ObjectiveFilterID=bd.getInt("ObjectiveFilterID");
        fCategory.ZoneFilterID=bd.getInt("ZoneFilterID");
        fCategory.RiskFilterID=bd.getInt("RiskFilterID");
        fCategory.CompanyFilterID=bd.getInt("CompanyFilterID");
    }

    public Bundle writeToRawData(){
        Bundle bd = new Bundle();
        bd.putByte("ServiceID",ServiceID);
        bd.putInt("Count",Count);

        // Null slots are skipped on write too, so a reader whose slot there is non-null gets the
        // Bundle defaults of 0 and null for it.
        if(SearchFund!=null){
            for(int i=0;i<Count;i++){
                if(SearchFund[i]!=null){
                    bd.putInt("InternalID"+i,SearchFund[i].InternalID);
                    bd.putCharArray("FundName"+i,SearchFund[i].FundName);
                }
            }
        }

        bd.putInt("AreaFilterID",fCategory.AreaFilterID);
        bd.putInt("TypeFilterID",fCategory.TypeFilterID);
        bd.putInt("ObjectiveFilterID",fCategory.ObjectiveFilterID);
        bd.putInt("ZoneFilterID",fCategory.ZoneFilterID);
        bd.putInt("RiskFilterID",fCategory.RiskFilterID);
        bd.putInt("CompanyFilterID",fCategory.CompanyFilterID);
        return bd;
    }
    public int getVersion(){
        return 1;
    }
}
