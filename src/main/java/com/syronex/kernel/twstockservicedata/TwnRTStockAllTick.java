/*
 * Stores tick records per key in one or more files and serves them through a four-slot in-memory
 * cache. Each file holds a header, a table with one block offset per key, and chains of fixed-size
 * tick blocks appended at the end of the file. A key's chain is found through its table entry and
 * followed through each block's next link. GetTickInfo picks a cache slot, writes that slot's
 * previous key back when it is dirty, and loads the requested key from its chain; AddTickItem and
 * GetAllDealTick then work only on the cache. Flushing appends dirty ticks to the last block of
 * the chain, so a position can be stored more than once, and loading lets the later copy win. Only
 * one file handle is open at a time, tracked by openFileIndex, and a single TickBlock buffer is
 * shared by every block read and write.
 */
package com.syronex.kernel.twstockservicedata;

import android.util.SparseArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class TwnRTStockAllTick {
    /**
     * Fixed-size on-disk block: the offset of the next block, the used record count, and room for
     * MAX_TICK_COUNT tick records, all of which are written whether used or not.
     */
    private static class TickBlock {
        public static final int MAX_TICK_COUNT = 128;
        
        /**
         * File offset of the next block in the same key's chain; -1 ends the chain. reset sets it
         * to 0, so flushSlot sets it to -1 afterwards whenever it starts a new end block.
         */
        public int nextLink;
        /**
         * Number of used entries in ticks, filled from index 0; flushSlot links a new block once
         * this reaches MAX_TICK_COUNT.
         */
        public int count;
        public TRS_STRUCT_STOCK_TICK ticks[];
        
        /**
         * Allocates every record up front, so readFrom and flushSlot can fill them in place
         * without null checks.
         */
        public TickBlock() {
            ticks = new TRS_STRUCT_STOCK_TICK[MAX_TICK_COUNT];
            
            for (int i = 0; i < ticks.length; i++) {
                ticks[i] = new TRS_STRUCT_STOCK_TICK();
            }
        }
        
        /**
         * Clears the records in place instead of replacing them, so the array keeps its
         * MAX_TICK_COUNT objects.
         */
        public void reset() {
            this.nextLink = 0;
            this.count = 0;
            
            for (int i = 0; i < ticks.length; i++) {
                if (ticks[i] != null)
                    ticks[i].clear();
            }
        }
        
        /**
         * Decodes a block that starts at offset. primaryMath reads the two ints, then each of the
         * 128 records is decoded with secondMath at consecutive tickSize steps. Returns false,
         * leaving every field unchanged, when fewer than getBlockSize() bytes remain after offset.
         */
        public boolean readFrom(byte[] data, int offset, TwnRTStockMath primaryMath, TwnRTStockMath secondMath) {
            if (data.length < offset + getBlockSize()) {
                return false;
            }
            primaryMath.init(data, offset);
            nextLink = primaryMath.getInt();
            count = primaryMath.getInt();
            // Resumes where the two ints ended, so the first record starts right after them.
            offset = primaryMath.getOffset();
            
            int tickSize = TRS_STRUCT_STOCK_TICK.getSize();
            
            for (int i = 0; i < MAX_TICK_COUNT; i++) {
                ticks[i].setBytes(data, offset, secondMath);
                offset += tickSize;
            }
            
            return true;
        }
        
        /**
         * Encodes the block into data from index 0, the inverse of readFrom; data must hold at
         * least getBlockSize() bytes. Each record is first encoded into a scratch buffer and then
         * copied into place.
         */
        public void writeTo(byte[] data, TwnRTStockMath primaryMath, TwnRTStockMath secondMath) {
            primaryMath.init(data, 0);
            primaryMath.setInt(nextLink);
            primaryMath.setInt(count);
            int offset = primaryMath.getOffset();
            
            int tickSize = TRS_STRUCT_STOCK_TICK.getSize();
            byte[] tickData = new byte[tickSize];
            
            for (int i = 0; i < MAX_TICK_COUNT; i++)
            {
                ticks[i].getBytes(tickData, secondMath);
                System.arraycopy(tickData, 0, data, offset, tickSize);
                offset += tickSize;
            }
        }
        
        /**
         * Two ints for nextLink and count plus 128 tick records. This value is also stored in the
         * file header's blockSize field and checked when files are validated.
         */
        public static int getBlockSize() {
            return TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + TRS_STRUCT_STOCK_TICK.getSize() * MAX_TICK_COUNT;
        }   
    };
    
    /**
     * File header made of eight signature bytes, an int version and four shorts, decoded and
     * encoded in that field order.
     */
    private static class FileHeader {
        /**
         * Signature expected at the start of every valid file; validateFiles compares it byte for
         * byte.
         */
        public static final byte SIGNATURE[] = { 84, 87, 83, 95, 84, 73, 67, 75 };
        
        public byte signature[];
        public int version;
        public short headerType;
        public short blockSize;
        public short flags;
        /**
         * Sum of headerType, blockSize, flags and each signature byte, truncated to a short.
         * validateFiles and initFile compute it the same way.
         */
        public short checksum;
        
        public FileHeader() {
            this.signature = new byte[8];
            System.arraycopy(SIGNATURE, 0, this.signature, 0, this.signature.length);
        }
        
        /**
         * Only decodes; no field is checked here. Returns false when fewer than getHeaderSize()
         * bytes are available after offset.
         */
        public boolean readFrom(byte[] data,  int offset, TwnRTStockMath math) {
            if (data.length < offset + getHeaderSize()) {
                return false;
            }
            math.init(data, offset);
            
            for (int i = 0; i < this.signature.length; i++) {
                this.signature[i] = math.getByte();
            }
            this.version = math.getInt();
            this.headerType = math.getShort();
            this.blockSize = math.getShort();
            this.flags = math.getShort();
            this.checksum = math.getShort();
            
            return true;
        }
        
        /**
         * Writes the fields from index 0 of data in the same order readFrom reads them.
         */
        public void writeTo(byte[] data, TwnRTStockMath math) {
            math.init(data, 0);
            
            for (int i = 0; i < this.signature.length; i++)        {
                math.setByte(this.signature[i]);
            }
            math.setInt(this.version);
            math.setShort(this.headerType);
            math.setShort(this.blockSize);
            math.setShort(this.flags);
            math.setShort(this.checksum);
        }
        
        /**
         * Eight signature bytes plus one int plus four shorts.
         */
        public static int getHeaderSize()
        {
            return TwnRTStockMath.getByteSize() * SIGNATURE.length + TwnRTStockMath.getIntSize() + TwnRTStockMath.getShortSize() + TwnRTStockMath.getShortSize() + TwnRTStockMath.getShortSize() + TwnRTStockMath.getShortSize();
        }
    };
    
    /**
     * Cached ticks of one key, indexed by tick position. Key 0 marks an unused slot, which is what
     * selectSlot and flushSlot test for.
     */
    private static class CacheSlot {
        public int key;
        /**
         * Set by AddTickItem and cleared only by reset. flushSlot leaves it set, so a flushed slot
         * is flushed again by Close or on eviction. With no dirty positions, that pass only
         * rereads the chain and, when its last block holds records, rewrites that block.
         */
        public boolean dirty;
        /**
         * Positions changed since the last flush. flushSlot appends only the entries whose value
         * is true and then empties the map.
         */
        public SparseArray<Boolean> dirtyPositions;
        /**
         * Tick objects by position. They are reused across loads, because reset clears them but
         * leaves them in the map.
         */
        public SparseArray<TRS_STRUCT_STOCK_TICK> ticksByPosition;
        
        public CacheSlot() {
            this.dirtyPositions = new SparseArray<Boolean>();
            this.ticksByPosition = new SparseArray<TRS_STRUCT_STOCK_TICK>();
            this.dirtyPositions.clear();
            this.ticksByPosition.clear();
        }
        /**
         * Entries of ticksByPosition stay in the map as cleared records, so their positions are
         * still seen by DelTickInfo, which marks every one of them dirty.
         */
        public void reset() {
            this.key = 0;
            this.dirty = false;
            this.dirtyPositions.clear();
            
            for (int i = 0; i < this.ticksByPosition.size(); i++) {
                int key = this.ticksByPosition.keyAt(i);
                this.ticksByPosition.get(key).clear();
            }
        }
    }
    
    /**
     * Block size in bytes, computed once and compared with the header's blockSize field.
     */
    private static final int tickBlockSize = TickBlock.getBlockSize();
    // header followed by the table of per-key block offsets (one int per key)
    private static final int maxFileSize = FileHeader.getHeaderSize() + 262148;
    
    private TwFutureStockServiceDataClient client;
    
    /**
     * Decodes and encodes the file header and the two ints of each block.
     */
    private TwnRTStockMath mathMaster;
    /**
     * Handed to the tick records for their own encoding and decoding.
     */
    private TwnRTStockMath mathSlave;
    
    /**
     * Single scratch block shared by flushSlot and loadSlot. Each walk through a chain overwrites
     * it, so its contents are meaningful only inside one of those calls.
     */
    private TickBlock tickBlock;
    /**
     * The value 1 keeps every key in one file. Any other value splits keys into contract groups
     * through client, with one file per group.
     */
    private int cacheMode = 1;
    
    private static final int MAX_SLOT_NUM = 4;
    /**
     * Caches up to four keys at once; entries are created lazily by selectSlot.
     */
    private CacheSlot cacheSlots[];
    /**
     * Slot chosen by the last selectSlot call; GetTickInfo and DelTickInfo read it right
     * afterwards.
     */
    private int slotIndex;
    /**
     * Round-robin victim, used once every slot holds a key.
     */
    private int nextSlot;
    /**
     * Pinned slot that round-robin eviction skips, or -1 when no slot is pinned.
     */
    private int dedCacheSlot;
    
    /**
     * The only open data file, belonging to group openFileIndex. flushSlot and loadSlot close it
     * and open another file when a key belongs to a different group.
     */
    private RandomAccessFile file;
    private int openFileIndex = -1;
    private String dirPath;
    
    /**
     * client is not set here, and every client call sits behind a cacheMode other than 1. The
     * constructor ends by validating the data file and recreating it where needed, which leaves no
     * file open.
     */
    public TwnRTStockAllTick(int cacheMode, String path) {
        this.slotIndex = 0;
        this.nextSlot = 0;
        this.dedCacheSlot = -1;
        this.file = null;
        this.tickBlock = null;
        this.cacheSlots = null;
        this.cacheMode = cacheMode;
        
        this.mathMaster = new TwnRTStockMath(null);
        this.mathSlave = new TwnRTStockMath(null);
        
        // tickBlock and cacheSlots were just set to null, so both are always created here. The
        // slots themselves stay null until selectSlot fills them.
        if (this.tickBlock == null)
            this.tickBlock = new TickBlock();
        
        if (this.cacheSlots == null) {
            this.cacheSlots = new CacheSlot[MAX_SLOT_NUM];
        }
        
        this.dirPath = path;
        
        for (int i = 0; i < MAX_SLOT_NUM; i++) {
            if (this.cacheSlots[i] != null)
                this.cacheSlots[i].reset();
        }
        this.file = null;
        validateFiles();
    }
    
    /**
     * Same setup as the other constructor, but keeps client, which supplies the group count and
     * each key's group whenever cacheMode is not 1.
     */
    public TwnRTStockAllTick(TwFutureStockServiceDataClient client, int cacheMode, String path) {
        this.slotIndex = 0;
        this.nextSlot = 0;
        this.dedCacheSlot = -1;
        this.file = null;
        this.tickBlock = null;
        this.cacheSlots = null;
        this.client = client;
        this.cacheMode = cacheMode;
        
        this.mathMaster = new TwnRTStockMath(null);
        this.mathSlave = new TwnRTStockMath(null);
        
        if (this.tickBlock == null)
            this.tickBlock = new TickBlock();
        
        if (this.cacheSlots == null) {
            this.cacheSlots = new CacheSlot[MAX_SLOT_NUM];
        }
        
        this.dirPath = path;
        
        for (int i = 0; i < MAX_SLOT_NUM; i++) {
            if (this.cacheSlots[i] != null)
                this.cacheSlots[i].reset();
        }
        this.file = null;
        validateFiles();
    }
    
    /**
     * Resets every cached slot without flushing it, closes the open file and validates each
     * group's file again. Always returns true, even when a file could not be created.
     */
    public boolean Initial(String path) {
        if (this.tickBlock == null)
            this.tickBlock = new TickBlock();

        if (this.cacheSlots == null)
            this.cacheSlots = new CacheSlot[MAX_SLOT_NUM];

        this.dirPath = path;

        for (int i = 0; i < MAX_SLOT_NUM; i++) {
            if (this.cacheSlots[i] != null)
                this.cacheSlots[i].reset();
        }
        if (this.file != null) {
            try {
                this.file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.file = null;
        validateFiles();
        return true;
    }
    
    /**
     * Deletes every group's file and recreates them empty through Initial. Dirty cached ticks are
     * not flushed first, and Initial resets the slots, so those ticks are dropped.
     */
    public boolean Clear() {
        int groupCount;
        int i;
        if (this.cacheMode == 1) {
            groupCount = 1;
        } else {
            groupCount = this.client.GetContractGroupCount();
        }
        for (i = 0; i < groupCount; i++) {
            if (this.file != null) {
                try {
                    this.file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            // In cacheMode 1 only group 0 is visited, and its path is the single shared file.
            String filePath = getFilePath(i);
            File file = new File(filePath);
            file.delete();
        }
        this.openFileIndex = -1;
        Initial(this.dirPath);
        
        return true;
    }
    
    /**
     * Deletes one group's file. Initial then recreates it empty and resets the whole cache, not
     * just this group's keys, so the dirty slots are flushed first.
     */
    public boolean Clear(int marketIndex) {    
        for (int i = 0; i < MAX_SLOT_NUM; i++) {
            if (this.cacheSlots[i] != null && this.cacheSlots[i].dirty == true) {
                flushSlot(i);
            }
        }
        // Only the open file has to be closed before deletion. Another group's file can be deleted
        // while this one stays open, and Initial closes the open one afterwards.
        if (marketIndex == this.openFileIndex) {
            if (this.file != null) {
                try {
                    this.file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String filePath = getFilePath(marketIndex);
            File file = new File(filePath);
            file.delete();
            this.openFileIndex = -1;
        } else {
            String filePath = getFilePath(marketIndex);
            File file = new File(filePath);
            file.delete();
        }
        Initial(this.dirPath);
        
        return true;
    }
    
    /**
     * Writes every dirty slot back, then closes the file. The cache keeps its contents, and later
     * calls reopen the needed file on demand.
     */
    public boolean Close() {
        for (int i = 0; i < MAX_SLOT_NUM; i++) {
            if (this.cacheSlots[i] != null && this.cacheSlots[i].dirty == true) {
                flushSlot(i);
            }
        }
        
        if (this.file != null) {
            try {
                this.file.close();
                this.file = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.openFileIndex = -1;
        }
        return true;
    }
    
    /**
     * Returns false when key is already cached, and true when slotIndex now names a slot that must
     * be loaded. The scan stops at the first null or key-0 slot and uses it. Only when all four
     * slots hold other keys is the round-robin victim taken. Example: keys 11, 22, 33 and 44 are
     * cached, nextSlot is 1 and dedCacheSlot is 1; asking for 55 moves nextSlot to 2, picks slot 2
     * and leaves nextSlot at 3.
     */
    private boolean selectSlot(int key) {
        int i;
        for (i = 0; i < MAX_SLOT_NUM; i++) {
            if (this.cacheSlots[i] == null || this.cacheSlots[i].key == 0) {
                break;
            }
            if (this.cacheSlots[i].key == key) {
                this.slotIndex = i;
                return false;
            }
        }
        if (i == MAX_SLOT_NUM) {
            // One step is enough to skip the pin, since only one slot can be pinned.
            if (this.nextSlot == this.dedCacheSlot) {
                this.nextSlot++;
                this.nextSlot %= MAX_SLOT_NUM;
            }
            this.slotIndex = this.nextSlot;
            this.nextSlot++;
            this.nextSlot %= MAX_SLOT_NUM;
        } else {
            this.slotIndex = i;
            if (this.cacheSlots[this.slotIndex] == null) {
                this.cacheSlots[this.slotIndex] = new CacheSlot();
            }
        }
        return true;
    }
    
    /**
     * Makes key resident. When selectSlot reports a miss, the slot's previous contents are written
     * back if dirty and then replaced by key's ticks from disk. A hit changes nothing.
     */
    public void GetTickInfo(int key) {
        if (selectSlot(key)) {
            if (this.cacheSlots[this.slotIndex] != null && this.cacheSlots[this.slotIndex].dirty) {
                flushSlot(this.slotIndex);
            }
            
            loadSlot(key, this.slotIndex);
            // Set again because loadSlot returns before assigning the key when the key is 0 or
            // 65536 and above.
            this.cacheSlots[this.slotIndex].key = key;
        }
    }
    
    /**
     * Pins the slot holding key, or clears the pin when no slot holds it. The key must already be
     * cached, for example through GetTickInfo.
     */
    public void SetDedCache(int key) {
        this.dedCacheSlot = -1;
        for (int i = 0; i < MAX_SLOT_NUM; i++) {
            if (this.cacheSlots[i] != null && this.cacheSlots[i].key == key) {
                this.dedCacheSlot = i;
            }
        }
    }
    
    /**
     * Clears the cached ticks of key and keeps the slot assigned to it, then flushes. Every cached
     * position is marked dirty, so the cleared ticks replace the stored ones.
     */
    public void DelTickInfo(int key) {
        GetTickInfo(key);
        
        this.cacheSlots[this.slotIndex].reset();
        this.cacheSlots[this.slotIndex].key = key;
        for (int i = 0; i < this.cacheSlots[this.slotIndex].ticksByPosition.size(); i++)
            this.cacheSlots[this.slotIndex].dirtyPositions.put(this.cacheSlots[this.slotIndex].ticksByPosition.keyAt(i), true);
        
        // The flush appends the cleared records after the old ones, and loadSlot lets later
        // records win, so reloading the key yields the cleared state.
        flushSlot(this.slotIndex);
    }
    
    /**
     * Linear search over the four slots; returns -1 when key is not cached. A query for 0 matches
     * a slot holding key 0.
     */
    private int findSlot(int key) {
        for (int i = 0; i < MAX_SLOT_NUM; i++) {
            if (this.cacheSlots[i] != null && this.cacheSlots[i].key == key) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Copies the cached tick at posIndex into tick, loading key first when it is not cached. A
     * missing or unused entry yields a zeroed tick with UsedFg false. A negative posIndex leaves
     * tick untouched.
     */
    public void GetAllDealTick(int key, int posIndex, TRS_STRUCT_STOCK_TICK tick) {
        if (posIndex < 0) {
            return;
        }
        
        int index = findSlot(key);
        if (index == -1) {
            GetTickInfo(key);
            index = findSlot(key);
            if (index == -1)
                return;
        }
        
        // With no pin set, the slot holding the queried stock becomes pinned.
        if (this.dedCacheSlot == -1) {
            this.dedCacheSlot = index;
        }
        
        TRS_STRUCT_STOCK_TICK sourceTick = this.cacheSlots[index].ticksByPosition.get(posIndex);
        if (sourceTick != null && sourceTick.UsedFg) {
            tick.UsedFg = sourceTick.UsedFg;
            tick.Time = sourceTick.Time;
            tick.Second = sourceTick.Second;
            tick.Bid = sourceTick.Bid;
            tick.Ask = sourceTick.Ask;
            tick.Price = sourceTick.Price;
            tick.Volume = sourceTick.Volume;
            tick.TotVol = sourceTick.TotVol;
        } else {
            tick.UsedFg = false;
            tick.Time = 0;
            tick.Second = 0;
            tick.Bid = 0;
            tick.Ask = 0;
            tick.Price = 0;
            tick.Volume = 0;
            tick.TotVol = 0;
        }
    }
    
    /**
     * Stores a copy of tick in the cache only. Nothing reaches the file until the slot is flushed
     * by eviction, DelTickInfo or Close. Returns false for a negative position or a key from
     * 65536.
     */
    public boolean AddTickItem(int key, int posIndex, TRS_STRUCT_STOCK_TICK tick) {
        if (posIndex < 0 || key >= 65536) {
            return false;
        }
        
        // Loads key, evicting another slot if needed, so the new tick joins the key's existing
        // ticks and the later flush goes to the key's chain.
        GetTickInfo(key);
        
        int index = findSlot(key);
        if (index == -1) {
            GetTickInfo(key);
            index = findSlot(key);
            if (index == -1)
                return false;
        }
        
        TRS_STRUCT_STOCK_TICK sourceTick = this.cacheSlots[index].ticksByPosition.get(posIndex);
        // The stored object is separate from tick, so the caller can reuse its argument.
        if (sourceTick == null) {
            sourceTick = new TRS_STRUCT_STOCK_TICK();
        } else {
            sourceTick.clear();
        }

        sourceTick.UsedFg = tick.UsedFg;
        sourceTick.Time = tick.Time;
        sourceTick.Second = tick.Second;
        sourceTick.Price = tick.Price;
        sourceTick.Bid = tick.Bid;
        sourceTick.Ask = tick.Ask;
        sourceTick.Volume = tick.Volume;
        sourceTick.TotVol = tick.TotVol;

        this.cacheSlots[index].dirty = true;
        // Marks the position to be appended on the next flush. Writing the same position twice
        // before a flush appends it only once.
        this.cacheSlots[index].dirtyPositions.put(posIndex, new Boolean(true));
        this.cacheSlots[index].ticksByPosition.put(posIndex, sourceTick);

        return true;
    }
    
    /**
     * Checks the file of each group (a single file in cacheMode 1) and rebuilds any file whose
     * header or size is wrong. A failed rebuild is retried once after the file is deleted; a
     * second failure stops the loop and returns false. No file is left open on return.
     */
    private boolean validateFiles() {
        int i;
        boolean result = true;
        
        int groupCount;
        if (this.cacheMode == 1) {
            groupCount = 1;
        } else {
            groupCount = this.client.GetContractGroupCount();
        }
        FileHeader fileHeader = new FileHeader();
        byte[] fheadBuf = new byte[FileHeader.getHeaderSize()];
        int bytesRead = 0;
        
        for (i = 0; i < groupCount; i++) {
            if (this.file != null) {
                try {
                    this.file.close();
                    this.file = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.openFileIndex = -1;
            }
            
            try {
                String filePath = getFilePath(i);
                this.file = new RandomAccessFile(filePath, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            this.openFileIndex = i;

            boolean needInit = true;
            if (this.file != null) {
                bytesRead = 0;
                try {
                    this.file.seek(0);
                    bytesRead = this.file.read(fheadBuf);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Mode "rw" creates a missing file. Reading its header then returns -1, and that
                // short read, like any other, leaves needInit true.
                if (bytesRead == FileHeader.getHeaderSize()) {
                    fileHeader.readFrom(fheadBuf, 0, this.mathMaster);

                    // checksum: header fields plus signature bytes
                    short checksum = (short) (fileHeader.headerType + fileHeader.blockSize + fileHeader.flags);
                    for (int j = 0; j < fileHeader.signature.length; j++) {
                        checksum += fileHeader.signature[j];
                    }
                    // Each field must match what initFile writes; version is not checked.
                    if (Arrays.equals(fileHeader.signature, FileHeader.SIGNATURE) &&
                            fileHeader.headerType == 5 &&
                            fileHeader.blockSize == (short)tickBlockSize &&
                            fileHeader.flags == (short)0x8000 &&
                            fileHeader.checksum == checksum) {
                        long fileSize = 0L;
                        try {
                            fileSize = this.file.length();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A valid header is not enough: the file must also cover the whole offset
                        // table, so that every key's table entry can be read.
                        if (fileSize >= maxFileSize)
                            needInit = false;
                    }
                }

                // Closed in every case; initFile, flushSlot or loadSlot reopens it later.
                if (this.file != null) {
                    try {
                        this.file.close();
                        this.file = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    this.openFileIndex = -1;
                }
            }

            if (needInit && !initFile(i)) {
                String filePath = getFilePath(i);
                File file = new File(filePath);
                file.delete();

                if (!initFile(i))
                    return false;
            }
        }
        return result;
    }
    
    /**
     * Overwrites the start of the file with maxFileSize bytes of 0xff, writes a fresh header over
     * the first bytes, and closes the file. Every table entry then reads as -1, so blocks already
     * stored further on are no longer reachable from any key. Returns false when the file cannot
     * be opened, written or closed.
     */
    private boolean initFile(int marketIndex) {
        boolean result = true;

        if (this.file != null) {
            try {
                this.file.close();
                this.file = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.openFileIndex = -1;
        }

        try {
            String filePath = getFilePath(marketIndex);
            this.file = new RandomAccessFile(filePath, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        this.openFileIndex = marketIndex;

        if (this.file == null)
            return false;

        // every offset slot starts out as -1 (no block yet)
        byte[] bytes = new byte[maxFileSize];
        Arrays.fill(bytes, (byte)0xff);

        try {
            this.file.seek(0);
            this.file.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }

        FileHeader fileHeader = new FileHeader();
        System.arraycopy(FileHeader.SIGNATURE, 0, fileHeader.signature, 0, FileHeader.SIGNATURE.length);
        fileHeader.headerType = 5;
        fileHeader.version = 0x00000000;
        fileHeader.flags = (short)0x8000;
        fileHeader.blockSize = (short)tickBlockSize;
        // Same sum that validateFiles checks. flags is negative as a short, and the sum wraps to
        // 16 bits on the cast and on each +=.
        fileHeader.checksum = (short) (fileHeader.headerType + fileHeader.flags + fileHeader.blockSize);
        for (int j = 0; j < fileHeader.signature.length; j++) {
            fileHeader.checksum += fileHeader.signature[j];
        }

        byte[] fheadData = new byte[FileHeader.getHeaderSize()];

        try {
            fileHeader.writeTo(fheadData, this.mathMaster);
            this.file.seek(0);
            this.file.write(fheadData);
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }

        try {
            this.file.close();
            this.file = null;
        } catch (IOException e) {
            result = false;
        }
        this.openFileIndex = -1;

        return result;
    }
    
    /**
     * Appends every dirty position of the slot to the end of its key's chain and writes the
     * chain's last block back. It opens the key's group file when needed, creates the first block
     * when the table entry is -1, and links a new block whenever the last one fills. Returns false
     * for key 0 or 65536 and above, when the file cannot be opened, or when a read or write fails.
     */
    private boolean flushSlot(int slot) {
        int key = this.cacheSlots[slot].key;
        if (key == 0 || key >= 65536) {
            return false;
        }
        
        int groupIndex = 0;
        if (this.cacheMode != 1) {
            groupIndex = this.client.GetContractGroup(key);
        }
        
        if (groupIndex != this.openFileIndex) {
            if (this.file != null) {
                try {
                    this.file.close();
                    this.file = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.openFileIndex = -1;
            }
        }
        
        if (this.file == null) {
            try {
                String filnPath = getFilePath(groupIndex);
                this.file = new RandomAccessFile(filnPath, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            this.openFileIndex = groupIndex;
            
            if (this.file == null)
                return false;
        }
        boolean result = true;
        
        // Table entry of key: four bytes per key right after the header, read with readInt in
        // big-endian order. For example, key 100 sits at the header size plus 400.
        long pointer = FileHeader.getHeaderSize() + key * 4;
        
        int blockOffset = 0;
        try {
            this.file.seek(pointer);
            blockOffset = file.readInt();
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        
        if (result) {
            byte[] blockData = new byte[TickBlock.getBlockSize()];
            long fileLength = 0L;
            // No chain yet: an empty end block is appended, its offset is stored in the table, and
            // the walk below reads it back.
            if (blockOffset == -1) {
                this.tickBlock.reset();
                this.tickBlock.nextLink = -1;

                try {
                    this.tickBlock.writeTo(blockData, mathMaster, mathSlave);
                    
                    fileLength = this.file.length();
                    this.file.seek(fileLength);
                    this.file.write(blockData);
                    
                    blockOffset = (int) fileLength;
                    this.file.seek(pointer);
                    this.file.writeInt(blockOffset);
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
                
                // Follows nextLink to the end block. Afterwards blockOffset and tickBlock both
                // describe the last block, which is where new records go.
                do {
                    try {
                        this.file.seek(blockOffset);
                        this.file.read(blockData);
                        this.tickBlock.readFrom(blockData, 0, mathMaster, mathSlave);
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = false;
                    }
                    if (this.tickBlock.nextLink != -1) {
                        blockOffset = this.tickBlock.nextLink;
                    }
                } while (this.tickBlock.nextLink != -1);
            } else {
                // Same walk for an existing chain; only the last block stays in tickBlock.
                do {
                    try {
                        this.file.seek(blockOffset);
                        this.file.read(blockData);
                        this.tickBlock.readFrom(blockData, 0, mathMaster, mathSlave);
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = false;
                    }
                    if (this.tickBlock.nextLink != -1) {
                        blockOffset = this.tickBlock.nextLink;
                    }
                } while (this.tickBlock.nextLink != -1);
            }
            
            int i;
            for (i = 0; i < this.cacheSlots[slot].dirtyPositions.size(); i++) {
                int key2 = this.cacheSlots[slot].dirtyPositions.keyAt(i);
                if (this.cacheSlots[slot].dirtyPositions.get(key2).booleanValue()) {
                    // last block is full: link a new block at the end of the file
                    if (this.tickBlock.count >= TickBlock.MAX_TICK_COUNT) {
                        // The full block is rewritten with a link to the current end of the file,
                        // and a fresh empty end block is written there. Example: flushing 130
                        // positions into a new chain fills the first block with 128 records, links
                        // a second block and leaves 2 records in it.
                        try {
                            fileLength = this.file.length();
                            this.tickBlock.nextLink = (int) fileLength;

                            this.tickBlock.writeTo(blockData, mathMaster, mathSlave);
                            this.file.seek(blockOffset);
                            this.file.write(blockData);
                        } catch (IOException e) {
                            e.printStackTrace();
                            result = false;
                        }

                        // The new block becomes the current one; its offset is the file length
                        // read before either write.
                        blockOffset = (int) fileLength;
                        this.tickBlock.reset();
                        this.tickBlock.nextLink = -1;

                        try {
                            this.tickBlock.writeTo(blockData, mathMaster, mathSlave);
                            this.file.seek(blockOffset);
                            this.file.write(blockData);
                        } catch (IOException e) {
                            e.printStackTrace();
                            result = false;
                        }
                    }

                    TRS_STRUCT_STOCK_TICK sourceTick = this.cacheSlots[slot].ticksByPosition.get(key2);
                    // A dirty position with no tick object is skipped.
                    if (sourceTick != null) {
                        // Records fill the block in order, so PosIndex keeps the position, because
                        // a record's place in the block says nothing about it.
                        int index = this.tickBlock.count;

                        this.tickBlock.ticks[index].UsedFg = sourceTick.UsedFg;
                        this.tickBlock.ticks[index].Time = sourceTick.Time;
                        this.tickBlock.ticks[index].Second = sourceTick.Second;
                        this.tickBlock.ticks[index].Price = sourceTick.Price;
                        this.tickBlock.ticks[index].Bid = sourceTick.Bid;
                        this.tickBlock.ticks[index].Ask = sourceTick.Ask;
                        this.tickBlock.ticks[index].Volume = sourceTick.Volume;
                        this.tickBlock.ticks[index].TotVol = sourceTick.TotVol;
                        this.tickBlock.ticks[index].PosIndex = key2;
                        this.tickBlock.count++;
                    }
                }
            }
            
            this.cacheSlots[slot].dirtyPositions.clear();

            // A last block with no records is already on disk as it is, so only a block holding
            // records needs writing.
            if (this.tickBlock.count != 0) {
                try {
                    this.tickBlock.writeTo(blockData, mathMaster, mathSlave);
                    this.file.seek(blockOffset);
                    this.file.write(blockData);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Replaces the slot's contents with key's ticks, read from the key's chain in its group file.
     * The slot is reset and assigned key before the file is opened, so a failed open leaves the
     * slot assigned with cleared records. Returns false for key 0 or 65536 and above, when the
     * file cannot be opened, or when a read fails. A table entry of -1 loads nothing and returns
     * true.
     */
    private boolean loadSlot(int key, int slot) {
        if (key == 0 || key >= 65536) {
            return false;
        }
        
        int groupIndex;
        if (this.cacheMode == 1) {
            groupIndex = 0;
        } else {
            groupIndex = this.client.GetContractGroup(key);
        }
        
        if (groupIndex != this.openFileIndex) {
            if (this.file != null) {
                try {
                    this.file.close();
                    this.file = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.openFileIndex = -1;
            }
        }
        
        // Reset, not recreated: tick objects from the previous key stay in the map as cleared
        // entries and are reused when the same positions appear.
        this.cacheSlots[slot].reset();
        this.cacheSlots[slot].key = key;
        
        if (this.file == null) {
            try {
                String filePath = getFilePath(groupIndex);
                this.file = new RandomAccessFile(filePath, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            this.openFileIndex = groupIndex;
            
            if (this.file == null)
                return false;
        }
        
        boolean result = true;
            
        long pointer = FileHeader.getHeaderSize() + key * 4;
        
        int blockOffset = 0;
        try {
            this.file.seek(pointer);
            blockOffset = this.file.readInt();
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        
        if (result) {
            byte[] blockData = new byte[TickBlock.getBlockSize()];
            if (blockOffset != -1) {
                // Blocks are read in chain order, so when a position appears in several blocks,
                // the record appended last overwrites the earlier ones.
                do {
                    try {
                        this.file.seek(blockOffset);
                        this.file.read(blockData);
                        this.tickBlock.readFrom(blockData, 0, mathMaster, mathSlave);
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = false;
                    }
                    int i;
                    // The bound on MAX_TICK_COUNT guards against a count field larger than the
                    // block can hold.
                    for (i = 0; i < this.tickBlock.count && i < TickBlock.MAX_TICK_COUNT; i++) {
                        int index = (int) this.tickBlock.ticks[i].PosIndex;
                        if (index < 0)
                            continue;
                        
                        TRS_STRUCT_STOCK_TICK sourceTick = this.cacheSlots[slot].ticksByPosition.get(index);
                        if (sourceTick == null) {
                            sourceTick = new TRS_STRUCT_STOCK_TICK();
                        } else {
                            sourceTick.clear();
                        }
                        sourceTick.UsedFg = this.tickBlock.ticks[i].UsedFg;
                        sourceTick.Time = this.tickBlock.ticks[i].Time;
                        sourceTick.Second = this.tickBlock.ticks[i].Second;
                        sourceTick.Price = this.tickBlock.ticks[i].Price;
                        sourceTick.Bid = this.tickBlock.ticks[i].Bid;
                        sourceTick.Ask = this.tickBlock.ticks[i].Ask;
                        sourceTick.Volume = this.tickBlock.ticks[i].Volume;
                        sourceTick.TotVol = this.tickBlock.ticks[i].TotVol;
                        this.cacheSlots[slot].ticksByPosition.put(index, sourceTick);
                    }
                    if (this.tickBlock.nextLink != -1) {
                        blockOffset = this.tickBlock.nextLink;
                    }
                } while (this.tickBlock.nextLink != -1);
            }
        }
        
        return result;
    }
    
    /**
     * Builds the path of a group's file. In cacheMode 1, and for group 0 in other modes, the name
     * is "stktick.sdt" in dirPath; group 2 in a multi-group mode gives dirPath + "/stktick2.sdt".
     */
    private String getFilePath(int marketIndex) {
        String filePath = "";
        
        if (this.cacheMode == 1) {
            filePath = this.dirPath + '/' + "stktick" + ".sdt";
        } else {
            if (marketIndex == 0) {
                filePath = this.dirPath + '/' + "stktick" + ".sdt";
            } else {
                filePath = this.dirPath + '/' + "stktick" + marketIndex + ".sdt";
            }
        }
        return filePath;
    }
}
