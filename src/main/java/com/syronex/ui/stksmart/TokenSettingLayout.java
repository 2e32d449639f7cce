/*
 * Builds an Android settings panel that edits two StkSmartDef.TOKEN values. periodToken is the
 * indicator whose period and day count are chosen. primaryToken is a base statistic applied over
 * it: one picked among the option buttons, or a days-ago offset. The constructor loads both tokens
 * from a Bundle, derives the spread, ratio and percent-change flags from their type and symbol
 * fields, builds the views, then runs refreshViews and updateDescription in that order. The mode
 * buttons, radio options, period menu and day dialogs write straight into the two tokens and then
 * re-run those two methods. copyTokens hands the current tokens back to the caller.
 */
package com.syronex.ui.stksmart;

import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IDENTIFY_0;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IDENTIFY_WITH_PERIOD;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_NAME_MODIFIER;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.QuestionDialogView;

import java.util.ArrayList;

/**
 * The view ids are fixed constants, so RelativeLayout rules can reference them and
 * optionCheckListener can turn a checked id back into an option index by subtraction.
 */
public class TokenSettingLayout extends RelativeLayout {
    private Context context;
    private TextView periodLabel;
    private ComboSpinner periodMenu;
    private Button recentButton;
    private Button daysAgoButton;
    private RadioGroup radioGroup;
    private RadioButton[] optionButtons;
    private LinearLayout detailLayout;
    private LinearLayout baseRow;
    private Button baseDaysButton;
    private TextView baseUnitLabel;
    private LinearLayout targetRow;
    private Button targetDaysButton;
    private TextView descriptionLabel;
    
    /**
     * Indexed by periodIndex. Indexes 0 to 4 are calendar units and 5 to 8 are minute bars.
     * toPeriodIndex and toPeriodValue translate between these indexes and the u16Period values
     * stored in the tokens.
     */
    private static final String[] periodNames = {
            "年", "季", "日", "週", "月", "5分", "15分", "30分", "60分"
    };
    /**
     * Has one entry fewer than periodNames. getSelectPeriodTokenString clamps periodIndex 5 to 8
     * onto the last entry, so every minute-bar period shares a single unit word.
     */
    private static final String[] periodUnitNames = {
            "年", "季", "日", "週", "月", "筆"
    };
    /**
     * Indexed by the checked option index in updateDescription, so its order must match
     * optionButtons 0 to 4.
     */
    private static final String[] statNames = {
            "當日", "最小值", "最大值", "平均數", "總和"
    };
    
    /**
     * It is created in the constructor and only ever replaced by a new TOKEN, so it is never null
     * after construction. Its fields record the chosen statistic (u16Symbol under
     * SYMBOL_TYPE_NAME_MODIFIER) and the base day count (s16Days).
     */
    private StkSmartDef.TOKEN primaryToken;
    /**
     * The indicator being configured. Its u16SymbolType and u16Symbol decide, once, which periods
     * and options are offered. Its u16Period tracks the menu, and its s16Days tracks the
     * target-day button.
     */
    private StkSmartDef.TOKEN periodToken;
    /**
     * Computed once from periodToken in the constructor. Later period changes do not recompute it;
     * updateDescription prefixes the current period name instead.
     */
    private String baseDescription;
    
    /**
     * An index into periodNames, not a u16Period value. The first refreshViews overwrites it from
     * periodToken.u16Period.
     */
    private int periodIndex = 2; // default: 日
    /**
     * True while counting within the last N units; false in days-ago mode. refreshViews forces it
     * to false whenever primaryToken is NAME_MODIFIER with symbol 0.
     */
    private boolean recentMode = true;
    /**
     * Cleared only by the one-time list build in refreshViews (ratio, percent-change, spread and
     * symbols 10 and 11 under NAME_MODIFIER). Once cleared it stays cleared.
     */
    private boolean showDaysAgoButton = true;
    private boolean isSpreadMode = false;
    private boolean isRatioMode = false;
    private boolean isPercentChangeMode = false;
    /**
     * Both lists stay null until the first refreshViews, and that null check makes the menu and
     * option build run once. availablePeriods holds periodNames indexes in menu order.
     */
    private ArrayList<Integer> availablePeriods;
    private ArrayList<Integer> enabledOptions;
    /**
     * Set only in the constructor, for spread and ratio modes. In other modes they stay empty.
     */
    private String createUnitLabel = "";
    private String createExtremeLabel = "";
    private float textSize = 26f;
    
    /**
     * The Bundle may hold keys Token1* for primaryToken and Token2* for periodToken. Para is read
     * as an int, and every other field is read as a short.
     */
    public TokenSettingLayout(Context context, float textSize, Bundle bundle) {
        super(context);
        this.context = context;
        this.textSize = textSize;
        
        // Created before the bundle is read, so primaryToken keeps the TOKEN defaults when the
        // Token1 keys are absent.
        primaryToken = new StkSmartDef.TOKEN();
        
        if (bundle != null) {
            if (bundle.containsKey("Token1SymbolType")) {
                primaryToken.u16Symbol = bundle.getShort("Token1Symbol");
                primaryToken.u16SymbolType = bundle.getShort("Token1SymbolType");
                primaryToken.u16Period = bundle.getShort("Token1Period");
                primaryToken.s16Days = bundle.getShort("Token1Days");
                primaryToken.s64Para = bundle.getInt("Token1Para");
                // A primary token saved as NAME_MODIFIER with symbol 9 restores percent-change
                // mode directly.
                if (primaryToken.u16SymbolType == SYMBOL_TYPE_NAME_MODIFIER && primaryToken.u16Symbol == 9) {
                    isPercentChangeMode = true;
                }
            }
            if (bundle.containsKey("Token2SymbolType")) {
                periodToken = new StkSmartDef.TOKEN();
                periodToken.u16Symbol = bundle.getShort("Token2Symbol");
                periodToken.u16SymbolType = bundle.getShort("Token2SymbolType");
                periodToken.u16Period = bundle.getShort("Token2Period");
                periodToken.s16Days = bundle.getShort("Token2Days");
                periodToken.s64Para = bundle.getInt("Token2Para");
            }
            
            // A period symbol of 10000 or more also selects percent-change mode. The 10000 is
            // removed and the primary token is rewritten to NAME_MODIFIER/9 with 1 day; for
            // example, 10003 becomes symbol 3.
            if (periodToken.u16Symbol >= 10000) {
                isPercentChangeMode = true;
                periodToken.u16Symbol = (short)(periodToken.u16Symbol - 10000);
                primaryToken.u16SymbolType = SYMBOL_TYPE_NAME_MODIFIER;
                primaryToken.u16Symbol = 9;
                primaryToken.s16Days = 1;
            }
        }
        
        // Type 202 with symbols 0 to 3 selects spread mode. Symbols 0 and 2 get one extreme label
        // and 1 and 3 the other; 0 and 1 get one unit label and 2 and 3 the other. Symbol 2, for
        // example, gets 量 and 新高.
        if (periodToken.u16SymbolType == 202) {
            if (periodToken.u16Symbol == 0 ||
                    periodToken.u16Symbol == 1 ||
                    periodToken.u16Symbol == 2 ||
                    periodToken.u16Symbol == 3) {
                isSpreadMode = true;
                recentMode = true;
                
                if (periodToken.u16Symbol == 0 ||
                        periodToken.u16Symbol == 2) {
                    createExtremeLabel = "新高";
                } else {
                    createExtremeLabel = "新低";
                }
                
                if (periodToken.u16Symbol == 0 ||
                        periodToken.u16Symbol == 1) {
                    createUnitLabel = "價";
                } else {
                    createUnitLabel = "量";
                }
            } else if (periodToken.u16Symbol == 10003) {
                recentMode = true;
                isPercentChangeMode = true;
            }
        }
        
        // Primary symbols 10 and 11 select ratio mode. The extreme label comes from the primary
        // symbol, and the unit label from whether the period symbol is 3.
        if (primaryToken.u16Symbol == 10 ||
                primaryToken.u16Symbol == 11) {
            isRatioMode = true;
            if (primaryToken.u16Symbol == 10) {
                createExtremeLabel = "新高";
            } else {
                createExtremeLabel = "新低";
            }
            
            if (periodToken.u16Symbol == 3) {
                createUnitLabel = "價";
            } else {
                createUnitLabel = "量";
            }
        }
        
        baseDescription = describeSymbol(periodToken);
        
        // The order matters. refreshViews needs the views from initViews, and updateDescription
        // reads the day buttons' text and the checked radio button, which refreshViews sets.
        initViews(context);
        refreshViews();
        updateDescription();
    }
    
    /**
     * Shared by both mode buttons, which it tells apart by identity. Each branch swaps the
     * highlight colours, updates primaryToken, and then relabels the options and the description.
     */
    View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == recentButton) {
                recentMode = true;
                recentButton.setBackgroundColor(0xFFD3D3D3);
                recentButton.setTextColor(0xFF0000FF);
                daysAgoButton.setBackgroundColor(0xFFB5B5B5);
                daysAgoButton.setTextColor(0xFF000000);
                // Type 0 on the primary token means no base statistic. copyTokens reports the same
                // type 0 whenever the base row is hidden. Ratio and percent-change modes keep theirs.
                if (!isRatioMode && !isPercentChangeMode) {
                    // Ratio and percent-change modes keep their primary token as is, because their
                    // statistic lives in primaryToken.u16Symbol (10, 11 or 9).
                    primaryToken.u16SymbolType = 0;
                }
            } else {
                recentMode = false;
                // Checking option 0 first fires optionCheckListener if option 0 was not already
                // checked, which can default the base days to 6. The NAME_MODIFIER/0 written next
                // is what makes refreshViews keep days-ago mode.
                radioGroup.check(optionButtons[0].getId());
                daysAgoButton.setBackgroundColor(0xFFD3D3D3);
                daysAgoButton.setTextColor(0xFF0000FF);
                recentButton.setBackgroundColor(0xFFB5B5B5);
                recentButton.setTextColor(0xFF000000);
                primaryToken.u16SymbolType = SYMBOL_TYPE_NAME_MODIFIER;
                primaryToken.u16Symbol = 0;
            }
            refreshViews();
            updateDescription();
        }
    };
    
    /**
     * Runs for user taps and also for every setChecked or check call in refreshViews and the mode
     * listener, so redrawing the options can rewrite primaryToken.
     */
    RadioGroup.OnCheckedChangeListener optionCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (recentMode) {
                // This subtraction works only because initViews gives the five option buttons
                // consecutive ids.
                int optionIndex = checkedId - optionButtons[0].getId();
                
                // In recent mode option 0 means no statistic, marked by type 0, except in ratio
                // and percent-change modes.
                if (optionIndex == 0) {
                    if (!isRatioMode && !isPercentChangeMode) {
                        if (primaryToken != null) {
                            primaryToken.u16SymbolType = 0;
                        }
                    }
                } else {
                    if (primaryToken == null) {
                        primaryToken = new StkSmartDef.TOKEN();
                    }
                    // A statistic needs a positive day count. 6 is used when none is set, and the
                    // button is updated too because updateDescription reads the day count back
                    // from the button text.
                    if (primaryToken.s16Days <= 0) {
                        primaryToken.s16Days = 6;
                        baseDaysButton.setText("" + primaryToken.s16Days);
                    }
                    
                    // Maps option index to statistic symbol as 1→2, 2→1, 3→3, 4→4. refreshViews
                    // applies the inverse when choosing which button to check, so the two must
                    // change together.
                    primaryToken.u16SymbolType = SYMBOL_TYPE_NAME_MODIFIER;
                    if (optionIndex == 1) {
                        primaryToken.u16Symbol = 2;
                    } else if (optionIndex == 2) {
                        primaryToken.u16Symbol = 1;
                    } else if (optionIndex == 3) {
                        primaryToken.u16Symbol = 3;
                    } else if (optionIndex == 4) {
                        primaryToken.u16Symbol = 4;
                    }
                }
            } else {
                // In days-ago mode every selection resolves to NAME_MODIFIER/0, the marker
                // refreshViews uses to stay in days-ago mode.
                if (primaryToken == null) {
                    primaryToken = new StkSmartDef.TOKEN();
                }
                if (primaryToken.s16Days <= 0) {
                    primaryToken.s16Days = 6;
                    baseDaysButton.setText("" + primaryToken.s16Days);
                }
                primaryToken.u16SymbolType = SYMBOL_TYPE_NAME_MODIFIER;
                primaryToken.u16Symbol = 0;
            }
            // Only the description is rebuilt. Option labels and visibility depend on recentMode
            // and the period, not on which option is checked.
            updateDescription();
        }
    };
    
    /**
     * Builds the whole view tree once. Rows are stacked with RelativeLayout BELOW rules: period
     * row, mode buttons, radio group, then the detail rows. Listeners are attached here, but the
     * option texts and visibility are filled by refreshViews.
     */
    private void initViews(Context context) {
        setBackgroundColor(0xFF000000);
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        
        // Resolved by name at runtime from the app's own package, because no generated resource
        // constant is referenced.
        int drawableRes3 = context.getResources().getIdentifier("radio_button3", "drawable", context.getPackageName());
        
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Ids run from 0x82B0. The option buttons take 0x82B4 to 0x82B8 in the loop below, and
        // detailLayout takes the next one.
        contentLayout.setId(0x000082B0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.bottomMargin = 10;
        addView(contentLayout, params);
        
        periodLabel = new TextView(context);
        periodLabel.setTextColor(0xFFFFFFFF);
        // textSize is applied in raw pixels after truncation to int, so 26.7f renders as 26 px.
        periodLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
        periodLabel.setText("週期：");
        periodLabel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 3.0f);
        contentLayout.addView(periodLabel, labelParams);
        
        // These two items are replaced by the period names when refreshViews first calls setMenu.
        String[] periodOptions = new String[]{"1", "2"};
        periodMenu = new ComboSpinner(context, periodOptions, 2);
        periodMenu.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
        periodMenu.setMenuWidth((int) (textSize * 4));
        MenuDialog.SelectionListener periodListener = new MenuDialog.SelectionListener() {
            @Override
            public void onItemSelected(int position) {
                // The menu position indexes availablePeriods, not periodNames. With
                // availablePeriods [2, 3, 4], position 1 gives periodIndex 3, and toPeriodValue
                // stores u16Period 1.
                periodIndex = availablePeriods.get(position);
                periodToken.u16Period = (short) toPeriodValue(periodIndex);
                // refreshViews only relabels here, because availablePeriods already exists. The
                // offered periods and options stay as first built.
                refreshViews();
                updateDescription();
            }
        };
        periodMenu.setAction(periodListener);
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        contentLayout.addView(periodMenu, spinnerParams);
        
        recentButton = new Button(context);
        recentButton.setBackgroundColor(0xFFD3D3D3);
        recentButton.setTextColor(0xFF0000FF);
        recentButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
        recentButton.setText("近日內");
        recentButton.setId(0x000082B1);
        recentButton.setOnClickListener(modeClickListener);
        RelativeLayout.LayoutParams recentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both mode buttons sit just below the period row. daysAgoButton is then placed to the
        // right of recentButton.
        recentParams.addRule(RelativeLayout.BELOW, contentLayout.getId());
        recentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(recentButton, recentParams);
        
        daysAgoButton = new Button(context);
        daysAgoButton.setBackgroundColor(0xFFB5B5B5);
        daysAgoButton.setTextColor(0xFF000000);
        daysAgoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
        daysAgoButton.setText("幾日前");
        daysAgoButton.setId(0x000082B2);
        daysAgoButton.setOnClickListener(modeClickListener);
        RelativeLayout.LayoutParams daysAgoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        daysAgoParams.addRule(RelativeLayout.BELOW, contentLayout.getId());
        daysAgoParams.addRule(RelativeLayout.RIGHT_OF, recentButton.getId());
        daysAgoParams.leftMargin = 20;
        addView(daysAgoButton, daysAgoParams);
        
        radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        radioGroup.setId(0x000082B3);
        // The listener is set before the buttons are added. Adding unchecked buttons does not fire
        // it; the first firing comes from refreshViews.
        radioGroup.setOnCheckedChangeListener(optionCheckListener);
        RelativeLayout.LayoutParams radioGroupParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        radioGroupParams.addRule(RelativeLayout.BELOW, recentButton.getId());
        radioGroupParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        radioGroupParams.topMargin = 10;
        radioGroupParams.bottomMargin = 10;
        addView(radioGroup, radioGroupParams);
        
        optionButtons = new RadioButton[5];
        int buttonId = 0x000082B4;
        for (int i = 0; i < optionButtons.length; i++) {
            optionButtons[i] = new RadioButton(context);
            optionButtons[i].setTextColor(0xFFFFFFFF);
            optionButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
            optionButtons[i].setId(buttonId++);
            // Each button gets the same drawable resource id resolved above.
            optionButtons[i].setButtonDrawable(drawableRes3);
            radioGroup.addView(optionButtons[i]);
        }
        
        detailLayout = new LinearLayout(context);
        detailLayout.setId(buttonId++);
        detailLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        detailParams.addRule(RelativeLayout.BELOW, radioGroup.getId());
        addView(detailLayout, detailParams);
        
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // primaryToken is never null here, so baseRow, baseDaysButton and baseUnitLabel are always
        // created. updateDescription and copyTokens rely on that.
        if (primaryToken != null) {
            baseRow = new LinearLayout(context);
            baseRow.setOrientation(LinearLayout.HORIZONTAL);
            baseRow.setLayoutParams(rowParams);
            
            baseDaysButton = new Button(context);
            baseDaysButton.setTextColor(0xFFFF0000);
            baseDaysButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
            baseDaysButton.setText("" + primaryToken.s16Days);
            baseDaysButton.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            baseRow.addView(baseDaysButton);
            baseDaysButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    // The current value is parsed from the button text. The base row passes its
                    // unit label as the dialog's label, with an upper value of 90.
                    showValueDialog(false,
                            Integer.valueOf(baseDaysButton.getText().toString()).intValue(),
                            90,
                            baseUnitLabel.getText().toString());
                }
            });
            
            baseUnitLabel = new TextView(context);
            baseUnitLabel.setTextColor(0xFFFFFF00);
            baseUnitLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
            baseUnitLabel.setLayoutParams(rowParams);
            baseRow.addView(baseUnitLabel);
            
            detailLayout.addView(baseRow);
        }
        
        // The target row is always built. updateDescription hides just its day button when the
        // token type carries no target days.
        targetRow = new LinearLayout(context);
        targetRow.setOrientation(LinearLayout.HORIZONTAL);
        targetRow.setLayoutParams(rowParams);
        
        targetDaysButton = new Button(context);
        targetDaysButton.setTextColor(0xFFFF0000);
        targetDaysButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
        targetDaysButton.setText("" + periodToken.s16Days);
        targetDaysButton.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        targetRow.addView(targetDaysButton);
        targetDaysButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The target-day dialog uses the full description text as its label, since this
                // row has no separate unit label.
                showValueDialog(true,
                        Integer.valueOf(targetDaysButton.getText().toString()).intValue(),
                        90,
                        descriptionLabel.getText().toString());
            }
        });
        
        descriptionLabel = new TextView(context);
        descriptionLabel.setTextColor(0xFFFFFF00);
        descriptionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
        descriptionLabel.setLayoutParams(rowParams);
        targetRow.addView(descriptionLabel);
        
        detailLayout.addView(targetRow);
    }
    
    /**
     * The first call builds the period menu and option set from periodToken's type and symbol.
     * Every call then relabels the mode and option buttons, sets option visibility for the current
     * mode, and checks the button matching primaryToken.u16Symbol.
     */
    private void refreshViews() {
        int symbolType = periodToken.u16SymbolType;
        int symbol = periodToken.u16Symbol;
        // Read before the one-time block because that block may move periodIndex, which is why
        // both strings are fetched again after it.
        String periodTokenStr = getSelectPeriodTokenString();
        String selectedPeriodStr = getSelectPeriodString();
        
        if (availablePeriods == null) {
            availablePeriods = new ArrayList<Integer>();
            enabledOptions = new ArrayList<Integer>();
            
            // availablePeriods holds indexes into periodNames, enabledOptions indexes of optionButtons
            if (symbolType == SYMBOL_TYPE_IDENTIFY_WITH_PERIOD) {
                switch (symbol) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // Ratio mode offers only periodNames indexes 2 to 4 and option 0, and
                        // hides the days-ago button. Percent-change mode adds the minute-bar
                        // indexes 5 to 8.
                        if (isRatioMode) {
                            availablePeriods.add(2);
                            availablePeriods.add(3);
                            availablePeriods.add(4);
                            enabledOptions.add(0);
                            showDaysAgoButton = false;
                        } else if (isPercentChangeMode) {
                            availablePeriods.add(2);
                            availablePeriods.add(3);
                            availablePeriods.add(4);
                            availablePeriods.add(5);
                            availablePeriods.add(6);
                            availablePeriods.add(7);
                            availablePeriods.add(8);
                            enabledOptions.add(0);
                            showDaysAgoButton = false;
                        } else {
                            availablePeriods.add(2);
                            availablePeriods.add(3);
                            availablePeriods.add(4);
                            availablePeriods.add(5);
                            availablePeriods.add(6);
                            availablePeriods.add(7);
                            availablePeriods.add(8);
                            enabledOptions.add(0);
                            enabledOptions.add(1);
                            enabledOptions.add(2);
                            enabledOptions.add(3);
                            enabledOptions.add(4);
                        }
                        break;
                    
                    case 5:
                        availablePeriods.add(2);
                        availablePeriods.add(3);
                        availablePeriods.add(4);
                        availablePeriods.add(5);
                        availablePeriods.add(6);
                        availablePeriods.add(7);
                        availablePeriods.add(8);
                        enabledOptions.add(0);
                        enabledOptions.add(1);
                        enabledOptions.add(2);
                        enabledOptions.add(3);
                        enabledOptions.add(4);
                        break;
                    
                    // These symbols offer only periodNames indexes 0 and 1, with all five options.
                    case 7:
                    case 300:
                    case 403:
                    case 404:
                    case 405:
                    case 406:
                        availablePeriods.add(0);
                        availablePeriods.add(1);
                        enabledOptions.add(0);
                        enabledOptions.add(1);
                        enabledOptions.add(2);
                        enabledOptions.add(3);
                        enabledOptions.add(4);
                        break;
                    
                    case 400:
                        availablePeriods.add(1);
                        availablePeriods.add(4);
                        enabledOptions.add(0);
                        enabledOptions.add(1);
                        enabledOptions.add(2);
                        enabledOptions.add(3);
                        enabledOptions.add(4);
                        break;
                    
                    case 301:
                        availablePeriods.add(1);
                        enabledOptions.add(0);
                        enabledOptions.add(1);
                        enabledOptions.add(2);
                        break;
                    
                    // These symbols are limited to a single period, index 2, and option 0 only.
                    case 302:
                    case 303:
                    case 304:
                        availablePeriods.add(2);
                        enabledOptions.add(0);
                        break;
                }
            } else if (symbolType == SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD) {
                switch (symbol) {
                    case 0:
                    case 1:
                        availablePeriods.add(2);
                        availablePeriods.add(3);
                        availablePeriods.add(4);
                        availablePeriods.add(5);
                        availablePeriods.add(6);
                        availablePeriods.add(7);
                        availablePeriods.add(8);
                        enabledOptions.add(0);
                        enabledOptions.add(1);
                        enabledOptions.add(2);
                        break;
                    
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                        availablePeriods.add(2);
                        availablePeriods.add(3);
                        availablePeriods.add(4);
                        availablePeriods.add(5);
                        availablePeriods.add(6);
                        availablePeriods.add(7);
                        availablePeriods.add(8);
                        enabledOptions.add(0);
                        enabledOptions.add(1);
                        enabledOptions.add(2);
                        enabledOptions.add(3);
                        enabledOptions.add(4);
                        break;
                }
            } else if (symbolType == SYMBOL_TYPE_NAME_MODIFIER) {
                switch (symbol) {
                    case 9:
                        availablePeriods.add(2);
                        availablePeriods.add(3);
                        availablePeriods.add(4);
                        availablePeriods.add(5);
                        availablePeriods.add(6);
                        availablePeriods.add(7);
                        availablePeriods.add(8);
                        enabledOptions.add(0);
                        enabledOptions.add(1);
                        enabledOptions.add(2);
                        break;
                    
                    case 10:
                    case 11:
                        availablePeriods.add(2);
                        availablePeriods.add(3);
                        availablePeriods.add(4);
                        enabledOptions.add(0);
                        showDaysAgoButton = false;
                        break;
                }
            } else if (symbolType == SYMBOL_TYPE_IDENTIFY_0) {
                switch (symbol) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        availablePeriods.add(2);
                        enabledOptions.add(0);
                        enabledOptions.add(1);
                        enabledOptions.add(2);
                        enabledOptions.add(3);
                        enabledOptions.add(4);
                        break;
                }
            } else if (symbolType == 202) {
                if (isSpreadMode) {
                    availablePeriods.add(2);
                    availablePeriods.add(3);
                    availablePeriods.add(4);
                    enabledOptions.add(0);
                    showDaysAgoButton = false;
                }
            }
            
            // Converts the stored service value, for example u16Period 115 to index 6. Any
            // unlisted value becomes index 0.
            periodIndex = toPeriodIndex(periodToken.u16Period);
            
            String[] menuItems = new String[availablePeriods.size()];
            boolean periodAvailable = false;
            for (int i = 0; i < menuItems.length; i++) {
                int period = availablePeriods.get(i);
                menuItems[i] = periodNames[period];
                if (periodIndex == period) {
                    periodAvailable = true;
                }
            }
            
            // A stored period the menu does not offer falls back to the first offered one and is
            // written back to the token. For example, ratio mode with u16Period 4 gives index 0,
            // which is not in [2, 3, 4], so index 2 is used and u16Period becomes 0.
            if (!periodAvailable && availablePeriods != null && availablePeriods.size() > 0) {
                periodIndex = availablePeriods.get(0);
                periodToken.u16Period = (short) toPeriodValue(periodIndex);
            }
            
            periodMenu.setMenu(menuItems);
            // Must follow setMenu so the position refers to the new items.
            selectPeriodInMenu();
            
            periodTokenStr = getSelectPeriodTokenString();
            selectedPeriodStr = getSelectPeriodString();
        }
        
        recentButton.setText(String.format("近%s內", periodTokenStr));
        daysAgoButton.setText(String.format("幾%s前", periodTokenStr));
        
        // INVISIBLE keeps the button's space, so the layout does not shift when it is hidden.
        if (showDaysAgoButton) {
            daysAgoButton.setVisibility(View.VISIBLE);
        } else {
            daysAgoButton.setVisibility(View.INVISIBLE);
        }
        
        // NAME_MODIFIER with symbol 0 on primaryToken is the days-ago marker. It forces the
        // days-ago state, including on the first build from a saved bundle.
        if (primaryToken != null &&
                primaryToken.u16SymbolType == SYMBOL_TYPE_NAME_MODIFIER &&
                primaryToken.u16Symbol == 0) {
            recentMode = false;
            radioGroup.check(optionButtons[0].getId());
            daysAgoButton.setBackgroundColor(0xFFD3D3D3);
            daysAgoButton.setTextColor(0xFF0000FF);
            recentButton.setBackgroundColor(0xFFB5B5B5);
            recentButton.setTextColor(0xFF000000);
        }
        
        String statPrefix = "";
        if (symbolType == SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD) {
            // Only the number-period type gets a prefix. Minute-bar indexes (5 to 8) add 根, so
            // periodIndex 3 gives X週 and periodIndex 6 gives X根15分.
            if (periodIndex >= periodUnitNames.length - 1) {
                statPrefix = "X根" + selectedPeriodStr;
            } else {
                statPrefix = "X" + selectedPeriodStr;
            }
        }
        
        for (int i = 0; i < 5; i++) {
            // Days-ago mode shows only option 0. Recent mode shows exactly the options in
            // enabledOptions.
            if (!recentMode) {
                optionButtons[i].setVisibility(View.VISIBLE);
                if (i == 0) {
                    optionButtons[i].setText(String.format("D%s前的", periodTokenStr));
                } else {
                    optionButtons[i].setVisibility(View.INVISIBLE);
                }
            } else if (enabledOptions.contains(i)) {
                optionButtons[i].setVisibility(View.VISIBLE);
                if (i == 0) {
                    if (isSpreadMode) {
                        optionButtons[i].setText(String.format("%s創D%s內的%s",
                                createUnitLabel, periodTokenStr, createExtremeLabel));
                    } else if (isPercentChangeMode) {
                        optionButtons[i].setText(String.format("D%s內的漲跌幅", periodTokenStr));
                    } else {
                        optionButtons[i].setText(String.format("當%s【近一筆成交】", periodTokenStr));
                    }
                } else if (i == 1) {
                    optionButtons[i].setText(String.format("D%s內%s的最小值", periodTokenStr, statPrefix));
                } else if (i == 2) {
                    optionButtons[i].setText(String.format("D%s內%s的最大值", periodTokenStr, statPrefix));
                } else if (i == 3) {
                    optionButtons[i].setText(String.format("D%s內%s的平均數", periodTokenStr, statPrefix));
                } else {
                    optionButtons[i].setText(String.format("D%s內%s的總合", periodTokenStr, statPrefix));
                }
            } else {
                optionButtons[i].setVisibility(View.INVISIBLE);
            }
        }
        
        // The inverse of optionCheckListener's mapping. Any other symbol, including 0, 9, 10 and
        // 11, checks option 0. Each change of checked button fires optionCheckListener, which may
        // rewrite primaryToken before this method returns.
        if (primaryToken != null) {
            if (primaryToken.u16Symbol == 2) {
                optionButtons[1].setChecked(true);
            } else if (primaryToken.u16Symbol == 1) {
                optionButtons[2].setChecked(true);
            } else if (primaryToken.u16Symbol == 3) {
                optionButtons[3].setChecked(true);
            } else if (primaryToken.u16Symbol == 4) {
                optionButtons[4].setChecked(true);
            } else {
                optionButtons[0].setChecked(true);
            }
        } else {
            optionButtons[0].setChecked(true);
        }
    }
    
    /**
     * If periodIndex is not among the offered periods, the menu's selection is left unchanged.
     */
    private void selectPeriodInMenu() {
        for (int i = 0; i < availablePeriods.size(); i++) {
            if (availablePeriods.get(i) == periodIndex) {
                periodMenu.setSelected(i);
                return;
            }
        }
    }
    
    /**
     * periodIndex stays within 0 to 8, since both toPeriodIndex and availablePeriods only produce
     * those values.
     */
    private String getSelectPeriodString() {
        return periodNames[periodIndex];
    }
    
    private String getSelectPeriodTokenString() {
        // For example, periodIndex 7 is past the unit table and returns periodUnitNames[5].
        if (periodIndex >= periodUnitNames.length) {
            return periodUnitNames[periodUnitNames.length - 1];
        }
        return periodUnitNames[periodIndex];
    }
    
    /**
     * Rebuilds the description from the current mode, checked option and period, and shows or
     * hides the base row and target button. The base row's visibility is later read by copyTokens
     * to decide whether primaryToken is reported.
     */
    private void updateDescription() {
        String periodTokenStr = getSelectPeriodTokenString();
        String selectedPeriodStr = getSelectPeriodString();
        // The button text is treated as the displayed day count. A value of zero or less is
        // repaired to 1 in both the button and primaryToken.
        int baseDays = Integer.valueOf(baseDaysButton.getText().toString()).intValue();
        
        if (baseDays <= 0) {
            baseDaysButton.setText("" + 1);
            primaryToken.s16Days = 1;
            baseDays = 1;
        }
        
        // Only the number-period type and spread mode carry a target day count. Other types hide
        // the target button and leave periodToken.s16Days untouched.
        boolean hasTargetDays = (periodToken.u16SymbolType == SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD ||
                isSpreadMode);
        int targetDays = 0;
        
        if (hasTargetDays) {
            targetDays = Integer.valueOf(targetDaysButton.getText().toString()).intValue();
        }
        
        // A missing or non-positive target count falls back to the base count. For example, target
        // 0 with base 6 sets both the button and periodToken.s16Days to 6.
        if (hasTargetDays && targetDays <= 0) {
            targetDaysButton.setText("" + baseDays);
            periodToken.s16Days = (short) baseDays;
            targetDays = baseDays;
        }
        
        if (hasTargetDays) {
            targetDaysButton.setText("" + targetDays);
            targetDaysButton.setVisibility(View.VISIBLE);
        } else {
            targetDaysButton.setVisibility(View.GONE);
        }
        
        // Relies on refreshViews having checked one button. The index is the offset from the first
        // option id, 0 to 4.
        int optionIndex = radioGroup.getCheckedRadioButtonId() - optionButtons[0].getId();
        String description = "";
        
        // SYMBOL_TYPE_IDENTIFY_0 uses the name alone. Spread mode uses unit plus extreme label.
        // Every other type prefixes the period name, so periodIndex 3 with 收盤價 gives 週收盤價.
        if (periodToken.u16SymbolType == SYMBOL_TYPE_IDENTIFY_0) {
            description = baseDescription;
        } else if (periodToken.u16SymbolType == 202) {
            if (isSpreadMode) {
                description = String.format("%s內的%s", periodTokenStr, createExtremeLabel);
            }
        } else {
            description = String.format("%s%s", selectedPeriodStr, baseDescription);
        }
        
        if (recentMode) {
            if (optionIndex == 0) {
                // Ratio mode rewrites only the unit label. The base row keeps whatever visibility
                // it had.
                if (isRatioMode) {
                    baseUnitLabel.setText(String.format("%s內的", periodTokenStr));
                    description += String.format("創%s", createExtremeLabel);
                } else if (isPercentChangeMode) {
                    baseRow.setVisibility(View.VISIBLE);
                    baseDaysButton.setText("" + baseDays);
                    String unitStr = periodTokenStr + "內";
                    baseUnitLabel.setText(unitStr);
                    if (hasTargetDays && periodIndex >= 5) {
                        description = "根" + description;
                    }
                    description += "的漲跌幅";
                } else if (isSpreadMode) {
                    baseDaysButton.setVisibility(View.GONE);
                    baseUnitLabel.setText(String.format("%s創", createUnitLabel));
                } else {
                    // This branch is the only place that hides the base row, which makes
                    // copyTokens report type 0 for the base token.
                    baseRow.setVisibility(View.GONE);
                    if (hasTargetDays && periodIndex >= 5) {
                        description = "根" + description;
                    }
                }
            } else {
                baseRow.setVisibility(View.VISIBLE);
                baseDaysButton.setText("" + baseDays);
                String unitStr = periodTokenStr + "內";
                baseUnitLabel.setText(unitStr);
                if (hasTargetDays && periodIndex >= 5) {
                    description = "根" + description;
                }
                // Appends the statistic name for the checked option. Option 2, for example,
                // appends 的最大值.
                description += "的" + statNames[optionIndex];
            }
        } else {
            // Days-ago mode always shows the base row with the 前的 suffix and adds no statistic
            // name.
            baseRow.setVisibility(View.VISIBLE);
            baseDaysButton.setText("" + baseDays);
            String unitStr = periodTokenStr + "前的";
            baseUnitLabel.setText(unitStr);
            if (hasTargetDays && periodIndex >= 5) {
                description = "根" + description;
            }
        }
        
        descriptionLabel.setText(description);
    }
    
    /**
     * target is skipped when null, but desc must be non-null. When the base row is hidden, only
     * desc.u16SymbolType is set (to 0) and desc's other fields keep their old values. The result
     * is true on every path.
     */
    public boolean copyTokens(StkSmartDef.TOKEN target, StkSmartDef.TOKEN desc) {
        if (target != null) {
            target.u16SymbolType = periodToken.u16SymbolType;
            target.u16Symbol = periodToken.u16Symbol;
            target.u16Period = periodToken.u16Period;
            target.s16Days = periodToken.s16Days;
            target.s64Para = periodToken.s64Para;
        }
        
        if (baseRow.getVisibility() == View.VISIBLE) {
            desc.u16SymbolType = primaryToken.u16SymbolType;
            desc.u16Symbol = primaryToken.u16Symbol;
            desc.u16Period = primaryToken.u16Period;
            desc.s16Days = primaryToken.s16Days;
            desc.s64Para = primaryToken.s64Para;
        } else {
            desc.u16SymbolType = 0;
        }
        
        return true;
    }
    
    /**
     * Opens a picker dialog for one day count. On confirm the value goes into the matching button
     * and token's s16Days, cast to short, and the description is not rebuilt. isTargetDays chooses
     * periodToken and targetDaysButton; otherwise primaryToken and baseDaysButton are used.
     */
    private void showValueDialog(final boolean isTargetDays, int currentDays, int maxDays, String unitLabel) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The dialog is shown first so getWindow has a window whose content can then be replaced
        // with dialogView.
        dialog.show();
        Window window = dialog.getWindow();
        final QuestionDialogView dialogView = new QuestionDialogView(context);
        dialogView.setMenuTitle("數值設定");
        final RangePicker picker = new RangePicker(context, currentDays, maxDays, unitLabel, textSize);
        picker.setBackgroundColor(0xFF000000);
        dialogView.setView(picker);
        dialogView.setTwoButton(true);
        dialogView.setPositiveBtnText("確認");
        dialogView.setPositiveBtnOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int selectedDays = picker.getValue();
                if (isTargetDays) {
                    targetDaysButton.setText("" + selectedDays);
                    periodToken.s16Days = (short) selectedDays;
                } else {
                    baseDaysButton.setText("" + selectedDays);
                    primaryToken.s16Days = (short) selectedDays;
                }
                dialog.dismiss();
            }
        });
        dialogView.setNegativeBtnText("取消");
        dialogView.setNegativeBtnOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialogView.onBackPressed();
        window.setContentView(dialogView);
    }
    
    /**
     * Translates a stored u16Period into a periodNames index; toPeriodValue below is its exact
     * inverse for the nine listed values. Unlisted inputs give 0, which converts back to 4, so an
     * unknown stored period reads back as index 0.
     */
    private int toPeriodIndex(int serviceValue) {
        if (serviceValue == 0) return 2;
        if (serviceValue == 1) return 3;
        if (serviceValue == 2) return 4;
        if (serviceValue == 3) return 1;
        if (serviceValue == 4) return 0;
        if (serviceValue == 105) return 5;
        if (serviceValue == 115) return 6;
        if (serviceValue == 130) return 7;
        if (serviceValue == 160) return 8;
        return 0;
    }
    
    /**
     * Any index other than 0 to 8 returns 0, the value for index 2.
     */
    private int toPeriodValue(int uiIndex) {
        if (uiIndex == 2) return 0;
        if (uiIndex == 3) return 1;
        if (uiIndex == 4) return 2;
        if (uiIndex == 1) return 3;
        if (uiIndex == 0) return 4;
        if (uiIndex == 5) return 105;
        if (uiIndex == 6) return 115;
        if (uiIndex == 7) return 130;
        if (uiIndex == 8) return 160;
        return 0;
    }
    
    /**
     * Returns the display name for the token's type and symbol, or an empty string when nothing
     * matches. Type 202 returns text still holding %d and %s, which is returned unformatted.
     */
    private String describeSymbol(StkSmartDef.TOKEN token) {
        String desc = "";
        
        if (token.u16SymbolType == SYMBOL_TYPE_IDENTIFY_0) {
            if (token.u16Symbol >= 0 && token.u16Symbol <= 25) {
                if (token.u16Symbol == 0) desc = "融資餘額";
                else if (1 == token.u16Symbol) desc = "融券餘額";
                else if (2 == token.u16Symbol) desc = "當沖量";
                else if (3 == token.u16Symbol) desc = "融資增減";
                else if (4 == token.u16Symbol) desc = "融券增減";
                else if (5 == token.u16Symbol) desc = "淨成交量";
                else if (6 == token.u16Symbol) desc = "未平倉量";
                else if (7 == token.u16Symbol) desc = "淨融資";
                else if (8 == token.u16Symbol) desc = "融資使用率";
                else if (9 == token.u16Symbol) desc = "融券使用率";
                else if (10 == token.u16Symbol) desc = "券資比";
                else if (11 == token.u16Symbol) desc = "資量比";
                else if (12 == token.u16Symbol) desc = "券量比";
                else if (13 == token.u16Symbol) desc = "當沖比";
                else if (14 == token.u16Symbol) desc = "外資持股數";
                else if (15 == token.u16Symbol) desc = "外資持股比率";
                else if (16 == token.u16Symbol) desc = "外資持股增減";
                else if (17 == token.u16Symbol) desc = "投信買賣超";
                else if (18 == token.u16Symbol) desc = "自營商買賣超";
                else if (19 == token.u16Symbol) desc = "股本(億)";
            }
        } else if (token.u16SymbolType == SYMBOL_TYPE_IDENTIFY_WITH_PERIOD) {
            if (token.u16Symbol >= 0 && token.u16Symbol <= 406) {
                if (token.u16Symbol == 0) desc = "開盤價";
                else if (1 == token.u16Symbol) desc = "最高價";
                else if (2 == token.u16Symbol) desc = "最低價";
                else if (3 == token.u16Symbol) desc = "收盤價";
                else if (4 == token.u16Symbol) desc = "成交量";
                else if (5 == token.u16Symbol) desc = "OBV值";
                else if (6 == token.u16Symbol) desc = "營收成長率";
                else if (7 == token.u16Symbol) desc = "EPS";
                else if (100 == token.u16Symbol) desc = "融資餘額";
                else if (101 == token.u16Symbol) desc = "融券餘額";
                else if (102 == token.u16Symbol) desc = "當沖量";
                else if (103 == token.u16Symbol) desc = "融資增減";
                else if (104 == token.u16Symbol) desc = "融券增減";
                else if (105 == token.u16Symbol) desc = "淨成交量";
                else if (106 == token.u16Symbol) desc = "未平倉量";
                else if (107 == token.u16Symbol) desc = "淨融資";
                else if (108 == token.u16Symbol) desc = "融資使用率";
                else if (109 == token.u16Symbol) desc = "融券使用率";
                else if (110 == token.u16Symbol) desc = "券資比";
                else if (111 == token.u16Symbol) desc = "資量比";
                else if (112 == token.u16Symbol) desc = "券量比";
                else if (113 == token.u16Symbol) desc = "當沖比";
                else if (200 == token.u16Symbol) desc = "外資持股數";
                else if (201 == token.u16Symbol) desc = "外資持股比率";
                else if (202 == token.u16Symbol) desc = "外資持股增減";
                else if (203 == token.u16Symbol) desc = "投信持股數";
                else if (204 == token.u16Symbol) desc = "投信持股比率";
                else if (205 == token.u16Symbol) desc = "投信買賣超";
                else if (206 == token.u16Symbol) desc = "自營商持股數";
                else if (207 == token.u16Symbol) desc = "自營商持股比率";
                else if (208 == token.u16Symbol) desc = "自營商買賣超";
                else if (209 == token.u16Symbol) desc = "主力持股數";
                else if (210 == token.u16Symbol) desc = "主力持股比率";
                else if (211 == token.u16Symbol) desc = "主力買賣超";
                else if (300 == token.u16Symbol) desc = "EPS";
                else if (301 == token.u16Symbol) desc = "每股淨值";
                else if (302 == token.u16Symbol) desc = "本益比";
                else if (303 == token.u16Symbol) desc = "殖利率";
                else if (304 == token.u16Symbol) desc = "股價淨值比";
                else if (400 == token.u16Symbol) desc = "營業收入成長率";
                else if (401 == token.u16Symbol) desc = "營業毛利成長率";
                else if (402 == token.u16Symbol) desc = "營業利益成長率";
                else if (403 == token.u16Symbol) desc = "營業毛利率";
                else if (404 == token.u16Symbol) desc = "營業利益率";
                else if (405 == token.u16Symbol) desc = "稅前淨利率";
                else if (406 == token.u16Symbol) desc = "稅後淨利率";
            } else if (token.u16Symbol >= 10000 && 3 == token.u16Symbol - 10000) {
                desc = "收盤價";
            }
        } else if (token.u16SymbolType == SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD) {
            if (token.u16Symbol >= 0 && token.u16Symbol <= 25) {
                if (token.u16Symbol == 0) desc = "均量";
                else if (1 == token.u16Symbol) desc = "均價";
                else if (2 == token.u16Symbol) desc = "DIF值";
                else if (3 == token.u16Symbol) desc = "MACD值";
                else if (4 == token.u16Symbol) desc = "D-M值";
                else if (5 == token.u16Symbol) desc = "RSI值";
                else if (6 == token.u16Symbol) desc = "K值";
                else if (7 == token.u16Symbol) desc = "D值";
                else if (8 == token.u16Symbol) desc = "乖離率";
                else if (9 == token.u16Symbol) desc = "MTM值";
                else if (10 == token.u16Symbol) desc = "MTM_MA";
                else if (11 == token.u16Symbol) desc = "OSC值";
                else if (12 == token.u16Symbol) desc = "OSC_MA";
                else if (13 == token.u16Symbol) desc = "+DI值";
                else if (14 == token.u16Symbol) desc = "-DI值";
                else if (15 == token.u16Symbol) desc = "ADX值";
                else if (16 == token.u16Symbol) desc = "威廉";
                else if (17 == token.u16Symbol) desc = "心理線";
                else if (18 == token.u16Symbol) desc = "AR值";
                else if (19 == token.u16Symbol) desc = "BR值";
                else if (20 == token.u16Symbol) desc = "SAR值";
                else if (21 == token.u16Symbol) desc = "VR值";
                else if (22 == token.u16Symbol) desc = "BBI值";
                else if (23 == token.u16Symbol) desc = "CCI值";
                else if (24 == token.u16Symbol) desc = "布林上軌道";
                else if (25 == token.u16Symbol) desc = "布林下軌道";
            }
        } else if (token.u16SymbolType == 202) {
            // These four strings match the spread-mode symbols 0 to 3 set up in the constructor.
            if (token.u16Symbol == 0) desc = "價創%d%s新高";
            else if (token.u16Symbol == 1) desc = "價創%d%s新低";
            else if (token.u16Symbol == 2) desc = "量創%d%s新高";
            else if (token.u16Symbol == 3) desc = "量創%d%s新低";
        }
        
        return desc;
    }
}
