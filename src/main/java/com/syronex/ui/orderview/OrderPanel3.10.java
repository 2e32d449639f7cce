package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.syronex.kernel.optionservice.OPTION_CONTRACT_NAME;
import com.syronex.kernel.talkwith.FutOrderDetail;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.StatusDialog;

import java.util.ArrayList;
import java.util.TreeMap;

public class OrderPanel3 extends LinearLayout
{	
	private Context appContext;
	private Context context;
	
	private OrderManager orderManager = null;
	AlertDialog alertDialog=null;
	
	int sessionType=1;//0 after amarket 1 normal 
	boolean isPosOrder = false;
	
	ColumnHeader listener=null;
	private boolean directSubmit = false;
	StockFilter2 listener2 = null;
	
	boolean bIsBusy = false;
	boolean bIsConfirming = false;
	boolean bIsDiffPriceConfirming = false;
	boolean bIsCloseTime = false;
	
	boolean bIsKerforordert = false;
	boolean bIsKerforOrderp = false;
	
	CertificateChecker certChecker = new CertificateChecker();
	int mIntI = -1;
	
	int iRetureIndex = 0;
	FutOrderDetail routorder = null;//委託單明細
	/**
	 * Handler() with no arguments binds to the looper of the thread that builds this panel.
	 * Results posted from the worker thread run there.
	 */
	final Handler mLoginHanler = new Handler();
	
	MyString returnText = null;
	MyString errorString = null;
	
	StatusDialog loadingDialog = null;
	
	int iAccountType = -1;
	ContractView actionHandler = null;
	OptionsListener contractLoader = null;
	byte isDayOrder =0;
	/**
	 * -2147483648 is Integer.MIN_VALUE widened to long.
	 */
	long askPrice = -2147483648L;
	long bidPrice = -2147483648L;
	byte isBog =0;
	byte fdirc =0;
	TreeMap<String, OPTION_CONTRACT_NAME> contractNames = null;
	static int instanceCount;
	
	int iIdxCt3=0;
	int monthIndex = 0, fulfillIndex = 0;
	private int iMiniWidth = 640;
	float m_fTextSize = 18, m_fBTextSize = 18;
	int m_fHeight = 40;
	
	private EditText fullNameEditText;
	private EditText diffPriceEdit;
	private EditText diffLotInput;
	private TextView monthView;
	private TextView buyPriceLabel;
	private TextView buyTypeLabel;
	
	ComboSpinner buyLegMenu = null;
	ComboSpinner monthSpinner2 = null;
	byte  buySellFirst =-1;         //  某一個選項的買賣權 0:BUY    1:SELL
	byte  buySellSecond = -1;

	int openCloseIndex =0; // 自動0  新倉1  平倉2  當沖3
	
	int lotTab = 1;//定單種類切換 0:市價  1:限價  2:範圍市價
	int lotSubMode =0;//子模式  0:ROD  1:FOK 2:IOC
	MenuDialogSpinner productSpinner = null;
	MenuDialogSpinner optionSpinnerB = null;
	MenuDialogSpinner offsetSpinner = null;
	String[] callNames = null;
	String[] callPrices = null;
	
	String[] directionNames = new String[]{"買權","賣權"};
	final Runnable refreshTask = new Runnable() {
	    @Override
	    public void run()
	    {
	    	handleOrderReturn();
	    }
	};

	public static class OrderItem
	{
		ArrayList<Integer> indices;
	}
	
	/**
	 * Builds the confirmation dialog for a spread order from the current panel fields. The rows
	 * are a snapshot taken when this runs and are not updated by later edits.
	 */
	private AlertDialog getDiffPriceConfirmationDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		
		TableLayout tb = new TableLayout(this.context);
		tb.setStretchAllColumns(true);
		tb.setMinimumWidth(iMiniWidth/2);
		// A second leg of 0 tints the table pink. Any other value, including the initial -1, tints
		// it light blue.
		if(buySellSecond==0){
			tb.setBackgroundColor(0xFFFFD9EC);
		}else{
			tb.setBackgroundColor(0xFFC4E1FF);
		}
		
    	TableRow tableRow = new TableRow(this.context);
    	TextView codeText = new TextView(this.context);
    	codeText.setText("商品:");
    	codeText.setHeight(m_fHeight);
    	codeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
    	codeText.setTextColor(0xFF000000);
    	codeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    	tableRow.addView(codeText);
        TextView codeContact = new TextView(this.context);
        codeContact.setHeight(m_fHeight);
        codeContact.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        codeContact.setTextColor(0xFF000000);
        codeContact.setText(fullNameEditText.getText().toString()+"\n");
        tableRow.addView(codeContact);
        tb.addView(tableRow);
    	TableRow tableRow1 = new TableRow(this.context);
    	TextView DirText = new TextView(this.context);
    	// Only 0 is shown as a buy in red. The unset value -1 is shown as "賣出" in blue.
    	DirText.setTextColor( (buySellFirst==0) ? 0xFFFF0000:0xFF0080FF);
    	DirText.setText((buySellFirst==0) ? "買進 ":"賣出 ");
    	DirText.setHeight(m_fHeight);
    	DirText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
    	DirText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    	tableRow1.addView(DirText);
    	
    	TextView ocText = new TextView(this.context);
    	ocText.setHeight(m_fHeight);
    	ocText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
    	ocText.setTextColor(0xFF000000);
    	// getSelected() is used directly as an array index, so it must be within the menu array.
    	ocText.setText(" "+buyLegMenu.getMenu()[buyLegMenu.getSelected()]);
    	tableRow1.addView(ocText);
        tb.addView(tableRow1);
        TableRow tableRow2 = new TableRow(this.context);
        TextView mcodeDirText = new TextView(this.context);
        mcodeDirText.setTextColor( (buySellSecond==0) ? 0xFFFF0000:0xFF0080FF);
        mcodeDirText.setText((buySellSecond==0) ? "買進 ":"賣出 ");
        mcodeDirText.setHeight(m_fHeight);
        mcodeDirText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        mcodeDirText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tableRow2.addView(mcodeDirText);
        
        TextView mcodeText = new TextView(this.context);
        mcodeText.setHeight(m_fHeight);
        mcodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        mcodeText.setTextColor(0xFF000000);
        mcodeText.setText(" "+monthSpinner2.getMenu()[monthSpinner2.getSelected()]);
        tableRow2.addView(mcodeText);
        tb.addView(tableRow2);

        
        TableRow tableRow3 = new TableRow(this.context);
        TextView OCgText = new TextView(this.context);
        OCgText.setText("倉別:");
        OCgText.setHeight(m_fHeight);
        OCgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        OCgText.setTextColor(0xFF000000);
        OCgText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tableRow3.addView(OCgText);
    	
        
        TextView oText = new TextView(this.context);
        oText.setHeight(m_fHeight);
        oText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        oText.setTextColor(0xFF000000);
        String tempOC = "";
        // A value outside 0..3 leaves the position row empty.
        switch(openCloseIndex){
        case 0:
        	tempOC = "自動";
        	break;
        case 1:
        	tempOC = "新倉";
        	break;
        case 2:
        	tempOC = "平倉";
        	break;
        case 3:
        	tempOC = "當沖";
        	break;
        }
        oText.setText(tempOC);
        tableRow3.addView(oText);
        tb.addView(tableRow3);
        
        TableRow tableRow4 = new TableRow(this.context);
        TextView lotSubFlagText = new TextView(this.context);
        lotSubFlagText.setText("委託:");
        lotSubFlagText.setHeight(m_fHeight);
        lotSubFlagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        lotSubFlagText.setTextColor(0xFF000000);
        lotSubFlagText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tableRow4.addView(lotSubFlagText);

        
        TextView ttText = new TextView(this.context);
        ttText.setHeight(m_fHeight);
        ttText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        ttText.setTextColor(0xFF000000);
        // Any mode other than 1 or 2, including an unexpected value, is shown as ROD.
        String tempTT =  lotSubMode == 2 ? "IOC" :
        				(lotSubMode == 1 ? "FOK":
        				"ROD");
        ttText.setText(tempTT);
        tableRow4.addView(ttText);
        tb.addView(tableRow4);
        
        TableRow tableRow5 = new TableRow(this.context);
        TextView priceLabelText = new TextView(this.context);
        priceLabelText.setText("價格:");
        priceLabelText.setHeight(m_fHeight);
        priceLabelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        priceLabelText.setTextColor(0xFF000000);
        priceLabelText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tableRow5.addView(priceLabelText);
        
        
        TextView priceValueText = new TextView(this.context);
        priceValueText.setHeight(m_fHeight);
        priceValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        priceValueText.setTextColor(0xFF000000);
        // A lotTab outside 0..2 leaves the price cell blank. Only the limit tab shows the typed
        // price.
        if(lotTab == 0){
        	priceValueText.setText("市價");
        }else if(lotTab == 1){
        	priceValueText.setText(diffPriceEdit.getText());
        }else if(lotTab == 2){
        	priceValueText.setText("範圍市價");
        }
        tableRow5.addView(priceValueText);
        tb.addView(tableRow5);
        
        TableRow tableRow6 = new TableRow(this.context);
        TextView volumeLabelText = new TextView(this.context);
        volumeLabelText.setText("口數:");
        volumeLabelText.setHeight(m_fHeight);
        volumeLabelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        volumeLabelText.setTextColor(0xFF000000);
        volumeLabelText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tableRow6.addView(volumeLabelText);
        
        
        TextView volumeValueText = new TextView(this.context);
        volumeValueText.setHeight(m_fHeight);
        volumeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        volumeValueText.setTextColor(0xFF000000);
        volumeValueText.setText(diffLotInput.getText().toString());
        tableRow6.addView(volumeValueText);
        tb.addView(tableRow6);
        
        // parseInt throws NumberFormatException if certType is null or not numeric, so certType
        // must hold digits before this dialog is built.
        if(Integer.parseInt(certChecker.certType) ==111 ){
        	TableRow submitRow = new TableRow(this.context);
        	TextView submitTagText = new TextView(this.context);
        	submitTagText.setHeight(m_fHeight);
        	submitTagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        	submitTagText.setTextColor(0xFF000000);
        	submitTagText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        	submitTagText.setVisibility(View.VISIBLE);
        	if(isDayOrder == 0){
        		if(sessionType == 1){//當日
        			submitTagText.setText("當日 ");
        		}else if(sessionType == 0){// after amarket
        			submitTagText.setText("預約 ");
        		}
        	}else{
        		// Building the dialog has a side effect here: a non-zero isDayOrder forces
        		// sessionType back to the normal session.
        		sessionType = 1;
    			submitTagText.setText("當日 ");
        	}
        	submitRow.addView(submitTagText);
        	
        	TextView submitValueText = new TextView(this.context);
        	submitValueText.setHeight(m_fHeight);
        	submitValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        	submitValueText.setTextColor(0xFF000000);
        	submitValueText.setVisibility(View.VISIBLE);
        	submitValueText.setText("委託單");
        	submitRow.addView(submitValueText);
        	tb.addView(submitRow);
        }

		// This runs while the dialog is built, before the user confirms, so it sees sessionType
		// after the reset above.
		buildFutureOrder();
		builder.setTitle("確認下單");
        builder.setView(tb);
        
        builder.setPositiveButton("確認",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With directSubmit set, confirming hands the checker to listener2 for a password
				// step instead of submitting here.
				if( directSubmit) {
					listener2.setOrderInfo(certChecker);
					listener2.showPasswordDialog();
				
				}else {
					submitDiffPriceOrder();			
				}
			}
        });
        
        // No action is needed here. The button dismisses the dialog.
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
        });
        
		return builder.create();
	}
	
    /**
     * 建立商品選單Dialog
     */
    private AlertDialog getContractAlertDialog(){    	
    	// The current selections are copied so Cancel can restore them after the spinner callbacks
    	// have changed the fields.
    	final int a = monthIndex;
    	final int b = fulfillIndex;
    	final byte c = fdirc;
    	int mOfferWidth = 0;
    	AlertDialog.Builder builder= new AlertDialog.Builder(context);
    	AlertDialog mAlertDialog = builder.create();
    	// The decor width is read before the dialog is shown and is only logged.
    	View dv = mAlertDialog.getWindow().getDecorView();
    	mOfferWidth = dv.getWidth();
    	float f=context.getResources().getDisplayMetrics().density;
    	AppLog.forceError("Order", "[m_fDensity]"+f);
    	AppLog.forceError("Order", "[mIntWidth]"+mOfferWidth);
    	AppLog.forceError("Order", "[m_iMiniWidth/2]"+(iMiniWidth/2));
    	// With the default width of 640 this is 213. At density 3 or more it is 213 * 1.4 = 298,
    	// since the division happens first.
    	int iSpinnwidth = (iMiniWidth)/3;
    	if(f>=3){
    		iSpinnwidth = (int) ((iMiniWidth/3)*(1.4));
    	}
    	
        TableLayout tb = new TableLayout(this.context);
        tb.setStretchAllColumns(true);
        tb.setMinimumWidth(iMiniWidth/2);
        tb.setBackgroundColor(0xFF000000);
        
        LinearLayout hed = new LinearLayout(this.context);

        
        TextView c4 = new TextView(appContext);
        c4.setText("履約月份");
        c4.setGravity(Gravity.CENTER);
        c4.setTextColor(0xFFFFFFFF);
		c4.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,1f)); 
        c4.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        hed.addView(c4);

    	
        TextView c5 = new TextView(appContext);
        c5.setText("履約價");
        c5.setGravity(Gravity.CENTER);
        c5.setTextColor(0xFFFFFFFF);
		c5.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,1f)); 
        c5.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        hed.addView(c5);

    	
        TextView c3 = new TextView(appContext);//head3
        c3.setText("買賣權");
        c3.setGravity(Gravity.CENTER);
        c3.setTextColor(0xFFFFFFFF);
		c3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,1f)); 
        c3.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        hed.addView(c3);

        tb.addView(hed);
    	
    	LinearLayout first = new LinearLayout(this.context);
    	first.setPadding(0, 15, 0, 0);
    	tb.addView(first);
    	
    	LinearLayout second = new LinearLayout(this.context);
    	productSpinner.setSpinnerTextSize((int)m_fBTextSize);
    	productSpinner.setMenuLabels(0, callNames);  //  品項選單
    	productSpinner.refreshMenu();
    	productSpinner.setMenuSelected(monthIndex);
    	productSpinner.setPadding(0, 0, 0, 0);
    	productSpinner.setSpinnerWidth(iSpinnwidth);
    	// The month callback runs in this order: set the month, rebuild the price list, relabel
    	// the price spinner, then reselect a price. The price labels must come from the new month
    	// before an index is chosen.
    	productSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback()
    	{
			@Override
			public boolean handleMessage(Message msg) {
    			AppLog.forceWarning("Order", "[test1]");
				clearSpinnerSelection();
    			AppLog.forceWarning("Order", "[test2]");
				// The byte cast keeps the index correct only while the menu position is below 128.
				monthIndex= (byte)msg.what;
    			AppLog.forceWarning("Order", "[test3]");
				buildCallFulfillPrices();
    			AppLog.forceWarning("Order", "[test4]");
				optionSpinnerB.setMenuLabels(0, callPrices);  //  品項選單
    			AppLog.forceWarning("Order", "[test5]");
				optionSpinnerB.refreshMenu();
    			AppLog.forceWarning("Order", "[test6]");
				// If the reference index does not fit the rebuilt list, setMenuSelected fails and
				// the catch below drops back to index 0.
				fulfillIndex = findRefFuturesIndex();
    			AppLog.forceWarning("Order", "[m_iOptionsExecutePriceIndex]"+fulfillIndex);
    			AppLog.forceWarning("Order", "[test7]");
    			try{
    				optionSpinnerB.setMenuSelected(fulfillIndex);
    			}catch(Exception e){
    				// Fall back to the first price when the index does not fit this month's list.
    				fulfillIndex = 0;
    				optionSpinnerB.setMenuSelected(fulfillIndex);
    			}
    			
				refreshSeekBars();
    			AppLog.forceWarning("Order", "[test8]");
				refreshOptionsQuotation();
    			AppLog.forceWarning("Order", "[test9]");
				return false;
			}
    	}));
    	// The same spinner instances are reused by every dialog. Both buttons detach them again so
    	// the next addView does not fail because a view already has a parent.
    	productSpinner.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.MATCH_PARENT,1f));
    	second.addView(productSpinner);
    	
    	optionSpinnerB.setSpinnerTextSize((int)m_fBTextSize);
    	optionSpinnerB.setMenuLabels(0, callPrices);  //  品項選單
    	optionSpinnerB.refreshMenu();
    	optionSpinnerB.setMenuSelected(fulfillIndex);
    	optionSpinnerB.setSpinnerWidth(iSpinnwidth);
    	optionSpinnerB.setPadding(0, 0, 0, 0);
    	optionSpinnerB.setMenuWidth((int)m_fBTextSize*5);
    	optionSpinnerB.setMenuCallBackHandler(new Handler(new Handler.Callback()
    	{
			@Override
			public boolean handleMessage(Message msg) {
				clearSpinnerSelection();
				fulfillIndex = (byte)msg.what;
				buildCallFulfillPrices();
				
				refreshSeekBars();
				refreshOptionsQuotation();
				return false;
			}
    	}));
    	optionSpinnerB.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.MATCH_PARENT,1f));
    	second.addView(optionSpinnerB);
    	
    	offsetSpinner.setSpinnerTextSize((int)m_fBTextSize);
    	offsetSpinner.setMenuSelected(fdirc);
    	offsetSpinner.setSpinnerWidth(iSpinnwidth);
    	offsetSpinner.setPadding(0, 0, 0, 0);
    	offsetSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback()
    	{
			@Override
			public boolean handleMessage(Message msg) {
				clearSpinnerSelection();
				fdirc = (byte) msg.what;
				
				refreshSeekBars();
				refreshOptionsQuotation();
				return false;
			}
    	}));
    	offsetSpinner.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.MATCH_PARENT,1f));
    	second.addView(offsetSpinner);
    	
    	tb.addView(second);
    	
    	LinearLayout third = new LinearLayout(this.context);
    	third.setPadding(0, m_fHeight, 0, 0);

    	tb.addView(third);
        builder.setView(tb);
   	  // contractNames is keyed by iIdxCt3 as a decimal string. A missing key makes get() return
   	  // null, and the title line then throws.
   	  builder.setTitle(contractNames.get(Integer.toString(iIdxCt3)).ContractName.toString());
        // On confirm the spinners are detached first, then the chosen month, price and call/put
        // are copied into the panel labels. fdirc must be 0 or 1 to index directionNames.
        builder.setPositiveButton("確認",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((ViewGroup)productSpinner.getParent()).removeView(productSpinner);
				((ViewGroup)optionSpinnerB.getParent()).removeView(optionSpinnerB);
				((ViewGroup)offsetSpinner.getParent()).removeView(offsetSpinner);
				monthView.setText(callNames[monthIndex]);
				buyPriceLabel.setText(callPrices[fulfillIndex]);
				buyTypeLabel.setText(directionNames[fdirc]);
				if(fdirc == 0){
					buyTypeLabel.setTextColor(0xFFFF0000);
				}else{
					buyTypeLabel.setTextColor(0xFF0080FF);
				}
			}
        });
        
        // Cancel restores the saved indices. The price list is rebuilt afterwards so callPrices
        // matches the restored month again.
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((ViewGroup)productSpinner.getParent()).removeView(productSpinner);
				((ViewGroup)optionSpinnerB.getParent()).removeView(optionSpinnerB);
				((ViewGroup)offsetSpinner.getParent()).removeView(offsetSpinner);
				clearSpinnerSelection();
				monthIndex= a;
				fulfillIndex = b;
				fdirc = c;
				refreshSeekBars();
				refreshOptionsQuotation();
				buildCallFulfillPrices();
			}
        });
        
        return builder.create();
    }

    /**
     * Sends the routed order on a worker thread. The result is handed back through mLoginHanler,
     * and the loading dialog is hidden in every case.
     */
    private void submitOptionsOrder()
    {
    	// A failed certificate check returns before any dialog or thread is created.
    	if( !checkCertificate())
    	{
			return;
		}
    	loadingDialog = new StatusDialog(context, "委託單傳送中...");
    	loadingDialog.show2();
    	Thread thread = new Thread(){
    		@Override
    	    public void run(){
    			try{
    		    	returnText = new MyString("");
    		    	errorString = new MyString("");
    		    	// The result starts as success, so nonzero flags or a broker type other than 1
    		    	// or 2 skip the pre-check and go straight to sending.
    		    	iRetureIndex = PubsDef.ET_RETURN_SUCESS;
    		    	if( certChecker.flags == 0){
    		    		int brokerType = BrokerCodes.isSpecialBroker(Integer.parseInt(certChecker.certType));
    					if(brokerType ==2){
    						iRetureIndex = orderManager.preCheckType2(certChecker, errorString);
    					}else if(brokerType ==1){
    						iRetureIndex = orderManager.preCheckType1(certChecker, errorString);
    					}
    				}
    				// A failed pre-check skips sending, but refreshTask is still posted so the
    				// error in errorString gets handled.
    				if( iRetureIndex == PubsDef.ET_RETURN_SUCESS ){
    					String ca = certChecker.issuer;
    					String ti = certChecker.commonName + "\u0026" + certChecker.email;
    		    		int action = orderManager.fillOrderDetail(certChecker, routorder, true);
    		    		if(action == 0){
    		    			// nothing was sent, so no return message is handled
    		    			return;
    		    		}
    		    		orderManager.setCertType(certChecker.certType);
    		    		orderManager.setLocality(certChecker.locality);
    		    		orderManager.setCertData(certChecker.certData);
    		    		// returnText and errorString were replaced with fresh objects above, so
    		    		// this send fills them without text left from an earlier order.
    		    		iRetureIndex = orderManager.sendOrder(ca, ti, certChecker.organization,
    		    						 certChecker.certPath,
    		    						 certChecker.certPassword, routorder,
    		    						 returnText, errorString);
    				}
    		    	// Posting runs handleOrderReturn on the looper that owns mLoginHanler. An
    		    	// exception thrown before this point skips the post.
    		    	mLoginHanler.post(refreshTask);
    			}catch(Exception e){
    				e.printStackTrace();
    			}finally{
    		    	// Runs on every path, including the early return when nothing was sent, so the
    		    	// loading dialog never stays open.
    		    	if(loadingDialog != null)
    		    		loadingDialog.hide2();
    		    	loadingDialog = null;
    			}
    	    }
    	};
    	thread.start();
    }
    
}
