/*
 * Keeps an in-memory table of stock records in two parallel arrays and saves it to
 * petitionbuystockdata.dat under dataDir. Updates arrive through processPetitionBuyStockData into
 * the staging array tmpStocks. CopyData mirrors that array into stocks, and SavePetitionBuyData
 * runs CopyData and then writes every non-null slot of stocks behind a checksummed header.
 * LoadPetitionBuyData reverses this: it calls CheckFile to validate the header and push its market
 * and data codes into the shared IndustryLinkDataClient, then reads the records into both arrays.
 * The Get methods answer from stocks only, so a staged update shows there only after CopyData or a
 * save.
 */
package com.syronex.kernel.industrylinkservicedata;

import com.syronex.kernel.industrylinkservice.WRITE_PETITION_BUY_STOCK_DATA;
import com.syronex.kernel.serviceapi.PETITION_BUY_STOCK_DATA;
import com.syronex.kernel.serviceapi.PETITION_BUY_STOCK_DATE_LIST;
import com.syronex.kernel.serviceapi.PETITION_BUY_STOCK_LIST;
import com.syronex.kernel.serviceapi.PETITION_BUY_STOCK_NAME;
import com.syronex.kernel.twstockservicedata.TwnRTStockMath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Both arrays share one slot layout: slots 1 to 63 hold temporary records keyed by temporaryId,
 * and slots 64 to 16383 hold regular records keyed by internalId. Neither the load path nor the
 * update path ever fills slot 0, so it stays null in both arrays.
 */
public class PetitionBuyStockData {

    public static final int STOCK_COUNT = (1 << 14); // 最高可存 16384 筆一般股票資料
    /**
     * Also the split point of the slot layout: an id below 64 addresses the temporary region, and
     * an id from 64 up to STOCK_COUNT-1 addresses the regular region.
     */
    public static final int T_STOCK_COUNT = (1 << 6); // 最高可存 64 筆臨時股票資料

    /**
     * CheckFile writes the codes from a valid header into both m_PetitionBuyStaticCode and
     * m_PetitionBuyStaticCodeTmp. SavePetitionBuyStockDataFile reads only m_PetitionBuyStaticCode
     * into the header it writes.
     */
    private IndustryLinkDataClient dataClient; // 指向主類物件,用來存取 m_PetitionBuyStaticCode 及 m_PetitionBuyStaticCodeTmp

    private String dataDir;

    /**
     * A single serializer is shared by every header and record conversion of this object;
     * StockRecord.read and write call init on it before each record.
     */
    private TwnRTStockMath math;

    /**
     * Committed records: filled by CopyData or a load, read by every Get method, and the only
     * array written to disk.
     */
    private StockRecord[] stocks;

    /**
     * Staging records written by processPetitionBuyStockData; sized like stocks so that one index
     * addresses the same stock in both arrays.
     */
    private StockRecord[] tmpStocks;

    public PetitionBuyStockData(
            IndustryLinkDataClient IL,
            String dataDir,
            String option) { // 取 dataDir 參數, option 未使用
        // Both arrays start empty; nothing is read from disk until LoadPetitionBuyData is called.
        this.dataClient = IL;
        this.dataDir = dataDir;
        this.math = new TwnRTStockMath(null);
        this.stocks = new StockRecord[STOCK_COUNT];
        this.tmpStocks = new StockRecord[STOCK_COUNT];
    } // End of public PetitionBuyStockData

    /**
     * 清除 所有記憶體資料 並刪除 petitionbuystockdata.dat 檔案
     */
    public void ClearPetitionBuyData() {
        int i;

        // Both arrays are wiped, so a SavePetitionBuyData right after this writes a header with
        // zero records and a file as long as the header alone.
        for (i = 0; i < STOCK_COUNT; i++) {
            this.stocks[i] = null;
            this.tmpStocks[i] = null;
        } // End of for (i=0; i<STOCK_COUNT; ++i)

        // 刪掉舊檔案 (petitionbuystockdata.dat) :
        String filename = dataDir + "/" + "petitionbuystockdata" + ".dat";
        File file = new File(filename);
        file.delete();
    } // End of public void ClearPetitionBuyData

    /** Clear all the Temporary data of this PetitionBuy 僅清除暫存資料 */
    public void ClearPetitionBuyTmpData() {
        int i;

        // Only the staging side is cleared; stocks keeps its records until the next CopyData,
        // which then sets every slot of stocks to null as well.
        for (i = 0; i < STOCK_COUNT; i++) this.tmpStocks[i] = null;
    } // End of public void ClearPetitionBuyTmpData

    /** 複製 tmpStocks 陣列清單到 stocks 陣列清單 */
    public void CopyData() {
        int i;
        // Copies field by field into a separate StockRecord per slot instead of sharing the
        // reference, because processPetitionBuyStockData clears and reuses tmpStocks objects in
        // place and a shared object would change stocks before the next commit.
        for (i = 0; i < STOCK_COUNT; i++) {
            if (this.tmpStocks[i] != null) {
                // An existing committed object is cleared and reused rather than reallocated.
                if (this.stocks[i] == null) {
                    this.stocks[i] = new StockRecord();
                } else {
                    this.stocks[i].clear();
                }

                this.stocks[i].internalId = this.tmpStocks[i].internalId;
                this.stocks[i].temporaryId = this.tmpStocks[i].temporaryId;
                this.stocks[i].marketId = this.tmpStocks[i].marketId;
                System.arraycopy(this.tmpStocks[i].date, 0, this.stocks[i].date, 0, 6);
                System.arraycopy(this.tmpStocks[i].sellShares, 0, this.stocks[i].sellShares, 0, 2);
                System.arraycopy(this.tmpStocks[i].sellPrice, 0, this.stocks[i].sellPrice, 0, 2);
                this.stocks[i].buyShares = this.tmpStocks[i].buyShares;
                this.stocks[i].rate = this.tmpStocks[i].rate;
                // The copy counts match the serialized widths: 15 of 16 id chars, 64 of 65 name
                // chars and 8 of 9 broker chars, so the last char of each array stays zero.
                System.arraycopy(this.tmpStocks[i].stockId, 0, this.stocks[i].stockId, 0, 15);
                System.arraycopy(this.tmpStocks[i].stockName, 0, this.stocks[i].stockName, 0, 64);
                this.stocks[i].brokerId = this.tmpStocks[i].brokerId;
                System.arraycopy(this.tmpStocks[i].brokerName, 0, this.stocks[i].brokerName, 0, 8);
            } else {
                // A null staging slot removes the committed record, so after CopyData stocks
                // mirrors tmpStocks slot for slot.
                this.stocks[i] = null;
            }
        }
    } // End of public void CopyData

    /** 讀取 保存於硬碟中 的 StockRecord[] stocks 及 MarketStaticCode 資料 */
    public void LoadPetitionBuyData() {
        boolean isNewNull = true; // 檔案檢查是否成功的標示
        boolean isSuc = true; // 是否讀檔成功動作之旗標
        int i = 0;

        // 檢查 檔案是否存在 dataDir + "/" + "petitionbuystockdata" + ".dat"
        isNewNull = CheckFile();

        // Both arrays are wiped when the header is invalid or record reading fails part way, so a
        // damaged file leaves no partial data. A successful load does not wipe first, so slots
        // absent from the file keep what they held before the call.
        if (isNewNull) {
            isSuc = LoadPetitionBuyStockDataFile();
            if (!isSuc) {
                for (i = 0; i < STOCK_COUNT; i++) {
                    this.stocks[i] = null;
                    this.tmpStocks[i] = null;
                } // End of for (i=0; i<STOCK_COUNT; ++i)
            } // End of if (!isSuc)
        } else {
            for (i = 0; i < STOCK_COUNT; i++) {
                this.stocks[i] = null;
                this.tmpStocks[i] = null;
            } // End of for ( i=0; i<STOCK_COUNT; ++i )
        } // End of if (isNewNull)
    } // End of public void LoadPetitionBuyData

    /**
     * 檢查 dataDir + "/" + "petitionbuystockdata" + ".dat" 檔案，並進行檔頭資料的比對
     *
     * @return isSuccess - 回傳檢查結果，檔頭正確時為 true
     */
    public boolean CheckFile() {
        String filename = "";
        RandomAccessFile file = null;
        boolean isSuccess = false;

        long lCheckSum = 0;
        long lMarketCode = 0;
        long lDataCode = 0;

        SAVE_PETITION_BUY_HEADER lHeader;
        byte[] byData;

        filename = dataDir + "/" + "petitionbuystockdata" + ".dat";
        try {
            // Mode rw creates an empty file when none exists, so FileNotFoundException arises only
            // when the path cannot be opened or created, for example when dataDir does not exist.
            file = new RandomAccessFile(filename, "rw");
            isSuccess = true;
        } catch (FileNotFoundException fnfe) {
            // File is not found.
            file = null;
        }

        // The header is parsed only when the file opened; otherwise isSuccess stays false and
        // false is returned.
        if ((file != null) && isSuccess) {
            lHeader = new SAVE_PETITION_BUY_HEADER();
            byData = new byte[SAVE_PETITION_BUY_HEADER.getSize()];
            try {
                // set record index to the first page.
                file.seek(0);
                // The buffer is exactly the header size; setBytes below turns it into the header
                // fields.
                file.read(byData);
            } catch (IOException ioe) {
                isSuccess = false;
            }

            if (isSuccess) {
                lHeader.setBytes(byData, 0, this.math);

                // The checksum is the plain sum of the four header fields: with version 1, 3
                // records, market code 10 and data code 20, the stored value must be 34.
                lCheckSum = lHeader.byVersion + lHeader.lRecordCnt + lHeader.lMarketCode + lHeader.lDataCode;
                if ((lHeader.lCheckSum != lCheckSum) || (lHeader.byVersion != 1)) { // in version 1
                    isSuccess = false;
                } else {
                    lMarketCode = lHeader.lMarketCode;
                    lDataCode = lHeader.lDataCode;
                } // End of if ( lHeader.lCheckSum != lCheckSum )
            } // End of if ( isSuccess ) , try to read the header info
        } // End of if ( (file != null ) && isSuccess ), try to open or create the file

        // Closing runs on every path that opened the file, and a failed close also makes the
        // result false.
        if (file != null) {
            try {
                file.close();
            } catch (IOException ioe) {
                isSuccess = false;
            }
        } // End of if ( file != null )

        // The client codes change only for a valid header whose market and data codes are both
        // positive; a valid header with a zero code returns true but leaves the client untouched.
        if (isSuccess && (lMarketCode > 0) && (lDataCode > 0)) {
            this.dataClient.m_PetitionBuyStaticCode.MarketCode = lMarketCode;
            this.dataClient.m_PetitionBuyStaticCode.DataCode = lDataCode;
            this.dataClient.m_PetitionBuyStaticCodeTmp.MarketCode = lMarketCode;
            this.dataClient.m_PetitionBuyStaticCodeTmp.DataCode = lDataCode;
        }

        return isSuccess;
    } // End of public boolean CheckFile

    /**
     * 載入 保存於硬碟中 的 StockRecord[] stocks 資料
     *
     * @return isSuccess - 回傳處理成功與否
     */
    public boolean LoadPetitionBuyStockDataFile() {
        String filename = "";
        RandomAccessFile file = null;
        boolean isSuccess = false;
        int i = 0;
        long lCheckSum = 0;
        SAVE_PETITION_BUY_HEADER lHeader;
        byte[] byData, byDataTmp;
        StockRecord stockRecord;
        int nIndex;
        boolean isInternalIdError = true;
        boolean isTemporaryIdError = true;

        filename = dataDir + "/" + "petitionbuystockdata" + ".dat";
        try {
            file = new RandomAccessFile(filename, "rw");
            isSuccess = true;
        } catch (FileNotFoundException fnfe) {
            // File is not found.
            file = null;
        }

        // This method opens the file on its own, so it repeats the header check made by CheckFile
        // before trusting lRecordCnt.
        if ((file != null) && isSuccess) {
            lHeader = new SAVE_PETITION_BUY_HEADER();
            byData = new byte[SAVE_PETITION_BUY_HEADER.getSize()];
            try {
                // set record index to the first page.
                file.seek(0);
                file.read(byData);
            } catch (IOException ioe) {
                isSuccess = false;
            }

            if (isSuccess) {
                lHeader.setBytes(byData, 0, this.math);

                lCheckSum = lHeader.byVersion + lHeader.lRecordCnt + lHeader.lMarketCode + lHeader.lDataCode;
                if ((lHeader.lCheckSum != lCheckSum) || (lHeader.byVersion != 1)) { // in version 1
                    isSuccess = false;
                } else {
                    // One StockRecord is reused as the read buffer; each accepted record is copied
                    // into new objects for stocks and tmpStocks, so the two arrays never share an
                    // instance.
                    stockRecord = new StockRecord();
                    byDataTmp = new byte[StockRecord.recordSize()];

                    // Reads exactly lRecordCnt records right after the header; readFully throws
                    // EOFException when the file holds fewer, which sets isSuccess to false and
                    // ends the loop.
                    for (i = 0; i < lHeader.lRecordCnt; i++) {
                        try {
                            file.readFully(byDataTmp);
                        } catch (IOException ioe) {
                            isSuccess = false;
                        }

                        if (isSuccess) {
                            // byDataTmp is exactly recordSize long, so the length check inside
                            // read always passes here.
                            stockRecord.read(byDataTmp, 0, this.math);

                            isInternalIdError = true;
                            isTemporaryIdError = true;

                            // Because of the else-if, temporaryId is consulted only when
                            // internalId lies outside 64..16383.
                            if ((stockRecord.internalId >= T_STOCK_COUNT) && (stockRecord.internalId < STOCK_COUNT)) {
                                isInternalIdError = false;
                            } else if (stockRecord.temporaryId > 0 && stockRecord.temporaryId < T_STOCK_COUNT) {
                                isTemporaryIdError = false;
                            }

                            // A record with neither an internal ID in range nor a temporary ID in
                            // 1..63 is skipped, and reading continues with the next one.
                            if (isInternalIdError && isTemporaryIdError) {
                                continue;
                            }

                            // Example: internalId 5000 lands in slot 5000, while internalId 0 with
                            // temporaryId 7 lands in slot 7. A later record with the same index
                            // overwrites an earlier one.
                            nIndex = (isInternalIdError == false) ? stockRecord.internalId
                                    : stockRecord.temporaryId;
                            this.stocks[nIndex] = new StockRecord();
                            this.stocks[nIndex].internalId = stockRecord.internalId;
                            this.stocks[nIndex].temporaryId = stockRecord.temporaryId;
                            this.stocks[nIndex].marketId = stockRecord.marketId;
                            System.arraycopy(stockRecord.date, 0, this.stocks[nIndex].date, 0, 6);
                            System.arraycopy(stockRecord.sellShares, 0, this.stocks[nIndex].sellShares, 0, 2);
                            System.arraycopy(stockRecord.sellPrice, 0, this.stocks[nIndex].sellPrice, 0, 2);
                            this.stocks[nIndex].buyShares = stockRecord.buyShares;
                            this.stocks[nIndex].rate = stockRecord.rate;
                            System.arraycopy(stockRecord.stockId, 0,
                                    this.stocks[nIndex].stockId, 0, 15);
                            System.arraycopy(stockRecord.stockName, 0, this.stocks[nIndex].stockName,
                                    0, 64);
                            this.stocks[nIndex].brokerId = stockRecord.brokerId;
                            System.arraycopy(stockRecord.brokerName, 0, this.stocks[nIndex].brokerName,
                                    0, 8);

                            // 設定暫存資料變數 this.tmpStocks
                            this.tmpStocks[nIndex] = new StockRecord();
                            this.tmpStocks[nIndex].internalId = stockRecord.internalId;
                            this.tmpStocks[nIndex].temporaryId = stockRecord.temporaryId;
                            this.tmpStocks[nIndex].marketId = stockRecord.marketId;
                            System.arraycopy(stockRecord.date, 0, this.tmpStocks[nIndex].date, 0, 6);
                            System.arraycopy(stockRecord.sellShares, 0, this.tmpStocks[nIndex].sellShares, 0, 2);
                            System.arraycopy(stockRecord.sellPrice, 0, this.tmpStocks[nIndex].sellPrice, 0, 2);
                            this.tmpStocks[nIndex].buyShares = stockRecord.buyShares;
                            this.tmpStocks[nIndex].rate = stockRecord.rate;
                            System.arraycopy(stockRecord.stockId, 0,
                                    this.tmpStocks[nIndex].stockId, 0, 15);
                            System.arraycopy(stockRecord.stockName, 0, this.tmpStocks[nIndex].stockName,
                                    0, 64);
                            this.tmpStocks[nIndex].brokerId = stockRecord.brokerId;
                            System.arraycopy(stockRecord.brokerName, 0, this.tmpStocks[nIndex].brokerName,
                                    0, 8);
                        } // End of if ( isSuccess )

                        // Stops at the first read failure; LoadPetitionBuyData then wipes both
                        // arrays.
                        if (isSuccess == false) {
                            break;
                        }
                    } // End of for ( i=0; i<lHeader.lRecordCnt ; ++i )
                } // End of if (lHeader.lCheckSum != lCheckSum)
            } // End of if ( isSuccess )
        } // End of if ((file != null) && isSuccess)

        if (file != null) {
            try {
                file.close();
            } catch (IOException ioe) {
                isSuccess = false;
            }
        } // End of if ( file != null )

        return isSuccess;
    } // End of public boolean LoadPetitionBuyStockDataFile

    /** 保存 全局資料 */
    public void SavePetitionBuyData() {
        // CopyData runs first, so the staged updates are what gets written.
        CopyData();
        SavePetitionBuyStockDataFile();
    } // End of public void SavePetitionBuyData

    /**
     * 保存 StockRecord[] stocks 資料到硬碟中
     *
     * @return isSuccess - 回傳處理成功與否
     */
    public boolean SavePetitionBuyStockDataFile() {
        String filename = "";
        RandomAccessFile file = null;
        boolean isSuccess = false;
        SAVE_PETITION_BUY_HEADER lHeader;
        byte[] byData, byDataTmp;
        int i, lWriteCnt;
        long lFileSize = 0;

        // The file is opened in rw mode and overwritten in place rather than recreated; the
        // setLength call at the end cuts off any old tail.
        filename = dataDir + "/" + "petitionbuystockdata" + ".dat";
        try {
            file = new RandomAccessFile(filename, "rw");
            isSuccess = true;
        } catch (FileNotFoundException fnfe) {
            // File is not found.
            file = null;
        }

        if ((file != null) && isSuccess) {
            lHeader = new SAVE_PETITION_BUY_HEADER();
            byData = new byte[SAVE_PETITION_BUY_HEADER.getSize()];
            try {
                // A header from a freshly constructed object is written first to reserve its
                // space. The real header with the final count is written over it once the records
                // are out.
                lHeader.getBytes(byData, this.math);

                // set record index to the first page.
                file.seek(0);
                file.write(byData);
            } catch (IOException ioe) {
                isSuccess = false;
            }

            lWriteCnt = 0;
            lFileSize = SAVE_PETITION_BUY_HEADER.getSize();
            byDataTmp = new byte[StockRecord.recordSize()];
            // Records go out back to back after the header, in slot order and for non-null slots
            // only. On load, the slot comes from internalId or temporaryId, not from the position
            // in the file.
            for (i = 0; i < STOCK_COUNT; i++) {
                if (this.stocks[i] != null) {
                    try {
                        this.stocks[i].write(byDataTmp, this.math);
                        file.write(byDataTmp);
                    } catch (IOException ioe) {
                        isSuccess = false;
                    }
                    ++lWriteCnt;
                    // lFileSize tracks the header plus the records written: 4 records give the
                    // header size plus 4 times recordSize.
                    lFileSize += StockRecord.recordSize();
                } // End of if ( this.stocks[i] != null )
            } // End of for( int i=0; i<STOCK_COUNT; ++i )

            // 以實際寫入筆數更新檔頭
            if (isSuccess) {
                // The version is fixed at 1 and the checksum is the same four-field sum that
                // CheckFile and the loader verify.
                lHeader.byVersion = 1;
                lHeader.lRecordCnt = lWriteCnt;
                lHeader.lMarketCode = this.dataClient.m_PetitionBuyStaticCode.MarketCode;
                lHeader.lDataCode = this.dataClient.m_PetitionBuyStaticCode.DataCode;
                lHeader.lCheckSum = lHeader.byVersion + lHeader.lRecordCnt + lHeader.lMarketCode + lHeader.lDataCode;

                try {
                    lHeader.getBytes(byData, this.math);
                    file.seek(0);
                    file.write(byData);
                } catch (IOException ioe) {
                    isSuccess = false;
                }
            } // End of if (isSuccess)
        } // End of if ((file != null) && isSuccess)

        if (file != null) {
            try {
                // setLength trims everything beyond the records just written, so a file that held
                // 10 records and now receives 4 keeps no stale trailing records.
                file.setLength(lFileSize);
                file.close();
            } catch (IOException ioe) {
                isSuccess = false;
            }
        } // End of if ( file != null )

        return isSuccess;
    } // End of public boolean SavePetitionBuyStockDataFile

    /**
     * 取得目前已有的個別股票的興櫃股票清單及臨時股票清單
     *
     * @param list - 要回傳的興櫃股票清單結構
     */
    public void GetPetitionBuyStockList(PETITION_BUY_STOCK_LIST list) {
        int i, j;

        // The first pass scans the regular region in ascending slot order and collects internalId.
        // MarketID 9999 matches every record; any other value matches only records with that
        // marketId.
        for (i = 0, j = T_STOCK_COUNT; j < STOCK_COUNT; j++) {
            if (this.stocks[j] != null) {
                if (list.MarketID == 9999) {
                    list.StockID[i] = this.stocks[j].internalId;
                    ++i;
                } else if (list.MarketID == this.stocks[j].marketId) {
                    list.StockID[i] = this.stocks[j].internalId;
                    ++i;
                }
            }
            // The check follows each slot, so at most 256 ids are written and Count never exceeds
            // 256.
            if (i >= 256) {
                break;
            }
        }

        list.Count = (i >= 256) ? 256 : i;

        // The second pass restarts i at 0 and fills TStockID from the temporary region with at
        // most 32 entries; TCount is set independently of Count.
        for (i = 0, j = 0; j < T_STOCK_COUNT; j++) {
            if (this.stocks[j] != null) {
                if (list.MarketID == 9999) {
                    list.TStockID[i] = this.stocks[j].temporaryId;
                    ++i;
                } else if (list.MarketID == this.stocks[j].marketId) {
                    list.TStockID[i] = this.stocks[j].temporaryId;
                    ++i;
                }
            }
            if (i >= 32) {
                break;
            }
        }

        list.TCount = (i >= 32) ? 32 : i;
    } // End of public void GetPetitionBuyStockList( PETITION_BUY_STOCK_LIST
    // list )

    /**
     * 取得目前已有的個別股票的興櫃股票日期清單及臨時股票日期清單
     *
     * @param list - 要回傳的興櫃股票日期清單結構
     */
    public void GetPetitionBuyStockDateList(PETITION_BUY_STOCK_DATE_LIST list) {
        int i, j;

        // Holds up to 256 combined entries. Regular records come first, and temporary records are
        // added only while room remains.
        StockDateEntry[] dates = new StockDateEntry[256];
        boolean isFind = false;

        for (i = 0, j = T_STOCK_COUNT; j < STOCK_COUNT; j++) {
            isFind = false;

            if (this.stocks[j] != null) {
                if (list.MarketID == 9999) {
                    isFind = true;
                } else if (list.MarketID == this.stocks[j].marketId) {
                    isFind = true;
                }
            }

            if (isFind) {
                if (dates[i] == null) {
                    dates[i] = new StockDateEntry();
                }
                dates[i].internalId = this.stocks[j].internalId;
                // -1 marks the id that does not apply, so each row carries exactly one real id.
                dates[i].temporaryId = -1;
                // Only date[0] serves as the sort key.
                dates[i].date = this.stocks[j].date[0];
                ++i;
            }

            if (i >= 256) {
                break;
            }
        }

        // If the regular region already filled all 256 entries, temporary records are left out
        // entirely.
        if (i < 256) {
            for (j = 0; j < T_STOCK_COUNT; j++) {
                isFind = false;

                if (this.stocks[j] != null) {
                    if (list.MarketID == 9999) {
                        isFind = true;
                    } else if (list.MarketID == this.stocks[j].marketId) {
                        isFind = true;
                    }
                }

                if (isFind) {
                    if (dates[i] == null) {
                        dates[i] = new StockDateEntry();
                    }
                    dates[i].internalId = -1;
                    dates[i].temporaryId = this.stocks[j].temporaryId;
                    dates[i].date = this.stocks[j].date[0];
                    ++i;
                }

                if (i >= 256) {
                    break;
                }
            }
        }

        // Arrays.sort on objects is stable, so records with equal date[0] keep slot order, with
        // regular records ahead of temporary ones. Keys 5, 9 and 7 come out as 9, 7, 5.
        Arrays.sort(dates, 0, i, new DateComparator());

        // StockID and TStockID are filled in parallel, so row j of the list describes one record,
        // and Count covers both regular and temporary rows.
        list.Count = i;
        for (j = 0; j < i; j++) {
            list.StockID[j] = dates[j].internalId;
            list.TStockID[j] = dates[j].temporaryId;
        }

        for (j = 0; j < i; j++) {
            dates[j] = null;
        }
    } // End of public void GetPetitionBuyStockDateList( PETITION_BUY_STOCK_DATE_LIST
    // list )

    // 依日期由新到舊排序
    class DateComparator implements Comparator {
        /**
         * Returns 1 when the first key is smaller, which gives descending order: comparing keys 3
         * and 8 returns 1, so the entry with 8 sorts first.
         */
        @Override
        public int compare(Object obj1, Object obj2) {
            int d1 = ((StockDateEntry)obj1).date;
            int d2 = ((StockDateEntry)obj2).date;

            return (d1 < d2) ? 1 : ( (d1 > d2) ? -1 : 0 );
        }
    }

    /**
     * Non-static inner class holding one row of the date list before sorting; -1 in either id
     * field means that id does not apply.
     */
    class StockDateEntry {
        public int internalId;
        public int temporaryId;
        public int date;
    }

    /**
     * 取得個別股票的名稱資料
     *
     * @param name - 要回傳的個別識別代碼及名稱的結構
     */
    public void GetPetitionBuyStockName(PETITION_BUY_STOCK_NAME name) {
        boolean isTemporaryIdError = true;
        StockRecord record = null;

        // The index comes from TemporaryID alone and must lie in 0..63. Out of range, TemporaryID
        // becomes -1 and nothing else changes.
        if ((name.TemporaryID < T_STOCK_COUNT) && (name.TemporaryID >= 0)) {
            isTemporaryIdError = false;
        }

        if (isTemporaryIdError) {
            name.TemporaryID = -1;
            return;
        }

        // Slot 0 is never filled, so TemporaryID 0 takes the missing-record branch and comes back
        // as -1.
        record = this.stocks[name.TemporaryID];

        if (record != null) {
            // A non-empty id is cut to the length from IndustryLinkDataClient.strlen; an empty
            // one, whose first char is zero, comes back as the full 15-char zero array.
            if (record.stockId[0] != 0) {
                int iLength = IndustryLinkDataClient.strlen(record.stockId);
                name.StockID = null;
                name.StockID = new char[iLength];
                System.arraycopy(record.stockId, 0, name.StockID, 0, iLength);
            } else {
                name.StockID = null;
                name.StockID = new char[15];
                System.arraycopy(record.stockId, 0, name.StockID, 0, 15);
            }

            // The name follows the same rule as the id, with a 64-char zero array when empty.
            if (record.stockName[0] != 0) {
                int iLength = IndustryLinkDataClient.strlen(record.stockName);
                name.StockName = null;
                name.StockName = new char[iLength];
                System.arraycopy(record.stockName, 0, name.StockName, 0, iLength);
            } else {
                name.StockName = null;
                name.StockName = new char[64];
                System.arraycopy(record.stockName, 0, name.StockName, 0, 64);
            }
        } else {
            name.TemporaryID = -1;
        }
    } // End of public void GetPetitionBuyStockName( PETITION_BUY_STOCK_NAME name )

    /**
     * 取得個別股票的詳細即時資料
     *
     * @param data - 要回傳的個別即時股票資料結構
     */
    public void GetPetitionBuyStockData(PETITION_BUY_STOCK_DATA data) {
        StockRecord record = null;
        boolean isInternalIdError = true;
        boolean isTemporaryIdError = true;

        // Each id is validated separately, and an invalid one is set to -1 in the caller's
        // structure, so the caller can tell which lookup applied.
        if ((data.InternalID >= T_STOCK_COUNT) && (data.InternalID < STOCK_COUNT)) {
            isInternalIdError = false;
        } else {
            data.InternalID = -1;
        }

        if ((data.TemporaryID >= 0) && (data.TemporaryID < T_STOCK_COUNT)) {
            isTemporaryIdError = false;
        } else {
            data.TemporaryID = -1;
        }

        // Returns early only when neither id is usable. If both are, the temporary record is read
        // second and its fields overwrite those of the internal record.
        if (isInternalIdError && isTemporaryIdError) return;

        if (isInternalIdError == false) {
            record = this.stocks[data.InternalID];
            if (record != null) {
                data.MarketID = record.marketId;
                System.arraycopy(record.date, 0, data.Date, 0, 6);
                System.arraycopy(record.sellShares, 0, data.SellShares, 0, 2);
                System.arraycopy(record.sellPrice, 0, data.SellPrice, 0, 2);
                data.BuyShares = record.buyShares;
                data.Rate = record.rate;

                // A zero second entry is filled from the first: SellShares {1200, 0} comes back as
                // {1200, 1200}, while {0, 0} stays unchanged.
                if ((data.SellShares[1] == 0) && (data.SellShares[0] != 0)) {
                    data.SellShares[1] = data.SellShares[0];
                }

                if ((data.SellPrice[1] == 0) && (data.SellPrice[0] != 0)) {
                    data.SellPrice[1] = data.SellPrice[0];
                }

                if (record.stockId[0] != 0) {
                    int iLength = IndustryLinkDataClient.strlen(record.stockId);
                    data.StockID = null;
                    data.StockID = new char[iLength];
                    System.arraycopy(record.stockId, 0, data.StockID, 0, iLength);
                } else {
                    data.StockID = null;
                    data.StockID = new char[15];
                    System.arraycopy(record.stockId, 0, data.StockID, 0, 15);
                }

                if (record.stockName[0] != 0) {
                    int iLength = IndustryLinkDataClient.strlen(record.stockName);
                    data.StockName = null;
                    data.StockName = new char[iLength];
                    System.arraycopy(record.stockName, 0, data.StockName, 0, iLength);
                } else {
                    data.StockName = null;
                    data.StockName = new char[64];
                    System.arraycopy(record.stockName, 0, data.StockName, 0, 64);
                }

                data.BrokerID = record.brokerId;

                if (record.brokerName[0] != 0) {
                    int iLength = IndustryLinkDataClient.strlen(record.brokerName);
                    data.BrokerName = null;
                    data.BrokerName = new char[iLength];
                    System.arraycopy(record.brokerName, 0, data.BrokerName, 0, iLength);
                } else {
                    data.BrokerName = null;
                    data.BrokerName = new char[8];
                    System.arraycopy(record.brokerName, 0, data.BrokerName, 0, 8);
                }
            } else {
                // An id in range whose slot is empty is also reported as -1, and no fields are
                // filled for it.
                data.InternalID = -1;
            }
        }

        if (isTemporaryIdError == false) {
            record = this.stocks[data.TemporaryID];
            if (record != null) {
                data.MarketID = record.marketId;
                System.arraycopy(record.date, 0, data.Date, 0, 6);
                System.arraycopy(record.sellShares, 0, data.SellShares, 0, 2);
                System.arraycopy(record.sellPrice, 0, data.SellPrice, 0, 2);
                data.BuyShares = record.buyShares;
                data.Rate = record.rate;

                // Same fill rule as on the internal path, applied to the temporary record's
                // values.
                if ((data.SellShares[1] == 0) && (data.SellShares[0] != 0)) {
                    data.SellShares[1] = data.SellShares[0];
                }

                if ((data.SellPrice[1] == 0) && (data.SellPrice[0] != 0)) {
                    data.SellPrice[1] = data.SellPrice[0];
                }

                if (record.stockId[0] != 0) {
                    int iLength = IndustryLinkDataClient.strlen(record.stockId);
                    data.StockID = null;
                    data.StockID = new char[iLength];
                    System.arraycopy(record.stockId, 0, data.StockID, 0, iLength);
                } else {
                    data.StockID = null;
                    data.StockID = new char[15];
                    System.arraycopy(record.stockId, 0, data.StockID, 0, 15);
                }

                if (record.stockName[0] != 0) {
                    int iLength = IndustryLinkDataClient.strlen(record.stockName);
                    data.StockName = null;
                    data.StockName = new char[iLength];
                    System.arraycopy(record.stockName, 0, data.StockName, 0, iLength);
                } else {
                    data.StockName = null;
                    data.StockName = new char[64];
                    System.arraycopy(record.stockName, 0, data.StockName, 0, 64);
                }

                data.BrokerID = record.brokerId;

                if (record.brokerName[0] != 0) {
                    int iLength = IndustryLinkDataClient.strlen(record.brokerName);
                    data.BrokerName = null;
                    data.BrokerName = new char[iLength];
                    System.arraycopy(record.brokerName, 0, data.BrokerName, 0, iLength);
                } else {
                    data.BrokerName = null;
                    data.BrokerName = new char[8];
                    System.arraycopy(record.brokerName, 0, data.BrokerName, 0, 8);
                }
            } else {
                // As on the internal path, an empty slot turns the id into -1.
                data.TemporaryID = -1;
            }
        }
    } // End of public void GetPetitionBuyStockData( PETITION_BUY_STOCK_DATA
    // data )

    /**
     * 處理個別股票的詳細即時資料更新動作
     *
     * @param data - 要寫入的個別詳細即時資料結構
     */
    public void processPetitionBuyStockData(WRITE_PETITION_BUY_STOCK_DATA data) {
        int i;
        boolean isInternalIdError = true;
        boolean isTemporaryIdError = true;
        int iTmpIndex = 0;

        // Accepted ids: 64..16383 updates that regular slot, and exactly 0 asks for a new
        // temporary slot. Any other value, including 1..63, makes the call return without changes.
        if ((data.InternalID >= T_STOCK_COUNT) && (data.InternalID < STOCK_COUNT)) {
            isInternalIdError = false;
        } else if (data.InternalID == 0) {
            isTemporaryIdError = false;
        }

        if (isInternalIdError && isTemporaryIdError) return;

        if (isInternalIdError) { // InternalID 為 0 時, 放入第一個空的臨時股票位置
            iTmpIndex = 0;

            // Picks the first slot from 1 upward that is null or holds a record with both ids
            // zero. Slot 0 is skipped, so iTmpIndex 0 after the loop means all 63 slots are taken,
            // and the update is dropped.
            for (i = 1; i < T_STOCK_COUNT; i++) {
                if (this.tmpStocks[i] == null) {
                    iTmpIndex = i;
                    this.tmpStocks[iTmpIndex] = new StockRecord();
                    break;
                } else if ((this.tmpStocks[i].internalId == 0)
                        && (this.tmpStocks[i].temporaryId == 0)) {
                    iTmpIndex = i;
                    this.tmpStocks[iTmpIndex].clear();
                    break;
                }
            }

            if (iTmpIndex <= 0) {
                return;
            }

            this.tmpStocks[iTmpIndex].internalId = 0;
            // The slot number becomes the record's temporaryId, and load uses it to put the record
            // back in the same slot.
            this.tmpStocks[iTmpIndex].temporaryId = iTmpIndex;
            this.tmpStocks[iTmpIndex].marketId = data.MarketID;
            // Each source array must be at least as long as its copy count (6 dates, 2 shares, 2
            // prices, 15 id chars, 64 name chars, 8 broker chars); otherwise arraycopy throws
            // ArrayIndexOutOfBoundsException partway through the update.
            System.arraycopy(data.Date, 0, this.tmpStocks[iTmpIndex].date, 0, 6);
            System.arraycopy(data.SellShares, 0, this.tmpStocks[iTmpIndex].sellShares, 0, 2);
            System.arraycopy(data.SellPrice, 0, this.tmpStocks[iTmpIndex].sellPrice, 0, 2);
            this.tmpStocks[iTmpIndex].buyShares = data.BuyShares;
            this.tmpStocks[iTmpIndex].rate = data.Rate;
            System.arraycopy(data.StockID, 0, this.tmpStocks[iTmpIndex].stockId, 0, 15);
            System.arraycopy(data.StockName, 0, this.tmpStocks[iTmpIndex].stockName, 0, 64);
            this.tmpStocks[iTmpIndex].brokerId = data.BrokerID;
            System.arraycopy(data.BrokerName, 0, this.tmpStocks[iTmpIndex].brokerName, 0, 8);
        } else { // Internal ID is valid.
            iTmpIndex = data.InternalID;

            // A regular update replaces the whole slot: clear() resets every field before the new
            // values are copied, so nothing from the previous update survives.
            if ( this.tmpStocks[iTmpIndex] == null ) {
                this.tmpStocks[iTmpIndex] = new StockRecord();
            } else {
                this.tmpStocks[iTmpIndex].clear();
            }

            this.tmpStocks[iTmpIndex].internalId = data.InternalID;
            // temporaryId 0 makes load place this record by internalId.
            this.tmpStocks[iTmpIndex].temporaryId = 0;
            this.tmpStocks[iTmpIndex].marketId = data.MarketID;

            System.arraycopy(data.Date, 0, this.tmpStocks[iTmpIndex].date, 0, 6);
            System.arraycopy(data.SellShares, 0,this.tmpStocks[iTmpIndex].sellShares, 0, 2);

            System.arraycopy(data.SellPrice, 0, this.tmpStocks[iTmpIndex].sellPrice, 0, 2);
            this.tmpStocks[iTmpIndex].buyShares = data.BuyShares;
            this.tmpStocks[iTmpIndex].rate = data.Rate;

            System.arraycopy(data.StockID, 0, this.tmpStocks[iTmpIndex].stockId, 0, 15);
            System.arraycopy(data.StockName, 0, this.tmpStocks[iTmpIndex].stockName, 0, 64);
            this.tmpStocks[iTmpIndex].brokerId = data.BrokerID;
            System.arraycopy(data.BrokerName, 0, this.tmpStocks[iTmpIndex].brokerName, 0, 8);
        }

    } // End of public void processPetitionBuyStockData( WRITE_PETITION_BUY_STOCK_DATA
    // data )

    private static class StockRecord {
        public int internalId;
        public int temporaryId;
        public int marketId;
        public int[] date = new int[6];
        public long[] sellShares = new long[2];
        public long[] sellPrice = new long[2];
        public long buyShares;
        public long rate;
        /**
         * Each char array is one longer than the 15, 64 or 8 chars that are copied and serialized,
         * so its last char stays zero.
         */
        public char[] stockId = new char[16];
        public char[] stockName = new char[65];
        public int brokerId;
        public char[] brokerName = new char[9];

        public StockRecord() {
        }

        // 歸零 此物件
        public void clear() {
            // Zeroes the fields in place and keeps the array objects. A cleared record has both
            // ids at 0, which processPetitionBuyStockData treats as a free temporary slot.
            this.internalId = 0;
            this.temporaryId = 0;
            this.marketId = 0;

            if (this.date != null) Arrays.fill(this.date, 0);

            if (this.sellShares != null) Arrays.fill(this.sellShares, 0);

            if (this.sellPrice != null) Arrays.fill(this.sellPrice, 0);

            this.buyShares = 0;

            this.rate = 0;

            if (this.stockId != null) Arrays.fill(this.stockId, (char)0);

            if (this.stockName != null) Arrays.fill(this.stockName, (char)0);

            this.brokerId = 0;

            if (this.brokerName != null) Arrays.fill(this.brokerName, (char)0);
        } // End of public void clear

        public boolean read(byte[] byData, int startPos, TwnRTStockMath m) {
            int i;

            // Returns false without touching any field when the buffer cannot hold a full record
            // from startPos.
            if (byData.length < (startPos + recordSize())) {
                return false;
            }

            // The decode order below must match write and recordSize exactly, or every field after
            // the first mismatch is misread.
            m.init(byData, startPos);

            this.internalId = m.getInt();
            this.temporaryId = m.getInt();
            this.marketId = m.getInt();

            for (i = 0; i < 6; i++)
                this.date[i] = m.getInt();

            for (i = 0; i < 2; i++)
                this.sellShares[i] = m.getLong();

            for (i = 0; i < 2; i++)
                this.sellPrice[i] = m.getLong();

            this.buyShares = m.getLong();
            this.rate = m.getLong();

            for (i = 0; i < 15; i++)
                this.stockId[i] = m.getChar();

            for (i = 0; i < 64; i++)
                this.stockName[i] = m.getChar();

            this.brokerId = m.getInt();

            for (i = 0; i < 8; i++)
                this.brokerName[i] = m.getChar();

            return true;
        } // End of public boolean read( byte[] byData , int startPos )

        public void write(byte[] byData, TwnRTStockMath m) {
            int i;

            // Always encodes from offset 0 with no length check, so byData must be at least
            // recordSize long.
            m.init(byData, 0);
            m.setInt(this.internalId);
            m.setInt(this.temporaryId);
            m.setInt(this.marketId);

            for (i = 0; i < 6; i++)
                m.setInt(this.date[i]);

            for (i = 0; i < 2; i++)
                m.setLong(this.sellShares[i]);

            for (i = 0; i < 2; i++)
                m.setLong(this.sellPrice[i]);

            m.setLong(this.buyShares);
            m.setLong(this.rate);

            for (i = 0; i < 15; i++)
                m.setChar(this.stockId[i]);

            for (i = 0; i < 64; i++)
                m.setChar(this.stockName[i]);

            m.setInt(this.brokerId);

            for (i = 0; i < 8; i++)
                m.setChar(this.brokerName[i]);
        } // End of public void write( byte[] byData )

        public static int recordSize() {
            // The sum of the serialized field widths as TwnRTStockMath reports them. It sizes the
            // record buffers and the file length, so a field added to read and write must be added
            // here too.
            int iSize = 0;

            iSize += TwnRTStockMath.getIntSize(); // internalId
            iSize += TwnRTStockMath.getIntSize(); // temporaryId
            iSize += TwnRTStockMath.getIntSize(); // marketId
            iSize += TwnRTStockMath.getIntSize() * 6; // date int[6]
            iSize += TwnRTStockMath.getLongSize() * 2; // sellShares long[2]
            iSize += TwnRTStockMath.getLongSize() * 2; // sellPrice long[2]
            iSize += TwnRTStockMath.getLongSize(); // buyShares
            iSize += TwnRTStockMath.getLongSize(); // rate
            iSize += TwnRTStockMath.getCharSize() * 15; // stockId char[16]
            iSize += TwnRTStockMath.getCharSize() * 64; // stockName char[65]
            iSize += TwnRTStockMath.getIntSize(); // brokerId
            iSize += TwnRTStockMath.getCharSize() * 8; // brokerName char[9]

            return iSize;
        } // End of public static int recordSize
    } // End of private static class StockRecord
} // End of public class PetitionBuyStockData
