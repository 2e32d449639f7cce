/*
 * Declares the Java side of a native codec: each method passes its arguments to the talkwith
 * library and gets a String back. Most methods also take an int array that the native code can
 * store into alongside that result. Every Encode method begins with nTID, nTradingSessionID and
 * nSequence, followed by request fields. Decode methods take the raw String, and a few also take
 * nTID. The class holds no fields, so any state lives in the library, and the static block must
 * finish loading it before a call can bind.
 */
package com.syronex.kernel.talkwith;

import com.syronex.kernel.common.KernelLog;

/**
 * Every method here is a JNI native whose body lives in the "talkwith" library. The JVM binds each
 * one on its first call by the symbol Java_com_syronex_kernel_talkwith_gatewayjni_ followed by
 * the method name. Renaming this class, its package or a method breaks that lookup, and the call
 * throws UnsatisfiedLinkError. These are instance methods, so callers need a gatewayjni object,
 * which the native side receives after the environment pointer.
 */
public class gatewayjni {

	static {
		// Runs once, when the class initializes. The "[Load]0" and "[Load]1" lines bracket the
		// load, so a 0 with no 1 after it shows where loading stopped. Only SecurityException is
		// caught. An UnsatisfiedLinkError for a missing library escapes, the class fails to
		// initialize, and later uses throw NoClassDefFoundError. A caught SecurityException leaves
		// the class usable but unbound, so each native call then throws UnsatisfiedLinkError.
		try {
			KernelLog.d("Talkwith", "[Load]0");
			System.loadLibrary("talkwith");
			KernelLog.d("Talkwith", "[Load]1");
		} catch (SecurityException e) {
			KernelLog.d("Talkwith", "[Load]" + e.toString());
		}
	}

	/**
	 * JNI passes arguments by position, and the short symbol name carries no parameter list.
	 * Adding, dropping or reordering parameters here without the same change in the library
	 * therefore hands the native code mismatched values instead of failing to link.
	 */
	public native String AuthEncode(int nTID, int nTradingSessionID, int nSequence, String ApName, String AppVersion,
			String strSource, String AccountId, String PwdHash, int[] pError);

	/**
	 * pError is an array so the native side can store into its elements. The caller reads that
	 * value after the call returns, next to the returned String.
	 */
	public native String AuthDecode(String strRawData, int[] pError);

	public native String QueryInventoryEncode(int nTID, int nTradingSessionID, int nSequence, String AccID,
			String StartIndex, String StockID, String BS, String strNCAType, int[] pError);

	/**
	 * Takes the same parameters as QueryInventoryEncode plus an int nFlag before pError. It is a
	 * separate native symbol, so the library must export both.
	 */
	public native String QueryInventoryNewEncode(int nTID, int nTradingSessionID, int nSequence, String AccID,
			String StartIndex, String StockID, String BS, String strNCAType, int nFlag, int[] pError);

	public native String QueryInventoryDecode(String strRawData, int[] pError);
	
	/**
	 * Has the same shape as QueryInventoryDecode but binds to its own symbol. Pair it with the
	 * encoder that produced the request.
	 */
	public native String QueryInventoryNewDecode(String strRawData, int[] pError);

	/**
	 * A third decoder with the same parameter list as QueryInventoryDecode; only the method name
	 * selects which native function runs.
	 */
	public native String QueryInventoryDecodeKGI(String strRawData, int[] pError);

	public native String GetTotalAccountEncode(int nTID, int nTradingSessionID, int nSequence, String strAccId,
			String strRecNo, String strClientId, String strFee, String strType, int[] pError);

	public native String GetTotalAccountDecode(String strRawData, int[] pError);

	public native String QueryReplyEncode(int nTID, int nTradingSessionID, int nSequence, String strAccId,
			String strStartIndex, String strAppDate, String strDate, String strSeq, String strCancelFlag, String strNCAType,
			int[] pError);
	
	public native String QueryReplyDecode(String strRawData, int[] pError);

	public native String QueryOrderEncode(int nTID, int nTradingSessionID, int nSequence, String strAccId,
			String strKey, String strCuacct, String strBuySell, String strFromIndex, String strNCAType, int nFlag,
			int[] pError);
	
	/**
	 * Unlike most decoders this one also takes nTID, as do QuerySBHistoryOrderDecode,
	 * QuerySBOrderDecode and QuerySBGTCOrderDecode.
	 */
	public native String QueryOrderDecode(int nTID, String strRawData, int[] pError);

	/**
	 * nOrderPrice, nDisQty and nOrderQty are 32-bit ints, while StockOrderDetail keeps nPrice and
	 * nVolume as long, so filling these from that class needs a narrowing cast. Java bytes are
	 * signed, so each byte flag only carries -128..127.
	 */
	public native String CancelOrderEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct, String strDate,
			String strSeq, String strAPID, String strOrderNo, String strStockNo, String strOrderKind, int nOrderPrice,
			int nDisQty, int nOrderQty, byte nPriceFlag, byte nTimeFlag, byte nMarketCode, byte nBSCode,
			byte nIntradayOddsFlag, byte nSpecial, int[] pError);

	/**
	 * Strike price, quantity and dates travel as Strings here. The one-character flags travel as
	 * 16-bit Java chars, so char codes such as StockOrderDetail.cOrderCond can be passed as they
	 * are.
	 */
	public native String FutSubmitOrderEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,
			String strCuacct, String strYear, String strMonth, String strDay, String strInterval, String strOffset,
			String strDayTrade, String strStrikePrice, String strSession, String strBSType, String strCallPut,
			String strOrderQty, String strNCAType, String strPriceFlag, byte nOrderCond, byte nTradeCond,
			byte nSymbol, char cLmtPrice, char cPosType, char cBuyQty,
			char cSellQty, char cOrderCond, char cTradeLimit, int nOrderKind, int nOrderTime, int nSpecial,
			int[] pError);

	/**
	 * Matches SubmitOrderEncode1 parameter for parameter, except for String strPeriodDate inserted
	 * between nPeriodOrder and pError.
	 */
	public native String SubmitOrderEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strStockNo, String strDate, String strSeq, String strBuySell, String strPriceFlag,int nTimeFlag,int nOrderPrice,
			int nOrderQty, byte nBSCode, byte nSubmitFlag, byte nIntradayOddsFlag, byte nMarket, byte nOrderFlag,
			byte nDisFlag, byte nPeriodOrder, String strPeriodDate, int[] pError);

	/**
	 * Has no pError array, so this call has no int slot for the native side to fill beside its
	 * returned String.
	 */
	public native String SubmitOrderEncode2(int nTID, int nTradingSessionID, int nSequence, String strAccID,
			String strCuacct, String strStockNo, String strPeriodDate, String strNCAType, byte nAONFlag, byte nIntraRatioFlag,
			byte nDynamicMarginFlag);

	public native String SubmitOrderEncode1(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strStockNo, String strDate, String strSeq, String strBuySell, String strPriceFlag,int nTimeFlag,int nOrderPrice,
			int nOrderQty, byte nBSCode, byte nSubmitFlag, byte nIntradayOddsFlag, byte nMarket, byte nOrderFlag,
			byte nDisFlag, byte nPeriodOrder, int[] pError);

	public native String SubmitOrderDecode(String strRawData, int[] pError);

	/**
	 * Unlike CancelSBOrderEncode and ChangeSBOrderEncode, this takes no strCuacct but adds byte
	 * nAppend before strQty. Otherwise the three share one parameter order.
	 */
	public native String SubmitSBOrderEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,
			String strSToID, String strOrderDate, String strOrderTime, String strOrderType, String strBuySell,
			String strNCAType, int nOrderPrice, int nOrderOverSold, int nOrderQty, byte nMarket, byte nDayTrade,
			byte nAONFlag, byte nMarketer, byte nBoard, byte nOrderFlag, byte nAppend, String strQty, int[] pError);

	public native String SubmitSBOrderDecode(String strRawData, int[] pError);

	/**
	 * Has the same parameter list as CancelOrderEncode; only the name decides which native
	 * function is bound.
	 */
	public native String CancelOrderEncode1(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct, String strDate,
			String strSeq, String strAPID, String strOrderNo, String strStockNo, String strOrderKind, int nOrderPrice,
			int nDisQty, int nOrderQty, byte nPriceFlag, byte nTimeFlag, byte nMarketCode, byte nBSCode,
			byte nIntradayOddsFlag, byte nSpecial, int[] pError);

	public native String CancelSBOrderEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strSToID, String strOrderDate, String strOrderTime, String strOrderType, String strBuySell,
			String strNCAType, int nOrderPrice, int nOrderOverSold, int nOrderQty, byte nMarket, byte nDayTrade,
			byte nAONFlag, byte nMarketer, byte nBoard, byte nOrderFlag, String strQty, int[] pError);

	public native String CancelChangeOrderDecode(String strRawData, int[] pError);

	public native String CancelChangeSBOrderDecode(String strRawData, int[] pError);

	/**
	 * ChangeOrderEncode1 declares the same types in the same order, so the two are told apart only
	 * by name.
	 */
	public native String ChangeOrderEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strDate, String strSeq, String strAppDate, String strOrigSeq, String strSOrderNo,String strOrderKind,
			int nOrderPrice, int nDisQty, int nOrderQty, byte nPriceFlag, byte nTimeFlag, byte nMarketCode,
			byte nBSCode, byte nIntradayOddsFlag, byte nSpecial, int[] pError);

	public native String ChangeSBOrderEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strSToID, String strOrderDate, String strOrderTime, String strOrderType, String strBuySell,
			String strNCAType, int nOrderPrice, int nOrderOverSold, int nOrderQty, byte nMarket, byte nDayTrade,
			byte nAONFlag, byte nMarketer, byte nBoard, byte nOrderFlag, String strQty, int[] pError);

	/**
	 * Has the same types and order as ChangeOrderEncode, plus byte nConditionPrice before pError.
	 */
	public native String ChangePriceOrderEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strDate, String strSeq, String strAppDate, String strOrderNo, String strSOrderID,String strOrderKind,
			int nOrderPrice, int nDisQty, int nOrderQty, byte nPriceFlag, byte nTimeFlag, byte nMarketCode,
			byte nBSCode, byte nIntradayOddsFlag, byte nSpecial, byte nConditionPrice, int[] pError);

	public native String ChangeOrderEncode1(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strDate, String strSeq, String strAppDate, String strOrigSeq, String strSOrderNo,String strOrderKind,
			int nOrderPrice, int nDisQty, int nOrderQty, byte nPriceFlag, byte nTimeFlag, byte nMarketCode,
			byte nBSCode, byte nIntradayOddsFlag, byte nSpecial, int[] pError);

	/**
	 * Repeats ChangePriceOrderEncode's parameter list under a separate native symbol.
	 */
	public native String ChangePriceOrderEncode1(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strDate, String strSeq, String strAppDate, String strOrderNo, String strSOrderID,String strOrderKind,
			int nOrderPrice, int nDisQty, int nOrderQty, byte nPriceFlag, byte nTimeFlag, byte nMarketCode,
			byte nBSCode, byte nIntradayOddsFlag, byte nSpecial, byte nConditionPrice, int[] pError);

	/**
	 * Takes the NCA type as an int, as do QuerySBBankRemainEncode and QueryFinanceEncode, while
	 * most other encoders take strNCAType as a String.
	 */
	public native String QuerySBInventoryEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strStartIndex, String strStockNo, String strQueryDateTime, int nNCAType, int[] pError);

	public native String QuerySBInventoryDecode(String strRawData, int[] pError);

	public native String QueryBankRemainEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,
			String strStartIndex, String strClientID, String strSToID, String strNCAType, int[] pError);

	public native String QueryBankRemainDecode(String strRawData, int[] pError);

	/**
	 * Shares QuerySBInventoryEncode's parameters and adds int nSeqNo before pError.
	 */
	public native String QuerySBBankRemainEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strStartIndex, String strStockNo, String strQueryDateTime, int nNCAType, int nSeqNo, int[] pError);

	public native String QuerySBBankRemainDecode(String strRawData, int[] pError);

	public native String QueryFinanceEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strStartIndex, String strClientID, String strQueryData, int nNCAType, int[] pError);

	public native String QueryFinanceDecode(String strRawData, int[] pError);

	/**
	 * QuerySBHistoryReplyEncode takes exactly these parameters, so swapping the two calls would
	 * still link.
	 */
	public native String QuerySBHistoryOrderEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,
			String strStartIndex, String strSToID, String strStartDate, String strEndDate, int nSubType,
			String strQueryData, String strNCAType, int[] pError);

	public native String QuerySBHistoryOrderDecode(int nTID, String strRawData, int[] pError);

	public native String QuerySBHistoryReplyEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,
			String strStartIndex, String strSToID, String strStartDate, String strEndDate, int nSubType,
			String strQueryData, String strNCAType, int[] pError);

	public native String QuerySBHistoryReplyDecode(String strRawData, int[] pError);

	/**
	 * Compared with QuerySBReplyEncode, this adds only int nSeqNo before pError.
	 */
	public native String QuerySBOrderEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strStartIndex, String strStartDate, String strEndDate, int nSubType, int nSeqNo, int[] pError);

	public native String QuerySBOrderDecode(int nTID, String strRawData, int[] pError);

	public native String QuerySBGTCOrderEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,
			String strStartIndex, String strStockNo, String QueryData, String strNCAType, int[] pError);

	public native String QuerySBGTCOrderDecode(int nTID, String strRawData, int[] pError);

	public native String QuerySBReplyEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strStartIndex, String strStartDate, String strEndDate, int nSubType, int[] pError);

	public native String QuerySBReplyDecode(String strRawData, int[] pError);

  /**
   * Unlike PaymentEncode, this takes strCuacct and an int nPayMethod and has no strEntrustType.
   */
  public native String SBPaymentEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
	      String strPaymentDate, String strMediaType, String strRemitTo, String strBranchCode,
	      String strPaymentAmount, int nPayMethod, int[] pError);

	public native String SBPaymentDecode(String strRawData, int[] pError);

	public native String SBGetStockInfoEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strStartIndex, String strStockNo, String strMarket, String strNCAType, int nSubType, int nSeqNo,
			int[] pError);

	public native String SBGetStockInfoDecode(String strRawData, int[] pError);

	public native String QuerySBWithdrawEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,
			String strStartIndex, String strRequireDate, String strType, String strWithdrawType, int[] pError);

	public native String QuerySBWithdrawDecode(String strRawData, int[] pError);

	public native String PaymentEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,
			String strPaymentDate, String strMediaType, String strRemitTo, String strBranchCode, String strEntrustType,
			String strPaymentAmount, int[] pError);

	public native String PaymentDecode(String strRawData, int[] pError);

	/**
	 * Has the same signature as PaymentDecode under its own symbol; the name alone picks the
	 * native routine.
	 */
	public native String PaymentDecodeKGI(String strRawData, int[] pError);

	public native String QueryCreditInfoEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,
			String strStartIndex, String strBranchCode, String strQueryData, String strPwd, String strBankSub, int[] pError);

	public native String QueryCreditInfoDecode(String strRawData, int[] pError);

	/**
	 * strOldPassword and strNewPassword travel as Java Strings, which are immutable and cannot be
	 * cleared after the call.
	 */
	public native String ChangePasswordEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strOldPassword, String strNewPassword, String strNCAType, String strChangeFlag,
			int[] pError);

	public native String ChangePasswordDecode(String strRawData, int[] pError);

	public native String FutQueryInventoryEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strStartIndex, String strStockNo, String strType, int[] pError);

	public native String FutQueryInventoryDecode(String strRawData, int[] pError);

	public native String FutQueryReplyEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strStartIndex, String strDataDate, String strOrderNo, String strKillType, String strNCAType,
			int[] pError);

	public native String FutQueryReplyDecode(String strRawData, int[] pError);

	public native String FutQueryOrderEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strStartIndex, String strKey, String strBuySell, String strKillType,
			int nQueryKey, int[] pError);

	public native String FutQueryOrderDecode(String strRawData, int[] pError);

	/**
	 * Takes the limit price and position type as Strings strLmtPrice and strPosType, where
	 * FutSubmitOrderEncode takes them as chars.
	 */
	public native String FutSubmitOrderEncode1(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strStockNo, String strByYear, String strByMonth, String strByDate, String strBsType,
			String strOcType, String strStrikePrice, String strLmtPrice, String strOrderQty, String strPosType,
			String strFlag, String strCiFlag, String strNCAType, byte nOrderCond, byte nTradeCond,
			byte nSymbol, char cOrderKind, char cTimeFlag, char cSpecial, char cExt, char cExtFlag, char cDayTrade,
			int nOrderKind, int nTimeFlag, int nSpecial, int[] pError);

	public native String FutSubmitOrderDecode(String strRawData, int[] pError);

	/**
	 * These decoders appear before their encoders, which are declared further down. Declaration
	 * order has no effect on how JNI binds them.
	 */
	public native String GetCertDecode(String strRawData, int[] pError);

	public native String RegisterCertDecode(String strRawData, int[] pError);

	public native String OpenAccountDecode(String strRawData, int[] pError);

	public native String RevokeCertDecode(String strRawData, int[] pError);

	public native String ReNewCertDecode(String strRawData, int[] pError);

	public native String GCMAddReportAccountByIDDecode(String strRawData, int[] pError);

	public native String GetCertStatusDecode(String strRawData, int[] pError);

	public native String SBWithdrawApplyEncode(int nTID, int nTradingSessionID, int nSequence,String strAccID,String strCuacct,
			String strOrderDate, String strOrderKind, String strMediaType, String strRemitTo, String strCancelDate,
			String strRequireAmount, int[] pError);

	public native String SBWithdrawApplyDecode(String strRawData, int[] pError);

	/**
	 * GetCertEncode2 declares an identical parameter list, so only the method name separates the
	 * two.
	 */
	public native String GetCertEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strSerialNo, int[] pError);

	public native String ApplyCertEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strCertType, String strCerCardID, String strCerCardIssueDate, String strCerAddrHoushold,
			String strCerAddrContact, int[] pError);

	public native String ApplyCertDecode(String strRawData, int[] pError);

	public native String GetCertEncode2(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strSerialNo, int[] pError);

	/**
	 * OpenAccountEncode is overloaded, so the short JNI name cannot tell the two apart. The
	 * library must export the signature-mangled long names; if it exports only the short name,
	 * both overloads bind to that one function.
	 */
	public native String OpenAccountEncode(int nTID, int nTradingSessionID, int nSequence, String strName,String strCuacct,
			String strCustTag, String strCID, String strBirthDay, String strNationality,
			byte nVisitorFlag, int[] pError);

	/**
	 * Adds strRiskID and strFundID after strNationality, plus byte nQFIFlag after nVisitorFlag.
	 */
	public native String OpenAccountEncode(int nTID, int nTradingSessionID, int nSequence, String strName,String strCuacct,
			String strCustTag, String strCID, String strBirthDay, String strNationality, String strRiskID,
			String strFundID, byte nVisitorFlag, byte nQFIFlag, int[] pError);

	/**
	 * Takes no strCuacct, unlike most of the certificate encoders.
	 */
	public native String RegisterCertEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,
			String strCID, String strBirthday, int[] pError);

	/**
	 * Identifies the request by strSerialNumber and strCID rather than by an account id.
	 */
	public native String OpenCertEncode(int nTID, int nTradingSessionID, int nSequence, String strSerialNumber,
			String strReserve, String strCID, int[] pError);

	public native String OpenCertDecode(String strRawData, int[] pError);

	public native String RevokeCertEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strRevokeItem, String strRevokeReasion, String strCerCardID, String strRevokeType,
			String strRevokePwd, int[] pError);

	public native String ReNewCertEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strRenewType, String strCerCardID, String strRenewPwd, String strRenewEMail, String strRenewNot,
			int[] pError);

	public native String GCMAddReportAccountByIDEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strPostTo, int[] pError);

	public native String GetCertStatusEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strSerialNo, int[] pError);

	public native String SBWithdrawDeleteEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strOrderDate, String strOrderTime, String strSToID, String strCertID, String strAuthNo,
			String strCertPSW, String strCancelDate, int[] pError);

	public native String SBWithdrawDeleteDecode(String strRawData, int[] pError);

	/**
	 * Begins its request fields with strCerCardID and carries no account fields.
	 */
	public native String InstallCertOKEncode(int nTID, int nTradingSessionID, int nSequence, String strCerCardID,
			String strCerType, String strDatetime, int[] pError);

	/**
	 * RealizedIncomeStatementEncode takes the same parameters, including the trailing int nIndex,
	 * so the method name decides which request the library builds.
	 */
	public native String UnrealizedIncomeStatementEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,
			String strDATA1, String strDATA2, String strDATA3, String strDATA4, int nIndex,
			int[] pError);

	public native String UnrealizedIncomeStatementDecode(String strRawData, int[] pError);

	public native String RealizedIncomeStatementEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,
			String strDATA1, String strDATA2, String strDATA3, String strDATA4, int nIndex,
			int[] pError);

	public native String RealizedIncomeStatementDecode(String strRawData, int[] pError);

	public native String InstallCertOKDecode(String strRawData, int[] pError);

	/**
	 * Has the same parameter order as GetTotalAccountEncode except for an added strCuacct and
	 * strQueryData in place of strFee and strType.
	 */
	public native String MaintenanceRatioEncode(int nTID, int nTradingSessionID, int nSequence, String strAccID,String strCuacct,
			String strRecNo, String strClientID, String strQueryData, int[] pError);

	/**
	 * Ends the Encode/Decode pairs. Any native method added to this class needs a matching
	 * exported symbol in the talkwith library before it can be called.
	 */
	public native String MaintenanceRatioDecode(String strRawData, int[] pError);
}
