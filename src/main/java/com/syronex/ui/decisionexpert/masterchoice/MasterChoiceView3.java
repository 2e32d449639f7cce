/*
 * Builds a vertical Android panel for editing one group of formula conditions held in a
 * MasterChoice model. The panel has a top row of five action buttons, a row with an edit button, a
 * count summary and and/or radio buttons, and a list of condition rows. The constructor loads the
 * model; setFormulaGroup picks which group the list, radio buttons and summary show, and
 * refreshList rebuilds all three from the model. The action and edit buttons post Message codes to
 * the Handler given by setHandler, so it must be set before they are tapped. Each row's settings
 * icon opens showEditDialog, which reads range specs from a ConditionTable into shared fields,
 * ties text fields to a SeekBar and writes confirmed values back to the model.
 */
package com.syronex.ui.decisionexpert.masterchoice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syronex.kernel.stkseldb.StockFunctions;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.StockListHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MasterChoiceView3 extends LinearLayout implements View.OnClickListener {
    /**
     * Model for every group; all list rows, radio buttons and dialogs read and write it directly,
     * and setFormulaStatus can swap its data object.
     */
    private MasterChoice masterStatusFile;

    /**
     * Holds the five action buttons, chained left to right through RIGHT_OF rules on their numeric
     * ids.
     */
    private RelativeLayout buttonRow;
    private CheckableButton backButton;
    private CheckableButton sampleButton;
    private CheckableButton saveButton;
    private CheckableButton renameButton;
    private CheckableButton clearButton;
    private RelativeLayout.LayoutParams backParams;
    private RelativeLayout.LayoutParams sampleParams;
    private RelativeLayout.LayoutParams saveParams;
    private RelativeLayout.LayoutParams renameParams;
    private RelativeLayout.LayoutParams clearParams;

    private RelativeLayout editRow;
    private RelativeLayout.LayoutParams editRowParams;
    private RelativeLayout.LayoutParams editParams;
    private RelativeLayout.LayoutParams summaryParams;
    private RelativeLayout.LayoutParams andParams;
    private RelativeLayout.LayoutParams orParams;
    private CheckableButton editButton;
    private TextView summaryText;
    private RadioButton andButton;
    private RadioButton orButton;

    /**
     * Removed and re-added by setFormulaGroup, so after the first call it is always the last
     * child, below the two button rows.
     */
    private ListView formulaList;

    /**
     * Index into the model's per-group arrays (enabled, available, types, indexes), and the arg2
     * of every message posted by onClick.
     */
    private int formulaGroup;

    /**
     * Receives messages 6007 (edit) and 6026 (action buttons); it is used without a null check, so
     * a tap before setHandler throws NullPointerException.
     */
    private Handler handler;

    /**
     * Filled once by loadWiseSelNames with "n : name" strings and handed by reference to every
     * adapter refreshList creates.
     */
    private ArrayList<String> stockLabels = new ArrayList<>();
    /**
     * Rebuilt by refreshList with one formatted entry per condition; its size is the adapter's row
     * count and the delete dialog's bounds check.
     */
    private ArrayList<String> groupNames = new ArrayList<>();

    private FormulaAdapter adapter;
    private Context context;

    private float smallTextSize = ScreenScaleManager.getInstance().getTextSize(14);
    private float textSize = ScreenScaleManager.getInstance().getTextSize(17);
    /**
     * Row height derived from the scaled text size, for example a textSize of 40 px gives 64 px
     * buttons and 72 px rows.
     */
    private int buttonHeight = (int) (textSize * 1.6f);
    /**
     * These four fields are rewritten by each parseRangeValues call and read later by dialog
     * listeners, so at click time they hold the range from the most recent parse, not necessarily
     * the one the dialog opened with.
     */
    private int defaultValue = 20;   //default value
    private int minValue = 5;  //minx
    private int maxValue = 500;   //maxx
    private int stepValue = 1;   //step

    private String titleName;

    /**
     * Range specs, prefixes, descriptions, type codes and unit labels, all indexed by the
     * [group][index] pair stored per row in the model.
     */
    ConditionTable formulaInfo = new ConditionTable();
    /**
     * Built once on the first showEditDialog and reused; each later call only replaces its content
     * view.
     */
    private AlertDialog dialog = null;
    /**
     * Replaced by every showEditDialog call; the default-value button reads this field, so it
     * always drives the most recent dialog's bar.
     */
    private SeekBar seekBar;

    /**
     * Drawable ids resolved by name in the constructor and used by the and/or radio buttons and
     * each list row.
     */
    private int rowIconRes;
    private int trashIconRes;
    private int uncheckedDrawable;
    private int checkedDrawable;

    public MasterChoiceView3(Context context) {
        this(context, null);
    }

    public MasterChoiceView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        ResourceHelper helper = new ResourceHelper(context);
        this.context = context;

        setOrientation(LinearLayout.VERTICAL);
        // Loaded before the views exist; nothing is drawn from it until setFormulaGroup or
        // refreshList runs.
        masterStatusFile = new MasterChoice();
        masterStatusFile.load(context);

        buttonRow = new RelativeLayout(this.context);
        backButton = new CheckableButton(this.context);
        sampleButton = new CheckableButton(this.context);
        saveButton = new CheckableButton(this.context);
        renameButton = new CheckableButton(this.context);
        clearButton = new CheckableButton(this.context);
        // Heights are buttonHeight plus 8; the widths set here are only initial, since onMeasure
        // overwrites them each pass.
        backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight + 8);
        sampleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight + 8);
        saveParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight + 8);
        renameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight + 8);
        clearParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight + 8);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        backButton.setTextColor(Color.WHITE);
        backButton.setBackgroundColor(0xff4f4f4f);
        backButton.setGravity(Gravity.CENTER);
        backButton.setText("返回");
        // Ids 1, 16, 256, 4096 and 65536 serve both as RIGHT_OF anchors for the next button and as
        // arg1 of the message onClick posts.
        backButton.setId(1);
        backButton.setOnClickListener(this);
        backParams.leftMargin = 2;
        backParams.rightMargin = 1;
        backParams.width = (int) (smallTextSize * 4);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonRow.addView(backButton, backParams);

        sampleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        sampleButton.setTextColor(Color.WHITE);
        sampleButton.setBackgroundColor(0xff4f4f4f);
        sampleButton.setGravity(Gravity.CENTER);
        sampleButton.setId(16);
        sampleButton.setText("範本");
        sampleButton.setOnClickListener(this);
        sampleParams.leftMargin = 1;
        sampleParams.rightMargin = 1;
        sampleParams.width = (int) (smallTextSize * 4);
        // Anchors to id 1, putting this button just right of the back button; the following
        // buttons chain the same way.
        sampleParams.addRule(RelativeLayout.RIGHT_OF, 1);
        buttonRow.addView(sampleButton, sampleParams);

        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        saveButton.setTextColor(Color.WHITE);
        saveButton.setBackgroundColor(0xff4f4f4f);
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setId(256);
        saveButton.setText("儲存");
        saveButton.setOnClickListener(this);
        saveParams.leftMargin = 1;
        saveParams.rightMargin = 1;
        saveParams.width = (int) (smallTextSize * 4);
        saveParams.addRule(RelativeLayout.RIGHT_OF, 16);
        buttonRow.addView(saveButton, saveParams);

        renameButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        renameButton.setTextColor(Color.WHITE);
        renameButton.setBackgroundColor(0xff4f4f4f);
        renameButton.setGravity(Gravity.CENTER);
        renameButton.setId(4096);
        renameButton.setText("更名");
        renameButton.setOnClickListener(this);
        renameParams.leftMargin = 1;
        renameParams.rightMargin = 1;
        renameParams.width = (int) (smallTextSize * 4);
        renameParams.addRule(RelativeLayout.RIGHT_OF, 256);
        buttonRow.addView(renameButton, renameParams);

        clearButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        clearButton.setTextColor(Color.WHITE);
        clearButton.setBackgroundColor(0xff4f4f4f);
        clearButton.setGravity(Gravity.CENTER);
        clearButton.setText("清除");
        // Last in the chain; onMeasure gives it the leftover pixels so the five buttons fill the
        // row exactly.
        clearButton.setId(65536);
        clearButton.setOnClickListener(this);
        clearParams.leftMargin = 1;
        clearParams.rightMargin = 2;
        clearParams.width = (int) (smallTextSize * 4);
        clearParams.addRule(RelativeLayout.RIGHT_OF, 4096);
        buttonRow.addView(clearButton, clearParams);

        addView(buttonRow);


        editRow = new RelativeLayout(context);
        editRowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight + 8);
        editParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight);
        summaryParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight);
        andParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight);
        orParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight);

        editButton = new CheckableButton(context);
        summaryText = new TextView(context);
        andButton = new RadioButton(context);
        orButton = new RadioButton(context);

        editButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        editButton.setTextColor(Color.BLACK);
        editButton.setGravity(Gravity.CENTER);
        // Id 1011 is the anchor the summary text is placed right of.
        editButton.setId(1011);
        editButton.setText("編輯");
        editParams.width = (int) (smallTextSize * 4);
        editParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        editParams.topMargin = 2;
        editParams.leftMargin = 2;
        editRow.addView(editButton, editParams);

        summaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        summaryText.setTextColor(Color.YELLOW);
        summaryText.setGravity(Gravity.CENTER);
        summaryParams.width = (int) (smallTextSize * 4);
        summaryParams.addRule(RelativeLayout.RIGHT_OF, 1011);
        summaryParams.topMargin = 2;
        editRow.addView(summaryText, summaryParams);

        orButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        orButton.setTextColor(Color.BLACK);
        orButton.setGravity(Gravity.CENTER);
        orButton.setText("或");
        // Refers to id 1013, which the and button receives only below; RelativeLayout resolves
        // rules at layout time, so the order of addView does not matter and this button sits just
        // left of the right-aligned and button.
        orParams.addRule(RelativeLayout.LEFT_OF, 1013);
        orParams.width = (int) (smallTextSize * 4);
        orParams.topMargin = 2;
        editRow.addView(orButton, orParams);

        andButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        andButton.setTextColor(Color.BLACK);
        andButton.setGravity(Gravity.CENTER);
        andButton.setText("且");
        andButton.setId(1013);
        andParams.width = (int) (smallTextSize * 4);
        andParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        andParams.topMargin = 2;
        andParams.rightMargin = 2;
        editRow.addView(andButton, andParams);

        editRow.setBackgroundColor(0xffb5b5b5);
        editRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(editRow, editRowParams);

        rowIconRes = helper.getDrawableId("edit");
        trashIconRes = helper.getDrawableId("trashcan");
        checkedDrawable = helper.getDrawableId("check");
        uncheckedDrawable = helper.getDrawableId("checknull");
        // Choosing "and" stores 0 in the current group's enabled slot and swaps the check
        // drawables; refreshList later draws "or" checked only when isEnabled returns true.
        andButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                masterStatusFile.data.enabled[formulaGroup] = 0;
                orButton.setSelected(false);
                orButton.setButtonDrawable(uncheckedDrawable);
                andButton.setSelected(true);
                andButton.setButtonDrawable(checkedDrawable);
            }
        });

        // Choosing "or" stores 1 in the same slot, the mirror of the and button's handler.
        orButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                masterStatusFile.data.enabled[formulaGroup] = 1;
                andButton.setSelected(false);
                andButton.setButtonDrawable(uncheckedDrawable);
                orButton.setSelected(true);
                orButton.setButtonDrawable(checkedDrawable);
            }
        });

        formulaList = new ListView(context);
        ResourceHelper stklistview = new ResourceHelper(context);

        int expressIcon = stklistview.getDrawableId("stklistview");
        formulaList.setSelector(this.getResources().getDrawable(expressIcon));
        // Labels are read once here; reset clears them and nothing in this class reads them again.
        loadWiseSelNames();
        // Editing is delegated: the tap only posts message 6007, leaving the handler to act on it.
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = 6007;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Must be called before any button tap, because both click paths send through this handler
     * unchecked.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }


    /**
     * Removing first and adding after refreshList keeps a single copy of the list as the last
     * child; removing a view that is not a child does nothing, so the first call is also fine.
     */
    public void setFormulaGroup(int formulaGroup) {
        this.removeView(formulaList);
        this.formulaGroup = formulaGroup;
        refreshList();
        addView(formulaList);
    }

    public int getFormulaGroup() {
        return formulaGroup;
    }

    /**
     * Rebuilds the row texts from the model for the current group, installs a fresh adapter, syncs
     * the and/or radio buttons with the group's enabled state and updates the count summary.
     */
    public void refreshList() {
        groupNames.clear();
        int size = masterStatusFile.getCount(formulaGroup);
        for (int i = 0; i < size; i++) {
            groupNames.add(masterStatusFile.formatEntry(formulaGroup, i));
        }

        // A new adapter each call picks up the model's current available array, which matters
        // after setFormulaStatus swaps the data object.
        adapter = new FormulaAdapter(context, masterStatusFile.data.available, stockLabels, groupNames);
        formulaList.setAdapter(adapter);

        boolean enabled = masterStatusFile.isEnabled(formulaGroup);
        if (enabled) {
            orButton.setButtonDrawable(checkedDrawable);
            andButton.setButtonDrawable(uncheckedDrawable);
        } else {
            orButton.setButtonDrawable(uncheckedDrawable);
            andButton.setButtonDrawable(checkedDrawable);
        }
        orButton.setSelected(enabled);
        andButton.setSelected(!enabled);

        // Shows the entry count with the suffix 組, for example 3 entries give "3組".
        summaryText.setText(String.valueOf(size) + "組");
    }

    private void loadWiseSelNames() {
        // A null result is treated like an empty array, leaving stockLabels unchanged.
        String[] names = StockFunctions.readWiseSelNames(context);
        int len = (names != null) ? names.length : 0;

        if (len > 0) {
            for (int i = 0; i < len; i++) {
                String label = String.valueOf(i + 1) + " : " + names[i];
                stockLabels.add(label);
            }
        }
    }

    /**
     * Assumes refreshList has run at least once; before that the adapter is null and this throws
     * NullPointerException.
     */
    public void reset() {
        stockLabels.clear();
        groupNames.clear();
        adapter.clearItems();
        adapter.notifyDataSetChanged();
    }

    public String getTitleName() {
        return (titleName);
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        super.dispatchWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Splits the available width, less 12 px of margins, into five equal button widths; for a
        // 1080 px width, (1080 - 12) / 5 gives 213 px each.
        int space = ((MeasureSpec.getSize(widthMeasureSpec)) - 12) / 5;
        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        params.width = space;
        params = (RelativeLayout.LayoutParams) sampleButton.getLayoutParams();
        params.width = space;
        params = (RelativeLayout.LayoutParams) saveButton.getLayoutParams();
        params.width = space;
        params = (RelativeLayout.LayoutParams) renameButton.getLayoutParams();
        params.width = space;
        params = (RelativeLayout.LayoutParams) clearButton.getLayoutParams();
        // The clear button also takes the remainder, so 1068 % 5 = 3 makes it 216 px and the
        // widths add up to 1068.
        params.width = space + ((MeasureSpec.getSize(widthMeasureSpec)) - 12) % 5;

        // The widths are changed before the superclass measures the children, so they take effect
        // in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    // Reads min, max, default and step from the comma-separated range spec;
    // a non-zero step selects the second group of four values.
    private void parseRangeValues(int group, int index, int step) {
        // The spec is the string at ruleParams[group][index]; each number is trimmed and parsed
        // with Integer.parseInt, so a missing comma or non-numeric field throws out of this
        // method.
        String[] values = formulaInfo.ruleParams[group];
        String range = values[index];
        int a, b, c, d;
        // First group: the four numbers before the fourth comma, so the spec needs a comma after
        // the step field, as in "5,500,20,1,...".
        if (step == 0) {
            a = range.indexOf(',');
            b = range.indexOf(',', a + 1);
            c = range.indexOf(',', b + 1);
            d = range.indexOf(',', c + 1);
            minValue = Integer.parseInt(range.substring(0, a).trim());
            maxValue = Integer.parseInt(range.substring(a + 1, b).trim());
            defaultValue = Integer.parseInt(range.substring(b + 1, c).trim());
            stepValue = Integer.parseInt(range.substring(c + 1, d).trim());
        } else {
            // Second group: skips four commas, then b, c and d mark the starts of fields five, six
            // and seven, and a ends on the seventh comma; min, max and default are fields five to
            // seven.
            a = range.indexOf(',');
            a = range.indexOf(',', a + 1);
            a = range.indexOf(',', a + 1);
            a = range.indexOf(',', a + 1);
            b = a + 1;
            a = range.indexOf(',', b);
            c = a + 1;
            a = range.indexOf(',', c);
            d = a + 1;
            a = range.indexOf(',', d);
            minValue = Integer.parseInt(range.substring(b, c - 1).trim());
            maxValue = Integer.parseInt(range.substring(c, d - 1).trim());
            defaultValue = Integer.parseInt(range.substring(d, a).trim());
            // Step is field eight, cut at the next comma, so the spec needs a comma after that
            // field too.
            stepValue = Integer.parseInt(range.substring(a + 1, range.indexOf(',', a + 1)).trim());
        }
    }

    /**
     * Builds the condition dialog for the ConditionTable entry at group and index, using the
     * current formulaGroup's stored values; any change is written to the model only when the
     * positive button is pressed.
     */
    public void showEditDialog(int group, int index) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        MessageDialogLayout layout = new MessageDialogLayout(context);
        // Dialog sizes scale with the small text size: rows 3.4 times it and text 1.8 times it.
        int smallBtnheight = (int) (3.4f * smallTextSize);
        float textSize = smallTextSize * 1.8f;
        // Ids counting up from 1234 give each child a distinct id for the RelativeLayout BELOW,
        // RIGHT_OF and ABOVE rules below.
        int id = 1234;
        int mainTitle = 0;
        int subTitle, valueText, valueType, defaultText, seekBarText;
        RelativeLayout container;
        RelativeLayout.LayoutParams mainParams, subParams, valParams, secParam, typeParam, defParam;
        LinearLayout.LayoutParams seekParam;
        RelativeLayout.LayoutParams seekTextParam;
        RelativeLayout.LayoutParams seekLayoutParams;
        TextView mainTitleText, subTitleText, valueTypeText;
        EditText valueEdit, valueTextview;
        CheckableButton defaultButton;
        LinearLayout seekLayout;
        ImageView minus;
        ImageView plus;
        TextView valueRange;

        valueEdit = new EditText(context);
        // A non-empty period prefix means the condition has two numbers: valueEdit for the first
        // range group and valueTextview for the second.
        boolean isOnlyValue = formulaInfo.periodPrefixes[group][index].length() > 0;

        boolean fourthFormula;
        // For group 1, index 2 or 3, values are stored in hundredths and shown with one decimal,
        // and the SeekBar moves in steps of 10 stored units.
        fourthFormula = ((group == 1) && (index == 2 || index == 3));

        container = new RelativeLayout(context);

        mainParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, smallBtnheight);
        subParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, smallBtnheight);
        valParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, smallBtnheight);
        secParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, smallBtnheight);
        typeParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, smallBtnheight);
        seekTextParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, smallBtnheight);
        seekParam = new LinearLayout.LayoutParams(0, smallBtnheight / 3);
        defParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, smallBtnheight);

        // Only two-number conditions show the prefix title and the first-value field; otherwise
        // valueEdit is never added to the container.
        if (isOnlyValue) {
            mainTitleText = new TextView(context);
            mainTitle = id++;
            mainTitleText.setId(mainTitle);
            mainTitleText.setTextColor(Color.YELLOW);
            mainTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mainTitleText.setText(formulaInfo.periodPrefixes[group][index]);
            mainParams.height = LayoutParams.WRAP_CONTENT;
            mainParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            container.addView(mainTitleText, mainParams);
            parseRangeValues(group, index, 0);
            valueEdit.setId(id++);
            valueEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            valueEdit.setText(String.valueOf(masterStatusFile.getValue(formulaGroup, group, index)));
            valParams.height = LayoutParams.WRAP_CONTENT;
            valParams.addRule(RelativeLayout.RIGHT_OF, mainTitleText.getId());
            container.addView(valueEdit, valParams);
        }
        subTitleText = new TextView(context);
        subTitle = id++;
        subTitleText.setId(subTitle);
        subTitleText.setText(formulaInfo.ruleDescriptions[group][index]);
        subTitleText.setTextColor(Color.YELLOW);
        subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The description goes at the top for one-number conditions, or under the first-value
        // field when that field exists.
        if (!isOnlyValue) {
            subParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            subParams.addRule(RelativeLayout.BELOW, valueEdit.getId());
        }
        subParams.height = LayoutParams.WRAP_CONTENT;
        container.addView(subTitleText, subParams);
        parseRangeValues(group, index, (isOnlyValue) ? 1 : 0);

        valueTextview = new EditText(context);
        valueText = id++;
        valueTextview.setId(valueText);
        valueTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        final int shownValue;
        // Two-number conditions put the secondary value in this field; otherwise it shows the
        // primary value.
        if (isOnlyValue) {
            shownValue = masterStatusFile.getSecondaryValue(formulaGroup, group, index);
        } else {
            shownValue = masterStatusFile.getValue(formulaGroup, group, index);
        }
        DecimalFormat format = new DecimalFormat("0.0");
        // A stored 250 shows as "2.5" in scaled mode.
        if (fourthFormula) {
            valueTextview.setText(format.format(shownValue / 100f));
        } else {
            valueTextview.setText(String.valueOf(shownValue));
        }

        secParam.height = LayoutParams.WRAP_CONTENT;
        secParam.addRule(RelativeLayout.BELOW, subTitleText.getId());
        container.addView(valueTextview, secParam);

        valueTypeText = new TextView(context);
        valueType = id++;
        valueTypeText.setId(valueType);
        // typeCodes picks which unit label appears right of the value field.
        valueTypeText.setText(formulaInfo.unitLabels[formulaInfo.typeCodes[group][index]]);
        valueTypeText.setTextColor(Color.YELLOW);
        valueTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        typeParam.height = LayoutParams.WRAP_CONTENT;
        typeParam.addRule(RelativeLayout.BELOW, subTitleText.getId());
        typeParam.addRule(RelativeLayout.RIGHT_OF, valueTextview.getId());
        container.addView(valueTypeText, typeParam);


        defaultButton = new CheckableButton(context);
        defaultText = id++;
        defaultButton.setId(defaultText);
        defaultButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        defaultButton.setTextColor(Color.BLACK);
        defaultButton.setText("預設值");
        defaultButton.setGravity(Gravity.CENTER);
        // Copied to a final local so the anonymous listener can read it.
        final boolean resetPercent = fourthFormula;
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int defValue;
                if (resetPercent) {
                    // Matches the progress formula used when the bar is set up; with min 100 and
                    // default 300 in scaled mode this gives 30 - 10 = 20.
                    defValue = (defaultValue / 10) - (minValue / 10);
                } else {
                    defValue = defaultValue - minValue;
                }

                seekBar.setProgress(defValue);
            }
        });
        defParam.bottomMargin = (int) (smallTextSize * 1.6);
        defParam.width = (int) (smallTextSize * 6.5);
        defParam.height = (int) (smallTextSize * 2.6);
        defParam.height = LayoutParams.WRAP_CONTENT;
        defParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Sits at the bottom centre; the SeekBar row and the range text are stacked above it.
        defParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(defaultButton, defParam);

        seekLayout = new LinearLayout(context);
        seekBarText = id++;
        seekLayout.setId(seekBarText);

        seekLayout.setOrientation(LinearLayout.HORIZONTAL);
        seekLayout.setGravity(Gravity.CENTER_VERTICAL);
        seekLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        minus = new ImageView(context);
        minus.setId(id++);
        RelativeLayout.LayoutParams minus_params = new RelativeLayout.LayoutParams((int) (smallTextSize * 2.6), (int) (smallTextSize * 2.6));
        minus.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Drawables are looked up by name in the app's own package.
        minus.setImageResource(getResources().getIdentifier("btn_minus", "drawable", context.getPackageName()));
        seekLayout.addView(minus, minus_params);

        seekBar = new SeekBar(context);
        seekBar.setId(id++);

        // Re-reads the first range group, so the bar always starts on the first value's range even
        // for two-number conditions.
        parseRangeValues(group, index, 0);
        // Normal mode maps min..max to 0..max-min, so with min 5, max 500 and default 20 the bar
        // gets max 495 and progress 15; scaled mode divides each bound by 10 first, so min 100,
        // max 1000 and default 300 give max 90 and progress 20.
        final int range = (fourthFormula) ? (maxValue / 10) - (minValue / 10) : maxValue - minValue;
        final int progress = (fourthFormula) ? (defaultValue / 10) - (minValue / 10) : defaultValue - minValue;
        seekBar.setMax(range);
        seekBar.setProgress(progress);
        seekParam.width = 0;
        // Zero width with weight 1 lets the bar take all space left between the minus and plus
        // icons.
        seekParam.weight = 1;
        seekParam.height = LayoutParams.WRAP_CONTENT;
        seekLayout.addView(seekBar, seekParam);

        plus = new ImageView(context);
        plus.setId(id++);
        RelativeLayout.LayoutParams plus_params = new RelativeLayout.LayoutParams((int) (smallTextSize * 2.6), (int) (smallTextSize * 2.6));
        plus.setScaleType(ImageView.ScaleType.FIT_CENTER);
        plus.setImageResource(getResources().getIdentifier("btn_plus", "drawable", context.getPackageName()));
        plus_params.addRule(RelativeLayout.ABOVE, defaultButton.getId());
        plus_params.addRule(RelativeLayout.RIGHT_OF, seekBar.getId());
        seekLayout.addView(plus, plus_params);

        // Places the SeekBar row directly above the default button; the range text is then placed
        // above this row.
        seekLayoutParams.addRule(RelativeLayout.ABOVE, defaultButton.getId());
        container.addView(seekLayout, seekLayoutParams);

        valueRange = new TextView(context);
        mainTitle = id++;
        valueRange.setId(mainTitle);
        valueRange.setTextColor(Color.WHITE);
        valueRange.setGravity(Gravity.CENTER_HORIZONTAL);
        valueRange.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) smallTextSize);
        // Shows the first range group's bounds and step to match the bar just configured.
        formatRangeText(valueRange, group, index, minValue, maxValue, stepValue, false);
        seekTextParam.width = LayoutParams.MATCH_PARENT;
        seekTextParam.height = LayoutParams.WRAP_CONTENT;
        seekTextParam.addRule(RelativeLayout.ABOVE, seekLayout.getId());
        seekTextParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(valueRange, seekTextParam);
        // Final copy of isOnlyValue for use inside the focus listener.
        final boolean ifhasedit = isOnlyValue;

        // When the first-value field gains focus, the bar is rebuilt for the first range group and
        // moved to the typed value; text that does not parse as an integer leaves the bar
        // unchanged.
        valueEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TextView tv = (TextView) v;
                    String valEdit = tv.getText().toString();
                    int values;
                    try {
                        values = Integer.valueOf(valEdit).intValue();
                    } catch (NumberFormatException e) {
                        return;
                    }
                    int Max, Min;
                    parseRangeValues(group, index, 0);
                    Max = maxValue;
                    Min = minValue;
                    seekBar.setMax(Max - Min);
                    // With min 5 and a typed 20 the progress becomes 15; SeekBar clamps values
                    // outside 0..max.
                    seekBar.setProgress(values - Min);
                    formatRangeText(valueRange, group, index, minValue, maxValue, stepValue, false);
                }
            }
        });

        // When the second field gains focus, the bar is rebuilt for the range this field belongs
        // to, the second group for two-number conditions and the first otherwise, then moved to
        // the typed number.
        valueTextview.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TextView tv = (TextView) v;
                    String valEdit = tv.getText().toString();
                    final float fvalues;
                    try {
                        fvalues = Float.valueOf(valEdit);
                    } catch (NumberFormatException e) {
                        return;
                    }

                    if (ifhasedit) {
                        parseRangeValues(group, index, 1);
                    } else {
                        parseRangeValues(group, index, 0);
                    }
                    int Max = (fourthFormula) ? maxValue / 10 : maxValue;
                    int Min = (fourthFormula) ? minValue / 10 : minValue;
                    seekBar.setMax(Max - Min);

                    int values;
                    if (fourthFormula) {
                        // Converts the displayed decimal back to progress: with min 100 and text
                        // "3.0", (3.0 - 1.0) * 10 gives 20.
                        values = (int) ((fvalues - ((float) minValue / 100f)) * 10);
                        formatRangeText(valueRange, group, index, minValue, maxValue, stepValue, true);
                    } else {
                        values = (int) (fvalues - Min);
                        formatRangeText(valueRange, group, index, minValue, maxValue, stepValue, false);
                    }
                    seekBar.setProgress(values);
                }
            }
        });

        // The bar writes to whichever field is focused, adding the minValue left by the most
        // recent parseRangeValues call.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (valueEdit.isFocused()) {
                    valueEdit.setText(String.valueOf(progress + minValue));
                    return;
                }
                if (fourthFormula) {
                    // Inverse of the scaled mapping: progress 20 with min 100 gives (200 + 100) /
                    // 100 = 3.0.
                    valueTextview.setText(String.valueOf(((progress * 10 + minValue) / 100f)));
                } else {
                    valueTextview.setText(String.valueOf(progress + minValue));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Steps the bar down by one, stopping at 0; the change listener then updates the focused
        // text field.
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int nowVal = seekBar.getProgress();
                if (nowVal != 0) {
                    seekBar.setProgress(nowVal - 1);
                }
            }
        });

        // Steps the bar up by one, stopping at its max.
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int nowVal = seekBar.getProgress();
                if (nowVal != seekBar.getMax()) {
                    seekBar.setProgress(nowVal + 1);
                }
            }
        });
        // Only the two buttons close the dialog; touches outside it do not.
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before its window content is set, so the custom layout replaces the
        // content AlertDialog installs when first shown.
        dialog.show();
        layout.setMenuTitle("條件設定");
        layout.setView(container);
        layout.setTwoButton(true);
        layout.setPositiveBtnText("確定");
        layout.setNegativeBtnText("取消");
        // Parses the text fields and stores them in the model for formulaGroup; a parse or model
        // failure is caught and printed, leaving the dialog open with nothing saved.
        layout.setPositiveBtnOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isOnlyValue) {
                        final int value1 = Integer.valueOf(valueEdit.getText().toString());
                        float value2 = Float.valueOf(valueTextview.getText().toString());
                        if (fourthFormula) {
                            // Scaled mode turns the shown decimal back into hundredths, for
                            // example "2.5" becomes 250 before truncation to int.
                            value2 *= 100f;
                        }
                        masterStatusFile.setValue(formulaGroup, group, index, value1, (int) value2);
                    } else {
                        final int value = Integer.valueOf(valueTextview.getText().toString());
                        // One-number conditions store the value as the first argument and 0 as the
                        // second.
                        final int fixed = (fourthFormula) ? value * 100 : value;
                        masterStatusFile.setValue(formulaGroup, group, index, fixed, 0);
                    }
                    dialog.dismiss();
                    // Redraws the rows so their formatted text reflects the new values.
                    refreshList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        layout.setNegativeBtnOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Closes without touching the model; any exception from cancel is ignored.
                    dialog.cancel();
                } catch (Exception e) {
                }
            }
        });
        layout.buildLayout();
        dialog.getWindow().setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        Message msg = Message.obtain();
        msg.what = 6026;
        msg.arg1 = v.getId();
        msg.arg2 = formulaGroup;

        handler.sendMessage(msg);
    }

    /**
     * Passes the id to the model's clearSlot and then redraws the current group.
     */
    public void selectGroup(int id) {
        masterStatusFile.clearSlot(id);
        refreshList();
    }

    /**
     * Persists the model only when both it and the context exist.
     */
    public void saveStatus() {
        if ((masterStatusFile != null) && (context != null)) {
            masterStatusFile.save(context);
        }
    }


    public boolean hasStatusFile() {
        return masterStatusFile.hasSavedSample(context);
    }


    /**
     * Delegates to the model's saveSample with the given id.
     */
    public void exportStatus(int id) {
        masterStatusFile.saveSample(context, id);
    }

    /**
     * Loads a sample into the model but does not call refreshList itself.
     */
    public void importStatus(int id) {
        masterStatusFile.loadSample(context, id);
    }

    public MasterChoice getMasterStatusFile() {
        return masterStatusFile;
    }

    /**
     * Builds the text from the minValue, maxValue and stepValue fields left by the latest
     * parseRangeValues; the parameter values are not read.
     */
    private void formatRangeText(TextView view, int group, int index, int minx, int maxx, int step, boolean scaleText) {
        if (scaleText) {
            final DecimalFormat nf = new DecimalFormat("0.0");
            // Scaled mode divides the bounds by 100 and the step by 1000, so min 100, max 1000 and
            // step 100 show "( 1.0 - 10.0  , 0.1)".
            final String minText = nf.format(minValue / 100f);
            final String maxText = nf.format(maxValue / 100f);
            final String stepText = nf.format(stepValue / 1000f);

            view.setText("範圍 : ( " + minText + " - " + maxText + "  , " + stepText + ")");
        } else {
            view.setText("範圍 : ( " + minValue + " - " + maxValue + "  , " + stepValue + ")");
        }
    }


    /**
     * Clears the dirty flag, then resets and reloads the model from the context before redrawing
     * the current group.
     */
    public void commit() {
        getMasterStatusFile().setDirty(false);
        getMasterStatusFile().reset();
        getMasterStatusFile().load(context);
        refreshList();
    }

    /**
     * Swaps in a new data object; the refreshList right after gives the adapter that object's
     * available array.
     */
    public void setFormulaStatus(com.syronex.ui.decisionexpert.masterchoice.MasterChoice.MasterData formulaStatus) {
        masterStatusFile.data = formulaStatus;
        refreshList();
    }

    /**
     * Feeds one row per entry in formulaNames; each row carries a checkbox for the entry's
     * available flag, its label, a settings icon and a delete icon.
     */
    class FormulaAdapter extends BaseAdapter {

        private ArrayList<String> labels = new ArrayList<String>();
        private ArrayList<String> formulaNames = new ArrayList<String>();

        /**
         * Set from the model's available array when the adapter is built; checkbox taps write into
         * it by group and position.
         */
        private byte[][] checkedFlags;

        public FormulaAdapter(Context context, byte[][] availableFlags, ArrayList<String> labels, ArrayList<String> renameEntry) {
            // Both lists are stored by reference, so the adapter shares stockLabels and groupNames
            // with the enclosing view.
            this.labels = labels;
            this.formulaNames = renameEntry;
            this.checkedFlags = availableFlags;
        }

        @Override
        public int getCount() {
            return formulaNames.size();
        }

        @Override
        public Object getItem(int position) {
            return (formulaNames.get(position));
        }

        @Override
        public long getItemId(int position) {
            return (position);
        }

        public void clearItems() {
            // Clears the shared lists themselves, which are the enclosing view's stockLabels and
            // groupNames.
            labels.clear();
            formulaNames.clear();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            FormulaRowView rowView;
            if (view == null) {
                rowView = new FormulaRowView(context, position);

                rowView.setTag(rowView);
            } else {
                rowView = (FormulaRowView) view.getTag();
            }

            rowView.label.setText(formulaNames.get(position));
            CheckBox checkBox = rowView.checkBox;
            // The box state comes from the model for the current group, so recycled rows never
            // keep an old check state.
            boolean available = masterStatusFile.isAvailable(formulaGroup, position);
            checkBox.setChecked(available);

            // A tap stores 1 or 0 in both checkedFlags and the model's available array for this
            // row.
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox checkBox = (CheckBox) view;
                    byte value = (byte) (checkBox.isChecked() ? 1 : 0);
                    checkedFlags[formulaGroup][position] = value;
                    masterStatusFile.data.available[formulaGroup][position] = value;
                }
            });

            // The row's stored type and index pick the ConditionTable entry the edit dialog shows.
            rowView.settingsButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    byte group = masterStatusFile.data.types[formulaGroup][position];
                    byte index = masterStatusFile.data.indexes[formulaGroup][position];
                    showEditDialog(group, index);
                }
            });
            // Asks for confirmation; the delete action is wired to the dialog's negative button
            // and the cancel label to the positive one.
            rowView.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("\n" + "確定刪除此行公式？" + "\n")
                            .setNegativeButton("確定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    int position2 = position;
                                    // Rechecks the position against the current row count, since
                                    // the list may have changed while the dialog was open, then
                                    // removes the entry and redraws.
                                    if (position2 >= 0 && position2 < groupNames.size()) {
                                        masterStatusFile.removeEntry(formulaGroup, position2);
                                        refreshList();
                                    }
                                }
                            })
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    builder.create().show();
                }
            });
            return (rowView);
        }


        /**
         * Row view: a horizontal strip of checkbox, label, settings icon and delete icon, wrapped
         * in a FrameLayout.
         */
        class FormulaRowView extends FrameLayout {
            private TextView label;
            private CheckBox checkBox;
            private ImageView settingsButton;
            private ImageView deleteButton;

            public FormulaRowView(Context context, int id) {
                this(context, null, id);
            }

            public FormulaRowView(Context context, AttributeSet attrs, int id) {
                super(context, attrs);
                // Row text is 1.1 times the small text size and the icons are squares twice its
                // height.
                float textSize = smallTextSize * 1.1f;
                int buttonHeight = (int) (smallTextSize * 2);
                LinearLayout container = new LinearLayout(MasterChoiceView3.this.context);
                container.setOrientation(LinearLayout.HORIZONTAL);
                container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                container.setPadding(10, 5, 10, 5);

                checkBox = new CheckBox(MasterChoiceView3.this.context);
                checkBox.setId(StockListHelper.nextRequestId());
                LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                checkboxParams.gravity = Gravity.CENTER_VERTICAL;
                checkBox.setLayoutParams(checkboxParams);
                container.addView(checkBox);

                label = new TextView(MasterChoiceView3.this.context);
                label.setId(StockListHelper.nextRequestId());
                // Zero width with weight 1 lets the label fill the space between the checkbox and
                // the two icons.
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                labelParams.weight = 1;
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                label.setTextColor(Color.WHITE);
                label.setBackgroundColor(Color.BLACK);
                label.setLayoutParams(labelParams);
                label.setPadding(10, 0, 10, 0);
                label.setGravity(Gravity.CENTER_VERTICAL);
                container.addView(label);

                settingsButton = new ImageView(MasterChoiceView3.this.context);
                settingsButton.setId(StockListHelper.nextRequestId());
                LinearLayout.LayoutParams settingsParams = new LinearLayout.LayoutParams(buttonHeight, buttonHeight);
                settingsButton.setBackgroundResource(rowIconRes);
                settingsParams.gravity = Gravity.CENTER_VERTICAL;
                settingsButton.setLayoutParams(settingsParams);
                container.addView(settingsButton);

                deleteButton = new ImageView(MasterChoiceView3.this.context);
                deleteButton.setId(StockListHelper.nextRequestId());
                LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(buttonHeight, buttonHeight);
                deleteButton.setBackgroundResource(trashIconRes);
                deleteParams.gravity = Gravity.CENTER_VERTICAL;
                deleteButton.setLayoutParams(deleteParams);
                container.addView(deleteButton);

                addView(container);
            }
        }
    }
}
