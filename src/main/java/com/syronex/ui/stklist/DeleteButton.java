/*
 * Shows a trash-can image button for one bound item and asks for confirmation before deleting that
 * item from the trace database. The kind of record deleted depends on the stockType passed in.
 * After the delete, the shared tracking result is notified so it can refresh. bindItem must be
 * called before confirmDelete, since both the prompt text and the delete use the bound item.
 */
package com.syronex.ui.stklist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.syronex.kernel.stkseldb.StkTraceDB;
import com.syronex.ui.common.ResourceHelper;

public class DeleteButton extends ImageButton {
    private Context context;
    private String itemName;
    private KlineSelectWrapper item;
    /**
     * Static cache of the icon id, shared by all instances. Integer.MIN_VALUE means it has not
     * been looked up yet.
     */
    private static int trashIconResId = Integer.MIN_VALUE;

    public DeleteButton(Context context, int width, int height) {
        super(context);
        this.context = context;
        setId(1175082863);

        setFocusable(false);
        setFocusableInTouchMode(false);
        setScaleType(ScaleType.CENTER_INSIDE);
        loadTrashIcon();

        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        setPadding(3, 3, 3, 3);
    }

    private void loadTrashIcon() {
        ResourceHelper rs = new ResourceHelper(context);
        if (trashIconResId == Integer.MIN_VALUE)
            trashIconResId = rs.getDrawableId("trashcan");
    }

    /**
     * Must precede confirmDelete. itemName fills the prompt, and item supplies the keys used for
     * deletion.
     */
    public void bindItem(String itemName, KlineSelectWrapper item) {
        this.itemName = itemName;
        this.item = item;
        applyIcon();
    }

    private void applyIcon() {
        setImageResource(trashIconResId);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * stockType 21 deletes the whole bound item, and 23 deletes a trace entry by condition number,
     * service id and stock sequence. Any other value deletes nothing but still sends the
     * notification.
     */
    public void confirmDelete(final int stockType) {
        String strTitle;
        strTitle = itemName; // stock name
        AlertDialog.Builder bdDelete = new AlertDialog.Builder(context);
        bdDelete.setMessage("\n是否要刪除 " + strTitle + "?\n");

        // The Cancel handler is empty; the builder's button only dismisses the dialog.
        bdDelete.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        bdDelete.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                StkTraceDB tdb = StkTraceDB.getInstance();
                // The database is opened for just this delete and closed right after the switch.
                tdb.open();

                switch (stockType) {
                    case 21:
                        tdb.deleteKLineSelItem(item.item);
                        break;
                    case 23:
                        tdb.deleteTraceItem(item.item.conditionNo, item.item.serviceID, item.item.stockSeq);
                        break;
                }

                tdb.close();

                TrackingResult t = TrackingResult.getInstance();
                // getInstance can return null here, in which case no notification is sent.
                if (t != null) t.onStateChanged(82863, 0);
            }
        });

        bdDelete.show();
    }

}
