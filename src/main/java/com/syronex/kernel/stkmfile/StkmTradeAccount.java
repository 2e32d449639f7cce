/*
 * Manages the TradeAccount table and mirrors it into a 32-slot cache ordered by ImportType, then
 * AccountID. Accounts are identified by a small positive AccountID. An import first looks for an
 * existing account with the same broker, branch and account number, otherwise takes the lowest
 * free ID. It then fetches the branch name through StkBasicApi and upserts the row through
 * AddOneAccount. Writes reload the cache, except UpdateAccountBalance, which patches the cached
 * entry; deleting an account first removes its merge records through StkmTradeMerges.
 */
package com.syronex.kernel.stkmfile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.serviceapi.FS_READ_SINGLE_BRANCH_DATA;
import com.syronex.kernel.serviceapi.StkBasicApi;

public class StkmTradeAccount {

	/**
	 * Sentinel meaning no ID was found or none is free; FindAvailableAccountID and nextAccountID
	 * return it.
	 */
	private static final int STKM_ACCOUNT_NO_ACCOUNT_ID = Integer.MIN_VALUE;
	private static final int STKM_ACCOUNT_TYPE_IMPORT = 1;

	private SQLiteDatabase database;
	private StkmSQLDBHelper Helper;
	private Context context;
	
	/**
	 * The constructor creates the slots and loadAccounts overwrites them in place, so entries past
	 * mAccountRecs keep old data.
	 */
	public STKM_TRADE_ACCOUNT [] mAllAccounts = new STKM_TRADE_ACCOUNT[32];
	
	/**
	 * Row count from the last load; unlike the settings count, it is not clamped to 32.
	 */
	public int mAccountRecs;
	
	public StkmTradeAccount(Context accontext) { 

		// DB Helper is Single Instance 
		context = accontext;
		Helper = StkmSQLDBHelper.getInstance( context );
		
		for ( int Idx=0; Idx < 32; Idx++ )
			mAllAccounts[Idx] = new STKM_TRADE_ACCOUNT();
	
		try {
			database = Helper.getWritableDatabase();
		} catch (Exception e) { 
			database = Helper.getWritableDatabase();
		}
	
		loadAccounts();
	}

	public void Close() { }
	
	private void loadAccounts() {
		
		// sort by import type
		Cursor cursor = database.rawQuery(
				" select * from " + StkmSQLDBHelper.STKM_TABLE_ACCOUNTS + " order by ImportType asc , AccountID asc", null);
		
		mAccountRecs = cursor.getCount();
		
		if ( mAccountRecs > 0) {			
		
			cursor.moveToFirst();
			
			// Only the first 32 rows are cached.
			for ( int Idx=0; Idx < mAccountRecs && Idx < 32; Idx++) {
				mAllAccounts[Idx].RecIdx = cursor.getInt(0);
				mAllAccounts[Idx].AccountID = cursor.getInt(1);
				mAllAccounts[Idx].BrokerID = cursor.getString(2).toCharArray();
				mAllAccounts[Idx].Branch = cursor.getString(3).toCharArray();
				mAllAccounts[Idx].Memo = cursor.getString(4).toCharArray();
				mAllAccounts[Idx].AccountNo = cursor.getString(5).toCharArray();
				mAllAccounts[Idx].AccountName = cursor.getString(6).toCharArray();
				
				mAllAccounts[Idx].ImportType = cursor.getInt(7);
				mAllAccounts[Idx].InitCapital = cursor.getInt(8);
				mAllAccounts[Idx].AccountBalance = cursor.getInt(9);
					
				cursor.moveToNext();
			}
		}
		
		
		cursor.close();
		
	}

	/**
	 * Returns the AccountID of the first row matching broker, branch, account number and import
	 * type, or the sentinel. The three texts are passed as bound arguments, while ImportType is an
	 * int concatenated into the query.
	 */
	public int FindAvailableAccountID( char broker[], char branch[] , char accountno[], int ImportType ) {
		
		String where = " select * from " + StkmSQLDBHelper.STKM_TABLE_ACCOUNTS + " where "
				+ "BrokerID = ? and  Branch = ? and AccountNo = ? and ImportType = " + ImportType;
	
		Cursor cursor = database.rawQuery( where, new String[] { new String( broker ), new String( branch ), String.valueOf( accountno ) });
		
		int FoundID = STKM_ACCOUNT_NO_ACCOUNT_ID;
		
		if (cursor.getCount() > 0) {
			
			cursor.moveToFirst();
			
			FoundID = cursor.getInt(1);
		}
		
		cursor.close();

		return ( FoundID );
	}

	public void DeleteOneDetailPL( STKM_TRADE_DETAIL OutdateDetail , boolean SubBalance) {
	}

	/**
	 * Finds the lowest positive AccountID not in use by walking the IDs in ascending order against
	 * the counter 1, 2, 3 and so on. IDs 1, 2, 4 give 3; IDs 1, 2, 3 leave no gap, so the result
	 * is rows + 1 = 4. Returns the sentinel when 32 accounts are cached, or when the table holds
	 * 32 rows with no gap.
	 */
	private int nextAccountID( char broker[], char branch[] , char accountno[]) {
		
		if ( mAccountRecs >= 32 )
			return STKM_ACCOUNT_NO_ACCOUNT_ID;
		
		Cursor cursor = database.rawQuery(
				" select * from " + StkmSQLDBHelper.STKM_TABLE_ACCOUNTS + " order by AccountID asc", null);
		
		int rows = cursor.getCount();
		boolean DoNext = false;
		int NewAID = STKM_ACCOUNT_NO_ACCOUNT_ID;
		
		// find the first gap in the sorted account ids
		if ( rows > 0 ) {
			
			cursor.moveToFirst();
			
			for ( int Idx=1; Idx < rows + 1 && Idx < 33; Idx++ ) {
				
				// The first counter value below the row's ID is unused, given that IDs are unique
				// and at least 1.
				if ( Idx < cursor.getInt(1) ){
					NewAID = Idx;
					DoNext = true;
					break;
				}
				else
					cursor.moveToNext();
			}
		}
		
		if ( !DoNext && rows < 32 )
			NewAID = rows + 1;
		
		cursor.close();
		
		return NewAID;
	}

	/**
	 * Registers an imported account. Returns false when the codes are too long, no ID is free, or
	 * the branch lookup returns no name; nothing is written in those cases.
	 */
	public boolean ImportOneAccount(char broker[], char branch[] , char accountno[] ) {
		
		
		if (broker.length > 5 || branch.length > 3 )
			return false;
		
		// Re-importing the same broker, branch and number reuses its ID, so AddOneAccount updates
		// that row rather than inserting another; that update also resets AccountBalance to 0.
		int AccountID = FindAvailableAccountID( broker, branch , accountno, STKM_ACCOUNT_TYPE_IMPORT );
		
		if ( AccountID == STKM_ACCOUNT_NO_ACCOUNT_ID )
			AccountID = nextAccountID( broker, branch , accountno);
		
		if ( AccountID == STKM_ACCOUNT_NO_ACCOUNT_ID )
			return false;
		
		STKM_TRADE_ACCOUNT NewAccount = new STKM_TRADE_ACCOUNT();
		FS_READ_SINGLE_BRANCH_DATA broker_data = new FS_READ_SINGLE_BRANCH_DATA();
		
		NewAccount.AccountID = AccountID;
		NewAccount.BrokerID = broker;
		NewAccount.Branch = branch;
		NewAccount.Memo = "下單".toCharArray();
		NewAccount.AccountNo = accountno;
		
		// The lookup key is the broker code followed by the branch code; for example, "12345" and
		// "678" give "12345678".
		broker_data.sFullID.append( new StringBuilder(new String(broker)).append(new String(branch)).toString());
		StkBasicApi.ReadBrokerSingleBranch( broker_data );
		
		if ( broker_data.sBranchName.length() != 0 )
			NewAccount.AccountName = broker_data.sBranchName.toString().toCharArray();
		else 
			return false;
		
		NewAccount.ImportType = STKM_ACCOUNT_TYPE_IMPORT;
		NewAccount.AccountBalance = 0;
		
		AddOneAccount(NewAccount);
		
		return true;
	}
	
	/**
	 * Upserts by AccountID. An existing row gets every other column replaced; otherwise a row is
	 * inserted, but only while fewer than 32 accounts are cached. When the cache is full and no
	 * row matches, it returns without writing or reloading.
	 */
	public void AddOneAccount(STKM_TRADE_ACCOUNT NewAccount ) {
		
		String where = " select * from " + StkmSQLDBHelper.STKM_TABLE_ACCOUNTS + " where "
                + "AccountID = " + NewAccount.AccountID;
		
		Cursor cursor = database.rawQuery( where, null);
		
		if (cursor.getCount() > 0) {
			
			cursor.moveToFirst();
			
			int Idx = cursor.getInt(0);
			
			ContentValues values = new ContentValues();
			
			values.put("BrokerID", String.valueOf( NewAccount.BrokerID));
			values.put("Branch", String.valueOf( NewAccount.Branch));
			values.put("Memo", String.valueOf( NewAccount.Memo));
			values.put("AccountNo", String.valueOf( NewAccount.AccountNo));
			values.put("AccountName", String.valueOf( NewAccount.AccountName));
			values.put("ImportType", NewAccount.ImportType);
			values.put("InitCapital", NewAccount.InitCapital);
			values.put("AccountBalance", NewAccount.AccountBalance);
			
			
			String whereClause = "_IDX = " + Idx;
			
			database.update(StkmSQLDBHelper.STKM_TABLE_ACCOUNTS, values, whereClause, null);
			
		} else 	if ( mAccountRecs < 32 ) {
			
			ContentValues values = new ContentValues();
			
			values.put("AccountID", NewAccount.AccountID);
			values.put("BrokerID", String.valueOf( NewAccount.BrokerID));
			values.put("Branch", String.valueOf( NewAccount.Branch));
			values.put("Memo", String.valueOf( NewAccount.Memo));
			values.put("AccountNo", String.valueOf( NewAccount.AccountNo));
			values.put("AccountName", String.valueOf( NewAccount.AccountName));
			values.put("ImportType", NewAccount.ImportType);
			values.put("InitCapital", NewAccount.InitCapital);
			values.put("AccountBalance", NewAccount.AccountBalance);

			// insert database;
			
			database.insert(StkmSQLDBHelper.STKM_TABLE_ACCOUNTS, null, values);
			
		} else {
			cursor.close();
			return;
		}
		cursor.close();
		
		loadAccounts();
		
	}
	
	/**
	 * Removes the account's merge rows first, then every TradeAccount row with that AccountID,
	 * then reloads the cache.
	 */
	public void DeleteOneAccount(int AccountID ) {
		
		StkmTradeMerges DeMerges = new StkmTradeMerges( context );
		
		DeMerges.DeleteOneAccountMerges(AccountID);
		
		String sqlC = "delete from " + StkmSQLDBHelper.STKM_TABLE_ACCOUNTS 
				+ " where AccountID = " + AccountID;
		
		database.execSQL(sqlC);
		
		loadAccounts();
		
	}	
	
	/**
	 * Clears only the accounts table; merge and detail rows are not touched here.
	 */
	public void CleanAll() {
		
		String sqlC = "delete from " + StkmSQLDBHelper.STKM_TABLE_ACCOUNTS;
		database.execSQL(sqlC);
		
		loadAccounts();
	}


	/**
	 * Writes the balance to every row with that AccountID, then patches the first matching cached
	 * entry instead of reloading, so the cache order and other fields stay as they were.
	 */
	public void UpdateAccountBalance( int NowAmount , int AccountID) {
		
		ContentValues values = new ContentValues();
		
		values.put("AccountBalance", NowAmount);
	  
		String where =  "AccountID = " + AccountID;

		database.update(StkmSQLDBHelper.STKM_TABLE_ACCOUNTS, values, where, null);
		
		for ( int AcctIdx = 0; AcctIdx < mAccountRecs; AcctIdx++ ) {
			if ( mAllAccounts[AcctIdx].AccountID == AccountID ) {
				mAllAccounts[AcctIdx].AccountBalance = NowAmount;
				break;
			}
		}
	
		
	}
	
}
