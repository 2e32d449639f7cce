/*
 * Keeps a name table indexed by InternalID, plus a map from (market, category) to the IDs in that
 * category. Spot data lives in TwnRTDatabase and futures data lives in flat files, and each public
 * method picks its branch by whether database is null. The constructors load everything. A sync
 * then runs syncStockName, SaveStockName, SetClearStock, the category Tmp calls, ClearStock,
 * CopyListTmpToList and finally SaveStockCode, which commits or writes the files. Futures also
 * keep a contract table indexed by ContractIndex, per-stock night-session flags, and a
 * virtual-to-real future map with a staging copy. The query methods read names, categories and
 * contracts to fill the service request structs.
 */
package com.syronex.kernel.twstockservicedata;

import com.syronex.kernel.serviceapi.CATEGORY_NEAREST_FUTURE;
import com.syronex.kernel.serviceapi.CONTRACT_ID_MAP_NAME;
import com.syronex.kernel.serviceapi.FUTURE_CONTRACT;
import com.syronex.kernel.serviceapi.INDEX_MAP_INFO;
import com.syronex.kernel.serviceapi.STOCK_DEAL_UNIT;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFOX;
import com.syronex.kernel.serviceapi.STOCK_ID_TO_SEQ;
import com.syronex.kernel.serviceapi.STOCK_ID_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME;
import com.syronex.kernel.serviceapi.STOCK_NAME_EXIST;
import com.syronex.kernel.serviceapi.STOCK_NAME_ID;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFOX;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 商品名稱表: 以 InternalID (1~32767) 為索引的商品明細、市場/類股分類、期貨契約與虛擬商品對應.
 * 現貨 (service 1) 存於 TwnRTDatabase, 期貨 (service 6) 存於 stockname.dat / contractname.dat / futuremapid.
 */
public class TwnRTStockNameData {

	/**
	 * Flat buffer that database.getStockName fills for one record. InsStockCategory copies every
	 * field into a fresh TRS_STRUCT_STOCK_NAME, so one shared instance can be reused for each row.
	 */
	public static class FILE_STOCK_NAME {
		public byte byMarketID;
		public byte CategoryID;
		public byte StockAttrib;
		public byte IndexType;
		public byte byStepID;
		public int DealUnit;
		public short ContractIndex;
		public byte Year;
		public byte NearestFlag;
		public byte WarrantAttrib;
		public char[] szChinaName = new char[20];
		public char[] szID = new char[13];

		public void clear() {
			byMarketID = 0;
			CategoryID = 0;
			StockAttrib = 0;
			IndexType = 0;
			byStepID = 0;
			DealUnit = 0;
			ContractIndex = 0;
			Year = 0;
			NearestFlag = 0;
			WarrantAttrib = 0;
			Arrays.fill(szChinaName, (char) 0);
			Arrays.fill(szID, (char) 0);
		}
	}

	/**
	 * Size of every per-stock array. Valid InternalIDs run from 1 to STOCK_MAX-1, and slot 0 never
	 * holds a record.
	 */
	private static final int STOCK_MAX = TwnRTStockDefine.MAX_STK_NUM_2;

	/** 現貨用戶端; 期貨名稱表為 null */
	public TwStockServiceDataClient m_Parent;
	/**
	 * Slot i holds the contract whose ContractIndex is i; a null slot means there is no such
	 * contract.
	 */
	public TRS_STRUCT_STOCK_CONTRACT_NAME[] m_ContractName = new TRS_STRUCT_STOCK_CONTRACT_NAME[TRS_STRUCT_STOCK_CONTRACT_NAME.MaxContract];
	public boolean m_bDeleteAllStock = false;

	/**
	 * Copied into STOCK_NAME.Service by fillName.
	 */
	private final int serviceID;
	private final String dataDir;
	/**
	 * Null for the futures constructor, which is what sends every method down its file-based
	 * branch.
	 */
	private TwnRTDatabase database;
	/**
	 * Makes syncStockName open a single database transaction, which SaveStockCode commits and
	 * closes.
	 */
	private boolean inTransaction = false;
	private boolean loaded = false;
	/**
	 * Zero means no complete table has been saved or loaded; PreLoadFileOK tests this.
	 */
	private long stockCode = 0;

	private TRS_STRUCT_STOCK_NAME[] names;
	private TRS_STRUCT_STOCK_NAME[] namesBak;
	/**
	 * Set by SetClearStock and acted on by ClearStock. SaveStockName unsets the mark, so a stock
	 * that is marked and then re-sent survives.
	 */
	private boolean[] clearMarks = new boolean[STOCK_MAX];
	/**
	 * Night-session flag per InternalID, rebuilt only by FutureMappingAMPM.
	 */
	private boolean[] pmFlags = new boolean[STOCK_MAX];
	/**
	 * Live categories, keyed by key(market, category). Queries read this map; sync edits go to
	 * categoriesTmp.
	 */
	private HashMap<Integer, ArrayList<Integer>> categories = new HashMap<Integer, ArrayList<Integer>>();
	private HashMap<Integer, ArrayList<Integer>> categoriesTmp = null;
	// 虛擬商品 -> 實際商品
	private int[] futureMap = new int[STOCK_MAX];
	/**
	 * Staging map: setFutureMapID writes here, and only copyFutureMapID makes the entries visible
	 * to the lookups.
	 */
	private int[] futureMapTmp = new int[STOCK_MAX];
	private FILE_STOCK_NAME fileStockName = new FILE_STOCK_NAME();

	/**
	 * Spot constructor. names must exist before the database loads, because loadCategory calls
	 * back into InsStockCategory, which stores into names.
	 */
	public TwnRTStockNameData(TwStockServiceDataClient client, int marketType, String dataDir, String fileDir) {
		m_Parent = client;
		serviceID = marketType;
		this.dataDir = dataDir;
		NewStkNameList();
		database = new TwnRTDatabase(this, dataDir, TwnRTStockDefine.FILE_NAME_STOCK_NAME_DB);
		loaded = loadFile();
		loadFile2();
	}

	/**
	 * Futures constructor: m_Parent and database stay null. Contracts must load before
	 * FutureMappingAMPM, because it reads m_ContractName through contractOf. loadFile2 must follow
	 * loadFile, because it rebuilds the categories from the loaded names.
	 */
	public TwnRTStockNameData(TwFutureStockServiceDataClient client, int marketType, String dataDir, String fileDir) {
		serviceID = marketType;
		this.dataDir = dataDir;
		NewStkNameList();
		loaded = loadFile();
		loadFile2();
		LoadContractFile();
		loadFutureMapIDFile();
		FutureMappingAMPM(true);
	}

	/**
	 * Packs both IDs into one int: market 2, category 15 gives 2*1024+15 = 2063. selectMarket
	 * splits the key back with /1024 and %1024, which only holds while categoryID stays within
	 * 0..1023.
	 */
	private static int key(int marketID, int categoryID) {
		return marketID * 1024 + categoryID;
	}

	/**
	 * Returns null for zero, negative or too-large IDs and for empty slots. Most lookups go
	 * through here.
	 */
	private TRS_STRUCT_STOCK_NAME get(int internalID) {
		if (internalID <= 0 || internalID >= STOCK_MAX || names == null)
			return null;
		return names[internalID];
	}

	private static int strlen(char[] str) {
		return str == null ? 0 : TwStockServiceDataClient.strlen(str);
	}

	/**
	 * Returns a copy holding only the chars before strlen's end, so IDs and names are handed out
	 * without their zero padding.
	 */
	private static char[] trim(char[] str) {
		return Arrays.copyOf(str, strlen(str));
	}

	// ---------------------------------------------------------------- 名稱表維護

	public void NewStkNameList() {
		names = new TRS_STRUCT_STOCK_NAME[STOCK_MAX];
	}

	/**
	 * Needed before CopyListToBak and CompareListBak do anything.
	 */
	public void NewStkNameListBak() {
		namesBak = new TRS_STRUCT_STOCK_NAME[STOCK_MAX];
	}

	/**
	 * Deep copies each record, so later changes to names cannot alter the backup. If either array
	 * is missing, nothing is copied.
	 */
	public void CopyListToBak() {
		if (namesBak == null || names == null)
			return;
		for (int i = 0; i < STOCK_MAX; i++)
			namesBak[i] = names[i] == null ? null : copyOf(names[i]);
	}

	/** 重新載入後的商品表與備份相同時回傳 true */
	public boolean CompareListBak() {
		// Only the ID, name, market and attribute are compared, so changes in other fields still
		// count as equal. A missing array also gives true.
		if (namesBak == null || names == null)
			return true;
		for (int i = 0; i < STOCK_MAX; i++) {
			TRS_STRUCT_STOCK_NAME a = names[i], b = namesBak[i];
			// One slot empty and the other filled counts as a change.
			if (a == null || b == null) {
				if (a != b)
					return false;
			} else if (!Arrays.equals(a.szID, b.szID) || !Arrays.equals(a.szChinaName, b.szChinaName)
					|| a.byMarketID != b.byMarketID || a.StockAttrib != b.StockAttrib) {
				return false;
			}
		}
		return true;
	}

	public void ReleaseListBak() {
		namesBak = null;
	}

	/** 清除記憶體中的商品表與分類 */
	public void Clear() {
		if (names != null)
			Arrays.fill(names, null);
		categories.clear();
		loaded = false;
	}

	/** 全部刪除: 商品明細與暫存分類一併清除 */
	public void ClearAll() {
		if (names != null) {
			// Each record still present is removed from the database first, then its slot is
			// emptied.
			for (int i = 1; i < STOCK_MAX; i++) {
				if (names[i] != null && database != null)
					database.clearStockName(i);
				names[i] = null;
			}
		}
		if (categoriesTmp != null)
			categoriesTmp.clear();
		Arrays.fill(clearMarks, false);
	}

	/**
	 * Allocates only what is missing and keeps any existing content.
	 */
	public void InitialStockName() {
		if (names == null)
			NewStkNameList();
		if (categoriesTmp == null)
			categoriesTmp = new HashMap<Integer, ArrayList<Integer>>();
	}

	/** 開始同步: 暫存分類由目前分類複製, 現貨開啟資料庫交易 */
	public void syncStockName() {
		// Deep copy, so Ins/DelStockCategoryTmp during the sync do not touch the live categories
		// until CopyListTmpToList.
		categoriesTmp = copyCategories(categories);
		Arrays.fill(clearMarks, false);
		// The inTransaction check keeps a second call from opening a nested transaction. Futures
		// have no database, so only the memory state is reset.
		if (database != null && !inTransaction) {
			database.syncStockName();
			inTransaction = true;
		}
	}

	/** 同步失敗: 丟棄暫存分類與刪除標記 */
	public void ClearStockBuff() {
		categoriesTmp = null;
		Arrays.fill(clearMarks, false);
	}

	public void SetClearStock(int internalID) {
		if (internalID > 0 && internalID < STOCK_MAX)
			clearMarks[internalID] = true;
	}

	/** 刪除標記為清除的商品 */
	public void ClearStock() {
		for (int i = 1; i < STOCK_MAX; i++) {
			if (!clearMarks[i])
				continue;
			clearMarks[i] = false;
			if (names[i] != null && database != null)
				database.clearStockName(i);
			names[i] = null;
		}
	}

	/**
	 * Copies again, so categoriesTmp can still be edited without changing what queries now see.
	 */
	public void CopyListTmpToList() {
		if (categoriesTmp != null)
			categories = copyCategories(categoriesTmp);
	}

	/**
	 * The lists are new, so editing one map's lists never affects the other map.
	 */
	private static HashMap<Integer, ArrayList<Integer>> copyCategories(HashMap<Integer, ArrayList<Integer>> from) {
		HashMap<Integer, ArrayList<Integer>> to = new HashMap<Integer, ArrayList<Integer>>();
		for (Map.Entry<Integer, ArrayList<Integer>> e : from.entrySet())
			to.put(e.getKey(), new ArrayList<Integer>(e.getValue()));
		return to;
	}

	/**
	 * Creates the list on first use and skips an ID that is already present, so a repeated insert
	 * leaves a single entry.
	 */
	private static void addCategory(HashMap<Integer, ArrayList<Integer>> map, int marketID, int categoryID, int internalID) {
		ArrayList<Integer> list = map.get(key(marketID, categoryID));
		if (list == null) {
			list = new ArrayList<Integer>();
			map.put(key(marketID, categoryID), list);
		}
		if (!list.contains(internalID))
			list.add(internalID);
	}

	public void InsStockCategoryTmp(int marketID, int categoryID, int internalID) {
		if (categoriesTmp == null)
			categoriesTmp = new HashMap<Integer, ArrayList<Integer>>();
		addCategory(categoriesTmp, marketID, categoryID, internalID);
	}

	/**
	 * Removing the last ID leaves an empty list under the key rather than removing the key.
	 */
	public void DelStockCategoryTmp(int marketID, int categoryID, int internalID) {
		if (categoriesTmp == null)
			return;
		ArrayList<Integer> list = categoriesTmp.get(key(marketID, categoryID));
		if (list != null)
			list.remove(Integer.valueOf(internalID));
	}

	/** 由資料庫載入一筆商品 (TwnRTDatabase.loadCategory 逐筆呼叫) */
	public void InsStockCategory(int marketID, int categoryID, int internalID) {
		if (internalID <= 0 || internalID >= STOCK_MAX)
			return;
		database.getStockName(internalID, fileStockName);
		TRS_STRUCT_STOCK_NAME rec = new TRS_STRUCT_STOCK_NAME();
		rec.clear();
		rec.wInternalID = internalID;
		rec.byMarketID = fileStockName.byMarketID;
		// Reads the byte as unsigned: a stored byte of -56 becomes category 200.
		rec.CategoryID = (short) (fileStockName.CategoryID & 0xFF);
		rec.StockAttrib = fileStockName.StockAttrib;
		rec.IndexType = fileStockName.IndexType;
		rec.byStepID = fileStockName.byStepID;
		rec.DealUnit = fileStockName.DealUnit;
		rec.ContractIndex = fileStockName.ContractIndex;
		rec.Year = fileStockName.Year;
		rec.FutureNearest = fileStockName.NearestFlag;
		rec.WarrantAttrib = fileStockName.WarrantAttrib;
		System.arraycopy(fileStockName.szChinaName, 0, rec.szChinaName, 0, rec.szChinaName.length);
		System.arraycopy(fileStockName.szID, 0, rec.szID, 0, rec.szID.length);
		names[internalID] = rec;
		addCategory(categories, rec.byMarketID, rec.CategoryID, internalID);
	}

	/**
	 * Extra concepts beyond ConceptID's capacity are dropped. Only the low 8 bits of the ID are
	 * kept, so 300 is stored as 44.
	 */
	public void InsStockConcept(int conceptID, int internalID) {
		TRS_STRUCT_STOCK_NAME rec = get(internalID);
		if (rec == null || rec.ConceptCount >= rec.ConceptID.length)
			return;
		rec.ConceptID[rec.ConceptCount++] = (short) (conceptID & 0xFF);
	}

	/**
	 * A copy is stored, so the caller may reuse its object. Categories are not touched here; they
	 * change only through the category Tmp calls.
	 */
	public void SaveStockName(TRS_STRUCT_STOCK_NAME rsSn) {
		if (rsSn.wInternalID <= 0 || rsSn.wInternalID >= STOCK_MAX)
			return;
		names[rsSn.wInternalID] = copyOf(rsSn);
		clearMarks[rsSn.wInternalID] = false;
		if (database != null)
			database.saveStockName(rsSn);
	}

	/**
	 * Copies every array into the new record's own arrays, so the result shares no arrays with s.
	 */
	private static TRS_STRUCT_STOCK_NAME copyOf(TRS_STRUCT_STOCK_NAME s) {
		TRS_STRUCT_STOCK_NAME d = new TRS_STRUCT_STOCK_NAME();
		d.wInternalID = s.wInternalID;
		d.byMarketID = s.byMarketID;
		d.byStepID = s.byStepID;
		d.StockAttrib = s.StockAttrib;
		d.ContractIndex = s.ContractIndex;
		d.WarrantAttrib = s.WarrantAttrib;
		d.IndexType = s.IndexType;
		d.FutureSpread = s.FutureSpread;
		d.Year = s.Year;
		d.DealUnit = s.DealUnit;
		d.bOption = s.bOption;
		d.bDel = s.bDel;
		d.CategoryID = s.CategoryID;
		d.FutureNearest = s.FutureNearest;
		d.ConceptCount = s.ConceptCount;
		System.arraycopy(s.szID, 0, d.szID, 0, d.szID.length);
		System.arraycopy(s.szChinaName, 0, d.szChinaName, 0, d.szChinaName.length);
		System.arraycopy(s.ConceptID, 0, d.ConceptID, 0, d.ConceptID.length);
		return d;
	}

	/**
	 * An unknown ID leaves rsSn unchanged. Otherwise the listed fields are set from a fresh copy,
	 * so the caller's szID and szChinaName are its own arrays.
	 */
	public void GetStockNameData(TRS_STRUCT_STOCK_NAME rsSn) {
		TRS_STRUCT_STOCK_NAME rec = get(rsSn.wInternalID);
		if (rec != null) {
			TRS_STRUCT_STOCK_NAME c = copyOf(rec);
			rsSn.byMarketID = c.byMarketID;
			rsSn.byStepID = c.byStepID;
			rsSn.StockAttrib = c.StockAttrib;
			rsSn.ContractIndex = c.ContractIndex;
			rsSn.IndexType = c.IndexType;
			rsSn.Year = c.Year;
			rsSn.DealUnit = c.DealUnit;
			rsSn.CategoryID = c.CategoryID;
			rsSn.FutureNearest = c.FutureNearest;
			rsSn.FutureSpread = c.FutureSpread;
			rsSn.szID = c.szID;
			rsSn.szChinaName = c.szChinaName;
		}
	}

	/** 同步完成時儲存市場代碼: 現貨提交資料庫交易, 期貨寫入商品檔與契約檔 */
	public void SaveStockCode(long code) {
		stockCode = code;
		loaded = true;
		if (database != null) {
			database.saveStockCode(code);
			if (inTransaction) {
				database.saveDB();
				inTransaction = false;
			}
			return;
		}
		// File layout: a long code, then per record a short ID and the fields in this order with
		// two UTF strings, then a short 0. loadFile reads the same order and stops at that 0.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dataDir + "/" + TwnRTStockDefine.FILE_NAME_STOCK_NAME))) {
			out.writeLong(code);
			for (int i = 1; i < STOCK_MAX; i++) {
				TRS_STRUCT_STOCK_NAME n = names[i];
				if (n == null)
					continue;
				out.writeShort(i);
				out.writeByte(n.byMarketID);
				out.writeByte(n.byStepID);
				out.writeByte(n.StockAttrib);
				out.writeShort(n.ContractIndex);
				out.writeByte(n.IndexType);
				out.writeByte(n.FutureSpread);
				out.writeByte(n.Year);
				out.writeInt(n.DealUnit);
				out.writeShort(n.CategoryID);
				out.writeByte(n.FutureNearest);
				// Trimmed, so the padding is not written and loadFile gets back exactly the text.
				out.writeUTF(String.valueOf(trim(n.szID)));
				out.writeUTF(String.valueOf(trim(n.szChinaName)));
			}
			out.writeShort(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The contract table is saved with each stock-name save, so the two files are written
		// together.
		saveContractFile();
	}

	/** 載入商品明細: 現貨自資料庫 (含分類), 期貨自 stockname.dat */
	public boolean loadFile() {
		if (database != null) {
			TwnRTStockNumber code = new TwnRTStockNumber();
			if (!database.getStockCode(code))
				return false;
			stockCode = code.getLong();
			database.loadCategory();
			return stockCode != 0 && GetStockNameCount() > 0;
		}
		File file = new File(dataDir + "/" + TwnRTStockDefine.FILE_NAME_STOCK_NAME);
		if (!file.exists())
			return false;
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			stockCode = in.readLong();
			int id;
			// Stops at the 0 terminator. A truncated file throws EOFException and returns false,
			// but the records read before that stay in names.
			while ((id = in.readShort()) > 0) {
				TRS_STRUCT_STOCK_NAME n = new TRS_STRUCT_STOCK_NAME();
				n.wInternalID = id;
				n.byMarketID = in.readByte();
				n.byStepID = in.readByte();
				n.StockAttrib = in.readByte();
				n.ContractIndex = in.readShort();
				n.IndexType = in.readByte();
				n.FutureSpread = in.readByte();
				n.Year = in.readByte();
				n.DealUnit = in.readInt();
				n.CategoryID = in.readShort();
				n.FutureNearest = in.readByte();
				char[] s = in.readUTF().toCharArray();
				// Copies at most length-1 chars, so the last char stays 0: a 13-char szID holds at
				// most 12.
				System.arraycopy(s, 0, n.szID, 0, Math.min(s.length, n.szID.length - 1));
				s = in.readUTF().toCharArray();
				System.arraycopy(s, 0, n.szChinaName, 0, Math.min(s.length, n.szChinaName.length - 1));
				names[id] = n;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/** 載入分類: 現貨讀概念股, 期貨由商品明細重建市場/類股分類 */
	public boolean loadFile2() {
		if (database != null) {
			database.loadConcept();
			return loaded;
		}
		// Futures keep no stored categories, so the map is rebuilt from each loaded record's
		// market and category.
		categories.clear();
		for (int i = 1; i < STOCK_MAX; i++) {
			if (names[i] != null)
				addCategory(categories, names[i].byMarketID, names[i].CategoryID, i);
		}
		return loaded;
	}

	/**
	 * Needs both a successful load (or save) and a nonzero code.
	 */
	public boolean PreLoadFileOK() {
		return loaded && stockCode != 0;
	}

	/**
	 * The futures branch removes the name and contract files but not the future map file;
	 * DelFutureMapIDFile handles that one. Memory tables are not cleared.
	 */
	public void DelFile() {
		if (database != null) {
			database.delFile();
		} else {
			new File(dataDir + "/" + TwnRTStockDefine.FILE_NAME_STOCK_NAME).delete();
			new File(dataDir + "/" + TwnRTStockDefine.FILE_NAME_CONTRACT_NAME).delete();
		}
		stockCode = 0;
		loaded = false;
	}

	/**
	 * Full scan of every slot, so its cost is the same however few stocks are loaded.
	 */
	public int GetStockNameCount() {
		int count = 0;
		for (int i = 1; i < STOCK_MAX; i++)
			if (names[i] != null)
				count++;
		return count;
	}

	/** 期貨商品 (屬性 7) 檔數 */
	public int GetFutureCount() {
		int count = 0;
		for (int i = 1; i < STOCK_MAX; i++)
			if (names[i] != null && names[i].StockAttrib == 7)
				count++;
		return count;
	}

	// ---------------------------------------------------------------- 期貨契約

	public void SaveContractName(TRS_WRITE_SKYDEC_STOCK_CONTRACT_NAME pName) {
		if (pName.ContractIndex < 0 || pName.ContractIndex >= m_ContractName.length)
			return;
		TRS_STRUCT_STOCK_CONTRACT_NAME c = new TRS_STRUCT_STOCK_CONTRACT_NAME();
		c.ContractIndex = (short) pName.ContractIndex;
		c.ExternalID = (short) pName.ExternalID;
		c.ServiceID = (short) pName.ServiceID;
		c.StockID = pName.StockID;
		c.Attrib = (short) pName.Attrib;
		System.arraycopy(pName.ContractID, 0, c.ContractID, 0, Math.min(pName.ContractID.length, c.ContractID.length));
		System.arraycopy(pName.ContractName, 0, c.ContractName, 0, Math.min(pName.ContractName.length, c.ContractName.length));
		c.ContractCount = (short) Math.min(pName.ContractCount, TRS_STRUCT_STOCK_CONTRACT_NAME.CONTRACT_COUNT_MAX);
		for (int j = 0; j < c.ContractCount; j++) {
			c.contracts[j].MarketID = (short) pName.stockContract[j].MarketID;
			c.contracts[j].CategoryID = (short) pName.stockContract[j].CategoryID;
		}
		m_ContractName[pName.ContractIndex] = c;
	}

	/**
	 * ExternalID -1 tells the caller there is no such contract. Otherwise the record is serialized
	 * and read back, so pContract shares no arrays with the table.
	 */
	public void GetContractName(int contractIndex, TRS_STRUCT_STOCK_CONTRACT_NAME pContract) {
		TRS_STRUCT_STOCK_CONTRACT_NAME c = (contractIndex >= 0 && contractIndex < m_ContractName.length) ? m_ContractName[contractIndex] : null;
		if (c == null) {
			pContract.ExternalID = (short) -1;
			return;
		}
		byte[] buff = new byte[TRS_STRUCT_STOCK_CONTRACT_NAME.getSize()];
		TwnRTStockMath math = new TwnRTStockMath(null);
		c.getBytes(buff, math);
		pContract.setBytes(buff, 0, math);
	}

	public boolean LoadContractFile() {
		File file = new File(dataDir + "/" + TwnRTStockDefine.FILE_NAME_CONTRACT_NAME);
		// The table is emptied first, so a missing file leaves no contracts.
		Arrays.fill(m_ContractName, null);
		if (!file.exists())
			return false;
		int size = TRS_STRUCT_STOCK_CONTRACT_NAME.getSize();
		byte[] data = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			int n = in.read(data);
			in.close();
			TwnRTStockMath math = new TwnRTStockMath(null);
			// Records have a fixed size, so a trailing partial record is ignored. An empty file
			// makes read return -1, and the loop then never runs.
			for (int pos = 0; pos + size <= n; pos += size) {
				TRS_STRUCT_STOCK_CONTRACT_NAME c = new TRS_STRUCT_STOCK_CONTRACT_NAME();
				c.setBytes(data, pos, math);
				// Each record goes to the slot named by its own ContractIndex, not to its position
				// in the file.
				if (c.ContractIndex >= 0 && c.ContractIndex < m_ContractName.length)
					m_ContractName[c.ContractIndex] = c;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Writes the non-null contracts in index order at the fixed record size that LoadContractFile
	 * reads. The one buffer is reused for each record.
	 */
	private void saveContractFile() {
		TwnRTStockMath math = new TwnRTStockMath(null);
		byte[] buff = new byte[TRS_STRUCT_STOCK_CONTRACT_NAME.getSize()];
		try (FileOutputStream out = new FileOutputStream(dataDir + "/" + TwnRTStockDefine.FILE_NAME_CONTRACT_NAME)) {
			for (TRS_STRUCT_STOCK_CONTRACT_NAME c : m_ContractName) {
				if (c == null)
					continue;
				c.getBytes(buff, math);
				out.write(buff);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only futures (attribute 7) with an in-range ContractIndex resolve; anything else gives null.
	 */
	private TRS_STRUCT_STOCK_CONTRACT_NAME contractOf(int internalID) {
		TRS_STRUCT_STOCK_NAME rec = get(internalID);
		if (rec == null || rec.StockAttrib != 7 || rec.ContractIndex < 0 || rec.ContractIndex >= m_ContractName.length)
			return null;
		return m_ContractName[rec.ContractIndex];
	}

	public boolean GetContractID(int internalID, TwnRTStockNumber contractIndex) {
		TRS_STRUCT_STOCK_NAME rec = get(internalID);
		if (rec == null || rec.StockAttrib != 7)
			return false;
		contractIndex.setValue(rec.ContractIndex);
		return true;
	}

	/** 夜盤契約 (屬性 10/11) 的商品 */
	public boolean GetPMFlag(int internalID) {
		return internalID > 0 && internalID < STOCK_MAX && pmFlags[internalID];
	}

	/** 依契約屬性重建各商品的日盤/夜盤標記 */
	public void FutureMappingAMPM(boolean rebuild) {
		Arrays.fill(pmFlags, false);
		for (int i = 1; i < STOCK_MAX; i++) {
			TRS_STRUCT_STOCK_CONTRACT_NAME c = contractOf(i);
			pmFlags[i] = c != null && c.Attrib >= 10;
		}
	}

	public boolean GetNearestFuture(int internalID) {
		TRS_STRUCT_STOCK_NAME rec = get(internalID);
		return rec != null && rec.FutureNearest == 1;
	}

	public boolean GetSpreadFuture(int internalID) {
		TRS_STRUCT_STOCK_NAME rec = get(internalID);
		return rec != null && rec.FutureSpread == 1;
	}

	// 代碼第 4 碼為延伸序號: 指數期貨為週期貨, 其他為另類期貨
	private boolean hasExtID(int internalID) {
		TRS_STRUCT_STOCK_NAME rec = get(internalID);
		return rec != null && rec.StockAttrib == 7 && rec.szID[3] != '0' && rec.szID[3] != 0;
	}

	public boolean GetWeekFuture(int internalID) {
		TRS_STRUCT_STOCK_CONTRACT_NAME c = contractOf(internalID);
		// Contract Attrib 0 or 10 with an extended ID makes a weekly future. GetExtFuture takes
		// the other attributes with an extended ID.
		return c != null && (c.Attrib == 0 || c.Attrib == 10) && hasExtID(internalID);
	}

	public boolean GetExtFuture(int internalID) {
		TRS_STRUCT_STOCK_CONTRACT_NAME c = contractOf(internalID);
		return c != null && c.Attrib != 0 && c.Attrib != 10 && hasExtID(internalID);
	}

	private TRS_STRUCT_STOCK_CONTRACT_NAME contractByIndex(int contractIndex) {
		return (contractIndex >= 0 && contractIndex < m_ContractName.length) ? m_ContractName[contractIndex] : null;
	}

	public int GetFutureToSpotsSer(int contractIndex) {
		TRS_STRUCT_STOCK_CONTRACT_NAME c = contractByIndex(contractIndex);
		// A missing contract gives 0, the same value as a contract stored with ServiceID 0.
		return c == null ? 0 : c.ServiceID;
	}

	public int GetFutureToSpotsSeq(int contractIndex) {
		TRS_STRUCT_STOCK_CONTRACT_NAME c = contractByIndex(contractIndex);
		return c == null ? 0 : c.StockID;
	}

	public boolean GetFutureToSpotsPM(int contractIndex) {
		TRS_STRUCT_STOCK_CONTRACT_NAME c = contractByIndex(contractIndex);
		return c != null && c.Attrib >= 10;
	}

	// 契約中的近月商品
	private int nearestOf(TRS_STRUCT_STOCK_CONTRACT_NAME c) {
		for (int i = 1; i < STOCK_MAX; i++) {
			TRS_STRUCT_STOCK_NAME rec = names[i];
			if (rec != null && rec.StockAttrib == 7 && rec.ContractIndex == c.ContractIndex && rec.FutureNearest == 1)
				return i;
		}
		return 0;
	}

	/**
	 * Matches service, underlying seq and session (Attrib 10 or more for night). A matching
	 * contract without a nearest future is skipped, and the search goes on to the next contract.
	 */
	public int GetIndexNearestFuture(int serviceID, int indexSeq, long tradeDate, boolean pmFlag) {
		for (TRS_STRUCT_STOCK_CONTRACT_NAME c : m_ContractName) {
			if (c != null && c.ServiceID == serviceID && c.StockID == indexSeq && (c.Attrib >= 10) == pmFlag) {
				int seq = nearestOf(c);
				if (seq > 0)
					return seq;
			}
		}
		return 0;
	}

	/**
	 * The lengths must be equal, so "TX" does not match a contract ID "TXO". Unlike the index
	 * lookup, the first match is final even if its nearest future is missing (result 0).
	 */
	public int GetOptionNearestFuture(char[] futureID, long tradeDate, boolean pmFlag) {
		int len = strlen(futureID);
		for (TRS_STRUCT_STOCK_CONTRACT_NAME c : m_ContractName) {
			if (c != null && strlen(c.ContractID) == len && TwStockServiceDataClient.memcmp(c.ContractID, futureID, len)
					&& (c.Attrib >= 10) == pmFlag)
				return nearestOf(c);
		}
		return 0;
	}

	/**
	 * Finds the first contract in the session listing the requested market and category in any of
	 * its pairs.
	 */
	public int GetCategoryIDNearestFuture(CATEGORY_NEAREST_FUTURE info, long tradeDate) {
		for (TRS_STRUCT_STOCK_CONTRACT_NAME c : m_ContractName) {
			if (c == null || (c.Attrib >= 10) != info.PMFlag)
				continue;
			for (int j = 0; j < c.ContractCount; j++) {
				if (c.contracts[j].MarketID == info.MarketID && c.contracts[j].CategoryID == info.CategoryID)
					return nearestOf(c);
			}
		}
		return 0;
	}

	public void GetContract(FUTURE_CONTRACT contract) {
		int len = strlen(contract.cContractID);
		for (TRS_STRUCT_STOCK_CONTRACT_NAME c : m_ContractName) {
			if (c != null && strlen(c.ContractID) == len && TwStockServiceDataClient.memcmp(c.ContractID, contract.cContractID, len)) {
				// Padded with zeros to the longer of the two lengths, so the caller's array never
				// shrinks. StockID stays unchanged when the contract has no nearest future.
				contract.ContractName = Arrays.copyOf(c.ContractName, Math.max(contract.ContractName.length, c.ContractName.length));
				TRS_STRUCT_STOCK_NAME rec = get(nearestOf(c));
				if (rec != null)
					contract.StockID = trim(rec.szID);
				return;
			}
		}
	}

	public void SearchContractIDMapName(CONTRACT_ID_MAP_NAME info) {
		int len = strlen(info.cContractID);
		for (TRS_STRUCT_STOCK_CONTRACT_NAME c : m_ContractName) {
			if (c != null && strlen(c.ContractID) == len && TwStockServiceDataClient.memcmp(c.ContractID, info.cContractID, len)) {
				info.ContractIdx = c.ContractIndex;
				info.ExternalID = c.ExternalID;
				// The market comes from the contract's first market/category pair, or 0 when it
				// has none. The name is cut or padded to STK_NAME_LEN+1 chars.
				info.Market = c.ContractCount > 0 ? c.contracts[0].MarketID : 0;
				info.StockName = Arrays.copyOf(c.ContractName, CONTRACT_ID_MAP_NAME.STK_NAME_LEN + 1);
				TRS_STRUCT_STOCK_NAME rec = get(nearestOf(c));
				if (rec != null)
					info.ExecutePriceStep = rec.byStepID;
				return;
			}
		}
	}

	// ---------------------------------------------------------------- 虛擬商品對應

	public void setFutureMapID(int realSeq, int virtualSeq) {
		// Only the virtual ID is checked; realSeq is stored as given.
		if (virtualSeq > 0 && virtualSeq < STOCK_MAX)
			futureMapTmp[virtualSeq] = realSeq;
	}

	public int getRealFutureMapID(int internalID) {
		if (internalID <= 0 || internalID >= STOCK_MAX)
			return 0;
		return futureMap[internalID];
	}

	/**
	 * Linear search returning the lowest virtual ID that maps to realSeq.
	 */
	public int getVirtualFutureMapID(int realSeq) {
		for (int i = 1; i < STOCK_MAX; i++)
			if (futureMap[i] == realSeq)
				return i;
		return 0;
	}

	public boolean getRenewMapID() {
		// True when the staged map differs from the live one, for example when any setFutureMapID
		// call changed an entry.
		return !Arrays.equals(futureMap, futureMapTmp);
	}

	public void copyFutureMapID() {
		System.arraycopy(futureMapTmp, 0, futureMap, 0, STOCK_MAX);
	}

	public void ClearFutureMapID() {
		Arrays.fill(futureMap, 0);
	}

	public void ClearFutureMapIDTmp() {
		Arrays.fill(futureMapTmp, 0);
	}

	public void SaveFutureMapID() {
		// Stores each nonzero entry as two shorts (virtual, real), 4 bytes per pair, which is how
		// loadFutureMapIDFile counts the pairs.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dataDir + "/" + TwnRTStockDefine.FILE_NAME_FUTURE_MAP_ID))) {
			for (int i = 1; i < STOCK_MAX; i++) {
				if (futureMap[i] > 0) {
					out.writeShort(i);
					out.writeShort(futureMap[i]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean loadFutureMapIDFile() {
		File file = new File(dataDir + "/" + TwnRTStockDefine.FILE_NAME_FUTURE_MAP_ID);
		if (!file.exists())
			return false;
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			// A 12-byte file gives 3 pairs. futureMap is not cleared first, so slots absent from
			// the file keep their previous values.
			for (long n = file.length() / 4; n > 0; n--) {
				// Masking keeps the index within 0..32767.
				int virtualSeq = in.readShort() & 0x7FFF;
				futureMap[virtualSeq] = in.readShort() & 0x7FFF;
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// Mirrors the loaded map into staging, so getRenewMapID reports no change right after
		// loading.
		System.arraycopy(futureMap, 0, futureMapTmp, 0, STOCK_MAX);
		return true;
	}

	public void DelFutureMapIDFile() {
		new File(dataDir + "/" + TwnRTStockDefine.FILE_NAME_FUTURE_MAP_ID).delete();
	}

	// ---------------------------------------------------------------- 查詢

	public boolean GetStock(int internalID) {
		return get(internalID) != null;
	}

	public boolean GetStepID(int internalID, TwnRTStockNumber stepID) {
		TRS_STRUCT_STOCK_NAME rec = get(internalID);
		if (rec == null)
			return false;
		stepID.setValue(rec.byStepID);
		return true;
	}

	public boolean GetDealUnit(int internalID, TwnRTStockNumber dealUnit) {
		TRS_STRUCT_STOCK_NAME rec = get(internalID);
		if (rec == null)
			return false;
		dealUnit.setValue(rec.DealUnit);
		return true;
	}

	/**
	 * Returns -1 for an unknown stock, so callers can tell it from a real market ID.
	 */
	public short GetMarketID(int internalID) {
		TRS_STRUCT_STOCK_NAME rec = get(internalID);
		return rec == null ? (short) -1 : rec.byMarketID;
	}

	public boolean GetMarketID(int internalID, TwnRTStockNumber marketID) {
		TRS_STRUCT_STOCK_NAME rec = get(internalID);
		if (rec == null)
			return false;
		marketID.setValue(rec.byMarketID);
		return true;
	}

	/**
	 * Counts only the live categories, not the staged ones.
	 */
	public int GetCategoryCount(int marketID, int categoryID) {
		ArrayList<Integer> list = categories.get(key(marketID, categoryID));
		return list == null ? 0 : list.size();
	}

	/**
	 * Every field is reset first, so a reused STOCK_NAME carries nothing over from an earlier
	 * stock. FullName shares the StockName array. Futures also get the contract ID and the
	 * nearest, spread and night flags.
	 */
	private void fillName(int internalID, STOCK_NAME name) {
		TRS_STRUCT_STOCK_NAME rec = get(internalID);
		// a caller may null the name to tell a failed lookup (FlingTitleBar): both are set below
		name.StockName = new char[0];
		name.clear();
		if (rec == null) {
			name.StockID = new char[0];
			name.StockName = new char[0];
			return;
		}
		name.Service = (byte) serviceID;
		name.Seq = internalID;
		// Every record gets country 1.
		name.StockCountry = 1;
		name.StockMarket = rec.byMarketID; // the name records carry the app's market ids (上市 1, 上櫃 2)
		name.StockAttrib = rec.StockAttrib;
		name.StockStep = rec.byStepID;
		name.WarrantAttrib = rec.WarrantAttrib;
		name.StockID = trim(rec.szID);
		name.StockName = trim(rec.szChinaName);
		name.FullName = name.StockName;
		if (rec.StockAttrib == 7) {
			TRS_STRUCT_STOCK_CONTRACT_NAME c = contractOf(internalID);
			if (c != null)
				name.cContractID = trim(c.ContractID);
			name.NearestFlag = rec.FutureNearest != 0;
			name.FutureSpread = rec.FutureSpread != 0;
			name.FuturePMFlag = GetPMFlag(internalID);
		}
	}

	public void GetStockName(STOCK_NAME_INFO info) {
		fillName(info.StockSeq, info.StockName);
	}

	public void GetStockNameX(STOCK_NAME_INFOX info) {
		// Handles at most MAX_STK_PAGE entries and allocates any missing slot. IsOK is set to true
		// even when some lookups find nothing.
		for (int i = 0; i < info.StkCount && i < STOCK_NAME_INFOX.MAX_STK_PAGE; i++) {
			if (info.StockName[i] == null)
				info.StockName[i] = new STOCK_NAME();
			fillName(info.StockSeq[i], info.StockName[i]);
		}
		info.IsOK = true;
	}

	public void GetStockNameExist(STOCK_NAME_EXIST info) {
		for (int i = 0; i < info.Counter && i < info.StockSeq.length; i++)
			info.Exist[i] = get(info.StockSeq[i]) != null;
		// CanUseIt tells whether any names are loaded at all.
		info.CanUseIt = GetStockNameCount() > 0;
	}

	public void GetStockID(STOCK_ID_INFO info) {
		// Zeroed first, so an unknown stock returns an empty ID.
		Arrays.fill(info.StockIDStr, (char) 0);
		TRS_STRUCT_STOCK_NAME rec = get(info.StockSeq);
		if (rec != null)
			System.arraycopy(rec.szID, 0, info.StockIDStr, 0, Math.min(rec.szID.length, info.StockIDStr.length));
	}

	public void GetStockIDCategory(STOCK_SEQ_INFO info) {
		int len = strlen(info.StrStkID);
		info.StockSeq = STOCK_SEQ_INFO.STOCK_SEQ_NONE;
		// Requires an exact, equal-length match and takes the lowest matching ID. An empty input
		// leaves StockSeq at STOCK_SEQ_NONE.
		for (int i = 1; i < STOCK_MAX && len > 0; i++) {
			TRS_STRUCT_STOCK_NAME rec = names[i];
			if (rec != null && strlen(rec.szID) == len && TwStockServiceDataClient.memcmp(rec.szID, info.StrStkID, len)) {
				info.StockSeq = i;
				info.GroupSeq = rec.CategoryID;
				return;
			}
		}
	}

	/** 依代碼前綴或名稱部分字串搜尋, 最多 MAX_SEQ_COUNT 筆 */
	public void GetStockNameID(STOCK_NAME_ID info) {
		int idLen = strlen(info.StkID);
		info.Count = 0;
		info.OverFlow = false;
		for (int i = 1; i < STOCK_MAX; i++) {
			TRS_STRUCT_STOCK_NAME rec = names[i];
			if (rec == null)
				continue;
			// When an ID is given it is a prefix match over its length; otherwise the name must
			// contain info.Name. If both are empty, nothing matches.
			boolean match = idLen > 0 ? TwStockServiceDataClient.memcmp(rec.szID, info.StkID, idLen)
					: strlen(info.Name) > 0 && TwStockServiceDataClient.strstr(rec.szChinaName, info.Name);
			if (!match)
				continue;
			// OverFlow is set only when a further match turns up after MAX_SEQ_COUNT hits, so
			// exactly MAX_SEQ_COUNT matches leave it false.
			if (info.Count >= STOCK_NAME_ID.MAX_SEQ_COUNT) {
				info.OverFlow = true;
				return;
			}
			info.SelectSeq[info.Count++] = i;
		}
	}

	/**
	 * Each code's stock seq, 0 when no stock has that code. Unless NoSort, the pairs are sorted by
	 * seq with repeated seqs dropped, and Count is their number.
	 */
	public void GetStockIDToSeq(STOCK_ID_TO_SEQ info) {
		// Codes "B", "X", "B" with "B" at seq 5 and no "X" give seqs 5, 0, 5. The map then holds
		// {0:"X", 5:"B"}, so after sorting Count is 2 and the pairs are (0,"X") and (5,"B"):
		// unknown codes stay and come first.
		TreeMap<Integer, String> sorted = new TreeMap<Integer, String>();
		for (int i = 0; i < info.Count; i++) {
			info.StockSeq[i] = 0;
			for (int k = 1; k < STOCK_MAX; k++) {
				if (names != null && names[k] != null && String.valueOf(trim(names[k].szID)).equals(info.StockID[i])) {
					info.StockSeq[i] = k;
					break;
				}
			}
			if (!sorted.containsKey(info.StockSeq[i]))
				sorted.put(info.StockSeq[i], info.StockID[i]);
		}
		if (info.NoSort)
			return;
		info.Count = 0;
		for (Map.Entry<Integer, String> e : sorted.entrySet()) {
			info.StockSeq[info.Count] = e.getKey();
			info.StockID[info.Count++] = e.getValue();
		}
	}

	/**
	 * An unknown stock sets only GroupSeq, and MarketID keeps its old value.
	 */
	public void GetCategoryID(STOCK_GROUP_INFO info) {
		TRS_STRUCT_STOCK_NAME rec = get(info.StkSeq);
		if (rec == null) {
			info.GroupSeq = STOCK_GROUP_INFO.STOCK_SEQ_NONE;
			return;
		}
		info.GroupSeq = rec.CategoryID;
		info.MarketID = rec.byMarketID;
	}

	public void GetCategoryIDX(STOCK_GROUP_INFOX info) {
		// Handles at most COUNT_MAX entries; unknown stocks get STOCK_SEQ_NONE and market 0.
		for (int i = 0; i < info.Count && i < STOCK_GROUP_INFOX.COUNT_MAX; i++) {
			TRS_STRUCT_STOCK_NAME rec = get(info.StkSeq[i]);
			info.GroupSeq[i] = rec == null ? STOCK_GROUP_INFOX.STOCK_SEQ_NONE : rec.CategoryID;
			info.MarketID[i] = rec == null ? 0 : rec.byMarketID;
		}
	}

	public void GetStockDealUnit(STOCK_DEAL_UNIT info) {
		TRS_STRUCT_STOCK_NAME rec = get(info.StockSeq);
		info.DealUnit = rec == null ? 0 : rec.DealUnit;
	}

	/**
	 * Both outputs are left untouched when the stock is unknown.
	 */
	public void GetIndexSeqInfoByStkSeq(INDEX_MAP_INFO info, TwnRTStockNumber categoryID, TwnRTStockNumber marketID) {
		TRS_STRUCT_STOCK_NAME rec = get(info.StkSeq);
		if (rec == null)
			return;
		categoryID.setValue(rec.CategoryID);
		marketID.setValue(rec.byMarketID);
	}

	/** 市場中名稱相符的類股指數 */
	public int SearchAllIndex(int marketID, char[] categoryName) {
		for (int i = 1; i < STOCK_MAX; i++) {
			TRS_STRUCT_STOCK_NAME rec = names[i];
			if (rec != null && rec.StockAttrib == 2 && rec.byMarketID == marketID
					&& TwStockServiceDataClient.strstr(rec.szChinaName, categoryName))
				return i;
		}
		return 0;
	}

	public void GetStockMarket(STOCK_NAME_SELECT select, long tradeDate) {
		select.SelectCount = 0;
		// Sized for every possible ID, so the scan below cannot run past the end.
		select.SelectID = new int[STOCK_MAX];
		try {
			selectMarket(select);
		} finally {
			// Callers walk the whole array, as the one the service sends holds the found ones only.
			select.SelectID = java.util.Arrays.copyOf(select.SelectID, select.SelectCount);
		}
	}

	/**
	 * Group selection lists the category numbers found in the market in ascending order: key 2063
	 * belongs to market 2 and yields category 15. The other types scan stocks by ascending
	 * InternalID.
	 */
	private void selectMarket(STOCK_NAME_SELECT select) {
		if (select.SelectType == STOCK_NAME_SELECT.STKNAME_SELECT_GROUP) {
			for (Integer k : new java.util.TreeSet<Integer>(categories.keySet())) {
				if (k / 1024 == select.SelectMarket && select.SelectCount < select.SelectID.length)
					select.SelectID[select.SelectCount++] = k % 1024;
			}
			return;
		}
		for (int i = 1; i < STOCK_MAX && select.SelectCount < select.SelectID.length; i++) {
			TRS_STRUCT_STOCK_NAME rec = names[i];
			if (rec == null)
				continue;
			boolean match;
			switch (select.SelectType) {
			case 0: // a market's category (SelectNo), as the quote lists and the search pages ask
				match = rec.byMarketID == select.SelectMarket && rec.CategoryID == select.SelectNo;
				break;
			case STOCK_NAME_SELECT.STKNAME_SELECT_ALL:
				match = rec.byMarketID == select.SelectMarket;
				break;
			case STOCK_NAME_SELECT.STKNAME_SELECT_GROUP_STOCK:
				match = rec.byMarketID == select.SelectMarket
						&& (select.SelectGroup == STOCK_NAME_SELECT.ALL_CATEGORY || rec.CategoryID == select.SelectGroup);
				break;
			case STOCK_NAME_SELECT.STKNAME_SELECT_FUTURE_SPREAD: // a category's futures, spreads among them (fillFutureDisplay)
				match = rec.CategoryID == select.SelectNo;
				break;
			case STOCK_NAME_SELECT.STKNAME_SELECT_ATTRIB:
				match = rec.StockAttrib == select.SelectAttrib
						&& (rec.StockAttrib != 7 || rec.ContractIndex == select.ContractIdx);
				break;
			default:
				match = false;
				break;
			}
			// fillFutureDisplay sorts a category's futures into day and night sessions itself
			if (match && (rec.StockAttrib != 7 || select.SelectType == STOCK_NAME_SELECT.STKNAME_SELECT_FUTURE_SPREAD || GetPMFlag(i) == select.AMPMFlag))
				select.SelectID[select.SelectCount++] = i;
		}
	}
}
