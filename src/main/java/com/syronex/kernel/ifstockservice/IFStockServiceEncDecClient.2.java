package com.syronex.kernel.ifstockservice;

import com.syronex.kernel.common.ServiceEncDecClient;
import java.util.Arrays;

public class IFStockServiceEncDecClient extends ServiceEncDecClient {
    private static final int DECODE_IFSTOCK_ENDALL = Integer.MAX_VALUE;
    private STOCK_REQUEST_ID_DATA[] stockRequests;
    private boolean active;
    private int startSerial;
    private int cursor;

    private short lastYear;
    private byte commType;

    private byte lastDay;
    private int clientType;

    private void readWideChars(char[] target, long length) {
        int limit = target.length - 1;
        int v = 0;
        for (long i = 0; i < length; i++) {
            char c = (char) ((GetValue(8) * 256) + GetValue(8));
            if (v < limit) {
                target[v++] = c;
            }
        }
        if (v < target.length) {
            target[v] = (char) 0;
        }
    }

    private void decodeSpecialCategories() {
        long count, signLength, subCount;
        SKYDEC_FINANCE_SPECIAL_CATEGORY financeSpecialCategory = new SKYDEC_FINANCE_SPECIAL_CATEGORY();
        int ci, si, v;
        long iA;
        count = GetValue(3) + 1;
        for (ci = 0; ci < count; ci++) {
            iA = GetValue(4);
            financeSpecialCategory.CategoryID = (short) iA;

            signLength = GetValue(3) + 1;

            Arrays.fill(financeSpecialCategory.CategoryName, '\u0000');
            readWideChars(financeSpecialCategory.CategoryName, signLength);
            IFRTStockUtility.WriteLog("codec", "(Reply 0x0-8) MarketCategoryID="
                    + financeSpecialCategory.CategoryID);

            subCount = GetValue(4);
            financeSpecialCategory.SubCateCount = (short) subCount;
            for (si = 0; si < subCount; si++) {
                iA = GetValue(4);
                financeSpecialCategory.SubCategoryID = (short) iA;

                signLength = GetValue(5) + 1;
                Arrays.fill(financeSpecialCategory.SubCategoryName, '\u0000');
                readWideChars(financeSpecialCategory.SubCategoryName, signLength);

                WriteData(1007, 0, financeSpecialCategory);
                IFRTStockUtility.WriteLog("codec", "(Reply 0x0-8) SubcategoryID="
                        + financeSpecialCategory.SubCategoryID);
            }
            // a category without subcategories is still reported once
            if (subCount == 0) {
                WriteData(1007, 0, financeSpecialCategory);
            }
        }
    }

    private void decodeStockNames() {
        SKYDEC_FINANCE_NAME_GENERAL fnGeneral = new SKYDEC_FINANCE_NAME_GENERAL();
        long count;
        long iA;
        long iB;
        long iInternal;
        long signLength;
        int ci;
        int v;

        iInternal = 0;

        int detectDecodeStep = 0;
        do {
            fnGeneral.Commtype = (byte) GetValue(2);
            iA = GetValue(8);
            fnGeneral.MarketID = (short) iA;
            iB = GetValue(2);

            switch ((int) iB) {
                case 0:
                    iInternal = GetValue(6);
                    break;

                case 1:
                    iInternal = GetValue(8);
                    break;

                case 2:
                    iInternal = GetValue(12);
                    break;

                case 3:
                    iInternal = GetValue(15);
                    break;

                default:
                    throwDecodeError("decSubStockNameModify", iB, new Throwable().getStackTrace()[0].getLineNumber());
                    break;
            }
            count = GetValue(6) + 1;
            for (ci = 0; ci < count; ci++) {
                iB = GetValue(2);
                switch ((int) iB) {
                    case 0:
                        iA = GetValue(4);
                        iInternal += iA;
                        break;

                    case 1:
                        iA = GetValue(6);
                        iInternal += iA;
                        break;

                    case 2:
                        iA = GetValue(10);
                        iInternal += iA;
                        break;

                    case 3:
                        iA = GetValue(15);
                        iInternal += iA;
                        break;

                    default:
                        throwDecodeError("decSubStockNameModify", iB, new Throwable().getStackTrace()[0].getLineNumber());
                        iInternal += iA;
                        break;
                }
                fnGeneral.InternalID = (int) iInternal;
                iA = GetValue(3);
                fnGeneral.StepID = (byte) iA;
                iA = GetValue(3);
                signLength = iA + 1;
                Arrays.fill(fnGeneral.StockName, '\u0000');
                readWideChars(fnGeneral.StockName, signLength);
                fnGeneral.SpecialCategoryFlag = 0;
                fnGeneral.DisplayAttrib = 0;
                fnGeneral.SpecialCategoryID = 0;
                fnGeneral.AlignmentOrder = 0;
                Arrays.fill(fnGeneral.SpecialStockName, '\u0000');
                if (clientType == 0 || clientType == 4) {
                    iB = GetValue(1);// special category flag
                    iA = GetValue(2);
                    fnGeneral.DisplayAttrib = (byte) iA;
                }

                if (clientType == 0 && iB == 1 || clientType == 4 && iB == 1) {
                    fnGeneral.SpecialCategoryFlag = 1;
                    iA = GetValue(4);
                    fnGeneral.SpecialCategoryID = (byte) iA;
                    if (GetProtoVersion() >= 11) {
                        iA = GetValue(8);
                    } else {
                        iA = GetValue(6);
                    }
                    fnGeneral.AlignmentOrder = (short) iA;

                    iA = GetValue(4);
                    signLength = iA + 1L;
                    Arrays.fill(fnGeneral.SpecialStockName, '\u0000');
                    readWideChars(fnGeneral.SpecialStockName, signLength);

                    // 是否有加上國家別
                    if (GetProtoVersion() >= 11) {
                        iA = GetValue(8);
                        fnGeneral.CountryID = (short) iA;
                        if (fnGeneral.Commtype == 3) {
                            iA = GetValue(1);
                            fnGeneral.ExtAttrib = (byte) iA;
                        }
                    }
                }
                WriteData(2001, 0, fnGeneral);
            }
            iB = GetValue((1));
            detectDecodeStep += 1;
            if (detectDecodeStep >= DECODE_IFSTOCK_ENDALL) {
                throwDecodeError("decSubStockNameModify", detectDecodeStep, new Throwable().getStackTrace()[0].getLineNumber());
                return;
            }
        } while (iB == 1);
    }

    private void decodeStockNameDeletes() {
        long iC;
        long iInternalId = 0;
        long iKey;
        long iB;
        int v;
        SKYDEC_FINANCE_NAME_DELETE financeNameDelete = new SKYDEC_FINANCE_NAME_DELETE();
        int detectDecodeStep = 0;
        do {
            iC = GetValue(7);
            iC++;
            financeNameDelete.TotalStockCount = (short) iC;

            for (v = 0; v < iC; v++) {
                iB = GetValue(1);
                if (iB == 0) {
                    iKey = GetValue(9);
                    if (v == 0) {
                        iInternalId = iKey;
                    }
                } else {
                    iKey = GetValue(15);
                    if (v == 0) {
                        iInternalId = iKey;
                    }
                }
                // following ids are sent as deltas to the previous one
                if (v != 0) {
                    iInternalId += iKey;
                }
                financeNameDelete.InternalID = (int) iInternalId;
                WriteData(2002, 0, financeNameDelete);
            }
            iKey = GetValue(1);
            detectDecodeStep += 1;
            if (detectDecodeStep >= DECODE_IFSTOCK_ENDALL) {
                throwDecodeError("decSubStockNameDelete", detectDecodeStep, new Throwable().getStackTrace()[0].getLineNumber());
                return;
            }
        } while (iKey == 1);
    }

    private void decodeChangeTimes() {
        long commodityId = 0;
        long closeTime;
        long iB;
        long iKey;

        int detectDecodeStep = 0;
        SKYDEC_FINANCE_CHANGE_TIME financeChangeTime = new SKYDEC_FINANCE_CHANGE_TIME();
        do {
            iB = GetValue(2);
            switch ((int) iB) {
                case 0:
                    iKey = GetValue(8);
                    commodityId = iKey;
                    break;

                case 1:
                    iKey = GetValue(10);
                    commodityId = iKey;
                    break;

                case 2:
                    iKey = GetValue(14);
                    commodityId = iKey;
                    break;

                case 3:
                    iKey = GetValue(17);
                    commodityId = iKey;
                    break;

                default:
                    throwDecodeError("decSubStockNameChangeTime", iB, new Throwable().getStackTrace()[0].getLineNumber());
                    break;
            }
            financeChangeTime.CommodityID = (short) commodityId;
            IFRTStockUtility.WriteLog("codec", "Reply 0x1-4  change deal time) ID="
                    + financeChangeTime.CommodityID);
            iKey = GetValue(2);
            financeChangeTime.WorkCount = (byte) (iKey + 1);
            for (int v = 0; v < financeChangeTime.WorkCount; v++) {
                iKey = GetValue(11);
                closeTime = GetValue(11);
                switch (v) {
                    case 0:
                        financeChangeTime.OpenTradeTime1 = (short) iKey;
                        financeChangeTime.CloseTradeTime1 = (short) closeTime;
                        break;
                    case 1:
                        financeChangeTime.OpenTradeTime2 = (short) iKey;
                        financeChangeTime.CloseTradeTime2 = (short) closeTime;
                        break;
                    case 2:
                        financeChangeTime.OpenTradeTime3 = (short) iKey;
                        financeChangeTime.CloseTradeTime3 = (short) closeTime;
                        break;
                    case 3:
                        financeChangeTime.OpenTradeTime4 = (short) iKey;
                        financeChangeTime.CloseTradeTime4 = (short) closeTime;
                        break;
                    default:
                        throwDecodeError("decSubStockNameChangeTime", v, new Throwable().getStackTrace()[0].getLineNumber());
                        break;
                }
            }
            iKey = GetValue(11);
            financeChangeTime.TimeDiff = (short) iKey;
            WriteData(1008, 0, financeChangeTime);

            iKey = (iKey - 1200);
            IFRTStockUtility.WriteLog("codec", "\rID=" + financeChangeTime.CommodityID
                    + " TimeDiff=" + iKey);
            for (int v = 0; v < financeChangeTime.WorkCount; v++) {
                switch (v) {
                    case 0:
                        IFRTStockUtility.WriteLog("codec", "Start time[" + v + "]=" + financeChangeTime.OpenTradeTime1
                                / 60 + ":" + (financeChangeTime.OpenTradeTime1 % 60) + " close time[" + v + "]="
                                + financeChangeTime.CloseTradeTime1 / 60 + ":" + (financeChangeTime.CloseTradeTime1 % 60));
                        break;
                    case 1:
                        IFRTStockUtility.WriteLog("codec", "Start time[" + v + "]=" + financeChangeTime.OpenTradeTime2
                                / 60 + ":" + (financeChangeTime.OpenTradeTime2 % 60) + " close time[" + v + "]="
                                + financeChangeTime.CloseTradeTime2 / 60 + ":" + (financeChangeTime.CloseTradeTime2 % 60));
                        break;
                    case 2:
                        IFRTStockUtility.WriteLog("codec", "Start time[" + v + "]=" + financeChangeTime.OpenTradeTime3
                                / 60 + ":" + (financeChangeTime.OpenTradeTime3 % 60) + " close time[" + v + "]="
                                + financeChangeTime.CloseTradeTime3 / 60 + ":" + (financeChangeTime.CloseTradeTime3 % 60));
                        break;
                    case 3:
                        IFRTStockUtility.WriteLog("codec", "Start time[" + v + "]=" + financeChangeTime.OpenTradeTime4
                                / 60 + ":" + (financeChangeTime.OpenTradeTime4 % 60) + " close time[" + v + "]="
                                + financeChangeTime.CloseTradeTime4 / 60 + ":" + (financeChangeTime.CloseTradeTime4 % 60));
                        break;
                    default:
                        throwDecodeError("decSubStockNameChangeTime", v, new Throwable().getStackTrace()[0].getLineNumber());
                        break;
                }
            }
            iB = GetValue(1);
            detectDecodeStep += 1;
            if (detectDecodeStep >= DECODE_IFSTOCK_ENDALL) {
                throwDecodeError("decSubStockNameChangeTime", detectDecodeStep, new Throwable().getStackTrace()[0].getLineNumber());
                return;
            }
        } while (iB == 1);
    }

    private void decodeWorkTimes() {
        long marketId;
        long iC = 0;
        long iB;
        long iKey;
        int v;
        SKYDEC_FINANCE_WORK_TIME financeWorkTime = new SKYDEC_FINANCE_WORK_TIME();
        int detectDecodeStep = 0;
        do {
            iKey = GetValue(2);
            financeWorkTime.WorkCount = (byte) (iKey + 1);
            for (v = 0; v < financeWorkTime.WorkCount; v++) {
                iKey = GetValue(11);
                marketId = GetValue(11);
                switch (v) {
                    case 0:
                        financeWorkTime.OpenTradeTime1 = (short) iKey;
                        financeWorkTime.CloseTradeTime1 = (short) marketId;
                        break;
                    case 1:
                        financeWorkTime.OpenTradeTime2 = (short) iKey;
                        financeWorkTime.CloseTradeTime2 = (short) marketId;
                        break;
                    case 2:
                        financeWorkTime.OpenTradeTime3 = (short) iKey;
                        financeWorkTime.CloseTradeTime3 = (short) marketId;
                        break;
                    case 3:
                        financeWorkTime.OpenTradeTime4 = (short) iKey;
                        financeWorkTime.CloseTradeTime4 = (short) marketId;
                        break;
                    default:
                        throwDecodeError("decSubStockWorkTime", v, new Throwable().getStackTrace()[0].getLineNumber());
                        break;
                }
            }

            iKey = GetValue(11);
            financeWorkTime.TimeDiff = (short) iKey;

            iKey = (iKey - 1200);
            IFRTStockUtility.WriteLog("codec", "\rTimeDiff=" + iKey);

            marketId = GetValue(8);
            financeWorkTime.MarketID = (short) marketId;
            iB = GetValue(1);
            if (iB != 0) {
                // further markets share the same work times, each id sent as a delta
                do {
                    iKey = GetValue(2);
                    switch ((int) iKey) {
                        case 0:
                            iC = GetValue(2);
                            marketId += iC;
                            break;

                        case 1:
                            iC = GetValue(3);
                            marketId += iC;
                            break;

                        case 2:
                            iC = GetValue(5);
                            marketId += iC;
                            break;

                        case 3:
                            iC = GetValue(8);
                            marketId += iC;
                            break;

                        default:
                            throwDecodeError("decSubStockWorkTime", iKey, new Throwable().getStackTrace()[0].getLineNumber());
                            marketId += iC;
                            break;
                    }
                    financeWorkTime.MarketID = (short) marketId;
                    IFRTStockUtility.WriteLog("codec", "(Reply 0x0-2) MarketID=" + financeWorkTime.MarketID);
                    for (int vb = 0; vb < financeWorkTime.WorkCount; vb++) {
                        switch (vb) {
                            case 0:
                                IFRTStockUtility.WriteLog("codec", "Start time[" + vb + "]="
                                        + financeWorkTime.OpenTradeTime1 / 60 + ":"
                                        + (financeWorkTime.OpenTradeTime1 % 60) + "收盤時間[" + vb + "]="
                                        + financeWorkTime.CloseTradeTime1 / 60 + ":" + (financeWorkTime.CloseTradeTime1 % 60));
                                break;
                            case 1:
                                IFRTStockUtility.WriteLog("codec", "Start time[" + vb + "]="
                                        + financeWorkTime.OpenTradeTime2 / 60 + ":"
                                        + (financeWorkTime.OpenTradeTime2 % 60) + "收盤時間[" + vb + "]="
                                        + financeWorkTime.CloseTradeTime2 / 60 + ":" + (financeWorkTime.CloseTradeTime2 % 60));
                                break;
                            case 2:
                                IFRTStockUtility.WriteLog("codec", "Start time[" + vb + "]="
                                        + financeWorkTime.OpenTradeTime3 / 60 + ":"
                                        + (financeWorkTime.OpenTradeTime3 % 60) + "收盤時間[" + vb + "]="
                                        + financeWorkTime.CloseTradeTime3 / 60 + ":" + (financeWorkTime.CloseTradeTime3 % 60));
                                break;
                            case 3:
                                IFRTStockUtility.WriteLog("codec", "Start time[" + vb + "]="
                                        + financeWorkTime.OpenTradeTime4 / 60 + ":"
                                        + (financeWorkTime.OpenTradeTime4 % 60) + "收盤時間[" + vb + "]="
                                        + financeWorkTime.CloseTradeTime4 / 60 + ":" + (financeWorkTime.CloseTradeTime4 % 60));
                                break;
                            default:
                                throwDecodeError("decSubStockWorkTime", vb, new Throwable().getStackTrace()[0].getLineNumber());
                                break;
                        }
                    }
                    WriteData(1003, 0, financeWorkTime);

                    iB = GetValue(1);
                    detectDecodeStep += 1;
                    if (detectDecodeStep >= DECODE_IFSTOCK_ENDALL) {
                        throwDecodeError("decSubStockWorkTime", detectDecodeStep, new Throwable().getStackTrace()[0].getLineNumber());
                        break;
                    }
                } while (iB == 1);
            } else {
                IFRTStockUtility.WriteLog("codec", "(Reply 0x0-2) MarketID=" + financeWorkTime.MarketID);
                for (int vb = 0; vb < financeWorkTime.WorkCount; vb++) {
                    switch (vb) {
                        case 0:
                            IFRTStockUtility.WriteLog("codec", "Start time[" + vb + "]=" + financeWorkTime.OpenTradeTime1
                                    / 60 + ":" + (financeWorkTime.OpenTradeTime1 % 60) + "收盤時間[" + vb + "]="
                                    + financeWorkTime.CloseTradeTime1 / 60 + ":" + (financeWorkTime.CloseTradeTime1 % 60));
                            break;
                        case 1:
                            IFRTStockUtility.WriteLog("codec", "Start time[" + vb + "]=" + financeWorkTime.OpenTradeTime2
                                    / 60 + ":" + (financeWorkTime.OpenTradeTime2 % 60) + "收盤時間[" + vb + "]="
                                    + financeWorkTime.CloseTradeTime2 / 60 + ":" + (financeWorkTime.CloseTradeTime2 % 60));
                            break;
                        case 2:
                            IFRTStockUtility.WriteLog("codec", "Start time[" + vb + "]=" + financeWorkTime.OpenTradeTime3
                                    / 60 + ":" + (financeWorkTime.OpenTradeTime3 % 60) + "收盤時間[" + vb + "]="
                                    + financeWorkTime.CloseTradeTime3 / 60 + ":" + (financeWorkTime.CloseTradeTime3 % 60));
                            break;
                        case 3:
                            IFRTStockUtility.WriteLog("codec", "Start time[" + vb + "]=" + financeWorkTime.OpenTradeTime4
                                    / 60 + ":" + (financeWorkTime.OpenTradeTime4 % 60) + "收盤時間[" + vb + "]="
                                    + financeWorkTime.CloseTradeTime4 / 60 + ":" + (financeWorkTime.CloseTradeTime4 % 60));
                            break;
                        default:
                            throwDecodeError("decSubStockWorkTime", vb, new Throwable().getStackTrace()[0].getLineNumber());
                            break;
                    }
                }
                WriteData(1003, 0, financeWorkTime);
            }
            iB = GetValue(1);
            detectDecodeStep += 1;
            if (detectDecodeStep >= DECODE_IFSTOCK_ENDALL) {
                throwDecodeError("decSubStockWorkTime", detectDecodeStep, new Throwable().getStackTrace()[0].getLineNumber());
                return;
            }
        } while (iB == 1);
    }

    private void decodePriceSteps() {
        long iC, nextBreak;
        long stepCount;
        long iQ;

        SKYDEC_FINANCE_STEP stepData = new SKYDEC_FINANCE_STEP();
        iQ = GetValue(6);
        nextBreak = iQ + 2008;
        stepData.StepYear = (short) nextBreak;

        iQ = GetValue(4);
        stepData.StepMonth = (byte) iQ;

        iQ = GetValue(5);
        stepData.StepDay = (byte) iQ;

        // first step id, then the number of consecutive steps
        nextBreak = GetValue(5);
        stepCount = GetValue(5) + 1;
        for (int def = 0; def < stepCount; def++) {
            stepData.StepID = (byte) nextBreak;
            nextBreak++;

            iC = GetValue(4);
            stepData.PriceRangeCount = (byte) Math.min(iC + 1, stepData.PriceRange.length);
            IFRTStockUtility.WriteLog("codec", "(Reply 0x0-3) StepID=" + stepData.StepID + " PriceRangeCount=" + stepData.PriceRangeCount);
            for (int end = 0; end < iC + 1; end++) {
                FIN_PRICE_RANGE range;
                if (end < stepData.PriceRange.length) {
                    stepData.PriceRange[end] = (stepData.PriceRange[end] == null) ? new FIN_PRICE_RANGE() : stepData.PriceRange[end];
                    range = stepData.PriceRange[end];
                } else {
                    range = new FIN_PRICE_RANGE();
                }
                iQ = GetValue(4, true);
                range.StepLeap = (short) iQ;

                iQ = GetValue(10);
                range.Step = (short) iQ;

                iQ = GetValue(4, true);
                range.StartPriceLeap = (short) iQ;

                iQ = GetValue(10);
                range.StartPrice = (short) iQ;

                iQ = GetValue(4, true);
                range.EndPriceLeap = (short) iQ;

                iQ = GetValue(10);
                range.EndPrice = (short) iQ;

                IFRTStockUtility.WriteLog("codec", "StepLeap=" + range.StepLeap
                        + " Step=" + range.Step
                        + " StartPriceLeap=" + range.StartPriceLeap
                        + " StartPrice=" + range.StartPrice
                        + " EndPriceLeap=" + range.EndPriceLeap
                        + " EndPrice=" + range.EndPrice);
            }

            WriteData(1006, 0, stepData);
        }
    }

    private void decodeCategories() {
        long iC;
        long iH, total;
        long iQ;
        long nextBreak;
        SKYDEC_FINANCE_CATEGORY categoryData = new SKYDEC_FINANCE_CATEGORY();
        iC = GetValue(3);
        total = iC;
        for (int def = 0; def < total; def++) {
            iQ = GetValue(3);
            categoryData.CategoryID = (short) iQ;
            iH = GetValue(3);
            Arrays.fill(categoryData.CategoryName, '\0');
            readWideChars(categoryData.CategoryName, iH);

            WriteData(1004, 0, categoryData);

            IFRTStockUtility.WriteLog("codec", "(Reply 0x0-4) CategoryID=" + categoryData.CategoryID + " 名稱=");
        }
    }
}
