/*
 * Stores per-minute index tick records for many market types in one file, with a header, a table
 * of four-byte block positions indexed by market type, and the tick blocks themselves. Three
 * TickBlock slots act as a cache: slot 0 holds type 5, slot 1 holds type 26, and slot 2 is shared
 * by every other type. When another type needs slot 2, its current block is written back first if
 * it is dirty. The writers AddTickItem and AddTickItemX load a block on demand and then update one
 * minute record, and SaveFileIdxTick writes a slot either in place or by appending it. The
 * RandomAccessFile is reopened lazily by load and save, and stays open until Close or Clear. The
 * copy-out readers such as GetIndexDealTick read whatever the slot already holds, so the type must
 * first be loaded through GetTickInfo or GetIndexDealCount.
 */
package com.syronex.kernel.twstockservicedata;

import com.syronex.kernel.serviceapi.INDEX_DATA_INFO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class TwnRTIndexMinTick {
  // Header followed by a 4-byte block offset for every market type from 0 to 32768
  private static final int dataOffset = FileHeader.getSize() + 131076;
  /**
   * Byte length of one serialized TickBlock. It is stored in the header as a short and checked on
   * open, so any change to the tick record layout makes existing files be recreated.
   */
  private static final int blockSize = TickBlock.getSize();
  /**
   * Three cache slots, picked by market type: 5 uses slot 0, 26 uses slot 1, and anything else
   * uses slot 2.
   */
  private TickBlock[] blocks = null;
  private String dir;
  private String filePath;
  /**
   * This is null while the file is closed; loadBlock and SaveFileIdxTick reopen it in "rw" mode
   * when they need it.
   */
  private RandomAccessFile file = null;
  
  /**
   * The first helper encodes the header fields and the fixed block fields, and the second encodes
   * each tick record; every encode or decode starts with init, so the helpers carry no state
   * between calls.
   */
  private TwnRTStockMath primaryMath = new TwnRTStockMath(null);
  private TwnRTStockMath secondaryMath = new TwnRTStockMath(null);
  /**
   * Scratch buffer of exactly one block, filled by loadBlock before it is decoded.
   */
  private byte[] blockBuffer = null;
  
  /**
   * Construction runs the full Initial, so the data file is checked or created before the object
   * is used.
   */
  public TwnRTIndexMinTick(int idx, String dir)
  {
    Initial(dir);
  }
  
  /**
   * Allocation happens only on the first call, so a repeated call (as from Clear) reuses the same
   * arrays and TickBlock objects.
   */
  public boolean Initial(String dir)
  {
    if (blockBuffer == null) {
      blockBuffer = new byte[TickBlock.getSize()];
    }
    if (blocks == null) {
      blocks = new TickBlock[3];
    }
    this.dir = dir;
    filePath = (this.dir + "/" + "idxmintick.sdt");
    for (int i = 0; i < 3; i++)
    {
      if (blocks[i] == null) {
        blocks[i] = new TickBlock();
      }
      blocks[i].reset();
      // 2047 is the "no minute stored" marker that GetIndexDealCount turns into a count of 0.
      blocks[i].lastMinute = 2047;
    }
    // openFile always leaves the file closed after checking it, and later loads and saves reopen
    // it.
    file = null;
    openFile();
    
    return true;
  }
  
  /**
   * After the file is deleted, Initial writes a fresh header and a table where every entry is -1,
   * and it empties all three slots.
   */
  public boolean Clear()
  {
    if (file != null) {
      try
      {
        file.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    new File(filePath).delete();
    Initial(dir);
    
    return true;
  }
  
  /**
   * Slots whose marketType is 0 are rejected by SaveFileIdxTick. Every other slot is written
   * whether or not it is dirty.
   */
  public boolean Close()
  {
    for (int i = 0; i < 3; i++) {
      SaveFileIdxTick(i);
    }
    if (file != null) {
      try
      {
        file.close();
        file = null;
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return true;
  }
  
  /**
   * Validates the existing file and recreates it when the header is unreadable, mismatched or
   * truncated. It returns false only if creation fails twice.
   */
  private boolean openFile()
  {
    boolean needCreate = false;
    
    if (file != null) {
      try
      {
        file.close();
        file = null;
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      file = null;
    }
    try
    {
      file = new RandomAccessFile(filePath, "rw");
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    if (file != null)
    {
      byte[] pHead = new byte[FileHeader.getSize()];
      int dwRead = 0;
      try
      {
        file.seek(0L);
        dwRead = file.read(pHead);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      // A short read, such as from an empty new file, counts as invalid and triggers creation.
      if (dwRead == FileHeader.getSize())
      {
        FileHeader header = new FileHeader();
        header.read(pHead, 0, primaryMath);
        // Checksum is the 16-bit wrapping sum of format, blockSizeField, marker and each signed
        // signature byte. The reserved field is left out. It must match the formula createFile
        // uses.
        short nCheckSum = (short)(header.format + header.blockSizeField + header.marker);
        for (int i = 0; i < header.signature.length; i++) {
          nCheckSum = (short)(nCheckSum + header.signature[i]);
        }
        // Any mismatch in signature, format 2, block size, marker or checksum forces a rebuild,
        // which discards all stored blocks.
        if ((!Arrays.equals(header.signature, FileHeader.MAGIC)) || (header.format != 2) || (header.blockSizeField != (short)blockSize) || (header.marker != Short.MIN_VALUE) || (header.checksum != nCheckSum))
        {
          needCreate = true;
        }
        else
        {
          long fileLength = 0L;
          try
          {
            fileLength = file.length();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
          // A valid header followed by a partial offset table still counts as broken.
          if (fileLength < dataOffset) {
            needCreate = true;
          } else {
            needCreate = false;
          }
        }
      }
      else
      {
        needCreate = true;
      }
      if (file != null) {
        try
        {
          file.close();
          file = null;
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    else
    {
      needCreate = true;
    }
    // If the first creation attempt fails, the file is deleted and creation is tried once more.
    if ((needCreate) && 
      (!createFile()))
    {
      new File(filePath).delete();
      if (!createFile()) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Writes a new header plus an empty offset table over the start of the file and closes it. Any
   * blocks previously appended past that point stay in the file but are no longer referenced.
   */
  private boolean createFile()
  {
    if (file != null) {
      try
      {
        file.close();
        file = null;
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      file = null;
    }
    try
    {
      file = new RandomAccessFile(filePath, "rw");
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    if (file == null) {
      return false;
    }
    boolean result = true;
    

    byte[] data = new byte[dataOffset];
    // Every table entry becomes four 0xFF bytes, which readInt returns as -1, meaning no block
    // stored for that type.
    Arrays.fill(data, (byte)-1);
    Arrays.fill(blockBuffer, (byte)-1);
    try
    {
      file.seek(0L);
      // The header area is also filled with 0xFF here, then overwritten by the real header below.
      file.write(data);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      
      result = false;
    }
    FileHeader header = new FileHeader();
    
    System.arraycopy(FileHeader.MAGIC, 0, header.signature, 0, 8);
    

    header.format = 2;
    header.reserved = 0;
    header.marker = Short.MIN_VALUE;
    header.blockSizeField = ((short)blockSize);
    // Same checksum formula that openFile checks. Changing one without the other makes every file
    // look invalid.
    header.checksum = ((short)(header.format + header.marker + header.blockSizeField));
    for (int i = 0; i < header.signature.length; i++) {
      header.checksum = ((short)(header.checksum + header.signature[i]));
    }
    byte[] buffer = new byte[FileHeader.getSize()];
    try
    {
      header.write(buffer, primaryMath);
      file.seek(0L);
      file.write(buffer);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      
      result = false;
    }
    // The result is false if the table write, the header write or the close failed.
    try
    {
      file.close();
    }
    catch (IOException ex)
    {
      result = false;
    }
    file = null;
    
    return result;
  }
  
  /**
   * Records one minute of index data for a market type at minute slot dealTime. para1 selects full
   * replacement (0 or 3) or incremental merging (any other value). It returns false only for an
   * out-of-range minute or type.
   */
  public boolean AddTickItem(int type, int dealTime, short time, int bidCount, int askCount, int dealCount, int openPrice, int highPrice, int lowPrice, int lastIndex, long amount, long bidAmount, long askAmount, long dealAmount, int upCount, int downCount, int eqLimitUpCount, int eqLimitDownCount, int eqCount, byte para1)
  {
    // dealTime indexes the 331-entry ticks array, so only 0 to 330 is accepted.
    if ((dealTime >= 331) || 
    
      (dealTime < 0)) {
      return false;
    }
    // Type 0 marks an empty slot, and the offset table has no usable entry at or beyond 32768.
    if ((type == 0) || (type >= 32768)) {
      return false;
    }
    int tableIndex = 0;
    if (type == 5)
    {
      // Slots 0 and 1 are loaded only while marketType is still 0, which means once per Initial.
      if (blocks[0].marketType == 0)
      {
        loadBlock(type);
        blocks[0].marketType = type;
      }
      tableIndex = 0;
    }
    else if (type == 26)
    {
      if (blocks[1].marketType == 0)
      {
        loadBlock(type);
        blocks[1].marketType = type;
      }
      tableIndex = 1;
    }
    else
    {
      // Slot 2 is swapped when a different type arrives, and the outgoing block is saved first so
      // its changes are not lost.
      if (blocks[2].marketType != type)
      {
        if (blocks[2].dirty) {
          SaveFileIdxTick(2);
        }
        loadBlock(type);
        blocks[2].marketType = type;
      }
      tableIndex = 2;
    }
    // Modes 0 and 3 overwrite every field of the minute with the given values.
    if ((para1 == 0) || (para1 == 3))
    {
      // Mode 3 rejects a record whose time is older than the one already stored. For example, a
      // stored Time of 905 refuses a time of 904.
      if ((para1 == 3) && (time < blocks[tableIndex].ticks[dealTime].Time)) {
        return false;
      }
      blocks[tableIndex].ticks[dealTime].AskCount = askCount;
      blocks[tableIndex].ticks[dealTime].AskShare = askAmount;
      blocks[tableIndex].ticks[dealTime].BidCount = bidCount;
      blocks[tableIndex].ticks[dealTime].BidShare = bidAmount;
      blocks[tableIndex].ticks[dealTime].DealCount = dealCount;
      blocks[tableIndex].ticks[dealTime].DealShare = dealAmount;
      blocks[tableIndex].ticks[dealTime].RiseCount = upCount;
      blocks[tableIndex].ticks[dealTime].FallCount = downCount;
      blocks[tableIndex].ticks[dealTime].RStopCount = eqLimitUpCount;
      blocks[tableIndex].ticks[dealTime].FStopCount = eqLimitDownCount;
      blocks[tableIndex].ticks[dealTime].FairCount = eqCount;
      blocks[tableIndex].ticks[dealTime].LastIndex = lastIndex;
      blocks[tableIndex].ticks[dealTime].Open = openPrice;
      blocks[tableIndex].ticks[dealTime].High = highPrice;
      blocks[tableIndex].ticks[dealTime].Low = lowPrice;
      blocks[tableIndex].ticks[dealTime].Time = time;
      blocks[tableIndex].ticks[dealTime].Vol = amount;
      
      blocks[tableIndex].dirty = true;
      // In these modes lastMinute only moves forward, unless the block was empty (2047).
      if ((dealTime > blocks[tableIndex].lastMinute) || (blocks[tableIndex].lastMinute == 2047)) {
        blocks[tableIndex].lastMinute = dealTime;
      }
    }
    else
    {
      // Incremental path: open, high and low are always replaced, and the remaining fields merge
      // according to the stored Time.
      blocks[tableIndex].dirty = true;
      
      // Here lastMinute follows dealTime unconditionally, so it can move backward.
      blocks[tableIndex].lastMinute = dealTime;
      blocks[tableIndex].ticks[dealTime].Open = openPrice;
      blocks[tableIndex].ticks[dealTime].High = highPrice;
      blocks[tableIndex].ticks[dealTime].Low = lowPrice;
      // Same time stamp and not the first minute: the counts are treated as running totals.
      if ((blocks[tableIndex].ticks[dealTime].Time == time) && (dealTime != 0))
      {
        // A BidCount of 0 means this minute has no totals yet, so the previous minute's totals are
        // carried in. For example, a previous AskCount of 120 plus an askCount of 5 gives 125.
        if (blocks[tableIndex].ticks[dealTime].BidCount == 0)
        {
          blocks[tableIndex].ticks[dealTime].AskCount = (askCount + blocks[tableIndex].ticks[(dealTime - 1)].AskCount);
          blocks[tableIndex].ticks[dealTime].AskShare = (blocks[tableIndex].ticks[(dealTime - 1)].AskShare + askAmount);
          blocks[tableIndex].ticks[dealTime].BidCount = (bidCount + blocks[tableIndex].ticks[(dealTime - 1)].BidCount);
          blocks[tableIndex].ticks[dealTime].BidShare = (blocks[tableIndex].ticks[(dealTime - 1)].BidShare + bidAmount);
          blocks[tableIndex].ticks[dealTime].DealCount = (blocks[tableIndex].ticks[(dealTime - 1)].DealCount + dealCount);
          blocks[tableIndex].ticks[dealTime].DealShare = (blocks[tableIndex].ticks[(dealTime - 1)].DealShare + dealAmount);
        }
        else
        {
          blocks[tableIndex].ticks[dealTime].AskCount = (blocks[tableIndex].ticks[dealTime].AskCount + askCount);
          blocks[tableIndex].ticks[dealTime].AskShare = (blocks[tableIndex].ticks[dealTime].AskShare + askAmount);
          blocks[tableIndex].ticks[dealTime].BidCount = (blocks[tableIndex].ticks[dealTime].BidCount + bidCount);
          blocks[tableIndex].ticks[dealTime].BidShare = (blocks[tableIndex].ticks[dealTime].BidShare + bidAmount);
          blocks[tableIndex].ticks[dealTime].DealCount = (blocks[tableIndex].ticks[dealTime].DealCount + dealCount);
          blocks[tableIndex].ticks[dealTime].DealShare = (blocks[tableIndex].ticks[dealTime].DealShare + dealAmount);
        }
        blocks[tableIndex].ticks[dealTime].LastIndex = lastIndex;
        // Mode 2 fills each breadth counter only while it is still 0, seeding it from the previous
        // minute plus the increment.
        if (para1 == 2)
        {
          if (blocks[tableIndex].ticks[dealTime].RiseCount == 0) {
            blocks[tableIndex].ticks[dealTime].RiseCount = (blocks[tableIndex].ticks[(dealTime - 1)].RiseCount + upCount);
          }
          if (blocks[tableIndex].ticks[dealTime].FallCount == 0) {
            blocks[tableIndex].ticks[dealTime].FallCount = (blocks[tableIndex].ticks[(dealTime - 1)].FallCount + downCount);
          }
          if (blocks[tableIndex].ticks[dealTime].RStopCount == 0) {
            blocks[tableIndex].ticks[dealTime].RStopCount = (blocks[tableIndex].ticks[(dealTime - 1)].RStopCount + eqLimitUpCount);
          }
          if (blocks[tableIndex].ticks[dealTime].FStopCount == 0) {
            blocks[tableIndex].ticks[dealTime].FStopCount = (blocks[tableIndex].ticks[(dealTime - 1)].FStopCount + eqLimitDownCount);
          }
          if (blocks[tableIndex].ticks[dealTime].FairCount == 0) {
            blocks[tableIndex].ticks[dealTime].FairCount = (blocks[tableIndex].ticks[(dealTime - 1)].FairCount + eqCount);
          }
        }
        blocks[tableIndex].ticks[dealTime].Time = time;
        blocks[tableIndex].ticks[dealTime].Vol = (blocks[tableIndex].ticks[dealTime].Vol + amount);
      }
      else
      {
        // Different time stamp: for minutes after the first, every field including LastIndex and
        // Vol is added to what the minute already holds.
        if (dealTime != 0)
        {
          blocks[tableIndex].ticks[dealTime].LastIndex = (blocks[tableIndex].ticks[dealTime].LastIndex + lastIndex);
          blocks[tableIndex].ticks[dealTime].AskCount = (blocks[tableIndex].ticks[dealTime].AskCount + askCount);
          blocks[tableIndex].ticks[dealTime].AskShare = (blocks[tableIndex].ticks[dealTime].AskShare + askAmount);
          blocks[tableIndex].ticks[dealTime].BidCount = (blocks[tableIndex].ticks[dealTime].BidCount + bidCount);
          blocks[tableIndex].ticks[dealTime].BidShare = (blocks[tableIndex].ticks[dealTime].BidShare + bidAmount);
          blocks[tableIndex].ticks[dealTime].DealCount = (blocks[tableIndex].ticks[dealTime].DealCount + dealCount);
          blocks[tableIndex].ticks[dealTime].DealShare = (blocks[tableIndex].ticks[dealTime].DealShare + dealAmount);
          blocks[tableIndex].ticks[dealTime].RiseCount = (blocks[tableIndex].ticks[dealTime].RiseCount + upCount);
          blocks[tableIndex].ticks[dealTime].FallCount = (blocks[tableIndex].ticks[dealTime].FallCount + downCount);
          blocks[tableIndex].ticks[dealTime].RStopCount = (blocks[tableIndex].ticks[dealTime].RStopCount + eqLimitUpCount);
          blocks[tableIndex].ticks[dealTime].FStopCount = (blocks[tableIndex].ticks[dealTime].FStopCount + eqLimitDownCount);
          blocks[tableIndex].ticks[dealTime].FairCount = (blocks[tableIndex].ticks[dealTime].FairCount + eqCount);
          blocks[tableIndex].ticks[dealTime].Vol = (blocks[tableIndex].ticks[dealTime].Vol + amount);
        }
        else
        {
          if (blocks[tableIndex].ticks[dealTime].LastIndex != lastIndex) {
            blocks[tableIndex].ticks[dealTime].LastIndex = lastIndex;
          }
          if (blocks[tableIndex].ticks[dealTime].AskCount != askCount) {
            blocks[tableIndex].ticks[dealTime].AskCount = askCount;
          }
          if (blocks[tableIndex].ticks[dealTime].AskShare != askAmount) {
            blocks[tableIndex].ticks[dealTime].AskShare = askAmount;
          }
          if (blocks[tableIndex].ticks[dealTime].BidCount != bidCount) {
            blocks[tableIndex].ticks[dealTime].BidCount = bidCount;
          }
          if (blocks[tableIndex].ticks[dealTime].BidShare != bidAmount) {
            blocks[tableIndex].ticks[dealTime].BidShare = bidAmount;
          }
          if (blocks[tableIndex].ticks[dealTime].DealCount != dealCount) {
            blocks[tableIndex].ticks[dealTime].DealCount = dealCount;
          }
          if (blocks[tableIndex].ticks[dealTime].DealShare != dealAmount) {
            blocks[tableIndex].ticks[dealTime].DealShare = dealAmount;
          }
          if ((blocks[tableIndex].ticks[dealTime].RiseCount != upCount) && 
            (blocks[tableIndex].ticks[dealTime].RiseCount == 0)) {
            blocks[tableIndex].ticks[dealTime].RiseCount = upCount;
          }
          if ((blocks[tableIndex].ticks[dealTime].FallCount != downCount) && 
            (blocks[tableIndex].ticks[dealTime].FallCount == 0)) {
            blocks[tableIndex].ticks[dealTime].FallCount = downCount;
          }
          if ((blocks[tableIndex].ticks[dealTime].RStopCount != eqLimitUpCount) && 
            (blocks[tableIndex].ticks[dealTime].RStopCount == 0)) {
            blocks[tableIndex].ticks[dealTime].RStopCount = eqLimitUpCount;
          }
          if ((blocks[tableIndex].ticks[dealTime].FStopCount != eqLimitDownCount) && 
            (blocks[tableIndex].ticks[dealTime].FStopCount == 0)) {
            blocks[tableIndex].ticks[dealTime].FStopCount = eqLimitDownCount;
          }
          if ((blocks[tableIndex].ticks[dealTime].FairCount != eqCount) && 
            (blocks[tableIndex].ticks[dealTime].FairCount == 0)) {
            blocks[tableIndex].ticks[dealTime].FairCount = eqCount;
          }
          // Vol is added only when it differs from amount. With Vol 500, an amount of 500 leaves
          // 500, while an amount of 200 gives 700.
          if (blocks[tableIndex].ticks[dealTime].Vol != amount) {
            blocks[tableIndex].ticks[dealTime].Vol = 
              (blocks[tableIndex].ticks[dealTime].Vol + amount);
          }
        }
        // Time is recorded last, so the next call compares against this record's time.
        blocks[tableIndex].ticks[dealTime].Time = time;
      }
    }
    return true;
  }
  
  /**
   * Alternative writer that receives price records (para1 0) and breadth records (para1 1)
   * separately. It uses index as the minute's stamp to tell a new minute from an update of the
   * current one.
   */
  public boolean AddTickItemX(int type, int dealTime, int index, int openPrice, long amount, int buyCount, int sellCount, int neutralCount, long buyAmount, long sellAmount, long neutralAmount, int upCount, int downCount, int eqLimitUpCount, int eqLimitDownCount, int eqCount, byte para1)
  {
    if ((dealTime >= 331) || 
    
      (dealTime < 0)) {
      return false;
    }
    if ((type == 0) || (type >= 32768)) {
      return false;
    }
    int tableIndex = 0;
    // For type 5 the tableIndex initializer of 0 already selects slot 0.
    if (type == 5)
    {
      if (blocks[0].marketType == 0)
      {
        loadBlock(type);
        blocks[0].marketType = type;
      }
    }
    else if (type == 26)
    {
      if (blocks[1].marketType == 0)
      {
        loadBlock(type);
        blocks[1].marketType = type;
      }
      tableIndex = 1;
    }
    else
    {
      if (blocks[2].marketType != type)
      {
        if (blocks[2].dirty) {
          SaveFileIdxTick(2);
        }
        loadBlock(type);
        blocks[2].marketType = type;
      }
      tableIndex = 2;
    }
    if (para1 == 0)
    {
      blocks[tableIndex].dirty = true;
      blocks[tableIndex].lastMinute = dealTime;
      // A stored Time of 0 or a different stamp starts a new minute. index is narrowed to short
      // before it is stored.
      if ((blocks[tableIndex].ticks[dealTime].Time == 0) || (blocks[tableIndex].ticks[dealTime].Time != index))
      {
        // Starting a minute sets open, high, low and last to openPrice and resets volume to this
        // amount.
        blocks[tableIndex].ticks[dealTime].Time = ((short)index);
        blocks[tableIndex].ticks[dealTime].Open = openPrice;
        blocks[tableIndex].ticks[dealTime].High = openPrice;
        blocks[tableIndex].ticks[dealTime].Low = openPrice;
        blocks[tableIndex].ticks[dealTime].LastIndex = openPrice;
        blocks[tableIndex].ticks[dealTime].Vol = amount;
      }
      else
      {
        // Within the same stamp, high and low widen. For example, High 100 and Low 95 with an
        // openPrice of 102 give High 102 and Low 95.
        if (blocks[tableIndex].ticks[dealTime].High < openPrice) {
          blocks[tableIndex].ticks[dealTime].High = openPrice;
        }
        if (blocks[tableIndex].ticks[dealTime].Low > openPrice) {
          blocks[tableIndex].ticks[dealTime].Low = openPrice;
        }
        blocks[tableIndex].ticks[dealTime].LastIndex = openPrice;
        blocks[tableIndex].ticks[dealTime].Vol = (blocks[tableIndex].ticks[dealTime].Vol + amount);
      }
    }
    else if (para1 == 1)
    {
      blocks[tableIndex].dirty = true;
      blocks[tableIndex].lastMinute = dealTime;
      // This check reads the same Time field the price path writes. So when a price record has
      // already stamped the minute, a breadth record with that stamp adds onto the buy, sell and
      // neutral values already held, instead of resetting them.
      if ((blocks[tableIndex].ticks[dealTime].Time == 0) || (blocks[tableIndex].ticks[dealTime].Time != index))
      {
        blocks[tableIndex].ticks[dealTime].Time = ((short)index);
        blocks[tableIndex].ticks[dealTime].BidShare = buyAmount;
        blocks[tableIndex].ticks[dealTime].AskShare = sellAmount;
        blocks[tableIndex].ticks[dealTime].DealShare = neutralAmount;
        blocks[tableIndex].ticks[dealTime].BidCount = buyCount;
        blocks[tableIndex].ticks[dealTime].AskCount = sellCount;
        blocks[tableIndex].ticks[dealTime].DealCount = neutralCount;
        blocks[tableIndex].ticks[dealTime].RiseCount = upCount;
        blocks[tableIndex].ticks[dealTime].FallCount = downCount;
        blocks[tableIndex].ticks[dealTime].RStopCount = eqLimitUpCount;
        blocks[tableIndex].ticks[dealTime].FStopCount = eqLimitDownCount;
        blocks[tableIndex].ticks[dealTime].FairCount = eqCount;
      }
      else
      {
        blocks[tableIndex].ticks[dealTime].BidShare = (blocks[tableIndex].ticks[dealTime].BidShare + buyAmount);
        blocks[tableIndex].ticks[dealTime].AskShare = (blocks[tableIndex].ticks[dealTime].AskShare + sellAmount);
        blocks[tableIndex].ticks[dealTime].DealShare = (blocks[tableIndex].ticks[dealTime].DealShare + neutralAmount);
        blocks[tableIndex].ticks[dealTime].BidCount = (blocks[tableIndex].ticks[dealTime].BidCount + buyCount);
        blocks[tableIndex].ticks[dealTime].AskCount = (blocks[tableIndex].ticks[dealTime].AskCount + sellCount);
        blocks[tableIndex].ticks[dealTime].DealCount = (blocks[tableIndex].ticks[dealTime].DealCount + neutralCount);
        // Buy, sell and neutral values accumulate, while the breadth counters are replaced with
        // the latest snapshot.
        blocks[tableIndex].ticks[dealTime].RiseCount = upCount;
        blocks[tableIndex].ticks[dealTime].FallCount = downCount;
        blocks[tableIndex].ticks[dealTime].RStopCount = eqLimitUpCount;
        blocks[tableIndex].ticks[dealTime].FStopCount = eqLimitDownCount;
        blocks[tableIndex].ticks[dealTime].FairCount = eqCount;
      }
    }
    // A para1 other than 0 or 1 changes nothing but still returns true.
    return true;
  }
  
  /**
   * Makes sure the slot for type holds that type's block, loading it from the file when needed. It
   * has no range check of its own; loadBlock refuses type 0 and types of 32768 or more.
   */
  public void GetTickInfo(int type)
  {
    if (type == 5)
    {
      if (blocks[0].marketType == 0)
      {
        loadBlock(type);
        blocks[0].marketType = type;
      }
    }
    else if (type == 26)
    {
      if (blocks[1].marketType == 0)
      {
        loadBlock(type);
        blocks[1].marketType = type;
      }
    }
    else if (blocks[2].marketType != type)
    {
      if (blocks[2].dirty) {
        SaveFileIdxTick(2);
      }
      loadBlock(type);
      blocks[2].marketType = type;
    }
  }
  
  /**
   * Clears every minute of a type and writes the empty block to the file, reusing its stored
   * position or appending a new one.
   */
  public void DelTickInfo(int type)
  {
    int tableIndex = 0;
    if (type == 5) {
      tableIndex = 0;
    } else if (type == 26) {
      tableIndex = 1;
    } else {
      tableIndex = 2;
    }
    GetTickInfo(type);
    
    blocks[tableIndex].reset();
    blocks[tableIndex].lastMinute = 2047;
    blocks[tableIndex].marketType = type;
    
    SaveFileIdxTick(tableIndex);
  }
  
  /**
   * Returns the number of minutes up to and including the last one written, for example 271 for a
   * lastMinute of 270. It returns 0 for an empty block.
   */
  public int GetIndexDealCount(int type)
  {
    int tableIndex = 0;
    if (type == 5) {
      tableIndex = 0;
    } else if (type == 26) {
      tableIndex = 1;
    } else {
      tableIndex = 2;
    }
    GetTickInfo(type);
    if (blocks[tableIndex].lastMinute == 2047) {
      return 0;
    }
    // Capped at 1440, which is the size bound readers check for dealIndex.
    if (blocks[tableIndex].lastMinute + 1 > 1440) {
      return 1440;
    }
    return blocks[tableIndex].lastMinute + 1;
  }
  
  /**
   * Copies minute idx of the slot into caller entry dealIndex. It does not load the block, so the
   * slot must already hold this type. Out-of-range indexes return without touching data.
   */
  public void GetIndexDealTick(int type, int idx, int dealIndex, INDEX_DATA_INFO data)
  {
    if ((dealIndex >= 1440) || 
    
      (dealIndex < 0) || 
      (idx >= 331) || (idx < 0)) {
      return;
    }
    int tableIndex = 0;
    if (type == 5) {
      tableIndex = 0;
    } else if (type == 26) {
      tableIndex = 1;
    } else {
      tableIndex = 2;
    }
    data.MinData[dealIndex].MinTime = blocks[tableIndex].ticks[idx].Time;
    data.MinData[dealIndex].MinIndex = blocks[tableIndex].ticks[idx].LastIndex;
    data.MinData[dealIndex].MinVolume = blocks[tableIndex].ticks[idx].Vol;
    data.MinData[dealIndex].MinUpCount = blocks[tableIndex].ticks[idx].RiseCount;
    data.MinData[dealIndex].MinDownCount = blocks[tableIndex].ticks[idx].FallCount;
    data.MinData[dealIndex].MinUpStopCount = blocks[tableIndex].ticks[idx].RStopCount;
    data.MinData[dealIndex].MinDownStopCount = blocks[tableIndex].ticks[idx].FStopCount;
    data.MinData[dealIndex].MinUnchanged = blocks[tableIndex].ticks[idx].FairCount;
    data.MinData[dealIndex].MinCountBuy = blocks[tableIndex].ticks[idx].BidCount;
    data.MinData[dealIndex].MinCountSale = blocks[tableIndex].ticks[idx].AskCount;
    data.MinData[dealIndex].MinCountDeal = blocks[tableIndex].ticks[idx].DealCount;
    data.MinData[dealIndex].MinShareBuy = blocks[tableIndex].ticks[idx].BidShare;
    data.MinData[dealIndex].MinShareSale = blocks[tableIndex].ticks[idx].AskShare;
    data.MinData[dealIndex].MinShareDeal = blocks[tableIndex].ticks[idx].DealShare;
    // Average shares per count, scaled by 10 and truncated. For example, 2500 shares over 100
    // counts gives 250. A zero count yields 0, which avoids division by zero.
    if (data.MinData[dealIndex].MinCountBuy != 0L) {
      data.MinData[dealIndex].MinShrCntBuy = (int)(data.MinData[dealIndex].MinShareBuy * 10L / data.MinData[dealIndex].MinCountBuy);
    } else {
      data.MinData[dealIndex].MinShrCntBuy = 0;
    }
    if (data.MinData[dealIndex].MinCountSale != 0L) {
      data.MinData[dealIndex].MinShrCntSale = (int)(data.MinData[dealIndex].MinShareSale * 10L / data.MinData[dealIndex].MinCountSale);
    } else {
      data.MinData[dealIndex].MinShrCntSale = 0;
    }
  }
  
  /**
   * Performs the same copy and averaging as GetIndexDealTick.
   */
  public void GetIndexDealTickX(int type, int idx, int dealIndex, INDEX_DATA_INFO data)
  {
    if ((dealIndex >= 1440) || 
    
      (dealIndex < 0) || 
      (idx >= 331) || (idx < 0)) {
      return;
    }
    int tableIndex = 0;
    if (type == 5) {
      tableIndex = 0;
    } else if (type == 26) {
      tableIndex = 1;
    } else {
      tableIndex = 2;
    }
    data.MinData[dealIndex].MinTime = blocks[tableIndex].ticks[idx].Time;
    data.MinData[dealIndex].MinIndex = blocks[tableIndex].ticks[idx].LastIndex;
    data.MinData[dealIndex].MinVolume = blocks[tableIndex].ticks[idx].Vol;
    data.MinData[dealIndex].MinUpCount = blocks[tableIndex].ticks[idx].RiseCount;
    data.MinData[dealIndex].MinDownCount = blocks[tableIndex].ticks[idx].FallCount;
    data.MinData[dealIndex].MinUpStopCount = blocks[tableIndex].ticks[idx].RStopCount;
    data.MinData[dealIndex].MinDownStopCount = blocks[tableIndex].ticks[idx].FStopCount;
    data.MinData[dealIndex].MinUnchanged = blocks[tableIndex].ticks[idx].FairCount;
    data.MinData[dealIndex].MinCountBuy = blocks[tableIndex].ticks[idx].BidCount;
    data.MinData[dealIndex].MinCountSale = blocks[tableIndex].ticks[idx].AskCount;
    data.MinData[dealIndex].MinCountDeal = blocks[tableIndex].ticks[idx].DealCount;
    data.MinData[dealIndex].MinShareBuy = blocks[tableIndex].ticks[idx].BidShare;
    data.MinData[dealIndex].MinShareSale = blocks[tableIndex].ticks[idx].AskShare;
    data.MinData[dealIndex].MinShareDeal = blocks[tableIndex].ticks[idx].DealShare;
    // Like GetIndexDealTick, this scales shares by 10 before integer division by the count.
    if (data.MinData[dealIndex].MinCountBuy != 0L) {
      data.MinData[dealIndex].MinShrCntBuy = (int)(data.MinData[dealIndex].MinShareBuy * 10L / data.MinData[dealIndex].MinCountBuy);
    } else {
      data.MinData[dealIndex].MinShrCntBuy = 0;
    }
    if (data.MinData[dealIndex].MinCountSale != 0L) {
      data.MinData[dealIndex].MinShrCntSale = (int)(data.MinData[dealIndex].MinShareSale * 10L / data.MinData[dealIndex].MinCountSale);
    } else {
      data.MinData[dealIndex].MinShrCntSale = 0;
    }
  }
  
  /**
   * Copies only the price-side fields of minute idx. Like the other readers, it relies on the slot
   * already being loaded.
   */
  public void GetIndexMinTick(int type, int idx, int index, TRS_STRUCT_INDEX_MIN_TICK data)
  {
    if ((idx >= 331) || 
    
      (idx < 0)) {
      return;
    }
    int tableIndex = 0;
    if (type == 5) {
      tableIndex = 0;
    } else if (type == 26) {
      tableIndex = 1;
    } else {
      tableIndex = 2;
    }
    data.Time = blocks[tableIndex].ticks[idx].Time;
    data.Open = blocks[tableIndex].ticks[idx].Open;
    data.High = blocks[tableIndex].ticks[idx].High;
    data.Low = blocks[tableIndex].ticks[idx].Low;
    data.LastIndex = blocks[tableIndex].ticks[idx].LastIndex;
    data.Vol = blocks[tableIndex].ticks[idx].Vol;
  }
  
  /**
   * Converts a market type to its slot number before saving, because SaveFileIdxTick expects a
   * slot.
   */
  public void SaveFileIdxTickSeq(int type)
  {
    int tableIndex = 0;
    if (type == 5) {
      tableIndex = 0;
    } else if (type == 26) {
      tableIndex = 1;
    } else {
      tableIndex = 2;
    }
    SaveFileIdxTick(tableIndex);
  }
  
  /**
   * The parameter is a slot number (0 to 2), not a market type. The slot's own marketType selects
   * the table entry. Saving leaves the in-memory dirty flag unchanged.
   */
  public boolean SaveFileIdxTick(int type)
  {
    if ((blocks[type].marketType == 0) || (blocks[type].marketType >= 32768)) {
      return false;
    }
    if (file == null)
    {
      try
      {
        file = new RandomAccessFile(filePath, "rw");
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
      if (file == null) {
        return false;
      }
    }
    boolean result = true;
    

    // Each type's entry sits 4 bytes apart after the header, so type 26 is read at header size
    // plus 104.
    long oPos = FileHeader.getSize() + blocks[type].marketType * 4;
    int offset = 0;
    try
    {
      file.seek(oPos);
      offset = file.readInt();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      
      result = false;
    }
    if (result)
    {
      byte[] data = new byte[TickBlock.getSize()];
      // -1 means the type has no stored block yet, so the block is appended at the current end of
      // the file.
      if (offset == -1)
      {
        Arrays.fill(blockBuffer, (byte)0);
        try
        {
          blocks[type].write(data, primaryMath, secondaryMath);
          // The end position is stored as an int, so a block can be recorded only while the file
          // stays within int range.
          long nPos = file.length();
          file.seek(nPos);
          file.write(data);
          file.seek(oPos);
          // The table entry is written after the block data, so a failed data write leaves the
          // entry at -1.
          file.writeInt((int)nPos);
        }
        catch (IOException e)
        {
          e.printStackTrace();
          
          result = false;
        }
      }
      else
      {
        try
        {
          // An existing block is overwritten in place, since every block has the same size.
          blocks[type].write(data, primaryMath, secondaryMath);
          file.seek(offset);
          file.write(data);
        }
        catch (IOException e)
        {
          e.printStackTrace();
          
          result = false;
        }
      }
    }
    return result;
  }
  
  /**
   * Fills the slot for type from its stored block. A type with no stored block leaves the slot
   * empty but assigned to that type.
   */
  private boolean loadBlock(int type)
  {
    if ((type == 0) || (type >= 32768)) {
      return false;
    }
    boolean result = true;
    int tableIndex = 0;
    if (type == 5) {
      tableIndex = 0;
    } else if (type == 26) {
      tableIndex = 1;
    } else {
      tableIndex = 2;
    }
    // Resetting first makes a missing block come back cleared, with lastMinute at the empty
    // marker.
    blocks[tableIndex].reset();
    blocks[tableIndex].lastMinute = 2047;
    blocks[tableIndex].marketType = type;
    if (file == null)
    {
      try
      {
        file = new RandomAccessFile(filePath, "rw");
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
      if (file == null) {
        return false;
      }
    }
    long oPos = FileHeader.getSize() + blocks[tableIndex].marketType * 4;
    int offset = -1;
    try
    {
      file.seek(oPos);
      offset = file.readInt();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      
      result = false;
    }
    if ((result) && (offset != -1))
    {
      // The buffer is zeroed first, so any bytes not filled by the read decode as zeros.
      Arrays.fill(blockBuffer, (byte)0);
      try
      {
        file.seek(offset);
        file.read(blockBuffer);
        // Decoding overwrites marketType, dirty and lastMinute with the stored values.
        blocks[tableIndex].read(blockBuffer, 0, primaryMath, secondaryMath);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        result = false;
      }
      // dirty is cleared because the slot now matches the file, even though the flag was also
      // persisted.
      blocks[tableIndex].dirty = false;
    }
    return result;
  }
  
  /**
   * Fixed header: an 8-byte signature, then an int reserved field and four shorts, in that order.
   * The checksum covers the signature, format, blockSizeField and marker.
   */
  private static class FileHeader
  {
    public static final byte[] MAGIC = { 0x49, 0x44, 0x58, 0x5F, 0x4D, 0x54, 0x43, 0x4B };
    public byte[] signature = new byte[8];
    public int reserved;
    public short format;
    public short blockSizeField;
    public short marker;
    public short checksum;
    
    /**
     * A new header already carries the expected signature.
     */
    public FileHeader()
    {
      System.arraycopy(MAGIC, 0, signature, 0, 8);
    }
    
    /**
     * Decodes the header fields from buf at offset. It returns false when the buffer is too short.
     */
    public boolean read(byte[] buf, int offset, TwnRTStockMath math)
    {
      if (buf.length < offset + getSize()) {
        return false;
      }
      math.init(buf, offset);
      for (int i = 0; i < signature.length; i++) {
        signature[i] = math.getByte();
      }
      reserved = math.getInt();
      format = math.getShort();
      blockSizeField = math.getShort();
      marker = math.getShort();
      checksum = math.getShort();
      
      return true;
    }
    
    /**
     * Encodes the fields at the start of buf, in the same order read decodes them.
     */
    public void write(byte[] buf, TwnRTStockMath math)
    {
      math.init(buf, 0);
      for (int i = 0; i < signature.length; i++) {
        math.setByte(signature[i]);
      }
      math.setInt(reserved);
      math.setShort(format);
      math.setShort(blockSizeField);
      math.setShort(marker);
      math.setShort(checksum);
    }
    
    /**
     * Size follows the field order above. It also fixes where the offset table begins.
     */
    public static int getSize()
    {
      return TwnRTStockMath.getByteSize() * 8 + TwnRTStockMath.getIntSize() + 
        TwnRTStockMath.getShortSize() + 
        TwnRTStockMath.getShortSize() + 
        TwnRTStockMath.getShortSize() + 
        TwnRTStockMath.getShortSize();
    }
  }
  
  /**
   * One market type's day of minute data, plus the bookkeeping that is saved with it.
   */
  private static class TickBlock
  {
    public int marketType;
    public boolean dirty;
    public int lastMinute;
    /**
     * One record per minute slot, indexed by dealTime.
     */
    public TRS_STRUCT_INDEX_MIN_TICK[] ticks = new TRS_STRUCT_INDEX_MIN_TICK[331];
    
    public TickBlock()
    {
      for (int i = 0; i < 331; i++) {
        ticks[i] = new TRS_STRUCT_INDEX_MIN_TICK();
      }
    }
    
    /**
     * lastMinute is not reset here, so callers set it to the empty marker themselves.
     */
    public void reset()
    {
      marketType = 0;
      dirty = false;
      for (int i = 0; i < 331; i++) {
        ticks[i].clear();
      }
    }
    
    /**
     * Decodes the three fixed fields with the first helper, then each tick record with the second
     * at consecutive fixed-size offsets.
     */
    public boolean read(byte[] buf, int offset, TwnRTStockMath math, TwnRTStockMath mathA)
    {
      if (buf.length < offset + getSize()) {
        return false;
      }
      math.init(buf, offset);
      marketType = math.getInt();
      dirty = math.getBoolean();
      lastMinute = math.getInt();
      // Tick records begin right after the three fixed fields.
      int opos = math.getOffset();
      int len = TRS_STRUCT_INDEX_MIN_TICK.getSize();
      for (int i = 0; i < 331; i++)
      {
        ticks[i].setBytes(buf, opos, mathA);
        opos += len;
      }
      return true;
    }
    
    /**
     * Mirror of read: the fixed fields, including the current dirty flag, followed by 331 tick
     * records copied into consecutive positions.
     */
    public void write(byte[] buf, TwnRTStockMath math, TwnRTStockMath mathA)
    {
      math.init(buf, 0);
      math.setInt(marketType);
      math.setBoolean(dirty);
      math.setInt(lastMinute);
      int opos = math.getOffset();
      int len = TRS_STRUCT_INDEX_MIN_TICK.getSize();
      byte[] data = new byte[len];
      for (int i = 0; i < 331; i++)
      {
        ticks[i].getBytes(data, mathA);
        System.arraycopy(data, 0, buf, opos, len);
        opos += len;
      }
    }
    
    /**
     * Must stay equal to what write produces, because blocks are overwritten in place and
     * validated by size in the header.
     */
    public static int getSize()
    {
      return TwnRTStockMath.getIntSize() + TwnRTStockMath.getBooleanSize() + TwnRTStockMath.getIntSize() + TRS_STRUCT_INDEX_MIN_TICK.getSize() * 331;
    }
  }
  
  public void GetLastBatchIndex(int type) {}
}
