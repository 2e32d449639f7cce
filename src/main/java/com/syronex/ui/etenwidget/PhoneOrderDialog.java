/*
 * An AlertDialog that confirms a phone order call. The constructor builds its layout once: a
 * message area and two TextViews styled as buttons. checkAndShow reloads the stored phone-order
 * settings, shows the dialog, and then fills in the texts and click handlers. If all three stored
 * numbers are empty, the positive button opens OrderSettingsDialog. Otherwise it dials the number
 * chosen by the stored dial index using a CALL intent.
 */
package com.syronex.ui.etenwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.Settings2;

public class PhoneOrderDialog extends AlertDialog{
	
	private Context appContext;
	private RelativeLayout contentLayout;
	private TextView messageView,positiveButton,negativeButton;
	private Settings2.DialPhoneSetting phoneNumbers;
	private String dialNumber = null;
	OrderSettingsDialog settingsDialog;
	ResourceHelper resources;
	
	public PhoneOrderDialog(Context context){
		
		super(context);
		appContext = context;
		resources = new ResourceHelper(context);
		buildLayout();
	}
	
	/**
	 * The null checks let this run again without recreating the views. Sizes are taken from the
	 * screen; for example, a width of 1080 gives an 864-pixel layout and 388-pixel button columns,
	 * and the message area is a quarter of the screen height.
	 */
	private void buildLayout(){
		
		if(contentLayout == null)
			contentLayout = new RelativeLayout(appContext);
		if(positiveButton == null)
			positiveButton = new TextView(appContext);
		if(messageView == null)
			messageView = new TextView(appContext);
		if(negativeButton == null)
			negativeButton = new TextView(appContext);
		
		int screenWidth = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		int screenHeight = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		
		int layoutWidth = (int)(screenWidth*0.8);
		int colWidth = (int)(layoutWidth*0.45);

		contentLayout.setLayoutParams(new ViewGroup.LayoutParams(layoutWidth,ViewGroup.LayoutParams.MATCH_PARENT)); 
		RelativeLayout.LayoutParams messagelp = new RelativeLayout.LayoutParams(layoutWidth,screenHeight/4);
		// Ids 1 to 3 act as anchors for the RelativeLayout rules below: BELOW 1 for the positive
		// button, and RIGHT_OF and ALIGN_BOTTOM 2 for the negative button.
		messageView.setId(1);
		messageView.setGravity(Gravity.CENTER_VERTICAL);
		messageView.setPadding(20, 0, 0, 0);
		// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so these text sizes are in scaled pixels.
		messageView.setTextSize(2, 20);
		messageView.setTextColor(Color.parseColor("#B5B5B5"));
		contentLayout.addView(messageView, messagelp);
		
		RelativeLayout.LayoutParams signinlp = new RelativeLayout.LayoutParams(colWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
		positiveButton.setId(2);
		positiveButton.setGravity(Gravity.CENTER);
		positiveButton.setTextSize(2,25);
		positiveButton.setBackgroundResource(resources.getDrawableId("stock_bg"));
		positiveButton.setTextColor(Color.parseColor("#B5B5B5"));
		signinlp.addRule(RelativeLayout.BELOW, 1);
		signinlp.leftMargin = (int)(layoutWidth*0.02);
		contentLayout.addView(positiveButton, signinlp);
		
		RelativeLayout.LayoutParams registerlp = new RelativeLayout.LayoutParams(colWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
		negativeButton.setId(3);
		negativeButton.setGravity(Gravity.CENTER);
		negativeButton.setTextSize(2,25);
		negativeButton.setTextColor(Color.parseColor("#B5B5B5"));
		negativeButton.setBackgroundResource(resources.getDrawableId("stock_bg"));
		// Places the negative button to the right of the positive one, bottom-aligned with it,
		// after a gap of 5% of the layout width.
		registerlp.addRule(RelativeLayout.RIGHT_OF, 2);
		registerlp.addRule(RelativeLayout.ALIGN_BOTTOM, 2);
		registerlp.leftMargin = (int)(layoutWidth*0.05);
		contentLayout.addView(negativeButton, registerlp);
	
		setView(contentLayout);	
	}
	
	/**
	 * Reloads the settings on every call, so numbers saved through the settings dialog apply the
	 * next time this is shown.
	 */
	public void checkAndShow(){
		
		phoneNumbers = Settings2.loadTelPhoneOrder(appContext);
		this.show();

		// Reads indexes 0 to 2 of getPhoneNumbers, so it expects at least three non-null entries.
		if(phoneNumbers.getPhoneNumbers()[0].equals("") && phoneNumbers.getPhoneNumbers()[1].equals("") && phoneNumbers.getPhoneNumbers()[2].equals("")){
			
			messageView.setText("您尚未設定電話下單號碼，將導引至設定畫面頁。");
			positiveButton.setText("設定");
			negativeButton.setText("離開");
			
			positiveButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the settings dialog first and then dismisses this one.
					settingsDialog = new OrderSettingsDialog(appContext);
					settingsDialog.show();
					dismiss();
				}
			});
			
			negativeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}else{			
			// Any dial index other than 0, 1 or 2 leaves dialNumber at its previous value, which
			// starts as null.
			if(phoneNumbers.getDialIndex()==0)
				dialNumber = phoneNumbers.getPhoneNumbers()[0];
			else if(phoneNumbers.getDialIndex()==1)
				dialNumber = phoneNumbers.getPhoneNumbers()[1];
			else if(phoneNumbers.getDialIndex()==2)
				dialNumber = phoneNumbers.getPhoneNumbers()[2];
			
			messageView.setText("即將撥打電話號碼\n"+dialNumber);
			positiveButton.setText("撥出");
			negativeButton.setText("取消");
			
			positiveButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// The CALL action starts dialing at once and needs the call-phone
						// permission. Any exception is logged rather than thrown, and the dialog
						// closes either way.
						Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+dialNumber));
						appContext.startActivity(intent);

					} catch (Exception e) {
						AppLog.logError("TelOrder", "Permission Denial");
					}
					dismiss();
				}
			});
			
			negativeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
