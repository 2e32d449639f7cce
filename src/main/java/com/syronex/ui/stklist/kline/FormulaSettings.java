/*
 * Keeps a stock-selection formula's title, name, detail lines and service ids, and copies them to
 * and from a private SharedPreferences file named by the caller's key; load and save use the same
 * preference keys, so saving and then loading with one key restores the values.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.content.SharedPreferences;

public class FormulaSettings
{
	public String title = "選股資訊";
	public String formulaName = "";
	public String[] details;

	private int conditionNo = 0;
	public int serviceId = 0;
	public int subServiceId = 0;

	private Context context;

	public FormulaSettings(Context context) {
		this.context = context;
	}

	public void load(String key)
	{
		SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);

		title = pref.getString("m_titleName", "選股資訊");
		formulaName = pref.getString("m_formulaName", "");

		// The stored count sets the array size, so a missing count gives an empty array, and a
		// missing entry below the count reads as an empty string.
		int n = pref.getInt("detailCount", 0);
		details = new String[n];
		for (int i = 0; i < n; i++) {
			details[i] = pref.getString("m_details" + String.valueOf(i), "");
		}

		conditionNo = pref.getInt("m_conditionNo", 0);
		serviceId = pref.getInt("serviceID", 0);
		subServiceId = pref.getInt("subServiceID", 0);
	}

	public void save(String key)
	{
		Context ctx = context;
		SharedPreferences pref = ctx.getSharedPreferences(key, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString("m_titleName", title);
		editor.putString("m_formulaName", formulaName);

		// With null details neither the count nor any entry is written, so the file keeps whatever
		// count it held before.
		if (details != null) {
			int n = details.length;
			editor.putInt("detailCount", n);
			for (int i = 0; i < n; i++) {
				editor.putString("m_details" + String.valueOf(i), details[i]);
			}
		}

		editor.putInt("m_conditionNo", conditionNo);
		editor.putInt("serviceID", serviceId);
		editor.putInt("subServiceID", subServiceId);
		editor.commit();
	}

	/**
	 * The switch reads the parameter, which shadows the serviceId field; e.g. 72 with subServiceId
	 * 0x1234 gives 0x3e500 | 0x34 = 0x3e534.
	 */
	public int buildKey(int serviceId) {
		// Combines a per-service base with the low byte of the sub-service id
		switch (serviceId) {
			case 72: return 0x3e500 | (subServiceId & 0xFF);
			case 50: return 0 | (subServiceId & 0xFF);
			default: return Integer.MIN_VALUE;
		}
	}
}
