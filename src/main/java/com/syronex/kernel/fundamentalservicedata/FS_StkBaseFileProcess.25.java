package com.syronex.kernel.fundamentalservicedata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syronex.kernel.common.KernelLog;

/**
 * The helper is a non-static inner class, so each helper keeps a reference to the
 * FS_StkBaseFileProcess that built it and can only be made through such an instance.
 */
public class FS_StkBaseFileProcess {
	
	/**
	 * SQLite helper that creates the stock base tables when the database is first made.
	 */
	class StkBaseDatabaseHelper extends SQLiteOpenHelper {
        /**
         * Passes null as the cursor factory, so SQLiteOpenHelper uses its default cursors.
         * SQLiteOpenHelper rejects a version below 1. A null name gives an in-memory database that
         * is lost when it is closed.
         */
        public StkBaseDatabaseHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		/**
		 * SQLiteOpenHelper calls this only when the file has no schema version yet, and runs it
		 * inside one transaction. If any statement below throws, every table made so far is rolled
		 * back and the version stays unset, so the next open runs onCreate again from the start.
		 * No statement uses IF NOT EXISTS, so this sequence cannot be rerun on a database that
		 * already holds these tables.
		 */
		@Override
        public void onCreate(SQLiteDatabase db) {
			KernelLog.d("StkBaseKernel","create tables");            
            
			// KeyID is the primary key, so each KeyID holds at most one row. No NOT NULL column in
			// this method has a DEFAULT, so an insert that leaves one out fails with a constraint
			// error.
			db.execSQL("CREATE TABLE [BrokerData] ("
					+ " [KeyID] [INTEGER] PRIMARY KEY ASC, "
					+ " [DBVersion] [INTEGER] NOT NULL,"
					+ " [StaticCode] [INTEGER] NOT NULL,"
					+ " [Status] [INTEGER] NOT NULL)");

			// BrokerID is a TEXT key compared as text, so '01' and '1' are two different brokers.
			db.execSQL("CREATE TABLE [BrokerNameTable] ("
					+ " [BrokerID] [TEXT] PRIMARY KEY ASC, "
					+ " [BrokerName] [TEXT] NOT NULL)");

			// Only InternalID is unique here; the same BrokerID may appear on several rows.
			db.execSQL("CREATE TABLE [BrokerTable] ("
					+ " [InternalID] [INTEGER] PRIMARY KEY ASC, "
					+ " [FullID] [TEXT] NOT NULL, "
					+ " [BrokerID] [TEXT] NOT NULL, "
					+ " [BranchID] [TEXT] NOT NULL, "
					+ " [BrokerName] [TEXT] NOT NULL, "
					+ " [BrokerType] [INTEGER] NOT NULL"
					+ ")");			
			
			// [SHORT], [LONG] and [BYTE] are not SQLite types; the brackets only quote the names.
			// None of them contains INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB, so such
			// columns get NUMERIC affinity and no width limit. For example, 70000 written to
			// FundRate is stored as 70000, and the text '25' is stored as the integer 25.
			db.execSQL("CREATE TABLE [StkBaseStock]"
					+ " ( [InternalID] [INTEGER] PRIMARY KEY ASC,"
					+ " [Date] [INTEGER] NOT NULL, "
					+ " [Datacode] [INTEGER] NOT NULL, "
					+ " [Capital] [INTEGER] NOT NULL, "
					+ " [FundRate] [SHORT] NOT NULL, "
					+ " [FundChange] [SHORT] NOT NULL, "
					+ " [ForeignRate] [SHORT] NOT NULL, "
					+ " [ForeignChange] [SHORT] NOT NULL, "
					+ " [DirectorRate] [SHORT] NOT NULL, "
					+ " [DirectorChange] [SHORT] NOT NULL)");

			// There is one finance row per InternalID, so a newer Date for the same stock has to
			// replace the row rather than add one.
			db.execSQL("CREATE TABLE [StkBaseFinance]"
					+ " ( [InternalID] [INTEGER] PRIMARY KEY ,"
					+ " [Date] [INTEGER] NOT NULL, "
					+ " [Datacode] [INTEGER] NOT NULL, "
					+ " [AfterTaxRate] [LONG] NOT NULL, "
					+ " [TradeRate] [LONG] NOT NULL, "
					+ " [IndebtedRate] [INTEGER] NOT NULL, "
					+ " [AvgCollectPayDay] [LONG] NOT NULL, "
					+ " [AvgSellDay] [LONG] NOT NULL)");			

			// This table has no key or UNIQUE. Inserting the same holder list twice keeps both
			// copies, so a reload has to delete the stock's old rows first or the rows double.
			db.execSQL("CREATE TABLE [StkBaseHolder] ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [DataType] [SHORT] NOT NULL, "
					+ " [HolderName] [TEXT] NOT NULL, "
					+ " [HoldRate] [INTEGER] NOT NULL)");

			// There is one row per InternalID, and all other columns are NOT NULL. A writer that
			// lacks a value for any field still has to supply one.
			db.execSQL("CREATE TABLE [StkBaseDividend]"
					+ " ( [InternalID] [INTEGER] PRIMARY KEY ,"
					+ " [Date] [INTEGER] NOT NULL, "
					+ " [Datacode] [INTEGER] NOT NULL,"					
					+ " [UsedField] [SHORT] NOT NULL , "
					+ " [MTDate] [INTEGER] NOT NULL, "
					+ " [ExDate] [INTEGER] NOT NULL, "
					+ " [ExDivDate] [INTEGER] NOT NULL, "
					+ " [ExDate1] [INTEGER] NOT NULL, "
					+ " [LastREQ] [INTEGER] NOT NULL, "
					+ " [NoRegD] [INTEGER] NOT NULL, "
					+ " [ELongD] [INTEGER] NOT NULL, "
					+ " [ShortD] [INTEGER] NOT NULL, "
					+ " [LongD] [INTEGER] NOT NULL, "
					+ " [EDList] [INTEGER] NOT NULL, "
					+ " [ShortD12] [INTEGER] NOT NULL, "
					+ " [PcTern] [INTEGER] NOT NULL, "
					+ " [PcTCPL] [INTEGER] NOT NULL, "
					+ " [Div] [INTEGER] NOT NULL, "
					+ " [Cash] [INTEGER] NOT NULL, "
					+ " [BuyPrice] [INTEGER] NOT NULL, "
					+ " [PCTCash] [INTEGER] NOT NULL, "
					+ " [STKAMT] [INTEGER] NOT NULL)");			

			// InternalID has no NOT NULL. SQLite treats NULLs as distinct under UNIQUE, so rows
			// with a NULL InternalID never clash, even when the Year is the same. Rows with a real
			// InternalID allow one row per Year.
			db.execSQL("CREATE TABLE [StkBaseEPS] ("
					+ " [InternalID] [INTEGER] ,"
					+ " [Year] [SHORT] NOT NULL, "
					+ " [EPS] [INTEGER] NOT NULL, "
					+ " [CashDividend] [SHORT] NOT NULL, "
					+ " [Profit] [SHORT] NOT NULL, "
					+ " [AddPaidIn] [SHORT] NOT NULL, "
					+ " UNIQUE (InternalID, Year))");

			// There is one row per (InternalID, DataType, Date). A second insert for the same day
			// and type fails unless the caller picks a conflict policy.
			db.execSQL("CREATE TABLE [StkBaseMargin]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [DataType] [SHORT] NOT NULL, "
					+ " [Date] [INTEGER] NOT NULL, "
					+ " [MarginRemain] [INTEGER] NOT NULL, "
					+ " [ShortRemain] [INTEGER] NOT NULL, "
					+ " [CounterBalance] [INTEGER] NOT NULL, "
					+ " [Limits] [INTEGER] NOT NULL, "
					+ " UNIQUE (InternalID, DataType, Date)"
					+ ")");

			// The key is the same as in StkBaseMargin, one row per (InternalID, DataType, Date).
			db.execSQL("CREATE TABLE [StkBaseLegalPerson]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"				
					+ " [DataType] [SHORT] NOT NULL, "
					+ " [Date] [INTEGER] NOT NULL, "
					+ " [ForeignVol] [INTEGER] NOT NULL, "
					+ " [ForeignRate] [INTEGER] NOT NULL, "
					+ " [ForeignBuySell] [INTEGER] NOT NULL, "
					+ " [SelfBuySell] [INTEGER] NOT NULL, "
					+ " [TrustBuySell] [INTEGER] NOT NULL, "
					+ " [ThreeCorpBuySell] [INTEGER] NOT NULL, "
					+ " UNIQUE (InternalID, DataType, Date))");

			// Keyed by (InternalID, Year, Month), so a restated month can only change the row
			// through an update or a replace.
			db.execSQL("CREATE TABLE [StkBaseMonthlyIncome]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [Year] [SHORT] NOT NULL, "
					+ " [Month] [SHORT] NOT NULL, "
					+ " [Income] [INTEGER] NOT NULL, "
					+ " [IncomeGrowRate] [INTEGER] NOT NULL, "
					+ " [LastIncomeGrowRate] [INTEGER] NOT NULL, "
					+ " [QEBT] [INTEGER] NOT NULL, "
					+ " UNIQUE (InternalID, Year, Month)"
					+ ")");

			// Has the same key as StkBaseMonthlyIncome, so both tables hold at most one row per
			// stock and month and can be joined on those three columns.
			db.execSQL("CREATE TABLE [StkBaseCountMonthlyIncome]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [Year] [SHORT] NOT NULL, "
					+ " [Month] [SHORT] NOT NULL, "
					+ " [YearIncome] [INTEGER] NOT NULL, "
					+ " [EBT] [INTEGER] NOT NULL, "
					+ " [LastIncomeGrowRate] [INTEGER] NOT NULL, "
					+ " [YearCompleteRate] [INTEGER] NOT NULL, "
					+ " [LastEBTGrowRate] [INTEGER] NOT NULL, "
					+ " UNIQUE (InternalID, Year, Month)"
					+ ")");

			// [double] contains DOUB, so QTRGrowRate has REAL affinity. An integer 3 written here
			// is read back as 3.0, unlike in the INTEGER columns beside it.
			db.execSQL("CREATE TABLE [StkBaseSeasonIncome]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [Year] [SHORT] NOT NULL, "
					+ " [Season] [SHORT] NOT NULL, "
					+ " [QTRGrowRate] [double] NOT NULL, "
					+ " [QTREPS] [INTEGER] NOT NULL, "
					+ " [StockPrice] [INTEGER] NOT NULL, "
					+ " [TR307] [INTEGER] NOT NULL, "
					+ " [YearCompleteRate] [INTEGER] NOT NULL, "
					+ " [YearEPS] [INTEGER] NOT NULL, "
					+ " [PriceTR307] [INTEGER] NOT NULL, "
					+ " UNIQUE (InternalID, Year, Season)"
					+ ")");

			// Keyed like the monthly income tables above. The [LONG] columns get NUMERIC affinity.
			db.execSQL("CREATE TABLE [StkBaseMonthlyCoIncome]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [Year] [SHORT] NOT NULL, "
					+ " [Month] [SHORT] NOT NULL, "
					+ " [Income] [LONG] NOT NULL, "
					+ " [IncomeGrowRate] [LONG] NOT NULL, "
					+ " [LastIncomeGrowRate] [LONG] NOT NULL, "
					+ " UNIQUE (InternalID, Year, Month)"
					+ ")");

			db.execSQL("CREATE TABLE [StkBaseCountMonthlyCoIncome]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [Year] [SHORT] NOT NULL, "
					+ " [Month] [SHORT] NOT NULL, "
					+ " [YearIncome] [LONG] NOT NULL, "
					+ " [LastIncomeGrowRate] [LONG] NOT NULL, "
					+ " [StockPrice] [LONG] NOT NULL, "
					+ " UNIQUE (InternalID, Year, Month)"
					+ ")");			
			
			// BuySell is part of the key, so one stock and broker can hold one row for each
			// BuySell value.
			db.execSQL("CREATE TABLE [StkBaseBrokerInout]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [BrokerId] [SHORT] NOT NULL, "
					+ " [DifVol] [INTEGER] NOT NULL, "
					+ " [BuySell] [SHORT] NOT NULL, "					
					+ " UNIQUE (InternalID, BrokerId, BuySell)"
					+ ")");

			// The key is (InternalID, StockId), so the same StockId may appear under several
			// InternalID values.
			db.execSQL("CREATE TABLE [StkBaseAnalysis]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [StockId] [SHORT] NOT NULL, "
					+ " [Categorye] [SHORT] NOT NULL, "
					+ " [Rate] [SHORT] NOT NULL, "
					+ " [Fulfill] [INTEGER] NOT NULL,"
					+ "\t [ExpDate] [INTEGER] NOT NULL, "
					+ " [ClosePrice] [INTEGER] NOT NULL, "
					+ " [Call] [LONG] NOT NULL, "
					+ " [Delta] [SHORT] NOT NULL, "
					+ " [Avolt] [SHORT] NOT NULL, "
					+ " [Aivolt] [LONG] NOT NULL, "
					+ " UNIQUE (InternalID, StockId)"
					+ ")");
			
			// There is one row per (InternalID, ExpDate).
			db.execSQL("CREATE TABLE [StkBaseStockChart]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [ExpDate] [INTEGER] NOT NULL ,"										
					+ " [Fulfill] [INTEGER] NOT NULL, "
					+ " [LimitMark] [SHORT] NOT NULL, "
					+ " [SetPrice] [INTEGER] NOT NULL, "
					+ " [LimitPrice] [INTEGER] NOT NULL, "
					+ " UNIQUE (InternalID, ExpDate)"
					+ ")");

			// The row holds only the pair itself. A repeat of the same pair is rejected, so
			// repeated inserts succeed only under a conflict policy that ignores or replaces.
			db.execSQL("CREATE TABLE [StkBaseStockChartSub]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [StockId] [INTEGER] NOT NULL, "					
					+ " UNIQUE (InternalID, StockId)"
					+ ")");
			
			// InternalID is followed by ASC rather than NOT NULL, so it accepts NULL. Because
			// NULLs are distinct under UNIQUE, rows with a NULL InternalID are never rejected as
			// duplicates. The same holds for the other StkCompany tables below.
			db.execSQL("CREATE TABLE [StkCompanyAsset]"
					+ " ("+
					" [InternalID] [INTEGER] ASC,"+
					" [DataYear] [SHORT] NOT NULL, " +
					" [DataMonth] [SHORT] NOT NULL ,"+					
					" [Cash] [INTEGER] NOT NULL, " +
					" [CashPercent] [INTEGER] NOT NULL ,"+
					" [ShortTermInvest] [INTEGER] NOT NULL, " +
					" [ShortTermInvestPercent] [INTEGER] NOT NULL ,"+
					" [RecvAccAndNote] [INTEGER] NOT NULL, " +
					" [RecvANPercent] [INTEGER] NOT NULL ,"+
					" [GoodKeptInStock] [INTEGER] NOT NULL, " +
					" [GoodPercent] [INTEGER] NOT NULL ,"+
					" [FluidAsset] [INTEGER] NOT NULL, " +
					" [FluidAssetPercent] [INTEGER] NOT NULL ,"+
					" [LongTermInvest] [INTEGER] NOT NULL, " +
					" [LongTermInvestPercent] [INTEGER] NOT NULL ,"+
					" [FixedAsset] [INTEGER] NOT NULL, " +
					" [FixedAssetPercent] [INTEGER] NOT NULL ,"+
					" [AssetAmount] [INTEGER] NOT NULL, " +
					" [AssetAmountPercent] [INTEGER] NOT NULL ,"+
					" UNIQUE (InternalID, DataYear, DataMonth)" +
					")");
			
			// InternalID is nullable here, as in StkCompanyAsset. The key is (InternalID,
			// DataYear, DataMonth).
			db.execSQL("CREATE TABLE [StkCompanyBalanceSheet]"
					+ " ("+
					" [InternalID] [INTEGER] ASC,"+
					" [DataYear] [SHORT] NOT NULL, " +
					" [DataMonth] [SHORT] NOT NULL ,"+					
					" [ShortBorrow] [INTEGER] NOT NULL, " +
					" [ShortBorrowPercent] [INTEGER] NOT NULL ,"+
					" [PayAccAndNote] [INTEGER] NOT NULL, " +
					" [PayANPercent] [INTEGER] NOT NULL ,"+
					" [FluidDebt] [INTEGER] NOT NULL, " +
					" [FluidDebtPercent] [INTEGER] NOT NULL ,"+
					" [LongBorrow] [INTEGER] NOT NULL, " +
					" [LongBorrowPercent] [INTEGER] NOT NULL ,"+
					" [BorrowAmount] [INTEGER] NOT NULL, " +
					" [BorrowAmountPercent] [INTEGER] NOT NULL ,"+
					" [AccAndProfit] [LONG] NOT NULL, " +
					" [AccAndProfitPercent] [LONG] NOT NULL ,"+
					" [RightsAmount] [LONG] NOT NULL, " +
					" [RightsAmountPercent] [LONG] NOT NULL ,"+
					" [BorrowAndRights] [INTEGER] NOT NULL, " +
					" [BorrowAndRightsPercent] [INTEGER] NOT NULL ,"+
					" [Sum] [INTEGER] NOT NULL, " +
					" [SumPercent] [INTEGER] NOT NULL ,"+
					" UNIQUE (InternalID, DataYear, DataMonth)" +
					")");
			
			// InternalID is nullable here, as in StkCompanyAsset. This table has one row per
			// stock, DataYear and DataMonth.
			db.execSQL("CREATE TABLE [StkCompanyIncomeStatement]"
					+ " ("+
					" [InternalID] [INTEGER] ASC,"+
					" [DataYear] [SHORT] NOT NULL, " +
					" [DataMonth] [SHORT] NOT NULL ,"+					
					" [IncomeValue] [LONG] NOT NULL, " +
					" [IncomeValuePercent] [LONG] NOT NULL ,"+
					" [T3200] [LONG] NOT NULL, " +
					" [RT3200] [LONG] NOT NULL ,"+
					" [EPS] [LONG] NOT NULL, " +
					" [T3295] [LONG] NOT NULL, " +
					" [RT3295] [LONG] NOT NULL ,"+
					" [BusinessProfit] [LONG] NOT NULL, " +
					" [BusinessProfitPercent] [LONG] NOT NULL ,"+
					" [InvestProfit] [LONG] NOT NULL, " +
					" [InvestProfitPercent] [LONG] NOT NULL ,"+
					" [S2] [LONG] NOT NULL, " +
					" [RS2] [LONG] NOT NULL ,"+
					" [ActionProfit] [LONG] NOT NULL, " +
					" [ActionProfitPercent] [LONG] NOT NULL ,"+
					" [T3950] [LONG] NOT NULL, " +
					" [RT3950] [LONG] NOT NULL ,"+
					" [T3300] [LONG] NOT NULL, " +
					" [RT3300] [LONG] NOT NULL ,"+
					" [T3410] [LONG] NOT NULL, " +
					" [RT3410] [LONG] NOT NULL ,"+
					" [T3510] [LONG] NOT NULL, " +
					" [RT3510] [LONG] NOT NULL ,"+
					" [T3900] [LONG] NOT NULL, " +
					" [RT3900] [LONG] NOT NULL ,"+
					" [T3910] [LONG] NOT NULL, " +
					" [RT3910] [LONG] NOT NULL ,"+
					" UNIQUE (InternalID, DataYear, DataMonth)" +
					")");
			
			// This table is keyed like the other StkCompany tables, and InternalID is nullable.
			// Cash and CashPercent use INTEGER while most columns use [LONG] (NUMERIC affinity).
			db.execSQL("CREATE TABLE [StkCompanyCashFlow]"
					+ " ("+
					" [InternalID] [INTEGER] ASC,"+
					" [DataYear] [SHORT] NOT NULL, " +
					" [DataMonth] [SHORT] NOT NULL ,"+					
					" [AfterTaxProfit] [LONG] NOT NULL, " +
					" [AfterTaxProfitPercent] [LONG] NOT NULL ,"+
					" [Depreciation] [LONG] NOT NULL, " +
					" [DepreciationPercent] [LONG] NOT NULL ,"+
					" [T7273] [LONG] NOT NULL, " +
					" [RT7273] [LONG] NOT NULL ,"+
					" [T7283] [LONG] NOT NULL, " +
					" [RT7283] [LONG] NOT NULL ,"+
					" [T7277] [LONG] NOT NULL, " +
					" [RT7277] [LONG] NOT NULL ,"+
					" [BusinessCashFlow] [LONG] NOT NULL, " +
					" [BusinessCashFlowPercent] [LONG] NOT NULL ,"+
					" [InvestCashFlow] [LONG] NOT NULL, " +
					" [InvestCashFlowPercent] [LONG] NOT NULL ,"+
					" [WealthCashFlow] [LONG] NOT NULL, " +
					" [WealthCashFlowPercent] [LONG] NOT NULL ,"+
					" [CurPeriodCashFlow] [LONG] NOT NULL, " +
					" [CurPeriodCashFlowPercent] [LONG] NOT NULL ,"+
					" [T7910] [INTEGER] NOT NULL, " +
					" [RT7910] [INTEGER] NOT NULL ,"+
					" [Cash] [INTEGER] NOT NULL, " +
					" [CashPercent] [INTEGER] NOT NULL ,"+
					" [S2] [LONG] NOT NULL, " +
					" [RS2] [LONG] NOT NULL ,"+
					" [T7216] [LONG] NOT NULL, " +
					" [RT7216] [LONG] NOT NULL ,"+
					" [T7220] [LONG] NOT NULL, " +
					" [RT7220] [LONG] NOT NULL ,"+
					" [T7230] [LONG] NOT NULL, " +
					" [RT7230] [LONG] NOT NULL ,"+
					" [T7316] [LONG] NOT NULL, " +
					" [RT7316] [LONG] NOT NULL ,"+
					" [T7335] [LONG] NOT NULL, " +
					" [RT7335] [LONG] NOT NULL ,"+
					" [T7336] [LONG] NOT NULL, " +
					" [RT7336] [LONG] NOT NULL ,"+
					" [T7323] [LONG] NOT NULL, " +
					" [RT7323] [LONG] NOT NULL ,"+
					" [T7324] [LONG] NOT NULL, " +
					" [RT7324] [LONG] NOT NULL ,"+
					" [T7445] [LONG] NOT NULL, " +
					" [RT7445] [LONG] NOT NULL ,"+
					" [T7611] [LONG] NOT NULL, " +
					" [RT7611] [LONG] NOT NULL ,"+
					" [T7612] [LONG] NOT NULL, " +
					" [RT7612] [LONG] NOT NULL ,"+
					" [S4] [LONG] NOT NULL, " +
					" [RS4] [LONG] NOT NULL ,"+
					" UNIQUE (InternalID, DataYear, DataMonth)" +
					")");
			
			// This table is keyed like the other StkCompany tables, and InternalID is nullable.
			db.execSQL("CREATE TABLE [StkCompanyFinanceRate]"
					+ " ("+
					" [InternalID] [INTEGER] ASC,"+
					" [DataYear] [SHORT] NOT NULL, " +
					" [DataMonth] [SHORT] NOT NULL ,"+					
					" [R105] [LONG] NOT NULL, " +
					" [R106] [LONG] NOT NULL ,"+
					" [R108] [LONG] NOT NULL, " +
					" [R401] [LONG] NOT NULL ,"+
					" [R112] [LONG] NOT NULL, " +
					" [R501] [LONG] NOT NULL ,"+
					" [R502] [LONG] NOT NULL, " +
					" [R505] [LONG] NOT NULL ,"+
					" [R607] [LONG] NOT NULL, " +
					" [R512] [LONG] NOT NULL ,"+
					" UNIQUE (InternalID, DataYear, DataMonth)" +
					")");
			
			// Rank and InternalID are both in the key, so one stock can appear at several ranks
			// within one sort, and one rank can list several stocks. OFFSET is an SQL keyword;
			// quoting the Offset column in queries the same way keeps it from being read as the
			// keyword.
			db.execSQL("CREATE TABLE [MarginTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL ,"
					+ "[SortOrder]  [INTEGER] NOT NULL,"
					+ "[MarketID]   [INTEGER] NOT NULL,"
					+ "[CategoryID] [INTEGER] NOT NULL,"
					+ "[Rank]       [INTEGER] NOT NULL,"
					+ "[InternalID] [INTEGER] NOT NULL,"
					+ "[CDiff]      [INTEGER] NOT NULL,"
					+ "[CDiffRate]  [INTEGER] NOT NULL,"
					+ "[SDiff]      [INTEGER] NOT NULL,"
					+ "[SDiffRate]  [INTEGER] NOT NULL,"
					+ "[Cout]       [INTEGER] NOT NULL,"
					+ "[Sout]       [INTEGER] NOT NULL,"
					+ "[Offset]     [INTEGER] NOT NULL,"
					+ "[CSRate]     [INTEGER] NOT NULL,"
					+ "[Limits]     [INTEGER] NOT NULL,"
					+ "[Cmark]      [INTEGER] NOT NULL,"
					+ "[Smark]      [INTEGER] NOT NULL,"
					+ "[Wmark]      [INTEGER] NOT NULL,"
					+ "[Pmark]      [INTEGER] NOT NULL,"
					+ "[Kmark]      [INTEGER] NOT NULL,"
					+ "[Vmark]      [INTEGER] NOT NULL,"
					+ "[Dratio]     [INTEGER] NOT NULL,"
					+ "UNIQUE (SortCol,SortOrder,MarketID,CategoryID,Rank,InternalID)"
					+ ")");
			
			// Uses the same six-column key as MarginTB.
			db.execSQL("CREATE TABLE [LegalPersonTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL,"
					+ "[SortOrder]  [INTEGER] NOT NULL,"
					+ "[MarketID]   [INTEGER] NOT NULL,"
					+ "[CategoryID] [INTEGER] NOT NULL,"
					+ "[Rank]       [INTEGER] NOT NULL,"		
					+ "[InternalID] [INTEGER] NOT NULL,"
					+ "[FDiff]      [INTEGER] NOT NULL,"
					+ "[SDiff]      [INTEGER] NOT NULL,"
					+ "[IDiff]      [INTEGER] NOT NULL,"
					+ "[TotalDiff]  [INTEGER] NOT NULL,"
					+ "[FrgnIndVol] [INTEGER] NOT NULL,"
					+ "[FrgnRatio]  [INTEGER] NOT NULL,"
					+ "UNIQUE (SortCol,SortOrder,MarketID,CategoryID,Rank,InternalID)"
					+ ")");
			
			// Uses the same six-column key as MarginTB. The tabs inside the strings are plain
			// whitespace to SQLite.
			db.execSQL("CREATE TABLE [MonthlyIncomeTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL, "
					+ "[SortOrder]\t\t\t\t[INTEGER] NOT NULL, "
					+ "[MarketID]\t\t\t\t\t[INTEGER] NOT NULL, "
					+ "[CategoryID]\t\t\t\t[INTEGER] NOT NULL, "
					+ "[Rank]\t\t\t\t\t\t[INTEGER] NOT NULL, "
					+ "[InternalID]\t\t\t\t[INTEGER] NOT NULL, "
					+ "[Year]\t\t\t\t\t\t[INTEGER] NOT NULL, "
					+ "[Month]\t\t\t\t\t[INTEGER] NOT NULL, "
					+ "[Income]\t\t\t\t\t[INTEGER] NOT NULL, "
					+ "[IncomeGrowRate]\t\t\t[INTEGER] NOT NULL, "
					+ "[LastIncomeGrowRate]\t\t[INTEGER] NOT NULL, "
					+ "UNIQUE (SortCol, SortOrder, MarketID, CategoryID, Rank, InternalID)"
					+ ")");
			
			// Uses the same six-column key as MarginTB.
			db.execSQL("CREATE TABLE [CountMonthlyIncomeTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL,"
					+ "[SortOrder]\t\t\t[INTEGER] NOT NULL, "
					+ "[MarketID]\t\t\t\t[INTEGER] NOT NULL, "
					+ "[CategoryID]\t\t\t[INTEGER] NOT NULL, "
					+ "[Rank]\t\t\t\t\t[INTEGER] NOT NULL, "
					+ "[InternalID]\t\t\t[INTEGER] NOT NULL, "
					+ "[Year]\t\t\t\t\t[INTEGER] NOT NULL, "
					+ "[Month]\t\t\t\t[INTEGER] NOT NULL, "
					+ "[YearIncome]\t\t\t[INTEGER] NOT NULL, "
					+ "[LastIncomeGrowRate]\t[INTEGER] NOT NULL, "
					+ "[YearCompleteRate]\t\t[INTEGER] NOT NULL, "
					+ "UNIQUE (SortCol, SortOrder, MarketID,CategoryID,Rank,InternalID)"
					+ ")");
			
			// Uses the same six-column key as MarginTB. SeasonGrowRate is [double], so it has REAL
			// affinity.
			db.execSQL("CREATE TABLE [SeasonIncomeTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL,"
					+ "[SortOrder] \t\t  [INTEGER] NOT NULL,"
					+ "[MarketID] \t\t  [INTEGER] NOT NULL,"
					+ "[CategoryID]\t\t  [INTEGER] NOT NULL,"
					+ "[Rank]    \t\t\t  [INTEGER] NOT NULL,"
					+ "[InternalID]\t\t  [INTEGER] NOT NULL,"
					+ "[Year]  \t\t      [INTEGER] NOT NULL,"
					+ "[Season]    \t\t  [INTEGER] NOT NULL,"
					+ "[SeasonGrowRate]     [double] NOT NULL,"
					+ "[SeasonEPS]          [INTEGER] NOT NULL,"
					+ "[EPS]                [INTEGER] NOT NULL,"
					+ "UNIQUE (SortCol,SortOrder,MarketID,CategoryID,Rank,InternalID)"
					+ ")");
			
			// Uses the same six-column key as MarginTB.
			db.execSQL("CREATE TABLE [MainPowerTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL,"
					+ "[SortOrder]  [INTEGER] NOT NULL,"
					+ "[MarketID]   [INTEGER] NOT NULL,"
					+ "[CategoryID] [INTEGER] NOT NULL,"
					+ "[Rank]       [INTEGER] NOT NULL,"
					+ "[InternalID] [INTEGER] NOT NULL,"
					+ "[MainBuy]    [INTEGER] NOT NULL,"
					+ "[MainSell]   [INTEGER] NOT NULL,"
					+ "[BuySellDif] [INTEGER] NOT NULL,"
					+ "UNIQUE (SortCol,SortOrder,MarketID,CategoryID,Rank,InternalID)"
					+ ")");
			
			// Uses the same six-column key as MarginTB.
			db.execSQL("CREATE TABLE [DividendRightTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL,"
					+ "[SortOrder]  [INTEGER] NOT NULL,"
					+ "[MarketID]   [INTEGER] NOT NULL,"
					+ "[CategoryID] [INTEGER] NOT NULL,"
					+ "[Rank]       [INTEGER] NOT NULL,"
					+ "[InternalID] [INTEGER] NOT NULL,"
					+ "[ExDate]     [INTEGER] NOT NULL,"
					+ "[MTDate]     [INTEGER] NOT NULL,"
					+ "[ExDivDate]  [INTEGER] NOT NULL,"
					+ "[LastReq]    [INTEGER] NOT NULL,"
					+ "[NoReqD]     [INTEGER] NOT NULL,"
					+ "[ExDate1]    [INTEGER] NOT NULL,"
					+ "[PCTERN]     [INTEGER] NOT NULL,"
					+ "[PCTCPL]     [INTEGER] NOT NULL,"
					+ "[Div]        [INTEGER] NOT NULL,"
					+ "[BuyPrice]   [INTEGER] NOT NULL,"
					+ "[BuyRate]    [INTEGER] NOT NULL,"
					+ "[STKAMT]     [INTEGER] NOT NULL,"
					+ "UNIQUE (SortCol,SortOrder,MarketID,CategoryID,Rank,InternalID)"
					+ ")");
			
			// The key leaves out CategoryID, unlike the other ranking tables. Two rows that differ
			// only in CategoryID collide.
			db.execSQL("CREATE TABLE [WarrantTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL,"
					+ "[SortOrder]  [INTEGER] NOT NULL,"
					+ "[MarketID]   [INTEGER] NOT NULL,"
					+ "[CategoryID] [INTEGER] NOT NULL,"
					+ "[Rank]       [INTEGER] NOT NULL,"
					+ "[InternalID] [INTEGER] NOT NULL,"
					+ "[TargetStk]  [INTEGER] NOT NULL,"
					+ "[Rate]       [INTEGER] NOT NULL,"
					+ "[FulfillPrice] [INTEGER] NOT NULL,"
					+ "[ExpDate]    [INTEGER] NOT NULL,"
					+ "[ClosePrice] [INTEGER] NOT NULL,"
					+ "[Call]       [INTEGER] NOT NULL,"
					+ "[Delta]      [INTEGER] NOT NULL,"
					+ "[Avolt]      [INTEGER] NOT NULL,"
					+ "[Aivolt]     [INTEGER] NOT NULL,"
					+ "UNIQUE (SortCol,SortOrder,MarketID,Rank,InternalID)"
					+ ")");
			
			// Uses the same six-column key as MarginTB.
			db.execSQL("CREATE TABLE [ProfitTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL,"
					+ "[SortOrder] \t\t  [INTEGER] NOT NULL,"
					+ "[MarketID] \t\t  [INTEGER] NOT NULL,"
					+ "[CategoryID]\t\t  [INTEGER] NOT NULL,"
					+ "[Rank]    \t\t\t  [INTEGER] NOT NULL,"
					+ "[InternalID]\t\t  [INTEGER] NOT NULL,"
					+ "[Year]  \t\t      [INTEGER] NOT NULL,"
					+ "[Season]    \t\t  [INTEGER] NOT NULL,"
					+ "[Operating]          [INTEGER] NOT NULL,"
					+ "[Tax]                [INTEGER] NOT NULL,"
					+ "[Maori]              [INTEGER] NOT NULL,"
					+ "[StkHolder]          [INTEGER] NOT NULL,"
					+ "[StkPrice]           [INTEGER] NOT NULL,"
					+ "[Reward]             [INTEGER] NOT NULL,"
					+ "[BenifRate]          [INTEGER] NOT NULL,"
					+ "[RISK]               [INTEGER] NOT NULL,"
					+ "UNIQUE (SortCol,SortOrder,MarketID,CategoryID,Rank,InternalID)"
					+ ")");
			
			// UNIQUE (Market) keeps one summary row per market. Every column is NOT NULL, so each
			// write supplies the full row.
			db.execSQL("CREATE TABLE [TotalTB]"
					+ " ("
					+ "[Market] [INTEGER] NOT NULL,"					
					+ "[COut]                   [INTEGER] NOT NULL,"
					+ "[COutLeap]               [INTEGER] NOT NULL,"
					+ "[SOut]                   [INTEGER] NOT NULL,"
					+ "[SOutLeap]               [INTEGER] NOT NULL,"
					+ "[CTotalOut]              [INTEGER] NOT NULL,"
					+ "[CTotalOutLeap]          [INTEGER] NOT NULL,"
					+ "[STotalOut]              [INTEGER] NOT NULL,"
					+ "[STotalOutLeap]          [INTEGER] NOT NULL,"
					+ "[FrgnDiff]               [INTEGER] NOT NULL,"
					+ "[FrgnDiffLeap]           [INTEGER] NOT NULL,"
					+ "[FrgnTotal]              [INTEGER] NOT NULL,"
					+ "[FrgnTotalLeap]          [INTEGER] NOT NULL,"
					+ "[FrgnInvestDiff]         [INTEGER] NOT NULL,"
					+ "[FrgnInvestDiffLeap]     [INTEGER] NOT NULL,"
					+ "[FrgnInvestTotal]        [INTEGER] NOT NULL,"
					+ "[FrgnInvestTotalLeap]    [INTEGER] NOT NULL,"
					+ "[FrgnRsdtDiff]           [INTEGER] NOT NULL,"
					+ "[FrgnRsdtDiffLeap]       [INTEGER] NOT NULL,"
					+ "[FrgnRsdtTotal]          [INTEGER] NOT NULL,"
					+ "[FrgnRsdtTotalLeap]      [INTEGER] NOT NULL,"
					+ "[LDiff]                  [INTEGER] NOT NULL,"
					+ "[LDiffLeap]              [INTEGER] NOT NULL,"
					+ "[LDiffTotal]             [INTEGER] NOT NULL,"
					+ "[LDiffTotalLeap]         [INTEGER] NOT NULL,"
					+ "[SDiff]                  [INTEGER] NOT NULL,"
					+ "[SDiffLeap]              [INTEGER] NOT NULL,"
					+ "[SDiffTotal]             [INTEGER] NOT NULL,"
					+ "[SDiffTotalLeap]         [INTEGER] NOT NULL,"
					+ "[CSDate]             [INTEGER] NOT NULL,"
					+ "[FSIDate]         [INTEGER] NOT NULL,"
					+ "[SDiffDA]             [INTEGER] NOT NULL,"
					+ "[SDiffDH]         [INTEGER] NOT NULL,"
					+ "UNIQUE (Market)"
					+ ")");
			
			// DataType is followed by ASC instead of NOT NULL, so it can be NULL. Rows with a NULL
			// DataType never collide under the UNIQUE.
			db.execSQL("CREATE TABLE [StkBaseDataInfo]"
					+ " ("
					+ "[InternalID] [INTEGER] NOT NULL,"
					+ " [DataType] [SHORT] ASC, "
					+ " [Condition] [INTEGER] NOT NULL, "
					+ " [Date] [INTEGER] NOT NULL, "
					+ " [DataCode] [INTEGER] NOT NULL, "
					+ " UNIQUE (InternalID, DataType, Condition)"
					+ ")");
			
			// There is one row per (InternalId, DataCode). SQLite column names are
			// case-insensitive, so InternalId here and InternalID elsewhere are matched the same
			// way in queries.
			db.execSQL("CREATE TABLE [StockTB]"
					+ " ("
					+ "[InternalId]        [INTEGER] NOT NULL,"
					+ "[DataCode]          [INTEGER] NOT NULL,"
					+ "[MonthRank]         [INTEGER] NOT NULL,"
					+ "[MonthCnt]          [INTEGER] NOT NULL,"
					+ "[GrossRank]         [INTEGER] NOT NULL,"
					+ "[GrossCnt]          [INTEGER] NOT NULL,"
					+ "[NetRank]           [INTEGER] NOT NULL,"
					+ "[NetCnt]            [INTEGER] NOT NULL,"   					
					+ "[ForeignRank]       [INTEGER] NOT NULL,"
					+ "[ForeignCnt]        [INTEGER] NOT NULL,"
					+ "[TrustRank]         [INTEGER] NOT NULL,"
					+ "[TrustCnt]          [INTEGER] NOT NULL," 
					+ "[SelfRank]          [INTEGER] NOT NULL,"
					+ "[SelfCnt]           [INTEGER] NOT NULL,"
					+ "[LongRank]          [INTEGER] NOT NULL,"
					+ "[LongCnt]           [INTEGER] NOT NULL,"
					+ "[ShortRank]         [INTEGER] NOT NULL,"
					+ "[ShortCnt]          [INTEGER] NOT NULL,"				   	
					+ "UNIQUE (InternalId,DataCode)"
					+ ")");
			
			// There is one row per (InternalId, DataCode).
			db.execSQL("CREATE TABLE [DiffTB]"
					+ " ("
					+ "[InternalId]        [INTEGER] NOT NULL,"
					+ "[DataCode]          [INTEGER] NOT NULL,"
					+ "[MonthRank]         [INTEGER] NOT NULL,"
					+ "[MonthData]         [INTEGER] NOT NULL,"
					+ "[MonthDiff]         [INTEGER] NOT NULL,"
					+ "[GrossRank]         [INTEGER] NOT NULL,"
					+ "[GrossData]         [INTEGER] NOT NULL,"
					+ "[GrossDiff]         [INTEGER] NOT NULL,"
					+ "[NetRank]           [INTEGER] NOT NULL,"
					+ "[NetData]           [INTEGER] NOT NULL,"
					+ "[NetDiff]           [INTEGER] NOT NULL,"	
					+ "[ProfitRank]        [INTEGER] NOT NULL,"
					+ "[ProfitData]        [INTEGER] NOT NULL,"
					+ "[ProfitDiff]        [INTEGER] NOT NULL,"				
					+ "[ForeignRank]       [INTEGER] NOT NULL,"
					+ "[ForeignCnt]        [INTEGER] NOT NULL,"
					+ "[TrustRank]         [INTEGER] NOT NULL,"
					+ "[TrustCnt]          [INTEGER] NOT NULL," 
					+ "[SelfRank]          [INTEGER] NOT NULL,"
					+ "[SelfCnt]           [INTEGER] NOT NULL,"
					+ "[MainRank]          [INTEGER] NOT NULL,"
					+ "[MainCnt]           [INTEGER] NOT NULL,"			   	
					+ "UNIQUE (InternalId,DataCode)"
					+ ")");

			// There is one row per (InternalId, DataCode). The three Up and three Down slots are
			// fixed columns, not rows.
			db.execSQL("CREATE TABLE [SynthesisTB]"
					+ " ("
					+ "[InternalId]        [INTEGER] NOT NULL,"
					+ "[DataCode]          [INTEGER] NOT NULL,"
					+ "[Up1Type]           [INTEGER] NOT NULL,"
					+ "[Up1Rank]           [INTEGER] NOT NULL,"
					+ "[Up1Data]           [INTEGER] NOT NULL,"
					+ "[Up2Type]           [INTEGER] NOT NULL,"				
					+ "[Up2Rank]           [INTEGER] NOT NULL,"
					+ "[Up2Data]           [INTEGER] NOT NULL,"
					+ "[Up3Type]           [INTEGER] NOT NULL,"
					+ "[Up3Rank]           [INTEGER] NOT NULL,"
					+ "[Up3Data]           [INTEGER] NOT NULL,"
					+ "[Down1Type]         [INTEGER] NOT NULL,"				
					+ "[Down1Rank]         [INTEGER] NOT NULL,"
					+ "[Down1Data]         [INTEGER] NOT NULL,"
					+ "[Down2Type]         [INTEGER] NOT NULL,"
					+ "[Down2Rank]         [INTEGER] NOT NULL,"
					+ "[Down2Data]         [INTEGER] NOT NULL,"
					+ "[Down3Type]         [INTEGER] NOT NULL,"				
					+ "[Down3Rank]         [INTEGER] NOT NULL,"
					+ "[Down3Data]         [INTEGER] NOT NULL,"			   	
					+ "UNIQUE (InternalId,DataCode)"
					+ ")");

			// InternalId is not in the key, so each (MarketId, Type, Rank) slot holds exactly one
			// stock. Writing another stock to a filled rank conflicts.
			db.execSQL("CREATE TABLE [TrendProfitTB]"
					+ " ("
					+ "[MarketId]          [INTEGER] NOT NULL,"
					+ "[Type]              [INTEGER] NOT NULL,"
					+ "[Rank]              [INTEGER] NOT NULL,"
					+ "[InternalId]        [INTEGER] NOT NULL,"
					+ "[Value]             [INTEGER] NOT NULL,"
					+ "UNIQUE (MarketId, Type, Rank)"
					+ ")");

			// Keyed like TrendProfitTB: one stock per (MarketId, Type, Rank).
			db.execSQL("CREATE TABLE [ChipsTB]"
					+ " ("
					+ "[MarketId]          [INTEGER] NOT NULL,"
					+ "[Type]              [INTEGER] NOT NULL,"
					+ "[Rank]              [INTEGER] NOT NULL,"
					+ "[InternalId]        [INTEGER] NOT NULL,"
					+ "[Value]             [INTEGER] NOT NULL,"
					+ "UNIQUE (MarketId, Type, Rank)"
					+ ")");
			
			// Type is stored but not in the key, so two Types for the same (MarketId, CategoryId,
			// Rank) collide. MassTB below does include Type in its key.
			db.execSQL("CREATE TABLE [IndustryTB]"
					+ " ("
					+ "[MarketId]          [INTEGER] NOT NULL,"
					+ "[CategoryId]        [INTEGER] NOT NULL,"
					+ "[Type]              [INTEGER] NOT NULL,"
					+ "[Rank]              [INTEGER] NOT NULL,"
					+ "[InternalId]        [INTEGER] NOT NULL,"
					+ "[Value]             [INTEGER] NOT NULL,"
					+ "UNIQUE (MarketId, CategoryId, Rank)"
					+ ")");
			
			// There is one row per (Type, Rank).
			db.execSQL("CREATE TABLE [IndustriesTB]"
					+ " ("
					+ "[Type]              [INTEGER] NOT NULL,"
					+ "[Rank]              [INTEGER] NOT NULL,"
					+ "[InternalId]        [INTEGER] NOT NULL,"
					+ "[Cnts]              [INTEGER] NOT NULL,"
					+ "[Value]             [INTEGER] NOT NULL,"
					+ "UNIQUE (Type, Rank)"
					+ ")");

			// The key spans Trend, Type, MarketId, CategoryId and Rank. InternalId is outside it,
			// so each slot holds one stock.
			db.execSQL("CREATE TABLE [MassTB]"
					+ " ("
					+ "[Trend]             [INTEGER] NOT NULL,"
					+ "[MarketId]          [INTEGER] NOT NULL,"
					+ "[CategoryId]        [INTEGER] NOT NULL,"
					+ "[Type]              [INTEGER] NOT NULL,"
					+ "[Rank]              [INTEGER] NOT NULL,"
					+ "[InternalId]        [INTEGER] NOT NULL,"
					+ "[Value]             [INTEGER] NOT NULL,"					
					+ "UNIQUE (Trend, Type, MarketId, CategoryId, Rank)"
					+ ")");

			// There is one row per ConditionNo. Stocks is a single TEXT value, so the stock list
			// for a condition is held in one string rather than in rows.
			db.execSQL("CREATE TABLE [WisdomTB]"
					+ " ("
					+ "[ConditionNo]       [INTEGER] NOT NULL,"
					+ "[IsReply]           [INTEGER] NOT NULL,"
					+ "[ReplyID]           [INTEGER] NOT NULL,"
					+ "[Count]             [INTEGER] NOT NULL,"
					+ "[Stocks]            [TEXT] NOT NULL,"					
					+ "UNIQUE (ConditionNo)"
					+ ")");

			// Maps each (Trend, SubTrend, MarketId, CategoryId, Type) to exactly one DataCode.
			db.execSQL("CREATE TABLE [DataCodeTB]"
					+ " ("
					+ "[Trend]             [INTEGER] NOT NULL,"
					+ "[SubTrend]          [INTEGER] NOT NULL,"
					+ "[MarketId]          [INTEGER] NOT NULL,"
					+ "[CategoryId]        [INTEGER] NOT NULL,"				
					+ "[Type]              [INTEGER] NOT NULL,"
					+ "[DataCode]          [INTEGER] NOT NULL,"					
					+ "UNIQUE (Trend, SubTrend, MarketId, CategoryId, Type)"
					+ ")");
			
			// [BYTE] gets NUMERIC affinity, so Sort and SortField accept any integer, not only 0
			// to 255.
			db.execSQL("CREATE TABLE [StkDataInfo]"
					+ " (" 
					+ " [MarketId] [INTEGER] NOT NULL,"
					+ " [CategoryId] [INTEGER] NOT NULL,"							
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [Sort] [BYTE] NOT NULL,"
					+ " [SortField] [BYTE] NOT NULL,"
					+ " [Type] [INTEGER] NOT NULL, "
					+ " [Date] [INTEGER] NOT NULL, "
					+ " [Code] [SHORT] NOT NULL, "
					+ " [SelfReqId] [INTEGER] NOT NULL, "
					+ " UNIQUE (MarketId, CategoryId, InternalID, Sort, SortField, Type)"
					+ ")");			
			
			// There is one row per InternalID. StockID is not unique, so several rows can share
			// one StockID.
			db.execSQL("CREATE TABLE [FOtpNameInfo]"
					+ " ("							
					+ " [InternalID]     [INTEGER] PRIMARY KEY ASC, "
					+ " [StockID]        [INTEGER] NOT NULL, "
					+ " [FOptContractID] [TEXT] NOT NULL, "
					+ " [FOptName]       [TEXT] NOT NULL, "							
					+ " [DataFlag]       [INTEGER] NOT NULL"
					+ ")");
			
			// There is one row per (ReplyType, FSIType, InternalID, Date).
			db.execSQL("CREATE TABLE [FOtpLegal]"
					+ " ("							
					+ " [ReplyType]      [SHORT] NOT NULL,"							
					+ " [FSIType]        [SHORT] NOT NULL, "
					+ " [InternalID]     [INTEGER] NOT NULL, "
					+ " [Date]           [INTEGER] NOT NULL, "
					+ " [TLongVol]       [LONG] NOT NULL, "
					+ " [TShortVol]      [LONG] NOT NULL, "
					+ " [OLongVol]       [LONG] NOT NULL, "							
					+ " [OShortVol]      [LONG] NOT NULL, "
					+ " [TLongValue]     [LONG] NOT NULL, "
					+ " [TShortValue]    [LONG] NOT NULL, "
					+ " [OLongValue]     [LONG] NOT NULL, "
					+ " [OShortValue]    [LONG] NOT NULL, "
					+ " [ClosePrice]     [LONG] NOT NULL, "
					+ " UNIQUE (ReplyType, FSIType, InternalID, Date)"
					+ ")");
			
			// There is one row per (ReplyType, InternalID, Date).
			db.execSQL("CREATE TABLE [FOtpBlockTrade]"
					+ " ("
					+ " [ReplyType]      [SHORT] NOT NULL,"
					+ " [InternalID]     [INTEGER] NOT NULL, "
					+ " [Date]           [INTEGER] NOT NULL, "
					+ " [Top5Buy]        [LONG] NOT NULL, "
					+ " [Top5Sell]       [LONG] NOT NULL, "							
					+ " [Top10Buy]       [LONG] NOT NULL, "
					+ " [Top10Sell]      [LONG] NOT NULL, "
					+ " [MarketOI]       [LONG] NOT NULL, "							
					+ " [ClosePrice]     [LONG] NOT NULL, "                        
					+ " UNIQUE (ReplyType, InternalID, Date)"
					+ ")");
			
			// There is one row per (InternalID, Date).
			db.execSQL("CREATE TABLE [FOtpTcallPut]"
					+ " ("					
					+ " [InternalID]     [INTEGER] NOT NULL, "
					+ " [Date]           [INTEGER] NOT NULL, "
					+ " [PutVol]         [LONG] NOT NULL, "
					+ " [CallVol]        [LONG] NOT NULL, "							
					+ " [PutOI]          [LONG] NOT NULL, "
					+ " [CallOI]         [LONG] NOT NULL, "
					+ " UNIQUE (InternalID, Date)"
					+ ")");
			
			// StrikePrice is in the key and DecimalFlag is not. Two rows with the same raw
			// StrikePrice but a different DecimalFlag therefore collide.
			db.execSQL("CREATE TABLE [FOtpOshort]"
					+ " ("					
					+ " [InternalID]     [INTEGER] NOT NULL, "
					+ " [ContractDate]   [INTEGER] NOT NULL, "
					+ " [DecimalFlag]    [SHORT] NOT NULL, "
					+ " [StrikePrice]    [LONG] NOT NULL, "							
					+ " [CallOI]         [LONG] NOT NULL, "
					+ " [PutOI]          [LONG] NOT NULL, "
					+ " [CallOIDiff]     [LONG] NOT NULL, "                        
					+ " [PutOIDiff]      [LONG] NOT NULL, " 							
					+ " UNIQUE (InternalID, ContractDate, StrikePrice)"
					+ ")");
			
			// There is one row per (InternalID, Date).
			db.execSQL("CREATE TABLE [FOtpTopt]"
					+ " ("							
					+ " [InternalID]     [INTEGER] NOT NULL, " 
					+ " [Date]           [INTEGER] NOT NULL, "
					+ " [VT]             [LONG] NOT NULL, "
					+ " UNIQUE (InternalID, Date)"
					+ ")");
			
			// Uses the same six-column key as MarginTB.
			db.execSQL("CREATE TABLE [ForeignTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL,"
					+ "[SortOrder]  [INTEGER] NOT NULL,"
					+ "[MarketID]   [INTEGER] NOT NULL,"
					+ "[CategoryID] [INTEGER] NOT NULL,"
					+ "[Rank]       [INTEGER] NOT NULL,"
					+ "[InternalID] [INTEGER] NOT NULL,"
					+ "[FrgnIndVol] [INTEGER] NOT NULL,"
					+ "[FrgnRatio]  [INTEGER] NOT NULL,"
					+ "[FrgnIndVolDiff]  [INTEGER] NOT NULL,"
					+ "UNIQUE (SortCol,SortOrder,MarketID,CategoryID,Rank,InternalID)"
					+ ")");
  			
  			// Rank, StartYMD and EndYMD are outside the key. A stock therefore has one row per
  			// (BrokerID, SortCol, SortRange) whatever its rank or date span.
  			db.execSQL("CREATE TABLE [BrokerInOutForStk]"
  					+ " ("
  					+ "[BrokerID] [INTEGER] NOT NULL,"
  					+ "[SortCol]    [INTEGER] NOT NULL,"
  					+ "[SortRange]  [INTEGER] NOT NULL,"
  					+ "[StartYMD]   [INTEGER] NOT NULL,"
  					+ "[EndYMD]     [INTEGER] NOT NULL,"
  					+ "[Rank]       [INTEGER] NOT NULL,"
  					+ "[StockID]    [INTEGER] NOT NULL,"
  					+ "[AskVolume]  [LONG] NOT NULL,"
  					+ "[BidVolume]  [LONG] NOT NULL,"
  					+ "[AskAmount]  [LONG] NOT NULL,"
  					+ "[BidAmount]  [LONG] NOT NULL,"
  					+ "[AskRecord]  [LONG] NOT NULL,"
  					+ "[BidRecord]  [LONG] NOT NULL,"
  					+ "UNIQUE (BrokerID,SortCol,SortRange,StockID)"
  					+ ")");
  			
  			// This table mirrors BrokerInOutForStk with StockID and BrokerID swapped. Rank and the
  			// date span are outside the key.
  			db.execSQL("CREATE TABLE [BrokerInOutForBroker]"
					+ " ("
					+ "[StockID] [INTEGER] NOT NULL,"
					+ "[SortCol]    [INTEGER] NOT NULL,"
					+ "[SortRange]  [INTEGER] NOT NULL,"
					+ "[StartYMD]   [INTEGER] NOT NULL,"
					+ "[EndYMD]     [INTEGER] NOT NULL,"
					+ "[Rank]       [INTEGER] NOT NULL,"
					+ "[BrokerID]   [INTEGER] NOT NULL,"
					+ "[AskVolume]  [LONG] NOT NULL,"
					+ "[BidVolume]  [LONG] NOT NULL,"
					+ "[AskAmount]  [LONG] NOT NULL,"
					+ "[BidAmount]  [LONG] NOT NULL,"
					+ "[AskRecord]  [LONG] NOT NULL,"
					+ "[BidRecord]  [LONG] NOT NULL,"
					+ "UNIQUE (StockID,SortCol,SortRange,BrokerID)"
					+ ")");   				

			// There is one row per (StockID, BrokerID, Date).
			db.execSQL("CREATE TABLE [BrokerInOutForDetail]"
					+ " ("
					+ "[StockID] [INTEGER] NOT NULL,"
					+ "[BrokerID]   [INTEGER] NOT NULL,"
					+ "[Date]       [INTEGER] NOT NULL,"
					+ "[AskVolume]  [LONG] NOT NULL,"
					+ "[BidVolume]  [LONG] NOT NULL,"
					+ "[AskAmount]  [LONG] NOT NULL,"
					+ "[BidAmount]  [LONG] NOT NULL,"
					+ "[AskRecord]  [LONG] NOT NULL,"
					+ "[BidRecord]  [LONG] NOT NULL,"
					+ "UNIQUE (StockID,BrokerID,Date)"
					+ ")");   				
			
			// There is one row per (StockID, Date).
			db.execSQL("CREATE TABLE [BrokerInOutForPower]"
					+ " ("
					+ "[StockID] [INTEGER] NOT NULL,"
					+ "[Date]       [INTEGER] NOT NULL,"
					+ "[OverBS]  [LONG] NOT NULL,"
					+ "[OverBSFive]  [LONG] NOT NULL,"
					+ "[OverBSTen]  [LONG] NOT NULL,"
					+ "[OverBSTwenty]  [LONG] NOT NULL,"
					+ "UNIQUE (StockID,Date)"
					+ ")");
			
  			// The key uses the numeric BrokerIID. The TEXT BrokerID beside it is not checked for
  			// uniqueness.
  			db.execSQL("CREATE TABLE [WarrantServiceStk]"
					+ " ("
					+ "[StockID] [INTEGER] NOT NULL, "
					+ "[BrokerIID] [INTEGER] NOT NULL, "
					+ " [BrokerID] [TEXT] NOT NULL, "
					+ " [Date]       [INTEGER] NOT NULL,"
					+ "UNIQUE (StockID,BrokerIID,Date)"
					+ ")");  		
  			
  			// Sort is outside the key. RANGE is an SQL keyword, and the brackets keep it a column
  			// name.
  			db.execSQL("CREATE TABLE [WarrantServiceHot]"
					+ " ("
					+ "[ItemOptions] [INTEGER] NOT NULL,"
					+ "[Range]   [INTEGER] NOT NULL,"
					+ "[StockID]       [INTEGER] NOT NULL,"
					+ "[Date]       [INTEGER] NOT NULL,"
					+ "[Sort]    [INTEGER] NOT NULL,"
					+ "UNIQUE (ItemOptions,Range,StockID,Date)"
					+ ")");  
  			
  			// There is one row per (StockID, Date).
  			db.execSQL("CREATE TABLE [WarrantServiceInfo]"
					+ " ("
					+ "[StockID] [INTEGER] NOT NULL,"
					+ "[RemainDays]   [INTEGER] NOT NULL,"
					+ "[NewDays]       [INTEGER] NOT NULL,"
					+ "[Leverage]  [LONG] NOT NULL,"
					+ "[OutVol]  [INTEGER] NOT NULL,"
					+ "[ThisVol]  [INTEGER] NOT NULL,"
					+ "[ComPrice]  [LONG] NOT NULL,"
					+ "[AddDate]  [INTEGER] NOT NULL,"
					+ "[ExpDate]  [INTEGER] NOT NULL,"
					+ "[Date]  [INTEGER] NOT NULL,"
					+ "[TargetIID]  [INTEGER] NOT NULL,"
					+ "[ComRate]  [INTEGER] NOT NULL,"
					+ "[Call]  [INTEGER] NOT NULL,"
					+ "[Avolt]  [INTEGER] NOT NULL,"
					+ "[Aivolt]  [INTEGER] NOT NULL,"
					+ "UNIQUE (StockID,Date)"
					+ ")");  

			// There is one row per IID. TargetIID is [SHORT] with NUMERIC affinity, so an IID
			// above 32767 still fits.
			db.execSQL("CREATE TABLE [WarrantBasicInfo]"
					+ " ("
					+ "[IID] [INTEGER] PRIMARY KEY ASC,"
					+ "[Date]   [INTEGER] NOT NULL,"
					+ "[WType1]   [SHORT] NOT NULL,"
					+ "[WType2]   [SHORT] NOT NULL,"
					+ "[TargetIID]  [SHORT] NOT NULL,"
					+ "[DealType]  [SHORT] NOT NULL,"
					+ "[ComPrice]  [INTEGER] NOT NULL,"
					+ "[ComPrice2]  [INTEGER] NOT NULL,"
					+ "[TotalOut]  [INTEGER] NOT NULL,"
					+ "[OutPrice]  [INTEGER] NOT NULL,"
					+ "[ComRate]  [INTEGER] NOT NULL,"
					+ "[Overprice]  [INTEGER] NOT NULL,"
					+ "[BoundPrice]  [INTEGER] NOT NULL,"
					+ "[BoundPriceNow]  [INTEGER] NOT NULL,"						
					+ "[OutVol]  [INTEGER] NOT NULL,"
					+ "[Period]  [INTEGER] NOT NULL,"
					+ "[RemainDays]  [SHORT] NOT NULL,"
					+ "[PublishDate]  [INTEGER] NOT NULL,"
					+ "[ListDate]  [INTEGER] NOT NULL,"
					+ "[ExpireDate]  [INTEGER] NOT NULL,"
					+ "[LastDate]  [INTEGER] NOT NULL)"
					);				

			// There is one row per StockID. Every TEXT column is NOT NULL, so a missing value has
			// to be written as some text value.
			db.execSQL("CREATE TABLE [CompanyDataBasic]"
					+ " ("
					+ "[StockID] [INTEGER] NOT NULL,"
					+ "[ChiefName]       [TEXT] NOT NULL,"
					+ "[ChiefOBDate]  [INTEGER] NOT NULL,"
					+ "[PresidentName]  [TEXT] NOT NULL,"
					+ "[PresidentOBDate]  [INTEGER] NOT NULL,"
					+ "[SpokesName]  [TEXT] NOT NULL,"
					+ "[SpokesTitle]  [TEXT] NOT NULL,"
					+ "[SpokesOBDate]  [INTEGER] NOT NULL,"						
					+ "[ListDate]  [INTEGER] NOT NULL,"
					+ "[MarketDate]  [INTEGER] NOT NULL,"
					+ "[Phone]  [TEXT] NOT NULL,"
					+ "[Fax]  [TEXT] NOT NULL,"
					+ "[ServiceTel]  [TEXT] NOT NULL,"
					+ "[Address]  [TEXT] NOT NULL,"
					+ "[Gop]  [TEXT] NOT NULL,"
					+ "[URL]  [TEXT] NOT NULL,"
					+ "[Employees]  [INTEGER] NOT NULL,"
					+ "[EmpAvgAge]  [INTEGER] NOT NULL,"
					+ "[EmpAvgYear]  [INTEGER] NOT NULL,"
					+ "[Memm]  [INTEGER] NOT NULL,"
					+ "[MV]  [INTEGER] NOT NULL,"
					+ "[IssueVol]  [INTEGER] NOT NULL,"
					+ "[T0010]  [INTEGER] NOT NULL,"
					+ "[T2000]  [INTEGER] NOT NULL,"
					+ "UNIQUE (StockID)"					
					+ ")"
					);	

			// Date is outside the key, so a later Date for the same (StockID, DutyType, Rank)
			// conflicts with the existing row.
			db.execSQL("CREATE TABLE [CompanyDataSupervisors]"
					+ " ("					
					+ "[StockID] [INTEGER] NOT NULL,"
					+ "[DutyType]   [INTEGER] NOT NULL,"					
					+ "[Date]   [INTEGER] NOT NULL,"					
					+ "[Rank]  [INTEGER] NOT NULL,"
					+ "[Repnm]  [TEXT] NOT NULL,"					
					+ "[Duty]  [TEXT] NOT NULL,"
					+ "[QtyNow]  [INTEGER] NOT NULL,"
					+ "[QtyPct]  [INTEGER] NOT NULL,"										
					+ "UNIQUE (StockID, DutyType, Rank)"					
					+ ")"
					);
			
			// This table has no key or UNIQUE. Repeated inserts of the same transfer are all kept.
			db.execSQL("CREATE TABLE [CompanyDataTransfer]"
					+ " ("					
					+ "[StockID] [INTEGER] NOT NULL,"					
					+ "[Date]   [INTEGER] NOT NULL,"					
					+ "[Name]  [TEXT] NOT NULL,"					
					+ "[Trsfer]  [TEXT] NOT NULL,"
					+ "[NbstID]  [TEXT] NOT NULL,"					
					+ "[StockV]  [INTEGER] NOT NULL,"
					+ "[CurStkV]  [INTEGER] NOT NULL,"
					+ "[AunDate]  [INTEGER] NOT NULL,"										
					+ "[UnStock]  [INTEGER] NOT NULL"										
					+ ")"
					);				
				
			// The UNIQUE covers all nine columns, so only an exact duplicate row is rejected. Any
			// difference in any column adds a new row.
			db.execSQL("CREATE TABLE [CompanyDataEPld]"
					+ " ("					
					+ "[StockID] [INTEGER] NOT NULL,"					
					+ "[Date]   [INTEGER] NOT NULL,"					
					+ "[Name]  [TEXT] NOT NULL,"					
					+ "[DutyTse]  [TEXT] NOT NULL,"
					+ "[Banknm]  [TEXT] NOT NULL,"					
					+ "[Mxdqty]  [INTEGER] NOT NULL,"
					+ "[MtgAdd]  [INTEGER] NOT NULL,"
					+ "[MtgMin]  [INTEGER] NOT NULL,"
					+ "[MtgNow]  [INTEGER] NOT NULL,"	
					+ "UNIQUE (StockID, Date, Name, DutyTse, Banknm, Mxdqty, MtgAdd, MtgMin, MtgNow)"		
					+ ")"
					);							

			// There is one row per (StockID, Date). NO is an SQL keyword and stays bracketed.
			db.execSQL("CREATE TABLE [CompanyDataETscd]"
					+ " ("					
					+ "[StockID] [INTEGER] NOT NULL,"					
					+ "[Date]   [INTEGER] NOT NULL,"					
					+ "[NO]  [INTEGER] NOT NULL,"					
					+ "[NODiff]  [INTEGER] NOT NULL,"
					+ "[CLSW]  [INTEGER] NOT NULL,"					
					+ "[SNO]  [INTEGER] NOT NULL,"
					+ "[NOSNORate]  [INTEGER] NOT NULL,"
					+ "[NODiffRate]  [INTEGER] NOT NULL,"
					+ "[NBAL]  [INTEGER] NOT NULL,"	
					+ "[NBALDiff]  [INTEGER] NOT NULL,"
					+ "[NBALNoRate]  [INTEGER] NOT NULL,"
					+ "[NBALSNoRate]  [INTEGER] NOT NULL,"							
					+ "UNIQUE (StockID, Date)"		
					+ ")"
					);								
			
			// The key spans StockID, EDate, the TEXT USAGENM and SHARE9, so any change in one of
			// them makes a separate row.
			db.execSQL("CREATE TABLE [CompanyDataBuyInventory]"
					+ " ("					
					+ "[StockID] [INTEGER] NOT NULL,"					
					+ "[EDate]   [INTEGER] NOT NULL,"					
					+ "[PRCUL]  [INTEGER] NOT NULL,"					
					+ "[ZSHARE]  [INTEGER] NOT NULL,"																		
					+ "[UPRCL]  [INTEGER] NOT NULL,"					
					+ "[UPRCU]  [INTEGER] NOT NULL,"
					+ "[TZDATE1]  [INTEGER] NOT NULL,"
					+ "[TZDATE2]  [INTEGER] NOT NULL,"
					+ "[USAGENM]  [TEXT] NOT NULL,"	
					+ "[SHARE9]  [INTEGER] NOT NULL,"
					+ "[SHR9]  [INTEGER] NOT NULL,"
					+ "[UPRC]  [INTEGER] NOT NULL,"
					+ "[ACPCT]  [INTEGER] NOT NULL,"					
					+ "UNIQUE (StockID, EDate, USAGENM, SHARE9)"		
					+ ")"
					);							

			// This table has no key or UNIQUE. A reload has to delete the stock's earlier rows or
			// they repeat.
			db.execSQL("CREATE TABLE [LongTermInvest]"
					+ " ("					
					+ "[StockID] [INTEGER] NOT NULL,"						
					+ "[InvestName]  [TEXT] NOT NULL,"					
					+ "[NNO8]  [INTEGER] NOT NULL,"					
					+ "[NNO9]  [INTEGER] NOT NULL,"																		
					+ "[NNO5]  [INTEGER] NOT NULL,"					
					+ "[ACC]  [TEXT] NOT NULL,"
					+ "[NO6]  [INTEGER] NOT NULL,"
					+ "[NO7]  [INTEGER] NOT NULL"
					+ ")"
					);							
			
			// This table has no key or UNIQUE, so repeated inserts are all kept.
			db.execSQL("CREATE TABLE [ChinaInvest]"
					+ " ("					
					+ "[StockID] [INTEGER] NOT NULL,"						
					+ "[InvestName]  [TEXT] NOT NULL,"					
					+ "[NtendInv]  [INTEGER] NOT NULL,"					
					+ "[InvPct]  [INTEGER] NOT NULL,"																		
					+ "[EPS]  [INTEGER] NOT NULL"																							
					+ ")"
					);							
			
			// This table has no key or UNIQUE, so repeated inserts are all kept.
			db.execSQL("CREATE TABLE [ReInvest]"
					+ " ("					
					+ "[StockID] [INTEGER] NOT NULL,"						
					+ "[InvestName]  [TEXT] NOT NULL,"					
					+ "[NetAsst]  [INTEGER] NOT NULL,"					
					+ "[Incoma]  [INTEGER] NOT NULL,"																		
					+ "[Share]  [INTEGER] NOT NULL,"					
					+ "[InvPct]  [INTEGER] NOT NULL"
					+ ")"
					);								
			
			// Unit is part of the key, so the same period can hold one row per Unit. StockID is
			// nullable because it is followed by ASC. DataMonth is [BYTE] with NUMERIC affinity.
			db.execSQL("CREATE TABLE [FiveForcesAnalysisI]"
					+ " (" +
					" [StockID] [INTEGER] ASC,"+
					" [Unit] [SHORT] NOT NULL, " +
					" [DataYear] [SHORT] NOT NULL, "+
					" [DataMonth] [BYTE] NOT NULL ,"+				
					" [TR105] [LONG] NOT NULL, " +
					" [TR106] [LONG] NOT NULL ,"+
					" [TR107] [LONG] NOT NULL, " +
					" [TR108] [LONG] NOT NULL ,"+
					" [TR302] [LONG] NOT NULL,"+
					" [TR304] [LONG] NOT NULL,"+
					"[TR305] [LONG] NOT NULL,"+
					"[TR306] [LONG] NOT NULL,"+
					"[TR301] [LONG] NOT NULL,"+
					"[TR101] [LONG] NOT NULL,"+
					"[TR103] [LONG] NOT NULL,"+					
					"UNIQUE (StockID, DataYear, DataMonth, Unit)" +
					")");
				
			// Has the same key and nullable StockID as FiveForcesAnalysisI.
			db.execSQL("CREATE TABLE [FiveForcesAnalysisII]"
					+ " (" +
					" [StockID] [INTEGER] ASC,"+
					" [Unit] [SHORT] NOT NULL, " +
					" [DataYear] [SHORT] NOT NULL, "+
					" [DataMonth] [BYTE] NOT NULL ,"+				
					" [TR401] [LONG] NOT NULL, " +
					" [TR403] [LONG] NOT NULL ,"+
					" [TR402] [LONG] NOT NULL, " +
					" [TR404] [LONG] NOT NULL ,"+
					" [TR405] [LONG] NOT NULL,"+
					" [TR409] [LONG] NOT NULL,"+
					"[TR408] [LONG] NOT NULL,"+
					"[ExpenseRate] [LONG] NOT NULL,"+
					"[AssetRate] [LONG] NOT NULL,"+					
					"UNIQUE (StockID, DataYear, DataMonth, Unit)" +
					")");
			
			// Has the same key and nullable StockID as FiveForcesAnalysisI.
			db.execSQL("CREATE TABLE [FiveForcesAnalysisIII]"
					+ " (" +
					" [StockID] [INTEGER] ASC,"+
					" [Unit] [SHORT] NOT NULL, " +
					" [DataYear] [SHORT] NOT NULL, "+										
					" [DataMonth] [BYTE] NOT NULL ,"+					
					" [TR501] [LONG] NOT NULL, " +
					" [TR502] [LONG] NOT NULL ,"+
					" [TR505] [LONG] NOT NULL, " +
					" [TR205] [LONG] NOT NULL ,"+															
					"UNIQUE (StockID, DataYear, DataMonth, Unit)" +	
					")");
			
			// Has the same key and nullable StockID as FiveForcesAnalysisI.
			db.execSQL("CREATE TABLE [FiveForcesAnalysisIV]"
					+ " (" +
					" [StockID] [INTEGER] ASC,"+
					" [Unit] [SHORT] NOT NULL, " +
					" [DataYear] [SHORT] NOT NULL, "+										
					" [DataMonth] [BYTE] NOT NULL ,"+					
					" [TR608] [LONG] NOT NULL, " +
					" [TR610] [LONG] NOT NULL ,"+
					" [TR612] [LONG] NOT NULL, " +
					" [TR607] [LONG] NOT NULL ,"+		
					" [TR613] [LONG] NOT NULL ,"+
					" [TR609] [LONG] NOT NULL ,"+
					" [TR611] [LONG] NOT NULL ,"+
					"UNIQUE (StockID, DataYear, DataMonth, Unit)" +	
					")");					
			
			// Has the same key and nullable StockID as FiveForcesAnalysisI.
			db.execSQL("CREATE TABLE [FiveForcesAnalysisV]"
					+ " (" +
					" [StockID] [INTEGER] ASC,"+
					" [Unit] [SHORT] NOT NULL, " +
					" [DataYear] [SHORT] NOT NULL, "+										
					" [DataMonth] [BYTE] NOT NULL ,"+					
					" [TR504] [LONG] NOT NULL, " +
					" [TR507] [LONG] NOT NULL ,"+
					"UNIQUE (StockID, DataYear, DataMonth, Unit)" +	
					")");
			
			// There is one row per StockID. Each of the twelve figures has its own YM column and a
			// Last pair, so a new row needs all 48 NOT NULL values.
			db.execSQL("CREATE TABLE [OpeIndicators]"
					+ " (" +
					" [StockID] [INTEGER] PRIMARY KEY ASC,"+
					" [TR106YM] [INTEGER] NOT NULL, " +
					" [TR106] [INTEGER] NOT NULL, "+
					" [LastTR106YM] [INTEGER] NOT NULL, " +
					" [LastTR106] [INTEGER] NOT NULL, "+
					" [TR108YM] [INTEGER] NOT NULL, "+
					" [TR108] [INTEGER] NOT NULL, "+
					" [LastTR108YM] [INTEGER] NOT NULL, "+
					" [LastTR108] [INTEGER] NOT NULL, "+
					" [TR103YM] [INTEGER] NOT NULL, "+
					" [TR103] [INTEGER] NOT NULL, "+
					" [LastTR103YM] [INTEGER] NOT NULL, "+	
					" [LastTR103] [INTEGER] NOT NULL, "+
					" [R3YM] [INTEGER] NOT NULL, "+
					" [R3] [INTEGER] NOT NULL, "+
					" [LastR3YM] [INTEGER] NOT NULL, "+
					" [LastR3] [INTEGER] NOT NULL, "+
					" [EPSYM] [INTEGER] NOT NULL, "+
					" [EPS] [INTEGER] NOT NULL, "+
					" [LastEPSYM] [INTEGER] NOT NULL, "+
					" [LastEPS] [INTEGER] NOT NULL, "+
					" [TR408YM] [INTEGER] NOT NULL, "+
					" [TR408] [INTEGER] NOT NULL, "+
					" [LastTR408YM] [INTEGER] NOT NULL, "+
					" [LastTR408] [INTEGER] NOT NULL, "+
					" [TR501YM] [INTEGER] NOT NULL, "+
					" [TR501] [INTEGER] NOT NULL, "+
					" [LastTR501YM] [INTEGER] NOT NULL, "+
					" [LastTR501] [INTEGER] NOT NULL, "+
					" [TR502YM] [INTEGER] NOT NULL, "+
					" [TR502] [INTEGER] NOT NULL, "+
					" [LastTR502YM] [INTEGER] NOT NULL, "+
					" [LastTR502] [INTEGER] NOT NULL, "+
					" [TR505YM] [INTEGER] NOT NULL, "+
					" [TR505] [INTEGER] NOT NULL, "+
					" [LastTR505YM] [INTEGER] NOT NULL, "+
					" [LastTR505] [INTEGER] NOT NULL, "+
					" [TR608YM] [INTEGER] NOT NULL, "+
					" [TR608] [INTEGER] NOT NULL, "+
					" [LastTR608YM] [INTEGER] NOT NULL, "+
					" [LastTR608] [INTEGER] NOT NULL, "+
					" [TR610YM] [INTEGER] NOT NULL, "+
					" [TR610] [INTEGER] NOT NULL, "+
					" [LastTR610YM] [INTEGER] NOT NULL, "+
					" [LastTR610] [INTEGER] NOT NULL, "+
					" [TR607YM] [INTEGER] NOT NULL, "+
					" [TR607] [INTEGER] NOT NULL, "+
					" [LastTR607YM] [INTEGER] NOT NULL, "+
					" [LastTR607] [INTEGER] NOT NULL"+
					")");
		}

		/**
		 * Only logs the version change. No table is dropped, altered or recreated here, so a
		 * database made under an older version keeps its old schema and rows after the version
		 * number rises. A table added to onCreate does not appear in such a database.
		 */
		@Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            KernelLog.d("StkBaseKernel", "Upgrading database from version " 
            		+ oldVersion + " to " + newVersion + ", which will destroy all data");
        }

		/**
		 * Runs after every open, after onCreate or onUpgrade when those run. It is empty, so no
		 * per-connection setup happens.
		 */
		@Override
		public void onOpen(SQLiteDatabase db) {
		}
	}
}
