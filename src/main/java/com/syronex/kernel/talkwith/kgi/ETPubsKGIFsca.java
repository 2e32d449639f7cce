/*
 * Builds, signs, sends and decodes stock, futures and payment requests through the native
 * gatewayjni encoder and the inherited SendToEtenGateway. Each order method validates its
 * arguments, refreshes m_strSerialNo and m_strLocalIP, increments m_iTseq and encodes the order.
 * It splits the encoded text at "!!", signs the part after the marker with the PFX certificate in
 * GenerateCertSignPacket, and appends the signature fields to the part before it. It then sends
 * the result to m_strCGIPath and decodes the reply. Payment skips signing. Every public method
 * reports through the shared gszErrMsg and gszRetMsg fields and returns PubsDef.ET_RETURN_SUCESS
 * or ET_RETURN_FAIL.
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
 * Overrides the ETPubs request methods for one broker. The sequence counter and serial state live
 * in the inherited fields, so calls on one instance share them.
 */
public class ETPubsKGIFsca extends ETPubs
{
	/**
	 * Fixes the broker sequence ID to PubsDef.BROKER_SEQ_ID_KGI_STOCK and passes the caller's
	 * sequence ID, channel, mobile ID and device ID through to ETPubs.
	 */
	public ETPubsKGIFsca(int iSeqID, String sChannel, String sMobileID, String sDeviceID)
	{
		super(PubsDef.BROKER_SEQ_ID_KGI_STOCK, iSeqID, sChannel, sMobileID, sDeviceID);
	}
	
	@Override
	public int ETStkSubmitOrder(String sUserID, String sSessionInfo, String sTradeToken, 
			String strPFXFilePath, String strPassword, StockOrderDetail Order)
	{
		// Both message fields are cleared first so text from an earlier call cannot be read as
		// this call's result.
		gszErrMsg = "";
		gszRetMsg = "";
		if ( sUserID == null || sSessionInfo == null || sTradeToken == null ||
			 strPFXFilePath == null || strPassword == null || Order == null )
		{
			gszErrMsg = "ETStkSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		gatewayjni jgatewayjni = new gatewayjni();
		MyString msCertPacket;
		// One-element out parameter shared by the native calls: a value of -1 in pnStat[0] means
		// failure, and the returned string is then the error text.
		int[] pnStat = new int[1];
		String strSReq = new String("");
		String strResp = new String("");
		String strReq = new String("");
		String strData;
		
		// A new serial number and local IP are taken per request. m_iTseq is incremented before
		// encoding, so the counter advances even when a later step fails.
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		m_strLocalIP = GetLocalIP();
		m_iTseq++;
		// Volume, unit and price are narrowed to int, and the buy/sell and market codes to byte,
		// to match the native signature.
		strData = jgatewayjni.SubmitOrderEncode1(m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP, 
				sUserID, sSessionInfo, sTradeToken,
				Order.m_StockID, Order.m_strDate, (int)Order.nVolume, (int)Order.nUnit, (int)Order.nPrice, (byte)Order.cBSType, (byte)Order.cMarket,
				Order.nOrderClass, Order.nPriceType, Order.nOrderType, Order.nTradeType, (byte)Order.cOrderCond, pnStat);		
		KernelLog.Final_w("Talkwith","[ETStkSubmitOrder][kgi][S]"+strData);
		if ( pnStat[0] == -1 )
		{
			gszErrMsg = strData;
			return PubsDef.ET_RETURN_FAIL;
		}
		// The encoded text has the form request "!!" data-to-sign. For "ABC!!XYZ", nEndFlag is 3,
		// strResp is "ABC" and strSReq is "XYZ". A missing marker fails with gszErrMsg left empty.
		int nEndFlag = strData.indexOf("!!");
		if ( nEndFlag == -1 )
		{
			return PubsDef.ET_RETURN_FAIL;
		}
		strSReq 		= strData.substring(nEndFlag + 2, strData.length());	//	帶到取憑證部份
		strResp 		= strData.substring(0, nEndFlag);						//	最後再串起來用
	
		// The first "&"-separated field of the session info becomes strID, which is passed to
		// GenerateCertSignPacket as its strSessionKey argument.
		MyString as = new MyString(String.format("%s", sSessionInfo));
		String strID = Utility.GetFieldString(as, "&");
		Utility.GetFieldString(as, "&").compareTo("");	// the second field is read but not used
		msCertPacket = new MyString("");
		if ( !GenerateCertSignPacket(strPFXFilePath, strPassword, strID, strSReq, msCertPacket) )
		{
			return PubsDef.ET_RETURN_FAIL;
		}
		
		KernelLog.Final_w("Talkwith","[ETStkSubmitOrder][kgi][S]"+strResp);
		// The final request is the unsigned request text followed by the "|Q7=...|Q9=...|01="
		// signature fields built by GenerateCertSignPacket.
		strReq = (strResp + msCertPacket.getValue());
		
		KernelLog.Final_w("Talkwith","[ETStkSubmitOrder][kgi][S]"+strReq);
		strData = SendToEtenGateway(m_strCGIPath, strReq);
		KernelLog.Final_w("Talkwith","[ETStkSubmitOrder][kgi][R]"+strData);
		// A reply containing this fixed gateway error marker is returned raw in gszErrMsg without
		// being decoded.
		if (strData.indexOf("[Talkwith]券商代碼不存在") != -1)
		{
			gszErrMsg = strData;
			return PubsDef.ET_RETURN_FAIL;
		}
		// Decoding reuses pnStat, overwriting the encoder's status, so the check below reflects
		// only the decode.
		strData = jgatewayjni.SubmitOrderDecode(strData, pnStat);
		if ( pnStat[0] == -1 )
		{
			gszErrMsg = strData;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		gszRetMsg = strData;
		
		return PubsDef.ET_RETURN_SUCESS;
	}
	
	@Override
	public int ETCancelChangeOrder(String sUserID, String sSessionInfo, String sTradeToken, 
			String strPFXFilePath, String strPassword, StockOrderDetail Order)
	{
		gszErrMsg = "";
		gszRetMsg = "";
		if ( sUserID == null || sSessionInfo == null || sTradeToken == null ||
			 strPFXFilePath == null || strPassword == null || Order == null )
		{
			gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String strSReq = new String("");
		String strResp = new String("");
		String strReq = new String("");
		String strData = new String("");
		
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		m_strLocalIP = GetLocalIP();
		int[] pnStat = new int[1];
		m_iTseq++;
		gatewayjni jgatewayjni = new gatewayjni();
		
		// nCancelOrChange selects the cancel or change encoder. Both take the same fields plus the
		// original order's m_SerialNo. Any other value fails after m_iTseq has already been
		// incremented.
		if ( Order.nCancelOrChange == PubsDef.ET_CANCEL_ORDER )	//取消單
		{
			strData = jgatewayjni.CancelOrderEncode1(m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP, 
					sUserID, sSessionInfo, sTradeToken, Order.m_StockID, Order.m_strDate, Order.m_SerialNo, (int)Order.nVolume, (int)Order.nUnit, (int)Order.nPrice, 
					(byte)Order.cBSType, (byte)Order.cMarket, Order.nOrderClass, Order.nPriceType, Order.nOrderType, Order.nTradeType, pnStat);
		}
		else if ( Order.nCancelOrChange == PubsDef.ET_CHANGE_ORDER )
		{
			strData = jgatewayjni.ChangeOrderEncode1(m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP, 
					sUserID, sSessionInfo, sTradeToken, Order.m_StockID, Order.m_strDate, Order.m_SerialNo, (int)Order.nVolume, (int)Order.nUnit, (int)Order.nPrice, 
					(byte)Order.cBSType, (byte)Order.cMarket, Order.nOrderClass, Order.nPriceType, Order.nOrderType, Order.nTradeType, pnStat);
		}
		else
		{
			gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		KernelLog.Final_w("Talkwith","[ETcancelchangeOrder][kgi][S]"+strData);
		// Signing and request assembly happen only in the success branch. A native failure returns
		// before strReq is built.
		if ( pnStat[0] == -1 )
		{
			gszErrMsg = strData;
			return PubsDef.ET_RETURN_FAIL;
		}
		else
		{
			int nEndFlag = strData.indexOf("!!");
			if ( nEndFlag == -1 )
			{
				return PubsDef.ET_RETURN_FAIL;
			}
			strSReq 		= strData.substring(nEndFlag + 2, strData.length());	//	帶到取憑證部份
			strResp 		= strData.substring(0, nEndFlag);						//	最後再串起來用
			
			MyString as = new MyString(String.format("%s", sSessionInfo));
			String strID = Utility.GetFieldString(as, "&");
			Utility.GetFieldString(as, "&").compareTo("");	// the second field is read but not used
			MyString msCertPacket = new MyString("");
			if ( !GenerateCertSignPacket(strPFXFilePath, strPassword, strID, strSReq, msCertPacket) )
			{
				return PubsDef.ET_RETURN_FAIL;
			}
			KernelLog.Final_w("Talkwith","[ETcancelchangeOrder][kgi][S]"+strResp);
			strReq = (strResp + msCertPacket.getValue());	
		}

		KernelLog.Final_w("Talkwith","[ETcancelchangeOrder][kgi][S]"+strReq);
		strData = SendToEtenGateway(m_strCGIPath, strReq);
		KernelLog.Final_w("Talkwith","[ETcancelchangeOrder][kgi][R]"+strData);
		if (strData.indexOf("[Talkwith]券商代碼不存在") != -1)
		{
			gszErrMsg = strData;
			return PubsDef.ET_RETURN_FAIL;
		}
		// Cancel and change replies are both decoded with SubmitOrderDecode, the same decoder used
		// for new stock orders.
		strData = jgatewayjni.SubmitOrderDecode(strData, pnStat);
		if ( pnStat[0] == -1 )
		{
			gszErrMsg = strData;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		gszRetMsg = strData;
		
		return PubsDef.ET_RETURN_SUCESS;
	}

	@Override
	public int ETFutSubmitOrder(String sUserID, String sSessionInfo, String sTradeToken, 
			String strPFXFilePath, String strPassword, FutOrderDetail Order)
	{
		gszErrMsg = "";
		gszRetMsg = "";
		if ( sUserID == null || sSessionInfo == null || sTradeToken == null ||
			 strPFXFilePath == null || strPassword == null || Order == null )
		{
			gszErrMsg = "ETFutSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String strSReq = new String("");
		String strResp = new String("");
		String strReq = new String("");
		String strData = new String("");
		
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		m_strLocalIP = GetLocalIP();
		int[] pnStat = new int[1];
		m_iTseq++;
		gatewayjni jgatewayjni = new gatewayjni();
		
		// Passes FutOrderDetail's paired ...1/...2 symbol, date, strike and CP fields along with
		// the order codes. Volume, unit and price are narrowed to int as in the stock path.
		strData = jgatewayjni.FutSubmitOrderEncode1(m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP
				, sUserID, sSessionInfo, sTradeToken
				, Order.m_SerialNo, Order.m_strDate, Order.m_sCommSymb1, Order.m_sCommSymb2, Order.m_sCommDate1
				, Order.m_sCommDate2, Order.m_sCommStrike1, Order.m_sCommStrike2, Order.m_sCommCP1, Order.m_sCommCP2
				, Order.nTradeType, Order.nCommType, Order.nPriceType, Order.cOTYPE, Order.cOrderKind
				, Order.cOrderCond, Order.cMarket, Order.cBSType1, Order.cBSType2, (int)Order.nVolume
				, (int)Order.nUnit, (int)Order.nPrice, pnStat);
		KernelLog.Final_w("Talkwith","[ETFutSubmitOrder][kgi][S]"+strData);
		if ( pnStat[0] == -1 )
		{
			gszErrMsg = strData;
			return PubsDef.ET_RETURN_FAIL;
		}
		int nEndFlag = strData.indexOf("!!");
		if ( nEndFlag == -1 )
		{
			return PubsDef.ET_RETURN_FAIL;
		}
		// substring(nEndFlag + 2) with no end index is equivalent to the two-argument form used in
		// the stock methods.
		strSReq 		= strData.substring(nEndFlag + 2);								//	帶到取憑證部份
		strResp 		= strData.substring(0, nEndFlag);						//	最後再串起來用
		
		MyString as = new MyString(String.format("%s", sSessionInfo));
		String strID = Utility.GetFieldString(as, "&");
		Utility.GetFieldString(as, "&").compareTo("");	// the second field is read but not used
		MyString msCertPacket = new MyString("");
		if ( !GenerateCertSignPacket(strPFXFilePath, strPassword, strID, strSReq, msCertPacket) )
		{
			return PubsDef.ET_RETURN_FAIL;
		}
		strReq = (strResp + msCertPacket.getValue());	
		
		KernelLog.Final_w("Talkwith","[ETFutSubmitOrder][kgi][S]"+strReq);
		strData = SendToEtenGateway(m_strCGIPath, strReq);
		KernelLog.Final_w("Talkwith","[ETFutSubmitOrder][kgi][R]"+strData);
		if (strData.indexOf("[Talkwith]券商代碼不存在") != -1)
		{
			gszErrMsg = strData;
			return PubsDef.ET_RETURN_FAIL;
		}
		strData = jgatewayjni.FutSubmitOrderDecode(strData, pnStat);
		if ( pnStat[0] == -1 )
		{
			gszErrMsg = strData;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		gszRetMsg = strData;
		
		return PubsDef.ET_RETURN_SUCESS;
	}
	
	@Override
	public int ETFutCancelChangeOrder(String sUserID, String sSessionInfo, String sTradeToken, 
			String strPFXFilePath, String strPassword, FutOrderDetail Order)
	{
		gszErrMsg = "";
		gszRetMsg = "";
		if ( sUserID == null || sSessionInfo == null || sTradeToken == null ||
			 strPFXFilePath == null || strPassword == null || Order == null )
		{
			gszErrMsg = "ETFutCancelChangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String strSReq = new String("");
		String strResp = new String("");
		String strReq = new String("");
		String strData 		= new String("");
		
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		m_strLocalIP = GetLocalIP();
		int[] pnStat = new int[1];
		m_iTseq++;
		gatewayjni jgatewayjni = new gatewayjni();
		
		// Encoding, signing, sending and decoding use the same calls and fields as
		// ETFutSubmitOrder. nCancelOrChange is not read in this method.
		strData = jgatewayjni.FutSubmitOrderEncode1(m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP
				, sUserID, sSessionInfo, sTradeToken, Order.m_SerialNo, Order.m_strDate, Order.m_sCommSymb1, Order.m_sCommSymb2, Order.m_sCommDate1
				, Order.m_sCommDate2, Order.m_sCommStrike1, Order.m_sCommStrike2, Order.m_sCommCP1, Order.m_sCommCP2
				, Order.nTradeType, Order.nCommType, Order.nPriceType, Order.cOTYPE, Order.cOrderKind
				, Order.cOrderCond, Order.cMarket, Order.cBSType1, Order.cBSType2, (int)Order.nVolume
				, (int)Order.nUnit, (int)Order.nPrice, pnStat);
		KernelLog.Final_w("Talkwith","[ETFutCancelChangeOrder][kgi][S]"+strData);
		if ( pnStat[0] == -1 )
		{
			gszErrMsg = strData;
			return PubsDef.ET_RETURN_FAIL;
		}
		int nEndFlag = strData.indexOf("!!");
		if ( nEndFlag == -1 )
		{
			return PubsDef.ET_RETURN_FAIL;
		}
		strSReq 		= strData.substring(nEndFlag + 2);								//	帶到取憑證部份
		strResp 		= strData.substring(0, nEndFlag);						//	最後再串起來用
		
		MyString as = new MyString(String.format("%s", sSessionInfo));
		String strID = Utility.GetFieldString(as, "&");
		Utility.GetFieldString(as, "&").compareTo("");	// the second field is read but not used
		MyString msCertPacket = new MyString("");
		if ( !GenerateCertSignPacket(strPFXFilePath, strPassword, strID, strSReq, msCertPacket) )
		{
			return PubsDef.ET_RETURN_FAIL;
		}
		strReq = (strResp + msCertPacket.getValue());	
		
		KernelLog.Final_w("Talkwith","[ETFutCancelChangeOrder][kgi][S]"+strReq);
		strData = SendToEtenGateway(m_strCGIPath, strReq);
		KernelLog.Final_w("Talkwith","[ETFutCancelChangeOrder][kgi][R]"+strData);
		if (strData.indexOf("[Talkwith]券商代碼不存在") != -1)
		{
			gszErrMsg = strData;
			return PubsDef.ET_RETURN_FAIL;
		}
		// Futures replies go through FutSubmitOrderDecode. Only the log tags differ from
		// ETFutSubmitOrder.
		strData = jgatewayjni.FutSubmitOrderDecode(strData, pnStat);
		if ( pnStat[0] == -1 )
		{
			gszErrMsg = strData;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		gszRetMsg = strData;
		
		return PubsDef.ET_RETURN_SUCESS;
	}
	
	/**
	 * Signs strInData with the key from the PFX file and writes the signature and certificate
	 * serial number into msOutData as a field string. On any failure it sets gszErrMsg, leaves
	 * msOutData unchanged and returns false. strSessionKey is not read in the body.
	 */
	@Override
	protected boolean GenerateCertSignPacket(String strPFXFilePath, String strPassword, String strSessionKey, String strInData, MyString msOutData)
	{
		String ls_OutData = new String("");

		String strSign 		= null;
		String strSerialNo 	= null;

		CGUtils cgutils = new CGUtils();
		File certpath = new File(strPFXFilePath);
		byte[] bData = null;
		// The whole PFX file is read into one buffer sized by available(). If it cannot be opened
		// or read, the exception is printed and signing fails.
		try {
			InputStream inputstream = new FileInputStream(certpath);
			bData = new byte[inputstream.available()];							// 从输入流中读取一些字节存储到缓冲区对数组指定
			inputstream.read(bData); 								// 从输入流中读取填充到byte数组中
			inputstream.close(); 												// 关闭输入流以完成
		}
		catch(FileNotFoundException e) {e.printStackTrace(); gszErrMsg = "GenerateCertSignPacket()簽章失敗"; return false;}
		catch(IOException e) {e.printStackTrace(); gszErrMsg = "GenerateCertSignPacket()簽章失敗"; return false;}
		catch(Exception e) {e.printStackTrace(); gszErrMsg = "GenerateCertSignPacket()簽章失敗"; return false;}
		
		// A nonzero error code from CGUtils after this call aborts signing before the PFX data is
		// parsed.
		cgutils.GenerateRSAKey(2048, strPassword, 0);
		if(cgutils.GetErrorCode() != 0)
		{
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		}
		// The same password opens the PKCS#12 data. GetCert and GetPrivateKey below read what this
		// parse loaded into the same cgutils instance, so they must follow it.
		int nRet = cgutils.ParsePKCS12(bData, strPassword);
		if (nRet != 0)
		{
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		}
		String strCert = cgutils.GetCert();
		String strKey = cgutils.GetPrivateKey();
		
		// nRet is always 0 here because the nonzero case already returned, so signing runs on
		// every path that reaches this line.
		if (nRet == 0)
		{
			// The input is signed as the bytes from String.getBytes() in the platform default
			// charset, and the signature is Base64-encoded.
			strSign = Base64.encodeToString(cgutils.PureSign(strKey, strPassword, strInData.getBytes(), 0));
			strSerialNo = cgutils.CertGetSerialNumber(strCert);			// serial number of the certificate
		}

		// A null strSign is the remaining failure signal at this point and maps to the same error
		// message as the other failures.
		if (strSign != null)
		{
			// Q7 carries the signature, Q8 is left empty and Q9 carries the certificate serial
			// number. The packet ends with an open "01=" field because it is appended directly
			// after the request text.
			ls_OutData = String.format("|Q7=%s|Q8=|Q9=%s|01=", strSign, strSerialNo);
			msOutData.setValue(ls_OutData);
			return true;
		}
		else
		{
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		}
	}
	
	/**
	 * Sends a payment request built from sPayList and sspAcessInfo without certificate signing.
	 * The reply is decoded with the broker-specific PaymentDecodeKGI.
	 */
	@Override
	public int ETStkPayment(String sUserID, String sSessionInfo, String sTradeToken, 
			String sPayList, String sspAcessInfo)
	{
		gszErrMsg = "";
		gszRetMsg = "";
		
		// The empty branch passes only when all five arguments are non-null. Any null fails before
		// m_iTseq is touched.
		if ( sUserID != null && sSessionInfo != null &&
			 sTradeToken != null && sPayList != null && sspAcessInfo != null )
		{
			;
		}
		else
		{
			gszErrMsg = "ETStkPayment()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		m_strLocalIP  = GetLocalIP();
		int[] pnStat = new int[1];
		m_iTseq++;
		
		// The local variable shares the class name gatewayjni, so the calls below go through this
		// instance.
		gatewayjni gatewayjni = new gatewayjni();
		String strRetData = gatewayjni.PaymentEncode(m_iBrokerSeqID, m_iPRODUCT, m_iTseq, m_strSerialNo, m_strLocalIP, 
				sUserID, sSessionInfo, sTradeToken, sPayList, sspAcessInfo, pnStat);
		
		if ( pnStat[0] == -1 )
		{
			gszErrMsg = strRetData;
			return PubsDef.ET_RETURN_FAIL;
		}
		KernelLog.Final_w("Talkwith","[ETPayment][S]"+strRetData);
		// The encoded payment string is sent unchanged. No "!!" split is done on this path.
		String strReturnPacket = SendToEtenGateway(m_strCGIPath, strRetData);
		KernelLog.Final_w("Talkwith","[ETPayment][R]"+strReturnPacket);
		
		if (strReturnPacket.indexOf("[Talkwith]券商代碼不存在") != -1)
		{
			gszErrMsg = strReturnPacket;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String strPayData = gatewayjni.PaymentDecodeKGI( strReturnPacket ,pnStat);
		// The decoded text and its length are logged before the status check, so error text is
		// logged too.
		KernelLog.Final_w("Talkwith","[ETPayment][R]"+strPayData.length()+","+strPayData);
		if ( pnStat[0] == -1 )
		{
			gszErrMsg = strPayData;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		gszRetMsg = strPayData;
		return PubsDef.ET_RETURN_SUCESS;
	}
}
