/*
 * Runs the editing screen for one stock-screening condition, loaded by number into a working copy
 * (editCondition) with a snapshot (originalCondition) for change detection. The screen holds an
 * action bar, a name field, a token formula view and a keypad. Keypad presses reach addToken. It
 * overwrites the selected slot or the end-marker slot, starts a numeric popup that
 * finishNumberInput commits, or hands identifier tokens to StkSmartEditPage so that insertTokens
 * can commit them later. tokenCount counts used slots including the end marker, and selectedIndex
 * is 1-based, with 0 meaning append at the end. Saving checks syntax through StkSmartApi, writes
 * the condition, and triggers sync and backup only if the condition changed.
 */
package com.syronex.ui.stksmart;

import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_ADDING_OP;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_AND;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_CAPITAL;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_CONDITION;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_DIFF_SET;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_ELSE;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_EXPERSION_END;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IDENTIFY_0;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IDENTIFY_WITH_PERIOD;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IF;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_INTEGER;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_LEFT_PAREN;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_MULTIPLYING_OP;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_NAME_MODIFIER;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_OR;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_RELATION_OP;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_RIGHT_PAREN;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_THEN;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_VALUE;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.ST_STKSMART_AH_SYNC_CONDITION;
import com.syronex.kernel.serviceapi.StkSmartApi;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.stkseldb.SDBackupRestore;
import com.syronex.kernel.stksmartfilter.SmtFile;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.GradientToast;

public class StkSmartEditView extends RelativeLayout {
    /**
     * Order matches the button indexes handled in onButtonSelected: 0 exits, 1 restores the
     * default, 2 saves, 3 renames and 4 clears.
     */
    private static final String[] actionLabels = {"返回", "預設", "儲存", "更名", "清除"};
    private Context context;
    /**
     * 1-based position of the tapped token. 0 means nothing is selected, so edits go to the
     * end-marker slot at tokenCount - 1.
     */
    private int selectedIndex = 0;
    /**
     * Slots in use including the end marker, so an empty formula has 1, as clearCondition sets.
     */
    private int tokenCount = 0;
    private EditActionBar actionBar;
    private EditText nameEdit;
    private ConditionKeypad tokenPad;
    private TokenEditorView formulaView;
    private LinearLayout inputPopup;
    private TextView inputText;
    private Button confirmButton;
    private Button cancelButton;
    private TextView numberLabel;
    /**
     * Name text captured when rename starts, written back if rename is cancelled.
     */
    private String savedName = null;
    /**
     * Conditions numbered at or above this value keep the restore-default button (index 1)
     * disabled.
     */
    private int defaultConditionNum;
    /**
     * Offset back from tokenCount that insertTokens and undoLastEdit use when nothing is selected.
     * addToken sets it to 1, which targets slot tokenCount - 1.
     */
    private int tokenStep = 1;
    /**
     * Copy of the slot addToken last overwrote, restored by undoLastEdit. Re-tapping a token to
     * post it clears it.
     */
    private StkSmartDef.TOKEN undoToken;
    /**
     * Digits after the point in the popup text, recounted after every key. Once it reaches 2,
     * applyNumberInput refuses further keys except type 200.
     */
    private int decimalDigits = 0;
    /**
     * Working copy edited in memory. The stored condition changes only through doSave.
     */
    private StkSmartDef.REC_CONDITION editCondition = null;
    /**
     * Last loaded or saved state. isSameCondition compares against it to decide whether exit needs
     * confirmation and whether save must sync.
     */
    private StkSmartDef.REC_CONDITION originalCondition = null;
    /**
     * Reported to StkSmartEditPage on a plain exit. A changed save or an accepted rename sets it.
     */
    private boolean modified = false;
    /**
     * Name-modifier token found just before the slot addToken wrote, or null. It is posted
     * together with the new token.
     */
    private StkSmartDef.TOKEN functionToken;
    /**
     * Slot that addToken just filled with an identifier-type token.
     */
    private StkSmartDef.TOKEN currentToken;
    /**
     * The first tap on a token only selects it and refreshes the keypad. A second tap on the same
     * index posts the token pair for replacement, but only for modifier and identifier tokens.
     * Example: with table [modifier, identifier, END], tapping index 1 twice sees a modifier at
     * slot 0 and posts (slot 0, slot 1). Tapping index 2 sees an identifier with a modifier before
     * it and posts the same pair.
     */
    private TokenEditorView.SelectionListener tokenClickListener =
            new TokenEditorView.SelectionListener() {
                @Override
                public void onSelectionChanged(int index) {
                    AppLog.logDebug("StkSmartEditView", "[onClick] Token: " + index);
                    // A negative index clears the selection, so the keypad refreshes for
                    // appending.
                    if (index < 0) {
                        StkSmartEditView.this.selectedIndex = 0;
                        StkSmartEditView.this.refreshTokenPage();
                        return;
                    }
                    StkSmartDef.TOKEN fnToken = null;
                    StkSmartDef.TOKEN opToken = null;
                    boolean ready = false;

                    // index is 1-based, so index - 1 is the tapped slot.
                    switch (StkSmartEditView.this.editCondition.pTokenTable[index - 1].u16SymbolType) {
                        case SYMBOL_TYPE_NAME_MODIFIER:
                            fnToken = editCondition.pTokenTable[index - 1];
                            opToken = editCondition.pTokenTable[index];
                            ready = true;
                            break;
                        case SYMBOL_TYPE_IDENTIFY_0:
                        case SYMBOL_TYPE_IDENTIFY_WITH_PERIOD:
                        case SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD:
                            // Pairs the identifier with a name modifier directly before it, if one
                            // exists. Otherwise fnToken stays null and only the identifier is
                            // posted.
                            if (index - 2 >= 0 && editCondition.pTokenTable[index - 2].u16SymbolType == SYMBOL_TYPE_NAME_MODIFIER) {
                                fnToken = editCondition.pTokenTable[index - 2];
                            }
                            opToken = editCondition.pTokenTable[index - 1];
                            ready = true;
                            break;
                        case SYMBOL_TYPE_IF:
                        case SYMBOL_TYPE_THEN:
                        case SYMBOL_TYPE_ELSE:
                        case SYMBOL_TYPE_INTEGER:
                        case SYMBOL_TYPE_VALUE:
                        case SYMBOL_TYPE_LEFT_PAREN:
                        case SYMBOL_TYPE_RIGHT_PAREN:
                        case SYMBOL_TYPE_AND:
                        case SYMBOL_TYPE_OR:
                        case SYMBOL_TYPE_DIFF_SET:
                        case SYMBOL_TYPE_RELATION_OP:
                        case SYMBOL_TYPE_ADDING_OP:
                        case SYMBOL_TYPE_MULTIPLYING_OP:
                            // Operators, keywords and literals leave opToken null, so tapping them
                            // never posts, only reselects.
                            break;
                        default:
                            // Other types get an opToken, but ready stays false, so they are also
                            // only selected, never posted.
                            opToken = StkSmartEditView.this.editCondition.pTokenTable[index - 1];
                    }
                    if ((index == StkSmartEditView.this.selectedIndex) && (index >= 1) && (opToken != null) && (ready == true)) {
                        // Clears the undo copy because the replacement comes back through
                        // insertTokens, not through a keypad overwrite.
                        StkSmartEditView.this.undoToken = null;
                        StkSmartEditPage.postTokens(fnToken, opToken);
                    } else {
                        StkSmartEditView.this.selectedIndex = index;
                        StkSmartEditView.this.refreshTokenPage();
                    }
                }
            };

    /**
     * Action bar whose constructor reads editCondition.nNo, so the condition must be loaded before
     * the bar is created, as the outer constructor does.
     */
    private class EditActionBar extends SwitchButtonBar {
        public EditActionBar(Context context, String[] labels) {
            super(context, labels);
            if (editCondition.nNo >= defaultConditionNum) {
                this.buttons[1].setEnabled(false);
            }
            // The label bar is placed BELOW this id and takes id + 1 as its own.
            this.setId(1977);
        }

        @Override
        public void onButtonSelected(int button) {
            switch (button) {
                case 0:
                    StkSmartEditView.this.exitEdit();
                    break;
                case 1:
                    StkSmartEditView.this.restoreDefault();
                    break;
                case 2:
                    // Button 2 saves in normal mode. In rename mode (name field enabled) it
                    // confirms the new name instead. A successful save also leaves the screen.
                    if (!StkSmartEditView.this.nameEdit.isEnabled()) {
                        if (StkSmartEditView.this.save())
                            StkSmartEditView.this.exitEdit();
                    } else {
                        if (!StkSmartEditView.this.validateName())
                            return;
                        StkSmartEditView.this.enterViewMode();
                    }
                    break;
                case 3:
                    // Button 3 toggles rename mode. While renaming it acts as cancel, restoring
                    // the name captured on entry.
                    if (StkSmartEditView.this.nameEdit.isEnabled()) {
                        StkSmartEditView.this.nameEdit.setText(StkSmartEditView.this.savedName);
                        StkSmartEditView.this.enterViewMode();
                    } else {
                        StkSmartEditView.this.savedName = StkSmartEditView.this.nameEdit.getText().toString().trim();
                        StkSmartEditView.this.nameEdit.setEnabled(true);
                        StkSmartEditView.this.nameEdit.requestFocus();
                        // "input_method" is Context.INPUT_METHOD_SERVICE, and flag 1 is
                        // InputMethodManager.SHOW_IMPLICIT.
                        InputMethodManager imm = (InputMethodManager) StkSmartEditView.this.context.getSystemService("input_method");
                        imm.showSoftInput(StkSmartEditView.this.nameEdit, 1);
                        // While renaming, exit, restore and clear are disabled, and formula taps
                        // are blocked. Buttons 2 and 3 are relabelled as confirm and cancel until
                        // enterViewMode restores them.
                        this.buttons[0].setEnabled(false);
                        this.buttons[1].setEnabled(false);
                        this.buttons[2].setText("確定");
                        this.buttons[3].setText("取消");
                        this.buttons[4].setEnabled(false);
                        StkSmartEditView.this.formulaView.setEnabled(false);
                        StkSmartEditView.this.formulaView.setClickable(false);
                        // enterViewMode shows the keypad again.
                        StkSmartEditView.this.tokenPad.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    StkSmartEditView.this.clearCondition();
            }
        }

        /**
         * The argument is inverted: true disables every button (used by setEditLocked during
         * numeric entry), and false enables them all. Restore is then turned off again for
         * conditions at or above defaultConditionNum.
         */
        public void setButtonsEnabled(boolean enabled) {
            for (Button b : this.buttons) {
                b.setEnabled(!enabled);
            }
            if (editCondition.nNo >= defaultConditionNum) {
                this.buttons[1].setEnabled(false);
            }
        }
    }

    /**
     * Builds the layout top to bottom: action bar at the top, keypad at the bottom, then the label
     * bar, formula view and number popup. The condition is loaded before the action bar is created
     * because the bar reads its number.
     */
    public StkSmartEditView(Context context, float labelTextSize, float keyTextSize, float keypadWidthRatio, float keypadHeightRatio, int conditionNo) {
        super(context);
        this.context = context;

        // Both fields start null, so a fresh instance always allocates the two records here.
        if (editCondition == null) {
            editCondition = new StkSmartDef.REC_CONDITION();
            originalCondition = new StkSmartDef.REC_CONDITION();
        }

        StkSmartMainPage.initApi(context);
        // Loads into the working copy, then copies it into the snapshot so an untouched screen
        // compares equal and exits without confirmation.
        StkSmartMainPage.loadCondition(conditionNo, editCondition);
        SmtFile.copyCondition(editCondition, originalCondition);
        defaultConditionNum = StkSmartApi.getDefaultConditionNum();

        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        actionBar = new EditActionBar(context, actionLabels);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(actionBar, params);

        tokenPad = new ConditionKeypad(context, keypadWidthRatio, keypadHeightRatio, conditionNo);
        tokenPad.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutParams keypadParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        keypadParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(tokenPad, keypadParams);

        // Starts from the stored count, which includes the end marker.
        tokenCount = editCondition.nTokenNum;

        LinearLayout labelBar = new LinearLayout(context);
        labelBar.setOrientation(LinearLayout.HORIZONTAL);
        labelBar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        numberLabel = new TextView(context);
        numberLabel.setText(String.format("寶鑑%d:", editCondition.nNo));
        numberLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        numberLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 2.0f));
        labelBar.addView(numberLabel);

        nameEdit = new EditText(context);
        nameEdit.setText(editCondition.sName.trim());
        nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSize);
        nameEdit.setSingleLine();
        // 6 is EditorInfo.IME_ACTION_DONE.
        nameEdit.setImeOptions(6);
        nameEdit.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
        labelBar.addView(nameEdit);
        // The name stays read-only until the rename button enables it.
        nameEdit.setEnabled(false);

        LayoutParams labelParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.BELOW, actionBar.getId());
        labelBar.setId(actionBar.getId() + 1);
        addView(labelBar, labelParams);

        formulaView = new TokenEditorView(context);
        // The popup below aligns its right and bottom edges to this id, so it overlays the formula
        // view's lower-right corner.
        formulaView.setId(99999);
        formulaView.setTextSize(0, keyTextSize);
        // Hidden conditions show placeholder text instead of their tokens, so no token tapping is
        // set up from them.
        if (editCondition.bIsHidden)
            formulaView.setText("最高機密");
        else
            formulaView.setTokens(editCondition.nTokenNum, editCondition.pTokenTable);
        formulaView.setSelectionListener(tokenClickListener);
        LayoutParams formulaParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        formulaParams.addRule(RelativeLayout.BELOW, labelBar.getId());
        formulaParams.addRule(RelativeLayout.ABOVE, tokenPad.getId());
        addView(formulaView, formulaParams);

        inputPopup = new LinearLayout(context);
        inputPopup.setBackgroundColor(-9748);
        inputPopup.setOrientation(LinearLayout.HORIZONTAL);
        inputPopup.setPadding(5, 0, 0, 0);
        LayoutParams popupParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupParams.addRule(RelativeLayout.ALIGN_RIGHT, 99999);
        popupParams.addRule(RelativeLayout.ALIGN_BOTTOM, 99999);
        addView(inputPopup, popupParams);
        // addToken treats a VISIBLE popup as numeric entry in progress.
        inputPopup.setVisibility(View.INVISIBLE);

        LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 16 is Gravity.CENTER_VERTICAL.
        elementParams.gravity = 16;

        inputText = new TextView(context);
        inputText.setBackgroundColor(-1);
        // -1 and -16777216 are Color.WHITE and Color.BLACK.
        inputText.setTextColor(-16777216);
        inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSize);
        inputText.setLayoutParams(elementParams);
        inputPopup.addView(inputText);

        confirmButton = new Button(context);
        confirmButton.setLayoutParams(elementParams);
        confirmButton.setText("確定");
        // Confirm commits the typed number into the formula, while cancel discards it. Both hide
        // the popup and unlock editing.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StkSmartEditView.this.finishNumberInput(true);
            }
        });
        inputPopup.addView(confirmButton);

        cancelButton = new Button(context);
        cancelButton.setLayoutParams(elementParams);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StkSmartEditView.this.finishNumberInput(false);
            }
        });
        inputPopup.addView(cancelButton);

        // Initial keypad state for appending, since selectedIndex starts at 0.
        this.tokenPad.refreshKeys(this.selectedIndex, this.editCondition.pTokenTable);
    }

    /**
     * A tokenCount of 1 means only the end marker remains. Saving that needs confirmation, and the
     * actual save then runs inside the dialog. In that case save returns false at once, so button
     * 2 does not exit. The dialog's confirm path posts the index change itself after a successful
     * save. Otherwise save returns doSave's result.
     */
    public boolean save() {
        if (tokenCount == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("條件空白將會刪除此公式，確定要刪除嗎？");
            builder.setCancelable(false);
            builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    boolean saved = StkSmartEditView.this.doSave();
                    dialog.dismiss();
                    if (saved)
                        StkSmartEditPage.postIndexChange(StkSmartEditView.this.editCondition.nNo, true);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // If showing the dialog throws, the trace is printed and save still returns false.
            try {
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return doSave();
    }

    /**
     * Works on a temporary copy so that template expansion and the recomputed token count never
     * alter the working copy. Checks syntax and requires a non-empty name. It then writes the
     * condition, updates the search-result timestamp, and syncs and backs up only when the content
     * differs from the snapshot. Returns true only after a successful write.
     */
    private boolean doSave() {
        boolean isSameCondition;
        StkSmartApi stkapi = new StkSmartApi(this.context);
        StkSmartDef.REC_CONDITION tempCondition = new StkSmartDef.REC_CONDITION();
        SmtFile.copyCondition(editCondition, tempCondition);

        // A non-negative return is taken as the expanded token count for the copy. A negative
        // return keeps the count copied from editCondition.
        int rc = formulaView.expandTemplates(tokenCount, tempCondition.pTokenTable);
        if (rc >= 0) {
            if (tokenCount != rc)
                tempCondition.nTokenNum = rc;
        }
        // An empty formula (first slot is the end marker) skips the syntax check, so a cleared
        // condition can be saved. Any other formula must get 1 from SyntaxCondition.
        if ((tempCondition.pTokenTable[0].u16SymbolType == SYMBOL_TYPE_EXPERSION_END) || (stkapi.SyntaxCondition(tempCondition.pTokenTable) == 1)) {
            // Compared before writing because originalCondition is overwritten with the working
            // copy at the end.
            isSameCondition = isSameCondition(originalCondition, editCondition, tokenCount);
            String name = nameEdit.getText().toString();
            // The name is taken untrimmed here. An empty name returns false with no message.
            if (name.length() > 0) {
                tempCondition.sName = name;
                // symbol type 122 marks the end of the token table
                for (int i = 0; i < tempCondition.pTokenTable.length; i++) {
                    if (tempCondition.pTokenTable[i].u16SymbolType == SYMBOL_TYPE_EXPERSION_END) {
                        // Count includes the end marker. Example: a marker found at slot 4 gives
                        // nTokenNum 5.
                        tempCondition.nTokenNum = i + 1;
                        break;
                    }
                }
                this.editCondition.nTokenNum = this.tokenCount;
            } else {
                return false;
            }
            if (!StkSmartMainPage.saveCondition(tempCondition)) {
                GradientToast.makeMessageNoIcon(context, "儲存失敗", 0).show();
                return false;
            }

            GradientToast.makeMessageNoIcon(context, "儲存成功", 0).show();

            // Passes nNo minus 1, while the trace-list and sync calls below take nNo itself.
            StkSmartApi.WriteSearchResult(editCondition.nNo - 1, StkSmartMainPage.formatTimestamp(true));
            // An emptied condition also has its trace list replaced with null.
            if (editCondition.pTokenTable[0].u16SymbolType == SYMBOL_TYPE_EXPERSION_END)
                StkSmartApi.SaveTraceList(editCondition.nNo, null);
            // Sync, the modified flag and the backup happen only when name or tokens differ from
            // the last saved state.
            if (!isSameCondition) {
                ST_STKSMART_AH_SYNC_CONDITION sync = new ST_STKSMART_AH_SYNC_CONDITION();
                sync.byServiceID = 24;
                sync.nConditionNo = editCondition.nNo;
                sync.bConditionDef = false;
                StkSmartApi.SyncCondition(sync);
                modified = true;
                SDBackupRestore.BackupSmtFile(context);
            }
            // Refreshes the snapshot so a following exitEdit sees no pending change.
            SmtFile.copyCondition(editCondition, originalCondition);
            return true;
        } else {
            GradientToast.makeMessage(context, "尚未完成條件的輸入，請輸入完成後再儲存", 1).show();
            return false;
        }
    }

    /**
     * Picks the slot whose type decides the keypad state: the selected token, or, with no
     * selection, position tokenCount, which is the end-marker slot. Example: tokenCount 3 and no
     * selection gives index 3, so slot 2 is checked. The range check keeps index - 1 within slots
     * 0 to 59. Operator and keyword slots also switch the keypad to tab 4, and every branch then
     * calls refreshKeys.
     */
    protected void refreshTokenPage() {
        int index = this.selectedIndex <= 0 ? this.tokenCount : this.selectedIndex;
        if ((index <= 0) || (index >= 61)) return;
        switch (this.editCondition.pTokenTable[(index - 1)].u16SymbolType) {
            case SYMBOL_TYPE_NAME_MODIFIER:
            case SYMBOL_TYPE_IDENTIFY_WITH_PERIOD:
            case SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD:
                this.tokenPad.refreshKeys(index, this.editCondition.pTokenTable);
                break;
            case SYMBOL_TYPE_CAPITAL:
            case SYMBOL_TYPE_IDENTIFY_0:
                this.tokenPad.refreshKeys(index, this.editCondition.pTokenTable);
                break;
            case SYMBOL_TYPE_IF:
            case SYMBOL_TYPE_THEN:
            case SYMBOL_TYPE_ELSE:
            case SYMBOL_TYPE_INTEGER:
            case SYMBOL_TYPE_VALUE:
            case SYMBOL_TYPE_LEFT_PAREN:
            case SYMBOL_TYPE_RIGHT_PAREN:
            case SYMBOL_TYPE_AND:
            case SYMBOL_TYPE_OR:
            case SYMBOL_TYPE_DIFF_SET:
            case SYMBOL_TYPE_RELATION_OP:
            case SYMBOL_TYPE_ADDING_OP:
            case SYMBOL_TYPE_MULTIPLYING_OP:
                this.tokenPad.selectTab(4);
                this.tokenPad.refreshKeys(index, this.editCondition.pTokenTable);
                break;
            case SYMBOL_TYPE_CONDITION:
                this.tokenPad.refreshKeys(index, this.editCondition.pTokenTable);
                break;
            default:
                this.tokenPad.refreshKeys(index, this.editCondition.pTokenTable);
        }
    }

    /**
     * Lifecycle hooks with no work to do.
     */
    public void onAttach() {
    }

    public void onDetach() {
    }

    public void onReset() {
    }

    /**
     * Offered when leaving with unsaved changes. Confirming posts the index change with modified
     * false and discards the working copy.
     */
    public void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("尚未儲存條件，是否確定離開");
        builder.setCancelable(false);
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                StkSmartEditPage.postIndexChange(editCondition.nNo, false);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After confirmation, replaces the working copy with an empty condition of the same number:
     * type 1, a default name built from the number, and only the end marker. Nothing is stored
     * until save. The snapshot is untouched, so leaving without saving asks for confirmation.
     */
    public void clearCondition() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("是否確定要清除這筆條件？");
        builder.setCancelable(false);
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StkSmartEditView.this.selectedIndex = 0;
                StkSmartEditView.this.tokenCount = 1;
                int conditionNo = StkSmartEditView.this.editCondition.nNo;
                StkSmartEditView.this.editCondition = null;
                StkSmartEditView.this.editCondition = new StkSmartDef.REC_CONDITION();
                // Selection and count are reset first, so the count of 1 matches the single
                // end-marker slot set below.
                StkSmartEditView.this.editCondition.nType = 1;
                StkSmartEditView.this.editCondition.nNo = conditionNo;
                StkSmartEditView.this.editCondition.sName = ("寶鑑" + conditionNo);
                StkSmartEditView.this.editCondition.nTokenNum = 1;
                StkSmartEditView.this.editCondition.pTokenTable[0].u16SymbolType = SYMBOL_TYPE_EXPERSION_END;
                StkSmartEditView.this.nameEdit.setText(StkSmartEditView.this.editCondition.sName.trim());
                StkSmartEditView.this.formulaView.setTokens(StkSmartEditView.this.editCondition.nTokenNum, StkSmartEditView.this.editCondition.pTokenTable);
                StkSmartEditView.this.refreshTokens();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before loading the factory version of this condition. The action bar keeps this button
     * disabled for numbers at or above defaultConditionNum.
     */
    public void restoreDefault() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("是否將此條件還原成原廠設定？");
        builder.setCancelable(false);
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Loads the default into editCondition in place and clears the selection. The
                // stored condition is untouched until save.
                if (StkSmartMainPage.loadDefaultCondition(StkSmartEditView.this.editCondition.nNo, StkSmartEditView.this.editCondition)) {
                    StkSmartEditView.this.selectedIndex = 0;
                    // The count must follow the loaded table, or later appends would write at the
                    // old end position.
                    StkSmartEditView.this.tokenCount = StkSmartEditView.this.editCondition.nTokenNum;
                    StkSmartEditView.this.refreshTokens();
                    StkSmartEditView.this.nameEdit.setText(StkSmartEditView.this.editCondition.sName.trim());
                    if (StkSmartEditView.this.editCondition.bIsHidden)
                        StkSmartEditView.this.formulaView.setText("最高機密");
                    else
                        StkSmartEditView.this.formulaView.setTokens(StkSmartEditView.this.editCondition.nTokenNum, StkSmartEditView.this.editCondition.pTokenTable);
                } else {
                    // On load failure a toast is shown and the working copy is left as
                    // loadDefaultCondition left it.
                    GradientToast.makeMessageNoIcon(StkSmartEditView.this.context, "回復預設值發生錯誤!", 1).show();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a trimmed name of 1 to 11 characters. For example, a 12-character name is rejected
     * with a toast. On success it stores the name in the working copy only, marks the screen
     * modified and locks the field. The caller then restores the normal buttons through
     * enterViewMode.
     */
    public boolean validateName() {
        String name = this.nameEdit.getText().toString().trim();
        if (name.length() <= 0) {
            GradientToast.makeMessage(context, "請輸入條件名稱", 1).show();
            return false;
        }
        if (name.length() >= 12) {
            GradientToast.makeMessage(context, "條件名稱太長! 請縮短條件名稱", 1).show();
            return false;
        }
        this.editCondition.sName = name;
        // Keeps the record's count in step with the live count.
        this.editCondition.nTokenNum = this.tokenCount;
        this.modified = true;
        this.nameEdit.setEnabled(false);
        return true;
    }

    /**
     * Returns true while the screen stays open: either rename mode was cancelled, or a
     * confirmation dialog was shown because tokens or name differ from the snapshot. Otherwise it
     * posts the index change with the modified flag and returns false.
     */
    public boolean exitEdit() {
        if (this.nameEdit.isEnabled()) {
            enterViewMode();
            return true;
        }
        if (!isSameCondition(originalCondition, editCondition, tokenCount)) {
            confirmExit();
            return true;
        }
        StkSmartEditPage.postIndexChange(editCondition.nNo, modified);
        return false;
    }

    /**
     * Reverses the rename-mode setup from button 3. Restore is enabled only for conditions below
     * defaultConditionNum, and the keypad is made visible again (0 is View.VISIBLE).
     */
    private void enterViewMode() {
        this.nameEdit.setEnabled(false);
        this.actionBar.buttons[0].setEnabled(true);
        if (originalCondition.nNo >= defaultConditionNum) {
            this.actionBar.buttons[1].setEnabled(false);
        } else {
            this.actionBar.buttons[1].setEnabled(true);
        }
        this.actionBar.buttons[2].setText("儲存");
        this.actionBar.buttons[3].setText("更名");
        this.actionBar.buttons[4].setEnabled(true);
        this.formulaView.setEnabled(true);
        this.formulaView.setClickable(true);
        this.tokenPad.setVisibility(0);
    }

    /**
     * Main keypad handler. Condition-type keys store their value in s16Days, and every other key
     * stores it in u16Symbol. While the number popup is showing, every key goes to
     * applyNumberInput. Type 200 removes the last token, or the last modifier and identifier pair
     * together. An integer key opens numeric entry. Any other key overwrites the target slot and
     * is either committed here or posted to StkSmartEditPage for completion.
     */
    public void addToken(ConditionKeypad.KeyItem key) {
        if (key == null) {
            return;
        }
        StkSmartDef.TOKEN newToken = new StkSmartDef.TOKEN();
        newToken.u16SymbolType = ((short) key.type);
        if (newToken.u16SymbolType == SYMBOL_TYPE_CONDITION) {
            newToken.s16Days = ((short) key.value);
        } else {
            newToken.u16Symbol = ((short) key.value);
        }

        // 0 is View.VISIBLE, meaning numeric entry is in progress.
        if (inputPopup.getVisibility() == 0) {
            applyNumberInput(newToken);
            return;
        }
        int index;
        // Removes from the end regardless of selection. Example: [A, modifier, identifier, END]
        // with tokenCount 4 finds an identifier at slot 2 after a modifier, drops both, and leaves
        // [A, END] with tokenCount 2.
        if (newToken.u16SymbolType == 200) {
            // Needs at least one real token before the end marker. Otherwise only the view and
            // keypad are refreshed.
            if ((tokenCount >= 2) && (tokenCount - 2 < editCondition.pTokenTable.length)) {
                short lastType = editCondition.pTokenTable[tokenCount - 2].u16SymbolType;
                switch (lastType) {
                    case SYMBOL_TYPE_IDENTIFY_0:
                    case SYMBOL_TYPE_IDENTIFY_WITH_PERIOD:
                    case SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD:
                        if ((tokenCount - 3 >= 0) && (editCondition.pTokenTable[tokenCount - 3].u16SymbolType == SYMBOL_TYPE_NAME_MODIFIER)) {
                            tokenCount -= 2;
                        } else {
                            tokenCount -= 1;
                        }
                        break;
                    default:
                        tokenCount -= 1;
                }
                // The first dropped slot becomes the new end marker. Slots after it keep old data
                // but lie beyond tokenCount.
                editCondition.pTokenTable[tokenCount - 1].u16SymbolType = SYMBOL_TYPE_EXPERSION_END;
                selectedIndex = 0;
            }
            formulaView.updateTokens(1, -1, tokenCount, editCondition.pTokenTable);
            selectedIndex = 0;
            tokenPad.refreshKeys(selectedIndex, editCondition.pTokenTable);
        } else {
            // Count cap of 60 slots. Keys other than type 200 are ignored at the cap.
            if (tokenCount >= 60) {
                return;
            }
            // 0-based target slot: the end-marker slot when appending, otherwise the selected
            // slot.
            if (selectedIndex == 0)
                index = tokenCount - 1;
            else {
                index = selectedIndex - 1;
            }
            // Integer keys lock the rest of the screen and start popup entry. The slot is written
            // later by finishNumberInput.
            if (newToken.u16SymbolType == SYMBOL_TYPE_INTEGER) {
                setEditLocked(true);
                applyNumberInput(newToken);
                return;
            }
            // Second cap, based on TokenEditorView's measure of the table rather than tokenCount.
            int length = TokenEditorView.tokenLength(editCondition.pTokenTable);
            if (length >= 60) {
                return;
            }
            // Captures all five fields of the slot before it is overwritten, so undoLastEdit can
            // restore it.
            undoToken = null;
            undoToken = new StkSmartDef.TOKEN();
            undoToken.s16Days = editCondition.pTokenTable[index].s16Days;
            undoToken.s64Para = editCondition.pTokenTable[index].s64Para;
            undoToken.u16Symbol = editCondition.pTokenTable[index].u16Symbol;
            undoToken.u16SymbolType = editCondition.pTokenTable[index].u16SymbolType;
            undoToken.u16Period = editCondition.pTokenTable[index].u16Period;
            tokenStep = 1;
            editCondition.pTokenTable[index].u16SymbolType = newToken.u16SymbolType;
            editCondition.pTokenTable[index].u16Symbol = newToken.u16Symbol;
            editCondition.pTokenTable[index].s16Days = newToken.s16Days;
            editCondition.pTokenTable[index].u16Period = newToken.u16Period;
            editCondition.pTokenTable[index].s64Para = newToken.s64Para;
            // When appending, the old end-marker slot has just been overwritten, so the marker
            // moves one slot on. tokenCount is only increased once the token is committed.
            if (selectedIndex == 0) {
                editCondition.pTokenTable[tokenCount].u16SymbolType = SYMBOL_TYPE_EXPERSION_END;
            }
            // Identifier-type tokens and type 202 are completed through StkSmartEditPage, which
            // calls insertTokens later. The exception is IDENTIFY_0 with symbol 19, which is
            // committed here like any other token.
            switch (newToken.u16SymbolType) {
                case SYMBOL_TYPE_IDENTIFY_0:
                case SYMBOL_TYPE_IDENTIFY_WITH_PERIOD:
                case SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD:
                case 202:
                    if (index - 1 >= 0) {
                        if (editCondition.pTokenTable[index - 1].u16SymbolType == SYMBOL_TYPE_NAME_MODIFIER) {
                            functionToken = editCondition.pTokenTable[(index - 1)];
                        } else {
                            functionToken = null;
                        }
                    } else {
                        functionToken = null;
                    }
                    currentToken = editCondition.pTokenTable[index];
                    newToken.s16Days = currentToken.s16Days;
                    if ((newToken.u16SymbolType == SYMBOL_TYPE_IDENTIFY_0) && (newToken.u16Symbol == 19)) {
                        formulaView.updateTokens(3, selectedIndex, tokenCount + 1, editCondition.pTokenTable);
                        if (selectedIndex == 0) {
                            tokenCount += 1;
                        }
                        formulaView.updateTokens(1, -1, tokenCount, editCondition.pTokenTable);
                        selectedIndex = 0;
                        tokenPad.selectTab(4);
                    } else {
                        // Type 202 with symbols 0 to 3 is counted as 9 extra slots. For example, a
                        // length of 52 becomes 61, and the key is then dropped before posting,
                        // with the slot written above kept.
                        if ((newToken.u16SymbolType == 202) && ((newToken.u16Symbol == 0) || (newToken.u16Symbol == 1) || (newToken.u16Symbol == 2) || (newToken.u16Symbol == 3))) {
                            length += 9;
                            if (length >= 60) {
                                return;
                            }
                        }
                        // tokenCount is not increased here. insertTokens does that when the
                        // completed tokens come back.
                        StkSmartEditPage.postTokens(functionToken, newToken);
                    }
                    break;
                default:
                    // Commits the token: appending adds one to the count for the moved end marker,
                    // and the selection is cleared.
                    formulaView.updateTokens(3, selectedIndex, tokenCount + 1, editCondition.pTokenTable);
                    if (selectedIndex == 0) {
                        tokenCount += 1;
                    }
                    formulaView.updateTokens(1, -1, tokenCount, editCondition.pTokenTable);
                    selectedIndex = 0;
                    tokenPad.selectTab(4);
            }
        }
    }

    /**
     * Edits the popup text for one key. A digit is appended, and a point (symbol -1) is accepted
     * once. Adding-op symbol 1 toggles a leading minus, and type 200 deletes the last character.
     * Once the text is 6 characters long or has 2 decimals, every key except type 200 is ignored.
     * Example: "12.50" has 2 decimals, so another digit is dropped.
     */
    private void applyNumberInput(StkSmartDef.TOKEN token) {
        String value = inputText.getText().toString();
        int length = value.length();
        if (((length >= 6) || (decimalDigits >= 2)) && (token.u16SymbolType != 200)) {
            return;
        }
        switch (token.u16SymbolType) {
            case SYMBOL_TYPE_INTEGER:
                if (token.u16Symbol == -1) {
                    // On empty text a point becomes "0.".
                    if (length <= 0) {
                        value = "0";
                    }
                    // A second point is ignored.
                    if (decimalDigits > 0)
                        return;
                    value = value + ".";
                } else {
                    value = value + String.valueOf(token.u16Symbol);
                }
                inputText.setText(value);
                // Showing the popup makes addToken route all later keys here.
                inputPopup.setVisibility(0);
                break;
            case SYMBOL_TYPE_ADDING_OP:
                // Only adding-op symbol 1 acts as a sign toggle, and other adding operators are
                // ignored during entry.
                if (token.u16Symbol != 1)
                    return;
                value = length > 0 && value.charAt(0) == '-' ? value.substring(1) : "-" + value;
                inputText.setText(value);
                break;
            case 200:
                if (length > 0) {
                    value = value.substring(0, length - 1);
                    inputText.setText(value);
                }
                break;
            default:
                return;
        }
        // Recounts decimals from scratch so that backspace and sign toggles keep the count
        // correct.
        decimalDigits = 0;
        boolean flag = false;
        for (int i = 0; i < value.length(); i++)
            if (value.charAt(i) == '.')
                flag = true;
            else if (flag)
                decimalDigits += 1;
    }

    /**
     * Hides and clears the popup and unlocks editing in every case. Cancel or empty text only
     * clears the selection. Otherwise it writes an INTEGER token into the selected slot or the
     * end-marker slot. The value is stored in hundredths: "3.14" becomes 3.141, then 314.1, then
     * 314, and "-0.5" becomes -0.501, then -50.1, then -50.
     */
    private void finishNumberInput(boolean confirmed) {
        String numberText = inputText.getText().toString();
        inputPopup.setVisibility(4);
        inputText.setText("");
        decimalDigits = 0;
        setEditLocked(false);
        if (!confirmed) {
            selectedIndex = 0;
            return;
        }
        if (numberText.length() <= 0) {
            selectedIndex = 0;
            return;
        }
        int index;
        if (selectedIndex == 0)
            index = tokenCount;
        else
            index = selectedIndex;
        index--;
        editCondition.pTokenTable[index].u16SymbolType = SYMBOL_TYPE_INTEGER;
        int dot = numberText.indexOf('.');
        // Anything from a second point on is replaced by "0", so "1.2.3" parses as 1.20.
        if (dot >= 0) {
            dot = numberText.indexOf('.', dot + 1);
            if (dot >= 0)
                numberText = numberText.substring(0, dot) + "0";
        }
        double numericValue = 0.0D;
        // Unparseable text leaves 0.0, which is stored as 0.
        try {
            numericValue = Double.valueOf(numberText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // stored in hundredths, nudged away from zero before truncation
        numericValue = numericValue < 0.0D ? numericValue - 0.001D : numericValue + 0.001D;
        int paraInt = (int) (numericValue * 100.0D);
        editCondition.pTokenTable[index].s64Para = paraInt;
        // Appending overwrote the end-marker slot, so the marker moves to the next slot and the
        // count grows below.
        if (selectedIndex == 0) {
            editCondition.pTokenTable[tokenCount].u16SymbolType = SYMBOL_TYPE_EXPERSION_END;
        }
        formulaView.updateTokens(3, selectedIndex, tokenCount + 1, editCondition.pTokenTable);
        if (selectedIndex == 0) {
            tokenCount += 1;
        }
        formulaView.updateTokens(1, -1, tokenCount, editCondition.pTokenTable);
        selectedIndex = 0;
        tokenPad.refreshKeys(selectedIndex, editCondition.pTokenTable);
    }

    /**
     * Commits a field token plus an optional function token (type 0 means none) at the selected
     * slot, or at tokenCount - tokenStep, the slot addToken just filled. A missing or extra name
     * modifier is added or removed with insertToken or removeToken, which adjust tokenCount.
     * Returns false only when there is no room for an extra modifier. Example: appending with a
     * function at tokenCount 3 inserts the function at slot 2 (count 4), puts the field at slot 3,
     * and the final +1 makes 5.
     */
    public boolean insertTokens(StkSmartDef.TOKEN field_token, StkSmartDef.TOKEN fn_token) {
        int index = 0;
        if (selectedIndex == 0)
            index = tokenCount - tokenStep;
        else {
            index = selectedIndex - 1;
        }
        StkSmartDef.TOKEN currentToken = editCondition.pTokenTable[index];
        boolean f_hf = fn_token.u16SymbolType != 0;
        boolean c_hf = false;

        switch (currentToken.u16SymbolType) {
            case SYMBOL_TYPE_NAME_MODIFIER:
                if (!f_hf) {
                    // A modifier slot without a function drops the identifier that followed it,
                    // and the modifier slot then takes the field, turning the pair into one token.
                    removeToken(index + 1);
                    try {
                        editCondition.pTokenTable[index] = field_token.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Both this case and the identifier case use the same room limits before
                    // writing a pair.
                    if ((index >= 60) || (tokenCount >= 61)) {
                        return false;
                    }
                    try {
                        editCondition.pTokenTable[index] = fn_token.clone();
                        editCondition.pTokenTable[(index + 1)] = field_token.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case SYMBOL_TYPE_IDENTIFY_0:
            case SYMBOL_TYPE_IDENTIFY_WITH_PERIOD:
            case SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD:
                // c_hf records whether the identifier already has a modifier before it, which
                // decides whether a modifier must be replaced, inserted or removed.
                if ((index - 1 >= 0) && (editCondition.pTokenTable[(index - 1)].u16SymbolType == SYMBOL_TYPE_NAME_MODIFIER)) {
                    c_hf = true;
                }
                if ((f_hf) && (c_hf)) {
                    try {
                        editCondition.pTokenTable[(index - 1)] = fn_token.clone();
                        editCondition.pTokenTable[index] = field_token.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                } else if ((f_hf) && (!c_hf)) {
                    if ((index >= 60) || (tokenCount >= 61)) {
                        return false;
                    }
                    // Shifts the table right from index, so the function sits at index and the
                    // field goes one slot after it.
                    insertToken(index, fn_token);
                    try {
                        editCondition.pTokenTable[(index + 1)] = field_token.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                } else if ((!f_hf) && (c_hf)) {
                    // Removing the preceding modifier shifts the identifier left to index - 1, and
                    // the field then overwrites it there.
                    removeToken(index - 1);
                    try {
                        editCondition.pTokenTable[(index - 1)] = field_token.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        editCondition.pTokenTable[index] = field_token.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Type 202 slots accept only field symbols 0 to 3. Any other field leaves the slot as
            // it was, but the count and view are still updated below.
            case 202:
                if ((field_token.u16Symbol == 0) || (field_token.u16Symbol == 1) || (field_token.u16Symbol == 2) || (field_token.u16Symbol == 3)) {
                    try {
                        editCondition.pTokenTable[index] = field_token.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

        // When appending, counts the slot addToken filled. The count for any modifier change was
        // already adjusted by insertToken or removeToken.
        if (this.selectedIndex == 0) {
            this.tokenCount += 1;
        }
        this.selectedIndex = 0;
        this.tokenPad.selectTab(4);
        this.formulaView.setTokens(this.tokenCount, this.editCondition.pTokenTable);
        return true;
    }

    /**
     * Shifts clones of later slots left by one, starting at index, and stops after copying the end
     * marker or reaching the array end. It then decreases tokenCount by one. Example: [M, I, X,
     * END] with removeToken(1) gives [M, X, END, END], and the count drops by one.
     */
    private void removeToken(int index) {
        int i = index;
        boolean token_found = false;
        do {
            if (i >= this.editCondition.pTokenTable.length) break;
            try {
                if (i + 1 < this.editCondition.pTokenTable.length)
                    this.editCondition.pTokenTable[i] = this.editCondition.pTokenTable[(i + 1)].clone();
                else {
                    token_found = true;
                    break;
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            if (this.editCondition.pTokenTable[i].u16SymbolType != SYMBOL_TYPE_EXPERSION_END) {
                token_found = true;
                i++;
            } else {
                token_found = true;

                break;
            }
        } while (true);

        if (token_found)
            this.tokenCount -= 1;
    }

    /**
     * Shifts every slot from the second-to-last down to index right by one, dropping the last
     * array entry. It places a clone of the token at index and increases tokenCount by one. The
     * shift covers the whole array, not just up to the end marker.
     */
    private void insertToken(int index, StkSmartDef.TOKEN token) {
        int token_found = 0;
        int i = this.editCondition.pTokenTable.length - 2;
        while (i >= index) {
            try {
                this.editCondition.pTokenTable[(i + 1)] = this.editCondition.pTokenTable[i].clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            if (index != i) {
                token_found = 1;
                i--;
            } else {
                try {
                    this.editCondition.pTokenTable[i] = token.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                token_found = 1;

                break;
            }
        }

        if (token_found == 1)
            this.tokenCount += 1;
    }

    /**
     * Redraws the keypad for the current selection, with 0 meaning the append position.
     */
    public void refreshTokens() {
        this.tokenPad.refreshKeys(this.selectedIndex, this.editCondition.pTokenTable);
    }

    /**
     * True only if the names match and each of the first tokenNum tokens matches in type, symbol,
     * days, period and parameter. The check returns false at the first mismatch.
     */
    private boolean isSameCondition(StkSmartDef.REC_CONDITION a, StkSmartDef.REC_CONDITION b, int tokenNum) {
        boolean ans = false;
        for (int i = 0; i < tokenNum; i++) {
            if ((a.sName.compareTo(b.sName) != 0) || (a.pTokenTable[i].u16SymbolType != b.pTokenTable[i].u16SymbolType) || (a.pTokenTable[i].u16Symbol != b.pTokenTable[i].u16Symbol) || (a.pTokenTable[i].s16Days != b.pTokenTable[i].s16Days) || (a.pTokenTable[i].u16Period != b.pTokenTable[i].u16Period) || (a.pTokenTable[i].s64Para != b.pTokenTable[i].s64Para)) {
                return ans;
            }
        }
        ans = true;
        return ans;
    }

    /**
     * With locked true, formula taps are blocked and every action-bar button is disabled through
     * the inverted setButtonsEnabled. The same flag goes unchanged to the keypad's setKeysEnabled.
     */
    private void setEditLocked(boolean locked) {
        this.formulaView.setClickable(!locked);
        this.actionBar.setButtonsEnabled(locked);
        this.tokenPad.setKeysEnabled(locked);
    }

    /**
     * Restores the five fields saved by addToken into the slot found by the same rule as
     * insertTokens. tokenCount drops by tokenStep - 1, which is 0 when tokenStep is 1 as addToken
     * sets it. undoToken is not cleared, so a repeat writes the same values again.
     */
    protected void undoLastEdit() {
        if (this.undoToken == null) {
            return;
        }
        int index;
        if (this.selectedIndex == 0)
            index = this.tokenCount - this.tokenStep;
        else {
            index = this.selectedIndex - 1;
        }
        this.editCondition.pTokenTable[index].s16Days = this.undoToken.s16Days;
        this.editCondition.pTokenTable[index].s64Para = this.undoToken.s64Para;
        this.editCondition.pTokenTable[index].u16Period = this.undoToken.u16Period;
        this.editCondition.pTokenTable[index].u16SymbolType = this.undoToken.u16SymbolType;
        this.editCondition.pTokenTable[index].u16Symbol = this.undoToken.u16Symbol;

        this.tokenCount -= this.tokenStep - 1;
    }
}
