package com.syronex.kernel.fundamentalservice;
import static com.syronex.kernel.fundamentalservicedata.FundamentalServiceWriteDefine.*;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundamentalservicedata.DateConvert;
import com.syronex.kernel.common.DecodePacketValue;
import java.util.Arrays;
import com.syronex.kernel.fundamentalservicedata.FundamentalServiceDataClient;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MARGIN;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_CMTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_JRDPERSON;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MAIN_POW;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_SSN_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_TOTAL;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_DIVINTRST;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_PROFIT;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_WARRANT;
import java.io.UnsupportedEncodingException;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import java.util.Calendar;

// Encodes fundamental-service requests and dispatches the decoding of their replies.
public class FundamentalServiceEncDecClient extends ServiceEncDecClient {

	private static boolean __boolInit = false;
	private static byte[] _ByteBuffer;
	private static long _LockedEntry;
	private static long _CurrentPosition;
	private static long _LockedSize;
	private static long _DataSize;

	@Override
	protected boolean OnDecode() {
		try {
			// The first 4 bits of a reply select its decoder, so only ops 0 to 15 can be told
			// apart. Unknown ops are skipped without reading further.
			int iOp = (int) GetValue(4);
			switch (iOp) {
			case 0:
				decodeBrokerReply();
				break;
			case 1:
				decodeTradeDayOps();
				break;
			case 2:
				decodeReportSequence();
				break;
			case 3:
				dispatchRequest();
				break;
			case 4:
				readTrendReply();
				break;
			case 5:
				readTrendProfit();
				break;
			case 6:
				readTrendChips();
				break;
			case 7:
				readTrendIndustry();
				break;
			case 8:
				readWisdomRequest();
				break;
			case 9:
				readRecords();
				break;
			case 10:
				readSubRequest();
				break;
			case 11:
				dispatchFOptReply();
				break;
			case 12:
				dispatchSubOp();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void OnEncode(int iOp, Object pBody) {
		try {
			// Op codes 192, 193 and 194 are local keys only. All three encoders write wire op 12,
			// and the sub-type and SubServerOp fields that follow tell them apart.
			switch (iOp) {
			case 0:
				encodeBrokerRequest((FS_REQUEST_BROKER) pBody);
				break;
			case 1:
				encodeBaseDataRequest((FS_REQUEST_BASEDATA) pBody);
				break;
			case 2:
				encodeFinancialStatements((FS_REQUEST_FINANCIAL_STATEMENTS) pBody);
				break;
			case 3:
				encodeRanking((FS_REQUEST_RANKING) pBody);
				break;
			case 4:
				encodeTrendStock((FS_REQUEST_TREND_STOCK) pBody);
				break;
			case 5:
				encodeTrendProfitChips((FS_REQUEST_TREND_PROFIT_CHIPS) pBody);
				break;
			case 6:
				encodeTrendProfitChipsV2((FS_REQUEST_TREND_PROFIT_CHIPS) pBody);
				break;
			case 7:
				encodeTrendIndustry((FS_REQUEST_TREND_INDUSTRY) pBody);
				break;
			case 8:
				encodeWisdomMultiChoice(pBody);
				break;
			case 9:
				encodeBaseDataM568Request((FS_REQUEST_BASEDATA_M568) pBody);
				break;
			case 192:
				encodeBrokerInoutRequest((FS_REQUEST_BROKER_INOUT) pBody);
				break;
			case 11:
				encodeFoptRequest((FS_REQUEST_FOPT) pBody);
				break;
			case 193:
				encodeWarrantServiceRequest((FS_REQUEST_WARRANT_SERVICE) pBody);
				break;
			case 194:
				encodeCompanyDataRequest((FS_REQUEST_COMPANY_DATA) pBody);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void encodeBrokerRequest(FS_REQUEST_BROKER pBody) {
		SetValue(0, 4);
		SetValue((long) pBody.bySubOption, 4);
		// Only sub-options 4, 6 and 7 carry a code: 20 bits for 4, 24 bits for 6 and 7. Any other
		// sub-option sends the 8 header bits alone.
		if (pBody.bySubOption == 4) {
			SetValue((long) pBody.dwCode, 20);
		} else if (pBody.bySubOption == 6 || pBody.bySubOption == 7) {
			SetValue((long) pBody.dwCode, 24);
		}
	}

	private boolean encodeBaseDataM568Request(FS_REQUEST_BASEDATA_M568 pBody) {
		SetValue(9, 4);
		// A zero id stops the request before the id or any sub-option is written.
		if (pBody.dwInternalId == 0)
			return false;
		encodeInternalId(pBody.dwInternalId);
		// The count is sent minus one in 3 bits, so 1 to 8 sub-options fit. For example, 3 is sent
		// as 2.
		SetValue(pBody.bySubOptionCount - 1, 3);
		for (int k = 0; k < pBody.bySubOptionCount; ++k) {
			// Each sub-option is its 4-bit type followed by its own fields. The order of
			// arrArrByteSubTypes is the order on the wire.
			SetValue((long) pBody.arrByteSubTypes[k], 4);
			switch (pBody.arrByteSubTypes[k]) {
			case 1:
				encodeBaseDataM568Sub1(pBody);
				break;
			case 2:
				encodeBaseDataM568Sub2(pBody);
				break;
			case 3:
				encodeBaseDataM568Sub3(pBody);
				break;
			case 4:
				encodeBaseDataM568Sub4(pBody);
				break;
			case 5:
				SetValue(pBody.sub0x5, 20);
				break;
			case 6:
				SetValue(pBody.sub0x6, 20);
				break;
			case 7:
				SetValue(pBody.sub0x7, 20);
				break;
			case 8:
				SetValue(pBody.sub0x8, 20);
				break;
			case 9:
				SetValue(pBody.sub0x9, 20);
				break;
			default:
				// An unknown type stops encoding after its type bits have been written.
				return false;
			}
		}

		return true;
	}

	private boolean encodeFoptRequest(FS_REQUEST_FOPT pBody) {
		SetValue(11, 4);
		// The sub-type picks which one of sub0x0 to sub0x5 is encoded. The other sub-bodies are
		// ignored.
		SetValue((long) pBody.subTypes, 4);
		boolean res = true;
		switch (pBody.subTypes) {
		case 0:
			SetValue(pBody.sub0x0, 24);
			break;
		case 1:
			encodeFoptLegal(pBody.sub0x1);
			break;
		case 2:
			encodeFoptFblock(pBody.sub0x2);
			break;
		case 3:
			encodeFoptTcallPut(pBody.sub0x3);
			break;
		case 4:
			encodeFoptOshort(pBody.sub0x4);
			break;
		case 5:
			encodeFoptTopt(pBody.sub0x5);
			break;
		default:
			res = false;
			break;
		}

		return res;
	}

	private void encodeFoptLegal(FS_REQUEST_FOPT.ENCODE_FOPT_LEGAL pSub0x1) {
		SetValue((long) pSub0x1.byRequestType, 1);
		// The fields are written in a fixed order that the reader must match: type, flag, id, then
		// year, month and day.
		SetValue((long) pSub0x1.byFSIFlag, 3);
		SetValue((long) pSub0x1.wInternalID, 6);
		// The 7-bit year field holds only 0 to 127.
		SetValue((long) pSub0x1.wStartYear, 7);
		SetValue((long) pSub0x1.byStartMonth, 4);
		SetValue((long) pSub0x1.byStartDay, 5);
		// The four booleans go out as single bits, Bit0 first.
		if (pSub0x1.bIsBit0) {
			SetValue(1, 1);
		} else {
			SetValue(0, 1);
		}
		if (pSub0x1.bIsBit1) {
			SetValue(1, 1);
		} else {
			SetValue(0, 1);
		}
		if (pSub0x1.bIsBit2) {
			SetValue(1, 1);
		} else {
			SetValue(0, 1);
		}
		if (pSub0x1.bIsBit3) {
			SetValue(1, 1);
		} else {
			SetValue(0, 1);
		}
		SetValue((long) pSub0x1.byForwardType, 1);
	}

	private void encodeFoptFblock(FS_REQUEST_FOPT.ENCODE_FOPT_FBLOCK pSub0x2) {
		SetValue((long) pSub0x2.byRequestType, 2);
		SetValue((long) pSub0x2.wInternalID, 6);
		SetValue((long) pSub0x2.wStartYear, 7);
		SetValue((long) pSub0x2.byStartMonth, 4);
		SetValue((long) pSub0x2.byStartDay, 5);
		if (pSub0x2.bIsBit0) {
			SetValue(1, 1);
		} else {
			SetValue(0, 1);
		}
		if (pSub0x2.bIsBit1) {
			SetValue(1, 1);
		} else {
			SetValue(0, 1);
		}
		SetValue((long) pSub0x2.byForwardType, 1);
	}

	private void encodeFoptTcallPut(FS_REQUEST_FOPT.ENCODE_FOPT_TCALL_PUT pSub0x4) {
		SetValue((long) pSub0x4.wInternalID, 6);
		SetValue((long) pSub0x4.wStartYear, 7);
		SetValue((long) pSub0x4.byStartMonth, 4);
		SetValue((long) pSub0x4.byStartDay, 5);
		if (pSub0x4.bIsBit0) {
			SetValue(1, 1);
		} else {
			SetValue(0, 1);
		}
		if (pSub0x4.bIsBit1) {
			SetValue(1, 1);
		} else {
			SetValue(0, 1);
		}
		SetValue((long) pSub0x4.byForwardType, 1);
	}

	private void encodeFoptOshort(FS_REQUEST_FOPT.ENCODE_FOPT_OSHORT pSub0x3) {
		SetValue((long) pSub0x3.wInternalID, 6);
		SetValue((long) pSub0x3.wContractYear, 7);
		SetValue((long) pSub0x3.byContractMonth, 4);
	}

	private void encodeFoptTopt(FS_REQUEST_FOPT.ENCODE_FOPT_TOPT pSub0x5) {
		SetValue((long) pSub0x5.wInternalID, 6);
		SetValue((long) pSub0x5.wStartYear, 7);
		SetValue((long) pSub0x5.byStartMonth, 4);
		SetValue((long) pSub0x5.byStartDay, 5);
		SetValue((long) pSub0x5.byForwardType, 1);
	}

	private boolean encodeBrokerInoutRequest(FS_REQUEST_BROKER_INOUT pBody) {
		SetValue(12, 4);
		SetValue((long) pBody.subTypes, 4);
		// SubServerOp takes 4 bits here, but 8 bits in encodeCompanyDataRequest.
		SetValue((long) pBody.SubServerOp, 4);
		switch (pBody.SubServerOp) {
		case 2:
			encodeBrokerInoutForStk(pBody.sub0x2);
			break;
		case 3:
			encodeBrokerInoutForBroker(pBody.sub0x3);
			break;
		case 4:
			encodeBrokerInoutForStkDetail(pBody.sub0x4);
			break;
		case 5:
			encodeBrokerInoutForStkPower(pBody.sub0x5);
			break;
		default:
			return false;
		}

		return true;
	}

	private void encodeBrokerInoutForStk(FS_REQUEST_BROKER_INOUT.ENCODE_FOR_STK pSub0x2) {
		SetValue((long) pSub0x2.BrokerID, 15);
		SetValue((long) pSub0x2.SorCol, 2);
		SetValue((long) pSub0x2.SortRange, 3);
	}

	private void encodeBrokerInoutForBroker(FS_REQUEST_BROKER_INOUT.ENCODE_FOR_BROKER pSub0x3) {
		SetValue((long) pSub0x3.StockID, 15);
		SetValue((long) pSub0x3.SorCol, 2);
		SetValue((long) pSub0x3.SortRange, 3);
	}

	private void encodeBrokerInoutForStkDetail(FS_REQUEST_BROKER_INOUT.ENCODE_FOR_STK_DETAIL pSub0x4) {
		SetValue((long) pSub0x4.StockID, 15);
		SetValue((long) pSub0x4.BrokerID, 15);
	}

	private void encodeBrokerInoutForStkPower(FS_REQUEST_BROKER_INOUT.ENCODE_FOR_STK_POWER pSub0x5) {
		SetValue((long) pSub0x5.StockID, 15);
		// Dates from 2010 on are sent as an offset; earlier ones only as a flag bit
		if (pSub0x5.Year >= 2010) {
			SetValue(0, 1);
			// The 6-bit offset covers 2010 to 2073. Month takes 4 bits and day takes 5.
			SetValue((long) pSub0x5.Year - 2010, 6);
			SetValue((long) pSub0x5.Month, 4);
			SetValue((long) pSub0x5.Day, 5);
		} else {
			SetValue(1, 1);
		}
		// The flags go out from Bit7 down to Bit0.
		SetValue((long) pSub0x5.Bit7, 1);
		SetValue((long) pSub0x5.Bit6, 1);
		SetValue((long) pSub0x5.Bit5, 1);
		SetValue((long) pSub0x5.Bit4, 1);
		SetValue((long) pSub0x5.Bit3, 1);
		SetValue((long) pSub0x5.Bit2, 1);
		SetValue((long) pSub0x5.Bit1, 1);
		SetValue((long) pSub0x5.Bit0, 1);
	}

	private boolean encodeWarrantServiceRequest(FS_REQUEST_WARRANT_SERVICE pBody) {
		SetValue(12, 4);
		SetValue((long) pBody.subTypes, 4);
		SetValue((long) pBody.SubServerOp, 4);
		boolean res = true;
		switch (pBody.SubServerOp) {
		case 2:
			SetValue((long) pBody.sub0x2.wYearPart, 7);
			SetValue((long) pBody.sub0x2.byMonthPart, 4);
			SetValue((long) pBody.sub0x2.byDayPart, 5);
			break;
		case 4:
			SetValue((long) pBody.sub0x4.byItemOptions, 4);
			SetValue((long) pBody.sub0x4.byRange, 3);
			break;
		case 5:
			SetValue((long) pBody.sub0x5.wSyncID, 8);
			SetValue((long) pBody.sub0x5.wBrokerID, 7);
			SetValue((long) pBody.sub0x5.wTargetIID, 15);
			SetValue((long) pBody.sub0x5.byCommitRate, 3);
			SetValue((long) pBody.sub0x5.byPriceRate, 3);
			SetValue((long) pBody.sub0x5.byRemainDay, 3);
			SetValue((long) pBody.sub0x5.byLeverage, 3);
			SetValue((long) pBody.sub0x5.byDiffEven, 3);
			SetValue((long) pBody.sub0x5.byAivolt, 3);
			SetValue((long) pBody.sub0x5.byAvolt, 3);
			SetValue((long) pBody.sub0x5.byIVHV, 3);
			SetValue((long) pBody.sub0x5.byOutVol, 3);
			SetValue((long) pBody.sub0x5.byABRate, 3);
			break;
		case 6:
			// The id count is sent minus one in 10 bits, so 1 to 1024 ids fit, each 15 bits wide.
			SetValue((long) pBody.sub0x6.wCount - 1, 10);
			KernelLog.w("StkBaseKernel", "權證額外資訊 ReqCount = " + (int) pBody.sub0x6.wCount);
			for (int i = 0; i < pBody.sub0x6.wCount; i++) {
				SetValue((long) pBody.sub0x6.array[i], 15);
			}
			break;
		case 7:
			SetValue((long) pBody.sub0x7, 15);
			break;
		default:
			res = false;
			break;
		}
		return res;
	}

	private boolean encodeCompanyDataRequest(FS_REQUEST_COMPANY_DATA pBody) {
		SetValue(12, 4);
		SetValue((long) pBody.SubTypes, 4);
		// SubServerOp uses 8 bits here so that the values 0x10 to 0x20 fit.
		SetValue((long) pBody.SubServerOp, 8);
		boolean res = true;
		switch (pBody.SubServerOp) {
		case 2:
			SetValue(pBody.StockID, 15);
			break;
		case 3:
			SetValue(pBody.StockID, 15);
			SetValue(pBody.sub0x3.DutyType, 2);
			break;
		case 4:
			SetValue(pBody.StockID, 15);
			SetValue(pBody.subPublic.Year, 7);
			break;
		case 5:
			SetValue(pBody.StockID, 15);
			break;
		case 6:
			SetValue(pBody.StockID, 15);
			break;
		case 7:
			SetValue(pBody.StockID, 15);
			SetValue(pBody.subPublic.Year, 7);
			break;
		case 0x10:
			KernelLog.e("StkBaseKernel", "encCompanyData 負債表 StockID = " + pBody.StockID + " Year = "
					+ pBody.subPublic.Year + " Month = " + pBody.subPublic.Month);
			SetValue(pBody.StockID, 15);
			SetValue(pBody.subPublic.Year, 7);
			SetValue(pBody.subPublic.Month, 4);
			break;
		case 0x11:
			KernelLog.e("StkBaseKernel", "encCompanyData 損益表 StockID = " + pBody.StockID + " Year = "
					+ pBody.subPublic.Year + " Month = " + pBody.subPublic.Month);
			SetValue(pBody.StockID, 15);
			SetValue(pBody.subPublic.Year, 7);
			SetValue(pBody.subPublic.Month, 4);
			break;
		case 0x12:
			KernelLog.e("StkBaseKernel", "encCompanyData 現金流量表 StockID = " + pBody.StockID + " Year = "
					+ pBody.subPublic.Year + " Month = " + pBody.subPublic.Month);
			SetValue(pBody.StockID, 15);
			SetValue(pBody.subPublic.Year, 7);
			SetValue(pBody.subPublic.Month, 4);
			break;
		case 0x13:
			KernelLog.e("StkBaseKernel", "encCompanyData 財務比率 StockID = " + pBody.StockID + " Year = "
					+ pBody.subPublic.Year + " Month = " + pBody.subPublic.Month);
			SetValue(pBody.StockID, 15);
			SetValue(pBody.subPublic.Year, 7);
			SetValue(pBody.subPublic.Month, 4);
			break;
		case 0x14:
			SetValue(pBody.StockID, 15);
			break;
		case 0x15:
			SetValue(pBody.StockID, 15);
			break;
		case 0x16:
			SetValue(pBody.StockID, 15);
			break;
		case 0x17:
			// In cases 0x17 to 0x1b, a 1-bit Value1 comes before StockID. The other cases start
			// with StockID.
			SetValue(pBody.subPublic.Value1, 1);
			SetValue(pBody.StockID, 15);
			SetValue(pBody.subPublic.Year, 7);
			SetValue(pBody.subPublic.Month, 4);
			break;
		case 0x18:
			SetValue(pBody.subPublic.Value1, 1);
			SetValue(pBody.StockID, 15);
			SetValue(pBody.subPublic.Year, 7);
			SetValue(pBody.subPublic.Month, 4);
			break;
		case 0x19:
			SetValue(pBody.subPublic.Value1, 1);
			SetValue(pBody.StockID, 15);
			SetValue(pBody.subPublic.Year, 7);
			SetValue(pBody.subPublic.Month, 4);
			break;
		case 0x1a:
			SetValue(pBody.subPublic.Value1, 1);
			SetValue(pBody.StockID, 15);
			SetValue(pBody.subPublic.Year, 7);
			SetValue(pBody.subPublic.Month, 4);
			break;
		case 0x1b:
			SetValue(pBody.subPublic.Value1, 1);
			SetValue(pBody.StockID, 15);
			SetValue(pBody.subPublic.Year, 7);
			SetValue(pBody.subPublic.Month, 4);
			break;
		case 0x20:
			SetValue(pBody.StockID, 15);
			break;
		default:
			res = false;
			break;
		}

		return res;
	}

	private void encodeBaseDataM568Sub1(FS_REQUEST_BASEDATA_M568 pBody) {
		FS_TRADEDAY tradeday = new FS_TRADEDAY();
		// This fills tradeday from store 240. Dividing dwInt by 10000 keeps the digits above the
		// lowest four as the current year.
		WriteData(ONWRITE_CALLBACK_TRADEDAY, 0L, tradeday);
		int nYear = tradeday.dwInt / 10000;
		// 1048575 is the largest value that fits in 20 bits. A larger code is sent as 0, and the
		// change is written back into the caller's request.
		if (pBody.sub0x1.dwDataCode > 1048575) {
			pBody.sub0x1.dwDataCode = 0;
		}
		SetValue(pBody.sub0x1.dwDataCode, 20);
		// Start and end years are sent as 4-bit distances back from the current year, so only
		// years 0 to 15 back can be asked for.
		SetValue((long) (nYear - pBody.sub0x1.wStartYear), 4);
		SetValue((long) pBody.sub0x1.byStartPeriod, 4);
		SetValue((long) (nYear - pBody.sub0x1.wEndYear), 4);
		SetValue((long) pBody.sub0x1.byEndPeriod, 4);
	}

	private void encodeBaseDataM568Sub2(FS_REQUEST_BASEDATA_M568 pBody) {
		FS_TRADEDAY tradeday = new FS_TRADEDAY();
		WriteData(ONWRITE_CALLBACK_TRADEDAY, 0L, tradeday);
		int nYear = tradeday.dwInt / 10000;
		if (pBody.sub0x2.dwDataCode > 1048575) {
			pBody.sub0x2.dwDataCode = 0;
		}
		SetValue(pBody.sub0x2.dwDataCode, 20);
		SetValue((long) (nYear - pBody.sub0x2.wStartYear), 4);
		// The periods are sent minus one in 2 bits, so only periods 1 to 4 fit. Sub1, Sub3 and
		// Sub4 send them as 4 bits unchanged.
		SetValue((long) pBody.sub0x2.byStartPeriod - 1, 2);
		SetValue((long) (nYear - pBody.sub0x2.wEndYear), 4);
		SetValue((long) pBody.sub0x2.byEndPeriod - 1, 2);
	}

	private void encodeBaseDataM568Sub3(FS_REQUEST_BASEDATA_M568 pBody) {
		FS_TRADEDAY tradeday = new FS_TRADEDAY();
		WriteData(ONWRITE_CALLBACK_TRADEDAY, 0L, tradeday);
		int nYear = tradeday.dwInt / 10000;
		if (pBody.sub0x3.dwDataCode > 1048575) {
			pBody.sub0x3.dwDataCode = 0;
		}
		SetValue(pBody.sub0x3.dwDataCode, 20);
		SetValue((long) (nYear - pBody.sub0x3.wStartYear), 4);
		SetValue((long) pBody.sub0x3.byStartPeriod, 4);
		SetValue((long) (nYear - pBody.sub0x3.wEndYear), 4);
		SetValue((long) pBody.sub0x3.byEndPeriod, 4);
	}

	private void encodeBaseDataM568Sub4(FS_REQUEST_BASEDATA_M568 pBody) {
		FS_TRADEDAY tradeday = new FS_TRADEDAY();
		WriteData(ONWRITE_CALLBACK_TRADEDAY, 0L, tradeday);
		int nYear = tradeday.dwInt / 10000;
		if (pBody.sub0x4.dwDataCode > 1048575) {
			pBody.sub0x4.dwDataCode = 0;
		}
		SetValue(pBody.sub0x4.dwDataCode, 20);
		SetValue((long) (nYear - pBody.sub0x4.wStartYear), 4);
		SetValue((long) pBody.sub0x4.byStartPeriod, 4);
		SetValue((long) (nYear - pBody.sub0x4.wEndYear), 4);
		SetValue((long) pBody.sub0x4.byEndPeriod, 4);
	}

	private boolean encodeBaseDataRequest(FS_REQUEST_BASEDATA pBody) {
		SetValue(1, 4);
		// A zero id stops the request before the id or any sub-option is written.
		if (pBody.dwInternalId == 0)
			return false;
		encodeInternalId(pBody.dwInternalId);
		// The count is sent minus one in 3 bits, so 1 to 8 sub-options fit.
		SetValue(pBody.bySubOptionCount - 1, 3);
		for (int k = 0; k < pBody.bySubOptionCount; ++k) {
			SetValue((long) pBody.arrByteSubTypes[k], 4);
			switch (pBody.arrByteSubTypes[k]) {
			case 1:
				encodeBaseDataSub1(pBody);
				break;
			case 2:
				encodeBaseDataSub2(pBody);
				break;
			case 3:
				encodeBaseDataSub3(pBody);
				break;
			case 4:
				encodeBaseDataSub4(pBody);
				break;
			case 5:
				encodeBaseDataSub5(pBody);
				break;
			case 6:
				encodeBaseDataSub6(pBody);
				break;
			case 7:
				encodeBaseDataSub7(pBody);
				break;
			case 8:
				encodeBaseDataSub8(pBody);
				break;
			case 9:
				encodeBaseDataSub9(pBody);
				break;
			case 10:
				encodeBaseDataSubA(pBody);
				break;
			case 11:
				encodeBaseDataSubB(pBody);
				break;
			case 12:
				encodeBaseDataSubC(pBody);
				break;
			case 13:
				encodeBaseDataSubD(pBody);
				break;
			default:
				// An unknown type stops encoding after its type bits have been written.
				return false;
			}
		}

		return true;
	}

	private void encodeBaseDataSub1(FS_REQUEST_BASEDATA pBody) {
		SetValue(pBody.sub0x1.dwDataCode, 20);
	}

	private void encodeBaseDataSub2(FS_REQUEST_BASEDATA pBody) {
		FS_TRADEDAY tradeday = new FS_TRADEDAY();
		WriteData(ONWRITE_CALLBACK_TRADEDAY, 0L, tradeday);
		int nYear = tradeday.dwInt / 10000;
		// These are the same 4-bit distances back from the current trade-day year. Sub2 sends no
		// periods.
		SetValue((long) (nYear - pBody.sub0x2.wStartYear), 4);
		SetValue((long) (nYear - pBody.sub0x2.wEndYear), 4);
	}

	private void encodeBaseDataSub3(FS_REQUEST_BASEDATA pBody) {
		SetValue(pBody.sub0x3.dwDataCode, 20);
	}

	private void encodeBaseDataSub4(FS_REQUEST_BASEDATA pBody) {
		SetValue((long) pBody.sub0x4.nDataType, 2);
		// The year is an offset from 1980 in 7 bits, which covers 1980 to 2107.
		SetValue((long) pBody.sub0x4.wStartYear - 1980, 7);
		SetValue((long) pBody.sub0x4.byStartMonth, 4);
		SetValue((long) pBody.sub0x4.byStartDay, 5);
		SetValue((long) pBody.sub0x4.byRequestType, 1);

		// Small record counts take the short signed form, larger ones the long form
		if (Math.abs(pBody.sub0x4.nRecords) <= 255) {
			SetValue(0, 1);
			SetValue((long) pBody.sub0x4.nRecords, 9, true);
		} else {
			SetValue(1, 1);
			SetValue((long) pBody.sub0x4.nRecords, 16, true);
		}
	}


/**
 * Encodes fundamental-service requests into the bit stream with SetValue(value, bits) and decodes
 * broker replies with GetValue(bits). Every field width and field order here has to match the
 * peer's layout bit for bit.
 */

    private static boolean		bInit = false;
    private static byte[]		g_pBits;
    private static long			g_dwBits;

    private void encodeBaseDataSub5(FS_REQUEST_BASEDATA request_basedata)
    {
        SetValue(request_basedata.sub0x5.nDataType,2);
        // The year is sent as an offset from 1980 in 7 bits, so offsets 0 through 127 fit.
        SetValue(request_basedata.sub0x5.wStartYear - 1980,7);
        SetValue(request_basedata.sub0x5.byStartMonth,4);
        SetValue(request_basedata.sub0x5.byStartDay,5);
		if (request_basedata.sub0x5.bIsForeignVol == true)
			SetValue(1,1);
		else
			SetValue(0,1);
		if (request_basedata.sub0x5.bIsForeignRate == true)
			SetValue(1,1);
		else
			SetValue(0,1);
		if (request_basedata.sub0x5.bIsForeignBuySell == true)
			SetValue(1,1);
		else
			SetValue(0,1);
		if (request_basedata.sub0x5.bIsSelfBuySell == true)
			SetValue(1,1);
		else
			SetValue(0,1);
		if (request_basedata.sub0x5.bIsTrustBuySell == true)
			SetValue(1,1);
		else
			SetValue(0,1);
		if (request_basedata.sub0x5.bIsThreeCorpBuySell == true)
			SetValue(1,1);
		else
			SetValue(0,1);
        SetValue(request_basedata.sub0x5.byRequestType,1);
        // nRecords may be negative, hence the absolute value. Magnitudes up to 255 go in 9 bits
        // behind a 0 flag, and larger ones in 16 bits behind a 1.
        if (Math.abs(request_basedata.sub0x5.nRecords) <= 255) {
            SetValue(0, 1);
            SetValue(request_basedata.sub0x5.nRecords, 9, true);
        }
        else {
            SetValue(1, 1);
            SetValue(request_basedata.sub0x5.nRecords, 16, true);
        }
    }

    private void encodeBaseDataSub6(FS_REQUEST_BASEDATA request_basedata)
    {
        FS_TRADEDAY trday = new FS_TRADEDAY();
        WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, trday);
        // Integer division by 10000 drops the last four decimal digits of dwInt, leaving the year
        // when it holds year, month and day as digits.
        int	cYear = trday.dwInt / 10000;
        // 1048575 is the largest 20-bit value. A larger code is sent as 0, and the request keeps
        // that 0.
        if( request_basedata.sub0x6.dwDataCode > 1048575 )
                request_basedata.sub0x6.dwDataCode = 0;
        SetValue( request_basedata.sub0x6.dwDataCode,20);
        // Years go out as offsets back from the current year in 4 bits, reaching at most 15 years
        // back.
        SetValue( cYear - request_basedata.sub0x6.wStartYear,4);
        SetValue( request_basedata.sub0x6.byStartPeriod,4);
        SetValue( cYear - request_basedata.sub0x6.wEndYear,4);
        SetValue( request_basedata.sub0x6.byEndPeriod,4);
    }

    private void encodeBaseDataSub7(FS_REQUEST_BASEDATA request_basedata)
    {
        FS_TRADEDAY trday = new FS_TRADEDAY();
        WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, trday);
        int	cYear = trday.dwInt / 10000;
        if (request_basedata.sub0x7.dwDataCode > 1048575)
            request_basedata.sub0x7.dwDataCode = 0;
        SetValue(request_basedata.sub0x7.dwDataCode, 20);
        SetValue(cYear - request_basedata.sub0x7.wStartYear, 4);
        SetValue(request_basedata.sub0x7.byStartPeriod, 4);
        SetValue(cYear - request_basedata.sub0x7.wEndYear, 4);
        SetValue(request_basedata.sub0x7.byEndPeriod, 4);
    }

    private void encodeBaseDataSub8(FS_REQUEST_BASEDATA request_basedata)
    {
        FS_TRADEDAY trday = new FS_TRADEDAY();
        WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, trday);
        int	cYear = trday.dwInt / 10000;
        if (request_basedata.sub0x8.dwDataCode > 1048575)
            request_basedata.sub0x8.dwDataCode = 0;
        SetValue(request_basedata.sub0x8.dwDataCode, 20);
        SetValue(cYear - request_basedata.sub0x8.wStartYear, 4);
        // Periods 1 to 4 are sent as 0 to 3 in 2 bits.
        SetValue(request_basedata.sub0x8.byStartPeriod - 1, 2);
        SetValue(cYear - request_basedata.sub0x8.wEndYear, 4);
        SetValue(request_basedata.sub0x8.byEndPeriod - 1, 2);
    }

    private void encodeBaseDataSub9(FS_REQUEST_BASEDATA request_basedata)
    {
        SetValue( request_basedata.sub0x9.dwDataCode,20);
    }

    private void encodeBaseDataSubA(FS_REQUEST_BASEDATA request_basedata)
    {
        FS_TRADEDAY trday = new FS_TRADEDAY();
        WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, trday);
        int	cYear = trday.dwInt / 10000;
        // Years before 2006 are raised to 2006, and a zero month or day becomes 1. These defaults
        // are written back into the request.
        if( request_basedata.sub0xA.wDataYear < 2006 )
                request_basedata.sub0xA.wDataYear = 2006;
        SetValue(cYear - request_basedata.sub0xA.wDataYear,4);
        if( request_basedata.sub0xA.byDataMonth == 0 )
                request_basedata.sub0xA.byDataMonth = 1;
        SetValue( request_basedata.sub0xA.byDataMonth,4);
        if( request_basedata.sub0xA.byDataDay == 0 )
                request_basedata.sub0xA.byDataDay = 1;
        SetValue( request_basedata.sub0xA.byDataDay,5);
        SetValue( request_basedata.sub0xA.byTopCount,4);
    }

    private void encodeBaseDataSubB(FS_REQUEST_BASEDATA request_basedata)
    {
        FS_TRADEDAY trday = new FS_TRADEDAY();
        WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, trday);
        int	cYear = trday.dwInt / 10000;
        // A zero year defaults to 15 years back, the largest offset the 4-bit field holds.
        if( request_basedata.sub0xB.wDataYear ==0)
            request_basedata.sub0xB.wDataYear = cYear - 15;
        SetValue(cYear - request_basedata.sub0xB.wDataYear,4);
        if( request_basedata.sub0xB.byDataMonth ==0)
                request_basedata.sub0xB.byDataMonth = 1;
        SetValue( request_basedata.sub0xB.byDataMonth,4);
        if( request_basedata.sub0xB.byDataDay ==0)
                request_basedata.sub0xB.byDataDay = 1;
        SetValue( request_basedata.sub0xB.byDataDay,5);
    }

    private void encodeBaseDataSubC(FS_REQUEST_BASEDATA request_basedata)
    {
        FS_TRADEDAY trday = new FS_TRADEDAY();
        WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, trday);
        int	cYear = trday.dwInt / 10000;
        if( request_basedata.sub0xC.wDataYear < 2006 )
                request_basedata.sub0xC.wDataYear = 2006;
        SetValue(cYear - request_basedata.sub0xC.wDataYear,4);
        if( request_basedata.sub0xC.byDataMonth == 0 )
                request_basedata.sub0xC.byDataMonth = 1;
        SetValue( request_basedata.sub0xC.byDataMonth,4);
        if( request_basedata.sub0xC.byDataDay == 0 )
                request_basedata.sub0xC.byDataDay = 1;
        SetValue( request_basedata.sub0xC.byDataDay,5);
    }

    private void encodeBaseDataSubD(FS_REQUEST_BASEDATA request_basedata)
    {
        FS_TRADEDAY trday = new FS_TRADEDAY();
        WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, trday);
        int	cYear = trday.dwInt / 10000;
        // Start years before 2000 are raised to 2000. The offset back from the current year uses 7
        // bits, so up to 127 years.
        if( request_basedata.sub0xD.wStartYear < 2000)
                request_basedata.sub0xD.wStartYear = 2000;
        SetValue( cYear - request_basedata.sub0xD.wStartYear,7);
    }
    /**
     * Writes request kind 2 and the internal id, then each sub-option as a 4-bit type followed by
     * a 20-bit code.
     */
    private boolean encodeFinancialStatements(FS_REQUEST_FINANCIAL_STATEMENTS request_financial_statements)
    {
        SetValue(2, 4);
        encodeInternalId(request_financial_statements.dwInternalId);
        // The count goes out minus one in 3 bits, so 1 to 8 sub-options fit.
        SetValue(request_financial_statements.bySubOptionCount - 1, 3);
        for (int i = 0; i < request_financial_statements.bySubOptionCount; i++) {
            SetValue(request_financial_statements.arrByteSubTypes[i], 4);
            switch (request_financial_statements.arrByteSubTypes[i]) {
                case 1: // 資產表
                    KernelLog.e("StkBaseKernel","encFinancialStatements 資產表 StockID = " + request_financial_statements.sub0x1);
                    SetValue(request_financial_statements.sub0x1, 20);
                    break;
                case 2: // 負債表
                    KernelLog.e("StkBaseKernel","encFinancialStatements 負債表 StockID = " + request_financial_statements.sub0x1);
                    SetValue(request_financial_statements.sub0x2, 20);
                    break;
                case 3: // 損益表
                    KernelLog.e("StkBaseKernel","encFinancialStatements 損益表 StockID = " + request_financial_statements.sub0x1);
                    SetValue(request_financial_statements.sub0x3, 20);
                    break;
                case 4: // 現金流量
                    KernelLog.e("StkBaseKernel","encFinancialStatements 現金流量 StockID = " + request_financial_statements.sub0x1);
                    SetValue(request_financial_statements.sub0x4, 20);
                    break;
                case 5: // 財務比率
                    KernelLog.e("StkBaseKernel","encFinancialStatements 財務比率 StockID = " + request_financial_statements.sub0x1);
                    SetValue(request_financial_statements.sub0x5, 20);
                    break;
                default:
                    // An unknown type returns false after the earlier fields have already been
                    // written.
                    return false;
            }
        }
        return true;
    }

    private boolean encodeRanking(FS_REQUEST_RANKING request_ranking)
    {
        SetValue(3, 4);
        SetValue(request_ranking.bySubOption,4);
        // -1 and codes above 15 take the 20-bit form behind a 1 flag, with -1 sent as 0. Codes 0
        // to 15 take the 4-bit form behind a 0 flag.
        if (request_ranking.dwDataCode == -1) {
            SetValue(1,1);
            SetValue(0,20);
        }
        else if (request_ranking.dwDataCode > 15) {
            SetValue(1,1);
            SetValue(request_ranking.dwDataCode,20);
        }
        else {
            SetValue(0,1);
            SetValue(request_ranking.dwDataCode,4);
        }

        // Sub-option 7 sends only the 1-bit market type and returns true without start, count or
        // sort fields.
        if (request_ranking.bySubOption == 0x07)
        { // 產業五大ＭＩＮ排行榜
            SetValue(request_ranking.byMarketType,1);
        }
        else {
            if (request_ranking.bySubOption == 0x09)
            { // 機構投資人買賣超排行榜
                SetValue(request_ranking.byMarketId,1);
            }
            else {
                SetValue( request_ranking.byMarketId ,3);	//排除期貨排行榜禁止傳送目前帶入之分類值
                // Markets 5 and 7 send no category.
                if( (request_ranking.byMarketId != 5) && (request_ranking.byMarketId != 7))
                    SetValue( request_ranking.wCategoryId ,9);
            }
            // The start position uses a 2-bit class: 0 sends nothing more, below 32 uses 5 bits,
            // below 1024 uses 10 bits, and anything else uses 15 bits. For example, 40 becomes
            // class 2 with 40 in 10 bits.
            if (request_ranking.wStartTop == 0)
                SetValue(0,2);
            else if (request_ranking.wStartTop < 32)
            {
                SetValue(1,2);
                SetValue(request_ranking.wStartTop,5);
            }
            else if (request_ranking.wStartTop < 1024)
            {
                SetValue(2,2);
                SetValue(request_ranking.wStartTop,10);
            }
            else
            {
                SetValue(3,2);
                SetValue(request_ranking.wStartTop,15);
            }
            // Counts 1 to 32 go out as 0 to 31 in 5 bits.
            SetValue(request_ranking.byTopCount -1,5);
            SetValue(request_ranking.bySort,1);

            // The width of the sort field depends on the sub-option, so each sub-option needs its
            // own case here.
            switch (request_ranking.bySubOption)
            {
                case 0x01: // 指數排行榜
                    SetValue(request_ranking.bySortField,4);
                    break;

                case 0x02: // 產業指數排行榜
                    SetValue( request_ranking.bySortField,3);
                    break;

                case 0x03: // 權證排行榜
                    SetValue( request_ranking.bySortField ,4);
                    break;

                case 0x04: // 國內期貨排行榜
                    SetValue( request_ranking.bySortField ,4);
                    break;

                case 0x05: // 期貨選擇權排行榜
                    SetValue( request_ranking.bySortField ,4);
                    break;

                case 0x06: // 最佳五個轉折交易日排行榜
                    SetValue( request_ranking.bySortField ,2);
                    break;

                case 0x08: //證券大小戶排行榜
                    SetValue(request_ranking.bySortField ,4);
                    break;

                case 0x09:
                    SetValue(request_ranking.bySortField ,4);
                    break;

                case 0x0A: // 期貨大小戶排行榜
                    SetValue(request_ranking.bySortField ,4);
                    break;

                case 0x0B: //權證主力買賣超排行榜
                    SetValue( request_ranking.bySortField ,3);
                    break;

                default:
                    // Unknown sub-options return false after the shared fields have already been
                    // written.
                    return false;
            }
        }

        return true;
    }

    private void encodeTrendStock(FS_REQUEST_TREND_STOCK request_trend_stock)
    {
        // The first 4 bits carry the request kind, 4 here; the trend requests use kinds 4 through
        // 7.
        SetValue(0x04,4);
        SetValue(request_trend_stock.bySubOption,4);
        SetValue(request_trend_stock.dwDataCode,24);
        encodeInternalId(request_trend_stock.wInternalId);
    }

    private void encodeTrendProfitChips(FS_REQUEST_TREND_PROFIT_CHIPS request_trend_profit_chips)
    {
        SetValue(0x05,4);
        SetValue(request_trend_profit_chips.bySubOption,4);
        SetValue(request_trend_profit_chips.dwDataCode,24);
        SetValue(request_trend_profit_chips.byMarketId,1);
        SetValue(request_trend_profit_chips.bySequenceType,1);
        // The 3-bit data item follows only for sequence type 1.
        if (request_trend_profit_chips.bySequenceType == 1)
            SetValue(request_trend_profit_chips.byDataItem,3);
    }

    private void encodeTrendProfitChipsV2(FS_REQUEST_TREND_PROFIT_CHIPS request_trend_profit_chips)
    {
        // Same layout as encodeTrendProfitChips except for request kind 6.
        SetValue(0x06,4);
        SetValue(request_trend_profit_chips.bySubOption,4);
        SetValue(request_trend_profit_chips.dwDataCode,24);
        SetValue(request_trend_profit_chips.byMarketId,1);
        SetValue(request_trend_profit_chips.bySequenceType,1);
        if (request_trend_profit_chips.bySequenceType == 1)
            SetValue(request_trend_profit_chips.byDataItem,3);
    }

    private void encodeTrendIndustry(FS_REQUEST_TREND_INDUSTRY request_trend_industry)
    {
        SetValue(0x07,4);
        SetValue(request_trend_industry.bySubOption,4);
        SetValue(request_trend_industry.dwDataCode,24);
        if (request_trend_industry.bySubOption != 0x01)
        {
            SetValue(request_trend_industry.bySort,5);

            int	byStartIndex = 0, byFlag = 0;

            // a leading 0x03FF category marks the request as carrying the user's own stocks
            if (request_trend_industry.range.arrCategory[0].category == 0x03FF)
            {
                // This writes back into the caller's request, so bySaveSelf stays 1 afterwards.
                request_trend_industry.bySaveSelf = 1;
                byStartIndex = 1;
                byFlag = 1;
            }

            SetValue(request_trend_industry.bySaveSelf,1);

            // The count sent excludes the marker entry. For example, 9 entries behind a marker
            // send 8, which needs the 5-bit class.
            if (request_trend_industry.range.count-byStartIndex < 8)
            {
                SetValue(0,2);
                SetValue(request_trend_industry.range.count-byStartIndex,3);
            }
            else if (request_trend_industry.range.count-byStartIndex < 32)
            {
                SetValue(1,2);
                SetValue(request_trend_industry.range.count-byStartIndex,5);
            }
            else if (request_trend_industry.range.count-byStartIndex < 128)
            {
                SetValue(2,2);
                SetValue(request_trend_industry.range.count-byStartIndex,7);
            }
            else if (request_trend_industry.range.count-byStartIndex < 512)
            {
                SetValue(3,2);
                SetValue(request_trend_industry.range.count-byStartIndex,9);
            }
            for(int i=0; i<request_trend_industry.range.count; i++){
                if (byFlag != 0 && i == 0)
                    continue;
                byte nCurrentMarket = request_trend_industry.range.arrCategory[i].market;
                // With the 0x03FF marker skipped, index 1 is written as the first, absolute entry,
                // so no difference is ever taken against the marker.
                if (i==0||(byFlag != 0 && i==1))
                {
                    if (request_trend_industry.range.arrCategory[i].market < 8)
                    {
                        SetValue(0,1);
                        SetValue(request_trend_industry.range.arrCategory[i].market,3);
                    }
                    else
                    {
                        SetValue(1,1);
                        SetValue(request_trend_industry.range.arrCategory[i].market,5);
                    }
                    // 0x0400 is sent as the bare escape class 7 with no value bits, checked ahead
                    // of the size tests.
                    if (request_trend_industry.range.arrCategory[i].category == 0x0400)
                    { // 加入分類 去除上市
                        SetValue(7,3);
                    }
                    else if (request_trend_industry.range.arrCategory[i].category < 16)
                    {
                        SetValue(0,3);
                        SetValue(request_trend_industry.range.arrCategory[i].category,4);
                    }
                    else if (request_trend_industry.range.arrCategory[i].category < 256)
                    {
                        SetValue(1,3);
                        SetValue(request_trend_industry.range.arrCategory[i].category,8);
                    }
                    else if (request_trend_industry.range.arrCategory[i].category < 1024)
                    {
                        SetValue(2,3);
                        SetValue(request_trend_industry.range.arrCategory[i].category,10);
                    }
                    else if (request_trend_industry.range.arrCategory[i].category < 16384)
                    {
                        SetValue(3,3);
                        SetValue(request_trend_industry.range.arrCategory[i].category,14);
                    }
                }
                else
                {
                    int nCategoryDiff = 0;
                    // The market goes out as a difference from the previous entry, and the
                    // category as a difference only within the same market. Both are size-tested
                    // only from above, so entries must ascend by market and then by category. For
                    // (1,5) followed by (1,20), the second entry sends market 0 in 3 bits and
                    // category 15 in 4 bits.
                    int nMarketDiff = request_trend_industry.range.arrCategory[i].market - request_trend_industry.range.arrCategory[i-1].market;
                    if (nMarketDiff < 8)
                    {
                        SetValue(0,1);
                        SetValue(nMarketDiff,3);
                    }
                    else
                    {
                        SetValue(1,1);
                        SetValue(nMarketDiff,5);
                    }
                    if (nMarketDiff == 0)
                        nCategoryDiff = request_trend_industry.range.arrCategory[i].category - request_trend_industry.range.arrCategory[i-1].category;
                    else
                        nCategoryDiff = request_trend_industry.range.arrCategory[i].category;

                    if (request_trend_industry.range.arrCategory[i].category == 0x0400)
                    { // 加入分類 去除上市
                        SetValue(7,3);
                    }
                    else if (nCategoryDiff < 16)
                    {
                        SetValue(0,3);
                        SetValue(nCategoryDiff,4);
                    }
                    else if (nCategoryDiff < 256)
                    {
                        SetValue(1,3);
                        SetValue(nCategoryDiff,8);
                    }
                    else if (nCategoryDiff < 1024)
                    {
                        SetValue(2,3);
                        SetValue(nCategoryDiff,10);
                    }
                    else if (nCategoryDiff < 16384)
                    {
                        SetValue(3,3);
                        SetValue(nCategoryDiff,14);
                    }
                }
            }

        }
        else
        {
            // Sub-option 1 sends only the first entry: the market in 1 bit and the category in 7,
            // with no sort, count or list.
            SetValue(request_trend_industry.range.arrCategory[0].market,1);
            SetValue(request_trend_industry.range.arrCategory[0].category,7);
        }
    }
    private void encodeWisdomMultiChoice(Object request)
    {
        FS_REQUEST_WISDOM_MULTI_CHOICE request_wisdom_mul = (FS_REQUEST_WISDOM_MULTI_CHOICE)request;
        SetValue(0x8,4);
        SetValue(request_wisdom_mul.bySubOption,4);
        // Sub-option 1 sends only the kind and the sub-option; sub-option 2 appends the selection
        // details.
        if (request_wisdom_mul.bySubOption == 0x01) { // 取得分類資訊
            // nothing to do
        }
        else if (request_wisdom_mul.bySubOption == 0x02)
        { // 執行智慧選股
            encodeWisdomMultiChoiceDetails(request);
        }
    }
    boolean encodeWisdomMultiChoiceDetails(Object request)
    {
        FS_REQUEST_WISDOM_MULTI_CHOICE request_wisdom_mul = (FS_REQUEST_WISDOM_MULTI_CHOICE)request;

        SetValue(request_wisdom_mul.bySelfStock,1);

        // The category count uses a 2-bit class selecting 3, 5, 7 or 9 bits, and counts of 128 and
        // above all take the 9-bit form.
        if (request_wisdom_mul.wCateCnt < 8)
        {
            SetValue(0,2);
            SetValue(request_wisdom_mul.wCateCnt,3);
        }
        else if (request_wisdom_mul.wCateCnt < 32)
        {
            SetValue(1,2);
            SetValue(request_wisdom_mul.wCateCnt,5);
        }
        else if (request_wisdom_mul.wCateCnt < 128)
        {
            SetValue(2,2);
            SetValue(request_wisdom_mul.wCateCnt,7);
        }
        else
        {
            SetValue(3,2);
            SetValue(request_wisdom_mul.wCateCnt,9);
        }

        // The first category is sent absolute. Later ones are sent as differences from the
        // previous entry, and the category is absolute again when the market changes.
        for (int i = 0; i < request_wisdom_mul.wCateCnt; i++)
        {
            if (i == 0)
            {
                if (request_wisdom_mul.category[i].byMarket < 8)
                {
                    SetValue(0,1);
                    SetValue(request_wisdom_mul.category[i].byMarket,3);
                }
                else
                {
                    SetValue(1,1);
                    SetValue(request_wisdom_mul.category[i].byMarket,5);
                }
                if (request_wisdom_mul.category[i].wCategory == 0x0400)
                { // 加入分類 去除上市
                    SetValue(7,3);
                }
                else if (request_wisdom_mul.category[i].wCategory < 16)
                {
                    SetValue(0,3);
                    SetValue(request_wisdom_mul.category[i].wCategory,4);
                }
                else if (request_wisdom_mul.category[i].wCategory < 256)
                {
                    SetValue(1,3);
                    SetValue(request_wisdom_mul.category[i].wCategory,8);
                }
                else if (request_wisdom_mul.category[i].wCategory < 1024)
                {
                    SetValue(2,3);
                    SetValue(request_wisdom_mul.category[i].wCategory,10);
                }
                else
                {
                    SetValue(3,3);
                    SetValue(request_wisdom_mul.category[i].wCategory,14);
                }
            }
            else
            {
                int	nCategoryDiff;
                boolean	bSameMarket = true;
                if (request_wisdom_mul.category[i].byMarket == request_wisdom_mul.category[i-1].byMarket)
                    bSameMarket = true;
                else
                    bSameMarket = false;
                if (request_wisdom_mul.category[i].byMarket - request_wisdom_mul.category[i-1].byMarket < 8)
                {
                    SetValue(0,1);
                    SetValue(request_wisdom_mul.category[i].byMarket - request_wisdom_mul.category[i-1].byMarket,3);
                }
                else
                {
                    SetValue(1,1);
                    SetValue(request_wisdom_mul.category[i].byMarket - request_wisdom_mul.category[i-1].byMarket,5);
                }
                // For later entries, 0x0400 skips the category difference entirely, but the market
                // difference is still sent.
                if (request_wisdom_mul.category[i].wCategory == 0x0400)
                { // 加入分類 去除上市
                    SetValue(7,3);
                }
                else
                {
                    if (bSameMarket == true)
                        nCategoryDiff = request_wisdom_mul.category[i].wCategory - request_wisdom_mul.category[i-1].wCategory;
                    else
                        nCategoryDiff = request_wisdom_mul.category[i].wCategory;

                    if (nCategoryDiff < 16)
                    {
                        SetValue(0,3);
                        SetValue(nCategoryDiff,4);
                    }
                    else if (nCategoryDiff < 256)
                    {
                        SetValue(1,3);
                        SetValue(nCategoryDiff,8);
                    }
                    else if (nCategoryDiff < 1024)
                    {
                        SetValue(2,3);
                        SetValue(nCategoryDiff,10);
                    }
                    else
                    {
                        SetValue(3,3);
                        SetValue(nCategoryDiff,14);
                    }
                }
            }
        }
        SetValue(request_wisdom_mul.bySetCondition,1);
        // 6 bits allow up to 63 conditions.
        SetValue(request_wisdom_mul.byConditionCnt,6);
        // Each condition sends a 2-bit group code, followed by a value only when the code is
        // nonzero.
        for (int i = 0; i < request_wisdom_mul.byConditionCnt; i++)
        {
            // 判斷各個條件
            SetValue(request_wisdom_mul.arrCondition[i].byCondition,2); //group condition
            if(request_wisdom_mul.arrCondition[i].byCondition != 0)
            {
                // Values use a 2-bit class with signed widths of 4, 12, 20 or 32 bits. For
                // example, -9 falls outside -8..7 and goes out as class 1 in 12 bits.
                if (request_wisdom_mul.arrCondition[i].iValue >= -8 &&
                        request_wisdom_mul.arrCondition[i].iValue <= 7)
                {
                    SetValue(0,2);
                    SetValue(request_wisdom_mul.arrCondition[i].iValue,4,true);
                }
                else if (request_wisdom_mul.arrCondition[i].iValue >= -2048 &&
                        request_wisdom_mul.arrCondition[i].iValue <= 2047)
                {
                    SetValue(1,2);
                    SetValue(request_wisdom_mul.arrCondition[i].iValue,12,true);
                }
                else if (request_wisdom_mul.arrCondition[i].iValue >= -524288 &&
                        request_wisdom_mul.arrCondition[i].iValue <= 524287)
                {
                    SetValue(2,2);
                    SetValue(request_wisdom_mul.arrCondition[i].iValue,20,true);
                }
                else	{
                    SetValue(3,2);
                    SetValue(request_wisdom_mul.arrCondition[i].iValue,32,true);
                }
            }
        }
        return true;
    }

    /**
     * Ids are written with a 2-bit size class: 1 to 64 as id-1 in 6 bits, 65 to 1088 as id-65 in
     * 10 bits, up to 8191 unchanged in 13 bits, and anything larger in 15 bits. For example, 100
     * becomes class 1 with 35, and 5000 becomes class 2 with 5000.
     */
    private void encodeInternalId(int wInternalId)
    {
        if (wInternalId <= 64)
        {
            SetValue(0,2);
            SetValue(wInternalId-1,6);
        }
        else if (wInternalId <= 64+1024)
        {
            SetValue(1,2);
            SetValue(wInternalId-65,10);
        }
        else if (wInternalId <= 8191)
        {
            SetValue(2,2);
            SetValue(wInternalId,13);
        }
        else
        {
            SetValue(3,2);
            SetValue(wInternalId,15);
        }
    }

    /**
     * Reads one broker reply. Each width below depends on the fields read before it, so the read
     * order cannot change.
     */
    private boolean decodeBrokerReply()
    {
        int pValue;
        int dwValue;
        long lValue;
        boolean bReplyFull = false;
        FS_REPLY_BROKER_BRANCH pReply = new FS_REPLY_BROKER_BRANCH();
        FS_TRADEDAY trday = new FS_TRADEDAY();
        // Broker
        bReplyFull = (GetValue(1) == 1);
        // A 1 here is followed by a 20-bit static code; a 0 leaves the static code at 0.
        lValue = GetValue(1);
        if (lValue == 1) {
            pReply.dwStaticCode = (int)GetValue(20);
            dwValue = pReply.dwStaticCode;
        } else {
            dwValue = (int)lValue;
            pReply.dwStaticCode = dwValue;
        }
        // This 13-bit value is passed unchanged to every branch and delete-list reader in the
        // loop.
        dwValue =(int)GetValue(13);
        pValue = dwValue;
        for (;;)
        {
            byte byOperator = (byte) GetValue(2);
            // A non-full reply ends at the first zero operator without reading a count. A full
            // reply still reads one, which is compared with the trade day below.
            if (byOperator == 0 && !bReplyFull)
                break;
            lValue = GetValue(2);
            if (lValue == 0)
            {
                lValue = GetValue(3);
            }
            else if (lValue == 1)
            {
                lValue = GetValue(6);
            }
            else if (lValue == 2)
            {
                lValue = GetValue(10);
            }
            else
            {
                lValue = GetValue(13);
            }
            // The count field holds one less than the item count, so a zero field still means one
            // item. The 2-bit class picks 3, 6, 10 or 13 bits; for example, class 1 with 63 gives
            // 64 items.
            dwValue = (int)lValue + 1;
            if (byOperator == 0)
            {
                // in a full reply a zero operator ends the list and carries the trade day
                if (lValue != 0)
                {
                    trday.dwInt = 0;
                    WriteData(ONWRITE_BROKER_COUNT, 0, trday);
                    // When the value differs from the trade day fetched through
                    // WriteData(ONWRITE_BROKER_COUNT, ...), WriteData(ONWRITE_BROKER_FAILED, ...) is issued.
                    // Clearing bReplyFull also suppresses the closing WriteData(ONWRITE_BROKER_DONE, ...).
                    if (lValue != trday.dwInt)
                    {
                        trday.dwInt = 0;
                        WriteData(ONWRITE_BROKER_FAILED, 0, trday);
                        bReplyFull = false;
                    }
                }
                break;
            }
            if (byOperator == 1)
            {
                readBrokerBranches(pValue, dwValue, 1, pReply.dwStaticCode, pReply);
            }
            else if (byOperator == 2)
            {
                readBrokerBranches(pValue, dwValue, 2, pReply.dwStaticCode, pReply);
            }
            else if (byOperator == 3)
            {
                FS_REPLY_DELETE_LIST pDeletion = new FS_REPLY_DELETE_LIST();

                // The array is sized to the decoded count before reading and dropped after
                // WriteData has taken it.
                pDeletion.wDeleteID = new int[dwValue];
                readDeleteList(pValue, dwValue, pDeletion);
                WriteData(ONWRITE_BROKER_DELETE, 0, pDeletion);
                pDeletion.wDeleteID = null;
            }
        }

        // Only a full reply whose closing value matched the trade day, or was zero, reaches this
        // call.
        if (bReplyFull == true)
        {
            trday.dwInt = 0;
            WriteData(ONWRITE_BROKER_DONE, 0, trday);
        }
        return true;
    }

/**
 * Decoder for fundamental-data replies. Each GetValue call consumes a fixed number of bits in
 * stream order, so the order and widths of the calls are the wire format and must match the
 * encoder exactly.
 */
	
	private static byte[] pRecvBuffer = null;
	private static long dwBitSet = 0;
	private static long dwOffset = 0;
	private static long dwBufSize = 0;
	private static long dwBitSize = 0;
	
	private boolean readBrokerBranches(int CompanyInternalID, int iCompanyCount, int CompanyDateGap, int CompanyDataCode, FS_REPLY_BROKER_BRANCH sBrokerBranch_Ina)
	{
		int lBrokerCount = (int)iCompanyCount;

		for (int i =0;  i < lBrokerCount;  i++)
		{		
			// The same reply object is reused for every broker, so InitData must run first to drop
			// the previous broker's ID, name and branches.
			sBrokerBranch_Ina.InitData() ;
			sBrokerBranch_Ina.dwStaticCode=CompanyDataCode;
			
			int iLen;
			long lData;
			byte b[] = new byte[2] ;
			String MyString;
			
			StringBuffer sInitString= new StringBuffer("");
			
			// 券商代號 -----------------------begin
			// each character is 6 bits: 0-9, A-Z, a-z
			long lBrokerLen = GetValue(4);
			iLen = (int)lBrokerLen;
			// The loop reads a 4-bit length (0..15 characters) of 6-bit codes. Only the first
			// character of each converted pair is kept. Code 5 gives 0x35 '5', and code 10 gives
			// 10+55 = 65 'A'. Codes 62 and 63 append nothing but their bits are still consumed.
			for (int l= 0; l < iLen; l++ )
			{
				lData = GetValue(6);
				if(lData <=9)
				{
					b[0] = (byte)((lData +0x30 )&0xFF);
					b[1] = (byte)0;
					MyString= ByteArrayToString(b);
					sInitString.append(MyString.charAt(0));
					sBrokerBranch_Ina.sBrokerID.append(MyString.charAt(0));
				}
				else if((lData >= 10) && (lData <= 35))
				{
	                b[0] = (byte)((lData +55 )&0xFF);
	                b[1] = (byte)(0);
					MyString= ByteArrayToString(b);
					sBrokerBranch_Ina.sBrokerID.append(MyString.charAt(0));
				}
				else if((lData >= 36) && (lData <= 61))
				{
					b[0] = (byte)((lData +87 )&0xFF);
					b[1] = (byte)(0);
					MyString= ByteArrayToString(b);
					sBrokerBranch_Ina.sBrokerID.append(MyString.charAt(0));
				}
			 
			}
			// 券商代號 -----------------------end

			// 券商名稱-------------------------begin
			lData = GetValue(2); // 0~3 
			// The 2-bit selector 0..3 maps to readUtf16String arguments 2..5, and that call
			// consumes the name bits itself.
			if(lData == 0)
			{
				readUtf16String(sBrokerBranch_Ina.sBrokerName, 2);
			}
			else if(lData == 1)
			{					
				readUtf16String( sBrokerBranch_Ina.sBrokerName, 3);
			}
			else if(lData == 2)
			{					
				readUtf16String(sBrokerBranch_Ina.sBrokerName, 4);
			}
			else
			{					
				readUtf16String(sBrokerBranch_Ina.sBrokerName, 5);
			}
			// 券商名稱（loop 內）-------------------------end

			// 分點資訊-------------------------begin
			if (!readBranchList(CompanyInternalID, true, sBrokerBranch_Ina))
				return false;
			// Stock branches must be read before future branches because both lists come from the
			// same sequential bit stream; swapping the calls would misread every field that
			// follows.
			if (!readBranchList(CompanyInternalID, false, sBrokerBranch_Ina))
				return false;
			// 分點資訊-------------------------end
			
			if(CompanyDateGap ==1)
				WriteData( ONWRITE_BROKER_ADD, 0, sBrokerBranch_Ina);
			else
			   WriteData(ONWRITE_BROKER_MODIFY, 0, sBrokerBranch_Ina);

			// Only the first broker written in a batch carries the data code; every later broker
			// is written with 0, so moving this reset above the WriteData call would strip the
			// code from the first record too.
			if( CompanyDataCode > 0) 
				CompanyDataCode = 0;  //次後券商不用給date			

		}
		
		return true;
	}
	
	private boolean readBranchList(int CompanyInternalID, boolean bStock, FS_REPLY_BROKER_BRANCH sBrokerBranch_Ina)
	{
		int iBranch, iLen;
		long lData, lFlag;
		int pre_branch_id;
		byte b[] = new byte[2] ;
		String MyString;
		StringBuffer sInitString= new StringBuffer("");
		pre_branch_id = 0;
		// The branch count is 8 bits (0..255) and is stored before the bounds check below, so on a
		// false return the count can exceed the entries actually filled.
		long l = GetValue(8);
		iBranch = (int)l;

		if( bStock ){
			sBrokerBranch_Ina.wStockCnt=iBranch;			
		}else
		{
			sBrokerBranch_Ina.wFutureCnt=iBranch;
		}
		for (int bn =0;  bn < iBranch;  bn++)
		{
			if (bn >= (bStock ? sBrokerBranch_Ina.stockBranch.length : sBrokerBranch_Ina.futureBranch.length))
				return false;
			lFlag = GetValue(2); 
			if(lFlag ==0)		//diff 5
			{
				lData = GetValue(5);
			}
			else if(lFlag ==1) //diff 7
			{
				lData = GetValue(7);
			}
			else if(lFlag ==2) //diff 10
			{
				lData = GetValue(10);
			}
			else				// 13
			{
				lData = GetValue(13);
			}
													
			// Flag 3 carries an absolute internal ID. Flags 0..2 carry a delta from the company ID
			// for the first branch, and from the previous branch otherwise. With company 1000,
			// deltas 3 then 2 give 1003 and then 1005.
			if(lFlag ==3)		//Internal ID 
			{ 
				  if( bStock )
						  sBrokerBranch_Ina.stockBranch[bn].wInternalID = (int)lData;
				  else
							sBrokerBranch_Ina.futureBranch[bn].wInternalID = (int)lData;
			}
			else if(bn == 0) 
			{
				if( bStock)
					sBrokerBranch_Ina.stockBranch[bn].wInternalID = CompanyInternalID +(int)lData;
				else 
					sBrokerBranch_Ina.futureBranch[bn].wInternalID = CompanyInternalID +(int)lData;
		   }
		   else // 分點差
		   {
				if( bStock)
					sBrokerBranch_Ina.stockBranch[bn].wInternalID = pre_branch_id +(int)lData;
				else 
					sBrokerBranch_Ina.futureBranch[bn].wInternalID = pre_branch_id +(int)lData;
		   }
		   
		   if( bStock) 		  
				 pre_branch_id = sBrokerBranch_Ina.stockBranch[bn].wInternalID;
		   else
				 pre_branch_id = sBrokerBranch_Ina.futureBranch[bn].wInternalID;
				 
			// 4 bit len
			long lBranchLen = GetValue(4) ;
			iLen = (int)lBranchLen;
			for (int l1= 0; l1 < iLen; l1++ )
			{
				lData = GetValue(6);
				if(lData <=9)
				{
					b[0] = (byte)((lData +0x30 )&0xFF);
					b[1] = (byte)0;
					MyString= ByteArrayToString(b);
					sInitString.append(MyString.charAt(0));
					 if( bStock)
						sBrokerBranch_Ina.stockBranch[bn].sBranchID.append(MyString.charAt(0));
					 else 		  
				     	sBrokerBranch_Ina.futureBranch[bn].sBranchID.append(MyString.charAt(0));
				}
				else if((lData >= 10) && (lData <= 35))
				{
	                b[0] = (byte)((lData +55 )&0xFF);
	                b[1] = (byte)(0);
					MyString= ByteArrayToString(b);
					if( bStock)
							sBrokerBranch_Ina.stockBranch[bn].sBranchID.append(MyString.charAt(0));
					else
					   sBrokerBranch_Ina.futureBranch[bn].sBranchID.append(MyString.charAt(0));
				}
				else if((lData >= 36) && (lData <= 61))
				{
					b[0] = (byte)((lData +87 )&0xFF);
					b[1] = (byte)(0);
					MyString= ByteArrayToString(b);
					if( bStock)
						sBrokerBranch_Ina.stockBranch[bn].sBranchID.append(MyString.charAt(0));
					else
					   sBrokerBranch_Ina.futureBranch[bn].sBranchID.append(MyString.charAt(0));				    	
				}
			}

			// A 1-bit selector picks argument 2 or 3. A failed read clears the name instead of
			// leaving partial text.
			lFlag = GetValue(1); 
			if(lFlag ==0)
			{									
				if ( bStock)
				{
				  if (readUtf16String(sBrokerBranch_Ina.stockBranch[bn].sBranchName, 2) == false)
				      sBrokerBranch_Ina.stockBranch[bn].sBranchName.setLength(0);
				}				
				else
				{
				  if (readUtf16String(sBrokerBranch_Ina.futureBranch[bn].sBranchName, 2) == false)
				     sBrokerBranch_Ina.futureBranch[bn].sBranchName.setLength(0);
				}
			}
			else
			{
				if (bStock)
				{
				  if (readUtf16String(sBrokerBranch_Ina.stockBranch[bn].sBranchName, 3) == false)
				      sBrokerBranch_Ina.stockBranch[bn].sBranchName.setLength(0);
				}
				else{
				 if (readUtf16String(sBrokerBranch_Ina.futureBranch[bn].sBranchName, 3) == false)
				      sBrokerBranch_Ina.futureBranch[bn].sBranchName.setLength(0);
				}
			}	
			
			
		}
		return true;
	}
	
	/**
	 * The delete IDs use the same flag and delta scheme as branch IDs, with iternalid as the base
	 * for the first entry.
	 */
	private boolean readDeleteList(int iternalid, int iCompanyCount,FS_REPLY_DELETE_LIST sDeleteList)
	{
		int iDelete;
		int iPreID = 0;
		iDelete = iCompanyCount;
		sDeleteList.wDeleteCnt = iDelete;
		for (int bn =0;  bn < iDelete;  bn++)
		{
			// The length check only applies when an array exists; with a null array any count is
			// consumed.
			if (sDeleteList.wDeleteID != null && bn >= sDeleteList.wDeleteID.length)
				return false;
			long lFlag = GetValue(2);
			long lData;
			if(lFlag ==0)
			{
				lData = GetValue(5);
			}
			else if(lFlag ==1)
			{
				lData = GetValue(7);
			}
			else if(lFlag ==2)
			{
				lData = GetValue(10);
			}
			else
			{
				lData = GetValue(13);
			}

			// flag 3 carries an absolute id, the others a difference
			if(lFlag ==3)  
			{
				
			  // When wDeleteID is null the IDs are still read, so the bit stream stays aligned for
			  // the next section, but nothing is stored and iPreID stays 0.
			  if ( sDeleteList.wDeleteID!=null)	
				sDeleteList.wDeleteID[bn] = (int)lData;	}		
			else  if(bn ==0)
			{
				if ( sDeleteList.wDeleteID!=null)
				sDeleteList.wDeleteID[bn] = iternalid + (int)lData;

			}
			else 
			{
				if ( sDeleteList.wDeleteID!=null)
				sDeleteList.wDeleteID[bn] = iPreID + (int)lData;
			}
			
			if ( sDeleteList.wDeleteID!=null)
			   iPreID = sDeleteList.wDeleteID[bn];

		}
		
		return true;
	}

	/*	
	* End broker
	*/

	/*
	* Begin records
	*/

	private boolean readRecords()
	{
		boolean bResult = true;

		short wInternalID = readStockDelta(true);
		int iDate = readTradeDay();
		// The 3-bit count is stored minus one, so 1..8 typed sections follow. Each section has a
		// 4-bit type.
		long lCountOfType  = GetValue(3);
		// The loop counter is long so that the incremented count is compared without a cast.
		lCountOfType++;
		for (long i = 0; i < lCountOfType; i++)
		{
			long lType = GetValue(4);
			switch((int)lType)
			{
			case 0:
					FS_TRADEDAY tradeday = new  FS_TRADEDAY();
					tradeday.dwInt = wInternalID;
					WriteData(ONWRITE_BASEDATA_NO_DATA, 0, tradeday);
				break;
			case 1: 
				 bResult = this.decodeMonthlyIncome(wInternalID,iDate);
						break;
				case 2: 
						bResult = this.decodeSeasonIncome(wInternalID, iDate);
						break;
				case 3: 
						bResult = readMonthlyIncome(wInternalID,iDate);
						break;
				case 4: 
						bResult = readCountMonthlyIncome(wInternalID,iDate);
						break;
				case 5:
						bResult = this.decodeCompanyAssets(wInternalID,iDate);
						break;
				case 6: 
						bResult = this.decodeBalanceSheet(wInternalID,iDate);
						break;
				case 7: 
						bResult = this.decodeIncomeStatement(wInternalID, iDate);
						break;
				case 8: 
						bResult = this.decodeCashFlow(wInternalID, iDate);
						break;
				case 9: 
						bResult = this.decodeFinanceRate(wInternalID, iDate);
						break;
				// An unknown type ends parsing, because its length is unknown and nothing after it
				// can be located in the stream.
				default:
						bResult = false;
						break;
			}

			// Parsing stops at the first section that fails, and that failure is returned.
			if (!bResult)
				break;
		}
		return bResult;
	}

	private boolean readMonthlyIncome(int wInternalID, int iDate)
	{

		FS_REPLY_BASEDATA_MONTHLY_COINCOME MonthIncomeRate = new   FS_REPLY_BASEDATA_MONTHLY_COINCOME();
		FS_TRADEDAY tradeday = new   FS_TRADEDAY();

		WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, tradeday);

		// The year base comes from tradeday.dwInt after the WriteData(ONWRITE_CALLBACK_TRADEDAY) call. Dividing by 10000
		// keeps the digits above the last four.
		int lThisYear = (int)tradeday.dwInt/10000;
			MonthIncomeRate.wInternalId = wInternalID;


		// A 0 bit means no record follows. The method returns false before anything is written,
		// which also stops readRecords.
		long lZero = GetValue(1);
		if(lZero == 0)
			return false;

		MonthIncomeRate.wDate = iDate;

		MonthIncomeRate.dwDataCode =(int)GetValue(20);

		// The year is stored as a 4-bit offset back from the base year (0..15), and the month as 4
		// bits.
		long lData = GetValue(4);
		MonthIncomeRate.MonthlyIncome[0].wYear = lThisYear - (int)lData;	

		long lData1 = GetValue(4);
		MonthIncomeRate.MonthlyIncome[0].byMonth = (byte)lData1;

		// In the first record, selector 0 means the value is zero; selectors 1..3 read absolute
		// signed values of 10, 13 or 32 bits.
		long lSelect = GetValue(2);
		if(lSelect == 0)
		{
			MonthIncomeRate.MonthlyIncome[0].lIncome = 0;
		}
		else if(lSelect == 1)
		{
			long lData2 = GetValue(10, true);
		    MonthIncomeRate.MonthlyIncome[0].lIncome = lData2 ;
		}
		else if(lSelect == 2)
		{
			long lData3 = GetValue(13, true);
			MonthIncomeRate.MonthlyIncome[0].lIncome = lData3;
		}
		else
		{
			long lData4 = GetValue(32, true);
			MonthIncomeRate.MonthlyIncome[0].lIncome = lData4;							
		}

		// Growth rates use signed widths of 11, 14 or 32 bits.
		long lSelect1 = GetValue(2);
		if(lSelect1 == 0)
		{
			MonthIncomeRate.MonthlyIncome[0].lIncomeGrowRate = 0;
		}
		else if(lSelect1 == 1)
		{
			long lData5 = GetValue(11, true);
			MonthIncomeRate.MonthlyIncome[0].lIncomeGrowRate = lData5;
		}
		else if(lSelect1 == 2)
		{
			long lData6 = GetValue(14, true);
			MonthIncomeRate.MonthlyIncome[0].lIncomeGrowRate = lData6;
		}
		else
		{
			long lData7 = GetValue(32, true);
			MonthIncomeRate.MonthlyIncome[0].lIncomeGrowRate = lData7;							
		}


		long lSelect2 = GetValue(2);
		if(lSelect2 == 0)
		{
			MonthIncomeRate.MonthlyIncome[0].lLastIncomeGrowRate = 0;
		}
		else if(lSelect2 == 1)
		{
			long lData8 = GetValue(11, true);
			MonthIncomeRate.MonthlyIncome[0].lLastIncomeGrowRate = lData8;
		}
		else if(lSelect2 == 2)
		{
			long lData9 = GetValue(14, true);
			MonthIncomeRate.MonthlyIncome[0].lLastIncomeGrowRate = lData9;
		}
		else
		{								 
			long lData10 = GetValue(32, true);							 
			MonthIncomeRate.MonthlyIncome[0].lLastIncomeGrowRate = lData10;							
		}
		// The 6-bit count is stored minus one, giving 1..64 records. It is rejected before any
		// later record is read if it exceeds the array.
		long lData11 = GetValue(6);
		MonthIncomeRate.wRecordCount = (int)lData11 + 1;
		if (MonthIncomeRate.wRecordCount > MonthIncomeRate.MonthlyIncome.length)
			return false;
		if(lData11 != 0)
		{

			// The year and month are packed as year*100+month, for example year 100, month 12
			// gives 10012. Each later record applies a 1-bit step through MonthDifToYearMonth and
			// splits the result back with /100 and %100.
			int iMonth = MonthIncomeRate.MonthlyIncome[0].wYear * 100 + MonthIncomeRate.MonthlyIncome[0].byMonth;
			for (int i = 1; i < MonthIncomeRate.wRecordCount; i++)
			{								
				iMonth = DateConvert.MonthDifToYearMonth(iMonth, (int)GetValue(1));
				MonthIncomeRate.MonthlyIncome[(int)i].wYear = iMonth/100;
				MonthIncomeRate.MonthlyIncome[(int)i].byMonth = (byte)(iMonth%100);

				long lLastData;
				// Later records are deltas from the previous record, using 5, 7 or 32 signed bits.
				// Selector 0 sets zero rather than repeating the previous value, and the next
				// delta then adds to that zero.
				long lSelect3 = GetValue(2);
				if(lSelect3 == 0)
				{
					MonthIncomeRate.MonthlyIncome[(int)i].lIncome = 0;
				}
				else if(lSelect3 == 1)
				{
					long lData12 = GetValue(5, true);
					lLastData = MonthIncomeRate.MonthlyIncome[(int)i - 1].lIncome;
					MonthIncomeRate.MonthlyIncome[(int)i].lIncome = lData12 + lLastData;
				}
				else if(lSelect3 == 2)
				{
					long lData13 = GetValue(7, true);
					lLastData = MonthIncomeRate.MonthlyIncome[(int)i - 1].lIncome;
					MonthIncomeRate.MonthlyIncome[(int)i].lIncome = lData13 + lLastData; 
				}
				else
				{
					long lData14 = GetValue(32, true);
					lLastData = MonthIncomeRate.MonthlyIncome[(int)i - 1].lIncome;
					MonthIncomeRate.MonthlyIncome[(int)i].lIncome = lData14 + lLastData; 	
				}

				long lSelect4 = GetValue(2);
				if(lSelect4 == 0)
				{
					MonthIncomeRate.MonthlyIncome[(int)i].lIncomeGrowRate = 0;
				}
				else if(lSelect4 == 1)
				{
					long lData15 = GetValue(11, true);
					lLastData = MonthIncomeRate.MonthlyIncome[(int)i - 1].lIncomeGrowRate;
					MonthIncomeRate.MonthlyIncome[(int)i].lIncomeGrowRate  = lData15 + lLastData; 
				}
				else if(lSelect4 == 2)
				{
					long lData16 = GetValue(14, true);
					lLastData = MonthIncomeRate.MonthlyIncome[(int)i - 1].lIncomeGrowRate;
					MonthIncomeRate.MonthlyIncome[(int)i].lIncomeGrowRate   = lData16 + lLastData; 
				}
				else
				{
					long lData17 = GetValue(32, true);
					lLastData = MonthIncomeRate.MonthlyIncome[(int)i - 1].lIncomeGrowRate;
					MonthIncomeRate.MonthlyIncome[(int)i].lIncomeGrowRate  = lData17 + lLastData; 
				}

				long lSelect5 = GetValue(2);
				if(lSelect5 == 0)
				{
					MonthIncomeRate.MonthlyIncome[(int)i].lLastIncomeGrowRate = 0;
				}
				else if(lSelect5 == 1)
				{
					long lData18 = GetValue(11, true);
					lLastData = MonthIncomeRate.MonthlyIncome[(int)i - 1].lLastIncomeGrowRate;
					MonthIncomeRate.MonthlyIncome[(int)i].lLastIncomeGrowRate = lData18 + lLastData; 
				}
				else if(lSelect5 == 2)
				{
					long lData19 = GetValue(14, true);
					lLastData = MonthIncomeRate.MonthlyIncome[(int)i - 1].lLastIncomeGrowRate;
					MonthIncomeRate.MonthlyIncome[(int)i].lLastIncomeGrowRate = lData19 + lLastData; 
				}
				else
				{
					long lData20 = GetValue(32, true);
					lLastData = MonthIncomeRate.MonthlyIncome[(int)i - 1].lLastIncomeGrowRate;									
					MonthIncomeRate.MonthlyIncome[(int)i].lLastIncomeGrowRate = lData20 + lLastData; 									
				}
	
			}
		}

		// The record is written only after every month is decoded, so an early false return writes
		// nothing.
		WriteData( ONWRITE_BASEDATA_MONTHLY_COINCOME, 0, MonthIncomeRate);
		return true;
	}

		private boolean readCountMonthlyIncome(int wInternalID, int iDate)
		{
			FS_REPLY_BASEDATA_COUNT_MONTHLY_COINCOME MonthIncomeSponsor = new FS_REPLY_BASEDATA_COUNT_MONTHLY_COINCOME();
			FS_TRADEDAY tradeday = new FS_TRADEDAY();
			WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, tradeday);

			int lThisYear = (int)tradeday.dwInt/10000;
			MonthIncomeSponsor.wInternalId = wInternalID;

			long lZero = GetValue(1);
			if (lZero == 0)
				return false;

			MonthIncomeSponsor.wDate = iDate;
			MonthIncomeSponsor.dwDataCode = (int)GetValue(20);
			long lData = GetValue(4);
			MonthIncomeSponsor.MonthlyIncome[0].wYear = (int)lThisYear - (int)lData;

			long lData1 = GetValue(4);
			MonthIncomeSponsor.MonthlyIncome[0].byMonth = (byte)lData1;

			// This layout matches readMonthlyIncome except for its fields: year income, last
			// growth rate, then stock price, in that order. The field order must match the
			// encoder's order.
			long lSelect = GetValue(2);
			if (lSelect == 0)
			{
				MonthIncomeSponsor.MonthlyIncome[0].lYearIncome = 0;
			}
			else if(lSelect == 1)
			{
				long lData2 = GetValue(10, true);
				MonthIncomeSponsor.MonthlyIncome[0].lYearIncome = lData2;
			}
			else if(lSelect == 2)
			{
				long lData3 = GetValue(13, true);
				MonthIncomeSponsor.MonthlyIncome[0].lYearIncome = lData3;
			}
			else
			{
				long lData4 = GetValue(32, true);
				MonthIncomeSponsor.MonthlyIncome[0].lYearIncome = lData4;
			}

			long lSelect2 = GetValue(2);
			if(lSelect2 == 0)
			{
				MonthIncomeSponsor.MonthlyIncome[0].lLastIncomeGrowRate = 0;
			}
			else if(lSelect2 == 1)
			{
				long lData8 = GetValue(11, true);
				MonthIncomeSponsor.MonthlyIncome[0].lLastIncomeGrowRate = lData8;
			}
			else if(lSelect2 == 2)
			{
				long lData9 = GetValue(14, true);
				MonthIncomeSponsor.MonthlyIncome[0].lLastIncomeGrowRate = lData9;
			}
			else
			{
				long lData10 = GetValue(32, true);
				MonthIncomeSponsor.MonthlyIncome[0].lLastIncomeGrowRate = lData10;
			}

			long lSelect3 = GetValue(2);
			if(lSelect3 == 0)
			{
				MonthIncomeSponsor.MonthlyIncome[0].lStockPrice = 0;
			}
			else if(lSelect3 == 1)
			{
				long lData11 = GetValue(11, true);
				MonthIncomeSponsor.MonthlyIncome[0].lStockPrice = lData11;
			}
			else if(lSelect3 == 2)
			{
				long lData12 = GetValue(14, true);
				MonthIncomeSponsor.MonthlyIncome[0].lStockPrice = lData12;
			}
			else
			{
				long lData13 = GetValue(32, true);
				MonthIncomeSponsor.MonthlyIncome[0].lStockPrice = lData13;
			}

			// The count works the same way: 6 bits plus one, capped by the array length.
			long lData14 = GetValue(6);
			MonthIncomeSponsor.wRecordCount = (int)lData14 + 1;
			if (MonthIncomeSponsor.wRecordCount > MonthIncomeSponsor.MonthlyIncome.length)
				return false;

			if(lData14 != 0)
			{
				int iMonth = MonthIncomeSponsor.MonthlyIncome[0].wYear * 100 + MonthIncomeSponsor.MonthlyIncome[0].byMonth;
				for (int i = 1; i < MonthIncomeSponsor.wRecordCount; i++)
				{
					iMonth = DateConvert.MonthDifToYearMonth(iMonth, (int)GetValue(1));
					MonthIncomeSponsor.MonthlyIncome[(int)i].wYear = (int)iMonth/100;
					MonthIncomeSponsor.MonthlyIncome[(int)i].byMonth = (byte)(iMonth%100);

					long lLastData;
					// Later year income uses the narrow 5/7-bit deltas, while the rate and price
					// fields use 11/14-bit deltas.
					long lSelect4 = GetValue(2);
					if(lSelect4 == 0)
						MonthIncomeSponsor.MonthlyIncome[(int)i].lYearIncome = 0;
					else if(lSelect4 == 1)
					{
						long lData15 = GetValue(5, true);
						lLastData = MonthIncomeSponsor.MonthlyIncome[(int)i - 1].lYearIncome;
						MonthIncomeSponsor.MonthlyIncome[(int)i].lYearIncome = lData15 + lLastData;
					}
					else if(lSelect4 == 2)
					{
						long lData16 = GetValue(7, true);
						lLastData = MonthIncomeSponsor.MonthlyIncome[(int)i - 1].lYearIncome ;
						MonthIncomeSponsor.MonthlyIncome[(int)i].lYearIncome = lData16 + lLastData;
					}
					else
					{
						long lData17 = GetValue(32, true);
						lLastData = MonthIncomeSponsor.MonthlyIncome[(int)i - 1].lYearIncome;
						MonthIncomeSponsor.MonthlyIncome[(int)i].lYearIncome = lData17 + lLastData;
					}
					long lSelect6 = GetValue(2);
					if(lSelect6 == 0)
						MonthIncomeSponsor.MonthlyIncome[(int)i].lLastIncomeGrowRate = 0;
					else if(lSelect6 == 1)
					{
						long lData19 = GetValue(11, true);								 
						lLastData = MonthIncomeSponsor.MonthlyIncome[(int)i - 1].lLastIncomeGrowRate;
						MonthIncomeSponsor.MonthlyIncome[(int)i].lLastIncomeGrowRate = lData19 + lLastData;
					}
					else if(lSelect6 == 2)
					{
						long lData20 = GetValue(14, true);								 
						lLastData = MonthIncomeSponsor.MonthlyIncome[(int)i - 1].lLastIncomeGrowRate;
						MonthIncomeSponsor.MonthlyIncome[(int)i].lLastIncomeGrowRate = lData20 + lLastData;
					}
					else
					{
						long lData21 = GetValue(32, true);
						lLastData = MonthIncomeSponsor.MonthlyIncome[(int)i - 1].lLastIncomeGrowRate;
						MonthIncomeSponsor.MonthlyIncome[(int)i].lLastIncomeGrowRate = lData21 + lLastData;
					}

					long lSelect7 = GetValue(2);
					if(lSelect7 == 0)
						MonthIncomeSponsor.MonthlyIncome[(int)i].lStockPrice = 0;
					else if(lSelect7 == 1)
					{
						long lData22 = GetValue(11, true);
						lLastData = MonthIncomeSponsor.MonthlyIncome[(int)i - 1].lStockPrice; 
						MonthIncomeSponsor.MonthlyIncome[(int)i].lStockPrice = lData22 + lLastData;
					}
					else if(lSelect7 == 2)
					{
						long lData23 = GetValue(14, true);
						lLastData = MonthIncomeSponsor.MonthlyIncome[(int)i - 1].lStockPrice; 
						MonthIncomeSponsor.MonthlyIncome[(int)i].lStockPrice = lData23 + lLastData;
					}
					else
					{
						long lData24 = GetValue(32, true);
						lLastData = MonthIncomeSponsor.MonthlyIncome[(int)i - 1].lStockPrice; 
						MonthIncomeSponsor.MonthlyIncome[(int)i].lStockPrice = lData24 + lLastData;
					}
				}
			}

			WriteData( ONWRITE_BASEDATA_COUNT_MONTHLY_COINCOME, 0, MonthIncomeSponsor);
			return true;
	}

/**
 * Decodes fundamental-data replies from a bit stream read with GetValue and hands each result to
 * WriteData under its reply code (23, 24, 149). Every field is read in a fixed order, so decoding
 * must follow exactly the order the encoder wrote.
 */
	private static boolean flag;
	private static long firstValue;
	private static long secondValue;
	private static long thirdValue;

	/**
	 * Decodes monthly income records: a fully stored first record followed by records stored as
	 * deltas. When the record is absent it writes an empty reply and returns false.
	 */
	private boolean decodeMonthlyIncome(int wInternalId, int wDate) {
		FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME MonthlyIncome = new FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME();
		FS_TRADEDAY FsTradeDay = new FS_TRADEDAY();
		int  nExist, Value, nData;
		int  wYear;
		
		this.WriteData(ONWRITE_CALLBACK_TRADEDAY, 0L, FsTradeDay);		
		// The year is the trade-day value divided by 10000, so its last four digits are dropped.
		wYear = FsTradeDay.dwInt / 10000;
		
		MonthlyIncome.wInternalId = wInternalId;

		nExist = (int) this.GetValue(1);
		// When the 1-bit existence flag is 0, the empty reply is still written with wDate left
		// unset, and false is returned.
		if (nExist == 0) {
			this.WriteData(ONWRITE_BASEDATA_COUNT_MONTHLY_INCOME, nExist, MonthlyIncome);
			return false;
		}
		MonthlyIncome.wDate = wDate;
		
		MonthlyIncome.dwDataCode = (int) this.GetValue(20);
		
		Value = (int) this.GetValue(4);
		// The first record's year is stored as an offset of 0 to 15 back from the trade-day year;
		// an offset of 3 gives that year minus 3.
		MonthlyIncome.MonthlyIncome[0].wYear = wYear - Value;
		
		Value = (int) this.GetValue(4);
		MonthlyIncome.MonthlyIncome[0].byMonth = (byte) Value;
				
		// A 2-bit selector precedes each value: 0 means no value and stores the -2147483648
		// marker, while 1, 2 and 3 pick successively wider signed reads. Changing a width or the
		// order of fields misaligns every read after it.
		Value = (int) this.GetValue(2);
		if (Value == 0)
			MonthlyIncome.MonthlyIncome[0].lYearIncome = -2147483648L;
		else if (Value == 1) {			
			Value = (int) this.GetValue(10, true);
			MonthlyIncome.MonthlyIncome[0].lYearIncome = Value;
		}
		else if (Value == 2) {
			Value = (int) this.GetValue(13, true);
			MonthlyIncome.MonthlyIncome[0].lYearIncome = Value;
		}
		else {
			Value = (int) this.GetValue(24, true);
			MonthlyIncome.MonthlyIncome[0].lYearIncome = Value;
		}
		
		Value = (int) this.GetValue(2);
		if (Value == 0)
			MonthlyIncome.MonthlyIncome[0].lEBT = -2147483648L;
		else if (Value == 1) {			
			Value = (int) this.GetValue(7, true);
			MonthlyIncome.MonthlyIncome[0].lEBT = Value;
		}
		else if (Value == 2) {
			Value = (int) this.GetValue(13, true);
			MonthlyIncome.MonthlyIncome[0].lEBT = Value;
		}
		else {
			Value = (int) this.GetValue(24, true);
			MonthlyIncome.MonthlyIncome[0].lEBT = Value;
		}
		
		Value = (int) this.GetValue(2);
		if (Value == 0)
			MonthlyIncome.MonthlyIncome[0].lLastIncomeGrowRate = -2147483648L;
		else if (Value == 1) {			
			Value = (int) this.GetValue(11, true);
			MonthlyIncome.MonthlyIncome[0].lLastIncomeGrowRate = Value;
		}
		else if (Value == 2) {
			Value = (int) this.GetValue(14, true);
			MonthlyIncome.MonthlyIncome[0].lLastIncomeGrowRate = Value;
		}
		else {
			Value = (int) this.GetValue(32, true);
			MonthlyIncome.MonthlyIncome[0].lLastIncomeGrowRate = Value;
		}
		
		Value = (int) this.GetValue(2);
		if (Value == 0)
			MonthlyIncome.MonthlyIncome[0].lLastEBTGrowRate = -2147483648L;
		else if (Value == 1) {			
			Value = (int) this.GetValue(11, true);
			MonthlyIncome.MonthlyIncome[0].lLastEBTGrowRate = Value;
		}
		else if (Value == 2) {
			Value = (int) this.GetValue(14, true);
			MonthlyIncome.MonthlyIncome[0].lLastEBTGrowRate = Value;
		}
		else {
			Value = (int) this.GetValue(32, true);
			MonthlyIncome.MonthlyIncome[0].lLastEBTGrowRate = Value;
		}
		
		Value = (int) this.GetValue(6);
		// The stream holds the count minus one in 6 bits, so 0 to 63 gives 1 to 64 records, capped
		// at the array length. The loop below reads only up to that cap.
		MonthlyIncome.wRecordCount = (int) Math.min(Value + 1, MonthlyIncome.MonthlyIncome.length);
		
		if (Value != 0) {
			// Year and month are packed as year * 100 + month, so year Y and month 6 give Y * 100
			// + 6. The loop unpacks them with / 100 and % 100.
			int wYearMonth = MonthlyIncome.MonthlyIncome[0].wYear * 100 + MonthlyIncome.MonthlyIncome[0].byMonth;
			int wMonthDif;
			int MonthlyIncome_wYear, MonthlyIncome_byMonth;
			
			// following records are stored as differences to the previous record
			for (nData = 1; nData < MonthlyIncome.wRecordCount; nData++) {
				// Each following record carries a 1-bit date difference that is applied to the
				// previous packed year-month.
				wMonthDif = (int) this.GetValue(1);
				wYearMonth = DateConvert.MonthDifToYearMonth(wYearMonth, wMonthDif);
				
				MonthlyIncome_wYear = wYearMonth / 100;
				MonthlyIncome.MonthlyIncome[nData].wYear = MonthlyIncome_wYear;
				
				MonthlyIncome_byMonth = wYearMonth % 100;			
				MonthlyIncome.MonthlyIncome[nData].byMonth = (byte) MonthlyIncome_byMonth;			
				
				Value = (int) this.GetValue(2);
				if (Value == 0)
					MonthlyIncome.MonthlyIncome[nData].lYearIncome = -2147483648L;
				else {
					if (Value == 1)			
						Value = (int) this.GetValue(10, true);
					else if (Value == 2) 
						Value = (int) this.GetValue(13, true);
					else 
						Value = (int) this.GetValue(24, true);

					// A delta is added to the previous record's value, except when that value is
					// the -2147483648 "no value" marker, in which case the decoded number is taken
					// as it stands. For example, a previous 1500 and a delta of -200 give 1300.
					// The same rule applies to every field below and in the season loop.
					if (MonthlyIncome.MonthlyIncome[nData - 1].lYearIncome == -2147483648L)
						MonthlyIncome.MonthlyIncome[nData].lYearIncome = Value;
					else
						MonthlyIncome.MonthlyIncome[nData].lYearIncome = Value + MonthlyIncome.MonthlyIncome[nData-1].lYearIncome;
				}
				
				Value = (int) this.GetValue(2);
				if (Value == 0)
					MonthlyIncome.MonthlyIncome[nData].lEBT = -2147483648L;
				else {
					if (Value == 1)
						Value = (int) this.GetValue(7, true);
					else if (Value == 2) 
						Value = (int) this.GetValue(13, true);
					else 
						Value = (int) this.GetValue(24, true);

					if (MonthlyIncome.MonthlyIncome[nData - 1].lEBT == -2147483648L)
						MonthlyIncome.MonthlyIncome[nData].lEBT = Value;
					else
						MonthlyIncome.MonthlyIncome[nData].lEBT = Value + MonthlyIncome.MonthlyIncome[nData-1].lEBT;
				}
				
				Value = (int) this.GetValue(2);
				if (Value == 0)
					MonthlyIncome.MonthlyIncome[nData].lLastIncomeGrowRate = -2147483648L;
				else {
					if (Value == 1)
						Value = (int) this.GetValue(11, true);
					else if (Value == 2)
						Value = (int) this.GetValue(14, true);
					else 
						Value = (int) this.GetValue(32, true);

					if (MonthlyIncome.MonthlyIncome[nData - 1].lLastIncomeGrowRate == -2147483648L)
						MonthlyIncome.MonthlyIncome[nData].lLastIncomeGrowRate = Value;
					else
						MonthlyIncome.MonthlyIncome[nData].lLastIncomeGrowRate = Value + MonthlyIncome.MonthlyIncome[nData-1].lLastIncomeGrowRate;
				}
				
				Value = (int) this.GetValue(2);
				if (Value == 0)
					MonthlyIncome.MonthlyIncome[nData].lLastEBTGrowRate = -2147483648L;
				else {
					if (Value == 1)
						Value = (int) this.GetValue(11, true);
					else if (Value == 2)
						Value = (int) this.GetValue(14, true);
					else 
						Value = (int) this.GetValue(32, true);

					if (MonthlyIncome.MonthlyIncome[nData - 1].lLastEBTGrowRate == -2147483648L)
						MonthlyIncome.MonthlyIncome[nData].lLastEBTGrowRate = Value;
					else
						MonthlyIncome.MonthlyIncome[nData].lLastEBTGrowRate = Value + MonthlyIncome.MonthlyIncome[nData-1].lLastEBTGrowRate;
				}
			}
		}
		
		this.WriteData(ONWRITE_BASEDATA_COUNT_MONTHLY_INCOME, nExist, MonthlyIncome);

		return true;	
	}

	/**
	 * Same layout as the monthly decoder, with seasons instead of months and its own field widths.
	 */
	private boolean decodeSeasonIncome(int wInternalId, int wDate) {
		FS_REPLY_BASEDATA_SEASON_INCOME SeasonIncome = new FS_REPLY_BASEDATA_SEASON_INCOME();
		FS_TRADEDAY FsTradeDay = new FS_TRADEDAY();
		int  nExist, Value, nData;
		int  wYearSeason,wSeasonDif,wYear;
		
		this.WriteData(ONWRITE_CALLBACK_TRADEDAY, 0L, FsTradeDay);		
		wYear = FsTradeDay.dwInt / 10000;
		
		SeasonIncome.wInternalId = wInternalId;

		nExist = (int) this.GetValue(1);
		if (nExist == 0) {
			this.WriteData(ONWRITE_BASEDATA_SEASON_INCOME, nExist, SeasonIncome);
			return false;
		}
		SeasonIncome.wDate = wDate;
	
		SeasonIncome.dwDataCode = (int) this.GetValue(20);
		
		Value = (int) this.GetValue(4);
		SeasonIncome.SeasonIncome[0].wYear = wYear - Value;
		
		// The 2-bit season is stored zero-based, so a stored 0 to 3 becomes season 1 to 4.
		Value = (int) this.GetValue(2) + 1;
		SeasonIncome.SeasonIncome[0].bySeason = (byte) Value;
				
		Value = (int) this.GetValue(2);
		if (Value == 0)
			SeasonIncome.SeasonIncome[0].lQTREPS = -2147483648L;
		else if (Value == 1) {			
			Value = (int) this.GetValue(6, true);
			SeasonIncome.SeasonIncome[0].lQTREPS = Value;
		}
		else if (Value == 2) {
			Value = (int) this.GetValue(12, true);
			SeasonIncome.SeasonIncome[0].lQTREPS = Value;
		}
		else {
			Value = (int) this.GetValue(24, true);
			SeasonIncome.SeasonIncome[0].lQTREPS = Value;
		}
		
		Value = (int) this.GetValue(2);
		if (Value == 0)
			SeasonIncome.SeasonIncome[0].lYearEPS = -2147483648L;
		else if (Value == 1) {			
			Value = (int) this.GetValue(6, true);
			SeasonIncome.SeasonIncome[0].lYearEPS = Value;
		}
		else if (Value == 2) {
			Value = (int) this.GetValue(12, true);
			SeasonIncome.SeasonIncome[0].lYearEPS = Value;
		}
		else {
			Value = (int) this.GetValue(32, true);
			SeasonIncome.SeasonIncome[0].lYearEPS = Value;
		}
		
		Value = (int) this.GetValue(2);
		if (Value == 0)
			SeasonIncome.SeasonIncome[0].lTR307 = -2147483648L;
		else if (Value == 1) {			
			Value = (int) this.GetValue(11, true);
			SeasonIncome.SeasonIncome[0].lTR307 = Value;
		}
		else if (Value == 2) {
			Value = (int) this.GetValue(15, true);
			SeasonIncome.SeasonIncome[0].lTR307 = Value;
		}
		else {
			Value = (int) this.GetValue(20, true);
			SeasonIncome.SeasonIncome[0].lTR307 = Value;
		}
		
		Value = (int) this.GetValue(2);
		if (Value == 0)
			SeasonIncome.SeasonIncome[0].lPriceTR307 = -2147483648L;
		else if (Value == 1) {			
			Value = (int) this.GetValue(6, true);
			SeasonIncome.SeasonIncome[0].lPriceTR307 = Value;
		}
		else if (Value == 2) {
			Value = (int) this.GetValue(12, true);
			SeasonIncome.SeasonIncome[0].lPriceTR307 = Value;
		}
		else {
			Value = (int) this.GetValue(32, true);
			SeasonIncome.SeasonIncome[0].lPriceTR307 = Value;
		}
		
		Value = (int) this.GetValue(6);
		SeasonIncome.wRecordCount = (int) Math.min(Value + 1, SeasonIncome.SeasonIncome.length);
		
		if (Value != 0) {
			// Packed as year * 100 + season and unpacked in the loop with / 100 and % 100.
			wYearSeason = SeasonIncome.SeasonIncome[0].wYear * 100 + SeasonIncome.SeasonIncome[0].bySeason;
			
			// following records are stored as differences to the previous record
			for (nData = 1; nData < SeasonIncome.wRecordCount; nData++) {
				wSeasonDif = (int) this.GetValue(1);
				wYearSeason = DateConvert.SeasonDifToYearSeason(wYearSeason, wSeasonDif);
				SeasonIncome.SeasonIncome[nData].wYear = wYearSeason / 100;
				SeasonIncome.SeasonIncome[nData].bySeason = (byte) (wYearSeason % 100);			
				
				Value = (int) this.GetValue(2);
				if (Value == 0)
					SeasonIncome.SeasonIncome[nData].lQTREPS = -2147483648L;
				else {
					// These delta widths (8, 12, 24) differ from the 6, 12, 24 used for the first
					// record's lQTREPS. lYearEPS and lPriceTR307 below also use different widths
					// than their first record. Each width must match what the encoder wrote, or
					// every later read shifts.
					if (Value == 1)
						Value = (int) this.GetValue(8, true);
					else if (Value == 2) 
						Value = (int) this.GetValue(12, true);
					else 
						Value = (int) this.GetValue(24, true);

					if (SeasonIncome.SeasonIncome[nData - 1].lQTREPS == -2147483648L)
						SeasonIncome.SeasonIncome[nData].lQTREPS = Value;
					else
						SeasonIncome.SeasonIncome[nData].lQTREPS = Value + SeasonIncome.SeasonIncome[nData - 1].lQTREPS;
				}
				
				Value = (int) this.GetValue(2);
				if (Value == 0)
					SeasonIncome.SeasonIncome[nData].lYearEPS = -2147483648L;
				else {
					if (Value == 1)
						Value = (int) this.GetValue(11, true);
					else if (Value == 2) 
						Value = (int) this.GetValue(15, true);
					else 
						Value = (int) this.GetValue(20, true);

					if (SeasonIncome.SeasonIncome[nData - 1].lYearEPS == -2147483648L)
						SeasonIncome.SeasonIncome[nData].lYearEPS = Value;
					else
						SeasonIncome.SeasonIncome[nData].lYearEPS = Value + SeasonIncome.SeasonIncome[nData - 1].lYearEPS;
				}
				
				Value = (int) this.GetValue(2);
				if (Value == 0)
					SeasonIncome.SeasonIncome[nData].lTR307 = -2147483648L;
				else {
					if (Value == 1)
						Value = (int) this.GetValue(11, true);
					else if (Value == 2)
						Value = (int) this.GetValue(15, true);
					else 
						Value = (int) this.GetValue(20, true);

					if (SeasonIncome.SeasonIncome[nData - 1].lTR307 == -2147483648L)
						SeasonIncome.SeasonIncome[nData].lTR307 = Value;
					else
						SeasonIncome.SeasonIncome[nData].lTR307 = Value + SeasonIncome.SeasonIncome[nData - 1].lTR307;
				}
				
				Value = (int) this.GetValue(2);
				if (Value == 0)
					SeasonIncome.SeasonIncome[nData].lPriceTR307 = -2147483648L;
				else {
					if (Value == 1)
						Value = (int) this.GetValue(11, true);
					else if (Value == 2)
						Value = (int) this.GetValue(15, true);
					else 
						Value = (int) this.GetValue(20, true);

					if (SeasonIncome.SeasonIncome[nData - 1].lPriceTR307 == -2147483648L)
						SeasonIncome.SeasonIncome[nData].lPriceTR307 = Value;
					else
						SeasonIncome.SeasonIncome[nData].lPriceTR307 = Value + SeasonIncome.SeasonIncome[nData - 1].lPriceTR307;
				}
			}
		}
		
		this.WriteData(ONWRITE_BASEDATA_SEASON_INCOME, nExist, SeasonIncome);	

		return true;
	}

	/**
	 * Decodes up to assets.length asset records, each stored in full rather than as deltas, and
	 * derives each item's share of the total.
	 */
	private boolean decodeCompanyAssets(int wInternalId, int wDate) {
		int  nExist, Value;
		long lTotalAssets;
		FS_REPLY_COMPANY_ASSETS CompanyAssets = new FS_REPLY_COMPANY_ASSETS();
		
		CompanyAssets.wInternalId = wInternalId;
			
		nExist = (int) this.GetValue(1);
		if (nExist == 0) {
			this.WriteData(ONWRITE_COMPANY_ASSETS, nExist, CompanyAssets);	
			return false;
		}		
		
		CompanyAssets.wDate = wDate;
		
		CompanyAssets.dwDataCode = (int) this.GetValue(20);

		Value = (int) this.GetValue(7);
		// Years are 7-bit offsets from 2000, covering 2000 to 2127.
		CompanyAssets.assets[0].wDataYear = (short) (2000 + Value);
		
		Value = (int) this.GetValue(4);
		CompanyAssets.assets[0].byDataMonth = (byte) Value;
		
		// Each amount is preceded by a 1-bit flag: 0 selects the short unsigned width and 1 the
		// long one. Widths differ per field and must match the encoder.
		Value = (int) this.GetValue(1);
		if (Value == 0)
			Value = (int) this.GetValue(8);
		else
			Value = (int) this.GetValue(20);
		CompanyAssets.assets[0].dwCash = Value;

		Value = (int) this.GetValue(1);
		if (Value == 0)
			Value = (int) this.GetValue(8);
		else
			Value = (int) this.GetValue(24);
		CompanyAssets.assets[0].dwShortTermInvest = Value;

		Value = (int) this.GetValue(1);
		if (Value == 0)
			Value = (int) this.GetValue(10);
		else
			Value = (int) this.GetValue(18);
		CompanyAssets.assets[0].dwRecvAccAndNote = Value;

		Value = (int) this.GetValue(1);
		if (Value == 0)
			Value = (int) this.GetValue(10);
		else
			Value = (int) this.GetValue(18);
		CompanyAssets.assets[0].dwGoodKeptInStock = Value;

		Value = (int) this.GetValue(1);
		if (Value == 0)
			Value = (int) this.GetValue(12);
		else
			Value = (int) this.GetValue(24);
		CompanyAssets.assets[0].dwFluidAsset = Value;
		
		Value = (int) this.GetValue(1);
		if (Value == 0)
			Value = (int) this.GetValue(10);
		else
			Value = (int) this.GetValue(24);
		CompanyAssets.assets[0].dwLongTermInvest = Value;

		Value = (int) this.GetValue(1);
		if (Value == 0)
			Value = (int) this.GetValue(11);
		else
			Value = (int) this.GetValue(24);
		CompanyAssets.assets[0].dwFixedAsset = Value;

		Value = (int) this.GetValue(1);
		if (Value == 0)
			Value = (int) this.GetValue(13);
		else
			Value = (int) this.GetValue(24);
		CompanyAssets.assets[0].dwAssetAmount = Value;

		// Every share below is the item divided by this total through divideRounded; the total's
		// own share is set directly to 100000.
		lTotalAssets = CompanyAssets.assets[0].dwAssetAmount;
		
		CompanyAssets.assets[0].dwCashPercent = 
				(int) divideRounded(CompanyAssets.assets[0].dwCash, lTotalAssets);
		CompanyAssets.assets[0].dwShortTermInvestPercent = 
				(int) divideRounded(CompanyAssets.assets[0].dwShortTermInvest, lTotalAssets);
		CompanyAssets.assets[0].dwRecvANPercent = 
				(int) divideRounded(CompanyAssets.assets[0].dwRecvAccAndNote, lTotalAssets);
		CompanyAssets.assets[0].dwGoodPercent = 
				(int) divideRounded(CompanyAssets.assets[0].dwGoodKeptInStock, lTotalAssets);
		CompanyAssets.assets[0].dwFluidAssetPercent =
				(int) divideRounded(CompanyAssets.assets[0].dwFluidAsset, lTotalAssets);
		CompanyAssets.assets[0].dwLongTermInvestPercent = 
				(int) divideRounded(CompanyAssets.assets[0].dwLongTermInvest, lTotalAssets);
		CompanyAssets.assets[0].dwFixedAssetPercent = 
				(int) divideRounded(CompanyAssets.assets[0].dwFixedAsset, lTotalAssets);		
		CompanyAssets.assets[0].dwAssetAmountPercent = 100000;		

		// a 1 bit before each further record marks that another one follows
		int More = (int) this.GetValue(1);
		int AssetsIndex = 0;
		
		// Record 0 was read above, so the loop fills from index 1. It stops at a 0 flag or when
		// the array is full.
		while ((More == 1) && (AssetsIndex + 1 < CompanyAssets.assets.length)) {
			AssetsIndex++;
		
			Value = (int) this.GetValue(7);
			CompanyAssets.assets[AssetsIndex].wDataYear = (short) (2000 + Value);
			
			Value = (int) this.GetValue(4);
			CompanyAssets.assets[AssetsIndex].byDataMonth = (byte) Value;
			
			Value = (int) this.GetValue(1);
			if (Value == 0)
				Value = (int) this.GetValue(8);
			else
				Value = (int) this.GetValue(20);
			CompanyAssets.assets[AssetsIndex].dwCash = Value;
			
			Value = (int) this.GetValue(1);
			if (Value == 0)
				Value = (int) this.GetValue(8);
			else
				Value = (int) this.GetValue(24);
			CompanyAssets.assets[AssetsIndex].dwShortTermInvest = Value;
		
			Value = (int) this.GetValue(1);
			if (Value == 0)
				Value = (int) this.GetValue(10);
			else
				Value = (int) this.GetValue(18);
			CompanyAssets.assets[AssetsIndex].dwRecvAccAndNote = Value;
		
			Value = (int) this.GetValue(1);
			if (Value == 0)
				Value = (int) this.GetValue(10);
			else
				Value = (int) this.GetValue(18);
			CompanyAssets.assets[AssetsIndex].dwGoodKeptInStock = Value;
		
			Value = (int) this.GetValue( 1);
			if (Value == 0)
				Value = (int) this.GetValue(12);
			else
				Value = (int) this.GetValue(24);
			CompanyAssets.assets[AssetsIndex].dwFluidAsset = Value;
			
			Value = (int) this.GetValue(1);
			if (Value == 0)
				Value = (int) this.GetValue(10);
			else
				Value = (int) this.GetValue(24);
			CompanyAssets.assets[AssetsIndex].dwLongTermInvest = Value;
		
			Value = (int) this.GetValue(1);
			if (Value == 0)
				Value = (int) this.GetValue(11);
			else
				Value = (int) this.GetValue(24);
			CompanyAssets.assets[AssetsIndex].dwFixedAsset = Value;
		
			Value = (int) this.GetValue(1);
			if (Value == 0)
				Value = (int) this.GetValue( 13);
			else
				Value = (int) this.GetValue( 24);
			CompanyAssets.assets[AssetsIndex].dwAssetAmount = Value;
			
			lTotalAssets = CompanyAssets.assets[AssetsIndex].dwAssetAmount;
			
			CompanyAssets.assets[AssetsIndex].dwCashPercent = 
				(int) divideRounded(CompanyAssets.assets[AssetsIndex].dwCash, lTotalAssets);		
			CompanyAssets.assets[AssetsIndex].dwShortTermInvestPercent = 
				(int) divideRounded(CompanyAssets.assets[AssetsIndex].dwShortTermInvest, lTotalAssets);		
			CompanyAssets.assets[AssetsIndex].dwRecvANPercent = 
				(int) divideRounded(CompanyAssets.assets[AssetsIndex].dwRecvAccAndNote, lTotalAssets);		
			CompanyAssets.assets[AssetsIndex].dwGoodPercent = 
				(int) divideRounded(CompanyAssets.assets[AssetsIndex].dwGoodKeptInStock, lTotalAssets);		
			CompanyAssets.assets[AssetsIndex].dwFluidAssetPercent = 
				(int) divideRounded(CompanyAssets.assets[AssetsIndex].dwFluidAsset, lTotalAssets);		
			CompanyAssets.assets[AssetsIndex].dwLongTermInvestPercent = 
				(int) divideRounded(CompanyAssets.assets[AssetsIndex].dwLongTermInvest, lTotalAssets);		
			CompanyAssets.assets[AssetsIndex].dwFixedAssetPercent = 
				(int) divideRounded(CompanyAssets.assets[AssetsIndex].dwFixedAsset, lTotalAssets);		
			CompanyAssets.assets[AssetsIndex].dwAssetAmountPercent = 100000;		
			
			More = (int) this.GetValue(1);
		}
		this.WriteData(ONWRITE_COMPANY_ASSETS, nExist, CompanyAssets);		

		return true;	
	}

/**
 * Decodes fundamental-data replies (balance sheet, income statement, cash flow, finance rates)
 * from the inherited GetValue stream and passes each result to WriteData under a per-reply code
 * (150 to 153). Every GetValue call consumes the stream in order, so the sequence of reads in each
 * method is the wire layout and must not be reordered.
 */
    private static boolean initialized;

    private static long bitCount;

    /**
     * Reads one balance-sheet reply. It returns false when the leading flag is 0. In that case
     * WriteData still receives the reply with only wInternalId set and wDate left at its default.
     * It returns true once at least the first period has been decoded.
     */
    private boolean decodeBalanceSheet(int wInternalId, int wDate) {
        FS_REPLY_COMPANY_BALANCE_SHEET sData = new FS_REPLY_COMPANY_BALANCE_SHEET();
        sData.wInternalId = wInternalId;
        // Leading presence flag. The same value is passed to WriteData on both paths so the
        // receiver can tell an empty reply from a filled one.
        long hasData = GetValue(1);
        if (hasData == 0L) {
            WriteData(ONWRITE_COMPANY_BALANCE_SHEET, hasData, sData);
            return false;
        }
        sData.wDate = wDate;
        // The data code comes once per reply, before the first period, and is shared by all
        // periods.
        sData.dwDataCode = (int) GetValue(20);
        // Years are sent as an offset from 2000. A read of 23 gives 2023.
        sData.balanceSheet[0].wDataYear = (short) (GetValue(7) + 2000L);
        sData.balanceSheet[0].byDataMonth = (byte) GetValue(4);
        // Each amount is preceded by a one-value flag. 0 selects the smaller GetValue size and
        // anything else the larger. The conditional evaluates only one branch, so exactly one
        // amount is read after each flag. Both reads must stay inside the conditional.
        sData.balanceSheet[0].dwShortBorrow = (GetValue(1) == 0L)
                ? (int) GetValue(9)
                : (int) GetValue(20);
        sData.balanceSheet[0].dwPayAccAndNote = (GetValue(1) == 0L)
                ? (int) GetValue(9)
                : (int) GetValue(20);
        sData.balanceSheet[0].dwFluidDebt = (GetValue(1) == 0L)
                ? (int) GetValue(11)
                : (int) GetValue(24);
        sData.balanceSheet[0].dwLongBorrow = (GetValue(1) == 0L)
                ? (int) GetValue(10)
                : (int) GetValue(24);
        sData.balanceSheet[0].dwBorrowAmount = (GetValue(1) == 0L)
                ? (int) GetValue(12)
                : (int) GetValue(24);
        sData.balanceSheet[0].lAccAndProfit = (GetValue(1) == 0L)
                ? GetValue(12, true)
                : GetValue(24, true);
        sData.balanceSheet[0].lRightsAmount = (GetValue(1) == 0L)
                ? GetValue(13, true)
                : GetValue(24, true);
        sData.balanceSheet[0].dwBorrowAndRights = (GetValue(1) == 0L)
                ? (int) GetValue(13)
                : (int) GetValue(24);
        // The total is held as a long so that every ratio below divides by the same widened
        // denominator, including the long-valued profit and rights amounts.
        long dwBorrowAndRights = sData.balanceSheet[0].dwBorrowAndRights;
        sData.balanceSheet[0].dwShortBorrowPercent = (int) divideRounded(sData.balanceSheet[0].dwShortBorrow,
                dwBorrowAndRights);
        sData.balanceSheet[0].dwPayANPercent = (int) divideRounded(sData.balanceSheet[0].dwPayAccAndNote,
                dwBorrowAndRights);
        sData.balanceSheet[0].dwFluidDebtPercent = (int) divideRounded(sData.balanceSheet[0].dwFluidDebt,
                dwBorrowAndRights);
        sData.balanceSheet[0].dwLongBorrowPercent = (int) divideRounded(sData.balanceSheet[0].dwLongBorrow,
                dwBorrowAndRights);
        sData.balanceSheet[0].dwBorrowAmountPercent = (int) divideRounded(sData.balanceSheet[0].dwBorrowAmount,
                dwBorrowAndRights);
        sData.balanceSheet[0].lAccAndProfitPercent = (int) divideRounded(sData.balanceSheet[0].lAccAndProfit,
                dwBorrowAndRights);
        sData.balanceSheet[0].lRightsAmountPercent = (int) divideRounded(sData.balanceSheet[0].lRightsAmount,
                dwBorrowAndRights);
        // The total's own ratio is assigned directly, with no division, so it is 100000 even when
        // the total is 0.
        sData.balanceSheet[0].dwBorrowAndRightsPercent = 100000;
        int nCnt = 0;
        // A continuation flag of 1 before each further period means another period follows. Any
        // other value ends the list, so a reply with one period sends a single 0 here.
        while ((int) GetValue(1) == 1) {
            // Index 0 was filled above, so the counter is advanced before use. The loop writes
            // entries 1 through length-1.
            nCnt++;
            // At capacity the loop stops right after reading the continuation flag. That period's
            // fields are then not read by this method.
            if (nCnt >= sData.balanceSheet.length) {
                break;
            }
            // Same field layout and flag-then-amount order as the first period above. Any change
            // to one copy must be made to both.
            sData.balanceSheet[nCnt].wDataYear = (short) (GetValue(7) + 2000L);
            sData.balanceSheet[nCnt].byDataMonth = (byte) GetValue(4);
            sData.balanceSheet[nCnt].dwShortBorrow = (GetValue(1) == 0L)
                    ? (int) GetValue(9)
                    : (int) GetValue(20);
            sData.balanceSheet[nCnt].dwPayAccAndNote = (GetValue(1) == 0L)
                    ? (int) GetValue(9)
                    : (int) GetValue(20);
            sData.balanceSheet[nCnt].dwFluidDebt = (GetValue(1) == 0L)
                    ? (int) GetValue(11)
                    : (int) GetValue(24);
            sData.balanceSheet[nCnt].dwLongBorrow = (GetValue(1) == 0L)
                    ? (int) GetValue(10)
                    : (int) GetValue(24);
            sData.balanceSheet[nCnt].dwBorrowAmount = (GetValue(1) == 0L)
                    ? (int) GetValue(12)
                    : (int) GetValue(24);
            sData.balanceSheet[nCnt].lAccAndProfit = (GetValue(1) == 0L)
                    ? GetValue(12, true)
                    : GetValue(24, true);
            sData.balanceSheet[nCnt].lRightsAmount = (GetValue(1) == 0L)
                    ? GetValue(13, true)
                    : GetValue(24, true);
            sData.balanceSheet[nCnt].dwBorrowAndRights = (GetValue(1) == 0L)
                    ? (int) GetValue(13)
                    : (int) GetValue(24);
            // Each period's ratios use that period's own total, not the first period's.
            dwBorrowAndRights = sData.balanceSheet[nCnt].dwBorrowAndRights;
            sData.balanceSheet[nCnt].dwShortBorrowPercent = (int) divideRounded(sData.balanceSheet[nCnt].dwShortBorrow,
                    dwBorrowAndRights);
            sData.balanceSheet[nCnt].dwPayANPercent = (int) divideRounded(sData.balanceSheet[nCnt].dwPayAccAndNote,
                    dwBorrowAndRights);
            sData.balanceSheet[nCnt].dwFluidDebtPercent = (int) divideRounded(sData.balanceSheet[nCnt].dwFluidDebt,
                    dwBorrowAndRights);
            sData.balanceSheet[nCnt].dwLongBorrowPercent = (int) divideRounded(sData.balanceSheet[nCnt].dwLongBorrow,
                    dwBorrowAndRights);
            sData.balanceSheet[nCnt].dwBorrowAmountPercent = (int) divideRounded(sData.balanceSheet[nCnt].dwBorrowAmount,
                    dwBorrowAndRights);
            sData.balanceSheet[nCnt].lAccAndProfitPercent = (int) divideRounded(sData.balanceSheet[nCnt].lAccAndProfit,
                    dwBorrowAndRights);
            sData.balanceSheet[nCnt].lRightsAmountPercent = (int) divideRounded(sData.balanceSheet[nCnt].lRightsAmount,
                    dwBorrowAndRights);
            sData.balanceSheet[nCnt].dwBorrowAndRightsPercent = 100000;
        }
        WriteData(ONWRITE_COMPANY_BALANCE_SHEET, hasData, sData);
        return true;
    }

    /**
     * Reads one income-statement reply. The empty-reply handling and return value follow the
     * balance-sheet decoder, using WriteData code 151.
     */
    private boolean decodeIncomeStatement(int wInternalId, int wDate) {
        FS_REPLY_COMPANY_INCOME_STATEMENT sData = new FS_REPLY_COMPANY_INCOME_STATEMENT();
        sData.wInternalId = wInternalId;
        long hasData = GetValue(1);
        if (hasData == 0L) {
            WriteData(ONWRITE_COMPANY_INCOME_STATEMENT, hasData, sData);
            return false;
        }
        sData.wDate = wDate;
        sData.dwDataCode = (int) GetValue(20);
        sData.incomeStatement[0].wDataYear = (short) (GetValue(7) + 2000L);
        sData.incomeStatement[0].byDataMonth = (byte) GetValue(4);
        // All income amounts are read as signed values, each behind a flag that chooses the
        // smaller or larger GetValue size.
        sData.incomeStatement[0].lIncomeValue = (GetValue(1) == 0L)
                ? GetValue(12, true)
                : GetValue(24, true);
        sData.incomeStatement[0].lEPS = (GetValue(1) == 0L)
                ? GetValue(12, true)
                : GetValue(24, true);
        sData.incomeStatement[0].lT3295 = (GetValue(1) == 0L)
                ? GetValue(10, true)
                : GetValue(26, true);
        sData.incomeStatement[0].lBusinessProfit = (GetValue(1) == 0L)
                ? GetValue(10, true)
                : GetValue(20, true);
        sData.incomeStatement[0].lInvestProfit = (GetValue(1) == 0L)
                ? GetValue(9, true)
                : GetValue(18, true);
        sData.incomeStatement[0].lS2 = (GetValue(1) == 0L)
                ? GetValue(7, true)
                : GetValue(16, true);
        sData.incomeStatement[0].lActionProfit = (GetValue(1) == 0L)
                ? GetValue(9, true)
                : GetValue(18, true);
        sData.incomeStatement[0].lT3950 = (GetValue(1) == 0L)
                ? GetValue(10, true)
                : GetValue(22, true);
        // Income value is the base for this statement's ratios, so its own ratio is fixed at
        // 100000 without dividing.
        sData.incomeStatement[0].lIncomeValuePercent = 100000L;
        // Every ratio below divides by this period's income value.
        long dwIncomeValue = sData.incomeStatement[0].lIncomeValue;
        sData.incomeStatement[0].lRT3295 = divideRounded(sData.incomeStatement[0].lT3295, dwIncomeValue);
        sData.incomeStatement[0].lBusinessProfitPercent = divideRounded(sData.incomeStatement[0].lBusinessProfit, dwIncomeValue);
        sData.incomeStatement[0].lInvestProfitPercent = divideRounded(sData.incomeStatement[0].lInvestProfit, dwIncomeValue);
        sData.incomeStatement[0].lRS2 = divideRounded(sData.incomeStatement[0].lS2, dwIncomeValue);
        sData.incomeStatement[0].lActionProfitPercent = divideRounded(sData.incomeStatement[0].lActionProfit, dwIncomeValue);
        sData.incomeStatement[0].lRT3950 = divideRounded(sData.incomeStatement[0].lT3950, dwIncomeValue);
        int nCnt = 0;
        // Same continuation-flag loop as the balance sheet. At most incomeStatement.length periods
        // are stored, with index 0 coming from the block above.
        while ((int) GetValue(1) == 1) {
            nCnt++;
            if (nCnt >= sData.incomeStatement.length) {
                break;
            }
            // The layout must match the first-period block field for field. Otherwise every later
            // read shifts.
            sData.incomeStatement[nCnt].wDataYear = (short) (GetValue(7) + 2000L);
            sData.incomeStatement[nCnt].byDataMonth = (byte) GetValue(4);
            sData.incomeStatement[nCnt].lIncomeValue = (GetValue(1) == 0L)
                    ? GetValue(12, true)
                    : GetValue(24, true);
            sData.incomeStatement[nCnt].lEPS = (GetValue(1) == 0L)
                    ? GetValue(12, true)
                    : GetValue(24, true);
            sData.incomeStatement[nCnt].lT3295 = (GetValue(1) == 0L)
                    ? GetValue(10, true)
                    : GetValue(26, true);
            sData.incomeStatement[nCnt].lBusinessProfit = (GetValue(1) == 0L)
                    ? GetValue(10, true)
                    : GetValue(20, true);
            sData.incomeStatement[nCnt].lInvestProfit = (GetValue(1) == 0L)
                    ? GetValue(9, true)
                    : GetValue(18, true);
            sData.incomeStatement[nCnt].lS2 = (GetValue(1) == 0L)
                    ? GetValue(7, true)
                    : GetValue(16, true);
            sData.incomeStatement[nCnt].lActionProfit = (GetValue(1) == 0L)
                    ? GetValue(9, true)
                    : GetValue(18, true);
            sData.incomeStatement[nCnt].lT3950 = (GetValue(1) == 0L)
                    ? GetValue(10, true)
                    : GetValue(22, true);
            sData.incomeStatement[nCnt].lIncomeValuePercent = 100000L;
            dwIncomeValue = sData.incomeStatement[nCnt].lIncomeValue;
            sData.incomeStatement[nCnt].lRT3295 = divideRounded(sData.incomeStatement[nCnt].lT3295, dwIncomeValue);
            sData.incomeStatement[nCnt].lBusinessProfitPercent = divideRounded(sData.incomeStatement[nCnt].lBusinessProfit,
                    dwIncomeValue);
            sData.incomeStatement[nCnt].lInvestProfitPercent = divideRounded(sData.incomeStatement[nCnt].lInvestProfit,
                    dwIncomeValue);
            sData.incomeStatement[nCnt].lRS2 = divideRounded(sData.incomeStatement[nCnt].lS2, dwIncomeValue);
            sData.incomeStatement[nCnt].lActionProfitPercent = divideRounded(sData.incomeStatement[nCnt].lActionProfit,
                    dwIncomeValue);
            sData.incomeStatement[nCnt].lRT3950 = divideRounded(sData.incomeStatement[nCnt].lT3950, dwIncomeValue);
        }
        WriteData(ONWRITE_COMPANY_INCOME_STATEMENT, hasData, sData);
        return true;
    }

    /**
     * Reads one cash-flow reply. The empty-reply handling and return value follow the
     * balance-sheet decoder, using WriteData code 152.
     */
    private boolean decodeCashFlow(int wInternalId, int wDate) {
        FS_REPLY_COMPANY_CASH_FLOW sData = new FS_REPLY_COMPANY_CASH_FLOW();
        sData.wInternalId = wInternalId;
        long hasData = GetValue(1);
        if (hasData == 0L) {
            WriteData(ONWRITE_COMPANY_CASH_FLOW, hasData, sData);
            return false;
        }
        sData.wDate = wDate;
        sData.dwDataCode = (int) GetValue(20);
        sData.cashFlow[0].wDataYear = (short) (GetValue(7) + 2000L);
        sData.cashFlow[0].byDataMonth = (byte) GetValue(4);
        sData.cashFlow[0].lAfterTaxProfit = (GetValue(1) == 0L)
                ? GetValue(9, true)
                : GetValue(22, true);
        // Depreciation is read without the signed option, unlike the other cash-flow amounts.
        // lT7910 and dwCash below are unsigned too.
        sData.cashFlow[0].lDepreciation = (GetValue(1) == 0L)
                ? GetValue(10)
                : GetValue(24);
        sData.cashFlow[0].lT7273 = (GetValue(1) == 0L)
                ? GetValue(9, true)
                : GetValue(21, true);
        sData.cashFlow[0].lT7283 = (GetValue(1) == 0L)
                ? GetValue(9, true)
                : GetValue(24, true);
        sData.cashFlow[0].lT7277 = (GetValue(1) == 0L)
                ? GetValue(8, true)
                : GetValue(17, true);
        sData.cashFlow[0].lBusinessCashFlow = (GetValue(1) == 0L)
                ? GetValue(10, true)
                : GetValue(24, true);
        sData.cashFlow[0].lInvestCashFlow = (GetValue(1) == 0L)
                ? GetValue(10, true)
                : GetValue(24, true);
        sData.cashFlow[0].lWealthCashFlow = (GetValue(1) == 0L)
                ? GetValue(10, true)
                : GetValue(24, true);
        sData.cashFlow[0].lCurPeriodCashFlow = (GetValue(1) == 0L)
                ? GetValue(10, true)
                : GetValue(24, true);
        // dwT7910 is the base for this statement's ratios. dwRT7910 is its own ratio and is set to
        // 100000 without division.
        sData.cashFlow[0].dwT7910 = (GetValue(1) == 0L)
                ? (int) GetValue(10)
                : (int) GetValue(19);
        sData.cashFlow[0].dwCash = (GetValue(1) == 0L)
                ? (int) GetValue(10)
                : (int) GetValue(19);
        sData.cashFlow[0].dwRT7910 = 100000;
        // Widened to long before use as the denominator for every cash-flow ratio in this period,
        // including dwCash.
        long dwT7910 = sData.cashFlow[0].dwT7910;
        sData.cashFlow[0].lAfterTaxProfitPercent = divideRounded(sData.cashFlow[0].lAfterTaxProfit, dwT7910);
        sData.cashFlow[0].lDepreciationPercent = divideRounded(sData.cashFlow[0].lDepreciation, dwT7910);
        sData.cashFlow[0].lRT7273 = divideRounded(sData.cashFlow[0].lT7273, dwT7910);
        sData.cashFlow[0].lRT7283 = divideRounded(sData.cashFlow[0].lT7283, dwT7910);
        sData.cashFlow[0].lRT7277 = divideRounded(sData.cashFlow[0].lT7277, dwT7910);
        sData.cashFlow[0].lBusinessCashFlowPercent = divideRounded(sData.cashFlow[0].lBusinessCashFlow, dwT7910);
        sData.cashFlow[0].lInvestCashFlowPercent = divideRounded(sData.cashFlow[0].lInvestCashFlow, dwT7910);
        sData.cashFlow[0].lWealthCashFlowPercent = divideRounded(sData.cashFlow[0].lWealthCashFlow, dwT7910);
        sData.cashFlow[0].lCurPeriodCashFlowPercent = divideRounded(sData.cashFlow[0].lCurPeriodCashFlow, dwT7910);
        sData.cashFlow[0].dwCashPercent = (int) divideRounded(sData.cashFlow[0].dwCash, dwT7910);
        int nCnt = 0;
        // Same continuation-flag loop. At most cashFlow.length periods are stored.
        while ((int) GetValue(1) == 1) {
            nCnt++;
            if (nCnt >= sData.cashFlow.length) {
                break;
            }
            // The field order mirrors the first-period block exactly, including which amounts are
            // read unsigned.
            sData.cashFlow[nCnt].wDataYear = (short) (GetValue(7) + 2000L);
            sData.cashFlow[nCnt].byDataMonth = (byte) GetValue(4);
            sData.cashFlow[nCnt].lAfterTaxProfit = (GetValue(1) == 0L)
                    ? GetValue(9, true)
                    : GetValue(22, true);
            sData.cashFlow[nCnt].lDepreciation = (GetValue(1) == 0L)
                    ? GetValue(10)
                    : GetValue(24);
            sData.cashFlow[nCnt].lT7273 = (GetValue(1) == 0L)
                    ? GetValue(9, true)
                    : GetValue(21, true);
            sData.cashFlow[nCnt].lT7283 = (GetValue(1) == 0L)
                    ? GetValue(9, true)
                    : GetValue(24, true);
            sData.cashFlow[nCnt].lT7277 = (GetValue(1) == 0L)
                    ? GetValue(8, true)
                    : GetValue(17, true);
            sData.cashFlow[nCnt].lBusinessCashFlow = (GetValue(1) == 0L)
                    ? GetValue(10, true)
                    : GetValue(24, true);
            sData.cashFlow[nCnt].lInvestCashFlow = (GetValue(1) == 0L)
                    ? GetValue(10, true)
                    : GetValue(24, true);
            sData.cashFlow[nCnt].lWealthCashFlow = (GetValue(1) == 0L)
                    ? GetValue(10, true)
                    : GetValue(24, true);
            sData.cashFlow[nCnt].lCurPeriodCashFlow = (GetValue(1) == 0L)
                    ? GetValue(10, true)
                    : GetValue(24, true);
            sData.cashFlow[nCnt].dwT7910 = (GetValue(1) == 0L)
                    ? (int) GetValue(10)
                    : (int) GetValue(19);
            sData.cashFlow[nCnt].dwCash = (GetValue(1) == 0L)
                    ? (int) GetValue(10)
                    : (int) GetValue(19);
            sData.cashFlow[nCnt].dwRT7910 = 100000;
            // Each period divides by its own dwT7910.
            dwT7910 = sData.cashFlow[nCnt].dwT7910;
            sData.cashFlow[nCnt].lAfterTaxProfitPercent = divideRounded(sData.cashFlow[nCnt].lAfterTaxProfit, dwT7910);
            sData.cashFlow[nCnt].lDepreciationPercent = divideRounded(sData.cashFlow[nCnt].lDepreciation, dwT7910);
            sData.cashFlow[nCnt].lRT7273 = divideRounded(sData.cashFlow[nCnt].lT7273, dwT7910);
            sData.cashFlow[nCnt].lRT7283 = divideRounded(sData.cashFlow[nCnt].lT7283, dwT7910);
            sData.cashFlow[nCnt].lRT7277 = divideRounded(sData.cashFlow[nCnt].lT7277, dwT7910);
            sData.cashFlow[nCnt].lBusinessCashFlowPercent = divideRounded(sData.cashFlow[nCnt].lBusinessCashFlow, dwT7910);
            sData.cashFlow[nCnt].lInvestCashFlowPercent = divideRounded(sData.cashFlow[nCnt].lInvestCashFlow, dwT7910);
            sData.cashFlow[nCnt].lWealthCashFlowPercent = divideRounded(sData.cashFlow[nCnt].lWealthCashFlow, dwT7910);
            sData.cashFlow[nCnt].lCurPeriodCashFlowPercent = divideRounded(sData.cashFlow[nCnt].lCurPeriodCashFlow, dwT7910);
            sData.cashFlow[nCnt].dwCashPercent = (int) divideRounded(sData.cashFlow[nCnt].dwCash, dwT7910);
        }
        WriteData(ONWRITE_COMPANY_CASH_FLOW, hasData, sData);
        return true;
    }

    /**
     * Reads one finance-rate reply. The empty-reply handling and return value follow the
     * balance-sheet decoder, using WriteData code 153. No ratios are derived here; each value is
     * stored exactly as read.
     */
    private boolean decodeFinanceRate(int wInternalId, int wDate) {
        FS_REPLY_COMPANY_FINANCE_RATE sData = new FS_REPLY_COMPANY_FINANCE_RATE();
        sData.wInternalId = wInternalId;
        long hasData = GetValue(1);
        if (hasData == 0L) {
            WriteData(ONWRITE_COMPANY_FINANCE_RATE, hasData, sData);
            return false;
        }
        sData.wDate = wDate;
        sData.dwDataCode = (int) GetValue(20);
        sData.financeRate[0].wDataYear = (short) (GetValue(7) + 2000L);
        sData.financeRate[0].byDataMonth = (byte) GetValue(4);
        // Each rate is flag-selected between two GetValue sizes. The sizes differ per field, so
        // the pairs must match the sender field by field.
        sData.financeRate[0].lR105 = (GetValue(1) == 0L) ? GetValue(14, true) : GetValue(24, true);
        sData.financeRate[0].lR106 = (GetValue(1) == 0L) ? GetValue(13, true) : GetValue(28, true);
        sData.financeRate[0].lR108 = (GetValue(1) == 0L) ? GetValue(13, true) : GetValue(32, true);
        sData.financeRate[0].lR401 = (GetValue(1) == 0L) ? GetValue(13, true) : GetValue(30, true);
        sData.financeRate[0].lR112 = (GetValue(1) == 0L) ? GetValue(11, true) : GetValue(32, true);
        // lR501, lR502 and lR505 are read without the signed option, while the other rates are
        // signed.
        sData.financeRate[0].lR501 = (GetValue(1) == 0L) ? GetValue(15) : GetValue(23);
        sData.financeRate[0].lR502 = (GetValue(1) == 0L) ? GetValue(14) : GetValue(24);
        sData.financeRate[0].lR505 = (GetValue(1) == 0L) ? GetValue(12) : GetValue(16);
        sData.financeRate[0].lR607 = (GetValue(1) == 0L) ? GetValue(8, true) : GetValue(12, true);
        sData.financeRate[0].lR512 = (GetValue(1) == 0L) ? GetValue(14, true) : GetValue(28, true);
        int nCnt = 0;
        // Same continuation-flag loop. At most financeRate.length periods are stored, with index 0
        // read above.
        while ((int) GetValue(1) == 1) {
            nCnt++;
            if (nCnt >= sData.financeRate.length) {
                break;
            }
            // The per-period layout must match the first-period block line for line.
            sData.financeRate[nCnt].wDataYear = (short) (GetValue(7) + 2000L);
            sData.financeRate[nCnt].byDataMonth = (byte) GetValue(4);
            sData.financeRate[nCnt].lR105 = (GetValue(1) == 0L) ? GetValue(14, true) : GetValue(24, true);
            sData.financeRate[nCnt].lR106 = (GetValue(1) == 0L) ? GetValue(13, true) : GetValue(28, true);
            sData.financeRate[nCnt].lR108 = (GetValue(1) == 0L) ? GetValue(13, true) : GetValue(32, true);
            sData.financeRate[nCnt].lR401 = (GetValue(1) == 0L) ? GetValue(13, true) : GetValue(30, true);
            sData.financeRate[nCnt].lR112 = (GetValue(1) == 0L) ? GetValue(11, true) : GetValue(32, true);
            sData.financeRate[nCnt].lR501 = (GetValue(1) == 0L) ? GetValue(15) : GetValue(23);
            sData.financeRate[nCnt].lR502 = (GetValue(1) == 0L) ? GetValue(14) : GetValue(24);
            sData.financeRate[nCnt].lR505 = (GetValue(1) == 0L) ? GetValue(12) : GetValue(16);
            sData.financeRate[nCnt].lR607 = (GetValue(1) == 0L) ? GetValue(8, true) : GetValue(12, true);
            sData.financeRate[nCnt].lR512 = (GetValue(1) == 0L) ? GetValue(14, true) : GetValue(28, true);
        }
        WriteData(ONWRITE_COMPANY_FINANCE_RATE, hasData, sData);
        return true;
    }

/**
 * Decodes one bit-packed reply stream. Every handler reads its fields with GetValue in the exact
 * order they sit in the stream, so moving, adding or skipping a read shifts every later field.
 * Results are passed to WriteData with a reply code from 160 to 177.
 */
    private boolean readSubRequest() {
        boolean b_Reg = true;

        // The 4-bit sub-request picks the handler. Codes with no case (0x0D to 0x0F) read nothing
        // more and return true.
        int w_SubRequest = (int) GetValue(4);
        switch (w_SubRequest) {
            // ACK
            case 0x00:
                b_Reg = sendAck();
                break;

            // Sub-requests 0x01 and 0x02 share one layout and reply 161, so they cannot be told
            // apart after this point.
            case 0x01:              // 0001
                b_Reg = sendDataUpdate();
                break;

            case 0x02:              // 0010
                b_Reg = sendDataUpdate();
                break;

            case 0x03:              // 0011
                b_Reg = sendDataStatus();
                break;

            // 取得基本資料
            case 0x04:              // 0100
                b_Reg = sendBaseData();
                break;

            case 0x05:              // 0101
                b_Reg = sendDataStatusExt();
                break;

            case 0x06:              // 0110
                b_Reg = sendBaseDataFlags();
                break;

            // 0x07 and 0x08 share one layout. The code is passed on so readBrokerStatus can choose
            // reply 167 or 168.
            case 0x07:              // 0111
                b_Reg = readBrokerStatus(w_SubRequest);
                break;
            case 0x08:              // 1000
                b_Reg = readBrokerStatus(w_SubRequest);
                break;
            case 0x09:              // 1001
                b_Reg = readBrokerStatusAlt();
                break;
            // 0x0A and 0x0B share one layout and reply 170.
            case 0x0A:              // 1010
                b_Reg = sendFOptUpdate();
                break;
            case 0x0B:              // 1011
                b_Reg = sendFOptUpdate();
                break;
            case 0x0C:          // 1100
                b_Reg = finishDataReceive();
                break;
        }

        return b_Reg;
    }

    private boolean sendDataUpdate() {
        // 取得協定資料結構
        FS_REPLY_DATAUPDATEINF st_DataUpdateInf = new FS_REPLY_DATAUPDATEINF();

        // 初始化資料
        st_DataUpdateInf.wMarketID = 0;
        st_DataUpdateInf.wCategoryID = 0;
        st_DataUpdateInf.wInternalId = 0;

        // 取得資料更新日期
        st_DataUpdateInf.wDate = readDateValue();

        // 取得更新代碼
        st_DataUpdateInf.wUpdateCode = (int) GetValue(31);

        // 傳回資料
        WriteData(ONWRITE_DATAUPDATE_STATUS, 0, st_DataUpdateInf);
        return true;
    }

    /**
     * Reply 163. The start year is a 7-bit offset from 1980, so it covers 1980 to 2107. Month and
     * day are raw 4-bit and 5-bit fields with no range check. The end day offset is 8 bits (0 to
     * 255) when the flag is 0, otherwise 16 bits.
     */
    private boolean sendDataStatus() {
        // 取得資料結構
        FS_REPLY_DATA_STATUS st_DataStatus = new FS_REPLY_DATA_STATUS();

        // 取得內部代碼
        st_DataStatus.wInternalId = (int) GetValue(15);

        // 取得資料分類
        st_DataStatus.nDataType = (short) GetValue(2);

        // 取得開始日期的年份
        st_DataStatus.wStartYear = (int) (GetValue(7) + 1980);

        // 取得開始日期的月份
        st_DataStatus.byStartMonth = (byte) GetValue(4);

        // 取得開始日期的日期
        st_DataStatus.byStartDay = (byte) GetValue(5);

        // 依長度旗標，取得8或16位元的結束日距
        int dwScaleType = (int) GetValue(1);
        if (dwScaleType == 0) {
            st_DataStatus.wEndDayLeap = (int) GetValue(8);
        } else {
            st_DataStatus.wEndDayLeap = (int) GetValue(16);
        }

        // 傳回資料
        WriteData(ONWRITE_DATAUPDATE_MARGIN_DATE, 0, st_DataStatus);

        return true;
    }

    /**
     * Reply 164, with the same start date encoding as sendDataStatus. The record count is 9 bits
     * (at most 511) when the flag is 0, otherwise 16 bits.
     */
    private boolean sendBaseData() {
        // 取得資料結構
        FS_REQUEST_BASEDATA st_RequestData = new FS_REQUEST_BASEDATA();

        // 取得內部代碼
        st_RequestData.dwInternalId = (int) GetValue(15);

        // 取得資料分類
        st_RequestData.sub0x4.nDataType = (short) GetValue(2);

        // 取得開始日期的年份
        st_RequestData.sub0x4.wStartYear = (int) (GetValue(7) + 1980);

        // 取得開始日期的月份
        st_RequestData.sub0x4.byStartMonth = (byte) GetValue(4);

        // 取得開始日期的日期
        st_RequestData.sub0x4.byStartDay = (byte) GetValue(5);

        // 取得要取得的資料類型
        st_RequestData.sub0x4.byRequestType = (byte) GetValue(1);

        // 依長度旗標，取得9或16位元的記錄數
        int dwScaleType = (int) GetValue(1);
        if (dwScaleType == 0) {
            st_RequestData.sub0x4.nRecords = (short) GetValue(9);
        } else {
            st_RequestData.sub0x4.nRecords = (short) GetValue(16);
        }

        // 傳回資料
        WriteData(ONWRITE_DATAUPDATE_STATUS_MARGIN, 0, st_RequestData);

        return true;
    }

    /**
     * Same layout as sendDataStatus; only the reply code (165) differs, so keep the two in step.
     */
    private boolean sendDataStatusExt() {
        // 取得資料結構
        FS_REPLY_DATA_STATUS st_DataStatus = new FS_REPLY_DATA_STATUS();

        // 取得內部代碼
        st_DataStatus.wInternalId = (int) GetValue(15);

        // 取得資料分類
        st_DataStatus.nDataType = (short) GetValue(2);

        // 取得開始日期的年份
        st_DataStatus.wStartYear = (int) (GetValue(7) + 1980);

        // 取得開始日期的月份
        st_DataStatus.byStartMonth = (byte) GetValue(4);

        // 取得開始日期的日期
        st_DataStatus.byStartDay = (byte) GetValue(5);

        // 依長度旗標，取得8或16位元的結束日距
        int dwScaleType = (int) GetValue(1);
        if (dwScaleType == 0) {
            st_DataStatus.wEndDayLeap = (int) GetValue(8);
        } else {
            st_DataStatus.wEndDayLeap = (int) GetValue(16);
        }

        // 傳回資料
        WriteData(ONWRITE_DATAUPDATE_LEGAL_DATE, 0, st_DataStatus);

        return true;
    }

    /**
     * Reply 166. The header matches sendBaseData, but its single request-type bit is replaced by
     * six 1-bit flags read in this order: foreign vol, foreign rate, foreign buy/sell, self,
     * trust, three-corp. The count then follows as in sendBaseData.
     */
    private boolean sendBaseDataFlags() {
        // 取得資料結構
        FS_REQUEST_BASEDATA st_RequestData = new FS_REQUEST_BASEDATA();

        // 取得內部代碼
        st_RequestData.dwInternalId = (int) GetValue(15);

        // 取得資料分類
        st_RequestData.sub0x5.nDataType = (short) GetValue(2);

        // 取得開始日期的年份
        st_RequestData.sub0x5.wStartYear = (int) (GetValue(7) + 1980);

        // 取得開始日期的月份
        st_RequestData.sub0x5.byStartMonth = (byte) GetValue(4);

        // 取得開始日期的日期
        st_RequestData.sub0x5.byStartDay = (byte) GetValue(5);

        // 取得要取得的資料類型
        int dwRequestType = (int) GetValue(1);
        if (dwRequestType == 0)
            st_RequestData.sub0x5.bIsForeignVol = false;
        else
            st_RequestData.sub0x5.bIsForeignVol = true;

        dwRequestType = (int) GetValue(1);
        if (dwRequestType == 0)
            st_RequestData.sub0x5.bIsForeignRate = false;
        else
            st_RequestData.sub0x5.bIsForeignRate = true;

        dwRequestType = (int) GetValue(1);
        if (dwRequestType == 0)
            st_RequestData.sub0x5.bIsForeignBuySell = false;
        else
            st_RequestData.sub0x5.bIsForeignBuySell = true;

        dwRequestType = (int) GetValue(1);
        if (dwRequestType == 0)
            st_RequestData.sub0x5.bIsSelfBuySell = false;
        else
            st_RequestData.sub0x5.bIsSelfBuySell = true;

        dwRequestType = (int) GetValue(1);
        if (dwRequestType == 0)
            st_RequestData.sub0x5.bIsTrustBuySell = false;
        else
            st_RequestData.sub0x5.bIsTrustBuySell = true;

        dwRequestType = (int) GetValue(1);
        if (dwRequestType == 0)
            st_RequestData.sub0x5.bIsThreeCorpBuySell = false;
        else
            st_RequestData.sub0x5.bIsThreeCorpBuySell = true;

        // 依長度旗標，取得9或16位元的記錄數
        dwRequestType = (int) GetValue(1);
        if (dwRequestType == 0) {
            st_RequestData.sub0x5.nRecords = (short) GetValue(9);
        } else {
            st_RequestData.sub0x5.nRecords = (short) GetValue(16);
        }

        // 傳回資料
        WriteData(ONWRITE_DATAUPDATE_STATUS_LEGAL, 0, st_RequestData);

        return true;
    }

    private boolean readBrokerStatus(int dwSubType) {
        // 取得資料結構
        FS_REPLY_BROKERSTATUS st_BrokerStatus = new FS_REPLY_BROKERSTATUS();
        st_BrokerStatus.dwSubType = dwSubType;

        // 依據子命令類型，取得回傳命令
        int ReplyCode = 168;
        // Only 0x07 gets 167; any other sub-type gets 168.
        if (dwSubType == 0x07) {
            ReplyCode = 167;
        }

        // 取得更新旗標
        st_BrokerStatus.dwUpdateFlag = (int) GetValue(1);

        // 依據更新旗標，判斷後續流程
        long dwData = st_BrokerStatus.dwUpdateFlag;
        // A cleared update flag ends the record. The reply is still written with only sub-type and
        // flag set, but false is returned.
        if (dwData == 0) {
            // 若沒更新資料，則直接發送。
            WriteData(ReplyCode, st_BrokerStatus.dwUpdateFlag, st_BrokerStatus);
            return false;
        }

        // 取得資料代碼
        st_BrokerStatus.dwDataCode = (int) GetValue(24);

        // 取得清單數量，長度代碼0~3分別對應2、4、6、8位元
        int wSubCode = (int) GetValue(2);
        // wSubCode is 2 bits, so one branch always matches. The largest count is 255, in the 8-bit
        // form.
        if (wSubCode == 0) {
            dwData = GetValue(2);
        } else if (wSubCode == 1) {
            dwData = GetValue(4);
        } else if (wSubCode == 2) {
            dwData = GetValue(6);
        } else if (wSubCode == 3) {
            dwData = GetValue(8);
        }
        st_BrokerStatus.dwCount = (int) dwData;
        // A count larger than BrokerList returns false and writes no reply.
        if (st_BrokerStatus.dwCount > st_BrokerStatus.BrokerList.length) {
            return false;
        }

        // 取得券商清單，長度代碼0~3分別對應4、5、7、8位元
        for (int ii = 0; ii < st_BrokerStatus.dwCount; ii++) {
            // Each broker code has its own 2-bit length code. For example, code 2 is followed by a
            // 7-bit value.
            wSubCode = (int) GetValue(2);
            if (wSubCode == 0) {
                dwData = GetValue(4);
            } else if (wSubCode == 1) {
                dwData = GetValue(5);
            } else if (wSubCode == 2) {
                dwData = GetValue(7);
            } else if (wSubCode == 3) {
                dwData = GetValue(8);
            }
            st_BrokerStatus.BrokerList[ii] = (int) dwData;
        }

        // 傳回資料
        WriteData(ReplyCode, st_BrokerStatus.dwUpdateFlag, st_BrokerStatus);
        return true;
    }

    /**
     * Same layout as readBrokerStatus, but broker codes are wider (9, 10, 12 or 14 bits). The
     * reply is always 169 and the sub-type is recorded as 0x09.
     */
    private boolean readBrokerStatusAlt() {
        final int BROKERCODE_LENCODE9 = 0;
        final int BROKERCODE_LENCODE10 = 1;
        final int BROKERCODE_LENCODE12 = 2;
        final int BROKERCODE_LENCODE14 = 3;

        // 取得資料結構
        FS_REPLY_BROKERSTATUS st_BrokerStatus = new FS_REPLY_BROKERSTATUS();
        st_BrokerStatus.dwSubType = 0x09;
        int ReplyCode = 169;

        // 取得更新旗標
        st_BrokerStatus.dwUpdateFlag = (int) GetValue(1);

        // 依據更新旗標，判斷後續流程
        long dwData = st_BrokerStatus.dwUpdateFlag;
        if (dwData == 0) {
            // 若沒更新資料，則直接發送。
            WriteData(ReplyCode, st_BrokerStatus.dwUpdateFlag, st_BrokerStatus);
            return false;
        }

        // 取得資料代碼
        st_BrokerStatus.dwDataCode = (int) GetValue(24);

        // 取得清單數量，長度代碼0~3分別對應2、4、6、8位元
        int wSubCode = (int) GetValue(2);
        if (wSubCode == 0) {
            dwData = GetValue(2);
        } else if (wSubCode == 1) {
            dwData = GetValue(4);
        } else if (wSubCode == 2) {
            dwData = GetValue(6);
        } else if (wSubCode == 3) {
            dwData = GetValue(8);
        }
        st_BrokerStatus.dwCount = (int) dwData;
        if (st_BrokerStatus.dwCount > st_BrokerStatus.BrokerList.length) {
            return false;
        }

        // 取得券商清單
        for (int ii = 0; ii < st_BrokerStatus.dwCount; ii++) {
            wSubCode = (int) GetValue(2);
            if (wSubCode == BROKERCODE_LENCODE9) {
                dwData = GetValue(9);
            } else if (wSubCode == BROKERCODE_LENCODE10) {
                dwData = GetValue(10);
            } else if (wSubCode == BROKERCODE_LENCODE12) {
                dwData = GetValue(12);
            } else if (wSubCode == BROKERCODE_LENCODE14) {
                dwData = GetValue(14);
            }
            st_BrokerStatus.BrokerList[ii] = (int) dwData;
        }

        // 傳回資料
        WriteData(ReplyCode, st_BrokerStatus.dwUpdateFlag, st_BrokerStatus);
        return true;
    }

    /**
     * Same as sendDataUpdate, except it fills wFOptDate and a 14-bit wFOptCode instead of the
     * plain date and update code. Reply 170.
     */
    private boolean sendFOptUpdate() {
        // 取得協定資料結構
        FS_REPLY_DATAUPDATEINF st_DataUpdateInf = new FS_REPLY_DATAUPDATEINF();

        // 初始化資料
        st_DataUpdateInf.wMarketID = 0;
        st_DataUpdateInf.wCategoryID = 0;
        st_DataUpdateInf.wInternalId = 0;

        // 取得資料更新日期
        st_DataUpdateInf.wFOptDate = readDateValue();

        // 取得更新代碼
        st_DataUpdateInf.wFOptCode = (int) GetValue(14);

        // 傳回資料
        WriteData(ONWRITE_FOPT_DATAUPDATE_STATUS, 0, st_DataUpdateInf);
        return true;
    }

    /**
     * Stores one chunk. The buffered packet is decoded only when the summed chunk lengths
     * (bitLength) equal the announced total (bitPosition), both are positive and the transfer is
     * still initialized. The return value comes from receiveDataChunk, not from the decode.
     */
    private boolean finishDataReceive() {
        boolean bReceiveEnd = receiveDataChunk();

        // 資料全部收齊後，才解開暫存的封包
        if (FundamentalServiceEncDecClient.bitPosition > 0) {
            if (FundamentalServiceEncDecClient.bitLength > 0) {
                if (FundamentalServiceEncDecClient.bitPosition == FundamentalServiceEncDecClient.bitLength &&
                        FundamentalServiceEncDecClient.initialized) {
                    decodeBufferedData();
                }
            }
        }

        return bReceiveEnd;
    }
    /**
     * This state is static, so all instances share one buffer and one transfer in progress.
     * bitCache is the buffer size in bytes minus its extra byte. bitPosition is the announced
     * total in bytes, bitLength the sum of chunk lengths seen, and bitCount the next write index.
     */
    private static byte[] buffer;
    private static long bitCache;
    private static long bitPosition;
    private static long bitLength;

    /**
     * Layout: a 1-bit start flag, a 20-bit total byte count when the flag is set (at most
     * 1,048,575), then a 12-bit chunk length (at most 4095) and that many bytes.
     */
    private boolean receiveDataChunk() {
        long dwData;

        // 取得初始化旗標
        if (GetValue(1) == 1) {
            dwData = GetValue(20);
            // A zero total returns false before any state changes, so an earlier transfer is left
            // as it was.
            if (dwData == 0) {
                return false;
            }

            // 若bitCache可以容納dwData則保持位置，否則配置出dwData的空間
            if (FundamentalServiceEncDecClient.bitCache < dwData || FundamentalServiceEncDecClient.bitPosition == 0 || FundamentalServiceEncDecClient.buffer == null) {
                if (FundamentalServiceEncDecClient.buffer != null) {
                    FundamentalServiceEncDecClient.buffer = null;
                }

                // 配置資料空間，長度會比實際傳入的還大1個byte
                FundamentalServiceEncDecClient.buffer = new byte[(int) dwData + 1];

                if (FundamentalServiceEncDecClient.buffer == null) {
                    return false;
                }

                Arrays.fill(FundamentalServiceEncDecClient.buffer, (byte) 0);

                FundamentalServiceEncDecClient.bitCache = dwData;
                FundamentalServiceEncDecClient.bitPosition = dwData;
            } else {
                Arrays.fill(FundamentalServiceEncDecClient.buffer, (byte) 0);
                FundamentalServiceEncDecClient.bitPosition = dwData;
            }

            // 完成初始化工作
            FundamentalServiceEncDecClient.initialized = true;
            // Starting a transfer resets both counters, which drops any partial earlier transfer.
            FundamentalServiceEncDecClient.bitLength = 0;
            FundamentalServiceEncDecClient.bitCount = 0;
        }

        // 若尚未初始化，則不處理資料
        if (!FundamentalServiceEncDecClient.initialized) {
            return false;
        }

        // 取得資料長度後，整個位元複製到資料集中，另外記錄長度
        dwData = GetValue(12);
        // A chunk that would run past the total is not copied, but its length is still added, so
        // the check below abandons the transfer. For example, total 100 with 90 received and a
        // 20-byte chunk gives 110 > 100.
        if (FundamentalServiceEncDecClient.bitLength + dwData <= FundamentalServiceEncDecClient.bitPosition) {
            for (int ii = 0; ii < dwData; ii++) {
                int wValue = (int) GetValue(8);
                FundamentalServiceEncDecClient.buffer[(int) FundamentalServiceEncDecClient.bitCount] = (byte) wValue;
                FundamentalServiceEncDecClient.bitCount++;
            }
        }
        FundamentalServiceEncDecClient.bitLength += dwData;

        // 若長度大於儲存空間，則停止記錄空間
        if (FundamentalServiceEncDecClient.bitLength > FundamentalServiceEncDecClient.bitPosition) {
            // Later chunks are ignored until a new start flag arrives, yet true is still returned
            // for this chunk.
            FundamentalServiceEncDecClient.initialized = false;
            FundamentalServiceEncDecClient.bitLength = 0;
        }

        return true;
    }

    /**
     * Decodes every packet held in the assembled buffer, one DecodeData call per packet.
     */
    private void decodeBufferedData() {
        long dwData;

        dwData = FundamentalServiceEncDecClient.bitPosition;

        // 取得可以解封包的空間
        DecodePacketValue dpValue = new DecodePacketValue((int) dwData, FundamentalServiceEncDecClient.buffer);

        // 開始執行解封包，資料空間最後會有1個byte的冗餘，所以不取得
        int dwOldPos = dpValue.GetAbsBitPos();
        // Stops once fewer than 8 bits remain. For example, 100 bytes give 800 bits, so no packet
        // starts past bit 792.
        while ((dwOldPos + 8) <= (dwData * 8)) {
            // 封包解封
            boolean breg = DecodeData(dpValue);
            int dwNewPos = dpValue.GetAbsBitPos();

            // 若解封包後位置有前進且成功，則繼續，否則停止
            if ((dwOldPos < dwNewPos) && breg) {
                dwOldPos = dwNewPos;
            } else {
                break;
            }
        }

        // Clearing these stops finishDataReceive from decoding the same buffer twice. buffer and
        // bitCache are kept for reuse.
        FundamentalServiceEncDecClient.initialized = false;
        FundamentalServiceEncDecClient.bitLength = 0;
    }

    /**
     * Reply 160 carries the 4-bit main code as WriteData's second argument and has no payload.
     */
    private boolean sendAck() {
        // 取得回傳資料
        int wMainCode = (int) GetValue(4);

        // 回傳資料
        WriteData(160, wMainCode, null);

        return true;
    }

    /**
     * 4-bit sub-type; codes 0x06 to 0x0F read nothing. Handler results are ignored and true is
     * always returned.
     */
    private boolean dispatchFOptReply() {
        // 取得次命令代碼
        int dwSubType = (int) GetValue(4);

        // 依據次命令代碼來執行次命令動作
        switch (dwSubType) {
            case 0x00:            // 0000
                sendFOptNameInfo();
                break;

            case 0x01:            // 0001
                sendFOptLegal();
                break;

            case 0x02:            // 0010
                readBlockTrade();
                break;

            case 0x03:            // 0011
                readTcallPut();
                break;

            case 0x04:            // 0100
                readOshort();
                break;

            case 0x05:            // 0101
                readTopt();
                break;
        }

        return true;
    }

    /**
     * Reply 176. The update flag is 1 bit, so a nonzero flag is always 1. The reply is written
     * even when the flag is 0, with no entries filled.
     */
    private boolean sendFOptNameInfo() {
        // 取得回傳物件
        FS_REPLY_FOPT_NAME_INFO st_ReplyFOptInfo = new FS_REPLY_FOPT_NAME_INFO();

        // 取得更新旗標
        st_ReplyFOptInfo.dwUpdateFlag = (int) GetValue(1);

        // 依據更新旗標，判斷後續流程
        if (st_ReplyFOptInfo.dwUpdateFlag != 0) {
            // 若有更新資料，則繼續取得資料
            if (st_ReplyFOptInfo.dwUpdateFlag == 1) {
                // 取得資料代碼
                long dwData = GetValue(24);
                st_ReplyFOptInfo.dwDataCode = (int) dwData;

                // 取得更新數量
                int dwSubType = (int) GetValue(1);
                // The count is 4 bits (at most 15) when the flag is 0, otherwise 6 bits (at most
                // 63).
                if (dwSubType == 0) {
                    dwData = GetValue(4);
                } else if (dwSubType == 1) {
                    dwData = GetValue(6);
                }
                st_ReplyFOptInfo.dwCount = (int) dwData;
                // Too many entries returns false and writes no reply.
                if (st_ReplyFOptInfo.dwCount > st_ReplyFOptInfo.strNameInfo.length) {
                    return false;
                }

                // 取得名稱清單
                for (int ii = 0; ii < st_ReplyFOptInfo.dwCount; ii++) {
                    // 取得名稱的內部代號
                    st_ReplyFOptInfo.strNameInfo[ii].dwInternalID = (int) GetValue(6);

                    // 取得合約代碼
                    dwData = GetValue(3);
                    // The contract ID length comes from a 3-bit field, so it is at most 7. The
                    // name length comes from a 4-bit field, so it is at most 15.
                    readAsciiString(st_ReplyFOptInfo.strNameInfo[ii].sContractID, (int) dwData);

                    // 取得名稱
                    dwData = GetValue(4);
                    readUtf16String(st_ReplyFOptInfo.strNameInfo[ii].sName, dwData);

                    // 取得資料旗標
                    dwSubType = (int) GetValue(1);
                    if (dwSubType == 0) {
                        st_ReplyFOptInfo.strNameInfo[ii].dwDataFlag = (int) GetValue(8);
                    } else if (dwSubType == 1) {
                        st_ReplyFOptInfo.strNameInfo[ii].dwDataFlag = (int) GetValue(14);
                    }

                    // 取得標的物內部代號
                    dwData = GetValue(8);
                    st_ReplyFOptInfo.strNameInfo[ii].dwStockID = (int) dwData;
                }
            }
        }

        // 回傳資料
        WriteData(ONWRITE_FOPT_NAME_INFO, st_ReplyFOptInfo.dwUpdateFlag, st_ReplyFOptInfo);

        return true;
    }

    /**
     * Reply 177. The header is a 1-bit reply type, a 3-bit FSI type, a 6-bit internal ID, a base
     * date held in aryData[0] (7-bit year offset from 1980, month, day), a 4-bit field mask and a
     * 5-bit record count (0 to 31).
     */
    private boolean sendFOptLegal() {
        // 取得回傳物件
        FS_REPLY_FOPT_LEGAL st_Legal = new FS_REPLY_FOPT_LEGAL();

        // 取得封包內容
        long dwData = GetValue(1);
        st_Legal.byReplyType = (byte) dwData;

        dwData = GetValue(3);
        st_Legal.byFSIType = (byte) dwData;

        dwData = GetValue(6);
        st_Legal.wInternalId = (short) dwData;

        // 基期日期
        st_Legal.aryData[0].wYear = (int) (GetValue(7) + 1980);
        st_Legal.aryData[0].byMonth = (byte) GetValue(4);
        st_Legal.aryData[0].byDay = (byte) GetValue(5);

        // 取得使用欄位與記錄數
        long dwFlag = GetValue(4);
        st_Legal.byUsedFields = (byte) dwFlag;
        dwData = GetValue(5);
        st_Legal.wRecord = (short) dwData;

        // 若沒有記錄，則直接回傳
        if (st_Legal.wRecord == 0) {
            // With no records, reply 177 is still written, but false is returned.
            WriteData(ONWRITE_FOPT_LEGAL, st_Legal.wRecord, st_Legal);
            return false;
        }

        // More records than aryData holds returns false and writes no reply.
        if (st_Legal.wRecord < 0 || st_Legal.wRecord > st_Legal.aryData.length) {
            return false;
        }

        // 取得起始日期
        int dwDate = DateConvert.LDateToDays(st_Legal.aryData[0].wYear * 10000 + st_Legal.aryData[0].byMonth * 100 + st_Legal.aryData[0].byDay);

        // 依據封包資料，取得內部資料結構
        for (int ii = 0; ii < st_Legal.wRecord; ii++) {
            // 取得日期
            if (GetValue(1) == 0) {
                // Day offsets are 4 bits (0 to 15) when the bit is 0, otherwise 8 bits (0 to 255).
                dwData = (int) GetValue(4);
            } else {
                dwData = (int) GetValue(8);
            }

            // 第0筆時，日期為原始日期，第1筆後，則需要加上日期間隔1天
            if (ii == 0) {
                // The first offset counts from the base date. Each later offset counts from the
                // previous record's date plus one day, so offsets 0, 0, 2 from day D give D, D+1,
                // D+4. Record 0's date overwrites the base date in aryData[0].
                dwData = dwDate + dwData;
            } else {
                dwData = dwDate + dwData + 1;
            }
            dwDate = (int) dwData;

            // 將天數轉回日期
            dwData = DateConvert.DaysToLDate((int) dwData);
            // DaysToLDate returns yyyymmdd, e.g. 20240305 splits into 2024, 3 and 5.
            st_Legal.aryData[ii].wYear = (int) (dwData / 10000);
            dwData = dwData % 10000;
            st_Legal.aryData[ii].byMonth = (byte) (dwData / 100);
            st_Legal.aryData[ii].byDay = (byte) (dwData % 100);

            // 取得各種欄位資料
            if ((st_Legal.byUsedFields & 0x01) > 0) {
                // 取出lTLongVol資料
                dwFlag = GetValue(2);
                // Field groups are read in mask-bit order 0x01, 0x02, 0x04, 0x08, each as long
                // then short, followed by the close price. This order must match the stream.
                // Length code 0 marks an absent field, stored as -2147483648. For volumes, codes
                // 1, 2 and 3 select 10, 18 or 32 bits.
                if (dwFlag != 0) {
                    // 若前一筆資料存在，則本筆為差值
                    boolean bIsNotFirst = false;
                    if (ii > 0) {
                        // A value is a delta only when the previous record holds a value, and the
                        // same flag is passed to GetValue. After an absent record the next value
                        // is absolute: 100, +5, absent, 40 gives 100, 105, -2147483648, 40.
                        bIsNotFirst = (st_Legal.aryData[ii - 1].lTLongVol != -2147483648);
                    }

                    // 依長度代碼取出資料，若為差值則累加前一筆
                    if (dwFlag == 1) {
                        dwData = GetValue(10, bIsNotFirst);
                    } else if (dwFlag == 2) {
                        dwData = GetValue(18, bIsNotFirst);
                    } else {
                        dwData = GetValue(32, bIsNotFirst);
                    }
                    if (bIsNotFirst) {
                        st_Legal.aryData[ii].lTLongVol = dwData + st_Legal.aryData[ii - 1].lTLongVol;
                    } else {
                        st_Legal.aryData[ii].lTLongVol = dwData;
                    }
                } else {
                    st_Legal.aryData[ii].lTLongVol = -2147483648;
                }

                // 取出lTShortVol資料
                dwFlag = GetValue(2);
                if (dwFlag != 0) {
                    boolean bIsNotFirst = false;
                    if (ii > 0) {
                        bIsNotFirst = (st_Legal.aryData[ii - 1].lTShortVol != -2147483648);
                    }

                    if (dwFlag == 1) {
                        dwData = GetValue(10, bIsNotFirst);
                    } else if (dwFlag == 2) {
                        dwData = GetValue(18, bIsNotFirst);
                    } else {
                        dwData = GetValue(32, bIsNotFirst);
                    }
                    if (bIsNotFirst) {
                        st_Legal.aryData[ii].lTShortVol = dwData + st_Legal.aryData[ii - 1].lTShortVol;
                    } else {
                        st_Legal.aryData[ii].lTShortVol = dwData;
                    }
                } else {
                    st_Legal.aryData[ii].lTShortVol = -2147483648;
                }
            }

            // 取得各種欄位資料
            if ((st_Legal.byUsedFields & 0x02) > 0) {
                // 取出lOLongVol資料
                dwFlag = GetValue(2);
                if (dwFlag != 0) {
                    // 若前一筆資料存在，則本筆為差值
                    boolean bIsNotFirst = false;
                    if (ii > 0) {
                        bIsNotFirst = (st_Legal.aryData[ii - 1].lOLongVol != -2147483648);
                    }

                    // 依長度代碼取出資料，若為差值則累加前一筆
                    if (dwFlag == 1) {
                        dwData = GetValue(10, bIsNotFirst);
                    } else if (dwFlag == 2) {
                        dwData = GetValue(18, bIsNotFirst);
                    } else {
                        dwData = GetValue(32, bIsNotFirst);
                    }
                    if (bIsNotFirst) {
                        st_Legal.aryData[ii].lOLongVol = dwData + st_Legal.aryData[ii - 1].lOLongVol;
                    } else {
                        st_Legal.aryData[ii].lOLongVol = dwData;
                    }
                } else {
                    st_Legal.aryData[ii].lOLongVol = -2147483648;
                }

                // 取出lOShortVol資料
                dwFlag = GetValue(2);
                if (dwFlag != 0) {
                    boolean bIsNotFirst = false;
                    if (ii > 0) {
                        bIsNotFirst = (st_Legal.aryData[ii - 1].lOShortVol != -2147483648);
                    }

                    if (dwFlag == 1) {
                        dwData = GetValue(10, bIsNotFirst);
                    } else if (dwFlag == 2) {
                        dwData = GetValue(18, bIsNotFirst);
                    } else {
                        dwData = GetValue(32, bIsNotFirst);
                    }
                    if (bIsNotFirst) {
                        st_Legal.aryData[ii].lOShortVol = dwData + st_Legal.aryData[ii - 1].lOShortVol;
                    } else {
                        st_Legal.aryData[ii].lOShortVol = dwData;
                    }
                } else {
                    st_Legal.aryData[ii].lOShortVol = -2147483648;
                }
            }

            // 取得各種欄位資料
            if ((st_Legal.byUsedFields & 0x04) > 0) {
                // 取出lTLongValue資料
                dwFlag = GetValue(2);
                if (dwFlag != 0) {
                    // 若前一筆資料存在，則本筆為差值
                    boolean bIsNotFirst = false;
                    if (ii > 0) {
                        bIsNotFirst = (st_Legal.aryData[ii - 1].lTLongValue != -2147483648);
                    }

                    // 依長度代碼取出資料，若為差值則累加前一筆
                    if (dwFlag == 1) {
                        // Value fields use 18, 24 or 32 bits instead of the 10, 18 or 32 used for
                        // volumes.
                        dwData = GetValue(18, bIsNotFirst);
                    } else if (dwFlag == 2) {
                        dwData = GetValue(24, bIsNotFirst);
                    } else {
                        dwData = GetValue(32, bIsNotFirst);
                    }
                    if (bIsNotFirst) {
                        st_Legal.aryData[ii].lTLongValue = dwData + st_Legal.aryData[ii - 1].lTLongValue;
                    } else {
                        st_Legal.aryData[ii].lTLongValue = dwData;
                    }
                } else {
                    st_Legal.aryData[ii].lTLongValue = -2147483648;
                }

                // 取出lTShortValue資料
                dwFlag = GetValue(2);
                if (dwFlag != 0) {
                    // 若前一筆資料存在，則本筆為差值
                    boolean bIsNotFirst = false;
                    if (ii > 0) {
                        bIsNotFirst = (st_Legal.aryData[ii - 1].lTShortValue != -2147483648);
                    }

                    // 依長度代碼取出資料，若為差值則累加前一筆
                    if (dwFlag == 1) {
                        dwData = GetValue(18, bIsNotFirst);
                    } else if (dwFlag == 2) {
                        dwData = GetValue(24, bIsNotFirst);
                    } else {
                        dwData = GetValue(32, bIsNotFirst);
                    }
                    if (bIsNotFirst) {
                        st_Legal.aryData[ii].lTShortValue = dwData + st_Legal.aryData[ii - 1].lTShortValue;
                    } else {
                        st_Legal.aryData[ii].lTShortValue = dwData;
                    }
                } else {
                    st_Legal.aryData[ii].lTShortValue = -2147483648;
                }
            }

            // 取得各種欄位資料
            if ((st_Legal.byUsedFields & 0x08) > 0) {
                // 取出lOLongValue資料
                dwFlag = GetValue(2);
                if (dwFlag != 0) {
                    // 若前一筆資料存在，則本筆為差值
                    boolean bIsNotFirst = false;
                    if (ii > 0) {
                        bIsNotFirst = (st_Legal.aryData[ii - 1].lOLongValue != -2147483648);
                    }

                    // 依長度代碼取出資料，若為差值則累加前一筆
                    if (dwFlag == 1) {
                        dwData = GetValue(18, bIsNotFirst);
                    } else if (dwFlag == 2) {
                        dwData = GetValue(24, bIsNotFirst);
                    } else {
                        dwData = GetValue(32, bIsNotFirst);
                    }
                    if (bIsNotFirst) {
                        st_Legal.aryData[ii].lOLongValue = dwData + st_Legal.aryData[ii - 1].lOLongValue;
                    } else {
                        st_Legal.aryData[ii].lOLongValue = dwData;
                    }
                } else {
                    st_Legal.aryData[ii].lOLongValue = -2147483648;
                }

                // 取出lOShortValue資料
                dwFlag = GetValue(2);
                if (dwFlag != 0) {
                    // 若前一筆資料存在，則本筆為差值
                    boolean bIsNotFirst = false;
                    if (ii > 0) {
                        bIsNotFirst = (st_Legal.aryData[ii - 1].lOShortValue != -2147483648);
                    }

                    // 依長度代碼取出資料，若為差值則累加前一筆
                    if (dwFlag == 1) {
                        dwData = GetValue(18, bIsNotFirst);
                    } else if (dwFlag == 2) {
                        dwData = GetValue(24, bIsNotFirst);
                    } else {
                        dwData = GetValue(32, bIsNotFirst);
                    }
                    if (bIsNotFirst) {
                        st_Legal.aryData[ii].lOShortValue = dwData + st_Legal.aryData[ii - 1].lOShortValue;
                    } else {
                        st_Legal.aryData[ii].lOShortValue = dwData;
                    }
                } else {
                    st_Legal.aryData[ii].lOShortValue = -2147483648;
                }
            }

            // 取得收盤價
            dwFlag = GetValue(2);
            // The close price is always absolute, never a delta. It uses the 18, 24 or 32-bit
            // lengths and the same absent marker.
            if (dwFlag != 0) {
                if (dwFlag == 1) {
                    dwData = GetValue(18);
                } else if (dwFlag == 2) {
                    dwData = GetValue(24);
                } else {
                    dwData = GetValue(32);
                }
                st_Legal.aryData[ii].lClosePrice = dwData;
            } else {
                st_Legal.aryData[ii].lClosePrice = -2147483648;
            }
        }

        // 回傳資料
        WriteData(ONWRITE_FOPT_LEGAL, st_Legal.wRecord, st_Legal);

        return true;
    }

/**
 * Decodes fundamental-service replies from the bit fields read through GetValue and passes each
 * decoded structure to WriteData under a numeric id. Every reader must take fields in the exact
 * order and widths they were written, because one mismatch misaligns all later fields.
 */

    /* /////////////////////////////////////////////////////////////////////////
     * ///////////////////////       DecodeReply       ////////////////////////
     * /////////////////////////////////////////////////////////////////////////
     *
     */

    private boolean readBlockTrade() {
        // marks a field that carries no value
        long lTmo = -2147483648L;
        // Field order is reply type, internal id, base date, used-field bits and record count,
        // then for each record: date delta, Top5 buy and sell if bit 0 is set, Top10 buy and sell
        // if bit 1 is set, market OI and close price. Changing any step or width here shifts every
        // later field in the reply.
        FS_REPLY_FOPT_BLOCK_TRADE pData = new FS_REPLY_FOPT_BLOCK_TRADE();

        pData.byReplyType = (byte) GetValue( 2 );
        pData.wInternalId = (short) GetValue( 6 );

        // Years are sent as an offset from 1980, so a field value of 44 gives 2024.
        pData.aryData[0].wYear = (int) ( GetValue( 7 ) + 1980 );
        pData.aryData[0].byMonth = (byte) GetValue( 4 );
        pData.aryData[0].byDay = (byte) GetValue( 5 );

        pData.byUsedFields = (byte) GetValue( 2 );
        pData.wRecord = (short) GetValue( 5 );
        // A count larger than the array is treated as an empty reply, and the bits that follow it
        // are left unread.
        if (pData.wRecord > pData.aryData.length) {
            pData.wRecord = 0;
        }
        // An empty reply still goes to WriteData with a count of 0, so the receiver hears about
        // it. The false result tells the caller that no records were decoded.
        if (pData.wRecord == 0) {
            WriteData(ONWRITE_FOPT_BLOCK_TRADE, pData.wRecord, (Object)pData);
            return false;
        } else {
            int lDate;
            int nYmd;
            // The header date is packed as yyyymmdd for DateConvert. For example, 2024, 1, 5 gives
            // 20240105.
            lDate = pData.aryData[0].wYear*10000+pData.aryData[0].byMonth*100+pData.aryData[0].byDay;
            int nDay = DateConvert.LDateToDays(lDate);

            for(int i=0;i<pData.wRecord;i++) {
                long lAdd;
                // A 1-bit flag selects a 4-bit or an 8-bit day delta.
                if ( GetValue( 1 ) == 0 ) {
                    lAdd = GetValue( 4 );
                } else {
                    lAdd = GetValue( 8 );
                }
                if (i == 0) {
                    // The first delta is added unchanged, so a 0 keeps the first record on the
                    // base date read in the header.
                    nDay += lAdd;
                } else {
                    // After the first record, each day gap is stored minus one, so a gap of 0
                    // means the next calendar day. With a base of 20240105, deltas 0, 0 and 2 give
                    // 20240105, 20240106 and 20240109.
                    nDay += ( lAdd + 1 );
                }
                nYmd = DateConvert.DaysToLDate( nDay );
                // This splits the yyyymmdd value back apart: 20240109 gives year 2024, month 1,
                // day 9. For record 0 it replaces the header date with base date plus first delta.
                pData.aryData[i].wYear = nYmd/10000;
                pData.aryData[i].byMonth = (byte) (nYmd % 10000/100);
                pData.aryData[i].byDay = (byte) (nYmd % 100);

                long lType;
                boolean bHas;
                // Bit 0 of byUsedFields gates the Top5 pair and bit 1 gates the Top10 pair. When a
                // bit is clear, the pair has no bits in the stream and these fields are not
                // assigned.
                if ((pData.byUsedFields & 1) > 0) {
                    lType = GetValue( 2 );
                    // A selector of 0 means the field is absent and no value bits follow. The
                    // field gets lTmo, so the next record's value for this field is read as
                    // absolute.
                    if (lType != 0) {
                        bHas = false;
                        // A value is delta coded against the previous record only when that record
                        // holds a real value. On the first record, or after a field marked with
                        // lTmo, the value read is absolute. The same flag is also passed to
                        // GetValue.
                        if ((i > 0) && (pData.aryData[i-1].lTop5Buy != lTmo)) {
                            bHas = true;
                        }
                        // The bit width depends on both the 2-bit selector and the reply type.
                        // Reply types 0 and 2 use 12, 18 or 32 bits, and types 1 and 3 use 14, 20
                        // or 32.
                        if ((pData.byReplyType == 0) || (pData.byReplyType == 2)) {
                            if (lType == 1) {
                                lType = GetValue( 12, bHas );
                            } else if (lType == 2) {
                                lType = GetValue( 18, bHas );
                            } else {
                                lType = GetValue( 32, bHas );
                            }
                        } else if ((pData.byReplyType == 1) || (pData.byReplyType == 3)) {
                            if (lType == 1) {
                                lType = GetValue(14, bHas);
                            } else if (lType == 2) {
                                lType = GetValue( 20, bHas );
                            } else {
                                lType = GetValue( 32, bHas );
                            }
                        }
                        if (bHas) {
                            pData.aryData[i].lTop5Buy = lType + pData.aryData[i-1].lTop5Buy;
                        } else {
                            pData.aryData[i].lTop5Buy = lType;
                        }
                    } else {
                        pData.aryData[i].lTop5Buy = lTmo;
                    }
                    lType = GetValue( 2 );
                    if (lType != 0) {
                        bHas = false;
                        if ((i > 0) && (pData.aryData[i-1].lTop5Sell != lTmo)) {
                            bHas = true;
                        }
                        if ((pData.byReplyType == 0) || (pData.byReplyType == 2)) {
                            if (lType == 1) {
                                lType = GetValue( 12, bHas );
                            } else if (lType == 2) {
                                lType = GetValue( 18, bHas );
                            } else {
                                lType = GetValue( 32, bHas );
                            }
                        } else if ((pData.byReplyType == 1) || (pData.byReplyType == 3)) {
                            if (lType == 1) {
                                lType = GetValue(14, bHas);
                            } else if (lType == 2) {
                                lType = GetValue( 20, bHas );
                            } else {
                                lType = GetValue( 32, bHas );
                            }
                        }
                        if (bHas) {
                            pData.aryData[i].lTop5Sell = lType + pData.aryData[i-1].lTop5Sell;
                        } else {
                            pData.aryData[i].lTop5Sell = lType;
                        }
                    } else {
                        pData.aryData[i].lTop5Sell = lTmo;
                    }
                }
                if ((pData.byUsedFields & 2) > 0) {
                    lType = GetValue( 2 );
                    if (lType != 0) {
                        bHas = false;
                        if ((i > 0) && (pData.aryData[i-1].lTop10Buy != lTmo)) {
                            bHas = true;
                        }
                        if ((pData.byReplyType == 0) || (pData.byReplyType == 2)) {
                            if (lType == 1) {
                                lType = GetValue( 12, bHas);
                            } else if (lType == 2) {
                                lType = GetValue( 18, bHas);
                            } else {
                                lType = GetValue( 32, bHas);
                            }
                        } else if ((pData.byReplyType == 1) || (pData.byReplyType == 3)) {
                            if (lType == 1) {
                                lType = GetValue(14, bHas);
                            } else if (lType == 2) {
                                lType = GetValue(20, bHas);
                            } else {
                                lType = GetValue(32, bHas);
                            }
                        }
                        if (bHas) {
                            pData.aryData[i].lTop10Buy = lType + pData.aryData[i-1].lTop10Buy;
                        } else {
                            pData.aryData[i].lTop10Buy = lType;
                        }
                    } else {
                        pData.aryData[i].lTop10Buy = lTmo;
                    }
                    lType = GetValue( 2 );
                    if (lType != 0) {
                        bHas = false;
                        if ((i > 0) && (pData.aryData[i-1].lTop10Sell != lTmo)) {
                            bHas = true;
                        }
                        if ((pData.byReplyType == 0) || (pData.byReplyType == 2)) {
                            if(lType == 1)
                            {
                                lType = GetValue( 12, bHas);
                            } else if (lType == 2) {
                                lType = GetValue( 18, bHas);
                            } else {
                                lType = GetValue( 32, bHas);
                            }
                        } else if ((pData.byReplyType == 1) || (pData.byReplyType == 3)) {
                            if (lType == 1) {
                                lType = GetValue(14, bHas);
                            } else if (lType == 2) {
                                lType = GetValue(20, bHas);
                            } else {
                                lType = GetValue(32, bHas);
                            }
                        }
                        if (bHas) {
                            pData.aryData[i].lTop10Sell = lType + pData.aryData[i-1].lTop10Sell;
                        } else {
                            pData.aryData[i].lTop10Sell = lType;
                        }
                    } else {
                        pData.aryData[i].lTop10Sell = lTmo;
                    }
                }
                // Market OI and close price are read for every record, whatever byUsedFields says.
                lType = GetValue(2);
                if (lType != 0) {
                    bHas = false;
                    if ((i > 0) && (pData.aryData[i-1].lMarketOI != lTmo)) {
                        bHas = true;
                    }
                    if ((pData.byReplyType == 0) || (pData.byReplyType == 2)) {
                        if (lType == 1) {
                            lType = GetValue(12, bHas);
                        } else if (lType == 2) {
                            lType = GetValue(18, bHas);
                        } else {
                            lType = GetValue(32, bHas);
                        }
                    } else if ((pData.byReplyType == 1) || (pData.byReplyType == 3)) {
                        if (lType == 1) {
                            lType = GetValue(14, bHas);
                        } else if (lType == 2) {
                            lType = GetValue(20, bHas);
                        } else {
                            lType = GetValue(32, bHas);
                        }
                    }
                    if (bHas) {
                        pData.aryData[i].lMarketOI = lType + pData.aryData[i-1].lMarketOI;
                    } else {
                        pData.aryData[i].lMarketOI = lType;
                    }
                } else {
                    pData.aryData[i].lMarketOI = lTmo;
                }
                // The close price is never delta coded. It is read as an absolute value of 18, 24
                // or 32 bits, without the bHas flag.
                lType = GetValue(2);
                if (lType != 0) {
                    if (lType == 1) {
                        lType = GetValue(18);
                    } else if (lType == 2) {
                        lType = GetValue(24);
                    } else {
                        lType = GetValue(32);
                    }
                    pData.aryData[i].lClosePrice = lType;
                } else {
                    pData.aryData[i].lClosePrice = lTmo;
                }
            }
            WriteData(ONWRITE_FOPT_BLOCK_TRADE, pData.wRecord, (Object)pData);
            return true;
        }
    }

    private boolean readTcallPut() {
        long lTmo = -2147483648L;
        // This has the same layout as readBlockTrade but without the reply-type field: internal
        // id, base date, used-field bits, record count, then for each record a date delta followed
        // by the gated value pairs.
        FS_REPLY_FOPT_TCALL_PUT pData = new FS_REPLY_FOPT_TCALL_PUT();

        pData.wInternalId = (short) GetValue(6);
        pData.aryData[0].wYear = (int) (GetValue(7) + 1980);
        pData.aryData[0].byMonth = (byte) GetValue(4);
        pData.aryData[0].byDay = (byte) GetValue(5);
        pData.byUsedFields = (byte) GetValue(2);
        pData.wRecord = (short) GetValue(5);
        if (pData.wRecord > pData.aryData.length) {
            pData.wRecord = 0;
        }
        // An empty or oversized count reaches WriteData with 0 and returns false, the same as in
        // readBlockTrade.
        if (pData.wRecord == 0) {
            WriteData(ONWRITE_FOPT_TCALL_PUT, pData.wRecord, pData);
            return false;
        } else {
            int lDate;
            int nYmd;
            lDate = pData.aryData[0].wYear * 10000 + pData.aryData[0].byMonth * 100 + pData.aryData[0].byDay;
            int nDay = DateConvert.LDateToDays(lDate);

            for(int i=0;i<pData.wRecord;i++) {
                long lAdd;
                if (GetValue(1) == 0) {
                    lAdd = GetValue(4);
                } else {
                    lAdd = GetValue(8);
                }
                if (i == 0) {
                    nDay += lAdd;
                } else {
                    nDay += (lAdd + 1);
                }
                nYmd = DateConvert.DaysToLDate(nDay);
                pData.aryData[i].wYear = nYmd / 10000;
                pData.aryData[i].byMonth = (byte) (nYmd % 10000 / 100);
                pData.aryData[i].byDay = (byte) (nYmd % 100);

                boolean bHas;
                long lType;
                // Bit 0 gates the put and call volumes and bit 1 gates the put and call open
                // interest. Put is always read before call here.
                if ((pData.byUsedFields & 1) > 0) {
                    lType = GetValue(2);
                    if (lType != 0) {
                        bHas = false;
                        if ((i > 0) && (pData.aryData[i - 1].lPutVol != lTmo)) {
                            bHas = true;
                        }
                        // Widths here are fixed at 16, 20 or 32 bits, because this reply carries
                        // no reply type to choose between tables.
                        if (lType == 1) {
                            lType = GetValue(16, bHas);
                        } else if (lType == 2) {
                            lType = GetValue(20, bHas);
                        } else {
                            lType = GetValue(32, bHas);
                        }
                        if (bHas) {
                            pData.aryData[i].lPutVol = lType + pData.aryData[i - 1].lPutVol;
                        } else {
                            pData.aryData[i].lPutVol = lType;
                        }
                    } else {
                        pData.aryData[i].lPutVol = lTmo;
                    }
                    lType = GetValue(2);
                    if (lType != 0) {
                        bHas = false;
                        if ((i > 0) && (pData.aryData[i - 1].lCallVol != lTmo)) {
                            bHas = true;
                        }
                        if (lType == 1) {
                            lType = GetValue(16, bHas);
                        } else if (lType == 2) {
                            lType = GetValue(20, bHas);
                        } else {
                            lType = GetValue(32, bHas);
                        }
                        if (bHas) {
                            pData.aryData[i].lCallVol = lType + pData.aryData[i - 1].lCallVol;
                        } else {
                            pData.aryData[i].lCallVol = lType;
                        }
                    } else {
                        pData.aryData[i].lCallVol = lTmo;
                    }
                }
                if ((pData.byUsedFields & 2) > 0) {
                    lType = GetValue(2);
                    if (lType != 0) {
                        bHas = false;
                        if ((i > 0) && (pData.aryData[i - 1].lPutOI != lTmo)) {
                            bHas = true;
                        }
                        if(lType == 1)
                        {
                            lType = GetValue(16, bHas);
                        } else if (lType == 2) {
                            lType = GetValue(20, bHas);
                        } else {
                            lType = GetValue(32, bHas);
                        }
                        if (bHas) {
                            pData.aryData[i].lPutOI = lType + pData.aryData[i - 1].lPutOI;
                        } else {
                            pData.aryData[i].lPutOI = lType;
                        }
                    } else {
                        pData.aryData[i].lPutOI = lTmo;
                    }
                    lType = GetValue(2);
                    if (lType != 0) {
                        bHas = false;
                        if ((i > 0) && (pData.aryData[i - 1].lCallOI != lTmo)) {
                            bHas = true;
                        }
                        if (lType == 1) {
                            lType = GetValue(16, bHas);
                        } else if (lType == 2) {
                            lType = GetValue(20, bHas);
                        } else {
                            lType = GetValue(32, bHas);
                        }
                        if (bHas) {
                            pData.aryData[i].lCallOI = lType + pData.aryData[i - 1].lCallOI;
                        } else {
                            pData.aryData[i].lCallOI = lType;
                        }
                    } else {
                        pData.aryData[i].lCallOI = lTmo;
                    }
                }
            }
            WriteData(ONWRITE_FOPT_TCALL_PUT, pData.wRecord, pData);
            return true;
        }
    }

    private boolean readOshort() {
        long lTmo = -2147483648L;
        // These records carry no dates. Each one holds strike price, call OI, put OI, call OI
        // change and put OI change, in that order. Call comes before put here, the reverse of
        // readTcallPut.
        FS_REPLY_FOPT_OSHORT pData = new FS_REPLY_FOPT_OSHORT();

        pData.wInternalId = (short) GetValue(6);

        // Only the contract year and month are sent. The year uses the same 1980 offset.
        pData.wContractYear = (int) (GetValue(7) + 1980);
        pData.byContractMonth = (byte) GetValue(4);

        // byDecimalFlag is only stored; this method does not scale any value by it.
        pData.byDecimalFlag = (byte) GetValue(2);
        // This count field is read with 7 bits, wider than the 5 bits used by the dated readers.
        pData.wRecord = (short) GetValue(7);
        if (pData.wRecord > pData.aryData.length) {
            pData.wRecord = 0;
        }
        if (pData.wRecord == 0) {
            WriteData(ONWRITE_FOPT_OSHORT, pData.wRecord, pData);
            return false;
        } else {
            for(int i=0;i<pData.wRecord;i++) {
                long lType;
                boolean bHas;
                lType = GetValue(2);
                if (lType != 0) {
                    bHas = false;
                    // The strike price follows the same delta chain as the other fields, with
                    // widths of 10, 16 or 32 bits.
                    if ((i > 0) && (pData.aryData[i - 1].lStrikePrice != lTmo)) {
                        bHas = true;
                    }
                    if (lType == 1) {
                        lType = GetValue(10, bHas);
                    } else if (lType == 2) {
                        lType = GetValue(16, bHas);
                    } else {
                        lType = GetValue(32, bHas);
                    }
                    if (bHas) {
                        pData.aryData[i].lStrikePrice = lType + pData.aryData[i - 1].lStrikePrice;
                    } else {
                        pData.aryData[i].lStrikePrice = lType;
                    }
                } else {
                    pData.aryData[i].lStrikePrice = lTmo;
                }
                lType = GetValue(2);
                if (lType != 0) {
                    bHas = false;
                    // Open interest widths here are 14, 18 or 32 bits.
                    if ((i > 0) && (pData.aryData[i - 1].lCallOI != lTmo)) {
                        bHas = true;
                    }
                    if (lType == 1) {
                        lType = GetValue(14, bHas);
                    } else if (lType == 2) {
                        lType = GetValue(18, bHas);
                    } else {
                        lType = GetValue(32, bHas);
                    }
                    if (bHas) {
                        pData.aryData[i].lCallOI = lType + pData.aryData[i - 1].lCallOI;
                    } else {
                        pData.aryData[i].lCallOI = lType;
                    }
                } else {
                    pData.aryData[i].lCallOI = lTmo;
                }
                lType = GetValue(2);
                if (lType != 0) {
                    bHas = false;
                    if ((i > 0) && (pData.aryData[i - 1].lPutOI != lTmo)) {
                        bHas = true;
                    }
                    if (lType == 1) {
                        lType = GetValue(14, bHas);
                    } else if (lType == 2) {
                        lType = GetValue(18, bHas);
                    } else {
                        lType = GetValue(32, bHas);
                    }
                    if (bHas) {
                        pData.aryData[i].lPutOI = lType + pData.aryData[i - 1].lPutOI;
                    } else {
                        pData.aryData[i].lPutOI = lType;
                    }
                } else {
                    pData.aryData[i].lPutOI = lTmo;
                }
                lType = GetValue( 2 );
                if (lType != 0) {
                    if (lType == 1) {
                        // The OI changes always pass true and are stored as read, never added to
                        // the previous record. The selector picks 12, 16 or 32 bits.
                        lType = GetValue(12, true);
                    } else if (lType == 2) {
                        lType = GetValue(16, true);
                    } else {
                        lType = GetValue(32, true);
                    }
                    pData.aryData[i].lCallOIDiff = lType;
                } else {
                    pData.aryData[i].lCallOIDiff = lTmo;
                }
                lType = GetValue( 2 );
                if (lType != 0) {
                    if (lType == 1) {
                        lType = GetValue(12, true);
                    } else if (lType == 2) {
                        lType = GetValue(16, true);
                    } else {
                        lType = GetValue(32, true);
                    }
                    pData.aryData[i].lPutOIDiff = lType;
                } else {
                    pData.aryData[i].lPutOIDiff = lTmo;
                }
            }
            WriteData(ONWRITE_FOPT_OSHORT, pData.wRecord, pData);
            return true;
        }
    }

    private boolean readTopt() {
        // This int literal widens to the same long value used as the marker in the other readers.
        long lTmo = -2147483648;
        FS_REPLY_FOPT_TOPT pData = new FS_REPLY_FOPT_TOPT();

        pData.wInternalId = (short) GetValue( 6 );
        pData.aryData[0].wYear = (int) ( GetValue( 7 ) + 1980 );
        pData.aryData[0].byMonth = (byte) GetValue( 4 );
        pData.aryData[0].byDay = (byte) GetValue( 5 );
        // A 1-bit flag selects an 8-bit or a 9-bit record count, so this reply can carry more
        // records than the 5-bit and 7-bit counts elsewhere.
        if ((short) GetValue( 1 ) == 0) {
            pData.wRecord = (short) GetValue( 8 );
        } else {
            pData.wRecord = (short) GetValue( 9 );
        }
        if (pData.wRecord > pData.aryData.length) {
            pData.wRecord = 0;
        }

        if (pData.wRecord == 0) {
            WriteData(ONWRITE_FOPT_TOPT, pData.wRecord, pData);
            return false;
        } else {
            int lDate;
            int nYmd;
            // The server date follows the count only on the non-empty path, so an empty or clamped
            // reply leaves those bits unread.
            pData.wServerDataYear = (int) GetValue(7) + 1980;
            pData.byServerDataMonth = (byte) GetValue(4);
            pData.byServerDataDay = (byte) GetValue(5);
            lDate = pData.aryData[0].wYear*10000 + pData.aryData[0].byMonth*100 + pData.aryData[0].byDay;
            int nDay = DateConvert.LDateToDays(lDate);
            for(int i=0;i<pData.wRecord;i++) {
                long lAdd;
                if ( GetValue( 1 ) == 0 ) {
                    lAdd = GetValue( 4 );
                } else {
                    lAdd = GetValue( 8 );
                }
                if (i == 0) {
                    nDay +=  lAdd;
                } else {
                    nDay += ( lAdd + 1 );
                }
                nYmd = DateConvert.DaysToLDate( nDay );
                pData.aryData[i].wYear = nYmd/10000;
                pData.aryData[i].byMonth = (byte) (nYmd % 10000/100);
                pData.aryData[i].byDay = (byte) (nYmd % 100);

                boolean bHas;
                long lType = GetValue( 2 );
                if (lType != 0) {
                    bHas = false;
                    if ((i > 0) && (pData.aryData[i-1].lVT != lTmo)) {
                        bHas = true;
                    }
                    if (lType == 1) {
                        lType = GetValue( 8, bHas );
                    } else if (lType == 2) {
                        lType = GetValue( 12, bHas );
                    } else {
                        // The widest option for lVT is 16 bits, not 32 as in the other readers.
                        lType = GetValue( 16, bHas );
                    }
                    if (bHas) {
                        pData.aryData[i].lVT = lType + pData.aryData[i-1].lVT;
                    } else {
                        pData.aryData[i].lVT = lType;
                    }
                } else {
                    pData.aryData[i].lVT = lTmo;
                }
            }
            WriteData(ONWRITE_FOPT_TOPT, pData.wRecord, pData);
            return true;
        }
    }

    /**
     * Reads a 4-bit operation, then a type: ops 0 and 1 use a 4-bit type and op 2 uses an 8-bit
     * type. Unlisted ops and types decode nothing further and still return true.
     */
    private boolean dispatchSubOp() {
        int nOp = (int) GetValue(4);
        int nType;
        if (nOp == 0) {
            nType = (int) GetValue(4);
            switch (nType) {
                case 0:
                    writeBrokerInoutCode();
                    break;
                case 2:
                    writeBrokerInoutForStk();
                    break;
                case 3:
                    decodeBrokerSummary();
                    break;
                case 4:
                    decodeBrokerDetail();
                    break;
                case 5:
                    decodeBrokerPower();
                    break;
            }
        } else if (nOp == 1) {
            nType = (int) GetValue(4);
            // Each op-1 type is logged before dispatch, including types that match no case.
            KernelLog.w("StkBaseKernel", "REPLY_WARRANT_SERVICE_SUB SubServerOp = "+nType);
            switch (nType) {
                case 0:
                    sendServerDate();
                    break;
                case 1:
                    sendReplyEnd();
                    break;
                case 2:
                    decodeWarrantServiceStk();
                    break;
                case 4:
                    decodeWarrantServiceHot();
                    break;
                case 5:
                    decodeWarrantServiceFilter();
                    break;
                case 6:
                    decodeWarrantServiceInfo();
                    break;
                case 7:
                    decodeWarrantBasicInfo();
                    break;
            }
        } else if (nOp == 2) {
            nType = (int) GetValue(8);
            switch (nType) {
                case 0:
                    decodeCompanyDataStatus();
                    break;
                case 1:
                    decodeCompanyDataEnd();
                    break;
                case 2:
                    decodeCompanyDataBasic();
                    break;
                case 3:
                    decodeCompanyDataSupervisors();
                    break;
                case 4:
                    decodeCompanyDataTransfer();
                    break;
                case 5:
                    decodeEpldData();
                    break;
                case 6:
                    decodeEtscdData();
                    break;
                case 7:
                    decodeBuyInventoryData();
                    break;
                // Types 8 to 0x0f and anything above 0x20 other than those listed decode nothing.
                case 0x10:
                    decodeCompanyBalanceSheet();
                    break;
                case 0x11:
                    decodeCompanyIncomeStatement();
                    break;
                case 0x12:
                    decodeCompanyCashFlow();
                    break;
                case 0x13:
                    decodeCompanyFinanceRate();
                    break;
                case 0x14:
                    decodeLongTermInvest();
                    break;
                case 0x15:
                    decodeChinaInvest();
                    break;
                case 0x16:
                    decodeReinvest();
                    break;
                case 0x17:
                    decodeFiveForcesAnalysisI();
                    break;
                case 0x18:
                    decodeFiveForcesAnalysisII();
                    break;
                case 0x19:
                    decodeFiveForcesAnalysisIII();
                    break;
                case 0x1a:
                    writeFiveForcesAnalysisIV();
                    break;
                case 0x1b:
                    writeFiveForcesAnalysisV();
                    break;
                case 0x20:
                    writeOpeIndicators();
                    break;
            }
        }
        return true;
    }

    private boolean sendServerDate() {
        // This date uses a 2014 year offset, not the 1980 offset of the record dates. Field values
        // 10, 3 and 5 give (10 + 2014) * 10000 + 300 + 5 = 20240305.
        int nDate = (int)(GetValue(7)+2014) * 10000;
        nDate += (int)GetValue(4) * 100;
        nDate += (int)GetValue(5);
        WriteData(ONWRITE_WARRANT_SERVICE_DATE, nDate, null);
        return true;
    }

    /**
     * Reads no bits from the reply and only signals the end, with a value of 0.
     */
    private boolean sendReplyEnd() {
        WriteData(ONWRITE_WARRANT_SERVICE_BUSY, 0L, null);
        return true;
    }

/**
 * Every decoder reads the reply fields strictly in wire order, so moving, adding or dropping a
 * GetValue call shifts every field after it. Each decoder passes its result to WriteData under a
 * fixed reply code.
 */

    private boolean decodeWarrantServiceStk() {
        FS_REPLY_WARRANT_SERVICE_STK Result = new FS_REPLY_WARRANT_SERVICE_STK();
        int Status = (int) GetValue(1);
        if (Status == 0) {
            Result.wCount1 = 0;
        } else if (Status == 1) {
            // The count is sent as count minus one, so a status bit of 1 always means at least one
            // item. For example, a wire value of 0 gives 1 and 1023 gives 1024.
            Result.wCount1 = (int) GetValue(10) + 1;

            for (int i = 0; i < Result.wCount1; i++) {
                if (Result.IID != null && Result.IID.length > i) {
                    Result.IID[i] = (int) GetValue(15);
                }
            }
        }

        Status = (int) GetValue(1);
        if (Status == 0) {
            Result.wCount2 = 0;
        } else if (Status == 1) {
            Result.wCount2 = (int) GetValue(7);

            int brokerIID = 0;
            for (int i = 0; i < Result.wCount2; i++) {
                if (Result.BrokerIID != null && Result.BrokerIID.length > i) {
                    Status = (int) GetValue(1);
                    if (Status == 0) {
                        // Broker IIDs are delta coded. A 0 flag adds a 2-bit step to the previous
                        // IID, and any other flag replaces it with a 7-bit absolute value. For
                        // example, 40 followed by flag 0 and step 3 gives 43.
                        brokerIID += (int) GetValue(2);
                    } else {
                        brokerIID = (int) GetValue(7);
                    }
                    Result.BrokerIID[i] = brokerIID;

                    // ========== 解析 BrokerID（字串）===========
                    byte[] Broker = new byte[2];
                    long BrokerIDLength = GetValue(3);
                    Result.BrokerID[i].setLength(0);

                    for (int j = 0; j < BrokerIDLength; j++) {
                        int brokerIDAry = (int) GetValue(6);

                        String targetString;
                        // Each character is a 6-bit code: 0-9 map to digits, 10-35 to 'A'-'Z' and
                        // 36-61 to 'a'-'z'. For example, 11 gives 'B' and 37 gives 'b'. Codes 62
                        // and 63 append nothing.
                        if (brokerIDAry <= 9) { // 0~9
                            Broker[0] = (byte) ('0'+brokerIDAry);
                            Broker[1] = (byte) '\0';
                            targetString = ByteArrayToString(Broker);
                            Result.BrokerID[i].append(targetString.charAt(0));
                        } else if ((10 <= brokerIDAry) && (brokerIDAry <= 35)) { // A~Z
                            Broker[0] = (byte) ('A'+(brokerIDAry-10));
                            Broker[1] = (byte) '\0';
                            targetString = ByteArrayToString(Broker);
                            Result.BrokerID[i].append(targetString.charAt(0));
                        } else if ((36 <= brokerIDAry) && (brokerIDAry <= 61)) { // a~z
                            Broker[0] = (byte) ('a'+(brokerIDAry-36));
                            Broker[1] = (byte) '\0';
                            targetString = ByteArrayToString(Broker);
                            Result.BrokerID[i].append(targetString.charAt(0));
                        }
                    }
                }
            }
        }

        // Status is 1 when either list has at least one entry.
        WriteData(ONWRITE_WARRANT_SERVICE_STK, (Result.wCount1 > 0 || Result.wCount2 > 0) ? 1L : 0L, Result);
        return true;
    }

    private boolean decodeWarrantServiceHot() {
        FS_REPLY_WARRANT_SERVICE_HOT Result = new FS_REPLY_WARRANT_SERVICE_HOT();
        Result.wItemOptions = (int) GetValue(4);
        Result.wRange = (int) GetValue(3);
        // The width of the count depends on the options just read: options 0 and 1 allow up to 11
        // bits, all others up to 6 bits.
        Result.wCount = Result.wItemOptions == 0 || Result.wItemOptions == 1 ? (int) GetValue(11) : (int) GetValue(6);

        for (int i = 0; i < Result.wCount; i++) {
            int IID = (int) GetValue(15);
            if (i < Result.IID.length) {
                Result.IID[i] = IID;
            } else {
                // If a reply holds more items than IID can store, the whole reply is reported as
                // empty (wCount 0, status 0) and reading stops. A partial list is never delivered.
                Result.wCount = 0;
                break;
            }
        }

        WriteData(ONWRITE_WARRANT_SERVICE_HOT, (Result.wCount > 0) ? 1L : 0L, Result);
        return true;
    }

    private boolean decodeWarrantServiceFilter() {
        FS_REPLY_WARRANT_SERVICE_FILTER Result = new FS_REPLY_WARRANT_SERVICE_FILTER();
        Result.wSyncID = (int) GetValue(8);
        Result.wCount = (int) GetValue(10);

        for (int i = 0; i < Result.wCount; i++) {
            int IID = (int) GetValue(15);
            if (i < Result.IID.length)
                Result.IID[i] = IID;
            else {
                Result.wCount = 0;
                break;
            }
        }

        WriteData(ONWRITE_WARRANT_SERVICE_FILTER, (Result.wCount > 0) ? 1L : 0L, Result);
        return true;
    }

    //warrantInfo
    private boolean decodeWarrantServiceInfo() {
        FS_REPLY_WARRANT_SERVICE_INFO Result = new FS_REPLY_WARRANT_SERVICE_INFO();
        Result.wCount = (int) (GetValue(10) + 1L);
        KernelLog.w("StkBaseKernel", "decWarrantServiceInfo 回覆 Count = " + Result.wCount);
        for (int i = 0; i < Result.wCount; i++) {
            if (i < Result.array.length) {
                long IID = GetValue(15);
                Result.array[i].IID = (int) IID;
                long RemainDays = GetValue(16);
                Result.array[i].RemainDays = (short) RemainDays;
                long NewDays = GetValue(16);
                Result.array[i].NewDays = (short) NewDays;
                long Leverage = (GetValue(1) == 0) ? GetValue(16) : GetValue(32);
                // A wire value of 0 means no data and is stored as Integer.MIN_VALUE. Any other
                // value carries a +1 offset, so 151 is stored as 150. The 1-bit flag before the
                // value chooses a 16- or 32-bit width.
                if (Leverage == 0) // 無資訊
                    Result.array[i].Leverage = (long) Integer.MIN_VALUE; // 表示無資訊。
                else
                    Result.array[i].Leverage = Leverage - 1L;
                long OutVol = (GetValue(1) == 0) ? GetValue(14) : GetValue(32);
                if (OutVol == 0) // 無資訊
                    Result.array[i].OutVol = (int) Integer.MIN_VALUE; // 表示無資訊。
                else
                    Result.array[i].OutVol = (int) (OutVol - 1L);
                long ThisVolTemp = GetValue(2);
                long ThisVol;
                // A 2-bit selector picks an 8, 12, 16 or 24 bit width. Each value of the selector
                // has its own branch.
                if (ThisVolTemp == 0)
                    ThisVol = GetValue(8, true);
                else if (ThisVolTemp == 1)
                    ThisVol = GetValue(12, true);
                else if (ThisVolTemp == 2)
                    ThisVol = GetValue(16, true);
                else
                    ThisVol = GetValue(24, true);
                Result.array[i].ThisVol = (int) ThisVol;

                // 當下成交價
                long ComPriceTemp = GetValue(2);
                long ComPrice;
                if (ComPriceTemp == 0)
                    ComPrice = GetValue(10);
                else if (ComPriceTemp == 1)
                    ComPrice = GetValue(16);
                else if (ComPriceTemp == 2)
                    ComPrice = GetValue(24);
                else
                    ComPrice = GetValue(32);
                Result.array[i].ComPrice = ComPrice;

                // 發行日期
                long AddDate_Year = GetValue(7);
                Result.array[i].AddDate = ((int) (AddDate_Year + 2000L)) * 10000;

                long AddDate_Month = GetValue(4);
                Result.array[i].AddDate += (int) (AddDate_Month * 100L);
                long AddDate_Day = GetValue(5);
                Result.array[i].AddDate += (int) (AddDate_Day);

                // 到期日
                long ExpDate_Year = GetValue(7);
                Result.array[i].ExpDate = ((int) (ExpDate_Year + 2000L)) * 10000;

                long ExpDate_Month = GetValue(4);
                Result.array[i].ExpDate += (int) (ExpDate_Month * 100L);
                long ExpDate_Day = GetValue(5);
                Result.array[i].ExpDate += (int) (ExpDate_Day);

                //標的 IID
                long TargetIID = GetValue(15);
                // A 15-bit IID is at most 32767, so it always fits in a short.
                Result.array[i].TargetIID = (short) TargetIID;

                //當下成交率
                long ComRate = (GetValue(1) == 0) ? GetValue(10) : GetValue(32);
                Result.array[i].ComRate = (int) ComRate;

                //價平
                long Call = (GetValue(1) == 0) ? GetValue(16) : GetValue(32);
                Result.array[i].Call = (int) Call;

                //理論價 AS BE
                long Avolt = (GetValue(1) == 0) ? GetValue(14) : GetValue(32);
                Result.array[i].Avolt = (int) Avolt;
                long Aivolt = (GetValue(1) == 0) ? GetValue(14) : GetValue(32);
                Result.array[i].Aivolt = (int) Aivolt;
            } else {
                // Overflowing the array reports the whole reply as empty, the same as the hot and
                // filter lists.
                Result.wCount = 0;
                break;
            }
        }
        WriteData(ONWRITE_WARRANT_SERVICE_INFO, (Result.wCount > 0) ? 1L : 0L, Result);
        return true;
    }

    //warrantInfoS
    private boolean decodeWarrantBasicInfo() {
        FS_REPLY_WARRANT_BASIC_INFO Result = new FS_REPLY_WARRANT_BASIC_INFO();
        long IID = GetValue(15);
        Result.IID = (int) IID;

        KernelLog.w("StkBaseKernel", "decWarrantBasicInfo 回覆 IID = " + IID);

        //權證分類
        Result.WType1 = (byte) GetValue(3);
        Result.WType2 = (byte) GetValue(2);

        //標的 IID
        Result.TargetIID = (short) GetValue(15);

        //成交方式
        Result.DealType = (byte) GetValue(3);

        // A single flag bit sets the width of all ten fields in this block: 16 bits when 0,
        // otherwise 32.
        if (GetValue(1) == 0) {
            // 本期結算
            Result.ComPrice = (int) GetValue(16);

            // 發行價格
            Result.ComPrice2 = (int) GetValue(16);

            // 流通在外總數
            Result.TotalOut = (int) GetValue(16);
            Result.OutPrice = (int) GetValue(16);

            // 轉換比例
            Result.ComRate = (int) GetValue(16);

            // 溢價
            Result.Overprice = (int) GetValue(16);

            // 界內價
            Result.BoundPrice = (int) GetValue(16);

            // 現在界內價
            Result.BoundPriceNow = (int) GetValue(16);

            // 流通在外張數(未使用)
            long OutVol = GetValue(16);
            // In the 16-bit branch a 0 means no data (Integer.MIN_VALUE), and any other value
            // carries a +1 offset.
            if (OutVol == 0)    // 無資料
                Result.OutVol = Integer.MIN_VALUE;
            else
                Result.OutVol = (int) OutVol - 1;

            // 權證期間
            Result.Period = (int) GetValue(16);
        } else {
            // 本期結算
            Result.ComPrice = (int) GetValue(32);

            // 發行價格
            Result.ComPrice2 = (int) GetValue(32);

            // 流通在外總數
            Result.TotalOut = (int) GetValue(32);
            Result.OutPrice = (int) GetValue(32);

            // 轉換比例
            Result.ComRate = (int) GetValue(32);

            // 溢價
            Result.Overprice = (int) GetValue(32);

            // 界內價
            Result.BoundPrice = (int) GetValue(32);

            // 現在界內價
            Result.BoundPriceNow = (int) GetValue(32);

            // 流通在外張數(未使用)
            Result.OutVol = (int) GetValue(32) - 1;

            // 權證期間
            Result.Period = (int) GetValue(32);
        }
        // 剩餘天數
        Result.RemainDays = (short) GetValue(16);

        // 發行日期
        long PublishDate_Year = GetValue(7);
        Result.PublishDate = ((int) (PublishDate_Year + 2000L)) * 10000;
        long PublishDate_Month = GetValue(4);
        Result.PublishDate += (int) (PublishDate_Month * 100L);
        long PublishDate_Day = GetValue(5);
        Result.PublishDate += (int) (PublishDate_Day);

        // 掛牌日期
        long ListDate_Year = GetValue(7);
        Result.ListDate = ((int) (ListDate_Year + 2000L)) * 10000;
        long ListDate_Month = GetValue(4);
        Result.ListDate += (int) (ListDate_Month * 100L);
        long ListDate_Day = GetValue(5);
        Result.ListDate += (int) (ListDate_Day);

        // 到期日
        long ExpireDate_Year = GetValue(7);
        Result.ExpireDate = ((int) (ExpireDate_Year + 2000L)) * 10000;
        long ExpireDate_Month = GetValue(4);
        Result.ExpireDate += (int) (ExpireDate_Month * 100L);
        long ExpireDate_Day = GetValue(5);
        Result.ExpireDate += (int) (ExpireDate_Day);

        // 最後交易日
        long LastDate_Year = GetValue(7);
        Result.LastDate = ((int) (LastDate_Year + 2000L)) * 10000;
        long LastDate_Month = GetValue(4);
        Result.LastDate += (int) (LastDate_Month * 100L);
        long LastDate_Day = GetValue(5);
        Result.LastDate += (int) (LastDate_Day);

        // A basic-info reply always carries status 0, whatever was decoded.
        WriteData(ONWRITE_WARRANT_BASIC_INFO, 0L, Result);
        return true;
    }

    //companydata
    private boolean decodeCompanyDataStatus() {
        // The 32-bit value is passed on as the status, with no result object.
        WriteData(ONWRITE_COMPANY_DATA_CODE, GetValue(32), null);
        return true;
    }
    private boolean decodeCompanyDataEnd() {
        WriteData(ONWRITE_COMPANY_DATA_BUSY, 0L, null);
        return true;
    }
    private boolean decodeCompanyDataBasic() {
        final int OBYF = 127; // 127: 超大值
        final int OBMtoInt = 2147483647; // 2147483647: 2^31-1，超大值
        FS_REPLY_COMPANY_DATA_BASIC Result = new FS_REPLY_COMPANY_DATA_BASIC();
        Result.StockID = (int) GetValue(15);

        // The year is taken from the trade date as yyyymmdd. For example, 20240315 / 10000 gives
        // 2024.
        int NowY = getTradeDate() / 10000;
        long TextLength = GetValue(5);

        // A text length of 0 leaves the target buffer untouched and reads no string data.
        if (TextLength > 0)
            readUtf16String(Result.ChiefName, TextLength + 1);

        // 董座已在位年數 = 目前年度 - 就職年度
        long OBY = GetValue(7);
        // A 7-bit value of 127 is the "too large" marker and is stored as Integer.MAX_VALUE.
        // Otherwise the value is subtracted from the trade-date year, so 2024 minus 5 gives 2019.
        if (OBY != OBYF) // 127: 超大值
            Result.ChiefOBYear = NowY - (int) OBY;
        else
            Result.ChiefOBYear = OBMtoInt;

        // 董座已在位月數
        Result.ChiefOBMonth = (int) GetValue(4);

        TextLength = GetValue(5);
        if (TextLength > 0)
            readUtf16String(Result.PresidentName, TextLength + 1);

        // 總經理已在移年數 = 目前年度 - 就職年度
        OBY = GetValue(7);
        if (OBY != OBYF) // 127: 超大值
            Result.PresidentOBYear = NowY - (int) OBY;
        else
            Result.PresidentOBYear = OBMtoInt;

        // 總經理已在位月數
        Result.PresidentOBMonth = (int) GetValue(4);

        TextLength = GetValue(5);
        if (TextLength > 0)
            readUtf16String(Result.SpokesName, TextLength + 1);

        // 發言人
        TextLength = GetValue(5);
        if (TextLength > 0)
            readUtf16String(Result.SpokesTitle, TextLength + 1);

        // 發言人已在位年數 = 目前年度 - 就職年度
        OBY = GetValue(7);
        if (OBY != OBYF) // 127: 超大值
            Result.SpokesOBYear = NowY - (int) OBY;
        else
            Result.SpokesOBYear = OBMtoInt;

        // 發言人在位月數
        Result.SpokesOBMonth = (int) GetValue(4);

        // 成立年度(民國年)
        OBY = GetValue(7);
        // Subtracting 1911 turns the Gregorian year into a Minguo year before the field is taken
        // off. For example, 2024 - 1911 = 113, and minus 20 gives 93.
        if (OBY != OBYF) // 127: 超大值
            Result.ListYear = NowY - 1911	// 轉成民國
                    - (int) OBY;
        else
            Result.ListYear = OBMtoInt;

        // 成立月數
        Result.ListMonth = (int) GetValue(4);

        // 上市年度(民國年)
        OBY = GetValue(7);
        if (OBY != OBYF) // 127: 超大值
            Result.MarketYear = NowY - 1911	// 轉成民國
                    - (int) OBY;
        else
            Result.MarketYear = OBMtoInt;

        // 上櫃月數
        Result.MarkeMonth = (int) GetValue(4);

        // 上櫃天數
        Result.MarkeDay = (int) GetValue(5);

        // 聯絡電話
        TextLength = GetValue(5);
        byte[] tempAry = new byte[2];
        // Phone digits are 7-bit characters. Spaces (32) are skipped, so the stored text can be
        // shorter than TextLength.
        for(int i = 0; i < TextLength; i++){
            long Ch = GetValue(7);
            if(Ch != 32){
                tempAry[0] = (byte) Ch;
                tempAry[1] = (byte) '\0';
                String targetString = ByteArrayToString(tempAry);
                Result.Phone.append(targetString.charAt(0));
            }
        }

        // 傳真
        TextLength = GetValue(5);
        for(int i = 0; i < TextLength; i++){
            long Ch = GetValue(7);
            if(Ch != 32){
                tempAry[0] = (byte) Ch;
                tempAry[1] = (byte) '\0';
                String targetString = ByteArrayToString(tempAry);
                Result.Fax.append(targetString.charAt(0));
            }
        }

        // 公司服務專線
        TextLength = GetValue(5);
        for(int i = 0; i < TextLength; i++){
            long Ch = GetValue(7);
            if(Ch != 32){
                tempAry[0] = (byte) Ch;
                tempAry[1] = (byte) '\0';
                String targetString = ByteArrayToString(tempAry);
                Result.ServiceTel.append(targetString.charAt(0));
            }
        }

        // 公司地址
        TextLength = GetValue(6);
        if (TextLength > 0)
            readUtf16String(Result.Address, TextLength + 1);

        TextLength = GetValue(5);
        if (TextLength > 0)
            readUtf16String(Result.Gop, TextLength + 1);

        // 網址
        TextLength = GetValue(7);
        // URL characters are 8 bits wide with a 7-bit length. Spaces are dropped here as well.
        for(int i = 0; i < TextLength; i++){
            long Ch = GetValue(8);
            if(Ch != 32){
                tempAry[0] = (byte) Ch;
                tempAry[1] = (byte) '\0';
                String targetString = ByteArrayToString(tempAry);
                Result.URL.append(targetString.charAt(0));
            }
        }

        ///// 新值(僅以1位元起始註記欄位)
        //僱用員工數
        if (GetValue(1) == 0)
            Result.Employees = (int) GetValue(14);
        else
            Result.Employees = (int) GetValue(18);

        //平均員工年紀
        Result.EmpAvgAge = (int) GetValue(14);

        //平均員工年資
        Result.EmpAvgYear = (int) GetValue(12);

        //平均員薪資
        Result.Memm = (int) GetValue(4);

        //股票市值
        if (GetValue(1) == 0)
            Result.MV = (int) GetValue(12);
        else
            Result.MV = (int) GetValue(18);

        //已發行股數
        if (GetValue(1) == 0)
            Result.IssueVol = (int) GetValue(9);
        else
            Result.IssueVol = (int) GetValue(14);

        //公司法人持股數
        if (GetValue(1) == 0)
            Result.T0010 = (int) GetValue(14);
        else
            Result.T0010 = (int) GetValue(18);

        if (GetValue(1) == 0)
            Result.T2000 = (int) GetValue(12);
        else
            Result.T2000 = (int) GetValue(16);

        WriteData(ONWRITE_COMPANY_DATA_BASIC, 1L, Result);
        return true;
    }
    private boolean decodeCompanyDataSupervisors() {
        FS_REPLY_COMPANY_DATA_SUPERVISORS Result = new FS_REPLY_COMPANY_DATA_SUPERVISORS();
        Result.StockID = (int) GetValue(15);
        Result.DutyType = (byte) GetValue(2);
        // 資料彙整日期
        Result.Date = (int) ((GetValue(7) + 2014L) * 100L + GetValue(4));
        int Count = 0;
        if (GetValue(1) == 0)
            Count = (int) GetValue(5);
        else
            Count = (int) GetValue(9);
        Result.DataCount = 0;
        // Only entries that fit in the array are read, and DataCount counts those, so it can be
        // smaller than Count.
        for (int i = 0; ((i < Count) && (i < Result.array.length)); i++) {
            long TextLength = GetValue(5);
            // 姓名
            if (TextLength > 0)
                readUtf16String(Result.array[i].Repnm, TextLength + 1);

            // 職稱
            TextLength = GetValue(5);
            if (TextLength > 0)
                readUtf16String(Result.array[i].Duty, TextLength + 1);

            // 持股
            if (GetValue(1) == 0)
                Result.array[i].QtyNow = (int) GetValue(16);
            else
                Result.array[i].QtyNow = (int) GetValue(26);

            // 持股率
            if (GetValue(1) == 0)
                Result.array[i].QtyPct = (int) GetValue(10);
            else
                Result.array[i].QtyPct = (int) GetValue(14);

            Result.DataCount += 1;
        }
        WriteData(ONWRITE_COMPANY_DATA_SUPERVISORS, (Result.DataCount > 0) ? 1L : 0L, Result);
        return true;
    }
    private boolean decodeCompanyDataTransfer() {
        FS_REPLY_COMPANY_DATA_TRANSFER Result = new FS_REPLY_COMPANY_DATA_TRANSFER();
        Result.StockID = (int) GetValue(15);
        int CurrentDate = getTradeDate() / 10000;
        // The base date is built as yyyymmdd from the trade-date year minus a 7-bit year count,
        // plus the month and the day. For example, 2024, 3, 5 and 10 give 20210510. It is then
        // turned into a day number so deltas can be added.
        int FirstDate = (int) (CurrentDate - GetValue(7)) * 100 + (int) GetValue(4);
        FirstDate = (FirstDate * 100) + (int) GetValue(5);
        FirstDate = DateConvert.LDateToDays(FirstDate);
        int Count = 0;
        int TmpChoose = (int) GetValue(2);
        // A 2-bit selector picks a 5, 7, 9 or 11 bit width for the count.
        switch (TmpChoose) {
            case 0:
                Count = (int) GetValue(5);
                break;
            case 1:
                Count = (int) GetValue(7);
                break;
            case 2:
                Count = (int) GetValue(9);
                break;
            case 3:
                Count = (int) GetValue(11);
                break;
        }
        Result.DataCount = 0;
        for (int i = 0; ((i < Count) && (i < Result.array.length)); i++) {
            int DateChoose = (int) GetValue(2);
            // Each entry date is a day delta added to a running total. The deltas add up across
            // entries, so entries must be decoded in order. A 2-bit selector picks a 6, 8, 10 or
            // 12 bit width.
            switch (DateChoose) {
                case 0:
                    FirstDate += (int) GetValue(6);
                    break;
                case 1:
                    FirstDate += (int) GetValue(8);
                    break;
                case 2:
                    FirstDate += (int) GetValue(10);
                    break;
                case 3:
                    FirstDate += (int) GetValue(12);
                    break;
            }
            Result.array[i].Date = DateConvert.DaysToLDate(FirstDate);

            // 姓名
            long TextLength = GetValue(4);
            if (TextLength > 0)
                readUtf16String(Result.array[i].Name, TextLength + 1);
            // 轉讓人
            TextLength = GetValue(6);
            if (TextLength > 0)
                readUtf16String(Result.array[i].Trsfer, TextLength + 1);
            // 受讓人ID
            TextLength = GetValue(6);
            if (TextLength > 0)
                readUtf16String(Result.array[i].NbstID, TextLength + 1);
            // 轉讓股數
            TmpChoose = (int) GetValue(2);
            switch (TmpChoose) {
                case 0:
                    Result.array[i].StockV = (int) GetValue(12);
                    break;
                case 1:
                    Result.array[i].StockV = (int) GetValue(16);
                    break;
                case 2:
                    Result.array[i].StockV = (int) GetValue(22);
                    break;
                case 3:
                    Result.array[i].StockV = (int) GetValue(32);
                    break;
            }
            // 當時股數
            TmpChoose = (int) GetValue(2);
            switch (TmpChoose) {
                case 0:
                    Result.array[i].CurStkV = (int) GetValue(12);
                    break;
                case 1:
                    Result.array[i].CurStkV = (int) GetValue(16);
                    break;
                case 2:
                    Result.array[i].CurStkV = (int) GetValue(22);
                    break;
                case 3:
                    Result.array[i].CurStkV = (int) GetValue(32);
                    break;
            }
            // 使用情況
            TmpChoose = (int) GetValue(2);
            // Selector 0 means the field is not set and stores 0. Otherwise a 6, 8 or 10 bit day
            // count is subtracted from this entry's date.
            if (TmpChoose == 0) {
                Result.array[i].AunDate = 0;
            } else {
                switch (TmpChoose) {
                    case 1:
                        TmpChoose = (int) GetValue(6);
                        break;
                    case 2:
                        TmpChoose = (int) GetValue(8);
                        break;
                    case 3:
                        TmpChoose = (int) GetValue(10);
                        break;
                }
                Result.array[i].AunDate = DateConvert.DaysToLDate(FirstDate - TmpChoose);
            }
            // 是否未登記
            TmpChoose = (int) GetValue(2);
            switch (TmpChoose) {
                case 0:
                    Result.array[i].UnStock = (int) GetValue(10);
                    break;
                case 1:
                    Result.array[i].UnStock = (int) GetValue(14);
                    break;
                case 2:
                    Result.array[i].UnStock = (int) GetValue(22);
                    break;
                case 3:
                    Result.array[i].UnStock = (int) GetValue(32);
                    break;
            }
            Result.DataCount += 1;
        }
        WriteData(ONWRITE_COMPANY_DATA_TRANSFER, (Result.DataCount > 0) ? 1L : 0L, Result);
        return true;
    }

// Decodes bit-packed fundamental-service replies and writes the decoded records out.

   /**
    * Reads one EPLD reply in the exact bit order the sender writes it, then passes it to WriteData
    * with code 0xC205. Every GetValue call consumes bits, so fields must be read in this order and
    * none may be skipped, even when its value goes unused.
    */
   private boolean decodeEpldData() {

      long nVal;

      FS_REPLY_COMPANY_DATA_EPLD reply = new FS_REPLY_COMPANY_DATA_EPLD();

      // The stock ID takes 15 bits.
      reply.StockID = (int)GetValue(8 + 7);

      // The year comes as a 7-bit offset back from the trade-date year. getTradeDate() / 10000
      // takes the year because the trade date is a YYYYMMDD number. Month takes 4 bits and day 5.
      // An offset of 2 gives two years before the trade year.
      int nYear = getTradeDate() / 10000 - (int)GetValue(3 + 4);
      int nMonth = (int)GetValue(2 + 2);
      int nDay = (int)GetValue(3 + 2);
      // Packs the parts as YYYYMMDD and turns them into a day count, so the per-record differences
      // below can cross month and year ends.
      int nDate = DateConvert.LDateToDays((nYear * 100 + nMonth) * 100 + nDay);

      // A 1-bit flag picks the width of the record count: 5 bits after a 0, 8 bits after a 1.
      nVal = GetValue(0 + 1);
      int nNumber = (nVal == 0L) ? (int)GetValue(3 + 2) : (int)GetValue(4 + 4);

      reply.DataCount = 0;

      // Records beyond the capacity of reply.array are not read, so their bits stay in the stream,
      // and DataCount never exceeds reply.array.length.
      for (int n = 0; n < nNumber && n < reply.array.length; n++) {
         nVal = GetValue(0 + 1);
         // Each record's date is a day difference from the previous one: 6 bits after a 0 flag, 10
         // bits after a 1.
         nVal = (nVal == 0L) ? GetValue(3 + 3) : GetValue(4 + 6);
         nDate = nDate + (int)nVal;
         reply.array[n].Date = DateConvert.DaysToLDate(nDate);

         // A 2-bit selector gives the width of the next field, and values 0 to 3 cover every case.
         // A 32-bit value above Integer.MAX_VALUE becomes negative when cast to int.
         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].Mxdqty = (int)GetValue(12);
         }
         else if (nVal == 1L) {
            reply.array[n].Mxdqty = (int)GetValue(18);
         }
         else if (nVal == 2L) {
            reply.array[n].Mxdqty = (int)GetValue(24);
         }
         else if (nVal == 3L) {
            reply.array[n].Mxdqty = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].MtgAdd = (int)GetValue(10);
         }
         else if (nVal == 1L) {
            reply.array[n].MtgAdd = (int)GetValue(16);
         }
         else if (nVal == 2L) {
            reply.array[n].MtgAdd = (int)GetValue(22);
         }
         else if (nVal == 3L) {
            reply.array[n].MtgAdd = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].MtgMin = (int)GetValue(10);
         }
         else if (nVal == 1L) {
            reply.array[n].MtgMin = (int)GetValue(16);
         }
         else if (nVal == 2L) {
            reply.array[n].MtgMin = (int)GetValue(22);
         }
         else if (nVal == 3L) {
            reply.array[n].MtgMin = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].MtgNow = (int)GetValue(12);
         }
         else if (nVal == 1L) {
            reply.array[n].MtgNow = (int)GetValue(18);
         }
         else if (nVal == 2L) {
            reply.array[n].MtgNow = (int)GetValue(24);
         }
         else if (nVal == 3L) {
            reply.array[n].MtgNow = (int)GetValue(32);
         }

         // String lengths are 4 bits for Name and 5 for the others. A zero length reads no string
         // bits and leaves the field as created; otherwise the sent length plus one is passed on.
         nVal = GetValue(4);
         if (nVal > 0L) {
            readUtf16String(reply.array[n].Name, nVal + 1L);
         }

         nVal = GetValue(5);
         if (nVal > 0L) {
            readUtf16String(reply.array[n].DutyTse, nVal + 1L);
         }

         nVal = GetValue(5);
         if (nVal > 0L) {
            readUtf16String(reply.array[n].Banknm, nVal + 1L);
         }
         reply.DataCount++;
      }

      // The second argument is 1 when at least one record was decoded and 0 otherwise; the reply
      // is written either way.
      WriteData(ONWRITE_COMPANY_DATA_EPLD, ((reply.DataCount > 0) ? 1L : 0L), reply);

      return true;
   }

   /**
    * Reads one ETSCD reply in sender order and writes it with code 0xC206. The header layout
    * matches the EPLD reply, except that the start day may be zero.
    */
   private boolean decodeEtscdData() {

      long nVal;

      FS_REPLY_COMPANY_DATA_ETSCD reply = new FS_REPLY_COMPANY_DATA_ETSCD();

      reply.StockID = (int)GetValue(8 + 7);

      int nYear = getTradeDate() / 10000 - (int)GetValue(3 + 4);
      int nMonth = (int)GetValue(2 + 2);

      // A zero day means no start date was sent
      nVal = GetValue(3 + 2);
      int nDate = 0;
      // With a zero day nDate stays 0, so the first record's difference counts from day 0 rather
      // than from a real date.
      if (nVal > 0L) {
         nDate = DateConvert.LDateToDays((nYear * 100 + nMonth) * 100 + (int)nVal);
      }

      nVal = GetValue(0 + 1);
      // The record count is 4 bits after a 0 flag and 6 bits after a 1.
      int nHistoryNumber = (nVal == 0L) ? (int)GetValue(2 + 2) : (int)GetValue(3 + 3);

      reply.DataCount = 0;
      for (int i = 0; i < nHistoryNumber && i < reply.array.length; i++) {
         nVal = GetValue(0 + 1);
         // The day difference is 4 bits after a 0 flag and 8 bits after a 1.
         nVal = (nVal == 0L) ? GetValue(2 + 2) : GetValue(4 + 4);
         nDate = nDate + (int)nVal;

         reply.array[i].Date = DateConvert.DaysToLDate(nDate);

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[i].NO = (int)GetValue(18);
         }
         else if (nVal == 1L) {
            reply.array[i].NO = (int)GetValue(24);
         }
         else if (nVal == 2L) {
            reply.array[i].NO = (int)GetValue(28);
         }
         else if (nVal == 3L) {
            reply.array[i].NO = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            // NODiff and the other Diff fields are read with the signed flag set, unlike the
            // fields around them.
            reply.array[i].NODiff = (int)GetValue(8, true);
         }
         else if (nVal == 1L) {
            reply.array[i].NODiff = (int)GetValue(20, true);
         }
         else if (nVal == 2L) {
            reply.array[i].NODiff = (int)GetValue(26, true);
         }
         else if (nVal == 3L) {
            reply.array[i].NODiff = (int)GetValue(32, true);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[i].CLSW = (int)GetValue(12);
         }
         else if (nVal == 1L) {
            reply.array[i].CLSW = (int)GetValue(16);
         }
         else if (nVal == 2L) {
            reply.array[i].CLSW = (int)GetValue(22);
         }
         else if (nVal == 3L) {
            reply.array[i].CLSW = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[i].SNO = (int)GetValue(18);
         }
         else if (nVal == 1L) {
            reply.array[i].SNO = (int)GetValue(24);
         }
         else if (nVal == 2L) {
            reply.array[i].SNO = (int)GetValue(28);
         }
         else if (nVal == 3L) {
            reply.array[i].SNO = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[i].NOSNORate = (int)GetValue(10);
         }
         else if (nVal == 1L) {
            reply.array[i].NOSNORate = (int)GetValue(14);
         }
         else if (nVal == 2L) {
            reply.array[i].NOSNORate = (int)GetValue(20);
         }
         else if (nVal == 3L) {
            reply.array[i].NOSNORate = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[i].NODiffRate = (int)GetValue(6, true);
         }
         else if (nVal == 1L) {
            reply.array[i].NODiffRate = (int)GetValue(14, true);
         }
         else if (nVal == 2L) {
            reply.array[i].NODiffRate = (int)GetValue(20, true);
         }
         else if (nVal == 3L) {
            reply.array[i].NODiffRate = (int)GetValue(32, true);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[i].NBAL = (int)GetValue(12);
         }
         else if (nVal == 1L) {
            reply.array[i].NBAL = (int)GetValue(18);
         }
         else if (nVal == 2L) {
            reply.array[i].NBAL = (int)GetValue(26);
         }
         else if (nVal == 3L) {
            reply.array[i].NBAL = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[i].NBALDiff = (int)GetValue(8, true);
         }
         else if (nVal == 1L) {
            reply.array[i].NBALDiff = (int)GetValue(14, true);
         }
         else if (nVal == 2L) {
            reply.array[i].NBALDiff = (int)GetValue(24, true);
         }
         else if (nVal == 3L) {
            reply.array[i].NBALDiff = (int)GetValue(32, true);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[i].NBALNoRate = (int)GetValue(8);
         }
         else if (nVal == 1L) {
            reply.array[i].NBALNoRate = (int)GetValue(12);
         }
         else if (nVal == 2L) {
            reply.array[i].NBALNoRate = (int)GetValue(18);
         }
         else if (nVal == 3L) {
            reply.array[i].NBALNoRate = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[i].NBALSNoRate = (int)GetValue(8);
         }
         else if (nVal == 1L) {
            reply.array[i].NBALSNoRate = (int)GetValue(12);
         }
         else if (nVal == 2L) {
            reply.array[i].NBALSNoRate = (int)GetValue(18);
         }
         else if (nVal == 3L) {
            reply.array[i].NBALSNoRate = (int)GetValue(32);
         }
         reply.DataCount++;
      }

      WriteData(ONWRITE_COMPANY_DATA_ETSCD, ((reply.DataCount > 0) ? 1L : 0L), reply);

      return true;
   }

   /**
    * Reads one buy-inventory reply and writes it with code 0xC207. Unlike the other replies, the
    * block count comes before the start date, and each date may be either a difference or a full
    * date.
    */
   private boolean decodeBuyInventoryData() {

      int nYear, nMonth, nDay;
      long nVal;
      int nDate;

      FS_REPLY_COMPANY_DATA_BUY_INVENTORY reply = new FS_REPLY_COMPANY_DATA_BUY_INVENTORY();

      reply.StockID = (int)GetValue(8 + 7);

      int nBlockNumber = 0;
      // A 2-bit selector gives the block count width: 3, 6, 8 or 11 bits.
      nVal = GetValue(1 + 1);
      if (nVal == 0L) {
         nBlockNumber = (int)GetValue(3);
      }
      else if (nVal == 1L) {
         nBlockNumber = (int)GetValue(4 + 2);
      }
      else if (nVal == 2L) {
         nBlockNumber = (int)GetValue(4 + 4);
      }
      else if (nVal == 3L) {
         nBlockNumber = (int)GetValue(8 + 3);
      }

      // The start date is always sent, but only used when there are blocks
      int nBaseYear = getTradeDate() / 10000;
      nYear = nBaseYear - (int)GetValue(3 + 4);
      nMonth = (int)GetValue(2 + 2);
      nDay = (int)GetValue(3 + 2);
      nDate = 0;
      if (nBlockNumber > 0) {
         nDate = DateConvert.LDateToDays((nYear * 100 + nMonth) * 100 + nDay);
      }

      reply.DataCount = 0;
      for (int n = 0; n < nBlockNumber && n < reply.array.length; n++) {
         // Selectors 0 to 2 give a day difference of 7, 9 or 12 bits from the previous EDate.
         // Selector 3 instead sends a full date (7-bit year offset, month, day) that replaces the
         // running date.
         nVal = GetValue(2);
         int nEDateDiff = 0;
         if (nVal == 0L) {
            nEDateDiff = (int)GetValue(7);
         }
         else if (nVal == 1L) {
            nEDateDiff = (int)GetValue(9);
         }
         else if (nVal == 2L) {
            nEDateDiff = (int)GetValue(12);
         }
         else if (nVal == 3L) {
            // Full dates here are also offsets from the trade-date year, not from the header year.
            nYear = nBaseYear - (int)GetValue(3 + 4);
            nMonth = (int)GetValue(2 + 2);
            nDay = (int)GetValue(3 + 2);
            nDate = DateConvert.LDateToDays((nYear * 100 + nMonth) * 100 + nDay);
         }
         if (nVal != 3L) {
            nDate += nEDateDiff;
         }
         reply.array[n].EDate = DateConvert.DaysToLDate(nDate);

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].PRCUL = (int)GetValue(20);
         }
         else if (nVal == 1L) {
            reply.array[n].PRCUL = (int)GetValue(24);
         }
         else if (nVal == 2L) {
            reply.array[n].PRCUL = (int)GetValue(28);
         }
         else if (nVal == 3L) {
            reply.array[n].PRCUL = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].ZSHARE = (int)GetValue(12);
         }
         else if (nVal == 1L) {
            reply.array[n].ZSHARE = (int)GetValue(18);
         }
         else if (nVal == 2L) {
            reply.array[n].ZSHARE = (int)GetValue(24);
         }
         else if (nVal == 3L) {
            reply.array[n].ZSHARE = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].UPRCL = (int)GetValue(12);
         }
         else if (nVal == 1L) {
            reply.array[n].UPRCL = (int)GetValue(14);
         }
         else if (nVal == 2L) {
            reply.array[n].UPRCL = (int)GetValue(18);
         }
         else if (nVal == 3L) {
            reply.array[n].UPRCL = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].UPRCU = (int)GetValue(12);
         }
         else if (nVal == 1L) {
            reply.array[n].UPRCU = (int)GetValue(14);
         }
         else if (nVal == 2L) {
            reply.array[n].UPRCU = (int)GetValue(18);
         }
         else if (nVal == 3L) {
            reply.array[n].UPRCU = (int)GetValue(32);
         }

         // TZDATE1 is relative to EDate, TZDATE2 relative to TZDATE1
         int nTzDate = nDate;
         // A full date under selector 3 replaces nTzDate but leaves nDate, so the next block's
         // EDate still builds on this block's EDate.
         nVal = GetValue(2);
         int nTz1DateDIff = 0;
         if (nVal == 0L) {
            nTz1DateDIff = (int)GetValue(4);
         }
         else if (nVal == 1L) {
            nTz1DateDIff = (int)GetValue(3 + 4);
         }
         else if (nVal == 2L) {
            nTz1DateDIff = (int)GetValue(5 + 5);
         }
         else if (nVal == 3L) {
            nYear = nBaseYear - (int)GetValue(3 + 4);
            nMonth = (int)GetValue(2 + 2);
            nDay = (int)GetValue(3 + 2);
            nTzDate = DateConvert.LDateToDays((nYear * 100 + nMonth) * 100 + nDay);
         }
         if (nVal != 3L) {
            nTzDate += nTz1DateDIff;
         }
         reply.array[n].TZDATE1 = DateConvert.DaysToLDate(nTzDate);

         // TZDATE2 starts from TZDATE1's day count held in nTzDate, and selector 3 again sends a
         // full date.
         nVal = GetValue(2);
         int nTz2DateDIff = 0;
         if (nVal == 0L) {
            nTz2DateDIff = (int)GetValue(2 + 4);
         }
         else if (nVal == 1L) {
            nTz2DateDIff = (int)GetValue(8);
         }
         else if (nVal == 2L) {
            nTz2DateDIff = (int)GetValue(5 + 5);
         }
         else if (nVal == 3L) {
            nYear = nBaseYear - (int)GetValue(3 + 4);
            nMonth = (int)GetValue(2 + 2);
            nDay = (int)GetValue(3 + 2);
            nTzDate = DateConvert.LDateToDays((nYear * 100 + nMonth) * 100 + nDay);
         }
         if (nVal != 3L) {
            nTzDate += nTz2DateDIff;
         }
         reply.array[n].TZDATE2 = DateConvert.DaysToLDate(nTzDate);

         // A zero length leaves USAGENM as created, so no name carries over from an earlier block.
         StringBuffer strLen = new StringBuffer("");
         nVal = GetValue(5);
         if (nVal > 0L) {
            strLen.setLength(0);
            readUtf16String(strLen, nVal + 1L);
            reply.array[n].USAGENM = new String(strLen.toString());
         }
         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].SHARE9 = (int)GetValue(12);
         }
         else if (nVal == 1L) {
            reply.array[n].SHARE9 = (int)GetValue(18);
         }
         else if (nVal == 2L) {
            reply.array[n].SHARE9 = (int)GetValue(24);
         }
         else if (nVal == 3L) {
            reply.array[n].SHARE9 = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].SHR9 = (int)GetValue(10);
         }
         else if (nVal == 1L) {
            reply.array[n].SHR9 = (int)GetValue(12);
         }
         else if (nVal == 2L) {
            reply.array[n].SHR9 = (int)GetValue(14);
         }
         else if (nVal == 3L) {
            reply.array[n].SHR9 = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].UPRC = (int)GetValue(12);
         }
         else if (nVal == 1L) {
            reply.array[n].UPRC = (int)GetValue(16);
         }
         else if (nVal == 2L) {
            reply.array[n].UPRC = (int)GetValue(20);
         }
         else if (nVal == 3L) {
            reply.array[n].UPRC = (int)GetValue(32);
         }

         nVal = GetValue(2);
         if (nVal == 0L) {
            reply.array[n].ACPCT = (int)GetValue(2 + 6);
         }
         else if (nVal == 1L) {
            reply.array[n].ACPCT = (int)GetValue(12);
         }
         else if (nVal == 2L) {
            reply.array[n].ACPCT = (int)GetValue(16);
         }
         else if (nVal == 3L) {
            reply.array[n].ACPCT = (int)GetValue(32);
         }
         reply.DataCount++;
      }

      WriteData(ONWRITE_COMPANY_DATA_BUY_INVENTORY, ((reply.DataCount > 0) ? 1L : 0L), reply);

      return true;
   }

/**
 * Decodes a company's balance sheet and income statement from the reply stream into reply structs
 * and hands each to WriteData under its own code (49680 and 49681).
 */
    private static boolean staticFlag;

    /**
     * Reads one balance-sheet reply. Every GetValue call consumes the next field, so the call
     * order here is the wire layout: any reordered, added or dropped read shifts every later
     * field. Returns true only when at least one record is present.
     */
    private boolean decodeCompanyBalanceSheet() {
        long fDataType = 0L;
        FS_REPLY_COMPANY_BALANCE_SHEET pFSBS = new FS_REPLY_COMPANY_BALANCE_SHEET();
        // The header is the internal id, then the record count. The date is not sent and stays 0.
        pFSBS.wInternalId = (int) GetValue(15);

        pFSBS.wDate = 0;
        int byQty = (int) GetValue(4);
        KernelLog.e("StkBaseKernel", "decCompanyDataBalanceSheet 公司負債表 內碼 = " + pFSBS.wInternalId + " DataCode = " + pFSBS.dwDataCode + " 筆數 = " + byQty);
        // 1 marks a normal reply and 0 an empty one. The year and month header that follows is
        // read only when records exist.
        if (byQty > 0) fDataType = 1L;    // 正常
        else fDataType = 0L;              // 無資料

        if (fDataType == 1L) {
            // Integer division by 10000 drops the last four digits of the trade date. For 20240315
            // that gives 2024, and subtracting a 7-bit offset of 3 gives a base year of 2021.
            int wBaseYear = (int) (getTradeDate() / 10000 - GetValue(7));
            int byBaseMonth = (int) GetValue(4);
            KernelLog.d("StkBaseKernel", "資料日期 年 = " + wBaseYear + " 月 = " + byBaseMonth);
            // Stops at the array length even when the count is larger. The records past that point
            // are never read and stay in the stream.
            for (int i = 0,idx=0; i < byQty && idx < pFSBS.balanceSheet.length; i++,idx++) {
                // Each record carries its own 2-bit step of 0, 3, 6 or 9 months, added to the
                // previous record's date, so dates build up in order. For example, a base of month
                // 11 plus a step of 6 gives 17, which rolls to month 5 of the next year.
                byBaseMonth += GetValue(2) * 3;
                // Rolls over only once, so the month plus the step must stay at most 24. With a
                // base month up to 15 and a step up to 9, that limit always holds.
                if( byBaseMonth > 12 ) {
                    wBaseYear++;
                    byBaseMonth = byBaseMonth - 12;
                }
                pFSBS.balanceSheet[idx].wDataYear = (short) wBaseYear;
                pFSBS.balanceSheet[idx].byDataMonth = (byte) byBaseMonth;

                // Each value is sent as a 2-bit width selector followed by the value at that width
                // (10, 16, 24 or 32). There is no default branch, so an unlisted selector leaves
                // the field at its initial value without reading anything.
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSBS.balanceSheet[idx].dwShortBorrow = (int) GetValue(10);
                        break;
                    case 1:
                        pFSBS.balanceSheet[idx].dwShortBorrow = (int) GetValue(16);
                        break;
                    case 2:
                        pFSBS.balanceSheet[idx].dwShortBorrow = (int) GetValue(24);
                        break;
                    case 3:
                        pFSBS.balanceSheet[idx].dwShortBorrow = (int) GetValue(32);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSBS.balanceSheet[idx].dwPayAccAndNote = (int) GetValue(10);
                        break;
                    case 1:
                        pFSBS.balanceSheet[idx].dwPayAccAndNote = (int) GetValue(16);
                        break;
                    case 2:
                        pFSBS.balanceSheet[idx].dwPayAccAndNote = (int) GetValue(24);
                        break;
                    case 3:
                        pFSBS.balanceSheet[idx].dwPayAccAndNote = (int) GetValue(32);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSBS.balanceSheet[idx].dwFluidDebt = (int) GetValue(10);
                        break;
                    case 1:
                        pFSBS.balanceSheet[idx].dwFluidDebt = (int) GetValue(16);
                        break;
                    case 2:
                        pFSBS.balanceSheet[idx].dwFluidDebt = (int) GetValue(24);
                        break;
                    case 3:
                        pFSBS.balanceSheet[idx].dwFluidDebt = (int) GetValue(32);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSBS.balanceSheet[idx].dwLongBorrow = (int) GetValue(10);
                        break;
                    case 1:
                        pFSBS.balanceSheet[idx].dwLongBorrow = (int) GetValue(16);
                        break;
                    case 2:
                        pFSBS.balanceSheet[idx].dwLongBorrow = (int) GetValue(24);
                        break;
                    case 3:
                        pFSBS.balanceSheet[idx].dwLongBorrow = (int) GetValue(32);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSBS.balanceSheet[idx].dwBorrowAmount = (int) GetValue(10);
                        break;
                    case 1:
                        pFSBS.balanceSheet[idx].dwBorrowAmount = (int) GetValue(16);
                        break;
                    case 2:
                        pFSBS.balanceSheet[idx].dwBorrowAmount = (int) GetValue(24);
                        break;
                    case 3:
                        pFSBS.balanceSheet[idx].dwBorrowAmount = (int) GetValue(32);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSBS.balanceSheet[idx].dwSum = (int) GetValue(10);
                        break;
                    case 1:
                        pFSBS.balanceSheet[idx].dwSum = (int) GetValue(16);
                        break;
                    case 2:
                        pFSBS.balanceSheet[idx].dwSum = (int) GetValue(24);
                        break;
                    case 3:
                        pFSBS.balanceSheet[idx].dwSum = (int) GetValue(32);
                        break;
                }
                // Unlike the fields around it, this value is read as a signed field in the first
                // three widths (11, 17, 25), so it can be negative.
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSBS.balanceSheet[idx].lAccAndProfit = (int) GetValue(11, true);
                        break;
                    case 1:
                        pFSBS.balanceSheet[idx].lAccAndProfit = (int) GetValue(17, true);
                        break;
                    case 2:
                        pFSBS.balanceSheet[idx].lAccAndProfit = (int) GetValue(25, true);
                        break;
                    case 3:
                        pFSBS.balanceSheet[idx].lAccAndProfit = (int) GetValue(32);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSBS.balanceSheet[idx].lRightsAmount = (int) GetValue(10);
                        break;
                    case 1:
                        pFSBS.balanceSheet[idx].lRightsAmount = (int) GetValue(16);
                        break;
                    case 2:
                        pFSBS.balanceSheet[idx].lRightsAmount = (int) GetValue(24);
                        break;
                    case 3:
                        pFSBS.balanceSheet[idx].lRightsAmount = (int) GetValue(32);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSBS.balanceSheet[idx].dwBorrowAndRights = (int) GetValue(10);
                        break;
                    case 1:
                        pFSBS.balanceSheet[idx].dwBorrowAndRights = (int) GetValue(16);
                        break;
                    case 2:
                        pFSBS.balanceSheet[idx].dwBorrowAndRights = (int) GetValue(24);
                        break;
                    case 3:
                        pFSBS.balanceSheet[idx].dwBorrowAndRights = (int) GetValue(32);
                        break;
                }
                // The ratios need the record's last field as the denominator. That is why they are
                // computed only after all nine values are read.
                long dwBorrowAndRights = pFSBS.balanceSheet[idx].dwBorrowAndRights;
                pFSBS.balanceSheet[idx].dwShortBorrowPercent = (int) divideRounded(pFSBS.balanceSheet[idx].dwShortBorrow, dwBorrowAndRights);
                pFSBS.balanceSheet[idx].dwPayANPercent = (int) divideRounded(pFSBS.balanceSheet[idx].dwPayAccAndNote, dwBorrowAndRights);
                pFSBS.balanceSheet[idx].dwFluidDebtPercent = (int) divideRounded(pFSBS.balanceSheet[idx].dwFluidDebt, dwBorrowAndRights);
                pFSBS.balanceSheet[idx].dwLongBorrowPercent = (int) divideRounded(pFSBS.balanceSheet[idx].dwLongBorrow, dwBorrowAndRights);
                pFSBS.balanceSheet[idx].dwBorrowAmountPercent = (int) divideRounded(pFSBS.balanceSheet[idx].dwBorrowAmount, dwBorrowAndRights);
                pFSBS.balanceSheet[idx].dwSumPercent = (int) divideRounded(pFSBS.balanceSheet[idx].dwSum, dwBorrowAndRights);
                pFSBS.balanceSheet[idx].lAccAndProfitPercent = (int) divideRounded(pFSBS.balanceSheet[idx].lAccAndProfit, dwBorrowAndRights);
                pFSBS.balanceSheet[idx].lRightsAmountPercent = (int) divideRounded(pFSBS.balanceSheet[idx].lRightsAmount, dwBorrowAndRights);
                // Stored directly rather than divided, because this field is the denominator
                // itself. 100000 is the scale the other ratios are expressed against.
                pFSBS.balanceSheet[idx].dwBorrowAndRightsPercent = 100000;
            }
            // The struct is written even when the loop ended early on the array bound.
            WriteData(ONWRITE_COMPANY_DATA_BALANCE_SHEET, fDataType, pFSBS);
            return true;
        } else {
            // An empty reply is still written, carrying only the internal id and a data type of 0,
            // so the receiver can tell there is no data apart from no reply.
            WriteData(ONWRITE_COMPANY_DATA_BALANCE_SHEET, fDataType, pFSBS);
            return false;
        }
    }

    /**
     * Reads one income-statement reply in the same layout as the balance sheet: internal id,
     * count, base year and month, then one record per entry. Each record has a month step followed
     * by selector-prefixed signed values. The same rule applies: the read order is the wire order.
     */
    private boolean decodeCompanyIncomeStatement() {
        long fDataType = 0L;
        FS_REPLY_COMPANY_INCOME_STATEMENT pFSIC = new FS_REPLY_COMPANY_INCOME_STATEMENT();
        pFSIC.wInternalId = (int) GetValue(15);

        pFSIC.wDate = 0;
        int byQty = (int) GetValue(4);
        KernelLog.e("StkBaseKernel", "decCompanyDataIncomeStatement 公司損益表 內碼 = " + pFSIC.wInternalId + " DataCode = " + pFSIC.dwDataCode + " 筆數 = " + byQty);
        if (byQty > 0) fDataType = 1L;    // 正常
        else fDataType = 0L;              // 無資料

        if (fDataType == 1L) {
            // Same base-year derivation as the balance sheet: the last four digits of the trade
            // date are dropped, then the 7-bit offset is subtracted.
            int wBaseYear = (int) (getTradeDate() / 10000 - GetValue(7));
            int byBaseMonth = (int) GetValue(4);
            // Bounded by the array length as well as the count. Extra records stay unread in the
            // stream.
            for (int i = 0,idx=0; i <  byQty && idx < pFSIC.incomeStatement.length; i++,idx++) {
                byBaseMonth += GetValue(2) * 3;
                if( byBaseMonth > 12 ) {
                    wBaseYear++;
                    byBaseMonth = byBaseMonth - 12;
                }
                KernelLog.d("StkBaseKernel", "資料日期 年 = " + wBaseYear + " 月 = " + byBaseMonth);
                pFSIC.incomeStatement[idx].wDataYear = (short) wBaseYear;
                pFSIC.incomeStatement[idx].byDataMonth = (byte) byBaseMonth;
                // Every value in this record is read signed. The widths differ from field to
                // field, so a block copied from one field to another changes the wire format.
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lIncomeValue = GetValue(11, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lIncomeValue = GetValue(17, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lIncomeValue = GetValue(25, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lIncomeValue = GetValue(32, true);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lT3295 = GetValue(11, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lT3295 = GetValue(17, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lT3295 = GetValue(25, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lT3295 = GetValue(32, true);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lBusinessProfit = GetValue(11, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lBusinessProfit = GetValue(17, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lBusinessProfit = GetValue(25, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lBusinessProfit = GetValue(32, true);
                        break;
                }
                // This field uses 12/18/26 bits, one more than the revenue field's 11/17/25.
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lT3200 = GetValue(12, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lT3200 = GetValue(18, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lT3200 = GetValue(26, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lT3200 = GetValue(32, true);
                        break;
                }
                // This field uses 10/16/24 bits.
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lT3300 = GetValue(10, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lT3300 = GetValue(16, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lT3300 = GetValue(24, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lT3300 = GetValue(32, true);
                        break;
                }
                // From this field on the narrow widths are 9/15, but the third width differs: 21
                // bits here and for the next field, and 22 bits from the investment-profit field
                // onward.
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lT3410 = GetValue(9, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lT3410 = GetValue(15, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lT3410 = GetValue(21, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lT3410 = GetValue(32, true);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lT3510 = GetValue(9, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lT3510 = GetValue(15, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lT3510 = GetValue(21, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lT3510 = GetValue(32, true);
                        break;
                }
                // The third width changes to 22 bits here and stays at 22 for the remaining
                // fields.
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lInvestProfit = GetValue(9, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lInvestProfit = GetValue(15, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lInvestProfit = GetValue(22, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lInvestProfit = GetValue(32, true);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lS2 = GetValue(9, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lS2 = GetValue(15, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lS2 = GetValue(22, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lS2 = GetValue(32, true);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lActionProfit = GetValue(9, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lActionProfit = GetValue(15, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lActionProfit = GetValue(22, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lActionProfit = GetValue(32, true);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lT3900 = GetValue(9, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lT3900 = GetValue(15, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lT3900 = GetValue(22, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lT3900 = GetValue(32, true);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lT3910 = GetValue(9, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lT3910 = GetValue(15, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lT3910 = GetValue(22, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lT3910 = GetValue(32, true);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lT3950 = GetValue(9, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lT3950 = GetValue(15, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lT3950 = GetValue(22, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lT3950 = GetValue(32, true);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lEPS = GetValue(9, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lEPS = GetValue(15, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lEPS = GetValue(22, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lEPS = GetValue(32, true);
                        break;
                }

                // Revenue is the denominator for every ratio below, so its own ratio is fixed at
                // 100000 rather than computed.
                pFSIC.incomeStatement[idx].lIncomeValuePercent = 100000L;
                // The ratios are computed only after the whole record has been read, so no read is
                // skipped or reordered. The EPS field gets no ratio.
                long lIncomeValue = pFSIC.incomeStatement[idx].lIncomeValue;
                pFSIC.incomeStatement[idx].lRT3200 = divideRounded(pFSIC.incomeStatement[idx].lT3200, lIncomeValue);
                pFSIC.incomeStatement[idx].lRT3295 = divideRounded(pFSIC.incomeStatement[idx].lT3295, lIncomeValue);
                pFSIC.incomeStatement[idx].lBusinessProfitPercent = divideRounded(pFSIC.incomeStatement[idx].lBusinessProfit, lIncomeValue);
                pFSIC.incomeStatement[idx].lInvestProfitPercent = divideRounded(pFSIC.incomeStatement[idx].lInvestProfit, lIncomeValue);
                pFSIC.incomeStatement[idx].lRS2 = divideRounded(pFSIC.incomeStatement[idx].lS2, lIncomeValue);
                pFSIC.incomeStatement[idx].lActionProfitPercent = divideRounded(pFSIC.incomeStatement[idx].lActionProfit, lIncomeValue);
                pFSIC.incomeStatement[idx].lRT3950 = divideRounded(pFSIC.incomeStatement[idx].lT3950, lIncomeValue);
                pFSIC.incomeStatement[idx].lRT3300 = divideRounded(pFSIC.incomeStatement[idx].lT3300, lIncomeValue);
                pFSIC.incomeStatement[idx].lRT3410 = divideRounded(pFSIC.incomeStatement[idx].lT3410, lIncomeValue);
                pFSIC.incomeStatement[idx].lRT3510 = divideRounded(pFSIC.incomeStatement[idx].lT3510, lIncomeValue);
                pFSIC.incomeStatement[idx].lRT3900 = divideRounded(pFSIC.incomeStatement[idx].lT3900, lIncomeValue);
                pFSIC.incomeStatement[idx].lRT3910 = divideRounded(pFSIC.incomeStatement[idx].lT3910, lIncomeValue);
            }
            // Written under 49681 whether the loop read every record or stopped at the array
            // bound.
            WriteData(ONWRITE_COMPANY_DATA_INCOME_STATEMENT, fDataType, pFSIC);
            return true;
        } else {
            // As with the balance sheet, an empty reply is still written with a data type of 0.
            WriteData(ONWRITE_COMPANY_DATA_INCOME_STATEMENT, fDataType, pFSIC);
            return false;
        }
    }

/**
 * Decodes bit-packed company fundamental replies into reply records and hands each record to
 * WriteData under its own data code.
 */
	private static boolean sharedFlag;

	/**
	 * Decodes one company cash flow reply from the bit stream into FS_REPLY_COMPANY_CASH_FLOW.
	 * Each entry's date is derived from the trade date plus quarter steps. Each entry gets its raw
	 * amounts and each amount's rounded ratio to dwT7910. The record is written under code 49682.
	 * Returns true only when at least one entry was announced.
	 */
	private boolean decodeCompanyCashFlow() {
		long mBytesLen;

		FS_REPLY_COMPANY_CASH_FLOW companyCashFlowData = new FS_REPLY_COMPANY_CASH_FLOW();
		// The header is always a 15-bit internal id and then a 4-bit entry count, in that order.
		// So at most 15 entries can be announced.
		companyCashFlowData.wInternalId = ((int) GetValue(15));
		// wDate is not carried in this reply and is always 0.
		companyCashFlowData.wDate = 0;

		int tmpIssued = (int) GetValue(4);
		KernelLog.e("StkBaseKernel", "decCompanyDataCashFlow 公司現金流量表 內碼 = " + companyCashFlowData.wInternalId + " DataCode = " + companyCashFlowData.dwDataCode + " 筆數 = " + tmpIssued);
		// mBytesLen is only a flag, 1 when at least one entry follows and 0 otherwise. It is
		// passed to WriteData as the length.
		mBytesLen = tmpIssued > 0 ? 1L : 0L;
		if (mBytesLen == 1L) {
			// The integer division drops the last four digits of the trade date. Subtracting a
			// 7-bit offset (0 to 127) from that gives the year of the first entry. Later entries
			// only move this year forward.
			int tmpYear = getTradeDate() / 10000 - (int) GetValue(7);
			int tmpMonth = (int) GetValue(4);
			int i = 0;
			int iArray = 0;

			// The loop stops at whichever is smaller: the count read from the header or the length
			// of cashFlow. Entries past the array length are not read at all. The counters i and
			// iArray always advance together.
			while ((i < tmpIssued) && (iArray < companyCashFlowData.cashFlow.length)) {
				// each entry advances the month by a number of quarters
				tmpMonth = (int) (tmpMonth + GetValue(2) * 3L);
				// One subtraction is always enough. The start month is at most 15 and a step adds
				// at most 9, so the largest sum is 24, which becomes 12. After that the month
				// stays at or below 12, and 12 + 9 = 21 becomes 9. For example, month 11 with step
				// code 1 gives 14, which becomes month 2 of the next year.
				if (tmpMonth > 12) {
					tmpYear++;
					tmpMonth -= 12;
				}
				KernelLog.d("StkBaseKernel", "資料日期 年 = " + tmpYear + " 月 = " + tmpMonth);
				companyCashFlowData.cashFlow[iArray].wDataYear = ((short) tmpYear);
				companyCashFlowData.cashFlow[iArray].byDataMonth = ((byte) tmpMonth);

				// Every field is preceded by its own 2-bit width code, so fields must be read in
				// exactly this order. Reordering, removing or changing any width here or below
				// shifts all later bits, and every following value and entry will decode wrong.
				// The four widths differ from field to field, so each table must match its field.
				long iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lAfterTaxProfit = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lAfterTaxProfit = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lAfterTaxProfit = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lAfterTaxProfit = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lDepreciation = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lDepreciation = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lDepreciation = GetValue(26, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lDepreciation = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lS2 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lS2 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lS2 = GetValue(26, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lS2 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7216 = GetValue(8, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7216 = GetValue(14, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7216 = GetValue(22, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7216 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7220 = GetValue(8, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7220 = GetValue(14, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7220 = GetValue(22, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7220 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7230 = GetValue(8, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7230 = GetValue(14, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7230 = GetValue(22, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7230 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7273 = GetValue(9, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7273 = GetValue(15, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7273 = GetValue(23, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7273 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7283 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7283 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7283 = GetValue(26, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7283 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7277 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7277 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7277 = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7277 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lBusinessCashFlow = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lBusinessCashFlow = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lBusinessCashFlow = GetValue(26, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lBusinessCashFlow = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7316 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7316 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7316 = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7316 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7335 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7335 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7335 = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7335 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7336 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7336 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7336 = GetValue(26, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7336 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7323 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7323 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7323 = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7323 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7324 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7324 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7324 = GetValue(26, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7324 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lInvestCashFlow = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lInvestCashFlow = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lInvestCashFlow = GetValue(26, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lInvestCashFlow = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7445 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7445 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7445 = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7445 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7611 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7611 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7611 = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7611 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7612 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7612 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7612 = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7612 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lS4 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lS4 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lS4 = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lS4 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lWealthCashFlow = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lWealthCashFlow = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lWealthCashFlow = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lWealthCashFlow = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lCurPeriodCashFlow = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lCurPeriodCashFlow = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lCurPeriodCashFlow = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lCurPeriodCashFlow = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].dwT7910 = ((int) GetValue(10, true));
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].dwT7910 = ((int) GetValue(17, true));
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].dwT7910 = ((int) GetValue(26, true));
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].dwT7910 = ((int) GetValue(32, true));
				}

				iNextBits = GetValue(2);
				// dwCash, like dwT7910, is read as a signed value of up to 32 bits and cast to
				// int. A 32-bit read fits exactly.
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].dwCash = ((int) GetValue(10, true));
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].dwCash = ((int) GetValue(17, true));
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].dwCash = ((int) GetValue(26, true));
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].dwCash = ((int) GetValue(32, true));
				}

				// This field is always set to 100000 and is not read from the stream.
				companyCashFlowData.cashFlow[iArray].dwRT7910 = 100000;

				// dwT7910 must be decoded before this point, because it is the divisor for every
				// ratio below. It is widened to long so each division runs in long arithmetic.
				long t7910 = companyCashFlowData.cashFlow[iArray].dwT7910;
				companyCashFlowData.cashFlow[iArray].lAfterTaxProfitPercent = divideRounded(companyCashFlowData.cashFlow[iArray].lAfterTaxProfit, t7910);
				companyCashFlowData.cashFlow[iArray].lDepreciationPercent = divideRounded(companyCashFlowData.cashFlow[iArray].lDepreciation, t7910);
				companyCashFlowData.cashFlow[iArray].lRT7273 = divideRounded(companyCashFlowData.cashFlow[iArray].lT7273, t7910);
				companyCashFlowData.cashFlow[iArray].lRT7283 = divideRounded(companyCashFlowData.cashFlow[iArray].lT7283, t7910);
				companyCashFlowData.cashFlow[iArray].lRT7277 = divideRounded(companyCashFlowData.cashFlow[iArray].lT7277, t7910);
				companyCashFlowData.cashFlow[iArray].lBusinessCashFlowPercent = divideRounded(companyCashFlowData.cashFlow[iArray].lBusinessCashFlow, t7910);
				companyCashFlowData.cashFlow[iArray].lInvestCashFlowPercent = divideRounded(companyCashFlowData.cashFlow[iArray].lInvestCashFlow, t7910);
				companyCashFlowData.cashFlow[iArray].lWealthCashFlowPercent = divideRounded(companyCashFlowData.cashFlow[iArray].lWealthCashFlow, t7910);
				companyCashFlowData.cashFlow[iArray].lCurPeriodCashFlowPercent = divideRounded(companyCashFlowData.cashFlow[iArray].lCurPeriodCashFlow, t7910);
				// From here on the rounded quotient is cast to int, so only its low 32 bits are
				// kept. The ratios above stay long.
				companyCashFlowData.cashFlow[iArray].dwCashPercent = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].dwCash, t7910));
				companyCashFlowData.cashFlow[iArray].lRS2 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lS2, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7216 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7216, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7220 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7220, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7230 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7230, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7316 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7316, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7335 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7335, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7336 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7336, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7323 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7323, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7324 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7324, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7445 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7445, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7611 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7611, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7612 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7612, t7910));
				companyCashFlowData.cashFlow[iArray].lRS4 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lS4, t7910));

				i++;

				iArray++;
			}

			// Written once, after all entries are filled in. The record is passed with length flag
			// 1.
			WriteData(ONWRITE_COMPANY_DATA_CASH_FLOW, mBytesLen, companyCashFlowData);
			return true;
		}
		// With no entries the empty record is still written, with length 0, so the receiver still
		// gets a reply for this id. The false return only reports that nothing was decoded.
		WriteData(ONWRITE_COMPANY_DATA_CASH_FLOW, mBytesLen, companyCashFlowData);
		return false;
	}

	/**
	 * Decodes one company finance ratio reply into FS_REPLY_COMPANY_FINANCE_RATE. The header and
	 * dates work as in the cash flow decoder. The record is written under code 49683 and has no
	 * derived ratios. Returns true only when at least one entry was announced.
	 */
	private boolean decodeCompanyFinanceRate() {
		long mBytesLen;

		FS_REPLY_COMPANY_FINANCE_RATE companyFinanceRateData = new FS_REPLY_COMPANY_FINANCE_RATE();
		companyFinanceRateData.wInternalId = ((int) GetValue(15));
		companyFinanceRateData.wDate = 0;

		int tmpIssued = (int) GetValue(4);
		KernelLog.e("StkBaseKernel", "decCompanyDataFinanceRate 公司財務比率 內碼 = " + companyFinanceRateData.wInternalId + " DataCode = " + companyFinanceRateData.dwDataCode + " 筆數 = " + tmpIssued);
		mBytesLen = tmpIssued > 0 ? 1L : 0L;
		if (mBytesLen == 1L) {
			// Year and month start values are read here in the same order as in the cash flow
			// decoder. They must precede the first entry.
			int tmpYear = getTradeDate() / 10000 - (int) GetValue(7);
			int tmpMonth = (int) GetValue(4);
			int i = 0;
			int iArray = 0;

			// Bounded by both the announced count and the length of financeRate, as in the cash
			// flow loop.
			while ((i < tmpIssued) && (iArray < companyFinanceRateData.financeRate.length)) {
				// each entry advances the month by a number of quarters
				tmpMonth = (int) (tmpMonth + GetValue(2) * 3L);
				if (tmpMonth > 12) {
					tmpYear++;
					tmpMonth -= 12;
				}
				KernelLog.d("StkBaseKernel", "資料日期 年 = " + tmpYear + " 月 = " + tmpMonth);
				companyFinanceRateData.financeRate[iArray].wDataYear = ((short) tmpYear);
				companyFinanceRateData.financeRate[iArray].byDataMonth = ((byte) tmpMonth);

				// Same per-field layout as the cash flow record: a 2-bit code picks one of four
				// widths for the next value. Read order and widths must match the stream exactly.
				long iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR105 = GetValue(15, true);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR105 = GetValue(21, true);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR105 = GetValue(28, true);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR105 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR106 = GetValue(15, true);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR106 = GetValue(21, true);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR106 = GetValue(28, true);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR106 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR108 = GetValue(15, true);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR108 = GetValue(21, true);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR108 = GetValue(28, true);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR108 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR401 = GetValue(15, true);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR401 = GetValue(21, true);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR401 = GetValue(28, true);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR401 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR112 = GetValue(15, true);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR112 = GetValue(21, true);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR112 = GetValue(28, true);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR112 = GetValue(32, true);
				}

				// lR501, lR502 and lR505 are read without the signed flag, unlike the fields
				// before and after them. Their values are kept as read rather than taken as
				// signed.
				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR501 = GetValue(15);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR501 = GetValue(21);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR501 = GetValue(28);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR501 = GetValue(32);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR502 = GetValue(15);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR502 = GetValue(21);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR502 = GetValue(28);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR502 = GetValue(32);
				}

				// lR505 uses narrower widths (12/16/22/32) than the 15/21/28/32 used by most
				// fields in this record. lR607 below narrows further to 8/12/16/32.
				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR505 = GetValue(12);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR505 = GetValue(16);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR505 = GetValue(22);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR505 = GetValue(32);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR607 = GetValue(8, true);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR607 = GetValue(12, true);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR607 = GetValue(16, true);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR607 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR512 = GetValue(15, true);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR512 = GetValue(21, true);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR512 = GetValue(28, true);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR512 = GetValue(32, true);
				}

				i++;

				iArray++;
			}

			// Written after all entries are decoded, with length flag 1.
			WriteData(ONWRITE_COMPANY_DATA_FINANCE_RATE, mBytesLen, companyFinanceRateData);
			return true;
		}
		// With no entries an empty record is still written with length 0.
		WriteData(ONWRITE_COMPANY_DATA_FINANCE_RATE, mBytesLen, companyFinanceRateData);
		return false;
	}

// Decoders for the long-term investment, China investment, reinvestment and the
// three five-forces analysis replies.

    private boolean decodeLongTermInvest() {
        FS_REPLY_LONG_TERM_INVEST result = new FS_REPLY_LONG_TERM_INVEST();
        // Field order is the wire order. Every GetValue call consumes bits, so moving, adding or
        // dropping a read shifts every field after it.
        result.StockID = (int) GetValue(15);
        // The 1-bit flag chooses the width of the record count. A 0 means 6 bits (up to 63) and a
        // 1 means 9 bits (up to 511).
        long flag = GetValue(1);
        int count = 0;
        if (flag == 0) {
            count = (int) GetValue(6);
        } else {
            count = (int) GetValue(9);
        }
        // Date is built as yyyymm: the trade date's year minus a 7-bit offset, times 100, plus a
        // 4-bit month. getTradeDate() / 10000 keeps only the year digits. With that year Y, offset
        // 1 and month 6, Date is (Y - 1) * 100 + 6.
        result.Date = (int) (getTradeDate() / 10000 - GetValue(7)) * 100 + (int) GetValue(4);

        KernelLog.d("StkBaseKernel", "decLongTermInvest 內碼 = " + result.StockID
                + " 筆數 = " + count + " 資料日期 = " + result.Date);
        // Records beyond result.array.length are not read, so any bits for them stay in the
        // stream. The logged count is the number sent; DataCount is the number stored.
        for (int i = 0; i < count && i < result.array.length; i++) {
            long len = GetValue(6);
            // A zero length reads no string bits and leaves InvestName untouched.
            if (len > 0) {
                readUtf16String(result.array[i].InvestName, len + 1);
            }
            // Each numeric field is preceded by a 2-bit selector that picks its width. Larger
            // selectors give wider fields, and 3 always means a full 32 bits. The four branches
            // cover every value a 2-bit read can take. Each width must match the sender's, or all
            // later fields are misread.
            long flag2 = GetValue(2);
            if (flag2 == 0) {
                result.array[i].NNO8 = (int) GetValue(18, true);
            } else if (flag2 == 1) {
                result.array[i].NNO8 = (int) GetValue(24, true);
            } else if (flag2 == 2) {
                result.array[i].NNO8 = (int) GetValue(28, true);
            } else if (flag2 == 3) {
                result.array[i].NNO8 = (int) GetValue(32, true);
            }
            long flag3 = GetValue(2);
            if (flag3 == 0) {
                result.array[i].NNO9 = (int) GetValue(15, true);
            } else if (flag3 == 1) {
                result.array[i].NNO9 = (int) GetValue(22, true);
            } else if (flag3 == 2) {
                result.array[i].NNO9 = (int) GetValue(27, true);
            } else if (flag3 == 3) {
                result.array[i].NNO9 = (int) GetValue(32, true);
            }
            long flag4 = (int) GetValue(2);
            if (flag4 == 0) {
                result.array[i].NNO5 = (int) GetValue(17);
            } else if (flag4 == 1) {
                result.array[i].NNO5 = (int) GetValue(23);
            } else if (flag4 == 2) {
                result.array[i].NNO5 = (int) GetValue(28);
            } else if (flag4 == 3) {
                result.array[i].NNO5 = (int) GetValue(32);
            }
            long len2 = GetValue(4);
            if (len2 > 0) {
                readUtf16String(result.array[i].ACC, len2 + 1);
            }
            long flag6 = (int) GetValue(2);
            if (flag6 == 0) {
                result.array[i].NO6 = (int) GetValue(14);
            } else if (flag6 == 1) {
                result.array[i].NO6 = (int) GetValue(20);
            } else if (flag6 == 2) {
                result.array[i].NO6 = (int) GetValue(26);
            } else if (flag6 == 3) {
                result.array[i].NO6 = (int) GetValue(32);
            }
            long flag7 = (int) GetValue(2);
            if (flag7 == 0) {
                result.array[i].NO7 = (int) GetValue(10);
            } else if (flag7 == 1) {
                result.array[i].NO7 = (int) GetValue(12);
            } else if (flag7 == 2) {
                result.array[i].NO7 = (int) GetValue(14);
            } else if (flag7 == 3) {
                result.array[i].NO7 = (int) GetValue(32);
            }
            // DataCount ends as the smaller of count and the array length.
            result.DataCount++;
        }

        // The status is 1 only when at least one record was stored. The result object is passed
        // even when it is empty, and the method returns true in every case.
        WriteData(ONWRITE_LONG_TERM_INVEST, (result.DataCount > 0) ? 1L : 0L, result);
        return true;
    }

    private boolean decodeChinaInvest() {
        FS_REPLY_CHINA_INVEST result = new FS_REPLY_CHINA_INVEST();
        result.StockID = (int) GetValue(15);
        // The header matches the long-term reply except that the wide count is 8 bits (up to 255).
        long flag = GetValue(1);
        int count = 0;
        if (flag == 0) {
            count = (int) GetValue(6);
        } else {
            count = (int) GetValue(8);
        }
        result.Date = (int) (getTradeDate() / 10000 - GetValue(7)) * 100 + (int) GetValue(4);

        KernelLog.d("StkBaseKernel", "decChinaInvest 內碼 = " + result.StockID
                + " 筆數 = " + count + " 資料日期 = " + result.Date);
        for (int i = 0; i < count && i < result.array.length; i++) {

            // The name length here is 5 bits, one fewer than in the other two investment replies.
            long len = GetValue(5);
            if (len > 0) {
                readUtf16String(result.array[i].InvestName, len + 1);
            }
            long flag2 = GetValue(2);
            if (flag2 == 0) {
                result.array[i].NtendInv = (int) GetValue(18, true);
            } else if (flag2 == 1) {
                result.array[i].NtendInv = (int) GetValue(24, true);
            } else if (flag2 == 2) {
                result.array[i].NtendInv = (int) GetValue(28, true);
            } else if (flag2 == 3) {
                result.array[i].NtendInv = (int) GetValue(32, true);
            }
            long flag3 = GetValue(2);
            if (flag3 == 0) {
                result.array[i].InvPct = (int) GetValue(10);
            } else if (flag3 == 1) {
                result.array[i].InvPct = (int) GetValue(12);
            } else if (flag3 == 2) {
                result.array[i].InvPct = (int) GetValue(14);
            } else if (flag3 == 3) {
                result.array[i].InvPct = (int) GetValue(32);
            }
            long flag4 = (int) GetValue(2);
            if (flag4 == 0) {
                result.array[i].EPS = (int) GetValue(7, true);
            } else if (flag4 == 1) {
                result.array[i].EPS = (int) GetValue(11, true);
            } else if (flag4 == 2) {
                result.array[i].EPS = (int) GetValue(15, true);
            } else if (flag4 == 3) {
                result.array[i].EPS = (int) GetValue(32, true);
            }

            result.DataCount++;

        }

        WriteData(ONWRITE_CHINA_INVEST, (result.DataCount > 0) ? 1L : 0L, result);
        return true;
    }

    private boolean decodeReinvest() {
        FS_REPLY_REINVEST result = new FS_REPLY_REINVEST();
        result.StockID = (int) GetValue(15);
        // The count is either 5 bits (up to 31) or 7 bits (up to 127).
        long flag = GetValue(1);
        int count = 0;
        if (flag == 0) {
            count = (int) GetValue(5);
        } else {
            count = (int) GetValue(7);
        }
        result.Date = (int) (getTradeDate() / 10000 - GetValue(7)) * 100 + (int) GetValue(4);

        KernelLog.d("StkBaseKernel", "decReInvest 內碼 = " + result.StockID
                + " 筆數 = " + count + " 資料日期 = " + result.Date);
        for (int i = 0; i < count && i < result.array.length; i++) {

            long len = GetValue(6);
            if (len > 0) {
                readUtf16String(result.array[i].InvestName, len + 1);
            }
            long flag2 = GetValue(2);
            if (flag2 == 0) {
                result.array[i].NetAsst = (int) GetValue(11, true);
            } else if (flag2 == 1) {
                result.array[i].NetAsst = (int) GetValue(18, true);
            } else if (flag2 == 2) {
                result.array[i].NetAsst = (int) GetValue(25, true);
            } else if (flag2 == 3) {
                result.array[i].NetAsst = (int) GetValue(32, true);
            }
            long flag3 = GetValue(2);
            if (flag3 == 0) {
                result.array[i].Incoma = (int) GetValue(8, true);
            } else if (flag3 == 1) {
                result.array[i].Incoma = (int) GetValue(15, true);
            } else if (flag3 == 2) {
                result.array[i].Incoma = (int) GetValue(22, true);
            } else if (flag3 == 3) {
                result.array[i].Incoma = (int) GetValue(32, true);
            }
            long flag4 = (int) GetValue(2);
            if (flag4 == 0) {
                result.array[i].Share = (int) GetValue(14);
            } else if (flag4 == 1) {
                result.array[i].Share = (int) GetValue(20);
            } else if (flag4 == 2) {
                result.array[i].Share = (int) GetValue(26);
            } else if (flag4 == 3) {
                result.array[i].Share = (int) GetValue(32);
            }
            // The InvestPct widths here (4, 6 and 7 bits) are narrower than in the China
            // investment reply (10, 12 and 14 bits), so the two decoders can't share this step.
            long flag5 = (int) GetValue(2);
            if (flag5 == 0) {
                result.array[i].InvPct = (int) GetValue(4);
            } else if (flag5 == 1) {
                result.array[i].InvPct = (int) GetValue(6);
            } else if (flag5 == 2) {
                result.array[i].InvPct = (int) GetValue(7);
            } else if (flag5 == 3) {
                result.array[i].InvPct = (int) GetValue(32);
            }

            result.DataCount++;

        }

        WriteData(ONWRITE_REINVEST, (result.DataCount > 0) ? 1L : 0L, result);
        return true;
    }

    private boolean decodeFiveForcesAnalysisI() {
        FS_REPLY_FIVE_FORCES_ANALYSIS_I result = new FS_REPLY_FIVE_FORCES_ANALYSIS_I();
        // In the five-forces replies, Unit is the first bit read, before StockID. The investment
        // replies start with StockID instead.
        result.Unit = (short) GetValue(1);
        result.StockID = (int) GetValue(15);
        // Count is 4 bits, so at most 15 records are sent.
        int Count = (int) GetValue(4);
        if (Count > 0) {
            // The base year and start month are read only when Count is positive. For an empty
            // reply, no date bits follow Count.
            int year = (int) (getTradeDate() / 10000 - GetValue(7));
            int month = (int) GetValue(4);
            for (int i = 0; i < Count && i < result.array.length; i++) {
                // each record advances by a number of quarters
                month += (int) GetValue(2) * 3;
                // The step is added before each record is stored, so record 0 is already one step
                // past the 4-bit start month. One subtraction is enough because the start is at
                // most 15 and a step adds at most 9, so month never exceeds 24. For example, start
                // 9 with step 2 gives 15, stored as month 3 of the next year. Step 1 gives 12 and
                // stays in the same year.
                if (month > 12) {
                    year++;
                    month -= 12;
                }

                // After the wrap check, month lies between 0 and 12, so the byte cast keeps it
                // intact. Year goes through a short.
                result.array[i].DataYear = (short) year;
                result.array[i].DataMonth = (byte) month;

                long flag1 = GetValue(2);
                if (flag1 == 0) {
                    result.array[i].TR105 = (int) GetValue(15, true);
                } else if (flag1 == 1) {
                    result.array[i].TR105 = (int) GetValue(21, true);
                } else if (flag1 == 2) {
                    result.array[i].TR105 = (int) GetValue(28, true);
                } else if (flag1 == 3) {
                    result.array[i].TR105 = (int) GetValue(32, true);
                }
                // A decoded zero is stored as Integer.MIN_VALUE, so TR105 never holds 0 after this
                // step. This mapping applies only to TR105, TR106, TR107, TR108 and TR103; the
                // other fields in this record keep a zero as sent.
                if (result.array[i].TR105 == 0) {
                    result.array[i].TR105 = Integer.MIN_VALUE;
                }
                long flag2 = GetValue(2);
                if (flag2 == 0) {
                    result.array[i].TR106 = (int) GetValue(15, true);
                } else if (flag2 == 1) {
                    result.array[i].TR106 = (int) GetValue(21, true);
                } else if (flag2 == 2) {
                    result.array[i].TR106 = (int) GetValue(28, true);
                } else if (flag2 == 3) {
                    result.array[i].TR106 = (int) GetValue(32, true);
                }
                if (result.array[i].TR106 == 0) {
                    result.array[i].TR106 = Integer.MIN_VALUE;
                }
                long flag3 = GetValue(2);
                if (flag3 == 0) {
                    result.array[i].TR107 = (int) GetValue(15, true);
                } else if (flag3 == 1) {
                    result.array[i].TR107 = (int) GetValue(21, true);
                } else if (flag3 == 2) {
                    result.array[i].TR107 = (int) GetValue(28, true);
                } else if (flag3 == 3) {
                    result.array[i].TR107 = (int) GetValue(32, true);
                }
                if (result.array[i].TR107 == 0) {
                    result.array[i].TR107 = Integer.MIN_VALUE;
                }
                long flag4 = GetValue(2);
                if (flag4 == 0) {
                    result.array[i].TR108 = (int) GetValue(15, true);
                } else if (flag4 == 1) {
                    result.array[i].TR108 = (int) GetValue(21, true);
                } else if (flag4 == 2) {
                    result.array[i].TR108 = (int) GetValue(28, true);
                } else if (flag4 == 3) {
                    result.array[i].TR108 = (int) GetValue(32, true);
                }
                if (result.array[i].TR108 == 0) {
                    result.array[i].TR108 = Integer.MIN_VALUE;
                }
                long flag5 = GetValue(2);
                if (flag5 == 0) {
                    result.array[i].TR302 = (int) GetValue(15, true);
                } else if (flag5 == 1) {
                    result.array[i].TR302 = (int) GetValue(21, true);
                } else if (flag5 == 2) {
                    result.array[i].TR302 = (int) GetValue(28, true);
                } else if (flag5 == 3) {
                    result.array[i].TR302 = (int) GetValue(32, true);
                }
                long flag6 = GetValue(2);
                if (flag6 == 0) {
                    result.array[i].TR304 = (int) GetValue(15, true);
                } else if (flag6 == 1) {
                    result.array[i].TR304 = (int) GetValue(21, true);
                } else if (flag6 == 2) {
                    result.array[i].TR304 = (int) GetValue(28, true);
                } else if (flag6 == 3) {
                    result.array[i].TR304 = (int) GetValue(32, true);
                }
                // From here on, the narrowest width drops to 8 bits. TR103 below uses its own
                // 11/20/26 steps.
                long flag7 = GetValue(2);
                if (flag7 == 0) {
                    result.array[i].TR305 = (int) GetValue(8, true);
                } else if (flag7 == 1) {
                    result.array[i].TR305 = (int) GetValue(15, true);
                } else if (flag7 == 2) {
                    result.array[i].TR305 = (int) GetValue(24, true);
                } else if (flag7 == 3) {
                    result.array[i].TR305 = (int) GetValue(32, true);
                }
                long flag8 = GetValue(2);
                if (flag8 == 0) {
                    result.array[i].TR306 = (int) GetValue(8, true);
                } else if (flag8 == 1) {
                    result.array[i].TR306 = (int) GetValue(15, true);
                } else if (flag8 == 2) {
                    result.array[i].TR306 = (int) GetValue(24, true);
                } else if (flag8 == 3) {
                    result.array[i].TR306 = (int) GetValue(32, true);
                }
                long flag9 = GetValue(2);
                if (flag9 == 0) {
                    result.array[i].TR301 = (int) GetValue(8, true);
                } else if (flag9 == 1) {
                    result.array[i].TR301 = (int) GetValue(15, true);
                } else if (flag9 == 2) {
                    result.array[i].TR301 = (int) GetValue(24, true);
                } else if (flag9 == 3) {
                    result.array[i].TR301 = (int) GetValue(32, true);
                }
                long flag10 = GetValue(2);
                if (flag10 == 0) {
                    result.array[i].TR101 = (int) GetValue(8, true);
                } else if (flag10 == 1) {
                    result.array[i].TR101 = (int) GetValue(15, true);
                } else if (flag10 == 2) {
                    result.array[i].TR101 = (int) GetValue(24, true);
                } else if (flag10 == 3) {
                    result.array[i].TR101 = (int) GetValue(32, true);
                }
                long flag11 = GetValue(2);
                if (flag11 == 0) {
                    result.array[i].TR103 = (int) GetValue(11, true);
                } else if (flag11 == 1) {
                    result.array[i].TR103 = (int) GetValue(20, true);
                } else if (flag11 == 2) {
                    result.array[i].TR103 = (int) GetValue(26, true);
                } else if (flag11 == 3) {
                    result.array[i].TR103 = (int) GetValue(32, true);
                }
                // TR103 is the last field of a record, so its zero check must stay after its read
                // and before DataCount is incremented.
                if (result.array[i].TR103 == 0) {
                    result.array[i].TR103 = Integer.MIN_VALUE;
                }
                result.DataCount++;
            }

        }

        WriteData(ONWRITE_FIVE_FORCES_ANALYSIS_I, (result.DataCount > 0) ? 1L : 0L, result);
        return true;
    }

    /**
     * Same header and quarter stepping as decodeFiveForcesAnalysisI, but no field here maps zero
     * to Integer.MIN_VALUE.
     */
    private boolean decodeFiveForcesAnalysisII() {
        FS_REPLY_FIVE_FORCES_ANALYSIS_II result = new FS_REPLY_FIVE_FORCES_ANALYSIS_II();
        result.Unit = (short) GetValue(1);
        result.StockID = (int) GetValue(15);
        int Count = (int) GetValue(4);
        if (Count > 0) {
            int year = (int) (getTradeDate() / 10000 - GetValue(7));
            int month = (int) GetValue(4);
            for (int i = 0; i < Count && i < result.array.length; i++) {
                month += (int) GetValue(2) * 3;
                if (month > 12) {
                    year++;
                    month -= 12;
                }
                result.array[i].DataYear = (short) year;
                result.array[i].DataMonth = (byte) month;

                long flag1 = GetValue(2);
                if (flag1 == 0) {
                    result.array[i].TR401 = (int) GetValue(15, true);
                } else if (flag1 == 1) {
                    result.array[i].TR401 = (int) GetValue(21, true);
                } else if (flag1 == 2) {
                    result.array[i].TR401 = (int) GetValue(28, true);
                } else if (flag1 == 3) {
                    result.array[i].TR401 = (int) GetValue(32, true);
                }
                long flag2 = GetValue(2);
                if (flag2 == 0) {
                    // TR403 and TR402 share the 18 and 24 bit widths but differ at selector 2 (30
                    // and 28 bits).
                    result.array[i].TR403 = (int) GetValue(18, true);
                } else if (flag2 == 1) {
                    result.array[i].TR403 = (int) GetValue(24, true);
                } else if (flag2 == 2) {
                    result.array[i].TR403 = (int) GetValue(30, true);
                } else if (flag2 == 3) {
                    result.array[i].TR403 = (int) GetValue(32, true);
                }
                long flag3 = GetValue(2);
                if (flag3 == 0) {
                    result.array[i].TR402 = (int) GetValue(18, true);
                } else if (flag3 == 1) {
                    result.array[i].TR402 = (int) GetValue(24, true);
                } else if (flag3 == 2) {
                    result.array[i].TR402 = (int) GetValue(28, true);
                } else if (flag3 == 3) {
                    result.array[i].TR402 = (int) GetValue(32, true);
                }
                long flag4 = GetValue(2);
                if (flag4 == 0) {
                    result.array[i].TR404 = (int) GetValue(15, true);
                } else if (flag4 == 1) {
                    result.array[i].TR404 = (int) GetValue(21, true);
                } else if (flag4 == 2) {
                    result.array[i].TR404 = (int) GetValue(28, true);
                } else if (flag4 == 3) {
                    result.array[i].TR404 = (int) GetValue(32, true);
                }
                long flag5 = GetValue(2);
                if (flag5 == 0) {
                    result.array[i].TR405 = (int) GetValue(15, true);
                } else if (flag5 == 1) {
                    result.array[i].TR405 = (int) GetValue(21, true);
                } else if (flag5 == 2) {
                    result.array[i].TR405 = (int) GetValue(28, true);
                } else if (flag5 == 3) {
                    result.array[i].TR405 = (int) GetValue(32, true);
                }
                long flag6 = GetValue(2);
                if (flag6 == 0) {
                    result.array[i].TR409 = (int) GetValue(15, true);
                } else if (flag6 == 1) {
                    result.array[i].TR409 = (int) GetValue(21, true);
                } else if (flag6 == 2) {
                    result.array[i].TR409 = (int) GetValue(28, true);
                } else if (flag6 == 3) {
                    result.array[i].TR409 = (int) GetValue(32, true);
                }
                long flag7 = GetValue(2);
                if (flag7 == 0) {
                    result.array[i].TR408 = (int) GetValue(14, true);
                } else if (flag7 == 1) {
                    result.array[i].TR408 = (int) GetValue(20, true);
                } else if (flag7 == 2) {
                    result.array[i].TR408 = (int) GetValue(26, true);
                } else if (flag7 == 3) {
                    result.array[i].TR408 = (int) GetValue(32, true);
                }
                long flag8 = GetValue(2);
                if (flag8 == 0) {
                    result.array[i].ExpenseRate = (int) GetValue(11, true);
                } else if (flag8 == 1) {
                    result.array[i].ExpenseRate = (int) GetValue(18, true);
                } else if (flag8 == 2) {
                    result.array[i].ExpenseRate = (int) GetValue(25, true);
                } else if (flag8 == 3) {
                    result.array[i].ExpenseRate = (int) GetValue(32, true);
                }
                long flag9 = GetValue(2);
                if (flag9 == 0) {
                    result.array[i].AssetRate = (int) GetValue(11, true);
                } else if (flag9 == 1) {
                    result.array[i].AssetRate = (int) GetValue(18, true);
                } else if (flag9 == 2) {
                    result.array[i].AssetRate = (int) GetValue(25, true);
                } else if (flag9 == 3) {
                    result.array[i].AssetRate = (int) GetValue(32, true);
                }

                result.DataCount++;
            }
        }

        WriteData(ONWRITE_FIVE_FORCES_ANALYSIS_II, (result.DataCount > 0) ? 1L : 0L, result);
        return true;
    }

    /**
     * Same header and quarter stepping as the other five-forces decoders. No zero mapping is
     * applied.
     */
    private boolean decodeFiveForcesAnalysisIII() {
        FS_REPLY_FIVE_FORCES_ANALYSIS_III result = new FS_REPLY_FIVE_FORCES_ANALYSIS_III();
        result.Unit = (short) GetValue(1);
        result.StockID = (int) GetValue(15);
        int Count = (int) GetValue(4);
        if (Count > 0) {
            int year = (int) (getTradeDate() / 10000 - GetValue(7));
            int month = (int) GetValue(4);
            for (int i = 0; i < Count && i < result.array.length; i++) {
                month += (int) GetValue(2) * 3;
                if (month > 12) {
                    year++;
                    month -= 12;
                }
                result.array[i].DataYear = (short) year;
                result.array[i].DataMonth = (byte) month;

                long flag1 = GetValue(2);
                if (flag1 == 0) {
                    // TR501, TR502 and TR505 take the GetValue result without an int cast and
                    // without the second true argument, unlike TR205 below.
                    result.array[i].TR501 = GetValue(15);
                } else if (flag1 == 1) {
                    result.array[i].TR501 = GetValue(21);
                } else if (flag1 == 2) {
                    result.array[i].TR501 = GetValue(27);
                } else if (flag1 == 3) {
                    result.array[i].TR501 = GetValue(32);
                }
                long flag2 = GetValue(2);
                if (flag2 == 0) {
                    result.array[i].TR502 = GetValue(15);
                } else if (flag2 == 1) {
                    result.array[i].TR502 = GetValue(21);
                } else if (flag2 == 2) {
                    result.array[i].TR502 = GetValue(27);
                } else if (flag2 == 3) {
                    result.array[i].TR502 = GetValue(32);
                }
                long flag3 = GetValue(2);
                if (flag3 == 0) {
                    result.array[i].TR505 = GetValue(12);
                } else if (flag3 == 1) {
                    result.array[i].TR505 = GetValue(16);
                } else if (flag3 == 2) {
                    result.array[i].TR505 = GetValue(22);
                } else if (flag3 == 3) {
                    result.array[i].TR505 = GetValue(32);
                }

                long flag4 = GetValue(2);
                if (flag4 == 0) {
                    result.array[i].TR205 = (int) GetValue(15, true);
                } else if (flag4 == 1) {
                    result.array[i].TR205 = (int) GetValue(21, true);
                } else if (flag4 == 2) {
                    result.array[i].TR205 = (int) GetValue(28, true);
                } else if (flag4 == 3) {
                    result.array[i].TR205 = (int) GetValue(32, true);
                }
                // Each stored record adds one to DataCount, so it ends as the smaller of Count and
                // the array length.
                result.DataCount++;
            }

        }

        WriteData(ONWRITE_FIVE_FORCES_ANALYSIS_III, (result.DataCount > 0) ? 1L : 0L, result);
        return true;
    }


    /**
     * Decodes one five-forces IV reply from the bit stream and writes it under code 49690. The
     * reads must stay in this exact order, because each field's width depends on the flag read
     * just before it.
     */
    private boolean writeFiveForcesAnalysisIV() {
        FS_REPLY_FIVE_FORCES_ANALYSIS_IV TempData = new FS_REPLY_FIVE_FORCES_ANALYSIS_IV();

        TempData.Unit = (short) GetValue(1);
        TempData.StockID = (int) GetValue(15);

        // A 4-bit count allows 0 to 15 records.
        int Count = (int) GetValue(4);
        long WriteCount = 1L;
        if (Count > 0) {
            // Integer division by 10000 drops the last four digits of the trade date. A 7-bit
            // offset, from 0 to 127, is then subtracted.
            int Year = (int) (getTradeDate() / 10000 - GetValue(7));
            int Month = (int) GetValue(4);

            for (int ii = 0; ii < Count; ii++) {
                // Each record advances the month by a 2-bit step times 3, that is by 0, 3, 6 or 9
                // months. For example, month 12 with step 1 gives 15, which wraps to month 3 of
                // the next year. At most one wrap is applied per record.
                Month += (int) GetValue(2) * 3;
                if (Month > 12) {
                    Year++;
                    Month -= 12;
                }
                TempData.array[ii].DataYear = (short) Year;
                TempData.array[ii].DataMonth = (byte) Month;

                // a 2-bit flag selects the bit width of the following value
                long Flag = GetValue(2);
                if (Flag == 0)
                    TempData.array[ii].TR608 = (int) GetValue(15, true);
                else if (Flag == 1)
                    TempData.array[ii].TR608 = (int) GetValue(21, true);
                else if (Flag == 2)
                    TempData.array[ii].TR608 = (int) GetValue(28, true);
                else if (Flag == 3)
                    TempData.array[ii].TR608 = (int) GetValue(32, true);

                Flag = GetValue(2);
                if (Flag == 0)
                    TempData.array[ii].TR610 = (int) GetValue(15, true);
                else if (Flag == 1)
                    TempData.array[ii].TR610 = (int) GetValue(21, true);
                else if (Flag == 2)
                    TempData.array[ii].TR610 = (int) GetValue(28, true);
                else if (Flag == 3)
                    TempData.array[ii].TR610 = (int) GetValue(32, true);

                Flag = GetValue(2);
                if (Flag == 0)
                    TempData.array[ii].TR612 = (int) GetValue(15, true);
                else if (Flag == 1)
                    TempData.array[ii].TR612 = (int) GetValue(21, true);
                else if (Flag == 2)
                    TempData.array[ii].TR612 = (int) GetValue(28, true);
                else if (Flag == 3)
                    TempData.array[ii].TR612 = (int) GetValue(32, true);

                Flag = GetValue(2);
                // TR607 and TR613 use narrower width sets than the other fields. Flag 3 still
                // reads a full 32 bits.
                if (Flag == 0)
                    TempData.array[ii].TR607 = (int) GetValue(8, true);
                else if (Flag == 1)
                    TempData.array[ii].TR607 = (int) GetValue(12, true);
                else if (Flag == 2)
                    TempData.array[ii].TR607 = (int) GetValue(16, true);
                else if (Flag == 3)
                    TempData.array[ii].TR607 = (int) GetValue(32, true);

                Flag = GetValue(2);
                if (Flag == 0)
                    TempData.array[ii].TR613 = (int) GetValue(8, true);
                else if (Flag == 1)
                    TempData.array[ii].TR613 = (int) GetValue(14, true);
                else if (Flag == 2)
                    TempData.array[ii].TR613 = (int) GetValue(20, true);
                else if (Flag == 3)
                    TempData.array[ii].TR613 = (int) GetValue(32, true);

                Flag = GetValue(2);
                if (Flag == 0)
                    TempData.array[ii].TR609 = (int) GetValue(15, true);
                else if (Flag == 1)
                    TempData.array[ii].TR609 = (int) GetValue(21, true);
                else if (Flag == 2)
                    TempData.array[ii].TR609 = (int) GetValue(28, true);
                else if (Flag == 3)
                    TempData.array[ii].TR609 = (int) GetValue(32, true);

                // A decoded zero in TR609 is stored as Integer.MIN_VALUE, so zero never reaches
                // the written record for this field.
                if (TempData.array[ii].TR609 == 0)
                    TempData.array[ii].TR609 = Integer.MIN_VALUE;

                Flag = GetValue(2);
                // TR611 has its own width set of 16, 24, 30 or 32 bits.
                if (Flag == 0)
                    TempData.array[ii].TR611 = (int) GetValue(16, true);
                else if (Flag == 1)
                    TempData.array[ii].TR611 = (int) GetValue(24, true);
                else if (Flag == 2)
                    TempData.array[ii].TR611 = (int) GetValue(30, true);
                else if (Flag == 3)
                    TempData.array[ii].TR611 = (int) GetValue(32, true);

                if (TempData.array[ii].TR611 == 0)
                    TempData.array[ii].TR611 = Integer.MIN_VALUE;

                TempData.DataCount++;
            }
        }
        // With no records the reply is still written, but with a write count of 0.
        if (TempData.DataCount <= 0)
            WriteCount = 0L;

        WriteData(ONWRITE_FIVE_FORCES_ANALYSIS_IV, WriteCount, TempData);
        // This method always returns true.
        return true;
    }

    /**
     * Uses the same header and date stepping as the IV reply, with two fields per record, and
     * writes under code 49691.
     */
    private boolean writeFiveForcesAnalysisV() {
        FS_REPLY_FIVE_FORCES_ANALYSIS_V TempData = new FS_REPLY_FIVE_FORCES_ANALYSIS_V();

        TempData.Unit = (short) GetValue(1);
        TempData.StockID = (int) GetValue(15);

        int Count = (int) GetValue(4);
        long WriteCount = 1L;
        if (Count > 0) {
            int Year = (int) (getTradeDate() / 10000 - GetValue(7));
            int Month = (int) GetValue(4);

            for (int ii = 0; ii < Count; ii++) {
                Month += (int) GetValue(2) * 3;
                if (Month > 12) {
                    Year++;
                    Month -= 12;
                }
                TempData.array[ii].DataYear = (short) Year;
                TempData.array[ii].DataMonth = (byte) Month;

                // a 2-bit flag selects the bit width of the following value
                long Flag = GetValue(2);
                // TR504 is read without the true argument that the other fields pass. It is kept
                // as the full long, with no int cast.
                if (Flag == 0)
                    TempData.array[ii].TR504 = GetValue(14);
                else if (Flag == 1)
                    TempData.array[ii].TR504 = GetValue(22);
                else if (Flag == 2)
                    TempData.array[ii].TR504 = GetValue(28);
                else if (Flag == 3)
                    TempData.array[ii].TR504 = GetValue(32);

                Flag = GetValue(2);
                if (Flag == 0)
                    TempData.array[ii].TR507 = (int) GetValue(18, true);
                else if (Flag == 1)
                    TempData.array[ii].TR507 = (int) GetValue(24, true);
                else if (Flag == 2)
                    TempData.array[ii].TR507 = (int) GetValue(28, true);
                else if (Flag == 3)
                    TempData.array[ii].TR507 = (int) GetValue(32, true);

                TempData.DataCount++;
            }
        }
        if (TempData.DataCount <= 0)
            WriteCount = 0L;

        WriteData(ONWRITE_FIVE_FORCES_ANALYSIS_V, WriteCount, TempData);
        return true;
    }

/**
 * Turns bit-packed fundamental-service replies into reply structures and hands each one to
 * WriteData. Each GetValue call takes the next field, so the call order in every method is the
 * wire layout and must match the sender exactly.
 */

    /**
     * Field widths in bits, named by width and passed to GetValue.
     */
    private static final int NUM_OF_BITS_UINT32 = 32;
    private static final int NUM_OF_BITS_UINT28 = 28;
    private static final int NUM_OF_BITS_UINT27 = 27;
    private static final int NUM_OF_BITS_UINT26 = 26;
    private static final int NUM_OF_BITS_UINT24 = 24;
    private static final int NUM_OF_BITS_UINT22 = 22;
    private static final int NUM_OF_BITS_UINT21 = 21;
    private static final int NUM_OF_BITS_UINT20 = 20;
    private static final int NUM_OF_BITS_UINT16 = 16;
    private static final int NUM_OF_BITS_UINT15 = 15;
    private static final int NUM_OF_BITS_UINT14 = 14;
    private static final int NUM_OF_BITS_UINT12 = 12;
    private static final int NUM_OF_BITS_UINT11 = 11;
    private static final int NUM_OF_BITS_UINT10 = 10;
    private static final int NUM_OF_BITS_UINT8 = 8;
    private static final int NUM_OF_BITS_UINT7 = 7;
    private static final int NUM_OF_BITS_UINT6 = 6;
    private static final int NUM_OF_BITS_UINT5 = 5;
    private static final int NUM_OF_BITS_UINT4 = 4;
    private static final int NUM_OF_BITS_UINT3 = 3;
    private static final int NUM_OF_BITS_UINT2 = 2;
    private static final int NUM_OF_BITS_UINT1 = 1;

    /**
     * Decodes one operating-indicator reply: a 15-bit StockID followed by twelve optional blocks
     * in fixed order (TR106, TR108, TR103, R3, EPS, TR408, TR501, TR502, TR505, TR608, TR610,
     * TR607). Reordering blocks or statements shifts every later field.
     */
    private boolean writeOpeIndicators() {
        FS_REPLY_OPE_INDICATORS tmp = new FS_REPLY_OPE_INDICATORS();
        tmp.StockID = (int) GetValue(NUM_OF_BITS_UINT15);

        // Each indicator block starts with a presence bit. When it is 1, the block carries a
        // current pair and a last pair, each as a year-month followed by a width-coded value. When
        // it is 0, no further bits of the block are read.
        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            // Year-month is packed as a 7-bit year offset from 2000 plus a 4-bit month, combined
            // as yyyymm. Offset 24 and month 3 give (24+2000)*100+3 = 202403. The offset covers
            // 2000..2127, and the month is not range-checked.
            tmp.TR106YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR106YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            // The 2-bit flag selects the value width; for this block 0 means 15 bits, 1 means 21,
            // 2 means 28 and 3 means 32. Because the flag only takes 0..3, exactly one branch
            // always runs. The width tables differ from block to block, so each block's table must
            // match the sender.
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.TR106 = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 1)
                tmp.TR106 = (int) GetValue(NUM_OF_BITS_UINT21, true);
            else if (Flag == 2)
                tmp.TR106 = (int) GetValue(NUM_OF_BITS_UINT28, true);
            else if (Flag == 3)
                tmp.TR106 = (int) GetValue(NUM_OF_BITS_UINT32, true);

            tmp.LastTR106YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR106YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR106 = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 1)
                tmp.LastTR106 = (int) GetValue(NUM_OF_BITS_UINT21, true);
            else if (Flag == 2)
                tmp.LastTR106 = (int) GetValue(NUM_OF_BITS_UINT28, true);
            else if (Flag == 3)
                tmp.LastTR106 = (int) GetValue(NUM_OF_BITS_UINT32, true);
        } else {
            // Absent indicators get year-month 0 and value 0x80000000, which is Integer.MIN_VALUE.
            // In Java 0x80000000 is already an int literal, so the cast on the other blocks does
            // not change the value.
            tmp.TR106YM = 0;
            tmp.TR106 = 0x80000000;
            tmp.LastTR106YM = 0;
            tmp.LastTR106 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.TR108YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR108YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.TR108 = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 1)
                tmp.TR108 = (int) GetValue(NUM_OF_BITS_UINT21, true);
            else if (Flag == 2)
                tmp.TR108 = (int) GetValue(NUM_OF_BITS_UINT28, true);
            else if (Flag == 3)
                tmp.TR108 = (int) GetValue(NUM_OF_BITS_UINT32, true);

            tmp.LastTR108YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR108YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR108 = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 1)
                tmp.LastTR108 = (int) GetValue(NUM_OF_BITS_UINT21, true);
            else if (Flag == 2)
                tmp.LastTR108 = (int) GetValue(NUM_OF_BITS_UINT28, true);
            else if (Flag == 3)
                tmp.LastTR108 = (int) GetValue(NUM_OF_BITS_UINT32, true);
        } else {
            tmp.TR108YM = 0;
            tmp.TR108 = (int) 0x80000000;
            tmp.LastTR108YM = 0;
            tmp.LastTR108 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.TR103YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR103YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.TR103 = (int) GetValue(NUM_OF_BITS_UINT11, true);
            else if (Flag == 1)
                tmp.TR103 = (int) GetValue(NUM_OF_BITS_UINT20, true);
            else if (Flag == 2)
                tmp.TR103 = (int) GetValue(NUM_OF_BITS_UINT26, true);
            else if (Flag == 3)
                tmp.TR103 = (int) GetValue(NUM_OF_BITS_UINT32, true);

            tmp.LastTR103YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR103YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR103 = (int) GetValue(NUM_OF_BITS_UINT11, true);
            else if (Flag == 1)
                tmp.LastTR103 = (int) GetValue(NUM_OF_BITS_UINT20, true);
            else if (Flag == 2)
                tmp.LastTR103 = (int) GetValue(NUM_OF_BITS_UINT26, true);
            else if (Flag == 3)
                tmp.LastTR103 = (int) GetValue(NUM_OF_BITS_UINT32, true);
        } else {
            tmp.TR103YM = 0;
            tmp.TR103 = (int) 0x80000000;
            tmp.LastTR103YM = 0;
            tmp.LastTR103 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.R3YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.R3YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            // The R3 width table (11, 14, 26, 32) differs from TR103's (11, 20, 26, 32) even
            // though the blocks look alike.
            if (Flag == 0)
                tmp.R3 = (int) GetValue(NUM_OF_BITS_UINT11, true);
            else if (Flag == 1)
                tmp.R3 = (int) GetValue(NUM_OF_BITS_UINT14, true);
            else if (Flag == 2)
                tmp.R3 = (int) GetValue(NUM_OF_BITS_UINT26, true);
            else if (Flag == 3)
                tmp.R3 = (int) GetValue(NUM_OF_BITS_UINT32, true);

            tmp.LastR3YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastR3YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastR3 = (int) GetValue(NUM_OF_BITS_UINT11, true);
            else if (Flag == 1)
                tmp.LastR3 = (int) GetValue(NUM_OF_BITS_UINT14, true);
            else if (Flag == 2)
                tmp.LastR3 = (int) GetValue(NUM_OF_BITS_UINT26, true);
            else if (Flag == 3)
                tmp.LastR3 = (int) GetValue(NUM_OF_BITS_UINT32, true);
        } else {
            tmp.R3YM = 0;
            tmp.R3 = (int) 0x80000000;
            tmp.LastR3YM = 0;
            tmp.LastR3 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.EPSYM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.EPSYM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            // The EPS table starts at 8 bits, the narrowest first width of any block here.
            if (Flag == 0)
                tmp.EPS = (int) GetValue(NUM_OF_BITS_UINT8, true);
            else if (Flag == 1)
                tmp.EPS = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 2)
                tmp.EPS = (int) GetValue(NUM_OF_BITS_UINT24, true);
            else if (Flag == 3)
                tmp.EPS = (int) GetValue(NUM_OF_BITS_UINT32, true);

            tmp.LastEPSYM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastEPSYM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastEPS = (int) GetValue(NUM_OF_BITS_UINT8, true);
            else if (Flag == 1)
                tmp.LastEPS = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 2)
                tmp.LastEPS = (int) GetValue(NUM_OF_BITS_UINT24, true);
            else if (Flag == 3)
                tmp.LastEPS = (int) GetValue(NUM_OF_BITS_UINT32, true);
        } else {
            tmp.EPSYM = 0;
            tmp.EPS = (int) 0x80000000;
            tmp.LastEPSYM = 0;
            tmp.LastEPS = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.TR408YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR408YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.TR408 = (int) GetValue(NUM_OF_BITS_UINT14, true);
            else if (Flag == 1)
                tmp.TR408 = (int) GetValue(NUM_OF_BITS_UINT20, true);
            else if (Flag == 2)
                tmp.TR408 = (int) GetValue(NUM_OF_BITS_UINT26, true);
            else if (Flag == 3)
                tmp.TR408 = (int) GetValue(NUM_OF_BITS_UINT32, true);

            tmp.LastTR408YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR408YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR408 = (int) GetValue(NUM_OF_BITS_UINT14, true);
            else if (Flag == 1)
                tmp.LastTR408 = (int) GetValue(NUM_OF_BITS_UINT20, true);
            else if (Flag == 2)
                tmp.LastTR408 = (int) GetValue(NUM_OF_BITS_UINT26, true);
            else if (Flag == 3)
                tmp.LastTR408 = (int) GetValue(NUM_OF_BITS_UINT32, true);
        } else {
            tmp.TR408YM = 0;
            tmp.TR408 = (int) 0x80000000;
            tmp.LastTR408YM = 0;
            tmp.LastTR408 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.TR501YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR501YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            // TR501, TR502 and TR505 use the one-argument GetValue, while the other value fields
            // pass true as a second argument. The form is chosen per field, so a copied block must
            // keep the form of the field it reads.
            if (Flag == 0)
                tmp.TR501 = (int) GetValue(NUM_OF_BITS_UINT15);
            else if (Flag == 1)
                tmp.TR501 = (int) GetValue(NUM_OF_BITS_UINT21);
            else if (Flag == 2)
                tmp.TR501 = (int) GetValue(NUM_OF_BITS_UINT27);
            else if (Flag == 3)
                tmp.TR501 = (int) GetValue(NUM_OF_BITS_UINT32);

            tmp.LastTR501YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR501YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR501 = (int) GetValue(NUM_OF_BITS_UINT15);
            else if (Flag == 1)
                tmp.LastTR501 = (int) GetValue(NUM_OF_BITS_UINT21);
            else if (Flag == 2)
                tmp.LastTR501 = (int) GetValue(NUM_OF_BITS_UINT27);
            else if (Flag == 3)
                tmp.LastTR501 = (int) GetValue(NUM_OF_BITS_UINT32);
        } else {
            tmp.TR501YM = 0;
            tmp.TR501 = (int) 0x80000000;
            tmp.LastTR501YM = 0;
            tmp.LastTR501 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.TR502YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR502YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.TR502 = (int) GetValue(NUM_OF_BITS_UINT15);
            else if (Flag == 1)
                tmp.TR502 = (int) GetValue(NUM_OF_BITS_UINT21);
            else if (Flag == 2)
                tmp.TR502 = (int) GetValue(NUM_OF_BITS_UINT27);
            else if (Flag == 3)
                tmp.TR502 = (int) GetValue(NUM_OF_BITS_UINT32);

            tmp.LastTR502YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR502YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR502 = (int) GetValue(NUM_OF_BITS_UINT15);
            else if (Flag == 1)
                tmp.LastTR502 = (int) GetValue(NUM_OF_BITS_UINT21);
            else if (Flag == 2)
                tmp.LastTR502 = (int) GetValue(NUM_OF_BITS_UINT27);
            else if (Flag == 3)
                tmp.LastTR502 = (int) GetValue(NUM_OF_BITS_UINT32);
        } else {
            tmp.TR502YM = 0;
            tmp.TR502 = (int) 0x80000000;
            tmp.LastTR502YM = 0;
            tmp.LastTR502 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.TR505YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR505YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.TR505 = (int) GetValue(NUM_OF_BITS_UINT12);
            else if (Flag == 1)
                tmp.TR505 = (int) GetValue(NUM_OF_BITS_UINT16);
            else if (Flag == 2)
                tmp.TR505 = (int) GetValue(NUM_OF_BITS_UINT22);
            else if (Flag == 3)
                tmp.TR505 = (int) GetValue(NUM_OF_BITS_UINT32);

            tmp.LastTR505YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR505YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR505 = (int) GetValue(NUM_OF_BITS_UINT12);
            else if (Flag == 1)
                tmp.LastTR505 = (int) GetValue(NUM_OF_BITS_UINT16);
            else if (Flag == 2)
                tmp.LastTR505 = (int) GetValue(NUM_OF_BITS_UINT22);
            else if (Flag == 3)
                tmp.LastTR505 = (int) GetValue(NUM_OF_BITS_UINT32);
        } else {
            tmp.TR505YM = 0;
            tmp.TR505 = (int) 0x80000000;
            tmp.LastTR505YM = 0;
            tmp.LastTR505 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.TR608YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR608YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.TR608 = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 1)
                tmp.TR608 = (int) GetValue(NUM_OF_BITS_UINT21, true);
            else if (Flag == 2)
                tmp.TR608 = (int) GetValue(NUM_OF_BITS_UINT28, true);
            else if (Flag == 3)
                tmp.TR608 = (int) GetValue(NUM_OF_BITS_UINT32, true);

            tmp.LastTR608YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR608YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR608 = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 1)
                tmp.LastTR608 = (int) GetValue(NUM_OF_BITS_UINT21, true);
            else if (Flag == 2)
                tmp.LastTR608 = (int) GetValue(NUM_OF_BITS_UINT28, true);
            else if (Flag == 3)
                tmp.LastTR608 = (int) GetValue(NUM_OF_BITS_UINT32, true);
        } else {
            tmp.TR608YM = 0;
            tmp.TR608 = (int) 0x80000000;
            tmp.LastTR608YM = 0;
            tmp.LastTR608 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.TR610YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR610YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.TR610 = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 1)
                tmp.TR610 = (int) GetValue(NUM_OF_BITS_UINT21, true);
            else if (Flag == 2)
                tmp.TR610 = (int) GetValue(NUM_OF_BITS_UINT28, true);
            else if (Flag == 3)
                tmp.TR610 = (int) GetValue(NUM_OF_BITS_UINT32, true);

            tmp.LastTR610YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR610YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR610 = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 1)
                tmp.LastTR610 = (int) GetValue(NUM_OF_BITS_UINT21, true);
            else if (Flag == 2)
                tmp.LastTR610 = (int) GetValue(NUM_OF_BITS_UINT28, true);
            else if (Flag == 3)
                tmp.LastTR610 = (int) GetValue(NUM_OF_BITS_UINT32, true);
        } else {
            tmp.TR610YM = 0;
            tmp.TR610 = (int) 0x80000000;
            tmp.LastTR610YM = 0;
            tmp.LastTR610 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.TR607YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR607YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.TR607 = (int) GetValue(NUM_OF_BITS_UINT8, true);
            else if (Flag == 1)
                tmp.TR607 = (int) GetValue(NUM_OF_BITS_UINT12, true);
            else if (Flag == 2)
                tmp.TR607 = (int) GetValue(NUM_OF_BITS_UINT16, true);
            else if (Flag == 3)
                tmp.TR607 = (int) GetValue(NUM_OF_BITS_UINT32, true);

            tmp.LastTR607YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR607YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR607 = (int) GetValue(NUM_OF_BITS_UINT8, true);
            else if (Flag == 1)
                tmp.LastTR607 = (int) GetValue(NUM_OF_BITS_UINT12, true);
            else if (Flag == 2)
                tmp.LastTR607 = (int) GetValue(NUM_OF_BITS_UINT16, true);
            else if (Flag == 3)
                tmp.LastTR607 = (int) GetValue(NUM_OF_BITS_UINT32, true);
        } else {
            tmp.TR607YM = 0;
            tmp.TR607 = (int) 0x80000000;
            tmp.LastTR607YM = 0;
            tmp.LastTR607 = (int) 0x80000000;
        }

        // By this point every block has been either read or defaulted, so all fields of tmp are
        // set before tmp is passed on.
        WriteData(ONWRITE_OPE_INDICATORS, 1, tmp);
        return true;
    }

    /**
     * Decodes a broker in/out code reply: a 2-bit flag, followed by a 32-bit code only when the
     * flag is 0.
     */
    private boolean writeBrokerInoutCode() {
        FS_REPLY_BROKER_INOUT_CODE tmp = new FS_REPLY_BROKER_INOUT_CODE();
        tmp.wFlag = (short) (GetValue(NUM_OF_BITS_UINT2));

        // For any nonzero flag, no code bits follow and wDataCode is set to 0, so the next reply
        // starts right after the flag.
        if (tmp.wFlag == 0)
            tmp.wDataCode = (int) GetValue(NUM_OF_BITS_UINT32);
        else
            tmp.wDataCode = 0;

        WriteData(ONWRITE_BROKER_INOUT_CODE, tmp.wFlag, tmp);
        return true;
    }

    /**
     * Builds an unsigned value from byteCount whole bytes read from the stream. A count of 0 reads
     * nothing and yields 0.
     */
    private long readLittleEndianValue(int byteCount) {
        long value = 0;

        for (int i = 0; i < byteCount; i++) {
            // Bytes arrive least significant first. For byteCount 2 with bytes 0x34 then 0x12, the
            // result is 0x34 + 0x12*256 = 0x1234 (4660). Each term is a byte times a power of two,
            // so the double product is exact and converts back to long without loss for up to 7
            // bytes.
            value += (long) (GetValue(NUM_OF_BITS_UINT8) * Math.pow(0x100, i));
        }

        return value;
    }

    /**
     * Decodes a broker in/out reply for stocks: broker ID, sort column and range, a start date, an
     * optional end date and up to 31 per-stock entries.
     */
    private boolean writeBrokerInoutForStk() {
        FS_REPLY_BROKER_INOUT_FOR_STK tmp = new FS_REPLY_BROKER_INOUT_FOR_STK();
        tmp.wBrokerID = (short) GetValue(NUM_OF_BITS_UINT15);
        tmp.bySorCol = (byte) GetValue(NUM_OF_BITS_UINT2);
        tmp.bySortRange = (byte) GetValue(NUM_OF_BITS_UINT3);

        // The year is a 6-bit offset from 2010, so it covers 2010..2073. Month (4 bits) and day (5
        // bits) are taken as sent, with no range check. Example: 14, 3 and 9 give 2024-03-09.
        tmp.wSYear = (short) (GetValue(NUM_OF_BITS_UINT6) + 2010);
        tmp.wSMonth = (short) GetValue(NUM_OF_BITS_UINT4);
        tmp.wSDay = (short) GetValue(NUM_OF_BITS_UINT5);
        // The end date is present only when bySortRange is nonzero. Otherwise no bits are read for
        // it, and wEYear, wEMonth and wEDay keep whatever the new object holds.
        if (tmp.bySortRange != 0) {
            tmp.wEYear = (short) (GetValue(NUM_OF_BITS_UINT6) + 2010);
            tmp.wEMonth = (short) GetValue(NUM_OF_BITS_UINT4);
            tmp.wEDay = (short) GetValue(NUM_OF_BITS_UINT5);
        }
        // wCount is 5 bits, so it ranges over 0..31. With 0 the loop reads nothing, and WriteData
        // receives a count of 0.
        tmp.wCount = (short) GetValue(NUM_OF_BITS_UINT5);

        // The loop fills aryData[i] in place without creating elements. aryData must therefore
        // already hold wCount non-null entries, and the 5-bit count can reach 31.
        for (int i = 0; i < tmp.wCount; i++) {
            tmp.aryData[i].wStockID = (short) GetValue(NUM_OF_BITS_UINT15);

            long Flag = GetValue(NUM_OF_BITS_UINT2);
            // The 2-bit flag picks the width of the next field: 0 gives 10 bits, 1 gives 16, 2
            // gives 24 and anything else 32. Volumes and record counts below use the same scheme.
            if (Flag == 0)
                tmp.aryData[i].lAskVolume = GetValue(NUM_OF_BITS_UINT10);
            else if (Flag == 1)
                tmp.aryData[i].lAskVolume = GetValue(NUM_OF_BITS_UINT16);
            else if (Flag == 2)
                tmp.aryData[i].lAskVolume = GetValue(NUM_OF_BITS_UINT24);
            else
                tmp.aryData[i].lAskVolume = GetValue(NUM_OF_BITS_UINT32);

            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.aryData[i].lBidVolume = GetValue(NUM_OF_BITS_UINT10);
            else if (Flag == 1)
                tmp.aryData[i].lBidVolume = GetValue(NUM_OF_BITS_UINT16);
            else if (Flag == 2)
                tmp.aryData[i].lBidVolume = GetValue(NUM_OF_BITS_UINT24);
            else
                tmp.aryData[i].lBidVolume = GetValue(NUM_OF_BITS_UINT32);

            // Each amount is a 1-bit scale flag, then a 3-bit byte count (0..7), then that many
            // bytes. The flag is read before the count but applied only after the bytes, so the
            // read order stays flag, count, bytes. Example: flag 1, count 2 and bytes 0xE8 0x03
            // give 1000, which is stored as 1,000,000.
            Flag = GetValue(NUM_OF_BITS_UINT1);
            int length = (int) GetValue(NUM_OF_BITS_UINT3);
            tmp.aryData[i].lAskAmount = readLittleEndianValue(length);
            if (Flag == 1) {
                tmp.aryData[i].lAskAmount = tmp.aryData[i].lAskAmount * 1000;
            }

            Flag = GetValue(NUM_OF_BITS_UINT1);
            length = (int) GetValue(NUM_OF_BITS_UINT3);
            tmp.aryData[i].lBidAmount = readLittleEndianValue(length);
            if (Flag == 1) {
                tmp.aryData[i].lBidAmount = tmp.aryData[i].lBidAmount * 1000;
            }

            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.aryData[i].lAskRecord = GetValue(NUM_OF_BITS_UINT10);
            else if (Flag == 1)
                tmp.aryData[i].lAskRecord = GetValue(NUM_OF_BITS_UINT16);
            else if (Flag == 2)
                tmp.aryData[i].lAskRecord = GetValue(NUM_OF_BITS_UINT24);
            else
                tmp.aryData[i].lAskRecord = GetValue(NUM_OF_BITS_UINT32);

            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.aryData[i].lBidRecord = GetValue(NUM_OF_BITS_UINT10);
            else if (Flag == 1)
                tmp.aryData[i].lBidRecord = GetValue(NUM_OF_BITS_UINT16);
            else if (Flag == 2)
                tmp.aryData[i].lBidRecord = GetValue(NUM_OF_BITS_UINT24);
            else
                tmp.aryData[i].lBidRecord = GetValue(NUM_OF_BITS_UINT32);
        }

        WriteData(ONWRITE_BROKER_INOUT_FOR_STK, tmp.wCount, tmp);

        return true;
    }

/**
 * 基本資料解碼
 */
    /**
     * 個別證券券商進出
     */
    private boolean decodeBrokerSummary()
    {
        // Every field is read straight from the bit stream in wire order, so moving, adding or
        // dropping any GetValue call misaligns every field after it.
        FS_REPLY_BROKER_INOUT_FOR_BROKER data = new FS_REPLY_BROKER_INOUT_FOR_BROKER();

        data.wStockID = (short) GetValue(15);
        data.bySorCol = (byte) GetValue(2);
        data.bySortRange = (byte) GetValue(3);
        // Years are a 6-bit offset from 2010, so only 2010 to 2073 can be represented.
        data.wSYear = (short) (GetValue(6) + 2010);
        data.wSMonth = (short) GetValue(4);
        data.wSDay = (short) GetValue(5);

        // The end date is on the wire only for a nonzero sort range; otherwise the end fields keep
        // their defaults.
        if (data.bySortRange != 0)
        {
            data.wEYear = (short) (GetValue(6) + 2010);
            data.wEMonth = (short) GetValue(4);
            data.wEDay = (short) GetValue(5);
        }

        data.wCount = (short) GetValue(4);

        // Counts larger than the reply array are rejected before any element is written; the 4-bit
        // field allows up to 15. Returning here leaves the stream inside this message.
        if (data.wCount > data.aryData.length)
        {
            return false;
        }

        for (int i = 0; i < data.wCount; i++)
        {
            data.aryData[i].wBrokerID = (short) GetValue(15);

            // 買進張數
            long lBitCount = GetValue(2);

            // The 2-bit selector picks a 10, 16, 24 or 32-bit field; 3 takes 32 bits. Every count
            // field in these records uses this layout.
            if (lBitCount == 0)
            {
                data.aryData[i].lAskVolume = GetValue(10);
            }
            else if (lBitCount == 1)
            {
                data.aryData[i].lAskVolume = GetValue(16);
            }
            else if (lBitCount == 2)
            {
                data.aryData[i].lAskVolume = GetValue(24);
            }
            else
            {
                data.aryData[i].lAskVolume = GetValue(32);
            }

            // 賣出張數
            lBitCount = GetValue(2);

            if (lBitCount == 0)
            {
                data.aryData[i].lBidVolume = GetValue(10);
            }
            else if (lBitCount == 1)
            {
                data.aryData[i].lBidVolume = GetValue(16);
            }
            else if (lBitCount == 2)
            {
                data.aryData[i].lBidVolume = GetValue(24);
            }
            else
            {
                data.aryData[i].lBidVolume = GetValue(32);
            }

            // 買進均價
            lBitCount = GetValue(1);
            // The 1-bit unit flag precedes the 3-bit field passed here; a flag of 1 scales the
            // result by 1000, so 25 becomes 25000.
            data.aryData[i].lAskAmount = readLittleEndianValue((int) GetValue(3));

            if (lBitCount == 1)
            {
                data.aryData[i].lAskAmount *= 1000;
            }

            // 賣出均價
            lBitCount = GetValue(1);
            data.aryData[i].lBidAmount = readLittleEndianValue((int) GetValue(3));

            if (lBitCount == 1)
            {
                data.aryData[i].lBidAmount *= 1000;
            }

            // 買進成交筆數
            lBitCount = GetValue(2);

            if (lBitCount == 0)
            {
                data.aryData[i].lAskRecord = GetValue(10);
            }
            else if (lBitCount == 1)
            {
                data.aryData[i].lAskRecord = GetValue(16);
            }
            else if (lBitCount == 2)
            {
                data.aryData[i].lAskRecord = GetValue(24);
            }
            else
            {
                data.aryData[i].lAskRecord = GetValue(32);
            }

            // 賣出成交筆數
            lBitCount = GetValue(2);

            if (lBitCount == 0)
            {
                data.aryData[i].lBidRecord = GetValue(10);
            }
            else if (lBitCount == 1)
            {
                data.aryData[i].lBidRecord = GetValue(16);
            }
            else if (lBitCount == 2)
            {
                data.aryData[i].lBidRecord = GetValue(24);
            }
            else
            {
                data.aryData[i].lBidRecord = GetValue(32);
            }
        }

        WriteData(ONWRITE_BROKER_INOUT_FOR_BROKER, data.wCount, data);

        return true;
    }

    /**
     * 券商進出分點統計
     */
    private boolean decodeBrokerDetail()
    {
        // Same record layout as the per-stock summary, but each record carries its own date and
        // there is no sort header.
        FS_REPLY_BROKER_INOUT_FOR_DETAIL data = new FS_REPLY_BROKER_INOUT_FOR_DETAIL();

        data.wStockID = (short) GetValue(15);
        data.wBrokerID = (short) GetValue(15);
        // A 5-bit count allows at most 31 records.
        data.wCount = (short) GetValue(5);

        if (data.wCount > data.aryData.length)
        {
            return false;
        }

        for (int i = 0; i < data.wCount; i++)
        {
            // 日期
            data.aryData[i].wYear = (short) (GetValue(6) + 2010);
            data.aryData[i].wMonth = (short) GetValue(4);
            data.aryData[i].wDay = (short) GetValue(5);

            // 買進張數
            long lBitCount = GetValue(2);

            if (lBitCount == 0)
            {
                data.aryData[i].lAskVolume = GetValue(10);
            }
            else if (lBitCount == 1)
            {
                data.aryData[i].lAskVolume = GetValue(16);
            }
            else if (lBitCount == 2)
            {
                data.aryData[i].lAskVolume = GetValue(24);
            }
            else
            {
                data.aryData[i].lAskVolume = GetValue(32);
            }

            // 賣出張數
            lBitCount = GetValue(2);

            if (lBitCount == 0)
            {
                data.aryData[i].lBidVolume = GetValue(10);
            }
            else if (lBitCount == 1)
            {
                data.aryData[i].lBidVolume = GetValue(16);
            }
            else if (lBitCount == 2)
            {
                data.aryData[i].lBidVolume = GetValue(24);
            }
            else
            {
                data.aryData[i].lBidVolume = GetValue(32);
            }

            // 買進均價
            long lBitCount2 = GetValue(1);
            data.aryData[i].lAskAmount = readLittleEndianValue((int) GetValue(3));

            if (lBitCount2 == 1)
            {
                data.aryData[i].lAskAmount *= 1000;
            }

            // 賣出均價
            lBitCount2 = GetValue(1);
            data.aryData[i].lBidAmount = readLittleEndianValue((int) GetValue(3));

            if (lBitCount2 == 1)
            {
                data.aryData[i].lBidAmount *= 1000;
            }

            // 買進成交筆數
            lBitCount2 = GetValue(2);

            if (lBitCount2 == 0)
            {
                data.aryData[i].lAskRecord = GetValue(10);
            }
            else if (lBitCount2 == 1)
            {
                data.aryData[i].lAskRecord = GetValue(16);
            }
            else if (lBitCount2 == 2)
            {
                data.aryData[i].lAskRecord = GetValue(24);
            }
            else
            {
                data.aryData[i].lAskRecord = GetValue(32);
            }

            // 賣出成交筆數
            lBitCount2 = GetValue(2);

            if (lBitCount2 == 0)
            {
                data.aryData[i].lBidRecord = GetValue(10);
            }
            else if (lBitCount2 == 1)
            {
                data.aryData[i].lBidRecord = GetValue(16);
            }
            else if (lBitCount2 == 2)
            {
                data.aryData[i].lBidRecord = GetValue(24);
            }
            else
            {
                data.aryData[i].lBidRecord = GetValue(32);
            }
        }

        WriteData(ONWRITE_BROKER_INOUT_FOR_DETAIL, data.wCount, data);

        return true;
    }

    /**
     * 股價淨量表
     */
    private boolean decodeBrokerPower()
    {
        FS_REPLY_BROKER_INOUT_FOR_POWER data = new FS_REPLY_BROKER_INOUT_FOR_POWER();

        data.wStockID = (short) GetValue(15);
        // These four bits carry no data but must be consumed to keep the following fields aligned.
        GetValue(1); // dum
        GetValue(1); // dum
        GetValue(1); // dum
        GetValue(1); // dum
        // The period flags arrive as 60, 20, 5, 1, while each record below reads its values as 1,
        // 5, 20, 60; both orders must be kept when changing either.
        byte bySixty = (byte) GetValue(1);
        byte byTwenty = (byte) GetValue(1);
        byte byFive = (byte) GetValue(1);
        byte byOne = (byte) GetValue(1);
        // A 6-bit count allows at most 63 records.
        data.wCount = (short) GetValue(6);

        if (data.wCount > data.aryData.length)
        {
            return false;
        }

        for (int i = 0; i < data.wCount; i++)
        {
            // 日期
            data.aryData[i].wYear = (short) (GetValue(6) + 2010);
            data.aryData[i].wMonth = (short) GetValue(4);
            data.aryData[i].wDay = (short) GetValue(5);

            // 本日
            if (byOne == 1)
            {
                // A period is present in each record only when its flag is exactly 1; absent
                // periods leave the field at its default. Here the unit bit comes before the width
                // selector, and the value is signed.
                long lBitCount2 = GetValue(1); // 單位
                long lBitCount = GetValue(2);

                if (lBitCount == 0)
                {
                    data.aryData[i].lOverBS = GetValue(10, true);
                }
                else if (lBitCount == 1)
                {
                    data.aryData[i].lOverBS = GetValue(16, true);
                }
                else if (lBitCount == 2)
                {
                    data.aryData[i].lOverBS = GetValue(24, true);
                }
                else
                {
                    data.aryData[i].lOverBS = GetValue(32, true);
                }

                if (lBitCount2 == 1)
                {
                    data.aryData[i].lOverBS *= 1000;
                }
            }

            // 10 日
            if (byFive == 1)
            {
                long lBitCount2 = GetValue(1); // 單位
                long lBitCount = GetValue(2);

                if (lBitCount == 0)
                {
                    data.aryData[i].lOverBSFive = GetValue(10, true);
                }
                else if (lBitCount == 1)
                {
                    data.aryData[i].lOverBSFive = GetValue(16, true);
                }
                else if (lBitCount == 2)
                {
                    data.aryData[i].lOverBSFive = GetValue(24, true);
                }
                else
                {
                    data.aryData[i].lOverBSFive = GetValue(32, true);
                }

                if (lBitCount2 == 1)
                {
                    data.aryData[i].lOverBSFive *= 1000;
                }
            }

            // 20 日
            if (byTwenty == 1)
            {
                long lBitCount2 = GetValue(1); // 單位
                long lBitCount = GetValue(2);

                if (lBitCount == 0)
                {
                    data.aryData[i].lOverBSTen = GetValue(10, true);
                }
                else if (lBitCount == 1)
                {
                    data.aryData[i].lOverBSTen = GetValue(16, true);
                }
                else if (lBitCount == 2)
                {
                    data.aryData[i].lOverBSTen = GetValue(24, true);
                }
                else
                {
                    data.aryData[i].lOverBSTen = GetValue(32, true);
                }

                if (lBitCount2 == 1)
                {
                    data.aryData[i].lOverBSTen *= 1000;
                }
            }

            // 60 日
            if (bySixty == 1)
            {
                long lBitCount2 = GetValue(1); // 單位
                long lBitCount = GetValue(2);

                if (lBitCount == 0)
                {
                    data.aryData[i].lOverBSTwenty = GetValue(10, true);
                }
                else if (lBitCount == 1)
                {
                    data.aryData[i].lOverBSTwenty = GetValue(16, true);
                }
                else if (lBitCount == 2)
                {
                    data.aryData[i].lOverBSTwenty = GetValue(24, true);
                }
                else
                {
                    data.aryData[i].lOverBSTwenty = GetValue(32, true);
                }

                if (lBitCount2 == 1)
                {
                    data.aryData[i].lOverBSTwenty *= 1000;
                }
            }
        }

        WriteData(ONWRITE_BROKER_INOUT_FOR_POWER, data.wCount, data);
        return true;
    }

    /*
     * 區間批次DataCode
     * */
    private boolean decodeTradeDayOps()
    {
        boolean bReturn = true;
        FS_TRADEDAY cmd = new FS_TRADEDAY();

        // The stock ID and trade day are read once and shared by every block in this batch.
        short wInternalID = readStockDelta(true);
        int wTmpDate = readTradeDay();
        long lCount = GetValue(3);

        // The 3-bit count stores one less than the number of blocks, so the loop runs 1 to 8
        // times; a count of 0 still reads one data code.
        for (long i = 0; i < lCount + 1; i++)
        {
            long lDataCode = GetValue(4);

            switch ((int) lDataCode)
            {
                case 0:
                    // Codes 0 and 15 carry no payload bits; they only write a notice and go on to
                    // the next code.
                    cmd.dwInt = wInternalID;
                    WriteData(ONWRITE_BASEDATA_NO_DATA, 0, cmd);
                    break;
                case 1:
                    bReturn = decodeCapital(wInternalID, wTmpDate);
                    break;
                case 2:
                    bReturn = decodeEps(wInternalID, wTmpDate);
                    break;
                case 3:
                    bReturn = decodeFinancialAnalysis(wInternalID, wTmpDate);
                    break;
                case 4:
                    bReturn = decodeMarginShort(wInternalID, wTmpDate);
                    break;
                case 5:
                    bReturn = decodeLegalPerson(wInternalID, wTmpDate);
                    break;
                case 6:
                    bReturn = decodeMonthlyIncome2(wInternalID, wTmpDate);
                    break;
                case 7:
                    bReturn = decodeCountMonthlyIncome(wInternalID, wTmpDate);
                    break;
                case 8:
                    bReturn = readSeasonIncome(wInternalID, wTmpDate);
                    break;
                case 9:
                    bReturn = readExcludeDividendRight(wInternalID, wTmpDate);
                    break;
                case 10:
                    bReturn = readBrokerMap(wInternalID, wTmpDate);
                    break;
                case 11:
                    bReturn = readBrokerInout(wInternalID, wTmpDate);
                    break;
                case 12:
                    bReturn = readBaseAnalysis(wInternalID, wTmpDate);
                    break;
                case 13:
                    bReturn = readStockChart(wInternalID, wTmpDate);
                    break;
                case 14:
                    bReturn = decodeStockDividend(wInternalID, wTmpDate);
                    break;
                case 15:
                    cmd.dwInt = 0;
                    WriteData(31, 0, cmd);
                    break;
                default:
                    bReturn = false;
                    break;
            }

            // Each sub-decoder consumes its own bits, so once one returns false the stream no
            // longer sits on a data code and the rest of the batch is skipped. A block whose
            // has-data bit is 0 also returns false and so ends the batch.
            if (!bReturn)
            {
                break;
            }
        }
        return bReturn;
    }

    /**
     * 資本結構
     */
    private boolean decodeCapital(int wInternalID, int wTmpDate)
    {
        FS_REPLY_BASEDATA_CAPITAL cmd = new FS_REPLY_BASEDATA_CAPITAL();
        cmd.wInternalId = wInternalID;
        cmd.wDate = wTmpDate;
        // With no data an empty reply is still written, and false is returned, which ends the
        // surrounding batch.
        long lData = GetValue(1);
        if (lData == 0)
        {
            WriteData(ONWRITE_BASEDATA_CAPITAL, lData, cmd);
            return false;
        }
        cmd.dwDataCode = (int) GetValue(20);
        // Each field has a 1-bit width selector; the conditional reads it first and then only the
        // chosen width, so this field consumes 1 plus 18 or 28 bits.
        cmd.dwCapital = (int) (GetValue(1) == 0 ? GetValue(18) : GetValue(28));
        cmd.wFundRate = (short) (GetValue(1) == 0 ? GetValue(9) : GetValue(14));
        // Change fields are signed, rate fields are not.
        cmd.wFundChange = (short) (GetValue(1) == 0 ? GetValue(9, true) : GetValue(15, true));
        cmd.wForeignRate = (short) (GetValue(1) == 0 ? GetValue(9) : GetValue(14));
        cmd.wForeignChange = (short) (GetValue(1) == 0 ? GetValue(9, true) : GetValue(15, true));
        // The short form of the director rate is 11 bits, not 9 as for the other rates.
        cmd.wDirectorRate = (short) (GetValue(1) == 0 ? GetValue(11) : GetValue(14));
        cmd.wDirectorChange = (short) (GetValue(1) == 0 ? GetValue(9, true) : GetValue(15, true));
        WriteData(ONWRITE_BASEDATA_CAPITAL, lData, cmd);
        return true;
    }

    /**
     *  每股盈餘
     */
    private boolean decodeEps(int wInternalID, int wTmpDate)
    {
        int nIndex;
        boolean bData;
        long lData;
        KernelLog.d("StkBaseKernel", "DeCode EPS Start !!");
        FS_REPLY_BASEDATA_OFFERING_EPS cmd = new FS_REPLY_BASEDATA_OFFERING_EPS();
        FS_TRADEDAY stTradeDay = new FS_TRADEDAY();
        // dwInt is read right after this call and divided by 10000, so it is taken as yyyymmdd;
        // 20240315 gives 2024.
        WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, stTradeDay);

        int nDiffYear = stTradeDay.dwInt / 10000;
        cmd.wInternalId = wInternalID;

        long lHasData = GetValue(1);
        if (lHasData == 0)
        {
            WriteData(18, lHasData, cmd);
            return false;
        }
        cmd.wDate = wTmpDate;
        lData = GetValue(4);
        // The first year is sent as a 4-bit count of years before that base year, 0 to 15; each
        // later entry is one year after the one before.
        cmd.Eps[0].wYear = nDiffYear - (int) lData;
        int nYearMark = cmd.Eps[0].wYear;
        nIndex = 0;
        do
        {
            bData = GetValue(1) == 0;
            lData = bData ? GetValue(9, true) : GetValue(32, true);
            cmd.Eps[nIndex].wEPS = (int) lData;
            bData = GetValue(1) == 0;
            lData = bData ? GetValue(10) : GetValue(14);
            cmd.Eps[nIndex].wCashDividend = (int) lData;
            bData = GetValue(1) == 0;
            lData = bData ? GetValue(14) : GetValue(19);
            cmd.Eps[nIndex].wProfit = (int) lData;
            bData = GetValue(1) == 0;
            lData = bData ? GetValue(14) : GetValue(19);
            cmd.Eps[nIndex].wAddPaidIn = (int) lData;
            nIndex++;
            // A continuation bit follows each entry; 0 ends the list.
            if (GetValue(1) == 0)
            {
                break;
            }
            else
            {

                // 陣列已滿時整體前移一格，丟棄最舊一筆
                if (nIndex >= 128)
                {
                    for (int i = 0; i < 127; i++)
                    {
                        cmd.MoveEps(i, i + 1);
                    }
                    cmd.MemSetEps(127, 0);
                    // Slot 127 is refilled next and nIndex becomes 128, so wCount never exceeds
                    // 128 while years keep counting up past the dropped entries.
                    nIndex = 127;
                }

                cmd.Eps[nIndex].wYear = ++nYearMark;
            }
        } while (true);
        cmd.wCount = nIndex;
        KernelLog.d("StkBaseKernel", "DeCode EPS End !!");
        WriteData(18, lHasData, cmd);
        return true;
    }

    /**
     * 財務分析
     */
    private boolean decodeFinancialAnalysis(int wInternalID, int wTmpDate)
    {
        int nLenth;
        int i, j;
        long lData;
        // 儲存股權分散法人名稱用
        StringBuffer szTmp = new StringBuffer("");
        // 儲存主力進出產業別用
        StringBuffer szTmp2 = new StringBuffer("");

        FS_REPLY_BASEDATA_FINANCIAL_ANALYSIS cmd = new FS_REPLY_BASEDATA_FINANCIAL_ANALYSIS();
        cmd.wInternalId = wInternalID;

        long lHasData = GetValue(1);
        if (lHasData == 0)
        {
            WriteData(ONWRITE_BASEDATA_FINANCIAL_ANALYSIS, lHasData, cmd);
            return false;
        }
        cmd.wDate = wTmpDate;

        // 最近一期資料歸戶
        cmd.dwDataCode = (int) GetValue(20);
        // 稅後淨利率
        cmd.lAfterTaxRate = GetValue(1) == 0 ? GetValue(9, true) : GetValue(32, true);
        // 交易比重
        cmd.lTradeRate = GetValue(1) == 0 ? GetValue(9, true) : GetValue(32, true);
        // 負債比
        cmd.dwIndebtedRate = (int) (GetValue(1) == 0 ? GetValue(9) : GetValue(32));
        // 平均收現天數
        cmd.lAvgCollectPayDay = GetValue(1) == 0 ? GetValue(9, true) : GetValue(32, true);
        // 平均售貨天數
        cmd.lAvgSellDay = GetValue(1) == 0 ? GetValue(9, true) : GetValue(32, true);

        // The holder list is present only when this bit is 1.
        if (GetValue(1) == 1)
        {
            i = 0;
            do
            {
                // 法人名稱長度
                nLenth = (int) GetValue(5) + 1;
                // The name length is sent minus one, so 1 to 32 characters. szTmp is shared across
                // iterations, so it is cleared and its text copied out each time.
                szTmp.setLength(0);
                cmd.StockHolder[i].sHolderName.setLength(0);
                readUtf16String(szTmp, nLenth);
                cmd.StockHolder[i].sHolderName.append(szTmp.toString());
                // 持股比重
                lData = GetValue(1) == 0 ? GetValue(8) : GetValue(14);
                cmd.StockHolder[i].wHoldRate = (short) lData;
                // Continuation bit; the loop also stops after five holders.
                lData = GetValue(1);
                i++;
            } while ((lData == 1) && (i < 5));
        }

        if (GetValue(1) == 1)
        {
            i = 0;
            do
            {
                // 產業別長度
                nLenth = (int) GetValue(4) + 1;
                // The industry name length is sent minus one, so 1 to 16 characters; at most 30
                // industries are read.
                szTmp2.setLength(0);
                cmd.ProductName[i].setLength(0);
                readUtf16String(szTmp2, nLenth);
                cmd.ProductName[i].append(szTmp2.toString());
                // 比率
                lData = GetValue(1) == 0 ? GetValue(8) : GetValue(14);
                cmd.wProductRate[i] = (int) lData;
                lData = GetValue(1);
                i++;
            } while ((lData == 1) && (i < 30));
            // 計算有幾個產業別資料
            j = i;
            // wProductNum is set only when the industry flag is 1; otherwise it keeps its default.
            cmd.wProductNum = j;
        }
        WriteData(ONWRITE_BASEDATA_FINANCIAL_ANALYSIS, lHasData, cmd);
        return true;
    }

    /**
     * 融資融券
     */
    private boolean decodeMarginShort(int wInternalID, int wTmpDate)
    {
        FS_REPLY_BASEDATA_MARGIN_SHORT cmd = new FS_REPLY_BASEDATA_MARGIN_SHORT(); // 融資融券資料
        cmd.wInternalId = (short) wInternalID;
        // The 2-bit data type precedes the count on the wire.
        cmd.wDataType = (short) GetValue(2);
        // 記錄數
        long lCount = GetValue(8);
        // A zero count writes an empty reply and returns false; 8 bits allow up to 255 records,
        // and a count above capacity returns false without writing anything.
        if (lCount == 0)
        {
            WriteData(ONWRITE_BASEDATA_MARGIN_SHORT, lCount, cmd);
            return false;
        }
        if (lCount > cmd.MarginShort.length)
        {
            return false;
        }
        cmd.wRecordCount = (short) lCount;
        // 起始日期
        cmd.wDate = wTmpDate;
        // 年
        long lData = GetValue(7);
        // The 7-bit year is an offset from 1980, covering 1980 to 2107.
        cmd.MarginShort[0].wYear = (short) (lData + 1980);
        // 月
        lData = GetValue(4);
        cmd.MarginShort[0].byMonth = (byte) lData;
        // 日
        lData = GetValue(5);
        cmd.MarginShort[0].byDay = (byte) lData;
        // 換算成累積天數
        int wDate = DateConvert.LDateToDays(cmd.MarginShort[0].wYear * 10000 + cmd.MarginShort[0].byMonth * 100
                + cmd.MarginShort[0].byDay);
        // 資增(券增)餘額
        lData = GetValue(1) == 0 ? GetValue(16) : GetValue(24);
        cmd.MarginShort[0].dwMarginRemain = (int) lData;
        lData = GetValue(1) == 0 ? GetValue(16) : GetValue(24);
        cmd.MarginShort[0].dwShortRemain = (int) lData;
        // 資增(券增)餘額折合股數
        lData = GetValue(1) == 0 ? GetValue(12) : GetValue(18);
        cmd.MarginShort[0].dwCounterBalance = (int) lData;
        // 資增(券增)額度
        lData = GetValue(1) == 0 ? GetValue(16) : GetValue(28);
        cmd.MarginShort[0].dwLimit = (int) lData;
        int j = 0;
        long lBitCount;
        // Day gaps are stored as one less than the real gap, behind a 1-bit selector for a 4- or
        // 8-bit field; a field of 2 moves the date 3 days on. Adding to a day count and converting
        // back lets DateConvert carry month and year rollovers.
        for (int i = 1; i < cmd.wRecordCount; i++)
        {
            // 將累積天數＋1並計算天數差以得到其他日期
            wDate += GetValue(1) == 0 ? (int) (GetValue(4) + 1) : (int) (GetValue(8) + 1);
            // 將累積天數換算成日期
            j = DateConvert.DaysToLDate(wDate);
            // j is yyyymmdd; 20240315 splits into 2024, 3 and 15.
            cmd.MarginShort[i].wYear = (short) (j / 10000);
            cmd.MarginShort[i].byMonth = (byte) ((j % 10000) / 100);
            cmd.MarginShort[i].byDay = (byte) (j % 100);
            // 資增(券增)餘額
            lBitCount = GetValue(2);
            lData = lBitCount == 0 ? GetValue(8, true)
                    : lBitCount == 1 ? GetValue(12, true) : lBitCount == 2 ? GetValue(16, true) : GetValue(24,
                            true);
            // After record 0 every amount is a signed delta on the previous record, so records
            // must be decoded in order and record 0 must hold absolute values.
            cmd.MarginShort[i].dwMarginRemain = cmd.MarginShort[i - 1].dwMarginRemain + (int) lData;
            lBitCount = GetValue(2);
            lData = lBitCount == 0 ? GetValue(8, true)
                    : lBitCount == 1 ? GetValue(12, true) : lBitCount == 2 ? GetValue(16, true) : GetValue(24,
                            true);
            cmd.MarginShort[i].dwShortRemain = cmd.MarginShort[i - 1].dwShortRemain + (int) lData;
            // 資增(券增)餘額折合股數
            lBitCount = GetValue(2);
            lData = lBitCount == 0 ? GetValue(4, true)
                    : lBitCount == 1 ? GetValue(8, true) : lBitCount == 2 ? GetValue(12, true) : GetValue(18,
                            true);
            cmd.MarginShort[i].dwCounterBalance = cmd.MarginShort[i - 1].dwCounterBalance + (int) lData;
            // 資增(券增)額度
            lBitCount = GetValue(2);
            lData = lBitCount == 0 ? GetValue(8, true)
                    : lBitCount == 1 ? GetValue(16, true) : lBitCount == 2 ? GetValue(24, true) : GetValue(28,
                            true);
            cmd.MarginShort[i].dwLimit = cmd.MarginShort[i - 1].dwLimit + (int) lData;
        }
        WriteData(ONWRITE_BASEDATA_MARGIN_SHORT, lCount, cmd);
        return true;
    }

/**
 * 基本資料解碼
 */

	/**
	 * Decodes one legal-person reply from the bit stream and writes it as type 21. Returns false
	 * when the record count is zero.
	 */
	private boolean decodeLegalPerson(int wInternalId, int wDate) {
		FS_REPLY_BASEDATA_LEGAL_PERSON sReply = new FS_REPLY_BASEDATA_LEGAL_PERSON();
		int i = 0, dwDateValue = 0;
		sReply.wInternalId = wInternalId;

		// 截取
		sReply.wDataType = (short)GetValue(2);
			long lValue = GetValue(8);
			// 筆數，寫出時一併帶出
			long lCount = lValue;
			dwDateValue = (int) lValue;
			// 無資料
			if(lCount == 0)
			{
				// An empty reply is still written, with a count of zero.
				WriteData(ONWRITE_BASEDATA_LEGAL_PERSON, lCount, sReply);
				return false;
			}

			sReply.wRecordCount = dwDateValue;
			sReply.wDate = wDate;
			sReply.byUsedFields = (byte)GetValue(6);  // every data使用
			dwDateValue = (int)GetValue(7);
			// The year is a 7-bit offset from 1980, so 44 gives 2024.
			sReply.LegalPerson[0].wYear = 1980 + dwDateValue;
			lValue = GetValue(4);
			sReply.LegalPerson[0].byMonth = (byte)lValue; 
			lValue = GetValue(5);
			sReply.LegalPerson[0].byDay   = (byte)lValue;

			// A zero month or day falls back to the requested date, taken as yyyymmdd. For
			// example, 20240315 gives 2024, 3 and 15.
			if(sReply.LegalPerson[0].wYear == 0 ||
			   sReply.LegalPerson[0].byMonth == 0 ||
			   sReply.LegalPerson[0].byDay == 0)
			{
				sReply.LegalPerson[0].wYear  = wDate / 10000;
				sReply.LegalPerson[0].byMonth = (byte)(wDate % 10000 / 100);
				sReply.LegalPerson[0].byDay   = (byte)(wDate % 100);
			}

			// Turns the base date into a day count that the record loop then offsets.
			dwDateValue = DateConvert.LDateToDays(sReply.LegalPerson[0].wYear*10000 + sReply.LegalPerson[0].byMonth*100 + sReply.LegalPerson[0].byDay);
			for(i = 0; i<sReply.wRecordCount; ++i)
			{
				// One bit picks the width of the day difference: 0 reads 4 bits, anything else
				// reads 8 bits.
				if(GetValue(1) == 0) 
				{
					lValue = GetValue(4); //DayDif1
					// The first record adds its difference to the base day count. Each later
					// record adds the difference plus one, so a difference of 0 means the day
					// after the previous record.
					dwDateValue = (int)(i==0 ? dwDateValue+lValue : dwDateValue+lValue+1);
				}
				else
				{
					lValue = GetValue(8); //DayDif2
					dwDateValue = (int)(i==0 ? dwDateValue+lValue : dwDateValue+lValue+1);
				}
				// 換日期
				lValue = DateConvert.DaysToLDate(dwDateValue);   
				sReply.LegalPerson[i].wYear  = (int)(lValue / 10000);
				sReply.LegalPerson[i].byMonth = (byte)(lValue % 10000 / 100);
				sReply.LegalPerson[i].byDay   = (byte)(lValue % 100); 

				//外資投賣超
				if((sReply.byUsedFields & (1 << 0)) > 0)
				{
					lValue = GetValue(2);         //Type
					if( lValue != 0 )
					{
						// Foreign volume is coded as a change from the previous record whenever
						// that record has a value. Otherwise, including for the first record, it
						// is coded whole. The same flag goes to GetValue, so the read and the
						// stored sum must stay in step.
						boolean fAccumulate = i>0 && sReply.LegalPerson[i-1].lForeignVol != Integer.MIN_VALUE;
						lValue = (lValue==1) ? GetValue(8, fAccumulate) :
							   (lValue==2) ? GetValue(20, fAccumulate) : GetValue(32, fAccumulate);
						sReply.LegalPerson[i].lForeignVol = !fAccumulate ? lValue : sReply.LegalPerson[i-1].lForeignVol+lValue; 
					}
					else
					{
						sReply.LegalPerson[i].lForeignVol = Integer.MIN_VALUE;
					}
				}

				//外資持股
				if((sReply.byUsedFields & (1 << 1)) > 0)
				{
					lValue = GetValue(2);         //Type
					if( lValue != 0 )
					{
						// Same change-from-previous rule as foreign volume, applied to the foreign
						// rate.
						boolean fAccumulate = i>0 && sReply.LegalPerson[i-1].lForeignRate != Integer.MIN_VALUE;
						lValue = (lValue==1) ? GetValue(4, fAccumulate) :
							   (lValue==2) ? GetValue(10, fAccumulate) : GetValue(15, fAccumulate);
						sReply.LegalPerson[i].lForeignRate = !fAccumulate ? lValue : sReply.LegalPerson[i-1].lForeignRate+lValue; 
					}
					else
					{
						sReply.LegalPerson[i].lForeignRate = Integer.MIN_VALUE;
					}
				}

				//外資買賣超
				if((sReply.byUsedFields & (1 << 2)) > 0)
				{
					lValue = GetValue(2);         //Type
					if( lValue != 0 )
					{
						// The buy/sell fields are never chained to the previous record. Each one
						// is read with the flag set and stored as it is.
						lValue = (lValue==1) ? GetValue(6, true) :
							   (lValue==2) ? GetValue(16, true) : GetValue(32, true);
						sReply.LegalPerson[i].lForeignBuySell = lValue;
					}
					else
					{
						sReply.LegalPerson[i].lForeignBuySell = Integer.MIN_VALUE;
					}
				}

				//自營商買賣超
				if((sReply.byUsedFields & (1 << 3)) > 0)
				{
					lValue = GetValue(2);         //Type
					if( lValue != 0 )
					{
						lValue = (lValue==1) ? GetValue(6, true) :
							   (lValue==2) ? GetValue(16, true) : GetValue(32, true);
						sReply.LegalPerson[i].lSelfBuySell = lValue;
					}
					else
					{
						sReply.LegalPerson[i].lSelfBuySell = Integer.MIN_VALUE;
					}
				}

				//投信買賣超
				if((sReply.byUsedFields & (1 << 4)) > 0)
				{
					lValue = GetValue(2);         //Type
					if( lValue != 0 )
					{
						lValue = (lValue==1) ? GetValue(6, true) :
							   (lValue==2) ? GetValue(16, true) : GetValue(32, true);
						sReply.LegalPerson[i].lTrustBuySell = lValue;
					}
					else
					{
						sReply.LegalPerson[i].lTrustBuySell = Integer.MIN_VALUE;
					}
				}

				//三大法人
				if((sReply.byUsedFields & (1 << 5)) > 0)
				{
					lValue = GetValue(2);         //Type
					if( lValue != 0 )
					{
						lValue = (lValue==1) ? GetValue(6, true) :
							   (lValue==2) ? GetValue(16, true) : GetValue(32, true);
						sReply.LegalPerson[i].lThreeCorpBuySell = lValue;
					}
					else
					{
						sReply.LegalPerson[i].lThreeCorpBuySell = Integer.MIN_VALUE;
					}
				}
			}

			if(i < sReply.wRecordCount)
			{
				sReply.wRecordCount = (int)i;
			}
			WriteData(ONWRITE_BASEDATA_LEGAL_PERSON, lCount, sReply);
		
		return true;
	}

	/**
	 * Decodes monthly income into a reply written as type 22. Returns false when the leading flag
	 * bit is 0.
	 */
	private boolean decodeMonthlyIncome2(int wInternalId, int wDate) {
		FS_REPLY_BASEDATA_MONTHLY_INCOME sReply = new FS_REPLY_BASEDATA_MONTHLY_INCOME();
		int i = 0;
		FS_TRADEDAY sTdInfo = new FS_TRADEDAY();
		WriteData(ONWRITE_CALLBACK_TRADEDAY, 0L, sTdInfo);
		long lValue;
		
		// The current year is taken from sTdInfo.dwInt after this call, read as yyyymmdd. For
		// example, 20240315 gives 2024.
		int nYearTop = sTdInfo.dwInt / 10000;

		sReply.wInternalId = wInternalId;
		lValue = GetValue(1);
		long lFlag = lValue;

		// 截取
		if(lFlag == 0)
		{
			// With a 0 flag, only wInternalId is set before the reply is written.
			WriteData(ONWRITE_BASEDATA_MONTHLY_INCOME, lFlag, sReply);
			return false;
		}

		sReply.wDate = wDate;
		sReply.dwDataCode = (int)GetValue(20);

		lValue = GetValue(4);
		// The year is a 4-bit count back from the current year, so at most 15 years back can be
		// coded.
		sReply.MonthlyIncome[0].wYear = nYearTop - (int)lValue;
		lValue = GetValue(4);
		sReply.MonthlyIncome[0].byMonth = (byte)lValue;
		
		//解碼月營收
		lValue = GetValue(2);         //Type
		// The first record holds whole values. Type 0 stores Integer.MIN_VALUE, 1 and 2 pick
		// narrower widths, and other values pick the widest.
		if(lValue == 0)
			sReply.MonthlyIncome[0].lIncome = Integer.MIN_VALUE;
		else if(lValue == 1) 
		{
			lValue = GetValue(10,true);
			sReply.MonthlyIncome[0].lIncome = lValue; 
		}
		else if(lValue == 2)
		{
			lValue = GetValue(13,true);
			sReply.MonthlyIncome[0].lIncome = lValue;

		}
		else
		{
			lValue = GetValue(24,true);
			sReply.MonthlyIncome[0].lIncome = lValue;
		}

		//解碼月營收成長率
		lValue = GetValue(2);         //Type
		if(lValue == 0)
			sReply.MonthlyIncome[0].lIncomeGrowRate = Integer.MIN_VALUE;
		else if(lValue == 1) 
		{
			lValue = GetValue(11,true);
			sReply.MonthlyIncome[0].lIncomeGrowRate = lValue; 
		}
		else if(lValue == 2)
		{
			lValue = GetValue(14,true);
			sReply.MonthlyIncome[0].lIncomeGrowRate = lValue;
		}
		else
		{
			lValue = GetValue(32,true);
			sReply.MonthlyIncome[0].lIncomeGrowRate = lValue;
		}

		//解碼去年同期月營收成長率
		lValue = GetValue(2);    
		if(lValue == 0)
			sReply.MonthlyIncome[0].lLastIncomeGrowRate = Integer.MIN_VALUE;
		else if(lValue == 1) 
		{
			lValue = GetValue(11,true);
			sReply.MonthlyIncome[0].lLastIncomeGrowRate = lValue; 
		}
		else if(lValue == 2)
		{
			lValue = GetValue(14,true);
			sReply.MonthlyIncome[0].lLastIncomeGrowRate = lValue;
		}
		else
		{
			lValue = GetValue(32,true);
			sReply.MonthlyIncome[0].lLastIncomeGrowRate = lValue;
		}

		//解碼累計稅前淨利
		lValue = GetValue(2);    
		if(lValue == 0)
			sReply.MonthlyIncome[0].lQEBT = Integer.MIN_VALUE;
		else if(lValue == 1) 
		{
			lValue = GetValue(7,true);
			sReply.MonthlyIncome[0].lQEBT = lValue; 
		}
		else if(lValue == 2)
		{
			lValue = GetValue(13,true);
			sReply.MonthlyIncome[0].lQEBT = lValue;
		}
		else
		{
			lValue = GetValue(24,true);
			sReply.MonthlyIncome[0].lQEBT = lValue;
		}

		//RecordCount
		long lRC = GetValue(6);
		// The 6-bit count leaves out the first record, so 0 means one record and 63 means 64.
		sReply.wRecordCount = (int)lRC+1;

		if(lRC != 0)
		{
			// Packs year and month as yyyymm, so 2024 and 3 give 202403.
			int nYear = sReply.MonthlyIncome[0].wYear * 100 + sReply.MonthlyIncome[0].byMonth;
			// 換日期
			for(i=1; i<sReply.wRecordCount; ++i)
			{
				// One bit steps from nYear to the next year-month. The result stays in yyyymm
				// form.
				nYear = DateConvert.MonthDifToYearMonth(nYear, (int)GetValue(1));
				sReply.MonthlyIncome[i].wYear  = (int)(nYear / 100);
				sReply.MonthlyIncome[i].byMonth = (byte)(nYear % 100);
				
				//解碼月營收
				lValue = GetValue(2);         //Type
				if(lValue == 0)
					sReply.MonthlyIncome[i].lIncome = Integer.MIN_VALUE;
				else 
				{
					lValue = (lValue==1) ? GetValue(5,true) :
							 (lValue==2) ? GetValue(7,true) : GetValue(24,true);
					// Later records are changes from the previous month. When the previous month
					// has no value, the change is taken as the whole value. Widths here are
					// narrower than for the first record.
					sReply.MonthlyIncome[i].lIncome = (sReply.MonthlyIncome[i-1].lIncome==Integer.MIN_VALUE) ?lValue : lValue+sReply.MonthlyIncome[i-1].lIncome;
				}

				//解碼月營收成長率
				lValue = GetValue(2);         //Type
				if(lValue == 0)
					sReply.MonthlyIncome[i].lIncomeGrowRate = Integer.MIN_VALUE;
				else
				{
					if(lValue == 1) 
					{
						lValue = GetValue(11, true);
					}
					else if(lValue == 2)
					{
						lValue = GetValue(14, true);
					}
					else
					{
						lValue = GetValue(32, true);
					}
					sReply.MonthlyIncome[i].lIncomeGrowRate = (sReply.MonthlyIncome[i-1].lIncomeGrowRate==Integer.MIN_VALUE) ? lValue : lValue+sReply.MonthlyIncome[i-1].lIncomeGrowRate;
				}

				//解碼去年同期月營收成長率
				lValue = GetValue(2);         //Type
				if(lValue == 0)
					sReply.MonthlyIncome[i].lLastIncomeGrowRate = Integer.MIN_VALUE;
				else 
				{
					lValue = (lValue==1) ? GetValue(11,true) :
							 (lValue==2) ? GetValue(14,true) : GetValue(32,true);
					sReply.MonthlyIncome[i].lLastIncomeGrowRate = (sReply.MonthlyIncome[i-1].lLastIncomeGrowRate==Integer.MIN_VALUE) ? lValue : lValue+sReply.MonthlyIncome[i-1].lLastIncomeGrowRate;
				}

				//解碼累計稅前淨利
				lValue = GetValue(2);         //Type
				if(lValue == 0)
					sReply.MonthlyIncome[i].lQEBT = Integer.MIN_VALUE;
				else 
				{
					lValue = (lValue==1) ? GetValue(3,true) :
							 (lValue==2) ? GetValue(7,true) : GetValue(24,true);
					sReply.MonthlyIncome[i].lQEBT = (sReply.MonthlyIncome[i-1].lQEBT==Integer.MIN_VALUE) ? lValue : lValue+sReply.MonthlyIncome[i-1].lQEBT;
				}
			}
		}

		WriteData(ONWRITE_BASEDATA_MONTHLY_INCOME, lFlag, sReply);
		
		return true;
	}

	/**
	 * Decodes cumulative monthly income into a reply written as type 23. It uses the same layout
	 * as decodeMonthlyIncome2, with year income, pre-tax profit, growth rate and completion rate
	 * as the fields.
	 */
	private boolean decodeCountMonthlyIncome(int wInternalId, int wDate) {
		FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME sReply = new FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME();
		int i = 0;
		FS_TRADEDAY sTdInfo = new FS_TRADEDAY();
		WriteData(ONWRITE_CALLBACK_TRADEDAY, 0L, sTdInfo);
		long lValue;
		
		int nYearTop = sTdInfo.dwInt / 10000;

		sReply.wInternalId = wInternalId;
		lValue = GetValue(1);
		long lFlag = lValue;

		// 截取
		if(lFlag == 0)
		{
			WriteData(ONWRITE_BASEDATA_COUNT_MONTHLY_INCOME, lFlag, sReply);
			return false;
		}

		sReply.wDate = wDate;
		sReply.dwDataCode = (int)GetValue(20);

		lValue = GetValue(4);
		sReply.MonthlyIncome[0].wYear = nYearTop - (int)lValue;
		lValue = GetValue(4);
		sReply.MonthlyIncome[0].byMonth = (byte)lValue;
		
		//解碼累計營業收入
		lValue = GetValue(2);         //Type
		if(lValue == 0)
			sReply.MonthlyIncome[0].lYearIncome = Integer.MIN_VALUE;
		else if(lValue == 1) 
		{
			lValue = GetValue(10,true);
			sReply.MonthlyIncome[0].lYearIncome = lValue; 
		}
		else if(lValue == 2)
		{
			lValue = GetValue(13,true);
			sReply.MonthlyIncome[0].lYearIncome = lValue;

		}
		else
		{
			lValue = GetValue(24,true);
			sReply.MonthlyIncome[0].lYearIncome = lValue;
		}

		//解碼累計稅前淨利
		lValue = GetValue(2);         //Type
		if(lValue == 0)
			sReply.MonthlyIncome[0].lEBT = Integer.MIN_VALUE;
		else if(lValue == 1) 
		{
			lValue = GetValue(7,true);
			sReply.MonthlyIncome[0].lEBT = lValue; 
		}
		else if(lValue == 2)
		{
			lValue = GetValue(13,true);
			sReply.MonthlyIncome[0].lEBT = lValue;
		}
		else
		{
			lValue = GetValue(24,true);
			sReply.MonthlyIncome[0].lEBT = lValue;
		}

		//解碼累計營業收入成長率
		lValue = GetValue(2);    
		if(lValue == 0)
			sReply.MonthlyIncome[0].lLastIncomeGrowRate = Integer.MIN_VALUE;
		else if(lValue == 1) 
		{
			lValue = GetValue(11,true);
			sReply.MonthlyIncome[0].lLastIncomeGrowRate = lValue; 
		}
		else if(lValue == 2)
		{
			lValue = GetValue(14,true);
			sReply.MonthlyIncome[0].lLastIncomeGrowRate = lValue;
		}
		else
		{
			lValue = GetValue(32,true);
			sReply.MonthlyIncome[0].lLastIncomeGrowRate = lValue;
		}

		//解碼年度達成率
		lValue = GetValue(2);  
		if(lValue == 0)
			sReply.MonthlyIncome[0].lYearCompleteRate = Integer.MIN_VALUE;
		else if(lValue == 1) 
		{
			lValue = GetValue(11,true);
			sReply.MonthlyIncome[0].lYearCompleteRate = lValue; 
		}
		else if(lValue == 2)
		{
			lValue = GetValue(14,true);
			sReply.MonthlyIncome[0].lYearCompleteRate = lValue;
		}
		else
		{
			lValue = GetValue(32,true);
			sReply.MonthlyIncome[0].lYearCompleteRate = lValue;
		}

		//RecordCount
		long lRC = GetValue(6);
		sReply.wRecordCount = (int)lRC+1;
		
		if(lRC != 0)
		{
			int nYear = sReply.MonthlyIncome[0].wYear * 100 + sReply.MonthlyIncome[0].byMonth;
			// 換日期
			for(i=1; i<sReply.wRecordCount; ++i)
			{
				nYear = DateConvert.MonthDifToYearMonth(nYear, (int)GetValue(1));
				sReply.MonthlyIncome[i].wYear  = (int)(nYear / 100);
				sReply.MonthlyIncome[i].byMonth = (byte)(nYear % 100);

				//解碼累計營收
				lValue = GetValue(2);         //Type
				if(lValue == 0)
					sReply.MonthlyIncome[i].lYearIncome = Integer.MIN_VALUE;
				else 
				{
					lValue = (lValue==1) ? GetValue(10,true) :
							 (lValue==2) ? GetValue(13,true) : GetValue(24,true);
					// Same change-from-previous rule as in decodeMonthlyIncome2, but the widths
					// here match those of the first record.
					sReply.MonthlyIncome[i].lYearIncome = (sReply.MonthlyIncome[i-1].lYearIncome==Integer.MIN_VALUE) ? lValue : 
						 lValue + sReply.MonthlyIncome[i-1].lYearIncome;
				}

				//解碼累計稅前淨利
				lValue = GetValue(2);         //Type
				if(lValue == 0)
					sReply.MonthlyIncome[i].lEBT = Integer.MIN_VALUE;
				else 
				{
					lValue = (lValue==1) ? GetValue(7,true) :
							 (lValue==2) ? GetValue(13,true) : GetValue(24,true);
					sReply.MonthlyIncome[i].lEBT = (sReply.MonthlyIncome[i-1].lEBT==Integer.MIN_VALUE) ? lValue : lValue+sReply.MonthlyIncome[i-1].lEBT;
				}

				//解碼累計營收成長率
				lValue = GetValue(2);         //Type
				if(lValue == 0)
					sReply.MonthlyIncome[i].lLastIncomeGrowRate = Integer.MIN_VALUE;
				else 
				{
					lValue = (lValue==1) ? GetValue(11,true) :
							 (lValue==2) ? GetValue(14,true) : GetValue(32,true);
					sReply.MonthlyIncome[i].lLastIncomeGrowRate = (sReply.MonthlyIncome[i-1].lLastIncomeGrowRate==Integer.MIN_VALUE) ? lValue : lValue+sReply.MonthlyIncome[i-1].lLastIncomeGrowRate;
				}

				//解碼年度達成率
				lValue = GetValue(2);
				if(lValue == 0)
					sReply.MonthlyIncome[i].lYearCompleteRate = Integer.MIN_VALUE;
				else 
				{
					lValue = (lValue==1) ? GetValue(11,true) :
							 (lValue==2) ? GetValue(14,true) : GetValue(32,true);
					sReply.MonthlyIncome[i].lYearCompleteRate = (sReply.MonthlyIncome[i-1].lYearCompleteRate==Integer.MIN_VALUE) ? lValue : lValue+sReply.MonthlyIncome[i-1].lYearCompleteRate;
				}
			}
		}

		WriteData(ONWRITE_BASEDATA_COUNT_MONTHLY_INCOME, lFlag, sReply);
		
		return true;
	}

// Decodes fundamental-service replies from a bit-packed buffer: season income, excluded
// dividend rights, broker maps, broker in/out volumes, base analysis and stock charts.

	private boolean readSeasonIncome(int wInternalId, int wDate)
	{

		int wYear;
		int nDateBoundary, dwYearSeason;
		long nVal1, nVal, nRead, nHasData;
		double dVal;
		byte byValue;

		FS_REPLY_BASEDATA_SEASON_INCOME seasonIncome = new FS_REPLY_BASEDATA_SEASON_INCOME();
		FS_TRADEDAY dwMaxDate = new FS_TRADEDAY();

		// dwMaxDate is read right after WriteData(ONWRITE_CALLBACK_TRADEDAY, ...), so that call must come first. Every
		// year offset below counts back from dwInt / 10000, which keeps only the leading year
		// digits.
		this.WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, dwMaxDate);
		wYear      = dwMaxDate.dwInt / 10000;

		seasonIncome.wInternalId = wInternalId;
		
		nHasData = this.GetValue(1);
		// A 1-bit presence flag. On 0 the reply is still written with only wInternalId set, no
		// further bits are read, and the method returns false.
		if(nHasData == 0)
		{
			WriteData(ONWRITE_BASEDATA_SEASON_INCOME, nHasData,  seasonIncome);
			return false;
		}
		
		seasonIncome.wDate = wDate;

		seasonIncome.dwDataCode = (int) this.GetValue(20);
		
		// The year is a 4-bit offset back from the max trade year. The season is 2 bits plus 1,
		// giving 1..4.
		nRead=this.GetValue(4);
		seasonIncome.SeasonIncome[0].wYear = wYear - (int) nRead;
		nRead = this.GetValue(2);
		seasonIncome.SeasonIncome[0].bySeason = (byte) (nRead + 1);
		nRead = this.GetValue(1);
		byValue = (byte) nRead;
		nRead = this.GetValue(2);
		// A 2-bit selector gives the width: 0 means no value (Integer.MIN_VALUE), and 1, 2 and 3
		// pick wider fields. Every GetValue advances the stream, so widths must match the encoder
		// exactly. The first record uses 6/12/32 bits while later deltas use 8/12/32.
		if(nRead == 0)
		{
			nVal = Integer.MIN_VALUE;
		}
		else if(nRead == 1)
		{
			nVal = this.GetValue(6, true);
		}
		else if(nRead == 2)
		{
			nVal = this.GetValue(12, true);
		}
		else
		{
			nVal = this.GetValue(32, true);
		}
		// A byValue of 1 means the raw value is in hundredths, so 1234 becomes 12.34.
		if (byValue == 0)
		{
			seasonIncome.SeasonIncome[0].dwQTRGrowRate = (double)nVal;
		}
		else
		{
			seasonIncome.SeasonIncome[0].dwQTRGrowRate = (double)nVal / 100;
		}
		nRead=this.GetValue(2);
		if(nRead == 0)
		{
			seasonIncome.SeasonIncome[0].lQTREPS = Integer.MIN_VALUE;
		}
		else if(nRead == 1)
		{
			nVal = this.GetValue(6, true);
			seasonIncome.SeasonIncome[0].lQTREPS = (long)nVal;
		}
		else if(nRead == 2)
		{
			nVal = this.GetValue(12, true);
			seasonIncome.SeasonIncome[0].lQTREPS = (long)nVal;
		}
		else
		{
			nVal = this.GetValue(24, true);
			seasonIncome.SeasonIncome[0].lQTREPS = (long)nVal;
		}
		nRead=this.GetValue(2);
		if(nRead == 0)
		{
			seasonIncome.SeasonIncome[0].dwStockPrice = Integer.MIN_VALUE;
		}
		else if(nRead == 1)
		{
			// The first record's price is read unsigned. Later records read signed deltas.
			nVal=this.GetValue(11);
			seasonIncome.SeasonIncome[0].dwStockPrice = (int)nVal;
		}
		else if(nRead == 2)
		{
			nVal=this.GetValue(15);
			seasonIncome.SeasonIncome[0].dwStockPrice = (int)nVal;
		}
		else
		{
			nVal=this.GetValue(20);
			seasonIncome.SeasonIncome[0].dwStockPrice = (int)nVal;
		}
		
		nRead=this.GetValue(2);
		if(nRead==0)
		{
			seasonIncome.SeasonIncome[0].lTR307=Integer.MIN_VALUE;
		}
		else if(nRead==1)
		{
			nVal=this.GetValue(11,true);
			seasonIncome.SeasonIncome[0].lTR307=(long)nVal;
		}
		else if(nRead==2)
		{
			nVal=this.GetValue(15,true);
			seasonIncome.SeasonIncome[0].lTR307=(long)nVal;
		}
		else
		{
			nVal=this.GetValue(20,true);
			seasonIncome.SeasonIncome[0].lTR307=(long)nVal;
		}						
		
		nRead = this.GetValue(6);
		// The 6-bit count plus 1 gives 1..64 records. It is clamped to the array length so the
		// loop index stays in bounds.
		seasonIncome.wRecordCount = (int) (nRead + 1);
		if(seasonIncome.wRecordCount > seasonIncome.SeasonIncome.length)
		{
			seasonIncome.wRecordCount = seasonIncome.SeasonIncome.length;
		}

		// Only the first record is stored as absolute values. Each later record holds signed
		// deltas from the record before it, so records must be decoded in order.
		if(seasonIncome.wRecordCount != 1)
		{
			// Year and season are packed as wYear * 100 + bySeason, so season 3 of year Y becomes
			// Y*100+3. Dividing by 100 and taking the remainder split it back apart.
			nDateBoundary = seasonIncome.SeasonIncome[0].wYear * 100 + seasonIncome.SeasonIncome[0].bySeason;
			
			for(int i = 1; i < seasonIncome.wRecordCount; ++i)
			{
				
				// Each record's year-season comes from the previous boundary plus a 1-bit step.
				// The result becomes the boundary for the next record.
				dwYearSeason = DateConvert.SeasonDifToYearSeason(nDateBoundary, (int) this.GetValue(1));
				nDateBoundary = dwYearSeason;

				seasonIncome.SeasonIncome[i].wYear = dwYearSeason / 100;
				seasonIncome.SeasonIncome[i].bySeason = (byte) (dwYearSeason % 100);
				
				
				nRead = this.GetValue(1);
				byValue = (byte) nRead;	
				nRead = this.GetValue(2);
	
				if(nRead == 0)
				{
					seasonIncome.SeasonIncome[i].dwQTRGrowRate = -2147483648;
				}
				else
				{
					if(nRead == 1)
					{						
						nVal1 = this.GetValue(8, true);
					}
					else if(nRead == 2)
					{
						nVal1 = this.GetValue(12, true);
					}
					else
					{
						nVal1 = this.GetValue(32, true);
					}
					if(byValue == 0)
					{
						dVal = (double) nVal1;
					}
					else
					{
						dVal = (double) nVal1 / 100;
					}
					// The previous value can be the missing marker. In that case the delta is
					// taken as the absolute value rather than being added to the marker.
					if(seasonIncome.SeasonIncome[i - 1].dwQTRGrowRate == -2147483648)
					{
						seasonIncome.SeasonIncome[i].dwQTRGrowRate = dVal;
					}
					else
					{
						seasonIncome.SeasonIncome[i].dwQTRGrowRate = dVal + seasonIncome.SeasonIncome[i - 1].dwQTRGrowRate;
					}
				}
				
				nRead = this.GetValue(2);
				
				if(nRead == 0)
				{
					seasonIncome.SeasonIncome[i].lQTREPS = Integer.MIN_VALUE;
				}
				else
				{
					if(nRead == 1)
					{
						nVal=this.GetValue(8, true);
					}
					else if(nRead == 2)
					{

						nVal=this.GetValue(12, true);
					}
					else
					{

						nVal=this.GetValue(24, true);
					}
					
					if(seasonIncome.SeasonIncome[i - 1].lQTREPS == Integer.MIN_VALUE)
					{
						seasonIncome.SeasonIncome[i].lQTREPS = (long)nVal;
					}
					else
					{
						
						seasonIncome.SeasonIncome[i].lQTREPS=(long)nVal + seasonIncome.SeasonIncome[i-1].lQTREPS;
					}
				}
				
				nRead=this.GetValue(2);
				if(nRead==0)
				{
					seasonIncome.SeasonIncome[i].dwStockPrice=Integer.MIN_VALUE;
				}
				else
				{
					if(nRead==1)
					{
						nVal=this.GetValue(11,true);
					}
					else if(nRead==2)
					{
						nVal=this.GetValue(15,true);
					}
					else
					{
						nVal=this.GetValue(20,true);
					}
					
					if(seasonIncome.SeasonIncome[i - 1].dwStockPrice==Integer.MIN_VALUE)
					{
						seasonIncome.SeasonIncome[i].dwStockPrice=(int)nVal;
					}
					else
					{
						
						seasonIncome.SeasonIncome[i].dwStockPrice=(int)nVal+seasonIncome.SeasonIncome[i-1].dwStockPrice;
					}
				}
				
				nRead=this.GetValue(2);
				if(nRead==0)
				{
					seasonIncome.SeasonIncome[i].lTR307=Integer.MIN_VALUE;
				}
				else
				{
					if(nRead==1)
					{
						nVal=this.GetValue(11,true);
					}
					else if(nRead==2)
					{
						nVal=this.GetValue(15,true);
					}
					else
					{
						nVal=this.GetValue(20,true);
					}
					
					if(seasonIncome.SeasonIncome[i - 1].lTR307==Integer.MIN_VALUE)
					{
						seasonIncome.SeasonIncome[i].lTR307=(long)nVal;
					}
					else
					{
						
						seasonIncome.SeasonIncome[i].lTR307=(long)nVal+seasonIncome.SeasonIncome[i-1].lTR307;
					}
				}
			}
		}
		WriteData(ONWRITE_BASEDATA_SEASON_INCOME, nHasData, seasonIncome);
		return true;
	}

	private boolean readExcludeDividendRight(int wInternalId, int wDate) 
	{
		long nTR=0;
		long year=0;
		long month=0;
		long  day=0;
		int nDate=0;
		long nRead;
		long nHasData;
		FS_REPLY_BASEDATA_EXCLUDE_DEVIDEND_RIGHT derInfo = new FS_REPLY_BASEDATA_EXCLUDE_DEVIDEND_RIGHT();
		FS_TRADEDAY dwMaxDate = new FS_TRADEDAY();

		this.WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, dwMaxDate);
		year      = (long) (dwMaxDate.dwInt / 10000);
	
		derInfo.wInternalId = wInternalId;
	
		// Same presence flag as in ReadSeasonIncome. On 0 only wInternalId is set and nothing else
		// is consumed.
		nHasData=this.GetValue(1);
		if(nHasData==0)
		{
			this.WriteData(ONWRITE_BASEDATA_EXCLUDE_DIVIDEND_RIGHT, nHasData, derInfo);	
			return false;
		}
	
		derInfo.wDate=wDate;

		derInfo.dwDataCode=(int) this.GetValue(20);
		derInfo.dwUsedField=(int) this.GetValue(18);

		// dwUsedField is an 18-bit mask with one bit per field. Fields are read in ascending bit
		// order, and an absent field is set to Integer.MIN_VALUE without consuming bits.
		if((derInfo.dwUsedField & 0x1)>0)
		{
			// The 16 bits hold the year after 2000 in the top 7 bits, the month in the next 4 and
			// the day in the low 5. For example, 2663 = (5<<9)|(3<<5)|7 gives year offset 5, month
			// 3, day 7.
			nRead=this.GetValue(16);
			year=(nRead >> 9) +2000;
			month=(nRead>> 5) & 0xf;
			day=(nRead& 0x1f);
			nDate=(int) (year * 10000 + month * 100 + day);
			derInfo.dwMTDate=nDate;
		}
		else
		{
			// Without bit 0, the base date falls back to the first day of the max trade year, and
			// dwMTDate stays marked missing.
			nDate=(int) (year * 10000 +1 * 100 + 1);
			derInfo.dwMTDate=Integer.MIN_VALUE;
		} 

		// Every decodeDate call takes nDate as its base, so the bit 0 date has to be settled
		// before any of these.
		if((derInfo.dwUsedField & 0x2)>0)
		   derInfo.dwExDate=decodeDate(nDate);
		else
		   derInfo.dwExDate=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x4)>0)
			derInfo.dwExDivDate=decodeDate(nDate);
		else
			derInfo.dwExDivDate=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x8)>0)
  		   derInfo.dwExDate1=decodeDate(nDate);
		else
		   derInfo.dwExDate1=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x10)>0)
  		   derInfo.dwLastREQ=decodeDate(nDate);
		else
		   derInfo.dwLastREQ=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x20)>0)
  		   derInfo.dwNoRegD=decodeDate(nDate);
		else
		   derInfo.dwNoRegD=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x40)>0)
  		   derInfo.dwELongD=decodeDate(nDate);
		else
		   derInfo.dwELongD=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x80)>0)
  		   derInfo.dwShortD=decodeDate(nDate);
		else
		   derInfo.dwShortD=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x100)>0)
  		   derInfo.dwLongD=decodeDate(nDate);
		else
		   derInfo.dwLongD=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x200)>0)
  		   derInfo.dwEDList=decodeDate(nDate);
		else
		   derInfo.dwEDList=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x400)>0)
  		   derInfo.dwShortD12=decodeDate(nDate);
		else
		   derInfo.dwShortD12=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x800)>0)
		{
	
		   // One bit selects a short or long unsigned width. A 32-bit value of 2^31 or more wraps
		   // negative when cast to int.
		   nRead=this.GetValue(1);
		   if(nRead==0)
				nTR=this.GetValue(14);
		   else
				nTR=this.GetValue(32);
		   derInfo.dwPcTern=(int) nTR;
		}
		else
		   derInfo.dwPcTern=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x1000)>0)
		{
  		    nRead=this.GetValue(1);
		    if(nRead==0)
				nTR=this.GetValue(14);
		   else
				nTR=this.GetValue(19);
		   derInfo.dwPcTCPL=(int) nTR;
		}
		else
		   derInfo.dwPcTCPL=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x2000)>0)
		{
  		    nRead=this.GetValue(1);
		    if(nRead==0)
		        nTR=this.GetValue(14);
	       else
				nTR=this.GetValue(26);
		   derInfo.dwDiv=(int) nTR;
		}
		else
		   derInfo.dwDiv=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x4000)>0)
		{
			nRead=this.GetValue(1);
			if(nRead==0)
			   nTR=this.GetValue(6);
			else
				nTR=this.GetValue(18);
			derInfo.dwCash=(int) nTR;
		}
		else
			derInfo.dwCash=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x8000)>0)
		{
  		    nRead=this.GetValue(1);
		    if(nRead==0)
		       nTR=this.GetValue(13);
		    else
				nTR=this.GetValue(24);
		    derInfo.dwBuyPrice=(int) nTR;
		}
		else
		   derInfo.dwBuyPrice=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x10000)>0)
		{
  		   nRead=this.GetValue(1);
	 	   if(nRead==0)
	 		  nTR=this.GetValue(9);
	 	   else
				nTR=this.GetValue(14);
	 	   derInfo.dwPCTCash=(int) nTR;
		}
		else
	 	   derInfo.dwPCTCash=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x20000)>0)
		{
		   nRead=this.GetValue(1);
	 	   if(nRead==0)
	 		   nTR=this.GetValue(16);
	 	    else
				nTR=this.GetValue(32);
	   	   derInfo.dwSTKAMT=(int) nTR;
		}
		else
	   	     derInfo.dwSTKAMT=Integer.MIN_VALUE;

		WriteData(ONWRITE_BASEDATA_EXCLUDE_DIVIDEND_RIGHT, nHasData, derInfo);
		return true;
	}

	private boolean readBrokerMap(int wInternalId, int wDate)
	{
		int nTR=0;
		long nLen;
		
		StringBuffer str = new StringBuffer("");
		
		FS_REPLY_BASEDATA_BROKER_MAP broker = new FS_REPLY_BASEDATA_BROKER_MAP();
	
		broker.wInternalId = wInternalId;
		broker.wDate=wDate;
	
		broker.dwBrokerCode=(int) this.GetValue(24);
		// nTR is the 12-bit base broker id that the first delta is added to.
		nTR=(int) this.GetValue(12);
		// The 7-bit count allows 0..127 brokers. New_Broker sizes the array before the loop writes
		// into it.
		broker.wBrokerCount=(int) this.GetValue(7);
		broker.New_Broker(broker.wBrokerCount);

		for(int i=0;i<broker.wBrokerCount;i++)
		{
            nLen=this.GetValue(2);
			// The first id is base + delta. Each later id is previous + delta + 1, so ids strictly
			// increase: base 100 with deltas 0, 2 gives 100, 103.
			if(i==0)
			   broker.Broker[0].wBrokerId=(int) nLen+nTR;  
			else
				broker.Broker[i].wBrokerId=(int) nLen+1+broker.Broker[i-1].wBrokerId ; 

			nLen=this.GetValue(2);
			// str is reused across brokers. Without clearing it, each name would carry the
			// previous one.
			str.delete(0, str.length());
			// The 2-bit length plus 2 gives 2..5 units per name.
			readUtf16String(str,nLen+2);
		    broker.Broker[i].sBrokerName.append(str);
		}
		WriteData(ONWRITE_BASEDATA_BROKER_MAP, 0, broker);
		return true;	
	}

	private boolean readBrokerInout(int wInternalId, int wDate)
	{
		long nVal=0;
		long nBroker=0;
		int year=0;
		int nte =0;
		int max=0;
		long nGetType=0;
	
		FS_REPLY_BASEDATA_BROKER_INOUT brokerinout=new FS_REPLY_BASEDATA_BROKER_INOUT();
		FS_TRADEDAY dwMaxDate = new FS_TRADEDAY();

		this.WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, dwMaxDate);
		year      = (dwMaxDate.dwInt / 10000);

		brokerinout.wInternalId = wInternalId;
	
		brokerinout.wDataYear = year-(int)this.GetValue(4);
		brokerinout.byDataMonth = (byte)this.GetValue(4);	
		brokerinout.byDataDay = (byte)this.GetValue(5);		
		nte=(int)this.GetValue(12);
		nVal=this.GetValue(4);	
		brokerinout.byBuyCount=(byte)nVal;
		// Counts are 4 bits, so at most 15. The bound of 16 never cuts a loop short.
		max = 16;
		
		for(byte i=0;i<brokerinout.byBuyCount&&i<max;i++)
		{
			nGetType=this.GetValue(2);	
			if(nGetType == 0)
			{
				nBroker=this.GetValue(3,true);
			}
			else if(nGetType == 1)
				nBroker=this.GetValue(6,true);
			else if(nGetType == 2)
				nBroker=this.GetValue(10,true);
			else
				nBroker=this.GetValue(12,true);
			// Same id scheme as the broker map, but with signed deltas of 3/6/10/12 bits.
			if(i==0)
				brokerinout.Buy[0].wBrokerId=(int)nBroker+nte;
			else
				brokerinout.Buy[i].wBrokerId=brokerinout.Buy[i-1].wBrokerId+(int)nBroker+1;		
			
			// The volume is unsigned, with a width of 6, 9, 12 or 24 bits chosen by the 2-bit
			// selector.
			nGetType=this.GetValue(2);	
	
			if(nGetType==0)
				nBroker=this.GetValue(6);
			else if(nGetType==1)
				nBroker=this.GetValue(9);
			else if(nGetType==2)
				nBroker=this.GetValue(12);	
			else
				nBroker=this.GetValue(24);	 	
			brokerinout.Buy[i].dwDifVol=(int)nBroker;
		}	

		nVal=this.GetValue(4);
        brokerinout.bySellCount=(byte)nVal;

		for(byte i=0;i<brokerinout.bySellCount&&i<max;i++)
		{
			nGetType=this.GetValue(2);
			if(nGetType == 0)
				nBroker=this.GetValue(3,true);
			else if(nGetType == 1)
				nBroker=this.GetValue(6,true);
			else if(nGetType == 2)
				nBroker=this.GetValue(10,true);
			else
				nBroker=this.GetValue(12,true);
			
			if(i==0)
				brokerinout.Sell[0].wBrokerId=(int)nBroker+nte;
			else
				brokerinout.Sell[i].wBrokerId=brokerinout.Sell[i-1].wBrokerId+(int)nBroker+1;		
			
			nGetType=this.GetValue(2);	
 	
			if(nGetType==0)
				nBroker=this.GetValue(6);
			else if(nGetType==1)
				nBroker=this.GetValue(9);
			else if(nGetType==2)
				nBroker=this.GetValue(12);	
			else
				nBroker=this.GetValue(24);	 	
	 	
			brokerinout.Sell[i].dwDifVol=(int)nBroker;
		}	 	
 	
		WriteData(ONWRITE_BASEDATA_BROKER_INOUT, 0, brokerinout);
		 
        return true;
 	}

	private boolean readBaseAnalysis(int wInternalId, int wDate)
    {
		long nVal=0;
		int nte=0;
		int nteMax=0;
		int year=0;
		FS_TRADEDAY dwMaxDate = new FS_TRADEDAY();

		FS_REPLY_BASEDATA_BASE_ANALYSIS bsanly=new FS_REPLY_BASEDATA_BASE_ANALYSIS();

		this.WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, dwMaxDate);
	    nteMax=dwMaxDate.dwInt;
		year=nteMax/10000;

		bsanly.wInternalId = wInternalId;

		// nte is the day number of the max trade date. Expiry dates are stored as signed day
		// offsets added to it.
		nte=DateConvert.LDateToDays(nteMax);
	    	
		nVal=this.GetValue(4);	
		bsanly.wDataYear=year-(int)nVal;
		nVal=this.GetValue(4);	
		bsanly.byDataMonth=(byte)nVal;
		nVal=this.GetValue(5);	
		bsanly.byDataDay=(byte)nVal;
		
		// The date parts are combined as yyyymmdd; month 4 and day 9 add 409 to year*10000.
		bsanly.wDate=(int)(bsanly.wDataYear*10000+bsanly.byDataMonth*100+bsanly.byDataDay);
	    	
		nVal=this.GetValue(15);
		// Stock[0] first holds the 15-bit base id. For j == 0 the delta is added to it in place.
		// Later ids are previous + delta, with no +1 as in the broker lists.
		bsanly.Stock[0].wStockId=(short)nVal;
		nVal=this.GetValue(5);	
		bsanly.byStockCount=(byte) nVal;
		// The 5-bit count gives 0..31, clamped to the array length.
		if(bsanly.byStockCount > bsanly.Stock.length)
		{
			bsanly.byStockCount=(byte) bsanly.Stock.length;
		}

		for(byte j=0;j<bsanly.byStockCount;j++)
		{
			nVal=this.GetValue(2);
			if(nVal==0)
			{
				nVal=this.GetValue(4);

			}
			else if(nVal==1)
			{
				nVal=this.GetValue(6);
			}
			else if(nVal==2)
			{
				nVal=this.GetValue(10);
			}
			else
			{
				nVal=this.GetValue(15);

			}

			if(j==0)
			{
			   bsanly.Stock[j].wStockId+=(int) nVal;

			}
			else
			{
				bsanly.Stock[j].wStockId=(short) (bsanly.Stock[j-1].wStockId+ nVal);

			}
			nVal=this.GetValue(1);

			bsanly.Stock[j].byCategory=(byte)nVal;

			if(this.GetValue(1)==0)
			{

				nVal=this.GetValue(8);
			}
			else
			{

				nVal=this.GetValue(16);
						
			}

			bsanly.Stock[j].wRate=(short)nVal;
			nVal=this.GetValue(2);
			if(nVal==0)
			{
				nVal=this.GetValue(12);

			}
			else if(nVal==1)
			{
				nVal=this.GetValue(14);

			}
			else if(nVal==2)
			{
				nVal=this.GetValue(17);

			}
			else
			{
				nVal=this.GetValue(32);

			}
			bsanly.Stock[j].dwFulfill=(int)nVal;
					
			if(this.GetValue(1)==0)
			{
				nVal=this.GetValue(8,true);	
							

			}
			else
			{
				nVal=this.GetValue(12,true);		
					
			}

			bsanly.Stock[j].dwExpDate=DateConvert.DaysToLDate((int)nVal+nte);	
				
			nVal=this.GetValue(2);
			if(nVal==0)
			{
				nVal=this.GetValue(5);					
			}
			else if(nVal==1)
			{
				nVal=this.GetValue(8);									
			}
			else if(nVal==2)
			{
				nVal=this.GetValue(12);					
			}
			else
			{
				nVal=this.GetValue(20);					
			}
			bsanly.Stock[j].dwClosePrice=(int)nVal;

			nVal=this.GetValue(2);	

			// Here selector 0 means zero, not the Integer.MIN_VALUE marker the other readers use.
			// The same holds for wDelta, wAvolt and lAivolt.
			if(nVal==0)	
			{
				  bsanly.Stock[j].lCall=0;
			}
			else 
			{
				if(nVal==1)
				{

					nVal=this.GetValue(7,true);					
						
				}
				else if(nVal==2)
				{

					nVal=this.GetValue(12,true);	
				}
				else
				{
					nVal=this.GetValue(20,true);	
				}
				bsanly.Stock[j].lCall=(long)nVal;
				
			}
			if(this.GetValue(1)!=0)
			{	
				nVal=this.GetValue(8,true);
								
				bsanly.Stock[j].wDelta=(short)nVal;
			}
			else 
			   bsanly.Stock[j].wDelta=(short)0;

			

			nVal=this.GetValue(2);

			if(nVal==0)
			{
				   bsanly.Stock[j].wAvolt=(short)0;
			}
			else
			{
				if(nVal==1)
				{

					nVal=this.GetValue(7,true);	
				}
				else if(nVal==2)
				{

					nVal=this.GetValue(10,true);	
				}
				else
				{

					nVal=this.GetValue(16,true);	
				}

				bsanly.Stock[j].wAvolt=(short)nVal;
			}

			nVal=this.GetValue(2);
			if(nVal==0)
			{
				 bsanly.Stock[j].lAivolt=(long)0;
			}
			else 
			{
				if(nVal==1)
				{
					nVal=this.GetValue(9,true);					
						
				}
				else if(nVal==2)
				{
					nVal=this.GetValue(18,true);	
				}
				else
				{

					nVal=this.GetValue(32,true);	
				}
				bsanly.Stock[j].lAivolt=(long)nVal;
				
			}

		}
		// With no stocks nothing is written, yet the method still returns true.
		if(bsanly.byStockCount>0)
		{
			WriteData(ONWRITE_BASEDATA_BASE_ANALYSIS, 0, bsanly); 
		}
			return true;
    }
		 		
	private boolean readStockChart(int wInternalId, int wDate)
	{
		long nVal=0;
		int nte=0;
		int nteMax=0;
		int year=0;
					
		FS_TRADEDAY dwMaxDate = new FS_TRADEDAY();

		 FS_REPLY_BASEDATA_STOCK_CHART schart=new FS_REPLY_BASEDATA_STOCK_CHART();

	
		 this.WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, dwMaxDate);	   
	     nteMax=dwMaxDate.dwInt;
		 year=nteMax/10000;


		schart.wInternalId = wInternalId;

	    	
		nte=DateConvert.LDateToDays(nteMax);
		nVal=this.GetValue(4);	
		schart.wDataYear=year-(int)nVal;
		nVal=this.GetValue(4);	
		schart.byDataMonth=(byte)nVal;
		nVal=this.GetValue(5);	
		schart.byDataDay=(byte)nVal;
		if(this.GetValue(1)==0)
		{
			nVal=this.GetValue(8,true);
		}    
		else
			nVal=this.GetValue(12,true);
	    
		// The expiry date is a signed day offset from the max trade date, of 8 or 12 bits.
		schart.dwExpDate=DateConvert.DaysToLDate((int)nVal+nte); 
	    	
		nVal=this.GetValue(2);
		if(nVal==0)
		{
			nVal=this.GetValue(12);
		}
		else if(nVal==1)
		{
			nVal=this.GetValue(14);
			 
		}
		else if(nVal==2)
			nVal=this.GetValue(17);
	    else
	    	 nVal=this.GetValue(32);
	      
	    	schart.dwFulfill=(int)nVal;
	    	schart.wLimitMark=(short)this.GetValue(1);
	    	// dwSetPrice is never read from the stream and always 0.
	    	schart.dwSetPrice=0;
	       
			
			nVal=this.GetValue(2);	
			if(nVal==0)
			{
				nVal=this.GetValue(8);
		        
			}
			else if(nVal==1)
			{
				nVal=this.GetValue(12);
		        
			}
			else if(nVal==2)
			{
				nVal=this.GetValue(16);			
		        
			}
	
	        else 
	    	     nVal=this.GetValue(26);
	    	schart.dwLimitPrice=(int)nVal;

			  nVal=this.GetValue(15);
	       schart.StockId[0]=(int)nVal;
	       int i=0;
	       // A 1 bit before each extra id means another follows. The loop stops on a 0 bit or when
	       // StockId is full.
	       if(this.GetValue(1)==1 && schart.StockId.length > 1)
	       {
   	   
	    	   do
	    	   {
	    		   i++;
	    		   nVal=this.GetValue(2);
			   
	    		   if(nVal==0)
	    		   {
	    			   nVal=this.GetValue(4);
	    		   }
	    		   else if(nVal==1)
	    		   {
	    			   nVal=this.GetValue(6);
			            
	    		   }
	    		   else if(nVal==2)
	    			   nVal=this.GetValue(10);
	    		   else
	    		       nVal=this.GetValue(15);		         
		   
	    		   // Each extra id is an unsigned delta added to the previous id.
	    		   schart.StockId[i]=(int)(nVal+schart.StockId[i-1]);
		           
	    	   }while(i + 1 < schart.StockId.length && this.GetValue(1)==1); 

	       }
	       // The count includes the base id, so it is 1 when no extra ids follow.
	       schart.byStockCount=(byte)(i+1);
	       this.WriteData(ONWRITE_BASEDATA_STOCK_CHART, 0, schart);
			return true;
	}

// 基本資料服務，核心層
	
	
	/**
	 * Decodes a stock dividend block into Eps entries. It always ends with one WriteData(18, ...)
	 * call, filled or empty.
	 */
	private boolean decodeStockDividend(int internalId, int date) { // 股票股利
		KernelLog.d("StkBaseKernel", "DeCode StockDividend Start !!");
		
		FS_REPLY_BASEDATA_OFFERING_EPS baseDate_Offering_Eps = new FS_REPLY_BASEDATA_OFFERING_EPS();
		int year = 0;
		{
			FS_TRADEDAY tradeday = new FS_TRADEDAY();
			WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, tradeday);
			// Integer division by 10000 keeps only the leading digits, so a yyyymmdd value in
			// dwInt becomes its yyyy year.
			year = tradeday.dwInt / 10000;
		}

		baseDate_Offering_Eps.wInternalId = internalId;
		// This first bit decides whether any dividend data follows. It is also passed to WriteData
		// as given.
		long hasData = GetValue(1);

		// 目前沒有資料to return false
		if(hasData==0){
			// With no data the reply is still written, holding only wInternalId and hasData 0,
			// before returning false.
			WriteData(18, hasData, baseDate_Offering_Eps);
			return false;
		}
		baseDate_Offering_Eps.wDate = date;

		// 股利所屬最近年份 = 交易日年-delta
		long delta = GetValue(7);
		baseDate_Offering_Eps.Eps[0].wYear = (int) (year - delta);
		int tempYear = baseDate_Offering_Eps.Eps[0].wYear;

		long CountBase ;
		// A one-bit selector picks which size the count is read with. Both wCount and the loop
		// bound use the result.
		CountBase =  GetValue(1)==0 ? GetValue(5) : GetValue(7);
		baseDate_Offering_Eps.wCount = (int) CountBase;
		for(int i=0; i<CountBase; i++){
			// The first pass rewrites Eps[0].wYear with the same value, and each later entry is
			// one year on. With delta 2 the entries run year-2, year-1, year.
			baseDate_Offering_Eps.Eps[i].wYear = tempYear++;  
									
			// Each field reads its own selector, then a value whose size depends on it: 0 gives
			// GetValue(6), 1 gives 10, 2 gives 14, anything else 32. The reads run strictly in
			// this order, so fields cannot be moved.
			long Case = GetValue(2);
			baseDate_Offering_Eps.Eps[i].wCashDividend = (int)(Case == 0 ? GetValue(6) : Case==1?GetValue(10) : Case==2?GetValue(14) : GetValue(32));
			
			Case = GetValue(2);
			baseDate_Offering_Eps.Eps[i].wProfit = (int)(Case == 0 ? GetValue(6):Case==1?GetValue(10):Case==2?GetValue(14):GetValue(32));

			Case = GetValue(2);
			baseDate_Offering_Eps.Eps[i].wAddPaidIn = (int)(Case == 0 ? GetValue(6) : Case==1?GetValue(10) : Case==2?GetValue(14) : GetValue(32));
			
			Case = GetValue(2);
			// EPS uses the two-argument form with its own set of sizes: 9, 14, 20 or 32.
			baseDate_Offering_Eps.Eps[i].wEPS = (int)(Case == 0 ? GetValue(9, true) : Case==1?GetValue(14,true) : Case==2?GetValue(20,true) : GetValue(32,true));
		}
		KernelLog.d("StkBaseKernel", "DeCode StockDividend End !!");
		WriteData(18, hasData, baseDate_Offering_Eps);
		return true;
	}

	/**
	 * Reads one stock id and trade day, then a list of typed report entries that all reuse them.
	 * Returns false as soon as any entry fails.
	 */
	private boolean decodeReportSequence() {
		short wStkInternalId = readStockDelta(true);
		int date = readTradeDay();
		// One is added, so a read of 0 still means one entry and a read of 3 means four.
		long CountBase = GetValue(3) + 1;
		boolean isOK = true;
		FS_TRADEDAY tradeday = new FS_TRADEDAY();

		// The loop stops at the first entry that returns false, so later entries are left unread.
		// An unknown type also ends it with false.
		for(long i=0; i<CountBase; i++) {
			long type = GetValue(4);
			switch ((int)type) {
				case 0:
					// Type 0 has no body of its own. It writes the stock id through tradeday.dwInt
					// and leaves isOK as it was.
					tradeday.dwInt = (int)wStkInternalId;
					WriteData(ONWRITE_COMPANY_NO_DATA, 0, tradeday);
					break;
				case 5:
					isOK = sendFinanceRate(wStkInternalId, date);
					break;
				case 4:
					isOK = sendCashFlow(wStkInternalId, date);
					break;
				case 3:
					isOK = decodeCompanyIncomeStatement(wStkInternalId, date);
					break;
				case 2:
					isOK = decodeCompanyBalanceSheet(wStkInternalId, date);
					break;
				case 1:
					isOK = decodeCompanyAssets2(wStkInternalId, date);
					break;
				default:
					isOK = false;
			}
			if(!isOK) {
				break;
			}
		}
		return isOK;
	}

	/**
	 * Fills assets[0] with the latest period. When the trailing flag is 1, it also fills assets[1]
	 * with the same period one year earlier. Returns false after writing an empty reply when
	 * hasData is 0.
	 */
	private boolean decodeCompanyAssets2(int internalId, int date) {
		FS_REPLY_COMPANY_ASSETS CompanyAssets = new FS_REPLY_COMPANY_ASSETS();
		
		CompanyAssets.wInternalId = internalId;
		// A zero bit means no asset data follows. The reply then carries only wInternalId.
		long hasData = GetValue(1);
		if(hasData == 0){
			WriteData(ONWRITE_COMPANY_ASSETS, hasData, CompanyAssets);
			return false;
		}
		CompanyAssets.wDate = date;
		
		// 客觀數據代碼
		long Case = GetValue(20);
		CompanyAssets.dwDataCode = (int)Case;
		// 最近資產負債資料.之年度
		Case = GetValue(7);
		// The year arrives as an offset from 2000, so a read of 13 gives 2013.
		CompanyAssets.assets[0].wDataYear = (short)(Case + 2000);
		// 最近資產負債資料.之季別
		Case = GetValue(4);
		CompanyAssets.assets[0].byDataMonth = (byte)Case;

		//    第一欄
		Case = GetValue(1)==0 ? GetValue(8) : GetValue(20);
		CompanyAssets.assets[0].dwCash = (int)Case;

		Case = GetValue(1)==0 ? GetValue(8) : GetValue(24);
		CompanyAssets.assets[0].dwShortTermInvest = (int)Case;

		Case = GetValue(1)==0 ? GetValue(10) : GetValue(18);
		CompanyAssets.assets[0].dwRecvAccAndNote = (int)Case;

		Case = GetValue(1)==0 ? GetValue(10) : GetValue(18);
		CompanyAssets.assets[0].dwGoodKeptInStock = (int)Case;

		Case = GetValue(1)==0 ? GetValue(12) : GetValue(24);
		CompanyAssets.assets[0].dwFluidAsset = (int)Case;

		Case = GetValue(1)==0 ? GetValue(10) : GetValue(24);
		CompanyAssets.assets[0].dwLongTermInvest = (int)Case;

		Case = GetValue(1)==0 ? GetValue(11) : GetValue(24);
		CompanyAssets.assets[0].dwFixedAsset = (int)Case;

		Case = GetValue(1)==0 ? GetValue(13) : GetValue(24);
		CompanyAssets.assets[0].dwAssetAmount = (int)Case;

		// Every percent below is a ratio to dwAssetAmount. The total's own percent is fixed at
		// 100000 rather than computed.
		long zI = CompanyAssets.assets[0].dwAssetAmount;
		// first:百分比
		CompanyAssets.assets[0].dwCashPercent = (int)divideRounded(CompanyAssets.assets[0].dwCash, zI);
		CompanyAssets.assets[0].dwShortTermInvestPercent = (int)divideRounded(CompanyAssets.assets[0].dwShortTermInvest, zI);
		CompanyAssets.assets[0].dwRecvANPercent = (int)divideRounded(CompanyAssets.assets[0].dwRecvAccAndNote, zI);
		CompanyAssets.assets[0].dwGoodPercent = (int)divideRounded(CompanyAssets.assets[0].dwGoodKeptInStock, zI);
		CompanyAssets.assets[0].dwFluidAssetPercent = (int)divideRounded(CompanyAssets.assets[0].dwFluidAsset, zI);
		CompanyAssets.assets[0].dwLongTermInvestPercent = (int)divideRounded(CompanyAssets.assets[0].dwLongTermInvest, zI);
		CompanyAssets.assets[0].dwFixedAssetPercent = (int)divideRounded(CompanyAssets.assets[0].dwFixedAsset, zI);
		CompanyAssets.assets[0].dwAssetAmountPercent = 100000;
		// 若此位元為 1 則另有前一年同期資料
		if(GetValue(1) == 1) {
			// The earlier entry is always exactly one year back with the same month. If the flag
			// is 0, assets[1] keeps its default values.
			CompanyAssets.assets[1].wDataYear = (short)(CompanyAssets.assets[0].wDataYear-1);
			CompanyAssets.assets[1].byDataMonth = CompanyAssets.assets[0].byDataMonth;

			Case = GetValue(1)==0 ? GetValue(8) : GetValue(20);
			CompanyAssets.assets[1].dwCash = (int)Case;

			Case = GetValue(1)==0 ? GetValue(8) : GetValue(24);
			CompanyAssets.assets[1].dwShortTermInvest = (int)Case;

			Case	 = GetValue(1)==0 ? GetValue(10) : GetValue(18);
			CompanyAssets.assets[1].dwRecvAccAndNote = (int)Case;

			Case = GetValue(1)==0 ? GetValue(10) : GetValue(18);
			CompanyAssets.assets[1].dwGoodKeptInStock = (int)Case;

			Case = GetValue(1)==0 ? GetValue(12) : GetValue(24);
			CompanyAssets.assets[1].dwFluidAsset = (int)Case;

			Case = GetValue(1)==0 ? GetValue(10) : GetValue(24);
			CompanyAssets.assets[1].dwLongTermInvest = (int)Case;

			Case = GetValue(1)==0 ? GetValue(11) : GetValue(24);
			CompanyAssets.assets[1].dwFixedAsset = (int)Case;

			Case = GetValue(1)==0 ? GetValue(13) : GetValue(24);
			CompanyAssets.assets[1].dwAssetAmount = (int)Case;

			// last:百分比
			zI = CompanyAssets.assets[1].dwAssetAmount;
			CompanyAssets.assets[1].dwCashPercent = (int)divideRounded(CompanyAssets.assets[1].dwCash, zI);
			CompanyAssets.assets[1].dwShortTermInvestPercent = (int)divideRounded(CompanyAssets.assets[1].dwShortTermInvest, zI);
			CompanyAssets.assets[1].dwRecvANPercent = (int)divideRounded(CompanyAssets.assets[1].dwRecvAccAndNote, zI);
			CompanyAssets.assets[1].dwGoodPercent = (int)divideRounded(CompanyAssets.assets[1].dwGoodKeptInStock, zI);
			CompanyAssets.assets[1].dwFluidAssetPercent = (int)divideRounded(CompanyAssets.assets[1].dwFluidAsset, zI);
			CompanyAssets.assets[1].dwLongTermInvestPercent = (int)divideRounded(CompanyAssets.assets[1].dwLongTermInvest, zI);
			CompanyAssets.assets[1].dwFixedAssetPercent = (int)divideRounded(CompanyAssets.assets[1].dwFixedAsset, zI);
			CompanyAssets.assets[1].dwAssetAmountPercent = 100000;
		}
		WriteData(ONWRITE_COMPANY_ASSETS, hasData, CompanyAssets);
		return true;
	}

	/**
	 * Same layout as decodeCompanyAssets2, with debts and equity in balanceSheet[0] and [1]. Each
	 * percent is taken against dwBorrowAndRights.
	 */
	private boolean decodeCompanyBalanceSheet(int internalId, int date) {
		FS_REPLY_COMPANY_BALANCE_SHEET CompanyBalanceSheet = new FS_REPLY_COMPANY_BALANCE_SHEET();
		
		CompanyBalanceSheet.wInternalId = internalId;
		long hasData = GetValue(1);
		if(hasData == 0){
			WriteData(ONWRITE_COMPANY_BALANCE_SHEET, hasData, CompanyBalanceSheet);
			return false;
		}
		CompanyBalanceSheet.wDate = date;
		
		// 客觀數據代碼
		long Case = GetValue(20);
		CompanyBalanceSheet.dwDataCode = (int)Case;
		// 最近資產負債資料.之年度
		Case = GetValue(7);
		CompanyBalanceSheet.balanceSheet[0].wDataYear = (short)(Case + 2000);
		// 最近資產負債資料.之季別
		Case = GetValue(4);
		CompanyBalanceSheet.balanceSheet[0].byDataMonth = (byte)Case;
		// 第一欄
		Case = GetValue(1)==0 ? GetValue(9) : GetValue(20);
		CompanyBalanceSheet.balanceSheet[0].dwShortBorrow = (int)Case;

		Case = GetValue(1)==0 ? GetValue(9) : GetValue(20);
		CompanyBalanceSheet.balanceSheet[0].dwPayAccAndNote = (int)Case;

		Case = GetValue(1)==0 ? GetValue(11) : GetValue(24);
		CompanyBalanceSheet.balanceSheet[0].dwFluidDebt = (int)Case;

		Case = GetValue(1)==0 ? GetValue(10) : GetValue(24);
		CompanyBalanceSheet.balanceSheet[0].dwLongBorrow = (int)Case;

		Case = GetValue(1)==0 ? GetValue(12) : GetValue(24);
		CompanyBalanceSheet.balanceSheet[0].dwBorrowAmount = (int)Case;

		// lAccAndProfit and lRightsAmount use the two-argument read and stay long with no int
		// cast. Their percents are still narrowed to int.
		Case = GetValue(1)==0 ? GetValue(12,true) : GetValue(24,true);
		CompanyBalanceSheet.balanceSheet[0].lAccAndProfit = Case;

		Case = GetValue(1)==0 ? GetValue(13,true) : GetValue(24,true);
		CompanyBalanceSheet.balanceSheet[0].lRightsAmount = Case;

		Case = GetValue(1)==0 ? GetValue(13) : GetValue(24);
		CompanyBalanceSheet.balanceSheet[0].dwBorrowAndRights = (int)Case;

		// The denominator is the combined borrow-and-rights total, whose own percent is fixed at
		// 100000.
		long zI = CompanyBalanceSheet.balanceSheet[0].dwBorrowAndRights;
		// first:百分比
		CompanyBalanceSheet.balanceSheet[0].dwShortBorrowPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[0].dwShortBorrow, zI);
		CompanyBalanceSheet.balanceSheet[0].dwPayANPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[0].dwPayAccAndNote, zI);
		CompanyBalanceSheet.balanceSheet[0].dwFluidDebtPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[0].dwFluidDebt, zI);
		CompanyBalanceSheet.balanceSheet[0].dwLongBorrowPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[0].dwLongBorrow, zI);
		CompanyBalanceSheet.balanceSheet[0].dwBorrowAmountPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[0].dwBorrowAmount, zI);
		CompanyBalanceSheet.balanceSheet[0].lAccAndProfitPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[0].lAccAndProfit, zI);
		CompanyBalanceSheet.balanceSheet[0].lRightsAmountPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[0].lRightsAmount, zI);
		CompanyBalanceSheet.balanceSheet[0].dwBorrowAndRightsPercent = 100000;
		// 若此位元為 1 則另有前一年同期資料
		if(GetValue(1) == 1) {
			// Previous-year entry: year minus one and the same month. It is read only when the
			// flag bit is 1.
			CompanyBalanceSheet.balanceSheet[1].wDataYear = (short)(CompanyBalanceSheet.balanceSheet[0].wDataYear-1);
			CompanyBalanceSheet.balanceSheet[1].byDataMonth = CompanyBalanceSheet.balanceSheet[0].byDataMonth;

			Case = GetValue(1)==0 ? GetValue(9) : GetValue(20);
			CompanyBalanceSheet.balanceSheet[1].dwShortBorrow = (int)Case;

			Case = GetValue(1)==0 ? GetValue(9) : GetValue(20);
			CompanyBalanceSheet.balanceSheet[1].dwPayAccAndNote = (int)Case;

			Case = GetValue(1)==0 ? GetValue(11) : GetValue(24);
			CompanyBalanceSheet.balanceSheet[1].dwFluidDebt = (int)Case;

			Case = GetValue(1)==0 ? GetValue(10) : GetValue(24);
			CompanyBalanceSheet.balanceSheet[1].dwLongBorrow = (int)Case;

			Case = GetValue(1)==0 ? GetValue(12) : GetValue(24);
			CompanyBalanceSheet.balanceSheet[1].dwBorrowAmount = (int)Case;

			Case = GetValue(1)==0 ? GetValue(12,true) : GetValue(24,true);
			CompanyBalanceSheet.balanceSheet[1].lAccAndProfit = Case;

			Case = GetValue(1)==0 ? GetValue(13,true) : GetValue(24,true);
			CompanyBalanceSheet.balanceSheet[1].lRightsAmount = Case;

			Case = GetValue(1)==0 ? GetValue(13) : GetValue(24);
			CompanyBalanceSheet.balanceSheet[1].dwBorrowAndRights = (int)Case;

			// last:百分比
			zI = CompanyBalanceSheet.balanceSheet[1].dwBorrowAndRights;
			CompanyBalanceSheet.balanceSheet[1].dwShortBorrowPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[1].dwShortBorrow, zI);
			CompanyBalanceSheet.balanceSheet[1].dwPayANPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[1].dwPayAccAndNote, zI);
			CompanyBalanceSheet.balanceSheet[1].dwFluidDebtPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[1].dwFluidDebt, zI);
			CompanyBalanceSheet.balanceSheet[1].dwLongBorrowPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[1].dwLongBorrow, zI);
			CompanyBalanceSheet.balanceSheet[1].dwBorrowAmountPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[1].dwBorrowAmount, zI);
			CompanyBalanceSheet.balanceSheet[1].lAccAndProfitPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[1].lAccAndProfit, zI);
			CompanyBalanceSheet.balanceSheet[1].lRightsAmountPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[1].lRightsAmount, zI);
			CompanyBalanceSheet.balanceSheet[1].dwBorrowAndRightsPercent = 100000;
		}
		
		WriteData(ONWRITE_COMPANY_BALANCE_SHEET, hasData, CompanyBalanceSheet);
		return true;
	}

	/**
	 * Income statement in the same two-period layout. Every value uses the two-argument read and
	 * stays long, and ratios are taken against lIncomeValue without an int cast.
	 */
	private boolean decodeCompanyIncomeStatement(int internalId, int date) {
		FS_REPLY_COMPANY_INCOME_STATEMENT Company_Income_Statement = new FS_REPLY_COMPANY_INCOME_STATEMENT();
		Company_Income_Statement.wInternalId = internalId;
		long hasData = GetValue(1);
		if(hasData == 0){
			WriteData(ONWRITE_COMPANY_INCOME_STATEMENT, hasData, Company_Income_Statement);
			return false;
		}
		Company_Income_Statement.wDate = date;
		
		// 客觀數據代碼
		long Case = GetValue(20);
		Company_Income_Statement.dwDataCode = (int)Case;
		// 最近損益資料.之年度
		Case = GetValue(7);
		Company_Income_Statement.incomeStatement[0].wDataYear = (short)(Case + 2000);
		// 最近損益資料.之季別
		Case = GetValue(4);
		Company_Income_Statement.incomeStatement[0].byDataMonth = (byte)Case;

		// 第一欄
		Case = GetValue(1)==0 ? GetValue(12,true) : GetValue(24,true);
		Company_Income_Statement.incomeStatement[0].lIncomeValue = Case;

		Case = GetValue(1)==0 ? GetValue(12,true) : GetValue(24,true);
		Company_Income_Statement.incomeStatement[0].lT3200 = Case;

		Case = GetValue(1)==0 ? GetValue(10,true) : GetValue(26,true);
		Company_Income_Statement.incomeStatement[0].lT3295 = Case;

		Case = GetValue(1)==0 ? GetValue(10,true) : GetValue(20,true);
		Company_Income_Statement.incomeStatement[0].lBusinessProfit = Case;

		Case = GetValue(1)==0 ? GetValue(9,true) : GetValue(18,true);
		Company_Income_Statement.incomeStatement[0].lInvestProfit = Case;

		Case = GetValue(1)==0 ? GetValue(7,true) : GetValue(16,true);
		Company_Income_Statement.incomeStatement[0].lS2 = Case;

		Case = GetValue(1)==0 ? GetValue(9,true) : GetValue(18,true);
		Company_Income_Statement.incomeStatement[0].lActionProfit = Case;

		Case = GetValue(1)==0 ? GetValue(10,true) : GetValue(22,true);
		Company_Income_Statement.incomeStatement[0].lT3950 = Case;

		// The base line's percent is fixed at 100000, and the ratios below are all relative to it.
		Company_Income_Statement.incomeStatement[0].lIncomeValuePercent = 100000;

		// lIncomeValue is the denominator for every ratio in this period.
		long zI = Company_Income_Statement.incomeStatement[0].lIncomeValue;
		// first:百分比
		Company_Income_Statement.incomeStatement[0].lRT3200 = divideRounded(Company_Income_Statement.incomeStatement[0].lT3200, zI);
		Company_Income_Statement.incomeStatement[0].lRT3295 = divideRounded(Company_Income_Statement.incomeStatement[0].lT3295, zI);
		Company_Income_Statement.incomeStatement[0].lBusinessProfitPercent = divideRounded(Company_Income_Statement.incomeStatement[0].lBusinessProfit, zI);
		Company_Income_Statement.incomeStatement[0].lInvestProfitPercent = divideRounded(Company_Income_Statement.incomeStatement[0].lInvestProfit, zI);
		Company_Income_Statement.incomeStatement[0].lRS2 = divideRounded(Company_Income_Statement.incomeStatement[0].lS2, zI);
		Company_Income_Statement.incomeStatement[0].lActionProfitPercent = divideRounded(Company_Income_Statement.incomeStatement[0].lActionProfit, zI);
		Company_Income_Statement.incomeStatement[0].lRT3950 = divideRounded(Company_Income_Statement.incomeStatement[0].lT3950, zI);
		// 若此位元為 1 則另有前一年同期資料
		if(GetValue(1) == 1) {
			Company_Income_Statement.incomeStatement[1].wDataYear = (short)(Company_Income_Statement.incomeStatement[0].wDataYear-1);
			Company_Income_Statement.incomeStatement[1].byDataMonth = Company_Income_Statement.incomeStatement[0].byDataMonth;
			Case = GetValue(1)==0 ? GetValue(12,true) : GetValue(24,true);
			Company_Income_Statement.incomeStatement[1].lIncomeValue = Case;

			Case = GetValue(1)==0 ? GetValue(12,true) : GetValue(24,true);
			Company_Income_Statement.incomeStatement[1].lT3200 = Case;

			Case = GetValue(1)==0 ? GetValue(10,true) : GetValue(26,true);
			Company_Income_Statement.incomeStatement[1].lT3295 = Case;

			Case = GetValue(1)==0 ? GetValue(10,true) : GetValue(20,true);
			Company_Income_Statement.incomeStatement[1].lBusinessProfit = Case;

			Case = GetValue(1)==0 ? GetValue(9,true) : GetValue(18,true);
			Company_Income_Statement.incomeStatement[1].lInvestProfit = Case;

			Case = GetValue(1)==0 ? GetValue(7,true) : GetValue(16,true);
			Company_Income_Statement.incomeStatement[1].lS2 = Case;

			Case = GetValue(1)==0 ? GetValue(9,true) : GetValue(18,true);
			Company_Income_Statement.incomeStatement[1].lActionProfit = Case;

			Case = GetValue(1)==0 ? GetValue(10,true) : GetValue(22,true);
			Company_Income_Statement.incomeStatement[1].lT3950 = Case;
			Company_Income_Statement.incomeStatement[1].lIncomeValuePercent = 100000;

			// The earlier period has its own base, so its ratios are not mixed with the latest
			// period's income.
			zI = Company_Income_Statement.incomeStatement[1].lIncomeValue;
			// last:百分比
			Company_Income_Statement.incomeStatement[1].lRT3200 = divideRounded(Company_Income_Statement.incomeStatement[1].lT3200, zI);
			Company_Income_Statement.incomeStatement[1].lRT3295 = divideRounded(Company_Income_Statement.incomeStatement[1].lT3295, zI);
			Company_Income_Statement.incomeStatement[1].lBusinessProfitPercent = divideRounded(Company_Income_Statement.incomeStatement[1].lBusinessProfit, zI);
			Company_Income_Statement.incomeStatement[1].lInvestProfitPercent = divideRounded(Company_Income_Statement.incomeStatement[1].lInvestProfit, zI);
			Company_Income_Statement.incomeStatement[1].lRS2 = divideRounded(Company_Income_Statement.incomeStatement[1].lS2, zI);
			Company_Income_Statement.incomeStatement[1].lActionProfitPercent = divideRounded(Company_Income_Statement.incomeStatement[1].lActionProfit, zI);
			Company_Income_Statement.incomeStatement[1].lRT3950 = divideRounded(Company_Income_Statement.incomeStatement[1].lT3950, zI);
		}
		WriteData(ONWRITE_COMPANY_INCOME_STATEMENT, hasData, Company_Income_Statement);
		return true;
	}

// The company cash flow and finance rate replies, the request dispatcher, and the stock
// ranking margin decoder.

	/**
	 * Builds the company cash flow reply and writes it as message 152. Each field is taken from
	 * the next GetValue read, so the order of these statements is the read order. Returns false
	 * only when the leading flag is 0.
	 */
	private boolean sendCashFlow(int wInternalId, int wDate) {
	    long hasData = GetValue(1);
	    FS_REPLY_COMPANY_CASH_FLOW pszData = new FS_REPLY_COMPANY_CASH_FLOW();
	    pszData.wInternalId = wInternalId;
	    // A 0 flag still sends a reply, with count 0 and only wInternalId filled, so the requester
	    // gets an answer for that id.
	    if (hasData == 0) {
	        WriteData(ONWRITE_COMPANY_CASH_FLOW, 0, pszData);
	        return false;
	    }
	    pszData.wDate = wDate;
	    pszData.dwDataCode = (int)GetValue(20);
	    // The value read is an offset from 2000, and the sum is stored in a short.
	    pszData.cashFlow[0].wDataYear = (short)(GetValue(7) + 2000L);
	    pszData.cashFlow[0].byDataMonth = (byte)GetValue(4);
	    // For each field a fresh 1-bit read picks which of two GetValue arguments is read next.
	    // For example, for lAfterTaxProfit, 0 reads GetValue(9, true) and 1 reads GetValue(22,
	    // true).
	    pszData.cashFlow[0].lAfterTaxProfit = (GetValue(1) == 0)
	    ? GetValue(9, true)
	    : GetValue(22, true);
	    pszData.cashFlow[0].lDepreciation = (GetValue(1) == 0)
	    ? GetValue(10)
	    : GetValue(24);
	    pszData.cashFlow[0].lT7273 = (GetValue(1) == 0)
	    ? GetValue(9, true)
	    : GetValue(21, true);
	    pszData.cashFlow[0].lT7283 = (GetValue(1) == 0)
	    ? GetValue(9, true)
	    : GetValue(24, true);
	    pszData.cashFlow[0].lT7277 = (GetValue(1) == 0)
	    ? GetValue(8, true)
	    : GetValue(17, true);
	    pszData.cashFlow[0].lBusinessCashFlow = (GetValue(1) == 0)
	    ? GetValue(10, true)
	    : GetValue(24, true);
	    pszData.cashFlow[0].lInvestCashFlow = (GetValue(1) == 0)
	    ? GetValue(10, true)
	    : GetValue(24, true);
	    pszData.cashFlow[0].lWealthCashFlow = (GetValue(1) == 0)
	    ? GetValue(10, true)
	    : GetValue(24, true);
	    pszData.cashFlow[0].lCurPeriodCashFlow = (GetValue(1) == 0)
	    ? GetValue(10, true)
	    : GetValue(24, true);
	    pszData.cashFlow[0].dwT7910 = (int)((GetValue(1) == 0)
	    ? GetValue(10)
	    : GetValue(19));
	    pszData.cashFlow[0].dwCash = (int)((GetValue(1) == 0)
	    ? GetValue(10)
	    : GetValue(19));
	    // Every entry gets the fixed value 100000, whatever was read.
	    pszData.cashFlow[0].dwRT7910 = 100000;
	    // These ratios divide by dwT7910, so they must come after dwT7910 is assigned above.
	    pszData.cashFlow[0].lAfterTaxProfitPercent = divideRounded(pszData.cashFlow[0].lAfterTaxProfit, pszData.cashFlow[0].dwT7910);
	    pszData.cashFlow[0].lDepreciationPercent = divideRounded(pszData.cashFlow[0].lDepreciation, pszData.cashFlow[0].dwT7910);
	    pszData.cashFlow[0].lRT7273 = divideRounded(pszData.cashFlow[0].lT7273, pszData.cashFlow[0].dwT7910);
	    pszData.cashFlow[0].lRT7283 = divideRounded(pszData.cashFlow[0].lT7283, pszData.cashFlow[0].dwT7910);
	    pszData.cashFlow[0].lRT7277 = divideRounded(pszData.cashFlow[0].lT7277, pszData.cashFlow[0].dwT7910);
	    pszData.cashFlow[0].lBusinessCashFlowPercent = divideRounded(pszData.cashFlow[0].lBusinessCashFlow, pszData.cashFlow[0].dwT7910);
	    pszData.cashFlow[0].lInvestCashFlowPercent = divideRounded(pszData.cashFlow[0].lInvestCashFlow, pszData.cashFlow[0].dwT7910);
	    pszData.cashFlow[0].lWealthCashFlowPercent = divideRounded(pszData.cashFlow[0].lWealthCashFlow, pszData.cashFlow[0].dwT7910);
	    pszData.cashFlow[0].lCurPeriodCashFlowPercent = divideRounded(pszData.cashFlow[0].lCurPeriodCashFlow, pszData.cashFlow[0].dwT7910);
	    pszData.cashFlow[0].dwCashPercent = (int)divideRounded(pszData.cashFlow[0].dwCash, pszData.cashFlow[0].dwT7910);
	    // A second entry is filled only when this further 1-bit read is 1. Otherwise cashFlow[1]
	    // keeps whatever the reply constructor set.
	    if (GetValue(1) == 1L) {
	        // The second entry is the year before the first one, with the same month.
	        pszData.cashFlow[1].wDataYear = (short)(pszData.cashFlow[0].wDataYear - 1);
	        pszData.cashFlow[1].byDataMonth = pszData.cashFlow[0].byDataMonth;
	        pszData.cashFlow[1].lAfterTaxProfit = (GetValue(1) == 0)
	        ? GetValue(9, true)
	        : GetValue(22, true);
	        pszData.cashFlow[1].lDepreciation = (GetValue(1) == 0)
	        ? GetValue(10)
	        : GetValue(24);
	        pszData.cashFlow[1].lT7273 = (GetValue(1) == 0)
	        ? GetValue(9, true)
	        : GetValue(21, true);
	        pszData.cashFlow[1].lT7283 = (GetValue(1) == 0)
	        ? GetValue(9, true)
	        : GetValue(24, true);
	        pszData.cashFlow[1].lT7277 = (GetValue(1) == 0)
	        ? GetValue(8, true)
	        : GetValue(17, true);
	        pszData.cashFlow[1].lBusinessCashFlow = (GetValue(1) == 0)
	        ? GetValue(10, true)
	        : GetValue(24, true);
	        pszData.cashFlow[1].lInvestCashFlow = (GetValue(1) == 0)
	        ? GetValue(10, true)
	        : GetValue(24, true);
	        pszData.cashFlow[1].lWealthCashFlow = (GetValue(1) == 0)
	        ? GetValue(10, true)
	        : GetValue(24, true);
	        pszData.cashFlow[1].lCurPeriodCashFlow = (GetValue(1) == 0)
	        ? GetValue(10, true)
	        : GetValue(24, true);
	        pszData.cashFlow[1].dwT7910 = (int)((GetValue(1) == 0)
	        ? GetValue(10)
	        : GetValue(19));
	        pszData.cashFlow[1].dwCash = (int)((GetValue(1) == 0)
	        ? GetValue(10)
	        : GetValue(19));
	        pszData.cashFlow[1].dwRT7910 = 100000;
	        pszData.cashFlow[1].lAfterTaxProfitPercent = divideRounded(pszData.cashFlow[1].lAfterTaxProfit, pszData.cashFlow[1].dwT7910);
	        pszData.cashFlow[1].lDepreciationPercent = divideRounded(pszData.cashFlow[1].lDepreciation, pszData.cashFlow[1].dwT7910);
	        pszData.cashFlow[1].lRT7273 = divideRounded(pszData.cashFlow[1].lT7273, pszData.cashFlow[1].dwT7910);
	        pszData.cashFlow[1].lRT7283 = divideRounded(pszData.cashFlow[1].lT7283, pszData.cashFlow[1].dwT7910);
	        pszData.cashFlow[1].lRT7277 = divideRounded(pszData.cashFlow[1].lT7277, pszData.cashFlow[1].dwT7910);
	        pszData.cashFlow[1].lBusinessCashFlowPercent = divideRounded(pszData.cashFlow[1].lBusinessCashFlow, pszData.cashFlow[1].dwT7910);
	        pszData.cashFlow[1].lInvestCashFlowPercent = divideRounded(pszData.cashFlow[1].lInvestCashFlow, pszData.cashFlow[1].dwT7910);
	        pszData.cashFlow[1].lWealthCashFlowPercent = divideRounded(pszData.cashFlow[1].lWealthCashFlow, pszData.cashFlow[1].dwT7910);
	        pszData.cashFlow[1].lCurPeriodCashFlowPercent = divideRounded(pszData.cashFlow[1].lCurPeriodCashFlow, pszData.cashFlow[1].dwT7910);
	        pszData.cashFlow[1].dwCashPercent = (int)divideRounded(pszData.cashFlow[1].dwCash, pszData.cashFlow[1].dwT7910);
	    }
	    WriteData(ONWRITE_COMPANY_CASH_FLOW, hasData, pszData);
	    return true;
	}

	/**
	 * Builds the company finance rate reply and writes it as message 153. It follows the same
	 * layout as sendCashFlow: a leading flag, a data code, a year and month, then fields whose
	 * read size is chosen by a 1-bit read each.
	 */
	private boolean sendFinanceRate(int wInternalId, int wDate) {
	    long hasData = GetValue(1);
	    FS_REPLY_COMPANY_FINANCE_RATE pszData = new FS_REPLY_COMPANY_FINANCE_RATE();
	    pszData.wInternalId = wInternalId;
	    // A 0 flag sends an empty reply with count 0 and returns false.
	    if (hasData == 0) {
	        WriteData(ONWRITE_COMPANY_FINANCE_RATE, 0, pszData);
	        return false;
	    }
	    pszData.wDate = wDate;
	    pszData.dwDataCode = (int)GetValue(20);
	    pszData.financeRate[0].wDataYear = (short)(GetValue(7) + 2000L);
	    pszData.financeRate[0].byDataMonth = (byte)GetValue(4);
	    pszData.financeRate[0].lR105 = (GetValue(1) == 0)
	    ? GetValue(14, true)
	    : GetValue(24, true);
	    pszData.financeRate[0].lR106 = (GetValue(1) == 0)
	    ? GetValue(13, true)
	    : GetValue(28, true);
	    pszData.financeRate[0].lR108 = (GetValue(1) == 0)
	    ? GetValue(13, true)
	    : GetValue(32, true);
	    pszData.financeRate[0].lR401 = (GetValue(1) == 0)
	    ? GetValue(13, true)
	    : GetValue(30, true);
	    pszData.financeRate[0].lR112 = (GetValue(1) == 0)
	    ? GetValue(11, true)
	    : GetValue(32, true);
	    pszData.financeRate[0].lR501 = (GetValue(1) == 0)
	    ? GetValue(15)
	    : GetValue(23);
	    pszData.financeRate[0].lR502 = (GetValue(1) == 0)
	    ? GetValue(14)
	    : GetValue(24);
	    pszData.financeRate[0].lR505 = (GetValue(1) == 0)
	    ? GetValue(12)
	    : GetValue(16);
	    pszData.financeRate[0].lR607 = (GetValue(1) == 0)
	    ? GetValue(8, true)
	    : GetValue(12, true);
	    pszData.financeRate[0].lR512 = (GetValue(1) == 0)
	    ? GetValue(14, true)
	    : GetValue(28, true);
	    // The previous-year entry is present only when this further flag is 1.
	    if (GetValue(1) == 1L) {
	        pszData.financeRate[1].wDataYear = (short)(pszData.financeRate[0].wDataYear - 1);
	        pszData.financeRate[1].byDataMonth = pszData.financeRate[0].byDataMonth;
	        pszData.financeRate[1].lR105 = (GetValue(1) == 0)
	        ? GetValue(14, true)
	        : GetValue(24, true);
	        pszData.financeRate[1].lR106 = (GetValue(1) == 0)
	        ? GetValue(13, true)
	        : GetValue(28, true);
	        pszData.financeRate[1].lR108 = (GetValue(1) == 0)
	        ? GetValue(13, true)
	        : GetValue(32, true);
	        pszData.financeRate[1].lR401 = (GetValue(1) == 0)
	        ? GetValue(13, true)
	        : GetValue(30, true);
	        pszData.financeRate[1].lR112 = (GetValue(1) == 0)
	        ? GetValue(11, true)
	        : GetValue(32, true);
	        pszData.financeRate[1].lR501 = (GetValue(1) == 0)
	        ? GetValue(15)
	        : GetValue(23);
	        pszData.financeRate[1].lR502 = (GetValue(1) == 0)
	        ? GetValue(14)
	        : GetValue(24);
	        pszData.financeRate[1].lR505 = (GetValue(1) == 0)
	        ? GetValue(12)
	        : GetValue(16);
	        pszData.financeRate[1].lR607 = (GetValue(1) == 0)
	        ? GetValue(8, true)
	        : GetValue(12, true);
	        pszData.financeRate[1].lR512 = (GetValue(1) == 0)
	        ? GetValue(14, true)
	        : GetValue(28, true);
	    }
	    WriteData(ONWRITE_COMPANY_FINANCE_RATE, hasData, pszData);
	    return true;
	}

    /**
     * Routes on a 4-bit selector. Selectors 0 to 11 are handled, and any other value returns false
     * without writing anything.
     */
    private boolean dispatchRequest() {
	    switch ((int)GetValue(4)) {
	        case 0:
	            // The trade-day reply with dwInt -1 is written only when the 2-bit read is 0.
	            // Either way case 0 reports success.
	            if (GetValue(2) == 0L) {
	                FS_TRADEDAY pszData = new FS_TRADEDAY();
	                pszData.dwInt = -1;
	                WriteData(ONWRITE_RANKING_NO_DATA, 0, pszData);
	            }
	            return true;
	        case 1:
	            return this.sendStockRankingMargin();
	        case 2:
	            return this.decodeStkRankingJrdPerson();
	        case 3:
	            return this.decodeStkRankingMthIncome();
	        case 4:
	            return this.decodeStkRankingCmthIncome();
	        case 5:
	            return this.encodeSsnIncomeRanking();
	        case 6:
	            return this.encodeMainPowRanking();
	        case 7:
	            return this.encodeRankingTotal();
	        case 8:
	            return this.decodeDivIntrstRanking();
	        case 9:
	            return this.decodeStkRankingWarrant();
	        case 10:
	            return this.decodeStkRankingProfit();
	        case 11:
	            return this.readForeignRanking();
	    }
	    return false;
	}

	/**
	 * Decodes a stock ranking margin list and writes it as message 49 with count 0. Row 0 holds
	 * absolute values. Rows after it may carry the chosen sort field as a difference from the row
	 * above.
	 */
	private boolean sendStockRankingMargin() {
	    FS_STK_RANKING_MARGIN pszData = new FS_STK_RANKING_MARGIN();
	    pszData.input.dwDataCode = (int)GetValue(20);
	    pszData.margin[0].wInternalId = readStockDelta(true);
	    // Depends on dwDataCode, which is assigned two lines up.
	    pszData.input.wDate = FundamentalServiceDataClient.DataCodeToDate(pszData.input.dwDataCode);
	    long firstCDiffWidth = GetValue(2);
	    // A 2-bit selector picks the GetValue argument for the value that follows: 0 gives 4, 1
	    // gives 8, 2 gives 24 and 3 gives 28. The rate fields use 4, 8, 11 and then 14 or 18. The
	    // count fields use 8/16/24/28 or 6/12/20/28.
	    pszData.margin[0].lCDiff = (firstCDiffWidth == 0L)
	    ? GetValue(4, true)
	    : (firstCDiffWidth == 1L)
	    ? GetValue(8, true)
	    : (firstCDiffWidth == 2L)
	    ? GetValue(24, true)
	    : GetValue(28, true);
	    long firstCDiffRateWidth = GetValue(2);
	    pszData.margin[0].wCDiffRate = (int)((firstCDiffRateWidth == 0L)
	    ? GetValue(4)
	    : (firstCDiffRateWidth == 1L)
	    ? GetValue(8)
	    : (firstCDiffRateWidth == 2L)
	    ? GetValue(11)
	    : GetValue(14));
	    long firstSDiffWidth = GetValue(2);
	    pszData.margin[0].lSDiff = (firstSDiffWidth == 0L)
	    ? GetValue(4, true)
	    : (firstSDiffWidth == 1L)
	    ? GetValue(8, true)
	    : (firstSDiffWidth == 2L)
	    ? GetValue(24, true)
	    : GetValue(28, true);
	    long firstSDiffRateWidth = GetValue(2);
	    pszData.margin[0].wSDiffRate = (int)((firstSDiffRateWidth == 0L)
	    ? GetValue(4)
	    : (firstSDiffRateWidth == 1L)
	    ? GetValue(8)
	    : (firstSDiffRateWidth == 2L)
	    ? GetValue(11)
	    : GetValue(14));
	    long firstCoutWidth = GetValue(2);
	    pszData.margin[0].dwCout = (int)((firstCoutWidth == 0L)
	    ? GetValue(8)
	    : (firstCoutWidth == 1L)
	    ? GetValue(16)
	    : (firstCoutWidth == 2L)
	    ? GetValue(24)
	    : GetValue(28));
	    long firstSoutWidth = GetValue(2);
	    pszData.margin[0].dwSout = (int)((firstSoutWidth == 0L)
	    ? GetValue(6)
	    : (firstSoutWidth == 1L)
	    ? GetValue(12)
	    : (firstSoutWidth == 2L)
	    ? GetValue(20)
	    : GetValue(28));
	    long firstOffsetWidth = GetValue(2);
	    pszData.margin[0].dwOffset = (int)((firstOffsetWidth == 0L)
	    ? GetValue(6)
	    : (firstOffsetWidth == 1L)
	    ? GetValue(12)
	    : (firstOffsetWidth == 2L)
	    ? GetValue(20)
	    : GetValue(28));
	    long firstCSRateWidth = GetValue(2);
	    pszData.margin[0].wCSRate = (int)((firstCSRateWidth == 0L)
	    ? GetValue(4)
	    : (firstCSRateWidth == 1L)
	    ? GetValue(8)
	    : (firstCSRateWidth == 2L)
	    ? GetValue(11)
	    : GetValue(18));
	    long firstLimitWidth = GetValue(2);
	    pszData.margin[0].dwLimit = (int)((firstLimitWidth == 0L)
	    ? GetValue(8)
	    : (firstLimitWidth == 1L)
	    ? GetValue(16)
	    : (firstLimitWidth == 2L)
	    ? GetValue(24)
	    : GetValue(28));
	    // The mark fields are stored straight from 2-bit or 1-bit reads.
	    pszData.margin[0].byCmark = (byte)GetValue(2);
	    pszData.margin[0].bySmark = (byte)GetValue(2);
	    pszData.margin[0].byWmark = (byte)GetValue(1);
	    pszData.margin[0].byPmark = (byte)GetValue(1);
	    pszData.margin[0].byKmark = (byte)GetValue(1);
	    pszData.margin[0].byVmark = (byte)GetValue(1);
	    pszData.margin[0].byDratio = (byte)GetValue(1);
	    // The sort field and sort direction are read after row 0 but before the loop, because
	    // every later row branches on them.
	    pszData.input.bySortField = (byte)GetValue(4);
	    pszData.input.bySort = (byte)GetValue(1);
	    pszData.input.byMarketId = (byte)GetValue(3);
	    // wCategory is present only when the market id is not 7. For market 7 nothing is read here
	    // and wCategory keeps its initial value.
	    if (pszData.input.byMarketId != 7) {
	        pszData.input.wCategory = (int)GetValue(9);
	    }
	    pszData.input.wStartTop = (int)GetValue(15);
	    // rowCount is the number of rows that follow row 0.
	    long rowCount = GetValue(5);
	    // The sort field is sent as a delta from the previous row; other fields are absolute.
	    for (int i = 1;; i++) {
	        if (i > rowCount || i >= 300)
	        break;
	        pszData.margin[i].wInternalId = readStockDelta(true);
	        long cDiffWidth = GetValue(2);
	        // Only the field whose number equals bySortField is decoded as a difference from row
	        // i-1. It is read without the true flag, and bySort 0 subtracts it while any other
	        // value adds it. For example, with a previous lCDiff of 500 and a difference of 20,
	        // bySort 0 gives 480 and bySort 1 gives 520. Every other field is read as an absolute
	        // value.
	        if (pszData.input.bySortField == 0) {
	            long num = (cDiffWidth == 0L) ? GetValue(4) : (cDiffWidth == 1L) ? GetValue(8) : (cDiffWidth == 2L) ? GetValue(24) : GetValue(28);
	            if (pszData.input.bySort == 0) pszData.margin[i].lCDiff = pszData.margin[i - 1].lCDiff - num;
	            else pszData.margin[i].lCDiff = pszData.margin[i - 1].lCDiff + num;
	        } else {
	            pszData.margin[i].lCDiff = (cDiffWidth == 0L)
	            ? GetValue(4, true)
	            : (cDiffWidth == 1L)
	            ? GetValue(8, true)
	            : (cDiffWidth == 2L)
	            ? GetValue(24, true)
	            : GetValue(28, true);
	        }
	        // The width selector is always read before the value, whether or not this field is the
	        // sort field, so the read order is the same in both branches.
	        long cDiffRateWidth = GetValue(2);
	        long cDiffRate = (cDiffRateWidth == 0L)
	        ? GetValue(4)
	        : (cDiffRateWidth == 1L)
	        ? GetValue(8)
	        : (cDiffRateWidth == 2L)
	        ? GetValue(11)
	        : GetValue(14);
	        if (pszData.input.bySortField == 1) {
	            if (pszData.input.bySort == 0) pszData.margin[i].wCDiffRate = pszData.margin[i - 1].wCDiffRate - (int)cDiffRate;
	            else pszData.margin[i].wCDiffRate = pszData.margin[i - 1].wCDiffRate + (int)cDiffRate;
	        } else {
	            pszData.margin[i].wCDiffRate = (int)cDiffRate;
	        }
	        long sDiffWidth = GetValue(2);
	        if (pszData.input.bySortField == 2) {
	            long num = (sDiffWidth == 0L)
	            ? GetValue(4)
	            : (sDiffWidth == 1L)
	            ? GetValue(8)
	            : (sDiffWidth == 2L)
	            ? GetValue(24)
	            : GetValue(28);
	            if (pszData.input.bySort == 0) pszData.margin[i].lSDiff = pszData.margin[i - 1].lSDiff - num;
	            else pszData.margin[i].lSDiff = pszData.margin[i - 1].lSDiff + num;
	        } else {
	            pszData.margin[i].lSDiff = (sDiffWidth == 0L)
	            ? GetValue(4, true)
	            : (sDiffWidth == 1L)
	            ? GetValue(8, true)
	            : (sDiffWidth == 2L)
	            ? GetValue(24, true)
	            : GetValue(28, true);
	        }
	        // This is the same pattern for wSDiffRate. The value is read once and then either
	        // applied as a difference (sort field 3) or stored as it is.
	        long sDiffRateWidth = GetValue(2);
	        long sDiffRate = (sDiffRateWidth == 0L)
	        ? GetValue(4)
	        : (sDiffRateWidth == 1L)
	        ? GetValue(8)
	        : (sDiffRateWidth == 2L)
	        ? GetValue(11)
	        : GetValue(14);
	        if (pszData.input.bySortField == 3) {
	            if (pszData.input.bySort == 0) pszData.margin[i].wSDiffRate = pszData.margin[i - 1].wSDiffRate - (int)sDiffRate;
	            else pszData.margin[i].wSDiffRate = pszData.margin[i - 1].wSDiffRate + (int)sDiffRate;
	        } else {
	            pszData.margin[i].wSDiffRate = (int)sDiffRate;
	        }
	        long coutWidth = GetValue(2);
	        if (pszData.input.bySortField == 4) {
	            long num = (coutWidth == 0L)
	            ? GetValue(8)
	            : (coutWidth == 1L)
	            ? GetValue(16)
	            : (coutWidth == 2L)
	            ? GetValue(24)
	            : GetValue(28);
	            if (pszData.input.bySort == 0) pszData.margin[i].dwCout = pszData.margin[i - 1].dwCout - (int)num;
	            else pszData.margin[i].dwCout = pszData.margin[i - 1].dwCout + (int)num;
	        } else {
	            pszData.margin[i].dwCout = (int)((coutWidth == 0L)
	            ? GetValue(8)
	            : (coutWidth == 1L)
	            ? GetValue(16)
	            : (coutWidth == 2L)
	            ? GetValue(24)
	            : GetValue(28));
	        }
	        long soutWidth = GetValue(2);
	        if (pszData.input.bySortField == 5) {
	            long num = (soutWidth == 0L)
	            ? GetValue(6)
	            : (soutWidth == 1L)
	            ? GetValue(12)
	            : (soutWidth == 2L)
	            ? GetValue(20)
	            : GetValue(28);
	            if (pszData.input.bySort == 0) pszData.margin[i].dwSout = pszData.margin[i - 1].dwSout - (int)num;
	            else pszData.margin[i].dwSout = pszData.margin[i - 1].dwSout + (int)num;
	        } else {
	            pszData.margin[i].dwSout = (int)((soutWidth == 0L)
	            ? GetValue(6)
	            : (soutWidth == 1L)
	            ? GetValue(12)
	            : (soutWidth == 2L)
	            ? GetValue(20)
	            : GetValue(28));
	        }
	        long offsetWidth = GetValue(2);
	        if (pszData.input.bySortField == 6) {
	            long num = (offsetWidth == 0L)
	            ? GetValue(6)
	            : (offsetWidth == 1L)
	            ? GetValue(12)
	            : (offsetWidth == 2L)
	            ? GetValue(20)
	            : GetValue(28);
	            if (pszData.input.bySort == 0) pszData.margin[i].dwOffset = pszData.margin[i - 1].dwOffset - (int)num;
	            else pszData.margin[i].dwOffset = pszData.margin[i - 1].dwOffset + (int)num;
	        } else {
	            pszData.margin[i].dwOffset = (int)((offsetWidth == 0L)
	            ? GetValue(6)
	            : (offsetWidth == 1L)
	            ? GetValue(12)
	            : (offsetWidth == 2L)
	            ? GetValue(20)
	            : GetValue(28));
	        }
	        // For wCSRate the last width choice is 18, not 14 as for the other rate fields.
	        long csRateWidth = GetValue(2);
	        long csRate = (csRateWidth == 0L)
	        ? GetValue(4)
	        : (csRateWidth == 1L)
	        ? GetValue(8)
	        : (csRateWidth == 2L)
	        ? GetValue(11)
	        : GetValue(18);
	        if (pszData.input.bySortField == 7) {
	            if (pszData.input.bySort == 0) pszData.margin[i].wCSRate = pszData.margin[i - 1].wCSRate - (int)csRate;
	            else pszData.margin[i].wCSRate = pszData.margin[i - 1].wCSRate + (int)csRate;
	        } else {
	            pszData.margin[i].wCSRate = (int)csRate;
	        }
	        long limitWidth = GetValue(2);
	        long limit = (limitWidth == 0L)
	        ? GetValue(8)
	        : (limitWidth == 1L)
	        ? GetValue(16)
	        : (limitWidth == 2L)
	        ? GetValue(24)
	        : GetValue(28);
	        if (pszData.input.bySortField == 8) {
	            if (pszData.input.bySort == 0) pszData.margin[i].dwLimit = pszData.margin[i - 1].dwLimit - (int)limit;
	            else pszData.margin[i].dwLimit = pszData.margin[i - 1].dwLimit + (int)limit;
	        } else {
	            pszData.margin[i].dwLimit = (int)limit;
	        }
	        // The marks are never difference-coded. They are read in the same order as for row 0.
	        pszData.margin[i].byCmark = (byte)GetValue(2);
	        pszData.margin[i].bySmark = (byte)GetValue(2);
	        pszData.margin[i].byWmark = (byte)GetValue(1);
	        pszData.margin[i].byPmark = (byte)GetValue(1);
	        pszData.margin[i].byKmark = (byte)GetValue(1);
	        pszData.margin[i].byVmark = (byte)GetValue(1);
	        pszData.margin[i].byDratio = (byte)GetValue(1);
	    }
	    // nRetV counts row 0 plus the rowCount rows announced. For example, rowCount = 3 gives 4.
	    pszData.input.nRetV = (short)(rowCount + 1);
	    WriteData(ONWRITE_RANKING_MARGINSHORT, 0, pszData);
	    return true;
	}

/**
 * Decodes fundamental-service ranking replies from a packed stream and hands each filled result to
 * WriteData. Every GetValue and readStockDelta call consumes the stream in order, so reads must
 * not be reordered, skipped or added.
 */

    /**
     * Row 0 is read in full with signed values. For rows 1 to count, the column named by
     * bySortField is an unsigned step from the previous row. Every other column is read as a
     * signed absolute value.
     */
    private boolean decodeStkRankingJrdPerson()
    {
        FS_STK_RANKING_JRDPERSON jrdPerson = new FS_STK_RANKING_JRDPERSON();
        long c, count;
        int i;
        
        // dwDataCode must be read before row 0's stock id, because that is its place in the
        // stream. wDate is only derived from it and consumes nothing.
        c = GetValue(20);
        jrdPerson.input.dwDataCode = (int) c;

        jrdPerson.jrdPerson[0].wInternalId = readStockDelta(true);
        jrdPerson.input.wDate = FundamentalServiceDataClient.DataCodeToDate(jrdPerson.input.dwDataCode);

        // A selector from GetValue(2) picks the size of the next read. Here selector 0 still reads
        // a value, unlike the income decoders where 0 means zero.
        c = GetValue(2);
        if (c == 0)
        	c = GetValue(10, true);
        else if (c == 1)
        	c = GetValue(14, true);
        else if (c == 2)
        	c = GetValue(20, true);
        else
        	c = GetValue(24, true);
        jrdPerson.jrdPerson[0].lFDiff = c;

        c = GetValue(2);
        if (c == 0)
        	c = GetValue(10, true);
        else if (c == 1)
        	c = GetValue(14, true);
        else if (c == 2)
        	c = GetValue(20, true);
        else
        	c = GetValue(24, true);
        jrdPerson.jrdPerson[0].lSDiff = c;

        c = GetValue(2);
        if (c == 0)
        	c = GetValue(10, true);
        else if (c == 1)
        	c = GetValue(14, true);
        else if (c == 2)
        	c = GetValue(20, true);
        else
        	c = GetValue(24, true);
        jrdPerson.jrdPerson[0].lIDiff = c;

        // lTotalDiff uses sizes one larger than the other diff columns (11/15/21/25 against
        // 10/14/20/24).
        c = GetValue(2);
        if (c == 0)
        	c = GetValue(11, true);
        else if (c == 1)
        	c = GetValue(15, true);
        else if (c == 2)
        	c = GetValue(21, true);
        else
        	c = GetValue(25, true);
        jrdPerson.jrdPerson[0].lTotalDiff = c;

        // dwFrgnIndVol and wFrgnRatio are read without the signed flag in row 0 and in every later
        // row.
        c = GetValue(2);
        if (c == 0)
        	c = GetValue(12);
        else if (c == 1)
        	c = GetValue(20);
        else if (c == 2)
        	c = GetValue(24);
        else
        	c = GetValue(30);
        jrdPerson.jrdPerson[0].dwFrgnIndVol = (int) c;

        c = GetValue(2);
        if (c == 0)
        	c = GetValue(4);
        else if (c == 1)
        	c = GetValue(7);
        else if (c == 2)
        	c = GetValue(10);
        else
        	c = GetValue(14);
        jrdPerson.jrdPerson[0].wFrgnRatio = (int) c;
        
        // bySortField selects which column is step-coded below: 0 lFDiff, 1 lSDiff, 2 lIDiff, 3
        // lTotalDiff, 4 dwFrgnIndVol, 5 wFrgnRatio. Any other value leaves every column absolute.
        c = GetValue(3);
        jrdPerson.input.bySortField = (byte) c;
        c = GetValue(1);
        jrdPerson.input.bySort = (byte) c;

        c = GetValue(3);
        jrdPerson.input.byMarketId = (byte) c;
        // Market 7 carries no category in the stream, so wCategory keeps its default.
        if (jrdPerson.input.byMarketId != 7)
        {
            c = GetValue(9);
            jrdPerson.input.wCategory = (int) c;
        }
        c = GetValue(15);
        jrdPerson.input.wStartTop = (int) c;

        // The loop stops at index 299 even when count is larger, so the arrays are never indexed
        // past 299.
        count = GetValue(5);
        for(i = 1; (i <= count) && (i < 300); i++)
        {
			jrdPerson.jrdPerson[i].wInternalId = readStockDelta(true);

			// The selector is read before the sort-field test. Both branches share one size table
			// and differ only in signedness and in whether the value is a step.
			c = GetValue(2);
            if (jrdPerson.input.bySortField == 0)
			{
				if (c == 0)
					c = GetValue(10);
				else if (c == 1)
					c = GetValue(14);
				else if (c == 2)
					c = GetValue(20);
				else
					c = GetValue(24);

				// The direction of the step follows bySort: 0 subtracts and anything else adds.
				// For example, previous 500 with step 20 gives 480 when bySort is 0 and 520
				// otherwise.
				if (jrdPerson.input.bySort == 0)
					jrdPerson.jrdPerson[i].lFDiff = jrdPerson.jrdPerson[i-1].lFDiff -c;
				else
					jrdPerson.jrdPerson[i].lFDiff = jrdPerson.jrdPerson[i-1].lFDiff +c;
			}else
			{
				if (c == 0)
					c = GetValue(10, true);
				else if (c == 1)
					c = GetValue(14, true);
				else if (c == 2)
					c = GetValue(20, true);
				else
					c = GetValue(24, true);

				jrdPerson.jrdPerson[i].lFDiff = c;
			}

			c = GetValue(2);
            if (jrdPerson.input.bySortField == 1)
            {
				if (c == 0)
					c = GetValue(10);
				else if (c == 1)
					c = GetValue(14);
				else if (c == 2)
					c = GetValue(20);
				else
					c = GetValue(24);

				if (jrdPerson.input.bySort == 0)
					jrdPerson.jrdPerson[i].lSDiff = jrdPerson.jrdPerson[i-1].lSDiff - c;
				else
					jrdPerson.jrdPerson[i].lSDiff = jrdPerson.jrdPerson[i-1].lSDiff + c;
			}else
			{
				if (c == 0)
					c = GetValue(10, true);
				else if (c == 1)
					c = GetValue(14, true);
				else if (c == 2)
					c = GetValue(20, true);
				else
					c = GetValue(24, true);

				jrdPerson.jrdPerson[i].lSDiff = c;
			}

			c = GetValue(2);
            if (jrdPerson.input.bySortField == 2)
            {
				if (c == 0)
					c = GetValue(10);
				else if (c == 1)
					c = GetValue(14);
				else if (c == 2)
					c = GetValue(20);
				else
					c = GetValue(24);

				if (jrdPerson.input.bySort == 0)
					jrdPerson.jrdPerson[i].lIDiff = jrdPerson.jrdPerson[i-1].lIDiff - c;
				else
					jrdPerson.jrdPerson[i].lIDiff = jrdPerson.jrdPerson[i-1].lIDiff + c;
            }else
			{
				if (c == 0)
					c = GetValue(10, true);
				else if (c == 1)
					c = GetValue(14, true);
				else if (c == 2)
					c = GetValue(20, true);
				else
					c = GetValue(24, true);

				jrdPerson.jrdPerson[i].lIDiff = c;
            }

            c = GetValue(2);
            if (jrdPerson.input.bySortField == 3)
            {
				if (c == 0)
					c = GetValue(11);
				else if (c == 1)
					c = GetValue(15);
				else if (c == 2)
					c = GetValue(21);
				else
					c = GetValue(25);

				if (jrdPerson.input.bySort == 0)
					jrdPerson.jrdPerson[i].lTotalDiff = jrdPerson.jrdPerson[i-1].lTotalDiff - c;
				else
					jrdPerson.jrdPerson[i].lTotalDiff = jrdPerson.jrdPerson[i-1].lTotalDiff + c;
			}else
			{
				if (c == 0)
					c = GetValue(11, true);
				else if (c == 1)
					c = GetValue(15, true);
				else if (c == 2)
					c = GetValue(21, true);
                else
					c = GetValue(25, true);

				jrdPerson.jrdPerson[i].lTotalDiff = c;
			}

            // The same size table applies whether or not this column is the sort field. Only how c
            // is applied differs.
            c = GetValue(2);
			if (c == 0)
				c = GetValue(12);
			else if (c == 1)
				c = GetValue(20);
			else if (c == 2)
				c = GetValue(24);
			else
				c = GetValue(30);

			if (jrdPerson.input.bySortField == 4)
			{
				if (jrdPerson.input.bySort == 0)
					jrdPerson.jrdPerson[i].dwFrgnIndVol = jrdPerson.jrdPerson[i-1].dwFrgnIndVol - (int) c;
				else
					jrdPerson.jrdPerson[i].dwFrgnIndVol = jrdPerson.jrdPerson[i-1].dwFrgnIndVol + (int) c;
			}else
				jrdPerson.jrdPerson[i].dwFrgnIndVol = (int) c;

            c = GetValue(2);
			if (c == 0)
				c = GetValue(4);
			else if (c == 1)
				c = GetValue(7);
			else if (c == 2)
				c = GetValue(10);
			else
				c = GetValue(14);
			if (jrdPerson.input.bySortField == 5)
			{
				if (jrdPerson.input.bySort == 0)
					jrdPerson.jrdPerson[i].wFrgnRatio = jrdPerson.jrdPerson[i-1].wFrgnRatio - (int) c;
				else
					jrdPerson.jrdPerson[i].wFrgnRatio = jrdPerson.jrdPerson[i-1].wFrgnRatio + (int) c;
			}else
				jrdPerson.jrdPerson[i].wFrgnRatio = (int) c; 
        }
        // nRetV counts row 0 plus the count read above.
        jrdPerson.input.nRetV = (short) (count + 1);
        
        WriteData(ONWRITE_RANKING_LEGAL_PERSON, 0, jrdPerson);
        
    	return true;
    }

    /**
     * Decodes monthly income rankings. Year and month are rebuilt from a running YearMonth value.
     * A selector of 0 means the value is zero and nothing more is read.
     */
    private boolean decodeStkRankingMthIncome()
    {
        FS_STK_RANKING_MTH_INCOME mthIncome = new FS_STK_RANKING_MTH_INCOME();
    	FS_TRADEDAY Date = new FS_TRADEDAY();
    	long c, count;
    	int Year, YearMonth, i;
    	
    	// Date.dwInt is read on the next line, so this call must come before it.
    	WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, Date);
    	// Year keeps the digits above the last four; 123456 / 10000 gives 12.
    	Year = (Date.dwInt/ 10000);
    	
        c = GetValue(20);
        mthIncome.input.dwDataCode = (int) c;

        mthIncome.mthIncome[0].wInternalId = readStockDelta(true);
        mthIncome.input.wDate = FundamentalServiceDataClient.DataCodeToDate(mthIncome.input.dwDataCode);

        c = GetValue(4);
        // The stream carries a year offset below Year, not the year itself.
        mthIncome.mthIncome[0].wYear = Year- (int) c;
        c = GetValue(4);
        mthIncome.mthIncome[0].byMonth = (byte) c;
        // YearMonth packs year and month as year*100 + month; year 12 and month 3 give 1203.
        YearMonth = mthIncome.mthIncome[0].wYear* 100+ mthIncome.mthIncome[0].byMonth;
        
        // Selector 0 leaves c at 0, so lIncome becomes 0 without another read.
        c = GetValue(2);
        if (c != 0)
        {
        	if (c == 1)
        		c = GetValue(10, true);
        	else if (c == 2)
        		c = GetValue(13, true);
        	else
        		c = GetValue(24, true);
        }
        mthIncome.mthIncome[0].lIncome = c;

        c = GetValue(2);
        if (c != 0)
        {
        	if (c == 1)
        		c = GetValue(11, true);
        	else if (c == 2)
        		c = GetValue(14, true);
        	else
        		c = GetValue(32, true);
        }
        mthIncome.mthIncome[0].lIncomeGrowRate = c;

        c = GetValue(2);
        if (c != 0)
        {
        	if (c == 1)
        		c = GetValue(11, true);
        	else if (c == 2)
        		c = GetValue(14, true);
        	else
        		c = GetValue(32, true);
        }
        mthIncome.mthIncome[0].lLastIncomeGrowRate = c;

        
        // Here bySortField selects the step-coded column: 0 month, 1 lIncome, 2 lIncomeGrowRate, 3
        // lLastIncomeGrowRate. It is read with GetValue(4), not GetValue(3) as in the person
        // ranking.
        c = GetValue(4);
        mthIncome.input.bySortField = (byte) c;
        c = GetValue(1);
        mthIncome.input.bySort = (byte) c;

        c = GetValue(3);
        mthIncome.input.byMarketId = (byte) c;
        if (mthIncome.input.byMarketId != 7)
        {
            c = GetValue(9);
            mthIncome.input.wCategory = (int) c;
        }
        c = GetValue(15);
        mthIncome.input.wStartTop = (int) c;

        count = GetValue(5);
        for(i = 1; (i <= count) && (i < 300); i++)
        {
	        mthIncome.mthIncome[i].wInternalId = readStockDelta(true);
	
	        // YearMonth carries over from the previous row in both branches. Even the non-sorted
	        // case applies a signed month difference to the last row's month rather than a full
	        // date.
	        c = GetValue(2);
	        if (mthIncome.input.bySortField == 0)
	        {
		        if (c != 0)
		        {
			        if (c == 1)
			        	c = GetValue(2);
			        else if (c == 2)
			        	c = GetValue(4);
			        else
			        	c = GetValue(8);
		        }
		        if (mthIncome.input.bySort == 0)
		        	YearMonth = DateConvert.MonthDifToYearMonth(YearMonth, -(int)c);
		        else
		        	YearMonth = DateConvert.MonthDifToYearMonth(YearMonth, (int)c);
	        }else
	        {
		        if (c != 0)
		        {
			        if (c == 1)
			        	c = GetValue(2, true);
			        else if (c == 2)
			        	c = GetValue(4, true);
			        else
			        	c = GetValue(8, true);
		        }
		        YearMonth = DateConvert.MonthDifToYearMonth(YearMonth, (int)c);
	        }
        	// Splits YearMonth back out: 1203 gives wYear 12 and byMonth 3.
        	mthIncome.mthIncome[i].wYear = YearMonth/ 100;
        	mthIncome.mthIncome[i].byMonth = (byte) (YearMonth% 100);
	
	        c = GetValue(2);
	        if (mthIncome.input.bySortField == 1)
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(10);
			        else if (c == 2)
				        c = GetValue(13);
			        else
				        c = GetValue(24);
		        }
		        // Same step rule as elsewhere: bySort 0 subtracts from the previous row, and any
		        // other value adds to it.
		        if (mthIncome.input.bySort == 0)
			        mthIncome.mthIncome[i].lIncome = mthIncome.mthIncome[i-1].lIncome - c;
		        else
			        mthIncome.mthIncome[i].lIncome = mthIncome.mthIncome[i-1].lIncome + c;
	        }else
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(10, true);
			        else if (c == 2)
				        c = GetValue(13, true);
			        else
				        c = GetValue(24, true);
		        }
		        mthIncome.mthIncome[i].lIncome = c;
	        }
	
	        c = GetValue(2);
	        if (mthIncome.input.bySortField == 2)
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(11);
			        else if (c == 2)
				        c = GetValue(14);
			        else
				        c = GetValue(32);
		        }
		        if (mthIncome.input.bySort == 0)
			        mthIncome.mthIncome[i].lIncomeGrowRate = mthIncome.mthIncome[i-1].lIncomeGrowRate - c;
		        else
			        mthIncome.mthIncome[i].lIncomeGrowRate = mthIncome.mthIncome[i-1].lIncomeGrowRate + c;
	        }else
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(11, true);
			        else if (c == 2)
				        c = GetValue(14, true);
			        else
				        c = GetValue(32, true);
		        }
		        mthIncome.mthIncome[i].lIncomeGrowRate = c;
	        }
	
	        c = GetValue(2);
	        if (mthIncome.input.bySortField == 3)
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(11);
			        else if (c == 2)
				        c = GetValue(14);
			        else
				        c = GetValue(32);
		        }
		        if (mthIncome.input.bySort == 0)
			        mthIncome.mthIncome[i].lLastIncomeGrowRate = mthIncome.mthIncome[i-1].lLastIncomeGrowRate - c;
		        else
			        mthIncome.mthIncome[i].lLastIncomeGrowRate = mthIncome.mthIncome[i-1].lLastIncomeGrowRate + c;
	        }else
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(11, true);
			        else if (c == 2)
				        c = GetValue(14, true);
			        else
				        c = GetValue(32, true);
		        }
		        mthIncome.mthIncome[i].lLastIncomeGrowRate = c;
	        }
        }
        // As in the person ranking, nRetV is count + 1 to include row 0.
        mthIncome.input.nRetV = (short) (count + 1);
        
        WriteData(ONWRITE_RANKING_MONTHLY_INCOME, 0, mthIncome);
        
        return true;
    }

    /**
     * Decodes cumulative monthly income rankings. The layout is the same as
     * decodeStkRankingMthIncome, but with lYearIncome and lYearCompleteRate, and with sort fields
     * numbered 4 to 7.
     */
    private boolean decodeStkRankingCmthIncome()
    {
        FS_STK_RANKING_CMTH_INCOME cmthIncome = new FS_STK_RANKING_CMTH_INCOME();
        FS_TRADEDAY Date = new FS_TRADEDAY();
        long c, count;
    	int Year, YearMonth, i;
    	
    	// Date.dwInt is read next, so this call must come first.
    	WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, Date);
    	Year = (Date.dwInt/ 10000);
    
        c = GetValue(20);
        cmthIncome.input.dwDataCode = (int) c;

        cmthIncome.cmthIncome[0].wInternalId = readStockDelta(true);
        cmthIncome.input.wDate = FundamentalServiceDataClient.DataCodeToDate(cmthIncome.input.dwDataCode);

        c = GetValue(4);
        cmthIncome.cmthIncome[0].wYear = Year- (int) c;
        c = GetValue(4);
        cmthIncome.cmthIncome[0].byMonth = (byte)  c;
        YearMonth = cmthIncome.cmthIncome[0].wYear* 100+ cmthIncome.cmthIncome[0].byMonth;

        c = GetValue(2);
        if (c != 0)
        {
        	if (c == 1)
        		c = GetValue(10, true);
        	else if (c == 2)
        		c = GetValue(13, true);
        	else
        		c = GetValue(24, true);
        }
        cmthIncome.cmthIncome[0].lYearIncome = c;

        c = GetValue(2);
        if (c != 0)
        {
        	if (c == 1)
        		c = GetValue(11, true);
        	else if (c == 2)
        		c = GetValue(14, true);
        	else
        		c = GetValue(32, true);
        }
        cmthIncome.cmthIncome[0].lLastIncomeGrowRate = c;

        c = GetValue(2);
        // lYearCompleteRate tops out at size 17, where the grow-rate columns use 32.
        if (c != 0)
        {
        	if (c == 1)
        		c = GetValue(11, true);
        	else if (c == 2)
        		c = GetValue(14, true);
        	else
        		c = GetValue(17, true);
        }
        cmthIncome.cmthIncome[0].lYearCompleteRate = c;

        // bySortField selects the step-coded column: 4 month, 5 lYearIncome, 6
        // lLastIncomeGrowRate, 7 lYearCompleteRate. Values 0 to 3 leave every column absolute.
        c = GetValue(4);
        cmthIncome.input.bySortField = (byte) c;
        c = GetValue(1);
        cmthIncome.input.bySort = (byte)  c;

        c = GetValue(3);
        cmthIncome.input.byMarketId = (byte)  c;
        if (cmthIncome.input.byMarketId != 7)
        {
            c = GetValue(9);
            cmthIncome.input.wCategory = (int) c;
        }
        c = GetValue(15);
        cmthIncome.input.wStartTop = (int) c;

        count = GetValue(5);
        for(i = 1; (i <= count) && (i < 300); i++)
        {
	        cmthIncome.cmthIncome[i].wInternalId = readStockDelta(true);
	
	        c = GetValue(2);
	        if (cmthIncome.input.bySortField == 4)
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(2);
			        else if (c == 2)
				        c = GetValue(4);
			        else
				        c = GetValue(8);
		        }
		        if (cmthIncome.input.bySort == 0)
		        	YearMonth = DateConvert.MonthDifToYearMonth(YearMonth, -(int)c);
		        else
		        	YearMonth = DateConvert.MonthDifToYearMonth(YearMonth, (int)c);
	        }else
	        {
		        // When the month is not the sort field, the signed difference is still applied to
		        // the previous row's YearMonth.
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(2, true);
			        else if (c == 2)
				        c = GetValue(4, true);
			        else
				        c = GetValue(8, true);
		        }
		        YearMonth = DateConvert.MonthDifToYearMonth(YearMonth, (int)c);
	        }
        	cmthIncome.cmthIncome[i].wYear = YearMonth/ 100;
        	cmthIncome.cmthIncome[i].byMonth = (byte)(YearMonth% 100);
	
	        c = GetValue(2);
	        if (cmthIncome.input.bySortField == 5)
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(10);
			        else if (c == 2)
				        c = GetValue(13);
			        else
				        c = GetValue(24);
		        }
		        if (cmthIncome.input.bySort == 0)
			        cmthIncome.cmthIncome[i].lYearIncome = cmthIncome.cmthIncome[i-1].lYearIncome - c;
		        else
			        cmthIncome.cmthIncome[i].lYearIncome = cmthIncome.cmthIncome[i-1].lYearIncome + c;
	        }else
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(10, true);
			        else if (c == 2)
				        c = GetValue(13, true);
			        else
				        c = GetValue(24, true);
		        }
		        cmthIncome.cmthIncome[i].lYearIncome = c;
	        }
	
	        c = GetValue(2);
	        if (cmthIncome.input.bySortField == 6)
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(11);
			        else if (c == 2)
				        c = GetValue(14);
			        else
				        c = GetValue(32);
		        }
		        if (cmthIncome.input.bySort == 0)
			        cmthIncome.cmthIncome[i].lLastIncomeGrowRate = cmthIncome.cmthIncome[i-1].lLastIncomeGrowRate - c;
		        else
			        cmthIncome.cmthIncome[i].lLastIncomeGrowRate = cmthIncome.cmthIncome[i-1].lLastIncomeGrowRate + c;
	        }else
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(11, true);
			        else if (c == 2)
				        c = GetValue(14, true);
			        else
				        c = GetValue(32, true);
		        }
		        cmthIncome.cmthIncome[i].lLastIncomeGrowRate = c;
	        }
	
	        c = GetValue(2);
	        if (cmthIncome.input.bySortField == 7)
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(11);
			        else if (c == 2)
				        c = GetValue(14);
			        else
				        c = GetValue(17);
		        }
		        if (cmthIncome.input.bySort == 0)
			        cmthIncome.cmthIncome[i].lYearCompleteRate = cmthIncome.cmthIncome[i-1].lYearCompleteRate - c;
		        else
			        cmthIncome.cmthIncome[i].lYearCompleteRate = cmthIncome.cmthIncome[i-1].lYearCompleteRate + c;
	        }else
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(11, true);
			        else if (c == 2)
				        c = GetValue(14, true);
			        else
				        c = GetValue(17, true);
		        }
		        cmthIncome.cmthIncome[i].lYearCompleteRate = c;
	        }
        }
        // Counts row 0 plus the rows announced by count.
        cmthIncome.input.nRetV = (short)(count + 1);
        
        WriteData(ONWRITE_RANKING_COUNT_MONTHLY_INCOME, 0, cmthIncome);
        return true;
    }

	private static long staticValue;

	//////////////////////////////////////////////////////////////////////////////////////
	///ssn income ranking///
	
	private boolean encodeSsnIncomeRanking()
	{
		// Every GetValue call consumes bits in a fixed order, so fields must be read exactly in
		// this sequence.
		FS_STK_RANKING_SSN_INCOME rankingInfo = new FS_STK_RANKING_SSN_INCOME();
		
		FS_TRADEDAY tradeDayInfo = new FS_TRADEDAY();
		
		WriteData(ONWRITE_CALLBACK_TRADEDAY, 0, tradeDayInfo);
		
		// dwInt is divided by 10000 to drop the lowest four decimal digits, leaving the year used
		// as the base for the offset below.
		int nCurrentYear = tradeDayInfo.dwInt / 10000;
		long value;
		
		value = GetValue(20);
		rankingInfo.input.dwDataCode = (int)value;
		

		///////////////////////////////////////////////////////////////////////////////////////////
		//StockMemoryInfo[0]
		rankingInfo.ssnIncome[0].wInternalId = readStockDelta(true);
		
		//Date of coock
		rankingInfo.input.wDate = FundamentalServiceDataClient.DataCodeToDate(rankingInfo.input.dwDataCode);

		//Year of stockmemory[0]
		value = GetValue(4);
		// The year is sent as a 4-bit offset back from the year of tradeDayInfo, covering 0 to 15
		// years.
		rankingInfo.ssnIncome[0].wYear = (nCurrentYear - (int)value);
		
		//Season of stockmemory[0]
		value = GetValue(2);
		// The season is sent as 0 to 3 and stored as 1 to 4.
		rankingInfo.ssnIncome[0].bySeason = (byte)(1 + value);
		
		//Is rate data row data flag
		byte bType = (byte)GetValue(1);
		
		//Sggn grow rate
		value = GetValue(2);
		// The 2-bit selector picks the payload width. 0 means the value is zero and no payload
		// follows. 1 reads 6 bits, 2 reads 12 bits and 3 reads 32 bits, all signed.
		if(value != 0)
		{
			if(value == 1)
				value = GetValue(6, true);
			else if(value == 2)
				value = GetValue(12, true);
			else
				value = GetValue(32, true);
		}
		
		// bType 1 means the value is in hundredths, so a raw 1234 becomes 12.34.
		if (bType == (byte) 1)
			rankingInfo.ssnIncome[0].dwSeasonGrowRate = Double.valueOf(value) / Double.valueOf(100);
		else
			rankingInfo.ssnIncome[0].dwSeasonGrowRate = (double)value;
		
		//Sggn eps
		value = GetValue(2);
		if(value != 0)
		{
			if(value == 1)
				value = GetValue(6, true);
			else if(value == 2)
				value = GetValue(12, true);
			else
				value = GetValue(24, true);
		}
		
		rankingInfo.ssnIncome[0].lSeasonEPS = value;
		
		//EPS
		value = GetValue(2);
		if(value != 0)
		{
			if(value == 1)
				value = GetValue(6, true);
			else if(value == 2)
				value = GetValue(12, true);
			else
				value = GetValue(24, true);
		}
		
		rankingInfo.ssnIncome[0].lEPS = value;
		
		//Sort field and order
		value = GetValue(4);
		// Here the sort field takes 4 bits, while the main power ranking uses 3.
		rankingInfo.input.bySortField = (byte)value;
		value = GetValue(1);
		rankingInfo.input.bySort = (byte)value;
		
		value = GetValue(3);
		rankingInfo.input.byMarketId =(byte) value;
		
		// A category is sent only when the market id is not 7. Otherwise wCategory keeps its
		// initial value.
		if(rankingInfo.input.byMarketId != (byte)7)
		{
			value = GetValue(9);
			rankingInfo.input.wCategory = (int)value;
		}
		
		value = GetValue(15);
		rankingInfo.input.wStartTop = (int)value;
		
		long rowCount = GetValue(5);
		
		// Year and season are packed as year * 100 + season, so season 3 sits in the last two
		// digits. SeasonDifToYearSeason steps this packed value.
		int YYYYMM = rankingInfo.ssnIncome[0].wYear * 100 + rankingInfo.ssnIncome[0].bySeason;
		
		// Rows must be decoded in stream order, because a field delta-coded for the sort field is
		// applied to row count - 1. The 5-bit count allows at most 31 rows after row 0, so the 300
		// limit is never reached by this read.
		for(int count = 1; count <= rowCount && count < 300; count ++)
		{
			
			///////////////////////////////////////////////////////////////////////////////////////////
			//Next infomation
			//Stock code
			rankingInfo.ssnIncome[count].wInternalId = readStockDelta(true);
			//YearSeason
			
			value = GetValue(2);
			//Delta-encoded when sorted by this field
			if(rankingInfo.input.bySortField == (byte)8)
			{
				if(value != 0)
				{
					if(value == 1)
						value = GetValue(1);
					else if(value == 2)
						value = GetValue(2);
					else
						value = GetValue(4);
				}
				
				// bySort 0 steps backwards through the sorted rows, so each delta is subtracted
				// from the previous row.
				if(rankingInfo.input.bySort == (byte)0)
					YYYYMM = DateConvert.SeasonDifToYearSeason(YYYYMM, -(int)value);
				else
					YYYYMM = DateConvert.SeasonDifToYearSeason(YYYYMM, (int)value);
			}else{
				if(value != 0)
				{
					if(value == 1)
						value = GetValue(1);
					else if(value == 2)
						value = GetValue(2, true);
					else
						value = GetValue(4, true);
				}
					
				YYYYMM = DateConvert.SeasonDifToYearSeason(YYYYMM, (int)value);
			}
				
			// The packed year and season are split back into the row, so 202303 gives year 2023
			// and season 3.
			rankingInfo.ssnIncome[count].wYear = YYYYMM/100;
			rankingInfo.ssnIncome[count].bySeason =(byte) (YYYYMM%100);
			
			//Is rate data row data flag
			bType = (byte)GetValue(1);
			//Sggn grow rate
			//Delta-encoded when sorted by this field
			value = GetValue(2);
			// When sorting by field 9 the grow rate is an unsigned magnitude from the previous
			// row, scaled by this row's bType before it is added or subtracted.
			if(rankingInfo.input.bySortField == (byte)9)
			{
				if(value != 0)
				{
					if(value == 1)
						value = GetValue(6);
					else if(value == 2)
						value = GetValue(12);
					else
						value = GetValue(32);
				}
					
				double dNext = 0;
				if (bType == (byte) 1)
					dNext = Double.valueOf(value) / Double.valueOf(100);
				else
					dNext = value;
				
				if(rankingInfo.input.bySort == (byte)0)
					rankingInfo.ssnIncome[count].dwSeasonGrowRate = rankingInfo.ssnIncome[count - 1].dwSeasonGrowRate - dNext;
				else
					rankingInfo.ssnIncome[count].dwSeasonGrowRate = rankingInfo.ssnIncome[count - 1].dwSeasonGrowRate + dNext;
			}else{
				if(value != 0)
				{
					if(value == 1)
						value = GetValue(6, true);
					else if(value == 2)
						value = GetValue(12, true);
					else
						value = GetValue(32, true);
				}
			
				double dNext = 0;
				if (bType == (byte) 1)
					dNext = Double.valueOf(value) / Double.valueOf(100);
				else
					dNext = value;
			
				rankingInfo.ssnIncome[count].dwSeasonGrowRate = dNext;
			}
			
			//Sggn eps
			value = GetValue(2);
			//Delta-encoded when sorted by this field
			if(rankingInfo.input.bySortField == (byte)10)
			{
				if(value != 0)
				{
					if(value == 1)
						value = GetValue(6);
					else if(value == 2)
						value = GetValue(12);
					else
						value = GetValue(24);
				}
			
				if(rankingInfo.input.bySort == (byte)0)
					rankingInfo.ssnIncome[count].lSeasonEPS = rankingInfo.ssnIncome[count - 1].lSeasonEPS - value;
				else
					rankingInfo.ssnIncome[count].lSeasonEPS = rankingInfo.ssnIncome[count - 1].lSeasonEPS + value;
					
			}else{
				if(value != 0)
				{
					if(value == 1)
						value = GetValue(6, true);
					else if(value == 2)
						value = GetValue(12, true);
					else
						value = GetValue(24, true);
				}
				
				rankingInfo.ssnIncome[count].lSeasonEPS = value;
			}
			
			
			//EPS
			value = GetValue(2);
			//Delta-encoded when sorted by this field
			if(rankingInfo.input.bySortField == (byte)11)
			{
				if(value != 0)
				{
					if(value == 1)
						value = GetValue(6);
					else if(value == 2)
						value = GetValue(12);
					else
						value = GetValue(24);
				}
				
				if(rankingInfo.input.bySort == (byte)0)
					rankingInfo.ssnIncome[count].lEPS = rankingInfo.ssnIncome[count - 1].lEPS - value;
				else
					rankingInfo.ssnIncome[count].lEPS = rankingInfo.ssnIncome[count - 1].lEPS + value;
					
			}else{
				if(value != 0)
				{
					if(value == 1)
						value = GetValue(6, true);
					else if(value == 2)
						value = GetValue(12, true);
					else
						value = GetValue(24, true);
				}
				
				rankingInfo.ssnIncome[count].lEPS = value;
			}	
		}
		
		// The count includes row 0, so 5 following rows give 6.
		rankingInfo.input.nRetV = (short)(rowCount + 1);
		WriteData(ONWRITE_RANKING_SEASON_INCOME, 0, rankingInfo);
		return true;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////
	///Main power///
	private boolean encodeMainPowRanking()
	{
		FS_STK_RANKING_MAIN_POW rankingInfo = new FS_STK_RANKING_MAIN_POW();
		
		long value;
		value = GetValue(20);
		rankingInfo.input.dwDataCode = (int)value;
		
		///////////////////////////////////////////////////////////////////////////////////////////
		//StockMemoryInfo[0]
		rankingInfo.mainPow[0].wInternalId = readStockDelta(true);
		
		//Date of coock
		rankingInfo.input.wDate = FundamentalServiceDataClient.DataCodeToDate(rankingInfo.input.dwDataCode);
		//dwMainBuy
		value = GetValue(2);
		// Unlike the ranking of seasons, selector 0 here still reads a payload. It gives 6, 10, 14
		// or 20 unsigned bits.
		if(value == 0)
			value = GetValue(6);
		else if(value == 1)
			value = GetValue(10);
		else if(value == 2)
			value = GetValue(14);
		else 
			value = GetValue(20);
		
		rankingInfo.mainPow[0].dwMainBuy = (int)value;
		
		//dwMainSell
		value = GetValue(2);
		if(value == 0)
			value = GetValue(6);
		else if(value == 1)
			value = GetValue(10);
		else if(value == 2)
			value = GetValue(14);
		else 
			value = GetValue(20);
		
		rankingInfo.mainPow[0].dwMainSell = (int)value;
		
		//lBuySellDif
		value = GetValue(2);
		// This is the signed difference, so each width is one bit wider than the buy and sell
		// widths: 7, 11, 15 or 21.
		if(value == 0)
			value = GetValue(7, true);
		else if(value == 1)
			value = GetValue(11, true);
		else if(value == 2)
			value = GetValue(15, true);
		else 
			value = GetValue(21, true);
		
		rankingInfo.mainPow[0].lBuySellDif = value;
		
		//Sort field and order
		value = GetValue(3);
		rankingInfo.input.bySortField = (byte)value;
		value = GetValue(1);
		rankingInfo.input.bySort = (byte)value;
		
		value = GetValue(3);
		rankingInfo.input.byMarketId =(byte) value;
		
		if(rankingInfo.input.byMarketId != (byte)7)
		{
			value = GetValue(9);
			rankingInfo.input.wCategory = (int)value;
		}
		
		value = GetValue(15);
		rankingInfo.input.wStartTop = (int)value;
		
		long rowCount = GetValue(5);
		
		for(int count = 1; count <= rowCount && count < 300; count ++)
		{
			
			///////////////////////////////////////////////////////////////////////////////////////////
			//Next infomation
			//Stock code
			rankingInfo.mainPow[count].wInternalId = readStockDelta(true);
			
			//dwMainBuy
			value = GetValue(2);
			if(value == 0)
				value = GetValue(6);
			else if(value == 1)
				value = GetValue(10);
			else if(value == 2)
				value = GetValue(14);
			else 
				value = GetValue(20);
			
			//Delta-encoded when sorted by this field
			if(rankingInfo.input.bySortField == (byte)0)
			{
				if(rankingInfo.input.bySort == (byte)0)
					rankingInfo.mainPow[count].dwMainBuy = rankingInfo.mainPow[count - 1].dwMainBuy - (int)value;
				else
					rankingInfo.mainPow[count].dwMainBuy = rankingInfo.mainPow[count - 1].dwMainBuy + (int)value;
			}else{
				rankingInfo.mainPow[count].dwMainBuy = (int)value;
			}
			
			//dwMainSell
			value = GetValue(2);
			if(value == 0)
				value = GetValue(6);
			else if(value == 1)
				value = GetValue(10);
			else if(value == 2)
				value = GetValue(14);
			else 
				value = GetValue(20);
			
			//Delta-encoded when sorted by this field
			if(rankingInfo.input.bySortField == (byte)1)
			{
				if(rankingInfo.input.bySort == (byte)0)
					rankingInfo.mainPow[count].dwMainSell = rankingInfo.mainPow[count - 1].dwMainSell - (int)value;
				else
					rankingInfo.mainPow[count].dwMainSell = rankingInfo.mainPow[count - 1].dwMainSell + (int)value;
			}else{
				rankingInfo.mainPow[count].dwMainSell = (int)value;
			}
			
			//lBuySellDif
			value = GetValue(2);
			//Delta-encoded when sorted by this field
			if(rankingInfo.input.bySortField == (byte)2)
			{
				
				// As the sorted field, the difference is an unsigned magnitude, with its sign
				// taken from bySort. Otherwise it is read signed as an absolute value.
				if(value == 0)
					value = GetValue(7);
				else if(value == 1)
					value = GetValue(11);
				else if(value == 2)
					value = GetValue(15);
				else 
					value = GetValue(21);
				
				if(rankingInfo.input.bySort == (byte)0)
					rankingInfo.mainPow[count].lBuySellDif = rankingInfo.mainPow[count - 1].lBuySellDif - value;
				else
					rankingInfo.mainPow[count].lBuySellDif = rankingInfo.mainPow[count - 1].lBuySellDif + value;
			}else{
				if(value == 0)
					value = GetValue(7, true);
				else if(value == 1)
					value = GetValue(11, true);
				else if(value == 2)
					value = GetValue(15, true);
				else 
					value = GetValue(21, true);
				
				rankingInfo.mainPow[count].lBuySellDif = value;
			}	
		}
		
		rankingInfo.input.nRetV = (short)(rowCount + 1);
		WriteData(ONWRITE_RANKING_MAIN_POWER, 0, rankingInfo);
		return true;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///total ranking///
	private boolean encodeRankingTotal()
	{
			
			FS_STK_RANKING_TOTAL rankingInfo = new FS_STK_RANKING_TOTAL();
			
			long value;
			value = GetValue(20);
			rankingInfo.dwDataCode = (int)value;
			
			// A 1-bit option selects which rankingTotal slot, 0 or 1, is filled. The other slot is
			// left untouched.
			byte option = (byte)GetValue(1);
			
			//Date of cook
			rankingInfo.Date = FundamentalServiceDataClient.DataCodeToDate(rankingInfo.dwDataCode);
			
			// The date is packed from a 4-bit and a 5-bit part as high * 100 + low, so 3 and 17
			// give 317.
			value = GetValue(4);
			rankingInfo.CSDate = (int)value * 100;
			value = GetValue(5);
			rankingInfo.CSDate += (int)value;
			value = GetValue(4);
			rankingInfo.FSIDate = (int)value * 100;
			value = GetValue(5);
			rankingInfo.FSIDate += (int)value;

			value = GetValue(32, true);
			rankingInfo.rankingTotal[option].wCOut = (int)value;
			// Each Leap byte is reset to 0 alongside its value, for every field read.
			rankingInfo.rankingTotal[option].byCOutLeap = 0;
			
			value = GetValue(32, true);
			rankingInfo.rankingTotal[option].wSOut = (int)value;
			rankingInfo.rankingTotal[option].bySOutLeap = 0;
				
			value = GetValue(32, true);
				rankingInfo.rankingTotal[option].wCTotalOut = (int)value;
			rankingInfo.rankingTotal[option].byCTotalOutLeap = 0;
			
			value = GetValue(32, true);
			rankingInfo.rankingTotal[option].wSTotalOut = (int)value;
			rankingInfo.rankingTotal[option].bySTotalOutLeap = 0;
			
			value = GetValue(32, true);
			rankingInfo.rankingTotal[option].wFrgnDiff = (int)value;
			rankingInfo.rankingTotal[option].byFrgnDiffLeap = 0;
			
			value = GetValue(32, true);
			rankingInfo.rankingTotal[option].wFrgnTotal = (int)value;
			rankingInfo.rankingTotal[option].byFrgnTotalLeap = 0;
			
			// Slot 1 has no bits for the four foreign investor and resident fields. Reading them
			// here would shift every later field.
			if(option != 1)
			{
				value = GetValue(32, true);
				rankingInfo.rankingTotal[option].wFrgnInvestDiff = (int)value;
				rankingInfo.rankingTotal[option].byFrgnInvestDiffLeap = 0;
				
				value = GetValue(32, true);
				rankingInfo.rankingTotal[option].wFrgnInvestTotal = (int)value;
				rankingInfo.rankingTotal[option].byFrgnInvestTotalLeap = 0;
				
				value = GetValue(32, true);
				rankingInfo.rankingTotal[option].wFrgnRsdtDiff = (int)value;
				rankingInfo.rankingTotal[option].byFrgnRsdtDiffLeap = 0;
				
				value = GetValue(32, true);
				rankingInfo.rankingTotal[option].wFrgnRsdtTotal = (int)value;
				rankingInfo.rankingTotal[option].byFrgnRsdtTotalLeap = 0;
			}
			
			value = GetValue(32, true);
			rankingInfo.rankingTotal[option].wLDiff = (int)value;
			rankingInfo.rankingTotal[option].byLDiffLeap = 0;
			
			
			value = GetValue(32, true);
			rankingInfo.rankingTotal[option].wLDiffTotal = (int)value;
			rankingInfo.rankingTotal[option].byLDiffTotalLeap = 0;
			
			value = GetValue(32, true);
			rankingInfo.rankingTotal[option].wSDiff = (int)value;
			rankingInfo.rankingTotal[option].bySDiffLeap = 0;
			
			value = GetValue(32, true);
			rankingInfo.rankingTotal[option].wSDiffTotal = (int)value;
			rankingInfo.rankingTotal[option].bySDiffTotalLeap = 0;
			
			//Optional values, Integer.MIN_VALUE when absent
			value = GetValue(1);
			// A presence bit precedes each optional value. Integer.MIN_VALUE marks the value as
			// absent.
			if(value != 0)
			{
				 value = GetValue(32, true);
				 rankingInfo.rankingTotal[option].wSDiffDA = (int)value;
			}
			else
			{
				rankingInfo.rankingTotal[option].wSDiffDA = Integer.MIN_VALUE;
			}
		
			value = GetValue(1);
			if(value != 0)
			{
				 value = GetValue(32, true);
				 rankingInfo.rankingTotal[option].wSDiffDH = (int)value;
			}
			else
			{
				rankingInfo.rankingTotal[option].wSDiffDH = Integer.MIN_VALUE;
			}
			
			// One total record is produced per call.
			rankingInfo.RetV = 1;
			
			WriteData(ONWRITE_RANKING_TOTAL, 0, rankingInfo);
			
			return true;
	}

	
	/**
	 * Reads one dividend/interest ranking reply from the bit stream into an
	 * FS_STK_RANKING_DIVINTRST. The stream has no markers, so every read width and the order of
	 * reads must match the encoder exactly. One wrong width shifts every later field.
	 */
	private boolean decodeDivIntrstRanking() {
		FS_STK_RANKING_DIVINTRST divIntrstData = new FS_STK_RANKING_DIVINTRST();
		FS_TRADEDAY fsTradeDay = new FS_TRADEDAY();
		
		long lExDateBase=0, lMTDateBase=0, lExDivDateBase=0;
        long lLastReqBase=0, lNoReqDBase=0, lExDate1Base=0;
        long lDateBase=0, pct_base=0;
        long	lCodeBase = 0, encode;
        
        // The dwInt / 10000 step keeps the leading part of an eight-digit YYYYMMDD value. That
        // year is the base that all year offsets below count back from.
        WriteData( ONWRITE_CALLBACK_TRADEDAY, 0, fsTradeDay );
        lCodeBase = fsTradeDay.dwInt/10000;
        
	    // The 20-bit data code also yields the reply's date through DataCodeToDate.
	    divIntrstData.input.dwDataCode = (int)GetValue( 20 );
	    divIntrstData.divintrst[0].wInternalId = this.readStockDelta(true);
	    divIntrstData.input.wDate = FundamentalServiceDataClient.DataCodeToDate( divIntrstData.input.dwDataCode );
	    
	    // The MT date is sent as a signed 4-bit year offset below the base year, then a 4-bit
	    // month and a 5-bit day. An offset of 1 with month 6 and day 15 gives (base-1)*10000 +
	    // 615.
	    encode = GetValue( 4, true );
	    // The subtraction is done in long before scaling by 10000, then narrowed to int for the
	    // YYYYMMDD field.
	    divIntrstData.divintrst[0].dwMTDate = (int) ((long)(lCodeBase - encode) * 10000);
	    encode = GetValue( 4);
	    divIntrstData.divintrst[0].dwMTDate += encode*100;
	    long lMonth = encode;
	    encode = GetValue( 5);
	    divIntrstData.divintrst[0].dwMTDate += encode;
	    // Without month and day the MT date is unset and the start of the year is the date base.
	    if (((int)lMonth == 0) && ((int)encode == 0))
	    {
	    	divIntrstData.divintrst[0].dwMTDate = 0;
		    // The value lCodeBase*10000 + 101 is January 1 of the base year, used as the anchor
		    // when record 0 has no MT date.
		    lDateBase = DateConvert.LDateToDays( (int)lCodeBase*10000 + 101 );
		    // A zero MT base lets record 1 send its MT date in absolute form.
		    lMTDateBase = 0;
	    }
	    else
	    {
		    lDateBase = DateConvert.LDateToDays( divIntrstData.divintrst[0].dwMTDate );
		    lMTDateBase = lDateBase;
	    }
		    
	    // Ex-Date.
	    	    
	    encode = GetValue( 2 );
	    if (encode == 0) 	
	        divIntrstData.divintrst[0].dwExDate  = 0;
	    
	    else 
	    {
	    	if(encode == 1) encode = GetValue( 5, true );
	        else if(encode == 2) encode = GetValue( 9, true );
	        else encode = GetValue( 13, true );
	        divIntrstData.divintrst[0].dwExDate  = DateConvert.DaysToLDate( (int)lDateBase + (int)encode);
	        lExDateBase = DateConvert.LDateToDays( divIntrstData.divintrst[0].dwExDate );
	    }
	    
	    // Ex-Div. Date
	    
	    encode = GetValue( 2 );
	    if (encode == 0) 	
	        divIntrstData.divintrst[0].dwExDivDate  = 0;
	    
	    else
	    {
	        if(encode == 1) encode = GetValue( 5, true );
	        else if(encode == 2) encode = GetValue( 9, true );
	        else encode = GetValue( 13, true );
	        divIntrstData.divintrst[0].dwExDivDate  = DateConvert.DaysToLDate( (int)lDateBase + (int)encode);
	        lExDivDateBase = DateConvert.LDateToDays( divIntrstData.divintrst[0].dwExDivDate );
	    }
	    
	    // Last. Req
	    
	    encode = GetValue( 2 );
	    if (encode == 0)
	        divIntrstData.divintrst[0].dwLastReq  = 0;
	    
	    else
	    {
	        if(encode == 1)
		        encode = GetValue( 5, true );
	        else if(encode == 2)
		        encode = GetValue( 9, true );
	        else 
		        encode = GetValue( 13, true );
	        divIntrstData.divintrst[0].dwLastReq  = DateConvert.DaysToLDate( (int)lDateBase + (int)encode);
	        lLastReqBase = DateConvert.LDateToDays( divIntrstData.divintrst[0].dwLastReq );
	    }
	    
	    // NoReq D
	    
	    encode = GetValue( 2 );
	    if (encode == 0)
	        divIntrstData.divintrst[0].dwNoReqD  = 0;
	    
	    else 
	    {
	        if(encode == 1)
		        encode = GetValue( 5, true );
	        else if(encode == 2)
		        encode = GetValue( 9, true );
	        else
		        encode = GetValue( 13, true );
	        divIntrstData.divintrst[0].dwNoReqD  = DateConvert.DaysToLDate( (int)lDateBase + (int)encode);
	        lNoReqDBase = DateConvert.LDateToDays( divIntrstData.divintrst[0].dwNoReqD );
	    }
	    
	    //Ex Date1

	    encode = GetValue( 2 );
	    if (encode == 0) 	
	        divIntrstData.divintrst[0].dwExDate1  = 0;
	    else 
	    {
	        if (encode == 1)
	        {
		        encode = GetValue( 5, true );
		        divIntrstData.divintrst[0].dwExDate1  = DateConvert.DaysToLDate( (int)lDateBase + (int)encode);
	        }
	        else if (encode == 2)
	        {
		        encode = GetValue( 9, true );
		        divIntrstData.divintrst[0].dwExDate1  = DateConvert.DaysToLDate( (int)lDateBase + (int)encode);
	        }
	        else
	        {
		        encode = GetValue( 13, true );
		        divIntrstData.divintrst[0].dwExDate1  = DateConvert.DaysToLDate( (int)lDateBase + (int)encode);
	        }
	        lExDate1Base = DateConvert.LDateToDays( divIntrstData.divintrst[0].dwExDate1 );
	    }
	    
	    //PCT ERN

	    encode = GetValue( 1 );
	    if (encode == 0)
	        pct_base = GetValue( 7);
	    else 
	        pct_base = GetValue( 15 );
	    divIntrstData.divintrst[0].dwPCTERN = (int)pct_base;

	    //PCTCPL

	    encode = GetValue( 1 );
	    if (encode == 0)
	        pct_base = GetValue( 7);
	    else 
	        pct_base = GetValue( 15 );
	    divIntrstData.divintrst[0].dwPCTCPL = (int)pct_base;
	    
	    //Div 
	    
	    encode = GetValue( 1 );
		if (encode == 0)
	        pct_base = GetValue( 7);
		else 
	        pct_base = GetValue( 15 );
		divIntrstData.divintrst[0].dwDiv = (int)pct_base;
	
	    //Buy Price
	
		encode = GetValue( 1 );
		if (encode == 0)
	        pct_base = GetValue( 13);
		else 
	        pct_base = GetValue( 24 );
		divIntrstData.divintrst[0].dwBuyPrice = (int)pct_base;
	
	    // Buy Rate
	
		encode = GetValue( 1 );
		if (encode == 0)
	        pct_base = GetValue( 9);
		else 
	        pct_base = GetValue( 14 );
		divIntrstData.divintrst[0].dwBuyRate = (int)pct_base;
	
	    // STKAMT
	
		encode = GetValue( 1 );
		if (encode == 0)
	        pct_base = GetValue( 16);
		else 
	        pct_base = GetValue( 32 );
		divIntrstData.divintrst[0].dwSTKAMT = (int)pct_base; 
		
		// Sort field, direction, market and start position come after record 0, so record 0 is
		// always decoded as plain values. They only change how records 1 and later are read. Sort
		// field codes used below: 0 ex date, 1 PCT ERN, 2 PCT CPL, 3 MT date, 4 ex-div date, 5
		// div, 6 last req, 7 no req, 8 ex date1, 9 buy rate, 10 buy price, 11 STKAMT.
		encode = GetValue( 4 );
	    divIntrstData.input.bySortField = (byte)encode;
	    
	    encode = GetValue( 1 );
		divIntrstData.input.bySort = (byte)encode;
	    
		encode = GetValue( 3 );
		divIntrstData.input.byMarketId = (byte)encode;
		
		// The 9-bit category is present only when the market id is not 7. Reading it for market 7
		// would misalign every following record.
		if (divIntrstData.input.byMarketId != 7) 
		{
		    encode = GetValue( 9);
		    divIntrstData.input.wCategory = (int)encode;
		}
		
		encode = GetValue( 15 );
		divIntrstData.input.wStartTop = (int)encode;
	    
		// The count excludes record 0, so entries 1..lCount follow. The loop also stops at index
		// 299 whatever the count says.
		long lCount = GetValue( 5 );
		
		int j=0;
		// Record 0 is the header entry decoded above; later records start at index 1 so index j-1
		// is always filled.
		for(j=1; j <= lCount && j < 300; j++)
		{
		    divIntrstData.divintrst[j].wInternalId = this.readStockDelta(true);
		    // Ex-Date //
		    
		    encode = GetValue( 2 );

		    if (encode == 0)
			    divIntrstData.divintrst[j].dwExDate  = 0;
		    else 
		    {
		    	long vl = 0;
		    	// A running base of 0 means no earlier record carried this date, so there is
		    	// nothing to take a delta from; tag 3 then carries an absolute date as year
		    	// offset, month and day (4+4+5 bits), the same 13 bits a tag 3 delta uses.
		    	if(lExDateBase == 0 && encode == 3)//Absolute Data
		    	{
		    		vl = GetValue( 4, true );
		            divIntrstData.divintrst[j].dwExDate  = (int) ((lCodeBase - vl)*10000);
		    		vl = GetValue( 4 );
		            divIntrstData.divintrst[j].dwExDate += vl*100;
		    		vl = GetValue( 5 );
		            divIntrstData.divintrst[j].dwExDate += vl;
		    	}
			    else if(divIntrstData.input.bySortField == 0) //ex_date sort
			    {
		    		if(encode == 1) encode = GetValue( 5 );
				    else if(encode == 2) encode = GetValue( 9 );
				    else encode = GetValue( 13 );
		    		
		    		if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwExDate = DateConvert.DaysToLDate( (int)(lExDateBase - encode) );
		    		else divIntrstData.divintrst[j].dwExDate = DateConvert.DaysToLDate( (int)(lExDateBase + encode) );
			    }
			    else
			    {
		    		if(encode == 1) encode = GetValue( 5, true );
				    else if(encode == 2) encode = GetValue( 9, true );
				    else encode = GetValue( 13, true );
				    
				    divIntrstData.divintrst[j].dwExDate  = DateConvert.DaysToLDate( (int)(lExDateBase + encode));
			    }
		        
		        // Every present value becomes the base for the next record's delta, so fields must
		        // be decoded strictly in record order. An absent value (tag 0) leaves the base
		        // unchanged.
		        lExDateBase = DateConvert.LDateToDays( divIntrstData.divintrst[j].dwExDate );
		    } 
		    
		    // MT-Date//
		    
		    encode = GetValue( 2 );
		    if (encode == 0)
			    divIntrstData.divintrst[j].dwMTDate = 0;
		    else 
		    {
		    	long vl = 0;
		    	if(lMTDateBase == 0 && encode == 3)//Absolute Data
		    	{
		    		vl = GetValue( 4, true );
		            divIntrstData.divintrst[j].dwMTDate = (int)((lCodeBase - vl)*10000);
		    		vl = GetValue( 4 );
		            divIntrstData.divintrst[j].dwMTDate += vl*100;
		    		vl = GetValue( 5 );
		            divIntrstData.divintrst[j].dwMTDate += vl;
		    	} 
			    else if(divIntrstData.input.bySortField == 3) //mt_date sort
			    {
		    		if(encode == 1) encode = GetValue( 5);
				    else if(encode == 2) encode = GetValue( 9 );
				    else encode = GetValue( 13 );
		    		
		    		if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwMTDate = DateConvert.DaysToLDate( (int)(lMTDateBase - encode) );
		    		else divIntrstData.divintrst[j].dwMTDate  = DateConvert.DaysToLDate( (int)(lMTDateBase + encode) );
			    }
			    else
			    {
				    if(encode == 1) encode = GetValue( 5, true );
				    else if(encode == 2) encode = GetValue( 9, true );
				    else encode = GetValue( 13, true );
				    
				    divIntrstData.divintrst[j].dwMTDate  = DateConvert.DaysToLDate( (int)(lMTDateBase + encode));
			    }
		        
			    lMTDateBase = DateConvert.LDateToDays( divIntrstData.divintrst[j].dwMTDate );
		    }
		
		    // Ex-Div. Date//
		    
		    encode = GetValue( 2 );
		    if (encode == 0)
			    divIntrstData.divintrst[j].dwExDivDate  = 0;
		    else
		    {
		    	long vl = 0;
		    	if(lExDivDateBase == 0 && encode == 3)//Absolute Data
		    	{
		    		vl = GetValue( 4, true );
		            divIntrstData.divintrst[j].dwExDivDate  = (int)((lCodeBase - vl)*10000);
		    		vl = GetValue( 4 );
		            divIntrstData.divintrst[j].dwExDivDate  += vl*100;
		    		vl = GetValue( 5 );
		            divIntrstData.divintrst[j].dwExDivDate  += vl;
		    	} 
			    else if(divIntrstData.input.bySortField == 4) //exdiv_date sort
			    {
		    		if(encode == 1) encode = GetValue( 5 );
				    else if(encode == 2) encode = GetValue( 9);
				    else encode = GetValue( 13);
		    		
		    		if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwExDivDate = DateConvert.DaysToLDate( (int)(lExDivDateBase - encode) );
		    		else divIntrstData.divintrst[j].dwExDivDate = DateConvert.DaysToLDate( (int)(lExDivDateBase + encode) );
			    }
			    else
			    {
				    if(encode == 1) encode = GetValue( 5, true );
				    else if(encode == 2) encode = GetValue( 9, true );
				    else encode = GetValue( 13, true );
				    
				    divIntrstData.divintrst[j].dwExDivDate = DateConvert.DaysToLDate( (int)(lExDivDateBase + encode));
			    }
			    lExDivDateBase = DateConvert.LDateToDays( divIntrstData.divintrst[j].dwExDivDate );
		    }
	        
		    // Last Req//
		    
		    encode = GetValue( 2 );
		    if (encode == 0)
			    divIntrstData.divintrst[j].dwLastReq = 0;
		    else 
		    {
		    	long vl = 0;
		    	if(lLastReqBase == 0 && encode == 3)//Absolute Data
		    	{
		    		vl = GetValue( 4, true );
		            divIntrstData.divintrst[j].dwLastReq = (int)((lCodeBase - vl)*10000);
		    		vl = GetValue( 4 );
		            divIntrstData.divintrst[j].dwLastReq += vl*100;
		    		vl = GetValue( 5 );
		            divIntrstData.divintrst[j].dwLastReq += vl;
		    	}
			    else if(divIntrstData.input.bySortField == 6) //last_req sort
			    {
		    		if(encode == 1) encode = GetValue( 5 );
				    else if(encode == 2) encode = GetValue( 9 );
				    else encode = GetValue( 13);
		    		
		    		if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwLastReq = DateConvert.DaysToLDate( (int)(lLastReqBase - encode) );
		    		else divIntrstData.divintrst[j].dwLastReq = DateConvert.DaysToLDate( (int)(lLastReqBase + encode) );
			    }
			    else
			    {
				    if(encode == 1) encode = GetValue( 5, true );
				    else if(encode == 2) encode = GetValue( 9, true );
				    else encode = GetValue( 13, true );
				    
				    divIntrstData.divintrst[j].dwLastReq = DateConvert.DaysToLDate( (int)(lLastReqBase + encode));
			    }
			    
			    lLastReqBase = DateConvert.LDateToDays( divIntrstData.divintrst[j].dwLastReq );
		    }
	        
		    // No Req D//
		    
		    encode = GetValue( 2 );
		    if (encode == 0)
			    divIntrstData.divintrst[j].dwNoReqD  = 0;
		    else 
		    {
		    	long vl = 0;
		    	if(lNoReqDBase == 0 && encode == 3)//Absolute Data
		    	{
		    		vl = GetValue( 4, true );
		            divIntrstData.divintrst[j].dwNoReqD = (int)((lCodeBase - vl)*10000);
		    		vl = GetValue( 4 );
		            divIntrstData.divintrst[j].dwNoReqD += vl*100;
		    		vl = GetValue( 5 );
		            divIntrstData.divintrst[j].dwNoReqD += vl;
		    	} 
			    else if(divIntrstData.input.bySortField == 7) //no_req sort
			    {
		    		if(encode == 1) encode = GetValue( 5 );
				    else if(encode == 2) encode = GetValue( 9);
				    else encode = GetValue( 13);
		    		
		    		if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwNoReqD = DateConvert.DaysToLDate( (int)(lNoReqDBase - encode) );
		    		else divIntrstData.divintrst[j].dwNoReqD = DateConvert.DaysToLDate( (int)(lNoReqDBase + encode) );
			    }
			    else
			    {
				    if(encode == 1) encode = GetValue( 5, true );
				    else if(encode == 2) encode = GetValue( 9, true );
				    else encode = GetValue( 13, true );
				    
				    divIntrstData.divintrst[j].dwNoReqD = DateConvert.DaysToLDate( (int)(lNoReqDBase + encode));
			    }
			    
			    lNoReqDBase = DateConvert.LDateToDays( divIntrstData.divintrst[j].dwNoReqD );
		    }
	        
		    // Ex Date1//
		    
		    encode = GetValue( 2 );
		    if (encode == 0)
			    divIntrstData.divintrst[j].dwExDate1 = 0;
		    else
		    {
		    	long vl = 0;
		    	if(lExDate1Base == 0 && encode == 3)//Absolute Data
		    	{
		    		vl = GetValue( 4, true );
		            divIntrstData.divintrst[j].dwExDate1 = (int)((lCodeBase - vl)*10000);
		    		vl = GetValue( 4 );
		            divIntrstData.divintrst[j].dwExDate1 += vl*100;
		    		vl = GetValue( 5 );
		            divIntrstData.divintrst[j].dwExDate1 += vl;
		    	} 
			    else if(divIntrstData.input.bySortField == 8) //ex_date1 sort
			    {
		    		if(encode == 1) encode = GetValue( 5 );
				    else if(encode == 2) encode = GetValue( 9 );
				    else encode = GetValue( 13 );
		    		
		    		if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwExDate1  = DateConvert.DaysToLDate( (int)(lExDate1Base - encode) );
		    		else divIntrstData.divintrst[j].dwExDate1 = DateConvert.DaysToLDate( (int)(lExDate1Base + encode) );
			    }
			    else
			    {
				    if(encode == 1) encode = GetValue( 5, true );
				    else if(encode == 2) encode = GetValue( 9, true );
				    else encode = GetValue( 13, true );
				    
				    divIntrstData.divintrst[j].dwExDate1 = DateConvert.DaysToLDate( (int)(lExDate1Base + encode));
			    }

			    lExDate1Base = DateConvert.LDateToDays( divIntrstData.divintrst[j].dwExDate1 );
		    }
	    
		    // PCT ERN//
		    
		    encode = GetValue( 1);
		    if(encode == 0) encode = GetValue( 7 );
		    else encode = GetValue( 15 );

		    // When sorted on this field the value is an unsigned step from the previous record's
		    // value, subtracted when bySort is 0. Otherwise it is the value itself. Record 0
		    // supplies the first previous value.
		    if(divIntrstData.input.bySortField == 1) //Pct Ern sort
		    {
			    if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwPCTERN  = divIntrstData.divintrst[j-1].dwPCTERN - (int)encode;
			    else divIntrstData.divintrst[j].dwPCTERN  = divIntrstData.divintrst[j-1].dwPCTERN + (int)encode;
		    }
		    else 
		    	divIntrstData.divintrst[j].dwPCTERN = (int)encode;
	        
		    // PCT CPL//
		    
		    encode = GetValue( 1 );
		    if(encode == 0) encode = GetValue( 7 );
		    else encode = GetValue( 15 );
		    
		    if(divIntrstData.input.bySortField == 2) //Pct Cpl sort
		    {
			    if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwPCTCPL = divIntrstData.divintrst[j-1].dwPCTCPL - (int)encode;
			    else divIntrstData.divintrst[j].dwPCTCPL  = divIntrstData.divintrst[j-1].dwPCTCPL + (int)encode;
		    }
		    else 
		    	divIntrstData.divintrst[j].dwPCTCPL = (int)encode;
		    
		    // Div//
		    
		    encode = GetValue( 1 );
		    if(encode == 0) encode = GetValue( 7 );
		    else encode = GetValue( 15 );
		    
		    if(divIntrstData.input.bySortField == 5) //Div sort
		    {
		        if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwDiv    = divIntrstData.divintrst[j-1].dwDiv - (int)encode;
		        else divIntrstData.divintrst[j].dwDiv  = divIntrstData.divintrst[j-1].dwDiv + (int)encode;
		    }
		    else 
		    	divIntrstData.divintrst[j].dwDiv = (int)encode;
		    
		    // Buy Price//
		    
		    encode = GetValue( 1);
		    if(encode == 0) encode = GetValue( 13 );
		    else encode = GetValue( 24);
		    
		    if(divIntrstData.input.bySortField == 10) //Buy Price sort
		    {
			    if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwBuyPrice  = divIntrstData.divintrst[j-1].dwBuyPrice - (int)encode;
		        else divIntrstData.divintrst[j].dwBuyPrice  = divIntrstData.divintrst[j-1].dwBuyPrice + (int)encode;
		    }
		    else 
		    	divIntrstData.divintrst[j].dwBuyPrice = (int)encode;
		    
		    // Buy Rate//
		    
		    encode = GetValue( 1 );
		    if(encode == 0) encode = GetValue( 9 );
		    else encode = GetValue( 14 );
		    
		    if(divIntrstData.input.bySortField == 9) //Buy Rate sort
		    {
		        if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwBuyRate  = divIntrstData.divintrst[j-1].dwBuyRate - (int)encode;
		        else divIntrstData.divintrst[j].dwBuyRate  = divIntrstData.divintrst[j-1].dwBuyRate + (int)encode;
		    }
		    else 
		    	divIntrstData.divintrst[j].dwBuyRate = (int)encode;
		        
		    // STKAMT//
		    
		    encode = GetValue( 1);
		    if(encode == 0) encode = GetValue( 16);
		    else encode = GetValue( 32 );
		    
		    if(divIntrstData.input.bySortField == 11) //STKAMT sort
		    {
		        if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwSTKAMT  = divIntrstData.divintrst[j-1].dwSTKAMT - (int)encode;
		        else divIntrstData.divintrst[j].dwSTKAMT  = divIntrstData.divintrst[j-1].dwSTKAMT + (int)encode;
		    }
		    else 
		    	divIntrstData.divintrst[j].dwSTKAMT = (int)encode;
		}
		
		// After the loop j is one past the last filled index, which equals the number of entries
		// including record 0. A count of 3 gives 4; a count of 0 gives 1.
		divIntrstData.input.nRetV = (short)j;
		// The decoded ranking is handed on through WriteData. This method returns true on every
		// path that reaches here.
		this.WriteData(ONWRITE_RANKING_DIVIDEND_RIGHT, 0, divIntrstData);
		return true;
	}

/**
 * Decodes fundamental-service ranking replies from the packed stream into the FS_STK_RANKING_*
 * structures and passes each result on through WriteData.
 */

    // Decodes a warrant ranking. Rows after the first are delta-coded against the
    // previous row for the column that the ranking is sorted by.
    private boolean decodeStkRankingWarrant() {
        FS_STK_RANKING_WARRANT sData = new FS_STK_RANKING_WARRANT();
        FS_TRADEDAY tempData = new FS_TRADEDAY();
        // tempData.dwInt is read right after this call, so the call must fill tempData with the
        // current trade day before any expiry date can be rebuilt.
        WriteData(ONWRITE_CALLBACK_TRADEDAY, 0L, tempData);
        // The trade day as a day count is the base for the first row's expiry date. Later rows are
        // built from the previous row's expiry, not from this value.
        int dwTradeDays = DateConvert.LDateToDays(tempData.dwInt);
        // Every GetValue and readStockDelta call consumes the stream in order. Reordering, adding
        // or dropping a read shifts every field after it.
        sData.input.dwDataCode = (int) GetValue(20);
        sData.warrant[0].wInternalId = readStockDelta(true);
        sData.input.wDate = FundamentalServiceDataClient.DataCodeToDate(sData.input.dwDataCode);
        sData.warrant[0].wTargetStk = readStockDelta(true);
        sData.warrant[0].byCategory = (byte) GetValue(1);
        // A short selector comes first and picks the width of the read that follows. Here both
        // selector values lead to a read, so wRate is always explicitly present.
        long lTemp = GetValue(1);
        if (0 == lTemp) {
            lTemp = GetValue(8);
        } else if (1 == lTemp) {
            lTemp = GetValue(16);
        }
        sData.warrant[0].wRate = (int) lTemp;
        lTemp = GetValue(2);
        if (0 == lTemp) {
            lTemp = GetValue(12);
        } else if (1 == lTemp) {
            lTemp = GetValue(14);
        } else if (2 == lTemp) {
            lTemp = GetValue(17);
        } else {
            lTemp = GetValue(20);
        }
        sData.warrant[0].dwFulfillPrice = (int) lTemp;
        lTemp = GetValue(1);
        if (0 == lTemp) {
            // The first row's expiry is a signed day offset from the trade day. For example, trade
            // day 1000 plus an offset of 30 gives day 1030, which is then turned back into a date.
            lTemp = GetValue(8, true) + 0;
        } else if (1 == lTemp) {
            lTemp = GetValue(12, true) + 0;
        }
        sData.warrant[0].dwExpDate = DateConvert.DaysToLDate(dwTradeDays + ((int) lTemp));
        lTemp = GetValue(2);
        if (0 == lTemp) {
            lTemp = GetValue(5);
        } else if (1 == lTemp) {
            lTemp = GetValue(8);
        } else if (2 == lTemp) {
            lTemp = GetValue(12);
        } else {
            lTemp = GetValue(20);
        }
        sData.warrant[0].dwClosePrice = (int) lTemp;
        // Only selectors 1 to 3 read more bits. Selector 0 leaves lTemp at 0, so the field is 0
        // with nothing else in the stream.
        lTemp = GetValue(2);
        if (1 == lTemp) {
            lTemp = GetValue(7, true);
        } else if (2 == lTemp) {
            lTemp = GetValue(12, true);
        } else if (3 == lTemp) {
            lTemp = GetValue(20, true);
        }
        sData.warrant[0].lCall = lTemp;
        // A 1-bit selector. 0 means a zero delta with no further bits, and 1 means an 8-bit value
        // follows.
        lTemp = GetValue(1);
        if (1 == lTemp) {
            lTemp = GetValue(8);
        }
        sData.warrant[0].wDelta = (int) lTemp;
        lTemp = GetValue(2);
        if (1 == lTemp) {
            lTemp = GetValue(7, true);
        } else if (2 == lTemp) {
            lTemp = GetValue(10, true);
        } else if (3 == lTemp) {
            lTemp = GetValue(16, true);
        }
        sData.warrant[0].lAvolt = lTemp;
        lTemp = GetValue(2);
        if (1 == lTemp) {
            lTemp = GetValue(9, true);
        } else if (2 == lTemp) {
            lTemp = GetValue(18, true);
        } else if (3 == lTemp) {
            lTemp = GetValue(32, true);
        }
        sData.warrant[0].lAivolt = lTemp + 0;
        // The sort header follows the first row. Row 0 is sent as plain values and needs no sort
        // information, but every later row needs bySortField and bySort to be decoded.
        sData.input.bySortField = (byte) GetValue(4);
        sData.input.bySort = (byte) GetValue(1);
        sData.input.byMarketId = (byte) GetValue(1);
        sData.input.wStartTop = (int) GetValue(15);
        // bound is the number of rows after row 0. The loop also stops at index 299 whatever bound
        // says.
        long bound = GetValue(5);
        for (int i = 1; i <= bound && i < 300; i++) {
            sData.warrant[i].wInternalId = readStockDelta(true);
            sData.warrant[i].wTargetStk = readStockDelta(true);
            sData.warrant[i].byCategory = (byte) GetValue(1);
            lTemp = GetValue(1);
            if (0 == lTemp) {
                lTemp = GetValue(8);
            } else if (1 == lTemp) {
                lTemp = GetValue(16);
            }
            // Only the sort column is delta-coded, as a magnitude against the previous row. bySort
            // 0 subtracts and any other value adds. For example, a previous wRate of 500 with a
            // delta of 20 gives 480 or 520.
            if (2 == sData.input.bySortField) {
                if (sData.input.bySort == 0) {
                    sData.warrant[i].wRate = (int) (sData.warrant[i - 1].wRate - lTemp);
                } else {
                    sData.warrant[i].wRate = (int) (sData.warrant[i - 1].wRate + lTemp);
                }
            } else {
                sData.warrant[i].wRate = (int) lTemp;
            }
            lTemp = GetValue(2);
            if (0 == lTemp) {
                lTemp = GetValue(12);
            } else if (1 == lTemp) {
                lTemp = GetValue(14);
            } else if (2 == lTemp) {
                lTemp = GetValue(17);
            } else {
                lTemp = GetValue(32);
            }
            if (3 == sData.input.bySortField) {
                if (sData.input.bySort == 0) {
                    sData.warrant[i].dwFulfillPrice = sData.warrant[i - 1].dwFulfillPrice - ((int) lTemp);
                } else {
                    sData.warrant[i].dwFulfillPrice = sData.warrant[i - 1].dwFulfillPrice + ((int) lTemp);
                }
            } else {
                sData.warrant[i].dwFulfillPrice = (int) lTemp;
            }
            lTemp = GetValue(1);
            if (0 == lTemp) {
                lTemp = GetValue(8, true);
            } else if (1 == lTemp) {
                lTemp = GetValue(12, true) + 0;
            }
            // The expiry is always an offset from the previous row's expiry in days. The sign only
            // depends on bySort when the ranking is sorted by field 4. Otherwise the offset is
            // added as read.
            int dwTempDate = DateConvert.LDateToDays(sData.warrant[i - 1].dwExpDate);
            if (4 == sData.input.bySortField) {
                if (sData.input.bySort == 0) {
                    sData.warrant[i].dwExpDate = DateConvert.DaysToLDate(dwTempDate - ((int) lTemp));
                } else {
                    sData.warrant[i].dwExpDate = DateConvert.DaysToLDate(dwTempDate + ((int) lTemp));
                }
            } else {
                sData.warrant[i].dwExpDate = DateConvert.DaysToLDate(dwTempDate + ((int) lTemp));
            }
            lTemp = GetValue(2);
            if (0 == lTemp) {
                lTemp = GetValue(5);
            } else if (1 == lTemp) {
                lTemp = GetValue(8);
            } else if (2 == lTemp) {
                lTemp = GetValue(12);
            } else {
                lTemp = GetValue(20);
            }
            if (5 == sData.input.bySortField) {
                if (sData.input.bySort == 0) {
                    sData.warrant[i].dwClosePrice = sData.warrant[i - 1].dwClosePrice - ((int) lTemp);
                } else {
                    sData.warrant[i].dwClosePrice = sData.warrant[i - 1].dwClosePrice + ((int) lTemp);
                }
            } else {
                sData.warrant[i].dwClosePrice = (int) lTemp;
            }
            lTemp = GetValue(2);
            // The selector is read before the branch, so both paths consume the same selector
            // bits. The sorted path reads an unsigned magnitude and the unsorted path reads a
            // signed value.
            if (6 == sData.input.bySortField) {
                if (1 == lTemp) {
                    lTemp = GetValue(7);
                } else if (2 == lTemp) {
                    lTemp = GetValue(12);
                } else if (3 == lTemp) {
                    lTemp = GetValue(20);
                }
                if (sData.input.bySort == 0) {
                    sData.warrant[i].lCall = sData.warrant[i - 1].lCall - lTemp;
                } else {
                    sData.warrant[i].lCall = sData.warrant[i - 1].lCall + lTemp;
                }
            } else {
                if (1 == lTemp) {
                    lTemp = GetValue(7, true);
                } else if (2 == lTemp) {
                    lTemp = GetValue(12, true);
                } else if (3 == lTemp) {
                    lTemp = GetValue(20, true);
                }
                sData.warrant[i].lCall = lTemp + 0;
            }
            lTemp = GetValue(1);
            // With sort field 7, the 8-bit value is an unsigned step from the previous wDelta.
            // Otherwise it is read signed and stored as is.
            if (7 == sData.input.bySortField) {
                if (1 == lTemp) {
                    lTemp = GetValue(8);
                }
                if (sData.input.bySort == 0) {
                    sData.warrant[i].wDelta = (int) (sData.warrant[i - 1].wDelta - lTemp);
                } else {
                    sData.warrant[i].wDelta = (int) (sData.warrant[i - 1].wDelta + lTemp);
                }
            } else {
                if (1 == lTemp) {
                    lTemp = GetValue(8, true);
                }
                sData.warrant[i].wDelta = (int) lTemp;
            }
            lTemp = GetValue(2);
            if (8 == sData.input.bySortField) {
                if (1 == lTemp) {
                    lTemp = GetValue(7);
                } else if (2 == lTemp) {
                    lTemp = GetValue(10);
                } else if (3 == lTemp) {
                    lTemp = GetValue(16);
                }
                if (sData.input.bySort == 0) {
                    sData.warrant[i].lAvolt = sData.warrant[i - 1].lAvolt - lTemp;
                } else {
                    sData.warrant[i].lAvolt = sData.warrant[i - 1].lAvolt + lTemp;
                }
            } else {
                if (1 == lTemp) {
                    lTemp = GetValue(7, true);
                } else if (2 == lTemp) {
                    lTemp = GetValue(10, true);
                } else if (3 == lTemp) {
                    lTemp = GetValue(16, true);
                }
                sData.warrant[i].lAvolt = lTemp + 0;
            }
            lTemp = GetValue(2);
            if (9 == sData.input.bySortField) {
                if (1 == lTemp) {
                    lTemp = GetValue(9);
                } else if (2 == lTemp) {
                    lTemp = GetValue(18);
                } else if (3 == lTemp) {
                    lTemp = GetValue(32);
                }
                if (sData.input.bySort == 0) {
                    sData.warrant[i].lAivolt = sData.warrant[i - 1].lAivolt - lTemp;
                } else {
                    sData.warrant[i].lAivolt = sData.warrant[i - 1].lAivolt + lTemp;
                }
            } else {
                if (1 == lTemp) {
                    lTemp = GetValue(9, true);
                } else if (2 == lTemp) {
                    lTemp = GetValue(18, true);
                } else if (3 == lTemp) {
                    lTemp = GetValue(32, true);
                }
                sData.warrant[i].lAivolt = lTemp + 0;
            }
        }
        // The count covers row 0 plus the bound rows read after it. For example, bound 9 gives
        // nRetV 10.
        sData.input.nRetV = (short) (bound + 1);
        // The decoded warrant ranking is handed on under id 57. The profit ranking below uses 58.
        WriteData(ONWRITE_RANKING_WARRANT, 0L, sData);
        return true;
    }

    // Decodes a profit ranking. Rows after the first are delta-coded against the
    // previous row for the column that the ranking is sorted by.
    private boolean decodeStkRankingProfit() {
        FS_STK_RANKING_PROFIT sData = new FS_STK_RANKING_PROFIT();
        FS_TRADEDAY tempData = new FS_TRADEDAY();
        WriteData(ONWRITE_CALLBACK_TRADEDAY, 0L, tempData);
        // Integer division drops the lowest four decimal digits of the trade day. For example,
        // 1230456 / 10000 = 123.
        int dwCurYear = tempData.dwInt / 10000;
        sData.input.dwDataCode = (int) GetValue(20);
        sData.profit[0].wInternalId = readStockDelta(true);
        sData.input.wDate = FundamentalServiceDataClient.DataCodeToDate(sData.input.dwDataCode);
        // The first row's year is sent as an offset back from the current year, not as a full
        // year.
        sData.profit[0].wYear = dwCurYear - ((int) GetValue(4));
        long lTemp = GetValue(2);
        // The season is sent zero-based, so selector 0 is stored as season 1.
        sData.profit[0].bySeason = (byte) (lTemp + 1);
        lTemp = GetValue(2);
        // Selector 0 means the value is 0 and no more bits follow. Selectors 1 to 3 pick a wider
        // signed read.
        if (0 == lTemp) {
            lTemp += 0;
        } else if (1 == lTemp) {
            lTemp = GetValue(14, true) + 0;
        } else if (2 == lTemp) {
            lTemp = GetValue(18, true) + 0;
        } else {
            lTemp = GetValue(28, true) + 0;
        }
        sData.profit[0].iOperating = (int) lTemp;
        lTemp = GetValue(2);
        if (0 == lTemp) {
            lTemp += 0;
        } else if (1 == lTemp) {
            lTemp = GetValue(14, true) + 0;
        } else if (2 == lTemp) {
            lTemp = GetValue(18, true) + 0;
        } else {
            lTemp = GetValue(28, true) + 0;
        }
        sData.profit[0].iTax = (int) lTemp;
        lTemp = GetValue(2);
        if (0 == lTemp) {
            lTemp += 0;
        } else if (1 == lTemp) {
            lTemp = GetValue(14, true) + 0;
        } else if (2 == lTemp) {
            lTemp = GetValue(18, true) + 0;
        } else {
            lTemp = GetValue(28, true) + 0;
        }
        sData.profit[0].iMaori = (int) lTemp;
        lTemp = GetValue(2);
        if (0 == lTemp) {
            lTemp += 0;
        } else if (1 == lTemp) {
            lTemp = GetValue(11, true) + 0;
        } else if (2 == lTemp) {
            lTemp = GetValue(14, true) + 0;
        } else {
            lTemp = GetValue(20, true) + 0;
        }
        sData.profit[0].iStkHolder = (int) lTemp;
        lTemp = GetValue(2);
        if (0 == lTemp) {
            lTemp += 0;
        } else if (1 == lTemp) {
            lTemp = GetValue(11, true) + 0;
        } else if (2 == lTemp) {
            lTemp = GetValue(14, true) + 0;
        } else {
            lTemp = GetValue(20, true) + 0;
        }
        sData.profit[0].iStkPrice = (int) lTemp;
        lTemp = GetValue(2);
        if (0 == lTemp) {
            lTemp += 0;
        } else if (1 == lTemp) {
            lTemp = GetValue(8, true) + 0;
        } else if (2 == lTemp) {
            lTemp = GetValue(10, true) + 0;
        } else {
            lTemp = GetValue(18, true) + 0;
        }
        sData.profit[0].iReward = (int) lTemp;
        lTemp = GetValue(2);
        if (0 == lTemp) {
            lTemp += 0;
        } else if (1 == lTemp) {
            lTemp = GetValue(14, true) + 0;
        } else if (2 == lTemp) {
            lTemp = GetValue(18, true) + 0;
        } else {
            lTemp = GetValue(22, true) + 0;
        }
        sData.profit[0].iBenifRate = (int) lTemp;
        lTemp = GetValue(2);
        if (0 == lTemp) {
            lTemp += 0;
        } else if (1 == lTemp) {
            lTemp = GetValue(11, true) + 0;
        } else if (2 == lTemp) {
            lTemp = GetValue(14, true) + 0;
        } else {
            lTemp = GetValue(16, true) + 0;
        }
        sData.profit[0].iRISK = (int) lTemp;
        sData.input.bySortField = (byte) GetValue(4);
        sData.input.bySort = (byte) GetValue(1);
        sData.input.byMarketId = (byte) GetValue(3);
        // wCategory is in the stream only when the market id is not 7. In that case it keeps its
        // default and no 9 bits are consumed.
        if (sData.input.byMarketId != 7) {
            sData.input.wCategory = (int) GetValue(9);
        }
        sData.input.wStartTop = (int) GetValue(15);
        long bound = GetValue(5);
        // Year and season are packed as year*100 + season. For example, year 123, season 2 gives
        // 12302. Each row steps this packed value through SeasonDifToYearSeason.
        int dwCurDateSeason = (sData.profit[0].wYear * 100) + sData.profit[0].bySeason;
        for (int i = 1; i <= bound && i < 300; i++) {
            sData.profit[i].wInternalId = readStockDelta(true);
            lTemp = GetValue(2);
            // When sorted by field 0, the step is an unsigned count and bySort sets its direction.
            // Otherwise the step is added as read, signed for selectors 2 and 3.
            if (0 == sData.input.bySortField) {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(1) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(2) + 0;
                } else {
                    lTemp = GetValue(4) + 0;
                }
                if (sData.input.bySort == 0) {
                    dwCurDateSeason = DateConvert.SeasonDifToYearSeason(dwCurDateSeason, -((int) lTemp));
                } else {
                    dwCurDateSeason = DateConvert.SeasonDifToYearSeason(dwCurDateSeason, (int) lTemp);
                }
            } else {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(1) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(2, true) + 0;
                } else {
                    lTemp = GetValue(4, true) + 0;
                }
                dwCurDateSeason = DateConvert.SeasonDifToYearSeason(dwCurDateSeason, (int) lTemp);
            }
            // This unpacks the running value. For example, 12302 / 100 = 123 and 12302 % 100 = 2.
            sData.profit[i].wYear = dwCurDateSeason / 100;
            sData.profit[i].bySeason = (byte) (dwCurDateSeason % 100);
            lTemp = GetValue(2);
            if (1 == sData.input.bySortField) {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(14) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(18) + 0;
                } else {
                    lTemp = GetValue(28) + 0;
                }
                // In the sort column, the magnitude is taken from the previous row's iOperating.
                // For example, 1000 with a step of 40 gives 960 when bySort is 0 and 1040
                // otherwise.
                if (sData.input.bySort == 0) {
                    sData.profit[i].iOperating = sData.profit[i - 1].iOperating - ((int) lTemp);
                } else {
                    sData.profit[i].iOperating = sData.profit[i - 1].iOperating + ((int) lTemp);
                }
            } else {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(14, true) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(18, true) + 0;
                } else {
                    lTemp = GetValue(28, true) + 0;
                }
                sData.profit[i].iOperating = (int) lTemp;
            }
            lTemp = GetValue(2);
            if (2 == sData.input.bySortField) {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(14) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(18) + 0;
                } else {
                    lTemp = GetValue(28) + 0;
                }
                if (sData.input.bySort == 0) {
                    sData.profit[i].iTax = sData.profit[i - 1].iTax - ((int) lTemp);
                } else {
                    sData.profit[i].iTax = sData.profit[i - 1].iTax + ((int) lTemp);
                }
            } else {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(14, true) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(18, true) + 0;
                } else {
                    lTemp = GetValue(28, true) + 0;
                }
                sData.profit[i].iTax = (int) lTemp;
            }
            lTemp = GetValue(2);
            if (3 == sData.input.bySortField) {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(14) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(18) + 0;
                } else {
                    lTemp = GetValue(28) + 0;
                }
                if (sData.input.bySort == 0) {
                    sData.profit[i].iMaori = sData.profit[i - 1].iMaori - ((int) lTemp);
                } else {
                    sData.profit[i].iMaori = sData.profit[i - 1].iMaori + ((int) lTemp);
                }
            } else {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(14, true) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(18, true) + 0;
                } else {
                    lTemp = GetValue(28, true) + 0;
                }
                sData.profit[i].iMaori = (int) lTemp;
            }
            lTemp = GetValue(2);
            if (4 == sData.input.bySortField) {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(11) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(14) + 0;
                } else {
                    lTemp = GetValue(20) + 0;
                }
                if (sData.input.bySort == 0) {
                    sData.profit[i].iStkHolder = sData.profit[i - 1].iStkHolder - ((int) lTemp);
                } else {
                    sData.profit[i].iStkHolder = sData.profit[i - 1].iStkHolder + ((int) lTemp);
                }
            } else {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(11, true) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(14, true) + 0;
                } else {
                    lTemp = GetValue(20, true) + 0;
                }
                sData.profit[i].iStkHolder = (int) lTemp;
            }
            lTemp = GetValue(2);
            if (5 == sData.input.bySortField) {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(11) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(14) + 0;
                } else {
                    lTemp = GetValue(20) + 0;
                }
                if (sData.input.bySort == 0) {
                    sData.profit[i].iStkPrice = sData.profit[i - 1].iStkPrice - ((int) lTemp);
                } else {
                    sData.profit[i].iStkPrice = sData.profit[i - 1].iStkPrice + ((int) lTemp);
                }
            } else {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(11, true) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(14, true) + 0;
                } else {
                    lTemp = GetValue(20, true) + 0;
                }
                sData.profit[i].iStkPrice = (int) lTemp;
            }
            lTemp = GetValue(2);
            if (6 == sData.input.bySortField) {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(8) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(10) + 0;
                } else {
                    lTemp = GetValue(18, true) + 0;
                }
                if (sData.input.bySort == 0) {
                    sData.profit[i].iReward = sData.profit[i - 1].iReward - ((int) lTemp);
                } else {
                    sData.profit[i].iReward = sData.profit[i - 1].iReward + ((int) lTemp);
                }
            } else {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(8, true) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(10, true) + 0;
                } else {
                    lTemp = GetValue(18, true) + 0;
                }
                sData.profit[i].iReward = (int) lTemp;
            }
            lTemp = GetValue(2);
            if (7 == sData.input.bySortField) {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(14) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(18) + 0;
                } else {
                    lTemp = GetValue(22) + 0;
                }
                if (sData.input.bySort == 0) {
                    sData.profit[i].iBenifRate = sData.profit[i - 1].iBenifRate - ((int) lTemp);
                } else {
                    sData.profit[i].iBenifRate = sData.profit[i - 1].iBenifRate + ((int) lTemp);
                }
            } else {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(14, true) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(18, true) + 0;
                } else {
                    lTemp = GetValue(22, true) + 0;
                }
                sData.profit[i].iBenifRate = (int) lTemp;
            }
            lTemp = GetValue(2);
            if (8 == sData.input.bySortField) {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(11) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(14) + 0;
                } else {
                    lTemp = GetValue(16) + 0;
                }
                if (sData.input.bySort == 0) {
                    sData.profit[i].iRISK = sData.profit[i - 1].iRISK - ((int) lTemp);
                } else {
                    sData.profit[i].iRISK = sData.profit[i - 1].iRISK + ((int) lTemp);
                }
            } else {
                if (0 == lTemp) {
                    lTemp += 0;
                } else if (1 == lTemp) {
                    lTemp = GetValue(11, true) + 0;
                } else if (2 == lTemp) {
                    lTemp = GetValue(14, true) + 0;
                } else {
                    lTemp = GetValue(16, true) + 0;
                }
                sData.profit[i].iRISK = (int) lTemp;
            }
        }
        // The row count is row 0 plus bound, the same as for the warrant ranking.
        sData.input.nRetV = (short) (bound + 1);
        WriteData(ONWRITE_RANKING_PROFIT, 0L, sData);
        return true;
    }

	private boolean readForeignRanking( )
	{
		FS_STK_RANKING_JRDPERSON data = new FS_STK_RANKING_JRDPERSON();
		data.input.dwDataCode = (int)GetValue( 20 );
		data.jrdPerson[0].wInternalId = readStockDelta( true );
		
		data.input.wDate = FundamentalServiceDataClient.DataCodeToDate( data.input.dwDataCode );
		
		int mode = (int) GetValue( 2);
		
		if( mode == 0 ){
			data.jrdPerson[0].dwFrgnIndVol = (int) GetValue( 12 );
		}else if( mode == 1){
			data.jrdPerson[0].dwFrgnIndVol = (int) GetValue( 20 );
		}else if( mode == 2){
			data.jrdPerson[0].dwFrgnIndVol = (int) GetValue( 26 );
		}else{
			data.jrdPerson[0].dwFrgnIndVol = (int) GetValue( 32 );
		}
		
		mode = (int) GetValue( 2);
		if( mode == 0 ){
			data.jrdPerson[0].wFrgnRatio = (int) GetValue( 7 );
		}else if( mode == 1){
			data.jrdPerson[0].wFrgnRatio = (int) GetValue( 11 );
		}else if( mode == 2){
			data.jrdPerson[0].wFrgnRatio = (int) GetValue( 15 );
		}else{
			data.jrdPerson[0].wFrgnRatio = (int) GetValue( 32 );
		}
		
		boolean graded = true;
		mode = (int) GetValue( 2);
		if( mode == 0 ){
			data.jrdPerson[0].wFrgnIndVolDiff = (int) GetValue( 12 , graded);
		}else if( mode == 1){
			data.jrdPerson[0].wFrgnIndVolDiff = (int) GetValue( 17 , graded);
		}else if( mode == 2){
			data.jrdPerson[0].wFrgnIndVolDiff = (int) GetValue( 24 , graded);
		}else{
			data.jrdPerson[0].wFrgnIndVolDiff = (int) GetValue( 32, graded );
		}
		
		data.input.bySortField = (byte) GetValue(3);
		data.input.bySort      = (byte) GetValue(1);
		data.input.byMarketId  = (byte) GetValue(3);
		
		if( data.input.byMarketId != 7 )
			data.input.wCategory  = (int) GetValue(9);
		
		data.input.wStartTop = (int) GetValue( 15 );
		long avail = GetValue( 5 );
		
		int i = 1;
		while( i <= avail && i < 300 ){
			
			data.jrdPerson[i].wInternalId = readStockDelta( true );
			
			mode = (int) GetValue( 2 );
			long work = -1;
			if( mode == 0 ){
				work = GetValue( 12 );
			}else if(mode == 1){
				work = GetValue( 20 );
			}else if(mode == 2){
				work = GetValue( 26 );
			}else {
				work= GetValue( 32 );
			}
			
			if( data.input.bySortField  == 1){
				if( data.input.bySort == 0)
					data.jrdPerson[i].dwFrgnIndVol =  data.jrdPerson[i-1].dwFrgnIndVol - (int)work;
				else
					data.jrdPerson[i].dwFrgnIndVol =  data.jrdPerson[i-1].dwFrgnIndVol + (int)work;
			}
			else
				data.jrdPerson[i].dwFrgnIndVol = (int)work;
			
			mode = (int) GetValue( 2 );
			if( mode == 0 ){
				work= GetValue( 7 );
			}else if(mode == 1){
				work= GetValue( 11 );
			}else if(mode == 2){
				work= GetValue( 15 );
			}else {
				work= GetValue( 32 );
			}
			
			if( data.input.bySortField  == 2){
				if( data.input.bySort == 0)
					data.jrdPerson[i].wFrgnRatio =  data.jrdPerson[i-1].wFrgnRatio - (int)work;
				else
					data.jrdPerson[i].wFrgnRatio =  data.jrdPerson[i-1].wFrgnRatio + (int)work;
			}
			else
				data.jrdPerson[i].wFrgnRatio = (int)work;
			
			mode = (int) GetValue( 2 );
			graded = true;
			if( mode == 0 ){
				work = GetValue( 12 , graded);
			}else if(mode == 1){
				work= GetValue( 17 , graded);
			}else if(mode == 2){
				work= GetValue( 24 , graded);
			}else {
				work= GetValue( 32 , graded);
			}
			
			if( data.input.bySortField  == 3){
				if( data.input.bySort == 0)
					data.jrdPerson[i].wFrgnIndVolDiff =  data.jrdPerson[i-1].wFrgnIndVolDiff - (int)work;
				else
					data.jrdPerson[i].wFrgnIndVolDiff =  data.jrdPerson[i-1].wFrgnIndVolDiff + (int)work;
			}
			else
				data.jrdPerson[i].wFrgnIndVolDiff = (int)work;
			
			i++;
		}
		
		data.input.nRetV = (short)(avail + 1);
		
		WriteData( ONWRITE_RANKING_FOREIGN , 0 , data);
		return true;
	}
	
	private boolean readTrendReply( )
	{
		int catNum = (int) GetValue( 4 );
		
		boolean r = true;
		switch( catNum)
		{
		case 0:	if( GetValue( 1 ) == 0 )
		WriteData( 48,0,null);														break;
		case 1:	r = readTrendStock( );																		break;
		case 2:	readTrendDiff( );																		break;
		case 3:	readTrendSynth( );																		break;
		default:	r = false;																				break;
		}
		
		return r;
		
	}
	private boolean readTrendStock( )
	{
		boolean r;
		
		FS_REPLY_TREND_STOCK data = new FS_REPLY_TREND_STOCK( );
		
		data.dwDataCode	= (int) GetValue( 24 );
		data.wInternalId	= readStockDelta( true );

		/* 월 */
		int catNum = (int) GetValue( 2);
		if( catNum == 0 )
			data.wMonthRank = (short) GetValue( 3 ); 
		else if( catNum == 1 )
			data.wMonthRank = (short) GetValue( 7 ); 
		else if( catNum == 2 )
		data.wMonthRank = (short)GetValue( 10 ); 
		else
			data.wMonthRank = (short)GetValue( 16 ); 
		
		catNum = (int) GetValue( 2 );
		long work = -1;
		if( catNum == 0 )
			work = GetValue( 2, true);
		else  if( catNum == 1 )
			work = GetValue( 4, true); 
		else if( catNum == 2 )
			work = GetValue( 6, true); 
		else 
			work = GetValue( 10, true);
		data.wMonthCnt = (short)work;	
		
		/* gross */
		catNum = (int) GetValue( 2 );		
		if( catNum == 0 )
			work = GetValue( 3 ); 
		else if( catNum == 1 )
			work = GetValue( 7 ); 
		else if( catNum == 2 )
		work = GetValue( 10 ); 
		else
			work = GetValue( 16 ); 
		data.wGrossRank = (short)work;
		
		catNum = (int) GetValue( 2 );		
		if( catNum == 0 ){
			
			
			work = GetValue( 2, true);
		}else if( catNum == 1 )
			work =  GetValue( 4, true); 
		else if( catNum == 2 )
			work = GetValue( 6, true); 
		else 
			work =  GetValue( 10, true);
		data.wGrossCnt = (short)work;
		
		/* 순매수 */
		catNum = (int) GetValue( 2 );
		if( catNum == 0 )
			work = GetValue( 3 ); 
		else if( catNum == 1 )
			work = GetValue( 7 ); 
		else if( catNum == 2 )
		work = GetValue( 10 ); 
		else
			work = GetValue( 16 ); 
		data.wNetRank = (short)work;
		
		catNum = (int) GetValue( 2 );		

		if( catNum == 0 )
			work = GetValue( 2, true);
		else  if( catNum == 1 )
			work = GetValue( 4, true); 
		else if( catNum == 2 )
			work = GetValue( 6, true); 
		else 
			work = GetValue( 10, true);
		data.wNetCnt = (short)work;

		/* 외국인 */
		catNum = (int) GetValue( 2 );
		if( catNum == 0 )
			work = GetValue( 3 ); 
		else if( catNum == 1 )
			work = GetValue( 7 ); 
		else if( catNum == 2 )
		work = GetValue( 10 ); 
		else
			work = GetValue( 16 ); 
		data.wForeignRank = (short)work;
		catNum = (int) GetValue( 2 );
		
		if( catNum == 0 )
			work = GetValue( 3, true);
		else  if( catNum == 1 )
			work = GetValue( 5, true); 
		else if( catNum == 2 )
			work = GetValue( 7, true); 
		else 
			work = GetValue( 13, true);
 	 	data.wForeignCnt = (short)work;		
		
		/* 금융투자 */
		catNum = (int) GetValue( 2 );
		if( catNum == 0 )
			work = GetValue( 3 ); 
		else if( catNum == 1 )
			work = GetValue( 7 ); 
		else if( catNum == 2 )
		work = GetValue( 10 ); 
		else
			work = GetValue( 16 ); 
		data.wTrustRank = (short)work;
		catNum = (int) GetValue( 2 );
		
		if( catNum == 0 )
			work = GetValue( 3, true);
		else  if( catNum == 1 )
			work = GetValue( 5, true); 
		else if( catNum == 2 )
			work = GetValue( 7, true); 
		else 
			work = GetValue( 13, true);		data.wTrustCnt = (short)work;	
		

		/* 증권 */
		catNum = (int) GetValue( 2 );
		if( catNum == 0 )
			work = GetValue( 3 ); 
		else if( catNum == 1 )
			work = GetValue( 7 ); 
		else if( catNum == 2 )
		work = GetValue( 10 ); 
		else
			work = GetValue( 16 ); 
		data.wSelfRank = (short)work;
		catNum = (int) GetValue( 2 );
		
		if( catNum == 0 )
			work = GetValue( 3, true);
		else  if( catNum == 1 )
			work = GetValue( 5, true); 
		else if( catNum == 2 )
			work = GetValue( 7, true); 
		else 
			work = GetValue( 13, true);		data.wSelfCnt = (short)work;	
		
		/* 연기금 */
		catNum = (int) GetValue( 2 );
		if( catNum == 0 )
			work = GetValue( 3 ); 
		else if( catNum == 1 )
			work = GetValue( 7 ); 
		else if( catNum == 2 )
		work = GetValue( 10 ); 
		else
			work = GetValue( 16 ); 
		data.wLongRank = (short)work;
		catNum = (int) GetValue( 2 );
		
		if( catNum == 0 )
			work = GetValue( 3, true);
		else  if( catNum == 1 )
			work = GetValue( 5, true); 
		else if( catNum == 2 )
			work = GetValue( 7, true); 
		else 
			work = GetValue( 13, true);		data.wLongCnt = (short)work;	
		
		/* 단기 */
		catNum = (int) GetValue( 2 );
		if( catNum == 0 )
			work = GetValue( 3 ); 
		else if( catNum == 1 )
			work = GetValue( 7 ); 
		else if( catNum == 2 )
		work = GetValue( 10 ); 
		else
			work = GetValue( 16 ); 
		data.wShortRank = (short)work;
		catNum = (int) GetValue( 2 );
		
		if( catNum == 0 )
			work = GetValue( 3,true);
		else  if( catNum == 1 )
			work = GetValue( 5, true); 
		else if( catNum == 2 )
			work = GetValue( 7, true); 
		else 
			work = GetValue( 13, true);		data.wShortCnt = (short)work;	
		
		WriteData( ONWRITE_TREND_STOCK , 0 , data);
		
		r = true;

		return r;
	}
	
	
	private boolean readTrendDiff( )
	{
		boolean r;
		short[] grade_type 	= { 3, 7, 10, 16 }; 
		short[] grade_data 	= { 6, 10, 16, 24 }; 
		short[] grade_moup	= { 0, 14, 18, 28 }; 
		short[] grade_court	= { 0, 10, 13, 24 }; 
		short[] grade_bunhap= { 0, 6, 12, 24}; 
		long work = -1;
		
		FS_REPLY_TREND_DIFF data = new FS_REPLY_TREND_DIFF( );
		
		data.dwDataCode	= (int) GetValue( 24 );
		data.wInternalId	= readStockDelta( true );

		/* 월 */
		work = decodeByIndex( grade_type , false);
		data.wMonthRank = (short) work;
		work = decodeByIndex( grade_data , true);
		data.iMonthRate = (int)work;		
		work = decodeByIndex( grade_court , true);
		data.iMonthIncome = (int)work;		
		
		/* gross */
		work = decodeByIndex( grade_type , false);
		data.wGrossRank = (short) work;
		work = decodeByIndex( grade_data , true);
		data.iGrossRate = (int)work;		
		work = decodeByIndex( grade_moup , true);
		data.iGross= (int)work;		
		
		/* 순매수 */
		work = decodeByIndex( grade_type , false);
		data.wNetRank = (short) work;
		work = decodeByIndex( grade_data , true);
		data.iNetRate = (int)work;		
		work = decodeByIndex( grade_moup , true);
		data.iNet = (int)work;		
		
		/* 잉여 */
		work = decodeByIndex( grade_type , false);
		data.wSurplusRank = (short) work;
		work = decodeByIndex( grade_data , true);
		data.iSurplusRate = (int)work;	
		work = decodeByIndex( grade_bunhap , true);
		data.iSurplus= (int)work;		
		
		/* 외국인 */
		boolean bdata = GetValue( 1) == 1 ? true : false;
		if( bdata){
			work = decodeByIndex( grade_type , false);
			data.wForeignRank = (short) work;
			work = decodeByIndex( grade_data , true);
			data.iForeignCnt = (int)work;	
		}else{
			data.wForeignRank = 0;	
			data.iForeignCnt = Integer.MIN_VALUE;	
		}
		
		/* 금융투자 */
		bdata = GetValue( 1) == 1 ? true : false;
		if( bdata){
			work = decodeByIndex( grade_type , false);
			data.wTrustRank = (short) work;
			work = decodeByIndex( grade_data , true);
			data.iTrustCnt = (int)work;	
		}else{
			data.wTrustRank = 0;	
			data.iTrustCnt = Integer.MIN_VALUE;	
		}
		
		
		/* 증권 */
		bdata = GetValue( 1) == 1 ? true : false;
		if( bdata){
			work = decodeByIndex( grade_type , false);
			data.wSelfRank = (short) work;
			work = decodeByIndex( grade_data , true);
			data.iSelfCnt = (int)work;	
		}else{
			data.wSelfRank = 0;	
			data.iSelfCnt = Integer.MIN_VALUE;	
		}
		
		
		
		bdata = GetValue( 1) == 1 ? true : false;
		if( bdata){
			work = decodeByIndex( grade_type , false);
			data.wMainRank = (short) work;
			work = decodeByIndex( grade_data , true);
			data.iMainCnt = (int)work;	
		}else{
			data.wMainRank = 0;	
			data.iMainCnt = Integer.MIN_VALUE;	
		}
		
		
		
		
		WriteData( ONWRITE_TREND_STOCK_DIFF , 0 , data);
		
		r = true;

		return r;
	}
	

	private boolean readTrendSynth( )
	{
		boolean r;
		short[] grade_type 	= { 3, 7, 10, 16 }; 
		short[] grade_data 	= { 6, 10, 16, 24 }; 
		long work = -1;
		int count = 0;
		
		FS_REPLY_TREND_SYNTH data = new FS_REPLY_TREND_SYNTH( );
		
		data.dwDataCode	= (int) GetValue( 24 );
		data.wInternalId	= readStockDelta( true );

		count = (int) GetValue( 2 );
		for( int i =0 ; i<3 ; i++ ){
			if( i < count ){
				work = GetValue( 4 );
				data.arrType[i] = (short)work;
				work = decodeByIndex(grade_type,false );
				data.arrRank[i] = (short)work;
				work = decodeByIndex(grade_data,true );
				data.arrData[i] = work;
			}else{
				data.arrType[i] = -1;
				data.arrRank[i] = 0;
				data.arrData[i] = Integer.MIN_VALUE;
			}
		}
		
		count = (int) GetValue( 2 );
		for( int i =0 ; i<3 ; i++ ){
			if( i < count ){
				work = GetValue( 4 );
				data.arrType[i+3] = (short)work;
				work = decodeByIndex(grade_type,false );
				data.arrRank[i+3] = (short)work;
				work = decodeByIndex(grade_data,true );
				data.arrData[i+3] = work;
			}else{
				data.arrType[3+i] = -1;
				data.arrRank[3+i] = 0;
				data.arrData[3+i] = Integer.MIN_VALUE;
			}
		}
		
		
			
		
		WriteData( ONWRITE_TREND_STOCK_SYNTHESIS , 0 , data);
		
		r = true;
		
		
		
		return r;
	}
	
	
	
	private boolean readTrendProfit( )
	{
		boolean r = true;
		
		byte num = (byte) GetValue( 4 );
		if( num == 0 ){ 
	    	if( GetValue( 1 ) == 0 ) // 00은 결과 없는 것이고 01은 에러임.
	    		WriteData( 48, 0 , null);
		}else{
			FS_REPLY_TREND_PROFIT data = new FS_REPLY_TREND_PROFIT( );
			data.dwDataCode	= (int) GetValue( 24 );
			long code = GetValue( 2 );
			data.bySequenceType = (byte) code;
			
			if( data.bySequenceType != 0){
				code = GetValue( 3 );
				data.byDataItem = (byte) code;
			}
		
			if( data.bySequenceType != 0){
				for( int i = 0 ; i < 20 ; i++ ){
					if( i == 0 )
						decodeProfitChipsValue(0,data.items[i],num,data.byDataItem);
					else
						decodeProfitChipsValue(data.items[i-1].dwValue,data.items[i],num,data.byDataItem);
					
					if( data.items[i].wInternalId == 0)
						break;
				}
			}else{
				int count = 0;
				for( int i = 0 ; i < 6 ; i++ ){
				    for( int j = 0 ; j < 3 ; j++ ){
				    	if( j > 0 && data.items[j-1].wInternalId  == 0)
				    		continue;
				    	else{
							if( j == 0)
								decodeProfitChipsValue(0,data.items[count],num,(byte)i);
							else
								decodeProfitChipsValue(data.items[count-1].dwValue,data.items[count],num,(byte)i);
							count++;
				    	}
				    }
				}
			}
			
			// the reply code follows the last code read: the data item, or 0 when no sequence type was sent
			switch( (int) code ){
				case 4:
					WriteData( ONWRITE_TREND_PROFIT_PER_STOCK,0,data);
					break;
				case 3:
					WriteData( ONWRITE_TREND_PROFIT_NET_RATE,0,data);
					break;
				case 2:
					WriteData( ONWRITE_TREND_PROFIT_GROSS_RATE,0,data);
					break;
				case 1:
					WriteData( ONWRITE_TREND_PROFIT_MONTH_INCOME,0,data);
					break;
				default:
					r = false;
					break;
			}
		}
		return r;
	}
	
	
	private boolean readTrendChips( )
	{
	
		boolean r = true;
		
		byte num = (byte) GetValue( 4 );
		if( num == 0 ){ 
	    	if( GetValue( 1 ) == 0 ) // 00은 결과 없는 것이고 01은 에러임.
	    		WriteData( 48,0, null);
		}else{
			FS_REPLY_TREND_CHIPS data = new FS_REPLY_TREND_CHIPS( );
			data.dwDataCode	= (int) GetValue( 24 );
			long code = GetValue( 2 );
			data.bySequenceType = (byte) code;
			
			if( data.bySequenceType != 0){
				code = GetValue( 3 );
				data.byDataItem = (byte) code;
			}
		
			if( data.bySequenceType != 0){
				for( int i = 0 ; i < 20 ; i++ ){
					if( i == 0 )
						decodeProfitChipsValue(0,data.items[i],num,data.byDataItem);
					else
						decodeProfitChipsValue(data.items[i-1].dwValue,data.items[i],num,data.byDataItem);
					
					if( data.items[i].wInternalId == 0)
						break;
				}
			}else{
				int count = 0;
				for( int i = 0 ; i < 8 ; i++ ){
				    for( int j = 0 ; j < 3 ; j++ ){
				    	if( j > 0 && data.items[j-1].wInternalId  == 0)
				    		continue;
				    	else{
							decodeProfitChips(data.items[count],num,(byte)i);
							count++;
				    	}
				    }
				}
			}
			
			// the reply code follows the last code read: the data item, or 0 when no sequence type was sent
			switch( (int) code ){
				case 5:
					WriteData( ONWRITE_TREND_CHIPS_MARGIN,0,data);
					break;
				case 4:
					WriteData( ONWRITE_TREND_CHIPS_MAIN,0,data);
					break;
				case 3:
					WriteData( ONWRITE_TREND_CHIPS_SELF,0,data);
					break;
				case 2:
					WriteData( ONWRITE_TREND_CHIPS_TRUST,0,data);
					break;
				case 1:
					WriteData( ONWRITE_TREND_CHIPS_FOREIGN,0,data);
					break;
				default:
					r = false;
					break;
			}
		}
		return r;
	}
	private boolean readTrendIndustry( )
	{
		boolean r = true;
		FS_REPLY_TREND_INDUSTRY data;
		boolean	opAC = false;
		
		int num = (int) GetValue( 4 );
		if( num == 0 ){ 
		    num = (int) GetValue( 1 ); // 00은 결과 없는 것이고 01은 에러임.
	    	if( num == 0 )
	    		WriteData( 48, 0 , null);
		    	
		}else{
			switch( num ){
				case 1:
					data = new FS_REPLY_TREND_INDUSTRY( );
					data.dwDataCode = (short)GetValue( 24 );
					data.dwMarketId = (short)GetValue( 1 );
					data.dwCategoryId = (short)GetValue( 7 );
					
					int count = 0;
					
					for( int i = 0 ; i < 8 ; i++ ){
					    for( int j = 0 ; j < 5 ; j++ ){
					    	if( j > 0 && data.items[j-1].wInternalId  == 0)
					    		continue;
					    	else{
								decodeIndustryItem(data.items[count++],(byte)i);
					    	}
					    }
					}
					break;
				case 2:
					data = new FS_REPLY_TREND_INDUSTRY( );
					data.dwDataCode	= (int) GetValue( 24 );
					data.dwCategoryId = (short)GetValue( 5 );
					data.byCount = 0;
					
					opAC = false;
					for( int i = 0 ; i < 20 ; i++ ){
						if( i >= 10)
							opAC = true;
						
						if( i == 0)
							decodeIndustryDelta( opAC ,data.items[i],null,(byte)data.dwCategoryId);
						else
							decodeIndustryDelta( opAC ,data.items[i],data.items[i-1],(byte)data.dwCategoryId);
						
						if( i > 0 && data.items[i].wInternalId == 1){
							data.items[i].wInternalId = 0;
							break;
						}else
							data.byCount++;
					}
					
					WriteData( ONWRITE_TREND_INDUSTRIES_TREND,0,data);
					break;
			}
		}
	
		return r;
	}
	private boolean readWisdomRequest( )
	{
		boolean r = false;
		
		int version = (int) GetValue( 4 );
		
		switch( version )
		{
		case 0:	r = readWisdomEmpty( );												break;
		case 1:
		case 2:	r = readWisdomChoice( (byte) version );										break;
		}
		
		return r;
	}
	private boolean readWisdomEmpty( )
	{
		if( GetValue( 1 ) == 0 ) 
			WriteData( ONWRITE_WISDOM_CHOICE_NO_DATA,0,null);
		return true;
	}


	private boolean readWisdomChoice( int version )
	{
		FS_REPLY_WISDOM_CHOICE data = new FS_REPLY_WISDOM_CHOICE( );
		
		if( version == 1){ 
			data.wMarketId	= (int) GetValue(2);
		}else{
			data.wMarketId = 0;
		}
		data.byReplyID = (byte) GetValue( 8 );
		data.wStockCount = (int) GetValue( 8 ) + 1;
		
		// the first stock number is absolute, the following ones are deltas to the previous
		for( int i = 0 ; i < data.wStockCount ; i++ ){
			if( i == 0 )
				data.wStkSeqs[i] = readStockDelta( true );
			else{
				short diff = readStockDelta( false );
				data.wStkSeqs[i] = data.wStkSeqs[i-1] + diff;
			}
		}
		
		WriteData( ONWRITE_WISDOM_CHOICE_RESULT,0,data);
		
		return true;
	}
	

	private short readStockDelta( boolean ju )
	{
		long data=-1;
		int catNum = (int) GetValue(2);
		if( catNum == 0 ){
			data = GetValue( 6 );
			if( ju )
				data += 1;
		}else if( catNum == 1 ){
			data = GetValue(10);
			if( ju )
				data += 65;
		}else if( catNum == 2 )
			data = GetValue(13);
		else
			data = GetValue(15);
		
		
		return (short) data;	
	}



	 boolean readAsciiString( StringBuffer s , int length)
	{
		byte[] buf = new byte[length];
		int zeroCount = 0;
		for( int i = 0; i < length; i++ )
		{
			long ch = GetValue( 8);
			buf[i] = (byte)ch;
			if( ch == 0 )
				zeroCount++;
		}
		try {
			s.append(new String(buf,"US-ASCII"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// false when every byte read was zero
		return zeroCount != length;
	}
	 boolean readUtf16String( StringBuffer s , long numOfUtf16)
	{
		
		byte[] buf = new byte[1024];
		int stored = (int) Math.min( numOfUtf16*2, buf.length );
		int zeroCount = 0;
		for( int i = 0; i < numOfUtf16*2; i++ )
		{
			long ch = GetValue( 8);
			if( i < buf.length )
				buf[i] = (byte)ch;
			if( ch == 0 )
				zeroCount++;
		}	
		
		
		s.append( convertByteArrayToString(buf,stored) );
		// false when every byte read was zero
		return zeroCount != numOfUtf16*2;
	}
	public String convertByteArrayToString(byte[] byteArray ,int length ){
		
		String result = "";
		for( int i = 0; i < length ; i+=2 ){
			byte[] strData = new byte[2];

			strData[1] = byteArray[i+1];
			strData[0] = byteArray[i];

			String temp;
			try {
				temp = new String(strData,"UTF-16");
				result += temp;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}
		return result;
	}
	public String ByteArrayToString(byte[] byteArray ){
		String result = "";
		byte[] item = new byte[2];
		item[0] = byteArray[0];
		item[1] = byteArray[1];
		
		try {
			result = new String(item, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	private int  readTradeDay( )
	{
		FS_TRADEDAY data = new FS_TRADEDAY( );
		
		WriteData( ONWRITE_CALLBACK_TRADEDAY , 0 , data);
		int year = data.dwInt / 10000;
		year = year - (int) GetValue( 4 );
		int result = (int) (year*10000 + (int)GetValue( 4 )*100 + (int)GetValue( 5 ));
		
		return result;
	}
	private int readDateValue( )
	{
		int result = (2000 + (int) GetValue(7)) * 10000;
		result += ((int)GetValue(4) * 100 ) + ((int)GetValue(5) );
		return result;
	}


	private static boolean LoadBuffer = false;
	private static long cursor = 0;
	private static long BitTotal = 0;

	/**
	 * Reads a 2-bit mode, then a mode-dependent field. Modes 0-2 carry a signed day offset of 5, 8
	 * or 11 bits from LatestDate, which must be a yyyymmdd date. Mode 3 carries a 16-bit absolute
	 * date.
	 */
	int decodeDate(int LatestDate) {
		int retDate = 0;
		int delta = 0;
		long TimeMode = GetValue(2);

		if (TimeMode == 0) {
			delta = (int) GetValue(5, true);
		} else if (TimeMode == 1) {
			delta = (int) GetValue(8, true);
		} else if (TimeMode == 2) {
			delta = (int) GetValue(11, true);
		} else if (TimeMode == 3) {
			delta = (int) GetValue(16);
		}

		switch ((int) TimeMode) {
		case 0:
		case 1:
		case 2:
			retDate = (DateConvert.LDateToDays(LatestDate) + delta);
			retDate = DateConvert.DaysToLDate(retDate);
			break;
		case 3:
			// packed date: years since 2000 above bit 9, month in bits 5-8, day in the low 5 bits
			retDate = (delta >> 9) + 2000;
			// For example, delta 12399 = 24<<9 | 3<<5 | 15 decodes to 20240315.
			retDate = (retDate * 10000)

					+ ((delta >> 5) & 0xF) * 100

					+ (delta & 0x1F);
			break;
		}
		return retDate;
	}

	/**
	 * An internal id of 0 ends the list and returns false before any value bits are read. A 2-bit
	 * selector picks the width of the next field. The width table depends on mode and bflag. Other
	 * mode/bflag pairs read no value bits, so DeltaValue stays 0.
	 */
	private boolean decodeProfitChipsValue(long value, PROFIT_CHIPS_ITEM items, byte mode, byte bflag) {
		items.wInternalId = readStockDelta(true);
		long DeltaValue = 0;
		if (items.wInternalId == 0) {
			return false;
		}
		if (mode == 1 || mode == 2 || mode == 3) {
			if (bflag == 0 || bflag == 1) {
				long Elem = GetValue(2);
				if (Elem == 0) {
					DeltaValue = GetValue(2);
				} else if (Elem == 1) {
					DeltaValue = GetValue(3);
				} else if (Elem == 2) {
					DeltaValue = GetValue(5);
				} else {
					DeltaValue = GetValue(9);
				}
			} else if (bflag == 2 || bflag == 3 || bflag == 4 || bflag == 5) {
				long Elem = GetValue(2);
				if (Elem == 0) {
					DeltaValue = GetValue(6);
				} else if (Elem == 1) {
					DeltaValue = GetValue(10);
				} else if (Elem == 2) {
					DeltaValue = GetValue(16);
				} else {
					DeltaValue = GetValue(24);
				}
			}
		} else if (mode == 4) {
			if (bflag == 0 || bflag == 1) {
				long Elem = GetValue(2);
				if (Elem == 0) {
					DeltaValue = GetValue(2);
				} else if (Elem == 1) {
					DeltaValue = GetValue(3);
				} else if (Elem == 2) {
					DeltaValue = GetValue(5);
				} else {
					DeltaValue = GetValue(9);
				}
			} else if (bflag == 2 || bflag == 3) {
				long Elem = GetValue(2);
				if (Elem == 0) {
					DeltaValue = GetValue(4);
				} else if (Elem == 1) {
					DeltaValue = GetValue(8);
				} else if (Elem == 2) {
					DeltaValue = GetValue(12);
				} else {
					DeltaValue = GetValue(20);
				}
			} else if (bflag == 4 || bflag == 5) {
				long Elem = GetValue(2);
				if (Elem == 0) {
					DeltaValue = GetValue(6);
				} else if (Elem == 1) {
					DeltaValue = GetValue(10);
				} else if (Elem == 2) {
					DeltaValue = GetValue(16);
				} else {
					DeltaValue = GetValue(24);
				}
			}
		}
		// A nonzero value makes the field a decrease from it, for example 500 and delta 20 give
		// 480. A value of 0 makes the field the value itself.
		if (value != 0) {
			items.dwValue = (int) (value - DeltaValue);
		} else {
			items.dwValue = (int) DeltaValue;
		}
		return true;
	}

	/**
	 * Like DecodeProfitChipsValue, but always stores the unsigned field as is. Mode 5 uses the
	 * narrow widths for bflag 0-3 rather than 0-1.
	 */
	private boolean decodeProfitChips(PROFIT_CHIPS_ITEM items, byte mode, byte bflag) {
		items.wInternalId = readStockDelta(true);
		if (items.wInternalId == 0) {
			return false;
		}
		long DeltaValue = 0;
		if (mode == 1 || mode == 2 || mode == 3 || mode == 4) {
			switch (bflag)

			{
			case 0:
			case 1: {
				long Elem = GetValue(2);
				if (Elem == 0) {
					DeltaValue = GetValue(2);
				} else if (Elem == 1) {
					DeltaValue = GetValue(4);
				} else if (Elem == 2) {
					DeltaValue = GetValue(6);
				} else {
					DeltaValue = GetValue(12);
				}
	
				break;
			}
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7: {
	
				long Elem = GetValue(2);
	
				if (Elem == 0) {
	
					DeltaValue = GetValue(6);
	
				} else if (Elem == 1) {
	
					DeltaValue = GetValue(10);
	
				} else if (Elem == 2) {
	
					DeltaValue = GetValue(16);
	
				} else {
	
					DeltaValue = GetValue(24);
	
				}
	
				break;
			}
			}
	
		} else if (mode == 5) {
			switch (bflag)

			{
			case 0:
	
			case 1:
			case 2:
			case 3: {
	
				long Elem = GetValue(2);
	
				if (Elem == 0) {
	
					DeltaValue = GetValue(2);
	
				} else if (Elem == 1) {
					DeltaValue = GetValue(4);
				} else if (Elem == 2) {
	
					DeltaValue = GetValue(6);
	
				} else {
	
					DeltaValue = GetValue(12);
	
				}
	
	
	
				break;
			}
			case 4:
			case 5:
			case 6:
			case 7: {
	
				long Elem = GetValue(2);
	
				if (Elem == 0) {
	
					DeltaValue = GetValue(6);
	
				} else if (Elem == 1) {
	
					DeltaValue = GetValue(10);
	
				} else if (Elem == 2) {
	
					DeltaValue = GetValue(16);
	
				} else {
	
					DeltaValue = GetValue(24);
	
				}
	
	
	
				break;
			}
			}
	
		}

		items.dwValue = (int) DeltaValue;
		return true;
	}

	private boolean decodeIndustryItem(INDUSTRY_ITEM items, byte bflag) {
		items.wInternalId = readStockDelta(true);
		if (items.wInternalId == 0) {
			return false;
		}
		long DeltaValue = 0;
		switch (bflag) {
		case 0:
		case 1:
		case 2: {
			long Elem = GetValue(2);
			if (Elem == 0) {
				DeltaValue = GetValue(2);
			} else if (Elem == 1) {
				DeltaValue = GetValue(3);
			} else if (Elem == 2) {
				DeltaValue = GetValue(5);
			} else {
				DeltaValue = GetValue(9);
			}
			break;
		}
		case 3:
		case 4:
		case 5:
		case 6:
		case 7: {
			long Elem = GetValue(2);
			if (Elem == 0) {
				DeltaValue = GetValue(2);
			} else if (Elem == 1) {
				DeltaValue = GetValue(4);
			} else if (Elem == 2) {
				DeltaValue = GetValue(6);
			} else {
				DeltaValue = GetValue(12);
			}
			break;
		}
		default:
			break;
		}
		// At most 12 bits are read, so the count fits a short.
		items.wCnts = (short)DeltaValue;
		return true;
	}

	/**
	 * Unlike the other decoders, this one treats internal id 1 as the end marker. Count bits come
	 * before value bits, and that order must match the stream.
	 */
	boolean decodeIndustryDelta(boolean dir, INDUSTRY_ITEM items, INDUSTRY_ITEM items_pre, byte bflag) {
		items.wInternalId = readStockDelta(true);

		if (items.wInternalId == 1) {
			return false;
		}
		long DeltaValue = 0;
		long DeltaValue2 = 0;
		// When dir is true, no count bits are read and the count is copied, so items_pre must not
		// be null.
		if(!dir){
			switch (bflag)

			{
	
			case 0:
	
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7: {
	
				long Elem = GetValue(2);
	
				if (Elem == 0) {
	
					DeltaValue = GetValue(2);
	
				} else if (Elem == 1) {
	
					DeltaValue = GetValue(3);
	
				} else if (Elem == 2) {
	
					DeltaValue = GetValue(5);
	
				} else {
	
					DeltaValue = GetValue(9);
	
				}
	
	
	
				break;
			}
	
	
	
			case 8:
	
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15: {
	
				long Elem = GetValue(2);
	
				if (Elem == 0) {
	
					DeltaValue = GetValue(2);
	
				} else if (Elem == 1) {
	
					DeltaValue = GetValue(4);
	
				} else if (Elem == 2) {
	
	
	
					DeltaValue = GetValue(6);
	
				} else {
	
					DeltaValue = GetValue(12);
	
				}
	
	
	
				break;
			}
	
			}
			if(items_pre==null){
				items.wCnts = (short) DeltaValue;
			}else
				items.wCnts = (short) (items_pre.wCnts-DeltaValue);
		}else{
			items.wCnts = items_pre.wCnts;
		}

		switch (bflag)

		{

		case 0:

		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7: {

			long Elem = GetValue(2);

			if (Elem == 0) {

				DeltaValue2 = GetValue(10, true);

			} else if (Elem == 1) {

				DeltaValue2 = GetValue(14, true);

			} else if (Elem == 2) {



				DeltaValue2 = GetValue(20, true);

			} else {

				DeltaValue2 = GetValue(28, true);

			}



			break;
		}



		case 8:

		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15: {

			long Elem = GetValue(2);

			if (Elem == 0) {

				DeltaValue2 = GetValue(16, true);

			} else if (Elem == 1) {

				DeltaValue2 = GetValue(20, true);

			} else if (Elem == 2) {



				DeltaValue2 = GetValue(24, true);

			} else {

				DeltaValue2 = GetValue(32, true);

			}



			break;
		}

		}
		// A value is a signed increase on the previous item's value.
		if(items_pre==null){
			items.dwValue = DeltaValue2;
		}else{
			items.dwValue = items_pre.dwValue+DeltaValue2;
		}


		return true;
	}

	/**
	 * Returns a/b in units of 1e-5, rounded half up on the magnitude. Larger ratios keep fewer
	 * digits. For example, 1/3 gives 33000 and 0.001234 gives 120.
	 */
	long divideRounded(long a, long b) {
		if (a == 0 || b == 0) {
			return 0;
		}
		float c = a / (float) b;
		double d;
		long n = 1;

		// the sign is taken from the numerator only
		if (a < 0) {
			c = -1 * c;
			n = -1;
		}


		d = c;
		if (d < 0.0001) {
			return n * ((long) (1000000 * c) + 5) / 10;
		} else if (d < 0.01) {
			return n * ((long) (100000 * c) + 5) / 10 * 10;
		} else {
			return n * ((long) (1000 * c) + 5) / 10 * 1000;
		}
	}

	/**
	 * A 2-bit selector picks one of four widths, so BitLen needs at least four entries. dummy is
	 * passed to GetValue unchanged.
	 */
	long decodeByIndex(short[] BitLen, boolean dummy) {

		long bflag = GetValue(2);
		long outInt64 = 0;

		if (bflag == 0) {

			outInt64 = GetValue(BitLen[0], dummy);
		} else if (bflag == 1) {

			outInt64 = GetValue(BitLen[1], dummy);
		} else if (bflag == 2) {

			outInt64 = GetValue(BitLen[2], dummy);
		} else {

			outInt64 = GetValue(BitLen[3], dummy);
		}

		return outInt64;
	}

	private int getTradeDate() {
		int TradeDay = 0;
		STOCK_DATA_TRADEDATE tags = new STOCK_DATA_TRADEDATE();
		tags.ServiceID = 1;
		RTStockDataInfo.GetStockDate(tags);
		TradeDay = tags.wTradeDay;
		// When the service reports no trade day, the local date is used as yyyymmdd.
		// Calendar.MONTH is zero-based, hence the +1.
		if (TradeDay == 0) {
			Calendar cal = Calendar.getInstance();
			return (cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + (cal.get(Calendar.DAY_OF_MONTH)) );
		}
		return TradeDay;
	}

	/**
	 * The encoders pass their fields widened to long; a field is at most 32 bits wide.
	 */
	private void SetValue(long value, int bits) {
		SetValue((int) value, bits);
	}

	private void SetValue(long value, int bits, boolean sign) {
		SetValue((int) value, bits, sign);
	}

	@Override
	public byte GetProtoVersion() {
		return 35;
	}
}
