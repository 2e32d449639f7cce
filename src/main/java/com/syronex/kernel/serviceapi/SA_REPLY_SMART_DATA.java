/*
 * Holds a reply of up to 256 rows, each with a service id, an internal id, a price and a 22-slot
 * condition record, and merges successive replies through InsertData. A reply with a different
 * request id or type replaces the table. A matching reply is placed at the front, existing rows
 * are shifted down, and rows beyond 256 are dropped. In the Bundle form the three parallel arrays
 * travel as whole int arrays, while each condition record uses keys built as "SmartData" + index +
 * field.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SA_REPLY_SMART_DATA implements IStockData {
    public short wReqID;
    public byte byType;
    public int uCount;
    public int ServiceID[] = new int[256];
    public int InternalID[] = new int[256];
    public int Price[] = new int[256];
    public SA_SMART_INF SmartData[] = new SA_SMART_INF[256];

    public SA_REPLY_SMART_DATA() {
        for (int i = 0; i < 256; i++) {
            SmartData[i] = new SA_SMART_INF();
        }
    }

    /**
     * Copies values element by element instead of sharing arrays, so the caller can reuse pData
     * afterwards. Every path returns true.
     */
    public boolean InsertData(SA_REPLY_SMART_DATA pData) {
        // A change of request id or type discards the current rows by treating the table as empty.
        if (wReqID != pData.wReqID) uCount = 0;
        if (byType != pData.byType) uCount = 0;

        //Check Table Count
        if (uCount <= 0) {
            // Empty table: take pData's header, count and rows as they are.
            wReqID = pData.wReqID;
            byType = pData.byType;
            uCount = pData.uCount;

            for (int i = 0; i < pData.uCount && i < 256; i++) {
                ServiceID[i] = pData.ServiceID[i];
                InternalID[i] = pData.InternalID[i];
                Price[i] = pData.Price[i];
                for (int j = 0; j < 22; j++) {
                    SmartData[i].ConditionMap[j] = pData.SmartData[i].ConditionMap[j];
                    SmartData[i].ConditionValue[j] = pData.SmartData[i].ConditionValue[j];

                }
            }
            return true;
        }

        //FOR DOWN MOVE
        int iNewCount = uCount;
        // iNewCount is how many existing rows survive. Example: uCount 250 and pData.uCount 10
        // give 260 > 256, so iNewCount = 250 - 4 = 246 and uCount becomes 256.
        if (iNewCount + pData.uCount > 256) {
            iNewCount = iNewCount - (iNewCount + pData.uCount - 256);
            uCount = 256;
        } else uCount = uCount + pData.uCount;

        if (iNewCount > 0) {
            int j = iNewCount + pData.uCount;

            // Surviving rows move toward higher indices, walking backwards so no row is
            // overwritten before it is moved. In the example, row 245 goes to 255 and row 0 goes
            // to 10.
            for (int i = iNewCount - 1; i >= 0; i--) {
                j--;
                if (i >= 256 || j >= 256) break;
                ServiceID[j] = ServiceID[i];
                InternalID[j] = InternalID[i];
                Price[j] = Price[i];
                for (int k = 0; k < 22; k++) {
                    SmartData[j].ConditionMap[k] = SmartData[i].ConditionMap[k];
                    SmartData[j].ConditionValue[k] = SmartData[i].ConditionValue[k];

                }
            }
        }

        //Move Data
        for (int i = 0; i < pData.uCount && i < 256; i++) {
            // The incoming rows take indices 0 to pData.uCount-1, ahead of the shifted rows.
            ServiceID[i] = pData.ServiceID[i];
            InternalID[i] = pData.InternalID[i];
            Price[i] = pData.Price[i];
            for (int j = 0; j < 22; j++) {
                SmartData[i].ConditionMap[j] = pData.SmartData[i].ConditionMap[j];
                SmartData[i].ConditionValue[j] = pData.SmartData[i].ConditionValue[j];

            }
        }

        return true;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void readFromRawData(Bundle bundle) {
        wReqID = bundle.getShort("wReqID");
        byType = bundle.getByte("byType");
        uCount = bundle.getInt("uCount");
        // These arrays are replaced by the Bundle's arrays, so their length follows the sender
        // instead of staying at 256.
        ServiceID = bundle.getIntArray("ServiceID");
        InternalID = bundle.getIntArray("InternalID");
        Price = bundle.getIntArray("Price");

        if (SmartData == null)
            SmartData = new SA_SMART_INF[256];

        // Only the first uCount records, capped at 256, are read. Later records keep their
        // previous values.
        for (int i = 0; i < uCount && i < 256; i++) {
            if (SmartData[i] == null)
                SmartData[i] = new SA_SMART_INF();

            // The condition arrays are replaced by the Bundle's arrays, not copied into the
            // existing ones.
            SmartData[i].ConditionMap = bundle.getBooleanArray("SmartData" + i + "ConditionMap");
            SmartData[i].ConditionValue = bundle.getIntArray("SmartData" + i + "ConditionValue");
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putShort("wReqID", wReqID);
        bundle.putByte("byType", byType);
        // The three id and price arrays are written whole, whatever uCount holds.
        bundle.putIntArray("ServiceID", ServiceID);
        bundle.putIntArray("InternalID", InternalID);
        bundle.putIntArray("Price", Price);
        // The count and the records are written only when SmartData exists. Otherwise uCount
        // resets to 0.
        if (SmartData != null) {
            bundle.putInt("uCount", uCount);
            for (int i = 0; i < uCount && i < 256; i++) {
                if (SmartData[i] != null) {
                    bundle.putBooleanArray("SmartData" + i + "ConditionMap", SmartData[i].ConditionMap);
                    bundle.putIntArray("SmartData" + i + "ConditionValue", SmartData[i].ConditionValue);
                }
            }
        } else {
            uCount = 0;
            bundle.putInt("uCount", uCount);
        }

        return bundle;
    }
}
