/*
 * Keeps the market and category tables of a real-time quote client in two copies. SetMarketData,
 * SetStockClass, SetMainConcept/SetMainContract and setBaseMultipleTable fill a temporary set, and
 * CopyData and copyMultipleData publish it into the current set. Readers query the current set,
 * except that getCategoryAttrib and getCategoryID read the temporary set while a write batch is
 * open. Each table is saved to its own binary file under the data directory as a header (version,
 * code, checksum) followed by fixed-size records; the loaders check the header and fall back to
 * copying a bundled raw resource over the file. In both market arrays, markets fill indices
 * 0..count-1 and the combined market sits in the extra slot at index count.
 */
package com.syronex.kernel.twstockservicedata;

import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_ALL_XX;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.CONCEPT_KIND;
import com.syronex.kernel.serviceapi.CONTRACT_KIND;
import com.syronex.kernel.serviceapi.STOCK_CATEGORY;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Comparator;

public class TwnRTMarketCategory {

	/**
	 * Market id whose classes are kept in the combined slot at index tmp_market_count or
	 * current_market_count, instead of in a searched market entry.
	 */
	private byte	all_market_id = 7;
	/**
	 * Mode 1 paths call m_pRTSDClient, use the resources ending in _01 and use the multiple table;
	 * other paths call m_pRTSDClientF. The mode must match the client given to the constructor,
	 * because the other client field stays null.
	 */
	private int		mode = 1;
	/**
	 * Single-entry cache for getCategoryAttrib, filled on every lookup and reset to -1 when a new
	 * write batch starts.
	 */
	private int		cache_market_id = -1;
	private int		cache_class_id = -1;
	private int		cache_class_attrib = -1;
	/**
	 * Stored in the category and main file headers; DelFile and a failed main-file load set it
	 * back to 0.
	 */
	private long	marketcode = 0;
	private long	multiplecode = 0;
	/**
	 * Previous and current interpolation targets of setBaseMultipleTable, each a percent times
	 * 100; 10000 is also the default that getBaseMultiple returns.
	 */
	private int		prv_multiple = 10000;
	private int		action_multiple = 10000;
	/**
	 * Number of filled entries in conceptItems after the last buildConceptItems call.
	 */
	private int		select_size = 0;
	/**
	 * Capacity of tmp_categorys, grown in steps of 16 by SetMarketData and saved as the header's
	 * marketCount so loadMarketFile can size both arrays.
	 */
	private int		real_max_class_count = 0;
	/**
	 * Market counts of the current and temporary arrays, not counting the combined slot that
	 * follows them.
	 */
	private int		current_market_count = 0;
	private int		tmp_market_count = 0;
	private int		file_ptr = 0;
	/**
	 * Makes the first SetStockClass of a batch wipe the old temporary class lists exactly once;
	 * saveMarketFile re-arms it for the next batch.
	 */
	private boolean	tmp_stock_class_reset = false;
	/**
	 * True from the first temporary write until Clear. It gates CopyData, and while it is set the
	 * attribute and id lookups read tmp_categorys.
	 */
	private boolean	tmp_category_write = false;

	private String	category_file_name;
	private String	category_file_data_dir;
	private String	multiplefile_name;
	/**
	 * Stateful serializers used through init followed by sequential get/set calls: curMath for
	 * headers and market records, tmpMath for class records.
	 */
	private TwnRTStockMath	curMath;
	private TwnRTStockMath	tmpMath;
	private TwFutureStockServiceDataClient			m_pRTSDClientF;
	private TwStockServiceDataClient			m_pRTSDClient;

	/**
	 * Both multiple tables are allocated only in mode 1; every multiple-table method returns early
	 * in other modes.
	 */
	private MultipleTable	multipletable;
	private MultipleTable	tmpmultipletable;
	/**
	 * Filtered classes of one market, rebuilt by each buildConceptItems call and then paged out to
	 * the query.
	 */
	private ConceptItem[]	conceptItems = null;
	private TRS_STRUCT_MARKET_CATEGORY[]	tmp_categorys = null;
	private TRS_STRUCT_MARKET_CATEGORY[]	cur_categorys = null;

	private MainCategoryTable maincategoryTbl = null;
	private MainCategoryTable tmpmaincategoryTbl = null;
	/**
	 * Reported by PreLoadFileOK. The constructor forces it false unless both the category file and
	 * the main file loaded.
	 */
	private	boolean loadcategory = false;
	private	boolean loadmain = false;
	private	String	maincategory_file = null;

	/**
	 * Builds the state for a futures client. When the client's raw-resource flag is set, the saved
	 * files are deleted first, so the loads start from the bundled resources. The category, main
	 * and multiple files are then loaded in that order.
	 */
	public TwnRTMarketCategory(TwFutureStockServiceDataClient pClient, int Mode, int file_no, String filepath, String filename) {
		m_pRTSDClientF			= pClient;
		mode					= Mode;
		category_file_name		= "marketcategory";
		maincategory_file		= "maincategory";
		multiplefile_name		= "multipletable";
		curMath					= new TwnRTStockMath(null);
		tmpMath					= new TwnRTStockMath(null);
		file_ptr				= file_no;
		maincategoryTbl			= new MainCategoryTable();
		tmpmaincategoryTbl		= new MainCategoryTable();
		if(mode == 1) {
			multipletable 		= new MultipleTable();
			tmpmultipletable 	= new MultipleTable();
		}
		select_size				= 0;
		conceptItems			= null;
		real_max_class_count 	= 0;
		current_market_count 	= 0;
		tmp_market_count		= 0;
		cur_categorys			= null;
		tmp_categorys			= null;
		tmp_category_write 		= false;
		marketcode 				= 0;
		multiplecode 			= 0;
		category_file_data_dir 	= filepath;
		if(m_pRTSDClientF.m_bLoadResRawFile)
			DelFile();
		loadcategory = load();
		loadmain = loadMain();
		// A failed main load also marks the category as not loaded, so PreLoadFileOK needs both
		// files.
		if(!loadcategory || !loadmain) {
			loadcategory = false;
		}
		loadTable();
	}
	
	/**
	 * Same construction sequence as the futures constructor, driven by the stock client.
	 */
	public TwnRTMarketCategory(TwStockServiceDataClient pClient, int Mode, int file_no, String filepath, String filename) {
		m_pRTSDClient			= pClient;
		mode 					= Mode;
		category_file_name		= "marketcategory";
		maincategory_file		= "maincategory";
		multiplefile_name		= "multipletable";
		curMath					= new TwnRTStockMath(null);
		tmpMath					= new TwnRTStockMath(null);
		file_ptr 				= file_no;
		maincategoryTbl			= new MainCategoryTable();
		tmpmaincategoryTbl		= new MainCategoryTable();
		if(mode == 1) {
			multipletable 		= new MultipleTable();
			tmpmultipletable 	= new MultipleTable();
		}
		select_size				= 0;
		conceptItems			= null;
		real_max_class_count 	= 0;
		current_market_count 	= 0;
		tmp_market_count		= 0;
		cur_categorys			= null;
		tmp_categorys			= null;
		tmp_category_write 		= false;
		marketcode 				= 0;
		multiplecode 			= 0;
		category_file_data_dir 	= filepath;
		if(m_pRTSDClient.m_bLoadResRawFile)
			DelFile();
		loadcategory = load();
		loadmain = loadMain();
		if(!loadcategory || !loadmain) {
			loadcategory = false;
		}
		loadTable();
	}

	/**
	 * Releases every temporary market, including the combined slot at index tmp_market_count, and
	 * empties the temporary main table. The array itself is kept and tmp_category_write is not
	 * changed. Nothing is done when the count is 0.
	 */
	public void ClearAllTmp() {
		if(tmp_categorys == null) return;
		if(tmp_market_count == 0) return;

		int		j2, k2;
		for(j2 = 0; j2 <= tmp_market_count ; ++j2) {
			if(tmp_categorys[j2] != null) {
				if(tmp_categorys[j2].StockClassList != null) {
					for(k2 = 0; k2 < tmp_categorys[j2].StockClassList.length ; ++k2) {
						if(tmp_categorys[j2].StockClassList[k2] != null) {
							tmp_categorys[j2].StockClassList[k2].clear();
							tmp_categorys[j2].StockClassList[k2] = null;
						}
					}
					tmp_categorys[j2].StockClassList = null;
				}
				tmp_categorys[j2].clear();
				tmp_categorys[j2] = null;
			}
		}
		tmpmaincategoryTbl.reset();
		real_max_class_count = 0;
		tmp_market_count = 0;
	}

	/**
	 * Same steps as ClearAllTmp; the file loaders call this one to drop partly read data.
	 */
	public void ClearTmp() {
		if(tmp_categorys == null) return;
		if(tmp_market_count == 0) return;

		int		j, k;
		for(j = 0; j <= tmp_market_count ; ++j) {
			if(tmp_categorys[j] != null) {
				if(tmp_categorys[j].StockClassList != null) {
					for(k = 0; k < tmp_categorys[j].StockClassList.length ; ++k) {
						if(tmp_categorys[j].StockClassList[k] != null) {
							tmp_categorys[j].StockClassList[k].clear();
							tmp_categorys[j].StockClassList[k] = null;
						}
					}
					tmp_categorys[j].StockClassList = null;
				}
				tmp_categorys[j].clear();
				tmp_categorys[j] = null;
			}
		}
		tmpmaincategoryTbl.reset();
		real_max_class_count = 0;
		tmp_market_count = 0;
	}
	
	/**
	 * Drops the current markets (combined slot included) and the current main table, then closes
	 * the write batch so lookups go back to cur_categorys. When the count is 0 it returns early,
	 * so the array and the flag are left as they are.
	 */
	public void Clear()
	{
		if(cur_categorys == null)
			return;
		if(current_market_count == 0)
			return;
		int		j1, k1;
		for(j1 = 0; j1 <= current_market_count ; ++j1) {
			if(cur_categorys[j1] != null) {
				if(cur_categorys[j1].StockClassList != null) {
					for(k1 = 0; k1 < cur_categorys[j1].StockClassList.length ; ++k1) {
						if(cur_categorys[j1].StockClassList[k1] != null) {
							cur_categorys[j1].StockClassList[k1].clear();
							cur_categorys[j1].StockClassList[k1] = null;
						}
					}
					cur_categorys[j1].StockClassList = null;
				}
				cur_categorys[j1].clear();
				cur_categorys[j1] = null;
			}
		}
		maincategoryTbl.reset();
		cur_categorys = null;
		tmp_category_write = false;
		current_market_count = 0;
	}

	/**
	 * Publishes the temporary markets, classes and main table into the current set; it does
	 * nothing unless a write batch is open. tmp_category_write stays set afterwards, so the
	 * lookups keep reading the temporary data until Clear.
	 */
	public void CopyData() {
		if(!tmp_category_write)
			return;
		current_market_count = tmp_market_count;
		int		j, k;
		if(cur_categorys == null) {
			// cur is created at tmp's current length when it is absent; an existing cur array is
			// reused, and grown when it is shorter than tmp.
			cur_categorys = new TRS_STRUCT_MARKET_CATEGORY[tmp_categorys.length];
		} else if(cur_categorys.length < tmp_categorys.length) {
			cur_categorys = Arrays.copyOf(cur_categorys, tmp_categorys.length);
		}
		// Runs to tmp_market_count inclusive so the combined slot is published as well.
		for(j = 0; j <= tmp_market_count ; ++j) {
			if(tmp_categorys[j] != null) {
				// the slot after the last market is always copied, the others only when named
				if((j >= tmp_market_count) || (tmp_categorys[j].wszName[0] != 0)) {
					if(cur_categorys[j] == null) {
						cur_categorys[j] = new TRS_STRUCT_MARKET_CATEGORY();
					}
					cur_categorys[j].wMarketID = tmp_categorys[j].wMarketID;
					// Names are fixed 8-character buffers; only those 8 characters are copied.
					System.arraycopy(tmp_categorys[j].wszName, 0, cur_categorys[j].wszName, 0, 8);
					cur_categorys[j].nMaxClassSize = tmp_categorys[j].nMaxClassSize;
					cur_categorys[j].nCurClassSize = tmp_categorys[j].nCurClassSize;
					// When the temporary market has no classes, the current entry keeps its old
					// list array but its size has just been set to 0, so readers see no classes.
					if(tmp_categorys[j].nCurClassSize > 0) {
						if(cur_categorys[j].StockClassList != null) {
							for(k = 0; k < cur_categorys[j].StockClassList.length ; ++k) {
								cur_categorys[j].StockClassList[k] = null;
							}
							cur_categorys[j].StockClassList = null;
						}
						cur_categorys[j].StockClassList = new TRS_STRUCT_STOCK_CLASS[tmp_categorys[j].nMaxClassSize];
						for(k = 0; k < cur_categorys[j].StockClassList.length ; ++k) {
							cur_categorys[j].StockClassList[k] = new TRS_STRUCT_STOCK_CLASS();
						}
						for(k = 0; k < cur_categorys[j].StockClassList.length ; ++k) {
							cur_categorys[j].StockClassList[k].clear();
						}
						// Compacts while copying: classes with an empty name are skipped. For
						// example, temporary classes named A, "", B become current entries 0 = A
						// and 1 = B with nCurClassSize 2.
						int nUsed = 0;
						for(k = 0; k < tmp_categorys[j].nCurClassSize; ++k) {
							if(tmp_categorys[j].StockClassList[k].wszName[0] != 0) {
								cur_categorys[j].StockClassList[nUsed].wClassID = tmp_categorys[j].StockClassList[k].wClassID;
								cur_categorys[j].StockClassList[nUsed].Attrib = tmp_categorys[j].StockClassList[k].Attrib;
								cur_categorys[j].StockClassList[nUsed].Used = tmp_categorys[j].StockClassList[k].Used;
								cur_categorys[j].StockClassList[nUsed].ConceptID = tmp_categorys[j].StockClassList[k].ConceptID;
								cur_categorys[j].StockClassList[nUsed].Index = tmp_categorys[j].StockClassList[k].Index;
								
								System.arraycopy(tmp_categorys[j].StockClassList[k].wszName, 0, cur_categorys[j].StockClassList[nUsed].wszName, 0, 8);
								nUsed++;
							}
						}
						cur_categorys[j].nCurClassSize = nUsed;
					}
				}
			}
		}
		
		// The current main table is replaced only when the temporary one has entries, so an empty
		// batch keeps the published names.
		if(0 < tmpmaincategoryTbl.currentcount) {
			maincategoryTbl.reset();
			maincategoryTbl.currentcount = tmpmaincategoryTbl.currentcount;
			System.arraycopy(tmpmaincategoryTbl.main_category_ids, 0, maincategoryTbl.main_category_ids, 0, tmpmaincategoryTbl.currentcount);
			for(int i = 0 ; i < tmpmaincategoryTbl.currentcount ; ++i) {
				// Copies 13 of the 14 characters; the last one stays '\0' from reset, which ends
				// the string for strlen.
				System.arraycopy(tmpmaincategoryTbl.main_category_names[i], 0, maincategoryTbl.main_category_names[i], 0, 13);
			}
		}
	}

	/**
	 * Writes the current markets to the category file as a header followed, for each slot, by the
	 * market record and then its class records. loadMarketFile reads them back in the same order,
	 * using each record's class count.
	 */
	private void saveMarketFile()
	{
		boolean		bFileOK = true;
		boolean		bCatchError = false;
		MarketFileHeader	header = new MarketFileHeader();
		String fName = category_file_data_dir + "/" + category_file_name + file_ptr;
		File file = new File(fName);
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				bFileOK = false;
			}
		}
		RandomAccessFile fp = null;
		try {
			fp = new RandomAccessFile(fName, "rw");
		} catch (FileNotFoundException e1) {
			bFileOK = false;
		}
		if(bFileOK)
		{
			// A placeholder header reserves the space first; it is rewritten once the counts are
			// known.
			byte[] dd = new byte[MarketFileHeader.size()];
			try {
				header.write(dd, curMath);
				fp.seek(0);
				fp.write(dd);
			} catch (IOException e) {
			}

			long	dwOffset = 0 + MarketFileHeader.size();

			int							j;
			byte[] db = new byte[TRS_STRUCT_MARKET_CATEGORY.getSize()];
			byte[] cl_db = new byte[TRS_STRUCT_STOCK_CLASS.getSize()];
			// Goes to current_market_count inclusive so the combined slot is written too;
			// loadMarketFile in mode 1 expects that extra record.
			for(j = 0; (cur_categorys != null) && (j <= current_market_count) ; ++j)
			{
				if(cur_categorys[j] != null)
				{
					try {
						cur_categorys[j].getBytes(db, curMath);
						fp.write(db );
					} catch (IOException e) {
					}
					dwOffset += TRS_STRUCT_MARKET_CATEGORY.getSize();
					int		k;
					// Only the used classes are written, so the file holds nCurClassSize class
					// records for each market record.
					for(k = 0; k < cur_categorys[j].nCurClassSize; ++k)
					{
						try {
							cur_categorys[j].StockClassList[k].getBytes(cl_db, tmpMath);
							fp.write(cl_db);
						} catch (IOException e) {
						}
						dwOffset += TRS_STRUCT_STOCK_CLASS.getSize();
					}
				}
			}
			header.version = 9;
			header.marketCount = real_max_class_count;
			header.categoryCount = current_market_count;
			header.marketCode = marketcode;
			
			// The checksum is the plain sum of the other fields. For example, version 9, capacity
			// 32, 3 markets and code 0 give 44; loadMarketFile recomputes it the same way.
			header.checkSum = header.version + header.marketCount + 
					header.categoryCount + header.marketCode;
			
			try {
				header.write(dd, curMath);
				fp.seek(0);
				fp.write(dd);
			} catch (IOException e) {
				bCatchError = true;
			}
			try {
				// Truncates to the bytes just written, so the tail of a longer earlier file cannot
				// remain.
				fp.setLength(dwOffset);
				fp.close();
			} catch (IOException e) {
				bCatchError = true;
			}
		}
		
		// Re-arms the one-time class wipe for the next SetStockClass batch.
		tmp_stock_class_reset = false;
		// When there was nothing to save or a write failed, the in-memory state is reloaded from
		// the file. In modes other than 1, a successful save marks the category as loaded.
		if((current_market_count <= 0) || bCatchError) {
			loadcategory = loadMarketFile();
		} else if(mode != 1) {
			loadcategory = true;
		}
	}
	
	/**
	 * Reads the category file into both cur_categorys and tmp_categorys as identical copies. It
	 * returns true only when at least one market was read without error; any error clears both
	 * sets and the market code.
	 */
	private boolean loadMarketFile() {
		String fName = category_file_data_dir + "/" + category_file_name + file_ptr;

		boolean		bCatchError = false;
		int			j;
		RandomAccessFile fp = null;
		
		try {
			fp = new RandomAccessFile(fName, "rw");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if(fp != null)
		{
			
			MarketFileHeader	header = new MarketFileHeader();
			byte[] dd = new byte[MarketFileHeader.size()];
			try {
				fp.seek(0);
				fp.read(dd);
			} catch (IOException e) {
				e.printStackTrace();
			}
			header.read(dd, 0, curMath);

			// Only format version 9 is accepted; other files are rejected before the checksum is
			// looked at.
			if(9 != header.version){
		        try {

					fp.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return false;
			}
			long	dwCheckSum = header.version + header.marketCount + 
					header.categoryCount + header.marketCode;
			if(header.checkSum == dwCheckSum)
			{
				marketcode = header.marketCode;
				real_max_class_count = (int)header.marketCount;
				current_market_count = 0;
				tmp_market_count = 0;
				// Both arrays are sized from the stored capacity, not from the category count, so
				// later SetMarketData calls have room before they need to grow.
				cur_categorys = new TRS_STRUCT_MARKET_CATEGORY[(int)header.marketCount];
				if(cur_categorys == null) {
					bCatchError = true;
				}
				tmp_categorys = new TRS_STRUCT_MARKET_CATEGORY[(int)header.marketCount];
				if(tmp_categorys == null) {
					bCatchError = true;
				}
				byte[] db = new byte[TRS_STRUCT_MARKET_CATEGORY.getSize()];
				int categoryCount = (int)header.categoryCount;
				// Mode 1 files carry one extra record, the combined slot, which is why the counts
				// are decremented after the loop. For example, a header with 5 categories makes 6
				// records read, ends with counts of 5, and leaves the combined market at index 5.
				if(mode == 1)
					categoryCount += 1;
				byte[] cl_db = new byte[TRS_STRUCT_STOCK_CLASS.getSize()];
				for(j = 0; j < categoryCount; ++j) {
					try {
						fp.read(db );
					} catch (IOException e) {
						bCatchError = true;
					}
					cur_categorys[j] = new TRS_STRUCT_MARKET_CATEGORY();
					cur_categorys[j].setBytes(db, 0, curMath);
					
					tmp_categorys[j] = new TRS_STRUCT_MARKET_CATEGORY();
					tmp_categorys[j].setBytes(db, 0, curMath);
					
					current_market_count++;
					tmp_market_count++;
					
					// The stored class count is kept aside and the sizes restart at 0, then rise
					// by one per class record actually read, capped at nMaxClassSize.
					int	nClassCount = cur_categorys[j].nCurClassSize;
					cur_categorys[j].nCurClassSize = 0;
					tmp_categorys[j].nCurClassSize = 0;
					if(cur_categorys[j].nMaxClassSize > 0) {
						cur_categorys[j].StockClassList = new TRS_STRUCT_STOCK_CLASS[cur_categorys[j].nMaxClassSize];
						tmp_categorys[j].StockClassList = new TRS_STRUCT_STOCK_CLASS[tmp_categorys[j].nMaxClassSize];
					}
					
					int		k;
					for(k = 0; (k < nClassCount) && (k < cur_categorys[j].nMaxClassSize); ++k) {
						try {
							fp.read(cl_db);
						} catch (IOException e) {
							bCatchError = true;
						}
						cur_categorys[j].StockClassList[k] = new TRS_STRUCT_STOCK_CLASS();
						cur_categorys[j].StockClassList[k].setBytes(cl_db, 0, tmpMath);
						
						tmp_categorys[j].StockClassList[k] = new TRS_STRUCT_STOCK_CLASS();
						tmp_categorys[j].StockClassList[k].setBytes(cl_db, 0, tmpMath);
						
						cur_categorys[j].nCurClassSize++;
						tmp_categorys[j].nCurClassSize++;
					}
				}
			}
			else
			{
				bCatchError = true;
			}
	
			if(mode == 1)
			{
				// Removes the combined record from the counts so they name only the real markets.
				current_market_count--;
				tmp_market_count--;
			}
			if(bCatchError)
			{
				Clear();
				ClearTmp();
				tmp_category_write = false;
				real_max_class_count = 0;
				current_market_count = 0;
				tmp_market_count = 0;
				cur_categorys = null;
				tmp_categorys = null;
				marketcode = 0;
			}
	        try {
				fp.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else
		{
			bCatchError = true;
		}
	
		return (0 < current_market_count) && (!bCatchError);
	}

	/**
	 * True when the current set holds at least one market; no file is touched.
	 */
	private boolean MarketFileIsExist() {
	    return 0 < current_market_count;
	}
	
	/**
	 * Loads the category file. With the raw-resource flag set, the bundled resource is copied over
	 * the file before the load. Without it, the resource is copied only when the first load fails,
	 * and the load is then retried once.
	 */
	public boolean 	load() {
		String fName = category_file_data_dir + "/" + category_file_name + file_ptr;
		boolean isLoad;
		if(mode == 1) {
			if(m_pRTSDClient.m_bLoadResRawFile) {
				m_pRTSDClient.copyResToFile("marketcategory0_01", "raw", fName);
			}
			isLoad = loadMarketFile();
			if(!isLoad && !m_pRTSDClient.m_bLoadResRawFile) {
				m_pRTSDClient.copyResToFile("marketcategory0_01", "raw", fName);
				isLoad = loadMarketFile();
			}
		} else {
			if(m_pRTSDClientF.m_bLoadResRawFile) {
				m_pRTSDClientF.copyResToFile("marketcategory0_06", "raw", fName);
			}
			isLoad = loadMarketFile();
			if(!isLoad && !m_pRTSDClientF.m_bLoadResRawFile) {
				m_pRTSDClientF.copyResToFile("marketcategory0_06", "raw", fName);
				isLoad = loadMarketFile();
			}
		}
		return isLoad;
	}
	/**
	 * Gives the same answer as MarketFileIsExist and does not read the file.
	 */
	public boolean 	load2() {
		return MarketFileIsExist() || MarketFileIsExist();
	}
	
	public boolean		PreLoadFileOK() 
		{
			return loadcategory;
		}
		
	/**
	 * Deletes the category and main files and clears the market code; the in-memory tables are
	 * left as they are.
	 */
	public void		DelFile() {
		String filename = category_file_data_dir + "/" + category_file_name + file_ptr;
		File file = new File(filename);
		file.delete();
		String main_filename = category_file_data_dir + "/" + maincategory_file;
		File main_file = new File(main_filename);
		main_file.delete();
		marketcode =0;
	}
	
	/**
	 * Adds a temporary market, or renames one that already has this id; new markets are appended
	 * in call order. The first write of a batch resets the attribute cache, because the lookups
	 * switch to the temporary data.
	 */
	public void		SetMarketData(int nMarketID, char[] wszName) {
		if(!tmp_category_write) {
			cache_market_id = -1;
			cache_class_id = -1;
			cache_class_attrib = -1;
		}
		tmp_category_write = true;
		int		j;
		boolean		bExist = false;
		for(j = 0; j < tmp_market_count; ++j)
		{
			if(tmp_categorys[j].wMarketID == nMarketID)
			{
				bExist = true;
				break;
			}
		}
		if(bExist)
		{
			System.arraycopy(wszName, 0, tmp_categorys[j].wszName, 0, 8);
		}
		else
		{
			// Grows by 16 when there is no room for the new market plus the combined slot behind
			// it. For example, with count 15 and capacity 16 the test 16 <= 16 holds, so the
			// capacity becomes 32 and the old 16 entries are copied over.
			if(real_max_class_count <= tmp_market_count + 1)
			{
				real_max_class_count += 16;
				TRS_STRUCT_MARKET_CATEGORY[]		categorys = tmp_categorys;
				tmp_categorys = new TRS_STRUCT_MARKET_CATEGORY[real_max_class_count];
				if(categorys != null) {
					for(j = 0; j < (real_max_class_count - 16) ; ++j) {
						tmp_categorys[j] = categorys[j];
					}
				}
			}
			// the combined slot moves up one so it stays after the last market
			tmp_categorys[tmp_market_count + 1] = tmp_categorys[tmp_market_count];
			// The new market always gets a fresh record, because the slot was just emptied by the
			// move.
			tmp_categorys[tmp_market_count] = null;
			if(tmp_categorys[tmp_market_count] == null) {
				tmp_categorys[tmp_market_count] = new TRS_STRUCT_MARKET_CATEGORY();
			}
			TRS_STRUCT_MARKET_CATEGORY	category = tmp_categorys[tmp_market_count];
			category.clear();
			category.wMarketID = (short) nMarketID;
			
			System.arraycopy(wszName, 0, category.wszName, 0, 8);
			tmp_market_count++;
		}
	}
	
	/**
	 * Copies the 8-character class name from the current set into wszName. When the market exists
	 * but the class does not, only wszName[0] is set to 0; when the market is absent, wszName is
	 * left untouched. The combined slot is not searched.
	 */
	public void		GetStockClass(int nMarketID, int nClassID, char[] wszName) {
		boolean bExist = false;
		int		j, k;
		for(j = 0; j < current_market_count; ++j)
		{
			if(cur_categorys[j].wMarketID == nMarketID)
			{
				bExist = true;
				break;
			}
		}
		if(bExist)
		{
			TRS_STRUCT_MARKET_CATEGORY	category = cur_categorys[j];
			bExist = false;
			for(k = 0; k < category.nCurClassSize; ++k)
			{
				if(category.StockClassList[k].wClassID == nClassID)
				{
					bExist = true;
					break;
				}
			}
			if(bExist)
			{
				System.arraycopy(category.StockClassList[k].wszName, 0,wszName,0, 8);
			}
			else
			{
				wszName[0] = 0;
			}
		}
	}
	
	/**
	 * Uses the class id as the sort index.
	 */
	public void		SetStockClass(int nMarketID, int nClassID, char[] wszName, int attrib, int conceptID) 
	{
		SetStockClass(nMarketID, nClassID,wszName,attrib,conceptID,nClassID);
	}
	
	/**
	 * Adds or updates a class of a temporary market. A market id matching no market, other than
	 * all_market_id, is ignored. tmp_categorys must already exist (from loadMarketFile or
	 * SetMarketData), and for the combined market its capacity must exceed tmp_market_count.
	 */
	public void		SetStockClass(int nMarketID, int nClassID, char[] wszName, int attrib, int conceptID, int index) {
		if(!tmp_category_write)
		{
			cache_market_id = -1;
			cache_class_id = -1;
			cache_class_attrib = -1;
		}
		tmp_category_write = true;
		boolean		bExist = false;
		int		j, k;
		// The first call of a batch clears the class lists of the real markets, not of the
		// combined slot, so each batch rebuilds them from scratch.
		if(!tmp_stock_class_reset)
		{
			tmp_stock_class_reset = true;
			if(tmp_categorys != null)
			{
				for(j = 0; j < tmp_market_count; ++j)
				{
					if(tmp_categorys[j] != null)
					{
						if(tmp_categorys[j].StockClassList != null)
						{
							for(k = 0; k < tmp_categorys[j].StockClassList.length ; ++k) {
								tmp_categorys[j].StockClassList[k] = null;
							}
							tmp_categorys[j].nCurClassSize = 0;
							tmp_categorys[j].nMaxClassSize = 0;
							tmp_categorys[j].StockClassList = null;
						}
					}
				}
			}
		}
		for(j = 0; j < tmp_market_count; ++j)
		{
			if(tmp_categorys[j].wMarketID == nMarketID)
			{
				bExist = true;
				break;
			}
		}
		// the combined market is kept in the slot after the last market
		if(nMarketID == all_market_id) {
			bExist = true;
			j = tmp_market_count;
		}
		if(bExist) {
			// The combined slot is created the first time one of its classes is set.
			if(tmp_categorys[j] == null) {
				tmp_categorys[j] = new TRS_STRUCT_MARKET_CATEGORY();
			}
			TRS_STRUCT_MARKET_CATEGORY	category = tmp_categorys[j];
			bExist = false;
			for(k = 0; k < category.nCurClassSize; ++k)
			{
				if(category.StockClassList[k].wClassID == nClassID)
				{
					bExist = true;
					break;
				}
			}
			// An existing class id is overwritten in place with the new name, index, attribute and
			// concept, so duplicate ids never add a second entry.
			if(bExist) {
				 if(nMarketID == all_market_id) {
					 TRS_STRUCT_STOCK_CLASS	stock_class = category.StockClassList[k];
					 stock_class.Index = (short)index;
					 stock_class.wClassID = (short)nClassID;
					 System.arraycopy(wszName, 0, stock_class.wszName, 0, 8);
					 stock_class.Used = 1;
					 stock_class.Attrib = (short)attrib;
					 stock_class.ConceptID = (short)conceptID;
				 } else {
					 TRS_STRUCT_STOCK_CLASS	stock_class = category.StockClassList[k];
					 stock_class.Index = (short)index;
					 stock_class.wClassID = (short)nClassID;
					 System.arraycopy(wszName, 0, stock_class.wszName, 0, 8);
					 stock_class.Used = 1;
					 stock_class.Attrib = (short)attrib;
					 stock_class.ConceptID = (short)conceptID;
				 }
			}
			else
			{
				// A full list grows by 16. A market without a list starts at 0 of 0, so its first
				// class creates a 16-entry array.
				if(category.nCurClassSize== category.nMaxClassSize) {
					TRS_STRUCT_STOCK_CLASS[]	stockclasslist = category.StockClassList;
					category.StockClassList = new TRS_STRUCT_STOCK_CLASS[category.nMaxClassSize + 16];
					if(stockclasslist != null) {
						for(k = 0; k < category.nMaxClassSize ; ++k) {
							category.StockClassList[k] = new TRS_STRUCT_STOCK_CLASS();
							category.StockClassList[k] = stockclasslist[k];
						}
					}
					category.nMaxClassSize += 16;
				}
				category.StockClassList[category.nCurClassSize] = new TRS_STRUCT_STOCK_CLASS();
				TRS_STRUCT_STOCK_CLASS	stock_class = category.StockClassList[category.nCurClassSize];
				stock_class.clear();
				stock_class.Index = (short)index;
				stock_class.wClassID = (short)nClassID;
				System.arraycopy(wszName, 0, stock_class.wszName,0, 8);
				stock_class.Used = 1;
				stock_class.Attrib = (short)attrib;
				stock_class.ConceptID = (short)conceptID;
				category.nCurClassSize++;
			}
		}
	}

	/**
	 * One page request for buildConceptItems: market type, an inclusive index window, a concept
	 * filter and the chart flag as inputs; count, done and items as outputs. Items are placed at
	 * index k % 64 of a 64-slot array.
	 */
	private class ConceptQuery
	{
		public byte markType;
		public int startIndex;
		public int endIndex;
		public short conceptId;
		public boolean stkChart;

		short count;
		boolean done;
		ConceptItem[] items = new ConceptItem[64];

		public ConceptQuery()
		{
		}
	}

	private class ConceptItem
	{
		public ConceptItem()
		{
		}

		public short id;
		public short index;
		public short attrib;
		public char[] name = new char[16];
	}

	/**
	 * Forgets the size of the last selection.
	 */
	public void ClearSelectCatch()
	{
		select_size = 0;
	}

	/**
	 * Rebuilds conceptItems from the current market matching markType, or from the combined slot
	 * when markType is all_market_id, keeping the classes that pass the filter. It then copies the
	 * requested window into the query. An unmatched market leaves select_size at 0, so no items
	 * are returned and done is true.
	 */
	private void buildConceptItems(ConceptQuery pQuery)
	{
		
		int		j, k;
		
		select_size = 0;

		if(cur_categorys == null) {
			return;
		}
		
		TRS_STRUCT_MARKET_CATEGORY	pCategory = null;
		for(j = 0; j < current_market_count ; ++j)
		{
			if(cur_categorys[j].wMarketID == pQuery.markType)
			{
				pCategory = cur_categorys[j];
				break;
			}
		}
		if(pQuery.markType == all_market_id)
			pCategory = cur_categorys[current_market_count];

		if(pCategory != null)
		{
			conceptItems = new ConceptItem[pCategory.nCurClassSize];

			int conceptCount = 0;

			for(k = 0; k < pCategory.nCurClassSize; ++k)
			{
				// In mode 1 only market 7 is filtered: with stkChart every used class is kept,
				// otherwise only used classes with the query's concept id. All classes of other
				// markets pass. Other modes reverse the two branches and apply them to every
				// market.
				if(mode == 1)
				{
					if(pQuery.markType == 7)
					{
						if(pQuery.stkChart)
						{
							if(!(pCategory.StockClassList[k].Used != 0))
								continue;
						}
						else
						{
							if(!((pQuery.conceptId == pCategory.StockClassList[k].ConceptID) && (pCategory.StockClassList[k].Used != 0)))
								continue;
						}
					}
				}
				else
				{
					if(pQuery.stkChart)
					{
						if(!((pQuery.conceptId == pCategory.StockClassList[k].ConceptID) && (pCategory.StockClassList[k].Used != 0)))
							continue;
					}
					else
					{
						if(!(pCategory.StockClassList[k].Used != 0))
							continue;
					}
				}

				conceptItems[conceptCount] = new ConceptItem();
				conceptItems[conceptCount].id = pCategory.StockClassList[k].wClassID;
				conceptItems[conceptCount].index = pCategory.StockClassList[k].Index;
				conceptItems[conceptCount].attrib = pCategory.StockClassList[k].Attrib;
				System.arraycopy(pCategory.StockClassList[k].wszName, 0, conceptItems[conceptCount].name, 0, 8);
				conceptCount++;
			}

			select_size = conceptCount;
		}

		// Copies indices startIndex..endIndex below select_size. For example, startIndex 64,
		// endIndex 127 and select_size 70 copy items 64..69 into slots 0..5, set count to 6, and
		// set done because k ends at 70.
		pQuery.count = 0;
		for(k = pQuery.startIndex; (k <= pQuery.endIndex) && (k < select_size); ++k)
		{
			pQuery.items[k % 64] = new ConceptItem();
			pQuery.items[k % 64].id = conceptItems[k].id;
			pQuery.items[k % 64].index = conceptItems[k].index;
			pQuery.items[k % 64].attrib = conceptItems[k].attrib;
			System.arraycopy(conceptItems[k].name, 0, pQuery.items[k % 64].name, 0, 8);
			pQuery.count++;
		}
		pQuery.done = (k >= select_size) || (pQuery.startIndex > pQuery.endIndex);
	
	}
	
	 /**
	  * Returns the attribute of a class in a market. It gives 0 when neither array exists and 7
	  * for market 3 without a lookup. The temporary set is searched while a batch is open,
	  * otherwise the current set; the combined slot is not searched. A missing class or a stored 0
	  * both yield 1.
	  */
	 public int getCategoryAttrib(int market_id , int category_id)
     {

             if(cur_categorys == null)
            	 if(tmp_categorys == null) 
            		 return 0;
             
             if(market_id == 3)
                    return 7;
             

             // Cache hit: same market and class as the previous call, and an attribute already
             // filled in.
             if((cache_market_id == market_id) && (cache_class_id == category_id))
                     if(cache_class_attrib != -1)
                             return cache_class_attrib;

             int category_attrib=0;
             TRS_STRUCT_MARKET_CATEGORY cur_category=null;

             int nLoop = 0;
             if(!tmp_category_write)
             {
                    nLoop = current_market_count;
                     for(int j=0;j<nLoop;j++)
                             if(cur_categorys[j] != null)
                                     if(cur_categorys[j].wMarketID == market_id)
                                     {
                                             cur_category = cur_categorys[j];
                                             break;
                                     }
             }
             else
             {
                     nLoop = tmp_market_count;
                     for(int j=0;j<nLoop;j++)
                     {
                             if(tmp_categorys[j] != null)
                                     if(tmp_categorys[j].wMarketID == market_id)
                                     {
                                             cur_category = tmp_categorys[j];
                                             break;
                                     }
                     }
             }
             if(cur_category != null)
             {
            	 nLoop = cur_category.nCurClassSize;
                     for(int i=0;i<nLoop;i++)
                     {
                             if(cur_category.StockClassList[i].wClassID == category_id)
                             {
                                     category_attrib = cur_category.StockClassList[i].Attrib;
                                     break;
                             }
                     }               
             }
             // Maps "not found or zero" to 1, so past the early returns the result is never 0; for
             // example, an unknown class id returns 1 and is cached as 1.
             if(category_attrib ==0)
             {
                      category_attrib = 1;
             }
             cache_market_id = market_id;
             cache_class_id = category_id;
             cache_class_attrib = category_attrib;
             return category_attrib;
     }
	 
	 /**
	  * Reverse lookup: the id of the first class in the market whose Attrib equals the argument.
	  * It searches the same array that getCategoryAttrib would choose, and returns -1 when there
	  * is no data, for market 3, or when nothing matches.
	  */
	 public int getCategoryID(int market_id , int category_attrib)
     {
             if(cur_categorys == null)
            	 if(tmp_categorys == null) 
            		 return -1;
             
             if(market_id == 3)
                    return -1;
             
             int category_id = -1;
             
             TRS_STRUCT_MARKET_CATEGORY cur_category=null;
             int nLoop = 0;
             
             if(!tmp_category_write)
             {
            	 nLoop = current_market_count;
                     for(int j=0;j<nLoop;j++)
                             if(cur_categorys[j] != null)
                                     if(cur_categorys[j].wMarketID == market_id)
                                     {
                                             cur_category = cur_categorys[j];
                                             break;
                                     }
             }
             else
             {
            	 nLoop = tmp_market_count;
                     for(int j=0;j<nLoop;j++)
                     {
                             if(tmp_categorys[j] != null)
                                     if(tmp_categorys[j].wMarketID == market_id)
                                     {
                                             cur_category = tmp_categorys[j];
                                             break;
                                     }
                     }
             }
             
             if(cur_category == null)
                     return category_id;
             nLoop = cur_category.nCurClassSize;
             for(int i=0;i<nLoop;i++)
             {
                     if(cur_category.StockClassList[i].Attrib == category_attrib)
                     {
                             category_id = cur_category.StockClassList[i].wClassID;
                             break;
                     }
             }               
             
             return category_id;
     }


	
	/**
	 * saveMarketFile writes cur_categorys, so data set through SetMarketData and SetStockClass
	 * reaches the file only after CopyData.
	 */
	public void		SaveMarketCode(long code) {
		marketcode = code;
		saveMarketFile();
	}
	
	public long		GetMarketCode()
	{
		return marketcode;
	}
	
	/**
	 * One sortable result row. The 17-character name lets a name filling the 16-character item
	 * buffer still take the appended '+'.
	 */
	private	class ConceptEntry
	{
		public short sortKey;
		public boolean amPm;
		public int id;
		public char[] name = new char[17];
	}

	/**
	 * Reused between calls and capped at 1024 results.
	 */
	private ConceptEntry[] conceptBuffer = new ConceptEntry[1024];
	/**
	 * Orders entries ascending by sortKey. Arrays.sort on objects is stable, so entries with equal
	 * keys keep the order in which they were collected.
	 */
	class ConceptEntryComparator implements Comparator
	{
		@Override
		public int compare(Object o1, Object o2)
		{
			return (((ConceptEntry)o1).sortKey > ((ConceptEntry)o2).sortKey) ? 1 : ((((ConceptEntry)o1).sortKey < ((ConceptEntry)o2).sortKey) ? -1 : 0);
		}
	}

	/**
	 * Fills the caller's structure with the filtered classes of one market, sorted by their Index.
	 * In mode 1 the MarketID maps to a market type: 1 to 0, 2 and 4 to 1, 3 to 3, 5 to 2, 253 to
	 * 7, anything else to 0. Other modes always use 0. Results are fetched in pages of 64 until
	 * buildConceptItems reports done.
	 */
	public void GetCategoryConceptName(CATEGORY_CONCEPT_NAMEX pConceptNameX)
	{
		int		i;
		ConceptQuery query = new ConceptQuery();

		if(mode == 1)
		{
			if(pConceptNameX.MarketID == 1)
				query.markType = 0x00;
			else
				if(pConceptNameX.MarketID == 2)
					query.markType = 0x01;
				else
					if(pConceptNameX.MarketID == 3)
						query.markType = 0x03;
					else
						if(pConceptNameX.MarketID == 4)
							query.markType = 0x01;
						else
							if(pConceptNameX.MarketID == 5)
								query.markType = 0x02;
							else
								if(pConceptNameX.MarketID == 253)
									query.markType = 7;
							else
								query.markType = 0;
		}
		else
		{
			query.markType = 0;
		}
		query.conceptId = pConceptNameX.ConceptID;
		query.stkChart = pConceptNameX.StkChart;
		query.startIndex = 0;
		query.endIndex = 63;

		buildConceptItems(query);

		int resultCount = 0;
		if(query.count > 0)
		{
			while(true)
			{
				// resultCount % 64 finds the right item because each page starts at startIndex =
				// resultCount. For example, 100 classes give a first page of 64 and a second page
				// of 36 read from slots 0..35.
				for(i = 0; (i < query.count) && (resultCount < 1024); ++i, ++resultCount)
				{
					if(resultCount < 1024)
					{
						if(conceptBuffer[resultCount] == null)
							conceptBuffer[resultCount] = new ConceptEntry();
						conceptBuffer[resultCount].sortKey = query.items[resultCount % 64].index;
						conceptBuffer[resultCount].id = query.items[resultCount % 64].id;
						Arrays.fill(conceptBuffer[resultCount].name, (char)0);
						int nameLength = TwStockServiceDataClient.strlen(query.items[resultCount % 64].name);
						System.arraycopy(query.items[resultCount % 64].name, 0, conceptBuffer[resultCount].name, 0, nameLength);
						if(mode == 1)
						{
							conceptBuffer[resultCount].amPm = false;
						}
						else
						{
							// Outside mode 1, classes with attribute 10 or 11 are flagged and get
							// '+' appended to their name.
							if((query.items[resultCount % 64].attrib == 10) || (query.items[resultCount % 64].attrib == 11))
							{
								conceptBuffer[resultCount].amPm = true;
								conceptBuffer[resultCount].name[nameLength] = '+';
							}
							else
							{
								conceptBuffer[resultCount].amPm = false;
							}
						}
					}
				}
	
				if(query.done)
					break;
				query.startIndex = resultCount;
				query.endIndex = resultCount + 63;
				buildConceptItems(query);
			}
		}

		if(resultCount <= 1024)
		{
			ConceptEntryComparator comp = new ConceptEntryComparator();
			// Only the filled prefix is sorted; entries beyond resultCount are left over from
			// earlier calls.
			Arrays.sort(conceptBuffer, 0, resultCount, comp);
			for(i = 0; i < resultCount; ++i)
			{
				// Writes into the caller's GategoryConcept array, which must hold resultCount
				// entries. Each name is trimmed to its string length.
				pConceptNameX.GategoryConcept[i] = new CATEGORY_CONCEPT_ALL_XX();
				pConceptNameX.GategoryConcept[i].AMPMFlag = conceptBuffer[i].amPm;
				pConceptNameX.GategoryConcept[i].ID = conceptBuffer[i].id;
				int nameLength = TwStockServiceDataClient.strlen(conceptBuffer[i].name);
				pConceptNameX.GategoryConcept[i].Name = new char[nameLength];
				System.arraycopy(conceptBuffer[i].name, 0, pConceptNameX.GategoryConcept[i].Name, 0, nameLength);
			}
		}
		pConceptNameX.Counter = (short)resultCount;
	}
	
	
	/**
	 * Mode 1 only. Inserts or updates a main concept by id in the temporary main table. Once 32
	 * entries exist the call is ignored, even for an id that is already present. The name is
	 * copied as 13 characters.
	 */
	public void SetMainConcept(TRS_WRITE_SKYDEC_STOCK_MAIN_CONCEPT_CATEGORY main_concept_category) {
		if(mode != 1)
			return;

		if(tmpmaincategoryTbl.currentcount < 32)
		{
			int i = -1;
			// Scans the whole table, so the last matching id is the one updated.
			for(int j = 0; j < tmpmaincategoryTbl.currentcount; ++j)
			{
				if(tmpmaincategoryTbl.main_category_ids[j] == main_concept_category.MainConceptID)
					i = j;
			}
			if(i >= 0)
			{
				tmpmaincategoryTbl.main_category_ids[i] = main_concept_category.MainConceptID;
				System.arraycopy(main_concept_category.MainName, 0, tmpmaincategoryTbl.main_category_names[i], 0, 13);
			}
			else
			{
				tmpmaincategoryTbl.main_category_ids[tmpmaincategoryTbl.currentcount] = main_concept_category.MainConceptID;
				System.arraycopy(main_concept_category.MainName, 0, tmpmaincategoryTbl.main_category_names[tmpmaincategoryTbl.currentcount], 0, 13);
				tmpmaincategoryTbl.currentcount++;
			}
		}
	}
	
	/**
	 * Mode 6 counterpart of SetMainConcept for main contracts, with the same 32-entry cap and
	 * 13-character names.
	 */
	public void SetMainContract(TRS_WRITE_SKYDEC_STOCK_MAIN_CONTRACT_CATEGORY main_contract_category)
	{
		if(mode != 6)
			return;

		if(tmpmaincategoryTbl.currentcount < 32)
		{
			int i = -1;
			for(int j = 0; j < tmpmaincategoryTbl.currentcount; ++j)
			{
				if(tmpmaincategoryTbl.main_category_ids[j] == main_contract_category.MainContractID)
					i = j;
			}
			if(i >= 0)
			{
				tmpmaincategoryTbl.main_category_ids[i] = main_contract_category.MainContractID;
				System.arraycopy(main_contract_category.MainName, 0, tmpmaincategoryTbl.main_category_names[i], 0, 13);
			}
			else
			{
				tmpmaincategoryTbl.main_category_ids[tmpmaincategoryTbl.currentcount] = main_contract_category.MainContractID;
				System.arraycopy(main_contract_category.MainName, 0, tmpmaincategoryTbl.main_category_names[tmpmaincategoryTbl.currentcount], 0, 13);
				tmpmaincategoryTbl.currentcount++;
			}
		}
	}

	/**
	 * Mode 1 only. Copies the current (not the temporary) main table into the caller, trimming
	 * each name to its string length. Count is set even when it is 0, in which case the arrays are
	 * not touched.
	 */
	public void GetMainConcept(CONCEPT_KIND conceptKind)
	{
		if(mode != 1)
			return;

		conceptKind.Count = (short)maincategoryTbl.currentcount;
		if(maincategoryTbl.currentcount > 0)
		{
			conceptKind.ConceptID = new short[maincategoryTbl.currentcount];
			conceptKind.ConceptName = new char[maincategoryTbl.currentcount][];
			for(int i = 0; (i < maincategoryTbl.currentcount) && (i < 32); ++i)
			{
				conceptKind.ConceptID[i] = (short)maincategoryTbl.main_category_ids[i];
				int nameLength = TwStockServiceDataClient.strlen(maincategoryTbl.main_category_names[i]);
				conceptKind.ConceptName[i] = new char[nameLength];
				System.arraycopy(maincategoryTbl.main_category_names[i], 0, conceptKind.ConceptName[i], 0, nameLength);
			}
		}
	}

	/**
	 * Mode 6 counterpart of GetMainConcept, filling contract ids and names from the current main
	 * table.
	 */
	public void GetMainContract(CONTRACT_KIND contractKind)
	{
		if(mode != 6)
			return;

		contractKind.Count = (short)maincategoryTbl.currentcount;
		if(maincategoryTbl.currentcount > 0)
		{
			contractKind.ContractID = new short[maincategoryTbl.currentcount];
			contractKind.ContractName = new char[maincategoryTbl.currentcount][];
			for(int i = 0; (i < maincategoryTbl.currentcount) && (i < 32); ++i) {
				contractKind.ContractID[i] = (short)maincategoryTbl.main_category_ids[i];
				int nameLength = TwStockServiceDataClient.strlen(maincategoryTbl.main_category_names[i]);
				contractKind.ContractName[i] = new char[nameLength];
				System.arraycopy(maincategoryTbl.main_category_names[i], 0, contractKind.ContractName[i], 0,nameLength);
			}
		}
	}
	
	/**
	 * Loads the main file with the same raw-resource rule as load: copy the resource first when
	 * the flag is set, otherwise only after a failed load, then retry once.
	 */
	public boolean loadMain() {

		String fName = category_file_data_dir + "/" + maincategory_file;

		boolean isLoad;
		if(mode == 1) {
			if(m_pRTSDClient.m_bLoadResRawFile) {
				m_pRTSDClient.copyResToFile("maincategory_01", "raw", fName);
			}
			isLoad = loadMainFile();
			if(!isLoad && !m_pRTSDClient.m_bLoadResRawFile) {
				m_pRTSDClient.copyResToFile("maincategory_01", "raw", fName);
				isLoad = loadMainFile();
			}
		} else {
			if(m_pRTSDClientF.m_bLoadResRawFile) {
				m_pRTSDClientF.copyResToFile("maincategory_06", "raw", fName);
			}
			isLoad = loadMainFile();
			if(!isLoad && !m_pRTSDClientF.m_bLoadResRawFile) {
				m_pRTSDClientF.copyResToFile("maincategory_06", "raw", fName);
				isLoad = loadMainFile();
			}
		}
		return isLoad;
	}
	
	/**
	 * Reads the main file: version 0 header, then one MainCategoryTable record into
	 * maincategoryTbl. The checksum is version + marketCode + dataSize. The stored market code is
	 * not copied into the field.
	 */
	private boolean loadMainFile()
	{
		boolean		bSuccess = true;
		
		String fName = category_file_data_dir + "/" + maincategory_file;
		
		RandomAccessFile fp = null;
		try {
			fp = new RandomAccessFile(fName, "rw");
		} catch (FileNotFoundException e1) {
			bSuccess = false;
			e1.printStackTrace();
		}
		
		if(fp != null)
		{
			MainFileHeader	tmpHeader = new MainFileHeader();
			byte[] dd = new byte[MainFileHeader.size()];
			try {
				fp.seek(0);
				fp.read(dd);
			} catch (IOException e) {
				e.printStackTrace();
			}
			tmpHeader.read(dd, 0, curMath);

			if(tmpHeader.version != 0){
		        try {
					fp.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return false;
			}
			long	dwCheckSum = tmpHeader.version + tmpHeader.marketCode + tmpHeader.dataSize;
			if(tmpHeader.checkSum == dwCheckSum)
			{
				  byte[] d = new byte[MainCategoryTable.size()];
				  try {
					  fp.read(d);
				  } catch (IOException e) {
					bSuccess = false;
				  }

				  if(bSuccess) {
					  maincategoryTbl.read(d, 0, curMath);
				  }
			}
			else
			{
				bSuccess = false;
			}

	        // A bad main file also clears the current and temporary market data. Because the
	        // constructor loads the category file first, a failure here discards what that load
	        // read.
	        if(!bSuccess)
			{
				Clear();
				ClearTmp();
			}
	        
	        try {
				fp.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else
		{
			bSuccess = false;
		}

		if(bSuccess)
		{
			loadmain = true;
		}
		else
		{
			marketcode = 0;
			loadmain = false;
		}
		return bSuccess;
	}
	
	/**
	 * Saves the current main table, so SetMainConcept/SetMainContract data reaches the file only
	 * after CopyData. The header is written as a placeholder, then the table, then the final
	 * header. On a write error the table is reloaded from disk.
	 */
	public void SaveMainCategory()
	{
		boolean		bFileOK = true;
		boolean		bCatchError = false;
		MainFileHeader header = new MainFileHeader();
		
		String fName = category_file_data_dir + "/" + maincategory_file;
		
		File file = new File(fName);
		if(!file.exists())
		{
			try {
				file.createNewFile();
			} catch (IOException e) {
				bFileOK = false;
			}
		}
		RandomAccessFile fp = null;
		try {
			fp = new RandomAccessFile(fName, "rw");
		} catch (FileNotFoundException e1) {
			bFileOK = false;
		}
		
		if(bFileOK)
		{
			byte[] dd = new byte[MainFileHeader.size()];
			try {
				header.write(dd, curMath);
				fp.seek(0);
				fp.write(dd);
			} catch (IOException e) {
			}
			long	dwOffset = 0 + MainFileHeader.size();

			byte[] db = new byte[MainCategoryTable.size()];
			try {
				maincategoryTbl.write(db, curMath);
				fp.write(db );
			} catch (IOException e) {
			}
			dwOffset += MainCategoryTable.size();
			
			header.version = 0;
			header.marketCode = marketcode;
			// dataSize counts the header plus the table, and loadMainFile includes it in the
			// checksum.
			header.dataSize = MainFileHeader.size() + MainCategoryTable.size();
			header.checkSum = header.version + header.marketCode + header.dataSize;
			try {
				header.write(dd, curMath);
				fp.seek(0);
				fp.write(dd);
			} catch (IOException e) {
				bCatchError = true;
			}
	        try {
				fp.setLength(dwOffset);
				fp.close();
			} catch (IOException e) {
				bCatchError = true;
			}
		}
		
		if(bCatchError)
		{
			loadmain = loadMain();
		}
	}
	
	/**
	 * Sets the Index, which is the sort key used in GetCategoryConceptName, of the matching class
	 * in the temporary combined slot. The slot and its class list must already exist, for example
	 * from SetStockClass with all_market_id.
	 */
	public void  SetCategoryRanking(TRS_WRITE_SKYDEC_STOCK_CONCEPT_CATEGORY_RANKING category_data) {
		int	i = tmp_market_count;
		for( int k = 0 ; k < tmp_categorys[i].nMaxClassSize ; ++k) {
			if(tmp_categorys[i].StockClassList[k] == null) continue;
			if(tmp_categorys[i].StockClassList[k].wClassID == category_data.ConceptID) {
				tmp_categorys[i].StockClassList[k].Index = (short)category_data.Index;
				break;
			}
		}
	}
	
	/**
	 * Treats MarketID as an array index into cur_categorys, not as a market id. Indices up to
	 * current_market_count inclusive are accepted, which takes in the combined slot. CategoryID
	 * must be below 1024. CategoryName is left untouched when the class is not found.
	 */
	public void	GetMarketCategoryData(short MarketID, STOCK_CATEGORY Category) 
	{
		int	j, k = 0;
		if( (MarketID > current_market_count) || (Category.CategoryID >= 1024) )
			return;

		int nameLength = TwStockServiceDataClient.strlen(cur_categorys[MarketID].wszName);
		Category.MarketName = new char[nameLength];
		System.arraycopy(cur_categorys[MarketID].wszName, 0, Category.MarketName, 0, nameLength);

		boolean bExist = false;
		for(j = 0; j < cur_categorys[MarketID].nCurClassSize; ++j) {
			if(cur_categorys[MarketID].StockClassList[j].wClassID == Category.CategoryID) {
				bExist = true;
				k = j;
				break;
			}
		}
		if(bExist) {
			nameLength = TwStockServiceDataClient.strlen(cur_categorys[MarketID].StockClassList[k].wszName);
			Category.CategoryName = new char[nameLength];
			System.arraycopy(cur_categorys[MarketID].StockClassList[k].wszName, 0, Category.CategoryName, 0, nameLength);
		}
	}

	/**
	 * Counts the named entries across the whole temporary array, so a named combined slot is
	 * counted too.
	 */
	public int 	GetMarketCount()
	{
		int count = 0;
		if(tmp_categorys == null)
			return count;
		int	n = tmp_categorys.length;
        int	i;
        if(n > 0)
        {
                for(i = 0; i < n; ++i)
                        if(tmp_categorys[i] != null)
                                if(tmp_categorys[i].wszName[0] != 0)
                                        count++;
        }
        return count;
	}

	/**
	 * Sums the class counts of every temporary entry, the combined slot included.
	 */
	public int 	GetCategoryCount()
	{
		int count = 0;
        if(tmp_categorys == null)
                return count;
        int n = tmp_categorys.length;
        if(n > 0)
        {
                for(int i = 0; i < n; ++i)
                        if(tmp_categorys[i] != null)
                                if(tmp_categorys[i].nCurClassSize > 0)
                                        count += tmp_categorys[i].nCurClassSize;
        }
        return count;
	}
	
	/**
	 * Deletes the multiple file and clears its code; the tables in memory are kept.
	 */
	public void		DelMultipleFile()
	{
		String filename = category_file_data_dir + "/" + multiplefile_name;

		File file = new File(filename);
		file.delete();
        multiplecode =0;
	}
	
	public void	ClearMultipleTmp()
	{
		if(mode != 1) return;
		if(tmpmultipletable == null) return;
		if(tmpmultipletable.Count == 0) return;

		tmpmultipletable.reset();
	}
	
	public void	ClearMultiple() {
		if(mode != 1) return;
		if(multipletable == null) return;
		multipletable.reset();
	}

	/**
	 * Stores year*10000 + month*100 + day, but only when the temporary table has entries.
	 */
	public void 	setMultipleCode(int year, int month, int day) {
		if(mode != 1)
			return;
		if(tmpmultipletable.Count > 0)
			multiplecode = year*10000+month*100+day;
	}
	
	/**
	 * In mode 1 this read also empties a non-empty temporary table, so copyMultipleData has to run
	 * before it or the pending entries are lost.
	 */
	public long getMultipleCode() {
		if(mode != 1)
			return multiplecode;
		if(tmpmultipletable.Count > 0)
			tmpmultipletable.reset();
		return multiplecode;
	}
	
	/**
	 * Copies all 288 key/value pairs into the current table and empties the temporary one; an
	 * empty temporary table leaves the current one unchanged.
	 */
	public void 	copyMultipleData() {
		if(mode != 1) return;
		if(tmpmultipletable.Count == 0) return;
		multipletable.reset();
		multipletable.Count = tmpmultipletable.Count;
		multipletable.Upper = tmpmultipletable.Upper;
		for(int i = 0 ; i < 288 ; ++i) {
			multipletable.Key[i] = tmpmultipletable.Key[i];
			multipletable.Value[i] = tmpmultipletable.Value[i];
		}
		tmpmultipletable.reset();
	}
	
	/**
	 * Loads the multiple file in mode 1 with the same raw-resource fallback as load; other modes
	 * report success without file access.
	 */
	public boolean	loadTable() {
		if(mode != 1) return true;
		String fName = category_file_data_dir + "/" + multiplefile_name;
		if(m_pRTSDClient.m_bLoadResRawFile) {
			m_pRTSDClient.copyResToFile("multipletable_01", "raw", fName);
		}
		boolean isLoad = loadMultipleFile();
		if(!isLoad) {
			if(!m_pRTSDClient.m_bLoadResRawFile) {
				   m_pRTSDClient.copyResToFile("multipletable_01", "raw", fName);
				   isLoad = loadMultipleFile();
			}
		}
		return isLoad;
	}
	
	private boolean	loadMultipleFile() {
		if(mode != 1) return true;
		String fName = category_file_data_dir + "/" + multiplefile_name;
		boolean		bSuccess = true;
		RandomAccessFile fp = null;
		try {
			// Opened read-only, so a missing file is not created as it would be with "rw"; it just
			// fails the load.
			fp = new RandomAccessFile(fName, "r");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if(fp != null) {
			MultipleFileHeader	tmpHeader = new MultipleFileHeader();
			byte[] dd = new byte[MultipleFileHeader.size()];

			try {
				fp.seek(0);
				fp.read(dd);
			} catch (IOException e) {
				e.printStackTrace();
			}
			tmpHeader.read(dd, 0, curMath);

			if(tmpHeader.version != 0){
		        try {
					fp.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return false;
			}
			long	dwCheckSum = tmpHeader.version + tmpHeader.multipleCode + tmpHeader.dataSize;
			// multiplecode is taken from the header before the table is read. On any failure, the
			// temporary table is reset and the code goes back to 0.
			if(tmpHeader.checkSum == dwCheckSum) {
				  multiplecode = tmpHeader.multipleCode;
				  byte[] d = new byte[MultipleTable.size()];
				  try {
					  fp.read(d);
				  } catch (IOException e) {
					bSuccess = false;
				  }
				  if(bSuccess) {
					  multipletable.read(d, 0, curMath);
				  }
			} else {
				bSuccess = false;
			}

	        if(!bSuccess) {
				tmpmultipletable.reset();
			}
	        
	        try {
				fp.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			bSuccess = false;
		}
		if(!bSuccess) {
			multiplecode = 0;
		}
		return bSuccess;
	}
	
	/**
	 * Writes the current multiple table (mode 1 only) as placeholder header, table, final header,
	 * then truncates. A write error triggers loadTable.
	 */
	public void SaveMultipleTable() {
		if(mode != 1) return;

		RandomAccessFile fp = null;
		boolean		bFileOK = true;
		boolean		bCatchError = false;
		MultipleFileHeader header = new MultipleFileHeader();
		String fName = category_file_data_dir + "/" + multiplefile_name;
		File file = new File(fName);
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				bFileOK = false;
			}
		}
		try {
			fp = new RandomAccessFile(fName, "rw");
		} catch (FileNotFoundException e1) {
			bFileOK = false;
		}
		if(bFileOK) {
			byte[] dd = new byte[MultipleFileHeader.size()];
			try {
				header.write(dd, curMath);
				fp.seek(0);
				fp.write(dd);
			} catch (IOException e) {
			}
			long	dwOffset = 0 + MultipleFileHeader.size();
			byte[] db = new byte[MultipleTable.size()];
			try {
				multipletable.write(db, curMath);
				fp.write(db );
			} catch (IOException e) {
			}
			dwOffset += MultipleTable.size();
			header.version = 0;
			header.multipleCode = multiplecode;
			header.dataSize = MultipleFileHeader.size() + MultipleTable.size();
			header.checkSum = header.version + header.multipleCode + header.dataSize;
			try {
				header.write(dd, curMath);
				fp.seek(0);
				fp.write(dd);
			} catch (IOException e) {
				bCatchError = true;
			}
	        try {
					fp.setLength(dwOffset);
					fp.close();
			} catch (IOException e) {
				bCatchError = true;
			}
		}
		if(bCatchError) {
			loadTable();
		}
	}
	
	/**
	 * Fills the temporary multiple table for slot i. A first call on an empty table zeroes keys
	 * 0..4, sets Count 271 and Upper 270, and starts from 10000. i = 265 sets six slots 265..270
	 * to the new value. For 1 < i < 265, five slots are set, stepping from the new value back
	 * toward the previous one. i = 1 sets four slots in quarter steps. i = 0 and 266..287 only
	 * update the previous value.
	 */
	public void setBaseMultipleTable(int i, int precent) {
		if(mode != 1) return;
		if(i >= 288) return;

		if(tmpmultipletable.Count == 0) {
			prv_multiple = 10000;

			for(int k = 0 ; k < 5; ++k) {
				tmpmultipletable.Key[k] = k;
				tmpmultipletable.Value[k] = 0;
			}
			
			tmpmultipletable.Count = 271;
			tmpmultipletable.Upper = 270;
		}
		action_multiple = precent * 100;

		int s = action_multiple - prv_multiple;
		if(i == 265) {
			for(int k = 0; k < 6; ++k) {
				tmpmultipletable.Key[i+k] = i+k;
				tmpmultipletable.Value[i+k] = action_multiple;
			}
		} else {
			if(i < 265) {
				if(i > 1) {
					tmpmultipletable.Key[i] = i;
					tmpmultipletable.Value[i] = action_multiple;

					tmpmultipletable.Key[i + 1] = i + 1;
					// Integer division truncates toward zero. For example, previous 10000 and
					// percent 110 give 11000, s = 1000, and slots i..i+4 become 11000, 10800,
					// 10600, 10400, 10200.
					tmpmultipletable.Value[i + 1] = action_multiple - s / 5;

					tmpmultipletable.Key[i + 2] = i + 2;
					tmpmultipletable.Value[i + 2] = action_multiple - s * 2 / 5;

					tmpmultipletable.Key[i + 3] = i + 3;
					tmpmultipletable.Value[i + 3] =  action_multiple - s * 3 / 5;

					tmpmultipletable.Key[i + 4] = i + 4;
					tmpmultipletable.Value[i + 4] = action_multiple - s * 4 / 5;
				} else if(i > 0) {
					tmpmultipletable.Key[i] = i;
					tmpmultipletable.Value[i] = action_multiple;

					tmpmultipletable.Key[i + 1] = i + 1;
					tmpmultipletable.Value[i + 1] = action_multiple - s / 4;

					tmpmultipletable.Key[i + 2] = i + 2;
					tmpmultipletable.Value[i + 2] = action_multiple - s * 2 / 4;

					tmpmultipletable.Key[i + 3] = i + 3;
					tmpmultipletable.Value[i + 3] =  action_multiple - s * 3 / 4;
				}
			}
		}
		prv_multiple = action_multiple;
	}
	
	/**
	 * Returns the value stored for key i in the current table, or 10000 when the mode is not 1,
	 * the table is empty, i is above Upper, or the key is absent. The search is linear over the
	 * first Count keys.
	 */
	public	int getBaseMultiple(int i) {
		if(mode != 1) return 10000;
		if(multipletable.Count > 0) {
			if(i <= multipletable.Upper) {
				for(int j = 0; j < multipletable.Count; ++j) {
					if(i == multipletable.Key[j]) {
						return multipletable.Value[j];
					}
				}
			}
		}
		return 10000;
	}
	
	/**
	 * Category file header: one version byte, then four longs in this order; size() is the sum of
	 * their encoded sizes. read returns false without reading when the buffer is too short.
	 */
	private static class MarketFileHeader {

		public byte		version;
		public long	marketCount;
		public long	categoryCount;
		public long	marketCode;
		public long	checkSum;
		
		public MarketFileHeader() {}

		public boolean read(byte[] dd, int offset, TwnRTStockMath curMath2) {
			if(dd.length < offset + size()) {
				return false;
			}
			curMath2.init(dd, offset);
			version = curMath2.getByte();
			marketCount = curMath2.getLong();
			categoryCount = curMath2.getLong();
			marketCode = curMath2.getLong();
			checkSum = curMath2.getLong();
			return true;
		}

		public void write(byte[] dd, TwnRTStockMath curMath2) {
			curMath2.init(dd, 0);
			curMath2.setByte(version);
			curMath2.setLong(marketCount);
			curMath2.setLong(categoryCount);
			curMath2.setLong(marketCode);
			curMath2.setLong(checkSum);
		}
		
		public static int size() {
			return TwnRTStockMath.getByteSize() +
			TwnRTStockMath.getLongSize() +
			TwnRTStockMath.getLongSize() +
			TwnRTStockMath.getLongSize() +
			TwnRTStockMath.getLongSize() ;
		}
	};

	/**
	 * Multiple file header: version byte, then code, data size and checksum as longs, laid out as
	 * in the other headers.
	 */
	private static class MultipleFileHeader {
		public byte		version;
		public long	multipleCode;
		public long	dataSize;
		public long	checkSum;
		
		public MultipleFileHeader() {}

		public boolean read(byte[] dd, int offset, TwnRTStockMath curMath2) {
			if(dd.length < offset + size()) {
				return false;
			}
			curMath2.init(dd, offset);
			version = curMath2.getByte();
			multipleCode = curMath2.getLong();
			dataSize = curMath2.getLong();
			checkSum = curMath2.getLong();
			return true;
		}

		public void write(byte[] dd, TwnRTStockMath curMath2) {
			curMath2.init(dd, 0);
			curMath2.setByte(version);
			curMath2.setLong(multipleCode);
			curMath2.setLong(dataSize);
			curMath2.setLong(checkSum);
		}
		
		public static int size() {
			return TwnRTStockMath.getByteSize() +
			TwnRTStockMath.getLongSize() +
			TwnRTStockMath.getLongSize() +
			TwnRTStockMath.getLongSize();
		}
	};
	
	/**
	 * Main file header with the same layout as the multiple file header, holding the market code
	 * in the code field.
	 */
	private static class MainFileHeader {

		public byte		version;
		public long	marketCode;
		public long	dataSize;
		public long	checkSum;
		
		public MainFileHeader() {}

		public boolean read(byte[] dd, int offset, TwnRTStockMath curMath2) {
			if(dd.length < offset + size()) {
				return false;
			}
			curMath2.init(dd, offset);
			version = curMath2.getByte();
			marketCode = curMath2.getLong();
			dataSize = curMath2.getLong();
			checkSum = curMath2.getLong();
			return true;
		}

		public void write(byte[] dd, TwnRTStockMath curMath2) {
			curMath2.init(dd, 0);
			curMath2.setByte(version);
			curMath2.setLong(marketCode);
			curMath2.setLong(dataSize);
			curMath2.setLong(checkSum);
		}
		
		public static int size() {
			return TwnRTStockMath.getByteSize() +
			TwnRTStockMath.getLongSize() +
			TwnRTStockMath.getLongSize() +
			TwnRTStockMath.getLongSize();
		}
	};

	// main concepts or contracts: up to 32 ids with their names
	private static class MainCategoryTable {
		public int		currentcount;
		public int[]	main_category_ids = new int[32];
		public char[][]	main_category_names = new char[32][];

		/**
		 * Each name gets 14 characters while writers copy 13, so the last one stays '\0'.
		 */
		public MainCategoryTable() {
			for(int i = 0 ; i < main_category_names.length ; ++i) {
				main_category_names[i] = new char[14];
			}
		}

		public void reset() {
			currentcount = 0;
			Arrays.fill(main_category_ids, 0);
			for(int i = 0 ; i < main_category_names.length ; ++i) {
				Arrays.fill(main_category_names[i], '\0');
			}
		}

		/**
		 * Layout: count, 32 ids, then 32 names of 14 characters each. Decoding starts at index 0
		 * whatever the offset, and the callers pass 0.
		 */
		public boolean read(byte[] dd, int offset, TwnRTStockMath curMath2) {
			if(dd.length < offset + size()) {
				return false;
			}
			curMath2.init(dd, 0);
			currentcount = curMath2.getInt();
			for(int i = 0 ; i < 32 ; ++i) {
				main_category_ids[i] = curMath2.getInt();
			}
			for(int i = 0 ; i < 32 ; ++i) {
				for(int j = 0 ; j < 14 ; ++j) {
					main_category_names[i][j] = curMath2.getChar();
				}
			}
			return true;
		}

		public void write(byte[] dd, TwnRTStockMath curMath2) {
			curMath2.init(dd, 0);
			curMath2.setInt(currentcount);
			for(int i = 0 ; i < 32 ; ++i) {
				curMath2.setInt(main_category_ids[i]);
			}
			for(int i = 0 ; i < 32 ; ++i) {
				for(int j = 0 ; j < 14 ; ++j) {
					curMath2.setChar(main_category_names[i][j]);
				}
			}
		}

		public static int size() {
			return TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() * 32
					+ TwnRTStockMath.getCharSize() * 32 * 14;
		}
	}

	// key/value table of base multiples
	private static class MultipleTable {
		/**
		 * Count is how many leading keys getBaseMultiple searches; Upper is the highest key it
		 * will look up.
		 */
		public int		Count;
		public int		Upper;
		public int[]	Key = new int[288];
		public int[]	Value = new int[288];

		public MultipleTable() {}

		public void reset() {
			Count = 0;
			Upper = 0;
			Arrays.fill(Key, 0);
			Arrays.fill(Value, 0);
		}

		/**
		 * Layout: Count, Upper, 288 keys, then 288 values, all ints, starting at index 0 of the
		 * buffer whatever the offset.
		 */
		public boolean read(byte[] dd, int offset, TwnRTStockMath curMath2) {
			if(dd.length < offset + size()) {
				return false;
			}
			curMath2.init(dd, 0);
			Count = curMath2.getInt();
			Upper = curMath2.getInt();
			for(int i = 0 ; i < 288 ; ++i) {
				Key[i] = curMath2.getInt();
			}
			for(int i = 0 ; i < 288 ; ++i) {
				Value[i] = curMath2.getInt();
			}
			return true;
		}

		public void write(byte[] dd, TwnRTStockMath curMath2) {
			curMath2.init(dd, 0);
			curMath2.setInt(Count);
			curMath2.setInt(Upper);
			for(int i = 0 ; i < 288 ; ++i) {
				curMath2.setInt(Key[i]);
			}
			for(int i = 0 ; i < 288 ; ++i) {
				curMath2.setInt(Value[i]);
			}
		}

		public static int size() {
			return TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() * 288
					+ TwnRTStockMath.getIntSize() * 288;
		}
	}
};
