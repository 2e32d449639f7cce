/*
 * Keeps intraday index tick series for services 1, 5 and 6 in one random-access file, idxtick.sdt
 * under the given directory, and caches three series in memory. The file holds a checked header, a
 * table of int offsets indexed by service and sequence number, and fixed-size blocks appended on
 * first save; an offset of -1 means the series has no block yet. Cache blocks 0 and 1 are pinned
 * to service 1 sequences 5 and 26. Block 2 is swapped: asking for another series writes the old
 * one back if it was modified and loads the new one. Writers call AddTickItem; readers call
 * GetTickInfo or GetIndexDealCount to load a series before GetIndexDealTick or GetIndexMinTick
 * read from the cache, and Close writes all cached blocks back.
 */
package com.syronex.kernel.generalservicedata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class GeneralIndexAllTick
{
	public GeneralServiceDataClient m_Parent;
	/**
	 * Serialised byte length of one TWNIDX_TICK_BLOCK; it sizes the read buffer and each record
	 * written, and it is checked against the header's recordSize.
	 */
	private static final int	TICK_BLOCK_SIZE = TWNIDX_TICK_BLOCK.getSize();
	// file header followed by a table of 65537 int offsets, one per service/stock slot
	private static final int minFileSize = TickFileHeader.getSize2() + 262148;
	/**
	 * Reused read buffer for loadTickBlock, one block long; it is zeroed before each read so that
	 * a short read leaves zeros rather than stale bytes.
	 */
	private byte[] scratchBuffer = null;
	/**
	 * Opened lazily in rw mode by SaveFileIdxTick and loadTickBlock and left open between calls;
	 * verifyFile and createFile close it and leave it null, and Close closes it.
	 */
	private RandomAccessFile dataFile = null;
	/**
	 * Three cached series, chosen the same way in every lookup here: 0 for service 1 sequence 5, 1
	 * for service 1 sequence 26, and 2 for whichever other series was last touched.
	 */
	private TWNIDX_TICK_BLOCK[] tickBlocks = null;
  	/**
  	 * Codec for the file header and for each block's leading fields.
  	 */
  	private GeneralStockMath headerMath;
  	/**
  	 * Codec handed to each tick inside a block when the block is encoded or decoded.
  	 */
  	private GeneralStockMath tickMath;
  	/**
  	 * Directory joined with the fixed file name by getFilePath; Initial can replace it.
  	 */
  	private String dataDir;

	/**
	 * With erase_only the existing file is deleted first, so verifyFile finds no valid header and
	 * writes a fresh empty one. Without it, a valid file is kept and its series are loaded lazily
	 * later.
	 */
	public GeneralIndexAllTick(GeneralServiceDataClient parent, int get_code2_method, String dir, boolean erase_only)
	{
		m_Parent  = parent;
		headerMath = new GeneralStockMath(null);
		tickMath = new GeneralStockMath(null);
		dataDir = dir;
		
		if (erase_only)
			deleteFile();

		if (scratchBuffer == null)
			scratchBuffer = new byte[TICK_BLOCK_SIZE];

		if (tickBlocks == null)
			tickBlocks = new TWNIDX_TICK_BLOCK[3];

		for (int i=0; i<3; i++)
		{
			if (tickBlocks[i] == null)
				tickBlocks[i] = new TWNIDX_TICK_BLOCK();
			
			tickBlocks[i].clear();
			// After the clear, which set it to 0, tick 0's LastIndex is set to Integer.MIN_VALUE
			// (0x80000000 as an int).
			tickBlocks[i].Tick[0].LastIndex = 0x80000000;
			// -1 marks a block with no ticks; GetIndexDealCount returns 0 for it. clear() does
			// not reset UsedIdx, so it is set after every clear.
			tickBlocks[i].UsedIdx = -1;
		}
		
		dataFile = null;
		// verifyFile opens, checks and closes the file, so dataFile is null when the constructor
		// returns.
		verifyFile();
	}

	/**
	 * Resets the three caches and revalidates the file, possibly in a new directory. Cached blocks
	 * are cleared without being written, so ticks not yet saved are dropped; call Close or
	 * SaveFileIdxTick first to keep them. It returns true even when verifyFile could not create
	 * the file.
	 */
	public boolean Initial(String dir)
	{
		if (scratchBuffer == null)
			scratchBuffer = new byte[TICK_BLOCK_SIZE];

		if (tickBlocks == null)
			tickBlocks = new TWNIDX_TICK_BLOCK[3];

		dataDir = dir;
		for (int i=0; i<3; i++)
		{
			if (tickBlocks[i] == null)
				tickBlocks[i] = new TWNIDX_TICK_BLOCK();
			
			tickBlocks[i].clear();
			tickBlocks[i].Tick[0].LastIndex = 0x80000000;
			tickBlocks[i].UsedIdx = -1;
		}
		
		// The handle is closed here because the directory, and so the path, may have changed.
		if (dataFile != null)
		{
			try {
				dataFile.close();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		dataFile = null;
		verifyFile();
		
		return true;
	}

	private void deleteFile()
	{
		String filePath = getFilePath();
		File file = new File(filePath);
		// A missing file is not an error here; the false result of delete is ignored.
		file.delete();
	}

	/**
	 * Drops all stored series: closes the handle, deletes the file and lets Initial write a new
	 * empty one with fresh caches. Always returns true.
	 */
	public boolean Clear()
	{
		if (dataFile != null)
		{
			try {
				dataFile.close();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		String filePath  = getFilePath();
		File file = new File(filePath);
		file.delete();

		Initial(dataDir);
		return true;
	}

	/**
	 * Writes each cached block back whether or not it was modified. A block never loaded has
	 * Service 0, so SaveFileIdxTick rejects it and nothing is written for it.
	 */
	public boolean Close()
	{
		for (int i=0; i<3; i++)
		{
			SaveFileIdxTick(i);
		}
		if (dataFile != null)
		{
			try {
				dataFile.close();
				dataFile = null;
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Decides whether the file on disk can be reused. The header must read in full and carry the
	 * expected signature, version 1, a matching recordSize, a zero reserved field and a matching
	 * checksum, and the file must be at least header plus offset table long. Otherwise createFile
	 * rebuilds the file, and if that fails the file is deleted and created once more. The handle
	 * is closed before returning on every path.
	 */
	private boolean verifyFile()
	{
		boolean need_create_file = true;
		
		if (dataFile != null)
		{
			try {
				dataFile.close();
				dataFile = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			dataFile = null;
		}

		try {
			String filePath = getFilePath();
			dataFile = new RandomAccessFile(filePath, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (dataFile != null)
		{
			byte[] headerData = new byte[TickFileHeader.getSize2()];
			int length = 0;
			
			try {
				dataFile.seek(0);
				// A new or empty file makes read return -1 and a truncated one returns fewer
				// bytes, so both fail the length test below and lead to a rebuild.
				length = dataFile.read(headerData);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (length == TickFileHeader.getSize2())
			{
				TickFileHeader tickFileHeader = new TickFileHeader();
				tickFileHeader.readFrom(headerData, 0, headerMath);
				
				// The checksum is the 16-bit sum of version, recordSize, reserved and the eight
				// signature bytes, the same sum createFile computes. The sequence field is not
				// included, and overflow wraps identically on both sides.
				short checksum = (short)(tickFileHeader.version+tickFileHeader.recordSize+tickFileHeader.reserved);
				for (int i=0; i<tickFileHeader.signature.length; i++)
				{
					checksum += tickFileHeader.signature[i];
				}
				
				// recordSize was stored truncated to short, so the expected size is truncated the
				// same way; a file written with another block layout fails here unless the two
				// sizes agree in their low 16 bits.
				if (Arrays.equals(tickFileHeader.signature, TickFileHeader.SIGNATURE) &&
					tickFileHeader.version == 1 &&
					tickFileHeader.recordSize == (short)TICK_BLOCK_SIZE &&
					tickFileHeader.reserved == 0 &&
					tickFileHeader.checksum == checksum)
				{
					long fileLength = 0;
					try {
						fileLength = dataFile.length();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// A valid header on a file shorter than minFileSize means the offset table is
					// incomplete, so the file is rebuilt.
					if (fileLength >= minFileSize)
						need_create_file = false;
				}
			}
		
			if (dataFile != null)
			{
				try {
					dataFile.close();
					dataFile = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (need_create_file)
		{
			if (!createFile())
			{
				String filePath = getFilePath();
				File file = new File(filePath);
				file.delete();
				
				if (!createFile())
					return false;
			}
		}
		return true;
	}

	/**
	 * Writes a new file image: minFileSize bytes of 0xFF, so each offset-table int reads back as
	 * -1 (no block yet), then the header over the first bytes. Bytes already past minFileSize are
	 * not truncated, and new blocks are appended after them. Returns false if opening fails or a
	 * write or the close throws; the handle is null afterwards.
	 */
	private boolean createFile()
	{
		boolean successful = true;

		if (dataFile != null)
		{
			try {
				dataFile.close();
				dataFile = null;
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			dataFile = null;
		}

		try {
			String filePath = getFilePath();
			dataFile = new RandomAccessFile(filePath, "rw");
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (dataFile == null)
			return false;
		
		byte[] dataRecords = new byte[minFileSize];

		for (int i=0; i<dataRecords.length; i++)
			dataRecords[i] = (byte)0xFF;
		
		for (int i=0; i<scratchBuffer.length; i++)
			scratchBuffer[i] = (byte)0xFF;

		try {
			dataFile.seek(0);
			dataFile.write(dataRecords);
		} 
		catch (IOException e) {
			e.printStackTrace();
			successful = false;
		}

		TickFileHeader tickFileHeader = new TickFileHeader();
		System.arraycopy(TickFileHeader.SIGNATURE, 0, tickFileHeader.signature, 0, 8);
		
		tickFileHeader.version = 1;
		// sequence is written as 0 and never updated in this class.
		tickFileHeader.sequence = 0;
		tickFileHeader.reserved = 0;
		tickFileHeader.recordSize = (short) TICK_BLOCK_SIZE;
		
		tickFileHeader.checksum = (short)(tickFileHeader.version+tickFileHeader.reserved+tickFileHeader.recordSize);
		for (int i=0; i<tickFileHeader.signature.length; i++)
		{
			tickFileHeader.checksum += tickFileHeader.signature[i];
		}

		byte[] headerData = new byte[TickFileHeader.getSize2()];
		try {
			tickFileHeader.writeTo(headerData, headerMath);

			dataFile.seek(0L);
			dataFile.write(headerData);
		} 
		catch (IOException e) {
			e.printStackTrace();
			successful = false;
		}

		try {
			dataFile.close();
		} 
		catch (IOException e) {
			successful = false;
		}
		
		dataFile = null;
		
		return successful;
	}

	/**
	 * Stores one tick at slot index of the series for (service, stk_seq), in the cache only. The
	 * file changes later: through SaveFileIdxTick, when block 2 is switched to another series, or
	 * in Close. Returns false for services other than 1, 5 and 6, indexes outside 0..3960 and
	 * sequences outside 1..32767. UsedIdx becomes the index just written, so writing slots 0..9
	 * and then slot 4 makes GetIndexDealCount report 5.
	 */
	public boolean AddTickItem(int service, int stk_seq, int index, short time, short time_s,
		int bid_count, int ask_count, int deal_count, int last_index, long volume,
		long total_vol, long bid_share, long ask_share, long deal_share, int rise_count, 
		int fall_count, int rstop_count, int fstop_count)
	{
		if ((service != 1) && (service != 5)
			&& (service != 6))
		{
			return false;
		}
		
		if ((index >= TWNIDX_TICK_BLOCK.TWNIDX_TOTAL_DEAL_TIME_12) || (index < 0))
			return false;
		if ((stk_seq == 0) || (stk_seq >= 32768))
			return false;

		// block 0 and 1 hold the two fixed indices of service 1, block 2 any other one
		int tick_block_index = 2;
		if ((service == 1) && (stk_seq == 5))
		{
			tick_block_index = 0;
			
			// A pinned block loads only while its key is still zero, that is on first use or after
			// Initial; once keyed, it stays in the cache.
			if ((tickBlocks[tick_block_index].Service == 0) || (tickBlocks[tick_block_index].StkSeq == 0))
			{ 
				loadTickBlock(service, stk_seq);
				tickBlocks[tick_block_index].Service = service;
				tickBlocks[tick_block_index].StkSeq = stk_seq;
			}
		}
		else if ((service == 1) && (stk_seq == 26))
		{
			tick_block_index = 1;
			
			if ((tickBlocks[tick_block_index].Service == 0) || (tickBlocks[tick_block_index].StkSeq == 0))
			{
				loadTickBlock(service, stk_seq);
				tickBlocks[tick_block_index].Service = service; 
				tickBlocks[tick_block_index].StkSeq = stk_seq; 
			}
		}
		else
		{
			if ((tickBlocks[tick_block_index].Service != service) || (tickBlocks[tick_block_index].StkSeq != stk_seq))
			{
				// The outgoing series is written back only if it changed since it was loaded; then
				// the requested series replaces it.
				if (tickBlocks[2].ModifyFg == true)
					SaveFileIdxTick(tick_block_index);

				loadTickBlock(service, stk_seq);
				// Reassigning the key after the load keeps the requested service and sequence even
				// if the stored block carried other values.
				tickBlocks[tick_block_index].Service = service;
				tickBlocks[tick_block_index].StkSeq = stk_seq; 
			}
		}

		// ModifyFg marks the block for write-back when block 2 is later switched to another
		// series.
		tickBlocks[tick_block_index].ModifyFg = true;
		tickBlocks[tick_block_index].UsedIdx = index;
		tickBlocks[tick_block_index].Tick[index].Time = time;
		tickBlocks[tick_block_index].Tick[index].TimeS = time_s;
		tickBlocks[tick_block_index].Tick[index].LastIndex = last_index;
		tickBlocks[tick_block_index].Tick[index].AskCount = ask_count;
		tickBlocks[tick_block_index].Tick[index].AskShare = ask_share;
		tickBlocks[tick_block_index].Tick[index].BidCount = bid_count;
		tickBlocks[tick_block_index].Tick[index].BidShare = bid_share;
		tickBlocks[tick_block_index].Tick[index].DealCount = deal_count;
		tickBlocks[tick_block_index].Tick[index].DealShare = deal_share;
		tickBlocks[tick_block_index].Tick[index].RiseCount = rise_count;
		tickBlocks[tick_block_index].Tick[index].FallCount = fall_count;
		tickBlocks[tick_block_index].Tick[index].RStopCount = rstop_count;
		tickBlocks[tick_block_index].Tick[index].FStopCount = fstop_count;
		tickBlocks[tick_block_index].Tick[index].Vol = volume;
		tickBlocks[tick_block_index].Tick[index].TotVol = total_vol;

		return true;
	}

	/**
	 * Loads the series for (service, stk_seq) into its cache block, using the same selection and
	 * write-back rules as AddTickItem, so that the read methods see it.
	 */
	public void GetTickInfo(int service, int stk_seq)
	{
		if ((service != 1) && (service != 5)
			&& (service != 6))
		{
			return;
		}

		int tick_block_index;

		tick_block_index = 2;
		if ((service == 1) && (stk_seq == 5))
		{
			tick_block_index = 0;
			
			if ((tickBlocks[tick_block_index].Service == 0) || (tickBlocks[tick_block_index].StkSeq == 0))
			{
				loadTickBlock(service, stk_seq);
				tickBlocks[tick_block_index].Service = service;
				tickBlocks[tick_block_index].StkSeq = stk_seq;
			}
		}
		else if ((service == 1) && (stk_seq == 26))
		{
			tick_block_index = 1;
		
			if ((tickBlocks[tick_block_index].Service == 0) || (tickBlocks[tick_block_index].StkSeq == 0))
			{
				loadTickBlock(service, stk_seq);
				tickBlocks[tick_block_index].Service = service; 
				tickBlocks[tick_block_index].StkSeq = stk_seq; 
			}
		}
		else
		{

			if ((tickBlocks[tick_block_index].Service != service) || (tickBlocks[tick_block_index].StkSeq != stk_seq))
			{
				if (tickBlocks[2].ModifyFg == true)
					SaveFileIdxTick(tick_block_index);

				loadTickBlock(service, stk_seq);
				tickBlocks[tick_block_index].Service = service;
				tickBlocks[tick_block_index].StkSeq = stk_seq; 
			}
		}
	}

	/**
	 * Empties the stored series for (service, stk_seq). The cache block is cleared, given this key
	 * and written, so the file slot then holds an empty block with UsedIdx -1. For block 2,
	 * GetTickInfo runs first so that any other modified series held there is written back before
	 * being overwritten.
	 */
	public void DelTickInfo(int service, int stk_seq)
	{
		if ((service != 1) && (service != 5)
			&& (service != 6))
		{
			return;
		}

		int tick_block_index = 2;
		if ((service == 1) && (stk_seq == 5))
			tick_block_index = 0;
		else if ((service == 1) && (stk_seq == 26))
			tick_block_index = 1;
		else
			GetTickInfo(service, stk_seq);

		tickBlocks[tick_block_index].clear();
		tickBlocks[tick_block_index].UsedIdx = -1;
		tickBlocks[tick_block_index].Service = service;
		tickBlocks[tick_block_index].StkSeq = stk_seq;
		
		SaveFileIdxTick(tick_block_index);
	}

	/**
	 * Returns the tick count of a series, UsedIdx + 1, after loading it into the cache; a series
	 * whose last write was at slot 269 reports 270. A series never written or just deleted has
	 * UsedIdx -1 and gives 0, as does an unsupported service.
	 */
	public int GetIndexDealCount(int service, int stk_seq)
	{
		if ((service != 1) && (service != 5)
			&& (service != 6))
		{
			return 0;
		}

		int tick_block_index = 2;
		if ((service == 1) && (stk_seq == 5))
			tick_block_index = 0;
		else if ((service == 1) && (stk_seq == 26))
			tick_block_index = 1;

		GetTickInfo(service, stk_seq);

		if (tickBlocks[tick_block_index].UsedIdx == -1)
			return 0;
		return tickBlocks[tick_block_index].UsedIdx + 1;
	}

	/**
	 * Copies one cached tick into idx_tick without loading anything. For block 2 the caller must
	 * first call GetTickInfo or GetIndexDealCount for the same series; otherwise it reads
	 * whichever series block 2 holds. On a bad service or tick_index, idx_tick is left unchanged.
	 */
	public void GetIndexDealTick(int service, int stk_seq, int tick_index, GEN_STRUCT_INDEX_TICK idx_tick)
	{
		if ((service != 1) && (service != 5)
			&& (service != 6))
		{
			return;
		}
		if ((tick_index >= TWNIDX_TICK_BLOCK.TWNIDX_TOTAL_DEAL_TIME_12) || (tick_index < 0))
			return;

		int tick_block_index = 2;
		if ((service == 1) && (stk_seq == 5))
			tick_block_index = 0;
		else if ((service == 1) && (stk_seq == 26))
			tick_block_index = 1;

		idx_tick.Time = tickBlocks[tick_block_index].Tick[tick_index].Time;
		idx_tick.TimeS = tickBlocks[tick_block_index].Tick[tick_index].TimeS;
		idx_tick.LastIndex = tickBlocks[tick_block_index].Tick[tick_index].LastIndex;
		idx_tick.Vol = tickBlocks[tick_block_index].Tick[tick_index].Vol;
		idx_tick.TotVol = tickBlocks[tick_block_index].Tick[tick_index].TotVol;
		idx_tick.RiseCount = tickBlocks[tick_block_index].Tick[tick_index].RiseCount;
		idx_tick.FallCount = tickBlocks[tick_block_index].Tick[tick_index].FallCount;
		idx_tick.RStopCount = tickBlocks[tick_block_index].Tick[tick_index].RStopCount;
		idx_tick.FStopCount = tickBlocks[tick_block_index].Tick[tick_index].FStopCount;
		idx_tick.BidCount = tickBlocks[tick_block_index].Tick[tick_index].BidCount;
		idx_tick.AskCount = tickBlocks[tick_block_index].Tick[tick_index].AskCount;
		idx_tick.DealCount = tickBlocks[tick_block_index].Tick[tick_index].DealCount;
		idx_tick.BidShare = tickBlocks[tick_block_index].Tick[tick_index].BidShare;
		idx_tick.AskShare = tickBlocks[tick_block_index].Tick[tick_index].AskShare;
		idx_tick.DealShare = tickBlocks[tick_block_index].Tick[tick_index].DealShare;
	}

	/**
	 * Aggregates cached ticks that share min_tick.Time. Open comes from the first match, High and
	 * Low from the whole run, LastIndex and the counts and shares from the last match, and Volume
	 * is the sum of Vol. It reads the cache without loading, like GetIndexDealTick. If nothing
	 * matches, min_tick is left unchanged.
	 */
	public void GetIndexMinTick(int service, int stk_seq, GEN_STRUCT_INDEX_MIN_TICK min_tick)
	{
		if ((service != 1) && (service != 5)
			&& (service != 6))
		{
			return;
		}

		int tick_block_index = 2;
		if ((service == 1) && (stk_seq == 5))
			tick_block_index = 0;
		else if ((service == 1) && (stk_seq == 26))
			tick_block_index = 1;

		boolean found = false;
		// The scan stops at the first non-matching slot after a match, so only the first
		// contiguous run counts. With slot Times 900, 901, 901, 901, 902 and min_tick.Time 901,
		// Open is slot 1, High and Low span slots 1 to 3, Volume adds three Vols, and the loop
		// breaks at slot 4. Empty slots carry Time -1.
		for (int j = 0; j < TWNIDX_TICK_BLOCK.TWNIDX_TOTAL_DEAL_TIME_12; j++)
		{
			if (min_tick.Time == tickBlocks[tick_block_index].Tick[j].Time)
			{
				if (found == false)
				{
					min_tick.Open = tickBlocks[tick_block_index].Tick[j].LastIndex;
					min_tick.High = tickBlocks[tick_block_index].Tick[j].LastIndex;
					min_tick.Low = tickBlocks[tick_block_index].Tick[j].LastIndex;
					min_tick.LastIndex = tickBlocks[tick_block_index].Tick[j].LastIndex;

					min_tick.Volume = tickBlocks[tick_block_index].Tick[j].Vol;
					min_tick.BidCount = tickBlocks[tick_block_index].Tick[j].BidCount;
					min_tick.AskCount = tickBlocks[tick_block_index].Tick[j].AskCount;
					min_tick.DealCount = tickBlocks[tick_block_index].Tick[j].DealCount;

					min_tick.BidShare = tickBlocks[tick_block_index].Tick[j].BidShare;
					min_tick.AskShare = tickBlocks[tick_block_index].Tick[j].AskShare;
					min_tick.DealShare = tickBlocks[tick_block_index].Tick[j].DealShare;
					min_tick.RiseCount = tickBlocks[tick_block_index].Tick[j].RiseCount; 
					min_tick.FallCount = tickBlocks[tick_block_index].Tick[j].FallCount;
				}
				else
				{
					min_tick.LastIndex = tickBlocks[tick_block_index].Tick[j].LastIndex;
					if (min_tick.LastIndex > min_tick.High)
						min_tick.High = min_tick.LastIndex;
					if (min_tick.LastIndex < min_tick.Low)
						min_tick.Low = min_tick.LastIndex;

					min_tick.Volume += tickBlocks[tick_block_index].Tick[j].Vol;
					min_tick.BidCount = tickBlocks[tick_block_index].Tick[j].BidCount;
					min_tick.AskCount = tickBlocks[tick_block_index].Tick[j].AskCount;
					min_tick.DealCount = tickBlocks[tick_block_index].Tick[j].DealCount;

					min_tick.BidShare = tickBlocks[tick_block_index].Tick[j].BidShare;
					min_tick.AskShare = tickBlocks[tick_block_index].Tick[j].AskShare;
					min_tick.DealShare = tickBlocks[tick_block_index].Tick[j].DealShare;
					min_tick.RiseCount = tickBlocks[tick_block_index].Tick[j].RiseCount; 
					min_tick.FallCount = tickBlocks[tick_block_index].Tick[j].FallCount; 
				}

				found = true;
			}
			else
			{
				if (found == true)
					break;
			}
		}
	}

	/**
	 * Writes back the block that (service, stk_seq) maps to; for block 2 that is whatever series
	 * it currently holds, which may not be the one named.
	 */
	public void SaveFileIdxTickSeq(int service, int stk_seq)
	{
		if ((service != 1) && (service != 5)
			&& (service != 6))
		{
			return;
		}

		int tick_block_index = 2;
		if ((service == 1) && (stk_seq == 5))
			tick_block_index = 0;
		else if ((service == 1) && (stk_seq == 26))
			tick_block_index = 1;

		SaveFileIdxTick(tick_block_index);
	}

	/**
	 * Writes cache block tick_block_index at the position given by its own Service and StkSeq. The
	 * table slot is the sequence number for service 1, plus 16384 for service 5 and plus 32768 for
	 * service 6; service 5 sequence 100 uses slot 16484, at byte getSize2() + 65936. A slot
	 * holding -1 gets the block appended at end of file and its offset stored; otherwise the block
	 * is overwritten in place.
	 */
	public boolean SaveFileIdxTick(int tick_block_index)
	{
		int service = tickBlocks[tick_block_index].Service;
		int stk_seq = tickBlocks[tick_block_index].StkSeq;

		if ((service != 1) && (service != 5)
			&& (service != 6))
		{
			return false;
		}
		if ((stk_seq == 0) || (stk_seq >= 32768))
			return false;

		int idx = 0;
		if (service == 1)
			idx = stk_seq + 0;
		else if (service == 5)
			idx = stk_seq + 16384;
		else if (service == 6)
			idx = stk_seq + 32768;

		if (dataFile == null)
		{
			try {
				String filePath = getFilePath();
				dataFile = new RandomAccessFile(filePath, "rw");
			} 
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (dataFile == null)
				return false;
		}

		boolean successful = true;
		int filePointer = 0;
		
		try {
			// Table ints go through RandomAccessFile readInt and writeInt, which are big-endian,
			// independent of how GeneralStockMath encodes the header and blocks.
			dataFile.seek(TickFileHeader.getSize2() + idx * 4);
			filePointer = dataFile.readInt();
		} catch (IOException e) {
			e.printStackTrace();
			successful = false;
		}

		if (successful)
		{
			byte[] tickData = new byte[TWNIDX_TICK_BLOCK.getSize()];

			if (filePointer == -1)
			{
				for (int i=0; i<scratchBuffer.length; i++)
					scratchBuffer[i] = 0;

				try {
					tickBlocks[tick_block_index].getBytes(tickData, headerMath, tickMath); 

					long lastOffset = dataFile.length();
					dataFile.seek(lastOffset);
					dataFile.write(tickData);

					dataFile.seek(TickFileHeader.getSize2()+idx*4);
					// The offset is stored as an int, so a block must start below 2^31 bytes into
					// the file.
					dataFile.writeInt((int)lastOffset);
				} 
				catch (IOException e) {
					e.printStackTrace();
					successful = false;
				}
			}
			else
			{
				try {
					tickBlocks[tick_block_index].getBytes(tickData, headerMath, tickMath);

					dataFile.seek(filePointer);
					dataFile.write(tickData);
				} 
				catch (IOException e) {
					e.printStackTrace();
					successful = false;
				}
			}
		}

		return successful;
	}

	/**
	 * Replaces the cache block for (service, stk_seq) with the stored series. The block is cleared
	 * and keyed before the file is read, so a series with slot -1 loads as empty and the method
	 * returns true. A stored block overwrites every field, including the key and UsedIdx, and
	 * ModifyFg is then reset because the cache matches the file. Returns false on invalid input, a
	 * failed open or an I/O error.
	 */
	private boolean loadTickBlock(int service, int stk_seq)
	{
		if ((service != 1) && (service != 5)
			&& (service != 6))
		{
			return false;
		}
		if ((stk_seq == 0) || (stk_seq >= 32768))
			return false;

		int idx = 0;
		if (service == 1)
			idx = stk_seq + 0;
		else if (service == 5)
			idx = stk_seq + 16384;
		else if (service == 6)
			idx = stk_seq + 32768;

		int tick_block_index;

		if ((service == 1) && (stk_seq == 5))
			tick_block_index = 0;
		else if ((service == 1) && (stk_seq == 26))
			tick_block_index = 1;
		else 
			tick_block_index = 2;

		tickBlocks[tick_block_index].clear();
		tickBlocks[tick_block_index].UsedIdx = -1;
		tickBlocks[tick_block_index].Service = service;
		tickBlocks[tick_block_index].StkSeq = stk_seq;

		if (dataFile == null)
		{
			try {
				String filePath = getFilePath();
				dataFile = new RandomAccessFile(filePath, "rw");
			} 
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (dataFile == null)
				return false;
		}

		boolean successful = true;
		int filePointer = -1;
		try {
			dataFile.seek(TickFileHeader.getSize2() + idx * 4);
			filePointer = dataFile.readInt();
		} 
		catch (IOException e) {
			e.printStackTrace();
			successful = false;
		}

		if (!successful || filePointer == -1)
			return successful;

		for (int i=0; i<scratchBuffer.length; i++)
			scratchBuffer[i] = 0;

		try {
			dataFile.seek(filePointer);
			// The count returned by read is not checked; since the buffer was zeroed first, a
			// block cut short at end of file decodes with zeros in its missing part.
			dataFile.read(scratchBuffer);
			tickBlocks[tick_block_index].setBytes(scratchBuffer, 0, headerMath, tickMath);
		} 
		catch (IOException e) {
			e.printStackTrace();
			successful = false;
		}

		tickBlocks[tick_block_index].ModifyFg = false;
		
		return successful;
	}

	/**
	 * The path is dataDir, a slash and idxtick.sdt; a null dataDir gives the text
	 * null/idxtick.sdt.
	 */
	private String getFilePath()
	{
		StringBuilder path_builder = new StringBuilder();
		path_builder.append(dataDir);
		path_builder.append("/");
		path_builder.append("idxtick.sdt");
		return path_builder.toString();
	}

	/**
	 * On-disk header: eight signature bytes, an int sequence and four shorts, encoded in that
	 * order through GeneralStockMath. readFrom, writeTo and getSize2 must keep the same order and
	 * sizes.
	 */
	private static class TickFileHeader
	{
		public static final byte[] SIGNATURE = {0x49, 0x44, 0x58, 0x5F, 0x54, 0x43, 0x4B, 0x00};

		public byte[] signature = new byte[8];
		public int sequence;
		public short version;
		public short recordSize;
		public short reserved;
		public short checksum;

		public TickFileHeader()
		{
			System.arraycopy(SIGNATURE, 0, signature, 0, 8);
		}

		/**
		 * Returns false and leaves the fields untouched when data does not hold a full header
		 * after offset.
		 */
		public boolean readFrom(byte[] data, int offset, GeneralStockMath dataMath)
		{
			if (data.length < ((offset)+TickFileHeader.getSize2()))
				return false;

			dataMath.init(data, offset);

			for (int i=0; i<signature.length; ++i)
				signature[i] = dataMath.getByte();

			sequence = dataMath.getInt();
			version = dataMath.getShort();
			recordSize = dataMath.getShort();
			reserved = dataMath.getShort();
			checksum = dataMath.getShort();

			return true;
		}

		/**
		 * Always encodes from index 0 of data, which must hold getSize2() bytes.
		 */
		public void writeTo(byte[] data, GeneralStockMath dataMath)
		{
			dataMath.init(data, 0);

			for (int i=0; i<signature.length; ++i)
				dataMath.setByte(signature[i]);

			dataMath.setInt(sequence);
			dataMath.setShort(version);
			dataMath.setShort(recordSize);
			dataMath.setShort(reserved);
			dataMath.setShort(checksum);
		}
		
		public static int getSize2()
		{
			return GeneralStockMath.getByteSize()*8 +
				GeneralStockMath.getIntSize() +
				GeneralStockMath.getShortSize() +
				GeneralStockMath.getShortSize() +
				GeneralStockMath.getShortSize() +
				GeneralStockMath.getShortSize();
		}
	}

	/**
	 * One tick record. Time (short)0xFFFF, which is -1, marks an empty slot both after
	 * construction and after clear; all other fields start at 0.
	 */
	public static class TWNIDX_TICK
	{
		public short Time;
		public short TimeS;
		public int LastIndex;
		public long Vol;
		public long TotVol;
		public int BidCount;
		public int AskCount;
		public int DealCount;
		public long BidShare;
		public long AskShare;
		public long DealShare;
		public int RiseCount;
		public int FallCount;
		public int RStopCount;
		public int FStopCount;
		public long TotalMoney;

		public TWNIDX_TICK()
		{
			Time = (short)0xFFFF;
		}

		public void clear()
		{
			Time = (short)0xFFFF;
			TimeS = 0;
			LastIndex = 0;
			Vol = 0;
			TotVol = 0;
			BidCount = 0;
			AskCount = 0;
			DealCount = 0;
			BidShare = 0;
			AskShare = 0;
			DealShare = 0;
			RiseCount = 0;
			FallCount = 0;
			RStopCount = 0;
			FStopCount = 0;
			TotalMoney = 0;
		}

		/**
		 * Decodes fields in the same order getBytes writes them. Returns false, with the fields
		 * unchanged, when fewer than getSize() bytes follow offset.
		 */
		public boolean setBytes(byte[] data, int offset, GeneralStockMath dataMath)
		{
			if (data.length < offset + getSize())
				return false;

			dataMath.init(data, offset);

			Time = dataMath.getShort();
			TimeS = dataMath.getShort();
			LastIndex = dataMath.getInt();
			Vol = dataMath.getLong();
			TotVol = dataMath.getLong();
			BidCount = dataMath.getInt();
			AskCount = dataMath.getInt();
			DealCount = dataMath.getInt();
			BidShare = dataMath.getLong();
			AskShare = dataMath.getLong();
			DealShare = dataMath.getLong();
			RiseCount = dataMath.getInt();
			FallCount = dataMath.getInt();
			RStopCount = dataMath.getInt();
			FStopCount = dataMath.getInt();
			TotalMoney = dataMath.getLong();

			return true;
		}

		/**
		 * Encodes from index 0 of data, which is why the block encoder gives each tick a temporary
		 * buffer.
		 */
		public void getBytes(byte[] data, GeneralStockMath dataMath)
		{
			dataMath.init(data, 0);

			dataMath.setShort(Time);
			dataMath.setShort(TimeS);
			dataMath.setInt(LastIndex);
			dataMath.setLong(Vol);
			dataMath.setLong(TotVol);
			dataMath.setInt(BidCount);
			dataMath.setInt(AskCount);
			dataMath.setInt(DealCount);
			dataMath.setLong(BidShare);
			dataMath.setLong(AskShare);
			dataMath.setLong(DealShare);
			dataMath.setInt(RiseCount);
			dataMath.setInt(FallCount);
			dataMath.setInt(RStopCount);
			dataMath.setInt(FStopCount);
			dataMath.setLong(TotalMoney);
		}

		/**
		 * Must list the same field sizes in the same order as setBytes and getBytes.
		 */
		public static int getSize()
		{
			return GeneralStockMath.getShortSize() +
				GeneralStockMath.getShortSize() +
				GeneralStockMath.getIntSize() +
				GeneralStockMath.getLongSize() +
				GeneralStockMath.getLongSize() +
				GeneralStockMath.getIntSize() +
				GeneralStockMath.getIntSize() +
				GeneralStockMath.getIntSize() +
				GeneralStockMath.getLongSize() +
				GeneralStockMath.getLongSize() +
				GeneralStockMath.getLongSize() +
				GeneralStockMath.getIntSize() +
				GeneralStockMath.getIntSize() +
				GeneralStockMath.getIntSize() +
				GeneralStockMath.getIntSize() +
				GeneralStockMath.getLongSize();
		}
	}

	/**
	 * A full series: key (Service, StkSeq), the modified flag, UsedIdx and 3961 tick slots,
	 * serialised as the four leading fields followed by the ticks back to back.
	 */
	public static class TWNIDX_TICK_BLOCK
	{
		public static final int TWNIDX_TOTAL_DEAL_TIME_12 = 3961;

		public int Service;
		public int StkSeq;
		public boolean ModifyFg;
		public int UsedIdx;
		public TWNIDX_TICK[] Tick = new TWNIDX_TICK[TWNIDX_TOTAL_DEAL_TIME_12];

		public TWNIDX_TICK_BLOCK()
		{
			for (int i=0; i<TWNIDX_TOTAL_DEAL_TIME_12; i++)
				Tick[i] = new TWNIDX_TICK();
		}

		public void clear()
		{
			Service = 0;
			StkSeq = 0;
			ModifyFg = false;

			for (int i=0; i<TWNIDX_TOTAL_DEAL_TIME_12; i++)
				Tick[i].clear();
		}

		/**
		 * Reads the leading fields with dataMath, then decodes each tick at its own offset with
		 * tickMath, advancing by the tick size. The single length check up front covers all ticks,
		 * so their individual results are not checked.
		 */
		public boolean setBytes(byte[] data, int offset, GeneralStockMath dataMath, GeneralStockMath tickMath)
		{
			if (data.length < (offset + TWNIDX_TICK_BLOCK.getSize()))
				return false;

			dataMath.init(data, offset);

			Service = dataMath.getInt();
			StkSeq = dataMath.getInt();
			ModifyFg = dataMath.getBoolean();
			UsedIdx = dataMath.getInt();

			int tickOffset = dataMath.getOffset();
			int tickSize = TWNIDX_TICK.getSize();

			for (int i=0; i<TWNIDX_TOTAL_DEAL_TIME_12; ++i)
			{
				Tick[i].setBytes(data, tickOffset, tickMath);
				tickOffset += tickSize;
			}

			return true;
		}

		/**
		 * data must hold at least getSize() bytes. Each tick is encoded into temp and copied to
		 * its slot, because TWNIDX_TICK.getBytes always writes from index 0.
		 */
		public void getBytes(byte[] data, GeneralStockMath dataMath, GeneralStockMath tickMath)
		{
			dataMath.init(data, 0);

			dataMath.setInt(Service);
			dataMath.setInt(StkSeq);
			dataMath.setBoolean(ModifyFg);
			dataMath.setInt(UsedIdx);

			int tickOffset = dataMath.getOffset();
			int tickSize = TWNIDX_TICK.getSize();
			byte[] temp = new byte[tickSize];
			
			for (int i=0; i<TWNIDX_TOTAL_DEAL_TIME_12; ++i)
			{
				Tick[i].getBytes(temp, tickMath);
				System.arraycopy(temp, 0, data, tickOffset, tickSize);
				tickOffset += tickSize;
			}
		}

		/**
		 * Block size is the leading fields plus 3961 tick records; this is the unit appended to or
		 * overwritten in the file.
		 */
		public static int getSize()
		{
			return GeneralStockMath.getIntSize() +
				GeneralStockMath.getIntSize() +
				GeneralStockMath.getBooleanSize() +
				GeneralStockMath.getIntSize() +
				TWNIDX_TICK.getSize() * TWNIDX_TOTAL_DEAL_TIME_12;
		}
	}
}
