/*
 * Holds price step tables as a Vector of _STEPTABLE, loaded from OptionServiceDatabase at
 * construction and pushed into CStkStep's static step data both on load and after each successful
 * save. updateSteps turns one STEPTABLE_IN_STRUCT into scaled range prices and running step
 * numbers and marks the table dirty, and save writes only while dirty. The five conversion methods
 * just forward to CStkStep.
 */
package com.syronex.kernel.optionservicedata;

import android.database.SQLException;

import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.kernel.stockstep._STEPTABLE;

import java.util.Vector;

public class OptionStepTable {
    /**
     * A range whose nEndValue equals this keeps it unscaled as its real end price.
     */
    public static final int STEPTABLE_PRICE_MAX = Integer.MAX_VALUE;

    int stepCount = 0;
    boolean dirty = false;
    Vector<_STEPTABLE> steps = null;
    long lastUpdate = 0;

    private OptionServiceDatabase database = null;
    public OptionStepTable(OptionServiceDatabase _db){
        steps = new Vector<_STEPTABLE>();
        database = _db;
        load();
    }
    private void load(){
        try{
            database.open();
            _STEPTABLE[] entries = database.readStepTable();
            // A null result leaves steps empty and skips the CStkStep sync, while an empty array
            // is still synced; a swallowed SQLException also leaves steps empty.
            if(entries !=null){
                int count = entries.length;
                if(count > 0){
                    for(int i = 0; i < count; i++){
                        steps.add(entries[i]);
                    }
                }
                //STECTable Information을 CStkStep에 넣어주는 작업
                CStkStep.SyncStaticMarketStepInfoFromService(entries, 2);
            }
        }catch(SQLException slqException){

        }finally {
            database.close();
        }
    }

    void updateSteps(STEPTABLE_IN_STRUCT pIn)
    {

        // Only one table is appended per call: with 2 tables, ID 2 adds a third and proceeds,
        // while ID 5 appends one blank table and returns at the next check.
        if (pIn.byStepID >= steps.size())
        {
            steps.add(new _STEPTABLE());
        }
        if (pIn.byStepID >= steps.size())
        {

            return;
        }
        steps.get(pIn.byStepID).bHasData = true;
        // byMaxDot becomes the largest decimal count among all negative leaps of every range, e.g.
        // leaps -2, 1 and -1 give 2; byStepRangeCount ends equal to pIn.byStepRangeCount, or stays
        // unchanged when that is 0.
        byte byMaxDot = 0;

        // 소수점 자리수 계산
        for (int i = 0; i < pIn.byStepRangeCount; i++)
        {
            steps.get(pIn.byStepID).byStepRangeCount = (byte)(i + 1);

            // 소수점 자리수 계산
            for (byte b = 0; b < 3; b++)
            {
                int nPara;

                switch (b)
                {
                    case 0: nPara = pIn.nStartLeap[i]; break;
                    case 1: nPara = pIn.nStepLeap[i]; break;
                    case 2: nPara = pIn.nEndLeap[i]; break;
                    default:
                        nPara = 0;
                }

                if (nPara < 0)
                {
                    byMaxDot = (byte)Math.max((byte)(nPara * (-1)), byMaxDot);
                }
            }
        }

        steps.get(pIn.byStepID).byDotNum = byMaxDot;


        int nStartValue = 0;
        for(int i = 0; i < pIn.byStepRangeCount; i++)
        {
            int nDotToNum;

            nDotToNum = 1;
            // Each value is scaled by 10 to the power (leap + byMaxDot), which is never negative
            // because byMaxDot covers the most negative leap. Example: start 1 and end 10 at leap
            // 0 with step 5 at leap -1 give byMaxDot 1, real start 10, end 100 and step 5, so (100
            // - 10) / 5 = 18 steps.
            for (int j = 0; j < pIn.nStartLeap[i] + byMaxDot; j++)
                nDotToNum *= 10;
            int nStartRealValue = pIn.nStartValue[i] *  nDotToNum;

            if (pIn.nEndValue[i] == STEPTABLE_PRICE_MAX)
                nDotToNum = STEPTABLE_PRICE_MAX;
            else {
                nDotToNum = 1;
                for (int j = 0; j < pIn.nEndLeap[i] + byMaxDot; j++)
                    nDotToNum *= 10;
                nDotToNum *= pIn.nEndValue[i];
            }
            int nEndRealValue = nDotToNum;

            nDotToNum = 1;
            for (int j = 0; j < pIn.nStepLeap[i] + byMaxDot; j++)
                nDotToNum *= 10;
            nDotToNum *= pIn.nStepValue[i];
            int nLeapRealValue = nDotToNum;

            int nStepCoumt = nEndRealValue -  nStartRealValue;
            // A zero step value or leap product throws ArithmeticException, and the catch divides
            // by 1, so the step count stays the raw price difference.
            try {
                nStepCoumt /= nLeapRealValue;
            } catch (ArithmeticException arithmeticException) {
                nStepCoumt /= 1;
            }


            steps.get(pIn.byStepID).nStartRealValue[i] = nStartRealValue;
            steps.get(pIn.byStepID).nEndRealValue[i] = nEndRealValue;
            steps.get(pIn.byStepID).nLeapRealValue[i] = nLeapRealValue;

            // Step numbers run on across ranges: ranges of 18 and 10 steps get 0 to 18 and 18 to
            // 28, each end being the next start.
            steps.get(pIn.byStepID).nStartValue[i] = nStartValue;
            nStartValue += nStepCoumt;
            steps.get(pIn.byStepID).nEndValue[i] = nStartValue;

        }
        dirty = true;
    }
    /**
     * Casting an int to byte keeps only its low 8 bits, so market values outside -128..127 wrap
     * before reaching CStkStep.
     */
    int getDotNum(int nType, int nMarket)
    {
        return CStkStep.StkGetDotNum(nType, (byte)nMarket);
    }

    int stepToPrice(int nType, int nMarket, int nStep)
    {
        return CStkStep.StkStepToPrice(nType, (byte)nMarket, nStep);
    }
    int rePrice(int nType, int nMarket, int nBase, int nReal)
    {
        return CStkStep.StockRePrice(nType, (byte)nMarket, (byte)nBase, nReal);
    }
    int priceToStep(int nType, int nMarket, int nPrice)
    {
        return CStkStep.StkPriceToStep(nType, (byte)nMarket, nPrice);
    }
    int difStepRefToPrice(int nType, int nMarket, int nRef, int nDif)
    {
        return CStkStep.StkDifStepRefpToPrice(nType, nMarket, (byte)nRef, nDif);
    }

    void setLastUpdate(long _lastUpdate)
    {
        lastUpdate = _lastUpdate;
    }

    boolean save()
    {
        if (!dirty)
            return true;

        try {
            database.open();
            database.writeStepTable(steps);
        }catch (SQLException sqlException){
            return false;
        }finally {
            database.close();
        }


        // After a successful write, the first 32 slots of each array are copied into new
        // _STEPTABLE objects for CStkStep. If the write throws, save returns false before this,
        // dirty stays true and CStkStep is not updated.
        _STEPTABLE steptable[] = new _STEPTABLE[steps.size()];
        for(int i = 0; i <  steps.size(); i++){
            steptable[i] = new _STEPTABLE();
            steptable[i].bHasData = steps.get(i).bHasData;
            steptable[i].byDotNum = steps.get(i).byDotNum;
            steptable[i].byStepRangeCount = steps.get(i).byStepRangeCount;
            for(int j = 0;j < 32;j++){
                steptable[i].nLeapRealValue[j] = steps.get(i).nLeapRealValue[j];
                steptable[i].nStartRealValue[j] = steps.get(i).nStartRealValue[j];
                steptable[i].nEndRealValue[j] = steps.get(i).nEndRealValue[j];
                steptable[i].nStartValue[j] = steps.get(i).nStartValue[j];
                steptable[i].nEndValue[j] = steps.get(i).nEndValue[j];
            }
        }
        //CStkStep의 STEPTABLE을 업데이트 해줌.
        CStkStep.SyncStaticMarketStepInfoFromService(steptable, 2);

        dirty = false;
        return true;
    }

    boolean clear()
    {
        if(steps != null){
            steps.clear();
            steps = null;
        }
        steps = new Vector<_STEPTABLE>();

        lastUpdate = 0;
        try {
            database.open();
            database.clearStepTable();
        }catch (SQLException sqlException){
            return false;
        }finally {
            database.close();
        }
        return true;
    }
};
