package com.syronex.kernel.fundamentalservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.serviceapi.FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL;
import com.syronex.kernel.serviceapi.FS_GET_DATA_DATE;
import com.syronex.kernel.serviceapi.FS_PRODUCT_CONTENT;
import com.syronex.kernel.serviceapi.FS_READ_BASEDATA_BROKER_INOUT;
import com.syronex.kernel.serviceapi.FS_READ_BROKER;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_BRANCH;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_BROKER;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_DETAIL;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_POWER;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_STK;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_NAME;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_STATUS;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_TABLE;
import com.syronex.kernel.serviceapi.FS_READ_CHINA_INVEST;
import com.syronex.kernel.serviceapi.FS_READ_CHIPS_TREND;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_BASIC;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_BUY_INVENTORY;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_EPLD;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_ETSCD;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_SUPERVISORS;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_TRANSFER;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_I;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_II;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_III;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_IV;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_V;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_BLOCK_TRADE;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_LEGAL;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_NAME;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_STKID;
import com.syronex.kernel.serviceapi.FS_READ_FPOT_OSHORT;
import com.syronex.kernel.serviceapi.FS_READ_FPOT_TCALL_PUT;
import com.syronex.kernel.serviceapi.FS_READ_FPOT_TOPT;
import com.syronex.kernel.serviceapi.FS_READ_INDUSTRY_TREND;
import com.syronex.kernel.serviceapi.FS_READ_LONG_TERM_INVEST;
import com.syronex.kernel.serviceapi.FS_READ_MASS_TREND;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_CHIPS;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_DIFF;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_PROFIT;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_SYNTHESIS;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_WISDOM;
import com.syronex.kernel.serviceapi.FS_READ_OPE_INDICATORS;
import com.syronex.kernel.serviceapi.FS_READ_PROFIT_TREND;
import com.syronex.kernel.serviceapi.FS_READ_REINVEST;
import com.syronex.kernel.serviceapi.FS_READ_SINGLE_BRANCH_DATA;
import com.syronex.kernel.serviceapi.FS_READ_STOCK_FINSTATE_DATA;
import com.syronex.kernel.serviceapi.FS_READ_STOCK_TREND;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_BASIC_INFO;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_FILTER;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_HOT;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_INFO;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_STK;
import com.syronex.kernel.serviceapi.FS_STK_BASE_CHECK;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_CMTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_DIVINTRST;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_JRDPERSON;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MAIN_POW;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MARGIN;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_PROFIT;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_SSN_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_TOTAL;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_WARRANT;
import com.syronex.kernel.serviceapi.FS_STOCK_DIVINTRST_DATA;
import com.syronex.kernel.serviceapi.FS_STOCK_FUNDAMENT_DATA;
import com.syronex.kernel.serviceapi.FS_STOCK_JRDPERSON_DATA;
import com.syronex.kernel.serviceapi.FS_STOCK_MARGINBOND_DATA;
import com.syronex.kernel.serviceapi.FS_STOCK_OPTION_DATA;
import com.syronex.kernel.serviceapi.FS_STOCK_WARRANT_READ;
import com.syronex.kernel.serviceapi.FS_TEK_DIVINTRST_READ;
import com.syronex.kernel.serviceapi.FS_TEK_DIV_ADJUST_READ;
import com.syronex.kernel.serviceapi.FS_TEK_FNDCOIN_MTH_READ;
import com.syronex.kernel.serviceapi.FS_TEK_FNDIN_MTH_READ;
import com.syronex.kernel.serviceapi.FS_TEK_FNDIN_SSN_READ;
import com.syronex.kernel.serviceapi.FS_TEK_JRDPERSON_READ;
import com.syronex.kernel.serviceapi.FS_TEK_JRDPERSON_READ_ALL;
import com.syronex.kernel.serviceapi.FS_TEK_MARGINBOND_READ;
import com.syronex.kernel.serviceapi.FS_TREND_DATA;
import com.syronex.kernel.serviceapi.STK_SYS_STATUS_INFO;
import com.syronex.kernel.stockservice.IStockRemoteData;

/**
 * Client for the fundamental-service data feed. On top of BaseDataClient it keeps one pending
 * request: a numeric request code (pendingCount), a target object (pendingData) and a switch
 * (pendingCount2). Together they decide whether an incoming payload is returned as is or folded
 * into the target.
 */
public class FundamentalServiceDataClient extends BaseDataClient {
    /**
     * Request code that picks the payload type in marshallPayload. Zero, or any code without a
     * case, makes marshallPayload return null whenever pendingCount2 is non-zero.
     */
    private int              pendingCount                           = 0;
    /**
     * Target that marshallPayload fills and hands back. It must implement IStockRemoteData
     * whenever pendingCount has a matching case, or the cast fails and the caller gets null. It is
     * returned by reference, so later payloads for the same code are marshalled into the same
     * instance.
     */
    private Object           pendingData                            = null;
    /**
     * Pass-through switch: while it is zero, marshallPayload returns every payload unchanged,
     * whatever pendingCount and pendingData hold.
     */
    private int              pendingCount2                          = 0;

    int counter = 0;

    /**
     * Turns a raw service payload into the result handed to callers. With pendingCount2 at 0 the
     * payload comes back untouched. Otherwise pendingCount picks the payload class, the payload
     * goes into pendingData through the matching marshallData overload, and pendingData is
     * returned. The result is null when pendingCount is 0, the code has no case, the payload is
     * null, or any cast or marshallData call throws. Both fields are only read here; this method
     * never clears them, so a finished request leaves them in place for the next call.
     */
    private Object marshallPayload(Object objBaseServiceData) {
        // Stays null on every path that does not reach a marshallData call, and the final return
        // relies on that to report "no result".
        IStockRemoteData stockRemoteData = null;

        try {
            // Checked first, so a zero pendingCount2 bypasses the switch even when a request code
            // and target are set.
            if (pendingCount2 == 0) {
                return objBaseServiceData;
            } else if (pendingCount != 0) {    // wrap the payload into the pending remote data by request type
                // Each code maps to exactly one payload class, and the cast chooses which
                // marshallData overload runs at compile time. A payload whose runtime class
                // differs from the case's class throws ClassCastException, which the catch turns
                // into a null result. Case order does not matter. No case falls into the next one,
                // because each ends in a return or a break; adding a case without its break would
                // run the next case's cast too.
                switch (pendingCount) {
                // The same pattern repeats in every case below: a null payload skips marshalling
                // and breaks out, so the method returns null, not an untouched pendingData.
                case 101 :

                    if (objBaseServiceData != null) {
                        // pendingData is cast before the payload. If either cast fails,
                        // marshallData is never called and the target keeps its earlier contents.
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_TEK_MARGINBOND_READ) objBaseServiceData);

                        // The returned object is pendingData itself, now holding this payload, not
                        // a fresh copy.
                        return stockRemoteData;
                    }

                    // Reached only for a null payload, and the method then returns null.
                    break;

                case 102 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_TEK_JRDPERSON_READ) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 103 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_TEK_JRDPERSON_READ_ALL) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes 106 and 112 share one payload class and one marshallData overload. A
                // change to this case affects both codes.
                case 106 :
                case 112 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_TEK_DIVINTRST_READ) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 104 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_TEK_FNDIN_MTH_READ) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 105 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_TEK_FNDIN_SSN_READ) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 110 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_TEK_FNDCOIN_MTH_READ) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 107 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_TEK_DIV_ADJUST_READ) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 51 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BROKER_TABLE) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 52 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BROKER_BRANCH) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 54 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BROKER_NAME) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes 56 and 57 both expect FS_READ_BROKER_STATUS.
                case 56 :
                case 57 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BROKER_STATUS) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 60 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BROKER) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 50 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_GET_DATA_DATE) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // The 501–504 group each take a different FS_READ_BROKER_INOUT_FOR_* class, so the
                // codes cannot be swapped even though the payloads look alike.
                case 501 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BROKER_INOUT_FOR_STK) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 502 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BROKER_INOUT_FOR_BROKER) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 503 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BROKER_INOUT_FOR_DETAIL) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 504 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BROKER_INOUT_FOR_POWER) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 53 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_SINGLE_BRANCH_DATA) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes are not in numeric order here. A duplicate code anywhere in the switch is
                // a compile error, so a new code must be checked against the whole list.
                case 2 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STOCK_MARGINBOND_DATA) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 3 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STOCK_JRDPERSON_DATA) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 4 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STOCK_DIVINTRST_DATA) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 5 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STOCK_FUNDAMENT_DATA) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 6 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STOCK_WARRANT_READ) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 12 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STOCK_OPTION_DATA) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 9 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((STK_SYS_STATUS_INFO) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // stock ranking series
                case 21 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_MARGIN) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes 22 and 31 both expect FS_STK_RANKING_JRDPERSON.
                case 22 :
                case 31 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_JRDPERSON) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 29 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_WARRANT) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 30 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_PROFIT) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 27 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_DIVINTRST) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 26 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_MAIN_POW) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 28 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_TOTAL) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 23 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_MTH_INCOME) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 24 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_CMTH_INCOME) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 25 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_SSN_INCOME) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                    // moneykey series
                case 40 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_MONEYKEY_PROFIT) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 41 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_MONEYKEY_CHIPS) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 42 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_MONEYKEY_WISDOM) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 43 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_MONEYKEY_SYNTHESIS) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 45 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_MONEYKEY_DIFF) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes 32 and 44 both expect FS_READ_STOCK_TREND, even though 44 sits among the
                // moneykey cases.
                case 32 :
                case 44 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_STOCK_TREND) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 33 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_PROFIT_TREND) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 34 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_CHIPS_TREND) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 35 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_INDUSTRY_TREND) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 36 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_MASS_TREND) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes 58 and 550 both expect FS_TREND_DATA.
                case 58 :
                case 550 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_TREND_DATA) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 7 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BASEDATA_BROKER_INOUT) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 510 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes 8 and 660 both expect FS_READ_STOCK_FINSTATE_DATA.
                case 8 :
                case 660 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_STOCK_FINSTATE_DATA) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 13 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_BASE_CHECK) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 49 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_BASE_CLOSE) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // fopt series
                case 82 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FOPT_NAME) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 83 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FOPT_LEGAL) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 84 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FOPT_BLOCK_TRADE) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 85 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FPOT_TCALL_PUT) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 86 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FPOT_OSHORT) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 87 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FPOT_TOPT) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 88 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FOPT_STKID) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes 680–684 map one to one onto the five FS_READ_FIVE_FORCES_ANALYSIS_*
                // classes, in numeral order: 680 takes _I and 684 takes _V.
                case 680 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FIVE_FORCES_ANALYSIS_I) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 681 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FIVE_FORCES_ANALYSIS_II) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 682 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FIVE_FORCES_ANALYSIS_III) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 683 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FIVE_FORCES_ANALYSIS_IV) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 684 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FIVE_FORCES_ANALYSIS_V) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 14 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_PRODUCT_CONTENT) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 690 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_OPE_INDICATORS) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 551 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_WARRANT_SERVICE_STK) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 552 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_WARRANT_SERVICE_HOT) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 553 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_WARRANT_SERVICE_FILTER) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 554 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_WARRANT_SERVICE_INFO) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 555 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_WARRANT_BASIC_INFO) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes 601–606 each take a different FS_READ_COMPANY_DATA_* class. A payload
                // routed under a neighbouring code fails the cast and yields null.
                case 601 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_COMPANY_DATA_BASIC) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 602 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_COMPANY_DATA_SUPERVISORS) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 603 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_COMPANY_DATA_TRANSFER) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 604 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_COMPANY_DATA_EPLD) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 605 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_COMPANY_DATA_ETSCD) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 606 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_COMPANY_DATA_BUY_INVENTORY) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes 670–672 follow the same one-class-per-code rule.
                case 670 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_LONG_TERM_INVEST) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 671 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_CHINA_INVEST) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 672 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_REINVEST) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;
                }
            }
        } catch (Exception ex) {
            // Catches the ClassCastException from a wrong pendingData or payload class, and
            // anything marshallData throws. stockRemoteData may already point at pendingData when
            // marshallData fails partway, so resetting it to null keeps a half-filled target from
            // being returned. The caller only sees null; the trace goes to standard error.
            ex.printStackTrace();

            // a failed marshalling yields no result
            stockRemoteData = null;
        }

        // Reached by a null payload, an unknown or zero code, or a caught exception, and the value
        // here is then null. It is also reached when pendingCount2 is non-zero but pendingCount is
        // 0, since the else-if is skipped and nothing is assigned.
        return stockRemoteData;
    }
}
