/*
 * Shows one modal picker at a time for a warrant filter menu entry and reports the choice to a
 * result Handler. The caller sets the entry with setOptionType, which looks up the dialog code in
 * the host's menu values. It may then set a starting index, and it calls showByType to build the
 * underlying search, the broker list or a range list. Confirming sends the dialog code (or 1001
 * for the underlying search) with the option position and the chosen value. Every close path ends
 * in dismiss, which drops the dialog, releases the broker view and tells the host.
 */
package com.syronex.ui.warrant.filter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.CategoryPicker;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.StockListHelper;
import com.syronex.ui.warrant.filter.broker.BrokerFilterView;

import java.util.ArrayList;
import java.util.Arrays;

public class WarrantFilterDialog {

    /**
     * The host supplies menu titles and codes indexed by option position, the filter settings that
     * the search dialog writes into, and a callback run after each close.
     */
    public interface FilterDialogHost {
        String[] getMenuTitles();

        FilterSettings getFilterData();

        int[] getMenuValues();

        void onDialogDismissed();
    }

    private BrokerFilterView brokerView;
    private Handler resultHandler;
    private Dialog dialog;
    private Context context;
    private FilterSettings filterData;
    private int optionType;
    private int selectedIndex;
    private int dialogType;
    private FilterDialogHost host;
    /**
     * Given to BrokerFilterView as its message target; only code 1000 is matched, and it does
     * nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                case 1000:
                    break;
            }
        }
    };

    public WarrantFilterDialog(Context setContext, Handler setPage, FilterDialogHost setHost) {
        context = setContext;
        resultHandler = setPage;
        host = setHost;
        // The settings are fetched once here, so the underlying search writes its market and
        // service into whatever object the host returned at construction.
        filterData = host.getFilterData();
    }

    public void setOptionType(int setIndex) {
        optionType = setIndex;
        // Must run before showByType, since dialogType chooses the dialog kind; an optionType
        // outside the host's values array throws ArrayIndexOutOfBoundsException.
        dialogType = host.getMenuValues()[optionType];
    }

    public void setSelectedIndex(int setIndex) {
        // Starting selection for the next dialog; the range list also overwrites it as the user
        // taps rows.
        selectedIndex = setIndex;
    }

    public void dismiss() {
        // Clearing the field lets the next show open a dialog. The dismiss listener is removed
        // first, so a close made here notifies the host once.
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }

        if (brokerView != null) {
            brokerView.releaseLayoutHandler();
            brokerView = null;
        }

        // The host is told even when no dialog or broker view was open.
        host.onDialogDismissed();
    }

    private void showWarrantSearch() {
        // This check makes a second show do nothing while a dialog is open; dismiss clears the
        // field again.
        if (dialog == null) {
            CategoryPicker categoryPicker = new CategoryPicker(context);
            categoryPicker.applyTabMask(60);
            categoryPicker.setReadWarrantService(true);
            categoryPicker.setIsFilterWarrant(true);
            categoryPicker.refreshView();
            categoryPicker.setTabTouchState(filterData.targetServiceId, filterData.targetMarket, selectedIndex);

            categoryPicker.setHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The picker's message supplies the market in what, the scaled service in arg2
                    // and the sent value in arg1.
                    filterData.targetMarket = msg.what;
                    // Integer division keeps only the high part of arg2; for example, 513 / 256
                    // gives 2.
                    filterData.targetServiceId = msg.arg2 / 256;
                    // The fixed code 1001 is sent here instead of dialogType, with the picker's
                    // arg1 as the value, before the dialog closes.
                    StockListHelper.sendMessage(resultHandler, 1001, optionType, msg.arg1);
                    dismiss();
                    super.handleMessage(msg);
                }
            });

            ResourceHelper resourceHelper = new ResourceHelper(context);
            int themeId = resourceHelper.getStyleId("ThemeTransparentDialog");

            dialog = new Dialog(context, themeId);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismiss();
                }
            });

            // The content view is set after show, on the window of the shown dialog.
            dialog.show();
            Window window = dialog.getWindow();

            QuestionDialogView questionDialogView = new QuestionDialogView(context);
            questionDialogView.setMenuTitle("權證標的");
            questionDialogView.setView(categoryPicker);
            // Only one button is set up, and it closes the dialog without sending anything.
            questionDialogView.setPositiveBtnText("取消");
            questionDialogView.onBackPressed();
            questionDialogView.setPositiveBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            window.setContentView(questionDialogView);
        }
    }

    private void showOptions(String[] options) {
        // The label array is copied into an ArrayList because SingleChoiceList.setData takes one.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(options));
        showOptionList(list, selectedIndex);
    }

    private void showOptionList(ArrayList<String> options, int selected) {
        if (dialog == null) {
            SingleChoiceList choiceList = new SingleChoiceList(context);
            choiceList.setData(options, selected);
            choiceList.setHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Only the field changes on a tap; nothing is sent until confirm. A cancelled
                    // dialog still leaves the tapped index in selectedIndex for the next show.
                    selectedIndex = msg.what;
                    super.handleMessage(msg);
                }
            });

            ResourceHelper resourceHelper = new ResourceHelper(context);
            int themeId = resourceHelper.getStyleId("ThemeTransparentDialog");

            dialog = new Dialog(context, themeId);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismiss();
                }
            });

            dialog.show();
            Window window = dialog.getWindow();

            QuestionDialogView questionDialogView = new QuestionDialogView(context);
            questionDialogView.setMenuTitle(host.getMenuTitles()[optionType]);
            questionDialogView.setView(choiceList);
            questionDialogView.setTwoButton(true);
            questionDialogView.setPositiveBtnText("確定");
            questionDialogView.setNegativeBtnText("取消");
            questionDialogView.onBackPressed();
            questionDialogView.setPositiveBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int event = dialogType;
                    // The result carries dialogType as its code, then the menu position, then the
                    // chosen row index; for example, picking row 2 of the days list under code
                    // 1004 sends 1004 with that row index 2.
                    StockListHelper.sendMessage(resultHandler, dialogType, optionType, selectedIndex);
                    dismiss();
                }
            });
            questionDialogView.setNegativeBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            window.setContentView(questionDialogView);
        }
    }

    public void showByType() {
        // A code with no case shows nothing; 1008 and 1009 share the volatility labels.
        switch (dialogType) {
            case 1001:
                showWarrantSearch();
                break;
            case 1000:
                showBrokerList(selectedIndex);
                break;
            case 1002:
                showOptions(WarrantFilterOptions.priceRanges);
                break;
            case 1003:
                showOptions(WarrantFilterOptions.premiumRanges);
                break;
            case 1004:
                showOptions(WarrantFilterOptions.daysRanges);
                break;
            case 1005:
                showOptions(WarrantFilterOptions.leverageRanges);
                break;
            case 1006:
                showOptions(WarrantFilterOptions.gearingRanges);
                break;
            case 1007:
                showOptions(WarrantFilterOptions.spreadRanges);
                break;
            case 1008:
            case 1009:
                showOptions(WarrantFilterOptions.volatilityRanges);
                break;
            case 1010:
                showOptions(WarrantFilterOptions.outRanges);
                break;
            case 1011:
                showOptions(WarrantFilterOptions.impliedRanges);
                break;
        }
    }

    private void showBrokerList(int selected) {
        if (dialog == null) {
            // The view is kept in a field so confirm can read the broker and dismiss can release
            // its layout handler.
            brokerView = new BrokerFilterView(context,
                    handler,
                    selected,
                    ScreenScaleManager.getInstance().getTextSize(18),
                    ScreenScaleManager.getInstance().getTextSize(13),
                    1);


            ResourceHelper resourceHelper = new ResourceHelper(context);
            int themeId = resourceHelper.getStyleId("ThemeTransparentDialog");

            dialog = new Dialog(context, themeId);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismiss();
                }
            });

            dialog.show();
            Window window = dialog.getWindow();

            QuestionDialogView questionDialogView = new QuestionDialogView(context);
            questionDialogView.setMenuTitle(host.getMenuTitles()[optionType]);
            questionDialogView.setView(brokerView);
            questionDialogView.setTwoButton(true);
            questionDialogView.setPositiveBtnText("確定");
            questionDialogView.setNegativeBtnText("取消");
            questionDialogView.onBackPressed();
            questionDialogView.setPositiveBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The value sent is the broker ID read from the view when the button is
                    // pressed, not a row index.
                    int currentBrokerID = brokerView.getCurrentBrokerID();
                    StockListHelper.sendMessage(resultHandler, dialogType, optionType, currentBrokerID);
                    dismiss();
                }
            });
            questionDialogView.setNegativeBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            window.setContentView(questionDialogView);
        }
    }
}
