/*
 * Keeps minute tick records for market indexes in one random-access file under a base directory,
 * with at most three index blocks cached in memory. The file starts with a checked header,
 * followed by a table of 4-byte block offsets with one entry per market/code pair. Each entry
 * stays -1 until the first save appends that pair's block at the end of the file. Slots 0 and 1
 * are fixed to market 1 codes 5 and 26, and slot 2 is shared by every other pair, so switching
 * pairs in slot 2 first saves the dirty occupant. Writers and readers use the same slot choice and
 * lazy load through GetTickInfo, and the file handle is reopened on demand after openDataFile
 * closes it.
 */
package com.syronex.kernel.generalservicedata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class GeneralIndexMinTick {
    /**
     * Computed once from the block layout. The header stores it as a short, and openDataFile
     * compares it through the same short cast, so both sides truncate it the same way.
     */
    private static final int blockSize = IndexTickBlock.getBlockSize();
    // header followed by the table of block offsets
    private static final int fileSize = IndexHeader.getHeaderSize() + 262148;
    /**
     * Scratch array of one block's size; loadTickBlock reads a stored block into it before
     * decoding.
     */
    private byte[] buffer = null;
    /**
     * Opened lazily by SaveFileIdxTick and loadTickBlock. openDataFile and createDataFile leave it
     * null when they finish, and Close sets it back to null.
     */
    private RandomAccessFile dataFile = null;
    /**
     * Three in-memory block slots: 0 for market 1 code 5, 1 for market 1 code 26, and 2 shared by
     * every other market/code pair.
     */
    private IndexTickBlock[] blocks = null;
    public GeneralServiceDataClient m_Parent;
    /**
     * Encodes and decodes the file header and the fixed fields at the head of each block;
     * blockCodec handles the 1500 tick records.
     */
    private GeneralStockMath headerCodec;
    private GeneralStockMath blockCodec;
    private String basePath;

    /**
     * Construction always ends by checking or recreating the data file. With delOrNot true the old
     * file is deleted first, so openDataFile finds nothing valid and writes a fresh empty file.
     */
    public GeneralIndexMinTick(GeneralServiceDataClient parent, int v, String dir, boolean delOrNot) {
        m_Parent = parent;
        headerCodec = new GeneralStockMath(null);
        blockCodec = new GeneralStockMath(null);
        basePath = dir;

        if (delOrNot) {
            deleteDataFile();
        }
        if (buffer == null) {
            buffer = new byte[IndexTickBlock.getBlockSize()];
        }
        if (blocks == null) {
            blocks = new IndexTickBlock[3];
        }

        for (int i = 0; i < 3; i++) {
            if (blocks[i] == null) {
                blocks[i] = new IndexTickBlock();
            }
            // reset sets marketType and code to zero, which is what makes slots 0 and 1 load from
            // the file on first use.
            blocks[i].reset();
            // 2047 marks a block without ticks
            blocks[i].dealCount = 2047;
            blocks[i].newDealCount = 2047;
        }
        dataFile = null;
        // On success openDataFile leaves dataFile null again; the first save or load reopens it.
        openDataFile();
    }

    /**
     * Points the object at dir. The slots are emptied without saving, so ticks not yet written to
     * the file are dropped, and the file in dir is checked or recreated.
     */
    public boolean Initial(String dir) {
        if (buffer == null) {
            buffer = new byte[IndexTickBlock.getBlockSize()];
        }
        if (blocks == null) {
            blocks = new IndexTickBlock[3];
        }
        basePath = dir;
        for (int i = 0; i < 3; i++) {
            if (blocks[i] == null) {
                blocks[i] = new IndexTickBlock();
            }
            blocks[i].reset();
            blocks[i].dealCount = 2047;
            blocks[i].newDealCount = 2047;
        }
        // Closing the current handle first lets openDataFile work against the file in the new
        // directory.
        if (dataFile != null) {
            try {
                dataFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        dataFile = null;
        openDataFile();
        return true;
    }

    /**
     * Called only from the constructor, before openDataFile. A failed delete is ignored and simply
     * leads to the usual check of the existing file.
     */
    private void deleteDataFile() {
        String fname = getDataFilePath();
        File file = new File(fname);
        file.delete();
    }

    /**
     * Discards both the stored file and the cached slots. After the delete, Initial(basePath)
     * recreates an empty file with every offset entry set to -1.
     */
    public boolean Clear() {
        if (dataFile != null) {
            try {
                dataFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String fname = getDataFilePath();
        File file = new File(fname);
        file.delete();
        Initial(basePath);
        return true;
    }

    /**
     * Writes back each of the three slots before releasing the file handle. SaveFileIdxTick
     * returns false at once for a slot that was never assigned (marketType 0), so empty slots
     * write nothing.
     */
    public boolean Close() {
        for (int i = 0; i < 3; i++) {
            SaveFileIdxTick(i);
        }
        if (dataFile != null) {
            try {
                dataFile.close();
                dataFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Decides whether the existing file can be reused or must be rebuilt. Returns false only when
     * creating the file fails twice.
     */
    private boolean openDataFile() {
        if (dataFile != null) {
            try {
                dataFile.close();
                dataFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            dataFile = null;
        }
        try {
            String fname = getDataFilePath();
            // Mode "rw" creates the file if it is absent. A missing file therefore reaches the
            // header check as a short read and is recreated.
            dataFile = new RandomAccessFile(fname, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        boolean create = false;
        if (dataFile != null) {
            int len;
            byte[] buffer = new byte[IndexHeader.getHeaderSize()];
            try {
                dataFile.seek(0);
                // A read at end of file returns -1, and a short read returns fewer bytes. Either
                // way len differs from the header size and the file is marked invalid.
                len = dataFile.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
                len = 0;
            }
            boolean valid = true;
            if (len != IndexHeader.getHeaderSize()) {
                valid = false;
            } else {
                IndexHeader header = new IndexHeader();
                header.load(buffer, 0, headerCodec);
                // The checksum is the short sum of version, reserved, blockSize and every tag
                // byte, wrapping on overflow; flags are not covered. This must match how
                // createDataFile builds it.
                short sum = (short)(header.version + header.reserved + header.blockSize);
                for (int i = 0; i < header.tag.length; i++) {
                    sum += header.tag[i];
                }
                if (!Arrays.equals(header.tag, IndexHeader.MAGIC)) {
                    valid = false;
                }
                if (header.version != 2) {
                    valid = false;
                }
                if (header.blockSize != (short) blockSize) {
                    valid = false;
                }
                if (header.reserved != 0) {
                    valid = false;
                }
                if (header.checksum != sum) {
                    valid = false;
                }
                if (valid) {
                    long len1 = 0;
                    try {
                        len1 = dataFile.length();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A valid header is not enough on its own: the file must also be at least
                    // fileSize bytes long so that it holds the whole offset table, otherwise it is
                    // rebuilt.
                    if (len1 >= fileSize) {
                        create = false;
                    } else {
                        create = true;
                    }
                } else {
                    create = true;
                }
            }
            if (!valid) {
                create = true;
            }
            // The handle is closed after the check, and later calls reopen it lazily.
            if (dataFile != null) {
                try {
                    dataFile.close();
                    dataFile = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            create = true;
        }
        if (create) {
            // If the first attempt fails, the file is deleted and creation is tried once more. A
            // second failure is the only path that returns false.
            if (!createDataFile()) {
                String fname = getDataFilePath();
                File file = new File(fname);
                file.delete();
                if (!createDataFile()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Rebuilds the file from scratch: fileSize bytes of 0xff, then the header written over the
     * start, then the handle closed.
     */
    private boolean createDataFile() {
        if (dataFile != null) {
            try {
                dataFile.close();
                dataFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            dataFile = null;
        }
        try {
            String fname = getDataFilePath();
            dataFile = new RandomAccessFile(fname, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (dataFile == null) {
            return false;
        }
        boolean success = true;
        byte[] buffer = new byte[fileSize];
        // Filling with 0xff makes every 4-byte table entry read back as -1 through readInt.
        // SaveFileIdxTick and loadTickBlock treat -1 as no block stored.
        Arrays.fill(buffer, (byte)0xff);
        Arrays.fill(this.buffer, (byte)0xff);

        try {
            dataFile.seek(0);
            dataFile.write(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }

        IndexHeader idxHead = new IndexHeader();
        System.arraycopy(IndexHeader.MAGIC, 0, idxHead.tag, 0, 8);
        idxHead.version = 2;
        idxHead.flags = 0;
        idxHead.reserved = 0;
        idxHead.blockSize = (short)blockSize;
        // Uses the same formula openDataFile checks: the short sum of version, reserved, blockSize
        // and the tag bytes.
        idxHead.checksum = (short)(idxHead.version + idxHead.reserved + idxHead.blockSize);
        for (int i = 0; i < idxHead.tag.length; i++) {
            idxHead.checksum += idxHead.tag[i];
        }

        byte[] blofhead = new byte[IndexHeader.getHeaderSize()];
        try {
            idxHead.save(blofhead, headerCodec);
            dataFile.seek(0);
            dataFile.write(blofhead);
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }

        // A failed close also reports failure, which makes openDataFile delete the file and try
        // again.
        try {
            dataFile.close();
        } catch (IOException e) {
            success = false;
        }
        dataFile = null;
        return success;
    }

    /**
     * Stores one tick at position index in the pair's slot and moves both dealCount and
     * newDealCount to index. Returns false for market types other than 1, 5 and 6, for index
     * outside 0..1499, and for code 0 or 32768 and above. Nothing reaches the file until
     * SaveFileIdxTick runs.
     */
    public boolean AddTickItem(int marketType, int code, int index, short time, int buy_cnt, int sell_cnt, int total_trans, int open, int high, int low, int preidx, long total_vol,
                               long buy_vol, long sell_vol, long avgprice, int upd_stks, int dwn_stks) {
        int blkno = 0;
        if (marketType != 1 && marketType != 5 && marketType != 6) {
            return false;
        }
        // Example: index 1500 or code 32768 fails this test and returns false without touching any
        // slot.
        if (index < 1500 && index >= 0 && code != 0 && code < 32768) {
            if (marketType == 1 && code == 5) {
                blkno = 0;
                // A fixed slot is loaded only while it is still unassigned (marketType or code 0
                // after reset); once loaded, it is never swapped out.
                if (blocks[blkno].marketType == 0 || blocks[blkno].code == 0) {
                    loadTickBlock(marketType, code);
                    blocks[blkno].marketType = marketType;
                    blocks[blkno].code = code;
                }
            } else if (marketType == 1 && code == 26) {
                blkno = 1;
                if (blocks[blkno].marketType == 0 || blocks[blkno].code == 0) {
                    loadTickBlock(marketType, code);
                    blocks[blkno].marketType = marketType;
                    blocks[blkno].code = code;
                }
            } else {
                blkno = 2;
                // The shared slot is reloaded whenever a different pair arrives. The dirty
                // occupant must be saved first because loadTickBlock resets the slot and would
                // drop its ticks.
                if (blocks[blkno].marketType != marketType || blocks[blkno].code != code) {
                    if (blocks[blkno].dirty) {
                        SaveFileIdxTick(blkno);
                    }
                    loadTickBlock(marketType, code);
                    blocks[blkno].marketType = marketType;
                    blocks[blkno].code = code;
                }
            }
            blocks[blkno].dirty = true;
            // The count is set to the incoming index, not incremented, so a later call with a
            // smaller index lowers it.
            blocks[blkno].dealCount = index;
            blocks[blkno].newDealCount = index;
            // Argument mapping: buy values go to the Bid fields, sell values to the Ask fields,
            // avgprice to DealShare and preidx to LastIndex.
            blocks[blkno].ticks[index].Time = time;
            blocks[blkno].ticks[index].Open = open;
            blocks[blkno].ticks[index].High = high;
            blocks[blkno].ticks[index].Low = low;
            blocks[blkno].ticks[index].LastIndex = preidx;
            blocks[blkno].ticks[index].AskCount = sell_cnt;
            blocks[blkno].ticks[index].AskShare = sell_vol;
            blocks[blkno].ticks[index].BidCount = buy_cnt;
            blocks[blkno].ticks[index].BidShare = buy_vol;
            blocks[blkno].ticks[index].DealCount = total_trans;
            blocks[blkno].ticks[index].DealShare = avgprice;
            blocks[blkno].ticks[index].RiseCount = upd_stks;
            blocks[blkno].ticks[index].FallCount = dwn_stks;
            blocks[blkno].ticks[index].Volume = total_vol;
            return true;
        }
        return false;
    }

    /**
     * Same checks and slot handling as AddTickItem, but dealCount is left unchanged.
     * GetIndexDealCount keeps its old value, while GetIndexNewDealCount follows the pushed index.
     */
    public boolean AddPushTickItem(int marketType, int code, int index, short time, int buy_cnt, int sell_cnt, int total_trans, int open, int high, int low, int preidx, long total_vol,
                                   long buy_vol, long sell_vol, long avgprice, int upd_stks, int dwn_stks) {
        int blkno = 0;
        if (marketType != 1 && marketType != 5 && marketType != 6) {
            return false;
        }
        if (index < 1500 && index >= 0 && code != 0 && code < 32768) {
            if (marketType == 1 && code == 5) {
                blkno = 0;
                if (blocks[blkno].marketType == 0 || blocks[blkno].code == 0) {
                    loadTickBlock(marketType, code);
                    blocks[blkno].marketType = marketType;
                    blocks[blkno].code = code;
                }
            } else if (marketType == 1 && code == 26) {
                blkno = 1;
                if (blocks[blkno].marketType == 0 || blocks[blkno].code == 0) {
                    loadTickBlock(marketType, code);
                    blocks[blkno].marketType = marketType;
                    blocks[blkno].code = code;
                }
            } else {
                blkno = 2;
                if (blocks[blkno].marketType != marketType || blocks[blkno].code != code) {
                    if (blocks[blkno].dirty) {
                        SaveFileIdxTick(blkno);
                    }
                    loadTickBlock(marketType, code);
                    blocks[blkno].marketType = marketType;
                    blocks[blkno].code = code;
                }
            }
            blocks[blkno].dirty = true;
            // Only newDealCount moves here, set to index rather than incremented.
            blocks[blkno].newDealCount = index;
            blocks[blkno].ticks[index].Time = time;
            blocks[blkno].ticks[index].Open = open;
            blocks[blkno].ticks[index].High = high;
            blocks[blkno].ticks[index].Low = low;
            blocks[blkno].ticks[index].LastIndex = preidx;
            blocks[blkno].ticks[index].AskCount = sell_cnt;
            blocks[blkno].ticks[index].AskShare = sell_vol;
            blocks[blkno].ticks[index].BidCount = buy_cnt;
            blocks[blkno].ticks[index].BidShare = buy_vol;
            blocks[blkno].ticks[index].DealCount = total_trans;
            blocks[blkno].ticks[index].DealShare = avgprice;
            blocks[blkno].ticks[index].RiseCount = upd_stks;
            blocks[blkno].ticks[index].FallCount = dwn_stks;
            blocks[blkno].ticks[index].Volume = total_vol;
            return true;
        }
        return false;
    }

    /**
     * Makes the pair's slot hold its block, loading it from the file if needed, and does nothing
     * for other market types. The count getters and DelTickInfo call this before they touch the
     * slot.
     */
    public void GetTickInfo(int marketType, int code) {
        int blkno = 0;
        if (marketType != 1 && marketType != 5 && marketType != 6) {
            return;
        }
        if (marketType == 1 && code == 5) {
            blkno = 0;
            if (blocks[blkno].marketType == 0 || blocks[blkno].code == 0) {
                loadTickBlock(marketType, code);
                blocks[blkno].marketType = marketType;
                blocks[blkno].code = code;
            }
        } else if (marketType == 1 && code == 26) {
            blkno = 1;
            if (blocks[blkno].marketType == 0 || blocks[blkno].code == 0) {
                loadTickBlock(marketType, code);
                blocks[blkno].marketType = marketType;
                blocks[blkno].code = code;
            }
        } else {
            blkno = 2;
            if (blocks[blkno].marketType != marketType || blocks[blkno].code != code) {
                if (blocks[blkno].dirty) {
                    SaveFileIdxTick(blkno);
                }
                loadTickBlock(marketType, code);
                blocks[blkno].marketType = marketType;
                blocks[blkno].code = code;
            }
        }
    }

    /**
     * Empties the pair's stored block. It loads the block into its slot, clears every tick, resets
     * both counts to 2047, then writes the empty block over the stored one, or appends one if none
     * was stored.
     */
    public void DelTickInfo(int marketType, int code) {
        int blkno = 0;
        if (marketType != 1 && marketType != 5 && marketType != 6) {
            return;
        }
        if (marketType == 1 && code == 5) {
            blkno = 0;
        } else if (marketType == 1 && code == 26) {
            blkno = 1;
        } else {
            blkno = 2;
        }
        GetTickInfo(marketType, code);
        blocks[blkno].reset();
        blocks[blkno].dealCount = 2047;
        blocks[blkno].newDealCount = 2047;
        blocks[blkno].marketType = marketType;
        blocks[blkno].code = code;
        SaveFileIdxTick(blkno);
    }

    /**
     * Returns how many ticks AddTickItem recorded for the pair, after GetTickInfo loads it. The
     * result is 0 when the slot holds the 2047 marker, otherwise dealCount capped at 1440.
     * Example: after AddTickItem with index 1450 this returns 1440; with index 30 it returns 30.
     */
    public int GetIndexDealCount(int marketType, int code) {
        int blkno = 0;
        if (marketType != 1 && marketType != 5 && marketType != 6) {
            return 0;
        }
        if (marketType == 1 && code == 5) {
            blkno = 0;
        } else if (marketType == 1 && code == 26) {
            blkno = 1;
        } else {
            blkno = 2;
        }
        GetTickInfo(marketType, code);
        if (blocks[blkno].dealCount == 2047) {
            return 0;
        }
        if (blocks[blkno].dealCount > 1440) {
            return 1440;
        } else {
            return blocks[blkno].dealCount;
        }
    }

    /**
     * Same as GetIndexDealCount, but reads newDealCount, which AddPushTickItem also moves.
     */
    public int GetIndexNewDealCount(int marketType, int code) {
        int blkno = 0;
        if (marketType != 1 && marketType != 5 && marketType != 6) {
            return 0;
        }
        if (marketType == 1 && code == 5) {
            blkno = 0;
        } else if (marketType == 1 && code == 26) {
            blkno = 1;
        } else {
            blkno = 2;
        }
        GetTickInfo(marketType, code);
        if (blocks[blkno].newDealCount == 2047) {
            return 0;
        }
        if (blocks[blkno].newDealCount > 1440) {
            return 1440;
        } else {
            return blocks[blkno].newDealCount;
        }
    }

    /**
     * Copies tick i of the pair's slot into indexdata.MinData[minuteofdst]; nothing is copied
     * unless minuteofdst is 0..1439 and i is 0..1499. It does not call GetTickInfo, so the caller
     * must load the pair first (for example through GetIndexDealCount), or it reads whichever pair
     * the slot holds.
     */
    public void GetIndexDealTick(int marketType, int code, int i, int minuteofdst, GEN_INDEX_DATA_INFO indexdata) {
        int blkno = 0;
        if (marketType != 1 && marketType != 5 && marketType != 6) {
            return;
        }
        if (minuteofdst >= 1440 || minuteofdst < 0) {
            return;
        }
        if (i >= 1500 || i < 0) {
            return;
        }
        if (marketType == 1 && code == 5) {
            blkno = 0;
        } else if (marketType == 1 && code == 26) {
            blkno = 1;
        } else {
            blkno = 2;
        }
        // MinIndex receives the tick's LastIndex, which AddTickItem filled from its preidx
        // argument.
        indexdata.MinData[minuteofdst].MinTime = blocks[blkno].ticks[i].Time;
        indexdata.MinData[minuteofdst].MinIndex = blocks[blkno].ticks[i].LastIndex;
        indexdata.MinData[minuteofdst].MinVolume = blocks[blkno].ticks[i].Volume;
        indexdata.MinData[minuteofdst].MinUpCount = blocks[blkno].ticks[i].RiseCount;
        indexdata.MinData[minuteofdst].MinDownCount = blocks[blkno].ticks[i].FallCount;
        indexdata.MinData[minuteofdst].MinCountBuy = blocks[blkno].ticks[i].BidCount;
        indexdata.MinData[minuteofdst].MinCountSale = blocks[blkno].ticks[i].AskCount;
        indexdata.MinData[minuteofdst].MinCountDeal = blocks[blkno].ticks[i].DealCount;
        indexdata.MinData[minuteofdst].MinShareBuy = blocks[blkno].ticks[i].BidShare;
        indexdata.MinData[minuteofdst].MinShareSale = blocks[blkno].ticks[i].AskShare;
        indexdata.MinData[minuteofdst].MinShareDeal = blocks[blkno].ticks[i].DealShare;
    }

    /**
     * Copies one tick record field by field into idxofst and ignores indexofdst outside 0..1499.
     * Like GetIndexDealTick, it reads the slot as it is, without loading.
     */
    public void GetIndexMinTick(int marketType, int code, int indexofdst, GEN_STRUCT_INDEX_MIN_TICK idxofst) {
        int blkno = 0;
        if (marketType != 1 && marketType != 5 && marketType != 6) {
            return;
        }

        if (indexofdst >= 1500 || indexofdst < 0) {
            return;
        }

        if (marketType == 1 && code == 5) {
            blkno = 0;
        } else if (marketType == 1 && code == 26) {
            blkno = 1;
        } else {
            blkno = 2;
        }
        idxofst.Time = blocks[blkno].ticks[indexofdst].Time;
        idxofst.LastIndex = blocks[blkno].ticks[indexofdst].LastIndex;
        idxofst.Open = blocks[blkno].ticks[indexofdst].Open;
        idxofst.High = blocks[blkno].ticks[indexofdst].High;
        idxofst.Low = blocks[blkno].ticks[indexofdst].Low;
        idxofst.Volume = blocks[blkno].ticks[indexofdst].Volume;
        idxofst.BidCount = blocks[blkno].ticks[indexofdst].BidCount;
        idxofst.AskCount = blocks[blkno].ticks[indexofdst].AskCount;
        idxofst.DealCount = blocks[blkno].ticks[indexofdst].DealCount;
        idxofst.BidShare = blocks[blkno].ticks[indexofdst].BidShare;
        idxofst.AskShare = blocks[blkno].ticks[indexofdst].AskShare;
        idxofst.DealShare = blocks[blkno].ticks[indexofdst].DealShare;
        idxofst.RiseCount = blocks[blkno].ticks[indexofdst].RiseCount;
        idxofst.FallCount = blocks[blkno].ticks[indexofdst].FallCount;
    }

    /**
     * Maps a pair to its slot and writes that slot back. It saves whichever pair the slot
     * currently holds, which is this pair only if this pair was loaded.
     */
    public void SaveFileIdxTickSeq(int marketType, int code) {
        int blkno = 0;
        if (marketType != 1 && marketType != 5 && marketType != 6) {
            return;
        }
        if (marketType == 1 && code == 5) {
            blkno = 0;
        } else if (marketType == 1 && code == 26) {
            blkno = 1;
        } else {
            blkno = 2;
        }
        SaveFileIdxTick(blkno);

    }

    /**
     * Writes slot blkno at the table entry for the slot's own marketType and code. Returns false
     * for an unassigned slot or on an I/O failure, and leaves the dirty flag as it is.
     */
    public boolean SaveFileIdxTick(int blkno) {
        int marketType = blocks[blkno].marketType;
        int code = blocks[blkno].code;
        int index;
        boolean success = true;

        if (marketType != 1 && marketType != 5 && marketType != 6 ) {
                return false;
        }
        if (code == 0 || code >= 32768) {
            return false;
        }

        // Table index = market base + code, where market 1 starts at 0, market 5 at 16384 and
        // market 6 at 32768. Example: market 5, code 100 gives index 16484, whose entry is at
        // headerSize + 65936.
        if (marketType == 1) {
            index = 0;
        } else if (marketType == 5) {
            index = 16384;
        } else if (marketType == 6) {
            index = 32768;
        } else {
            index = 0;
        }
        index += code;

        if (dataFile == null) {
            try {
                String fname = getDataFilePath();
                dataFile = new RandomAccessFile(fname, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (dataFile == null) {
                return false;
            }
        }

        // index * 4 is computed in int. The largest index, 32768 + 32767 = 65535, gives 262140,
        // which is within int range and inside the fileSize table.
        long offset = IndexHeader.getHeaderSize() + index * 4;
        int value = 0;

        try {
            dataFile.seek(offset);
            value = dataFile.readInt();
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        if (!success) {
            return false;
        }

        byte[] buf = new byte[IndexTickBlock.getBlockSize()];
        if (value == -1) {
            // no block stored yet: append it and record its offset
            Arrays.fill(buffer, (byte)0);
            try {
                blocks[blkno].save(buf, headerCodec, blockCodec);
                // The file length becomes the block's offset. The block is written before its
                // table entry, so if the write throws, the entry stays -1.
                long max = dataFile.length();
                dataFile.seek(max);
                dataFile.write(buf);
                dataFile.seek(offset);
                value = (int)max;
                dataFile.writeInt(value);
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
        } else {
            // A block that already exists is overwritten in place, so its stored offset never
            // changes.
            try {
                blocks[blkno].save(buf, headerCodec, blockCodec);
                dataFile.seek(value);
                dataFile.write(buf);
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    /**
     * Empties the pair's slot, sets the pair's identity and the 2047 markers, then fills the slot
     * from the stored block if the table entry is not -1. With no stored block the slot stays
     * empty but assigned, so later adds start fresh. Returns false for an unsupported market type
     * or code without touching any slot.
     */
    private boolean loadTickBlock(int marketType, int code) {
        int index;
        int blkno;
        boolean success = true;

        if (marketType != 1 && marketType != 5 && marketType != 6) {
            return false;
        }
        if (code == 0 || code >= 32768) {
            return false;
        }

        if (marketType == 1) {
            index = 0;
        } else if (marketType == 5) {
            index = 16384;
        } else if (marketType == 6) {
            index = 32768;
        } else {
            index = 0;
        }
        index += code;

        if (marketType == 1 && code == 5) {
            blkno = 0;
        } else if (marketType == 1 && code == 26) {
            blkno = 1;
        } else {
            blkno = 2;
        }

        // The reset happens before the file is read, so a read failure leaves an empty slot rather
        // than another pair's ticks.
        blocks[blkno].reset();
        blocks[blkno].dealCount = 2047;
        blocks[blkno].newDealCount = 2047;
        blocks[blkno].marketType = marketType;
        blocks[blkno].code = code;

        if (dataFile == null) {
            try {
                String fname = getDataFilePath();
                dataFile = new RandomAccessFile(fname, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (dataFile == null) {
                return false;
            }
        }

        long offset = IndexHeader.getHeaderSize() + index * 4;
        int value = -1;
        try {
            dataFile.seek(offset);
            value = dataFile.readInt();
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        if (!success) {
            return false;
        }

        if (value != -1) {
            Arrays.fill(buffer, (byte)0);

            try {
                dataFile.seek(value);
                // The stored block's own head fields, including marketType, code and both counts,
                // replace the values set above.
                dataFile.read(buffer);
                blocks[blkno].load(buffer, 0, headerCodec, blockCodec);
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
            // The dirty value stored in the file is ignored: a freshly loaded block counts as
            // unchanged.
            blocks[blkno].dirty = false;
        }
        return success;
    }

    /**
     * One data file, shared by all pairs, directly inside basePath.
     */
    private String getDataFilePath() {
        return basePath + "/" + "idxmintick.sdt";
    }

    /**
     * Fixed-size file header. Fields are serialized in the order tag, flags, version, blockSize,
     * reserved, checksum, not in declaration order, and load and save must keep that same order.
     */
    private static class IndexHeader {
        public static final byte[] MAGIC = { 0x49, 0x44, 0x58, 0x5F, 0x4D, 0x54, 0x43, 0x4B };
        public byte[] tag = new byte[8];
        public short version;
        public int flags;
        public short reserved;
        public short blockSize;
        public short checksum;

        public IndexHeader() {
            System.arraycopy(MAGIC, 0, tag, 0, 8);
        }

        /**
         * Returns false without reading when buf is too small to hold a header at offset.
         * openDataFile ignores the result because it always passes a header-sized buffer.
         */
        public boolean load(byte[] buf, int offset, GeneralStockMath codec) {
            int size = buf.length;
            if (size < offset + getHeaderSize()) {
                return false;
            }

            codec.init(buf, offset);

            for (int i = 0; i < tag.length; i++) {
                tag[i] = codec.getByte();
            }
            flags = codec.getInt();
            version = codec.getShort();
            blockSize = codec.getShort();
            reserved = codec.getShort();
            checksum = codec.getShort();
            return true;
        }

        public void save(byte[] buf, GeneralStockMath codec) {
            codec.init(buf,0);
            for (int i = 0; i < tag.length; i++) {
                codec.setByte(tag[i]);
            }
            codec.setInt(flags);
            codec.setShort(version);
            codec.setShort(blockSize);
            codec.setShort(reserved);
            codec.setShort(checksum);
        }

        /**
         * Byte count of eight tag bytes, one int and four shorts in GeneralStockMath sizes.
         * fileSize and every table offset depend on this value.
         */
        public static int getHeaderSize() {
            return GeneralStockMath.getByteSize() * MAGIC.length
                    + GeneralStockMath.getIntSize()
                    + GeneralStockMath.getShortSize() * 4;
        }
    }

    /**
     * One pair's in-memory tick store: identity, dirty flag, the two counts and 1500 tick records
     * that are created once and reused across loads.
     */
    private static class IndexTickBlock {
        public int marketType;
        public int code;
        public boolean dirty;
        public int dealCount;
        public int newDealCount;
        public GEN_STRUCT_INDEX_MIN_TICK ticks[];

        public IndexTickBlock() {
            ticks = new GEN_STRUCT_INDEX_MIN_TICK[1500];
            for (int i = 0; i < 1500; i++) {
                ticks[i] = new GEN_STRUCT_INDEX_MIN_TICK();
            }
        }

        /**
         * Leaves dealCount and newDealCount alone; callers set the 2047 markers after each reset.
         */
        public void reset() {
            marketType = 0;
            code = 0;
            dirty = false;
            for (int i = 0; i < 1500; i++) {
                ticks[i].clear();
            }
        }

        /**
         * Decodes the block head with headCodec, then each tick record at consecutive offsets of
         * GEN_STRUCT_INDEX_MIN_TICK.getSize(), starting where headCodec stopped. Returns false
         * when buf is smaller than a block.
         */
        public boolean load(byte[] buf, int offset, GeneralStockMath headCodec, GeneralStockMath blkCodec) {
            int size = buf.length;
            if (size < offset + getBlockSize()) {
                return false;
            }
            headCodec.init(buf, offset);
            marketType = headCodec.getInt();
            code = headCodec.getInt();
            dirty = headCodec.getBoolean();
            dealCount = headCodec.getInt();
            newDealCount = headCodec.getInt();

            int offs = headCodec.getOffset();
            int idxsize = GEN_STRUCT_INDEX_MIN_TICK.getSize();
            for (int i = 0; i < 1500; i++) {
                ticks[i].setBytes(buf, offs, blkCodec);
                offs += idxsize;
            }
            return true;
        }

        /**
         * Mirror of load: head fields in the same order, then each tick encoded into a temporary
         * record buffer and copied to its place in buf. buf must be at least getBlockSize() bytes.
         */
        public void save(byte[] buf, GeneralStockMath headCodec, GeneralStockMath blkCodec) {
            headCodec.init(buf,0);
            headCodec.setInt(marketType);
            headCodec.setInt(code);
            headCodec.setBoolean(dirty);
            headCodec.setInt(dealCount);
            headCodec.setInt(newDealCount);

            int dstOff = headCodec.getOffset();
            int idxsize = GEN_STRUCT_INDEX_MIN_TICK.getSize();
            byte[] idxbuf = new byte[idxsize];
            for (int i = 0; i < 1500; i++) {
                ticks[i].getBytes(idxbuf, blkCodec);
                System.arraycopy(idxbuf, 0, buf, dstOff, idxsize);
                dstOff += idxsize;
            }
        }

        /**
         * Size of one stored block. SaveFileIdxTick and loadTickBlock allocate and read exactly
         * this many bytes per block.
         */
        public static int getBlockSize() {
            return GeneralStockMath.getIntSize()
                    + GeneralStockMath.getIntSize()
                    + GeneralStockMath.getIntSize()
                    + GeneralStockMath.getBooleanSize()
                    + GeneralStockMath.getIntSize()
                    + GeneralStockMath.getIntSize()
                    + GEN_STRUCT_INDEX_MIN_TICK.getSize() * 1500;
        }
    }
}
