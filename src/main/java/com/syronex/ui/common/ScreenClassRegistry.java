/*
 * Resolves a page id to the fully qualified name of the class that shows that page. The result is
 * a String, not a Class reference, so turning it into a class is up to the caller, for example
 * with Class.forName. The names sit in a fixed-size array indexed directly by id and filled once
 * in the static initializer, and getClassName is the only way to read it. An id with no assignment
 * yields null, and so does an id at or beyond the array length. PageTitleRegistry uses the same id
 * numbering for titles.
 */
package com.syronex.ui.common;

// Maps a page id to the fully qualified class name of its screen.
public class ScreenClassRegistry
{
	/**
	 * Length 110 covers ids 0 through 109. The highest id assigned is 107, so slots 108 and 109
	 * hold null, as do 0 and 2. An assignment for an id above 109 would fail class initialization
	 * with an ArrayIndexOutOfBoundsException unless the array is made larger.
	 */
	private static String[] classNames = new String[110];

	static {
		classNames[1] = "com.syronex.ui.stklist.StkList";
		classNames[3] = "com.syronex.ui.marketinfo.MarketInfo";
		classNames[4] = "com.syronex.ui.stksel.StkSel";
		classNames[5] = "com.syronex.ui.stksystem.StkSystem";
		classNames[6] = "com.syronex.ui.stkchart.StockChart";
		classNames[7] = "com.syronex.ui.stkchart.StockList";
		classNames[8] = "com.syronex.ui.stkchart.StockRate";
		// Order of assignment does not matter because each statement writes its own slot; ids 11,
		// 10 and 9 are set here in reverse with the same result.
		classNames[11] = "com.syronex.ui.marketchart.IndexList";
		classNames[10] = "com.syronex.ui.marketchart.MarketChart";
		classNames[9] = "com.syronex.ui.marketchart.MarketList";
		classNames[12] = "com.syronex.ui.stklist.StkQuote";
		classNames[13] = "com.syronex.ui.stktech.StkTech";
		classNames[14] = "com.syronex.ui.rssnews.StockRssNews";
		classNames[15] = "com.syronex.ui.intlfinance.Intlfinance";
		classNames[16] = "com.syronex.ui.bulletin.Bulletin";
		classNames[17] = "com.syronex.ui.stkbaseinfo.StkBaseInfo";
		classNames[18] = "com.syronex.ui.stkrgb.StkRGB";
		classNames[19] = "com.syronex.ui.stkrgb.notSupport";
		classNames[20] = "com.syronex.ui.stklist.Future";
		classNames[21] = "com.syronex.ui.stklist.HotRank";
		classNames[22] = "com.syronex.ui.stklist.RTSelect";
		classNames[23] = "com.syronex.ui.stklist.Special";
		classNames[24] = "com.syronex.ui.stocksmartselect.StkSmtSel";
		classNames[25] = "com.syronex.ui.rank.Rank";
		classNames[26] = "com.syronex.ui.stkcalendar.StkCalendar";
		classNames[27] = "com.syronex.ui.option.OptionList";
		classNames[28] = "com.syronex.ui.stkrgb.StkRGBAPEntry";
		classNames[29] = "com.syronex.ui.marketchart.IndexSep";
		classNames[30] = "com.syronex.ui.newswealth.NewsBroadcast";
		classNames[31] = "com.syronex.ui.stkrgb.StkRGBStockLights";
		classNames[32] = "com.syronex.ui.deadline.Deadline";
		classNames[33] = "com.syronex.ui.membership.MemberShip";
		classNames[34] = "com.syronex.ui.payonline.PayOnline";
		classNames[35] = "com.syronex.ui.marketchart.MarketTrend";
		classNames[36] = "com.syronex.ui.stklist.StkSetup";
		classNames[37] = "com.syronex.ui.brokersel.BrokerSel";
		classNames[38] = "com.syronex.ui.rssnews.NetRssNews";
		classNames[39] = "com.syronex.ui.rssnews.NetRssNewsDetail";
		classNames[40] = "com.syronex.ui.marketchart.IndexChart";
		classNames[41] = "com.syronex.ui.stklist.KLineSelMenu";
		classNames[42] = "com.syronex.ui.stklist.KLineSelList";
		classNames[43] = "com.syronex.ui.analysis.Analysis";
		classNames[44] = "com.syronex.ui.aftermarket.AfterMarket";
		classNames[45] = "com.syronex.ui.brokerinout.BrokerInOut";
		classNames[46] = "com.syronex.ui.brokerinout.StkBrokerInOut";
		classNames[47] = "com.syronex.ui.brokerinout.StkBrokerInOutDetail";
		classNames[48] = "com.syronex.ui.newswealth.NewsFinance";
		classNames[49] = "com.syronex.ui.newswealth.NewsDetail";
		classNames[50] = "com.syronex.ui.stksmart.StkSmartMainPage";
		classNames[51] = "com.syronex.ui.stksmart.StkSmartEditPage";
		classNames[52] = "com.syronex.ui.decisionexpert.DecisionExpertMain";
		classNames[53] = "com.syronex.ui.decisionexpert.masterchoice.StkMasterSetupListView";
		classNames[54] = "com.syronex.ui.decisionexpert.masterchoice.StkMasterSelfFormulaView";
		classNames[55] = "com.syronex.ui.decisionexpert.masterchoice.StkMasterEditFormulaView";
		classNames[56] = "com.syronex.ui.payonline.PayOnlineExpired";
		classNames[57] = "com.syronex.ui.indexwarrant.IndexWarrant";
		classNames[58] = "com.syronex.ui.macmd.Macmd";
		classNames[59] = "com.syronex.ui.payonline.ServiceIntro";
		classNames[60] = "com.syronex.ui.bankrate.BankRate";
		classNames[61] = "com.syronex.ui.stkbaseinfo.StkRankInfo";
		classNames[62] = "com.syronex.ui.stkbaseinfo.StkFinancialRevenue";
		classNames[63] = "com.syronex.ui.youtube.YouTubePage";
		classNames[64] = "com.syronex.ui.youtube.UTPlayerPage";
		classNames[65] = "com.syronex.ui.stklist.KLineSelectBackTestingPerformance";
		// Id 66 has a class name here but no entry in PageTitleRegistry.
		classNames[66] = "com.syronex.ui.stklist.TrackingResult";
		classNames[67] = "com.syronex.ui.warrant.WarrantMain";
		classNames[68] = "com.syronex.ui.fundrank.FundRank";
		classNames[69] = "com.syronex.ui.fundbaseinfo.FundBaseInfo";
		classNames[70] = "com.syronex.ui.stkchart.WarrantPriceInOut";
		classNames[71] = "com.syronex.ui.warrant.favorite.ApFrame_FavoriteSetup";
		classNames[72] = "com.syronex.ui.biaostock.BiaoStkAPEntry";
		// Ids 73 and 85 both resolve to this same class name.
		classNames[73] = "com.syronex.ui.orderview.Order";
		classNames[74] = "com.syronex.ui.moneywinner.MoneyWinnerAPEntry";
		classNames[75] = "com.syronex.ui.moneywinner.MoneyWinner";
		classNames[76] = "com.syronex.ui.stockpage.StockPageMain";
		classNames[77] = "com.syronex.ui.stockpage.StockPageIntro";
		classNames[78] = "com.syronex.ui.stockdiagnosis.StockDiagnosis";
		classNames[79] = "com.syronex.ui.stockdiagnosis.OperationStrategy";
		classNames[80] = "com.syronex.ui.stockdiagnosis.OperatingIndex";
		classNames[81] = "com.syronex.ui.youtube.LiveChannelPage";
		classNames[82] = "com.syronex.ui.queenfutures.QueenFuturesAPEntry";
		classNames[83] = "com.syronex.ui.pushnotify.GroupNotifyPage";
		classNames[84] = "com.syronex.ui.pushnotify.GroupNotifyDetailPage";
		classNames[85] = "com.syronex.ui.orderview.Order";
		classNames[86] = "com.syronex.ui.usmarket.USMarketMain";
		classNames[87] = "com.syronex.ui.alanai.AlanAI";
		classNames[88] = "com.syronex.ui.stkchart.IntlStockChart";
		classNames[89] = "com.syronex.ui.stkchart.IntlStockList";
		classNames[90] = "com.syronex.ui.hkmarket.HKMarketMain";
		// Id 91 is present here although PageTitleRegistry has no title for it.
		classNames[91] = "com.syronex.ui.stkanalysis.StkAnalysisPage";
		classNames[92] = "com.syronex.ui.warrant.filter.SPCSettingPage";
		classNames[93] = "com.syronex.ui.stkbaseinfo.WarrantInfo";
		classNames[94] = "com.syronex.ui.cnmarket.CNMarketMain";
		classNames[95] = "com.syronex.ui.alan.AlanMain";
		classNames[96] = "com.syronex.ui.stklist.kline.SPCKLineSelfTrend";
		classNames[97] = "com.syronex.ui.alan.RichestMan";
		classNames[98] = "com.syronex.ui.daren.DarenAPEntry";
		classNames[99] = "com.syronex.ui.stkindicator.StkIndicator";
		classNames[100] = "com.syronex.ui.stklist.MoreRichList";
		// Ids 100 and 104 resolve to the same class name, as do 101 and 105, so getClassName alone
		// cannot tell those ids apart.
		classNames[101] = "com.syronex.ui.notifycenter.NotifyCenterPage";
		classNames[102] = "com.syronex.ui.darentech.DarenTech";
		classNames[103] = "com.syronex.ui.justin.JustinAPEntry";
		classNames[104] = "com.syronex.ui.stklist.MoreRichList";
		classNames[105] = "com.syronex.ui.notifycenter.NotifyCenterPage";
		classNames[106] = "com.syronex.ui.justintech.JustinTech";
		classNames[107] = "com.syronex.ui.youtube.JustinChannelPage";
	}

	/**
	 * Returns the stored name for id, or null when the slot was never assigned or id is at least
	 * the array length. For example, getClassName(2) and getClassName(200) both return null, while
	 * getClassName(6) returns the StockChart name.
	 */
	static public String getClassName(int id)
	{
		// Only the upper bound is checked. A negative id such as -1 passes the test, and the array
		// access then throws ArrayIndexOutOfBoundsException, so callers must pass an id that is
		// zero or greater.
		return id < classNames.length ? classNames[id] : null;
	}
}
