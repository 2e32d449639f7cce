/*
 * Stores per-sequence index tick data in one random-access file. The file holds a fixed header, a
 * table of int offsets indexed by sequence number, and one serialized TWNIDX_TICK_BLOCK per
 * sequence, appended after the table the first time that sequence is saved. Three in-memory blocks
 * act as a cache: slot 0 serves sequence 5, slot 1 serves sequence 26, and slot 2 is shared by all
 * other sequences and is written back before it switches to a different one. The constructor or
 * Initial first validates or rebuilds the file; AddTickItem and AddTickItemX then merge incoming
 * values into a cached tick, the Get methods read them back, and SaveFileIdxTick persists a slot.
 * The nested classes convert fields to and from bytes through the two TwnRTStockMath cursors this
 * instance owns.
 */
package com.syronex.kernel.twstockservicedata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class TwnRTIndexAllTick
{
	private String dataDir;
	private String indexPath;
	/**
	 * Cursor for the file header and for each block's own fields; mathAux decodes and encodes the
	 * individual tick records inside a block.
	 */
	private TwnRTStockMath mathMain;
	private TwnRTStockMath mathAux;

	/**
	 * Read buffer of exactly one serialized block, reused by every loadBlock call.
	 */
	private byte[] blockBuffer;
	/**
	 * Opened lazily by loadBlock and SaveFileIdxTick and then kept open until Close; validateFile
	 * and resetFile leave it null when they finish.
	 */
	private RandomAccessFile file;
	/**
	 * Three cache slots chosen by sequence: 0 for 5, 1 for 26, 2 for every other sequence.
	 */
	private TWNIDX_TICK_BLOCK[] blocks;

	/**
	 * Bytes of one stored block: StkSeq, ModifyFg and UsedIdx followed by 3961 tick records.
	 */
	private static final int blockSize = TWNIDX_TICK_BLOCK.getSize();
	// header followed by the table of int block offsets
	private static final int minFileSize = TickHeader.getSize5() + 4 * 32769;

	/**
	 * Allocates the buffer and the three slots, each cleared and marked empty with UsedIdx -1, and
	 * points indexPath at idxtick.sdt under dir. It then checks the file or rebuilds it before any
	 * block is read.
	 */
	public TwnRTIndexAllTick(int aTwnFlag, String dir)
	{
		blockBuffer = null;
		file = null;
		blocks = null;
		mathMain = new TwnRTStockMath(null);
		mathAux = new TwnRTStockMath(null);

		if (blockBuffer == null)
			blockBuffer = new byte[blockSize];

		if (blocks == null)
			blocks = new TWNIDX_TICK_BLOCK[3];

		for (int idx = 0; idx < 3; idx++)
		{
			if (blocks[idx] == null)
				blocks[idx] = new TWNIDX_TICK_BLOCK();
			blocks[idx].clear();
			// Tick 0 gets the smallest int as LastIndex after clear; loadBlock clears the slot
			// again without restoring this value.
			blocks[idx].Tick[0].LastIndex = 0x80000000;
			blocks[idx].UsedIdx	= -1;
		}

		dataDir = dir;
		indexPath = dataDir + "/" + "idxtick.sdt";
		file = null;

		validateFile();
	}

	/**
	 * Repeats the constructor setup and reuses any arrays already allocated. It returns true even
	 * when validateFile could not rebuild the file.
	 */
	public boolean Initial(String dir)
	{
		if(blockBuffer == null)
			blockBuffer = new byte[blockSize];
		if(blocks == null)
			blocks = new TWNIDX_TICK_BLOCK[3];

		for(int idx = 0; idx < 3; ++idx)
		{
			if(blocks[idx] == null)
				blocks[idx] = new TWNIDX_TICK_BLOCK();
			blocks[idx].clear();
			blocks[idx].Tick[0].LastIndex = 0x80000000;
			blocks[idx].UsedIdx = -1;
		}

		dataDir = dir;
		indexPath = dataDir + "/" + "idxtick.sdt";
		// The reference is dropped here; Clear closes the handle before it calls this method.
		file = null;

		validateFile();

		return true;
	}
	
	/**
	 * Closes and deletes the file, then rebuilds an empty one through Initial, so every stored
	 * block is gone. The cached slots are cleared without being saved first.
	 */
	public boolean Clear()
	{
		if(file != null)
			try {file.close();}catch(IOException e) {e.printStackTrace();}
		File fd = new File(indexPath);
		fd.delete();
		Initial(dataDir);
		
		return true;
	}

	/**
	 * Saves all three slots whether or not ModifyFg is set; SaveFileIdxTick returns without
	 * writing for a slot whose StkSeq is still 0.
	 */
	public boolean Close()
	{
		for(int i = 0; i < 3; ++i)
			SaveFileIdxTick(i);
		if(file != null)
		{
			try {file.close();file = null;}catch(IOException e) {e.printStackTrace();}
		}
		return true;
	}


	/**
	 * Keeps the existing file only when the signature, version 2, block size, flag 0x8000 and
	 * checksum all match and the file is at least minFileSize bytes. Otherwise it rewrites the
	 * file with resetFile; if that fails, it deletes the file and tries exactly once more. Returns
	 * false only when both rewrites fail.
	 */
	private boolean validateFile() 
	{
		if(file != null)
		{
			try {file.close();file = null;}catch(IOException e) {e.printStackTrace();}
			file = null;
		}
		try {file = new RandomAccessFile(indexPath,"rw");}catch(FileNotFoundException e) {e.printStackTrace();}
		boolean reset = true;
		if(file != null)
		{
			long len = 0;
			byte[] buf = new byte[TickHeader.getSize5()];
			int filePos = 0;
			try
			{
				file.seek(filePos);
				// An empty or short file gives -1 or fewer bytes here, so the length check below
				// fails and the file is rebuilt.
				len = file.read(buf);
			}catch(IOException e) {e.printStackTrace();}
			if(len == TickHeader.getSize5())
			{


				TickHeader tick = new TickHeader();
				tick.parse(buf,filePos,mathMain);
				// The checksum is version + block size + flags, cut to a short, plus every
				// signature byte. Only the low 16 bits take part in the comparison, and this
				// matches the way resetFile builds it with short arithmetic.
				long checksum = (short)(tick.version + tick.blockSizeField + tick.flags);
				for(int i = 0; i < tick.signature.length; ++i)
					checksum += tick.signature[i];

				if((Arrays.equals(tick.signature, TickHeader.SIGNATURE)) &&
						(tick.version == 2) &&
						(tick.blockSizeField == (short)blockSize) &&
						(tick.flags == (short)0x8000) &&
						(tick.checksum == (short)checksum))
				{
					try {len = file.length();}catch(IOException e) {e.printStackTrace();}
					// A header that matches on a file shorter than header plus offset table still
					// leads to a rebuild.
					if(len >= minFileSize)
						reset = false;
				}
			}
			// The check only inspects the file, so the handle is closed and later reads reopen it.
			if(file != null)
			{
				try {file.close();file = null;}catch(IOException e) {e.printStackTrace();}
			}
				
		}
		if(reset)
		{
			if(resetFile() == false)
			{
				File fd = new File(indexPath);
				fd.delete();
				if(resetFile() == false)
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Writes minFileSize bytes of 0xff, so every table entry reads back as 0xffffffff, meaning no
	 * block is stored yet; it then writes a fresh header over the start. Bytes past minFileSize in
	 * an existing file stay on disk but are no longer referenced, and new blocks are appended
	 * after them. Returns false if the open, either write, or the close fails.
	 */
	private boolean resetFile() 
	{


		if(file != null)
		{
			try {file.close();file = null;}catch(IOException e) {e.printStackTrace();}
			file = null;
		}
		try {file = new RandomAccessFile(indexPath,"rw");}catch(FileNotFoundException e) {e.printStackTrace();}
		if(file == null)
			return false;

		byte[] initBuf = new byte[minFileSize];
		Arrays.fill(initBuf,(byte)0xff);
		Arrays.fill(blockBuffer,(byte)0xff);

		boolean ok = true;
		try
		{
			file.seek(0);
			file.write(initBuf);
		}catch(IOException e) {e.printStackTrace();ok = false;}

		TickHeader tick = new TickHeader();
		System.arraycopy(TickHeader.SIGNATURE,0,tick.signature,0,8);
		tick.version = 2;
		tick.reserved = 0;
		tick.flags = (short)0x8000;
		tick.blockSizeField = (short)blockSize;
		// The += on a short keeps only 16 bits, giving the same value that validateFile compares
		// after its cast.
		tick.checksum = (short)(tick.version + tick.flags + tick.blockSizeField);
		for(int i = 0; i < tick.signature.length; ++i)
			tick.checksum += tick.signature[i];

		byte[] header = new byte[TickHeader.getSize5()];

		try
		{
			tick.serialize(header,mathMain);
			file.seek(0);
			file.write(header);
		}catch(IOException e) {e.printStackTrace();ok = false;}

		// A failed close is not printed, but it still makes the result false.
		try{file.close();}catch(IOException e){ok = false;}

		file = null;
		return ok;



	}
	/**
	 * Selects and, when needed, loads the slot for StkSeq, then updates tick UsedIdx according to
	 * flag. Flags 0 and 3 overwrite the tick; every other flag merges into it, summing or
	 * replacing fields depending on whether Time matches the stored time and whether the index is
	 * 0. Returns false only for a rejected index or sequence, or an older time with flag 3; file
	 * errors while loading or saving do not change the result.
	 */
	public boolean AddTickItem(int StkSeq,int UsedIdx,short Time,int BidCount,int AskCount,int DealCount,int LastIndex,long Vol,long TotVol,long BidShare,long AskShare,long DealShare,int RiseCount,int FallCount,int RStopCount,int FStopCount,int FairCount,byte flag)
	{
		int idx = 0;
		// UsedIdx must be a tick index from 0 to 3960. Sequences 0 and from 32768 are rejected
		// here, as loadBlock refuses them.
		if((UsedIdx >= TWNIDX_TICK_BLOCK.TWNIDX_TOTAL_DEAL_TIME_12) || (UsedIdx < 0) || (StkSeq == 0) || (StkSeq >= 32768))
			return false;


		// Slots 0 and 1 load only while their StkSeq is still 0 and then stay resident for the
		// life of the object.
		if(StkSeq == 5)
		{
			idx = 0;
			if(blocks[0].StkSeq == 0)
			{
				loadBlock(StkSeq);
				blocks[0].StkSeq = StkSeq;
			}
		}
		else if(StkSeq == 26)
		{
			idx = 1;
			if(blocks[1].StkSeq == 0)
			{
				loadBlock(StkSeq);
				blocks[1].StkSeq = StkSeq;
			}
		}
		else
		{
			if(blocks[2].StkSeq != StkSeq)
			{
				// Slot 2 is written back before it switches sequence, because loadBlock clears the
				// slot and unsaved changes would be lost.
				if(blocks[2].ModifyFg)
					SaveFileIdxTick(2);
				loadBlock(StkSeq);
				blocks[2].StkSeq = StkSeq;
			}
			idx = 2;
		}

		if((flag == 0) || (flag == 3))
		{
			// Example: stored Time 930 and incoming 929 returns false and changes nothing. A tick
			// that was never written has Time 0, so any non-negative Time passes.
			if((flag == 3) && (Time < blocks[idx].Tick[UsedIdx].Time))
				return false;

			blocks[idx].Tick[UsedIdx].AskCount	= AskCount;
			blocks[idx].Tick[UsedIdx].AskShare	= AskShare;
			blocks[idx].Tick[UsedIdx].BidCount	= BidCount;
			blocks[idx].Tick[UsedIdx].BidShare	= BidShare;
			blocks[idx].Tick[UsedIdx].DealCount = DealCount;
			blocks[idx].Tick[UsedIdx].DealShare = DealShare;
			blocks[idx].Tick[UsedIdx].RiseCount = RiseCount;
			blocks[idx].Tick[UsedIdx].FallCount = FallCount;
			blocks[idx].Tick[UsedIdx].RStopCount = RStopCount;
			blocks[idx].Tick[UsedIdx].FStopCount = FStopCount;
			blocks[idx].Tick[UsedIdx].FairCount = FairCount;
			blocks[idx].Tick[UsedIdx].LastIndex	= LastIndex;
			blocks[idx].Tick[UsedIdx].Time = Time;
			// A Vol of 0 keeps the stored volume; every other field is overwritten even when the
			// incoming value is zero.
			if(Vol != 0)
				blocks[idx].Tick[UsedIdx].Vol = Vol;
			blocks[idx].Tick[UsedIdx].TotVol = TotVol;

			blocks[idx].ModifyFg = true;

			// -1 marks an empty block, outside the tick indexes 0 to 3960, so the first write
			// replaces it.
			if((UsedIdx > blocks[idx].UsedIdx) || (blocks[idx].UsedIdx == -1))
				blocks[idx].UsedIdx = UsedIdx;
		}
		else
		{

			blocks[idx].ModifyFg = true;
			// Merge flags set UsedIdx to this index directly, so it can drop below a higher index
			// written earlier, and GetIndexDealCount shrinks to match.
			blocks[idx].UsedIdx = UsedIdx;

			// Same time at an index above 0: while the tick's BidCount is still 0, the counts and
			// shares start from the previous tick, so previous AskCount 100 plus incoming 5 stores
			// 105. After that, incoming values add to the tick's own totals.
			if((blocks[idx].Tick[UsedIdx].Time == Time) && (UsedIdx != 0))
			{
				if(blocks[idx].Tick[UsedIdx].BidCount == 0)
				{
					blocks[idx].Tick[UsedIdx].AskCount = blocks[idx].Tick[UsedIdx - 1].AskCount + AskCount;
					blocks[idx].Tick[UsedIdx].AskShare = blocks[idx].Tick[UsedIdx - 1].AskShare + AskShare;
					blocks[idx].Tick[UsedIdx].BidCount = blocks[idx].Tick[UsedIdx - 1].BidCount + BidCount;
					blocks[idx].Tick[UsedIdx].BidShare = blocks[idx].Tick[UsedIdx - 1].BidShare + BidShare;
					blocks[idx].Tick[UsedIdx].DealCount = blocks[idx].Tick[UsedIdx - 1].DealCount + DealCount;
					blocks[idx].Tick[UsedIdx].DealShare = blocks[idx].Tick[UsedIdx - 1].DealShare + DealShare;
				}
				else
				{
					blocks[idx].Tick[UsedIdx].AskCount = blocks[idx].Tick[UsedIdx].AskCount + AskCount;
					blocks[idx].Tick[UsedIdx].AskShare = blocks[idx].Tick[UsedIdx].AskShare + AskShare;
					blocks[idx].Tick[UsedIdx].BidCount = blocks[idx].Tick[UsedIdx].BidCount + BidCount;
					blocks[idx].Tick[UsedIdx].BidShare = blocks[idx].Tick[UsedIdx].BidShare + BidShare;
					blocks[idx].Tick[UsedIdx].DealCount = blocks[idx].Tick[UsedIdx].DealCount + DealCount;
					blocks[idx].Tick[UsedIdx].DealShare = blocks[idx].Tick[UsedIdx].DealShare + DealShare;
				}
				blocks[idx].Tick[UsedIdx].LastIndex = LastIndex;
				// Only flag 2 sums the rise, fall, stop and fair counts in this branch; other
				// merge flags leave them as they are.
				if(flag == 2)
				{
					blocks[idx].Tick[UsedIdx].RiseCount = blocks[idx].Tick[UsedIdx].RiseCount + RiseCount;
					blocks[idx].Tick[UsedIdx].FallCount = blocks[idx].Tick[UsedIdx].FallCount + FallCount;
					blocks[idx].Tick[UsedIdx].RStopCount = blocks[idx].Tick[UsedIdx].RStopCount + RStopCount;
					blocks[idx].Tick[UsedIdx].FStopCount = blocks[idx].Tick[UsedIdx].FStopCount + FStopCount;
					blocks[idx].Tick[UsedIdx].FairCount = blocks[idx].Tick[UsedIdx].FairCount + FairCount;
				}
				blocks[idx].Tick[UsedIdx].Time = Time;
				blocks[idx].Tick[UsedIdx].Vol = blocks[idx].Tick[UsedIdx].Vol + Vol;
				blocks[idx].Tick[UsedIdx].TotVol = TotVol;
			}
			else
			{
				// A new time at an index above 0 adds every incoming field, LastIndex and TotVol
				// included, to the stored values.
				if(UsedIdx != 0)
				{
					blocks[idx].Tick[UsedIdx].LastIndex = blocks[idx].Tick[UsedIdx].LastIndex + LastIndex;
					blocks[idx].Tick[UsedIdx].AskCount = blocks[idx].Tick[UsedIdx].AskCount + AskCount;
					blocks[idx].Tick[UsedIdx].AskShare = blocks[idx].Tick[UsedIdx].AskShare + AskShare;
					blocks[idx].Tick[UsedIdx].BidCount = blocks[idx].Tick[UsedIdx].BidCount + BidCount;
					blocks[idx].Tick[UsedIdx].BidShare = blocks[idx].Tick[UsedIdx].BidShare + BidShare;
					blocks[idx].Tick[UsedIdx].DealCount = blocks[idx].Tick[UsedIdx].DealCount + DealCount;
					blocks[idx].Tick[UsedIdx].DealShare = blocks[idx].Tick[UsedIdx].DealShare + DealShare;
					blocks[idx].Tick[UsedIdx].RiseCount = blocks[idx].Tick[UsedIdx].RiseCount + RiseCount;
					blocks[idx].Tick[UsedIdx].FallCount = blocks[idx].Tick[UsedIdx].FallCount + FallCount;
					blocks[idx].Tick[UsedIdx].RStopCount = blocks[idx].Tick[UsedIdx].RStopCount + RStopCount;
					blocks[idx].Tick[UsedIdx].FStopCount = blocks[idx].Tick[UsedIdx].FStopCount + FStopCount;
					blocks[idx].Tick[UsedIdx].FairCount = blocks[idx].Tick[UsedIdx].FairCount + FairCount;
					blocks[idx].Tick[UsedIdx].Vol = blocks[idx].Tick[UsedIdx].Vol + Vol;
					blocks[idx].Tick[UsedIdx].TotVol = blocks[idx].Tick[UsedIdx].TotVol + TotVol;
				}
				else
				{
					// At index 0 the counts, shares and LastIndex are replaced, but the breadth
					// counts are filled only while they are still 0.
					if(blocks[idx].Tick[UsedIdx].LastIndex != LastIndex)
						blocks[idx].Tick[UsedIdx].LastIndex = LastIndex;
					if(blocks[idx].Tick[UsedIdx].AskCount != AskCount)
						blocks[idx].Tick[UsedIdx].AskCount = AskCount;
					if(blocks[idx].Tick[UsedIdx].AskShare != AskShare)
						blocks[idx].Tick[UsedIdx].AskShare = AskShare;
					if(blocks[idx].Tick[UsedIdx].BidCount != BidCount)
						blocks[idx].Tick[UsedIdx].BidCount = BidCount;
					if(blocks[idx].Tick[UsedIdx].BidShare != BidShare)
						blocks[idx].Tick[UsedIdx].BidShare = BidShare;
					if(blocks[idx].Tick[UsedIdx].DealCount != DealCount)
						blocks[idx].Tick[UsedIdx].DealCount = DealCount;
					if(blocks[idx].Tick[UsedIdx].DealShare != DealShare)
						blocks[idx].Tick[UsedIdx].DealShare = DealShare;
					if(blocks[idx].Tick[UsedIdx].RiseCount != RiseCount)
					{
						if(blocks[idx].Tick[UsedIdx].RiseCount == 0)
							blocks[idx].Tick[UsedIdx].RiseCount = RiseCount;
					}
					if(blocks[idx].Tick[UsedIdx].FallCount != FallCount)
					{
						if(blocks[idx].Tick[UsedIdx].FallCount == 0)
							blocks[idx].Tick[UsedIdx].FallCount = FallCount;
					}
					if(blocks[idx].Tick[UsedIdx].RStopCount != RStopCount)
					{
						if(blocks[idx].Tick[UsedIdx].RStopCount == 0)
							blocks[idx].Tick[UsedIdx].RStopCount = RStopCount;
					}
					if(blocks[idx].Tick[UsedIdx].FStopCount != FStopCount)
					{
						if(blocks[idx].Tick[UsedIdx].FStopCount == 0)
							blocks[idx].Tick[UsedIdx].FStopCount = FStopCount;
					}
					if(blocks[idx].Tick[UsedIdx].FairCount != FairCount)
					{
						if(blocks[idx].Tick[UsedIdx].FairCount == 0)
							blocks[idx].Tick[UsedIdx].FairCount = FairCount;
					}
					// Vol is added only when it differs from the stored value: stored 50 with
					// incoming 50 keeps 50, while incoming 20 gives 70.
					if(blocks[idx].Tick[UsedIdx].Vol != Vol)
						blocks[idx].Tick[UsedIdx].Vol = blocks[idx].Tick[UsedIdx].Vol + Vol;
					blocks[idx].Tick[UsedIdx].TotVol = TotVol;
				}
				blocks[idx].Tick[UsedIdx].Time = Time;
			}
		}

		return true;
	}

	/**
	 * Uses the same slot selection and bounds as AddTickItem, but only flag 0 overwrites, and
	 * LastIndex is built from the previous tick. The other flags merge: flag 1 carries earlier
	 * breadth counts forward, and flag 2 sums or replaces counts depending on the time. Returns
	 * false only for a rejected index or sequence.
	 */
	public boolean AddTickItemX(int StkSeq,int UsedIdx,short Time,int BidCount,int AskCount,int DealCount,int LastIndex,long Vol,long TotVol,long BidShare,long AskShare,long DealShare,int RiseCount,int FallCount,int RStopCount,int FStopCount,int FairCount,byte flag)
	{
		int idx = 0;
		if((UsedIdx >= TWNIDX_TICK_BLOCK.TWNIDX_TOTAL_DEAL_TIME_12) || (UsedIdx < 0) || (StkSeq == 0) || (StkSeq >= 32768))
			return false;


		if(StkSeq == 5)
		{
			idx = 0;
			if(blocks[0].StkSeq == 0)
			{
				loadBlock(StkSeq);
				blocks[0].StkSeq = StkSeq;
			}
		}
		else if(StkSeq == 26)
		{
			idx = 1;
			if(blocks[1].StkSeq == 0)
			{
				loadBlock(StkSeq);
				blocks[1].StkSeq = StkSeq;
			}
		}
		else
		{
			if(blocks[2].StkSeq != StkSeq)
			{
				if(blocks[2].ModifyFg)
					SaveFileIdxTick(2);
				loadBlock(StkSeq);
				blocks[2].StkSeq = StkSeq;
			}
			idx = 2;
		}

		if(flag == 0)
		{
			blocks[idx].Tick[UsedIdx].AskCount	= AskCount;
			blocks[idx].Tick[UsedIdx].AskShare	= AskShare;
			blocks[idx].Tick[UsedIdx].BidCount	= BidCount;
			blocks[idx].Tick[UsedIdx].BidShare	= BidShare;
			blocks[idx].Tick[UsedIdx].DealCount = DealCount;
			blocks[idx].Tick[UsedIdx].DealShare = DealShare;

			if(UsedIdx > 0)
			{
				blocks[idx].Tick[UsedIdx].RiseCount = RiseCount;
				blocks[idx].Tick[UsedIdx].FallCount = FallCount;
				blocks[idx].Tick[UsedIdx].RStopCount= RStopCount;
				blocks[idx].Tick[UsedIdx].FStopCount= FStopCount;
				blocks[idx].Tick[UsedIdx].FairCount	= FairCount;

				// Past index 0, the stored LastIndex is the previous tick's value plus the
				// incoming one: 1000 plus 5 stores 1005.
				blocks[idx].Tick[UsedIdx].LastIndex	= blocks[idx].Tick[UsedIdx - 1].LastIndex + LastIndex;
			}
			else
			{
				blocks[idx].Tick[UsedIdx].RiseCount = RiseCount;
				blocks[idx].Tick[UsedIdx].FallCount = FallCount;
				blocks[idx].Tick[UsedIdx].RStopCount= RStopCount;
				blocks[idx].Tick[UsedIdx].FStopCount= FStopCount;
				blocks[idx].Tick[UsedIdx].FairCount	= FairCount;
				blocks[idx].Tick[UsedIdx].LastIndex	= LastIndex;
			}

			blocks[idx].Tick[UsedIdx].Time = Time;
			blocks[idx].Tick[UsedIdx].Vol = Vol;
			blocks[idx].Tick[UsedIdx].TotVol = TotVol;

			blocks[idx].ModifyFg = true;

			if((UsedIdx > blocks[idx].UsedIdx) || (blocks[idx].UsedIdx == -1))
				blocks[idx].UsedIdx = UsedIdx;
		}
		else
		{
			blocks[idx].ModifyFg = true;
			blocks[idx].UsedIdx = UsedIdx;

			// Rise and fall counts still at 0 inherit the previous tick's values, so a tick
			// without its own breadth data repeats the last known numbers.
			if((flag == 1) && (UsedIdx > 0))
			{
				if(blocks[idx].Tick[UsedIdx].RiseCount == 0)
					blocks[idx].Tick[UsedIdx].RiseCount = blocks[idx].Tick[UsedIdx - 1].RiseCount;
				if(blocks[idx].Tick[UsedIdx].FallCount == 0)
					blocks[idx].Tick[UsedIdx].FallCount = blocks[idx].Tick[UsedIdx - 1].FallCount;
			}

			if((blocks[idx].Tick[UsedIdx].Time == Time) && (UsedIdx != 0))
			{
				// An incoming LastIndex of 0 leaves the stored value unchanged when the time
				// matches.
				if(LastIndex != 0)
					blocks[idx].Tick[UsedIdx].LastIndex = LastIndex;
				if(flag == 2)
				{
					blocks[idx].Tick[UsedIdx].AskCount = blocks[idx].Tick[UsedIdx].AskCount + AskCount;
					blocks[idx].Tick[UsedIdx].AskShare = blocks[idx].Tick[UsedIdx].AskShare + AskShare;
					blocks[idx].Tick[UsedIdx].BidCount = blocks[idx].Tick[UsedIdx].BidCount + BidCount;
					blocks[idx].Tick[UsedIdx].BidShare = blocks[idx].Tick[UsedIdx].BidShare + BidShare;
					blocks[idx].Tick[UsedIdx].DealCount = blocks[idx].Tick[UsedIdx].DealCount + DealCount;
					blocks[idx].Tick[UsedIdx].DealShare = blocks[idx].Tick[UsedIdx].DealShare + DealShare;
					blocks[idx].Tick[UsedIdx].RiseCount = RiseCount;
					blocks[idx].Tick[UsedIdx].FallCount = FallCount;
					blocks[idx].Tick[UsedIdx].RStopCount= RStopCount;
					blocks[idx].Tick[UsedIdx].FStopCount= FStopCount;
					blocks[idx].Tick[UsedIdx].FairCount	= FairCount;
				}
				blocks[idx].Tick[UsedIdx].Time = Time;
				blocks[idx].Tick[UsedIdx].Vol = blocks[idx].Tick[UsedIdx].Vol + Vol;
				blocks[idx].Tick[UsedIdx].TotVol = TotVol;
			}
			else
			{
				if(UsedIdx != 0)
				{
					// A new time at an index above 0 replaces LastIndex outright; flag 2 also
					// replaces the counts and shares, while Vol is still added to the stored
					// value.
					blocks[idx].Tick[UsedIdx].LastIndex = LastIndex;
					if(flag == 2)
					{
						blocks[idx].Tick[UsedIdx].AskCount = AskCount;
						blocks[idx].Tick[UsedIdx].AskShare = AskShare;
						blocks[idx].Tick[UsedIdx].BidCount = BidCount;
						blocks[idx].Tick[UsedIdx].BidShare = BidShare;
						blocks[idx].Tick[UsedIdx].DealCount = DealCount;
						blocks[idx].Tick[UsedIdx].DealShare = DealShare;
						blocks[idx].Tick[UsedIdx].RiseCount = RiseCount;
						blocks[idx].Tick[UsedIdx].FallCount = FallCount;
						blocks[idx].Tick[UsedIdx].RStopCount= RStopCount;
						blocks[idx].Tick[UsedIdx].FStopCount= FStopCount;
						blocks[idx].Tick[UsedIdx].FairCount	= FairCount;
					}
					blocks[idx].Tick[UsedIdx].Vol = blocks[idx].Tick[UsedIdx].Vol + Vol;
					blocks[idx].Tick[UsedIdx].TotVol = TotVol;
				}
				else
				{
					if(blocks[idx].Tick[UsedIdx].LastIndex != LastIndex)
						blocks[idx].Tick[UsedIdx].LastIndex = LastIndex;
					// At index 0, counts and shares are summed and the breadth counts are
					// replaced, whatever the flag.
					blocks[idx].Tick[UsedIdx].AskCount = blocks[idx].Tick[UsedIdx].AskCount + AskCount;
					blocks[idx].Tick[UsedIdx].AskShare = blocks[idx].Tick[UsedIdx].AskShare + AskShare;
					blocks[idx].Tick[UsedIdx].BidCount = blocks[idx].Tick[UsedIdx].BidCount + BidCount;
					blocks[idx].Tick[UsedIdx].BidShare = blocks[idx].Tick[UsedIdx].BidShare + BidShare;
					blocks[idx].Tick[UsedIdx].DealCount = blocks[idx].Tick[UsedIdx].DealCount + DealCount;
					blocks[idx].Tick[UsedIdx].DealShare = blocks[idx].Tick[UsedIdx].DealShare + DealShare;
					blocks[idx].Tick[UsedIdx].RiseCount = RiseCount;
					blocks[idx].Tick[UsedIdx].FallCount = FallCount;
					blocks[idx].Tick[UsedIdx].RStopCount= RStopCount;
					blocks[idx].Tick[UsedIdx].FStopCount= FStopCount;
					blocks[idx].Tick[UsedIdx].FairCount	= FairCount;
					if(blocks[idx].Tick[UsedIdx].Vol != Vol)
						blocks[idx].Tick[UsedIdx].Vol = blocks[idx].Tick[UsedIdx].Vol + Vol;
					blocks[idx].Tick[UsedIdx].TotVol = TotVol;
				}
				blocks[idx].Tick[UsedIdx].Time = Time;
			}
		}

		return true;
	}


	/**
	 * Makes sure the slot for StkSeq holds that sequence, loading it from the file, and saves a
	 * modified slot 2 first. It has no range check of its own; loadBlock returns without reading
	 * for 0 or values from 32768.
	 */
	public void GetTickInfo(int StkSeq)
	{
		if(StkSeq == 5)
		{
			if(blocks[0].StkSeq == 0)
			{
				loadBlock(StkSeq);
				blocks[0].StkSeq = StkSeq;
			}
		}
		else if(StkSeq == 26)
		{
			if(blocks[1].StkSeq == 0)
			{
				loadBlock(StkSeq);
				blocks[1].StkSeq = StkSeq;
			}
		}
		else
		{
			if(blocks[2].StkSeq != StkSeq)
			{
				if(blocks[2].ModifyFg)
					SaveFileIdxTick(2);
				loadBlock(StkSeq);
				blocks[2].StkSeq = StkSeq;
			}
		}
	}
	/**
	 * Empties the slot for StkSeq and writes the empty block to that sequence's stored position,
	 * appending one if the table has none. For slot 2, GetTickInfo first writes back a different
	 * modified sequence, so it is not lost.
	 */
	public void DelTickInfo(int StkSeq)
	{
		int idx = 0;
		if(StkSeq == 5)
		{
			idx = 0;
		}
		else if(StkSeq == 26)
		{
			idx = 1;
		}
		else
		{
			idx = 2;
			GetTickInfo(StkSeq);
		}
		blocks[idx].clear();
		blocks[idx].UsedIdx = -1;
		blocks[idx].StkSeq = StkSeq;

		SaveFileIdxTick(idx);
	}
	/**
	 * Loads the sequence through GetTickInfo before reading the UsedIdx of its slot.
	 */
	public int GetIndexDealCount(int StkSeq)
	{
		int idx = 0;
		if(StkSeq == 5)
			idx = 0;
		else if(StkSeq == 26)
			idx = 1;
		else
			idx = 2;

		GetTickInfo(StkSeq);

		// The -1 marker reports 0. Otherwise the result is the highest written index plus one,
		// so UsedIdx 9 gives 10.
		if(blocks[idx].UsedIdx == -1)
			return 0;
		else
			return blocks[idx].UsedIdx + 1;
	}
	/**
	 * Returns the first tick index whose Time is 0, scanning from 0. Example: times 900, 901, 0
	 * give 2. It returns 0 for an empty slot, for tick 0 with Time 0, or when all 3961 ticks have
	 * a time.
	 */
	public int GetLastBatchIndex(int StkSeq)
	{
		int idx = 0;
		if(StkSeq == 5)
			idx = 0;
		else if(StkSeq == 26)
			idx = 1;
		else
			idx = 2;

		GetTickInfo(StkSeq);

		if(blocks[idx].UsedIdx == -1)
			return 0;
		else
		{
			for(int i = 0; i < TWNIDX_TICK_BLOCK.TWNIDX_TOTAL_DEAL_TIME_12; ++i)
				if(blocks[idx].Tick[i].Time == 0)
					return i;
			return 0;
		}
	}
	/**
	 * Copies one stored tick into aData as it is stored and leaves aData untouched for an index
	 * outside 0 to 3960. It does not load anything, so the slot must already hold StkSeq through
	 * GetTickInfo or an Add call; slot 2 may otherwise hold another sequence.
	 */
	public void GetIndexDealTick(int StkSeq,int aIdx,TRS_STRUCT_INDEX_TICK aData)
	{
		int idx = 0;
		if((aIdx >= TWNIDX_TICK_BLOCK.TWNIDX_TOTAL_DEAL_TIME_12) || (aIdx < 0))
			return;

		if(StkSeq == 5)
			idx = 0;
		else if(StkSeq == 26)
			idx = 1;
		else
			idx = 2;

		aData.Time = blocks[idx].Tick[aIdx].Time;
		aData.LastIndex = blocks[idx].Tick[aIdx].LastIndex;
		aData.Vol = blocks[idx].Tick[aIdx].Vol;
		aData.TotVol = blocks[idx].Tick[aIdx].TotVol;
		aData.RiseCount = blocks[idx].Tick[aIdx].RiseCount;
		aData.FallCount = blocks[idx].Tick[aIdx].FallCount;
		aData.RStopCount = blocks[idx].Tick[aIdx].RStopCount;
		aData.FStopCount = blocks[idx].Tick[aIdx].FStopCount;
		aData.FairCount = blocks[idx].Tick[aIdx].FairCount;
		aData.BidCount = blocks[idx].Tick[aIdx].BidCount;
		aData.AskCount = blocks[idx].Tick[aIdx].AskCount;
		aData.DealCount = blocks[idx].Tick[aIdx].DealCount;
		aData.BidShare = blocks[idx].Tick[aIdx].BidShare;
		aData.AskShare = blocks[idx].Tick[aIdx].AskShare;
		aData.DealShare = blocks[idx].Tick[aIdx].DealShare;
	}
	/**
	 * Like GetIndexDealTick but without TotVol, and with counts and shares reported as the change
	 * from the previous tick: BidCount 120 after 100 reports 20. A stored 0 reports 0 rather than
	 * a negative difference, and tick 0 is reported as stored.
	 */
	public void GetIndexDealTickX(int StkSeq,int aIdx,TRS_STRUCT_INDEX_TICK aData)
	{
		int idx = 0;
		if((aIdx >= TWNIDX_TICK_BLOCK.TWNIDX_TOTAL_DEAL_TIME_12) || (aIdx < 0))
			return;

		if(StkSeq == 5)
			idx = 0;
		else if(StkSeq == 26)
			idx = 1;
		else
			idx = 2;

		aData.Time = blocks[idx].Tick[aIdx].Time;
		aData.LastIndex = blocks[idx].Tick[aIdx].LastIndex;
		aData.Vol = blocks[idx].Tick[aIdx].Vol;
		aData.RiseCount = blocks[idx].Tick[aIdx].RiseCount;
		aData.FallCount = blocks[idx].Tick[aIdx].FallCount;
		aData.RStopCount = blocks[idx].Tick[aIdx].RStopCount;
		aData.FStopCount = blocks[idx].Tick[aIdx].FStopCount;
		aData.FairCount = blocks[idx].Tick[aIdx].FairCount;
		if(aIdx != 0)
		{
			if(blocks[idx].Tick[aIdx].BidCount == 0)
				aData.BidCount = 0;
			else
				aData.BidCount = blocks[idx].Tick[aIdx].BidCount - blocks[idx].Tick[aIdx - 1].BidCount;

			if(blocks[idx].Tick[aIdx].AskCount == 0)
				aData.AskCount = 0;
			else
				aData.AskCount = blocks[idx].Tick[aIdx].AskCount - blocks[idx].Tick[aIdx - 1].AskCount;

			if(blocks[idx].Tick[aIdx].DealCount == 0)
				aData.DealCount = 0;
			else
				aData.DealCount = blocks[idx].Tick[aIdx].DealCount - blocks[idx].Tick[aIdx - 1].DealCount;

			if(blocks[idx].Tick[aIdx].BidShare == 0)
				aData.BidShare = 0;
			else
				aData.BidShare = blocks[idx].Tick[aIdx].BidShare - blocks[idx].Tick[aIdx - 1].BidShare;

			if(blocks[idx].Tick[aIdx].AskShare == 0)
				aData.AskShare = 0;
			else
				aData.AskShare = blocks[idx].Tick[aIdx].AskShare - blocks[idx].Tick[aIdx - 1].AskShare;

			if(blocks[idx].Tick[aIdx].DealShare == 0)
				aData.DealShare = 0;
			else
				aData.DealShare = blocks[idx].Tick[aIdx].DealShare - blocks[idx].Tick[aIdx - 1].DealShare;
		}
		else
		{
			aData.BidCount = blocks[idx].Tick[aIdx].BidCount;
			aData.AskCount = blocks[idx].Tick[aIdx].AskCount;
			aData.DealCount = blocks[idx].Tick[aIdx].DealCount;
			aData.BidShare = blocks[idx].Tick[aIdx].BidShare;
			aData.AskShare = blocks[idx].Tick[aIdx].AskShare;
			aData.DealShare = blocks[idx].Tick[aIdx].DealShare;
		}
	}

	/**
	 * Maps StkSeq to its slot and saves it; for slot 2 this writes whichever sequence that slot
	 * currently holds.
	 */
	public void SaveFileIdxTickSeq(int StkSeq)
	{
		int idx = 2;
		if(StkSeq == 5)
			idx = 0;
		else if(StkSeq == 26)
			idx = 1;

		SaveFileIdxTick(idx);
	}

	/**
	 * Reads the table entry at getSize5() + StkSeq * 4, so sequence 7 uses the entry at getSize5()
	 * + 28. An entry of 0xffffffff means no stored block yet: the block is appended at the end of
	 * the file and its start is written into the entry; otherwise it overwrites the block at that
	 * offset. Returns false for sequence 0 or from 32768, a failed open, or any I/O error.
	 * ModifyFg is saved as it is and not reset here.
	 */
	public boolean SaveFileIdxTick(int idx)
	{
		int fp;
		int fidx;
		boolean Result = true;

		fidx = blocks[idx].StkSeq;
		if((fidx == 0) || (fidx >= 32768))
			return false;

		if(file == null)
		{
			try {file = new RandomAccessFile(indexPath,"rw");}catch(FileNotFoundException e) {e.printStackTrace();}
			if(file == null)
				return false;
		}
		fp = TickHeader.getSize5() + fidx * 4;
		try
		{
			file.seek(fp);
			fp = file.readInt();
		}catch(IOException e) {e.printStackTrace();Result = false;}

		if(Result)
		{
			byte[] buf = new byte[TWNIDX_TICK_BLOCK.getSize()];
			if(fp == 0xffffffff)
			{
				Arrays.fill(blockBuffer,(byte)0);
				try
				{
					blocks[idx].getBytes(buf,mathMain,mathAux);
					long length = file.length();
					file.seek(length);
					file.write(buf);
					file.seek(TickHeader.getSize5() + fidx * 4);
					// The append position is stored as an int in the offset table.
					file.writeInt((int)length);
				}catch(IOException e) {e.printStackTrace();Result = false;}
			}
			else
			{
				try
				{
					blocks[idx].getBytes(buf,mathMain,mathAux);
					file.seek(fp);
					file.write(buf);
				}catch(IOException e) {e.printStackTrace();Result = false;}
			}
		}
		return Result;
	}

	/**
	 * Returns false for sequence 0 or from 32768 without touching any slot. Otherwise the slot
	 * ends up tagged with StkSeq, holding either the stored block or an empty one.
	 */
	private boolean loadBlock(int StkSeq)
	{
		if((StkSeq == 0) || (StkSeq >= 32768))
			return false;

		boolean Result = true;
		int idx = 2;
		if(StkSeq == 5)
			idx = 0;
		else if(StkSeq == 26)
			idx = 1;

		// The slot is emptied and tagged before reading. A sequence with no stored block, or a
		// failed offset read, is left as an empty block with the -1 marker.
		blocks[idx].clear();
		blocks[idx].UsedIdx = -1;
		blocks[idx].StkSeq = StkSeq;

		if(file == null)
		{
			try {file = new RandomAccessFile(indexPath,"rw");}catch(FileNotFoundException e) {e.printStackTrace();}
			if(file == null)
				return false;
		}
		// Reads this sequence's table entry; a read failure is treated like an entry of
		// 0xffffffff.
		int fp = TickHeader.getSize5() + StkSeq * 4;
		try
		{
			file.seek(fp);
			fp = file.readInt();
		}catch(IOException e) {e.printStackTrace();Result = false;fp = 0xffffffff;}

		if(Result && (fp != 0xffffffff))
		{
			Arrays.fill(blockBuffer,(byte)0);
			try
			{
				file.seek(fp);
				// A short read leaves the rest of the buffer at zero from the fill above.
				file.read(blockBuffer);
				blocks[idx].setBytes(blockBuffer,0,mathMain,mathAux);
			}catch(IOException e) {e.printStackTrace();Result = false;}
			// Stored blocks keep the ModifyFg they had when saved, so it is cleared here; the
			// cache now matches the file.
			blocks[idx].ModifyFg = false;
		}
		return Result;
	}




	/**
	 * Fixed file header: 8 signature bytes, an int, then four shorts, read and written in that
	 * order through a TwnRTStockMath cursor.
	 */
	private static class TickHeader 
	{
		/**
		 * validateFile compares this byte for byte with the stored signature.
		 */
		public static final byte[] SIGNATURE = {0x49,0x44,0x58,0x5F,0x54,0x43,0x4B,0x00};
		public byte[] signature;
		public int reserved;
		public short version;
		public short blockSizeField;
		public short flags;
		public short checksum;
		
		public TickHeader()
		{
			signature = new byte[8];
			System.arraycopy(SIGNATURE,0,signature,0,8);
		}


		/**
		 * Returns false without reading when the page has fewer than getSize5() bytes after
		 * offset.
		 */
		public boolean parse(byte[] page, int offset,TwnRTStockMath mathMain)
		{
			if(page.length < offset + getSize5())
				return false;
			mathMain.init(page,offset);
			for(int i = 0; i < signature.length; ++i)
				signature[i] = mathMain.getByte();
			reserved		= mathMain.getInt();
			version			= mathMain.getShort();
			blockSizeField	= mathMain.getShort();
			flags			= mathMain.getShort();
			checksum		= mathMain.getShort();

			return true;
		}
		/**
		 * Always writes from position 0, so the page must be at least getSize5() bytes.
		 */
		public void serialize(byte[] page,TwnRTStockMath mathMain) 
		{
			mathMain.init(page,0);
			for(int i = 0; i < signature.length; ++i)
				mathMain.setByte(signature[i]);
			mathMain.setInt(reserved);
			mathMain.setShort(version);
			mathMain.setShort(blockSizeField);
			mathMain.setShort(flags);
			mathMain.setShort(checksum);
		}
		
		public static int getSize5()
		{
			return TwnRTStockMath.getByteSize() * 8 + TwnRTStockMath.getIntSize()
			+ TwnRTStockMath.getShortSize() + TwnRTStockMath.getShortSize()
			+ TwnRTStockMath.getShortSize() + TwnRTStockMath.getShortSize();
		}
	}

	/**
	 * One sequence's cached or stored data: its sequence number, modified flag and highest used
	 * tick index, followed by a fixed array of tick records.
	 */
	public static class TWNIDX_TICK_BLOCK 
	{
		/**
		 * Number of tick records in every block, so valid tick indexes run from 0 to 3960.
		 */
		public static final int TWNIDX_TOTAL_DEAL_TIME_12 = 3961;

		public int StkSeq;
		public boolean ModifyFg;
		public int UsedIdx;
		public TWNIDX_TICK[] Tick;
		
		public TWNIDX_TICK_BLOCK()
		{
			Tick = new TWNIDX_TICK[3961];
			for(int i = 0; i < 3961; ++i)
				Tick[i] = new TWNIDX_TICK();
		}
		
		/**
		 * UsedIdx is not reset here; callers set it to -1 themselves after clearing.
		 */
		public void clear()
		{
			StkSeq = 0;
			ModifyFg = false;
			for(int i = 0; i < TWNIDX_TOTAL_DEAL_TIME_12; ++i)
				Tick[i].clear();
		}
		
		/**
		 * Reads the three block fields with mathMain and takes the offset where they end. Each
		 * tick is then decoded with mathAux at steps of one tick record. Returns false when the
		 * page is shorter than getSize() after offset.
		 */
		public boolean setBytes(byte[] page, int offset,TwnRTStockMath mathMain,TwnRTStockMath mathAux)
		{
			if(page.length < offset + getSize())
				return false;
			mathMain.init(page,offset);
			
			StkSeq = mathMain.getInt();
			ModifyFg = mathMain.getBoolean();
			UsedIdx = mathMain.getInt();			
			offset = mathMain.getOffset();
			
			int len = TWNIDX_TICK.getSize();
			
			for(int i = 0; i < TWNIDX_TOTAL_DEAL_TIME_12; ++i)
			{
				Tick[i].setBytes(page,offset,mathAux);
				offset += len;
			}

			return true;
		}
		/**
		 * Each tick is encoded into a small buffer and copied into page after the block fields, so
		 * page must hold getSize() bytes.
		 */
		public void getBytes(byte[] page,TwnRTStockMath mathMain,TwnRTStockMath mathAux) 
		{
			mathMain.init(page,0);
			mathMain.setInt(StkSeq);
			mathMain.setBoolean(ModifyFg);
			mathMain.setInt(UsedIdx);
			
			int offset = mathMain.getOffset();
			int len = TWNIDX_TICK.getSize();

			byte[] buf = new byte[len];
			for(int i = 0; i < TWNIDX_TOTAL_DEAL_TIME_12; ++i)
			{
				Tick[i].getBytes(buf,mathAux);
				System.arraycopy(buf,0,page,offset,len);
				offset += len;
			}
		}
		public static int getSize()
		{
			return (TWNIDX_TICK.getSize() * TWNIDX_TOTAL_DEAL_TIME_12) + TwnRTStockMath.getIntSize()
					+ TwnRTStockMath.getBooleanSize() + TwnRTStockMath.getIntSize();
		}
	}

	/**
	 * Fixed-size tick record; the field order in getBytes and setBytes defines the stored layout
	 * and must match getSize.
	 */
	public static class TWNIDX_TICK 
	{
		public short StartSerials;
		public short Time;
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
		public int FairCount;
		public long TotalMoney;

		public void clear()
		{
			StartSerials= 0;
			Time		= 0;
			LastIndex	= 0;
			Vol			= 0;
			TotVol		= 0;
			BidCount	= 0;
			AskCount	= 0;
			DealCount	= 0;
			BidShare	= 0;
			AskShare	= 0;
			DealShare	= 0;
			RiseCount	= 0;
			FallCount	= 0;
			RStopCount	= 0;
			FStopCount	= 0;
			FairCount	= 0;
			TotalMoney	= 0;
		}
		
		public boolean setBytes(byte[] page, int offset,TwnRTStockMath mathMain)
		{
			if(page.length < offset + getSize())
				return false;
			mathMain.init(page, offset);
			
			StartSerials = mathMain.getShort();
			Time = mathMain.getShort();
			LastIndex = mathMain.getInt();
			Vol = mathMain.getLong();
			TotVol = mathMain.getLong();
			BidCount= mathMain.getInt();
			AskCount = mathMain.getInt();
			DealCount = mathMain.getInt();
			BidShare = mathMain.getLong();
			AskShare = mathMain.getLong();
			DealShare = mathMain.getLong();
			RiseCount = mathMain.getInt();
			FallCount = mathMain.getInt();
			RStopCount = mathMain.getInt();
			FStopCount = mathMain.getInt();
			FairCount = mathMain.getInt();
			TotalMoney = mathMain.getLong();

			return true;
		}
		public void getBytes(byte[] page,TwnRTStockMath mathMain) 
		{
			mathMain.init(page,0);
			
			mathMain.setShort(StartSerials);
			mathMain.setShort(Time);
			mathMain.setInt(LastIndex);
			mathMain.setLong(Vol);
			mathMain.setLong(TotVol);
			mathMain.setInt(BidCount);
			mathMain.setInt(AskCount);
			mathMain.setInt(DealCount);
			mathMain.setLong(BidShare);
			mathMain.setLong(AskShare);
			mathMain.setLong(DealShare);
			mathMain.setInt(RiseCount);
			mathMain.setInt(FallCount);
			mathMain.setInt(RStopCount);
			mathMain.setInt(FStopCount);
			mathMain.setInt(FairCount);
			mathMain.setLong(TotalMoney);
		}
		/**
		 * Sums the field widths in stored order: two shorts, then ints and longs as laid out in
		 * getBytes.
		 */
		public static int getSize()
		{
			return TwnRTStockMath.getShortSize() + TwnRTStockMath.getShortSize()
					+ TwnRTStockMath.getIntSize() + TwnRTStockMath.getLongSize()
					+ TwnRTStockMath.getLongSize() + TwnRTStockMath.getIntSize()
					+ TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize()
					+ TwnRTStockMath.getLongSize() + TwnRTStockMath.getLongSize()
					+ TwnRTStockMath.getLongSize() + TwnRTStockMath.getIntSize()
					+ TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize()
					+ TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize()
					+ TwnRTStockMath.getLongSize();
		}
	}


}
