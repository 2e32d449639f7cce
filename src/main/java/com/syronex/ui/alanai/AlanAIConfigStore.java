/*
 * Holds AlanAI settings as static state shared app-wide: category flags, metric enable flags,
 * period indexes, labels, chart colours and scaled text sizes. loadConfig restores them from the
 * private file "AlanaiConfig.cfg" as an AlanAIConfigState, and saveConfig writes a copy back. A
 * missing or unreadable file, a null object or any array length that differs from the current one
 * makes loadConfig reset everything to defaults.
 */
package com.syronex.ui.alanai;

import android.content.Context;

import com.syronex.ui.scale.ScreenScaleManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * alanai 相關config訊息
 */
public class AlanAIConfigStore {

	/**
	 * -1 means no saved selection; restored from the saved lastSelectedId.
	 */
	public static int savedMode = -1;
	public static byte[] primaryFlags = { 1, 1 };
	public static final String[] categoryNames = { "財務分析", "國際金融" };
	public static byte[] secondaryFlags = { 3, 4 };
	public static final String[][] periodNames = {
			{ "一年", "二年", "三年" },
			{ "三個月", "六個月", "近一年", "近兩年", "近三年", "預測" } };
	
	// 取出何種數據
	public enum FinancialMetric {
		PRICE((byte) 0, "股價"),
		RETURN_ON_EQUITY((byte) 1, "股本回報率 (ROE)"),
		/**
		 * RETURN_ON_EQUITY and DILUTED_EPS both carry code 1, so getCode alone does not tell them
		 * apart.
		 */
		DILUTED_EPS((byte) 1, "每股收益 (EPS)");

		private final byte code;
		private final String label;

		private FinancialMetric(byte value, String text) {
			code = value;
			label = text;
		}

		public byte getCode() {
			return code;
		}

		public String getLabel() {
			return label;
		}
	};
	
	// 股價或是ROE
	public static final FinancialMetric metrics[] = {
			FinancialMetric.PRICE, FinancialMetric.RETURN_ON_EQUITY,
			FinancialMetric.DILUTED_EPS };
	// 股價或是ROE 顏色
	public static final int[] chartColors = { 0xff65c2f2, 0xffe86a44,
			0xff6dc218, 0xffeeee00 };
	public static final int[] chartColorsAlt = { 0xff65c2f2, 0xffe86a44,
			0xff6dc218, 0xffeeee00 };
	
	/**
	 * One flag per entry of metrics; loadConfig accepts only a saved array of the same length, 3.
	 */
	public static boolean[] metricEnabled = { true, true, true };
	public static boolean[] pendingEnabled = null;
	public static int[] periodIndexes = { 0, 1 };
	public static int[] pendingIndexes = null;
	/**
	 * Overwritten by both count methods, so it holds whichever count ran last.
	 */
	public static int selectionCount = 1;
	public static int mode = 0;
	public static int maxIndicator = 500;
	public static String priceLabel = "股價";

	public static final int largeTextSize;
	public static final int mediumTextSize;
	public static final int smallTextSize;
	static {
		// Computed once when the class loads, from the screen scale manager's sizes 20, 18 and 16.
		largeTextSize = (int) ScreenScaleManager.getInstance().getTextSize(20);
		mediumTextSize = (int) ScreenScaleManager.getInstance().getTextSize(18);
		smallTextSize = (int) ScreenScaleManager.getInstance().getTextSize(16);
	}

	/**
	 * Counts the true flags; for example, {true, false, true} gives 2.
	 */
	public static int countEnabledMetrics() {
		selectionCount = 0;
		for (int i = 0; i < metricEnabled.length; i++) {
			if (metricEnabled[i])
				selectionCount++;
		}
		return selectionCount;
	}

	/**
	 * Starts at 1 and adds each index that is not -1; for example, {0, -1} gives 2 and {0, 1}
	 * gives 3.
	 */
	public static int countSelectedPeriods() {
		selectionCount = 1;
		for (int i = 0; i < periodIndexes.length; i++) {
			if (periodIndexes[i] == -1)
				continue;
			selectionCount++;
		}
		return selectionCount;
	}

	/*--------------------------get/save Config-----------------------*/
	public static void loadConfig(Context ctx) {
		try {
			ObjectInputStream objectInputstream;
			boolean isReset = false;
			
			// Resets the secondary flags to their defaults first, so they stay at 3 and 4 when the
			// saved object has no array for them.
			AlanAIConfigStore.secondaryFlags[0] = 3;
    		AlanAIConfigStore.secondaryFlags[1] = 4;
    		
			// openFileInput throws FileNotFoundException when nothing has been saved yet; that
			// falls to the catch below and resets.
			FileInputStream in = ctx.openFileInput("AlanaiConfig.cfg");
			AlanAIConfigState obj;
			try {
				objectInputstream = new ObjectInputStream(in);
				obj = (AlanAIConfigState) objectInputstream.readObject();
			} finally {
				in.close();
			}
    		
    		if(obj!=null){
    			savedMode = obj.lastSelectedId;	
	    		if(obj.primaryFlags!=null){
	    			// A length mismatch sets isReset, which skips the remaining arrays and ends in
	    			// resetConfig, replacing anything already copied.
	    			if(obj.primaryFlags.length!=AlanAIConfigStore.primaryFlags.length){
	    				isReset = true;
	    			}else{
	    				for(int i=0; i<AlanAIConfigStore.primaryFlags.length; i++)
	    					AlanAIConfigStore.primaryFlags[i] = obj.primaryFlags[i];
	    			}
	    		}
	    		if(obj.secondaryFlags!=null && !isReset){
	    			if(obj.secondaryFlags.length!=AlanAIConfigStore.secondaryFlags.length){
	    				isReset =true;
	    			}else{
	    				for(int i=0; i<AlanAIConfigStore.secondaryFlags.length; i++)
		    				AlanAIConfigStore.secondaryFlags[i] = obj.secondaryFlags[i];
	    			}
	    		}

	    		if(obj.enabledFlags!=null && !isReset){
	    			if(obj.enabledFlags.length!=AlanAIConfigStore.metricEnabled.length){
	    				isReset =true;
	    			}else{
	    				for(int i=0; i<AlanAIConfigStore.metricEnabled.length; i++)
		    				AlanAIConfigStore.metricEnabled[i] = obj.enabledFlags[i];
	    			}
	    		}
	    		
	    		if(obj.periodIndexes!=null && !isReset){
	    			if(obj.periodIndexes.length!=AlanAIConfigStore.periodIndexes.length){
	    				isReset =true;
	    			}else{
	    				for(int i=0; i<AlanAIConfigStore.periodIndexes.length; i++)
		    				AlanAIConfigStore.periodIndexes[i] = obj.periodIndexes[i];
	    			}
	    		}
    		}else{
    			isReset = true;
    		}
    		
    		/* Special case, need to reset alanai content param */
			if(isReset)
				resetConfig();	    

		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			resetConfig();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			resetConfig();
		} catch (Exception e) {
			e.printStackTrace();
			resetConfig();
		}
	}

	public static void saveConfig(Context ctx) {
		try {
			FileOutputStream out = ctx.openFileOutput("AlanaiConfig.cfg", Context.MODE_PRIVATE);
			try {
				// The copy methods take snapshots of the static arrays; failures are only printed.
				ObjectOutputStream out_obj = new ObjectOutputStream(out);
				AlanAIConfigState obj = new AlanAIConfigState();
				obj.copyByteState(AlanAIConfigStore.savedMode, AlanAIConfigStore.primaryFlags, AlanAIConfigStore.secondaryFlags);
				obj.copyBoolAndIntState(AlanAIConfigStore.metricEnabled, AlanAIConfigStore.periodIndexes);
				out_obj.writeObject(obj);
				out_obj.flush();
				out_obj.close();
			} finally {
				out.close();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Assigns new arrays instead of filling the old ones, so code that still holds the previous
	 * array references keeps the old values; periodIndexes becomes {0, 1}.
	 */
	public static void resetConfig() {
		savedMode = -1;
		AlanAIConfigStore.primaryFlags = new byte[2];
		AlanAIConfigStore.primaryFlags[0] = 1;
		AlanAIConfigStore.primaryFlags[1] = 1;
		AlanAIConfigStore.secondaryFlags = new byte[2];
		AlanAIConfigStore.secondaryFlags[0] = 3;
		AlanAIConfigStore.secondaryFlags[1] = 4;
		AlanAIConfigStore.metricEnabled =new boolean[3];
		int i = 0;
		for ( ; i < AlanAIConfigStore.metricEnabled.length; i++) 
			AlanAIConfigStore.metricEnabled[i] = true;
		AlanAIConfigStore.periodIndexes =new int[2];
		for (i = 0; i < AlanAIConfigStore.periodIndexes.length; i++) 
			AlanAIConfigStore.periodIndexes[i] = i;
	}
}
