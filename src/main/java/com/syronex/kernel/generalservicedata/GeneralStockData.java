/*
 * Keeps per-product save records in an in-memory cache of 160 slots, backed by one random-access
 * file. The file holds a header, a table of 65536 four-byte file offsets, and fixed-size records
 * appended after the table. A (serviceID, seq) pair maps to an index position cpos by adding that
 * service's base, and slotBySeq maps cpos to a cache slot or to -1. GetStkSavePtr hands out cached
 * records: it fills free slots first, then evicts round-robin by writing the old record to the
 * file and reading the new one in. The constructor or Initial loads the file through loadIndex,
 * which rebuilds the file when the header fails validation, and Close writes the cached records
 * and the header back.
 */
package com.syronex.kernel.generalservicedata;

import static com.syronex.kernel.generalservicedata.GeneralStockDefine.E_STOCK_MAX;
import static com.syronex.kernel.generalservicedata.GeneralStockDefine.E_STOCK_MAX_2;
import static com.syronex.kernel.generalservicedata.GeneralStockDefine.SERVICE_ID_1;
import static com.syronex.kernel.generalservicedata.GeneralStockDefine.SERVICE_ID_5;
import static com.syronex.kernel.generalservicedata.GeneralStockDefine.SERVICE_ID_6;
import static com.syronex.kernel.generalservicedata.GeneralStockDefine.STOCK_SEQ_BASE_1;
import static com.syronex.kernel.generalservicedata.GeneralStockDefine.STOCK_SEQ_BASE_5;
import static com.syronex.kernel.generalservicedata.GeneralStockDefine.STOCK_SEQ_BASE_6;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class GeneralStockData {
    public GeneralServiceDataClient m_Parent;

    // number of records kept in memory
    private static final int MAX_CACHE_NUM = 160;

    /**
     * Scratch buffer the size of one record, reused by readRecord and refilled with -1 bytes
     * before each read.
     */
    private byte[] recordBuffer = null;
    /**
     * Number of slots handed out so far, from 0 to 160; GetStkSavePtr takes the slot at this
     * number while it is below MAX_CACHE_NUM.
     */
    private short slotCount = 0;
    /**
     * Next slot to evict once all 160 are in use; it is advanced and wrapped to 0 after each
     * eviction, which gives round-robin replacement.
     */
    private short evictSlot = 0;
    /**
     * Open handle to the data file, or null; most methods close and reopen it, so no file position
     * survives between calls.
     */
    private RandomAccessFile file = null;
    private StockDataHeader header = null;
    /**
     * Indexed by cpos (0 to 65535): the cache slot holding that product's record, or -1 when the
     * product is not cached.
     */
    private short[] slotBySeq = null;
    /**
     * Cache slots, created lazily and then reused; each record carries its own ServiceID and
     * InternalID so it can be written back when evicted.
     */
    private GEN_STRUCT_STOCK_DATA[] records = null;
    private String basePath;

    /**
     * Shared encoder and decoder that moves header and record fields to and from byte buffers.
     */
    private GeneralStockMath stockMath;

    /************************************************************************************
    * 記憶體資料索引：                                                                  *
    * 每個商品是以 seq + base_id 當成 index 來記錄即時報價的<br>                        *
    * base_id 在不同類型的商品會有所不同<br>                                            *
    * STOCK_SEQ_BASE_1 base_id = 0<br>                                                  *
    * STOCK_SEQ_BASE_5 base_id = 16384<br>                                              *
    * STOCK_SEQ_BASE_6 base_id = 32768<br>                                              *
    *                                                                                   *
    * 資料檔索引區大小為 65536 * 4 bytes                                                *
    * 檔案存取位置 cpos = header 長度 + index * 4                                       *
    * 索引內容為 -1 即判定為資料未存                                                    *
    * 反之，則存取位置由檔案內容決定                                                    *
    **************************************************************************************/

    // constructor
    public GeneralStockData( GeneralServiceDataClient parent,
                             int stk_num, String path, boolean deleteOld )
    {
        m_Parent = parent;
        stockMath = new GeneralStockMath( null );

        basePath = path;
        // After the delete, opening with "rw" creates an empty file, so loadIndex finds no valid
        // header and builds a fresh layout.
        if (deleteOld)
            deleteDataFile();

        if (recordBuffer == null)
            recordBuffer = new byte[GEN_STRUCT_STOCK_DATA.getSize()];
        if (header == null)
            header = new StockDataHeader();
        if (slotBySeq == null)
            slotBySeq = new short[E_STOCK_MAX_2];
        if (records == null)
            records = new GEN_STRUCT_STOCK_DATA[MAX_CACHE_NUM];

        // Marks every cpos as uncached and empties any existing slots before the file is loaded.
        resetSlots();
        file = null;

        // Opens the file, validates it and preloads up to 160 stored records; a failure here is
        // not reported to the caller.
        loadIndex();
    }

    ////////////////////////////////////    自訂方法    //begin////////////////////////////////////
    public boolean Initial( String path )
    {
        // Same setup as the constructor but without deleting the file; Clear calls it after
        // removing the file. It returns true even when loadIndex fails.
        if (recordBuffer == null)
            recordBuffer = new byte[GEN_STRUCT_STOCK_DATA.getSize()];
        if (header == null)
            header = new StockDataHeader();
        if (slotBySeq == null)
            slotBySeq = new short[E_STOCK_MAX_2];
        if (records == null)
            records = new GEN_STRUCT_STOCK_DATA[MAX_CACHE_NUM];

        basePath = path;

        resetSlots();

        loadIndex();

        return true;
    }

    /**
     * Writes the cached records and the header back, then closes the file. The header bytes are
     * encoded once, up front, from the in-memory header. Returns false only if the file cannot be
     * reopened partway through; write errors are printed and ignored.
     */
    public boolean Close() {
        int serviceID, seq;

        byte[] headerBuffer = new byte[StockDataHeader.getHeaderSize()];
        header.writeTo(headerBuffer, stockMath);

        // For each occupied slot, the header is written, the file is closed and reopened, and then
        // the record is written; writeRecord itself closes and reopens the handle again.
        for (int i = 0; i < MAX_CACHE_NUM; i++) {
            if (records[i] != null) {
                serviceID = records[i].ServiceID;
                seq = records[i].InternalID;

                if (file != null) {
                    try {
                        file.seek(0L);
                        file.write(headerBuffer);
                        file.close();
                        file = null;
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (file == null) {
                    try {
                        String pathFileName = getFilePath();
                        file = new RandomAccessFile(pathFileName, "rw");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        file = null;
                    }
                    if (file == null) return false;
                }

                // Records with seq at or above E_STOCK_MAX are skipped here; writeRecord would
                // reject them anyway, along with a negative seq and cpos 0.
                if (seq < E_STOCK_MAX) {
                    writeRecord(serviceID, seq, records[i]);
                }
            }
        }

        // Final header write and close, skipped if the handle is already null.
        if (file != null) {
            try {
                file.seek(0L);
                file.write(headerBuffer);
                file.close();
                file = null;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Discards everything: closes the handle, deletes the file, empties the cache and reloads
     * through Initial. Initial's loadIndex then meets a new empty file and writes a fresh header
     * and index table.
     */
    public boolean Clear() {
        if (file != null) {
            try {
                file.close();
                file = null;
            } catch( IOException e ) {
                e.printStackTrace();
            }
        }

        String pathFileName = getFilePath();
        File fileDelete = new File(pathFileName);
        fileDelete.delete();

        resetSlots();

        return Initial(basePath);
    }


    /**
     * Opens the data file and rebuilds slotBySeq from it. If the header passes validation, all
     * 65536 index entries are read in order. The first 160 entries that are not -1 are loaded into
     * slots 0 to 159 in cpos order; later ones stay only on disk. A read failure or header
     * mismatch rebuilds the file through initFile; if that fails, the file is deleted and initFile
     * is retried once. Returns false only when the retry also fails.
     */
    private boolean loadIndex() {
        byte[] headerBuffer = new byte[StockDataHeader.getHeaderSize()];
        short[] indexArray = new short[E_STOCK_MAX_2];
        Arrays.fill(slotBySeq, (short)-1);

        if (file != null) {
            try {
                file.close();
                file = null;
            } catch( IOException e ) {
                e.printStackTrace();
            }
        }

        try {
            String pathFileName = getFilePath();
            file = new RandomAccessFile(pathFileName, "rw");
        } catch( FileNotFoundException e ) {
            e.printStackTrace();
        }

        boolean needReset = false;

        if (file != null) {
            int headerLen = 0;
            try {
                // read header
                file.seek(0L);
                headerLen = file.read(headerBuffer);
            }
            catch (IOException e) {
                e.printStackTrace();
                needReset = true;
            }

            // A short read, including -1 from an empty or newly created file, counts as a bad
            // header.
            if (headerLen != StockDataHeader.getHeaderSize()) {
                // file size not satisfy the requirement of the header size
                needReset = true;
            }
            else {
                //headerBuffer --> header
                header.readFrom(headerBuffer, 0, stockMath);

                // The expected checksum is the sum of version, recordSize, reserved and each
                // signature byte; flags is not included.
                long sum = header.version + header.recordSize + header.reserved;
                for (int i = 0; i < header.signatureBytes.length; i++) {
                    sum += (long) header.signatureBytes[i];
                }
                // The checks run in order and the first failure forces a rebuild: signature,
                // version 1, record size equal to the current record layout, reserved 0, and
                // finally the checksum.
                if (!Arrays.equals(header.signatureBytes, StockDataHeader.signature)) {
                    needReset = true;
                }
                else if (header.version != 0x01) {
                    needReset = true;
                }
                else if (header.recordSize != GEN_STRUCT_STOCK_DATA.getSize()) {
                    needReset = true;
                }
                else if (header.reserved != 0) {
                    needReset = true;
                }
                else if (header.checksum != sum) {
                    needReset = true;
                }

                if (!needReset) {
                    // read index file
                    for (int i = 0; i < E_STOCK_MAX_2; i++) {
                        try {
                            indexArray[i] = (short)(file.readInt() == -1 ? -1 : 0);
                        } catch (IOException e) {
                            e.printStackTrace();
                            needReset = true;
                            break;
                        }
                    }

                    // The whole table is read before this loop because readRecord reopens the file
                    // and loses the read position; index counts the slots filled so far.
                    int index = 0;
                    // load stored records into the memory slots
                    for (int i = 0; !needReset && i < E_STOCK_MAX_2; i++) {
                        int serviceID;
                        int seq;
                        if (indexArray[i] != -1) {
                            if (index < MAX_CACHE_NUM) {
                                if (records[index] == null) {
                                    records[index] = new GEN_STRUCT_STOCK_DATA();	// create the data of the record that use to read from file
                                }

                                // Maps a table position back to a service and seq. For example, i
                                // = 16390 gives SERVICE_ID_5 with seq 6, and i = 40000 gives
                                // SERVICE_ID_6 with seq 7232.
                                if (i < STOCK_SEQ_BASE_5) {
                                    serviceID = SERVICE_ID_1;
                                    seq = i - STOCK_SEQ_BASE_1;
                                }
                                else if (i < STOCK_SEQ_BASE_6) {
                                    serviceID = SERVICE_ID_5;
                                    seq = i - STOCK_SEQ_BASE_5;
                                }
                                else {
                                    serviceID = SERVICE_ID_6;
                                    seq = i - STOCK_SEQ_BASE_6;
                                }

                                // depend on seq and serviceID to read specific record
                                readRecord(serviceID, seq, records[index]);

                                // remember the slot that holds this record
                                indexArray[i] = (short)index;
                                index++;
                                // slotCount ends as the number of preloaded records, so
                                // GetStkSavePtr starts filling after them.
                                slotCount = (short)index;
                            }
                            else {
                                // Stored records beyond the first 160 are left unmapped;
                                // GetStkSavePtr reads them from the file when an eviction brings
                                // them in.
                                indexArray[i] = -1;
                            }
                        }
                    }

                    // Entries that are still not -1 now hold slot numbers; the rest of slotBySeq
                    // keeps the -1 set at the top.
                    for (int i = 0; i < E_STOCK_MAX_2; i++) {
                        if (indexArray[i] != -1) {
                            slotBySeq[i] = indexArray[i];
                        }
                    }
                }
            }
        }
        else {
            needReset = true;
        }

        // After a rebuild the cache is empty and the handle is closed; readRecord and writeRecord
        // reopen the file on demand.
        if (needReset) {
            if (initFile() == false) {
                String pathFileName = getFilePath();
                File fileDelete = new File(pathFileName);
                fileDelete.delete();

                if (initFile() == false) return false;
            }
        }

        return true;
    }

    ///////////////////////////////////////////////       private       ///////////////////////////////////////////////

    private void deleteDataFile() {
        String pathFileName = getFilePath();
        File fileDelete = new File(pathFileName);
        fileDelete.delete();
    }

    /**
     * Requires records[slot] to be non-null; callers check for it or create it first.
     */
    private void clearSlot(int slot) {
        records[slot].clear();
    }

    /**
     * Leaves slot objects allocated but cleared so later lookups reuse them, and restarts
     * slotCount and evictSlot at 0.
     */
    private void resetSlots() {
        Arrays.fill(slotBySeq, (short)-1);
        for (int i = 0; i < MAX_CACHE_NUM; i++) {
            if (records[i] != null)
                clearSlot(i);
        }
        slotCount = 0;
        evictSlot = 0;
    }

    /**
     * Writes a fresh, empty file layout. First indexTableSize bytes of 0xFF are written from
     * offset 0, then the header overwrites the start. That leaves every four-byte index entry
     * equal to -1, which readRecord and writeRecord treat as "not stored", and later records are
     * appended after this block. Returns false if the file cannot be opened or any write or close
     * fails.
     */
    private boolean initFile() {
        if (file != null) {
            try {
                file.close();
                file = null;
            } catch( IOException e ) {
                e.printStackTrace();
            }
        }

        resetSlots();

        try {
            String pathFileName = getFilePath();
            file = new RandomAccessFile(pathFileName, "rw");
        }catch( FileNotFoundException e ) {
            e.printStackTrace();
        }

        if (file == null) return false;

        byte[] indexTable = new byte[indexTableSize];
        Arrays.fill(indexTable, (byte)-1);

        boolean ret = true;

        try {
            file.seek(0L);
            file.write(indexTable);
        }
        catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }

        //header about
        System.arraycopy(StockDataHeader.signature, 0, header.signatureBytes, 0, 8);
        header.version = 0x01;
        header.flags = 0;
        header.reserved = 0;

        // record structure size
        header.recordSize = (short)GEN_STRUCT_STOCK_DATA.getSize();
        // Adding 65536 leaves the low 16 bits unchanged, so after the short cast this is version
        // plus record size; the compound additions below also keep only 16 bits.
        header.checksum = (short)(header.version + 65536 + GEN_STRUCT_STOCK_DATA.getSize());
        for(int i = 0; i < header.signatureBytes.length; i++) {
            header.checksum += header.signatureBytes[i];
        }

        byte[] headerBuffer = new byte[StockDataHeader.getHeaderSize()];
        try {
            header.writeTo(headerBuffer, stockMath);
            file.seek(0L);
            file.write(headerBuffer);
        }
        catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }

        // close file source
        try {
            file.close();
            file = null;
        } catch (IOException e) {
            ret = false;
        }

        return ret;
    }

    /**
     * Stores one record at its cpos by reading the four-byte entry at headerSize + cpos * 4. If
     * the entry is -1, nothing is stored yet: the record is appended at the current end of file
     * and that offset is written into the entry. Otherwise the record overwrites the bytes at the
     * stored offset. For example, SERVICE_ID_5 with seq 10 uses cpos 16394, so it reads the entry
     * at headerSize + 65576.
     */
    private boolean writeRecord(int serviceID, int seq, GEN_STRUCT_STOCK_DATA source) {
        int cpos = 0;
        boolean ret = true;

        if (seq >= E_STOCK_MAX || seq < 0) return false;
        switch (serviceID) {
            case SERVICE_ID_1:  cpos = seq + STOCK_SEQ_BASE_1;	break;
            case SERVICE_ID_5:  cpos = seq + STOCK_SEQ_BASE_5;	break;
            case SERVICE_ID_6:  cpos = seq + STOCK_SEQ_BASE_6;	break;
        }
        // An unknown service ID leaves cpos at 0 and is rejected; SERVICE_ID_1 with seq 0 also
        // gives cpos 0 and is rejected the same way.
        if (cpos == 0) return false;

        // The handle is always closed and reopened, so the seek below does not depend on any
        // earlier position.
        if (file != null) {
            try {
                file.close();
                file = null;
            } catch( IOException e ) {
                e.printStackTrace();
            }
        }

        if (file == null) {
            try {
                String pathFileName = getFilePath();
                file = new RandomAccessFile(pathFileName, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                file = null;
            }
            if (file == null) return false;
        }

        // determine the data has been stored into stock relative position
        long curPtr = StockDataHeader.getHeaderSize() + cpos * 4;
        int idx = 0;

        try {
            file.seek(curPtr);
            idx = file.readInt();
        }
        catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }

        if (ret) {
            byte[] sourceBuffer = new byte[GEN_STRUCT_STOCK_DATA.getSize()];
            if (idx == -1) {
                try {
                    //write the record data from source into sourceBuffer
                    source.getBytes(sourceBuffer, stockMath);

                    long tmpPos = file.length();
                    file.seek(tmpPos);
                    file.write(sourceBuffer);

                    file.seek(curPtr);
                    file.writeInt((int) tmpPos);
                }
                catch (IOException e) {
                    e.printStackTrace();
                    ret = false;
                }
            }
            else {
                try {
                    //write the record data from source into sourceBuffer
                    source.getBytes(sourceBuffer, stockMath);

                    long tmpPos = idx;
                    file.seek(tmpPos);
                    file.write(sourceBuffer);
                }
                catch (IOException e) {
                    e.printStackTrace();
                    ret = false;
                }
            }
        }

        return ret;
    }

    /**
     * Fills target from the file, using the same cpos index lookup as writeRecord; an entry of -1
     * clears target instead. Returns false for an invalid service or seq, a failed open or a
     * failed read.
     */
    private boolean readRecord(int serviceID, int seq, GEN_STRUCT_STOCK_DATA target) {
        int cpos = 0;
        boolean ret = true;

        if (seq >= E_STOCK_MAX || seq < 0) return false;
        switch (serviceID) {
            case SERVICE_ID_1:  cpos = seq + STOCK_SEQ_BASE_1;	break;
            case SERVICE_ID_5:  cpos = seq + STOCK_SEQ_BASE_5;	break;
            case SERVICE_ID_6:  cpos = seq + STOCK_SEQ_BASE_6;	break;
        }
        if (cpos == 0) return false;

        if (file != null) {
            try {
                file.close();
                file = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (file == null) {
            try {
                String pathFileName = getFilePath();
                file = new RandomAccessFile(pathFileName, "rw");
            } catch( FileNotFoundException e ) {
                e.printStackTrace();
                file = null;
            }
            if (file == null) return false;
        }

        // determine the data that has been stored into the stock relative position
        long curPtr = StockDataHeader.getHeaderSize() + cpos * 4;
        int idx = -1;

        try {
            file.seek(curPtr);
            idx = file.readInt();
        }
        catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }

        if (ret) {
            if (idx != -1) {
                //clear data in recordBuffer
                Arrays.fill(recordBuffer, (byte)-1);

                try {
                    file.seek(idx);
                    file.read(recordBuffer);
                    //write the record data from recordBuffer into target
                    target.setBytes(recordBuffer, 0, stockMath);
                }
                catch (IOException e) {
                    e.printStackTrace();
                    ret = false;
                }
            }
            else {
                target.clear();
            }
        }

        return ret;
    }

    /**
     * Resets a cached product's record in place, keeping only its ServiceID and InternalID. It
     * does nothing if the product is not cached, and it does not touch the file.
     */
    public void SetStkSavePtr(int serviceID, int seq) {
        int cpos = 0;
        short index;	//index of records[]

        if (seq >= E_STOCK_MAX || seq < 0) return;
        switch (serviceID) {
            case SERVICE_ID_1:  cpos = seq + STOCK_SEQ_BASE_1;	break;
            case SERVICE_ID_5:  cpos = seq + STOCK_SEQ_BASE_5;	break;
            case SERVICE_ID_6:  cpos = seq + STOCK_SEQ_BASE_6;	break;
        }
        if (cpos == 0) return;

        index = slotBySeq[cpos];
        if (index != -1 && index < MAX_CACHE_NUM) {
            records[index].clear();

            records[index].ServiceID = serviceID;
            records[index].InternalID = seq;
        }
    }

    /**
     * Returns the cache slot for (serviceID, seq), bringing the product in if needed. A hit
     * returns its mapped slot. A miss takes slot slotCount while free slots remain. Once all 160
     * are in use, the record at evictSlot is written back, unmapped and refilled from the file for
     * the new product. Returns null for an unknown serviceID or cpos 0; the returned object is the
     * slot itself, so a later eviction can overwrite it.
     */
    public GEN_STRUCT_STOCK_DATA GetStkSavePtr(int serviceID, int seq) {

        int cpos = 0;
        short index;        //index of records[]

        switch (serviceID) {
            case SERVICE_ID_1: cpos = seq + STOCK_SEQ_BASE_1;
                break;
            case SERVICE_ID_5: cpos = seq + STOCK_SEQ_BASE_5;
                break;
            case SERVICE_ID_6: cpos = seq + STOCK_SEQ_BASE_6;
                break;
        }
        if (cpos == 0) return null;

        index = slotBySeq[cpos];
        if (index != -1 && index < MAX_CACHE_NUM) {
            if (records[index] == null) {
                records[index] = new GEN_STRUCT_STOCK_DATA();
            }
            return records[index];
        }

        // create a new record in records[]
        if (slotCount < MAX_CACHE_NUM) {
            index = slotCount;
            slotBySeq[cpos] = index;

            if (records[index] == null) {
                records[index] = new GEN_STRUCT_STOCK_DATA();
                clearSlot(index);
            }

            records[index].ServiceID = serviceID;
            records[index].InternalID = seq;

            slotCount++;

            return records[index];
        }

        // all slots are used: save the record in evictSlot to file and reuse its slot
        int oldSID = records[evictSlot].ServiceID;
        int oldSeq = records[evictSlot].InternalID;

        if (evictSlot >= MAX_CACHE_NUM)
            evictSlot = 0;

        index = evictSlot;	// backup index for avoiding modify the value of evictSlot

        // Write-back, unmapping and the new mapping happen only when the evicted seq is below
        // E_STOCK_MAX.
        if (oldSeq < E_STOCK_MAX) {
            if (oldSeq >= 0) {
                int oldCpos = 0;

                writeRecord(oldSID, oldSeq, records[index]);

                if (oldSID == SERVICE_ID_1) {
                    oldCpos = oldSeq + STOCK_SEQ_BASE_1;
                } else if (oldSID == SERVICE_ID_5) {
                    oldCpos = oldSeq + STOCK_SEQ_BASE_5;
                } else if (oldSID == SERVICE_ID_6) {
                    oldCpos = oldSeq + STOCK_SEQ_BASE_6;
                }
                // Unmapping the old cpos makes a later lookup for that product miss, so it is
                // reloaded from the file.
                slotBySeq[oldCpos] = -1;
            }

            slotBySeq[cpos] = index;
        }

        // Loads the new product's stored record, or clears the slot when its index entry is -1;
        // the IDs are set afterwards so they hold even if the read fails.
        readRecord(serviceID, seq, records[index]);
        records[index].ServiceID = serviceID;
        records[index].InternalID = seq;

        // With evictSlot at 159, the eviction above used slot 159 and evictSlot wraps to 0 here.
        evictSlot++;
        if (evictSlot >= MAX_CACHE_NUM)
            evictSlot = 0;

        return records[index];
    }

    /**
     * Every open, delete and rebuild in this class goes through this one file under basePath.
     */
    private String getFilePath() {
        return basePath + "/" + "stksaveupd.sdt";
    }

    ////////////////////////////////////    自訂方法    //end////////////////////////////////////
    //size of header plus index table
    private static final int indexTableSize = (StockDataHeader.getHeaderSize() + E_STOCK_MAX_2 * 4 + 4);

    /**
     * In-memory copy of the file header. Its byte layout, in order, is 8 signature bytes, flags as
     * an int, then version, recordSize, reserved and checksum as shorts. readFrom, writeTo and
     * getHeaderSize must agree on this layout, since the index table starts right after it.
     */
    private static class StockDataHeader
    {
        public static final byte[] signature =
                new byte[]{ 0x54, 0x57, 0x53, 0x5F, 0x53, 0x41, 0x56, 0x45 };	// TWS_SAVE
        public byte[] signatureBytes;
        public int flags;		// 預留
        public short version;
        public short recordSize;
        public short reserved;
        public short checksum;

        public StockDataHeader()
        {
            // Starts out holding the expected signature, so writeTo emits a valid signature even
            // before any read.
            signatureBytes = new byte[8];
            System.arraycopy(signature, 0, signatureBytes, 0, 8);
        }

        /**
         * Decodes from headerBuffer starting at off; returns false, with no fields changed, when
         * fewer than getHeaderSize bytes are available.
         */
        public boolean readFrom( byte[] headerBuffer, int off, GeneralStockMath sm )
        {
            if( headerBuffer.length < off + getHeaderSize() ) return false;

            sm.init( headerBuffer, off );

            for( int i = 0; i < signatureBytes.length; i++ )
            {
                signatureBytes[i] = sm.getByte();
            }

            flags = sm.getInt();
            version = sm.getShort();
            recordSize = sm.getShort();
            reserved = sm.getShort();
            checksum = sm.getShort();

            return true;
        }

        /**
         * Encodes at offset 0 in the same order readFrom decodes; the buffer needs at least
         * getHeaderSize bytes.
         */
        public void writeTo( byte[] headerBuffer, GeneralStockMath sm )
        {
            sm.init( headerBuffer, 0 );

            for( int i = 0; i < signatureBytes.length; i++ )
            {
                sm.setByte( signatureBytes[i] );
            }

            sm.setInt( flags );
            sm.setShort( version );
            sm.setShort( recordSize );
            sm.setShort( reserved );
            sm.setShort( checksum );
        }
        /**
         * Sums the encoded field sizes in layout order; the file offset of index entry cpos is
         * this value plus cpos * 4.
         */
        public static int getHeaderSize()
        {
            int iVal = GeneralStockMath.getByteSize() * 8
                    + GeneralStockMath.getIntSize()
                    + GeneralStockMath.getShortSize()
                    + GeneralStockMath.getShortSize()
                    + GeneralStockMath.getShortSize()
                    + GeneralStockMath.getShortSize();

            return iVal;
        }
    }

}
