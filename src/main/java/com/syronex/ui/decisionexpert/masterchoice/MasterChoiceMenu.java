/*
 * Builds a bar with a formula dropdown on the left and a custom-formula button on the right, and
 * reports user choices to the handler it is given. The dropdown lists the service formulas fetched
 * from ZentcDataAPI, or ten built-in names with ids 0 to 9 when none come back. The stored custom
 * formulas whose count is above zero follow them. The chosen position is read from shared
 * preferences at construction and written back on detach. Picking an item posts message 6025 with
 * a bundle describing it, and the button posts 6022.
 */
package com.syronex.ui.decisionexpert.masterchoice;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.ZENTC_SERVICE_NAME_INFO;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.StockListHelper;

import java.util.ArrayList;

public class MasterChoiceMenu extends RelativeLayout{
	private float textSize;
    private ComboSpinner menu;
    private CheckableButton customButton;
    private Context context;
    private Handler handler;
    private MasterChoice formulaData;
	/**
	 * Position in the combined list, where service formulas come first and custom formulas follow;
	 * it is persisted under MASTER_CHOICE_SELECTED.
	 */
	private int selectedIndex;
	/**
	 * serviceNames and serviceIds are filled together, so the same position in each describes one
	 * service formula.
	 */
	private ArrayList<String> serviceNames;
	private ArrayList<Byte> serviceIds;
	/**
	 * customNames and customIndexes are parallel; customIndexes holds the slot number in the
	 * MasterChoice data, not the position in the menu.
	 */
	private ArrayList<String> customNames;
	private ArrayList<Integer> customIndexes;
	private RelativeLayout.LayoutParams menuParams;
	private RelativeLayout.LayoutParams customParams;
	
	public MasterChoiceMenu(Context context, Handler handler) {
		super(context);
		this.context = context;
		// Must run after the context field is set, because loading the preference reads it.
		loadSelectedIndex();
		serviceNames = new ArrayList<String>();
		serviceIds = new ArrayList<Byte>();
		customNames = new ArrayList<String>();
		customIndexes = new ArrayList<Integer>();
		formulaData = new MasterChoice();
		formulaData.load(context);
		
	    this.setBackgroundColor(0xff3c3c3c);
		
		this.handler = handler;
		textSize = ScreenScaleManager.getInstance().getTextSize(18);
		
		ZENTC_SERVICE_NAME_INFO serviceNameInfo = new ZENTC_SERVICE_NAME_INFO();
		serviceNameInfo.nConsultID = 2;
		ZentcDataAPI.GetServiceName(serviceNameInfo);
		if (serviceNameInfo.nCount != 0) {
			for (int i = 0; i < serviceNameInfo.nCount; i++) {
				serviceNames.add(serviceNameInfo.serviceData[i].sServiceName);
				serviceIds.add(serviceNameInfo.serviceData[i].nServiceID);
			}
		} else {
			// built-in formulas when the service list is unavailable
			serviceNames.add("華倫巴菲特");
			serviceNames.add("麥克喜偉");
			serviceNames.add("葛拉漢");
			serviceNames.add("彼得林區");
			serviceNames.add("班哲明格拉");
			serviceNames.add("詹姆氏歐沙那希");
			serviceNames.add("麥克墨菲");
			serviceNames.add("肯尼斯費雪");
			serviceNames.add("馬克約克奇");
			serviceNames.add("麥克普萊斯");
			// Each built-in name gets its own position as its id, so the first is 0 and the tenth
			// is 9.
			for (byte i = 0; i < serviceNames.size(); i++) {
				serviceIds.add(i);
			}
		}
		
		final MasterChoice.MasterData raw = formulaData.getData();
		for (int i = 0; i < raw.names.length; i++) {
			String name = raw.names[i];
			// A slot with a null or empty name is shown with a placeholder label instead.
			if ( (raw.names[i] == null) || (raw.names[i].length() == 0) ) {
				name = "自設公式";
			}
			// Slots with no count are skipped, so menu positions and slot numbers can drift apart:
			// if only slots 0 and 2 are used, customIndexes becomes [0, 2].
			if (formulaData.getCount(i) > 0) {
				customNames.add(name);
				customIndexes.add(i);
			}
		}
			
		// Services must come before custom formulas, because isServiceIndex and the index
		// arithmetic in the listener depend on this order.
		ArrayList<String> items = new ArrayList<String>();
		items.addAll(serviceNames);
		items.addAll(customNames);
		final String[] st = new String[items.size()];
		items.toArray(st);
		
		menu = new ComboSpinner(context, st, 2);
		menu.setId(88);
		menu.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int)textSize);
		// The saved position can point past the list when fewer items exist now than when it was
		// saved, so it falls back to the first item.
		if (selectedIndex >= st.length) {
			selectedIndex = 0;
		}
		menu.setSelected(selectedIndex);
		menu.setAction(new MenuDialog.SelectionListener() {
			@Override
			public void onItemSelected(int index) {
				selectedIndex = index;
				if (MasterChoiceMenu.this.handler != null) {
					Message msg = Message.obtain();
					Bundle bundle = new Bundle();
					
					// formula selection changed
					msg.what = 6025;
					
					// Converts the menu position into a position within its own group: with 10
					// services, menu index 11 becomes custom position 1, whose slot number is then
					// read from customIndexes.
					int serviceIndex = MasterChoiceMenu.this.isServiceIndex(index) ? index : index - serviceNames.size();
					msg.arg2 = serviceIndex;
					bundle.putBoolean("IS_ETEN_FORMULA", MasterChoiceMenu.this.isServiceIndex(index));
					if (MasterChoiceMenu.this.isServiceIndex(index)) {
						bundle.putByte("ETEN_FORMULA_SERVICE_ID", serviceIds.get(serviceIndex));					
						bundle.putInt("INDEX", serviceIndex);
					} else {
						bundle.putInt("INDEX", customIndexes.get(serviceIndex));
					}
					msg.obj = bundle;
					
					MasterChoiceMenu.this.handler.sendMessage(msg);
				}
			}
					
		});
		
		// The dropdown width comes from the longest item text, and the same width is handed to the
		// menu for its popup.
		menuParams = createMenuParams(items);
		menuParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		menuParams.rightMargin = 5;
		menu.setMenuWidth(menuParams.width);
		addView(menu, menuParams);
			
		customButton = new CheckableButton(context);
		customButton.setText("自訂");
		customButton.setTextColor(Color.BLACK);
		customButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)textSize);
		// The button is three text sizes wide and 15 pixels taller than the text.
		customParams = new RelativeLayout.LayoutParams((int) (textSize * 3),(int)(textSize + 15));
		customParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		customParams.topMargin = 5;
		this.addView(customButton, customParams);

		customButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (MasterChoiceMenu.this.handler != null) {
					Message msg = Message.obtain();
					// open the custom formula setting
					msg.what = 6022;
					MasterChoiceMenu.this.handler.sendMessage(msg);
				}
			}
		});
	}
	
    /**
     * Width is the text size times the longest item length plus two: 20 px text and a 6-character
     * longest name give 160 px. Height fills the parent.
     */
    private RelativeLayout.LayoutParams createMenuParams(ArrayList<String> strList) {
    	int width;
    	int length = StockListHelper.maxLength(strList);
    	RelativeLayout.LayoutParams result;	
        width = (int) (textSize * (length + 2));
        result = new RelativeLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
        result.leftMargin = 1 * 5;
        result.rightMargin = 1 * 5;
        result.addRule(RelativeLayout.CENTER_VERTICAL);
    	return result;
    }

	/**
	 * Saving here keeps the last selection for the next time the menu is built.
	 */
	protected void onDetachedFromWindow() {
		saveSelectedIndex();
		super.onDetachedFromWindow();
	}

	public boolean isServiceIndex(int index) {
		return index < serviceNames.size();
	}

	private void loadSelectedIndex() {
		SharedPreferences preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		selectedIndex = preferences.getInt("MASTER_CHOICE_SELECTED", 0);
	}
	
	private void saveSelectedIndex() {
		SharedPreferences preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("MASTER_CHOICE_SELECTED", selectedIndex);
		// commit writes synchronously and returns only after the value is stored.
		editor.commit();
	}
	
	/**
	 * Maps a menu position to a custom slot number, or to -1 for a service formula. With 10
	 * services and customIndexes [0, 2], index 11 returns 2. A position past the end makes
	 * ArrayList.get throw.
	 */
	public int getCustomFormulaId(int index) {
		if (index >= serviceNames.size()) {
			int customIndex = index - serviceNames.size();
			int formulaId = customIndexes.get(customIndex);
			return formulaId;
		}
		return -1;
	}
	
	public int getFormulaSelected() {
		return selectedIndex;
	}
}
