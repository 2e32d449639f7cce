/*
 * Stores and serves push-notification history. Read command 1000 loads stored history into a
 * PN_READ_PUSH_NOTIFY, then either sends a request upstream or reports a clear flag. Write command
 * 2000 saves a PN_REPLY_PUSH_NOTIFY and broadcasts notification 2000. A read command carries a
 * service id in its top byte and a request id in its low 24 bits; when the service id is nonzero,
 * the payload arrives wrapped in IStockRemoteData and is unwrapped before processing and
 * marshalled back afterwards.
 */
package com.syronex.kernel.pushnotifyservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.pushnotifyservice.PN_REPLY_PUSH_NOTIFY;
import com.syronex.kernel.pushnotifyservice.PN_REQUEST_PUSH_NOTIFY;
import com.syronex.kernel.serviceapi.PN_READ_PUSH_NOTIFY;
import com.syronex.kernel.stockservice.IStockRemoteData;

public class PushNotifyServiceDataClient extends BaseDataClient {
	
	private final String logTag = "PushNotify";
	
	/**
	 * prepareRemoteData sets requestId, remoteData and serviceId, and marshallReadResult reads
	 * them back within the same OnReadData call, so those two calls must stay in that order.
	 */
	private int requestId = 0;
	private Object remoteData = null;
    private int serviceId = 0x00;
    /**
     * Set when a reply asks for a clear, and emptied once a read for that ApName has reported
     * ClearFlag, so each clear reaches a single read.
     */
    private String lastApName = "";
    private PushNotifyData pushNotifyStore = null;
    
	@Override
	protected void OnCreate(int msg) {

		// The store must exist before any read or write command arrives; otherwise the first store
		// call throws and the error ends in a catch block.
		pushNotifyStore = new PushNotifyData(GetContext());
	}

	@Override
	protected void OnWriteData(int Command, long Value, Object Data) {
		
		switch(Command)
		{
		case 2000:
			try {
				// A payload of any other type throws ClassCastException, which is printed and
				// dropped here.
				processReplyPushNotify((PN_REPLY_PUSH_NOTIFY) Data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void OnReadData(int Command, Object Data) {
		
		// Example: Command 16778216 is 16777216 + 1000, which gives serviceId 1 and requestId
		// 1000, while Command 1000 gives serviceId 0. These locals shadow the fields of the same
		// name.
		int serviceId = (Command >> 24);
        int requestId = Command & 0x00ffffff;

        Object remoteData = null;
        // Any exception, including a null payload reaching processReadPushNotify, is printed here,
        // and marshallReadResult still runs with whatever remoteData holds.
        try {
            remoteData = prepareRemoteData(serviceId, requestId, Data);

            switch(requestId)
            {
            case 1000:
                processReadPushNotify((PN_READ_PUSH_NOTIFY)remoteData);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        marshallReadResult(remoteData);
	}

//*****************************************************************************************
//**** Internal Process
//*****************************************************************************************
	
	private void processReadPushNotify(PN_READ_PUSH_NOTIFY  pPushNotifyData) {

		PN_REQUEST_PUSH_NOTIFY pushNotify = null;
		/*Delete History Data*/
		int delCount = 0;

		try 
		{
			// On SQLException, delCount stays 0 and the request below still goes out with that
			// count.
			delCount = pushNotifyStore.readHistoryData(pPushNotifyData);
		} 
		catch (SQLException e) 
		{
			KernelLog.d("SQLException", String.valueOf(e));
		}
		
		// When Supply is true, request 1000 is sent with the message count taken from the list
		// size; otherwise only ClearFlag is decided.
		if(pPushNotifyData.Supply)
		{
			pushNotify = new PN_REQUEST_PUSH_NOTIFY( );
			pushNotify.ApName = pPushNotifyData.ApName ;
			pushNotify.MsgCount = pPushNotifyData.PushNotifyList.size() ;
			pushNotify.DelCount = delCount ;
			Request(1000, pushNotify);
		}
		else
		{
			if(pPushNotifyData.ApName.equals(lastApName))
			{
				pPushNotifyData.ClearFlag = true;
				lastApName = "";
			}
			else
				pPushNotifyData.ClearFlag = false;
		}
		
		KernelLog.d(logTag, "processRequestPushNotifyData ApName = "+pPushNotifyData.ApName+", Supply = "+pPushNotifyData.Supply+", PushNotifyList Count = "+pPushNotifyData.PushNotifyList.size());		
	}

	private void processReplyPushNotify(PN_REPLY_PUSH_NOTIFY pPushNotifyData) {
		

		try 
		{
			pushNotifyStore.writeHistoryData(pPushNotifyData);
			// Both writes share one try, so if writeHistoryData throws, writeDBInfo is skipped;
			// either way the notification below is still sent.
			pushNotifyStore.writeDBInfo(1, pPushNotifyData.ServerTime);
		} 
		catch (SQLException e) 
		{
			KernelLog.d("SQLException", String.valueOf(e));
		}

		if(pPushNotifyData.ClearFlag == 1)
			lastApName = pPushNotifyData.ApName;

		Notify((short)2000, 0, null);
		KernelLog.e(logTag, "processReplyPushNotifyData Notify = 2000");
	}
	
	private Object prepareRemoteData(int serviceId, int requestId,
            Object data) {

        Object saveData = null;

        try {
            this.serviceId = serviceId;
            this.requestId = requestId;
            this.remoteData = data;
            // Service 0 passes the payload through as it is; only wrapped remote payloads need
            // unwrapping.
            if(serviceId == 0x00)
            {
            	return data;
            }

            switch (requestId) {
           
            case 1000:
                if (data != null) {
                    IStockRemoteData remoteData = (IStockRemoteData) data;
                    PN_READ_PUSH_NOTIFY pPushNotifyData = new PN_READ_PUSH_NOTIFY();
                    // CreateIStockData fills the new object from the wrapper, and its result
                    // replaces it. An unknown requestId or null data leaves saveData null.
                    pPushNotifyData = (PN_READ_PUSH_NOTIFY) remoteData
                            .CreateIStockData(pPushNotifyData);
                    saveData = pPushNotifyData;
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return saveData;
    }
	
	private Object marshallReadResult(Object data) {

        Object returnData = null;
        try {

        	if(serviceId == 0x00)
        	{
        		return data;
        	}

            switch (requestId) {
           
            case 1000:
                if (data != null) {
                    // Uses the original wrapper kept in the field rather than the unwrapped
                    // object, so the results go into the caller's IStockRemoteData.
                    IStockRemoteData remoteData = (IStockRemoteData) this.remoteData;
                    remoteData.marshallData((PN_READ_PUSH_NOTIFY) data);
                    returnData = remoteData;
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnData;
    }
}
