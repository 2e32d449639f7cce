/*
 * Holds per-stock price state whose step values are loaded lazily from the real-time stock data
 * service and turned back into prices through CStkStep. The value -0x80000000 marks a step as
 * unknown and is returned in place of a price until data is available. A static sequence counter
 * is shared by every instance. advanceSequence bumps it and records the new value, and isCurrent
 * reports whether the counter is still at that value.
 */
package com.syronex.ui.stocksmartselect;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.stockstep.CStkStep;

import java.util.Arrays;

public class PriceState {
    static long sequence = 0L;
    int stkSeq;
    byte serviceId;
    byte mode;
    byte decimalPlaces;
    byte extraFlag;
    long refPriceStep;
    long stepOffset;
    int priceLimit;
    long upStopStep;
    long downStopStep;
    long baseOffset;

    StringBuilder inputBuffer = new StringBuilder("");
    StringBuilder displayBuffer = new StringBuilder("");
    StringBuilder outputBuffer = new StringBuilder("");
    boolean[] flags = new boolean[22];
    int[] counts = new int[22];
    private RowHolder listener;

    private long lastSequence = 0;

    public PriceState() {
        reset();
    }

    public static void setSequence(long _sequence) {
        sequence = _sequence;
    }

    public static long getSequence() {
        return sequence;
    }

    public void advanceSequence() {
        sequence++;
        lastSequence = sequence;
    }

    public void reset() {
        listener = null;
        inputBuffer.delete(0,inputBuffer.length());
        displayBuffer.delete(0,displayBuffer.length());
        outputBuffer.delete(0,outputBuffer.length());
        decimalPlaces = 0;
        stkSeq = 0;
        serviceId = 1;
        mode = 0;
        lastSequence = 0;
        Arrays.fill(flags, false);
        Arrays.fill(counts, 0);
        resetSteps();
    }

    public void resetSteps() {
        // Marking the steps unknown makes the next getRefPrice call reload them from the stock
        // data service.
        refPriceStep = -0x80000000L;
        upStopStep = -0x80000000L;
        downStopStep = -0x80000000L;
        stepOffset = 0;
    }

    public boolean isCurrent() {
        // True only while the shared counter equals the value this instance last recorded; a later
        // change to the counter makes it false until a matching value is recorded again.
        return lastSequence == sequence;
    }

    public long getLastSequence() {
        return lastSequence;
    }

    public void setLastSequence(long _lastSequence) {
        lastSequence = _lastSequence;
    }

    private int stepToPrice(long step) {
        return CStkStep.StkStepToPrice((int)step, decimalPlaces, serviceId);
    }

    public long getOffsetRefPrice() {
        // Only the reference step gets baseOffset added; the up and down stop prices use their
        // steps as stored.
        if (refPriceStep != -0x80000000L) {
            return stepToPrice(baseOffset + refPriceStep);
        } else {
            return -0x80000000L;
        }

     }

    public long getUpStopPrice() {
        if (upStopStep != -0x80000000L) {
            return stepToPrice(upStopStep);
        } else {
            return -0x80000000L;
        }
    }

    public long getDownStopPrice() {
        if (downStopStep != -0x80000000L) {
            return stepToPrice(downStopStep);
        } else {
            return -0x80000000L;
        }
    }

    private void loadStockData() {
        STOCK_DATA sd = new STOCK_DATA();
        sd.ServiceID = serviceId;
        sd.StkSeq = (short) stkSeq;
        sd.InfoFlag = 0xFFFFFFFFFFFFFFFFL;
        RTStockDataInfo.GetStockData(sd);
        // When the service reports no reference price, all steps stay unknown and priceLimit keeps
        // its previous value.
        if (sd.Refp != -0x80000000L) {
            priceLimit = sd.PriceLimit;
            refPriceStep = CStkStep.StkPriceToStep((int)sd.Refp, decimalPlaces, serviceId);
            upStopStep = CStkStep.StkPriceToStep((int)sd.UpStop, decimalPlaces, serviceId);
            downStopStep = CStkStep.StkPriceToStep((int)sd.DownStop, decimalPlaces, serviceId);
        }
    }

    public long getRefPrice() {
        // The first call loads the steps; if that load finds no reference price, the service is
        // queried again on each later call.
        if (refPriceStep == -0x80000000L) {
            loadStockData();
        }
        if (refPriceStep != -0x80000000L) {
            return stepToPrice(refPriceStep);
        } else {
            return -0x80000000L;
        }
     }

    public void setListener(RowHolder _listener) {
        listener = _listener;
    }

    public RowHolder getListener() {
        return listener;
    }


}
