/*
 * Keeps the account-service state and answers reads of it. OnWriteData takes results pushed in
 * under a write code, stores them in the BmsData instance, in static BmsData fields or in this
 * client's own fields, and then calls Notify with an event number, passing the same object on.
 * OnReadData either copies stored state into the caller's object, marshalling it back when the
 * call is flagged remote, or builds a login, account-query or password request and sends it
 * through Request. fillAccountData builds the account snapshot used by both login paths and the
 * ACCOUNT_DATA read. OnCreate must run first, since it creates bmsData and sets context.
 */
package com.syronex.kernel.accountservicedata;

import android.content.Context;
import android.content.SharedPreferences;

import com.syronex.kernel.accountservice.AS_REQUEST_ACCOUNT_QUERY;
import com.syronex.kernel.accountservice.AS_REQUEST_CHANGE_PASSWORD;
import com.syronex.kernel.accountservice.AS_REQUEST_LOGIN;
import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ProjectDefine;
import com.syronex.kernel.serviceapi.BMS_ACCOUNT_PW;
import com.syronex.kernel.serviceapi.BMS_LOGIN_RESULT;
import com.syronex.kernel.serviceapi.BMS_SERVICE_DEADLINE;
import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockService;

public class AccountServiceDataClient extends BaseDataClient {
    /**
     * Set only by the CONNECT_TYPE write and copied into every account snapshot; it stays 0 until
     * that write arrives.
     */
    byte connectType;
    /**
     * Used only by the APN_LIST write to reach its SharedPreferences file.
     */
    private Context context;
    /**
     * Null until OnCreate runs, so any read or write code that touches bmsData before then throws
     * a NullPointerException.
     */
    BmsData bmsData = null;

    /**
     * In-memory copy of four fields of the latest login result, filled by saveLoginResult and
     * copied out on BMS_API_GET_LOGIN_RESULT.
     */
    BMS_LOGIN_RESULT loginResult = new BMS_LOGIN_RESULT();

    @Override
    protected void OnCreate(int para) {
        context = this.GetContext().getApplicationContext();
        bmsData = new BmsData(this.GetContext());
    }

    @Override
    protected void OnWriteData(int nCode, long lSig, Object obj) {
        // Codes with no case here are dropped silently, with nothing stored and no event sent.
        switch (nCode) {
            case AccountServiceWriteDefine.ACCOUNT_DATA:
                // A null payload is skipped entirely: nothing is persisted and no event 1 is sent.
                if (obj != null) {
                    writeAccountData((AS_WRITE_ACCOUNT_DATA) obj);
                    Notify((short) 1, (short) 0, (Object) (obj));
                }
                break;

            case AccountServiceWriteDefine.CONNECT_TYPE:
                // The connect type travels in lSig, not in obj, which this case ignores.
                setConnectType(lSig);
                KernelLog.d("BMS", "CONNECT_TYPE:" + lSig);
                break;

            case AccountServiceWriteDefine.LOGIN_RESULT:
            	// LOGIN_RESULT and TIMECOUNT_LOGIN_RESULT store the result the same way and differ
            	// only in the event number (17 or 18) and the logging.
            	if(obj != null) {
            		AS_WRITE_LOGIN_RESULT tmp = (AS_WRITE_LOGIN_RESULT) obj;
            		saveLoginResult(tmp);
    				Notify((short) 17, (short) 0, obj);
            		KernelLog.d("BMS", "LOGIN_RESULT:" + tmp.nResultCode);
            		KernelLog.d("BMS", "BROKER_ID:" + tmp.byBrokerID);
            	}
            	break;
                
            case AccountServiceWriteDefine.TIMECOUNT_LOGIN_RESULT:
            	if(obj != null) {
            		AS_WRITE_LOGIN_RESULT tmp = (AS_WRITE_LOGIN_RESULT) obj;
            		saveLoginResult(tmp);
            		Notify((short) 18, (short) 0, obj);
            	}
            	break;

            case AccountServiceWriteDefine.TIMECOUNT_LOGOUT:
                // obj is not checked for null here; onLogout ignores its argument and only clears
                // the stored login status.
                onLogout((AS_WRITE_LOGOUT_REPLY) obj);
                Notify((short) 19, (short) 0, obj);
                break;
            case AccountServiceWriteDefine.LOGOUT_STRICT:
                // Listeners get event 20, with no payload, before StockService.Logout runs.
                Notify((short) 20, (short) 0, null);
                StockService.Logout();
                break;
            case AccountServiceWriteDefine.PAY_LIST_ATOM:
                // The three pay cases keep the pushed object itself in a static BmsData field,
                // which the matching BMS_API_GET_PAY* reads later copy from.
                setPayList((AS_WRITE_ONLINE_PAY_LIST) obj);
                Notify((short) 33, (short) 0, obj);
                break;
            case AccountServiceWriteDefine.PAY_RESULT_ATOM:
                setPayResult((AS_WRITE_ONLINE_PAY_RESULT_ATOM) obj);
                Notify((short) 32, (short) 0, obj);
                break;
            case AccountServiceWriteDefine.PAY_LIST_EP:
                setPayListEP((AS_WRITE_ONLINE_PAY_LIST_EP) obj);
                Notify((short) 34, (short) 0, obj);
                break;

            case AccountServiceWriteDefine.CHANGE_PASSWORD_RESULT:
                // The password-change result is not stored; it is only forwarded as event 24.
                Notify((short) 24, (short) 0, obj);
                break;
            case AccountServiceWriteDefine.ACCOUNT_INFO_LIST:
                if (obj != null) {
                    saveServiceInfo((AS_WRITE_ACCOUNT_INFO_LIST) obj);
                    KernelLog.d("BMS", "AccountServiceWrite updated ACCOUNT_INFO_LIST");
                    Notify((short) 21, (short) 0, obj);
                }
                break;
            case AccountServiceWriteDefine.APN_LIST:
                // Joins the first nAPNCount entries with commas, e.g. three entries a, b, c give
                // "a,b,c" and a count of 0 gives an empty string, and saves it under "apnName" in
                // the "apnInformation" file opened in private mode.
                StringBuffer sb = new StringBuffer();
                SharedPreferences sp = context.getSharedPreferences("apnInformation", 0);
                SharedPreferences.Editor edit = sp.edit();
                for (int i = 0; i < ((AS_WRITE_APN_LIST) obj).nAPNCount; i++) {
                    sb.append(((AS_WRITE_APN_LIST) obj).nAPNList[i]);
                    // Puts a comma between entries only, never after the last one.
                    if (i < ((AS_WRITE_APN_LIST) obj).nAPNCount - 1)
                        sb.append(",");
                }
                edit.putString("apnName", sb.toString());
                KernelLog.d("BMS", "APN_LIST:" + sb.toString());
                // commit writes synchronously, so the joined list is saved before listeners
                // receive event 25.
                edit.commit();
                Notify((short) 25, (short) 0, obj);
                break;
            case AccountServiceWriteDefine.TRIAL_RESPOND:
                Notify((short) 35, (short) 0, obj);
                break;

        }
    }

    @Override
    protected void OnReadData(int nCode, Object obj) {
        // the top byte marks a call coming from a remote process
        boolean isRemote = (nCode >> 24) == 1;
        // Keeps the low 24 bits as the real code, e.g. 0x0100000F gives isRemote true and code
        // 0x0F (BMS_API_GET_LOGIN_RESULT); any top byte other than 1 counts as local.
        nCode = nCode & 0xFFFFFF;

        switch (nCode) {

            case AccountServiceReadDefine.BMS_API_LOGIN:
                // The login request is built from the stored account snapshot; obj is not read.
                AS_READ_ACCOUNT_DATA accountData = new AS_READ_ACCOUNT_DATA();
                fillAccountData(accountData);
                AS_REQUEST_LOGIN loginRequest = new AS_REQUEST_LOGIN();
                // The stored serial is divided by 10 in integer division, e.g. 1234567 is sent as
                // 123456.
                loginRequest.lSerialNumer = accountData.lSerialNumer / 10;
                loginRequest.strPassword = accountData.strPassword;
                loginRequest.byConnectType = accountData.byConnectType;
                loginRequest.lServiceState = accountData.lServiceState;
                loginRequest.nProducutType = accountData.nProductType;
                // Version fields come from ProjectDefine; the BMS_API_LOGIN_EXPIRED path sends
                // neither these nor the service state.
                loginRequest.nVersionState = ProjectDefine.nIntgVersionState;
                loginRequest.nVersionMajor = ProjectDefine.nIntgVersionMajor;
                loginRequest.nVersionMinMinor = ProjectDefine.nIntgVersionMinor;
                loginRequest.nVersionSub = ProjectDefine.nIntgVersionSub;
                
                this.Request(9, loginRequest);
                break;
	        case AccountServiceReadDefine.ACCOUNT_DATA:
	            AS_READ_ACCOUNT_DATA tmp = (AS_READ_ACCOUNT_DATA) obj;
	            // When isNeedRequest is 2, an account query (request 40) is sent with the serial
	            // and password the caller put in obj, undivided; it must be built before
	            // fillAccountData below overwrites those fields.
	            int needLogin = tmp.isNeedRequest;
	            if(needLogin==2)
	            {
		            AS_REQUEST_ACCOUNT_QUERY tmpQuery = new AS_REQUEST_ACCOUNT_QUERY();
		            tmpQuery.lSerialNumber = tmp.lSerialNumer;
		            tmpQuery.strPassword = tmp.strPassword;
		            this.Request(40,tmpQuery);
	            }
	            // Fills the same object as tmp, so the logging below shows the stored values, not
	            // what the caller passed in.
	            fillAccountData((AS_READ_ACCOUNT_DATA) obj);
	                
	            KernelLog.d("BMS", "Account:" + tmp.lSerialNumer);
	            KernelLog.d("BMS", "ConnectType:" + tmp.byConnectType);
	            KernelLog.d("BMS", "ServiceState:" + tmp.lServiceState);
	            KernelLog.d("BMS", "ProductType:" + tmp.nProductType);
	            
	            // Logs only the service slots out of 64 whose deadline is non-zero.
	            for (int i = 0; i < 64; ++i) {
	                if (tmp.nExpDate[i] != 0) {
	                    KernelLog.d("BMS", "ServiceID" + i + "DeadLine:" + tmp.nExpDate[i]);
	                }
	            }
	            
	            // Logs only whether each of the five broker slots has an account and a personal
	            // ID, not their values; every brokerAccout entry must be non-null.
	            for (int i = 0; i < 5; i++) {
	            	KernelLog.d("BMS", "nIndex:" + i);
	            	KernelLog.d("BMS", "Broker Account set:" + (tmp.brokerAccout[i].nAccout != 0));
	            	KernelLog.d("BMS", "Broker strPersonalID set:" + (tmp.brokerAccout[i].strPersonalID != null));
	            }
	            
	            break;

            case AccountServiceReadDefine.BMS_API_PASSWORD_MODIFY:
                AS_REQUEST_CHANGE_PASSWORD request1 = new AS_REQUEST_CHANGE_PASSWORD();
                request1.strOldPassword = ((AS_REQUEST_CHANGE_PASSWORD) obj).strOldPassword;
                request1.strNewPassword = ((AS_REQUEST_CHANGE_PASSWORD) obj).strNewPassword;
                // Only the old and new passwords are copied into a fresh request, sent as request
                // 128.
                this.Request(128, request1);

                break;
            default:
                break;

            case AccountServiceReadDefine.BMS_API_SET_BROKER_ACCOUT:
                // Stores the caller's broker account through bmsData; no event is sent.
                bmsData.WriteBrokerAccount((AS_BROKER_ACCOUNT_DATA) obj);
                break;

            case AccountServiceReadDefine.BMS_API_GET_BROKER_ACCOUT: {
                int i;
                boolean found = false;
                // Scans all five slots for an account equal to the current serial. Until a match
                // is seen, each pass resets obj to 0 and empty buffers, so with a match at slot 2
                // slots 0 and 1 reset, slot 2 fills and slots 3 and 4 leave it; with several
                // matches the last wins, and with none obj ends reset.
                for (i = 0; i < 5; i++) {
                    if (bmsData.m_brokerData[i] != null
                            && bmsData.m_brokerData[i].nAccout == BmsData.GetSerialNumber()) {
                        ((AS_BROKER_ACCOUNT_DATA) obj).nAccout = bmsData.m_brokerData[i].nAccout;
                        ((AS_BROKER_ACCOUNT_DATA) obj).strPassword = bmsData.m_brokerData[i].strPassword;
                        ((AS_BROKER_ACCOUNT_DATA) obj).strPersonalID = bmsData.m_brokerData[i].strPersonalID;
                        found = true;
                    }
                    if (!found) {
                        ((AS_BROKER_ACCOUNT_DATA) obj).nAccout = 0;
                        ((AS_BROKER_ACCOUNT_DATA) obj).strPassword = new StringBuffer("");
                        ((AS_BROKER_ACCOUNT_DATA) obj).strPersonalID = new StringBuffer("");
                    }
                }
                break;
            }
            case AccountServiceReadDefine.BMS_API_GET_ACCOUNT_PASSWORD:
                if (isRemote) {
                    // On a remote call obj is the transport: a BMS_ACCOUNT_PW is created from it,
                    // filled and marshalled back; on a local call obj is itself the output.
                    IStockRemoteData data = (IStockRemoteData) obj;
                    BMS_ACCOUNT_PW out = (BMS_ACCOUNT_PW) data.CreateIStockData(new BMS_ACCOUNT_PW());
                    // The account goes out as the full stored serial, not divided by 10 as in the
                    // login requests.
                    out.account = BmsData.GetSerialNumber();
                    out.password = bmsData.GetPassword();
                    data.marshallData(out);
                } else {
                    BMS_ACCOUNT_PW out = (BMS_ACCOUNT_PW) obj;
                    out.account = BmsData.GetSerialNumber();
                    out.password = bmsData.GetPassword();
                }
                break;

            case AccountServiceReadDefine.BMS_API_GET_SERVICE_DEADLINE:
                if (isRemote) {
                    IStockRemoteData data = (IStockRemoteData) obj;
                    BMS_SERVICE_DEADLINE out = (BMS_SERVICE_DEADLINE) data.CreateIStockData(new BMS_SERVICE_DEADLINE());
                    // All 64 service slots are copied, zero deadlines included.
                    for (int j = 0; j < 64; j++)
                        out.nExpDate[j] = BmsData.GetServiceDeadline(j);
                    data.marshallData(out);
                } else {
                    for (int j = 0; j < 64; j++)
                        ((BMS_SERVICE_DEADLINE) obj).nExpDate[j] = BmsData.GetServiceDeadline(j);
                }
                break;

            case AccountServiceReadDefine.BMS_API_GET_LOGIN_RESULT:
                if (isRemote) {
                    IStockRemoteData data = (IStockRemoteData) obj;
                    BMS_LOGIN_RESULT out = (BMS_LOGIN_RESULT) data.CreateIStockData(new BMS_LOGIN_RESULT());
                    // Returns the copy kept by the last LOGIN_RESULT or TIMECOUNT_LOGIN_RESULT
                    // write, not the record persisted in bmsData.
                    out.Copy(loginResult);
                    data.marshallData(out);
                } else {
                    ((BMS_LOGIN_RESULT) obj).Copy(loginResult);
                }
                break;

            case AccountServiceReadDefine.BMS_API_GET_PAYLIST_ATOM:
                // Copies from the static list stored by the PAY_LIST_ATOM write; the caller's
                // payItems array must hold at least nBillItemCount entries.
                int nCount = BmsData.mPayList.nBillItemCount;
                AS_READ_ONLINE_PAY_LIST payListAtom = (AS_READ_ONLINE_PAY_LIST) obj;
                payListAtom.nBillItemCount = nCount;
                payListAtom.nCardNo = BmsData.mPayList.nCardNo;
                payListAtom.nCardExpDate = BmsData.mPayList.nCardExpDate;
                payListAtom.nInvoiceType = BmsData.mPayList.nInvoiceType;
                // Each text field is built from its char array up to its stored length, e.g.
                // length 4 takes the first four chars; a length of 0 leaves the caller's string as
                // it was.
                if (BmsData.mPayList.nLenPhoneCode != 0) {
                    payListAtom.strPhoneCode = String.valueOf(BmsData.mPayList.szPhoneCode, 0, BmsData.mPayList.nLenPhoneCode);
                }
                if (BmsData.mPayList.nLenHeartCode != 0) {
                    payListAtom.strHeartCode = String.valueOf(BmsData.mPayList.szHeartCode, 0, BmsData.mPayList.nLenHeartCode);
                }
                if (BmsData.mPayList.nLenInvoiceTitle != 0) {
                    payListAtom.strInvoiceTitle = String.valueOf(BmsData.mPayList.szInvoiceTitle, 0, BmsData.mPayList.nLenInvoiceTitle);
                }
                payListAtom.nInvoiceIdno = BmsData.mPayList.nInvoiceIdno;
                if (BmsData.mPayList.nLenInvoiceAddress != 0) {
                    payListAtom.strInvoiceAddress = String.valueOf(BmsData.mPayList.szInvoiceAddress, 0, BmsData.mPayList.nLenInvoiceAddress);
                }
                if (BmsData.mPayList.nLenTelNo != 0) {
                    payListAtom.strTelNo = String.valueOf(BmsData.mPayList.szTelNo, 0, BmsData.mPayList.nLenTelNo);
                }
                for (int i = 0; i < nCount; ++i) {
                    payListAtom.payItems[i].nProjectCode = BmsData.mPayList.payItems[i].nProjectCode;
                    payListAtom.payItems[i].nAmount = BmsData.mPayList.payItems[i].nAmount;
                    payListAtom.payItems[i].nExpDate = BmsData.mPayList.payItems[i].nExpDate;
                    // Item strings are converted even at length 0, which gives an empty string
                    // rather than leaving the old value.
                    payListAtom.payItems[i].strPackName = String.valueOf(BmsData.mPayList.payItems[i].szPackName, 0, BmsData.mPayList.payItems[i].nLenPackName);
                    payListAtom.payItems[i].strBarcodeDeadline = String.valueOf(BmsData.mPayList.payItems[i].szBarcodeDeadLine, 0, BmsData.mPayList.payItems[i].nLenBarcodeDeadLine);
                    payListAtom.payItems[i].strBarcodePackName = String.valueOf(BmsData.mPayList.payItems[i].szBarcodePackName, 0, BmsData.mPayList.payItems[i].nLenBarcodePackName);
                    payListAtom.payItems[i].strBarcodeAmount = String.valueOf(BmsData.mPayList.payItems[i].szBarcodeAmount, 0, BmsData.mPayList.payItems[i].nLenBarcodeAmount);
                }
                break;


            case AccountServiceReadDefine.BMS_API_GET_PAY_RESULT_ATOM:
                ((AS_READ_ONLINE_PAY_RESULT) obj).nResult = BmsData.mPayResult.nResult;
                ((AS_READ_ONLINE_PAY_RESULT) obj).strMessage = String.valueOf(BmsData.mPayResult.szMessage);
                ((AS_READ_ONLINE_PAY_RESULT) obj).nExpDate = BmsData.mPayResult.nExpDate;
                break;

            case AccountServiceReadDefine.BMS_API_GET_PAYLIST_EP:
                // Same copy pattern as the ATOM list, but it adds bill number and a card number
                // held in a long, takes user name instead of telephone number, and copies nItemNo
                // instead of nProjectCode per item.
                int nCountEPP = BmsData.mPayListEP.nBillItemCount;
                AS_READ_ONLINE_PAY_LIST_EP payListEPP = (AS_READ_ONLINE_PAY_LIST_EP) obj;
                payListEPP.nBillItemCount = nCountEPP;
                payListEPP.lBillNo = BmsData.mPayListEP.lBillNo;
                payListEPP.lCardNo = BmsData.mPayListEP.lCardNo;
                payListEPP.nCardExpDate = BmsData.mPayListEP.nCardExpDate;
                payListEPP.nInvoiceType = BmsData.mPayListEP.nInvoiceType;
                if (BmsData.mPayListEP.nLenPhoneCode != 0) {
                    payListEPP.strPhoneCode = String.valueOf(BmsData.mPayListEP.szPhoneCode, 0, BmsData.mPayListEP.nLenPhoneCode);
                }
                if (BmsData.mPayListEP.nLenHeartCode != 0) {
                    payListEPP.strHeartCode = String.valueOf(BmsData.mPayListEP.szHeartCode, 0, BmsData.mPayListEP.nLenHeartCode);
                }
                if (BmsData.mPayListEP.nLenInvoiceTitle != 0) {
                    payListEPP.strInvoiceTitle = String.valueOf(BmsData.mPayListEP.szInvoiceTitle, 0, BmsData.mPayListEP.nLenInvoiceTitle);
                }
                payListEPP.nInvoiceIdno = BmsData.mPayListEP.nInvoiceIdno;
                if (BmsData.mPayListEP.nLenInvoiceAddress != 0) {
                    payListEPP.strInvoiceAddress = String.valueOf(BmsData.mPayListEP.szInvoiceAddress, 0, BmsData.mPayListEP.nLenInvoiceAddress);
                }
                if (BmsData.mPayListEP.nLenUserName != 0) {
                    payListEPP.strUserName = String.valueOf(BmsData.mPayListEP.szUserName, 0, BmsData.mPayListEP.nLenUserName);
                }
                for (int i = 0; i < nCountEPP; ++i) {
                    payListEPP.payItems[i].nItemNo = BmsData.mPayListEP.payItems[i].nItemNo;
                    payListEPP.payItems[i].nAmount = BmsData.mPayListEP.payItems[i].nAmount;
                    payListEPP.payItems[i].nExpDate = BmsData.mPayListEP.payItems[i].nExpDate;
                    payListEPP.payItems[i].strPackName = String.valueOf(BmsData.mPayListEP.payItems[i].szPackName, 0, BmsData.mPayListEP.payItems[i].nLenPackName);
                    payListEPP.payItems[i].strBarcodeDeadline = String.valueOf(BmsData.mPayListEP.payItems[i].szBarcodeDeadLine, 0, BmsData.mPayListEP.payItems[i].nLenBarcodeDeadLine);
                    payListEPP.payItems[i].strBarcodePackName = String.valueOf(BmsData.mPayListEP.payItems[i].szBarcodePackName, 0, BmsData.mPayListEP.payItems[i].nLenBarcodePackName);
                    payListEPP.payItems[i].strBarcodeAmount = String.valueOf(BmsData.mPayListEP.payItems[i].szBarcodeAmount, 0, BmsData.mPayListEP.payItems[i].nLenBarcodeAmount);
                }

                break;

            case AccountServiceReadDefine.BMS_API_LOGIN_EXPIRED:
                AS_READ_ACCOUNT_DATA accountDataLogin = new AS_READ_ACCOUNT_DATA();
                // Same snapshot and divide-by-10 serial as BMS_API_LOGIN, but sent as request 10
                // with only serial, password, connect type and product type.
                fillAccountData(accountDataLogin);
                AS_REQUEST_LOGIN loginRequestLogin = new AS_REQUEST_LOGIN();
                loginRequestLogin.lSerialNumer = accountDataLogin.lSerialNumer / 10;
                loginRequestLogin.strPassword = accountDataLogin.strPassword;
                loginRequestLogin.byConnectType = accountDataLogin.byConnectType;
                loginRequestLogin.nProducutType = accountDataLogin.nProductType;
                this.Request(10,loginRequestLogin);
                break;

        }
    }

    private void writeAccountData(AS_WRITE_ACCOUNT_DATA data) {
        // Persists serial, password and product type through bmsData, which is given the client
        // context.
        bmsData.WriteAccountPW(data.lSerialNumer, data.strPassword,data.nProductType, GetContext());
    }

    private void setConnectType(long lSig) {
        // Keeps only the low 8 bits, e.g. lSig 0x102 becomes 2.
        connectType = (byte) lSig;
    }

    private void saveLoginResult(AS_WRITE_LOGIN_RESULT data) {
    	// Only these four fields are kept in memory for later reads; the whole record is still
    	// passed to bmsData to persist.
    	loginResult.byBrokerID = data.byBrokerID;
    	loginResult.nLoginStatus = data.nLoginStatus;
    	loginResult.nResultCode = data.nResultCode;
    	loginResult.nScreenFlag = data.nScreenFlag;
    	bmsData.WriteLoginResult(data);
    }

    private void onLogout(AS_WRITE_LOGOUT_REPLY data) {
        // The reply object is not read; only the login status is cleared.
        bmsData.m_loginStatus = 0;
    }

    private void saveServiceInfo(AS_WRITE_ACCOUNT_INFO_LIST data) {
        bmsData.WriteServiceInfo(data);
    }

    private void setPayResult(AS_WRITE_ONLINE_PAY_RESULT_ATOM data) {
        // Plain assignment keeps a reference, so later changes to data by its sender show up in
        // later reads.
        BmsData.mPayResult = data;
    }

    private void setPayList(AS_WRITE_ONLINE_PAY_LIST data) {
        BmsData.mPayList = data;
    }

    private void setPayListEP(AS_WRITE_ONLINE_PAY_LIST_EP data) {
        BmsData.mPayListEP = data;
    }

    private void fillAccountData(AS_READ_ACCOUNT_DATA accountData) {
        accountData.lServiceState = 0;
        // Serial and deadlines come from static BmsData calls, password and product type from the
        // instance.
        accountData.lSerialNumer = BmsData.GetSerialNumber();
        accountData.strPassword = bmsData.GetPassword();
        accountData.nProductType = bmsData.GetProductType();
        accountData.byConnectType = connectType;

        accountData.lServiceState = 0;
        // Builds a 64-bit mask with bit i set when service i has state 1, e.g. services 0 and 3
        // active give 0b1001 = 9; 1L keeps shifts up to 63 in long range, where an int 1 would
        // wrap at 32.
        for (int i = 0; i < 64; i++) {
            if (BmsData.GetServiceState(i) == 1) {
                accountData.lServiceState |= (1L << i);
            }
            // Deadlines are copied for every slot whatever its state.
            accountData.nExpDate[i] = BmsData.GetServiceDeadline(i);

        }

        for (int i = 0; i < 5; i++) {
            // Null slots leave the caller's entry untouched; filled slots assign references, so
            // the snapshot shares these buffers with bmsData.
            if (bmsData.m_brokerData[i] != null) {

                accountData.brokerAccout[i].strPersonalID = bmsData.m_brokerData[i].strPersonalID;
                accountData.brokerAccout[i].nAccout = bmsData.m_brokerData[i].nAccout;
                accountData.brokerAccout[i].strPassword = bmsData.m_brokerData[i].strPassword;
            }
        }
    }
}
