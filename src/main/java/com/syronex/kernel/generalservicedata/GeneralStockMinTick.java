/*
 * Stores per-stock minute bars in one disk file and caches one stock's block of 1500 bars in
 * memory at a time. The file holds a 20-byte header, then a table of 4-byte block offsets indexed
 * by service and stock sequence, then appended blocks. A table entry of -1 means the stock has no
 * block yet. The add, info and count methods first compare the cached block's Service and StkSeq
 * with the request: on a mismatch they save a dirty block with SaveFileStkTick, then read the
 * requested one with loadStock. validateFile runs on construction and in Initial, and rebuilds the
 * file when its header fails the signature, version, block size or checksum test.
 */
package com.syronex.kernel.generalservicedata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class GeneralStockMinTick {
	public GeneralServiceDataClient m_Parent;
	
	private GeneralStockMath mathMain;
	private GeneralStockMath mathAux;
	
	/**
	 * Byte size of one serialized block; the header stores it as a short, and validateFile
	 * compares it using the same cast.
	 */
	private static final int BLOCK_SIZE =  TWNSTK_MIN_TICK_BLOCK.getSize();
	/**
	 * 262148 / 4 gives 65537 entries, which covers the largest index the save and load paths can
	 * form, 32768 + 32767 = 65535.
	 */
	private static final int FILE_SIZE = FileHeader.getHeaderSize() + 262148; // header plus table of 4-byte block offsets
	
	/**
	 * Scratch buffer that loadStock reuses to read one block.
	 */
	private byte[] blockBuffer = null;
	private String directory;
	private RandomAccessFile file = null;
	/**
	 * The single cached block; its Service and StkSeq form the cache key, and ModifyFg marks
	 * changes not yet written.
	 */
	private TWNSTK_MIN_TICK_BLOCK block = null;
	
	public GeneralStockMinTick(GeneralServiceDataClient client, int index, String dir, boolean isFirst)
	{
		m_Parent = client;
		mathMain = new GeneralStockMath(null);
		mathAux = new GeneralStockMath(null);
		directory = dir;
		
		// Deleting the file makes validateFile below find no valid header, so it writes a fresh,
		// empty file.
		if(isFirst)
		{
			deleteFile();
		}
		
		if (blockBuffer == null)
		{
			blockBuffer = new byte[TWNSTK_MIN_TICK_BLOCK.getSize()];
		}
		if (block == null)
		{
			block = new TWNSTK_MIN_TICK_BLOCK();
		}

		block.clear();
		// 2047 is the "no bars" sentinel the count methods test for; clear() does not reset these
		// indexes, so they are set here.
		block.UsedIdx = 2047;
		block.NewIdx = 2047;
		file = null;

		validateFile();	
	}
	/**
	 * Resets the cached block without saving it and revalidates the file in dir, keeping an
	 * existing valid file; returns true even when validateFile fails.
	 */
	public boolean Initial(String dir) {
		if (blockBuffer == null) {
			blockBuffer = new byte[TWNSTK_MIN_TICK_BLOCK.getSize()];
		}
		if (block == null) {
			block = new TWNSTK_MIN_TICK_BLOCK();
		}

		directory = dir;
		block.clear();
		block.UsedIdx = 2047;
		block.NewIdx = 2047;

		validateFile();

		return true;
	}
	
	private void deleteFile()
	{
		String path = getFilePath();
		File f = new File(path);
		f.delete();
	}
	/**
	 * Also discards the cached block unsaved, since Initial clears it.
	 */
	public boolean Clear()
	{
		if(file != null)
		{
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String path = getFilePath();
		File f = new File(path);
		f.delete();
		// Initial reopens via validateFile, so the file must be deleted first
		// for a fresh one to be created.
		Initial(directory);
		return true;
	}
	/**
	 * Writes the cached block even when ModifyFg is false; with no stock loaded (Service 0),
	 * SaveFileStkTick returns false without touching the file.
	 */
	public boolean Close() {
		SaveFileStkTick();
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
	private boolean validateFile() {
		FileHeader fileHeader = new FileHeader();
		byte[] tempHeader = new byte[FileHeader.getHeaderSize()];
		int readBytes = 0;
		boolean result = true;
		long sumOfHeader = 0;

		if(file != null) {
			try {
				file.close();
				file = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			String path = getFilePath();
			// Mode "rw" creates an empty file if none exists; that file then reads back fewer than
			// 20 header bytes and is rebuilt below.
			file = new RandomAccessFile(path,"rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		if(file == null) {// cannot open file.
			result = false;
		} else {
			try {
				file.seek(0);
				readBytes =file.read(tempHeader);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// If read threw, readBytes is still 0, so the file counts as invalid.
			if(readBytes != FileHeader.getHeaderSize()) {
				result = false;
			} else {
				fileHeader.readFrom(tempHeader, 0, mathMain);
				// The checksum is version + blockSize + reserved + the eight signature bytes,
				// truncated to a short; flags is left out of the sum.
				sumOfHeader = fileHeader.version + fileHeader.blockSize+ fileHeader.reserved;
				for(int i=0; i< fileHeader.signature.length; i++) {
					sumOfHeader = sumOfHeader + fileHeader.signature[i];
				}
				
				if(!Arrays.equals(fileHeader.signature, FileHeader.DEFAULT_SIGNATURE)|| fileHeader.version != 2
						|| fileHeader.blockSize != (short)BLOCK_SIZE||fileHeader.reserved !=0 
						|| fileHeader.checksum != (short)sumOfHeader) {
					result = false;
				}
			}

			// The handle is closed after the check; loadStock and SaveFileStkTick open their own.
			if (file != null) {
				try {
					file.close();
					file = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(!result) {
			if (!createFile()) {
				/*
				 * Cannot create file.
				 * */
				
				// before give up, delete and re create again, one more time!
				String path = getFilePath();
				File f = new File(path);
				f.delete();
				if(!createFile())
					return false;
			}
		}
		return true;
	}
	private boolean createFile() {
		boolean result = true;
		if (file != null) {
			try {
				file.close();
				file = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			String path = getFilePath();
			file = new RandomAccessFile(path,"rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if(file == null) {
			result = false;
		} else {
			byte[] buffer = new byte[FILE_SIZE];
			// Filling with 0xFF makes every table entry read back as -1 through readInt, the
			// marker for a stock without a block.
			Arrays.fill(buffer, (byte)0xff);
			
			try {
				file.seek(0);
				file.write(buffer);
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}
			
			FileHeader fileHeader = new FileHeader();
			long sumOfHeader = 0;
			
			System.arraycopy(FileHeader.DEFAULT_SIGNATURE, 0, fileHeader.signature ,0 , 8);
			fileHeader.version =2;
			fileHeader.flags = 0;
			fileHeader.reserved = 0;
			fileHeader.blockSize = (short)BLOCK_SIZE;

			// Same sum validateFile recomputes, so a file written here passes the next check.
			sumOfHeader = fileHeader.version + fileHeader.reserved + fileHeader.blockSize;

			for(int i =0; i<fileHeader.signature.length; i++) {
				sumOfHeader = sumOfHeader + fileHeader.signature[i];
			}
			fileHeader.checksum = (short) sumOfHeader;

			byte[] tempHeader = new byte[FileHeader.getHeaderSize()];
			try {
				// The header overwrites the first 20 of the 0xFF bytes, little-endian through
				// GeneralStockMath.
				fileHeader.writeTo(tempHeader, mathMain);
				file.seek(0);
				file.write(tempHeader);
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}

			try {
				file.close();
				file = null;
			} catch (IOException e) {
				result = false;
			}
		}
		return result;
		
	}
	/**
	 * Stores a full bar at slot tickIdx and sets both UsedIdx and NewIdx to that slot, so counts
	 * follow the last written index rather than the number of filled slots: writing slot 9 after
	 * slot 200 makes GetDealCount return 10.
	 */
	public boolean AddTickItem(int service, int stkSeq, int tickIdx, GEN_STRUCT_STOCK_MIN_TICK pTick) {
		if (service != 1
				&& service != 5
				&& service != 6) 
			return false;
		// Valid slots are 0..1499 and valid stock sequences 1..32767.
		if (tickIdx >= TWNSTK_MIN_TICK_BLOCK.TWNSTK_TOTAL_DEAL_TIME
				|| tickIdx < 0 
				|| stkSeq == 0 || stkSeq >= 32768)
			return false;

		if (block.Service != service || block.StkSeq != stkSeq) {	
		
			//SaveFileStkTick
			if (block.ModifyFg)
				SaveFileStkTick();

			//LoadStock
			loadStock(service, stkSeq);
		
			block.Service = service;
			block.StkSeq = stkSeq;
		}
		
		// Marks the block dirty so this bar is written when another stock is loaded or on Close.
		block.ModifyFg = true;
		block.UsedIdx = tickIdx;
		block.NewIdx = tickIdx;

		block.MinTick[tickIdx].Time =pTick.Time ;
		block.MinTick[tickIdx].Open =pTick.Open ;
		block.MinTick[tickIdx].High =pTick.High ;
		block.MinTick[tickIdx].Low =pTick.Low ;
		block.MinTick[tickIdx].Close =pTick.Close ;
		block.MinTick[tickIdx].Volume =pTick.Volume ;
		block.MinTick[tickIdx].BuyCount =pTick.BuyCount ;
		block.MinTick[tickIdx].SellCount =pTick.SellCount ;
		block.MinTick[tickIdx].AvgPrice =pTick.AvgPrice ;

		return true;
	}
	/**
	 * Merges one pushed update into bar tickIdx; only NewIdx moves here, UsedIdx stays as it was.
	 */
	public boolean AddPushTickItem(int service,int stkSeq,int tickIdx, int time,int  open,long volume,int buyCount,int sellCount,
									int avgPrice) {
		if (service != 1
				&& service != 5
				&& service != 6) 
			return false;
		
		if (tickIdx >= TWNSTK_MIN_TICK_BLOCK.TWNSTK_TOTAL_DEAL_TIME
				|| tickIdx < 0 
				|| stkSeq == 0 || stkSeq >= 32768)
			return false;

		if (block.Service != service || block.StkSeq != stkSeq) {	
		
			//SaveFileStkTick
			if (block.ModifyFg)
				SaveFileStkTick();

			//LoadStock
			loadStock(service, stkSeq);
		
			block.Service = service;
			block.StkSeq = stkSeq;
		}
		
		block.ModifyFg = true;
		block.NewIdx = tickIdx;

		// A time different from the slot's starts a new bar, with open as all four prices; a
		// matching time updates the existing bar.
		if (block.MinTick[tickIdx].Time != time) 
		{
			block.MinTick[tickIdx].Time = (short)time;
			block.MinTick[tickIdx].Open = open;
			block.MinTick[tickIdx].High = open;
			block.MinTick[tickIdx].Low = open;
			block.MinTick[tickIdx].Close = open;
			block.MinTick[tickIdx].Volume = volume;
			block.MinTick[tickIdx].BuyCount = buyCount;
			block.MinTick[tickIdx].SellCount = sellCount;
			block.MinTick[tickIdx].AvgPrice = avgPrice;
		}
		else 
		{
			// Example: bar O=100 H=102 L=99 C=101 Volume 50, then a push with open 103 and volume
			// 5 gives C=103, H=103, L=99, Volume 55; BuyCount, SellCount and AvgPrice are
			// replaced, not summed.
			block.MinTick[tickIdx].Close = open;
			if (block.MinTick[tickIdx].Close > block.MinTick[tickIdx].High)
				block.MinTick[tickIdx].High = block.MinTick[tickIdx].Close;

			if (block.MinTick[tickIdx].Close < block.MinTick[tickIdx].Low)
				block.MinTick[tickIdx].Low = block.MinTick[tickIdx].Close;

			block.MinTick[tickIdx].Volume = block.MinTick[tickIdx].Volume + volume;
			block.MinTick[tickIdx].BuyCount = buyCount;
			block.MinTick[tickIdx].SellCount = sellCount;
			block.MinTick[tickIdx].AvgPrice = avgPrice;
		}

		return true;
	}

	/**
	 * Makes the requested stock the cached one, saving the previous block first if dirty; callers
	 * then read bars through the cache.
	 */
	public void GetTickInfo(int service, int stkSeq) {
		if (service != 1
				&& service != 5
				&& service != 6)
			return;

		if (block.Service != service || block.StkSeq != stkSeq) {
			// SaveFileStkTick
			if (block.ModifyFg)
				SaveFileStkTick();

			// LoadStock
			loadStock(service, stkSeq);

			block.Service = service;
			block.StkSeq = stkSeq;
		}

	}
	public void DelTickInfo(int service, int stkSeq) {
		if (service != 1
				&& service != 5
				&& service != 6)
			return;

		GetTickInfo(service, stkSeq);
		// The block is emptied but keeps its key, so SaveFileStkTick writes the empty block over
		// the stored one, or appends one if the stock had none.
		block.clear();
		block.UsedIdx = 2047;
		block.NewIdx = 2047;
		block.Service = service;
		block.StkSeq = stkSeq;
		SaveFileStkTick();
	}
	public int GetDealCount(int service, int stkSeq) {
		if (service != 1
				&& service != 5
				&& service != 6)
			return 0;

		if (block.Service != service || block.StkSeq != stkSeq) 
		{
			GetTickInfo(service, stkSeq);
			// The sentinel must be tested first: 2047 exceeds 1500 and would otherwise be reported
			// as 1500 bars. UsedIdx 269 gives 270.
			if (block.UsedIdx == 2047)
				return 0;
			else if ((block.UsedIdx + 1 )> TWNSTK_MIN_TICK_BLOCK.TWNSTK_TOTAL_DEAL_TIME)
				return TWNSTK_MIN_TICK_BLOCK.TWNSTK_TOTAL_DEAL_TIME;
			else
				return (block.UsedIdx + 1);
		}

		if (block.UsedIdx == 2047)
			return 0;
		else if (block.UsedIdx > TWNSTK_MIN_TICK_BLOCK.TWNSTK_TOTAL_DEAL_TIME)
			return TWNSTK_MIN_TICK_BLOCK.TWNSTK_TOTAL_DEAL_TIME;
		else
			return (block.UsedIdx + 1);
	}
	/**
	 * Same as GetDealCount but reads NewIdx, which AddPushTickItem also advances.
	 */
	public int GetNewDealCount(int service, int stkSeq) {
		if (service != 1
				&& service != 5
				&& service != 6)
			return 0;

		if (block.Service != service || block.StkSeq != stkSeq) 
		{
			GetTickInfo(service, stkSeq);
			if (block.NewIdx == 2047)
				return 0;
			else if ((block.NewIdx + 1) > TWNSTK_MIN_TICK_BLOCK.TWNSTK_TOTAL_DEAL_TIME)
				return TWNSTK_MIN_TICK_BLOCK.TWNSTK_TOTAL_DEAL_TIME;
			else
				return (block.NewIdx + 1);
		}

		if (block.NewIdx == 2047)
			return 0;
		else if (block.NewIdx > TWNSTK_MIN_TICK_BLOCK.TWNSTK_TOTAL_DEAL_TIME)
			return TWNSTK_MIN_TICK_BLOCK.TWNSTK_TOTAL_DEAL_TIME;
		else
			return (block.NewIdx + 1);
	}
	/**
	 * Reads from whichever stock is cached, without checking service or stock, so callers load it
	 * first with GetTickInfo or a count method; an idx outside 0..1499 leaves pTick unchanged.
	 */
	public void GetDealTick(int idx, GEN_STRUCT_STOCK_MIN_TICK pTick) {
		if (idx >= TWNSTK_MIN_TICK_BLOCK.TWNSTK_TOTAL_DEAL_TIME
				|| idx < 0 )
			return;
		if (block.MinTick[idx] != null) {
			pTick.Time = block.MinTick[idx].Time;
			pTick.Open = block.MinTick[idx].Open;
			pTick.High = block.MinTick[idx].High;
			pTick.Low = block.MinTick[idx].Low;
			pTick.Close = block.MinTick[idx].Close;
			pTick.Volume = block.MinTick[idx].Volume;
			pTick.AvgPrice = block.MinTick[idx].AvgPrice;
			pTick.BuyCount = block.MinTick[idx].BuyCount;
			pTick.SellCount = block.MinTick[idx].SellCount;
		}
		else {
			pTick.Time = 0;
			pTick.Open = 0;
			pTick.High = 0;
			pTick.Low = 0;
			pTick.Close = 0;
			pTick.Volume = 0;
			pTick.AvgPrice = 0;
			pTick.BuyCount = 0;
			pTick.SellCount = 0;
		}
	}

	public boolean SaveFileStkTick() {

		int service = block.Service;
		int stkSeq = block.StkSeq;
		int idx;

		boolean result = true;

		if (service != 1 && service != 5
				&& service != 6)
			return false;

		// Example: service 5 with stkSeq 100 gives idx 16484, whose table entry sits at 20 + 4 *
		// 16484 = 65956.
		if (stkSeq != 0 && stkSeq < 32768) {
			if (service == 1)
				idx = stkSeq + 0;
			else if (service == 5)
				idx = stkSeq + 16384;
			else if (service == 6)
				idx = stkSeq + 32768;
			else
				return false;

			// The handle is closed and reopened on every save.
			if (file != null)
			{
				try {
					file.close();
					file = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (file == null) {
				try {
					String filePath  = getFilePath();
					file = new RandomAccessFile(filePath, "rw");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			
			
				if (file == null)
					return false;
			}
				
			int offset = 0;
			int nwBlock = -1;
			offset = FileHeader.getHeaderSize() + 4 * idx;

			try {
				file.seek(offset);
				// RandomAccessFile reads and writes table entries big-endian, unlike the
				// little-endian header and blocks.
				nwBlock = file.readInt();
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			} 
			
			if (result ) {
				byte[] buf = new byte[TWNSTK_MIN_TICK_BLOCK.getSize()];
				
				// With no block yet, the block is appended at the current end of file, at least
				// FILE_SIZE after createFile, and that position is stored as an int in the table.
				if (nwBlock == -1) {
					Arrays.fill(blockBuffer, (byte)0);
					try {
						block.getBytes(buf, mathMain, mathAux);
						
						long lastBlockOff = file.length();
						file.seek(lastBlockOff);
						file.write(buf);	
						
						file.seek(offset);
						file.writeInt((int)lastBlockOff);
					} catch (IOException e) {
						e.printStackTrace();
						result = false;
						return result;
					}
					
				}
				else {
					// Otherwise the block is overwritten in place, so each stock keeps the
					// position it first got; ModifyFg is left as it is and saved with the block.
					try {
						block.getBytes(buf, mathMain, mathAux);
						file.seek(nwBlock);
						file.write(buf);
					} catch (IOException e) {
						e.printStackTrace();
						result = false;
						return result;
					}
					
				}
			}
		}
		else {
			result = false;
		}

		return result;
	}
	private boolean loadStock(int service, int stkSeq) 
	{

		int idx;
		boolean result = true;

		if (service != 1 && service != 5
				&& service != 6)
			return false;

		if (stkSeq != 0 && stkSeq < 32768) {
			if (service == 1)
				idx = stkSeq + 0;
			else if (service == 5)
				idx = stkSeq + 16384;
			else if (service == 6)
				idx = stkSeq + 32768;
			else
				return false;

			if (file != null) {

				try {
					file.close();
					file = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// The cache is cleared and keyed before the file opens, so a stock with no stored
			// block, or a failed open, leaves an empty block with the sentinel indexes.
			block.clear(); 
			block.UsedIdx = 2047;
			block.NewIdx = 2047;
			block.Service = service;
			block.StkSeq = stkSeq;

			
			if (file == null) {
				try {
					String filePath  = getFilePath();
					file = new RandomAccessFile(filePath, "rw");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			
			
				if (file == null)
					return false;
			}
				
			int offset = 0;
			int nwBlock = -1;
			offset = FileHeader.getHeaderSize() + 4 * idx;

			try {
				file.seek(offset);
				nwBlock = file.readInt();
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			} 
			if(result && nwBlock != -1) {
				
				
				// Zero-filling first means a short read leaves zeros in the missing tail instead
				// of the previous stock's bytes.
				Arrays.fill(blockBuffer, (byte)0);
				try {
					file.seek((long)nwBlock);
					file.read(blockBuffer);	
					block.setBytes(blockBuffer, 0, mathMain, mathAux);
							
				} catch (IOException e) {
					e.printStackTrace();
					result = false;
				}
				// Reset because the stored flag is whatever it was at save time.
				block.ModifyFg = false;
			}
		} 
		else
			result = false;
		return result;
	}
	private String getFilePath() 
	{
		// A fixed name under directory, so instances given the same directory share one file.
		return directory + "/" + "stkmintick.sdt";
	}
	
	private static class FileHeader 
	{

		/**
		 * The eight bytes a file's header must match to pass validateFile.
		 */
		public static final byte[] DEFAULT_SIGNATURE = {84,87,78,95,77,84,67,75};

		public byte[] signature				= new byte[8];
		public int flags;
		public short version ;
		public short blockSize ;
		public short reserved;
		public short checksum;

		public FileHeader()
		{
			System.arraycopy(DEFAULT_SIGNATURE, 0,signature , 0, 8);
		}
		public boolean readFrom(byte[] buffer, int startOffset, GeneralStockMath math)
		{
			// Returns false without reading when fewer than 20 bytes remain from startOffset;
			// otherwise fields are read in declaration order.
			if (buffer.length < startOffset + getHeaderSize())
				return false;

			math.init(buffer, startOffset);
			for (int i = 0; i < signature.length; i++) 
			{
				signature[i] = math.getByte();
			}
			flags = math.getInt();
			version = math.getShort();
			blockSize = math.getShort();
			reserved = math.getShort();
			checksum = math.getShort();

			return true;
		}
		public void writeTo(byte[] buffer, GeneralStockMath math)
		{
			math.init(buffer, 0);
			for (int i = 0; i < signature.length; i++) 
			{
				 math.setByte( signature[i]);
			}
			math.setInt( flags);
			math.setShort( version);
			math.setShort( blockSize);
			math.setShort( reserved);
			math.setShort( checksum);
		}
		
		static public int getHeaderSize() 
		{
				// 8 + 4 + 2 + 2 + 2 + 2 = 20 bytes.
				return GeneralStockMath.getByteSize() * 8 + GeneralStockMath.getIntSize() + GeneralStockMath.getShortSize() + GeneralStockMath.getShortSize()
					+ GeneralStockMath.getShortSize() + GeneralStockMath.getShortSize();
		} 
	};
	public static  class TWNSTK_MIN_TICK_BLOCK {
		/**
		 * Number of bar slots; valid indexes are 0..1499.
		 */
		public static final int TWNSTK_TOTAL_DEAL_TIME = 1500;

		public TWNSTK_MIN_TICK_BLOCK() {
			MinTick = new GEN_STRUCT_STOCK_MIN_TICK[TWNSTK_TOTAL_DEAL_TIME];
			for (int i = 0; i < TWNSTK_TOTAL_DEAL_TIME; i++) 
			{
				MinTick[i] = new GEN_STRUCT_STOCK_MIN_TICK();
			}
		}
	
		public int Service;
		public int StkSeq;
		public boolean ModifyFg;
		public int UsedIdx;
		public int NewIdx;
		public GEN_STRUCT_STOCK_MIN_TICK[] MinTick;

		/**
		 * Resets the key, the flag and each bar, but not UsedIdx or NewIdx, which callers set to
		 * 2047 afterwards.
		 */
		public void clear() {
			Service = 0;
			StkSeq = 0;
			ModifyFg = false;
			
			for (int i = 0; i < TWNSTK_TOTAL_DEAL_TIME; i++)
			{
				if (MinTick[i] != null)
					MinTick[i].clear();
			}
		}
		
		public boolean setBytes(byte[] buffer, int startOffset, GeneralStockMath math, GeneralStockMath mathTick) {
			if (buffer.length < startOffset + getSize())
				return false;
			// Reads the 17 bytes of fields, then 1500 bars at a stride of tickSize, decoded with
			// mathTick from the offset after the fields; returns false if the buffer is shorter
			// than getSize().
			math.init(buffer, startOffset);
			Service = math.getInt();
			StkSeq = math.getInt();
			ModifyFg =math.getBoolean();
			UsedIdx = math.getInt();
			NewIdx =math.getInt();
			
			int offset = math.getOffset();
			int tickSize = GEN_STRUCT_STOCK_MIN_TICK.getSize();
			for (int i = 0; i < TWNSTK_TOTAL_DEAL_TIME; i++)
			{
				MinTick[i].setBytes(buffer, offset, mathTick);
				offset += tickSize;
			}
			
			return true;
		}
		
		public void getBytes(byte[] buffer, GeneralStockMath math, GeneralStockMath mathTick) {
			// Writes the fields from byte 0, then each bar through a temporary buffer copied in at
			// the running offset.
			math.init(buffer, 0);
			
			math.setInt(Service);
			math.setInt(StkSeq);
			math.setBoolean(ModifyFg);
			math.setInt(UsedIdx);
			math.setInt(NewIdx);
			
			int offset = math.getOffset();
			int tickSize = GEN_STRUCT_STOCK_MIN_TICK.getSize();
			byte[] tickBuf = new byte[tickSize];
			
			for (int i = 0; i < TWNSTK_TOTAL_DEAL_TIME; i++)
			{
				MinTick[i].getBytes(tickBuf, mathTick);
				System.arraycopy(tickBuf, 0, buffer, offset, tickSize);
				offset += tickSize;
			}
		}
		
		public static int getSize() {
			// Counts 21 bytes of fields, four more than the 17 that getBytes and setBytes handle,
			// so each block ends with four bytes neither method touches.
			return GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize() + GeneralStockMath.getBooleanSize()
					+ GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize() + GEN_STRUCT_STOCK_MIN_TICK.getSize() * TWNSTK_TOTAL_DEAL_TIME;
		}
	};
}
