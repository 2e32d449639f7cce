/*
 * Carries out stock and futures order, cancel and change requests for ETPubs. It builds each
 * request through the native gatewayjni encoder, signs part of it with a PKCS#12 certificate file,
 * and posts it with SendToEtenGateway. The four order methods share one sequence: clear gszErrMsg
 * and gszRetMsg, null-check the inputs, refresh the inherited serial number, local IP and m_iTseq,
 * encode, split the encoded text at "!!", sign the tail through GenerateCertSignPacket, append the
 * signature fields to the head, send, then decode the reply. Each returns PubsDef.ET_RETURN_SUCESS
 * or ET_RETURN_FAIL and leaves any detail text in gszRetMsg or gszErrMsg for the caller to read
 * afterwards.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ETPubsEntrust extends ETPubs {
	/**
	 * Fixes the first ETPubs argument to PubsDef.BROKER_SEQ_ID_ENTRUST_STOCK and forwards the
	 * caller's four values unchanged.
	 */
	public ETPubsEntrust(int brokerseqid, String prodid, String imeiid, String cgi) {
		super(PubsDef.BROKER_SEQ_ID_ENTRUST_STOCK, brokerseqid, prodid, imeiid, cgi);
	}

	/**
	 * Submits one stock order. Any null argument skips the whole block and falls through to the
	 * parameter-error message near the end of the method.
	 */
	@Override
	public int ETStkSubmitOrder(
			String strBrokerID, String strTradeAccount, String strPassword, 
			String strCertP12FileName, String strCertP12Pwd, StockOrderDetail orderDetail ) 
	{
		// Both message fields are instance state, so they are reset first; otherwise a caller
		// would read text left by the previous call.
		gszErrMsg = "";
		gszRetMsg = "";
		{
			if (strBrokerID != null &&
				strTradeAccount != null &&
				strPassword != null &&
				strCertP12FileName != null &&
				strCertP12Pwd != null && 
				orderDetail != null ){
				//Connect to ETENGateway
				
				String strPacket = new String();
				// m_strSerialNo, m_strLocalIP and m_iTseq are instance fields overwritten on every
				// call, so each request on this object gets the next m_iTseq value, for example 5
				// after a previous 4.
				m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
				int iTseq = -2;
				
				// Single-element out parameter the native encoder and decoder fill; a value of -1
				// marks failure, and the returned string then holds the error text instead of a
				// packet.
				int[] theIntReturn = new int [1];
				m_strLocalIP = GetLocalIP();
				String strResult;
				m_iTseq++;
				iTseq = m_iTseq ;		
				gatewayjni m_threadrun = new gatewayjni();
				// Prices, volumes and units are narrowed to int and the type and market codes to
				// byte before crossing into native code.
				strResult = m_threadrun.SubmitOrderEncode1(
								m_iBrokerSeqID, m_iPRODUCT, iTseq,  m_strSerialNo, m_strLocalIP,
								strBrokerID, strTradeAccount, strPassword, 
								orderDetail.m_StockID, orderDetail.m_strDate, (int) orderDetail.nVolume, (int) orderDetail.nUnit,
								(int) orderDetail.nPrice, (byte) orderDetail.cBSType, (byte) orderDetail.cMarket,
								orderDetail.nOrderClass,
								orderDetail.nPriceType, orderDetail.nOrderType, orderDetail.nTradeType, 
								(byte) orderDetail.cOrderCond, theIntReturn );
				{
					KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][entrust][S]" + strResult);
					
					// On encoder failure strResult is an error message, so it goes to gszErrMsg
					// rather than on to the "!!" split.
					if ( -1 == theIntReturn[0] ) {
						gszErrMsg = strResult;
						return PubsDef.ET_RETURN_FAIL;
					}
					// The encoded text has the form head!!tail. For "H|X!!SIG", nQF6Pos is 3, so
					// strSendToSign becomes "SIG" and strSend1 becomes "H|X". Without the marker
					// the method returns FAIL and gszErrMsg stays empty.
					int nQF6Pos = strResult.indexOf("!!");
					if( nQF6Pos == -1 )return PubsDef.ET_RETURN_FAIL;
					String strSendToSign = strResult.substring(nQF6Pos + 2, strResult.length());
					String strSend1 = strResult.substring(0, nQF6Pos);
					
					// The account string is wrapped in a MyString so GetFieldString can read
					// &-delimited fields from it; the first field becomes strNatID, the account
					// passed to the signer.
					MyString strOrderStringReturn = new MyString(String.format("%s", strTradeAccount));
					String strNatID = Utility.GetFieldString(strOrderStringReturn, "&");
					// The second field is read but its value is not used
					Utility.GetFieldString(strOrderStringReturn, "&").compareTo("");
					MyString myRet = new MyString("");
					// On failure GenerateCertSignPacket has already set gszErrMsg, so this path
					// only returns FAIL.
					if( false == GenerateCertSignPacket(strCertP12FileName, strCertP12Pwd, strNatID, strSendToSign, myRet ))
					{
						return PubsDef.ET_RETURN_FAIL;
					}
					KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][entrust][S]" + strSend1);
					// myRet now holds "|Q7=sig|Q8=cn|Q9=sn|01=", so the packet sent is the
					// unsigned head followed by these signature fields.
					strSend1 = strSend1 + myRet.getValue();
					
					KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][entrust][S]" + strSend1);
					strPacket = SendToEtenGateway(m_strCGIPath, strSend1);
					KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][entrust][R]" + strPacket);
					
					// The gateway reply is checked for a broker-code-not-found marker before
					// decoding; when it is present, the raw reply becomes the error text.
					int nCheckErrPacket = strPacket.indexOf("[Talkwith]券商代碼不存在");
					if( nCheckErrPacket != -1 ){
						gszErrMsg = strPacket ;
						return PubsDef.ET_RETURN_FAIL;
					}
					
					strResult = new String();
					// The same decoder output serves both outcomes: an error message on -1,
					// otherwise the result text the caller reads from gszRetMsg.
					strResult = m_threadrun.SubmitOrderDecode(strPacket, theIntReturn);
					if( -1 == theIntReturn[0] ) {
						gszErrMsg = strResult;
						return PubsDef.ET_RETURN_FAIL;
					}else {
						gszRetMsg = strResult;
						return PubsDef.ET_RETURN_SUCESS;
					}
				}
			}

			// Reached only when some argument was null.
			gszErrMsg = "ETStkSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
	}
	
	/**
	 * Cancels or changes a stock order. nCancelOrChange picks the encoder, and both paths share
	 * the sign, send and decode steps below.
	 */
	@Override
	public int ETCancelChangeOrder(
			String strBrokerID, String strTradeAccount, String strPassword, 
			String strCertP12FileName, String strCertP12Pwd, StockOrderDetail orderDetail) {
		gszErrMsg = "";
		gszRetMsg = "";
		int nRET = PubsDef.ET_RETURN_FAIL;
		if (strBrokerID == null || 
			strTradeAccount == null ||
			strPassword == null ||
			strCertP12FileName == null ||
			strCertP12Pwd == null ||
			orderDetail == null )
		{
			gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
			return nRET;
		}

		//Connect to ETENGateway
		String strPacket = new String();
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		int iTseq = -2;
		
		int[] theIntReturn = new int [1];
		m_strLocalIP = GetLocalIP();
		String strResult;
		m_iTseq++;
		iTseq = m_iTseq;
		gatewayjni m_threadrun = new gatewayjni();
		// ET_CANCEL_ORDER and ET_CHANGE_ORDER pass the same fields, including the m_SerialNo of
		// the order being acted on. Any other value fails before anything is sent.
		if (orderDetail.nCancelOrChange == PubsDef.ET_CANCEL_ORDER) 
		{
				strResult = m_threadrun.CancelOrderEncode1(
						m_iBrokerSeqID, m_iPRODUCT, iTseq, m_strSerialNo, m_strLocalIP,
						strBrokerID, strTradeAccount, strPassword, 
						orderDetail.m_StockID, orderDetail.m_strDate, 
						orderDetail.m_SerialNo,
						(int) orderDetail.nVolume, (int) orderDetail.nUnit, 
						(int) orderDetail.nPrice, (byte) orderDetail.cBSType, (byte) orderDetail.cMarket,
						orderDetail.nOrderClass,
						orderDetail.nPriceType, orderDetail.nOrderType, orderDetail.nTradeType,
						theIntReturn );
			
		}else if (orderDetail.nCancelOrChange == PubsDef.ET_CHANGE_ORDER){
				strResult = m_threadrun.ChangeOrderEncode1(
						m_iBrokerSeqID, m_iPRODUCT, iTseq, m_strSerialNo, m_strLocalIP,
						strBrokerID, strTradeAccount, strPassword, 
						orderDetail.m_StockID, orderDetail.m_strDate,
						orderDetail.m_SerialNo,
						(int) orderDetail.nVolume, (int) orderDetail.nUnit, 
						(int) orderDetail.nPrice, (byte) orderDetail.cBSType, (byte) orderDetail.cMarket,
						orderDetail.nOrderClass, orderDetail.nPriceType, 
						orderDetail.nOrderType, orderDetail.nTradeType,
						theIntReturn );
		}else {
			gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
			return nRET;
		}
			
		{
			// From here the steps match ETStkSubmitOrder, including the "!!" split, the signature
			// append and the SubmitOrderDecode call.
			KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][entrust][S]" + strResult);
			
			if ( -1 == theIntReturn[0] ) {
				gszErrMsg = strResult;
				return PubsDef.ET_RETURN_FAIL;
			}
			int nQF6Pos = strResult.indexOf("!!");
			if( nQF6Pos == -1 )return PubsDef.ET_RETURN_FAIL;
			String strSendToSign = strResult.substring(nQF6Pos + 2, strResult.length());
			String strSend1 = strResult.substring(0, nQF6Pos);
			
			MyString strOrderStringReturn = new MyString(String.format("%s", strTradeAccount));
			String strNatID = Utility.GetFieldString(strOrderStringReturn, "&");
			// The second field is read but its value is not used
			Utility.GetFieldString(strOrderStringReturn, "&").compareTo("");
			MyString myRet = new MyString("");
			if( false == GenerateCertSignPacket(strCertP12FileName, strCertP12Pwd, strNatID, strSendToSign, myRet ))
			{
				return PubsDef.ET_RETURN_FAIL;
			}
			KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][entrust][S]" + strSend1);
			strSend1 = strSend1 + myRet.getValue();
			
			KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][entrust][S]" + strSend1);
			strPacket = SendToEtenGateway(m_strCGIPath, strSend1);
			KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][entrust][R]" + strPacket);
			
			int nCheckErrPacket = strPacket.indexOf("[Talkwith]券商代碼不存在");
			if( nCheckErrPacket != -1 ){
				gszErrMsg = strPacket ;
				return PubsDef.ET_RETURN_FAIL;
			}
			strResult = new String();
			strResult = m_threadrun.SubmitOrderDecode(strPacket, theIntReturn);
				if( -1 == theIntReturn[0] ) {
					gszErrMsg = strResult;
					return PubsDef.ET_RETURN_FAIL;
				}else {
					gszRetMsg = strResult;
					return PubsDef.ET_RETURN_SUCESS;
				}
		}
	}

	/**
	 * Signs strInput with the private key in the PKCS#12 file and writes the signature fields into
	 * strW. It returns true only when a non-null signature was produced; every failure sets the
	 * same gszErrMsg text and leaves strW unchanged. strAccount is not read here.
	 */
	@Override
	protected boolean GenerateCertSignPacket(
			String strCertP12FileName, String strCertP12Pwd, 
			String strAccount, String strInput, MyString strW ) {
		String certFileName = strCertP12FileName;
		String password = strCertP12Pwd;
		boolean bResult = true;

		String strCert = new String("");

		File f = new File(certFileName);
		
		// A missing certificate file is reported as a failure
		if (f.exists())
		{
			try
			{
				InputStream in = new FileInputStream(f);
			    // The whole file is read into a buffer sized by available() and Base64-encoded,
			    // because LoadRSAKey takes the certificate as text together with its password.
			    byte[] byteCert = new byte[in.available()];
			    in.read(byteCert);
			    in.close();
	
			    strCert = Base64.encodeToString( byteCert );

                com.twca.crypto.twcalib m_twcalib = new com.twca.crypto.twcalib();
                int nRet = 0;
                
                // twcalib must be loaded with m_Context before the key can be loaded; any nonzero
                // code from Load, LoadRSAKey or PKCS1Sign returns false at once.
                if ((nRet = m_twcalib.Load(m_Context)) != 0)
                {
                	gszErrMsg = "GenerateCertSignPacket()簽章失敗";
                	return false;
                }
		
				nRet = m_twcalib.LoadRSAKey(strCert, password);
				KernelLog.d("Order", "[nRet]" + nRet );
				if (nRet != 0)
				{
					gszErrMsg = "GenerateCertSignPacket()簽章失敗";
					return false;
				}
				// PKCS1Sign signs the "!!" tail of the encoded packet, and getSignature then reads
				// the result back from the same twcalib object.
				if( m_twcalib.PKCS1Sign(strInput) != 0)
				{
					gszErrMsg = "GenerateCertSignPacket()簽章失敗";
					return false;
				}
				String strSignature= m_twcalib.getSignature();
				if (strSignature != null)
				{
					// The certificate CN is Base64-encoded into Q8 and the serial number goes into
					// Q9 as hex. The trailing "|01=" is part of what callers append to the packet
					// head.
					strW.setValue(String.format("|Q7=%s|Q8=%s|Q9=%s|01=", 
						                strSignature, 
						                Base64.encodeToString(
						                		m_twcalib.getCN().getBytes()), 
						                m_twcalib.getHexSN()));
				}
				else
				{
					bResult = false;
					gszErrMsg = "GenerateCertSignPacket()簽章失敗";
				}
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
				bResult = false;
				gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			} catch (IOException e) {
				e.printStackTrace();
				bResult = false;
				gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			} catch( Exception e )
			{
				KernelLog.d("Order", "[CertIsValid1]" + e.toString() );
				bResult = false;
				gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			}
		}
		else
		{
			bResult = false;
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
		}
		// bResult starts true and is cleared by a null signature, by each exception handler and by
		// a missing file.
		return bResult;
	}

	/**
	 * Submits a futures order through the futures encoder and decoder. It follows the same
	 * null-check, "!!" split, sign and send sequence as the stock methods.
	 */
	@Override
	public int ETFutSubmitOrder(
			String strBrokerID, String strTradeAccount, String strPassword, 
			String strCertP12FileName, String strCertP12Pwd, FutOrderDetail orderDetail) {
		gszErrMsg = "";
		gszRetMsg = "";
		
		int nRET = PubsDef.ET_RETURN_FAIL;
		if (strBrokerID == null || 
				strTradeAccount == null ||
				strPassword == null ||
				strCertP12FileName == null ||
				strCertP12Pwd == null ||
				orderDetail == null )
		{
			gszErrMsg = "ETFutSubmitOrder()傳入的參數錯誤";
			return nRET;
		}

		//Connect to ETENGateway
		String strPacket = new String();
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		int iTseq = -2;
		
		int[] theIntReturn = new int [1];
		m_strLocalIP = GetLocalIP();
		String strResult;
		m_iTseq++;
		iTseq = m_iTseq;
		gatewayjni m_threadrun = new gatewayjni();
		
		// Each of the two legs has its own symbol, date, strike, call/put and buy/sell fields; the
		// character codes are passed through without the byte casts used for stock orders.
		strResult = m_threadrun.FutSubmitOrderEncode1(
				m_iBrokerSeqID, m_iPRODUCT, iTseq, m_strSerialNo, m_strLocalIP,
				strBrokerID, strTradeAccount, strPassword, 
				orderDetail.m_SerialNo,	orderDetail.m_strDate,
				orderDetail.m_sCommSymb1, orderDetail.m_sCommSymb2,
				orderDetail.m_sCommDate1, orderDetail.m_sCommDate2,
				orderDetail.m_sCommStrike1, orderDetail.m_sCommStrike2,
				orderDetail.m_sCommCP1, orderDetail.m_sCommCP2,
				orderDetail.nTradeType, orderDetail.nCommType, orderDetail.nPriceType,
				orderDetail.cOTYPE, orderDetail.cOrderKind, orderDetail.cOrderCond,
				orderDetail.cMarket, 
				orderDetail.cBSType1, orderDetail.cBSType2,
				(int) orderDetail.nVolume, (int) orderDetail.nUnit, (int) orderDetail.nPrice,
				theIntReturn );
		
		{
			KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][entrust][S]" + strResult);
			
			if ( -1 == theIntReturn[0] ) {
				gszErrMsg = strResult;
				return PubsDef.ET_RETURN_FAIL;
			}
			int nQF6Pos = strResult.indexOf("!!");
			if( nQF6Pos == -1 )return PubsDef.ET_RETURN_FAIL;
			// substring(nQF6Pos + 2) gives the same tail as the two-argument form used in the
			// stock methods.
			String strSendToSign = strResult.substring(nQF6Pos + 2);
			String strSend1 = strResult.substring(0, nQF6Pos);
			
			MyString strOrderStringReturn = new MyString(String.format("%s", strTradeAccount));
			String strNatID = Utility.GetFieldString(strOrderStringReturn, "&");
			// The second field is read but its value is not used
			Utility.GetFieldString(strOrderStringReturn, "&").compareTo("");
			MyString myRet = new MyString("");
			if( false == GenerateCertSignPacket(strCertP12FileName, strCertP12Pwd, strNatID, strSendToSign, myRet ))
			{
				return PubsDef.ET_RETURN_FAIL;
			}
						
			strSend1 = strSend1 + myRet.getValue();
			
			KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][entrust][S]" + strSend1);
			strPacket = SendToEtenGateway(m_strCGIPath, strSend1);
			KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][entrust][R]" + strPacket);
			
			int nCheckErrPacket = strPacket.indexOf("[Talkwith]券商代碼不存在");
			if( nCheckErrPacket != -1 ){
				gszErrMsg = strPacket ;
				return PubsDef.ET_RETURN_FAIL;
			}
			strResult = new String();
			// Futures replies go through FutSubmitOrderDecode, whose -1 flag and result text are
			// handled the same way as in the stock decoder.
			strResult = m_threadrun.FutSubmitOrderDecode(strPacket, theIntReturn);
				if( -1 == theIntReturn[0] ) {
					gszErrMsg = strResult;
					return PubsDef.ET_RETURN_FAIL;
				}else {
					gszRetMsg = strResult;
					return PubsDef.ET_RETURN_SUCESS;
				}
		}
	}

	/**
	 * Handles a futures cancel or change, but encodes with the same FutSubmitOrderEncode1 call and
	 * field list as ETFutSubmitOrder, so the request type can differ only through the values held
	 * in orderDetail.
	 */
	@Override
	public int ETFutCancelChangeOrder( 
			String strBrokerID, String strTradeAccount, String strPassword, 
			String strCertP12FileName, String strCertP12Pwd, FutOrderDetail orderDetail ) {
		gszErrMsg = "";
		gszRetMsg = "";
		
		int nRET = PubsDef.ET_RETURN_FAIL;
		if (strBrokerID == null || 
				strTradeAccount == null ||
				strPassword == null ||
				strCertP12FileName == null ||
				strCertP12Pwd == null ||
				orderDetail == null )
		{
			gszErrMsg = "ETFutCancelChangeOrder()傳入的參數錯誤";
			return nRET;
		}

		//Connect to ETENGateway
		String strPacket = new String();
		m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
		int iTseq = -2;
		
		int[] theIntReturn = new int [1];
		m_strLocalIP = GetLocalIP();
		String strResult;
		m_iTseq++;
		iTseq = m_iTseq;
		gatewayjni m_threadrun = new gatewayjni();
		
		strResult = m_threadrun.FutSubmitOrderEncode1(
				m_iBrokerSeqID, m_iPRODUCT, iTseq, m_strSerialNo, m_strLocalIP,
				strBrokerID, strTradeAccount, strPassword, 
				orderDetail.m_SerialNo,	orderDetail.m_strDate,
				orderDetail.m_sCommSymb1, orderDetail.m_sCommSymb2,
				orderDetail.m_sCommDate1, orderDetail.m_sCommDate2,
				orderDetail.m_sCommStrike1, orderDetail.m_sCommStrike2,
				orderDetail.m_sCommCP1, orderDetail.m_sCommCP2,
				orderDetail.nTradeType, orderDetail.nCommType, orderDetail.nPriceType,
				orderDetail.cOTYPE, orderDetail.cOrderKind, orderDetail.cOrderCond,
				orderDetail.cMarket, 
				orderDetail.cBSType1, orderDetail.cBSType2,
				(int) orderDetail.nVolume, (int) orderDetail.nUnit, (int) orderDetail.nPrice,
				theIntReturn );
		
		{
			KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][entrust][S]" + strResult);
			
			if ( -1 == theIntReturn[0] ) {
				gszErrMsg = strResult;
				return PubsDef.ET_RETURN_FAIL;
			}
			int nQF6Pos = strResult.indexOf("!!");
			if( nQF6Pos == -1 )return PubsDef.ET_RETURN_FAIL;
			String strSendToSign = strResult.substring(nQF6Pos + 2);
			String strSend1 = strResult.substring(0, nQF6Pos);
			
			MyString strOrderStringReturn = new MyString(String.format("%s", strTradeAccount));
			String strNatID = Utility.GetFieldString(strOrderStringReturn, "&");
			// The second field is read but its value is not used
			Utility.GetFieldString(strOrderStringReturn, "&").compareTo("");
			MyString myRet = new MyString("");
			if( false == GenerateCertSignPacket(strCertP12FileName, strCertP12Pwd, strNatID, strSendToSign, myRet ))
			{
				return PubsDef.ET_RETURN_FAIL;
			}
			strSend1 = strSend1 + myRet.getValue();
			
			KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][entrust][S]" + strSend1);
			strPacket = SendToEtenGateway(m_strCGIPath, strSend1);
			KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][entrust][R]" + strPacket);
			
			int nCheckErrPacket = strPacket.indexOf("[Talkwith]券商代碼不存在");
			if( nCheckErrPacket != -1 ){
				gszErrMsg = strPacket ;
				return PubsDef.ET_RETURN_FAIL;
			}
			strResult = new String();
			// The reply is decoded with FutSubmitOrderDecode, the same decoder as futures
			// submission, and its text lands in gszRetMsg or gszErrMsg by the -1 flag.
			strResult = m_threadrun.FutSubmitOrderDecode(strPacket, theIntReturn);
				if( -1 == theIntReturn[0] ) {
					gszErrMsg = strResult;
					return PubsDef.ET_RETURN_FAIL;
				}else {
					gszRetMsg = strResult;
					return PubsDef.ET_RETURN_SUCESS;
				}
		}
	}
}
