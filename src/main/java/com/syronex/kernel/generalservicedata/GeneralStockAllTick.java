/*
 * Caches tick records for up to six market/stock pairs in memory and stores them in one
 * random-access file under dirPath. The file holds a header, then an index table of 4-byte block
 * positions, one per market/stock index; each position heads a chain of fixed-size TickBlocks
 * linked by nextPos and ended by -1. GetTickInfo picks a cache slot with selectSlot, writes the
 * evicted slot back with flushSlot and refills the slot with loadSlot; AddTickItem, GetSerial and
 * GetAllDealTick then work on the slot's SparseArray of ticks keyed by serial. flushSlot only
 * appends records, and loadSlot replays a chain in order, so the last record written for a serial
 * wins. The shared tickBlock buffer and file handle are overwritten by every load and flush.
 */
package com.syronex.kernel.generalservicedata;

import android.util.SparseArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class GeneralStockAllTick {
	public GeneralServiceDataClient m_Parent;
	
	/**
	 * Byte size of one TickBlock on disk; it is also stored as a short in the header and checked
	 * when the file is opened.
	 */
	private static final int blockSize;  
	/**
	 * Minimum file length: header plus index table. createFile fills this range with 0xFF, so
	 * every table entry reads as -1 (no block chain).
	 */
	private static final int fileSize;  
	
	/**
	 * mathPrimary encodes the header and the block counters; mathSecondary encodes each tick
	 * record inside a block.
	 */
	private GeneralStockMath mathPrimary;
    private GeneralStockMath mathSecondary;
    
    private String dirPath;
    
   
    /**
     * Slot chosen by the last selectSlot call; GetTickInfo and DelTickInfo read it right after
     * that call.
     */
    private int slotIndex = 0;
    /**
     * Round-robin eviction candidate once all six slots are taken; kept in 0..5 after each pick.
     */
    private int nextSlot = 0;
    /**
     * Slot exempt from round-robin eviction, or -1 for none; set by SetDedCache, or by the first
     * GetSerial or GetAllDealTick lookup while it is unset.
     */
    private int dedSlot = -1;
    /**
     * Handle to the tick file. Each check, create, load and flush step closes and reopens it, and
     * a load or flush leaves it open until the next step or Close.
     */
    private RandomAccessFile file = null;
    
    /**
     * Scratch block shared by flushSlot and loadSlot; its contents are meaningful only during one
     * of those calls.
     */
    private TickBlock tickBlock = null;
    private CacheSlot[] slots = null;
    
    /**
     * Deletes the file first when clearflag is set, then validates or rebuilds it. iblockSize is
     * not used; the block size comes from TickBlock.
     */
    public GeneralStockAllTick(GeneralServiceDataClient iparent, int iblockSize, String dirpath, boolean clearflag)
    {
    	int i;
    	m_Parent = iparent;
    	mathPrimary = new GeneralStockMath(null);
    	mathSecondary = new GeneralStockMath(null);
    	
    	dirPath = dirpath;
    	
    	if(clearflag)
        {
            deleteFile();
        }
    	
    	// On a new object these fields are still null, so the reset loop below finds no slots;
    	// selectSlot creates slots on demand.
    	if(tickBlock == null)
        {
            tickBlock = new TickBlock();
        }
        
        if(slots == null)
        {
        	slots = new CacheSlot[6];
        }
        
        for(i=0; i<6; i++)
        {
        	if(slots[i] != null)    
            	slots[i].reset();
        }
    	
    	file = null;
    	checkOrCreateFile();
    }
    /**
     * Runs when the class loads, before any constructor, so blockSize and fileSize are set before
     * checkOrCreateFile uses them.
     */
    static
    {
    	// The 262148-byte table is 65537 four-byte entries, enough for indexes up to 32768 + 32767
    	// as computed in flushSlot and loadSlot.
    	blockSize = TickBlock.getSize();
    	// 文件头 + 索引表.
    	fileSize = FileHeader.getSize() + 262148;
    }
    /**
     * Points the cache at dirpath, drops every cached slot without flushing it, then validates or
     * rebuilds the file there. Returns true even when the file could not be created.
     */
    public boolean Initial(String dirpath)
    {
    	int i;
    	
    	if(tickBlock == null)
    		tickBlock = new TickBlock();
    	
    	if(slots == null)
        	slots = new CacheSlot[6];
    	
    	dirPath = dirpath;
    
    	for(i=0; i<6; i++)
        {
        	if(slots[i] != null)    
            	slots[i].reset();
        }
    	
    	checkOrCreateFile();
    	return true;
    }
    /**
     * The boolean from File.delete is ignored, so a missing file causes no error.
     */
    private void deleteFile()
    {
    	String filePath = getFilePath();

    	File  targetFile = new File(filePath);
    	targetFile.delete();
    }
    /**
     * Closes the handle, deletes the file and reinitialises on the same directory; cached ticks,
     * dirty or not, are discarded by the reset in Initial.
     */
    public boolean Clear()
    {
    	if(file != null)
    	{
    		try
            {
    			file.close();
    		}
    		catch(IOException e)
    		{
    			e.printStackTrace();
    		}
    	}
    	deleteFile();
    	Initial(dirPath);
    	return true;
    }
    /**
     * Writes back each slot still marked dirty before closing; this is how pending AddTickItem
     * data in slots that are still cached reaches the file.
     */
    public boolean Close()
    {
    	int i;
    	
    	for(i=0; i<6; i++)
    	{
    		// Slots that were never used are still null here.
    		if(slots[i] != null && slots[i].dirty)
    		{
    			flushSlot(i);
    		}
    	}
    	if(file != null)
    	{
    		try
            {
    			file.close();
    			file = null;
            }
            catch(IOException e)
            {
            	e.printStackTrace();
            }
    	}
    	return true;
    }
    
    /**
     * Chooses the slot for market/stockCode and stores it in slotIndex; returns false when the
     * stock is already cached and true when the caller must load it.
     */
    private boolean selectSlot(int market, int stockCode)
    {
    	int i;
    	boolean loadNeeded;
    	int slot = -1;    	//缓存用的槽.
    	i=0;
    	//寻找可用的槽.
    	while(i<6&&(slots[i] != null && slots[i].market != 0 && slots[i].stockCode != 0))
    	{
    		if(slots[i].market == market && slots[i].stockCode == stockCode)
    		{
    			slotIndex = i;     //找到了，可以直接用来缓存，不需要加载.
    			return false;
    		}
    		i++;
    	}
    	// All six slots hold other stocks, so one is evicted round-robin, skipping dedSlot.
    	// Example: nextSlot 5 and dedSlot 5 give 6, then 0 after the modulo; slot 0 is chosen and
    	// nextSlot becomes 1.
    	if(i == 6)
    	{
    		//没有找到现成的，就分配一个空闲的.
    		if(nextSlot == dedSlot)
            	nextSlot++;
            
            nextSlot %= (6);        //nextSlot在非删除情况下的循环号. dedSlot是删除使用的盘内位置.
            slot = nextSlot++;
            nextSlot %= (6);

            //新的槽，需要加载.
            loadNeeded = true;
    	}
    	else
    	{
    		//空的槽，也需要加载.
    		slot = i;
    		loadNeeded = true;
    	}
    	
    	//保存编号等信息.
    	slotIndex = slot;

    	// Callers index slots[slotIndex] right after this call, so the slot must exist.
    	if(slots[slotIndex] == null)
    		slots[slotIndex] = new CacheSlot();
        return loadNeeded;
    }
    /**
     * Makes sure market/stockCode is cached. When selectSlot picks a new slot, its dirty contents
     * are written out first so they survive the replacement, then the slot is refilled from the
     * file. Only markets 1, 5 and 6 are handled; others are ignored.
     */
    public void GetTickInfo(int market, int stockCode)  
    {
		if(market != 1 && market != 5 && market != 6) 
			return;

		if(selectSlot(market, stockCode))
		{
			//需要加载：
			if(slots[slotIndex] != null && slots[slotIndex].dirty)
			{
				flushSlot(slotIndex);
			}
			 loadSlot(market, stockCode, slotIndex);
			 // Also set here because loadSlot returns before its own assignment when stockCode is
			 // 0 or 32768 and above.
			 slots[slotIndex].market = market;
			 slots[slotIndex].stockCode = stockCode;
		}
    }
    /**
     * Exempts the slot now caching market/stockCode from eviction; if the stock is not cached,
     * dedSlot becomes -1. When several slots match, the highest index wins.
     */
    public void SetDedCache(int market, int stockCode)
    {
    	if(market != 1 && market != 5 && market != 6) 
    		return;

        dedSlot = -1;
        for(int i=0; i<6; i++)
            if(slots[i] !=null && slots[i].market == market && slots[i].stockCode ==  stockCode)
            	dedSlot = i;
    }

    /**
     * Deletes the stock's ticks by appending cleared copies of every cached serial to its block
     * chain, so the next load replays them over the old records.
     */
    public void DelTickInfo(int market, int stockCode)
    {
    	if(market != 1 && market != 5 && market != 6) 
    		return;

        //会强制loadSlot到空闲槽，丢弃掉原来的内容或者保存好.
        GetTickInfo(market, stockCode);
        
        //然后在内存的缓存中重置slot：每个tick都进行清空.
       slots[slotIndex].reset();
       // reset also zeroed market and stockCode, which flushSlot needs to find the index entry.
       slots[slotIndex].market = market;
       slots[slotIndex].stockCode = stockCode;
       // Every key is marked, not only previously dirty ones, so flushSlot writes a cleared record
       // for each serial.
       for(int i=0; i<slots[slotIndex].ticks.size(); i++)
           slots[slotIndex].dirtyKeys.put(slots[slotIndex].ticks.keyAt(i), true);
        
        //清空的tick都标脏后落盘.
        flushSlot(slotIndex);
    }
    /**
     * Returns the slot caching market/stockCode without loading anything, or -1 for an unhandled
     * market or a stock that is not cached.
     */
    private int findSlot(int market, int stockCode)
    {
    	int slot = -1;    //没找到.
    	
    	if(market != 1 && market != 5 && market != 6) 
    		return slot;
    	for(int i=0; i<6; i++)
        {
            if(slots[i] != null && slots[i].market == market && slots[i].stockCode == stockCode)
            {
            	slot = i;
                break;
            }
        }
    	return slot;
    }
    
    
    /**
     * Returns the serial of a cached tick whose Time equals time, loading the stock if needed.
     * Returns 0 for an unhandled market, a stock that cannot be cached, or no match.
     */
    public int GetSerial(int market, int stockCode, int time)
    {
    	int i;
    	int serial = 0;
    	
    	if(market != 1 && market != 5 && market != 6) 
    		return serial;
        int s = findSlot(market, stockCode);
        
        // Not cached: load it, then look it up again, because GetTickInfo returns nothing.
        if(s == -1)
        {
            GetTickInfo(market, stockCode);
            s = findSlot(market, stockCode);
            if(s == -1)    return 0;
        }

        //如果没有删除槽，就把找到的槽位指定为删除槽.
        if(dedSlot == -1)
        {
            // s is the slot that holds the queried stock.
            dedSlot =s;
        }

        // SparseArray keeps keys sorted, so serials are checked in ascending order and the lowest
        // match is returned; negative keys are skipped.
        for(i=0; i<slots[s].ticks.size(); i++)
        {
            serial =slots[s].ticks.keyAt(i);
            if(serial < 0)
            	continue;
            if(slots[s].ticks.get(serial).Time == time)
            {
                return serial;
            }
        }
        serial = 0;
        return serial;
    }
    /**
     * Copies the tick at serial into ppDealTick. When that serial is absent or unused, it zeroes
     * every field and clears UsedFg instead. A negative serial or unhandled market leaves
     * ppDealTick untouched.
     */
    public void GetAllDealTick(int market, int stockCode, int serial, GEN_STRUCT_STOCK_TICK ppDealTick)
    {
        if(market != 1 && market != 5 && market != 6) 
            return;

        if(serial < 0) 
        	return;

        //查找，看看我们是不是已经加载完这个stock的所有成交.
        int s = findSlot(market, stockCode);

        if(s == -1)
        {
            GetTickInfo(market, stockCode);
            s = findSlot(market, stockCode);
            if(s == -1)    return;
        }

        //如果没有删除槽，就把找到的槽位指定为删除槽.
        if(dedSlot == -1)
        {
           	// While no slot is protected, the first stock read here becomes the protected one and
           	// stays cached as other stocks rotate through the remaining slots.
           	dedSlot = s;
        }
        
        GEN_STRUCT_STOCK_TICK sptr = slots[s].ticks.get(serial);

        if(sptr == null || !sptr.UsedFg)
        {
        	ppDealTick.UsedFg = false;
        	ppDealTick.Time = 0;
        	ppDealTick.Second = 0;
        	ppDealTick.Bid = 0;
        	ppDealTick.Ask = 0;
        	ppDealTick.BuyCount = 0;
        	ppDealTick.SellCount = 0;
        	ppDealTick.Price = 0;
        	ppDealTick.Volume = 0;
            return;
        }
        else
        {
	        //有了.
	        ppDealTick.UsedFg = sptr.UsedFg;
	        ppDealTick.Time = sptr.Time;
	        ppDealTick.Second = sptr.Second;
	        ppDealTick.Bid = sptr.Bid;
	        ppDealTick.Ask = sptr.Ask;
	        ppDealTick.BuyCount = sptr.BuyCount;
	        ppDealTick.SellCount = sptr.SellCount;
	        ppDealTick.Price = sptr.Price;
	        ppDealTick.Volume = sptr.Volume;
        }
        return;
    }
    
    
    /**
     * Stores a copy of pDealTick under serial in the cached stock and marks it dirty; the file
     * changes only when the slot is flushed. Returns false for an unhandled market, a negative
     * serial, a stockCode of 0x8000 (32768) or more, or a stock that cannot be cached.
     */
    public boolean AddTickItem(int market, int stockCode, int serial, GEN_STRUCT_STOCK_TICK pDealTick)
    {
    	if(market != 1 && market != 5 && market != 6) 
    		return false;

        if(serial < 0 || stockCode >= 0x8000)
        {
            return false;
        }

        // Loads or selects the slot first, so the new tick joins the stock's existing ticks
        // instead of an empty cache.
        GetTickInfo(market, stockCode);

        //查找，看看我们是不是已经加载完这个stock的数据.
        int s = findSlot(market, stockCode);

        if(s == -1)
        {
            GetTickInfo(market, stockCode);
            s = findSlot(market, stockCode);
            if(s == -1)    return false;
        }
        GEN_STRUCT_STOCK_TICK sptr = slots[s].ticks.get(serial);
        
        // An existing record for this serial is reused and cleared, so the cached object is
        // updated in place.
        if(sptr == null)
        {
        	sptr = new GEN_STRUCT_STOCK_TICK();
        }
        
        else
        {
        	sptr.clear();
        }

        sptr.UsedFg = pDealTick.UsedFg;
        sptr.Time = pDealTick.Time;
        sptr.Second = pDealTick.Second;
        sptr.Price = pDealTick.Price;
        sptr.Bid = pDealTick.Bid;
        sptr.Ask = pDealTick.Ask;
        sptr.BuyCount = pDealTick.BuyCount;
        sptr.SellCount = pDealTick.SellCount;
        sptr.Volume = pDealTick.Volume;
        
        // dirty makes eviction and Close flush the slot; dirtyKeys limits the flush to the serials
        // that changed.
        slots[s].dirty = true;
        slots[s].dirtyKeys.put(serial, true);
        slots[s].ticks.put(serial, sptr);
        return true;
    }
    

	/**
	 * Keeps the file only when magic, version 1, blockSize, zero flags, checksum and a length of
	 * at least fileSize all match. Otherwise createFile rebuilds it, and after one failure the
	 * file is deleted and creation is tried once more. Returns false only when both creations
	 * fail.
	 */
	private boolean checkOrCreateFile()
	{
		FileHeader hdrSrc = new FileHeader();
		boolean createNeeded = true;  // 是否需要首次创建.
		int bytesRead = 0;
		long fileLength = 0;
		
		byte[] buf = new byte[FileHeader.getSize()];
		
		if(file!= null)
		{
			try
	        {
				file.close();
				file = null;
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		
		try
		{
			String filePath = getFilePath();
			// Mode rw creates a missing file, so a new empty file reaches the header check with a
			// read of -1 bytes.
			file = new RandomAccessFile(filePath, "rw");
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		if(file != null)
		{
			try
	        {
				file.seek(0);
				bytesRead = file.read(buf);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			if(bytesRead == FileHeader.getSize())
			{
				hdrSrc.readFrom(buf, 0, mathPrimary);
			
				// 检测头信息是否正确.
				short sum = (short)(hdrSrc.version + hdrSrc.blockSize + hdrSrc.flags);
				// The checksum is version + blockSize + flags plus every magic byte, truncated to
				// a short, the same sum createFile writes.
				for(int i=0; i<hdrSrc.magic.length; i++)
                {
                    sum += hdrSrc.magic[i];
                }
				if(!Arrays.equals(hdrSrc.magic, FileHeader.MAGIC)
                   || hdrSrc.version != 1
                   || hdrSrc.blockSize != (short)blockSize
                   || hdrSrc.flags != 0
                   || hdrSrc.checksum != sum)
				{
					createNeeded = true;
				}
	            else
	            {
	            	// 判断文件长度是否大于等于空间最小要求.
		            try
		            {
		            	fileLength = file.length();
		            }
			        catch(IOException e)
			        {
			        	e.printStackTrace();
			        }	
	            	// Longer files are accepted because tick blocks are appended after the index
	            	// table.
	            	if(fileLength >= fileSize)
	                {
	                	createNeeded = false;    //长度大于我们要求的都可以，就不需要创建了.
	                }
	                else
	                    createNeeded = true;
	            }
			}
			else
            {    
                createNeeded = true;  // 读不出头的，需要重新创建.
            }
			
			if(file != null)
			{
				try
		        {
					file.close();
					file = null;
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			
		}
		else
        {
            createNeeded = true;  // 文件无法打开的，可能是文件名有误，也需要清空，重新来.
        }

        // 需要创建的时候，才创建清空.
        if(createNeeded)
        {
            // A second attempt after deleting the file covers a file that exists but could not be
            // rewritten in place.
            if(!createFile())
            {
                // 如果创建不成功一次，再删除文件，再创建一次.
            	String filePath = getFilePath();
            	File  targetFile = new File(filePath);
            	targetFile.delete();
                if(!createFile())
                	return false;
            }
        }
        
		return true;
	}
	/**
	 * Rebuilds the header and index table: it fills fileSize bytes with 0xFF so every table entry
	 * reads -1, then writes the header over the start. The file is not truncated, so older blocks
	 * past the table remain but no entry points to them. Returns true only when the fill, the
	 * header write and the close all succeed.
	 */
	private boolean createFile()
	{
		if(file != null)
		{
			try
	        {
				file.close();
				file = null;
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		
		try
		{
			String filePath = getFilePath();
			file = new RandomAccessFile(filePath, "rw");
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		if(file == null)
			return false;
		
		byte[] buf = new byte[fileSize];
		
		//填充为全0xFF.
		Arrays.fill(buf, (byte) 0XFF);
		int bytesWritten = 0;
		try
		{
			file.seek(0);
			file.write(buf);
			// bytesWritten only records that the fill succeeded; later failures reset it to 0.
			bytesWritten++;
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		FileHeader tblHdr = new FileHeader();
        System.arraycopy(FileHeader.MAGIC, 0, tblHdr.magic, 0, 8);
        tblHdr.version = 1;
        tblHdr.sequence = 0;
        tblHdr.flags = 0;
        tblHdr.blockSize = (short)blockSize;
        // The same sum checkOrCreateFile recomputes; version and blockSize must equal the values
        // it compares against.
        tblHdr.checksum = (short)(tblHdr.version + tblHdr.flags + tblHdr.blockSize);
		for(int i=0; i<tblHdr.magic.length; i++)
			tblHdr.checksum += tblHdr.magic[i];

        buf = new byte[FileHeader.getSize()];
        try
        {
        	tblHdr.writeTo(buf, mathPrimary);
        	file.seek(0);
			file.write(buf);
        }
        catch(IOException e)
		{
			e.printStackTrace();
			bytesWritten = 0;
		}
        
        try
        {
        	file.close();
			file = null;
        }
        catch(IOException e)
		{
			bytesWritten = 0;
		}
		return (bytesWritten > 0);
	}
	
	/**
	 * Appends the slot's dirty ticks to the end of its stock's block chain. It reads the stock's
	 * index entry; when the entry is -1 it creates an empty block at the end of the file and links
	 * it. It then walks nextPos to the last block and fills it, chaining new blocks as each fills
	 * up. Returns false for an unhandled market, a stock code of 0 or 32768 and above, or a failed
	 * open or index read.
	 */
	private boolean flushSlot(int slotIdx)
	{
		int mkt = slots[slotIdx].market;
		int stk = slots[slotIdx].stockCode;
		int index = 0;
		
		// Index = market base + stockCode; for example market 5 and stock 100 give 16484, whose
		// entry lies at header size + 16484 * 4.
		if(mkt == 1)
			index += 0;
		else if(mkt == 5)
			index += 16384;
		else if(mkt == 6)
			index += 32768;
		else
			return false;
		
		if(stk == 0 || stk >= 32768)
			return false;
		
		index += stk;
		
		//写入每个表都一样.
		
		if(file != null)
		{
			// Any open handle is closed and reopened, so each flush starts from a fresh rw handle;
			// the new one stays open afterwards.
			try
	        {
				file.close();
				file = null;
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		
		if(file == null)
		{
			try
			{
				String filePath = getFilePath();
				file = new RandomAccessFile(filePath, "rw");
			}
			catch(FileNotFoundException e)
			{
				e.printStackTrace();
			}
		
			if(file == null)
				return false;
		}
		long tblPos = FileHeader.getSize() + index * 4;
	
		boolean success = false;
		
		int curBlockPos = 0;
		try
		{
			file.seek(tblPos);
			// RandomAccessFile.readInt reads four bytes big-endian; the 0xFF fill makes untouched
			// entries -1.
			curBlockPos = file.readInt();
			success =true;
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		if(success == false)
			return success;
		
		// 读入：.
		byte[] buf = new byte[TickBlock.getSize()];
		long newBlockPos = 0;  // 新块在文件中的位置.
		
		// No chain yet: an empty block is written at the file end and its position stored in the
		// table entry before the walk.
		if(curBlockPos == -1)
		{
			tickBlock.clear2();
			tickBlock.nextPos = -1;
			
			try
			{
				tickBlock.writeTo(buf, mathPrimary, mathSecondary);
        	    newBlockPos = file.length();//临时存放，代表这次写入的位置.
        	    file.seek(newBlockPos);
        	    file.write(buf);
        	    curBlockPos = (int)newBlockPos;
        	    file.seek(tblPos);
        	    file.writeInt(curBlockPos);
			}
			catch(IOException e)
			{
				e.printStackTrace();
				success = false;
			}
			// On exit from the walk, tickBlock holds the last block of the chain and curBlockPos
			// its position; new ticks are added there.
			do
			{
				try
				{
					// 能读多少也读多少吧，不够的也没办法.
					file.seek(curBlockPos);
					file.read(buf);
					tickBlock.readFrom(buf, 0, mathPrimary, mathSecondary);
				}
				catch(IOException e)
				{
					e.printStackTrace();
					success = false;
				}
				if(tickBlock.nextPos != -1)
				{
					curBlockPos = tickBlock.nextPos;
				}
			}while(tickBlock.nextPos != -1);	
		}
		else
		{
			do
			{
				try
				{
					// 能读多少也读多少吧，不够的也没办法.
					file.seek(curBlockPos);
					file.read(buf);
					tickBlock.readFrom(buf, 0, mathPrimary, mathSecondary);
				}
				catch(IOException e)
				{
					e.printStackTrace();
					success = false;
				}
				if(tickBlock.nextPos != -1)
				{
					curBlockPos = tickBlock.nextPos;
				}
				
			}while(tickBlock.nextPos != -1);	
		}
		int serial;
		// 更新脏的成交.
		for(int i=0; i<slots[slotIdx].dirtyKeys.size(); i++)
        {
			serial = slots[slotIdx].dirtyKeys.keyAt(i);
            if(!slots[slotIdx].dirtyKeys.get(serial))
            	continue;
            // 如果，已经有的块里没有空间了,就创建新的块，继续写.
            if(tickBlock.tickCount >= GeneralStockAllTick.TickBlock.TickCountPerBlock)
            {
            	try
				{
            		newBlockPos = file.length();
            		tickBlock.nextPos = (int)newBlockPos;
                
            		tickBlock.writeTo(buf, mathPrimary, mathSecondary);
            		file.seek(curBlockPos);
            		file.write(buf);
				}
				catch(IOException e)
				{
					e.printStackTrace();
					success = false;
				}
                tickBlock.clear2();
                tickBlock.nextPos = -1;
                curBlockPos = (int)newBlockPos;
                try
				{
                	tickBlock.writeTo(buf, mathPrimary, mathSecondary);
                	file.seek(curBlockPos);
                	file.write(buf);
				}
				catch(IOException e)
				{
					e.printStackTrace();
					success = false;
				}
            }
            // 现在可以肯定，对当前块添加.
            GEN_STRUCT_STOCK_TICK sptr = slots[slotIdx].ticks.get(serial);
            if(sptr != null)
            {
                int count = tickBlock.tickCount;
                tickBlock.ticks[count].UsedFg = sptr.UsedFg;
                tickBlock.ticks[count].Time = sptr.Time;
                tickBlock.ticks[count].Second = sptr.Second;
                tickBlock.ticks[count].Price = sptr.Price;
                tickBlock.ticks[count].Bid = sptr.Bid;
                tickBlock.ticks[count].Ask = sptr.Ask;
                
                tickBlock.ticks[count].BuyCount = sptr.BuyCount;
                tickBlock.ticks[count].SellCount = sptr.SellCount;
                tickBlock.ticks[count].Volume = sptr.Volume;

                // PosIndex keeps the serial, so loadSlot can put the record back under the same
                // key.
                tickBlock.ticks[count].PosIndex = serial;

                tickBlock.tickCount++;
            }
        }
		// dirtyKeys is emptied here but dirty keeps its value; reset is what clears it.
		slots[slotIdx].dirtyKeys.clear();
        // The current partially filled block is rewritten; a block with no ticks already has its
        // empty form on disk.
        if(tickBlock.tickCount !=  0)
        {
        	try
			{
        		tickBlock.writeTo(buf, mathPrimary, mathSecondary);
        		file.seek(curBlockPos);
        		file.write(buf);
			}
        	catch(IOException e)
			{
				e.printStackTrace();
				success = false;
			}
        }
        return success;
	}
	/**
	 * Resets the slot and refills it from the stock's block chain, replaying blocks in order so a
	 * later record for a serial overwrites an earlier one. A -1 index entry leaves the slot empty
	 * and returns true. False means an unhandled market, an out-of-range stock code, a failed open
	 * or a failed index read.
	 */
	private boolean loadSlot(int market, int stockCode, int slotIndex)
	{
		boolean success = true;
		int index = 0;
		
		if(market == 1)
			index += 0;
		else if(market == 5)
			index += 16384;
		else if(market == 6)
			index += 32768;
		else
			return false;
		
		if(stockCode == 0 || stockCode >= 32768)
			return false;
		
		index += stockCode;
	
		// 读入：.
		if(file != null)
		{
			try
	        {
				file.close();
				file = null;
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
    	
    	//先做好重置.
    	slots[slotIndex].reset();
    	// Resetting first claims the slot for the new stock even if reading fails below; reset
    	// keeps the old keys with their ticks cleared.
    	slots[slotIndex].market = market;
    	slots[slotIndex].stockCode = stockCode;
    	
		if(file == null)
		{
			try
			{
				String filePath = getFilePath();
				file = new RandomAccessFile(filePath, "rw");
			}
			catch(FileNotFoundException e)
			{
				e.printStackTrace();
			}
		
			if(file == null)
				return false;
		}
		long tblPos = FileHeader.getSize() + index * 4;
	
		int curBlockPos = 0;
		try
		{
			file.seek(tblPos);
			curBlockPos = file.readInt();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			success = false;
		}
		
		if(success == false)
			return success;

		if(curBlockPos ==  -1)
        {
			return success;
        }
			// 读入：.
		
		byte[] buf = new byte[TickBlock.getSize()];
			
		do
		{
			try
			{
				// 能读多少也读多少吧，不够的也没办法.
				file.seek(curBlockPos);
				file.read(buf);
				tickBlock.readFrom(buf, 0, mathPrimary, mathSecondary);
			}
			catch(IOException e)
			{
				e.printStackTrace();
				success = false;
			}
			for(int i=0; i<tickBlock.tickCount; i++)
            {
                // Limits the copy to the 128 records a block holds, whatever tickCount was read
                // from disk.
                if(i >= GeneralStockAllTick.TickBlock.TickCountPerBlock) break;

                // 把值拷贝到缓存.
                int posIndex = (int)tickBlock.ticks[i].PosIndex;
                // Records with a negative PosIndex are not copied into the cache.
                if(posIndex<0)
                	continue;
                
                GEN_STRUCT_STOCK_TICK sptr = slots[slotIndex].ticks.get(posIndex);
                if(sptr == null)
                {
                	
                	sptr = new GEN_STRUCT_STOCK_TICK();
                	  	
                }
                else
                {
                	sptr.clear();
                }

                sptr.UsedFg = tickBlock.ticks[i].UsedFg;
                sptr.Time = tickBlock.ticks[i].Time;
                sptr.Second = tickBlock.ticks[i].Second;
                sptr.Price = tickBlock.ticks[i].Price;
                sptr.Bid = tickBlock.ticks[i].Bid;
                sptr.Ask = tickBlock.ticks[i].Ask;
                
                sptr.BuyCount = tickBlock.ticks[i].BuyCount;
                sptr.SellCount = tickBlock.ticks[i].SellCount;
                sptr.Volume = tickBlock.ticks[i].Volume;
                
                slots[slotIndex].ticks.put(posIndex, sptr);
            }
			// 读入了一个块，先处理，再看是不是还需要继续读.
			// 处理完读下一块.
			if(tickBlock.nextPos != -1)
			{
				curBlockPos = tickBlock.nextPos;
			}
		}while(tickBlock.nextPos != -1);
		return success;
	}
	/**
	 * Always dirPath + "/stktick.sdt"; String.valueOf turns a null dirPath into "null".
	 */
	private String getFilePath()
	{
		StringBuilder filePath = new StringBuilder(String.valueOf(dirPath));
		String suffix = "stktick.sdt";
		filePath.append("/").append(suffix);
		return filePath.toString();
	}
	/**
	 * One on-disk block: nextPos (file offset of the next block, or -1 at the end), tickCount,
	 * then 128 tick records whether used or not.
	 */
	private static class TickBlock 
	{
		public static final int TickCountPerBlock = 128;
		
		public int nextPos;
        public int tickCount;
        public GEN_STRUCT_STOCK_TICK[] ticks;
		
		public TickBlock()
		{
			ticks = new GEN_STRUCT_STOCK_TICK[TickCountPerBlock];
			for(int i=0; i<ticks.length; i++){
				ticks[i] = new GEN_STRUCT_STOCK_TICK();
        	}
		}
		/**
		 * Empties the block and sets nextPos to 0; callers then set -1 when the block ends the
		 * chain.
		 */
		public void clear2()
        {
            nextPos  = 0;
            tickCount  = 0;
            for(int i=0; i<ticks.length; i++)
            {
            	if(ticks[i] != null)
            		ticks[i].clear();
            }
        }
		/**
		 * Decodes nextPos and tickCount with mathPrimary and each of the 128 records with
		 * mathSecondary. Returns false, leaving the block unchanged, when src holds fewer than
		 * getSize bytes from srcPos.
		 */
		public boolean readFrom(byte[] src, int srcPos, GeneralStockMath mathPrimary, GeneralStockMath mathSecondary)
        {
            // 检查空间.
            if(src.length < srcPos + TickBlock.getSize())
            	return false;

            mathPrimary.init(src, srcPos);
            this.nextPos = mathPrimary.getInt();
            this.tickCount = mathPrimary.getInt();

            int position = mathPrimary.getOffset();
            int size = GEN_STRUCT_STOCK_TICK.getSize();

            for(int i=0; i<TickCountPerBlock; i++)
            {
            	ticks[i].setBytes(src, position, mathSecondary);
                position += size;
            }

            return true;
        }
		
		/**
		 * Encodes in the same order as readFrom, starting at offset 0 of dst; dst must hold
		 * getSize bytes.
		 */
		public void writeTo(byte[] dst, GeneralStockMath mathPrimary, GeneralStockMath mathSecondary)
        {
            mathPrimary.init(dst, 0);
            mathPrimary.setInt(nextPos);
            mathPrimary.setInt(tickCount);

            int position = mathPrimary.getOffset();
            int size = GEN_STRUCT_STOCK_TICK.getSize();

            byte[] bytes = new byte[size];

            for(int i=0; i< TickCountPerBlock; i++)
            {
            	ticks[i].getBytes(bytes, mathSecondary);
                System.arraycopy(bytes, 0, dst, position, size);
                position += size;
            }
        }
		public static int getSize()
        {
            return (GeneralStockMath.getIntSize()  // int nextPos;
                    +GeneralStockMath.getIntSize() // int tickCount;
                    +GEN_STRUCT_STOCK_TICK.getSize() * TickCountPerBlock); // GEN_STRUCT_STOCK_TICK ticks[128];
        }
		
	}
	/**
	 * One cached stock: market and stockCode 0 mark a free slot, ticks maps each serial to its
	 * record, and dirtyKeys holds the serials to write at the next flush.
	 */
	private static class CacheSlot
	{
		public int market;
		public int stockCode;
		public boolean dirty;
		public SparseArray<Boolean> dirtyKeys;
		public SparseArray<GEN_STRUCT_STOCK_TICK> ticks;
		
		public CacheSlot()
		{
			dirtyKeys = new SparseArray<Boolean>();
		    ticks = new SparseArray<GEN_STRUCT_STOCK_TICK>();
			dirtyKeys.clear();
            ticks.clear();
		}
		/**
		 * Frees the slot but keeps its tick objects and keys, clearing each in place.
		 */
		public void reset()
		{
			market = 0;
            stockCode = 0;
            dirty = false;
            dirtyKeys.clear();
            for(int i=0; i<ticks.size(); i++)
            {
            	int key = ticks.keyAt(i);
            	ticks.get(key).clear();
            }
		}
	}
	/**
	 * Header at file offset 0, encoded in the order magic, sequence, version, blockSize, flags,
	 * checksum, which differs from the order the fields are declared in.
	 */
	private static class FileHeader
	{
		public static final byte[] MAGIC = {0x54, 0x57, 0x53, 0x5F, 0x54, 0x49, 0x43, 0x4B};  // "TWS_TICK"
		
		public byte[] magic;
        public short version;
        public int sequence;
        public short flags;
        public short blockSize;
        public short checksum;
        
        public FileHeader()
        {
        	magic = new byte[8];
            System.arraycopy(MAGIC, 0, magic, 0, 8);
        }
        /**
         * Returns false without reading when src is too short; checkOrCreateFile ignores the
         * result because it calls this only after reading exactly getSize bytes.
         */
        public boolean readFrom(byte[] src, int srcPos, GeneralStockMath math)
        {
            // 检查空间.
            if(src.length < srcPos + getSize())
                return false;

            math.init(src, srcPos);

            for(int i=0; i<this.magic.length; i++)
            {
            	this.magic[i] = math.getByte();
            }

            this.sequence = math.getInt();
            this.version = math.getShort();
            this.blockSize = math.getShort();
            this.flags = math.getShort();
            this.checksum = math.getShort();
            return true;
        }
        public void writeTo(byte[] dst, GeneralStockMath math)
        {
            math.init(dst, 0);

            for(int i=0; i<this.magic.length; i++)
            {
                math.setByte(this.magic[i]);
            }

            math.setInt(sequence);
            math.setShort(version);
            math.setShort(blockSize);
            math.setShort(flags);
            math.setShort(checksum);
        }
        public static int getSize()
        {
            return (GeneralStockMath.getByteSize() * 8  // magic[8];
                    + GeneralStockMath.getIntSize() // sequence;
                    + GeneralStockMath.getShortSize()  // version
                    + GeneralStockMath.getShortSize()  // blockSize
                    + GeneralStockMath.getShortSize()  // flags
                    + GeneralStockMath.getShortSize());  // checksum
        }
	}
}
