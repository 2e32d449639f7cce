/*
 * Sends contract, broker and account requests for service 35 as static calls. Each call passes its
 * request object to StockService.ReadData directly while no binder is set. Otherwise it goes
 * through StockBinder.ReadData with the object wrapped in IStockRemoteData. Every method returns
 * true, even after a RemoteException, so callers must judge the outcome from the data object or
 * other state.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

// Requests go to service id 35; binder requests set 0x01000000 on the command.
public class ContractReturnApi {
	
	/**
	 * Shared by all methods; SetBinder switches every later call to the binder path, and passing
	 * null switches them back.
	 */
	private static StockBinder binder = null;
	
	public static void SetBinder(StockBinder mBinder){
		binder = mBinder;
	}
	/**
	 * Takes no request object, so null goes down both paths unwrapped.
	 */
	public static boolean BrokerList() {
		try {
            if(binder == null)
                StockService.ReadData(35, ContractServiceDataClientDef.CMD_R_BROKER_LIST, null);
            else
                binder.ReadData(35, ContractServiceDataClientDef.CMD_R_BROKER_LIST | 0x01000000, null);
          
	    } catch (RemoteException e) {
	    	e.printStackTrace();
	    }
		return true;
	}
	
	/**
	 * The OR sets bit 24 and leaves the lower command bits as given.
	 */
	public static boolean AccountList(CR_REQUEST_ACCOUNT_LIST data) {
		try {
            if(binder == null)
                StockService.ReadData(35, ContractServiceDataClientDef.CMD_R_ACCOUNT_LIST, data);
            else
                binder.ReadData(35, ContractServiceDataClientDef.CMD_R_ACCOUNT_LIST | 0x01000000, new IStockRemoteData(data));          
	    } catch (RemoteException e) {
	    	e.printStackTrace();
	    }
		return true;
	}
	
	/**
	 * The request list serializes at most 128 entries, however large its uCount is.
	 */
	public static boolean ContractStatus(CR_REQUEST_CONTRACT_LIST data) {
		try {
            if(binder == null)
                StockService.ReadData(35, ContractServiceDataClientDef.CMD_R_CONTRACTRETURN, data);
            else
                binder.ReadData(35, ContractServiceDataClientDef.CMD_R_CONTRACTRETURN | 0x01000000, new IStockRemoteData(data));
          
	    } catch (RemoteException e) {
	    	e.printStackTrace();
	    }
		return true;
	}

	/**
	 * Sends the 32-slot account table; every slot is written to the Bundle, not just the first
	 * uAccountCount.
	 */
	public static boolean QueryContract(CR_REQUEST_QUERY_ACCOUNT data) {
		try {
            if(binder == null)
                StockService.ReadData(35, ContractServiceDataClientDef.CMD_R_QUERYTODAYRETURN, data);
            else
                binder.ReadData(35, ContractServiceDataClientDef.CMD_R_QUERYTODAYRETURN | 0x01000000, new IStockRemoteData(data));          
	    } catch (RemoteException e) {
	    	e.printStackTrace();
	    }
		return true;
	}

	/**
	 * Uses the same request type as RegisterAccount but a different command, CMD_R_ASSIGNACCOUNT.
	 */
	public static boolean AssignaCount(CR_REQUEST_ASSIGN_ACCOUNT data) {
		try {
            if(binder == null)
                StockService.ReadData(35, ContractServiceDataClientDef.CMD_R_ASSIGNACCOUNT, data);
            else
                binder.ReadData(35, ContractServiceDataClientDef.CMD_R_ASSIGNACCOUNT | 0x01000000, new IStockRemoteData(data));
          
	    } catch (RemoteException e) {
	    	e.printStackTrace();
	    }
		return true;
	}

	/**
	 * Differs from AssignaCount only in the command, CMD_R_REGACCOUNT.
	 */
	public static boolean RegisterAccount(CR_REQUEST_ASSIGN_ACCOUNT data) {
		try {
            if(binder == null)
                StockService.ReadData(35, ContractServiceDataClientDef.CMD_R_REGACCOUNT, data);
            else
                binder.ReadData(35, ContractServiceDataClientDef.CMD_R_REGACCOUNT | 0x01000000, new IStockRemoteData(data));          
	    } catch (RemoteException e) {
	    	e.printStackTrace();
	    }
		return true;
	}
	
	/**
	 * This and the three read methods below use CMD_READ_ codes rather than the CMD_R_ request
	 * codes above.
	 */
	public static boolean ReadAccountStatus(CR_READ_ACCOUNT data) {
		try {
            if(binder == null)
                StockService.ReadData(35, ContractServiceDataClientDef.CMD_READ_ACCOUNT_LIST,data);
            else
                binder.ReadData(35, ContractServiceDataClientDef.CMD_READ_ACCOUNT_LIST | 0x01000000, new IStockRemoteData(data));
          
	    } catch (RemoteException e) {
	    	e.printStackTrace();
	    }
		return true;
	}
	
	public static boolean ReadQueryContract(CR_READ_CONTRACT_STATUS data) {
		try {
            if(binder == null)
                StockService.ReadData(35, ContractServiceDataClientDef.CMD_READ_CONTRACT_STATUS, data);
            else
                binder.ReadData(35, ContractServiceDataClientDef.CMD_READ_CONTRACT_STATUS| 0x01000000, new IStockRemoteData(data));
          
	    } catch (RemoteException e) {
	    	e.printStackTrace();
	    }
		return true;
	}	
	
	public static boolean ReadReportStatus(CR_READ_REPORT_DATA data) {		
		try {
            if(binder == null)
                StockService.ReadData(35, ContractServiceDataClientDef.CMD_READ_REPORT_DATA, data);
            else
                binder.ReadData(35, ContractServiceDataClientDef.CMD_READ_REPORT_DATA | 0x01000000, new IStockRemoteData(data));
          
	    } catch (RemoteException e) {
	    	e.printStackTrace();
	    }
		return true;
	}
	
	/**
	 * The failure handling matches the rest of the class: a RemoteException is printed, and true
	 * is still returned.
	 */
	public static boolean ReadBrokerStatus(CR_READ_SERVER_STATUS data) {	
		try {
            if(binder == null)
                StockService.ReadData(35, ContractServiceDataClientDef.CMD_READ_SERVER_STATUS, data);
            else
                binder.ReadData(35, ContractServiceDataClientDef.CMD_READ_SERVER_STATUS | 0x01000000, new IStockRemoteData(data));
          
	    } catch (RemoteException e) {
	    	e.printStackTrace();
	    }
		return true;
	}	
}
