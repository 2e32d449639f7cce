package com.syronex.kernel.fundamentalservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_BROKER;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_COMPANY_DATA;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_FOPT;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_STATUS;
import com.syronex.kernel.serviceapi.FS_READ_CHINA_INVEST;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_BUY_INVENTORY;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_EPLD;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_ETSCD;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_I;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_II;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_III;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_IV;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_V;
import com.syronex.kernel.serviceapi.FS_READ_LONG_TERM_INVEST;
import com.syronex.kernel.serviceapi.FS_READ_OPE_INDICATORS;
import com.syronex.kernel.serviceapi.FS_READ_REINVEST;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_STK;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;

import java.util.Calendar;

/**
 * Reads fundamental data from the local store through baseFileProcess and, when the caller's
 * record has bSupply set, sends a company-data request through Request. Records are filled in
 * place; the refresh methods report through nRetV and the supply methods always return 0.
 */
public class FundamentalServiceDataClient extends BaseDataClient {
    static int requestCounter;
    private FS_StkBaseFileProcess baseFileProcess;
    private int pendingCount = 0;
    private int pendingCount2 = 0;
    int counter = 0;
    private FS_READ_BROKER_STATUS brokerStatus = null;
    private int clearFlag = 0;
    private FS_READ_OPE_INDICATORS opeIndicators = null;

    private void refreshCompanyDataEpld(FS_READ_COMPANY_DATA_EPLD epld) {
        int i = 0;
        epld.nRetV = 0;
        try {
            this.baseFileProcess.ReadCompanyDataEPld(epld, currentTradeDate());
            // A new status record is made on each call, keyed by wType and the stock id; wDate is
            // read back from it.
            FS_REQUEST_INF updateStatus = new FS_REQUEST_INF();
            updateStatus.wType = 49669;
            updateStatus.wInternalId = epld.StockID;
            this.baseFileProcess.ReadUpdateStatus(updateStatus);
            i = updateStatus.wDate;
            // Stamps above 10 lose their last decimal digit before becoming Date, so 123 becomes
            // 12. Stamps of 10 and below pass through unchanged. The undivided value stays in i
            // for the supply check.
            if (i > 10) {
                epld.Date = i / 10;
            } else {
                epld.Date = i;
            }
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        if (epld.bSupply) {
            // A request goes out when the stored stamp differs from clearFlag, or when no stamp
            // was found at all. Only a nonzero stamp equal to clearFlag holds it back.
            boolean supply = i != this.clearFlag || i == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 5;
                request.StockID = epld.StockID;
                Request(194, request);
                epld.nRetV = 1;
            }
        }
        // nRetV ends as 0 only when a nonzero stamp exists and either bSupply is off or the stamp
        // equals clearFlag; every other path gives 1.
        if (i == 0) {
            epld.nRetV = 1;
        }
    }

    private void refreshCompanyDataEtscd(FS_READ_COMPANY_DATA_ETSCD etscd) {
        int i = 0;
        etscd.nRetV = 0;
        try {
            this.baseFileProcess.ReadCompanyDataETscd(etscd);
            FS_REQUEST_INF updateStatus = new FS_REQUEST_INF();
            updateStatus.wType = 49670;
            updateStatus.wInternalId = etscd.StockID;
            this.baseFileProcess.ReadUpdateStatus(updateStatus);
            i = updateStatus.wDate;
            if (i > 10) {
                etscd.Date = i / 10;
            } else {
                etscd.Date = i;
            }
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        if (etscd.bSupply) {
            // The supply rule is the same as in refreshCompanyDataEpld.
            boolean supply = i != this.clearFlag || i == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 6;
                request.StockID = etscd.StockID;
                Request(194, request);
                etscd.nRetV = 1;
            }
        }
        if (i == 0) {
            etscd.nRetV = 1;
        }
    }

    private void refreshBuyInventory(FS_READ_COMPANY_DATA_BUY_INVENTORY inventory) {
        int i = 0;
        inventory.nRetV = 0;
        try {
            this.baseFileProcess.ReadCompanyDataBuyInventory(inventory);
            FS_REQUEST_INF updateStatus = new FS_REQUEST_INF();
            updateStatus.wType = 49671;
            updateStatus.wInternalId = inventory.StockID;
            this.baseFileProcess.ReadUpdateStatus(updateStatus);
            i = updateStatus.wDate;
            if (i > 10) {
                inventory.Date = i / 10;
            } else {
                inventory.Date = i;
            }
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        if (inventory.bSupply) {
            // The supply rule is the same as in refreshCompanyDataEpld.
            boolean supply = i != this.clearFlag || i == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 7;
                request.StockID = inventory.StockID;
                if (i == 0) {
                    // Without a stamp, Year is counted from 2000, so trade year 2015 sends 15.
                    // Once a stamp exists, Year is 1.
                    request.subPublic.Year = (currentTradeDate() / 10000) - 2000;
                } else {
                    request.subPublic.Year = 1;
                }
                Request(194, request);
            }
        }
        // Here nRetV becomes 1 only when no stamp was found. Sending the request on its own leaves
        // it at 0.
        if (i == 0) {
            inventory.nRetV = 1;
        }
    }

    private int supplyBalanceSheet(FS_READ_COMPANY_BALANCE_SHEET sheet) {
        int i = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadCompanyBalanceSheet(sheet.dwInternalId, sheet);
            // dwDataCode is the value compared against clearFlag; it stays 0 when the read throws.
            i = sheet.dwDataCode;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        // close sits outside the try, so it still runs after a caught SQLException.
        this.baseFileProcess.close();
        if (sheet.bSupply) {
            boolean z = i != this.clearFlag || i == 0;
            if (z) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 16;
                request.StockID = sheet.dwInternalId;
                // The last slot is taken as the newest period. A null array never reaches the
                // index, because the guard below short-circuits and the defaults stay.
                int length = sheet.BalanceSheet != null ? sheet.BalanceSheet.length - 1 : 0;
                short s = (short) 2011;
                short s2 = (short) 3;
                if (sheet.BalanceSheet != null && sheet.BalanceSheet[length] != null && sheet.BalanceSheet[length].wDataYear > 0) {
                    s = sheet.BalanceSheet[length].wDataYear;
                    s2 = sheet.BalanceSheet[length].byDataMonth;
                }
                // Dividing the trade day by 10000 leaves its year. Year is sent as the gap from
                // the last stored period, and Month as that period's month. Without a usable last
                // row the defaults 2011 and 3 apply, so trade year 2015 sends Year 4 and Month 3.
                length = currentTradeDate() / 10000;
                request.subPublic.Year = length - s;
                request.subPublic.Month = (byte) s2;
                Request(194, request);
            }
        }
        // Always 0; whether a request went out is not reported.
        return 0;
    }

    private int supplyIncomeStatement(FS_READ_COMPANY_INCOME_STATEMENT statement) {
        int i = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadCompanyIncomeStatement(statement.dwInternalId, statement);
            i = statement.dwDataCode;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        if (statement.bSupply) {
            boolean supply = i != this.clearFlag || i == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 17;
                request.StockID = statement.dwInternalId;
                int length = statement.IncomeStatement != null ? statement.IncomeStatement.length - 1 : 0;
                short s = (short) 2011;
                short s2 = (short) 3;
                if (statement.IncomeStatement != null && statement.IncomeStatement[length] != null && statement.IncomeStatement[length].wDataYear > 0) {
                    s = statement.IncomeStatement[length].wDataYear;
                    s2 = statement.IncomeStatement[length].byDataMonth;
                }
                // Year and Month are derived as in supplyBalanceSheet.
                length = currentTradeDate() / 10000;
                request.subPublic.Year = length - s;
                request.subPublic.Month = (byte) s2;
                Request(194, request);
            }
        }
        return 0;
    }

    private int supplyCashFlow(FS_READ_COMPANY_CASH_FLOW flow) {
        int i = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadCompanyCashFlow(flow.dwInternalId, flow);
            i = flow.dwDataCode;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        if (flow.bSupply) {
            boolean supply = i != this.clearFlag || i == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 18;
                request.StockID = flow.dwInternalId;
                int length = flow.CashFlow != null ? flow.CashFlow.length - 1 : 0;
                short s = (short) 2011;
                short s2 = (short) 3;
                if (flow.CashFlow != null && flow.CashFlow[length] != null && flow.CashFlow[length].wDataYear > 0) {
                    s = flow.CashFlow[length].wDataYear;
                    s2 = flow.CashFlow[length].byDataMonth;
                }
                // Year and Month are derived as in supplyBalanceSheet.
                length = currentTradeDate() / 10000;
                request.subPublic.Year = length - s;
                request.subPublic.Month = (byte) s2;
                Request(194, request);
            }
        }
        return 0;
    }

    private int supplyFinanceRate(FS_READ_COMPANY_FINANCE_RATE rate) {
        int i = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadCompanyFinanceRate(rate.dwInternalId, rate);
            i = rate.dwDataCode;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        if (rate.bSupply) {
            boolean supply = i != this.clearFlag || i == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 19;
                request.StockID = rate.dwInternalId;
                int length = rate.FinanceRate != null ? rate.FinanceRate.length - 1 : 0;
                short s = (short) 2011;
                short s2 = (short) 3;
                if (rate.FinanceRate != null && rate.FinanceRate[length] != null && rate.FinanceRate[length].wDataYear > 0) {
                    s = rate.FinanceRate[length].wDataYear;
                    s2 = rate.FinanceRate[length].byDataMonth;
                }
                // Year and Month are derived as in supplyBalanceSheet.
                length = currentTradeDate() / 10000;
                request.subPublic.Year = length - s;
                request.subPublic.Month = (byte) s2;
                Request(194, request);
            }
        }
        return 0;
    }

    private void refreshLongTermInvest(FS_READ_LONG_TERM_INVEST invest) {
        int i = 0;
        invest.nRetV = 0;
        try {
            this.baseFileProcess.ReadLongTermInvest(invest);
            FS_REQUEST_INF updateStatus = new FS_REQUEST_INF();
            updateStatus.wType = 49684;
            updateStatus.wInternalId = invest.StockID;
            this.baseFileProcess.ReadUpdateStatus(updateStatus);
            i = updateStatus.wDate;
            // Date comes from wReqId here, while wDate only feeds the supply check.
            invest.Date = updateStatus.wReqId;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        if (invest.bSupply) {
            // The supply rule is the same as in refreshCompanyDataEpld.
            boolean supply = i != this.clearFlag || i == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 20;
                request.StockID = invest.StockID;
                Request(194, request);
                invest.nRetV = 1;
            }
        }
        if (i == 0) {
            invest.nRetV = 1;
        }
    }

    private void refreshChinaInvest(FS_READ_CHINA_INVEST invest) {
        int i = 0;
        invest.nRetV = 0;
        try {
            this.baseFileProcess.ReadChinaInvest(invest);
            FS_REQUEST_INF updateStatus = new FS_REQUEST_INF();
            updateStatus.wType = 49685;
            updateStatus.wInternalId = invest.StockID;
            this.baseFileProcess.ReadUpdateStatus(updateStatus);
            i = updateStatus.wDate;
            // Date comes from wReqId, and wDate only drives the supply check.
            invest.Date = updateStatus.wReqId;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        if (invest.bSupply) {
            boolean supply = i != this.clearFlag || i == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 21;
                request.StockID = invest.StockID;
                Request(194, request);
                invest.nRetV = 1;
            }
        }
        if (i == 0) {
            invest.nRetV = 1;
        }
    }

    private void refreshReinvest(FS_READ_REINVEST reinvest) {
        int i = 0;
        reinvest.nRetV = 0;
        try {
            this.baseFileProcess.ReadReInvest(reinvest);
            FS_REQUEST_INF updateStatus = new FS_REQUEST_INF();
            updateStatus.wType = 49686;
            updateStatus.wInternalId = reinvest.StockID;
            this.baseFileProcess.ReadUpdateStatus(updateStatus);
            i = updateStatus.wDate;
            // Date comes from wReqId, and wDate only drives the supply check.
            reinvest.Date = updateStatus.wReqId;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        if (reinvest.bSupply) {
            boolean supply = i != this.clearFlag || i == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 22;
                request.StockID = reinvest.StockID;
                Request(194, request);
                reinvest.nRetV = 1;
            }
        }
        if (i == 0) {
            reinvest.nRetV = 1;
        }
    }

    private int supplyFiveForcesAnalysisI(FS_READ_FIVE_FORCES_ANALYSIS_I analysis) {
        int i = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadFiveForcesAnalysisI(analysis);
            // i takes the raw Date before the division, so the supply check compares the undivided
            // value. Swapping these two lines would change which stamps send a request.
            i = analysis.Date;
            analysis.Date /= 10;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        if (analysis.bSupply) {
            boolean supply = i != this.clearFlag || i == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 23;
                request.StockID = analysis.StockID;
                int length = analysis.array != null ? analysis.array.length - 1 : 0;
                short s = (short) 2011;
                short s2 = (short) 3;
                if (analysis.array != null && analysis.array[length] != null && analysis.array[length].DataYear > 0) {
                    s = analysis.array[length].DataYear;
                    s2 = analysis.array[length].DataMonth;
                }
                // Year and Month follow the same rule as supplyBalanceSheet: the trade year minus
                // the last stored year, defaulting to 2011 and 3.
                length = currentTradeDate() / 10000;
                // Value1 carries the Unit flag as 1 or 0.
                if (analysis.Unit) {
                    request.subPublic.Value1 = 1;
                } else {
                    request.subPublic.Value1 = 0;
                }
                request.subPublic.Year = length - s;
                request.subPublic.Month = (byte) s2;
                Request(194, request);
            }
        }
        return 0;
    }

    private int supplyFiveForcesAnalysisII(FS_READ_FIVE_FORCES_ANALYSIS_II analysis) {
        int i = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadFiveForcesAnalysisII(analysis);
            // The raw Date is kept before dividing, as in supplyFiveForcesAnalysisI.
            i = analysis.Date;
            analysis.Date /= 10;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        if (analysis.bSupply) {
            boolean supply = i != this.clearFlag || i == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 24;
                request.StockID = analysis.StockID;
                int length = analysis.array != null ? analysis.array.length - 1 : 0;
                short s = (short) 2011;
                short s2 = (short) 3;
                if (analysis.array != null && analysis.array[length] != null && analysis.array[length].DataYear > 0) {
                    s = analysis.array[length].DataYear;
                    s2 = analysis.array[length].DataMonth;
                }
                length = currentTradeDate() / 10000;
                if (analysis.Unit) {
                    request.subPublic.Value1 = 1;
                } else {
                    request.subPublic.Value1 = 0;
                }
                request.subPublic.Year = length - s;
                request.subPublic.Month = (byte) s2;
                Request(194, request);
            }
        }
        return 0;
    }

    private int supplyFiveForcesAnalysisIII(FS_READ_FIVE_FORCES_ANALYSIS_III analysis) {
        int i = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadFiveForcesAnalysisIII(analysis);
            // The raw Date is kept before dividing, as in supplyFiveForcesAnalysisI.
            i = analysis.Date;
            analysis.Date /= 10;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        if (analysis.bSupply) {
            boolean supply = i != this.clearFlag || i == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 25;
                request.StockID = analysis.StockID;
                int length = analysis.array != null ? analysis.array.length - 1 : 0;
                short s = (short) 2011;
                short s2 = (short) 3;
                if (analysis.array != null && analysis.array[length] != null && analysis.array[length].DataYear > 0) {
                    s = analysis.array[length].DataYear;
                    s2 = analysis.array[length].DataMonth;
                }
                length = currentTradeDate() / 10000;
                if (analysis.Unit) {
                    request.subPublic.Value1 = 1;
                } else {
                    request.subPublic.Value1 = 0;
                }
                request.subPublic.Year = length - s;
                request.subPublic.Month = (byte) s2;
                Request(194, request);
            }
        }
        return 0;
    }

    private int supplyFiveForcesAnalysisIV(FS_READ_FIVE_FORCES_ANALYSIS_IV analysis) {
        int i = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadFiveForcesAnalysisIV(analysis);
            // The raw Date is kept before dividing, as in supplyFiveForcesAnalysisI.
            i = analysis.Date;
            analysis.Date /= 10;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        if (analysis.bSupply) {
            boolean supply = i != this.clearFlag || i == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 26;
                request.StockID = analysis.StockID;
                int length = analysis.array != null ? analysis.array.length - 1 : 0;
                short s = (short) 2011;
                short s2 = (short) 3;
                if (analysis.array != null && analysis.array[length] != null && analysis.array[length].DataYear > 0) {
                    s = analysis.array[length].DataYear;
                    s2 = analysis.array[length].DataMonth;
                }
                length = currentTradeDate() / 10000;
                if (analysis.Unit) {
                    request.subPublic.Value1 = 1;
                } else {
                    request.subPublic.Value1 = 0;
                }
                request.subPublic.Year = length - s;
                request.subPublic.Month = (byte) s2;
                Request(194, request);
            }
        }
        return 0;
    }

    private int supplyFiveForcesAnalysisV(FS_READ_FIVE_FORCES_ANALYSIS_V analysis) {
        int i = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadFiveForcesAnalysisV(analysis);
            // The raw Date is kept before dividing, as in supplyFiveForcesAnalysisI.
            i = analysis.Date;
            analysis.Date /= 10;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        if (analysis.bSupply) {
            boolean supply = i != this.clearFlag || i == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 27;
                request.StockID = analysis.StockID;
                int length = analysis.array != null ? analysis.array.length - 1 : 0;
                short s = (short) 2011;
                short s2 = (short) 3;
                if (analysis.array != null && analysis.array[length] != null && analysis.array[length].DataYear > 0) {
                    s = analysis.array[length].DataYear;
                    s2 = analysis.array[length].DataMonth;
                }
                length = currentTradeDate() / 10000;
                if (analysis.Unit) {
                    request.subPublic.Value1 = 1;
                } else {
                    request.subPublic.Value1 = 0;
                }
                request.subPublic.Year = length - s;
                request.subPublic.Month = (byte) s2;
                Request(194, request);
            }
        }
        return 0;
    }

    private void refreshOpeIndicators(FS_READ_OPE_INDICATORS indicators) {
        indicators.nRetV = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadOpeIndicators(indicators);
            // The cached indicators are replaced only when the read returns without SQLException.
            this.opeIndicators = indicators;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        // No stamp is checked here. Every call with bSupply sends the request and sets nRetV to 1.
        if (indicators.bSupply) {
            FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
            request.SubTypes = 2;
            request.SubServerOp = 32;
            request.StockID = indicators.StockID;
            Request(194, request);
            indicators.nRetV = 1;
        }
    }

    // Falls back to today's date as yyyyMMdd when no trade day is known.
    private int currentTradeDate() {
        STOCK_DATA_TRADEDATE tradedate = new STOCK_DATA_TRADEDATE();
        tradedate.ServiceID = 1;
        RTStockDataInfo.GetStockDate(tradedate);
        int i = tradedate.wTradeDay;
        // A wTradeDay of 0 counts as unknown and sends the lookup to the calendar.
        if (i != 0) {
            return i;
        }
        Calendar instance = Calendar.getInstance();
        // Calendar field 1 is YEAR, 2 is MONTH counted from 0 (hence the +1), and 5 is
        // DAY_OF_MONTH, read in the default time zone. Year 2015, month index 2 and day 7 give
        // 20150307.
        return (((instance.get(1) * 10000) + ((instance.get(2) + 1) * 100)) + instance.get(5)) + 0;
    }

    public void checkBrokerTableSupply() {
        int i = 0;
        try {
            this.baseFileProcess.open();
            i = this.baseFileProcess.ReadStaticCode(1);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        // The request is sent on every call, whatever the read returned.
        FS_REQUEST_BROKER request = new FS_REQUEST_BROKER();
        request.byServiceID = (byte) 21;
        // A stored code of 0, including after a failed read, sends sub option 5 with no dwCode. A
        // nonzero code is sent in dwCode with sub option 4.
        if (i == 0) {
            request.bySubOption = (byte) 5;
        } else {
            request.bySubOption = (byte) 4;
            request.dwCode = i;
        }
        Request(0, request);
    }

    public void checkFOtpNameTableSupply() {
        int i = 0;
        try {
            this.baseFileProcess.open();
            i = this.baseFileProcess.ReadStaticCode(2);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        FS_REQUEST_FOPT request = new FS_REQUEST_FOPT();
        request.subTypes = 0;
        // The stored code is sent as it is, 0 included, and the request goes out on every call.
        request.sub0x0 = i;
        Request(11, request);
    }

    private void refreshWarrantServiceStk() {
        FS_READ_WARRANT_SERVICE_STK stk = new FS_READ_WARRANT_SERVICE_STK();
        // bSupply is set before the read, so the record always asks for supply.
        stk.bSupply = true;
        readWarrantServiceStk(stk);
    }
}
