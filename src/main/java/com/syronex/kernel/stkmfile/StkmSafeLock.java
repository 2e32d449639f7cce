/*
 * Stores a password lock in a private SharedPreferences file. It holds a failed-attempt counter, a
 * lock flag and the password after passing it through DESPlus, keyed with a fixed number.
 * verifyPassword compares a plain entry with the decoded stored value and updates the counter, and
 * resetSafeLock clears all three values. Every setter writes with commit, which runs
 * synchronously.
 */
package com.syronex.kernel.stkmfile;

import android.content.Context;
import android.content.SharedPreferences;

import com.syronex.kernel.accountservicedata.DESPlus;

public class StkmSafeLock {
	
	/**
	 * Cap on the stored error count.
	 */
	private static final int STKM_ERROR_KEY_COUNT = 5;
	private static final String STKM_LOCK_TBL_NAME = "StkmSafeLock";
	/**
	 * Preference key under which the encoded password is stored.
	 */
	private static final String STKM_LOCK_TBL_KEY = "StkmanagerMiMar";
	private static final int STKM_POST_KEY = 1998676835;
	
	private Context context;
	
	public StkmSafeLock( Context accontext ) {
		context = accontext;
	}

	public void resetSafeLock() {
		setErrorCount(0);
		setLockStatus(false);
		setPassword(null);
	}
	
	/**
	 * Returns the failed-attempt count after this try: 0 on a match, otherwise the stored count
	 * plus one. The returned value is not capped, though the stored one is; with 5 stored, a wrong
	 * entry returns 6 and stores 5.
	 */
	public int verifyPassword( String PlainKey ) {
		
		int ErrCount = 0;
		
		ErrCount = getErrorCount();
		
		if ( PlainKey.equals( getPassword()) )
			ErrCount = 0;
		else 
			ErrCount ++;
		
		setErrorCount( ErrCount);
		
		return ErrCount;
	}
	
	/**
	 * Without a context nothing is written.
	 */
	private void setErrorCount( int value ) {
		
		if ( context == null  )
			return;
		
		if (  value > STKM_ERROR_KEY_COUNT )
			value = STKM_ERROR_KEY_COUNT;
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences getPrefs = context.getSharedPreferences(STKM_LOCK_TBL_NAME, 0);
		getPrefs.edit().putInt("ErrorCount", value).commit();
	}	
	
	private int getErrorCount(  ) { 
		
		if ( context == null  )
			return 0;
		
		SharedPreferences getPrefs = context.getSharedPreferences(STKM_LOCK_TBL_NAME, 0);
		return getPrefs.getInt("ErrorCount", 0);
	}
	
	public void setLockStatus(boolean value) {
		
		if ( context == null  )
			return;
		
		SharedPreferences getPrefs = context.getSharedPreferences(STKM_LOCK_TBL_NAME, 0);
		getPrefs.edit().putBoolean("LockStatus", value).commit();
	}
	
	public boolean getLockStatus() {
		
		if ( context == null  )
			return false;
		
		SharedPreferences getPrefs = context.getSharedPreferences(STKM_LOCK_TBL_NAME, 0);
		return getPrefs.getBoolean("LockStatus", false);
	}

	/**
	 * Passing null clears the stored password, and so does a DESPlus failure, since
	 * encryptPassword then returns null. putString with null removes the key, so getString later
	 * returns its null default.
	 */
	public void setPassword(String newPassword) {
		
		if ( context == null  )
			return ;
		String Psstr = null;
		
		if ( newPassword != null )
			Psstr = encryptPassword( newPassword );
		
		SharedPreferences getPrefs = context.getSharedPreferences(STKM_LOCK_TBL_NAME, 0);
		getPrefs.edit().putString(STKM_LOCK_TBL_KEY, Psstr).commit();
	}
	
	public String getPassword() {
		SharedPreferences getPrefs = context.getSharedPreferences(STKM_LOCK_TBL_NAME, 0);
		return decryptPassword( getPrefs.getString(STKM_LOCK_TBL_KEY, null));
	}
	
	private String encryptPassword( String Passw ) {
		String Pbstr = null;
		
		if ( context == null  )
			return Pbstr;
		
		// The DESPlus key is the decimal text of STKM_POST_KEY; decryptPassword builds it the same
		// way, so it can read back what this method wrote.
		Pbstr = String.valueOf(STKM_POST_KEY);
		
		try {
			DESPlus desp = new DESPlus(Pbstr);
			return desp.encrypt(Passw);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Returns null on any exception from DESPlus.
	 */
	private String decryptPassword( String Passw ) {
		String Prstr = null;

		if ( context == null  )
			return Prstr;

		Prstr = String.valueOf(STKM_POST_KEY);
		

		try {
			DESPlus desp = new DESPlus(Prstr);
			return desp.decrypt(Passw);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
}
