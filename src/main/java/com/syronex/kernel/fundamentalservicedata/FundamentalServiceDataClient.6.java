package com.syronex.kernel.fundamentalservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.FS_STOCK_DIVINTRST_DATA;
import com.syronex.kernel.serviceapi.FS_STOCK_JRDPERSON_DATA;

/**
 * Fills caller-owned request structs in place, driven by their InfoFlag bits. Integer.MIN_VALUE
 * marks a value that is absent or was not requested.
 */
public class FundamentalServiceDataClient extends BaseDataClient {

	private FS_StkBaseFileProcess baseFileProcess;

	private int pendingCount2 = 0;

	int counter = 0;
	/**
	 * Clears RetV and the date fields first, then reads one data date shared by all four date
	 * fields.
	 */
	private void fillJrdPersonData(FS_STOCK_JRDPERSON_DATA pStkData_jrdperson) {
		int nReturnValue, nInfoFlag;

		pStkData_jrdperson.RetV = 0;
		nInfoFlag = pStkData_jrdperson.InfoFlag;
		pStkData_jrdperson.JrdPersonDataDate = java.lang.Integer.MIN_VALUE;
		// 所有資料時間都一致
		pStkData_jrdperson.JrdTwfDataDate = java.lang.Integer.MIN_VALUE;
		pStkData_jrdperson.JrdBrkDataDate = java.lang.Integer.MIN_VALUE;
		pStkData_jrdperson.JrdStrDataDate = java.lang.Integer.MIN_VALUE;

		// Bit 0x0001 asks for the data date; without it every date field keeps the
		// Integer.MIN_VALUE set above.
		if ((nInfoFlag & 0x0001) > 0) {
			try {
				baseFileProcess.open();
				nReturnValue = baseFileProcess.ReadDataDate((short) 21,
						pStkData_jrdperson.StkID);
			} catch (SQLException e) {
				// A failed read leaves the date as 0 rather than Integer.MIN_VALUE, so callers see
				// 0 after a database error.
				nReturnValue = 0;
				KernelLog.d("SQLException", String.valueOf(e));
			}
			// This close sits outside the try, so it runs even when open or the read throws.
			baseFileProcess.close();
			pStkData_jrdperson.JrdPersonDataDate = nReturnValue;
			pStkData_jrdperson.JrdTwfDataDate = nReturnValue;
			pStkData_jrdperson.JrdBrkDataDate = nReturnValue;
			pStkData_jrdperson.JrdStrDataDate = nReturnValue;
		}

		// 要持股比例
		if ((nInfoFlag & 0x0002) > 0)
			pStkData_jrdperson.JrdPersonTwfRate = java.lang.Integer.MIN_VALUE;

		// 要外資&法人
		if ((nInfoFlag & 0x0004) > 0) {
			pStkData_jrdperson.TwfBidAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.TwfAskAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.QFIIBidAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.QFIIAskAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.InForBidAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.InForAskAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.OSFundBidAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.OSFundAskAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.TwfShareTotal = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.TwfShareDiff = java.lang.Integer.MIN_VALUE;
		}
		// 要自營商
		if ((nInfoFlag & 0x0008) > 0) {
			pStkData_jrdperson.BrkBidAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.BrkAskAmount = java.lang.Integer.MIN_VALUE;
		}
		if ((nInfoFlag & 0x0010) > 0) {
			pStkData_jrdperson.StrBidAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.StrAskAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.StrShareTotal = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.StrShareDiff = java.lang.Integer.MIN_VALUE;
		}

		// 要大盤三大法人
		if ((nInfoFlag & 0x0020) > 0) {
			pStkData_jrdperson.MprMarketTotal = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.MprMarketDiff = java.lang.Integer.MIN_VALUE;
		}

		if ((nInfoFlag & 0x0040) > 0) {
			pStkData_jrdperson.MprBidVol = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.MprAskVol = java.lang.Integer.MIN_VALUE;
		}
	}

	/**
	 * Sets RetV to 0 up front and changes it to 1 only when the base record holds no data.
	 */
	private void fillDivIntrstData(FS_STOCK_DIVINTRST_DATA pStkData_divintrst) {
		int nInfoFlag;

		pStkData_divintrst.RetV = 0;
		nInfoFlag = pStkData_divintrst.InfoFlag;
		pStkData_divintrst.DirDivIntRstDate = java.lang.Integer.MIN_VALUE;

		if ((nInfoFlag & 0x0001) > 0) {
			try {
				baseFileProcess.open();
				pStkData_divintrst.DirDivIntRstDate = baseFileProcess.ReadDataDate((short) 25,
						pStkData_divintrst.StkID);
			} catch (SQLException e) {
				// On a failed read DirDivIntRstDate keeps the Integer.MIN_VALUE preset above,
				// unlike fillJrdPersonData, which writes 0.
				KernelLog.d("SQLException", String.valueOf(e));
			}
			baseFileProcess.close();
		}

		// The base record is read once and shared by both request bits, 0x0002 for amounts and
		// 0x0004 for dates.
		if (((nInfoFlag & 0x0002) > 0) || ((nInfoFlag & 0x0004) > 0)) {
			FS_READ_BASEDATA_EXCLUDE_DIVIDEND_RIGHT pFS_STKData_BaseData = new FS_READ_BASEDATA_EXCLUDE_DIVIDEND_RIGHT();
			pFS_STKData_BaseData.byServiceId = (short) 21;
			pFS_STKData_BaseData.dwInternalId = pStkData_divintrst.StkID;
			pFS_STKData_BaseData.bSupply = pStkData_divintrst.bSupply;

			fillDividendRight(pFS_STKData_BaseData);

			// A dwDataCode of 0 means no record was found. RetV becomes 1 and every dividend and
			// date field becomes Integer.MIN_VALUE, whichever flags were set.
			if (pFS_STKData_BaseData.dwDataCode != 0) {
				if ((nInfoFlag & 0x0002) > 0) {
					// If dwMTDate is yyyymmdd, dividing by 10000 keeps the year, e.g. 20230615
					// gives 2023.
					pStkData_divintrst.DirDivIntrstYear = pFS_STKData_BaseData.dwMTDate / 10000;
					// 現金股利
					if (pFS_STKData_BaseData.dwDiv != java.lang.Integer.MIN_VALUE) {
						// This rounds half up to whole hundredths, e.g. 1250 gives 12 with
						// remainder 50, so 13. A negative dwDiv has a remainder of 0 or less, so
						// it is only truncated toward zero.
						pStkData_divintrst.DirCashIntrst = pFS_STKData_BaseData.dwDiv / 100;
						// 四捨五入
						if (((pFS_STKData_BaseData.dwDiv % 100) >= 50))
							pStkData_divintrst.DirCashIntrst++;
					} else
						pStkData_divintrst.DirCashIntrst = java.lang.Integer.MIN_VALUE;

					pStkData_divintrst.DirShareSurplus = pFS_STKData_BaseData.dwPcTern;
					pStkData_divintrst.DirShareCapital = pFS_STKData_BaseData.dwPcTCPL;
					pStkData_divintrst.DirCashCapitalAdd = pFS_STKData_BaseData.dwCash;

					if (pFS_STKData_BaseData.dwPCTCash != java.lang.Integer.MIN_VALUE)
						pStkData_divintrst.DirCashCapitalRate = pFS_STKData_BaseData.dwPCTCash;
					else
						pStkData_divintrst.DirCashCapitalRate = java.lang.Integer.MIN_VALUE;

					if (pFS_STKData_BaseData.dwBuyPrice != java.lang.Integer.MIN_VALUE)
						pStkData_divintrst.DirCashCapitalPrice = pFS_STKData_BaseData.dwBuyPrice;
					else
						pStkData_divintrst.DirCashCapitalPrice = java.lang.Integer.MIN_VALUE;

					pStkData_divintrst.DirCashCapitalTotal = pFS_STKData_BaseData.dwSTKAMT;
					// 未要求最近四季每股盈餘
					pStkData_divintrst.DirEPS = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirEPSN4Q = java.lang.Integer.MIN_VALUE;

				} else {
					pStkData_divintrst.DirDivIntrstYear = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirCashIntrst = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirShareSurplus = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirShareCapital = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirCashCapitalAdd = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirCashCapitalRate = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirCashCapitalPrice = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirCashCapitalTotal = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirEPS = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirEPSN4Q = java.lang.Integer.MIN_VALUE;
				}

				if ((nInfoFlag & 0x0004) > 0) {
					pStkData_divintrst.DirDateHolderMeeting = pFS_STKData_BaseData.dwMTDate;
					pStkData_divintrst.DirDateCashIntrst = pFS_STKData_BaseData.dwExDivDate;
					pStkData_divintrst.DirDateDivShare = pFS_STKData_BaseData.dwExDate;
					pStkData_divintrst.DirDateCashCapitalAdd = pFS_STKData_BaseData.dwExDate1;
					pStkData_divintrst.DirDateStopMarginBid = pFS_STKData_BaseData.dwLongD;
					pStkData_divintrst.DirDateStopBondAsk = pFS_STKData_BaseData.dwShortD12;
					pStkData_divintrst.DirDateBondLastBid = pFS_STKData_BaseData.dwShortD;
					pStkData_divintrst.DirDateLastStockTurn = pFS_STKData_BaseData.dwLastREQ;
					pStkData_divintrst.DirDateStopStockTurn = pFS_STKData_BaseData.dwNoRegD;
				} else {
					pStkData_divintrst.DirDateHolderMeeting = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirDateCashIntrst = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirDateDivShare = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirDateCashCapitalAdd = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirDateStopMarginBid = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirDateStopBondAsk = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirDateBondLastBid = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirDateLastStockTurn = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirDateStopStockTurn = java.lang.Integer.MIN_VALUE;
				}
			} else {
				pStkData_divintrst.RetV = 1;
				pStkData_divintrst.DirDivIntrstYear = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirCashIntrst = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirShareSurplus = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirShareCapital = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirCashCapitalAdd = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirCashCapitalRate = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirCashCapitalPrice = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirCashCapitalTotal = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirEPS = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirEPSN4Q = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirDateHolderMeeting = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirDateCashIntrst = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirDateDivShare = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirDateCashCapitalAdd = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirDateStopMarginBid = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirDateStopBondAsk = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirDateBondLastBid = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirDateLastStockTurn = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirDateStopStockTurn = java.lang.Integer.MIN_VALUE;
			}

		}
	}

}
