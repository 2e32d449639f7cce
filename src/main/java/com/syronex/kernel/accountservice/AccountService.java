/*
 * Account service client that, once its remote data server connects, reads the stored account
 * record and sends login requests built from it. A static loginType, shared by every instance,
 * decides what is sent: either a normal login followed by an account query, or an expired-account
 * login alone. The encoder/decoder and data client come from the two Alloc factory methods. The
 * disconnect and destroy hooks do nothing.
 */
package com.syronex.kernel.accountservice;

import com.syronex.kernel.accountservicedata.AS_READ_ACCOUNT_DATA;
import com.syronex.kernel.accountservicedata.AccountServiceDataClient;
import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ProjectDefine;
import com.syronex.kernel.common.ServiceEncDecClient;

public class AccountService extends BaseServiceClient {
    public static final int LOGIN_TYPE_NORMAL = 0;
    public static final int LOGIN_TYPE_EXPIRED = 1; 
    
    /**
     * Starts at LOGIN_TYPE_NORMAL (0) and is read on each server connection, so it must be set
     * before connecting to take effect.
     */
    private static int loginType;
    
	/**
	 * Values other than the two LOGIN_TYPE constants are ignored, and the previous type is kept.
	 */
	public static void setLoginType(int type) {
        if (type == LOGIN_TYPE_NORMAL || type == LOGIN_TYPE_EXPIRED) {
            loginType = type;
        }
    }
    
    public static int getLoginType() {
        return loginType;
    }
    
	@Override
	public ServiceEncDecClient AllocEncDecClient() {
		return new AccountServiceEncDecClient();
	}

	@Override
	public BaseDataClient AllocDataClient() {
		return new AccountServiceDataClient();
	}

    @Override
    public void OnRemoteDataServerConnected() {
        AS_READ_ACCOUNT_DATA ForRead = new AS_READ_ACCOUNT_DATA();
        // ForRead is filled by ReadData before any of its fields are used below.
        ReadData(0, 1, ForRead);
        
        switch (loginType) {
            case LOGIN_TYPE_NORMAL:
            {
                AS_REQUEST_LOGIN login_request = new AS_REQUEST_LOGIN();
                // Drops the last decimal digit of the stored serial, so 1234567890 becomes
                // 123456789; the account query uses the same value.
                login_request.lSerialNumer = (ForRead.lSerialNumer / 10);
                login_request.strPassword = ForRead.strPassword;
                login_request.byConnectType = ForRead.byConnectType;
                login_request.lServiceState = ForRead.lServiceState;
                                    
                login_request.nProducutType = ForRead.nProductType;
                login_request.nVersionState = ProjectDefine.nIntgVersionState;
                login_request.nVersionMajor = ProjectDefine.nIntgVersionMajor;
                login_request.nVersionMinMinor = ProjectDefine.nIntgVersionMinor;
                login_request.nVersionSub = ProjectDefine.nIntgVersionSub;


                // LOGIN is requested before ACCOUNT_QUERY.
                Request(AccountServiceRequestDefine.LOGIN, login_request);
    
                AS_REQUEST_ACCOUNT_QUERY accountquery_request = new AS_REQUEST_ACCOUNT_QUERY();
                accountquery_request.lSerialNumber = (ForRead.lSerialNumer / 10);
                accountquery_request.strPassword = ForRead.strPassword;
                Request(AccountServiceRequestDefine.ACCOUNT_QUERY, accountquery_request);            
                break;
            }
            case LOGIN_TYPE_EXPIRED:
            {
                // The expired login sends only serial, password, connect type and product type;
                // service state and version fields keep their default 0.
                AS_REQUEST_LOGIN login_request = new AS_REQUEST_LOGIN();
                login_request.lSerialNumer = (ForRead.lSerialNumer / 10);
                login_request.strPassword = ForRead.strPassword;
                login_request.byConnectType = ForRead.byConnectType;

                login_request.nProducutType = ForRead.nProductType;
                Request(AccountServiceRequestDefine.LOGIN_EXPIRED, login_request);
                break;
            }
        }
    }

    @Override
    public void OnRemoteDataServerDisConnected() {
        
    }

    @Override
    protected void OnDestroy() {
        
    }

    @Override
    public boolean IsRequestLogin() {
        return false;
    }

}
