package com.syronex.ui.stklist;

import android.content.Context;

/**
 * Plain text field of the K-line setting panels and the price alarm rows; the panels set its
 * filters, input type and listeners themselves.
 */
public class KLineEditText extends androidx.appcompat.widget.AppCompatEditText {

    public KLineEditText(final Context context) {
        super(context);
    }
}
