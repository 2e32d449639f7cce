/*
 * Builds a vertical settings panel for order options: a broker picker, password-check boxes and an
 * active-report section with entrust, deal and offline-push toggles. The constructor loads brokers
 * and accounts from the OrderManager, keeps only brokers that own an account, picks a starting
 * broker, reads the stored report mode and only then calls buildViews. Every checkbox shares
 * checkListener, which writes changes back through the OrderManager. Turning off the per-order
 * password check may open a PasswordVerifier dialog instead, whose answer returns through
 * reportListener. The broker picker replaces selectedCode, selectedOrder and relatedItems, which
 * the listeners read.
 */
package com.syronex.ui.orderview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.BrokerAccount;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;

import java.util.Vector;

public class OrderOptionsView extends LinearLayout {
    private Context context = null;
    private OrderManager viewModel = null;
    private CheckBox checkPasswordOnOrder = null;    // 下單時檢查密碼
    private CheckBox checkPasswordDaily = null;      // 每日第一次交易時檢查密碼
    private CheckBox checkDefaultNotBuy = null;      // 下單時不預設為買進
    private CheckBox checkEntrustReport = null;      // 委託回報
    private CheckBox checkDealReport = null;         // 成交回報
    private CheckBox checkOfflinePush = null;        // 離線推播
    private TextView activeReportLabel = null;       // 主動回報
    private TextView serviceDescLabel = null;          // 服務說明
    private TextView noticeText = null;
    private float textSize = 18f;                  // 輸入區域和按鈕上文字的尺寸
    int unitHeight = 40;
    private boolean passwordCheckEnabled = true;
    private boolean defaultNoBuyEnabled = false;
    private boolean entrustReportOn = false;  // 委託回報
    private boolean dealReportOn = false;     // 成交回報
    private boolean offlinePushOn = false;    // 離線推播
    /**
     * Every account from loadAccounts; its brokerId strings decide which brokers reach
     * filteredItems, and a non-empty list makes clearing the password box go through the dialog.
     */
    Vector<AccountInfo> fullList = new Vector<AccountInfo>();
    /**
     * Margin accounts; marginIndex points into this list after findMarginAccount.
     */
    Vector<AccountInfo> codeList = new Vector<AccountInfo>();
    /**
     * Short accounts, loaded only when no margin account matches; shortIndex points into it, and
     * their brokerId is compared after subtracting 100.
     */
    Vector<AccountInfo> shortList = new Vector<AccountInfo>();
    /**
     * Certificate whose certType picks the stored report mode and offline-push flag, and which the
     * password dialog receives; the broker picker may swap it for one from relatedItems.
     */
    CertificateChecker selectedOrder = new CertificateChecker();
    PasswordVerifier reportController = null;
    Vector<BrokerAccount> allItems = new Vector<BrokerAccount>();
    /**
     * Brokers owning at least one account in fullList, each at most once; the picker lists them in
     * this order and selectedIndex points into it.
     */
    Vector<BrokerAccount> filteredItems = new Vector<BrokerAccount>();
    private int selectedIndex = -1;  // 從filteredItems中選的券商
    /**
     * Stays empty until buildViews finds a broker; checkListener ignores every change while it is
     * empty, and parsing it then throws, which hides the report section.
     */
    private String selectedCode = ""; // 選的券商代碼
    int marginIndex = -1;
    int shortIndex = -1;
    /**
     * Certificates of the selected broker, reloaded by loadCertificates on each selection; report
     * changes resubscribe each one of entrust type.
     */
    Vector<CertificateChecker> relatedItems = new Vector<CertificateChecker>();
    /**
     * @brief 修改委託回報和成交回報設定
     */
    private CheckBox.OnCheckedChangeListener checkListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // No broker chosen, so there is nothing to save under; this also swallows the
            // callbacks setChecked fires while buildViews runs with no brokers.
            if(selectedCode.length()==0) {
                return;
            }
            if(buttonView == checkPasswordOnOrder) { //-------- 下單時檢查密碼
                // Clearing the check needs confirmation when accounts exist: a certificate of type
                // 018 or 118 with an empty password is switched off at once, any other goes to the
                // password dialog, and passwordCheckEnabled stays unchanged until reportListener
                // answers.
                if(isChecked==false) {
                    if(fullList.size()>0) {
                        if(selectedOrder.certType.compareTo("018")==0 || selectedOrder.certType.compareTo("118")==0) {
                            if(selectedOrder.certPassword.length()==0) {
                                passwordCheckEnabled = isChecked;
                                viewModel.setPasswordCheck(passwordCheckEnabled);
                                return;
                            }
                        }
                        reportController.setOrderInfo(selectedOrder);
                        reportController.showPasswordDialog();
                    } else {
                        passwordCheckEnabled = isChecked;
                        viewModel.setPasswordCheck(passwordCheckEnabled);
                    }
                } else {
                    // Turning the check on never asks for a password.
                    passwordCheckEnabled = isChecked;
                    viewModel.setPasswordCheck(passwordCheckEnabled);
                }
            }
            if(buttonView == checkDefaultNotBuy) { //------------- 下單時不預設為買進
                defaultNoBuyEnabled = isChecked;
                viewModel.setDefaultNotBuy(defaultNoBuyEnabled);
            }
            if(buttonView == checkEntrustReport) { //------------ 委託回報
                entrustReportOn = isChecked;
                // Both report flags are combined into one mode, e.g. entrust on and deal off gives
                // 1; it is saved under the selected broker code with the offline-push flag, then
                // sent to every related certificate of entrust type through subscribeAccount.
                int attoReport = getAttoReport();
                viewModel.saveReportSetting(Integer.parseInt(selectedCode), attoReport, offlinePushOn);
                for(int i=0; i < relatedItems.size(); i++) {
                    if(BrokerCodes.isEntrustAccountType(Integer.parseInt(relatedItems.get(i).certType))==1) {
                        TextInputUtil.subscribeAccount(
                                relatedItems.get(i).issuer.toString(),
                                relatedItems.get(i).email.toString(),
                                attoReport, offlinePushOn);
                    }
                }
            }
            if(buttonView == checkDealReport) { //-------------------- 成交回報
                // Same save-and-subscribe path as the entrust branch, changing dealReportOn
                // instead; e.g. with entrust already on, checking this gives mode 3.
                dealReportOn = isChecked;
                int attoReport = getAttoReport();
                viewModel.saveReportSetting(Integer.parseInt(selectedCode), attoReport, offlinePushOn);
                for(int i=0; i < relatedItems.size(); i++) {
                    if(BrokerCodes.isEntrustAccountType(Integer.parseInt(relatedItems.get(i).certType))==1) {
                        TextInputUtil.subscribeAccount(
                                relatedItems.get(i).issuer.toString(),
                                relatedItems.get(i).email.toString(),
                                attoReport, offlinePushOn);
                    }
                }
            }
            if(buttonView == checkOfflinePush) { //---------------- 離線推播
                // Offline push does not change the mode; the current mode is saved and
                // resubscribed with the new push flag.
                offlinePushOn = isChecked;
                int attoReport = getAttoReport();
                viewModel.saveReportSetting(Integer.parseInt(selectedCode), attoReport, offlinePushOn);
                for(int i=0; i < relatedItems.size(); i++) {
                    if(BrokerCodes.isEntrustAccountType(Integer.parseInt(relatedItems.get(i).certType))==1) {
                        TextInputUtil.subscribeAccount(
                                relatedItems.get(i).issuer.toString(),
                                relatedItems.get(i).email.toString(),
                                attoReport, offlinePushOn);
                    }
                }
            }
        } // end of onCheckedChanged
    };

    /**
     * @brief 取得密碼檢查結果
     */
    private PasswordVerifier.ResultListener reportListener = new PasswordVerifier.ResultListener() {

        @Override
        public void onResult(int result) {
            // Results 0 and 2 restore the check: setChecked(true) on the box the user just cleared
            // fires checkListener, which persists true. Result 1 leaves it cleared and persists
            // false. Any other value changes nothing.
            switch (result) {
                case 0:
                    passwordCheckEnabled = true;
                    checkPasswordOnOrder.setChecked(passwordCheckEnabled);
                    break;
                case 1:
                    passwordCheckEnabled = false;
                    viewModel.setPasswordCheck(passwordCheckEnabled);
                    break;
                case 2:
                    passwordCheckEnabled = true;
                    checkPasswordOnOrder.setChecked(passwordCheckEnabled);
                    break;
            }
        }
    };

    public OrderOptionsView(Context context, OrderManager vm) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        viewModel = vm;
        textSize = viewModel.textSize;
        // Row height is twice the text size, e.g. 18 px text gives 36 px rows.
        unitHeight = (int)(textSize*2.0f);
        allItems.clear();
        viewModel.loadBrokers(allItems);
        viewModel.loadAccounts(fullList);
        // An account broker id above 100 is brought down by 100 before matching, so account id 105
        // matches broker 5.
        for(int i=0; i < fullList.size(); i++) {
            int atoIndex = Integer.parseInt(fullList.get(i).brokerId);
            for(int j = 0; j < allItems.size(); j++) {
                if(atoIndex > 100) {
                    atoIndex = atoIndex - 100;
                }
                if(atoIndex == allItems.get(j).brokerId) {
                    // A broker already in filteredItems is skipped, so two accounts at the same
                    // broker add it once.
                    if(filteredItems.size()!=0) {
                        boolean match = false;
                        for(int k=0; k < filteredItems.size(); k++) {
                            if(atoIndex == filteredItems.get(k).brokerId) {
                                match = true;
                                break;
                            }
                        }
                        if(match==false) {
                            filteredItems.add(allItems.get(j));
                        }
                    } else {
                        filteredItems.add(allItems.get(j));
                    }
                }
            }
        }
        // Starting broker: that of the margin account matching selectedOrder, else that of the
        // matching short account, else the first broker.
        viewModel.loadMarginAccounts(codeList);
        marginIndex = viewModel.findMarginAccount(selectedOrder);
        if(marginIndex!=-1) {
            for (int j = 0; j < filteredItems.size(); j++) {
                if (Integer.parseInt(codeList.get(marginIndex).brokerId) == filteredItems.get(j).brokerId) {
                    selectedIndex = j;
                    break;
                }
            }
        } else {
            viewModel.loadShortAccounts(shortList);
            shortIndex = viewModel.findShortAccount(selectedOrder);
            if (shortIndex != -1) {
                for (int j = 0; j < filteredItems.size(); j++) {
                    if ((Integer.parseInt(shortList.get(shortIndex).brokerId)-100) == filteredItems.get(j).brokerId) {
                        selectedIndex = j;
                        break;
                    }
                }
            } else {
                selectedIndex = 0;
            }
        }
        // An account matched but its broker is not in filteredItems; fall back to the first broker
        // so buildViews reads a valid index.
        if(selectedIndex < 0) { selectedIndex = 0; }
        passwordCheckEnabled = viewModel.isFirstRun();
        defaultNoBuyEnabled = viewModel.hasAccounts();

        int mode;
        // A certType that does not parse, or a failing getReportMode, ends the constructor here:
        // no child views are built and reportController stays null.
        try {
            mode = viewModel.getReportMode(Integer.parseInt(selectedOrder.certType));
        } catch(Exception e) { return; }
        // applyReportMode is the only writer before buildViews, so an unknown mode leaves both
        // report flags false.
        applyReportMode(mode);
        offlinePushOn = viewModel.isOfflinePush(Integer.parseInt(selectedOrder.certType));
        // The verifier exists before buildViews, because the password box can open its dialog once
        // it is wired.
        reportController = new PasswordVerifier(this.context, viewModel);
        reportController.setResultListener(reportListener);
        buildViews();
    }

    @Override
    protected void onMeasure(int wint, int hint) {
        super.onMeasure(wint, hint);
    }

    /**
     * Needs selectedIndex, the report flags and passwordCheckEnabled already set. Each checkbox
     * gets checkListener before setChecked, so restoring a checked state fires the listener and
     * writes it back, e.g. a stored mode 1 saves mode 1 again and resubscribes.
     */
    private void buildViews() {
        LinearLayout lines = new LinearLayout(context);
        TextView brokerLabel = new TextView(context);
        String cn = "券商";
        brokerLabel.setText(cn);
        brokerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        brokerLabel.setTextColor(Color.WHITE);
        brokerLabel.setPadding(15,0,0,0);
        lines.addView(brokerLabel);

        // With no brokers the picker row is left out and selectedCode stays empty.
        if(filteredItems.size() > 0) {
            // selectedIndex is at least 0 and below the list size here, so this read is in range.
            selectedCode = filteredItems.get(selectedIndex).userId;
            viewModel.loadCertificates(relatedItems, Integer.parseInt(selectedCode));
            // Labels are branch codes in filteredItems order, so a menu index maps straight back
            // to filteredItems.
            String[] cs = new String[filteredItems.size()];
            for(int i=0; i < cs.length; i++) {
                cs[i] = filteredItems.get(i).branchCode;
            }
            ComboSpinner selection = new ComboSpinner(context, cs, 2);
            selection.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int)viewModel.labelTextSize);
            selection.setMenuRow(4);
            selection.setPadding(15, 0, 0, 0);
            selection.setMenuWidth((int)(viewModel.labelTextSize*4.0f));
            if(selectedIndex!=-1) {
                selection.setSelected(selectedIndex);
            }
            selection.setAction(new MenuDialog.SelectionListener() {
                @Override
                public void onItemSelected(int index) {
                    if(allItems.size()>0) {
                        selectedIndex = index;
                        selectedCode = filteredItems.get(index).userId;
                        viewModel.loadCertificates(relatedItems, Integer.parseInt(selectedCode));
                        // The current certificate type loses 100 if above 100 (105 becomes 5); if
                        // it differs from the new broker code, the first related certificate whose
                        // type matches that code becomes selectedOrder, else selectedOrder is
                        // kept.
                        int atoIndex = Integer.parseInt(selectedOrder.certType);
                        if(atoIndex > 100) {
                            atoIndex = atoIndex - 100;
                        }
                        if(Integer.parseInt(selectedCode)!=atoIndex) {
                            for(int j=0; j < relatedItems.size(); j++) {
                                atoIndex = Integer.parseInt(relatedItems.get(j).certType);
                                if(atoIndex > 100) {
                                    atoIndex = atoIndex - 100;
                                }
                                if(Integer.parseInt(selectedCode)==atoIndex) {
                                    selectedOrder = relatedItems.get(j);
                                    break;
                                }
                            }
                        }
                        // Only visibility follows the new broker; the report checkbox states
                        // loaded in the constructor stay as they are.
                        if(OrderManager.activeReportEnabled && BrokerCodes.isEntrustAccountType(Integer.parseInt(selectedCode)) == 1) {
                            activeReportLabel.setVisibility(View.VISIBLE);
                            checkEntrustReport.setVisibility(View.VISIBLE);
                            checkDealReport.setVisibility(View.VISIBLE);
                            checkOfflinePush.setVisibility(View.VISIBLE);
                            serviceDescLabel.setVisibility(View.VISIBLE);
                            noticeText.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE rather than GONE keeps each row's space, so the layout
                            // keeps its size when switching brokers.
                            activeReportLabel.setVisibility(View.INVISIBLE);
                            checkEntrustReport.setVisibility(View.INVISIBLE);
                            checkDealReport.setVisibility(View.INVISIBLE);
                            checkOfflinePush.setVisibility(View.INVISIBLE);
                            serviceDescLabel.setVisibility(View.INVISIBLE);
                            noticeText.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            lines.addView(selection);
            addView(lines, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, unitHeight*1));
        }

        checkPasswordOnOrder = new CheckBox(context);
        checkPasswordOnOrder.setText("下單買賣時檢查密碼");
        checkPasswordOnOrder.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        checkPasswordOnOrder.setOnCheckedChangeListener(checkListener);
        checkPasswordOnOrder.setChecked(passwordCheckEnabled);
        LinearLayout.LayoutParams checkLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, unitHeight * 1);
        addView(checkPasswordOnOrder, checkLayout);

        checkPasswordDaily = new CheckBox(context);
        checkPasswordDaily.setText("每天第一次使用下單時檢查密碼");
        checkPasswordDaily.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        checkPasswordDaily.setOnCheckedChangeListener(checkListener);
        // Fixed on and disabled; checkListener has no branch for this box, so its callback does
        // nothing.
        checkPasswordDaily.setChecked(true);
        checkPasswordDaily.setClickable(false);
        checkPasswordDaily.setEnabled(false);
        // Taller row, e.g. 36 px units give 50 px.
        LinearLayout.LayoutParams checkPrefLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(unitHeight * 1.4));
        addView(checkPasswordDaily, checkPrefLayout);

        checkDefaultNotBuy=  new CheckBox(context);
        checkDefaultNotBuy.setText("下單時不預設為買進");
        checkDefaultNotBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        checkDefaultNotBuy.setOnCheckedChangeListener(checkListener);
        checkDefaultNotBuy.setChecked(defaultNoBuyEnabled);
        checkDefaultNotBuy.setVisibility(View.INVISIBLE);
        checkLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(unitHeight * 1.2));

        activeReportLabel = new TextView(context);
        cn = "主動回報";
        activeReportLabel.setText(cn);
        activeReportLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        activeReportLabel.setTextColor(Color.WHITE);
        activeReportLabel.setPadding(15,0,0,0);
        addView(activeReportLabel, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, unitHeight*1));
        // Parsing an empty selectedCode throws NumberFormatException, which the catch turns into
        // hidden; each report widget below repeats this visibility rule.
        try {
            if (OrderManager.activeReportEnabled) {
                if (BrokerCodes.isEntrustAccountType(Integer.parseInt(selectedCode)) == 1) {
                    activeReportLabel.setVisibility(View.VISIBLE);
                } else {
                    activeReportLabel.setVisibility(View.INVISIBLE);
                } 
            } else {
                activeReportLabel.setVisibility(View.INVISIBLE);
            }
        } catch(Exception e) {
            activeReportLabel.setVisibility(View.INVISIBLE);
        }
        checkEntrustReport = new CheckBox(context);
        checkEntrustReport.setText("委託回報");
        checkEntrustReport.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        checkEntrustReport.setOnCheckedChangeListener(checkListener);
        checkEntrustReport.setChecked(entrustReportOn);
        try {
            if (OrderManager.activeReportEnabled) {
                if (BrokerCodes.isEntrustAccountType(Integer.parseInt(selectedCode)) == 1) {
                    checkEntrustReport.setVisibility(View.VISIBLE);
                } else {
                    checkEntrustReport.setVisibility(View.INVISIBLE);
                }
            } else {
                checkEntrustReport.setVisibility(View.INVISIBLE);
            }
        } catch(Exception e) {
            checkEntrustReport.setVisibility(View.INVISIBLE);
        }
        checkLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, unitHeight*1);
        addView(checkEntrustReport, checkLayout);

        checkDealReport = new CheckBox(context);
        checkDealReport.setText("成交回報");
        checkDealReport.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        checkDealReport.setOnCheckedChangeListener(checkListener);
        checkDealReport.setChecked(dealReportOn);
        try {
            if (OrderManager.activeReportEnabled) {
                if (BrokerCodes.isEntrustAccountType(Integer.parseInt(selectedCode)) == 1) {
                    checkDealReport.setVisibility(View.VISIBLE);
                } else {
                    checkDealReport.setVisibility(View.INVISIBLE);
                }
            } else {
                checkDealReport.setVisibility(View.INVISIBLE);
            }
        } catch(Exception e) {
            checkDealReport.setVisibility(View.INVISIBLE);
        }
        checkLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, unitHeight*1);
        addView(checkDealReport, checkLayout);

        checkOfflinePush = new CheckBox(context);
        checkOfflinePush.setText("離線推播");
        checkOfflinePush.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        checkOfflinePush.setOnCheckedChangeListener(checkListener);
        checkOfflinePush.setChecked(offlinePushOn);
        try {
            if (OrderManager.activeReportEnabled) {
                if (BrokerCodes.isEntrustAccountType(Integer.parseInt(selectedCode)) == 1) {
                    checkOfflinePush.setVisibility(View.VISIBLE);
                } else {
                    checkOfflinePush.setVisibility(View.INVISIBLE);
                }
            } else {
                checkOfflinePush.setVisibility(View.INVISIBLE);
            }
        } catch(Exception e) {
            checkOfflinePush.setVisibility(View.INVISIBLE);
        }

        // Offline push and the service label share one horizontal row.
        lines = new LinearLayout(context);
        lines.addView(checkOfflinePush);

        serviceDescLabel = new TextView(context);
        serviceDescLabel.setText("服務說明");
        serviceDescLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        serviceDescLabel.setTextColor(0xffffbc4b); // 琥珀色 + 不透明
        serviceDescLabel.setPadding(15,0,0,0);
        try {
            if (OrderManager.activeReportEnabled) {
                if (BrokerCodes.isEntrustAccountType(Integer.parseInt(selectedCode)) == 1) {
                    serviceDescLabel.setVisibility(View.VISIBLE);
                } else {
                    serviceDescLabel.setVisibility(View.INVISIBLE);
                }
            } else {
                serviceDescLabel.setVisibility(View.INVISIBLE);
            }
        } catch(Exception e) {
            serviceDescLabel.setVisibility(View.INVISIBLE);
        }
        lines.addView(serviceDescLabel);
        addView(lines, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, unitHeight*1));

        noticeText = new TextView(context);
        noticeText.setText("1.在股金寶不開啟狀態下, 可收到「委託回報與成交回報」訊息。\n" +
                "2.須開啟「委託回報與成交回報」, 若未開啟以上設定, 將不會收到訊息。\n" +
                "3.本服務會因為網路連線品質或作業系統限制等問題, 造成訊息延遲或遺漏,因此本系統無法保證上述問題被排除。");
        // Fixed at eight lines whatever the text needs, drawn 3 px smaller than the other rows.
        noticeText.setLines(8);
        noticeText.setMaxLines(8);
        noticeText.setSingleLine(false);
        noticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 3);
        noticeText.setTextColor(0xffffbc4b); // 琥珀色 + 不透明
        noticeText.setPadding(15,0,0,0);
        try {
            if (OrderManager.activeReportEnabled) {
                if (BrokerCodes.isEntrustAccountType(Integer.parseInt(selectedCode)) == 1) {
                    noticeText.setVisibility(View.VISIBLE);
                } else {
                    noticeText.setVisibility(View.INVISIBLE);
                }
            } else {
                noticeText.setVisibility(View.INVISIBLE);
            }
        } catch(Exception e) {
            noticeText.setVisibility(View.INVISIBLE);
        }
        addView(noticeText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @brief 刪除視圖中的項目
     */
    public void clearViews() {
        // Only detaches the children; the fields still point at the removed widgets and nothing
        // rebuilds them here.
        removeAllViews();
    }

    /**
     * Inverse of getAttoReport; a mode outside 0 to 3 leaves both flags as they were.
     */
    private void applyReportMode(int mode) {
        switch(mode) {
            case 0:  // 0:否主動回報
                entrustReportOn = false;
                dealReportOn = false;
                break;
            case 1:  // 1:委託回報
                entrustReportOn = true;
                dealReportOn = false;
                break;
            case 2:  // 2:成交回報
                entrustReportOn = false;
                dealReportOn = true;
                break;
            case 3:  // 3:成交回報、委託回報
                entrustReportOn = true;
                dealReportOn = true;
                break;
        }
    }

    /**
     *
     * @return 1:委託回報  2:成交回報 3:成交回報、委託回報 0:否主動回報
     */
    private int getAttoReport() {
        // The four branches cover every pair of flags, so the -1 start value is never returned.
        int attoReport = -1;
        if(entrustReportOn==false && dealReportOn==false) {      // 00
            attoReport = 0; // 0: 否主動回報
        } else if(entrustReportOn==true && dealReportOn==false) {  // 10
            attoReport = 1; // 1:委託回報
        } else if(entrustReportOn==false && dealReportOn==true) {  // 01
            attoReport = 2; // 2:成交回報
        } else if(entrustReportOn==true && dealReportOn==true) {   // 11
            attoReport = 3; // 3:成交回報、委託回報
        }
        return attoReport;
    }
}
