/*
 * Builds a scrolling page that shows the account serial number, the latest service deadline, and
 * the app's name, version and build date, with two centered buttons that post messages 1 and 2
 * through Deadline.sendMessage. The constructor stacks the text and buttons in a vertical
 * LinearLayout, then calls prepare to fill in the text. Show calls prepare again, so the page is
 * redrawn from current account data each time it appears.
 */
package com.syronex.ui.deadline;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.config.AppServices;
import com.syronex.kernel.accountservicedata._BmsApi;
import com.syronex.ui.common.AtomStyleButton;

/**
 * 服務期限與版本資訊: the account, the latest deadline of the basic services and the app's version,
 * with buttons to online payment (Deadline message 1) and member registration (message 2).
 */
public class DeadlineView extends ScrollView {
    /**
     * The only view that changes after construction: prepare replaces its whole text each time.
     */
    private TextView infoText;

    public DeadlineView(Context context, float textSize) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        infoText = new TextView(context);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        layout.addView(infoText);

        AtomStyleButton payButton = new AtomStyleButton(context);
        payButton.setText("線上繳費");
        // Button labels are 1.2 times the body text size, which is given in raw pixels.
        payButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 1.2f);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Deadline.sendMessage(1, 0, 0, null);
            }
        });
        AtomStyleButton memberButton = new AtomStyleButton(context);
        memberButton.setText("會員註冊");
        memberButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 1.2f);
        memberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Deadline.sendMessage(2, 0, 0, null);
            }
        });
        // One LayoutParams object serves both buttons: each is centered, with a top margin equal
        // to the text size in pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.setMargins(0, (int) textSize, 0, 0);
        layout.addView(payButton, lp);
        layout.addView(memberButton, lp);
        addView(layout);
        prepare();
    }

    /**
     * Reads the account's deadlines again: the latest of the basic service types one, two and
     * none (yyyymmdd, 0 when the account has none).
     */
    public void prepare() {
        // The largest yyyymmdd value is the latest date, because these integers sort in date
        // order.
        int deadline = Math.max(_BmsApi.GetServiceDeadline(AppServices.getTypeOne()),
                Math.max(_BmsApi.GetServiceDeadline(AppServices.getTypeTwo()), _BmsApi.GetServiceDeadline(AppServices.getTypeNone())));
        // The service counts as running if any of the three types reports state 1; otherwise a
        // notice line is appended.
        boolean running = _BmsApi.GetServiceState(AppServices.getTypeOne()) == 1 || _BmsApi.GetServiceState(AppServices.getTypeTwo()) == 1
                || _BmsApi.GetServiceState(AppServices.getTypeNone()) == 1;
        String text = "會員帳號：" + _BmsApi.GetSerialNumber() + "\n\n服務期限：";
        // A deadline of 0 leaves the label with nothing after it.
        if (deadline > 0) {
            // Splits the integer into year, month and day without zero padding, so 12340506 shows
            // as 1234/5/6.
            text += deadline / 10000 + "/" + deadline / 100 % 100 + "/" + deadline % 100;
        }
        text += running ? "" : "\n(服務未開通，請進行線上繳費)";
        text += "\n\n" + AppInfo.getDisplayName() + " 版本：" + AppInfo.getVersionString() + "\n發行日期：" + AppInfo.getBuildDate();
        infoText.setText(text);
    }

    public void show() {
        prepare();
    }

    /**
     * Does nothing; no state is released when the page is hidden.
     */
    public void hide() {
    }

    /** The page releases the view: nothing is held. */
    public void handleClick() {
    }
}
