/*
 * Adapts the shared ETPubs order flow to one broker's gateway, using the gatewayjni codec and
 * twcalib certificate signing. Each public method follows the same path: clear gszErrMsg and
 * gszRetMsg, take a fresh serial number and the local IP, bump m_iTseq, encode with gatewayjni,
 * send through SendToEtenGateway, then decode the reply. Order methods also split the encoded text
 * at "!!", sign the part after it with GenerateCertSignPacket, and append the signature fields to
 * the part before it. Results return as PubsDef codes, with the detail left in gszRetMsg on
 * success or gszErrMsg on failure.
 */
package com.syronex.kernel.talkwith.esun;

import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.etencert.Base64;
import com.syronex.kernel.talkwith.ETPubs;
import com.syronex.kernel.talkwith.FutOrderDetail;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.kernel.talkwith.StockOrderDetail;
import com.syronex.kernel.talkwith.Utility;
import com.syronex.kernel.talkwith.gatewayjni;
import com.twca.crypto.twcalib;

/**
 * Shares the inherited mutable fields m_iTseq, m_strSerialNo, m_strLocalIP, gszErrMsg and
 * gszRetMsg across calls, so one instance handles one request at a time if callers are to read the
 * matching messages afterward.
 */
public class ETPubsEsunTwca extends ETPubs {

	public ETPubsEsunTwca(int iProduct, String strIP, String strCGIPath, String strCertKeySet) {
		// Fixes the broker ID to BROKER_SEQ_ID_ESUN_STOCK; the product, gateway address, CGI path
		// and key set come from the caller.
		super(PubsDef.BROKER_SEQ_ID_ESUN_STOCK, iProduct, strIP, strCGIPath, strCertKeySet);
	}

	// 查詢券商客戶總帳號資料
	@Override
	public int ETGetTotalAccount(String strClientID, String strUserID, String strTradeData) {		
	
		// Both message fields are reset first so a caller never reads text left over from an
		// earlier request.
		gszErrMsg = "";
		gszRetMsg = "";
		
		// Each request gets a new serial number from BmsData, formatted as a decimal string for
		// the encoder.
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		m_strLocalIP = GetLocalIP();
		
		// 編碼
		String strSubmitOrder = null;
		int[] iErr = new int[1];
		
		// The transaction sequence goes up once per request, before encoding, so every encoded
		// packet carries a distinct value.
		m_iTseq++;
		
		gatewayjni et = new gatewayjni(); 
		strSubmitOrder = et.GetTotalAccountEncode(	m_iBrokerSeqID, m_iPRODUCT, m_iTseq, 
													m_strSerialNo, m_strLocalIP, strClientID, 
													strUserID, strTradeData, iErr );
		
		// When the encoder reports -1 in iErr[0], the string it returned is the error text, not a
		// packet, so it becomes gszErrMsg.
		if ( iErr[0] == -1) {
			gszErrMsg = strSubmitOrder;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		KernelLog.Final_w("Talkwith", "[ETGetTotalAccount][esun][S]" + strSubmitOrder);

		// The gateway reply replaces the request string; later checks and decoding work on that
		// reply.
		strSubmitOrder = SendToEtenGateway(m_strCGIPath, strSubmitOrder);	
		
		KernelLog.Final_w("Talkwith", "[ETGetTotalAccount][esun][R]" + strSubmitOrder);
		
		// Check 異常訊息	
		if (strSubmitOrder.indexOf("[Talkwith]券商代碼不存在") != -1){ 
			// A reply that contains the gateway's unknown-broker-code marker is treated as failure
			// and kept whole as the error text, before any decoding is tried.
			gszErrMsg = strSubmitOrder; 
			return PubsDef.ET_RETURN_FAIL; 
		} 
		
		// 解碼
		String strSubmitOrderDecode = null; 
		// The same iErr array is reused, so its slot now reflects the decoder's result rather than
		// the encoder's.
		strSubmitOrderDecode = et.GetTotalAccountDecode(strSubmitOrder, iErr);
	
		KernelLog.Final_w("Talkwith", "[ETGetTotalAccount][esun][R]" + strSubmitOrderDecode);
		
		if (iErr[0] == -1) {
			// On a decode failure, the first six characters are read as a status code. For
			// "123456abc" the prefix "123456" is not "000000", so MakeErrorMsg builds the error
			// text; a reply shorter than six characters goes to MakeErrorMsg directly.
			if( strSubmitOrderDecode.length() >= 6 ) {
				String strErrRet = strSubmitOrderDecode.substring( 0, 6 );
				if( strErrRet.compareTo("000000") != 0 ){
					gszErrMsg = MakeErrorMsg(strSubmitOrderDecode);
					return PubsDef.ET_RETURN_FAIL;
				}
				// A failed decode whose prefix is "000000" still returns failure, but gszErrMsg
				// stays empty.
				return PubsDef.ET_RETURN_FAIL;
			}
			gszErrMsg = MakeErrorMsg(strSubmitOrderDecode);
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// Only a successful decode reaches here; the decoded text is handed back through
		// gszRetMsg.
		gszRetMsg = strSubmitOrderDecode;
		return PubsDef.ET_RETURN_SUCESS;
	}
	
	// 股票委託	
	@Override
	public int ETStkSubmitOrder(
		String				strClientID,
		String				strTradeData,
		String				strUserID,
		String				strCert,
		String				strCertPWD,
		StockOrderDetail	cOrder) {
		
		gszErrMsg = "";
		gszRetMsg = "";
		
		// All six inputs must be non-null, because each is passed to the encoder or signer and
		// dereferenced below.
		if( strTradeData == null || strClientID == null || strUserID == null ||	strCert == null ||
			strCertPWD == null || cOrder == null ) {
			gszErrMsg = "ETStkSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
	
		String strSubmitOrder = new String();
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		m_strLocalIP = GetLocalIP();
		
		int[] iErr = new int[1];
		m_iTseq++;
		
		// 編碼
		gatewayjni et = new gatewayjni();
		// The numeric order fields are narrowed to int and the type and market flags to byte to
		// match the native encoder's signature, so values outside those ranges wrap.
		strSubmitOrder = et.SubmitOrderEncode1(	m_iBrokerSeqID, m_iPRODUCT, m_iTseq, 
												m_strSerialNo, m_strLocalIP,
												strClientID, strTradeData, strUserID,
												cOrder.m_StockID, cOrder.m_strDate,	(int) cOrder.nVolume,
												(int) cOrder.nUnit, (int) cOrder.nPrice, (byte) cOrder.cBSType,
												(byte) cOrder.cMarket, cOrder.nOrderClass,	cOrder.nPriceType,
												cOrder.nOrderType, cOrder.nTradeType, (byte) cOrder.cOrderCond,
												iErr );
		
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][esun][S]" + strSubmitOrder);
		
		// This check comes after the send log, so a failed encode is still logged with its error
		// text.
		if (iErr[0] == -1) {
			gszErrMsg = strSubmitOrder;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// The encoder joins two sections with "!!". Without that separator there is nothing to
		// sign, so the call fails with gszErrMsg left empty.
		int iPosDoubleExcl = strSubmitOrder.indexOf("!!");
		if(iPosDoubleExcl == -1)
			return PubsDef.ET_RETURN_FAIL;

		// For an encoded "HEAD!!BODY", the text to sign is "BODY" and the text kept for sending is
		// "HEAD".
		String strDataToSign = strSubmitOrder.substring(iPosDoubleExcl+2, strSubmitOrder.length());

		strSubmitOrder = strSubmitOrder.substring(0, iPosDoubleExcl);
		
		MyString strCGICmd = new MyString(String.format("%s", strTradeData));
		String strGroupID;
		
		// The value GetFieldString returns for the "&" delimiter of strTradeData is passed to the
		// signer as its user-ID argument.
		strGroupID = Utility.GetFieldString(strCGICmd, "&");
		Utility.GetFieldString(strCGICmd, "&").compareTo("");
		
		MyString strSignedPacket = new MyString("");
		// Signing must succeed before anything is sent; on failure GenerateCertSignPacket has
		// already set gszErrMsg.
		if( !GenerateCertSignPacket( strCert, strCertPWD, strGroupID, strDataToSign, strSignedPacket ) ) //Sign the data packet
			return PubsDef.ET_RETURN_FAIL;

		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][esun][S]" + strSubmitOrder);
		
		// The signature fields are appended directly after the header, giving
		// "HEAD|Q7=...|Q8=...|Q9=...|PL=...|01=".
		strSubmitOrder = strSubmitOrder + strSignedPacket.getValue();
		
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][esun][S]" + strSubmitOrder);

		strSubmitOrder = SendToEtenGateway(m_strCGIPath, strSubmitOrder);	
		
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][esun][R]" + strSubmitOrder);
		
		// Check 異常訊息	
		if (strSubmitOrder.indexOf("[Talkwith]券商代碼不存在") != -1){ 
			gszErrMsg = strSubmitOrder; 
			return PubsDef.ET_RETURN_FAIL; 
		} 
		
		String strSubmitOrderDecode = new String();
		
		// Stock orders and stock cancel or change requests share SubmitOrderDecode for the reply.
		strSubmitOrderDecode = et.SubmitOrderDecode(strSubmitOrder, iErr);
	
		if (iErr[0] == -1) {
			gszErrMsg = strSubmitOrderDecode;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		gszRetMsg = strSubmitOrderDecode;
		return PubsDef.ET_RETURN_SUCESS;
	}
	
	// 刪單、改單
	@Override
	public int ETCancelChangeOrder(	String				strClientID,
									String				strTradeData,
									String				strUserID,
									String				strCert,
									String				strCertPWD,
									StockOrderDetail	cOrder) {
		
		// Follows the same encode, split, sign and send path as ETStkSubmitOrder, but picks the
		// encoder from cOrder.nCancelOrChange.
		gszErrMsg = "";
		gszRetMsg = "";
		
		if( strTradeData == null || strClientID == null || strUserID == null ||	strCert == null ||
			strCertPWD == null || cOrder == null ) {
			gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
	
		String strSubmitOrder = new String();
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		m_strLocalIP = GetLocalIP();
		
		int[] iErr = new int[1];
		m_iTseq++;
		
		// 編碼
		gatewayjni et = new gatewayjni();
		
		// Cancel, change and price-change each have their own encoder; all of them take the
		// original order's m_SerialNo, and only the price-change encoder also takes cOrderCond.
		if		( cOrder.nCancelOrChange == PubsDef.ET_CANCEL_ORDER) {
			strSubmitOrder = et.CancelOrderEncode1(	m_iBrokerSeqID, m_iPRODUCT, m_iTseq, 
													m_strSerialNo, m_strLocalIP,
													strClientID, strTradeData, strUserID,
													cOrder.m_StockID, cOrder.m_strDate, cOrder.m_SerialNo, (int) cOrder.nVolume,
													(int) cOrder.nUnit, (int) cOrder.nPrice, (byte) cOrder.cBSType,
													(byte) cOrder.cMarket, cOrder.nOrderClass,	cOrder.nPriceType,
													cOrder.nOrderType, cOrder.nTradeType, iErr );
		}
		else if ( cOrder.nCancelOrChange == PubsDef.ET_CHANGE_ORDER) {
			strSubmitOrder = et.ChangeOrderEncode1(	m_iBrokerSeqID, m_iPRODUCT, m_iTseq, 
													m_strSerialNo, m_strLocalIP,
													strClientID, strTradeData, strUserID,
													cOrder.m_StockID, cOrder.m_strDate, cOrder.m_SerialNo, (int) cOrder.nVolume,
													(int) cOrder.nUnit, (int) cOrder.nPrice, (byte) cOrder.cBSType, 
													(byte) cOrder.cMarket, cOrder.nOrderClass, cOrder.nPriceType,
													cOrder.nOrderType, cOrder.nTradeType, iErr );

		}
		else if ( cOrder.nCancelOrChange == PubsDef.ET_CHANGE_PRICE) {
			strSubmitOrder = et.ChangePriceOrderEncode1(m_iBrokerSeqID, m_iPRODUCT, m_iTseq, 
													m_strSerialNo, m_strLocalIP,
													strClientID, strTradeData, strUserID,
													cOrder.m_StockID, cOrder.m_strDate, cOrder.m_SerialNo, (int) cOrder.nVolume,
													(int) cOrder.nUnit, (int) cOrder.nPrice, (byte) cOrder.cBSType,
													(byte) cOrder.cMarket, cOrder.nOrderClass,	cOrder.nPriceType,
													cOrder.nOrderType, cOrder.nTradeType, (byte) cOrder.cOrderCond,
													iErr );
		}
		else {
			// Any other nCancelOrChange value is rejected before a sequence-consuming send,
			// although m_iTseq has already been incremented.
			gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][esun][S]" + strSubmitOrder);
		
		if (iErr[0] == -1) {
			gszErrMsg = strSubmitOrder;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// As in stock submission, the encoded text must contain "!!" to separate the header from
		// the signed body.
		int iPosDoubleExcl = strSubmitOrder.indexOf("!!");
		if(iPosDoubleExcl == -1)
			return PubsDef.ET_RETURN_FAIL;

		String strDataToSign = strSubmitOrder.substring(iPosDoubleExcl+2, strSubmitOrder.length());

		strSubmitOrder = strSubmitOrder.substring(0, iPosDoubleExcl);
		
		MyString strCGICmd = new MyString(String.format("%s", strTradeData));
		
		String strGroupID;
		
		strGroupID = Utility.GetFieldString(strCGICmd, "&");
		Utility.GetFieldString(strCGICmd, "&").compareTo("");
		
	
		MyString strSignedPacket = new MyString("");
		if( !GenerateCertSignPacket( strCert, strCertPWD, strGroupID, strDataToSign, strSignedPacket) ) //Sign the data packet
			return PubsDef.ET_RETURN_FAIL;
		
		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][esun][S]" + strSubmitOrder);
		
		strSubmitOrder = strSubmitOrder + strSignedPacket.getValue();
		
		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][esun][S]" + strSubmitOrder);
		
		strSubmitOrder = SendToEtenGateway(m_strCGIPath, strSubmitOrder);
		
		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][esun][R]" + strSubmitOrder);
		
		// Check 異常訊息	
		if (strSubmitOrder.indexOf("[Talkwith]券商代碼不存在") != -1){ 
			gszErrMsg = strSubmitOrder; 
			return PubsDef.ET_RETURN_FAIL; 
		} 
		
		String strSubmitOrderDecode = new String();
		
		// The reply is decoded the same way as a new stock order.
		strSubmitOrderDecode = et.SubmitOrderDecode(strSubmitOrder, iErr);
	
		if (iErr[0] == -1) {
			gszErrMsg = strSubmitOrderDecode;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		gszRetMsg = strSubmitOrderDecode;
		return PubsDef.ET_RETURN_SUCESS;
	}
	
	//ESun Special
	@Override
	protected boolean GenerateCertSignPacket(String strCertKeySet, String strCertPWD, String strUserID, String strData, MyString strSignedPacket) {
		// Prefixes the data with "ETEN_", loads twcalib and the RSA key, signs it, and writes the
		// Q7, Q8, Q9 and PL fields into strSignedPacket. The key is read from the m_strCertKeySet
		// field, not from the strCertKeySet argument.
		strData = "ETEN_" + strData;
		 
		twcalib twca = new twcalib();
		
		// Load and LoadRSAKey report success as 0; any other value stops signing with a
		// step-specific message in gszErrMsg.
		if(twca.Load(m_Context) != 0) {
			gszErrMsg = "GenerateCertSignPacket()簽章Load失敗";
			return false;
		}
		
		KernelLog.d("Order", "[m_strCertKeySet]" + m_strCertKeySet);
		
		int nRet = twca.LoadRSAKey(m_strCertKeySet, strCertPWD);
		
		KernelLog.d("Order", "[nRet]" + nRet);
		
		if( nRet != 0) {
			gszErrMsg = "GenerateCertSignPacket()簽章LoadRSAKey失敗";
			return false;
		}
		
		String strOrgSig = null;
		String strEncodeData = "";
		
		String strEncodeCN = "";
		try {
			// The signed data is the UTF-16LE bytes of the text, read back as UTF-8
			byte[] abtUnicodeStr = new byte[strData.getBytes("UTF-16LE").length];
			abtUnicodeStr = strData.getBytes("UTF-16LE");
			
			// PL carries the Base64 of the UTF-16LE bytes with surrounding whitespace trimmed, so
			// the receiver gets the exact bytes that were signed.
			strEncodeData = Base64.encodeToString(abtUnicodeStr).trim();
			strData = new String(abtUnicodeStr, "UTF-8");
		} 
		catch (Exception excpt) { 
			gszErrMsg = "GenerateCertSignPacket()簽章失敗"; 
			return false; 
		}

		// PKCS1Sign must return 0 before getSignature is read.
		if( twca.PKCS1Sign(strData) != 0 ) {
			gszErrMsg = "GenerateCertSignPacket()簽章PKCS1Sign失敗";
			return false;
		}
		
		strOrgSig = twca.getSignature();

		if(strOrgSig != null) {
			// The certificate common name is Base64 encoded from its platform-default byte form,
			// and Q9 takes the certificate serial number in hex.
			strEncodeCN = Base64.encodeToString(twca.getCN().getBytes());
			
			// The packet ends with an empty "01=" field, and the caller appends it unchanged.
			strSignedPacket.setValue(String.format("|Q7=%s|Q8=%s|Q9=%s|PL=%s|01=", strOrgSig, strEncodeCN,
					twca.getHexSN(), strEncodeData));
			return true;
		}
		else {
			// A null signature after a successful sign is still treated as failure.
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		}
	}

	// Bank存款查詢
	@Override
	public int ETQueryBankRemain(	String				strClientID,
									String				strTradeData,
									String				strUserID) {
		
		gszErrMsg = "";
		gszRetMsg = "";
		
		// Needs no certificate because this request is not signed; only the three identity inputs
		// are checked.
		if( strTradeData == null || strClientID == null || strUserID == null ) {
			gszErrMsg = "ETQueryBankRemain()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}

		String strSubmitOrder = new String();
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		m_strLocalIP = GetLocalIP();
		
		int[] iErr = new int[1];
		m_iTseq++;
		
		// 編碼
		gatewayjni et = new gatewayjni();
		// Encodes a plain query with no "!!" split, so the encoded string is sent as is.
		strSubmitOrder = et.QueryBankRemainEncode(	m_iBrokerSeqID, m_iPRODUCT, m_iTseq, 
													m_strSerialNo, m_strLocalIP,
													strClientID, strTradeData, strUserID,
													iErr );
		
		if (iErr[0] == -1) {
			gszErrMsg = strSubmitOrder;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// The log tags reuse the ETStkSubmitOrder label even though this is a balance query.
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][esun][S]" + strSubmitOrder);
		strSubmitOrder = SendToEtenGateway(m_strCGIPath, strSubmitOrder);	
		
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][esun][R]" + strSubmitOrder);
		
		// Check 異常訊息	
		if (strSubmitOrder.indexOf("[Talkwith]券商代碼不存在") != -1){ 
			gszErrMsg = strSubmitOrder; 
			return PubsDef.ET_RETURN_FAIL; 
		} 
		
		String strSubmitOrderDecode = new String();
		
		// The balance reply has its own decoder; on failure its returned text becomes gszErrMsg.
		strSubmitOrderDecode = et.QueryBankRemainDecode(strSubmitOrder, iErr);
	
		if (iErr[0] == -1) {
			gszErrMsg = strSubmitOrderDecode;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		gszRetMsg = strSubmitOrderDecode;
		return PubsDef.ET_RETURN_SUCESS;
	}
	
	// 期貨委託
	@Override
	public int ETFutSubmitOrder(
		String				strClientID,
		String				strTradeData,
		String				strUserID,
		String				strCert,
		String				strCertPWD,
		FutOrderDetail		cOrder) {
		
		gszErrMsg = "";
		gszRetMsg = "";
		
		// Same input rule as the stock methods; cOrder here is a futures order whose two-leg
		// fields feed the encoder.
		if( strTradeData == null || strClientID == null || strUserID == null ||	strCert == null ||
			strCertPWD == null || cOrder == null ) {
			gszErrMsg = "ETFutSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
	
		String strSubmitOrder = null;
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		m_strLocalIP = GetLocalIP();
		
		int[] iErr = new int[1];
		m_iTseq++;
		
		// 編碼
		gatewayjni et = new gatewayjni();
		// Passes both legs' symbol, date, strike and call-or-put fields with their buy-sell flags,
		// while volume, unit and price are narrowed to int.
		strSubmitOrder = et.FutSubmitOrderEncode1(	m_iBrokerSeqID, m_iPRODUCT, m_iTseq, 
													m_strSerialNo, m_strLocalIP,
													strClientID, strTradeData, strUserID,
													cOrder.m_SerialNo,				cOrder.m_strDate,
													cOrder.m_sCommSymb1, 			cOrder.m_sCommSymb2,
													cOrder.m_sCommDate1, 			cOrder.m_sCommDate2,
													cOrder.m_sCommStrike1, 			cOrder.m_sCommStrike2,
													cOrder.m_sCommCP1, 				cOrder.m_sCommCP2,
													cOrder.nTradeType, 				cOrder.nCommType,
													cOrder.nPriceType, 				cOrder.cOTYPE, 
													cOrder.cOrderKind, 				cOrder.cOrderCond,
													cOrder.cMarket, 				cOrder.cBSType1,
													cOrder.cBSType2, 				(int) cOrder.nVolume,
													(int) cOrder.nUnit, 			(int) cOrder.nPrice, iErr );
		
		KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][esun][S]" + strSubmitOrder);
		
		if (iErr[0] == -1) {
			gszErrMsg = strSubmitOrder;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// Futures encoding uses the same "!!" layout, so signing and reassembly follow the stock
		// order steps.
		int iPosDoubleExcl = strSubmitOrder.indexOf("!!");
		if(iPosDoubleExcl == -1)
			return PubsDef.ET_RETURN_FAIL;

		// The one-argument substring is equivalent to the two-argument form used in the stock
		// methods.
		String strDataToSign = strSubmitOrder.substring(iPosDoubleExcl+2); 
		strSubmitOrder = strSubmitOrder.substring(0, iPosDoubleExcl);
		
		MyString strCGICmd = new MyString(String.format("%s", strTradeData));
		String strGroupID;
		strGroupID = Utility.GetFieldString(strCGICmd, "&");
		Utility.GetFieldString(strCGICmd, "&").compareTo("");
		
		MyString strSignedPacket = new MyString("");
		// The signature is appended and sent without logging the header on its own first, unlike
		// the stock order path.
		if( !GenerateCertSignPacket( strCert, strCertPWD, strGroupID, strDataToSign, strSignedPacket ) ) //Sign the data packet
			return PubsDef.ET_RETURN_FAIL;

		strSubmitOrder = strSubmitOrder + strSignedPacket.getValue();
		KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][esun][S]" + strSubmitOrder);
		strSubmitOrder = SendToEtenGateway(m_strCGIPath, strSubmitOrder);	
		KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][esun][R]" + strSubmitOrder);
		
		// Check 異常訊息	
		if (strSubmitOrder.indexOf("[Talkwith]券商代碼不存在") != -1){ 
			gszErrMsg = strSubmitOrder; 
			return PubsDef.ET_RETURN_FAIL; 
		} 
		
		String strSubmitOrderDecode = new String();
		// Futures replies go through FutSubmitOrderDecode, and its output goes to gszRetMsg or
		// gszErrMsg.
		strSubmitOrderDecode = et.FutSubmitOrderDecode(strSubmitOrder, iErr);
	
		if (iErr[0] == -1) {
			gszErrMsg = strSubmitOrderDecode;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		gszRetMsg = strSubmitOrderDecode;
		return PubsDef.ET_RETURN_SUCESS;
	}
	
	
	// 期貨刪單、改單
	@Override
	public int ETFutCancelChangeOrder(	String					strClientID,
										String					strTradeData,
										String					strUserID,
										String					strCert,
										String					strCertPWD,
										FutOrderDetail	cOrder) {
		
		gszErrMsg = "";
		gszRetMsg = "";
		
		// Takes the same inputs and runs the same steps as ETFutSubmitOrder, with its own log tag
		// and parameter error text.
		if( strTradeData == null || strClientID == null || strUserID == null || strCert == null ||
			strCertPWD == null || cOrder == null ) {
			gszErrMsg = "ETFutCancelChangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
	
		String strSubmitOrder = null;
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		m_strLocalIP = GetLocalIP();
		int[] iErr = new int[1];
		m_iTseq++;
		gatewayjni et = new gatewayjni();

		// Builds the request with the same FutSubmitOrderEncode1 call and arguments as
		// ETFutSubmitOrder, so the request type is carried only by the cOrder field values.
		strSubmitOrder = et.FutSubmitOrderEncode1(	m_iBrokerSeqID, m_iPRODUCT, m_iTseq, 
													m_strSerialNo, m_strLocalIP,
													strClientID, strTradeData, strUserID,
													cOrder.m_SerialNo,				cOrder.m_strDate,
													cOrder.m_sCommSymb1, 			cOrder.m_sCommSymb2,
													cOrder.m_sCommDate1, 			cOrder.m_sCommDate2,
													cOrder.m_sCommStrike1, 			cOrder.m_sCommStrike2,
													cOrder.m_sCommCP1, 				cOrder.m_sCommCP2,
													cOrder.nTradeType, 				cOrder.nCommType,
													cOrder.nPriceType, 				cOrder.cOTYPE, 
													cOrder.cOrderKind, 				cOrder.cOrderCond,
													cOrder.cMarket, 				cOrder.cBSType1,
													cOrder.cBSType2, 				(int) cOrder.nVolume,
													(int) cOrder.nUnit, 			(int) cOrder.nPrice, iErr );
		
		KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][esun][S]" + strSubmitOrder);
		
		if (iErr[0] == -1) {
			gszErrMsg = strSubmitOrder;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// The encoded request is split at "!!" and signed exactly as in futures submission.
		int iPosDoubleExcl = strSubmitOrder.indexOf("!!");
		if(iPosDoubleExcl == -1)
			return PubsDef.ET_RETURN_FAIL;

		String strDataToSign = strSubmitOrder.substring(iPosDoubleExcl+2); 
		strSubmitOrder = strSubmitOrder.substring(0, iPosDoubleExcl);
		
		MyString strCGICmd = new MyString(String.format("%s", strTradeData));
		String strGroupID;
		strGroupID = Utility.GetFieldString(strCGICmd, "&");
		Utility.GetFieldString(strCGICmd, "&").compareTo("");
		
		MyString strSignedPacket = new MyString("");
		if( !GenerateCertSignPacket( strCert, strCertPWD, strGroupID, strDataToSign, strSignedPacket ) ) //Sign the data packet
			return PubsDef.ET_RETURN_FAIL;

		strSubmitOrder = strSubmitOrder + strSignedPacket.getValue();
		KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][esun][S]" + strSubmitOrder);
		strSubmitOrder = SendToEtenGateway(m_strCGIPath, strSubmitOrder);	
		KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][esun][R]" + strSubmitOrder);
		
		// Check 異常訊息	
		if (strSubmitOrder.indexOf("[Talkwith]券商代碼不存在") != -1){ 
			gszErrMsg = strSubmitOrder; 
			return PubsDef.ET_RETURN_FAIL; 
		} 
		
		String strSubmitOrderDecode = new String();
		// The reply is decoded with the same futures decoder as a new order.
		strSubmitOrderDecode = et.FutSubmitOrderDecode(strSubmitOrder, iErr);
	
		if (iErr[0] == -1) {
			gszErrMsg = strSubmitOrderDecode;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// On success the decoded reply is returned through gszRetMsg, as in the other request
		// methods.
		gszRetMsg = strSubmitOrderDecode;
		return PubsDef.ET_RETURN_SUCESS;
	}
}
