/*
 * Keeps a category tree and the stock lists linked to it, both in memory and on disk, and serves
 * them to callers through the Get methods. Category and parent-link records arrive through
 * processIndustryCategoryID and processIndustryCategoryMap into staging lists. CopyData, called by
 * SaveIndustryCategoryData, moves them into the live lists. Per-category stock lists and per-stock
 * category lists are built in place by the two Seq process methods. Each of the four lists
 * persists to its own .dat file under dirPath, behind a header checked by version and an additive
 * checksum, and LoadIndustryCategoryData restores them. All lists are static and shared by every
 * instance; the request-tracking ids belong to each instance.
 */
package com.syronex.kernel.industrylinkservicedata;

import com.syronex.kernel.industrylinkservice.REQUEST_INDUSTRY_CATEGORY_MAP_SEQ_LIST;
import com.syronex.kernel.industrylinkservice.REQUEST_INDUSTRY_CATEGORY_SEQ_LIST;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_CATEGORY_ID;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_CATEGORY_MAP;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_CATEGORY_MAP_SEQ;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_CATEGORY_SEQ;
import com.syronex.kernel.serviceapi.INDUSTRY_CATEGORY_LIST;
import com.syronex.kernel.serviceapi.INDUSTRY_CATEGORY_MAP_STOCK_LIST;
import com.syronex.kernel.serviceapi.INDUSTRY_CATEGORY_PATH;
import com.syronex.kernel.serviceapi.INDUSTRY_CATEGORY_STOCK_LIST;
import com.syronex.kernel.twstockservicedata.TwnRTStockMath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

public class IndustryCategory {
	/**
	 * Fixed-width stock id record. In the seq file, records of this type follow each
	 * SAVE_INDUSTRY_CATEGORY_SEQ record. StockStrID holds the text up to the first zero char and
	 * is not serialized.
	 */
	public static class CATEGORY_STOCK_ID{
		public static final int MAX_ID_LEN = 8;
		
		public char[] StockID = new char[MAX_ID_LEN];
		public String StockStrID = "";

		public void clear(){
			Arrays.fill(StockID, (char)0);
			StockStrID = "";
		}
		/**
		 * Decodes the id from buf starting at offset of. Returns false, leaving the fields
		 * untouched, when fewer than getSize() bytes remain after of. StockStrID is not updated
		 * here, so the loaders rebuild it with strlen afterwards.
		 */
		public boolean setBytes(byte[] buf, int of, TwnRTStockMath k){
			if(buf.length < (of + getSize()))
				return false;
			k.init(buf, of); 
			k.getCharArray(StockID);
			return true;
		}
		
		/**
		 * Always encodes at offset 0, so buf must be a record-sized scratch buffer that the caller
		 * writes out whole.
		 */
		public void getBytes(byte[] buf, TwnRTStockMath k){
			k.init(buf, 0); 
			k.setCharArray(StockID);
		}
		
		/**
		 * Record width on disk is MAX_ID_LEN+1 chars; with 2-byte chars that would be 18 bytes.
		 * The file readers allocate exactly this many bytes per stock entry, so changing it
		 * changes the file layout.
		 */
		public static int getSize()
		{
			return (MAX_ID_LEN+1)*TwnRTStockMath.getCharSize();
		}
	};
	
	/**
	 * Same layout as CATEGORY_STOCK_ID but holds a category id. It is the element written after
	 * each SAVE_INDUSTRY_CATEGORY_MAP_SEQ record.
	 */
	public static class CATEGORY_ID {
		public static final int MAX_ID_LEN = 8;
		
		public char[] CategoryID = new char[MAX_ID_LEN];
		public String CategoryStrID = "";

		public void clear(){
			Arrays.fill(CategoryID, (char)0);
			CategoryStrID = "";
		}
		public boolean setBytes(byte[] buf, int of, TwnRTStockMath k){
			if(buf.length < (of + getSize()))
				return false;
			k.init(buf, of); 
			k.getCharArray(CategoryID);
			return true;
		}
		
		public void getBytes(byte[] buf, TwnRTStockMath k){
			k.init(buf, 0); 
			k.setCharArray(CategoryID);
		}
		
		public static int getSize()
		{
			return (MAX_ID_LEN+1)*TwnRTStockMath.getCharSize();
		}
	};
	
	/**
	 * One category node: id, display name, Layer, SearchFlag, and the StockList flag that CopyData
	 * derives. Each char array has one slot beyond its maximum length; processIndustryCategoryID
	 * leaves that slot zero because it copies only 8 and 32 chars.
	 */
	public static class SAVE_INDUSTRY_CATEGORY_ID {
		public static final int MAX_ID_LEN = 8;
		public static final int MAX_NAME_LEN = 32;
		
		public char[] CategoryID = new char[MAX_ID_LEN+1];
		public char[] CategoryName = new char[MAX_NAME_LEN+1];
		public int Layer;
		public int SearchFlag;
		public int StockList;
		public String CategoryStrID = "";
		public String CategoryStrName = "";

		public void clear(){
			Arrays.fill(CategoryID, (char)0);
			Arrays.fill(CategoryName, (char)0);
			Layer=0;
			SearchFlag=0;
			StockList=0;
			CategoryStrID = "";
			CategoryStrName = "";
		}
		/**
		 * Field order must match getBytes: id chars, name chars, then the three ints.
		 */
		public boolean setBytes(byte[] buf, int of, TwnRTStockMath k){
			if(buf.length < (of + getSize()))
				return false;
			k.init(buf, of); 
			k.getCharArray(CategoryID);
			k.getCharArray(CategoryName);
			Layer = k.getInt();
			SearchFlag = k.getInt();
			StockList = k.getInt();
			return true;
		}
		
		public void getBytes(byte[] buf, TwnRTStockMath k){
			k.init(buf, 0); 
			k.setCharArray(CategoryID);
			k.setCharArray(CategoryName);
			k.setInt(Layer);
			k.setInt(SearchFlag);
			k.setInt(StockList);
		}
		
		/**
		 * Width is two char arrays plus three ints. For example, with 2-byte chars and 4-byte ints
		 * it is 18 + 66 + 12 = 96 bytes.
		 */
		public static int getSize()
		{
			return (MAX_ID_LEN+1)*TwnRTStockMath.getCharSize()+(MAX_NAME_LEN+1)*TwnRTStockMath.getCharSize()+
					3*TwnRTStockMath.getIntSize();
		}
	};
	
	/**
	 * Parent link: CategoryID is the child and CategoryMapID is the parent it hangs under.
	 * GetIndustryCategoryPath walks from CategoryStrID to CategoryStrMapID along these links.
	 */
	public static class SAVE_INDUSTRY_CATEGORY_MAP {
		public static final int MAX_ID_LEN = 8;
		
		public char[] CategoryID = new char[MAX_ID_LEN+1];
		public char[] CategoryMapID = new char[MAX_ID_LEN+1];
		public String CategoryStrID = "";
		public String CategoryStrMapID = "";

		public void clear(){
			Arrays.fill(CategoryID, (char)0);
			Arrays.fill(CategoryMapID, (char)0);
			CategoryStrID = "";
			CategoryStrMapID = "";
		}
		public boolean setBytes(byte[] buf, int of, TwnRTStockMath k){
			if(buf.length < (of + getSize()))
				return false;
			k.init(buf, of); 
			k.getCharArray(CategoryID);
			k.getCharArray(CategoryMapID);
			return true;
		}
		
		public void getBytes(byte[] buf, TwnRTStockMath k){
			k.init(buf, 0); 
			k.setCharArray(CategoryID);
			k.setCharArray(CategoryMapID);
		}
		
		public static int getSize()
		{
			return (MAX_ID_LEN+1)*TwnRTStockMath.getCharSize()+(MAX_ID_LEN+1)*TwnRTStockMath.getCharSize();
		}
	};
	
	/**
	 * Per-stock list of categories. Only StockID and Count form the fixed record; Count
	 * CATEGORY_ID records follow it in the file and are read into CategoryList.
	 */
	public static class SAVE_INDUSTRY_CATEGORY_MAP_SEQ{
		public static final int MAX_ID_LEN = 8;
		
		public char[] StockID = new char[MAX_ID_LEN+1];
		public ArrayList<CATEGORY_ID> CategoryList = new ArrayList<CATEGORY_ID>();
		public int Count;
		public String StockStrID = "";

		public SAVE_INDUSTRY_CATEGORY_MAP_SEQ(){
			Count = 0;
		}

		/**
		 * Sets CategoryList to null, so after clear the instance cannot take entries again until
		 * CategoryList is reassigned.
		 */
		public void clear(){
			Arrays.fill(StockID, (char)0);
			Count = 0;
			CategoryList = null;
			StockStrID = "";
		}
		/**
		 * Reads only the fixed part; the caller reads the Count trailing entries itself.
		 */
		public boolean setBytes(byte[] buf, int of, TwnRTStockMath k){
			if(buf.length < (of + getSize()))
				return false;
			k.init(buf, of); 
			k.getCharArray(StockID);
			Count = k.getInt();
			return true;
		}
		
		public void getBytes(byte[] buf, TwnRTStockMath k){
			k.init(buf, 0); 
			k.setCharArray(StockID);
			k.setInt(Count);
		}
		
		public static int getSize()
		{
			return (MAX_ID_LEN+1)*TwnRTStockMath.getCharSize()+TwnRTStockMath.getIntSize();
		}
	};
	
	/**
	 * Per-category stock list, laid out like SAVE_INDUSTRY_CATEGORY_MAP_SEQ: a fixed id and Count,
	 * then Count CATEGORY_STOCK_ID records. When saving, Count must not exceed StockList.size(),
	 * since the writer indexes StockList up to Count.
	 */
	public static class SAVE_INDUSTRY_CATEGORY_SEQ {
		public static final int MAX_ID_LEN = 8;
		
		public char[] CategoryID = new char[MAX_ID_LEN+1];
		public ArrayList<CATEGORY_STOCK_ID> StockList = new ArrayList<CATEGORY_STOCK_ID>();
		public int Count;
		public String CategoryStrID = "";

		public SAVE_INDUSTRY_CATEGORY_SEQ(){
			Count = 0;
		}

		public void clear(){
			Arrays.fill(CategoryID, (char)0);
			Count = 0;
			StockList = null;
			CategoryStrID = "";
		}
		public boolean setBytes(byte[] buf, int of, TwnRTStockMath k){
			if(buf.length < (of + getSize()))
				return false;
			k.init(buf, of); 
			k.getCharArray(CategoryID);
			Count = k.getInt();
			return true;
		}
		
		public void getBytes(byte[] buf, TwnRTStockMath k){
			k.init(buf, 0);
			k.setCharArray(CategoryID);
			k.setInt(Count);
		}
		
		public static int getSize()
		{
			return (MAX_ID_LEN+1)*TwnRTStockMath.getCharSize()+TwnRTStockMath.getIntSize();
		}
	};

	/**
	 * The index is meaningful: 0 and 1 hold the category ids and parent links, 2 and 3 hold the
	 * stock lists. The clear, check, load and save methods pick files by these positions.
	 */
	private static final String categoryFileNames[] = 
		{ "industrycategoryid", "industrycategorymap", "industrycategoryseq", "industrycategoryMapseq" };
		
	/**
	 * Directory holding the .dat files; each path is built as dirPath/name.dat.
	 */
	private String dirPath;
	
	
	private IndustryLinkDataClient linkDataClient;
	
	/**
	 * Live category records read by the Get methods. Static, so every instance shares them.
	 */
	private static ArrayList<SAVE_INDUSTRY_CATEGORY_ID> categoryIdList = new ArrayList<SAVE_INDUSTRY_CATEGORY_ID>();
	/**
	 * Staging list filled by processIndustryCategoryID; its records move to categoryIdList only in
	 * CopyData.
	 */
	private static ArrayList<SAVE_INDUSTRY_CATEGORY_ID> tmpCategoryIdList = new ArrayList<SAVE_INDUSTRY_CATEGORY_ID>();
	
	private static ArrayList<SAVE_INDUSTRY_CATEGORY_MAP> categoryMapList = new ArrayList<SAVE_INDUSTRY_CATEGORY_MAP>();
	private static ArrayList<SAVE_INDUSTRY_CATEGORY_MAP> tmpCategoryMapList = new ArrayList<SAVE_INDUSTRY_CATEGORY_MAP>();

	/**
	 * One entry per category id, each holding that category's stocks. Filled from the seq file or
	 * by processIndustryCategorySeq.
	 */
	private static ArrayList<SAVE_INDUSTRY_CATEGORY_SEQ> categorySeqList = new ArrayList<SAVE_INDUSTRY_CATEGORY_SEQ>();

	/**
	 * One entry per stock id, each holding the categories that stock belongs to.
	 */
	private static ArrayList<SAVE_INDUSTRY_CATEGORY_MAP_SEQ> categoryMapSeqList = new ArrayList<SAVE_INDUSTRY_CATEGORY_MAP_SEQ>();
	
	/**
	 * Category id of the last stock-list request sent. A repeat Get for the same id sends no new
	 * request until a clear method resets this field.
	 */
	public String m_CategoryID;
	
	/**
	 * Stock id of the last category-list request sent; it suppresses repeat requests in the same
	 * way as m_CategoryID.
	 */
	public String m_StockID;
	
	/**
	 * Shared encoder and decoder; every setBytes and getBytes call re-inits it on the buffer it
	 * works on.
	 */
	private TwnRTStockMath stockMath;
	
	/**
	 * Starts with no pending request ids; nothing is loaded until LoadIndustryCategoryData is
	 * called.
	 */
	public IndustryCategory(IndustryLinkDataClient s, String p, String n){
		m_CategoryID = "";
		m_StockID = "";
		linkDataClient = s;
		dirPath = p;
		stockMath = new TwnRTStockMath(null);
	}
	
	/**
	 * Empties all six lists and deletes all four files, so a later load finds no data. The result
	 * of File.delete is ignored.
	 */
	public void ClearIndustryCategoryData(){
		categoryIdList.clear();
		tmpCategoryIdList.clear();
		categoryMapList.clear();
		tmpCategoryMapList.clear();
		categorySeqList.clear();
		categoryMapSeqList.clear();
		
		m_CategoryID = "";
		m_StockID = "";
		
		for(int t=0;t<4;t++) {
			String fName = dirPath+"/"+categoryFileNames[t]+".dat";
			File delFile = new File(fName);
			delFile.delete();
		}
	}
	
	/**
	 * Drops only the stock-list caches and files 2 and 3; the category tree stays. Resetting
	 * m_CategoryID and m_StockID lets the next Get send requests again.
	 */
	public void ClearIndustryCategoryStockData(){
		categorySeqList.clear();
		categoryMapSeqList.clear();
		m_CategoryID = "";
		m_StockID = "";
		
		for(int t=2;t<4;t++) {
			String fName = dirPath+"/"+categoryFileNames[t]+".dat";
			File delFile = new File(fName);
			delFile.delete();
		}
	}
	
	/**
	 * Discards staged records that CopyData has not yet moved.
	 */
	public void ClearIndustryTmpData(){
		tmpCategoryIdList.clear();
		tmpCategoryMapList.clear();
	}
		
	/**
	 * Replaces the live tree with the staged records, adding the same objects rather than copies,
	 * and empties the staging lists.
	 */
	public void CopyData(){
		categoryIdList.clear();
		for(int i=0;i<tmpCategoryIdList.size();i++){
			SAVE_INDUSTRY_CATEGORY_ID lCategoryID = tmpCategoryIdList.get(i);
			categoryIdList.add(lCategoryID);
		}
		tmpCategoryIdList.clear();
		
		categoryMapList.clear();
		for(int i=0;i<tmpCategoryMapList.size();i++){
			SAVE_INDUSTRY_CATEGORY_MAP lCategoryMap = tmpCategoryMapList.get(i);
			categoryMapList.add(lCategoryMap);
		}
		tmpCategoryMapList.clear();
		
		//檢查是否有股票,............
		for(int i=0;i<categoryIdList.size();i++){
			// Marks each category whose id is no link's parent as a leaf: StockList becomes 1,
			// otherwise 0. For links B→A and C→B, A and B get 0 and C gets 1. The cost is ids ×
			// links comparisons.
			SAVE_INDUSTRY_CATEGORY_ID lCategoryID = categoryIdList.get(i);
			boolean lFind = false;
			for(int j=0;j<categoryMapList.size();j++){
				SAVE_INDUSTRY_CATEGORY_MAP lCategoryMap = categoryMapList.get(j);
				if(lCategoryID.CategoryStrID.equals(lCategoryMap.CategoryStrMapID)){
					lFind = true;
					break;
				}
			}
			
			if(lFind==false){
				lCategoryID.StockList = 1;
			}else{
				lCategoryID.StockList = 0;
			}
		}
		// The stock caches are emptied together with the tree change; the seq files on disk are
		// not touched here.
		categorySeqList.clear();
		categoryMapSeqList.clear();
	}
	
	/**
	 * The tree files are read only if CheckFile accepts both headers, while the two stock files
	 * are read regardless. A tree failure clears the tree lists and zeroes the four data codes on
	 * linkDataClient. A failure in either part also clears the stock caches, so partly read stock
	 * data is not kept.
	 */
	public void LoadIndustryCategoryData(){
		boolean lOK = CheckFile();
		if(lOK==true){
			lOK = LoadIndustryCategoryIDFile();
		}
		
		if(lOK==true){
			lOK  = LoadIndustryCategoryMapFile();
		}
		
		boolean l1OK = LoadIndustryCategorySeqFile();
		if(l1OK==true){
			l1OK  = LoadIndustryCategoryMapSeqFile();
		}
		
		if(lOK==false){
			categoryIdList.clear();
			tmpCategoryIdList.clear();
			categoryMapList.clear();
			tmpCategoryMapList.clear();
			linkDataClient.m_IndustryCategoryList.DataCode = 0;
			linkDataClient.m_IndustryCategoryList.StockDataCode = 0;
			linkDataClient.m_IndustryCategoryListTmp.DataCode = 0;
			linkDataClient.m_IndustryCategoryListTmp.StockDataCode = 0;
		}
		
		if((lOK==false)||(l1OK==false)){
			categorySeqList.clear();
			categoryMapSeqList.clear();
		}
	}
	
	/**
	 * Validates the headers of files 0 and 1 without reading any records. Each header must have
	 * version 2 and a checksum equal to version + record count + data code + stock data code; for
	 * example version 2, 5 records, data code 100 and stock code 40 give 147. When both data codes
	 * are positive they must be equal, and only then are they copied, with file 0's stock data
	 * code, into both category lists of linkDataClient. If either code is zero the method can
	 * return true without setting them.
	 */
	public boolean CheckFile(){
		boolean lOK = true;
		long lCategoryIDDataCode = 0;
		long lCategoryMapDataCode = 0;
		long lStockDataCode = 0;
		for(int t=0;t<2;t++) {
			String fName = dirPath+"/"+categoryFileNames[t]+".dat";
			RandomAccessFile cdfile = null;
			try {
				// Mode rw creates the file when it is absent, so FileNotFoundException here means
				// the path could not be opened or created.
				cdfile = new RandomAccessFile(fName, "rw");
			} catch (FileNotFoundException e) {
				lOK = false;
			}
		    if(cdfile!=null){
		    	if(lOK==true){
					SAVE_INDUSTRY_CATEGORY_HEADER categoryHeader = new SAVE_INDUSTRY_CATEGORY_HEADER();
					byte[] buf = new byte[SAVE_INDUSTRY_CATEGORY_HEADER.getSize()];
					try {
						cdfile.seek(0);
						cdfile.read(buf);
					} catch (IOException e) {
						lOK = false;
					}
					if(lOK == true){
						categoryHeader.setBytes(buf, 0,stockMath);
						long ckByCode = categoryHeader.byVersion + categoryHeader.lRecordCnt 
										+categoryHeader.lDataCode + categoryHeader.lStockDataCode;
						if((categoryHeader.lCheckSum!=ckByCode)||(categoryHeader.byVersion!=2)){
							lOK = false;
						}else{
							if(t == 0){
								lCategoryIDDataCode = categoryHeader.lDataCode;
								lStockDataCode = categoryHeader.lStockDataCode;
							}else if(t == 1){
								lCategoryMapDataCode = categoryHeader.lDataCode;
							}
						}
					}
				}
				if(cdfile != null){		    
					try {
						cdfile.close();
					} catch (IOException e) {
						lOK = false;
					}
				}
	 		}
			// The first bad file stops the loop, leaving the other file's code at zero.
			if(lOK==false){
				break;
			}
		}
		
		if((lOK==true)&&(lCategoryIDDataCode>0)&&(lCategoryMapDataCode>0)){
			if(lCategoryIDDataCode == lCategoryMapDataCode){
				linkDataClient.m_IndustryCategoryList.DataCode = lCategoryIDDataCode;
				linkDataClient.m_IndustryCategoryList.StockDataCode = lStockDataCode;
				
				linkDataClient.m_IndustryCategoryListTmp.DataCode = lCategoryIDDataCode;
				linkDataClient.m_IndustryCategoryListTmp.StockDataCode = lStockDataCode;
			}else{
				lOK = false;
			}
		}
		
		return lOK;
	}
	
	/**
	 * Appends to categoryIdList without clearing it first. Each record's strings are rebuilt from
	 * the char arrays up to the first zero char via strlen. A short read ends the loop with false,
	 * but records already appended stay until a caller clears them, as LoadIndustryCategoryData
	 * does on failure.
	 */
	public boolean LoadIndustryCategoryIDFile(){
		boolean lOK = true;
		
		String fName = dirPath+"/"+categoryFileNames[0]+".dat";
		RandomAccessFile cdfile = null;
		try {
			cdfile = new RandomAccessFile(fName, "rw");
		} catch (FileNotFoundException e) {
			lOK = false;
		}
	    if(cdfile!=null){
	    	if(lOK==true){
				SAVE_INDUSTRY_CATEGORY_HEADER categoryHeader = new SAVE_INDUSTRY_CATEGORY_HEADER();
				byte[] buf = new byte[SAVE_INDUSTRY_CATEGORY_HEADER.getSize()];
				try {
					cdfile.seek(0);
					cdfile.read(buf);
				} catch (IOException e) {
					lOK = false;
				}
				if(lOK == true){
					categoryHeader.setBytes(buf, 0,stockMath);
					long ckByCode = categoryHeader.byVersion + categoryHeader.lRecordCnt 
									+ categoryHeader.lDataCode + categoryHeader.lStockDataCode;
					if((categoryHeader.lCheckSum!=ckByCode)||(categoryHeader.byVersion!=2)){
						lOK = false;
					}else{
						byte buf1[] = new byte[SAVE_INDUSTRY_CATEGORY_ID.getSize()];
						// lRecordCnt fixes how many fixed-size records follow the header; the file
						// must hold at least that many.
						for(int i=0;i<categoryHeader.lRecordCnt;i++){
							try {
								cdfile.readFully(buf1);
							} catch (IOException e) {
								lOK = false;
							}
							
							if(lOK==true){
								SAVE_INDUSTRY_CATEGORY_ID lCategoryID = new SAVE_INDUSTRY_CATEGORY_ID();
								lCategoryID.setBytes(buf1,0,stockMath);
								int clen = IndustryLinkDataClient.strlen(lCategoryID.CategoryID);
								char tBuag[] = new char[clen];
								System.arraycopy(lCategoryID.CategoryID, 0, tBuag,0,clen);
								lCategoryID.CategoryStrID = String.valueOf(tBuag);
								clen = IndustryLinkDataClient.strlen(lCategoryID.CategoryName);
								tBuag = new char[clen];
								System.arraycopy(lCategoryID.CategoryName, 0, tBuag,0,clen);
								lCategoryID.CategoryStrName = String.valueOf(tBuag);
								categoryIdList.add(lCategoryID);
							}else{
								break;
							}
						}//for
					}
				}
			}
			if(cdfile != null){		    
				try {
					cdfile.close();
				} catch (IOException e) {
					lOK = false;
				}
			}
	    }else{
			lOK = false;
		}
	    
	    return lOK;
	}

	/**
	 * Same procedure as LoadIndustryCategoryIDFile, applied to the parent-link records and
	 * appending to categoryMapList.
	 */
	public boolean LoadIndustryCategoryMapFile(){
		boolean lOK = true;
		
		String fName = dirPath+"/"+categoryFileNames[1]+".dat";
		RandomAccessFile cdfile = null;
		try {
			cdfile = new RandomAccessFile(fName, "rw");
		} catch (FileNotFoundException e) {
			lOK = false;
		}
	    if(cdfile!=null){
	    	if(lOK==true){
				SAVE_INDUSTRY_CATEGORY_HEADER categoryHeader = new SAVE_INDUSTRY_CATEGORY_HEADER();
				byte[] buf = new byte[SAVE_INDUSTRY_CATEGORY_HEADER.getSize()];
				try {
					cdfile.seek(0);
					cdfile.read(buf);
				} catch (IOException e) {
					lOK = false;
				}
				if(lOK == true){
					categoryHeader.setBytes(buf, 0,stockMath);
					long ckByCode = categoryHeader.byVersion + categoryHeader.lRecordCnt 
									+ categoryHeader.lDataCode + categoryHeader.lStockDataCode;
					if((categoryHeader.lCheckSum!=ckByCode)||(categoryHeader.byVersion!=2)){
						lOK = false;
					}else{
						byte buf1[] = new byte[SAVE_INDUSTRY_CATEGORY_MAP.getSize()];
						for(int i=0;i<categoryHeader.lRecordCnt;i++){
							try {
								cdfile.readFully(buf1);
							} catch (IOException e) {
								lOK = false;
							}
							
							if(lOK==true){
								SAVE_INDUSTRY_CATEGORY_MAP lCategoryMap = new SAVE_INDUSTRY_CATEGORY_MAP();
								lCategoryMap.setBytes(buf1,0,stockMath);
								
								int clen = IndustryLinkDataClient.strlen(lCategoryMap.CategoryID);
								char tBuag[] = new char[clen];
								System.arraycopy(lCategoryMap.CategoryID, 0, tBuag,0,clen);
								lCategoryMap.CategoryStrID = String.valueOf(tBuag);
								clen = IndustryLinkDataClient.strlen(lCategoryMap.CategoryMapID);
								tBuag = new char[clen];
								System.arraycopy(lCategoryMap.CategoryMapID, 0, tBuag,0,clen);
								lCategoryMap.CategoryStrMapID = String.valueOf(tBuag);
								categoryMapList.add(lCategoryMap);
							}else{
								break;
							}
						}//for
					}
				}
			}
			if(cdfile != null){		    
				try {
					cdfile.close();
				} catch (IOException e) {
					lOK = false;
				}
			}
	    }else{
			lOK = false;
		}
		
	    return lOK;
	}
	
	/**
	 * Reads nested records: each SAVE_INDUSTRY_CATEGORY_SEQ is followed by its Count stock ids, so
	 * the read position depends on every earlier Count being right. For example, counts 3 then 0
	 * mean header, seq, three stock ids, seq.
	 */
	public boolean LoadIndustryCategorySeqFile(){
		boolean lOK = true;
		
		String fName = dirPath+"/"+categoryFileNames[2]+".dat";
		RandomAccessFile cdfile = null;
		try {
			cdfile = new RandomAccessFile(fName, "rw");
		} catch (FileNotFoundException e) {
			lOK = false;
		}
	    if(cdfile!=null){
	    	if(lOK==true){
				SAVE_INDUSTRY_CATEGORY_HEADER categoryHeader = new SAVE_INDUSTRY_CATEGORY_HEADER();
				byte[] buf = new byte[SAVE_INDUSTRY_CATEGORY_HEADER.getSize()];
				try {
					cdfile.seek(0);
					cdfile.read(buf);
				} catch (IOException e) {
					lOK = false;
				}
				if(lOK == true){
					categoryHeader.setBytes(buf, 0,stockMath);
					long ckByCode = categoryHeader.byVersion + categoryHeader.lRecordCnt 
									+ categoryHeader.lDataCode + categoryHeader.lStockDataCode;
					if((categoryHeader.lCheckSum!=ckByCode)||(categoryHeader.byVersion!=2)){
						lOK = false;
					}else{
						byte buf1[] = new byte[SAVE_INDUSTRY_CATEGORY_SEQ.getSize()];
						byte buf2[] = new byte[CATEGORY_STOCK_ID.getSize()];
						for(int i=0;i<categoryHeader.lRecordCnt;i++){
							try {
								cdfile.readFully(buf1);
							} catch (IOException e) {
								lOK = false;
							}
							
							if(lOK==true){
								SAVE_INDUSTRY_CATEGORY_SEQ lCategorySeq = new SAVE_INDUSTRY_CATEGORY_SEQ();
								lCategorySeq.setBytes(buf1,0,stockMath);
								
								int clen = IndustryLinkDataClient.strlen(lCategorySeq.CategoryID);
								char tBuag[] = new char[clen];
								System.arraycopy(lCategorySeq.CategoryID, 0, tBuag,0,clen);
								lCategorySeq.CategoryStrID = String.valueOf(tBuag);
								
								// A read failure in this loop breaks only the inner loop. The
								// partly filled entry is still added, and lOK being false then
								// ends the outer loop on its next pass.
								if(lCategorySeq.Count>0){
									for(int j=0;j<lCategorySeq.Count;j++){
										try {
											cdfile.readFully(buf2);
										} catch (IOException e) {
											lOK = false;
										}
										
										if(lOK==true){
											CATEGORY_STOCK_ID lCategoryStockID = new CATEGORY_STOCK_ID();
											lCategoryStockID.setBytes(buf2,0,stockMath);
											
											clen = IndustryLinkDataClient.strlen(lCategoryStockID.StockID);
											tBuag = new char[clen];
											System.arraycopy(lCategoryStockID.StockID, 0, tBuag,0,clen);
											lCategoryStockID.StockStrID = String.valueOf(tBuag);
											
											lCategorySeq.StockList.add(lCategoryStockID);
										}else{
											break;
										}
									}
								}
								
								categorySeqList.add(lCategorySeq);
							}else{
								break;
							}
						}//for
					}
				}
			}
			if(cdfile != null){		    
				try {
					cdfile.close();
				} catch (IOException e) {
					lOK = false;
				}
			}
	    }else{
			lOK = false;
		}
	    
	    return lOK;
	}
	
	/**
	 * Mirror of LoadIndustryCategorySeqFile keyed by stock: each fixed record is followed by Count
	 * category ids, which are read into CategoryList.
	 */
	public boolean LoadIndustryCategoryMapSeqFile(){
		boolean lOK = true;
		
		String fName = dirPath+"/"+categoryFileNames[3]+".dat";
		RandomAccessFile cdfile = null;
		try {
			cdfile = new RandomAccessFile(fName, "rw");
		} catch (FileNotFoundException e) {
			lOK = false;
		}
	    if(cdfile!=null){
	    	if(lOK==true){
				SAVE_INDUSTRY_CATEGORY_HEADER categoryHeader = new SAVE_INDUSTRY_CATEGORY_HEADER();
				byte[] buf = new byte[SAVE_INDUSTRY_CATEGORY_HEADER.getSize()];
				try {
					cdfile.seek(0);
					cdfile.read(buf);
				} catch (IOException e) {
					lOK = false;
				}
				if(lOK == true){
					categoryHeader.setBytes(buf, 0,stockMath);
					long ckByCode = categoryHeader.byVersion + categoryHeader.lRecordCnt 
									+ categoryHeader.lDataCode + categoryHeader.lStockDataCode;
					if((categoryHeader.lCheckSum!=ckByCode)||(categoryHeader.byVersion!=2)){
						lOK = false;
					}else{
						byte buf1[] = new byte[SAVE_INDUSTRY_CATEGORY_MAP_SEQ.getSize()];
						byte buf2[] = new byte[CATEGORY_ID.getSize()];
						for(int i=0;i<categoryHeader.lRecordCnt;i++){
							try {
								cdfile.readFully(buf1);
							} catch (IOException e) {
								lOK = false;
							}
							
							if(lOK==true){
								SAVE_INDUSTRY_CATEGORY_MAP_SEQ lCategoryMapSeq = new SAVE_INDUSTRY_CATEGORY_MAP_SEQ();
								lCategoryMapSeq.setBytes(buf1,0,stockMath);
								
								int clen = IndustryLinkDataClient.strlen(lCategoryMapSeq.StockID);
								char tBuag[] = new char[clen];
								System.arraycopy(lCategoryMapSeq.StockID, 0, tBuag,0,clen);
								lCategoryMapSeq.StockStrID = String.valueOf(tBuag);
								
								
								if(lCategoryMapSeq.Count>0){
									for(int j=0;j<lCategoryMapSeq.Count;j++){
										try {
											cdfile.readFully(buf2);
										} catch (IOException e) {
											lOK = false;
										}
										
										if(lOK==true){
											CATEGORY_ID lCategoryID = new CATEGORY_ID();
											lCategoryID.setBytes(buf2,0,stockMath);
											
											clen = IndustryLinkDataClient.strlen(lCategoryID.CategoryID);
											tBuag = new char[clen];
											System.arraycopy(lCategoryID.CategoryID, 0, tBuag,0,clen);
											lCategoryID.CategoryStrID = String.valueOf(tBuag);
											
											lCategoryMapSeq.CategoryList.add(lCategoryID);
										}else{
											break;
										}
									}
								}
								
								categoryMapSeqList.add(lCategoryMapSeq);
							}else{
								break;
							}
						}//for
					}
				}
			}
			if(cdfile != null){		    
				try {
					cdfile.close();
				} catch (IOException e) {
					lOK = false;
				}
			}
	    }else{
			lOK = false;
		}
	    
	    return lOK;
	}
	
	/**
	 * CopyData must run first so the files receive the staged tree; the save results are not
	 * checked.
	 */
	public void SaveIndustryCategoryData(){
		CopyData();
		SaveIndustryCategoryIDFile();
		SaveIndustryCategoryMapFile();
	}

	/**
	 * Writes the current stock caches as they stand; nothing is copied or cleared first.
	 */
	public void SaveIndustryCategoryStockData(){
		SaveIndustryCategorySeqFile();
		SaveIndustryCategoryMapSeqFile();
	}
	
	/**
	 * Writes a placeholder header, then the records, then the real header last, so the computed
	 * checksum lands only once every record write has succeeded. Otherwise the header keeps the
	 * values of a freshly constructed header. setLength trims whatever a longer earlier file left
	 * past the new end. The data codes come from linkDataClient.m_IndustryCategoryList, not from
	 * the file being replaced.
	 */
	public boolean SaveIndustryCategoryIDFile(){
		boolean lOK = true;
		
		int categoryCnt = categoryIdList.size();
		String fName = dirPath+"/"+categoryFileNames[0]+".dat";
		long totalLen = 0;
		RandomAccessFile cdfile = null;
		try {
			cdfile = new RandomAccessFile(fName, "rw");
		} catch (FileNotFoundException e) {
			lOK = false;
		}
	    if(cdfile!=null){
	    	if(lOK==true){
				SAVE_INDUSTRY_CATEGORY_HEADER categoryHeader = new SAVE_INDUSTRY_CATEGORY_HEADER();
				byte[] buf = new byte[SAVE_INDUSTRY_CATEGORY_HEADER.getSize()];
				try {
					categoryHeader.getBytes(buf, stockMath);
					cdfile.seek(0);
					cdfile.write(buf);
				} catch (IOException e) {
					lOK = false;
				}
				totalLen = totalLen + SAVE_INDUSTRY_CATEGORY_HEADER.getSize();
				byte buf1[] = new byte[SAVE_INDUSTRY_CATEGORY_ID.getSize()];
				for(int i=0;i<categoryCnt;i++){
					SAVE_INDUSTRY_CATEGORY_ID lCategoryID = categoryIdList.get(i);
					
					try {
						lCategoryID.getBytes(buf1, stockMath);							
						cdfile.write(buf1);
					} catch (IOException e) {
						lOK = false;
					}
					// totalLen counts each record even when its write failed, so it always equals
					// header size plus count × record size; for example, 3 records add 3 ×
					// getSize().
					totalLen = totalLen + SAVE_INDUSTRY_CATEGORY_ID.getSize();
				}
				//Write Header
				if(lOK==true){
					categoryHeader.byVersion = 2;
					categoryHeader.lRecordCnt = categoryCnt;
					categoryHeader.lDataCode = linkDataClient.m_IndustryCategoryList.DataCode;
					categoryHeader.lStockDataCode = linkDataClient.m_IndustryCategoryList.StockDataCode;
					
					// A plain sum, which the readers recompute and compare.
					categoryHeader.lCheckSum = categoryHeader.byVersion + categoryHeader.lRecordCnt 
							+ categoryHeader.lDataCode + categoryHeader.lStockDataCode;
					try {
						categoryHeader.getBytes(buf, stockMath);
						cdfile.seek(0);
						cdfile.write(buf);
					} catch (IOException e) {
						lOK = false;
					}
				}
			}
			if(cdfile != null){
				try {
					cdfile.setLength(totalLen);
					cdfile.close();
				} catch (IOException e) {
					lOK = false;
				}
			}
	    }else{
			lOK = false;
		}
		
	    return lOK;
	}
	
	/**
	 * Same write order as SaveIndustryCategoryIDFile, applied to the parent links.
	 */
	public boolean SaveIndustryCategoryMapFile(){
		boolean lOK = true;
		
		int categoryCnt = categoryMapList.size();
		String fName = dirPath+"/"+categoryFileNames[1]+".dat";
		long totalLen = 0;
		RandomAccessFile cdfile = null;
		try {
			cdfile = new RandomAccessFile(fName, "rw");
		} catch (FileNotFoundException e) {
			lOK = false;
		}
	    if(cdfile!=null){
	    	if(lOK==true){
				SAVE_INDUSTRY_CATEGORY_HEADER categoryHeader = new SAVE_INDUSTRY_CATEGORY_HEADER();
				byte[] buf = new byte[SAVE_INDUSTRY_CATEGORY_HEADER.getSize()];
				try {
					categoryHeader.getBytes(buf, stockMath);
					cdfile.seek(0);
					cdfile.write(buf);
				} catch (IOException e) {
					lOK = false;
				}
				totalLen = totalLen + SAVE_INDUSTRY_CATEGORY_HEADER.getSize();
				byte buf1[] = new byte[SAVE_INDUSTRY_CATEGORY_MAP.getSize()];
				for(int i=0;i<categoryCnt;i++){
					SAVE_INDUSTRY_CATEGORY_MAP lCategoryMap = categoryMapList.get(i);
					
					try {
						lCategoryMap.getBytes(buf1, stockMath);							
						cdfile.write(buf1);
					} catch (IOException e) {
						lOK = false;
					}
					totalLen = totalLen + SAVE_INDUSTRY_CATEGORY_MAP.getSize();
				}
				//Write Header
				if(lOK==true){
					categoryHeader.byVersion = 2;
					categoryHeader.lRecordCnt = categoryCnt;
					categoryHeader.lDataCode = linkDataClient.m_IndustryCategoryList.DataCode;
					categoryHeader.lStockDataCode = linkDataClient.m_IndustryCategoryList.StockDataCode;
					
					categoryHeader.lCheckSum = categoryHeader.byVersion + categoryHeader.lRecordCnt 
							+ categoryHeader.lDataCode + categoryHeader.lStockDataCode;
					try {
						categoryHeader.getBytes(buf, stockMath);
						cdfile.seek(0);
						cdfile.write(buf);
					} catch (IOException e) {
						lOK = false;
					}
				}
			}
			if(cdfile != null){
				try {
					cdfile.setLength(totalLen);
					cdfile.close();
				} catch (IOException e) {
					lOK = false;
				}
			}
	    }else{
			lOK = false;
		}
		
	    return lOK;
	}
	
	/**
	 * Writes nested records: each seq record is followed by its Count stock ids, in the order the
	 * reader expects. Count must not exceed StockList.size().
	 */
	public boolean SaveIndustryCategorySeqFile(){
		boolean lOK = true;
		
		int categoryCnt = categorySeqList.size();
		String fName = dirPath+"/"+categoryFileNames[2]+".dat";
		long totalLen = 0;
		RandomAccessFile cdfile = null;
		try {
			cdfile = new RandomAccessFile(fName, "rw");
		} catch (FileNotFoundException e) {
			lOK = false;
		}
	    if(cdfile!=null){
	    	if(lOK==true){
				SAVE_INDUSTRY_CATEGORY_HEADER categoryHeader = new SAVE_INDUSTRY_CATEGORY_HEADER();
				byte[] buf = new byte[SAVE_INDUSTRY_CATEGORY_HEADER.getSize()];
				try {
					categoryHeader.getBytes(buf, stockMath);
					cdfile.seek(0);
					cdfile.write(buf);
				} catch (IOException e) {
					lOK = false;
				}
				totalLen = totalLen + SAVE_INDUSTRY_CATEGORY_HEADER.getSize();
				byte buf1[] = new byte[SAVE_INDUSTRY_CATEGORY_SEQ.getSize()];
				byte buf2[] = new byte[CATEGORY_STOCK_ID.getSize()];
				for(int i=0;i<categoryCnt;i++){
					SAVE_INDUSTRY_CATEGORY_SEQ lCategorySeq = categorySeqList.get(i);
					
					try {
						lCategorySeq.getBytes(buf1, stockMath);							
						cdfile.write(buf1);
					} catch (IOException e) {
						lOK = false;
					}
					totalLen = totalLen + SAVE_INDUSTRY_CATEGORY_SEQ.getSize();
					if(lCategorySeq.Count>0){
						for(int j=0;j<lCategorySeq.Count;j++){
							try {
								CATEGORY_STOCK_ID lCategoryStockID = lCategorySeq.StockList.get(j);
								lCategoryStockID.getBytes(buf2, stockMath);
								cdfile.write(buf2);
							} catch (IOException e) {
								lOK = false;
							}
							// totalLen follows the same nesting; for example, two categories with
							// 3 and 0 stocks give header + 2 × seq size + 3 × stock size.
							totalLen = totalLen + CATEGORY_STOCK_ID.getSize();
						}
					}
				}
				//Write Header
				if(lOK==true){
					categoryHeader.byVersion = 2;
					categoryHeader.lRecordCnt = categoryCnt;
					categoryHeader.lDataCode = linkDataClient.m_IndustryCategoryList.DataCode;
					categoryHeader.lStockDataCode = linkDataClient.m_IndustryCategoryList.StockDataCode;
					
					categoryHeader.lCheckSum = categoryHeader.byVersion + categoryHeader.lRecordCnt 
							+ categoryHeader.lDataCode + categoryHeader.lStockDataCode;
					try {
						categoryHeader.getBytes(buf, stockMath);
						cdfile.seek(0);
						cdfile.write(buf);
					} catch (IOException e) {
						lOK = false;
					}
				}
			}
			if(cdfile != null){
				try {
					cdfile.setLength(totalLen);
					cdfile.close();
				} catch (IOException e) {
					lOK = false;
				}
			}
	    }else{
			lOK = false;
		}
		
	    return lOK;
	}
	
	/**
	 * Same as SaveIndustryCategorySeqFile, applied to the per-stock category lists.
	 */
	public boolean SaveIndustryCategoryMapSeqFile(){
		boolean lOK = true;
		
		int categoryCnt = categoryMapSeqList.size();
		String fName = dirPath+"/"+categoryFileNames[3]+".dat";
		long totalLen = 0;
		RandomAccessFile cdfile = null;
		try {
			cdfile = new RandomAccessFile(fName, "rw");
		} catch (FileNotFoundException e) {
			lOK = false;
		}
	    if(cdfile!=null){
	    	if(lOK==true){
				SAVE_INDUSTRY_CATEGORY_HEADER categoryHeader = new SAVE_INDUSTRY_CATEGORY_HEADER();
				byte[] buf = new byte[SAVE_INDUSTRY_CATEGORY_HEADER.getSize()];
				try {
					categoryHeader.getBytes(buf, stockMath);
					cdfile.seek(0);
					cdfile.write(buf);
				} catch (IOException e) {
					lOK = false;
				}
				totalLen = totalLen + SAVE_INDUSTRY_CATEGORY_HEADER.getSize();
				byte buf1[] = new byte[SAVE_INDUSTRY_CATEGORY_MAP_SEQ.getSize()];
				byte buf2[] = new byte[CATEGORY_ID.getSize()];
				for(int i=0;i<categoryCnt;i++){
					SAVE_INDUSTRY_CATEGORY_MAP_SEQ lCategoryMapSeq = categoryMapSeqList.get(i);
					
					try {
						lCategoryMapSeq.getBytes(buf1, stockMath);							
						cdfile.write(buf1);
					} catch (IOException e) {
						lOK = false;
					}
					totalLen = totalLen + SAVE_INDUSTRY_CATEGORY_MAP_SEQ.getSize();
					if(lCategoryMapSeq.Count>0){
						for(int j=0;j<lCategoryMapSeq.Count;j++){
							try {
								CATEGORY_ID lCategoryID = lCategoryMapSeq.CategoryList.get(j);
								lCategoryID.getBytes(buf2, stockMath);
								cdfile.write(buf2);
							} catch (IOException e) {
								lOK = false;
							}
							totalLen = totalLen + CATEGORY_ID.getSize();
						}
					}
				}
				//Write Header
				if(lOK==true){
					categoryHeader.byVersion = 2;
					categoryHeader.lRecordCnt = categoryCnt;
					categoryHeader.lDataCode = linkDataClient.m_IndustryCategoryList.DataCode;
					categoryHeader.lStockDataCode = linkDataClient.m_IndustryCategoryList.StockDataCode;
					
					categoryHeader.lCheckSum = categoryHeader.byVersion + categoryHeader.lRecordCnt 
							+ categoryHeader.lDataCode + categoryHeader.lStockDataCode;
					try {
						categoryHeader.getBytes(buf, stockMath);
						cdfile.seek(0);
						cdfile.write(buf);
					} catch (IOException e) {
						lOK = false;
					}
				}
			}
			if(cdfile != null){
				try {
					cdfile.setLength(totalLen);
					cdfile.close();
				} catch (IOException e) {
					lOK = false;
				}
			}
	    }else{
			lOK = false;
		}
	    
	    return lOK;
	}
	
	/**
	 * Fills list with the children of one category. With no MainCategoryID, CategoryType 0 or 1
	 * selects one of two fixed names to look up, and any other type returns Count 0. Children are
	 * links whose parent id equals the chosen id; their ids go into SubCategoryID in link order,
	 * so the caller's arrays must hold that many. If no category has the looked-up name, the id
	 * stays empty and only links with an empty parent id match.
	 */
	public void GetIndustryCategoryList(INDUSTRY_CATEGORY_LIST list) {
		String lCategoryStrID = "";
		if(list.MainCategoryID.isEmpty()){
			String lCategoryName = "";
			if(list.CategoryType==0){
				lCategoryName = "根";
			}else if(list.CategoryType==1){
				lCategoryName = "概念股";
			}
			
			if(lCategoryName.isEmpty()){
				list.Count = 0;
				return;
			}
			
			//尋找 ID
			int categoryCnt = categoryIdList.size();
			for(int i=0;i<categoryCnt;i++){
				SAVE_INDUSTRY_CATEGORY_ID lCategoryID = categoryIdList.get(i);
				if(lCategoryID.CategoryStrName.equals(lCategoryName)){
					lCategoryStrID = lCategoryID.CategoryStrID;
					break;
				}
			}
		}else{
			lCategoryStrID = list.MainCategoryID;
		}
		
		int mapCnt = categoryMapList.size();
		int lAddCount = 0;
		for(int i=0;i<mapCnt;i++){
			SAVE_INDUSTRY_CATEGORY_MAP lCategoryMap = categoryMapList.get(i);
			if(lCategoryMap.CategoryStrMapID.equals(lCategoryStrID)){
				list.SubCategoryID[lAddCount] = lCategoryMap.CategoryStrID;
				lAddCount++;
			}
		}
		list.Count = lAddCount;
		
		// A second pass adds each child's name and flags from categoryIdList. Layer 2 becomes
		// SubLayer 1 and any other layer 0; SearchFlag 1 and StockList 1 each become true. A child
		// missing from categoryIdList keeps whatever its slots held.
		int lSubCategoryCnt = list.Count;
		int categoryIdCnt = categoryIdList.size();
		for(int i=0;i<lSubCategoryCnt;i++){
			String lCategoryID = list.SubCategoryID[i];
			for(int j=0;j<categoryIdCnt;j++){
				SAVE_INDUSTRY_CATEGORY_ID lCategoryIdTmp = categoryIdList.get(j);
				if(lCategoryIdTmp.CategoryStrID.equals(lCategoryID)){
					list.SubCategoryName[i] = lCategoryIdTmp.CategoryStrName;
					if(lCategoryIdTmp.Layer==2){
						list.SubLayer[i] = 1;
					}else{
						list.SubLayer[i] = 0;
					}
					
					if(lCategoryIdTmp.SearchFlag==1){
						list.SubSearchFlag[i] = true;
					}else{
						list.SubSearchFlag[i] = false;
					}
					
					if(lCategoryIdTmp.StockList==1){
						list.SubStockList[i] = true;
					}else{
						list.SubStockList[i] = false;
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Builds the ancestor chain for CategoryID, ordered top-down and ending with the category
	 * itself; the root, found by the fixed name below, is left out. For links C→B, B→A and A→root,
	 * starting at C gives PathID A, B, C and Count 3. lMapPath holds ten ids, so a longer chain
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void GetIndustryCategoryPath(INDUSTRY_CATEGORY_PATH path){
		String[] lMapPath = new String[10];
		if(path.CategoryID.isEmpty()){
			path.Count = 0;
			return;
		}
		
		String lRoot = "";
		//尋找根節點
		int categoryIdCnt = categoryIdList.size();
		for(int j=0;j<categoryIdCnt;j++){
			SAVE_INDUSTRY_CATEGORY_ID lCategoryIdTmp = categoryIdList.get(j);
			if(lCategoryIdTmp.CategoryStrName.equals("根")){
				lRoot = lCategoryIdTmp.CategoryStrID;
				break;
			}
		}
		String lCategoryID = path.CategoryID;
		int lIdCount = 0;
		lMapPath[lIdCount] = lCategoryID;                                           
		lIdCount++;

		boolean lFind = true;
		int lCategoryMapCnt = categoryMapList.size();
		// Each pass follows parent links from the current id. A pass stops once it reaches the
		// root, and the loop ends after a pass finds no link for the current id. Because
		// lCategoryID changes inside the for loop, later entries in the same pass can already
		// continue from the new id.
		while(lFind){
			lFind = false;
			for(int j=0;j<lCategoryMapCnt;j++){
				SAVE_INDUSTRY_CATEGORY_MAP lCategoryMap = categoryMapList.get(j);
				if(lCategoryMap.CategoryStrID.equals(lCategoryID)){
					lCategoryID = lCategoryMap.CategoryStrMapID;
					if(lCategoryID.equals(lRoot)){
						lFind = false;
						break;
					}
					
					lMapPath[lIdCount] = lCategoryID;                                           
					lIdCount++;
					lFind = true;
				}
			}
		}
		path.Count = lIdCount;
		// Reverses lMapPath into PathID, so index 0 holds the top-most ancestor below the root.
		for(int j=0;j<lIdCount;j++){
			int lPathIndex = path.Count-1-j;
			if(lPathIndex<0){
				continue;
			}
			
			path.PathID[j] = lMapPath[lPathIndex];
		}
			
		// Names are looked up per path id; ids not in categoryIdList leave PathName untouched.
		int lPathCount = path.Count;
		int categoryIdCnt1 = categoryIdList.size();
		for(int i=0;i<lPathCount;i++){
			String lID = path.PathID[i];
			for(int j=0;j<categoryIdCnt1;j++){
				SAVE_INDUSTRY_CATEGORY_ID lCategoryIdTmp = categoryIdList.get(j);
				if(lCategoryIdTmp.CategoryStrID.equals(lID)){
					path.PathName[i] = lCategoryIdTmp.CategoryStrName;
					break;
				}
			}
		}
	}
	
	/**
	 * Returns the cached stocks for CategoryID, or else asks for them via request 66. When a
	 * cached entry exists, its ids are copied, StockSeq is zeroed and no request is sent. The
	 * arrays are replaced only above 1024 entries, so smaller lists rely on the caller's arrays
	 * being large enough. Count stays 0 until a cached entry exists.
	 */
	public void GetIndustryCategoryStockList(INDUSTRY_CATEGORY_STOCK_LIST list){
		boolean lNeedApiGetStockList = true;
		
		list.Count = 0;
		
		String lCategoryID = list.CategoryID;

		//尋找 ID
		int seqCount = categorySeqList.size();
		for(int i=0;i<seqCount;i++){
			SAVE_INDUSTRY_CATEGORY_SEQ lCategorySeq = categorySeqList.get(i);
			if(lCategorySeq.CategoryStrID.equals(lCategoryID)){
				int stockCount = lCategorySeq.Count;
				if(stockCount > 1024){
					list.StockID = null;
					list.StockSeq = null;
					list.StockID = new String[stockCount];
					list.StockSeq = new int[stockCount];
				}
				
				for(int j=0;j<stockCount;j++){
					CATEGORY_STOCK_ID lCategoryStockID = lCategorySeq.StockList.get(j);
					list.StockID[j] = lCategoryStockID.StockStrID;
					list.StockSeq[j] = 0;
				}//for
				list.Count = stockCount;
				
				lNeedApiGetStockList=false;
				break;
			}
		}
		
		
		// An id equal to m_CategoryID was already requested, so even without a cached entry no
		// second request goes out.
		if(m_CategoryID.equals(lCategoryID)){
			lNeedApiGetStockList = false;
		}
		
		if(lNeedApiGetStockList==true){
			// A request is sent only for ids present in categoryIdList; unknown ids leave
			// m_CategoryID unchanged.
			int categoryIdCnt = categoryIdList.size();
			for(int i=0;i<categoryIdCnt;i++){
				SAVE_INDUSTRY_CATEGORY_ID lCategoryIdTmp = categoryIdList.get(i);
				if(lCategoryIdTmp.CategoryStrID.equals(lCategoryID)){
					m_CategoryID = lCategoryID;
					REQUEST_INDUSTRY_CATEGORY_SEQ_LIST s = new REQUEST_INDUSTRY_CATEGORY_SEQ_LIST();
					// Copies 8 chars, the maximum id length.
					System.arraycopy(lCategoryIdTmp.CategoryID, 0, s.CategoryID, 0, 8);
					linkDataClient.Request(66, s);
					break;
				}
			}
		}
	}

	/**
	 * Same cache-or-request pattern for the categories a stock belongs to, using request 67. Only
	 * CategoryName is reallocated above 1024 entries; CategoryID is not, so it must already hold
	 * Count entries. Category ids absent from categoryIdList leave their slots unchanged but still
	 * count toward Count.
	 */
	public void GetIndustryCategoryMapStockList(INDUSTRY_CATEGORY_MAP_STOCK_LIST list){
		boolean lNeedApiGetCategoryMapList = true;
		
		list.Count = 0;
		
		String lStockID = list.StockID;

		//尋找 ID
		int mapSeqCount = categoryMapSeqList.size();
		for(int i=0;i<mapSeqCount;i++){
			SAVE_INDUSTRY_CATEGORY_MAP_SEQ lCategoryMapSeq = categoryMapSeqList.get(i);
			if(lCategoryMapSeq.StockStrID.equals(lStockID)){
				int lCategoryCount = lCategoryMapSeq.Count;
				if(lCategoryCount > 1024){
					list.CategoryName = null;
					list.CategoryName = new String[lCategoryCount];
				}
				
				for(int j=0;j<lCategoryCount;j++){
					CATEGORY_ID lCategoryID = lCategoryMapSeq.CategoryList.get(j);
					
					int categoryCnt = categoryIdList.size();
					for(int k=0;k<categoryCnt;k++){
						SAVE_INDUSTRY_CATEGORY_ID lCategoryID1 = categoryIdList.get(k);
						if(lCategoryID1.CategoryStrID.equals(lCategoryID.CategoryStrID)){
							list.CategoryID[j] = lCategoryID1.CategoryStrID;
							list.CategoryName[j] = lCategoryID1.CategoryStrName;
							break;
						}
					}
				}//for
				list.Count = lCategoryCount;
				
				lNeedApiGetCategoryMapList=false;
				break;
			}
		}
		
		
		if(m_StockID.equals(lStockID)){
			lNeedApiGetCategoryMapList = false;
		}
		
		// Stock ids that are empty or longer than 8 chars are not requested, and m_StockID then
		// stays as it was.
		if(lNeedApiGetCategoryMapList==true){
			int lStrLength = list.StockID.length();
			if(lStrLength<=0){
				return;
			}
			
			if(lStrLength > 8){
				return;
			}

			char[] lBuf = list.StockID.toCharArray();
			if(lStrLength!=lBuf.length){
				return;
			}
			
			m_StockID = lStockID;
			REQUEST_INDUSTRY_CATEGORY_MAP_SEQ_LIST s = new REQUEST_INDUSTRY_CATEGORY_MAP_SEQ_LIST();
			// Length carries the id's char count, for example 4 for a four-char id.
			s.Length = lStrLength;
			System.arraycopy(lBuf, 0, s.StockID, 0, lStrLength);
			linkDataClient.Request(67, s);
		}
	}

	/**
	 * Converts one incoming category message into a staged record, which joins the live tree only
	 * when CopyData runs. Only 8 id chars and 32 name chars are copied, leaving the last slot of
	 * each array zero. StockList stays 0 until CopyData sets it.
	 */
	public void processIndustryCategoryID(WRITE_INDUSTRY_CATEGORY_ID id){
		SAVE_INDUSTRY_CATEGORY_ID lCategoryID = new SAVE_INDUSTRY_CATEGORY_ID();
		lCategoryID.SearchFlag = id.SearchFlag;
		lCategoryID.Layer = id.Layer;
		System.arraycopy(id.CategoryID, 0, lCategoryID.CategoryID, 0, 8);
		System.arraycopy(id.CategoryName, 0, lCategoryID.CategoryName, 0, 32);
		int clen = IndustryLinkDataClient.strlen(id.CategoryID);
		char tBuag[] = new char[clen];
		System.arraycopy(id.CategoryID, 0, tBuag,0,clen);
		lCategoryID.CategoryStrID = String.valueOf(tBuag);
		clen = IndustryLinkDataClient.strlen(id.CategoryName);
		tBuag = new char[clen];
		System.arraycopy(id.CategoryName, 0, tBuag,0,clen);
		lCategoryID.CategoryStrName = String.valueOf(tBuag);
		
		tmpCategoryIdList.add(lCategoryID);
	}
	
	/**
	 * Stages one parent link the same way. No duplicate check is done, so a repeated message adds
	 * a second identical link.
	 */
	public void processIndustryCategoryMap(WRITE_INDUSTRY_CATEGORY_MAP map){
		SAVE_INDUSTRY_CATEGORY_MAP lCategoryMap = new SAVE_INDUSTRY_CATEGORY_MAP();
		System.arraycopy(map.CategoryID, 0, lCategoryMap.CategoryID, 0, 8);
		System.arraycopy(map.CategoryMapID, 0, lCategoryMap.CategoryMapID, 0, 8);
		int clen = IndustryLinkDataClient.strlen(map.CategoryID);
		char tBuag[] = new char[clen];
		System.arraycopy(map.CategoryID, 0, tBuag,0,clen);
		lCategoryMap.CategoryStrID = String.valueOf(tBuag);
		clen = IndustryLinkDataClient.strlen(map.CategoryMapID);
		tBuag = new char[clen];
		System.arraycopy(map.CategoryMapID, 0, tBuag,0,clen);
		lCategoryMap.CategoryStrMapID = String.valueOf(tBuag);
		
		tmpCategoryMapList.add(lCategoryMap);
	}
	
	/**
	 * Adds one stock to a category's cached list, creating the entry the first time that category
	 * id appears. A message with EndFlag true adds no stock but still creates the entry, so a
	 * category with no stocks gets a cached entry with Count 0 and later Gets stop requesting it.
	 * Duplicate stock ids are skipped, and Count is reset to StockList.size() after each add so
	 * the saved record count matches the list.
	 */
	public void processIndustryCategorySeq(WRITE_INDUSTRY_CATEGORY_SEQ seq){
		int lCount = categorySeqList.size();
		int clen = IndustryLinkDataClient.strlen(seq.CategoryID);
		char tBuag[] = new char[clen];
		System.arraycopy(seq.CategoryID, 0, tBuag,0,clen);
		String lCategoryStrID = String.valueOf(tBuag);
		
		boolean lFind = false;
		SAVE_INDUSTRY_CATEGORY_SEQ lCategorySeq = null;
		if(lCount>0){
			for(int i=0; i<lCount; i++){
				lCategorySeq = categorySeqList.get(i);
				if(lCategoryStrID.equals(lCategorySeq.CategoryStrID)){
					lFind = true;
					break;
				}
			}
		}
		
		// When nothing matched, lCategorySeq holds the last scanned entry or null, so a new entry
		// replaces it.
		if(lFind==false){
			lCategorySeq = new SAVE_INDUSTRY_CATEGORY_SEQ();
			System.arraycopy(seq.CategoryID, 0, lCategorySeq.CategoryID, 0, 8);
			lCategorySeq.CategoryStrID = lCategoryStrID;
		}
		
		if(seq.EndFlag==false){
			CATEGORY_STOCK_ID lCategoryStockID = new CATEGORY_STOCK_ID();
			System.arraycopy(seq.StockID, 0, lCategoryStockID.StockID, 0, 8);
			clen = IndustryLinkDataClient.strlen(seq.StockID);
			tBuag = new char[clen];
			System.arraycopy(seq.StockID, 0, tBuag,0,clen);
			lCategoryStockID.StockStrID = String.valueOf(tBuag);
			
			//檢查是否存在.........
			boolean lFind1 = false;
			for(int i=0;i<lCategorySeq.StockList.size();i++){
				CATEGORY_STOCK_ID lCategoryStockTmp = lCategorySeq.StockList.get(i);
				if(lCategoryStockID.StockStrID.equals(lCategoryStockTmp.StockStrID)){
					lFind1 = true;
					break;
				}	
			}
			
			if(lFind1 == false){
				lCategorySeq.StockList.add(lCategoryStockID);
				lCategorySeq.Count = lCategorySeq.StockList.size();
			}
		}
		
		// Added only when new; an existing entry was already updated in place.
		if(lFind==false){
			categorySeqList.add(lCategorySeq);
		}
	}
	
	/**
	 * Same as processIndustryCategorySeq but keyed by stock id. The stock id string is taken from
	 * the first seq.Length chars rather than up to a zero char, so Length must not exceed the
	 * StockID array.
	 */
	public void processIndustryCategoryMapSeq(WRITE_INDUSTRY_CATEGORY_MAP_SEQ seq){
		int lCount = categoryMapSeqList.size();
		int clen = seq.Length;
		char tBuag[] = new char[clen];
		System.arraycopy(seq.StockID, 0, tBuag,0,clen);
		String lStockID = String.valueOf(tBuag);

		boolean lFind = false;
		SAVE_INDUSTRY_CATEGORY_MAP_SEQ lCategoryMapSeq = null;
		if(lCount>0){
			for(int i=0; i<lCount; i++){
				lCategoryMapSeq = categoryMapSeqList.get(i);
				if(lStockID.equals(lCategoryMapSeq.StockStrID)){
					lFind = true;
					break;
				}
			}
		}
		
		if(lFind==false){
			lCategoryMapSeq = new SAVE_INDUSTRY_CATEGORY_MAP_SEQ();
			System.arraycopy(seq.StockID, 0, lCategoryMapSeq.StockID, 0, 8);
			lCategoryMapSeq.StockStrID = lStockID;
		}
		
		if(seq.EndFlag==false){
			CATEGORY_ID lCategoryID = new CATEGORY_ID();
			System.arraycopy(seq.CategoryID, 0, lCategoryID.CategoryID, 0, 8);
			clen = IndustryLinkDataClient.strlen(seq.CategoryID);
			tBuag = new char[clen];
			System.arraycopy(seq.CategoryID, 0, tBuag,0,clen);
			lCategoryID.CategoryStrID = String.valueOf(tBuag);
			
			//檢查是否存在.........
			boolean lFind1 = false;
			for(int i=0;i<lCategoryMapSeq.CategoryList.size();i++){
				CATEGORY_ID lCategoryIDTmp = lCategoryMapSeq.CategoryList.get(i);
				if(lCategoryID.CategoryStrID.equals(lCategoryIDTmp.CategoryStrID)){
					lFind1 = true;
					break;
				}	
			}

			if(lFind1 == false){
				lCategoryMapSeq.CategoryList.add(lCategoryID);
				lCategoryMapSeq.Count = lCategoryMapSeq.CategoryList.size();
			}
		}
		
		if(lFind==false){
			categoryMapSeqList.add(lCategoryMapSeq);
		}
	}
}
