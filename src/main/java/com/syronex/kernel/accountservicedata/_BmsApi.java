/*
 * Static entry points that build account and payment request objects and pass them to
 * StockService.Request or StockService.ReadData with fixed numeric codes. Request builders fill
 * the serial field from BmsData's serial number divided by 10, and read calls hand an output
 * object for ReadData to fill. AccPWQueryAccount uses both steps: it gets the serial, reads the
 * password through GetPassword, and issues the account read only when both are present.
 */
package com.syronex.kernel.accountservicedata;

import com.syronex.kernel.accountservice.AS_REQUEST_ONLINE_PAYLIST_QUERY_ATOM;
import com.syronex.kernel.accountservice.AS_REQUEST_ONLINE_PAYLIST_QUERY_EP;
import com.syronex.kernel.accountservice.AS_REQUEST_ONLINE_PAY_ATOM;
import com.syronex.kernel.accountservice.AS_REQUEST_ONLINE_PAY_EP;
import com.syronex.kernel.accountservice.AS_REQUEST_TRIAL;
import com.syronex.kernel.stockservice.StockService;

public class _BmsApi 
{	
	/**
	 * Starts at (short)0xff, which is 255, and is what GetBrokerID returns; no method in this
	 * class changes it.
	 */
	public static short wBrokerID = (short) 0xff;
	
	public static long GetSerialNumber()
	{
		return BmsData.GetSerialNumber() ;
	}	

	public static boolean AccPWQueryAccount()
	{
		AS_READ_ACCOUNT_DATA rd = new AS_READ_ACCOUNT_DATA();
		rd.isNeedRequest = 2;
		// Integer division drops the last digit, so a serial of 1234567 is sent as 123456, and any
		// serial below 10 becomes 0, which makes the method return false.
		rd.lSerialNumer = GetSerialNumber()/10;
		rd.strPassword = GetPassword();
		
		if(rd.lSerialNumer == 0 || rd.strPassword == null)
			return false;

		StockService.ReadData(0, 1, rd);	

		return true;
	}
	
	public static void UserRequestPayList(int nProductType)
	{
		AS_REQUEST_ONLINE_PAYLIST_QUERY_ATOM atom = new AS_REQUEST_ONLINE_PAYLIST_QUERY_ATOM();
		atom.lSerialNumber = GetSerialNumber()/10;
		atom.nProductType = nProductType;
			
		StockService.Request(0, 54, atom);
	}

	public static void UserRequestPayListEP(AS_REQUEST_ONLINE_PAYLIST_QUERY_EP qp)
	{
		// A null query is ignored and nothing is sent.
		if(qp != null)
		{
			qp.lSerialNumber = GetSerialNumber()/10;
			
			StockService.Request(0, 51, qp);	
		}
	}
	
	public static void UserGetPayList(AS_READ_ONLINE_PAY_LIST pr)
	{
		StockService.ReadData(0, 16, pr);	
	}
	public static void UserGetPayListEP(AS_READ_ONLINE_PAY_LIST_EP pd)
	{
		StockService.ReadData(0, 19, pd);	
	}

	public static void UserRequestPayOnLine(AS_REQUEST_ONLINE_PAY_ATOM atom)
	{
		StockService.Request(0, 55, atom);
	}
	public static void UserRequestPayOnLineEP(AS_REQUEST_ONLINE_PAY_EP ep)
	{
		StockService.Request(0, 56, ep);
	}
	public static void UserGetPayOnLineResult(AS_READ_ONLINE_PAY_RESULT r)
	{
		StockService.ReadData(0, 17, r);	
	}

	public static String GetPassword()
	{
		AS_READ_ACCOUNT_DATA  rd = new AS_READ_ACCOUNT_DATA();
		StockService.ReadData(0, 1, rd);
		return rd.strPassword;		
	}

	public static byte GetServiceState(int stockMarketKind)
	{
		return BmsData.GetServiceState(stockMarketKind);
	}

	public static int GetServiceDeadline(int stockMarketKind)
	{
		return BmsData.GetServiceDeadline(stockMarketKind);
	}

	public static short GetBrokerID()
	{
		return wBrokerID;
	}
	
	// TrialKey 요청
	public static void RequestTrail(AS_REQUEST_TRIAL rt)
    {
        rt.lSerialNumber = GetSerialNumber() / 10;
        StockService.Request(0, 131, rt);
    }
}
