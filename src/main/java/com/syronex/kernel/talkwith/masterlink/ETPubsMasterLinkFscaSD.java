/*
 * Places, cancels and changes stock and futures orders for one broker through a two-round exchange
 * with a gateway, signing each order with a PKCS#12 certificate. Each order method builds a first
 * packet with the native gatewayjni encoder and keeps the part before "!!". It sends that part
 * with "|PL=GetPlainText|01=" to get plain text back, and GenerateCertSignPacket turns a signature
 * of that text into a "|PL=...|Q7=...|Q8=...|Q9=...|01=" suffix. The stock methods append the
 * suffix to a second native encoding, while the futures methods append it to the kept prefix, and
 * a native decoder reads the final reply. All methods share inherited state: they clear gszErrMsg
 * and gszRetMsg on entry, refresh m_strSerialNo and m_strLocalIP, and advance m_iTseq once per
 * call.
 */
package com.syronex.kernel.talkwith.masterlink;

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
 * Binds ETPubs to one fixed broker sequence id and overrides the four order methods, the signing
 * step and the DN field lookup.
 */
public class ETPubsMasterLinkFscaSD extends ETPubs
{
	/**
	 * The broker id is fixed here; the trade sequence, temp path, server address and log setting
	 * go straight to ETPubs.
	 */
	public ETPubsMasterLinkFscaSD(int tradeseq,String tmppath,String Server_IP,String log_bms)
	{
		super(PubsDef.BROKER_SEQ_ID_MASTERLINK_STOCK, tradeseq, tmppath, Server_IP, log_bms);
	}
	
	/**
	 * Submits a new stock order in two rounds. It returns ET_RETURN_SUCESS with the decoded reply
	 * in gszRetMsg, or ET_RETURN_FAIL, usually with a message in gszErrMsg. A null argument fails
	 * before any counter changes or anything is sent.
	 */
	@Override
	public int ETStkSubmitOrder( 
			String l_sUID,
			String l_sLoginPwd,
			String l_sCustomerID,
			String l_sPfxPath,
			String l_sPfxPwd,
			StockOrderDetail stkOrderDetail
			)
	{
		// Both result fields are cleared first, so a caller never reads text left over from an
		// earlier call.
		gszErrMsg = "";
		gszRetMsg = "";
		
		if( 
			l_sUID == null		||
			l_sLoginPwd == null 	||
			l_sCustomerID == null	||
			l_sPfxPath == null 	||
			l_sPfxPwd == null		||
			stkOrderDetail == null
		)
		{
			//is null
			gszErrMsg = "ETStkSubmitOrder()\u50b3\u5165\u7684\u53c3\u6578\u932f\u8aa4";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String l_sServiceProvider = new String();
		// A fresh serial number and local address are stored in fields, so the first and second
		// encodings of this call carry the same values.
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		m_strLocalIP = GetLocalIP();
		// This one-element array is an out-parameter filled by the native encoder and decoder; -1
		// means the returned string is an error message rather than a packet.
		int[] ErrCode = new int[1];
		// m_iTseq is advanced once, before both encodings, so both rounds of this order share one
		// sequence value.
		m_iTseq++;
		String l_sResult;
		gatewayjni Jni_p = new gatewayjni();

		// Volume, unit and price are narrowed with (int) casts, and side, market and condition
		// with (byte) casts, to fit the native signature.
		l_sResult = Jni_p.SubmitOrderEncode1(	m_iBrokerSeqID, 
												m_iPRODUCT,
												m_iTseq,
												m_strSerialNo, 
												m_strLocalIP, 
												l_sUID, 
												l_sLoginPwd,
												l_sCustomerID, 
												stkOrderDetail.m_StockID, 
												stkOrderDetail.m_strDate, 
												(int) stkOrderDetail.nVolume,
												(int) stkOrderDetail.nUnit,
												(int) stkOrderDetail.nPrice,
												(byte) stkOrderDetail.cBSType,
												(byte) stkOrderDetail.cMarket,
												stkOrderDetail.nOrderClass,
												stkOrderDetail.nPriceType,
												stkOrderDetail.nOrderType,
												stkOrderDetail.nTradeType,
												(byte) stkOrderDetail.cOrderCond,
												ErrCode);	

		// packetSummary writes only the packet length to the log, for example "(42 chars)".
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][masterlink][S]" + packetSummary(l_sResult));   
		
		if(ErrCode[0] == -1)
		{
			gszErrMsg = l_sResult;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// The packet is split at the first "!!": for "ABC!!XYZ", l_iFind is 3 and "ABC" is kept.
		// With no marker the call fails, and gszErrMsg stays the empty string set at entry.
		int l_iFind = l_sResult.indexOf("!!");
		if( l_iFind == -1 )
		{
			//cannot find "!!"
			return PubsDef.ET_RETURN_FAIL;
		}
		l_sServiceProvider = l_sResult.substring(0, l_iFind);
		
		//first "&"-separated field of the login password is handed to the signer
		MyString l_sParameter = new MyString(String.format("%s", l_sLoginPwd));
		// GetFieldString takes the first "&"-separated field of the password text, so "tok&rest"
		// gives "tok".
		String l_sToken = Utility.GetFieldString(l_sParameter, "&");
		Utility.GetFieldString(l_sParameter, "&").compareTo("");

		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][masterlink][S]" + packetSummary(l_sServiceProvider));

		// First round: the prefix plus "|PL=GetPlainText|01=" asks the gateway for the text to
		// sign, and the reply replaces l_sServiceProvider.
		l_sServiceProvider = SendToEtenGateway(m_strCGIPath, l_sServiceProvider + "|PL=GetPlainText|01=");

		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][masterlink][R]" + l_sServiceProvider);   
		
		//broker code not found
		int iRet = l_sServiceProvider.indexOf("[Talkwith]\u5238\u5546\u4ee3\u78bc\u4e0d\u5b58\u5728");
		if(  iRet != -1 )
		{
			gszErrMsg = l_sServiceProvider;
			return PubsDef.ET_RETURN_FAIL;
		}
		//connect failed
		if( l_sServiceProvider.length() == 0 )
		{ 
			// An empty reply is reported as a failed connection to the gateway host.
			gszErrMsg = "[GATEWAY]\u4e3b\u6a5f\u9023\u7dda\u5931\u6557";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		//sign the gateway's plain text with the .pfx certificate
		MyString l_sUserName = new MyString("");
		// The whole gateway reply is signed. On success l_sUserName holds the suffix; on failure
		// GenerateCertSignPacket has already set gszErrMsg.
		if(GenerateCertSignPacket(l_sPfxPath,  l_sPfxPwd, l_sToken, l_sServiceProvider, l_sUserName ) == false)
			return PubsDef.ET_RETURN_FAIL;

		// The second encoding reuses this call's tseq, serial and IP, with action byte 'I' for a
		// new order; the cancel and change paths use 'D' and 'C'.
		l_sResult = Jni_p.SubmitOrderEncode2(	m_iBrokerSeqID, 
												m_iPRODUCT,
												m_iTseq,
												m_strSerialNo,
												m_strLocalIP,
												l_sUID,
												l_sLoginPwd,
												l_sCustomerID,
												(byte) 'I', 
												stkOrderDetail.nOrderType,
												(byte) stkOrderDetail.cOrderCond);
									
		// The signature suffix goes last, so the sent packet ends with the suffix's "|01=".
		l_sResult = l_sResult + l_sUserName.getValue();

		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][masterlink][S]" + packetSummary(l_sResult));   
		
		l_sServiceProvider = SendToEtenGateway(m_strCGIPath, l_sResult);
		KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][masterlink][R]" + l_sServiceProvider);   
		
		// The decoded text becomes gszRetMsg, or gszErrMsg when ErrCode[0] is -1.
		l_sResult = Jni_p.SubmitOrderDecode(l_sServiceProvider, ErrCode);
		if(ErrCode[0] == -1)
		{
			gszErrMsg = l_sResult;
			return PubsDef.ET_RETURN_FAIL;
		}
		{	
			gszRetMsg = l_sResult;	
			return PubsDef.ET_RETURN_SUCESS;
		}
	}

	
	/**
	 * Cancels or changes a stock order, chosen by nCancelOrChange: ET_CANCEL_ORDER uses
	 * CancelOrderEncode1 and action 'D', and ET_CHANGE_ORDER uses ChangeOrderEncode1 and action
	 * 'C'. The rounds otherwise follow ETStkSubmitOrder, ending in CancelChangeOrderDecode.
	 */
	@Override
	public int ETCancelChangeOrder( 
			String l_sUID,
			String l_sLoginPwd,
			String l_sCustomerID,
			String l_sPfxPath,
			String l_sPfxPwd,
			StockOrderDetail stkOrderDetail
			)
	{
		gszErrMsg = "";
		gszRetMsg = "";
	
		if( 
			l_sUID == null		||
			l_sLoginPwd == null 	||
			l_sCustomerID == null	||
			l_sPfxPath == null 	||
			l_sPfxPwd == null		||
			stkOrderDetail == null
		)
		{
			//is null
			gszErrMsg = "ETcancelchangeOrder()\u50b3\u5165\u7684\u53c3\u6578\u932f\u8aa4";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		String l_sServiceProvider = new String();
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		m_strLocalIP = GetLocalIP();
		int[] ErrCode = new int[1];
		m_iTseq++;
		String l_sResult;
      gatewayjni Jni_p = new gatewayjni();

			// Both first-round encoders take m_SerialNo, the number of the existing order, and
			// neither takes cOrderCond.
			if( stkOrderDetail.nCancelOrChange == PubsDef.ET_CANCEL_ORDER )
			{
					l_sResult = Jni_p.CancelOrderEncode1(	m_iBrokerSeqID, 
															m_iPRODUCT,
															m_iTseq,
															m_strSerialNo, 
															m_strLocalIP, 
															l_sUID, 
															l_sLoginPwd,
															l_sCustomerID,
															stkOrderDetail.m_StockID, 
															stkOrderDetail.m_strDate, 
															stkOrderDetail.m_SerialNo, 
															(int) stkOrderDetail.nVolume,
															(int) stkOrderDetail.nUnit, 
															(int) stkOrderDetail.nPrice,
															(byte) stkOrderDetail.cBSType,
															(byte) stkOrderDetail.cMarket,
															stkOrderDetail.nOrderClass,
															stkOrderDetail.nPriceType,
															stkOrderDetail.nOrderType,
															stkOrderDetail.nTradeType,
															ErrCode);	
			}
			else if( stkOrderDetail.nCancelOrChange == PubsDef.ET_CHANGE_ORDER )
			{
					l_sResult = Jni_p.ChangeOrderEncode1(	m_iBrokerSeqID, 
															m_iPRODUCT,
															m_iTseq,
															m_strSerialNo, 
															m_strLocalIP, 
															l_sUID, 
															l_sLoginPwd,
															l_sCustomerID, 
															stkOrderDetail.m_StockID, 
															stkOrderDetail.m_strDate,
															stkOrderDetail.m_SerialNo, 
															(int) stkOrderDetail.nVolume,
															(int) stkOrderDetail.nUnit, 
															(int) stkOrderDetail.nPrice,
															(byte) stkOrderDetail.cBSType,
															(byte) stkOrderDetail.cMarket,
															stkOrderDetail.nOrderClass,
															stkOrderDetail.nPriceType,
															stkOrderDetail.nOrderType,
															stkOrderDetail.nTradeType,
															ErrCode);									
			}
			else
			{
				//incorrect parameter 
				gszErrMsg = "ETcancelchangeOrder()\u50b3\u5165\u7684\u53c3\u6578\u932f\u8aa4";
				// Any other nCancelOrChange value fails here, after m_iTseq and m_strSerialNo have
				// already been advanced.
				return PubsDef.ET_RETURN_FAIL;
			}

		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][masterlink][S]" + packetSummary(l_sResult));   

		if(ErrCode[0] == -1)
		{
			gszErrMsg = l_sResult;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// Same "!!" split as for a new order: only the text before the marker goes to the gateway.
		int l_iFind = l_sResult.indexOf("!!");
		if( l_iFind == -1 )
		{
			//cannot find "!!"
			return PubsDef.ET_RETURN_FAIL;
		}
		l_sServiceProvider = l_sResult.substring(0, l_iFind);
		
		//first "&"-separated field of the login password is handed to the signer
		MyString l_sParameter = new MyString(String.format("%s", l_sLoginPwd));
		String l_sToken = Utility.GetFieldString(l_sParameter, "&");
		Utility.GetFieldString(l_sParameter, "&").compareTo("");

		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][masterlink][S]" + packetSummary(l_sServiceProvider));

		// First round: asks the gateway for the plain text to sign.
		l_sServiceProvider = SendToEtenGateway(m_strCGIPath, l_sServiceProvider + "|PL=GetPlainText|01=");

		KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][masterlink][R]" + l_sServiceProvider);   
		
		//broker code not found
		int iRet = l_sServiceProvider.indexOf("[Talkwith]\u5238\u5546\u4ee3\u78bc\u4e0d\u5b58\u5728");
		if(  iRet != -1 )
		{
			gszErrMsg = l_sServiceProvider;
			return PubsDef.ET_RETURN_FAIL;
		}
		//connect failed
		if( l_sServiceProvider.length() == 0 )
		{ 
			gszErrMsg = "[GATEWAY]\u4e3b\u6a5f\u9023\u7dda\u5931\u6557";
			return PubsDef.ET_RETURN_FAIL;
		}	
		
        //sign the gateway's plain text with the .pfx certificate
        MyString l_sUserName = new MyString("");
        // Signs the gateway's reply; a false return leaves gszErrMsg set by the signer.
        if(GenerateCertSignPacket(l_sPfxPath,  l_sPfxPwd, l_sToken, l_sServiceProvider, l_sUserName ) == false)
        	return PubsDef.ET_RETURN_FAIL;

			// nCancelOrChange was checked above, so one of these branches always sets the action
			// byte to 'D' or 'C'.
			if( stkOrderDetail.nCancelOrChange == PubsDef.ET_CANCEL_ORDER )
			{
				l_sResult = Jni_p.SubmitOrderEncode2(	m_iBrokerSeqID,
											            m_iPRODUCT,
											            m_iTseq,
											            m_strSerialNo,
											            m_strLocalIP,
											            l_sUID,
											            l_sLoginPwd,
											            l_sCustomerID,
											            (byte) 'D',
											            stkOrderDetail.nOrderType,
											            (byte) stkOrderDetail.cOrderCond);
			}
			else if( stkOrderDetail.nCancelOrChange == PubsDef.ET_CHANGE_ORDER )
			{
				l_sResult = Jni_p.SubmitOrderEncode2(	m_iBrokerSeqID, 
											            m_iPRODUCT,
											            m_iTseq,
											            m_strSerialNo,
											            m_strLocalIP,
											            l_sUID,
											            l_sLoginPwd,
											            l_sCustomerID,
											            (byte) 'C',
											            stkOrderDetail.nOrderType, 
											            (byte) stkOrderDetail.cOrderCond);
			}
            // The signature suffix is appended after the second encoding.
            l_sResult = l_sResult + l_sUserName.getValue();

			KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][masterlink][S]" + packetSummary(l_sResult));   
			
			l_sServiceProvider = SendToEtenGateway(m_strCGIPath, l_sResult);
			KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][masterlink][R]" + l_sServiceProvider);   
			
			// CancelChangeOrderDecode reads the final reply, which becomes gszRetMsg, or gszErrMsg
			// on -1.
			l_sResult = Jni_p.CancelChangeOrderDecode(l_sServiceProvider, ErrCode);
			if(ErrCode[0] == -1)
			{
				gszErrMsg = l_sResult;
			    return PubsDef.ET_RETURN_FAIL;
			}
			{
				gszRetMsg =	l_sResult;
				return PubsDef.ET_RETURN_SUCESS;
			}
    }

	/**
	 * Loads the .pfx file, signs message with its private key and writes the packet suffix into
	 * userName. It returns false with gszErrMsg set on any read, key, parse or signing failure,
	 * and leaves userName unchanged in that case.
	 */
	@Override
	protected boolean GenerateCertSignPacket(String pfxPath, String pfxPwd, String name, String message, MyString userName) {
		String tmpSign = null;
		
		CGUtils CG = new CGUtils();
		File file = new File(pfxPath);
		InputStream inputStream = null;
		byte[] pkcs = null;
		try {
			// The buffer is sized by available() and filled by one read before the stream is
			// closed.
			inputStream = new FileInputStream(file);
			pkcs = new byte[inputStream.available()];
			// Read the file into buffer
			inputStream.read(pkcs);
			// Close the stream
			inputStream.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			// Each read failure is reported as the method name followed by the exception's
			// toString(), after the stack trace is printed.
			gszErrMsg = "GenerateCertSignPacket() " + e1.toString();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			gszErrMsg = "GenerateCertSignPacket() " + e.toString();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			gszErrMsg = "GenerateCertSignPacket() " + e.toString();
			return false;
		}

		// GenerateRSAKey(2048, pfxPwd, 0) runs before parsing, and a nonzero GetErrorCode() stops
		// signing.
		CG.GenerateRSAKey(2048, pfxPwd, 0);
		
		if (CG.GetErrorCode() != 0) {
			gszErrMsg = "GenerateCertSignPacket()\u7c3d\u7ae0\u5931\u6557";
			return false;
		}
		// ParsePKCS12 decodes the file bytes with pfxPwd; a nonzero return fails, so iRet is 0
		// past this point.
		int iRet = CG.ParsePKCS12(pkcs, pfxPwd);
		if (iRet != 0) {
			gszErrMsg = "GenerateCertSignPacket()\u7c3d\u7ae0\u5931\u6557";
			return false;
		}
		// 利用憑證來進行簽章動作
		String temppfxCert = CG.GetCert();
		String temppfxPrivateKey = CG.GetPrivateKey();
		
		// certificate subject CN
		String Syr = null;
		// certificate serial number
		String strCompName = null;
		if (iRet == 0) {
			// PureSign signs the raw bytes of message with the private key, and the signature is
			// Base64-encoded for Q7.
			byte[] tmp = CG.PureSign(temppfxPrivateKey, pfxPwd, message.getBytes(), 0);
			tmpSign = Base64.encodeToString(tmp);
			// The serial number goes into Q9 as returned, and the subject's CN goes into Q8 after
			// Base64 encoding.
			strCompName = CG.CertGetSerialNumber(temppfxCert);
			Syr = getParaFromDN(CG.CertGetSubject(temppfxCert), "CN");
		}
		if (tmpSign != null) {
			// PL carries the Base64 of the signed text itself, so for message "abc" the suffix
			// starts "|PL=YWJj|Q7=".
			userName.setValue(String.format("|PL=%s|Q7=%s|Q8=%s|Q9=%s|01=",
					Base64.encodeToString(message.getBytes()), tmpSign,
					Base64.encodeToString(Syr.getBytes()), strCompName));
		} else {
			gszErrMsg = "GenerateCertSignPacket()\u7c3d\u7ae0\u5931\u6557";
			return false;
		}
		return true;
	}
	/**
	 * Returns only a length, so packet contents never reach the log: null gives "null" and a
	 * 10-char string gives "(10 chars)".
	 */
	private static String packetSummary(String packet) {
		return packet == null ? "null" : "(" + packet.length() + " chars)";
	}

	/**
	 * Returns the text after "para=" up to the next comma or the end. For "CN=abc,O=x" and "CN",
	 * start is 0+3=3, end is 6, giving "abc"; for "O", start is 7+2=9, no comma follows, end is
	 * 10, giving "x".
	 */
	@Override
	public String getParaFromDN(String DN, String para) {
		String ex_m = para + "=";
		int start = DN.indexOf(ex_m, 0) + ex_m.length();
		int end = DN.indexOf(",", start);
		if (end == -1) {
			end = DN.length();
		}
		return DN.substring(start, end);
	}	
	
	/**
	 * Submits a futures order with up to two legs: symbol, date, strike, call/put and side each
	 * come in pairs. After signing, it resends the kept prefix with the suffix instead of a second
	 * encoding, and it checks the final reply for the broker-code marker before
	 * FutSubmitOrderDecode.
	 */
	@Override
	public int ETFutSubmitOrder( 
			String l_sUID,
			String l_sLoginPwd,
			String l_sCustomerID,
			String l_sPfxPath,
			String l_sPfxPwd,
			FutOrderDetail OrderDetail
			)
	{
		gszErrMsg = "";
		gszRetMsg = "";
		
		if(
			l_sUID == null		||
			l_sLoginPwd == null	||
			l_sCustomerID == null ||
			l_sPfxPath == null   ||
			l_sPfxPwd == null	 ||
			OrderDetail == null
		)
		{
			//is null
			gszErrMsg = "ETFutSubmitOrder()\u50b3\u5165\u7684\u53c3\u6578\u932f\u8aa4";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		m_strLocalIP = GetLocalIP();
		int[] ErrCode = new int[1];
		m_iTseq++;
		String l_sResult;
		String l_sServiceProvider = new String();
      gatewayjni Jni_p = new gatewayjni();

			// Volume, unit and price are narrowed with (int) casts; the type and condition fields
			// are passed as they are.
			l_sResult = Jni_p.FutSubmitOrderEncode1(	m_iBrokerSeqID, 
											            m_iPRODUCT,
											            m_iTseq,
											            m_strSerialNo, 
											            m_strLocalIP, 
											            l_sUID, 
											            l_sLoginPwd,
											            l_sCustomerID, 
											            OrderDetail.m_SerialNo, 
											            OrderDetail.m_strDate, 
											            OrderDetail.m_sCommSymb1, 
											            OrderDetail.m_sCommSymb2, 
											            OrderDetail.m_sCommDate1, 
											            OrderDetail.m_sCommDate2, 
											            OrderDetail.m_sCommStrike1, 
											            OrderDetail.m_sCommStrike2, 
											            OrderDetail.m_sCommCP1, 
											            OrderDetail.m_sCommCP2, 
											            OrderDetail.nTradeType, 
											            OrderDetail.nCommType, 
											            OrderDetail.nPriceType, 
											            OrderDetail.cOTYPE, 
											            OrderDetail.cOrderKind, 
											            OrderDetail.cOrderCond, 
											            OrderDetail.cMarket, 
											            OrderDetail.cBSType1, 
											            OrderDetail.cBSType2, 
											            (int) OrderDetail.nVolume, 
											            (int) OrderDetail.nUnit, 
											            (int) OrderDetail.nPrice,
											            ErrCode);
		
		if(ErrCode[0] == -1)
		{
			gszErrMsg = l_sResult;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// The packet is split at the first "!!", and the prefix is kept in l_sServiceProvider for
		// both rounds.
		int l_iFind = l_sResult.indexOf("!!");
		if( l_iFind == -1 )
		{
			//cannot find "!!"
			return PubsDef.ET_RETURN_FAIL;
		}
		l_sServiceProvider = l_sResult.substring(0, l_iFind);
		
		//first "&"-separated field of the login password is handed to the signer
		MyString l_sParameter = new MyString(String.format("%s", l_sLoginPwd));
		String l_sToken = Utility.GetFieldString(l_sParameter, "&");
		Utility.GetFieldString(l_sParameter, "&").compareTo("");

		// Logs the length of the first-round packet, suffix included.
		KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][masterlink][S]" + packetSummary(l_sServiceProvider + "|PL=GetPlainText|01="));

		// The reply goes into l_sResult, so l_sServiceProvider still holds the prefix for the
		// second send.
		l_sResult = SendToEtenGateway(m_strCGIPath, l_sServiceProvider + "|PL=GetPlainText|01=");

		KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][masterlink][R]" + l_sResult);   
		
		//broker code not found
		int iRet = l_sResult.indexOf("[Talkwith]\u5238\u5546\u4ee3\u78bc\u4e0d\u5b58\u5728");
		if(  iRet != -1 )
		{
			gszErrMsg = l_sResult;
			return PubsDef.ET_RETURN_FAIL;
		}
		//connect failed
		if( l_sResult.length() == 0 )
		{ 
			gszErrMsg = "[GATEWAY]\u4e3b\u6a5f\u9023\u7dda\u5931\u6557";
			return PubsDef.ET_RETURN_FAIL;
		}
	    //sign the gateway's plain text with the .pfx certificate
	    MyString l_sUserName = new MyString("");
	    // l_sResult here is the gateway's plain text, and that text is what gets signed.
	    if(GenerateCertSignPacket(l_sPfxPath,  l_sPfxPwd, l_sToken, l_sResult, l_sUserName ) == false)
	    	return PubsDef.ET_RETURN_FAIL;

		// The second packet is the same prefix, now followed by the signature suffix in place of
		// "|PL=GetPlainText|01=".
		l_sResult = l_sServiceProvider;
		l_sResult = l_sResult + l_sUserName.getValue();

		KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][S]" + packetSummary(l_sResult));   
		
		l_sServiceProvider = SendToEtenGateway(m_strCGIPath, l_sResult);
		KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][R]" + l_sServiceProvider);   
		
		//broker code not found
		iRet = l_sServiceProvider.indexOf("[Talkwith]\u5238\u5546\u4ee3\u78bc\u4e0d\u5b58\u5728");
		if(  iRet != -1 )
		{
			gszErrMsg = l_sServiceProvider;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// The decoded text becomes gszRetMsg, or gszErrMsg when ErrCode[0] is -1.
		l_sResult = Jni_p.FutSubmitOrderDecode(l_sServiceProvider, ErrCode);
		if(ErrCode[0] == -1)
		{
			gszErrMsg = l_sResult;
			return PubsDef.ET_RETURN_FAIL;
		}
		{	
			gszRetMsg = l_sResult;
			return PubsDef.ET_RETURN_SUCESS;
		}
	}
	
	/**
	 * Follows the same steps as ETFutSubmitOrder with FutSubmitOrderEncode1 and
	 * FutSubmitOrderDecode, with its own error text and log tags; OrderDetail.m_SerialNo is passed
	 * to the encoder.
	 */
	@Override
	public int ETFutCancelChangeOrder( 
			String l_sUID,
			String l_sLoginPwd,
			String l_sCustomerID,
			String l_sPfxPath,
			String l_sPfxPwd,
			FutOrderDetail OrderDetail
			)
	{
		gszErrMsg = "";
		gszRetMsg = "";
		
		if(
			l_sUID == null		||
			l_sLoginPwd == null ||
			l_sCustomerID == null ||
			l_sPfxPath == null   ||
			l_sPfxPwd == null	 ||
			OrderDetail == null
		)
		{
			//is null
			gszErrMsg = "ETFutCancelChangeOrder()\u50b3\u5165\u7684\u53c3\u6578\u932f\u8aa4";
			return PubsDef.ET_RETURN_FAIL;
		}
		
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		m_strLocalIP = GetLocalIP();
		int[] ErrCode = new int[1];
		m_iTseq++;
		String l_sResult;
		String l_sServiceProvider = new String();
      gatewayjni Jni_p = new gatewayjni();

			l_sResult = Jni_p.FutSubmitOrderEncode1(	m_iBrokerSeqID, 
											            m_iPRODUCT,
											            m_iTseq,
											            m_strSerialNo, 
											            m_strLocalIP, 
											            l_sUID, 
											            l_sLoginPwd,
											            l_sCustomerID, 
											            OrderDetail.m_SerialNo, 
											            OrderDetail.m_strDate, 
											            OrderDetail.m_sCommSymb1, 
											            OrderDetail.m_sCommSymb2, 
											            OrderDetail.m_sCommDate1, 
											            OrderDetail.m_sCommDate2, 
											            OrderDetail.m_sCommStrike1, 
											            OrderDetail.m_sCommStrike2, 
											            OrderDetail.m_sCommCP1, 
											            OrderDetail.m_sCommCP2, 
											            OrderDetail.nTradeType, 
											            OrderDetail.nCommType, 
											            OrderDetail.nPriceType, 
											            OrderDetail.cOTYPE, 
											            OrderDetail.cOrderKind, 
											            OrderDetail.cOrderCond, 
											            OrderDetail.cMarket, 
											            OrderDetail.cBSType1, 
											            OrderDetail.cBSType2, 
											            (int) OrderDetail.nVolume, 
											            (int) OrderDetail.nUnit, 
											            (int) OrderDetail.nPrice,
											            ErrCode);
		
		// The first encoding is logged before the ErrCode check, so an encoder error message is
		// also logged, as a length.
		KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][masterlink][S]" + packetSummary(l_sResult));   
		
		if(ErrCode[0] == -1)
		{
			gszErrMsg = l_sResult;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// Keeps the text before the first "!!"; with no marker the call fails with gszErrMsg
		// empty.
		int l_iFind = l_sResult.indexOf("!!");
		if( l_iFind == -1 )
		{
			//cannot find "!!"
			return PubsDef.ET_RETURN_FAIL;
		}
		l_sServiceProvider = l_sResult.substring(0, l_iFind);
		
		//first "&"-separated field of the login password is handed to the signer
		MyString l_sParameter = new MyString(String.format("%s", l_sLoginPwd));
		String l_sToken = Utility.GetFieldString(l_sParameter, "&");
		Utility.GetFieldString(l_sParameter, "&").compareTo("");

		KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][masterlink][S]" + packetSummary(l_sServiceProvider + "|PL=GetPlainText|01="));

		// First round: the reply holds the text to sign, and l_sServiceProvider keeps the prefix.
		l_sResult = SendToEtenGateway(m_strCGIPath, l_sServiceProvider + "|PL=GetPlainText|01=");

		KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][masterlink][R]" + l_sResult);   
		
		//broker code not found
		int iRet = l_sResult.indexOf("[Talkwith]\u5238\u5546\u4ee3\u78bc\u4e0d\u5b58\u5728");
		if(  iRet != -1 )
		{
			gszErrMsg = l_sResult;
			return PubsDef.ET_RETURN_FAIL;
		}
		//connect failed
		if( l_sResult.length() == 0 )
		{ 
			gszErrMsg = "[GATEWAY]\u4e3b\u6a5f\u9023\u7dda\u5931\u6557";
			return PubsDef.ET_RETURN_FAIL;
		}	
	    //sign the gateway's plain text with the .pfx certificate
	    MyString l_sUserName = new MyString("");
	    // Signs the gateway's plain text; on failure gszErrMsg is already set.
	    if(GenerateCertSignPacket(l_sPfxPath,  l_sPfxPwd, l_sToken, l_sResult, l_sUserName ) == false)
	    	return PubsDef.ET_RETURN_FAIL;
	
		// The prefix is resent with the signature suffix appended.
		l_sResult = l_sServiceProvider;
		l_sResult = l_sResult + l_sUserName.getValue();

		KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][S]" + packetSummary(l_sResult));   
		
		l_sServiceProvider = SendToEtenGateway(m_strCGIPath, l_sResult);
		KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][R]" + l_sServiceProvider);   
		
		//broker code not found
		iRet = l_sServiceProvider.indexOf("[Talkwith]\u5238\u5546\u4ee3\u78bc\u4e0d\u5b58\u5728");
		if(  iRet != -1 )
		{
			gszErrMsg = l_sServiceProvider;
			return PubsDef.ET_RETURN_FAIL;
		}
		
		// The decoded text becomes gszRetMsg on success or gszErrMsg on -1.
		l_sResult = Jni_p.FutSubmitOrderDecode(l_sServiceProvider, ErrCode);
		if(ErrCode[0] == -1)
		{
			gszErrMsg = l_sResult;
			return PubsDef.ET_RETURN_FAIL;
		}
		{
			gszRetMsg = l_sResult;
			return PubsDef.ET_RETURN_SUCESS;
		}
	}
}
