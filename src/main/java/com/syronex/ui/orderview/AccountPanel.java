/*
 * Shows the user's broker accounts as a table under a row of action buttons, and runs the flows
 * those buttons start. The constructor sizes the columns from a text scale. It then builds the
 * button row and a horizontally scrollable table whose ListView is fed by an adapter over the
 * orders vector. reloadOrders refills that vector from OrderManager, and every measure pass calls
 * it. Results of the add, password and certificate flows come back through the public Handler
 * fields, which reload the table or open further dialogs. The branch-refresh and project-code
 * flows run OrderManager calls on worker threads and post results back through mainHandler; they
 * share resultCode, the two message holders, branchCode and selectedIndex.
 */
package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.database.BrokerAccount;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.StatusDialog;

import java.util.Vector;

/**
 * A vertical LinearLayout that owns its data vectors and the request state shared by its dialogs
 * and worker threads.
 */
public class AccountPanel extends LinearLayout {
    private final int noIndex = -1;
    private Context context = null;
    private OrderManager manager = null;

    // Table layout
    private RelativeLayout contentLayout = null;
    private LinearLayout headerRow = null;

    private ListView listView = null;

    // UI scaling
    private int viewWidth = 1024;
    /**
     * Default text sizes in px, replaced in the constructor by the manager's scales. textSize
     * sizes the buttons, rowTextSize the column widths and header text, and dialogTextSize the
     * dialogs and body cells.
     */
    float textSize = 18f;
    float rowTextSize = 18f;
    float dialogTextSize = 18f;

    // Column defs
    int totalWidth = 0;
    int [] buttonMargins = {5, 5};
    int [] minWidths = {120, 120};
    
    //                              0   1    2      3   4   5
    int [] columnWeights =         {4, 10, 6, 6, 6, 0};
    /**
     * The starting values here are replaced in the constructor by weight times rowTextSize. Index
     * 5 is the filler column, whose width updateLastColumnWidth sets from the measured view width.
     */
    int [] columnWidths =          {80,200,120,120,120,0};
   
    // Data
    Vector<CertificateChecker> orders = null;
    OrderAdapter adapter = null;
    /**
     * Cleared and refilled from OrderManager on every branch or project button press. Both broker
     * dialogs read it when they are built and when they are confirmed.
     */
    Vector<BrokerAccount> branches = new Vector<BrokerAccount>();
    /**
     * The subset of branches whose userId passes the entrust-session check. It keeps the same
     * order as the project dialog's spinner labels, so a spinner index maps directly to an entry
     * here.
     */
    Vector<BrokerAccount> filteredBranches = new Vector<BrokerAccount>();
    
    // Branch
    private int selectedIndex = 0;
    /**
     * Written by the worker threads in fetchBranchCode and fetchProjectCode and read on the main
     * thread by the posted result tasks. Each thread resets it to 0 before calling the manager.
     */
    int resultCode = 0;
    /**
     * Out-parameters that OrderManager fills during fetchBranchInfo or requestProjectCode. The
     * project-code result shows successMessage as the code and toasts failMessage on failure.
     */
    private MyString successMessage = new MyString("");
    private MyString failMessage = new MyString("");
    /**
     * Set before each worker thread starts and read inside it, so the thread uses the code chosen
     * for that request.
     */
    private String branchCode = null;
    
    // Application
    private String identityId = null;
    /**
     * Taken from manager.getSerialDataCode on the calling thread before the project-code request
     * thread starts.
     */
    private String sessionKey = null;
    
    // Progress
    final Handler mainHandler = new Handler();
    /**
     * Progress dialog of the request in flight. The worker thread hides it and clears this field
     * in its finally block, whether or not the request threw.
     */
    private StatusDialog dialog = null;
    
    // Buttons
    private LinearLayout buttonRow = null;
    CheckableButton addButton = null;
    CheckableButton passButton = null;
    CheckableButton branchButton = null;
    CheckableButton projectButton = null;
    
    // Handler
    private Handler parentHandler;
    /**
     * Attached only to column-0 cells, whose id is the row position. The clicked view's id is
     * therefore used as an index into orders.
     */
    private OnClickListener rowClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int identifier = v.getId();
            confirmDelete(identifier);
        }
    };
    
    /**
     * Posted once fetchBranchInfo returns, so the outcome toast is shown on the main thread.
     */
    final Runnable branchCodeTask = new Runnable() {
        public void run() {
            updateBranchCode();
        }
    };
    /**
     * Posted once requestProjectCode returns, so the result dialog or toast is built on the main
     * thread.
     */
    final Runnable projectCodeTask = new Runnable() {
        public void run() {
            request_projectCodeResult();
        }
    };
    
    /**
     * handler is the parent that receives the message built by notifyParent. Column widths must be
     * computed before buildLayout, because addHeaderCell reads columnWidths while it creates the
     * header cells.
     */
    public AccountPanel(Context ctx, OrderManager m, Handler handler) {
        super(ctx);
        setOrientation(LinearLayout.VERTICAL);
        context = ctx;
        manager = m;
        parentHandler = handler;
         
        // The adapter built in buildTable keeps this same Vector. Later code therefore clears and
        // refills it in place instead of replacing it.
        orders = new Vector<CertificateChecker>();
        
        textSize = manager.baseTextSize;
        rowTextSize = manager.rowScale;
        dialogTextSize = manager.dialogScale;
        
        // Each width is weight times rowTextSize, truncated to int. With rowTextSize 18 the widths
        // become 72, 180, 108, 108, 108 and 0, so totalWidth is 576. Column 5 has weight 0 and
        // adds nothing.
        for (int i = 0; i < columnWidths.length; i++) {
            columnWidths[i] = (int) (columnWeights[i] * rowTextSize);
            totalWidth += columnWidths[i];
        }
        
        buildLayout();
    }

    /**
     * The button row is added first and the table second, so the buttons sit above the table.
     */
    private void buildLayout() {
        buildButtonRow();
        buildTable();
    }

    /**
     * Buttons are added left to right in the order below. Each gets its own LayoutParams with 7 px
     * vertical and 3 px horizontal margins.
     */
    private void buildButtonRow() {
        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setBackgroundColor(0xbb323232);

        LayoutParams param;
        
        // The two short buttons are three text sizes wide and one and a half high, so textSize 18
        // gives 54 by 27 px. The two longer labels below use five text sizes, which is 90 px at
        // the same scale.
        param = new LinearLayout.LayoutParams((int) (textSize * 3), (int) (textSize + textSize / 2));
        
        addButton = new CheckableButton(context);
        addButton.setGravity(Gravity.CENTER);
        addButton.setText("新增");
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        addButton.setTextColor(Color.BLACK);
        param.topMargin = 7;
        param.bottomMargin = 7;
        param.leftMargin = 3;
        param.rightMargin = 3;
        buttonRow.addView(addButton, param);
        // Starts the add-account flow. Its result returns through identityHandler, which reloads
        // the table and checks certificates on success.
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderAccountController controller = new OrderAccountController(context, manager, identityHandler);
                controller.startFlow();
            }
        });

        param = new LinearLayout.LayoutParams((int) (textSize * 3), (int) (textSize + textSize / 2));
        
        passButton = new CheckableButton(context);
        passButton.setGravity(Gravity.CENTER);
        passButton.setText("密碼");
        passButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        passButton.setTextColor(Color.BLACK);
        param.topMargin = 7;
        param.bottomMargin = 7;
        param.leftMargin = 3;
        param.rightMargin = 3;
        buttonRow.addView(passButton, param);
        passButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password change is offered only when the table holds at least one record;
                // otherwise a toast is shown.
                if (orders.size() > 0) {
                    OrderAccountController controller = new OrderAccountController(context, manager, passwordHandler);
                    controller.showTradePasswordChange();
                }
                else {
                    GradientToast.makeMessage(context, "使用者帳號不存在", 1).show();
                }
            }
        });
                
        param = new LinearLayout.LayoutParams((int) (textSize * 5), (int) (textSize + textSize / 2));

        branchButton = new CheckableButton(context);
        branchButton.setGravity(Gravity.CENTER);
        branchButton.setText("更新券商");
        branchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        branchButton.setTextColor(Color.BLACK);
        param.topMargin = 7;
        param.bottomMargin = 7;
        param.leftMargin = 3;
        param.rightMargin = 3;
        buttonRow.addView(branchButton, param);
        branchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared before loading so that repeated presses do not append
                // duplicates. With no brokers loaded the press does nothing visible.
                branches.clear();
                manager.loadBrokerAccounts(branches);
                if (branches.size() > 0) {
                    AlertDialog dialog = getRefreshBranchDialog();
                    // An exception from show is swallowed, so a failed show leaves neither a
                    // dialog nor a message.
                    try {
                        dialog.show();
                    } catch (Exception e) {
                    }
                }
            }
        });
        
        param = new LinearLayout.LayoutParams((int) (textSize * 5), (int) (textSize + textSize / 2));

        projectButton = new CheckableButton(context);
        projectButton.setGravity(Gravity.CENTER);
        projectButton.setText("專案代碼");
        projectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        projectButton.setTextColor(Color.WHITE);
        
        GradientDrawable gdText = new GradientDrawable();
        gdText.setCornerRadius(15);
        gdText.setColor(0xff01aded);
        projectButton.setBackgroundDrawable(gdText);
        
        param.topMargin = 7;
        param.bottomMargin = 7;
        param.leftMargin = 3;
        param.rightMargin = 3;
        // Visibility depends on how the product name compares with a fixed literal. INVISIBLE,
        // unlike GONE, keeps the button's space in the row.
        if (AppInfo.getProductName() != "Atom") {
            projectButton.setVisibility(View.INVISIBLE);
        }
        else {
            projectButton.setVisibility(View.VISIBLE);
        }
        buttonRow.addView(projectButton, param);
        projectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                branches.clear();
                manager.loadBrokerAccounts(branches);
                if (branches.size() > 0) {
                    boolean isValidStatus = false;
                    // The project dialog opens if at least one loaded broker has an entrust
                    // session type of 1, and the loop still visits every entry. Each userId must
                    // parse as an int.
                    for (int i = 0; i < branches.size(); i++) {
            			int session = Integer.parseInt(branches.get(i).userId);
            			if (BrokerCodes.isEntrustSessionType(session) == 1) {
            				isValidStatus = true;
            			}
                    }
                    
                    if (isValidStatus == true) {
                        showProjectIdDialog();
                    }
                    else {
                    	GradientToast.makeMessage(context, "無券商支援專案代碼功能！", 1).show();
                    }
                    
                }
                
            }
        });

        // The row spans the panel width and sits above the table that buildTable adds next.
        param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(buttonRow, param);
    }
    
    /**
     * On the success code it reloads the table and shows a toast; any other code goes only to the
     * base handler.
     */
    public Handler branchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            
            if (msg.what == PubsDef.ET_RETURN_SUCESS) {
                reloadOrders();
                GradientToast.makeMessage(context, "更新分公司代碼成功", 1).show();
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Handles the add flow's result. On success it reloads the table, then looks up the
     * certificates that match the type and common name carried in msg.obj.
     */
    public Handler identityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            
            if (msg.what == PubsDef.ET_RETURN_SUCESS) {
                reloadOrders();
                GradientToast.makeMessage(context, "身份認證成功", 1).show();

                Vector<CertificateChecker> certs = new Vector<CertificateChecker>();
                CertificateChecker info = null;
                // When msg.obj is absent, a fresh CertificateChecker supplies the type and name
                // used for both lookups.
                if (msg.obj != null) {
                    info = (CertificateChecker) msg.obj;
                }
                else {
                    info = new CertificateChecker();
                }
                manager.loadCertificates(certs, info.certType, info.commonName);

                if (certs.size() > 0) {
                    // Each certificate gets its own CertFlowController reporting to orderHandler.
                    // Only certificates whose getCertStatus returns 0 are checked, starting at
                    // step 0.
                    for (int i = 0; i < certs.size(); i++) {
                        CertFlowController controller = new CertFlowController(context, manager, orderHandler);
                        int action = certs.get(i).getCertStatus(context);
                        if (action == 0) {
                            controller.checkCertStatus(certs.get(i), 0);
                        }
                    }
                }
                
                // Query certificate alt. result
                Vector<CertificateChecker> altCerts = new Vector<CertificateChecker>();
                // The alternate lookup uses the same type and name. Every certificate it returns
                // is passed to checkTwcaCertStatus, with no status filter.
                manager.loadCertificatesAlt(altCerts, info.certType, info.commonName);

                if (altCerts.size() > 0) {
                    for (int i = 0; i < altCerts.size(); i++) {
                        CertFlowController controller = new CertFlowController(context, manager, orderHandler);
                        controller.checkTwcaCertStatus(altCerts.get(i), 0);
                    }
                }

            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Routes certificate-flow messages by what. Code 10 opens the apply dialog, 11 the renew
     * dialog and 16 the reapply dialog, each reporting through callback. Code 12 opens activation
     * without a listener, and other codes are ignored.
     */
    public Handler orderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
			// The cast happens before the branch on what, so msg.obj must be a CertificateChecker
			// or null. Only code 12 reads it, and it parses certType as an int.
			CertificateChecker info = (CertificateChecker) msg.obj;
            
            if (msg.what == 10) {
                MobileCertOrderDialog mobile = new MobileCertOrderDialog(context, manager, orderHandler, msg);
                mobile.setResultListener(callback);
                mobile.showApplyCertDialog();
            }
            else if (msg.what == 12) {
            	// Activation is shown only for the two capital broker ids; for code 12, any other
            	// certificate type gets no dialog.
            	if (Integer.parseInt(info.certType) == PubsDef.BROKER_SEQ_ID_CAPITAL_STOCK || 
            		Integer.parseInt(info.certType) == PubsDef.BROKER_SEQ_ID_CAPITAL_FUTURES) {
                    MobileCertOrderDialog mobile = new MobileCertOrderDialog(context, manager, orderHandler, msg);
                    mobile.showActivateDialog();
            	}
            	
            }
            else if (msg.what == 11) {
                MobileCertOrderDialog mobile = new MobileCertOrderDialog(context, manager, orderHandler, msg);
                mobile.setResultListener(callback);
                mobile.showRenewDialog();
            }
            else if (msg.what == 16) {
                MobileCertOrderDialog mobile = new MobileCertOrderDialog(context, manager, orderHandler, msg);
                mobile.setResultListener(callback);
                mobile.showReapplyDialog();
            }
             
            super.handleMessage(msg);
        }
    };
    
    /**
     * Receives the result of the password-change flow started by passButton. On success it reloads
     * the table and shows a toast.
     */
    public Handler passwordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            
            if (msg.what == PubsDef.ET_RETURN_SUCESS) {
                reloadOrders();
                GradientToast.makeMessage(context, "變更密碼成功", 1).show();

            }
            super.handleMessage(msg);
        }
    };
    
	/**
	 * The table scrolls sideways because the fixed column widths can add up to more than the
	 * screen width. The header and the list share one RelativeLayout, so they scroll together
	 * horizontally.
	 */
	private void buildTable() {
        HorizontalScrollView tableLayout = new HorizontalScrollView(context);
        tableLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tableLayout.setHorizontalScrollBarEnabled(true);
        // The scrollbar stays visible instead of fading, which shows that the table can be
        // scrolled.
        tableLayout.setScrollbarFadingEnabled(false);

        contentLayout = new RelativeLayout(context);
        
        // Table header row titles
        headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.weight = 16;
        headerRow.setLayoutParams(param);
        headerRow.setBackgroundColor(0xffd3d3d3);
                
        // RelativeLayout.BELOW needs the id of its anchor, so the header row gets a fixed id that
        // the list's rule refers to.
        final int STATIC_HEADER_ID = 999;
        headerRow.setId(STATIC_HEADER_ID);
       
        // Header cells must be added in column order, because updateLastColumnWidth fetches the
        // filler cell as child 5 of headerRow.
        addHeaderCell(0, Color.WHITE, 0xff4f4f4f, "功能");
        addHeaderCell(1, Color.WHITE, 0xff4f4f4f, "券商");
        addHeaderCell(2, Color.WHITE, 0xff4f4f4f, "身份證字號");
        addHeaderCell(3, Color.WHITE, 0xff4f4f4f, "帳號");
        addHeaderCell(4, Color.WHITE, 0xff4f4f4f, "戶名");
        addHeaderCell(5, Color.WHITE, 0xff4f4f4f, "");

        RelativeLayout.LayoutParams headerParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(headerRow, headerParam);
        
        // Table content/rows container
        listView = new ListView(context);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
        // The adapter wraps the orders Vector itself, so calling notifyDataSetChanged after a
        // refill updates the rows.
        adapter = new OrderAdapter(orders);
        listView.setAdapter(adapter);
        listView.setScrollbarFadingEnabled(false);
        
        RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParam.addRule(RelativeLayout.BELOW, STATIC_HEADER_ID);
        contentLayout.addView(listView, contentParam);
       
        tableLayout.addView(contentLayout);
        addView(tableLayout);
    }

    /**
     * index selects both the width from columnWidths and the cell id. Header text uses
     * rowTextSize, while body cells use dialogTextSize.
     */
    private void addHeaderCell(int index, int frontColor, int backColor, String str) {
        BorderedTextView headerCell = new BorderedTextView(context);
        headerCell.setTextColor(frontColor);
        headerCell.setBackgroundColor(backColor);
        headerCell.setWidth(columnWidths[index]);
        headerCell.setId(index);
        headerCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowTextSize);
        headerCell.setGravity(Gravity.CENTER);

        LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        headerCell.setText(str);
        headerRow.addView(headerCell, param);
    }

    /**
     * Each measure pass records the width offered, resizes the filler column and reloads the
     * records from the manager before the base measurement runs. The table is therefore re-queried
     * every time the panel is measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        updateLastColumnWidth();
        reloadOrders();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The filler column takes whatever width the fixed columns leave: with totalWidth 576 and a
     * 1024 px view it becomes 448. When the view is no wider than totalWidth, the previous value
     * stays, which is 0 at first. Only the header cell is resized here; body cells read
     * columnWidths[5] when they are created.
     */
    private void updateLastColumnWidth() {
        if (viewWidth > totalWidth) {
            columnWidths[5] = viewWidth - totalWidth;
        }
        ((BorderedTextView)headerRow.getChildAt(5)).setWidth(columnWidths[5]);
    }
    
    /**
     * Clears and refills the shared Vector in place, then notifies the adapter. It runs after each
     * successful flow, after a delete and on every measure pass.
     */
    public void reloadOrders() {
        orders.clear();
        manager.loadAccountCertificates(orders);
        adapter.notifyDataSetChanged();
    }
    
	/**
	 * index comes from the clicked cell's id, which is the row position at the time the row was
	 * bound.
	 */
	private void confirmDelete(final int index) {
        String title = "";
        String message = "";
        // If building the message throws, for example when index lies outside orders, the method
        // returns without showing anything.
        try {
            message = "刪除帳號: " + orders.get(index).subject + " "  + TextInputUtil.maskMiddleChars(orders.get(index).commonName) + " ";
        } catch (Exception e) {
            return;
        }
        
        // lastResult values 1, 2 and 3 each append a prefix and the email; any other value leaves
        // the message without them.
        if (orders.get(index).lastResult == 1) {
            message += "證-" + orders.get(index).email;
        }
        else if (orders.get(index).lastResult == 2) {
            message += "期-" + orders.get(index).email;
        }
        else if (orders.get(index).lastResult == 3) {
            message += "複-" + orders.get(index).email;
        }
        
        title = "警告";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // orders.get(index) is evaluated when the confirm button is pressed, not when the
                // dialog was built.
                manager.deleteCertificate(orders.get(index));
                reloadOrders();
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        builder.create();
        // A failure to show the dialog is ignored.
        try {
            builder.show();
        } catch (Exception e) {
        }
    }
    
    /**
     * Builds the broker chooser from branches, which the caller has just loaded and found
     * non-empty. Confirming the dialog starts fetchBranchCode with the chosen broker id.
     */
    private AlertDialog getRefreshBranchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        TableLayout table = new TableLayout(context);
        
        LinearLayout brokerLayout = new LinearLayout(context);
       
        TextView label = new TextView(context);
        label.setText("券商");
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        label.setPadding(15, 5, 0, 5);
        brokerLayout.addView(label);

        if (branches.size() > 0) {
            String [] brokerNames = new String[branches.size()];
            for (int i = 0; i < branches.size(); i++) {
                // The spinner labels are the branch codes in the same order as branches, so the
                // spinner index indexes branches directly.
                brokerNames[i] = branches.get(i).branchCode;
            }

            ComboSpinner comboSpinner = new ComboSpinner(context, brokerNames, 2);
            comboSpinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
            comboSpinner.setSelected(0);
            // Kept in step with the spinner's preselected item, because the field may still hold a
            // choice from an earlier dialog. The listener overwrites it as the user picks.
            selectedIndex = 0;
            comboSpinner.setPadding(15, 5, 0, 5);
            comboSpinner.setMenuRow(3);
            // The menu is four manager menu units wide and shows three rows at a time.
            comboSpinner.setMenuWidth((int) (manager.menuUnit * 4));
            
            MenuDialog.SelectionListener listener = new MenuDialog.SelectionListener() {
                public void onItemSelected(int selected) {
                    if (branches.size() > 0) {
                        selectedIndex = selected;
                    }
                }
            };
            comboSpinner.setAction(listener);
            brokerLayout.addView(comboSpinner);
        }
        
        table.addView(brokerLayout);
        
        // The three empty rows below only pad the dialog content.
        TextView answerLabel = new TextView(context);
        answerLabel.setText("");
        LinearLayout answerLayout = new LinearLayout(context);
        answerLayout.addView(answerLabel);
        table.addView(answerLayout);

        TextView questionLabel = new TextView(context);
        questionLabel.setText("");
        LinearLayout questionLayout = new LinearLayout(context);
        questionLayout.addView(questionLabel);
        table.addView(questionLayout);

        TextView spacerLabel = new TextView(context);
        spacerLabel.setText("");
        LinearLayout spacerLayout = new LinearLayout(context);
        spacerLayout.addView(spacerLabel);
        table.addView(spacerLayout);

        builder.setView(table);
        builder.setTitle("請選擇券商");
        builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // selectedIndex holds the choice made in this dialog. The broker id is
                // zero-padded to three digits, so 7 becomes "007" and 123 stays "123".
                String branchCode = String.format("%03d", branches.get(selectedIndex).brokerId);
                // A formatted id has at least three characters, so the null-or-empty guard in
                // fetchBranchCode never rejects it.
                fetchBranchCode(branchCode);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }
           
    /**
     * Builds the project-code dialog: a spinner of eligible brokers, an id input and a note. Each
     * call creates a new EditText, so reopening the dialog after a validation error clears the
     * typed id and resets the choice to the first broker.
     */
    private AlertDialog getProjectIDDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        TableLayout table = new TableLayout(context);
        
        LinearLayout brokerLayout = new LinearLayout(context);
       
        TextView label = new TextView(context);
        label.setText("券商");
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        label.setPadding(15, 5, 0, 5);
        brokerLayout.addView(label);
        
        // Makes two passes over branches. The first counts the eligible brokers so the label array
        // can be sized exactly, and the second fills it.
        int listCounter = 0;
        if (branches.size() > 0) {
            for (int i = 0; i < branches.size(); i++) {
    			int session = Integer.parseInt(branches.get(i).userId);
    			if (BrokerCodes.isEntrustSessionType(session) == 1) {
    			    listCounter++;
    			}
            }
        }
        
        // Cleared even when nothing qualifies, so the confirm handler cannot use a list left over
        // from an earlier dialog.
        filteredBranches.clear();
        if (listCounter > 0) {
            String [] brokerNames = new String[listCounter];
            
            int a = 0;
            for (int i = 0; i < branches.size(); i++) {
    			int session = Integer.parseInt(branches.get(i).userId);
    			if (BrokerCodes.isEntrustSessionType(session) == 1) {
                    brokerNames[a] = branches.get(i).branchCode;
                    // brokerNames and filteredBranches grow together through a. With branches A
                    // (type 1), B (other) and C (type 1), the labels become A and C, and picking
                    // index 1 selects C.
                    filteredBranches.add(branches.get(i));	                    
                    a++;
    			}
            }

            ComboSpinner comboSpinner = new ComboSpinner(context, brokerNames, 2);
            comboSpinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
            comboSpinner.setSelected(0);
            // The selection is reset to 0 here because selectedIndex is shared with the
            // broker-refresh dialog.
            selectedIndex = 0;
            comboSpinner.setPadding(15, 5, 0, 5);
            comboSpinner.setMenuRow(3);
            comboSpinner.setMenuWidth((int) (manager.menuUnit * 4));
            
            MenuDialog.SelectionListener listener = new MenuDialog.SelectionListener() {
                public void onItemSelected(int selected) {
                    if (filteredBranches.size() > 0) {
                        selectedIndex = selected;
                    }
                }
            };
            comboSpinner.setAction(listener);
            brokerLayout.addView(comboSpinner);
        }
        
        table.addView(brokerLayout);
        
        LinearLayout idLayout = new LinearLayout(context);
       
        TextView idLabel = new TextView(context);
        idLabel.setText("身份證字號");
        idLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
        idLabel.setTextColor(Color.WHITE);
        idLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        idLabel.setPadding(15, 5, 0, 5);
        idLayout.addView(idLabel);
        table.addView(idLayout);
        
        TextView questionLabel = new TextView(context);
        questionLabel.setText("");
        questionLabel.setPadding(15, 5, 0, 5);
        LinearLayout questionLayout = new LinearLayout(context);
        
        final EditText codeInput = new EditText(context);
        // The cast binds before the multiplication, so a dialogTextSize of 18.5 becomes 18 and
        // gives a width of 180 px.
        codeInput.setWidth((int) dialogTextSize * 10);
        codeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
        codeInput.setPadding(15, 5, 0, 5);
        TextInputUtil.setupEditText(codeInput, false, 10, 0);
        
        questionLayout.addView(questionLabel);
        questionLayout.addView(codeInput);
        table.addView(questionLayout);

        LinearLayout messageLayout = new LinearLayout(context);
       
        TextView gapLabel = new TextView(context);
        gapLabel.setText("");
        gapLabel.setPadding(15, 5, 0, 5);
        
        TextView messageLabel = new TextView(context);
        messageLabel.setText("說明：專案代碼僅提供「新開戶」使用, 若您已在本券商開立帳戶, 請至「新增」功能作帳號登入。");
        messageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
        messageLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        messageLabel.setSingleLine(false);
        messageLabel.setPadding(15, 5, 0, 5);
        messageLabel.setTextColor(0xffffbc4b);
        messageLayout.addView(gapLabel);
        LayoutParams messageParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        messageLayout.addView(messageLabel, messageParam);
        
        messageLayout.setPadding(0, 30, 0, 30);
        
        table.addView(messageLayout);

        builder.setView(table);
        
        String title = "請輸入身份證字號, 按「確認」以取得專案代碼";
        builder.setTitle(title);
        builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int brokerId = 0;
                try {
                    // If no broker qualified, filteredBranches is empty and this lookup throws.
                    // The handler then returns without showing a message.
                    brokerId = filteredBranches.get(selectedIndex).brokerId;
                } catch (Exception e) {
                    return;
                }
                
                String brokerCode = String.format("%03d", brokerId);
                // The id is upper-cased before both checks and before it is sent.
                String idCode = codeInput.getText().toString().toUpperCase();
                // Both validation errors pass action -1 to buildMessageDialog. Its confirm button
                // then reopens a new project dialog.
                if (idCode.compareTo("") == 0) {
                    String msg = "請輸入身份證字號！";
                        
                    AlertDialog alert = buildMessageDialog(msg, -1, 1);
                    try {
                        alert.show();
                    } catch (Exception e) {
                    }
                    return;
                }

                if (TextInputUtil.isValidNationalId(idCode) == false) {
                    String msg = "身份證字號輸入錯誤！";
                    AlertDialog alert = buildMessageDialog(msg, -1, 1);
                    try {
                        alert.show();
                    } catch (Exception e) {
                    }
                    return;
                }
             
                // Only input that is non-empty and accepted by isValidNationalId reaches the
                // request.
                fetchProjectCode(brokerCode, idCode);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        return builder.create();
    }

    /**
     * eventType 0 picks one title and any other value picks the alternative. action selects the
     * body: the success code builds a panel that presents msg as the project code, and any other
     * value shows msg as plain text.
     */
    private AlertDialog buildMessageDialog(String msg, int action, int eventType) {
        // Set Title of the Dialog
        String title = "";
        if(eventType == 0) {
            title = "訊息";
        }else {
            title = "警告";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        if (action == PubsDef.ET_RETURN_SUCESS) {
            TableLayout table = new TableLayout(context);
            
            LinearLayout titleLayout = new LinearLayout(context);
            
            TextView titleLabel = new TextView(context);
            titleLabel.setText("您的專案代碼");
            titleLabel.setTextColor(0xffffbc4b);
            titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
            titleLabel.setTextColor(Color.WHITE);

            titleLayout.setGravity(Gravity.CENTER);
            titleLayout.setPadding(0, 15, 0, 15);
            titleLayout.addView(titleLabel);
            table.addView(titleLayout);
   
            LinearLayout codeLayout = new LinearLayout(context);
            
            BorderedTextView2 codeLabel = new BorderedTextView2(context);
            codeLabel.setText(msg);
            codeLabel.setGravity(Gravity.CENTER);
            codeLabel.setPadding(15, 15, 15, 15);
            
            LayoutParams codeParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            codeLabel.setLayoutParams(codeParam);
            
            codeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
            codeLabel.setTextColor(Color.WHITE);
            
            codeLayout.setGravity(Gravity.CENTER);
            codeLayout.setPadding(0, 15, 0, 15);
            codeLayout.addView(codeLabel);
            table.addView(codeLayout);
            
            LinearLayout branchLayout = new LinearLayout(context);
            branchLayout.setGravity(Gravity.LEFT);
            branchLayout.setPadding(15, 15, 0, 15);
            
            TextView branchLabel = new TextView(context);
            branchLabel.setText("券商：");
            branchLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
            branchLabel.setTextColor(Color.WHITE);
            branchLayout.addView(branchLabel);
            
            // Reads the broker at selectedIndex in filteredBranches, and also identityId; both
            // were set when the project dialog was confirmed. This branch therefore assumes that a
            // project request came before it.
            String text = filteredBranches.get(selectedIndex).branchCode;
            // The suffix depends on whether the broker's userId, parsed as an int, equals the
            // entrust-stock id.
            if (Integer.parseInt(filteredBranches.get(selectedIndex).userId) == PubsDef.BROKER_SEQ_ID_ENTRUST_STOCK) {
            	text += "範例券商";
            }
            else {
            	text += "證券";
            }
            
            TextView brokerLabel = new TextView(context);
            brokerLabel.setText(text);
            brokerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
            brokerLabel.setTextColor(Color.WHITE);
            branchLayout.addView(brokerLabel);
            table.addView(branchLayout);
           
            LinearLayout idLayout = new LinearLayout(context);
            idLayout.setGravity(Gravity.LEFT);
            idLayout.setPadding(15, 5, 0, 5);
            
            TextView idLabel = new TextView(context);
            idLabel.setText("身份證：");
            idLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
            idLabel.setTextColor(Color.WHITE);
            idLayout.addView(idLabel);
            
            TextView myidLabel = new TextView(context);
            myidLabel.setText(identityId);
            myidLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
            myidLabel.setTextColor(Color.WHITE);
            idLayout.addView(myidLabel);
            table.addView(idLayout);
            
            LinearLayout explainLayout = new LinearLayout(context);
            
            TextView explainLabel = new TextView(context);
            explainLabel.setText("說明：專案代碼僅提供「新開戶」使用, 若您已在本券商開立帳戶, 請至「新增」功能作帳號登入。");
            explainLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
            explainLabel.setTextColor(Color.WHITE);
            explainLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            explainLabel.setSingleLine(false);
            explainLabel.setPadding(15, 5, 0, 5);
            explainLabel.setTextColor(0xffffbc4b);
            
            LayoutParams explainParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            explainLayout.addView(explainLabel, explainParam);
            explainLayout.setPadding(15, 30, 0, 30);

            table.addView(explainLayout);

            builder.setView(table);
        }
        else {
            // Validation errors take this path, so they show only their text.
            builder.setMessage(msg);
        }

        builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                // Reopen the input dialog after an input error
                if (action == -1) {
                    showProjectIdDialog();
                }
            }
        });
        
        return builder.create();
    }

    /**
     * Used by the project button and by the error dialog's confirm button. A failure to show the
     * dialog is ignored.
     */
    private void showProjectIdDialog() {
        AlertDialog alert = getProjectIDDialog();
        try {
            alert.show();
        } catch (Exception e) {
        }
    }

    /**
     * Shows a progress dialog and runs the branch update off the main thread. The outcome toast
     * arrives later through branchCodeTask.
     */
    public void fetchBranchCode(String brokerCode) {
        // A null or empty code is reported in a toast, and no request starts.
        if (brokerCode == null || brokerCode.compareTo("") == 0) {
            GradientToast.makeMessage(context, "傳入券商代碼錯誤("+ brokerCode + ")", 1).show();
            return;
        }
        
        this.branchCode = brokerCode;
        dialog = new StatusDialog(context, "更新券商代碼中...");
        dialog.show2();

        // selectBranch runs first, then fetchBranchInfo against the same code. Both are manager
        // calls that run on this worker thread rather than the main thread.
        new Thread() {
            public void run() {
                resultCode = 0;
                
                try {
                    manager.selectBranch(branchCode);
                    resultCode = manager.fetchBranchInfo(branchCode, successMessage, failMessage);
                    // Posted only if both calls return normally. If either throws, the progress
                    // dialog still closes, but no result toast appears.
                    mainHandler.post(branchCodeTask);
                }catch(Exception e){
                    e.printStackTrace();
                } finally {                      
                    if (dialog != null) {
                        dialog.hide2();
                    }
                    dialog = null;
                }
            }
        }.start();        
    }
 
    /**
     * Runs on the main thread. The success code gives the success toast, and any other value gives
     * the failure toast.
     */
    private void updateBranchCode() {
        if (resultCode == PubsDef.ET_RETURN_SUCESS) {
            String msg = "券商分公司代碼更新成功";
            GradientToast.makeMessage(context, msg, 1).show();
        }
        else {
            String msg = "券商分公司代碼更新失敗";
            GradientToast.makeMessage(context, msg, 1).show();
        }
    }
    
    /**
     * Stores the request's broker code, id and serial code in fields. The worker thread and the
     * later result dialog both read them.
     */
    public void fetchProjectCode(String brokerCode, String idCode) {
        branchCode = brokerCode;
        identityId = idCode;
        sessionKey = manager.getSerialDataCode();
        
        dialog = new StatusDialog(context, "取得專案代碼中...");
        dialog.show2();

        new Thread() {
            public void run() {
                resultCode = 0;
                
                try {
                    manager.selectBranch(branchCode);
                    resultCode = manager.requestProjectCode(identityId, sessionKey, branchCode, successMessage, failMessage);
                    // As in fetchBranchCode, the result task is posted only when both manager
                    // calls return normally.
                    mainHandler.post(projectCodeTask);
                }catch(Exception e){
                    e.printStackTrace();
                } finally {                      
                    if (dialog != null) {
                        dialog.hide2();
                    }
                    dialog = null;
                }
            }
        }.start();        
    }
    
    /**
     * On success, the returned text is shown as the project code in the detailed message dialog
     * with eventType 0. Otherwise the text in failMessage is shown as a toast.
     */
    private void request_projectCodeResult() {
        if (resultCode == PubsDef.ET_RETURN_SUCESS) {
            String msg = successMessage.getValue();
            AlertDialog alert = buildMessageDialog(msg, PubsDef.ET_RETURN_SUCESS, 0);
            try {
                alert.show();
            } catch (Exception e) {
            }
        }
        else {
            String msg = failMessage.getValue();
            GradientToast.makeMessage(context, msg, 1).show();
        }
    }

    /**
     * Sends a message with arg1 102 and arg2 0 to the handler passed to the constructor. With no
     * handler, nothing is sent.
     */
    private void notifyParent() {
        if(parentHandler != null) {
            Message msg = Message.obtain();
            msg.arg1 = 102;
            msg.arg2 = 0;
            parentHandler.sendMessage(msg);
        }
    }
    
    /**
     * Given to the apply, renew and reapply dialogs. Only result 2 forwards a notice to the parent
     * handler.
     */
    private MobileCertOrderDialog.ResultListener callback = new MobileCertOrderDialog.ResultListener() {
        @Override
        public void onResult(int result) {
            if (result == 2) {
                notifyParent();
            }
        }
    };
    
    /**
     * Removes the button row and the table from this panel.
     */
    public void clearViews() {
        removeAllViews();
    }
    
    /**
     * Adapter over the orders Vector that recycles OrderRow views.
     */
    class OrderAdapter extends BaseAdapter {
        Vector<CertificateChecker> items;
        
        OrderAdapter(Vector<CertificateChecker> o) {
            items = o;
        }
        
        /**
         * A null Vector counts as an empty list.
         */
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }
        
        /**
         * Returns the position itself as the item, and getItemId returns the same number.
         */
        public Object getItem(int position) {
            return position;
        }
        
        public long getItemId(int position) {
            return position;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row stores itself as its tag. A recycled row is rebound through updateRow
            // instead of being rebuilt, so its cells are reused.
            if (convertView == null) {
                convertView = new OrderRow(context, items.get(position), position);
                convertView.setTag(convertView);
            }
            else {
                ((OrderRow)convertView.getTag()).updateRow(items.get(position), position);
            }

            return convertView;
        }
    }

    /**
     * One horizontal table row of six BorderedTextView cells, one per column.
     */
    class OrderRow extends LinearLayout {
        private boolean highlighted = false;
        
        public OrderRow(Context context, CertificateChecker order, int position) {
            super(context);
           
            setOrientation(LinearLayout.HORIZONTAL);
            // Rows alternate colors by position parity: even rows are black and odd rows dark
            // gray, so row 3 gets 0xff4f4f4f.
            int bgColor = position % 2 == 0 ? 0xff000000 : 0xff4f4f4f;
            int txtColor = Color.WHITE;
            setBackgroundColor(Color.BLACK);
            
            String id = "";
            String content = "";
            // lastResult values 1 to 3 choose the prefix of the account text and the suffix of the
            // broker text. Any other value leaves both cells empty.
            if (order.lastResult == 1) {
                id = "證-" + order.email;
                content = order.subject + order.countryCode + " " + order.issuer + "(證)";
            }
            else if (order.lastResult == 2) {
                id = "期-" + order.email;
                content = order.subject + order.countryCode + " " + order.issuer + "(期)";
            }
            else if (order.lastResult == 3) {
                id = "複-" + order.email;
                content = order.subject + order.countryCode + " " + order.issuer + "(複)";
            }
            
            // Cells are added in column order 0 to 5 to match the header, and column 0 is the
            // delete cell.
            addCell(position, 0, txtColor, bgColor, "刪");
            addCell(position, 1, txtColor, bgColor, content);
            addCell(position, 2, txtColor, bgColor, TextInputUtil.maskMiddleChars(order.commonName));
            addCell(position, 3, txtColor, bgColor, id);
            addCell(position, 4, txtColor, bgColor, order.department);
            addCell(position, 5, txtColor, bgColor, "");
        }
        
        /**
         * Every cell gets the row position as its id, but only column 0 gets the click listener,
         * so only that id is read. The width is set both on the text view and in its layout params
         * from columnWidths.
         */
        private void addCell( int rowIndex, int colIndex, int frontColor, int backColor, String str) {
            BorderedTextView cell = new BorderedTextView(context);
            cell.setTextColor(frontColor);
            cell.setBackgroundColor(backColor);
            cell.setWidth(columnWidths[colIndex]);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
            cell.setId(rowIndex);
            if (colIndex != 0) {
                cell.setGravity(Gravity.LEFT);
            }
            else {
                cell.setOnClickListener(rowClickListener);
                cell.setHighlighted(true);
                cell.setGravity(Gravity.CENTER);
            }

            cell.setText(str);
            this.addView(cell, new LinearLayout.LayoutParams(columnWidths[colIndex],LayoutParams.WRAP_CONTENT));
        }
        
        /**
         * Rebinds a recycled row. Colors and texts are rewritten column by column, and column 0's
         * id is reset to the new position so the delete click targets the right record. Widths are
         * not changed, so cells keep the widths they were created with.
         */
        private void updateRow(CertificateChecker order, int position) {
            int bgColor = position % 2 == 0 ? 0xff000000 : 0xff4f4f4f;
            int txtColor = Color.WHITE;
            
            String id = "";
            String content = "";
            if (order.lastResult == 1) {
                id = "證-" + order.email;
                content = order.subject + order.countryCode + " " + order.issuer + "(證)";
            }
            else if (order.lastResult == 2) {
                id = "期-" + order.email;
                content = order.subject + order.countryCode + " " + order.issuer + "(期)";
            }
            else if (order.lastResult == 3) {
                id = "複-" + order.email;
                content = order.subject + order.countryCode + " " + order.issuer + "(複)";
            }
            
            // Walks every child and casts it, which relies on the constructor having added only
            // BorderedTextView cells.
            int colNum = getChildCount();
        
            for (int i = 0; i < colNum; i++) {
                BorderedTextView cell = (BorderedTextView)getChildAt(i);
                cell.setBackgroundColor(bgColor);
                cell.setTextColor(txtColor);
                switch (i) {
                case 0:
                    cell.setText("刪");
                    cell.setOnClickListener(rowClickListener);
                    cell.setHighlighted(true);
                    cell.setGravity(Gravity.CENTER);
                    cell.setId(position);
                    break;
                case 1:
                    cell.setText(content);
                    cell.setGravity(Gravity.LEFT);
                    break;
                case 2:
                    cell.setText(TextInputUtil.maskMiddleChars(order.commonName));
                    cell.setGravity(Gravity.LEFT);
                    break;
                case 3:
                    cell.setText(id);
                    cell.setGravity(Gravity.LEFT);
                    break;
                case 4:
                    cell.setText(order.department);
                    cell.setGravity(Gravity.LEFT);
                    break;
                case 5:
                    cell.setText("");
                    break;
                }
            }
        }

        /**
         * Draws after the children so the border lies over the cells. The 2 px stroke rectangle is
         * inset by 1 px, so a 300 by 40 row gets a rect from (1,1) to (299,39).
         */
        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (highlighted) {
                Paint borderPaint = new Paint();
                borderPaint.setStrokeWidth(2f);  
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setColor(0xffeec900);
                
                Rect rect = new Rect(1, 1, getMeasuredWidth() - 1, getMeasuredHeight() - 1);
                canvas.drawRect(rect, borderPaint);
            }
        }
    }
}
