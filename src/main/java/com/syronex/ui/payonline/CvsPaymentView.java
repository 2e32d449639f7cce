/*
 * Builds a scrolling convenience-store payment screen that stacks, from top to bottom, an amount
 * line, a row of store logos, a barcode view, fixed notice text and a return button in one
 * vertical layout. The constructor records the current system screen brightness mode and level,
 * then builds every child view once. showBarcodeData is called afterwards to fill in the bill
 * amount and the barcode strings. Tapping the barcode view starts SetBrightnessActivity with the
 * current barcode strings, and the return button posts message code 1 through PayOnline before
 * calling goBack.
 */
package com.syronex.ui.payonline;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.kernel.accountservicedata.AS_READ_ONLINE_PAY_LIST;
import com.syronex.ui.common.AtomStyleButton;
import com.syronex.ui.common.ResourceHelper;

public class CvsPaymentView extends ScrollView {

    public final int defaultState = 0;
    public final int activeState = 1;
    /**
     * These hold the brightness mode and level read at construction. Because they are static, they
     * are shared by every instance and overwritten by each new one.
     */
    private static int savedBrightnessMode;
    private static int savedBrightness;
    private TextView amountText;
    private BarcodeView barcodeView = null;
    private LinearLayout contentLayout;
    private LinearLayout storeLogoRow;
    private AtomStyleButton backButton;
    private String[] barcodeData = null;
    private Context context;
    private float textSize;

    public CvsPaymentView(Context context, float textSize) {
        super(context);
        this.context = context;
        this.textSize = textSize;
        // Both reads share one try block, so if the mode setting is missing, the level is not read
        // either. The static fields then keep their earlier values, which are zero on first use.
        try {
            savedBrightnessMode = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
            savedBrightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        buildLayout();
    }

    private void buildLayout() {
        amountText = new TextView(context);
        // The amount text is drawn in pixels at 20% above the base size, so a base of 30 px gives
        // 36 px.
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize * 1.2));
        amountText.setTextColor(0xffeec900);
        amountText.setGravity(Gravity.CENTER);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        storeLogoRow = new LinearLayout(context);
        storeLogoRow.setOrientation(LinearLayout.HORIZONTAL);

        TextView storeLabel = new TextView(context);
        barcodeView = new BarcodeView(context, textSize);
        storeLabel.setText("適用店家: ");
        storeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        ResourceHelper res = new ResourceHelper(context);
        ImageView familyMart = new ImageView(context);
        ImageView logo711 = new ImageView(context);
        familyMart.setImageResource(res.getDrawableId("familymart"));
        logo711.setImageResource(res.getDrawableId("logo711"));
        storeLogoRow.addView(storeLabel);

        // Both logos share one params object, so each sits on the row's bottom edge with a 20 px
        // gap to the left of it.
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        logoParams.gravity = Gravity.BOTTOM;
        logoParams.setMargins(20, 0, 0, 0);
        storeLogoRow.addView(familyMart, logoParams);
        storeLogoRow.addView(logo711, logoParams);
        TextView notice = new TextView(context);
        notice.setText(
                "注意事項:\n" +
                        " 1 請於便利商店門市現場申請條碼以便立刻顯示繳款。\n" +
                        " 2 入帳時間約為2-3個工作天，若需要立刻開通請採用線上刷卡或範例門市臨櫃親繳。\n" +
                        " 3 為保護自已的權益，建議您超商繳費後請保留繳費證明，以備日後若產生繳費爭議之憑證。"
        );
        notice.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        backButton = new AtomStyleButton(context);
        FrameLayout.LayoutParams btnLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        backButton.setLayoutParams(btnLayoutParams);
        backButton.setText("返回帳單");
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize * 1.2));
        backButton.setGravity(Gravity.CENTER);
        // Code 1 is posted to PayOnline first, and only then does goBack run on this view.
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PayOnline.sendMessage(1, 0, 0, null);
                goBack();
            }
        });

        // The barcode view and the return button share these params, which centre each of them and
        // leave 30 px above it.
        LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        centerParams.gravity = Gravity.CENTER;
        centerParams.setMargins(0, 30, 0, 0);

        // tapping the barcodes shows them full screen, with the brightness slider
        barcodeView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // barcodeData is read at tap time, so the activity gets whatever array
                // showBarcodeData set last, or null if showBarcodeData has not run yet.
                Intent intent = new Intent(context, SetBrightnessActivity.class);
                intent.putExtra("FontSize", textSize);
                intent.putExtra("StrBarcodes", barcodeData);
                context.startActivity(intent);
            }
        });

        // The order of these calls fixes the on-screen order: amount, logos, barcodes, notice,
        // then the button.
        contentLayout.addView(amountText);
        contentLayout.addView(storeLogoRow);
        contentLayout.addView(barcodeView, centerParams);
        contentLayout.addView(notice);
        contentLayout.addView(backButton, centerParams);
        addView(contentLayout);
    }

    /**
     * Updates the amount line from the chosen bill and passes the barcode strings to the barcode
     * view. The amount text is set only when invIndex is below nBillItemCount. For example, with 2
     * bills, invIndex 2 leaves the previous amount text in place while the barcodes are still
     * replaced. The data array is kept so the brightness activity can be given it on tap.
     */
    public void showBarcodeData(AS_READ_ONLINE_PAY_LIST payList, int invIndex, String[] data) {
        if (invIndex < payList.nBillItemCount)
            amountText.setText(
                    payList.payItems[invIndex].strPackName +
                            "\n金額:" + payList.payItems[invIndex].nAmount + "NT"
            );
        barcodeData = data;
        barcodeView.setCodes(barcodeData);
    }

    public void goBack() {

    }
}
