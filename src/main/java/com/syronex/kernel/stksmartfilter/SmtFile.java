/*
 * Stores numbered conditions, each a table of tokens, in one binary file and keeps a shared
 * in-memory copy of them. The file holds an int header followed by fixed-size records sorted by
 * nNo. Reads try the static conditionCache first, and writes and reloads refill it. Instance
 * methods share a lazily opened RandomAccessFile that several operations close again, while static
 * methods open their own handles. Paths stay null until the constructor or a static method taking
 * a Context runs initPaths. The class also holds 32 built-in conditions, a count-set settings
 * file, checksummed per-condition search result files, and JSON, server and file-copy backup
 * paths.
 */
package com.syronex.kernel.stksmartfilter;

import android.content.Context;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_SYNC_CONDITION;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.serviceapi.StkSmartDef.REC_CONDITION;
import com.syronex.kernel.serviceapi.StkSmartDef.SMART_COUNT_SET;
import com.syronex.kernel.serviceapi.StkSmartDef.TOKEN;
import com.syronex.kernel.stockafterservicedata.ByteComp;
import com.syronex.kernel.stockservice.StockService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class SmtFile
{
	/**
	 * Shared by every instance and by the static methods. It sets the maximum field written into
	 * new data-file headers, the number of padding records in expandBufferToMax, the numbers
	 * WriteRecord accepts (1 to this value) and the entry count of the search count file.
	 * Assigning it through setMaxConditionNum changes it for all SmtFile objects at once.
	 */
	private static int maxConditionNum = 100;
	/**
	 * Per-instance handle on the data file; null means closed. Methods that need it open it in
	 * mode rw when it is null. writeHeaderData always closes and reopens it, and on success leaves
	 * it positioned just past the 12-byte header.
	 */
	private RandomAccessFile dataFile = null;
	/**
	 * Static copy of the data file's records, shared by all instances; ReadRecord answers from it
	 * whenever it is non-empty. WriteRecord, the disk path of ReadRecord, loadConditionCache and
	 * expandBufferToMax replace its contents, and DeleteFile empties it. restoreSmtFile and
	 * RestoreFromJSONObject reload it after replacing the file.
	 */
	private static ArrayList<StkSmartDef.REC_CONDITION> conditionCache = null;
	/**
	 * Set once per process by initPaths from the package name, and the other paths are built under
	 * it. While it is null, Open and the three search-count methods return false.
	 */
	private static String dirPath;
	/**
	 * Data file: a 12-byte header of version, maximum and record count, or an 8-byte header of
	 * version and record count when the version is at most 20131213. REC_CONDITION.size()-byte
	 * records follow it.
	 */
	private static String dataFilePath;
	/**
	 * Count-set file: an int version that must equal 20050501, then the SMART_COUNT_SET bytes.
	 */
	private static String countSetFilePath;
	/**
	 * Each result file is this prefix plus a four-digit number, and the count index is this prefix
	 * plus Count. deleteSearchResultFiles removes every file whose name starts with StrSearch,
	 * which covers both.
	 */
	private static String searchFilePrefix;
	
	/**
	 * Orders records by ascending nNo. Every Collections.binarySearch in this class uses it, so
	 * the lists searched must already be in nNo order. The writers here sort before writing, or
	 * keep the order of an exported sorted file, which is what lets records read straight from
	 * disk be searched without sorting.
	 */
	private static Comparator<REC_CONDITION> conditionNoComparator = new Comparator<REC_CONDITION>() {
		@Override
		public int compare(REC_CONDITION lhs, REC_CONDITION rhs) {
			return compareConditionNo(lhs, rhs);
		}		
		// Explicit comparisons give the right sign for any int values, where lhs.nNo - rhs.nNo
		// could overflow for far-apart numbers. For example 3 and 7 give -1, 7 and 3 give 1, and
		// equal numbers give 0.
		public int compareConditionNo(REC_CONDITION lhs, REC_CONDITION rhs) { 
            if (lhs.nNo < rhs.nNo) return -1;
            if (lhs.nNo > rhs.nNo) return 1;
            return 0;
        }
	};
	
	/**
	 * Creates the shared cache only on first construction, so later instances reuse whatever
	 * earlier ones loaded. initPaths likewise runs its body only while dirPath is null. Nothing is
	 * read from disk here.
	 */
	public SmtFile(Context myContext)
	{
		if (conditionCache == null) {
			conditionCache = new ArrayList<StkSmartDef.REC_CONDITION>();	        	
		}	
		initPaths(myContext);
	}

	/**
	 * Although this is an instance method, it sets the static limit for all instances.
	 * expandBufferToMax then pads the cache up to the new limit and, for current-format files,
	 * rewrites the header maximum; it returns at once if the cache already holds that many
	 * entries. expandSearchResultCount appends -1 entries, so raising the limit from 100 to 120 on
	 * a 100-entry count file appends 20. Neither result is checked.
	 */
	public void setMaxConditionNum(int maxConditionNum) {
		this.maxConditionNum = maxConditionNum;
		expandBufferToMax();
		this.expandSearchResultCount();
	}
	
	/**
	 * Builds every path once per process from the package name, so a Context passed on a later
	 * call has no effect. mkdir creates only the last directory level and its result is ignored; a
	 * missing directory shows up later as failed file opens.
	 */
	private static void initPaths(Context myContext) {
		if (dirPath == null) {
			dirPath = "data/data/" + myContext.getPackageName() + "/files/StkSmart";
			dataFilePath = String.format("%s/SmartAH2.DAT", dirPath);
			countSetFilePath = String.format("%s/CountSet.Scr", dirPath);
			searchFilePrefix = String.format("%s/StrSearch", dirPath);
			File dir = new File(dirPath);
			if (!dir.exists()) 
				dir.mkdir(); 
		}		
	}
	
	/**
	 * Sends request 1 of service 24 through StockService and returns true without checking any
	 * result. The next three methods differ only in the request code (4, 3 and 2) and in whether a
	 * condition is passed.
	 */
	public static boolean compareDataCode() {
		StockService.ReadData(24, 1, null);
		return true;
	}
	
	public static boolean SyncCountSet() {
		StockService.ReadData(24, 4, null);
		return true;
	}
	
	public static boolean SyncTekPara() {
		StockService.ReadData(24, 3, null);
		return true;
	}
	
	/**
	 * Passes the condition through as the request argument. RestoreFromJSONObject calls this with
	 * condition number 0 after replacing the file.
	 */
	public static boolean SyncCondition(ST_STKSMART_AH_SYNC_CONDITION condition) {
		StockService.ReadData(24, 2, condition);
		return true;
	}
	
	/**
	 * Makes sure a usable data file exists, creating, migrating or rebuilding it as needed. Apart
	 * from the early return when the handle is already open, the handle is left closed afterwards.
	 * Returns false only when paths are unset or creating the file fails.
	 */
	public boolean Open()
	{
		// An already open handle ends the call at once, without rechecking the file's version.
		if(dataFile != null) return true;
		boolean bNeedCreateSmtFile = false;
		if(dirPath == null) return false;
		File file = new File(dataFilePath);
		if(!file.exists() || file.length() == 0) bNeedCreateSmtFile = true;
		else
		{
			if(dataFile == null)
			{	
				try {
					dataFile = new RandomAccessFile(dataFilePath,"rw"); 						
				} catch (FileNotFoundException e) {
					KernelLog.e("SmtFile", "SmtFile.Open() error:" + e.getMessage());
				}
			}
			
			// Both values stay 0 if the read throws, so an unreadable header goes down the
			// old-version path below rather than being deleted.
			int nVersion = 0, nSystemMaxCount = 0;
			try {				
				dataFile.seek(0);
				nVersion = dataFile.readInt();
				// Only current-format headers carry the maximum at offset 4. An older header has
				// its record count there, so it is not read.
				if(nVersion >= 20140417) nSystemMaxCount = dataFile.readInt();
				// Closing here means the common path returns with the handle closed, so callers
				// that need the handle reopen it.
				Close();
			} catch (IOException e) {
				KernelLog.e("SmtFile", "SmtFile.Open() error:" + e.getMessage());
			}

			// A version other than 20140417 is deleted and rebuilt with defaults when it is
			// negative or larger. Versions from 0 up to 20140416, including an unreadable header,
			// go through expandBufferToMax, which reads them in their own layout.
			if(nVersion != 20140417)
			{	
				if(nVersion < 0 || nVersion >= 20140417)
				{
					DeleteFile();
					bNeedCreateSmtFile = true;
				}
				else expandBufferToMax();	// 舊版
			}
			else
			{
				// For example, a file written with maximum 100 is expanded once maxConditionNum
				// has been raised to 120, while a file written with 120 is left as it is under a
				// limit of 100.
				if (nSystemMaxCount < maxConditionNum) {
					expandBufferToMax();	
				}	
			}			
		}	
		// On failure the file is deleted and the cache emptied, so the next Open starts creation
		// again from nothing.
		if(bNeedCreateSmtFile)
		{
			if (!createSmtFile()){
				DeleteFile();
				return false;
			}	
		}
		return true;
	}

	/**
	 * Rebuilds the cache as the file's records followed by initial() padding up to
	 * maxConditionNum, and for current-format files rewrites the header version and maximum. The
	 * stored record count and records are not changed. Example: a file with 30 records and a limit
	 * of 100 leaves the cache with 30 loaded entries plus 70 padding entries.
	 */
	private boolean expandBufferToMax() {
		boolean result = true;
		boolean bNeedCreateSmtFile = false;
		//check firstly, whether buffer size enough (to maxConditionNum)
		if (conditionCache != null && conditionCache.size() > 0) {
			if (conditionCache.size() >= maxConditionNum) {
				return true;
			}
		} else if (!loadConditionCache()) {
			createSmtFile();
		}
		if(dataFile != null) Close();
		File file = new File(dataFilePath);
		if(!file.exists() || file.length() == 0) bNeedCreateSmtFile = true;
		else
		{
			try {
				dataFile = new RandomAccessFile(dataFilePath,"rw");
			} catch (IOException e) {
				KernelLog.e("SmtFile", "SmtFile.ExpandBufferToMax() error:" + e.getMessage());
			}
	
			if(dataFile == null) return false;
			else
			{
				try {
					dataFile.seek(0);
					int nVersion;
					nVersion = dataFile.readInt();
					int nConditionValidNum = 0;
					// A version of at most 20131213 means the 8-byte header: the count sits at
					// offset 4 and reading it leaves the pointer at offset 8, where records start,
					// and that header is kept. Newer files have the count at offset 8. Their first
					// 8 bytes are rewritten with the current version and limit before the pointer
					// moves to the first record at offset 12.
					if (nVersion <= 20131213) {
						nConditionValidNum = dataFile.readInt();
					} else {
						dataFile.seek(8);
						nConditionValidNum = dataFile.readInt();
						dataFile.seek(0);
						dataFile.writeInt(20140417);
						dataFile.writeInt(maxConditionNum);
						dataFile.seek(12);
					}

					conditionCache.clear();
					int i = 0;
					// A count of 0 or less skips the record read entirely, so the cache then holds
					// only padding.
					if (nConditionValidNum > 0)	{
						int nBufferSize = StkSmartDef.REC_CONDITION.size() * nConditionValidNum;
						byte[] pBuff = new byte[nBufferSize];
						dataFile.read(pBuff);
						StkSmartDef.REC_CONDITION rec;		
						int nIndex = 0;
						for(; i < nConditionValidNum; i++) {		
							rec = new StkSmartDef.REC_CONDITION();
							rec.SetBytes(pBuff, nIndex);
							conditionCache.add(rec);	
							nIndex += StkSmartDef.REC_CONDITION.size();
						}
					}
					// fill up to maxConditionNum with empty conditions
					for (; i < maxConditionNum; i++) {
						REC_CONDITION condition = new REC_CONDITION();
						condition.initial();
                     	conditionCache.add(condition);
					}
				} catch (Exception e) {
					KernelLog.e("SmtFile", "SmtFile.ExpandBufferToMax() error:" + e.getMessage());
					result = false;
					bNeedCreateSmtFile = true;
				}   			 				
				Close();
			}
		}
	
		if(bNeedCreateSmtFile)
		{
			if(!createSmtFile())
			{
				DeleteFile();
				return false;
			}	
		}
		
		return result;
	}

	/**
	 * Can be called with no handle open. The handle is cleared even when close throws, and the
	 * method always returns true, so callers cannot tell whether the close succeeded.
	 */
	public boolean Close()
	{
		if(dataFile != null)
		{
			try {
				dataFile.close();
			} catch (IOException e) {
				KernelLog.e("SmtFile", "SmtFile.Close() error:" + e.getMessage());
			}
		}
		dataFile = null;
		return true;
	}

	/**
	 * Inserts, replaces or resets the record whose nNo matches rec by rewriting the whole data
	 * file, then makes the cache equal to the written list. The file is read in full, the change
	 * is applied to a list kept in nNo order, and the file is deleted and recreated with a 12-byte
	 * current-format header followed by every list entry. Example: stored numbers 1, 2 and 5 plus
	 * a new type-1 rec numbered 3 with 4 tokens give 1, 2, 3, 5 on disk with a header count of 4.
	 */
	public boolean WriteRecord(StkSmartDef.REC_CONDITION rec)
	{
		if(rec == null) return false;
		int nItemNo, nFoundIndex = 0, nCount;
		nItemNo = rec.nNo;
		// GetTotalRecordNum runs Open first, so a missing or outdated file is created or migrated
		// before the count is taken. A result of -1 means that step failed.
		int nTotalRecNum = GetTotalRecordNum();			
		nCount = nTotalRecNum;
		if(nTotalRecNum < 0) return false;
		if(dataFile == null) 
		{	
			try {
				dataFile = new RandomAccessFile(dataFilePath,"rw");
			} catch (FileNotFoundException e) {
				KernelLog.e("SmtFile", "SmtFile.WriteRecord() error:" + e.getMessage());
			}
			if(dataFile == null) return false;
		}		   			
		try {
			int nVersion, nHeaderSize = 0;
			dataFile.seek(0);
			nVersion = dataFile.readInt();
			// The version decides where records start: offset 8 for the old header and 12 for the
			// current one. Reading this way lets an old-format file be rewritten below in the
			// current format.
			if (nVersion<=20131213) {
				nHeaderSize = 8;	
			} else {
				nHeaderSize = 12;
			}
			dataFile.seek(nHeaderSize);
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.WriteRecord() error:" + e.getMessage());
		}
		   			
		// The buffer is sized from the header count; 4 records need 4 * REC_CONDITION.size()
		// bytes. If the file is shorter, read fills less and the rest of the new array stays zero.
		int nBufferSize = StkSmartDef.REC_CONDITION.size() * nTotalRecNum;
		byte[] pBuff = new byte[nBufferSize];
		try {
			dataFile.read(pBuff);   					
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.WriteRecord() error:" + e.getMessage());
		}  				    					
		int nIndex = 0;    					    					    				
		ArrayList<StkSmartDef.REC_CONDITION> treeset = new ArrayList<StkSmartDef.REC_CONDITION>();
		treeset.clear();
		// Records are decoded in file order. The binary search below relies on that order being
		// ascending nNo.
		for(int i = 0; i < nTotalRecNum; i++)
		{
			StkSmartDef.REC_CONDITION recTmp = new StkSmartDef.REC_CONDITION();
			recTmp.SetBytes(pBuff, nIndex);
			treeset.add(recTmp);
			nIndex += StkSmartDef.REC_CONDITION.size();
		}
		StkSmartDef.REC_CONDITION newRec=new StkSmartDef.REC_CONDITION();  
		newRec.nNo = nItemNo;							
		nFoundIndex = Collections.binarySearch(treeset, newRec, conditionNoComparator);
		// A found record whose incoming nTokenNum is 0 or 1 is a delete request. The stored entry
		// is reset with initial() while staying in the list, the list is re-sorted and the header
		// count drops by one. Otherwise the caller's rec object takes the entry's place.
		if(nFoundIndex > -1)// exist in treeset. modify
		{
			if(rec.nTokenNum <= 1) // delete
			{
				treeset.get(nFoundIndex).initial();
				Collections.sort(treeset, conditionNoComparator);
				nCount = nTotalRecNum - 1;
			}
			else treeset.set(nFoundIndex, rec);
		}
		else// not exist
		{   						
			// A new number is added only when it has type 1, lies between 1 and maxConditionNum
			// and has more than one token. For example, nNo 0, or nNo 101 under a limit of 100, is
			// left out, yet the file is still rewritten with the same records and true is
			// returned.
			if(rec.nType == 1 && rec.nNo > 0  && rec.nNo <= maxConditionNum 
					&&  rec.nTokenNum > 1)
			{
				treeset.add(rec);
				Collections.sort(treeset, conditionNoComparator);
				nCount = nTotalRecNum + 1;
			}   						
		}   				
		// DeleteFile also empties the cache, which is refilled from the list at the end. Between
		// the delete and the final write the file on disk is incomplete.
		DeleteFile();
		if (dataFile != null) {
			Close();
		}
		File file = new File(dataFilePath);
   		try {
   			file.createNewFile();
   			dataFile = new RandomAccessFile(dataFilePath,"rw"); 
   						
   		} catch (IOException e) {
   			KernelLog.e("SmtFile", "SmtFile.WriteRecord() error:" + e.getMessage());
   		}   			
    	// writeHeaderData reopens the handle and writes the version, the limit and nCount. If that
    	// fails, the file is deleted and false returned, leaving the cache empty.
    	if(!writeHeaderData(nCount))
    	{
    	   	DeleteFile();
    		return false;
    	}   					
    	try {
    	   	// Records always start at 12 here because the header was just written in the current
    	   	// format.
    	   	dataFile.seek(12);
    		int nSize = treeset.size();   					
    		for(int i = 0; i < nSize; i++)
    		{    				
    			StkSmartDef.REC_CONDITION tmpRec = treeset.get(i);    				
    			dataFile.write(tmpRec.GetBytes());	
    		}   					
    	} catch (IOException e) {
    		KernelLog.e("SmtFile", "SmtFile.WriteRecord() error:" + e.getMessage());
    	} 
    	Close();
    	// The cache takes the list's objects, including the caller's rec when it was inserted or
    	// replaced, so later edits the caller makes to that object also change the cached entry.
    	conditionCache.clear();
		conditionCache.addAll(treeset);			
		return true;
	}

	/**
	 * Fills rec from its nNo, using the cache when it has entries and otherwise the file, which
	 * also refills the cache. Found type-1 records with more than 61 tokens, or whose last token
	 * is not of symbol type 122, are reset to that one token with an empty name. Numbers not
	 * stored come back as a placeholder with one such token. Returns false only for a null rec, a
	 * failed GetTotalRecordNum or a file that cannot be opened.
	 */
	public boolean ReadRecord(StkSmartDef.REC_CONDITION rec)
	{
    	if(rec == null) return false;
    	
		// copyFromCache returns true whenever the cache has entries, so the disk is read only
		// while the cache is empty.
		if (conditionCache != null && conditionCache.size() > 0) {
			if (copyFromCache(rec)) {
				return true;
			}
		} 	//first query buffer.
		
    	int nItemNo, nFoundIndex = 0;
    	
    	nItemNo = rec.nNo;
    	
    	// Same read path as WriteRecord: the header's count and version decide how many records
    	// are read and where they start.
    	int nTotalRecNum = GetTotalRecordNum();
    	if(nTotalRecNum < 0) return false;
    	if(dataFile == null) 
		{
			try {  
				dataFile = new RandomAccessFile(dataFilePath,"rw");
			} catch (FileNotFoundException e) {
				KernelLog.e("SmtFile", "SmtFile.ReadRecord() error:" + e.getMessage());
			}
			if(dataFile == null) return false;
		}   					
		try {
			int nVersion, nHeaderSize = 0;
			dataFile.seek(0);
			nVersion = dataFile.readInt();
			if (nVersion<=20131213) {
				nHeaderSize = 8;	
			} else {
				nHeaderSize = 12;
			}
			dataFile.seek(nHeaderSize);
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.ReadRecord() error:" + e.getMessage());
		}
		int nBufferSize = StkSmartDef.REC_CONDITION.size() * nTotalRecNum;
		byte[] pBuff = new byte[nBufferSize];
		try {
			dataFile.read(pBuff);
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.ReadRecord() error:" + e.getMessage());
		}   			      				
		
		StkSmartDef.REC_CONDITION recTmp = null;
		int nIndex = 0;   			 						
				    				
		ArrayList<StkSmartDef.REC_CONDITION> treeset = new ArrayList<StkSmartDef.REC_CONDITION>();
		for(int i = 0; i < nTotalRecNum; i++)							
		{
			StkSmartDef.REC_CONDITION tmpCondition = new StkSmartDef.REC_CONDITION();
			tmpCondition.SetBytes(pBuff, nIndex);
			treeset.add(tmpCondition);
			nIndex += StkSmartDef.REC_CONDITION.size();
		}
		
		StkSmartDef.REC_CONDITION conditionKey=new StkSmartDef.REC_CONDITION();  
		conditionKey.nNo=nItemNo;							
		nFoundIndex = Collections.binarySearch(treeset, conditionKey, conditionNoComparator);

		if(nFoundIndex > -1)
		{
			recTmp = treeset.get(nFoundIndex);
		}
		
		if(null != recTmp)// found 
		{
			copyCondition(recTmp, rec);
			// Example: a stored type-1 record with 62 tokens, or with 10 tokens whose tenth is not
			// of symbol type 122, comes back as one token of type 122 with an empty name,
			// unselected and uDate 1. bIsHidden keeps the stored value.
			if(rec.nType == 1 && (rec.nTokenNum > 61
					|| (rec.pTokenTable[rec.nTokenNum-1].u16SymbolType != 122)))
			{
				rec.sName = "";
				rec.nTokenNum = 1;
				rec.pTokenTable[0].u16SymbolType = 122;
				rec.pTokenTable[0].u16Symbol = 0;
				rec.pTokenTable[0].u16Period = 0;
				rec.pTokenTable[0].s16Days = Short.MIN_VALUE;
				rec.pTokenTable[0].s64Para = Integer.MIN_VALUE;
				rec.bIsSelected = false;
				rec.uDate = 1;  
			}
		}
		else 
		{
			// For a number not stored, the caller gets a visible entry named by the fixed prefix
			// followed by nNo, so nNo 40 gives the prefix plus 40.
			rec.bIsHidden = false;
			rec.sName = "寶鑑"+rec.nNo;
			rec.nTokenNum = 1;
			rec.pTokenTable[0].u16SymbolType = 122;
			rec.pTokenTable[0].u16Symbol = 0;
			rec.pTokenTable[0].u16Period = 0;
			rec.pTokenTable[0].s16Days = Short.MIN_VALUE;
			rec.pTokenTable[0].s64Para = Integer.MIN_VALUE;
			rec.bIsSelected = false;
			rec.uDate = 1;  
		}
		// The cache is replaced with the records read here whether or not rec was found. No
		// padding is added.
		conditionCache.clear();
		conditionCache.addAll(treeset);
		return true;
	}
	
	/**
	 * Applies the same lookup and reset rules as ReadRecord, but over a shallow copy of the cache,
	 * and returns true whenever the cache has entries, found or not. copyCondition copies values
	 * out of the cached record, so later edits to condition leave the cache alone. A change to the
	 * reset rules has to be made both here and in ReadRecord.
	 */
	private boolean copyFromCache(REC_CONDITION condition) {
		if (conditionCache == null || conditionCache.size() <= 0) {
			return false;
		}
		StkSmartDef.REC_CONDITION recTmp = null;
		ArrayList<StkSmartDef.REC_CONDITION> treeset = new ArrayList<StkSmartDef.REC_CONDITION>(conditionCache);			
		int nFoundIndex = 0;
		int nItemNo = condition.nNo;
		StkSmartDef.REC_CONDITION conditionKey=new StkSmartDef.REC_CONDITION();  
		conditionKey.nNo=nItemNo;							
		nFoundIndex = Collections.binarySearch(treeset, conditionKey, conditionNoComparator);
		if(nFoundIndex > -1) {
			recTmp = treeset.get(nFoundIndex);
			copyCondition(recTmp, condition);
			
			if (condition.nType == 1 && ((condition.nTokenNum > 61)
				|| (condition.pTokenTable[condition.nTokenNum-1].u16SymbolType != 122))) {
				condition.sName = "";
				condition.nTokenNum = 1;
				condition.pTokenTable[0].u16SymbolType = 122;
				condition.pTokenTable[0].u16Symbol = 0;
				condition.pTokenTable[0].u16Period = 0;
				condition.pTokenTable[0].s16Days = Short.MIN_VALUE;
				condition.pTokenTable[0].s64Para = Integer.MIN_VALUE;
				condition.bIsSelected = false;
				condition.uDate = 1;  
			}
		} else {
			condition.bIsHidden = false;
			condition.sName = "寶鑑"+condition.nNo;
			condition.nTokenNum = 1;
			condition.pTokenTable[0].u16SymbolType = 122;
			condition.pTokenTable[0].u16Symbol = 0;
			condition.pTokenTable[0].u16Period = 0;
			condition.pTokenTable[0].s16Days = Short.MIN_VALUE;
			condition.pTokenTable[0].s64Para = Integer.MIN_VALUE;
			condition.bIsSelected = false;
			condition.uDate = 1;  
		}
		return true;
	}

	/**
	 * Reloads the shared cache from disk without padding and ignores the result. A header count of
	 * 1000 or more rebuilds the file with the defaults instead.
	 */
	public static void forceRereadRecord() {
		loadConditionCache();
	}
	
	/**
	 * Returns the header's record count, or -1 when Open or the header read fails. A stored count
	 * of -1 is also possible: createSmtFile writes it before the defaults are added, and
	 * AddInitCondition takes a negative count to mean the defaults are still missing. On success
	 * the handle stays open.
	 */
	public int GetTotalRecordNum()
	{
		if(!Open()) return -1;
		int helper_nCount[] = new int[3];
		if(!readHeaderData(helper_nCount)) return -1;		

		return helper_nCount[2];
	}
	
	/**
	 * Deletes the data file and empties the shared cache, returning true whatever delete reports.
	 * The instance handle is left as it is.
	 */
	public boolean DeleteFile()
	{	
		File file = new File(dataFilePath);
		file.delete();
		conditionCache.clear(); 
		return true;
	}

	/**
	 * Looks up ID as a type-1 record through ReadRecord and returns its trimmed name, or null when
	 * ReadRecord fails. An ID that is not stored yields the placeholder name rather than null. The
	 * Open and Close around the lookup leave the handle closed.
	 */
	public String GetConditionName(int ID)
	{
		StkSmartDef.REC_CONDITION rec;
		Open();
		rec = new StkSmartDef.REC_CONDITION();
		String strResult;
		rec.nType = 1;
		rec.nNo = ID;
		strResult = null;		
		if (ReadRecord(rec)) {
			strResult = rec.sName.trim();
		}		
		Close();
		return strResult;
	}

	/**
	 * Discards the data file and cache and writes the 32 built-in conditions through
	 * createSmtFile. The outcome is not reported.
	 */
	public void RestoreDefaultCondition()
	{
		createSmtFile();
	}

	/**
	 * Counted from defaultTokenTables, which holds 32 tables.
	 */
	public static int GetDefaultConditionNum() {
		return defaultTokenTables.length;
	}
	
	/**
	 * Copies built-in condition nID into rec: its number, name, token count, and each token's
	 * field values into rec's existing token objects, so rec does not share tokens with the static
	 * tables. nType, bIsHidden and the other flags keep their values. rec.pTokenTable must hold
	 * the whole table, up to 38 tokens for conditions 29 and 30.
	 */
	public boolean ReadDefaultCondition(int nID, REC_CONDITION rec)
	{
		// nID is 1-based: 1 reads index 0 and 32 reads the last table, while 0 or 33 returns
		// false.
		if(nID > defaultTokenTables.length || nID <= 0) return false;
		if(rec == null) return false;			
		rec.nNo = nID;
		rec.sName = defaultConditionNames[nID-1];
		rec.nTokenNum = defaultTokenCounts[nID-1];
		TOKEN[] pTokenTmp = defaultTokenTables[nID-1];
		for(int i=0; i < rec.nTokenNum; i++)
		{
			rec.pTokenTable[i].s16Days = pTokenTmp[i].s16Days;
			rec.pTokenTable[i].s64Para = pTokenTmp[i].s64Para;
			rec.pTokenTable[i].u16Period = pTokenTmp[i].u16Period;
			rec.pTokenTable[i].u16SymbolType = pTokenTmp[i].u16SymbolType;
			rec.pTokenTable[i].u16Symbol = pTokenTmp[i].u16Symbol;
		}				
		return true;
	}

	/**
	 * Writes the built-in conditions only when GetTotalRecordNum is negative, as it is for a file
	 * createSmtFile has just made. A count of 0 or more returns true at once without changes.
	 * Otherwise the cache is refilled with the 32 defaults, and they are written after a fresh
	 * header whose count is 32.
	 */
	protected boolean AddInitCondition()
	{		
		int nTotalNum = GetTotalRecordNum();		
		if (nTotalNum >= 0) return true;
		if (conditionCache == null) {
			conditionCache = new ArrayList<StkSmartDef.REC_CONDITION>();			
		}
		conditionCache.clear();
		int nCount = GetDefaultCondition(conditionCache, true);
		if(!writeHeaderData(nCount))
		{
			DeleteFile();
			return false;
		}
		try {
			dataFile.seek(12);
			int nSize = conditionCache.size();
			for(int i = 0; i < nSize; i++)
			{    				
				StkSmartDef.REC_CONDITION tmpRec = conditionCache.get(i);    				
				dataFile.write(tmpRec.GetBytes());	
			}
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.AddInitCondition() error:" + e.getMessage());
		}

		Close();
		return true;
	}
	
	/**
	 * Merges the 32 built-in conditions into treeset by nNo and returns the resulting list size,
	 * or 0 for a null list. With bOverwrite the list is cleared first, giving exactly the 32
	 * defaults; without it, existing records keep their numbers and only missing numbers are
	 * added. Example: existing numbers 1, 2, 40, 41 and 42 without overwrite give nCount 5 - 2 = 3
	 * and a result of 32 + 3 = 35, which is 30 added defaults plus the 5 kept records.
	 */
	public static int GetDefaultCondition(ArrayList<REC_CONDITION> treeset, boolean bOverwrite) {
		if (treeset == null) return 0;
		int i = 0;
		int nCount = treeset.size();
		int nSize = defaultTokenCounts.length;
		// Without overwrite the incoming list is sorted first, because the binarySearch below
		// needs nNo order.
		if (bOverwrite) {
			treeset.clear();
			nCount = 0;
		}
		else {
			Collections.sort(treeset, conditionNoComparator);
		}
   		while(i < nSize)				
		{
			StkSmartDef.REC_CONDITION rec = new StkSmartDef.REC_CONDITION();    				
			rec.nType = 1;
			rec.nNo = i + 1;
			rec.nTokenNum = defaultTokenCounts[i];
			rec.bIsSelected = false;
			rec.uDate = 0;
			// restoreSmtFileFromServer drops numbers 29 to 32 from the server, so on that path
			// these hidden entries always come from these tables.
			if (rec.nNo >= 29 && rec.nNo <= 32) // 濾選預設不顯示
				rec.bIsHidden = true;
			rec.sName = defaultConditionNames[i].toString();
			// arraycopy copies references, so the record's first tokens are the static TOKEN
			// objects themselves, and changing such a token in place changes the built-in table
			// for later callers. rec.pTokenTable must be at least as long as the table; entries
			// past it are untouched.
			System.arraycopy(defaultTokenTables[i], 0, rec.pTokenTable, 0, defaultTokenTables[i].length);			
			int nFoundIndex = Collections.binarySearch(treeset, rec, conditionNoComparator);			
			// A record with the same number is replaced only under overwrite. Either way nCount
			// drops, so the returned total counts that number once.
			if(nFoundIndex < 0) treeset.add(rec);
			else {
				if (bOverwrite) {
					treeset.set(nFoundIndex, rec);
				}
				nCount--;
			}
			// Sorting after each insert keeps the next binarySearch valid.
			Collections.sort(treeset, conditionNoComparator);
			i++;
		}
		return nSize + nCount;
	}

	/**
	 * Fills pBuff, which needs at least three slots, with version, maximum and record count. It
	 * opens the handle if needed and leaves it open on success. Old files (version at most
	 * 20131213) have no maximum field, so 50 is reported and the count comes from offset 4. A read
	 * failure closes the handle and deletes the file, so the next Open rebuilds it with defaults.
	 */
	boolean readHeaderData(int[] pBuff)
	{
		File file = new File(dataFilePath);
		if(!file.exists()) return false;		
		if(dataFile == null) 
		{	
			try {
				dataFile = new RandomAccessFile(dataFilePath,"rw");
			} catch (FileNotFoundException e) {
				KernelLog.e("SmtFile", "SmtFile.ReadHeaderData() error:" + e.getMessage());
			}
			if(dataFile == null) return false;
		}   					
		boolean bErrorOccur = false;			
		try {
			dataFile.seek(0);
			pBuff[0] = dataFile.readInt();
			if (pBuff[0] <= 20131213)
				pBuff[1] = 50;
			else
				pBuff[1] = dataFile.readInt();
			pBuff[2] = dataFile.readInt();
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.ReadHeaderData() error:" + e.getMessage());
			bErrorOccur = true;
		}						
		if(bErrorOccur)
		{	
			Close();
			file.delete();
			return false;
		}   				
		return true;		
	}		

	/**
	 * Overwrites the first 12 bytes with the current version, maxConditionNum and nTotalRecNum on
	 * a freshly reopened handle, leaving the pointer at offset 12. A missing file returns false
	 * without being created. A write failure closes the handle and deletes the file.
	 */
	boolean writeHeaderData(int nTotalRecNum)
	{
		File file = new File(dataFilePath);
		if(!file.exists()) return false;
		boolean bErrorOccur = false;
		if(dataFile != null) Close();
		try {  
			dataFile = new RandomAccessFile(dataFilePath,"rw");
		} catch (FileNotFoundException e) {
			KernelLog.e("SmtFile", "SmtFile.WriteHeaderData() error:" + e.getMessage());
		}
		try {
			dataFile.seek(0);
			dataFile.writeInt(20140417);//nVersion
			dataFile.writeInt(maxConditionNum);
			dataFile.writeInt(nTotalRecNum);
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.WriteHeaderData() error:" + e.getMessage());
			bErrorOccur = true;
		}
		if(bErrorOccur)
		{
			Close();
			file.delete();
			return false;
		}				
		return true;
	}
    
	/**
	 * Replaces the data file with a header whose record count is -1, then calls AddInitCondition,
	 * which sees that -1 and writes the 32 defaults. DeleteFile empties the cache, which
	 * AddInitCondition refills. The result reflects only the header write, not whether the
	 * defaults were added.
	 */
	private boolean createSmtFile()
	{
		if(dataFile != null) Close();
		DeleteFile();
		File file = new File(dataFilePath);
   		try {
			file.createNewFile();
			dataFile = new RandomAccessFile(dataFilePath,"rw");
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.CreateSmtFile() error:" + e.getMessage());
		}
   		if(dataFile == null) return false;   			
   		boolean bErrorOccur = false;
		try {
			dataFile.seek(0);
			dataFile.writeInt(20140417);//nVersion
			dataFile.writeInt(maxConditionNum);
			dataFile.writeInt(-1);
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.CreateSmtFile() error:" + e.getMessage());
			bErrorOccur = true;
		}
		Close();
		AddInitCondition();
		return !bErrorOccur;		
	}
	
	/**
	 * Static rebuild called by loadConditionCache. It works on a local handle and leaves every
	 * instance's dataFile alone. It writes the -1 header, then the 32 defaults straight after it
	 * at offset 12, refilling the shared cache on the way. createNewFile returning false, meaning
	 * the file still existed after the delete, counts as failure.
	 */
	private static boolean recreateSmtFile()
	{
		{
			File file = new File(dataFilePath);
			file.delete();
		}
		
		if (conditionCache == null) {			
			conditionCache = new ArrayList<StkSmartDef.REC_CONDITION>();			
		}
		conditionCache.clear();
		
		File file = new File(dataFilePath);
		boolean bErrorOccur = false;
		RandomAccessFile dataFile = null;
		try {
			if (!file.createNewFile()) bErrorOccur = true;
			dataFile = new RandomAccessFile(dataFilePath,"rw");
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.CreateSmtFile() error:" + e.getMessage());			
			bErrorOccur = true;
		}
   		if(dataFile == null || bErrorOccur) 
   			return false;   			
  		
		try {
			dataFile.seek(0);
			dataFile.writeInt(20140417);//nVersion
			dataFile.writeInt(maxConditionNum);
			dataFile.writeInt(-1);
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.CreateSmtFile() error:" + e.getMessage());
			bErrorOccur = true;
		}
		if(bErrorOccur) {
			return false;		
		}
		
		GetDefaultCondition(conditionCache, true);
		try {			
			int nSize = conditionCache.size();
			for(int i = 0; i < nSize; i++)
			{    				
				StkSmartDef.REC_CONDITION tmpRec = conditionCache.get(i);    				
				dataFile.write(tmpRec.GetBytes());	
			}
			// The count at offset 8 is patched only after the records are written, so the header
			// shows -1 until every default is on disk.
			dataFile.seek(8);
			dataFile.writeInt(nSize);
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.AddInitCondition() error:" + e.getMessage());
			bErrorOccur = true;
		}

		try {
			dataFile.close();
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.close() error:" + e.getMessage());
			bErrorOccur = true;
		}
		return !bErrorOccur;		
	}
	
    
	/**
	 * Fallback values used when a count set is missing or has all three period counts at zero.
	 */
	public static void GetSmartCountSetDefaultValue(SMART_COUNT_SET count_set)
	{
		count_set.bChecked = false;
		count_set.s16MinNum = 5;
		count_set.s16DayNum =66;
		count_set.s16WeekNum = 52;
		count_set.s16MonthNum = 60;
	}

	/**
	 * Fills count_set from the count-set file only when its leading int equals 20050501; otherwise
	 * count_set keeps what the caller passed in. If the day, week and month counts are then all
	 * zero, the full default set replaces them. A zeroed count_set with no file therefore comes
	 * back with 66, 52 and 60.
	 */
	public static void ReadSmartCountSetFromFile(Context myContext, SMART_COUNT_SET count_set)
	{
		initPaths(myContext);
		if(countSetFilePath == null) 
		{
			KernelLog.e("SmtFile", "ReadSmartCountSetFromFile, FILE_SCR_SMT_COUNT_SET = null");
			return ;
		}
		File file = new File(countSetFilePath);
		if(file.exists())
		{
			try {
				RandomAccessFile dataFile = new RandomAccessFile(countSetFilePath,"r");
				int nVersion = dataFile.readInt();
				if(nVersion == 20050501)
				{
					byte[] pBuff = new byte[SMART_COUNT_SET.size()];
					dataFile.read(pBuff);
					count_set.SetBytes(pBuff, 0);                
				}
				dataFile.close();
			} catch (IOException e) {
				KernelLog.e("SmtFile", "SmtFile.ReadSmartCountSetFromFile() error:" + e.getMessage());
			}
		}
		if(count_set.s16DayNum ==0 && count_set.s16WeekNum == 0 && count_set.s16MonthNum == 0)
			GetSmartCountSetDefaultValue(count_set);
		return ;
	}

	/**
	 * Creates the count-set file if needed and writes the version int and then the count-set bytes
	 * from offset 0. Mode rw keeps the file's existing content beyond what is written. Returns
	 * false when the file cannot be created or written.
	 */
	public static boolean SaveSmartCountSetToFile(Context myContext, SMART_COUNT_SET count_set)
	{
		initPaths(myContext);
		File file = new File(countSetFilePath);
		boolean bRes = file.exists();
		if(!bRes)
		{
			try {
				file.createNewFile();
				bRes = true;
			} catch (IOException e) {
				KernelLog.e("SmtFile", "SaveSmartCountSetToFile error:" + e.getMessage());
				bRes = false;
			}   			
		}
		if(!bRes) return false;
		try {
			RandomAccessFile dataFile = new RandomAccessFile(countSetFilePath,"rw");
			dataFile.writeInt(20050501);//nVersion
			dataFile.write(count_set.GetByte());
			dataFile.close();
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SaveSmartCountSetToFile error:" + e.getMessage());
			bRes = false;
		}
		return bRes;
	}
    
	/**
	 * Rebuilds the data file from a server buffer: the version at offset 0, the record count at
	 * offset 8 for versions above 20131213 or at offset 4 otherwise, then records decoded one by
	 * one by SetBytesFromServer, which returns the next offset. Only versions 20140417 and
	 * 20080922 with a positive count are accepted. A record that is out of range, not of type 1 or
	 * numbered 0 or less ends the call with false.
	 */
	public static boolean restoreSmtFileFromServer(Context myContext, byte[] pData)
	{
		boolean bRes = false;
		int nVersion;
		int nCount;
		ArrayList<REC_CONDITION> treeset;
		int i, nOffset = 0;
		
		initPaths(myContext);
		
		// Fewer than 8 bytes cannot hold a version and a count, so the call fails before touching
		// any file.
		if(pData == null || pData.length < 8) return false;
		
		nVersion = ByteComp.readIntLittleEndian(pData, nOffset);
		// Example: version 20140417 skips the maximum field and reads the count at offset 8, while
		// version 20080922 reads it at offset 4.
		if(nVersion > 20131213) nOffset = 8;
		else nOffset = 4;
		
		// Reading the count needs four more bytes, so a 10-byte buffer whose count would sit at
		// offset 8 is rejected.
		if(nOffset + 4 > pData.length) return false;
		nCount = ByteComp.readIntLittleEndian(pData, nOffset);
		nOffset += 4;

		if((nVersion == 20140417 && nCount > 0) 
				|| (nVersion == 20080922 && nCount > 0)) {			
			treeset = new ArrayList<REC_CONDITION>();
			int n = 0;
			int nAddCount = 0;
			bRes = true;
			while(n < nCount) {
				// A count larger than the buffer's records ends here once the offset reaches the
				// end, for example a count of 5 with data for only 3 records.
				if(nOffset < 0 || nOffset >= pData.length) {
					KernelLog.e("SmtFile", "restoreSmtFileFromServer: format error!");
					bRes = false;
					break;
				}
				REC_CONDITION record = new REC_CONDITION();
				try {
					nOffset = record.SetBytesFromServer(pData, nOffset);
				} catch (IndexOutOfBoundsException e) {
					KernelLog.e("SmtFile", "restoreSmtFileFromServer: format error!");
					bRes = false;
					break;
				}

				if(record.nType != 1 || record.nNo <= 0) {
					KernelLog.e("SmtFile", "restoreSmtFileFromServer: format error!");
					bRes = false;
					break;
				}
				
				if (record.nNo < 29 || record.nNo > 32) { //濾選--不由server 取得
					treeset.add(record);	
					nAddCount++;
				}
				n++;
			}

			// After a full parse, GetDefaultCondition adds every built-in number the server did
			// not supply and returns the merged size. Example: 40 server records numbered 1 to 40
			// keep 36, the defaults put 29 to 32 back, and the file gets 32 + 8 = 40 records in
			// nNo order.
			if (!bRes) return false;
			
			// 補齊其他預設條件
			nCount = GetDefaultCondition(treeset, false);

			// 清除原檔
			File file = new File(dataFilePath);
			// The old file is deleted only after the whole buffer has parsed, so a malformed
			// buffer leaves the previous conditions in place.
			if(file.exists()) file.delete();

			try {
				file.createNewFile();
			} catch (IOException e) {
				KernelLog.e("SmtFile", "SmtFile.restoreSmtFileFromServer() error:" + e.getMessage());
				bRes = false;
			}

			try {
				RandomAccessFile dataFileSmt = new RandomAccessFile(dataFilePath,"rw");
				dataFileSmt.writeInt(20140417);//nVersion
				// The header maximum is the larger of the current limit and the number of server
				// records kept: 100 for a limit of 100 with 36 kept, or 150 with 150 kept.
				int nMax = maxConditionNum > nAddCount ?  maxConditionNum: nAddCount;
				dataFileSmt.writeInt(nMax);
				dataFileSmt.writeInt(nCount);
				
				i = 0;
				// Writes the merged list in sorted order. conditionCache is not reloaded here.
				while(i < nCount) {
					REC_CONDITION rec = treeset.get(i); 
					dataFileSmt.write(rec.GetBytes());
					i++;
				}				
				dataFileSmt.close();
			} catch (FileNotFoundException e) {
				KernelLog.e("SmtFile", "SmtFile.restoreSmtFileFromServer() error:" + e.getMessage());
				bRes = false;
			}   catch (IOException e) {
				KernelLog.e("SmtFile", "SmtFile.restoreSmtFileFromServer() error:" + e.getMessage());
				bRes = false;
			}
		}
		else {
			return false;
		}

		return bRes;
	}


	/**
	 * Copies the data file to strFileName through a temp.dat beside it, so the target is deleted
	 * and replaced only after a complete copy. The folder is every path segment before the first
	 * one containing xml, so a/b/list.xml uses a/b/temp.dat. If no segment contains xml, the whole
	 * name becomes a folder: a/b.dat gives a/b.dat/temp.dat.
	 */
	public static boolean backupSmtFile(Context myContext, String strFileName)
	{
		initPaths(myContext);
		int i;
		boolean bRes = false;
		String strFolder = "";
		String strTmpFile = "";
		String[] pFolder;
		pFolder = strFileName.split("/");
		for(i = 0; i < pFolder.length; i++)
		{
			if(pFolder[i].contains("xml")) break;
			else strFolder += pFolder[i] + "/";
		}
		strTmpFile = strFolder + "temp.dat";
		bRes = copyFile(dataFilePath, strTmpFile);
		if(!bRes) return false;
		File file = new File(strFileName);
		if(file.exists()) file.delete();
		File fileTmp = new File(strTmpFile);
		bRes = fileTmp.renameTo(file);
		return bRes;
	}

	/**
	 * Copies strFileName to temp.dat in the data directory, then swaps it in for the data file and
	 * reloads the shared cache, even if the rename failed. The copied file's format is looked at
	 * only when loadConditionCache or Open reads its header.
	 */
	public static boolean restoreSmtFile(Context myContext, String strFileName)
	{
		initPaths(myContext);
		boolean bRes = false;
		String strTmpFile = dirPath + "/temp.dat";
		bRes = copyFile(strFileName, strTmpFile);
		if(!bRes) return false;
		File file = new File(dataFilePath);
		if(file.exists()) file.delete();
		File fileTmp = new File(strTmpFile);
		bRes = fileTmp.renameTo(file);
		loadConditionCache();
		return bRes;
	}

	/**
	 * Streams the source into the target in 1024-byte chunks and returns true only after both
	 * streams close normally. The target is opened only after the source, so a missing source
	 * creates no target file. An I/O failure during the copy deletes the partial target. The
	 * finally block closes the streams again, which has no effect on streams already closed.
	 */
	public static boolean copyFile(String sFileSrc, String sFileTarget)
	{
		boolean bRes = false;
		File fileTarget = null;
		InputStream iStream = null;
		OutputStream oStream = null;
		try {
			File fileSrc = new File(sFileSrc);
			fileTarget = new File(sFileTarget);
			iStream = new FileInputStream(fileSrc);
			oStream = new FileOutputStream(fileTarget);
			byte[] pBuff = new byte[1024];
			int nSize;
			while ((nSize = iStream.read(pBuff)) > 0)
			{					
				oStream.write(pBuff, 0, nSize);
			}
			iStream.close();
			oStream.close();
			bRes = true;
		} catch (FileNotFoundException e) {
			KernelLog.e("SmtFile", "SmtFile.copyFile() error:" + e.getMessage());
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.copyFile() error:" + e.getMessage());
			if(fileTarget != null) fileTarget.delete();
			bRes = false;
		} finally {
			try {
				if(iStream != null) iStream.close();
			} catch (IOException e) {
				KernelLog.e("SmtFile", "SmtFile.copyFile() error:" + e.getMessage());
			}
			try {
				if(oStream != null) oStream.close();
			} catch (IOException e) {
				KernelLog.e("SmtFile", "SmtFile.copyFile() error:" + e.getMessage());
			}
		}
		return bRes;
	}
	
	/**
	 * Loads the count index into counts, one short per condition, with -1 meaning no stored
	 * result. The whole search store is recreated when the index is missing, empty, of another
	 * version or fails its checksum. The checksum is version + header field + all entries = 0:
	 * with a limit of 100 a fresh file gives 20141223 + (-20141223 + 100) - 100 = 0. initPaths
	 * must have run first.
	 */
	public static boolean readSearchResultCount(ArrayList<Short> counts) {
		if (counts == null) return false;		
		if(dirPath == null) return false;
		
		RandomAccessFile dataFile = null;
		String strShortFileName = searchFilePrefix + "Count";
		
		boolean bNeedCreateFile = false;
		File file = new File(strShortFileName);
		if(!file.exists() || file.length() == 0) 
			bNeedCreateFile = true;
		else {
			try {  
				dataFile = new RandomAccessFile(strShortFileName,"r");
			} catch (FileNotFoundException e) {
				KernelLog.e("SmtFile", "SmtSearchFile.Open() error:" + e.getMessage());
			}
			int nVersion = 0;
			int nSum = 0;
			counts.clear();
			try {  
				dataFile.seek(0);
				nVersion = dataFile.readInt();
				nSum = dataFile.readInt();
				int nPoint = 8;
				while(nPoint < dataFile.length()) {
					short nStrLength = dataFile.readShort();
					nSum += nStrLength;
					counts.add(nStrLength);
					nPoint += 2;
					// At most maxConditionNum entries are read and only those enter the sum, so a
					// file holding more entries fails the check and is recreated at the current
					// size.
					if( counts.size() >= maxConditionNum ) break;
				}
				dataFile.close();
			} catch (IOException e) {
				KernelLog.e("SmtFile", "SmtSearchFile.Open() error:" + e.getMessage());
			}			
			
			// Both tests must pass; if either the version or the zero-sum check fails, the values
			// read are discarded.
			if(nVersion != 20141223) bNeedCreateFile = true;
			if(nVersion + nSum != 0 ) bNeedCreateFile = true;
			if(bNeedCreateFile) counts.clear();
		}

		// Recreation deletes every per-condition result file too. counts is filled with -1 for
		// each condition before the file is written, and on failure it keeps those values while
		// the method returns false.
		if(bNeedCreateFile) {
			for(int i=0; i< maxConditionNum; i++) {
				counts.add((short)-1);
			}

			if(!CreateSearchResultFile()) {
				file = new File(strShortFileName);
				file.delete();
				return false;
			}
		}
		return true;
	}

	/**
	 * Grows the count index to maxConditionNum entries by appending -1 entries and adding one to
	 * the header field for each. The added -1 and the added 1 cancel, so the zero checksum holds:
	 * growing 100 entries to 120 appends 20 entries and adds 20 to the header. The checksum is
	 * tested on the file as it was before the append, and a failure recreates the whole search
	 * store.
	 */
	public boolean expandSearchResultCount() {
		if(dirPath == null) return false;
		
		RandomAccessFile dataFile = null;
		String strShortFileName = searchFilePrefix + "Count";
		
		boolean bNeedCreateFile = false;
		File file = new File(strShortFileName);
		if(!file.exists() || file.length() == 0) 
			bNeedCreateFile = true;
		else {
			try {  
				dataFile = new RandomAccessFile(strShortFileName,"rw");
			} catch (FileNotFoundException e) {
				KernelLog.e("SmtFile", "SmtSearchFile.Open() error:" + e.getMessage());
			}
			int nVersion = 0;
			int nSum = 0;
			int c = 0;
			int nMaxCount = 0;
			try {  
				dataFile.seek(0);
				nVersion = dataFile.readInt();
				nMaxCount = dataFile.readInt();
				int nPoint = 8;
				while(nPoint < dataFile.length()) {
					short nStrLength = dataFile.readShort();
					nSum += nStrLength;
					nPoint += 2;
					// c stops at maxConditionNum, so a file already at or above the limit gets
					// nothing appended.
					if ( c >= maxConditionNum) {
						break;
					}
					c++;
				}
			} catch (IOException e) {
				KernelLog.e("SmtFile", "SmtSearchFile.Open() error:" + e.getMessage());
			}			
			
			// Here the header field is the checksum term itself, so the test is version + header +
			// entries = 0, the same as in readSearchResultCount.
			if(nVersion + nMaxCount + nSum != 0 ) bNeedCreateFile = true;
			if(nVersion != 20141223) bNeedCreateFile = true;

			try {
				for(int i = c; i< maxConditionNum; i++) {
					nMaxCount++;
					dataFile.writeShort((short)-1);
				}
				dataFile.seek(4);
				dataFile.writeInt(nMaxCount);
			} catch (IOException e) {
				KernelLog.e("SmtFile", "SmtSearchFile.Open() error:" + e.getMessage());
			}
			try {
				dataFile.close();
			} catch (IOException e) {
				KernelLog.e("SmtFile", "SmtSearchFile.Open() error:" + e.getMessage());
			}
		}

		if(bNeedCreateFile) {
			if(!CreateSearchResultFile()) {
				file = new File(strShortFileName);
				file.delete();
				return false;
			}
		}
		return true;
	}

	/**
	 * Stores size as the entry for index and moves the header field by oldSize - size so that
	 * version + header + entries stays 0. Example: replacing -1 with 5 lowers the header by 6
	 * while the entries rise by 6. An index at or above maxConditionNum is refused. A missing,
	 * wrong-version or checksum-failing file is recreated instead, which removes every stored
	 * result and leaves all entries -1.
	 */
	private static boolean updateSearchResultCount(int index, short size) {
		if (index >= maxConditionNum) {
			return false;
		}
		if(dirPath == null) return false;		
		
		RandomAccessFile dataFile = null;
		String strShortFileName = searchFilePrefix + "Count";
		boolean bNeedCreateFile = false;
		File file = new File(strShortFileName);
		if(!file.exists() || file.length() == 0) 
			bNeedCreateFile = true;
		else {
			try {  
				dataFile = new RandomAccessFile(strShortFileName,"rw");
			} catch (FileNotFoundException e) {
				KernelLog.e("SmtFile", "SmtSearchFile.Open() error:" + e.getMessage());
			}
			int nVersion = 0;
			int nSum = 0;
			int nCount = 0;
			int nIndex = 0;
			short oldSize = 0;
			try {  
				dataFile.seek(0);
				nVersion = dataFile.readInt();
				nCount = dataFile.readInt();
				int nPoint = 8;
				// Unlike readSearchResultCount, this reads every entry in the file, so the check
				// covers the whole file.
				while(nPoint < dataFile.length()) {
					short nStrLength = dataFile.readShort();
					nPoint += 2;									
					nSum += nStrLength;
					if (nIndex == index) {
						oldSize = nStrLength;
					}
					nIndex ++;
				}
				nSum += nVersion;
			} catch (IOException e) {
				KernelLog.e("SmtFile", "SmtSearchFile.Read() error:" + e.getMessage());
			}			
			
			if(nVersion != 20141223) {
				bNeedCreateFile = true;
			}
			// nSum already includes the version here, so this is version + entries = -header, the
			// same zero-sum test.
			if(nSum != -nCount) {
				bNeedCreateFile = true;
			}
			if (!bNeedCreateFile) {
				try{
					dataFile.seek(4);
					// The header is rewritten before the entry, and the entry sits at 8 plus two
					// bytes per index; index 3 lands at offset 14.
					dataFile.writeInt(nCount+oldSize-size);
					dataFile.seek(8 + index*2);
					dataFile.writeShort(size);
				}catch(IOException e){
					KernelLog.e("SmtFile", "SmtSearchFile.Write() error:" + e.getMessage());
				}
			}
		}
		if (dataFile != null) {
			try {
				dataFile.close();
			} catch (IOException e) {
				KernelLog.e("SmtFile", "SmtSearchFile.Close() error:" + e.getMessage());
			}
		}
		
		if(bNeedCreateFile) {
			if(!CreateSearchResultFile()) {
				file = new File(strShortFileName);
				file.delete();
				return false;
			}
		}
		return true;
	}

	/**
	 * Deletes every StrSearch file, including all stored results, and writes a new index: version
	 * 20141223, a header field of -20141223 + maxConditionNum, then maxConditionNum entries of -1,
	 * which makes the checksum zero. searchFilePrefix and dirPath must already be set by
	 * initPaths.
	 */
	public static boolean CreateSearchResultFile() {
		deleteSearchResultFiles();
		
		String strShortFileName = searchFilePrefix + "Count";
		File file = new File(strShortFileName);
		boolean bErrorOccur = false;
		RandomAccessFile dataFile = null;
		try {
			file.createNewFile();
			dataFile = new RandomAccessFile(strShortFileName,"rw");
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtSearchFile.CreateFile() error:" + e.getMessage());
			bErrorOccur = true;
		}
		if(dataFile == null || bErrorOccur) return false;
		
		try {					
			dataFile.seek(0);
			dataFile.writeInt(20141223);//nVersion
			dataFile.writeInt(-20141223+maxConditionNum);
			for(int i = 0; i< maxConditionNum; i++) {
				dataFile.writeShort((short)-1);
			}
			dataFile.close();
			return true;
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.WriteSmtFile() error:" + e.getMessage());
			bErrorOccur = true;
		}
		return !bErrorOccur;		
	}
	
	/**
	 * Removes the stored result for symbolNum and sets its index entry to -1. %04d pads to four
	 * digits, so 7 maps to the file ending in 0007 and 12345 to 12345.
	 */
	public static boolean writeSearchResult(int symbolNum, String sShortName){
		String strFileName = String.format("%s%04d", searchFilePrefix, symbolNum);	
		File file = new File(strFileName);
		file.delete();
		return updateSearchResultCount(symbolNum, (short)-1);
	}
	
	/**
	 * Replaces the result file for symbolNum with the version, a checksum int, sShortName as
	 * two-byte chars, nCount, and then nCount pairs of one mask byte and one int value. The
	 * checksum is -nCount minus the sum of all masks and values, patched at offset 4 once the sum
	 * is known: masks 1 and 0 with values 100 and 200 give -2 - 301 = -303. The index entry
	 * becomes nCount only when the file was written without error.
	 */
	public static boolean writeSearchResult(int symbolNum, String sShortName, byte[] mAry, int[] pAry, int nCount)
	{   
		String strFileName = String.format("%s%04d", searchFilePrefix, symbolNum);		
		File file = new File(strFileName);
		file.delete();
		boolean bErrorOccur = false;
		RandomAccessFile dataFile = null;
		try {
			file.createNewFile();
			dataFile = new RandomAccessFile(strFileName,"rw");
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtSearchFile.OpenFile() error:" + e.getMessage());
			bErrorOccur = true;
		}
		if(dataFile == null || bErrorOccur) return false;
		
		try {					
			dataFile.seek(0);
			dataFile.writeInt(20141223);//nVersion
			dataFile.writeInt(0);
			// readSearchResult reads exactly 16 chars back, so the layout lines up only when
			// sShortName has 16 characters.
			dataFile.writeChars(sShortName);
			dataFile.writeInt(nCount);
			int nSum = 0;
			// With pAry null only the count is written and the checksum is -nCount. Otherwise mAry
			// must also hold at least nCount entries.
			if(pAry != null)
			{
				for(int i = 0; i < nCount; i++)
				{
					byte nMaskTmp = mAry[i];
					int nPriceTmp = pAry[i];
					dataFile.writeByte(nMaskTmp);
					dataFile.writeInt(nPriceTmp);
					nSum += nMaskTmp + nPriceTmp;
				}
			}
			int nSizeMark = -nCount-nSum;
			dataFile.seek(4);
			dataFile.writeInt(nSizeMark);
			dataFile.close();
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.WriteSmtFile() error:" + e.getMessage());
			bErrorOccur = true;
		}
		if (!bErrorOccur) {
			updateSearchResultCount(symbolNum, (short)nCount);
		}
		return !bErrorOccur;
	}
	
	/**
	 * Reads the result for symbolNum into mAry and pAry and returns its 16-char name, or null. The
	 * file is deleted when the version differs, nCount exceeds pAry.length, an I/O error occurs or
	 * the checksum fails. For example, a header of -303, masks and values summing to 301 and a
	 * count of 2 give 0 and pass. Other exceptions, such as an mAry shorter than nCount, keep the
	 * file and return the name read so far.
	 */
	public String readSearchResult(int symbolNum, byte[] mAry, int[] pAry)
	{   
		String sShortName = null;
		if (pAry == null) return null;
		String strFileName = String.format("%s%04d", searchFilePrefix, symbolNum);		
		File file = new File(strFileName);
		if (!file.exists()) return null;
		
		boolean bNeedDeleteFile = true;
		RandomAccessFile dataFile = null;
		char[] charShortName = new char[16];
		try {					
			dataFile = new RandomAccessFile(strFileName,"r");
			
			dataFile.seek(0);
			int nVersion = dataFile.readInt();
			if(nVersion == 20141223) {
				int nSum = dataFile.readInt();
				for(int i = 0; i < charShortName.length; i++) {
					charShortName[i] = dataFile.readChar();
				}
				
				int nCount = dataFile.readInt();
				if(nCount <= pAry.length) {
					for(int i = 0; i < nCount; i++) {
						byte nMaskTmp = dataFile.readByte();
						int nPriceTmp = dataFile.readInt();

						mAry[i] = nMaskTmp;
						pAry[i] = nPriceTmp;
						
						nSum += nMaskTmp;
						nSum += nPriceTmp;
					}
					if(nSum + nCount == 0)
						bNeedDeleteFile = false;
				}
			} else {
				KernelLog.e("SmtFile", "檔案版本錯誤!");
			}
		} catch (IOException e)	{
			KernelLog.e("SmtFile", "SmtSearchFile.OpenFile() error:" + e.getMessage());
		} catch (Exception e) {
			KernelLog.e("SmtFile", e.getMessage());
			// keep the file on non-I/O errors
			bNeedDeleteFile = false;
		}
		
		if(dataFile != null)
		{
			try {
				dataFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if(bNeedDeleteFile) file.delete();
		else sShortName = String.valueOf(charShortName);
		return sShortName;
	}

	/**
	 * Removes every file in the data directory whose name starts with StrSearch, which covers both
	 * the count index and each numbered result file. A missing directory leaves nothing to do.
	 */
	private static void deleteSearchResultFiles(){
		File fileFolder = new File(dirPath);
		if(!fileFolder.exists()) return;
		
		File[] fileSearchResult = fileFolder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				if(name.startsWith("StrSearch"))
					return true;
				else
					return false;
			}			
		});
		if(fileSearchResult != null){
			for(File file : fileSearchResult){
				file.delete();
			}
		}
	}
	
	/**
	 * Reloads the shared cache from the header count and the records, without padding. Mode rw
	 * creates a missing file, whose header read then fails, so the count stays 0, the cache ends
	 * empty and the result is true. A count of 1000 or more rebuilds the file with the built-in
	 * conditions instead, which also refills the cache.
	 */
	private static boolean loadConditionCache() {
		if (dataFilePath == null) return false;
		RandomAccessFile dataFile = null;
		try {  
			dataFile = new RandomAccessFile(dataFilePath,"rw");
		} catch (FileNotFoundException e) {
			KernelLog.e("SmtFile", "SmtFile.ReadRecord() error:" + e.getMessage());
		}	
		if(dataFile == null) return false;
		int nTotalRecNum = 0;
		try{
			dataFile.seek(0);
			int nVersion = dataFile.readInt();
			// Old files keep the count at offset 4, right after the version; newer ones keep it at
			// offset 8, after the maximum.
			int nHeaderSize = 4;
			if(nVersion > 20131213) {
				nHeaderSize = 8;
				dataFile.seek(nHeaderSize);
			}
			nTotalRecNum = dataFile.readInt();
		}catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.ReadRecord() error:" + e.getMessage());
		}	

		if(nTotalRecNum >= 1000) {
			try {
				dataFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!recreateSmtFile()) {			
				return false;			
			}
			return true;
		}
		
		int nBufferSize = StkSmartDef.REC_CONDITION.size() * nTotalRecNum;
		byte[] pBuff = new byte[nBufferSize];
		try{
			dataFile.read(pBuff);
			dataFile.close();
		}catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.ReadRecord() error:" + e.getMessage());
		}	
		
		if (conditionCache == null) {			
			conditionCache = new ArrayList<StkSmartDef.REC_CONDITION>();			
		}
		conditionCache.clear();		
		int nIndex = 0;		 
		for(int i = 0; i < nTotalRecNum; i++) {
			StkSmartDef.REC_CONDITION tmpCondition = new StkSmartDef.REC_CONDITION();     		
			tmpCondition.SetBytes(pBuff, nIndex);						
			conditionCache.add(tmpCondition);					
			nIndex += StkSmartDef.REC_CONDITION.size();
		}
		return true;
	}
	
	/**
	 * Exports the data file and the count-set file into one flat JSONObject, or returns null when
	 * the data file cannot be opened. Records get indexed keys such as No0, Name0 and
	 * TokenTable0_2sym, the last for the third token of the first record, and only the first
	 * nTokenNum tokens are exported. A non-positive version, maximum or record count, or a read or
	 * JSON error, deletes the data file; in the non-positive cases no record keys are added.
	 */
	public static JSONObject GetJSONObject(Context myContext) {
		initPaths(myContext);
		JSONObject jObj = null;		
		boolean bResizeSmtFile = false;
		RandomAccessFile dataFile = null;
		try {  
			dataFile = new RandomAccessFile(dataFilePath,"r");
		} catch (FileNotFoundException e) {
			KernelLog.e("SmtFile", "SmtFile.GetJSONObject() error:" + e.getMessage());
		}
		if(dataFile == null) return null;
		
		File file = new File(dataFilePath);
		if (file.exists()) {
			try {
				dataFile.seek(0);
				int pBuff[] = new int[3];
				pBuff[0] = dataFile.readInt();
				if (pBuff[0] <= 0) {
					bResizeSmtFile = true;
				} else {
					int nConditionNum = maxConditionNum, nVersion, nTotalRecNum;
					nVersion = pBuff[0];
					// Old files have no maximum field, so the current limit is exported under
					// MaxConditionNum.
					if (nVersion > 20131213) {
						nConditionNum = dataFile.readInt();
						if (nConditionNum <= 0) {
							bResizeSmtFile = true;
						}							
					}
					if (!bResizeSmtFile) {							
						nTotalRecNum = dataFile.readInt();
						if (nTotalRecNum <= 0) {
							bResizeSmtFile = true;
						} else {
							jObj = new JSONObject();
							jObj.put("Version", nVersion);
							jObj.put("MaxConditionNum", nConditionNum);
							jObj.put("ConditionCount", nTotalRecNum);
							int nBuffSize = nTotalRecNum * StkSmartDef.REC_CONDITION.size();
							byte[] pRecBuff = new byte[nBuffSize];
							dataFile.read(pRecBuff);
	
							StkSmartDef.REC_CONDITION pRec = new StkSmartDef.REC_CONDITION();
							int nOffset = 0;		
	
							for(int i = 0; i < nTotalRecNum; i++)
							{
								pRec.SetBytes(pRecBuff, nOffset);
	
								jObj.put("IsSelected" + i, (pRec.bIsSelected)? 1: 0);
								jObj.put("No" + i, pRec.nNo);
								jObj.put("Name" + i, pRec.sName);
								jObj.put("Type" + i, pRec.nType);									
								jObj.put("IsHidden" + i, (pRec.bIsHidden)? 1: 0);
								jObj.put("Date" + i, pRec.uDate);
								jObj.put("TokenNum" + i, pRec.nTokenNum);
								for (int j = 0; j < pRec.nTokenNum; j++) {
									jObj.put("TokenTable" + i + "_" + j + "sym", pRec.pTokenTable[j].u16Symbol);
									jObj.put("TokenTable" + i + "_" + j + "symType", pRec.pTokenTable[j].u16SymbolType);
									jObj.put("TokenTable" + i + "_" + j + "periodType", pRec.pTokenTable[j].u16Period);
									jObj.put("TokenTable" + i + "_" + j + "days", pRec.pTokenTable[j].s16Days);
									jObj.put("TokenTable" + i + "_" + j + "para", pRec.pTokenTable[j].s64Para);
								}
								nOffset += StkSmartDef.REC_CONDITION.size();
							}
							dataFile.close();
						}
					}
				}
			} catch (JSONException e) {
				KernelLog.e("SmtFile", "SmtFile.GetJSONObject() error:" + e.getMessage());
				bResizeSmtFile = true;				
			} catch (IOException e) {
				KernelLog.e("SmtFile", "SmtFile.GetJSONObject() error:" + e.getMessage());
				bResizeSmtFile = true;
			}
		} 
		try {
			dataFile.close();
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.GetJSONObject() error:" + e.getMessage());
		}
		if(bResizeSmtFile)
			file.delete();

		//== SMART_COUNT_SET
		file = new File(countSetFilePath);
		// Count-set keys are added only for version 20050501, and the object is created if the
		// data part made none, so the result can hold the settings alone.
		if(file.exists()) {
			try {
				RandomAccessFile dataCountSetFile = new RandomAccessFile(countSetFilePath,"r");
				int nVersion = dataCountSetFile.readInt();
				if(nVersion == 20050501) {
					SMART_COUNT_SET count_set = new SMART_COUNT_SET();
					byte[] pBuff = new byte[SMART_COUNT_SET.size()];
					dataCountSetFile.read(pBuff);
					count_set.SetBytes(pBuff, 0);
					if (jObj == null) {
						jObj = new JSONObject();
					} 
					jObj.put("CountSetVersion", nVersion);
													
					jObj.put("CountSetCheck", count_set.bChecked?1:0);
					jObj.put("CountSetDayNum", count_set.s16DayNum);
					jObj.put("CountSetWeekNum", count_set.s16WeekNum);
					jObj.put("CountSetMonthNum", count_set.s16MonthNum);
					jObj.put("CountSetMinNum", count_set.s16MinNum);
					jObj.put("CountSetReserved", count_set.u8Reserved);
				}					
				dataCountSetFile.close();
			} catch (JSONException e) {
				KernelLog.e("SmtFile", "SmtFile.GetJSONObject() error:" + e.getMessage());
			} catch (IOException e) {
				KernelLog.e("SmtFile", "SmtFile.GetJSONObject() error:" + e.getMessage());
			}

		} 
		return jObj;
	}
	
	/**
	 * Rebuilds the data file from an object made by GetJSONObject, then sends sync request 0 for
	 * service 24, restores the count set when CountSetVersion is present, and reloads the cache.
	 * An export of 35 records restored under a limit of 30 keeps 30. Returns true only when both
	 * the data-file step and the count-set step finish without exception; the sync request is sent
	 * either way.
	 */
	public static boolean RestoreFromJSONObject(Context myContext, JSONObject jObj){
		initPaths(myContext);		
		boolean bSuccess = false;
		try {
			File file = new File(dataFilePath);
	   		if (file.exists()) {	   		
				file.delete();	   		
	   		}
			
			file.createNewFile();
			RandomAccessFile dataFile = new RandomAccessFile(dataFilePath,"rw");
			dataFile.seek(0);
			dataFile.writeInt(20140417);//nVersion
			dataFile.writeInt(maxConditionNum);
			// ConditionCount is written first and then replaced by the number of records actually
			// written. Records are read only for indices below
			// maxConditionNum, in index order, so the stored order is the exported file order.
			dataFile.writeInt(jObj.getInt("ConditionCount"));
			int nWritten = 0;

			for (int i=0; i<maxConditionNum; i++) {
				StkSmartDef.REC_CONDITION condition = new StkSmartDef.REC_CONDITION();
				// IsSelected and IsHidden fall back to false when absent. Once an index has a No
				// key, its other keys are required, and a missing one throws JSONException, which
				// ends the data-file step with bSuccess false.
				if (jObj.has("IsSelected" + i)) {
					condition.bIsSelected = (jObj.getInt("IsSelected" + i)== 1)?true: false;
				} else {
					condition.bIsSelected = false;
				}				
				if (jObj.has("No" + i)) {
					condition.nNo = jObj.getInt("No" + i);
					condition.sName = jObj.getString("Name" + i);
					condition.nType = jObj.getInt("Type" + i);
					if (jObj.has("IsHidden" + i)) {
						condition.bIsHidden = (jObj.getInt("IsHidden" + i)== 1)?true: false;
					} else {
						condition.bIsHidden = false;
					}									
					condition.uDate = jObj.getInt("Date" + i);
					condition.nTokenNum = jObj.getInt("TokenNum" + i);
					// The 16-bit fields are cast from int to short, so an out-of-range value
					// wraps, for example 40000 becomes -25536.
					for (int j=0; j<condition.nTokenNum; j++) {
						condition.pTokenTable[j].u16Symbol = (short)jObj.getInt("TokenTable" + i + "_" + j + "sym");
						condition.pTokenTable[j].u16SymbolType = (short)jObj.getInt("TokenTable" + i + "_" + j + "symType");
						condition.pTokenTable[j].u16Period = (short)jObj.getInt("TokenTable" + i + "_" + j + "periodType");						
						condition.pTokenTable[j].s64Para = jObj.getInt("TokenTable" + i + "_" + j + "para");
						condition.pTokenTable[j].s16Days = (short)jObj.getInt("TokenTable" + i + "_" + j + "days");						
					}
					dataFile.write(condition.GetBytes());
					nWritten++;
				}
			}
			// nWritten counts only indices that had a No key, so gaps in the export lower the
			// stored count.
			dataFile.seek(8);
			dataFile.writeInt(nWritten);
			dataFile.close();
			bSuccess = true;
		} catch (JSONException e) {
			KernelLog.e("SmtFile", "SmtFile.RestoreFromJSONObject() error:" + e.getMessage());
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.RestoreFromJSONObject() error:" + e.getMessage());
		}
		
		ST_STKSMART_AH_SYNC_CONDITION condition = new ST_STKSMART_AH_SYNC_CONDITION();			
		condition.byServiceID = 24;			
		boolean bResult = false;
		condition.nConditionNo = 0;
		condition.bConditionDef = false;
		SyncCondition(condition); 

		try {
			// isNull is true for an absent key as well as a JSON null, so exports without
			// count-set keys skip this block.
			if (!jObj.isNull("CountSetVersion")) {
				File file = new File(countSetFilePath); 
				if (!file.exists()) {
					file.createNewFile();
				}			
				RandomAccessFile dataCountSetFile = new RandomAccessFile(countSetFilePath,"rw");
				SMART_COUNT_SET count_set = new SMART_COUNT_SET();
				count_set.u8Reserved = (byte)jObj.getInt("CountSetReserved");
				count_set.bChecked = (jObj.getInt("CountSetCheck") == 1)?true:false;
				count_set.s16DayNum = (short)jObj.getInt("CountSetDayNum");
				count_set.s16WeekNum = (short)jObj.getInt("CountSetWeekNum");
				count_set.s16MonthNum = (short)jObj.getInt("CountSetMonthNum");
				count_set.s16MinNum = (short)jObj.getInt("CountSetMinNum");
				
				dataCountSetFile.writeInt(20050501);//nVersion
				dataCountSetFile.write(count_set.GetByte());
				dataCountSetFile.close();
			}
			bResult = bSuccess;
		}catch (JSONException e) {
			KernelLog.e("SmtFile", "SmtFile.RestoreFromJSONObject() error:" + e.getMessage());
		} catch (IOException e) {
			KernelLog.e("SmtFile", "SmtFile.RestoreFromJSONObject() error:" + e.getMessage());
		}
		
		// The cache is reloaded even when the restore failed, so it reflects whatever is now on
		// disk.
		loadConditionCache();
		
		return bResult;
	}
	
	
/**
 * Copies every scalar field, then copies tokens one at a time up to and including the first of
 * symbol type 122, leaving later entries of rec_dst as they were. Values go into rec_dst's own
 * token objects, so no tokens are shared. The loop runs over rec_dst's table length, so rec_src's
 * table must be at least as long unless a type-122 token comes first.
 */
public static void copyCondition(REC_CONDITION rec_src, REC_CONDITION rec_dst){
		
		rec_dst.nNo = rec_src.nNo;
		rec_dst.sName = rec_src.sName;
		rec_dst.uDate = rec_src.uDate;
		rec_dst.nTokenNum = rec_src.nTokenNum;
		rec_dst.bIsSelected = rec_src.bIsSelected;
		rec_dst.nType = rec_src.nType;
		rec_dst.bIsHidden = rec_src.bIsHidden;
		for(int jj=0; jj < rec_dst.pTokenTable.length; jj++)
		{
			rec_dst.pTokenTable[jj].u16SymbolType = rec_src.pTokenTable[jj].u16SymbolType;
			rec_dst.pTokenTable[jj].u16Symbol = rec_src.pTokenTable[jj].u16Symbol;
			rec_dst.pTokenTable[jj].s16Days = rec_src.pTokenTable[jj].s16Days;
			rec_dst.pTokenTable[jj].u16Period = rec_src.pTokenTable[jj].u16Period;
			rec_dst.pTokenTable[jj].s64Para = rec_src.pTokenTable[jj].s64Para;	

			if(rec_dst.pTokenTable[jj].u16SymbolType == 122) 
				break;
		}
	}
	
	//KD強勢
	static final TOKEN defaultTokenTable1[] =
	{
			new TOKEN(121, 6, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(114, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 7, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(114, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 6, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(114, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 7, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(113, 2, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 500),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 800),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 0, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 100000),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 6, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(113, 2, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 7, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};
	
	//KD翻轉向上
	static final TOKEN defaultTokenTable2[] =
	{
			new TOKEN(121, 6, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 7, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 6, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 7, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 6, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 2000),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 800),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 0, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 100000),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 102),
			new TOKEN(116, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(120, 2, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//資減券增
	static final TOKEN defaultTokenTable3[] =
	{
			new TOKEN(119, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, -30000),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(119, 4, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 30000),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//資增券減
	static final TOKEN defaultTokenTable4[] =
	{
			new TOKEN(119, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 30000),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(119, 4, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, -30000),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//自營商連三買
	static final TOKEN defaultTokenTable5[] =
	{
			new TOKEN(117, 2, 0, 0, 3, Integer.MIN_VALUE),
			new TOKEN(119, 18, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 2, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 20000),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//外資連三買
	static final TOKEN defaultTokenTable6[] =
	{
			new TOKEN(117, 2, 0, 0, 3, Integer.MIN_VALUE),
			new TOKEN(119, 16, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 2, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 50000),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//投信連三買
	static final TOKEN defaultTokenTable7[] =
	{
			new TOKEN(117, 2, 0, 0, 3, Integer.MIN_VALUE),
			new TOKEN(119, 17, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 20000),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//量能黃金交叉
	static final TOKEN defaultTokenTable8[] =
	{
			new TOKEN(121, 0, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 0, 0, 0, 10, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 0, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 0, 0, 0, 10, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 800),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 0, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 100000),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 6, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 6, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//KD弱勢
	static final TOKEN defaultTokenTable9[] =
	{
			new TOKEN(121, 6, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 7, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(114, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 100),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 6, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 7, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 800),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 0, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 100000),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//三日法人買賣
	static final TOKEN defaultTokenTable10[] =
	{
			new TOKEN(117, 4, 0, 0, 3, Integer.MIN_VALUE),
			new TOKEN(119, 16, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(114, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 4, 0, 0, 3, Integer.MIN_VALUE),
			new TOKEN(119, 17, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(114, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 4, 0, 0, 3, Integer.MIN_VALUE),
			new TOKEN(119, 18, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//強勢KD指標
	static final TOKEN defaultTokenTable11[] =
	{
			new TOKEN(101, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 800),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 0, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 100000),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 102),
			new TOKEN(116, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(120, 2, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(102, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 6, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(114, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 7, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(114, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 6, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(114, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 7, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(103, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, -9900),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//價格收斂
	static final TOKEN defaultTokenTable12[] =
	{
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(116, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 101),
			new TOKEN(113, 2, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 10, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 10, Integer.MIN_VALUE),
			new TOKEN(116, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 101),
			new TOKEN(113, 2, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(116, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 101),
			new TOKEN(113, 2, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 800),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 0, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 100000),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 6, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 6, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//RSI強勢
	static final TOKEN defaultTokenTable13[] =
	{
			new TOKEN(121, 5, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(114, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 5, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(114, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 5, 0, 0, 15, Integer.MIN_VALUE),
			new TOKEN(114, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 5, 0, 0, 15, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 1200),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 0, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 100000),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 800),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//MACD強勢
	static final TOKEN defaultTokenTable14[] =
	{
			new TOKEN(121, 4, 0, 0, 9, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 0),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 4, 0, 0, 9, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 0),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 800),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 0, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 100000),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//連三根紅K
	static final TOKEN defaultTokenTable15[] =
	{
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(120, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(120, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 2, Integer.MIN_VALUE),
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 2, Integer.MIN_VALUE),
			new TOKEN(120, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 800),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 0, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 100000),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//跌破月均線
	static final TOKEN defaultTokenTable16[] =
	{
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(116, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 99),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 800),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 0, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 100000),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//MACD弱勢
	static final TOKEN defaultTokenTable17[] =
	{
			new TOKEN(121, 4, 0, 0, 9, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 0),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 4, 0, 0, 9, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 0),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 800),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 0, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 100000),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//外資賣轉買
	static final TOKEN defaultTokenTable18[] =
	{
			new TOKEN(117, 0, 0, 0, 2, Integer.MIN_VALUE),
			new TOKEN(119, 16, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, -30000),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(119, 16, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 30000),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//價格黃金交叉
	static final TOKEN defaultTokenTable19[] =
	{
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//價格死亡交叉
	static final TOKEN defaultTokenTable20[] =
	{
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//均價翻轉向上
	static final TOKEN defaultTokenTable21[] =
	{
			new TOKEN(117, 0, 0, 0, 2, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//均價翻轉向下
	static final TOKEN defaultTokenTable22[] =
	{
			new TOKEN(117, 0, 0, 0, 2, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//RSI黃金交叉
	static final TOKEN defaultTokenTable23[] =
	{
			new TOKEN(121, 5, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 5, 0, 0, 10, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 5, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 5, 0, 0, 10, Integer.MIN_VALUE),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//RSI死亡交叉
	static final TOKEN defaultTokenTable24[] =
	{
			new TOKEN(121, 5, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 5, 0, 0, 10, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 5, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 5, 0, 0, 10, Integer.MIN_VALUE),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//KD黃金交叉
	static final TOKEN defaultTokenTable25[] =
	{
			new TOKEN(121, 6, 0, 0, 9, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 2000),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 6, 0, 0, 9, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 7, 0, 0, 9, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 6, 0, 0, 9, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 7, 0, 0, 9, Integer.MIN_VALUE),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//KD死亡交叉
	static final TOKEN defaultTokenTable26[] =
	{
			new TOKEN(121, 6, 0, 0, 9, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 8000),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 6, 0, 0, 9, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 7, 0, 0, 9, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 6, 0, 0, 9, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 7, 0, 0, 9, Integer.MIN_VALUE),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};
	
	//MACD黃金交叉
	static final TOKEN defaultTokenTable27[] =
	{
			new TOKEN(121, 2, 0, 0, 12, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 3, 0, 0, 12, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 2, 0, 0, 12, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 3, 0, 0, 12, Integer.MIN_VALUE),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//MACD死亡交叉
	static final TOKEN defaultTokenTable28[] =
	{
			new TOKEN(121, 2, 0, 0, 12, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 3, 0, 0, 12, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 2, 0, 0, 12, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 3, 0, 0, 12, Integer.MIN_VALUE),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//萬寶龍
	static final TOKEN defaultTokenTable29[] =
	{
			new TOKEN(121, 6, 0, 0, 10, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 7, 0, 0, 10, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 6, 0, 0, 10, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 7, 0, 0, 10, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(120, 4, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 50000),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 700),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(120, 4, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 0, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(116, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 150),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 2, Integer.MIN_VALUE),
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//發財線
	static final TOKEN defaultTokenTable30[] =
	{
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 22, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 2, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 22, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 22, Integer.MIN_VALUE),
			new TOKEN(113, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 22, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 22, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 22, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 0, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 2, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 300000),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 22, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 800),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 2, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(120, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//逃命線
	static final TOKEN defaultTokenTable31[] =
	{
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 22, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 2, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 22, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 22, Integer.MIN_VALUE),
			new TOKEN(113, 2, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 22, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 22, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 0, 0, 0, 5, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 80000),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(120, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	//股王鎖
	static final TOKEN defaultTokenTable32[] =
	{
			new TOKEN(121, 1, 0, 0, 22, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 22, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 6, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 12, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 6, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 12, Integer.MIN_VALUE),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 0, 0, 0, 6, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 100000),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 1, 0, 0, 6, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 1000),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 6, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(113, 1, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 8000),
			new TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(121, 6, 0, 0, 20, Integer.MIN_VALUE),
			new TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
			new TOKEN(106, 0, 0, 0, -32768, 2000),
			new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE),
	};

	/**
	 * Token count of each built-in condition, including its final token of symbol type 122; index
	 * i belongs to condition number i + 1. Condition 3 has 8 tokens, and conditions 29 and 30 have
	 * 38.
	 */
	static final int defaultTokenCounts[] = {
		defaultTokenTable1.length,
		defaultTokenTable2.length,
		defaultTokenTable3.length,
		defaultTokenTable4.length,
		defaultTokenTable5.length,
		defaultTokenTable6.length,
		defaultTokenTable7.length,
		defaultTokenTable8.length,
		defaultTokenTable9.length,
		defaultTokenTable10.length,
		defaultTokenTable11.length,
		defaultTokenTable12.length,
		defaultTokenTable13.length,
		defaultTokenTable14.length,
		defaultTokenTable15.length,
		defaultTokenTable16.length,
		defaultTokenTable17.length,
		defaultTokenTable18.length,
		defaultTokenTable19.length,
		defaultTokenTable20.length,
		defaultTokenTable21.length,
		defaultTokenTable22.length,
		defaultTokenTable23.length,
		defaultTokenTable24.length,
		defaultTokenTable25.length,
		defaultTokenTable26.length,
		defaultTokenTable27.length,
		defaultTokenTable28.length,
		defaultTokenTable29.length,
		defaultTokenTable30.length,
		defaultTokenTable31.length,
		defaultTokenTable32.length
	};

	/**
	 * Built-in token tables in condition-number order, parallel to defaultTokenCounts and
	 * defaultConditionNames. GetDefaultCondition puts references to these TOKEN objects into
	 * records, while ReadDefaultCondition copies their values.
	 */
	static final TOKEN[][] defaultTokenTables = {
		defaultTokenTable1,
		defaultTokenTable2,
		defaultTokenTable3,
		defaultTokenTable4,
		defaultTokenTable5,
		defaultTokenTable6,
		defaultTokenTable7,
		defaultTokenTable8,
		defaultTokenTable9,
		defaultTokenTable10,
		defaultTokenTable11,
		defaultTokenTable12,
		defaultTokenTable13,
		defaultTokenTable14,
		defaultTokenTable15,
		defaultTokenTable16,
		defaultTokenTable17,
		defaultTokenTable18,
		defaultTokenTable19,
		defaultTokenTable20,
		defaultTokenTable21,
		defaultTokenTable22,
		defaultTokenTable23,
		defaultTokenTable24,
		defaultTokenTable25,
		defaultTokenTable26,
		defaultTokenTable27,
		defaultTokenTable28,
		defaultTokenTable29,
		defaultTokenTable30,
		defaultTokenTable31,
		defaultTokenTable32
	};

	/**
	 * Names of the built-in conditions, indexed by number minus one. The numbers in the trailing
	 * comments mark positions 5, 10, 15, 20, 25 and 30.
	 */
	static final String defaultConditionNames[] = { 
		"KD強勢",
		"KD翻轉向上",
		"資減券增",
		"資增券減",
		"自營商連三買",//5
		"外資連三買",
		"投信連三買",	
		"量能黃金交叉",		
		"KD弱勢",
		"三日法人買賣",//10
		"強勢KD指標",
		"價格收斂",
		"RSI強勢",
		"MACD強勢",	
		"連三根紅K",//15		
		"跌破月均線",		
		"MACD弱勢",
		"外資賣轉買",
		"價格黃金交叉",
		"價格死亡交叉",//20
		"均價翻轉向上",
		"均價翻轉向下",		
		"RSI黃金交叉",
		"RSI死亡交叉",	
		"KD黃金交叉",//25
		"KD死亡交叉",		
		"MACD黃金交叉",
		"MACD死亡交叉",
		"萬寶龍",
		"發財線",//30
		"逃命線",
		"股王鎖"
	};
}
