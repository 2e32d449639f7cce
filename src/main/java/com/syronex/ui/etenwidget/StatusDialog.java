/*
 * Shows a title-less dialog with a spinning progress indicator and a message to its right, on a
 * solid black background with rounded corners and a grey border. buildDialog creates the dialog
 * and records messageView so that setMessage can update the text while it is shown. show2 builds a
 * dialog if none exists and retries once after an exception, and hide2 dismisses the dialog and
 * drops it, so each show after a hide starts from a freshly built one.
 */
package com.syronex.ui.etenwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.common.AppLog;
import com.syronex.ui.scale.ScreenScaleManager;

public class StatusDialog {
	/**
	 * Never assigned here, so it stays 0, which TypedValue treats as COMPLEX_UNIT_PX, and textSize
	 * is applied as pixels.
	 */
	static int textUnit;
	/**
	 * Computed once when the class loads and shared by every dialog; changing it affects only
	 * dialogs built afterwards.
	 */
	public static int textSize = (int) ScreenScaleManager.getInstance().getTextSize(16);

	Dialog dialog;
	TextView messageView = null;
	Context context;
	private String message;

    public StatusDialog(Context context, String errorMessage) {
		this.context = context;
		message = errorMessage;
		buildDialog(context);
	}

    public void setMessage(String errorMessage) {
		message = errorMessage;
		if (messageView != null) {
			// The three trailing spaces match buildDialog, so the text keeps the same right
			// padding after an update.
			messageView.setText(errorMessage + "   ");
		}
	}

	public void show2() {
	    try {
	        if (dialog != null) {
	            dialog.show();
	        } else {
	            buildDialog(context);
	            dialog.show();
	        }
	    } catch (Exception e) {
	        AppLog.logInfo("EEEEE", "Exception======= EtenStatusDialog =======show()");
	        // retry once with a freshly built dialog
	        try {
	            // The retry runs only when a dialog object exists; a failure on the second show is
	            // only logged.
	            if (dialog != null) {
	                dialog.dismiss();
	                dialog = null;
	                buildDialog(context);
	                dialog.show();
	            }
	        } catch (Exception e1) {
	            AppLog.logInfo("EEEEE", "Exception======= EtenStatusDialog =======show()");
	        }
	    }
	}

	public void hide2() {
	    try {
	        if (dialog != null) {
	            dialog.dismiss();
	            // Clearing the dialog makes the next show2() build a fresh one, which loses any
	            // earlier setCancelable value.
	            dialog = null;
	        }
	    } catch (Exception e) {
	        AppLog.logInfo("EEEEE", "Exception======= EtenStatusDialog =======hide()");
	    }
	}

	public void setCancelable(boolean value) {
	    // Affects only the current dialog; does nothing before a build or after hide2().
	    if (dialog != null) {
	        dialog.setCancelable(value);
	    }
	}

    private void buildDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout rl = new RelativeLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        // A fixed id is enough because it only has to be unique within rl, where the message view
        // refers to it with RIGHT_OF.
        progressBar.setId(0x1000);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params1.setMargins(10, 10, 0, 10);
		rl.addView(progressBar, params1);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        messageView.setTextSize(textUnit,textSize);
        messageView.setText(message + "   ");
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.RIGHT_OF, progressBar.getId());
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		params2.leftMargin = 10;
		rl.addView(messageView, params2);

        // All four stops are the same opaque black, so the gradient draws a solid fill and only
        // the corner radius and stroke shape it.
        int colors[] = {
                0xff000000, // top
                0xff000000, // bottom
                0xff000000, // bottom
                0xff000000, // bottom
        };
        GradientDrawable bkDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bkDrawable.setCornerRadius(10);
        bkDrawable.setStroke(3, 0xffb5b5b5);
        
        dialog.getWindow().setBackgroundDrawable(bkDrawable);

        // addContentView is used instead of setContentView, and the window background set above is
        // what gives the dialog its rounded black frame.
        dialog.addContentView(rl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

}
