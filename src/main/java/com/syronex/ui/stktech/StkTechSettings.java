/*
 * Holds four technical-parameter sets, for day, week, month and minute periods, and turns them
 * into IndicatorParams records giving an indicator's line count, a type number and its numeric
 * settings. The constructor loads the sets from the service API, falling back to defaults. On
 * first use it also seeds a private SharedPreferences file with MA and MV line checkboxes.
 * buildMaSignal and buildSignal map a period to one set, read that period's checked flags and fill
 * a supplied or new IndicatorParams. saveParams writes the sets back.
 */
package com.syronex.ui.stktech;

import android.content.Context;
import android.content.SharedPreferences;

import com.syronex.kernel.serviceapi.StkSmartApi;
import com.syronex.kernel.serviceapi.StkSmartDef.TEK_PARA;
import com.syronex.kernel.stksmartfilter.SmtFind;

import java.io.File;
import java.util.Arrays;

public class StkTechSettings {
	/**
	 * File name of the preferences; hasPrefsFile builds the XML path from it, so both must agree.
	 */
	public static String prefsName = "SettingChecked";
	protected Context context;
	
	/**
	 * Indices 0 to 2 hold the day, week and month sets, and index 3 holds the minute set shared by
	 * periods 3 to 7.
	 */
	private TEK_PARA params[] = new TEK_PARA[4];
	public StkTechSettings(Context context) {
		this.context = context;
		// Every slot gets an instance before loadParams hands the array to the service API.
		for (int i = 0; i < 4; i++) {
			params[i] = new TEK_PARA();
		}
		loadParams();
	}
	private void loadParams() {
		// If the stored parameters cannot be read, the array is reset to defaults instead.
		if (!StkSmartApi.getTekParameter(context, params)) {
			StkSmartApi.GetDefaultTekParameter(params);
		}
		// Default flags are written only when the preferences XML is absent, so choices already
		// saved are kept.
		if (!hasPrefsFile()) {
			writeDefaultSettings();
		}
		// For this variant and level, every set's five MA periods are forced to 21 in memory only;
		// they reach storage only if saveParams is called later.
		if (5 == StkTech.pageSettings.getVariant() && 
				-1 == StkTech.pageSettings.getLevel()){
			for (int i = 0; i < params.length; i++) {
				params[i].TekMA[0] = 21;
				params[i].TekMA[1] = 21;
				params[i].TekMA[2] = 21;
				params[i].TekMA2[0] = 21;
				params[i].TekMA2[1] = 21;
			}
		}
	}
	public void saveParams() {
		// Persists the in-memory sets, including edits made through the array returned by
		// getParams(false).
		SmtFind.saveTekParameter(context, params);
	}
	
	public TEK_PARA[] getParams(boolean isDefault) {
		// true builds a fresh default array on each call, so edits to it never touch the stored
		// sets; false returns the live array itself.
		if (true == isDefault) {
			TEK_PARA paras[] = new TEK_PARA[4];
			for (int i = 0; i < 4; i++) {
				paras[i] = new TEK_PARA();
			}
			StkSmartApi.GetDefaultTekParameter(paras);
			return paras;
		}
		return params;
	}
	private boolean hasPrefsFile() {
	     // Checks the file where Android keeps SharedPreferences under the app data directory,
	     // because getSharedPreferences alone cannot tell whether the file was ever written.
	     String xmlpath=context.getApplicationInfo().dataDir + "/shared_prefs/" + prefsName + ".xml";
	     File xmlfile=new File(xmlpath);
	     return xmlfile.exists();
	}
	protected void writeDefaultSettings() {	
		//writing the default settings
		boolean maDayFlags[] = new boolean[5];
		boolean maWeekFlags[] = new boolean[5];
		boolean maMonthFlags[] = new boolean[5];
		boolean maMinuteFlags[] = new boolean[5];
		Arrays.fill(maDayFlags, false);
		Arrays.fill(maWeekFlags, false);
		Arrays.fill(maMonthFlags, false);
		Arrays.fill(maMinuteFlags, false);
		for (int i = 0; i < 3; i++) {
			maDayFlags[i] = true;
			maWeekFlags[i] = true;
			maMonthFlags[i] = true;
			maMinuteFlags[i] = true;
		}
		int mode = Context.MODE_PRIVATE;
		SharedPreferences prefs = context.getSharedPreferences(prefsName, mode);
		SharedPreferences.Editor editor = prefs.edit();
		String flagName = null;
		for (int i = 0; i < 5; i++) {
			flagName = "CheckedDayMA" + i;
			editor.putBoolean(flagName, maDayFlags[i]);
			
			flagName = "CheckedWeekMA" + i;
			editor.putBoolean(flagName, maWeekFlags[i]);
			
			flagName = "CheckedMonthMA" + i;
			editor.putBoolean(flagName, maMonthFlags[i]);
			
			flagName = "CheckedMinuteMA" + i;
			editor.putBoolean(flagName, maMinuteFlags[i]);
		}
		
		Arrays.fill(maDayFlags, false);
		Arrays.fill(maWeekFlags, false);
		Arrays.fill(maMonthFlags, false);
		Arrays.fill(maMinuteFlags, false);
		for (int i = 0; i < 2; i++) {
			maDayFlags[i] = true;
			maWeekFlags[i] = true;
			maMonthFlags[i] = true;
			maMinuteFlags[i] = true;
		}
		
		for (int i = 0; i < 3; i++) {
			flagName = "CheckedDayMV" + i;
			editor.putBoolean(flagName, maDayFlags[i]);
			
			flagName = "CheckedWeekMV" + i;
			editor.putBoolean(flagName, maWeekFlags[i]);
			
			flagName = "CheckedMonthMV" + i;
			editor.putBoolean(flagName, maMonthFlags[i]);
			
			flagName = "CheckedMinuteMV" + i;
			editor.putBoolean(flagName, maMinuteFlags[i]);
		}
		// commit writes synchronously, so the file exists once this returns and hasPrefsFile finds
		// it on the next load.
		editor.commit();	
	}
	
	// period 0: day, 1: week, 2: month, 3: minute
	private boolean[] readMaFlags(byte periodSelectedIndex) {
		int mode = Context.MODE_PRIVATE;
		SharedPreferences prefs = context.getSharedPreferences(prefsName, mode);
		// One slot per MA line; a period outside 0 to 3 matches no case and leaves all five false,
		// as does any missing key.
		boolean maFlags[] = new boolean[5];
		String flagName = null;
		for (int i = 0; i < 5; i++) {
			switch (periodSelectedIndex) {
			case 0:
				flagName = "CheckedDayMA" + i;
				maFlags[i] = prefs.getBoolean(flagName, false);
				break;
			case 1:
				flagName = "CheckedWeekMA" + i;
				maFlags[i] = prefs.getBoolean(flagName, false);
				break;
			case 2:
				flagName = "CheckedMonthMA" + i;
				maFlags[i] = prefs.getBoolean(flagName, false);
				break;
			case 3:	
				flagName = "CheckedMinuteMA" + i;
				maFlags[i] = prefs.getBoolean(flagName, false);
				break;
			default:
				break;
			}
		}
		return maFlags;
	}
	
	private boolean[] readMvFlags(byte periodSelectedIndex) {
		int mode = Context.MODE_PRIVATE;
		SharedPreferences prefs = context.getSharedPreferences(prefsName, mode);
		// Three MV lines use the same key scheme with MV in place of MA; missing keys and unknown
		// periods give false.
		boolean maFlags[] = new boolean[3];
		String flagName = null;
		for (int i = 0; i < 3; i++) {
			switch (periodSelectedIndex) {
			case 0:
				flagName = "CheckedDayMV" + i;
				maFlags[i] = prefs.getBoolean(flagName, false);
				break;
			case 1:
				flagName = "CheckedWeekMV" + i;
				maFlags[i] = prefs.getBoolean(flagName, false);
				break;
			case 2:
				flagName = "CheckedMonthMV" + i;
				maFlags[i] = prefs.getBoolean(flagName, false);
				break;
			case 3:	
				flagName = "CheckedMinuteMV" + i;
				maFlags[i] = prefs.getBoolean(flagName, false);
				break;
			default:
				break;
			}

		}
		return maFlags;
	}
	public static class IndicatorParams {
		/**
		 * The build methods set count and type separately in each case; values holds at most six
		 * numbers, and any a case does not fill stay 0 after reset.
		 */
		public byte count;
		public byte type;
		public float values[] = new float[6];
		public IndicatorParams() {
			reset();
		}
		public void reset() {
			count = 0;
			type = 0;
			// Zeroing all six slots matters because the build methods reuse a passed instance and
			// fill only some entries.
			values[5] = values[4] = values[3] = values[2] = values[1] = values[0] = 0;
		}
	}
	public IndicatorParams buildMaSignal(IndicatorParams paiParams, byte indicatorPeriod, byte techSelectedIndex) {
		// A non-null argument is reset and reused, so the returned object is the one passed in.
		if (paiParams == null) {
			paiParams = new IndicatorParams();
		} else {
			paiParams.reset();
		}
		TEK_PARA param = null;
		// periods 3-7 all use the minute parameters
		switch (indicatorPeriod) {
		case 0:
			param = params[0];							
			break;
		case 1:
			param = params[1];	
			break;
		case 2:
			param = params[2];					
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:			
			param = params[3];
			// Rewriting the period to 3 makes readMaFlags read the Minute keys; for a period
			// outside 0 to 7, param stays null, so only cases that never read it can be used.
			indicatorPeriod = 3;
			break;				
		default:				
			break;
		}
		byte type = 0;
		boolean maFlags[] = readMaFlags(indicatorPeriod); 
		switch (techSelectedIndex) {
		case 0:
		case 66:
		{
			type = 0;
			// Checked lines are packed to the front: indices 0 to 2 come from TekMA and 3 and 4
			// from TekMA2. Flags true, false, false, true, false give values TekMA[0] and
			// TekMA2[0] with count and type 2; the written defaults give TekMA[0..2] and 3.
			for (int i = 0; i < 5; i++) {
				if (true == maFlags[i]) {
					if (i < 3) {
						paiParams.values[type++] = param.TekMA[i];
					} else {
						paiParams.values[type++] = param.TekMA2[i - 3];
					}
				}
			}
			paiParams.count = type;
			paiParams.type = type;
		}
			break;
		case 67:
			paiParams.values[0] = param.TekMA[0];
			paiParams.count = 1;
			paiParams.type = 1;
			break;
		case 1:
		{
			// A TekMABand[3] of 1, 2 or 3 gives count 3, 5 or 7; any other value leaves the count
			// at 0 from reset.
			if (1 == param.TekMABand[3]) {
				paiParams.count = 3;
			} else if (2 == param.TekMABand[3]) {
				paiParams.count = 5;
			} else if (3 == param.TekMABand[3]) {
				paiParams.count = 7;
			}
			paiParams.type = 3;
			paiParams.values[0] = param.TekMABand[0];
			paiParams.values[1] = param.TekMABand[1];
			paiParams.values[2] = param.TekMABand[2];
			paiParams.values[3] = param.TekMABand[3];
		}
			break;
		case 2:
			paiParams.count = 3;
			paiParams.type = 3;
			paiParams.values[0] = param.TekBBand[0];
			// Settings 1 and 2 are stored in tenths, so a stored 20 becomes 2.0.
			paiParams.values[1] = param.TekBBand[1] / 10.0f;
			paiParams.values[2] = param.TekBBand[2] / 10.0f;
			break;
		// Cases 3 to 5 set only count and type and leave all values at zero.
		case 3:
			paiParams.count = 5;
			paiParams.type = 0;
			break;
		case 4:
			paiParams.count = 3;
			paiParams.type = 0;
			break;
		case 5:
			paiParams.count = 3;
			paiParams.type = 0;
			break;
		case 6:
			paiParams.count = 1;
			paiParams.type = 3;
			paiParams.values[0] = param.TekSAR[0];
			// Setting 1 is stored in hundredths and setting 2 in tenths: stored values 2 and 20
			// become 0.02 and 2.0.
			paiParams.values[1] = param.TekSAR[1] / 100.0f;
			paiParams.values[2] = param.TekSAR[2] / 10.0f;		
			break;
		case 7:
			paiParams.count = 4;
			paiParams.type = 1;
			paiParams.values[0] = param.TekMIKE;
			break;
		case 8:
			paiParams.count = 6;
			paiParams.type = 6;
			paiParams.values[0] = param.TekPUBU[0];
			paiParams.values[1] = param.TekPUBU[1];
			paiParams.values[2] = param.TekPUBU[2];
			paiParams.values[3] = param.TekPUBU[3];
			paiParams.values[4] = param.TekPUBU[4];
			paiParams.values[5] = param.TekPUBU[5];
			break;
		default:
			break;
		}
		return paiParams;
	}

	/**
	 * Fills the record by market type: 3 and 4 use fixed numbers, 7 handles only selectedIndex 38,
	 * and 0 and 5 draw on the period's set. Any other market returns the record as reset.
	 */
	public IndicatorParams buildSignal(IndicatorParams paiParams, byte marketType, byte periodSelectedIndex, byte mvIndex, short selectedIndex, byte mvShowMode) {
		if (paiParams == null) {
			paiParams = new IndicatorParams();
		} else {
			paiParams.reset();
		}
		TEK_PARA param = null;
		if (3 == marketType) {
			// Modes 0 and 1 give identical values; a mode above 2 leaves the record as reset.
			switch (mvShowMode) {
			case 0: 
				paiParams.count = 3;
				paiParams.type = 3;
				paiParams.values[0] = 1;
				paiParams.values[1] = 3;
				paiParams.values[2] = 2;
				break;
			case 1:
				paiParams.count = 3;
				paiParams.type = 3;
				paiParams.values[0] = 1;
				paiParams.values[1] = 3;
				paiParams.values[2] = 2;
				break;
			case 2:
				paiParams.count = 3;
				paiParams.type = 3;
				paiParams.values[0] = 3;
				paiParams.values[1] = 7;
				paiParams.values[2] = 2;				
				break;
			default:
				break;
			}
		} else if (4 == marketType) {
			paiParams.count = 2;
			paiParams.type = 1;
			paiParams.values[0] = 25;
		} else if (7 == marketType) {
			// Only index 38 is filled for this market; any other index returns the record as
			// reset.
			if (selectedIndex == 38) {
				switch (periodSelectedIndex) {
				case 0:
					param = params[0];							
					break;
				case 1:
					param = params[1];	
					break;
				case 2:
					param = params[2];					
					break;
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:			
					param = params[3];	
					break;				
				default:				
					break;
				}
				paiParams.count = 3;
				paiParams.type = 3;
				paiParams.values[0] = param.TekMACD[0];
				paiParams.values[1] = param.TekMACD[1];
				paiParams.values[2] = param.TekMACD[2];
			}
		} else if (marketType == 0 || 5 == marketType) {
			boolean maFlags[] = null;
			byte flagsPeriod;
			// flagsPeriod folds periods 3 to 7 into 3 for readMvFlags, while periodSelectedIndex
			// stays unchanged for cases 11 and 12 below.
			switch (periodSelectedIndex) {
			case 0:
				param = params[0];	
				flagsPeriod = periodSelectedIndex;
				break;
			case 1:
				param = params[1];	
				flagsPeriod = periodSelectedIndex;
				break;
			case 2:
				param = params[2];	
				flagsPeriod = periodSelectedIndex;
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:			
				param = params[3];
				flagsPeriod = 3;
				break;				
			default:				
				flagsPeriod = periodSelectedIndex;
				break;
			}
			// A non-zero mvIndex returns early with count 1 and no values, before any flags are
			// read.
			if (mvIndex != 0) {
				paiParams.count = 1;
				return paiParams;
			}
			maFlags = readMvFlags(flagsPeriod);
			switch (selectedIndex) {
			case 18:
				paiParams.count = 3;
				paiParams.type = 3;
				paiParams.values[0] = param.TekMACD[0];
				paiParams.values[1] = param.TekMACD[1];
				paiParams.values[2] = param.TekMACD[2];
				break;
			case 23:
				paiParams.count = 3;
				paiParams.type = 3;
				paiParams.values[0] = param.TekDMI;
				paiParams.values[1] = param.TekDMI;
				paiParams.values[2] = param.TekDMI;
				break;				
			case 13:
			{
				byte type = 0;
				// Checked MV lines are packed to the front: indices 0 and 1 come from TekMV and
				// index 2 from TekMV3. The written defaults (true, true, false) give TekMV[0] and
				// TekMV[1] with count and type 2.
				for (byte i = 0; i < 3; i++) {
					if (true == maFlags[i]) {
						if (i < 2) {
							paiParams.values[type++] = param.TekMV[i];
						} else {
							paiParams.values[type++] = param.TekMV3;
						}
					}
				}
				paiParams.count = type;
				paiParams.type = type;
			}
				break;
			case 21:
				paiParams.count = 2;
				paiParams.type = 2;
				paiParams.values[0] = param.TekMTM[0];
				// Both slots hold the same first setting, as in case 22 below.
				paiParams.values[1] = param.TekMTM[0];
				break;
			case 22:
				paiParams.count = 2;
				paiParams.type = 2;
				paiParams.values[0] = param.TekOSC[0];
				paiParams.values[1] = param.TekOSC[0];
				break;
			case 17:
				paiParams.count = 2;
				paiParams.type = 2;
				paiParams.values[0] = param.TekFastKD[0];
				paiParams.values[1] = param.TekFastKD[1];
				break;
			case 15:
				paiParams.count = 2;
				paiParams.type = 3;
				paiParams.values[0] = param.TekKD;
				paiParams.values[1] = param.TekRSV;
				paiParams.values[2] = param.TekKWeight;
				break;
			case 16:
				paiParams.count = 3;
				paiParams.type = 4;
				paiParams.values[0] = param.TekKDJ[0];
				paiParams.values[1] = param.TekKDJ[1];
				paiParams.values[2] = param.TekKDJ[2];
				paiParams.values[3] = param.TekKDJ[3];
				break;
			case 14:
				paiParams.count = 2;
				paiParams.type = 2;
				paiParams.values[0] = param.TekRSI[0];
				paiParams.values[1] = param.TekRSI[1];
				break;
				
			case 19:
				paiParams.count = 1;
				paiParams.type = 0;
				break;
			case 33:
				paiParams.count = 2;
				paiParams.type = 0;
				break;
				
			case 27:
				paiParams.count = 2;
				paiParams.type = 2;
				paiParams.values[0] = param.TekCCI[0];
				paiParams.values[1] = param.TekCCI[1];
				break;
			case 29:
			paiParams.count = 1;
			paiParams.type = 4;
				paiParams.values[0] = param.TekBBI[0];
				paiParams.values[1] = param.TekBBI[1];
				paiParams.values[2] = param.TekBBI[2];
				paiParams.values[3] = param.TekBBI[3];
				break;			
			case 24:
				paiParams.count = 2;
				paiParams.type = 2;
				paiParams.values[0] = param.TekR;
				paiParams.values[1] = param.TekR2;
				break;
			case 20:
				paiParams.count = 3;
				paiParams.type = 2;
				paiParams.values[0] = param.TekBias;
				paiParams.values[1] = param.TekBias2;
				break;
			case 25:
				paiParams.count = 2;
				paiParams.type = 2;
				paiParams.values[0] = param.TekPSY;
				paiParams.values[1] = param.TekPSY2;
				break;
			case 30:
				paiParams.count = 1;
				paiParams.type = 1;
				paiParams.values[0] = param.TekROC;							
				break;
			case 28:				
				paiParams.count = 1;
				paiParams.type = 1;
				paiParams.values[0] = param.TekVR;
				break;
			case 26:
				paiParams.count = 2;
				paiParams.type = 2;
				paiParams.values[0] = param.TekAR;
				paiParams.values[1] = param.TekBR;
				break;
			case 10: 
				paiParams.count = 0;
				paiParams.type = 0;
				break;
			case 11:
				paiParams.count = 1;
				paiParams.type = 1;
				paiParams.values[0] = 10;
				// A raw period of 0 or 4 uses 7 instead of 10; since the raw index is tested,
				// periods 3, 5, 6 and 7 keep 10 although they share the minute set.
				if (periodSelectedIndex == 0 || 4 == periodSelectedIndex) {
					paiParams.values[0] = 7;
				}
				break;
			case 12:
				paiParams.count = 1;
				paiParams.type = 1;
				// The same period rule applies, with 9 or 7 written to the first three slots.
				paiParams.values[0] = paiParams.values[1] = paiParams.values[2] = 9;
				if (periodSelectedIndex == 0 || 4 == periodSelectedIndex) {
					paiParams.values[0] = paiParams.values[1] = paiParams.values[2] = 7;
				}
				break;
			case 31: 
				paiParams.count = 1;
				paiParams.type = 1;
				paiParams.values[0] = param.TekEMV;
				break;
			case 32:
				paiParams.count = 1;
				paiParams.type = 1;
				paiParams.values[0] = param.TekACC;							
				break;
			case 34: 
				
				paiParams.count = 1;
				paiParams.type = 0;
				break;
			case 35: 
				paiParams.count = 1;
				paiParams.type = 0;
				break;
			case 36: 
				paiParams.count = 1;
				paiParams.type = 0;
				break;
			default:				
				// Indices not listed fall back to the first two TekMV settings with count and type
				// 2.
				paiParams.count = 2;
				paiParams.type = 2;
				paiParams.values[0] = param.TekMV[0];				
				paiParams.values[1] = param.TekMV[1];
				break;
			}
		}
		return paiParams;
	}
}
