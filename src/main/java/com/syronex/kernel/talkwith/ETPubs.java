/*
 * Builds, sends and sorts the answer of every broker call made through this class. Each public
 * call ends in Request, which numbers the packet, writes the arguments as A1, A2, ... fields,
 * posts it through SendToEtenGateway and files the answer in gszRetMsg or gszErrMsg. Order calls
 * go first through SignedRequest, which checks the credentials, signs the order fields with
 * GenerateCertSignPacket and appends the signature to the last argument. The two message fields
 * and the sequence counter are shared by all calls on an instance, so a caller reads getRetMsg or
 * getErrorMsg before making the next call, which clears them. The gateway address and certificate
 * checksum come from the setters and must be set before the calls that use them.
 */
package com.syronex.kernel.talkwith;

import android.content.Context;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.etencert.Base64;
import com.syronex.kernel.etencert.etencert;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.KeyStore;
import java.util.Enumeration;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Common base of the broker connectors. Every trading, query and certificate call goes to the
 * broker's gateway at m_strCGIPath as one text packet of "|key=value" fields: FN names the
 * function, TS, BK and PD carry the sequence, broker and product numbers, and A1, A2, ... the
 * arguments in order. Orders carry the signature fields of GenerateCertSignPacket after them. The
 * gateway answers with the text the screens read, which lands in gszRetMsg; an empty answer, or
 * one that starts with "[", is an error and lands in gszErrMsg. An error tagged with a number
 * ("[66521]...") returns that number, the gateway's code. A connector overrides the calls
 * its broker encodes its own way.
 */
public class ETPubs {

	/**
	 * Text of the last failure; Request and SignedRequest reset it to "" when they start, so it
	 * only ever describes the most recent call.
	 */
	protected String gszErrMsg = "";
	/**
	 * Answer of the last successful call, or, for an error whose tag is a number, the text after
	 * the tag; Request resets it on every call.
	 */
	protected String gszRetMsg = "";

	protected int m_iBrokerSeqID;
	protected int m_iPRODUCT;
	/**
	 * Sequence number sent as TS; Request raises it by one before building each packet, so the
	 * first packet of an instance carries TS=1.
	 */
	protected int m_iTseq = 0;
	protected String m_strSerialNo = "";
	protected String m_strLocalIP = "";
	protected String m_strCGIPath = "";
	protected String m_strCertKeySet = "";
	/**
	 * Checksum sent as the second argument of RegisterCert and InstallCertOK; until
	 * setCertCheckSum runs it is "", and "" is what those packets carry.
	 */
	protected String m_strCertCheckSum = "";
	protected String m_strServerIP = "";
	protected Context m_Context = null;

	/**
	 * The three strings are the connector's own start values (paths, ids); the facade passes them
	 * empty and sets the gateway address through setCGIPath.
	 */
	public ETPubs(int iBrokerSeqID, int iProduct, String strPath1, String strPath2, String strPath3) {
		m_iBrokerSeqID = iBrokerSeqID;
		m_iPRODUCT = iProduct;
		// The first path becomes the gateway address until setCGIPath, refreshBranch or
		// refreshBrokers replaces it.
		m_strCGIPath = strPath1;
	}

	public void setCGIPath(String strCGIPath) {
		m_strCGIPath = strCGIPath;
	}

	public void setContext(Context context) {
		m_Context = context;
	}

	public void setCertCheckSum(String strSum) {
		m_strCertCheckSum = strSum;
	}

	public void setCertKeySet(String strKeySet) {
		m_strCertKeySet = strKeySet;
	}

	public void setServerIP(String strIP) {
		m_strServerIP = strIP;
	}

	public String getErrorMsg() {
		return gszErrMsg;
	}

	public String getRetMsg() {
		return gszRetMsg;
	}

	/**
	 * The first IPv4 address of an interface that is up and not loopback; "127.0.0.1" when there
	 * is none.
	 */
	public String GetLocalIP() {
		try {
			// getNetworkInterfaces can return null on a device with no interfaces, and the null
			// test sends that case to the loopback fallback.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				if (!intf.isUp() || intf.isLoopback())
					continue;
				// Within one interface the first IPv4 address wins; IPv6 addresses are passed
				// over, so an interface that only has IPv6 adds nothing.
				for (Enumeration<InetAddress> addr = intf.getInetAddresses(); addr.hasMoreElements();) {
					InetAddress inetAddress = addr.nextElement();
					if (inetAddress instanceof Inet4Address)
						return inetAddress.getHostAddress();
				}
			}
		} catch (Exception e) {
			// Any failure while walking the interfaces is logged and ends the search with the
			// loopback fallback.
			KernelLog.e("Talkwith", "[GetLocalIP]" + e.toString());
		}
		return "127.0.0.1";
	}

	/**
	 * Posts the packet to the gateway and returns its answer, or "" when the gateway cannot be
	 * reached. An https address is checked through SSLSocketFactoryEx.
	 */
	protected String SendToEtenGateway(String strCGIPath, String strData) {
		DefaultHttpClient client = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream gives an empty key store, and that empty store is what
			// SSLSocketFactoryEx receives for the https scheme.
			trustStore.load(null, null);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new SSLSocketFactoryEx(trustStore), 443));
			HttpParams params = new BasicHttpParams();
			// Connecting may take up to 15 seconds and each read may wait up to 30. A timeout
			// raises an exception, so the call ends with the "" answer.
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			// A new client and a new single-connection manager are made on every call, so no
			// connection is reused between packets.
			client = new DefaultHttpClient(new SingleClientConnManager(params, registry), params);
			HttpPost post = new HttpPost(strCGIPath);
			// The packet goes out as UTF-8 and the answer is decoded as UTF-8 below, so non-ASCII
			// field values keep their characters in both directions.
			post.setEntity(new StringEntity(strData, "UTF-8"));
			HttpResponse response = client.execute(post);
			InputStream in = response.getEntity().getContent();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until read reports end of stream. The whole body is collected before decoding,
			// so a multi-byte character split across two 4096-byte reads is not cut.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			client.getConnectionManager().shutdown();
			return out.toString("UTF-8");
		} catch (Exception e) {
			KernelLog.e("Talkwith", "[SendToEtenGateway]" + e.toString());
			// The empty string is the failure signal that Request checks for; a gateway that
			// really answers with an empty body is handled the same way.
			return "";
		} finally {
			// Shuts the connection manager down on every path, including after an exception.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
	}

	/**
	 * The gateway post of the certificate download; it goes the same way as every other packet.
	 */
	protected String SendToEtenGateway2(String strCGIPath, String strData) {
		return SendToEtenGateway(strCGIPath, strData);
	}

	/**
	 * Sends one function with its arguments and takes the gateway's answer.
	 */
	protected int Request(String strFunction, Object... args) {
		gszErrMsg = "";
		gszRetMsg = "";
		m_iTseq = m_iTseq + 1;
		// Example: with m_iTseq at 4, broker 7 and product 2, Request("Auth", "B01", "A123", "pw")
		// sends "|FN=Auth|TS=5|BK=7|PD=2|A1=B01|A2=A123|A3=pw".
		StringBuilder packet = new StringBuilder(String.format("|FN=%s|TS=%d|BK=%d|PD=%d", strFunction, m_iTseq, m_iBrokerSeqID, m_iPRODUCT));
		// Each argument is written with %s, so ints and longs appear in decimal and a null
		// argument appears as the text null. Arguments are numbered from A1 in call order.
		for (int i = 0; i < args.length; i++)
			packet.append(String.format("|A%d=%s", i + 1, args[i]));
		KernelLog.Final_w("Talkwith", "[" + strFunction + "][S]");
		String strRet = SendToEtenGateway(m_strCGIPath, packet.toString());
		KernelLog.Final_w("Talkwith", "[" + strFunction + "][R]" + strRet);
		// An empty answer means the post failed or the gateway sent nothing; the call then fails
		// with the gateway connection message.
		if (strRet.length() == 0) {
			gszErrMsg = "[GATEWAY]主機連線失敗";
			return PubsDef.ET_RETURN_FAIL;
		}
		if (strRet.startsWith("[")) {
			gszErrMsg = MakeErrorMsg(strRet);
			// a gateway code in the tag ("[66521]id@...") is handed on, with the fields after it in gszRetMsg
			String strTag = strRet.substring(1, Math.max(1, strRet.indexOf("]")));
			// Without a closing "]" the tag is empty (substring(1, 1)), and the same holds for
			// "[]...". An empty or non-numeric tag such as "[E01]" gives ET_RETURN_FAIL, with only
			// gszErrMsg set.
			if (strTag.matches("\\d+")) {
				gszRetMsg = gszErrMsg;
				return Integer.parseInt(strTag);
			}
			return PubsDef.ET_RETURN_FAIL;
		}
		// Any answer that does not start with "[" counts as success and is kept whole.
		gszRetMsg = strRet;
		return PubsDef.ET_RETURN_SUCESS;
	}

	/**
	 * Signs the order fields with the account's certificate and sends them.
	 */
	private int SignedRequest(String strFunction, String strUser, String strAccount, String strPassword,
			String strCertPath, String strCertPwd, String strOrder) {
		gszErrMsg = "";
		// strOrder is not tested here; each caller builds it from a detail object it has already
		// tested for null.
		if (strUser == null || strAccount == null || strPassword == null || strCertPath == null || strCertPwd == null) {
			gszErrMsg = strFunction + "()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		MyString strSign = new MyString("");
		// The signed data is exactly strOrder. The account is passed through
		// Utility.GetFieldString with "&" before GenerateCertSignPacket receives it.
		if (!GenerateCertSignPacket(strCertPath, strCertPwd, Utility.GetFieldString(new MyString(strAccount), "&"), strOrder, strSign))
			return PubsDef.ET_RETURN_FAIL;
		// The signature packet is appended to the order fields, so A4 reads
		// "<fields>|PL=...|Q7=...|Q8=|Q9=...|01=". The signature fields therefore appear in the
		// packet as fields of their own.
		return Request(strFunction, strUser, strAccount, strPassword, strOrder + strSign.getValue());
	}

	private static String StockFields(StockOrderDetail d) {
		// Fourteen comma-separated values in a fixed order. %c writes the market, side and
		// condition codes as single characters, and %d writes the numeric codes.
		return String.format("%s,%s,%s,%d,%d,%c,%c,%d,%d,%d,%c,%d,%d,%d", d.m_StockID, d.m_strDate, d.m_SerialNo,
				d.nTradeType, d.nCancelOrChange, d.cMarket, d.cBSType, d.nOrderType, d.nOrderClass, d.nPriceType,
				d.cOrderCond, d.nVolume, d.nUnit, d.nPrice);
	}

	private static String FutFields(FutOrderDetail d) {
		// Twenty-two comma-separated values: ten text fields, three numbers, six single-character
		// codes, then volume, unit and price.
		return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%d,%d,%d,%c,%c,%c,%c,%c,%c,%d,%d,%d", d.m_SerialNo, d.m_strDate,
				d.m_sCommSymb1, d.m_sCommSymb2, d.m_sCommDate1, d.m_sCommDate2, d.m_sCommStrike1, d.m_sCommStrike2,
				d.m_sCommCP1, d.m_sCommCP2, d.nTradeType, d.nCommType, d.nPriceType, d.cMarket, d.cOrderKind,
				d.cOrderCond, d.cBSType1, d.cBSType2, d.cOTYPE, d.nVolume, d.nUnit, d.nPrice);
	}

	/**
	 * Signs strCertData with the PKCS#12 file at strCertPath. The packet is the CN (Base64), the
	 * signature and the certificate serial number.
	 */
	protected boolean GenerateCertSignPacket(String strCertPath, String strCertPwd, String strAcc, String strCertData, MyString strCertRet) {
		etencert oEtencert = new etencert(strCertPath, strCertPwd);
		// If opening the certificate file leaves a nonzero nErrCode, the call fails before any
		// signing, and the order caller returns ET_RETURN_FAIL without sending anything.
		if (oEtencert.nErrCode != 0) {
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		}
		String strSignData = oEtencert.SignPKCS1(strCertData);
		if (strSignData == null) {
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		}
		// A subject with no CN gives "", and the Base64 form of that empty value still fills PL.
		String strCN = getParaFromDN(oEtencert.CertGetSubject(), "CN");
		// getBytes uses the platform default charset, so the PL value for a non-ASCII name depends
		// on that charset. Q8 and 01 are always sent empty.
		strCertRet.setValue(String.format("|PL=%s|Q7=%s|Q8=|Q9=%s|01=", Base64.encodeToString(strCN.getBytes()),
				strSignData, oEtencert.CertGetSerialNumber()));
		return true;
	}

	/**
	 * The value after "para=" in a DN, up to the next comma.
	 */
	public String getParaFromDN(String DN, String para) {
		// For DN "CN=ab12,O=X" and para "CN" the result is "ab12". The last field runs to the end
		// of the DN, and a missing key gives "". Nothing is trimmed, so a space after a comma
		// stays part of the value.
		String key = para + "=";
		int start = DN.indexOf(key);
		if (start == -1)
			return "";
		start += key.length();
		int end = DN.indexOf(",", start);
		return DN.substring(start, end == -1 ? DN.length() : end);
	}

	/**
	 * A gateway error as the screens show it: the text after the closing "]" of its tag.
	 */
	protected String MakeErrorMsg(String strError) {
		// "[E01]bad pw" gives "bad pw". The whole string is kept when nothing follows the "]", as
		// in "[E01]", or when there is no "]" at all.
		int i = strError.indexOf("]");
		return (strError.startsWith("[") && i != -1 && i + 1 < strError.length()) ? strError.substring(i + 1) : strError;
	}

	// ---- account, password and certificate ----

	public int ETauth(String strBrokerId, String strAccID, String strPassWD) {
		return Request("Auth", strBrokerId, strAccID, strPassWD);
	}

	public int ETchangePassword(String strBrokerId, String strAccID, String strPassWD, String strNewPassWD, int type) {
		return Request("ChangePassword", strBrokerId, strAccID, strPassWD, strNewPassWD, type);
	}

	public int ETGetTotalAccount(String strBrokerId, String strAccount, String strID) {
		return Request("GetTotalAccount", strBrokerId, strAccount, strID);
	}

	public int refreshBranch(String strCGIPath) {
		// The new address replaces m_strCGIPath for this call and for every later call on the
		// instance.
		m_strCGIPath = strCGIPath;
		return Request("GetBranch");
	}

	public int refreshBrokers(String strCGIPath) {
		// As with refreshBranch, the address stays in effect after this call.
		m_strCGIPath = strCGIPath;
		return Request("GetBroker");
	}

	public int getProjectID(String strBrokerId, String strAppId, int info) {
		return Request("GetProjectID", strBrokerId, strAppId, info);
	}

	public int ETRegisterCert(String strID) {
		return Request("RegisterCert", strID, m_strCertCheckSum);
	}

	public int ETGetCert(String strID) {
		return Request("GetCert", strID);
	}

	public int ETApplyCert(String strCertId, String strComm, String strID, String strPasswd, String strKeySet) {
		return Request("ApplyCert", strCertId, strComm, strID, strPasswd, strKeySet);
	}

	public int ETRevokeCert(String strCertId, String strComm, String strID, String strPasswd, String strKeySet) {
		return Request("RevokeCert", strCertId, strComm, strID, strPasswd, strKeySet);
	}

	public int ETReNewCert(String strCertId, String strComm, String strID, String strPasswd, String strKeySet) {
		return Request("ReNewCert", strCertId, strComm, strID, strPasswd, strKeySet);
	}

	public int ETGetCertStatus(String strCertId) {
		return Request("GetCertStatus", strCertId);
	}

	public int ETInstallCertOK(String strCertId) {
		return Request("InstallCertOK", strCertId, m_strCertCheckSum);
	}

	public int ETOpenCert(String strCertId) {
		return Request("OpenCert", strCertId);
	}

	// ---- stock orders and accounting ----

	public int ETStkSubmitOrder(String strUser, String strAccount, String strPassword, String strCertPath, String strCertPwd, StockOrderDetail pParam) {
		// A null detail fails before any signing or network work, with a message that names this
		// method.
		if (pParam == null) {
			gszErrMsg = "ETStkSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		return SignedRequest("StkSubmitOrder", strUser, strAccount, strPassword, strCertPath, strCertPwd, StockFields(pParam));
	}

	public int ETCancelChangeOrder(String strUser, String strAccount, String strPassword, String strCertPath, String strCertPwd, StockOrderDetail pParam) {
		// Only the two cancel and change codes pass; any other nCancelOrChange value fails here
		// without contacting the gateway.
		if (pParam == null || (pParam.nCancelOrChange != PubsDef.ET_CANCEL_ORDER && pParam.nCancelOrChange != PubsDef.ET_CHANGE_ORDER)) {
			gszErrMsg = "ETcancelchangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		return SignedRequest("StkCancelChangeOrder", strUser, strAccount, strPassword, strCertPath, strCertPwd, StockFields(pParam));
	}

	public int ETStkQueryOrder(String strUser, String strAccount, String strPassword, String strDate, int queryType) {
		return Request("StkQueryOrder", strUser, strAccount, strPassword, strDate, queryType);
	}

	public int ETStkQueryReply(String strUser, String strAccount, String strPassword, String strStart, String strEnd) {
		return Request("StkQueryReply", strUser, strAccount, strPassword, strStart, strEnd);
	}

	public int ETStkQueryInventoryNew(String strUser, String strAccount, String strPassword, int type) {
		return Request("StkQueryInventory", strUser, strAccount, strPassword, type);
	}

	public int ETStkPayment(String strUser, String strAccount, String strPassword, String strStart, String strEnd) {
		return Request("StkPayment", strUser, strAccount, strPassword, strStart, strEnd);
	}

	public int ETStkMaintenanceRatio(String strUser, String strAccount, String strPassword) {
		return Request("StkMaintenanceRatio", strUser, strAccount, strPassword);
	}

	public int ETStkUnrealizedIncomeStatement(String strUser, String strAccount, String strPassword, int reQ) {
		return Request("StkUnrealizedIncome", strUser, strAccount, strPassword, reQ);
	}

	public int ETStkRealizedIncomeStatement(String strUser, String strAccount, String strPassword, int reQ) {
		return Request("StkRealizedIncome", strUser, strAccount, strPassword, reQ);
	}

	public int ETQueryBankRemain(String strUser, String strAccount, String strPassword) {
		return Request("QueryBankRemain", strUser, strAccount, strPassword);
	}

	public int ETqueryCreditInfo(String strUser, String strAccount, String strPassword, String strCertId) {
		return Request("QueryCreditInfo", strUser, strAccount, strPassword, strCertId);
	}

	// ---- sub-brokerage (overseas) ----

	public int ETSBStkSubmitOrder(String strUser, String strAccount, String strPassword, String strCertPath, String strCertPwd, StockOrderDetail pParam) {
		if (pParam == null) {
			gszErrMsg = "ETSBStkSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		// Overseas orders add nAnyorAon and the GTC end date, by string concatenation, after the
		// fourteen stock fields, giving sixteen values.
		return SignedRequest("SBStkSubmitOrder", strUser, strAccount, strPassword, strCertPath, strCertPwd,
				StockFields(pParam) + "," + pParam.nAnyorAon + "," + pParam.m_strGTCEndDate);
	}

	public int ETCancelChangeSBOrder(String strUser, String strAccount, String strPassword, String strCertPath, String strCertPwd, StockOrderDetail pParam) {
		if (pParam == null) {
			gszErrMsg = "ETCancelChangeSBOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		// Unlike the domestic cancel/change, nCancelOrChange is not limited to the two codes here;
		// only a null detail is refused.
		return SignedRequest("SBCancelChangeOrder", strUser, strAccount, strPassword, strCertPath, strCertPwd, StockFields(pParam));
	}

	public int ETSBGetStockInfo(String strUser, String strAccount, String strPassword, String strCertId, int orderType, long code) {
		// The long code is written in decimal, like every other numeric argument.
		return Request("SBGetStockInfo", strUser, strAccount, strPassword, strCertId, orderType, code);
	}

	public int ETSBStkQueryOrder(String strUser, String strAccount, String strPassword, int orderType, int subno) {
		return Request("SBStkQueryOrder", strUser, strAccount, strPassword, orderType, subno);
	}

	public int ETSBHistoryStkQueryOrder(String strUser, String strAccount, String strPassword, int orderType, String strStart, String strEnd) {
		return Request("SBHistoryQueryOrder", strUser, strAccount, strPassword, orderType, strStart, strEnd);
	}

	public int ETSBStkGTCQueryOrder(String strUser, String strAccount, String strPassword) {
		return Request("SBGTCQueryOrder", strUser, strAccount, strPassword);
	}

	public int ETSBStkQueryReply(String strUser, String strAccount, String strPassword, int orderType) {
		return Request("SBStkQueryReply", strUser, strAccount, strPassword, orderType);
	}

	public int ETSBHistoryStkQueryReply(String strUser, String strAccount, String strPassword, int orderType, String strStart, String strEnd) {
		return Request("SBHistoryQueryReply", strUser, strAccount, strPassword, orderType, strStart, strEnd);
	}

	public int ETSBStkQueryInventory(String strUser, String strAccount, String strPassword, int pageNum) {
		return Request("SBStkQueryInventory", strUser, strAccount, strPassword, pageNum);
	}

	public int ETSBStkQueryBankRemain(String strUser, String strAccount, String strPassword, int reQ, int pageNum) {
		return Request("SBQueryBankRemain", strUser, strAccount, strPassword, reQ, pageNum);
	}

	public int ETSBStkPayment(String strUser, String strAccount, String strPassword, String strStart, String strEnd, int orderType) {
		return Request("SBStkPayment", strUser, strAccount, strPassword, strStart, strEnd, orderType);
	}

	public int ETSBQueryWithdraw(String strUser, String strAccount, String strPassword) {
		return Request("SBQueryWithdraw", strUser, strAccount, strPassword);
	}

	public int ETSBWithdrawApply(String strUser, String strID, String strPassword, String strSec, String strAmt, String strBankId, String strBankAccId, String strPin) {
		// The withdrawal is sent unsigned, through Request, with its eight arguments as A1 to A8.
		return Request("SBWithdrawApply", strUser, strID, strPassword, strSec, strAmt, strBankId, strBankAccId, strPin);
	}

	public int ETSBWithdrawDelete(String strUser, String strID, String strPassword, String strSec, String strWithdrawNo, String strAmt, String strBankId, String strBankAccId, String strPin) {
		return Request("SBWithdrawDelete", strUser, strID, strPassword, strSec, strWithdrawNo, strAmt, strBankId, strBankAccId, strPin);
	}

	// ---- futures and options ----

	public int ETFutSubmitOrder(String strUser, String strAccount, String strPassword, String strCertPath, String strCertPwd, FutOrderDetail pParam) {
		if (pParam == null) {
			gszErrMsg = "ETFutSubmitOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		// Futures orders are signed the same way as stock orders, over the twenty-two FutFields
		// values.
		return SignedRequest("FutSubmitOrder", strUser, strAccount, strPassword, strCertPath, strCertPwd, FutFields(pParam));
	}

	public int ETFutCancelChangeOrder(String strUser, String strAccount, String strPassword, String strCertPath, String strCertPwd, FutOrderDetail pParam) {
		if (pParam == null) {
			gszErrMsg = "ETFutCancelChangeOrder()傳入的參數錯誤";
			return PubsDef.ET_RETURN_FAIL;
		}
		return SignedRequest("FutCancelChangeOrder", strUser, strAccount, strPassword, strCertPath, strCertPwd, FutFields(pParam));
	}

	public int ETFutQueryOrder(String strUser, String strAccount, String strPassword, String strDate, int queryType) {
		return Request("FutQueryOrder", strUser, strAccount, strPassword, strDate, queryType);
	}

	public int ETFutQueryReply(String strUser, String strAccount, String strPassword, String strStart, String strEnd) {
		return Request("FutQueryReply", strUser, strAccount, strPassword, strStart, strEnd);
	}

	public int ETFutQueryInventory(String strUser, String strAccount, String strPassword) {
		return Request("FutQueryInventory", strUser, strAccount, strPassword);
	}

	public int ETFutQueryFinance(String strUser, String strAccount, String strPassword, int reQ) {
		return Request("FutQueryFinance", strUser, strAccount, strPassword, reQ);
	}
}
