/*
 * Sends stock and futures orders (new, cancel or change) to a gateway, signed with a TWCA
 * certificate. Each order method clears gszErrMsg and gszRetMsg, checks its arguments, takes a new
 * serial number and local IP, increments m_iTseq, and encodes the order through gatewayjni. The
 * encoded text is split at "!!". Three methods then ask the gateway for plain text, sign it with
 * GenerateCertSignPacket, append the signature fields to the key, send the result and decode the
 * reply. ETFutCancelChangeOrder signs the text after "!!" directly and sends only once. Results
 * end in gszRetMsg and failures in gszErrMsg.
 */
package com.syronex.kernel.talkwith.entrust;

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

/*!
 * \brief	[公用函數] - 使用TWCA憑證下單.
 */
public class ETPubsEntrustTwca extends ETPubs
{
	/*!
	 *\see 構造函數.
	 */
	public ETPubsEntrustTwca( int iProduct, String strGatewayIP, String strCGIPath, String strLocalIP )
	{
		// The broker sequence id is fixed to the entrust stock constant, whatever iProduct is. The
		// product and the three addresses are passed to the base class unchanged.
		super( PubsDef.BROKER_SEQ_ID_ENTRUST_STOCK, iProduct, strGatewayIP, strCGIPath, strLocalIP );
	}
	
	/**
	 * Places a new stock order in two gateway round trips: one fetches the plain text to sign, the
	 * other sends the signed request. It returns ET_RETURN_SUCESS only after SubmitOrderDecode
	 * reports no error.
	 */
	@Override
	public int ETStkSubmitOrder( String strAccount, String strAccountInfo, String strClientIP, String strCardId, String strCertPassword, StockOrderDetail stOrderDetail )
	{
		// Both messages are cleared first, so a caller reading them after a failure never sees
		// text from an earlier call.
		gszErrMsg = "";
		gszRetMsg = "";
		
		// Any null argument fails before the serial number or m_iTseq changes.
		if( strAccount == null || strAccountInfo == null || strClientIP == null || strCardId == null || strCertPassword == null || stOrderDetail == null )
		{
			gszErrMsg = "ETStkSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String strRet = new String();
		
		// The serial number and local IP are stored in fields shared with the other order methods,
		// so each call overwrites the previous call's values.
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber() );	//序號.
		m_strLocalIP = GetLocalIP();	//Local IP.
	
		int[] Err = new int[1];	//Error code.
		
		// m_iTseq advances before encoding, so even a call that fails later has used up a sequence
		// number.
		m_iTseq += 1;
		gatewayjni gwJni = new gatewayjni();
		strRet = gwJni.SubmitOrderEncode1( m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP, 
				strAccount, strAccountInfo, strClientIP, 
				stOrderDetail.m_StockID, stOrderDetail.m_strDate, (int)stOrderDetail.nVolume, (int)stOrderDetail.nUnit, (int)stOrderDetail.nPrice,
				(byte)stOrderDetail.cBSType, (byte)stOrderDetail.cMarket, stOrderDetail.nOrderClass, stOrderDetail.nPriceType, stOrderDetail.nOrderType,
				stOrderDetail.nTradeType, (byte)stOrderDetail.cOrderCond, Err );
		
		KernelLog.Final_w( "Talkwith", "[ETStkSubmitOrder][entrust][S]" + strRet );
		
		// When the native encoder sets Err[0] to -1, its return text is the error message rather
		// than a packet.
		if( Err[0] == -1 )	//Error.
		{
			gszErrMsg = strRet;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// A missing "!!" fails with gszErrMsg left empty, since it was cleared at entry.
		int i = strRet.indexOf( "!!" );
		if( i == -1 )
		{
			return PubsDef.ET_RETURN_FAIL;	//not success.
		}
		
		String strTmp = strRet.substring( i+2, strRet.length() );
		// Everything before "!!" is the key. It prefixes both the plain-text request and the final
		// signed request.
		strRet = strRet.substring( 0, i );	//field key before "!!".
		
		// The first "&"-delimited field of the account info is taken into strTmp1, and the next
		// field is read and discarded. strTmp1 is then passed to GenerateCertSignPacket.
		MyString m = new MyString( String.format("%s", strAccountInfo) );
		String strTmp1 = Utility.GetFieldString( m, "&" );
		Utility.GetFieldString( m, "&" );
			
		KernelLog.Final_w( "Talkwith", "[ETStkSubmitOrder][entrust][S]" + strRet );
		
		//Ask the gateway for the plain text to be signed.
		String szSendData = strRet + "|PL=GetPlainText|01=";
		// The gateway's reply to this request is the exact text that gets signed below.
		String strPlainText = SendToEtenGateway( m_strCGIPath, szSendData );	/***發送封包.***/
			
		KernelLog.Final_w( "Talkwith", "[ETStkSubmitOrder][entrust][R]" + strPlainText );

		// The broker-code-not-found marker is checked before the empty check, and the whole reply
		// becomes the error message.
		if( strPlainText.indexOf("[Talkwith]券商代碼不存在") != -1 )
		{
			gszErrMsg = strPlainText;
			return PubsDef.ET_RETURN_FAIL;
		}

		// An empty reply is treated as a host connection failure.
		if( strPlainText.length() == 0 )	//主機連線失敗.
		{
			gszErrMsg = "[GATEWAY]主機連線失敗";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		//====簽章====begin.
		MyString retStr = new MyString("");
		// On failure, GenerateCertSignPacket has already set gszErrMsg, so this method only
		// returns.
		if( !GenerateCertSignPacket( strCardId, strCertPassword, strTmp1, strPlainText, retStr ) )
		{
			return PubsDef.ET_RETURN_FAIL;
		}
		
		KernelLog.Final_w( "Talkwith", "[ETStkSubmitOrder][entrust][S]" + strRet );
		// The request becomes key|Q7=signature|Q8=CN|Q9=serial|PL=plaintext|01=, with the
		// signature fields built in GenerateCertSignPacket.
		strRet += retStr.getValue();
		KernelLog.Final_w( "Talkwith", "[ETStkSubmitOrder][entrust][S]" + strRet );
		//====簽章====end.

		szSendData = strRet;
		strRet = SendToEtenGateway( m_strCGIPath, szSendData );	/***送出簽章.***/
		
		KernelLog.Final_w( "Talkwith", "[ETStkSubmitOrder][entrust][R]" + strRet );
		
		if( strRet.indexOf("[Talkwith]券商代碼不存在") != -1 )
		{
			gszErrMsg = strRet;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		strTmp = new String();
		// The final reply is decoded by the native library. If Err[0] is -1, the decoded text is
		// stored as the error.
		strTmp = gwJni.SubmitOrderDecode( strRet, Err );
		
		if( Err[0] == -1 )	//Error.
		{
			gszErrMsg = strTmp;
			return PubsDef.ET_RETURN_FAIL;
		}

		// Only a successful decode fills gszRetMsg.
		gszRetMsg = strTmp;
		
		return PubsDef.ET_RETURN_SUCESS;
	}
	
	/**
	 * Cancels or changes a stock order. The flow matches ETStkSubmitOrder, except that
	 * nCancelOrChange selects one of three encoders. Only the change-price encoder also receives
	 * cOrderCond.
	 */
	@Override
	public int ETCancelChangeOrder( String strAccount, String strAccountInfo, String strClientIP, String strCardId, String strCertPassword, StockOrderDetail stOrderDetail )
	{
		gszErrMsg = "";
		gszRetMsg = "";
		
		if( strAccount == null || strAccountInfo == null || strClientIP == null || strCardId == null || strCertPassword == null || stOrderDetail == null )
		{
			gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String strRet = new String();
		
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber() );	//序號.
		m_strLocalIP = GetLocalIP();	//Local IP.
	
		int[] Err = new int[1];	//Error code.
		
		m_iTseq += 1;
		gatewayjni gwJni = new gatewayjni();
		// Each branch builds a different request from the same order detail, including the
		// original order's m_SerialNo.
		if( stOrderDetail.nCancelOrChange == PubsDef.ET_CANCEL_ORDER )
			strRet = gwJni.CancelOrderEncode1( m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP,
					strAccount, strAccountInfo, strClientIP, 
					stOrderDetail.m_StockID, stOrderDetail.m_strDate, stOrderDetail.m_SerialNo, (int)stOrderDetail.nVolume, (int)stOrderDetail.nUnit, (int)stOrderDetail.nPrice,
					(byte)stOrderDetail.cBSType, (byte)stOrderDetail.cMarket, stOrderDetail.nOrderClass, stOrderDetail.nPriceType, stOrderDetail.nOrderType,
					stOrderDetail.nTradeType, Err );
		else if( stOrderDetail.nCancelOrChange == PubsDef.ET_CHANGE_ORDER )
			strRet = gwJni.ChangeOrderEncode1( m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP, 
					strAccount, strAccountInfo, strClientIP, 
					stOrderDetail.m_StockID, stOrderDetail.m_strDate, stOrderDetail.m_SerialNo, (int)stOrderDetail.nVolume, (int)stOrderDetail.nUnit, (int)stOrderDetail.nPrice,
					(byte)stOrderDetail.cBSType, (byte)stOrderDetail.cMarket, stOrderDetail.nOrderClass, stOrderDetail.nPriceType, stOrderDetail.nOrderType,
					stOrderDetail.nTradeType, Err );
		else if( stOrderDetail.nCancelOrChange == PubsDef.ET_CHANGE_PRICE )
			strRet = gwJni.ChangePriceOrderEncode1( m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP, 
					strAccount, strAccountInfo, strClientIP, 
					stOrderDetail.m_StockID, stOrderDetail.m_strDate, stOrderDetail.m_SerialNo, (int)stOrderDetail.nVolume, (int)stOrderDetail.nUnit, (int)stOrderDetail.nPrice,
					(byte)stOrderDetail.cBSType, (byte)stOrderDetail.cMarket, stOrderDetail.nOrderClass, stOrderDetail.nPriceType, stOrderDetail.nOrderType,
					stOrderDetail.nTradeType, (byte)stOrderDetail.cOrderCond, Err );
		else
		{
			// An unknown nCancelOrChange fails before any gateway traffic. The serial number and
			// m_iTseq have already advanced by this point.
			gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		KernelLog.Final_w( "Talkwith", "[ETcancelchangeOrder][entrust][S]" + strRet );
		
		if( Err[0] == -1 )	//Error.
		{
			gszErrMsg = strRet;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// A missing "!!" fails with gszErrMsg left empty.
		int i = strRet.indexOf( "!!" );
		if( i == -1 )
		{
			return PubsDef.ET_RETURN_FAIL;	//not success.
		}
		
		String strTmp = strRet.substring( i+2, strRet.length() );
		strRet = strRet.substring( 0, i );	//取未加密的field ket.	
			
		KernelLog.Final_w( "Talkwith", "[ETcancelchangeOrder][entrust][S]" + strRet );
		
		//Ask the gateway for the plain text to be signed.
		String szSendData = strRet + "|PL=GetPlainText|01=";
		// The reply is the plain text that will be signed.
		String strPlainText = SendToEtenGateway( m_strCGIPath, szSendData );	/***發送封包.***/
			
		KernelLog.Final_w( "Talkwith", "[ETcancelchangeOrder][entrust][R]" + strPlainText );

		// This is the same broker-code-not-found check used by the other senders.
		if( strPlainText.indexOf("[Talkwith]券商代碼不存在") != -1 )
		{
			gszErrMsg = strPlainText;
			return PubsDef.ET_RETURN_FAIL;
		}

		if( strPlainText.length() == 0 )	//主機連線失敗.
		{
			gszErrMsg = "[GATEWAY]主機連線失敗";
			return PubsDef.ET_RETURN_FAIL;
		}
			
		//---簽章---當strRet回來並無錯誤時.---begin.
		MyString retStr = new MyString(String.format("%s", strAccountInfo));
		String strTmp1 = Utility.GetFieldString( retStr, "&" );
		Utility.GetFieldString( retStr, "&" );
		
		String strRetCert = new String("");	//簽章回傳值.

		MyString rs = new MyString("");
		if( !GenerateCertSignPacket( strCardId, strCertPassword, strTmp1, strPlainText, rs ) )
		{
			return PubsDef.ET_RETURN_FAIL;
		}
		// On success, rs holds the |Q7..|01= suffix, which is appended to the key below.
		strRetCert = rs.getValue();
		
		KernelLog.Final_w( "Talkwith", "[ETcancelchangeOrder][entrust][S]" + strRet );
		strRet += strRetCert;
		
		KernelLog.Final_w( "Talkwith", "[ETcancelchangeOrder][entrust][S]" + strRet );
		//---簽章---end.

		szSendData = strRet;
		// This second send carries the signed request.
		strRet = SendToEtenGateway( m_strCGIPath, szSendData );	/***送出簽章.***/
		
		KernelLog.Final_w( "Talkwith", "[ETcancelchangeOrder][entrust][R]" + strRet );
		
		if( strRet.indexOf("[Talkwith]券商代碼不存在") != -1 )
		{
			gszErrMsg = strRet;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		strTmp = new String();
		// Cancel and change replies use the same decoder as new stock orders.
		strTmp = gwJni.SubmitOrderDecode( strRet, Err );
		
		if( Err[0] == -1 )	//Error.
		{
			gszErrMsg = strTmp;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		gszRetMsg = strTmp;
			
		return PubsDef.ET_RETURN_SUCESS;
	}
	
	/*!
	 *\see 組憑證封包.
	 */
	@Override
	protected boolean GenerateCertSignPacket( String strCertID, String strCertPsw, String strInPlainText, String strInFill, MyString retStrObj )
	{
		// Signs strInFill with the RSA key from m_strCertKeySet and, on success, writes the
		// signature fields into retStrObj. It returns false with a step-specific gszErrMsg if any
		// TWCA call returns nonzero.
		String strRet = new String("");
		
		twcalib twca = new twcalib();	//TWCA lib. obj.
		// Load must run before LoadRSAKey and PKCS1Sign, because the later calls need the library
		// set up with m_Context.
		int nRet = twca.Load( m_Context );	//setting cert.
		if( nRet != 0 )
		{
			gszErrMsg = "GenerateCertSignPacket()簽章Load失敗";
			return false;
		}
		
		KernelLog.d( "Order", "[m_strCertKeySet]" + m_strCertKeySet );
		
		// The key set is opened with the caller's certificate password. A wrong password surfaces
		// here as a nonzero nRet.
		nRet = twca.LoadRSAKey( m_strCertKeySet, strCertPsw );		 //LoadRSAKey.
		
		KernelLog.d( "Order", "[nRet]" + nRet );
		
		if( nRet != 0 )
		{
			gszErrMsg = "GenerateCertSignPacket()簽章LoadRSAKey失敗";
			return false;
		}
		
		// The text signed is whatever the caller passes as strInFill. In most callers that is the
		// gateway's plain text, and in ETFutCancelChangeOrder it is the encoder text after "!!".
		nRet = twca.PKCS1Sign( strInFill );	//PKCS1Sign.
		
		if( nRet != 0 )
		{
			gszErrMsg = "GenerateCertSignPacket()簽章PKCS1Sign失敗";
			return false;
		}
		
		// A null signature after a zero PKCS1Sign return is still treated as failure.
		String strSignature = twca.getSignature();
		if( strSignature != null )
		{
			String strCN = new String("");

			// The CN is read after signing. Q8 and PL are Base64 of String.getBytes(), which uses
			// the platform default charset.
			strCN = twca.getCN();
			
			//---only ID---begin.
			int i = strCN.indexOf( "-" );
			// Only the part before the first "-" is kept; for example, "ID-01" becomes "ID", and a
			// CN without "-" is unchanged.
			if( i != -1 )
				strCN = strCN.substring( 0, i );
			//---only ID---end.
			
			retStrObj.setValue( String.format("|Q7=%s|Q8=%s|Q9=%s|PL=%s|01=", strSignature, Base64.encodeToString(strCN.getBytes()), twca.getHexSN(), Base64.encodeToString(strInFill.getBytes())) );
		}
		else
		{
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		}

		// A true result means retStrObj now holds the signature suffix.
		return true;
	}
	
	/**
	 * Places a futures order with the same two-round-trip flow as ETStkSubmitOrder, using
	 * FutSubmitOrderEncode1 and FutSubmitOrderDecode.
	 */
	@Override
	public int ETFutSubmitOrder( String strAccount, String strAccountInfo, String strClientIP, String strCardId, String strCertPassword, FutOrderDetail stOrderDetail )
	{
		gszErrMsg = "";
		gszRetMsg = "";
		
		if( strAccount == null || strAccountInfo == null || strClientIP == null || strCardId == null || strCertPassword == null || stOrderDetail == null )
		{
			gszErrMsg = "ETFutSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String strRet = new String();
		
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber() );	//序號.
		m_strLocalIP = GetLocalIP();	//Local IP.
	
		int[] Err = new int[1];	//Error code.
		
		m_iTseq += 1;
		gatewayjni gwJni = new gatewayjni();
		// Volume, unit and price are cast to int before encoding, so any fractional part is
		// dropped.
		strRet = gwJni.FutSubmitOrderEncode1( m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP, 
				strAccount, strAccountInfo, strClientIP, stOrderDetail.m_SerialNo, stOrderDetail.m_strDate, 
				stOrderDetail.m_sCommSymb1, stOrderDetail.m_sCommSymb2, 
				stOrderDetail.m_sCommDate1, stOrderDetail.m_sCommDate2,
				stOrderDetail.m_sCommStrike1, stOrderDetail.m_sCommStrike2, 
				stOrderDetail.m_sCommCP1, stOrderDetail.m_sCommCP2, 
				stOrderDetail.nTradeType, stOrderDetail.nCommType, stOrderDetail.nPriceType,
				stOrderDetail.cOTYPE, stOrderDetail.cOrderKind, stOrderDetail.cOrderCond, 
				stOrderDetail.cMarket, stOrderDetail.cBSType1, stOrderDetail.cBSType2, 
				(int)stOrderDetail.nVolume, (int)stOrderDetail.nUnit, (int)stOrderDetail.nPrice, Err );
		
		KernelLog.Final_w( "Talkwith", "[ETFutSubmitOrder][entrust][S]" + strRet );
		
		if( Err[0] == -1 )	//Error.
		{
			gszErrMsg = strRet;
			return PubsDef.ET_RETURN_FAIL;	
		}
		
		int i = strRet.indexOf( "!!" );
		if( i == -1 )
		{
			return PubsDef.ET_RETURN_FAIL;	//not success.
		}
		
		// The text after "!!" is kept in strTmp but not signed here; the signed text comes from
		// the gateway.
		String strTmp = strRet.substring( i+2 );
		strRet = strRet.substring( 0, i );	//field key before "!!".
		
		MyString m = new MyString( String.format("%s", strAccountInfo) );
		String strTmp1 = Utility.GetFieldString( m, "&" );
		Utility.GetFieldString( m, "&" );
		
		KernelLog.Final_w( "Talkwith", "[ETStkSubmitOrder][entrust][S]" + strRet );
		
		//Ask the gateway for the plain text to be signed.
		String szSendData = strRet + "|PL=GetPlainText|01=";
		String strPlainText = SendToEtenGateway( m_strCGIPath, szSendData );	/***發送封包.***/
		
		KernelLog.Final_w( "Talkwith", "[ETStkSubmitOrder][entrust][R]" + strPlainText );
		
		if( strPlainText.indexOf("[Talkwith]券商代碼不存在") != -1 )
		{
			gszErrMsg = strPlainText;
			return PubsDef.ET_RETURN_FAIL;
		}

		if( strPlainText.length() == 0 )	//主機連線失敗.
		{
			gszErrMsg = "[GATEWAY]主機連線失敗";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		//====簽章====begin.
		MyString retStr = new MyString("");
		// The gateway's plain text is signed, and strTmp1 is passed along as in the stock path.
		if( !GenerateCertSignPacket( strCardId, strCertPassword, strTmp1, strPlainText, retStr ) )
		{
			return PubsDef.ET_RETURN_FAIL;
		}
		
		strRet += retStr.getValue();
		//====簽章====end.

		KernelLog.Final_w( "Talkwith", "[ETFutSubmitOrder][entrust][S]" + strRet );
		
		szSendData = strRet;
		strRet = SendToEtenGateway( m_strCGIPath, szSendData );	/***送出簽章.***/
		
		KernelLog.Final_w( "Talkwith", "[ETFutSubmitOrder][entrust][R]" + strRet );
		
		if( strRet.indexOf("[Talkwith]券商代碼不存在") != -1 )
		{
			gszErrMsg = strRet;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		strTmp = new String();
		// Futures replies use the futures decoder. If Err[0] is -1, the decoded text becomes the
		// error.
		strTmp = gwJni.FutSubmitOrderDecode( strRet, Err );
		
		if( Err[0] == -1 )	//Error.
		{
			gszErrMsg = strTmp;
			return PubsDef.ET_RETURN_FAIL;
		}

		gszRetMsg = strTmp;
		
		return PubsDef.ET_RETURN_SUCESS;
	}

	/**
	 * Cancels or changes a futures order in a single gateway send. There is no GetPlainText
	 * request; the encoder's own text after "!!" is signed instead.
	 */
	@Override
	public int ETFutCancelChangeOrder( String strAccount, String strAccountInfo, String strClientIP, String strCardId, String strCertPassword, FutOrderDetail stOrderDetail )
	{
		gszErrMsg = "";
		gszRetMsg = "";
		
		if( strAccount == null || strAccountInfo == null || strClientIP == null || strCardId == null || strCertPassword == null || stOrderDetail == null )
		{
			gszErrMsg = "ETFutCancelChangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String strRet = new String();
		
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber() );	//序號.
		m_strLocalIP = GetLocalIP();	//Local IP.
	
		int[] Err = new int[1];	//Error code.
		
		m_iTseq += 1;
		gatewayjni gwJni = new gatewayjni();
		// This uses FutSubmitOrderEncode1 with the same argument list as ETFutSubmitOrder.
		strRet = gwJni.FutSubmitOrderEncode1( m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP, 
				strAccount, strAccountInfo, strClientIP, stOrderDetail.m_SerialNo, stOrderDetail.m_strDate, 
				stOrderDetail.m_sCommSymb1, stOrderDetail.m_sCommSymb2, 
				stOrderDetail.m_sCommDate1, stOrderDetail.m_sCommDate2,
				stOrderDetail.m_sCommStrike1, stOrderDetail.m_sCommStrike2, 
				stOrderDetail.m_sCommCP1, stOrderDetail.m_sCommCP2, 
				stOrderDetail.nTradeType, stOrderDetail.nCommType, stOrderDetail.nPriceType,
				stOrderDetail.cOTYPE, stOrderDetail.cOrderKind, stOrderDetail.cOrderCond, 
				stOrderDetail.cMarket, stOrderDetail.cBSType1, stOrderDetail.cBSType2, 
				(int)stOrderDetail.nVolume, (int)stOrderDetail.nUnit, (int)stOrderDetail.nPrice, Err );
		
		KernelLog.Final_w( "Talkwith", "[ETFutCancelChangeOrder][entrust][S]" + strRet );
		
		if( Err[0] == -1 )	//Error.
		{
			gszErrMsg = strRet;
			return PubsDef.ET_RETURN_FAIL;	
		}
		
		int i = strRet.indexOf( "!!" );
		if( i == -1 )
		{
			return PubsDef.ET_RETURN_FAIL;	//not success.
		}
		
		// This text after "!!" is the one signed below.
		String strTmp = strRet.substring( i+2 );
		strRet = strRet.substring( 0, i );	//field key before "!!".
		
		MyString m = new MyString( String.format("%s", strAccountInfo) );
		String strTmp1 = Utility.GetFieldString( m, "&" );
		Utility.GetFieldString( m, "&" );
		
		//====簽章====begin.
		MyString retStr = new MyString("");
		// Because strTmp is signed directly, the empty-reply and broker-code checks on plain text
		// do not occur in this method.
		if( !GenerateCertSignPacket( strCardId, strCertPassword, strTmp1, strTmp, retStr ) )
		{
			return PubsDef.ET_RETURN_FAIL;
		}
		
		strRet += retStr.getValue();
		//====簽章====end.

		KernelLog.Final_w( "Talkwith", "[ETFutCancelChangeOrder][entrust][S]" + strRet );
		
		String szSendData = strRet;
		// This is the only gateway send in this method. A broker-code-not-found reply is copied to
		// gszErrMsg.
		strRet = SendToEtenGateway( m_strCGIPath, szSendData );	/***送出簽章.***/
		
		KernelLog.Final_w( "Talkwith", "[ETFutCancelChangeOrder][entrust][R]" + strRet );
		
		if( strRet.indexOf("[Talkwith]券商代碼不存在") != -1 )
		{
			gszErrMsg = strRet;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		strTmp = new String();
		// The reply is decoded with the futures decoder. If Err[0] is -1, the decoded text is
		// stored as the error; otherwise it goes to gszRetMsg.
		strTmp = gwJni.FutSubmitOrderDecode( strRet, Err );
		
		if( Err[0] == -1 )	//Error.
		{
			gszErrMsg = strTmp;
			return PubsDef.ET_RETURN_FAIL;
		}

		gszRetMsg = strTmp;
		
		return PubsDef.ET_RETURN_SUCESS;
	}
}
