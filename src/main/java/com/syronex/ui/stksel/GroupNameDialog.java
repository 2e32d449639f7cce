/*
 * Shows a dialog of up to five group rows, each with an edit button, a name label with a hidden
 * name editor in the same place, and an item-count view; the user picks one group to switch to
 * and, for some list types, renames groups. The constructor works out groupCount, builds the rows
 * through buildRows, highlights the group given by StockSearcher, shows the window and then wires
 * the confirm and cancel buttons. The touch, editor-action and button callbacks share editingGroup
 * (-1 when no row is being renamed), selectedGroup and lastGroupName. selectGroup swaps the label
 * and editor of one row, and commitEditingName writes the edited text into SelConfig. The confirm
 * button saves names through USER_SELECT_LIST_DBLOADER and calls listener.switchGroup, so
 * setListener must be called before that button is pressed.
 */
package com.syronex.ui.stksel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.config.AppInfo;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.etenwidget.AutoFitTextView;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.search.StockSearcher;

/**
 * Group name dialog.
 */
@SuppressWarnings("deprecation")
public final class GroupNameDialog extends Dialog {
    /**
     * This class is a wrapper of group views, used for a faster
     * binding structure.
     */
    class GroupViews {
        /**
         * Each array has five slots, one per row, because buildRows always creates five rows; rows
         * at or past groupCount are still created but stay invisible.
         */
        Button[]              selectButtons = new Button[5];
        AutoFitTextView[]     nameViews = new AutoFitTextView[5];
        EditText []           nameEdits = new EditText[5];
        LinedText[]           countViews = new LinedText[5];
    }

    /*! Text size. */
    private static float        groupTextSize = 14.0f;
    /**
     * Both sizes are static, so each new dialog's setTextSizes call replaces the values every
     * instance reads; they are applied as pixel sizes through COMPLEX_UNIT_PX.
     */
    private static float        countTextSize = 12.0f;

    /*! Cache variables. */
    private int                 selectedGroup;
    /**
     * -1 means no row is being renamed; otherwise this is the index of the row whose editor is
     * visible in place of its label.
     */
    private int                 editingGroup = -1;
    /**
     * Editor text captured when editing starts; commitEditingName puts it back when the new text
     * fails isValidGroupName.
     */
    private String              lastGroupName;

    /*! Group count. */
    private int                 groupCount;

    /**
     * Drawable ids are looked up by name at construction; getIdentifier returns 0 when no drawable
     * of that name exists.
     */
    private int                 normalBgRes;
    private int                 selectedBgRes;
    private int                 editIconRes;
    private int                 markIconRes;

    /*! The dialog view. */
    private QuestionDialogView  menuView = null;
    /**
     * Vertical container that holds one RelativeLayout per row; it is passed to menuView as its
     * user view.
     */
    private LinearLayout        contentLayout;

    /*! Group views. Supports a max of 5 controls. */
    protected GroupViews views;

    /*! Layout values. */
    private final int           userViewHeight;

    /*! System variables. */
    private InputMethodManager  inputMethodManager;

    /*! Callback result. */
    protected StockSelectView   listener;

    /**
     * Create the dialog.
     *
     * @param context
     *            Context.
     * @param theme
     *            Theme to apply.
     * @param countTextSize
     *            Text size of item count.
     * @param groupTextSize
     *            Text size of group name.
     * @param selfType
     *            Self-selected list type.
     */
    public GroupNameDialog (Context context, int theme, float countTextSize,
                            float groupTextSize, final int selfType) {
        super(context, theme);

        /*! Create the custom popup view if needed. */
        if (menuView == null) {
            menuView = new QuestionDialogView(context);
        }

        // When getMaxRetryCount() returns 22 or 23, the row count and title come from fixed name
        // tables, and later branches turn off renaming. Otherwise types 4, 5 and 6 take the length
        // of INTL_GROUP_NAME and every other type gets five rows.
        if (AppInfo.getMaxRetryCount() == 22) {
            groupCount = SelConfig.DAREN_GROUP_NAME.length;
            menuView.setMenuTitle("即時多空群組");
        } else if (AppInfo.getMaxRetryCount() == 23) {
            groupCount = SelConfig.JUSTIN_GROUP_NAME.length;
            menuView.setMenuTitle("AI 決策群組");
        } else {
            if (selfType == 4 || selfType == 5 || selfType == 6) {
                groupCount = SelConfig.INTL_GROUP_NAME.length;
            } else {
                groupCount = 5;
            }

            menuView.setMenuTitle("自選群組設定");
        }

        // Resource ids are resolved against the application package, so the drawables are found by
        // name at run time rather than through R constants.
        Context appContext = context.getApplicationContext();
        normalBgRes = appContext.getResources().getIdentifier("stock_bg",
                                                              "drawable", appContext.getPackageName());
        selectedBgRes = appContext.getResources().getIdentifier("stock_bg_push",
                                                                "drawable", appContext.getPackageName());
        editIconRes = appContext.getResources().getIdentifier("ic_menu_edit",
                                                              "drawable", appContext.getPackageName());
        markIconRes = appContext.getResources().getIdentifier("ic_menu_mark",
                                                              "drawable", appContext.getPackageName());

        /*! Consecutive view ids, four for each row. */
        int itemIds[] = new int[] { 9999, 10000, 10001, 10002,
                                    10003, 10004, 10005, 10006,
                                    10007, 10008, 10009, 10010,
                                    10011, 10012, 10013, 10014,
                                    10015, 10016, 10017, 10018};
        // Rows need view ids because the RelativeLayout RIGHT_OF rules point to siblings by id,
        // and the click handlers find their row by comparing ids.
        int buttonIds[] = new int[5];
        int textIds[] = new int[5];
        int editIds[] = new int[5];
        int countIds[] = new int[5];
        // Splits the twenty consecutive ids four to a row; for example, row 1 gets itemIds[4..7]:
        // 10003 for the button, 10004 for the label, 10005 for the editor and 10006 for the count.
        for (int index = 0; index < 5; ++index) {
            buttonIds[index] = itemIds[index * 4];
            textIds[index] = itemIds[index * 4 + 1];
            editIds[index] = itemIds[index * 4 + 2];
            countIds[index] = itemIds[index * 4 + 3];
        }

        /*! Assign text sizes. */
        setTextSizes(groupTextSize, countTextSize);

        /*! The windows features. */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /*! The main content view. */
        contentLayout = new LinearLayout(getContext());
        // The content layout must be attached to menuView before getUserViewHeight is read, and
        // both happen before buildRows, which sizes rows from userViewHeight.
        contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                                                       LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.BLACK);
        menuView.setView(contentLayout);
        userViewHeight = menuView.getUserViewHeight();
        // views must exist before buildRows fills the arrays and before setSelectedGroup reads
        // nameViews.
        views = new GroupViews();

        /*! The input method manager. */
        inputMethodManager = (InputMethodManager) getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);

        /*! Build the list view. */
        buildRows(buttonIds, textIds, editIds, countIds, selfType);

        /*! Set default selected group for search. */
        setSelectedGroup(StockSearcher.getServiceGroup(selfType));

        /*! Show it. */
        show();
        // The window is taken after show(); its content is replaced with menuView only at the end,
        // after the buttons are wired, and the null check skips that step when no window exists.
        Window thisOne = getWindow();

        /*! Action itemView. */
        menuView.setTwoButton(true);
        menuView.setPositiveBtnText("確定");
        menuView.setNegativeBtnText("取消");
        // Confirm button: first closes any open edit, then, for list types that allow renaming,
        // copies all five editors into SelConfig and writes them to the database, and finally
        // switches the listener to selectedGroup and dismisses.
        menuView.setPositiveBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*! Commit selected if necessary. */
                if (editingGroup != -1) {
                    // Committing first validates the open editor's text, or restores
                    // lastGroupName, before the loop below reads the editors, and it hides the
                    // keyboard for that row.
                    commitEditingName();
                    inputMethodManager.hideSoftInputFromWindow(views.nameEdits[
                            editingGroup].getWindowToken(), 0);
                }

                // For the fixed-table modes and for types 2, 4, 5 and 6, nothing is written; these
                // are the same cases in which buildRows hides the edit buttons.
                if (AppInfo.getMaxRetryCount() == 22 ||
                    AppInfo.getMaxRetryCount() == 23) {
                    /*! We ignore group name update. */
                } else if (selfType != 2 && selfType != 4 &&
                           selfType != 5 && selfType != 6) {
                    /*! Update group names. */
                    for (int i = 0; i < 5; ++i) {
                        String name = views.nameEdits[i].getText().toString();
                        // An empty editor stops the whole save. For example, if rows 0 and 1 hold
                        // names and row 2 is empty, GROUP_NAMEI and GROUP_NAMEII are already
                        // assigned, the toast shows, and the database update, the switch and the
                        // dismiss are all skipped, so the dialog stays open.
                        if (name.length() > 0) {
                            if (i == 0) {
                                SelConfig.GROUP_NAMEI = name;
                            } else if (i == 1) {
                                SelConfig.GROUP_NAMEII = name;
                            } else if (i == 2) {
                                SelConfig.GROUP_NAMEIII = name;
                            } else if (i == 3) {
                                SelConfig.GROUP_NAMEIV = name;
                            } else {
                                SelConfig.GROUP_NAMEV = name;
                            }
                        } else {
                            GradientToast.makeMessageNoIcon(getContext(),
                                                            "群組名稱不可為空", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    /*! Update group names to DB. */
                    USER_SELECT_LIST_DBLOADER.updateGroupNameIntoDB();
                }

                /*! Switch to the group. */
                listener.switchGroup((byte) selectedGroup);
                // The dialog closes only after the listener has switched group.
                dismiss();
            }
        });
        // Cancel button: hides the keyboard if a row is being edited, then reloads the stored
        // names into SelConfig and dismisses without switching group.
        menuView.setNegativeBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editingGroup != -1) {
                    inputMethodManager.hideSoftInputFromWindow(views.nameEdits[
                            editingGroup].getWindowToken(), 0);
                }

                // Reloading from the database replaces any names that commitEditingName already
                // wrote into SelConfig during this session.
                USER_SELECT_LIST_DBLOADER.readGroupNameIntoSelConfig();
                dismiss();
            }
        });
        menuView.onBackPressed();

        // With no window, the dialog keeps whatever content show() produced.
        if (thisOne != null) {
            thisOne.setContentView(menuView);
        }
    }

    /**
     * Build a row.
     *
     * @param buttonIds
     *            Button ids.
     * @param textIds
     *            Text view ids.
     * @param editIds
     *            Edit ids.
     * @param countIds
     *            Item count view ids.
     */
    private void buildRows(int[] buttonIds, int[] textIds, int[] editIds,
                           int[] countIds, final int selfType) {
        /*! Create 5 row in content view. */
        RelativeLayout relativeLayout;

            // For international types, the count's denominator is a fixed 150 and its text uses
            // groupTextSize instead of countTextSize.
            boolean intl = (selfType == 4 || selfType == 5
                               || selfType == 6);

            /*! Refresh stock count. */
            int counts[] = USER_SELECT_LIST_DBLOADER.
                    getGroupItemCountsBySelfType(selfType);

            /*! Adjustment for button height. */
            final int mainHeight = userViewHeight / (groupCount < 5 ? 5 : groupCount);
            // Row height is userViewHeight divided by groupCount, but never by less than 5; a 500
            // px area gives 100 px rows for 3 or 5 groups. The name text size is then capped at
            // that height, so 120 becomes 100.
            float textSize = groupTextSize > mainHeight ? mainHeight :
                    groupTextSize;

            // The label width is the user view width less two squares of mainHeight, one for the
            // button on the left and one for the count on the right; 600 px wide with 100 px rows
            // gives 400.
            final int txtWidth = menuView.getUserViewWidth() -
                    (mainHeight << 1);
            // The same LayoutParams object is set on every row's button.
            RelativeLayout.LayoutParams paramButton = new RelativeLayout.LayoutParams(
                    mainHeight, mainHeight);
            paramButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            /*! A total of 5 rows for each. */
            for (int index = 0; index < 5; ++index) {
                /*! Layout for each row. */
                relativeLayout = new RelativeLayout(getContext());
                relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                relativeLayout.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                // The row is added to the content layout before its children, giving one row per
                // loop pass in top-to-bottom order.
                contentLayout.addView(relativeLayout);

                /*! Edit select button. */
                views.selectButtons[index] = new Button(getContext());
                views.selectButtons[index].setId(buttonIds[index]);
                views.selectButtons[index].setLayoutParams(paramButton);
                views.selectButtons[index].setBackgroundResource(editIconRes);
                // INVISIBLE keeps the button's space, so labels stay aligned in rows where
                // renaming is off; only visible buttons get a touch listener.
                if (AppInfo.getMaxRetryCount() == 22 ||
                    AppInfo.getMaxRetryCount() == 23 ||
                    (selfType == 2 || selfType == 4 || selfType == 5 ||
                     selfType == 6 || index >= groupCount)) {
                    views.selectButtons[index].setVisibility(View.INVISIBLE);
                } else {
                    views.selectButtons[index].setVisibility(View.VISIBLE);
                    views.selectButtons[index].setOnTouchListener(
                            new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int id = v.getId();

                            // On ACTION_UP the row is found by id. Touching the row being edited
                            // commits it and ends editing; touching another row starts editing
                            // there. Returning false lets the Button's own touch handling
                            // continue.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                for (int index = 0; index < groupCount; ++index) {
                                    if (id == views.selectButtons[index].getId()) {
                                        if (index == editingGroup) {
                                            commitEditingName();
                                            // While a row is edited, selectGroup disables the
                                            // other buttons, and Android does not deliver touches
                                            // to the OnTouchListener of a disabled view, so
                                            // changing rows first means closing the current one.
                                            editingGroup = -1;
                                        } else {
                                            editingGroup = index;
                                        }

                                        /*! Update selected group. */
                                        selectGroup(editingGroup);
                                        break;
                                    }
                                }
                            }

                            return false;
                        }
                    });
                }
                relativeLayout.addView(views.selectButtons[index]);

                /*! Group name view. */
                views.nameViews[index] = new AutoFitTextView(getContext(), null);

                // The label sits right of the button with size txtWidth by mainHeight; the editor
                // below uses the same rule and size so the two can swap in place.
                if (views.nameViews[index] != null) {
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                            txtWidth, mainHeight);
                    params1.addRule(RelativeLayout.RIGHT_OF,
                                    views.selectButtons[index].getId());
                    views.nameViews[index].setId(textIds[index]);
                    views.nameViews[index].setClickable(true);
                    views.nameViews[index].setTextSize(
                            TypedValue.COMPLEX_UNIT_PX, textSize);
                    views.nameViews[index].setLayoutParams(params1);
                    views.nameViews[index].setGravity(Gravity.CENTER);
                    views.nameViews[index].setTextColor(Color.WHITE);
                    if (index >= groupCount) {
                        views.nameViews[index].setVisibility(View.INVISIBLE);
                    } else {
                        // The shown name comes from SelConfig for this selfType, except in the
                        // fixed-table modes, where the tables override it.
                        String name = SelConfig.getGroupNameBySelfType(selfType, index);
                        if (AppInfo.getMaxRetryCount() == 22) {
                            name = SelConfig.DAREN_GROUP_NAME[index];
                        } else if (AppInfo.getMaxRetryCount() == 23) {
                            name = SelConfig.JUSTIN_GROUP_NAME[index];
                        }

                        views.nameViews[index].setText(name);
                        // Tapping a label only moves the highlight and selectedGroup; renaming
                        // starts only from the edit button.
                        views.nameViews[index].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = v.getId();

                                for (int index = 0; index < groupCount; ++index) {
                                    if (id == views.nameViews[index].getId()) {
                                        setSelectedGroup(index);
                                        break;
                                    }
                                }
                            }
                        });
                    }

                    relativeLayout.addView(views.nameViews[index]);
                }

                /*! Group name editor. */
                views.nameEdits[index] = new EditText(getContext());

                if (views.nameEdits[index] != null) {
                    String name = "";
                    if (index >= groupCount) {
                        views.nameEdits[index].setVisibility(View.INVISIBLE);
                    } else {
                        // Editors are always filled with the names of self type 1, whatever
                        // selfType is; they start hidden until selectGroup shows one.
                        name = SelConfig.getGroupNameBySelfType(1, index);
                        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                                txtWidth, mainHeight);
                        params1.addRule(RelativeLayout.RIGHT_OF,
                                        views.selectButtons[index].getId());
                        views.nameEdits[index].setId(editIds[index]);
                        views.nameEdits[index].setText(name);
                        views.nameEdits[index].setTextSize(
                                TypedValue.COMPLEX_UNIT_PX, textSize);
                        views.nameEdits[index].setLayoutParams(params1);
                        views.nameEdits[index].setGravity(Gravity.CENTER);
                        views.nameEdits[index].setHint("請輸入群組名稱");
                        views.nameEdits[index].setInputType(InputType.TYPE_CLASS_TEXT);
                        views.nameEdits[index].setImeOptions(EditorInfo.IME_ACTION_DONE);
                        views.nameEdits[index].setVisibility(View.INVISIBLE);
                        views.nameEdits[index].setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                // The edit is committed on the Done action, or on any callback
                                // that carries a key event, such as Enter on a hardware keyboard.
                                // Returning false lets the editor's default action handling still
                                // run.
                                if (actionId == EditorInfo.IME_ACTION_DONE ||
                                        event != null) {
                                    /*! Commit current editing. */
                                    commitEditingName();
                                    editingGroup = -1;
                                    selectGroup(editingGroup);
                                }
                                return false;
                            }
                        });
                    }

                    relativeLayout.addView(views.nameEdits[index]);
                }

                /*! Item count view. */
                views.countViews[index] = new LinedText(getContext(),
                                                        null);

                // The count view is a square pinned to the right edge. Its two lines show the item
                // count over the limit, so 12 items with a limit of 150 display as "12\n150".
                if (views.countViews[index] != null) {
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                            mainHeight, mainHeight);
                    params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params1.addRule(RelativeLayout.CENTER_VERTICAL);
                    params1.addRule(RelativeLayout.RIGHT_OF,
                                    views.nameViews[index].getId());
                    views.countViews[index].setId(countIds[index]);
                    views.countViews[index].setLayoutParams(params1);
                    views.countViews[index].setGravity(Gravity.CENTER);

                    if (index >= groupCount) {
                        views.countViews[index].setVisibility(View.INVISIBLE);
                    } else {
                        if (intl) {
                            views.countViews[index].setText(String.format(
                                    "%d\n%d", counts[index], 150));
                            views.countViews[index].setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX, groupTextSize);
                        } else {
                            // Other list types use the limit from SelConfig.getMaxSelStocks() and
                            // the smaller countTextSize.
                            views.countViews[index].setText(String.format(
                                    "%d\n%d", counts[index],
                                    SelConfig.getMaxSelStocks()));
                            views.countViews[index].setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX, countTextSize);
                        }
                    }

                    relativeLayout.addView(views.countViews[index]);
                }
            }
    }

    /**
     * Refresh counts of groups.
     */
    public void refreshCounts(boolean all, final int selfType) {
        // groupCount is worked out from selfType alone: 5 by default, or the length of the type's
        // own name table for types 4, 5 and 6. Unlike the constructor, it does not check
        // getMaxRetryCount. Only the count texts and the highlight are updated; row visibility
        // stays as buildRows left it.
        groupCount = 5;
        if (selfType == 4) {
            groupCount = SelConfig.INTL_GROUP_NAME.length;
        } else if (selfType == 5) {
            groupCount = SelConfig.HK_GROUP_NAME.length;
        } else if (selfType == 6) {
            groupCount = SelConfig.CN_GROUP_NAME.length;
        }

        /*! Refresh item counts. */
        boolean intl = (selfType == 4 || selfType == 5
                                       || selfType == 6);
        // The counts array must have at least groupCount entries, because the loop indexes it up
        // to groupCount - 1.
        int[] counts = USER_SELECT_LIST_DBLOADER.getGroupItemCountsBySelfType(selfType);
        for (int i = 0; i < groupCount; ++i) {
            if (intl) {
                views.countViews[i].setText(String.format("%d\n%d",
                                                          counts[i], 150));
            } else {
                views.countViews[i].setText(String.format("%d\n%d",
                                                          counts[i], SelConfig.getMaxSelStocks()));
            }
        }

        /*! Set default selected group. */
        setSelectedGroup(StockSearcher.getServiceGroup(selfType));
    }

    /**
     * Commit to edit name.
     */
    private void commitEditingName() {
        /*! Validate the name. */
        if (editingGroup == -1) {
            // Does nothing when no row is being edited; callers reset editingGroup themselves,
            // since this method leaves it unchanged.
            return;
        }

        String editingName;
        // Text that fails validation falls back to lastGroupName; for example, typing a
        // six-character name restores the name the editor held when editing began.
        if (isValidGroupName(views.nameEdits[editingGroup].getText().toString())) {
            editingName = views.nameEdits[editingGroup].getText().toString();
        } else {
            editingName = lastGroupName;
        }

        // Both the editor and the label get the committed name, so the label is current when
        // selectGroup swaps it back in.
        views.nameEdits[editingGroup].setText(editingName);
        views.nameViews[editingGroup].setText(editingName);

        // Index 4 falls through to the final branch and sets GROUP_NAMEV.
        if (editingGroup == 0) {
            SelConfig.GROUP_NAMEI = editingName;
        } else if (editingGroup == 1) {
            SelConfig.GROUP_NAMEII = editingName;
        } else if (editingGroup == 2) {
            SelConfig.GROUP_NAMEIII = editingName;
        } else if (editingGroup == 3) {
            SelConfig.GROUP_NAMEIV = editingName;
        } else {
            SelConfig.GROUP_NAMEV = editingName;
        }

        // Hiding the keyboard here means each commit path closes it, not only the button handlers.
        inputMethodManager.hideSoftInputFromWindow(views.nameEdits[editingGroup].getWindowToken(), 0);
    }

    /**
     * Select and edit the group.
     *
     * @param group
     *            Group index.
     */
    private void selectGroup(int group) {
        // With -1, every row shows its label, is enabled and gets the edit icon. Otherwise the
        // chosen row shows its focused editor with the mark icon, and all other rows are disabled.
        editingGroup = group;

        if (editingGroup == -1) {
            for (int i = 0; i < groupCount; ++i) {
                views.selectButtons[i].setEnabled(true);
                views.selectButtons[i].setBackgroundResource(editIconRes);
                views.nameEdits[i].setVisibility(View.INVISIBLE);
                views.nameViews[i].setVisibility(View.VISIBLE);
                views.nameViews[i].setEnabled(true);
            }
        } else {
            for (int i = 0; i < groupCount; ++i) {
                if (i == group) {
                    /*! Cache group name. */
                    lastGroupName = views.nameEdits[editingGroup].getText().toString();
                    views.selectButtons[i].setEnabled(true);
                    views.selectButtons[i].setBackgroundResource(markIconRes);
                    views.nameViews[i].setVisibility(View.INVISIBLE);
                    views.nameEdits[i].setVisibility(View.VISIBLE);
                    views.nameEdits[i].setFocusable(true);
                    views.nameEdits[i].setFocusableInTouchMode(true);
                    views.nameEdits[i].requestFocus();
                    // Puts the cursor after the last character; a 4-character name gives selection
                    // index 4.
                    views.nameEdits[i].setSelection(
                            views.nameEdits[editingGroup].getText().length());
                } else {
                    // Disabled buttons and labels stop a second edit or a highlight change from
                    // starting until this edit ends.
                    views.selectButtons[i].setEnabled(false);
                    views.nameViews[i].setEnabled(false);
                    views.nameEdits[i].setFocusable(false);
                    views.nameEdits[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Set the selected group.
     *
     * @param group
     *            Select group.
     */
    private void setSelectedGroup(int group) {
        // A group outside 0..groupCount-1 leaves every row on the normal background but is still
        // stored, and the confirm button passes it to switchGroup.
        for (int i = 0; i < groupCount; ++i) {
            if (i == group) {
                /*! Highlight the selected group. */
                views.nameViews[i].setBackgroundResource(selectedBgRes);
            } else {
                views.nameViews[i].setBackgroundResource(normalBgRes);
            }
        }
        selectedGroup = group;
    }

    /**
     * Set listener to process the result.
     *
     * @param listener
     *            Listener to use.
     */
    protected void setListener (StockSelectView listener) {
        this.listener = listener;
    }

    /**
     * Check if specified group name is valid.
     *
     * @param name
     *            Name to check.
     * @return Return true if ok.
     */
    private boolean isValidGroupName(String name) {
        // Only the empty string and strings of one to six spaces count as blank; these are
        // rejected with no toast.
        if (name.equals("") || name.equals(" ") ||
            name.equals("  ") ||
            name.equals("   ") ||
            name.equals("    ") ||
            name.equals("     ") ||
            name.equals("      ")) {
            return false;
        }

        // Length counts UTF-16 chars; a sixth char makes the name invalid and shows a toast before
        // returning false.
        if (name.length() > 5) {
            GradientToast.makeMessageNoIcon(getContext(),
                                            "群組名稱不可超過五個字",
                                            Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Set text size in pixel.
     *
     * @param textSize1
     *            First text size.
     * @param textSize2
     *            Second text size.
     */
    private void setTextSizes(float textSize1, float textSize2) {
        // Writes the static fields, so the new sizes also reach every other instance.
        groupTextSize = textSize1;
        countTextSize = textSize2;
    }
}
