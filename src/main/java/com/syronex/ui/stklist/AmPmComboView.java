/*
 * A horizontal bar with an auto-fitting text view that fills the free width and, once rebuildCombo
 * runs, a fixed-width spinner with three choices: 日盤, 盤後 and 綜合. The spinner's starting index
 * comes from a SelectedIndexProvider, and each pick is sent to the Handler given to setListeners.
 * Call setTextSize before rebuildCombo, because the spinner width and label size are taken from
 * the stored text size.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;

public class AmPmComboView  extends LinearLayout {
	
	public interface SelectedIndexProvider {
		public int getSelectedIndex();
	}
	
	private float textSize;
	private AutoFitTextView switchText;
	private ComboSpinner amPmCombo;
    private Context context;
    private Handler handler;
    private SelectedIndexProvider selector;

    public AmPmComboView(Context context) {
    	this(context, null, 0, null);
	}

    /**
     * Only the text view is created here; the spinner exists only after rebuildCombo.
     */
    public AmPmComboView(Context context, AttributeSet attrs, int defStyle, SelectedIndexProvider selector) {
        super(context, attrs, defStyle);

        this.context = context;
        this.selector = selector;
    	setOrientation(LinearLayout.HORIZONTAL);

    	initSwitchText();
    }
    
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

	}
	public AutoFitTextView getSwitchTextView() { return switchText;}

    public void setListeners(SelectedIndexProvider provider, Handler handler) {
        this.selector = provider;
        this.handler = handler;
    }
 
    public void setTextSize(float textSize) {
    	this.textSize = textSize;
        if (switchText != null) switchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    
    private void initSwitchText() {
        if (switchText != null) this.removeView(switchText);
        switchText = new AutoFitTextView(context);
        switchText.setGravity(Gravity.CENTER);

        // Width 0 with weight 1 gives the text view whatever width the fixed-width spinner leaves.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        addView(switchText, params);
    }

    public void rebuildCombo() {
        // Removing the old spinner keeps a single spinner in the row when this runs again.
        if (amPmCombo != null) this.removeView(amPmCombo);
        // The spinner is sized from the text size, for example 20 px gives 20*3+10 = 70 px for the
        // menu, the spinner and its layout slot.
        int w = (int) (textSize*3 + 10);
	    String[] strs = {"日盤", "盤後", "綜合"};
        amPmCombo = new ComboSpinner(context, strs, 2);
        amPmCombo.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);

        // With no provider the spinner starts at index 0.
        int selected = 0;
        if (this.selector != null) {
            selected = this.selector.getSelectedIndex();
        }
        amPmCombo.setSelected(selected);
        amPmCombo.setMenuWidth(w);
        amPmCombo.setSpinnerWidth(w);
        LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams (w, LayoutParams.MATCH_PARENT);
        cParams.setMargins(0,5,0,0);
        addView(amPmCombo, cParams);

        amPmCombo.setAction(new MenuDialog.SelectionListener() {
            @Override
            public void onItemSelected(int selected) {
            	// The handler field is read when the click happens, so a later setListeners call
            	// takes effect without a rebuild.
            	StockListHelper.sendMessage(handler, 433194839, selected, 0);
            }
        });
    }
    
    /**
     * Returns the provider's index, not the spinner's, and 0 when the spinner is hidden or there
     * is no provider. rebuildCombo must have run first.
     */
    public int getComboAMPMSelected() {
        int selected = 0;
        if (amPmCombo.isShown() && selector != null) selected = selector.getSelectedIndex();
        return selected;
    }
    
    public void setComboAMPMEnable(boolean enable) {
        if (amPmCombo != null)
        {
            // GONE frees the spinner's width, so the weighted text view takes the whole row.
            amPmCombo.setVisibility(enable? View.VISIBLE : View.GONE);
            amPmCombo.invalidate();
        }
    }

    public void setComboAMPMSelected(int selected) {
        if (amPmCombo != null)
        {
            // An index outside the menu, such as 5 with three items, falls back to 0.
            if (selected < 0 || selected >= amPmCombo.getMenu().length) {
                selected = 0;
            }
            amPmCombo.setSelected(selected);
        }
    }
		
}
