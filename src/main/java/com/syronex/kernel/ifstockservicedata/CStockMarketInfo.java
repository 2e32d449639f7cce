/*
 * Keeps trading-session times and last-trade-day records for markets and stores them as small
 * binary files under a data directory. Session times are held in two lists, one keyed by market
 * and one keyed by internal id. Each list has a live copy used for lookups and a temp copy that
 * the public Save*TradeTime methods fill. SaveFile and SaveIDFile copy the temp list over the live
 * one and rewrite the matching file. Three fixed 50-slot tables hold per-market, per-stock-market
 * and per-futures-name trade days; the Save*TradeDay methods fill them and the matching ToFile
 * methods write them. Every file begins with a 13-byte header whose version must be 3 and whose
 * checksum must equal version+count+flag; the constructor loads all five files through checkload,
 * and savedFlag carries the header flag of a successful load into every later save.
 */
package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.ifstockservice.IFRTStockUtility;
import com.syronex.kernel.twstockservicedata.TwnRTStockNumber;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class CStockMarketInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * One market session record, 9 bytes on disk. The fields are market id (1 byte), trade index
	 * (1 byte) and sub trade index (1 byte), then open time, close time and time difference as
	 * shorts. They are read and written in that order through the entry's own IFStockMath cursor.
	 */
	private static class MarketTimeEntry
	{
		public MarketTimeEntry()
	    {
	        // The field is null in every new object, so this test always passes and each entry
	        // gets its own IFStockMath cursor.
	        if(this.math == null)
	        {
	        	this.math = new IFStockMath(null);
	        }
	        this.marketId = 0;
	        this.tradeIndex = 0;
	        this.subTradeIndex = 0;
	        this.openTime = 0;
	        this.closeTime = 0;
	        this.timeDiff = 0;
	    }
		public boolean parse(byte[] pBuf, int aOffset)
	    {
	        // Needs 9 bytes starting at aOffset; with fewer it returns false and leaves all fields
	        // as they were.
	        if((pBuf.length) < (getSize() + aOffset))
	        {
	            return false;
	        }
	        this.math.init(pBuf, aOffset);
	        // Masking with 0xFF reads the byte as unsigned, so a stored 0xC8 becomes 200 rather
	        // than -56. toBytes keeps only the low 8 bits, so only ids 0 to 255 come back
	        // unchanged after a save and load.
	        this.marketId = (short) (this.math.getByte() & 0xFF);
	        this.tradeIndex = this.math.getByte();
	        this.subTradeIndex = this.math.getByte();
	        this.openTime = this.math.getShort();
	        this.closeTime = this.math.getShort();
	        this.timeDiff = this.math.getShort();
	        return true;
	    }
		/**
		 * Reuses one 9-byte buffer per entry, so the returned array is overwritten by the next
		 * toBytes call on the same entry; saveMarketTimes copies it out at once.
		 */
		public byte[] toBytes()
	    {
	        if(this.buffer == null)
	        {
	        	this.buffer = new byte[getSize()];
	        }
	        this.math.init(this.buffer, 0);
	        this.math.setByte((byte) this.marketId);
	        this.math.setByte(this.tradeIndex);
	        this.math.setByte(this.subTradeIndex);
	        this.math.setShort(this.openTime);
	        this.math.setShort(this.closeTime);
	        this.math.setShort(this.timeDiff);
	        return this.buffer;
	    }
		/**
		 * 1+1+1+2+2+2 = 9 bytes, so in the market file entry i starts at byte 13 + 9*i.
		 */
		public static int getSize()
	    {
	        int size = 0;
	        size += 1;
	        size += 1;
	        size += 1;
	        size += 2;
	        size += 2;
	        size += 2;
	        return size;
	    }
		public short marketId;
		public byte tradeIndex;
		public byte subTradeIndex;
		public short openTime;
		public short closeTime;
		public short timeDiff;
		private IFStockMath math;
		public byte[] buffer;
	};
	
	/**
	 * Header at offset 0 of every file written here: a version byte, then flag, count and checksum
	 * as ints, 13 bytes in all.
	 */
	private static class FileHeader
	{
		public FileHeader()
	    {
			this.buffer = null;
	        this.math = new IFStockMath(null);
	        this.version = 0;
	        this.flag = 0;
	        this.count = 0;
	        this.checksum = 0;
	    }
		public boolean parse(byte[] pBuf, int aOffset)
	    {
	        // Fewer than 13 bytes after aOffset returns false without changing any field.
	        if((pBuf.length) < (getSize() + aOffset))
	        {
	            return false;
	        }
	        this.math.init(pBuf, aOffset);
	        this.version = this.math.getByte();
	        this.flag = this.math.getInt();
	        this.count = this.math.getInt();
	        this.checksum = this.math.getInt();
	        return true;
	    }
		/**
		 * A new header has every field at 0, so the first toBytes during a save writes a header
		 * with version 0; no loader accepts it until the real header replaces it.
		 */
		public byte[] toBytes()
	    {
	        if(this.buffer == null)
	        {
	        	this.buffer = new byte[getSize()];
	        }
	        this.math.init(this.buffer, 0);
	        this.math.setByte(this.version);
	        this.math.setInt(this.flag);
	        this.math.setInt(this.count);
	        this.math.setInt(this.checksum);
	        return this.buffer;
	    }
		public static int getSize()
	    {
	        int size = 0;
	        size += 1;
	        size += 4;
	        size += 4;
	        size += 4;
	        return size;
	    }
		public byte version;
		public int flag;
		public int count;
		public int checksum;
		private IFStockMath math;
		public byte[] buffer;
	};
	
	/**
	 * Live and temp lists start with 100 slots and grow by 16 whenever a new entry finds them
	 * full; the 101st distinct entry grows 100 slots to 116.
	 */
	public static final int INIT_SIZE=100;
	public static final int EXPN_SIZE=16;
	private int marketTimeCapacity=INIT_SIZE;
	private int changeIdCapacity=INIT_SIZE;
	private int tempMarketTimeCapacity=INIT_SIZE;
	private int tempChangeIdCapacity=INIT_SIZE;
	/**
	 * Counts of used slots. Entries past a count stay in the array and are reused, so the Del*
	 * methods only reset these numbers.
	 */
	private int marketTimeCount=0;
	private int changeIdCount=0;
	private int tempMarketTimeCount=0;
	private int tempChangeIdCount=0;
	/**
	 * These names are joined to dataDir with no separator, so dataDir must end with one for the
	 * files to land inside it.
	 */
	public static final String FILE_MNAME = "marketinfo";
	public static final String FILE_ID_NAME = "marketchginfo";
	public static final String FILE_MTNAME="markettraday";
	public static final String FILE_MSTKTNAME="stkmarkettraday";
	public static final String FILE_MFUTTNAME="futmarkettraday";
	private IFStockServiceDataClient dataClient;
	/**
	 * Live lists, read by GetTradeTime and written to disk. The temp lists collect updates until
	 * SaveFile or SaveIDFile copies them over.
	 */
	private MarketTimeEntry[] marketTimes;
	private MarketTimeEntry[] tempMarketTimes;
	private _INTERNALID_TRADE_TIME_STRUCT[] changeIdTimes;
	private _INTERNALID_TRADE_TIME_STRUCT[] tempChangeIdTimes;
	
	/**
	 * Slot count of each trade-day table and the number of records each trade-day file holds; a
	 * slot's index is also written as its record's 2-byte key.
	 */
	public static final int MARKET_COUNT=50;
	private _MARKET_TRADE_DAY_STRUCT marketTradeDays[];
	private _MARKET_TRADE_DAY_STRUCT stkMarketTradeDays[];
	private _FUTMARKET_TRADE_DAY_STRUCT futMarketTradeDays[];
	
	/**
	 * Header flag taken from the last successful non-empty load and written into every header this
	 * object saves. A failed load resets it to 0.
	 */
	private int savedFlag;
	private String dataDir;
	private boolean preLoaded;

	/**
	 * Fills every slot of all seven arrays so lookups never meet null, then stores dataDir and
	 * loads all files. Loading runs inside the constructor, so dataClient must be ready to use
	 * before it is passed in.
	 */
	public CStockMarketInfo(IFStockServiceDataClient aDC,String aDataDir)
	{
		this.dataClient=aDC;
		this.marketTimes=new MarketTimeEntry[this.marketTimeCapacity];
		for(int i=0;i<this.marketTimeCapacity;i++)
		{
			this.marketTimes[i]=new MarketTimeEntry();
		}
		this.tempMarketTimes=new MarketTimeEntry[this.tempMarketTimeCapacity];
		for(int i=0;i<this.tempMarketTimeCapacity;i++)
		{
			this.tempMarketTimes[i]=new MarketTimeEntry();
		}
		this.changeIdTimes=new _INTERNALID_TRADE_TIME_STRUCT[this.changeIdCapacity];
		for(int i=0;i<this.changeIdCapacity;i++)
		{
			this.changeIdTimes[i]=new _INTERNALID_TRADE_TIME_STRUCT();
		}
		this.tempChangeIdTimes=new _INTERNALID_TRADE_TIME_STRUCT[this.tempChangeIdCapacity];
		for(int i=0;i<this.tempChangeIdCapacity;i++)
		{
			this.tempChangeIdTimes[i]=new _INTERNALID_TRADE_TIME_STRUCT();
		}
		this.marketTradeDays=new _MARKET_TRADE_DAY_STRUCT[MARKET_COUNT];
		for(int i=0;i<MARKET_COUNT;i++)
		{
			this.marketTradeDays[i]=new _MARKET_TRADE_DAY_STRUCT();
		}
		this.stkMarketTradeDays=new _MARKET_TRADE_DAY_STRUCT[MARKET_COUNT];
		for(int i=0;i<MARKET_COUNT;i++)
		{
			this.stkMarketTradeDays[i]=new _MARKET_TRADE_DAY_STRUCT();
		}
		this.futMarketTradeDays=new _FUTMARKET_TRADE_DAY_STRUCT[MARKET_COUNT];
		for(int i=0;i<MARKET_COUNT;i++)
		{
			this.futMarketTradeDays[i]=new _FUTMARKET_TRADE_DAY_STRUCT();
		}
		this.savedFlag=0;
		this.dataDir=aDataDir;
		// checkload also assigns preLoaded itself; this line stores the same value again.
		preLoaded=checkload();
	}
	
	/**
	 * Returns true only when the header passes its check and at least one entry is read. Each
	 * entry goes through addMarketTime, so a record that repeats an earlier market, trade index
	 * and sub index overwrites that entry instead of adding a new one.
	 */
	private boolean loadMarketInfo()
	{
		boolean result=false;
		RandomAccessFile dataFile=null;
		String dataFileName = this.dataDir+FILE_MNAME;
		FileHeader hdr=new FileHeader();
		byte[] hdrBuf=new byte[FileHeader.getSize()];
		
		try
		{
			// Mode rw creates the file when it is missing. An empty file then reads as a header
			// with version 0, which fails the check below, so the load returns false.
			dataFile = new RandomAccessFile(dataFileName,"rw");
		}
		catch (FileNotFoundException e)
		{
			return false;
		}
		
		boolean headerRead=true;
		try
		{
			dataFile.seek(0);
			// The byte count read is not checked; a file shorter than 13 bytes leaves the rest of
			// hdrBuf at 0.
			dataFile.read(hdrBuf);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			headerRead=false;
		}
		if(headerRead)
		{
			hdr.parse(hdrBuf, 0);
			// an empty table fails the load and leaves the saved flag unchanged
			boolean empty=false;
			// Example: version 3, count 4 and flag 7 pass only with checksum 14.
			if(hdr.checksum==(hdr.version+hdr.count+hdr.flag) && hdr.version==3)
			{
				if(hdr.count==0)
				{
					empty=true;
				}
				else
				{
					MarketTimeEntry fen = new MarketTimeEntry();
					byte[] buf=new byte[MarketTimeEntry.getSize()];
					
					try
					{
						// Entries follow the header back to back.
						dataFile.seek(FileHeader.getSize());
						int i;
						for(i=0;i<hdr.count;i++)
						{
							dataFile.read(buf);
							fen.parse(buf,0);
							addMarketTime(fen.marketId,
										fen.tradeIndex,
										fen.subTradeIndex,
										fen.openTime,
										fen.closeTime,
										fen.timeDiff);
						}
						result=true;
					}
					catch (IOException e)
					{
						result=false;
					}
				}
			}
			else
			{
				result=false;
			}
			if(!empty)
			{
				if(result==true)
				{
					this.savedFlag=hdr.flag;
				}
				else
				{
					this.savedFlag=0;
				}
			}
		}
		try
		{
			dataFile.close();
		}
		catch (IOException e)
		{
		}
		return result;
	}
	
	/**
	 * Uses the same header check and savedFlag rule as loadMarketInfo, for the per-internal-id
	 * file, with records sized by _INTERNALID_TRADE_TIME_STRUCT. checkload runs it after
	 * loadMarketInfo, so when both succeed savedFlag keeps this file's flag.
	 */
	private boolean loadChangeIdInfo()
	{
		boolean result=false;
		RandomAccessFile dataFile=null;
		String dataFileName = this.dataDir+FILE_ID_NAME;
		FileHeader hdr=new FileHeader();
		byte[] hdrBuf=new byte[FileHeader.getSize()];
		
		try
		{
			dataFile = new RandomAccessFile(dataFileName,"rw");
		}
		catch (FileNotFoundException e)
		{
			return false;
		}
		
		boolean headerRead=true;
		try
		{
			dataFile.seek(0);
			dataFile.read(hdrBuf);
		}
		catch (IOException e1)
		{
			headerRead=false;
		}
		if(headerRead)
		{
			hdr.parse(hdrBuf, 0);
			// an empty table fails the load and leaves the saved flag unchanged
			boolean empty=false;
			if(hdr.checksum==(hdr.version+hdr.count+hdr.flag) && hdr.version==3)
			{
				if(hdr.count==0)
				{
					empty=true;
				}
				else
				{
					_INTERNALID_TRADE_TIME_STRUCT fen = new _INTERNALID_TRADE_TIME_STRUCT();
					byte[] buf=new byte[_INTERNALID_TRADE_TIME_STRUCT.getSize()];
					
					try
					{
						dataFile.seek(FileHeader.getSize());
						int i;
						for(i=0;i<hdr.count;i++)
						{
							dataFile.read(buf);
							fen.setBytes(buf,0);
							addChangeIdTime(fen.wInternalID,
									fen.byTradeIndex,
									fen.bySubTradeIndex,
									fen.wOpenTime,
									fen.wCloseTime,
									fen.wTimeDiff);
						}
						result=true;
					}
					catch (IOException e)
					{
						result=false;
					}
				}
			}
			else
			{
				result=false;
			}
			if(!empty)
			{
				if(result==true)
				{
					this.savedFlag=hdr.flag;
				}
				else
				{
					this.savedFlag=0;
				}
			}
		}
		try
		{
			dataFile.close();
		}
		catch (IOException e)
		{
		}
		return result;
	}
	
	/**
	 * Publishes the temp list and rewrites the market file. The live list is rebuilt from copies
	 * of the first tempMarketTimeCount temp entries, so later temp edits do not reach it until the
	 * next save. An empty temp list returns at once and leaves both the live list and the file
	 * untouched.
	 */
	private void saveMarketTimes()
	{
		if(this.tempMarketTimeCount==0)
		{
			return;
		}
		int i;
		if(this.marketTimes!=null)
		{
			this.marketTimes=null;
		}
		// The new live array takes the temp capacity, so it can always hold tempMarketTimeCount
		// entries. Slots past the count stay null until addMarketTime fills them.
		this.marketTimes=new MarketTimeEntry[this.tempMarketTimeCapacity];
		this.marketTimeCapacity=this.tempMarketTimeCapacity;
		for(i=0;i<this.tempMarketTimeCount;i++)
		{
			this.marketTimes[i]=new MarketTimeEntry();
			this.marketTimes[i].marketId=this.tempMarketTimes[i].marketId;
			this.marketTimes[i].tradeIndex=this.tempMarketTimes[i].tradeIndex;
			this.marketTimes[i].subTradeIndex=this.tempMarketTimes[i].subTradeIndex;
			this.marketTimes[i].openTime=this.tempMarketTimes[i].openTime;
			this.marketTimes[i].closeTime=this.tempMarketTimes[i].closeTime;
			this.marketTimes[i].timeDiff=this.tempMarketTimes[i].timeDiff;
		}
		this.marketTimeCount=this.tempMarketTimeCount;
		boolean result=false;
		RandomAccessFile dataFile=null;
		FileHeader fdh=new FileHeader();
		String dataFileName = this.dataDir+FILE_MNAME;
		
		// check if file exists, create one for new building
		//----------
		boolean isOpen = false;
		File file = new File(dataFileName) ;
		if(!file.exists())
		{
			isOpen = false;
			try
			{
				file.createNewFile();
				isOpen = true;
			}
			catch (IOException e)
			{
				isOpen = false;
			}
		}
		else
			isOpen = true;
		//---------
		
		byte[] buf=new byte[this.marketTimeCount*MarketTimeEntry.getSize()];
		// freeoffset tracks the end of the written data and pos the bytes placed in buf; with 3
		// entries pos ends at 27 and freeoffset at 13 + 27 = 40.
		long freeoffset = 0;
		long pos = 0;
		int tmpLen = 0;
		
		try {
			dataFile = new RandomAccessFile(dataFileName,"rw");
			result=true;
		} catch (Throwable e) {
			result=false;
		}
		if(dataFile!=null)
		{
			if(isOpen == true)
			{
				
				try
				{
					freeoffset = 0;		
					dataFile.seek(freeoffset);
					// A zero header is written first as a placeholder and the real one only after
					// the entries. A save that stops partway leaves a version-0 header, which the
					// loaders reject.
					dataFile.write(fdh.toBytes());
				}
				catch (IOException e1) {}
				freeoffset+=FileHeader.getSize();
				int j;
				pos = 0;
				for(j=0;j<this.tempMarketTimeCount;j++)
				{
					if(this.marketTimes[j]==null)
					{
						this.marketTimes[j]=new MarketTimeEntry();
					}
					// Each entry's shared toBytes buffer is copied into buf before the next entry
					// is turned into bytes.
					System.arraycopy(this.marketTimes[j].toBytes(),0,buf,(int)pos,MarketTimeEntry.getSize());
					pos=pos+MarketTimeEntry.getSize();
				}
			}
			
			if(result==true && pos>0)
			{	
				tmpLen = (int)pos;
				try
				{
					dataFile.write(buf,0,tmpLen);
				}
				catch (IOException e) {}
				freeoffset+=pos;
			} 
			 
			if(result==true)
			{
				// Example: 5 entries with savedFlag 2 give version 3, count 5 and checksum 3 + 5 +
				// 2 = 10.
				fdh.version=3;
				fdh.flag=this.savedFlag;
				fdh.count= this.marketTimeCount;
				fdh.checksum= fdh.version+fdh.count+fdh.flag;
				try
				{
					dataFile.seek(0);
					dataFile.write(fdh.toBytes());
				}
				catch (IOException e1)
				{
				}
				
			}
	
			try {
				// Truncating to freeoffset drops any tail left from an earlier, longer file; 5
				// entries give 13 + 45 = 58 bytes.
				dataFile.setLength(freeoffset);
				dataFile.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Follows the same publish-then-write steps as saveMarketTimes, for the per-internal-id list.
	 * There is no separate file-exists step: opening in rw mode creates the file, and entries are
	 * written whenever that open succeeds.
	 */
	private void saveChangeIdTimes()
	{
		if(this.tempChangeIdCount==0)
		{
			return;
		}
		int i;
		if(this.changeIdTimes!=null)
		{
			this.changeIdTimes=null;
		}
		this.changeIdTimes=new _INTERNALID_TRADE_TIME_STRUCT[this.tempChangeIdCapacity];
		this.changeIdCapacity=this.tempChangeIdCapacity;
		for(i=0;i<this.tempChangeIdCount;i++)
		{
			this.changeIdTimes[i]=new _INTERNALID_TRADE_TIME_STRUCT();
			this.changeIdTimes[i].wInternalID=this.tempChangeIdTimes[i].wInternalID;
			this.changeIdTimes[i].byTradeIndex=this.tempChangeIdTimes[i].byTradeIndex;
			this.changeIdTimes[i].bySubTradeIndex=this.tempChangeIdTimes[i].bySubTradeIndex;
			this.changeIdTimes[i].wOpenTime=this.tempChangeIdTimes[i].wOpenTime;
			this.changeIdTimes[i].wCloseTime=this.tempChangeIdTimes[i].wCloseTime;
			this.changeIdTimes[i].wTimeDiff=this.tempChangeIdTimes[i].wTimeDiff;
		}
		this.changeIdCount=this.tempChangeIdCount;
		boolean result=false;
		RandomAccessFile dataFile=null;
		FileHeader fdh=new FileHeader();
		String dataFileName = this.dataDir+FILE_ID_NAME;
		// Sized for changeIdCount records of _INTERNALID_TRADE_TIME_STRUCT.getSize() bytes each,
		// which is exactly what the loop below fills.
		byte[] buf=new byte[this.changeIdCount*_INTERNALID_TRADE_TIME_STRUCT.getSize()];
		
		long freeoffset = 0;
		long pos = 0;
		int tmpLen = 0;
		
		try {
			dataFile = new RandomAccessFile(dataFileName,"rw");
			result=true;
		} catch (FileNotFoundException e) {
			result=false;
		}
		if(dataFile!=null)
		{
			if(result==true)
			{	
				try
				{
				
					freeoffset = 0;		
					dataFile.seek(freeoffset);
					dataFile.write(fdh.toBytes());
				}
				catch (IOException e1) {}
				freeoffset+=FileHeader.getSize();
				int j;
					pos = 0;
					for(j=0;j<this.changeIdCount;j++)
					{
						if(this.changeIdTimes[j]==null)
						{
							this.changeIdTimes[j]=new _INTERNALID_TRADE_TIME_STRUCT();
						}
						System.arraycopy(this.changeIdTimes[j].getBytes(),0,buf,(int)pos,_INTERNALID_TRADE_TIME_STRUCT.getSize());
						pos += _INTERNALID_TRADE_TIME_STRUCT.getSize();
					}
				if(pos>0)
				{
					tmpLen = (int)pos;
					try
					{
						dataFile.write(buf,0,tmpLen);
					}
					catch (IOException e) {}
					freeoffset+=pos;
				}
				
			}
			 
			if(result==true)
			{
				fdh.version=3;
				fdh.flag=this.savedFlag;
				fdh.count=this.changeIdCount;
				fdh.checksum=fdh.version+fdh.count+fdh.flag;
				try
				{
					
					dataFile.seek(0);
					dataFile.write(fdh.toBytes());
				}
				catch (IOException e1)
				{
				}
				
			}
	
			try {
				dataFile.setLength(freeoffset);
				dataFile.close();
			} catch (IOException e) {
			} 
		}
	}
	
	
	/**
	 * Stages a market session time in the temp list; GetTradeTime and the file do not see it until
	 * SaveFile. The key is market id plus trade index plus sub trade index: a matching entry gets
	 * the new times, otherwise a new entry is appended.
	 */
	public void SaveTradeTime(short wMarket,byte byTradeIdx,byte bySubTradeIdx,short wOpenTime,short wCloseTime,short wTimeDiff)
	{
		int i;
		boolean exist=false;
		for(i=0;i<this.tempMarketTimeCount;i++)
		{
			if(this.tempMarketTimes[i].marketId==wMarket && this.tempMarketTimes[i].tradeIndex==byTradeIdx && this.tempMarketTimes[i].subTradeIndex==bySubTradeIdx)
			{
				this.tempMarketTimes[i].openTime=wOpenTime;
				this.tempMarketTimes[i].closeTime=wCloseTime;
				this.tempMarketTimes[i].timeDiff=wTimeDiff;
				exist=true;
				break;
			}
		}
		if(exist==false)
		{
			if(this.tempMarketTimeCount>=this.tempMarketTimeCapacity)
			{
				MarketTimeEntry[] tempMTs;
				tempMTs=this.tempMarketTimes;
				// Growth copies every old slot reference, including those past the count, into an
				// array 16 slots larger.
				this.tempMarketTimes=new MarketTimeEntry[this.tempMarketTimeCapacity+EXPN_SIZE];
				for(i=0;i<tempMTs.length;i++)
				{
					this.tempMarketTimes[i]=tempMTs[i];
				}
				this.tempMarketTimeCapacity=this.tempMarketTimeCapacity+EXPN_SIZE;
			}
			// After growth the new tail slots are null, so an entry is created on first use; older
			// slots are reused in place after DelTempMarketTime.
			if(this.tempMarketTimes[this.tempMarketTimeCount]==null)
			{
				this.tempMarketTimes[this.tempMarketTimeCount]=new MarketTimeEntry();
			}
			this.tempMarketTimes[this.tempMarketTimeCount].marketId=wMarket;
			this.tempMarketTimes[this.tempMarketTimeCount].tradeIndex=byTradeIdx;
			this.tempMarketTimes[this.tempMarketTimeCount].subTradeIndex=bySubTradeIdx;
			this.tempMarketTimes[this.tempMarketTimeCount].openTime=wOpenTime;
			this.tempMarketTimes[this.tempMarketTimeCount].closeTime=wCloseTime;
			this.tempMarketTimes[this.tempMarketTimeCount].timeDiff=wTimeDiff;
			this.tempMarketTimeCount++;
		}
	}
	
	/**
	 * Uses the same staging and key rule as SaveTradeTime, for times keyed by internal id instead
	 * of market; SaveIDFile publishes them.
	 */
	public void SaveIDTradeTime(short wInternalID,byte byTradeIdx,byte bySubTradeIdx,short wOpenTime,short wCloseTime,short wTimeDiff)
	{
		int i;
		boolean exist=false;
		for(i=0;i<this.tempChangeIdCount;i++)
		{
			if(this.tempChangeIdTimes[i].wInternalID==wInternalID && this.tempChangeIdTimes[i].byTradeIndex==byTradeIdx && this.tempChangeIdTimes[i].bySubTradeIndex==bySubTradeIdx)
			{
				this.tempChangeIdTimes[i].wOpenTime=wOpenTime;
				this.tempChangeIdTimes[i].wCloseTime=wCloseTime;
				this.tempChangeIdTimes[i].wTimeDiff=wTimeDiff;
				exist=true;
				break;
			}
		}
		if(exist==false)
		{
			if(this.tempChangeIdCount>=this.tempChangeIdCapacity)
			{
				_INTERNALID_TRADE_TIME_STRUCT[] tempCTs;
				tempCTs=this.tempChangeIdTimes;
				this.tempChangeIdTimes=new _INTERNALID_TRADE_TIME_STRUCT[this.tempChangeIdCapacity+EXPN_SIZE];
				for(i=0;i<tempCTs.length;i++)
				{
					this.tempChangeIdTimes[i]=tempCTs[i];
				}
				this.tempChangeIdCapacity=this.tempChangeIdCapacity+EXPN_SIZE;
			}
			if(this.tempChangeIdTimes[this.tempChangeIdCount]==null)
			{
				this.tempChangeIdTimes[this.tempChangeIdCount]=new _INTERNALID_TRADE_TIME_STRUCT();
			}
			this.tempChangeIdTimes[this.tempChangeIdCount].wInternalID=wInternalID;
			this.tempChangeIdTimes[this.tempChangeIdCount].byTradeIndex=byTradeIdx;
			this.tempChangeIdTimes[this.tempChangeIdCount].bySubTradeIndex=bySubTradeIdx;
			this.tempChangeIdTimes[this.tempChangeIdCount].wOpenTime=wOpenTime;
			this.tempChangeIdTimes[this.tempChangeIdCount].wCloseTime=wCloseTime;
			this.tempChangeIdTimes[this.tempChangeIdCount].wTimeDiff=wTimeDiff;
			this.tempChangeIdCount++;
		}
	}
	
	/**
	 * Writes straight into the live list and is used by loadMarketInfo. The key and growth rules
	 * are the same as in SaveTradeTime.
	 */
	private void addMarketTime(short wMarket,byte byTradeIdx,byte bySubTradeIdx,short wOpenTime,short wCloseTime,short wTimeDiff)
	{
		int i;
		boolean exist=false;
		for(i=0;i<this.marketTimeCount;i++)
		{
			if(this.marketTimes[i].marketId==wMarket && this.marketTimes[i].tradeIndex==byTradeIdx && this.marketTimes[i].subTradeIndex==bySubTradeIdx)
			{
				this.marketTimes[i].openTime=wOpenTime;
				this.marketTimes[i].closeTime=wCloseTime;
				this.marketTimes[i].timeDiff=wTimeDiff;
				exist=true;
				break;
			}
		}
		if(exist==false)
		{
			if(this.marketTimeCount>=this.marketTimeCapacity)
			{
				MarketTimeEntry[] tempMTs;
				tempMTs=this.marketTimes;
				this.marketTimes=new MarketTimeEntry[this.marketTimeCapacity+EXPN_SIZE];
				for(i=0;i<tempMTs.length;i++)
				{
					this.marketTimes[i]=tempMTs[i];
				}
				this.marketTimeCapacity=this.marketTimeCapacity+EXPN_SIZE;
			}
			if(this.marketTimes[this.marketTimeCount]==null)
			{
				this.marketTimes[this.marketTimeCount]=new MarketTimeEntry();
			}
			this.marketTimes[this.marketTimeCount].marketId=wMarket;
			this.marketTimes[this.marketTimeCount].tradeIndex=byTradeIdx;
			this.marketTimes[this.marketTimeCount].subTradeIndex=bySubTradeIdx;
			this.marketTimes[this.marketTimeCount].openTime=wOpenTime;
			this.marketTimes[this.marketTimeCount].closeTime=wCloseTime;
			this.marketTimes[this.marketTimeCount].timeDiff=wTimeDiff;
			this.marketTimeCount++;
		}
	}
	
	/**
	 * Live-list counterpart of SaveIDTradeTime, used by loadChangeIdInfo; the same key and growth
	 * rules apply.
	 */
	private void addChangeIdTime(short wInternalID,byte byTradeIdx,byte bySubTradeIdx,short wOpenTime,short wCloseTime,short wTimeDiff)
	{
		int i;
		boolean exist=false;
		for(i=0;i<this.changeIdCount;i++)
		{
			if(this.changeIdTimes[i].wInternalID==wInternalID && this.changeIdTimes[i].byTradeIndex==byTradeIdx && this.changeIdTimes[i].bySubTradeIndex==bySubTradeIdx)
			{
				this.changeIdTimes[i].wOpenTime=wOpenTime;
				this.changeIdTimes[i].wCloseTime=wCloseTime;
				this.changeIdTimes[i].wTimeDiff=wTimeDiff;
				exist=true;
				break;
			}
		}
		if(exist==false)
		{
			if(this.changeIdCount>=this.changeIdCapacity)
			{
				_INTERNALID_TRADE_TIME_STRUCT[] tempCTs;
				tempCTs=this.changeIdTimes;
				this.changeIdTimes=new _INTERNALID_TRADE_TIME_STRUCT[this.changeIdCapacity+EXPN_SIZE];
				for(i=0;i<tempCTs.length;i++)
				{
					this.changeIdTimes[i]=tempCTs[i];
				}
				this.changeIdCapacity=this.changeIdCapacity+EXPN_SIZE;
			}
			if(this.changeIdTimes[this.changeIdCount]==null)
			{
				this.changeIdTimes[this.changeIdCount]=new _INTERNALID_TRADE_TIME_STRUCT();
			}
			this.changeIdTimes[this.changeIdCount].wInternalID=wInternalID;
			this.changeIdTimes[this.changeIdCount].byTradeIndex=byTradeIdx;
			this.changeIdTimes[this.changeIdCount].bySubTradeIndex=bySubTradeIdx;
			this.changeIdTimes[this.changeIdCount].wOpenTime=wOpenTime;
			this.changeIdTimes[this.changeIdCount].wCloseTime=wCloseTime;
			this.changeIdTimes[this.changeIdCount].wTimeDiff=wTimeDiff;
			this.changeIdCount++;
		}
	}
	
	/**
	 * Writes session times into the three out-parameters. The internal-id list is searched first
	 * and wins. The market list answers only when no id entry matches on id, trade index and sub
	 * index. On false all three outputs stay 0.
	 */
	public boolean GetTradeTime(short wMarket,int dwInternalID,byte byTradeIdx,byte bySubTradeIdx,TwnRTStockNumber wOpenTime,TwnRTStockNumber wCloseTime,TwnRTStockNumber wTimeDiff)
	{
		wOpenTime.setValue(0L);
		wCloseTime.setValue(0L);
		wTimeDiff.setValue(0L);
		int i;
		// Only the live lists are searched, so times staged with SaveIDTradeTime or SaveTradeTime
		// are not seen until the matching save runs.
		for(i=0;i<this.changeIdCount;i++)
		{
			if(this.changeIdTimes[i].wInternalID==dwInternalID && this.changeIdTimes[i].byTradeIndex==byTradeIdx && this.changeIdTimes[i].bySubTradeIndex==bySubTradeIdx)
			{
				wOpenTime.setValue((long)this.changeIdTimes[i].wOpenTime);
				wCloseTime.setValue((long)this.changeIdTimes[i].wCloseTime);
				wTimeDiff.setValue((long)this.changeIdTimes[i].wTimeDiff);
				return true;
			}
		}
		for(i=0;i<this.marketTimeCount;i++)
		{
			if(this.marketTimes[i].marketId==wMarket && this.marketTimes[i].tradeIndex==byTradeIdx && this.marketTimes[i].subTradeIndex==bySubTradeIdx)
			{
				wOpenTime.setValue((long)this.marketTimes[i].openTime);
				wCloseTime.setValue((long)this.marketTimes[i].closeTime);
				wTimeDiff.setValue((long)this.marketTimes[i].timeDiff);
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Publishes staged market times and rewrites the market file; does nothing when no times are
	 * staged.
	 */
	public void SaveFile()
	{
		saveMarketTimes();
	}
	
	/**
	 * Publishes staged internal-id times and rewrites their file; does nothing when none are
	 * staged.
	 */
	public void SaveIDFile()
	{
		saveChangeIdTimes();
	}
	
	/**
	 * Only the count is reset. GetTradeTime then finds nothing in the market list, and the file
	 * stays unchanged until the next SaveFile.
	 */
	public void DelMarketTime()
	{
		IFRTStockUtility.WriteLog("CStockMarketInfo.DelMarketTime()");
		this.marketTimeCount=0;
	}
	
	/**
	 * Empties the staged list, so a following SaveFile returns at once without writing anything.
	 */
	public void DelTempMarketTime()
	{
		IFRTStockUtility.WriteLog("CStockMarketInfo.DelTempMarketTime()");
		this.tempMarketTimeCount=0;
	}
	
	/**
	 * Resets only the count of the live id list; the file is not changed.
	 */
	public void DelChangeMarketTime()
	{
		IFRTStockUtility.WriteLog("CStockMarketInfo.DelChangeMarketTime()");
		this.changeIdCount=0;
	}
	
	/**
	 * Resets only the count of the staged id list; a following SaveIDFile then writes nothing.
	 */
	public void DelTempChangeMarketTime()
	{
		IFRTStockUtility.WriteLog("CStockMarketInfo.DelTempChangeMarketTime()");
		this.tempChangeIdCount=0;
	}
	
	/**
	 * Stores a market's time value in a slot: the slot already holding byMarketID, or else the
	 * first slot whose id is 0. When all 50 slots hold other ids the value is dropped. The long is
	 * cast to int, keeping only its low 32 bits. An id of 0 matches the first free slot in the
	 * first loop.
	 */
	public void SaveMarketTradeDay(short byMarketID,long localtime_t)
	{
		if(this.marketTradeDays==null)
		{
			return;
		}
		int i;
		for(i=0;i<MARKET_COUNT;i++)
		{
			if(this.marketTradeDays[i].byMarketID==byMarketID)
			{
				this.marketTradeDays[i].localtime_t=(int)localtime_t;
				return;
			}
		}
		for(i=0;i<MARKET_COUNT;i++)
		{
			if(this.marketTradeDays[i].byMarketID==0)
			{
				this.marketTradeDays[i].byMarketID=byMarketID;
				this.marketTradeDays[i].localtime_t=(int)localtime_t;
				return;
			}
		}
	}
	
	/**
	 * Same slot rule as SaveMarketTradeDay, storing year, month and day instead of the time value;
	 * both methods can fill fields of the same slot.
	 */
	public void SaveMarketLastTradeDay(short byMarketID,short TradeYear,byte TradeMonth,byte TradeDay)
	{
		if(this.marketTradeDays==null)
		{
			return;
		}
		int i;
		for(i=0;i<MARKET_COUNT;i++)
		{
			if(this.marketTradeDays[i].byMarketID==byMarketID)
			{
				this.marketTradeDays[i].TradeYear=TradeYear;
				this.marketTradeDays[i].TradeMonth=TradeMonth;
				this.marketTradeDays[i].TradeDay=TradeDay;
				return;
			}
		}
		for(i=0;i<MARKET_COUNT;i++)
		{
			if(this.marketTradeDays[i].byMarketID==0)
			{
				this.marketTradeDays[i].byMarketID=byMarketID;
				this.marketTradeDays[i].TradeYear=TradeYear;
				this.marketTradeDays[i].TradeMonth=TradeMonth;
				this.marketTradeDays[i].TradeDay=TradeDay;
				return;
			}
		}
	}
	
	/**
	 * Writes all 50 market slots, used or not. Each record is a 2-byte slot index, low byte first,
	 * followed by the slot's bytes, after a 13-byte header whose count is always 50. It uses the
	 * same placeholder-header, rewrite-header and truncate steps as saveMarketTimes.
	 */
	public void SaveMarketTradeDayToFile()
	{
		boolean result=false;
		RandomAccessFile dataFile=null;
		FileHeader fdh=new FileHeader();
		String dataFileName = this.dataDir+FILE_MTNAME;
		
		// check if file exists, create one for new building
		//----------
		boolean isOpen = false;
		File file = new File(dataFileName) ;
		if(!file.exists())
		{
			isOpen = false;
			try
			{
				file.createNewFile();
				isOpen = true;
			}
			catch (IOException e)
			{
				isOpen = false;
			}
		}
		else
			isOpen = true;
		//---------
		
		byte[] buf=new byte[MARKET_COUNT*(_MARKET_TRADE_DAY_STRUCT.getSize()+2)];
		long freeoffset = 0;
		long pos = 0;
		int tmpLen = 0;
		try {
			dataFile = new RandomAccessFile(dataFileName,"rw");
			result=true;
		} catch (FileNotFoundException e) {
			result=false;
		}
		if(dataFile!=null)
		{
			if(isOpen == true)
			{
				
				try
				{
					freeoffset = 0;		
					dataFile.seek(freeoffset);
					dataFile.write(fdh.toBytes());
				}
				catch (IOException e1) {}
				freeoffset+=FileHeader.getSize();
				int j;
				pos = 0;
				for(j=0;j<MARKET_COUNT;j++)
				{
					if(this.marketTradeDays[j]==null)
					{
						this.marketTradeDays[j]=new _MARKET_TRADE_DAY_STRUCT();
					}
					// Slot 3 is written as bytes 3 and 0; loadMarketTradeDays rebuilds 3 + 0*256 =
					// 3 and puts the record back into slot 3.
					buf[(int)pos]=(byte)(j%256);
					buf[(int)pos+1]=(byte)(j/256);
					pos=pos+2;
					System.arraycopy(this.marketTradeDays[j].getBytes(),0,buf,(int)pos,_MARKET_TRADE_DAY_STRUCT.getSize());
					pos=pos+_MARKET_TRADE_DAY_STRUCT.getSize();
				}
			}
			
			if(result==true && pos>0)
			{	
				tmpLen = (int)pos;
				try
				{
					dataFile.write(buf,0,tmpLen);
				}
				catch (IOException e) {}
				freeoffset+=pos;
			} 
			 
			if(result==true)
			{
				fdh.version=3;
				fdh.flag=this.savedFlag;
				fdh.count= MARKET_COUNT;
				fdh.checksum= fdh.version+fdh.count+fdh.flag;
				try
				{
					dataFile.seek(0);
					dataFile.write(fdh.toBytes());
				}
				catch (IOException e1)
				{
				}
				
			}
	
			try {
				dataFile.setLength(freeoffset);
				dataFile.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Outputs stay 0 when no slot holds MarketID. This method returns only year, month and day
	 * from the matching slot.
	 */
	public void GetMarketLastTradeDay(short MarketID,TwnRTStockNumber TradeYear,TwnRTStockNumber TradeMonth,TwnRTStockNumber TradeDay)
	{
		TradeYear.setValue(0L);
		TradeMonth.setValue(0L);
		TradeDay.setValue(0L);
		if(this.marketTradeDays==null)
		{
			return;
		}
		int i;
		for(i=0;i<MARKET_COUNT;i++)
		{
			if(this.marketTradeDays[i].byMarketID==MarketID)
			{
				TradeYear.setValue((long)this.marketTradeDays[i].TradeYear);
				TradeMonth.setValue((long)this.marketTradeDays[i].TradeMonth);
				TradeDay.setValue((long)this.marketTradeDays[i].TradeDay);
				
				return;
			}
		}
	}
	
	/**
	 * Reads every record after the header, bounded by the file length rather than the header
	 * count, and writes each record into the slot named by its 2-byte index. Returns false on an
	 * open or read error, or on an index outside 0 to 49; records read before a bad index stay
	 * loaded.
	 */
	private boolean loadMarketTradeDays()
	{
		// a missing file or a header that does not match is not treated as an error
		boolean result=true;
		RandomAccessFile dataFile=null;
		String dataFileName = this.dataDir+FILE_MTNAME;
		FileHeader hdr=new FileHeader();
		byte[] hdrBuf=new byte[FileHeader.getSize()];
		
		File filex = new File(dataFileName);
		if(filex.exists())
		{
			try
			{
				dataFile = new RandomAccessFile(dataFileName,"r");
				dataFile.seek(0);
				dataFile.read(hdrBuf);
			}
			catch (IOException e1)
			{
				return false;
			}
			hdr.parse(hdrBuf, 0);
			if(hdr.checksum==(hdr.version+hdr.count+hdr.flag) && hdr.version==3)
			{
				int filelen=0;
				try {
					// A file written by SaveMarketTradeDayToFile is 13 + 50*(getSize()+2) bytes
					// long, so filelen is 50*(getSize()+2) and the loop below runs 50 times.
					filelen=(int)dataFile.length()-FileHeader.getSize();
				} catch (IOException e) {
					filelen=0;
					result=false;
				}
				byte[] buf=new byte[filelen];
				try {
					dataFile.read(buf);
				} catch (IOException e) {
					result=false;
				}
				
				int position=0;
				int marketId=0;
				while(position < filelen)
				{
					marketId=((buf[position]&0xFF)+(buf[position+1]&0xFF)*256);
					position+=2;
					// An index of 50 or more ends the load with false.
					if(marketId>=MARKET_COUNT || marketId<0)
					{
						result=false;
						break;
					}
					this.marketTradeDays[marketId].setBytes(buf, position);
					position+=_MARKET_TRADE_DAY_STRUCT.getSize();
				}
			}
		}
		
		if(dataFile!=null)
		{
			try
			{
				dataFile.close();
			}
			catch (IOException e)
			{
			}	
		}
		return result;
	}
	
	
	/**
	 * Stock-market copy of SaveMarketTradeDay, with the same slot rule and int cast, on its own
	 * 50-slot table.
	 */
	public void SaveStkMarketTradeDay(short byMarketID,long localtime_t)
	{
		if(this.stkMarketTradeDays==null)
		{
			return;
		}
		int i;
		for(i=0;i<MARKET_COUNT;i++)
		{
			if(this.stkMarketTradeDays[i].byMarketID==byMarketID)
			{
				this.stkMarketTradeDays[i].localtime_t=(int)localtime_t;
				return;
			}
		}
		for(i=0;i<MARKET_COUNT;i++)
		{
			if(this.stkMarketTradeDays[i].byMarketID==0)
			{
				this.stkMarketTradeDays[i].byMarketID=byMarketID;
				this.stkMarketTradeDays[i].localtime_t=(int)localtime_t;
				return;
			}
		}
	}
	
	/**
	 * Stock-market copy of SaveMarketLastTradeDay, with the same slot rule.
	 */
	public void SaveStkMarketLastTradeDay(short byMarketID,short TradeYear,byte TradeMonth,byte TradeDay)
	{
		if(this.stkMarketTradeDays==null)
		{
			return;
		}
		int i;
		for(i=0;i<MARKET_COUNT;i++)
		{
			if(this.stkMarketTradeDays[i].byMarketID==byMarketID)
			{
				this.stkMarketTradeDays[i].TradeYear=TradeYear;
				this.stkMarketTradeDays[i].TradeMonth=TradeMonth;
				this.stkMarketTradeDays[i].TradeDay=TradeDay;
				return;
			}
		}
		for(i=0;i<MARKET_COUNT;i++)
		{
			if(this.stkMarketTradeDays[i].byMarketID==0)
			{
				this.stkMarketTradeDays[i].byMarketID=byMarketID;
				this.stkMarketTradeDays[i].TradeYear=TradeYear;
				this.stkMarketTradeDays[i].TradeMonth=TradeMonth;
				this.stkMarketTradeDays[i].TradeDay=TradeDay;
				return;
			}
		}
	}
	
	/**
	 * Writes the stock-market table to its own file, in the same layout and with the same steps as
	 * SaveMarketTradeDayToFile.
	 */
	public void SaveStkMarketTradeDayToFile()
	{
		boolean result=false;
		RandomAccessFile dataFile=null;
		FileHeader fdh=new FileHeader();
		String dataFileName = this.dataDir+FILE_MSTKTNAME;
		
		
		// check if file exists, create one for new building
		//----------
		boolean isOpen = false;
		File file = new File(dataFileName) ;
		if(!file.exists())
		{
			isOpen = false;
			try
			{
				file.createNewFile();
				isOpen = true;
			}
			catch (IOException e)
			{
				isOpen = false;
			}
		}
		else
			isOpen = true;
		//---------
		
		byte[] buf=new byte[MARKET_COUNT*(_MARKET_TRADE_DAY_STRUCT.getSize()+2)];
		
		long freeoffset = 0;
		long pos = 0;
		int tmpLen = 0;
		try {
			dataFile = new RandomAccessFile(dataFileName,"rw");
			result=true;
		} catch (FileNotFoundException e) {
			result=false;
		}
		if(dataFile!=null)
		{
			if(isOpen == true)
			{
				
				try
				{
					freeoffset = 0;		
					dataFile.seek(freeoffset);
					dataFile.write(fdh.toBytes());
				}
				catch (IOException e1) {}
				freeoffset+=FileHeader.getSize();
				int j;
				pos = 0;
				for(j=0;j<MARKET_COUNT;j++)
				{
					if(this.stkMarketTradeDays[j]==null)
					{
						this.stkMarketTradeDays[j]=new _MARKET_TRADE_DAY_STRUCT();
					}
					buf[(int)pos]=(byte)(j%256);
					buf[(int)pos+1]=(byte)(j/256);
					pos=pos+2;
					System.arraycopy(this.stkMarketTradeDays[j].getBytes(),0,buf,(int)pos,_MARKET_TRADE_DAY_STRUCT.getSize());
					pos=pos+_MARKET_TRADE_DAY_STRUCT.getSize();
				}
			}
			
			if(result==true && pos>0)
			{	
				tmpLen = (int)pos;
				try
				{
					dataFile.write(buf,0,tmpLen);
				}
				catch (IOException e) {}
				freeoffset+=pos;
			} 
			 
			if(result==true)
			{
				fdh.version=3;
				fdh.flag=this.savedFlag;
				fdh.count= MARKET_COUNT;
				fdh.checksum= fdh.version+fdh.count+fdh.flag;
				try
				{
					dataFile.seek(0);
					dataFile.write(fdh.toBytes());
				}
				catch (IOException e1)
				{
				}
				
			}
	
			try {
				dataFile.setLength(freeoffset);
				dataFile.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Stock-market copy of GetMarketLastTradeDay; outputs stay 0 when no slot matches.
	 */
	public void GetStkMarketLastTradeDay(short MarketID,TwnRTStockNumber TradeYear,TwnRTStockNumber TradeMonth,TwnRTStockNumber TradeDay)
	{
		TradeYear.setValue(0L);
		TradeMonth.setValue(0L);
		TradeDay.setValue(0L);
		if(this.stkMarketTradeDays==null)
		{
			return;
		}
		int i;
		for(i=0;i<MARKET_COUNT;i++)
		{
			if(this.stkMarketTradeDays[i].byMarketID==MarketID)
			{
				TradeYear.setValue((long)this.stkMarketTradeDays[i].TradeYear);
				TradeMonth.setValue((long)this.stkMarketTradeDays[i].TradeMonth);
				TradeDay.setValue((long)this.stkMarketTradeDays[i].TradeDay);
				return;
			}
		}
	}
	
	/**
	 * Loads the stock-market file into its table, with the same layout and return rules as
	 * loadMarketTradeDays.
	 */
	private boolean loadStkMarketTradeDays()
	{
		// a missing file or a header that does not match is not treated as an error
		boolean result=true;
		RandomAccessFile dataFile=null;
		String dataFileName = this.dataDir+FILE_MSTKTNAME;
		FileHeader hdr=new FileHeader();
		byte[] hdrBuf=new byte[FileHeader.getSize()];
		
		File filex = new File(dataFileName);
		if(filex.exists())
		{
			try
			{
				dataFile = new RandomAccessFile(dataFileName,"r");
				dataFile.seek(0);
				dataFile.read(hdrBuf);
			}
			catch (IOException e1)
			{
				return false;
			}
			hdr.parse(hdrBuf, 0);
			if(hdr.checksum==(hdr.version+hdr.count+hdr.flag) && hdr.version==3)
			{
				int filelen=0;
				try {
					filelen=(int)dataFile.length()-FileHeader.getSize();
				} catch (IOException e) {
					filelen=0;
					result=false;
				}
				byte[] buf=new byte[filelen];
				try {
					dataFile.read(buf);
				} catch (IOException e) {
					result=false;
				}
				
				int position=0;
				int marketId=0;
				while(position < filelen)
				{
					marketId=((buf[position]&0xFF)+(buf[position+1]&0xFF)*256);
					position+=2;
					if(marketId>=MARKET_COUNT || marketId<0)
					{
						result=false;
						break;
					}
					this.stkMarketTradeDays[marketId].setBytes(buf, position);
					position+=_MARKET_TRADE_DAY_STRUCT.getSize();
				}
			}
		}
		
		if(dataFile!=null)
		{
			try
			{
				dataFile.close();
			}
			catch (IOException e)
			{
			}	
		}
		return result;
	}
	
	/**
	 * Futures entries are keyed by name instead of id. The slot whose name matches tszName is
	 * updated; otherwise the first slot with an empty name is claimed. Unlike the other
	 * Save*TradeDay methods, the time value is kept as a long with no int cast.
	 */
	public void SaveFutMarketTradeDay(char[] tszName,long localtime_t)
	{
		if(this.futMarketTradeDays==null)
		{
			return;
		}
		int i;
		for(i=0;i<MARKET_COUNT;i++)
		{
			// Null slots are filled here so that the second loop can read every slot's name.
			if(this.futMarketTradeDays[i]==null)
			{
				this.futMarketTradeDays[i]=new _FUTMARKET_TRADE_DAY_STRUCT();
			}
			// The name is compared over the length of the name passed in, and the lengths must match.
			if(IFStockServiceDataClient.strlen(this.futMarketTradeDays[i].tszName)==IFStockServiceDataClient.strlen(tszName) && IFStockServiceDataClient.memcmp(this.futMarketTradeDays[i].tszName, tszName, IFStockServiceDataClient.strlen(tszName))==true)
			{
				this.futMarketTradeDays[i].localtime_t=localtime_t;
				return;
			}
		}
		for(i=0;i<MARKET_COUNT;i++)
		{
			if(IFStockServiceDataClient.strlen(this.futMarketTradeDays[i].tszName)==0)
			{
				// Exactly 7 chars are copied, so tszName must hold at least 7 or arraycopy throws
				// IndexOutOfBoundsException; chars past the 7th are not stored.
				System.arraycopy(tszName, 0, this.futMarketTradeDays[i].tszName, 0, 7);
				this.futMarketTradeDays[i].localtime_t=localtime_t;
				return;
			}
		}
	}
	
	/**
	 * Same name match and claim rule as SaveFutMarketTradeDay, storing year, month and day. Every
	 * call is logged with the name and the date.
	 */
	public void SaveFutMarketLastTradeDay(char[] tszName, short TradeYear,byte TradeMonth,byte TradeDay)
	{
		if(this.futMarketTradeDays==null)
		{
			return;
		}
		KernelLog.Final_e("ifStock","SaveFutMarketLastTradeDay "+"name : "+new String(tszName)+ "y:"+TradeYear+ " m :" + TradeMonth + " d: "+ TradeDay );
		int i;
		for(i=0;i<MARKET_COUNT;i++)
		{
			if(IFStockServiceDataClient.strlen(this.futMarketTradeDays[i].tszName)==IFStockServiceDataClient.strlen(tszName) && IFStockServiceDataClient.memcmp(this.futMarketTradeDays[i].tszName, tszName, IFStockServiceDataClient.strlen(tszName))==true)
			{
				this.futMarketTradeDays[i].TradeYear=TradeYear;
				this.futMarketTradeDays[i].TradeMonth=TradeMonth;
				this.futMarketTradeDays[i].TradeDay=TradeDay;
				return;
			}
		}
		for(i=0;i<MARKET_COUNT;i++)
		{
			if(IFStockServiceDataClient.strlen(this.futMarketTradeDays[i].tszName)==0)
			{
				System.arraycopy(tszName, 0, this.futMarketTradeDays[i].tszName, 0, 7);
				this.futMarketTradeDays[i].TradeYear=TradeYear;
				this.futMarketTradeDays[i].TradeMonth=TradeMonth;
				this.futMarketTradeDays[i].TradeDay=TradeDay;
				return;
			}
		}
	}
	
	/**
	 * Writes the 50 futures slots with their 2-byte indexes in the layout of
	 * SaveMarketTradeDayToFile, using _FUTMARKET_TRADE_DAY_STRUCT records.
	 */
	public void SaveFutMarketTradeDayToFile()
	{
		boolean result=false;
		RandomAccessFile dataFile=null;
		FileHeader fdh=new FileHeader();
		String dataFileName = this.dataDir+FILE_MFUTTNAME;
		
		// check if file exists, create one for new building
		//----------
		boolean isOpen = false;
		File file = new File(dataFileName) ;
		if(!file.exists())
		{
			isOpen = false;
			try
			{
				file.createNewFile();
				isOpen = true;
			}
			catch (IOException e)
			{
				isOpen = false;
			}
		}
		else
			isOpen = true;
		//---------
		
		byte[] buf=new byte[MARKET_COUNT*(_FUTMARKET_TRADE_DAY_STRUCT.getSize()+2)];
		long freeoffset = 0;
		long pos = 0;
		int tmpLen = 0;
		try {
			dataFile = new RandomAccessFile(dataFileName,"rw");
			result=true;
		} catch (FileNotFoundException e) {
			result=false;
		}
		if(dataFile!=null)
		{
			if(isOpen == true)
			{
				
				try
				{
					freeoffset = 0;		
					dataFile.seek(freeoffset);
					dataFile.write(fdh.toBytes());
				}
				catch (IOException e1) {}
				freeoffset+=FileHeader.getSize();
				int j;
				pos = 0;
				for(j=0;j<MARKET_COUNT;j++)
				{
					if(this.futMarketTradeDays[j]==null)
					{
						this.futMarketTradeDays[j]=new _FUTMARKET_TRADE_DAY_STRUCT();
					}
					buf[(int)pos]=(byte)(j%256);
					buf[(int)pos+1]=(byte)(j/256);
					pos=pos+2;
					System.arraycopy(this.futMarketTradeDays[j].getBytes(),0,buf,(int)pos,_FUTMARKET_TRADE_DAY_STRUCT.getSize());
					pos=pos+_FUTMARKET_TRADE_DAY_STRUCT.getSize();
				}
			}
			
			if(result==true && pos>0)
			{	
				tmpLen = (int)pos;
				try
				{
					dataFile.write(buf,0,tmpLen);
				}
				catch (IOException e) {}
				freeoffset+=pos;
			} 
			 
			if(result==true)
			{
				fdh.version=3;
				fdh.flag=this.savedFlag;
				fdh.count= MARKET_COUNT;
				fdh.checksum= fdh.version+fdh.count+fdh.flag;
				try
				{
					dataFile.seek(0);
					dataFile.write(fdh.toBytes());
				}
				catch (IOException e1)
				{
				}
				
			}
	
			try {
				dataFile.setLength(freeoffset);
				dataFile.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Outputs stay 0 when no slot's name matches tszName under the same length and content test
	 * used when saving.
	 */
	public void GetFutMarketLastTradeDay(char[] tszName,TwnRTStockNumber TradeYear,TwnRTStockNumber TradeMonth,TwnRTStockNumber TradeDay)
	{
		TradeYear.setValue(0L);
		TradeMonth.setValue(0L);
		TradeDay.setValue(0L);
		if(this.futMarketTradeDays==null)
		{
			return;
		}
		int i;
		for(i=0;i<MARKET_COUNT;i++)
		{
			if(IFStockServiceDataClient.strlen(this.futMarketTradeDays[i].tszName)==IFStockServiceDataClient.strlen(tszName) && IFStockServiceDataClient.memcmp(this.futMarketTradeDays[i].tszName, tszName, IFStockServiceDataClient.strlen(tszName))==true)
			{
				TradeYear.setValue((long)this.futMarketTradeDays[i].TradeYear);
				TradeMonth.setValue((long)this.futMarketTradeDays[i].TradeMonth);
				TradeDay.setValue((long)this.futMarketTradeDays[i].TradeDay);
				return;
			}
		}
	}
	
	/**
	 * Loads the futures file with the same layout and return rules as loadMarketTradeDays, except
	 * that the loop is also bounded by the header count.
	 */
	private boolean loadFutMarketTradeDays()
	{
		// a missing file or a header that does not match is not treated as an error
		boolean result=true;
		RandomAccessFile dataFile=null;
		String dataFileName = this.dataDir+FILE_MFUTTNAME;
		FileHeader hdr=new FileHeader();
		byte[] hdrBuf=new byte[FileHeader.getSize()];
		
		File filex = new File(dataFileName);
		if(filex.exists())
		{
			try
			{
				dataFile = new RandomAccessFile(dataFileName,"r");
				dataFile.seek(0);
				dataFile.read(hdrBuf);
			}
			catch (IOException e1)
			{
				return false;
			}
			hdr.parse(hdrBuf, 0);
			if(hdr.checksum==(hdr.version+hdr.count+hdr.flag) && hdr.version==3)
			{
				int filelen=0;
				try {
					filelen=(int)dataFile.length()-FileHeader.getSize();
				} catch (IOException e) {
					filelen=0;
					result=false;
				}
				byte[] buf=new byte[filelen];
				try {
					dataFile.read(buf);
				} catch (IOException e) {
					result=false;
				}
				
				// With count 50 and indexes 0 to 49 in order, the test passes while the last index
				// read is below 49, so index 49 is read and then 50 > 50 fails.
				int position=0;
				int marketId=0;
				// stop once the last read entry is the final one the header counts
				while(position < filelen && hdr.count > marketId+1)
				{
					marketId=((buf[position]&0xFF)+(buf[position+1]&0xFF)*256);
					position+=2;
					if(marketId>=MARKET_COUNT || marketId<0)
					{
						result=false;
						break;
					}
					this.futMarketTradeDays[marketId].setBytes(buf, position);
					position+=_FUTMARKET_TRADE_DAY_STRUCT.getSize();
				}
			}
		}
		
		if(dataFile!=null)
		{
			try
			{
				dataFile.close();
			}
			catch (IOException e)
			{
			}	
		}
		return result;
	}
	
	/**
	 * Checks a file against the market-time layout and returns true only when the header passes,
	 * count is not 0 and the length matches. Every other case logs an error and returns false. A
	 * file that cannot be opened is not checked, and the method returns true.
	 */
	public boolean CheckFileIfCorrect(String pfile)
	{
		// true once the file is found to be damaged
		boolean result=false;
		RandomAccessFile dataFile=null;
		FileHeader hdr=new FileHeader();
		byte[] hdrBuf=new byte[FileHeader.getSize()];
		long filelen=0;
		try {
			// Mode rw creates a missing file. An empty file leaves hdrBuf all zero, fails the
			// version test and is reported as damaged.
			dataFile = new RandomAccessFile(pfile,"rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if(dataFile!=null)
		{
			try
			{
				dataFile.seek(0);
				dataFile.read(hdrBuf);
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			hdr.parse(hdrBuf, 0);
			if(hdr.checksum==(hdr.version+hdr.count+hdr.flag) && hdr.version==3)
			{
				if(hdr.count==0)
				{
					result=true;
				}
				else
				{
					try
					{
						filelen=dataFile.length();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					// Example: count 4 passes only when the file is exactly 13 + 4*9 = 49 bytes
					// long.
					if(filelen==-1 || MarketTimeEntry.getSize()*hdr.count!=filelen-FileHeader.getSize())
					{
						result=true;
					}
				}
			}
			else
			{
				result=true;
			}
			try {
				dataFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(result==true)
		{
			IFRTStockUtility.ErrorLog("SpecialMarketCategory file有誤!");
			return false;
		}
		return true;
	}
	
	/**
	 * When dataClient.m_bLoadResRawFile is set, both session-time files are first filled from
	 * resources through dataClient.copyResToFile. The second copy runs even if the first fails,
	 * because the call sits to the left of &&. The five loads then run in order and stop at the
	 * first false. An empty or invalid market-time file therefore skips every later load and
	 * leaves preLoaded false.
	 */
	public boolean checkload()
	{
		boolean presult = true;
		
		if(dataClient.m_bLoadResRawFile==true)
		{
			String dataFileName =this.dataDir+FILE_MNAME;
			presult = dataClient.copyResToFile("marketinfo_05","raw",dataFileName);
			dataFileName =this.dataDir+FILE_ID_NAME;
			presult = dataClient.copyResToFile("marketchginfo_05","raw",dataFileName) && presult;
		}
		
		if(presult && loadMarketInfo() && loadChangeIdInfo() && loadMarketTradeDays() && loadStkMarketTradeDays() && loadFutMarketTradeDays() )
		{
			preLoaded=true;
			return true;
		}
		preLoaded=false;
		return false;
	}
	
	/**
	 * Result of the last checkload, including the one the constructor runs.
	 */
	public boolean PreLoadFileOK()
	{
		return preLoaded;
	}
	
	/**
	 * Deletes the market-time, internal-id and futures trade-day files; the market and
	 * stock-market trade-day files stay. In-memory data is not changed.
	 */
	public void DelFile()
	{
		String dataFileName = this.dataDir+FILE_MNAME;
		(new File(dataFileName)).delete();
		dataFileName = this.dataDir+FILE_ID_NAME;
		(new File(dataFileName)).delete();
		dataFileName = this.dataDir+FILE_MFUTTNAME;
		(new File(dataFileName)).delete();
	}
	
	/**
	 * Calls clear on each market and stock-market trade-day slot; the futures table is not cleared
	 * here.
	 */
	public void DelTempMarketList()
	{
		if(this.marketTradeDays!=null)
		{
			int i;
			for(i=0;i<MARKET_COUNT;i++)
			{
				if(this.marketTradeDays[i]!=null)
				{
					this.marketTradeDays[i].clear();
				}
			}
		}
		if(this.stkMarketTradeDays!=null)
		{
			int i;
			for(i=0;i<MARKET_COUNT;i++)
			{
				if(this.stkMarketTradeDays[i]!=null)
				{
					this.stkMarketTradeDays[i].clear();
				}
			}
		}
	}
}
