/*
 * Keeps per-stock one-minute bars (time, open, high, low, close, volume) in fixed-size slots, one
 * stock at a time in memory, and stores them in one or more random-access files. Each file holds a
 * checked header, then a table of 32-bit block offsets indexed by stock sequence, then the
 * appended blocks. AddTickItem, GetTickInfo and DelTickInfo switch the in-memory block by saving
 * it if modified and then calling loadBlock; the read methods only look at the block already
 * loaded. One RandomAccessFile handle is shared, and openIdx records which group file it refers
 * to. When mode is not 1, the files are split by contract group through the client, so the
 * constructor that takes a client must be used.
 */
package com.syronex.kernel.twstockservicedata;

import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class TwnRTStockMinTick {

    
    /**
     * Mode 1 uses a single file with index 0; any other mode asks the client for the group count
     * and for each stock's group.
     */
    private int mode = 1;
    /**
     * Serializes the block's own fields and the file header; secondaryMath serializes the
     * individual bars.
     */
    private TwnRTStockMath primaryMath;
    private TwnRTStockMath secondaryMath;

    private String dir;
    
    /**
     * Stored in the header as a short, so a file written with a different block layout fails the
     * check and is rebuilt.
     */
    private static final int BLOCK_SIZE = TWNSTK_MIN_TICK_BLOCK.getSize();
    // Header followed by a 4-byte block offset per stock sequence
    private static final int FILE_INIT_SIZE = TickFileHeader.getSize6() + 65537 * 4;

    /**
     * Group index of the file that file currently refers to, or -1 when none is open; it is
     * compared before every load and save.
     */
    private int openIdx = -1;
    /**
     * Scratch area sized for one serialized block, reused by loadBlock.
     */
    private byte[] buffer = null;
    private RandomAccessFile file = null;

    /**
     * The only cached stock block; StkSeq says which stock it holds, and UsedIdx 0x07ff marks a
     * block with no bars.
     */
    private TWNSTK_MIN_TICK_BLOCK block = null;
    private TwFutureStockServiceDataClient client;

    /**
     * Starts with an empty block and no open file, then checkFiles validates or rebuilds the
     * store. Mode must be 1 here because no client is set.
     */
    public TwnRTStockMinTick(int mode, String path) {
        this.mode = mode;

        primaryMath = new TwnRTStockMath(null);
        secondaryMath = new TwnRTStockMath(null);

        if(buffer == null) {
            buffer = new byte[TWNSTK_MIN_TICK_BLOCK.getSize()];
        }
        if(block == null) {
            block = new TWNSTK_MIN_TICK_BLOCK();
        }

        dir = path;

        block.clear();
        block.UsedIdx = 0x07ff;
        file = null;

        checkFiles();
    }

    public TwnRTStockMinTick(TwFutureStockServiceDataClient pdc,
            int mode, String path) {
        this.client = pdc;
        this.mode = mode;

        primaryMath = new TwnRTStockMath(null);
        secondaryMath = new TwnRTStockMath(null);

        if(buffer == null) {
            buffer = new byte[TWNSTK_MIN_TICK_BLOCK.getSize()];
        }
        if(block == null) {
            block = new TWNSTK_MIN_TICK_BLOCK();
        }

        dir = path;

        block.clear();
        block.UsedIdx = 0x07ff;
        file = null;

        checkFiles();
    }

    /**
     * Resets the cache to an empty block, closes any open handle and re-validates the files under
     * path. Unsaved changes in the block are dropped.
     */
    public boolean Initial(String path) {
        if(buffer == null) {
            buffer = new byte[TWNSTK_MIN_TICK_BLOCK.getSize()];
        }
        if(block == null) {
            block = new TWNSTK_MIN_TICK_BLOCK();
        }

        dir = path;

        block.clear();
        block.UsedIdx = 0x07ff;
        if(file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        file = null;
        openIdx = -1;

        checkFiles();
        return true;
    }

    /**
     * Deletes every group file, then Initial recreates each one with an empty offset table.
     */
    public boolean Clear() {
        int cnt = (mode == 1) ? 1 : client.GetContractGroupCount();
        for(int i = 0; i < cnt; ++i) {
            if(file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String fileName = getFilePath(i);
            File f = new File(fileName);
            f.delete();
        }
        openIdx = -1;

        Initial(dir);
        return true;
    }

    /**
     * Writes pending changes first so they are not lost, then deletes the file whose group index
     * equals nSegCode. The handle is closed first only when that file is the open one, and Initial
     * rebuilds the file.
     */
    public boolean Clear(int nSegCode) {
        if(block.ModifyFg) {
            SaveFileStkTick();
        }
        if(nSegCode == openIdx) {
            if(file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String fileName = getFilePath(nSegCode);
            File f = new File(fileName);
            f.delete();
            openIdx = -1;
        }
        else {
            String fileName = getFilePath(nSegCode);
            File f = new File(fileName);
            f.delete();
        }

        Initial(dir);
        return true;
    }

    /**
     * Flushes the current block before releasing the handle; SaveFileStkTick returns early for an
     * empty block whose StkSeq is 0.
     */
    public boolean Close() {
        SaveFileStkTick();
        if(file != null) {
            try {
                file.close();
                file = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            openIdx = -1;
        }
        return true;
    }

    /**
     * Opens each group file in turn and reads the header. The file is rebuilt when the read is
     * short, or when magic, version, block size, marker or checksum do not match. If the rebuild
     * fails, the file is deleted and rebuilt once more, and false is returned if that also fails.
     * The handle is always left closed.
     */
    private boolean checkFiles() {
        int cnt = (mode == 1) ? 1 : client.GetContractGroupCount();
        boolean needInit;
        TickFileHeader head = new TickFileHeader();
        byte[] dataHead = new byte[TickFileHeader.getSize6()];
        int size = 0;
        for(int i = 0; i < cnt; ++i) {
            needInit = false;
            if(file != null) {
                try {
                    file.close();
                    file = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                openIdx = -1;
            }
            try {
                String fileName = getFilePath(i);
                file = new RandomAccessFile(fileName, "rw");
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            openIdx = i;
            if(file != null) {
                size = 0;
                try {
                    file.seek(0);
                    size = file.read(dataHead);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(size == TickFileHeader.getSize6()) {
                    head.read(dataHead, 0, primaryMath);
                    // The checksum is the low 16 bits of version plus blockSize plus marker plus
                    // every magic byte; flags is not included, and this matches how initFile
                    // computes it.
                    long sum = (short)(head.version + head.blockSize + head.marker);
                    for(int j = 0; j < head.magic.length; ++j) {
                        sum += head.magic[j];
                    }
                    if(!Arrays.equals(head.magic, TickFileHeader.MAGIC) ||
                            (head.version != TickFileHeader.VERSION) ||
                            (head.blockSize != (short)BLOCK_SIZE) ||
                            (head.marker != (short)0x8000) ||
                            (head.checksum != (short)sum)) {
                        needInit = true;
                    }
                }
                else {
                    needInit = true;
                }
                if(file != null) {
                    try {
                        file.close();
                        file = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                openIdx = -1;
            }
            else {
                needInit = true;
            }

            if(needInit) {
                if(!initFile(i)) {
                    String fileName = getFilePath(i);
                    File f = new File(fileName);
                    f.delete();
                    if(!initFile(i))
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Writes header plus offset table, all bytes 0xFF, so every table entry reads as -1 (no
     * block). Then the real header is written over the start. The file is not truncated, so older
     * blocks beyond the table stay on disk but are no longer referenced. The handle is closed at
     * the end.
     */
    private boolean initFile(int i) {
        boolean success = true;
        if(file != null) {
            try {
                file.close();
                file = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            openIdx = -1;
        }
        try {
            String fileName = getFilePath(i);
            file = new RandomAccessFile(fileName, "rw");
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        openIdx = i;

        if(file == null) {
            return false;
        }
        byte[] buf = new byte[FILE_INIT_SIZE];
        Arrays.fill(buf, (byte)0xFF);
        try {
            file.seek(0);
            file.write(buf);
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        TickFileHeader head = new TickFileHeader();
        System.arraycopy(TickFileHeader.MAGIC, 0, head.magic, 0, 8);
        head.version = TickFileHeader.VERSION;
        head.flags = 0;
        head.marker = (short)0x8000;
        head.blockSize = (short)BLOCK_SIZE;
        // The short accumulation keeps only the low 16 bits, which is the same value checkFiles
        // gets by casting its long sum.
        head.checksum = (short)(head.version + head.marker + head.blockSize);
        for(int j = 0; j < head.magic.length; ++j) {
            head.checksum += head.magic[j];
        }
        byte[] bb = new byte[TickFileHeader.getSize6()];
        try {
            head.write(bb, primaryMath);
            file.seek(0);
            file.write(bb);
        }
        catch(IOException e) {
            e.printStackTrace();
            success = false;
        }

        try {
            file.close();
            file = null;
        } catch (IOException e) {
            success = false;
        }
        openIdx = -1;

        return success;
    }

    /**
     * Accepts offsets 0..1499 and stock sequences 1..65535. cMode 0 overwrites the slot and only
     * raises UsedIdx. Any other cMode sets UsedIdx to nOffset, which can move it backward, and
     * merges into a bar that already has the same time. Example: stored H105 L100 V20 and incoming
     * H107 L101 V5 with the same Time give H107 L100 V25, with close and open taken from the
     * incoming bar.
     */
    public boolean AddTickItem(int nVirSeg, int nOffset, TRS_STRUCT_STOCK_MIN_TICK stTick,
            byte cMode) {
        if((nOffset >= 1500) || (nOffset < 0) ||
                (nVirSeg == 0) || (nVirSeg >= 65536))
            return false;
        // Switching stocks saves the modified block before loadBlock replaces it, so changes to
        // the previous stock are not lost.
        if(block.StkSeq != nVirSeg) {
            if(block.ModifyFg) {
                SaveFileStkTick();
            }
            loadBlock(nVirSeg);
            block.StkSeq = nVirSeg;
        }
        if(cMode == 0) {
            block.ModifyFg = true;
            block.MinTick[nOffset].Time = stTick.Time;
            block.MinTick[nOffset].Open = stTick.Open;
            block.MinTick[nOffset].High = stTick.High;
            block.MinTick[nOffset].Low = stTick.Low;
            block.MinTick[nOffset].Close = stTick.Close;
            block.MinTick[nOffset].Volume = stTick.Volume;

            // The sentinel 0x07ff is larger than any valid offset, so it has to be tested
            // separately or the first bar would never set UsedIdx.
            if((block.UsedIdx < nOffset) || (block.UsedIdx == 0x07ff)) {
                block.UsedIdx = nOffset;
            }
        }
        else {
            block.ModifyFg = true;
            block.UsedIdx = nOffset;
            if(block.MinTick[nOffset].Time != stTick.Time) { 
                block.MinTick[nOffset].Time = stTick.Time;
                block.MinTick[nOffset].Open = stTick.Open;
                block.MinTick[nOffset].High = stTick.High;
                block.MinTick[nOffset].Low = stTick.Low;
                block.MinTick[nOffset].Close = stTick.Close;
                block.MinTick[nOffset].Volume = stTick.Volume;
            }
            else {
                block.MinTick[nOffset].Close = stTick.Close;

                // A slot with zero volume holds no real range yet, so the incoming high and low
                // are taken as they are instead of being compared.
                if(block.MinTick[nOffset].Volume != 0) {
                    if(stTick.High > block.MinTick[nOffset].High)
                        block.MinTick[nOffset].High = stTick.High;
                }
                else {
                    block.MinTick[nOffset].High = stTick.High;
                }

                if(block.MinTick[nOffset].Volume != 0) {
                    if(stTick.Low < block.MinTick[nOffset].Low)
                        block.MinTick[nOffset].Low = stTick.Low;
                }
                else {
                    block.MinTick[nOffset].Low = stTick.Low;
                }

                block.MinTick[nOffset].Open = stTick.Open;
                block.MinTick[nOffset].Time = stTick.Time;

                block.MinTick[nOffset].Volume += stTick.Volume;
            }
        }
        return true;
    }

    /**
     * Only makes sure the block for nVirSeg is in memory, saving the previous one when it was
     * modified; the getters then read from it.
     */
    public void GetTickInfo(int nVirSeg) {
        if(block.StkSeq != nVirSeg) {
            if(block.ModifyFg) {
                SaveFileStkTick();
            }
            loadBlock(nVirSeg);
            block.StkSeq = nVirSeg;
        }
    }


    /**
     * Stores an emptied block in place of the stock's data. StkSeq is set again because clear
     * zeroes it, and SaveFileStkTick refuses to write sequence 0.
     */
    public void DelTickInfo(int nVirSeg) {
        GetTickInfo(nVirSeg);
        block.clear();
        block.UsedIdx = 0x07ff;
        block.StkSeq = nVirSeg;
        SaveFileStkTick();
    }
    
    /**
     * Both branches read the block currently in memory, so GetTickInfo should be called first. The
     * result is UsedIdx+1 capped at 1500, for example UsedIdx 9 gives 10, or 0 for the empty
     * sentinel.
     */
    public int GetDealCount(int nVirSeg) {
        if(block.StkSeq != nVirSeg) {
            if(block.UsedIdx == 0x07ff) {
                return 0;
            }
            return ((block.UsedIdx + 1) > 1500) ? 1500 : (block.UsedIdx + 1);
        }
        else {
            if(block.UsedIdx == 0x07ff) 
                return 0;
            return ((block.UsedIdx + 1) > 1500) ? 1500 : (block.UsedIdx + 1);
        }
    }

    /**
     * Copies slot nOffset of the loaded block into the same index of the output arrays; an offset
     * outside 0..1499 leaves stTick untouched.
     */
    public void GetDealTick(int nOffset, STOCK_TICK_MIN stTick) {
        if((nOffset >= 1500) || (nOffset < 0))
            return;

        if(block.MinTick[nOffset] != null) {
            stTick.wTime[nOffset] = block.MinTick[nOffset].Time;
            stTick.lOpen[nOffset] = block.MinTick[nOffset].Open;
            stTick.lHigh[nOffset] = block.MinTick[nOffset].High;
            stTick.lLow[nOffset] = block.MinTick[nOffset].Low;
            stTick.lPrice[nOffset] = block.MinTick[nOffset].Close;
            stTick.lVol[nOffset] = block.MinTick[nOffset].Volume;
        }
        else {
            stTick.wTime[nOffset] = 0;
            stTick.lOpen[nOffset] = 0;
            stTick.lHigh[nOffset] = 0;
            stTick.lLow[nOffset] = 0;
            stTick.lPrice[nOffset] = 0;
            stTick.lVol[nOffset] = 0;
        }
    }

    /**
     * Opens the stock's group file if it is not the current one, then reads the offset entry at
     * header size plus StkSeq times 4; stock 3, for example, reads at header size plus 12. An
     * entry of -1 means the block is appended at end of file and its position is written into the
     * table. Otherwise the block is rewritten in place, which works because every block has the
     * same size.
     */
    public boolean SaveFileStkTick() {
        int segCode = block.StkSeq;
        if((segCode == 0) || (segCode >= 0x10000)) return false;

        boolean success = true;
        int i = (mode == 1) ? 0 : client.GetContractGroup(segCode);
        if(i != openIdx) {
            if(file != null) {
                try {
                    file.close();
                    file = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                openIdx = -1;
            }
        }

        if(file == null) {
            
            try {
                String fileName = getFilePath(i);
                file = new RandomAccessFile(fileName, "rw");
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            openIdx = i;
            if(file == null) {
                return false;
            }
        }
        
        // Offset table entry for this stock; -1 means no block stored yet
        long pos = TickFileHeader.getSize6() + segCode * 4;
        int offset = 0;
        try {
            file.seek(pos);
            offset = file.readInt();
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        if(success) {
            byte[] bb = new byte[TWNSTK_MIN_TICK_BLOCK.getSize()];
            // The int literal 0xFFFFFFFF is -1, the value initFile leaves in every unused table
            // entry.
            if(offset == 0xFFFFFFFF) {
                Arrays.fill(buffer, (byte)0);
                try {
                    block.getBytes(bb, primaryMath, secondaryMath);
                    long len = file.length();
                    file.seek(len);
                    file.write(bb);
                    file.seek(pos);
                    // Offsets are stored as 32-bit ints, so the file length must stay below 2^31
                    // for the positions to be correct.
                    file.writeInt((int)len);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            else {
                try {
                    block.getBytes(bb, primaryMath, secondaryMath);
                    file.seek(offset);
                    file.write(bb);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        return success;
    }

    /**
     * Clears the block first, so a stock with no stored entry, or a failed read, leaves an empty
     * block with the sentinel UsedIdx and StkSeq set to nVirSeg. A stored block overwrites StkSeq,
     * UsedIdx and all bars from the file.
     */
    private boolean loadBlock(int nVirSeg) {
        if((nVirSeg == 0) || (nVirSeg >= 0x10000)) return false;

        boolean success = true;
        int i = (mode == 1) ? 0 : client.GetContractGroup(nVirSeg);
        if(i != openIdx) {
            if(file != null) {
                try {
                    file.close();
                    file = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                openIdx = -1;
            }
        }
        
        block.clear();
        block.UsedIdx = 0x07ff;
        block.StkSeq = nVirSeg;

        if(file == null) {
            
            try {
                String fileName = getFilePath(i);
                file = new RandomAccessFile(fileName, "rw");
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            openIdx = i;
            if(file == null) {
                return false;
            }
        }
        
        long pos = TickFileHeader.getSize6() + nVirSeg * 4;
        int offset = -1;
        try {
            file.seek(pos);
            offset = file.readInt();
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        
        if(success && (offset != -1)) {
            Arrays.fill(buffer, (byte)0);

            try {
                file.seek(offset);
                file.read(buffer);
                
                this.block.setBytes(buffer, 0, primaryMath, secondaryMath);
            }
            catch(IOException e) {
                e.printStackTrace();
                success = false;
            }
            // The serialized flag may have been saved as true, so it is reset to show that memory
            // now matches disk.
            this.block.ModifyFg = false;
        }

        return success;
    }

    /**
     * Mode 1 and group 0 share the same base file name; other groups add the index to the name.
     */
    private String getFilePath(int i) {
        String str;
        if(mode != 1) {
            if(i == 0) {
                str = dir + "/" + "stkmintick.sdt";
            }
            else {
                str = dir + "/" + "stkmintick" + i + "sdt";
            }
        }
        else {
            str = dir + "/" + "stkmintick.sdt";
        }
        return str;
    }

    /**
     * Fixed-size record for one stock: StkSeq, ModifyFg and UsedIdx, followed by 1500 one-minute
     * bar slots. Its byte length is getSize, which both the file offsets and the header check rely
     * on.
     */
    public static class TWNSTK_MIN_TICK_BLOCK {

        public static final int TWNSTK_TOTAL_DEAL_TIME = 1500;

        public int StkSeq;
        public boolean ModifyFg;
        public int UsedIdx;
        public TRS_STRUCT_STOCK_MIN_TICK[] MinTick = new TRS_STRUCT_STOCK_MIN_TICK[TWNSTK_TOTAL_DEAL_TIME];

        /**
         * Every slot is allocated up front, so clear and the serializers can index any slot
         * without creating it.
         */
        public TWNSTK_MIN_TICK_BLOCK() {
            for(int i = 0; i < TWNSTK_TOTAL_DEAL_TIME; ++i) {
                MinTick[i] = new TRS_STRUCT_STOCK_MIN_TICK();
            }
        }

        public void clear() {
            this.StkSeq = 0;
            this.ModifyFg = false;

            for(int i = 0; i < TWNSTK_TOTAL_DEAL_TIME; i++) {
                if(this.MinTick[i] != null) {
                    this.MinTick[i].clear();
                }
            }
        }

        /**
         * Returns false without changing anything if fewer than getSize bytes are left after off.
         * The three header fields go through math, and the bars start at math's resulting offset
         * and are decoded by subMath.
         */
        public boolean setBytes(byte[] buffer, int off, TwnRTStockMath math, TwnRTStockMath subMath) {
            if(buffer.length < (off + getSize())) {
                return false;
            }

            math.init(buffer, off);

            this.StkSeq = math.getInt();
            this.ModifyFg = math.getBoolean();
            this.UsedIdx = math.getInt();

            int offset = math.getOffset();
            int tickSize = TRS_STRUCT_STOCK_MIN_TICK.getSize();
            
            for(int i = 0; i < TWNSTK_TOTAL_DEAL_TIME; ++i) {
                MinTick[i].setBytes(buffer, offset, subMath);
                offset += tickSize;
            }

            return true;
        }

        /**
         * Writes from index 0 and assumes buffer holds at least getSize bytes. Each bar is encoded
         * into a temporary array and copied to its fixed position.
         */
        public void getBytes(byte[] buffer, TwnRTStockMath math, TwnRTStockMath subMath) {
            math.init(buffer, 0);

            math.setInt(this.StkSeq);
            math.setBoolean(this.ModifyFg);
            math.setInt(this.UsedIdx);

            int offset = math.getOffset();
            int tickSize = TRS_STRUCT_STOCK_MIN_TICK.getSize();
            byte[] buf = new byte[tickSize];
            
            for(int i = 0; i < TWNSTK_TOTAL_DEAL_TIME; i++) {
                MinTick[i].getBytes(buf, subMath);
                System.arraycopy(buf, 0, buffer, offset, tickSize);
                offset += tickSize;
            }
        }

        public static int getSize() {
            return TwnRTStockMath.getIntSize() + 
                   TwnRTStockMath.getBooleanSize() +
                   TwnRTStockMath.getIntSize() + 
                   (TRS_STRUCT_STOCK_MIN_TICK.getSize() * TWNSTK_TOTAL_DEAL_TIME);
        }
    }

    /**
     * File header in this order: 8 magic bytes, flags int, then version, blockSize, marker and
     * checksum as shorts. read and write follow the same order.
     */
    private static class TickFileHeader {
        public static final short VERSION = 0x0005;

        public static final byte[] MAGIC = {'T', 'W', 'N', '_', 'M', 'T', 'C', 'K'};

        public byte[] magic = new byte[8];
        public int flags;
        public short version;
        public short blockSize;
        public short marker;
        public short checksum;

        public TickFileHeader() {
            System.arraycopy(MAGIC, 0, magic, 0, 8);
        }

        /**
         * Returns false when fewer than getSize6 bytes are left after off; checkFiles only calls
         * it after a full-size read.
         */
        public boolean read(byte[] buffer, int off, TwnRTStockMath math) {
            if(buffer.length < (off + getSize6())) {
                return false;
            }

            math.init(buffer, off);

            for(int i = 0; i < magic.length; ++i) {
                this.magic[i] = math.getByte();
            }

            this.flags = math.getInt();
            this.version = math.getShort();
            this.blockSize = math.getShort();
            this.marker = math.getShort();
            this.checksum = math.getShort();

            return true;
        }

        public void write(byte[] buffer, TwnRTStockMath math) {
            math.init(buffer, 0);

            for(int i = 0; i < magic.length; ++i) {
                math.setByte(this.magic[i]);
            }

            math.setInt(this.flags);
            math.setShort(this.version);
            math.setShort(this.blockSize);
            math.setShort(this.marker);
            math.setShort(this.checksum);
        }

        public static int getSize6() {
            return TwnRTStockMath.getByteSize() * 8  +
            TwnRTStockMath.getIntSize() + TwnRTStockMath.getShortSize() +
            TwnRTStockMath.getShortSize() + TwnRTStockMath.getShortSize() + 
            TwnRTStockMath.getShortSize();
        }
    }

}
