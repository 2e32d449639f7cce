/*
 * Shows price-alarm settings as an expandable list: two selectable groups (an expiry choice and a
 * notification count) plus fixed explanation rows. refresh gets the current PriceAlarmData from
 * the AlertDataSource. buildGroups and buildChildren turn it into header rows and option rows, and
 * setData passes both to the parent list. A child click writes the chosen option straight into
 * that same PriceAlarmData object through setAlertDateOption or setAlertLimitCount, then calls
 * refresh so the header text and the check mark follow the stored values.
 */
package com.syronex.ui.stklist.alarm;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.Calendar;

public class AlertOptionList extends ExpandableStockList {
    /**
     * Supplies the alarm data that the list reads for display and changes on child clicks; it may
     * return null, which every caller here treats as nothing to show or change.
     */
    public interface AlertDataSource {
        PriceAlarmData getSA_IA_STOCK_DATA();
    }
    private Context context;
    /**
     * Allocated once with seven rows and reused; every build replaces each entry.
     */
    private GroupItem[] groupItems;
    /**
     * Only rows 0 and 3 are ever filled; the other rows stay null because their groups have no
     * children.
     */
    private ChildItem[][] childItems;
    private AlertDataSource dataSource;

    public AlertOptionList(final Context context, AlertDataSource dataSource) {
        super(context);
        this.context = context;
        this.dataSource = dataSource;
        setGroupIndicator(null);
        // Returning true consumes the click, so the type 0 explanation rows never expand.
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // only groups of type 1 can be expanded
                return groups[groupPosition].type != 1;
            }
        });
        setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Only groups 0 (expiry) and 3 (count) have children, matching the rows
                // buildChildren fills; the child position is passed on as the option index.
                switch(groupPosition) {
                case 0:
                    setAlertDateOption(childPosition);
                    break;
                case 3:
                    setAlertLimitCount(childPosition);
                    break;
                }
                // Rebuilding from the changed data moves the header text and check mark to the new
                // choice; returning false leaves the click unconsumed.
                refresh();
                return false;
            }
        });
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Builds the rows once the view is attached, since the constructor fills nothing.
        refresh();
    }
    
    /**
     * Does nothing without a data source or alarm data. Otherwise it rebuilds both arrays from the
     * current alarm data.
     */
    private void refresh() {
        if (null != dataSource) {
            PriceAlarmData pad = dataSource.getSA_IA_STOCK_DATA();
            if (pad == null) {
                return;
            }
            // Groups are built first because buildGroups may rewrite alertDateOption, which
            // buildChildren then uses to place the check mark.
            setData(buildGroups(pad), buildChildren(pad));
        }
    }

    private GroupItem[] buildGroups(PriceAlarmData pad) {
        if(groupItems == null) {
            groupItems = new GroupItem[7];
        }
        
        int date = pad.alertDeadline;
        // A zero deadline means no end date, so the option is forced to 3, the permanent choice,
        // which shows --/-- instead of decoding 00/00.
        if(date == 0) {
            pad.alertDateOption = date == 0? 3 : pad.alertDateOption;
        }
        
        String dateType = "有效日-";
        // The deadline is packed as year*10000 + month*100 + day by setAlertDateOption; the
        // remainder by 10000 drops the year, dividing that by 100 gives the month, and the
        // remainder by 100 gives the day, formatted as MM/DD.
        String strDate = String.format("%02d/%02d", (date % 10000) / 100, date % 100);
        switch(pad.alertDateOption) {
        case 0:
            dateType += "當日 ";
            break;
        case 1:
            dateType += "二週 ";
            break;
        case 2:
            dateType += "一個月 ";
            break;
        case 3:
            dateType += "永久 ";
            strDate = "--/--";
            break;
        }
        String strValidDate = dateType + strDate;
        SpannableString span = new SpannableString(strValidDate);
        // The whole text starts white, then the part after the label, from dateType.length(), is
        // marked yellow so only the value stands out.
        span.setSpan(new ForegroundColorSpan(0xffffffff), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(0xffeec900), dateType.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        groupItems[0] = new GroupItem();
        groupItems[0].title = span;
        // Type 1 marks a header that can expand its children; type 0 rows are plain text.
        groupItems[0].type = 1;

        span = new SpannableString("說明：");
        span.setSpan(new ForegroundColorSpan(0xffeec900), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        groupItems[1] = new GroupItem();
        groupItems[1].title = span;
        groupItems[1].type = 0;
        
        String strExp1 = "警示有效日計算為日曆日";
        span = new SpannableString(strExp1);
        span.setSpan(new ForegroundColorSpan(0xffeec900), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        groupItems[2] = new GroupItem();
        groupItems[2].title = span;
        groupItems[2].type = 0;

        String txtLimitCount = strDate;
        // A stored count of 0 means no limit; 1 to 5 are the count itself.
        switch(pad.alertLimitCount) {
        case 0:
            txtLimitCount = "不限次";
            break;
        case 1:
            txtLimitCount = "1次";
            break;
        case 2:
            txtLimitCount = "2次";
            break;
        case 3:
            txtLimitCount = "3次";
            break;
        case 4:
            txtLimitCount = "4次";
            break;
        case 5:
            txtLimitCount = "5次";
            break;
        }
        String strNotifyTimes = "通知次數-" + txtLimitCount;
        span = new SpannableString(strNotifyTimes);
        span.setSpan(new ForegroundColorSpan(0xffffffff), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        groupItems[3] = new GroupItem();
        groupItems[3].title = span;
        groupItems[3].type = 1;
        
        span = new SpannableString("說明：");
        span.setSpan(new ForegroundColorSpan(0xffeec900), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        groupItems[4] = new GroupItem();
        groupItems[4].title = span;
        groupItems[4].type = 0;
        
        String strTmp = "1.通知次數為每日重新計算";
        span = new SpannableString(strTmp);
        span.setSpan(new ForegroundColorSpan(0xffeec900), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        groupItems[5] = new GroupItem();
        groupItems[5].title = span;
        groupItems[5].type = 0;
        
        strTmp = "2.更新(確定)設定亦為重新計算";
        span = new SpannableString(strTmp);
        span.setSpan(new ForegroundColorSpan(0xffeec900), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        groupItems[6] = new GroupItem();
        groupItems[6].title = span;
        groupItems[6].type = 0;
        
        return groupItems;
    }

    private ChildItem[][] buildChildren(PriceAlarmData pad) {
        if(childItems == null) {
            childItems = new ChildItem[7][];
        }

        childItems[0] = new ChildItem[4];
        //----當日
        childItems[0][0] = new ChildItem();
        childItems[0][0].text = "-當日";
        //----二週
        childItems[0][1] = new ChildItem();
        childItems[0][1].text = "-二週";
        //----一個月
        childItems[0][2] = new ChildItem();
        childItems[0][2].text = "-一個月";
        //----永久
        childItems[0][3] = new ChildItem();
        childItems[0][3].text = "-永久";

        // alertDateOption indexes this row directly, so it must be 0 to 3; the chosen entry is
        // flagged and gets a trailing check mark.
        childItems[0][pad.alertDateOption].checked = true;
        childItems[0][pad.alertDateOption].text += "  √";

        // The unlimited choice sits last here, so row index and stored count differ.
        childItems[3]= new ChildItem[6];
        //----1次
        childItems[3][0] = new ChildItem();
        childItems[3][0].text = "-1次";
        //----2次
        childItems[3][1] = new ChildItem();
        childItems[3][1].text = "-2次";
        //----3次
        childItems[3][2] = new ChildItem();
        childItems[3][2].text = "-3次";
        //----4次
        childItems[3][3] = new ChildItem();
        childItems[3][3].text = "-4次";
        //----5次
        childItems[3][4] = new ChildItem();
        childItems[3][4].text = "-5次";
        //----不限次
        childItems[3][5] = new ChildItem();
        childItems[3][5].text = "-不限次";
        
        // Count n from 1 to 5 sits at index n-1 and count 0 (no limit) at index 5; for example,
        // count 3 checks index 2. setAlertLimitCount applies the inverse.
        if(pad.alertLimitCount != 0) {
            childItems[3][pad.alertLimitCount - 1].checked = true;
            childItems[3][pad.alertLimitCount - 1].text += "  √";
        } else {
            childItems[3][5].checked = true;
            childItems[3][5].text += "  √";
        }
        return childItems;
    }
    
    private void setAlertDateOption(int option) {
        if(null == dataSource) {
            return;
        }
        PriceAlarmData pad = dataSource.getSA_IA_STOCK_DATA();
        if(pad == null) {
            return;
        }
        pad.alertDateOption = option;
        // The deadline counts calendar days from today: option 1 adds two weeks, option 2 adds one
        // month, and option 0 keeps today.
        Calendar c = Calendar.getInstance();
        switch(option) {
        case 0://當日
            break;
        case 1://二週
            c.add(Calendar.WEEK_OF_YEAR, 2);
            break;
        case 2://一個月
            c.add(Calendar.MONTH, 1);
            break;
        case 3://永久
            break;
        }
        if(option != 3) {
            // Calendar.MONTH is zero-based, hence the +1; buildGroups splits this int back into
            // month and day.
            pad.alertDeadline = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DATE);
        } else {
            // Zero stands for no deadline, which buildGroups maps back to option 3.
            pad.alertDeadline = 0;
        }
    }

    private void setAlertLimitCount(int option) {
        if(null == dataSource) {
            return;
        }
        PriceAlarmData pad = dataSource.getSA_IA_STOCK_DATA();
        if(pad == null) {
            return;
        }
        // Child positions 0 to 4 store counts 1 to 5, and position 5 wraps to 0, no limit: (5 + 1)
        // % 6 = 0.
        pad.alertLimitCount = (option + 1) % 6;
    }
}
