/*
 * Sends stock orders, stock cancel/change requests, futures orders, futures cancel/change requests
 * and payment requests to a gateway for one fixed broker sequence id. Each order method follows
 * the same path. The native gatewayjni encoder builds a request header. A first gateway round trip
 * fetches the text to be signed. GenerateCertSignPacket signs that text with a PKCS#12 certificate
 * file. A second round trip sends the header, the fetched text and the signature, and the native
 * decoder parses the reply. The methods share the inherited fields gszErrMsg and gszRetMsg for the
 * outcome, plus m_strSerialNo, m_strLocalIP and m_iTseq, which every request refreshes or
 * advances.
 */
package com.syronex.kernel.talkwith.kgi;

import com.cg.jpki.android.CGUtils;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Adds on-device certificate signing to the order flow of ETPubs; payment requests go out unsigned
 * in a single round trip.
 */
public class ETPubsKGIFscaPublicIP extends ETPubs{
	/**
	 * Fixes the broker id to PubsDef.BROKER_SEQ_ID_KGI_STOCK; the methods below read
	 * m_iBrokerSeqID, m_iPRODUCT and m_strCGIPath, which come from the base class.
	 */
	public ETPubsKGIFscaPublicIP( int iPRODUCT, String strPublicIP, String strLocalIP, String strCGIPath ){
		super( PubsDef.BROKER_SEQ_ID_KGI_STOCK, iPRODUCT, strPublicIP, strLocalIP, strCGIPath );
	}
	
	/**
	 * Places a stock order. Returns ET_RETURN_SUCESS with the decoded reply in gszRetMsg, or
	 * ET_RETURN_FAIL with the reason in gszErrMsg (empty when the encoded header lacks "!!").
	 */
	@Override
	public int ETStkSubmitOrder( String strCompanyID, 
							String strBranchID, 
							String strUserID, 
							String strCA, 
							String strCAPasswd,
							StockOrderDetail orderDetail ){

		// Both outcome fields are cleared first so text from an earlier call is not read as this
		// call's result.
		gszErrMsg = "";
		gszRetMsg = "";

		// A null argument fails here, before a serial number is drawn or m_iTseq advances, so
		// rejected calls consume neither.
		if(	strCompanyID == null ||
			strBranchID == null ||
			strUserID == null || 
			strCA == null ||
			strCAPasswd == null || 
			orderDetail == null )
		{
			gszErrMsg = "ETStkSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;		

		}
		
		String strPortfolio = new String();
		
		// Each request draws a new serial number from BmsData and formats it as decimal text; the
		// field is overwritten on every call.
		m_strSerialNo = String.format( "%d", BmsData.GetSerialNumber() );
		m_strLocalIP = this.GetLocalIP();

		
		int[] pnRetCode = new int[1];
		// m_iTseq advances before encoding so each encoded request carries a new value; it stays
		// advanced even if a later step fails.
		m_iTseq++;
		gatewayjni jni = new gatewayjni(); 
        // The casts narrow volume, unit and price to int and the type flags to byte to match the
        // native signature; pnRetCode is a one-element out-parameter the encoder fills.
        strPortfolio =  jni.SubmitOrderEncode1( m_iBrokerSeqID, 
															  m_iPRODUCT, 
															  m_iTseq, 
															  m_strSerialNo, 		// serial no
															  m_strLocalIP, 
                                                              strCompanyID, 
                                                              strBranchID, 
                                                              strUserID, 
                                                              orderDetail.m_StockID, 
                                                              orderDetail.m_strDate, 
                                                              (int)orderDetail.nVolume, 
                                                              (int)orderDetail.nUnit, 
                                                              (int)orderDetail.nPrice, 
                                                              (byte)orderDetail.cBSType, 
                                                              (byte)orderDetail.cMarket, 
                                                              orderDetail.nOrderClass, 
                                                              orderDetail.nPriceType, 
                                                              orderDetail.nOrderType, 
                                                              orderDetail.nTradeType,  
                                                              (byte) orderDetail.cOrderCond, 
                                                              pnRetCode );

		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][kgi][S]"+strPortfolio);

		// When the encoder reports -1, the string it returned is the error text, so it becomes
		// gszErrMsg.
		if( pnRetCode[0] == -1 ){
			gszErrMsg = strPortfolio;
			return PubsDef.ET_RETURN_FAIL;			
		}

		// The header ends at "!!". For example, "A|B|PL=X!!rest" is cut to "A|B|PL=X", then below
		// to "A|B". The "|PL=" part is dropped because a new one is built from the gateway's
		// reply.
		int indPL = strPortfolio.indexOf( "!!" );
		
		if( indPL== -1 )
			return PubsDef.ET_RETURN_FAIL;			

		strPortfolio = strPortfolio.substring( 0, indPL );
		indPL = strPortfolio.indexOf( "|PL=" );

		if( indPL != -1 ){
			strPortfolio = strPortfolio.substring( 0, indPL );
		}

		// msTmpBranch wraps a copy of the branch id; the value Utility.GetFieldString extracts
		// with the "&" delimiter is what GenerateCertSignPacket receives as its customer id.
		MyString msTmpBranch = new MyString( String.format( "%s", strBranchID ) );

		String strBranchField = Utility.GetFieldString( msTmpBranch, "&" );

		Utility.GetFieldString( msTmpBranch, "&" ).compareTo("");
		
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][kgi][S]"+strPortfolio+"|PL=GetPlainText|01=");
		
		// First round trip: the trimmed header plus "|PL=GetPlainText|01=" asks the gateway for
		// the text to sign, e.g. "A|B|PL=GetPlainText|01=".
		String strGetSubmitRequestInfoRetMsg = this.SendToEtenGateway( m_strCGIPath, strPortfolio+"|PL=GetPlainText|01=" );
		
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][kgi][R]"+strGetSubmitRequestInfoRetMsg);

		// The gateway's fixed "broker code does not exist" marker is checked before the
		// empty-reply check; either way the call fails.
		if( strGetSubmitRequestInfoRetMsg.indexOf( "[Talkwith]券商代碼不存在" ) != -1 ){
			gszErrMsg = strGetSubmitRequestInfoRetMsg;
			return PubsDef.ET_RETURN_FAIL;			
		}

		// An empty reply is reported as a gateway connection failure; signing an empty text is
		// never attempted.
		if( strGetSubmitRequestInfoRetMsg.length() == 0 ){
			gszErrMsg = "[GATEWAY]主機連線失敗";
			return PubsDef.ET_RETURN_FAIL;			
		}

		MyString msSignBase64 = new MyString("");

		// On failure GenerateCertSignPacket has already set gszErrMsg, so it is returned as is.
		if( !GenerateCertSignPacket( strCA, strCAPasswd, strBranchField, strGetSubmitRequestInfoRetMsg, msSignBase64 ) ){
			return PubsDef.ET_RETURN_FAIL;
		}
		
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][kgi][S]"+strPortfolio);
		
		// Final packet: header, "|PL=", the gateway's text, then the signature block. With "A|B"
		// and reply "T" it reads "A|B|PL=T|Q7=<sig>|Q8=|Q9=<serial>|01=".
		strPortfolio += "|PL=";
		strPortfolio += strGetSubmitRequestInfoRetMsg;
		strPortfolio += msSignBase64.getValue();
		
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][kgi][S]"+strPortfolio);
		
		// Second round trip. Unlike the first, an empty reply is not checked here and goes
		// straight to the decoder.
		String strNewStockOrderReplyMsg = SendToEtenGateway( m_strCGIPath, strPortfolio );

		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][kgi][R]"+strNewStockOrderReplyMsg);
		
		if( strNewStockOrderReplyMsg.indexOf( "[Talkwith]券商代碼不存在" ) != -1 ){
			gszErrMsg = strNewStockOrderReplyMsg;
			return PubsDef.ET_RETURN_FAIL;			
		}

		String strRetMsg = new String();
		// The decoder reuses pnRetCode; -1 means the returned string is an error text rather than
		// a result.
		strRetMsg = jni.SubmitOrderDecode( strNewStockOrderReplyMsg, pnRetCode );

		if( pnRetCode[0] == -1 ){
			gszErrMsg = strRetMsg;
			return PubsDef.ET_RETURN_FAIL;			
		}

		gszRetMsg = strRetMsg;

		return PubsDef.ET_RETURN_SUCESS;
	}

	
	/**
	 * Cancels or changes a stock order. It follows the same two-round-trip signing flow and result
	 * fields as ETStkSubmitOrder, and both encoders also take the original order serial
	 * m_SerialNo.
	 */
	@Override
	public int ETCancelChangeOrder( String strCompanyID, String strBranchID, String strUserID, String strCA, String strCAPasswd, StockOrderDetail orderDetail ){

		gszErrMsg = "";
		gszRetMsg = "";

		if(	strCompanyID == null ||
			strBranchID == null ||
			strUserID == null || 
			strCA == null ||
			strCAPasswd == null || 
			orderDetail == null )
		{
			gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;		

		}
		
		String strPortfolio = new String();
		
		m_strSerialNo = String.format( "%d", BmsData.GetSerialNumber() );
		m_strLocalIP = this.GetLocalIP();

		
		int[] pnRetCode = new int[1];
		m_iTseq++;
		gatewayjni jni = new gatewayjni(); 
		
		// nCancelOrChange picks the encoder: ET_CANCEL_ORDER or ET_CHANGE_ORDER. Any other value
		// fails with the parameter error, but only after a serial number was drawn and m_iTseq
		// advanced.
		if( orderDetail.nCancelOrChange == PubsDef.ET_CANCEL_ORDER ) 
		{ 
			strPortfolio = jni.CancelOrderEncode1( m_iBrokerSeqID, 
														     m_iPRODUCT, 
														     m_iTseq, 
														     m_strSerialNo, 		// serial no
														     m_strLocalIP, 
		                                                     strCompanyID, 
		                                                     strBranchID, 
		                                                     strUserID, 
		                                                     orderDetail.m_StockID, 
		                                                     orderDetail.m_strDate, 
		                                                     orderDetail.m_SerialNo,//原始委託序號
		                                                     (int)orderDetail.nVolume, 
		                                                     (int)orderDetail.nUnit, 
		                                                     (int)orderDetail.nPrice, 
		                                                     (byte)orderDetail.cBSType, 
		                                                     (byte)orderDetail.cMarket, 
		                                                     orderDetail.nOrderClass, 
		                                                     orderDetail.nPriceType, 
		                                                     orderDetail.nOrderType, 
		                                                     orderDetail.nTradeType,  
		                                                     pnRetCode );
		} 
		else if( orderDetail.nCancelOrChange == PubsDef.ET_CHANGE_ORDER ){ 
			strPortfolio = jni.ChangeOrderEncode1( m_iBrokerSeqID, 
														     m_iPRODUCT, 
														     m_iTseq, 
														     m_strSerialNo, 		// serial no
														     m_strLocalIP, 
		                                                     strCompanyID, 
		                                                     strBranchID, 
		                                                     strUserID, 
		                                                     orderDetail.m_StockID, 
		                                                     orderDetail.m_strDate, 
		                                                     orderDetail.m_SerialNo,//原始委託序號
		                                                     (int)orderDetail.nVolume, 
		                                                     (int)orderDetail.nUnit, 
		                                                     (int)orderDetail.nPrice, 
		                                                     (byte)orderDetail.cBSType, 
		                                                     (byte)orderDetail.cMarket, 
		                                                     orderDetail.nOrderClass, 
		                                                     orderDetail.nPriceType, 
		                                                     orderDetail.nOrderType, 
		                                                     orderDetail.nTradeType,  
		                                                     pnRetCode );
		} 
		else{ 
			gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL; 
		} 

		// From here on the steps match the stock submission: check the code, trim at "!!" and
		// "|PL=", fetch the plain text, sign it and send it.
		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][kgi][S]"+strPortfolio);

		if( pnRetCode[0] == -1 ){
			gszErrMsg = strPortfolio;
			return PubsDef.ET_RETURN_FAIL;			
		}

		int indPL = strPortfolio.indexOf( "!!" );
		
		if( indPL== -1 )
			return PubsDef.ET_RETURN_FAIL;			

		strPortfolio = strPortfolio.substring( 0, indPL );
		indPL = strPortfolio.indexOf( "|PL=" );

		if( indPL != -1 ){
			strPortfolio = strPortfolio.substring( 0, indPL );
		}

		MyString msTmpBranch = new MyString( String.format( "%s", strBranchID ) );

		String strBranchField = Utility.GetFieldString( msTmpBranch, "&" );

		Utility.GetFieldString( msTmpBranch, "&" ).compareTo("");
		
		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][kgi][S]"+strPortfolio+"|PL=GetPlainText|01=");
		
		// The plain-text request must come after the header trim so "|PL=GetPlainText|01="
		// replaces any "|PL=" part the encoder produced.
		String strGetSubmitRequestInfoRetMsg = this.SendToEtenGateway( m_strCGIPath, strPortfolio+"|PL=GetPlainText|01=" );

		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][kgi][R]"+strGetSubmitRequestInfoRetMsg);

		if( strGetSubmitRequestInfoRetMsg.indexOf( "[Talkwith]券商代碼不存在" ) != -1 ){
			gszErrMsg = strGetSubmitRequestInfoRetMsg;
			return PubsDef.ET_RETURN_FAIL;			
		}

		if( strGetSubmitRequestInfoRetMsg.length() == 0 ){
			gszErrMsg = "[GATEWAY]主機連線失敗";
			return PubsDef.ET_RETURN_FAIL;			
		}

		MyString msSignBase64 = new MyString("");

		if( !GenerateCertSignPacket( strCA, strCAPasswd, strBranchField, strGetSubmitRequestInfoRetMsg, msSignBase64 ) ){
			return PubsDef.ET_RETURN_FAIL;
		}
		
		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][kgi][S]"+strPortfolio);
		strPortfolio += "|PL=";
		strPortfolio += strGetSubmitRequestInfoRetMsg;
		strPortfolio += msSignBase64.getValue();
		
		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][kgi][S]"+strPortfolio);
		
		String strNewStockOrderReplyMsg = SendToEtenGateway( m_strCGIPath, strPortfolio );

		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][kgi][R]"+strNewStockOrderReplyMsg);

		if( strNewStockOrderReplyMsg.indexOf( "[Talkwith]券商代碼不存在" ) != -1 ){
			gszErrMsg = strNewStockOrderReplyMsg;
			return PubsDef.ET_RETURN_FAIL;			
		}

		String strRetMsg = new String();
		// Cancel and change replies are parsed with the same SubmitOrderDecode used for new stock
		// orders.
		strRetMsg = jni.SubmitOrderDecode( strNewStockOrderReplyMsg, pnRetCode );

		if( pnRetCode[0] == -1 ){
			gszErrMsg = strRetMsg;
			return PubsDef.ET_RETURN_FAIL;			
		}

		gszRetMsg = strRetMsg;

		return PubsDef.ET_RETURN_SUCESS;
	}
	
	/**
	 * Places a futures order. It follows the same signing flow, but the encoder takes paired
	 * fields for a first and second commodity (symbol, date, strike, call/put, buy/sell).
	 */
	@Override
	public int ETFutSubmitOrder( String strCompanyID, 
								String strBranchID, 
								String strUserID, 
								String strCA, 
								String strCAPasswd, 
								FutOrderDetail orderDetail ){

		gszErrMsg = "";
		gszRetMsg = "";

		if(	strCompanyID == null ||
			strBranchID == null ||
			strUserID == null || 
			strCA == null ||
			strCAPasswd == null || 
			orderDetail == null )
		{
			gszErrMsg = "ETFutSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;		

		}
		
		String strPortfolio = new String();

		m_strSerialNo = String.format( "%d", BmsData.GetSerialNumber() );
		m_strLocalIP = this.GetLocalIP();

		int[] pnRetCode = new int[1];
		
		m_iTseq++;
		gatewayjni jni = new gatewayjni(); 
		
		// No casts are needed for the type flags here; only volume, unit and price are narrowed to
		// int for the native call.
		strPortfolio = jni.FutSubmitOrderEncode1(m_iBrokerSeqID, 
																   m_iPRODUCT, 
																   m_iTseq, 
																   m_strSerialNo, 		// serial no
																   m_strLocalIP, 
					                                               strCompanyID, 
					                                               strBranchID, 
					                                               strUserID, 
					                                               orderDetail.m_SerialNo, 
					                                               orderDetail.m_strDate, 
					                                               orderDetail.m_sCommSymb1, 
					                                               orderDetail.m_sCommSymb2, 
					                                               orderDetail.m_sCommDate1, 
					                                               orderDetail.m_sCommDate2, 
					                                               orderDetail.m_sCommStrike1, 
					                                               orderDetail.m_sCommStrike2, 
					                                               orderDetail.m_sCommCP1, 
					                                               orderDetail.m_sCommCP2, 
					                                               orderDetail.nTradeType, 
					                                               orderDetail.nCommType, 
					                                               orderDetail.nPriceType, 
					                                               orderDetail.cOTYPE, 
					                                               orderDetail.cOrderKind, 
					                                               orderDetail.cOrderCond, 
					                                               orderDetail.cMarket, 
					                                               orderDetail.cBSType1, 
					                                               orderDetail.cBSType2, 
					                                               (int)orderDetail.nVolume, 
					                                               (int)orderDetail.nUnit, 
					                                               (int)orderDetail.nPrice, 
					                                               pnRetCode );

		KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][kgi][S]"+strPortfolio);

		if( pnRetCode[0] == -1 ){
			gszErrMsg = strPortfolio;
			return PubsDef.ET_RETURN_FAIL;			
		}

		int indPL = strPortfolio.indexOf( "!!" );
		
		if( indPL== -1 )
			return PubsDef.ET_RETURN_FAIL;			

		strPortfolio = strPortfolio.substring( 0, indPL );
		indPL = strPortfolio.indexOf( "|PL=" );


		if( indPL != -1 ){
			strPortfolio = strPortfolio.substring( 0, indPL );
		}

		MyString msTmpBranch = new MyString( String.format( "%s", strBranchID ) );

		String strBranchField = Utility.GetFieldString( msTmpBranch, "&" );

		Utility.GetFieldString( msTmpBranch, "&" ).compareTo("");
		
		KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][kgi][S]"+strPortfolio+"|PL=GetPlainText|01=");
		
		String strGetSubmitRequestInfoRetMsg = this.SendToEtenGateway( m_strCGIPath, strPortfolio+"|PL=GetPlainText|01=" );

		KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][kgi][R]"+strGetSubmitRequestInfoRetMsg);
		
		if( strGetSubmitRequestInfoRetMsg.indexOf( "[Talkwith]券商代碼不存在" ) != -1 ){
			gszErrMsg = strGetSubmitRequestInfoRetMsg;
			return PubsDef.ET_RETURN_FAIL;			
		}

		if( strGetSubmitRequestInfoRetMsg.length() == 0 ){
			gszErrMsg = "[GATEWAY]主機連線失敗";
			return PubsDef.ET_RETURN_FAIL;			
		}

		MyString msSignBase64 = new MyString("");

		// The signature covers the gateway's plain-text reply, not the locally encoded header.
		if( !GenerateCertSignPacket( strCA, strCAPasswd, strBranchField, strGetSubmitRequestInfoRetMsg, msSignBase64 ) ){
			return PubsDef.ET_RETURN_FAIL;
		}
		
		strPortfolio += "|PL=";
		strPortfolio += strGetSubmitRequestInfoRetMsg;
		strPortfolio += msSignBase64.getValue();
		
		KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][kgi][S]"+strPortfolio);
		
		String strNewStockOrderReplyMsg = SendToEtenGateway( m_strCGIPath, strPortfolio );

		KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][kgi][R]"+strNewStockOrderReplyMsg);
		
		if( strNewStockOrderReplyMsg.indexOf( "[Talkwith]券商代碼不存在" ) != -1 ){
			gszErrMsg = strNewStockOrderReplyMsg;
			return PubsDef.ET_RETURN_FAIL;			
		}

		String strRetMsg = new String();
		// Futures replies go through FutSubmitOrderDecode; -1 in pnRetCode makes the returned text
		// the error message.
		strRetMsg = jni.FutSubmitOrderDecode( strNewStockOrderReplyMsg, pnRetCode );

		if( pnRetCode[0] == -1 ){
			gszErrMsg = strRetMsg;
			return PubsDef.ET_RETURN_FAIL;			
		}

		gszRetMsg = strRetMsg;

		return PubsDef.ET_RETURN_SUCESS;
	}

	/**
	 * Futures cancel/change. Unlike the stock version, there is no branch on a cancel-or-change
	 * flag: it uses the same encoder and fields as ETFutSubmitOrder. The request differs only
	 * through the values in orderDetail.
	 */
	@Override
	public int ETFutCancelChangeOrder( String strCompanyID, String strBranchID, String strUserID, String strCA, String strCAPasswd, FutOrderDetail orderDetail ){

		gszErrMsg = "";
		gszRetMsg = "";

		if(	strCompanyID == null ||
			strBranchID == null ||
			strUserID == null || 
			strCA == null ||
			strCAPasswd == null || 
			orderDetail == null )
		{
			gszErrMsg = "ETFutCancelChangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;		

		}
		
		
		String strPortfolio = new String();

		m_strSerialNo = String.format( "%d", BmsData.GetSerialNumber() );
		m_strLocalIP = this.GetLocalIP();

		
			
		int[] pnRetCode = new int[1];
		
		m_iTseq++;
		gatewayjni jni = new gatewayjni(); 
		
		// The field list is identical to the submission call, including m_SerialNo.
		strPortfolio = jni.FutSubmitOrderEncode1(m_iBrokerSeqID, 
															   m_iPRODUCT, 
															   m_iTseq, 
															   m_strSerialNo, 		// serial no
															   m_strLocalIP, 
				                                               strCompanyID, 
				                                               strBranchID, 
				                                               strUserID, 
				                                               orderDetail.m_SerialNo, 
				                                               orderDetail.m_strDate, 
				                                               orderDetail.m_sCommSymb1, 
				                                               orderDetail.m_sCommSymb2, 
				                                               orderDetail.m_sCommDate1, 
				                                               orderDetail.m_sCommDate2, 
				                                               orderDetail.m_sCommStrike1, 
				                                               orderDetail.m_sCommStrike2, 
				                                               orderDetail.m_sCommCP1, 
				                                               orderDetail.m_sCommCP2, 
				                                               orderDetail.nTradeType, 
				                                               orderDetail.nCommType, 
				                                               orderDetail.nPriceType, 
				                                               orderDetail.cOTYPE, 
				                                               orderDetail.cOrderKind, 
				                                               orderDetail.cOrderCond, 
				                                               orderDetail.cMarket, 
				                                               orderDetail.cBSType1, 
				                                               orderDetail.cBSType2, 
				                                               (int)orderDetail.nVolume, 
				                                               (int)orderDetail.nUnit, 
				                                               (int)orderDetail.nPrice, 
				                                               pnRetCode );

		KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][kgi][S]"+strPortfolio);

		if( pnRetCode[0] == -1 ){
			gszErrMsg = strPortfolio;
			return PubsDef.ET_RETURN_FAIL;			
		}

		int indPL = strPortfolio.indexOf( "!!" );
		
		if( indPL== -1 )
			return PubsDef.ET_RETURN_FAIL;			

		strPortfolio = strPortfolio.substring( 0, indPL );
		indPL = strPortfolio.indexOf( "|PL=" );


		if( indPL != -1 ){
			strPortfolio = strPortfolio.substring( 0, indPL );
		}

		MyString msTmpBranch = new MyString( String.format( "%s", strBranchID ) );

		String strBranchField = Utility.GetFieldString( msTmpBranch, "&" );

		Utility.GetFieldString( msTmpBranch, "&" ).compareTo("");
		
		KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][kgi][S]"+strPortfolio+"|PL=GetPlainText|01=");
		
		String strGetSubmitRequestInfoRetMsg = this.SendToEtenGateway( m_strCGIPath, strPortfolio+"|PL=GetPlainText|01=" );

		KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][kgi][R]"+strGetSubmitRequestInfoRetMsg);
		
		if( strGetSubmitRequestInfoRetMsg.indexOf( "[Talkwith]券商代碼不存在" ) != -1 ){
			gszErrMsg = strGetSubmitRequestInfoRetMsg;
			return PubsDef.ET_RETURN_FAIL;			
		}

		if( strGetSubmitRequestInfoRetMsg.length() == 0 ){
			gszErrMsg = "[GATEWAY]主機連線失敗";
			return PubsDef.ET_RETURN_FAIL;			
		}

		MyString msSignBase64 = new MyString("");

		// The signing step and everything after it match the futures submission, down to the
		// decoder used.
		if( !GenerateCertSignPacket( strCA, strCAPasswd, strBranchField, strGetSubmitRequestInfoRetMsg, msSignBase64 ) ){
			return PubsDef.ET_RETURN_FAIL;
		}
		
		strPortfolio += "|PL=";
		strPortfolio += strGetSubmitRequestInfoRetMsg;
		strPortfolio += msSignBase64.getValue();
		
		KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][kgi][S]"+strPortfolio);
		
		String strNewStockOrderReplyMsg = SendToEtenGateway( m_strCGIPath, strPortfolio );

		KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][kgi][R]"+strNewStockOrderReplyMsg);
		
		if( strNewStockOrderReplyMsg.indexOf( "[Talkwith]券商代碼不存在" ) != -1 ){
			gszErrMsg = strNewStockOrderReplyMsg;
			return PubsDef.ET_RETURN_FAIL;			
		}

		String strRetMsg = new String();
		// The same decoder as futures submission; the result or error text lands in gszRetMsg or
		// gszErrMsg.
		strRetMsg = jni.FutSubmitOrderDecode( strNewStockOrderReplyMsg, pnRetCode );

		if( pnRetCode[0] == -1 ){
			gszErrMsg = strRetMsg;
			return PubsDef.ET_RETURN_FAIL;			
		}

		gszRetMsg = strRetMsg;

		return PubsDef.ET_RETURN_SUCESS;
	}
	
	/**
	 * strCaType is used as a file path to a PKCS#12 file, and strCAPasswd serves for key
	 * generation, parsing and signing. On success it writes "|Q7=<base64 signature>|Q8=|Q9=<cert
	 * serial>|01=" into msSignBase64 and returns true; each failure sets gszErrMsg and returns
	 * false.
	 */
	@Override
	protected boolean GenerateCertSignPacket( String strCaType, String strCAPasswd, String strCustID, String strOrderMsg, MyString msSignBase64 ){
		String strInput = new String("");
		String bcwebca = strCaType;
		
		CGUtils utils = new CGUtils();
		// The File is built from the path as given; a missing file surfaces as
		// FileNotFoundException in the block below.
		File file=new File(bcwebca); 
		String strBase64 = null;
		byte[] derBytes = null;
		
		// Read errors are printed, not rethrown. If the file cannot be opened or read, gszErrMsg is
		// set and false is returned before ParsePKCS12 is reached.
		try { 
			//取得憑證檔的InputStream
			InputStream in=new FileInputStream(file); 
			//宣告並new一個與憑證檔案大小相同的byte陣列 
			derBytes=new byte[in.available()];
			
			// The array was sized from in.available(), and this single read fills it before the
			// stream is closed.
			in.read(derBytes); 
			in.close(); 
		} catch( FileNotFoundException e ) {
			e.printStackTrace();
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		} catch( IOException e ) {
			e.printStackTrace();
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		} catch( Exception e ) {
			e.printStackTrace();
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		}

		// GenerateRSAKey runs with a 2048 size and the password, and a nonzero GetErrorCode stops
		// the method before the certificate file is parsed.
		utils.GenerateRSAKey( 2048, strCAPasswd, 0 ); 
		if (utils.GetErrorCode() != 0 ){
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		}

		// ParsePKCS12 returns 0 on success. GetCert and GetPrivateKey read from the same CGUtils
		// instance, so they must follow a successful parse.
		int nRet = utils.ParsePKCS12( derBytes, strCAPasswd );
		
		if(nRet != 0 ){
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		}
		
		String strCertBase64 = utils.GetCert(); 
		String strPrivateKey = utils.GetPrivateKey();
		String strCertSerialNo = null;
		
		if( nRet == 0 ){
			// String.getBytes() with no argument encodes the order text in the platform default
			// charset, and those exact bytes are what the signature covers.
			byte[] bret = utils.PureSign( strPrivateKey, strCAPasswd, strOrderMsg.getBytes(), 0 );
			strBase64 = Base64.encodeToString( bret );
			// The certificate serial number is taken from the parsed certificate and sent as Q9
			// beside the signature.
			strCertSerialNo = utils.CertGetSerialNumber( strCertBase64 );
		}

		boolean fRet = true;

		// A null Base64 result means no signature was produced; the packet is left unset and false
		// is returned.
		if( strBase64 != null ){
			msSignBase64.setValue( String.format("|Q7=%s|Q8=|Q9=%s|01=",strBase64,strCertSerialNo));
		}
		else{
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			fRet = false;
		}
		
		return fRet;
	}
	
	/**
	 * Sends a payment request in one round trip with no certificate signing. strA and strB are
	 * passed to the encoder as given, and the result goes into gszRetMsg or gszErrMsg as with
	 * orders.
	 */
	@Override
	public int ETStkPayment( String strCompanyID, 
			String strBranchID, 
			String strUserID, 
			String strA,
			String strB){	

		gszErrMsg = "";
		gszRetMsg = "";

		if(	strCompanyID == null ||
			strBranchID == null ||
			strUserID == null || 
			strA == null ||
			strB == null )
		{
			gszErrMsg = "ETStkPayment()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;		

		}
		
		// As with orders, each call draws a new serial number, refreshes the local IP and advances
		// m_iTseq after the null check.
		m_strSerialNo = String.format( "%d", BmsData.GetSerialNumber() );
		m_strLocalIP = this.GetLocalIP();
		
		int[] pnRetCode = new int[1];
		m_iTseq++;
		
		gatewayjni jni = new gatewayjni(); 
		// PaymentEncode returns the full request; unlike the order encoders, no "!!" or "|PL="
		// trimming is applied before sending.
		String strPortfolio = jni.PaymentEncode(m_iBrokerSeqID, 
														   m_iPRODUCT, 
														   m_iTseq, 
														   m_strSerialNo,
														   m_strLocalIP,//呼叫的IP,
														   strCompanyID,
														   strBranchID,
														   strUserID,
														   strA,
														   strB,
														   pnRetCode);

		// The encoder's return code is checked before the request is logged, so a failed encode is
		// not logged.
		if( pnRetCode[0] == -1 ){
			gszErrMsg = strPortfolio;
			return PubsDef.ET_RETURN_FAIL;			
		}

		KernelLog.Final_w("Talkwith", "[ETPayment][S]"+strPortfolio);

		// No empty-reply check is made here; an empty reply goes straight to the decoder.
		String strRetMsg = SendToEtenGateway( m_strCGIPath, strPortfolio );

		KernelLog.Final_w("Talkwith", "[ETPayment][R]"+strRetMsg);
		

		if( strRetMsg.indexOf( "[Talkwith]券商代碼不存在" ) != -1 ){
			gszErrMsg = strRetMsg;
			return PubsDef.ET_RETURN_FAIL;			
		}


		// PaymentDecodeKGI replaces strRetMsg with the decoded text or, when pnRetCode is -1, with
		// the error text; its length is logged with it.
		strRetMsg = jni.PaymentDecodeKGI( strRetMsg, pnRetCode );
		
		KernelLog.Final_w("Talkwith", "[ETPayment][R]"+strRetMsg.length()+","+strRetMsg);

		if( pnRetCode[0] == -1 ){
			gszErrMsg = strRetMsg;
			return PubsDef.ET_RETURN_FAIL;			
		}

		gszRetMsg = strRetMsg;

		return PubsDef.ET_RETURN_SUCESS;
	}
}
