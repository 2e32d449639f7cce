/*
 * Moves a read flag and a list of stock alarm entries through an Android Bundle by flattening each
 * entry into keys made of a field name followed by its list index. writeToRawData stores the list
 * size under "iCount", and readFromRawData reads that many indexed entries back. Both sides must
 * therefore use the same names and the same get/put type for each key.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class SA_READ_GROUPALARMLIST implements IStockData {
    public boolean                   bReadFlag;
    public ArrayList<SelectItemInf>  StkAlarmList = new ArrayList<SelectItemInf>();

    /**
     * Refills StkAlarmList from a bundle written by writeToRawData; the list is cleared and
     * rebuilt only when iCount is positive, and a missing "iCount" reads as 0.
     */
    @Override
    public void readFromRawData(Bundle b) {
        int   iCount, iLoop;

        bReadFlag = b.getBoolean( "bReadFlag" );
        iCount = b.getInt("iCount");

        if(iCount > 0){
            if(StkAlarmList == null)
                StkAlarmList = new ArrayList<SelectItemInf>();
            else
                StkAlarmList.clear();

            // Keys join the field name and index with no separator: entry 12 reads "StkSeq12", and
            // its Group[3] reads "Group312". Each prefix differs from the others before the index
            // begins, so no two keys collide.
            for(iLoop=0; iLoop<iCount; iLoop++){
                SelectItemInf Item = new SelectItemInf();

                Item.ServiceID = b.getByte( "ServiceID"+iLoop );
                Item.MarketID = b.getShort( "MarketID"+iLoop );
                Item.StkSeq = b.getShort( "StkSeq"+iLoop );
                // Group[0] to Group[6] use the prefixes "Group0" to "Group6". Seven slots are
                // touched, so Group must hold at least seven.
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

                StkAlarmList.add( Item );
            }
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle rtn = new Bundle();
        int   iLoop;

        rtn.putBoolean( "bReadFlag", bReadFlag );

        // A null list is written as a count of 0, so the reader's loop runs zero times.
        if(StkAlarmList != null){
            rtn.putInt("iCount", StkAlarmList.size());

            for(iLoop=0; iLoop < StkAlarmList.size(); iLoop++){
                // Each put type here must match the get in readFromRawData: byte for ServiceID,
                // short for MarketID, StkSeq and the groups, int for the rest. Bundle returns the
                // default rather than the stored value when a key holds another type.
                rtn.putByte( "ServiceID"+iLoop, StkAlarmList.get(iLoop).ServiceID );
                rtn.putShort( "MarketID"+iLoop, StkAlarmList.get(iLoop).MarketID );
                rtn.putShort( "StkSeq"+iLoop, StkAlarmList.get(iLoop).StkSeq );
                rtn.putShort( "Group0"+iLoop, StkAlarmList.get(iLoop).Group[0] );
                rtn.putShort( "Group1"+iLoop, StkAlarmList.get(iLoop).Group[1] );
                rtn.putShort( "Group2"+iLoop, StkAlarmList.get(iLoop).Group[2] );
                rtn.putShort( "Group3"+iLoop, StkAlarmList.get(iLoop).Group[3] );
                rtn.putShort( "Group4"+iLoop, StkAlarmList.get(iLoop).Group[4] );
                rtn.putShort( "Group5"+iLoop, StkAlarmList.get(iLoop).Group[5] );
                rtn.putShort( "Group6"+iLoop, StkAlarmList.get(iLoop).Group[6] );

                rtn.putInt( "Benifit"+iLoop, StkAlarmList.get(iLoop).Benifit );
                rtn.putInt( "Loss"+iLoop, StkAlarmList.get(iLoop).Loss );
                rtn.putInt( "TargetPrice"+iLoop, StkAlarmList.get(iLoop).TargetPrice );
                rtn.putInt( "AbQuantity"+iLoop, StkAlarmList.get(iLoop).AbQuantity );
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
