/*
 * Carries a filtered list of fund categories: an area filter, a category type enum and Count
 * entries, each an ID and a char-array name. Entries go into the Bundle as CategoryID0,
 * CategoryName0 and so on.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.fundservicedata.FUND_CATEGORY;
import com.syronex.kernel.fundservicedata.FUND_CATEGORY_TYPE;
import com.syronex.kernel.stockservice.IStockData;

public class READ_FUND_CATEGORY implements IStockData {
    //服務類型
    public byte ServiceID;
    //指定國別類型，用來篩選分類類型
    public int FilterArea;
    //此結構內CATEGORY物件陣列個數
    public int Count;
   //分類類別
    public FUND_CATEGORY_TYPE CategoryType;
    //分類名稱
    public FUND_CATEGORY[] Category;

    public READ_FUND_CATEGORY(){
        // FilterArea starts at -1, and readFromRawData keeps the current value when the Bundle has
        // no FilterArea key.
        FilterArea=-1;
        Count=0;
    }
    public void readFromRawData(Bundle bd){
        ServiceID=bd.getByte("ServiceID");
        Count=bd.getInt("Count");
        FilterArea=bd.getInt("FilterArea",FilterArea);
        // The enum travels as its ordinal, and a missing key reads as 0 and so selects the first
        // constant.
        CategoryType=FUND_CATEGORY_TYPE.values()[bd.getInt("CategoryType")];

        // Entries are filled only into a preallocated Category array, which must have at least
        // Count slots; null slots are skipped.
        if(Category!=null)
            for(int i=0;i<Count;i++){
                if(Category[i]!=null){
                    Category[i].CategoryID=bd.getInt("CategoryID"+i);
                    Category[i].CategoryName=bd.getCharArray("CategoryName"+i);
                }
            }
   }

    public Bundle writeToRawData(){
        Bundle bd = new Bundle();
        bd.putByte("ServiceID",ServiceID);
        bd.putInt("Count",Count);
        bd.putInt("FilterArea",FilterArea);
        // CategoryType must be set before writing, since its ordinal is taken here.
        bd.putInt("CategoryType",CategoryType.ordinal());


        if(Category!=null){
            for(int i=0;i<Count;i++){
                if(Category[i]!=null){
                    bd.putInt("CategoryID"+i,Category[i].CategoryID);
                    bd.putCharArray("CategoryName"+i,Category[i].CategoryName);
                }
            }
        }

        return bd;
    }
    public int getVersion(){
        return 1;
    }
}
