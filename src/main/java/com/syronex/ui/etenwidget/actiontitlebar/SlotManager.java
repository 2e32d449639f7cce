/*
 * Places buttons into six slots, three in each of the two rows the caller supplies. slotGroup maps
 * each button ID from 0 to 18 to one slot, and several IDs share a slot. showButton creates the
 * button through ButtonFactory, releases whatever other ID held that slot, and makes the button
 * visible. Hiding changes only visibility and keeps the button for reuse, while clearAll empties
 * both rows and releases every button.
 */
package com.syronex.ui.etenwidget.actiontitlebar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.syronex.ui.etenwidget.ButtonFactory;
import com.syronex.ui.etenwidget.ImageTextButton;

public class SlotManager {
    private final byte slotCount = 6;
    /**
     * Indexed by group: 0 to 2 are the left, center and right slots of the top row, and 3 to 5
     * those of the bottom row. A null entry is a free slot.
     */
    private ButtonSlot[] slots = new ButtonSlot[slotCount];
    private Context context;
    private ImageTextButton.ButtonClickListener listener;
    private int topWidth;
    private int bottomWidth;
    private int slotHeight;
    private FrameLayout topRow;
    private FrameLayout bottomRow;
    private int margin;

    public SlotManager(Context context, ImageTextButton.ButtonClickListener listener, int topWidth, int bottomWidth, int slotHeight, int margin, FrameLayout topRow, FrameLayout bottomRow) {
        this.context = context;
        this.listener = listener;
        this.topWidth = topWidth;
        this.bottomWidth = bottomWidth;
        this.slotHeight = slotHeight;
        this.margin = margin;
        this.topRow = topRow;
        this.bottomRow = bottomRow;
    }

    public ImageTextButton showButton(int buttonID) {
        ImageTextButton button = null;
        // IDs outside 0 to 18 get group -1, so the method returns null for them.
        byte group = slotGroup(buttonID);

        if ((group < 0) || (group >= slotCount)) {
            return button;
        }

        if (slots[group] == null) {
            //...slot is free for use...
            createSlot(group, buttonID);
            addSlotView(group, slots[group]); //...put it in view
        } else if (slots[group].getId() != buttonID) {
            //...ID mismatch in given group
            removeSlot(group); //...remove the one currently in the group
            // For example, ID 12 shares group 1 with ID 1, so showing 12 while 1 is there releases
            // the button for 1 and puts a new one for 12 in its place.
            createSlot(group, buttonID);
            addSlotView(group, slots[group]);
        }
        //...if ID already assigned, the existing button is reused

        button = slots[group].getButton();
        // A reused button may have been hidden earlier, so its visibility is set on every call.
        button.setVisibility(View.VISIBLE);
        return button;
    }

    public void hideAll() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getButton() != null) {
                slots[i].getButton().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hides only when the slot's current occupant has this ID; hideButton(12) while ID 1 holds
     * group 1 leaves that button visible.
     */
    public void hideButton(int buttonID) {
        byte group = slotGroup(buttonID);

        if (group < 0 || group >= slots.length) {
            return;
        }

        if (slots[group] == null) {
            return;
        }

        if (slots[group].getId() == buttonID) {
            if (slots[group].getButton() != null) {
                slots[group].getButton().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns null for any group outside 0 to 5. Callers pass only groups from slotGroup that have
     * already passed the range checks.
     */
    private FrameLayout getRow(int group) {
        FrameLayout layout = null;

        if (group == 0 || group == 1 || group == 2) {
            layout = topRow;
        } else if (group == 3 || group == 4 || group == 5) {
            layout = bottomRow;
        }

        return layout;
    }

    /**
     * Each ID maps to one group, so at most one slot can match. Hidden buttons are still found,
     * and null means no slot holds the ID.
     */
    public ImageTextButton findButton(int buttonID) {
        ImageTextButton result = null;
        int slotIdx = 0;

        while (slotIdx < slots.length) {
            if (slots[slotIdx] != null && (buttonID == slots[slotIdx].getId())) {
                result = slots[slotIdx].getButton();
                break;
            }
            slotIdx++;
        }

        return result;
    }

    private void createSlot(int group, int buttonID) {
        // showButton reaches this method only for IDs 0 to 18, and each of them has a case below,
        // so -1 is never passed on from there. ID 8 maps to content 13, so content 12 is never
        // requested.
        int contentID = -1;

        //...maps the button ID to the content ID used by the factory
        switch (buttonID) {
            case 0:
                contentID = 6;
                break;

            case 1:
                contentID = 4;
                break;

            case 2:
                contentID = 5;
                break;

            case 3:
                contentID = 7;
                break;

            case 4:
                contentID = 8;
                break;

            case 5:
                contentID = 9;
                break;

            case 6:
                contentID = 10;
                break;

            case 7:
                contentID = 11;
                break;

            case 8:
                contentID = 13;
                break;

            case 9:
                contentID = 14;
                break;

            case 10:
                contentID = 15;
                break;

            case 11:
                contentID = 16;
                break;

            case 12:
                contentID = 17;
                break;

            case 13:
                contentID = 18;
                break;

            case 14:
                contentID = 19;
                break;

            case 15:
                contentID = 20;
                break;

            case 16:
                contentID = 21;
                break;

            case 17:
                contentID = 22;
                break;

            case 18:
                contentID = 23;
                break;
        }

        // The slot stores the button ID, not the content ID, and getId later compares against
        // that.
        ImageTextButton button = ButtonFactory.createButton(context, contentID, listener);
        slots[group] = new ButtonSlot(buttonID, button);
    }

    private void addSlotView(int group, ButtonSlot slot) {
        FrameLayout.LayoutParams flp = null;

        switch (group) {
            case 0:
                // A slot's width is a third of the row width less four thirds of the margin. With
                // topWidth 300 and margin 12, each slot is 100 - 16 = 84 px. Because the side
                // slots are inset by the margin and the middle one is centered, the gaps also
                // equal the margin (3 × 84 + 4 × 12 = 300). The integer division rounds margin*4/3
                // down, so a margin of 10 gives 13.
                flp = new FrameLayout.LayoutParams(topWidth/3 - (margin*4/3), slotHeight);
                flp.gravity = Gravity.LEFT;
                flp.setMargins(margin, 0, 0, 0);

                getRow(group).addView(slot.getButton(), flp);
                break;

            case 1:
                flp = new FrameLayout.LayoutParams(topWidth/3 - (margin*4/3), slotHeight);
                flp.gravity = Gravity.CENTER;

                getRow(group).addView(slot.getButton(), flp);
                break;

            case 2:
                flp = new FrameLayout.LayoutParams(topWidth/3 - (margin*4/3), slotHeight);
                flp.gravity = Gravity.RIGHT;
                flp.setMargins(0, 0, margin, 0);

                getRow(group).addView(slot.getButton(), flp);
                break;

            case 3:
                // The bottom row uses the same formula with bottomWidth, so the two rows can have
                // different slot widths.
                flp = new FrameLayout.LayoutParams(bottomWidth/3 - (margin*4/3), slotHeight);
                flp.gravity = Gravity.LEFT;
                flp.setMargins(margin, 0, 0, 0);

                getRow(group).addView(slot.getButton(), flp);
                break;

            case 4:
                flp = new FrameLayout.LayoutParams(bottomWidth/3 - (margin*4/3), slotHeight);
                flp.gravity = Gravity.CENTER;

                getRow(group).addView(slot.getButton(), flp);
                break;

            case 5:
                flp = new FrameLayout.LayoutParams(bottomWidth/3 - (margin*4/3), slotHeight);
                flp.gravity = Gravity.RIGHT;
                flp.setMargins(0, 0, margin, 0);

                getRow(group).addView(slot.getButton(), flp);
                break;
        }
    }

    private void removeSlot(int group) {
        if (group >= slots.length) {
            return;
        }

        if (slots[group] == null) {
            return;
        }

        if (slots[group].getButton() != null) {
            // The button is released and then detached from its row.
            slots[group].getButton().release();
            getRow(group).removeView(slots[group].getButton());
        }

        //...set the element to null so that it can be reassigned if needed...
        slots[group] = null;
    }

    public void clearAll() {
        // removeAllViews empties the rows entirely, including any views put there outside this
        // manager.
        topRow.removeAllViews();
        bottomRow.removeAllViews();

        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                if (slots[i].getButton() != null) {
                    slots[i].getButton().release();
                }

                slots[i] = null;
            }
        }
    }

    /**
     * Unknown IDs get group -1 and return false, just as bottom-row IDs do.
     */
    public boolean isTopSlot(int buttonID) {
        boolean result = false;
        byte group = slotGroup(buttonID);

        if (group == 0 || group == 1 || group == 2) {
            result = true;
        }

        return result;
    }

    /**
     * Hides IDs 0, 1 and 2 only where each still holds its slot. ID 2 sits in the bottom-row
     * center slot (group 4), not in the top row.
     */
    public void hideDefaults() {
        hideButton(0);
        hideButton(1);
        hideButton(2);
    }

    /**
     * Several IDs share a group; for example 2, 4, 5, 6, 7, 8, 11 and 18 all use the bottom center
     * slot, so only one of them can be placed at a time. Any ID not listed keeps -1.
     */
    private byte slotGroup(int buttonID) {
        byte group = -1;

        switch (buttonID) {
            case 0:
                group = 0;
                break;

            case 1:
            case 12:
                group = 1;
                break;

            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:
            case 18:
                group = 4;
                break;

            case 3:
                group = 5;
                break;

            case 9:
            case 15:
                group = 2;
                break;

            case 10:
            case 13:
            case 14:
            case 16:
            case 17:
                group = 3;
                break;
        }

        return group;
    }
}
