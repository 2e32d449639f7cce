/*
 * Sends certificate requests and stock and futures order requests through a native encoder, the
 * gateway and a native decoder, signing each order with a twcalib key. Each request method clears
 * gszErrMsg and gszRetMsg and rejects null arguments. It then takes a new serial number from
 * BmsData, refreshes the local IP and increments m_iTseq before encoding. Order methods split the
 * encoded text at "!!", sign the tail through this class's GenerateCertSignPacket and send the
 * head with the packet appended. A failure returns ET_RETURN_FAIL with gszErrMsg set, except a
 * missing "!!", which leaves it empty. Success puts the decoded reply in gszRetMsg.
 */
package com.syronex.kernel.talkwith.sinopac;

import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.talkwith.ETPubs;
import com.syronex.kernel.talkwith.FutOrderDetail;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.kernel.talkwith.StockOrderDetail;
import com.syronex.kernel.talkwith.Utility;
import com.syronex.kernel.talkwith.gatewayjni;
import com.twca.crypto.twcalib;

public class ETPubsSinoPacTwca extends ETPubs {
	
	/**
	 * Fixes the first base-class argument to a PubsDef broker constant and passes the rest
	 * through.
	 */
	public ETPubsSinoPacTwca(int BrokerSeqID, String strCGIPath, String strRequestPath, String strAccount) {
		super(PubsDef.BROKER_SEQ_ID_SINOPAC_STOCK, BrokerSeqID, strCGIPath, strRequestPath, strAccount);
	}
	
	/**
	 * Signs nothing: it encodes with GetCertEncode2, sends through SendToEtenGateway2 rather than
	 * SendToEtenGateway, and on success leaves the GetCertDecode result in gszRetMsg.
	 */
	@Override
	public int ETGetCert(String strUserID) {
		gszErrMsg = "";
		gszRetMsg = "";

		if (strUserID == null) {
			gszErrMsg = "ETGetCert()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String strRet = null;
		// The serial number and local IP go into fields shared with every other request method, so
		// each call overwrites the previous call's values. m_iTseq rises by one per call even if
		// the call fails later.
		long SerialNo = BmsData.GetSerialNumber();
		m_strSerialNo = String.format("%d", SerialNo);
		m_strLocalIP = GetLocalIP();
		gatewayjni jni = new gatewayjni();
		m_iTseq++;
		
		// Success is a one-element out-parameter for the native calls: -1 means the returned
		// string is error text, not encoded data. The same array is reused for the decode step.
		int[] Success = new int[1];
		String strGetCertEncodeStr = jni.GetCertEncode2(m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP, strUserID, Success);
		KernelLog.Final_w("Talkwith", "[ETGetCert][S][sinopac] test1");
		if (Success[0] == -1) {
			KernelLog.Final_w("Talkwith", "[ETGetCert][S][sinopac] test2");
			gszErrMsg = strGetCertEncodeStr;
			KernelLog.Final_w("Talkwith", "[ETGetCert][S][sinopac] test3");
			return PubsDef.ET_RETURN_FAIL;
		}
		
		KernelLog.Final_w("Talkwith", "[ETGetCert][S][sinopac] test4");
		KernelLog.Final_w("Talkwith", "[ETGetCert][S][sinopac]" + strGetCertEncodeStr);

		strRet = SendToEtenGateway2(m_strCGIPath, strGetCertEncodeStr);
		KernelLog.Final_w("Talkwith", "[ETGetCert][R][sinopac]" + strRet);
		// A reply containing this marker counts as failure, and the whole reply becomes the error
		// message without any decoding; indexOf is called on the reply directly, so it must not be
		// null.
		if (strRet.indexOf("[Talkwith]券商代碼不存在") != -1) {
			gszErrMsg = strRet;
			return PubsDef.ET_RETURN_FAIL;
		}

		String strTemp = jni.GetCertDecode(strRet, Success);
		
		KernelLog.Final_w("Talkwith", "[ETGetCert][R]" + strTemp);
		if (Success[0] == -1) {
			gszErrMsg = strTemp;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		gszRetMsg = strTemp;
		return PubsDef.ET_RETURN_SUCESS;
	}

	/**
	 * Stock order path: encode with SubmitOrderEncode1, sign the part after "!!", send the head
	 * plus the signature packet, then decode the reply with SubmitOrderDecode.
	 */
	@Override
	public int ETStkSubmitOrder(String strUserID, 
								String strAccount, String strTrustAccount, 
								String strCertPath, String strCertKeySet, 
								StockOrderDetail order) {
		gszErrMsg = "";
		gszRetMsg = "";

		// A null in any of the six arguments fails before a serial number is drawn or m_iTseq
		// changes.
		if (strUserID == null || strAccount == null || strTrustAccount == null || strCertPath == null || strCertKeySet == null || order == null) {
			gszErrMsg = "ETStkSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String strRet = new String();
		long SerialNo = BmsData.GetSerialNumber();
		m_strSerialNo = String.format("%d", SerialNo);
		m_strLocalIP = GetLocalIP();
		int[] Success = new int[1];
		m_iTseq++;
		gatewayjni jni = new gatewayjni();

		// Volume, unit and price are cast to int and the char-typed fields to byte for the native
		// encoder; cOrderCond is included on this path.
		String strGetStkSubmitOrderEncodeStr = jni.SubmitOrderEncode1(m_iBrokerSeqID, 
																	  m_iPRODUCT, 
																	  m_iTseq, 
																	  m_strSerialNo, 
																	  m_strLocalIP, 
																	  strUserID,
																	  strAccount,
																	  strTrustAccount,
																	  order.m_StockID, 
																	  order.m_strDate, 
																	  (int)order.nVolume, 
																	  (int)order.nUnit, 
																	  (int)order.nPrice, 
																	  (byte)order.cBSType, 
																	  (byte)order.cMarket, 
																	  order.nOrderClass, 
																	  order.nPriceType, 
																	  order.nOrderType, 
																	  order.nTradeType, 
																	  (byte)order.cOrderCond, 
																	  Success);
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][sinopac][S]" + strGetStkSubmitOrderEncodeStr);
		if (Success[0] == -1) {
			gszErrMsg = strGetStkSubmitOrderEncodeStr;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// the data after "!!" is signed and the signature packet replaces it
		int stringindex = strGetStkSubmitOrderEncodeStr.indexOf("!!") ;
		// Without the separator the method fails with gszErrMsg still empty, since it was cleared
		// on entry.
		if (stringindex == -1) {
			return PubsDef.ET_RETURN_FAIL;
		}
		String strSignData = strGetStkSubmitOrderEncodeStr.substring(stringindex+2, strGetStkSubmitOrderEncodeStr.length());
		// The kept head ends five characters before "!!", so those five characters are dropped
		// too. For ABCDEFGHIJ!!xyz, the index is 10, the head is ABCDE and the signed data is xyz.
		// With fewer than five characters before "!!", substring throws.
		strGetStkSubmitOrderEncodeStr = strGetStkSubmitOrderEncodeStr.substring(0, stringindex-5); 
		String strPL = String.format("%s", strTrustAccount);
		MyString FieldStr = new MyString(strPL);
		// The field that Utility.GetFieldString takes from strTrustAccount with separator &
		// becomes the strKeyPasswd argument of GenerateCertSignPacket.
		String strTemp = Utility.GetFieldString(FieldStr, "&");
		Utility.GetFieldString(FieldStr, "&").compareTo("");
		MyString CertSignPacket = new MyString("");
		// Dispatches to the twcalib override below, which sets gszErrMsg itself on failure, so
		// this method only returns.
		if (!GenerateCertSignPacket(strCertPath, strCertKeySet, strTemp, strSignData, CertSignPacket)) {
			return PubsDef.ET_RETURN_FAIL;
		}
		
		strTemp = strGetStkSubmitOrderEncodeStr + CertSignPacket.getValue();
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][sinopac][S]" + strTemp);
		strRet = SendToEtenGateway(m_strCGIPath, strTemp);
		
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][sinopac][R]" + strRet);
		strTemp = new String();
		// SubmitOrderDecode reports through the same Success array; on -1 its returned text
		// becomes gszErrMsg.
		strTemp = jni.SubmitOrderDecode(strRet, Success);
		if (Success[0] == -1) {
			gszErrMsg = strTemp;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		gszRetMsg = strTemp;
		return PubsDef.ET_RETURN_SUCESS;
	}

	/**
	 * Follows the same steps as ETStkSubmitOrder, but order.nCancelOrChange chooses the encoder,
	 * order.m_SerialNo is passed as well, and CancelChangeOrderDecode reads the reply.
	 */
	@Override
	public int ETCancelChangeOrder(String strUserID,
								   String strAccount, String strTrustAccount, 
								   String strCertPath, String strCertKeySet, 
								   StockOrderDetail order) {
		gszErrMsg = "";
		gszRetMsg = "";

		if (strUserID == null || strAccount == null || strTrustAccount == null || strCertPath == null || strCertKeySet == null || order == null) {
			gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String strRet = new String();
		long SerialNo = BmsData.GetSerialNumber();
		m_strSerialNo = String.format("%d", SerialNo);
		m_strLocalIP = GetLocalIP();
		int[] Success = new int[1];
		m_iTseq++;
		gatewayjni jni = new gatewayjni();

		String strGetCancelChangeOrderEncodeStr = new String();
		// ET_CANCEL_ORDER, ET_CHANGE_ORDER and ET_CHANGE_PRICE each select their own encoder; of
		// the three, only ChangePriceOrderEncode1 also receives cOrderCond.
		if (order.nCancelOrChange == PubsDef.ET_CANCEL_ORDER)
			strGetCancelChangeOrderEncodeStr = jni.CancelOrderEncode1(m_iBrokerSeqID, 
																		  m_iPRODUCT, 
																		  m_iTseq, 
																		  m_strSerialNo, 
																		  m_strLocalIP, 
																		  strUserID, 
																		  strAccount,
																		  strTrustAccount,
																		  order.m_StockID, 
																		  order.m_strDate, 
																		  order.m_SerialNo, 
																		  (int)order.nVolume, 
																		  (int)order.nUnit, 
																		  (int)order.nPrice, 
																		  (byte)order.cBSType, 
																		  (byte)order.cMarket, 
																		  order.nOrderClass, 
																		  order.nPriceType, 
																		  order.nOrderType, 
																		  order.nTradeType, 
																		  Success);
		else if (order.nCancelOrChange == PubsDef.ET_CHANGE_ORDER)
			strGetCancelChangeOrderEncodeStr = jni.ChangeOrderEncode1(m_iBrokerSeqID, 
																		  m_iPRODUCT, 
																		  m_iTseq, 
																		  m_strSerialNo, 
																		  m_strLocalIP, 
																		  strUserID, 
																		  strAccount,
																		  strTrustAccount,
																		  order.m_StockID, 
																		  order.m_strDate, 
																		  order.m_SerialNo, 
																		  (int)order.nVolume, 
																		  (int)order.nUnit, 
																		  (int)order.nPrice, 
																		  (byte)order.cBSType, 
																		  (byte)order.cMarket, 
																		  order.nOrderClass, 
																		  order.nPriceType, 
																		  order.nOrderType, 
																		  order.nTradeType, 
																		  Success);
		else if (order.nCancelOrChange == PubsDef.ET_CHANGE_PRICE)
			strGetCancelChangeOrderEncodeStr = jni.ChangePriceOrderEncode1(m_iBrokerSeqID, 
																		  m_iPRODUCT, 
																		  m_iTseq, 
																		  m_strSerialNo, 
																		  m_strLocalIP, 
																		  strUserID, 
																		  strAccount,
																		  strTrustAccount,
																		  order.m_StockID, 
																		  order.m_strDate, 
																		  order.m_SerialNo, 
																		  (int)order.nVolume, 
																		  (int)order.nUnit, 
																		  (int)order.nPrice, 
																		  (byte)order.cBSType, 
																		  (byte)order.cMarket, 
																		  order.nOrderClass, 
																		  order.nPriceType, 
																		  order.nOrderType, 
																		  order.nTradeType, 
																		  (byte)order.cOrderCond, 
																		  Success);
		else {
			// Any other nCancelOrChange value fails here, after the serial number, local IP and
			// m_iTseq have already been updated.
			gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][sinopac][S]" + strGetCancelChangeOrderEncodeStr);
		if (Success[0] == -1) {
			gszErrMsg = strGetCancelChangeOrderEncodeStr;
			return PubsDef.ET_RETURN_FAIL;
		}
		// the data after "!!" is signed and the signature packet replaces it
		int stringindex = strGetCancelChangeOrderEncodeStr.indexOf("!!") ;
		if (stringindex == -1) {
			return PubsDef.ET_RETURN_FAIL;
		}
		String strSignData = strGetCancelChangeOrderEncodeStr.substring(stringindex+2, strGetCancelChangeOrderEncodeStr.length());
		// Same head cut as the submit path: the five characters before "!!" are dropped along with
		// the separator and the signed tail.
		strGetCancelChangeOrderEncodeStr = strGetCancelChangeOrderEncodeStr.substring(0, stringindex-5); 
		String strPL = String.format("%s", strTrustAccount);
		MyString FieldStr = new MyString(strPL);
		String strTemp = Utility.GetFieldString(FieldStr, "&");
		Utility.GetFieldString(FieldStr, "&").compareTo("");
		MyString CertSignPacket = new MyString("");
		if (!GenerateCertSignPacket(strCertPath, strCertKeySet, strTemp, strSignData, CertSignPacket)) {
			return PubsDef.ET_RETURN_FAIL;
		}
		
		strTemp = strGetCancelChangeOrderEncodeStr + CertSignPacket.getValue();
		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][sinopac][S]" + strTemp);
		// As on the stock submit path, the reply goes straight to decoding with no broker-code
		// marker check.
		strRet = SendToEtenGateway(m_strCGIPath, strTemp);
		
		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][sinopac][R]" + strRet);
		strTemp = new String();
		strTemp = jni.CancelChangeOrderDecode(strRet, Success);
		if (Success[0] == -1) {
			gszErrMsg = strTemp;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		gszRetMsg = strTemp;
		return PubsDef.ET_RETURN_SUCESS;
	}	
	
	/**
	 * Signs strMsg with twcalib in three steps on one instance: Load with m_Context, LoadRSAKey,
	 * then PKCS1Sign. Any nonzero result sets a step-specific gszErrMsg and returns false, leaving
	 * CertSignPacket unchanged.
	 */
	@Override
	protected boolean GenerateCertSignPacket(
												String strCertPath, String strCertKeySet, 
												String strKeyPasswd, String strMsg, 
												MyString CertSignPacket
											) {
		String strSign = new String("");
		
		twcalib mytwcalib = new twcalib();
		int nRet = mytwcalib.Load(m_Context);
		
		if (nRet != 0) {
			gszErrMsg = "GenerateCertSignPacket()簽章Load失敗";
			return false;
		}
		
		KernelLog.d("Order", "[m_strCertKeySet]" + m_strCertKeySet);
		// The first argument is the inherited m_strCertKeySet field, so it comes from this
		// object's state rather than from the caller. It is logged at debug level along with the
		// result.
		nRet = mytwcalib.LoadRSAKey(m_strCertKeySet, strCertKeySet);
		KernelLog.d("Order", "[nRet]" + nRet);
		if (nRet != 0) {
			gszErrMsg = "GenerateCertSignPacket()簽章LoadRSAKey失敗";
			return false;
		}
		
		nRet = mytwcalib.PKCS1Sign(strMsg);
		
		if (nRet != 0) {
			gszErrMsg = "GenerateCertSignPacket()簽章PKCS1Sign失敗";
			return false;
		}
		// The signature is read only after PKCS1Sign returned 0; a null result fails with the
		// generic gszErrMsg.
		String Q7 = mytwcalib.getSignature();

		if (Q7 != null) {
			if (Q7 != null) {
				// Unlike the CGUtils packet, this one puts the certificate CN in Q8, the hex
				// serial in Q9 and the signed message itself in PL. For signature s, CN n, serial
				// 0A and message m it reads |Q7=s|Q8=n|Q9=0A|PL=m|01=.
				strSign = String.format("|Q7=%s|Q8=%s|Q9=%s|PL=%s|01=", Q7, mytwcalib.getCN(), mytwcalib.getHexSN(), strMsg);
			}
			else {
				gszErrMsg = "GenerateCertSignPacket()簽章失敗";
				return false;
			} 
		} else { 
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		}
		CertSignPacket.setValue(strSign);
		return true;
	}
	
	/**
	 * Builds 02, then the byte count of the even-length value in hex padded to an even digit
	 * count, then the value, filled with 0 to 64 characters. For ABCD, 2 bytes gives 02, so the
	 * result is 0202ABCD followed by 56 zeros; str must not be null.
	 */
	public String CertEKEYGetSerialNumber(String str) {
		int tmoplen = str.length();
		if (tmoplen%2==1) {
			str = "0" + str;
			tmoplen++;
		}
		String str2 = Integer.toHexString(tmoplen/2);
		str2 = ( (str2.length() % 2 == 1) ? "0"+str2 : str2 );
		str = "02" + str2 + str;
		
		// When the value already reaches 64 characters OtherLength is zero or negative, the loop
		// does not run, and longer values are not truncated.
		int OtherLength = 64 - str.length();
		for (int i=0; i<OtherLength; i++)
			str = str + "0";
		
		return str;
	}

	/**
	 * Futures order path: the same preamble, "!!" split and signing as the stock methods.
	 * FutSubmitOrderEncode1 carries the paired ...1 and ...2 commodity fields, and
	 * FutSubmitOrderDecode reads the reply.
	 */
	@Override
	public int ETFutSubmitOrder (String strUserID, 
			                     String strAccount, String strTrustAccount, 
			                     String strCertPath, String strCertKeySet, 
			                     FutOrderDetail order)
	{
		gszErrMsg = "";
		gszRetMsg = "";

		if (strUserID == null || strAccount == null || strTrustAccount == null || strCertPath == null || strCertKeySet == null || order == null) {
			gszErrMsg = "ETFutSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String strRet = new String();
		long SerialNo = BmsData.GetSerialNumber();
		m_strSerialNo = String.format("%d", SerialNo);
		m_strLocalIP = GetLocalIP();
		int[] Success = new int[1];
		m_iTseq++;
		gatewayjni jni = new gatewayjni();

		// Order fields go to the encoder as they stand, except volume, unit and price, which are
		// cast to int.
		String strGetFutSubmitOrderEncodeStr = jni.FutSubmitOrderEncode1(m_iBrokerSeqID, 
																		  m_iPRODUCT, 
																		  m_iTseq, 
																		  m_strSerialNo, 
																		  m_strLocalIP, 
																		  strUserID,
																		  strAccount,
																		  strTrustAccount,
																		  order.m_SerialNo, 
																		  order.m_strDate, 
																		  order.m_sCommSymb1, 
																		  order.m_sCommSymb2, 
																		  order.m_sCommDate1,
																		  order.m_sCommDate2,
																		  order.m_sCommStrike1,
																		  order.m_sCommStrike2,
																		  order.m_sCommCP1,
																		  order.m_sCommCP2,
																		  order.nTradeType, 
																		  order.nCommType, 
																		  order.nPriceType, 
																		  order.cOTYPE, 
																		  order.cOrderKind, 
																		  order.cOrderCond, 
																		  order.cMarket, 
																		  order.cBSType1, 
																		  order.cBSType2, 
																		  (int)order.nVolume, 
																		  (int)order.nUnit, 
																		  (int)order.nPrice, 
																		  Success);
		if (Success[0] == -1) {
			gszErrMsg = strGetFutSubmitOrderEncodeStr;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// the data after "!!" is signed and the signature packet replaces it
		int stringindex = strGetFutSubmitOrderEncodeStr.indexOf("!!") ;
		if (stringindex == -1) {
			return PubsDef.ET_RETURN_FAIL;
		}
		String strSignData = strGetFutSubmitOrderEncodeStr.substring(stringindex+2, strGetFutSubmitOrderEncodeStr.length());
		// As on the stock paths, the head stops five characters before "!!", so the separator must
		// sit at index 5 or later.
		strGetFutSubmitOrderEncodeStr = strGetFutSubmitOrderEncodeStr.substring(0, stringindex-5); 
		String strPL = String.format("%s", strTrustAccount);
		MyString FieldStr = new MyString(strPL);
		String strTemp = Utility.GetFieldString(FieldStr, "&");
		Utility.GetFieldString(FieldStr, "&").compareTo("");
		MyString CertSignPacket = new MyString("");
		if (!GenerateCertSignPacket(strCertPath, strCertKeySet, strTemp, strSignData, CertSignPacket)) {
			return PubsDef.ET_RETURN_FAIL;
		}
		
		strTemp = strGetFutSubmitOrderEncodeStr + CertSignPacket.getValue();
		KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][S]" + strTemp);
		strRet = SendToEtenGateway(m_strCGIPath, strTemp);
		
		KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][R]" + strRet);
		// The broker-code marker is checked before decoding, as in ETGetCert; a match returns with
		// the raw reply as the error text.
		if (strRet.indexOf("[Talkwith]券商代碼不存在") != -1) {
			gszErrMsg = strRet;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		strTemp = new String();
		strTemp = jni.FutSubmitOrderDecode(strRet, Success);
		if (Success[0] == -1) {
			gszErrMsg = strTemp;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		gszRetMsg = strTemp;
		return PubsDef.ET_RETURN_SUCESS;
	}

	/**
	 * Runs the same steps as ETFutSubmitOrder with the same encoder, argument list and decoder; it
	 * differs only in its log tags and error text.
	 */
	@Override
	public int ETFutCancelChangeOrder (String strUserID, 
            							String strAccount, String strTrustAccount, 
            							String strCertPath, String strCertKeySet, 
            							FutOrderDetail order)
	{
		gszErrMsg = "";
		gszRetMsg = "";

		if (strUserID == null || strAccount == null || strTrustAccount == null || strCertPath == null || strCertKeySet == null || order == null) {
			gszErrMsg = "ETFutCancelChangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String strRet = new String();
		long SerialNo = BmsData.GetSerialNumber();
		m_strSerialNo = String.format("%d", SerialNo);
		m_strLocalIP = GetLocalIP();
		int[] Success = new int[1];
		m_iTseq++;
		gatewayjni jni = new gatewayjni();

		String strGetFutCancelChangeOrderEncodeStr = jni.FutSubmitOrderEncode1(m_iBrokerSeqID, 
				                                                               m_iPRODUCT, 
				                                                               m_iTseq, 
				                                                               m_strSerialNo, 
				                                                               m_strLocalIP, 
																		  	   strUserID,
																		  	   strAccount,
																		  	   strTrustAccount,
				                                                               order.m_SerialNo, 
				                                                               order.m_strDate, 
				                                                               order.m_sCommSymb1, 
				                                                               order.m_sCommSymb2, 
				                                                               order.m_sCommDate1,
				                                                               order.m_sCommDate2,
				                                                               order.m_sCommStrike1,
				                                                               order.m_sCommStrike2,
				                                                               order.m_sCommCP1,
				                                                               order.m_sCommCP2,
				                                                               order.nTradeType, 
				                                                               order.nCommType, 
				                                                               order.nPriceType, 
				                                                               order.cOTYPE, 
				                                                               order.cOrderKind, 
				                                                               order.cOrderCond, 
				                                                               order.cMarket, 
				                                                               order.cBSType1, 
				                                                               order.cBSType2, 
				                                                               (int)order.nVolume, 
				                                                               (int)order.nUnit, 
				                                                               (int)order.nPrice, 
				                                                               Success);
		if (Success[0] == -1) {
			gszErrMsg = strGetFutCancelChangeOrderEncodeStr;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// the data after "!!" is signed and the signature packet replaces it
		int stringindex = strGetFutCancelChangeOrderEncodeStr.indexOf("!!") ;
		if (stringindex == -1) {
			return PubsDef.ET_RETURN_FAIL;
		}
		String strSignData = strGetFutCancelChangeOrderEncodeStr.substring(stringindex+2, strGetFutCancelChangeOrderEncodeStr.length());
		// Same five-character cut before "!!" as the other order paths.
		strGetFutCancelChangeOrderEncodeStr = strGetFutCancelChangeOrderEncodeStr.substring(0, stringindex-5); 
		String strPL = String.format("%s", strTrustAccount);
		MyString FieldStr = new MyString(strPL);
		String strTemp = Utility.GetFieldString(FieldStr, "&");
		Utility.GetFieldString(FieldStr, "&").compareTo("");
		MyString CertSignPacket = new MyString("");
		if (!GenerateCertSignPacket(strCertPath, strCertKeySet, strTemp, strSignData, CertSignPacket)) {
			return PubsDef.ET_RETURN_FAIL;
		}
		
		strTemp = strGetFutCancelChangeOrderEncodeStr + CertSignPacket.getValue();
		KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][S]" + strTemp);
		strRet = SendToEtenGateway(m_strCGIPath, strTemp);
		
		KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][R]" + strRet);
		if (strRet.indexOf("[Talkwith]券商代碼不存在") != -1) {
			gszErrMsg = strRet;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		strTemp = new String();
		// FutSubmitOrderDecode, the same decoder as the submit path, reads the reply; -1 in
		// Success means the returned text is an error message.
		strTemp = jni.FutSubmitOrderDecode(strRet, Success);
		if (Success[0] == -1) {
			gszErrMsg = strTemp;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		gszRetMsg = strTemp;
		return PubsDef.ET_RETURN_SUCESS;
	}
	
}
