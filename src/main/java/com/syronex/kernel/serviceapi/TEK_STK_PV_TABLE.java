/*
 * Holds a price-volume table for one item and period, and copies it to and from an Android Bundle
 * under fixed string keys. writeToRawData and readFromRawData use the same key names, so a table
 * written on one side comes back field by field on the other. getVersion reports 1 for this
 * layout. Both arrays always move in full, whatever nCount says.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class TEK_STK_PV_TABLE implements IStockData {
    public byte byService;
    public short TekDataSeq;
    public byte byPeriod;

    public int iDateBegin;
    public int iDateEnd;
    public short nCount;
    /**
     * Both arrays have MAX_PV_DATA (255) slots, and index i of piVolume is stored and read
     * together with index i of piPrice.
     */
    public int[] piVolume=new int[TekDataDef.MAX_PV_DATA];
    public int[] piPrice=new int[TekDataDef.MAX_PV_DATA];
    public int iTotalVolume;
    public int iLastVolume;
    public int iLastPrice;
    public boolean bSupply;
    public TEK_STK_PV_TABLE()
    {
        byService = 0;
        TekDataSeq = 0;
        byPeriod=0;

        nCount = 0;
        iTotalVolume = 0;
        iLastVolume = 0;
        iLastPrice = 0;
    };

    @Override
    public void readFromRawData(Bundle bundle) {
        byService = bundle.getByte("ServiceID");
        TekDataSeq = bundle.getShort("TekDataSeq");
        byPeriod = bundle.getByte("Period");

        iDateBegin=bundle.getInt("DateBegin");
        iDateEnd=bundle.getInt("DateEnd");
        // Supply travels as a byte: only the value 1 reads back as true, and any other byte reads
        // as false.
        bSupply=(bundle.getByte("Supply")==1);
        nCount = bundle.getShort("Count");
        iTotalVolume = bundle.getInt("TotalVolume");
        // Each key carries its index as a decimal suffix, so entry 7 is Volume7 and Price7. A key
        // missing from the bundle reads as 0.
        for(int i=0;i<TekDataDef.MAX_PV_DATA;i++)
        {
            piVolume[i]=bundle.getInt("Volume"+i);
            piPrice[i]=bundle.getInt("Price"+i);
        }
        iLastVolume = bundle.getInt("LastVolume");
        iLastPrice = bundle.getInt("LastPrice");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle=new Bundle();
        bundle.putByte("ServiceID",byService);
        bundle.putShort("TekDataSeq",TekDataSeq);
        bundle.putByte("Period",byPeriod);
        bundle.putInt("DateBegin",iDateBegin);
        bundle.putInt("DateEnd",iDateEnd);
        bundle.putByte("Supply",(byte)(bSupply?1:0));
        bundle.putShort("Count",nCount);
        bundle.putInt("TotalVolume",iTotalVolume);
        for(int i=0;i<TekDataDef.MAX_PV_DATA;i++)
        {
            bundle.putInt("Volume"+i,piVolume[i]);
            bundle.putInt("Price"+i,piPrice[i]);
        }
        bundle.putInt("LastVolume",iLastVolume);
        bundle.putInt("LastPrice",iLastPrice);
        return bundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }
};
