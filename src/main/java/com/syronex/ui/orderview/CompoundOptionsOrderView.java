package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.optionservice.OPTION_CONTRACT_NAME;
import com.syronex.kernel.optionservicedata.OPTION_CONTRACT_INFO;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.talkwith.FutOrderDetail;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.option.OptionDataManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Two-leg option order view. Both legs are picked from the same inner map, optionContracts keyed
 * by compoundMonth. The first leg uses buyContractIndex and buyMonthIndex, and the second uses
 * compoundStrike2 and contractIndex2. Each index is a position in iteration order, not a key.
 */
public class CompoundOptionsOrderView extends LinearLayout {
	private OrderManager orderManager = null;

	private EditText decimalEdit;
	private EditText compoundCountEdit;
	AlertDialog dialog = null;
	int sessionType = 1;
	ColumnHeader listener = null;
	private boolean directSubmit = false;
	OrderChangeListener listener2 = null;
	boolean isBusy = false;
	boolean flagL = false;
	CertificateChecker orderData = new CertificateChecker();
	FutOrderDetail orderDetail = null;
	int lastIndex = -1;

	byte side = 0;
	byte priceType = 0;
	byte dayOrderLocked = 0;

	long buyQuoteHandle = Integer.MIN_VALUE;
	long sellQuoteHandle = Integer.MIN_VALUE;

	long askPrice = Integer.MIN_VALUE;
	
	TreeMap<String, TreeMap<String, OPTION_CONTRACT_INFO>> optionContracts;
	TreeMap<String, OPTION_CONTRACT_NAME> contractNames = null;
	
	byte gpMenuIndex = 0;	//0:Buy / 1:Sell
	byte gqMenuIndex = 0;	//0:Buy / 1:Sell
	byte gvMenuIndex = 0;	//0:Call / 1:Put
	byte gwMenuIndex = 0;	//0:Call / 1:Put

	byte orderKind2 = 0;	//倉別 0:自動 1:新倉 2:平倉
	byte modeFlag = 1;	//0:市價 1:委託價格
	byte directionIndex = 2;	//0:ROD 1:FOK 2:IOC
	int compoundMonth = 0;
	int buyContractIndex = 0;
	int compoundStrike2 = 0;
	int buyMonthIndex = 0;
	int contractIndex2 = 0;
	
	private Context appContext;
	private Context context;
	int futureSeq = -1;

	private int minWidth = 640;
	private int handlerId = Integer.MIN_VALUE;

    //TableLayout
    float textSize = 18;
	int rowHeight = 40;
	ArrayList<IndexList> decimalsList = null;
	OptionDataManager optionContractHelper = null;

	/**
	 * Create Dialog.
	 */
	private AlertDialog getCompoundOptionsOrderConfirmationDialog() {
		int idx;

		// Builds the confirmation table from the current selections and fills orderDetail before
		// returning. Nothing is sent until the positive button is pressed.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.appContext);
		ScrollView sView = new ScrollView(context);
		sView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		sView.setHorizontalScrollBarEnabled(true);
		TableLayout dEditTable = new TableLayout(this.context);
		dEditTable.setStretchAllColumns(true);
		dEditTable.setMinimumWidth(minWidth/2);
		// The table colour follows the first leg's side only.
		if (gpMenuIndex == 0)
			dEditTable.setBackgroundColor(Color.rgb(255, 217, 236));
		else
			dEditTable.setBackgroundColor(Color.rgb(196, 225, 255));

		TableRow tRow = new TableRow(context);
		TextView subText = new TextView(context);
		subText.setText("商品:");
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tRow.addView(subText);
		
		String StockName = "";
		// compoundMonth must be a key of contractNames; otherwise get returns null and this line
		// throws.
		StockName = contractNames.get(Integer.toString(compoundMonth)).ContractName.toString();
		
		// Time
		String timeS1 = null;
		String mDate = TextInputUtil.getTradeDateString().substring(0, 4);
		String cDate;
		String timeD1 = null;
		String priceV1 = null;
		String timeS2 = null;
		String timeD2 = null;
		String priceV2 = null;
		
		TreeMap<String, OPTION_CONTRACT_INFO> oc;

		//BuyName
		oc = optionContracts.get(String.valueOf(compoundMonth));
		if( oc != null ) {
			idx = 0;
			// TreeMap entries come in ascending key order, so a buyContractIndex of 2 selects the
			// third key in that order, not a key named 2.
			for ( Map.Entry<String, OPTION_CONTRACT_INFO> c : oc.entrySet() ) {
				if ( buyContractIndex == idx ) {

					// The key must be at least 6 characters long, since cDate is read up to its
					// fourth character.
					cDate = c.getKey().substring(2);

					// Year
					timeD1 = mDate;
					// Year rollover: if the last digit of the trade year differs from the first
					// character of cDate, the next year is used. With mDate "2024" and a cDate
					// starting with '5', timeD1 becomes "2025". The year is only ever advanced by
					// one.
					if(!(mDate.charAt(3) == cDate.charAt(0))) {
						String sDate = String.valueOf(Integer.parseInt(mDate)+1);
						timeD1 = sDate;
					}

					// Week option
					char weekno = cDate.charAt(3);
					// A digit 1 to 9 in cDate's fourth position adds a week suffix. For example,
					// year "2025" and cDate "5063" give "202506W3"; any other character there
					// gives "202506".
					if( weekno >= '1' && weekno <= '9' )
						timeS1 =  timeD1.substring(0, 3) + cDate.substring(0,3) + "W" + weekno;
					else
						timeS1 =  timeD1.substring(0, 3) + cDate.substring(0,3);

					break;
				}
				idx++;
			}
		}

		//Buy Price
		oc = optionContracts.get(String.valueOf(compoundMonth));
		OPTION_CONTRACT_INFO oci = null;
		if( oc != null ) {
			idx = 0;
			for (Map.Entry<String, OPTION_CONTRACT_INFO> c : oc.entrySet()) {
				if (idx == buyContractIndex) {
					oci = oc.get( c.getKey() );
					break;
				}
				idx++;
			}
		}	
		if( oci != null ) {
			idx = 0;
			for (Map.Entry<Integer, Integer> m : oci.tmIFullfill.entrySet()) {
				if (idx == buyMonthIndex) {
					int decimals = decimalsList.get(compoundMonth).indices.get(buyContractIndex);
					// Builds a format pattern such as "%.2f" when decimals is 2.
					priceV1 = String.format("%%.%df", decimals);
					// The stored value is a scaled integer: 12345 with 2 decimals is shown as
					// "123.45". If no entry sits at buyMonthIndex, priceV1 stays null and the cell
					// shows "null".
					double value = (float) m.getValue();
					double power = Math.pow(10, decimals);
					priceV1 = String.format(priceV1, (value /power));
					break;
				}
				idx++;
			}
		}

		//SellName
		mDate = TextInputUtil.getTradeDateString().substring(0, 4);
		oc = optionContracts.get(String.valueOf(compoundMonth));
		if( oc != null ) {
			idx = 0;
			for ( Map.Entry<String, OPTION_CONTRACT_INFO> c : oc.entrySet() ) {
				if ( compoundStrike2 == idx ) {

					cDate = c.getKey().substring(2);


					// Year
					timeD2 = mDate;
					// Same year rollover rule as the first leg.
					if(!(mDate.charAt(3) == cDate.charAt(0))) {
						String sDate = String.valueOf(Integer.parseInt(mDate)+1);
						timeD2 = sDate;
					}

					// Week option
					char weekno = cDate.charAt(3);

					if( weekno >= '1' && weekno <= '9' )
						timeS2 =  timeD2.substring(0, 3) + cDate.substring(0,3) + "W" + weekno;
					else
						timeS2 =  timeD2.substring(0, 3) + cDate.substring(0,3);

					break;
				}
				idx++;
			}
		}

		//Sell Price
		oc = optionContracts.get(String.valueOf(compoundMonth));
		oci = null;
		if( oc != null ) {
			idx = 0;
			for (Map.Entry<String, OPTION_CONTRACT_INFO> c : oc.entrySet()) {
				if (idx == compoundStrike2) {
					oci = oc.get( c.getKey() );
					break;		                	
				}
				idx++;
			}
		}	
		if( oci != null ) {
			idx = 0;
			for (Map.Entry<Integer, Integer> m : oci.tmIFullfill.entrySet()) {
				if (idx == contractIndex2) {
					int decimals = decimalsList.get(compoundMonth).indices.get(compoundStrike2);
					priceV2 = String.format("%%.%df", decimals);
					double value = (float) m.getValue();
					double power = Math.pow(10, decimals);
					priceV2 = String.format(priceV2, (value /power));
					break;		                	
				}
				idx++;
			}
		}
		
		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setText(StockName);
		tRow.addView(subText);
		dEditTable.addView(tRow);
		
		tRow = new TableRow(context);
		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		if (gpMenuIndex == 0) {
			subText.setTextColor(Color.RED);
			subText.setText("買進 ");
		} else {
			subText.setTextColor(Color.rgb(0, 128, 255));
			subText.setText("賣出 ");
		}
		subText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tRow.addView(subText);
		subText= new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);

		subText.setText(" " + timeS1);

		tRow.addView(subText);
		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setText(" " + priceV1);
		
		tRow.addView(subText);

		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		if (gvMenuIndex == 0) {
			subText.setTextColor(Color.RED);
			subText.setText(" "+"買權");
		} else {
			subText.setTextColor(Color.rgb(0, 128, 255));
			subText.setText(" "+"賣權");
		}
		tRow.addView(subText);
		dEditTable.addView(tRow);
		

		tRow = new TableRow(context);
		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		if (gqMenuIndex == 0) {
			subText.setTextColor(Color.RED);
			subText.setText("買進 ");
		} else {
			subText.setTextColor(Color.rgb(0, 128, 255));
			subText.setText("賣出 ");
		}
		subText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tRow.addView(subText);
		subText= new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);

		subText.setText(" " + timeS2);

		tRow.addView(subText);
		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setText(" " + priceV2);
		
		tRow.addView(subText);

		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		if (gwMenuIndex == 0) {
			subText.setTextColor(Color.RED);
			subText.setText(" "+"買權");
		} else {
			subText.setTextColor(Color.rgb(0, 128, 255));
			subText.setText(" "+"賣權");
		}
		tRow.addView(subText);
		dEditTable.addView(tRow);
		

		tRow = new TableRow(context);
		subText = new TextView(context);
		subText.setText("倉別:");
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tRow.addView(subText);
		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		String itm = "";
		switch (orderKind2) {
		case 0:
			itm = "自動";
			break;
		case 1:
			itm = "新倉";
			break;
		case 2:
			itm = "平倉";
			break;
		default:
			break;
		}
		subText.setText(itm);
		tRow.addView(subText);
		dEditTable.addView(tRow);

		
		tRow = new TableRow(context);
		subText = new TextView(context);
		subText.setText("委託:");
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tRow.addView(subText);
		itm = "";
		switch(this.directionIndex) {
		case 2:
			itm = "IOC";
			break;
		case 1:
			itm = "FOK";
			break;
		// Index 0 and any unknown value are both shown as ROD.
		default:
			itm = "ROD";
		}

		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setText(itm);
		tRow.addView(subText);
		dEditTable.addView(tRow);

		
		tRow = new TableRow(context);
		subText = new TextView(context);
		subText.setText("價格:");
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tRow.addView(subText);
		itm = "";
		switch(modeFlag) {
		case 0:
			itm = "市價";
			break;
		case 1:
			// Any modeFlag other than 0 or 1 leaves the price cell empty.
			itm = this.decimalEdit.getText().toString();
			break;
		}
		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setText(itm);
		tRow.addView(subText);
		dEditTable.addView(tRow);

		tRow = new TableRow(context);
		subText = new TextView(context);
		subText.setText("口數:");
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tRow.addView(subText);
		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setText(this.compoundCountEdit.getText().toString());
		tRow.addView(subText);
		dEditTable.addView(tRow);

		//CertType_Change
		if( Integer.parseInt(this.orderData.certType)==111 ) {
			tRow = new TableRow(context);
			subText = new TextView(context);
			subText.setHeight(rowHeight);
			subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
			subText.setTextColor(Color.BLACK);
			subText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

			if (this.directionIndex == 0) {
				if (this.sessionType == 1) {
					subText.setText("當日 ");
				} else if (this.sessionType == 0) {
					subText.setText("預約 ");
				}
			} else {
				// Any condition other than ROD is forced to the day session. This runs before
				// fillOrderDetail, so nTradeType receives the forced value rather than the earlier
				// selection.
				this.sessionType = 1;
				subText.setText("當日 ");
			}
			subText.setVisibility(View.VISIBLE);
			tRow.addView(subText);


			subText = new TextView(context);
			subText.setHeight(rowHeight);
			subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
			subText.setTextColor(Color.BLACK);
			subText.setVisibility(View.VISIBLE);
			subText.setText("委託單");
			tRow.addView(subText);
			dEditTable.addView(tRow);
		}

		// Must run after the session row above, because that block may change sessionType.
		fillOrderDetail();
		sView.addView(dEditTable);
		dialogBuilder.setView(sView);
		dialogBuilder.setTitle("確認下單");
		dialogBuilder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
								int whichButton) {
				// With directSubmit the listener receives orderData and sends it; otherwise
				// submitCompoundOptionsOrder is used.
				if(directSubmit) {
					listener.setOrder(orderData);
					listener.sendOrder();
				}else {
					submitCompoundOptionsOrder();                         	
				}
			}
		});

		dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
								int whichButton) {

			}
		});
		AlertDialog alert = dialogBuilder.create();

		return alert;
	}

	/**
	 * Rebuilds orderDetail from the same selections the dialog shows. The contract dates here
	 * carry no week suffix, unlike the displayed names.
	 */
	private void fillOrderDetail(){
		int idx;

		orderDetail = new FutOrderDetail();

		String strStkID = getCompoundOptionsExecutePriceInternalID();
		int nStkIDChoice3 = Integer.parseInt(strStkID);
		String commSymb1 = this.optionContractHelper.getStockName(2, nStkIDChoice3);
		String strStkID2 = getCompoundOptionsExecutePriceInternalID1();
		String commSymb2 = this.optionContractHelper.getStockName(2, Integer.parseInt(strStkID2));
		orderDetail.m_sCommSymb1 = commSymb1;
		orderDetail.m_sCommSymb2 = commSymb2;

		// Time
		String mDate = TextInputUtil.getTradeDateString().substring(0, 4);
		String cDate;
		TreeMap<String, OPTION_CONTRACT_INFO> cb;

		String commDate1 = null;
		cb = optionContracts.get(String.valueOf(compoundMonth));
		if( cb != null ) {
			idx = 0;
			for ( Map.Entry<String, OPTION_CONTRACT_INFO> c : cb.entrySet() ) {
				if ( buyContractIndex == idx ) {

					cDate = c.getKey().substring(2);
					// Year
					String timeD1 = mDate;
					if(!(mDate.charAt(3) == cDate.charAt(0))) {
						String sDate = String.valueOf(Integer.parseInt(mDate)+1);
						timeD1 = sDate;
					}
					// For example, "2025" and cDate "5063" give "202506".
					commDate1 =  timeD1.substring(0, 3) + cDate.substring(0,3);

					break;
				}
				idx++;
			}
		}
		orderDetail.m_sCommDate1 = commDate1;

		//Buy Price
		OPTION_CONTRACT_INFO oci = null;
		cb = optionContracts.get(String.valueOf(compoundMonth));
		if( cb != null ) {
			idx = 0;
			for (Map.Entry<String, OPTION_CONTRACT_INFO> c : cb.entrySet()) {
				if (idx == buyContractIndex) {
					oci = cb.get( c.getKey() );
					break;
				}
				idx++;
			}
		}
		String priceV1 = null;
		if( oci != null ) {
			idx = 0;
			for (Map.Entry<Integer, Integer> m : oci.tmIFullfill.entrySet()) {
				if (idx == buyMonthIndex) {
					int decimals = decimalsList.get(compoundMonth).indices.get(buyContractIndex);
					priceV1 = String.format("%%.%df", decimals);
					double value = (float) m.getValue();
					double power = Math.pow(10, decimals);
					priceV1 = String.format(priceV1, (value /power));
					break;
				}
				idx++;
			}
		}
		mDate = TextInputUtil.getTradeDateString().substring(0, 4);
		String commDate2 = null;
		cb = optionContracts.get(String.valueOf(compoundMonth));
		if( cb != null ) {
			idx = 0;
			for ( Map.Entry<String, OPTION_CONTRACT_INFO> c : cb.entrySet() ) {
				if ( compoundStrike2 == idx ) {

					cDate = c.getKey().substring(2);
					// Year
					String timeD2 = mDate;
					if(!(mDate.charAt(3) == cDate.charAt(0))) {
						String sDate = String.valueOf(Integer.parseInt(mDate)+1);
						timeD2 = sDate;
					}
					commDate2 =  timeD2.substring(0, 3) + cDate.substring(0,3);

					break;
				}
				idx++;
			}
		}
		orderDetail.m_sCommDate2 = commDate2;
		cb = optionContracts.get(String.valueOf(compoundMonth));
		oci = null;
		if( cb != null ) {
			idx = 0;
			for (Map.Entry<String, OPTION_CONTRACT_INFO> c : cb.entrySet()) {
				if (idx == compoundStrike2) {
					oci = cb.get( c.getKey() );
					break;
				}
				idx++;
			}
		}
		String priceV2 = null;
		if( oci != null ) {
			idx = 0;
			for (Map.Entry<Integer, Integer> m : oci.tmIFullfill.entrySet()) {
				if (idx == contractIndex2) {
					int decimals = decimalsList.get(compoundMonth).indices.get(compoundStrike2);
					priceV2 = String.format("%%.%df", decimals);
					double value = (float) m.getValue();
					double power = Math.pow(10, decimals);
					priceV2 = String.format(priceV2, (value /power));
					break;
				}
				idx++;
			}
		}

		// Both leg prices must have been found above, because Float.parseFloat throws on null.
		// Each is scaled by 10000 and truncated toward zero, so "123.45" becomes about 1234500.
		orderDetail.setCommStrike((long)(10000 * Float.parseFloat(priceV1)), (long)(10000 * Float.parseFloat(priceV2)));
		
		int orderKind = 0;
		// Maps the UI position kind to the order code: 0 (auto) to 3, 1 (new) to 0, 2 (close) to
		// 1, and 3 to 2. Any other value stays 0.
		switch(this.orderKind2) {
		case 0:
			orderKind = 3;
			break;
		case 1:
			orderKind = 0;
			break;
		case 2:
			orderKind = 1;
			break;
		case 3:
			orderKind = 2;
		}
		orderDetail.setOrderKind( (byte)orderKind );
		
		orderDetail.setBuySell(gpMenuIndex, gqMenuIndex);
		
		// Throws if the count field is empty or not a whole number; nothing here catches it.
		orderDetail.nVolume = Integer.parseInt(this.compoundCountEdit.getText().toString());
		
		int priceType = 0;
		// Market (0) sends 1 and price (1) sends 2; any other value sends 0. This local hides the
		// field of the same name.
		switch(this.modeFlag) {
		case 0:
			priceType = 1;
			break;
		case 1:
			priceType = 2;
			break;
		}
		orderDetail.setPriceType( (byte)priceType );
		
		long itm;
		// 將String轉換成int時，先轉成float,在乘以10000，再取整
		if(this.modeFlag == 1) {
			try {
				// The 0.000001 is added before truncation, so a float parsed a hair below the
				// typed decimal does not lose one unit. For example, "12.5" becomes 125000. Empty
				// or unparseable text sends 0.
				itm = (long) ((Float.parseFloat(this.decimalEdit.getText().toString()) + 0.000001) * 10000);
				
			}catch(Exception e) {
				itm = 0;
			}
			orderDetail.nPrice = itm;
		}
		
		orderDetail.setOrderCond( this.directionIndex  );
		//設定商品組合類型
		orderDetail.nCommType = 3;
		
		//設定是否為程式單
		orderDetail.setOrderType((byte)0);
		
		//設定買權賣權
		orderDetail.setCallPut( this.gvMenuIndex, this.gwMenuIndex );

		orderDetail.nTradeType = (byte)this.sessionType;	//0:預約 1:當日

	}
	/**
	 * Clears local state first, then releases the slot at lastIndex and removes the StockService
	 * handler.
	 */
	public void destroyView()
	{
		this.clearPriceFields();
		this.clearQuoteState();
		this.clearOptionsState();
		this.clearSpinnerSelection();
		AppLog.forceWarning("[Order]", "OnDestroyView");
		this.orderManager.release(this.lastIndex);
		StockService.RemoveHandler(this.handlerId);
	}

	private void clearPriceFields() {
		// -1 means no future sequence is registered, so there is nothing to unregister.
		if (this.futureSeq == -1)
			return;

		AppLog.logDebug("Order", "[Future Unregister]" + this.futureSeq);

		// Resolves the sequence to its string ID and back through service 6, so the filter uses
		// the sequence returned by that lookup.
		STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
		nameInfo.ServiceID = 6;
		nameInfo.StockSeq = this.futureSeq;
		RTStockNameInfo.GetStockNameInfo(nameInfo);

		STOCK_SEQ_INFO stkSeqInfo = new STOCK_SEQ_INFO();
		stkSeqInfo.ServiceID = nameInfo.ServiceID;
		stkSeqInfo.StrStkID = nameInfo.StockName.StockID;
		RTStockNameInfo.GetStockSeqInfoByStrStkID(stkSeqInfo);

		StockBroadcastFilter[] filters = new StockBroadcastFilter[1];
		filters[0] = new StockBroadcastFilter();
		filters[0].nServiceID = 6;
		filters[0].lFilterValue = 0;
		filters[0].sStkCount = 1;
		filters[0].nStkIDList = new int[1];
		filters[0].nStkIDList[0] = stkSeqInfo.StockSeq;

		StockService.BroadcastFilter(1, filters);

		// Reset so that a repeated call returns early.
		this.futureSeq = -1;
	}


}
