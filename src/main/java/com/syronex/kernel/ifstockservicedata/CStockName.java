/*
 * Keeps an in-memory table of up to 2000 stock name records indexed by internal ID. Alongside it
 * sit four category lists and a table of special contract names, all backed by two binary files
 * under dirPath. The constructor calls checkload, which can copy raw resources into those files,
 * parses each file (a 13-byte header followed by records, each prefixed by a two-byte
 * little-endian ID), then mirrors the live tables into "Temp" copies. SaveStockName,
 * DeleteStockName and the Temp category methods change only the Temp tables. SaveStockCode copies
 * Temp over the live tables, rewrites the name file and reloads special names, so queries see
 * updates only after it runs.
 */
package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.ifstockservice.IFRTStockUtility;
import com.syronex.kernel.ifstockservice.SKYDEC_STOCK_CONTRACT_NAME;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_ID_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_ID;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;
import com.syronex.kernel.twstockservicedata.TwnRTStockNumber;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;

public class CStockName implements Serializable
{
    private static final long serialVersionUID = 1L;
	/**
	 * Both file names are appended to dirPath with no separator, so dirPath must already end with
	 * one.
	 */
	public static final String FILE_STKNAME = "stockname";
    public static final String SPECIALFILE_NAME = "specialstockname";
    /**
     * Bounds contractNames; SaveContractName ignores any ExternalID at or above this value.
     */
    public static final int MaxContract = 128;
    public static final int BLOCK_UNIT = 0x01;

    private String dirPath = null;
    private IFStockServiceDataClient dataClient = null;
    /**
     * Live name table, slot index = internal ID; a null slot means no stock with that ID. Query
     * methods read only this table.
     */
    private _STKNAME_STRUCT[] stockNames = null;
    /**
     * Staging copy of stockNames. Updates land here and reach the live table only through
     * copyTempToStockNames in SaveStockCode.
     */
    private _STKNAME_STRUCT[] stockNamesTemp = null;
    /**
     * Stays null until a loadSpecialNames call succeeds; each successful load replaces it with a
     * fresh 2000-slot array, so readers must check for null.
     */
    private SPECIAL_CATEGORY_NAME_STRUCT[] specialNames = null;
    /**
     * Four lists indexed by tree number. List 0 is filled at load time from records with
     * DisplayAttrib 2 or 3, and list 2 gets name-based ordering in GetStockMarket.
     */
    private STOCK_CATEGORY_STRUCT[] categories = null;
    /**
     * Staging copy of categories. insertCategory also uses it as scratch space while shifting
     * entries.
     */
    private STOCK_CATEGORY_STRUCT[] categoriesTemp = null;
    /**
     * Eight slots read by GetRecentFutureID and zeroed by InitialStockName; a slot counts only
     * when its code is nonzero.
     */
    private short[] recentFutureCodes = new short[8];
    private short[] recentFutureTimes = new short[8];
    private char[] tempNameBuf = new char[16];
    private char[] tempIdBuf = new char[16];
    /**
     * Result of the last checkload, reported by PreLoadFileOK. InitialStockName does not update
     * it.
     */
    private boolean loaded;

    /**
     * Holds the most saveStockNames can write: 2000 records, each a record struct plus a two-byte
     * ID.
     */
    private byte[] fileBuffer = new byte[(_STKNAME_STRUCT.getSize() + 2) * 2000];
    /**
     * Written by slot = ExternalID in SaveContractName and searched by ContractIndex in
     * GetContractName.
     */
    private SKYDEC_STOCK_CONTRACT_NAME[] contractNames = new SKYDEC_STOCK_CONTRACT_NAME[MaxContract];
    /**
     * Code carried in the file header. It is set from a valid non-empty header on load and by
     * SaveStockCode, and reset to 0 by ClearAll, DelFile and InitialStockName.
     */
    private int stockCode = 0;
    /**
     * Count of empty special-name entries found by the last sortSpecialByName; GetStockMarket
     * subtracts it from the list-2 count.
     */
    private int zeroCount = 0;

    
    public CStockName(IFStockServiceDataClient dataClient, String dirPath)
    {
    	this.dirPath = dirPath;
    	this.dataClient = dataClient ;
        
        /* initialize class */
    	this.stockNames = null;
    	this.stockNamesTemp = null;
    	this.specialNames = null;

        // The tables must exist before checkload, because loadStockNames writes into stockNames
        // and insertCategory writes into categories.
        this.stockNames = new _STKNAME_STRUCT[2000];
        this.stockNamesTemp = new _STKNAME_STRUCT[2000];
        this.categories = new STOCK_CATEGORY_STRUCT[4];
        this.categoriesTemp = new STOCK_CATEGORY_STRUCT[4];
        
        // checkload also sets loaded itself; the assignment stores the same value.
        this.loaded = checkload();
        if (!this.loaded)
        {
        }
    }


    /**
     * Fills stockNames from the name file and returns true only when four conditions hold: the
     * header checksum is valid, the format is 8, the parsed record count equals the header count,
     * and that count is above zero. Records go into the slot named by their stored ID, so slots
     * absent from the file keep whatever they held before.
     */
    private boolean loadStockNames()
    {
    	RandomAccessFile randomAccess;
        int error = 0;
        int i = 0;
        int ii;
        int offset = 0;
        int dataLength = 0;
        int count = 0;

        FileHeader header = new FileHeader();
        int structSize = FileHeader.getSize();
        byte[] buffer = new byte[structSize];
        String name = dirPath + FILE_STKNAME;
        try
        {
            // Mode "rw" creates the file when it is missing. An empty new file then fails the
            // header check, because its header bytes read as zeros.
            randomAccess = new RandomAccessFile(name, "rw");
        }
        catch (FileNotFoundException e)
        {
            return (false);
        }

        error = 0;
        try
        {
            randomAccess.seek(0);
            randomAccess.read(buffer);
        }
        catch (IOException e)
        {
            error = 1;
        }

        if (error == 0)
        {
            header = new FileHeader();
            header.parse(buffer, 0);

            // The checksum is the plain sum of the three header fields, widened to long. Example:
            // format 8, code 1234, count 500 gives 1742.
            long checksum = (long) header.format + header.code + header.count;

            if ((header.checksum != checksum) || header.format != 8)
            {
                // ii is the result code: 0 means success and 1 means any failure; it decides both
                // the return value and whether stockCode is taken.
                ii = 1;
            }
            else
            {
                try
                {
                    // Record bytes = file length minus the 13-byte header. The file pointer
                    // already sits just past the header after the first read, so the next read
                    // starts at the first record.
                    dataLength = (int)randomAccess.length() - FileHeader.getSize(); 
                }
                catch (IOException e)
                {
                    error = 1;
                }

                if (error == 0)
                {
                    buffer = new byte[dataLength];
                    try
                    {
                        randomAccess.read(buffer);
                    }
                    catch (IOException e)
                    {
                        error = 1;
                    }
                }

                if (error == 0)
                {
                    offset = 0;
                    count = 0;
                    // each record: two-byte little-endian internal ID followed by the name struct
                    while (offset < buffer.length)
                    {
                        // Example: the ID bytes 0x2C, 0x01 give 44 + 1 * 256 = 300, so the record
                        // goes into stockNames[300].
                        i = (buffer[offset] & 0xff) + (buffer[offset + 1] & 0xff) * 256;
                        offset = offset + 2;
                        stockNames[i] = new _STKNAME_STRUCT();
                        stockNames[i].setBytes(buffer, offset);
                        offset += _STKNAME_STRUCT.getSize();

                        // Only records with DisplayAttrib 2 or 3 join category list 0; they are
                        // the same ones GetStockNameID returns on a name search.
                        if ((stockNames[i].DisplayAttrib == 3)
                                || (stockNames[i].DisplayAttrib == 2))
                        {
                            insertCategory((short) 0, stockNames[i].CategoryID, (short) i, true);
                        }
                        count++;
                    }
                    // A mismatch between records parsed and the header count marks the whole load
                    // as failed, even though the parsed records stay in stockNames.
                    if (count == header.count)
                    {
                        ii = 0;
                    }
                    else
                    {
                        ii = 1;
                    }
                }
                else
                {
                    ii = 1;
                }
            }
        }
        else
        {
            ii = 1;
        }

        if ((ii == 0) && (header.count > 0)) 
        {
            // stockCode is taken only from a valid, non-empty file, so a failed load keeps the
            // previous code.
            stockCode = header.code;
        }

        try
        {
            // Close failures are ignored; the result depends only on ii and the header count.
            randomAccess.close();
        }
        catch (IOException e)
        {
        }

        // success == 0
        return ((header.count <= 0) || (ii != 0)) ? false : true;
    }


    /**
     * Rebuilds specialNames from the special file using the same header rules as loadStockNames. A
     * header count of 0 closes the file and returns false without touching specialNames.
     */
    private boolean loadSpecialNames()
    {
        FileHeader header = new FileHeader();
        int structSize = FileHeader.getSize();
        byte[] buffer = new byte[structSize];
        RandomAccessFile randomAccess;
        String name = dirPath + SPECIALFILE_NAME;
        try
        {
            randomAccess = new RandomAccessFile(name, "rw");
        }
        catch (FileNotFoundException e)
        {
            return (false);
        }

        int error = 0;
        try
        {
            randomAccess.seek(0);
            randomAccess.read(buffer); // format, count, code, checksum
        }
        catch (IOException e)
        {
            error = 1;
        }

        if (error == 0)
        {
            header = new FileHeader();
            header.parse(buffer, 0);

            long checksum = (long) header.format + header.code + header.count;

            if ((header.checksum != checksum) || header.format != 8)
            {
                error = 1;
            }
            else
            {
                if (header.count == 0)
                {
                    try
                    {
                        randomAccess.close();
                    }
                    catch (IOException e)
                    {
                    }
                    return false;
                }

                int dataLength = 0;
                try
                {
                    dataLength = (int) randomAccess.length() - FileHeader.getSize();
                }
                catch (IOException e)
                {
                    error = 1;
                }

                if (error == 0)
                {
                    buffer = new byte[dataLength];
                    try
                    {
                        randomAccess.read(buffer);
                    }
                    catch (IOException e)
                    {
                        error = 1;
                    }
                }

                if (error == 0)
                {
                    // A fresh array replaces the old one, so entries not in the file become null
                    // rather than keeping old data.
                    specialNames = new SPECIAL_CATEGORY_NAME_STRUCT[2000];

                    for (int offset = 0; offset < buffer.length;)
                    {
                        int i = (buffer[offset] & 0xff) + (buffer[offset + 1] & 0xff) * 256;
                        offset += 2;

                        specialNames[i] = new SPECIAL_CATEGORY_NAME_STRUCT(); 
                        specialNames[i].setBytes(buffer, offset);
                        offset += SPECIAL_CATEGORY_NAME_STRUCT.getSize();

                        // A record whose own InternalID differs from the slot it was stored under
                        // is dropped, which keeps specialNames[i].InternalID == i for every
                        // non-null slot.
                        if (specialNames[i].InternalID != i)
                        {
                            specialNames[i] = null;
                        }
                    }
                }
            }
        }
        else
        {
            error = 1;
        }

        if ((error == 0) && (header.count > 0))
        {
        	// This also sets stockCode. In checkload and SaveStockCode this load runs after the
        	// name-file step, so a valid special file's code wins.
        	stockCode = header.code;
        }

        try
        {
            randomAccess.close();
        }
        catch (IOException e)
        {
        }
        return (header.count > 0) && (error == 0);
    }

    
    /**
     * Rewrites the whole name file from stockNames. It writes a placeholder header first, then the
     * records, then the real header. If writing stops partway, the file keeps the default format
     * byte 0xFF, which fails the format-8 check on the next load.
     */
    private void saveStockNames()
    {
        int fileReady = 0;
        int error = 1;
        RandomAccessFile randomAccess = null;
        FileHeader fHeader = new FileHeader();
        try
        {
        	String name = dirPath + FILE_STKNAME;
            File file = new File(name);
            if (!file.exists())
            {
                fileReady = 0;
                try
                {
                    // A failed create leaves fileReady 0; opening with "rw" below may still create
                    // the file, but then no records or header are written.
                    file.createNewFile();
                    fileReady = 1;
                }
                catch (IOException e)
                {
                }
            }
            else
            {
                fileReady = 1;
            }
            try
            {
                randomAccess = new RandomAccessFile(name, "rw");
            }
            catch (FileNotFoundException e)
            {
                return;
            }
            int headerError = 0;
            int offset = 0;
            int sTotal = 0;
            int fileLength = 0;
            if (fileReady != 0)
            {
                headerError = 1;
                try
                {
                    randomAccess.seek(0L);
                    // fHeader still holds its defaults here (format 0xFF, zero count, code and
                    // checksum), so the file is invalid until the final header write succeeds.
                    randomAccess.write(fHeader.toBytes()); 
                    headerError = 0;
                }
                catch (IOException e)
                {
                }
                fileLength += FileHeader.getSize();
                offset = 0;
                sTotal = 0;
                // Only slots with a non-empty name are written, and each is prefixed by its index
                // as two little-endian bytes. Example: j = 300 writes 44 then 1.
                for (int j = 0; j < 2000; j++)
                {
                    if (stockNames[j] != null)
                    {
                        _STKNAME_STRUCT str = stockNames[j];
                        if (IFStockServiceDataClient.strlen(str.szChinaName) != 0)
                        {
                        	// two-byte little-endian internal ID
                        	fileBuffer[offset] = (byte) (j % 256);
                        	fileBuffer[offset + 1] = (byte) (j / 256);
                        	offset += 2;
                            
                            System.arraycopy(str.getBytes(), 0, fileBuffer, offset, _STKNAME_STRUCT.getSize());
                            offset += _STKNAME_STRUCT.getSize();
                            sTotal++;
                        }
                    }
                }
            }
            // Records are written only after the placeholder header went out, so they land right
            // after it at offset 13.
            if (headerError == 0)
            {
                if (offset > 0)
                {
                    try
                    {
                        randomAccess.write(fileBuffer, 0, offset);
                        // headerError is 0 on this path, so this marks the record write as
                        // successful.
                        error = headerError;
                    }
                    catch (IOException e)
                    {
                    }
                    fileLength += offset;
                }
            }
            else {
            	error = headerError;
            }
            
            if (error == 0)
            {
                // The header is finalised with the number of records actually written, not the
                // number of non-null slots, matching what loadStockNames counts.
                fHeader.format = 8;
                fHeader.count = sTotal;
                fHeader.code = stockCode;
                fHeader.checksum = fHeader.format + fHeader.code + fHeader.count;
                try
                {
                    randomAccess.seek(0L);
                    randomAccess.write(fHeader.toBytes());
                }
                catch (IOException e)
                {
                }
            }
                
            try
            {
                // Truncating to the bytes written drops any tail left by a longer earlier file,
                // which would otherwise break the length check in CheckFileIfCorrect and the count
                // check on load.
                randomAccess.setLength(fileLength);
                randomAccess.close();
            }
            catch (IOException e)
            {
            }
        }
        finally
        {
        }
        int testc = fHeader.count;
    }


    /**
     * Stages one incoming record in stockNamesTemp; the live table is unchanged until
     * SaveStockCode. IDs outside 1..1999 are ignored, and an existing Temp record for the ID is
     * updated in place.
     */
    public void SaveStockName(STKNAME_IN_STRUCT StkName, int type)
    {
        _STKNAME_STRUCT pStkName4Temp = null;

        /* check internal ID range */
        if ((StkName.wInternalID >= 2000) || (StkName.wInternalID <= 0))
        {
            return;
        }

        /* internal ID branch */
        if (this.stockNamesTemp[StkName.wInternalID] == null)
        {
            this.stockNamesTemp[StkName.wInternalID] = new _STKNAME_STRUCT();
        }

        pStkName4Temp = this.stockNamesTemp[StkName.wInternalID];

        /* set byMarketID */
        pStkName4Temp.byMarketID = StkName.byMarketID;

        /* set szChinaName */
        System.arraycopy(StkName.stkName, 0, pStkName4Temp.szChinaName, 0, 11);

        /* set StockAttrib */
        pStkName4Temp.byStepID = StkName.byStepID;
        pStkName4Temp.byMarketID = StkName.byMarketID;
        pStkName4Temp.CategoryID = StkName.CategoryID;
        pStkName4Temp.StockAttrib = StkName.StockAttrib;
        pStkName4Temp.DisplayAttrib = StkName.DisplayAttrib;

        // Incoming StockAttrib codes are remapped: 0 becomes 2, 2 becomes 7, 3 becomes 0x11 (17),
        // and any other value is kept. Is24HRCUR tests for 17, which an incoming 3 produces.
        if (pStkName4Temp.StockAttrib == 0)
        {
            pStkName4Temp.StockAttrib = 2;
        }
        else if (pStkName4Temp.StockAttrib == 2)
        {
            pStkName4Temp.StockAttrib = 7;
        }
        else if (pStkName4Temp.StockAttrib == 3)
        {
            pStkName4Temp.StockAttrib = 0x11;
        }

        /* after set StockAttrib branch */
        if (pStkName4Temp.StockAttrib == 7)
        {
            buildStockId(pStkName4Temp);
        }
        else
        {
            pStkName4Temp.szID[0] = 0;
        }

    }

    // builds szID from a name that ends in four digits
    private void buildStockId(_STKNAME_STRUCT pstksname)
    {
        int ii, length;

        length = (byte) IFStockServiceDataClient.strlen(pstksname.szChinaName);
        if ((length > 4) && (pstksname.szChinaName[length - 1] >= '0')
                && (pstksname.szChinaName[length - 1] <= '9')
                && (pstksname.szChinaName[length - 2] >= '0')
                && (pstksname.szChinaName[length - 2] <= '9')
                && (pstksname.szChinaName[length - 3] >= '0')
                && (pstksname.szChinaName[length - 3] <= '9')
                && (pstksname.szChinaName[length - 4] >= '0')
                && (pstksname.szChinaName[length - 4] <= '9'))
        {
            for (ii = 0; ii < 3; ii++)
            {
                pstksname.szID[ii] = 'A';
            }

            // Padding with 'A' comes first so a prefix shorter than three characters still fills
            // positions 0-2. Prefix characters beyond position 2 are overwritten by the digit
            // copies that follow.
            System.arraycopy(pstksname.szChinaName, 0, pstksname.szID, 0, length - 4);
            System.arraycopy(pstksname.szChinaName, length - 2, pstksname.szID, 3, 2);
            System.arraycopy(pstksname.szChinaName, length - 4, pstksname.szID, 5, 2);

            pstksname.szID[7] = 0x0;

        }
        else
        {
            pstksname.szID[0] = 0x0;
        }
    }

    /**
     * True only for an ID in 1..1999 whose live record has StockAttrib 17 and market ID 255.
     */
    public boolean Is24HRCUR(int Ptri)
    {
        if ((Ptri > 0) && (Ptri < 2000))
        {
            _STKNAME_STRUCT s = stockNames[Ptri];
            if (s == null)
                return false;
            if ((s.StockAttrib == 17)
                    && (s.byMarketID == 255))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills pStockInfo from the live record for StockSeq 1..1999 and returns false for slot 0, an
     * out-of-range value or an empty slot. The name is copied into an array of its exact length
     * with no terminator.
     */
    public boolean GetStockName(STOCK_NAME_INFO pStockInfo)
    {
        _STKNAME_STRUCT pStkName;
        int pos;
        int strlen;

        pos = pStockInfo.StockSeq;
        if ((pos > 0) && (pos < 2000))
        {
            pStkName = stockNames[pos];
            if (pStkName == null)
                return false;
        }
        else
            return false;

        strlen = IFStockServiceDataClient.strlen(pStkName.szChinaName);

        char[] arrayOfChar = (char[]) Array.newInstance(char.class, strlen);
        pStockInfo.StockName.StockName = arrayOfChar;

        System.arraycopy(pStkName.szChinaName, 0, pStockInfo.StockName.StockName, 0, strlen);

        // The ID is built lazily for attribute-7 records whose ID is still empty, and the result
        // is stored back into the live record.
        if ((pStkName.StockAttrib == 7)
                && (pStkName.szID[0] == 0))
        {
            buildStockId(pStkName);
        }

        strlen = IFStockServiceDataClient.strlen(pStkName.szID);
        // When the record has no ID, StockID is left as the caller supplied it.
        if (strlen > 0)
        {
            char[] arrayOfChar2 = (char[]) Array.newInstance(char.class, strlen);
            pStockInfo.StockName.StockID = arrayOfChar2;
            System.arraycopy(pStkName.szID, 0, pStockInfo.StockName.StockID, 0, strlen);
        }

        // For attribute 7, FullName receives the name without its four trailing digits. Example:
        // "AB1203" gives "AB" followed by '\0'. In every branch the caller must supply a FullName
        // array with at least one element.
        if (pStkName.StockAttrib == 7)
        {
            strlen = IFStockServiceDataClient.strlen(pStkName.szChinaName);
            if (strlen >= 5)
            {

                if ((pStkName.szChinaName[strlen - 1] >= '0')
                        && (pStkName.szChinaName[strlen - 1] <= '9')
                        && (pStkName.szChinaName[strlen - 2] >= '0')
                        && (pStkName.szChinaName[strlen - 2] <= '9')
                        && (pStkName.szChinaName[strlen - 3] >= '0')
                        && (pStkName.szChinaName[strlen - 3] <= '9')
                        && (pStkName.szChinaName[strlen - 4] >= '0')
                        && (pStkName.szChinaName[strlen - 4] <= '9'))
                {

                    /* (strlen-4) --> fullname character counts */
                    if (pStockInfo.StockName.FullName.length <= (strlen - 4))
                    {
                        char[] arrayOfChar3 = (char[]) Array
                                .newInstance(char.class, (strlen - 4) + 1);
                        pStockInfo.StockName.FullName = arrayOfChar3;
                    }

                    System.arraycopy(pStkName.szChinaName, 0, pStockInfo.StockName.FullName, 0,
                            strlen - 4);
                    pStockInfo.StockName.FullName[strlen - 4] = '\0';
                }
                else
                {
                    pStockInfo.StockName.FullName[0] = '\0';
                }
            }
            else
            {
                pStockInfo.StockName.FullName[0] = '\0';
            }
        }

        pStockInfo.StockName.StockStep = pStkName.byStepID;
        pStockInfo.StockName.StockMarket = pStkName.byMarketID;
        // StockCountry and StockType are fixed values here, not taken from the record.
        pStockInfo.StockName.StockCountry = -2;
        pStockInfo.StockName.StockAttrib = pStkName.StockAttrib;
        pStockInfo.StockName.StockType = 0;
        return true;
    }

    /**
     * Accepts StockSeq 0..1999, which includes slot 0 unlike GetStockName. Out-of-range input
     * returns with StockIDStr untouched; an empty slot or an empty ID sets it to null.
     */
    public void GetStockID(STOCK_ID_INFO pStockInfo)
    {
        int strlen;
        _STKNAME_STRUCT pStkName;

        if (pStockInfo.StockSeq < 0 || pStockInfo.StockSeq >= 2000)
            return;

        pStkName = stockNames[pStockInfo.StockSeq];
        if (pStkName == null)
        {
            pStockInfo.StockIDStr = null;
            return;
        }
        if ((pStkName.StockAttrib == 7)
                && (pStkName.szID[0] == 0))
        {
            buildStockId(pStkName);
        }

        pStockInfo.StockIDStr = null;
        strlen = IFStockServiceDataClient.strlen(pStkName.szID);
        if (strlen > 0)
        {
            char[] arrayOfChar = (char[]) Array.newInstance(char.class, strlen);
            pStockInfo.StockIDStr = arrayOfChar;
            System.arraycopy(pStkName.szID, 0, pStockInfo.StockIDStr, 0, strlen);
        }
    }

    /**
     * Collects up to 100 matching IDs into a new SelectSeq array, with Count kept in step after
     * each match. Reaching 100 sets OverFlow and stops the scan. A non-empty Name takes precedence
     * over StkID.
     */
    public void GetStockNameID(STOCK_NAME_ID pStockNameID)
    {
        int ii = -1;
        int n = 0;

        pStockNameID.Count = n;
        pStockNameID.OverFlow = false;
        int []iTmp = new int[100];
        pStockNameID.SelectSeq = iTmp;



        if ((pStockNameID.Name != null) && (pStockNameID.Name[0] != '\0'))
        {

            // match by name
            while (true)
            {
                // ii starts at -1, so the scan covers slot 0 through 1999.
                ii++;
                if ((ii < 2000))
                {
                    // A name search is a substring match and only returns records with
                    // DisplayAttrib 2 or 3.
                    if (stockNames[ii] != null
                            && IFStockServiceDataClient.strstr(stockNames[ii].szChinaName,
                                    pStockNameID.Name))
                    {
                        if ((stockNames[ii].DisplayAttrib == 3)
                                || (stockNames[ii].DisplayAttrib == 2))
                        {
                            pStockNameID.SelectSeq[n] = ii;
                            n++;
                            pStockNameID.Count = n;

                            if (n >= 100)
                            {
                                pStockNameID.OverFlow = true;
                                break;
                            }
                        }
                    }
                }
                else
                    break;
            }
        }
        // match by ID prefix
        else if ((pStockNameID.StkID != null) && (pStockNameID.StkID[0] != '\0'))
        {
            do
            {
                ii++;
                if (ii < 2000)
                {
                    // An ID search matches the first strlen(StkID) characters of the stored ID
                    // with no DisplayAttrib filter. IDs not yet built lazily are empty and so do
                    // not match.
                    if (stockNames[ii] != null
                            && IFStockServiceDataClient.memcmp(stockNames[ii].szID, pStockNameID.StkID,
                            IFStockServiceDataClient.strlen(pStockNameID.StkID)))
                    {
                        pStockNameID.SelectSeq[n] = ii;
                        n++;
                        pStockNameID.Count = n;

                        if (n >= 100)
                        {
                            pStockNameID.OverFlow = true;
                            break;
                        }
                    }
                }
                else
                    break;
            }
            while (true);
        }
    }

    /**
     * Appends WatchNo to the staged list for TreeNo (0..3) unless it is already present. It does
     * nothing when bLoadFileOK is false. Entries are appended unsorted; DeleteStockCategoryTemp
     * and GetStockMarket sort later.
     */
    public void InsStockCategoryTemp(short Option_Future, short TreeNo, short WatchNo,
            boolean bLoadFileOK)
    {
        short n = 0, i;

        if (bLoadFileOK == false)
        {
            return;
        }

        if (categoriesTemp[TreeNo] != null)
        {
            for (i = 0; i < categoriesTemp[TreeNo].Count; i++)
            {
                if (categoriesTemp[TreeNo].InternalID[i] == WatchNo)
                {
                    return;
                }
            }
        }
        else
        {

            categoriesTemp[TreeNo] = new STOCK_CATEGORY_STRUCT();
        }
        n = categoriesTemp[TreeNo].Count;
        categoriesTemp[TreeNo].InternalID[n] = WatchNo;
        categoriesTemp[TreeNo].Count++;
    }

    /**
     * Adds WatchNo to a live category list, with zeros marking the empty tail. The new entry goes
     * into the first position i > 0 that lies between its neighbours or holds 0. Example: list [5,
     * 9] with WatchNo 7 moves 9 to scratch, writes 7 at index 1, and copies 9 back to give [5, 7,
     * 9].
     */
    private void insertCategory(short Option_Future, short TreeNo, short WatchNo, boolean bLoadFileOK)
    {
        short n = 0, i;
        int m;

        if (!bLoadFileOK)
            return;

        if (categories[TreeNo] != null)
        {
            // The duplicate check reads Count + 1 entries, so it also covers the first empty slot
            // after the list.
            for (i = 0; i < (categories[TreeNo].Count + 1); i++)
            {
                if (categories[TreeNo].InternalID[i] == WatchNo)
                    return;
            }
        }
        else
        {

            categories[TreeNo] = new STOCK_CATEGORY_STRUCT();
        }

        for (i = 0; i < (categories[TreeNo].Count + 1); i++)
        {
            // insert in ascending order, shifting later entries through the temp table
            if ((i > 0) && (((WatchNo > categories[TreeNo].InternalID[i - 1])
                    && (WatchNo < categories[TreeNo].InternalID[i]))
                    || (categories[TreeNo].InternalID[i] == 0)))
            {
                // An occupied slot means the tail from i to Count - 1 must move up one place. It
                // is parked in the staged list's entries first, which overwrites them.
                if (categories[TreeNo].InternalID[i] > 0)
                {
                    m = categories[TreeNo].Count - i;
                    for (n = 0; n < m; n++)
                    {
                        categoriesTemp[TreeNo].InternalID[n + 0] = categories[TreeNo].InternalID[i
                                + n];
                    }
                    categories[TreeNo].InternalID[i] = 0;
                }
                else
                {
                    m = 0;
                }
                categories[TreeNo].InternalID[i] = WatchNo;
                categories[TreeNo].Count++;
                for (n = 0; n < m; n++)
                {
                    categories[TreeNo].InternalID[i + 1 + n] = categoriesTemp[TreeNo].InternalID[n];
                }
                break;
            }
        }
        // An empty list has 0 at index 0 and the loop never inserts at i = 0, so the first entry
        // is placed here.
        if (categories[TreeNo].InternalID[0] == 0)
        {
            categories[TreeNo].InternalID[0] = WatchNo;
            categories[TreeNo].Count++;
        }
    }

    /* returns the StockSeq of the matching special contract with the smallest month/year code */
    public int GetIndexNearestFuture(int SessionID)
    {
        char strSpecial[][] = (char[][]) Array.newInstance(char.class, 5, 3);
        char CommodityID[] = (char[]) Array.newInstance(char.class, 10);
        char StrSeq[] = (char[]) Array.newInstance(char.class, 3);
        int InternalID[] = new int[5];
        int Nseq[] = new int[5];
        int i = 0, j, k = 0, GFuture, StockSeq = -1;
        char CodeTmp[] = (char[]) Array.newInstance(char.class, 10);

        this.loadSpecialNames();

        char code[] = "SX\u6469\u53f0".toCharArray();

        System.arraycopy(code, 0, CodeTmp, 0, 4);

        for (j = 0; j < 2000; j++)
        {
            if ((specialNames != null) && (specialNames[j] != null)
                    && (specialNames[j].InternalID == j))
            {
                System.arraycopy(specialNames[j].CommName, 0, CommodityID, 0, 6);
                if (IFStockServiceDataClient.memcmp(CommodityID, CodeTmp, 4))
                {
                    System.arraycopy(specialNames[j].CommName, 4, strSpecial[k], 0, 2);
                    strSpecial[k][2] = '\0';
                    Arrays.fill(CommodityID, '\0');
                    StrSeq[0] = specialNames[j].CommName[6];
                    StrSeq[1] = specialNames[j].CommName[7];
                    CommodityID[2] = '\0';
                    Nseq[k] = IFStockServiceDataClient.atoi(new String(StrSeq));

                    InternalID[k] = specialNames[j].InternalID;
                    k++;

                    if (k == 5)
                    {
                        break;
                    }

                }
            }
        }

        // The first candidate seeds the minimum; the loop below replaces it only with a strictly
        // smaller key, so ties keep the earlier slot.
        GFuture = IFStockServiceDataClient.atoi(new String(strSpecial[0]));
        GFuture += ((Nseq[0] == 0) ? 10 : Nseq[0]) * 100;

        StockSeq = InternalID[0];

        for (i = 0; i < k; i++)
        {
            if (Nseq[i] == 0)
            {
                Nseq[i] = 10;
            }

            String strTmp = new String(strSpecial[i]);
            if (GFuture > (IFStockServiceDataClient.atoi(strTmp) + Nseq[i] * 100))
            {
                GFuture = IFStockServiceDataClient.atoi(strTmp) + Nseq[i] * 100;
                StockSeq = InternalID[i];
            }
        }

        return (StockSeq);
    }

    /**
     * Reports the category of the live record for StkSeq 1..1999 and returns false when there is
     * none.
     */
    public boolean GetCategoryID(STOCK_GROUP_INFO pCategory)
    {
        int seq;
        seq = pCategory.StkSeq;

        if ((seq <= 0) || (seq >= 2000) || (stockNames[seq] == null))
        {
            return false;
        }

        pCategory.GroupSeq = stockNames[seq].CategoryID;
        return true;
    }

    /**
     * Linear scan from slot 0 that returns the first record whose stored ID equals the first 8
     * characters of StrStkID. IDs are not built lazily here, so only records that already hold an
     * ID can match.
     */
    public boolean GetStockIDCategory(STOCK_SEQ_INFO pstocksname)
    {
        int ii;
        boolean FoundStock = false;

        for (ii = 0; ii < 2000; ii++)
        {
            if ((stockNames[ii] != null) && (stockNames[ii].szID != null)
                    && (IFStockServiceDataClient.memcmp(stockNames[ii].szID, pstocksname.StrStkID,
                            8)))
            {
                pstocksname.GroupSeq = stockNames[ii].CategoryID;
                pstocksname.StockSeq = ((short) ii);
                FoundStock = true;
                break;
            }
        }

        return FoundStock;
    }

    /**
     * Reports the entries of category list SelectNo (0..3). SelectMarket is only range-checked.
     * The list is sorted in place in the live table before it is copied out into a new SelectID
     * array.
     */
    public boolean GetStockMarket(STOCK_NAME_SELECT pStockNameSelect)
    {
        int i = 0;

        if (pStockNameSelect == null)
        {
            return false;
        }
        try
        {
            /* check select market */
            if ((pStockNameSelect.SelectMarket < 0)
                    || (pStockNameSelect.SelectMarket > 256))
            {
                IFRTStockUtility.ErrorLog(
                        "StockNameSelect.SelectMarket < 0 || StockNameSelect.SelectMarket > IFStockServiceDataDefine.MAX_MARKET");
                return false;
            }

            /* check select ID */
            if ((pStockNameSelect.SelectNo < 0)
                    || (pStockNameSelect.SelectNo >= categories.length)
                    || (categories[pStockNameSelect.SelectNo] == null))
            {
                return false; // invalid select ID
            }

            /* fill pStockNameSelect structure */
            pStockNameSelect.SelectCount = this.categories[pStockNameSelect.SelectNo].Count;
            pStockNameSelect.SelectSort = 0; // default

            if (pStockNameSelect.SelectNo == 2)
            {
                // List 2 gets name-based ordering; empty entries it zeroes are counted in
                // zeroCount and removed from the reported count.
                sortSpecialByName(categories[pStockNameSelect.SelectNo].InternalID,
                        pStockNameSelect.SelectCount);
                pStockNameSelect.SelectCount -= zeroCount;
            }
            else
            {
                // Other lists are compacted over all 128 slots so non-zero IDs come first in
                // ascending order, matching the first SelectCount entries copied below.
                SortTable(categories[pStockNameSelect.SelectNo].InternalID, 128);
            }

            pStockNameSelect.SelectID = new int[pStockNameSelect.SelectCount];
            for (i = 0; i < pStockNameSelect.SelectCount && i < 2000; i++)
            {
                pStockNameSelect.SelectID[i] = (int) categories[pStockNameSelect.SelectNo].InternalID[i];
            }
            return true;
        }
        finally
        {
        }
    }

    /**
     * With more than nine entries, those with no special name (missing or empty) are zeroed,
     * counted in zeroCount and pushed to the tail by SortTable. With nine or fewer, zeroCount
     * stays 0 and nothing is compacted. It then makes one adjacent-swap pass over entries that
     * share their first four name characters.
     */
    private void sortSpecialByName(short[] categoryInternalID, int count)
    {
        int i, j;
        short swap;
        char cmpcode1[] = (char[]) Array.newInstance(char.class, 5);
        char cmpcode2[] = (char[]) Array.newInstance(char.class, 5);
        char cmpname1[] = (char[]) Array.newInstance(char.class, 2);
        char cmpname2[] = (char[]) Array.newInstance(char.class, 11);
        char cmpname3[] = (char[]) Array.newInstance(char.class, 2);

        j = 0;

        zeroCount = 0;

        if (count > 9)
        {
            for (i = 0; i < count; i++)
            {
                SPECIAL_CATEGORY_NAME_STRUCT sName = specialNames != null && specialNames[categoryInternalID[i]] != null ? specialNames[categoryInternalID[i]] : new SPECIAL_CATEGORY_NAME_STRUCT();
                if (IFStockServiceDataClient.strlen(sName.CommName) == 0)
                {
                    categoryInternalID[i] = 0;
                    zeroCount++;
                }
            }
            SortTable(categoryInternalID, count);
        }
        j = count - zeroCount;
        for (i = 0; i < j; i++)
        {
        	SPECIAL_CATEGORY_NAME_STRUCT tmp = specialNames != null && specialNames[categoryInternalID[i]] != null ? specialNames[categoryInternalID[i]] : new SPECIAL_CATEGORY_NAME_STRUCT();
            System.arraycopy(tmp.CommName, 0, cmpcode2, 0, 4);
            // Swaps with the previous entry when the current characters 6-7 are smaller, or when
            // the whole name is smaller and characters 6-7 are no larger. The remembered previous
            // is the entry just examined, even if it was swapped back one place.
            if (IFStockServiceDataClient.memcmp(cmpcode1, cmpcode2, 4))
            {
            	// characters 6 and 7 of the name are compared
            	System.arraycopy(tmp.CommName, 6, cmpname1, 0, 2);
                System.arraycopy(cmpname2, 6, cmpname3, 0, 2);
                if (IFStockServiceDataClient.strcmp(cmpname1, cmpname3) < 0)
                {
                    swap = categoryInternalID[i];
                    categoryInternalID[i] = categoryInternalID[i - 1];
                    categoryInternalID[i - 1] = swap;
                }
                else if ((IFStockServiceDataClient.strcmp(tmp.CommName, cmpname2) < 0)
                        && ((IFStockServiceDataClient.strcmp(cmpname1, cmpname3) < 0)
                                || (IFStockServiceDataClient.strcmp(cmpname1, cmpname3) == 0)))
                {
                    swap = categoryInternalID[i];
                    categoryInternalID[i] = categoryInternalID[i - 1];
                    categoryInternalID[i - 1] = swap;
                }
            }
            System.arraycopy(tmp.CommName, 0, cmpcode1, 0, 4);
            System.arraycopy(tmp.CommName, 0, cmpname2, 0, 10);
        }
    }

    /**
     * Moves the non-zero entries of the first Size slots to the front in ascending order and fills
     * the rest with zeros. Example: [0, 7, 3, 0] becomes [3, 7, 0, 0]. Size must not exceed
     * Table.length.
     */
    public void SortTable(short[] Table, int Size)
    {
        short array[] = new short[Size];
        int i, j = 0;

        Arrays.fill(array, (short) 0);

        for (i = 0; i < Size; i++)
        {
            if (Table[i] != 0)
            {
                array[j] = Table[i];
                j++;
            }
        }

        Arrays.sort(array, 0, j);
        for (i = 0; i < Size; i++)
        {
            Table[i] = array[i];
        }
    }


    /**
     * Empties every live category list: the first Count entries are zeroed and Count is reset. The
     * staged lists are not touched.
     */
    public void DeleteAllStockCategory()
    {
        int i, j;
        for (i = 0; i < 4; i++)
        {
            if (categories[i] != null)
            {
                for (j = 0; j < categories[i].Count; j++)
                {
                    categories[i].InternalID[j] = 0;
                }
                categories[i].Count = 0;
            }
        }
    }

    /**
     * Removes StockSeq from the first staged list, in tree order, that holds it. It logs the new
     * count, compacts that list with SortTable and returns, so later lists keep any copy. Lists
     * with Count 0 are skipped.
     */
    public void DeleteStockCategoryTemp(short WatchNo, short StockSeq)
    {
        int i, j;
        boolean StockAppend;
        String str;

        StockAppend = false;
        for (i = 0; i < 4; i++)
        {
            if ((categoriesTemp[i] != null) && (categoriesTemp[i].Count != 0))
            {
                for (j = 0; j < 128; j++)
                {
                    if (categoriesTemp[i].InternalID[j] == StockSeq)
                    {
                        categoriesTemp[i].InternalID[j] = 0;
                        categoriesTemp[i].Count--;
                        str = "DeleteStockCategoryTemp(" + i + ","
                                + (int) categoriesTemp[i].Count + ")";
                        IFRTStockUtility.WriteLog(str);

                        StockAppend = true;
                        break;
                    }
                }
            }
            if (StockAppend == true)
            {
                SortTable(categoriesTemp[i].InternalID, 128);
                return;
            }
        }
    }


    /**
     * Resets only stockCode; the name and category tables are unchanged.
     */
    public void ClearAll()
    {
        stockCode = 0;
    }

    public boolean GetMarketID(int StockSeq, TwnRTStockNumber Market)
    {
        if ((StockSeq > 0) && (StockSeq < 2000) && (stockNames[StockSeq] != null))
        {
            Market.setValue(stockNames[StockSeq].byMarketID);
            return true;
        }

        return false;
    }


    /**
     * Unlike GetMarketID, this also requires a non-empty name.
     */
    public boolean GetStepID(int StockSeq, TwnRTStockNumber Step)
    {
        if ((StockSeq <= 0) || (StockSeq >= 2000) || (stockNames[StockSeq] == null)
                || (stockNames[StockSeq].szChinaName == null)
                || (IFStockServiceDataClient.strlen(stockNames[StockSeq].szChinaName) <= 0))
            return false;

        Step.setValue(stockNames[StockSeq].byStepID);

        return true;
    }

    public long GetStockCode()
    {
        return (long) stockCode;
    }

    /**
     * Commits staged changes. The copies must run before saveStockNames so the file holds the new
     * names. The final loadSpecialNames may replace the stockCode stored here with the special
     * file's header code.
     */
    public void SaveStockCode(int StockCode)
    {
        /* remember stock code */
        stockCode = StockCode;

        /* copy temporary name list to name list */
        copyTempToStockNames();

        /* copy temporary category table to category table */
        copyTempToCategories();

        /* save stock names to file */
        saveStockNames();  

        /* reload special names from file */
        loadSpecialNames(); 
    }

    /**
     * Looks for the first slot with a matching ContractIndex and a non-zero ExternalID. When none
     * is found, ContractIndex is set to -1 as the "unknown" marker.
     */
    public void GetContractName(int Index, SKYDEC_STOCK_CONTRACT_NAME pContract)
    {
        int i = 0;
        for (i = 0; i < MaxContract; i++)
        {
            if (contractNames[i].ContractIndex == Index)
            {
                if (contractNames[i].ExternalID != 0)
                {
                    System.arraycopy(contractNames[i], 0, pContract, 0,
                            SKYDEC_STOCK_CONTRACT_NAME.GetSize());
                    return;
                }
            }
        }

        pContract.ContractIndex = -1; //unknown contract name..
    }

    public void SaveContractName(SKYDEC_STOCK_CONTRACT_NAME pContract)
    {
        /* get index from ExternalID */
        int Index = pContract.ExternalID;

        if (Index >= MaxContract)
            return;

        System.arraycopy(pContract, 0, contractNames[Index], 0, SKYDEC_STOCK_CONTRACT_NAME
                .GetSize());
    }

    /**
     * Chooses the slot with a non-zero code and the smallest non-zero time; with <=, a tie goes to
     * the later slot. Example: times 1230 and 915 select 915. It returns whether any slot
     * qualified.
     */
    public boolean GetRecentFutureID(short RecentFutureID, byte Category,
            byte bMoreInRTS)
    {
        int i = 0, j = -1;
        boolean bResult = false;
        short ShortRecTime = 9999;
        int CompDate, CompTime;

        for (i = 0; i < recentFutureCodes.length; i++)
        {
            if (recentFutureCodes[i] != 0)
            {
                if (recentFutureTimes[i] != 0)
                {
                    if (recentFutureTimes[i] <= ShortRecTime)
                    {
                        ShortRecTime = recentFutureTimes[i];
                        j = i;
                    }
                }
            }
        }

        if (j != -1)
        {
        	CompDate = recentFutureTimes[j] / 100;
        	CompTime = recentFutureTimes[j] % 100;
        	bResult = true;
        }

        return bResult;
    }

    /**
     * Drops the staged record for an ID in 1..1999. If the slot was already empty, it returns
     * without touching specialNames; otherwise the live special record is cleared at once, without
     * waiting for SaveStockCode.
     */
    public void DeleteStockName(STKNAME_IN_STRUCT StkName, int type)
    {
        if ((StkName.wInternalID >= 2000) || (StkName.wInternalID <= 0))
            return;

        if (stockNamesTemp[StkName.wInternalID] == null)
            return;
        stockNamesTemp[StkName.wInternalID] = null;
        if ((specialNames != null) && (specialNames[StkName.wInternalID] != null))
            specialNames[StkName.wInternalID].clear();
    }


    /**
     * Discards all staged changes: every Temp name slot becomes null and each staged category list
     * is reinitialised. The live tables stay as they are.
     */
    public void ClearData()
    {
        IFRTStockUtility.WriteLog("clear m_StkNameListTmp, m_sTempCategoryTable!");
        for (int i = 0; i < 2000; i++)
        {
            if (stockNamesTemp[i] != null)
                stockNamesTemp[i] = null;
        }
        for (int i = 0; i < 4; i++)
        {
            if (categoriesTemp[i] != null)
                categoriesTemp[i].Init();
        }
    }

    /**
     * Checks a file at the full path given, not one relative to dirPath. It needs a valid
     * checksum, format 8, a non-zero count, and a length of exactly 13 + count * (record size +
     * 2). A file that cannot be opened returns true.
     */
    public boolean CheckFileIfCorrect(String strDir)
    {
        RandomAccessFile fraf = null;
        boolean bOK = false;
        int error = 0;
        long length = 0L;

        FileHeader header = new FileHeader() ;
        byte[] buffer = new byte[FileHeader.getSize()];

        try
        {
            fraf = new RandomAccessFile(strDir, "rw");
            bOK = true;
        }
        catch (FileNotFoundException e)
        {
            bOK = false;
            e.printStackTrace();
        }

        if (bOK)
        {
            try
            {
                fraf.seek(0);
                // A failed or short read leaves zero bytes in the buffer, so the header fails the
                // format check and the method returns false.
                fraf.read(buffer); // format, count, code, checksum
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            header.parse(buffer, 0);
            int checksum = header.format + header.code + header.count;

            if ((header.checksum != checksum) || (header.format != 8) || (header.count == 0))
            {
                error = 1;
            }
            else
            {
                try
                {
                    length = fraf.length();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                // file size must match the record count in the header
                if ((length == -1L)
                        || ((_STKNAME_STRUCT.getSize() + 2) * header.count != length - FileHeader.getSize()))
                {
                    error = 1;
                }
            }

            try
            {
                fraf.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
            error = 0; // a file that cannot be opened is not reported

        if (error != 0)
        {
            IFRTStockUtility.ErrorLog("StockName file有誤!");
            return false;

        }

        return true;
    }

    /**
     * When the data client asks for it, both resource files are copied first. The second copy runs
     * even if the first failed because the call comes before && bOK. The special file is loaded
     * only after the name file loads, and the Temp tables are refreshed only when both succeed.
     */
    public boolean checkload()
    {
        boolean bOK = true;
        if (dataClient.m_bLoadResRawFile == true)
        {
        	String path = dirPath + FILE_STKNAME ;
            bOK = dataClient.copyResToFile("stockname_05", "raw", path) ;

            path = dirPath + SPECIALFILE_NAME ;
            bOK = dataClient.copyResToFile("specialstockname_05", "raw", path) && bOK;
        }

        if (bOK == false)
        {
            loaded = false;
            return false;
        }

        if (loadStockNames() && loadSpecialNames())
        {
            copyStockNamesToTemp();
            copyCategoriesToTemp();
            loaded = true;
            return true;
        }
        loaded = false;
        return false;
    }

    public boolean PreLoadFileOK()
    {
        return loaded;
    }

    /**
     * Field-by-field copy into separate Temp objects, so edits to Temp records never change live
     * records. Empty live slots become null, and existing Temp objects are reused.
     */
    private void copyStockNamesToTemp()
    {
        int i = 0;
        IFRTStockUtility.WriteLog("CopyListToListTmp()!");
        for (i = 0; i < 2000; i++)
        {
            if (stockNames[i] == null)
                stockNamesTemp[i] = null;
            else
            {
                if (stockNamesTemp[i] == null)
                    stockNamesTemp[i] = new _STKNAME_STRUCT();
                stockNamesTemp[i].byStockType = stockNames[i].byStockType;
                stockNamesTemp[i].byStepID = stockNames[i].byStepID;
                stockNamesTemp[i].byMarketID = stockNames[i].byMarketID;
                stockNamesTemp[i].wClassID = stockNames[i].wClassID;
                stockNamesTemp[i].CategoryID = stockNames[i].CategoryID;
                stockNamesTemp[i].StockAttrib = stockNames[i].StockAttrib;
                stockNamesTemp[i].IndexType = stockNames[i].IndexType;
                stockNamesTemp[i].DisplayAttrib = stockNames[i].DisplayAttrib;
                System.arraycopy(stockNames[i].szChinaName, 0, stockNamesTemp[i].szChinaName, 0, 11);
                System.arraycopy(stockNames[i].szID, 0, stockNamesTemp[i].szID, 0, 8);
            }
        }
    }


    /**
     * Reverse of copyStockNamesToTemp. Staged nulls delete live records, and the 11 name and 8 ID
     * characters are copied by value.
     */
    private void copyTempToStockNames()
    {
        int i = 0;
        IFRTStockUtility.WriteLog("CopyListTmpToList()!");
        for (i = 0; i < 2000; i++)
        {
            if (stockNamesTemp[i] == null)
            {
                stockNames[i] = null;
            }
            else
            {
                if (stockNames[i] == null)
                    stockNames[i] = new _STKNAME_STRUCT();
                stockNames[i].byStockType = stockNamesTemp[i].byStockType;
                stockNames[i].byStepID = stockNamesTemp[i].byStepID;
                stockNames[i].byMarketID = stockNamesTemp[i].byMarketID;
                stockNames[i].wClassID = stockNamesTemp[i].wClassID;
                stockNames[i].CategoryID = stockNamesTemp[i].CategoryID;
                stockNames[i].StockAttrib = stockNamesTemp[i].StockAttrib;
                stockNames[i].IndexType = stockNamesTemp[i].IndexType;
                stockNames[i].DisplayAttrib = stockNamesTemp[i].DisplayAttrib;
                System.arraycopy(stockNamesTemp[i].szChinaName, 0, stockNames[i].szChinaName, 0, 11);
                System.arraycopy(stockNamesTemp[i].szID, 0, stockNames[i].szID, 0, 8);
            }
        }
    }

    /**
     * Lists with Count 0 or below become null in the staged copy. Otherwise all 128 slots are
     * copied, including zeros past Count.
     */
    private void copyCategoriesToTemp()
    {
        int i = 0, j = 0;
        if (categories == null)
            return;

        IFRTStockUtility.WriteLog("CopyCategoryToTmp()!");
        if (categoriesTemp == null)
            categoriesTemp = new STOCK_CATEGORY_STRUCT[4];
        for (i = 0; i < 4; i++)
        {
            if ((categories[i] == null) || (categories[i].Count <= 0))
            {
                categoriesTemp[i] = null;
            }
            else
            {
                if (categoriesTemp[i] == null)
                    categoriesTemp[i] = new STOCK_CATEGORY_STRUCT();
                j = 0;
                while (j < 128)
                {
                    categoriesTemp[i].InternalID[j] = categories[i].InternalID[j];
                    j++;
                }
                categoriesTemp[i].Count = categories[i].Count;
            }
        }
    }

    /**
     * Same rules as copyCategoriesToTemp in the other direction, so an emptied staged list removes
     * the live list entirely.
     */
    private void copyTempToCategories()
    {
        int i = 0, j = 0;

        if (categoriesTemp == null)
            return;
        IFRTStockUtility.WriteLog("CopyTmpToCategory()!");
        if (categories == null)
            categories = new STOCK_CATEGORY_STRUCT[4];
        for (i = 0; i < 4; i++)
        {
            if ((categoriesTemp[i] == null)
                    || (categoriesTemp[i].Count <= 0))
            {
                categories[i] = null;
            }
            else
            {
                if (categories[i] == null)
                    categories[i] = new STOCK_CATEGORY_STRUCT();
                j = 0;
                while (j < 128)
                {
                    categories[i].InternalID[j] = categoriesTemp[i].InternalID[j];
                    j++;
                }
                categories[i].Count = categoriesTemp[i].Count;
            }
        }
    }

    /**
     * Deletes only the name file and ignores the delete result. It resets stockCode but leaves the
     * in-memory tables as they are.
     */
    public void DelFile()
    {
        File file = null;
        String filename = dirPath + FILE_STKNAME;
        try
        {
            file = new File(filename);
            file.delete();
        }
        finally
        {
        }
        stockCode = 0;
    }

    /**
     * Clears stockCode, the future slots, names, special names, contracts and both category
     * tables, then reloads both files. Unlike checkload, it ignores the load results, does not
     * update loaded, copies no resources and does not refill the Temp tables. stockNamesTemp is
     * not cleared at all.
     */
    public void InitialStockName()
    {
        int i = 0;
        stockCode = 0;
        zeroCount = 0;
        if (recentFutureCodes != null)
        {
        	Arrays.fill(recentFutureCodes, (short)0);
        }
        if (recentFutureTimes != null)
        {
        	Arrays.fill(recentFutureTimes, (short)0);
        }
        if (stockNames != null)
        {
            for (i = 0; i < 2000; i++)
            {
                if (stockNames[i] != null)
                {
                	stockNames[i].clear();
                }
            }
        }
        if (specialNames != null)
        {
            for (i = 0; i < 2000; i++)
            {
                if (specialNames[i] != null)
                {
                	specialNames[i].clear();
                }
            }
        }
        if (tempNameBuf != null)
        {
        	Arrays.fill(tempNameBuf, '\0') ;
        }
        if (tempIdBuf != null)
        {
        	Arrays.fill(tempIdBuf, '\0');
        }
        if (contractNames != null)
        {
            for (i = 0; i < MaxContract; i++)
            {
                if (contractNames[i] != null)
                {
                    contractNames[i].clear();
                }
            }
        }
        if (categories != null)
        {
            for (i = 0; i < 4; i++)
            {
                if (categories[i] != null)
                {
                	categories[i].clear();
                }
            }
        }
        if (categoriesTemp != null)
        {
            for (i = 0; i < 4; i++)
            {
                if (categoriesTemp[i] != null)
                {
                	categoriesTemp[i].clear();
                }
            }
        }

        // load file
        loadStockNames();
        loadSpecialNames();
    }
    
    /**
     * Header of both data files: one format byte followed by the count, code and checksum as ints.
     * The fields are read and written through an IFStockMath codec in that order.
     */
    private static class FileHeader
    {
        public FileHeader()
        {
        }
        
        /**
         * Reads the header fields from a byte array.
         *
         * @param   buf     source bytes
         * @param   offset  start position in buf
         *
         * @return  false if buf is too short
         */
         public boolean parse(byte[] buf, int offset)
         {
             // Example: with getSize() = 13 and offset 0, a buffer shorter than 13 bytes is
             // rejected and the fields keep their current values.
             if (buf.length < getSize() + offset)
                 return (false);

             codec.init(buf, offset);
             format = codec.getByte();
             count = codec.getInt();
             code = codec.getInt();
             checksum = codec.getInt();
             return (true);
         }


        /**
         * Writes the header fields into a byte array.
         *
         * @return  the header bytes
         */
        public byte[] toBytes()
        {
            // The same array is reused and overwritten on each call, so callers must write it out
            // before calling toBytes again.
            if (buffer == null)
                buffer = new byte[getSize()];
                        
            codec.init(buffer, 0);
            codec.setByte(format);
            codec.setInt(count);
            codec.setInt(code);
            codec.setInt(checksum);
            
            return (buffer);
        }
        
        /**
         * Size of the header in bytes.
         *
         * @return  header size
         */
        public static int getSize()
        {
            // One format byte plus three 4-byte ints = 13 bytes.
            return ((1 * 1) + (3 * 4));
        }

        public byte[] buffer = null;
        private IFStockMath codec = new IFStockMath(null);
        
        /**
         * The default 0xFF never equals the required format 8, so a header written before its
         * fields are set fails validation.
         */
        public byte format = (byte) 0xFF;
        public int count = 0;
        public int code = 0;
        public int checksum = 0;
    }
}
