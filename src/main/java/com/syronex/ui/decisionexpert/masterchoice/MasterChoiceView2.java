/*
 * Builds a screen for picking stock-screening conditions: a header with a back button, a count of
 * checked items and a five-tab spinner, above a list of the conditions for the current tab. Each
 * row toggles one flag in the MasterChoiceStatus array that getCheckArray() picks from
 * selectedTab, and checkedCount keeps the running total across all five arrays. Checking a row
 * first sets its flag, then enforces a limit of 16 checked items, then calls saveCheckStatus().
 * That method rewrites the selected formula group in MasterChoiceView3's data and asks
 * MasterChoiceStore to validate it; if either check fails, the flag is rolled back. setHandler()
 * must be called before the back button is pressed, because the handler is assigned nowhere else.
 */
package com.syronex.ui.decisionexpert.masterchoice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.scale.ScreenScaleManager;

import java.text.DecimalFormat;

public class MasterChoiceView2 extends LinearLayout {
    /**
     * Supplies the index of the formula group that saveCheckStatus() writes the checked conditions
     * into.
     */
    public interface ModeProvider {
        int getSelectedIndex();
    }

    private Context context;
    private Handler handler;
    private ListView listView;
    private MasterChoiceStatus checkStatus;
    private ModeProvider modeProvider;
    private ConditionTable choiceData;
    private String titleName;
    private ItemAdapter adapter;
    private CheckableButton backButton;
    private TextView countText;
    private ComboSpinner tabBar;
    private RelativeLayout.LayoutParams headerParams;
    private RelativeLayout.LayoutParams backButtonParams;
    private RelativeLayout.LayoutParams countParams;
    private RelativeLayout.LayoutParams tabParams;
    /**
     * Tab index 0..4 picked in the spinner; getCheckArray() maps it to one flag array, and it
     * starts at 0 to match the initial adapter.
     */
    private int selectedTab;
    /**
     * Total of checked flags across all five arrays; it is seeded by getTotalCount(), moved by row
     * clicks, and a new check is refused once it reaches 16.
     */
    private int checkedCount;
    private RelativeLayout headerLayout;
    private float smallTextSize = ScreenScaleManager.getInstance().getTextSize(14);
    private float mediumTextSize = ScreenScaleManager.getInstance().getTextSize(17);
    private float largeTextSize = ScreenScaleManager.getInstance().getTextSize(20);
    /**
     * For example, if getTextSize(17) returns 17.0, rowHeight is (int)27.2 = 27 pixels.
     */
    private int rowHeight = (int)(mediumTextSize * 1.6f);

    public MasterChoiceView2(Context ctx, AttributeSet attrs, MasterChoiceStatus status, ModeProvider provider) {
        super(ctx, attrs);
        choiceData = new ConditionTable();
        modeProvider = provider;

        // A null status starts with all five flag arrays at their default sizes and all flags
        // false.
        if (status == null) checkStatus = new MasterChoiceStatus();
        else checkStatus = status;

        // Counted before the header is built, because countText shows this value as its initial
        // text.
        checkedCount = getTotalCount();

        ResourceHelper resHelper = new ResourceHelper(ctx);
        context = ctx;

        setOrientation(LinearLayout.VERTICAL);

        // Header bar (back button, count, tab switcher)
        headerLayout = new RelativeLayout(context);
        // The header is 8 pixels taller than a row, leaving room for the 2-pixel top margins on
        // its children.
        headerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight + 8);
        backButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight);
        countParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight);
        tabParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight);

        headerLayout.setBackgroundResource(resHelper.getDrawableId("flingtitlebg"));

        backButton = new CheckableButton(context);
        countText = new TextView(context);

        // Back button
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
        backButton.setTextColor(Color.BLACK);
        backButton.setGravity(Gravity.CENTER);
        backButton.setText("返回");
        backButtonParams.width = (int)(smallTextSize * 4.0f);
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonParams.topMargin = 2;
        backButtonParams.leftMargin = 2;
        headerLayout.addView(backButton, backButtonParams);

        // Count display
        countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        countText.setTextColor(Color.YELLOW);
        countText.setGravity(Gravity.CENTER);
        countText.setText(checkedCount + "組");
        countParams.width = (int)(smallTextSize * 4.0f);
        // 1011 is the id given to tabBar below; RelativeLayout resolves LEFT_OF by id at layout
        // time, so it does not matter that the spinner is added after this label.
        countParams.addRule(RelativeLayout.LEFT_OF, 1011);
        countParams.topMargin = 2;
        headerLayout.addView(countText, countParams);

        // Tab spinner
        String[] tabNames = {"市場面", "基本面", "籌碼面", "財務面", "營收面"};
        tabBar = new ComboSpinner(ctx, tabNames, 2);
        tabBar.setId(1011);
        tabBar.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int)largeTextSize);
        tabBar.setSelected(0);
        tabParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tabParams.topMargin = 2;
        headerLayout.addView(tabBar, tabParams);
        // Each tab selection replaces the adapter with one built from that tab's condition arrays;
        // only tab 1 turns on percent formatting.
        tabBar.setAction(new MenuDialog.SelectionListener() {
            @Override
            public void onItemSelected(int pos) {
                // selectedTab has to change before the new adapter draws rows, because getView()
                // reads flags through getCheckArray(), which depends on it.
                selectedTab = pos;
                if (adapter != null) adapter = null;
                boolean isBasicTab = pos == 1;
                adapter = new ItemAdapter(context,
                    choiceData.periodPrefixes[pos],
                    choiceData.ruleDescriptions[pos],
                    choiceData.typeCodes[pos],
                    choiceData.ruleParams[pos],
                    isBasicTab);
                listView.setAdapter(adapter);
            }
        });

        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(headerLayout, headerParams);

        // List view
        listView = new ListView(context);
        resHelper = new ResourceHelper(ctx);
        int linkSelId = resHelper.getDrawableId("stklistview");
        listView.setSelector(getResources().getDrawable(linkSelId));
        // The first adapter shows tab 0, matching tabBar.setSelected(0) and the default
        // selectedTab of 0.
        adapter = new ItemAdapter(context,
            choiceData.periodPrefixes[0],
            choiceData.ruleDescriptions[0],
            choiceData.typeCodes[0],
            choiceData.ruleParams[0],
            false);
        listView.setAdapter(adapter);
        listView.setClickable(true);
        addView(listView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whichever handler setHandler() last stored.
                Message msg = Message.obtain();
                msg.what = 6009;
                handler.sendMessage(msg);
            }
        });
    }

    public MasterChoiceView2(Context ctx, MasterChoiceStatus status, ModeProvider provider) {
        this(ctx, null, status, provider);
    }

    public void setHandler(Handler h) {
        handler = h;
    }

    public String getTitleName() {
        return titleName;
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        super.dispatchWindowFocusChanged(hasFocus);
    }

    /**
     * The loop bounds 8, 6, 40, 12 and 6 are hard-coded, so each array in checkStatus must be at
     * least that long or indexing throws.
     */
    private int getTotalCount() {
        int count = 0;
        int i;
        for (i = 0; i < 8; i++) {
            if (checkStatus.marketFlags[i]) count++;
        }
        for (i = 0; i < 6; i++) {
            if (checkStatus.basicFlags[i]) count++;
        }
        for (i = 0; i < 40; i++) {
            if (checkStatus.chipFlags[i]) count++;
        }
        for (i = 0; i < 12; i++) {
            if (checkStatus.financialFlags[i]) count++;
        }
        for (i = 0; i < 6; i++) {
            if (checkStatus.profitsFlags[i]) count++;
        }
        return count;
    }

    public MasterChoiceStatus getCheckStatus() {
        return checkStatus;
    }

    private void showMaxGroupsError() {
        showMessage("\n已超過最大公式組數\n");
    }

    private void showMaxItemsError() {
        showMessage("\n已超過最大可計算項目數\n");
    }

    private void showMessage(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg).setCancelable(false)
            .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Any index outside 0..4 gets a fresh 72-entry array, the sum of the five sizes, so flags
     * written to it are not kept in checkStatus.
     */
    private boolean[] getCheckArray() {
        boolean[] flags;
        switch (selectedTab) {
            case 0: flags = checkStatus.marketFlags; break;
            case 1: flags = checkStatus.basicFlags; break;
            case 2: flags = checkStatus.chipFlags; break;
            case 3: flags = checkStatus.financialFlags; break;
            case 4: flags = checkStatus.profitsFlags; break;
            default: flags = new boolean[72]; break;
        }
        return flags;
    }

    /**
     * Flattens every set flag into parallel type and index entries for the selected group, in
     * category order market 0, basic 1, chip 2, financial 3, profits 4. For example, market flag 3
     * plus chip flag 5 give types {0, 2}, indexes {3, 5} and a count of 2. The result of
     * checkMasterSel is returned, and the row click handler treats true as a failed save.
     */
    private boolean saveCheckStatus() {
        int selectedIdx = modeProvider.getSelectedIndex();
        MasterChoiceStatus status = getCheckStatus();
        MasterChoiceView3 view3 = new MasterChoiceView3(context);
        MasterChoice.MasterData master = view3.getMasterStatusFile().getData();
        view3.selectGroup(selectedIdx);
        int count = 0;

        for (int i = 0; i < status.marketFlags.length; i++) {
            if (status.marketFlags[i]) {
                master.types[selectedIdx][count] = 0;
                master.indexes[selectedIdx][count] = (byte)i;
                count++;
            }
        }
        for (int i = 0; i < status.basicFlags.length; i++) {
            if (status.basicFlags[i]) {
                master.types[selectedIdx][count] = 1;
                master.indexes[selectedIdx][count] = (byte)i;
                count++;
            }
        }
        for (int i = 0; i < status.chipFlags.length; i++) {
            if (status.chipFlags[i]) {
                master.types[selectedIdx][count] = 2;
                master.indexes[selectedIdx][count] = (byte)i;
                count++;
            }
        }
        for (int i = 0; i < status.financialFlags.length; i++) {
            if (status.financialFlags[i]) {
                master.types[selectedIdx][count] = 3;
                master.indexes[selectedIdx][count] = (byte)i;
                count++;
            }
        }
        for (int i = 0; i < status.profitsFlags.length; i++) {
            if (status.profitsFlags[i]) {
                master.types[selectedIdx][count] = 4;
                master.indexes[selectedIdx][count] = (byte)i;
                count++;
            }
        }
        // Storing the count tells readers how many leading type and index entries are valid for
        // this group; earlier entries beyond it are not cleared.
        master.counts[selectedIdx] = (byte)count;
        view3.refreshList();
        return new MasterChoiceStore(context).checkMasterSel(selectedIdx, view3.getMasterStatusFile());
    }

    public void release() {
    }

    /**
     * Rows for one tab; titles, values, typeIndices and details are parallel by position, and
     * getCount() takes its length from values alone.
     */
    class ItemAdapter extends BaseAdapter {
        private String[] titles;
        private String[] values;
        private int[] typeIndices;
        private String[] details;
        private boolean percentMode;

        public ItemAdapter(Context ctx, String[] titleArr, String[] valueArr, int[] typeArr, String[] detailArr, boolean isPercent) {
            titles = titleArr;
            values = valueArr;
            typeIndices = typeArr;
            details = detailArr;
            percentMode = isPercent;
        }

        @Override
        public int getCount() {
            return values.length;
        }

        @Override
        public Object getItem(int position) {
            return values[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemView itemView;
            // Reused rows are found through their tag and fully rebuilt for the new position by
            // rebind().
            if (convertView == null) {
                itemView = new ItemView(context, position);
                itemView.setTag(itemView);
            } else {
                itemView = (ItemView)convertView.getTag();
                itemView.rebind(position);
            }

            CheckBox checkBox = itemView.checkBox;
            boolean[] checkArray = getCheckArray();
            // Checked rows draw in white and unchecked rows in light gray, the same pair of colors
            // the click handler applies.
            int color = checkArray[position] ? Color.WHITE : 0xFFD3D3D3;
            itemView.applyColor(color);
            checkBox.setChecked(checkArray[position]);

            // A new listener is attached on every bind, so it always uses the position of the
            // current binding.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemView view = (ItemView)v;
                    boolean[] flags = getCheckArray();
                    if (!flags[position]) {
                        // The flag is set before the checks so that saveCheckStatus() includes the
                        // new item; each failure path clears it again.
                        flags[position] = true;
                        // At 16 checked items a new check is refused; the limit is applied before
                        // any save is attempted.
                        if (checkedCount >= 16) {
                            flags[position] = false;
                            showMaxGroupsError();
                            return;
                        } else {
                            boolean saveFailed = saveCheckStatus();
                            if (saveFailed) {
                                flags[position] = false;
                                showMaxItemsError();
                                return;
                            } else {
                                view.applyColor(Color.WHITE);
                                view.checkBox.setChecked(true);
                                checkedCount++;
                            }
                        }
                    } else {
                        view.applyColor(0xFFD3D3D3);
                        view.checkBox.setChecked(false);
                        flags[position] = false;
                        checkedCount--;
                    }
                    countText.setText(checkedCount + "組");
                }
            });
            return itemView;
        }

        class ItemView extends FrameLayout {
            CheckBox checkBox;
            TextView label;
            String title;
            String subtitle;
            String value;
            String amount;
            String suffix;
            SpannableString text;

            /**
             * Rebuilds the row's whole content; the label reads title + subtitle + value + amount
             * + suffix, with the suffix looked up through the row's type index in unitLabels.
             */
            public void bindItem(int position) {
                removeAllViews();
                title = titles[position];
                subtitle = "";
                int typeIdx = typeIndices[position];
                suffix = choiceData.unitLabels[typeIdx];
                value = values[position];
                amount = "20";

                // details[position] is split on commas; for a row with a title it needs at least
                // seven commas, or indexOf returns -1 and substring throws.
                String detailStr = details[position];
                int firstComma = detailStr.indexOf(',');
                int secondComma = detailStr.indexOf(',', firstComma + 1);
                int thirdComma = detailStr.indexOf(',', secondComma + 1);
                int colorStartIdx = secondComma + 1;
                int colorEndIdx = thirdComma;

                // With a title, subtitle is the third field and amount the seventh; for example,
                // "a,b,c,d,e,f,g,h" gives subtitle "c" and amount "g". Without a title, amount is
                // the third field, "c".
                if (titles[position].length() > 0) {
                    subtitle = detailStr.substring(colorStartIdx, colorEndIdx).trim();
                    int afterColorStart = thirdComma + 1;
                    int fourthComma = detailStr.indexOf(',', afterColorStart);
                    int fifthComma = detailStr.indexOf(',', fourthComma + 1);
                    int sixthComma = detailStr.indexOf(',', fifthComma + 1);
                    int amountStartIdx = sixthComma + 1;
                    int amountEndIdx = detailStr.indexOf(',', amountStartIdx);
                    amount = detailStr.substring(amountStartIdx, amountEndIdx).trim();
                } else {
                    amount = detailStr.substring(colorStartIdx, colorEndIdx).trim();
                }

                // In percent mode rows 2 and 3 hold an integer in hundredths; for example, "1250"
                // becomes 12.5 and is shown as "12.5". A value that is not an integer makes
                // Integer.valueOf throw.
                if (percentMode && (position == 2 || position == 3)) {
                    String formatted = new DecimalFormat("0.0").format((float)Integer.valueOf(amount).intValue() / 100.0f);
                    amount = formatted;
                }

                text = new SpannableString(title + subtitle + value + amount + suffix);
                int textSize = (int)mediumTextSize;
                // Every character first gets the medium size and light gray; the spans below then
                // show subtitle and amount as black text on a light gray background.
                text.setSpan(new AbsoluteSizeSpan(textSize, false), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(0xFFD3D3D3), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (!subtitle.isEmpty()) {
                    int start = title.length();
                    int end = start + subtitle.length();
                    text.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setSpan(new BackgroundColorSpan(0xFFD3D3D3), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (!amount.isEmpty()) {
                    int start = title.length() + subtitle.length() + value.length();
                    int end = start + amount.length();
                    text.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setSpan(new BackgroundColorSpan(0xFFD3D3D3), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                label = new TextView(context);
                label.setText(text);
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setBackgroundColor(-11579569);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                checkBox = new CheckBox(context);
                // Turning off clicks on the checkbox lets the row's own click listener handle the
                // toggle, with setChecked only showing the state.
                checkBox.setClickable(false);
                layout.addView(checkBox);
                layout.addView(label);
                addView(layout, params);
            }

            public void rebind(int position) {
                bindItem(position);
            }

            /**
             * Recolors the title, value and suffix ranges but skips subtitle and amount, so those
             * keep their black-on-gray highlight. For example, with title, subtitle, value and
             * amount lengths 4, 2, 3 and 2, the spans cover 0–4, 6–9 and 11 to the end.
             */
            public void applyColor(int color) {
                text.setSpan(new ForegroundColorSpan(color), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(color), title.length() + subtitle.length(),
                    title.length() + subtitle.length() + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(color), title.length() + subtitle.length() + value.length() + amount.length(),
                    text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The label is given the text again so that the new spans are drawn.
                label.setText(text);
            }

            public ItemView(Context ctx, int position) {
                this(ctx, null, position);
            }

            public ItemView(Context ctx, AttributeSet attrs, int position) {
                super(ctx, attrs);
                bindItem(position);
            }
        }
    }
}
