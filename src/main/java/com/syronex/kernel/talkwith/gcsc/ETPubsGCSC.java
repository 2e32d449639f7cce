/*
 * Sends stock orders, cancels and changes for the GCSC broker as a subclass of ETPubs, using a
 * native encoder, a certificate signature and the Eten gateway. Each order call resets the shared
 * gszErrMsg and gszRetMsg, takes a fresh serial number and local IP, and bumps the shared m_iTseq
 * counter. It then has gatewayjni encode the request as a gateway part and a part to sign, split
 * at the first "!!". GenerateCertSignPacket signs the second part, and its packet is appended to
 * the first before SendToEtenGateway posts the result to m_strCGIPath. The reply is decoded by
 * gatewayjni into gszRetMsg; failures return ET_RETURN_FAIL, with gszErrMsg usually holding the
 * reason.
 */
package com.syronex.kernel.talkwith.gcsc;

import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.etencert.Base64;
import com.syronex.kernel.etencert.etencert;
import com.syronex.kernel.talkwith.ETPubs;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.kernel.talkwith.StockOrderDetail;
import com.syronex.kernel.talkwith.Utility;
import com.syronex.kernel.talkwith.gatewayjni;

/**
 * GCSC券商下單的實現類.
 */
public class ETPubsGCSC extends ETPubs{
	/*公開建構子*/
	public ETPubsGCSC(int nBrokerSeqID, String strCGIPath, String strMsgAddress, String strQuotePath){
		//-----------------------------------------
		//	Construction ETPubs base class
		//-----------------------------------------
		super(PubsDef.BROKER_SEQ_ID_GCSC_STOCK, nBrokerSeqID, strCGIPath, strMsgAddress, strQuotePath);
	}

	/**
	 * Places a new order in five steps: encode, split, sign, send, decode. Any failing step
	 * returns ET_RETURN_FAIL at once, and gszRetMsg is set only when the whole chain succeeds.
	 */
	@Override
	public int ETStkSubmitOrder(String strAccount, String strAccountInfo, String strBranchNo, String strPFXPath, String strPFXPwd, StockOrderDetail OrderDetail) 
	{
		String strTemp;			//存放Jni回傳的原文
		String strGateSign;		//第一次呼叫jni預產生的簽章
		
		// Both messages are cleared first, so a caller never sees text left over from an earlier
		// call on the same object.
		gszErrMsg = "";
		gszRetMsg = "";

		//檢核個輸入參數是否正常
		if( strAccount==null || strAccountInfo==null || strBranchNo==null || strPFXPath==null || strPFXPwd==null || OrderDetail==null )
		{
			// A null argument is rejected before a serial number is drawn or m_iTseq is touched,
			// so a bad call consumes no sequence values.
			gszErrMsg = "ETStkSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
	    strTemp = new String();
	    strGateSign = new String();
	    // Every call that gets past the null check takes a new serial number, even if a later step
	    // fails.
	    long lTemp=BmsData.GetSerialNumber();
	    m_strSerialNo = String.format("%d", lTemp);		
	    m_strLocalIP = this.GetLocalIP();

	    //---------------------------------------
	    //	Create the message to host
	    //---------------------------------------
	    int errcode[] = new int[1];
	    // The counter is increased before encoding and is not rolled back on failure, so the
	    // sequence values sent to the gateway can have gaps.
	    m_iTseq++;
		//第一次呼叫jni
		gatewayjni jni = new gatewayjni();
		// The errcode array is the encoder's out parameter. The casts hand the order fields over
		// in the int and byte types the native signature takes.
		strTemp = jni.SubmitOrderEncode1(m_iBrokerSeqID,   //BrokerSeqID
		                                            m_iPRODUCT,           // product id
		                                            m_iTseq,              // tseq
		                                            m_strSerialNo,        // serial no
		                                            m_strLocalIP,         // local ip
		                                            strAccount,      		//account
		                                            strAccountInfo,     	// account info
		                                            strBranchNo,        	//"*+branch no"  *+分公司代碼     
		                                            OrderDetail.m_StockID,  		//stock id
		                                            OrderDetail.m_strDate,   			//order date
		                                            (int)OrderDetail.nVolume,        	//volume
		                                            (int)OrderDetail.nUnit,      		//unit
		                                            (int)OrderDetail.nPrice,     		//price
		                                            (byte)OrderDetail.cBSType,     		//bs type
		                                            (byte)OrderDetail.cMarket,      	//market int
		                                            OrderDetail.nOrderClass,      //order class
		                                            OrderDetail.nPriceType,     //market flag
		                                            OrderDetail.nOrderType,    //order type
		                                            OrderDetail.nTradeType,    //trade type
		                                            (byte)OrderDetail.cOrderCond,     //order condition
		                                            errcode);
		
		// This log line records the whole encoder output, including the part after "!!" that is
		// about to be signed.
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][gcsc][S]" + strTemp);
		// An errcode of -1 means the returned string is error text rather than an encoded request,
		// so it becomes gszErrMsg.
		if( errcode[0] == -1 )
		{
			gszErrMsg = strTemp;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		//切開回傳的字串
		int nPos = strTemp.indexOf("!!");
		// Without a "!!" separator there is nothing to sign. The call fails with gszErrMsg left
		// empty.
		if( nPos == -1 ){
			return PubsDef.ET_RETURN_FAIL;
		}
		// Example: for "HDR!!SIGN", nPos is 3, strGateSign becomes "SIGN" and strTemp becomes
		// "HDR". Only the first "!!" is used as the split point.
		strGateSign = strTemp.substring(nPos+2, strTemp.length());
		//切開要送到閘道的資料
		strTemp = strTemp.substring(0, nPos);
		
		//---------------------------------------------- 
		// 交給etencert產生簽章
		// 傳入strGateSign	要簽的資料
		//     strAccountCode	strAccountInfo以&分隔的第一欄
		// 傳出strCertSign	簽章結果
		//----------------------------------------------
		MyString mstrAccountInfo = new MyString(String.format("%s", strAccountInfo));
		// The account code passed to the signer is taken from strAccountInfo, not from strAccount.
		String strAccountCode = Utility.GetFieldString(mstrAccountInfo, "&");
		Utility.GetFieldString(mstrAccountInfo, "&").compareTo("");
		MyString strCertSign = new MyString("");
		// On failure GenerateCertSignPacket has already set gszErrMsg, so nothing more is recorded
		// here.
		if(!GenerateCertSignPacket(strPFXPath, strPFXPwd,
					  strAccountCode,
					  strGateSign,
					  strCertSign))
		{
			return PubsDef.ET_RETURN_FAIL;
		}
		
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][gcsc][S]" + strTemp);
		// The request sent out is the gateway part followed directly by the "|PL=...|01="
		// signature packet.
		strTemp += strCertSign.getValue();
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][gcsc][S]" + strTemp);
		//----------------------------------------------
		// 送到Eten Gateway
		//----------------------------------------------
		strTemp = SendToEtenGateway(m_strCGIPath,strTemp);
		// The raw gateway reply is logged before any check, so failed replies also appear in the
		// log.
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][gcsc][R]" + strTemp);
		
		//---------------------------------------
		//	收到錯誤訊息
		//---------------------------------------
		String errmsg = "[Talkwith]券商代碼不存在";
		// The reply is searched for the marker text meaning the broker code does not exist. If
		// found, the reply is returned as the error as-is and is never passed to the decoder.
		if(strTemp.indexOf(errmsg) != -1)
		{
			gszErrMsg = strTemp;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		//第二次呼叫jni
		strTemp = jni.SubmitOrderDecode(strTemp, errcode);
		// If errcode is -1 after decoding, strTemp holds the decoder's error text instead of a
		// result.
		if( errcode[0] == -1 )
		{
			gszErrMsg = strTemp;
			return PubsDef.ET_RETURN_FAIL;
		}

		// The decoded reply is the only result the caller gets back. It is read from gszRetMsg
		// after ET_RETURN_SUCESS.
		gszRetMsg = strTemp;
		return PubsDef.ET_RETURN_SUCESS;
	}

	/**
	 * Cancels or changes an existing order. It follows the same steps as ETStkSubmitOrder, but
	 * picks the encoder from nCancelOrChange and also passes the original order's m_SerialNo.
	 */
	@Override
	public int ETCancelChangeOrder(String strAccount,
			String strAccountInfo,
			String strBranchNo,
			String strPFXPath,
			String strPFXPwd,
			StockOrderDetail OrderDetail ) 
	{
		String strTemp;
		String strGateSign;
		
		gszErrMsg = "";
		gszRetMsg = "";

		//檢核個輸入參數是否正常
		if( strAccount==null || strAccountInfo==null || strBranchNo==null || strPFXPath==null || strPFXPwd==null || OrderDetail==null )
		{
			gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
	    strTemp = new String();
	    strGateSign = new String();
	    long lTemp=BmsData.GetSerialNumber();
	    m_strSerialNo = String.format("%d", lTemp);		
	    m_strLocalIP = this.GetLocalIP();
	    
	    //---------------------------------------
	    //	Create the message to host
	    //---------------------------------------
	    int errcode[] = new int[1];
	    // As with new orders, the counter advances before the cancel-or-change value is checked.
	    // An unknown value therefore still uses up a tseq and a serial number.
	    m_iTseq++;
	    
		//第一次呼叫jni
		gatewayjni jni = new gatewayjni();
		// ET_CANCEL_ORDER selects the cancel encoder and ET_CHANGE_ORDER selects the change
		// encoder. Both take the same argument list, in the same order.
		if( OrderDetail.nCancelOrChange == PubsDef.ET_CANCEL_ORDER )
		{
			strTemp = jni.CancelOrderEncode1(m_iBrokerSeqID,   //BrokerSeqID
		                                            m_iPRODUCT,           // product id
		                                            m_iTseq,              // tseq
		                                            m_strSerialNo,        // serial no
		                                            m_strLocalIP,         // local ip
		                                            strAccount,      		//account
		                                            strAccountInfo,     	// account info
		                                            strBranchNo,        	//"*+branch no"  *+分公司代碼     
		                                            OrderDetail.m_StockID,  		//stock id
		                                            OrderDetail.m_strDate,   			//order date
		                                            OrderDetail.m_SerialNo,  //serial no (incase cancel)
		                                            (int)OrderDetail.nVolume,        	//volume
		                                            (int)OrderDetail.nUnit,      		//unit
		                                            (int)OrderDetail.nPrice,     		//price
		                                            (byte)OrderDetail.cBSType,     		//bs type
		                                            (byte)OrderDetail.cMarket,      	//market int
		                                            OrderDetail.nOrderClass,      //order class
		                                            OrderDetail.nPriceType,     //market flag
		                                            OrderDetail.nOrderType,    //order type
		                                            OrderDetail.nTradeType,    //trade type
		                                            errcode);
		}
		else if ( OrderDetail.nCancelOrChange == PubsDef.ET_CHANGE_ORDER )
		{
			strTemp = jni.ChangeOrderEncode1(m_iBrokerSeqID,   //BrokerSeqID
		                                            m_iPRODUCT,           // product id
		                                            m_iTseq,              // tseq
		                                            m_strSerialNo,        // serial no
		                                            m_strLocalIP,         // local ip
		                                            strAccount,      		//account
		                                            strAccountInfo,     	// account info
		                                            strBranchNo,        	//"*+branch no"  *+分公司代碼     
		                                            OrderDetail.m_StockID,  		//stock id
		                                            OrderDetail.m_strDate,   			//order date
		                                            OrderDetail.m_SerialNo,  //serial no (incase change)
		                                            (int)OrderDetail.nVolume,        	//volume
		                                            (int)OrderDetail.nUnit,      		//unit
		                                            (int)OrderDetail.nPrice,     		//price
		                                            (byte)OrderDetail.cBSType,     		//bs type
		                                            (byte)OrderDetail.cMarket,      	//market int
		                                            OrderDetail.nOrderClass,      //order class
		                                            OrderDetail.nPriceType,     //market flag
		                                            OrderDetail.nOrderType,    //order type
		                                            OrderDetail.nTradeType,    //trade type
		                                            errcode);
		}
		else
		{
			// Any other nCancelOrChange value fails before any native call is made, with the same
			// message as the null check.
			gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][gcsc][S]" + strTemp);
		if( errcode[0] == -1 )
		{
			gszErrMsg = strTemp;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		//切開回傳的字串
		int nPos = strTemp.indexOf("!!");
		// A missing "!!" fails silently here too, leaving gszErrMsg empty.
		if( nPos == -1 ){
			return PubsDef.ET_RETURN_FAIL;
		}
		strGateSign = strTemp.substring(nPos+2, strTemp.length());
		strTemp = strTemp.substring(0, nPos);
		
		//---------------------------------------------- 
		// 交給etencert產生簽章
		// 傳入strGateSign	要簽的資料
		//     strAccountCode	strAccountInfo以&分隔的第一欄
		// 傳出strCertSign	簽章結果
		//----------------------------------------------
		MyString mstrAccountInfo = new MyString(String.format("%s", strAccountInfo));
		String strAccountCode = Utility.GetFieldString(mstrAccountInfo, "&");
		Utility.GetFieldString(mstrAccountInfo, "&").compareTo("");
		MyString strCertSign = new MyString("");
		if(!GenerateCertSignPacket(strPFXPath, strPFXPwd,
					  strAccountCode,
					  strGateSign,
					  strCertSign))
		{
			return PubsDef.ET_RETURN_FAIL;
		}
		
		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][gcsc][S]" + strTemp);
		strTemp += strCertSign.getValue();
		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][gcsc][S]" + strTemp);
		//----------------------------------------------
		// 送到Eten Gateway
		//----------------------------------------------
		strTemp = SendToEtenGateway(m_strCGIPath,strTemp);
		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][gcsc][R]" + strTemp);
		
		//---------------------------------------
		//	收到錯誤訊息
		//---------------------------------------
		String errmsg = "[Talkwith]券商代碼不存在";
		if(strTemp.indexOf(errmsg) != -1)
		{
			gszErrMsg = strTemp;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		//第二次呼叫jni
		strTemp = jni.SubmitOrderDecode(strTemp, errcode);
		// Cancel and change replies go through SubmitOrderDecode, the same decoder used for new
		// orders.
		if( errcode[0] == -1 )
		{
			gszErrMsg = strTemp;
			return PubsDef.ET_RETURN_FAIL;
		}

		gszRetMsg = strTemp;
		return PubsDef.ET_RETURN_SUCESS;
	}
	
	/**
	 * 呼叫etencert產生簽章封包程序.
	 * @param strPFXPath	憑證目錄位址
	 * @param strPFXPwd		憑證密碼
	 * @param strAccountCode	帳號
	 * @param strOnPremData	要簽章的資訊
	 * @param strCertData	簽章的字串
	 * @return	是否成功
	 */
	@Override
	protected boolean GenerateCertSignPacket(
			String strPFXPath,
			String strPFXPwd,
			String strAccountCode,
			String strOnPremData,
			MyString strCertData)
	{
		// Builds the signature packet in strCertData and reports success as a boolean. On failure
		// it sets gszErrMsg and leaves strCertData unchanged.
		String strSignData = new String("");
		String strReverify = null;
		String strSigncert = null;
		boolean bOK = false;
		
		// The signature covers the text "ETEN," followed by the data, not the bare data. Example:
		// "ABC" is signed as "ETEN,ABC".
		String strSrcData = "ETEN,"+strOnPremData;
		
		//PIN+證書序號
		etencert cert = new etencert(strPFXPath,strPFXPwd);
		// A nonzero nErrCode after opening the PFX file with its password skips signing entirely
		// and leads to the failure branch.
		if(cert.nErrCode!=0)
		{
			strSignData = null;
		}
		else
		{
			// The serial number and the subject's CN are read from the same certificate that
			// signs, so the packet identifies its signer.
			strSignData = cert.SignPKCS1(strSrcData);
			strReverify = cert.CertGetSerialNumber();
			strSigncert = cert.CertGetSubject();
			strSigncert = cert.getParaFromDN(strSigncert,"CN");
		}
		
		
		// Success depends only on whether a signature string came back. A null result from
		// SignPKCS1 also lands in the failure branch.
		if(strSignData!=null)
		{
			// Example: with CN "X", signature "S" and serial "01", this gives "|PL=<encoded
			// X>|Q7=S|Q8=|Q9=01|01=". Q8 and 01 are always empty, and the CN bytes use the
			// platform default charset.
			strCertData.setValue(String.format("|PL=%s|Q7=%s|Q8=|Q9=%s|01=",Base64.encodeToString(strSigncert.getBytes()),strSignData,strReverify));
			bOK = true;
		}
		else
		{
			// The callers return ET_RETURN_FAIL without changing this message, so it is what their
			// own callers see.
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
		}
		
		return bOK;
	}

}
