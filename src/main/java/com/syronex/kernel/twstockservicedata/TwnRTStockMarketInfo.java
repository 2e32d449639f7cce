/*
 * Keeps a market's trade-time table and market code in memory and persists them in marketinfo.dat
 * under dataDir. Each constructor loads the file through loadFile, which may first copy a bundled
 * raw resource into place. loadMarketInfo parses a 33-byte header followed by fixed-size
 * trade-time records, and merges each record into the in-memory table through SaveTradeTime.
 * SaveFile and SaveMarketCode write the whole table back through writeFile, and GetTradeTime looks
 * entries up by market ID, trade index and sub-trade index. All binary encoding goes through the
 * single TwnRTStockMath cursor held in math.
 */
package com.syronex.kernel.twstockservicedata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TwnRTStockMarketInfo {

	  /**
	   * Chooses the client and resource: 1 means the stock client and marketinfo_01, and any other
	   * value means the future client and marketinfo_06.
	   */
	  private int marketType = 1;
	  /**
	   * Only one of these two is set, by whichever constructor runs. So marketType must be 1
	   * exactly when a stock client was passed, or loadFile dereferences the null client.
	   */
	  private TwStockServiceDataClient stockClient;
	  private TwFutureStockServiceDataClient futureClient;

	  private String fileName; //檔名
	  private TwnRTStockMath math;
	  private int tradeTimeCount; //交易時間列表筆數
	  /**
	   * Allocated length of tradeTimes; only the first tradeTimeCount slots hold entries.
	   */
	  private int tradeTimeCapacity;
	  private TRS_STRUCT_MARKET_TRADE_TIME[] tradeTimes; //交易時間列表
	  private long marketCode; //市場代碼
	  private String dataDir;
	  /**
	   * Result of the last load attempt made by a constructor or by writeFile, reported by
	   * PreLoadFileOK.
	   */
	  private boolean loaded = false;

	  /**
	   * On-disk header: one version byte, then four little-endian longs, 33 bytes in all.
	   * totalLength holds version + tradeTimeCount + marketCode as a checksum.
	   */
	  private static class MarketInfoHeader
	  {
	    public byte version;
	    public long marketCode;
	    public long tradeTimeCount;
	    public long reserved;
	    public long totalLength;

	    /**
	     * Returns false without reading when fewer than 33 bytes remain from offset. Otherwise it
	     * moves math to offset and reads the fields in layout order.
	     */
	    public boolean readFrom(byte[] buffer, int offset, TwnRTStockMath math)
	    {
	      if (buffer.length < offset + getSize()) {
	        return false;
	      }

	      math.init(buffer, offset);

	      this.version = math.getByte();
	      this.marketCode = math.getLong();
	      this.tradeTimeCount = math.getLong();
	      this.reserved = math.getLong();
	      this.totalLength = math.getLong();

	      return true;
	    }

	    /**
	     * Always encodes from buffer offset 0 with no bounds check, so buffer must hold at least
	     * getSize() bytes.
	     */
	    public void writeTo(byte[] buffer, TwnRTStockMath math) {
	      math.init(buffer, 0);

	      math.setByte(this.version);
	      math.setLong(this.marketCode);
	      math.setLong(this.tradeTimeCount);
	      math.setLong(this.reserved);
	      math.setLong(this.totalLength);
	    }

	    public static int getSize() {
	      return TwnRTStockMath.getByteSize() + TwnRTStockMath.getLongSize() + TwnRTStockMath.getLongSize() + TwnRTStockMath.getLongSize() + TwnRTStockMath.getLongSize();
	    }
	  }

	  /**
	   * Merges the file's records into the current table without clearing earlier entries, so a
	   * matching key is overwritten rather than duplicated. Returns true only when the header is
	   * valid, at least one record exists and every record reads fully. marketCode is set from the
	   * header on success and to 0 after a checksum or read failure.
	   */
	  public boolean loadMarketInfo()
	  {
	    MarketInfoHeader header = new MarketInfoHeader();
	    String fullName = this.dataDir + "/" + this.fileName;
	    RandomAccessFile file = null;
	    try {
	      // Mode rw creates the file when it is absent, so a missing file behaves like an empty
	      // one.
	      file = new RandomAccessFile(fullName, "rw");
	    }
	    catch (FileNotFoundException e1) {
	      e1.printStackTrace();
	    }

	    boolean hasError = false;

	    if (file != null) {
	      byte[] tmpHeader = new byte[MarketInfoHeader.getSize()];
	      try {
	        file.seek(0L);
	        // On an empty or short file the buffer keeps its zero bytes, so version reads as 0 and
	        // the check below rejects it.
	        file.read(tmpHeader);
	      }
	      catch (IOException e) {
	        e.printStackTrace();
	      }

	      header.readFrom(tmpHeader, 0, this.math);

	      // Any version other than 8 returns false at once and leaves marketCode untouched.
	      if (8 != header.version) {
	        try {
	          file.close();
	        }
	        catch (IOException e) {
	          e.printStackTrace();
	        }

	        return false;
	      }
	      // Example: version 8, tradeTimeCount 3 and marketCode 100 require totalLength 111.
	      long checkSum = header.version + header.tradeTimeCount + header.marketCode;
	      if (header.totalLength == checkSum)
	      {
	        TRS_STRUCT_MARKET_TRADE_TIME tradeTime = new TRS_STRUCT_MARKET_TRADE_TIME();
	        byte[] tradeTimeBytes = new byte[TRS_STRUCT_MARKET_TRADE_TIME.getSize()];
	        // Records follow the header back to back, and reading continues from the file position
	        // just past the 33 header bytes.
	        for (int i = 0; i < header.tradeTimeCount; i++) {
	          try {
	            // A short read, such as a file cut off mid-record, ends the loop and marks the
	            // load as failed.
	            if (file.read(tradeTimeBytes) != tradeTimeBytes.length) {
	              hasError = true;
	              break;
	            }
	          }
	          catch (IOException e)
	          {
	            hasError = true;
	          }
	          tradeTime.setBytes(tradeTimeBytes, 0, this.math);
	          SaveTradeTime(tradeTime.byMarketID, tradeTime.byTradeIndex, tradeTime.bySubTradeIndex, tradeTime.wOpenTime, tradeTime.wCloseTime);
	        }
	      }
	      else
	      {
	        hasError = true;
	      }

	      if (!hasError)
	        this.marketCode = header.marketCode;
	      else {
	        this.marketCode = 0L;
	      }

	      try
	      {
	        file.close();
	      }
	      catch (IOException e) {
	        e.printStackTrace();
	      }
	    } else {
	      hasError = true;
	    }

	    return (header.tradeTimeCount > 0L) && (!hasError);
	  }

	  /**
	   * With m_bLoadResRawFile set, the resource is copied to the data path before the only load
	   * attempt. Otherwise the existing file is tried first, and the resource is copied and loaded
	   * again only if that attempt fails.
	   */
	  public boolean loadFile()
	  {
	    boolean result = false;
	    String fullName = this.dataDir + "/" + this.fileName;

	    if (this.marketType == 1) {
	      if (this.stockClient.m_bLoadResRawFile) {
	        this.stockClient.copyResToFile("marketinfo_01", "raw", fullName);
	      }
	      if (!(result = loadMarketInfo()) && 
	        (!this.stockClient.m_bLoadResRawFile)) {
	        this.stockClient.copyResToFile("marketinfo_01", "raw", fullName);

	        result = loadMarketInfo();
	      }

	    }
	    else {
	      if (this.futureClient.m_bLoadResRawFile) {
	        this.futureClient.copyResToFile("marketinfo_06", "raw", fullName);
	      }
	      if (!(result = loadMarketInfo()) && 
	        (!this.futureClient.m_bLoadResRawFile)) {
	        this.futureClient.copyResToFile("marketinfo_06", "raw", fullName);

	        result = loadMarketInfo();
	      }
	    }

	    return result;
	  }

	  public boolean PreLoadFileOK()
	  {
	    return this.loaded;
	  }

	  /**
	   * Removes the data file and resets marketCode, but leaves the in-memory trade-time table as
	   * it is.
	   */
	  public void DelFile()
	  {
	    String fullName = this.dataDir + "/" + this.fileName;
	    new File(fullName).delete();

	    this.marketCode = 0L;
	  }

	  /**
	   * First writes a placeholder header whose fields are all still zero, then writes each record
	   * after it. It overwrites the header with real values only if every record was written.
	   * Finally it truncates the file to 33 + tradeTimeCount × record size, which drops bytes left
	   * over from a longer earlier file.
	   */
	  private void writeFile() {
	    MarketInfoHeader header = new MarketInfoHeader();

	    String fullname = this.dataDir + "/" + this.fileName;

	    RandomAccessFile file = null;
	    boolean open_success = false;
	    File tmp_file = new File(fullname);
	    if (!tmp_file.exists())
	    {
	      try {
	        tmp_file.createNewFile();
	        open_success = true;
	      }
	      catch (IOException e)
	      {
	      }
	    }
	    else
	    {
	      open_success = true;
	    }
	    try
	    {
	      file = new RandomAccessFile(fullname, "rw");
	    } catch (FileNotFoundException e) {
	      open_success = false;
	    }
	    boolean hasError = false;

	    if (open_success) {
	      byte[] buffer = new byte[MarketInfoHeader.getSize()];
	      try {
	        header.writeTo(buffer, this.math);
	        file.seek(0L);
	        file.write(buffer);
	      }
	      catch (IOException e) {
	      }
	      long next = MarketInfoHeader.getSize();
	      byte[] tradeTimeBytes = new byte[TRS_STRUCT_MARKET_TRADE_TIME.getSize()];
	      for (int i = 0; i < this.tradeTimeCount; i++) {
	        try {
	          this.tradeTimes[i].getBytes(tradeTimeBytes, this.math);
	          file.write(tradeTimeBytes);
	        } catch (IOException e) {
	          hasError = true;
	        }
	        next += TRS_STRUCT_MARKET_TRADE_TIME.getSize();
	      }
	      header.version = 8;
	      header.marketCode = this.marketCode;
	      header.tradeTimeCount = this.tradeTimeCount;
	      // Same checksum that loadMarketInfo verifies.
	      header.totalLength = (header.version + header.tradeTimeCount + header.marketCode);
	      try {
	        if (!hasError) {
	          header.writeTo(buffer, this.math);
	          file.seek(0L);
	          file.write(buffer);
	        }
	      }
	      catch (IOException e) {
	        hasError = true;
	      }

	      try
	      {
	        file.setLength(next);
	      }
	      catch (IOException e) {
	        hasError = true;
	      }
	      try {
	        file.close();
	      }
	      catch (IOException e) {
	        hasError = true;
	      }
	    }

	    // After a successful write of at least one record, loaded becomes true only when
	    // marketType is not 1; otherwise loaded keeps its value. Any failure, or an empty table,
	    // triggers a reload through loadFile, whose result replaces loaded.
	    if ((header.tradeTimeCount > 0L) && (!hasError)) {
	      if ((this.marketType != 1) && 
	        (!hasError)) this.loaded = true; 
	    }
	    else
	    {
	      this.loaded = loadFile();
	    }
	  }

	  /**
	   * Future-market variant. When m_bLoadResRawFile is set, any existing data file is deleted
	   * first, so loadFile starts from the resource copy.
	   */
	  public TwnRTStockMarketInfo(TwFutureStockServiceDataClient client, int marketType, String dataDir, String caption) {
	    this.futureClient = client;
	    this.marketType = marketType;
	    this.fileName = "marketinfo.dat";
	    this.math = new TwnRTStockMath(null);
	    this.tradeTimeCapacity = 1; 
	    this.tradeTimeCount = 0; 
	    this.tradeTimes = new TRS_STRUCT_MARKET_TRADE_TIME[this.tradeTimeCapacity]; 
	    this.marketCode = 0L; 
	    this.dataDir = dataDir; 
	    if (this.futureClient.m_bLoadResRawFile) {
	      DelFile();
	    }
	    this.loaded = loadFile();
	  }

	  /**
	   * Stock-market counterpart of the constructor above; the two differ only in which client
	   * they store.
	   */
	  public TwnRTStockMarketInfo(TwStockServiceDataClient client, int marketType, String dataDir, String caption) {
	    this.stockClient = client;
	    this.marketType = marketType;
	    this.fileName = "marketinfo.dat";
	    this.math = new TwnRTStockMath(null);
	    this.tradeTimeCapacity = 1; 
	    this.tradeTimeCount = 0; 
	    this.tradeTimes = new TRS_STRUCT_MARKET_TRADE_TIME[this.tradeTimeCapacity]; 
	    this.marketCode = 0L; 
	    this.dataDir = dataDir;
	    if (this.stockClient.m_bLoadResRawFile)
	      DelFile();
	    this.loaded = loadFile();
	  }

	  /**
	   * Inserts or updates the entry keyed by market ID, trade index and sub-trade index; on a
	   * match only the open and close times change.
	   */
	  public void SaveTradeTime(byte byMarketID, byte byTradeIndex, byte bySubTradeIndex, short wOpenTime, short wCloseTime)
	  {
	    boolean bFind = false;
	    for (int i = 0; i < this.tradeTimeCount; i++) {
	      if ((this.tradeTimes[i].byMarketID != byMarketID) || (this.tradeTimes[i].byTradeIndex != byTradeIndex) || (this.tradeTimes[i].bySubTradeIndex != bySubTradeIndex))
	        continue;
	      bFind = true;
	      this.tradeTimes[i].wOpenTime = wOpenTime;
	      this.tradeTimes[i].wCloseTime = wCloseTime;

	      break;
	    }

	    if (!bFind) {
	      // When the array is full it grows by exactly one slot and keeps the existing references.
	      // For example, capacity 3 with count 3 becomes capacity 4 when a new key arrives.
	      if (this.tradeTimeCount >= this.tradeTimeCapacity) {
	        TRS_STRUCT_MARKET_TRADE_TIME[] tmpTradeTimes = this.tradeTimes;

	        this.tradeTimes = new TRS_STRUCT_MARKET_TRADE_TIME[this.tradeTimeCapacity + 1];

	        for (int ii = 0; ii < this.tradeTimeCapacity; ii++) {
	          this.tradeTimes[ii] = new TRS_STRUCT_MARKET_TRADE_TIME();
	          this.tradeTimes[ii] = tmpTradeTimes[ii];
	        }

	        this.tradeTimeCapacity += 1;
	      }
	      this.tradeTimes[this.tradeTimeCount] = new TRS_STRUCT_MARKET_TRADE_TIME();
	      this.tradeTimes[this.tradeTimeCount].byMarketID = byMarketID;

	      this.tradeTimes[this.tradeTimeCount].byTradeIndex = byTradeIndex;

	      this.tradeTimes[this.tradeTimeCount].bySubTradeIndex = bySubTradeIndex;

	      this.tradeTimes[this.tradeTimeCount].wOpenTime = wOpenTime;
	      this.tradeTimes[this.tradeTimeCount].wCloseTime = wCloseTime;

	      this.tradeTimeCount += 1;
	    }
	  }

	  /**
	   * Nulls every slot and resets the count but keeps the capacity, so later SaveTradeTime calls
	   * refill the same array.
	   */
	  public void ClearData() {
	    if (this.tradeTimes != null) {
	      for (int i = 0; i < this.tradeTimes.length; i++) {
	        this.tradeTimes[i] = null;
	      }
	    }
	    this.tradeTimeCount = 0; 
	  }

	  /**
	   * Both outputs are zeroed before the search, so a miss returns false with both times set to
	   * 0.
	   */
	  public boolean GetTradeTime(byte byMarketID, byte byTradeIndex, byte bySubTradeIndex, TwnRTStockNumber wOpenTime, TwnRTStockNumber wCloseTime)
	  {
	    wOpenTime.setValue(0L);
	    wCloseTime.setValue(0L);
	    boolean bFind = false;
	    for (int i = 0; i < this.tradeTimeCount; i++) {
	      if ((this.tradeTimes[i].byMarketID == byMarketID) && (this.tradeTimes[i].byTradeIndex == byTradeIndex) && (this.tradeTimes[i].bySubTradeIndex == bySubTradeIndex))
	      {
	        wOpenTime.setValue(this.tradeTimes[i].wOpenTime);
	        wCloseTime.setValue(this.tradeTimes[i].wCloseTime);

	        bFind = true;

	        break;
	      }
	    }

	    if (bFind)
	      return true;
	    return false;
	  }

	  public void SaveFile() {
	    writeFile();
	  }

	  public void SaveMarketCode(long myMarketCode) {
	    this.marketCode = myMarketCode;
	    writeFile();
	  }

	  /**
	   * Resets marketCode to 0 and rereads the file, so the result comes from the file rather than
	   * memory. It is 0 when the file is missing, has another version or fails its checksum. The
	   * reread also merges the file's records into the table.
	   */
	  public long GetMarketCode() {
	    this.marketCode = 0L;
	    loadMarketInfo();
	    return this.marketCode;
	  }
	}
