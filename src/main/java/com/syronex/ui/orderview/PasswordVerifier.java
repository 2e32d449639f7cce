/*
 * Asks for a certificate password in an AlertDialog and compares it with a value taken from the
 * CertificateChecker. The outcome is reported through ResultListener as resultCode 0, 1 or 2.
 * showPasswordDialog builds the prompt, and its confirm button calls verifyPassword, which either
 * reports directly or opens an error or clear-data dialog whose button reports. The failure count
 * is seeded from OrderManager and written back after every comparison, and reaching three clears
 * the manager's records. setOrderInfo should be called before showPasswordDialog, otherwise no
 * comparison is made and the result is 0.
 */
package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syronex.kernel.talkwith.ProtocolDef;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.GradientToast;

import java.util.EventListener;

public class PasswordVerifier {
    private Context context = null;
    private ResultListener resultListener = null;
    private OrderManager orderManager = null;
    private CertificateChecker orderInfo = null;
    private String enteredPassword = null;
    private String savedPassword = null;
    /**
     * This is the pixel size for the account label, replaced by orderManager.textSize in the
     * constructor.
     */
    private float textSize = 18.0f;
    private int errorCount = 0;
    private int resultCode = 0; // 0=not verified, 1=password verified, 2=records cleared after too many errors
    
    public PasswordVerifier(Context context, OrderManager orderManager) {
        this.context = context;
        this.orderManager = orderManager;
        this.textSize = orderManager.textSize; 
    }
    
    /**
     * Reports the current resultCode. Paths that never assign it report the 0 set when the prompt
     * opened.
     */
    private void notifyResult() {
        if (this.resultListener != null) {
            this.resultListener.onResult(this.resultCode);
        }
    }
    
    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }
    
    public void setOrderInfo(CertificateChecker orderInfo) {
        this.orderInfo = orderInfo;
    }
    
    public interface ResultListener extends EventListener {
        void onResult(int resultCode);
    }
    
    public void showPasswordDialog() {
        // Each prompt starts unverified. The failure count is not reset: it continues from the
        // value returned by orderManager.getAccountCount().
        this.resultCode = 0;
        this.errorCount = orderManager.getAccountCount();
        
        String title = "";
        int layoutId = this.context.getResources().getIdentifier(
                "order_certificate_enter_password", "layout", this.context.getPackageName());
        int editId = this.context.getResources().getIdentifier(
                "order_certificate_enterpwd_edit", "id", this.context.getPackageName());
        int textViewId = this.context.getResources().getIdentifier(
                "order_certificate_enterpwd_broker_usertext", "id", this.context.getPackageName());
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        View view = LayoutInflater.from(this.context).inflate(layoutId, null);
        final EditText pwdEdit = (EditText) view.findViewById(editId);
        try {
            // Under OrderManager.flagM, a certType equal to STOCK_TALKWITH_BROKERID_ENTRUST gets
            // the basic setup with 10, where the other branch passes the broker-specific length.
            // Any exception, such as a non-numeric certType or a null orderInfo, is swallowed and
            // leaves the field unconfigured.
            if (OrderManager.flagM && Integer.parseInt(this.orderInfo.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST) {
                TextInputUtil.setupEditTextBasic(pwdEdit, true, 10, 0);
            }
            else {
                TextInputUtil.setupEditText(pwdEdit, true, BrokerCodes.getBrokerCodeLength(Integer.parseInt(this.orderInfo.certType)), 0);
            }
        }
        catch (Exception ex) {
            
        }
        
        TextView text = (TextView) view.findViewById(textViewId);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        if (this.orderInfo != null) {
            // For cert types 018, 118, 020 and 120, the label shows subject, country code and
            // email, and the expected password is certPassword. Every other type shows subject
            // with the common name masked, and the expected value is the organization field.
            if (this.orderInfo.certType.compareTo("018") == 0 || this.orderInfo.certType.compareTo("118") == 0
                    || this.orderInfo.certType.compareTo("020") == 0 || this.orderInfo.certType.compareTo("120") == 0) {
                text.setText(this.orderInfo.subject + " " + this.orderInfo.countryCode + " " + this.orderInfo.email);
                this.savedPassword = this.orderInfo.certPassword;
            } else {
                text.setText(this.orderInfo.subject + " " + TextInputUtil.maskMiddleChars(this.orderInfo.commonName));
                this.savedPassword = this.orderInfo.organization;
            }
            try {
                // If certType is not numeric, the title stays empty.
                title = "請輸入" + BrokerCodes.getPasswordLabel(Integer.parseInt(this.orderInfo.certType));
            }
            catch (NumberFormatException ex) {
            }
        }

        builder.setTitle(title);
        builder.setView(view);
        builder.setCancelable(false);

        builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pwdEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // An empty entry is not counted as a failure: it reports 0 and shows a toast.
                enteredPassword = pwdEdit.getText().toString();
                if (enteredPassword.length() > 0) {
                    verifyPassword();
                }
                else {
                    notifyResult();
                    GradientToast.makeMessage(context, "請輸入密碼", 1).show();
                }
            }
            
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cancel reports 0 without touching the failure count.
                notifyResult();
            }
        });
        
        AlertDialog dialog = builder.create();
        try {
            // If show throws, the exception is ignored and the listener is never called.
            dialog.show();
        }
        catch (Exception ex) {
            
        }
    }

    private void verifyPassword() {
        if (this.orderInfo == null) {
            this.notifyResult();
        }
        else {
            // A match resets the count to 0 and sets the result to 1, while a mismatch adds one.
            // Either way, the new count goes to orderManager before any dialog opens.
            if (this.savedPassword.compareTo(this.enteredPassword) == 0) {
                this.errorCount = 0;
                this.resultCode = 1;
            }
            else {
                this.errorCount++;
            }
            this.orderManager.setErrorCount(this.errorCount);
            
            // For example, a count seeded at 1 becomes 2 after one wrong entry, which shows the
            // error dialog and reports 0. The next wrong entry makes it 3 and opens the clear-data
            // dialog.
            if (this.errorCount >= 3) {
                String msg = "連續 " + this.errorCount + " 次密碼錯誤，將清除所有帳戶資料！";
                AlertDialog dialog = createClearDataDialog(msg);
                try {
                    dialog.setCancelable(false);
                    dialog.show();
                }
                catch (Exception ex) {
                    
                }
            }
            else if (this.errorCount > 0) {
                AlertDialog dialog = createErrorDialog("密碼錯誤！");
                try {
                    dialog.setCancelable(false);
                    dialog.show();
                }
                catch (Exception ex) {
                    
                }
            }
            else {
                // Only a match reaches here, so the listener gets 1 at once.
                this.notifyResult();
            }
        }
    }
    
    private AlertDialog createClearDataDialog(String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("錯誤");
        builder.setMessage(msg);
        builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both buttons of this dialog set 2, clear the records and report, so the clearing
                // cannot be declined. The caller also makes the dialog non-cancelable.
                resultCode = 2;
                orderManager.clearRecords();
                notifyResult();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                resultCode = 2;
                orderManager.clearRecords();
                
                notifyResult();
            }
        });
        
        return builder.create();
    }

    private AlertDialog createErrorDialog(String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("錯誤");
        builder.setMessage(msg);
        builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                // Reports the unchanged resultCode, which is 0 after a wrong password.
                notifyResult();
            }
        });
        
        return builder.create();
    }

}
