/*
 * Keeps per-stock records in a pool of 160 in-memory slots that are backed by random-access files,
 * with one file per contract group. Each file starts with a fixed header followed by an offset
 * table of 4-byte entries indexed by stock id. An entry of -1 means the stock has no record yet;
 * records are appended to the end of the file and their start position is stored in the table.
 * GetStkSavePtr maps a stock id to a slot, loading it from its file on first use; once all slots
 * are taken, it writes back and reuses the slot at a ring cursor, and Close writes every filled
 * slot back. Only one file is open at a time: currentFile and currentGroup track it, and each read
 * or write reopens the file of the stock's group when that group differs. Mode 1 always uses group
 * 0, while other modes ask serviceClient for the group count and for each stock's group.
 */
package com.syronex.kernel.twstockservicedata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class TwnRTStockData
{

	// header followed by the per-stock offset table
	private static final int fileSize = TwnRTStockData.StockSaveHeader.getHeaderSize() + 262148;

	/**
	 * Shared encoder used by header and record serialization; each use first calls init to set its
	 * buffer and position.
	 */
	private TwnRTStockMath math;

	private String dataDir;

	private TwFutureStockServiceDataClient serviceClient;

	/**
	 * Value 1 means one file for group 0; any other value sends every group lookup through
	 * serviceClient.
	 */
	private int mode = 1;

	/**
	 * Group whose file is currentFile, or -1 when no file is bound.
	 */
	private int currentGroup = -1;

	/**
	 * Scratch buffer of one record's size, reused by every readSlot call.
	 */
	private byte readBuffer[] = null;

	/**
	 * Number of slots handed out so far; it grows to 160, after which ring eviction takes over.
	 */
	private short slotCount = 0;

	/**
	 * Next slot to reuse once all 160 are taken; wraps back to 0.
	 */
	private short ringCursor = 0;

	private RandomAccessFile currentFile = null;

	private TwnRTStockData.StockSaveHeader header = null;

	/**
	 * Maps a stock id to its slot number, or -1 when the stock has no slot.
	 */
	private short slotIndex[] = null;

	/**
	 * Slot objects are created lazily in GetStkSavePtr and are reused, not replaced, when the pool
	 * is reset.
	 */
	private TRS_STRUCT_STOCK_DATA slots[] = null;

	public TwnRTStockData(int mode, String dataDir)
	{
		this.mode = mode;

		math = new TwnRTStockMath(null);

		if (readBuffer == null)
		{
			readBuffer = new byte[TRS_STRUCT_STOCK_DATA.getSize()];
		}

		if (header == null)
		{
			header = new TwnRTStockData.StockSaveHeader();
		}

		if (slotIndex == null)
		{
			slotIndex = new short[TwnRTStockDefine.MAX_STK_NUM_4];
		}

		if (slots == null)
		{
			slots = new TRS_STRUCT_STOCK_DATA[160];
		}

		this.dataDir = dataDir;

		// resetState loops over slots, so the arrays must be allocated before this call.
		this.resetState();
		currentFile = null;

		// Opens each group file and rebuilds any file whose header does not validate.
		this.verifyFiles();
	}

	public TwnRTStockData(TwFutureStockServiceDataClient serviceClient, int mode, String dataDir)
	{
		this.serviceClient = serviceClient;
		this.mode = mode;

		math = new TwnRTStockMath(null);

		if (readBuffer == null)
		{
			readBuffer = new byte[TRS_STRUCT_STOCK_DATA.getSize()];
		}

		if (header == null)
		{
			header = new TwnRTStockData.StockSaveHeader();
		}

		if (slotIndex == null)
		{
			slotIndex = new short[TwnRTStockDefine.MAX_STK_NUM_4];
		}

		if (slots == null)
		{
			slots = new TRS_STRUCT_STOCK_DATA[160];
		}

		this.dataDir = dataDir;

		this.resetState();
		currentFile = null;

		this.verifyFiles();
	}

	/**
	 * Repeats the constructor setup; both Clear overloads call it to recreate deleted files, and
	 * it returns true even when verifyFiles fails.
	 */
	public boolean Initial(String dataDir)
	{
		if (readBuffer == null)
		{
			readBuffer = new byte[TRS_STRUCT_STOCK_DATA.getSize()];
		}

		if (header == null)
		{
			header = new TwnRTStockData.StockSaveHeader();
		}

		if (slotIndex == null)
		{
			slotIndex = new short[TwnRTStockDefine.MAX_STK_NUM_4];
		}

		if (slots == null)
		{
			slots = new TRS_STRUCT_STOCK_DATA[160];
		}

		this.dataDir = dataDir;

		this.resetState();
		currentFile = null;

		this.verifyFiles();

		return true;
	}

	private void clearSlot(int index)
	{
		slots[index].clear();
	}

	/**
	 * Drops every stock-to-slot mapping and empties slots in place, so the next GetStkSavePtr
	 * starts filling again from slot 0.
	 */
	private void resetState()
	{
		java.util.Arrays.fill(slotIndex, (short) -1);

		for (int i = 0; i < 160; i++)
		{
			if (slots[i] != null)
			{
				clearSlot(i);
			}
		}

		slotCount = 0;
		ringCursor = 0;
	}

	/**
	 * Deletes every group file, then Initial rebuilds each one with a fresh header and an empty
	 * offset table; slot contents are discarded without being written back.
	 */
	public boolean Clear()
	{
		int groupCount = mode == 1 ? 1 : this.serviceClient.GetContractGroupCount();
		for (int g = 0; g < groupCount; g++)
		{
			if (currentFile != null)
			{
				try
				{
					currentFile.close();
					currentFile = null;

				} catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
			String fileName = groupFilePath(g);
			File f = new File(fileName);
			f.delete();
		}
		currentGroup = -1;
		this.resetState();

		this.Initial(dataDir);

		return true;
	}

	/**
	 * Deletes only the file of groupId, but still resets the whole in-memory slot pool before
	 * Initial recreates the missing file.
	 */
	public boolean Clear(int groupId)
	{

		if (groupId == currentGroup)
		{
			if (currentFile != null)
			{
				try
				{
					currentFile.close();
					currentFile = null;

				} catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}

			String fileName = groupFilePath(groupId);
			File f = new File(fileName);
			f.delete();

			currentGroup = -1;
		}
		else
		{
			String fileName = groupFilePath(groupId);
			File f = new File(fileName);
			f.delete();
		}

		this.resetState();

		this.Initial(dataDir);

		return true;
	}

	/**
	 * The header bytes are encoded once from the in-memory header and rewritten at offset 0 of
	 * each group file before that file is closed.
	 */
	public boolean Close()
	{

		byte head[] = new byte[TwnRTStockData.StockSaveHeader.getHeaderSize()];
		header.writeTo(head, math);

		for (int k = 0; k < 160; k++)
		{
			if (slots[k] == null)
			{
				continue;
			}

			int targetId = slots[k].wInternalID;

			int targetGroup = mode == 1 ? 0 : this.serviceClient.GetContractGroup(targetId);
			// Slots are visited in array order, so the file switches whenever consecutive slots
			// belong to different groups, and each switch flushes the header and closes the file.
			if (targetGroup != currentGroup)
			{
				currentGroup = targetGroup;
				if (currentFile != null)
				{
					try
					{

						currentFile.seek(0);
						currentFile.write(head);
						currentFile.close();
						currentFile = null;
					} catch (IOException ex)
					{
						ex.printStackTrace();
					}

				}
				if (currentFile == null)
				{

					try
					{
						String fileName = groupFilePath(targetGroup);
						currentFile = new RandomAccessFile(fileName, "rw");

					} catch (FileNotFoundException ex)
					{
						ex.printStackTrace();
					}
					if (currentFile == null)
					{
						return false;
					}

				}

			}

			// Ids at or above MAX_STK_NUM_4 have no offset-table entry and are skipped.
			if (targetId < TwnRTStockDefine.MAX_STK_NUM_4)
			{
				writeSlot(targetId, slots[k]);
			}
		}

		if (currentFile != null)
		{
			try
			{
				currentFile.seek(0);
				currentFile.write(head);
				currentFile.close();
				currentFile = null;
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
			currentGroup = -1;
		}

		return true;
	}

	/**
	 * A header is valid when the signature equals magic, version is 5, recordSize matches the
	 * record size, marker is 0x8000 and checksum matches the sum; otherwise the file is rebuilt,
	 * and a failed rebuild is retried once after deleting the file.
	 */
	private boolean verifyFiles()
	{
		int groupCount = mode == 1 ? 1 : this.serviceClient.GetContractGroupCount();

		byte buf[] = new byte[TwnRTStockData.StockSaveHeader.getHeaderSize()];
		int length = 0;

		for (int i = 0; i < groupCount; i++)
		{

			if (currentFile != null)
			{
				try
				{
					currentFile.close();
					currentFile = null;

				} catch (IOException ex)
				{
					ex.printStackTrace();
				}

				currentGroup = -1;
			}

			try
			{
				String fileName = groupFilePath(i);
				currentFile = new RandomAccessFile(fileName, "rw");
			}
			catch (FileNotFoundException ex)
			{
				ex.printStackTrace();
			}

			currentGroup = i;

			boolean recreate = false;

			if (currentFile != null)
			{
				try
				{
					currentFile.seek(0);
					// An empty or short file returns fewer bytes, or -1 at end of file, which
					// forces the rebuild.
					length = currentFile.read(buf);
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
				if (length == TwnRTStockData.StockSaveHeader.getHeaderSize())
				{
					header.readFrom(buf, 0, math);

					// Uses the same terms as the checksum written by initGroupFile; marker reads
					// as -32768, which pulls the total into the negative range.
					long sum = header.version + header.recordSize + header.marker;

					for (int j = 0; j < header.signature.length; j++)
					{
						sum += header.signature[j];
					}
					if (!Arrays.equals(header.signature, TwnRTStockData.StockSaveHeader.magic)
							|| header.version != 5
							|| header.recordSize != TRS_STRUCT_STOCK_DATA.getSize()
							|| header.marker != (short) 0x8000 || header.checksum != sum)
					{
						recreate = true;
					}
				}
				else
				{
					recreate = true;
				}
			}
			else
			{
				recreate = true;
			}

			if (recreate)
			{
				boolean init = initGroupFile(i);
				if (!init)
				{
					String fileName = groupFilePath(i);
					File f = new File(fileName);
					f.delete();
					init = initGroupFile(i);
					if (!init)
					{
						return false;
					}
				}
			}

		}

		return true;

	}

	/**
	 * Fills the file with fileSize bytes of 0xFF, so every offset entry reads as -1, then
	 * overwrites the start with a new header and closes the file; the slot pool is reset only for
	 * group 0.
	 */
	private boolean initGroupFile(int groupId)
	{
		boolean result = true;

		if (currentFile != null)
		{
			try
			{
				currentFile.close();
				currentFile = null;

			} catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}

		currentGroup = -1;

		if (groupId == 0)
		{
			this.resetState();
		}

		try
		{
			String fileName = groupFilePath(groupId);
			currentFile = new RandomAccessFile(fileName, "rw");

		}
		catch (FileNotFoundException ex)
		{
			ex.printStackTrace();
		}

		currentGroup = groupId;

		if (currentFile == null)
		{
			return false;
		}

		byte data[] = new byte[fileSize];

		java.util.Arrays.fill(data, (byte) 0xFF);

		try
		{
			currentFile.seek(0);
			currentFile.write(data);
		} catch (IOException ex)
		{
			ex.printStackTrace();
			result = false;
		}

		System.arraycopy(TwnRTStockData.StockSaveHeader.magic, 0, header.signature, 0, 8);
		header.version = 5;
		header.reserved = 0;
		header.marker = (short) 0x8000;
		header.recordSize = (short) TRS_STRUCT_STOCK_DATA.getSize();
		// The short cast wraps the total, and each signature byte is added after it.
		header.checksum = (short) (header.version + header.marker + TRS_STRUCT_STOCK_DATA.getSize());
		for (int i = 0; i < header.signature.length; i++)
		{
			header.checksum += header.signature[i];
		}

		byte head[] = new byte[TwnRTStockData.StockSaveHeader.getHeaderSize()];

		try
		{
			header.writeTo(head, math);
			currentFile.seek(0);
			currentFile.write(head);
		} catch (IOException ex)
		{
			ex.printStackTrace();
			result = false;
		}

		try
		{
			currentFile.close();
			currentFile = null;
		} catch (IOException ex)
		{
			result = false;
		}

		currentGroup = -1;

		return result;
	}

	/**
	 * Looks up the entry at headerSize + stockId*4 (stock 10 gives headerSize + 40); -1 appends
	 * the record at the end of the file and stores its start there, while any other value
	 * overwrites the record in place.
	 */
	private boolean writeSlot(int stockId, TRS_STRUCT_STOCK_DATA pSlot)
	{
		boolean result = true;
		int targetGroup = mode == 1
				? 0 : this.serviceClient.GetContractGroup(stockId);

		if (targetGroup != currentGroup)
		{
			if (currentFile != null)
			{
				try
				{
					currentFile.close();
					currentFile = null;

				} catch (IOException ex)
				{
					ex.printStackTrace();
				}

				currentGroup = -1;
			}

		}

		if (currentFile == null)
		{
			try
			{
				String fileName = groupFilePath(targetGroup);
				currentFile = new RandomAccessFile(fileName, "rw");

			} catch (FileNotFoundException ex)
			{
				ex.printStackTrace();
			}

			currentGroup = targetGroup;

			if (currentFile == null)
			{
				return false;
			}

		}

		long offsetPointer = TwnRTStockData.StockSaveHeader.getHeaderSize()
				+ stockId * 4;

		int targetPointer = 0;
		try
		{
			currentFile.seek(offsetPointer);
			// RandomAccessFile reads and writes ints big-endian, so the table format is fixed
			// regardless of the encoder in math.
			targetPointer = currentFile.readInt();

		} catch (IOException ex)
		{
			ex.printStackTrace();
			result = false;
		}

		if (result)
		{

			byte data[] = new byte[TRS_STRUCT_STOCK_DATA.getSize()];

			if (targetPointer == -1)
			{
				try
				{
					pSlot.getBytes(data, math);
					long length = currentFile.length();
					currentFile.seek(length);
					currentFile.write(data);

					currentFile.seek(offsetPointer);
					// The append position is stored as an int, so record offsets must stay within
					// int range.
					currentFile.writeInt((int) length);

					return result;

				} catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
			else
			{
				try
				{
					pSlot.getBytes(data, math);
					currentFile.seek(targetPointer);
					currentFile.write(data);

					return result;

				} catch (IOException ex)
				{
					ex.printStackTrace();
				}

			}

			result = false;
		}

		return result;
	}

	/**
	 * Uses the same table lookup as writeSlot; -1 clears the slot instead of reading from the
	 * file.
	 */
	private boolean readSlot(int stockId, TRS_STRUCT_STOCK_DATA pSlot)
	{

		boolean result = true;
		int targetGroup = mode == 1
				? 0 : this.serviceClient.GetContractGroup(stockId);

		if (targetGroup != currentGroup)
		{
			if (currentFile != null)
			{
				try
				{
					currentFile.close();
					currentFile = null;

				} catch (IOException ex)
				{
					ex.printStackTrace();
				}

				currentGroup = -1;
			}

		}

		if (currentFile == null)
		{

			try
			{
				String fileName = groupFilePath(targetGroup);
				currentFile = new RandomAccessFile(fileName, "rw");
			}
			catch (FileNotFoundException ex)
			{
				ex.printStackTrace();
			}

			currentGroup = targetGroup;

			if (currentFile == null)
			{
				return false;
			}

		}
		long offsetPointer = StockSaveHeader.getHeaderSize()
				+ stockId * 4;
		int targetPointer = -1;

		try
		{
			currentFile.seek(offsetPointer);
			targetPointer = currentFile.readInt();

		} catch (IOException ex)
		{
			ex.printStackTrace();
			result = false;
		}

		if (result)
		{
			if (targetPointer == -1)
			{
				pSlot.clear();
			}
			else
			{
				// Prefilling with 0xFF means a short read leaves 0xFF in the tail instead of bytes
				// from a previous record.
				java.util.Arrays.fill(readBuffer, (byte) 0xFF);
				try
				{
					currentFile.seek(targetPointer);
					currentFile.read(readBuffer);
					pSlot.setBytes(readBuffer, 0, math);

				} catch (IOException ex)
				{
					ex.printStackTrace();
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * Empties the slot already holding stockId while keeping its id; a stock without a slot is
	 * ignored, and the file is not touched.
	 */
	public void SetStkSavePtr(int stockId)
	{
		if (stockId < 0 || stockId >= TwnRTStockDefine.MAX_STK_NUM_4)
		{
			return;
		}

		final short slotId = slotIndex[stockId];

		if (slotId != -1)
		{
			if (slotId < 160)
			{
				slots[slotId].clear();
				slots[slotId].wInternalID = stockId;
			}
		}

	}

	/**
	 * Returns the cached slot if there is one; otherwise it loads the next unused slot, or once
	 * 160 are in use, writes back the stock at ringCursor and reuses its slot. For example, the
	 * 161st new stock with ringCursor 0 saves slot 0's stock, unmaps it, loads into slot 0 and
	 * moves the cursor to 1.
	 */
	public TRS_STRUCT_STOCK_DATA GetStkSavePtr(int stockId)
	{
		if (stockId < 0 || stockId >= TwnRTStockDefine.MAX_STK_NUM_4)
		{
			return null;
		}

		final short slotId = slotIndex[stockId];
		if (slotId != -1)
		{
			if (slotId < 160)
			{
				if (slots[slotId] == null)
				{
					slots[slotId] = new TRS_STRUCT_STOCK_DATA();
				}

				return slots[slotId];
			}

		}

		if (slotCount < 160)
		{
			slotIndex[stockId] = slotCount;

			if (slots[slotCount] == null)
			{
				slots[slotCount] = new TRS_STRUCT_STOCK_DATA();
				clearSlot(slotCount);
			}

			readSlot(stockId, slots[slotCount]);
			slots[slotCount].wInternalID = stockId;
			slotCount++;
			return slots[slotCount - 1];
		}

		// all slots in use: evict the slot at the ring cursor
		int replaceId = slots[ringCursor].wInternalID;

		if (ringCursor >= 160)
		{
			ringCursor = 0;
		}

		final short ringSlot = ringCursor;

		// The new id is recorded in slotIndex only when the evicted id is below MAX_STK_NUM_4, and
		// that stock is saved only when its id is also non-negative.
		if (replaceId < TwnRTStockDefine.MAX_STK_NUM_4)
		{
			if (replaceId >= 0)
			{
				writeSlot(replaceId, slots[ringSlot]);
				slotIndex[replaceId] = -1;
			}

			slotIndex[stockId] = ringCursor;
		}

		readSlot(stockId, slots[ringSlot]);

		slots[ringSlot].wInternalID = stockId;
		ringCursor++;

		if (ringCursor >= 160)
		{
			ringCursor = 0;
		}

		return slots[ringSlot];
	}

	/**
	 * Group 0, and every group in mode 1, shares stksaveupd.sdt; group 3 in another mode gives
	 * dataDir/stksaveupd3.sdt.
	 */
	private String groupFilePath(int groupId)
	{
		String fileName = mode == 1 ? dataDir + "/" + "stksaveupd.sdt"
				: (groupId == 0
				? dataDir + "/" + "stksaveupd.sdt"
				: dataDir + "/" + "stksaveupd" + groupId + ".sdt");

		return fileName;
	}

	/**
	 * Fixed layout of 8 signature bytes, an int reserved field, then the shorts version,
	 * recordSize, marker and checksum; readFrom, writeTo and getHeaderSize must all follow this
	 * order.
	 */
	private static class StockSaveHeader
	{

		public static final byte magic[] = new byte[]
		{
			0x54, 0x57, 0x53, 0x5F, 0x53, 0x41, 0x56, 0x45
		};

		public int reserved;

		public short version;

		public short recordSize;

		public short marker;

		public short checksum;

		public byte signature[] = new byte[8];

		public StockSaveHeader()
		{
			System.arraycopy(magic, 0, signature, 0, 8);
		}

		/**
		 * Returns false and leaves the fields unchanged when the buffer is too short; verifyFiles
		 * checks the read length before calling it.
		 */
		public boolean readFrom(byte bs[], int offset, TwnRTStockMath math)
		{
			if (bs.length < offset + getHeaderSize())
			{
				return false;
			}

			math.init(bs, offset);

			for (int i = 0; i < signature.length; i++)
			{
				signature[i] = math.getByte();
			}
			reserved = math.getInt();
			version = math.getShort();
			recordSize = math.getShort();
			marker = math.getShort();
			checksum = math.getShort();

			return true;
		}

		/**
		 * Always encodes from offset 0, so bs must hold at least getHeaderSize bytes.
		 */
		public void writeTo(byte bs[], TwnRTStockMath math)
		{
			math.init(bs, 0);

			for (int i = 0; i < signature.length; i++)
			{
				math.setByte(signature[i]);
			}
			math.setInt(reserved);
			math.setShort(version);
			math.setShort(recordSize);
			math.setShort(marker);
			math.setShort(checksum);

		}

		/**
		 * Field widths come from TwnRTStockMath, so the header size follows the sizes that class
		 * reports.
		 */
		public static int getHeaderSize()
		{
			return TwnRTStockMath
					.getByteSize() * 8 + TwnRTStockMath.getIntSize()
							+ TwnRTStockMath.getShortSize()
							+ TwnRTStockMath.getShortSize()
							+ TwnRTStockMath.getShortSize()
							+ TwnRTStockMath.getShortSize();
		}

	}

}
