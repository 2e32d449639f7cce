/*
 * Keeps five in-memory lookup tables (ETF, attribute, ticker, macro and global-series records),
 * stores each as a JSON file in dataDir, and answers queries by filling result objects that the
 * caller passes in. Every table lives in a static SparseArray shared by all instances, and each
 * has a staging twin. The Set methods append to the staging arrays, and CopyTmpData replaces the
 * live arrays with them and rewrites all five files. The constructor reloads the live arrays from
 * the files and wipes both files and arrays if any load fails or on first load. Several query
 * methods filter the live records, re-key them by Order to sort them, and copy out a capped number
 * of entries.
 */
package com.syronex.kernel.alanservicedata;

import android.content.Context;
import android.util.SparseArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instance methods read and write the static tables below, so every instance sees the same data.
 */
public class AlanTickerNameData
{
	/**
	 * Directory that holds the five .dat files; each file path is built as dataDir, a slash, and a
	 * fixed file name.
	 */
	private String dataDir;

	/**
	 * Live ETF table. It is static, so constructing any instance reloads or clears it for all of
	 * them. Its keys are list positions starting at 0. tmpEtfs is its staging twin: SetETF fills
	 * it and CopyTmpData moves it here. The four table pairs below follow the same live and
	 * staging pattern.
	 */
	private static SparseArray<STRUCT_ETF> etfs = new SparseArray<>();
	private static SparseArray<STRUCT_ETF> tmpEtfs = new SparseArray<>();
	private static SparseArray<STRUCT_ATTRIBUTE> attributes = new SparseArray<>();
	private static SparseArray<STRUCT_ATTRIBUTE> tmpAttributes = new SparseArray<>();
	private static SparseArray<STRUCT_TICKER> tickers = new SparseArray<>();
	private static SparseArray<STRUCT_TICKER> tmpTickers = new SparseArray<>();
	private static SparseArray<STRUCT_MACRO> macros = new SparseArray<>();
	private static SparseArray<STRUCT_MACRO> tmpMacros = new SparseArray<>();
	private static SparseArray<STRUCT_GLOBAL> globals = new SparseArray<>();
	private static SparseArray<STRUCT_GLOBAL> tmpGlobals = new SparseArray<>();
	/**
	 * Set by the constructor when any of the five loads reports failure; read back through
	 * GetPreloadError.
	 */
	private Boolean preloadError = false;

	/**
	 * Loads the five tables in a fixed order; each loader returns true on failure, and any failure
	 * sets preloadError. After the loads, an error or firstload deletes all five files and empties
	 * every live and staging array, so the tables end up either fully loaded or all empty. On a
	 * first load the files are deleted before loading, so each load then finds an empty file and
	 * fails, and preloadError ends up true.
	 */
	public AlanTickerNameData( Context context, String ddir, boolean firstload )
	{
		dataDir = ddir;

		// 최초 실행일 경우 파일 삭제
		if( firstload )
		{
			DeleteFile();
		}

		// Each loader opens its file in rw mode, so a missing file is created empty here and stays
		// until the cleanup at the end of the constructor deletes it.
		if( loadEtfFile() )
		{
			preloadError = true;
		}

		if( loadAttributeFile() )
		{
			preloadError = true;
		}

		if( loadTickerFile() )
		{
			preloadError = true;
		}

		if( loadMacroFile() )
		{
			preloadError = true;
		}

		if( loadGlobalFile() )
		{
			preloadError = true;
		}

		// 로드 에러 발생시 파일 및 데이터 삭제
		if( preloadError || firstload )
		{
			// 로컬 데이터 파일 삭제
			DeleteFile();

			// 로딩된 데이터 삭제
			ClearAll();
		}
	}

	/**
	 * True when any load failed during construction, which includes every first load; in that case
	 * all tables are empty.
	 */
	public boolean GetPreloadError()
	{
		return preloadError;
	}

	// local data file delete
	public void DeleteFile()
	{
		// The boolean result of each delete is discarded, so a file that is already missing, or
		// cannot be removed, is passed over without any error.
		String savePath = dataDir + "/" + "alanetf.dat";
		File file = new File( savePath );
		file.delete();

		savePath = dataDir + "/" + "alanattribute.dat";
		file = new File( savePath );
		file.delete();

		savePath = dataDir + "/" + "alanticker.dat";
		file = new File( savePath );
		file.delete();

		savePath = dataDir + "/" + "alanmacro.dat";
		file = new File( savePath );
		file.delete();

		savePath = dataDir + "/" + "alanglobal.dat";
		file = new File( savePath );
		file.delete();
	}

	/**
	 * Empties both the live and the staging arrays of all five tables; the files on disk are not
	 * touched.
	 */
	public void ClearAll()
	{
		AlanTickerNameData.etfs.clear();
		AlanTickerNameData.tmpEtfs.clear();
		AlanTickerNameData.attributes.clear();
		AlanTickerNameData.tmpAttributes.clear();
		AlanTickerNameData.tickers.clear();
		AlanTickerNameData.tmpTickers.clear();
		AlanTickerNameData.macros.clear();
		AlanTickerNameData.tmpMacros.clear();
		AlanTickerNameData.globals.clear();
		AlanTickerNameData.tmpGlobals.clear();
	}

	/**
	 * Empties the same ten arrays as ClearAll and leaves the files on disk as they are.
	 */
	public void ClearData()
	{
		AlanTickerNameData.etfs.clear();
		AlanTickerNameData.tmpEtfs.clear();
		AlanTickerNameData.attributes.clear();
		AlanTickerNameData.tmpAttributes.clear();
		AlanTickerNameData.tickers.clear();
		AlanTickerNameData.tmpTickers.clear();
		AlanTickerNameData.macros.clear();
		AlanTickerNameData.tmpMacros.clear();
		AlanTickerNameData.globals.clear();
		AlanTickerNameData.tmpGlobals.clear();
	}

	/**
	 * Discards only the staged records; the live tables and the files stay unchanged.
	 */
	public void ClearTmpData()
	{
		AlanTickerNameData.tmpEtfs.clear();
		AlanTickerNameData.tmpAttributes.clear();
		AlanTickerNameData.tmpTickers.clear();
		AlanTickerNameData.tmpMacros.clear();
		AlanTickerNameData.tmpGlobals.clear();
	}

	/**
	 * Commits the staged data. For each table it clears the live array, copies every staged entry
	 * under the same key, and then clears the staging array. Finally it writes all five live
	 * tables to their files. A table with nothing staged therefore becomes empty, both in memory
	 * and on disk. The boolean results of the five save calls are not checked.
	 */
	public void CopyTmpData()
	{
		int i;

		AlanTickerNameData.etfs.clear();
		for( i = 0; i < AlanTickerNameData.tmpEtfs.size(); i++ )
		{
			int key = AlanTickerNameData.tmpEtfs.keyAt( i );

			// The Set methods and the loaders only use keys from 0 upward, so this guard skips
			// none of their entries.
			if( key < 0 )
				continue;

			STRUCT_ETF etf = AlanTickerNameData.tmpEtfs.get( key );

			AlanTickerNameData.etfs.put( key, etf );
		}

		// Emptying the staging array after the copy means the next staged update starts again at
		// key 0.
		AlanTickerNameData.tmpEtfs.clear();

		AlanTickerNameData.attributes.clear();
		for( i = 0; i < AlanTickerNameData.tmpAttributes.size(); i++ )
		{
			int key = AlanTickerNameData.tmpAttributes.keyAt( i );

			if( key < 0 )
				continue;

			STRUCT_ATTRIBUTE attr = AlanTickerNameData.tmpAttributes.get( key );

			AlanTickerNameData.attributes.put( key, attr );
		}

		AlanTickerNameData.tmpAttributes.clear();

		AlanTickerNameData.tickers.clear();
		for( i = 0; i < AlanTickerNameData.tmpTickers.size(); i++ )
		{
			int key = AlanTickerNameData.tmpTickers.keyAt( i );

			if( key < 0 )
				continue;

			STRUCT_TICKER ticker = AlanTickerNameData.tmpTickers.get( key );

			AlanTickerNameData.tickers.put( key, ticker );
		}

		AlanTickerNameData.tmpTickers.clear();

		AlanTickerNameData.macros.clear();
		for( i = 0; i < AlanTickerNameData.tmpMacros.size(); i++ )
		{
			int key = AlanTickerNameData.tmpMacros.keyAt( i );

			if( key < 0 )
				continue;

			STRUCT_MACRO macro = AlanTickerNameData.tmpMacros.get( key );

			AlanTickerNameData.macros.put( key, macro );
		}

		AlanTickerNameData.tmpMacros.clear();

		AlanTickerNameData.globals.clear();
		for( i = 0; i < AlanTickerNameData.tmpGlobals.size(); i++ )
		{
			int key = AlanTickerNameData.tmpGlobals.keyAt( i );

			if( key < 0 )
				continue;

			STRUCT_GLOBAL global = AlanTickerNameData.tmpGlobals.get( key );

			AlanTickerNameData.globals.put( key, global );
		}

		AlanTickerNameData.tmpGlobals.clear();

		// Saving runs only after every live array has been replaced, so each file receives the
		// newly committed table.
		saveEtfFile();
		saveAttributeFile();
		saveTickerFile();
		saveMacroFile();
		saveGlobalFile();
	}

	/**
	 * Appends a new object holding etf's field values to the staging ETF table, so reassigning
	 * fields on the caller's object later does not change the staged entry.
	 */
	public void SetETF( STRUCT_ETF etf )
	{
		// Staging keys are always 0 to size-1 with no gaps, so the current size is the next free
		// key; for example, with 3 staged entries the new one goes under key 3.
		int key = AlanTickerNameData.tmpEtfs.size();

		STRUCT_ETF tmpEtf = new STRUCT_ETF();

		tmpEtf.Sector = etf.Sector;
		tmpEtf.Name = etf.Name;
		tmpEtf.Type = etf.Type;
		tmpEtf.Order = etf.Order;

		AlanTickerNameData.tmpEtfs.put( key, tmpEtf );
	}

	/**
	 * Appends a copy of attr's fields to the staging attribute table, keyed by the current staging
	 * size as in SetETF.
	 */
	public void SetAttribute( STRUCT_ATTRIBUTE attr )
	{
		int key = AlanTickerNameData.tmpAttributes.size();

		STRUCT_ATTRIBUTE tmpAttr = new STRUCT_ATTRIBUTE();

		tmpAttr.Factor = attr.Factor;
		tmpAttr.Attribute = attr.Attribute;
		tmpAttr.Label = attr.Label;

		AlanTickerNameData.tmpAttributes.put( key, tmpAttr );
	}

	/**
	 * Appends a copy of ticker to the staging ticker table. The Factor and Sector arrays are
	 * rebuilt element by element, so the staged entry does not share array objects with the
	 * caller. Both arrays must be non-null, since their lengths are read.
	 */
	public void SetTicker( STRUCT_TICKER ticker )
	{
		int key = AlanTickerNameData.tmpTickers.size();

		STRUCT_TICKER tmpTicker = new STRUCT_TICKER();

		int length, i;

		tmpTicker.Type = ticker.Type;

		length = ticker.Factor.length;
		tmpTicker.Factor = new String[length];
		for( i = 0; i < length; i++ )
		{
			tmpTicker.Factor[i] = ticker.Factor[i];
		}

		tmpTicker.Ticker = ticker.Ticker;

		length = ticker.Sector.length;
		tmpTicker.Sector = new String[length];
		for( i = 0; i < length; i++ )
		{
			tmpTicker.Sector[i] = ticker.Sector[i];
		}

		tmpTicker.Company = ticker.Company;
		tmpTicker.Order = ticker.Order;

		AlanTickerNameData.tmpTickers.put( key, tmpTicker );
	}

	/**
	 * Appends a copy of macro's fields to the staging macro table, keyed by the current staging
	 * size.
	 */
	public void SetMacro( STRUCT_MACRO macro )
	{
		int key = AlanTickerNameData.tmpMacros.size();

		STRUCT_MACRO tmpMacro = new STRUCT_MACRO();

		tmpMacro.Macro = macro.Macro;
		tmpMacro.Label = macro.Label;
		tmpMacro.Order = macro.Order;

		AlanTickerNameData.tmpMacros.put( key, tmpMacro );
	}

	/**
	 * Appends a copy of global's fields to the staging global table, keyed by the current staging
	 * size.
	 */
	public void SetGlobal( STRUCT_GLOBAL global )
	{
		int key = AlanTickerNameData.tmpGlobals.size();

		STRUCT_GLOBAL tmpGlobal = new STRUCT_GLOBAL();

		tmpGlobal.Series = global.Series;
		tmpGlobal.Type = global.Type;
		tmpGlobal.Name = global.Name;
		tmpGlobal.Freq = global.Freq;
		tmpGlobal.Order = global.Order;

		AlanTickerNameData.tmpGlobals.put( key, tmpGlobal );
	}

	/**
	 * Fills retidxetf from live ETF entries whose Type is IDXETF, looking up the ticker for each
	 * entry's sector through findTickerForSector. Every match overwrites the previous one, so with
	 * several IDXETF entries the one at the highest key wins. With none, retidxetf is left
	 * unchanged.
	 */
	public void GetIndexETF( ALAN_INDEX_ETF retidxetf )
	{
		String etfTicker;

		int i;

		for( i = 0; i < AlanTickerNameData.etfs.size(); i++ )
		{
			int key = AlanTickerNameData.etfs.keyAt( i );

			if( key < 0 )
				continue;

			STRUCT_ETF etf = AlanTickerNameData.etfs.get( key );

			if( etf.Type.equals( "IDXETF" ) )
			{
				retidxetf.Sector = etf.Sector;
				retidxetf.Name = etf.Name;
				etfTicker = findTickerForSector( etf.Sector, true );
				retidxetf.Ticker = etfTicker;
			}
		}
	}

	/**
	 * Writes sector ETFs into retetf's parallel Sector, Name and Ticker arrays in ascending Order
	 * and sets Count to the number of slots filled. The arrays need room for up to 16 entries, the
	 * cap applied here. Each ticker comes from findTickerForSector in SECETF mode, or is an empty
	 * string when none matches.
	 */
	public void GetETF( ALAN_ETF retetf )
	{
		SparseArray<STRUCT_ETF> orderbuf = new SparseArray<>();

		int i, j, index, orderLen;

		index = 0;

		// With ETFFlag set, slot 0 becomes a fixed "ETF" placeholder with an empty ticker, which
		// leaves 15 slots for sector ETFs.
		if( retetf.ETFFlag )
		{
			retetf.Sector[index] = "ETF";
			retetf.Name[index] = "ETF";
			retetf.Ticker[index] = "";

			index++;
		}

		for( i = 0; i < AlanTickerNameData.etfs.size(); i++ )
		{
			int key = AlanTickerNameData.etfs.keyAt( i );

			if( key < 0 )
				continue;

			STRUCT_ETF etf = AlanTickerNameData.etfs.get( key );

			if( etf.Type.equals( "SECETF" ) )
			{
				// SparseArray keeps its keys sorted, so keying by Order sorts the entries, and
				// entries sharing an Order collapse into the later one. For example, Orders 3, 1,
				// 3 yield two entries, read back as Order 1 and then the second Order 3.
				orderbuf.put( etf.Order, etf );
			}
		}

		orderLen = orderbuf.size();
		if( orderLen > 0 )
		{
			for( j = 0; j < orderLen; j++ )
			{
				// Stops once 16 slots are filled, counting the placeholder.
				if( index >= 16 )
				{
					break;
				}

				int okey = orderbuf.keyAt( j );

				// Entries with a negative Order are skipped here and never reach the output.
				if( okey < 0 )
					continue;

				STRUCT_ETF etf = orderbuf.get( okey );

				retetf.Sector[index] = etf.Sector;
				retetf.Name[index] = etf.Name;

				String tmp = findTickerForSector( etf.Sector, false );

				retetf.Ticker[index] = tmp;

				index++;
			}
		}

		retetf.Count = index;
	}

	/**
	 * Returns the Ticker of the first live ticker, in key order, that has Type IDXETF (when idxetf
	 * is true) or SECETF (when false) and whose Sector array contains findSector. Returns an empty
	 * string when nothing matches.
	 */
	private String findTickerForSector( String findSector, boolean idxetf )
	{
		String retTicker = "";

		boolean findok = false;

		int i, j;

		for( i = 0; i < AlanTickerNameData.tickers.size(); i++ )
		{
			int key = AlanTickerNameData.tickers.keyAt( i );

			if( key < 0 )
				continue;

			STRUCT_TICKER ticker = AlanTickerNameData.tickers.get( key );

			int secLen = ticker.Sector.length;

			for( j = 0; j < secLen; j++ )
			{
				if( idxetf )
				{
					if( ticker.Type.equals( "IDXETF" ) )
					{
						if( findSector.equals( ticker.Sector[j] ) )
						{
							retTicker = ticker.Ticker;
							findok = true;
							break;
						}
					}
				}
				else
				{
					if( ticker.Type.equals( "SECETF" ) )
					{
						if( findSector.equals( ticker.Sector[j] ) )
						{
							retTicker = ticker.Ticker;
							findok = true;
							break;
						}
					}
				}
			}

			// The inner break only leaves the sector loop; this check stops the outer scan at the
			// first hit.
			if( findok )
				break;
		}

		return retTicker;
	}

	/**
	 * Copies live attributes in key order into retattr's parallel Factor, Attribute and Label
	 * arrays, up to 16 entries, and sets Count. It does no filtering or re-sorting.
	 */
	public void GetAttrib( ALAN_ATTRIBUTE retattr )
	{
		int i, index;

		index = 0;
		for( i = 0; i < AlanTickerNameData.attributes.size(); i++ )
		{
			if( index >= 16 )
			{
				break;
			}

			int key = AlanTickerNameData.attributes.keyAt( i );

			if( key < 0 )
				continue;

			STRUCT_ATTRIBUTE attr = AlanTickerNameData.attributes.get( key );

			retattr.Factor[index] = attr.Factor;
			retattr.Attribute[index] = attr.Attribute;
			retattr.Label[index] = attr.Label;

			index++;
		}

		retattr.Count = index;
	}

	/**
	 * Collects ticker symbols into retticker.Ticker, sorted by Order and capped at 1024, and sets
	 * Count. Mode 0 selects tickers whose Type equals retticker.Type. Mode 1 selects STK tickers
	 * whose sectors include retticker.Sector. Any other Mode selects nothing, so Count becomes 0.
	 */
	public void GetSelectTicker( ALAN_SELECT_TICKER retticker )
	{
		SparseArray<STRUCT_TICKER> orderbuf = new SparseArray<>();

		int i, j, index, orderLen;

		for( i = 0; i < AlanTickerNameData.tickers.size(); i++ )
		{
			int key = AlanTickerNameData.tickers.keyAt( i );

			if( key < 0 )
				continue;

			STRUCT_TICKER ticker = AlanTickerNameData.tickers.get( key );

			if( retticker.Mode == 0 )
			{
				if( retticker.Type.equals( ticker.Type ) )
				{
					orderbuf.put( ticker.Order, ticker );
				}
			}
			else if( retticker.Mode == 1 )
			{
				int secLen = ticker.Sector.length;

				for( j = 0; j < secLen; j++ )
				{
					if( ticker.Type.equals( "STK" ) )
					{
						if( retticker.Sector.equals( ticker.Sector[j] ) )
						{
							// Leaves after the first matching sector, so each ticker is added at
							// most once.
							orderbuf.put( ticker.Order, ticker );
							break;
						}
					}
				}
			}
		}

		index = 0;
		orderLen = orderbuf.size();
		if( orderLen > 0 )
		{
			for( j = 0; j < orderLen; j++ )
			{
				// retticker.Ticker needs room for up to 1024 entries.
				if( index >= 1024 )
				{
					break;
				}

				int okey = orderbuf.keyAt( j );

				if( okey < 0 )
					continue;

				STRUCT_TICKER ticker = orderbuf.get( okey );

				retticker.Ticker[index] = ticker.Ticker;
				index++;
			}
		}

		retticker.Count = index;
	}

	/**
	 * Looks up rettkinfo.Ticker among the live tickers and fills in Type, Company, new Factor and
	 * Sector arrays, and their counts. The scan does not stop at a match, so if the symbol appears
	 * more than once the entry with the highest key supplies the values. When nothing matches,
	 * Ticker is set to an empty string and the other fields are left untouched.
	 */
	public void GetTicker( ALAN_TICKER rettkinfo )
	{
		int i, j;

		boolean findok = false;
		for( i = 0; i < AlanTickerNameData.tickers.size(); i++ )
		{
			int key = AlanTickerNameData.tickers.keyAt( i );

			if( key < 0 )
				continue;

			STRUCT_TICKER ticker = AlanTickerNameData.tickers.get( key );

			if( rettkinfo.Ticker.equals( ticker.Ticker ) )
			{
				rettkinfo.Type = ticker.Type;

				rettkinfo.Company = ticker.Company;

				rettkinfo.FacCount = ticker.Factor.length;

				// New arrays sized to this entry replace whatever the caller passed in, so the
				// caller need not presize them.
				rettkinfo.Factor = new String[rettkinfo.FacCount];
				for( j = 0; j < rettkinfo.FacCount; j++ )
				{
					rettkinfo.Factor[j] = ticker.Factor[j];
				}

				rettkinfo.SecCount = ticker.Sector.length;

				rettkinfo.Sector = new String[rettkinfo.SecCount];
				for( j = 0; j < rettkinfo.SecCount; j++ )
				{
					rettkinfo.Sector[j] = ticker.Sector[j];
				}

				findok = true;
			}
		}

		if( !findok )
		{
			rettkinfo.Ticker = "";
		}
	}

	/**
	 * Sets Exist to true when any live ticker's symbol equals retexistinfo.Ticker, otherwise
	 * false; the comparison is exact and case-sensitive.
	 */
	public void GetTickerExist( ALAN_TICKER_EXIST retexistinfo )
	{
		int i;

		retexistinfo.Exist = false;
		for( i = 0; i < AlanTickerNameData.tickers.size(); i++ )
		{
			int key = AlanTickerNameData.tickers.keyAt( i );

			if( key < 0 )
				continue;

			STRUCT_TICKER ticker = AlanTickerNameData.tickers.get( key );

			if( retexistinfo.Ticker.equals( ticker.Ticker ) )
			{
				retexistinfo.Exist = true;
			}
		}
	}

	/**
	 * Fills retmacro's parallel Macro and Label arrays with live macros sorted by Order, capped at
	 * 16, and sets Count. As in GetETF, entries sharing an Order keep only the one with the higher
	 * key.
	 */
	public void GetMacro( ALAN_MACRO retmacro )
	{
		SparseArray<STRUCT_MACRO> orderbuf = new SparseArray<>();

		int i, j, index, orderLen;

		for( i = 0; i < AlanTickerNameData.macros.size(); i++ )
		{
			int key = AlanTickerNameData.macros.keyAt( i );

			if( key < 0 )
				continue;

			STRUCT_MACRO macro = AlanTickerNameData.macros.get( key );

			// ETC 계열은 지표 설정에서 제외시킨다.
			if( !macro.Macro.equals( "ETC" ) )
				orderbuf.put( macro.Order, macro );
		}

		index = 0;
		orderLen = orderbuf.size();
		if( orderLen > 0 )
		{
			for( j = 0; j < orderLen; j++ )
			{
				if( index >= 16 )
					break;

				int okey = orderbuf.keyAt( j );

				if( okey < 0 )
					continue;

				STRUCT_MACRO macro = orderbuf.get( okey );

				retmacro.Macro[index] = macro.Macro;

				retmacro.Label[index] = macro.Label;

				index++;
			}
		}

		retmacro.Count = index;
	}

	/**
	 * Lists the Series and Name of live global entries whose Type equals retglobal.Macro, sorted
	 * by Order and capped at 1024, and sets Count.
	 */
	public void GetSelectGlobal( ALAN_SELECT_GLOBAL retglobal )
	{
		SparseArray<STRUCT_GLOBAL> orderbuf = new SparseArray<>();

		int i, j, index, orderLen;

		for( i = 0; i < globals.size(); i++ )
		{
			int key = globals.keyAt( i );

			if( key < 0 )
				continue;

			STRUCT_GLOBAL global = globals.get( key );

			if( retglobal.Macro.equals( global.Type ) )
				orderbuf.put( global.Order, global );
		}

		index = 0;
		orderLen = orderbuf.size();
		if( orderLen > 0 )
		{
			for( j = 0; j < orderLen; j++ )
			{
				if( index >= 1024 )
					break;

				int okey = orderbuf.keyAt( j );

				if( okey < 0 )
					continue;

				STRUCT_GLOBAL global = orderbuf.get( okey );

				retglobal.Series[index] = global.Series;

				retglobal.Name[index] = global.Name;

				index++;
			}
		}

		retglobal.Count = index;
	}

	/**
	 * Concatenates global series grouped by macro type. The types come from GetMacro, so ETC is
	 * excluded, at most 16 types are used, and they come in ascending macro Order. Within each
	 * type the entries are sorted by their own Order. The combined output stops at 1024 entries.
	 * For example, macro types A (Order 1) and B (Order 2) with globals A:2, A:1 and B:1 yield
	 * A:1, A:2, B:1.
	 */
	public void GetNormGlobal( ALAN_NORM_GLOBAL retnorm )
	{
		ALAN_MACRO macro = new ALAN_MACRO();

		GetMacro( macro );

		SparseArray<STRUCT_GLOBAL> orderbuf = new SparseArray<>();

		int i, j, k, index;

		index = 0;

		for( i = 0; i < macro.Count; i++ )
		{
			String findType = macro.Macro[i];

			// The buffer is reused for each type, so it must be cleared here; otherwise one type's
			// entries would be listed again under the next.
			orderbuf.clear();

			for( j = 0; j < globals.size(); j++ )
			{
				int key = globals.keyAt( j );

				if( key < 0 )
					continue;

				STRUCT_GLOBAL global = globals.get( key );

				if( findType.equals( global.Type ) )
					orderbuf.put( global.Order, global );
			}

			int orderLen = orderbuf.size();
			if( orderLen > 0 )
			{
				for( k = 0; k < orderLen; k++ )
				{
					// index is shared across types, so once it reaches 1024 the loop for every
					// later type exits at once.
					if( index >= 1024 )
						break;

					int okey = orderbuf.keyAt( k );

					if( okey < 0 )
						continue;

					STRUCT_GLOBAL global = orderbuf.get( okey );

					retnorm.Series[index] = global.Series;

					retnorm.Name[index] = global.Name;

					index++;
				}
			}
		}

		retnorm.Count = index;
	}

	/**
	 * Fills Type, Name and Freq from the live global whose Series equals retglobal.Series, with
	 * the highest matching key winning. On no match, Series is set to an empty string and the
	 * other fields are left as they were.
	 */
	public void GetGlobal( ALAN_GLOBAL retglobal )
	{
		int i;

		boolean findok = false;

		for( i = 0; i < globals.size(); i++ )
		{
			int key = globals.keyAt( i );

			if( key < 0 )
				continue;

			STRUCT_GLOBAL global = globals.get( key );

			if( retglobal.Series.equals( global.Series ) )
			{
				retglobal.Type = global.Type;

				retglobal.Name = global.Name;

				retglobal.Freq = global.Freq;

				findok = true;
			}
		}

		if( !findok )
			retglobal.Series = "";
	}

	/**
	 * Searches live tickers by symbol or company name, case-insensitively because both sides are
	 * lowercased. Writes up to 50 matching symbols into retname.Ticker, sorted by Order, and sets
	 * Count. Name must be non-empty, since its first character is read.
	 */
	public void GetSearchName( ALAN_SEARCH_NAME retname )
	{
		SparseArray<STRUCT_TICKER> orderbuf = new SparseArray<>();

		int i, j;

		String findName = retname.Name.toLowerCase();

		// 영문 소문자로 시작하면 앞부분 일치만 검색
		boolean isEnglish = false;
		// A first character from 97 to 122 (a to z after lowercasing) selects prefix matching;
		// anything else, such as a digit or a non-Latin letter, selects substring matching. For
		// example, "ap" matches only names that start with "ap", while "05" matches any symbol or
		// company that contains "05".
		char char1	= findName.charAt(  0  );
		if( char1 > 96
				&&  char1 < 123	)
		{
			isEnglish = 	true;
		}

		retname.Count = 0;

		for( i = 0; i < AlanTickerNameData.tickers.size(); i++ )
		{
			int key = AlanTickerNameData.tickers.keyAt( i );

			if( key < 0 )
				continue;

			STRUCT_TICKER ticker = AlanTickerNameData.tickers.get( key );

			// With StkFlag set, only STK tickers are considered.
			if( retname.StkFlag )
			{
				if( !ticker.Type.equals( "STK" ) )
				{
					continue;
				}
			}

			String tickerName = ticker.Ticker.toLowerCase();
			String companyName = ticker.Company.toLowerCase();

			if( isEnglish )
			{

				if( tickerName.indexOf( findName ) == 0
						||  companyName.indexOf( findName ) == 0	)
				{
					// Matches that share an Order replace one another, so each Order contributes
					// at most one result.
					orderbuf.put( ticker.Order, ticker );
				}
			}
			else
			{
				if( tickerName.indexOf( findName ) > -1
						||  companyName.indexOf( findName ) > -1	)
				{
					orderbuf.put( ticker.Order, ticker );
				}
			}
		}

		int searchCount = 0;

		int orderBufCount = orderbuf.size();
		if( orderBufCount > 0 )
		{
			for( j = 0; j < orderBufCount; j++ )
			{
				int okey = orderbuf.keyAt( j );

				if( okey < 0 )
					continue;

				STRUCT_TICKER ticker = orderbuf.get( okey );

				// A 51st distinct result sets OverFlow and stops the loop, leaving Count at 50.
				// OverFlow is only ever set to true here and is never cleared.
				if( searchCount >= 50 )
				{
					retname.OverFlow = true;
					break;
				}

				retname.Ticker[searchCount] = ticker.Ticker;

				searchCount++;
			}
		}

		retname.Count = searchCount;
	}

	/**
	 * Writes the live ETF table to alanetf.dat as a JSON object whose ETF array holds Sector,
	 * Name, Type and Order for each entry, in key order. Returns true on any failure and false on
	 * success, the same convention the loaders use.
	 */
	private boolean saveEtfFile()
	{
		boolean returnflag;
		byte[] bData = null;

		try
		{
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();

			for( int i = 0; i < AlanTickerNameData.etfs.size(); i++ )
			{
				int key = AlanTickerNameData.etfs.keyAt( i );

				if( key < 0 )
					continue;

				JSONObject jsonElement = new JSONObject();

				STRUCT_ETF etf = AlanTickerNameData.etfs.get( key );

				jsonElement.put( "Sector", etf.Sector );

				jsonElement.put( "Name", etf.Name );

				jsonElement.put( "Type", etf.Type );

				jsonElement.put( "Order", etf.Order );

				jsonArray.put( jsonElement );
			}

			jsonObject.put( "ETF", jsonArray );

			String finalString = jsonObject.toString();

			// Encoded with the platform default charset, which loadEtfFile also uses when it turns
			// the bytes back into a String.
			bData = finalString.getBytes();

			returnflag = false;
		}
		catch( Exception e )
		{
			returnflag = true;
			e.printStackTrace();
		}

		if( returnflag )
		{
			return true;
		}

		String savePath = dataDir + "/" + "alanetf.dat";
		File file = new File( savePath );

		boolean isExists = true;
		// A failed creation marks the save as failed, even if the RandomAccessFile open below
		// succeeds.
		if( !file.exists() )
		{
			try
			{
				file.createNewFile();
			}
			catch( IOException e )
			{
				isExists = false;
				e.printStackTrace();
			}
		}

		RandomAccessFile raf = null;

		try
		{
			raf = new RandomAccessFile( savePath, "rw" );
		}
		catch( FileNotFoundException e )
		{
			isExists = false;
			e.printStackTrace();
		}

		if( isExists && bData == null )
			isExists = false;

		if( isExists )
		{
			long fileSize = 0;

			try
			{
				raf.seek( 0 );
				raf.write( bData );
			}
			catch( IOException e )
			{
				e.printStackTrace();

				returnflag = true;
			}

			// setLength cuts the file to the new data size so that no leftover bytes of a longer
			// earlier file remain after the JSON; for example, writing 300 bytes over a 500-byte
			// file leaves exactly 300.
			fileSize += bData.length;

			try
			{
				raf.setLength( fileSize );
				raf.close();
			}
			catch( IOException e )
			{
				e.printStackTrace();
				returnflag = true;
			}
		}
		else
		{
			returnflag = true;
		}

		return returnflag;
	}

	/**
	 * Reads alanetf.dat whole and rebuilds the live ETF table from its JSON, keying entries 0 to
	 * n-1 by array position. Returns true when the file cannot be opened or read, is empty, or
	 * does not parse. The live table is cleared before parsing, so after a failure it is either
	 * empty or holds the entries parsed before the error.
	 */
	private boolean loadEtfFile()
	{
		boolean returnflag;

		String filePath = dataDir + "/" + "alanetf.dat";

		RandomAccessFile raf = null;
		byte[] bData = null;

		try
		{
			// Opening in rw mode creates an empty file when none exists, so a missing file shows
			// up as the zero-length case below.
			raf = new RandomAccessFile( filePath, "rw" );
		}
		catch( FileNotFoundException e )
		{
			returnflag = true;
			e.printStackTrace();
		}

		if( raf != null )
		{
			returnflag = false;

			try
			{
				if( raf.length() > 0 )
				{
					// The whole file is read into one array sized from its length, cast to int.
					bData = new byte[(int)raf.length()];

					raf.seek( 0 );
					raf.read( bData );
				}
				else
				{
					returnflag = true;
				}
			}
			catch( IOException e )
			{
				returnflag = true;
				e.printStackTrace();
			}

			try
			{
				raf.close();
			}
			catch( IOException e )
			{
				returnflag = true;
				e.printStackTrace();
			}
		}
		else
		{
			returnflag = true;
		}

		AlanTickerNameData.etfs.clear();

		if( returnflag )
		{
			return true;
		}

		try
		{
			String finalString = new String( bData );

			JSONObject jsonObject = new JSONObject( finalString );

			JSONArray jsonArray = jsonObject.getJSONArray( "ETF" );

			for( int i = 0; i < jsonArray.length(); i++ )
			{
				JSONObject jsonElement = jsonArray.getJSONObject( i );

				STRUCT_ETF etf = new STRUCT_ETF();

				etf.Sector = jsonElement.getString( "Sector" );

				etf.Name = jsonElement.getString( "Name" );

				etf.Type = jsonElement.getString( "Type" );

				// Any missing key throws a JSONException, which is caught below and reported as a
				// failed load.
				etf.Order = jsonElement.getInt( "Order" );

				// Keys are array positions, not Order values, so the table keeps file order and
				// Order only matters for sorting at query time.
				AlanTickerNameData.etfs.put( i, etf );
			}
		}
		catch( Exception e )
		{
			returnflag = true;
			e.printStackTrace();
		}

		return returnflag;
	}

	/**
	 * Follows the same write steps as saveEtfFile for the attribute table, under the JSON key
	 * Attribute with Factor, Attribute and Label for each entry; returns true on failure.
	 */
	private boolean saveAttributeFile()
	{
		boolean returnflag;
		byte[] bData = null;

		try
		{
			JSONObject jsonObject = new JSONObject();

			JSONArray jsonArray = new JSONArray();

			for( int i = 0; i < AlanTickerNameData.attributes.size(); i++ )
			{
				int key = AlanTickerNameData.attributes.keyAt( i );

				if( key < 0 )
					continue;

				JSONObject jsonElement = new JSONObject();

				STRUCT_ATTRIBUTE attribute = AlanTickerNameData.attributes.get( key );

				jsonElement.put( "Factor", attribute.Factor );

				jsonElement.put( "Attribute", attribute.Attribute );

				jsonElement.put( "Label", attribute.Label );

				jsonArray.put( jsonElement );
			}

			jsonObject.put( "Attribute", jsonArray );

			String finalString = jsonObject.toString();

			bData = finalString.getBytes();

			returnflag = false;
		}
		catch( Exception e )
		{
			returnflag = true;
			e.printStackTrace();
		}

		if( returnflag )
		{
			return true;
		}

		String savePath = dataDir + "/" + "alanattribute.dat";
		File file = new File( savePath );

		boolean isExists = true;
		if( !file.exists() )
		{
			try
			{
				file.createNewFile();
			}
			catch( IOException e )
			{
				isExists = false;
				e.printStackTrace();
			}
		}

		RandomAccessFile raf = null;

		try
		{
			raf = new RandomAccessFile( savePath, "rw" );
		}
		catch( FileNotFoundException e )
		{
			isExists = false;
			e.printStackTrace();
		}

		if( isExists && bData == null )
			isExists = false;

		if( isExists )
		{
			long fileSize = 0;

			try
			{
				raf.seek( 0 );
				raf.write( bData );
			}
			catch( IOException e )
			{
				e.printStackTrace();
				returnflag = true;
			}

			fileSize += bData.length;

			try
			{
				raf.setLength( fileSize );
				raf.close();
			}
			catch( IOException e )
			{
				e.printStackTrace();
				returnflag = true;
			}
		}
		else
		{
			returnflag = true;
		}

		return returnflag;
	}

	/**
	 * Counterpart of saveAttributeFile, following the steps of loadEtfFile: clears the live
	 * attribute table, then refills it from the Attribute array keyed by position; returns true on
	 * failure.
	 */
	private boolean loadAttributeFile()
	{
		boolean returnflag;

		String filePath = dataDir + "/" + "alanattribute.dat";

		RandomAccessFile raf = null;
		byte[] bData = null;

		try
		{
			raf = new RandomAccessFile( filePath, "rw" );
		}
		catch( FileNotFoundException e )
		{
			returnflag = true;
			e.printStackTrace();
		}

		if( raf != null )
		{
			returnflag = false;

			try
			{
				if( raf.length() > 0 )
				{
					bData = new byte[(int)raf.length()];

					raf.seek( 0 );
					raf.read( bData );
				}
				else
				{
					returnflag = true;
				}
			}
			catch( IOException e )
			{
				returnflag = true;
				e.printStackTrace();
			}

			try
			{
				raf.close();
			}
			catch( IOException e )
			{
				returnflag = true;
				e.printStackTrace();
			}
		}
		else
		{
			returnflag = true;
		}

		AlanTickerNameData.attributes.clear();

		if( returnflag )
		{
			return true;
		}

		try
		{
			String finalString = new String( bData );

			JSONObject jsonObject = new JSONObject( finalString );

			JSONArray jsonArray = jsonObject.getJSONArray( "Attribute" );

			for( int i = 0; i < jsonArray.length(); i++ )
			{
				JSONObject jsonElement = jsonArray.getJSONObject( i );

				STRUCT_ATTRIBUTE attribute = new STRUCT_ATTRIBUTE();

				attribute.Factor = jsonElement.getString( "Factor" );

				attribute.Attribute = jsonElement.getString( "Attribute" );

				attribute.Label = jsonElement.getString( "Label" );


				AlanTickerNameData.attributes.put( i, attribute );
			}
		}
		catch( Exception e )
		{
			returnflag = true;
			e.printStackTrace();
		}

		return returnflag;
	}

	/**
	 * Writes the ticker table to alanticker.dat under the key Ticker. Factor and Sector are stored
	 * as JSON arrays of strings and the other fields as plain values. Returns true on failure.
	 */
	private boolean saveTickerFile()
	{
		boolean returnflag;
		byte[] bData = null;

		try
		{
			JSONObject jsonObject = new JSONObject();

			JSONArray jsonArray = new JSONArray();

			for( int i = 0; i < AlanTickerNameData.tickers.size(); i++ )
			{
				int key = AlanTickerNameData.tickers.keyAt( i );

				if( key < 0 )
					continue;

				JSONObject jsonElement = new JSONObject();

				STRUCT_TICKER ticker = AlanTickerNameData.tickers.get( key );

				jsonElement.put( "Type", ticker.Type );

				int facLen = ticker.Factor.length, j;
				JSONArray facarray = new JSONArray();
				for( j = 0; j < facLen; j++ )
				{
					facarray.put( ticker.Factor[j] );
				}

				jsonElement.put( "Factor", facarray );

				jsonElement.put( "Ticker", ticker.Ticker );

				int secLen = ticker.Sector.length;
				JSONArray secarray = new JSONArray();
				for( j = 0; j < secLen; j++ )
				{
					secarray.put( ticker.Sector[j] );
				}

				jsonElement.put( "Sector", secarray );

				jsonElement.put( "Company", ticker.Company );

				jsonElement.put( "Order", ticker.Order );

				jsonArray.put( jsonElement );
			}

			jsonObject.put( "Ticker", jsonArray );

			String finalString = jsonObject.toString();

			bData = finalString.getBytes();

			returnflag = false;
		}
		catch( Exception e )
		{
			returnflag = true;
			e.printStackTrace();
		}

		if( returnflag )
		{
			return true;
		}

		String savePath = dataDir + "/" + "alanticker.dat";
		File file = new File( savePath );

		boolean isExists = true;
		if( !file.exists() )
		{
			try
			{
				file.createNewFile();
			}
			catch( IOException e )
			{
				isExists = false;
				e.printStackTrace();
			}
		}

		RandomAccessFile raf = null;

		try
		{
			raf = new RandomAccessFile( savePath, "rw" );
		}
		catch( FileNotFoundException e )
		{
			isExists = false;
			e.printStackTrace();
		}

		if( isExists && bData == null )
			isExists = false;

		if( isExists )
		{
			long fileSize = 0;

			try
			{
				raf.seek( 0 );
				raf.write( bData );
			}
			catch( IOException e )
			{
				e.printStackTrace();
				returnflag = true;
			}

			fileSize += bData.length;

			try
			{
				raf.setLength( fileSize );
				raf.close();
			}
			catch( IOException e )
			{
				e.printStackTrace();
				returnflag = true;
			}
		}
		else
		{
			returnflag = true;
		}

		return returnflag;
	}

	/**
	 * Rebuilds the live ticker table from alanticker.dat the same way loadEtfFile does, recreating
	 * the Factor and Sector string arrays from their JSON arrays; returns true on failure.
	 */
	private boolean loadTickerFile()
	{
		boolean returnflag;

		String filePath = dataDir + "/" + "alanticker.dat";

		RandomAccessFile raf = null;
		byte[] bData = null;

		try
		{
			raf = new RandomAccessFile( filePath, "rw" );
		}
		catch( FileNotFoundException e )
		{
			returnflag = true;
			e.printStackTrace();
		}

		if( raf != null )
		{
			returnflag = false;

			try
			{
				if( raf.length() > 0 )
				{
					bData = new byte[(int)raf.length()];

					raf.seek( 0 );
					raf.read( bData );
				}
				else
				{
					returnflag = true;
				}
			}
			catch( IOException e )
			{
				returnflag = true;
				e.printStackTrace();
			}

			try
			{
				raf.close();
			}
			catch( IOException e )
			{
				returnflag = true;
				e.printStackTrace();
			}
		}
		else
		{
			bData = null;
			returnflag = true;
		}

		AlanTickerNameData.tickers.clear();

		if( returnflag )
		{
			return true;
		}

		try
		{
			String finalString = new String( bData );

			JSONObject jsonObject = new JSONObject( finalString );

			JSONArray jsonArray = jsonObject.getJSONArray( "Ticker" );

			for( int i = 0; i < jsonArray.length(); i++ )
			{
				JSONObject jsonElement = jsonArray.getJSONObject( i );

				STRUCT_TICKER ticker = new STRUCT_TICKER();

				ticker.Type = jsonElement.getString( "Type" );

				// A missing Factor or Sector array throws, which ends the load as a failure with
				// the table only partly filled.
				JSONArray facarray = jsonElement.getJSONArray( "Factor" );

				int facLen = facarray.length(), j;

				ticker.Factor = new String[facLen];
				for( j = 0; j < facLen; j++ )
				{
					ticker.Factor[j] = facarray.getString( j );
				}

				ticker.Ticker = jsonElement.getString( "Ticker" );

				JSONArray secarray = jsonElement.getJSONArray( "Sector" );

				int secLen = secarray.length();

				ticker.Sector = new String[secLen];
				for( j = 0; j < secLen; j++ )
				{
					ticker.Sector[j] = secarray.getString( j );
				}

				ticker.Company = jsonElement.getString( "Company" );

				ticker.Order = jsonElement.getInt( "Order" );

				AlanTickerNameData.tickers.put( i, ticker );
			}
		}
		catch( Exception e )
		{
			returnflag = true;
			e.printStackTrace();
		}

		return returnflag;
	}

	/**
	 * Writes the macro table to alanmacro.dat under the key Macro, with Macro, Label and Order for
	 * each entry; returns true on failure.
	 */
	private boolean saveMacroFile()
	{
		boolean returnflag;
		byte[] bData = null;

		try
		{
			JSONObject jsonObject = new JSONObject();

			JSONArray jsonArray = new JSONArray();

			for( int i = 0; i < macros.size(); i++ )
			{
				int key = macros.keyAt( i );

				if( key < 0 )
					continue;

				JSONObject jsonElement = new JSONObject();

				STRUCT_MACRO macro = macros.get( i );

				jsonElement.put( "Macro", macro.Macro );

				jsonElement.put( "Label", macro.Label );

				jsonElement.put( "Order", macro.Order );

				jsonArray.put( jsonElement );
			}

			jsonObject.put( "Macro", jsonArray );

			String finalString = jsonObject.toString();

			bData = finalString.getBytes();

			returnflag = false;
		}
		catch( Exception e )
		{
			returnflag = true;
			e.printStackTrace();
		}

		if( returnflag )
		{
			return true;
		}

		String savePath = dataDir + "/" + "alanmacro.dat";
		File file = new File( savePath );

		boolean isExists = true;
		if( !file.exists() )
		{
			try
			{
				file.createNewFile();
			}
			catch( IOException e )
			{
				isExists = false;
				e.printStackTrace();
			}
		}

		RandomAccessFile raf = null;

		try
		{
			raf = new RandomAccessFile( savePath, "rw" );
		}
		catch( FileNotFoundException e )
		{
			isExists = false;
			e.printStackTrace();
		}

		if( isExists && bData == null )
			isExists = false;

		if( isExists )
		{
			long fileSize = 0;

			try
			{
				raf.seek( 0 );
				raf.write( bData );
			}
			catch( IOException e )
			{
				e.printStackTrace();
				returnflag = true;
			}

			fileSize += bData.length;

			try
			{
				raf.setLength( fileSize );
				raf.close();
			}
			catch( IOException e )
			{
				e.printStackTrace();
				returnflag = true;
			}
		}
		else
		{
			returnflag = true;
		}

		return returnflag;
	}

	/**
	 * Rebuilds the live macro table from alanmacro.dat the same way loadEtfFile does, keyed by
	 * array position; returns true on failure.
	 */
	private boolean loadMacroFile()
	{
		boolean returnflag;

		String filePath = dataDir + "/" + "alanmacro.dat";

		RandomAccessFile raf = null;
		byte[] bData = null;

		try
		{
			raf = new RandomAccessFile( filePath, "rw" );
		}
		catch( FileNotFoundException e )
		{
			returnflag = true;
			e.printStackTrace();
		}

		if( raf != null )
		{
			returnflag = false;

			try
			{
				if( raf.length() > 0 )
				{
					bData = new byte[(int)raf.length()];

					raf.seek( 0 );
					raf.read( bData );
				}
				else
				{
					returnflag = true;
				}
			}
			catch( IOException e )
			{
				returnflag = true;
				e.printStackTrace();
			}

			try
			{
				raf.close();
			}
			catch( IOException e )
			{
				returnflag = true;
				e.printStackTrace();
			}
		}
		else
		{
			returnflag = true;
		}

		macros.clear();

		if( returnflag )
		{
			return true;
		}

		try
		{
			String finalString = new String( bData );

			JSONObject jsonObject = new JSONObject( finalString );

			JSONArray jsonArray = jsonObject.getJSONArray( "Macro" );

			for( int i = 0; i < jsonArray.length(); i++ )
			{
				JSONObject jsonElement = jsonArray.getJSONObject( i );

				STRUCT_MACRO macro = new STRUCT_MACRO();

				String mainKey = jsonElement.getString( "Macro" );
				String label = jsonElement.getString( "Label" );
				int order = jsonElement.getInt( "Order" );

				macro.Macro = mainKey;
				macro.Label = label;
				macro.Order = order;

				macros.put( i, macro );
			}
		}
		catch( Exception e )
		{
			returnflag = true;
			e.printStackTrace();
		}

		return returnflag;
	}

	/**
	 * Writes the global table to alanglobal.dat under the key Global, with Series, Type, Name,
	 * Freq and Order for each entry; returns true on failure.
	 */
	private boolean saveGlobalFile()
	{
		boolean returnflag;
		byte[] bData = null;

		try
		{
			JSONObject jsonObject = new JSONObject();

			JSONArray jsonArray = new JSONArray();

			for( int i = 0; i < globals.size(); i++ )
			{
				int key = globals.keyAt( i );

				if( key < 0 )
					continue;

				JSONObject jsonElement = new JSONObject();

				STRUCT_GLOBAL global = globals.get( i );

				jsonElement.put( "Series", global.Series );

				jsonElement.put( "Type", global.Type );

				jsonElement.put( "Name", global.Name );

				jsonElement.put( "Freq", global.Freq );

				jsonElement.put( "Order", global.Order );

				jsonArray.put( jsonElement );
			}

			jsonObject.put( "Global", jsonArray );

			String finalString = jsonObject.toString();

			bData = finalString.getBytes();

			returnflag = false;
		}
		catch( Exception e )
		{
			returnflag = true;
			e.printStackTrace();
		}

		if( returnflag )
		{
			return true;
		}

		String savePath = dataDir + "/" + "alanglobal.dat";
		File file = new File( savePath );

		boolean isExists = true;
		if( !file.exists() )
		{
			try
			{
				file.createNewFile();
			}
			catch( IOException e )
			{
				isExists = false;
				e.printStackTrace();
			}
		}

		RandomAccessFile raf = null;

		try
		{
			raf = new RandomAccessFile( savePath, "rw" );
		}
		catch( FileNotFoundException e )
		{
			isExists = false;
		}

		if( isExists && bData == null )
			isExists = false;

		if( isExists )
		{
			long fileSize = 0;

			try
			{
				raf.seek( 0 );
				raf.write( bData );
			}
			catch( IOException e )
			{
				e.printStackTrace();
				returnflag = true;
			}

			fileSize += bData.length;

			try
			{
				raf.setLength( fileSize );
				raf.close();
			}
			catch( IOException e )
			{
				e.printStackTrace();
				returnflag = true;
			}
		}
		else
		{
			returnflag = true;
		}

		return returnflag;
	}

	/**
	 * Rebuilds the live global table from alanglobal.dat the same way loadEtfFile does. Freq is
	 * read as a string and Order as an int, and a missing field fails the whole load.
	 */
	private boolean loadGlobalFile()
	{
		boolean returnflag;

		String filePath = dataDir + "/" + "alanglobal.dat";

		RandomAccessFile raf = null;
		byte[] bData = null;

		try
		{
			raf = new RandomAccessFile( filePath, "rw" );
		}
		catch( FileNotFoundException e )
		{
			returnflag = true;
			e.printStackTrace();
		}

		if( raf != null )
		{
			returnflag = false;

			try
			{
				if( raf.length() > 0 )
				{
					bData = new byte[(int)raf.length()];

					raf.seek( 0 );
					raf.read( bData );
				}
				else
				{
					returnflag = true;
				}
			}
			catch( IOException e )
			{
				returnflag = true;
				e.printStackTrace();
			}

			try
			{
				raf.close();
			}
			catch( IOException e )
			{
				returnflag = true;
				e.printStackTrace();
			}
		}
		else
		{
			returnflag = true;
		}

		AlanTickerNameData.globals.clear();
		if( returnflag )
		{
			return true;
		}

		try
		{
			String finalString = new String( bData );

			JSONObject jsonObject = new JSONObject( finalString );

			JSONArray jsonArray = jsonObject.getJSONArray( "Global" );

			for( int i = 0; i < jsonArray.length(); i++ )
			{
				JSONObject jsonElement = jsonArray.getJSONObject( i );

				STRUCT_GLOBAL global = new STRUCT_GLOBAL();

				global.Series = jsonElement.getString( "Series" );

				global.Type = jsonElement.getString( "Type" );

				global.Name = jsonElement.getString( "Name" );

				global.Freq = jsonElement.getString( "Freq" );

				global.Order = jsonElement.getInt( "Order" );

				AlanTickerNameData.globals.put( i, global );
			}
		}
		catch( Exception e )
		{
			returnflag = true;
			e.printStackTrace();
		}

		return returnflag;
	}
}
