/*
 * Places stock and futures orders (new, cancel, change) through a gateway in two rounds, signing
 * each order with a TWCA certificate in between. Each public order method checks its arguments and
 * stamps the instance with a fresh serial number, the local IP and an incremented m_iTseq. It
 * encodes the order with gatewayjni, trims it at "!!", and sends it with a "|PL=GetPlainText|01="
 * suffix to get back the text to sign. GenerateCertSignPacket signs that text, the signature
 * fields are appended to the request and it is sent again. The decoded reply goes to gszRetMsg, or
 * the failure text to gszErrMsg, so callers read those fields after the return code.
 */
package com.syronex.kernel.talkwith.masterlink;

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
 * Overrides the ETPubs order hooks for one broker; all state it touches (serial number, IP,
 * transaction counter, messages, certificate key set, context) lives in inherited fields, so each
 * call overwrites what the previous call left there.
 */
public class ETPubsMasterLinkTwca extends ETPubs {
   /**
    * The broker constant goes first and the caller's brokerSeqID second; the order methods later
    * send m_iBrokerSeqID in every encoded request.
    */
   public ETPubsMasterLinkTwca(int brokerSeqID, String strCGIPath, String strCertKeySet, String strCardSet) {
      super(PubsDef.BROKER_SEQ_ID_MASTERLINK_STOCK, brokerSeqID, strCGIPath, strCertKeySet, strCardSet); 
   } 

   @Override
   public int ETStkSubmitOrder(String sBrokerAccount, String sAccountLevel, String sTradeAccount,String sPort, String sPin, StockOrderDetail sPacket) {
      // Both messages are cleared first so a caller never reads text left over from an earlier
      // order after a new return code.
      gszErrMsg = "";
      gszRetMsg = "";
      if(sBrokerAccount==null||sAccountLevel==null||sTradeAccount==null||sPort==null||sPin==null||sPacket==null){
         gszErrMsg = "ETStkSubmitOrder()傳入的參數錯誤";
         return PubsDef.ET_RETURN_FAIL;
      }
       String strData = new String();
       // Stored in a field rather than a local so the first-round and second-round encodings carry
       // the same serial number.
       m_strSerialNo  = String.format("%d", BmsData.GetSerialNumber());
       m_strLocalIP = GetLocalIP();
      int nCharLen[] = new int[1]; // gatewayjni 回傳狀態, -1 表示失敗
      // Incremented once per order, before either encode call, so both requests of this order
      // share one transaction sequence value.
      m_iTseq++;     
      gatewayjni gateway = new gatewayjni();
       strData=gateway.SubmitOrderEncode1(this.m_iBrokerSeqID, this.m_iPRODUCT, this.m_iTseq, this.m_strSerialNo, this.m_strLocalIP, sBrokerAccount, sAccountLevel, sTradeAccount, sPacket.m_StockID, sPacket.m_strDate, (int)sPacket.nVolume, (int)sPacket.nUnit, (int)sPacket.nPrice, (byte)sPacket.cBSType, (byte)sPacket.cMarket, sPacket.nOrderClass, sPacket.nPriceType, sPacket.nOrderType, sPacket.nTradeType, (byte)sPacket.cOrderCond, nCharLen);
      KernelLog.Final_w("Talkwith","[ETStkSubmitOrder][masterlink][S]" + strData);
      if (nCharLen[0] == -1)  {
         gszErrMsg = strData;
         return PubsDef.ET_RETURN_FAIL;         
      } else {
          
         // The encoder's output is cut at the first "!!", for example "ABC!!xyz" becomes "ABC"; if
         // no "!!" is present the method returns failure without setting gszErrMsg.
         int iPos = strData.indexOf("!!"); 
         if (iPos != -1) {
            strData = strData.substring(0, iPos);        
         } else {
            return PubsDef.ET_RETURN_FAIL;
         }
      } 
      // Reads a field delimited by "&" out of the account level; that field is passed to
      // GenerateCertSignPacket as the certificate selection string.
      MyString strTAccountTmp = new MyString(String.format("%s", sAccountLevel));
            
      String strBrokerURL = Utility.GetFieldString(strTAccountTmp, "&");
      Utility.GetFieldString(strTAccountTmp, "&").compareTo("");
       KernelLog.Final_w("Talkwith","[ETStkSubmitOrder][masterlink][S]" + strData);
      // 先向主機取得待簽章的明文
      String strDataResult = SendToEtenGateway(this.m_strCGIPath, strData + "|PL=GetPlainText|01=");
      KernelLog.Final_w("Talkwith","[ETStkSubmitOrder][masterlink][R]" + strDataResult);
      // The gateway reports an unknown broker code as ordinary reply text, so it is found by
      // substring search rather than by a status value.
      if (strDataResult.indexOf("[Talkwith]券商代碼不存在") != -1) {
         gszErrMsg = strDataResult;
         return PubsDef.ET_RETURN_FAIL;
      }
      // An empty reply is the only sign of a failed connection here, and it must be caught before
      // the empty text would be signed.
      if (strDataResult.length() == 0) {
         gszErrMsg = "[GATEWAY]主機連線失敗";
         return PubsDef.ET_RETURN_FAIL;
      }
      MyString strPacket = new MyString("");
      // The signed text is the host's reply, not the locally encoded order, so the signature
      // covers exactly what the host will check; sPort is passed as the logon ID, and on failure
      // the callee has already set gszErrMsg.
      if (this.GenerateCertSignPacket(sPort, sPin, strBrokerURL, strDataResult, strPacket) == false) {
         return PubsDef.ET_RETURN_FAIL;
      }
      // The second round gets a fresh header from SubmitOrderEncode2 with action 'I', and the
      // signature fields are appended to it rather than to the first-round data.
      strData = gateway.SubmitOrderEncode2(this.m_iBrokerSeqID, this.m_iPRODUCT, this.m_iTseq, this.m_strSerialNo, this.m_strLocalIP, sBrokerAccount, sAccountLevel, sTradeAccount, (byte)'I', sPacket.nOrderType, (byte)sPacket.cOrderCond);
      
      strData += strPacket.getValue(); 
      KernelLog.Final_w("Talkwith","[ETStkSubmitOrder][masterlink][S]" + strData);
      strDataResult = SendToEtenGateway(this.m_strCGIPath, strData);
      KernelLog.Final_w("Talkwith","[ETStkSubmitOrder][masterlink][R]" + strDataResult);
      String strTmp0 = new String();      
      // The same nCharLen array is reused, so its value now reflects only the decode step, with -1
      // meaning the host rejected or could not parse the order.
      strTmp0= gateway.SubmitOrderDecode(strDataResult, nCharLen);
      if (nCharLen[0] == -1)  {
         gszErrMsg = strTmp0;
         return PubsDef.ET_RETURN_FAIL;         
      } else {
         gszRetMsg = strTmp0;
      }      
      return PubsDef.ET_RETURN_SUCESS;        
   }

   @Override
   public int ETCancelChangeOrder(String sBrokerAccount, String sAccountLevel, String sTradeAccount,String sPort, String sPin, StockOrderDetail sPacket) {
      gszErrMsg = "";
      gszRetMsg = "";
      if(sBrokerAccount==null||sAccountLevel==null||sTradeAccount==null||sPort==null||sPin==null||sPacket==null){
         gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
         return PubsDef.ET_RETURN_FAIL;
      }
       String strData = new String();
       m_strSerialNo  = String.format("%d", BmsData.GetSerialNumber());
       m_strLocalIP = GetLocalIP();
      int nCharLen[] = new int[1]; // gatewayjni 回傳狀態, -1 表示失敗
      m_iTseq++;
      gatewayjni gateway = new gatewayjni();
         // Only the three known action values reach the gateway; any other value fails here before
         // the serial number is used on the network.
         if(sPacket.nCancelOrChange == PubsDef.ET_CANCEL_ORDER) {
              strData=gateway.CancelOrderEncode1(this.m_iBrokerSeqID, this.m_iPRODUCT, this.m_iTseq, this.m_strSerialNo, this.m_strLocalIP, sBrokerAccount, sAccountLevel, sTradeAccount, sPacket.m_StockID, sPacket.m_strDate, sPacket.m_SerialNo, (int)sPacket.nVolume, (int)sPacket.nUnit, (int)sPacket.nPrice, (byte)sPacket.cBSType, (byte)sPacket.cMarket, sPacket.nOrderClass, sPacket.nPriceType, sPacket.nOrderType, sPacket.nTradeType, nCharLen);
      } else if(sPacket.nCancelOrChange == PubsDef.ET_CHANGE_ORDER) {
              strData=gateway.ChangeOrderEncode1(this.m_iBrokerSeqID, this.m_iPRODUCT, this.m_iTseq, this.m_strSerialNo, this.m_strLocalIP, sBrokerAccount, sAccountLevel, sTradeAccount, sPacket.m_StockID, sPacket.m_strDate, sPacket.m_SerialNo, (int)sPacket.nVolume, (int)sPacket.nUnit, (int)sPacket.nPrice, (byte)sPacket.cBSType, (byte)sPacket.cMarket, sPacket.nOrderClass, sPacket.nPriceType, sPacket.nOrderType, sPacket.nTradeType, nCharLen);
      } else if(sPacket.nCancelOrChange == PubsDef.ET_CHANGE_PRICE) {
              strData=gateway.ChangePriceOrderEncode1(this.m_iBrokerSeqID, this.m_iPRODUCT, this.m_iTseq, this.m_strSerialNo, this.m_strLocalIP, sBrokerAccount, sAccountLevel, sTradeAccount, sPacket.m_StockID, sPacket.m_strDate, sPacket.m_SerialNo, (int)sPacket.nVolume, (int)sPacket.nUnit, (int)sPacket.nPrice, (byte)sPacket.cBSType, (byte)sPacket.cMarket, sPacket.nOrderClass, sPacket.nPriceType, sPacket.nOrderType, sPacket.nTradeType, (byte)sPacket.cOrderCond, nCharLen);
      } else {
         gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
         return PubsDef.ET_RETURN_FAIL;
      }
      KernelLog.Final_w("Talkwith","[ETcancelchangeOrder][masterlink][S]" + strData);
      if (nCharLen[0] == -1)  {
         gszErrMsg = strData;
         return PubsDef.ET_RETURN_FAIL;         
      } else {          
         int iPos = strData.indexOf("!!"); 
         if (iPos != -1) {
            strData = strData.substring(0, iPos);        
         } else {
            return PubsDef.ET_RETURN_FAIL;
         }
      } 
       
      MyString strTAccountTmp = new MyString(String.format("%s", sAccountLevel));
     
      String strBrokerURL = Utility.GetFieldString(strTAccountTmp, "&");
      Utility.GetFieldString(strTAccountTmp, "&").compareTo("");
       KernelLog.Final_w("Talkwith","[ETcancelchangeOrder][masterlink][S]" + strData);
      // Same plain-text request as for a new order; the reply, not the encoded change, is what
      // gets signed below.
      String strDataResult = SendToEtenGateway(this.m_strCGIPath, strData + "|PL=GetPlainText|01=");
      KernelLog.Final_w("Talkwith","[ETcancelchangeOrder][masterlink][R]" + strDataResult);
      if (strDataResult.indexOf("[Talkwith]券商代碼不存在") != -1) {
         gszErrMsg = strDataResult;
         return PubsDef.ET_RETURN_FAIL;
      }
      if (strDataResult.length() == 0) {
         gszErrMsg = "[GATEWAY]主機連線失敗";
         return PubsDef.ET_RETURN_FAIL;
      }
      MyString strPacket = new MyString("");
      if (this.GenerateCertSignPacket(sPort, sPin, strBrokerURL, strDataResult, strPacket) == false) {
         return PubsDef.ET_RETURN_FAIL;
      }
      // Action code 'D' is sent for a cancel and 'C' for a change or a price change.
      if(sPacket.nCancelOrChange == PubsDef.ET_CANCEL_ORDER) { 
         strData = gateway.SubmitOrderEncode2(this.m_iBrokerSeqID, this.m_iPRODUCT, this.m_iTseq, this.m_strSerialNo, this.m_strLocalIP, sBrokerAccount, sAccountLevel, sTradeAccount, (byte)'D', sPacket.nOrderType, (byte)sPacket.cOrderCond);
      } else if(sPacket.nCancelOrChange == PubsDef.ET_CHANGE_ORDER || sPacket.nCancelOrChange == PubsDef.ET_CHANGE_PRICE) {
         strData=gateway.SubmitOrderEncode2(this.m_iBrokerSeqID, this.m_iPRODUCT, this.m_iTseq, this.m_strSerialNo, this.m_strLocalIP, sBrokerAccount, sAccountLevel, sTradeAccount, (byte)'C', sPacket.nOrderType, (byte)sPacket.cOrderCond);
      }       
      strData += strPacket.getValue(); 
      KernelLog.Final_w("Talkwith","[ETcancelchangeOrder][masterlink][S]" + strData);
      strDataResult = SendToEtenGateway(this.m_strCGIPath, strData);
      KernelLog.Final_w("Talkwith","[ETcancelchangeOrder][masterlink][R]" + strDataResult);
      String strTmp0 = new String();      
      // CancelChangeOrderDecode is used for all three actions, and its output lands in gszRetMsg
      // or gszErrMsg exactly as for a new order.
      strTmp0= gateway.CancelChangeOrderDecode(strDataResult, nCharLen);
      if (nCharLen[0] == -1)  {
         gszErrMsg = strTmp0;
         return PubsDef.ET_RETURN_FAIL;         
      } else {
         gszRetMsg =  strTmp0;
      }      
      return PubsDef.ET_RETURN_SUCESS; 
        
   }

   @Override
   protected boolean GenerateCertSignPacket(String sLogonID, String sPIN, String sCertSelectString, String strOrder, MyString sPacket) {
        String strPacket = new String("");
        twcalib twca = new twcalib();
        if (twca.Load(m_Context) != 0) {
			gszErrMsg = "GenerateCertSignPacket()簽章Load失敗";
			return false;
		}
        // Logs only whether a key set is present, never its content.
        KernelLog.d("Order","[m_strCertKeySet]" + (m_strCertKeySet != null ? "set" : "null"));
		int nRet = twca.LoadRSAKey(m_strCertKeySet, sPIN);
		KernelLog.d("Order","[nRet]" + nRet);
		if (nRet != 0) {
			gszErrMsg = "GenerateCertSignPacket()簽章LoadRSAKey失敗";
			return false;
		}
	    // The signature covers strOrder itself, the plain text the host returned, so the PL field
	    // sent back must encode that same text.
	    if (twca.PKCS1Sign(strOrder) != 0) {
				gszErrMsg = "GenerateCertSignPacket()簽章PKCS1Sign失敗";
				return false;
			}
		 String strSignatureName = twca.getSignature();
		 if(strSignatureName != null) {
			  // strOrder.getBytes() uses the platform default charset, so the Base64 PL field
			  // matches the signed bytes only if the signer sees the same encoding.
			  sPacket.setValue(String.format("|Q7=%s|Q8=%s|Q9=%s|PL=%s|01=", strSignatureName, twca.getCN(), twca.getHexSN(), Base64.encodeToString(strOrder.getBytes())));
		 }
		 else {
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
			}
		 return true;
    }

   @Override
   public String getParaFromDN(String sCertCSN, String sMethod) {
      String strUnit = sMethod+"=";
      // The key is matched as a plain substring, so "N" also matches inside "CN="; if it is
      // absent, indexOf gives -1 and the start becomes length-1, e.g. "ST" on the text above gives
      // start 2 and returns "=abc".
      int iStartPos = sCertCSN.indexOf(strUnit, 0) + strUnit.length();
      
      int iEndPos = sCertCSN.indexOf(",", iStartPos);
      String strMethodContent;
      if (iEndPos == -1)
         strMethodContent = new String(sCertCSN.substring(iStartPos));
      else
         strMethodContent = new String(sCertCSN.substring(iStartPos, iEndPos));
      return strMethodContent;     
   }

   @Override
   public int ETFutSubmitOrder(String sBrokerAccount, String sAccountLevel, String sTradeAccount,String sPort, String sPin, FutOrderDetail sPacket) {
      gszErrMsg = "";
      gszRetMsg = "";
      if(sBrokerAccount==null||sAccountLevel==null||sTradeAccount==null||sPort==null||sPin==null||sPacket==null){
         gszErrMsg = "ETFutSubmitOrder()傳入的參數錯誤";
         return PubsDef.ET_RETURN_FAIL;
      }
       String strData = new String();
        m_strSerialNo  = String.format("%d", BmsData.GetSerialNumber());
        m_strLocalIP = GetLocalIP();
      int nCharLen[] = new int[1]; // gatewayjni 回傳狀態, -1 表示失敗
      m_iTseq++;
      gatewayjni gateway = new gatewayjni();
      // All leg fields (symbol, date, strike, call/put and side for two legs) are handed to the
      // encoder as they are; volume, unit and price are narrowed to int, which drops any
      // fractional part.
      strData = gateway.FutSubmitOrderEncode1(this.m_iBrokerSeqID, this.m_iPRODUCT, this.m_iTseq, this.m_strSerialNo, this.m_strLocalIP, sBrokerAccount, sAccountLevel, sTradeAccount, sPacket.m_SerialNo, sPacket.m_strDate, sPacket.m_sCommSymb1, sPacket.m_sCommSymb2, sPacket.m_sCommDate1, sPacket.m_sCommDate2, sPacket.m_sCommStrike1, sPacket.m_sCommStrike2, sPacket.m_sCommCP1, sPacket.m_sCommCP2, sPacket.nTradeType, sPacket.nCommType, sPacket.nPriceType, sPacket.cOTYPE, sPacket.cOrderKind, sPacket.cOrderCond, sPacket.cMarket, sPacket.cBSType1, sPacket.cBSType2, (int)sPacket.nVolume, (int)sPacket.nUnit, (int)sPacket.nPrice,nCharLen);
         if (nCharLen[0] == -1)  {
            gszErrMsg = strData;
            return PubsDef.ET_RETURN_FAIL;         
         } else {          
            int iPos = strData.indexOf("!!"); 
            if (iPos != -1) {
              strData = strData.substring(0, iPos);        
            } else {
               return PubsDef.ET_RETURN_FAIL;
            }
         } 
      
      MyString strTAccountTmp = new MyString(String.format("%s", sAccountLevel));
     
      String strBrokerURL = Utility.GetFieldString(strTAccountTmp, "&");
      Utility.GetFieldString(strTAccountTmp, "&").compareTo("");
       
      KernelLog.Final_w("Talkwith","[ETFutSubmitOrder][masterlink][S]" + strData + "|PL=GetPlainText|01=");
      String strDataResult = SendToEtenGateway(this.m_strCGIPath, strData + "|PL=GetPlainText|01=");
      KernelLog.Final_w("Talkwith","[ETFutSubmitOrder][masterlink][R]" + strDataResult);
      if (strDataResult.indexOf("[Talkwith]券商代碼不存在") != -1) {
         gszErrMsg = strDataResult;
         return PubsDef.ET_RETURN_FAIL;
      }
      if (strDataResult.length() == 0) {
         gszErrMsg = "[GATEWAY]主機連線失敗";
         return PubsDef.ET_RETURN_FAIL;
      }
      MyString strPacket = new MyString("");
      if (this.GenerateCertSignPacket(sPort, sPin, strBrokerURL, strDataResult, strPacket) == false) {
         return PubsDef.ET_RETURN_FAIL;
      }
      			 
      // strData is still the first-round encoding trimmed at "!!", so the second request repeats
      // it with the signature and Base64 plain text added.
      strData += strPacket.getValue(); 
      KernelLog.Final_w("Talkwith","[ETFutSubmitOrder][S]" + strData);
      strDataResult = SendToEtenGateway(this.m_strCGIPath, strData);
      KernelLog.Final_w("Talkwith","[ETFutSubmitOrder][R]" + strDataResult);
      // The unknown-broker check is repeated on the second reply as well, since the host can
      // return that text in either round.
      if (strDataResult.indexOf("[Talkwith]券商代碼不存在") != -1) {
         gszErrMsg = strDataResult;
         return PubsDef.ET_RETURN_FAIL;
      }
      
      String strTmp0 = new String();
       
      strTmp0 = gateway.FutSubmitOrderDecode(strDataResult, nCharLen);
       
      if (nCharLen[0] == -1)  {
         gszErrMsg = strTmp0;
         return PubsDef.ET_RETURN_FAIL;         
      } else {
         gszRetMsg = strTmp0;
      }
      return PubsDef.ET_RETURN_SUCESS;  
   }

   @Override
   public int ETFutCancelChangeOrder(String sBrokerAccount, String sAccountLevel, String sTradeAccount,String sPort, String sPin, FutOrderDetail sPacket) {
      gszErrMsg = "";
      gszRetMsg = "";
      if(sBrokerAccount==null||sAccountLevel==null||sTradeAccount==null||sPort==null||sPin==null||sPacket==null){
         gszErrMsg = "ETFutCancelChangeOrder()傳入的參數錯誤";
         return PubsDef.ET_RETURN_FAIL;
      }
       String strData = new String();
        m_strSerialNo  = String.format("%d", BmsData.GetSerialNumber());
        m_strLocalIP = GetLocalIP();
      int nCharLen[] = new int[1]; // gatewayjni 回傳狀態, -1 表示失敗
       m_iTseq++;
      gatewayjni gateway = new gatewayjni();
      strData = gateway.FutSubmitOrderEncode1(this.m_iBrokerSeqID, this.m_iPRODUCT, this.m_iTseq, this.m_strSerialNo, this.m_strLocalIP, sBrokerAccount, sAccountLevel, sTradeAccount, sPacket.m_SerialNo, sPacket.m_strDate, sPacket.m_sCommSymb1, sPacket.m_sCommSymb2, sPacket.m_sCommDate1, sPacket.m_sCommDate2, sPacket.m_sCommStrike1, sPacket.m_sCommStrike2, sPacket.m_sCommCP1, sPacket.m_sCommCP2, sPacket.nTradeType, sPacket.nCommType, sPacket.nPriceType, sPacket.cOTYPE, sPacket.cOrderKind, sPacket.cOrderCond, sPacket.cMarket, sPacket.cBSType1, sPacket.cBSType2, (int)sPacket.nVolume, (int)sPacket.nUnit, (int)sPacket.nPrice, nCharLen);
      // Logged before the nCharLen check, so a failing encode also writes its error text to the
      // log.
      KernelLog.Final_w("Talkwith","[ETFutCancelChangeOrder][masterlink][S]" + strData);
         if (nCharLen[0] == -1)  {
            gszErrMsg = strData;
            return PubsDef.ET_RETURN_FAIL;         
         } else {          
            int iPos = strData.indexOf("!!"); 
            if (iPos != -1) {
               strData = strData.substring(0, iPos);        
            } else {
               return PubsDef.ET_RETURN_FAIL;
            }
         } 
      
      MyString strTAccountTmp = new MyString(String.format("%s", sAccountLevel));
     
      String strBrokerURL = Utility.GetFieldString(strTAccountTmp, "&");
      Utility.GetFieldString(strTAccountTmp, "&").compareTo("");
      KernelLog.Final_w("Talkwith","[ETFutCancelChangeOrder][masterlink][S]" + strData + "|PL=GetPlainText|01=");
      // The plain-text request and its checks match ETFutSubmitOrder; an empty reply is reported
      // as a connection failure.
      String strDataResult = SendToEtenGateway(this.m_strCGIPath, strData + "|PL=GetPlainText|01=");
      KernelLog.Final_w("Talkwith","[ETFutCancelChangeOrder][masterlink][R]" + strDataResult);
      if (strDataResult.indexOf("[Talkwith]券商代碼不存在") != -1) {
         gszErrMsg = strDataResult;
         return PubsDef.ET_RETURN_FAIL;
      }
      if (strDataResult.length() == 0) {
         gszErrMsg = "[GATEWAY]主機連線失敗";
         return PubsDef.ET_RETURN_FAIL;
      }
      MyString strPacket = new MyString("");
      if (this.GenerateCertSignPacket(sPort, sPin, strBrokerURL, strDataResult, strPacket) == false) {
          return PubsDef.ET_RETURN_FAIL;
       }
       strData += strPacket.getValue(); 
      KernelLog.Final_w("Talkwith","[ETFutCancelChangeOrder][S]" + strData);
      // The second reply is checked for the unknown-broker text before decoding, as in the futures
      // submit path.
      strDataResult = this.SendToEtenGateway(this.m_strCGIPath, strData);
      KernelLog.Final_w("Talkwith","[ETFutCancelChangeOrder][R]" + strDataResult);
      if (strDataResult.indexOf("[Talkwith]券商代碼不存在") != -1) {
          gszErrMsg = strDataResult;
          return PubsDef.ET_RETURN_FAIL;
       }
      String strTmp0 = new String();
       
      // The decoded reply goes to gszRetMsg, or on -1 to gszErrMsg, so callers handle the result
      // exactly as for a new futures order.
      strTmp0 = gateway.FutSubmitOrderDecode(strDataResult, nCharLen);
       
      if (nCharLen[0] == -1)  {
         gszErrMsg = strTmp0;
         return PubsDef.ET_RETURN_FAIL;         
      } else {
         gszRetMsg = strTmp0;
      }
      return PubsDef.ET_RETURN_SUCESS;  
        
   }
}
