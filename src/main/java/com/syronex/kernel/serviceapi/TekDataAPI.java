/*
 * Gives static entry points that ask the stock service for K-line, yesterday, PV, adjustment,
 * preload and connection data, each filling the object passed in. The request methods other than
 * TekDataClear and TekDataNotifyClearData follow one pattern. They save the caller's realtime
 * service ID and swap in the matching Tek ID from RealtimeService2TekService. With no binder set
 * they call StockService.ReadData with a request code; otherwise they call the binder with that
 * code plus 0x1000000 and the object wrapped in IStockRemoteData. Afterwards they put the caller's
 * ID back. The binder set by SetBinder is shared static state and decides the route for every
 * later call.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

public class TekDataAPI {

    /**
     * Set the binder used for remote reads; without one, data is read from the local service.
     */
    public static void SetBinder(StockBinder binder){
        // The binder lives in a static field, so it applies to all later requests until it is
        // replaced. Null selects the local path again.
        stockBinder=binder;
    }

    // Request codes sent through the binder carry the 0x1000000 flag on top of the local code.
    private static StockBinder stockBinder;

	/* Read K-Line data	*/
    public static boolean TekDataRead(TEK_STK_DATA_READ data)
    {
        // The caller's realtime ID is saved so it can be restored on every exit path;
        // data.byService holds the Tek ID only while the request runs.
        byte oldService=data.byService;
        data.byService=RealtimeService2TekService(data.byService);
        // A result of -1 means the realtime ID has no Tek counterpart, so no request is sent.
        if(data.byService==-1)
        {
            data.byService=oldService;
            return false;
        }

        try {
            // Local request code is 1; the binder route uses 16777217, which is 0x1000000 + 1.
            // Each binder call wraps data in a new IStockRemoteData.
            if(stockBinder==null)
                StockService.ReadData(data.byService, 1, data);
            else
                stockBinder.ReadData(data.byService,16777217,new IStockRemoteData(data));
        } catch (RemoteException e) {
            e.printStackTrace();
            data.byService=oldService;
            return false;
        }
        // The ID is restored before the count check, so the caller always gets its own ID back.
        data.byService=oldService;
        // Success is judged from the record count. After a caught RemoteException false is
        // returned instead.
        return data.TekDataNum>0;
    }

    public static boolean TekDataYesterdayOHLCVRead(TEK_STK_YESTERDAY_READ data)
    {
        // Same flow as TekDataRead with request code 2 (binder 16777218). Here success only means
        // that ReadData returned without a RemoteException; the records are not checked.
        byte oldService=data.byService;
        data.byService=RealtimeService2TekService(data.byService);
        if(data.byService==-1)
        {
            data.byService=oldService;
            return false;
        }

        boolean bOK=false;
        try {
            if(stockBinder==null)
                StockService.ReadData(data.byService, 2, data);
            else
                stockBinder.ReadData(data.byService,16777218,new IStockRemoteData(data));
            // Reached only when ReadData returned normally.
            bOK=true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        data.byService=oldService;
        return bOK;
    }

    public static boolean TekDataClear(TEK_STK_DATA_CLEAR data)
    {
        // Sends clear request code 3 to three Tek services in turn: 16, 19 and 29, which
        // RealtimeService2TekService maps from realtime IDs 1, 5 and 6. The caller's own ID is not
        // mapped or used.
        byte oldService=data.byService;
        data.byService=16;
        // Each call has its own try block, so a RemoteException on one service is printed and the
        // next service is still asked.
        try {
            if(stockBinder==null)
                StockService.ReadData(data.byService, 3, data);
            else
                stockBinder.ReadData(data.byService,16777219,new IStockRemoteData(data));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        data.byService=19;
        try {
            if(stockBinder==null)
                StockService.ReadData(data.byService, 3, data);
            else
                stockBinder.ReadData(data.byService,16777219,new IStockRemoteData(data));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        data.byService=29;
        try {
            if(stockBinder==null)
                StockService.ReadData(data.byService, 3, data);
            else
                stockBinder.ReadData(data.byService,16777219,new IStockRemoteData(data));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The result is whatever bOK the service calls left in data; a failed call does not change
        // it here.
        data.byService=oldService;
        return data.bOK;
    }

    /* Get revision of Tek data file	*/
    public static boolean TekDataGetFileVersion(TEK_STK_DATA_VERSION version) {

        // Request code 4 (binder 16777220).
        byte oldService=version.byService;
        version.byService=RealtimeService2TekService(version.byService);
        if(version.byService==-1)
        {
            version.byService=oldService;
            return false;
        }
        try {
            if(stockBinder==null)
                StockService.ReadData(version.byService, 4, version);
            else
                stockBinder.ReadData(version.byService,16777220,new IStockRemoteData(version));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        version.byService=oldService;
        // The result is bFileExist as the service filled it, even after a caught RemoteException;
        // a failed remote call then returns whatever the field held before.
        return version.bFileExist;
    }

    public static boolean TekDataSingleStockSupply(TEK_STK_DATA_SUPPLY master) {

        // Request code 8 (binder 16777224). True tells the caller only that the call went through,
        // not what the service supplied.
        byte oldService=master.byService;
        master.byService=RealtimeService2TekService(master.byService);
        if(master.byService==-1)
        {
            master.byService=oldService;
            return false;
        }

        boolean bOK=false;
        try {
            if(stockBinder==null)
                StockService.ReadData(master.byService, 8, master);
            else
                stockBinder.ReadData(master.byService,16777224,new IStockRemoteData(master));
            bOK=true;

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        master.byService=oldService;
        return bOK;
    }

    public static boolean TekDataGetTwFactor(TEK_DIV_ADJUST_READ adjust) {

        // Request code 9 (binder 16777225). Like TekDataRead, it treats TekDataNum > 0 as success
        // and returns false on a RemoteException.
        byte oldService=adjust.byService;
        adjust.byService=RealtimeService2TekService(adjust.byService);
        if(adjust.byService==-1)
        {
            adjust.byService=oldService;
            return false;
        }

        try {
            if(stockBinder==null)
                StockService.ReadData(adjust.byService, 9, adjust);
            else
                stockBinder.ReadData(adjust.byService,16777225,new IStockRemoteData(adjust));
        } catch (RemoteException e) {
            e.printStackTrace();
            adjust.byService=oldService;
            return false;
        }
        adjust.byService=oldService;

        return adjust.TekDataNum>0;
    }

    /* Get PV table				*/
    public static boolean TekDataGetPVTable(TEK_STK_PV_TABLE table) {
        // Request code 11; the binder route uses 16777227, which is 0x100000B.
        byte oldService=table.byService;
        table.byService=RealtimeService2TekService(table.byService);
        if(table.byService==-1)
        {
            table.byService=oldService;
            return false;
        }

        try {
            if(stockBinder==null)
                StockService.ReadData(table.byService, 11, table);
            else
                stockBinder.ReadData(table.byService,16777227,new IStockRemoteData(table));
        } catch (RemoteException e) {
            e.printStackTrace();
            table.byService=oldService;
            return false;
        }
        table.byService=oldService;

        // An empty table (nCount 0) counts as failure even when the call itself succeeded.
        return table.nCount>0;
    }

    public static boolean TekDataGetLastDayAVG(TEK_STK_LAST_AVG last) {
        // Request code 12 (binder 16777228). A caught RemoteException is printed, and the method
        // still goes on to check the price array.
        byte oldService=last.byService;
        last.byService=RealtimeService2TekService(last.byService);
        if(last.byService==-1)
        {
            last.byService=oldService;
            return false;
        }

        try {
            if(stockBinder==null)
                StockService.ReadData(last.byService, 12, last);
            else
                stockBinder.ReadData(last.byService,16777228,new IStockRemoteData(last));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        last.byService=oldService;

        // Success depends on the third entry of arPrice alone (index 2) being positive; 0 or a
        // negative value gives false.
        return last.arPrice[2]>0;
    }

    /* Change the Tek preload file	*/
    public static boolean ChangePreloadFile(TEK_STK_DATA_CHG_PRELOAD change) {
        // Request code 13 (binder 16777229). InitialPreload sends the same object type with code
        // 17 instead.
        byte oldService=change.byService;
        change.byService=RealtimeService2TekService(change.byService);
        if(change.byService==-1)
        {
            change.byService=oldService;
            return false;
        }

        boolean bOK=false;
        try {
            if(stockBinder==null)
                StockService.ReadData(change.byService, 13, change);
            else
                stockBinder.ReadData(change.byService,16777229,new IStockRemoteData(change));
            bOK=true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        change.byService=oldService;
        return bOK;
    }

    /* Check the preload file	*/
    public static boolean CheckPreloadFile(TEK_STK_DATA_CHECK_PRELOAD check) {
        // Request code 14 (binder 16777230). True means only that no RemoteException occurred.
        byte oldService=check.byService;
        check.byService=RealtimeService2TekService(check.byService);
        if(check.byService==-1)
        {
            check.byService=oldService;
            return false;
        }

        boolean bOK=false;
        try {
            if(stockBinder==null)
                StockService.ReadData(check.byService, 14, check);
            else
                stockBinder.ReadData(check.byService,16777230,new IStockRemoteData(check));
            bOK=true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        check.byService=oldService;
        return bOK;
    }

    /* Ask the Tek server service to connect/disconnect	*/
    public static boolean ServerConnectChange(TEK_STK_SERVER_CONNECT change) {
        // Request code 10 (binder 16777226) hands the connect byte set by the caller to the mapped
        // Tek service.
        byte oldService=change.byService;
        change.byService=RealtimeService2TekService(change.byService);
        if(change.byService==-1)
        {
            change.byService=oldService;
            return false;
        }

        boolean bOK=false;
        try {
            if(stockBinder==null)
                StockService.ReadData(change.byService, 10, change);
            else
                stockBinder.ReadData(change.byService,16777226,new IStockRemoteData(change));
            bOK=true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        change.byService=oldService;
        return bOK;
    }

    // Read all K-line data available
    public static boolean TekDataReadAllKLine(TEK_STK_DATA_READ_ALL readAll) {
        // Request code 15 (binder 16777231).
        byte oldService=readAll.byService;
        readAll.byService=RealtimeService2TekService(readAll.byService);
        if(readAll.byService==-1)
        {
            readAll.byService=oldService;
            return false;
        }

        boolean bOK=false;
        try {
            if(stockBinder==null)
                StockService.ReadData(readAll.byService, 15, readAll);
            else
                stockBinder.ReadData(readAll.byService,16777231,new IStockRemoteData(readAll));
            bOK=true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        readAll.byService=oldService;
        return bOK;
    }

    // Read high-low data
    public static boolean TekDataReadHighLow(TEK_STK_DATA_HIGH_LOW highLow) {
        // Request code 19 (binder 16777235).
        byte oldService=highLow.byService;
        highLow.byService=RealtimeService2TekService(highLow.byService);
        if(highLow.byService==-1)
        {
            highLow.byService=oldService;
            return false;
        }

        boolean bOK=false;
        try {
            if(stockBinder==null)
                StockService.ReadData(highLow.byService, 19, highLow);
            else
                stockBinder.ReadData(highLow.byService,16777235,new IStockRemoteData(highLow));
            bOK=true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        highLow.byService=oldService;
        return bOK;
    }

    public static boolean TekDataSetSupplyLimit(TEK_STK_DATA_SUPPLY_LIMIT limit) {
        // Request code 16 (binder 16777232).
        byte oldService=limit.byService;
        limit.byService=RealtimeService2TekService(limit.byService);
        if(limit.byService==-1)
        {
            limit.byService=oldService;
            return false;
        }

        boolean bOK=false;
        try {
            if(stockBinder==null)
                StockService.ReadData(limit.byService, 16, limit);
            else
                stockBinder.ReadData(limit.byService,16777232,new IStockRemoteData(limit));
            bOK=true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        limit.byService=oldService;
        return bOK;
    }

    public static boolean InitialPreload(TEK_STK_DATA_CHG_PRELOAD preload) {
        // Request code 17 (binder 16777233).
        byte oldService=preload.byService;
        preload.byService=RealtimeService2TekService(preload.byService);
        if(preload.byService==-1)
        {
            preload.byService=oldService;
            return false;
        }

        boolean bOK=false;
        try {
            if(stockBinder==null)
                StockService.ReadData(preload.byService, 17, preload);
            else
                stockBinder.ReadData(preload.byService,16777233,new IStockRemoteData(preload));
            bOK=true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        preload.byService=oldService;
        return bOK;
    }

    public static boolean TekDataGetAtomPlus(TEK_STK_DATA_ATOM_PLUS atom) {
        // Request code 18 (binder 16777234).
        byte oldService=atom.byService;
        atom.byService=RealtimeService2TekService(atom.byService);
        if(atom.byService==-1)
        {
            atom.byService=oldService;
            return false;
        }

        boolean bOK=false;
        try {
            if(stockBinder==null)
                StockService.ReadData(atom.byService, 18, atom);
            else
                stockBinder.ReadData(atom.byService,16777234,new IStockRemoteData(atom));
            bOK=true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        atom.byService=oldService;
        return bOK;
    }

    // Notify the service to clear its data
    public static void TekDataNotifyClearData(int ServiceID) {
        // The mapped ID goes out as it is, -1 included, with null data and request code 21 (binder
        // 16777237).
        byte tekService=RealtimeService2TekService((byte)ServiceID);
        try {
            if(stockBinder==null)
                StockService.ReadData(tekService, 21, null);
            else
                stockBinder.ReadData(tekService,16777237,null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static boolean TekDataGetCaptain(TEK_STK_DATA_ATOM_PLUS capitan) {
        // Request code 20 (binder 16777236), using the TEK_STK_DATA_ATOM_PLUS type that
        // TekDataGetAtomPlus sends with code 18.
        byte oldService=capitan.byService;
        capitan.byService=RealtimeService2TekService(capitan.byService);
        if(capitan.byService==-1)
        {
            capitan.byService=oldService;
            return false;
        }

        boolean bOK=false;
        try {
            if(stockBinder==null)
                StockService.ReadData(capitan.byService, 20, capitan);
            else
                stockBinder.ReadData(capitan.byService,16777236,new IStockRemoteData(capitan));
            bOK=true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        capitan.byService=oldService;
        return bOK;
    }

    /**
     * Maps a realtime service ID to its Tek service ID, or to -1 when there is none. Several
     * realtime IDs share one Tek ID; for example, 3 and 11 both give 17.
     */
    public static byte RealtimeService2TekService(byte realtimeServiceID){
        switch(realtimeServiceID){
            case 1:
                return 16;
            case 2:
                return 28;
            case 3:
            case 11:
                return 17;
            case 4:
            case 12:
                return 18;
            case 5:
                return 19;
            case 6:
                return 29;
            case 9:
            case 10:
                return 30;
            default:
                return -1;
        }
    }

    /**
     * Convert TEKService to RealtimeService.
     * @return Required service or -1.
     */
    public static byte TekService2RealtimeService(byte TEKServiceID){
        // This is not a full inverse of RealtimeService2TekService: where two realtime IDs share a
        // Tek ID, only one comes back. So realtime 3 maps to 17 and 17 maps back to 11, and 9
        // returns as 10.
        switch(TEKServiceID){
            case 16:
                return 1;
            case 17:
                return 11;
            case 18:
                return 4;
            case 19:
                return 5;
            case 28:
                return 2;
            case 29:
                return 6;
            case 30:
                return 10;
            default:
                return -1;
        }
    }
}
