/*
 * Pairs a stock ID of up to 15 chars with a name of up to 64 chars, each held in an array one slot
 * longer for a terminating null. It moves them, with a service byte and a temporary int ID, to and
 * from a Bundle.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class PETITION_BUY_STOCK_NAME implements IStockData {
    public byte ServiceID;
    public int TemporaryID;

    public final static int STOCK_ID_LEN = 15;
    public char[] StockID = new char[STOCK_ID_LEN+1];  //最後一個做為null
    public final static int STOCK_NAME_LEN = 64;
    public char[] StockName = new char[STOCK_NAME_LEN+1]; //+1為null

    public PETITION_BUY_STOCK_NAME()
    {

    };

    public void clear()
    {
        ServiceID=0;
        TemporaryID=0;
        // Fills with '\0' instead of reallocating, so a cleared ID reads as empty from its first
        // slot.
        Arrays.fill(StockID,'\0');
        Arrays.fill(StockName,'\0');
    };

    public void readFromRawData(Bundle bd){
        ServiceID=bd.getByte("ServiceID");
        TemporaryID=bd.getInt("TemporaryID");
        StockID=bd.getCharArray("StockID");
        StockName=bd.getCharArray("StockName");
    }

    public Bundle writeToRawData(){
        Bundle bd = new Bundle();
        bd.putByte("ServiceID",ServiceID);
        bd.putInt("TemporaryID",TemporaryID);
        bd.putCharArray("StockID",StockID);
        bd.putCharArray("StockName",StockName);
        return bd;
    }
    public int getVersion(){
        return 1;
    }
};
