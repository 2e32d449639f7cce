/*
 * Carries a read flag and a stock list through an Android Bundle. Each list entry is spread over
 * indexed keys such as "MarketID0" or "Group50", and "iCount" holds the number of entries. The
 * reader loops exactly iCount times over the keys the writer produced, so the two methods must
 * stay in step field by field.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class SA_READ_GROUPLIST implements IStockData {
    public boolean                   bReadFlag;
    public ArrayList<SelectItemInf>  StkList = new ArrayList<SelectItemInf>();

    /**
     * Reads bReadFlag and iCount first. The list is cleared and refilled only when iCount is above
     * 0; an absent "iCount" reads as 0.
     */
    @Override
    public void readFromRawData(Bundle b) {
        int   iCount, iLoop;

        bReadFlag = b.getBoolean( "bReadFlag" );
        iCount = b.getInt("iCount");

        if(iCount > 0){
            if(StkList == null)
                StkList = new ArrayList<SelectItemInf>();
            else
                StkList.clear();

            // Builds one fresh SelectItemInf per index. For entry 0 the keys are "ServiceID0",
            // "MarketID0", "StkSeq0", "Group00" to "Group60", "Benifit0", "Loss0", "TargetPrice0"
            // and "AbQuantity0".
            for(iLoop=0; iLoop<iCount; iLoop++){
                SelectItemInf Item = new SelectItemInf();

                Item.ServiceID = b.getByte( "ServiceID"+iLoop );
                Item.MarketID = b.getShort( "MarketID"+iLoop );
                Item.StkSeq = b.getShort( "StkSeq"+iLoop );
                // Group[0] to Group[6] use the prefixes "Group0" to "Group6", each before the entry
                // index, so Group needs seven slots.
                Item.Group[0] = b.getShort( "Group0"+iLoop );
                Item.Group[1] = b.getShort( "Group1"+iLoop );
                Item.Group[2] = b.getShort( "Group2"+iLoop );
                Item.Group[3] = b.getShort( "Group3"+iLoop );
                Item.Group[4] = b.getShort( "Group4"+iLoop );
                Item.Group[5] = b.getShort( "Group5"+iLoop );
                Item.Group[6] = b.getShort( "Group6"+iLoop );
                Item.Benifit = b.getInt( "Benifit"+iLoop );
                Item.Loss = b.getInt( "Loss"+iLoop );
                Item.TargetPrice = b.getInt( "TargetPrice"+iLoop );
                Item.AbQuantity = b.getInt( "AbQuantity"+iLoop );

                StkList.add( Item );
            }
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle rtn = new Bundle();
        int   iLoop;

        rtn.putBoolean( "bReadFlag", bReadFlag );

        // "iCount" is always written, so a reader never depends on a missing key; a null list is
        // sent as 0 entries.
        if(StkList != null){
            rtn.putInt("iCount", StkList.size());

            for(iLoop=0; iLoop < StkList.size(); iLoop++){
                // Uses putByte and putShort to match getByte and getShort in readFromRawData,
                // because a type mismatch makes Bundle return the default value instead of the
                // stored one.
                rtn.putByte( "ServiceID"+iLoop, StkList.get(iLoop).ServiceID );
                rtn.putShort( "MarketID"+iLoop, StkList.get(iLoop).MarketID );
                rtn.putShort( "StkSeq"+iLoop, StkList.get(iLoop).StkSeq );
                rtn.putShort( "Group0"+iLoop, StkList.get(iLoop).Group[0] );
                rtn.putShort( "Group1"+iLoop, StkList.get(iLoop).Group[1] );
                rtn.putShort( "Group2"+iLoop, StkList.get(iLoop).Group[2] );
                rtn.putShort( "Group3"+iLoop, StkList.get(iLoop).Group[3] );
                rtn.putShort( "Group4"+iLoop, StkList.get(iLoop).Group[4] );
                rtn.putShort( "Group5"+iLoop, StkList.get(iLoop).Group[5] );
                rtn.putShort( "Group6"+iLoop, StkList.get(iLoop).Group[6] );

                rtn.putInt( "Benifit"+iLoop, StkList.get(iLoop).Benifit );
                rtn.putInt( "Loss"+iLoop, StkList.get(iLoop).Loss );
                rtn.putInt( "TargetPrice"+iLoop, StkList.get(iLoop).TargetPrice );
                rtn.putInt( "AbQuantity"+iLoop, StkList.get(iLoop).AbQuantity );
            }
        }else
            rtn.putInt("iCount", 0);

        return rtn;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
