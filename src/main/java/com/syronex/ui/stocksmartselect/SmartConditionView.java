/*
 * Builds a scrolling column with one check row per smart condition and moves row state to and from
 * SA_READ_SMART_INF. Each row is tied to a storage slot whose number differs from its place on
 * screen. On construction, a row's checked flag and value are read from the first SmartData entry
 * at that slot. writeSettings reverses this, writing every row into two freshly made SmartData
 * entries. The huge-volume slot is shown in units of 50 lots and converted both ways.
 */
package com.syronex.ui.stocksmartselect;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syronex.kernel.serviceapi.SA_READ_SMART_INF;
import com.syronex.kernel.serviceapi.SA_SMART_INF;

/**
 * 智能選股條件設定頁面
 */
public class SmartConditionView extends ScrollView implements CheckConditionView.OnItemCheckListener {

    // 條件 slot 的數量
    private static final int CONDITION_COUNT = 22;

    private LinearLayout mContainer;
    private CheckConditionView[] mRowViews;
    /**
     * Only ever set to true in this class, and while true scroll interception works normally.
     */
    private boolean mTouchEnabled = true;

    // 條件類型對應的slot索引
    private static class ConditionSlot {
        private final byte code;
        private final SmartConditionType type;
        
        private ConditionSlot(int code, SmartConditionType type) {
            this.code = (byte)code;
            this.type = type;
        }

        public byte getCode() {
            return code;
        }

        public SmartConditionType getConditionType() {
            return type;
        }
    }
    /**
     * Array order is the on-screen row order, and the first argument is the storage slot, so the
     * fifth row, RISE_LIMIT_ALMOST_MEMO, uses slot 12.
     */
    private static final ConditionSlot[] CONDITION_SLOTS = {
        new ConditionSlot(0, SmartConditionType.RISE_LIMIT),
        new ConditionSlot(1, SmartConditionType.FALL_LIMIT),
        new ConditionSlot(2, SmartConditionType.RISE_LIMIT_OFF),
        new ConditionSlot(3, SmartConditionType.FALL_LIMIT_OFF),
        new ConditionSlot(12, SmartConditionType.RISE_LIMIT_ALMOST_MEMO),
        new ConditionSlot(13, SmartConditionType.FALL_LIMIT_ALMOST_MEMO),
        new ConditionSlot(6, SmartConditionType.JUMP_UP),
        new ConditionSlot(7, SmartConditionType.JUMP_DOWN),
        new ConditionSlot(8, SmartConditionType.OUT_DEAL),
        new ConditionSlot(9, SmartConditionType.IN_DEAL),
        new ConditionSlot(14, SmartConditionType.OVER_BUY),
        new ConditionSlot(15, SmartConditionType.OVER_SELL),
        new ConditionSlot(4, SmartConditionType.TODAY_HIGH),
        new ConditionSlot(5, SmartConditionType.TODAY_LOW),
        new ConditionSlot(16, SmartConditionType.JUMP_UP_RAPID),
        new ConditionSlot(17, SmartConditionType.JUMP_DOWN_RAPID),
        new ConditionSlot(18, SmartConditionType.FALL_TO_RISE),
        new ConditionSlot(19, SmartConditionType.RISE_TO_FALL),
        new ConditionSlot(20, SmartConditionType.SELL_OVER_BUY),
        new ConditionSlot(21, SmartConditionType.BUY_OVER_SELL),
        new ConditionSlot(10, SmartConditionType.HUGE_VOLUME),
        new ConditionSlot(11, SmartConditionType.HIGE_YESTODAY_VOLUME)
    };

    public SmartConditionView(Context context, int textColor, int textSize, 
            SA_READ_SMART_INF info) {
        super(context);
        CheckConditionView.ItemStyle style = new CheckConditionView.ItemStyle(textSize, textColor);

        mContainer = new LinearLayout(context);
        mTouchEnabled = true;

        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);

        // 初始化各個條件項目
        mRowViews = new CheckConditionView[CONDITION_SLOTS.length];
        for (int i = 0; i < CONDITION_SLOTS.length; i++) {
            ConditionSlot condition = CONDITION_SLOTS[i];
            mRowViews[i] = new CheckConditionView(context, style, condition.getConditionType(), this);
            // Rows start from stored state, so reopening the page shows what was last saved.
            mRowViews[i].setChecked(isSlotChecked(condition, info));
            mRowViews[i].setConditionValue(slotValue(condition, info));
            mContainer.addView(mRowViews[i]);
        }
    }

    private int findSlotIndex(ConditionSlot condition) {
        // Gives back the slot code itself when it lies in 0 to 21, and -1 otherwise, so
        // out-of-range codes read as unset.
        for (int idx = 0; idx < CONDITION_COUNT; idx++) {
            if (condition.getCode() == idx) {
                return idx;
            }
        }
        return -1;
    }
    private boolean isSlotChecked(ConditionSlot condition, SA_READ_SMART_INF info) {
        boolean checked = false;
        // Only SmartData[0] is read; an empty array, a null entry or a missing map leaves the row
        // unchecked.
        if (info.SmartData.length >= 1 && info.SmartData[0] != null && info.SmartData[0].ConditionMap != null) {
            int idx = findSlotIndex(condition);
            if ((idx >= 0) && (idx < info.SmartData[0].ConditionMap.length)) {
                checked = info.SmartData[0].ConditionMap[idx];
            }
        }
        return checked;
    }
    private int slotValue(ConditionSlot condition, SA_READ_SMART_INF info) {
        int value = 0;
        if (info.SmartData.length >= 1 && info.SmartData[0] != null && info.SmartData[0].ConditionValue != null) {
            int idx = findSlotIndex(condition);
            if ((idx >= 0) && (idx < info.SmartData[0].ConditionValue.length)) {
                value = info.SmartData[0].ConditionValue[idx];
                // Stored huge volume is in lots and is shown in units of 50: 500 displays as 10. A
                // stored value of 50 or less is shown unchanged.
                if (HUGE_VOLUME_INDEX == idx) {
                    if (value > HUGE_VOLUME_UNIT) {
                        value = value / HUGE_VOLUME_UNIT;
                    }
                }
            }
        }
        return value;
    }

    // 巨單量的 slot 索引與張數單位
    private static final int HUGE_VOLUME_INDEX = 10;
    private static final int HUGE_VOLUME_UNIT = 50;

    /**
     * 將頁面設定儲存至 info
     */
    public void writeSettings(SA_READ_SMART_INF info) {
        if (mRowViews != null) {
            // Replaces whatever SmartData held with two new entries, so nothing earlier survives
            // this call.
            info.SmartData = new SA_SMART_INF [2];
            for (int i = 0; i < mRowViews.length; i++) {
                CheckConditionView item = mRowViews[i];
                // Pushes any text still being typed into the row before its value is read.
                item.commitEditText();
                if (item != null) {
                    boolean checked = item.getCheckValue();
                    int value = item.getConditionValue();
                    SmartConditionType itemType = item.getCheckItem();
                    // Inverse of the division in slotValue: a shown 10 is stored as 500.
                    if (itemType == SmartConditionType.HUGE_VOLUME) {
                        // 巨單量以 50 張為單位
                        value *= HUGE_VOLUME_UNIT;
                    }

                    byte conditionCode = CONDITION_SLOTS[i].getCode();
                    if (conditionCode < CONDITION_COUNT) {
                        // 每組設定都寫入相同的條件
                        for (int sidx = 0; sidx < info.SmartData.length; sidx++) {
                            if (info.SmartData[sidx] == null) {
                                info.SmartData[sidx] = new SA_SMART_INF();
                            }
                            info.SmartData[sidx].ConditionMap[conditionCode] = checked;
                            info.SmartData[sidx].ConditionValue[conditionCode]  = value;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemChecked(CheckConditionView item, boolean newCheckValue) {
    }

    public void clearRows() {
        // Removes the container, and with it every row, from this scroll view.
        removeAllViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try{
            // Interception needs both mTouchEnabled and the ScrollView's own decision; an
            // exception from the latter is treated as "do not intercept".
            return mTouchEnabled && super.onInterceptTouchEvent(event);
        }catch(Exception e)
        {
            
            return false;
        }
    }
}
