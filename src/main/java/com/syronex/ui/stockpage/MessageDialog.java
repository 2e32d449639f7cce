/*
 * Builds a modal message box. The constructor applies the ThemeTransparentDialog style looked up
 * by name, builds a black scrolling text area, and wraps it in a QuestionDialogView with a single
 * confirm button. It then shows the dialog at once, so callers fill it afterwards through setTitle
 * and setMessage. The DismissListener is told when the confirm button closes the dialog or when
 * the back key is pressed.
 */
package com.syronex.ui.stockpage;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.scale.ScreenScaleManager;

public class MessageDialog extends Dialog {

	private DismissListener dismissListener;
	private QuestionDialogView menuDialog = null;
	
	private ScrollView scrollView;
	private TextView messageView;
	private Context context;
	
	public MessageDialog(Context context) {
		super(context, context.getResources().getIdentifier("ThemeTransparentDialog", "style", context.getPackageName()));
		this.context = context;
		// buildContent must run before setupDialog, because setupDialog hands scrollView to
		// menuDialog as its content.
		buildContent();
		setupDialog();
	}
	
	private void buildContent(){
		if (scrollView == null) {
			scrollView = new ScrollView(context);
		}
		
		if(messageView == null){
			messageView = new TextView(context);
		}
		
		messageView.setBackgroundColor(0xFF000000);
		messageView.setPadding(0, 0, 0, 0);
		// The size is the scale manager's value for 24 and is applied in raw pixels, so it is not
		// scaled again by density.
		int textSize = (int) ScreenScaleManager.getInstance().getTextSize(24);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		scrollView.setBackgroundColor(0xFF000000);
		
		scrollView.addView(messageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}
	
	public void setTitle(String title) {
		if (menuDialog != null) {
			menuDialog.setMenuTitle(title);
		}
	}
	
	public void setMessage(String message){
		if(messageView != null){
			messageView.setText(message);
		}
	}
	
	public void setDismissListener(DismissListener listener) {
		this.dismissListener = listener;
	}
	
	private void setupDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (menuDialog == null) {
			menuDialog = new QuestionDialogView(context);
		}
		
		menuDialog.setMenuTitle("");
		menuDialog.setView(scrollView);


		// The dialog is shown before its content view is set. A failure here is only printed, so
		// construction still finishes and the caller gets an unshown dialog.
		try {
			show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Window mWindow = getWindow();
		
		menuDialog.setNoButton(false);
		menuDialog.setPositiveBtnText("確定");
		menuDialog.setPositiveBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog first and then notifies the listener, so a listener that opens
				// another dialog does not stack it under this one.
				dismiss();
				
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});

		menuDialog.onBackPressed();
		mWindow.setContentView(menuDialog);
	}

	@Override
	public void onBackPressed() {
		// The base class dismisses the dialog, so back and confirm end the same way for the
		// listener.
		super.onBackPressed();
		
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}
	
	public static interface DismissListener {
		public void onDismiss();
	}
}
