package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.syronex.kernel.optionservice.OPTION_CONTRACT_NAME;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.etenwidget.CategoryPicker;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.option.OptionDataManager;
import java.util.EventListener;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This order entry panel serves four modes chosen by orderKind: 0 buy, 1 options, 2 compound
 * options and 3 diff price. Each mode has its own price bounds, slider and +/- handlers.
 */
public class OrderPanel3 extends LinearLayout
{
   static int instanceCount = 0;
   private Context context;
   private Context appContext;

   // Views
   private EditText diffPriceEdit;
   private TextView monthView;
   private TextView buyPriceLabel;
   private TextView buyTypeLabel;
   private EditText priceEdit2;
   private EditText contractNameEdit;
   private EditText optionContractEdit;
   private MenuDialogSpinner buyContractSpinner;
   private MenuDialogSpinner monthSpinner22;
   private MenuDialogSpinner buyMonthSpinner;
   private MenuDialogSpinner contractSpinner22;

   private OrderManager orderManager = null;

   AlertDialog dialog = null;
   int sessionType = 1;                                 // Trading session selection
   PasswordVerifier listener = null;

   boolean isBusy = false;
   boolean confirmed = false;
   boolean flagL = false;
   boolean flagP = false;
   CertificateChecker orderData = new CertificateChecker();
   // Vector
   Vector<AccountInfo> orderList = new Vector<AccountInfo>();
   int selectedIndex = -1;

   // Handler
   final Handler uiHandler = new Handler();

   StockBidAskView fivePriceView = null;
   BestFivePriceView contractLoader = null;

   // Order conditions
   public int orderKind = 0;                 // Order mode: buy, options, options pair, spread
   byte side = 0;
   byte dayOrderLocked = 0;
   /**
    * -2147483648L is the "no value yet" marker used by the price fields and checked before they
    * are used.
    */
   long buyQuoteHandle = -2147483648L;      // Current price
   long sellQuoteHandle = -2147483648L;
   long bidPrice = -2147483648L;
   long askPrice = -2147483648L;
   long lastPriceB = 0;
   /**
    * A zero here or in lastOrderTime means the bounds are unset, and the buy price controls then
    * ignore input.
    */
   long lastPriceC = 0;                       // Upper price bound
   long lastOrderTime = 0;                    // Lower price bound
   long upStopStep = 0;                       // Up limit
   long downStopStep = 0;                     // Down limit
   byte bidAskMode = 0;                    // 0: call, 1: put

   byte buyFlag = 0;
   TreeMap<String, OPTION_CONTRACT_NAME> contractNames = null;

   int contractIndex3 = 0;
   int monthIndex = 0;
   int fulfillIndex = 0;

   boolean cancelEnabled = false;               // Options order allowed
   long optionsPrice = -2147483648L;       // Options price
   long optionsLastPrice = -2147483648L;   // Options last price
   long maxPriceOffset = 0;   // Up limit
   long minPriceOffset = 0;   // Down limit
   int optionsMinIndex = 0;   // Up limit in steps
   int downStopStepOpt = 0;  // Down limit in steps
   /**
    * This is the power of ten used to turn typed option prices into integers. For example, 2 gives
    * a scale of 100.
    */
   int decimalPlaces = 2;    // Decimal places of the option price

   // < CompoundOptions >
   int compoundMonth = 0;
   int buyContractIndex = 0;
   int compoundStrike2 = 0;
   int buyMonthIndex = 0;
   int contractIndex2 = 0;
   boolean closeEnabled = false;          // Compound options order allowed

   boolean buyEnabled = false;      // Buy order allowed

   // Difference price order
   long diffPrice = -2147483648L;       // Diff price
   long diffMax = 0;   // diff up limit
   long diffMin = 0;   // diff down limit

   long diffUpperLimit = 0;   // Diff 上极限
   long diffLowerLimit = 0;   // Diff 下极限
   boolean changed = false;

   // Option spinners
   MenuDialogSpinner productSpinner = null;
   MenuDialogSpinner optionSpinnerB = null;
   private Handler eventHandler = null;

   // Combo dropdown array
   String[] callNames = null;
   String[] callPrices = null;
   String[] directionNames = {"買權", "賣權"};
   String[] buyContractOptions = null;
   String[] compoundCodesB = null;
   String[] buyMonthOptions = null;
   String[] compoundPrices2 = null;

   // Interface callback
   public interface OrderChangeListener extends EventListener
   {
   }

   private View.OnClickListener optionsResetListener = new View.OnClickListener()
   {
      public void onClick(View v)
      {
         // The sentinel means no last price has arrived yet. In that case the reset does nothing.
         if (optionsLastPrice != -2147483648L)
         {
            setOptionsPrice(optionsLastPrice);
         }
      }
   };
   private SeekBar.OnSeekBarChangeListener priceSeekListener = new SeekBar.OnSeekBarChangeListener()
   {
      public void onProgressChanged(SeekBar setValue, int progress, boolean fromUser)
      {

         // Only user drags move the price. Progress changes made from code are ignored, so a
         // setProgress call made while refreshing cannot feed back into setPrice.
         if (fromUser == false)
         {
         } else if (lastOrderTime != 0 && lastPriceC != 0)
         {
            // Progress is a step offset from the lower bound. For example, if
            // priceToStep(lastOrderTime) is 100 and progress is 5, step 105 goes through
            // roundToTick. Reaching or passing either bound only shows the toast; the price is
            // still set.
            if (roundToTick(priceToStep(lastOrderTime) + progress) >= lastPriceC ||
                    roundToTick(priceToStep(lastOrderTime) + progress) <= lastOrderTime)
            {
               GradientToast.makeMessage(context, "如要其他價格,請使用+-或手動輸入", Toast.LENGTH_LONG).show();
            }
            setPrice(roundToTick(0 + progress + priceToStep(lastOrderTime)));
         }
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
         AppLog.logDebug("Order", "[onStartTrackingTouch]");
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
         AppLog.logDebug("Order", "[onStopTrackingTouch]");
      }
   };
   private SeekBar.OnSeekBarChangeListener diffSeekListener = new SeekBar.OnSeekBarChangeListener()
   {
      public void onProgressChanged(SeekBar seekBarView, int progress, boolean state)
      {

         if (state == false)
         {
         } else if (diffMin != 0 && diffMax != 0)
         {
            // This is the same step arithmetic as the price slider, with diffMin as the base.
            // Nothing happens until both diff bounds are non-zero.
            if (roundToTick(priceToStep(diffMin) + progress) >= diffMax ||
                    roundToTick(priceToStep(diffMin) + progress) <= diffMin)
            {
               GradientToast.makeMessage(context, "如要其他價格,請使用+-或手動輸入", Toast.LENGTH_LONG).show();
            }
            setDiffPricePrice(roundToTick(0 + progress + priceToStep(diffMin)));


         }
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
         AppLog.logDebug("Order", "[onStartTrackingTouch]");
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
         AppLog.logDebug("Order", "[onStopTrackingTouch]");
      }
   };

   private View.OnClickListener priceMinusListener = new View.OnClickListener()
   {
      public void onClick(View v)
      {
         // A zero in either bound means no quote has been loaded yet, so the button does nothing.
         if (lastPriceC == 0 || lastOrderTime == 0)
         {
         } else if (buyQuoteHandle <= roundToTick(downStopStep))
         {
            setPrice(lastOrderTime);
         } else
         {
            setPrice((int) roundToTick(priceToStep(buyQuoteHandle) - 1));
         }
      }
   };

   private View.OnClickListener diffMinusListener = new View.OnClickListener()
   {
      public void onClick(View v)
      {
         // Returns with no change when the field is empty or when the diff bounds are still zero.
         if (diffPriceEdit.getText().toString().length() == 0)
         {
            return;
         }
         if (diffMax == 0 || diffMin == 0)
         {
            return;
         }
         // The check uses diffLowerLimit, but the snap goes to diffMin. The two limits can differ.
         if (diffPrice <= roundToTick(diffLowerLimit))
         {
            setDiffPricePrice(diffMin);
         } else
         {
            setDiffPricePrice((int) roundToTick(priceToStep(diffPrice) - 1));
         }
      }
   };

   private View.OnLongClickListener priceResetListener = new View.OnLongClickListener()
   {
      public boolean onLongClick(View v)
      {
         if (lastPriceC == 0 || lastOrderTime == 0)
         {
            return false;
         }
         setPrice(roundToTick(downStopStep));
         // Returning false leaves the long press unconsumed, so Android can also deliver a click
         // on release if one is set on the same view.
         return false;
      }
   };

   private View.OnClickListener pricePlusListener = new View.OnClickListener()
   {
      public void onClick(View v)
      {
         if (lastPriceC == 0 || lastOrderTime == 0)
         {
         } else if (buyQuoteHandle >= roundToTick(upStopStep))
         {
            setPrice(lastPriceC);
         } else
         {
            setPrice((int) roundToTick(priceToStep(buyQuoteHandle) + 1));
         }
      }
   };

   private View.OnClickListener diffPlusListener = new View.OnClickListener()
   {
      public void onClick(View v)
      {
         String sEditDiffPricePrice = diffPriceEdit.getText().toString();
         AppLog.forceWarning("Order", "[sEditDiffPricePrice]" + sEditDiffPricePrice);
         AppLog.forceWarning("Order", "[m_iDiffPriceRealPrice]" + diffPrice);
         if (sEditDiffPricePrice.length() == 0)
         {
            return;
         }
         if (diffMax == 0 || diffMin == 0)
         {
            return;
         }
         // The check uses diffUpperLimit, but the snap goes to diffMax.
         if (diffPrice >= roundToTick(diffUpperLimit))
         {
            setDiffPricePrice(diffMax);
         } else
         {
            setDiffPricePrice((int) roundToTick(priceToStep(diffPrice) + 1));
         }
      }
   };

   private View.OnLongClickListener pricePlusLongListener = new View.OnLongClickListener()
   {
      public boolean onLongClick(View v)
      {

         if (lastPriceC == 0 || lastOrderTime == 0)
         {
            return false;
         }

         if (buyQuoteHandle >= roundToTick(upStopStep))
         {
            setPrice(lastPriceC);
         } else
         {
            setPrice((int) roundToTick(priceToStep(buyQuoteHandle) + 1));
         }

         return false;
      }
   };

   private SeekBar.OnSeekBarChangeListener optionsSeekListener = new SeekBar.OnSeekBarChangeListener()
   {
      public void onProgressChanged(SeekBar seekBarView, int progress, boolean state)
      {
         AppLog.logDebug("Order", "[fromUser]" + state);
         if (state == true)
         {
            // Unlike the other sliders, this one has no check that the bounds are non-zero. A zero
            // minPriceOffset makes the progress the step itself.
            if (roundToTick(priceToStep(minPriceOffset) + progress) >= maxPriceOffset ||
                    roundToTick(priceToStep(minPriceOffset) + progress) <= minPriceOffset)
            {
               GradientToast.makeMessage(context, "如要其他價格,請使用+-或手動輸入", Toast.LENGTH_LONG).show();
            }
            setOptionsPrice(roundToTick(0 + progress + priceToStep(minPriceOffset)));

         }
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
         AppLog.logDebug("Order", "[onStartTrackingTouch]");
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
         AppLog.logDebug("Order", "[onStopTrackingTouch]");
      }
   };
   private View.OnFocusChangeListener optionsFocusListener = new View.OnFocusChangeListener()
   {
      public void onFocusChange(View v, boolean hasFocus)
      {
         try
         {
            // This runs both on gaining and on losing focus. The text is scaled to an integer
            // price. For example, "12.5" with decimalPlaces 2 becomes 1250. Empty or non-numeric
            // text throws, the exception is dropped, and the price stays unchanged.
            float fPrice = Float.valueOf(priceEdit2.getText().toString()).floatValue();
            double AThousand = Math.pow((double) 10.0, decimalPlaces);
            long adjustedPrice = (long) (fPrice * AThousand);
            setOptionsPrice(adjustedPrice);
         }
         catch (Exception e)
         {
         }
      }
   };

   private View.OnClickListener optionsMinusListener = new View.OnClickListener()
   {
      public void onClick(View v)
      {
         // There is no unset-bounds guard here. Once the price is at or below the rounded
         // down-step, it snaps to minPriceOffset.
         if (optionsPrice <= roundToTick(downStopStepOpt))
         {
            setOptionsPrice(minPriceOffset);
         } else
         {
            setOptionsPrice((int) roundToTick(priceToStep(optionsPrice) - 1));
         }
      }
   };

   private View.OnLongClickListener diffMinusLongListener = new View.OnLongClickListener()
   {
      public boolean onLongClick(View v)
      {
         setOptionsPrice(roundToTick(downStopStepOpt));
         return false;
      }
   };

   private View.OnClickListener optionsPlusListener = new View.OnClickListener()
   {
      public void onClick(View v)
      {
         // Once the price is at or above the rounded optionsMinIndex, it snaps to maxPriceOffset.
         if (optionsPrice >= roundToTick(optionsMinIndex))
         {
            setOptionsPrice(maxPriceOffset);
         } else
         {
            setOptionsPrice((int) roundToTick(priceToStep(optionsPrice) + 1));
         }
      }
   };

   private View.OnLongClickListener diffPlusLongListener = new View.OnLongClickListener()
   {
      public boolean onLongClick(View v)
      {
         setOptionsPrice(roundToTick(optionsMinIndex));
         return false;
      }
   };

   // Product select onClickListener
   private View.OnClickListener productClickListener = new View.OnClickListener()
   {
      public void onClick(View v)
      {
         // Clear data
         clearPriceFields();
         // Send to handler
         if (eventHandler != null)
         {
            Message msg = Message.obtain();
            msg.arg1 = 1002;
            msg.arg2 = 0;
            eventHandler.sendMessage(msg);
         }
      }
   };

   // Options product selection
   private View.OnClickListener productPickClick = new View.OnClickListener()
   {
      public void onClick(View v)
      {
         resetPriceDisplay();
         if (eventHandler != null)
         {
            Message msg = Message.obtain();
            msg.arg1 = 1002;
            msg.arg2 = 0;
            eventHandler.sendMessage(msg);
         }
      }
   };

   // Contract picker dialog
   Dialog pickerDialog = null;
   Window pickerWindow = null;
   OnClickListener pickerCancelListener = null;
   QuestionDialogView selectionDialog = null;
   SingleChoiceList cardPanel = null;
   CategoryPicker optionPicker = null;
   int pickerTheme = 0;
   boolean inputLocked = false;

   private View.OnClickListener contractPickListener = new View.OnClickListener()
   {
      public void onClick(View v)
      {

         try
         {
            // Any earlier picker is dismissed first, so at most one picker dialog is held in
            // pickerDialog.
            if (pickerDialog != null)
            {
               pickerDialog.dismiss();
               pickerDialog = null;
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }

         pickerWindow = null;
         pickerCancelListener = null;
         selectionDialog = null;
         cardPanel = null;
         optionPicker = null;

         // The dialog is shown before its window is taken, and the content is set last, after the
         // picker and buttons are configured.
         pickerDialog = new Dialog(context, pickerTheme);
         pickerDialog.show();
         pickerWindow = pickerDialog.getWindow();

         selectionDialog = new QuestionDialogView(context);
         selectionDialog.setMenuTitle("選擇權契約切換");

         optionPicker = new CategoryPicker(context);
         // 選擇權
         optionPicker.setOptionFlag(true);
         optionPicker.setOptPMFlag(inputLocked);
         // The stored contractIndex3 already includes OptionDataManager.optPmOffset when
         // inputLocked is set. The offset is taken off so the picker gets its own index, and the
         // handler adds it back when arg2 is 1.
         if (inputLocked)
         {
            optionPicker.setCategory(2, 0, contractIndex3 - OptionDataManager.optPmOffset);
         } else
         {
            optionPicker.setCategory(2, 0, contractIndex3);
         }

         optionPicker.setHandler(new Handler()
         {
            @SuppressWarnings("rawtypes")
            public void handleMessage(Message msg)
            {

               // Old option state and spinner selections are cleared before the new index is
               // stored. Spot info and specs are then loaded before the call names and prices are
               // built from them.
               clearOptionsState();
               clearSpinnerSelection();

               contractIndex3 = msg.arg1;
               if (msg.arg2 == 1)
               {
                  contractIndex3 = msg.arg1 + OptionDataManager.optPmOffset;
                  inputLocked = true;
               }
               else
               {
                  inputLocked = false;
               }

               // contractNames must hold an entry keyed by the decimal string of the stored index,
               // including any optPmOffset added above. A missing key throws here, before any view
               // is updated.
               String contractName = contractNames.get(Integer.toString(contractIndex3)).ContractName.toString();

               contractNameEdit.setText(contractName);

               loadOptionSpotInfo(contractIndex3);
               loadContractSpecs();

               // A contract switch always starts at the first month on the call side. callNames
               // and callPrices must be non-empty, or the indexing below throws.
               monthIndex = 0;
               bidAskMode = 0;
               buildCallContractNames();
               buildCallFulfillPrices();
               fulfillIndex = getOptionsExecutePriceNearestIndex();
               productSpinner.setMenuItems(0, callNames);
               productSpinner.refreshMenu();
               monthView.setText(callNames[monthIndex]);
               optionSpinnerB.setMenuItems(0, callPrices);
               optionSpinnerB.refreshMenu();
               buyPriceLabel.setText(callPrices[fulfillIndex]);
               buyTypeLabel.setText(directionNames[bidAskMode]);
               
               // Calls are shown in red and puts in opaque blue (ARGB 0xFF0080FF).
               if (bidAskMode == 0){
                   buyTypeLabel.setTextColor(Color.RED);
               }
               else{
                   buyTypeLabel.setTextColor(0xFF0080FF);
               }
                              
               refreshSeekBars();
               refreshOptionsQuotation();

               try
               {
                  if (pickerDialog != null)
                  {
                     pickerDialog.dismiss();
                     pickerDialog = null;
                  }
               }
               catch (Exception e)
               {
                  e.printStackTrace();
               }

               super.handleMessage(msg);
            }
         });

         selectionDialog.setView(optionPicker);
         selectionDialog.setPositiveBtnText("取消");

         pickerCancelListener = new OnClickListener()
         {
            @Override
            public void onClick(View arg0)
            {
               try
               {
                  if (pickerDialog != null)
                  {
                     pickerDialog.dismiss();
                     pickerDialog = null;
                  }
               }
               catch (Exception e)
               {
                  e.printStackTrace();
               }
            }
         };
         selectionDialog.setPositiveBtnOnClickListener(pickerCancelListener);
         selectionDialog.onBackPressed();
         pickerWindow.setContentView(selectionDialog);

      }
   };

   private View.OnClickListener diffContractPickListener = new View.OnClickListener()
   {
      public void onClick(View v)
      {

         try
         {
            if (pickerDialog != null)
            {
               pickerDialog.dismiss();
               pickerDialog = null;
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }

         pickerWindow = null;
         pickerCancelListener = null;
         selectionDialog = null;
         cardPanel = null;
         optionPicker = null;

         pickerDialog = new Dialog(context, pickerTheme);
         pickerDialog.show();
         pickerWindow = pickerDialog.getWindow();

         selectionDialog = new QuestionDialogView(context);
         selectionDialog.setMenuTitle("選擇權契約切換");

         optionPicker = new CategoryPicker(context);
         // 選擇權
         optionPicker.setOptionFlag(true);
         optionPicker.setOptPMFlag(inputLocked);
         // This keeps the same index rule as the options picker: compoundMonth holds the picker
         // index plus optPmOffset while inputLocked is set.
         if (inputLocked)
         {
            optionPicker.setCategory(2, 0, compoundMonth - OptionDataManager.optPmOffset);
         } else
         {
            optionPicker.setCategory(2, 0, compoundMonth);
         }
         optionPicker.setHandler(new Handler()
         {
            @SuppressWarnings("rawtypes")
            public void handleMessage(Message msg)
            {
               clearOptionsState();
               clearSpinnerSelection();
               compoundMonth = msg.arg1;

               if (msg.arg2 == 1)
               {
                  compoundMonth = msg.arg1 + OptionDataManager.optPmOffset;
                  inputLocked = true;
               }
               else
               {
                  inputLocked = false;
               }

               String contractName = contractNames.get(Integer.toString(compoundMonth)).ContractName.toString();

               optionContractEdit.setText(contractName);

               loadOptionSpotInfo(compoundMonth);
               loadContractSpecs();

               // All three compound selections restart at zero, and the buy strike is then moved
               // to the price nearest the spot. The primary code and price arrays are built before
               // that lookup, and the alternate arrays after it.
               buyContractIndex = 0;
               compoundStrike2 = 0;
               contractIndex2 = 0;

               buildCompoundContractCodes();
               buildCompoundFulfillPrices();

               buyMonthIndex = getOptionsExecutePriceNearestIndex();

               buildCompoundContractCodesAlt();
               buildCompoundFulfillPricesAlt();

               buyContractSpinner.setMenuItems(0, buyContractOptions);
               buyContractSpinner.refreshMenu();
               buyContractSpinner.setMenuSelected(buyContractIndex);
               buyMonthSpinner.setMenuItems(0, buyMonthOptions);
               buyMonthSpinner.refreshMenu();
               buyMonthSpinner.setMenuSelected(buyMonthIndex);
               monthSpinner22.setMenuItems(0, compoundCodesB);
               monthSpinner22.refreshMenu();
               monthSpinner22.setMenuSelected(compoundStrike2);
               contractSpinner22.setMenuItems(0, compoundPrices2);
               contractSpinner22.refreshMenu();
               contractSpinner22.setMenuSelected(contractIndex2);


               // The handler ends by dismissing the picker. Dismissal errors are only logged.
               clearPriceLabels();

               try
               {
                  if (pickerDialog != null)
                  {
                     pickerDialog.dismiss();
                     pickerDialog = null;
                  }
               }
               catch (Exception e)
               {
                  e.printStackTrace();
               }

               super.handleMessage(msg);
            }
         });

         selectionDialog.setView(optionPicker);
         selectionDialog.setPositiveBtnText("取消");

         pickerCancelListener = new OnClickListener()
         {
            @Override
            public void onClick(View arg0)
            {
               try
               {
                  if (pickerDialog != null)
                  {
                     pickerDialog.dismiss();
                     pickerDialog = null;
                  }
               }
               catch (Exception e)
               {
                  e.printStackTrace();
               }
            }
         };
         selectionDialog.setPositiveBtnOnClickListener(pickerCancelListener);
         selectionDialog.onBackPressed();
         pickerWindow.setContentView(selectionDialog);

      }
   };
   private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
   {
      public void onItemClick(AdapterView<?> av, View v, int position, long id)
      {
         if (dialog != null)
         {
            try
            {
               dialog.dismiss();
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
         }

         // List position 0 selects session 1. Every other position selects session 0.
         if (position == 0)
         {
            sessionType = 1;
         } else
         {
            sessionType = 0;
         }

         // This local shadows the dialog field. The field dismissed above is not replaced by the
         // new dialog.
         AlertDialog dialog = null;
         // Each kind shows its confirmation only when its allowed flag is set. Any other kind,
         // including 3, leaves dialog null; the exception from show() is caught, and the tap does
         // nothing.
         switch (orderKind)
         {
            case 0:
               if (buyEnabled == false)
               {
                  return;
               }
               dialog = getAlertDialog();
               break;
            case 1:
               if (cancelEnabled == false)
               {
                  return;
               }
               dialog = getOptionsOrderConfirmationDialog();
               break;
            case 2:
               if (closeEnabled == false)
               {
                  return;
               }
               dialog = getCompoundOptionsOrderConfirmationDialog();
               break;
         }

         try
         {

            dialog.show();
         }
         catch (Exception ex)
         {
         }
      }
   };

   private PasswordVerifier.ResultListener selectionCallbackImpl = new PasswordVerifier.ResultListener()
   {
      public void onResult(int resultCode)
      {
         // Code 0 asks for confirmation and is gated by the allowed flags. Code 1 submits directly
         // without rechecking those flags. Other codes are ignored.
         if (resultCode == 0)
         {
            AlertDialog dialog = null;
            switch (orderKind)
            {
               case 0:
                  if (buyEnabled == false)
                  {
                     return;
                  }
                  dialog = getAlertDialog();
                  break;
               case 1:
                  if (cancelEnabled == false)
                  {
                     return;
                  }
                  dialog = getOptionsOrderConfirmationDialog();
                  break;
               case 2:
                  if (closeEnabled == false)
                  {
                     return;
                  }
                  dialog = getCompoundOptionsOrderConfirmationDialog();
                  break;
               // The diff-price kind is gated by changed rather than an allowed flag.
               case 3:
                  if (changed == false)
                  {
                     return;
                  }
                  dialog = getDiffPriceConfirmationDialog();
                  break;
            }
            try
            {
               dialog.show();
            }
            catch (Exception ex)
            {
            }
         }
         // Confirmed: submit the order
         else if (resultCode == 1)
         {
            switch (orderKind)
            {
               case 0:
                  submitBuyOrder();
                  break;
               case 1:
                  submitOptionsOrder();
                  break;
               case 2:
                  submitCompoundOptionsOrder();
                  break;
               case 3:
                  submitDiffPriceOrder();
                  break;
            }
         }
      }
   };


   // Looks up the selected order index when message 1 arrives
   public Handler messageHandler = new Handler()
   {
      public void handleMessage(Message msg)
      {
         switch (msg.what)
         {
            case (1):
               // The lookup runs only when orderList is non-empty. Otherwise selectedIndex keeps
               // its previous value, which starts at -1. Other message codes are ignored.
               if (orderList.size() > 0)
               {
                  selectedIndex = orderManager.findOrderIndex(orderData);
               }
               break;
            default:
               break;
         }
         super.handleMessage(msg);
      }
   };

   
}
