/*
 * Keeps one category's market list in memory, where each market carries its own list of stock
 * classes, and persists it to a file named basePath + "marketcategory" + category ID. Construction
 * runs checkload. When the client flag is set, checkload first copies the bundled
 * "marketcategory0_05" resource over that file, then parses it with loadFile. SetMarketData and
 * SetStockClass edit the arrays in memory, growing them 16 slots at a time, and SaveMarketCode
 * writes everything back through saveFile. Select pages one market's classes into a caller's
 * request using a cached snapshot that SetStockClass invalidates. A failed or empty save
 * overwrites the file with the bundled resource and reloads it.
 */
package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.ifstockservice.IFRTStockUtility;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_ALL_XX;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.twstockservicedata.TRS_STRUCT_MARKET_CATEGORY;
import com.syronex.kernel.twstockservicedata.TRS_STRUCT_STOCK_CLASS;
import com.syronex.kernel.twstockservicedata.TwnRTStockMath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class CMarketCategory implements Serializable {
		
	private static final long serialVersionUID = 1L;
	
	public static final int INIT_SIZE = 100;
	public static final String FILE_MNAME = "marketcategory";
	
	private int categoryId;
	/**
	 * Number of slots in markets, of which the first marketCount are in use; after a successful
	 * load it is at least marketCount.
	 */
	private int capacity;
	/**
	 * Snapshot of the last selected market's class IDs and names; only the first selectedCount
	 * entries are valid, and selectedCount 0 marks the cache as empty.
	 */
	private STOCKDATA_ACCESS_SELMKT_RESULT[] selectResults;
	private short selectedMarketId;
	private int selectedCount;
	private int marketCount;
	private String basePath;
	private int marketCode;
	/**
	 * Codec passed to every market and class record's setBytes and getBytes, for both loading and
	 * saving.
	 */
	TwnRTStockMath stockMath = new TwnRTStockMath(null);
	private IFStockServiceDataClient stockClient;
	/**
	 * Null until a file loads or SetMarketData first adds a market; slots at or past marketCount
	 * may be null or hold stale records.
	 */
	private TRS_STRUCT_MARKET_CATEGORY[] markets;
	
	/**
	 * Result of the last checkload, or of the reload after a failed save; reported by
	 * PreLoadFileOK.
	 */
	private boolean loaded;
	
	public CMarketCategory( IFStockServiceDataClient stockClient, int nCategoryID, String basePath )
	{
		this.categoryId = nCategoryID;
		this.capacity = INIT_SIZE;

		selectedMarketId = 0;
		selectedCount = 0;
		selectResults = null;
		this.stockClient= stockClient;
		this.capacity = 0;
		this.marketCount = 0;
		this.marketCode = 0;
		this.basePath = basePath;
		// A failed load still leaves a usable object: markets may be null, or partly filled with
		// marketCount counting only the records parsed before the failure.
		this.loaded = checkload();
	}
	
	// Reads the header and all markets with their stock classes into memory
	private boolean loadFile()
	{
		boolean bRet = true;
		
		// For category 3 the file is basePath + "marketcategory3"; saveFile, checkload and DelFile
		// build the same path.
		String pstrPath = basePath + FILE_MNAME;
		pstrPath = pstrPath + categoryId;
		RandomAccessFile rf = null;

		// try to open the file
		try
		{
			// Mode "rw" creates an empty file when none exists, so a missing file is caught by the
			// short-header check below rather than by this catch.
			rf = new RandomAccessFile(pstrPath, "rw"); // for read and write
		}
		catch(FileNotFoundException e)
		{
			return false;
		}
		
		// 1. check the header file
		MarketFileHeader fileHeader = new MarketFileHeader();
		byte[] byteHeader = new byte[MarketFileHeader.headerSize()];
		int nRet = 0;
		
		try
		{
			rf.seek(0);
			nRet = rf.read(byteHeader);
		}
		catch (IOException e)
		{
			bRet = false;
		}

		// Read Header
		if ( nRet < MarketFileHeader.headerSize() )
			bRet = false;
		else
		{
			fileHeader.read( byteHeader, 0 );
			// Check Header premature
			// 如果 checksum 不跟 version,capacity,marketCount,classCount 及 
			// marketCode 相等時表示 Header 的資料有錯
			if ( ( fileHeader.checksum != ( fileHeader.version + fileHeader.capacity + fileHeader.marketCount + fileHeader.classCount + fileHeader.marketCode ) ) ||
				 ( fileHeader.version != 3 ) )
				bRet = false;
			else
			{
				this.marketCode = fileHeader.marketCode;
				this.capacity = fileHeader.capacity;
				// Recounted from the records actually parsed instead of trusting the header's
				// marketCount.
				this.marketCount = 0;
				
				// 假使capacity有比marketCount小, 因該也是有問題的
				if ( ( fileHeader.capacity == 0 ) || ( fileHeader.capacity < fileHeader.marketCount ) )
					bRet = false;
				else
				{
					// Every slot up to capacity is pre-filled so setBytes always has a target
					// record.
					markets = new TRS_STRUCT_MARKET_CATEGORY[fileHeader.capacity];
					
					for (int i = 0; i < fileHeader.capacity; i ++)
						this.markets[i] = new TRS_STRUCT_MARKET_CATEGORY();
					
					// 2. Read File Content
					try
					{
						// Everything after the 21-byte header is parsed by record size; the loop
						// stops at the end of the bytes, not at the header's marketCount.
						int count = (int) rf.length() - MarketFileHeader.headerSize();
						byte[] content = new byte[count];
	
						rf.read(content);
						int offset = 0;
						
						// read All data into memory
						for ( int i = 0; i < count; )
						{
							if ( !markets[marketCount].setBytes( content, offset, this.stockMath ) )
							{
								bRet = false;
								break;
							}
							
							// Raised so the class list allocated below can hold every class stored
							// in the file.
							if ( markets[marketCount].nMaxClassSize < markets[marketCount].nCurClassSize )
								markets[marketCount].nMaxClassSize = markets[marketCount].nCurClassSize;
							
							// Read the stock classes of this market
							int nClassNum = markets[marketCount].nCurClassSize;
							// Recounted as each class parses, so a failure midway leaves
							// nCurClassSize equal to the classes actually read.
							markets[marketCount].nCurClassSize = 0;
							markets[marketCount].StockClassList = new TRS_STRUCT_STOCK_CLASS[markets[marketCount].nMaxClassSize];
							i += TRS_STRUCT_MARKET_CATEGORY.getSize();
							offset += TRS_STRUCT_MARKET_CATEGORY.getSize();
							
							for ( int j = 0; j < nClassNum; j++ )
							{
								if ( markets[marketCount].StockClassList[j] == null )
									markets[marketCount].StockClassList[j] = new TRS_STRUCT_STOCK_CLASS();
								
								if ( !markets[marketCount].StockClassList[j].setBytes( content, offset, stockMath ) )
								{
									bRet = false;
									break;
								}
								
								i += TRS_STRUCT_STOCK_CLASS.getSize();
								offset += TRS_STRUCT_STOCK_CLASS.getSize();
								markets[marketCount].nCurClassSize++;
							}
							
							if ( !bRet )
								break;
							
							marketCount++;
						}
					}
					catch (IOException e)
					{
						bRet = false;
					}
				}
			}
		}

		// Close File
		try { rf.close(); } catch (Exception e2) { }

		return bRet;
	}
	
	private void saveFile()
	{
		// Success flag: 1 while every step has worked, 0 after any failure; each later step runs
		// only while it is nonzero.
		int writeResult = 0;
		MarketFileHeader fileHeader = new MarketFileHeader();
		
		String pstrPath = basePath + FILE_MNAME;
		pstrPath = pstrPath + categoryId;		
		File categoryFile = new File( pstrPath );
		
		if ( !categoryFile.exists() )
			try
			{
				categoryFile.createNewFile();
				writeResult = 1;
			}
			catch (IOException e)
			{
				writeResult = 0;
			}
		else
			writeResult = 1;

		RandomAccessFile rf = null;

		// try to open the file
		if ( writeResult != 0 )
		{
			try
			{
				// for read and write
				rf = new RandomAccessFile(pstrPath, "rw");
			}
			catch(FileNotFoundException e)
			{
				writeResult = 0;
			}
			
		}
		
		if ( writeResult != 0 )
		{
			// 1. Write Header to File
			try
			{
				rf.seek(0);
				// The freshly built header is all zeros and acts as a placeholder so records start
				// at byte 21; if writing stops before the real header is written, version 0 makes
				// the next load fail.
				rf.write( fileHeader.serialize() );
			}
			catch (IOException e)
			{
				writeResult = 0;
			}
			
			// Counts every byte written so setLength can trim the file to exactly the new content.
			long fileSize = MarketFileHeader.headerSize();
			
			// 2. Write Content to File
			for ( int i = 0; i < marketCount; i++ )
			{
				try
				{
					byte[] block = new byte[TRS_STRUCT_MARKET_CATEGORY.getSize()];
					markets[i].getBytes( block, this.stockMath );
					
					rf.write( block );
				}
				catch (IOException e)
				{
					writeResult = 0;
					break;
				}
					
				fileSize += TRS_STRUCT_MARKET_CATEGORY.getSize();
				
				// Each market's class records are written right after it, matching the layout
				// loadFile parses.
				if ( writeResult != 0 )
					for ( int j = 0; j < markets[i].nCurClassSize; j++ )
					{
						try
						{
							byte[] block2 = new byte[TRS_STRUCT_STOCK_CLASS.getSize()];
							markets[i].StockClassList[j].getBytes( block2, this.stockMath );
							
							rf.write( block2 );
						}
						catch (IOException e)
						{
							writeResult = 0;
							break;
						}
						
						fileSize += TRS_STRUCT_STOCK_CLASS.getSize();
					}
					
			}
			
			// Update File Header
			if ( writeResult != 0 )
			{
				// classCount stays 0, so a checksum without it still equals loadFile's sum, which
				// adds classCount 0.
				fileHeader.version = 3;
				fileHeader.capacity = this.capacity;
				fileHeader.marketCount = marketCount;
				fileHeader.marketCode = marketCode;
				fileHeader.checksum = fileHeader.version + fileHeader.capacity + fileHeader.marketCount + fileHeader.marketCode;
				
				try
				{
					rf.seek(0);
					rf.write( fileHeader.serialize() );
				}
				catch (IOException e)
				{
					writeResult = 0;
				}
			}
			
			// Close File
			try
			{
				// Cuts off bytes left from a longer previous file; without it loadFile would parse
				// stale records after the new ones.
				rf.setLength(fileSize);
				rf.close();
			}
			catch (IOException e3)
			{
				writeResult = 0;
			}
			
		}
		
		// On failure, or when no market exists, the bundled resource replaces the file and is
		// reloaded, so in-memory edits are replaced by the resource's data.
		if ( ( marketCount <= 0 ) || ( writeResult == 0 ) )
		{
			stockClient.copyResToFile( "marketcategory0_05", "raw", pstrPath );
			loaded = loadFile();
		}
	}

	/**
	 * Updates the name of an existing market or appends a new one; wszName must be at least as
	 * long as the stored name array, because that array's length sets the copy length.
	 */
	public void SetMarketData ( int byMarketID, char[] wszName )
	{
		// 1.Find Marekt is Exist
		int nIndex = -1;
		
		for ( int i = 0; i < marketCount; i++ )
			if ( ( this.markets != null ) && ( markets[i].wMarketID == byMarketID ) )
			{
				nIndex = i;
				break;
			}

		// 2.Process Data Adding
		// nIndex >= 0 表示一定已經存在
		if ( nIndex >= 0 )
			System.arraycopy(wszName, 0, markets[nIndex].wszName, 0, markets[nIndex].wszName.length);
		else
		{
			// Add new Market to List
			if ( this.capacity == this.marketCount )
			{
				TRS_STRUCT_MARKET_CATEGORY[] oldCategory = markets;
				markets = new TRS_STRUCT_MARKET_CATEGORY[capacity + 16];
				
				if ( oldCategory != null )
				{
					for ( int i = 0; i < oldCategory.length; i++ )
						markets[i] = oldCategory[i];
				}
				
				capacity += 16;
			}
			
			// The slot may be null after growth or hold a stale record from a load, so it is
			// created if needed and cleared before the ID and name are set.
			if ( markets[marketCount] == null ) markets[marketCount] = new TRS_STRUCT_MARKET_CATEGORY();
			
			TRS_STRUCT_MARKET_CATEGORY category = markets[this.marketCount];
			
			category.clear();
			category.wMarketID = (short) byMarketID;

			System.arraycopy(wszName, 0, category.wszName, 0, category.wszName.length);
			
			marketCount++;
		}
	}

	/**
	 * Does nothing when the market is unknown; names copy exactly 8 chars, so wszName needs at
	 * least 8.
	 */
	public void SetStockClass ( int byMarketID, int wClassID, char[] wszName )
	{
		int nMarketIndex = -1;
		int nClassIndex = -1;

		for ( int i = 0; i < marketCount; i++ )
			if ( markets[i].wMarketID == byMarketID )
			{
				nMarketIndex = i;
				break;
			}
		
		if ( nMarketIndex < 0 ) return;
		if (markets[nMarketIndex] == null) markets[nMarketIndex] = new TRS_STRUCT_MARKET_CATEGORY();
		// Empties the Select cache so the next Select rebuilds it from the changed class list.
		selectedCount = 0;
		
		TRS_STRUCT_MARKET_CATEGORY category = markets[nMarketIndex];
		
		for ( int i=0; i < category.nCurClassSize; i++ )
			if ( category.StockClassList[i].wClassID == wClassID )
			{
				nClassIndex = i;
				break;
			}

		if ( nClassIndex >= 0 )
		{
			TRS_STRUCT_STOCK_CLASS classData = category.StockClassList[nClassIndex];
			
			classData.wClassID = (short) wClassID;
			
			System.arraycopy(wszName, 0, classData.wszName, 0, 8);
		}
		else
		{
			// 不存在所以新增
			if ( category.nCurClassSize == category.nMaxClassSize )
			{
				TRS_STRUCT_STOCK_CLASS[] oldClass = category.StockClassList;
				category.StockClassList = new TRS_STRUCT_STOCK_CLASS[category.nMaxClassSize + 16];
				
				if ( oldClass != null )
				{
					for ( int i = 0; i < category.nMaxClassSize; i++ )
						category.StockClassList[i] = oldClass[i];
				}
				
				category.nMaxClassSize += 16;
			}
			
			category.StockClassList[category.nCurClassSize] = new TRS_STRUCT_STOCK_CLASS();
			
			TRS_STRUCT_STOCK_CLASS classData = category.StockClassList[category.nCurClassSize];
			
			classData.clear();
			classData.wClassID = (short) wClassID;
			System.arraycopy(wszName, 0, classData.wszName, 0, 8);
			
			category.nCurClassSize++;
		}
	}

	public void Select( STOCKDATA_ACCESS_SELMARKET pSelect )
	{
		TRS_STRUCT_MARKET_CATEGORY category = null;
		int i;
		
		// 1. Check the content cache ...
		// 是否還是指定市場
		if ( ( pSelect.byMarketID != selectedMarketId ) || ( selectedCount == 0 ) )
		{
			// Reset cache
			selectedMarketId = 0;
			selectedCount = 0;

			if ( markets == null )
			{
				pSelect.wResultCount = 0;
				pSelect.bEnd = true;
				return;
			}
			
			// Find the requested market
			for ( i = 0; i < marketCount; i++ )
				if ( markets[i].wMarketID == pSelect.byMarketID )
				{
					category = markets[i];
					break;
				}
						
			if ( category != null )
			{
				// Setup the content for cache
				selectResults = new STOCKDATA_ACCESS_SELMKT_RESULT[category.nCurClassSize];
				
				for ( i = 0; i < category.nCurClassSize; i++ )
				{
					selectResults[i] = new STOCKDATA_ACCESS_SELMKT_RESULT();
					
					selectResults[i].wClassID = category.StockClassList[i].wClassID;
					System.arraycopy( category.StockClassList[i].wszName, 0, 
							selectResults[i].className, 0, 8);
				}
				
				selectedCount = category.nCurClassSize;
				selectedMarketId = pSelect.byMarketID;
			}
		}
		
		// 2. Copy Result to Select ...

		pSelect.wResultCount = 0;
		
		// Each class is stored at slot i % 64 by its absolute index. Example: with 25 classes, a
		// request for 20..29 copies indices 20..24 into slots 20..24 and sets wResultCount to 5.
		for ( i = pSelect.nStartSelectIndex; i <= pSelect.nEndSelectIndex; i++ )
		{
			if ( i < selectedCount )
			{
				
				pSelect.results[i % 64] = new STOCKDATA_ACCESS_SELMKT_RESULT();
				
				pSelect.results[i % 64].wClassID = selectResults[i].wClassID;
				System.arraycopy(selectResults[i].className, 0, pSelect.results[i % 64].className, 0, 8);
				
				pSelect.wResultCount++;
			}
			else
				break;
		}
		
		// 3.Assign a Control Flag
		if ( ( i < selectedCount ) && ( pSelect.nStartSelectIndex <= pSelect.nEndSelectIndex ) )
			pSelect.bEnd = false;
		else
			pSelect.bEnd = true;
		
	}
	
	/**
	 * Persists the whole in-memory market list together with the new code.
	 */
	public void SaveMarketCode( int nMarketCode )
	{
		marketCode = nMarketCode;
		this.saveFile();
	}
	
	public long GetMarketCode()
	{
		return marketCode;
	}
	
	// Collects at most 5 class names of market 0
	public void GetCategoryConceptName( CATEGORY_CONCEPT_NAMEX categoryConcept )
	{
		int nCounter = 0;

		// Get All Index
		STOCKDATA_ACCESS_SELMARKET ss = new STOCKDATA_ACCESS_SELMARKET();

		ss.byServiceID = 5;
		ss.byMarketID = 0;

		ss.nStartSelectIndex = 0;
		ss.nEndSelectIndex = 10;

		this.Select(ss);

		while (true)
		{
			for (int i = 0; i < ss.wResultCount && nCounter < 5; i++, nCounter++)
			{
				categoryConcept.GategoryConcept[nCounter] = new CATEGORY_CONCEPT_ALL_XX();
				// Slots are read by nCounter % 64 because Select stores each class at its absolute
				// index modulo 64, and each block starts at nCounter.
				categoryConcept.GategoryConcept[nCounter].ID = ss.results[nCounter % 64].wClassID;

				// Copy Name...
				int nameLen = IFStockServiceDataClient.strlen(ss.results[nCounter % 64].className);

				// The name is sized by strlen, so trailing terminator chars from the 8-char field
				// are not copied.
				categoryConcept.GategoryConcept[nCounter].Name = new char[nameLen];

				System.arraycopy(ss.results[nCounter % 64].className, 0, 
						categoryConcept.GategoryConcept[nCounter].Name, 0, nameLen);
			}

			if (ss.bEnd || nCounter >= 5)
			{
				// Number of entries filled, from 0 to 5.
				categoryConcept.Counter = (short) nCounter;
				return;
			}

			// Select the next block
			ss.nStartSelectIndex = nCounter;
			ss.nEndSelectIndex = nCounter + 9;

			this.Select(ss);
		}
	}

	public boolean IfMarketIsExist( int byMarketID )
	{
		boolean bRet = false;
		
		for ( int i = 0; i < marketCount; i++ )
			if ( ( markets[i] != null ) && ( markets[i].wMarketID == byMarketID ) )
			{
				bRet = true;
				break;
			}
		
		return bRet;
	}
	
	/**
	 * Validates any file at pstrPath without loading it; the file is opened with "rw", so a
	 * missing path is created empty and fails the header check.
	 */
	public boolean CheckFileIfCorrect( String pstrPath )
	{
		boolean bRet = false;
		int nRet2 = 1;
		
		MarketFileHeader fileHeader = new MarketFileHeader();
		byte[] byteHeader = new byte[MarketFileHeader.headerSize()];
		
		RandomAccessFile rf = null;
		
		try
		{
			// for read and write
			rf = new RandomAccessFile(pstrPath, "rw");
		}
		catch (FileNotFoundException e0)
		{
			bRet = false;
			return bRet;
		}
		
		try
		{
			rf.seek(0);	
			rf.read(byteHeader);
		}
		catch (IOException e)
		{
			nRet2 = 0;
		}

		// Bytes that were not read stay zero, so a short or failed read ends with version 0 or a
		// checksum mismatch and is rejected.
		fileHeader.read( byteHeader, 0 );
		
		// Unlike loadFile, a header with marketCount 0 is rejected here.
		if ( ( nRet2 == 0 ) || 
			 ( fileHeader.checksum != ( fileHeader.version + fileHeader.capacity + fileHeader.marketCount + 
							  fileHeader.classCount + fileHeader.marketCode ) ) ||
			 ( fileHeader.version != 3 ) || 
			 ( fileHeader.marketCount == 0 ) )
			nRet2 = 0;
		else
		{
			try
			{
				long fileEnd = rf.length();

				// Is it correct ?
				if ( ( fileEnd == -1 ) || 
					 ( _MARKET_CATEGORY_STRUCT.getSize() * fileHeader.marketCount + 
						_STOCK_CLASS_STRUCT.getSize() * fileHeader.classCount  != fileEnd - MarketFileHeader.headerSize() ) )
					nRet2 = 0;
			}
			catch (IOException e)
			{
				nRet2 = 0;
			}
		}
		
		try
		{
			rf.close();
		}
		catch (IOException e4) { }		
		
		if ( nRet2 != 0 )
			bRet = true;
		else
		{
			IFRTStockUtility.ErrorLog( "MarketCategory file有誤!");
			bRet = false;
		}
		
		return bRet;
	}
	
	// Copies the bundled resource file when required, then loads it
	// false : Category and MarketData Files are not ready !
	// true : Correct Files	
	public boolean checkload()
	{
		String pstrPath = basePath;

		pstrPath = pstrPath + FILE_MNAME;
		pstrPath = pstrPath + categoryId;

		// When the client flag is set, the resource overwrites the file before every load,
		// replacing any previously saved edits.
		if ( ( stockClient.m_bLoadResRawFile ) && !stockClient.copyResToFile( "marketcategory0_05", "raw", pstrPath ) )
		{
			loaded = false;
			return false;
		}
			
		if ( !loadFile() )
		{
			loaded = false;
			return false;
		}
			
		loaded = true;
		return true;
	}

	public boolean PreLoadFileOK()
	{
		return (loaded);
	}

	/**
	 * The result of delete is ignored, and the in-memory markets are not changed.
	 */
	public void DelFile()
	{
		String pstrPath = basePath;
		pstrPath = pstrPath + FILE_MNAME;
		pstrPath = pstrPath + categoryId;
		File categoryFile = new File(pstrPath);
						
		categoryFile.delete();
	}
	
	public void ClearData()
	{
	}
	
	/**
	 * A 21-byte header made of one version byte followed by five 4-byte ints: capacity,
	 * marketCount, classCount, marketCode and checksum.
	 */
	private static class MarketFileHeader
	{
		/**
		 * Reused by serialize, so the array it returns is overwritten by the next serialize call.
		 */
		public byte[] buffer = null;
		private IFStockMath codec = new IFStockMath( null );

		public static int headerSize()
		{
			return 21;
		}

		public byte version = 0;
		public int capacity = 0;
		public int marketCount = 0;
		public int classCount = 0;
		public int marketCode = 0;
		public int checksum = 0;


		public MarketFileHeader()
		{
		}

		/**
		 * Returns false when fewer than 21 bytes follow start; both callers pass arrays of exactly
		 * 21 bytes.
		 */
		public boolean read( byte[] bytes, int start )
		{
			if (bytes.length < start + headerSize()) return false;

			// The codec advances a cursor with each get, so the read order must match the write
			// order in serialize.
			codec.init( bytes, start );

			version = codec.getByte();
			capacity = codec.getInt();
			marketCount = codec.getInt();
			classCount = codec.getInt();
			marketCode = codec.getInt();
			checksum = codec.getInt();

			return true;		
		}

		public byte[] serialize()
		{
			if ( buffer == null ) buffer = new byte[headerSize()];
			
			codec.init( buffer, 0 );

			codec.setByte( version );
			codec.setInt( capacity );
			codec.setInt( marketCount );
			codec.setInt( classCount );
			codec.setInt( marketCode );
			codec.setInt( checksum );
			
			return buffer;
		}

	}

}
