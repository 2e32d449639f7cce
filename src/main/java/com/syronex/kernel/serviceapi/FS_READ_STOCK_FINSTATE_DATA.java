/*
 * Keeps a stock's header values and five per-period statement tables in public fields and moves
 * them through an Android Bundle in both directions. The constructor has to fill every table slot
 * first, because readFromRawData and writeToRawData index slots 0 to 15 of each table and never
 * create rows themselves. readFromRawData overwrites the existing rows in place, while
 * writeToRawData builds a fresh Bundle from them. Both handle the header keys once and then, in a
 * single loop over the period index, every column of the five tables in the same order. Because
 * the two methods use identical key strings and value types, a Bundle written by one is read back
 * field for field by the other.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * Holds one stock's financial statement data as five tables of 16 periods each (asset, liability,
 * income, cash flow, ratios) and converts it to and from a flat Android Bundle. Each table value
 * becomes one Bundle entry whose key is the field name plus the period index; a cash-flow field
 * whose name another table also uses puts "CashFlow" before its name (after "Rate").
 */
public class FS_READ_STOCK_FINSTATE_DATA implements IStockData {
	/**
	 * One period of the asset table: a year and a season as shorts, eight int amounts, and eight
	 * float Rate values that pair with the amounts by name, giving 18 Bundle entries per period.
	 * Like the other four row types it is a non-static inner class. A row can therefore only be
	 * made through an instance of the enclosing class, as the constructor does, and it keeps a
	 * reference to that instance.
	 */
	public class STOCK_STATEMENT_ASSET
	{
		public short AssetDateYear;        //年份
		public short AssetDateSeason;      //季度
		public int   CashAndCashEquiv;            //货币资金
		public int   ShortTermInvestment;         //短期投资
		public int   AccountAndNoteReceivable;    //应收帐款和应收票据
		public int   Inventory;                   //存货
		public int   CurrentAsset;                //流动资产合计
		public int   LongTermInvestment;          //长期投资
		public int   FixedAsset;                  //固定资产
		public int   TotalAsset;                  //资产总计
		public float RateCashAndCashEquiv;            //货币资金
		public float RateShortTermInvestment;         //短期投资
		public float RateAccountAndNoteReceivable;    //应收帐款和应收票据
		public float RateInventory;                   //存货
		public float RateCurrentAsset;                //流动资产合计
		public float RateLongTermInvestment;          //长期投资
		public float RateFixedAsset;                  //固定资产
		public float RateTotalAsset;                  //资产总计
	}

	/**
	 * One period of the liability table: year and season, nine int amounts and nine float Rate
	 * values paired with them by name, giving 20 Bundle entries per period.
	 */
	public class STOCK_STATEMENT_LIABILITY
	{
		public short LiabilityDateYear;            //年份
		public short LiabilityDateSeason;          //季度
		public int   ShortTermBorrowing;                  //短期借款
		public int   AccountAndNotePayable;               //应付帐款和应付票据
		public int   CurrentLiability;                    //流动负债合计
		public int   LongTermBorrowing;                   //长期借款
		public int   TotalLiability;                      //负债合计
		public int   SurplusAndEarning;                   //公积金盈余公积金一般公积金
		public int   StockholdersEquity;                  //股本（或资本）
		public int   LiabilityAndStockholdersEquity;      //负债及股东权益
		public int   Sum;                                 //合计
		public float RateShortTermBorrowing;              //短期借款
		public float RateAccountAndNotePayable;           //应付帐款和应付票据
		public float RateCurrentLiability;                //流动负债合计
		public float RateLongTermBorrowing;               //长期借款
		public float RateTotalLiability;                  //负债合计
		public float RateSurplusAndEarning;               //公积金盈余公积金一般公积金
		public float RateStockholdersEquity;              //股本（或资本）
		public float RateLiabilityAndStockholdersEquity;  //负债及股东权益
		public float RateSum;                             //合计
	}

	/**
	 * One period of the income table. It has fourteen int amounts but only thirteen float Rate
	 * values, because EPS has no Rate twin, so each period gives 29 Bundle entries. Its NetIncome
	 * and InvestmentGain columns and their Rate values keep bare key names; the cash-flow columns
	 * with the same names are the ones stored under other keys.
	 */
	public class STOCK_STATEMENT_INCOME
	{
		public short  IncomeDateYear;            //经营收入--年份
		public short  IncomeDateSeason;          //经营收入--季度
		public int    NetOperatingIncome;                //经营收入--净经营收入
		public int    EPS;                               //经营收入--每股收益
		public int    OperatingCost;                     //经营收入--经营成本
		public int    OperatingGrossMargin;              //经营收入--经营毛利
		public int    OperatingIncome;                   //营业收益--经营收益
		public int    InvestmentGain;                    //其它收益--投资收益
		public int    ForeignExchangeGain;               //其它收益--汇兑收益
		public int    SaleOfAssetGain;                   //其它收益--出售资产利润
		public int    NetIncome;                         //经营收益－净利润
		public int    OperatingCash;                     //经营性现金流--经营现金收入
		public int    InterestIncome;                    //财务性费用--利息收入
		public int    InterestExpense;                   //财务性费用--利息支出
		public int    PreTaxIncome;                      //税前收入
		public int    IncomeTax;                         //所得税
		public float  RateNetOperatingIncome;               //经营收入--净经营收入
		public float  RateOperatingCost;                    //经营收入--经营成本
		public float  RateOperatingGrossMargin;             //经营收入--经营毛利
		public float  RateOperatingIncome;                  //营业收益--经营收益
		public float  RateInvestmentGain;                   //其它收益--投资收益
		public float  RateForeignExchangeGain;              //其它收益--汇兑收益
		public float  RateSaleOfAssetGain;                  //其它收益--出售资产利润
		public float  RateNetIncome;                        //经营收益－净利润
		public float  RateOperatingCash;                    //经营性现金流--经营现金收入
		public float  RateInterestIncome;                   //财务性费用--利息收入
		public float  RateInterestExpense;                  //财务性费用--利息支出
		public float  RatePreTaxIncome;                     //税前收入
		public float  RateIncomeTax;                        //所得税
	}

	/**
	 * One period of the cash-flow table, the widest row: year and season, 24 int amounts and 24
	 * float Rate values paired by name, giving 50 Bundle entries per period. Three of its columns,
	 * NetIncome, InvestmentGain and LongTermInvestment, repeat names used by the income or asset
	 * table. Those three and their three Rate values are the only fields here stored under keys
	 * that differ from their field names.
	 */
	public class STOCK_STATEMENT_CASH_FLOW
	{
		public short  CashFlowDateYear;              //经营活动产生的现金流量,年份
		public short  CashFlowDateSeason;            //经营活动产生的现金流量--季度
		public int   NetIncome;                       //经营活动产生的现金流量--净利润
		public int   DepreciationAllocation;          //经营活动产生的现金流量--固定资产折旧
		public int   DecOrIncInAccountReceivable;     //经营活动产生的现金流量--应收账款减少(减增加)
		public int   DecOrIncInAccountPayable;        //经营活动产生的现金流量--应付账款增加(减减少)
		public int   DecOrIncInInventory;             //经营活动产生的现金流量--存贷减少(减增加)
		public int   CashFlowInOperating;             //经营活动现金流量净额
		public int   CashFlowInInvesting;             //投资活动现金流量净额
		public int   CashFlowInFinancing;             //筹资活动产生的的现金流量净额
		public int   CurrentResultCashFlow;           //当期现金流量净额
		public int   CashAndCashEquivAtStart;         //现金及现金等价物，期初
		public int   CashAndCashEquivAtEnd;           //现金及现金等价物，期末
		public int   InvestmentGain;                  //其中：减 资产处置和减值损失/投资收益
		public int   ShortTermInvestmentPunish;       //短期投资 -已决项目罚款
		public int   PermanentAssetsPunish;           //固定资产无形资产的毁灭、折旧--已决项目罚款
		public int   LongTermInvestmentPunish;        //长期投资 -已决项目罚款
		public int   ShortTermInvestmentSell;         //短期投资 -出售证券
		public int   SellLongTermInvestment;          //长期投资 -出售证券
		public int   LongTermInvestment;              //投资收回
		public int   PunishPermanentAssets;           //处置固定资产无形资产其他长期资产
		public int   PermanentAssets;                 //固定资产购建无形资产其他长期资产
		public int   CashInjection;                   //吸收投资
		public int   PaymentCashDividends;            //分配股利利润或偿付利息支付的现金
		public int   PaymentEmployeeBonuses;          //支付给职工以及为职工支付的现金
		public int   BorrowingDecrease;               //支付其他与筹资活动有关的现金
		public float  RateNetIncome;                  //经营活动产生的现金流量--净利润
		public float  RateDepreciationAllocation;     //经营活动产生的现金流量--固定资产折旧
		public float  RateDecOrIncInAccountReceivable;//经营活动产生的现金流量--应收账款减少(减增加)
		public float  RateDecOrIncInAccountPayable;   //经营活动产生的现金流量--应付账款增加(减减少)
		public float  RateDecOrIncInInventory;        //经营活动产生的现金流量--存贷减少(减增加)
		public float  RateCashFlowInOperating;        //经营活动现金流量净额
		public float  RateCashFlowInInvesting;        //投资活动现金流量净额
		public float  RateCashFlowInFinancing;        //筹资活动产生的的现金流量净额
		public float  RateCurrentResultCashFlow;      //当期现金流量净额
		public float  RateCashAndCashEquivAtStart;    //现金及现金等价物，期初
		public float  RateCashAndCashEquivAtEnd;      //现金及现金等价物，期末
		public float  RateInvestmentGain;             //其中：减 资产处置和减值损失/投资收益
		public float  RateShortTermInvestmentPunish;  //短期投资 -已决项目罚款
		public float  RatePermanentAssetsPunish;      //固定资产无形资产的毁灭、折旧--已决项目罚款
		public float  RateLongTermInvestmentPunish;   //长期投资 - 已决项目罚款
		public float  RateShortTermInvestmentSell;    //短期投资 -出售证券
		public float  RateSellLongTermInvestment;     //长期投资 -出售证券
		public float  RateLongTermInvestment;         //投资收回
		public float  RatePunishPermanentAssets;      //处置固定资产无形资产其他长期资产
		public float  RatePermanentAssets;            //固定资产购建无形资产其他长期资产
		public float  RateCashInjection;              //吸收投资
		public float  RatePaymentCashDividends;       //分配股利利润或偿付利息支付的现金
		public float  RatePaymentEmployeeBonuses;     //支付给职工以及为职工支付的现金
		public float  RateBorrowingDecrease;          //支付其他与筹资活动有关的现金
	}

	/**
	 * One period of financial ratios. Unlike the other four tables, every ratio here is an int
	 * with no float Rate twin, so each period gives 13 Bundle entries. Several keys end in Rate,
	 * such as CurrentRate and LiabilityRate. They differ from the Rate-prefixed keys of the other
	 * tables only in where Rate sits, so new columns must be checked against both forms.
	 */
	public class STOCK_STATEMENT_FIN_RATE
	{
		public short FinRateDateYear;                     //财务比率(%)--年份
		public short FinRateDateSeason;                   //财务比率(%)--季度
		public int   OperatingGrossMarginRate;                   //营业毛利
		public int   OperatingIncomeRate;                        //营业利率
		public int   NetIncomeRate;                              //净利率
		public int   IncomeGrowthRate;                           //收益增长率
		public int   NonOperatingIncomeExpenseRate;              //费用收益率
		public int   CurrentRate;                                //流动比率
		public int   QuickRate;                                  //速动比率
		public int   LiabilityRate;                              //负债率
		public int   TotalAssetsTurnover;                        //总资产周转率
		public int   TimesInterestEarned;                        //利息保障倍数
		public int   StockholdersEquityRate;                     //股东权益比率
	}

	/**
	 * These six header values, together with the five statement dates below, are written once per
	 * Bundle rather than per period, each under a key equal to its field name. That makes 11
	 * header entries in every Bundle.
	 */
	public byte     Service;
	public boolean	bSupply;
	public short    RetV;
	public int      StkID;                                           //股票ID
	public int		InfoFlag;
	public int		FinStatementDate;
	/**
	 * 资产表
	 */
	public int      StatementAssetDate;
	/**
	 * Each table is a fixed 16-slot array created by its field initializer, which runs before the
	 * constructor body, so the constructor can fill the slots straight away. Both Bundle methods
	 * index slots 0 to 15 directly, so every slot must hold a row. A shorter array or a null slot
	 * makes them throw instead of skipping that period.
	 */
	public STOCK_STATEMENT_ASSET[] StockStatementAsset = new STOCK_STATEMENT_ASSET[16];

	/**
	 * 负债表
	 */
	public int      StatementLiabilityDate;
	/**
	 * StatementLiabilityDate is one int for the whole table and is separate from the year and
	 * season stored in each row; it travels under its own header key.
	 */
	public STOCK_STATEMENT_LIABILITY[] StockStatementLiability = new STOCK_STATEMENT_LIABILITY[16];

	/**
	 * 损益表
	 */
	public int      StatementIncomeDate;
	public STOCK_STATEMENT_INCOME[] StockStatementIncome = new STOCK_STATEMENT_INCOME[16];

	/**
	 * 现金流量表
	 */
	public int      StatementCashFlowDate;
	public STOCK_STATEMENT_CASH_FLOW[] StockStatementCashFlow = new STOCK_STATEMENT_CASH_FLOW[16];
	
	public int      StatementFinRateDate;
	/**
	 * The ratio table follows the same 16-slot rule as the four arrays above, and its single date
	 * value is also a header entry rather than a per-row one.
	 */
	public STOCK_STATEMENT_FIN_RATE[] StockStatementFinRate = new STOCK_STATEMENT_FIN_RATE[16];

	/**
	 * Each slot gets its own row object, so changing one period never affects another. Every
	 * numeric field starts at 0, so a fresh object written to a Bundle before any read produces
	 * zeros throughout.
	 */
	public FS_READ_STOCK_FINSTATE_DATA()
	{
		// One pass fills the same index in all five arrays. The bound 16 must stay equal to the
		// array sizes and to the loop bound in both Bundle methods.
		for (int i=0; i<16; i++) {
			StockStatementAsset[i] = new STOCK_STATEMENT_ASSET();
			StockStatementLiability[i] = new STOCK_STATEMENT_LIABILITY();
			StockStatementIncome[i] = new STOCK_STATEMENT_INCOME();
			StockStatementCashFlow[i] = new STOCK_STATEMENT_CASH_FLOW();
			StockStatementFinRate[i] = new STOCK_STATEMENT_FIN_RATE();
		}
	}

	/**
	 * Copies every value out of the Bundle into the existing rows, replacing what was there. A
	 * Bundle produced by writeToRawData restores each field exactly, including the float Rates,
	 * because each key is stored and loaded with the same type. A key that is missing, or stored
	 * with a different type than the getter asks for, yields the Bundle default (0, 0.0f or false)
	 * instead of an error. As a result, a partial Bundle leaves zeros, not the old values. A null
	 * Bundle throws NullPointerException at the first read.
	 */
	@Override
	public void readFromRawData(Bundle in) {
		// Header keys carry no index and none ends in a digit, whereas every per-period key ends
		// in one, so the two groups cannot collide.
		Service = in.getByte("Service");
		bSupply = in.getBoolean("bSupply");
		RetV = in.getShort("RetV");
		StkID = in.getInt("StkID");
		InfoFlag = in.getInt("InfoFlag");
		FinStatementDate = in.getInt("FinStatementDate");
		StatementAssetDate = in.getInt("StatementAssetDate");
		StatementLiabilityDate = in.getInt("StatementLiabilityDate");
		StatementIncomeDate = in.getInt("StatementIncomeDate");
		StatementCashFlowDate = in.getInt("StatementCashFlowDate");
		StatementFinRateDate = in.getInt("StatementFinRateDate");
		// Each pass j loads period j of all five tables. A key is the column name followed by the
		// decimal index; for example, TotalAsset with j = 12 gives TotalAsset12. Keys stay unique
		// only because no column name ends in a digit. A column named TotalAsset1 would produce
		// TotalAsset10 at j = 0, the same key TotalAsset gets at j = 10.
		for (int j=0; j<16; j++) {
			// Year and season are loaded with getShort because writeToRawData stores them with
			// putShort. Reading them with getInt would find a Short under the key and return 0.
			StockStatementAsset[j].AssetDateYear = in.getShort("AssetDateYear"+j);
			StockStatementAsset[j].AssetDateSeason = in.getShort("AssetDateSeason"+j);
			StockStatementAsset[j].CashAndCashEquiv = in.getInt("CashAndCashEquiv"+j);
			StockStatementAsset[j].ShortTermInvestment = in.getInt("ShortTermInvestment"+j);
			StockStatementAsset[j].AccountAndNoteReceivable = in.getInt("AccountAndNoteReceivable"+j);
			StockStatementAsset[j].Inventory = in.getInt("Inventory"+j);
			StockStatementAsset[j].CurrentAsset = in.getInt("CurrentAsset"+j);
			StockStatementAsset[j].LongTermInvestment = in.getInt("LongTermInvestment"+j);
			StockStatementAsset[j].FixedAsset = in.getInt("FixedAsset"+j);
			StockStatementAsset[j].TotalAsset = in.getInt("TotalAsset"+j);
			StockStatementAsset[j].RateCashAndCashEquiv = in.getFloat("RateCashAndCashEquiv"+j);
			StockStatementAsset[j].RateShortTermInvestment = in.getFloat("RateShortTermInvestment"+j);
			StockStatementAsset[j].RateAccountAndNoteReceivable = in.getFloat("RateAccountAndNoteReceivable"+j);
			StockStatementAsset[j].RateInventory = in.getFloat("RateInventory"+j);
			StockStatementAsset[j].RateCurrentAsset = in.getFloat("RateCurrentAsset"+j);
			StockStatementAsset[j].RateLongTermInvestment = in.getFloat("RateLongTermInvestment"+j);
			StockStatementAsset[j].RateFixedAsset = in.getFloat("RateFixedAsset"+j);
			StockStatementAsset[j].RateTotalAsset = in.getFloat("RateTotalAsset"+j);
			StockStatementLiability[j].LiabilityDateYear = in.getShort("LiabilityDateYear"+j);
			StockStatementLiability[j].LiabilityDateSeason = in.getShort("LiabilityDateSeason"+j);
			StockStatementLiability[j].ShortTermBorrowing = in.getInt("ShortTermBorrowing"+j);
			StockStatementLiability[j].AccountAndNotePayable = in.getInt("AccountAndNotePayable"+j);
			StockStatementLiability[j].CurrentLiability = in.getInt("CurrentLiability"+j);
			StockStatementLiability[j].LongTermBorrowing = in.getInt("LongTermBorrowing"+j);
			StockStatementLiability[j].TotalLiability = in.getInt("TotalLiability"+j);
			StockStatementLiability[j].SurplusAndEarning = in.getInt("SurplusAndEarning"+j);
			StockStatementLiability[j].StockholdersEquity = in.getInt("StockholdersEquity"+j);
			StockStatementLiability[j].LiabilityAndStockholdersEquity = in.getInt("LiabilityAndStockholdersEquity"+j);
			// The liability total uses the bare key Sum plus index, which stays unique only while
			// no other table has a column called Sum.
			StockStatementLiability[j].Sum = in.getInt("Sum"+j);
			StockStatementLiability[j].RateShortTermBorrowing = in.getFloat("RateShortTermBorrowing"+j);
			StockStatementLiability[j].RateAccountAndNotePayable = in.getFloat("RateAccountAndNotePayable"+j);
			StockStatementLiability[j].RateCurrentLiability = in.getFloat("RateCurrentLiability"+j);
			StockStatementLiability[j].RateLongTermBorrowing = in.getFloat("RateLongTermBorrowing"+j);
			StockStatementLiability[j].RateTotalLiability = in.getFloat("RateTotalLiability"+j);
			StockStatementLiability[j].RateSurplusAndEarning = in.getFloat("RateSurplusAndEarning"+j);
			StockStatementLiability[j].RateStockholdersEquity = in.getFloat("RateStockholdersEquity"+j);
			StockStatementLiability[j].RateLiabilityAndStockholdersEquity = in.getFloat("RateLiabilityAndStockholdersEquity"+j);
			StockStatementLiability[j].RateSum = in.getFloat("RateSum"+j);
			StockStatementIncome[j].IncomeDateYear = in.getShort("IncomeDateYear"+j);
			StockStatementIncome[j].IncomeDateSeason = in.getShort("IncomeDateSeason"+j);
			StockStatementIncome[j].NetOperatingIncome = in.getInt("NetOperatingIncome"+j);
			// EPS is read as an int and, unlike the other income amounts, has no Rate value to
			// load further down.
			StockStatementIncome[j].EPS = in.getInt("EPS"+j);
			StockStatementIncome[j].OperatingCost = in.getInt("OperatingCost"+j);
			StockStatementIncome[j].OperatingGrossMargin = in.getInt("OperatingGrossMargin"+j);
			StockStatementIncome[j].OperatingIncome = in.getInt("OperatingIncome"+j);
			StockStatementIncome[j].InvestmentGain = in.getInt("InvestmentGain"+j);
			StockStatementIncome[j].ForeignExchangeGain = in.getInt("ForeignExchangeGain"+j);
			StockStatementIncome[j].SaleOfAssetGain = in.getInt("SaleOfAssetGain"+j);
			// The income table owns the plain NetIncome and InvestmentGain keys; the cash-flow
			// table below reads its own columns of those names under CashFlow-prefixed keys.
			StockStatementIncome[j].NetIncome = in.getInt("NetIncome"+j);
			StockStatementIncome[j].OperatingCash = in.getInt("OperatingCash"+j);
			StockStatementIncome[j].InterestIncome = in.getInt("InterestIncome"+j);
			StockStatementIncome[j].InterestExpense = in.getInt("InterestExpense"+j);
			StockStatementIncome[j].PreTaxIncome = in.getInt("PreTaxIncome"+j);
			StockStatementIncome[j].IncomeTax = in.getInt("IncomeTax"+j);
			StockStatementIncome[j].RateNetOperatingIncome = in.getFloat("RateNetOperatingIncome"+j);
			StockStatementIncome[j].RateOperatingCost = in.getFloat("RateOperatingCost"+j);
			StockStatementIncome[j].RateOperatingGrossMargin = in.getFloat("RateOperatingGrossMargin"+j);
			StockStatementIncome[j].RateOperatingIncome = in.getFloat("RateOperatingIncome"+j);
			StockStatementIncome[j].RateInvestmentGain = in.getFloat("RateInvestmentGain"+j);
			StockStatementIncome[j].RateForeignExchangeGain = in.getFloat("RateForeignExchangeGain"+j);
			StockStatementIncome[j].RateSaleOfAssetGain = in.getFloat("RateSaleOfAssetGain"+j);
			StockStatementIncome[j].RateNetIncome = in.getFloat("RateNetIncome"+j);
			StockStatementIncome[j].RateOperatingCash = in.getFloat("RateOperatingCash"+j);
			StockStatementIncome[j].RateInterestIncome = in.getFloat("RateInterestIncome"+j);
			StockStatementIncome[j].RateInterestExpense = in.getFloat("RateInterestExpense"+j);
			StockStatementIncome[j].RatePreTaxIncome = in.getFloat("RatePreTaxIncome"+j);
			StockStatementIncome[j].RateIncomeTax = in.getFloat("RateIncomeTax"+j);
			StockStatementCashFlow[j].CashFlowDateYear = in.getShort("CashFlowDateYear"+j);
			StockStatementCashFlow[j].CashFlowDateSeason = in.getShort("CashFlowDateSeason"+j);
			// This reads CashFlowNetIncome rather than NetIncome, because NetIncome plus index
			// already holds the income table's value for the same period. With the bare key, both
			// rows would load the same number.
			StockStatementCashFlow[j].NetIncome = in.getInt("CashFlowNetIncome"+j);
			StockStatementCashFlow[j].DepreciationAllocation = in.getInt("DepreciationAllocation"+j);
			StockStatementCashFlow[j].DecOrIncInAccountReceivable = in.getInt("DecOrIncInAccountReceivable"+j);
			StockStatementCashFlow[j].DecOrIncInAccountPayable = in.getInt("DecOrIncInAccountPayable"+j);
			StockStatementCashFlow[j].DecOrIncInInventory = in.getInt("DecOrIncInInventory"+j);
			StockStatementCashFlow[j].CashFlowInOperating = in.getInt("CashFlowInOperating"+j);
			StockStatementCashFlow[j].CashFlowInInvesting = in.getInt("CashFlowInInvesting"+j);
			StockStatementCashFlow[j].CashFlowInFinancing = in.getInt("CashFlowInFinancing"+j);
			StockStatementCashFlow[j].CurrentResultCashFlow = in.getInt("CurrentResultCashFlow"+j);
			StockStatementCashFlow[j].CashAndCashEquivAtStart = in.getInt("CashAndCashEquivAtStart"+j);
			StockStatementCashFlow[j].CashAndCashEquivAtEnd = in.getInt("CashAndCashEquivAtEnd"+j);
			// This is renamed in the same way as NetIncome: the plain InvestmentGain key belongs
			// to the income table, so this column uses CashFlowInvestmentGain.
			StockStatementCashFlow[j].InvestmentGain = in.getInt("CashFlowInvestmentGain"+j);
			StockStatementCashFlow[j].ShortTermInvestmentPunish = in.getInt("ShortTermInvestmentPunish"+j);
			StockStatementCashFlow[j].PermanentAssetsPunish = in.getInt("PermanentAssetsPunish"+j);
			StockStatementCashFlow[j].LongTermInvestmentPunish = in.getInt("LongTermInvestmentPunish"+j);
			StockStatementCashFlow[j].ShortTermInvestmentSell = in.getInt("ShortTermInvestmentSell"+j);
			StockStatementCashFlow[j].SellLongTermInvestment = in.getInt("SellLongTermInvestment"+j);
			// The asset table already uses LongTermInvestment plus index, so the cash-flow column
			// of that name is read from CashFlowLongTermInvestment.
			StockStatementCashFlow[j].LongTermInvestment = in.getInt("CashFlowLongTermInvestment"+j);
			StockStatementCashFlow[j].PunishPermanentAssets = in.getInt("PunishPermanentAssets"+j);
			StockStatementCashFlow[j].PermanentAssets = in.getInt("PermanentAssets"+j);
			StockStatementCashFlow[j].CashInjection = in.getInt("CashInjection"+j);
			StockStatementCashFlow[j].PaymentCashDividends = in.getInt("PaymentCashDividends"+j);
			StockStatementCashFlow[j].PaymentEmployeeBonuses = in.getInt("PaymentEmployeeBonuses"+j);
			StockStatementCashFlow[j].BorrowingDecrease = in.getInt("BorrowingDecrease"+j);
			// Rate keys follow the same split, with Rate first and CashFlow second, giving
			// RateCashFlowNetIncome for this row while the income row keeps RateNetIncome.
			StockStatementCashFlow[j].RateNetIncome = in.getFloat("RateCashFlowNetIncome"+j);
			StockStatementCashFlow[j].RateDepreciationAllocation = in.getFloat("RateDepreciationAllocation"+j);
			StockStatementCashFlow[j].RateDecOrIncInAccountReceivable = in.getFloat("RateDecOrIncInAccountReceivable"+j);
			StockStatementCashFlow[j].RateDecOrIncInAccountPayable = in.getFloat("RateDecOrIncInAccountPayable"+j);
			StockStatementCashFlow[j].RateDecOrIncInInventory = in.getFloat("RateDecOrIncInInventory"+j);
			// RateCashFlowInOperating is simply Rate plus the field name CashFlowInOperating, not
			// a renamed key; only the three shared columns get the extra CashFlow.
			StockStatementCashFlow[j].RateCashFlowInOperating = in.getFloat("RateCashFlowInOperating"+j);
			StockStatementCashFlow[j].RateCashFlowInInvesting = in.getFloat("RateCashFlowInInvesting"+j);
			StockStatementCashFlow[j].RateCashFlowInFinancing = in.getFloat("RateCashFlowInFinancing"+j);
			StockStatementCashFlow[j].RateCurrentResultCashFlow = in.getFloat("RateCurrentResultCashFlow"+j);
			StockStatementCashFlow[j].RateCashAndCashEquivAtStart = in.getFloat("RateCashAndCashEquivAtStart"+j);
			StockStatementCashFlow[j].RateCashAndCashEquivAtEnd = in.getFloat("RateCashAndCashEquivAtEnd"+j);
			// This row's RateInvestmentGain maps to RateCashFlowInvestmentGain, which leaves the
			// RateInvestmentGain key to the income row.
			StockStatementCashFlow[j].RateInvestmentGain = in.getFloat("RateCashFlowInvestmentGain"+j);
			StockStatementCashFlow[j].RateShortTermInvestmentPunish = in.getFloat("RateShortTermInvestmentPunish"+j);
			StockStatementCashFlow[j].RatePermanentAssetsPunish = in.getFloat("RatePermanentAssetsPunish"+j);
			StockStatementCashFlow[j].RateLongTermInvestmentPunish = in.getFloat("RateLongTermInvestmentPunish"+j);
			StockStatementCashFlow[j].RateShortTermInvestmentSell = in.getFloat("RateShortTermInvestmentSell"+j);
			StockStatementCashFlow[j].RateSellLongTermInvestment = in.getFloat("RateSellLongTermInvestment"+j);
			// This pairs with the asset table's RateLongTermInvestment key in the same way, so
			// each row keeps its own Rate value.
			StockStatementCashFlow[j].RateLongTermInvestment = in.getFloat("RateCashFlowLongTermInvestment"+j);
			StockStatementCashFlow[j].RatePunishPermanentAssets = in.getFloat("RatePunishPermanentAssets"+j);
			StockStatementCashFlow[j].RatePermanentAssets = in.getFloat("RatePermanentAssets"+j);
			StockStatementCashFlow[j].RateCashInjection = in.getFloat("RateCashInjection"+j);
			StockStatementCashFlow[j].RatePaymentCashDividends = in.getFloat("RatePaymentCashDividends"+j);
			StockStatementCashFlow[j].RatePaymentEmployeeBonuses = in.getFloat("RatePaymentEmployeeBonuses"+j);
			StockStatementCashFlow[j].RateBorrowingDecrease = in.getFloat("RateBorrowingDecrease"+j);
			// The ratio table closes each pass. Its 13 keys bring the total to 130 keys per
			// period, which is 2080 over all 16 periods plus the 11 header keys.
			StockStatementFinRate[j].FinRateDateYear = in.getShort("FinRateDateYear"+j);
			StockStatementFinRate[j].FinRateDateSeason = in.getShort("FinRateDateSeason"+j);
			// Ratios are ints here, so they are read with getInt; this table has no float column.
			StockStatementFinRate[j].OperatingGrossMarginRate = in.getInt("OperatingGrossMarginRate"+j);
			StockStatementFinRate[j].OperatingIncomeRate = in.getInt("OperatingIncomeRate"+j);
			StockStatementFinRate[j].NetIncomeRate = in.getInt("NetIncomeRate"+j);
			StockStatementFinRate[j].IncomeGrowthRate = in.getInt("IncomeGrowthRate"+j);
			StockStatementFinRate[j].NonOperatingIncomeExpenseRate = in.getInt("NonOperatingIncomeExpenseRate"+j);
			StockStatementFinRate[j].CurrentRate = in.getInt("CurrentRate"+j);
			StockStatementFinRate[j].QuickRate = in.getInt("QuickRate"+j);
			StockStatementFinRate[j].LiabilityRate = in.getInt("LiabilityRate"+j);
			StockStatementFinRate[j].TotalAssetsTurnover = in.getInt("TotalAssetsTurnover"+j);
			StockStatementFinRate[j].TimesInterestEarned = in.getInt("TimesInterestEarned"+j);
			StockStatementFinRate[j].StockholdersEquityRate = in.getInt("StockholdersEquityRate"+j);
		}
	}

	/**
	 * Builds a new Bundle on each call and fills it from the current fields. All values are
	 * primitives stored by value, so the result does not change when this object is modified
	 * later. It puts 11 header entries and 130 per period, 2091 in all, under exactly the keys
	 * readFromRawData looks up. Any key or type changed here must be changed there too, or the
	 * reader silently gets 0 for that field.
	 */
	@Override
	public Bundle writeToRawData() {
		Bundle out = new Bundle();
		// The order of puts has no effect on reading, since each value is looked up by key.
		out.putByte("Service", Service);
		out.putBoolean("bSupply", bSupply);
		out.putShort("RetV", RetV);
		out.putInt("StkID", StkID);
		out.putInt("InfoFlag", InfoFlag);
		out.putInt("FinStatementDate", FinStatementDate);
		out.putInt("StatementAssetDate", StatementAssetDate);
		out.putInt("StatementLiabilityDate", StatementLiabilityDate);
		out.putInt("StatementIncomeDate", StatementIncomeDate);
		out.putInt("StatementCashFlowDate", StatementCashFlowDate);
		out.putInt("StatementFinRateDate", StatementFinRateDate);
		// Per-period entries are written in the same order as readFromRawData reads them, which
		// keeps the two lists easy to compare line by line. The order does not matter to the
		// Bundle, but a repeated key would, because a later put replaces an earlier one.
		for (int j=0; j<16; j++) {
			// Index j is appended as plain decimal text, so periods 0 to 9 get one-digit suffixes
			// and periods 10 to 15 get two-digit ones, for example AssetDateYear15.
			out.putShort("AssetDateYear"+j, StockStatementAsset[j].AssetDateYear);
			out.putShort("AssetDateSeason"+j, StockStatementAsset[j].AssetDateSeason);
			out.putInt("CashAndCashEquiv"+j, StockStatementAsset[j].CashAndCashEquiv);
			out.putInt("ShortTermInvestment"+j, StockStatementAsset[j].ShortTermInvestment);
			out.putInt("AccountAndNoteReceivable"+j, StockStatementAsset[j].AccountAndNoteReceivable);
			out.putInt("Inventory"+j, StockStatementAsset[j].Inventory);
			out.putInt("CurrentAsset"+j, StockStatementAsset[j].CurrentAsset);
			// The asset column keeps the bare LongTermInvestment key; the cash-flow column of the
			// same name is written later in this pass as CashFlowLongTermInvestment.
			out.putInt("LongTermInvestment"+j, StockStatementAsset[j].LongTermInvestment);
			out.putInt("FixedAsset"+j, StockStatementAsset[j].FixedAsset);
			out.putInt("TotalAsset"+j, StockStatementAsset[j].TotalAsset);
			out.putFloat("RateCashAndCashEquiv"+j, StockStatementAsset[j].RateCashAndCashEquiv);
			out.putFloat("RateShortTermInvestment"+j, StockStatementAsset[j].RateShortTermInvestment);
			out.putFloat("RateAccountAndNoteReceivable"+j, StockStatementAsset[j].RateAccountAndNoteReceivable);
			out.putFloat("RateInventory"+j, StockStatementAsset[j].RateInventory);
			out.putFloat("RateCurrentAsset"+j, StockStatementAsset[j].RateCurrentAsset);
			out.putFloat("RateLongTermInvestment"+j, StockStatementAsset[j].RateLongTermInvestment);
			out.putFloat("RateFixedAsset"+j, StockStatementAsset[j].RateFixedAsset);
			out.putFloat("RateTotalAsset"+j, StockStatementAsset[j].RateTotalAsset);
			out.putShort("LiabilityDateYear"+j, StockStatementLiability[j].LiabilityDateYear);
			out.putShort("LiabilityDateSeason"+j, StockStatementLiability[j].LiabilityDateSeason);
			out.putInt("ShortTermBorrowing"+j, StockStatementLiability[j].ShortTermBorrowing);
			out.putInt("AccountAndNotePayable"+j, StockStatementLiability[j].AccountAndNotePayable);
			out.putInt("CurrentLiability"+j, StockStatementLiability[j].CurrentLiability);
			out.putInt("LongTermBorrowing"+j, StockStatementLiability[j].LongTermBorrowing);
			out.putInt("TotalLiability"+j, StockStatementLiability[j].TotalLiability);
			out.putInt("SurplusAndEarning"+j, StockStatementLiability[j].SurplusAndEarning);
			out.putInt("StockholdersEquity"+j, StockStatementLiability[j].StockholdersEquity);
			out.putInt("LiabilityAndStockholdersEquity"+j, StockStatementLiability[j].LiabilityAndStockholdersEquity);
			// Sum plus index is the liability total's key; a column of the same name added to any
			// table would overwrite it.
			out.putInt("Sum"+j, StockStatementLiability[j].Sum);
			out.putFloat("RateShortTermBorrowing"+j, StockStatementLiability[j].RateShortTermBorrowing);
			out.putFloat("RateAccountAndNotePayable"+j, StockStatementLiability[j].RateAccountAndNotePayable);
			out.putFloat("RateCurrentLiability"+j, StockStatementLiability[j].RateCurrentLiability);
			out.putFloat("RateLongTermBorrowing"+j, StockStatementLiability[j].RateLongTermBorrowing);
			out.putFloat("RateTotalLiability"+j, StockStatementLiability[j].RateTotalLiability);
			out.putFloat("RateSurplusAndEarning"+j, StockStatementLiability[j].RateSurplusAndEarning);
			out.putFloat("RateStockholdersEquity"+j, StockStatementLiability[j].RateStockholdersEquity);
			out.putFloat("RateLiabilityAndStockholdersEquity"+j, StockStatementLiability[j].RateLiabilityAndStockholdersEquity);
			out.putFloat("RateSum"+j, StockStatementLiability[j].RateSum);
			out.putShort("IncomeDateYear"+j, StockStatementIncome[j].IncomeDateYear);
			out.putShort("IncomeDateSeason"+j, StockStatementIncome[j].IncomeDateSeason);
			out.putInt("NetOperatingIncome"+j, StockStatementIncome[j].NetOperatingIncome);
			// EPS is stored as an int and has no matching Rate put below.
			out.putInt("EPS"+j, StockStatementIncome[j].EPS);
			out.putInt("OperatingCost"+j, StockStatementIncome[j].OperatingCost);
			out.putInt("OperatingGrossMargin"+j, StockStatementIncome[j].OperatingGrossMargin);
			out.putInt("OperatingIncome"+j, StockStatementIncome[j].OperatingIncome);
			out.putInt("InvestmentGain"+j, StockStatementIncome[j].InvestmentGain);
			out.putInt("ForeignExchangeGain"+j, StockStatementIncome[j].ForeignExchangeGain);
			out.putInt("SaleOfAssetGain"+j, StockStatementIncome[j].SaleOfAssetGain);
			// The income NetIncome goes under the bare key. If the cash-flow put further down used
			// the same key, it would replace this value, and both rows would read back the
			// cash-flow number.
			out.putInt("NetIncome"+j, StockStatementIncome[j].NetIncome);
			out.putInt("OperatingCash"+j, StockStatementIncome[j].OperatingCash);
			out.putInt("InterestIncome"+j, StockStatementIncome[j].InterestIncome);
			out.putInt("InterestExpense"+j, StockStatementIncome[j].InterestExpense);
			out.putInt("PreTaxIncome"+j, StockStatementIncome[j].PreTaxIncome);
			out.putInt("IncomeTax"+j, StockStatementIncome[j].IncomeTax);
			out.putFloat("RateNetOperatingIncome"+j, StockStatementIncome[j].RateNetOperatingIncome);
			out.putFloat("RateOperatingCost"+j, StockStatementIncome[j].RateOperatingCost);
			out.putFloat("RateOperatingGrossMargin"+j, StockStatementIncome[j].RateOperatingGrossMargin);
			out.putFloat("RateOperatingIncome"+j, StockStatementIncome[j].RateOperatingIncome);
			out.putFloat("RateInvestmentGain"+j, StockStatementIncome[j].RateInvestmentGain);
			out.putFloat("RateForeignExchangeGain"+j, StockStatementIncome[j].RateForeignExchangeGain);
			out.putFloat("RateSaleOfAssetGain"+j, StockStatementIncome[j].RateSaleOfAssetGain);
			out.putFloat("RateNetIncome"+j, StockStatementIncome[j].RateNetIncome);
			out.putFloat("RateOperatingCash"+j, StockStatementIncome[j].RateOperatingCash);
			out.putFloat("RateInterestIncome"+j, StockStatementIncome[j].RateInterestIncome);
			out.putFloat("RateInterestExpense"+j, StockStatementIncome[j].RateInterestExpense);
			out.putFloat("RatePreTaxIncome"+j, StockStatementIncome[j].RatePreTaxIncome);
			out.putFloat("RateIncomeTax"+j, StockStatementIncome[j].RateIncomeTax);
			// Cash-flow year and season use their own prefixed names, so they sit beside the other
			// tables' year and season keys without clashing.
			out.putShort("CashFlowDateYear"+j, StockStatementCashFlow[j].CashFlowDateYear);
			out.putShort("CashFlowDateSeason"+j, StockStatementCashFlow[j].CashFlowDateSeason);
			// The CashFlow prefix keeps this put from overwriting the income table's NetIncome
			// entry written earlier in the same pass.
			out.putInt("CashFlowNetIncome"+j, StockStatementCashFlow[j].NetIncome);
			out.putInt("DepreciationAllocation"+j, StockStatementCashFlow[j].DepreciationAllocation);
			out.putInt("DecOrIncInAccountReceivable"+j, StockStatementCashFlow[j].DecOrIncInAccountReceivable);
			out.putInt("DecOrIncInAccountPayable"+j, StockStatementCashFlow[j].DecOrIncInAccountPayable);
			out.putInt("DecOrIncInInventory"+j, StockStatementCashFlow[j].DecOrIncInInventory);
			out.putInt("CashFlowInOperating"+j, StockStatementCashFlow[j].CashFlowInOperating);
			out.putInt("CashFlowInInvesting"+j, StockStatementCashFlow[j].CashFlowInInvesting);
			out.putInt("CashFlowInFinancing"+j, StockStatementCashFlow[j].CashFlowInFinancing);
			out.putInt("CurrentResultCashFlow"+j, StockStatementCashFlow[j].CurrentResultCashFlow);
			out.putInt("CashAndCashEquivAtStart"+j, StockStatementCashFlow[j].CashAndCashEquivAtStart);
			out.putInt("CashAndCashEquivAtEnd"+j, StockStatementCashFlow[j].CashAndCashEquivAtEnd);
			// The prefix likewise keeps this put clear of the income table's InvestmentGain key.
			out.putInt("CashFlowInvestmentGain"+j, StockStatementCashFlow[j].InvestmentGain);
			out.putInt("ShortTermInvestmentPunish"+j, StockStatementCashFlow[j].ShortTermInvestmentPunish);
			out.putInt("PermanentAssetsPunish"+j, StockStatementCashFlow[j].PermanentAssetsPunish);
			out.putInt("LongTermInvestmentPunish"+j, StockStatementCashFlow[j].LongTermInvestmentPunish);
			out.putInt("ShortTermInvestmentSell"+j, StockStatementCashFlow[j].ShortTermInvestmentSell);
			out.putInt("SellLongTermInvestment"+j, StockStatementCashFlow[j].SellLongTermInvestment);
			// The prefix keeps this put clear of the asset table's LongTermInvestment key.
			out.putInt("CashFlowLongTermInvestment"+j, StockStatementCashFlow[j].LongTermInvestment);
			out.putInt("PunishPermanentAssets"+j, StockStatementCashFlow[j].PunishPermanentAssets);
			out.putInt("PermanentAssets"+j, StockStatementCashFlow[j].PermanentAssets);
			out.putInt("CashInjection"+j, StockStatementCashFlow[j].CashInjection);
			out.putInt("PaymentCashDividends"+j, StockStatementCashFlow[j].PaymentCashDividends);
			out.putInt("PaymentEmployeeBonuses"+j, StockStatementCashFlow[j].PaymentEmployeeBonuses);
			out.putInt("BorrowingDecrease"+j, StockStatementCashFlow[j].BorrowingDecrease);
			// For the three shared columns, the Rate keys place CashFlow after Rate, matching the
			// keys readFromRawData loads.
			out.putFloat("RateCashFlowNetIncome"+j, StockStatementCashFlow[j].RateNetIncome);
			out.putFloat("RateDepreciationAllocation"+j, StockStatementCashFlow[j].RateDepreciationAllocation);
			out.putFloat("RateDecOrIncInAccountReceivable"+j, StockStatementCashFlow[j].RateDecOrIncInAccountReceivable);
			out.putFloat("RateDecOrIncInAccountPayable"+j, StockStatementCashFlow[j].RateDecOrIncInAccountPayable);
			out.putFloat("RateDecOrIncInInventory"+j, StockStatementCashFlow[j].RateDecOrIncInInventory);
			out.putFloat("RateCashFlowInOperating"+j, StockStatementCashFlow[j].RateCashFlowInOperating);
			out.putFloat("RateCashFlowInInvesting"+j, StockStatementCashFlow[j].RateCashFlowInInvesting);
			out.putFloat("RateCashFlowInFinancing"+j, StockStatementCashFlow[j].RateCashFlowInFinancing);
			out.putFloat("RateCurrentResultCashFlow"+j, StockStatementCashFlow[j].RateCurrentResultCashFlow);
			out.putFloat("RateCashAndCashEquivAtStart"+j, StockStatementCashFlow[j].RateCashAndCashEquivAtStart);
			out.putFloat("RateCashAndCashEquivAtEnd"+j, StockStatementCashFlow[j].RateCashAndCashEquivAtEnd);
			// This matches RateCashFlowInvestmentGain on read; the income row's RateInvestmentGain
			// stays untouched.
			out.putFloat("RateCashFlowInvestmentGain"+j, StockStatementCashFlow[j].RateInvestmentGain);
			out.putFloat("RateShortTermInvestmentPunish"+j, StockStatementCashFlow[j].RateShortTermInvestmentPunish);
			out.putFloat("RatePermanentAssetsPunish"+j, StockStatementCashFlow[j].RatePermanentAssetsPunish);
			out.putFloat("RateLongTermInvestmentPunish"+j, StockStatementCashFlow[j].RateLongTermInvestmentPunish);
			out.putFloat("RateShortTermInvestmentSell"+j, StockStatementCashFlow[j].RateShortTermInvestmentSell);
			out.putFloat("RateSellLongTermInvestment"+j, StockStatementCashFlow[j].RateSellLongTermInvestment);
			out.putFloat("RateCashFlowLongTermInvestment"+j, StockStatementCashFlow[j].RateLongTermInvestment);
			out.putFloat("RatePunishPermanentAssets"+j, StockStatementCashFlow[j].RatePunishPermanentAssets);
			out.putFloat("RatePermanentAssets"+j, StockStatementCashFlow[j].RatePermanentAssets);
			out.putFloat("RateCashInjection"+j, StockStatementCashFlow[j].RateCashInjection);
			out.putFloat("RatePaymentCashDividends"+j, StockStatementCashFlow[j].RatePaymentCashDividends);
			out.putFloat("RatePaymentEmployeeBonuses"+j, StockStatementCashFlow[j].RatePaymentEmployeeBonuses);
			out.putFloat("RateBorrowingDecrease"+j, StockStatementCashFlow[j].RateBorrowingDecrease);
			// Ratio entries come last in each pass; each period ends with these 13 puts.
			out.putShort("FinRateDateYear"+j, StockStatementFinRate[j].FinRateDateYear);
			out.putShort("FinRateDateSeason"+j, StockStatementFinRate[j].FinRateDateSeason);
			// Ratios are stored with putInt to match the getInt calls on read.
			out.putInt("OperatingGrossMarginRate"+j, StockStatementFinRate[j].OperatingGrossMarginRate);
			out.putInt("OperatingIncomeRate"+j, StockStatementFinRate[j].OperatingIncomeRate);
			out.putInt("NetIncomeRate"+j, StockStatementFinRate[j].NetIncomeRate);
			out.putInt("IncomeGrowthRate"+j, StockStatementFinRate[j].IncomeGrowthRate);
			out.putInt("NonOperatingIncomeExpenseRate"+j, StockStatementFinRate[j].NonOperatingIncomeExpenseRate);
			out.putInt("CurrentRate"+j, StockStatementFinRate[j].CurrentRate);
			out.putInt("QuickRate"+j, StockStatementFinRate[j].QuickRate);
			out.putInt("LiabilityRate"+j, StockStatementFinRate[j].LiabilityRate);
			out.putInt("TotalAssetsTurnover"+j, StockStatementFinRate[j].TotalAssetsTurnover);
			out.putInt("TimesInterestEarned"+j, StockStatementFinRate[j].TimesInterestEarned);
			out.putInt("StockholdersEquityRate"+j, StockStatementFinRate[j].StockholdersEquityRate);
		}
		// The caller receives the only reference to this Bundle; this object keeps none.
		return 	out;
	}

	/**
	 * Returns the constant 1, the same for every instance and independent of any field or of what
	 * was read.
	 */
	@Override
	public int getVersion() {
		return 1;
	}
}
