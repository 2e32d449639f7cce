/*
 * Sends stock and futures orders, plus cancel and change requests, to a trading gateway. Every
 * public method follows the same path: check inputs for null, reset gszErrMsg and gszRetMsg, take
 * a fresh serial number and local IP, increment m_iTseq, and have gatewayjni encode a string
 * holding the request body and the data to sign, separated by "!!". The data is signed through
 * GenerateCertSignPacket, the signature fields are appended to the body, and the result is sent
 * with SendToEtenGateway; the reply is then decoded. Results and errors are passed back through
 * the inherited gszRetMsg and gszErrMsg fields, which each call resets, so they hold only the
 * latest call's outcome.
 */
package com.syronex.kernel.talkwith.capital;

import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.etencert.Base64;
import com.syronex.kernel.etencert.etencert;
import com.syronex.kernel.talkwith.ETPubs;
import com.syronex.kernel.talkwith.FutOrderDetail;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.kernel.talkwith.StockOrderDetail;
import com.syronex.kernel.talkwith.Utility;
import com.syronex.kernel.talkwith.gatewayjni;

/**
 * Capital-specific ETPubs subclass; it overrides the four trade entry points and the signing step,
 * and relies on inherited fields and helpers (m_iTseq, m_strCGIPath, GetLocalIP,
 * SendToEtenGateway) for the rest.
 */
public class ETPubsCapital extends ETPubs {
	
	/**
	* Constructor
	* <p>
	* 	建構子ETPubsCapital()利用capital初始為母物件ETPubs
	* </p>
	* 
	* @param prodtype 型態為int
	* @param approot		型態為String
	* @param strroot 		型態為String
	* @param strsiteid	型態為String
	*/
	public ETPubsCapital(int prodtype,String approot ,String strroot ,String strsiteid )
	{
		// The broker sequence ID is fixed to the capital stock constant here; callers choose only
		// the product type and the root and site strings.
		super(PubsDef.BROKER_SEQ_ID_CAPITAL_STOCK,prodtype,approot ,strroot ,strsiteid );

	}
	
	/*
	 * //////////////////////////////////////////////////////////
	 * Stock Trade function
	 * //////////////////////////////////////////////////////////
	 */
	
	/**
	 * ETStkSubmitOrder()為送出capital股票委託功能<br>
	 * Function   :  ETStkSubmitOrder()為送出capital股票委託功能<br>
	 * Params      :  <br>
	 *                userID 型態:String<br>
	 *                lastLoginTime 型態:String<br>
	 *                loginSessionID 型態:String<br>
	 *                strCertPath  型態:String表示憑證檔路徑<br>
	 *                strCertPwd  型態:String表示憑證檔密碼<br>								
	 *                pParam 型態:StockOrderDetail <br> 送出委託的資訊<br>
	 *                回傳值:回委託結果資訊ET_RETURN_SUCESS:表示成功，委託結果放在gszRetMsg<br>
	 */
	@Override
	public int ETStkSubmitOrder(String userID,String lastLoginTime,String loginSessionID,String strCertPath,String strCertPwd,StockOrderDetail pParam)
	{
		String strRequest="";
		String strRet="";
		String strCertData="";
		String strStkProdTest="";
		
		//1.input parameters check
		gszErrMsg="";
		// Both result fields are cleared before validation, so a failing call never leaves the
		// previous call's result or error visible.
		gszRetMsg="";
		// Any null argument fails before the serial number or m_iTseq is touched, so rejected
		// input does not consume a sequence number.
		if(userID==null||lastLoginTime==null||loginSessionID==null||strCertPath==null||strCertPwd==null||pParam==null)
		{
			gszErrMsg="ETStkSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		//2.call Encode1 get raw data and cert
		strStkProdTest =new String();
		int oErrCode[];	
		
		// A new serial number is taken from BmsData for every request and formatted as a plain
		// decimal string.
		m_strSerialNo= String.format("%d",BmsData.GetSerialNumber());
		m_strLocalIP=GetLocalIP();
		// The one-element array is an out-parameter: the encoder writes -1 into it when the
		// returned string is error text rather than encoded data.
		oErrCode=new int[1];

		// m_iTseq is incremented before encoding and is not rolled back on any later failure, so
		// sequence numbers can have gaps.
		m_iTseq=m_iTseq+1;
		gatewayjni ProdTest=new gatewayjni();
		// The casts narrow the order's volume, unit, price, buy/sell type, market and order
		// condition to the int and byte types the encoder takes.
		strStkProdTest=ProdTest.SubmitOrderEncode1(m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP, userID, lastLoginTime, loginSessionID,pParam.m_StockID, pParam.m_strDate,(int)pParam.nVolume, (int)pParam.nUnit,(int)pParam.nPrice, (byte)pParam.cBSType, (byte)pParam.cMarket, pParam.nOrderClass, pParam.nPriceType,pParam.nOrderType, pParam.nTradeType, (byte)pParam.cOrderCond, oErrCode);

		
		KernelLog.Final_w("Talkwith","[ETStkSubmitOrder][capital][S]"+strStkProdTest);
		// On -1 the encoder's returned string is itself the error message, so it is copied to
		// gszErrMsg unchanged.
		if(oErrCode[0]==-1)
		{
			gszErrMsg=strStkProdTest;
			return PubsDef.ET_RETURN_FAIL;
		}
		//切TLV 和 原始資料
	
		int Idx=strStkProdTest.indexOf("!!");
	
		// If there is no "!!" separator, the method fails without setting gszErrMsg, so the caller
		// sees an empty error message.
		if(Idx==-1)
		{
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// The text after "!!" is what gets signed, and the text before it is the request body; for
		// "BODY!!SIGNME", strCertData is "SIGNME" and the body becomes "BODY".
		strCertData=strStkProdTest.substring(Idx+2, strStkProdTest.length());
		
		//準備憑證加密明碼資料
		strStkProdTest=strStkProdTest.substring(0, Idx);
		
		String tmpLastLoginTime = lastLoginTime;
		
		//PB下過來的資料
		MyString strTmpInput = new MyString(String.format("%s", lastLoginTime));
	
		// The first "&"-delimited field of lastLoginTime becomes certSeq, which is passed as the
		// account argument of GenerateCertSignPacket.
		String certSeq = Utility.GetFieldString(strTmpInput, "&");
		tmpLastLoginTime = Utility.GetFieldString(strTmpInput, "&");
		tmpLastLoginTime.compareTo("");
	
		MyString CertRsaTlv=new MyString("");
		//做憑證加密
		if(GenerateCertSignPacket(strCertPath,strCertPwd,certSeq,strCertData,CertRsaTlv)==false)
		{
			// On signing failure gszErrMsg has already been set by GenerateCertSignPacket, and
			// nothing is sent to the gateway.
			return  PubsDef.ET_RETURN_FAIL;
		}
		//送GW
		KernelLog.Final_w("Talkwith","[ETStkSubmitOrder][capital][S]"+strStkProdTest);	
		// The signature fields go after the unsigned body, so the packet read by the gateway is
		// body followed by "|PL=...|Q7=...".
		strRequest=strStkProdTest+CertRsaTlv.getValue();
		KernelLog.Final_w("Talkwith","[ETStkSubmitOrder][capital][S]"+strRequest);	
		strRet=SendToEtenGateway(m_strCGIPath,strRequest);

	
		KernelLog.Final_w("Talkwith","[ETStkSubmitOrder][capital][R]"+strRet);	
		
		// This reply text is matched before decoding; when it is found, the raw reply becomes the
		// error message instead of being passed to the decoder.
		if(strRet.indexOf("[Talkwith]券商代碼不存在")!=-1)
		{
			gszErrMsg=strRet;
			return  PubsDef.ET_RETURN_FAIL;
		}
		
		//做解密
		strStkProdTest =new String();
	
		// The decoder reuses oErrCode, so the -1 check that follows reflects only this decode and
		// not the earlier encode.
		strStkProdTest=ProdTest.SubmitOrderDecode(strRet, oErrCode);
	
		if(oErrCode[0]==-1)
		{
			gszErrMsg=strStkProdTest;
			return PubsDef.ET_RETURN_FAIL;
		}
		//建構回傳值
		gszRetMsg=strStkProdTest;
		
		return PubsDef.ET_RETURN_SUCESS;
		
	}
	
	
	/**
	 * ETCancelChangeOrder()為送出capital撤單功能<br>
	 * Function   :  ETCancelChangeOrder()為送出capital撤單功能<br>
	 * Params      :  <br>
	 *                userID 型態:String<br>
	 *                lastLoginTime 型態:String<br>
	 *                loginSessionID 型態:String<br>
	 *                strCertPath  型態:String表示憑證檔路徑<br>
	 *                strCertPwd  型態:String表示憑證檔密碼<br>								
	 *                pParam 型態:StockOrderDetail <br> 送出委託的資訊<br>
	 *                回傳值:回委託結果資訊ET_RETURN_SUCESS:表示成功，結果放在gszRetMsg<br>
	 */
	@Override
	public int ETCancelChangeOrder(String userID,String lastLoginTime,String loginSessionID,String strCertPath,String strCertPwd,StockOrderDetail pParam)
	{	
		String strRequest="";
		String strRet="";
		String strCertData="";
		String strStkProdTest="";
		
		//1.input parameters check
		gszErrMsg="";
		gszRetMsg="";
		if(userID==null||lastLoginTime==null||loginSessionID==null||strCertPath==null||strCertPwd==null||pParam==null)
		{
			gszErrMsg="ETcancelchangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		//2.call Encode1 get raw data and cert
		strStkProdTest =new String();
		int oErrCode[];
				
		m_strSerialNo= String.format("%d",BmsData.GetSerialNumber());
		m_strLocalIP=GetLocalIP();
		oErrCode=new int[1];
	
		m_iTseq=m_iTseq+1;
		gatewayjni ProdTest=new gatewayjni();
		// nCancelOrChange picks the cancel or the change encoder, and both take the original
		// order's serial number (m_SerialNo). Any other value fails here, after m_iTseq has
		// already been incremented.
		if ( pParam.nCancelOrChange == PubsDef.ET_CANCEL_ORDER){
			//送出刪單
			strStkProdTest=ProdTest.CancelOrderEncode1(m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP,userID, lastLoginTime, loginSessionID,pParam.m_StockID, pParam.m_strDate,pParam.m_SerialNo,(int)pParam.nVolume, (int)pParam.nUnit,(int)pParam.nPrice, (byte)pParam.cBSType, (byte)pParam.cMarket, pParam.nOrderClass, pParam.nPriceType,pParam.nOrderType, pParam.nTradeType, oErrCode);
		}else if ( pParam.nCancelOrChange == PubsDef.ET_CHANGE_ORDER){
			//送出改單
			strStkProdTest=ProdTest.ChangeOrderEncode1(m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP,userID, lastLoginTime, loginSessionID,pParam.m_StockID, pParam.m_strDate,pParam.m_SerialNo,(int)pParam.nVolume, (int)pParam.nUnit,(int)pParam.nPrice, (byte)pParam.cBSType, (byte)pParam.cMarket, pParam.nOrderClass, pParam.nPriceType,pParam.nOrderType, pParam.nTradeType, oErrCode);
		}else{
			//回傳參數錯誤
			gszErrMsg="ETcancelchangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		KernelLog.Final_w("Talkwith","[ETcancelchangeOrder][capital][S]"+strStkProdTest);
		if(oErrCode[0]==-1)
		{
			gszErrMsg=strStkProdTest;
			return PubsDef.ET_RETURN_FAIL;
		}
		//切TLV 和 原始資料
	
		int Idx=strStkProdTest.indexOf("!!");
	
		if(Idx==-1)
		{
			return PubsDef.ET_RETURN_FAIL;
		}
		
		strCertData=strStkProdTest.substring(Idx+2, strStkProdTest.length());
		
		//準備憑證加密明碼資料
		strStkProdTest=strStkProdTest.substring(0, Idx);
		
		String tmpLastLoginTime = lastLoginTime;
		
		//PB下過來的資料
		MyString strTmpInput = new MyString(String.format("%s", lastLoginTime));
		
		String certSeq = Utility.GetFieldString(strTmpInput, "&");
		tmpLastLoginTime = Utility.GetFieldString(strTmpInput, "&");
		// As in the other methods, only the first "&" field, certSeq, goes on to signing; the
		// second field is read but not passed anywhere.
		tmpLastLoginTime.compareTo("");
	
		MyString CertRsaTlv=new MyString("");
		//做憑證加密
		if(GenerateCertSignPacket(strCertPath,strCertPwd,certSeq,strCertData,CertRsaTlv)==false)
		{
			return  PubsDef.ET_RETURN_FAIL;
		}
		//送GW
		KernelLog.Final_w("Talkwith","[ETcancelchangeOrder][capital][S]"+strStkProdTest);	
		strRequest=strStkProdTest+CertRsaTlv.getValue();
		KernelLog.Final_w("Talkwith","[ETcancelchangeOrder][capital][S]"+strRequest);	
		strRet=SendToEtenGateway(m_strCGIPath,strRequest);
	
	
		KernelLog.Final_w("Talkwith","[ETcancelchangeOrder][capital][R]"+strRet);	
	
		if(strRet.indexOf("[Talkwith]券商代碼不存在")!=-1)
		{
			gszErrMsg=strRet;
			return  PubsDef.ET_RETURN_FAIL;
		}
			
		//做解密
		strStkProdTest =new String();
		
		// Cancel and change replies are both decoded with SubmitOrderDecode, so gszRetMsg has the
		// same form as for a new stock order.
		strStkProdTest=ProdTest.SubmitOrderDecode(strRet, oErrCode);
	
		if(oErrCode[0]==-1)
		{
			gszErrMsg=strStkProdTest;
			return PubsDef.ET_RETURN_FAIL;
		}
	
		//建構回傳值
		gszRetMsg=strStkProdTest;
		
		return PubsDef.ET_RETURN_SUCESS;

	}
	
	/**
	 * GenerateCertSignPacket()產生憑證資料封包<br>
	 * Function   :  GenerateCertSignPacket()產生憑證資料封包<br>
	 * Params      :  <br>
	 *                strCertPath 型態:String表示憑證檔路徑<br>
	 *                strCertPwd 型態:String表示憑證檔密碼<br>								
	 *                strAcc 型態:String<br> 
	 *                strCertData 型態:String表示要簽章的原始資料<br> 
	 *                strCertRet 型態:MyString表示產生好的憑證封包<br>                 
	 *                回傳值:  型態:Boolean   PS:true為成功false為失敗
	 */
	@Override
	protected boolean GenerateCertSignPacket(String strCertPath,String strCertPwd, String strAcc,String strCertData,MyString strCertRet )
	{
		String strCertFileName= new String("");
		// The certificate is loaded from the given path and password; nErrCode 0 is the only state
		// in which signing is attempted.
		etencert oEtencert = new etencert(strCertPath, strCertPwd);
		
		String strSignData=null;
		
		String serialNo=null;
		
		String CertSubjectCN = null;
		
		
		// When loading fails, strSignData stays null, so control falls into the failure branch
		// below and no packet is produced.
		if(oEtencert.nErrCode == 0){
			strSignData = oEtencert.SignPKCS1(strCertData);
			serialNo = oEtencert.CertGetSerialNumber();
			CertSubjectCN=oEtencert.CertGetSubject();
			// The subject DN is reduced to its CN value, which later goes into the PL field.
			CertSubjectCN = oEtencert.getParaFromDN(CertSubjectCN, "CN");

		}		
		
		boolean bRet=false;
	
		//憑證簽章
		if(strSignData!=null)
		{
			// The CN is Base64-encoded from its bytes in the platform default charset; a CN of
			// "ABC" becomes "QUJD".
			String strCertPadData =Base64.encodeToString(CertSubjectCN.getBytes());
			// With CN "ABC", signature "S" and serial "N", the packet is
			// "|PL=QUJD|Q7=S|Q8=|Q9=N|01=". Q8 and 01 are always left empty.
			String s=String.format("|PL=%s|Q7=%s|Q8=|Q9=%s|01=",strCertPadData,strSignData,serialNo);
									
			// The packet is returned through the caller's MyString, because the boolean return
			// value only reports success.
			strCertRet.setValue(s);
			
			bRet=true;
		}
		else
		{
			gszErrMsg="GenerateCertSignPacket()簽章失敗";
		}
				
		return bRet;
	}	
	
	/*
	 * //////////////////////////////////////////////////////////
	 * Future Trade function
	 * //////////////////////////////////////////////////////////
	 */ 
	
	
	/**
	 * ETFutSubmitOrder()為送出capital期貨委託功能<br>
	 * Function   :  ETFutSubmitOrder()為送出capital期貨委託功能<br>
	 * Params      :  <br>
	 *                userID 型態:String<br>
	 *                lastLoginTime 型態:String<br>
	 *                loginSessionID 型態:String<br>
	 *                strCertPath  型態:String表示憑證檔路徑<br>
	 *                strCertPwd  型態:String表示憑證檔密碼<br>								
	 *                pParam 型態:FutOrderDetail <br> 送出委託的資訊<br>
	 *                回傳值:回委託結果資訊ET_RETURN_SUCESS:表示成功，委託結果放在gszRetMsg<br>
	 */
	@Override
	public int ETFutSubmitOrder(String userID,String lastLoginTime,String loginSessionID,String strCertPath,String strCertPwd,FutOrderDetail pParam)
	{
		String strRequest="";
		String strRet="";
		String strCertData="";
		String strStkProdTest="";
		
		//1.input parameters check
		gszErrMsg="";
		gszRetMsg="";
		if(userID==null||lastLoginTime==null||loginSessionID==null||strCertPath==null||strCertPwd==null||pParam==null)
		{
			gszErrMsg="ETFutSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		//2.call Encode1 get raw data and cert
		int oErrCode[];
	
		
		m_strSerialNo= String.format("%d",BmsData.GetSerialNumber());
		m_strLocalIP=GetLocalIP();
		oErrCode=new int[1];
		
	
		m_iTseq=m_iTseq+1;
		gatewayjni ProdTest=new gatewayjni();
		// The futures encoder takes two legs, each with its own symbol, date, strike, call/put and
		// buy/sell fields, alongside the order-level type, condition and market fields.
		strStkProdTest=ProdTest.FutSubmitOrderEncode1(m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP,userID, lastLoginTime, loginSessionID,pParam.m_SerialNo, pParam.m_strDate,pParam.m_sCommSymb1, pParam.m_sCommSymb2,pParam.m_sCommDate1, pParam.m_sCommDate2, pParam.m_sCommStrike1,pParam.m_sCommStrike2, pParam.m_sCommCP1, pParam.m_sCommCP2, pParam.nTradeType, pParam.nCommType,pParam.nPriceType,pParam.cOTYPE, pParam.cOrderKind,pParam.cOrderCond, pParam.cMarket, pParam.cBSType1, pParam.cBSType2, (int)pParam.nVolume, (int)pParam.nUnit, (int)pParam.nPrice,oErrCode);
	
	
		
		KernelLog.Final_w("Talkwith","[ETFutSubmitOrder][capital][S]"+strStkProdTest);	
		if(oErrCode[0]==-1)
		{
			gszErrMsg=strStkProdTest;
			return PubsDef.ET_RETURN_FAIL;
		}
		//切TLV 和 原始資料

		int Idx=strStkProdTest.indexOf("!!");
	
		if(Idx==-1)
		{
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// A single-argument substring reads to the end of the string, which is the same split the
		// stock methods make with an explicit end index.
		strCertData=strStkProdTest.substring(Idx+2);
		
		//準備憑證加密明碼資料
		strStkProdTest=strStkProdTest.substring(0, Idx);
		
		String tmpLastLoginTime = lastLoginTime;
		
		//PB下過來的資料
		MyString strTmpInput = new MyString(String.format("%s", lastLoginTime));
		
		String certSeq = Utility.GetFieldString(strTmpInput, "&");
		tmpLastLoginTime = Utility.GetFieldString(strTmpInput, "&");
		tmpLastLoginTime.compareTo("");
	
		MyString CertRsaTlv=new MyString("");
		//做憑證加密
		if(GenerateCertSignPacket(strCertPath,strCertPwd,certSeq,strCertData,CertRsaTlv)==false)
		{
			return  PubsDef.ET_RETURN_FAIL;
		}
		//送GW

		strRequest=strStkProdTest+CertRsaTlv.getValue();
		KernelLog.Final_w("Talkwith","[ETFutSubmitOrder][capital][S]"+strRequest);	
		// The signed request goes to the same inherited CGI path used by the stock methods.
		strRet=SendToEtenGateway(m_strCGIPath,strRequest);

	
		KernelLog.Final_w("Talkwith","[ETFutSubmitOrder][capital][R]"+strRet);	
		
		if(strRet.indexOf("[Talkwith]券商代碼不存在")!=-1)
		{
			gszErrMsg=strRet;
			return  PubsDef.ET_RETURN_FAIL;
		}
		
		//做解密
		strStkProdTest =new String();
	
		// Futures replies are decoded with FutSubmitOrderDecode rather than the stock decoder.
		strStkProdTest=ProdTest.FutSubmitOrderDecode(strRet, oErrCode);
	
		if(oErrCode[0]==-1)
		{
			gszErrMsg=strStkProdTest;
			return PubsDef.ET_RETURN_FAIL;
		}
		//建構回傳值
		gszRetMsg=strStkProdTest;
		
		return PubsDef.ET_RETURN_SUCESS;	
	}

	
	/**
	 * ETFutCancelChangeOrder()為送出capital期貨撤單功能<br>
	 * Function   :  ETFutCancelChangeOrder()為送出capital期貨撤單功能<br>
	 * Params      :  <br>
	 *                userID 型態:String<br>
	 *                lastLoginTime 型態:String<br>
	 *                loginSessionID 型態:String<br>
	 *                strCertPath  型態:String表示憑證檔路徑<br>
	 *                strCertPwd  型態:String表示憑證檔密碼<br>								
	 *                pParam 型態:FutOrderDetail <br> 送出委託的資訊<br>
	 *                回傳值:回委託結果資訊ET_RETURN_SUCESS:表示成功，結果放在gszRetMsg<br>
	 */
	@Override
	public int ETFutCancelChangeOrder(String userID,String lastLoginTime,String loginSessionID,String strCertPath,String strCertPwd,FutOrderDetail pParam)
	{
		String strRequest="";
		String strRet="";
		String strCertData="";
		String strStkProdTest="";
		
		//1.input parameters check
		gszErrMsg="";
		gszRetMsg="";
		if(userID==null||lastLoginTime==null||loginSessionID==null||strCertPath==null||strCertPwd==null||pParam==null)
		{
			gszErrMsg="ETFutCancelChangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		//2.call Encode1 get raw data and cert
		int oErrCode[];
		
		
		m_strSerialNo= String.format("%d",BmsData.GetSerialNumber());
		m_strLocalIP=GetLocalIP();
		oErrCode=new int[1];
		
	
		m_iTseq=m_iTseq+1;
		gatewayjni ProdTest=new gatewayjni();
		// Unlike the stock cancel path, there is no branch on a cancel/change field here; the
		// request is built with the same encoder and the same FutOrderDetail fields as
		// ETFutSubmitOrder.
		strStkProdTest=ProdTest.FutSubmitOrderEncode1(m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP,userID, lastLoginTime, loginSessionID,pParam.m_SerialNo, pParam.m_strDate,pParam.m_sCommSymb1, pParam.m_sCommSymb2,pParam.m_sCommDate1, pParam.m_sCommDate2, pParam.m_sCommStrike1,pParam.m_sCommStrike2, pParam.m_sCommCP1, pParam.m_sCommCP2, pParam.nTradeType, pParam.nCommType,pParam.nPriceType,pParam.cOTYPE, pParam.cOrderKind,pParam.cOrderCond, pParam.cMarket, pParam.cBSType1, pParam.cBSType2, (int)pParam.nVolume, (int)pParam.nUnit, (int)pParam.nPrice,oErrCode);
	

		
		KernelLog.Final_w("Talkwith","[ETFutCancelChangeOrder][capital][S]"+strStkProdTest);	
		if(oErrCode[0]==-1)
		{
			gszErrMsg=strStkProdTest;
			return PubsDef.ET_RETURN_FAIL;
		}
		//切TLV 和 原始資料
	
		int Idx=strStkProdTest.indexOf("!!");
	
		if(Idx==-1)
		{
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// The "!!" split matches the other three methods, so the encoder's output must contain
		// that separator for the request to be sent.
		strCertData=strStkProdTest.substring(Idx+2);
		
		//準備憑證加密明碼資料
		strStkProdTest=strStkProdTest.substring(0, Idx);
		
		String tmpLastLoginTime = lastLoginTime;
		
		//PB下過來的資料
		MyString strTmpInput = new MyString(String.format("%s", lastLoginTime));
		
		String certSeq = Utility.GetFieldString(strTmpInput, "&");
		tmpLastLoginTime = Utility.GetFieldString(strTmpInput, "&");
		tmpLastLoginTime.compareTo("");
	
		MyString CertRsaTlv=new MyString("");
		//做憑證加密
		if(GenerateCertSignPacket(strCertPath,strCertPwd,certSeq,strCertData,CertRsaTlv)==false)
		{
			return  PubsDef.ET_RETURN_FAIL;
		}
		//送GW

		strRequest=strStkProdTest+CertRsaTlv.getValue();
		KernelLog.Final_w("Talkwith","[ETFutCancelChangeOrder][capital][S]"+strRequest);
		strRet=SendToEtenGateway(m_strCGIPath,strRequest);

	
		KernelLog.Final_w("Talkwith","[ETFutCancelChangeOrder][capital][R]"+strRet);
		
		// The broker-code reply text is checked before decoding, exactly as in the other trade
		// methods.
		if(strRet.indexOf("[Talkwith]券商代碼不存在")!=-1)
		{
			gszErrMsg=strRet;
			return  PubsDef.ET_RETURN_FAIL;
		}
		
		//做解密
		strStkProdTest =new String();
		
		// On success the decoded text becomes gszRetMsg; on -1 the decoder's output becomes
		// gszErrMsg instead.
		strStkProdTest=ProdTest.FutSubmitOrderDecode(strRet, oErrCode);
	
		if(oErrCode[0]==-1)
		{
			gszErrMsg=strStkProdTest;
			return PubsDef.ET_RETURN_FAIL;
		}
		//建構回傳值
		gszRetMsg=strStkProdTest;
		
		return PubsDef.ET_RETURN_SUCESS;
		
	}	
}
