/*
 * Stores bid/ask tick records for stocks in one disk file under dirPath and keeps up to six stocks
 * in memory. The file holds a header, then a table of four-byte chain heads indexed by type and
 * code, then appended blocks of 128 tick records linked through nextOffset, where -1 ends a chain
 * or marks a stock with none. Public queries and AddTickItem reach a stock through GetTickInfo:
 * selectSlot picks a cache slot, loadSlot fills it from the chain, and flushSlot appends the
 * slot's dirty ticks to the chain's tail. Full caches evict round-robin, skipping the slot pinned
 * in dedCacheSlot, and dirty ticks reach the file only on eviction, DelTickInfo or Close.
 */
package com.syronex.kernel.generalservicedata;

import android.util.SparseArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class GeneralStockBidAskTick {
    public GeneralServiceDataClient m_Parent;

    /**
     * Shared serialisation cursors: each header or block read and write starts with init on its
     * buffer and then moves through the fields in order. headerMath handles the file header and
     * each block's two leading ints, and tickMath is handed to the tick records.
     */
    private GeneralStockMath headerMath;
    private GeneralStockMath tickMath;

    /**
     * Bytes per tick block. validateFile compares it with the header's blockSize, so a file
     * written with another block layout is rebuilt.
     */
    private static final int tickBlockSize = TickBlock.getSize();
    /**
     * Header, then the chain-head table, then 4 more bytes: 128 * 2048 bytes is 65536 four-byte
     * entries, enough for the largest index, entryStart 32768 plus code 32767. A valid file is at
     * least this long, and tick blocks are appended after it.
     */
    private static final int fileSize = 128 * 2048 + 4 + FileHeader.getSize();

    /**
     * Slot chosen by the last selectSlot call; GetTickInfo and DelTickInfo act on it.
     */
    private int currentSlot = 0;
    /**
     * Round-robin eviction cursor, used only once all six slots hold stocks.
     */
    private int nextSlot = 0;
    /**
     * Pinned slot that eviction steps over, or -1 for none; set by SetDedCache, or by the first
     * query that finds it at -1.
     */
    private int dedCacheSlot = -1;              //dedicated slot

    private RandomAccessFile file = null;
    private TickBlock tickBlock = null;
    private String dirPath;
    /**
     * Six cache slots, each created by selectSlot on first use.
     */
    private CacheSlot[] slots = null;

    // Header metadata
    private static class FileHeader {
        /**
         * Expected signature; validateFile rebuilds the file when the stored one differs.
         */
        public static final byte[] MAGIC = {'T', 'W', 'S', '_', 'B', 'A', 'T', 'K'};
        public byte[] signature = new byte[8];
        public short version;
        public int reserved;
        public short blockSize;
        public short flags;
        /**
         * Low 16 bits of version + blockSize + flags + the signed sum of the eight signature
         * bytes. createFile sums in wrapping short arithmetic and validateFile sums in a long and
         * then casts, which give the same result.
         */
        public short checksum;

        public FileHeader() {
            System.arraycopy(MAGIC, 0, signature, 0, 8);
        }

        /**
         * Reads fields in stored order: signature, reserved, version, blockSize, flags, checksum,
         * with reserved before version as in writeTo. Returns false without touching any field
         * when the buffer is shorter than offset plus the header size.
         */
        public boolean readFrom(byte[] input, int offset, GeneralStockMath math) {
            if (input.length < offset + getSize()) return false;
            math.init(input, offset);
            for (int i = 0; i < signature.length; i++) {
                signature[i] = math.getByte();
            }
            reserved = math.getInt();
            version = math.getShort();
            blockSize = math.getShort();
            flags = math.getShort();
            checksum = math.getShort();
            return true;
        }

        /**
         * Writes the fields at the start of output in exactly the order readFrom expects.
         */
        public void writeTo(byte[] output, GeneralStockMath math) {
            math.init(output, 0);
            for (int i = 0; i < signature.length; i++) {
                math.setByte(signature[i]);
            }
            math.setInt(reserved);
            math.setShort(version);
            math.setShort(blockSize);
            math.setShort(flags);
            math.setShort(checksum);
        }

        /**
         * Eight signature bytes, one int and four shorts, with each size taken from
         * GeneralStockMath.
         */
        public static int getSize() {
            return GeneralStockMath.getByteSize() * 8 +
                    GeneralStockMath.getIntSize() +
                    GeneralStockMath.getShortSize() * 4;
        }
    }

    // Block metadata
    private static class TickBlock {
        /**
         * File offset of the next block in the chain, or -1 when this block is the tail.
         */
        public int nextOffset;
        /**
         * Records fill from index 0 upward, so count is also the index of the next free record.
         */
        public int count;  // Number of ticks in use
        /**
         * All 128 records are serialised whether used or not, so every block on disk has the same
         * size.
         */
        public GEN_STRUCT_STOCK_BID_ASK_TICK[] ticks = new GEN_STRUCT_STOCK_BID_ASK_TICK[128];

        public TickBlock() {
            for (int i = 0; i < ticks.length; i++) {
                ticks[i] = new GEN_STRUCT_STOCK_BID_ASK_TICK();
            }
        }

        /**
         * Reuses the 128 record objects instead of reallocating them. Callers set nextOffset to -1
         * afterwards when the block becomes a new tail.
         */
        public void reset() {
            nextOffset = 0;
            count = 0;
            for (int i = 0; i < ticks.length; i++) {
                if (ticks[i] != null)
                    ticks[i].clear();
            }
        }

        /**
         * Reads the two ints with headerMath, then reads each record from where headerMath
         * stopped, stepping by the record size. All 128 records are read regardless of count.
         */
        public boolean readFrom(byte[] input, int offset, GeneralStockMath headerMath, GeneralStockMath tickMath) {
            if (input.length < offset + getSize()) return false;
            int off;
            headerMath.init(input, offset);
            nextOffset = headerMath.getInt();
            count = headerMath.getInt();
            off = headerMath.getOffset();
            int blockSize = GEN_STRUCT_STOCK_BID_ASK_TICK.getSize();
            // Read ticks
            for (int i = 0; i < ticks.length; i++) {
                ticks[i].setBytes(input, off, tickMath);
                off += blockSize;
            }

            return true;
        }

        /**
         * Inverse of readFrom: writes the two ints at the start of output, then serialises each of
         * the 128 records through a scratch buffer and copies it into place.
         */
        public void writeTo(byte[] output, GeneralStockMath headerMath, GeneralStockMath tickMath) {
            headerMath.init(output, 0);
            headerMath.setInt(nextOffset);
            headerMath.setInt(count);

            int off = headerMath.getOffset();
            int blockSize = GEN_STRUCT_STOCK_BID_ASK_TICK.getSize();
            byte[] tmpBlock = new byte[blockSize];
            for (int i = 0; i < ticks.length; i++) {
                ticks[i].getBytes(tmpBlock, tickMath);
                System.arraycopy(tmpBlock, 0, output, off, blockSize);
                off += blockSize;
            }
        }

        /**
         * Two ints plus 128 records; this is the value stored as the header's blockSize.
         */
        public static int getSize() {
            return GeneralStockMath.getIntSize() * 2 + GEN_STRUCT_STOCK_BID_ASK_TICK.getSize() * 128;
        }
    }

    // Cached ticks of one stock; type is 1, 5 or 6
    private static class CacheSlot {
        public int type;
        public int code;
        /**
         * dirty is set by AddTickItem. dirtyPositions lists the positions flushSlot must append,
         * and ticksByPosition maps each tick position to its cached record.
         */
        public boolean dirty;
        public SparseArray<Boolean> dirtyPositions;
        public SparseArray<GEN_STRUCT_STOCK_BID_ASK_TICK> ticksByPosition;

        public CacheSlot() {
            dirtyPositions = new SparseArray<Boolean>();
            ticksByPosition = new SparseArray<GEN_STRUCT_STOCK_BID_ASK_TICK>();
            dirtyPositions.clear();
            ticksByPosition.clear();
        }

        /**
         * Empties the slot for reuse: type and code 0 make selectSlot treat it as free, and dirty
         * positions are dropped without being written. The keys in ticksByPosition stay, with
         * their records cleared, so a later load reuses those objects.
         */
        public void clear3() {
            type = 0;
            code = 0;
            dirty = false;
            dirtyPositions.clear();
            GEN_STRUCT_STOCK_BID_ASK_TICK tmp;
            for (int i = 0; i < ticksByPosition.size(); ++i) {
                int position = ticksByPosition.keyAt(i);
                tmp = ticksByPosition.get(position);
                tmp.clear();
            }
        }
    }

    /**
     * With clear set, the file is deleted first, so validateFile builds a fresh one. The new slots
     * array holds only nulls, so the clearing loop does nothing here and slots are created on
     * demand.
     */
    public GeneralStockBidAskTick(GeneralServiceDataClient parent, int entries, String path, boolean clear) {
        m_Parent = parent;
        headerMath = new GeneralStockMath(null);
        tickMath = new GeneralStockMath(null);
        this.dirPath = path;
        slots = null;
        currentSlot = 0;
        nextSlot = 0;
        dedCacheSlot = -1;
        file = null;
        tickBlock = null;
        slots = null;
        if (clear) {
            deleteCacheFile();
        }
        if (tickBlock == null)
            tickBlock = new TickBlock();
        if (slots == null) {
            slots = new CacheSlot[6];
        }
        for (int i = 0; i < 6; i++) {
            if (slots[i] != null) {
                slots[i].clear3();
            }
        }
        file = null;
        validateFile();
    }

    /**
     * Points the store at path and empties any cached slots without flushing them, then validates
     * or rebuilds the file there. Returns true even when the file could not be created.
     */
    public boolean Initial(String path) {
        if (tickBlock == null) {
            tickBlock = new TickBlock();
        }
        if (slots == null) {
            slots = new CacheSlot[6];
        }
        dirPath = path;
        for (int i = 0; i < 6; i++) {
            if (slots[i] != null) {
                slots[i].clear3();
            }
        }
        validateFile();
        return true;
    }

    /**
     * Runs before any file handle exists; the result of delete is ignored.
     */
    private void deleteCacheFile() {
        String filePath = getFilePath();
        File file = new File(filePath);
        file.delete();
    }

    /**
     * Drops every stored tick: closes the handle, deletes the file and lets Initial's validateFile
     * create a new empty one. Cached dirty ticks are discarded, not flushed.
     */
    public boolean Clear() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String filePath = getFilePath();
        File file = new File(filePath);
        file.delete();
        Initial(dirPath);
        return true;
    }

    /**
     * Writes each dirty slot's pending ticks with flushSlot, then closes the handle that flushSlot
     * leaves open. Returns true even when a flush fails.
     */
    public boolean Close() {
        for (int i = 0; i < 6; i++) {
            if (slots[i] != null) {
                if (slots[i].dirty)
                    flushSlot(i);
            }
        }
        if (file != null) {
            try {
                file.close();
                file = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Returns false when the stock already has a slot, and makes that slot current; otherwise
     * picks a slot and returns true so that GetTickInfo reloads it. The scan stops at the first
     * null or empty slot (type or code 0), which is chosen when no match comes before it. When all
     * six slots are taken, nextSlot is used, stepping once past the pinned slot: with nextSlot 2
     * and dedCacheSlot 2, slot 3 is taken and nextSlot becomes 4.
     */
    private boolean selectSlot(int type, int code) {
        int i;
        boolean reload = false;
        for (i = 0; i < 6; i++) {
            if (slots[i] == null) {
                break;
            }
            if (slots[i].type == 0 || slots[i].code == 0)
                break;
            if (slots[i].type == type && slots[i].code == code) {
                currentSlot = i;
                return reload;
            }
        }
        reload = true;
        if (i == 6) {
            if (nextSlot == dedCacheSlot) {
                nextSlot += 1;
                nextSlot %= 6;
            }
            currentSlot = nextSlot;
            nextSlot = currentSlot + 1;
            nextSlot %= 6;
        } else {
            currentSlot = i;
        }
        if (slots[currentSlot] == null) {
            slots[currentSlot] = new CacheSlot();
        }
        return reload;
    }

    /**
     * Makes the stock's slot current and loads it from the file when selectSlot reports a miss.
     * The evicted slot's dirty ticks are flushed first because loadSlot clears the slot. Type and
     * code are set here as well, because loadSlot returns before recording them when code is 0 or
     * at least 32768.
     */
    public void GetTickInfo(int type, int code) {
        if (type != 1 && type != 5 && type != 6)
            return;
        boolean selected;
        selected = selectSlot(type, code);
        if (selected) {
            if (slots[currentSlot] != null && slots[currentSlot].dirty)
                flushSlot(currentSlot);
            loadSlot(type, code, currentSlot);
            slots[currentSlot].type = type;
            slots[currentSlot].code = code;
        }
    }

    /**
     * Pins the slot that now holds this stock, so eviction skips it; if several slots match, the
     * last one wins. If the stock is not cached, pinning is switched off (-1), and nothing is
     * loaded.
     */
    public void SetDedCache(int type, int code) {
        if (type != 1 && type != 5 && type != 6)
            return;
        dedCacheSlot = -1;
        for (int i = 0; i < 6; ++i) {
            if (slots[i] == null)
                continue;
            if (slots[i].type == type && slots[i].code == code) {
                dedCacheSlot = i;
            }
        }
    }

    /**
     * Loads the stock, then discards its cached and unflushed ticks. flushSlot, with nothing
     * dirty, only finds the chain's tail or creates one, and leaves the file open. The head entry
     * is then set to -1, so the old blocks stay in the file but nothing points to them. flushSlot
     * returns false for code 0 and out-of-range codes, and those skip the unlink.
     */
    public void DelTickInfo(int type, int code) {
        if (type != 1 && type != 5 && type != 6)
            return;
        GetTickInfo(type, code);
        slots[currentSlot].clear3();
        slots[currentSlot].type = type;
        slots[currentSlot].code = code;
        if (flushSlot(currentSlot) && file != null) {
            // Unlink the chain so a later load finds no ticks for this stock.
            int entryStart = (type == 1) ? 0 : (type == 5) ? 16384 : 32768;
            try {
                // This is the entry flushSlot and loadSlot use: type 5, code 100 is entry 16484,
                // at header size + 65936 bytes.
                file.seek(FileHeader.getSize() + (entryStart + code) * 4);
                file.writeInt(-1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lookup only: unlike selectSlot it checks all six slots, skips null ones, and never loads or
     * evicts.
     */
    private int findSlot(int type, int code) {
        if (type != 1 && type != 5 && type != 6)
            return -1;
        for (int i = 0; i < 6; i++) {
            if (slots[i] == null)
                continue;
            if (slots[i].type == type && slots[i].code == code) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the largest Time among cached ticks at positions 0, 1, 2 and up to the first gap, or
     * 0 if there are none. SparseArray keeps its keys in ascending order, so the walk stops where
     * key i is not i: with keys 0, 1, 2, 5 only the first three ticks are compared.
     */
    public int GetTickTime(int type, int code) {
        int latestTime = 0;
        if (type != 1 && type != 5 && type != 6)
            return 0;
        // On a miss, GetTickInfo loads the stock, possibly evicting and flushing another slot, and
        // the lookup is repeated.
        int idx = findSlot(type, code);
        if (idx == -1) {
            GetTickInfo(type, code);
            idx = findSlot(type, code);
            if (idx == -1) return 0;
        }

        // This pins the slot holding the queried stock.
        if (dedCacheSlot == -1) {
            // No dedicated slot yet: keep the queried one
            dedCacheSlot = idx;
        }
        int pos;
        for (int i = 0; i < slots[idx].ticksByPosition.size(); i++) {
            pos = slots[idx].ticksByPosition.keyAt(i);
            if (i != pos) {
                break;
            }
            if (pos >= 0) {
                GEN_STRUCT_STOCK_BID_ASK_TICK tick = slots[idx].ticksByPosition.get(pos);
                if (latestTime < tick.Time) {
                    latestTime = tick.Time;
                }
            }
        }
        return latestTime;
    }

    /**
     * Returns the smallest cached position whose tick Time is at or after time, scanning keys in
     * ascending order and skipping negative ones. Example: times 100, 105, 110 at positions 0, 1,
     * 2 with time 103 give 1. When no tick matches, the result is 0.
     */
    public int GetSerial(int type, int code, int time) {
        if (type != 1 && type != 5 && type != 6)
            return 0;
        int idx = findSlot(type, code);
        if (idx == -1) {
            GetTickInfo(type, code);
            idx = findSlot(type, code);
            if (idx == -1) return 0;
        }

        if (dedCacheSlot == -1) {
            // No dedicated slot yet: keep the queried one
            dedCacheSlot = idx;
        }
        int pos;
        GEN_STRUCT_STOCK_BID_ASK_TICK tick;
        for (int i = 0; i < slots[idx].ticksByPosition.size(); i++) {
            pos = slots[idx].ticksByPosition.keyAt(i);
            if (pos < 0) {
                continue;
            }
            tick = slots[idx].ticksByPosition.get(pos);
            if (tick.Time >= time) {
                return pos;
            }
        }
        return 0;
    }

    /**
     * Copies the cached record at position into the caller's tick. A missing record, or one with
     * UsedFg false, gives an all-zero tick with UsedFg false. PosIndex is not copied. An invalid
     * type or a negative position returns without touching tick.
     */
    public void GetAllDealTick(int type, int code, int position, GEN_STRUCT_STOCK_BID_ASK_TICK tick) {
        if (type != 1 && type != 5 && type != 6)
            return;
        if (position < 0)
            return;
        int idx = findSlot(type, code);
        if (idx == -1) {
            GetTickInfo(type, code);
            idx = findSlot(type, code);
            if (idx == -1) return;
        }

        if (dedCacheSlot == -1) {
            // No dedicated slot yet: keep the queried one
            dedCacheSlot = idx;
        }
        GEN_STRUCT_STOCK_BID_ASK_TICK ref;
        ref = slots[idx].ticksByPosition.get(position);
        if (ref != null && ref.UsedFg) {
            tick.UsedFg = ref.UsedFg;
            tick.Time = ref.Time;
            tick.Second = ref.Second;
            tick.BidOrder = ref.BidOrder;
            tick.BidVolume = ref.BidVolume;
            tick.AskOrder = ref.AskOrder;
            tick.AskVolume = ref.AskVolume;
        } else {
            tick.UsedFg = false;
            tick.Time = 0;
            tick.Second = 0;
            tick.BidOrder = 0;
            tick.BidVolume = 0;
            tick.AskOrder = 0;
            tick.AskVolume = 0;
        }
    }

    /**
     * Stores a copy of tick at position in the stock's slot and marks it for the next flushSlot;
     * nothing is written to the file here. A record already at that position is overwritten in
     * place. Codes of 32768 or more are rejected; for types 1 and 5, codes from 16384 up are
     * cached but never written by flushSlot.
     */
    public boolean AddTickItem(int type, int code, int position, GEN_STRUCT_STOCK_BID_ASK_TICK tick) {
        if (type != 1 && type != 5 && type != 6)
            return false;
        if (position < 0 || code >= 32768)
            return false;
        GetTickInfo(type, code);
        int idx = findSlot(type, code);
        if (idx == -1) {
            GetTickInfo(type, code);
            idx = findSlot(type, code);
            if (idx == -1) return false;
        }
        GEN_STRUCT_STOCK_BID_ASK_TICK ref = slots[idx].ticksByPosition.get(position);
        if (ref == null) {
            ref = new GEN_STRUCT_STOCK_BID_ASK_TICK();
        } else {
            ref.clear();
        }
        ref.UsedFg = tick.UsedFg;
        ref.Time = tick.Time;
        ref.Second = tick.Second;
        ref.BidOrder = tick.BidOrder;
        ref.BidVolume = tick.BidVolume;
        ref.AskOrder = tick.AskOrder;
        ref.AskVolume = tick.AskVolume;
        slots[idx].dirty = true;
        slots[idx].dirtyPositions.put(position, true);
        slots[idx].ticksByPosition.put(position, ref);
        return true;
    }

    /**
     * Opens the file, creating it if absent, and checks it: signature, version 1, blockSize equal
     * to tickBlockSize, flags 0, a matching checksum and a length of at least fileSize. Any
     * failure, including a short header read, rebuilds the file with createFile; if that fails,
     * the file is deleted and createFile is tried once more. The handle is closed on every path,
     * so the other methods reopen the file themselves.
     */
    private boolean validateFile() {
        FileHeader pHeader;
        pHeader = new FileHeader();
        byte[] headerBuf = new byte[pHeader.getSize()];
        int numReadBytes = 0;
        boolean recreate = false;

        if (file != null) {
            try {
                file.close();
                file = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            String filePath = getFilePath();
            file = new RandomAccessFile(filePath, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (file != null) {
            try {
                file.seek(0);
                numReadBytes = file.read(headerBuf);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (numReadBytes == pHeader.getSize()) {
                // Validate header and checksum
                pHeader.readFrom(headerBuf, 0, headerMath);
                long checksum = pHeader.version + pHeader.blockSize + pHeader.flags;
                for (int i = 0; i < pHeader.signature.length; i++) {
                    checksum += pHeader.signature[i];
                }
                if (!Arrays.equals(pHeader.signature, pHeader.MAGIC) ||
                        pHeader.version != 1 ||
                        pHeader.blockSize != (short) tickBlockSize ||
                        pHeader.flags != 0 ||
                        pHeader.checksum != (short) checksum) {
                    recreate = true;
                } else {
                    long fileLen = 0;
                    try {
                        fileLen = file.length(); // Get file length
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A shorter file cannot hold the whole chain-head table.
                    if (fileLen < fileSize) {
                        recreate = true;
                    }
                }
            } else {
                recreate = true;
            }
            if (file != null) {
                try {
                    file.close();
                    file = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            recreate = true;
        }

        if (recreate) {
            if (!createFile()) {
                String filePath = getFilePath();
                File file = new File(filePath);
                file.delete();
                boolean success = createFile();
                if (!success) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Writes fileSize bytes of 0xff from offset 0, so every chain-head entry reads back through
     * readInt as -1 (no chain), then overwrites the start with a fresh header. The file is not
     * truncated, so bytes past fileSize from an earlier file remain, but no entry points to them.
     * Returns false if the file cannot be opened or any write or close fails.
     */
    private boolean createFile() {
        if (file != null) {
            try {
                file.close();
                file = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            String filePath = getFilePath();
            file = new RandomAccessFile(filePath, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (file == null)
            return false;

        boolean success = true;

        byte[] fillerBuf = new byte[fileSize];
        Arrays.fill(fillerBuf, (byte) 0xff);
        try {
            file.seek(0);
            file.write(fillerBuf);
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }

        // Write file header
        FileHeader pHeader = new FileHeader();
        System.arraycopy(pHeader.MAGIC, 0, pHeader.signature, 0, 8);
        pHeader.version = 1;
        pHeader.reserved = 0;
        pHeader.flags = 0;
        pHeader.blockSize = (short) tickBlockSize;
        pHeader.checksum = (short) (pHeader.version + pHeader.flags + pHeader.blockSize);
        for (int i = 0; i < pHeader.signature.length; i++) {
            pHeader.checksum += pHeader.signature[i];
        }
        byte[] headerBuf = new byte[pHeader.getSize()];
        try {
            pHeader.writeTo(headerBuf, headerMath);
            file.seek(0);
            file.write(headerBuf);
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }

        // Close
        try {
            file.close();
            file = null;
        } catch (IOException e) {
            success = false;
        }
        return success;
    }


    /**
     * Appends each dirty tick of the slot to the end of its stock's chain, then clears the dirty
     * positions. Records are only appended, so a position flushed twice appears twice in the
     * chain; loadSlot applies records in chain order, so the later one wins. The file is reopened
     * here and left open when the method returns.
     */
    private boolean flushSlot(int slot) {
        int type = slots[slot].type;
        int code = slots[slot].code;
        if (type != 1 && type != 5 && type != 6)
            return false;
        // Code 0 would look like an empty slot. The bound keeps entryStart + code inside the type's
        // own part of the index table: 16384 entries for types 1 and 5, 32768 for type 6.
        if (code == 0 || code >= (type == 6 ? 32768 : 16384))
            return false;
        int off = 0;
        long newBlockOffset = 0;
        int entryStart;
        if (type == 1) {
            entryStart = 0;
        } else if (type == 5) {
            entryStart = 16384;
        } else if (type == 6) {
            entryStart = 32768;
        } else {
            return false;
        }
        off = entryStart + code;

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
                String filePath = getFilePath();
                file = new RandomAccessFile(filePath, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (file == null) {
                return false;
            }
        }

        boolean success = true;

        // Read first block offset in chain
        int blockOffset = 0;
        try {
            // Entry off = entryStart + code, stored as a big-endian int by RandomAccessFile.
            file.seek(FileHeader.getSize() + off * 4);
            blockOffset = file.readInt();
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }

        if (success) {
            byte[] writeBuf = new byte[TickBlock.getSize()];

            // No chain yet: append one empty block at the end of the file and point the table
            // entry at it, so the ticks below always have a tail to fill.
            if (blockOffset == -1) {
                // Create a brand new block
                tickBlock.reset();
                tickBlock.nextOffset = -1;
                try {
                    tickBlock.writeTo(writeBuf, headerMath, tickMath);
                    newBlockOffset = file.length();
                    file.seek(newBlockOffset);
                    file.write(writeBuf);

                    blockOffset = (int) newBlockOffset;
                    file.seek(FileHeader.getSize() + off * 4);
                    file.writeInt(blockOffset);
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                }
                // Reads the new block back as the tail; its nextOffset is -1, so the loop body
                // runs once.
                do {
                    // Tail block is created. Now let's load it into memory
                    try {
                        file.seek(blockOffset);
                        file.read(writeBuf);
                        tickBlock.readFrom(writeBuf, 0, headerMath, tickMath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        success = false;
                    }
                    if (tickBlock.nextOffset != -1) {
                        blockOffset = tickBlock.nextOffset;
                    }
                } while (tickBlock.nextOffset != -1);
            } else {
                // Got a block, now let's find tail block
                do {
                    try {
                        file.seek(blockOffset);
                        file.read(writeBuf);
                        tickBlock.readFrom(writeBuf, 0, headerMath, tickMath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        success = false;
                    }
                    if (tickBlock.nextOffset != -1) {
                        blockOffset = tickBlock.nextOffset;
                    }
                } while (tickBlock.nextOffset != -1);
            }
            // Update ticks in available blocks
            for (int i = 0; i < slots[slot].dirtyPositions.size(); ++i) {
                int position = slots[slot].dirtyPositions.keyAt(i);
                if (!slots[slot].dirtyPositions.get(position))
                    continue;

                // Create a new block if current block is full
                if (tickBlock.count >= 128) {
                    // Update current block first
                    try {
                        newBlockOffset = Math.max(file.length(), (long) blockOffset + tickBlockSize);
                        // Points past both the end of the file and this block. The next block is
                        // written there, since nothing else is appended before it.
                        tickBlock.nextOffset = (int) newBlockOffset;
                        tickBlock.writeTo(writeBuf, headerMath, tickMath);

                        file.seek(blockOffset);
                        file.write(writeBuf);
                    } catch (IOException e) {
                        e.printStackTrace();
                        success = false;
                    }

                    // Start the next block
                    tickBlock.reset();
                    tickBlock.nextOffset = -1;
                    blockOffset = (int) newBlockOffset;
                }
                GEN_STRUCT_STOCK_BID_ASK_TICK src = slots[slot].ticksByPosition.get(position);
                if (src == null) continue;
                int tickIdx = tickBlock.count;
                tickBlock.ticks[tickIdx].UsedFg = src.UsedFg;
                tickBlock.ticks[tickIdx].Time = src.Time;
                tickBlock.ticks[tickIdx].Second = src.Second;
                tickBlock.ticks[tickIdx].BidOrder = src.BidOrder;
                tickBlock.ticks[tickIdx].BidVolume = src.BidVolume;
                tickBlock.ticks[tickIdx].AskOrder = src.AskOrder;
                tickBlock.ticks[tickIdx].AskVolume = src.AskVolume;
                // PosIndex stores the position so that loadSlot can rebuild the position map from
                // the block.
                tickBlock.ticks[tickIdx].PosIndex = position;
                tickBlock.count++;
            }
            // Clear dirty position entries
            slots[slot].dirtyPositions.clear();

            // Writes back the tail that received records, which also puts any block started above
            // into the file.
            if (tickBlock.count != 0) {
                // Update last block
                try {
                    tickBlock.writeTo(writeBuf, headerMath, tickMath);
                    file.seek(blockOffset);
                    file.write(writeBuf);
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                }
            }
        }

        return success;
    }

    /**
     * Rebuilds a slot from the stock's chain: the slot is cleared and given its type and code,
     * then the first count records of each block are copied into ticksByPosition by PosIndex,
     * following nextOffset until -1. Later blocks override earlier records for the same position,
     * which matches flushSlot's append order. When the table entry is -1, it returns true with no
     * ticks loaded.
     */
    private boolean loadSlot(int type, int code, int slot) {
        if (type != 1 && type != 5 && type != 6)
            return false;
        // Code 0 and codes of 32768 or more return before the slot is cleared.
        if (code == 0 || code >= 32768)
            return false;
        int off = 0;
        int entryStart;
        if (type == 1) {
            entryStart = 0;
        } else if (type == 5) {
            entryStart = 16384;
        } else if (type == 6) {
            entryStart = 32768;
        } else {
            return false;
        }
        off = entryStart + code;

        if (file != null) {
            try {
                file.close();
                file = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        slots[slot].clear3();
        slots[slot].type = type;
        slots[slot].code = code;
        // Types 1 and 5 have 16384 index entries each, so a higher code would read another stock's
        // chain. Such a stock is kept in memory only, as flushSlot writes none of it.
        if (type != 6 && code >= 16384)
            return false;

        if (file == null) {
            try {
                String portfolioFilePath = getFilePath();
                file = new RandomAccessFile(portfolioFilePath, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (file == null) {
                return false;
            }
        }

        boolean success = true;
        int blockOffset = 0;
        try {
            file.seek(FileHeader.getSize() + off * 4);
            blockOffset = file.readInt();
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        if (success) {
            byte[] writeBuf = new byte[TickBlock.getSize()];
            // Got a block containing tick data, now let's load it
            if (blockOffset != -1) {
                do {
                    try {
                        file.seek(blockOffset);
                        file.read(writeBuf);
                        tickBlock.readFrom(writeBuf, 0, headerMath, tickMath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        success = false;
                    }

                    // count comes from the file, so it is also capped at the 128 records a block
                    // holds.
                    for (int i = 0; i < tickBlock.count && i < 128; ++i) {
                        int position = (int) tickBlock.ticks[i].PosIndex;
                        if (position < 0)
                            continue;

                        // Refill cache slot with data block
                        GEN_STRUCT_STOCK_BID_ASK_TICK dst = slots[slot].ticksByPosition.get(position);
                        if (dst == null) {
                            dst = new GEN_STRUCT_STOCK_BID_ASK_TICK();
                        } else {
                            dst.clear();
                        }
                        dst.UsedFg = tickBlock.ticks[i].UsedFg;
                        dst.Time = tickBlock.ticks[i].Time;
                        dst.Second = tickBlock.ticks[i].Second;
                        dst.BidOrder = tickBlock.ticks[i].BidOrder;
                        dst.BidVolume = tickBlock.ticks[i].BidVolume;
                        dst.AskOrder = tickBlock.ticks[i].AskOrder;
                        dst.AskVolume = tickBlock.ticks[i].AskVolume;
                        slots[slot].ticksByPosition.put(position, dst);
                    }
                    if (tickBlock.nextOffset != -1) {
                        blockOffset = tickBlock.nextOffset;
                    }
                } while (tickBlock.nextOffset != -1);
            }
        }
        return success;
    }

    /**
     * Every method that opens or deletes the file builds its path here, under dirPath.
     */
    private String getFilePath() {
        return dirPath + "/" + "stkbidasktick.sdt";
    }
}
