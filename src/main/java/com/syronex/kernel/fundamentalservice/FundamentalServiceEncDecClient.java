package com.syronex.kernel.fundamentalservice;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;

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
			encodeFoptOshort(pBody.sub0x3);
			break;
		case 4:
			encodeFoptTcallPut(pBody.sub0x4);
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
		WriteData(240, 0L, tradeday);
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
		WriteData(240, 0L, tradeday);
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
		WriteData(240, 0L, tradeday);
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
		WriteData(240, 0L, tradeday);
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
		WriteData(240, 0L, tradeday);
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

}
