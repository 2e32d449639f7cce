/*
 * Sends stock and futures orders, cancellations and changes to a gateway, each carrying a
 * certificate signature. Each public method checks its six arguments for null, takes a new serial
 * number and local IP, increments the shared counter m_iTseq, and asks the native gatewayjni
 * encoder for text that splits at "!!" into a packet body and a part to sign.
 * GenerateCertSignPacket signs that part with the RSA key from m_strCertKeySet unlocked by the
 * PIN, and the signature fields are appended to the body and posted to m_strCGIPath. gatewayjni
 * then decodes the reply, which lands in gszRetMsg on success or gszErrMsg on failure, and the
 * method returns ET_RETURN_SUCESS or ET_RETURN_FAIL.
 */
package com.syronex.kernel.talkwith.fubon;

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
 * The four order methods share one fixed sequence of encode, sign, post and decode, and differ in
 * the encoder and decoder they call and the order type they read.
 */
public class ETPubsFubonTwca extends ETPubs {

	/**
	 * The broker sequence id is fixed from PubsDef, and the other four values go to ETPubs
	 * unchanged.
	 */
	public ETPubsFubonTwca(int product, String cgi_path, String cert_keyset, String context){
		super(PubsDef.BROKER_SEQ_ID_FUBON_STOCK, product, cgi_path, cert_keyset, context);
	}
	
	/**
	 * Fails on any null argument, on an encoder or decoder error, on a missing "!!" separator, on
	 * a signing error, or when the reply holds the broker-code-not-found text. The
	 * missing-separator case returns without setting gszErrMsg, so it stays empty.
	 */
	@Override
	public int ETStkSubmitOrder(String sFUNC_CODE, String strAcount, String strCertID, String strBroker, String strPIN, 
			StockOrderDetail order) {		
		// Both messages are cleared first so a caller never reads text left from an earlier call
		// on the same object.
		this.gszErrMsg = "";
		this.gszRetMsg = "";
		if(sFUNC_CODE==null || strAcount ==null || strCertID ==null || strBroker ==null || strPIN ==null || order ==null)
		{
			this.gszErrMsg  = "ETStkSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String sYYYYMMDD = "";	
		
		// The serial number is stored in a field so the encoder and any later reader see the same
		// value.
		this.m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		this.m_strLocalIP = this.GetLocalIP();
		// The one-element array is an out parameter: the native encoder and decoder put -1 in
		// nState[0] on failure, and the string they return is then an error text instead of a
		// packet.
		int []nState = new int[1];
	
		// The counter advances before encoding, so every attempt uses up a sequence number, even
		// one that fails later.
		this.m_iTseq++;
		gatewayjni gjni = new gatewayjni();
				
		sYYYYMMDD = gjni.SubmitOrderEncode1( m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP, sFUNC_CODE, 
				strAcount, strCertID, order.m_StockID, order.m_strDate, (int)order.nVolume, (int)order.nUnit, (int)order.nPrice, 
				(byte)order.cBSType, (byte)order.cMarket, order.nOrderClass, order.nPriceType, order.nOrderType, 
				order.nTradeType, (byte)order.cOrderCond, nState);
		
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][fubon][S]" + sYYYYMMDD);
		// On encoder failure its returned text becomes the error message.
		if(nState[0] == -1)
		{
			this.gszErrMsg = sYYYYMMDD;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		//封包
		int nPos = sYYYYMMDD.indexOf("!!");
		// Without the separator there is no part to sign, so the method stops here.
		if(nPos == -1)
			return PubsDef.ET_RETURN_FAIL;
		
		// Only the first "!!" splits the text; for "AB!!C!!D", nPos is 2, sByteString is "AB" and
		// sStockCert is "C!!D".
		String sStockCert = sYYYYMMDD.substring(nPos + 2, sYYYYMMDD.length());
		String sByteString = sYYYYMMDD.substring(0, nPos);
		// sFUNC_CODE is wrapped in a MyString so Utility.GetFieldString can read "&"-delimited
		// fields from it, and the first field read becomes sID.
		MyString cs = new MyString(String.format("%s", sFUNC_CODE));
	
		String sID = Utility.GetFieldString(cs, "&");
		String sPassWord = Utility.GetFieldString(cs, "&");
		sPassWord.compareTo("");
		MyString FinalCert = new MyString("");
		// The signature fields are written into FinalCert. On failure, GenerateCertSignPacket has
		// already set gszErrMsg.
		if (!this.GenerateCertSignPacket(strBroker, strPIN, sID, sStockCert, FinalCert ))
			return PubsDef.ET_RETURN_FAIL;
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][fubon][S]" + sByteString);
		// The signature fields follow the body with no separator added here, because the signature
		// text itself starts with "|".
		String sByteString_POST = String.format("%s%s", sByteString, FinalCert.getValue());		 

		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][fubon][S]" + sByteString_POST);
		String sResult = SendToEtenGateway(this.m_strCGIPath, sByteString_POST);
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][fubon][R]" + sResult);
		// A reply containing this broker-code-not-found text is returned whole as the error,
		// without being decoded.
		if (sResult.indexOf("[Talkwith]券商代碼不存在") != -1)
		{
			this.gszErrMsg = sResult;
			return PubsDef.ET_RETURN_FAIL;
		}		
			
		String sDecodeData = "";
		// The same nState array is reused. It cannot hold -1 on entry here, because that case
		// returned above.
		sDecodeData = gjni.SubmitOrderDecode(sResult, nState);
		
		if(nState[0] == -1)
		{
			this.gszErrMsg = sDecodeData;
			return PubsDef.ET_RETURN_FAIL;
		}
		else //成功
		{			
			this.gszRetMsg = sDecodeData;
			return PubsDef.ET_RETURN_SUCESS;
		}
	}
	
	/**
	 * Follows the same flow as ETStkSubmitOrder, but order.nCancelOrChange selects the cancel or
	 * change encoder, and any other value fails. The serial number and m_iTseq are used up before
	 * that check, so an invalid selector still advances them.
	 */
	@Override
	public int ETCancelChangeOrder(String sFUNC_CODE, String strAcount, String strCertID, String strBroker, String strPIN, 
			StockOrderDetail order) {		
		this.gszErrMsg = "";
		this.gszRetMsg = "";
		if(sFUNC_CODE==null || strAcount ==null || strCertID ==null || strBroker ==null || strPIN ==null || order ==null)
		{
			this.gszErrMsg  = "ETcancelchangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String sYYYYMMDD = "";	
		
		this.m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		this.m_strLocalIP = this.GetLocalIP();
		int []nState = new int[1];
	
		this.m_iTseq++;
		gatewayjni gjni = new gatewayjni();
				
		// Both encoders also take order.m_SerialNo, which the new-order encoder is not given.
		if( order.nCancelOrChange == PubsDef.ET_CANCEL_ORDER )
		{
			sYYYYMMDD = gjni.CancelOrderEncode1( m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP, sFUNC_CODE, strAcount, 
	    			strCertID, order.m_StockID, order.m_strDate, order.m_SerialNo, (int)order.nVolume, (int)order.nUnit, (int)order.nPrice, 
	    			(byte)order.cBSType, (byte)order.cMarket, order.nOrderClass, order.nPriceType, order.nOrderType, order.nTradeType, nState);
		}
		else if( order.nCancelOrChange == PubsDef.ET_CHANGE_ORDER )
		{
			sYYYYMMDD = gjni.ChangeOrderEncode1( m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP, sFUNC_CODE, strAcount, 
	    			strCertID, order.m_StockID, order.m_strDate, order.m_SerialNo, (int)order.nVolume, (int)order.nUnit, (int)order.nPrice, 
	    			(byte)order.cBSType, (byte)order.cMarket, order.nOrderClass, order.nPriceType, order.nOrderType, order.nTradeType, nState);
		}
		else
		{
			this.gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][fubon][S]" + sYYYYMMDD);
		if(nState[0] == -1)
		{
			this.gszErrMsg = sYYYYMMDD;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		//封包
		int nPos = sYYYYMMDD.indexOf("!!");
		// The separator rule is the same as for new orders: with no "!!", the method fails and
		// gszErrMsg stays empty.
		if(nPos == -1)
			return PubsDef.ET_RETURN_FAIL;
		
		String sStockCert = sYYYYMMDD.substring(nPos + 2, sYYYYMMDD.length());
		String sByteString = sYYYYMMDD.substring(0, nPos);
		MyString cs = new MyString(String.format("%s", sFUNC_CODE));
	
		String sID = Utility.GetFieldString(cs, "&");
		String sPassWord = Utility.GetFieldString(cs, "&");
		sPassWord.compareTo("");
		MyString FinalCert = new MyString("");
		if (!this.GenerateCertSignPacket(strBroker, strPIN, sID, sStockCert, FinalCert ))
			return PubsDef.ET_RETURN_FAIL;
		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][fubon][S]" + sByteString);
		String sByteString_POST = String.format("%s%s", sByteString, FinalCert.getValue());		 

		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][fubon][S]" + sByteString_POST);
		String sResult = SendToEtenGateway(this.m_strCGIPath, sByteString_POST);
		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][fubon][R]" + sResult);
		if (sResult.indexOf("[Talkwith]券商代碼不存在") != -1)
		{
			this.gszErrMsg = sResult;
			return PubsDef.ET_RETURN_FAIL;
		}		
			
		String sDecodeData = "";
		// Cancel and change replies go through the same SubmitOrderDecode as new stock orders.
		sDecodeData = gjni.SubmitOrderDecode(sResult, nState);
		
		if(nState[0] == -1)
		{
			this.gszErrMsg = sDecodeData;
			return PubsDef.ET_RETURN_FAIL;
		}
		else //成功
		{			
			this.gszRetMsg = sDecodeData;
			return PubsDef.ET_RETURN_SUCESS;
		}
	}
	
	/**
	 * Each step that fails sets gszErrMsg and returns false, leaving FinalCert unchanged.
	 * FinalCert is set only after a non-null signature has been obtained.
	 */
	@Override
	protected boolean GenerateCertSignPacket(String strBrokerTwcaCert, String strPIN, 
			String sID, String SignMessage, MyString FinalCert)
	{
		String sRet = new String("");
		twcalib obj = new twcalib();
		// A nonzero result from Load or LoadRSAKey means failure.
		if( obj.Load(this.m_Context) != 0 )
		{
			this.gszErrMsg = "GenerateCertSignPacket()簽章Load失敗";
			return false;
		}
		KernelLog.d("Order", "[m_strCertKeySet]" + this.m_strCertKeySet);
		int nRet = obj.LoadRSAKey(this.m_strCertKeySet, strPIN);
		KernelLog.d("Order", "[nRet]" + nRet);
		if( nRet != 0 )
		{
			this.gszErrMsg = "GenerateCertSignPacket()簽章LoadRSAKey失敗";
			return false;
		}
		
		String sPubKeyHash = new String("");
		String sPubKeyModule = new String(""); 
		try 
		{
			byte[] r = new byte[SignMessage.getBytes("UTF-16LE").length];
			// SignMessage is encoded as UTF-16LE, and the Base64 of these bytes becomes the PL
			// field.
			byte[]  strPackage = SignMessage.getBytes("UTF-16LE");
			
			String s = Base64.encodeToString(strPackage);
			sPubKeyHash = s.trim();
			// The UTF-16LE bytes are read back as UTF-8 to build the string that gets signed. For
			// "AB" the bytes are 41 00 42 00, so the signed string is A, NUL, B, NUL.
			sPubKeyModule = new String(strPackage, "UTF-8");
		} 
		catch (Exception e) 
		{
			this.gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		}
		// A return value of 0 means success, after which getSignature supplies the signature text.
		int nRecode = obj.PKCS1Sign(sPubKeyModule);					
		if(  nRecode != 0 )
		{
			this.gszErrMsg = "GenerateCertSignPacket()簽章PKCS1Sign失敗";
			return false;
		}
		
		String sPKCS7 = obj.getSignature();
		if( sPKCS7 != null )
		{							
			Base64.encodeToString(obj.getCN().getBytes());
			// The signature, a fixed literal, the certificate's hex serial number and the Base64
			// text fill the fields. The string ends with an empty "|01=" field.
			sRet = String.format("|Q7=%s|Q8=TWCA|Q9=%s|PL=%s|01=", sPKCS7, obj.getHexSN(), sPubKeyHash);
		}
		else
		{
			this.gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		}
		FinalCert.setValue(sRet);
		return true;
	}	

	/**
	 * The futures version follows the same steps, sending two numbered sets of contract fields to
	 * FutSubmitOrderEncode1 and decoding the reply with FutSubmitOrderDecode. Unlike the stock
	 * methods, it does not log the body on its own before posting.
	 */
	@Override
	public int ETFutSubmitOrder(String sFUNC_CODE, String strAcount,
			String strCertID, String strBroker, String strPIN,
			FutOrderDetail order) 
	{
		this.gszErrMsg = "";
		this.gszRetMsg = "";
		if(sFUNC_CODE==null || strAcount ==null || strCertID ==null || strBroker ==null || strPIN ==null || order ==null)
		{
			this.gszErrMsg  = "ETFutSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String sYYYYMMDD = "";			
		this.m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		this.m_strLocalIP = this.GetLocalIP();
		int []nState = new int[1];	
		this.m_iTseq++;
		gatewayjni gjni = new gatewayjni();
		
		sYYYYMMDD = gjni.FutSubmitOrderEncode1( m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP, sFUNC_CODE, 
				strAcount, strCertID, order.m_SerialNo, order.m_strDate, order.m_sCommSymb1, order.m_sCommSymb2, 
				order.m_sCommDate1, order.m_sCommDate2, order.m_sCommStrike1, order.m_sCommStrike2, 
				order.m_sCommCP1, order.m_sCommCP2, order.nTradeType, order.nCommType, order.nPriceType, 
				order.cOTYPE, order.cOrderKind, order.cOrderCond, order.cMarket, order.cBSType1, 
				order.cBSType2, (int)order.nVolume, (int)order.nUnit, (int)order.nPrice, nState);
		
		KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][fubon][S]" + sYYYYMMDD);
		if(nState[0] == -1)
		{
			this.gszErrMsg = sYYYYMMDD;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		//封包
		int nPos = sYYYYMMDD.indexOf("!!");
		if(nPos == -1)
			return PubsDef.ET_RETURN_FAIL;
		
		// This one-argument substring gives the same result as the two-argument form used in the
		// stock methods.
		String sStockCert = sYYYYMMDD.substring(nPos + 2);
		String sByteString = sYYYYMMDD.substring(0, nPos);
		MyString cs = new MyString(String.format("%s", sFUNC_CODE));
	
		String sID = Utility.GetFieldString(cs, "&");
		String sPassWord = Utility.GetFieldString(cs, "&");
		sPassWord.compareTo("");
		MyString FinalCert = new MyString("");
		if (!this.GenerateCertSignPacket(strBroker, strPIN, sID, sStockCert, FinalCert ))
			return PubsDef.ET_RETURN_FAIL;
		String sByteString_POST = String.format("%s%s", sByteString, FinalCert.getValue());		 

		KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][fubon][S]" + sByteString_POST);
		String sResult = SendToEtenGateway(this.m_strCGIPath, sByteString_POST);
		KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][fubon][R]" + sResult);
		if (sResult.indexOf("[Talkwith]券商代碼不存在") != -1)
		{
			this.gszErrMsg = sResult;
			return PubsDef.ET_RETURN_FAIL;
		}		
			
		String sDecodeData = "";
		// Futures replies have their own decoder, and its nState result decides the outcome.
		sDecodeData = gjni.FutSubmitOrderDecode(sResult, nState);
		
		if(nState[0] == -1)
		{
			this.gszErrMsg = sDecodeData;
			return PubsDef.ET_RETURN_FAIL;
		}
		else //成功
		{			
			this.gszRetMsg = sDecodeData;
			return PubsDef.ET_RETURN_SUCESS;
		}
	}

	/**
	 * Calls the same FutSubmitOrderEncode1 and FutSubmitOrderDecode as ETFutSubmitOrder with
	 * identical arguments, so the request it sends depends only on sFUNC_CODE and the order
	 * fields.
	 */
	@Override
	public int ETFutCancelChangeOrder(String sFUNC_CODE, String strAcount,
			String strCertID, String strBroker, String strPIN,
			FutOrderDetail order) {
		this.gszErrMsg = "";
		this.gszRetMsg = "";
		if(sFUNC_CODE==null || strAcount ==null || strCertID ==null || strBroker ==null || strPIN ==null || order ==null)
		{
			this.gszErrMsg  = "ETFutCancelChangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String sYYYYMMDD = "";			
		this.m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		this.m_strLocalIP = this.GetLocalIP();
		int []nState = new int[1];
	
		this.m_iTseq++;
		gatewayjni gjni = new gatewayjni();
		
		sYYYYMMDD = gjni.FutSubmitOrderEncode1( m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP, sFUNC_CODE, 
				strAcount, strCertID, order.m_SerialNo, order.m_strDate, order.m_sCommSymb1, order.m_sCommSymb2, 
				order.m_sCommDate1, order.m_sCommDate2, order.m_sCommStrike1, order.m_sCommStrike2, 
				order.m_sCommCP1, order.m_sCommCP2, order.nTradeType, order.nCommType, order.nPriceType, 
				order.cOTYPE, order.cOrderKind, order.cOrderCond, order.cMarket, order.cBSType1, 
				order.cBSType2, (int)order.nVolume, (int)order.nUnit, (int)order.nPrice, nState);
		
		KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][fubon][S]" + sYYYYMMDD);
		if(nState[0] == -1)
		{
			this.gszErrMsg = sYYYYMMDD;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		//封包
		int nPos = sYYYYMMDD.indexOf("!!");
		// As in the other methods, a missing "!!" returns failure with gszErrMsg still empty.
		if(nPos == -1)
			return PubsDef.ET_RETURN_FAIL;
		
		String sStockCert = sYYYYMMDD.substring(nPos + 2);
		String sByteString = sYYYYMMDD.substring(0, nPos);
		MyString cs = new MyString(String.format("%s", sFUNC_CODE));
	
		String sID = Utility.GetFieldString(cs, "&");
		String sPassWord = Utility.GetFieldString(cs, "&");
		sPassWord.compareTo("");
		MyString FinalCert = new MyString("");
		if (!this.GenerateCertSignPacket(strBroker, strPIN, sID, sStockCert, FinalCert ))
			return PubsDef.ET_RETURN_FAIL;
		String sByteString_POST = String.format("%s%s", sByteString, FinalCert.getValue());		 

		KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][fubon][S]" + sByteString_POST);
		String sResult = SendToEtenGateway(this.m_strCGIPath, sByteString_POST);
		KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][fubon][R]" + sResult);
		// As with the other order types, this reply text is treated as failure before any
		// decoding.
		if (sResult.indexOf("[Talkwith]券商代碼不存在") != -1)
		{
			this.gszErrMsg = sResult;
			return PubsDef.ET_RETURN_FAIL;
		}		
			
		String sDecodeData = "";
		sDecodeData = gjni.FutSubmitOrderDecode(sResult, nState);
		
		if(nState[0] == -1)
		{
			this.gszErrMsg = sDecodeData;
			return PubsDef.ET_RETURN_FAIL;
		}
		else //成功
		{			
			this.gszRetMsg = sDecodeData;
			return PubsDef.ET_RETURN_SUCESS;
		}
	}	
}
