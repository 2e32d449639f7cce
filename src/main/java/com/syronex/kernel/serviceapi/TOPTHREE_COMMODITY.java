/*
 * Holds three commodity entries, each with an internal ID, a category and up to three member IDs,
 * and copies them to and from a Bundle at layout version 1. All three entries always move whatever
 * cnt holds. Each entry's MemberCnt decides how many member keys are read or written.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class TOPTHREE_COMMODITY implements IStockData {
    public class ONE_COMMODITY {
        public short        InternalID;
        public byte        CategoryType;
        public byte        MemberCnt;
        public int[] MemberIID;
        public ONE_COMMODITY() {
            InternalID = 0;
            CategoryType = 0;
            MemberCnt = 0;
            // MemberCnt must stay between 0 and 3, because both transfer methods index this array
            // up to MemberCnt - 1.
            MemberIID =new int[3];
        }
    };

    public byte cnt;
    public ONE_COMMODITY[] comm;
    public TOPTHREE_COMMODITY() {
        cnt = 0;
        comm=new ONE_COMMODITY[3];
        for(int i=0;i<3;i++)
            comm[i]=new ONE_COMMODITY();
    };

    @Override
    public void readFromRawData(Bundle bundle) {
        cnt=bundle.getByte("cnt");
        for(int i=0;i<3;i++)
        {
            comm[i].InternalID=bundle.getShort("InternalID"+i);
            comm[i].CategoryType=bundle.getByte("CategoryType"+i);
            comm[i].MemberCnt=bundle.getByte("MemberCnt"+i);
            // Keys join both indices as text, so entry 1, member 2 becomes MemberIID12. Slots past
            // MemberCnt keep their earlier values.
            for(int j=0;j<comm[i].MemberCnt;j++)
                comm[i].MemberIID[j]=bundle.getInt("MemberIID"+i+j);
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle=new Bundle();
        bundle.putByte("cnt",cnt);
        for(int i=0;i<3;i++)
        {
            bundle.putShort("InternalID"+i,comm[i].InternalID);
            bundle.putByte("CategoryType"+i,comm[i].CategoryType);
            bundle.putByte("MemberCnt"+i,comm[i].MemberCnt);
            for(int j=0;j<comm[i].MemberCnt;j++)
                bundle.putInt("MemberIID"+i+j,comm[i].MemberIID[j]);
        }
        return bundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }
};
