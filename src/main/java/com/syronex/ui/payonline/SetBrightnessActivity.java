/*
 * Full-screen activity that shows barcodes passed in the launching intent beneath a row of store
 * logos, with a slider for screen brightness and a back button that finishes the activity. The
 * screen starts at full brightness. Each slider move writes both the system brightness setting and
 * this window's own brightness, and the window value never goes below a floor.
 */
package com.syronex.ui.payonline;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.syronex.ui.common.AtomStyleButton;
import com.syronex.ui.common.ResourceHelper;

public class SetBrightnessActivity extends Activity {

	private Context context;
	private LinearLayout rootLayout, logoRow;
	private SeekBar brightnessBar;
	private BarcodeView barcodeView;
	private String[] barcodes;
	private OnSeekBarChangeListener brightnessListener;
	private AtomStyleButton backButton;
	/**
	 * Floor on the 0 to 255 scale, applied only to the window brightness, not to the system
	 * setting.
	 */
	private int minBrightness = 30;
	private float fontSize;
	/**
	 * True only between touch start and stop, so only user drags change brightness and the initial
	 * setProgress does not.
	 */
	private boolean userDragging = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);		
	        
		context = this;
		// Must precede setContentView, which is why it runs before the layout is built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 
		Bundle bundle = getIntent().getExtras();
		
		// getFloat returns 0 when "FontSize" is absent, giving zero-size text.
		fontSize = bundle.getFloat("FontSize");
		barcodeView = new BarcodeView(context, fontSize);
		barcodes = bundle.getStringArray("StrBarcodes");
		  
		// Without "StrBarcodes" the barcode view is added with no codes set.
		if (barcodes != null) barcodeView.setCodes(barcodes);	
	        
		buildLayout(); //build basic backlight and barcode View
	    setContentView(rootLayout);
	}
	
	void buildLayout() {
		logoRow = new LinearLayout(context);
		logoRow.setOrientation(LinearLayout.HORIZONTAL); //logo with store name row
		TextView storeName = new TextView(context);
		storeName.setText("適用店家: ");
		storeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		ResourceHelper resourceHelper = new ResourceHelper(context);
		ImageView fmLogo = new ImageView(context);
		ImageView store711Logo = new ImageView(context);
		
		fmLogo.setImageResource(resourceHelper.getDrawableId("familymart"));
		store711Logo.setImageResource(resourceHelper.getDrawableId("logo711"));
				
		logoRow.addView(storeName);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		params.setMargins(20, 0, 0, 0);
		logoRow.addView(fmLogo, params);
		logoRow.addView(store711Logo, params);
		
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		brightnessBar = new SeekBar(context);
		brightnessBar.setMax(255);
		brightnessListener = new OnSeekBarChangeListener() {
	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	if (userDragging) {
	        		setBrightness(progress);
	        	}
	        }

	        @Override
	        public void onStartTrackingTouch(SeekBar seekBar) {
	        	userDragging = true;
	        }

	        @Override
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        	userDragging = false;
	        }
	    };
	    
	    brightnessBar.setOnSeekBarChangeListener(brightnessListener);
	    // Progress is set while userDragging is false, so the listener skips it and the explicit
	    // call below applies full brightness.
	    brightnessBar.setProgress(brightnessBar.getMax());
	    setBrightness(255);
	    
	    //add backlight and barcode View
		rootLayout.addView(logoRow);
		// These params are reused for the back button, centring it with the same 30-pixel top
		// margin.
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(0, 30, 0, 0);
		rootLayout.addView(barcodeView, params);
		
		// Integer division comes first: a width of 1079 gives 1079 / 5 * 4 = 860 pixels, and the
		// width is 0 if PayOnline has not initialised.
		LayoutParams barParams = new LayoutParams(PayOnline.screenWidth/5 * 4, LayoutParams.WRAP_CONTENT);
		barParams.gravity = Gravity.CENTER_HORIZONTAL;
		barParams.setMargins(0, 30, 0, 0);
		rootLayout.addView(brightnessBar, barParams);
		
		//add a jump back page button
		backButton = new AtomStyleButton(context);
		backButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		backButton.setText("返回前頁");
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (fontSize * 1.2));
		backButton.setGravity(Gravity.CENTER);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}				
		});
		rootLayout.addView(backButton, params);
	}
	
	private void setBrightness(int brightness) {
		ContentResolver cResolver = context.getContentResolver();
		Uri BRIGHTNESS_MODE_URI = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS); 
		// Writing the system setting needs the write-settings permission; without it Android
		// throws a SecurityException.
		Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, brightness); 
		cResolver.notifyChange(BRIGHTNESS_MODE_URI, null);
		
		// A progress of 10 stores 10 in the system setting but sets the window to 30, about 0.118.
		if (brightness < minBrightness) brightness = minBrightness;
		WindowManager.LayoutParams layout = ((Activity)context).getWindow().getAttributes();
		// Maps 0 to 255 onto the 0.0 to 1.0 window scale: 255 gives 1.0 and 128 gives about 0.502.
		layout.screenBrightness = (float) (brightness / 255.0); 
		((Activity)context).getWindow().setAttributes(layout);
	}
}
