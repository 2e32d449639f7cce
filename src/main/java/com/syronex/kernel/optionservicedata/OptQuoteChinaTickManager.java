/*
 * Stores per-contract minute ticks for one trade day in two random-access files under the given
 * directory, and keeps a small in-memory cache of tick lists built from them. Both files start
 * with a FILE_STRUCT header followed by a table of 4-byte entries indexed by stock sequence. In
 * the minute file, fixed-size STK_MIN_CHINA_TICK_BLOCK records follow the table, chained through
 * mBlockHeader.nextBlock. A cached list is loaded from the minute file, then gap slots are filled
 * from all-tick data; an evicted list is written back as one block. Most methods open m_raMinFile
 * if needed, use it and close it before returning, while adjustMinFile needs it open and leaves it
 * reopened.
 */
package com.syronex.kernel.optionservicedata;

import android.os.SystemClock;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Implements the file and cache hooks of OptQuoteTickManager for the China minute-block layout,
 * with a header check repeated in each file path: version 1, matching blockSize, and dataLength
 * equal to fileMark + version + blockSize + tableSize.
 */
public class OptQuoteChinaTickManager extends OptQuoteTickManager {
    /**
     * Builds both file paths and checks any existing files. openAllFile and openMinFile with 4096
     * entries create a file with a fresh header when it is missing or empty. The header is then
     * read back: a valid header supplies the stored trade date, and an invalid one gets the file
     * closed and deleted. Each handle is closed before the constructor ends, so later calls reopen
     * on demand.
     */
    public OptQuoteChinaTickManager(StringBuilder strFilePath, OptionServiceDataClient dataClient) {
        super(strFilePath, dataClient);
        this.m_OptDataClient = dataClient;
        this.m_strFilePath = strFilePath;
        this.m_AllFileName = new StringBuilder(this.m_strFilePath);
        this.m_MinFileName = new StringBuilder(this.m_strFilePath);

        this.m_AllFileName.append("/").append("OptionChinaATick.dat");
        this.m_MinFileName.append("/").append("OptionChinaMTick.dat");

        FILE_STRUCT fileAllStruct = new FILE_STRUCT();
        if (openAllFile((short) 4096, false)) {
            try {
                byte[] byBuffer = new byte[FILE_STRUCT.getDataSize()];
                this.m_raAllFile.seek(0);
                this.m_raAllFile.read(byBuffer, 0, FILE_STRUCT.getDataSize());
                fileAllStruct.setData(byBuffer, (short) 0);
                // Trade date is not compared here; a valid file's date is adopted. With version 1
                // this matches what openAllFile writes, e.g. 'A' (65) + 1 + blockSize + 4096.
                if (1 == fileAllStruct.version
                        && STK_ALL_TICK_BLOCK.getDataSize() == fileAllStruct.blockSize
                        && fileAllStruct.dataLength == fileAllStruct.fileMark + fileAllStruct.version
                        + fileAllStruct.blockSize + fileAllStruct.tableSize) {

                    this.m_AllTradeDate = fileAllStruct.tradeDate;
                } else {
                    this.closeAllFile();
                    // After deletion no file exists until the next openAllFile call recreates it
                    // with a fresh header.
                    deleteFile(this.m_AllFileName);
                }
                this.closeAllFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FILE_STRUCT fileMinStruct = new FILE_STRUCT();
        if (openMinFile((short) 4096, false)) {
            try {
                byte[] byBuffer = new byte[FILE_STRUCT.getDataSize()];
                this.m_raMinFile.seek(0);
                this.m_raMinFile.read(byBuffer, 0, FILE_STRUCT.getDataSize());
                fileMinStruct.setData(byBuffer, (short) 0);
                // Same test as for the all-tick file, with 'M' (77) as the mark and the China
                // minute block size.
                if (1 == fileMinStruct.version
                        && STK_MIN_CHINA_TICK_BLOCK.getDataSize() == fileMinStruct.blockSize
                        && fileMinStruct.dataLength == fileMinStruct.fileMark + fileMinStruct.version
                        + fileMinStruct.blockSize + fileMinStruct.tableSize){
                    this.m_MinTradeDate = fileMinStruct.tradeDate;
                }else{
                    this.closeMinFile();
                    deleteFile(this.m_MinFileName);
                }

                this.closeMinFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void saveMinTickFromFile(short usStkSeq, byte byBsFlag, STK_MIN_CHINA_TICK_BLOCK stbChinaMinTick) {
        for (int i = 0; i < 301; i++)
        {
            if (i >= stbChinaMinTick.mBlockHeader.tickCount) { break; }
            if (i >= stbChinaMinTick.mTickCollector.length) { break; }
            saveMinTick2Cache(usStkSeq, byBsFlag, stbChinaMinTick.mTickCollector[i], false, true);
        }
    }

    @Override
    protected boolean openAllFile(short usTableSize, boolean bFlush) {
        if (null != this.m_raAllFile) {
            try {
                this.m_raAllFile.close();
                this.m_raAllFile = null;
            } catch (IOException e) {
                e.printStackTrace();
                this.m_raAllFile = null;
            }
        }

        if (bFlush) {
            deleteFile(this.m_AllFileName);
        }

        try {
            // Mode "rw" creates the file if it does not exist, so a missing file reaches the
            // empty-file branch below.
            this.m_raAllFile = new RandomAccessFile(this.m_AllFileName.toString(), "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (this.m_raAllFile == null)
            return false;

        boolean bError = false;
        try {
            if (this.m_raAllFile.length() > 0) {
                return true;
            }
            FILE_STRUCT fileStruct = new FILE_STRUCT();
            fileStruct.fileMark = 'A';
            fileStruct.version = 1;
            fileStruct.tableSize = usTableSize;
            fileStruct.tradeDate = this.m_AllTradeDate;
            fileStruct.blockSize = STK_ALL_TICK_BLOCK.getDataSize();
            // The sum is cast to short; with mark 'A' (65), version 1 and 4096 entries it is 65 +
            // 1 + blockSize + 4096.
            fileStruct.dataLength = (short)(fileStruct.fileMark + 1
                    + fileStruct.blockSize + usTableSize);

            // Four bytes per table entry, e.g. 4096 entries take 16384 bytes. The buffer is the
            // larger of that and the header size, so one array serves both writes.
            int nCount = usTableSize * 4;
            byte[] byWriteBuffer;
            if (nCount < FILE_STRUCT.getDataSize()) {
                byWriteBuffer = new byte[FILE_STRUCT.getDataSize()];
            } else {
                byWriteBuffer = new byte[nCount];
            }
            Arrays.fill(byWriteBuffer, (byte)0);

            // Only the byte count returned by getBytes is written, so the table begins right after
            // the serialized header.
            int nOffSet = fileStruct.getBytes(byWriteBuffer, (short)0);
            this.m_raAllFile.write(byWriteBuffer, 0, nOffSet);

            // Filling with 0xFF makes every entry -1: both 16-bit halves are 0xFFFF, which the
            // readers treat as "no block" for either side.
            Arrays.fill(byWriteBuffer, (byte)(0xFF));
            this.m_raAllFile.write(byWriteBuffer, 0, nCount);

        } catch (IOException e) {
            e.printStackTrace();
            KernelLog.d("OptionServiceDataClient", e.toString());
            bError = true;
        }
        if (bError) {
            this.closeAllFile();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected boolean openMinFile(short usTableSize, boolean bFlush) {
        if (null != this.m_raMinFile) {
            try {
                this.m_raMinFile.close();
                this.m_raMinFile = null;
            } catch (IOException e) {
                e.printStackTrace();
                this.m_raMinFile = null;
            }
        }

        if (bFlush) {
            deleteFile(this.m_MinFileName);
        }

        try {
            this.m_raMinFile = new RandomAccessFile(this.m_MinFileName.toString(), "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (this.m_raMinFile == null)
            return false;

        boolean bError = false;
        try {
            if (this.m_raMinFile.length() > 0) {
                return true;
            }
            FILE_STRUCT fileStruct = new FILE_STRUCT();
            fileStruct.fileMark = 'M';
            fileStruct.version = 1;
            fileStruct.tableSize = usTableSize;
            fileStruct.tradeDate = this.m_MinTradeDate;
            fileStruct.blockSize = STK_MIN_CHINA_TICK_BLOCK.getDataSize();
            fileStruct.dataLength = (short)(fileStruct.fileMark + 1
                    + fileStruct.blockSize + usTableSize);

            int nCount = usTableSize * 4;
            byte[] byWriteBuffer;
            if (nCount < FILE_STRUCT.getDataSize()) {
                byWriteBuffer = new byte[FILE_STRUCT.getDataSize()];
            } else {
                byWriteBuffer = new byte[nCount];
            }
            Arrays.fill(byWriteBuffer, (byte)0);

            int nOffSet = fileStruct.getBytes(byWriteBuffer, (short)0);
            this.m_raMinFile.write(byWriteBuffer, 0, nOffSet);

            Arrays.fill(byWriteBuffer, (byte)(0xFF));
            this.m_raMinFile.write(byWriteBuffer, 0, nCount);

        } catch (IOException e) {
            e.printStackTrace();
            bError = true;
        }
        if (bError) {
            this.closeMinFile();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected boolean readMinTickFromFile(STK_MIN_TICK_LIST pTickList) {
        if (null == pTickList) { return false; }

        // The stamp is set before any file access, so it is updated even when loading fails.
        // getMinTickPtrbyStkSeq evicts the list with the smallest stamp.
        pTickList.stamp = SystemClock.uptimeMillis();
        if (this.m_raMinFile == null) {
            if (!this.openMinFile((short)4096, false)) {
                return false;
            }
        }

        FILE_STRUCT struFile = new FILE_STRUCT();
        byte[] byReadBuffer = new byte[STK_MIN_CHINA_TICK_BLOCK.getDataSize()];

        try {
            this.m_raMinFile.seek(0);
            int nLen = this.m_raMinFile.read(byReadBuffer, 0, FILE_STRUCT.getDataSize());
            if (FILE_STRUCT.getDataSize() != nLen) {
                this.closeMinFile();
                return false;
            }
            struFile.setData(byReadBuffer, (short)0);
            // A header from another trade date or format yields no ticks. The file is reopened,
            // which rewrites nothing because it is non-empty, and true is returned. Only a failed
            // reopen deletes the file.
            if (this.m_MinTradeDate != struFile.tradeDate
                    || 1 != struFile.version
                    || STK_MIN_CHINA_TICK_BLOCK.getDataSize() != struFile.blockSize
                    || struFile.dataLength != struFile.fileMark + struFile.version
                    + struFile.blockSize + struFile.tableSize){
                if (!openMinFile((short)4096, false)) {
                    this.closeMinFile();
                    deleteFile(this.m_MinFileName);
                    return false;
                }
                this.closeMinFile();
                return true;
            }

            // A sequence at or beyond tableSize has no entry, so nothing has been stored for it.
            if (pTickList.head >= struFile.tableSize) {
                this.closeMinFile();
                return false;
            }

            // each table entry holds the first block index of both sides, flag 0 in the high 16 bits
            long lnOffSet = FILE_STRUCT.getDataSize() + pTickList.head * 4;
            this.m_raMinFile.seek(lnOffSet);
            int nIndex = this.m_raMinFile.readInt();
            // For example, entry 0x0003FFFF gives block 3 for state 0, and 0xFFFF, cast to -1 (no
            // block), for any other state.
            short nBlockIndex = (short)(pTickList.state == 0 ? nIndex >> 16 : (nIndex & 0x0ffff));
            if ((short)(-1) == nBlockIndex) {
                this.closeMinFile();
                return false;
            }

            long lnTotalLen = this.m_raMinFile.length();
            STK_MIN_CHINA_TICK_BLOCK pstbTickBlock = new STK_MIN_CHINA_TICK_BLOCK();

            pstbTickBlock.mBlockHeader.nextBlock = nBlockIndex;
            // The loop relies on setData refreshing mBlockHeader.nextBlock from each block read,
            // and ends at -1. Block k lies at header + tableSize*4 + k*blockSize, e.g. header +
            // 16384 + 2*blockSize for block 2 with 4096 entries.
            while (pstbTickBlock.mBlockHeader.nextBlock != (short)(-1)) {
                lnOffSet = FILE_STRUCT.getDataSize() + struFile.tableSize * 4
                        + struFile.blockSize * pstbTickBlock.mBlockHeader.nextBlock;
                // A block that would end past the file marks a broken chain, so ticks already
                // copied are cleared rather than left half-loaded.
                if (lnTotalLen < lnOffSet + struFile.blockSize) {
                    this.closeMinFile();
                    this.clearMinTick(pTickList);
                    return false;
                }
                this.m_raMinFile.seek(lnOffSet);
                int nReadLen = this.m_raMinFile.read(byReadBuffer, 0, struFile.blockSize);
                if (struFile.blockSize != nReadLen) {
                    this.closeMinFile();
                    this.clearMinTick(pTickList);
                    return false;
                }
                pstbTickBlock.setData(byReadBuffer, (short)0);

                this.saveMinTickFromFile(pTickList.head, pTickList.state, pstbTickBlock);
            }
        } catch (IOException e) {
            e.printStackTrace();
            this.closeMinFile();
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            this.closeMinFile();
            return false;
        }

        this.closeMinFile();
        return true;
    }

    @Override
    protected boolean adjustMinFile(short usStkSeq, STK_MIN_CHINA_TICK_BLOCK pChinaMinTickBlock) {
        if (null == this.m_raMinFile) {
            return false;
        }

        // Sequences below 16384 keep the grown table at most 256 * 64 = 16384 entries, which fits
        // the short table size.
        if (usStkSeq >= 16384) {
            return false;
        }
        boolean bClose = false;
        FILE_STRUCT struFile = new FILE_STRUCT();

        long lnCount;
        try {
            byte []byReadBuffer = new byte[FILE_STRUCT.getDataSize()];
            this.m_raMinFile.seek(0);
            lnCount = this.m_raMinFile.read(byReadBuffer, 0, FILE_STRUCT.getDataSize());

            if (FILE_STRUCT.getDataSize() != lnCount) {
                this.closeMinFile();
                return false;
            }
            struFile.setData(byReadBuffer, (short)0);
            if (usStkSeq < struFile.tableSize) {
                return true;
            }

            int[] yRefTable = new int[struFile.tableSize];
            int nSize = STK_MIN_CHINA_TICK_BLOCK.getDataSize() >= struFile.tableSize * 4
                    ? STK_MIN_CHINA_TICK_BLOCK.getDataSize() : struFile.tableSize * 4;

            byReadBuffer = new byte[nSize];
            // The file pointer sits just after the header read above, so this reads the whole old
            // table.
            lnCount = this.m_raMinFile.read(byReadBuffer, 0, struFile.tableSize * 4);
            if (struFile.tableSize * 4 != lnCount) {
                return false;
            }
            int nPos = 0;
            for (int i = 0; i < struFile.tableSize; i++) {
                yRefTable[i] = ByteTransfer.bytes2Int(byReadBuffer, nPos);
                nPos += ByteTransfer.getOffset();
            }

            RandomAccessFile pTmpFile = null;
            StringBuilder strTmpFile = new StringBuilder(this.m_strFilePath);
            strTmpFile.append("/").append("tmp_").append("OptionChinaMTick.dat");

            deleteFile(strTmpFile);
            try {
                pTmpFile = new RandomAccessFile(strTmpFile.toString(), "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (pTmpFile == null) {
                return false;
            }

            int nStartID, nEndID;
            // The new size is the next multiple of 64 above the sequence, e.g. sequence 4100 gives
            // 4100 / 64 = 64, so 65 * 64 = 4160 entries.
            nEndID = usStkSeq / 64;
            nStartID = nEndID + 1;
            short nNewTableSize = (short)(nStartID * 64);
            int[] pNewTable = new int[nNewTableSize];

            FILE_STRUCT struTmpFile = new FILE_STRUCT();
            // New entries start at -1, meaning no block on either side; old entries keep their
            // block indexes.
            Arrays.fill(pNewTable, -1);
            System.arraycopy(yRefTable, 0, pNewTable, 0, struFile.tableSize);

            struTmpFile.tradeDate = this.m_MinTradeDate;
            struTmpFile.fileMark = 'M';
            struTmpFile.version = 1;
            struTmpFile.blockSize = STK_MIN_CHINA_TICK_BLOCK.getDataSize();
            struTmpFile.tableSize = nNewTableSize;

            struTmpFile.dataLength = (short)(struTmpFile.fileMark + 1 + struTmpFile.blockSize + struTmpFile.tableSize);

            if (nSize < struTmpFile.tableSize * 4) {
                nSize = struTmpFile.tableSize * 4;
            }
            byReadBuffer = new byte[nSize];
            Arrays.fill(byReadBuffer, (byte)0);

            struTmpFile.getBytes(byReadBuffer, (short)0);

            // Only the header size is written, so the table follows directly, as openMinFile lays
            // it out.
            pTmpFile.write(byReadBuffer, 0, FILE_STRUCT.getDataSize());

            Arrays.fill(byReadBuffer, (byte)0);
            nPos = 0;
            for (int i = 0; i < nNewTableSize; i++) {
                nPos += ByteTransfer.int2Bytes(byReadBuffer, nPos, pNewTable[i]);
            }
            pTmpFile.write(byReadBuffer, 0, nPos);

            lnCount = this.m_raMinFile.length();
            // Blocks are copied byte for byte, starting from the file pointer left after the old
            // table. Their indexes stay valid because block offsets are measured from the end of
            // the table, whatever its size.
            long lnOffSet = FILE_STRUCT.getDataSize() + struFile.tableSize * 4;

            while (lnOffSet < lnCount) {
                Arrays.fill(byReadBuffer, (byte)0);
                nPos = this.m_raMinFile.read(byReadBuffer, 0, STK_MIN_CHINA_TICK_BLOCK.getDataSize());
                // A partial block stops the copy; the temporary file is then deleted and the
                // original left in place.
                if (STK_MIN_CHINA_TICK_BLOCK.getDataSize() != nPos) {
                    bClose = true;
                    break;
                }
                pTmpFile.write(byReadBuffer, 0, STK_MIN_CHINA_TICK_BLOCK.getDataSize());
                lnOffSet += STK_MIN_CHINA_TICK_BLOCK.getDataSize();
            }
            pTmpFile.close();

            if (bClose) {
                deleteFile(strTmpFile);
                return false;
            }
            // The original is closed before it is deleted and the temporary file moved into its
            // place. openMinFile then makes the grown file the current handle, because the caller
            // goes on using it.
            this.closeMinFile();

            deleteFile(this.m_MinFileName);
            moveFile(strTmpFile, this.m_MinFileName);

            if (!openMinFile((short)4096, false)) {
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    protected boolean moveCache2MinFile(STK_MIN_TICK_LIST pTickList) {
        if (null == pTickList) {
            return false;
        }

        if (this.m_raMinFile == null && !this.openMinFile((short)4096, false)) {
            return false;
        }

        FILE_STRUCT fileStruct = new FILE_STRUCT();

        try {
            byte[] byReadBuffer = new byte[STK_MIN_CHINA_TICK_BLOCK.getDataSize()];

            this.m_raMinFile.seek(0);

            int nLen = this.m_raMinFile.read(byReadBuffer, 0, FILE_STRUCT.getDataSize());
            if (FILE_STRUCT.getDataSize() != nLen) {
                this.closeMinFile();
                return false;
            }
            fileStruct.setData(byReadBuffer, (short)0);

            STK_MIN_CHINA_TICK_BLOCK pstbMinTickBlockTmp = new STK_MIN_CHINA_TICK_BLOCK();

            // A stale or foreign file is rebuilt empty (bFlush true). The table is sized to hold
            // the sequence, e.g. head 5000 gives (5000 / 64 + 1) * 64 = 5056 entries; otherwise
            // 4096.
            if (this.m_MinTradeDate != fileStruct.tradeDate
                    || 1 != fileStruct.version
                    || STK_MIN_CHINA_TICK_BLOCK.getDataSize() != fileStruct.blockSize
                    || fileStruct.dataLength != fileStruct.fileMark + fileStruct.version
                    + fileStruct.blockSize + fileStruct.tableSize) {

                short nTableSize = 4096;
                if (pTickList.head >= 4096) {
                    nTableSize = (short)((pTickList.head / 64 + 1) * 64);
                }

                if (!this.openMinFile(nTableSize, true)) {
                    deleteFile(this.m_MinFileName);
                    return false;
                }

                this.m_raMinFile.seek(0);
                nLen = this.m_raMinFile.read(byReadBuffer, 0, FILE_STRUCT.getDataSize());
                if (FILE_STRUCT.getDataSize() != nLen) {
                    this.closeMinFile();
                    return false;
                }
                fileStruct.setData(byReadBuffer, (short)0);
            } else if (pTickList.head >= fileStruct.tableSize) {
                if (!this.adjustMinFile(pTickList.head, pstbMinTickBlockTmp)) {
                    this.closeMinFile();
                    return false;
                }

                // The header is read again because tableSize changed, and with it the offset of
                // every entry and block.
                this.m_raMinFile.seek(0);
                nLen = this.m_raMinFile.read(byReadBuffer, 0, FILE_STRUCT.getDataSize());
                if (FILE_STRUCT.getDataSize() != nLen) {
                    this.closeMinFile();
                    return false;
                }
                fileStruct.setData(byReadBuffer, (short)0);
            }

            long lnOffSet = FILE_STRUCT.getDataSize() + pTickList.head * 4;
            this.m_raMinFile.seek(lnOffSet);
            int nIndexList = this.m_raMinFile.readInt();
            // State 0 takes the high 16 bits of the entry; any other state takes the low 16 bits.
            int nBlockIndex = pTickList.state == 0 ? nIndexList >> 16 : (nIndexList & 0X0ffff);

            pstbMinTickBlockTmp.resetData();
            pstbMinTickBlockTmp.mBlockHeader.nextBlock = (short)nBlockIndex;

            // Collector slot i gets time i and the cache's i-th entry. A size larger than
            // mTickCollector raises ArrayIndexOutOfBoundsException, which is caught below.
            for (int i = 0; i < pTickList.size; i++)
            {
                pstbMinTickBlockTmp.mTickCollector[i].time = i;
                pstbMinTickBlockTmp.mTickCollector[i].cache = pTickList.caches[i];
            }

            long lnTotalLen = this.m_raMinFile.length();
            if ((short)(-1) == pstbMinTickBlockTmp.mBlockHeader.nextBlock) {
                pstbMinTickBlockTmp.mBlockHeader.nextBlock = (short)(-1);
                pstbMinTickBlockTmp.mBlockHeader.tickCount = (short)pTickList.size;
                // the new block is appended after the last block of the file
                short nNewBlock = (short)((lnTotalLen - FILE_STRUCT.getDataSize() - fileStruct.tableSize * 4)
                        / STK_MIN_CHINA_TICK_BLOCK.getDataSize());
                // Example: a header of size H, 4096 entries and three blocks give a length of H +
                // 16384 + 3*blockSize, so nNewBlock is 3 and the block is written at the old end
                // of file.
                long lnBlockOffSet = (long)(STK_MIN_CHINA_TICK_BLOCK.getDataSize() * nNewBlock)
                        + (FILE_STRUCT.getDataSize() + fileStruct.tableSize * 4);
                this.m_raMinFile.seek(lnBlockOffSet);
                Arrays.fill(byReadBuffer, (byte)0);
                pstbMinTickBlockTmp.getBytes(byReadBuffer, (short)0);
                this.m_raMinFile.write(byReadBuffer, 0, STK_MIN_CHINA_TICK_BLOCK.getDataSize());

                // Only this side's half changes, e.g. entry 0xFFFFFFFF with new block 3 becomes
                // 0x0003FFFF for state 0 and 0xFFFF0003 otherwise.
                if (pTickList.state == 0) {
                    nIndexList = (nNewBlock << 16) + (nIndexList & 0xffff);
                } else {
                    nIndexList = (nIndexList & (~0xffff)) + nNewBlock;
                }

                this.m_raMinFile.seek(lnOffSet);
                this.m_raMinFile.writeInt(nIndexList);
            } else {
                // The side's first block is overwritten in place with nextBlock -1, so its stored
                // data becomes this single block and any blocks it chained to are no longer
                // reached.
                lnOffSet = FILE_STRUCT.getDataSize() + fileStruct.tableSize * 4
                        + fileStruct.blockSize * pstbMinTickBlockTmp.mBlockHeader.nextBlock;
                if (lnTotalLen < lnOffSet + fileStruct.blockSize) {
                    this.closeMinFile();
                    return false;
                }
                this.m_raMinFile.seek(lnOffSet);

                pstbMinTickBlockTmp.mBlockHeader.nextBlock = (short)(-1);
                pstbMinTickBlockTmp.mBlockHeader.tickCount = (short)pTickList.size;

                Arrays.fill(byReadBuffer, (byte)0);
                pstbMinTickBlockTmp.getBytes(byReadBuffer, (short)0);
                this.m_raMinFile.write(byReadBuffer, 0, STK_MIN_CHINA_TICK_BLOCK.getDataSize());
            }
            this.closeMinFile();

        } catch (IOException e) {
            e.printStackTrace();
            this.closeMinFile();
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            this.closeMinFile();
            return false;
        }

        return true;
    }

    @Override
    protected STK_MIN_TICK_LIST getMinTickPtrbyStkSeq(short usStkSeq, byte byBsFlag) {
        // With one slot, asking for any other sequence or side displaces the cached list.
        short MIN_TICK_STORE_MAXSIZE = 1;
        if (null == m_MinTickStore) {
            m_MinTickStore = new STK_MIN_TICK_LIST[MIN_TICK_STORE_MAXSIZE];
        }

        int nLoop = m_MinTickStore.length;
        for (int i = 0; i < nLoop; i++) {
            if (null == m_MinTickStore[i]) {
                STOCK_TIME_DATA stkTimeData = new STOCK_TIME_DATA();
                // StkAMDealTime from fillTimeData sets the number of cache slots; a value of zero
                // or less means no list can be built.
                stkTimeData.ServiceID = 2;
                stkTimeData.StkSeq = usStkSeq;

                m_OptDataClient.fillTimeData(stkTimeData);
                if (stkTimeData.StkAMDealTime <=0) {
                    return null;
                }

                m_MinTickStore[i] = new STK_MIN_TICK_LIST(stkTimeData.StkAMDealTime);
                m_MinTickStore[i].head = usStkSeq;
                m_MinTickStore[i].state = byBsFlag;

                readMinTickFromFile(m_MinTickStore[i]);
                mergeAllTick2MinTick(usStkSeq, byBsFlag, m_MinTickStore[i]);

                return m_MinTickStore[i];
            } else if (usStkSeq == m_MinTickStore[i].head
                    && (byBsFlag == m_MinTickStore[i].state)) {
                return m_MinTickStore[i];
            }
        }

        STK_MIN_TICK_LIST pMinTickList = null;
        int i;
        for (i = 0; i < nLoop; i++) {
            // A slot whose head is 0 is reused as it is, without being written back to file.
            if (null != m_MinTickStore[i]
                    && (short)0 == m_MinTickStore[i].head) {
                pMinTickList = m_MinTickStore[i];
                break;
            }
        }

        if (i >= nLoop) {
            // Eviction picks the smallest stamp, i.e. the list whose load by readMinTickFromFile
            // is oldest.
            long dwMinDay = Long.MAX_VALUE;
            int nPos = -1;

            for (int j = 0; j < nLoop; j++) {
                if (m_MinTickStore[j].stamp < dwMinDay){
                    dwMinDay = m_MinTickStore[j].stamp;
                    nPos = j;
                }
            }
            if (nPos < 0) {
                return null;
            }

            i = nPos;

            pMinTickList = m_MinTickStore[i];
            // The evicted list's ticks are saved before clearing, so reusing the slot loses no
            // data.
            moveCache2MinFile(pMinTickList);
            clearMinTick(pMinTickList);

            STOCK_TIME_DATA stkTimeData = new STOCK_TIME_DATA();
            stkTimeData.ServiceID = 2;
            stkTimeData.StkSeq = usStkSeq;

            m_OptDataClient.fillTimeData(stkTimeData);

            // The list is reallocated only when the required slot count differs; otherwise the
            // cleared arrays are reused.
            if (stkTimeData.StkAMDealTime != pMinTickList.count) {
                m_MinTickStore[i] = null;
                if (stkTimeData.StkAMDealTime <= 0) {
                    return null;
                }
                m_MinTickStore[i] = new STK_MIN_TICK_LIST(stkTimeData.StkAMDealTime);
                pMinTickList = m_MinTickStore[i];
            }
            pMinTickList.head = (short) 0;
            pMinTickList.state =(byte) 0;
        }

        pMinTickList.head = usStkSeq;
        pMinTickList.state = byBsFlag;

        readMinTickFromFile(pMinTickList);

        mergeAllTick2MinTick(usStkSeq, byBsFlag, pMinTickList);

        return pMinTickList;
    }

    @Override
    protected void mergeAllTick2MinTick(short usStkSeq, byte byBsFlag, STK_MIN_TICK_LIST pTickList) {
        if (null == pTickList) { return; }
        STK_ALL_TICK_COMBO pAllTickCollect = getAllTickPtrbyStkSeq(usStkSeq, byBsFlag);
        if (null == pAllTickCollect || pAllTickCollect.index == 0) {
            return;
        }

        STK_ALL_TICK_SAVE pTmpTickSave[] = getTmpTickSave(usStkSeq, byBsFlag);
        if (null != pTmpTickSave) {
            insertTmpTick2AllTick(usStkSeq, byBsFlag, pTmpTickSave);
        }

        byte[] IsOver = new byte[1];
        FindTickByTimeStartFindInfo stFindTickInfo = new FindTickByTimeStartFindInfo();
        STK_ALL_TICK_CACHE pTickParam = new STK_ALL_TICK_CACHE();

        for (short uw5Min = 0; uw5Min < pTickList.count && uw5Min < pTickList.caches.length; uw5Min++) {
            // Only slots with flag bit 0 clear and askPrice still at the 32767 marker are filled;
            // all other slots are left alone.
            if (0 != (pTickList.caches[uw5Min].flag & 1)) {
                continue;
            }
            if ((short)32767 != pTickList.caches[uw5Min].askPrice) {
                continue;
            }

            pTickParam.ResetData();

            if (!getAllTickByTime(uw5Min, pAllTickCollect, pTickParam, stFindTickInfo, IsOver)) {
                continue;
            }

            // Fields are reused as a bar: time holds the first price as a base, bidPrice the high,
            // totalVolume the low, askPrice the latest price, openInterest the summed volume and
            // status the slot index.
            pTickList.caches[uw5Min].time = pTickList.caches[uw5Min].totalVolume = pTickParam.lastPrice;
            pTickList.caches[uw5Min].bidPrice = pTickList.caches[uw5Min].askPrice = (short)pTickParam.lastPrice;
            pTickList.caches[uw5Min].openInterest = pTickParam.volume;
            pTickList.caches[uw5Min].status = uw5Min;

            // The same stFindTickInfo is used for every slot, so advancing position after each
            // consumed tick makes the next search start past it.
            stFindTickInfo.position++;

            while (true) {
                if (!getAllTickByTime(uw5Min, pAllTickCollect, pTickParam, stFindTickInfo, IsOver)) {
                    break;
                }

                pTickList.caches[uw5Min].askPrice = (short)pTickParam.lastPrice;

                if (pTickList.caches[uw5Min].askPrice > pTickList.caches[uw5Min].bidPrice) {
                    pTickList.caches[uw5Min].bidPrice = pTickList.caches[uw5Min].askPrice;
                }

                if (pTickList.caches[uw5Min].askPrice < pTickList.caches[uw5Min].totalVolume) {
                    pTickList.caches[uw5Min].totalVolume = pTickList.caches[uw5Min].askPrice;
                }

                pTickList.caches[uw5Min].openInterest += pTickParam.volume;
                stFindTickInfo.position++;
            }

            // If IsOver is neither 0 nor 1, the slot keeps absolute prices and size is not
            // extended.
            if (0 != IsOver[0] && 1 != IsOver[0]) {
                continue;
            }

            // Prices become offsets from the first price, e.g. ticks 100, 103, 98, 101 give base
            // 100, high 3, low -2 and latest 1.
            pTickList.caches[uw5Min].bidPrice -= pTickList.caches[uw5Min].time;
            pTickList.caches[uw5Min].totalVolume -= pTickList.caches[uw5Min].time;
            pTickList.caches[uw5Min].askPrice -= pTickList.caches[uw5Min].time;

            // size grows to cover the highest filled slot, e.g. slot 7 makes it at least 8.
            if (pTickList.size < uw5Min + 1) {
                pTickList.size = (short)(uw5Min+1);
            }
        }
    }

    @Override
    protected short getMinTickBrokenBlock(short usStkSeq, byte byBsFlag, MIN_TICK_BROKEN_BLOCK [] stbBlkList, short usMaxLen) {
        short usCount = 0;

        STK_MIN_TICK_LIST pTickList = getMinTickPtrbyStkSeq(usStkSeq, byBsFlag);
        if (null == pTickList) {
            return 0;
        }
        MIN_TICK_BROKEN_BLOCK Block = new MIN_TICK_BROKEN_BLOCK();

        // Marks slots already placed in a range, so that a data slot closing one gap is not also
        // taken as the leading slot of the next.
        boolean [] IsBlockCalc = new boolean[pTickList.count];
        Arrays.fill(IsBlockCalc, false);

        short s;
        for (s = 0; s < pTickList.count && s < pTickList.caches.length; s++) {
            // A gap slot: askPrice still holds the 32767 marker and flag bit 0 is clear.
            if ((short)32767 == pTickList.caches[s].askPrice
                    && 0 == (pTickList.caches[s].flag & 1))
            {
                // startIndex 32767 means no range is open, so the gap opens one here.
                if ((short)32767 == Block.startIndex) {
                    //front has bar
                    if (( 0 == s) ||
                            ( 0 != (pTickList.caches[s - 1].flag & 1))) {
                        Block.startIndex = s;
                    } else if  (!IsBlockCalc[s - 1]) {
                        // The data slot just before the gap is pulled in, so the range includes
                        // it, unless it already closed an earlier range.
                        Block.startIndex = (short) (s - 1);
                        IsBlockCalc[Block.startIndex] = true;

                        Block.count++;
                    } else {
                        Block.startIndex = s;
                    }
                }
                IsBlockCalc[s] = true;
                Block.count++;
                continue;
            }

            if ((short)32767 == Block.startIndex) {
                continue;
            } else {
                // The first data slot after a gap closes the range and is counted in it.
                Block.count++;
                IsBlockCalc[s] = true;
            }

            // When the output is full the range is neither stored nor reset, so Block keeps
            // counting.
            if (usCount < usMaxLen) {
                stbBlkList[usCount] = Block;
                Block = new MIN_TICK_BROKEN_BLOCK();

                usCount++;
            }

        }

        if (s >= pTickList.count) {//when the last block through to the end of tick list(not break by trade)
            if ((short)32767 == Block.startIndex && usCount < usMaxLen) { //the last block not confirm
                // With no range open, the last slot alone is reported.
                Block.startIndex = (short)(pTickList.count - 1);
                Block.count = 1;

                stbBlkList[usCount] = Block;
                usCount++;
            } else if (usCount < usMaxLen) {
                Block.count = (short)32767;//the last block

                stbBlkList[usCount] = Block;
                usCount++;
            }
        }

        // Merges ranges where one ends where the next starts. Example with 6 slots, gaps at 1, 2
        // and 5: the scan yields {0,4} (slot 0, gaps, slot 3) and {4,32767}; since 0 + 4 = 4 they
        // merge into {0,32767}.
        if (0 != usCount) {
            Block = stbBlkList[0];

            for (s = 1; s < usCount; s++) {
                MIN_TICK_BROKEN_BLOCK NextBlock = stbBlkList[s];
                if (Block.startIndex + Block.count == NextBlock.startIndex)
                {
                    if (s + 1 < usCount)
                    {
                        // Removes the absorbed range by shifting the rest left; NextBlock still
                        // refers to it, so its count can be added.
                        System.arraycopy(stbBlkList, s+1, stbBlkList, s, usCount-s-1);
                        stbBlkList[s-1].count += NextBlock.count;
                    } else {
                        if ((short)32767 == NextBlock.count) {//last block
                            stbBlkList[s-1].count = (short)32767;//set last block flag
                        } else {
                            stbBlkList[s-1].count += NextBlock.count;
                        }
                    }

                    usCount --;
                    // s is stepped back so the merged range is compared again with its new
                    // neighbour.
                    s --;
                }
                Block = stbBlkList[s];
            }
        }
        return usCount;
    }

    @Override
    protected void markMinTick2Del(short usStkSeq, byte byBsFlag) {
        STK_MIN_TICK_LIST pTickList = getMinTickPtrbyStkSeq(usStkSeq, byBsFlag);
        if (null == pTickList) {
            return;
        }
        this.clearMinTick(pTickList);

        if (null == m_raMinFile && !openMinFile((short)4096, false)) {
            return;
        }

        try {
            FILE_STRUCT stbFileHdr = new FILE_STRUCT();
            byte[] byReadBuffer = new byte[STK_MIN_CHINA_TICK_BLOCK.getDataSize()];
            m_raMinFile.seek(0);
            long lnCount = m_raMinFile.read(byReadBuffer, 0, FILE_STRUCT.getDataSize());
            if (FILE_STRUCT.getDataSize() != lnCount) {
                this.closeMinFile();
                return;
            }
            stbFileHdr.setData(byReadBuffer, (short)0);

            STK_MIN_CHINA_TICK_BLOCK pstbTickBlock = new STK_MIN_CHINA_TICK_BLOCK();

            if (m_MinTradeDate != stbFileHdr.tradeDate
                    || 1 != stbFileHdr.version
                    || STK_MIN_CHINA_TICK_BLOCK.getDataSize() != stbFileHdr.blockSize
                    || stbFileHdr.dataLength != stbFileHdr.fileMark + stbFileHdr.version
                    + stbFileHdr.blockSize + stbFileHdr.tableSize) {

                this.closeMinFile();
                return;
            } else {
                if (pTickList.head >= stbFileHdr.tableSize) {
                    this.closeMinFile();
                    return;
                }

                long lnTotalLen = m_raMinFile.length();
                m_raMinFile.seek(FILE_STRUCT.getDataSize() + pTickList.head * 4);
                int nIndex = m_raMinFile.readInt();
                int usBlkUp = byBsFlag == 0 ? nIndex >> 16 : (nIndex & 0x0ffff);

                // A side with no block (-1) has nothing on disk to blank.
                if ((short) (-1) != (short) usBlkUp) {
                    pstbTickBlock.mBlockHeader.nextBlock = (short)(-1);
                    pstbTickBlock.mBlockHeader.tickCount = 0;
                    pstbTickBlock.resetData();

                    // Same block offset as in the reader: header + tableSize*4 + index*blockSize.
                    long lnOffSet = FILE_STRUCT.getDataSize()
                            + stbFileHdr.tableSize * 4
                            + stbFileHdr.blockSize * usBlkUp;

                    if (lnTotalLen < lnOffSet + stbFileHdr.blockSize) {
                        this.closeMinFile();
                        return;
                    }
                    m_raMinFile.seek(lnOffSet);

                    // Writes the block as left by resetData, after its header was first set to no
                    // next block and zero ticks.
                    pstbTickBlock.getBytes(byReadBuffer, (short)0);
                    this.m_raMinFile.write(byReadBuffer, 0, STK_MIN_CHINA_TICK_BLOCK.getDataSize());
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        this.closeMinFile();
    }
}
