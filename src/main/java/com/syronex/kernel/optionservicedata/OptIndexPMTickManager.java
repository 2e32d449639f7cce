/*
 * Keeps minute tick lists per stock sequence and state in a paged file: a header record, then a
 * table of 4-byte slots indexed by stock sequence, then fixed-size blocks. Each slot holds two
 * 16-bit block numbers, the upper half for state 0 and the lower half for any other state, with -1
 * meaning no block. getMinTickPtrbyStkSeq serves a small in-memory store of lists, filling a newly
 * bound list from the file through readMinTickFromFile and then from all-tick records through
 * mergeAllTick2MinTick. An evicted list is written back by moveCache2MinFile, which grows the slot
 * table through adjustMinFile when the sequence does not fit.
 */
package com.syronex.kernel.optionservicedata;

import android.os.SystemClock;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Overrides the file and cache hooks of OptQuoteTickManager for the OptionIndexPMATick.dat and
 * OptionIndexPMMTick.dat files, using the file handles, paths, trade dates and tick store it
 * inherits.
 */
public class OptIndexPMTickManager extends OptQuoteTickManager {

	
	/**
	 * Builds both file paths under strPath, then reads the header of each file that opens. A
	 * header with version 1, the expected block size and a matching dataLength gives up its
	 * tradeDate; any other header gets the file closed and deleted.
	 */
	public OptIndexPMTickManager(StringBuilder strPath, OptionServiceDataClient client)
	{
		super(strPath,client);
		
		m_OptDataClient = client;
		m_strFilePath = strPath;
		m_AllFileName = new StringBuilder(m_strFilePath);
		m_MinFileName = new StringBuilder(m_strFilePath);
		
		m_AllFileName.append("/");
		m_AllFileName.append("OptionIndexPMATick.dat");
		
		m_MinFileName.append("/");
		m_MinFileName.append("OptionIndexPMMTick.dat");
		
		FILE_STRUCT file_struct = new FILE_STRUCT();
		// openAllFile creates a missing file with a 4096-slot table and a fresh header, so a new
		// file passes the check below.
		if(openAllFile((short) 4096, false))
		{
			try{
				byte[] data = new byte[(int)FILE_STRUCT.getDataSize()];
				m_raAllFile.seek(0);
		
				m_raAllFile.read(data, 0, (int)FILE_STRUCT.getDataSize());
				file_struct.setData(data, (short)0);
		
				// dataLength works as a check sum of the other header fields, cut to a short when
				// written. For example, the all-tick file has mark 0x41, which is 65, so with
				// version 1, block size B and 4096 slots it must equal 65+1+B+4096, or 4162+B.
				if(1 == file_struct.version 
					&& STK_ALL_TICK_BLOCK.getDataSize() == file_struct.blockSize
					&& file_struct.dataLength == file_struct.fileMark + file_struct.version + file_struct.blockSize
					+ file_struct.tableSize)
				{
					m_AllTradeDate = file_struct.tradeDate;
				}
				else
				{
					closeAllFile();
					deleteFile(m_AllFileName);
				}

				closeAllFile();
			}catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		
		if(openMinFile((short) 4096, false))
		{
			try{
				byte[] data = new byte[(int)FILE_STRUCT.getDataSize()];
				m_raMinFile.seek(0);
		
				m_raMinFile.read(data,0, (int)FILE_STRUCT.getDataSize());
				file_struct.setData(data, (short)0);
		
				if(1 == file_struct.version 
					&& STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize() == file_struct.blockSize
					&& file_struct.dataLength == file_struct.fileMark + file_struct.version
					+ file_struct.blockSize + file_struct.tableSize)
				{
					m_MinTradeDate = file_struct.tradeDate;
				}
				else
				{
					closeMinFile();
					deleteFile(m_MinFileName);
				}
		
				closeMinFile();
			}catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies a loaded block's ticks into the cache. The copy stops at the smallest of the block's
	 * tickCount, its collector length and 841 entries.
	 */
	@Override
	protected void saveMinTickFromFile(short stkSeq, byte state, STK_MIN_INDEX_PM_TICK_BLOCK tick)
	{
		for(int i = 0; i < 841 && i < tick.mBlockHeader.tickCount && i < tick.mTickCollector.length; i++)
		{
			saveMinTick2Cache(stkSeq,state,tick.mTickCollector[i],false,true); 
		}
	}
	
	/**
	 * Opens the all-tick file read-write, deleting it first when bDel is true. A non-empty file is
	 * returned without reading its header, and callers check it themselves. An empty file gets a
	 * header stamped with m_AllTradeDate, followed by tableSize slots that all read as -1.
	 */
	@Override
	protected boolean openAllFile(short tableSize, boolean bDel)
	{
		if(m_raAllFile != null)
		{
			try {
				m_raAllFile.close();
				m_raAllFile = null;
			} catch (IOException e) {
				e.printStackTrace();
				m_raAllFile = null;
			}
		}
		
		if(bDel)
			deleteFile(m_AllFileName);
		
		try {
			m_raAllFile = new RandomAccessFile(m_AllFileName.toString(), "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		if(null == m_raAllFile)
			return false;
		
		boolean bError = false;
		try {
			if(m_raAllFile.length() > 0)
				return true;
			
			FILE_STRUCT file_struct = new FILE_STRUCT();
			file_struct.fileMark = 0x41;	//A
			file_struct.version = 1;
			file_struct.tableSize = tableSize;
			file_struct.tradeDate = m_AllTradeDate;
			file_struct.blockSize = STK_ALL_TICK_BLOCK.getDataSize();
			file_struct.dataLength = (short) (file_struct.fileMark + file_struct.version + file_struct.blockSize + tableSize);
			
			short offset = 0;
			// The buffer is the larger of the header and the whole table, so one buffer serves
			// both writes; 4096 slots need 16384 bytes.
			byte[] data = new byte[(tableSize*4)<FILE_STRUCT.getDataSize()
			                       ?(int)FILE_STRUCT.getDataSize():(tableSize*4)];
			Arrays.fill(data, (byte) 0);
			
			offset += file_struct.getBytes(data, offset);
			
			// Only the header bytes counted by getBytes are written here, and the table follows
			// directly after them.
			m_raAllFile.write(data, 0, offset);
			
			// Bytes of -1 make every slot read back as 0xFFFFFFFF, so both 16-bit halves equal -1,
			// meaning no block.
			Arrays.fill(data, (byte) -1);
			m_raAllFile.write(data, 0, tableSize*4);
		} catch (IOException e) {
			e.printStackTrace();
			KernelLog.d("OptionServiceDataClient", e.toString());
			bError = true;
		}
		
		if(bError)
		{
			closeAllFile();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Works like openAllFile, but for the minute file: mark 0x4D, the STK_MIN_INDEX_PM_TICK_BLOCK
	 * size and m_MinTradeDate. IO failures are printed but not sent to KernelLog.
	 */
	@Override
	protected boolean openMinFile(short tableSize, boolean bDel)
	{
		if(m_raMinFile != null)
		{
			try {
				m_raMinFile.close();
				m_raMinFile = null;
			} catch (IOException e) {
				e.printStackTrace();
				m_raMinFile = null;
			}
		}
		
		if(bDel)
			deleteFile(m_MinFileName);
		
		try {
			m_raMinFile = new RandomAccessFile(m_MinFileName.toString(), "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		if(null == m_raMinFile)
			return false;
		
		boolean bError = false;
		try {
			if(m_raMinFile.length() > 0)
				return true;
			
			FILE_STRUCT file_struct = new FILE_STRUCT();
			file_struct.fileMark = 0x4D;	//M
			file_struct.version = 1;
			file_struct.tableSize = tableSize;
			file_struct.tradeDate = m_MinTradeDate;
			file_struct.blockSize = STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize();
			file_struct.dataLength = (short) (file_struct.fileMark + file_struct.version + file_struct.blockSize + tableSize);
			
			short offset = 0;
			byte[] data = new byte[(tableSize*4)<FILE_STRUCT.getDataSize()
			                       ?(int)FILE_STRUCT.getDataSize():(tableSize*4)];
			Arrays.fill(data, (byte) 0);
			
			offset += file_struct.getBytes(data, offset);
			
			m_raMinFile.write(data, 0, offset);
			
			Arrays.fill(data, (byte) -1);
			m_raMinFile.write(data, 0, tableSize*4);
		} catch (IOException e) {
			e.printStackTrace();
			bError = true;
		}
		
		if(bError)
		{
			closeMinFile();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Loads the stored ticks for tick.head and tick.state by following that slot's chain of
	 * blocks. It returns false when the slot is out of range or empty, or when a block is cut
	 * short. It returns true when loading finishes, or when the header is stale and nothing is
	 * loaded.
	 */
	@Override
	protected boolean readMinTickFromFile(STK_MIN_TICK_LIST tick)
	{
		if(tick == null)
			return false;
		
		// The stamp is refreshed even when nothing loads, because eviction in
		// getMinTickPtrbyStkSeq picks the smallest stamp.
		tick.stamp = SystemClock.uptimeMillis();

		if((null == m_raMinFile) && (!openMinFile((short) 4096, false)))
			return false;
		
		boolean bError = false;
		FILE_STRUCT file_struct = new FILE_STRUCT();
		// The buffer is sized for a whole block, and the same array holds the header read and then
		// each block read.
		byte[] data = new byte[(int) STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize()];
		try {
			m_raMinFile.seek(0);
			int readcount = 0;
			readcount = m_raMinFile.read(data, 0, (int)FILE_STRUCT.getDataSize());
			
			if(FILE_STRUCT.getDataSize() != readcount)
			{
				closeMinFile();
				return false;
			}
			
			file_struct.setData(data, (short)0);
			
			// With bDel false, openMinFile keeps a non-empty file as it is. This branch therefore
			// only confirms that the file can be reopened and reports success with an empty list.
			if((m_MinTradeDate != file_struct.tradeDate) || (1 != file_struct.version)
					|| (STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize() != file_struct.blockSize) 
					|| (file_struct.dataLength != file_struct.fileMark + file_struct.version 
						+ file_struct.blockSize + file_struct.tableSize))
			{
				if(!openMinFile((short) 4096, false))
				{
					closeMinFile();
					deleteFile(m_MinFileName);
					return false;
				}
				else
				{
					closeMinFile();
				}
				return true;
			}
			
			if(tick.head >= file_struct.tableSize)
			{
				closeMinFile();
				return false;
			}
			
			// Slots sit right after the header at 4 bytes each, so head 10 is read at the header
			// size plus 40.
			long fileIndex = FILE_STRUCT.getDataSize() + tick.head*4;
			m_raMinFile.seek(fileIndex);
			
			int temp = 0;
			temp = m_raMinFile.readInt();
			short number = 0;
			// For example, slot 0x00030007 gives block 3 for state 0 and block 7 for any other
			// state.
			if(0 == tick.state)
				number = (short) (temp>>16);
			else
				number = (short) (temp & 0xFFFF);
			if(-1 == number)
			{
				closeMinFile();
				return false;
			}
			
			long fileSize = m_raMinFile.length();
			
			STK_MIN_INDEX_PM_TICK_BLOCK minIndexPMticks = new STK_MIN_INDEX_PM_TICK_BLOCK();
			minIndexPMticks.mBlockHeader.nextBlock = number;
			// setData below overwrites nextBlock from each block's own header, so the walk ends
			// when a block names -1.
			while(minIndexPMticks.mBlockHeader.nextBlock != -1)
			{
				// Block n sits at header + tableSize*4 + n*blockSize. With 4096 slots, block 2
				// starts 16384 + 2*blockSize bytes after the header.
				fileIndex = FILE_STRUCT.getDataSize() + file_struct.tableSize*4 + file_struct.blockSize*minIndexPMticks.mBlockHeader.nextBlock;
				// A block that would run past the end of the file clears whatever was already
				// loaded into the list and fails.
				if(fileSize < fileIndex + file_struct.blockSize)
				{
					closeMinFile();
					clearMinTick(tick);
					return false;
				}
				m_raMinFile.seek(fileIndex);
				
				readcount = 0;
				readcount = m_raMinFile.read(data, 0, file_struct.blockSize);
				if(file_struct.blockSize != readcount)
				{
					closeMinFile();
					clearMinTick(tick);
					return false;
				}
				
				minIndexPMticks.setData(data, (short)0);
				saveMinTickFromFile(tick.head, tick.state, minIndexPMticks);
			}
		} catch (IOException e) {
			e.printStackTrace();
			bError = true;
		}catch (ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
			bError = true;
		}
		
		if(bError)
		{
			closeMinFile();
			return false;
		}
		
		closeMinFile();
		return true;
	}
	
	/**
	 * Grows the slot table so that maxStkSeq fits. It copies the file to
	 * tmp_OptionIndexPMMTick.dat with a larger table and the same blocks, replaces the original
	 * and reopens it, leaving m_raMinFile open. The minute file must already be open, and the
	 * method returns true with no change when the table is already big enough.
	 */
	@Override
	protected boolean adjustMinFile(short maxStkSeq, STK_MIN_INDEX_PM_TICK_BLOCK ptTicks)
	{
		if(null == m_raMinFile)
			return false;
		
		// Sequences of 256*64 = 16384 or more are refused.
		if(maxStkSeq >= 256*64)
			return false;
		
		RandomAccessFile raNewMinFile = null;
		FILE_STRUCT file_struct = new FILE_STRUCT();
		try {
			byte[] data = new byte[(int)FILE_STRUCT.getDataSize()];
			m_raMinFile.seek(0);
			long readcount = m_raMinFile.read(data, 0, (int)FILE_STRUCT.getDataSize());
			if(FILE_STRUCT.getDataSize() != readcount)
			{
				closeMinFile();
				return false;
			}
			
			file_struct.setData(data, (short)0);
			
			if(maxStkSeq < file_struct.tableSize)
				return true;
			
			//读表头
			int[] tempTable = new int[file_struct.tableSize];
			// The buffer is the larger of the old table and one block, so it can hold the table
			// now and blocks later.
			int blocksize = (STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize()<file_struct.tableSize*4
					?file_struct.tableSize*4:STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize());
			data = new byte[blocksize];
			// The header read left the file pointer just after the header, so this read picks up
			// the whole old table.
			readcount = m_raMinFile.read(data, 0, file_struct.tableSize*4);
			if(file_struct.tableSize*4 != readcount)
				return false;
			
			int offset = 0;
			for(int i = 0; i < file_struct.tableSize; i++)
			{
				tempTable[i] = ByteTransfer.bytes2Int(data, offset);
				offset += ByteTransfer.getOffset();
			}
			
			//创建新表
			raNewMinFile = null;
			StringBuilder strNewName = new StringBuilder(m_strFilePath);
			strNewName.append("/");
			strNewName.append("tmp_");
			strNewName.append("OptionIndexPMMTick.dat");
			deleteFile(strNewName);
			
			try {
				raNewMinFile = new RandomAccessFile(strNewName.toString(), "rw");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			if(null == raNewMinFile)
				return false;
			
			//存储表头
			short tableSize = (short) ((maxStkSeq/64+1)*64);
			// The new size rounds past maxStkSeq to a multiple of 64: maxStkSeq 4100 gives
			// (4100/64+1)*64 = 4160 slots. Old slots keep their block numbers, and the added slots
			// are -1.
			int[] newTable = new int[tableSize];
			FILE_STRUCT new_file_struct = new FILE_STRUCT();
			
			Arrays.fill(newTable, -1);
			System.arraycopy(tempTable, 0, newTable, 0, file_struct.tableSize);
			
			new_file_struct.tradeDate = m_MinTradeDate;
			new_file_struct.fileMark = 0x4D;
			new_file_struct.version = 1;
			new_file_struct.blockSize = STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize();
			new_file_struct.tableSize = tableSize;
			new_file_struct.dataLength = (short) (new_file_struct.fileMark + new_file_struct.version 
					+ new_file_struct.blockSize + new_file_struct.tableSize);
			
			int offset2 = 0;
			byte[] data2 = new byte[(blocksize<new_file_struct.tableSize*4
					?new_file_struct.tableSize*4:blocksize)];
			Arrays.fill(data2, (byte)0);
			
			new_file_struct.getBytes(data2, (short) 0);
			raNewMinFile.write(data2, 0, (int) FILE_STRUCT.getDataSize());
			
			Arrays.fill(data2, (byte)0);
			for(int i = 0; i < tableSize; i++)
			{
				offset2 += ByteTransfer.int2Bytes(data2, offset2, newTable[i]);
			}
			raNewMinFile.write(data2, 0, offset2);
			
			//存储BLOCK数据
			boolean bError = false;
			long fileSize = m_raMinFile.length();
			// Blocks are copied in order right after the new table. Since block offsets are
			// counted from the end of the table, every stored block number still points at the
			// same block.
			long filePos = FILE_STRUCT.getDataSize() + file_struct.tableSize*4;
			while(filePos < fileSize)
			{
				Arrays.fill(data2, (byte)0);
				readcount = m_raMinFile.read(data2, 0, (int) STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize());
				if(STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize() != readcount)
				{
					bError = true;
					break;
				}
				
				raNewMinFile.write(data2, 0, (int) STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize());
				
				filePos += STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize();
			}
			
			raNewMinFile.close();
			if(bError)
			{
				deleteFile(strNewName);
				return false;
			}
			
			// The old file is closed before the delete and the move so that the copy can take its
			// name.
			closeMinFile();
			deleteFile(m_MinFileName);
			moveFile(strNewName,m_MinFileName);
			
			if(!openMinFile((short) 4096, false))
				return false;
			
		} catch (IOException e) {
			e.printStackTrace();
			if(raNewMinFile != null)
			{
				try {
					raNewMinFile.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Writes one series' cached ticks back to the file. An empty slot gets a new block appended at
	 * the end of the file and the slot updated. Otherwise the block the slot names is overwritten
	 * in place. A stale header recreates the file with room for tick.head, and a table that is too
	 * small is grown first.
	 */
	@Override
	protected boolean moveCache2MinFile(STK_MIN_TICK_LIST tick)
	{
		if(tick == null)
			return false;
		
		if((null == m_raMinFile) && (!openMinFile((short) 4096, false)))
			 return false;
		
		boolean bError = false;
		// This is the default slot count, raised only when head does not fit.
		int tableSize = 4096;
		FILE_STRUCT file_struct = new FILE_STRUCT();
		byte[] data = new byte[(int) STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize()];
		try {
			m_raMinFile.seek(0);
			int readcount = m_raMinFile.read(data, 0, (int)FILE_STRUCT.getDataSize());
			if(FILE_STRUCT.getDataSize() != readcount)
			{
				closeMinFile();
				return false;
			}
			
			file_struct.setData(data, (short)0);
			
			STK_MIN_INDEX_PM_TICK_BLOCK minIndexPMticks = new STK_MIN_INDEX_PM_TICK_BLOCK();
			if((m_MinTradeDate != file_struct.tradeDate) || (1 != file_struct.version)
					|| (STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize() != file_struct.blockSize) 
					|| (file_struct.dataLength != file_struct.fileMark + file_struct.version 
							+ file_struct.blockSize + file_struct.tableSize))
			{
				// For example, head 5000 gives (5000/64+1)*64 = 79*64 = 5056 slots.
				if(tick.head >= tableSize)
					tableSize = ((tick.head/64+1)*64);
				
				// bDel true deletes the stale file, so openMinFile writes a fresh header carrying
				// m_MinTradeDate.
				if(!openMinFile((short) tableSize, true))
				{
					deleteFile(m_MinFileName);
					return false;
				}
				
				// the new file was just written, so go back to its header
				m_raMinFile.seek(0);
				readcount = m_raMinFile.read(data, 0, (int)FILE_STRUCT.getDataSize());
				if(FILE_STRUCT.getDataSize() != readcount)
				{
					closeMinFile();
					return false;
				}
				
				file_struct.setData(data, (short)0);
			}
			else if(tick.head >= file_struct.tableSize)
			{
				if(!adjustMinFile(tick.head, minIndexPMticks))
				{
					closeMinFile();
					return false;
				}
				
				// adjustMinFile reopened a file with a bigger table, so the header is read again
				// to get the new tableSize.
				m_raMinFile.seek(0);
				readcount = m_raMinFile.read(data, 0, (int)FILE_STRUCT.getDataSize());
				if(FILE_STRUCT.getDataSize() != readcount)
				{
					closeMinFile();
					return false;
				}
				
				file_struct.setData(data, (short)0);
				
			}
			
			long fileIndex = FILE_STRUCT.getDataSize() + tick.head*4;
			m_raMinFile.seek(fileIndex);
			
			int temp = 0;
			temp = m_raMinFile.readInt();
			short number = 0;
			if(0 == tick.state)
				number = (short) (temp>>16);
			else
				number = (short) (temp & 0xFFFF);
			
			// The block written below always carries nextBlock -1 and tickCount tick.size, so a
			// series written here keeps a single block.
			minIndexPMticks.resetData();
			minIndexPMticks.mBlockHeader.nextBlock = number;
			// Entry i is stored with time i, which keeps its position in the list.
			for(int i = 0; i < tick.size; i++)
			{
				minIndexPMticks.mTickCollector[i].time = (short) i;
				minIndexPMticks.mTickCollector[i].cache = tick.caches[i];
			}
			
			//存储block
			long fileSize = m_raMinFile.length();
			long filePos = 0;
			if(-1 == minIndexPMticks.mBlockHeader.nextBlock)
			{
				minIndexPMticks.mBlockHeader.nextBlock = -1;
				minIndexPMticks.mBlockHeader.tickCount = (short) tick.size;
				
				// The new block number is the count of whole blocks after the table, so with 2
				// blocks stored the new one becomes block 2.
				short tickNumber = (short) ((fileSize - FILE_STRUCT.getDataSize() - file_struct.tableSize*4) 
						/STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize());
				filePos = FILE_STRUCT.getDataSize() + file_struct.tableSize*4 + 
						STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize()*tickNumber;
				m_raMinFile.seek(filePos);
				Arrays.fill(data, (byte) 0);
				minIndexPMticks.getBytes(data, (short) 0);
				m_raMinFile.write(data, 0, (int) STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize());
				
				// Only this state's half of the slot changes. Slot 0xFFFFFFFF with block 2 becomes
				// 0x0002FFFF for state 0 and 0xFFFF0002 for any other state.
				if(0 == tick.state)
					temp = (tickNumber<<16) + (temp & 0xFFFF);
				else
					temp = (temp & 0xFFFF0000) + tickNumber;
				
				m_raMinFile.seek(fileIndex);
				m_raMinFile.writeInt(temp);
			}
			else
			{
				filePos = FILE_STRUCT.getDataSize() + file_struct.tableSize*4 + file_struct.blockSize*minIndexPMticks.mBlockHeader.nextBlock;
				// The existing block must lie wholly inside the file before it is overwritten.
				if(fileSize < filePos + file_struct.blockSize)
				{
					closeMinFile();
					return false;
				}
				
				m_raMinFile.seek(filePos);
				minIndexPMticks.mBlockHeader.nextBlock = -1;
				minIndexPMticks.mBlockHeader.tickCount = (short) tick.size;
				Arrays.fill(data, (byte) 0);
				minIndexPMticks.getBytes(data, (short) 0);
				m_raMinFile.write(data, 0, (int) STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize());
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			bError = true;
		}catch (ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
			bError = true;
		}
		
		if(bError)
		{
			closeMinFile();
			return false;
		}
		
		closeMinFile();
		return true;
	}
	
	/**
	 * Returns the list for stkSeq and state. It creates a list in an empty entry, reuses a list
	 * whose head is 0, or evicts the list with the smallest stamp. Each newly bound list is read
	 * from the minute file and then patched from all-tick data.
	 */
	@Override
	protected STK_MIN_TICK_LIST getMinTickPtrbyStkSeq(short stkSeq, byte state)
	{
		if(null == m_MinTickStore)
			m_MinTickStore = new STK_MIN_TICK_LIST[1];
		int minSize = m_MinTickStore.length;
		
		for(int i = 0; i < minSize; i++)
		{
			if(null == m_MinTickStore[i])
			{
				STOCK_TIME_DATA asynDataTime = new STOCK_TIME_DATA();
				asynDataTime.ServiceID = 2;
				asynDataTime.StkSeq = stkSeq;
				
				m_OptDataClient.fillTimeData(asynDataTime);
				
				// StkAMDealTime sets the list length, and a value of zero or less means no list is
				// built.
				if(asynDataTime.StkAMDealTime <= 0)
					return null;
				
				m_MinTickStore[i] = new STK_MIN_TICK_LIST(asynDataTime.StkAMDealTime);
				m_MinTickStore[i].head = stkSeq;
				m_MinTickStore[i].state = state;
				
				readMinTickFromFile(m_MinTickStore[i]);
				mergeAllTick2MinTick(stkSeq, state, m_MinTickStore[i]);
				
				return m_MinTickStore[i];
			}
			else
			{
				// A match needs both stkSeq and state, because each state keeps its own list.
				if((stkSeq == m_MinTickStore[i].head)
						&& (state == m_MinTickStore[i].state))
				{
					return m_MinTickStore[i];
				}
			}
		}
		
		int index = 0;
		STK_MIN_TICK_LIST newTick = null;
		for(index = 0; index < minSize; index++)
		{
			if((m_MinTickStore[index] != null)
					&& (m_MinTickStore[index].head == 0))
			{
				newTick = m_MinTickStore[index];
				break;
			}
		}
		
		if(index >= minSize)
		{
			long stamp = Long.MAX_VALUE;
			int pos = -1;
			
			for(int i = 0; i < minSize; i++)
			{
				if(m_MinTickStore[i].stamp < stamp)
				{
					stamp = m_MinTickStore[i].stamp;
					pos = i;
				}					
			}
			
			if(pos < 0)
				return null;
			
			index = pos;
			
			newTick = m_MinTickStore[index];
			
			// The evicted list is saved to the file and cleared before it is bound to the new
			// series.
			moveCache2MinFile(newTick);
			clearMinTick(newTick);
			
			STOCK_TIME_DATA pAsynDataTime = new STOCK_TIME_DATA();
			pAsynDataTime.ServiceID = 2;
			pAsynDataTime.StkSeq = stkSeq;
			
			m_OptDataClient.fillTimeData(pAsynDataTime);
			
			// The list object is replaced when its count differs from the new series'
			// StkAMDealTime.
			if(pAsynDataTime.StkAMDealTime!=newTick.count)
			{
				m_MinTickStore[pos] = null;
				if(pAsynDataTime.StkAMDealTime <= 0)
					return null;
				m_MinTickStore[pos] = new STK_MIN_TICK_LIST(pAsynDataTime.StkAMDealTime);
				newTick = m_MinTickStore[pos];
			}
			newTick.head = 0;
			newTick.state = 0;
		}		
		
		newTick.head = stkSeq;
		newTick.state = state;
		
		readMinTickFromFile(newTick);
		mergeAllTick2MinTick(stkSeq, state, newTick);
		
		return newTick;
	}
	
	/**
	 * Fills minute entries that still lack data, meaning askPrice is 32767 and flag bit 0 is
	 * clear, from the same series' all-tick records found for minute i. time keeps the first
	 * lastPrice, bidPrice the largest, totalVolume the smallest and askPrice the latest, while
	 * openInterest sums the volumes. For prices 100, 105 and 98, the stored offsets are bidPrice
	 * 5, totalVolume -2 and askPrice -2.
	 */
	@Override
	protected void mergeAllTick2MinTick(short stkSeq, byte state, STK_MIN_TICK_LIST tick)
	{
		if(tick == null)
			return;
		
		STK_ALL_TICK_COMBO sideTicks = getAllTickPtrbyStkSeq(stkSeq, state);
		if(null == sideTicks || 0 == sideTicks.index)
			return;
		
		// Pending temporary ticks are inserted into the all-tick store first, so the search below
		// sees them.
		STK_ALL_TICK_SAVE[] pTmpAllTicks = getTmpTickSave(stkSeq,state);
		if(pTmpAllTicks != null)
			insertTmpTick2AllTick(stkSeq, state, pTmpAllTicks);
		
		byte[] tradeFlag = new byte[1];
		FindTickByTimeStartFindInfo info = new FindTickByTimeStartFindInfo();
		
		STK_MIN_TICK_CACHE pMinCache = null;
		STK_ALL_TICK_CACHE pAllCache = new STK_ALL_TICK_CACHE();
		for(short i = 0; i < tick.count && i < tick.caches.length; i++)
		{
			pMinCache = tick.caches[i];
			if(1 == (pMinCache.flag&1))
				continue;
			if(32767 != pMinCache.askPrice)
				continue;
			
			pAllCache.ResetData();
			if(getAllTickByTime(i, sideTicks, pAllCache, info, tradeFlag))
			{
				pMinCache.time = pMinCache.totalVolume = pAllCache.lastPrice;
				pMinCache.bidPrice = pMinCache.askPrice = (short) pAllCache.lastPrice;
				pMinCache.openInterest = pAllCache.volume;
				pMinCache.status = i;
			}
			else
				continue;
			
			// info carries the search position between calls, and it moves past each matched
			// record.
			info.position++;
			while(getAllTickByTime(i, sideTicks, pAllCache, info, tradeFlag))
			{
				pMinCache.askPrice = (short) pAllCache.lastPrice;
				if(pMinCache.askPrice > pMinCache.bidPrice)
					pMinCache.bidPrice = pMinCache.askPrice;
				if(pMinCache.askPrice < pMinCache.totalVolume)
					pMinCache.totalVolume = pMinCache.askPrice;
				pMinCache.openInterest += pAllCache.volume;
				
				info.position++;
			}
			
			// Only when tradeFlag is 0 or 1 are prices turned into offsets from time and tick.size
			// extended to cover minute i.
			if((0 == tradeFlag[0]) || (1 == tradeFlag[0]))
			{
				pMinCache.bidPrice -= pMinCache.time;
				pMinCache.totalVolume -= pMinCache.time;
				pMinCache.askPrice -= pMinCache.time;
				tick.caches[i] = pMinCache;
				if(tick.size < i+1)
					tick.size = (short) (i+1);
			}
		}
		
		return;
	}

	/**
	 * Collects runs of entries that still need data into broken, up to maxBlock runs, and returns
	 * how many it stored.
	 */
	@Override
	protected short getMinTickBrokenBlock(short stkSeq, byte state,	MIN_TICK_BROKEN_BLOCK[] broken, short maxBlock)
	{
		STK_MIN_TICK_LIST tick = getMinTickPtrbyStkSeq(stkSeq, state);
		if(null == tick)
			return 0;
		
		MIN_TICK_BROKEN_BLOCK block = new MIN_TICK_BROKEN_BLOCK();
		short count = 0;
		boolean[] bTagTable = new boolean[tick.count];
		Arrays.fill(bTagTable, false);
		
		int i = 0;
		for(i = 0; i < tick.count && (i < tick.caches.length); i++)
		{
			STK_MIN_TICK_CACHE cache = tick.caches[i];
			// An entry that has data, or that has flag bit 0 set, closes the open run and counts
			// toward it.
			if(32767 != cache.askPrice || ((cache.flag&1) == 1))
			{
				if(32767 != block.startIndex)
				{
					block.count ++;
					bTagTable[i] = true;
					if(count < maxBlock)
					{
						broken[count] = block;
						block = new MIN_TICK_BROKEN_BLOCK();
						count++;
					}
				}
				continue;
			}
			
			if(32767 == block.startIndex)
			{
				// A run begins one entry early when the previous entry is unflagged and not
				// already tagged by an earlier run.
				if((i != 0) && ((tick.caches[i-1].flag&1) != 1))
				{
					if(!bTagTable[i-1])
					{
						block.startIndex = (short) (i-1);
						bTagTable[block.startIndex] = true;
						block.count++;
					}
					else
						block.startIndex = (short) i;
				}
				else
					block.startIndex = (short) i;
			}
			
			bTagTable[i] = true;
			block.count++;
		}
		
		// This is reached only when the loop covered all tick.count entries. A run still open then
		// gets count 32767, and with no open run a one-entry block is added at the last index.
		if(i >= tick.count)
		{
			if(32767 == block.startIndex)
			{
				block.startIndex = (short) (tick.count - 1);
				block.count = 1;
				if(count < maxBlock)
				{
					broken[count] = block;
					count++;
				}
			}
			else
			{
				if(count < maxBlock)
				{
					block.count = 32767;
					broken[count] = block;
					count++;
				}
			}
		}
		
		if(0 == count)
			return count;
		
		// merge adjacent blocks
		MIN_TICK_BROKEN_BLOCK preBlock = broken[0];
		MIN_TICK_BROKEN_BLOCK curBlock = null;
		for(i = 1; i < count; i++)
		{
			curBlock = broken[i];
			if((preBlock.startIndex + preBlock.count) == curBlock.startIndex)
			{
				if((i+1) < count)
				{
					System.arraycopy(broken, i+1, broken, i, 
							count-(i+1));
					
					broken[i-1].count += curBlock.count;
				}
				else
				{
					if(32767 == curBlock.count)
						broken[i-1].count = 32767;
					else
						broken[i-1].count += curBlock.count;
				}
				
				count--;
				i--;
			}
			
			preBlock = broken[i];
		}
		
		return count;
	}

	/**
	 * Clears the cached list for a series and blanks the first block its slot names, rewriting it
	 * with reset data, tickCount 0 and nextBlock -1; the slot still points at that block. The file
	 * is left alone when the header is stale, head falls outside the table or the slot is empty.
	 */
	@Override
	protected void markMinTick2Del(short stkSeq, byte state)
	{
		// Fetching the list may first load it from the file and evict another series.
		STK_MIN_TICK_LIST tick = getMinTickPtrbyStkSeq(stkSeq, state);
		if(null == tick)
			return;
		
		clearMinTick(tick);
		
		if((null == m_raMinFile) && (!openMinFile((short) 4096, false)))
			return;
		
		try {
			FILE_STRUCT file_struct = new FILE_STRUCT();
			
			byte[] data = new byte[(int) STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize()];
			m_raMinFile.seek(0);
			long readcount = m_raMinFile.read(data, 0, (int)FILE_STRUCT.getDataSize());
			if(FILE_STRUCT.getDataSize() != readcount)
			{
				closeMinFile();
				return;
			}
			
			file_struct.setData(data, (short)0);
			
			STK_MIN_INDEX_PM_TICK_BLOCK minIndexPMticks = new STK_MIN_INDEX_PM_TICK_BLOCK();
			if((m_MinTradeDate != file_struct.tradeDate) || (1 != file_struct.version)
					|| (STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize() != file_struct.blockSize)
					|| (file_struct.dataLength != file_struct.fileMark + file_struct.version
						+ file_struct.blockSize + file_struct.tableSize))
			{
				closeMinFile();
				return;
			}
			
			if(tick.head >= file_struct.tableSize)
			{
				closeMinFile();
				return;
			}
			
			long fileSize = m_raMinFile.length();
			m_raMinFile.seek(FILE_STRUCT.getDataSize() + tick.head*4);
			int temp = m_raMinFile.readInt();
			int number = 0;
			
			if(0 == state)
				number = temp >> 16;
			else
				number = temp & 0xFFFF;
			
			// The cast to short makes an empty lower half, 0xFFFF, compare as -1, just like the
			// sign-extended upper half.
			if(-1 != (short) number)
			{
				minIndexPMticks.mBlockHeader.nextBlock = -1;
				minIndexPMticks.mBlockHeader.tickCount = 0;
				minIndexPMticks.resetData();
				
				long filePos = FILE_STRUCT.getDataSize() + file_struct.tableSize*4 + file_struct.blockSize * number;
				if(fileSize < filePos + file_struct.blockSize)
				{
					closeMinFile();
					return;
				}
				m_raMinFile.seek(filePos);
				
				minIndexPMticks.getBytes(data, (short)0);
				m_raMinFile.write(data, 0, (int) STK_MIN_INDEX_PM_TICK_BLOCK.getDataSize());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		closeMinFile();
		return;
	}
}
