/*
 * Records which ids have guide tips and the three text keys for id 13, which is the only id
 * registered. showGuideOnce reports true only the first time for a registered id, saving the shown
 * flag through Settings2 before returning; unregistered ids always return false.
 */
package com.syronex.ui.common;

import android.content.Context;
import android.util.SparseArray;

public class GuideTipRegistry {
	public static int[] guideIds ={13};

	private static SparseArray<String[]> guideTexts = new SparseArray<String[]>();
	static {
		guideTexts.clear();
		guideTexts.append(13, new String[]{"guide_tech1","guide_tech2","guide_tech3"});
	}

	public static boolean isGuideId(int id) {
		for(int i=0;i<guideIds.length;i++) {
			if(id == guideIds[i]) return true;
		}

		return false;
	}

	public static String[] getGuideTexts(int id) {
		return guideTexts.get(id);
	}

	public static boolean showGuideOnce(int id,Context context) {
		if(!isGuideId(id)) return false;

		Settings2.FlagSetting setting = Settings2.loadStockGuide(context);
		boolean shown = setting.getFlag(id);
		if(!shown) {
			setting.setFlag(id, true);
			setting.save();
			return true;
		} else {
			return false;
		}
	}
}
