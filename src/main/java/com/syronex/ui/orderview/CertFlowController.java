/*
 * Handles the certificate lifecycle for a broker account: import, download, CG or TWCA application
 * and renewal, password change and status checks. The import, request and password entry points
 * copy the broker id and common name from a CertificateChecker into shared fields, then show an
 * input dialog. That dialog's confirm button starts a thread that writes a staging file, and
 * installCert validates it, copies it to its final name and saves a record through OrderManager.
 * Results return through mainHandler to showResultDialog or the status handlers, and reach the
 * caller as a resultHandler Message. All steps share mutable fields, so a flow started before
 * another finishes overwrites its state.
 */
package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cg.jpki.android.CGUtils;
import com.syronex.kernel.etencert.Base64;
import com.syronex.kernel.etencert.etencert;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.ProtocolDef;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.StatusDialog;
import com.twca.crypto.twcalib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Build this on a thread that has a Looper, because mainHandler and messageHandler are created in
 * field initializers and bind to the constructing thread's looper.
 */
public class CertFlowController {
  
  /**
   * Static, so it counts certificates installed by every instance in the process; installCert adds
   * one each time it accepts a verdict.
   */
  public static int doneCount;
  /**
   * Filled by the CG key generation in applyCgCert, extendCgCert and applyEntrustCert, and by
   * ParsePKCS12 in changeCertPassword. keyPassword is the pass phrase protecting privateKey:
   * certId for new keys, or the old password during a password change.
   */
  String privateKey;
  String keyPassword;
  /**
   * Read from the change-password form on the main thread and consumed by changeCertPassword on
   * the worker thread.
   */
  String oldPassword;
  String newPassword;
  final int rsaKeyBits = 2048;
  private Context context = null;
  private Handler resultHandler = null;
  private OrderManager webService = null;
  private CertificateChecker certInfo = null;
  /**
   * Starts as info.certType and is rewritten to a three-digit code when above
   * STOCK_TALKWITH_BROKERID_STOCK_MAX; it names the certificate folder and goes to the
   * OrderManager calls, while dialog choices still parse the raw info.certType.
   */
  private String brokerId = null;
  /**
   * The certificate's common name; it names the stored files (certId and certId.tmp inside
   * certDir) and forms the CN of the generated requests.
   */
  private String certId = null;
  /**
   * Pass phrase used to protect and validate the installed certificate: what the user typed, or
   * certId in the birthday-dialog and entrust flows, or newPassword after a successful password
   * change.
   */
  private String password = null;
  /**
   * Loaded by prepareCertRecord or built there from the clock; sent with the TWCA status, apply,
   * extend and confirm calls and stored by saveTwcaCertRecord.
   */
  private String orderKey = null;
  private String csr = null;
  /**
   * keySet is the TWCA key set currently accepted; newKeySet is the one the next ImportCert fills,
   * either freshly made by makeTwcaCsr or a copy of keySet when no new key is wanted.
   */
  private String keySet = null;
  private String newKeySet = null;
  /**
   * Stored password from the saved record; extendTwcaCert compares it with the typed one to decide
   * whether to fail and which error text to show.
   */
  private String originalPassword = null;
  /**
   * Display mode for status checks: handleCertStatus shows toasts only when it is 1, and
   * handleCertDownloadStatus shows its notice when it is above 0.
   */
  private int mode = 0;
  /**
   * Set from the requestCert caller; when true the TWCA apply and extend paths make a new key pair
   * and CSR, otherwise they reuse keySet.
   */
  private boolean needNewKey = false;
  private String orderNo = null;
  private String orderPassword = null;
  /**
   * Starts empty and is only filled for actions 3 and 4, so the eight-character check in
   * applyTwcaCert and extendTwcaCert fails unless the user typed a birthday.
   */
  private String birthday = "";
  /**
   * commonName and email joined by '&', sent as the account reference in the TWCA and entrust
   * service calls.
   */
  private String certRef = null;
  /**
   * Created and loaded by checkTwcaCertStatus; the TWCA apply, extend and CSR methods call it and
   * depend on that check having run first, because nothing else creates it.
   */
  twcalib twcaLib = null;
  /**
   * Per-broker folder under the app's files area; the import, request and password entry points
   * set it before use, and applyEntrustCert sets it itself.
   */
  private String certDir = null;
  private String sourcePath = null;
  /**
   * tempPath is certId.tmp inside certDir, the staging file every flow writes and installCert
   * validates and then deletes; finalPath is certId inside certDir, set by copyTempToFinal.
   */
  private String tempPath = null;
  private String finalPath = null;
  /**
   * Which flow is running: 0 import, 1 request, 2 password change, 3 entrust renewal. It picks the
   * progress text, the worker's steps, the saved record mode and the result message.
   */
  private int operation = 0;
  /**
   * Request sub-action: 0 download, 1 CG apply, 3 TWCA apply, 4 TWCA extend, and any other value
   * CG extend; entrust renewal reads 1 and 3 as an application.
   */
  private int actionType = 0;
  /**
   * Written by the worker thread, then read on the main thread by showResultDialog and the status
   * handlers; it becomes the what of the message sent when the result dialog closes.
   */
  int resultCode = 0;
  float textSize = 18.0f;
  /**
   * Cleared by each confirm handler once work starts, so dismissListener stops deleting the
   * staging file from then on.
   */
  boolean canDismiss = true;
  /**
   * Out-parameters for OrderManager calls; each worker method replaces them with fresh empty
   * holders before calling the service.
   */
  MyString response = null;
  MyString errorMessage = null;
  MyString extraData = null;
  /**
   * Progress dialog of the running flow; dismissProgress hides it from the worker's finally block
   * and drops the reference.
   */
  private StatusDialog progressDialog = null;
  /**
   * Workers post showResultRunnable and checkStatusRunnable here, so dialogs and toasts run on the
   * constructing thread, not on the worker.
   */
  final Handler mainHandler = new Handler();
  final int bufferSize = 1024;
  final int keyLength = 2048;
  /**
   * Digest names for CreatePKCS10: SHA1 in sinoCertMode and for entrust requests, SHA256
   * otherwise.
   */
  String sha1Name = "SHA1";
  String sha256Name = "SHA256";
  /**
   * Subject CN and serial sent with queryCertStatus, or empty when the local certificate status is
   * 0; applyEntrustCert reuses commonName for its request subject.
   */
  String commonName = null;
  String serialNumber = null;
  CGUtils cgUtils = null;
  /**
   * Status code from the last handleCertStatus call; a reply that matches none of its branches
   * keeps the previous value.
   */
  int certStatus = 0;
  
  /**
   * Only stores the collaborators and empties the string holders, and web must not be null because
   * its textSize is read here. Nothing is shown until one of the public flow methods runs.
   */
  public CertFlowController(Context Context, OrderManager web, Handler handler) {
    this.context = Context;
    this.resultHandler = handler;
    this.webService = web;
    orderKey = new String("");
    csr = new String("");
    keySet = new String("");
    newKeySet = new String("");
    certRef = new String("");
    response = new MyString("");
    errorMessage = new MyString("");
    extraData = new MyString("");
    certDir = new String();
    this.textSize = web.textSize;
    return;
  }
  
  /**
   * Deletes the staging file when a dialog closes, but only while canDismiss is still true.
   */
  private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
      if (canDismiss)
        onDialogDismissed();
      return;
    }
  };
  
  final Runnable showResultRunnable = new Runnable() {
    @Override
    public void run() {
      showResultDialog();
      return;
    }
  };
  
  /**
   * Runs on the main thread after a status query. BrokerCodes.getBrokerType of the raw certType
   * sends type 4 to handleCertStatus and type 3 to handleCertDownloadStatus; any other type gets
   * no reply at all.
   */
  final Runnable checkStatusRunnable = new Runnable() {
    @Override
    public void run() {
      int brokerType = BrokerCodes.getBrokerType(Integer.parseInt(certInfo.certType));
      if (brokerType == 4) {
        handleCertStatus();
      } else if (brokerType == 3) {
        handleCertDownloadStatus();
      }
      return;
    }
  };
  
  /**
   * Attached to the result dialog; when it closes, resultHandler gets what = resultCode and obj =
   * certInfo, so a code rewritten by showResultDialog (0 or 12 for entrust renewal) is what the
   * caller sees.
   */
  private DialogInterface.OnDismissListener resultDismissListener = new DialogInterface.OnDismissListener() {
    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
      if (resultHandler != null) {
        Message msg = Message.obtain();
        msg.what = resultCode;
        msg.obj = certInfo;
        resultHandler.sendMessage(msg);
      }
      return;
    }
  };
  
  /**
   * Receives messages from the CertApplyFlow started by startLegacyTask. Both 12 and 0 reach
   * resultHandler as what = 0, 15 starts another CertApplyFlow for the same certInfo, and other
   * codes are passed only to the superclass.
   */
  public Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      if (message.what == 12) {
        Message msg = Message.obtain();
        msg.what = 0;
        if (resultHandler != null)
          resultHandler.sendMessage(msg);
      }
      else if (message.what == 0) {
        Message msg = Message.obtain();
        msg.what = 0;
        if (resultHandler != null)
          resultHandler.sendMessage(msg);
      }
      else if (message.what == 15) {
        startLegacyTask(certInfo);
      }
      super.handleMessage(message);
    }
  };
  
  /**
   * Failure report for the early returns of the entry points: resultHandler gets what = 0, and
   * with no resultHandler nothing is sent.
   */
  private void sendFailure() {
    if (resultHandler != null) {
      Message message = Message.obtain();
      message.what = 0;
      resultHandler.sendMessage(message);
    }
  }
  
  /**
   * Runs from the worker threads' finally blocks, so it also runs when the work threw; nulling the
   * field leaves no stale dialog for the next flow.
   */
  private void dismissProgress() {
    if (progressDialog != null) {
      progressDialog.hide2();
    }
    progressDialog = null;
  }
  
  /**
   * Imports a certificate file. It checks the inputs, fixes brokerId and the staging path, then
   * shows the password dialog, whose confirm button copies path into tempPath and runs
   * installCert. Null or empty input, or a non-numeric certType, ends with sendFailure.
   */
  public void importCert(CertificateChecker info, String path) {
    if (context != null && info != null && path != null) {
      operation = 0;
      brokerId = info.certType;
      certId = info.commonName;
      sourcePath = path;
      if (certId.compareTo("") != 0 && path.compareTo("") != 0 && brokerId.compareTo("") != 0) {
        int parsedId;
        try {
          parsedId = Integer.parseInt(info.certType);
        } catch (NumberFormatException e) {
          sendFailure();
          return;
        }
        // Broker ids above the stock range map back into it
        if (parsedId > ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX) {
          // Example: a certType equal to STOCK_TALKWITH_BROKERID_STOCK_MAX + 5 becomes "005",
          // since %03d pads to at least three digits.
          brokerId = String.format("%03d", Integer.valueOf(parsedId - ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX));
        }
        // A relative path; copySourceToTemp and the producer methods create it with mkdirs before
        // writing into it.
        certDir = "data/data/" + context.getPackageName() + "/files/Certificate/" + brokerId;
        tempPath = certDir + "/" + certId + ".tmp";
        certInfo = info;
        canDismiss = true;
        // operation was set to 0 above, so the confirm handler takes the import branch.
        AlertDialog dialog = createPasswordDialog();
        // Any exception from show is swallowed, and then the caller gets no message.
        try {
          dialog.show();
        } catch (Exception e) {}
        return;
      }
      sendFailure();
      return;
    }
    sendFailure();
  }
  
  /**
   * Starts a download, application or renewal. createKey goes to needNewKey for the TWCA paths and
   * action selects the worker method, while the broker picks which input dialog is shown.
   */
  public void requestCert(CertificateChecker info, int action, boolean createKey) {
    if (context != null && info != null) {
      brokerId = info.certType;
      certId = info.commonName;
      if (certId.compareTo("") != 0 && brokerId.compareTo("") != 0) {
        needNewKey = createKey;
        orderNo = info.orderNo;
        orderPassword = info.orderPassword;
        actionType = action;
        operation = 1;
        int parsedId;
        try {
          parsedId = Integer.parseInt(info.certType);
        } catch (NumberFormatException e) {
          sendFailure();
          return;
        }
        if (parsedId > ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX) {
          brokerId = String.format("%03d", Integer.valueOf(parsedId - ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX));
        }
        certDir = "data/data/" + context.getPackageName() + "/files/Certificate/" + brokerId;
        certInfo = info;
        canDismiss = true;
        // Because && binds tighter than ||, the TWCA dialog is used for
        // STOCK_TALKWITH_BROKERID_FUBON when fubonTwcaEnabled, for STOCK_TALKWITH_BROKERID_SINOPAC
        // when sinopacTwcaEnabled, and for STOCK_TALKWITH_BROKERID_SINOPACFUT in every case.
        // STOCK_TALKWITH_BROKERID_ENTRUST gets the birthday dialog and all others get the password
        // dialog, all decided from the raw certType rather than the mapped brokerId.
        AlertDialog dialog = OrderManager.fubonTwcaEnabled
            && Integer.parseInt(info.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_FUBON
            || OrderManager.sinopacTwcaEnabled
            && Integer.parseInt(info.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_SINOPAC
            || Integer.parseInt(info.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_SINOPACFUT ? createTwcaPasswordDialog()
            : Integer.parseInt(info.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST ? createBirthdayDialog() : createPasswordDialog();
        try {
          dialog.show();
        } catch (Exception e) {}
        return;
      }
      sendFailure();
      return;
    }
    sendFailure();
  }
  
  /**
   * Birthday-only dialog: no password is asked, and the common name takes its place. The input
   * rows appear only for actions 3 and 4, so for other actions the dialog body is empty.
   */
  private AlertDialog createBirthdayDialog() {
    TableLayout layout = new TableLayout(context);
    new LinearLayout(context);
    new TextView(context);
    final EditText birthdayInput = new EditText(context);
    // Actions 3 and 4 are the TWCA apply and extend, the only workers that read birthday.
    if (actionType == 3 || actionType == 4) {
      LinearLayout labelRow = new LinearLayout(context);
      TextView label = new TextView(context);
      label.setText("\u8acb\u8f38\u5165\u897f\u5143\u51fa\u751f\u5e74\u6708\u65e58\u78bc");
      label.setTextSize(0, textSize);
      label.setTextColor(-1);
      label.setGravity(19);
      label.setPadding(15, 5, 0, 5);
      labelRow.addView(label);
      layout.addView(labelRow);
      LinearLayout inputRow = new LinearLayout(context);
      TextView spacer = new TextView(context);
      spacer.setText("");
      spacer.setPadding(15, 5, 0, 5);
      birthdayInput.setWidth((int) (textSize * 11.0F));
      birthdayInput.setPadding(15, 5, 0, 5);
      birthdayInput.setTextSize(0, textSize);
      TextInputUtil.setupEditText(birthdayInput, true, 8, 4);
      birthdayInput.setHint("\u897f\u5143\u51fa\u751f\u5e74\u6708\u65e5\u51718\u78bc");
      inputRow.addView(spacer);
      inputRow.addView(birthdayInput);
      layout.addView(inputRow);
    }
    ScrollView scrollView = new ScrollView(context);
    scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
    scrollView.setHorizontalScrollBarEnabled(true);
    scrollView.addView(layout);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(scrollView);
    if (actionType == 3) {
      builder.setTitle("[\u6191\u8b49\u7533\u8acb]\u8acb\u8f38\u5165\u751f\u65e5");
    } else if (actionType == 4) {
      builder.setTitle("[\u6191\u8b49\u5c55\u671f]\u8acb\u8f38\u5165\u751f\u65e5");
    } else {
      builder.setTitle("[\u6191\u8b49]\u8acb\u8f38\u5165\u751f\u65e5");
    }
    builder.setPositiveButton("\u78ba\u8a8d", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService("input_method");
        if (dialogInterface != null) {
          try {
            dialogInterface.dismiss();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // The certificate password becomes the common name, so the installed file is protected by
        // it rather than by anything the user typed.
        password = certInfo.commonName;
        if (actionType == 3 || actionType == 4) {
          birthday = birthdayInput.getText().toString();
        }
        // Progress text order: import first, then download for action 0, then renewal for any
        // action other than 1 and 3, else application.
        if (operation == 0) {
          progressDialog = new StatusDialog(context, "\u6191\u8b49\u532f\u5165\u4e2d...");
        } else if (actionType == 0) {
          progressDialog = new StatusDialog(context, "\u6191\u8b49\u4e0b\u8f09\u4e2d...");
        } else if (actionType != 1 && actionType != 3) {
          progressDialog = new StatusDialog(context, "\u6191\u8b49\u5c55\u671f\u4e2d...");
        } else {
          progressDialog = new StatusDialog(context, "\u6191\u8b49\u7533\u8acb\u4e2d...");
        }
        progressDialog.show2();
        canDismiss = false;
        // Work runs off the main thread and the result dialog is posted back through mainHandler.
        // If a step throws, only the stack trace is printed and no result dialog or message
        // follows, although the progress dialog still closes.
        new Thread() {
          @Override
          public void run() {
            try {
              if (operation == 0) {
                copySourceToTemp();
                installCert();
              } else {
                // Each producer writes tempPath and returns a service-style code, and installCert
                // runs only on ET_RETURN_SUCESS; import has no producer, so its resultCode comes
                // from installCert alone.
                if (actionType == 0) {
                  resultCode = downloadCert();
                } else if (actionType == 1) {
                  resultCode = applyCgCert();
                } else if (actionType == 3) {
                  resultCode = applyTwcaCert();
                } else if (actionType == 4) {
                  resultCode = extendTwcaCert();
                } else {
                  resultCode = extendCgCert();
                }
                if (resultCode == PubsDef.ET_RETURN_SUCESS) {
                  installCert();
                }
              }
              mainHandler.post(showResultRunnable);
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              dismissProgress();
            }
          }
        }.start();
      }
    });
    // Cancel only closes the dialog, and no message goes to resultHandler.
    builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
          try {
            dialogInterface.dismiss();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
    return builder.create();
  }
  
  /**
   * Password dialog for the TWCA brokers chosen in requestCert; the typed value goes straight to
   * applyTwcaCert or extendTwcaCert, and this dialog has no birthday row.
   */
  private AlertDialog createTwcaPasswordDialog() {
    TableLayout layout = new TableLayout(context);
    LinearLayout labelRow = new LinearLayout(context);
    TextView label = new TextView(context);
    // Shows the department and the common name with its middle masked by maskMiddleChars.
    label.setText(certInfo.department + "-" + TextInputUtil.maskMiddleChars(certInfo.commonName));
    label.setTextSize(0, textSize);
    label.setTextColor(-1);
    label.setGravity(19);
    label.setPadding(15, 5, 0, 5);
    labelRow.addView(label);
    layout.addView(labelRow);
    LinearLayout inputRow = new LinearLayout(context);
    TextView spacer = new TextView(context);
    spacer.setText("");
    spacer.setPadding(15, 5, 0, 5);
    final EditText passwordInput = new EditText(context);
    // Width is textSize times the broker's code length, and the same length is passed to
    // setupEditText.
    passwordInput.setWidth((int) (textSize * BrokerCodes.getBrokerCodeLength(Integer.parseInt(certInfo.certType))));
    passwordInput.setPadding(15, 5, 0, 5);
    passwordInput.setTextSize(0, textSize);
    TextInputUtil.setupEditText(passwordInput, true, BrokerCodes.getBrokerCodeLength(Integer.parseInt(certInfo.certType)), 0);
    // This hint test uses the mapped brokerId, while the width lines parse certType.
    if (Integer.parseInt(brokerId) == ProtocolDef.STOCK_TALKWITH_BROKERID_SINOPAC) {
      passwordInput.setHint("\u8acb\u8f38\u5165\u96fb\u5b50\u4ea4\u6613\u5bc6\u78bc");
    } else {
      passwordInput.setHint("\u8acb\u8f38\u5165\u5bc6\u78bc");
    }
    inputRow.addView(spacer);
    inputRow.addView(passwordInput);
    layout.addView(inputRow);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(layout);
    if (actionType == 3) {
      builder.setTitle("\u6191\u8b49\u7533\u8acb");
    } else if (actionType == 4) {
      builder.setTitle("\u6191\u8b49\u5c55\u671f");
    }
    builder.setPositiveButton("\u78ba\u8a8d", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        ((InputMethodManager) context.getSystemService("input_method"))
            .hideSoftInputFromWindow(passwordInput.getWindowToken(), 2);
        if (dialogInterface != null) {
          try {
            dialogInterface.dismiss();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        password = passwordInput.getText().toString();
        if (actionType == 3) {
          progressDialog = new StatusDialog(context, "\u6191\u8b49\u7533\u8acb\u4e2d...");
        } else {
          progressDialog = new StatusDialog(context, "\u6191\u8b49\u5c55\u671f\u4e2d...");
        }
        progressDialog.show2();
        canDismiss = false;
        new Thread() {
          @Override
          public void run() {
            try {
              // Only actions 3 and 4 run anything here; for another action resultCode keeps its
              // previous value and the result dialog reports that value.
              if (actionType == 3) {
                resultCode = applyTwcaCert();
              } else if (actionType == 4) {
                resultCode = extendTwcaCert();
              }
              if (resultCode == PubsDef.ET_RETURN_SUCESS) {
                installCert();
              }
              mainHandler.post(showResultRunnable);
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              dismissProgress();
            }
          }
        }.start();
      }
    });
    builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
          try {
            dialogInterface.dismiss();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
    return builder.create();
  }
  
  /**
   * Queries TWCA status: it loads the native twcalib, reads or creates the stored record so that
   * orderKey is ready, runs queryTwcaCertStatus off the main thread and hands the reply to
   * checkStatusRunnable.
   */
  public void checkTwcaCertStatus(CertificateChecker info, int showMode) {
    if (context != null && info != null) {
      mode = showMode;
      brokerId = info.certType;
      certId = info.commonName;
      certRef = info.commonName + "&" + info.email;
      if (certId.compareTo("") != 0 && brokerId.compareTo("") != 0) {
        // Kept across calls, so the later apply and extend steps use the same loaded library.
        if (this.twcaLib == null) {
          this.twcaLib = new twcalib();
        }
        // A nonzero Load result, or no library object, ends the flow with sendFailure.
        if ((twcaLib != null ? twcaLib.Load(context) : -1) != 0) {
          sendFailure();
          return;
        }
        int parsedId;
        try {
          parsedId = Integer.parseInt(info.certType);
        } catch (NumberFormatException e) {
          sendFailure();
          return;
        }
        if (parsedId > ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX) {
          brokerId = String.format("%03d", Integer.valueOf(parsedId - ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX));
        }
        certInfo = info;
        // Must run before the query thread starts, because the query sends orderKey.
        prepareCertRecord();
        progressDialog = new StatusDialog(context, "\u6191\u8b49\u72c0\u614b\u67e5\u8a62\u4e2d...");
        progressDialog.show2();
        new Thread() {
          @Override
          public void run() {
            try {
              resultCode = webService.queryTwcaCertStatus(brokerId, certId, orderKey, response, errorMessage);
              mainHandler.post(checkStatusRunnable);
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              dismissProgress();
            }
          }
        }.start();
        return;
      }
      sendFailure();
      return;
    }
    sendFailure();
  }
  
  /**
   * Refreshes orderKey, csr, keySet and originalPassword from the saved record for brokerId and
   * certId, and newKeySet is emptied either way. With no record, csr, keySet and originalPassword
   * stay empty strings.
   */
  private void prepareCertRecord() {
    MyString keyValue = new MyString("");
    MyString csrValue = new MyString("");
    MyString passwordValue = new MyString("");
    MyString keySetValue = new MyString("");
    orderKey = new String();
    csr = new String();
    keySet = new String();
    newKeySet = new String();
    originalPassword = new String();
    if (webService.loadCertRecord(brokerId, certId, keyValue, passwordValue, csrValue, keySetValue)) {
      orderKey = keyValue.getValue();
      csr = csrValue.getValue();
      keySet = keySetValue.getValue();
      originalPassword = passwordValue.getValue();
    } else {
      Date date = new Date();
      // Builds a key from local time as yyyyMMddHHmmss followed by _certId_GP_ETGP001_E. getYear
      // counts from 1900 and getMonth from 0, hence the offsets; for a certId of A123 the tail is
      // _A123_GP_ETGP001_E.
      orderKey = String.format("%04d%02d%02d%02d%02d%02d", Integer.valueOf(date.getYear() + 1900),
          Integer.valueOf(date.getMonth() + 1), Integer.valueOf(date.getDate()),
          Integer.valueOf(date.getHours()), Integer.valueOf(date.getMinutes()),
          Integer.valueOf(date.getSeconds())) + "_" + certId + "_GP_ETGP001_E";
    }
  }
  
  /**
   * General password dialog for the import and CG flows, with an added birthday row for actions 3
   * and 4; the title and progress text follow actionType.
   */
  private AlertDialog createPasswordDialog() {
    TableLayout layout = new TableLayout(context);
    LinearLayout labelRow = new LinearLayout(context);
    TextView label = new TextView(context);
    label.setText(certInfo.department + "-" + TextInputUtil.maskMiddleChars(certInfo.commonName));
    label.setTextSize(0, textSize);
    label.setTextColor(-1);
    label.setGravity(19);
    label.setPadding(15, 5, 0, 5);
    labelRow.addView(label);
    layout.addView(labelRow);
    LinearLayout inputRow = new LinearLayout(context);
    TextView spacer = new TextView(context);
    spacer.setText("");
    spacer.setPadding(15, 5, 0, 5);
    final EditText passwordInput = new EditText(context);
    passwordInput.setWidth((int) (textSize * BrokerCodes.getBrokerCodeLength(Integer.parseInt(certInfo.certType))));
    passwordInput.setPadding(15, 5, 0, 5);
    passwordInput.setTextSize(0, textSize);
    TextInputUtil.setupEditText(passwordInput, true, BrokerCodes.getBrokerCodeLength(Integer.parseInt(certInfo.certType)), 0);
    // Only action 3 gets a hint here.
    if (actionType == 3) {
      passwordInput.setHint("\u8acb\u81ea\u884c\u8a2d\u5b9a\u6191\u8b49\u5bc6\u78bc");
    }
    inputRow.addView(spacer);
    inputRow.addView(passwordInput);
    layout.addView(inputRow);
    final EditText birthdayInput = new EditText(context);
    if (actionType == 3 || actionType == 4) {
      LinearLayout birthdayLabelRow = new LinearLayout(context);
      TextView birthdayLabel = new TextView(context);
      birthdayLabel.setText("\u8acb\u8f38\u5165\u897f\u5143\u51fa\u751f\u5e74\u6708\u65e58\u78bc");
      birthdayLabel.setTextSize(0, textSize);
      birthdayLabel.setTextColor(-1);
      birthdayLabel.setGravity(19);
      birthdayLabel.setPadding(15, 5, 0, 5);
      birthdayLabelRow.addView(birthdayLabel);
      layout.addView(birthdayLabelRow);
      LinearLayout birthdayRow = new LinearLayout(context);
      TextView birthdaySpacer = new TextView(context);
      birthdaySpacer.setText("");
      birthdaySpacer.setPadding(15, 5, 0, 5);
      birthdayInput.setWidth((int) (textSize * 11.0F));
      birthdayInput.setPadding(15, 5, 0, 5);
      birthdayInput.setTextSize(0, textSize);
      TextInputUtil.setupEditText(birthdayInput, true, 8, 4);
      birthdayInput.setHint("\u897f\u5143\u51fa\u751f\u5e74\u6708\u65e5\u51718\u78bc");
      birthdayRow.addView(birthdaySpacer);
      birthdayRow.addView(birthdayInput);
      layout.addView(birthdayRow);
    }
    ScrollView scrollView = new ScrollView(context);
    scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
    scrollView.setHorizontalScrollBarEnabled(true);
    scrollView.addView(layout);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(scrollView);
    if (actionType == 0) {
      builder.setTitle("\u8acb\u8f38\u5165\u6191\u8b49\u5bc6\u78bc");
    } else if (actionType == 1) {
      builder.setTitle("\u8acb\u8f38\u5165\u6191\u8b49\u7533\u8acb\u65b0\u5bc6\u78bc");
    } else if (actionType == 3) {
      builder.setTitle("\u8acb\u8f38\u5165\u6191\u8b49\u7533\u8acb\u65b0\u5bc6\u78bc/\u751f\u65e5");
    } else if (actionType == 4) {
      builder.setTitle("[\u5c55\u671f]\u8acb\u8f38\u5165\u539f\u6191\u8b49\u5bc6\u78bc/\u751f\u65e5");
    } else {
      builder.setTitle("\u8acb\u8f38\u5165\u6191\u8b49\u5c55\u671f\u65b0\u5bc6\u78bc");
    }
    // Same dispatch as the birthday dialog, except that password is what the user typed.
    builder.setPositiveButton("\u78ba\u8a8d", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        ((InputMethodManager) context.getSystemService("input_method"))
            .hideSoftInputFromWindow(passwordInput.getWindowToken(), 2);
        if (dialogInterface != null) {
          try {
            dialogInterface.dismiss();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        password = passwordInput.getText().toString();
        if (actionType == 3 || actionType == 4) {
          birthday = birthdayInput.getText().toString();
        }
        if (operation == 0) {
          progressDialog = new StatusDialog(context, "\u6191\u8b49\u532f\u5165\u4e2d...");
        } else if (actionType == 0) {
          progressDialog = new StatusDialog(context, "\u6191\u8b49\u4e0b\u8f09\u4e2d...");
        } else if (actionType != 1 && actionType != 3) {
          progressDialog = new StatusDialog(context, "\u6191\u8b49\u5c55\u671f\u4e2d...");
        } else {
          progressDialog = new StatusDialog(context, "\u6191\u8b49\u7533\u8acb\u4e2d...");
        }
        progressDialog.show2();
        canDismiss = false;
        new Thread() {
          @Override
          public void run() {
            try {
              // Import copies the chosen file to tempPath and validates it; no service call is
              // made.
              if (operation == 0) {
                copySourceToTemp();
                installCert();
              } else {
                if (actionType == 0) {
                  resultCode = downloadCert();
                } else if (actionType == 1) {
                  resultCode = applyCgCert();
                } else if (actionType == 3) {
                  resultCode = applyTwcaCert();
                } else if (actionType == 4) {
                  resultCode = extendTwcaCert();
                } else {
                  resultCode = extendCgCert();
                }
                if (resultCode == PubsDef.ET_RETURN_SUCESS) {
                  installCert();
                }
              }
              mainHandler.post(showResultRunnable);
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              dismissProgress();
            }
          }
        }.start();
      }
    });
    builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
          try {
            dialogInterface.dismiss();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
    return builder.create();
  }
  
  /**
   * Creates certDir and copies sourcePath into tempPath in 1024-byte chunks, stopping at the first
   * read that returns 0 or -1. A missing source or an I/O error only prints a trace, and
   * installCert then checks whatever tempPath holds.
   */
  private void copySourceToTemp() {
    new File(certDir).mkdirs();
    File source = new File(sourcePath);
    File target = new File(tempPath);
    try {
      InputStream in = new FileInputStream(source);
      OutputStream out = new FileOutputStream(target);
      byte[] buffer = new byte[1024];
      while (true) {
        int read = in.read(buffer);
        if (read <= 0) {
          break;
        }
        out.write(buffer, 0, read);
      }
      in.close();
      out.close();
      return;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Copies the staging file to certId inside certDir, replacing any earlier certificate of that
   * name; errors are only printed.
   */
  private void copyTempToFinal() {
    finalPath = certDir + "/" + certId;
    File source = new File(tempPath);
    File target = new File(finalPath);
    try {
      InputStream in = new FileInputStream(source);
      OutputStream out = new FileOutputStream(target);
      byte[] buffer = new byte[1024];
      while (true) {
        int read = in.read(buffer);
        if (read <= 0) {
          break;
        }
        out.write(buffer, 0, read);
      }
      in.close();
      out.close();
      return;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Fetches the certificate with OrderManager.downloadCert and, on success, decodes the Base64
   * reply into tempPath. extraData keeps the service's extra reply, which installCert saves with
   * the record, and a failed file write still returns the service's code.
   */
  private int downloadCert() {
    response = new MyString("");
    errorMessage = new MyString("");
    extraData = new MyString("");
    new File(certDir).mkdirs();
    int result = webService.downloadCert(brokerId, certId, password, response, extraData, errorMessage);
    if (result == PubsDef.ET_RETURN_SUCESS) {
      tempPath = certDir + "/" + certId + ".tmp";
      byte[] data = Base64.decode(response.getValue());
      File file = new File(tempPath);
      try {
        OutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return result;
  }
  
  /**
   * Validates tempPath or keySet with the checker chosen by BrokerCodes.getCertLibType and stores
   * the verdict in resultCode. If the verdict is accepted, it copies the file to finalPath,
   * reloads certInfo from it and saves a record. The staging file is deleted at the end whatever
   * the verdict.
   */
  private void installCert() {
    // Library type 1 checks the file with the context, type 2 checks the keySet data instead of
    // the file, and other types check the file with the password only.
    if (BrokerCodes.getCertLibType(Integer.parseInt(brokerId)) == 1) {
      this.resultCode = CertificateChecker.checkCertFileValid(tempPath, certId, password, context);
    } else if (BrokerCodes.getCertLibType(Integer.parseInt(brokerId)) == 2) {
      this.resultCode = CertificateChecker.checkCertDataValid(keySet, password, context);
    } else {
      this.resultCode = CertificateChecker.checkCertValid(tempPath, certId, password);
    }
    int code = this.resultCode;
    // A verdict of 1 or more, or exactly -1, takes the install branch, and any other value
    // installs nothing. For example, a verdict of 0 copies nothing and showResultDialog later
    // reports failure.
    if (code < 1 && code != -1) {
      if (code == -1) {
        copyTempToFinal();
        doneCount++;
      }
    } else {
      copyTempToFinal();
      if (certInfo != null) {
        if (BrokerCodes.getCertLibType(Integer.parseInt(brokerId)) == 1) {
          certInfo.loadCertFromFile(finalPath, password, context);
        } else if (BrokerCodes.getCertLibType(Integer.parseInt(brokerId)) == 2) {
          certInfo.loadCertFromBase64(finalPath, password, context, keySet);
        } else {
          certInfo.loadCertFromKey(finalPath, password);
        }
      }
      // Record mode is 0 for password changes and for requests other than download, and operation
      // itself otherwise. For example, import gives 0, download (operation 1, action 0) gives 1,
      // and entrust renewal gives 3.
      int saveOperation = operation == 1 && actionType != 0 || operation == 2 ? 0 : operation;
      // TWCA actions save the key data (orderKey, csr, keySet) with a fixed mode of 1, and other
      // flows save the plain record; both read certInfo's dates and serial, so certInfo must be
      // set by now.
      if (actionType != 3 && actionType != 4) {
        webService.saveCertRecord(brokerId, certId, finalPath, password, certInfo.getNotBefore(), certInfo.getNotAfter(context), extraData.getValue(), saveOperation, certInfo.serialNumber);
      } else {
        webService.saveTwcaCertRecord(brokerId, certId, finalPath, password, certInfo.getNotBefore(), certInfo.getNotAfter(context), extraData.getValue(), 1, orderKey, csr, keySet, certInfo.serialNumber);
      }
      doneCount++;
    }
    deleteTempFile();
  }
  
  /**
   * Fire-and-forget. Nothing waits for it, and its return value is not used, so resultCode keeps
   * the install verdict.
   */
  private void confirmApply() {
    new Thread() {
      @Override
      public void run() {
        try {
          webService.confirmCertApply(actionType, brokerId, certId, orderKey, response, errorMessage);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.start();
  }
  
  /**
   * Public hook that drops the staging file; dismissListener calls it.
   */
  public void onDialogDismissed() {
    deleteTempFile();
  }
  
  private void deleteTempFile() {
    String path = tempPath;
    if (path != null) {
      new File(path).delete();
    }
  }
  
  /**
   * Splits the reply on '@': field 0 is the name, field 2 the status and field 6 an open flag. It
   * maps these to certStatus and a reason and reports both to resultHandler with certInfo. For
   * example, a@b@20 gives certStatus 10 with arg1 13.
   */
  private void handleCertStatus() {
    Pattern pattern = Pattern.compile("@");
    int reason = -1;
    if (resultCode == PubsDef.ET_RETURN_SUCESS) {
      String[] fields = pattern.split(response.getValue());
      String name = "";
      int status;
      int openFlag;
      // Too few fields or a non-numeric status sets both values to -1, which matches no branch, so
      // certStatus keeps its previous value; a missing field 6 alone sets only the flag to -1.
      try {
        name = fields[0];
        status = Integer.parseInt(fields[2]);
        try {
          openFlag = Integer.parseInt(fields[6]);
        } catch (Exception e) {
          openFlag = -1;
        }
      } catch (Exception e) {
        status = -1;
        openFlag = -1;
      }
      // Status 0 means normal unless the open flag is 0, which gives 12. Statuses 31, 20 and 30
      // give 11, 10 and 10, and the last two set reason 13 and 14; any other status changes
      // certStatus only when the flag is 0.
      if (status == 0) {
        if (openFlag == 0) {
          certStatus = 12;
          if (mode == 1) {
            GradientToast.makeMessage(context, "\u60a8\u7684\u6191\u8b49\u5c1a\u672a\u958b\u901a", 1).show();
          }
        } else {
          certStatus = 0;
          if (mode == 1) {
            GradientToast.makeMessage(context, "\u60a8\u7684\u6191\u8b49\u72c0\u614b\u6b63\u5e38", 1).show();
          }
        }
      } else if (status == 31) {
        certStatus = 11;
        if (mode == 1) {
          GradientToast.makeMessage(context, "\u60a8\u7684\u6191\u8b49\u5373\u5c07\u5230\u671f", 1).show();
        }
      } else if (status == 20) {
        certStatus = 10;
        reason = 13;
        if (mode == 1) {
          GradientToast.makeMessage(context, "\u60a8\u7684\u6191\u8b49\u5df2\u8a3b\u92b7", 1).show();
        }
      } else if (status == 30) {
        certStatus = 10;
        reason = 14;
        if (mode == 1) {
          GradientToast.makeMessage(context, "\u60a8\u7684\u6191\u8b49\u5df2\u904e\u671f", 1).show();
        }
      } else if (openFlag == 0) {
        certStatus = 12;
        if (mode == 1) {
          GradientToast.makeMessage(context, "\u60a8\u7684\u6191\u8b49\u5c1a\u672a\u958b\u901a", 1).show();
        }
      }
      if (resultHandler != null) {
        // The name from field 0 replaces certInfo.commonName before the message goes out.
        certInfo.commonName = name;
        Message message = Message.obtain();
        message.what = certStatus;
        message.arg1 = reason;
        message.obj = certInfo;
        resultHandler.sendMessage(message);
      }
    } else {
      int code = resultCode;
      // Failure code 66521 is reported as status 10 and 99001 as 16, both with arg1 -1. The name
      // is field 0 of the reply, or the whole reply when it has no '@'; any other failure only
      // shows the server's error text and sends no message.
      if (code == 66521) {
        certStatus = 10;
        if (mode == 1) {
          GradientToast.makeMessage(context, "\u60a8\u7684\u6191\u8b49\u672a\u7533\u8acb", 1).show();
        }
        pattern.split(response.getValue());
        String name = pattern.split(response.getValue())[0];
        if (resultHandler != null) {
          certInfo.commonName = name;
          Message message = Message.obtain();
          message.what = certStatus;
          message.arg1 = -1;
          message.obj = certInfo;
          resultHandler.sendMessage(message);
        }
      } else if (code == 99001) {
        certStatus = 16;
        if (mode == 1) {
          GradientToast.makeMessage(context, "\u60a8\u7684\u6191\u8b49\u9700\u91cd\u65b0\u7533\u8acb", 1)
              .show();
        }
        pattern.split(response.getValue());
        String name = pattern.split(response.getValue())[0];
        if (resultHandler != null) {
          certInfo.commonName = name;
          Message message = Message.obtain();
          message.what = certStatus;
          message.arg1 = -1;
          message.obj = certInfo;
          resultHandler.sendMessage(message);
        }
      } else {
        GradientToast.makeMessage(context, errorMessage.getValue(), 1).show();
      }
    }
  }
  
  /**
   * Reads the first two characters of field 1 to choose a follow-up: 10 and 20 start a TWCA
   * application with and without a new key, and 01 and 02 start a TWCA renewal with and without a
   * new key. 00 only shows a notice when mode is above 0. For example, a@10X calls
   * requestCert(certInfo, 3, true).
   */
  private void handleCertDownloadStatus() {
    if (resultCode == PubsDef.ET_RETURN_SUCESS) {
      String value = response.getValue();
      String[] fields = Pattern.compile("@").split(value);
      String state;
      try {
        // A field shorter than two characters gives an empty state that matches nothing, and a
        // missing field 1 ends the method quietly; neither case sends a message to resultHandler.
        if (fields[1].length() >= 2) {
          state = fields[1].substring(0, 2);
        } else {
          state = "";
        }
      } catch (Exception e) {
        return;
      }
      if (state.equals("00") && mode > 0) {
        GradientToast.makeMessage(context, "\u6191\u8b49\u5df2\u7533\u8acb", 1).show();
      }
      if (state.equals("10")) {
        requestCert(certInfo, 3, true);
      }
      if (state.equals("20")) {
        requestCert(certInfo, 3, false);
      }
      if (state.equals("01")) {
        requestCert(certInfo, 4, true);
      }
      if (state.equals("02")) {
        requestCert(certInfo, 4, false);
      }
    } else {
      GradientToast.makeMessage(context, errorMessage.getValue(), 1).show();
    }
  }
  
  /**
   * Shows the outcome on the main thread. A code of 1 or more, or -1, counts as success; anything
   * else is a failure whose text is chosen by operation and errorMessage. Closing the dialog runs
   * resultDismissListener, which reports resultCode.
   */
  private void showResultDialog() {
    int code = this.resultCode;
    AlertDialog dialog;
    if (code < 1 && code != -1) {
      if (code == -1) {
        dialog = createMessageDialog("\u6191\u8b49\u5df2\u904e\u671f");
        try {
          dialog.show();
        } catch (Exception e) {}
      } else {
        if (operation == 0) {
          dialog = createMessageDialog("\u6191\u8b49\u532f\u5165\u5931\u6557\uff0c\u8acb\u6aa2\u67e5\u5bc6\u78bc\u53ca\u6191\u8b49\u6a94\u662f\u5426\u6b63\u78ba\uff01");
        } else if (operation == 2) {
          // The password-change failure text has the service or library error text appended to it.
          dialog = createMessageDialog("\u6191\u8b49\u5bc6\u78bc\u8b8a\u66f4\u5931\u6557\uff0c\u8acb\u6aa2\u67e5\u5bc6\u78bc\u662f\u5426\u6b63\u78ba\uff01"
              + errorMessage.getValue());
        } else if (errorMessage.getValue().compareTo("") != 0) {
          dialog = createMessageDialog("\u6191\u8b49\u7533\u8acb\u5931\u6557\uff0c" + errorMessage.getValue());
        } else {
          dialog = createMessageDialog("\u6191\u8b49\u7533\u8acb\u5931\u6557\uff0c\u8acb\u6aa2\u67e5\u5bc6\u78bc\u53ca\u6191\u8b49\u6a94\u662f\u5426\u6b63\u78ba\uff01");
        }
        try {
          dialog.show();
        } catch (Exception e) {}
      }
    } else {
      // Only TWCA actions confirm the application with the server, and only after a successful
      // install.
      if (actionType == 3 || actionType == 4) {
        confirmApply();
      }
      if (operation == 2) {
        dialog = createMessageDialog("\u6191\u8b49\u5bc6\u78bc\u8b8a\u66f4\u6210\u529f");
      } else if (operation == 3) {
        // Entrust renewal rewrites resultCode, so the caller gets 0 for a renewal or 12 for an
        // application instead of the install verdict.
        if (actionType != 1 && actionType != 3) {
          this.resultCode = 0;
          dialog = createMessageDialog("\u6191\u8b49\u66f4\u65b0\u5b8c\u6210");
        } else {
          this.resultCode = 12;
          dialog = createMessageDialog("\u6191\u8b49\u7533\u8acb\u5b8c\u6210");
        }
      } else {
        dialog = createMessageDialog("\u6191\u8b49\u7533\u8acb\u6210\u529f");
      }
      try {
        dialog.show();
      } catch (Exception e) {}
    }
    // Attached after show and still fired when the user closes the dialog, which is when the
    // caller hears the result.
    dialog.setOnDismissListener(resultDismissListener);
  }
  
  /**
   * Single-button message dialog whose button just closes it; showResultDialog builds every result
   * message with it.
   */
  public AlertDialog createMessageDialog(String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("\u8a0a\u606f");
    builder.setMessage(message);
    builder.setPositiveButton("\u78ba\u8a8d", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
          try {
            dialogInterface.dismiss();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
    return builder.create();
  }
  
  /**
   * CG application: checks the password length, makes a 2048-bit RSA key protected by certId,
   * builds a PKCS#10 request and sends it with applyCert. On success it wraps the returned
   * certificate and the key into a PKCS#12 protected by the user's password, written to tempPath.
   */
  private int applyCgCert() {
    response = new MyString("");
    errorMessage = new MyString("");
    extraData = new MyString("");
    new File(certDir).mkdirs();
    // A password shorter than six characters fails before any key is made; the message states the
    // allowed range as six up to the broker's code length.
    if (password.length() < 6) {
      errorMessage.setValue("[CERT]\u6191\u8b49\u5bc6\u78bc\u8acb\u8f38\u51656~"
          + BrokerCodes.getBrokerCodeLength(Integer.parseInt(certInfo.certType))
          + "\u78bc\u82f1\u6587\u6216\u6578\u5b57\uff08\u5982\u542b\u82f1\u6587\u5b57\u6bcd\uff0c\u5247\u6709\u5927\u5c0f\u5beb\u5340\u5206\uff09");
      return PubsDef.ET_RETURN_FAIL;
    }
    CGUtils utils = new CGUtils();
    // The key pass phrase is the common name, not the user's password; ComposePKCS12 needs it
    // later to unlock the key.
    keyPassword = certId;
    // sinoCertMode selects a 2048-bit key, SHA1 and subject "CN=<certId>-00-SINO::ET00" (certId
    // A123 gives CN=A123-00-SINO::ET00). Otherwise it is 2048 bits, SHA256 and "CN=<certId>".
    if (OrderManager.sinoCertMode) {
      privateKey = utils.GenerateRSAKey(2048, keyPassword, 0);
    } else {
      privateKey = utils.GenerateRSAKey(keyLength, keyPassword, 0);
    }
    // GetErrorCode reports the last CGUtils call, so it is read right after each one.
    int keyError = utils.GetErrorCode();
    if (keyError != 0) {
      errorMessage.setValue("[CERT]\u6191\u8b49\u7533\u8acb\u5931\u6557,ErrorCode:" + keyError);
      return PubsDef.ET_RETURN_FAIL;
    }
    String subject = OrderManager.sinoCertMode ? "CN=" + certId + "-00-SINO::ET00" : "CN=" + certId;
    String request = OrderManager.sinoCertMode ? utils.CreatePKCS10(privateKey, keyPassword, subject, sha1Name, 0) : utils.CreatePKCS10(privateKey, keyPassword, subject, sha256Name, 0);
    int requestError = utils.GetErrorCode();
    if (requestError != 0) {
      errorMessage.setValue("[CERT]\u6191\u8b49\u7533\u8acb\u5931\u6557,ErrorCode:" + requestError);
      return PubsDef.ET_RETURN_FAIL;
    }
    // Returns the service code unchanged unless ComposePKCS12 fails afterwards; a failed file
    // write does not change it.
    int result = webService.applyCert(actionType, brokerId, certId, request, response, errorMessage);
    if (result == PubsDef.ET_RETURN_SUCESS) {
      // tempPath is reassigned only on success, so a failed call leaves the earlier staging path
      // in place.
      tempPath = certDir + "/" + certId + ".tmp";
      byte[] data = utils.ComposePKCS12(privateKey, keyPassword, response.getValue(), password);
      int composeError = utils.GetErrorCode();
      if (composeError != 0) {
        errorMessage.setValue("[CERT]\u6191\u8b49\u7533\u8acb\u5931\u6557,ErrorCode:" + composeError);
        return PubsDef.ET_RETURN_FAIL;
      }
      File file = new File(tempPath);
      try {
        OutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return result;
  }
  
  /**
   * TWCA application: checks the password for the broker, gets a CSR and key set, and sends them
   * with the order data. It then imports the returned certificate into newKeySet and checks that
   * the password opens the result before adopting it as keySet.
   */
  private int applyTwcaCert() {
    response = new MyString("");
    errorMessage = new MyString("");
    extraData = new MyString("");
    new File(certDir).mkdirs();
    // For STOCK_TALKWITH_BROKERID_FUBON and STOCK_TALKWITH_BROKERID_SINOPAC the typed password
    // must equal orderPassword from requestCert. STOCK_TALKWITH_BROKERID_ESUN needs at least six
    // characters and an eight-character birthday; other brokers are not checked here.
    if (Integer.parseInt(brokerId) == ProtocolDef.STOCK_TALKWITH_BROKERID_FUBON) {
      if (password.length() <= 0) {
        errorMessage.setValue("\u8acb\u8f38\u5165\u4e0b\u55ae\u5bc6\u78bc\uff01");
        return PubsDef.ET_RETURN_FAIL;
      }
      if (!orderPassword.equals(password)) {
        errorMessage.setValue("\u4e0b\u55ae\u5bc6\u78bc\u932f\u8aa4\uff01");
        return PubsDef.ET_RETURN_FAIL;
      }
    } else if (Integer.parseInt(brokerId) == ProtocolDef.STOCK_TALKWITH_BROKERID_SINOPAC) {
      if (password.length() <= 0) {
        errorMessage.setValue("\u8acb\u8f38\u5165\u96fb\u5b50\u4ea4\u6613\u5bc6\u78bc\uff01");
        return PubsDef.ET_RETURN_FAIL;
      }
      if (!orderPassword.equals(password)) {
        errorMessage.setValue("\u96fb\u5b50\u4ea4\u6613\u5bc6\u78bc\u932f\u8aa4\uff01");
        return PubsDef.ET_RETURN_FAIL;
      }
    } else if (Integer.parseInt(brokerId) == ProtocolDef.STOCK_TALKWITH_BROKERID_ESUN) {
      if (password.length() < 6) {
        errorMessage.setValue("[CERT]\u6191\u8b49\u5bc6\u78bc\u8acb\u8f38\u51656~"
            + BrokerCodes.getBrokerCodeLength(Integer.parseInt(brokerId))
            + "\u78bc\u82f1\u6587\u6216\u6578\u5b57\uff08\u5982\u542b\u82f1\u6587\u5b57\u6bcd\uff0c\u5247\u6709\u5927\u5c0f\u5beb\u5340\u5206\uff09");
        return PubsDef.ET_RETURN_FAIL;
      }
      if (birthday.length() < 8) {
        errorMessage.setValue("[CERT]\u8acb\u8f38\u5165\u897f\u5143\u51fa\u751f\u5e74\u6708\u65e58\u78bc");
        return PubsDef.ET_RETURN_FAIL;
      }
    }
    // Without a new key, the old key set is reused and csr keeps whatever prepareCertRecord or an
    // earlier makeTwcaCsr left in it.
    if (needNewKey) {
      if (makeTwcaCsr() == PubsDef.ET_RETURN_FAIL) {
        return PubsDef.ET_RETURN_FAIL;
      }
    } else {
      newKeySet = keySet;
    }
    int result = webService.applyTwcaCert(actionType, brokerId, orderNo, certRef, orderPassword, password, csr, orderKey, birthday, response, errorMessage);
    if (result == PubsDef.ET_RETURN_SUCESS) {
      tempPath = certDir + "/" + certId + ".tmp";
      // Line breaks are removed first, so a reply wrapped over several lines decodes and imports
      // as one string.
      String cert = response.getValue().replace("\n", "");
      byte[] data = Base64.decode(cert);
      AppLog.logDebug("Order", "[Cert]" + cert);
      int importError = twcaLib.ImportCert(newKeySet, password, cert, 4096);
      if (importError != 0) {
        errorMessage.setValue("[onTwcaAcquireCertFile]ImportCert\u5931\u6557,ErrorCode:" + importError);
        return PubsDef.ET_RETURN_FAIL;
      }
      // keySet changes only after ImportCert and LoadRSAKey both succeed, so a failure leaves the
      // previous key set in place.
      String loadedKeySet = twcaLib.getKeySet();
      AppLog.logDebug("Order", "[KeySet]");
      int loadError = twcaLib.LoadRSAKey(loadedKeySet, password);
      if (loadError != 0) {
        errorMessage.setValue("[onTwcaAcquireCertFile]LoadRSAKey\u5931\u6557,ErrorCode:" + loadError);
        return PubsDef.ET_RETURN_FAIL;
      }
      keySet = loadedKeySet;
      // The decoded certificate goes to tempPath; installCert validates either this file or
      // keySet, depending on the broker's library type.
      File file = new File(tempPath);
      try {
        OutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      return result;
    }
    // A service failure is reported as ET_RETURN_FAIL rather than as the service's own code.
    return PubsDef.ET_RETURN_FAIL;
  }
  
  /**
   * TWCA renewal: the same password checks and key choice as applyTwcaCert. The current keySet is
   * then unlocked with the typed password and used to sign csr, and the signature and certificate
   * serial go with the renewal request.
   */
  private int extendTwcaCert() {
    response = new MyString("");
    errorMessage = new MyString("");
    extraData = new MyString("");
    new String("");
    new String("");
    new File(certDir).mkdirs();
    if (Integer.parseInt(brokerId) == ProtocolDef.STOCK_TALKWITH_BROKERID_FUBON) {
      if (password.length() <= 0) {
        errorMessage.setValue("\u8acb\u8f38\u5165\u4e0b\u55ae\u5bc6\u78bc\uff01");
        return PubsDef.ET_RETURN_FAIL;
      }
      if (!orderPassword.equals(password)) {
        errorMessage.setValue("\u4e0b\u55ae\u5bc6\u78bc\u932f\u8aa4\uff01");
        return PubsDef.ET_RETURN_FAIL;
      }
    } else if (Integer.parseInt(brokerId) == ProtocolDef.STOCK_TALKWITH_BROKERID_SINOPAC) {
      if (password.length() <= 0) {
        errorMessage.setValue("\u8acb\u8f38\u5165\u96fb\u5b50\u4ea4\u6613\u5bc6\u78bc\uff01");
        return PubsDef.ET_RETURN_FAIL;
      }
      if (!orderPassword.equals(password)) {
        errorMessage.setValue("\u96fb\u5b50\u4ea4\u6613\u5bc6\u78bc\u932f\u8aa4\uff01");
        return PubsDef.ET_RETURN_FAIL;
      }
    } else if (Integer.parseInt(brokerId) == ProtocolDef.STOCK_TALKWITH_BROKERID_ESUN) {
      if (password.length() < 6) {
        errorMessage.setValue("[CERT]\u6191\u8b49\u5bc6\u78bc\u8acb\u8f38\u51656~"
            + BrokerCodes.getBrokerCodeLength(Integer.parseInt(brokerId))
            + "\u78bc\u82f1\u6587\u6216\u6578\u5b57\uff08\u5982\u542b\u82f1\u6587\u5b57\u6bcd\uff0c\u5247\u6709\u5927\u5c0f\u5beb\u5340\u5206\uff09");
        return PubsDef.ET_RETURN_FAIL;
      }
      if (birthday.length() < 8) {
        errorMessage.setValue("[CERT]\u8acb\u8f38\u5165\u897f\u5143\u51fa\u751f\u5e74\u6708\u65e58\u78bc");
        return PubsDef.ET_RETURN_FAIL;
      }
    }
    if (needNewKey) {
      if (makeTwcaCsr() == PubsDef.ET_RETURN_FAIL) {
        return PubsDef.ET_RETURN_FAIL;
      }
    } else {
      newKeySet = keySet;
    }
    AppLog.logDebug("Order", "[Old KeySet]");
    AppLog.logDebug("Order", "[New KeySet]");
    // Unlocking the old key set shows that the typed password fits it. For brokers other than
    // STOCK_TALKWITH_BROKERID_ENTRUST a failure ends here, with text depending on whether the
    // typed password differs from originalPassword; for that broker a failure ends only when the
    // two match, and otherwise signing is attempted.
    int loadError = twcaLib.LoadRSAKey(keySet, password);
    if (loadError != 0) {
      if (Integer.parseInt(brokerId) != ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST) {
        if (!password.equals(originalPassword)) {
          errorMessage.setValue("\u6191\u8b49\u5bc6\u78bc\u8f38\u5165\u932f\u8aa4\uff01");
        } else {
          errorMessage.setValue("[onTwcaExtendCertFile]LoadRSAKey\u5931\u6557,ErrorCode:" + loadError);
        }
        return PubsDef.ET_RETURN_FAIL;
      }
      if (password.equals(originalPassword)) {
        errorMessage.setValue("[onTwcaExtendCertFile]LoadRSAKey\u5931\u6557,ErrorCode:" + loadError);
        return PubsDef.ET_RETURN_FAIL;
      }
    }
    // Signs csr with the key just loaded; hexSN and the signature are read from the library after
    // signing.
    int signError = twcaLib.PKCS1Sign(csr);
    if (signError != 0) {
      errorMessage.setValue("[onTwcaExtendCertFile]PKCS1Sign\u5931\u6557,ErrorCode:" + signError);
      return PubsDef.ET_RETURN_FAIL;
    }
    String hexSN = twcaLib.getHexSN();
    String signature = twcaLib.getSignature();
    if (signature == null) {
      errorMessage.setValue("[onTwcaExtendCertFile]getSignature\u5931\u6557");
      return PubsDef.ET_RETURN_FAIL;
    }
    AppLog.logDebug("Order", "[m_sCSR]" + csr);
    AppLog.logDebug("Order", "[strSignedText]" + signature);
    // orderNo and orderPassword come from the CertificateChecker given to requestCert; birthday is
    // empty unless the dialog had a birthday row.
    int result = webService.extendTwcaCert(actionType, brokerId, orderNo, certRef, orderPassword, orderKey, birthday, csr, hexSN, signature, response, errorMessage);
    if (result == PubsDef.ET_RETURN_SUCESS) {
      tempPath = certDir + "/" + certId + ".tmp";
      String cert = response.getValue().replace("\n", "");
      byte[] data = Base64.decode(cert);
      int importError = twcaLib.ImportCert(newKeySet, password, cert, 4096);
      if (importError != 0) {
        errorMessage.setValue("[onTwcaExtendCertFile]ImportCert\u5931\u6557,ErrorCode:" + importError);
        return PubsDef.ET_RETURN_FAIL;
      }
      String loadedKeySet = twcaLib.getKeySet();
      AppLog.logDebug("Order", "[New KeySet]");
      int reloadError = twcaLib.LoadRSAKey(loadedKeySet, password);
      if (reloadError != 0) {
        errorMessage.setValue("[onTwcaAcquireCertFile]LoadRSAKey\u5931\u6557,ErrorCode:" + reloadError);
        return PubsDef.ET_RETURN_FAIL;
      }
      keySet = loadedKeySet;
      File file = new File(tempPath);
      try {
        OutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      return result;
    }
    return PubsDef.ET_RETURN_FAIL;
  }
  
  /**
   * Makes a 2048-bit key and a CSR for CN=certId protected by password. The CSR goes to csr and
   * the new key set to newKeySet for the following ImportCert.
   */
  private int makeTwcaCsr() {
    String subject = "CN=" + certId;
    int csrError = twcaLib.MakeCSR(2048, subject, password);
    if (csrError != 0) {
      errorMessage.setValue("[MakeTwcaCSR]MakeCSR\u5931\u6557,ErrorCode:" + csrError);
      return PubsDef.ET_RETURN_FAIL;
    }
    csr = twcaLib.getCSR();
    newKeySet = twcaLib.getKeySet();
    return PubsDef.ET_RETURN_SUCESS;
  }
  
  /**
   * CG renewal: the same steps as applyCgCert, including the same applyCert service call, with
   * renewal error texts; actionType tells the server this is a renewal.
   */
  private int extendCgCert() {
    response = new MyString("");
    errorMessage = new MyString("");
    extraData = new MyString("");
    new File(certDir).mkdirs();
    if (password.length() < 6) {
      errorMessage.setValue("[CERT]\u6191\u8b49\u5bc6\u78bc\u8acb\u8f38\u51656~" + BrokerCodes.getBrokerCodeLength(Integer.parseInt(brokerId))
          + "\u78bc\u82f1\u6587\u6216\u6578\u5b57\uff08\u5982\u542b\u82f1\u6587\u5b57\u6bcd\uff0c\u5247\u6709\u5927\u5c0f\u5beb\u5340\u5206\uff09");
      return PubsDef.ET_RETURN_FAIL;
    }
    CGUtils utils = new CGUtils();
    keyPassword = certId;
    if (OrderManager.sinoCertMode) {
      privateKey = utils.GenerateRSAKey(2048, keyPassword, 0);
    } else {
      privateKey = utils.GenerateRSAKey(keyLength, keyPassword, 0);
    }
    int keyError = utils.GetErrorCode();
    if (keyError != 0) {
      errorMessage.setValue("[CERT]\u6191\u8b49\u5c55\u671f\u5931\u6557,ErrorCode:" + keyError);
      return PubsDef.ET_RETURN_FAIL;
    }
    String subject = OrderManager.sinoCertMode ? "CN=" + certId + "-00-SINO::ET00" : "CN=" + certId;
    String request = OrderManager.sinoCertMode ? utils.CreatePKCS10(privateKey, keyPassword, subject, sha1Name, 0) : utils.CreatePKCS10(privateKey, keyPassword, subject, sha256Name, 0);
    int requestError = utils.GetErrorCode();
    if (requestError != 0) {
      errorMessage.setValue("[CERT]\u6191\u8b49\u5c55\u671f\u5931\u6557,ErrorCode:" + requestError);
      return PubsDef.ET_RETURN_FAIL;
    }
    int result = webService.applyCert(actionType, brokerId, certId, request, response, errorMessage);
    if (result == PubsDef.ET_RETURN_SUCESS) {
      tempPath = certDir + "/" + certId + ".tmp";
      byte[] data = utils.ComposePKCS12(privateKey, keyPassword, response.getValue(), password);
      int composeError = utils.GetErrorCode();
      if (composeError != 0) {
        errorMessage.setValue("[CERT]\u6191\u8b49\u5c55\u671f\u5931\u6557,ErrorCode:" + composeError);
        return PubsDef.ET_RETURN_FAIL;
      }
      File file = new File(tempPath);
      try {
        OutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return result;
  }
  
  /**
   * Starts a password change for a stored CG certificate. operation 2 makes installCert save it
   * with mode 0 and makes showResultDialog use the password-change texts.
   */
  public void changePassword(CertificateChecker info) {
    if (context != null && info != null) {
      brokerId = info.certType;
      certId = info.commonName;
      if (certId.compareTo("") != 0 && brokerId.compareTo("") != 0) {
        operation = 2;
        int parsedId;
        try {
          parsedId = Integer.parseInt(info.certType);
        } catch (NumberFormatException e) {
          sendFailure();
          return;
        }
        if (parsedId > ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX) {
          brokerId = String.format("%03d", Integer.valueOf(parsedId - ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX));
        }
        certDir = "data/data/" + context.getPackageName() + "/files/Certificate/" + brokerId;
        certInfo = info;
        canDismiss = true;
        showChangePasswordDialog();
        return;
      }
      sendFailure();
      return;
    }
    sendFailure();
  }
  
  /**
   * Builds the three-field form on every call; each warning dialog calls this again, so the fields
   * are empty after an error.
   */
  private void showChangePasswordDialog() {
    ScrollView scrollView = new ScrollView(context);
    scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
    scrollView.setHorizontalScrollBarEnabled(true);
    TableLayout layout = new TableLayout(context);
    LinearLayout titleRow = new LinearLayout(context);
    TextView title = new TextView(context);
    title.setText(certInfo.department + "-" + TextInputUtil.maskMiddleChars(certInfo.commonName));
    title.setTextSize(0, this.textSize);
    title.setTextColor(-1);
    title.setGravity(19);
    title.setPadding(15, 5, 0, 5);
    titleRow.addView(title);
    layout.addView(titleRow);
    LinearLayout oldLabelRow = new LinearLayout(context);
    TextView oldLabel = new TextView(context);
    oldLabel.setText("\u820a\u5bc6\u78bc");
    oldLabel.setTextSize(0, this.textSize);
    oldLabel.setTextColor(-1);
    oldLabel.setGravity(19);
    oldLabel.setPadding(15, 5, 0, 5);
    oldLabelRow.addView(oldLabel);
    layout.addView(oldLabelRow);
    LinearLayout oldInputRow = new LinearLayout(context);
    TextView oldSpacer = new TextView(context);
    oldSpacer.setText("");
    oldSpacer.setPadding(15, 5, 0, 5);
    final EditText oldInput = new EditText(context);
    oldInput.setTextSize(0, this.textSize);
    oldInput.requestFocus();
    oldInput.setPadding(15, 5, 0, 5);
    // The old and new fields take the broker's code length, while the confirm field is fixed at
    // ten.
    oldInput.setWidth((int) (this.textSize * BrokerCodes.getBrokerCodeLength(Integer.parseInt(certInfo.certType))));
    TextInputUtil.setupEditText(oldInput, true, BrokerCodes.getBrokerCodeLength(Integer.parseInt(certInfo.certType)), 0);
    oldInputRow.addView(oldSpacer);
    oldInputRow.addView(oldInput);
    layout.addView(oldInputRow);
    LinearLayout newLabelRow = new LinearLayout(context);
    TextView newLabel = new TextView(context);
    newLabel.setText("\u65b0\u5bc6\u78bc");
    newLabel.setTextSize(0, this.textSize);
    newLabel.setTextColor(-1);
    newLabel.setGravity(19);
    newLabel.setPadding(15, 5, 0, 5);
    newLabelRow.addView(newLabel);
    layout.addView(newLabelRow);
    LinearLayout newInputRow = new LinearLayout(context);
    TextView newSpacer = new TextView(context);
    newSpacer.setText("");
    newSpacer.setPadding(15, 5, 0, 5);
    final EditText newInput = new EditText(context);
    newInput.setTextSize(0, this.textSize);
    newInput.setPadding(15, 5, 0, 5);
    newInput.setWidth((int) (this.textSize * BrokerCodes.getBrokerCodeLength(Integer.parseInt(certInfo.certType))));
    TextInputUtil.setupEditText(newInput, true, BrokerCodes.getBrokerCodeLength(Integer.parseInt(certInfo.certType)), 0);
    newInputRow.addView(newSpacer);
    newInputRow.addView(newInput);
    layout.addView(newInputRow);
    LinearLayout confirmLabelRow = new LinearLayout(context);
    TextView confirmLabel = new TextView(context);
    confirmLabel.setText("\u78ba\u8a8d\u65b0\u5bc6\u78bc");
    confirmLabel.setTextSize(0, this.textSize);
    confirmLabel.setTextColor(-1);
    confirmLabel.setGravity(19);
    confirmLabel.setPadding(15, 5, 0, 5);
    confirmLabelRow.addView(confirmLabel);
    layout.addView(confirmLabelRow);
    LinearLayout confirmInputRow = new LinearLayout(context);
    TextView confirmSpacer = new TextView(context);
    confirmSpacer.setText("");
    confirmSpacer.setPadding(15, 5, 0, 5);
    final EditText confirmInput = new EditText(context);
    confirmInput.setTextSize(0, this.textSize);
    confirmInput.setPadding(15, 5, 0, 5);
    confirmInput.setWidth((int) (this.textSize * 10.0F));
    TextInputUtil.setupEditText(confirmInput, true, 10, 0);
    confirmInputRow.addView(confirmSpacer);
    confirmInputRow.addView(confirmInput);
    layout.addView(confirmInputRow);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("\u8b8a\u66f4\u6191\u8b49\u5bc6\u78bc");
    scrollView.addView(layout);
    builder.setView(scrollView);
    builder.setPositiveButton("\u78ba\u8a8d", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
          try {
            dialogInterface.dismiss();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        oldPassword = oldInput.getText().toString();
        newPassword = newInput.getText().toString();
        String confirmPassword = confirmInput.getText().toString();
        // Checks run in order: old password present, new and confirm at least six characters, new
        // equal to confirm, new different from old. For example, old abc123 and new abc123 pass
        // the first four checks and stop at the last.
        if (oldPassword.compareTo("") == 0) {
          AlertDialog warning = createWarningDialog("\u8acb\u8f38\u5165\u820a\u5bc6\u78bc");
          try {
            warning.show();
          } catch (Exception e) {}
          return;
        }
        if (newPassword.length() < 6) {
          AlertDialog warning = createWarningDialog("\u8acb\u8f38\u5165\u65b0\u5bc6\u78bc,\u8acb\u8f38\u51656~"
              + BrokerCodes.getBrokerCodeLength(Integer.parseInt(brokerId))
              + "\u78bc\u82f1\u6587\u6216\u6578\u5b57\uff08\u5982\u542b\u82f1\u6587\u5b57\u6bcd\uff0c\u5247\u6709\u5927\u5c0f\u5beb\u5340\u5206\uff09");
          try {
            warning.show();
          } catch (Exception e) {}
          return;
        }
        if (confirmPassword.length() < 6) {
          AlertDialog warning = createWarningDialog("\u8acb\u78ba\u8a8d\u65b0\u5bc6\u78bc,\u8acb\u8f38\u51656~"
              + BrokerCodes.getBrokerCodeLength(Integer.parseInt(brokerId))
              + "\u78bc\u82f1\u6587\u6216\u6578\u5b57\uff08\u5982\u542b\u82f1\u6587\u5b57\u6bcd\uff0c\u5247\u6709\u5927\u5c0f\u5beb\u5340\u5206\uff09");
          try {
            warning.show();
          } catch (Exception e) {}
          return;
        }
        if (newPassword.compareTo(confirmPassword) != 0) {
          AlertDialog warning = createWarningDialog("\u65b0\u5bc6\u78bc\u4e0d\u4e00\u81f4\uff0c\u8acb\u91cd\u65b0\u8f38\u5165");
          try {
            warning.show();
          } catch (Exception e) {}
          return;
        }
        if (newPassword.compareTo(oldPassword) == 0) {
          AlertDialog warning = createWarningDialog("\u65b0\u820a\u5bc6\u78bc\u4e0d\u5f97\u76f8\u540c");
          try {
            warning.show();
          } catch (Exception e) {}
          return;
        }
        // Work starts only after every check passes; the worker rewraps the file, installs it and
        // then shows the result.
        progressDialog = new StatusDialog(context, "\u6191\u8b49\u5bc6\u78bc\u8b8a\u66f4\u4e2d...");
        progressDialog.show2();
        canDismiss = false;
        new Thread() {
          @Override
          public void run() {
            try {
              resultCode = changeCertPassword();
              if (resultCode == PubsDef.ET_RETURN_SUCESS) {
                installCert();
              }
              mainHandler.post(showResultRunnable);
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              dismissProgress();
            }
          }
        }.start();
      }
    });
    // Cancel does nothing by itself; the dialog closes and resultHandler gets no message.
    builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {}
    });
    // This create() result is discarded; builder.show() builds and shows a dialog of its own.
    builder.create();
    try {
      builder.show();
    } catch (Exception e) {}
  }
  
  /**
   * Warning whose button reopens the password-change form, so it fits only that flow.
   */
  private AlertDialog createWarningDialog(String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("\u8b66\u544a");
    builder.setMessage(message);
    builder.setPositiveButton("\u78ba\u8a8d", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
          try {
            dialogInterface.dismiss();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        showChangePasswordDialog();
      }
    });
    return builder.create();
  }
  
  /**
   * Reads the stored PKCS#12 from certInfo.certPath, opens it with the old password, rewraps the
   * key and certificate under newPassword and writes the result to tempPath. password becomes
   * newPassword, so installCert validates the new file with it.
   */
  private int changeCertPassword() {
    CGUtils utils = new CGUtils();
    File file = new File(certInfo.certPath);
    byte[] data = null;
    try {
      InputStream in = new FileInputStream(file);
      // available() sizes the buffer and one read fills it; if opening fails, data stays null.
      data = new byte[in.available()];
      in.read(data);
      in.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The certificate and key are fetched before the error check, but they are used only when
    // parsing returned 0.
    int parseError = utils.ParsePKCS12(data, oldPassword);
    String cert = utils.GetCert();
    privateKey = utils.GetPrivateKey();
    keyPassword = oldPassword;
    if (parseError != 0) {
      errorMessage.setValue("ErrorCode:" + parseError);
      return PubsDef.ET_RETURN_FAIL;
    }
    byte[] composed = utils.ComposePKCS12(privateKey, keyPassword, cert, newPassword);
    int composeError = utils.GetErrorCode();
    if (composeError != 0) {
      errorMessage.setValue("ErrorCode:" + composeError);
      return PubsDef.ET_RETURN_FAIL;
    }
    password = newPassword;
    tempPath = certDir + "/" + certId + ".tmp";
    File target = new File(tempPath);
    try {
      OutputStream out = new FileOutputStream(target);
      out.write(composed, 0, composed.length);
      out.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return PubsDef.ET_RETURN_SUCESS;
  }
  
  /**
   * Non-TWCA status query: sends the locally read CN and serial, or empty ones when the local
   * certificate status is 0, then lets checkStatusRunnable interpret the reply.
   */
  public void checkCertStatus(CertificateChecker info, int showMode) {
    if (context != null && info != null) {
      mode = showMode;
      brokerId = info.certType;
      certId = info.commonName;
      certRef = info.commonName + "&" + info.email;
      if (certId.compareTo("") != 0 && brokerId.compareTo("") != 0) {
        int parsedId;
        try {
          parsedId = Integer.parseInt(info.certType);
        } catch (NumberFormatException e) {
          sendFailure();
          return;
        }
        if (parsedId > ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX) {
          brokerId = String.format("%03d", Integer.valueOf(parsedId - ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX));
        }
        certInfo = info;
        if (info.getCertStatus(context) == 0) {
          commonName = new String("");
          serialNumber = new String("");
        } else {
          // Opens the local file with the stored certPassword to read the subject CN and the
          // serial number.
          etencert cert = new etencert(info.certPath, info.certPassword);
          commonName = cert.getParaFromDN(cert.CertGetSubject(), "CN");
          serialNumber = cert.CertGetSerialNumber();
        }
        progressDialog = new StatusDialog(context, "\u6191\u8b49\u72c0\u614b\u67e5\u8a62\u4e2d...");
        progressDialog.show2();
        new Thread() {
          @Override
          public void run() {
            try {
              resultCode = webService.queryCertStatus(brokerId, certId, commonName, serialNumber, response, errorMessage);
              mainHandler.post(checkStatusRunnable);
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              dismissProgress();
            }
          }
        }.start();
        return;
      }
      sendFailure();
      return;
    }
    sendFailure();
  }
  
  /**
   * Entrust application or renewal with no dialog. The certificate password is the common name,
   * and the worker applies, installs and shows the result; failures before the worker report what
   * = 0 through one Message obtained at the start.
   */
  public void renewEntrustCert(CertificateChecker info, int action) {
    Message message = Message.obtain();
    if (context != null && info != null) {
      operation = 3;
      actionType = action;
      brokerId = info.certType;
      certId = info.commonName;
      certRef = info.commonName + "&" + info.email;
      if (certId.compareTo("") != 0 && brokerId.compareTo("") != 0) {
        int parsedId;
        try {
          parsedId = Integer.parseInt(info.certType);
        } catch (NumberFormatException e) {
          if (resultHandler != null) {
            message.what = 0;
            resultHandler.sendMessage(message);
          }
          return;
        }
        if (parsedId > ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX) {
          brokerId = String.format("%03d", Integer.valueOf(parsedId - ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX));
        }
        certInfo = info;
        // applyEntrustCert recomputes certDir from the mapped brokerId and creates it again before
        // writing.
        new File(certDir).mkdirs();
        password = certId;
        if (actionType != 1 && actionType != 3) {
          progressDialog = new StatusDialog(context, "\u6191\u8b49\u66f4\u65b0\u4e2d...");
        } else {
          progressDialog = new StatusDialog(context, "\u6191\u8b49\u7533\u8acb\u4e2d...");
        }
        progressDialog.show2();
        new Thread() {
          @Override
          public void run() {
            try {
              resultCode = applyEntrustCert();
              if (resultCode == PubsDef.ET_RETURN_SUCESS) {
                resultCode = 3;
                installCert();
              }
              mainHandler.post(showResultRunnable);
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              dismissProgress();
            }
          }
        }.start();
        return;
      }
      if (resultHandler != null) {
        message.what = 0;
        resultHandler.sendMessage(message);
      }
      return;
    }
    if (resultHandler != null) {
      message.what = 0;
      resultHandler.sendMessage(message);
    }
  }
  
  /**
   * Hands the certificate to CertApplyFlow, which reports back through messageHandler; a message
   * 15 arriving there calls this method again.
   */
  public void startLegacyTask(CertificateChecker info) {
    certInfo = info;
    new CertApplyFlow(context, webService, messageHandler, info).start();
  }
  
  /**
   * Entrust request: a 2048-bit key protected by certId and a SHA1 PKCS#10 for
   * CN=certInfo.commonName, sent with certRef through applyEntrustCert. On success the returned
   * certificate and the key are wrapped in a PKCS#12 under password, which renewEntrustCert set to
   * certId.
   */
  private int applyEntrustCert() {
    cgUtils = new CGUtils();
    keyPassword = certId;
    certDir = "data/data/" + context.getPackageName() + "/files/Certificate/" + brokerId;
    new File(certDir).mkdirs();
    privateKey = cgUtils.GenerateRSAKey(2048, keyPassword, 0);
    int keyError = cgUtils.GetErrorCode();
    if (keyError != 0) {
      errorMessage.setValue("[CERT]\u6191\u8b49\u7533\u8acb\u5931\u6557,ErrorCode:" + keyError);
      return PubsDef.ET_RETURN_FAIL;
    }
    this.commonName = certInfo.commonName;
    String subject = "CN=" + this.commonName;
    // The request is also kept in csr, replacing any value that prepareCertRecord loaded.
    csr = cgUtils.CreatePKCS10(privateKey, keyPassword, subject, sha1Name, 0);
    int requestError = cgUtils.GetErrorCode();
    if (requestError != 0) {
      errorMessage.setValue("[CERT]\u6191\u8b49\u7533\u8acb\u5931\u6557,ErrorCode:" + requestError);
      return PubsDef.ET_RETURN_FAIL;
    }
    int result = webService.applyEntrustCert(actionType, brokerId, certRef, csr, this.commonName, response, errorMessage);
    if (result == PubsDef.ET_RETURN_SUCESS) {
      tempPath = certDir + "/" + certId + ".tmp";
      byte[] data = cgUtils.ComposePKCS12(privateKey, keyPassword, response.getValue(), password);
      int composeError = cgUtils.GetErrorCode();
      if (composeError != 0) {
        errorMessage.setValue("[CERT]\u6191\u8b49\u7533\u8acb\u5931\u6557,ErrorCode:" + composeError);
        return PubsDef.ET_RETURN_FAIL;
      }
      File file = new File(tempPath);
      try {
        OutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return result;
  }
}
