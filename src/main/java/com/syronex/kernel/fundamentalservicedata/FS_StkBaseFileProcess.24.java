package com.syronex.kernel.fundamentalservicedata;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.syronex.kernel.common.KernelLog;
import java.util.Calendar;

/**
 * Owns the StkBase database handle. Each initial* method clears one group of tables inside a
 * single transaction on that handle.
 */
public class FS_StkBaseFileProcess {

    /**
     * Must be open before any initial* method runs. beginTransaction sits outside each try, so a
     * failure there propagates and no unmatched endTransaction is called.
     */
    private SQLiteDatabase mStkBaseDatabase;
    private final int ESA_StkBase_FILE_READ_VERSION;

    /**
     * 建立/開啟StkBase資料庫
     */
    class StkBaseDatabaseHelper extends SQLiteOpenHelper {

        /**
         * SQLiteOpenHelper runs onUpgrade when this version number is raised above the one stored
         * in the "StkBase" file.
         */
        StkBaseDatabaseHelper(Context context) {
            super(context, "StkBase", null, 24);
        }
    }

    public void initialStkBaseFile() {
        // All deletes below form one transaction. If any statement throws,
        // setTransactionSuccessful is skipped and endTransaction rolls every delete back, so the
        // tables stay together.
        mStkBaseDatabase.beginTransaction();
        try {
            // 把資料類型17/19/25的資料都刪除
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseStock]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=17");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=17");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseFinance]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseHolder]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=19");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=19");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDividend]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=25");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=25");

            mStkBaseDatabase.setTransactionSuccessful();
        } catch (java.lang.Exception e) {
            // The exception is only printed, so the caller cannot tell a rollback from a commit.
            e.printStackTrace();
        } finally {
            mStkBaseDatabase.endTransaction();
            // This log line runs on both commit and rollback.
            KernelLog.d("StkBaseKernel", " initialStkBaseFile");
        }
    }

    public void initialStkBaseFile2() {
        // This uses the same all-or-nothing transaction as initialStkBaseFile. One failed
        // statement restores every table in this method.
        mStkBaseDatabase.beginTransaction();
        try {

            // 把資料類型18/20/21/22/23/24/147/148/27/28/29的資料都刪除
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseEPS]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=18");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=18");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseMargin]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=20");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=20");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseLegalPerson]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=21");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=21");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseMonthlyIncome]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=22");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=22");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseCountMonthlyIncome]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=23");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=23");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseSeasonIncome]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=24");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=24");

            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseMonthlyCoIncome]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=147");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=147");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseCountMonthlyCoIncome]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=148");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=148");

            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseBrokerInout]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=27");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=27");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseAnalysis]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=28");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=28");
            // Type 29 clears two data tables, StkBaseStockChart and StkBaseStockChartSub, before
            // its info rows.
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseStockChart]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseStockChartSub]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=29");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=29");
            mStkBaseDatabase.setTransactionSuccessful();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } finally {
            mStkBaseDatabase.endTransaction();
            KernelLog.d("StkBaseKernel", " initialStkBaseFile2");
        }
    }

    /**
     * 初始化StkBaseCompanyData檔
     */
    public void initialStkBaseCompanyData() {
        // Here only StkDataInfo rows are removed, keyed by type codes 49666 to 49671. No
        // StkBaseDataInfo rows are touched.
        mStkBaseDatabase.beginTransaction();
        try {
            // 01基本資料-公司資料A檔
            mStkBaseDatabase.execSQL("DELETE FROM [CompanyDataBasic]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49666");
            // 02基本資料
            mStkBaseDatabase.execSQL("DELETE FROM [CompanyDataSupervisors]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49667");
            // 03基本資料-股務資料A檔
            mStkBaseDatabase.execSQL("DELETE FROM [CompanyDataTransfer]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49668");
            // 04基本資料
            mStkBaseDatabase.execSQL("DELETE FROM [CompanyDataEPld]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49669");

            // 05基本資料
            mStkBaseDatabase.execSQL("DELETE FROM [CompanyDataETscd]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49670");
            // 06基本資料
            mStkBaseDatabase.execSQL("DELETE FROM [CompanyDataBuyInventory]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49671");

            mStkBaseDatabase.setTransactionSuccessful();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } finally {
            mStkBaseDatabase.endTransaction();
            KernelLog.d("StkBaseKernel", " initialStkBaseCompanyData");
        }
    }

    /**
     * 初始化Invest 檔
     */
    public void initialInvestData() {
        // Only StkDataInfo rows are removed here, keyed by type codes 49684 to 49686.
        mStkBaseDatabase.beginTransaction();
        try {
            // 01長期投資A檔
            mStkBaseDatabase.execSQL("DELETE FROM [LongTermInvest]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49684");
            // 02在中國大陸投資事業A檔
            mStkBaseDatabase.execSQL("DELETE FROM [ChinaInvest]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49685");
            // 03再投資A檔
            mStkBaseDatabase.execSQL("DELETE FROM [ReInvest]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49686");

            mStkBaseDatabase.setTransactionSuccessful();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } finally {
            mStkBaseDatabase.endTransaction();
            KernelLog.d("StkBaseKernel", " initialInvestData");
        }
    }

    /**
     * 初始化Financial 檔
     */
    public void initialFinancialFile() {
        // Each table is cleared with its type code (33 to 37) in both info tables. One failure
        // rolls back all five.
        mStkBaseDatabase.beginTransaction();
        try {
            // 01三大財報-公司資產價值A檔
            mStkBaseDatabase.execSQL("DELETE FROM [StkCompanyAsset]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=33");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=33");

            // 02三大財報-資產負債表A檔
            mStkBaseDatabase.execSQL("DELETE FROM [StkCompanyBalanceSheet]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=34");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=34");
            // 03三大財報-損益表A檔
            mStkBaseDatabase.execSQL("DELETE FROM [StkCompanyIncomeStatement]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=35");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=35");
            // 04三大財報-現金流量表A檔
            mStkBaseDatabase.execSQL("DELETE FROM [StkCompanyCashFlow]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=36");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=36");
            // 05三大財報-財務比率A檔
            mStkBaseDatabase.execSQL("DELETE FROM [StkCompanyFinanceRate]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=37");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=37");

            mStkBaseDatabase.setTransactionSuccessful();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } finally {
            mStkBaseDatabase.endTransaction();
            KernelLog.d("StkBaseKernel", " initialFinancialFile");
        }
    }

    /**
     * 初始化FiveForcesAnalysis 檔
     */
    public void initialFiveForcesAnalysisFile() {
        // Each table is cleared with its type code (49687 to 49691) in both info tables.
        mStkBaseDatabase.beginTransaction();
        try {
            // 01波特五力檔
            mStkBaseDatabase.execSQL("DELETE FROM [FiveForcesAnalysisI]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49687");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49687");
            // 02波特五力檔
            mStkBaseDatabase.execSQL("DELETE FROM [FiveForcesAnalysisII]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49688");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49688");
            // 03波特五力檔
            mStkBaseDatabase.execSQL("DELETE FROM [FiveForcesAnalysisIII]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49689");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49689");
            // 04波特五力檔
            mStkBaseDatabase.execSQL("DELETE FROM [FiveForcesAnalysisIV]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49690");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49690");
            // 05波特五力檔
            mStkBaseDatabase.execSQL("DELETE FROM [FiveForcesAnalysisV]");
            mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49691");
            mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49691");

            mStkBaseDatabase.setTransactionSuccessful();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } finally {
            mStkBaseDatabase.endTransaction();
            KernelLog.d("StkBaseKernel", " initialFiveForcesAnalysisFile");
        }
    }

    /**
     * 初始化Ranking檔
     */
    public void initialRankingFile() {
        mStkBaseDatabase.beginTransaction();
        try {
            // FileNum must equal the number of switch cases. A case at or above it never runs, and
            // an index with no case deletes nothing.
            final int FileNum = 11;
            int i = 0;
            // The loop runs cases 0 to 10 once each in order, and all of them share one
            // transaction.
            while (i < FileNum) {
                switch (i) {
                    case 0:
                        // 券資比檔
                        mStkBaseDatabase.execSQL("DELETE FROM [MarginTB] ");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49");
                        break;
                    case 1:
                        // 三大法人檔
                        mStkBaseDatabase.execSQL("DELETE FROM [LegalPersonTB] ");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=50");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=50");
                        break;
                    case 2:
                        // MonthlyIncomeTB
                        mStkBaseDatabase.execSQL("DELETE FROM [MonthlyIncomeTB] ");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=51");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=51");
                        break;
                    case 3:
                        // CountMonthlyIncomeTB
                        mStkBaseDatabase.execSQL("DELETE FROM [CountMonthlyIncomeTB] ");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=52");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=52");
                        break;
                    case 4:
                        // SeasonIncomeTB
                        mStkBaseDatabase.execSQL("DELETE FROM [SeasonIncomeTB] ");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=53");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=53");
                        break;
                    case 5:
                        // 主力分點檔
                        mStkBaseDatabase.execSQL("DELETE FROM [MainPowerTB] ");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=54");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=54");
                        break;
                    case 6:
                        // 合計進出檔
                        mStkBaseDatabase.execSQL("DELETE FROM [TotalTB] ");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=55");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=55");
                        break;
                    case 7:
                        // 權值檔
                        mStkBaseDatabase.execSQL("DELETE FROM [DividendRightTB] ");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=56");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=56");
                        break;
                    case 8:
                        // 權證檔
                        mStkBaseDatabase.execSQL("DELETE FROM [WarrantTB] ");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=57");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=57");
                        break;
                    case 9:
                        // ProfitTB
                        mStkBaseDatabase.execSQL("DELETE FROM [ProfitTB] ");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=58");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=58");
                        break;
                    case 10:
                        // ForeignTB
                        mStkBaseDatabase.execSQL("DELETE FROM [ForeignTB] ");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=59");
                        mStkBaseDatabase.execSQL("DELETE FROM [StkDataInfo] WHERE Type=59");
                        break;
                }
                i++;
            }

            mStkBaseDatabase.setTransactionSuccessful();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } finally {
            mStkBaseDatabase.endTransaction();
            KernelLog.d("StkBaseKernel", " initialRankingFile");
        }
    }

    /**
     * 初始化Trend 檔
     */
    public void initialTrendFile() {
        // Only the data tables are cleared here. No StkBaseDataInfo or StkDataInfo rows are
        // removed.
        mStkBaseDatabase.beginTransaction();
        try {
            // 01個股資料A檔
            mStkBaseDatabase.execSQL("DELETE FROM [StockTB]");
            // 02趨向方向B檔
            mStkBaseDatabase.execSQL("DELETE FROM [TrendProfitTB]");
            // 03籌碼異動C檔
            mStkBaseDatabase.execSQL("DELETE FROM [ChipsTB]");
            // 04產業方向D檔
            mStkBaseDatabase.execSQL("DELETE FROM [IndustryTB]");
            // 05關鍵訊號與明星個股E檔
            mStkBaseDatabase.execSQL("DELETE FROM [MassTB]");
            // DataCodeTB
            mStkBaseDatabase.execSQL("DELETE FROM [DataCodeTB]");
            // DiffTB
            mStkBaseDatabase.execSQL("DELETE FROM [DiffTB]");
            // SynthesisTB
            mStkBaseDatabase.execSQL("DELETE FROM [SynthesisTB]");
            // IndustriesTB
            mStkBaseDatabase.execSQL("DELETE FROM [IndustriesTB]");
            // WisdomTB
            mStkBaseDatabase.execSQL("DELETE FROM [WisdomTB]");

            mStkBaseDatabase.setTransactionSuccessful();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } finally {
            mStkBaseDatabase.endTransaction();
            KernelLog.d("StkBaseKernel", " initialTrendFile");
        }
    }

    /**
     * Reads a reference date from the bundle and writes the enclosing week or month range back
     * into the same bundle. The range is stored as yyyymmdd ints under "StartDate" and "EndDate".
     */
    public void getDateOfAll(Bundle bundle) {
        // The key is read as "Typte". Any value other than 1 or 2 leaves both dates as 0.
        int Type = bundle.getInt("Typte");// 1=週, 2=月
        // A missing key reads as 0 from Bundle.getInt.
        int iYear = bundle.getInt("Year");
        int iMonth = bundle.getInt("Month");
        int iDay = bundle.getInt("Day");
        int StartDate = 0;
        int EndDate = 0;

        // The current time of day stays in the calendar but does not matter, because only date
        // fields are read back.
        Calendar mCal = Calendar.getInstance();// 取得現在日期時間
        mCal.set(Calendar.YEAR, iYear);
        // Calendar months are 0-based, so a bundle month of 1 to 12 maps to 0 to 11. A lenient
        // calendar rolls a month of 0 back to December of the previous year, and an out-of-range
        // day rolls into the next month.
        mCal.set(Calendar.MONTH, iMonth - 1);
        mCal.set(Calendar.DAY_OF_MONTH, iDay);

        if (Type == 1) {
            // 如果是週，就抓出週的最大最小
            int min = mCal.getActualMinimum(Calendar.DAY_OF_WEEK);
            int max = mCal.getActualMaximum(Calendar.DAY_OF_WEEK);
            // Adding to DAY_OF_WEEK shifts by whole days. This moves back to Sunday and may cross
            // into the previous month or year.
            mCal.add(Calendar.DAY_OF_WEEK, min - (mCal.get(Calendar.DAY_OF_WEEK)));
            // The date is encoded as year*10000 + month*100 + day. For example, month 3 and day 7
            // of year Y give Y*10000 + 307.
            StartDate = mCal.get(Calendar.YEAR) * 10000 + (mCal.get(Calendar.MONTH) + 1) * 100 + mCal.get(Calendar.DAY_OF_MONTH);
            // This adds max - 1 = 6 days, going from Sunday to Saturday, possibly into the next
            // month.
            mCal.add(Calendar.DAY_OF_WEEK, max - 1);
            EndDate = mCal.get(Calendar.YEAR) * 10000 + (mCal.get(Calendar.MONTH) + 1) * 100 + mCal.get(Calendar.DAY_OF_MONTH);
            KernelLog.d("StkBaseKernel", " getDateOfAll min = " + min + " max = " + max);
        } else if (Type == 2) {
            // 如果是月，就抓出月的最大最小
            int min = mCal.getActualMinimum(Calendar.DAY_OF_MONTH);
            // max is the real length of the given month (28 to 31), taken before the move. The
            // move stays within the month, so max remains valid.
            int max = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            // This steps back to day 1 of the same month.
            mCal.add(Calendar.DAY_OF_MONTH, min - (mCal.get(Calendar.DAY_OF_MONTH)));
            StartDate = mCal.get(Calendar.YEAR) * 10000 + (mCal.get(Calendar.MONTH) + 1) * 100 + mCal.get(Calendar.DAY_OF_MONTH);
            // Adding max - 1 days lands on the last day. For a 30-day month, that is day 1 + 29 =
            // day 30.
            mCal.add(Calendar.DAY_OF_MONTH, max - 1);
            EndDate = mCal.get(Calendar.YEAR) * 10000 + (mCal.get(Calendar.MONTH) + 1) * 100 + mCal.get(Calendar.DAY_OF_MONTH);
        }

        bundle.putInt("StartDate", StartDate);
        bundle.putInt("EndDate", EndDate);
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so any Throwable is thrown as-is. A caller's
        // inferred T can let a checked exception escape without a throws clause.
        throw (T) thrown;
    }
}
