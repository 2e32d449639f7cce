/*
 * Carries a batch of up to 32 per-item OHLCV records and copies them to and from a Bundle. The
 * constructor preallocates all 32 TEK_STK_YDAY_DATA slots, so readFromRawData overwrites their
 * fields in place instead of creating objects. Both directions always move all 32 slots, whatever
 * iCount holds, and every per-slot key ends in the slot index. getVersion reports 3 for this
 * layout.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class TEK_STK_YESTERDAY_READ implements IStockData {
    public byte byService;
	public boolean bSupply;
    public int iDate;
    public int iCount;
    public TEK_STK_YDAY_DATA[] pYData;
    public TEK_STK_YESTERDAY_READ()
    {
        byService = 0;
        bSupply = false;
        iCount=0;
        // Both transfer methods index slots 0 to 31 without checks, so pYData must keep at least
        // 32 non-null entries.
        pYData=new TEK_STK_YDAY_DATA[32];
        for(int i=0;i<pYData.length;i++)
            pYData[i]=new TEK_STK_YDAY_DATA();
    };

    @Override
    public void readFromRawData(Bundle bundle) {
        byService=bundle.getByte("ServiceID");
		// Here Supply is a real boolean key, not a 0/1 byte.
		bSupply=bundle.getBoolean("Supply");
		iDate=bundle.getInt("Date");
        iCount=bundle.getInt("Count");
        for(int i=0;i<32;i++)
        {
            // For example, slot 12's open price is stored under StkOpen12. Absent keys read back
            // as 0.
            pYData[i].TekDataSeq=bundle.getShort("TekDataSeq"+i);
            pYData[i].OptionType=bundle.getByte("OptionType"+i);
            pYData[i].StkLastDate=bundle.getInt("StkLastDate"+i);
            pYData[i].StkRef=bundle.getInt("StkRef"+i);
            pYData[i].StkOpen=bundle.getInt("StkOpen"+i);
            pYData[i].StkHigh=bundle.getInt("StkHigh"+i);
            pYData[i].StkLow=bundle.getInt("StkLow"+i);
            pYData[i].StkClose=bundle.getInt("StkClose"+i);
            pYData[i].StkVol=bundle.getLong("StkVol"+i);
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle=new Bundle();
        bundle.putByte("ServiceID",byService);
        bundle.putBoolean("Supply",bSupply);
        bundle.putInt("Date",iDate);
        bundle.putInt("Count",iCount);
        for(int i=0;i<32;i++)
        {
            bundle.putShort("TekDataSeq"+i,pYData[i].TekDataSeq);
            bundle.putByte("OptionType"+i,pYData[i].OptionType);
            bundle.putInt("StkLastDate"+i,pYData[i].StkLastDate);
            bundle.putInt("StkRef"+i,pYData[i].StkRef);
            bundle.putInt("StkOpen"+i,pYData[i].StkOpen);
            bundle.putInt("StkHigh"+i,pYData[i].StkHigh);
            bundle.putInt("StkLow"+i,pYData[i].StkLow);
            bundle.putInt("StkClose"+i,pYData[i].StkClose);
            bundle.putLong("StkVol"+i,pYData[i].StkVol);
        }
        return bundle;
    }

    @Override
    public int getVersion() {
        return 3;
    }
};
