/*
 * Declares the calls a client makes on the stock service object: price and tick-step conversions
 * by decimal places, remote login and logout with an IStockRemoteData, state checks, data reads
 * and restoring stored data from a folder. Every method may throw RemoteException as a Binder
 * interface call. Stub ties the interface to a Binder; a concrete subclass supplies all the
 * methods.
 */
package com.syronex.kernel.stockservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface StockService hands out for its STOCKBINDER action; the serviceapi facades call it
 * once SetBinder has given them one.
 */
public interface StockBinder extends IInterface {
	public byte StockStepToDecimal(int cStep) throws RemoteException;
	public int StockRePrice(int nPrice, byte DotBase, byte DotNew, int value) throws RemoteException;
	public int StockStopPrice(int nMRef, int nPrice, byte DotBase, byte StockRev, int StopMode) throws RemoteException;
	public int StkPriceToStep(int lStkPrice, byte bDotNum, int lRev) throws RemoteException;
	public int StkStepToPrice(int dwStep, byte bDotNum, int lRev) throws RemoteException;
	public byte StkGetDotNum(int wStkid, byte bStkType) throws RemoteException;
	public int StkDifPriceToStep(int lStkPrice, int lLastPrice, byte btBaseDot, int lRev) throws RemoteException;
	public int StkDifStepToPrice(int lStep, int lLastPrice, byte bDotNum, int lRev) throws RemoteException;
	public int StkDifStepRefpToPrice(int lStep, int lLastPrice, byte bDotNum, int lRev) throws RemoteException;
	public void RemoteLogin(IStockRemoteData remoteData) throws RemoteException;
	public void RemoteLogout() throws RemoteException;
	public boolean IsDestroy() throws RemoteException;
	public boolean IsInit() throws RemoteException;
	public boolean IsCreateSucess() throws RemoteException;
	public boolean IsConnected(int serviceid) throws RemoteException;
	public boolean ReadData(int msgPid, int msgMid, IStockRemoteData inputData) throws RemoteException;
	public boolean getAllSelectList(boolean getIstockData, IStockRemoteData remoteData) throws RemoteException;
	public boolean stkSelCommand(boolean getIstockData, IStockRemoteData remoteData) throws RemoteException;
	public boolean RestoreStockData(String restoreFolder) throws RemoteException;

	/**
	 * asBinder returns the object itself, so one Stub subclass instance serves both as the IBinder
	 * handed out and as the StockBinder implementation.
	 */
	public static abstract class Stub extends Binder implements StockBinder {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
