/*
 * Wraps a data service behind static methods. Each method picks a command number and passes it,
 * with 38 as the first argument, either to StockService.ReadData in-process or, once SetBinder has
 * stored a StockBinder, to that binder's ReadData. The static stockBinder field is the only state,
 * and it decides the route for every later call, so SetBinder must run before any call meant to go
 * remote. Several methods first rewrite fields of their argument (market IDs or nConsultID), and
 * these edits happen whichever route is taken. Remote failures are printed and swallowed, and the
 * boolean methods return true whatever happened.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

/**
 * ZENTC 数据服务 Java层功能调用包装。
 * 未设置 Binder 时直接调用 StockService 读取数据, 否则经 Binder 远程调用 (命令号加上 0x1000000)
 */
public class ZentcDataAPI {
	/**
	 * Shared by every method: null selects the local StockService call and non-null selects the
	 * binder call. Only SetBinder assigns it.
	 */
	private static StockBinder stockBinder = null;

	/**
	 * 智能仓
	 */
	public final static short ZENTCAPI_SMART_ID = 2;
	/**
	 * Unlike the short IDs around them, these two are int rather than final short, and both start
	 * at 1024.
	 */
	public static int ZENTCAPI_RGY_STOCK_NUM = 1024;
	public static int CATEGORY_ALL = 1024;

	/**
	 * 当日轮动仓
	 */
	public final static short ZENTCAPI_RGY_ID = 3;

	/**
	 * 存储收盘后轮动股的数据
	 */
	public final static short ZENTCAPI_AFTER_STK_RANK_ID = 7;

	public static final short ZENTCAPI_STK_LIGHT_ID = 5;

	/**
	 * 作弊仓 返回符合条件的股票数据
	 */
	public static final short ZENTCAPI_CHEAT_ID = 4;

	/**
	 * rt仓 返回RT选股的符合股
	 */
	public final static short ZENTCAPI_RT_SELECT_ID = 10;

	/**
	 * 收盘后指标仓
	 */
	public final static short ZENTCAPI_AFTER_STK_INDICATOR_ID = 6;

	/**
	 * RT标的仓 返回符合RT条件的标的股
	 */
	public final static short ZENTCAPI_RT_BIAO_STOCK_ID = 11;

	/**
	 * 返回RT资金赢家的符合股
	 */
	public final static short ZENTCAPI_RT_MONEY_WINNER_ID = 12;

	/**
	 * 皇后期货
	 */
	public final static short ZENTCAPI_QUEEN_FUTURES_DEF = 13;

	/**
	 * K线模式仓返回当前K线模式的符合股
	 */
	public static final short ZENTCAPI_K_LINE_PATTERN_ID = 8;

	/**
	 * 返回当前的黑马仓的符合股
	 */

	public final static short ZENTCAPI_BLACK_HORSE_ID = 9;

	public static final short ZENTCAPI_STOCK_GPS = 14;

	public static final short ZENTCAPI_HIGH_SPEED_RAIL = 15;

	/**
	 * 数据仓服务号枚举 仓库数据 SERVICE CONST DEFINE
	 */
	/** 获取数据仓更新数据类型 */
	public final static short ZENTC_MSG_CONSULT_DATA_UPDATE_SUCCESS = 1;
	/** 搜索股票数据更新 */
	public final static short ZENTC_MSG_SEARCH_STOCK_UPDATE_SUCCESS = 2;
	/** 搜索新闻数据更新 */
	public final static short ZENTC_MSG_SEARCH_NEWS_UPDATE_SUCCESS = 3;
	/** 轮动与指标仓参数更新 */
	public final static short ZENTC_MSG_MENEY_TREND_PARA_SUCCESS = 4;
	/** 智能仓更新成功 */
	public final static short ZENTC_MSG_SMART_STOCKDATA_SUCCESS = 5;
	/** 智能仓更新无数据 */
	public final static short ZENTC_MSG_SMART_NO_DATA = 6;
	/** 轮动仓更新成功 */
	public final static short ZENTC_MSG_RGY_STOCKDATA_SUCCESS = 7;
	/** 轮动仓更新无数据 */
	public final static short ZENTC_MSG_RGY_NO_DATA = 8;
	/** 收盘版仓更新成功 */
	public final static short ZENTC_MSG_AFTER_STOCKDATA_SUCCESS = 9;
	/** 收盘版仓更新无数据 */
	public final static short ZENTC_MSG_AFTER_STK_NO_DATA = 10;
	/** 黑马仓更新成功 */
	public final static short ZENTC_MSG_BLACK_HORSE_STOCKDATA_SUCCESS = 11;
	/** 黑马仓更新无数据 */
	public final static short ZENTC_MSG_BLACK_HORSE_STK_NO_DATA = 12;
	/** K线历史列表更新成功 */
	public final static short ZENTC_MSG_KLINE_HISTORY_LIST_SUCCESS = 13;
	/** K线历史列表更新无数据 */
	public final static short ZENTC_MSG_KLINE_HISTORY_LIST_NO_DATA = 14;
	/** 资金赢家股票列表更新 */
	public final static short ZENTC_MSG_MONEY_WINNER_STKLIST_CHANGE = 15;
	/** 资金赢家每日数据更新 */
	public final static short ZENTC_MSG_MONEY_WINNER_DAILY_DATA_CHANGE = 16;
	/** 资金赢家股票列表更新成功 */
	public final static short ZENTC_MSG_MONEY_WINNER_STKLIST_SUCCESS = 17;
	/** 资金赢家每日数据更新成功 */
	public final static short ZENTC_MSG_MONEY_WINNER_DAILYDATA_SUCCESS = 18;
	/** 资金赢家历史数据 */
	public final static short ZENTC_MSG_MONEY_WINNER_HISDATA = 19;
	/** 皇后期货数据 */
	public final static short ZENTC_MSG_QUEEN_FUTURES = 20;
	/** 需要重新登陆 */
	public final static short ZENTC_MSG_RE_LOGIN = 21;
	/** 股票GPS数据 */
	public final static short ZENTC_STOCK_GPS = 23;
	/** 股票GPS说明文字 */
	public final static short ZENTC_STOCK_GPS_NOTE = 24;
	/** 股票GPS无数据 */
	public final static short ZENTC_STOCK_GPS_NO_DATA = 25;

	/**
	 * 设置Binder,用于实现远程调用本地方法的功能
	 * 
	 * @param iBinder
	 *            : 传入远程连接取得的Binder对象
	 */
	public static void SetBinder(StockBinder iBinder) {
		// Replaces any earlier binder outright; passing null sends all later calls back to the
		// local StockService path.
		stockBinder = iBinder;
	}

	/**
	 * 用于临时将被踢得用户暂存至配置仓中
	 * 
	 * @param pData
	 *            : 数据对象指针
	 * @return 始终为 true
	 */
	public static boolean ExitAP(ZENTC_EXIT_DATA pData) {
		if (stockBinder == null) {
			short nCmd = 0;
			// nConsultID 3 and 5 share command 11, 9 uses 20, and anything else, including 0,
			// falls to 4; for example, nConsultID 7 sends 4. pData is dereferenced here and again
			// in the remote branch, so a null argument throws NullPointerException on either path.
			switch (pData.nConsultID) {
			case 3:
			case 5:
				nCmd = 11;
				break;
			case 9:
				nCmd = 20;
				break;
			default:
				nCmd = 4;
				break;
			}
			// Only the local path hands pData itself to the service.
			StockService.ReadData(38,
					nCmd, pData);
		} else {
			try {
				// This is an int, whereas the local branch uses a short, because the remote codes
				// exceed short's 32767 limit. 16777227 = 16777216 + 11, 16777236 = 16777216 + 20
				// and 16777220 = 16777216 + 4, which mirrors the local switch.
				int nCmd = 0;
				switch (pData.nConsultID) {
				case 3:
				case 5:
					nCmd = 16777227;
					break;
				case 9:
					nCmd = 16777236;
					break;
				default:
					nCmd = 16777220;
					break;
				}
				// Passes null as the payload, so only the command chosen from nConsultID reaches
				// the binder.
				stockBinder.ReadData(
						38, nCmd, null);
			} catch (RemoteException e) {
				// The RemoteException is printed and dropped, so execution continues to the
				// unconditional return below.
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 读取策略
	 * 
	 * @param pData
	 *            : 数据对象指针
	 * @return 始终为 true
	 */
	public static boolean GetServiceData(ZENTC_SERIVCE_DATA pData) {
		// Local command 6, remote 16777222 (16777216 + 6). Each method below follows the same
		// local/remote pairing with its own number.
		if (stockBinder == null) {
			StockService
					.ReadData(
							38,
							6,
							pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777222,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 读取逻辑参数信息,含轮动,资金流向数据
	 * 
	 * @param pData
	 *            : 数据对象指针
	 * @return 始终为 true
	 */
	public static boolean GetMoneyTrendData(ZENTC_MONEY_TREND_DATA pData) {
		// Command pair 7 / 16777223.
		if (stockBinder == null) {
			StockService
					.ReadData(
							38,
							7,
							pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777223,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 智能仓
	 * 
	 * @param pData
	 *            :数据对象指针
	 * @return 始终为 true
	 */
	public static boolean GetSmartListData(ZENTC_SMART_DATA pData) {
		// 市场编号 1/2/5 转为 0/1/2
		for (int i = 0; i < pData.nCategoryCount; i++) {
			// Converts in place and is not idempotent: a category holding 2 becomes 1, and a
			// second call on the same object turns that 1 into 0, so each object should pass
			// through once. IDs other than 1, 2 and 5, such as 0, are left as they are. The loop
			// trusts nCategoryCount, so cateData needs at least that many non-null entries.
			switch (pData.cateData[i].nMarketID) {
			case 1:
				pData.cateData[i].nMarketID = 0;
				break;
			case 2:
				pData.cateData[i].nMarketID = 1;
				break;
			case 5:
				pData.cateData[i].nMarketID = 2;
				break;
			default:
				break;
			}
		}
		// The rewritten market IDs stay in pData whichever branch runs. Command pair 8 / 16777224.
		if (stockBinder == null) {
			StockService.ReadData(
					38,
					8, pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777224,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 黑马仓
	 * 
	 * @param pData
	 *            :数据对象指针
	 * @return 始终为 true
	 */
	public static boolean GetBlackHorseListData(ZENTC_BLACK_HORSE_DATA pData) {
		// 市场编号 1/2/5 转为 0/1/2
		for (int i = 0; i < pData.nCategoryCount; i++) {
			// Same in-place 1/2/5 to 0/1/2 rewrite as GetSmartListData, with the same one-pass
			// rule and the same reliance on nCategoryCount.
			switch (pData.cateData[i].nMarketID) {
			case 1:
				pData.cateData[i].nMarketID = 0;
				break;
			case 2:
				pData.cateData[i].nMarketID = 1;
				break;
			case 5:
				pData.cateData[i].nMarketID = 2;
				break;
			default:
				break;
			}
		}
		// Command pair 16 / 16777232.
		if (stockBinder == null) {
			StockService.ReadData(
					38,
					16, pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777232,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 收盘后轮动与指标仓
	 * 
	 * @param pData
	 *            : 数据对象指针
	 * @return 始终为 true
	 */
	public static boolean GetAfterStkListData(ZENTC_AFTER_STK_DATA pData) {
		// 市场编号 1/2/5 转为 0/1/2
		for (int i = 0; i < pData.nCategoryCount; i++) {
			// This switch has no default case, but unmatched IDs are still left unchanged, giving
			// the same result as the other conversion loops.
			switch (pData.cateData[i].nMarketID) {
			case 1:
				pData.cateData[i].nMarketID = 0;
				break;
			case 2:
				pData.cateData[i].nMarketID = 1;
				break;
			case 5:
				pData.cateData[i].nMarketID = 2;
				break;
			}
		}
		// Command pair 15 / 16777231.
		if (stockBinder == null) {
			StockService
					.ReadData(
							38,
							15,
							pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777231,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 获取历史K线仓数据
	 *
	 * @return 始终为 true
	 */
	public static boolean GetKLineHistoryList(ZENTC_KLINE_HISTORY_LIST pData) {
		// Command pair 19 / 16777235.
		if (stockBinder == null) {
			StockService
					.ReadData(
							38,
							19,
							pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777235,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 获取各仓中文名称和以及属于哪个主仓
	 *
	 * @return 始终为 true
	 */
	public static boolean GetServiceName(ZENTC_SERVICE_NAME_INFO pData) {
		// Command pair 9 / 16777225.
		if (stockBinder == null) {
			StockService.ReadData(
					38,
					9, pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777225,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 获取主仓中文名称以及子仓列表
	 *
	 */
	public static boolean GetSubServiceName(ZENTC_SUB_SERVICE_NAME_INFO pData) {
		// Command pair 14 / 16777230.
		if (stockBinder == null) {
			StockService.ReadData(
					38,
					14, pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777230,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 获取资金赢家list
	 *
	 */
	public static boolean GetMoneyWinnerStkList(ZENTC_MONEY_WINNER_STKLIST pData) {
		// Command pair 21 / 16777237.
		if (stockBinder == null) {
			StockService
					.ReadData(
							38,
							21,
							pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777237,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 获取资金赢家每日数据
	 *
	 */
	public static boolean GetMoneyWinnerDailyData(
			ZENTC_MONEY_WINNER_DAILY_DATA pData) {

		// Command pair 22 / 16777238.
		if (stockBinder == null) {
			StockService
					.ReadData(
							38,
							22,
							pData);
		} else {

			try {
				stockBinder
						.ReadData(
								38,
								16777238,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 获取资金赢家历史数据
	 *
	 */
	public static boolean GetMoneyWinnerHisData(ZENTC_MONEY_WINNER_HIS_DATA pData) {
		// Command pair 23 / 16777239.
		if (stockBinder == null) {
			StockService
					.ReadData(
							38,
							23,
							pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777239,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 新轮动仓
	 * 
	 * @param pData
	 *            : 数据对象指针
	 * @return 始终为 true
	 */
	public static boolean GetNewRGYListData(ZENTC_NEW_RGY_STOCK_INFO pData) {
		// 市场编号 1/2/5 转为 0/1/2
		for (int i = 0; i < pData.nCategoryCount; i++) {
			// Same one-pass market ID rewrite as the other list methods; running it twice on one
			// object shifts 2 to 1 and then to 0.
			switch (pData.cateData[i].nMarketID) {
			case 1:
				pData.cateData[i].nMarketID = 0;
				break;
			case 2:
				pData.cateData[i].nMarketID = 1;
				break;
			case 5:
				pData.cateData[i].nMarketID = 2;
				break;
			default:
				break;
			}
		}
		// Command pair 13 / 16777229.
		if (stockBinder == null) {
			StockService.ReadData(
					38,
					13, pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777229,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 轮动仓
	 * 
	 * @param pData
	 *            : 数据对象指针
	 * @return 始终为 true
	 */
	public static boolean GetRGYListData(ZENTC_RGY_STOCK_INFO pData) {
		// 市场编号 1/2/5 转为 0/1/2
		for (int i = 0; i < pData.nCategoryCount; i++) {
			// Same one-pass market ID rewrite; cateData must hold at least nCategoryCount entries.
			switch (pData.cateData[i].nMarketID) {
			case 1:
				pData.cateData[i].nMarketID = 0;
				break;
			case 2:
				pData.cateData[i].nMarketID = 1;
				break;
			case 5:
				pData.cateData[i].nMarketID = 2;
				break;
			default:
				break;
			}
		}
		// Command pair 10 / 16777226.
		if (stockBinder == null) {
			StockService.ReadData(
					38,
					10, pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777226,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 获取策略仓数据
	 * 
	 * @param pData
	 *            : 数据对象指针
	 * @return 始终为 true
	 */
	public static boolean GetColumnData(ZENTC_CONSULT_DATA pData) {
		// Command pair 12 / 16777228.
		if (stockBinder == null) {
			StockService.ReadData(
					38,
					12, pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777228,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 发送皇后期货提醒信号通讯
	 * 
	 * @return 始终为 true
	 */
	public static boolean SetQueenFuturesPush(ZENTC_QUEEN_FUTURES_SET_PUSH pData) {
		// Although this sends a setting rather than reading data, it still goes through ReadData,
		// with command pair 25 / 16777241.
		if (stockBinder == null) {
			StockService
					.ReadData(
							38,
							25,
							pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777241,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 获取皇后期货数据
	 * 
	 * @return 始终为 true
	 */
	public static boolean GetQueenFuturesData(ZENTC_QUEEN_FUTURES_HIS_DATA pData) {
		// Command pair 24 / 16777240.
		if (stockBinder == null) {
			StockService.ReadData(
					38,
					24, pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777240,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Takes no argument and passes null as the payload even on the local path; command pair 17 /
	 * 16777233. It returns nothing, so a caller cannot tell whether the clear took effect.
	 */
	public static void ClearMoneyWinnerData() {
		if (stockBinder == null) {
			StockService.ReadData(
					38,
					17, null);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777233,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Command pair 26 / 16777242. The GPS commands run 26 for the title, 27 for the data, 28 for
	 * the note and 29 for clearing.
	 */
	public static boolean GetStockGPSTitle(ZENTC_STOCK_GPS_TITLE pData){
		if (stockBinder == null) {
			StockService.ReadData(
					38,
					26, pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777242,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Command pair 27 / 16777243.
	 */
	public static boolean GetStockGPS(ZENTC_STOCK_GPS pData)
	{
		if (stockBinder == null) {
			StockService.ReadData(
					38,
					27, pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777243,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	public static boolean ClearStockGPS(int nStkID){
		// Builds a fresh ZENTC_STOCK_GPS in which only nStkID is set, so the caller supplies just
		// the stock ID. Only the local call receives this object.
		ZENTC_STOCK_GPS cancelData = new ZENTC_STOCK_GPS();
		cancelData.nStkID = nStkID;
		if (stockBinder == null) {
			// Command pair 29 / 16777245.
			StockService.ReadData(
					38,
					29, cancelData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777245,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return true;
		
	}
	
	/**
	 * Command pair 28 / 16777244. The parameter holds note data despite its name.
	 */
	public static boolean GetStockGPSNote(ZENTC_STOCK_GPS_NOTE cancelData){
		if (stockBinder == null) {
			StockService.ReadData(
					38,
					28, cancelData);
		} else {
			try {
				stockBinder.ReadData(
								38,
								16777244,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return true;
	}
	
	/**
	 * Command pair 30 / 16777246. The HSR commands run 30 through 34 in the order list,
	 * high-low-red, long-short, buy-sell and unreg.
	 */
	public static boolean GetHSRList(ZENTC_HSR_LIST pData){
		if (stockBinder == null) {
			StockService.ReadData(
					38,
					30, pData);
		} else {
			try {
				stockBinder.ReadData(
								38,
								16777246,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Command pair 31 / 16777247.
	 */
	public static boolean GetHSRHighLowRed(ZENTC_HSR_HIGH_LOW_RED pData){
		if (stockBinder == null) {
			StockService.ReadData(
					38,
					31, pData);
		} else {
			try {
				stockBinder.ReadData(
								38,
								16777247,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
		
	}
	
	/**
	 * Command pair 32 / 16777248.
	 */
	public static boolean GetHSRLongShort(ZENTC_HSR_LONG_SHORT pData){
		if (stockBinder == null) {
			StockService.ReadData(
					38,
					32, pData);
		} else {
			try {
				stockBinder.ReadData(
								38,
								16777248,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Command pair 33 / 16777249.
	 */
	public static boolean GetHSRBuySell(ZENTC_HSR_BUY_SELL pData){
		if (stockBinder == null) {
			StockService.ReadData(
					38,
					33, pData);
		} else {
			try {
				stockBinder.ReadData(
								38,
								16777249,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

    /**
     * Command pair 34 / 16777250.
     */
    public static boolean GetHSRUnReg(ZENTC_HSR_UNREG pData){

        if (stockBinder == null) {
            StockService.ReadData(
                    38,
                    34, pData);
        } else {
            try {
                stockBinder.ReadData(
                        38,
                        16777250,
                        null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return true;
    }





	//===========Daren function====================
	public static final short ZENTC_DJ_HHB = 0;
	/**
	 * Values repeat between groups (HHB and RTBULL are both 0, KSB and RTBEAR are both 1), so a
	 * value only identifies an item within the group it is compared against.
	 */
	public static final short ZENTC_DJ_KSB = 1;
	public static final short ZENTC_DJ_PB = 2;
	public static final short ZENTC_DJ_HLS = 3;
	public static final short ZENTC_DJ_RS = 4;
	public static final short ZENTC_DJ_PS = 5;
	public static final short ZENTC_DJ_CONDITION = 30;
	public static final short ZENTC_DJ_BUYSALL = 31;
	public static final short ZENTC_DJ_THERMOGRAPH = 32;
	public static final short ZENTC_DJ_POWER_STOCK = 33;
	public static final short ZENTC_DJ_RTBULL=0;
	public static final short ZENTC_DJ_RTBEAR=1;
	public static final short ZENTC_STOCK_GPS_TITLE = 22;

	public static final short ZENTCAPI_DAREN_JUSTIN = 17;
	public static final short ZENTC_JUSTIN_AISHORT = 0;
	public static final short ZENTC_JUSTIN_AIBAND = 1;
	/**
	 * The six COND constants number 0 to 5 consecutively, and AISHORT and AIBAND reuse 0 and 1.
	 */
	public static final short ZENTC_JUSTIN_COND01 = 0;
	public static final short ZENTC_JUSTIN_COND02 = 1;
	public static final short ZENTC_JUSTIN_COND03 = 2;
	public static final short ZENTC_JUSTIN_COND04 = 3;
	public static final short ZENTC_JUSTIN_COND05 = 4;
	public static final short ZENTC_JUSTIN_COND06 = 5;

    public static final short ZENTC_HSR_LIST=26;
    public static final short ZENTC_HSR_HIGH_LOW_RED=27;
    public static final short ZENTC_HSR_LONG_SHORT=28;
    public static final short ZENTC_HSR_BUY_SELL=29;


	public static final short ZENTCAPI_K_LINE_STK=16;




	/**
	 * Forwards to GetDarenCondition unchanged, so both names give the same result and the same
	 * side effect on nConsultID.
	 */
	public static boolean GetDJCondition(ZENTC_DJ_CONDITION_LIST pData) {
		return GetDarenCondition(pData);
	}
	/**
	 * Overwrites any nConsultID the caller set with 18. GetJustinCondition sends the same command
	 * pair, 35 / 16777251, and differs only by writing 19, so on the local path the consult ID is
	 * what tells the two requests apart.
	 */
	public static boolean GetDarenCondition(ZENTC_DJ_CONDITION_LIST pData) {
		// select AI table
		pData.nConsultID = 18;

		if (stockBinder == null) {
			StockService.ReadData(
					38,
					35, pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777251,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

    /**
     * Fixes nConsultID to 18 but keeps the caller's nDataType and nPeriod; command pair 36 /
     * 16777252.
     */
    public static boolean GetDJBuySall(ZENTC_DJ_BUYSALL_LIST pData) {
        // select AI table
        pData.nConsultID = 18;

        if (stockBinder == null) {
            StockService.ReadData(
                    38,
                    36, pData);
        } else {
            try {
                stockBinder
                        .ReadData(
                                38,
                                16777252,
                                null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Leaves the argument untouched; command pair 37 / 16777253.
     */
    public static boolean GetDJThermograph(ZENTC_DJ_THERMOGRAPH pData) {

        if (stockBinder == null) {
            StockService.ReadData(
                    38,
                    37, pData);
        } else {
            try {
                stockBinder
                        .ReadData(
                                38,
                                16777253,
                                null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return true;
    }



	/**
	 * Same command as GetDarenCondition, with consult ID 19 instead of 18. Because the field is
	 * overwritten, callers cannot choose another table through this method.
	 */
	public static boolean GetJustinCondition(ZENTC_DJ_CONDITION_LIST pData) {
		// select AI table
		pData.nConsultID = 19;

		if (stockBinder == null) {
			StockService.ReadData(
					38,
					35, pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777251,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Besides consult ID 19, this forces nDataType to 0 and nPeriod to 1, so any caller values for
	 * those are discarded, unlike GetDJBuySall, which keeps them. It shares command pair 36 /
	 * 16777252 with that method.
	 */
	public static boolean GetJustinBuySall(ZENTC_DJ_BUYSALL_LIST pData) {
		// select AI table
		pData.nConsultID = 19;
		pData.nDataType = 0;
		pData.nPeriod = 1;

		if (stockBinder == null) {
			StockService.ReadData(
					38,
					36, pData);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777252,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Passes a null payload, like ClearMoneyWinnerData; command pair 18 / 16777234. It has no
	 * return value, and a remote failure is only printed.
	 */
	public static void ClearData() {
		if (stockBinder == null) {
			StockService.ReadData(
					38,
					18, null);
		} else {
			try {
				stockBinder
						.ReadData(
								38,
								16777234,
								null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
