/*
 * Keeps a list of special market categories, each record pairing one category with one
 * subcategory, and stores it in one file under basePath. SetMarketData stages records in a
 * growable temporary array, and SaveMarketCode copies them into the live array, sets the market
 * code and writes the file. GetMarketCateName reads only from the live array. At construction,
 * checkload may first copy a bundled raw resource to the file, then loadFile fills the live array
 * from it. The file is a 21-byte header followed by entryCount fixed-size records.
 */
package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.ifstockservice.IFRTStockUtility;
import com.syronex.kernel.serviceapi.SPECIAL_MARKET_CATE_LIST;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class CSpecialMarketCategory implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private IFStockServiceDataClient client;
	private String basePath;
	public static final String SMFILE_NAME  	= "specialmarketcategory";
	public static final int INIT_SIZE			= 16;
	public static final int EXPN_SIZE			= 16;
	private boolean loaded;
	private int marketCode;
	private int entryCount = 0;
	private int tempCount = 0;
	private _SPECIAL_MARKET_CATEGORY_STRUCT entries[];
	private _SPECIAL_MARKET_CATEGORY_STRUCT tempEntries[];
	
	public CSpecialMarketCategory(IFStockServiceDataClient client, String basePath)
	{
		this.client = client;
		marketCode = 0;
		this.basePath = basePath;
		// checkload reads client and basePath, so both must be assigned first; it also sets loaded
		// itself.
		loaded = checkload();
		tempEntries = new _SPECIAL_MARKET_CATEGORY_STRUCT[INIT_SIZE];
	}
	
	private void saveFile() {
		FileHeader header = new FileHeader();
		boolean result = true;
		// Nothing is written when there are no live entries, so an earlier file stays as it was.
		if ( (entries != null) && (entryCount > 0) ) {
			String filename = basePath + SMFILE_NAME;
			header = new FileHeader();
			result = true;
			RandomAccessFile newFile = null;
			long bytesWritten = 0;
			long fileSize = 0;
			// Sized for every live record; with 3 entries the buffer holds 3 record sizes, and
			// null slots are skipped without advancing the write offset.
			byte[] buffer = new byte[_SPECIAL_MARKET_CATEGORY_STRUCT.getSize() * entryCount];
			try {
				newFile = new RandomAccessFile(filename, "rw");
			} catch (FileNotFoundException e) {
				result = false;
			}

			if (result) {
				try {
		    		//start of file
		    		newFile.seek(0);
					//write header
					newFile.write(header.toBytes());
				} catch (Exception e) {
					result = false;
				}

				fileSize = FileHeader.getSize();

				//write mainData entries
				bytesWritten = 0;
				for (int i = 0; i < entryCount; i++) {
					if (entries[i] == null)
						continue;
					byte[] data = entries[i].getBytes();
					System.arraycopy(data, 0, buffer, (int)bytesWritten, _SPECIAL_MARKET_CATEGORY_STRUCT.getSize());
					bytesWritten += _SPECIAL_MARKET_CATEGORY_STRUCT.getSize();
				} //for entries
			} //if result
			if (result && bytesWritten > 0) {
				try {
					newFile.write(buffer, 0, (int)bytesWritten);
				} catch (Exception e) {
					result = false;
				}
				fileSize += bytesWritten;
			}

			if (result) {
				//header
				header.version = 2;
				// countCopy repeats entryCount in the file.
				header.countCopy = header.entryCount = entryCount;
				header.reserved = 0;
				header.marketCode = marketCode;
				// Loading adds reserved to this sum; reserved is 0 here, so both agree. Example:
				// version 2, 5 entries, market code 10 gives 2+5+5+10 = 22.
				header.checksum = header.version + header.countCopy + header.entryCount + header.marketCode;
				try {
		    		newFile.seek(0);
					newFile.write(header.toBytes());
				} catch (Exception e) {
					result = false;
				}
			}

			try {
    			// Truncates any tail left by an earlier, longer file.
    			newFile.setLength(fileSize);
    			newFile.close();
			} catch (Exception e) {
			}
		} //if entries
	}
	
	private boolean loadFile() {
		String filename = basePath + SMFILE_NAME;
		RandomAccessFile newFile = null;
		try
		{
			// Mode "rw" creates an empty file when none exists; the header read then leaves the
			// buffer zeroed, and version 0 fails the check below.
			newFile = new RandomAccessFile(filename, "rw");
		}
		catch (FileNotFoundException e)
		{
			return false;
		}

		boolean result = true;

		FileHeader header = new FileHeader();
		byte[] buffer = new byte[FileHeader.getSize()];
		try { //read header
    		newFile.seek(0);
			newFile.read(buffer);
		} catch (IOException e) {
			result = false;
		}

		if (result) {
			header.readFrom(buffer, 0);
			// Only version 2 with a matching checksum is accepted.
			if (header.checksum != (header.version + header.countCopy + header.entryCount + header.reserved + header.marketCode) || header.version != 2)
				result = false;
			else {
				//marketCode
				marketCode = header.marketCode;

				//mainData
				if (header.entryCount != 0) {
					// An existing array is reused, and its slots are refilled in place.
					if (entries == null) {
						entries = new _SPECIAL_MARKET_CATEGORY_STRUCT[header.entryCount];
					}
					entryCount = 0;
					int entriesTotal = 0;
					int rest = 0;
					try {
						rest = (int) newFile.length() - FileHeader.getSize();
					} catch (IOException e) {
						result = false;
					}
					// The body must be exactly entryCount records, e.g. 4 entries need 4 record
					// sizes after the 21-byte header; any other length fails.
					if ( (rest == header.entryCount * _SPECIAL_MARKET_CATEGORY_STRUCT.getSize()) ) {
						//load entries
						buffer = new byte[rest];
						try {
							// The file pointer already sits just past the header after the header
							// read, so this reads only the records.
							newFile.read(buffer);

							int dataPos = 0;
							while (dataPos < rest) {
								if (entries[entriesTotal] == null) {
									entries[entriesTotal] = new _SPECIAL_MARKET_CATEGORY_STRUCT();
								}
								entries[entriesTotal].setBytes(buffer, dataPos);
								dataPos += _SPECIAL_MARKET_CATEGORY_STRUCT.getSize();
								entriesTotal++;
								entryCount++;
							}
						} catch (IOException e) {
							result = false;
						}
					} else {
						result = false;
					}
				} else { //entryCount != 0
					//a file without entries counts as failed
					result = false;
				}
			}
		}

		try {
			newFile.close();
		} catch (IOException e) {
			;
		}

		// On any failure the live data is cleared, so a partly read file is never visible.
		if (!result) //Reset data
		{
			if (entries != null)
				entries = null;
			entryCount = 0;
			marketCode = 0;
		}
		
		return result;
	}
	
	/**
	 * Stages one category/subcategory pair; a pair already staged is ignored, so the first values
	 * win. Both name arrays must hold at least 33 chars, and the IDs and count are cut to short.
	 */
	public void SetMarketData(int CategoryID, char[] CateName, int SubCateCount, int SubCategoriID, char[] SubCategoriName)
	{
		boolean bFind = false;
		for (int i = 0; i < tempCount; i++)
		{
			//search stops at the first missing entry
			if (tempEntries[i] == null)
				break;
			if (CategoryID == tempEntries[i].CategoryID && SubCategoriID == tempEntries[i].SubCategoryID)
			{
				bFind = true;
				break;
			}
		} //for

		if (!bFind)
		{
			//get first free entry
			int idx = tempCount;
			if (idx >= tempEntries.length)
			{
				// The staging array grows by EXPN_SIZE, e.g. 16 slots become 32 when the 17th pair
				// arrives.
				int newSize = tempEntries.length + EXPN_SIZE;
				_SPECIAL_MARKET_CATEGORY_STRUCT newEntries[] = new _SPECIAL_MARKET_CATEGORY_STRUCT[newSize];
				for (int i = 0; i < tempEntries.length; i++)
				{
					newEntries[i] = tempEntries[i];
				}
				tempEntries = newEntries;
			} //if idx
			// Slots cleared by DelTempData are reused rather than reallocated.
			if (tempEntries[idx] == null)
			{
				tempEntries[idx] = new _SPECIAL_MARKET_CATEGORY_STRUCT();
			}
			tempEntries[idx].CategoryID = (short)CategoryID;
			tempEntries[idx].SubCategoryID = (short)SubCategoriID;
			tempEntries[idx].SubCateCount = (short)SubCateCount;
			System.arraycopy(CateName, 0, tempEntries[idx].CategoryName, 0, 33);
			System.arraycopy(SubCategoriName, 0, tempEntries[idx].SubCategoryName, 0, 33);
			tempCount++;
		}
	}
	
	/**
	 * Collects every live record whose CategoryID matches. Each match overwrites CategoryName, and
	 * a match with SubCateCount above 0 appends its subcategory name and ID at the next index.
	 * CateList.SubCategoryName must already be an array.
	 */
	public boolean GetMarketCateName(SPECIAL_MARKET_CATE_LIST CateList, int lCount)
	{
		boolean bResult = false;
		int SubCateCount = 0;

		for (int i = 0; i < entryCount; i++)
		{
			if (entries[i] != null)
			{
				if (CateList.CategoryID == entries[i].CategoryID)
				{
					bResult = true;
					CateList.SubCateCount = entries[i].SubCateCount;
					
					if (CateList.CategoryName == null)
						CateList.CategoryName = new char[IFStockServiceDataClient.strlen(entries[i].CategoryName)];
					System.arraycopy(entries[i].CategoryName, 0, CateList.CategoryName, 0, IFStockServiceDataClient.strlen(entries[i].CategoryName));

					if (CateList.SubCateCount > 0)
					{
						if (CateList.SubCategoryName[SubCateCount] == null)
							CateList.SubCategoryName[SubCateCount] = new char[IFStockServiceDataClient.strlen(entries[i].SubCategoryName)];
						System.arraycopy(entries[i].SubCategoryName, 0, CateList.SubCategoryName[SubCateCount], 0, IFStockServiceDataClient.strlen(entries[i].SubCategoryName));

						if (CateList.SubCategoryID == null)
							CateList.SubCategoryID = new short[100];
						CateList.SubCategoryID[SubCateCount] = entries[i].SubCategoryID;
						SubCateCount++;
					}
				}				
			}
		} //for
		
		return bResult;
	}
	
	public void SaveMarketCode(int dwCode) 
	{
		// The code is stored even when nothing is staged, but then no file is written.
		marketCode = dwCode;
    	
		if (tempCount == 0)
			return;

		//if data full, destroy it
		if (entries != null && entries.length < tempCount)
		{
			for (int i = 0; i < entries.length; i++)
			{
				entries[i] = null;
			}
			entries = null;
		}

		//add multi item
		if (entries == null)
		{
			entries = new _SPECIAL_MARKET_CATEGORY_STRUCT[tempCount];
		}

		for (int i = 0; i < tempCount; i++)
		{
			//create entry if missing
			if (entries[i] == null)
			{
				entries[i] = new _SPECIAL_MARKET_CATEGORY_STRUCT();
			}
			entries[i].CategoryID = tempEntries[i].CategoryID;
			entries[i].SubCateCount = tempEntries[i].SubCateCount;
			entries[i].SubCategoryID = tempEntries[i].SubCategoryID;
			System.arraycopy(tempEntries[i].CategoryName, 0, entries[i].CategoryName, 0, 33);
			System.arraycopy(tempEntries[i].SubCategoryName, 0, entries[i].SubCategoryName, 0, 33);
		} //for
		
		// entryCount limits reads and saves to the staged records, even if a reused array is
		// longer.
		entryCount = tempCount;
		saveFile();
	}
		
	/**
	 * Returns the int code widened to long.
	 */
	public long GetMarketCode()
	{
		return marketCode;
	}
	
	public void DelFile()
	{
		String filename = basePath + SMFILE_NAME;
		File f = new File(filename);
		// Only the file is removed; the in-memory entries and market code stay.
		f.delete();
	}
	
	public void DelTempData()
	{
		IFRTStockUtility.WriteLog(null, "CSpecialMarketCategory.DelTempData()!");

		if (tempEntries != null)
		{
			for (int i = 0; i < tempEntries.length; i++)
			{
				if (tempEntries[i] != null)
					tempEntries[i].clear();
			}
		}

		// Cleared structs stay in place, and SetMarketData reuses them.
		tempCount = 0;
	}

	/**
	 * load default file from RES
	 */
	public boolean checkload() {
		// When the client's raw-resource flag is set, the resource named SMFILE_NAME + "_05" is
		// copied over the file first; a failed copy returns false without trying to load.
		boolean fileLoaded = false;
		String filename = basePath + SMFILE_NAME;

		//Copy file...
		if (client.m_bLoadResRawFile && !client.copyResToFile(SMFILE_NAME + "_05", "raw", filename)) {
			loaded = fileLoaded;
			return fileLoaded;
		}

		//... and load it
		if (loadFile()) {
			fileLoaded = true;
		}
		
		loaded = fileLoaded;

		return fileLoaded;
	}
	public boolean PreLoadFileOK()
	{
		// Result of the last checkload call.
		return loaded;
	}
	/**
	 * Header layout is a version byte then five 4-byte ints: countCopy, entryCount, reserved,
	 * marketCode, checksum. readFrom and toBytes must keep this same order, which differs from the
	 * field order here.
	 */
	private static class FileHeader {
		//21 bytes
		public byte[] buffer = null;
		private IFStockMath math = new IFStockMath(null);
		public byte version = 0;
		public int marketCode = 0;
		public int countCopy = 0; //copy of entryCount
		public int reserved = 0;
		public int entryCount = 0;
		public int checksum = 0;

		public FileHeader() {
			super();
		}

		public boolean readFrom(byte[] bytes, int offset) {
			if (bytes.length < getSize() + offset) {
				return false;
			}

			math.init(bytes, offset);
			version = math.getByte();
			countCopy = math.getInt();
			entryCount = math.getInt();
			reserved = math.getInt();
			marketCode = math.getInt();
			checksum = math.getInt();
			return true;
		}

		public byte[] toBytes() {
			// The buffer is kept and rewritten on each call, so every call returns the same array.
			if (buffer == null) {
				buffer = new byte[getSize()];
			}

			math.init(buffer, 0);
			math.setByte(version);
			math.setInt(countCopy);
			math.setInt(entryCount);
			math.setInt(reserved);
			math.setInt(marketCode);
			math.setInt(checksum);

			return buffer;
		}

		public static int getSize() {
			return (1 + //version, 1 byte
					4 + //countCopy, 4 bytes
					4 + //entryCount, 4 bytes
					4 + //reserved, 4 bytes
					4 + //marketCode, 4 bytes
					4); // checksum
		}
	}
}
