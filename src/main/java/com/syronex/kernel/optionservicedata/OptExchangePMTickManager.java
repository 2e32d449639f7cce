/*
 * Keeps per-minute summaries of option ticks in a disk file and in a small in-memory cache, and
 * checks the header of the companion all-tick file when the object is built. The minute file has
 * three parts. First comes a FILE_STRUCT header. Next is an index table with one 4-byte entry per
 * stock sequence: the high 16 bits hold the block for state 0, the low 16 bits hold the block for
 * other states, and -1 means no block. Fixed-size tick blocks, addressed by index, follow the
 * table. getMinTickPtrbyStkSeq hands out cached lists, loading them from the file and filling
 * missing minutes from all-tick data. Evicted lists go back through moveCache2MinFile, which grows
 * the table with adjustMinFile when a stock sequence outgrows it.
 */
package com.syronex.kernel.optionservicedata;

import android.os.SystemClock;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class OptExchangePMTickManager extends OptQuoteTickManager{
    /**
     * Builds both file paths under the given directory and checks each file's header. A file is
     * deleted when its version is not 1, its block size differs from the block class used here, or
     * its dataLength is not fileMark + version + blockSize + tableSize. Otherwise its tradeDate is
     * adopted, so later date checks against the stored header match.
     */
    public OptExchangePMTickManager(StringBuilder strFilePath,OptionServiceDataClient OptDataClient)
    {
        super(strFilePath,OptDataClient);
        this.m_OptDataClient = OptDataClient;

        m_strFilePath = strFilePath;
        m_AllFileName = new StringBuilder(m_strFilePath);
        m_MinFileName = new StringBuilder(m_strFilePath);
        m_AllFileName.append("/");  //拼接路径分隔符
        m_AllFileName.append("OptionExchangePMATick.dat");
        m_MinFileName.append("/");
        m_MinFileName.append("OptionExchangePMMTick.dat");

        FILE_STRUCT  m_FileStruct = new FILE_STRUCT();
        // openAllFile creates a missing or empty file with a fresh header, so this check also
        // passes on a first run; the handle is closed again once the header has been read.
        if (openAllFile((short)4096, false)) {
            try {
                byte[] tmpBuff = new byte[(int) FILE_STRUCT.getDataSize()];
                m_raAllFile.seek(0);
                m_raAllFile.read(tmpBuff, 0, (int) FILE_STRUCT.getDataSize());
                m_FileStruct.setData(tmpBuff, (short) 0);
                if (1 != m_FileStruct.version || STK_ALL_TICK_BLOCK.getDataSize() != m_FileStruct.blockSize ||
                        m_FileStruct.dataLength != (m_FileStruct.fileMark + m_FileStruct.version + m_FileStruct.blockSize + m_FileStruct.tableSize)) {
                    // Closing first releases the handle on the file that deleteFile then removes.
                    closeAllFile();
                    deleteFile(m_AllFileName);
                } else {
                    m_AllTradeDate = m_FileStruct.tradeDate;
                }
                closeAllFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Same check for the minute file, with the minute block size as the expected blockSize.
        if(openMinFile((short)4096, false)) {
            try {
                byte[] tmpbuf = new byte[(int) FILE_STRUCT.getDataSize()];
                m_raMinFile.seek(0);
                m_raMinFile.read(tmpbuf, 0, (int) FILE_STRUCT.getDataSize());
                m_FileStruct.setData(tmpbuf, (short) 0);
                if (1 != m_FileStruct.version || STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize() != m_FileStruct.blockSize ||
                        m_FileStruct.dataLength != (m_FileStruct.fileMark + m_FileStruct.version + m_FileStruct.blockSize + m_FileStruct.tableSize)) {
                    closeMinFile();
                    deleteFile(m_MinFileName);
                } else {
                    m_MinTradeDate = m_FileStruct.tradeDate;
                }
                closeMinFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void saveMinTickFromFile(short StkSeq, byte State, STK_MIN_EXCHANGE_PM_TICK_BLOCK pTickBlock) {
        int i = 0;

        for (i = 0; i < 696 && i < pTickBlock.mBlockHeader.tickCount && i < pTickBlock.mTickCollector.length; i++) {
            saveMinTick2Cache( StkSeq, State, pTickBlock.mTickCollector[i], false, true);
        }
    }

    @Override
    protected boolean openAllFile(short tableSize, boolean bClear){

        if (m_raAllFile != null) {
            try {
                m_raAllFile.close();
                m_raAllFile = null;
            } catch (IOException e) {
                e.printStackTrace();
                m_raAllFile = null;
            }
        }

        if (bClear) {
            deleteFile(m_AllFileName);
        }

        try {
            m_raAllFile = new RandomAccessFile(m_AllFileName.toString(), "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (m_raAllFile == null) {
            return false;
        }

        boolean bInitStgFile = true;
        try {
            if (m_raAllFile.length() > 0) // 文件存在
            {
                return true;
            }
            FILE_STRUCT fs = new FILE_STRUCT();
            fs.fileMark = 65;
            fs.version = 1;
            fs.tableSize = tableSize;
            fs.tradeDate = m_AllTradeDate;

            fs.blockSize = STK_ALL_TICK_BLOCK.getDataSize();
            fs.dataLength = (short) (fs.fileMark + fs.version + fs.blockSize + fs.tableSize);

            // Example: tableSize 4096 gives 16384 table bytes. The buffer is the larger of the
            // table and the header, so one array serves both writes.
            int bytecount = fs.tableSize * 4;
            byte[] buff = new byte[bytecount < (int) FILE_STRUCT.getDataSize() ? (int) FILE_STRUCT.getDataSize() : bytecount];
            Arrays.fill(buff, (byte)0);
            short offset = 0;
            offset += fs.getBytes(buff, offset);
            m_raAllFile.write(buff, 0, offset);

            // With every byte set to 0xFF, each 4-byte entry reads back as -1, meaning no block
            // for either half.
            Arrays.fill(buff, (byte)-1);
            m_raAllFile.write(buff, 0, bytecount);

            bInitStgFile = false;
        } catch (IOException e) {
            e.printStackTrace();
            KernelLog.d("OptionServiceDataClient", e.toString());
            bInitStgFile = true;
        }

        // A failed write closes the handle and reports false; whatever part of the file was
        // already written stays on disk.
        if (bInitStgFile) {
            closeAllFile();
            return false;
        }
        return true;
    }

    @Override
    protected boolean openMinFile(short tableSize, boolean bClear) {
        if (m_raMinFile != null) {
            try {
                m_raMinFile.close();
                m_raMinFile = null;
            } catch (IOException e) {
                e.printStackTrace();
                m_raMinFile = null;
            }
        }

        if (bClear) {
            deleteFile(m_MinFileName);
        }

        try {
            m_raMinFile = new RandomAccessFile(m_MinFileName.toString(),"rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (m_raMinFile == null) {
            return false;
        }

        boolean bInitStgFile = true;
        try {
            if (m_raMinFile.length() > 0) // 文件存在
            {
                return true;
            }

            FILE_STRUCT fs = new FILE_STRUCT();
            fs.fileMark = 77;
            fs.version = 1;
            fs.tableSize = tableSize;
            fs.tradeDate = m_MinTradeDate;

            fs.blockSize = STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize();
            fs.dataLength = (short) (fs.fileMark + fs.version + fs.blockSize + fs.tableSize);

            int bytecount = fs.tableSize * 4;
            byte[] buff = new byte[bytecount < (int) FILE_STRUCT.getDataSize() ? (int) FILE_STRUCT.getDataSize() : bytecount];;
            Arrays.fill(buff, (byte)0);
            short offset = 0;
            offset += fs.getBytes(buff, offset);
            m_raMinFile.write(buff, 0, offset);

            //Every index table entry starts empty (-1)
            Arrays.fill(buff, (byte)-1);
            m_raMinFile.write(buff, 0, bytecount);

            bInitStgFile = false;
        } catch (IOException e) {
            e.printStackTrace();
            bInitStgFile = true;
        }

        if (bInitStgFile) {
            closeMinFile();
            return false;
        }
        return true;
    }

    @Override
    protected boolean readMinTickFromFile(STK_MIN_TICK_LIST pList) {
        if (pList == null) return false;

        // The stamp is set before any file access, so even a failed load counts as recent use when
        // getMinTickPtrbyStkSeq chooses a slot to evict.
        pList.stamp = SystemClock.uptimeMillis();

        if (m_raMinFile == null) // 读之前重新打开
        {
            if (!openMinFile((short) 4096, false)) {
                return false;
            }
        }


        short i = -1;
        long fileOffset = 0;
        FILE_STRUCT fs = new FILE_STRUCT();
        byte[] buffer = new byte[STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize()];

        try {
            m_raMinFile.seek(0);
            // The buffer is sized for a whole block, but only the header bytes are read here.
            fileOffset = m_raMinFile.read(buffer, 0, (int) FILE_STRUCT.getDataSize());
            if (FILE_STRUCT.getDataSize() != fileOffset) {
                closeMinFile();
                return false;
            }
            fs.setData(buffer, (short) 0);

            // A header from another trade date, or with fields that fail the checks, makes the
            // stored blocks unusable. The file is reopened and the method returns true with
            // nothing loaded, so the caller fills the list from all-tick data alone. The file is
            // deleted only if that reopen fails.
            if (m_MinTradeDate != fs.tradeDate || 1 != fs.version ||
                    STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize() != fs.blockSize ||
                    fs.dataLength != (fs.fileMark + fs.version + fs.blockSize + fs.tableSize)) {
                // 文件内容错误
                if (!openMinFile((short) 4096, false)) {
                    closeMinFile();
                    deleteFile(m_MinFileName);
                    return false;
                }
                closeMinFile();
                return true;
            } else if (pList.head >= fs.tableSize) {
                closeMinFile();
                return false;
            }

            //Get blockID
            fileOffset = FILE_STRUCT.getDataSize() + pList.head * 4;
            m_raMinFile.seek(fileOffset);
            int nSourceData = m_raMinFile.readInt();
            if (pList.state == 0) {
                i = (short) (nSourceData >> 16);
            } else {
                i = (short) (nSourceData & 0x0000ffff);
            }

            if (-1 == i) { // no block stored for this stock
                closeMinFile();
                return false;
            }

            long fileLength = m_raMinFile.length();
            STK_MIN_EXCHANGE_PM_TICK_BLOCK block = new STK_MIN_EXCHANGE_PM_TICK_BLOCK();
            // Seeding nextBlock with the first index lets one loop follow the chain. Each setData
            // replaces nextBlock with the value stored in the block, and moveCache2MinFile always
            // stores -1 there, so chains written by this class are one block long.
            block.mBlockHeader.nextBlock = i;
            while (block.mBlockHeader.nextBlock != -1) {
                i = block.mBlockHeader.nextBlock;
                // Blocks start after the header and the whole table. Example: block 2 with
                // tableSize 4096 starts at header + 16384 + 2 × blockSize.
                fileOffset = FILE_STRUCT.getDataSize() + fs.tableSize * 4 + fs.blockSize * i;// block index based 0
                // A block that would run past the end of the file means the table and the file
                // disagree, so the partly filled list is cleared rather than left half loaded.
                if (fileOffset + fs.blockSize > fileLength) {
                    // 文件内容错误
                    closeMinFile();
                    clearMinTick(pList);
                    return false;
                }

                m_raMinFile.seek(fileOffset);
                fileOffset = m_raMinFile.read(buffer,0, fs.blockSize);
                if (fs.blockSize != fileOffset) {
                    // 文件内容错误
                    closeMinFile();
                    clearMinTick(pList);
                    return false;
                }

                block.setData(buffer, (short) 0);

                saveMinTickFromFile(pList.head, pList.state, block);
            }
        } catch (IOException e) {
            e.printStackTrace();
            closeMinFile();
            return false;
        }catch(ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
            closeMinFile();
            return false;
        }

        closeMinFile();

        return true;
    }

    @Override
    protected  boolean adjustMinFile(short nStockSeq,STK_MIN_EXCHANGE_PM_TICK_BLOCK pBlock){
        if (m_raMinFile == null) {
            return false;
        }

        if (nStockSeq >= 16384) {
            return false;
        }

        FILE_STRUCT fs = new FILE_STRUCT();
        try {
            byte[] preData = new byte[(int) FILE_STRUCT.getDataSize()];
            m_raMinFile.seek(0);
            long fileOffset = m_raMinFile.read(preData, 0,  (int) FILE_STRUCT.getDataSize());
            if (FILE_STRUCT.getDataSize() != fileOffset) {
                closeMinFile();
                return false;
            }
            fs.setData(preData, (short) 0);

            if (nStockSeq < fs.tableSize) {
                return true;
            }

            //Read index table
            int[] indexTable = new int[fs.tableSize];
            // preData and buf are reused for the table and for blocks, so they are sized for the
            // larger of the two.
            int bytecount = (int) STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize();
            if (bytecount < fs.tableSize * 4) {
                bytecount = fs.tableSize * 4;
            }

            preData = new byte[bytecount];
            fileOffset = m_raMinFile.read(preData, 0, fs.tableSize * 4);
            if (fs.tableSize * 4 != fileOffset) {
                return false;
            }

            int nPosition = 0;
            for (int i = 0; i < fs.tableSize; i++) {
                indexTable[i] = ByteTransfer.bytes2Int(preData, nPosition);
                nPosition += ByteTransfer.getOffset();
            }

            //Writing new file
            RandomAccessFile TMPraFile = null;
            StringBuilder TMPfileName = new StringBuilder(m_strFilePath);
            TMPfileName.append("/tmp_");
            TMPfileName.append("OptionExchangePMMTick.dat");
            deleteFile(TMPfileName);

            try {
                TMPraFile = new RandomAccessFile(TMPfileName.toString(), "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (TMPraFile == null) {
                return false;
            }

            // Rounds up to the next multiple of 64 above nStockSeq. Example: 4100 / 64 = 64, so
            // the table grows to 65 × 64 = 4160 entries. Because nStockSeq is below 16384, the
            // result still fits in a short.
            short nTmpTableSize = (short) ((nStockSeq / 64 + 1) * 64);
            int[] TmpindexTable = new int[nTmpTableSize];

            FILE_STRUCT TMPfs = new FILE_STRUCT();
            Arrays.fill(TmpindexTable, -1);

            // keep the old entries, the added ones stay empty
            System.arraycopy(indexTable, 0, TmpindexTable, 0, fs.tableSize);
            TMPfs.tradeDate = m_MinTradeDate;
            TMPfs.fileMark = 77;
            TMPfs.version = 1;
            TMPfs.blockSize = STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize();
            TMPfs.tableSize = nTmpTableSize;
            TMPfs.dataLength = (short) (TMPfs.fileMark + TMPfs.version + TMPfs.blockSize + TMPfs.tableSize);

            bytecount = (nTmpTableSize * 4 > bytecount) ? nTmpTableSize * 4 : bytecount;
            byte[] buf = new byte[bytecount];
            Arrays.fill(buf, (byte)0);
            // The header is written first with the new tableSize and a matching dataLength, so the
            // copied file passes the same header checks as a fresh one.
            TMPfs.getBytes(buf, (short) 0);
            TMPraFile.write(buf, 0, FILE_STRUCT.getDataSize());

            Arrays.fill(buf, (byte)0);
            int offset = 0;
            for (int i = 0; i < nTmpTableSize; i++) {
                offset += ByteTransfer.int2Bytes(buf,offset, TmpindexTable[i]);
            }
            TMPraFile.write(buf,0, offset);

            // copy tick blocks
            fileOffset = m_raMinFile.length();
            long readOffset = FILE_STRUCT.getDataSize() + fs.tableSize * 4; //skip file struct and table
            boolean isErr = false;

            // The read position is just past the old table, so the blocks are copied in sequence
            // without seeking.
            while (readOffset < fileOffset) {
                Arrays.fill(buf, (byte)0);
                long readCount = m_raMinFile.read(buf, 0, STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize());
                if (STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize() != readCount) {
                    isErr = true;
                    break;
                }

                TMPraFile.write(buf,0, STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize());

                readOffset += (long) STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize();
            }
            TMPraFile.close();

            // On a short read the original file is left as it was and the partial copy is deleted.
            if (isErr) {
                deleteFile(TMPfileName);
                return false;
            }

            // The handle must be closed before the file is deleted and replaced. The reopen then
            // finds a non-empty file and keeps its enlarged table instead of writing a new
            // 4096-entry one.
            closeMinFile();
            deleteFile(m_MinFileName);
            moveFile(TMPfileName, m_MinFileName);

            if (!openMinFile((short) 4096, false))//reopen
            {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    protected boolean moveCache2MinFile(STK_MIN_TICK_LIST pList) {
        if (pList == null) {
            return false;
        }

        if (m_raMinFile == null) // 写之前以读写方式重新打开
        {
            if (!openMinFile((short) 4096, false)) {
                return false;
            }
        }
        int other = 0;
        long fileOffset = 0;
        int nSourceData = 0;
        FILE_STRUCT fs = new FILE_STRUCT();

        try {
            byte[] buffer = new byte[STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize()];
            m_raMinFile.seek(0);
            fileOffset = m_raMinFile.read(buffer, 0, (int) FILE_STRUCT.getDataSize());
            if (FILE_STRUCT.getDataSize() != fileOffset) {
                closeMinFile();
                return false;
            }
            fs.setData(buffer, (short) 0);



            //Auto adjust the file to fit new stock, only adjust file when product seq is larger
            STK_MIN_EXCHANGE_PM_TICK_BLOCK block = new STK_MIN_EXCHANGE_PM_TICK_BLOCK();
            // A stale or invalid header rebuilds the minute file from scratch, dropping every
            // stored block. The new table is large enough for pList.head: head 5000 gives (5000 /
            // 64 + 1) × 64 = 5056 entries, and any head below 4096 gets 4096.
            if (m_MinTradeDate != fs.tradeDate || 1 != fs.version ||
                    STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize() != fs.blockSize ||
                    fs.dataLength != (fs.fileMark + fs.version + fs.blockSize + fs.tableSize)) {
                // 文件内容错误
                if (!openMinFile ((pList.head >= 4096
                        ? (short) ((pList.head / 64 + 1) * 64)
                        : 4096)
                        ,
                        true)) {
                    deleteFile(m_MinFileName);
                    return false;
                }
                m_raMinFile.seek(0);
                other = m_raMinFile.read(buffer, 0, (int) FILE_STRUCT.getDataSize());
                if (FILE_STRUCT.getDataSize() != other) {
                    closeMinFile();
                    return false;
                }
                fs.setData(buffer, (short) 0);
            }  else if (pList.head >= fs.tableSize) {
                if (!adjustMinFile( pList.head, block)) {
                    closeMinFile();
                    return false;
                }
                m_raMinFile.seek( 0);
                other = m_raMinFile.read(buffer, 0, (int) FILE_STRUCT.getDataSize());
                if (FILE_STRUCT.getDataSize() != other) {
                    closeMinFile();
                    return false;
                }
                fs.setData(buffer,  (short) 0);
            }

            //locate in table
            fileOffset = FILE_STRUCT.getDataSize() + pList.head * 4;
            m_raMinFile.seek(  fileOffset);
            // other keeps the whole entry, so the half belonging to the other state can be written
            // back unchanged.
            other = m_raMinFile.readInt();
            if (pList.state == 0) {
                nSourceData = other >> 16;
            } else {
                nSourceData = other & 0x0000ffff;
            }

            //update tick data
            block.resetData();
            // An empty low half arrives here as 65535, and the short cast turns it into -1, so
            // both empty cases test equal to -1 below.
            block.mBlockHeader.nextBlock = (short) nSourceData;
            for (int i = 0; i < pList.size; i++) {
                // Each tick slot records its own minute index as its time.
                block.mTickCollector[i].time = i;
                block.mTickCollector[i].cache = pList.caches[i];
            }

            fileOffset = m_raMinFile.length();

            if (-1 == block.mBlockHeader.nextBlock) {//new tick block

                block.mBlockHeader.nextBlock = -1;
                block.mBlockHeader.tickCount = (short) pList.size;

                long tableEnd = FILE_STRUCT.getDataSize() + fs.tableSize * 4;
                // The new block's index is the number of whole blocks already stored after the
                // table. A file of tableEnd + 3 × blockSize bytes gets block 3, which lands
                // exactly at the current end of the file.
                short nNewBlock = (short) ((fileOffset - tableEnd) / STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize());

                // append the block at the end of the file
                fileOffset = tableEnd + STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize() * nNewBlock;
                m_raMinFile.seek( fileOffset);

                byte[] buf = new byte[STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize()];
                Arrays.fill(buf, (byte)0);
                block.getBytes(buf, (short) 0);
                m_raMinFile.write(buf, 0,  STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize());

                //update table
                fileOffset = FILE_STRUCT.getDataSize() + pList.head * 4;
                if (pList.state == 0) {
                    // State 0 puts the new index in the top 16 bits and keeps the low half. Other
                    // states keep the top half and put the index in the low 16 bits. The short
                    // nNewBlock is promoted to int before the shift.
                    nSourceData = (nNewBlock << 16) + (other & 0x0000ffff);
                } else {
                    nSourceData = (other & 0xffff0000) + nNewBlock;
                }
                m_raMinFile.seek(fileOffset);
                m_raMinFile.writeInt(nSourceData);
            } else { //replace old tick block
                // Overwriting the block at its existing index leaves the table entry unchanged.
                fileOffset = FILE_STRUCT.getDataSize() + fs.tableSize * 4 + fs.blockSize * block.mBlockHeader.nextBlock;
                if (fileOffset + fs.blockSize > m_raMinFile.length()) {
                    // 文件内容错误
                    closeMinFile();
                    return false;
                }

                m_raMinFile.seek(  fileOffset);

                block.mBlockHeader.nextBlock = -1;
                block.mBlockHeader.tickCount = (short) pList.size;
                byte[] buf = new byte[STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize()];
                Arrays.fill(buf, (byte)0);
                block.getBytes(buf, (short) 0);
                m_raMinFile.write(buf, 0,  STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize());
            }
        } catch (IOException e) {
            e.printStackTrace();
            closeMinFile();
            return false;
        }
        catch(ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
            closeMinFile();
            return false;
        }


        closeMinFile();
        return true;
    }

    @Override
    protected STK_MIN_TICK_LIST getMinTickPtrbyStkSeq(short stkSeq, byte state) {
        if (m_MinTickStore == null) {
            m_MinTickStore = new STK_MIN_TICK_LIST[1];
        }

        final int cnt = m_MinTickStore.length;

        for (int i = 0; i < cnt; ++i) {
            if (m_MinTickStore[i] == null) {
                //获取当前交易时间
                STOCK_TIME_DATA stTimeData = new STOCK_TIME_DATA();
                stTimeData.ServiceID = 2;
                stTimeData.StkSeq = stkSeq;
                m_OptDataClient.fillTimeData(stTimeData);
                if (stTimeData.StkAMDealTime>0) {
                    m_MinTickStore[i] = new STK_MIN_TICK_LIST( stTimeData.StkAMDealTime);
                }
                else {
                    return null;
                }

                m_MinTickStore[i].head = stkSeq;
                m_MinTickStore[i].state = state;
                // Stored minutes are loaded first, and then any minute still lacking a summary is
                // computed from all-tick data.
                readMinTickFromFile(m_MinTickStore[i]);
                mergeAllTick2MinTick(stkSeq, state, m_MinTickStore[i]);
                return m_MinTickStore[i];
            } else if ((stkSeq == m_MinTickStore[i].head) && (state == m_MinTickStore[i].state)) {
                return m_MinTickStore[i];
            }
        }

        //find empty node
        int i = 0;
        for (; i < cnt; i++) {
            // A slot whose head is 0 is treated as free and reused without flushing.
            if (m_MinTickStore[i] != null && m_MinTickStore[i].head == 0) {
                break;
            }
        }

        if (i < cnt) {
            m_MinTickStore[i].head = stkSeq;
            m_MinTickStore[i].state = state;
            readMinTickFromFile(m_MinTickStore[i]);
            mergeAllTick2MinTick(stkSeq, state, m_MinTickStore[i]);
            return m_MinTickStore[i];
        }

        //find the target to replace
        long recentTmie = Long.MAX_VALUE;
        int recentIndex = -1;

        // The smallest stamp marks the list whose last load was longest ago.
        for (i = 0; i < cnt; ++i) {
            if (m_MinTickStore[i].stamp < recentTmie) {
                recentTmie = m_MinTickStore[i].stamp;
                recentIndex = i;
            }
        }

        if (recentIndex < 0) {
            return null;
        }

        // sync to disk
        STK_MIN_TICK_LIST pList = m_MinTickStore[recentIndex];
        // The evicted list is written to disk before clearMinTick wipes it, so its minutes can be
        // read back later.
        moveCache2MinFile(pList);
        // clear it
        clearMinTick(pList);
        //获取当前交易时间
        STOCK_TIME_DATA stTimeData = new STOCK_TIME_DATA();
        stTimeData.ServiceID = 2;
        stTimeData.StkSeq = stkSeq;
        m_OptDataClient.fillTimeData(stTimeData);
        // The slot is reallocated only when the new stock's minute count differs from the old
        // list's count; otherwise the cleared list is reused.
        if (stTimeData.StkAMDealTime != pList.count) {
            m_MinTickStore[recentIndex] = null;
            if (stTimeData.StkAMDealTime>0) {
                m_MinTickStore[recentIndex] = new STK_MIN_TICK_LIST(stTimeData.StkAMDealTime);
            }
            else {
                return null;
            }
            pList = m_MinTickStore[recentIndex];
        }
        pList.head = 0;
        pList.state = 0;

        //set new stock&status
        pList.head = stkSeq;
        pList.state = state;
        readMinTickFromFile(pList);
        mergeAllTick2MinTick(stkSeq, state, pList);
        return pList;
    }

    @Override
    protected void mergeAllTick2MinTick(short stkSeq,byte state, STK_MIN_TICK_LIST pList) {
        if (pList == null) {
            return;
        }

        STK_ALL_TICK_COMBO pCombo = getAllTickPtrbyStkSeq(stkSeq,state);
        if (pCombo == null || pCombo.index == 0)
        {
            return;
        }
        //Insert tmp tick data to All tick data
        STK_ALL_TICK_SAVE[] pTmp = getTmpTickSave(stkSeq, state);
        if (pTmp != null)
        {
            insertTmpTick2AllTick(stkSeq,state, pTmp);
        }

        int i = 0;
        STK_MIN_TICK_CACHE pM = null;
        byte[] buf = new byte[1];
        // info is shared by every minute. Each consumed tick advances its position, so the search
        // for minute i + 1 continues where minute i stopped.
        FindTickByTimeStartFindInfo info = new FindTickByTimeStartFindInfo();
        STK_ALL_TICK_CACHE cache = new STK_ALL_TICK_CACHE();

        while (i < pList.count && i < pList.caches.length)
        {
            pM = pList.caches[i];
            // Minutes with flag bit 0 set are skipped, and so are minutes whose askPrice is no
            // longer 32767, which have already been computed.
            if (1 == (pM.flag & 1)) {//updated ?
                i++;
                continue;
            }

            if (32767 != pM.askPrice) {// 32767 marks a minute not calculated yet
                i++;
                continue;
            }

            cache.ResetData();
            //first tick to init min tick data
            if (getAllTickByTime((short) i, pCombo, cache, info, buf)) {
                //init
                pM.time = pM.totalVolume = cache.lastPrice;
                pM.bidPrice = pM.askPrice = (short) cache.lastPrice;
                pM.openInterest = cache.volume;
                pM.status = (short)i;
                info.position++;
                //aggregate
                while (getAllTickByTime((short) i, pCombo, cache, info, buf)) {
                    pM.askPrice = (short) cache.lastPrice;
                    if (pM.askPrice > pM.bidPrice) {//high
                        pM.bidPrice = pM.askPrice;
                    }
                    if (pM.askPrice < pM.totalVolume) {//low
                        pM.totalVolume = pM.askPrice;
                    }
                    pM.openInterest += cache.volume;
                    info.position++;
                }
                //store the prices relative to the first one
                if (1 == buf[0] || 0 == buf[0]) {
                    pM.bidPrice -= pM.time;
                    pM.totalVolume -= pM.time;
                    pM.askPrice -= pM.time;
                    pList.caches[i] = pM;
                    // size tracks the highest filled minute + 1, which is how many minutes
                    // moveCache2MinFile writes.
                    if ((pList.size) < (i + 1)) {
                        (pList.size) = i + 1;// enlarge now
                    }
                }
            }
            i++;
        }
    }

    @Override
    protected short getMinTickBrokenBlock( short stkseq, byte state,MIN_TICK_BROKEN_BLOCK[] pBlockArray, short nCount){
        STK_MIN_TICK_LIST pList = getMinTickPtrbyStkSeq( stkseq, state);
        if (pList == null) {
            return 0;
        }

        //collect runs of minutes without data into blocks
        MIN_TICK_BROKEN_BLOCK pCurrentBlock = new MIN_TICK_BROKEN_BLOCK();
        boolean[] pFlags = new boolean[pList.count];
        Arrays.fill(pFlags, false);
        int j = 0;
        short nBlockNumber = 0;

        int i = 0;
        for (; i < pList.count && i < pList.caches.length; ++i) {
            STK_MIN_TICK_CACHE pM = pList.caches[i];
            if (32767 == pM.askPrice &&
                    1 != (pM.flag & 1))//32767 marks a minute without data
            {
                if (32767 == pCurrentBlock.startIndex) {
                    //check previous one
                    if (i != 0 &&
                            1 != (pList.caches[i - 1].flag & 1) &&
                            !pFlags[i - 1]) {//include the previous minute
                        j = i - 1;
                        pFlags[j] = true;
                        pCurrentBlock.count++;
                    } else {
                        j = i;
                    }
                    pCurrentBlock.startIndex = (short)j;
                }

                pFlags[i] = true;
                pCurrentBlock.count++;
            } else {
                //current minute has data
                if (32767 != pCurrentBlock.startIndex) {
                    pFlags[i] = true;
                    // Once the array is full, the open range keeps growing instead of being
                    // stored.
                    if (nBlockNumber < nCount) {
                        pCurrentBlock.count++;
                        pBlockArray[nBlockNumber] = pCurrentBlock;
                        pCurrentBlock = new MIN_TICK_BROKEN_BLOCK();
                        nBlockNumber++;
                    } else {
                        pCurrentBlock.count++;
                    }
                }
            }
        }

        // With no range open, the last minute is reported alone (count 1). A range still open at
        // the end gets count 32767, meaning it runs to the last minute.
        if (i >= pList.count) {
            if (32767 == pCurrentBlock.startIndex && nBlockNumber < nCount) {
                pCurrentBlock.startIndex = (short) (pList.count - 1);
                pCurrentBlock.count = 1;
                pBlockArray[nBlockNumber] = pCurrentBlock;
                nBlockNumber++;
            } else if (nBlockNumber < nCount) {
                pCurrentBlock.count = 32767;
                pBlockArray[nBlockNumber] = pCurrentBlock;
                nBlockNumber++;
            }
        }

        //Merge contiguous blocks
        if (nBlockNumber != 0) {
            MIN_TICK_BROKEN_BLOCK pBlock1 = pBlockArray[0];
            int k = 1;

            while (k < nBlockNumber) {
                MIN_TICK_BROKEN_BLOCK pBlock2 = pBlockArray[k];
                if (pBlock1.startIndex + pBlock1.count == pBlock2.startIndex) {
                    //shift the rest forward
                    if ((k + 1) < nBlockNumber) {
                        System.arraycopy(pBlockArray, k + 1, pBlockArray, k,
                                (nBlockNumber - k - 1));
                        // pBlock2 still refers to the removed block after the shift, so its count
                        // is added to the block at k - 1.
                        pBlockArray[k - 1].count += pBlock2.count;
                    } else {//last, merge
                        if (32767 == pBlock2.count) {
                            // A trailing open-ended range keeps its count of 32767 after the
                            // merge, so the merged block also reaches the last minute.
                            pBlockArray[k - 1].count = 32767;
                        } else {
                            pBlockArray[k - 1].count += pBlock2.count;
                        }
                    }
                    nBlockNumber--;
                    k--;
                }
                pBlock1 = pBlockArray[k];
                k++;
            }
        }

        return nBlockNumber;
    }

    @Override
    protected void markMinTick2Del( short stkseq,byte state){
        STK_MIN_TICK_LIST pList = getMinTickPtrbyStkSeq(stkseq, state);
        if (pList == null) {
            return;
        }
        //Clear memory
        clearMinTick(pList);

        if (m_raMinFile == null) // 写之前以读写方式重新打开
        {
            if (!openMinFile((short) 4096, false)) {
                return;
            }
        }

        int other = 0;
        long fileOffset = 0;
        FILE_STRUCT fs = new FILE_STRUCT();
        try {
            byte[] buf = new byte[STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize()];
            m_raMinFile.seek( 0);
            fileOffset = m_raMinFile.read(buf, 0,  (int) FILE_STRUCT.getDataSize());
            if (FILE_STRUCT.getDataSize() != fileOffset) {
                closeMinFile();
                return;
            }
            fs.setData(buf, (short) 0);

            STK_MIN_EXCHANGE_PM_TICK_BLOCK block = new STK_MIN_EXCHANGE_PM_TICK_BLOCK();
            if (m_MinTradeDate != fs.tradeDate || 1 != fs.version ||
                    STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize() != fs.blockSize ||
                    fs.dataLength != (fs.fileMark + fs.version + fs.blockSize + fs.tableSize)) {
                // 文件内容错误
                closeMinFile();
                return;
            } else if (pList.head >= fs.tableSize) {
                closeMinFile();
                return;
            }

            //locate in table
            fileOffset = m_raMinFile.length();
            m_raMinFile.seek(FILE_STRUCT.getDataSize() + pList.head * 4);
            other = m_raMinFile.readInt();
            if (state == 0) {
                other = other >> 16;
            } else {
                other = other & 0x0000ffff;
            }
            // The short cast turns an empty low half (65535) into -1, so both states use the same
            // test.
            if (-1 == (short) other) // no block stored for this stock
            {
                closeMinFile();
                return;
            }

            block.mBlockHeader.nextBlock = -1;
            block.mBlockHeader.tickCount = 0;
            block.resetData();
            fileOffset = FILE_STRUCT.getDataSize() + fs.tableSize * 4 + fs.blockSize * other;
            if (fileOffset + fs.blockSize > m_raMinFile.length()) {
                // 文件内容错误
                closeMinFile();
                return;
            }

            m_raMinFile.seek( fileOffset);
            // buf still holds the header bytes read earlier, but getBytes overwrites it with the
            // empty block before the write.
            block.getBytes(buf, (short) 0);
            m_raMinFile.write(buf, 0,  STK_MIN_EXCHANGE_PM_TICK_BLOCK.getDataSize());
        }  catch (IOException e) {
            e.printStackTrace();
        }
        closeMinFile();
    }
}
