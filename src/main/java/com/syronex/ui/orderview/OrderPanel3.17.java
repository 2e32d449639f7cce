package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import com.syronex.kernel.optionservice.OPTION_CONTRACT_NAME;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.PriceTextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EventListener;
import java.util.Map;
import java.util.TreeMap;

// 選擇權下單介面
public class OrderPanel3 extends LinearLayout {

    ///元件
    private MenuDialogSpinner monthSpinner22, contractSpinner22, rightSpinner, rightSpinner2;
    private MenuDialogSpinner sideSpinner, contractSideSpinner;
    private MenuDialogSpinner buyMonthSpinner, buyContractSpinner;
    private PriceTextView bidView = null, askView2 = null, lastQuoteView = null; //第一組下單視圖
    private PriceTextView bidView2 = null, askView = null, closeView = null;//第二組下單視圖
    private EditText priceEdit, diffPriceEdit;
    private LinearLayout[] rowLayouts2;
    private TextView buyLabel2, sellLabel2, buyContractLabel, buyMonthLabel, buyRightLabel;
    private TextView monthText2, contractText2, rightText2;

    AlertDialog dialog = null;
    PasswordVerifier listener = null;
    boolean confirmed = false;
    boolean changing = false;
    boolean flagP = false;
    public int defaultRows = 50, defaultColumns = 35;
    OrderBookView2 actionHandler = null; //第一組
    StockBidAskView fivePriceView = null; //第二組
    long lastOrderTime = 0L;

    byte priceType2 = 0;

    TreeMap<String, OPTION_CONTRACT_NAME> contractNames = null;
    long optionsLastPrice = Integer.MIN_VALUE;
    //儲存使用者上次選擇的選項
    byte sideMenuIndex = 0, contractSideMenuIndex = 0, rightMenuIndex = 0, rightMenuIndex2 = 0;
    int compoundMonth = 0, buyContractIndex = 0, compoundStrike2 = 0, buyMonthIndex = 0, contractIndex2 = 0;
    /**
     * Only indexOfContractName writes this flag. It is true when the last lookup found the name.
     */
    boolean executePriceSet = false;//限制相同履約價格

    OrderSelectDialog onInvalidListener = null;
    ///寬度／高度參數
    private int minWidth = 640 ;
    float textSize = 18;
    float spinnerTextSize = 18;
    int rowHeight = 40;
    String[] buyContractOptions = null;
    String[] compoundCodesB = null;
    String[] buyMonthOptions = null;
    String[] compoundPrices2 = null;
    private Context appContext;
    private Context context;

    /**
     * This builds and shows the modal two-leg selection dialog. It places the panel's own spinner
     * fields into newly created rows, so it depends on those spinners having no parent when it
     * runs.
     */
    public class OrderSelectDialog{

        private void showOrderDialog() {

            ///隨手機機型動態調整元件大小
            //取得螢幕可顯示寬度
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            AlertDialog parentDialog = builder.create();
            Window window = parentDialog.getWindow();
            View v = window.getDecorView();
            // The dialog has not been shown yet, so this width is only logged. Spinner widths come
            // from minWidth, not from this value.
            int mIntWidth = v.getWidth();
            float mFloatDensity = context.getResources().getDisplayMetrics().density;
            AppLog.log("Order", "[m_fDensity]" + mFloatDensity + "");
            AppLog.log("Order", "[mIntWidth]" + mIntWidth);
            AppLog.log("Order", "[m_iMiniWidth/2]" + (minWidth / 2));
            int spinnerWidth;
            //高密度螢幕加寬下拉選單
            if (mFloatDensity >= 3.0)
                spinnerWidth = (int) ((minWidth / 4) * 1.4);
            else
                spinnerWidth = minWidth / 4;

            final TableLayout table = new TableLayout(context);
            table.setStretchAllColumns(true);
            // The table is at least minWidth / 2 wide, which is 320 px at the default 640.
            table.setMinimumWidth(minWidth / 2);
            table.setBackgroundColor(0xFF000000);//黑色背景
            ///文字大小需視機型調整
            float title_labelSize = (float) (textSize * 0.9);
//====
            //前排文字列
            final LinearLayout topPanel = new LinearLayout(context);
            final TextView topLabel = new TextView(appContext);
            topLabel.setText("買賣1");
            topLabel.setGravity(Gravity.CENTER);
            topLabel.setTextColor(0xFFFFFFFF);
            topLabel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, 1.0f));
            topLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_labelSize);
            topPanel.addView(topLabel);
            //
            final TextView monthLabel1 = new TextView(appContext);
            monthLabel1.setText("月份1");
            monthLabel1.setGravity(Gravity.CENTER);
            monthLabel1.setTextColor(0xFFFFFFFF);
            monthLabel1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, 1.0f));
            monthLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_labelSize);
            topPanel.addView(monthLabel1);
            //
            final TextView contractLabel1 = new TextView(appContext);
            contractLabel1.setText("履約價1");
            contractLabel1.setGravity(Gravity.CENTER);
            contractLabel1.setTextColor(0xFFFFFFFF);
            contractLabel1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, 1.0f));
            contractLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_labelSize);
            topPanel.addView(contractLabel1);
            //
            final TextView rightLabel1 = new TextView(appContext);
            rightLabel1.setText("買賣權1");
            rightLabel1.setGravity(Gravity.CENTER);
            rightLabel1.setTextColor(0xFFFFFFFF);
            rightLabel1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, 1.0f));
            rightLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_labelSize);
            topPanel.addView(rightLabel1);
            //
            table.addView(topPanel);

            final LinearLayout topPanel0 = new LinearLayout(context);
            // This empty row with 15 px of top padding works as a spacer. The ones below do the
            // same, and the last one uses rowHeight, which is 40 px by default.
            topPanel0.setPadding(0, 15, 0, 0);
            table.addView(topPanel0);
//====
            //下拉群組1
            final LinearLayout topPanel1 = new LinearLayout(context);
            sideSpinner.setSpinnerWidth(spinnerWidth);
            sideSpinner.setPadding(0, 0, 0, 0);
            sideSpinner.setGravity(Gravity.CENTER);
            sideSpinner.setSpinnerTextSize((int) spinnerTextSize);
            sideSpinner.setMenuSelected(sideMenuIndex);
            // msg.what carries the picked menu index. Group 1 callbacks pass true to
            // advanceSelection and group 2 callbacks pass false. Each callback then re-applies the
            // other group's stored index to its spinner, so that spinner shows what the field
            // holds after the call.
            sideSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // msg.what is narrowed to a byte. This assumes menu indices stay below 128.
                    sideMenuIndex = (byte) msg.what;
                    advanceSelection(true);
                    contractSideSpinner.setMenuSelected(contractSideMenuIndex);
                    return false;
                }
            }));
            sideSpinner.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1.0f));
            topPanel1.addView(sideSpinner);
            //
            buyContractSpinner.setGravity(Gravity.CENTER);
            buyContractSpinner.setSpinnerWidth(spinnerWidth);
            buyContractSpinner.setPadding(0, 0, 0, 0);
            buyContractSpinner.setMenuSelected(buyContractIndex);
            buyContractSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // The steps run in order. buyMonthOptions is read only after
                    // buildCompoundFulfillPrices has run, and buyMonthIndex is taken from
                    // findRefFuturesIndex before it is selected.
                    buyContractIndex = msg.what;
                    buildCompoundFulfillPrices();
                    buyMonthSpinner.setMenuLabels(0, buyMonthOptions);
                    buyMonthIndex = findRefFuturesIndex();
                    buyMonthSpinner.refreshMenu();
                    // If the index returned cannot be selected, the month falls back to the first
                    // entry, 0.
                    try {
                        buyMonthSpinner.setMenuSelected(buyMonthIndex);
                    } catch (Exception ex) {
                        buyMonthIndex = 0;
                        buyMonthSpinner.setMenuSelected(buyMonthIndex);
                    }
                    advanceSelection(true);
                    monthSpinner22.refreshMenu();
                    // monthSpinner22's selection is stored in compoundStrike2, not in a field
                    // named for months.
                    monthSpinner22.setMenuSelected(compoundStrike2);
                    contractSpinner22.setMenuLabels(0, compoundPrices2);
                    contractSpinner22.refreshMenu();
                    contractSpinner22.setMenuSelected(contractIndex2);
                    return false;
                }
            }));
            buyContractSpinner.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1.0f));
            topPanel1.addView(buyContractSpinner);
            //
            buyMonthSpinner.setSpinnerTextSize((int) spinnerTextSize);
            buyMonthSpinner.setMenuLabels(0, buyMonthOptions);
            buyMonthSpinner.refreshMenu();
            buyMonthSpinner.setMenuSelected(buyMonthIndex);
            buyMonthSpinner.setSpinnerWidth(spinnerWidth);
            buyMonthSpinner.setGravity(Gravity.CENTER);
            buyMonthSpinner.setPadding(0, 0, 0, 0);
            buyMonthSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    buyMonthIndex = msg.what;
                    advanceSelection(true);
                    contractSpinner22.setMenuSelected(contractIndex2);
                    return false;
                }
            }));
            buyMonthSpinner.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1.0f));
            topPanel1.addView(buyMonthSpinner);
            //
            rightSpinner.setSpinnerTextSize((int) spinnerTextSize);
            rightSpinner.setMenuSelected(rightMenuIndex);
            rightSpinner.setPadding(0, 0, 0, 0);
            rightSpinner.setSpinnerWidth(spinnerWidth);
            rightSpinner.setGravity(Gravity.CENTER);
            rightSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    rightMenuIndex = (byte) msg.what;
                    advanceSelection(true);
                    rightSpinner2.setMenuSelected(rightMenuIndex2);
                    return false;
                }
            }));
            rightSpinner.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1.0f));
            topPanel1.addView(rightSpinner);

            table.addView(topPanel1);
//====
            final LinearLayout topPanel2 = new LinearLayout(context);
            topPanel2.setPadding(0, 15, 0, 0);
            table.addView(topPanel2);//空白列
//====
            //前排文字列
            final LinearLayout bottomPanel = new LinearLayout(context);
            final TextView bottomLabel = new TextView(appContext);
            bottomLabel.setText("買賣2");
            bottomLabel.setGravity(Gravity.CENTER);
            bottomLabel.setTextColor(0xFFFFFFFF);
            bottomLabel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, 1.0f));
            bottomLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_labelSize);
            bottomPanel.addView(bottomLabel);
            //
            final TextView monthLabel2 = new TextView(appContext);
            monthLabel2.setText("月份2");
            monthLabel2.setGravity(Gravity.CENTER);
            monthLabel2.setTextColor(0xFFFFFFFF);
            monthLabel2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, 1.0f));
            monthLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_labelSize);
            bottomPanel.addView(monthLabel2);
            //
            final TextView contractLabel2 = new TextView(appContext);
            contractLabel2.setText("履約價2");
            contractLabel2.setGravity(Gravity.CENTER);
            contractLabel2.setTextColor(0xFFFFFFFF);
            contractLabel2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, 1.0f));
            contractLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_labelSize);
            bottomPanel.addView(contractLabel2);
            //
            final TextView rightLabel2 = new TextView(appContext);
            rightLabel2.setText("買賣權2");
            rightLabel2.setGravity(Gravity.CENTER);
            rightLabel2.setTextColor(0xFFFFFFFF);
            rightLabel2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, 1.0f));
            rightLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_labelSize);
            bottomPanel.addView(rightLabel2);
            //
            table.addView(bottomPanel);

            final LinearLayout bottomPanel0 = new LinearLayout(context);
            bottomPanel0.setPadding(0, 15, 0, 0);
            table.addView(bottomPanel0);
//====
            //下拉群組2
            final LinearLayout bottomPanel1 = new LinearLayout(context);
            contractSideSpinner.setSpinnerWidth(spinnerWidth);
            contractSideSpinner.setPadding(0, 0, 0, 0);
            contractSideSpinner.setMenuSelected(contractSideMenuIndex);
            contractSideSpinner.setGravity(Gravity.CENTER);
            contractSideSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    contractSideMenuIndex = (byte) msg.what;
                    advanceSelection(false);
                    sideSpinner.setMenuSelected(sideMenuIndex);
                    return false;
                }
            }));
            contractSideSpinner.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1.0f));
            bottomPanel1.addView(contractSideSpinner);
            //
            monthSpinner22.setSpinnerWidth(spinnerWidth);
            monthSpinner22.setPadding(0, 0, 0, 0);
            monthSpinner22.setMenuSelected(compoundStrike2);
            monthSpinner22.setGravity(Gravity.CENTER);
            monthSpinner22.refreshMenu();
            monthSpinner22.setMenuCallBackHandler(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // contractIndex2 is reset to 0 before compoundPrices2 is rebuilt. This keeps
                    // the old index from pointing past the end of a shorter list.
                    compoundStrike2 = msg.what;
                    contractIndex2 = 0;
                    buildCompoundFulfillPricesAlt();
                    contractSpinner22.setMenuLabels(0, compoundPrices2);
                    contractSpinner22.refreshMenu();
                    contractSpinner22.setMenuSelected(contractIndex2);
                    advanceSelection(false);
                    buyContractSpinner.refreshMenu();
                    buyContractSpinner.setMenuSelected(buyContractIndex);
                    buyMonthSpinner.setMenuLabels(0, buyMonthOptions);
                    buyMonthSpinner.refreshMenu();
                    buyMonthSpinner.setMenuSelected(buyMonthIndex);
                    return false;
                }
            }));
            monthSpinner22.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1.0f));
            bottomPanel1.addView(monthSpinner22);
            //
            contractSpinner22.setMenuLabels(0, compoundPrices2);
            contractSpinner22.refreshMenu();
            contractSpinner22.setMenuSelected(contractIndex2);
            contractSpinner22.setSpinnerWidth(spinnerWidth);
            contractSpinner22.setGravity(Gravity.CENTER);
            contractSpinner22.setPadding(0, 0, 0, 0);
            contractSpinner22.setMenuCallBackHandler(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    contractIndex2 = msg.what;
                    advanceSelection(false);
                    buyMonthSpinner.setMenuSelected(buyMonthIndex);
                    buyMonthSpinner.refreshMenu();
                    return false;
                }
            }));
            contractSpinner22.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1.0f));
            bottomPanel1.addView(contractSpinner22);
            //
            rightSpinner2.setMenuSelected(rightMenuIndex2);
            rightSpinner2.setSpinnerWidth(spinnerWidth);
            rightSpinner2.setGravity(Gravity.CENTER);
            rightSpinner2.setPadding(0, 0, 0, 0);
            rightSpinner2.setMenuCallBackHandler(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    rightMenuIndex2 = (byte) msg.what;
                    advanceSelection(false);
                    rightSpinner.setMenuSelected(rightMenuIndex);
                    return false;
                }
            }));
            rightSpinner2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1.0f));
            bottomPanel1.addView(rightSpinner2);

            table.addView(bottomPanel1);

            final LinearLayout bottomPanel2 = new LinearLayout(context);
            bottomPanel2.setPadding(0, rowHeight, 0, 0);
            table.addView(bottomPanel2);  //空白行
            builder.setView(table);
            // contractNames must hold an entry whose key is compoundMonth written as a decimal
            // string, for example 3 becomes "3". Without it, get returns null and building the
            // title throws.
            builder.setTitle(contractNames.get(Integer.toString(compoundMonth)).ContractName.toString());
            builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    ((ViewGroup) sideSpinner.getParent()).removeView(sideSpinner);
                    ((ViewGroup) contractSideSpinner.getParent()).removeView(contractSideSpinner);
                    ((ViewGroup) buyContractSpinner.getParent()).removeView(buyContractSpinner);
                    ((ViewGroup) monthSpinner22.getParent()).removeView(monthSpinner22);
                    ((ViewGroup) buyMonthSpinner.getParent()).removeView(buyMonthSpinner);
                    ((ViewGroup) contractSpinner22.getParent()).removeView(contractSpinner22);
                    ((ViewGroup) rightSpinner.getParent()).removeView(rightSpinner);
                    ((ViewGroup) rightSpinner2.getParent()).removeView(rightSpinner2);
                    dialog.dismiss();
                    // If this check fails, the summary labels keep their old text. The dialog
                    // reopens through onInvalidListener. That works because the spinners were
                    // already detached above.
                    if (!getSearchExecutePriceType()) {
                        GradientToast.makeMessage(context, "[跨月價差]策略，請選擇相同履約價", 1).show();
                        // onInvalidListener starts out null. If it is still null, the toast is the
                        // only feedback and the dialog stays closed.
                        if (onInvalidListener!=null){
                            onInvalidListener.showOrderDialog();//提示訊息後,再次彈出下單畫面
                        }
                        return;
                    }

                    // Menu index 0 means buy and is drawn in red. Any other index means sell and
                    // is drawn in blue.
                    if (sideMenuIndex == 0) {
                        buyLabel2.setTextColor(Color.RED);
                        buyLabel2.setText("買進");
                    } else {
                        buyLabel2.setTextColor(Color.BLUE);
                        buyLabel2.setText("賣出");
                    }
                    //
                    buyContractLabel.setText(buyContractOptions[buyContractIndex]);
                    buyMonthLabel.setText(buyMonthOptions[buyMonthIndex]);
                    //
                    if (rightMenuIndex == 0) {
                        buyRightLabel.setTextColor(Color.RED);
                        buyRightLabel.setText("買權");
                    } else {
                        buyRightLabel.setTextColor(Color.BLUE);
                        buyRightLabel.setText("賣權");
                    }
                    //
                    if (contractSideMenuIndex == 0) {
                        sellLabel2.setTextColor(Color.RED);
                        sellLabel2.setText("買進");
                    } else {
                        sellLabel2.setTextColor(Color.BLUE);
                        sellLabel2.setText("賣出");
                    }
                    updatePutRowColors();
                    //
                    monthText2.setText(compoundCodesB[compoundStrike2]);
                    contractText2.setText(compoundPrices2[contractIndex2]);
                    if (rightMenuIndex2 == 0) {
                        rightText2.setTextColor(Color.RED);
                        rightText2.setText("買權");
                    } else {
                        rightText2.setTextColor(Color.BLUE);
                        rightText2.setText("賣權");
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    ((ViewGroup) sideSpinner.getParent()).removeView(sideSpinner);
                    ((ViewGroup) contractSideSpinner.getParent()).removeView(contractSideSpinner);
                    ((ViewGroup) buyContractSpinner.getParent()).removeView(buyContractSpinner);
                    ((ViewGroup) monthSpinner22.getParent()).removeView(monthSpinner22);
                    ((ViewGroup) buyMonthSpinner.getParent()).removeView(buyMonthSpinner);
                    ((ViewGroup) contractSpinner22.getParent()).removeView(contractSpinner22);
                    ((ViewGroup) rightSpinner.getParent()).removeView(rightSpinner);
                    ((ViewGroup) rightSpinner2.getParent()).removeView(rightSpinner2);
                    // Cancel throws away the edited selection. It clears the price labels,
                    // rebuilds both strike lists and takes buyMonthIndex from findRefFuturesIndex
                    // again. That call comes after buildCompoundFulfillPrices, in the same order
                    // as the buyContractSpinner callback.
                    clearPriceLabels();
                    buildCompoundFulfillPrices();
                    buyMonthIndex=findRefFuturesIndex();
                    buildCompoundFulfillPricesAlt();
                }
            });
            AlertDialog dialog = builder.create();
            try {
                // Setting cancelable to false means the back key and outside touches cannot close
                // the dialog. Only the two buttons close it, and they are the only code that
                // detaches the shared spinners.
                dialog.setCancelable(false);
                dialog.show();
            } catch (Exception ex) {
            }


        }
    }
    /**
     * This is a linear search that returns the first exact match and sets executePriceSet to true.
     * name must not be null because equals is called on it.
     */
    private int indexOfContractName(String[] compoundPrices, String name) {
        int selectIndex=-1;
        for(int i=0;i<compoundPrices.length;i++){
            if(name.equals(compoundPrices[i])) {
                selectIndex=i; executePriceSet=true;
                break;
            }
        }
        //限制跨月相同履約價格
        if (selectIndex == -1) {
            selectIndex = 0;
            executePriceSet=false;
            GradientToast.makeMessage(context,"[跨月價差]策略，請選擇相同履約價",1).show();
        }
        return selectIndex;
    }
    //清除第一組報價
    void clearFirstGroup() {
        priceEdit.setText("");
        bidView.reset();
        askView2.reset();
        lastQuoteView.reset();
        // The placeholder is written after reset, so "----" is the text left showing.
        bidView.setText("----");
        askView2.setText("----");
        lastQuoteView.setText("----");
        // actionHandler starts as null, so it is cleared only after it has been set. The same
        // applies to fivePriceView below.
        if (actionHandler !=null){
            actionHandler.clear();
        }
    }
    //清除第二組報價
    void clearSecondGroup() {
        // This clears the second group in the same order as clearFirstGroup.
        diffPriceEdit.setText("");
        bidView2.reset();
        askView.reset();
        closeView.reset();
        bidView2.setText("----");
        askView.setText("----");
        closeView.setText("----");
        if(fivePriceView !=null){
            fivePriceView.clear();
        }
    }

    public static class IndexList {
        ArrayList<Integer> indices;
    }

    public interface OrderChangeListener extends EventListener {
    }

    class FulfillComparator implements Comparator<Object> {

        Map<Integer, Integer> priceMap;

        public FulfillComparator(Map<Integer, Integer> priceMap) {
            this.priceMap = priceMap;
        }

        /**
         * Keys are ordered by their mapped value, smallest first. Every key compared must be
         * present in priceMap. A missing key gives null, and unboxing it for < throws.
         */
        @Override
        public int compare(Object key_contract_01, Object key_contract_02) {
            //依 Map 值由小至大排序
            if (priceMap.get(key_contract_01) < priceMap.get(key_contract_02)) {
                return -1;
            } else if ((Integer) priceMap.get(key_contract_01) == (Integer) priceMap.get(key_contract_02)) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
