/*
 * Sends stock and futures orders, plus cancel and change requests, to the broker gateway for one
 * account and user. Every public entry point takes the same path. It validates arguments,
 * refreshes the instance serial number, local IP and sequence counter, and has a gatewayjni
 * encoder build a packet. It splits that packet at "!!", signs the part after it with the caller's
 * certificate in GenerateCertSignPacket, and appends the signature block to the part before it. It
 * then posts the result with SendToEtenGateway and decodes the reply. Outcomes go into the
 * inherited gszErrMsg and gszRetMsg fields, which each call clears first and any later call
 * overwrites.
 */
package com.syronex.kernel.talkwith.ibts;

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

import java.util.regex.Pattern;

/**
 * ETPubs subclass that overrides only order entry and signing; every other behaviour comes from
 * the base class.
 */
public class ETPubsIBTS extends ETPubs
{
		/**
		 * Passes the broker, account and user values through unchanged and fixes the first
		 * base-constructor argument to PubsDef.BROKER_SEQ_ID_IBTS_STOCK.
		 */
		public ETPubsIBTS(int iBRKSQ, String strIBRK, String strAccountID, String strUserID)
		{
			super(PubsDef.BROKER_SEQ_ID_IBTS_STOCK,iBRKSQ, strIBRK, strAccountID, strUserID);
			
		}	
		

		/**
		 * Places a stock order and returns ET_RETURN_SUCESS with the decoded gateway reply in
		 * gszRetMsg, or ET_RETURN_FAIL with gszErrMsg set. The result code is checked after
		 * encoding and again after decoding, and -1 is the only value treated as failure.
		 */
		@Override
		public int ETStkSubmitOrder(String strIBRK, String strAccountID, String strUserID, 
				String strCertFileFullName, String strPwd, StockOrderDetail OrderDetail) 
			{
				// Cleared first so that a failure path which sets no message, such as a missing
				// "!!" separator, leaves gszErrMsg empty rather than holding text from an earlier
				// call.
				gszErrMsg = "";
				gszRetMsg = "";
				
				// Any null argument ends the call before the serial number or sequence counter
				// changes.
				if(strIBRK == null || strAccountID == null  || strUserID == null  || strCertFileFullName == null 
								|| strPwd == null ||  OrderDetail == null)
				{
					gszErrMsg = "ETStkSubmitOrder()傳入的參數錯誤";
					return(PubsDef.ET_RETURN_FAIL) ;
				}
				
				
				
				String strTmp = new String();
				// A fresh serial number is fetched for each call and stored on the instance, so it
				// reflects only the most recent call.
				m_strSerialNo = String.format("%d",BmsData.GetSerialNumber());
				m_strLocalIP = GetLocalIP();
			
				// One-element array used as an out-parameter: the encoder and the decoder each
				// write their status into index 0.
				int iResultCode[] = new int[1];
				
				// Incremented before encoding, so the sequence number advances even when encoding,
				// signing or sending later fails.
				m_iTseq++;
				
				// Numeric fields are cast to int and the single-character fields to byte to match
				// the encoder's parameters; a value outside the target type's range does not
				// survive the cast unchanged.
				gatewayjni gwjni = new gatewayjni();
				String string_retstr = gwjni.SubmitOrderEncode1(m_iBrokerSeqID,
						m_iPRODUCT, 
						m_iTseq, 
						m_strSerialNo, 
						m_strLocalIP, 
						strIBRK, 
						strAccountID,
						strUserID, 
						OrderDetail.m_StockID, 
						OrderDetail.m_strDate,
						(int) OrderDetail.nVolume, 
						(int) OrderDetail.nUnit, 
						(int) OrderDetail.nPrice,
						(byte) OrderDetail.cBSType,
						(byte) OrderDetail.cMarket, 
						OrderDetail.nOrderClass, 
						OrderDetail.nPriceType, 
						OrderDetail.nOrderType, 
						OrderDetail.nTradeType, 
						(byte) OrderDetail.cOrderCond, 
						iResultCode);
				
				KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][" + "ibts" + "][S]" + string_retstr);
				
				// On failure the returned string is error text rather than a packet, so it is
				// copied into gszErrMsg.
				if(iResultCode[0] == -1)
				{
				
					gszErrMsg = string_retstr;
					return PubsDef.ET_RETURN_FAIL;
				}

				// The encoded packet has two parts separated by "!!". For "AAA!!BBB", strSrc
				// becomes "AAA" and strTmp becomes "BBB", and only the part after the separator is
				// signed.
				int iPos = string_retstr.indexOf("!!");
				if(iPos == -1)
					return PubsDef.ET_RETURN_FAIL;

				strTmp = string_retstr.substring(iPos + 2,string_retstr.length());
				String strSrc = string_retstr.substring(0,iPos);
				
				MyString szId = new MyString(String.format("%s", strAccountID));

				MyString Ptitle = new MyString("");
				

				// Taken from the account ID using "&" as the field separator and handed to the
				// signing step.
				String strId = Utility.GetFieldString(szId,"&");
				
				Utility.GetFieldString(szId,"&").compareTo("");
				// A signing failure already sets gszErrMsg inside GenerateCertSignPacket, so
				// nothing is set here.
				if(!GenerateCertSignPacket(strCertFileFullName,strPwd,strId,strTmp,Ptitle))
					return PubsDef.ET_RETURN_FAIL;
				
				// The outgoing packet is the unsigned head followed by the signature block, e.g.
				// "AAA|Q7=<signature>|Q8=|Q9=<subject>|01="; the signed tail itself is not part of
				// this string.
				String strStkData2 = strSrc  + Ptitle.getValue();
				KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][" + "ibts" + "][S]" + strSrc);
				
				
				KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][" + "ibts" + "][S]" + strStkData2);
				
				
				// Posts to the CGI path held by the base class and replaces strTmp with the raw
				// reply.
				strTmp = SendToEtenGateway(m_strCGIPath,strStkData2);
				
				KernelLog.Final_w("Talkwith", "[ETStkSubmitOrder][" + "ibts" + "][R]" + strTmp);
				
				
				// A reply containing this "[Talkwith]" broker-code-does-not-exist text becomes the
				// error verbatim and is not passed to the decoder.
				if(strTmp.indexOf("[Talkwith]券商代碼不存在") != -1)
				{
					gszErrMsg = strTmp;
					return PubsDef.ET_RETURN_FAIL;
				}

				// Decoding reuses iResultCode, which overwrites the encode status.
				strTmp = gwjni.SubmitOrderDecode(strTmp,iResultCode);
				if(iResultCode[0] == -1)
				{
					gszErrMsg = strTmp;
					return PubsDef.ET_RETURN_FAIL;
				}
		
				gszRetMsg = strTmp;
			
				return PubsDef.ET_RETURN_SUCESS;
			
		}
		
		/**
		 * Cancels or changes an existing stock order identified by OrderDetail.m_SerialNo. The
		 * flow matches ETStkSubmitOrder except for the choice of encoder, and both variants are
		 * decoded with SubmitOrderDecode.
		 */
		@Override
		public int ETCancelChangeOrder(String strIBRK, String strAccountID, String strUserID, 
				String strCertFileFullName, String strPwd, StockOrderDetail OrderDetail)
		{
			gszErrMsg = "";
			gszRetMsg = "";
			
			if(strIBRK == null || strAccountID == null  || strUserID == null  || strCertFileFullName == null 
							|| strPwd == null ||  OrderDetail == null)
			{
				gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
				return(PubsDef.ET_RETURN_FAIL) ;
			}
			
			
			
			String strTmp = new String();
			m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
			m_strLocalIP = GetLocalIP();
		
			int iResultCode[] = new int[1];
			
			m_iTseq++;
			
			gatewayjni gwjni = new gatewayjni();
			String string_retstr;
			// nCancelOrChange selects the encoder: ET_CANCEL_ORDER uses CancelOrderEncode1 and
			// ET_CHANGE_ORDER uses ChangeOrderEncode1. Unlike submission, neither encoder receives
			// cOrderCond.
			if (OrderDetail.nCancelOrChange == PubsDef.ET_CANCEL_ORDER)
				string_retstr = gwjni.CancelOrderEncode1(	m_iBrokerSeqID, 
															m_iPRODUCT, 
															m_iTseq, 
															m_strSerialNo, 
															m_strLocalIP,
															strIBRK, 
															strAccountID, 
															strUserID, 
															OrderDetail.m_StockID, 
															OrderDetail.m_strDate,
															OrderDetail.m_SerialNo,
															(int) OrderDetail.nVolume, 
															(int) OrderDetail.nUnit, 
															(int) OrderDetail.nPrice,
															(byte) OrderDetail.cBSType,
															(byte) OrderDetail.cMarket,
															OrderDetail.nOrderClass, 
															OrderDetail.nPriceType,
															OrderDetail.nOrderType,  
															OrderDetail.nTradeType, 
															iResultCode);
				
			else if (OrderDetail.nCancelOrChange == PubsDef.ET_CHANGE_ORDER)
							string_retstr = gwjni.ChangeOrderEncode1( m_iBrokerSeqID,
																		m_iPRODUCT, 
																		m_iTseq, 
																		m_strSerialNo, 
																		m_strLocalIP,
																		strIBRK, 
																		strAccountID, 
																		strUserID, 
																		OrderDetail.m_StockID, 
																		OrderDetail.m_strDate,
																		OrderDetail.m_SerialNo,
																		(int) OrderDetail.nVolume, 
																		(int) OrderDetail.nUnit, 
																		(int) OrderDetail.nPrice,
																		(byte) OrderDetail.cBSType,
																		(byte) OrderDetail.cMarket,
																		OrderDetail.nOrderClass, 
																		OrderDetail.nPriceType, 
																		OrderDetail.nOrderType,
																		OrderDetail.nTradeType, 
																		iResultCode);
			else
			{
				// Any other nCancelOrChange value fails with the argument error, after m_iTseq has
				// already been incremented.
				gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
				return PubsDef.ET_RETURN_FAIL;
			}					
			KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][" + "ibts" + "][S]" + string_retstr);
			
			if(iResultCode[0] == -1)
			{
			
				gszErrMsg = string_retstr;
				return PubsDef.ET_RETURN_FAIL;
			}
			// Same "!!" split as in ETStkSubmitOrder: the tail is signed, and the head is sent
			// with the signature block appended.
			int iPos = string_retstr.indexOf("!!");
			if(iPos == -1)
				return PubsDef.ET_RETURN_FAIL;

			strTmp = string_retstr.substring(iPos + 2,string_retstr.length());

			String strSrc = string_retstr.substring(0,iPos);

			MyString szId = new MyString(String.format("%s",strAccountID));
			
			MyString Ptitle = new MyString("");

			String strId = Utility.GetFieldString(szId,"&");
			
			Utility.GetFieldString(szId,"&").compareTo("");
			if(!GenerateCertSignPacket(strCertFileFullName,strPwd,strId,strTmp,Ptitle))
			return PubsDef.ET_RETURN_FAIL;
			
			String strStkData2 = strSrc  + Ptitle.getValue();
			KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][" + "ibts" + "][S]" + strSrc);
			
			
			KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][" + "ibts" + "][S]" + strStkData2);
			
			
			strTmp = SendToEtenGateway(m_strCGIPath, strStkData2);
			
			KernelLog.Final_w("Talkwith", "[ETcancelchangeOrder][" + "ibts" + "][R]" + strTmp);
			
			
			if(strTmp.indexOf("[Talkwith]券商代碼不存在") != -1)
			{
				gszErrMsg = strTmp;
				return PubsDef.ET_RETURN_FAIL;
			}

			// The reply is decoded with the same decoder used for new stock orders.
			strTmp = gwjni.SubmitOrderDecode(strTmp,iResultCode);
			if (iResultCode[0] == -1)
			{
				gszErrMsg = strTmp;
				return PubsDef.ET_RETURN_FAIL;
			}
			gszRetMsg = strTmp;
			
			return PubsDef.ET_RETURN_SUCESS;
			
		}//end of ETCancelChangeOrder


		
		/**
		 * Signs Certresult using the certificate file and password. On success it writes a
		 * "|Q7=...|Q8=|Q9=...|01=" block into Ptitle and returns true. Otherwise it sets gszErrMsg
		 * and returns false, leaving Ptitle unchanged.
		 */
		@Override
		protected boolean GenerateCertSignPacket(	String strCertFileFullName, 
													String strPwd,
													String pszId, 
													String Certresult,
													MyString Ptitle 
													)
		{
			// A nonzero nErrCode after construction means signing is skipped, so etc_sign stays
			// null.
			etencert etc_pub = new etencert(strCertFileFullName, strPwd);

			String etc_sign = null;
			

			if (etc_pub.nErrCode == 0) 
			{
				etc_sign = etc_pub.SignPKCS1(Certresult);
			}

			// A null result from SignPKCS1 is handled the same way as a nonzero nErrCode.
			if (etc_sign != null) 
			{
				Pattern p = Pattern.compile(",");
				// The subject is split on every comma, and any spaces after the commas stay in the
				// elements. For "CN=abc, OU=dept, O=org" the loop collects "CN=abc\n" then "
				// OU=dept\n", and "O=org" is dropped.
				String el[] = p.split(etc_pub.CertGetSubject());
				String tmp = "";
				// Matching elements are kept in subject order; an element containing several of
				// the markers is appended once per marker it contains.
				for (int i = 0; i < el.length; i++) 
				{
					if(el[i].indexOf("OU=") != -1)
					tmp += el[i] + "\n";
				

					if(el[i].indexOf("CN=") != -1)
					tmp += el[i] + "\n";

					// Unlike OU and CN elements, an element containing "E=" gets no trailing
					// newline.
					if(el[i].indexOf("E=") != -1)
					tmp += el[i];
					
					
				}
				// The collected lines are turned into bytes with the platform default charset and
				// Base64-encoded for the Q9 field.
				String strtmp = Base64.encodeToString(tmp.getBytes());
				
				// Q8 and 01 are left empty; Q7 carries the signature exactly as SignPKCS1 returned
				// it.
				Ptitle.setValue(String.format("|Q7=%s|Q8=|Q9=%s|01=",etc_sign,strtmp));
				return (true);
			}
			
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		}
		

		/**
		 * Places a futures order through FutSubmitOrderEncode1 and FutSubmitOrderDecode. It passes
		 * paired symbol, date, strike, CP and buy/sell fields suffixed 1 and 2, and otherwise
		 * follows the same validate, encode, sign, send and decode steps as the stock methods.
		 */
		@Override
		public int ETFutSubmitOrder(String strIBRK, String strAccountID, String strUserID, 
				String strCertFileFullName, String strPwd, FutOrderDetail OrderDetail) 

		{
			gszErrMsg = "";
			gszRetMsg = "";
			
			if(strIBRK == null || strAccountID == null  || strUserID == null  || strCertFileFullName == null
			|| strPwd == null || OrderDetail == null)
			{
				gszErrMsg = "ETFutSubmitOrder()傳入的參數錯誤";
				return(PubsDef.ET_RETURN_FAIL);
			}
			
			m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
			m_strLocalIP = GetLocalIP();

			int[] iResultCode = new int[1];
		
			m_iTseq++;
			

			gatewayjni gwjni = new gatewayjni();
			String string_retstr = gwjni.FutSubmitOrderEncode1(  	m_iBrokerSeqID,
															m_iPRODUCT, 
															m_iTseq, 
															m_strSerialNo,
															m_strLocalIP,
															strIBRK, 
															strAccountID, 
															strUserID, 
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
															iResultCode);
			
			KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][" + "ibts" + "][S]" + string_retstr);

			// As with stock orders, an encode failure returns the encoder's text as the error.
			if (iResultCode[0] == -1) 
			{
				gszErrMsg = string_retstr;
				return(PubsDef.ET_RETURN_FAIL);
			}

			String strTmp = new String();
			int iPos = string_retstr.indexOf("!!");
			if (iPos == -1) 
			{
				return(PubsDef.ET_RETURN_FAIL);
			}

			// The one-argument substring gives the same tail as the two-argument form used in the
			// stock methods.
			strTmp = string_retstr.substring(iPos + 2);

			String strSrc = string_retstr.substring(0, iPos);

			MyString szId = new MyString(String.format("%s", strAccountID));

			MyString Ptitle = new MyString("");

			String strId = Utility.GetFieldString(szId, "&");

			Utility.GetFieldString(szId, "&").compareTo("");

			// On failure gszErrMsg has already been set by the signing method.
			if(! GenerateCertSignPacket(strCertFileFullName,	strPwd,
										strId, strTmp,
										Ptitle))
			{
				return(PubsDef.ET_RETURN_FAIL);
			}

			String strStkData2 = strSrc + Ptitle.getValue();

			// Unlike the stock methods, only the combined outgoing packet is logged, not strSrc on
			// its own.
			KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][" + "ibts" + "][S]" + strStkData2);
			strTmp = SendToEtenGateway(m_strCGIPath, strStkData2);

			KernelLog.Final_w("Talkwith", "[ETFutSubmitOrder][" + "ibts" + "][R]" + strTmp);
		
			if(strTmp.indexOf("[Talkwith]券商代碼不存在") != -1) 
			{
				gszErrMsg = strTmp;
				return(PubsDef.ET_RETURN_FAIL);
			}

			// Futures replies use their own decoder, and its status again goes into
			// iResultCode[0].
			strTmp = gwjni.FutSubmitOrderDecode(strTmp, iResultCode);

			if (iResultCode[0] == -1) 
			{
				gszErrMsg = strTmp;
				return(PubsDef.ET_RETURN_FAIL);
			}

			gszRetMsg = strTmp;

			return(PubsDef.ET_RETURN_SUCESS);
		}
		
		
		/**
		 * Uses the same encoder, signing step, send and decoder as ETFutSubmitOrder with no branch
		 * on a cancel or change flag. Only the error text and log tag differ, so any difference in
		 * what the gateway does comes from the OrderDetail values passed in.
		 */
		@Override
		public int ETFutCancelChangeOrder(	String strIBRK, String strAccountID, String strUserID, 
											String strCertFileFullName, String strPwd, FutOrderDetail OrderDetail)
		{
			gszErrMsg = "";
			gszRetMsg = "";
			
			if(strIBRK == null || strAccountID == null  || strUserID == null  || strCertFileFullName == null
			|| strPwd == null || OrderDetail == null)
			{
				gszErrMsg = "ETFutCancelChangeOrder()傳入的參數錯誤";
				return(PubsDef.ET_RETURN_FAIL);
			}
			
			m_strSerialNo = String.format("%d", BmsData.GetSerialNumber());
			m_strLocalIP = GetLocalIP();

			int[] iResultCode = new int[1];
		
			m_iTseq++;
			

			gatewayjni gwjni = new gatewayjni();
			
			
			// Receives exactly the same argument list as the call in ETFutSubmitOrder.
			String string_retstr = gwjni.FutSubmitOrderEncode1(	m_iBrokerSeqID,
															m_iPRODUCT, 
															m_iTseq, 
															m_strSerialNo,
															m_strLocalIP,
															strIBRK, 
															strAccountID, 
															strUserID, 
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
															iResultCode);
			
			KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][" + "ibts" + "][S]" + string_retstr);

			if (iResultCode[0] == -1) 
			{
				gszErrMsg = string_retstr;
				return(PubsDef.ET_RETURN_FAIL);
			}

			String strTmp = new String();
			int iPos = string_retstr.indexOf("!!");
			if (iPos == -1) 
			{
				return(PubsDef.ET_RETURN_FAIL);
			}

			strTmp = string_retstr.substring(iPos + 2);

			String strSrc = string_retstr.substring(0, iPos);

			MyString szId = new MyString(String.format("%s", strAccountID));

			MyString Ptitle = new MyString("");

			String strId = Utility.GetFieldString(szId, "&");

			Utility.GetFieldString(szId, "&").compareTo("");

			if(! GenerateCertSignPacket(strCertFileFullName,	strPwd,
										strId, strTmp,
										Ptitle))
			{
				return(PubsDef.ET_RETURN_FAIL);
			}

			String strStkData2 = strSrc + Ptitle.getValue();

			KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][" + "ibts" + "][S]" + strStkData2);
			strTmp = SendToEtenGateway(m_strCGIPath, strStkData2);

			KernelLog.Final_w("Talkwith", "[ETFutCancelChangeOrder][" + "ibts" + "][R]" + strTmp);
		
			// Same broker-code check as the other methods; a matching reply is returned as the
			// error without decoding.
			if(strTmp.indexOf("[Talkwith]券商代碼不存在") != -1) 
			{
				gszErrMsg = strTmp;
				return(PubsDef.ET_RETURN_FAIL);
			}

			// Decoded with FutSubmitOrderDecode, as in futures submission; a -1 status puts the
			// decoder's text in gszErrMsg.
			strTmp = gwjni.FutSubmitOrderDecode(strTmp, iResultCode);

			if (iResultCode[0] == -1) 
			{
				gszErrMsg = strTmp;
				return(PubsDef.ET_RETURN_FAIL);
			}

			gszRetMsg = strTmp;

			return(PubsDef.ET_RETURN_SUCESS);

		}

}
