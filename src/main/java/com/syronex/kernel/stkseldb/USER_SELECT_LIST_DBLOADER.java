/*
 * Reads and writes the user's selected-stock groups through the UserSelectionAdapter singleton,
 * and keeps six static lists as the in-memory copy of groups 0 to 5. Whenever stocks are added,
 * deleted, saved or restored, it keeps the alarm lists of USER_ALARM_LIST_DBLOADER in step. Nearly
 * every database method brackets one adapter call with open() and close(), prints any
 * android.database.SQLException (an unchecked exception) and reports failure through a flag, a
 * null or a zero. Adding, reading and counting route each service ID to a numbered self type: 1
 * for ordinary stocks, 2 for service 40, 3 through the warrant methods, and 4 to 6 for certain
 * other service IDs; each self type has its own groups. Selections can be exported to and
 * re-imported from XML files and flat JSON objects whose keys carry an item index, while the
 * static isRealChanged and isChangedNumber record that the stored selection changed.
 */
package com.syronex.kernel.stkseldb;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.generalservicedata.GENStockDataInfo;
import com.syronex.kernel.generalservicedata.GEN_STOCK_DATA_TRADEDATE;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_SEQ_ID_LIST;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.FundDataInfo;
import com.syronex.kernel.serviceapi.READ_FUNDNAME_OR_ID;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.SELF_REF_PRICE;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.SelectItemFund;
import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.serviceapi.StkAlarmItem;
import com.syronex.kernel.serviceapi.StkSelData;
import com.syronex.kernel.stockalarmservice.SA_STOCK_DATA;
import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockService;

import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Every member that holds data is static, so all instances and all callers share the same cached
 * lists and flags; the few instance methods only touch that static state.
 */
public final class USER_SELECT_LIST_DBLOADER {
	/**
	 * Set only by init when it is given a non-null context. getGroupSelectList needs it to reach
	 * SharedPreferences for groups outside 0 to 5, and it skips the trade-date check while this is
	 * null.
	 */
	private static Context context = null;
	
	/**
	 * Cached copies of groups 0 to 4, with selectListAll holding group 5, in the order
	 * getInstantGroupSelectList maps them. They stay null until a loader such as loadSelectList or
	 * getGroupSelectList creates them. setSelectList and setSelectList2 clear and refill them
	 * without creating them, so one of those loaders has to run before either is called.
	 */
	public static ArrayList<SelectItem> selectList = null;
	public static ArrayList<SelectItem> selectListII = null;
	public static ArrayList<SelectItem> selectListIII = null;
	public static ArrayList<SelectItem> selectListIV = null;
	public static ArrayList<SelectItem> selectListV = null;
	public static ArrayList<SelectItem> selectListAll = null;

	public static boolean isChanged = false;
	/**
	 * Set by every successful add, by deletions that reach the database, by restores and by
	 * restoreDefaultStock; SaveDataToSDCard writes a backup only while it is true.
	 */
	public static boolean isRealChanged = false;
	public static boolean isCheckOffMarket = false;
	/**
	 * Counts the add and delete writes made through addStock, addSelfItem and deleteStocks that
	 * reach the database without throwing.
	 */
	public static int isChangedNumber = 0;
	/**
	 * Command codes read from StkSelData.mCommandId in stkSelCommand; any other value makes the
	 * command fail.
	 */
	public static final int COMMAND_READ_GROUP = 1;
	public static final int COMMAND_DELETE_STOCK = 2;
	public static final int COMMAND_ADD_STOCK = 3;
	public static final int COMMAND_CHECK_STOCK = 4;
	public static final int COMMAND_READ_GROUP_COUNT = 5;
	public static final int COMMAND_READ_ALL_STOCK = 6;

	public static byte STOCK_FREQUENCE_NUM = 6;

	/**
	 * Only forwards to init. Instances exist so that the instance methods, such as loadSelectList
	 * and checkVersion, can be called, and all of them work on static state.
	 */
	public USER_SELECT_LIST_DBLOADER(Context _context) {
		init(_context);
	}

	/**
	 * A null context is ignored, which leaves the earlier context and adapter setup in place.
	 * Otherwise the adapter singleton is initialized with the context before the context is stored
	 * here.
	 */
	public static void init(Context _context ) {
		if(_context != null ) {
			UserSelectionAdapter.initializeInstance(_context);
			context = _context;
		}
	}
	
	/**
	 * With isIPC true, _obj must be an IStockRemoteData: CreateIStockData yields the StkSelData
	 * carrying the command, option and item list, and marshallData sends the filled object back
	 * after the switch. With isIPC false, _obj is the StkSelData itself and results land in its
	 * mList in place. Each command reads its input from mList or mOption, and most replace mList
	 * with their answer; the return value is the command's success flag.
	 */
	public static boolean stkSelCommand(boolean isIPC, Object _obj ) {
		IStockRemoteData pStockRemoteData = null;
		StkSelData pStkSelData = null;
		boolean isSuccess = true;
		
		if(isIPC) {
			pStockRemoteData = (IStockRemoteData)_obj;
			pStkSelData = (StkSelData)pStockRemoteData.CreateIStockData( new StkSelData() );
		}else {
			pStkSelData = (StkSelData)_obj;
		}
		
		switch ( pStkSelData.mCommandId ) {
			case COMMAND_READ_GROUP:
				// mOption carries the group number. Each item is cloned because, for groups 0 to
				// 5, getGroupSelectList returns the static cached list itself, and the caller's
				// mList must not share those objects. A failed clone marks the command as failed,
				// but copying carries on with the remaining items.
				ArrayList<SelectItem> _dataList = getGroupSelectList( (byte)pStkSelData.mOption );
				pStkSelData.mList.clear();
				for ( SelectItem _si : _dataList ) {
					try {
						pStkSelData.mList.add( _si.clone() );
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
						isSuccess = false;
					}
				}
				break;
			case COMMAND_DELETE_STOCK:
				isSuccess = deleteStock( pStkSelData.mList );
				break;
			case COMMAND_ADD_STOCK:
				// Only the first element of mList is used, so mList must hold at least one item.
				// addStock codes 1, 2 and 3 (already in the group, group full, write failed) all
				// collapse to false.
				isSuccess = false;
				SelectItem _si = pStkSelData.mList.get( 0 );
				if( addStock( _si.serviceID, _si.stockSeq, _si.group ) == 0 ) {
					isSuccess = true;
				}
				break;
			case COMMAND_CHECK_STOCK:
				// The key is taken from mList before it is cleared. Each group the stock is in
				// comes back as one item whose group field holds the group number; a stock in no
				// group (a null answer) is a successful check with an empty list.
				byte[] _group = checkStockSelected( 
						pStkSelData.mList.get( 0 ).serviceID, 
						pStkSelData.mList.get( 0 ).stockSeq );
				
				pStkSelData.mList.clear();
				
				// A non-null but empty array counts as a failed check, unlike null.
				if( _group == null || _group.length > 0 )
					isSuccess = true;
				else
					isSuccess = false;
				
				if( _group != null )
					for ( byte _dataGrp : _group ) {
						SelectItem _selectItem = new SelectItem();
						_selectItem.group = _dataGrp;
						pStkSelData.mList.add( _selectItem );
					}
				break;
			case COMMAND_READ_GROUP_COUNT:
				// Counts are taken for self type 1 and each group's count travels in the
				// byte-sized group field, so the cast keeps only the low eight bits: a count of
				// 200 arrives as -56. A null or empty count array fails the command.
				int[] _count = getGroupItemCounts();
				pStkSelData.mList.clear();
				
				if( _count != null && _count.length > 0 )
					isSuccess = true;
				else
					isSuccess = false;
				
				if( _count != null )
					for ( int _dataCount : _count ) {
					SelectItem _selectItem = new SelectItem();
					_selectItem.group = (byte) _dataCount;
					pStkSelData.mList.add( _selectItem );
				}
				break;
			case COMMAND_READ_ALL_STOCK:
				// Delegates to the single-list form, which succeeds whenever the database read
				// does not throw; no voice filtering or sorting is applied.
				isSuccess = getAllSelectList( pStkSelData.mList );
				break;
			// Unknown command codes fail, but the IPC reply below is still marshalled, so the
			// remote side always gets its object back.
			default:
				isSuccess = false;
				break;
		}
		if( isIPC )
			pStockRemoteData.marshallData( pStkSelData );
		
		return isSuccess;
	}
	
	/**
	 * Sorting runs after the filtered read, so it orders only the items that survived. The voice
	 * count is computed before sorting and is not affected by it.
	 */
	public static int getAllSelectList(ArrayList<SelectItem> _list, boolean _isCheckVoice, boolean _isSort ) {
		int voiceCount = getAllSelectList( _list, _isCheckVoice );
		if( _isSort ) sortStocks( _list );
		return voiceCount;
	}
	
	/**
	 * Returns -1 for a null list or when the database read throws. Otherwise it returns 0 when no
	 * voice check is asked for, or the number of kept items with isVoice set. The voice check
	 * removes rejected entries from the caller's list in place.
	 */
	public static int getAllSelectList(ArrayList<SelectItem> _list, boolean _isCheckVoice ) {
		int voiceCount = -1;
		if( _list == null ) return -1;
		
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().readAllUserSelectedStocks(_list);
			// voiceCount leaves -1 only after the read returns normally, which is how the boolean
			// form tells success from failure.
			voiceCount = 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		
		if( _isCheckVoice == false ) return voiceCount;
		
		// keep only valid service-1 stocks of markets 1, 2 and 5 and count those with voice on
		int length = _list.size();
		STOCK_NAME_INFO _stockNameInfo;
		// Removing at index i shifts the next item into slot i, so both i and length step back.
		// With [A, B, C] and B removed at i = 1, i returns to 0, the loop increments it to 1, and
		// C is checked next.
		for ( int i = 0 ; i < length ; i++ ) {
			_stockNameInfo = new STOCK_NAME_INFO();
			_stockNameInfo.ServiceID = _list.get( i ).serviceID;
			_stockNameInfo.StockSeq = _list.get( i ).stockSeq;
			// Each item gets a fresh STOCK_NAME_INFO filled from its service ID and sequence; the
			// checks below read the looked-up fields, not the stored item.
			UserSelectionAdapter.GetStockNameInfo( _stockNameInfo );
			
			// The item's own isNearest choice is copied into the lookup result before the
			// delisting check, so exchangeNearlestFuture receives it together with the item's
			// market.
			_stockNameInfo.StockName.NearestFlag = _list.get(i).isNearest;
			boolean isLegal = true;
			// A delisted entry (StockDel of 1) survives only if exchangeNearlestFuture succeeds
			// for the item's stored market; listed entries skip this step.
			if( _stockNameInfo.StockName.StockDel == 1 ) {
				if ( !UserSelectionAdapter.exchangeNearlestFuture( _stockNameInfo, _list.get(i).stockMarket ) )
					isLegal = false;
			}
				
			if( isLegal == false ) {
				_list.remove( i );
				length--;
				i--;
			}else if( _stockNameInfo.ServiceID != 1 ){
				_list.remove( i );
				length--;
				i--;
			}else if( _stockNameInfo.StockName.StockMarket == 1 || _stockNameInfo.StockName.StockMarket == 2 || _stockNameInfo.StockName.StockMarket == 5 ) {
				if( _list.get( i ).isVoice ) {
					voiceCount++;
				}
			}else {
				_list.remove( i );
				length--;
				i--;
			}
		}
		return voiceCount;
	}
	
	/**
	 * Same IPC and local split as stkSelCommand, but it always runs the read-all command and
	 * ignores mCommandId.
	 */
	public static boolean getAllSelectList( boolean _isIPC, Object _obj ) {
		boolean isSuccess = false;
		
		if( _isIPC ) {
			IStockRemoteData pStockRemoteData = (IStockRemoteData)_obj;
			StkSelData pStkSelData = (StkSelData)pStockRemoteData.CreateIStockData( new StkSelData() );

			isSuccess = getAllSelectList( pStkSelData.mList );
			pStockRemoteData.marshallData( pStkSelData );
		}else {
			StkSelData pStkSelData = (StkSelData)_obj;
			isSuccess = getAllSelectList( pStkSelData.mList );
		}
		
		return isSuccess;
	}

	/**
	 * True when the read did not throw, since the two-argument form returns 0 in that case and -1
	 * otherwise.
	 */
	public static boolean getAllSelectList(ArrayList<SelectItem> _list) {
		return (getAllSelectList(_list, false) >= 0)?true:false;
	}
	public static boolean getAllSelectWarrantList(ArrayList<SelectItemFund> _list ) {
		// The caller's list is cleared only after readAllWarrantSelectedStocks returns, so a
		// thrown SQLException leaves it untouched. Each SelectItemPro is rebuilt as a
		// SelectItemFund with its group narrowed to a byte and a final value of 0. The returned
		// flag is the adapter's own result, or false on an exception.
		boolean result = false;
		try {
			UserSelectionAdapter.getInstance().open();
			ArrayList<SelectItemPro> _listPro = new ArrayList<SelectItemPro>();

			result = UserSelectionAdapter.getInstance().readAllWarrantSelectedStocks(_listPro);
			_list.clear();
			for (SelectItemPro _si : _listPro) {
				SelectItemFund _sif = new SelectItemFund(_si.serviceID, _si.stockSeq, (byte)_si.group, _si.position, _si.stockID, _si.stockName, 0);
				_list.add( _sif );
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		return result;
	}

	public static boolean getAllSelectFundList(ArrayList<SelectItemFund> _list ) {
		// Same conversion as getAllSelectWarrantList, reading the fund rows through
		// readAllFundSelectedStocks.
		boolean result = false;
		try {
			UserSelectionAdapter.getInstance().open();
			ArrayList<SelectItemPro> _listPro = new ArrayList<SelectItemPro>();
			result = UserSelectionAdapter.getInstance().readAllFundSelectedStocks(_listPro);
			_list.clear();
			for (SelectItemPro _si : _listPro) {
				SelectItemFund _sif = new SelectItemFund(_si.serviceID, _si.stockSeq, (byte)_si.group, _si.position, _si.stockID, _si.stockName, 0);
				_list.add( _sif );
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		return result;
	}
	
	public static ArrayList<SelectItem> getGroupSelectList(byte _group ) {

		// For UI product types 22 and 23, while readIsDefault still reports true, the selection is
		// reset once. The same empty list is written to all six groups, setAlarmList and
		// saveGroupToAll run, and the default flag is cleared, so later calls skip this block.
		if ((StockService.getUIProductType() == 22 || StockService.getUIProductType() == 23) && USER_SELECT_LIST_DBLOADER.readIsDefault()) {
			ArrayList<SelectItemPro> _arrSelectItemPro = new ArrayList<SelectItemPro>();
			USER_SELECT_LIST_DBLOADER.saveSelectListPro(_arrSelectItemPro, _arrSelectItemPro, _arrSelectItemPro,	_arrSelectItemPro, _arrSelectItemPro, _arrSelectItemPro);
			USER_ALARM_LIST_DBLOADER.setAlarmList();
			USER_SELECT_LIST_DBLOADER.saveGroupToAll();
			USER_SELECT_LIST_DBLOADER.setNotDefault();
		}

		// Groups 0 to 5 reload all six cached lists from the database on every call, then hand
		// back the cached list for the requested group. The returned list is the static object
		// itself, so changes the caller makes to it also change the cache.
		if( _group >= 0 && _group <= 5 ) {
			if ( selectList == null ) {
				selectList = new ArrayList<SelectItem>();
			}
			if ( selectListII == null ) {
				selectListII = new ArrayList<SelectItem>();
			}
			if ( selectListIII == null ) {
				selectListIII = new ArrayList<SelectItem>();
			}
			if ( selectListIV == null ) {
				selectListIV = new ArrayList<SelectItem>();
			}
			if ( selectListV == null ) {
				selectListV = new ArrayList<SelectItem>();
			}
			if (selectListAll == null) {
				selectListAll = new ArrayList<SelectItem>();
			}
			// Stays null if the read throws, which also skips the alarm cleanup below.
			ArrayList<SelectItem> deleteItemList = null;
			try {
				UserSelectionAdapter.getInstance().open();
				deleteItemList = UserSelectionAdapter.getInstance().readUserSelectedStocks( selectList, selectListII, selectListIII, selectListIV, selectListV, selectListAll);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			UserSelectionAdapter.getInstance().close();
			// drop the alarms of the stocks removed while reading
			if (deleteItemList != null)
				for (SelectItem item : deleteItemList)
					USER_ALARM_LIST_DBLOADER.deleteAlarm(item.serviceID, item.stockSeq, null);
			
			return getInstantGroupSelectList( _group );
		}else {
			// Any other group number, such as 100 or 101, reads through readCaptainFixedStocks.
			// With a context, the trade day fetched for a fixed service and sequence is compared
			// with the day stored under a SharedPreferences key. This way the group's alarm list
			// is synced at most once per trade day and key.
			if( context != null ) {
				GEN_STOCK_DATA_TRADEDATE TradeDateData = new GEN_STOCK_DATA_TRADEDATE();
				TradeDateData.ServiceID = 41;
				TradeDateData.StkSeq = 5;
				GENStockDataInfo.GetStockDate( TradeDateData );
				
				String spString = null;
				// Group 100 uses the "Morning" key; every other group number that reaches here,
				// including 101, shares "Afternoon".
				if( _group == 100 )
					spString = "Morning";
				else
					spString = "Afternoon";
				
				SharedPreferences _sharedPreferences = context.getSharedPreferences( "RenewCaptain", Context.MODE_PRIVATE );
				int dateValue = _sharedPreferences.getInt(spString, 0);									
				// The stored value defaults to 0, so the first call syncs unless the trade day
				// itself is 0. For example, stored 0 and wTradeDay 15 give isSync true and 15 is
				// saved; the next call with 15 gives false.
				boolean isSync = ( dateValue != TradeDateData.wTradeDay )?true:false;
					
				if( isSync ) {
					SharedPreferences.Editor _sharedPreferenceEditor = _sharedPreferences.edit();
					_sharedPreferenceEditor.putInt( spString, TradeDateData.wTradeDay );
					// apply() queues the write asynchronously; the new day is recorded before the
					// list is read and the sync runs.
					_sharedPreferenceEditor.apply();
				}
				
				// Despite its name, this holds the group's stock list; it is both returned and
				// handed to the alarm sync.
				ArrayList<SelectItem> deleteItemList = UserSelectionAdapter.getInstance().readCaptainFixedStocks( _group );
				
				// sync the alarms only when the trade date has changed
				if( isSync ) {
					USER_ALARM_LIST_DBLOADER.syncSelfAlarmList( 1, _group, deleteItemList );
				}
				
				return deleteItemList;
			}else
			return UserSelectionAdapter.getInstance().readCaptainFixedStocks( _group );
		}
	}

	public static ArrayList<SelectItem> getGroupSelectList(byte _group, short[] _attribus ) {
		
		// Unlike the one-argument form, this skips the product-type reset and the alarm cleanup
		// for stocks dropped while reading.
		ArrayList<SelectItem> _list = null;
		
		if( _group >= 0 && _group <= 5 ) {
			try {
				if (selectList == null) {
					selectList = new ArrayList<SelectItem>();
				}
				if (selectListII == null) {
					selectListII = new ArrayList<SelectItem>();
				}
				if (selectListIII == null) {
					selectListIII = new ArrayList<SelectItem>();
				}
				if (selectListIV == null) {
					selectListIV = new ArrayList<SelectItem>();
				}
				if (selectListV == null) {
					selectListV = new ArrayList<SelectItem>();
				}
				if (selectListAll == null) {
					selectListAll = new ArrayList<SelectItem>();
				}
				
				UserSelectionAdapter.getInstance()
						.open();
				UserSelectionAdapter.getInstance().readUserSelectedStocks(
						selectList, selectListII, selectListIII,
						selectListIV,
						selectListV,selectListAll);
	
			} catch (SQLException e) {
				e.printStackTrace();
			}
			UserSelectionAdapter.getInstance().close();
			_list = getInstantGroupSelectList( _group );
		}else {
			_list = UserSelectionAdapter.getInstance().readCaptainFixedStocks( _group );
		}
		
		// A null filter returns the list unfiltered. Filtering removes entries in place, so for
		// groups 0 to 5 it shrinks the static cached list too.
		if( _list == null || _attribus == null ) return _list;
		
		// Walking from the end means remove(i) shifts only entries that have already been visited.
		for ( int i = _list.size()-1 ; i >= 0 ; i--) {
			SelectItem _si = _list.get( i );

			STOCK_NAME_INFO _stockNameInfo = new STOCK_NAME_INFO();
			_stockNameInfo.ServiceID = _si.serviceID;
			_stockNameInfo.StockSeq = _si.stockSeq;
			UserSelectionAdapter.GetStockNameInfo( _stockNameInfo );
			
			boolean _isFind = false;
			
			// A leading -1 is expanded into the complement set. After that, _attribus[0] holds a
			// positive base code, so later iterations reuse the expanded array instead of
			// expanding again. An empty filter array throws here as soon as the list has an item.
			if( _attribus[0] == -1 ) {
				_attribus = expandAttribFilter( _attribus );
			}
			
			int _attribLen = _attribus.length;
			
			for ( int l = 0 ; l < _attribLen ; l++) {
				// An item is kept when its looked-up StockAttrib equals any code in the filter.
				if( _attribus[l] == _stockNameInfo.StockName.StockAttrib ) {
					_isFind = true;
					break;
				}
			}
			
			if( _isFind == false) {
				_list.remove( i );
			}
		}
		return _list;
	}
	// a leading -1 means "all attributes except the ones that follow"
	private static short[] expandAttribFilter(short[] _attribus) {
		// Null input and arrays that do not start with -1 come back unchanged.
		if(_attribus == null ) return null;
		if( _attribus[0] != -1 ) return _attribus;

		// Starts from a fixed base set of sixteen attribute codes and strikes out each code listed
		// after the -1. For example, {-1, 2, 61} leaves fourteen codes: 1, 3 to 11, 16, 17, 62 and
		// 63. Codes outside the base set are ignored, and a code repeated after the -1 can remove
		// its base entry only once.
		ArrayList<Integer> _tempList = new ArrayList<Integer>();
		_tempList.add( Integer.valueOf(1) );
		_tempList.add( Integer.valueOf(2) );
		_tempList.add( Integer.valueOf(3) );
		_tempList.add( Integer.valueOf(4) );
		_tempList.add( Integer.valueOf(5) );
		
		_tempList.add( Integer.valueOf(6) );
		_tempList.add( Integer.valueOf(7) );
		_tempList.add( Integer.valueOf(8) );
		_tempList.add( Integer.valueOf(9) );
		_tempList.add( Integer.valueOf(10) );
		
		_tempList.add( Integer.valueOf(11) );
		_tempList.add( Integer.valueOf(16) );
		_tempList.add( Integer.valueOf(17) );
		_tempList.add( Integer.valueOf(61) );	
		_tempList.add( Integer.valueOf(62) );
		_tempList.add( Integer.valueOf(63) );
		
		for ( int i = 1 ; i < _attribus.length ; i++) {
			for ( int l = 0 ; l < _tempList.size() ; l++) {
				// The Integer element is unboxed and the short widened, so this is a numeric
				// comparison rather than a reference comparison.
				if( _tempList.get(l) == _attribus[i] ) {
					_tempList.remove( l );
					break;
				}
			}
		}
		
		short[] _shortBuf = new short[ _tempList.size() ];
		for ( int i = 0 ; i < _shortBuf.length ; i++  ) {
			_shortBuf[i] = (short)_tempList.get( i ).intValue();
		}
		
		_tempList.clear();
		
		return _shortBuf;
	}
	
	public static ArrayList<SelectItem> getGroupIntlList(byte _group ) {
		
		// Reads self type 4 and also stores the result in selectList, replacing the cached group-0
		// list object with this one.
		selectList = readGroupList( 4, _group );
		return selectList;
	}
	public static ArrayList<SelectItem> readGroupFundList(byte _group ) {
		return readGroupList( 2, _group );
	}
	public static ArrayList<SelectItem> readGroupSelectList(byte _group ) {
		return readGroupList( 1, _group );
	}
	public static ArrayList<SelectItem> readGroupList( int _selfType, byte _group ) {
		ArrayList<SelectItem> _deleteItemList = new ArrayList<SelectItem>();
		// Groups 100 and 101 go to readCaptainFixedStocks without opening the adapter. Every other
		// group reads the given self type into a fresh list, which despite its name holds the
		// group's items. If the read throws, whatever was read so far is returned, possibly an
		// empty list.
		if ( _group != 100 && _group != 101 ) {
			try {
				   UserSelectionAdapter.getInstance().open();
				UserSelectionAdapter.getInstance().readGroupList(_selfType, _group, _deleteItemList);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			UserSelectionAdapter.getInstance().close();
			return _deleteItemList;
		}
		else 
			return UserSelectionAdapter.getInstance().readCaptainFixedStocks( _group );
	}
	public static ArrayList<SelectItem> getInstantGroupSelectList( int _group ) {
		ArrayList<SelectItem> _list;
		
		// No database access: the cached list is returned as it stands, so it may be null or stale
		// if no loader has run. Unknown group numbers fall back to group 0.
		switch( _group ) {
			case 0:
				_list = selectList;
				break;
			case 1:
				_list = selectListII;
				break;
			case 2:
				_list = selectListIII;
				break;
			case 3:
				_list = selectListIV;
				break;
			case 4:
				_list = selectListV;
				break;
			case 5:
				_list = selectListAll;
				break;
			case 101:
			case 100:
				_list = UserSelectionAdapter.getInstance().readCaptainFixedStocks( _group );
				break;
			default:
				_list = selectList;
				break;
		}
		return _list;
	}
	/**
	 * check for version of DB while updating
	 * @return true if a newer version exists
	 */
	public boolean checkVersion() {
		// Returns true only when the XML loader's version is strictly greater than the stored one
		// and the stored version was read without error. For example, 5 against 3 gives true, and
		// 5 against 5 gives false. A failed read leaves _version at 0 but sets _result false, so
		// the answer is false either way.
		long _version = 0;
		boolean _result = true;

		try {
			UserSelectionAdapter.getInstance().open();
			_version = UserSelectionAdapter.getInstance().readVersion();
		} catch (SQLException e) {
			_result = false;
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();

		// new version
		if ( new StkselXmlLoader().getVersion() > _version ) {
			return _result;
		}else {
			return false;
		}
	} 
	/**
	 * read now which file is used for restore function in UI
	 * @return number of file 0 ~ 9 usually
	 */
	public static byte readwhichFileNum() {
		// Returns 0 when the read throws, which is the same value as a real file number 0.
		byte _getWhichFileNum = 0;
		
		try {
			UserSelectionAdapter.getInstance().open();			
			_getWhichFileNum = UserSelectionAdapter.getInstance().readwhichFileNum();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		
		return _getWhichFileNum;
	}
	
	public static void checkTaiwanTableDelisting() {
		// The adapter is opened before the try, and the alarm side is told to refresh only when
		// the delisting check reports a change.
		UserSelectionAdapter.getInstance().open();
		try {
			if ( UserSelectionAdapter.getInstance().checkTaiwanTableDelisting() ) {
				USER_ALARM_LIST_DBLOADER.INFORM_FAVOR_INSERT_DEL();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		
	}
	
	public static void checkTableDelisting(int _registerServiceID) {
		
		UserSelectionAdapter.getInstance().open();
		try {
			if ( UserSelectionAdapter.getInstance().checkTableDelisting( _registerServiceID ) ) {
 
				USER_ALARM_LIST_DBLOADER.INFORM_FAVOR_INSERT_DEL();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();		
	}
	/**
	 * 初始化selectList, selectListII, selectListIII
	 */
	public boolean loadSelectList() {
		// Loads without the off-market check.
		return loadSelectList(false);
	}	
	/**
	 * The parameter shadows the static isCheckOffMarket field, which this method does not read.
	 * The off-market check runs before the groups are read, so the reloaded lists already reflect
	 * any stocks it changed. The alarms of changed stocks are moved first, and then the alarm side
	 * is told to refresh.
	 */
	public boolean loadSelectList(boolean isCheckOffMarket ) {
		
		if ( selectList == null ) {
			selectList = new ArrayList<SelectItem>();
		}
		if ( selectListII == null ) {
			selectListII = new ArrayList<SelectItem>();
		}
		if ( selectListIII == null ) {
			selectListIII = new ArrayList<SelectItem>();
		}
		if ( selectListIV == null ) {
			selectListIV = new ArrayList<SelectItem>();
		}
		if ( selectListV == null ) {
			selectListV = new ArrayList<SelectItem>();
		}
		if (selectListAll == null) {
			selectListAll = new ArrayList<SelectItem>();
		}
		boolean isSuccessful = true;

		try {

			UserSelectionAdapter.getInstance().open();
			if( isCheckOffMarket ) {
				KernelLog.e( "StkSelDB", "loadSelectList: checkDataOffMarket()" );
				ArrayList<StockChangeItem> arrAlarmChange = new ArrayList<StockChangeItem>();
				if( UserSelectionAdapter.getInstance().checkDataOffMarket( arrAlarmChange ) ) {
					if( arrAlarmChange.size() > 0 )
						USER_ALARM_LIST_DBLOADER.changeAlarmStocks( arrAlarmChange );
					USER_ALARM_LIST_DBLOADER.INFORM_FAVOR_INSERT_DEL();
				}
			}
			
			UserSelectionAdapter.getInstance().readUserSelectedStocks(selectList, selectListII, selectListIII, selectListIV,selectListV,selectListAll, false );
		} catch (SQLException e) {
			isSuccessful = false;
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();

		return isSuccessful;
	}

	public boolean restoreDefaultStock() {
		// The cache is reloaded and isRealChanged is set even when the restore throws, so the next
		// SaveDataToSDCard still writes a backup of whatever the database now holds.
		boolean isSuccessful = true;

		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().restoreDefaultStock();
		} catch (SQLException e) {
			isSuccessful = false;
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();

		// read new stock list
		loadSelectList();

		isRealChanged = true;
		
		return isSuccessful;
	}


	/**
	 * 刪除股票
	 * @param _itemList 欲刪除之股票
	 * @return true or false
	 */
	static public boolean deleteStock( ArrayList<SelectItem> _itemList ) {
		// Deletes exactly the given items; unlike deleteStocks, it updates no alarm, cache or
		// change counter.
		boolean isSuccess = true;
		
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().deleteStock( _itemList );
		} catch (SQLException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		return isSuccess;
	}

	/**
	 * add stockID to group
	 * @param _serviceID 服務代碼
	 * @param _stkSeq 股票流水號
	 * @return 0:成功 1:本組已存在 2:本組超過上限 3:初始化失敗
	 */
	static public byte addStock( int _serviceID, int _stkSeq, int _addItemGroup ) {
		// Same as the four-argument form with _addItemGroupAll false, which is passed on to
		// getGroupAllItemCount when counting the total.
		return addStock(_serviceID, _stkSeq, _addItemGroup, false);
	}
	/**
	 * add stockID to group
	 * @param _serviceID 服務代碼
	 * @param _stkSeq 股票流水號
	 * @param _addItemGroup 加入的群組
	 * @param _addItemGroupAll
	 * @return 0:成功 1:本組已存在 2:本組超過上限 3:初始化失敗
	 */
	static public byte addStock( int _serviceID, int _stkSeq, int _addItemGroup, boolean _addItemGroupAll ) {
		// Service IDs 40, 10 or 9, 11 or 3, and 12 or 4 go to addSelfItem as self types 2, 4, 5
		// and 6; everything else is added to a self-type-1 group. Checks run in this order: the
		// group is readable (else 3), the group limit (else 2), the total limit (else 2), the
		// stock is not already in the group (else 1), and then the database write (3 if it
		// throws). On success the reference price is requested and an alarm entry is added.
		SelectItem _item = null;
		
		if( _serviceID == 40 ) {
			return addSelfItem( 2, _serviceID, _stkSeq, _addItemGroup );
		}
		if( _serviceID == 10 || _serviceID == 9 ) {
			return addSelfItem( 4, _serviceID, _stkSeq, _addItemGroup );
		}
		if( _serviceID == 11 || _serviceID == 3 ) {
			return addSelfItem( 5, _serviceID, _stkSeq, _addItemGroup );
		}
		if( _serviceID == 12 || _serviceID == 4 ) {
			return addSelfItem( 6, _serviceID, _stkSeq, _addItemGroup );
		}
		byte _group = (byte)_addItemGroup;
		// For groups other than 100 and 101, this is a fresh list read from the database, not a
		// static cache. Appending to it later does not update selectList or its siblings; they
		// change only on the next load.
		ArrayList<SelectItem> _list = readGroupSelectList( _group );

		int _maxItemCount;
		
		if( _list == null )	return 3;
		
		int _len = _list.size();
		
		// Group 5 is checked against the total limit and every other group against the per-group
		// limit. In both cases, reaching the limit is enough to refuse the stock; it does not have
		// to be exceeded.
		if( _addItemGroup != 5 ) {
			_maxItemCount = SelConfig.getMaxSelStocks();
			if( _len >= _maxItemCount ) {
				return 2;
			}
		}else {
			_maxItemCount = SelConfig.getMaxTotalSelStocks();
			if( _len >= _maxItemCount ) {
				return 2;
			}
		}
			
		int _allListLen = getGroupAllItemCount( _addItemGroupAll );
		
		// The total limit is skipped for a stock already in group 5, because adding it to another
		// group does not grow the total. For example, with a total limit of 100 and 100 stocks
		// counted, a new stock returns 2, while one already in group 5 goes on to the duplicate
		// check.
		if( _allListLen >= SelConfig.getMaxTotalSelStocks() && checkStockSelected((byte)_serviceID, (short)_stkSeq, (byte) 5 ) == false )
			return 2;

		// Keys are compared after narrowing to the byte and short sizes that the SelectItem fields
		// use.
		for (SelectItem _s : _list) {
			if( _s.serviceID == (byte)_serviceID && _s.stockSeq == (short)_stkSeq ) {
				return 1;
			}
		}
		
		try {
			  STOCK_GROUP_INFO _stockGroup = new STOCK_GROUP_INFO();
			  _stockGroup.ServiceID = (byte)_serviceID;
			  _stockGroup.StkSeq = _stkSeq;
			  RTStockNameInfo.GetGroupSeqInfoByStkSeq( _stockGroup );
			// Market 3 stocks are stored with their group sequence and the nearest flag from the
			// name lookup; all others use the shorter constructor.
			if ( _stockGroup.MarketID == 3 ) {			
				STOCK_NAME_INFO _stockName = new STOCK_NAME_INFO();
				_stockName.ServiceID = (byte)_serviceID;
			    _stockName.StockSeq = _stkSeq;
				UserSelectionAdapter.GetStockNameInfo( _stockName );
				_item = new SelectItem( (byte)_serviceID, (short)_stkSeq, _stockGroup.GroupSeq, 0, _addItemGroup , _stockName.StockName.NearestFlag );
			}
			else
				_item = new SelectItem( (byte)_serviceID, (short)_stkSeq, 0, _addItemGroup );
			
			_list.add( _item );
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().addStock( _item );
			
			isChangedNumber++;
			isRealChanged = true;

			ArrayList<SelectItem> _selList = new ArrayList<SelectItem>();
			_selList.add( _item );
			// request the reference price of the new stock right away
			refreshSelfRefPrice( _selList, false );
			
			UserSelectionAdapter.getInstance().setStockIsDif(true);
			
		} catch (SQLException e) {
			e.printStackTrace();
			return 3;
		}finally{
			// close() runs on every path out of the try, including the early return of 3.
			UserSelectionAdapter.getInstance().close();
		}

		// Items placed in group 99 get no alarm entry; the alarm call receives the byte-narrowed
		// group.
		if( _addItemGroup != 99 ) {
			USER_ALARM_LIST_DBLOADER.addItem2( _serviceID, _stkSeq, _group );
		}
		
		return 0;
	}
	/**
	 * add Warrant 
	 * @param _serviceID 服務代碼
	 * @param _stkSeq 股票流水號
	 * @param _addItemGroup 加入的群組
	 * @return 0:成功 1:本組已存在 2:本組超過上限 3:寫入失敗
	 */
	static public byte addWarrant( int _serviceID, int _stkSeq, int _addItemGroup ) {
		// Warrants use self type 3 and share addSelfItem's limits and return codes.
		return addSelfItem( 3, _serviceID, _stkSeq, _addItemGroup );

	}
	/**
	 * Reads the current contents of the target group of the given self type, then applies the
	 * limits. Group 5 is checked against the total limit for any type, other groups of types 2 and
	 * 3 against the per-group limit, and groups of the foreign types 4 to 6 against a fixed 150.
	 * For example, a foreign group already holding 150 items returns 2. A duplicate returns 1, a
	 * failed write returns 3, and the new item carries empty ID and name strings.
	 */
	private static byte addSelfItem( int _selfType, int _serviceID, int _stkSeq, int _addItemGroup ) {
		SelectItemFund _itemWarrant = null;

		ArrayList<SelectItemPro> _arrListPro = new ArrayList<SelectItemPro>();
		readUserPro(_selfType, _arrListPro, _addItemGroup);

		boolean isForeign = (_selfType == 4 || _selfType == 5 || _selfType == 6)?true:false;
		int _len = _arrListPro.size();
		
		if ( (!isForeign && _addItemGroup != 5 && _len >= SelConfig.getMaxSelStocks() ) || 
				(_addItemGroup == 5 && _len >= SelConfig.getMaxTotalSelStocks() ) ||
				(isForeign && _len >= 150) )
			return 2;
			
		// 檢查是否此檔已在本組中

		for ( int i = 0 ; i < _len ; i++) {
			SelectItemPro _siP = _arrListPro.get( i );
			if( _siP.serviceID == (byte)_serviceID && _siP.stockSeq == (short)_stkSeq ) {
				return 1;
			}
		}
		try {
			_itemWarrant = new SelectItemFund( (byte)_serviceID, (short) _stkSeq, (byte)_addItemGroup, "", "", 0);
			
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().addItem( _selfType, _itemWarrant );

			isChangedNumber++;
			isRealChanged = true;
			
			UserSelectionAdapter.getInstance().setStockIsDif(true);
		} catch (SQLException e) {
			e.printStackTrace();
			return 3;
		}finally{
			UserSelectionAdapter.getInstance().close();
		}
		
		// Foreign types register the alarm through addItemForeign and other types through addItem;
		// each notification is sent only when its add reports true.
		if( isRealChanged ) {
			if( isForeign ) {
				if ( USER_ALARM_LIST_DBLOADER.addItemForeign( _selfType, _serviceID, _stkSeq, _addItemGroup ) )
					USER_ALARM_LIST_DBLOADER.INFORM_FAVOR_INSERT_DEL_FOREIGN();
			}else {
				if ( USER_ALARM_LIST_DBLOADER.addItem( _serviceID, _stkSeq, (byte)_addItemGroup ) )
					USER_ALARM_LIST_DBLOADER.INFORM_FAVOR_INSERT_DEL();
			}			
		}

		return 0;
	}
	
	/**
	 * Delete the stock from user defined selected stocks list
	 * and from SQL
	 * @param _serviceID 服務代碼
	 * @param _stkSeqID 股票流水號
	 * @param _items 要在那幾組將此檔股票刪除
	 * @return 0: 成功; 1: 失敗
	 */
	public static byte deleteStocks(int _serviceID, int _stkSeqID, byte[] _items ) {
		// Returns 1 only when a group list cannot be read; a thrown SQLException still returns 0.
		// When _items names groups other than a lone 5, each listed group is read and the stock's
		// first match in each is collected with that group number. Only those entries are deleted,
		// from the fund table for service 40 and from the stock table otherwise. For example,
		// _items {0, 2} with the stock only in group 2 deletes one row. Null, empty or {5} takes
		// the all-groups path below.
		ArrayList<SelectItem> _itemList = new ArrayList<SelectItem>();
		
		if( _items != null && _items.length > 0 && ( _items.length != 1 || _items[0] != 5 ) ) {
			int _groupLen = _items.length;
			ArrayList<SelectItem> _deleteItemList;

			for ( int i = 0 ; i < _groupLen ; i++ ) {
				if( i == 99 ) continue;
				// Negative group numbers in _items are skipped.
				if( _items[i] < 0 ) continue;
				
				if( _serviceID == 40 ) {
					_deleteItemList = readGroupFundList(_items[i]);
				}else {
					_deleteItemList = readGroupSelectList(_items[i]);
				}
				
				if( _deleteItemList == null ) 
					return 1;
				
				int _len = _deleteItemList.size();
				if( _len  > 0 ) {
					for ( int j = 0 ; j < _len ; j++ ) {
						SelectItem _si = _deleteItemList.get( j );
 
						if ( _si.serviceID == (byte) _serviceID && _si.stockSeq == (short)_stkSeqID ) {
							// Removing from this freshly read list changes nothing that is stored;
							// only the collected _itemList drives the delete.
							_deleteItemList.remove( j );
							_itemList.add( new SelectItem( (byte) _serviceID, _stkSeqID, 0, _items[i] ) );
							break;
						}
	
					}
				}
				
			}

			if ( _itemList.size() > 0 ) {
				try {
					UserSelectionAdapter.getInstance().open();
					if( _serviceID == 40 )  {
						UserSelectionAdapter.getInstance().deleteFund( _itemList );
					}else
						UserSelectionAdapter.getInstance().deleteStock( _itemList );
					isChangedNumber++;
					// The alarm list is reloaded before this stock's alarms in the listed groups
					// are deleted and the alarm side is told.
					USER_ALARM_LIST_DBLOADER.setAlarmList();
					USER_ALARM_LIST_DBLOADER.deleteAlarm( (byte)_serviceID, (short)_stkSeqID, _items);
					USER_ALARM_LIST_DBLOADER.INFORM_FAVOR_INSERT_DEL();
					isRealChanged = true;
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// The difference flag is set and the adapter closed even when the delete threw.
				UserSelectionAdapter.getInstance().setStockIsDif(true);	
				UserSelectionAdapter.getInstance().close();
			}

			return 0;
		}

		// no group given, or only the total group: remove the stock from every group
		SelectItem item = new SelectItem();
		item.serviceID = (byte) _serviceID;
		item.stockSeq = (short) _stkSeqID;
		_itemList.add(item);
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().deleteStockInAllGroup( _itemList );
			isChangedNumber++;
			USER_ALARM_LIST_DBLOADER.setAlarmList();
			// Here _items may be null or {5}; it is passed to deleteAlarm unchanged.
			USER_ALARM_LIST_DBLOADER.deleteAlarm( (byte)_serviceID, (short)_stkSeqID, _items);
			USER_ALARM_LIST_DBLOADER.INFORM_FAVOR_INSERT_DEL();
			isRealChanged = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().setStockIsDif(true);	
		UserSelectionAdapter.getInstance().close();

		return 0;
	}
	/**
	 * check whether stock is in user-selected stocks list of group_id
	 * @param service_id
	 * @param seq
	 * @param group_id 群組代碼
	 * @return true or false
	 */
		
	static public boolean checkStockSelected( byte _serviceID, short _stkSeq, byte _group_id ) {
		// Groups 100 and 101 are first searched in the list from readCaptainFixedStocks. A match
		// returns true at once; no match falls through to the database check, as do all other
		// groups. The service ID picks the market group passed to the adapter, and false is
		// returned when that check throws.
		boolean isSuccessful = false;

		if(  _group_id == 100 ||  _group_id == 101 ) {
			ArrayList<SelectItem> _checkItemList = UserSelectionAdapter.getInstance().readCaptainFixedStocks( _group_id );
 
			for ( int i = 0 ; i < _checkItemList.size() ; i++ ) {
				SelectItem s = _checkItemList.get( i );
				if ( s.serviceID == _serviceID && s.stockSeq == _stkSeq ) {
					return true;
				}
			}
		}
		
		int marketGroup = getMarketGroup( _serviceID );

		try {
			UserSelectionAdapter.getInstance().open();
			isSuccessful = UserSelectionAdapter.getInstance().checkStockSelectedInGroup( marketGroup, _serviceID, _stkSeq, _group_id );

		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();

		return isSuccessful;
	}
	/**
	 * 回傳StockID及Service ID找歸屬哪幾組的組號
	 * @param _serviceID 服務代碼
	 * @param _stkSeqID 股票流水號
	 * @return 組號 or null
	 */	
	static public byte[] checkStockSelected( byte _serviceID, short _stkSeqID ) {
		
		// Returns the group numbers holding the stock, or null when the adapter gives none or the
		// query throws.
		byte[] returnValue = null;

		int marketGroup = getMarketGroup( _serviceID );

		try {
			UserSelectionAdapter.getInstance().open();
			returnValue = UserSelectionAdapter.getInstance().checkStockSelectedInAll( marketGroup, _serviceID, _stkSeqID );
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		return returnValue;
	}

	/**
	 * Uses market group 3 directly instead of mapping the service ID.
	 */
	public static byte[] checkStockSelectedWarrant(byte _serviceID, short _stkSeq)	{
		byte[] returnValue = null;

		try {
			UserSelectionAdapter.getInstance().open();
			returnValue = UserSelectionAdapter.getInstance().checkStockSelectedInAll( 3, _serviceID, _stkSeq );
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		return returnValue;
	}
	
	
	/**
	 * 同步/填如當下更新的SELF_REF_PRICE欄位
	 */
	public final static synchronized void SyncStockComplete() {
		// Builds a list from the cached total group without repeated entries, judged by
		// SelectItem's equals through contains. It then requests reference prices for all of them
		// with the refresh-all flag set. A null cache returns without sending a request.
		ArrayList<SelectItem> _selList = new ArrayList<SelectItem>();
		
		try {
			if( selectListAll == null ) return;
			// The length is taken once, so if the shared list shrinks during the loop, get throws
			// IndexOutOfBoundsException. The catch keeps the entries collected so far, and the
			// request is still sent.
			int _listLen = selectListAll.size();
			
			for ( int i = 0 ; i < _listLen ; i++ ) {
				SelectItem _si = selectListAll.get( i );
				if( _selList.contains( _si ) == false )
					_selList.add( _si );
			}
		} catch ( IndexOutOfBoundsException e ) {
			e.printStackTrace();
		}
		
		refreshSelfRefPrice( _selList , true );
	}
	
	
	/**
	 * Only service-1 items are sent and nulls are skipped. Only the first 300 positions of the
	 * list are examined, not the first 300 matches. nCount is first set to the list size and then
	 * replaced with the number actually copied. For example, 305 items, 10 of which in the first
	 * 300 belong to another service, give nCount 290.
	 */
	private static final void refreshSelfRefPrice( ArrayList<SelectItem> _selList, boolean _isRefreshAll ) {

		SELF_REF_PRICE _selfItem = new SELF_REF_PRICE();
		_selfItem.ServiceID = 1;
		_selfItem.nCount = (short)_selList.size();
		_selfItem.FlagAll = _isRefreshAll;

		int _listLen = _selList.size();
		int _len = 0;
		
		for ( int i = 0 ; i < _listLen ; i++) {
			if( i >= 300 ) break;
			
			SelectItem _si = _selList.get( i );
			
			if( _si == null ) continue;
			
			if( _si.serviceID != _selfItem.ServiceID ) continue;
			
			_selfItem.StkSeq[ _len ] = _si.stockSeq;
			_len++;
		}
		_selfItem.nCount = (short)_len;
		
			   RTStockDataInfo.ReqSelfRefPrice(_selfItem);
	}

	/**
	 * save the group lists to SQL
	 * @param _allList1
	 * @param _allList2
	 * @param _allList3
	 * @param _allList4
	 * @param _allList5
	 * @param _allListAll
	 * @return true or false
	 */	
	static public boolean saveSelectList(
			ArrayList<SelectItem> _allList1,
			ArrayList<SelectItem> _allList2,
			ArrayList<SelectItem> _allList3,
			ArrayList<SelectItem> _allList4,
			ArrayList<SelectItem> _allList5,
			ArrayList<SelectItem> _allListAll ) {
		// Writes all six groups in one adapter call; no alarm sync happens and no difference flag
		// is set here.
		boolean isSuccessful = true;

		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().writeUserSelectedStocksAll(_allList1, _allList2, _allList3, _allList4,_allList5,_allListAll);
		} catch (SQLException e) {
			isSuccessful = false;
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();

		return isSuccessful;
	}
	
	
	static public boolean saveSelectListIntl( int _groupIndex, ArrayList<SelectItem> _list) {
		// Self type 4 at the given group index.
		return saveSelectList( 4, _groupIndex, _list );
	}
	
	static public boolean saveSelectList( int _selfType, int _groupIndex, ArrayList<SelectItem> _list) {
		// The difference flag is set only when the write succeeds; the alarm sync that follows
		// runs either way.
		boolean isSuccessful = true;
		
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().writeUser( _selfType, _list, _groupIndex );
			UserSelectionAdapter.getInstance().setStockIsDif(true);
		} catch (SQLException e) {
			isSuccessful = false;
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		
		// 因基金, 法人自選股無自選警示
		if( _selfType != 2 && _selfType != 3 )
			USER_ALARM_LIST_DBLOADER.syncSelfAlarmList( _selfType , _groupIndex , _list );
		
		return isSuccessful;
	}
	/**
	 * save all group lists and the lists of removed items
	 * @return true or false
	 */	
	static public boolean saveSelectList(
			ArrayList<SelectItem> _allList1,
			ArrayList<SelectItem> _allList2,
			ArrayList<SelectItem> _allList3,
			ArrayList<SelectItem> _allList4,
			ArrayList<SelectItem> _allList5,
			ArrayList<SelectItem> _allList6,
			ArrayList<SelectItem> _deleteItemsList
			) {
		// The seventh list is handed to the adapter together with the six groups, and the
		// adapter's own return becomes the result; restoreSDSelfStock passes its group-99 items
		// here.
		boolean isSuccessful = true;

		try {
			UserSelectionAdapter
					.getInstance()
					.open();
			isSuccessful = UserSelectionAdapter.getInstance()
					.writeUserSelectedStocksAll( _allList1, _allList2, _allList3, _allList4,_allList5,_allList6, _deleteItemsList);
		} catch (SQLException e) {
			isSuccessful = false;
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();

		return isSuccessful;
	}
	/**
	 *  saves the lists of groups 0~4 to SQL
	 * @return true or false
	 */
	static public boolean saveSelectListPro(
			ArrayList<SelectItemPro> _selectListPro1,
			ArrayList<SelectItemPro> _selectListIIPro2,
			ArrayList<SelectItemPro> _selectListIIIPro3,
			ArrayList<SelectItemPro> _selectListIVPro4,
			ArrayList<SelectItemPro> _selectListVPro5) {
		// Writes groups 0 to 4 in order and then calls syncVoiceColumn. Success requires every
		// step to complete; a throw part-way through leaves the earlier groups written.
		boolean isSuccessful = false;

		try {
			UserSelectionAdapter.getInstance().open();
			
			UserSelectionAdapter.getInstance().writeUserSelectedStocksPro(_selectListPro1,  0);			
			UserSelectionAdapter.getInstance().writeUserSelectedStocksPro(_selectListIIPro2, 1);	
			UserSelectionAdapter.getInstance().writeUserSelectedStocksPro(_selectListIIIPro3,2);
			UserSelectionAdapter.getInstance().writeUserSelectedStocksPro(_selectListIVPro4, 3);	
			UserSelectionAdapter.getInstance().writeUserSelectedStocksPro(_selectListVPro5,	 4);
			
			UserSelectionAdapter.getInstance().syncVoiceColumn();
			isSuccessful = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();

		return isSuccessful;
	}
	/**
	 *  saves warrant
	 * @param _selectListPro1 權證資料
	 * @param _selectListIIPro2 權證資料
	 * @param _selectListIIIPro3 權證資料
	 * @param _selectListIVPro4 權證資料
	 * @param _selectListVPro5 權證資料
	 * @return true or false
	 */
	static public boolean saveSelectWarrantPro(
			ArrayList<SelectItemPro> _selectListPro1,
			ArrayList<SelectItemPro> _selectListIIPro2,
			ArrayList<SelectItemPro> _selectListIIIPro3,
			ArrayList<SelectItemPro> _selectListIVPro4,
			ArrayList<SelectItemPro> _selectListVPro5,
			ArrayList<SelectItemPro> _selectListAllPro6) {
		// Same pattern for warrant groups 0 to 5, without a voice sync.
		boolean isSuccessful = false;

		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().writeUserWarrantPro(_selectListPro1, 0);
			UserSelectionAdapter.getInstance().writeUserWarrantPro(_selectListIIPro2, 1);
			UserSelectionAdapter.getInstance().writeUserWarrantPro(_selectListIIIPro3, 2);
			UserSelectionAdapter.getInstance().writeUserWarrantPro(_selectListIVPro4, 3);
			UserSelectionAdapter.getInstance().writeUserWarrantPro(_selectListVPro5, 4);
			UserSelectionAdapter.getInstance().writeUserWarrantPro(_selectListAllPro6, 5);			
			isSuccessful = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();

		return isSuccessful;
	}
	/**
	 *  saves fund
	 * @param _listPro1 基金資料
	 * @param _listIIPro2 基金資料
	 * @param _listIIIPro3 基金資料
	 * @param _listIVPro4 基金資料
	 * @param _listVPro5 基金資料
	 * @return true or false
	 */
	static public boolean saveSelectFundPro(
			ArrayList<SelectItemPro> _listPro1,
			ArrayList<SelectItemPro> _listIIPro2,
			ArrayList<SelectItemPro> _listIIIPro3,
			ArrayList<SelectItemPro> _listIVPro4,
			ArrayList<SelectItemPro> _listVPro5,
			ArrayList<SelectItemPro> _listVIPro6) {
		// Same pattern for fund groups 0 to 5; RestoreFundFromJSONObject saves through here.
		boolean isSuccessful = false;

		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().writeUserFundsPro(_listPro1, 0);
			UserSelectionAdapter.getInstance().writeUserFundsPro(_listIIPro2, 1);
			UserSelectionAdapter.getInstance().writeUserFundsPro(_listIIIPro3, 2);
			UserSelectionAdapter.getInstance().writeUserFundsPro(_listIVPro4, 3);
			UserSelectionAdapter.getInstance().writeUserFundsPro(_listVPro5, 4);
			UserSelectionAdapter.getInstance().writeUserFundsPro(_listVIPro6, 5);			
			isSuccessful = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();

		return isSuccessful;
	}
	/**
	 * saves the lists of groups 0~5 to SQL
	 * @return true or false
	 */
	static public boolean saveSelectListPro(
			ArrayList<SelectItemPro> _selectListPro1,
			ArrayList<SelectItemPro> _selectListIIPro2,
			ArrayList<SelectItemPro> _selectListIIIPro3,
			ArrayList<SelectItemPro> _selectListIVPro4,
			ArrayList<SelectItemPro> _selectListVPro5,
			ArrayList<SelectItemPro> _selectListAllPro6) {
		// Same as the five-list form, with group 5 added.
		boolean isSuccessful = false;

		try {
			UserSelectionAdapter.getInstance().open();
			
			UserSelectionAdapter.getInstance().writeUserSelectedStocksPro(_selectListPro1,	0);			
			UserSelectionAdapter.getInstance().writeUserSelectedStocksPro(_selectListIIPro2, 1);	
			UserSelectionAdapter.getInstance().writeUserSelectedStocksPro(_selectListIIIPro3, 2);
			UserSelectionAdapter.getInstance().writeUserSelectedStocksPro(_selectListIVPro4, 3);	
			UserSelectionAdapter.getInstance().writeUserSelectedStocksPro(_selectListVPro5,	4);
			UserSelectionAdapter.getInstance().writeUserSelectedStocksPro(_selectListAllPro6, 5);
			
			UserSelectionAdapter.getInstance().syncVoiceColumn();
			isSuccessful = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();

		return isSuccessful;
	}
	/**
	 * save the selectListPro to SQL
	 * @param _list 要儲存的內容
	 * @param _group 	
	 * @return true or false
	 */
	static public boolean saveSelectListPro(ArrayList<SelectItemPro> _list, int _group) {
		// Writes one group, then for groups 0 to 4 rebuilds that group's self-type-1 alarm list to
		// follow the new contents. Existing alarm items of stocks still present are kept, in the
		// new list's order; stocks without one get a blank item for the group; alarms of stocks no
		// longer present are dropped. For example, alarms {A, B} and a new list {B, C} save {B
		// with its settings, new C}. The alarm step runs even if the write threw, and the adapter
		// stays open until the end.
		boolean isSuccessful = true;

		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().writeUserSelectedStocksPro(_list, _group);
		} catch (SQLException e) {
			isSuccessful = false;
			e.printStackTrace();
		}
		if( _group >= 0 && _group <= 4 ) {
			ArrayList<StkAlarmItem> _lAI = new ArrayList<StkAlarmItem>();
			if( USER_ALARM_LIST_DBLOADER.readItemList( 1 , _group, _lAI ) ) {
				ArrayList<StkAlarmItem> _writeAlarmList = new ArrayList<StkAlarmItem>();
				
				for ( int i = 0 ; i < _list.size() ; i++) {
					SelectItemPro _si = _list.get( i );
					
					boolean isFound = false;
					
					for ( int j = 0 ; j < _lAI.size() ; j++ ) {
						StkAlarmItem _sAI = _lAI.get( j );

						if( _sAI.serviceID == _si.serviceID && _sAI.stockSeq == _si.stockSeq ) {
							_writeAlarmList.add( _sAI );
							isFound = true;
							break;
						}
					}
					if( isFound == false ) {
						StkAlarmItem _newAlarmItem = new StkAlarmItem();
						_newAlarmItem.serviceID = _si.serviceID;
						_newAlarmItem.stockSeq = _si.stockSeq;
						_newAlarmItem.group = _group;
						_writeAlarmList.add( _newAlarmItem );
					}
				}
				USER_ALARM_LIST_DBLOADER.saveItemList( 1 , _group, _writeAlarmList );
			}
		}
		
		UserSelectionAdapter.getInstance().setStockIsDif(true);
		UserSelectionAdapter.getInstance().close();

		return isSuccessful;
	}

	/**
	 * save the list of a group
	 * @param _group 群組
	 * @param _selectList 群組清單
	 * @return true or false
	 */	
	public boolean saveSelectList(int _group, ArrayList<SelectItem> _selectList ) {
		// Writes one group, with no alarm sync and no difference flag.
		boolean returnValue = true;

		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().writeUserSelectedStocks( _selectList, _group );
		} catch (SQLException e) {
			returnValue = false;
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();

		return returnValue;
	}
	/**
	 * save the list of a group
	 * @param _group 群組
	 * @param _selectList 群組清單
	 * @return true or false
	 */	
	public boolean saveSelectListFromInside(int _group, ArrayList<SelectItem> _selectList ) {
		// Passes false as the extra argument of writeUserSelectedStocks and reports true only when
		// the write returns normally.
		boolean returnValue = false;

		try {

			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().writeUserSelectedStocks(_selectList, _group, false );
			returnValue = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();

		return returnValue;
	}

	static public boolean saveGroupToAll() {
		boolean returnValue = true;

		try {
			// The value returned by open() is handed straight to the static saveGroupToAll.
			UserSelectionAdapter.saveGroupToAll( UserSelectionAdapter.getInstance().open() );
		} catch (SQLException e) {
			returnValue = false;
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		return returnValue;
	}

	/**
	 * write into SQL
	 * @param _group 0~5, 100, 101
	 */
	static public void setCurrentGroup( byte _group ) {
		// Accepts groups 0 to 5, 100 and 101; any other value is ignored without touching
		// SelConfig or the database.
		if ( ( _group >= 0 && _group <= 5 ) || (_group == 100) || (_group == 101 )) {
			SelConfig.EDITTING_GROUP = _group;
			saveCurrentGroup( 1, _group );
		}
	}
	/**
	 * Fund groups are limited to 0 to 5, and the three foreign setters below to 0 and 1.
	 */
	static public void setCurrentFundGroup( byte _group ) {
		if (_group >= 0 && _group <= 5) {
			SelConfig.EDITING_FUND_GROUP = _group;
			saveCurrentGroup( 2, _group );
		}
	}
	static public void setCurrentIntlGroup( byte _group ) {
		if (_group >= 0 && _group <= 1) {
			SelConfig.EDITING_INTL_GROUP = _group;
			saveCurrentGroup( 4, _group );
		}
	}
	static public void setCurrentHKGroup( byte _group ) {
		if (_group >= 0 && _group <= 1) {
			SelConfig.EDITING_HK_GROUP = _group;
			saveCurrentGroup( 5, _group );
		}
	}
	static public void setCurrentCNGroup( byte _group ) {
		if (_group >= 0 && _group <= 1) {
			SelConfig.EDITING_CN_GROUP = _group;
			saveCurrentGroup( 6, _group );
		}
	}
	private static void saveCurrentGroup( int _selfType, byte _group ) {
		// Repeats the callers' range checks: types 4, 5 and 6 pass with groups 0 or 1, and any
		// type other than 4 also passes with 0 to 5, 100 or 101. Out-of-range pairs write nothing.
		if( ( ( _selfType == 4 || _selfType == 5 || _selfType == 6 ) && _group >= 0 && _group <= 1 )
				|| ( _selfType != 4 && ( ( _group >= 0 && _group <= 5 ) || _group == 100 || _group == 101 ) ) ) {
			try {
				UserSelectionAdapter.getInstance().open();
				UserSelectionAdapter.getInstance().updateCurrentGroup( _selfType, _group );
			} catch (SQLException e) {
				e.printStackTrace();
			}
			UserSelectionAdapter.getInstance().close();
		}
	}

	/**
	 * read the current group of a self type from SQL
	 * @return
	 */
	 private static byte readCurrentGroup( int _selfType ) {
		// Returns 0 when the read throws; the stored value is narrowed to a byte.
		byte _getGroupOption = 0;
		try {
			UserSelectionAdapter.getInstance().open();
			_getGroupOption = (byte) UserSelectionAdapter.getInstance().getCurrentGroup( _selfType );
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		return _getGroupOption;
	}

	/**
	 * return the current group
	 * @return current group index
	 */
	public static byte getCurrentGroup() {
			// Each getter rereads the database and refreshes the matching SelConfig field before
			// returning it, so SelConfig holds the last value read.
			SelConfig.EDITTING_GROUP =  readCurrentGroup( 1 );
			return SelConfig.EDITTING_GROUP;
	}
	public static byte getCurrentFundGroup() {
		SelConfig.EDITING_FUND_GROUP =  readCurrentGroup( 2 );
		return SelConfig.EDITING_FUND_GROUP;
	}
	public static byte getCurrentIntlGroup() {
		SelConfig.EDITING_INTL_GROUP =  readCurrentGroup( 4 );
		return SelConfig.EDITING_INTL_GROUP;
	}
	public static byte getCurrentWarrantGroup() {
		SelConfig.EDITING_WARRANT_GROUP =  readCurrentGroup( 3 );
		return SelConfig.EDITING_WARRANT_GROUP;
	}
	public static byte getCurrentHKGroup() {
		SelConfig.EDITING_HK_GROUP =  readCurrentGroup( 5 );
		return SelConfig.EDITING_HK_GROUP;
	}
	public static byte getCurrentCNGroup() {
		SelConfig.EDITING_CN_GROUP =  readCurrentGroup( 6 );
		return SelConfig.EDITING_CN_GROUP;
	}

	/**
	 * save the current temporary selected stocks to a SQL temp table
	 * @param _groupItemList 
	 * @return true or false
	 */
	public boolean saveTempList(ArrayList<SelectItem> _groupItemList) {
		// SaveDataToSDCard and backupSDSelfStock read temp stocks back through readUserTempStocks
		// and include them in the file they write.
		boolean isSuccessful = true;

		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().writeUserTempStocks( _groupItemList );
		} catch (SQLException e) {
			isSuccessful = false;
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();

		return isSuccessful;
	}
	/**
	 * write a ArrayListPro temporarily into temp table(SelfItem)
	 * @param _groupItemListPro 
	 * @return true or false
	 */
	static public boolean saveTempListPro(ArrayList<SelectItemPro> _groupItemListPro) {
		boolean isSuccessful = true;

		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().writeUserTempStocksPro( _groupItemListPro );
		} catch (SQLException e) {
			isSuccessful = false;
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();

		return isSuccessful;
	}
	/**
	 * set version to given version
	 * @param _version 
	 * @param _fileNum 
	 * @return true or false
	 */
	static public boolean saveVersion( long _version, byte _fileNum ) {
		// The restore paths store the file's date attribute here, with file number 0.
		boolean isSuccessful = true;

		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().writeVersion(_version, _fileNum);
		} catch (SQLException e) {
			isSuccessful = false;
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();

		return isSuccessful;
	}
	
	
	/**
	 * replace the cached group lists with the given lists
	 * @param _selectListPro1
	 * @param _selectListIIPro2
	 * @param _selectListIIIPro3
	 * @param _selectListIVPro4
	 * @param _selectListVPro5
	 */
	public static void setSelectList( ArrayList<SelectItemPro> _selectListPro1, ArrayList<SelectItemPro> _selectListIIPro2, ArrayList<SelectItemPro> _selectListIIIPro3, ArrayList<SelectItemPro> _selectListIVPro4, ArrayList<SelectItemPro> _selectListVPro5 ) {
		
		// Null arguments are treated as empty. Only groups 0 to 4 are cleared and refilled;
		// selectListAll is left as it was. Each entry is a new SelectItem built from the Pro
		// item's fields, so later changes to the Pro lists do not reach the cache.
		if( _selectListPro1 == null ) _selectListPro1 = new ArrayList<SelectItemPro>();
		if( _selectListIIPro2 == null ) _selectListIIPro2 = new ArrayList<SelectItemPro>();
		if( _selectListIIIPro3 == null ) _selectListIIIPro3 = new ArrayList<SelectItemPro>();
		if( _selectListIVPro4 == null ) _selectListIVPro4 = new ArrayList<SelectItemPro>();
		if( _selectListVPro5 == null ) _selectListVPro5 = new ArrayList<SelectItemPro>();
		
		if( selectList != null )		selectList.clear();
		if( selectListII != null )		selectListII.clear();
		if( selectListIII != null )		selectListIII.clear();
		if( selectListIV != null )		selectListIV.clear();
		if( selectListV != null )		selectListV.clear();
		
		int _len = _selectListPro1.size();
		for ( int i = 0 ; i < _len ; i++ ) {
			SelectItem si = new SelectItem( _selectListPro1.get( i ).serviceID, _selectListPro1.get( i ).stockSeq, _selectListPro1.get( i ).stockMarket, _selectListPro1.get( i ).position, _selectListPro1.get( i ).group, _selectListPro1.get( i ).isVoice , _selectListPro1.get( i ).isNearest );
			selectList.add( si );
		}
		_len = _selectListIIPro2.size();
		for ( int i = 0 ; i < _len ; i++ ) {
			SelectItem si = new SelectItem( _selectListIIPro2.get( i ).serviceID, _selectListIIPro2.get( i ).stockSeq, _selectListIIPro2.get( i ).stockMarket, _selectListIIPro2.get( i ).position, _selectListIIPro2.get( i ).group, _selectListIIPro2.get( i ).isVoice , _selectListIIPro2.get( i ).isNearest );
			selectListII.add( si );
		}
		_len = _selectListIIIPro3.size();
		for ( int i = 0 ; i < _len ; i++ ) {
			SelectItem si = new SelectItem( _selectListIIIPro3.get( i ).serviceID, _selectListIIIPro3.get( i ).stockSeq, _selectListIIIPro3.get( i ).stockMarket, _selectListIIIPro3.get( i ).position, _selectListIIIPro3.get( i ).group, _selectListIIIPro3.get( i ).isVoice , _selectListIIIPro3.get( i ).isNearest );
			selectListIII.add( si );
		}
		_len = _selectListIVPro4.size();
		for ( int i = 0 ; i < _len ; i++ ) {
			SelectItem si = new SelectItem( _selectListIVPro4.get( i ).serviceID, _selectListIVPro4.get( i ).stockSeq, _selectListIVPro4.get( i ).stockMarket, _selectListIVPro4.get( i ).position, _selectListIVPro4.get( i ).group, _selectListIVPro4.get( i ).isVoice , _selectListIVPro4.get( i ).isNearest );
			selectListIV.add( si );
		}
		_len = _selectListVPro5.size();
		for ( int i = 0 ; i < _len ; i++ ) {
			SelectItem si = new SelectItem( _selectListVPro5.get( i ).serviceID, _selectListVPro5.get( i ).stockSeq, _selectListVPro5.get( i ).stockMarket, _selectListVPro5.get( i ).position, _selectListVPro5.get( i ).group, _selectListVPro5.get( i ).isVoice , _selectListVPro5.get( i ).isNearest );
			selectListV.add( si );
		}
		
	}
	public static void setSelectList( ArrayList<SelectItemPro> _selectListPro1, ArrayList<SelectItemPro> _selectListIIPro2, ArrayList<SelectItemPro> _selectListIIIPro3, ArrayList<SelectItemPro> _selectListIVPro4, ArrayList<SelectItemPro> _selectListVPro5 , ArrayList<SelectItemPro> _selectListVIPro6) {
		// Here a null argument throws inside the try: the exception is printed, the groups already
		// refilled stay refilled, and the rest stay cleared.
		try{		
			if( selectList != null )		selectList.clear();
			if( selectListII != null )		selectListII.clear();
			if( selectListIII != null )		selectListIII.clear();
			if( selectListIV != null )		selectListIV.clear();
			if( selectListV != null )		selectListV.clear();
			if (selectListAll != null)		selectListAll.clear();
			
			int _len = _selectListPro1.size();
			for ( int i = 0 ; i < _len ; i++ ) {
				SelectItem si = new SelectItem( _selectListPro1.get( i ).serviceID, _selectListPro1.get( i ).stockSeq, _selectListPro1.get( i ).stockMarket, _selectListPro1.get( i ).position, _selectListPro1.get( i ).group, _selectListPro1.get( i ).isVoice , _selectListPro1.get( i ).isNearest );
				selectList.add( si );
			}
			_len = _selectListIIPro2.size();
			for ( int i = 0 ; i < _len ; i++ ) {
				SelectItem si = new SelectItem( _selectListIIPro2.get( i ).serviceID, _selectListIIPro2.get( i ).stockSeq, _selectListIIPro2.get( i ).stockMarket, _selectListIIPro2.get( i ).position, _selectListIIPro2.get( i ).group, _selectListIIPro2.get( i ).isVoice , _selectListIIPro2.get( i ).isNearest );
				selectListII.add( si );
			}
			_len = _selectListIIIPro3.size();
			for ( int i = 0 ; i < _len ; i++ ) {
				SelectItem si = new SelectItem( _selectListIIIPro3.get( i ).serviceID, _selectListIIIPro3.get( i ).stockSeq, _selectListIIIPro3.get( i ).stockMarket, _selectListIIIPro3.get( i ).position, _selectListIIIPro3.get( i ).group, _selectListIIIPro3.get( i ).isVoice , _selectListIIIPro3.get( i ).isNearest );
				selectListIII.add( si );
			}
			_len = _selectListIVPro4.size();
			for ( int i = 0 ; i < _len ; i++ ) {
				SelectItem si = new SelectItem( _selectListIVPro4.get( i ).serviceID, _selectListIVPro4.get( i ).stockSeq, _selectListIVPro4.get( i ).stockMarket, _selectListIVPro4.get( i ).position, _selectListIVPro4.get( i ).group, _selectListIVPro4.get( i ).isVoice , _selectListIVPro4.get( i ).isNearest );
				selectListIV.add( si );
			}
			_len = _selectListVPro5.size();
			for ( int i = 0 ; i < _len ; i++ ) {
				SelectItem si = new SelectItem( _selectListVPro5.get( i ).serviceID, _selectListVPro5.get( i ).stockSeq, _selectListVPro5.get( i ).stockMarket, _selectListVPro5.get( i ).position, _selectListVPro5.get( i ).group, _selectListVPro5.get( i ).isVoice , _selectListVPro5.get( i ).isNearest );
				selectListV.add( si );
			}
			_len = _selectListVIPro6.size();
			for ( int i = 0 ; i < _len ; i++ ) {
				SelectItem si = new SelectItem( _selectListVIPro6.get( i ).serviceID, _selectListVIPro6.get( i ).stockSeq, _selectListVIPro6.get( i ).stockMarket, _selectListVIPro6.get( i ).position, _selectListVIPro6.get( i ).group, _selectListVIPro6.get( i ).isVoice , _selectListVIPro6.get( i ).isNearest );
				selectListAll.add( si );
			}
		}catch( Exception e ) {
			e.printStackTrace();
		}
	}	
	public static void setSelectList2( ArrayList<SelectItem> _selectListPro1, ArrayList<SelectItem> _selectListIIPro2, ArrayList<SelectItem> _selectListIIIPro3, ArrayList<SelectItem> _selectListIVPro4, ArrayList<SelectItem> _selectListVPro5 ) {

		// addAll stores the same item objects, so the caller's lists and the cache share them;
		// selectListAll is not touched.
		if( selectList != null )		selectList.clear();
		if( selectListII != null )		selectListII.clear();
		if( selectListIII != null )		selectListIII.clear();
		if( selectListIV != null )		selectListIV.clear();
		if( selectListV != null )		selectListV.clear();
		
		selectList.addAll( _selectListPro1 );
		selectListII.addAll( _selectListIIPro2 );
		selectListIII.addAll( _selectListIIIPro3 );
		selectListIV.addAll( _selectListIVPro4 );
		selectListV.addAll( _selectListVPro5 );
	}
	
	public static void setSelectList2(ArrayList<ArrayList<SelectItem>> arrDataList) {
		// arrDataList must hold at least six lists, with index i going to group i;
		// restoreSDSelfStock passes its parsed groups here.
		if (selectList != null)
			selectList.clear();
		if (selectListII != null)
			selectListII.clear();
		if (selectListIII != null)
			selectListIII.clear();
		if (selectListIV != null)
			selectListIV.clear();
		if (selectListV != null)
			selectListV.clear();
		if (selectListAll != null)
			selectListAll.clear();

		selectList.addAll(arrDataList.get(0));
		selectListII.addAll(arrDataList.get(1));
		selectListIII.addAll(arrDataList.get(2));
		selectListIV.addAll(arrDataList.get(3));
		selectListV.addAll(arrDataList.get(4));
		selectListAll.addAll(arrDataList.get(5));
	}
	public static void SaveDataToSDCard() {
		// Does nothing while isRealChanged is false.
		if( isRealChanged == true ) {
			
			ArrayList<SelectItem> _selectList  = new ArrayList<SelectItem>();
			ArrayList<SelectItem> _selectListII = new ArrayList<SelectItem>();
			ArrayList<SelectItem> _selectListIII  = new ArrayList<SelectItem>();
			ArrayList<SelectItem> _selectListIV = new ArrayList<SelectItem>();
			ArrayList<SelectItem> _selectListV = new ArrayList<SelectItem>();
			ArrayList<SelectItem> _selectListAll = new ArrayList<SelectItem>();
			ArrayList<SelectItem> _tempList = new ArrayList<SelectItem>();
			ArrayList<SelectItemFund> _warrantList = new ArrayList<SelectItemFund>();
			
            int _year, _month, _day, _hour, _minute, _second;
            DecimalFormat formatter = new DecimalFormat("00");
			Calendar c = Calendar.getInstance();
			_year = c.get(Calendar.YEAR);
	        _month = c.get(Calendar.MONTH) + 1;
			_day = c.get(Calendar.DAY_OF_MONTH);

            _hour = c.get(Calendar.HOUR_OF_DAY);

            _minute = c.get(Calendar.MINUTE);

            _second = c.get(Calendar.SECOND);

            // The timestamp is four year digits followed by two digits each for month, day, hour,
            // minute and second. DecimalFormat("00") pads single digits, so month 3 becomes 03 and
            // the whole value parses as a 14-digit long.
            String nowtime =  _year+formatter.format(_month)+formatter.format(_day)+formatter.format(_hour)+formatter.format(_minute)+formatter.format(_second);
            
            // backup files rotate through numbers 0 ~ 9
            final byte _protectData = (byte)9;
            // For example, a last number of 3 gives 4, and 9 wraps to 0. A failed read returns 0,
            // giving 1.
            byte _getWhichFileNum = readwhichFileNum();
            byte _fileNum = 0;
            if( _getWhichFileNum < _protectData ){
            	_fileNum = (byte)(_getWhichFileNum + 1);
            }else
            	_fileNum = 0;
            
					try {
						UserSelectionAdapter.getInstance().open();
						UserSelectionAdapter.getInstance()
								.readUserSelectedStocks(_selectList, _selectListII, _selectListIII, _selectListIV, _selectListV, _selectListAll );
						UserSelectionAdapter.getInstance().readUserTempStocks( _tempList, null, null, null);
						
						ArrayList<SelectItemPro>	_selectedFundListPro = new ArrayList<SelectItemPro>();
						// Only the fund group named in SelConfig.EDITING_FUND_GROUP is read, and
						// its items go into the warrant-list slot of the saved file.
						UserSelectionAdapter.getInstance().readUserFundsPro( _selectedFundListPro,SelConfig.EDITING_FUND_GROUP );
						for ( SelectItemPro _itempfund : _selectedFundListPro ) {
							SelectItemFund _itemfund = new SelectItemFund();
							_itemfund.serviceID = _itempfund.serviceID;
							_itemfund.stockSeq = _itempfund.stockSeq;
							_itemfund.group = _itempfund.group;
							_itemfund.stockName = _itempfund.stockName;
							_itemfund.stockID = _itempfund.stockID;
							_itemfund.isNearest = _itempfund.isNearest;
							_itemfund.isVoice = _itempfund.isVoice;
							_itemfund.position = _itempfund.position;
							_itemfund.stockMarket = _itempfund.stockMarket;
							_warrantList.add( _itemfund );

						}  

						// The timestamp becomes the stored version, together with the new file
						// number.
						UserSelectionAdapter.getInstance().writeVersion( Long.valueOf( nowtime ),_fileNum );
						
					} catch (SQLException e) {
						e.printStackTrace();
					}
					UserSelectionAdapter.getInstance().close();
					
					// The file is written even if a read above threw, using whatever the lists
					// hold.
					new StkselXmlLoader().saveData( nowtime, _selectList, _selectListII, _selectListIII, _selectListIV, _selectListV, _selectListAll, _tempList, _warrantList, _fileNum );
		}
	}

	public static final boolean backupSDSelfStock(String _filePath ) {
		// Unlike SaveDataToSDCard, this runs regardless of isRealChanged and writes to the given
		// path. It reads the fund rows of SelConfig.EDITTING_GROUP and stores file number 0 with
		// the version. The result is that of saveDataToFile.
		boolean isSuccess = false;
		
		ArrayList<SelectItem> _selectList  = new ArrayList<SelectItem>();
		ArrayList<SelectItem> _selectListII = new ArrayList<SelectItem>();
		ArrayList<SelectItem> _selectListIII  = new ArrayList<SelectItem>();
		ArrayList<SelectItem> _selectListIV = new ArrayList<SelectItem>();
		ArrayList<SelectItem> _selectListV = new ArrayList<SelectItem>();
		ArrayList<SelectItem> _selectListAll = new ArrayList<SelectItem>();
		ArrayList<SelectItem> _tempList = new ArrayList<SelectItem>();
		ArrayList<SelectItemFund> _warrantList = new ArrayList<SelectItemFund>();
		
        int _year, _month, _day, _hour, _minute, _second;
        DecimalFormat formatter = new DecimalFormat("00");
		Calendar c = Calendar.getInstance();
		_year = c.get(Calendar.YEAR);
        _month = c.get(Calendar.MONTH) + 1;
		_day = c.get(Calendar.DAY_OF_MONTH);

        _hour = c.get(Calendar.HOUR_OF_DAY);

        _minute = c.get(Calendar.MINUTE);

        _second = c.get(Calendar.SECOND);

        String nowtime =  _year+formatter.format(_month)+formatter.format(_day)+formatter.format(_hour)+formatter.format(_minute)+formatter.format(_second);
        
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().readUserSelectedStocks(_selectList, _selectListII, _selectListIII, _selectListIV, _selectListV, _selectListAll );
			UserSelectionAdapter.getInstance().readUserTempStocks( _tempList, null, null, null );

			ArrayList<SelectItemPro>	_selectedFundListPro = new ArrayList<SelectItemPro>();
			UserSelectionAdapter.getInstance().readUserFundsPro( _selectedFundListPro,SelConfig.EDITTING_GROUP );
			for ( SelectItemPro _itempfund : _selectedFundListPro ) {
				SelectItemFund _itemfund = new SelectItemFund();
				_itemfund.serviceID = _itempfund.serviceID;
				_itemfund.stockSeq = _itempfund.stockSeq;
				_itemfund.group = _itempfund.group;
				_itemfund.stockName = _itempfund.stockName;
				_itemfund.stockID = _itempfund.stockID;
				_itemfund.isNearest = _itempfund.isNearest;
				_itemfund.isVoice = _itempfund.isVoice;
				_itemfund.position = _itempfund.position;
				_itemfund.stockMarket = _itempfund.stockMarket;
				_warrantList.add( _itemfund );

			}  

			UserSelectionAdapter.getInstance().writeVersion( Long.valueOf( nowtime ),(byte)0 );
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		
		isSuccess = new StkselXmlLoader().saveDataToFile( _filePath, nowtime, _selectList, _selectListII, _selectListIII, _selectListIV, _selectListV, _selectListAll, _tempList, _warrantList );

		return isSuccess;
	}	
	
	public static final boolean restoreSDSelfStock(String _filePath ) {
		// Restores and also rebuilds the alarms.
		return restoreSDSelfStock( _filePath, true );
	}
	
	public static final boolean restoreSDSelfStock(String _filePath, boolean _needSyncAlarm ) {
		// Any parse or number error returns false before anything is written. Each "stock" element
		// is read by attribute position: 0 is the service ID, 2 the sequence, 3 the position and 4
		// the group; 5 is isVoice from version 1 and 6 is isNearest from version 2. Position 1 is
		// not read. Groups 0 to 5 go to their lists, group 99 to a separate list, and other groups
		// are dropped. After saving, the cache and, if asked, the alarms are replaced.
		boolean isSuccess = false;
		
		ArrayList<ArrayList<SelectItem>> _selfStkList = new ArrayList<ArrayList<SelectItem>>();
		ArrayList<SelectItem> _plainList = new ArrayList<SelectItem>();
		FileReader _reader = null;
		
		for ( int i = 0 ; i < 6 ; i++)
			_selfStkList.add( new ArrayList<SelectItem>() );
		
		long _timeLongValue = 0;
		
		try {
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			_reader = new FileReader( _filePath );
			xmlParser.setInput( _reader );

			int _version = 0;
			
			// Every path through the loop advances the parser exactly once, including the skip
			// path, so no event is handled twice.
			while (xmlParser.getEventType() != XmlPullParser.END_DOCUMENT) {
				
				if( xmlParser.getEventType() == XmlPullParser.START_TAG ) {
					// The "date" and "version" attributes are matched by name, so their order does
					// not matter; a file without "version" is read as version 0.
					if ( xmlParser.getName().equals("stocks") ) {
                        for ( int i = 0 ; i < xmlParser.getAttributeCount() ; i++ ) {
                        	if( xmlParser.getAttributeName( i ).equals( "date" ) )
                        		_timeLongValue = Long.valueOf( xmlParser.getAttributeValue( i ) );
                        	else if( xmlParser.getAttributeName( i ).equals( "version" ) )
                        		_version = Integer.valueOf( xmlParser.getAttributeValue( i ) );
                        }
					}
					if (xmlParser.getName().equals("stock")) {
						boolean isLegal = true;
						
						SelectItem _item = new SelectItem();
						_item.serviceID = Byte.valueOf(xmlParser.getAttributeValue(0));
						_item.stockSeq = Short.valueOf(xmlParser.getAttributeValue(2));
						_item.position = Short.valueOf(xmlParser.getAttributeValue(3));
						_item.group = Byte.valueOf(xmlParser.getAttributeValue(4));
                        if( _version >= 1 ) {
                        	_item.isVoice = Boolean.valueOf( xmlParser.getAttributeValue( 5 ) );
                        }
                        if( _version >= 2 ) {
                        	_item.isNearest = Boolean.valueOf( xmlParser.getAttributeValue( 6 ) );
                        }

						STOCK_NAME_INFO _stockNameInfo = new STOCK_NAME_INFO();
						_stockNameInfo.ServiceID = _item.serviceID;
						_stockNameInfo.StockSeq = _item.stockSeq;
						UserSelectionAdapter.GetStockNameInfo( _stockNameInfo );
						
						// a delisted stock is kept only if it can move to the nearest future
						if( _stockNameInfo.StockName.StockDel == 1 ) {
							if( _item.isNearest ) {
								_stockNameInfo.StockName.NearestFlag = true;
								// exchangeNearlestFuture rewrites the lookup's StockSeq, which the
								// item then takes over.
								if( UserSelectionAdapter.exchangeNearlestFuture( _stockNameInfo, _item.stockMarket ) )
									_item.stockSeq = (short)_stockNameInfo.StockSeq;
								else
									isLegal = false;
							}else
								isLegal = false;
						}
						
						if( isLegal == false ) {
							xmlParser.next();
							continue;
						}
						
						// Any other group value is dropped silently.
						if( _item.group >= 0 && 5 >= _item.group ) {
							_selfStkList.get( _item.group ).add( _item );
						}else if(_item.group == 99 ) {
							_plainList.add(_item);
						}
					}
					
				}
				xmlParser.next();
			}

		} catch (Throwable t) {
			KernelLog.d( "StkSelDB", "loadfileException, " + t.getMessage() );
			return false;
		} finally {
			closeReader( _reader );
		}
		
		// fill the total group from groups 0~4 when the file has none
		if( _selfStkList.get( 5 ).size() <= 0 ) {
			boolean _isFound  ;
			for ( int i = 0 ; i < 5 ; i++) {
				for ( SelectItem _si : _selfStkList.get( i ) ) {
					_isFound = false;
					
					// Entries are matched on service ID and sequence, so a stock in both group 0
					// and group 2 appears once, at the position from its first group.
					for ( SelectItem _totalItem : _selfStkList.get( 5 ) ) {
						if( _totalItem.serviceID == _si.serviceID && _totalItem.stockSeq == _si.stockSeq ) {
							_isFound = true;
							break;
						}
					}
					
					if( _isFound == false ) {
						_selfStkList.get( 5 ).add( _si );
					}
				}
			}
		}
		
		// The group-99 items travel as the seventh list; nothing else happens if this save reports
		// false.
		if ( USER_SELECT_LIST_DBLOADER.saveSelectList( _selfStkList.get( 0 ), _selfStkList.get( 1 ), _selfStkList.get( 2 ), _selfStkList.get( 3 ), _selfStkList.get( 4 ), _selfStkList.get( 5 ), _plainList ) ) { 
			// The file's date attribute becomes the stored version, with file number 0; a file
			// without a date stores 0.
			USER_SELECT_LIST_DBLOADER.saveVersion( _timeLongValue, (byte)0 );
			USER_SELECT_LIST_DBLOADER.setSelectList2( _selfStkList );
			isSuccess = true;
			USER_SELECT_LIST_DBLOADER.isRealChanged = true;
			
			// The alarm lists of groups 0 to 4 are rewritten from the restored groups, with each
			// entry's Type set to its group index; the total group and group 99 get none.
			if( _needSyncAlarm ) {
				USER_ALARM_LIST_DBLOADER.isChanged = true;
				USER_ALARM_LIST_DBLOADER.setAlarmList();
				
				ArrayList<SA_STOCK_DATA> _totalStkItemList = new ArrayList<SA_STOCK_DATA>();
				
				for ( int i = 0 ; i <= 4 ; i++) {
					for ( SelectItem _si : _selfStkList.get( i ) ) {
						SA_STOCK_DATA _stkData = new SA_STOCK_DATA();
						_stkData.ServerID = _si.serviceID;
						_stkData.StkSeqID = _si.stockSeq;
						_stkData.Type = (byte)i;
						_totalStkItemList.add( _stkData );
					}
					
					USER_ALARM_LIST_DBLOADER.saveList( false, i , _totalStkItemList);
					_totalStkItemList.clear();
				}
				
				USER_ALARM_LIST_DBLOADER.INFORM_FAVOR_INSERT_DEL();
			}
		}
		
		_selfStkList.clear();
		
		return isSuccess;
	}
	
	public static final boolean restoreSDSelfFund(String _filePath ) {
		// Parse errors return false before anything is written. The "stocks" date is read from
		// attribute position 1, and each "fund" element from positions 0, 2 and 4. Funds that
		// GetNameOrID cannot resolve are skipped. All funds go into the group in
		// SelConfig.EDITTING_GROUP, with the full name used as both ID and name. Once parsing
		// succeeds the result is true, whatever the write does.
		boolean isSuccess = false;
		
		ArrayList<SelectItemFund> _selectList = new ArrayList<SelectItemFund>();
		FileReader _reader = null;
		
		long _timeLongValue = 0;
		
		try {
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			_reader = new FileReader( _filePath );
			xmlParser.setInput( _reader );

			while (xmlParser.getEventType() != XmlPullParser.END_DOCUMENT) {
				
				if( xmlParser.getEventType() == XmlPullParser.START_TAG ) {
					if ( xmlParser.getName().equals("stocks") ) {
						_timeLongValue = Long.valueOf( xmlParser.getAttributeValue( 1 ) );
					}
					if (xmlParser.getName().equals("fund")) {
						
						READ_FUNDNAME_OR_ID _fundIDName = new READ_FUNDNAME_OR_ID();
						_fundIDName.ServiceID = Byte.valueOf(xmlParser.getAttributeValue(0));
						_fundIDName.InternalID = Integer.valueOf(xmlParser.getAttributeValue(2));
						boolean _isValid = FundDataInfo.GetNameOrID( _fundIDName );
						if( _isValid == false ) {
							xmlParser.next();
							continue;
						}

						// The value at attribute position 4 is parsed as a double and passed as
						// the last constructor argument.
						SelectItemFund _item = 
							new SelectItemFund(
									Byte.valueOf(xmlParser.getAttributeValue(0)),
									Short.valueOf(xmlParser.getAttributeValue(2)),
									SelConfig.EDITTING_GROUP,
									_fundIDName.FundFullName.toString(),_fundIDName.FundFullName.toString(),
									Double.valueOf(xmlParser.getAttributeValue(4)
							));
						_selectList.add(_item);
					}
					
				}
				xmlParser.next();
			}

		} catch (Throwable t) {
			KernelLog.d( "StkSelDB", "loadfileException, " + t.getMessage() );
			return false;
		} finally {
			closeReader( _reader );
		}
		
		USER_SELECT_LIST_DBLOADER.saveVersion( _timeLongValue, (byte)0 );
		USER_SELECT_LIST_DBLOADER.writeUserFunds( _selectList, SelConfig.EDITTING_GROUP );
		isSuccess = true;
		
		return isSuccess;
	}
	/**
	 * GetJSONObject reads the SelConfig group names right after making this same adapter call.
	 */
	public static void readGroupNameIntoSelConfig() {

		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().readGroupName();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();

	}
	/**
	 * RestoreFromJSONObject sets the SelConfig group names and then calls this to store them.
	 */
	public static void updateGroupNameIntoDB() {
		
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().updateGroupName();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
	}
	public static int[] getGroupItemCounts() {
		return getGroupItemCounts( 1 );
	}
	public static int[] getIntlGroupItemCounts() {
		// Service 10 maps to self type 4.
		return getGroupItemCounts( 10 );
	}
	/**
	 * Service IDs map to self types the same way as in addStock; any unlisted ID counts self type
	 * 1.
	 */
	public static int[] getGroupItemCounts( int _serviceID ) {
		if( _serviceID == 40 ) {
			return getGroupItemCountsBySelfType( 2 );
		}else if( _serviceID == 10 || _serviceID == 9 ) {
			return getGroupItemCountsBySelfType( 4 );
		}else if( _serviceID == 11 || _serviceID == 3 ) {
			return getGroupItemCountsBySelfType( 5 );
		}else if( _serviceID == 12 || _serviceID == 4 ) {
			return getGroupItemCountsBySelfType( 6 );
		}else {
			return getGroupItemCountsBySelfType( 1 );
		}
	}
	/**
	 * Null when the count read throws.
	 */
	public static int[] getGroupItemCountsBySelfType( int _selfType ) {
		
		int[] returnValue;
		try {
			UserSelectionAdapter.getInstance().open();
			returnValue = UserSelectionAdapter.getInstance().readUserCount( _selfType );
		} catch (SQLException e) {
			e.printStackTrace();
			returnValue = null;
		}
		UserSelectionAdapter.getInstance().close();
		
		return returnValue;
	}
	
	public static int[] getWarrantGroupItemCounts() {
		int[] returnValue;

		try {
			UserSelectionAdapter.getInstance().open();
			returnValue = UserSelectionAdapter.getInstance().readUserWarrantCount();
		} catch (SQLException e) {
			e.printStackTrace();
			returnValue = null;
		} 
		UserSelectionAdapter.getInstance().close();

		return returnValue;
	}
	public static int[] getFundGroupItemCounts() {

		int[] returnValue;

		try {

			UserSelectionAdapter.getInstance().open();
			returnValue = UserSelectionAdapter.getInstance().readUserFundCount();
		} catch (SQLException e) {
			e.printStackTrace();
			returnValue = null;
		} 
		UserSelectionAdapter.getInstance().close();

		return returnValue;
	}

	public static int getGroupAllItemCount() {
		return getGroupAllItemCount( false );
	}
	/**
	 * Returns 0 when the read throws, which is the same as an empty selection.
	 */
	public static int getGroupAllItemCount( boolean _isWithOddStock ) {
		int returnValue = 0;
		
		try {
			UserSelectionAdapter.getInstance().open();
			returnValue = UserSelectionAdapter.getInstance().readUserSelectedAllStockCount( _isWithOddStock );
		} catch (SQLException e) {
			e.printStackTrace();
			returnValue = 0;
		}
		
		UserSelectionAdapter.getInstance().close();

		return returnValue;
	}
	/**
	 * The adapter returns the stocks it dropped while reading, and each one's alarm is then
	 * deleted with a null group array.
	 */
	public static void readUserSelectedStocksPro( ArrayList<SelectItemPro> selectListPro, ArrayList<SelectItemPro> selectListIIPro, ArrayList<SelectItemPro> selectListIIIPro, ArrayList<SelectItemPro> selectListIVPro, ArrayList<SelectItemPro> selectListVPro,
			short[] _group0_wkid, short[] _group1_wkid, short[] _group2_wkid) {

		ArrayList<SelectItem> _arrList = null;
		try {
			UserSelectionAdapter.getInstance().open();
			_arrList = UserSelectionAdapter.getInstance().readUserSelectedStocksPro( selectListPro, selectListIIPro, selectListIIIPro, selectListIVPro, selectListVPro, _group0_wkid, _group1_wkid, _group2_wkid );
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();

		if( _arrList != null ) {
			for ( SelectItem _si : _arrList ) {
				USER_ALARM_LIST_DBLOADER.deleteAlarm( _si.serviceID, _si.stockSeq, null );
			}
		}
	}
	/**
	 * This six-list form does no alarm cleanup.
	 */
	public static void readUserSelectedStocksPro( ArrayList<SelectItemPro> selectListPro, ArrayList<SelectItemPro> selectListIIPro, ArrayList<SelectItemPro> selectListIIIPro, ArrayList<SelectItemPro> selectListIVPro, ArrayList<SelectItemPro> selectListVPro, ArrayList<SelectItemPro> selectListVIPro, short[] _group0_wkid, short[] _group1_wkid, short[] _group2_wkid) {

		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().readUserSelectedStocksPro(selectListPro, selectListIIPro, selectListIIIPro, selectListIVPro, selectListVPro, selectListVIPro, _group0_wkid, _group1_wkid, _group2_wkid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
	}
	public static void readUserSelectedStocksPro( int _group, ArrayList<SelectItemPro> _selectListPro, short[] _group0_wkid, short[] _group1_wkid, short[] _group2_wkid) {

		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().readUserSelectedStocksPro( _group, _selectListPro, _group0_wkid, _group1_wkid, _group2_wkid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
	}
	/**
	 * The return value is always 0; the matches are placed in resultListPro.
	 */
	public static int readDuplicateStocksPro(ArrayList<SelectItemPro> resultListPro) {

		int returnValue = 0;
		
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().readDuplicateStocksPro( resultListPro );
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		
		return returnValue;
	}
	public static void writeUserWarrant(ArrayList<SelectItemFund> _list, int _group) {
		
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().writeUserWarrant( _list, _group );
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
	}
	public static void writeUserFunds(ArrayList<SelectItemFund> _list, int _group) {
		
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().writeUserFunds( _list, _group );
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
	}
	/**
	 * Generic read used by the typed wrappers below, which fix the type: 3 for warrants, 2 for
	 * funds, and 4, 5 and 6 for the Intl, HK and CN readers.
	 */
	public static void readUserPro(int _selfType, ArrayList<SelectItemPro> _list, int _group ) {
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().readUserPro(_selfType, _list, _group);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
	}
	public static void readUserWarrantPro( ArrayList<SelectItemPro> _group0_si, int _group ) {
		readUserPro(3, _group0_si, _group);
	}
	/**
	 * Clears the caller's list first, then converts each warrant row into a SelectItemFund with a
	 * final value of 0.
	 */
	public static void readUserWarrant( ArrayList<SelectItemFund> _group0_si, int _group ) {

		_group0_si.clear();

		ArrayList<SelectItemPro> _list = new ArrayList<SelectItemPro>();
		readUserPro(3, _list, _group);
		for ( SelectItemPro _i : _list ) {
			SelectItemFund _itemFund = new SelectItemFund( _i.serviceID, _i.stockSeq, (byte)_i.group, _i.stockID, _i.stockName, 0 );
			_group0_si.add( _itemFund );
		}
	}
	public static void readUserFundsPro( ArrayList<SelectItemPro> _group0_si, int _group ) {
		readUserPro(2, _group0_si, _group);
	}
	public static void readUserSelectedIntlPro( ArrayList<SelectItemPro> _group0_si, int _group ) {
		readUserPro(4, _group0_si, _group);
	}
	public static void readUserSelectedHKlPro( ArrayList<SelectItemPro> _group0_si, int _group ) {
		readUserPro(5, _group0_si, _group);
	}
	public static void readUserSelectedCNPro( ArrayList<SelectItemPro> _group0_si, int _group ) {
		readUserPro(6, _group0_si, _group);
	}
	public static void readUserWarrantPro(
			ArrayList<SelectItemPro> selectListPro,
			ArrayList<SelectItemPro> selectListIIPro,
			ArrayList<SelectItemPro> selectListIIIPro,
			ArrayList<SelectItemPro> selectListIVPro,
			ArrayList<SelectItemPro> selectListVPro,
			ArrayList<SelectItemPro> selectListVIPro			
			) {
		
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().readUserWarrantPro(
					selectListPro,
					selectListIIPro,
					selectListIIIPro,
					selectListIVPro,
					selectListVPro,
					selectListVIPro		
				);
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		UserSelectionAdapter.getInstance().close();
	}
	public static void readUserFundsPro(
			ArrayList<SelectItemPro> selectListPro,
			ArrayList<SelectItemPro> selectListIIPro,
			ArrayList<SelectItemPro> selectListIIIPro,
			ArrayList<SelectItemPro> selectListIVPro,
			ArrayList<SelectItemPro> selectListVPro,
			ArrayList<SelectItemPro> selectListVIPro			
			) {
		
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().readUserFundsPro(
					selectListPro,
					selectListIIPro,
					selectListIIIPro,
					selectListIVPro,
					selectListVPro,
					selectListVIPro		
				);
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		UserSelectionAdapter.getInstance().close();
	}
	/**
	 * The difference flag is set only if the write succeeds. The alarm sync receives bare items
	 * holding just the service ID and sequence, and runs even after a failed write.
	 */
	public static void writeUserPro( int _selfType, ArrayList<SelectItemPro> _list, int _group ) {
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().writeUserPro( _selfType, _list, _group );
			UserSelectionAdapter.getInstance().setStockIsDif(true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		
		ArrayList<SelectItem> _temp = new ArrayList<SelectItem>();
		
		for ( SelectItemPro _i : _list) {
			SelectItem _selectItem = new SelectItem();
			_selectItem.serviceID = _i.serviceID;
			_selectItem.stockSeq = _i.stockSeq;
			_temp.add( _selectItem );
		}
		// 因基金, 法人自選股無自選警示
		if( _selfType != 2 && _selfType != 3 )
			USER_ALARM_LIST_DBLOADER.syncSelfAlarmList( _selfType , _group , _temp );
	}
	public static void writeUserWarrantPro(  ArrayList<SelectItemPro> _list, int _group ) {
		writeUserPro( 3, _list, _group );
	}
	public static void writeUserIntlPro( ArrayList<SelectItemPro> _list, int _group ) {
		writeUserPro( 4, _list, _group );
	}
	public static void writeUserFundsPro( ArrayList<SelectItemPro> _list, int _group ) {
		writeUserPro( 2, _list, _group );
	}
	public static void writeUserHKPro( ArrayList<SelectItemPro> _list, int _group ) {
		writeUserPro( 5, _list, _group );
	}
	public static void writeUserCNPro( ArrayList<SelectItemPro> _list, int _group ) {
		writeUserPro( 6, _list, _group );
	}
	/**
	 * Clears matching rows only; the alarms and the cache are not updated.
	 */
	static public void clearStocksByServiceID( int _serviceID ) {
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().clearStocksByServiceID( _serviceID );
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
	}
	/**
	 * All alarms are deleted after the stock rows are cleared.
	 */
	static public void clearStkSel() {
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().clearUserStocks();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		
		USER_ALARM_LIST_DBLOADER.deleteAllAlarm();
	}
	static public void clearWarrantSel() {
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().clearUserWarrant();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
	}
	static public void clearFundSel() {
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().clearUserFunds();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
	}
	static public void saveStkSelDefault() {
		// After the defaults are written, each of groups 0 to 5 is read through
		// getGroupSelectList. Since every such call reloads all six caches, this makes six full
		// reads. All alarms are deleted afterwards.
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().writeUserSelectedStocksDefault();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		// 讀取資料
		getGroupSelectList( (byte)0 );
		getGroupSelectList( (byte)1 );
		getGroupSelectList( (byte)2 );
		getGroupSelectList( (byte)3 );
		getGroupSelectList( (byte)4 );
		getGroupSelectList( (byte)5 );
		
		USER_ALARM_LIST_DBLOADER.deleteAllAlarm();

	}
	public static void setStockVoice( int _serviceID, int _stockSeq, boolean _isTure ) {
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().setStockVoice( _serviceID, _stockSeq, _isTure );
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
	}
	public static void updateAllSelectList(ArrayList<SelectItem> _positionArrList) {

		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().updateAllSelectList( _positionArrList );
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
	}
	/**
	 * Reorders the given list in place; null or empty lists return at once.
	 */
	public static void sortStocks( ArrayList<SelectItem> _list ) {
		if( _list == null || _list.size() <= 0 ) return;
		
		ArrayList<STOCK_NAME_INFO> _listInfoList = new ArrayList<STOCK_NAME_INFO>();
		
		// insertion sort of the name infos; service-1 items ordered by attribute, market, seq and ID
		int _len = _list.size();
		for ( int i = 0 ; i < _len ; i++ ) {
			STOCK_NAME_INFO _currentStockNameInfo = new STOCK_NAME_INFO();
			_currentStockNameInfo.ServiceID = _list.get( i ).serviceID;
			_currentStockNameInfo.StockSeq = _list.get( i ).stockSeq;
			UserSelectionAdapter.GetStockNameInfo( _currentStockNameInfo );
			boolean isInserted = false;
			
			int _currentListLen = _listInfoList.size();
			
			for ( int j = 0 ; j < _currentListLen ; j++) {
				STOCK_NAME_INFO _cmpStockNameInfo = _listInfoList.get( j );				
				
				// An item whose looked-up service is not 1 skips every comparison and is appended
				// at the current end; later service-1 items may still be inserted ahead of it.
				if( _currentStockNameInfo.ServiceID != 1 ) continue;
				
				// Resulting order: attribute 2 first, then other attributes by ID, then attribute
				// 5 by ID. For example, take X (attribute 5, ID B), Y (attribute 3, ID A) and Z
				// (attribute 2). X goes in first; Y is inserted before X because X has attribute
				// 5; Z is inserted before Y because Z has attribute 2. The result is Z, Y, X.
				if( _cmpStockNameInfo.StockName.StockAttrib == 2 ) {
					if( _currentStockNameInfo.StockName.StockAttrib == 2 ) {
						// Among attribute-2 entries, an incoming market-1 item goes ahead of a
						// market-1 entry with a higher sequence. Against an entry of another
						// market, it goes ahead unless it is market 2 with a sequence at least as
						// high.
						if( _cmpStockNameInfo.StockName.StockMarket == 1 ) {
							if( _currentStockNameInfo.StockName.StockMarket == 1 && _cmpStockNameInfo.StockSeq > _currentStockNameInfo.StockSeq )
								isInserted = true;
						}else if( _currentStockNameInfo.StockName.StockMarket != 2 || _cmpStockNameInfo.StockSeq > _currentStockNameInfo.StockSeq )
							isInserted = true;
					}
				}else if( _cmpStockNameInfo.StockName.StockAttrib != 5 ) {
					// An attribute-5 item never goes ahead of an entry with another attribute, and
					// an item with an empty ID stops scanning and is appended at the end.
					if( _currentStockNameInfo.StockName.StockAttrib == 5 ) continue;
					
					if( _currentStockNameInfo.StockName.StockAttrib == 2 )
						isInserted = true;
					else if( _currentStockNameInfo.StockName.StockID.toString().length() > 0 ) {
						// IDs compare as strings, character by character, so "10" sorts before
						// "9".
						if( String.valueOf( _currentStockNameInfo.StockName.StockID ).compareTo( String.valueOf( _cmpStockNameInfo.StockName.StockID ) ) < 0 )
							isInserted = true;
					}else
						break;
				}else {
					if( _currentStockNameInfo.StockName.StockAttrib != 5 )
						isInserted = true;
					else if( _currentStockNameInfo.StockName.StockID.toString().length() > 0 ) {
						if( String.valueOf( _currentStockNameInfo.StockName.StockID ).compareTo( String.valueOf( _cmpStockNameInfo.StockName.StockID ) ) < 0 )
							isInserted = true;
					}else
						break;
				}
				
				if( isInserted ) {
					_listInfoList.add( j, _currentStockNameInfo );
					break;
				}
			}
			if( isInserted == false )
				_listInfoList.add( _currentStockNameInfo );
		}
		
		// A copy is taken before clearing so each sorted info can be matched back to its item by
		// service ID and sequence. If two items share a key, the first one is found both times.
		ArrayList<SelectItem> _tempList = new ArrayList<SelectItem>( _list );
		_list.clear();
		
		for ( int i = 0 ; i < _len ; i++ ) {
			STOCK_NAME_INFO _stockNameInfo = _listInfoList.get( i );
			
			for ( int j = 0 ; j < _len ; j++ ) {
				SelectItem _selectItem = _tempList.get(j);
				
				if( _stockNameInfo.ServiceID == _selectItem.serviceID && _stockNameInfo.StockSeq == _selectItem.stockSeq ) {
					_list.add( _selectItem );
					break;
				}
			}
		}
			   
		_listInfoList.clear();
		_tempList.clear();
		
	}
	public static JSONObject GetJSONObject() {
		// Builds one flat JSON object. It starts with Version 6 and GroupName0 to GroupName4 from
		// SelConfig. Then, for each listed and resolvable item in groups 0 to 5, it writes Group,
		// ServiceID, StockName, StockID, FuturePMFlag and IsVoice suffixed with a running index,
		// followed by Count. Alarm entries follow per group, as AlarmGroupCount i and Alarm fields
		// suffixed i_j, and the foreign self types append their own prefixed keys.
		JSONObject json = new JSONObject();
		
		ArrayList<SelectItem> _selectList  = new ArrayList<SelectItem>();
		ArrayList<SelectItem> _selectListII = new ArrayList<SelectItem>();
		ArrayList<SelectItem> _selectListIII  = new ArrayList<SelectItem>();
		ArrayList<SelectItem> _selectListIV = new ArrayList<SelectItem>();
		ArrayList<SelectItem> _selectListV = new ArrayList<SelectItem>();
		ArrayList<SelectItem> _selectListAll = new ArrayList<SelectItem>();
		ArrayList<ArrayList<SelectItem>> _selectListGroup = new ArrayList<ArrayList<SelectItem>>();
		_selectListGroup.add( _selectList );
		_selectListGroup.add( _selectListII );
		_selectListGroup.add( _selectListIII );
		_selectListGroup.add( _selectListIV );
		_selectListGroup.add( _selectListV );
		_selectListGroup.add( _selectListAll );

		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().readGroupName();
			UserSelectionAdapter.getInstance().readUserSelectedStocks(_selectList, _selectListII, _selectListIII, _selectListIV,_selectListV,_selectListAll);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		
		SA_STOCK_DATA _alarmStockData;
		boolean isGetStockData;
		
		try {
			
			// One STOCK_NAME_INFO is reused for every item, and each lookup overwrites it.
			STOCK_NAME_INFO _stockInfo = new STOCK_NAME_INFO();
			json.put("Version", 6 );
			for ( int i = 0 ; i <= 4  ; i++ ) {
				if( i == 0 )
					json.put("GroupName"+i, SelConfig.GROUP_NAMEI );
				else if( i == 1 )
					json.put("GroupName"+i, SelConfig.GROUP_NAMEII );
				else if( i == 2 )
					json.put("GroupName"+i, SelConfig.GROUP_NAMEIII );
				else if( i == 3 )
					json.put("GroupName"+i, SelConfig.GROUP_NAMEIV );
				else if( i == 4 )
					json.put("GroupName"+i, SelConfig.GROUP_NAMEV );
			}
			int _idx = 0;
			
			for ( int i = 0 ; i <= 5 ; i++ ) {
				for ( SelectItem _si : _selectListGroup.get( i ) ) {
					_stockInfo.ServiceID = _si.serviceID;
					_stockInfo.StockSeq = _si.stockSeq;
					// Items that the lookup cannot resolve, or that are delisted, are skipped
					// without using an index, so the suffixes run densely from 0 to Count - 1. A
					// stock in both group 0 and group 5 produces two entries.
					if( UserSelectionAdapter.GetStockNameInfo( _stockInfo ) == false ) continue;
					if( _stockInfo.StockName.StockDel == 1 ) continue;

					json.put("Group"+_idx, i );
					json.put("ServiceID"+_idx, _stockInfo.ServiceID );
					json.put("StockName"+_idx, String.valueOf( _stockInfo.StockName.StockName ) );
					// Service 5 exports its sequence number as the StockID, and the restore
					// methods parse it back as a number for that service.
					if ( _stockInfo.ServiceID == 5 )
						json.put("StockID"+_idx, String.valueOf( _stockInfo.StockSeq ) );
					else
						json.put("StockID"+_idx, String.valueOf( _stockInfo.StockName.StockID ) );
					
					json.put("FuturePMFlag"+_idx, String.valueOf( _stockInfo.StockName.FuturePMFlag ) );
					json.put("IsVoice"+_idx, _si.isVoice);
					_idx++;
				}
			}
			json.put( "Count", _idx );
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 取得警示單
		USER_ALARM_LIST_DBLOADER.setAlarmList();
		
		ArrayList<SA_STOCK_DATA> _alarmDataList = new ArrayList<SA_STOCK_DATA>();
		
		// Groups whose alarm read reports false get no AlarmGroupCount key at all. The alarm date
		// option and pause flag are written as 0 here.
		for ( int i = 0 ; i <= 5 ; i++) {
			_alarmDataList.clear();
			
			isGetStockData = USER_ALARM_LIST_DBLOADER.readList( i, _alarmDataList );
			
			if( isGetStockData == false )
				continue;
			
			try {
				json.put( "AlarmGroupCount"+i, _alarmDataList.size() );
				for ( int j = 0 ; j < _alarmDataList.size() ; j++ ) {
					_alarmStockData = _alarmDataList.get(j);
					
					json.put( "AlarmServiceID"+i+"_"+j, _alarmStockData.ServerID );
					json.put( "AlarmStkSeqID"+i+"_"+j, _alarmStockData.StkSeqID );
					json.put( "AlarmType"+i+"_"+j, _alarmStockData.Type );
					json.put( "AlarmCategoryFlag"+i+"_"+j, _alarmStockData.CategoryFlag );
					json.put( "AlarmMarketType"+i+"_"+j, _alarmStockData.MarketType );
					json.put( "AlarmSortIndex"+i+"_"+j, _alarmStockData.SortIndex );
					json.put( "AlarmDayRise"+i+"_"+j, _alarmStockData.DayRise );
					json.put( "AlarmDayFall"+i+"_"+j, _alarmStockData.DayFall );
					json.put( "AlarmGainBound"+i+"_"+j, _alarmStockData.GainBound );
					json.put( "AlarmLoseBound"+i+"_"+j, _alarmStockData.LoseBound );
					json.put( "AlarmPriceBound"+i+"_"+j, _alarmStockData.PriceBound );
					json.put( "AlarmAmountBound"+i+"_"+j, _alarmStockData.AmountBound );
					json.put( "AlarmInOut"+i+"_"+j, _alarmStockData.InOut );
					json.put( "BigDealVol"+i+"_"+j, _alarmStockData.BigDealVol );
					json.put( "DealRise"+i+"_"+j, _alarmStockData.DealRise );
					json.put( "DealFall"+i+"_"+j, _alarmStockData.DealFall );
					json.put( "AlarmBidVol"+i+"_"+j, _alarmStockData.BidVol );
					json.put( "AlarmAskVol"+i+"_"+j, _alarmStockData.AskVol );
					json.put( "AlarmPriceRise"+i+"_"+j, _alarmStockData.PriceRise );
					json.put( "AlarmPriceFall"+i+"_"+j, _alarmStockData.PriceFall );
					json.put( "AlarmHugeVol"+i+"_"+j, _alarmStockData.HugeVol == true? 1: 0 );
					json.put( "AlarmAlertDeadline"+i+"_"+j, _alarmStockData.AlertDeadline );
					json.put( "AlarmAlertDateOption"+i+"_"+j, 0 );		
					json.put( "AlarmAlertLimitCount"+i+"_"+j, _alarmStockData.AlertLimitCount );
					json.put( "AlarmPauseFlag"+i+"_"+j, 0 );		
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Each call rewrites Version with the same value 6 and adds keys prefixed us, hk and cn.
		getJsonObjectBySelfType( json, 4 );
		getJsonObjectBySelfType( json, 5 );
		getJsonObjectBySelfType( json, 6 );
		
		_selectListGroup.clear();

		return json;
	}
	
	public static int getJsonObjectBySelfType( JSONObject json, int _selfType ) {
		// Returns the number of items written. Self type 1 gets six group lists, the group names
		// and unprefixed keys; other types get two groups and prefixed keys. Foreign types resolve
		// names through IntlStockAPI, while types 2 and 3 break out on their first item, so for
		// them only a Count of 0 is written. Alarm keys are then added for groups 0 to 5 from
		// readItemList.
		ArrayList<SelectItem> _selectList  = new ArrayList<SelectItem>();
		ArrayList<SelectItem> _selectListII = new ArrayList<SelectItem>();
		ArrayList<ArrayList<SelectItem>> _selectListGroup = new ArrayList<ArrayList<SelectItem>>();
		_selectListGroup.add( _selectList );
		_selectListGroup.add( _selectListII );

		String typeStr = getSelfTypeKey( _selfType );
		int idx = 0;
		
		UserSelectionAdapter.getInstance().open();
		
		try {
			
			json.put("Version", 6 );
			
			if( _selfType == 1 ) {
				ArrayList<SelectItem> _selectListIII  = new ArrayList<SelectItem>();
				ArrayList<SelectItem> _selectListIV = new ArrayList<SelectItem>();
				ArrayList<SelectItem> _selectListV = new ArrayList<SelectItem>();
				ArrayList<SelectItem> _selectListAll = new ArrayList<SelectItem>();
				_selectListGroup.add( _selectListIII );
				_selectListGroup.add( _selectListIV );
				_selectListGroup.add( _selectListV );
				_selectListGroup.add( _selectListAll );		
				
				try {
					UserSelectionAdapter.getInstance().open();
					UserSelectionAdapter.getInstance().readGroupName();
					UserSelectionAdapter.getInstance().readUserSelectedStocks(_selectList, _selectListII, _selectListIII, _selectListIV,_selectListV,_selectListAll);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				UserSelectionAdapter.getInstance().close();
				
				for ( int i = 0 ; i <= 4  ; i++ ) {
					if( i == 0 )
						json.put("GroupName"+i, SelConfig.GROUP_NAMEI );
					else if( i == 1 )
						json.put("GroupName"+i, SelConfig.GROUP_NAMEII );
					else if( i == 2 )
						json.put("GroupName"+i, SelConfig.GROUP_NAMEIII );
					else if( i == 3 )
						json.put("GroupName"+i, SelConfig.GROUP_NAMEIV );
					else if( i == 4 )
						json.put("GroupName"+i, SelConfig.GROUP_NAMEV );
				}
			}
			
			// For foreign types only two group lists exist, so only groups 0 and 1 are exported.
			idx = 0;
			for ( int i = 0 ; i < _selectListGroup.size() ; i++ ) {
				
				ArrayList<SelectItem> _list = _selectListGroup.get( i );
				// Each list is filled through readGroupList for this self type and group index.
				UserSelectionAdapter.getInstance().readGroupList( _selfType, (byte)i, _list );
				
				String _stockName = "";
				String _stockID = "";
				
				for( SelectItem _item : _list ) {
					
					byte _serviceID = _item.serviceID;
					short _stkSeq = _item.stockSeq;              

					if ( _selfType == 1 ) {
	
						STOCK_NAME_INFO _stockNameInfo = new STOCK_NAME_INFO();
						_stockNameInfo.ServiceID = _item.serviceID;
						_stockNameInfo.StockSeq = _item.stockSeq;
						if( UserSelectionAdapter.GetStockNameInfo( _stockNameInfo ) == false || _stockNameInfo.StockName.StockDel == 1 ) continue;
	
						_stockName = String.valueOf( _stockNameInfo.StockName.StockName );
						if ( _stockNameInfo.ServiceID == 5 )
							_stockID = String.valueOf( _stockNameInfo.StockSeq );
						else
							_stockID = String.valueOf( _stockNameInfo.StockName.StockID );
						
						json.put(typeStr + "FuturePMFlag"+idx, String.valueOf( _stockNameInfo.StockName.FuturePMFlag ) );
						json.put(typeStr + "IsVoice"+idx, _item.isVoice );
	
					}else if( _selfType == 4 || _selfType == 5 || _selfType == 6 ) {
						
						INTL_STOCK_NAME _stockNameInfo = new INTL_STOCK_NAME();
						_stockNameInfo.ServiceID = _serviceID;
						_stockNameInfo.InternalID = _stkSeq;
						IntlStockAPI.GetIntlStockName( _stockNameInfo );
						
						// Delisted foreign stocks are skipped without using an index.
						if( _stockNameInfo.StockDel ) continue;
						
						_stockName = new String( _stockNameInfo.StockName );
						_stockID = new String( _stockNameInfo.StockID );
						
					}else
						break;
						
					json.put(typeStr + "Group"+idx, i );
					json.put(typeStr + "ServiceID"+idx, _serviceID );
					json.put(typeStr + "StockName"+idx, _stockName );
					json.put(typeStr + "StockID"+idx, _stockID );
					
					idx++;
				}
			}
			
			json.put(typeStr + "Count", idx );
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		
		// 取得警示單
		if( _selfType == 1 )
			USER_ALARM_LIST_DBLOADER.setAlarmList();
		
		ArrayList<StkAlarmItem> _alarmDataList = new ArrayList<StkAlarmItem>();
		// Alarms are read for groups 0 to 5 for every type; groups whose read reports false get no
		// keys.
		for ( int i = 0 ; i <= 5 ; i++) {
			
			boolean isGetStockData = USER_ALARM_LIST_DBLOADER.readItemList( _selfType, i, _alarmDataList );
			
			if( isGetStockData ) {
				try {
					json.put( typeStr + "AlarmGroupCount"+i, _alarmDataList.size() );
					for ( int j = 0 ; j < _alarmDataList.size() ; j++ ) {
						StkAlarmItem _alarmStockData = _alarmDataList.get(j);
						
						json.put( typeStr + "AlarmServiceID"+i+"_"+j, _alarmStockData.serviceID );
						json.put( typeStr + "AlarmStkSeqID"+i+"_"+j, _alarmStockData.stockSeq );
						json.put( typeStr + "AlarmType"+i+"_"+j, 0 );
						json.put( typeStr + "AlarmCategoryFlag"+i+"_"+j, _alarmStockData.group );
						json.put( typeStr + "AlarmMarketType"+i+"_"+j, _alarmStockData.marketID );
						// The exported sort index is the alarm's position in its group's list, and
						// the pause flag comes from StkAlarmDBAdapter.getPauseFlag.
						json.put( typeStr + "AlarmSortIndex"+i+"_"+j, j );
						json.put( typeStr + "AlarmDayRise"+i+"_"+j, _alarmStockData.dayRise );
						json.put( typeStr + "AlarmDayFall"+i+"_"+j, _alarmStockData.dayFall );
						json.put( typeStr + "AlarmInOut"+i+"_"+j, 0 );
						json.put( typeStr + "AlarmGainBound"+i+"_"+j, _alarmStockData.benifit );
						json.put( typeStr + "AlarmLoseBound"+i+"_"+j, _alarmStockData.loss );
						json.put( typeStr + "AlarmPriceBound"+i+"_"+j, _alarmStockData.targetPrice );
						json.put( typeStr + "AlarmAmountBound"+i+"_"+j, _alarmStockData.abQuantity );
						json.put( typeStr + "BigDealVol"+i+"_"+j, _alarmStockData.bigDealVol );
						json.put( typeStr + "DealRise"+i+"_"+j, _alarmStockData.dealRise );
						json.put( typeStr + "DealFall"+i+"_"+j, _alarmStockData.dealFall );
						json.put( typeStr + "AlarmBidVol"+i+"_"+j, _alarmStockData.bidVol );
						json.put( typeStr + "AlarmAskVol"+i+"_"+j, _alarmStockData.askVol );
						json.put( typeStr + "AlarmPriceRise"+i+"_"+j, _alarmStockData.priceRise );
						json.put( typeStr + "AlarmPriceFall"+i+"_"+j, _alarmStockData.priceFall );
						json.put( typeStr + "AlarmHugeVol"+i+"_"+j, _alarmStockData.hugeVol == true? 1: 0 );
						json.put( typeStr + "AlarmAlertDeadline"+i+"_"+j, _alarmStockData.alertDeadline );	
						json.put( typeStr + "AlarmAlertDateOption"+i+"_"+j, _alarmStockData.alertDateOption );
						json.put( typeStr + "AlarmAlertLimitCount"+i+"_"+j, _alarmStockData.alertLimitCount );
						int _pauseFlag = StkAlarmDBAdapter.getPauseFlag( _alarmStockData );
						json.put( typeStr + "AlarmPauseFlag"+i+"_"+j, _pauseFlag );
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			_alarmDataList.clear();
		}
		
		_selectListGroup.clear();
		
		return idx;
	}
	public static boolean RestoreFromJSONObject( int _selfType, JSONObject json ) {
		
		boolean _result = true;
		
		int _version = 1;
		
		try {
			if( json.has("Version") )
				_version = json.getInt("Version");
		} catch (Exception e1) {
			e1.printStackTrace();
			_result = false;
		}
		
		if( _result == false ) return false;
		
		if( _selfType == 1 ) {
			
			if ( checkIfDataRestored( _selfType ) ) return true;
			
			ArrayList<SelectItem> _selectList  = new ArrayList<SelectItem>();
			ArrayList<SelectItem> _selectListII = new ArrayList<SelectItem>();
			ArrayList<SelectItem> _selectListIII  = new ArrayList<SelectItem>();
			ArrayList<SelectItem> _selectListIV = new ArrayList<SelectItem>();
			ArrayList<SelectItem> _selectListV = new ArrayList<SelectItem>();
			ArrayList<SelectItem> _selectListAll = new ArrayList<SelectItem>();
	
			ArrayList<ArrayList<SelectItem>> _selectListGroupBackup = new ArrayList<ArrayList<SelectItem>>();
			
			_selectListGroupBackup.add( _selectList );
			_selectListGroupBackup.add( _selectListII );
			_selectListGroupBackup.add( _selectListIII );
			_selectListGroupBackup.add( _selectListIV );
			_selectListGroupBackup.add( _selectListV );
			_selectListGroupBackup.add( _selectListAll );		
			
			try {
				
				for ( int i = 0 ; i <= 4  ; i++ ) {
					if( i == 0 )
						SelConfig.GROUP_NAMEI = json.getString("GroupName"+i);
					else if( i == 1 )
						SelConfig.GROUP_NAMEII = json.getString("GroupName"+i);
					else if( i == 2 )
						SelConfig.GROUP_NAMEIII = json.getString("GroupName"+i);
					else if( i == 3 )
						SelConfig.GROUP_NAMEIV = json.getString("GroupName"+i);
					else if( i == 4 )
						SelConfig.GROUP_NAMEV = json.getString("GroupName"+i);
				}
				updateGroupNameIntoDB();
	
				// A missing key or a Group outside 0 to 5 throws. That ends the whole item loop
				// and sets _result false, and nothing further in this try is written.
				int _len = json.getInt("Count");
				SelectItem _item;
				
				for ( int i = 0 ; i < _len ; i++ ) {
					byte itemServiceID = (byte)json.getInt("ServiceID"+i);
					String itemStkID = json.getString("StockID"+i);
					
					STOCK_SEQ_INFO _currentStockSeqInfo = new STOCK_SEQ_INFO();
					_currentStockSeqInfo.ServiceID = itemServiceID;
					_currentStockSeqInfo.StrStkID = itemStkID.toCharArray();
					
					boolean _isGetStkSeq = false;
					int _stkSeq = 0;
					
					// Service 5 exports its sequence as the ID, so it is parsed back directly.
					// Other services look the sequence up, and items that are not found or that
					// resolve to -1 are skipped.
					if ( _currentStockSeqInfo.ServiceID == 5 ) {
						_stkSeq = Integer.valueOf( new String( _currentStockSeqInfo.StrStkID ) );
						_isGetStkSeq = true;
					}else {
						_isGetStkSeq = RTStockNameInfo.GetStockSeqInfoByStrStkID( _currentStockSeqInfo );
						if( _isGetStkSeq )
							_stkSeq = _currentStockSeqInfo.StockSeq;
					}
					
					if( _isGetStkSeq == false || _stkSeq == -1 ) continue;
					
					_item = new SelectItem();
					_item.serviceID = itemServiceID;
					_item.stockSeq = (short)_stkSeq;
					_item.isVoice = json.getBoolean("IsVoice"+i);
					_item.group = json.getInt("Group"+i);
					
					// A listed service-5 item with a non-zero Seq and attribute 1 is skipped.
					if( _item.serviceID == 5 ) {
						STOCK_NAME_INFO _currentStockNameInfo = new STOCK_NAME_INFO();
						_currentStockNameInfo.ServiceID = _item.serviceID;
						_currentStockNameInfo.StockSeq = _item.stockSeq;
						
						if ( UserSelectionAdapter.GetStockNameInfo( _currentStockNameInfo ) ) {
							if( _currentStockNameInfo.StockName.StockDel != 1 && _currentStockNameInfo.StockName.Seq != 0 ) {
								if (_currentStockNameInfo.StockName.StockAttrib == 1) {
									continue;
								}
							}
						}
					}
					// From version 3 on, a set FuturePMFlag replaces the sequence with the
					// looked-up Seq when the stock is listed and Seq is non-zero.
					if( _version >= 3 ) {
						if( json.getBoolean("FuturePMFlag"+i) ) {
							STOCK_NAME_INFO _stkInfo = new STOCK_NAME_INFO();
							_stkInfo.ServiceID = _item.serviceID;
							_stkInfo.StockSeq = _item.stockSeq;
							if ( UserSelectionAdapter.GetStockNameInfo( _stkInfo ) ) {
								if( _stkInfo.StockName.StockDel != 1 ) {
									if( _stkInfo.StockName.Seq != 0 )
										_item.stockSeq = (short) _stkInfo.StockName.Seq;
								}
							}
						}
					}					
					
					_selectListGroupBackup.get( _item.group ).add( _item );
				}
				
				UserSelectionAdapter.getInstance().open();
				try {
					// Groups 0 to 4 are written with null in place of the total group, which is
					// written separately afterwards. If the backup had no total group, it is first
					// read back from all selected stocks.
					UserSelectionAdapter.getInstance().writeUserSelectedStocksAll(_selectList, _selectListII, _selectListIII, _selectListIV, _selectListV, null);
					if( _selectListAll.size() <= 0 )
						UserSelectionAdapter.getInstance().readAllUserSelectedStocks( _selectListAll );
					UserSelectionAdapter.getInstance().writeUserSelectedStocks( _selectListAll, 5, false );
					// The type-1 restore mark is written in the same open session as the groups.
					UserSelectionAdapter.getInstance().setDataRestored( 1 );
				} finally {
					UserSelectionAdapter.getInstance().close();
				}
				
			} catch (Exception e) {
				_result = false;
				e.printStackTrace();
			}

			trimTotalSelection( _selectListGroupBackup );
			
			isRealChanged = true;
			USER_ALARM_LIST_DBLOADER.isChanged = true;
			USER_ALARM_LIST_DBLOADER.setAlarmList();

			ArrayList<StkAlarmItem> _resultStkAlarmItemList = new ArrayList<StkAlarmItem>();
			
			// Each alarm group is read in its own try, so a group with missing keys is skipped
			// without stopping the others. Version 2 adds the big-deal fields, and version 6 the
			// bid, ask, price, huge-volume, deadline, limit and pause fields.
			for ( int i = 0 ; i <= 5 ; i++) {
				try {
					
					int _len = json.getInt("AlarmGroupCount"+i);
					for ( int j = 0 ; j < _len ; j++ ) {
						StkAlarmItem _sai = new StkAlarmItem();
						
						_sai.serviceID = (byte) json.getInt("AlarmServiceID"+i+"_"+j);
						_sai.stockSeq = json.getInt("AlarmStkSeqID"+i+"_"+j);
						_sai.group = (byte) json.getInt("AlarmCategoryFlag"+i+"_"+j);
						_sai.marketID = json.getInt("AlarmMarketType"+i+"_"+j);
						_sai.dayRise = json.getLong("AlarmDayRise"+i+"_"+j);
						_sai.dayFall = json.getLong("AlarmDayFall"+i+"_"+j);
						_sai.benifit = json.getLong("AlarmGainBound"+i+"_"+j);
						_sai.loss = json.getLong("AlarmLoseBound"+i+"_"+j);
						_sai.targetPrice = json.getLong("AlarmPriceBound"+i+"_"+j);
						_sai.abQuantity = json.getLong("AlarmAmountBound"+i+"_"+j);
						
						if( _version >= 2 ) {
							_sai.bigDealVol = json.getLong("BigDealVol"+i+"_"+j);
							_sai.dealRise = json.getInt("DealRise"+i+"_"+j);
							_sai.dealFall = json.getInt("DealFall"+i+"_"+j);
						}
						if( _version >= 6 ) {
							_sai.bidVol = json.getLong("AlarmBidVol"+i+"_"+j);
							_sai.askVol = json.getLong("AlarmAskVol"+i+"_"+j);
							_sai.priceRise = json.getLong("AlarmPriceRise"+i+"_"+j);
							_sai.priceFall = json.getLong("AlarmPriceFall"+i+"_"+j);
							_sai.hugeVol = json.getInt("AlarmHugeVol"+i+"_"+j) == 1? true: false;
							_sai.alertDeadline = json.getInt("AlarmAlertDeadline"+i+"_"+j);
							_sai.alertDateOption = json.getInt("AlarmAlertDateOption"+i+"_"+j);
							_sai.alertLimitCount = json.getInt("AlarmAlertLimitCount"+i+"_"+j);
							int _pauseFlag = json.getInt("AlarmPauseFlag"+i+"_"+j);
							StkAlarmDBAdapter.setPauseFlag( _pauseFlag, _sai );
						}
						
						_resultStkAlarmItemList.add( _sai );
					}
					
					USER_ALARM_LIST_DBLOADER.saveItemList( _selfType, i, _resultStkAlarmItemList );
					_resultStkAlarmItemList.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			_selectListGroupBackup.clear();
			
			USER_ALARM_LIST_DBLOADER.INFORM_FAVOR_INSERT_DEL();

		}else {
			
			// A foreign restore needs version 4 or later, an available type and no earlier
			// restore; the foreign notification is sent only when it succeeds.
			if( _version >= 4 && isSelfTypeAvailable( _selfType ) && ( checkIfDataRestored( _selfType ) == false ) ) {
				_result = restoreSelfTypeFromJSON( _version, json, _selfType );
				if( _result )
					USER_ALARM_LIST_DBLOADER.INFORM_FAVOR_INSERT_DEL_FOREIGN();
			}
			
		}

		return _result;		
		
	}
	
		public static boolean RestoreFromJSONObject( JSONObject json ) {
			
			boolean _result = true;
			
			int _version = 1;
			
			try {
				if( json.has("Version") )
					_version = json.getInt("Version");
			} catch (Exception e1) {
				e1.printStackTrace();
				_result = false;
			}
			
			if( _result == false ) return false;
		
			//如果已還原過 則不再還原
			if ( checkIfDataRestored( 1 ) == false ) {			
			
				ArrayList<SelectItem> _selectList  = new ArrayList<SelectItem>();
				ArrayList<SelectItem> _selectListII = new ArrayList<SelectItem>();
				ArrayList<SelectItem> _selectListIII  = new ArrayList<SelectItem>();
				ArrayList<SelectItem> _selectListIV = new ArrayList<SelectItem>();
				ArrayList<SelectItem> _selectListV = new ArrayList<SelectItem>();
				ArrayList<SelectItem> _selectListAll = new ArrayList<SelectItem>();
		
				ArrayList<ArrayList<SelectItem>> _selectListGroupBackup = new ArrayList<ArrayList<SelectItem>>();
				
				_selectListGroupBackup.add( _selectList );
				_selectListGroupBackup.add( _selectListII );
				_selectListGroupBackup.add( _selectListIII );
				_selectListGroupBackup.add( _selectListIV );
				_selectListGroupBackup.add( _selectListV );
				_selectListGroupBackup.add( _selectListAll );		
				
				try {
					
					for ( int i = 0 ; i <= 4  ; i++ ) {
						if( i == 0 )
							SelConfig.GROUP_NAMEI = json.getString("GroupName"+i);
						else if( i == 1 )
							SelConfig.GROUP_NAMEII = json.getString("GroupName"+i);
						else if( i == 2 )
							SelConfig.GROUP_NAMEIII = json.getString("GroupName"+i);
						else if( i == 3 )
							SelConfig.GROUP_NAMEIV = json.getString("GroupName"+i);
						else if( i == 4 )
							SelConfig.GROUP_NAMEV = json.getString("GroupName"+i);
					}
					updateGroupNameIntoDB();
		
					int _len = json.getInt("Count");
					SelectItem _item;
					
					for ( int i = 0 ; i < _len ; i++ ) {
						byte itemServiceID = (byte)json.getInt("ServiceID"+i);
						String itemStkID = json.getString("StockID"+i);
						
						STOCK_SEQ_INFO _currentStockSeqInfo = new STOCK_SEQ_INFO();
						_currentStockSeqInfo.ServiceID = itemServiceID;
						_currentStockSeqInfo.StrStkID = itemStkID.toCharArray();
						
						boolean _isGetStkSeq = false;
						int _stkSeq = 0;
						
						if ( _currentStockSeqInfo.ServiceID == 5 ) {
							_stkSeq = Integer.valueOf( new String( _currentStockSeqInfo.StrStkID ) );
							_isGetStkSeq = true;
						}else {
							_isGetStkSeq = RTStockNameInfo.GetStockSeqInfoByStrStkID( _currentStockSeqInfo );
							if( _isGetStkSeq )
								_stkSeq = _currentStockSeqInfo.StockSeq;
						}
						
						if( _isGetStkSeq == false || _stkSeq == -1 ) continue;
						
						_item = new SelectItem();
						_item.serviceID = itemServiceID;
						_item.stockSeq = (short)_stkSeq;
						_item.isVoice = json.getBoolean("IsVoice"+i);
						_item.group = json.getInt("Group"+i);
						
						STOCK_NAME_INFO _currentStockNameInfo = new STOCK_NAME_INFO();
						_currentStockNameInfo.ServiceID = _item.serviceID;
						_currentStockNameInfo.StockSeq = _item.stockSeq;
						UserSelectionAdapter.GetStockNameInfo( _currentStockNameInfo );
						// Every delisted item is dropped here, whatever its service.
						if( _currentStockNameInfo.StockName.StockDel == 1 ) continue;
						if( _item.serviceID == 5 ) {
							if( _currentStockNameInfo.StockName.Seq != 0 && _currentStockNameInfo.StockName.StockAttrib == 1 ) continue;
						}
						
						if( _version >= 3 ) {
							if( json.getBoolean("FuturePMFlag"+i) ) {
								STOCK_NAME_INFO _stkInfo = new STOCK_NAME_INFO();
								_stkInfo.ServiceID = _item.serviceID;
								_stkInfo.StockSeq = _item.stockSeq;
								if ( UserSelectionAdapter.GetStockNameInfo( _stkInfo ) ) {
									if (_stkInfo.StockName.StockDel != 1 && _stkInfo.StockName.Seq != 0)
										_item.stockSeq = (short) _stkInfo.StockName.Seq;
								}
							}
						}					
						
						_selectListGroupBackup.get( _item.group ).add( _item );
					}
					
					UserSelectionAdapter.getInstance().open();
					// The mark is set before the groups are written below, and only if the item
					// loop finished without throwing.
					UserSelectionAdapter.getInstance().setDataRestored( 1 );
					UserSelectionAdapter.getInstance().close();
					
				} catch (Exception e) {
					_result = false;
					e.printStackTrace();
				}
	
				trimTotalSelection( _selectListGroupBackup );
				
				// These writes are outside the try, so an exception they throw is not caught in
				// this method.
				UserSelectionAdapter.getInstance().open();
				UserSelectionAdapter.getInstance().writeUserSelectedStocksAll(_selectList, _selectListII, _selectListIII, _selectListIV, _selectListV, null);
				if( _selectListAll.size() <= 0 )
					UserSelectionAdapter.getInstance().readAllUserSelectedStocks( _selectListAll );
				UserSelectionAdapter.getInstance().writeUserSelectedStocks( _selectListAll, 5, false );
				UserSelectionAdapter.getInstance().close();
	
				isRealChanged = true;
				USER_ALARM_LIST_DBLOADER.isChanged = true;
				USER_ALARM_LIST_DBLOADER.setAlarmList();
	
				ArrayList<StkAlarmItem> _resultStkAlarmItemList = new ArrayList<StkAlarmItem>();
				
				for ( int i = 0 ; i <= 5 ; i++) {
					try {
						
						int _len = json.getInt("AlarmGroupCount"+i);
						for ( int j = 0 ; j < _len ; j++ ) {
							StkAlarmItem _sai = new StkAlarmItem();
							
							_sai.serviceID = (byte) json.getInt("AlarmServiceID"+i+"_"+j);
							_sai.stockSeq = json.getInt("AlarmStkSeqID"+i+"_"+j);
							_sai.group = (byte) json.getInt("AlarmCategoryFlag"+i+"_"+j);
							_sai.marketID = json.getInt("AlarmMarketType"+i+"_"+j);
							_sai.dayRise = json.getLong("AlarmDayRise"+i+"_"+j);
							_sai.dayFall = json.getLong("AlarmDayFall"+i+"_"+j);
							_sai.benifit = json.getLong("AlarmGainBound"+i+"_"+j);
							_sai.loss = json.getLong("AlarmLoseBound"+i+"_"+j);
							_sai.targetPrice = json.getLong("AlarmPriceBound"+i+"_"+j);
							_sai.abQuantity = json.getLong("AlarmAmountBound"+i+"_"+j);
							
							if( _version >= 2 ) {
								_sai.bigDealVol = json.getLong("BigDealVol"+i+"_"+j);
								_sai.dealRise = json.getInt("DealRise"+i+"_"+j);
								_sai.dealFall = json.getInt("DealFall"+i+"_"+j);
							}
							if( _version >= 6 ) {
								// JSONObject.isNull is true both for a missing key and for a null
								// value, so version-6 data without the extended alarm fields still
								// restores the basic ones.
								if ( !json.isNull( "AlarmBidVol"+i+"_"+j ) ) {
									_sai.bidVol = json.getLong("AlarmBidVol"+i+"_"+j);
									_sai.askVol = json.getLong("AlarmAskVol"+i+"_"+j);
									_sai.priceRise = json.getLong("AlarmPriceRise"+i+"_"+j);
									_sai.priceFall = json.getLong("AlarmPriceFall"+i+"_"+j);
									_sai.hugeVol = json.getInt("AlarmHugeVol"+i+"_"+j) == 1? true: false;
									_sai.alertDeadline = json.getInt("AlarmAlertDeadline"+i+"_"+j);
									_sai.alertDateOption = json.getInt("AlarmAlertDateOption"+i+"_"+j);
									_sai.alertLimitCount = json.getInt("AlarmAlertLimitCount"+i+"_"+j);
									int _pauseFlag = json.getInt("AlarmPauseFlag"+i+"_"+j);
									StkAlarmDBAdapter.setPauseFlag( _pauseFlag, _sai );
								}
							}
							
							_resultStkAlarmItemList.add( _sai );
						}
						
						USER_ALARM_LIST_DBLOADER.saveItemList( 1, i, _resultStkAlarmItemList );
						_resultStkAlarmItemList.clear();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				_selectListGroupBackup.clear();
			}
			
			if( _version >= 4 ) {
				
				//如果沒還原過 則在還原
				if( isSelfTypeAvailable( 4 ) && ( checkIfDataRestored( 4 ) == false ) )
				{
					restoreSelfTypeFromJSON( _version, json, 4 );
				}
				if( isSelfTypeAvailable( 5 ) && ( checkIfDataRestored( 5 ) == false ) ) {
					restoreSelfTypeFromJSON( _version, json, 5 );
				}
				if( isSelfTypeAvailable( 6 ) && ( checkIfDataRestored( 6 ) == false ) ) {
					restoreSelfTypeFromJSON( _version, json, 6 );
				}
			}
			
			USER_ALARM_LIST_DBLOADER.INFORM_FAVOR_INSERT_DEL();
	
			return _result;		
			
		}  
	private static boolean restoreSelfTypeFromJSON( int _version, JSONObject json, int _selfType) {
		// Restores one foreign self type from keys prefixed by getSelfTypeKey. Items go into
		// groups 0 and 1, their sequences are looked up from the exported IDs in batches, both
		// groups are written and the type is marked restored. Alarm groups 0 and 1 are then
		// rebuilt whether or not the items were restored.
		boolean _result = true;
		String typeStr = getSelfTypeKey( _selfType );
		INTL_STOCK_SEQ_ID_LIST _stockSeqIDList = new INTL_STOCK_SEQ_ID_LIST();
		int _len = -1;
		
		ArrayList<ArrayList<SelectItemPro>> _selectListGroupBackup = new ArrayList<ArrayList<SelectItemPro>>();
		
		ArrayList<SelectItemPro> _selectListBackup1 = new ArrayList<SelectItemPro>();
		ArrayList<SelectItemPro> _selectListBackup2 = new ArrayList<SelectItemPro>();
		_selectListGroupBackup.add( _selectListBackup1 );
		_selectListGroupBackup.add( _selectListBackup2 );
		
		try {
			_len = json.getInt( typeStr + "Count" );
			
			// With no items, the type is marked as restored and the throw below ends item
			// processing with _result false. No lists are written, but the alarm keys are still
			// read.
			if( _len <= 0 ) {
				UserSelectionAdapter.getInstance().open();
				UserSelectionAdapter.getInstance().setDataRestored( _selfType );
				UserSelectionAdapter.getInstance().close();
				
				throw new Exception("No data to restore: selfType = " + _selfType );
			}

			if( _selfType == 4 || _selfType == 5 || _selfType == 6 ) {
				// The first item's service ID and lookup type 2 are used for every batch.
				_stockSeqIDList.ServiceID = (byte)json.getInt(typeStr + "ServiceID"+0);
				_stockSeqIDList.Count = _len;
				_stockSeqIDList.Type = 2;
			}
			
			for ( int i = 0 ; i < _len ; i++ ) {
				SelectItemPro _item = new SelectItemPro();
				_item.serviceID = (byte)json.getInt(typeStr + "ServiceID"+i);
				_item.group= (byte)json.getInt(typeStr + "Group"+i);
				_item.stockID = json.getString(typeStr + "StockID"+i);

				// A Group other than 0 or 1 throws and fails the item restore.
				_selectListGroupBackup.get( _item.group).add(_item);
			}
			
			// look up the sequence numbers of the stock IDs in batches of 128
			for( int j = 0 ; j < _selectListGroupBackup.size() ; j++) {
				
				ArrayList<SelectItemPro> _arrListBackup = _selectListGroupBackup.get( j );
				
				_stockSeqIDList.Count = 0;
				
				for ( int i = 0 ; i < _arrListBackup.size() ; i++) {
					_stockSeqIDList.StockID[ _stockSeqIDList.Count ] = _arrListBackup.get( i ).stockID;
					_stockSeqIDList.Count++;
					// A full batch of 128 is looked up and written back to the items that filled
					// it. For example, with 300 items, batches end at i = 127 and i = 255 and fill
					// positions 0 to 127 and 128 to 255; the last 44 fill positions 256 to 299
					// below.
					if( _stockSeqIDList.Count >= 128 ) {
						IntlStockAPI.GetIntlStockSeqIDList( _stockSeqIDList );
						
						for ( int m = 0 ; m < _stockSeqIDList.Count ; m++) {
							_arrListBackup.get(( i + 1 - 128 ) +  m ).stockSeq = (short)_stockSeqIDList.StockSeq[ m ];
						}
						
						_stockSeqIDList.Count = 0;
					}
				}
				
				// The leftover partial batch sits at the end of the list, so its first position is
				// the size minus the count.
				if( _stockSeqIDList.Count > 0 ) {
					IntlStockAPI.GetIntlStockSeqIDList( _stockSeqIDList );
					
					for ( int m = 0 ; m < _stockSeqIDList.Count ; m++) {
						_arrListBackup.get((_arrListBackup.size() -_stockSeqIDList.Count )+  m ).stockSeq = (short)_stockSeqIDList.StockSeq[ m ];
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			_result = false;
		}
		// Each group is written separately; a failed write clears _result, but the other group and
		// the restore mark are still written.
		if( _result ) {
			UserSelectionAdapter.getInstance().open();
			for( int i = 0 ; i < _selectListGroupBackup.size() ; i++) {
				ArrayList<SelectItemPro> _arrListBackup = _selectListGroupBackup.get( i );
				try {
					UserSelectionAdapter.getInstance().writeUserPro( _selfType, _arrListBackup, i );
				} catch (SQLException e) {
					_result = false;
					e.printStackTrace();
				}
			}
			UserSelectionAdapter.getInstance().setDataRestored( _selfType );
			UserSelectionAdapter.getInstance().close();
		}
		
		// The change flags are set whatever the outcome.
		isRealChanged = true;
		USER_ALARM_LIST_DBLOADER.isChanged = true;
		
		ArrayList<StkAlarmItem> _resultStkAlarmItemList = new ArrayList<StkAlarmItem>();

		// Alarm groups 0 and 1 only; a missing count key skips that group.
		for ( int i = 0 ; i <= 1 ; i++) {
			try {
				
				_len = json.getInt(typeStr + "AlarmGroupCount"+i);
				for ( int j = 0 ; j < _len ; j++ ) {
					StkAlarmItem _sai = new StkAlarmItem();
					
					_sai.serviceID = (byte) json.getInt(typeStr + "AlarmServiceID"+i+"_"+j);
					_sai.stockSeq = json.getInt(typeStr + "AlarmStkSeqID"+i+"_"+j);
					_sai.group = (byte) json.getInt(typeStr + "AlarmCategoryFlag"+i+"_"+j);
					_sai.marketID = json.getInt(typeStr + "AlarmMarketType"+i+"_"+j);
					_sai.dayRise = json.getLong(typeStr + "AlarmDayRise"+i+"_"+j);
					_sai.dayFall = json.getLong(typeStr + "AlarmDayFall"+i+"_"+j);
					_sai.benifit = json.getLong(typeStr + "AlarmGainBound"+i+"_"+j);
					_sai.loss = json.getLong(typeStr + "AlarmLoseBound"+i+"_"+j);
					_sai.targetPrice = json.getLong(typeStr + "AlarmPriceBound"+i+"_"+j);
					_sai.abQuantity = json.getLong(typeStr + "AlarmAmountBound"+i+"_"+j);
					// The big-deal fields are read without a version check, since this path runs
					// only from version 4.
					_sai.bigDealVol = json.getLong(typeStr + "BigDealVol"+i+"_"+j);
					_sai.dealRise = json.getInt(typeStr + "DealRise"+i+"_"+j);
					_sai.dealFall = json.getInt(typeStr + "DealFall"+i+"_"+j);
					
					if( _version >= 6 ) {
						_sai.bidVol = json.getLong(typeStr + "AlarmBidVol"+i+"_"+j);
						_sai.askVol = json.getLong(typeStr + "AlarmAskVol"+i+"_"+j);
						_sai.priceRise = json.getLong(typeStr + "AlarmPriceRise"+i+"_"+j);
						_sai.priceFall = json.getLong(typeStr + "AlarmPriceFall"+i+"_"+j);
						_sai.hugeVol = json.getInt(typeStr + "AlarmHugeVol"+i+"_"+j) == 1? true: false;
						_sai.alertDeadline = json.getInt(typeStr + "AlarmAlertDeadline"+i+"_"+j);
						_sai.alertDateOption = json.getInt(typeStr + "AlarmAlertDateOption"+i+"_"+j);
						_sai.alertLimitCount = json.getInt(typeStr + "AlarmAlertLimitCount"+i+"_"+j);
						int _pauseFlag = json.getInt(typeStr + "AlarmPauseFlag"+i+"_"+j);
						StkAlarmDBAdapter.setPauseFlag( _pauseFlag, _sai );
					}
					
					_resultStkAlarmItemList.add( _sai );
				}
				
				USER_ALARM_LIST_DBLOADER.saveItemList( _selfType, i, _resultStkAlarmItemList );
				_resultStkAlarmItemList.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		_selectListGroupBackup.clear();
		
		return _result;
	}

	/**
	 * Drops entries from the end of the total group until it holds exactly the total limit. For
	 * example, a limit of 100 with 103 items removes positions 102, 101 and 100. A null outer list
	 * returns at once.
	 */
	private static void trimTotalSelection(ArrayList<ArrayList<SelectItem>> _selectListGroup ) {
		
		if( _selectListGroup == null ) return;
		
		ArrayList<SelectItem> _selectListAll  = _selectListGroup.get( 5 );
		int _len = _selectListAll.size();
		
		if( _len > SelConfig.getMaxTotalSelStocks() ) {
			_len = _selectListAll.size();
			
			if( _len > SelConfig.getMaxTotalSelStocks() ) {
				for ( int i = _len ; i > SelConfig.getMaxTotalSelStocks()  ; i-- ) {
					_selectListAll.remove( i-1 );
				}
			}
		}		
	}
	/**
	 * get WARRANT json object
	 * @return JSON object
	 */
	public static JSONObject GetWarrantJSONObject() {
		// Exports warrant groups 0 to 5 with the keys Group, ServiceID, StockSeq, StockName and
		// StockID suffixed with a running index, plus Count. Unresolvable and delisted entries are
		// skipped without using an index.
		JSONObject json = new JSONObject();
		
		ArrayList<SelectItemPro> _selectListPro = new ArrayList<SelectItemPro>();
		ArrayList<SelectItemPro> _selectListIIPro = new ArrayList<SelectItemPro>();
		ArrayList<SelectItemPro> _selectListIIIPro = new ArrayList<SelectItemPro>();
		ArrayList<SelectItemPro> _selectListIVPro = new ArrayList<SelectItemPro>();
		ArrayList<SelectItemPro> _selectListVPro = new ArrayList<SelectItemPro>();
		ArrayList<SelectItemPro> _selectListAllPro = new ArrayList<SelectItemPro>();
		ArrayList<ArrayList<SelectItemPro>> _selectListGroup = new ArrayList<ArrayList<SelectItemPro>>();
		_selectListGroup.add( _selectListPro );
		_selectListGroup.add( _selectListIIPro );
		_selectListGroup.add( _selectListIIIPro );
		_selectListGroup.add( _selectListIVPro );
		_selectListGroup.add( _selectListVPro );
		_selectListGroup.add( _selectListAllPro );		
		
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().readUserWarrantPro(_selectListPro, _selectListIIPro, _selectListIIIPro, _selectListIVPro, _selectListVPro, _selectListAllPro );
		} catch (SQLException e) {
			e.printStackTrace();
	}
	UserSelectionAdapter.getInstance().close();

		try {
			int _count = 0;
			for ( int i = 0 ; i <= 5 ; i++ ) {
				for ( SelectItemPro _si : _selectListGroup.get( i ) ) {
					STOCK_NAME_INFO _stockNameInfo = new STOCK_NAME_INFO();
					_stockNameInfo.ServiceID = _si.serviceID;
					_stockNameInfo.StockSeq = _si.stockSeq;
					if( UserSelectionAdapter.GetStockNameInfo( _stockNameInfo ) == false || _stockNameInfo.StockName.StockDel == 1 ) continue;
					
					json.put("Group"+_count, i );
					json.put("ServiceID"+_count, _stockNameInfo.ServiceID );
					json.put( "StockSeq"+_count, _stockNameInfo.StockSeq );
					json.put("StockName"+_count, _stockNameInfo.StockName.StockName.toString() );
					json.put("StockID"+_count, _stockNameInfo.StockName.StockID.toString() );
					_count++;
				}
			}
			json.put( "Count", _count );
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		_selectListGroup.clear();
		return json;
	}
	
	/**
	 * 回傳JSON FOR FUND
	 * @return 
	 */
	public static JSONObject GetFundJSONObject() {	
		// Exports fund groups 0 to 5 with Group, ServiceID and FundName keys plus Count; entries
		// that GetNameOrID cannot resolve are skipped. RestoreFundFromJSONObject reads these keys
		// back.
		JSONObject json = new JSONObject();
		
		ArrayList<SelectItemPro> _selectListPro = new ArrayList<SelectItemPro>();
		ArrayList<SelectItemPro> _selectListIIPro = new ArrayList<SelectItemPro>();
		ArrayList<SelectItemPro> _selectListIIIPro = new ArrayList<SelectItemPro>();
		ArrayList<SelectItemPro> _selectListIVPro = new ArrayList<SelectItemPro>();
		ArrayList<SelectItemPro> _selectListVPro = new ArrayList<SelectItemPro>();
		ArrayList<SelectItemPro> _selectListAllPro = new ArrayList<SelectItemPro>();
		ArrayList<ArrayList<SelectItemPro>> _selectListGroup = new ArrayList<ArrayList<SelectItemPro>>();
		_selectListGroup.add( _selectListPro );
		_selectListGroup.add( _selectListIIPro );
		_selectListGroup.add( _selectListIIIPro );
		_selectListGroup.add( _selectListIVPro );
		_selectListGroup.add( _selectListVPro );
		_selectListGroup.add( _selectListAllPro );		
		
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().readUserFundsPro(_selectListPro, _selectListIIPro, _selectListIIIPro, _selectListIVPro, _selectListVPro, _selectListAllPro );
		} catch (SQLException e) {
			e.printStackTrace();
	}
	UserSelectionAdapter.getInstance().close();
	
		try {
			int _count = 0;
			for ( int i = 0 ; i <= 5 ; i++ ) {
				for ( SelectItemPro _si : _selectListGroup.get( i ) ) {
					
					READ_FUNDNAME_OR_ID _fundNameOrID = new READ_FUNDNAME_OR_ID();
					_fundNameOrID.ServiceID = _si.serviceID;
					_fundNameOrID.InternalID = _si.stockSeq;
					
					boolean _isRead = FundDataInfo.GetNameOrID( _fundNameOrID );
					
					if( _isRead ) {
					json.put("Group"+_count, i );
						json.put("ServiceID"+_count, _fundNameOrID.ServiceID );
						json.put("FundName"+_count, String.valueOf( _fundNameOrID.FundFullName ) );
						_count++;
					}
				}
			}
			json.put( "Count", _count );
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		_selectListGroup.clear();
		return json;
	}
	
	/**
	 * 基金還原
	 * @param json
	 * @return
	 */
public static boolean RestoreFundFromJSONObject(JSONObject json) {
		
		// Resolves each exported full name back to its internal ID through GetNameOrID and places
		// the item in its group. Unknown names are skipped. A missing key or a group outside 0 to
		// 5 throws, returning false with nothing saved. The six groups are then written through
		// saveSelectFundPro.
		ArrayList<SelectItemPro> _selectListPro = new ArrayList<SelectItemPro>();
		ArrayList<SelectItemPro> _selectListIIPro = new ArrayList<SelectItemPro>();
		ArrayList<SelectItemPro> _selectListIIIPro = new ArrayList<SelectItemPro>();
		ArrayList<SelectItemPro> _selectListIVPro = new ArrayList<SelectItemPro>();
		ArrayList<SelectItemPro> _selectListVPro = new ArrayList<SelectItemPro>();
		ArrayList<SelectItemPro> _selectListVIPro = new ArrayList<SelectItemPro>();
		ArrayList<ArrayList<SelectItemPro>> _selectListGroupBackup = new ArrayList<ArrayList<SelectItemPro>>();
		_selectListGroupBackup.add( _selectListPro );
		_selectListGroupBackup.add( _selectListIIPro );
		_selectListGroupBackup.add( _selectListIIIPro );
		_selectListGroupBackup.add( _selectListIVPro );
		_selectListGroupBackup.add( _selectListVPro );
		_selectListGroupBackup.add( _selectListVIPro );		
		
		boolean _result = false;
		
		try {
			int _len = json.getInt("Count");
			
			for ( int i = 0 ; i < _len ; i++ ) {
				
				READ_FUNDNAME_OR_ID _nameID = new READ_FUNDNAME_OR_ID();
				_nameID.ServiceID = (byte)json.getInt( "ServiceID"+i );
				_nameID.FundFullName = json.getString( "FundName"+i ).toCharArray();
				
				boolean _isNameOrIDRead = FundDataInfo.GetNameOrID( _nameID );
				
				if( _isNameOrIDRead ) {
					
					SelectItemPro _item = new SelectItemPro();
					_item.serviceID = _nameID.ServiceID;
					// The internal ID is narrowed to a short for stockSeq.
					_item.stockSeq = (short)_nameID.InternalID;
					_item.group = json.getInt( "Group"+i );
					
					ArrayList<SelectItemPro> _backupArrListPro = _selectListGroupBackup.get( _item.group );
					_backupArrListPro.add( _item );
				}
				
			}
			_result = true;
		}catch (Exception e) {
			e.printStackTrace();
			_result = false;
		}

		try {
			if( _result ) {
				_result = saveSelectFundPro(_selectListPro, _selectListIIPro, _selectListIIIPro, _selectListIVPro, _selectListVPro, _selectListVIPro);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		_selectListGroupBackup.clear();
		
		return _result;
	}

	
	public static void setStockIsDif( boolean isDif ) {
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().setStockIsDif( isDif );
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
	}
	public static boolean isStockDif() {
		// False when the read throws.
		boolean returnValue = false;
		
		try {
			UserSelectionAdapter.getInstance().open();
			returnValue = UserSelectionAdapter.getInstance().isStockDif();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		
		return returnValue;
	}
	
	/**
	 * False when the read throws, which also keeps getGroupSelectList from running its one-time
	 * reset.
	 */
	public static boolean readIsDefault() {

		boolean isDefault = false;
		
		try {
			UserSelectionAdapter.getInstance().open();
			isDefault = UserSelectionAdapter.getInstance().readIsDefault();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
		
		return isDefault;
	}
	public static void setNotDefault() {
		
		try {
			UserSelectionAdapter.getInstance().open();
			UserSelectionAdapter.getInstance().updateIsDefault( false );
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserSelectionAdapter.getInstance().close();
	}
	
	// a foreign self type is available when its probe stock is not delisted
	private static boolean isSelfTypeAvailable( int _selfType ) {
		// Types 1 to 3 are always available and unknown types never are; each foreign type probes
		// one fixed service and sequence pair through IntlStockAPI.
		int _serviceID = 0;
		int _seqID = 0;
		
		switch ( _selfType ) {
		case 1:
		case 2:
		case 3:
			return true;
		case 4:
			_serviceID = 10;
			_seqID = 413;
			break;
		case 5:
			_serviceID = 11;
			_seqID = 13998;
			break;
		case 6:
			_serviceID = 4;
			_seqID = 1;
			break;
		default:
			return false;
		}
		
		INTL_STOCK_NAME _name = new INTL_STOCK_NAME();
		_name.ServiceID = (byte) _serviceID;
		_name.InternalID = _seqID;
		
		IntlStockAPI.GetIntlStockName( _name );
		
		return !_name.StockDel; 
	}
	
	/**
	 * There is no catch here, so an exception from the adapter reaches the caller.
	 */
	public static boolean checkIfDataRestored( int _selfType ) {
		
		UserSelectionAdapter.getInstance().open();
		boolean isRestored = UserSelectionAdapter.getInstance().checkIfDataRestored( _selfType );
		UserSelectionAdapter.getInstance().close();
		
		return isRestored;
	}
	
	/**
	 * Starts true, and only setNotNeedSync changes it; nothing shown sets it back.
	 */
	private static boolean	 needSync = true;
	public static void setNotNeedSync(){
		needSync = false;
	}
	public static boolean isNeedSync()	{
		return needSync;
	}
	// JSON key prefix of a self type: 2 fund, 3 warrant, 4 us, 5 hk, 6 cn, others none
	private static String getSelfTypeKey( int _selfType ) {
		
		// Type 1 gets an empty prefix, so its keys match the unprefixed ones that GetJSONObject
		// writes.
		String _retStr = "";
		
		switch ( _selfType ) {

			case 4:
				_retStr = "us";
				break;

		case 5:
				_retStr = "hk";
			break;

		case 6:
				_retStr = "cn";
			break;

		case 2:
				_retStr = "fund";
			break;

		case 3:
				_retStr = "warrant";
			break;
		}
		
		return _retStr;
	}
	static void closeReader( FileReader _reader ) {
		// A null reader, as when the FileReader could not be created, is ignored; a close failure
		// is printed.
		if( _reader == null ) return;
		try {
			_reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Maps a service ID to the market group passed to the adapter's selection checks. 42 gives -1,
	 * 40 gives 2, 9, 10 and 30 give 4, 3, 11 and 17 give 5, and 4, 12 and 18 give 6. Services 1
	 * and 5, and any unlisted ID, give 1.
	 */
	private final static int getMarketGroup( int _serviceID ) {
	
		switch( _serviceID ) {
			case 42:
				return -1;
			case 1:
			case 5:
				return 1;
			case 40:
				return 2;
			case 9:
			case 10:
			case 30:
				return 4;
			case 3:
			case 11:
			case 17:
				return 5;
			case 4:
			case 12:
			case 18:
				return 6;
		}
		
		return 1;
	}
}
