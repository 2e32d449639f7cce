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
import android.content.DialogInterface;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.optionservicedata.OPTION_CONTRACT_INFO;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.FUTURE_CONTRACT;
import com.syronex.kernel.serviceapi.FUTURE_DISPLAY_DATA;
import com.syronex.kernel.serviceapi.INDEX_NEAREST_FUTURE;
import com.syronex.kernel.serviceapi.OPT_STOCK_INFO;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_ID_INFO;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_FIVE_BIDASK;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;
import com.syronex.kernel.serviceapi.STOCK_SPOT_INFO;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.kernel.talkwith.FutOrderDetail;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.ProtocolDef;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.common.Settings2;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.orderview.OrderRecord2;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Map;
import java.util.regex.Pattern;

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
         clearPriceFields();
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

   /** A tap on the combo page's header or leg rows opens the two-leg selection dialog. */
   private View.OnClickListener rowClick = new View.OnClickListener()
   {
      public void onClick(View v)
      {
         onInvalidListener = new OrderSelectDialog();
         onInvalidListener.showOrderDialog();
      }
   };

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
            optionPicker.setTabTouchState(2, 0, contractIndex3 - OptionDataManager.optPmOffset);
         } else
         {
            optionPicker.setTabTouchState(2, 0, contractIndex3);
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
               productSpinner.setMenuLabels(0, callNames);
               productSpinner.refreshMenu();
               monthView.setText(callNames[monthIndex]);
               optionSpinnerB.setMenuLabels(0, callPrices);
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
            optionPicker.setTabTouchState(2, 0, compoundMonth - OptionDataManager.optPmOffset);
         } else
         {
            optionPicker.setTabTouchState(2, 0, compoundMonth);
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

               buyContractSpinner.setMenuLabels(0, buyContractOptions);
               buyContractSpinner.refreshMenu();
               buyContractSpinner.setMenuSelected(buyContractIndex);
               buyMonthSpinner.setMenuLabels(0, buyMonthOptions);
               buyMonthSpinner.refreshMenu();
               buyMonthSpinner.setMenuSelected(buyMonthIndex);
               monthSpinner22.setMenuLabels(0, compoundCodesB);
               monthSpinner22.refreshMenu();
               monthSpinner22.setMenuSelected(compoundStrike2);
               contractSpinner22.setMenuLabels(0, compoundPrices2);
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
                  sendOptionsOrder();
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

	 private Context				parentContext;
//事件處理函式
	 private EditText productInput;
	 private EditText fullNameEditText;
	
	 private TextView blankLabel;
	 private TextView contractLabelA;

	 private LinearLayout contentLayout;
	 private LinearLayout lotContainer;
	 private LinearLayout diffPriceContainer;
	 
	 private boolean directSubmit = false;
	 boolean diffPricePending = false;
	 boolean closeOnDone = false;
	 boolean submitPending = false;
	 boolean futuresSelected = false;

	 boolean quotePending = false;
	 boolean changing = false;
	 public int defaultColumns = 35;
	 int resultCode = 0;
	 FutOrderDetail orderDetail = null;
	 final Handler futureIntegralHandler = new Handler();
	 MyString resultMessage = null;
	 MyString errorMessage = null;
	 byte messageCode = 0;
	 int lastIndex = -1;
	 int contractCount = 0;
	 byte contractIndex = 0;
	 int futureSeq = -1;
	 int diffPriceStockSeq = -1;
	private int minWidth = 640;
//最小寬度
	private int minHeight = 400;
//最小高度
	/**
	 * Integer.MIN_VALUE means the quote handler is not registered yet; the check before each
	 * AddHandler call keeps the constructor and refreshPrices from registering it twice.
	 */
	private int handlerId = Integer.MIN_VALUE;
//報價候補處理函式編號與特殊值
	 float baseTextSize = 18;
	 float textSize = 18;
	float editTextSize = 18;
	 float spinnerTextSize = 18;
	int labelWidth = 45;
	int buttonHeight = 35;
	int rowHeight = 40;
	int editWidth = 90;
	int confirmWidth = 100;
	int labelWidth2 = 40;

	ComboSpinner buyLegMenu=null;
	ComboSpinner monthSpinner2=null;
	String[] yearMonths = null;
	int yearMonthCount = 0;
	String[] nearYearMonths = null;
	String[] farYearMonths = null;
	TreeMap<String, Integer> yearMonthSeqMap =new TreeMap<String, Integer>();
	
	int buySellIndex=0;
	int rangeIndex=0;
	private Handler eventHandlerUnusedGuard = null;
	ComboSpinner contractSpinner=null;
	ComboSpinner orderListView = null;
	ComboSpinner spinnerC=null;
	ArrayList<IndexList> decimalsList = null;
	OptionDataManager optionContractHelper = null;
	String reserveText = "保留";
	boolean isReserved = false;


	 public OrderPanel3  (Context Context,OrderManager manager,Handler eventH ) {
         super (Context);
         this.context = Context;
         this.appContext = Context;
         this.parentContext = Context;
		 this.orderManager = manager;
		 this.setOrientation(LinearLayout.VERTICAL);
		 this.eventHandler = eventH;
		 this.setMinimumWidth(minWidth);
		 this.setMinimumHeight(minHeight);

		 if (optionContractHelper == null) {
			 optionContractHelper = new OptionDataManager(Context); //只開一次,才不會重複開啟
		 }



		 baseTextSize = this.orderManager.baseFontSize;
		 textSize = this.orderManager.screenFontSize;
		 editTextSize = this.orderManager.fontStepSize-1;
		 spinnerTextSize = this.orderManager.labelFontSize;

		 // Sizes scale with the manager's font sizes. With textSize 18: labelWidth 41,
		 // confirmWidth 90, labelWidth2 28 (28.8 truncated), rowHeight 36, buttonHeight 32 (32.4
		 // truncated).
		 editWidth = (int) (editTextSize * 4);
		 labelWidth = (int) (2 * textSize ) + 5;
		 confirmWidth = (int) (5 * textSize );

		 labelWidth2 = (int) (1.6 * textSize );
		 rowHeight = (int) (2 * textSize );
		 buttonHeight = (int) (1.8 * textSize );


		 orderManager.fillOptionList(orderList);
		 selectedIndex = orderManager.findSelectedIndex(orderData);

		 decimalsList = new ArrayList<IndexList>();

		 getContractList();

		buildOptionContracts(decimalsList);

		buildCallContractNames();
		buildCallFulfillPrices();
		buildCompoundContractCodes();
		buildCompoundContractCodesAlt();
		buildCompoundFulfillPrices();
		buildCompoundFulfillPricesAlt();

 		 buildLayout3();
		 buildViews();
		 buildLayout();
		 buildLayout2();

		 if (handlerId == Integer.MIN_VALUE) {//註冊報價候補
			 handlerId = StockService.AddHandler(quoteHandler);
		 }

		 if (orderList.size() <= 0) { //若沒有可交易的帳號，則no order
			 GradientToast.makeMessage(parentContext, "請至帳務管理新增帳號", Toast.LENGTH_LONG).show();
		 }

		 updateFuturesTabs();
		 clearPriceLabels();
		 directSubmit = this.orderManager.isFirstRun();

		 if (listener == null) {
			 listener = new PasswordVerifier(parentContext, this.orderManager);
			 listener.setResultListener(selectionCallbackImpl);
		 }

		 lastIndex = this.orderManager.registerHandler(messageHandler);


     }

	public void refreshPrices() {
		orderList.clear();
		orderManager.fillOptionList(orderList);
		selectedIndex = orderManager.findSelectedIndex(orderData);
		if (handlerId == Integer.MIN_VALUE) {//註冊報價候補
			handlerId = StockService.AddHandler(quoteHandler);
		}

		if (orderList.size() <= 0) { //若沒有可交易的帳號，則no order
			GradientToast.makeMessage(parentContext, "請至帳務管理新增帳號", Toast.LENGTH_LONG).show();
		}

		updateFuturesTabs();
		clearPriceLabels();
		directSubmit = this.orderManager.isFirstRun();

		if (listener == null) {
			listener = new PasswordVerifier(parentContext, this.orderManager);
			listener.setResultListener(selectionCallbackImpl);
		}

		lastIndex = this.orderManager.registerHandler(messageHandler);

		String[] array1 = new String[orderList.size()];
		String infoStr = "";

		if (orderList.size() > 0) {
			for (int i = 0; i < orderList.size(); i++) {
				String certTag = "";

				// Accounts with unitPrice 1 are tagged (證); every other value is tagged (期).
				if (orderList.get(i).accountType == 1) {
					certTag = "(證)";
				} else {
					certTag = "(期)";
				}
				infoStr = orderList.get(i).branchCode + " " + orderList.get(i).accountNo + " " +
						orderList.get(i).accountName + certTag;
				array1[i] = infoStr;
			}
		}

		// If any spinner fails to take the menu, the method returns here. Selection, visibility,
		// orderKind and the limit prices are then left as they were.
		try {
			contractSpinner.setMenu(array1);
			orderListView.setMenu(array1);
			spinnerC.setMenu(array1);
		} catch (Exception ex) {
			return;
		}

		contractSpinner.setSelected(selectedIndex);
		orderListView.setSelected(selectedIndex);
		spinnerC.setSelected(selectedIndex);

		reserveText = "保留";
		isReserved = false;

		contentLayout.setVisibility(View.VISIBLE);
		formPanel.setVisibility(View.INVISIBLE);
		lotContainer.setVisibility(View.INVISIBLE);
		diffPriceContainer.setVisibility(View.INVISIBLE);

		AppLog.logDebug("Order", "[Init_FuturesOptionsOrderView]");

		orderKind = 0;
		contractIndex3 = 0;

		initialNewFuturesOrder();
	}

	public void onStockNameResult(int iStockSeq)
	{
		AppLog.logDebug("Order", "[ChangeStockResult]");
		AppLog.forceWarning("Order", "[iStockSeq]" + iStockSeq);
		STOCK_NAME_INFO objStockNameInfo = new STOCK_NAME_INFO();

		objStockNameInfo.ServiceID = 6;
		objStockNameInfo.StockSeq = iStockSeq;
		RTStockNameInfo.GetStockNameInfo(objStockNameInfo);

		// A record flagged StockDel 1 is ignored, and the panel keeps its previous product.
		if (objStockNameInfo.StockName.StockDel == 1 ) return;

		productInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.editTextSize);
		String StockName = new String(objStockNameInfo.StockName.StockName);
		productInput.setText(StockName);
		String tempStockID;

		if (objStockNameInfo.StockName.NearestFlag == true)
		{
			tempStockID = new String(objStockNameInfo.StockName.FStockName);
		}
		else
		{
			tempStockID = new String(objStockNameInfo.StockName.StockID);
		}

		// The stock ID must have at least 7 characters. From the end, character -7 is the
		// contract's year digit, -6..-4 is the two-digit month, and the last 4 are logged.
		AppLog.logDebug("Order", "[FuturePriceDiff]" + tempStockID.substring(tempStockID.length()-4, tempStockID.length()));

		// An unsupported spread is rejected before futureSeq changes, so the previous selection
		// stays in force.
		if (objStockNameInfo.StockName.FutureSpread == true && BrokerCodes.isAlwaysSupported(Integer.parseInt(orderData.certType)) == 0)
		{
			GradientToast.makeMessage(parentContext, "未支援期貨價差委託！", Toast.LENGTH_LONG).show();
			productInput.setText("");
			return;
		}

		String tempContract = tempStockID.substring(tempStockID.length() - 7, tempStockID.length() - 6);

		String tempYear = TextInputUtil.getTradeDateString().substring(0, 4); //現在時間4位元年

		// Any mismatch between the contract's year digit and the last digit of the trade-date year
		// is treated as next year. For example, a trade year of 2024 with digit '5' becomes 2025.
		if (tempYear.charAt(3) !=  tempContract.charAt(0)) //避免跨年度
		{
			tempYear = String.valueOf(Integer.parseInt(tempYear) + 1);
		}

		String tempMonth = tempStockID.substring(tempStockID.length() - 6, tempStockID.length() - 4);

		String strProductID = null;

		if (objStockNameInfo.StockName.ExtID == true)
		{
			FUTURE_CONTRACT objFUTURE_CONTRACT = new FUTURE_CONTRACT();
			objFUTURE_CONTRACT.ServiceID = 6;
			objFUTURE_CONTRACT.StockID = ((tempStockID.substring(0, 4)).toCharArray());

			if (RTStockNameInfo.GetContractData(objFUTURE_CONTRACT) == true && objFUTURE_CONTRACT.cContractID != null)
			{
				strProductID = new String(objFUTURE_CONTRACT.cContractID);
			}
		}
		else
		{
			if (objStockNameInfo.StockName.cContractID != null)
			{
				strProductID = new String(objStockNameInfo.StockName.cContractID);
			}

			AppLog.logDebug("Order", "[ContractID]" + strProductID);
			AppLog.logDebug("Order", "[strStockID]" + tempStockID);

			// For MXF, a digit 1–9 at index 3 marks a weekly contract, which is shown as "MX" plus
			// that digit.
			if ("MXF".equals(strProductID) == true)
			{
				char cTargetWeek = tempStockID.charAt(3);

				if (cTargetWeek >= '1' && cTargetWeek <= '9')
				{
					strProductID = "MX" + cTargetWeek;
				}
			}
		}

		if (strProductID != null)
		{
			contractLabelA.setText(strProductID + "&" + tempYear + tempMonth);
		}

		// The label is hidden whether or not its text was set. When strProductID is null, the
		// label keeps its earlier text.
		contractLabelA.setVisibility(View.INVISIBLE);

		 futureSeq = iStockSeq;

		 clearFirstGroup();
		 registerOptionsStock();
		 buyEnabled = true;
		 refreshBuyButton();
	}

	public void onFutureStockResult(int iStockSeq, int contractType)
	{
		AppLog.logDebug("Order", "[ChangeStockResult]");
		AppLog.logDebug("Order", String.format("seq:%d", iStockSeq));

		STOCK_NAME_INFO objStockNameInfo = new STOCK_NAME_INFO();
		objStockNameInfo.ServiceID = 6;
		objStockNameInfo.StockSeq = iStockSeq;
		RTStockNameInfo.GetStockNameInfo(objStockNameInfo);

		if (objStockNameInfo.StockName.StockDel == 1 ) return;
		fullNameEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.editTextSize);
		String tempStockName;
		String caption;

		AppLog.logDebug("Order", "[StockName]" + (new String(objStockNameInfo.StockName.StockName)));
		tempStockName = new String(objStockNameInfo.StockName.StockName);
		caption = new String(objStockNameInfo.StockName.FullName);
		// The full name gets a "+" suffix whenever the short name contains one.
		if (tempStockName.contains("+"))
			caption  = caption + "+";
		fullNameEditText.setText(caption);

		String tempStockID;

		if (objStockNameInfo.StockName.NearestFlag == true)
		{
			tempStockID = new String(objStockNameInfo.StockName.FStockName);
		}
		else
		{
			tempStockID = new String(objStockNameInfo.StockName.StockID);
		}

		AppLog.logDebug("Order", "[FuturePriceDiff]" + tempStockID.substring(tempStockID.length()-4, tempStockID.length()));
		AppLog.forceError("Order", "[strStockID]" + tempStockID);
		AppLog.forceError("Order", "[iStockCategory]" + contractType);

			// This rebuilds yearMonths, yearMonthCount and yearMonthSeqMap for contractType. It
			// must run before the matching below, which reads them.
			applyOptionSelection(iStockSeq, contractType);

		// No rollover is applied here. The code takes the first three digits of today's integer
		// date plus the contract's year digit, so a date starting 2024 with digit '5' gives
		// "2025".
		String tempYear = String.valueOf(TextInputUtil.getTodayAsInt());

		String tempContract  = tempYear.substring(0, 3) + tempStockID.substring(tempStockID.length()-7, tempStockID.length()-6);

		String tempMonth = tempStockID.substring(tempStockID.length()-6, tempStockID.length()-4);

		String strProductID = null;

		if (objStockNameInfo.StockName.cContractID != null)
		{
			strProductID = new String(objStockNameInfo.StockName.cContractID);
		}

		if (("MXF".equals(strProductID)) == true) //週契約以W加週別表示
		{
			char cTargetWeek = tempStockID.charAt(3);

			if (cTargetWeek >= '1' && cTargetWeek <= '9') {
				strProductID = tempMonth + "W" + cTargetWeek;
			}
			else {
				strProductID = tempContract + tempMonth;
			}
		}
		else {
			strProductID = tempContract + tempMonth;
		}

		boolean isMatch = false;

		// Only the first yearMonthCount-1 months can match. The last month cannot be the first
		// leg, because the second leg must come later; clearSelections builds the first-leg menu
		// the same way.
		buySellIndex = 0;

		//check prodcutID match which contract.相符就中斷
		for (int i = 0; i < yearMonthCount-1; i++) {
			if (yearMonths[buySellIndex].equals(strProductID) == true)
			{
				isMatch = true;
				break;
			}
			buySellIndex++;
		}

		if (isMatch == false) { //若無符合,重新選商品且報警告
			buySellIndex = -1;
			GradientToast.makeMessage(parentContext, "該到期月份無價差商品，請重新選擇！" , Toast.LENGTH_LONG).show();
			clearSelections();
			return;
		}

		if (objStockNameInfo.StockName.FutureSpread == true)
		{
			// For a spread, characters -3..-2 hold the second leg's year digit and the last two
			// characters hold its month.
			String tempCode  = tempYear.substring(0, 3) + tempStockID.substring(tempStockID.length()-3, tempStockID.length()-2);

			String tempMonth2 = tempCode + tempStockID.substring(tempStockID.length()-2);

			isMatch = false;
			rangeIndex=0;

			//check prodcutID match which contract.相符就中斷
			for (int i = 0; i < yearMonthCount; i++) {
				if (yearMonths[rangeIndex].equals(tempMonth2) == true)
				{
					isMatch = true;
					break;
				}
				rangeIndex++;
			}

			if (isMatch == false) { //若無符合,重新選商品且報警告
				rangeIndex=-1;
				GradientToast.makeMessage(parentContext, "該到期月份無價差商品，請重新選擇！" , Toast.LENGTH_LONG).show();
				fullNameEditText.setText("");
				return;
			}
		}
		else {
			rangeIndex=0;
		}

		String strProductID1 = null;

		if (objStockNameInfo.StockName.ExtID == true)
		{
			FUTURE_CONTRACT objFUTURE_CONTRACT = new FUTURE_CONTRACT();
			objFUTURE_CONTRACT.ServiceID = 6;
			objFUTURE_CONTRACT.StockID = ((tempStockID.substring(0, 4)).toCharArray());

			if (RTStockNameInfo.GetContractData(objFUTURE_CONTRACT) == true && objFUTURE_CONTRACT.cContractID != null)
			{
				strProductID1 = new String(objFUTURE_CONTRACT.cContractID);
			}
		}
		else
		{
			if (objStockNameInfo.StockName.cContractID != null)
			{
				strProductID1 = new String(objStockNameInfo.StockName.cContractID);
			}

			if ("MXF".equals(strProductID1) == true)
			{
				char cTargetWeek = tempStockID.charAt(3);

				if (cTargetWeek >= '1' && cTargetWeek <= '9')
				{
					strProductID1 = "MX" + cTargetWeek;
				}
			}
		}

		if (strProductID1 != null)
		{
			blankLabel.setText(strProductID1 + "&" + tempContract + tempMonth);
		}

		blankLabel.setVisibility(View.INVISIBLE);

		diffPriceStockSeq = iStockSeq;
		diffPriceEdit.setText("");
		clearSelections();
		registerDiffPriceStock();
		changed = true;
		refreshSellButton();
	}


	/**
	 * Collects the year-months and spread pairs for one contract. Flags 0–2 are skipped. Flag 3
	 * entries with a matching PM flag are mapped from "near/far" to their sequence number. Every
	 * other entry counts as a single month.
	 */
	void applyOptionSelection(int seqValue, int kindValue)
	{
		boolean bPMFlag = false;

		STOCK_NAME_INFO objStockNameInfo = new STOCK_NAME_INFO();
		objStockNameInfo.ServiceID = 6;
		objStockNameInfo.StockSeq = seqValue;
		RTStockNameInfo.GetStockNameInfo(objStockNameInfo);
		bPMFlag = objStockNameInfo.StockName.FuturePMFlag;
		AppLog.logError("Order", "[bPMFlag]" + bPMFlag);
		String tempStockID;
		FUTURE_DISPLAY_DATA objFUTURE_DISPLAY_DATA = new FUTURE_DISPLAY_DATA();
		objFUTURE_DISPLAY_DATA.ServiceID = 6;
		objFUTURE_DISPLAY_DATA.ContractIdx = (short)kindValue;
		objFUTURE_DISPLAY_DATA.Mode = 0;
		RTStockNameInfo.GetFutureInfo(objFUTURE_DISPLAY_DATA);
		String strYearMonth;
		int i;
		int iOrgCount = 0;

		yearMonthSeqMap.clear();

		for (i = 0; i < objFUTURE_DISPLAY_DATA.StkCnt; i++)
		{
			objStockNameInfo.ServiceID = 6;
			objStockNameInfo.StockSeq = objFUTURE_DISPLAY_DATA.StkSeq[i];
			RTStockNameInfo.GetStockNameInfo(objStockNameInfo);

			if (objFUTURE_DISPLAY_DATA.FutureFlag[i] == 0 || objFUTURE_DISPLAY_DATA.FutureFlag[i] == 1 || objFUTURE_DISPLAY_DATA.FutureFlag[i] == 2) continue;

			if (objFUTURE_DISPLAY_DATA.FutureFlag[i] == 3)
			{
				tempStockID = new String(objStockNameInfo.StockName.StockID);

				String strProductID = null;
				String tempYear = TextInputUtil.getTradeDateString().substring(0, 4); //現在時間4位元年

				// This is the same year rollover as for a single contract, applied separately to
				// each leg of the spread.
				if (tempYear.charAt(3) != tempStockID.substring(tempStockID.length()-7, tempStockID.length()-6).charAt(0)) //避免跨年度
				{
					tempYear = String.valueOf(Integer.parseInt(tempYear) + 1);
				}

				String tempContract  = tempYear.substring(0, 3) + tempStockID.substring(tempStockID.length()-7, tempStockID.length()-6);

				String tempMonth = tempStockID.substring(tempStockID.length()-6, tempStockID.length()-4);

				tempYear = TextInputUtil.getTradeDateString().substring(0, 4); //現在時間4位元年

				if (tempYear.charAt(3) != tempStockID.substring(tempStockID.length()-3, tempStockID.length()-2).charAt(0)) //避免跨年度
				{
					tempYear = String.valueOf(Integer.parseInt(tempYear) + 1);
				}

				String tempCode = tempYear.substring(0, 3) + tempStockID.substring(tempStockID.length()-3, tempStockID.length()-2);

				String tempFarMonth = tempStockID.substring(tempStockID.length()-2);

				String tempMonth2 = tempCode + tempFarMonth;

				if (objStockNameInfo.StockName.cContractID != null)
				{
					strProductID = new String(objStockNameInfo.StockName.cContractID);
				}
				else
				{
					strProductID = "";
				}

				if ((strProductID.equals("MXF")) == true) //週契約以W加週別表示
				{
					char cTargetWeek = tempStockID.charAt(3);

					if (cTargetWeek >= '1' && cTargetWeek <= '9') {
						char cTargetWeek2 = tempStockID.charAt(7);

						if (cTargetWeek2 >= '1' && cTargetWeek2 <= '9') {
							// A weekly leg is written as month + "W" + week; otherwise the leg
							// uses the full year+month code. For example, weeks 2 and 4 in months
							// 08 and 09 give "08W2/09W4".
							strYearMonth = tempMonth + "W" + cTargetWeek + "/" +tempFarMonth + "W" + cTargetWeek2;
						} else {
							strYearMonth = tempMonth + "W" + cTargetWeek + "/" +tempMonth2;
						}
					} else {
						strYearMonth = tempContract + tempMonth + "/" +tempMonth2;
					}
				} else {
					strYearMonth = tempContract + tempMonth + "/" +tempMonth2;
				}

				// Only spreads whose PM flag matches the selected product are added, so day and
				// night sessions are not mixed.
				if (bPMFlag == objFUTURE_DISPLAY_DATA.PMFlag[i])
				{
					AppLog.logError("Order", "[strYearMonth]" + strYearMonth +  "[StkSeq]" + objFUTURE_DISPLAY_DATA.StkSeq[i] + "[PMFlag]" + objFUTURE_DISPLAY_DATA.PMFlag[i]);
					yearMonthSeqMap.put(strYearMonth, objFUTURE_DISPLAY_DATA.StkSeq[i]);
				}
			}
			else {
				AppLog.forceWarning("Order default", new String(objStockNameInfo.StockName.StockName));
				iOrgCount += 1;
			 }
		}

		yearMonthCount = iOrgCount;
		yearMonths = new String[iOrgCount];
		iOrgCount = 0;

		// This pass reads StkSeq[0..yearMonthCount-1]. It relies on the single-month entries being
		// listed first in the display data.
		for (i = 0; i < yearMonthCount; i++) {
			objStockNameInfo.ServiceID = 6;
			objStockNameInfo.StockSeq = objFUTURE_DISPLAY_DATA.StkSeq[i];
			RTStockNameInfo.GetStockNameInfo(objStockNameInfo);
			strYearMonth="";

			tempStockID = new String(objStockNameInfo.StockName.StockID);

			String strProductID = null;
			String tempYear = TextInputUtil.getTradeDateString().substring(0, 4); //現在時間4位元年

			if (tempYear.charAt(3) != tempStockID.substring(tempStockID.length()-7, tempStockID.length()-6).charAt(0)) //避免跨年度
			{
				tempYear = String.valueOf(Integer.parseInt(tempYear) + 1);
			}

			String tempContract  = tempYear.substring(0, 3) + tempStockID.substring(tempStockID.length()-7, tempStockID.length()-6);

			String tempMonth = tempStockID.substring(tempStockID.length()-6, tempStockID.length()-4);

   		 	if (objStockNameInfo.StockName.cContractID != null) {
				strProductID = new String(objStockNameInfo.StockName.cContractID);
			} else {
				strProductID = "";
			}

			if ((strProductID.equals("MXF")) == true) //週契約以W加週別表示
			{
				char cTargetWeek = tempStockID.charAt(3);

				if (cTargetWeek >= '1' && cTargetWeek <= '9') {
					strYearMonth = tempMonth + "W" + cTargetWeek;
				}
				else {
					strYearMonth = tempContract + tempMonth;
				}
			}
			else {
				strYearMonth = tempContract + tempMonth;
			}

			if (bPMFlag == objStockNameInfo.StockName.FuturePMFlag ) {
				yearMonths[iOrgCount] = strYearMonth;
				AppLog.logError("Order", "[m_TMFuturesYearMonth]" + yearMonths[i]);
				iOrgCount += 1;
			}
		}

		// yearMonthCount is reduced to the entries with a matching PM flag. Slots past it in
		// yearMonths stay null.
		yearMonthCount = iOrgCount;
	}


	//依所選月份重建兩個月份選單
	private void clearSelections()
		{
		// Requires yearMonthCount of at least 1; with 0 the array size would be -1 and
		// construction throws. The first-leg menu holds every month except the last.
		String [] array = null;
		            array = new String[yearMonthCount-1];

		for (int i = 0; i < yearMonthCount-1; i++) {
			array[i] = yearMonths[i];
		}

		farYearMonths = array;

		buyLegMenu.setMenu(array);
		buyLegMenu.setSelected(buySellIndex);

		int iCount = 0;
		int k = 0;
		boolean bFound = false;

		// The second-leg menu holds only the months after the chosen first leg. For example, with
		// [A,B,C,D] and first leg B, the menu is [C,D].
		for (int j = 0; j < yearMonthCount; j++) {
			if (bFound == true) iCount += 1;
			if (yearMonths[j].equals(farYearMonths[buySellIndex]) == true) bFound = true;
		}

		array = new String[iCount];
		nearYearMonths = array;

		if (iCount > 0) {
			 k = 0;
			 bFound = false;

			 for (int j = 0; j < yearMonthCount; j++) {
					if (bFound == true) {
						array[k] = yearMonths[j];
						k += 1;
					}

					if (yearMonths[j].equals(farYearMonths[buySellIndex]) == true) bFound = true;
			 }

				monthSpinner2.setMenu(array);

			 // A nonzero rangeIndex is a position in yearMonths, so it is converted to a position
			 // in nearYearMonths. With first leg B, rangeIndex 3 (D) becomes 1. If the month is
			 // absent, the result equals iCount.
			 if (rangeIndex == 0) {
				monthSpinner2.setSelected(rangeIndex);
			 }
			 else {
					int m = 0;

					for (k = 0; k < iCount && nearYearMonths[k].equals(yearMonths[rangeIndex]) == false; k++) {
						m += 1;
					}
					rangeIndex = m;
					monthSpinner2.setSelected(rangeIndex);
				}
		}
		else {
			monthSpinner2.setMenu(array);
			rangeIndex = -1;
		}

		findSelectedSeq();
	}

	//找出所選價差組合的商品序號
	private void findSelectedSeq()
	{
		// The key must use the "near/far" format built in applyOptionSelection. diffPriceStockSeq
		// stays -1 when no pair matches.
		String strYearMonth = farYearMonths[buySellIndex] + "/" + nearYearMonths[rangeIndex];

		Iterator<Map.Entry<String, Integer>> i = yearMonthSeqMap.entrySet().iterator();
		diffPriceStockSeq = -1;

		while (i.hasNext())   {
			Map.Entry<String, Integer> me = i.next();

			if (me.getKey().equals(strYearMonth) == true) {
				me.getValue().toString();

				diffPriceStockSeq = Integer.parseInt(me.getValue().toString());
				break;
			}
		}
	}
	private Button fokButton;
	private Button modeButton3;
	private EditText lotEdit;
	private EditText priceEdit;
	private TextView typeLabel;
	private TextView productLabel;
	private TextView sideLabel;
	private TextView quantityLabel;
	private TextView offsetLabel;
	private TextView orderTypeLabel;
	private TextView priceLabel;
	private Button limitButton;
	private Button marketButton;
	private Button rangeMarketButton;
	private SeekBar priceSeekBar;
	private Button plusButton;
	private Button minusButton;
	private LinearLayout quoteLayout;
	private LinearLayout quoteLabelsRow;
	private LinearLayout quoteValuesRow;
	private TextView buyQuoteLabel;
	private TextView sellQuoteLabel;
	private TextView lastQuoteLabel;
	private LinearLayout topLayout;
	private FrameLayout backgroundFrame;
	private LinearLayout[] rowLayouts;
	private Button buyButton;
	private Button futuresButton;
	private Button spreadButton;
	private Button optionButton;
	private Button comboButton;
	private Button buyButton2;
	private Button sellButton;
	private Button lotMinusButton;
	private Button lotPlusButton;
	private Button autoButton;
	private Button openButton;
	private Button closeButton2;
	private Button dayTradeButton;
	private Button iocButton;
	private TextView hintLabel;
	boolean confirmed2 = false;

	public int presetValue = 50;

	int accountType = -1;
	ContractView actionHandler = null;
	byte priceType = 0;

	//界面標籤總數...
	private int rowCount = 13;

	int maxLotsPerOrder = 20;
	int lastSelected = -1;

	private PriceStepHelper priceConverter = null;

	private PriceTextView bidView = null;

	private PriceTextView askView2 = null;

	private PriceTextView lastQuoteView = null;

	/**
	 * The three time-in-force buttons act as one exclusive group. IOC and FOK are cleared, ROD is
	 * lit, and orderCondition is set to 0 to match the ROD state.
	 */
	private View.OnClickListener rodClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			setButtonState(iocButton, false, 0);
			setButtonState(fokButton, false, 1);
			setButtonState(modeButton3, true, 2);
			dayOrderLocked = 0;
		}
	};

	private View.OnClickListener lotIncrementListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				// An empty or non-numeric field makes parseInt throw, so the catch resets the lot
				// to 0 rather than adding 1 to stale text. Any range check on the result is left
				// to setLot.
				int lot = Integer.parseInt(lotEdit.getText().toString()) + 1;
				setLot(lot);
			} catch (Exception e) {
				e.printStackTrace();
				setLot(0);
			}
		}
	};

	private View.OnLongClickListener lotPlusLongListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			setLot(maxLot);
			// Returning false leaves the long press unconsumed, so Android can still deliver the
			// normal click on release after the lot is set to maxLot.
			return false;
		}
	};

	private View.OnClickListener lotDecrementListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				// Same parse as the plus button. "5" becomes 4, while empty text or text that does
				// not parse resets the lot to 0.
				int lot = Integer.parseInt(lotEdit.getText().toString()) - 1;
				setLot(lot);
			} catch (Exception e) {
				e.printStackTrace();
				setLot(0);
			}
		}
	};

	private View.OnLongClickListener lotMinLongListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			setLot(1);
			// Returning false here too, so the decrement click may follow the reset to 1.
			return false;
		}
	};

	// 點選報價時帶入價格，無報價時不動作
	private View.OnClickListener buyQuoteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// -2147483648L is the "no quote" marker (Integer.MIN_VALUE widened to long). While a
			// side shows no quote, a tap does nothing instead of writing that marker into the
			// price field.
			if (bidPrice != -2147483648L) {
				setPrice(bidPrice);
			}
		}
	};

	private View.OnClickListener priceTwoListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Same guard as the buy quote: a missing ask leaves the price field as it is.
			if (askPrice != -2147483648L) {
				setPrice(askPrice);
			}
		}
	};

	private View.OnClickListener lastQuoteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Same guard for the last traded price.
			if (lastPrice != -2147483648L) {
				setPrice(lastPrice);
			}
		}
	};

	public static class IndexList {
		ArrayList<Integer> indices;
	}

	/**
	 * Builds the whole panel top to bottom. Each rowLayouts slot holds one labelled line, and the
	 * rows are added to contentLayout in index order. Fields such as side and priceType are set
	 * here alongside the matching button states, so it must run before anything reads them.
	 */
	private void buildLayout3() {

		priceConverter = new PriceStepHelper();
		topLayout = new LinearLayout(appContext);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setBackgroundColor(-11579569);
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17.0F));

		backgroundFrame = new FrameLayout(appContext);
		backgroundFrame.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17.0F));
		contentLayout = new LinearLayout(appContext);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(-11579569);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17.0F));

		// All rowCount rows are created up front, whether or not a row is later filled or added.
		rowLayouts = new LinearLayout[rowCount];
		for (int i = 0; i < rowCount; i++) {
			rowLayouts[i] = new LinearLayout(appContext);
			rowLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
			rowLayouts[i].setBackgroundColor(-11579569);
			rowLayouts[i].setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17.0F));
		}


		// The account row is built only when there is at least one account. With an empty list,
		// row 0 is never added and the product-type row becomes the first row shown.
		if (orderList.size() > 0) {

			String[] selections = new String[orderList.size()];


			for (int i = 0; i < orderList.size(); i++) {
				String name = "";
				// Accounts with marketType 2 get the "(期)" suffix so they can be told apart in the
				// list. Every other type shows no suffix.
				if (orderList.get(i).accountType == 2)
					name = "(期)";

				selections[i] = orderList.get(i).brokerId + " " + orderList.get(i).accountNo + " " + orderList.get(i).accountName + name;

			}



			contractSpinner = new ComboSpinner(context, selections, 2);
			contractSpinner.setLabelTextSize(0, (int) spinnerTextSize);
			// selectedIndex starts at -1, so until an account has been loaded the spinner is given
			// -1 as its selection.
			contractSpinner.setSelected(selectedIndex);
			// Inside this block the local name hides the PasswordVerifier field of the same name.
			MenuDialog.SelectionListener listener = new MenuDialog.SelectionListener() {

				@Override
				public void onItemSelected(int position) {

					// The order here matters. The manager switches account first, then a fresh
					// CertificateChecker is filled for that account and selectedIndex is taken
					// from the load. Only then are the account-dependent views refreshed, so they
					// never read the previous account's index.
					orderManager.selectAccount(position);
					orderData = new CertificateChecker();
					selectedIndex = orderManager.loadSelectedAccount(orderData);

					updateFuturesTabs();
					refreshButtons();
				}
			};

			contractSpinner.setAction(listener);
			contractSpinner.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity =Gravity.CENTER;


			// The spinner is centred in row 0 by the gravity on its own layout params.
			rowLayouts[0].addView(contractSpinner,params);
			rowLayouts[0].setBackgroundColor(-9748);
			contentLayout.addView(rowLayouts[0]);

		}

		typeLabel=new TextView(appContext);
		typeLabel.setText("種類");
		typeLabel.setTextColor(Color.BLACK);
		typeLabel.setWidth(labelWidth);
		typeLabel.setPadding(0, 0, 5, 0);
		// Sizes use COMPLEX_UNIT_PX, so textSize and its variants are raw pixels and are not
		// scaled by screen density or font settings.
		typeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


		futuresButton = new Button(appContext);
		futuresButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		futuresButton.setText("期貨");
		futuresButton.setHeight(buttonHeight);
		futuresButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		futuresButton.setPadding(0, 15, 0, 15);
		futuresButton.setOnClickListener(futuresClickListener);

		setButtonState(futuresButton,true, 0);




		spreadButton = new Button(appContext);
		spreadButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 81.0F));
		spreadButton.setText("期貨價差");
		spreadButton.setHeight(buttonHeight);
		// This label gets three quarters of the normal text size, unlike the other type buttons in
		// the row.
		spreadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize * 0.75));
		spreadButton.setPadding(0, 15, 0, 15);
		spreadButton.setOnClickListener(spreadClickListener);
		setButtonState(spreadButton,false, 1);




		optionButton = new Button(appContext);
		optionButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		optionButton.setText("選擇權");
		optionButton.setHeight(buttonHeight);
		optionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		optionButton.setPadding(0, 15, 0, 15);
		optionButton.setOnClickListener(optionClickListener);
		setButtonState(optionButton,false, 1);



		comboButton = new Button(appContext);
		comboButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		comboButton.setText("複式選");
		comboButton.setHeight(buttonHeight);
		comboButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		comboButton.setPadding(0, 15, 5, 15);
		comboButton.setOnClickListener(comboClickListener);
		setButtonState(comboButton,false, 2);



		rowLayouts[1].setBackgroundColor(-9748);
		rowLayouts[1].addView(typeLabel);
		rowLayouts[1].addView(futuresButton);
		rowLayouts[1].addView(spreadButton);
		rowLayouts[1].addView(optionButton);
		rowLayouts[1].addView(comboButton);
		rowLayouts[1].setPadding(1, 2, 5, 2);
		contentLayout.addView(rowLayouts[1]);

		productLabel = new TextView(appContext);
		productLabel.setText("商品");
		productLabel.setTextColor(Color.BLACK);
		productLabel.setWidth(labelWidth);
		productLabel.setPadding(0, 0, 5, 0);
		productLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		productInput = new EditText(context);
		// TYPE_NULL keeps the soft keyboard from opening. Together with the hidden cursor, taps
		// are handled only by productClickListener, and the text is never typed directly.
		productInput.setInputType(InputType.TYPE_NULL);
		productInput.setOnClickListener(productClickListener);

		productInput.setWidth(editWidth * 2);
		productInput.setHeight(buttonHeight);
		productInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		productInput.setPadding(0, 0, 0, 0);
		productInput.setGravity(Gravity.CENTER);
		productInput.setCursorVisible(false);
		productInput.requestFocus();
		productInput.setSingleLine();
		productInput.setText("");

		contractLabelA = new TextView(appContext);
		contractLabelA.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);

	    rowLayouts[2].setBackgroundColor(-9748);
		rowLayouts[2].addView(productLabel);
		rowLayouts[2].addView(productInput);
		rowLayouts[2].setPadding(0, 1, 5, 1);
		contentLayout.addView(rowLayouts[2]);

		sideLabel = new TextView(appContext);
		sideLabel.setText("買賣");
		sideLabel.setTextColor(Color.BLACK);
		sideLabel.setWidth(labelWidth);
		sideLabel.setPadding(0, 0, 5, 0);
		sideLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		buyButton2 = new Button(appContext);
		// The view ids equal the side codes used by the side field: 0 for buy, 1 for sell.
		buyButton2.setId(0);
		buyButton2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		buyButton2.setText("買進");
		buyButton2.setHeight(buttonHeight);
		buyButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		buyButton2.setOnClickListener(buyClickListener);
		setButtonState(buyButton2,true, 0);

		sellButton = new Button(appContext);
		sellButton.setId(1);
		sellButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		sellButton.setText("賣出");
		sellButton.setHeight(buttonHeight);
		sellButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		sellButton.setOnClickListener(sellClickListener);
		setButtonState(sellButton,false, 2);


		rowLayouts[3].setBackgroundColor(-9748);
		rowLayouts[3].addView(sideLabel);
		rowLayouts[3].addView(buyButton2);
		rowLayouts[3].addView(sellButton);
		rowLayouts[3].setPadding(0, 1, 5, 1);
		contentLayout.addView(rowLayouts[3]);


		offsetLabel = new TextView(appContext);
		offsetLabel.setText("倉別");
		offsetLabel.setTextColor(Color.BLACK);
		offsetLabel.setWidth(labelWidth);
		offsetLabel.setPadding(0, 0, 5, 0);
		offsetLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


		autoButton = new Button(appContext);
		autoButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		autoButton.setText("自動");
		autoButton.setHeight(buttonHeight);
		autoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		autoButton.setPadding(0, 15, 0, 15);
		autoButton.setOnClickListener(autoTypeListener);
		setButtonState(autoButton,true, 0);

		openButton = new Button(appContext);
		openButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		openButton.setText("新倉");
		openButton.setHeight(buttonHeight);
		openButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		openButton.setPadding(0, 15, 0, 15);
		openButton.setOnClickListener(openTypeListener);
		setButtonState(openButton,false, 1);


		closeButton2 = new Button(appContext);
		closeButton2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		closeButton2.setText("平倉");
		closeButton2.setHeight(buttonHeight);
		closeButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		closeButton2.setPadding(0, 15, 0, 15);
		closeButton2.setOnClickListener(closeTypeListener);
		setButtonState(closeButton2,false, 1);



		dayTradeButton = new Button(appContext);
		dayTradeButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		dayTradeButton.setText("當沖");
		dayTradeButton.setHeight(buttonHeight);
		dayTradeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		dayTradeButton.setPadding(0, 15, 5, 15);
		dayTradeButton.setOnClickListener(dayTradeTypeListener);
		setButtonState(dayTradeButton,false, 2);

		rowLayouts[4].setBackgroundColor(-9748);
		rowLayouts[4].addView(offsetLabel);
		rowLayouts[4].addView(autoButton);
		rowLayouts[4].addView(openButton);
		rowLayouts[4].addView(closeButton2);
		rowLayouts[4].addView(dayTradeButton);
		rowLayouts[4].setPadding(0, 1, 0, 1);
		contentLayout.addView(rowLayouts[4]);

		orderTypeLabel = new TextView(appContext);
		orderTypeLabel.setText("委託");
		orderTypeLabel.setTextColor(Color.BLACK);
		orderTypeLabel.setWidth(labelWidth);
		orderTypeLabel.setPadding(0, 0, 5, 0);
		orderTypeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


		iocButton = new Button(appContext);
		iocButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		iocButton.setText("IOC");
		iocButton.setHeight(buttonHeight);
		iocButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		iocButton.setOnClickListener(iocOptionListener);
		setButtonState(iocButton,false, 0);


		fokButton = new Button(appContext);
		fokButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		fokButton.setText("FOK");
		fokButton.setHeight(buttonHeight);
		fokButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		fokButton.setOnClickListener(fokOptionListener);
		setButtonState(fokButton,false, 1);


		modeButton3 = new Button(appContext);
		modeButton3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		modeButton3.setText("ROD");
		modeButton3.setHeight(buttonHeight);
		modeButton3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		modeButton3.setOnClickListener(rodClickListener);
		setButtonState(modeButton3,true, 2);


		rowLayouts[5].setBackgroundColor(-9748);
		rowLayouts[5].setPadding(0, 5, 0, 0);
		rowLayouts[5].addView(orderTypeLabel);
		rowLayouts[5].addView(iocButton);
		rowLayouts[5].addView(fokButton);
		rowLayouts[5].addView(modeButton3);
		rowLayouts[5].setPadding(0, 1, 5, 1);
		contentLayout.addView(rowLayouts[5]);

		priceLabel = new TextView(appContext);
		priceLabel.setText("價格");
		priceLabel.setTextColor(Color.BLACK);
		priceLabel.setWidth(labelWidth);
		priceLabel.setPadding(0, 0, 5, 0);
		priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


		// 獲取圖標的 ID
		int iconId5 = context.getResources().getIdentifier("btn_minus", "drawable", context.getPackageName());

		// 設置減法按鈕...
		minusButton = new Button(context);
		minusButton.setHeight(buttonHeight);
		minusButton.setWidth(buttonHeight);
		minusButton.setGravity(Gravity.CENTER);
		minusButton.setPadding(1, 1, 1, 1);
		minusButton.setOnClickListener(priceMinusListener);
		minusButton.setBackgroundResource(iconId5); // 設置圖標圖像

		priceEdit = new EditText(appContext);
		TextInputUtil.setupEditText(priceEdit,false,8,3);


		priceEdit.setWidth(editWidth + 50);
		priceEdit.setHeight(buttonHeight);
		priceEdit.setPadding(0, 0, 0, 0);
		priceEdit.setGravity(Gravity.CENTER);
		priceEdit.setCursorVisible(true);
		priceEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		priceEdit.setVisibility(VISIBLE);


		// 獲取圖標的 ID
		int iconId6 = context.getResources().getIdentifier("btn_plus", "drawable", context.getPackageName());
		// 設置加法按鈕...
		plusButton = new Button(context);

		plusButton.setHeight(buttonHeight);
		plusButton.setWidth(buttonHeight);
		plusButton.setGravity(Gravity.CENTER);
		plusButton.setPadding(1, 1, 1, 1);
		plusButton.setOnClickListener(pricePlusListener);
		plusButton.setBackgroundResource(iconId6);

		rowLayouts[6].setBackgroundColor(-9748);
		rowLayouts[6].addView(priceLabel);
		rowLayouts[6].addView(minusButton);
		rowLayouts[6].addView(priceEdit);
		rowLayouts[6].addView(plusButton);

		contentLayout.addView(rowLayouts[6]);

		priceSeekBar = new SeekBar(context);
		priceSeekBar.setOnSeekBarChangeListener(priceSeekListener);
		priceSeekBar.setPadding(5, 5, 20, 5);
		LinearLayout.LayoutParams Params3=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT,1);
		priceSeekBar.setLayoutParams(Params3);

		rowLayouts[7].addView(priceSeekBar);
		// The left padding equals labelWidth, so the seek bar lines up with the controls after the
		// label column in the rows above.
		rowLayouts[7].setPadding(labelWidth, 2, 5, 2);
		contentLayout.addView(rowLayouts[7]);

		// This blank label has the same width as the other labels. It keeps the limit, market and
		// range-market buttons aligned with the buttons in the other rows.
		TextView emptyLabel = new TextView(appContext);
		emptyLabel.setText("");
		emptyLabel.setTextColor(Color.BLACK);
		emptyLabel.setWidth(labelWidth);
		emptyLabel.setPadding(0, 0, 5, 0);

		limitButton = new Button(appContext);
		limitButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		limitButton.setText("限價");
		limitButton.setHeight(buttonHeight);
		limitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		limitButton.setPadding(0, 15, 0, 15);
		limitButton.setOnClickListener(limitModeListener);
		// priceType is set to 1 together with lighting the limit button, so a new panel starts as
		// a limit order and field and button agree.
		priceType = 1;
		setButtonState(limitButton,true, 0);

		marketButton = new Button(appContext);
		marketButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		marketButton.setText("市價");
		marketButton.setHeight(buttonHeight);
		marketButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		marketButton.setPadding(0, 15, 0, 15);
		marketButton.setOnClickListener(marketModeListener);

		setButtonState(marketButton,false, 1);

		rangeMarketButton = new Button(appContext);
		rangeMarketButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		rangeMarketButton.setText("範圍市價");
		rangeMarketButton.setHeight(buttonHeight);
		rangeMarketButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		rangeMarketButton.setPadding(0, 15, 5, 15);
		rangeMarketButton.setOnClickListener(rangeMarketModeListener);
		setButtonState(rangeMarketButton,false, 2);


		rowLayouts[8].setBackgroundColor(-9748);
		rowLayouts[8].addView(emptyLabel);
		rowLayouts[8].addView(limitButton);
		rowLayouts[8].addView(marketButton);
		rowLayouts[8].addView(rangeMarketButton);


		contentLayout.addView(rowLayouts[8]);

		quantityLabel = new TextView(appContext);
		quantityLabel.setText("口數");
		quantityLabel.setTextColor(Color.BLACK);
		quantityLabel.setWidth(labelWidth);
		quantityLabel.setPadding(0, 0, 5, 0);
		quantityLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


		// 獲取圖標的 ID
		int iconId7 = appContext.getResources().getIdentifier("btn_minus", "drawable", appContext.getPackageName());

		// 設置減法按鈕...
		lotMinusButton = new Button(appContext);

		lotMinusButton.setHeight(buttonHeight);
		lotMinusButton.setWidth(buttonHeight);
		lotMinusButton.setPadding(1, 1, 1, 1);
		lotMinusButton.setOnClickListener(lotDecrementListener);
		lotMinusButton.setOnLongClickListener(lotMinLongListener);
		lotMinusButton.setBackgroundResource(iconId7); // 設置圖標圖像

		lotEdit = new EditText(appContext);
		TextInputUtil.setupEditText(lotEdit,false,3,2);
		lotEdit.setWidth(editWidth + 50);
		lotEdit.setHeight(buttonHeight);
		lotEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		lotEdit.setPadding(0, 0, 0, 0);
		lotEdit.setGravity(Gravity.CENTER);
		lotEdit.setCursorVisible(true);

		// 獲取圖標的 ID
		int iconId8 = appContext.getResources().getIdentifier("btn_plus", "drawable", appContext.getPackageName());
		// 設置加法按鈕...
		lotPlusButton = new Button(context);
		lotPlusButton.setHeight(buttonHeight);
		lotPlusButton.setWidth(buttonHeight);
		lotPlusButton.setPadding(1, 1, 1, 1);
		lotPlusButton.setOnClickListener(lotIncrementListener);
		lotPlusButton.setOnLongClickListener(lotPlusLongListener);
		lotPlusButton.setBackgroundResource(iconId8);


		// Must run after lotEdit exists, because setLot writes into it. It gives the quantity a
		// starting value of 1.
		setLot(1);

		rowLayouts[9].setBackgroundColor(-9748);
		rowLayouts[9].addView(quantityLabel);
		rowLayouts[9].addView(lotMinusButton);
		LinearLayout.LayoutParams params3 =new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params3.gravity = Gravity.CENTER;
		rowLayouts[9].addView(lotEdit, params3);
		rowLayouts[9].addView(lotPlusButton);
		rowLayouts[9].setPadding(0, 1, 5, 1);
		contentLayout.addView(rowLayouts[9]);

		buyButton = new Button(context);
		buyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		buyButton.setWidth(confirmWidth);
		buyButton.setHeight((int)(buttonHeight*1.5));
		setButtonState(buyButton,false, 1);
		buyButton.setText("確認送出");
		// Runs after the button's initial state is set, so refreshBuyButton decides the final look
		// of the send button.
		refreshBuyButton();
		buyButton.setOnClickListener(confirmClickListener);


		//送出按鈕+五檔報價
		rowLayouts[10].setBackgroundColor(-9748);
		rowLayouts[10].setPadding(5, 2, 5, 20);
		rowLayouts[10].addView(buyButton);
		// 創建五檔報價的佈局...

		quoteLayout=new LinearLayout(appContext);
		quoteLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams quoteRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		quoteRowParams.weight=17;
		quoteLayout.setLayoutParams(quoteRowParams);

		quoteLabelsRow = new LinearLayout(appContext);
		quoteLabelsRow.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams quoteLabelsRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		quoteLabelsRowParams.weight=17;
		quoteLabelsRow.setLayoutParams(quoteLabelsRowParams);


		buyQuoteLabel = new TextView(appContext);
		buyQuoteLabel.setText("買進");
		buyQuoteLabel.setGravity(Gravity.CENTER);
		buyQuoteLabel.setTextColor(Color.BLACK);
		// The header text is wired to the same listener as the bid value below it, so tapping
		// either copies the bid into the price field.
		buyQuoteLabel.setOnClickListener(buyQuoteClickListener);
		LinearLayout.LayoutParams buyQuoteLabelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buyQuoteLabelParams.weight = 1;
		buyQuoteLabel.setLayoutParams(buyQuoteLabelParams);
		buyQuoteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


		sellQuoteLabel = new TextView(appContext);
		sellQuoteLabel.setText("賣出");
		sellQuoteLabel.setTextColor(Color.BLACK);
		// Header and ask value share priceTwoListener.
		sellQuoteLabel.setOnClickListener(priceTwoListener);
		LinearLayout.LayoutParams sellQuoteLabelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sellQuoteLabelParams.weight = 1;
		sellQuoteLabel.setLayoutParams(sellQuoteLabelParams);
		sellQuoteLabel.setGravity(Gravity.CENTER);
		sellQuoteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


		lastQuoteLabel = new TextView(appContext);
		lastQuoteLabel.setText("成交");
		lastQuoteLabel.setGravity(Gravity.CENTER);
		lastQuoteLabel.setTextColor(Color.BLACK);
		// Header and last-price value share lastQuoteClickListener.
		lastQuoteLabel.setOnClickListener(lastQuoteClickListener);
		LinearLayout.LayoutParams lastQuoteLabelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lastQuoteLabelParams.weight = 1;
		lastQuoteLabel.setLayoutParams(lastQuoteLabelParams);
		lastQuoteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);



		quoteLabelsRow.addView(buyQuoteLabel);
		quoteLabelsRow.addView(sellQuoteLabel);
		quoteLabelsRow.addView(lastQuoteLabel);



		quoteValuesRow=new LinearLayout(appContext);
		quoteValuesRow.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams quoteValuesRowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		quoteValuesRowLayoutParams.weight=17;
		quoteValuesRow.setLayoutParams(quoteValuesRowLayoutParams);




		bidView = new PriceTextView(context);
		bidView.resetState();
		// "----" is shown until a quote arrives. It matches the MIN_VALUE marker, which makes the
		// tap listeners ignore taps.
		bidView.setText("----");
		bidView.setTextColor(Color.WHITE);
		bidView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidView.setOnClickListener(buyQuoteClickListener);
		bidView.setGravity(Gravity.CENTER);

		askView2 = new PriceTextView(context);
		askView2.resetState();
		askView2.setText("----");
		askView2.setTextColor(Color.WHITE);
		askView2.setOnClickListener(priceTwoListener);
		askView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askView2.setGravity(Gravity.CENTER);


		lastQuoteView = new PriceTextView(context);
		lastQuoteView.resetState();
		lastQuoteView.setText("----");
		lastQuoteView.setTextColor(Color.WHITE);
		lastQuoteView.setOnClickListener(lastQuoteClickListener);
		lastQuoteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		lastQuoteView.setGravity(Gravity.CENTER);


		quoteValuesRow.addView(bidView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17.0F));
		quoteValuesRow.addView(askView2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17.0F));
		quoteValuesRow.addView(lastQuoteView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17.0F));


		quoteLayout.addView(quoteLabelsRow);
		quoteLayout.addView(quoteValuesRow);

		// 將五檔報價佈局添加到送出列...
		rowLayouts[10].addView(quoteLayout);


		contentLayout.addView(rowLayouts[10]);



		hintLabel = new TextView(context);
		// The hint matches the behaviour of the quote listeners: tapping a price copies it into
		// the price field.
		hintLabel.setText("小提醒：點選五檔價格該價位可帶入價格欄位");
		hintLabel.setTextColor(Color.BLACK);
		hintLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 80.0F));
		hintLabel.setPadding(0, 0, 0, 0);
		hintLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.75F);

		rowLayouts[11].addView(hintLabel);
		// The hint sits in its own row below the send button and quotes.
		contentLayout.addView(rowLayouts[11]);


		accountType = Settings2.loadPublicOrder(context).getFutureOptionOrder();


		// The stored account setting overrides the defaults set when the buy and sell buttons were
		// built. 0 leaves neither side lit and sets side to -1 (none chosen). 1 forces buy (0) and
		// 2 forces sell (1). Any other value keeps side at 0 with buy lit, as set earlier.
		if (accountType == 0) {
			setButtonState(buyButton2,false, 0);
			setButtonState(sellButton,false, 0);
			side = -1;
		} else if (accountType == 1) {
			setButtonState(buyButton2,true, 0);
			setButtonState(sellButton,false, 0);
			side = 0;
		} else if (accountType == 2) {
			setButtonState(buyButton2,false, 0);
			setButtonState(sellButton,true, 0);
			side = 1;
		}

		// Runs after side has been settled, so the background reflects the final buy/sell choice.
		refreshStockBackground();


		actionHandler = new ContractView(context, baseTextSize);

		// A tap on an entry in the order book passes its price and quantity to
		// updateOptionDisplay.
		actionHandler.setOrderClickListener(new ContractView.OrderClickListener() {
			@Override
			public void onOrderClick(int price, int quantity) {
				updateOptionDisplay(price, quantity);
			}
		});


		// The order book goes below all form rows, inside the same column.
		contentLayout.addView(actionHandler);


		// Every row is added to contentLayout first, and the finished column is then placed in
		// backgroundFrame.
		backgroundFrame.addView(contentLayout);
	}
    private LinearLayout[] lotRows;
    private Button confirmButton;
    private Button lotMinusButton2;
    private Button lotPlusButton2;
    private SeekBar diffSeekBar;
    private Button lotPlusButton3;
    private Button lotMinusButton3;
    private EditText diffLotInput;
    private RadioGroup buySellGroup;
    private RadioButton buyRadio;
    private RadioButton radioOneSecond;
    private RadioGroup radioGroupTwo;
    private RadioButton radioTwoFirst;
    private RadioButton radioTwoSecond;
    private TextView buyLabel;
    private TextView sellLabel;
    private TextView dealLabel;
    private LinearLayout quoteColumn;
    private LinearLayout quoteHeaderRow;
    private LinearLayout quoteValueRow;
    private TextView typeLabel2;
    private TextView productLabel2;
    private TextView buySellLabel;
    private TextView expiryLabel;
    private TextView rangeLabel;
    private TextView entrustLabel;
    private TextView lotLabel;
    private TextView lotLabel2;
    private Button futuresButton3;
    private Button spreadButton2;
    private Button optionButton2;
    private Button comboButton2;
    private Button autoButton2;
    private Button newPositionButton;
    private Button closePositionButton;
    private Button flatButton;
    private Button iocButton2;
    private Button fokButton2;
    private Button lotSubThreeButton;
    private Button limitButton2;
    private Button lotTabTwoButton;
    private Button lotTabThreeButton;
    public int defaultRows = 50;
    /**
     * Must stay at least 14, because buildViews addresses lotRows[0] through lotRows[13] directly.
     */
    private int optionRowCount = 14;
    /**
     * Integer.MIN_VALUE marks a price with no value yet. The quote listeners test bid, ask and
     * close against the same sentinel before copying them into the price field.
     */
    long refPrice = Integer.MIN_VALUE;
    private PriceTextView bidView2 = null;
    private PriceTextView askView = null;
    private PriceTextView closeView = null;
    ComboSpinner contractSpinner2 = null;

    // ROD selected: clear IOC/FOK
    private View.OnClickListener rodClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The third argument of setButtonState follows the button's place in its row in every
            // call in this file: 0 for the first, 1 for a middle one, 2 for the last. Keep that
            // pattern when adding or reordering buttons.
            setButtonState(iocButton2, false, 0);
            setButtonState(fokButton2, false, 1);
            setButtonState(lotSubThreeButton, true, 2);
            // 0 is the order condition stored when ROD is chosen. IOC and FOK have their own
            // listeners.
            lotSubMode = 0;
        }
    };
    private View.OnClickListener diffLotPlusListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // An empty or non-numeric lot field makes parseInt throw NumberFormatException.
                // The catch then passes 0 instead of a value one above the old lot.
                int lot = Integer.parseInt(diffLotInput.getText().toString()) + 1;
                setDiffPriceLot(lot);
            } catch (Exception e) {
                e.printStackTrace();
                setDiffPriceLot(0);
            }
        }
    };
    private View.OnLongClickListener diffLotPlusLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long click unconsumed. Android then also runs the
            // button's click listener when the finger lifts, so the plus listener runs after the
            // jump to maxLot.
            setDiffPriceLot(maxLot);
            return false;
        }
    };
    private View.OnLongClickListener diffLotMinusLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Long press on minus jumps straight to one lot. Returning false lets the minus click
            // listener run afterwards as well.
            setDiffPriceLot(1);
            return false;
        }
    };
    private View.OnClickListener buyPriceClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping the bid label or value copies the bid into the price field only once a bid
            // has arrived. Before that the tap does nothing.
            if (bidPrice2 != Integer.MIN_VALUE) {
                setDiffPricePrice(bidPrice2);
            }
        }
    };
    private View.OnClickListener diffPriceTwoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (askPrice2 != Integer.MIN_VALUE) {
                setDiffPricePrice(askPrice2);
            }
        }
    };
    private View.OnClickListener dealPriceClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any exception while copying the last trade price is dropped silently, so a bad tap
            // leaves the price field unchanged.
            try {
                if (closePrice != Integer.MIN_VALUE) {
                    setDiffPricePrice(closePrice);
                }
            } catch (Exception e) {}
        }
    };

    /**
     * Rows must be appended in index order, because each addView puts the row below the previous
     * one. lotRows holds optionRowCount entries and indexes 0 to 13 are used, so optionRowCount
     * below 14 throws ArrayIndexOutOfBoundsException. backgroundFrame is not created here and must
     * be set before this runs, or the last line throws NullPointerException.
     */
    private void buildViews() {
        // Create main layout
        lotContainer = new LinearLayout(appContext);
        lotContainer.setOrientation(LinearLayout.VERTICAL);
        lotContainer.setBackgroundColor(0xff4f4f4f);
        lotContainer.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 
        		LayoutParams.WRAP_CONTENT, 17f));
        
        // Create sub-layouts
        lotRows = new LinearLayout[optionRowCount];
        for (int i = 0; i < optionRowCount; i++) {
            lotRows[i] = new LinearLayout(appContext);
            lotRows[i].setOrientation(LinearLayout.HORIZONTAL);
            lotRows[i].setBackgroundColor(0xff4f4f4f);
            lotRows[i].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 17f));       
        }

        // Row: entry selection spinner
        if (orderList.size() > 0) {
            String[] items = new String[orderList.size()];
            for (int i = 0; i < orderList.size(); i++) {
                // Accounts with accountType 2 get a suffix marker. All others show broker, account
                // and user separated by single spaces.
                String suffix = (orderList.get(i).accountType == 2) ? "(期)" : "";
                items[i] = orderList.get(i).brokerName + " " + orderList.get(i).accountNo + " " + orderList.get(i).accountName + suffix;
            }

            contractSpinner2 = new ComboSpinner(context, items, 2);
            contractSpinner2.setLabelTextSize(0, (int) spinnerTextSize);
            contractSpinner2.setSelected(selectedIndex);
            MenuDialog.SelectionListener selectionListener = new MenuDialog.SelectionListener() {
                @Override
                public void onItemSelected(int index) {
                    // Order matters here. The manager switches account first, and
                    // getSelectedAccount is then handed a freshly built CertificateChecker so no
                    // field of the previous account carries over. Its return value becomes
                    // selectedIndex before both refreshes run.
                    orderManager.selectAccount(index);
                    orderData = new CertificateChecker();
                    selectedIndex = orderManager.getSelectedAccount(orderData);
                    updateFuturesTabs();
                    refreshButtons();
                }
            };
            contractSpinner2.setAction(selectionListener);
            contractSpinner2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
            LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            // 0x11 is Gravity.CENTER, which is CENTER_VERTICAL 0x10 combined with
            // CENTER_HORIZONTAL 0x01.
            paramss.gravity = 0x11;
            lotRows[0].addView(contractSpinner2,paramss);
            lotRows[0].setBackgroundColor(0xffffd9ec);
            lotContainer.addView(lotRows[0]);
        }

        // Row: Type selection
        typeLabel2 = new TextView(appContext);
        typeLabel2.setText("種類");
        typeLabel2.setTextColor(Color.BLACK);
        typeLabel2.setWidth(labelWidth);
        typeLabel2.setPadding(0, 0, 5, 0);
        typeLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        futuresButton3 = new Button(appContext);
        futuresButton3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        futuresButton3.setText("期貨");
        futuresButton3.setHeight(buttonHeight);
        futuresButton3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        futuresButton3.setPadding(0, 15, 0, 15);
        futuresButton3.setOnClickListener(futuresClickListener);
        setButtonState(futuresButton3, true, 0);

        spreadButton2 = new Button(appContext);
        spreadButton2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 81f));
        spreadButton2.setText("期貨價差");
        spreadButton2.setHeight(buttonHeight);
        // This label is longer than its neighbours, so it gets three quarters of the text size.
        // The int cast truncates, so 18 becomes 13.5 and then 13 px.
        spreadButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.75 * textSize));
        spreadButton2.setPadding(0, 15, 0, 15);
        spreadButton2.setOnClickListener(spreadClickListener);
        setButtonState(spreadButton2, false, 1);

        optionButton2 = new Button(appContext);
        optionButton2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        optionButton2.setText("選擇權");
        optionButton2.setHeight(buttonHeight);
        optionButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        optionButton2.setPadding(0, 15, 0, 15);
        optionButton2.setOnClickListener(optionClickListener);
        setButtonState(optionButton2, false, 1);

        comboButton2 = new Button(appContext);
        comboButton2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        comboButton2.setText("複式選");
        comboButton2.setHeight(buttonHeight);
        comboButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        comboButton2.setPadding(0, 15, 5, 15);
        comboButton2.setOnClickListener(comboClickListener);
        setButtonState(comboButton2, false, 2);

        lotRows[1].setBackgroundColor(0xffffd9ec);
        lotRows[1].addView(typeLabel2);
        lotRows[1].addView(futuresButton3);
        lotRows[1].addView(spreadButton2);
        lotRows[1].addView(optionButton2);
        lotRows[1].addView(comboButton2);
        lotRows[1].setPadding(1, 2, 5, 2);
        lotContainer.addView(lotRows[1]);

        // Row: Commodity selection
        productLabel2 = new TextView(appContext);
        productLabel2.setText("商品");
        productLabel2.setTextColor(Color.BLACK);
        productLabel2.setWidth(labelWidth);
        productLabel2.setPadding(0, 0, 5, 0);
        productLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        fullNameEditText = new EditText(context);
        // TYPE_NULL keeps the soft keyboard from opening. The hidden cursor matches that, and the
        // product is only chosen through the click handler.
        fullNameEditText.setInputType(InputType.TYPE_NULL);
        fullNameEditText.setOnClickListener(productPickClick);
        fullNameEditText.setWidth(editWidth * 2);
        fullNameEditText.setHeight(buttonHeight);
        fullNameEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        fullNameEditText.setPadding(0, 0, 0, 0);
        fullNameEditText.setGravity(Gravity.CENTER);
        fullNameEditText.setCursorVisible(false);
        fullNameEditText.setSingleLine();

        blankLabel = new TextView(appContext);
        blankLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        lotRows[2].setBackgroundColor(0xffffd9ec);
        lotRows[2].addView(productLabel2);
        lotRows[2].addView(fullNameEditText);
        lotRows[2].setPadding(0, 1, 5, 1);
        lotContainer.addView(lotRows[2]);

        // Row: Buy/sell labels
        buySellLabel = new TextView(appContext);
        buySellLabel.setText("買賣");
        buySellLabel.setTextColor(Color.BLACK);
        buySellLabel.setWidth(labelWidth);
        buySellLabel.setPadding(0, 0, 5, 0);
        buySellLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        buySellLabel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        buySellLabel.setGravity(Gravity.CENTER);

        expiryLabel = new TextView(appContext);
        expiryLabel.setText("到期月份");
        expiryLabel.setTextColor(Color.BLACK);
        expiryLabel.setWidth(labelWidth);
        expiryLabel.setPadding(0, 0, 5, 0);
        expiryLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        expiryLabel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        expiryLabel.setGravity(Gravity.CENTER);

        lotRows[3].setBackgroundColor(0xffffd9ec);
        lotRows[3].addView(buySellLabel);
        lotRows[3].addView(expiryLabel);
        lotContainer.addView(lotRows[3]);

        // First leg: buy/sell radio + month selection
        buySellGroup = new RadioGroup(appContext);
        buySellGroup.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 81f));
        buySellGroup.setGravity(Gravity.CENTER);
        buySellGroup.setOnCheckedChangeListener(buySellListener1);
        buySellGroup.setOrientation(LinearLayout.HORIZONTAL);

        buyRadio = new RadioButton(appContext);
        buyRadio.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 81f));
        buyRadio.setText("買");
        buyRadio.setTextColor(0xffff0000);
        buyRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        radioOneSecond = new RadioButton(appContext);
        radioOneSecond.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 81f));
        radioOneSecond.setText("賣");
        radioOneSecond.setTextColor(0xff0080ff);
        radioOneSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        buySellGroup.addView(buyRadio);
        buySellGroup.addView(radioOneSecond);

        // The spinner starts with a single blank entry, and index 0 is selected, so it already has
        // an item before any month list is loaded.
        buyLegMenu = new ComboSpinner(context, new String[]{"      "}, 2);
        buyLegMenu.setLabelTextSize(0, (int) spinnerTextSize);
        buyLegMenu.setGravity(Gravity.CENTER);
        buyLegMenu.setSelected(0);
        MenuDialog.SelectionListener buyLegListener = new MenuDialog.SelectionListener() {
            @Override
            public void onItemSelected(int index) {
                clearPriceFields();
                // Choosing a first leg month resets the second leg group and sets rangeIndex back
                // to 0. The spinners are refreshed before quotes are registered, so registration
                // always sees the new pair of indexes.
                clearSecondGroup();
                buySellIndex = index;
                rangeIndex = 0;
                updateContractNameText();
                registerDiffPriceStock();
            }
        };
        buyLegMenu.setAction(buyLegListener);
        // The cast binds to spinnerTextSize before the multiply, so 18f gives 18 * 5 = 90 px.
        buyLegMenu.setLayoutParams(new LayoutParams((int) spinnerTextSize * 5, LayoutParams.WRAP_CONTENT, 81f));
        buyLegMenu.setPadding(0, 10, 5, 0);

        lotRows[4].addView(buySellGroup);
        lotRows[4].addView(buyLegMenu);
        lotContainer.addView(lotRows[4]);

        // Second leg: buy/sell radio + month selection
        radioGroupTwo = new RadioGroup(appContext);
        radioGroupTwo.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 81f));
        radioGroupTwo.setGravity(Gravity.CENTER);
        radioGroupTwo.setOnCheckedChangeListener(buySellListener2);
        radioGroupTwo.setOrientation(LinearLayout.HORIZONTAL);

        radioTwoFirst = new RadioButton(appContext);
        radioTwoFirst.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 81f));
        radioTwoFirst.setText("買");
        radioTwoFirst.setTextColor(0xffff0000);
        radioTwoFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        radioTwoSecond = new RadioButton(appContext);
        radioTwoSecond.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 81f));
        radioTwoSecond.setText("賣");
        radioTwoSecond.setTextColor(0xff0080ff);
        radioTwoSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        radioGroupTwo.addView(radioTwoFirst);
        radioGroupTwo.addView(radioTwoSecond);

        monthSpinner2 = new ComboSpinner(context, new String[]{"      "}, 2);
        monthSpinner2.setLabelTextSize(0, (int) spinnerTextSize);
        monthSpinner2.setGravity(Gravity.CENTER);
        monthSpinner2.setSelected(0);  
        MenuDialog.SelectionListener monthListener = new MenuDialog.SelectionListener() {
            @Override
            public void onItemSelected(int index) {
                clearPriceFields();
                clearSecondGroup();
                rangeIndex = index;
                // The picked index is written back to the spinner. findSelectedSeq runs before
                // registerDiffPriceStock so registration uses the newly chosen month.
                monthSpinner2.setSelected(rangeIndex);
                findSelectedSeq();
                registerDiffPriceStock();
            }
        };
        monthSpinner2.setAction(monthListener);
        monthSpinner2.setLayoutParams(new LayoutParams((int) spinnerTextSize * 5, LayoutParams.WRAP_CONTENT, 81f));
        monthSpinner2.setPadding(0, 10, 5, 0);

        lotRows[5].addView(radioGroupTwo);
        lotRows[5].addView(monthSpinner2);
        lotContainer.addView(lotRows[5]);

        // Row: Position type
        rangeLabel = new TextView(appContext);
        rangeLabel.setText("倉別");
        rangeLabel.setTextColor(Color.BLACK);
        rangeLabel.setWidth(labelWidth);
        rangeLabel.setPadding(0, 0, 5, 0);
        rangeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        autoButton2 = new Button(appContext);
        autoButton2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        autoButton2.setText("自動");
        autoButton2.setHeight(buttonHeight);
        autoButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        autoButton2.setPadding(0, 15, 0, 15);
        autoButton2.setOnClickListener(autoOpenCloseListener);
        setButtonState(autoButton2, true, 0);

        newPositionButton = new Button(appContext);
        newPositionButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        newPositionButton.setText("新倉");
        newPositionButton.setHeight(buttonHeight);
        newPositionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        newPositionButton.setPadding(0, 15, 0, 15);
        newPositionButton.setOnClickListener(openOpenCloseListener);
        setButtonState(newPositionButton, false, 1);

        closePositionButton = new Button(appContext);
        closePositionButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        closePositionButton.setText("平倉");
        closePositionButton.setHeight(buttonHeight);
        closePositionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        closePositionButton.setPadding(0, 15, 0, 15);
        closePositionButton.setOnClickListener(closeOpenCloseListener);
        setButtonState(closePositionButton, false, 1);

        flatButton = new Button(appContext);
        flatButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        flatButton.setText("當沖");
        flatButton.setHeight(buttonHeight);
        flatButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        flatButton.setPadding(0, 15, 5, 15);
        flatButton.setOnClickListener(flatOpenCloseListener);
        setButtonState(flatButton, false, 2);

        lotRows[6].setBackgroundColor(0xffffd9ec);
        lotRows[6].addView(rangeLabel);
        lotRows[6].addView(autoButton2);
        lotRows[6].addView(newPositionButton);
        lotRows[6].addView(closePositionButton);
        lotRows[6].addView(flatButton);
        lotRows[6].setPadding(0, 1, 0, 1);
        lotContainer.addView(lotRows[6]);

        // Row: Order rule
        entrustLabel = new TextView(appContext);
        entrustLabel.setText("委託");
        entrustLabel.setTextColor(Color.BLACK);
        entrustLabel.setWidth(labelWidth);
        entrustLabel.setPadding(0, 0, 5, 0);
        entrustLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        iocButton2 = new Button(appContext);
        iocButton2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        iocButton2.setText("IOC");
        iocButton2.setHeight(buttonHeight);
        iocButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        iocButton2.setOnClickListener(ioc2Listener);
        setButtonState(iocButton2, false, 0);

        fokButton2 = new Button(appContext);
        fokButton2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        fokButton2.setText("FOK");
        fokButton2.setHeight(buttonHeight);
        fokButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        fokButton2.setOnClickListener(fok2Listener);
        setButtonState(fokButton2, false, 1);

        lotSubThreeButton = new Button(appContext);
        lotSubThreeButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        lotSubThreeButton.setText("ROD");
        lotSubThreeButton.setHeight(buttonHeight);
        lotSubThreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        lotSubThreeButton.setOnClickListener(rodClick);
        setButtonState(lotSubThreeButton, true, 2);

        lotRows[7].setBackgroundColor(0xffffd9ec);
        lotRows[7].setPadding(0, 5, 0, 0);
        lotRows[7].addView(entrustLabel);
        lotRows[7].addView(iocButton2);
        lotRows[7].addView(fokButton2);
        lotRows[7].addView(lotSubThreeButton);
        lotRows[7].setPadding(0, 1, 5, 1);
        lotContainer.addView(lotRows[7]);

        // Row: Price input
        lotLabel = new TextView(appContext);
        lotLabel.setText("價格");
        lotLabel.setTextColor(Color.BLACK);
        lotLabel.setWidth(labelWidth);
        lotLabel.setPadding(0, 0, 5, 0);
        lotLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // getIdentifier returns 0 when no drawable has that name. setBackgroundResource(0) then
        // removes the background instead of failing.
        int resId = context.getResources().getIdentifier("btn_minus", "drawable",
          context.getPackageName());
        lotMinusButton3 = new Button(context);
        lotMinusButton3.setHeight(buttonHeight);
        lotMinusButton3.setWidth(buttonHeight);
        lotMinusButton3.setGravity(Gravity.CENTER);
        lotMinusButton3.setPadding(1, 1, 1, 1);
        lotMinusButton3.setOnClickListener(diffMinusListener);
        lotMinusButton3.setBackgroundResource(resId);

        diffPriceEdit = new EditText(appContext);
        TextInputUtil.setupEditText(diffPriceEdit, false, 6 + 2, 5);
        diffPriceEdit.setWidth(editWidth + 50);
        diffPriceEdit.setHeight(buttonHeight);
        diffPriceEdit.setPadding(0, 0, 0, 0);
        diffPriceEdit.setGravity(Gravity.CENTER);
        diffPriceEdit.setCursorVisible(true);
        diffPriceEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        diffPriceEdit.setVisibility(VISIBLE);

        resId = context.getResources().getIdentifier("btn_plus", "drawable",
            context.getPackageName());
        lotPlusButton3 = new Button(context);
        lotPlusButton3.setHeight(buttonHeight);
        lotPlusButton3.setWidth(buttonHeight);
        lotPlusButton3.setGravity(Gravity.CENTER);
        lotPlusButton3.setPadding(1, 1, 1, 1);
        lotPlusButton3.setOnClickListener(diffPlusListener);
        lotPlusButton3.setBackgroundResource(resId);

        lotRows[8].setBackgroundColor(0xffffd9ec);
        lotRows[8].addView(lotLabel);
        lotRows[8].addView(lotMinusButton3);
        lotRows[8].addView(diffPriceEdit);
        lotRows[8].addView(lotPlusButton3);
        lotContainer.addView(lotRows[8]);

        // Row: SeekBar
        diffSeekBar = new SeekBar(context);
        diffSeekBar.setOnSeekBarChangeListener(diffSeekListener);
        diffSeekBar.setPadding(5, 5, 20, 5);
        diffSeekBar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));

        lotRows[9].addView(diffSeekBar);
        // Left padding of labelWidth, 45 px, lines the seek bar up with the controls that sit to
        // the right of the labels in the other rows.
        lotRows[9].setPadding(labelWidth, 2, 5, 2);
        lotContainer.addView(lotRows[9]);

        // Row: Order type (limit/market/range)
        TextView weightLabel2 = new TextView(appContext);
        // The empty label keeps its labelWidth so the order type buttons line up under the
        // labelled rows above them.
        weightLabel2.setText("");
        weightLabel2.setTextColor(Color.BLACK);
        weightLabel2.setWidth(labelWidth);
        weightLabel2.setPadding(0, 0, 5, 0);      

        limitButton2 = new Button(appContext);
        limitButton2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        limitButton2.setText("限價");
        limitButton2.setHeight(buttonHeight);
        limitButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        limitButton2.setPadding(0, 15, 0, 15);
        limitButton2.setOnClickListener(lotTabOneListener);
        setButtonState(limitButton2, true, 0);

        lotTabTwoButton = new Button(appContext);
        lotTabTwoButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        lotTabTwoButton.setText("市價");
        lotTabTwoButton.setHeight(buttonHeight);
        lotTabTwoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        lotTabTwoButton.setPadding(0, 15, 0, 15);
        lotTabTwoButton.setOnClickListener(lotTabTwoListener);
        setButtonState(lotTabTwoButton, false, 1);

        lotTabThreeButton = new Button(appContext);
        lotTabThreeButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        lotTabThreeButton.setText("範圍市價");
        lotTabThreeButton.setHeight(buttonHeight);
        lotTabThreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        lotTabThreeButton.setPadding(0, 15, 5, 15);
        lotTabThreeButton.setOnClickListener(lotTabThreeListener);
        setButtonState(lotTabThreeButton, false, 2);

        lotRows[10].setBackgroundColor(0xffffd9ec);
        lotRows[10].addView(weightLabel2);
        lotRows[10].addView(limitButton2);
        lotRows[10].addView(lotTabTwoButton);
        lotRows[10].addView(lotTabThreeButton);
        lotContainer.addView(lotRows[10]);

        // Row: Lot quantity
        lotLabel2 = new TextView(appContext);
        lotLabel2.setText("口數");
        lotLabel2.setTextColor(Color.BLACK);
        lotLabel2.setWidth(labelWidth);
        lotLabel2.setPadding(0, 0, 5, 0);
        lotLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        resId = appContext.getResources().getIdentifier("btn_minus", "drawable", 
        appContext.getPackageName());
        lotMinusButton2 = new Button(appContext);
        lotMinusButton2.setHeight(buttonHeight);
        lotMinusButton2.setWidth(buttonHeight);
        lotMinusButton2.setPadding(1, 1, 1, 1);
        lotMinusButton2.setOnClickListener(diffLotMinusListener);
        lotMinusButton2.setOnLongClickListener(diffLotMinusLongListener);
        lotMinusButton2.setBackgroundResource(resId);

        diffLotInput = new EditText(appContext);
        TextInputUtil.setupEditText(diffLotInput, false, 3, 2);
        diffLotInput.setWidth(editWidth + 50);
        diffLotInput.setHeight(buttonHeight);
        diffLotInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        diffLotInput.setPadding(0, 0, 0, 0);
        diffLotInput.setGravity(Gravity.CENTER);
        diffLotInput.setCursorVisible(true);

        resId = appContext.getResources().getIdentifier("btn_plus", "drawable",
        appContext.getPackageName());
        lotPlusButton2 = new Button(context);
        lotPlusButton2.setHeight(buttonHeight);
        lotPlusButton2.setWidth(buttonHeight);
        lotPlusButton2.setPadding(1, 1, 1, 1);
        lotPlusButton2.setOnClickListener(diffLotPlusListener);
        lotPlusButton2.setOnLongClickListener(diffLotPlusLongListener);
        lotPlusButton2.setBackgroundResource(resId);
        // The lot count starts at 1.
        setLot(1);

        lotRows[11].setBackgroundColor(0xffffd9ec);
        lotRows[11].addView(lotLabel2);
        lotRows[11].addView(lotMinusButton2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = 0x11;
        lotRows[11].addView(diffLotInput,params);
        lotRows[11].addView(lotPlusButton2);
        lotRows[11].setPadding(0, 1, 5, 1);
        lotContainer.addView(lotRows[11]);

        // Row: Confirm button    
        confirmButton = new Button(context);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        confirmButton.setWidth(confirmWidth);
        // The confirm button is one and a half buttons high. With buttonHeight 35 the cast gives
        // 52 px.
        confirmButton.setHeight((int) (1.5 * buttonHeight));
        setButtonState(confirmButton, false, 1);
        confirmButton.setText("確認送出");
        refreshSellButton();
        confirmButton.setOnClickListener(confirmClickListener);

        lotRows[12].setBackgroundColor(0xffffd9ec);
        // Row 12 gets 20 px of bottom padding, leaving a gap before the hint line.
        lotRows[12].setPadding(5, 2, 5, 20);
        lotRows[12].addView(confirmButton);

        // Quote display
        quoteColumn = new LinearLayout(appContext);
        quoteColumn.setOrientation(LinearLayout.VERTICAL);
        // The quote column fills whatever width in row 12 the confirm button leaves free.
        quoteColumn.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 17F));

        // Quote row 1: Labels
        quoteHeaderRow = new LinearLayout(appContext);
        quoteHeaderRow.setOrientation(LinearLayout.HORIZONTAL);
        quoteHeaderRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 17f));

        buyLabel = new TextView(appContext);
        buyLabel.setText("買進");
        buyLabel.setGravity(Gravity.CENTER);
        buyLabel.setTextColor(Color.BLACK);
        buyLabel.setOnClickListener(buyPriceClick);
        buyLabel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
        buyLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        sellLabel = new TextView(appContext);
        sellLabel.setText("賣出");
        sellLabel.setTextColor(Color.BLACK);
        sellLabel.setOnClickListener(diffPriceTwoListener);
        sellLabel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
        sellLabel.setGravity(Gravity.CENTER);
        sellLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        dealLabel = new TextView(appContext);
        dealLabel.setText("成交");
        dealLabel.setGravity(Gravity.CENTER);
        dealLabel.setTextColor(Color.BLACK);
        dealLabel.setOnClickListener(dealPriceClick);
        dealLabel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
        dealLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        quoteHeaderRow.addView(buyLabel);
        quoteHeaderRow.addView(sellLabel);
        quoteHeaderRow.addView(dealLabel);

        // Quote row 2: Values
        quoteValueRow = new LinearLayout(appContext);
        quoteValueRow.setOrientation(LinearLayout.HORIZONTAL);
        quoteValueRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 17f));

        bidView2 = new PriceTextView(context);
        bidView2.resetState();
        bidView2.setText("----");
        bidView2.setTextColor(Color.WHITE);
        bidView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        bidView2.setOnClickListener(buyPriceClick);
        bidView2.setGravity(Gravity.CENTER);

        askView = new PriceTextView(context);
        askView.resetState();
        askView.setText("----");
        askView.setTextColor(Color.WHITE);
        askView.setOnClickListener(diffPriceTwoListener);
        askView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        askView.setGravity(Gravity.CENTER);

        closeView = new PriceTextView(context);
        closeView.resetState();
        closeView.setText("----");
        closeView.setTextColor(Color.WHITE);
        closeView.setOnClickListener(dealPriceClick);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        closeView.setGravity(Gravity.CENTER);

        quoteValueRow.addView(bidView2, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
        		LayoutParams.FILL_PARENT, 17f));
        quoteValueRow.addView(askView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
        		LayoutParams.FILL_PARENT, 17f));
        quoteValueRow.addView(closeView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
        		LayoutParams.FILL_PARENT, 17f));

        quoteColumn.addView(quoteHeaderRow);
        quoteColumn.addView(quoteValueRow);
        // Row 12 holds the confirm button and the quote column side by side. The row is added to
        // the panel only after the column is filled, keeping it in order after row 11.
        lotRows[12].addView(quoteColumn);
        lotContainer.addView(lotRows[12]);

        // Row: Hint text
        hintLabel = new TextView(context);
        hintLabel.setText("小提醒：點選五檔價格該價位可帶入價格欄位");
        hintLabel.setTextColor(Color.BLACK);
        hintLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 
        		LayoutParams.WRAP_CONTENT, 80f));
        hintLabel.setPadding(0, 0, 0, 0);
        // Three quarters of textSize, kept as a float here, so 18 gives 13.5 px.
        hintLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.75f * textSize);
        lotRows[13].addView(hintLabel);
        lotContainer.addView(lotRows[13]);

        // Row: Five-price bid/ask view
        fivePriceView = new StockBidAskView(context, baseTextSize);
        fivePriceView.setListener(new StockBidAskView.OnBidAskClickListener() {
            @Override
            public void onBidAskClick(int row, int col) {
                // Every tap on the five-price view is logged with its row and column before the
                // price field is updated from that cell.
                AppLog.forceWarning("Order", "[FivePriceOnClick]: " + row + "," + col);
                updateDiffPrice(row, col);
            }
        });
        lotContainer.addView(fivePriceView);

        backgroundFrame.addView(lotContainer);
    }


    // which: 0 = last close, 1 = bid at row, 2 = ask at row
    private void updateOptionDisplay(int which, int row)
    {
        if (futureSeq == -1)
            return;

        STOCK_NAME_INFO futureNameInfo = new STOCK_NAME_INFO();
        futureNameInfo.ServiceID = 6;
        futureNameInfo.StockSeq = futureSeq;
        RTStockNameInfo.GetStockNameInfo(futureNameInfo);

        // The stock data request uses the service and sequence resolved from the stock ID string,
        // while the five-level bid/ask request below uses futureSeq directly.
        STOCK_SEQ_INFO futureSeqInfo = new STOCK_SEQ_INFO();
        futureSeqInfo.ServiceID = 6;
        futureSeqInfo.StrStkID = futureNameInfo.StockName.StockID;
        RTStockNameInfo.GetStockSeqInfoByStrStkID(futureSeqInfo);

        STOCK_DATA futureData = new STOCK_DATA();
        futureData.ServiceID = futureSeqInfo.ServiceID;
        futureData.StkSeq = futureSeqInfo.StockSeq;
        // ~0 sets every bit of the flag.
        futureData.InfoFlag = ~0;
        boolean success = RTStockDataInfo.GetStockData(futureData);

        STOCK_FIVE_BIDASK futureBidAsk = new STOCK_FIVE_BIDASK();
        futureBidAsk.ServiceID = 6;
        // The bid/ask query keeps ServiceID 6 and the raw sequence, not the resolved pair.
        futureBidAsk.StkSeq = futureSeq;
        futureBidAsk.Option = 0;
        RTStockDataInfo.GetStockBest5Info(futureBidAsk);

        long price = 0;
        // row must index the five-level arrays. Any other value of which leaves price at 0, and 0
        // passes the check below.
        switch (which)
        {
            case 1:
                // The int cast keeps the value in the int range that the sentinel check is written
                // against.
                price = (int) futureBidAsk.FivBidPrc[row];
                break;
            case 2:
                price = (int) futureBidAsk.FivAskPrc[row];
                break;
            case 0:
                price = futureData.Close;
                break;
        }
        // Integer.MIN_VALUE marks an invalid price
        if (success && price != -2147483648L)
        {
            setPrice(price);
        }
    }
    // which: 0 = last close, 1 = bid at row, 2 = ask at row
    private void updateDiffPrice(int which, int row)
    {
        // This mirrors updateOptionDisplay but uses diffPriceStockSeq and reports through
        // setDiffPricePrice.
        if (diffPriceStockSeq == -1)
            return;
        STOCK_NAME_INFO otherNameInfo = new STOCK_NAME_INFO();
        otherNameInfo.ServiceID = 6;
        otherNameInfo.StockSeq = diffPriceStockSeq;
        RTStockNameInfo.GetStockNameInfo(otherNameInfo);

        STOCK_SEQ_INFO otherSeqInfo = new STOCK_SEQ_INFO();
        otherSeqInfo.ServiceID = 6;
        otherSeqInfo.StrStkID = otherNameInfo.StockName.StockID;
        RTStockNameInfo.GetStockSeqInfoByStrStkID(otherSeqInfo);

        STOCK_DATA otherData = new STOCK_DATA();
        otherData.ServiceID = otherSeqInfo.ServiceID;
        otherData.StkSeq = otherSeqInfo.StockSeq;
        otherData.InfoFlag = ~0;
        boolean success = RTStockDataInfo.GetStockData(otherData);

        STOCK_FIVE_BIDASK otherBidAsk = new STOCK_FIVE_BIDASK();
        otherBidAsk.ServiceID = 6;
        otherBidAsk.StkSeq = diffPriceStockSeq;
        otherBidAsk.Option = 0;
        RTStockDataInfo.GetStockBest5Info(otherBidAsk);

        long price = 0;
        switch (which)
        {
            case 1:
                price = (int) otherBidAsk.FivBidPrc[row];
                break;
            case 2:
                price = (int) otherBidAsk.FivAskPrc[row];
                break;
            case 0:
                price = otherData.Close;
                break;
        }
        // Integer.MIN_VALUE marks an invalid price
        if (success && price != -2147483648L)
        {
            setDiffPricePrice(price);
        }
    }
	private LinearLayout[] callRows;
	private TextView contractLabel;
	private TextView monthLabel;
	private TextView contractPriceLabel;
	private TextView buySellRightLabel;
	private SeekBar lotSeekBar;
	private LinearLayout dealRowPanel;
	private LinearLayout quotePanel;
	private Button futuresButton2;
	private Button futuresSpreadButton;
	private Button orderTypeButton;
	private Button multiLegButton;
	private Button lotMinusButton4;
	private Button lotPlusButton4;
	private Button autoOpenButton;
	private Button newOpenButton;
	private Button closeOutButton;
	private Button diffModeOneButton;
	private Button diffModeTwoButton;
	private Button diffModeThreeButton;
	private Button buyButton3;
	private Button lotModeTwoButton;
	private Button extraButtonOne;
	private Button extraButtonTwo;
	private EditText lotEdit2;
	private TextView kindLabel;
	private TextView typeLabel3;
	private TextView productLabel3;
	private TextView lotLabel3;
	private TextView offsetLabel2;
	private TextView entrustLabel2;
	private TextView diffPriceLabel;
	private TextView buyDealLabel;
	private TextView sellDealLabel;
	private TextView matchedDealLabel;
	private TextView hintLabel2;
	private Button diffMinusButton;
	private Button diffPlusButton;
	private SeekBar diffSeekBar2;
	private LinearLayout dealPanel;
	private Button cancelButton;
	private Button diffTabOneButton;
	private Button diffTabTwoButton;
	private Button diffTabThreeButton;
	private TextView infoIconLabel;
	int orderMode = 1;
	OrderAccountController controller = null;
	boolean loaded = false;
	boolean pending = false;
	boolean locked = false;
	boolean busy = false;
	boolean shown = false;
	byte buySell = 0;
	MyString talkText = null;
	MenuDialogSpinner offsetSpinner = null;
	/**
	 * maxLot is both the lot seek bar maximum and the plus button's long-press value, so the bar
	 * runs from 0 to 499.
	 */
	int maxLot = 499;
	/**
	 * Sets the length of callRows. buildLayout indexes rows 0 through 13 directly, so any value
	 * below 14 throws ArrayIndexOutOfBoundsException.
	 */
	private int callRowCount = 14;
	private PriceTextView bidQuoteView = null;
	private PriceTextView midQuoteView = null;
	private PriceTextView askQuoteView = null;

	/**
	 * backgroundFrame, appContext and context must be non-null, and callNames and callPrices must
	 * be set with monthIndex and fulfillIndex in range, or this throws partway through.
	 * contractNames may be null; only the product name is then left blank. Each call adds another
	 * container to backgroundFrame.
	 */
	private void buildLayout() {

		diffPriceContainer = new LinearLayout(appContext);
		diffPriceContainer.setOrientation(LinearLayout.VERTICAL);
		diffPriceContainer.setBackgroundColor(0xff4f4f4f);
		diffPriceContainer.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 17.0F));

		// Every row is created, but row 0 is attached only when there is at least one account, so
		// 13 or 14 rows are shown.
		callRows = new LinearLayout[callRowCount];
		for (int rowIdx = 0; rowIdx < callRowCount; rowIdx++) {
			callRows[rowIdx] = new LinearLayout(appContext);
			callRows[rowIdx].setOrientation(LinearLayout.HORIZONTAL);
			callRows[rowIdx].setBackgroundColor(0xff4f4f4f);
			callRows[rowIdx].setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 17.0F));
		}

		if (orderList.size() > 0) {
			String[] orderEntries = new String[orderList.size()];
			for (int i = 0; i < orderList.size(); i++) {
				// Accounts of type 2 get a "(期)" suffix. Each entry is branch code, account number
				// and name, separated by single spaces.
				String hand = (orderList.get(i).accountType == 2 ? "(期)" : "");
				orderEntries[i] = orderList.get(i).branchCode + " "
						+ orderList.get(i).accountNo + " " + orderList.get(i).accountName
						+ hand;
			}
			orderListView = new ComboSpinner(context, orderEntries, 2);
			orderListView.setLabelTextSize(
					TypedValue.COMPLEX_UNIT_PX,
					(int) spinnerTextSize);
			orderListView.setSelected(selectedIndex);
			OrderPanel3.OrderSelListener orderListListener = new OrderPanel3.OrderSelListener();
			orderListView.setAction(orderListListener);
			orderListView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 81.0F));
			LinearLayout.LayoutParams orderRowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 17 is Gravity.CENTER, here and in every setGravity(17) below.
			orderRowParams.gravity = 17;
			callRows[0].addView(orderListView, orderRowParams);
			callRows[0].setBackgroundColor(0xffffd9ec);
			diffPriceContainer.addView(callRows[0]);
		}
		kindLabel = new TextView(appContext);
		kindLabel.setText("種類");
		// -16777216 is 0xFF000000, opaque black. Below, -65536 is opaque red and -1 is opaque
		// white.
		kindLabel.setTextColor(-16777216);
		kindLabel.setWidth(labelWidth);
		kindLabel.setPadding(0, 0, 5, 0);
		kindLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		futuresButton2 = new Button(appContext);
		futuresButton2.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		futuresButton2.setText("期貨");
		futuresButton2.setHeight(buttonHeight);
		futuresButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		futuresButton2.setPadding(0, 15, 0, 15);
		futuresButton2.setOnClickListener(futuresClickListener);
		// In each button group exactly one button starts selected, and the third argument runs 0,
		// 1, 2 across the group.
		setButtonState(futuresButton2, true, 0);
		futuresSpreadButton = new Button(appContext);
		futuresSpreadButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 81.0F));
		futuresSpreadButton.setText("期貨價差");
		futuresSpreadButton.setHeight(buttonHeight);
		// The longer label is drawn at three quarters size and cast to int, so 18 px becomes 13
		// px.
		futuresSpreadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (textSize * 0.75));
		futuresSpreadButton.setPadding(0, 15, 0, 15);
		futuresSpreadButton.setOnClickListener(spreadClickListener);
		setButtonState(futuresSpreadButton, false, 1);
		orderTypeButton = new Button(appContext);
		orderTypeButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		orderTypeButton.setText("選擇權");
		orderTypeButton.setHeight(buttonHeight);
		orderTypeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		orderTypeButton.setPadding(0, 15, 0, 15);
		orderTypeButton.setOnClickListener(rodClickListener);
		setButtonState(orderTypeButton, false, 1);
		multiLegButton = new Button(appContext);
		multiLegButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		multiLegButton.setText("複式選");
		multiLegButton.setHeight(buttonHeight);
		multiLegButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		multiLegButton.setPadding(0, 15, 0, 15);
		multiLegButton.setOnClickListener(comboClickListener);
		setButtonState(multiLegButton, false, 2);
		callRows[1].setBackgroundColor(0xffffd9ec);
		callRows[1].addView(kindLabel);
		callRows[1].addView(futuresButton2);
		callRows[1].addView(futuresSpreadButton);
		callRows[1].addView(orderTypeButton);
		callRows[1].addView(multiLegButton);
		callRows[1].setPadding(1, 2, 5, 5);
		diffPriceContainer.addView(callRows[1]);

		productLabel3 = new TextView(appContext);
		productLabel3.setText("商品");
		productLabel3.setTextColor(-16777216);
		productLabel3.setWidth(labelWidth);
		productLabel3.setPadding(0, 0, 5, 0);
		productLabel3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		contractNameEdit = new EditText(context);
		// TYPE_NULL and the hidden cursor make this field tap-only, and the tap goes to
		// contractPickListener.
		contractNameEdit.setInputType(InputType.TYPE_NULL);
		contractNameEdit.setOnClickListener(contractPickListener);
		contractNameEdit.setWidth(editWidth * 2);
		contractNameEdit.setHeight(buttonHeight);
		contractNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				editTextSize);
		contractNameEdit.setPadding(0, 0, 0, 0);
		contractNameEdit.setGravity(17);
		contractNameEdit.setCursorVisible(false);
		contractNameEdit.setSingleLine();
		// The lookup key is contractIndex3 as a decimal string, so 5 looks up "5". A null map, a
		// missing key or a null name throws here. The exception is swallowed and the field stays
		// blank.
		try {
			String contractName = contractNames.get(
					Integer.toString(contractIndex3)).ContractName
					.toString();
			contractNameEdit.setText(contractName);
		} catch (Exception e) {
			// the contract name is optional
		}
		callRows[2].setBackgroundColor(0xffffd9ec);
		callRows[2].addView(productLabel3);
		callRows[2].addView(contractNameEdit);
		callRows[2].setPadding(0, 2, 5, 5);
		diffPriceContainer.addView(callRows[2]);

		contractLabel = new TextView(appContext);
		contractLabel.setText("契約");
		contractLabel.setTextColor(-16777216);
		contractLabel.setWidth(labelWidth);
		contractLabel.setPadding(0, 0, 5, 0);
		contractLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		monthLabel = new TextView(appContext);
		monthLabel.setText("履約月份");
		monthLabel.setGravity(17);
		monthLabel.setTextColor(-16777216);
		monthLabel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		monthLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		contractPriceLabel = new TextView(appContext);
		contractPriceLabel.setText("履約價");
		contractPriceLabel.setTextColor(-16777216);
		contractPriceLabel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		contractPriceLabel.setGravity(17);
		contractPriceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		buySellRightLabel = new TextView(appContext);
		buySellRightLabel.setText("買賣權");
		buySellRightLabel.setGravity(17);
		buySellRightLabel.setTextColor(-16777216);
		buySellRightLabel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		buySellRightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		callRows[3].addView(contractLabel);
		callRows[3].addView(monthLabel);
		callRows[3].addView(contractPriceLabel);
		callRows[3].addView(buySellRightLabel);
		callRows[3].setPadding(0, 2, 5, 5);
		callRows[3].setBackgroundColor(0xffffd9ec);
		// The contract header row and the value row below it both answer taps with rowListener.
		callRows[3].setOnClickListener(diffContractPickListener);
		diffPriceContainer.addView(callRows[3]);
		infoIconLabel = new TextView(appContext);
		infoIconLabel.setText(Html
				.fromHtml("<font color='#0000FF'><strong><span>&#9432;</span></strong></font>"));
		infoIconLabel.setTextColor(-16777216);
		infoIconLabel.setWidth(labelWidth);
		infoIconLabel.setGravity(17);
		// 1.5 times textSize, cast to int, so 18 px gives 27 px.
		infoIconLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (textSize * 1.5));

		monthView = new TextView(appContext);
		// Throws if callNames is null or monthIndex falls outside it. The same holds for
		// callPrices and fulfillIndex below.
		monthView.setText(callNames[monthIndex]);
		monthView.setGravity(17);
		monthView.setTextColor(-26368);
		monthView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		monthView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		buyPriceLabel = new TextView(appContext);
		buyPriceLabel.setText(callPrices[fulfillIndex]);
		buyPriceLabel.setTextColor(-26368);
		buyPriceLabel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		buyPriceLabel.setGravity(17);
		buyPriceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		buyTypeLabel = new TextView(appContext);
		buyTypeLabel.setText("買權");
		buyTypeLabel.setGravity(17);
		buyTypeLabel.setTextColor(-65536);
		buyTypeLabel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		buyTypeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		callRows[4].addView(infoIconLabel);
		callRows[4].addView(monthView);
		callRows[4].addView(buyPriceLabel);
		callRows[4].addView(buyTypeLabel);
		callRows[4].setPadding(0, 2, 5, 5);
		callRows[4].setBackgroundColor(0xffffd9ec);
		callRows[4].setOnClickListener(diffContractPickListener);
		diffPriceContainer.addView(callRows[4]);
		typeLabel3 = new TextView(appContext);
		typeLabel3.setText("買賣");
		typeLabel3.setTextColor(-16777216);
		typeLabel3.setWidth(labelWidth);
		typeLabel3.setPadding(0, 0, 5, 0);
		typeLabel3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		buyButton3 = new Button(appContext);
		buyButton3.setId(0);
		buyButton3.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		buyButton3.setText("買進");
		buyButton3.setHeight(buttonHeight);
		buyButton3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		buyButton3.setOnClickListener(lotModeOneListener);
		setButtonState(buyButton3, true, 0);

		lotModeTwoButton = new Button(appContext);
		lotModeTwoButton.setId(1);
		lotModeTwoButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		lotModeTwoButton.setText("賣出");
		lotModeTwoButton.setHeight(buttonHeight);
		lotModeTwoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		lotModeTwoButton.setOnClickListener(lotModeTwoListener);
		setButtonState(lotModeTwoButton, false, 2);

		callRows[5].addView(typeLabel3);
		callRows[5].addView(buyButton3);
		callRows[5].addView(lotModeTwoButton);
		callRows[5].setPadding(0, 2, 5, 5);
		callRows[5].setBackgroundColor(0xffffd9ec);
		diffPriceContainer.addView(callRows[5]);
		productSpinner = new MenuDialogSpinner(context);
		productSpinner.setSpinnerType(3);
		productSpinner.setSpinnerShowAllText(true);
		productSpinner.setSpinnerTextSize((int) (spinnerTextSize));
		productSpinner.setMenuTextSize((int) (spinnerTextSize));
		productSpinner.setRectVisible(4);
		// The two spinner menus reuse the same month and strike arrays shown as labels in row 4.
		productSpinner.setMenuLabels(0, callNames);
		productSpinner.refreshMenu();
		optionSpinnerB = new MenuDialogSpinner(context);
		optionSpinnerB.setSpinnerType(3);
		optionSpinnerB.setSpinnerShowAllText(true);
		optionSpinnerB.setSpinnerTextSize((int) (spinnerTextSize));
		optionSpinnerB.setMenuTextSize((int) (spinnerTextSize));
		optionSpinnerB.setRectVisible(4);
		optionSpinnerB.setMenuLabels(0, callPrices);
		optionSpinnerB.refreshMenu();
		extraButtonOne = new Button(appContext);
		extraButtonTwo = new Button(appContext);
		offsetSpinner = new MenuDialogSpinner(context);
		offsetSpinner.setSpinnerType(3);
		offsetSpinner.setSpinnerShowAllText(true);
		offsetSpinner.setSpinnerTextSize((int) (spinnerTextSize));
		offsetSpinner.setMenuTextSize((int) (spinnerTextSize));
		offsetSpinner.setRectVisible(4);
		offsetSpinner.setMenuLabels(0, directionNames);
		offsetLabel2 = new TextView(appContext);
		offsetLabel2.setText("倉別");
		offsetLabel2.setTextColor(-16777216);
		offsetLabel2.setWidth(labelWidth);
		offsetLabel2.setPadding(0, 0, 5, 0);
		offsetLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		autoOpenButton = new Button(appContext);
		autoOpenButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		autoOpenButton.setText("自動");
		autoOpenButton.setHeight(buttonHeight);
		autoOpenButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		autoOpenButton.setOnClickListener(autoOpenListener);
		setButtonState(autoOpenButton, true, 0);
		newOpenButton = new Button(appContext);
		newOpenButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		newOpenButton.setText("新倉");
		newOpenButton.setHeight(buttonHeight);
		newOpenButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		newOpenButton.setOnClickListener(newOpenListener);
		setButtonState(newOpenButton, false, 1);
		closeOutButton = new Button(appContext);
		closeOutButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		closeOutButton.setText("平倉");
		closeOutButton.setHeight(buttonHeight);
		closeOutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		closeOutButton.setOnClickListener(closeOutListener);
		setButtonState(closeOutButton, false, 2);
		callRows[6].addView(offsetLabel2);
		callRows[6].addView(autoOpenButton);
		callRows[6].addView(newOpenButton);
		callRows[6].addView(closeOutButton);
		callRows[6].setBackgroundColor(0xffffd9ec);
		callRows[6].setPadding(0, 2, 5, 5);
		diffPriceContainer.addView(callRows[6]);
		entrustLabel2 = new TextView(appContext);
		entrustLabel2.setText("委託");
		entrustLabel2.setTextColor(-16777216);
		entrustLabel2.setWidth(labelWidth);
		entrustLabel2.setPadding(0, 0, 5, 0);
		entrustLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		diffModeOneButton = new Button(appContext);
		diffModeOneButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		diffModeOneButton.setText("IOC");
		diffModeOneButton.setHeight(buttonHeight);
		diffModeOneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		diffModeOneButton.setOnClickListener(diffModeOneListener);
		setButtonState(diffModeOneButton, true, 0);
		diffModeTwoButton = new Button(appContext);
		diffModeTwoButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		diffModeTwoButton.setText("FOK");
		diffModeTwoButton.setHeight(buttonHeight);
		diffModeTwoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		diffModeTwoButton.setOnClickListener(diffModeTwoListener);
		setButtonState(diffModeTwoButton, false, 1);
		diffModeThreeButton = new Button(appContext);
		diffModeThreeButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		diffModeThreeButton.setText("ROD");
		diffModeThreeButton.setHeight(buttonHeight);
		diffModeThreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		diffModeThreeButton.setOnClickListener(diffModeThreeListener);
		setButtonState(diffModeThreeButton, false, 2);
		callRows[7].addView(entrustLabel2);
		callRows[7].addView(diffModeOneButton);
		callRows[7].addView(diffModeTwoButton);
		callRows[7].addView(diffModeThreeButton);
		callRows[7].setPadding(0, 2, 5, 5);
		callRows[7].setBackgroundColor(0xffffd9ec);
		diffPriceContainer.addView(callRows[7]);

		diffPriceLabel = new TextView(appContext);
		diffPriceLabel.setText("價格");
		diffPriceLabel.setTextColor(-16777216);
		diffPriceLabel.setWidth(labelWidth);
		diffPriceLabel.setPadding(0, 0, 5, 0);
		diffPriceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		// getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
		// then leaves the button without a background. The same applies to the lot buttons below.
		int diffMinusResId = context.getResources().getIdentifier("btn_minus",
				"drawable", context.getPackageName());
		diffMinusButton = new Button(context);
		diffMinusButton.setHeight(buttonHeight);
		diffMinusButton.setWidth(buttonHeight);
		diffMinusButton.setGravity(17);
		diffMinusButton.setPadding(1, 1, 1, 1);
		diffMinusButton.setOnClickListener(optionsMinusListener);
		diffMinusButton.setBackgroundResource(diffMinusResId);
		priceEdit2 = new EditText(appContext);
		TextInputUtil.setupEditText(priceEdit2, false, 8, 3);
		// With the default editWidth of 90 this is 108 px. lotEdit2 below uses the same width.
		priceEdit2.setWidth((int) (editWidth * 1.2));
		priceEdit2.setHeight(buttonHeight);
		priceEdit2.setCursorVisible(true);
		// "0.0" is the starting text. The watcher below ignores exactly this string and logs every
		// other value.
		priceEdit2.setText("0.0");
		priceEdit2.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		priceEdit2.setOnFocusChangeListener(optionsFocusListener);
		priceEdit2.setGravity(17);
		// 4 is View.INVISIBLE, so the price field keeps its space in the row but is not drawn.
		priceEdit2.setVisibility(4);
		int diffPlusResId = context.getResources().getIdentifier("btn_plus",
				"drawable", context.getPackageName());
		diffPlusButton = new Button(context);
		diffPlusButton.setHeight(buttonHeight);
		diffPlusButton.setWidth(buttonHeight);
		diffPlusButton.setGravity(17);
		diffPlusButton.setPadding(1, 1, 1, 1);
		diffPlusButton.setOnClickListener(optionsPlusListener);
		diffPlusButton.setBackgroundResource(diffPlusResId);
		TextWatcher diffPriceWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!priceEdit2.getText().toString().equals("0.0")) {
					AppLog.logDebug("Order", "[afterTextChanged]");
				}
			}
		};
		priceEdit2.addTextChangedListener(diffPriceWatcher);
		callRows[8].addView(diffPriceLabel);
		callRows[8].addView(diffMinusButton);
		callRows[8].addView(priceEdit2);
		callRows[8].addView(diffPlusButton);
		callRows[8].setPadding(0, 2, 5, 2);
		callRows[8].setBackgroundColor(0xffffd9ec);
		diffPriceContainer.addView(callRows[8]);

		diffSeekBar2 = new SeekBar(context);
		diffSeekBar2.setOnSeekBarChangeListener(optionsSeekListener);
		diffSeekBar2.setPadding(5, 5, 20, 5);
		diffSeekBar2.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		callRows[9].addView(diffSeekBar2);
		// Left padding of labelWidth lines the seek bar up with the controls that follow each
		// row's label.
		callRows[9].setPadding(labelWidth, 2, 5, 2);
		diffPriceContainer.addView(callRows[9]);

		// Blank spacer of labelWidth, so the price-type buttons line up with the button columns in
		// the rows above.
		TextView cb = new TextView(appContext);
		cb.setText("");
		cb.setTextColor(-16777216);
		cb.setWidth(labelWidth);
		cb.setPadding(0, 0, 5, 0);
		diffTabOneButton = new Button(appContext);
		diffTabOneButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		diffTabOneButton.setText("限價");
		diffTabOneButton.setHeight(buttonHeight);
		diffTabOneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		diffTabOneButton.setPadding(0, 15, 0, 15);
		diffTabOneButton.setOnClickListener(diffTabOneListener);
		setButtonState(diffTabOneButton, true, 0);
		diffTabTwoButton = new Button(appContext);
		diffTabTwoButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		diffTabTwoButton.setText("市價");
		diffTabTwoButton.setHeight(buttonHeight);
		diffTabTwoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		diffTabTwoButton.setPadding(0, 15, 0, 15);
		diffTabTwoButton.setOnClickListener(diffTabTwoListener);
		setButtonState(diffTabTwoButton, false, 1);
		diffTabThreeButton = new Button(appContext);
		diffTabThreeButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		diffTabThreeButton.setText("範圍市價");
		diffTabThreeButton.setHeight(buttonHeight);
		diffTabThreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		diffTabThreeButton.setPadding(0, 15, 5, 15);
		diffTabThreeButton.setOnClickListener(diffTabThreeListener);
		setButtonState(diffTabThreeButton, false, 2);
		callRows[10].setBackgroundColor(0xffffd9ec);
		callRows[10].addView(cb);
		callRows[10].addView(diffTabOneButton);
		callRows[10].addView(diffTabTwoButton);
		callRows[10].addView(diffTabThreeButton);
		diffPriceContainer.addView(callRows[10]);
		lotLabel3 = new TextView(appContext);
		lotLabel3.setText("口數");
		lotLabel3.setTextColor(-16777216);
		lotLabel3.setWidth(labelWidth);
		lotLabel3.setPadding(0, 0, 5, 0);
		lotLabel3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		lotEdit2 = new EditText(appContext);
		TextInputUtil.setupEditText(lotEdit2, false, 3, 2);
		lotEdit2.setWidth((int) (editWidth * 1.2));
		lotEdit2.setHeight(buttonHeight);
		lotEdit2.setCursorVisible(true);
		lotEdit2.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		lotEdit2.setGravity(17);
		int lotMinusResId = appContext.getResources().getIdentifier("btn_minus",
				"drawable", appContext.getPackageName());
		lotMinusButton4 = new Button(appContext);
		lotMinusButton4.setHeight(buttonHeight);
		lotMinusButton4.setWidth(buttonHeight);
		lotMinusButton4.setPadding(1, 1, 1, 1);
		lotMinusButton4.setOnClickListener(lotDecreaseListener);
		lotMinusButton4.setOnLongClickListener(lotResetLongClickListener);
		lotMinusButton4.setBackgroundResource(lotMinusResId);
		int lotPlusResId = appContext.getResources().getIdentifier("btn_plus",
				"drawable", appContext.getPackageName());
		lotPlusButton4 = new Button(context);
		lotPlusButton4.setHeight(buttonHeight);
		lotPlusButton4.setWidth(buttonHeight);
		lotPlusButton4.setPadding(1, 1, 1, 1);
		lotPlusButton4.setOnClickListener(lotIncreaseListener);
		lotPlusButton4.setOnLongClickListener(lotMaxLongClickListener);
		lotPlusButton4.setBackgroundResource(lotPlusResId);
		lotSeekBar = new SeekBar(context);
		lotSeekBar.setMax(maxLot);
		lotSeekBar.setOnSeekBarChangeListener(compoundSeekListener);
		lotSeekBar.setPadding(10, 10, 10, 10);
		lotSeekBar.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		// Runs after lotEdit2 and lotSeekBar both exist and seeds the lot at 1. The plus and minus
		// buttons parse the field's text, so it must hold an integer.
		setOptionsLot(1);
		callRows[11].addView(lotLabel3);
		callRows[11].addView(lotMinusButton4);
		callRows[11].addView(lotEdit2);
		callRows[11].addView(lotPlusButton4);
		callRows[11].setPadding(0, 2, 5, 2);
		callRows[11].setBackgroundColor(0xffffd9ec);
		diffPriceContainer.addView(callRows[11]);

		cancelButton = new Button(context);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		cancelButton.setWidth(confirmWidth);
		// 1.5 times buttonHeight, cast to int, so 35 gives 52 px.
		cancelButton.setHeight((int) (buttonHeight * 1.5));
		setButtonState(cancelButton, false, 1);
		cancelButton.setText("確認送出");
		refreshCancelButton();
		cancelButton.setOnClickListener(confirmClickListener);
		callRows[12].setBackgroundColor(0xffffd9ec);
		callRows[12].setPadding(5, 2, 5, 5);
		callRows[12].addView(cancelButton);
		dealPanel = new LinearLayout(appContext);
		dealPanel.setOrientation(LinearLayout.VERTICAL);
		dealPanel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 17.0F));
		dealRowPanel = new LinearLayout(appContext);
		dealRowPanel.setOrientation(LinearLayout.HORIZONTAL);
		dealRowPanel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 17.0F));
		buyDealLabel = new TextView(appContext);
		buyDealLabel.setText("買進");
		buyDealLabel.setGravity(17);
		buyDealLabel.setTextColor(-16777216);
		// Each header label shares a listener with the quote view below it: buy with bid, sell
		// with mid, matched with ask. Tapping either one does the same thing.
		buyDealLabel.setOnClickListener(limitPriceClickListener);
		buyDealLabel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		buyDealLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		sellDealLabel = new TextView(appContext);
		sellDealLabel.setText("賣出");
		sellDealLabel.setTextColor(-16777216);
		sellDealLabel.setOnClickListener(optionsPriceTwoListener);
		sellDealLabel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		sellDealLabel.setGravity(17);
		sellDealLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		matchedDealLabel = new TextView(appContext);
		matchedDealLabel.setText("成交");
		matchedDealLabel.setGravity(17);
		matchedDealLabel.setTextColor(-16777216);
		matchedDealLabel.setOnClickListener(optionsResetListener);
		matchedDealLabel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		matchedDealLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		dealRowPanel.addView(buyDealLabel);
		dealRowPanel.addView(sellDealLabel);
		dealRowPanel.addView(matchedDealLabel);
		quotePanel = new LinearLayout(appContext);
		quotePanel.setOrientation(LinearLayout.HORIZONTAL);
		quotePanel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 17.0F));
		bidQuoteView = new PriceTextView(context);
		bidQuoteView.resetState();
		bidQuoteView.setText("----");
		bidQuoteView.setTextColor(-1);
		bidQuoteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidQuoteView.setOnClickListener(limitPriceClickListener);
		bidQuoteView.setGravity(17);
		midQuoteView = new PriceTextView(context);
		midQuoteView.resetState();
		midQuoteView.setText("----");
		midQuoteView.setTextColor(-1);
		midQuoteView.setOnClickListener(optionsPriceTwoListener);
		midQuoteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		midQuoteView.setGravity(17);
		askQuoteView = new PriceTextView(context);
		askQuoteView.resetState();
		askQuoteView.setText("----");
		askQuoteView.setTextColor(-1);
		askQuoteView.setOnClickListener(optionsResetListener);
		askQuoteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askQuoteView.setGravity(17);
		quotePanel.addView(bidQuoteView, new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 17.0F));
		quotePanel.addView(midQuoteView, new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 17.0F));
		quotePanel.addView(askQuoteView, new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 17.0F));
		dealPanel.addView(dealRowPanel);
		dealPanel.addView(quotePanel);
		callRows[12].addView(dealPanel);
		diffPriceContainer.addView(callRows[12]);
		hintLabel2 = new TextView(context);
		hintLabel2.setText("小提醒：點選五檔價格該價位可帶入價格欄位");
		hintLabel2.setTextColor(-16777216);
		hintLabel2.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 80.0F));
		hintLabel2.setPadding(0, 0, 0, 0);
		// Float multiply with no int cast, so 18 px stays 13.5 px here.
		hintLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(textSize * 0.75F));
		callRows[13].addView(hintLabel2);
		diffPriceContainer.addView(callRows[13]);
		contractLoader = new BestFivePriceView(context, baseTextSize);
		contractLoader
				.setListener(new BestFivePriceView.OnBestFiveClickListener() {
					@Override
					public void onSelect(int row, int col) {
						AppLog.logDebug("Order",
								"[FivePriceOnClick]: " + row + "," + col);
						refreshPrice(row, col);
					}
				});
		diffPriceContainer.addView(contractLoader);
		backgroundFrame.addView(diffPriceContainer);

	}

	// switching the account reloads the order data and the contract view
	private class OrderSelListener implements MenuDialog.SelectionListener {

		/**
		 * Order matters here. The manager switches account first, and loadSelected fills a fresh
		 * CertificateChecker so no field from the previous account survives. Its return value
		 * replaces selectedIndex before the order data and contract view are refreshed.
		 */
		@Override
		public void onItemSelected(int selection) {
			orderManager.select(selection);
			orderData = new CertificateChecker();
			selectedIndex = orderManager.loadSelected(orderData);
			updateFuturesTabs();
			updateContractNameText();

		}
	}

	private View.OnClickListener autoOpenListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The three position buttons form one exclusive group. buyFlag records the choice as 0
			// auto, 1 new and 2 close, matching each button's position argument.
			setButtonState(autoOpenButton, true, 0);
			setButtonState(newOpenButton, false, 1);
			setButtonState(closeOutButton, false, 2);
			buyFlag = 0;
		}
	};

	private View.OnClickListener newOpenListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setButtonState(autoOpenButton, false, 0);
			setButtonState(newOpenButton, true, 1);
			setButtonState(closeOutButton, false, 2);
			buyFlag = 1;
		}
	};

	private View.OnClickListener closeOutListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setButtonState(autoOpenButton, false, 0);
			setButtonState(newOpenButton, false, 1);
			setButtonState(closeOutButton, true, 2);
			buyFlag = 2;
		}
	};

	private View.OnClickListener limitPriceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// -2147483648L is Integer.MIN_VALUE widened to long and marks that no bid price is
			// present. A tap then leaves the price unchanged.
			if (optionsBidPrice != -2147483648L) {
				setOptionsPrice(optionsBidPrice);
			}
		}
	};

	private View.OnClickListener lotIncreaseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// parseInt throws NumberFormatException if the field is empty or not an integer. The
			// incremented value goes to setOptionsLot unclamped, so 499 is passed as 500.
			int currentLot = Integer.parseInt(lotEdit2.getText()
					.toString());
			currentLot += 1;
			setOptionsLot(currentLot);
		}
	};

	private View.OnClickListener lotDecreaseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int currentLot = Integer.parseInt(lotEdit2.getText()
					.toString());
			// This is also unclamped: 1 is passed as 0, and any limit is left to setOptionsLot.
			currentLot -= 1;
			setOptionsLot(currentLot);
		}
	};

	private View.OnLongClickListener lotMaxLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			setOptionsLot(maxLot);

			// Returning false leaves the long press unconsumed, so Android also delivers the
			// normal click when the finger lifts. That click goes to lotIncreaseListener, which
			// parses the field again after it has been set to maxLot.
			return false;
		}
	};

	private View.OnLongClickListener lotResetLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			setOptionsLot(1);

			// As with the plus button, the unconsumed long press is followed by a click on
			// release. That click goes to lotDecreaseListener after the lot has been set to 1.
			return false;
		}
	};
	ScrollView scrollView;
	private LinearLayout formPanel;
	private LinearLayout[] rowLayouts2;
	private Button closeButton;
	private Button futuresButton4;
	private Button futuresSpreadButton2;
	private Button optionRightButton;
	private Button complexButton;
	private TextView quantityLabel2;
	private TextView offsetLabel3;
	private TextView entrustLabel3;
	private TextView priceLabel2;
	private TextView contractLabel2;
	private TextView tradeLabel;
	private TextView expiryMonthLabel;
	private TextView contractPriceLabel2;
	private TextView tradeRightLabel;
	private TextView infoLabel;
	private TextView buyLabel2;
	private TextView buyContractLabel;
	private TextView buyMonthLabel;
	private TextView buyRightLabel;
	private TextView sellLabel2;
	private TextView monthText2;
	private TextView contractText2;
	private TextView rightText2;
	private Button minusButton2;
	private Button plusButton2;
	private Button autoButton3;
	private Button newPositionButton2;
	private Button closeButton3;
	private Button directionButton1;
	private Button directionButton2;
	private Button directionButton3;
	private EditText compoundCountEdit;
	private EditText decimalEdit;
	private Button limitPriceButton;
	private Button marketPriceButton;
	private ComboSpinner strategySpinnerView;
	private MenuDialogSpinner sideSpinner;
	private MenuDialogSpinner contractSideSpinner;
	private MenuDialogSpinner rightSpinner;
	private MenuDialogSpinner rightSpinner2;
	private TextView strategyLabel;
	private TextView typeLabel4;
	private TextView productLabel4;
	/**
	 * Number of rows buildLayout2 creates. Rows 0 to 12 are addressed by fixed index there, so any
	 * value below 13 makes that method throw ArrayIndexOutOfBoundsException.
	 */
	private int putRowCount = 13;
	int selectedTab = 0;
	/**
	 * The strategy spinner stores the picked index in selectedTab, so the array order is part of
	 * the contract. Index 0 is the custom entry and is selected by default.
	 */
	String[] strategyOptions = { "自訂", "價格價差", "跨月價差", "跨式組合", "勒式組合", "轉換/逆轉組合" };

	private View.OnClickListener plusClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		{
			// An empty or non-numeric lot field makes parseInt throw NumberFormatException. Any
			// range check is left to setCompoundOptionsLot.
			int lot = Integer.parseInt(compoundCountEdit.getText().toString()) + 1;
			setCompoundOptionsLot(lot);
		}
	};

	// Long press on plus jumps to the maximum lot
	private View.OnLongClickListener plusLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view)
		{
			setCompoundOptionsLot(maxLot);
			// Returning false leaves the long press unconsumed. Android then also delivers the
			// plain click on release, so plusClickListener runs after this one.
			return false;
		}
	};

	private View.OnClickListener minusClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		{
			int lot = Integer.parseInt(compoundCountEdit.getText().toString()) - 1;
			setCompoundOptionsLot(lot);
		}
	};

	// Long press on minus resets to one lot
	private View.OnLongClickListener minusLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view)
		{
			setCompoundOptionsLot(1);
			// Returning false here also lets minusClickListener run on release, after the lot was
			// set to 1.
			return false;
		}
	};

	// Position type buttons: 0 = auto, 1 = new position, 2 = close position
	private View.OnClickListener autoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		{
			setButtonState(autoButton3, true, 0);
			setButtonState(newPositionButton2, false, 1);
			setButtonState(closeButton3, false, 2);
			comboCloseType = 0;
		}
	};

	private View.OnClickListener newPositionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		{
			setButtonState(autoButton3, false, 0);
			setButtonState(newPositionButton2, true, 1);
			setButtonState(closeButton3, false, 2);
			comboCloseType = 1;
		}
	};

	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		{
			setButtonState(autoButton3, false, 0);
			setButtonState(newPositionButton2, false, 1);
			setButtonState(closeButton3, true, 2);
			comboCloseType = 2;
		}
	};

	/**
	 * Builds rows in this order: 0 instrument picker, 1 product type, 2 contract and strategy, 3
	 * column headers, 4 and 5 the two legs, 6 added with no children, 7 position type, 8 time in
	 * force, 9 price, 10 limit/market, 11 lot count, 12 confirm. backgroundFrame, contentLayout,
	 * lotContainer and diffPriceContainer must already exist. This method only uses them.
	 */
	private void buildLayout2()
	{
		formPanel = new LinearLayout(appContext);
		formPanel.setOrientation(VERTICAL);
		formPanel.setBackgroundColor(-11579569);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Rows keep the panel's fill colour unless
		// they are later set to -1 (opaque white).
		formPanel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 17.0F));

		rowLayouts2 = new LinearLayout[putRowCount];
		for (int i = 0; i < putRowCount; i++)
		{
			rowLayouts2[i] = new LinearLayout(appContext);
			rowLayouts2[i].setOrientation(HORIZONTAL);
			rowLayouts2[i].setBackgroundColor(-11579569);
			rowLayouts2[i].setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 17.0F));
		}
	
		// The picker row is added only when orderList has items. With an empty list, row 0 is
		// never attached and spinnerC stays null.
		if (orderList.size() > 0)
		{
			String[] labels = new String[orderList.size()];
	
			for (int i = 0; i < orderList.size(); i++)
			{
				// Entries with kind 2 get the "(期)" suffix. Each label reads "code name market"
				// plus that suffix, e.g. "X Y Z(期)".
				String suffix = orderList.get(i).accountType == 2 ? "(期)" : "";
				labels[i] = orderList.get(i).branchCode + " " + orderList.get(i).accountNo + " " + orderList.get(i).accountName + suffix;
			}
			spinnerC = new ComboSpinner(context, labels, 2);
			spinnerC.setLabelTextSize(0, (int)spinnerTextSize);
			spinnerC.setSelected(selectedIndex);
			MenuDialog.SelectionListener action = new MenuDialog.SelectionListener() {
				@Override
				public void onItemSelected(int which)
				{
					// Order matters. The manager is told the pick first, then a new
					// CertificateChecker is filled so no data from the previous pick carries over.
					// Only after that do onOrderReturn and submitOrder run.
					orderManager.selectItem(which);
					orderData = new CertificateChecker();
					selectedIndex = orderManager.loadSelectedItem(orderData);
					handleOrderReturn();			
					submitBuyOrder();
				}
			};
			spinnerC.setAction(action);
			spinnerC.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
	
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
			// Gravity 17 is Gravity.CENTER. The same value is used for setGravity(17) throughout.
			layoutParams.gravity = 17;
			rowLayouts2[0].addView(spinnerC , layoutParams);		
			rowLayouts2[0].setBackgroundColor(-1);
			formPanel.addView(rowLayouts2[0]);
		}
		sideSpinner = new MenuDialogSpinner(context);
		sideSpinner.setSpinnerType(3);
		sideSpinner.setSpinnerLineWidth(0);
		sideSpinner.setSpinnerTextSize((int)spinnerTextSize);
		sideSpinner.setMenuTextSize((int)spinnerTextSize);
		sideSpinner.setRectVisible(4);
		sideSpinner.setSpinnerShowAllText(true);
		String[] items = { "買進", "賣出" };
		sideSpinner.setMenuLabels(0, items);

		buyContractSpinner = new MenuDialogSpinner(context);
		buyContractSpinner.setSpinnerType(3);
		buyContractSpinner.setSpinnerShowAllText(true);
		buyContractSpinner.setSpinnerTextSize((int)spinnerTextSize);
		buyContractSpinner.setMenuTextSize((int)spinnerTextSize);
		buyContractSpinner.setRectVisible(4);

		// refreshMenu is called after setMenuLabels for the spinners fed from the runtime arrays.
		// The spinners with literal labels skip it.
		buyContractSpinner.setMenuLabels(0, buyContractOptions);
		buyContractSpinner.refreshMenu();
		buyMonthSpinner = new MenuDialogSpinner(context);
		buyMonthSpinner.setSpinnerType(3);
		buyMonthSpinner.setSpinnerTextSize((int)spinnerTextSize);
		buyMonthSpinner.setMenuTextSize((int)spinnerTextSize);
		buyMonthSpinner.setRectVisible(4);
		buyMonthSpinner.setSpinnerShowAllText(true);
		buyMonthSpinner.setMenuLabels(0, buyMonthOptions);
		buyMonthSpinner.refreshMenu();

		rightSpinner = new MenuDialogSpinner(context);
		rightSpinner.setSpinnerType(3);
		rightSpinner.setSpinnerTextSize((int)spinnerTextSize);
		rightSpinner.setMenuTextSize((int)spinnerTextSize);
		rightSpinner.setRectVisible(4);
		rightSpinner.setSpinnerShowAllText(true);
		String[] items3 = { "買權", "賣權" };
		rightSpinner.setMenuLabels(0, items3);

		contractSideSpinner = new MenuDialogSpinner(context);
		contractSideSpinner.setSpinnerType(3);
		contractSideSpinner.setSpinnerTextSize((int)spinnerTextSize);
		contractSideSpinner.setMenuTextSize((int)spinnerTextSize);
		contractSideSpinner.setSpinnerShowAllText(true);
		String[] items4 = { "買進", "賣出" };
		contractSideSpinner.setMenuLabels(0, items4);

		monthSpinner22 = new MenuDialogSpinner(context);
		monthSpinner22.setSpinnerType(3);
		monthSpinner22.setSpinnerShowAllText(true);
		monthSpinner22.setSpinnerTextSize((int)spinnerTextSize);
		monthSpinner22.setMenuTextSize((int)spinnerTextSize);
		monthSpinner22.setMenuLabels(0, compoundCodesB);
		monthSpinner22.refreshMenu();

		contractSpinner22 = new MenuDialogSpinner(context);
		contractSpinner22.setSpinnerType(3);
		contractSpinner22.setSpinnerTextSize((int)spinnerTextSize);
		contractSpinner22.setMenuTextSize((int)spinnerTextSize);
		contractSpinner22.setSpinnerShowAllText(true);
		contractSpinner22.setMenuLabels(0, compoundPrices2);
	
		contractSpinner22.refreshMenu();
		rightSpinner2 = new MenuDialogSpinner(context);
		rightSpinner2.setSpinnerType(3);
		rightSpinner2.setSpinnerTextSize((int)spinnerTextSize);
		rightSpinner2.setMenuTextSize((int)spinnerTextSize);
		rightSpinner2.setSpinnerShowAllText(true);
		String[] items5 = { "買權", "賣權" };
		rightSpinner2.setMenuLabels(0, items5);

		typeLabel4 = new TextView(appContext);
		typeLabel4.setText("種類");
		typeLabel4.setTextColor(-16777216);
		typeLabel4.setWidth(labelWidth);
		typeLabel4.setPadding(0, 0, 5, 0);
		typeLabel4.setTextSize(0, textSize);

		futuresButton4 = new Button(appContext);
		futuresButton4.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		futuresButton4.setText("期貨");
		futuresButton4.setHeight(buttonHeight);
		futuresButton4.setTextSize(0, textSize);
		futuresButton4.setOnClickListener(futuresClickListener);
		// Futures starts as the selected product type. The other three type buttons start
		// unselected.
		setButtonState(futuresButton4, true, 0);

		futuresSpreadButton2 = new Button(appContext);
		futuresSpreadButton2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 81.0F));
		futuresSpreadButton2.setText("期貨價差");
		futuresSpreadButton2.setHeight(buttonHeight);
		// The longer spread label is drawn at three quarters size. With textSize 18 that is
		// (int)13.5 = 13 px.
		futuresSpreadButton2.setTextSize(0, (int)(0.75D * textSize));
		futuresSpreadButton2.setPadding(0, 15, 0, 15);
		futuresSpreadButton2.setOnClickListener(spreadClickListener);
		setButtonState(futuresSpreadButton2, false, 1);

		optionRightButton = new Button(appContext);
		optionRightButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		optionRightButton.setText("選擇權");
		optionRightButton.setHeight(buttonHeight);
		optionRightButton.setTextSize(0, textSize);
		orderTypeButton.setPadding(0, 15, 0, 15);
		optionRightButton.setOnClickListener(optionClickListener);
		setButtonState(optionRightButton, false, 0);

		complexButton = new Button(appContext);
		complexButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		complexButton.setText("複式選");
		complexButton.setHeight(buttonHeight);
		complexButton.setTextSize(0, textSize);
		complexButton.setPadding(0, 15, 0, 15);
		complexButton.setOnClickListener(comboClickListener);
		setButtonState(complexButton, false, 0);

		rowLayouts2[1].setBackgroundColor(-1);
		rowLayouts2[1].addView(typeLabel4);
		rowLayouts2[1].addView(futuresButton4);
		rowLayouts2[1].addView(futuresSpreadButton2);
		rowLayouts2[1].addView(optionRightButton);
		rowLayouts2[1].addView(complexButton);
		rowLayouts2[1].setPadding(1, 2, 5, 5);
		formPanel.addView(rowLayouts2[1]);

		productLabel4 = new TextView(appContext);
		productLabel4.setText("商品");
		productLabel4.setTextColor(-16777216);
		productLabel4.setWidth(labelWidth);
		productLabel4.setPadding(0, 0, 5, 0);
		productLabel4.setTextSize(0, textSize);
		optionContractEdit = new EditText(context);
		// Input type 0 (TYPE_NULL) keeps the soft keyboard from opening. A tap goes to
		// diffContractPickListener instead of typing.
		optionContractEdit.setInputType(0);
		optionContractEdit.setOnClickListener(diffContractPickListener);
		optionContractEdit.setWidth(editWidth * 2);
		optionContractEdit.setHeight(buttonHeight);
		optionContractEdit.setTextSize(0, editTextSize);
		optionContractEdit.setPadding(0, 0, 0, 0);
		optionContractEdit.setGravity(17);
		optionContractEdit.setCursorVisible(false);
		optionContractEdit.setSingleLine();
		optionContractEdit.setText("");

		rowLayouts2[2].addView(this.productLabel4);
		rowLayouts2[2].addView(this.optionContractEdit);

		strategyLabel = new TextView(appContext);
		strategyLabel.setText("策略");
		strategyLabel.setTextColor(-16777216);
		strategyLabel.setWidth(labelWidth);
		strategyLabel.setPadding(0, 0, 5, 0);
		strategyLabel.setTextSize(0, textSize);
		strategySpinnerView = new ComboSpinner(context, strategyOptions, 2);
		strategySpinnerView.setLabelTextSize(0, (int)spinnerTextSize);
		strategySpinnerView.setSelected(0);
		// Menu width is eight text heights, 18 * 8 = 144 px with the defaults.
		strategySpinnerView.setMenuWidth((int)spinnerTextSize * 8);

		strategySpinnerView.setPadding(0, 12, 0, 0);

		MenuDialog.SelectionListener action = new MenuDialog.SelectionListener() {
			@Override
			public void onItemSelected(int which)
			{
				// Only the index is stored and the price labels are cleared. No leg rows are
				// rebuilt here.
				selectedTab = which;
				strategySpinnerView.setSelected(selectedTab);
				clearPriceLabels();
			}
		};
		strategySpinnerView.setAction(action);
		strategySpinnerView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0F));

		rowLayouts2[2].addView(strategyLabel);
		rowLayouts2[2].addView(strategySpinnerView);

		rowLayouts2[2].setBackgroundColor(-1);
		rowLayouts2[2].setPadding(1, 2, 5, 5);
		formPanel.addView(rowLayouts2[2]);

		contractLabel2 = new TextView(appContext);
		contractLabel2.setText("契約");
		contractLabel2.setTextColor(-16777216);
		contractLabel2.setWidth(labelWidth);
		contractLabel2.setPadding(0, 0, 5, 0);
		contractLabel2.setTextSize(0, textSize);
		tradeLabel = new TextView(appContext);
		tradeLabel.setText("買賣");
		tradeLabel.setTextColor(-16777216);
		tradeLabel.setWidth(labelWidth);
		tradeLabel.setTextSize(0, textSize);
		tradeLabel.setGravity(17);
		tradeLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));

		expiryMonthLabel = new TextView(appContext);
		expiryMonthLabel.setText("履約月");
		expiryMonthLabel.setGravity(17);
		expiryMonthLabel.setTextColor(-16777216);
		expiryMonthLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		expiryMonthLabel.setTextSize(0, textSize);

		contractPriceLabel2 = new TextView(appContext);
		contractPriceLabel2.setText("履約價");
		contractPriceLabel2.setTextColor(-16777216);
		contractPriceLabel2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		contractPriceLabel2.setGravity(17);
		contractPriceLabel2.setTextSize(0, textSize);
		tradeRightLabel = new TextView(appContext);
		tradeRightLabel.setText("買賣權");
		tradeRightLabel.setGravity(17);
		tradeRightLabel.setTextColor(-16777216);
		tradeRightLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		tradeRightLabel.setTextSize(0, textSize);

		rowLayouts2[3].addView(this.contractLabel2);
		rowLayouts2[3].addView(this.tradeLabel);
		rowLayouts2[3].addView(this.expiryMonthLabel);
		rowLayouts2[3].addView(this.contractPriceLabel2);
		rowLayouts2[3].addView(this.tradeRightLabel);
		rowLayouts2[3].setPadding(0, 2, 5, 5);
		rowLayouts2[3].setBackgroundColor(-1);
		// The header row and both leg rows share rowClick, so it receives whichever row view was
		// tapped.
		rowLayouts2[3].setOnClickListener(rowClick);
		formPanel.addView(rowLayouts2[3]);

		infoLabel = new TextView(appContext);
		// &#9432; is the circled "i" information glyph, drawn at 1.5 times textSize (27 px with
		// the defaults).
		infoLabel.setText(Html.fromHtml("<font color='#0000FF'><strong><span>&#9432;</span></strong></font>"));
		infoLabel.setTextColor(-16777216);
		infoLabel.setWidth(labelWidth);
		infoLabel.setGravity(17);
		infoLabel.setTextSize(0,  (int)(1.5D * textSize));

		buyLabel2 = new TextView(appContext);
		buyLabel2.setText("買進");
		buyLabel2.setGravity(17);
		buyLabel2.setTextColor(-65536);
		buyLabel2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		buyLabel2.setTextSize(0, textSize);
		buyContractLabel = new TextView(appContext);
		// Reads the runtime arrays directly, so buyContractOptions and buyMonthOptions must hold
		// at least buyContractIndex + 1 and buyMonthIndex + 1 entries.
		buyContractLabel.setText(buyContractOptions[buyContractIndex]);
		buyContractLabel.setGravity(17);
		buyContractLabel.setTextColor(-26368);
		buyContractLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		buyContractLabel.setTextSize(0, textSize);
		buyMonthLabel = new TextView(appContext);
		buyMonthLabel.setText(buyMonthOptions[buyMonthIndex]);
		buyMonthLabel.setTextColor(-26368);
		buyMonthLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		buyMonthLabel.setGravity(17);
		buyMonthLabel.setTextSize(0, textSize);
		buyRightLabel = new TextView(appContext);
		buyRightLabel.setText("買權");
		buyRightLabel.setGravity(17);
		buyRightLabel.setTextColor(-65536);
		buyRightLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		buyRightLabel.setTextSize(0, textSize);

		rowLayouts2[4].addView(infoLabel);
		rowLayouts2[4].addView(this.buyLabel2);
		rowLayouts2[4].addView(this.buyContractLabel);
		rowLayouts2[4].addView(this.buyMonthLabel);
		rowLayouts2[4].addView(this.buyRightLabel);
		rowLayouts2[4].setPadding(0, 2, 5, 5);
		rowLayouts2[4].setBackgroundColor(-1);
		rowLayouts2[4].setOnClickListener(rowClick);
		formPanel.addView(rowLayouts2[4]);

		TextView label = new TextView(appContext);
		label.setText("");
		label.setTextColor(-16777216);
		label.setWidth(labelWidth);
		label.setGravity(17);
		label.setTextSize(0, textSize);
		sellLabel2 = new TextView(appContext);
		sellLabel2.setText("買進");
		sellLabel2.setGravity(17);
		sellLabel2.setTextColor(-65536);
		sellLabel2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		sellLabel2.setTextSize(0, textSize);
		monthText2 = new TextView(appContext);
		// compoundCodesB is indexed by compoundStrike2 and compoundPrices2 by contractIndex2. Both
		// need an entry at those positions.
		monthText2.setText(compoundCodesB[compoundStrike2]);
		monthText2.setGravity(17);
		monthText2.setTextColor(-26368);
		monthText2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0F));
		monthText2.setTextSize(0, textSize);
		contractText2 = new TextView(appContext);
		contractText2.setText(compoundPrices2[contractIndex2]);
		contractText2.setTextColor(-26368);
		contractText2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		contractText2.setGravity(17);
		contractText2.setTextSize(0, textSize);
		rightText2 = new TextView(appContext);
		rightText2.setText("買權");
		rightText2.setGravity(17);
		rightText2.setTextColor(-65536);
		rightText2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		rightText2.setTextSize(0, textSize);

		rowLayouts2[5].addView(label);
		rowLayouts2[5].addView(this.sellLabel2);
		rowLayouts2[5].addView(this.monthText2);
		rowLayouts2[5].addView(this.contractText2);
		rowLayouts2[5].addView(this.rightText2);
		rowLayouts2[5].setPadding(0, 2, 5, 5);
		rowLayouts2[5].setBackgroundColor(-1);
		rowLayouts2[5].setOnClickListener(rowClick);
		this.formPanel.addView(rowLayouts2[5]);
		formPanel.addView(rowLayouts2[6]);

		offsetLabel3 = new TextView(appContext);
		offsetLabel3.setText("倉別");
		offsetLabel3.setTextColor(-16777216);
		offsetLabel3.setWidth(labelWidth);
		offsetLabel3.setPadding(0, 0, 5, 15);
		offsetLabel3.setTextSize(0, textSize);

		autoButton3 = new Button(appContext);
		autoButton3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		autoButton3.setText("自動");
		autoButton3.setHeight(buttonHeight);
		autoButton3.setTextSize(0, textSize);
		autoButton3.setPadding(0, 0, 0, 15);
		autoButton3.setOnClickListener(autoClickListener);
		// Auto is the initial position type, matching the offsetType these buttons set (0 auto, 1
		// new, 2 close).
		setButtonState(autoButton3, true, 0);

		newPositionButton2 = new Button(appContext);
		newPositionButton2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		newPositionButton2.setText("新倉");
		newPositionButton2.setHeight(buttonHeight);
		newPositionButton2.setTextSize(0, textSize);
		newPositionButton2.setPadding(0, 0, 0, 15);
		newPositionButton2.setOnClickListener(newPositionClickListener);
		setButtonState(newPositionButton2, false, 0);

		closeButton3 = new Button(appContext);
		closeButton3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		closeButton3.setText("平倉");
		closeButton3.setHeight(buttonHeight);
		closeButton3.setTextSize(0, textSize);
		closeButton3.setPadding(0, 0, 0, 15);
		closeButton3.setOnClickListener(closeClickListener);
		setButtonState(closeButton3, false, 0);

		rowLayouts2[7].setBackgroundColor(-1);
		rowLayouts2[7].addView(offsetLabel3);
		rowLayouts2[7].addView(autoButton3);
		rowLayouts2[7].addView(newPositionButton2);
		rowLayouts2[7].addView(closeButton3);
		rowLayouts2[7].setPadding(1, 2, 5, 5);
		formPanel.addView(rowLayouts2[7]);

		entrustLabel3 = new TextView(appContext);
		entrustLabel3.setText("委託");
		entrustLabel3.setTextColor(-16777216);
		entrustLabel3.setWidth(labelWidth);
		entrustLabel3.setPadding(0, 0, 5, 15);
		entrustLabel3.setTextSize(0, textSize);

		directionButton1 = new Button(appContext);
		directionButton1.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		directionButton1.setText("IOC");
		directionButton1.setHeight(buttonHeight);
		directionButton1.setTextSize(0, textSize);
		directionButton1.setPadding(0, 0, 0, 15);
		directionButton1.setOnClickListener(directionListener1);
		// IOC starts selected and FOK unselected.
		setButtonState(directionButton1, true, 0);

		directionButton2 = new Button(appContext);
		directionButton2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		directionButton2.setText("FOK");
		directionButton2.setHeight(buttonHeight);
		directionButton2.setTextSize(0, textSize);
		directionButton2.setPadding(0, 0, 0, 15);
		directionButton2.setOnClickListener(directionListener2);
		setButtonState(directionButton2, false, 0);

		directionButton3 = new Button(appContext);
		directionButton3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		directionButton3.setText("ROD");
		directionButton3.setHeight(buttonHeight);
		directionButton3.setTextSize(0, textSize);

		setButtonState(directionButton3, false, 0);
		// Visibility 4 is View.INVISIBLE. ROD keeps its slot in the row, so the IOC and FOK widths
		// do not change. ROD has no click listener.
		directionButton3.setVisibility(4);

		rowLayouts2[8].setBackgroundColor(-1);
		rowLayouts2[8].addView(entrustLabel3);
		rowLayouts2[8].addView(directionButton1);
		rowLayouts2[8].addView(directionButton2);
		rowLayouts2[8].addView(directionButton3);
		rowLayouts2[8].setPadding(1, 2, 5, 5);
		formPanel.addView(rowLayouts2[8]);

		priceLabel2 = new TextView(appContext);
		priceLabel2.setText("價格");
		priceLabel2.setTextColor(-16777216);
		priceLabel2.setWidth(labelWidth);
		priceLabel2.setPadding(0, 0, 5, 0);
		priceLabel2.setTextSize(0, textSize);
		decimalEdit = new EditText(appContext);
		TextInputUtil.setupEditText(decimalEdit, false,8, 3);
		decimalEdit.setWidth(editWidth);
		decimalEdit.setHeight(buttonHeight);
		decimalEdit.setCursorVisible(true);
		decimalEdit.setTextSize(0, editTextSize);
		// Visibility 0 is View.VISIBLE.
		decimalEdit.setVisibility(0);
		decimalEdit.setText("0.0");

		rowLayouts2[9].setBackgroundColor(-1);
		rowLayouts2[9].addView(priceLabel2);
		rowLayouts2[9].addView(decimalEdit);
		rowLayouts2[9].setPadding(1, 2, 5, 5);
		formPanel.addView(rowLayouts2[9]);

		TextView label2 = new TextView(appContext);
		label2.setText("");
		label2.setTextColor(-16777216);
		label2.setWidth(labelWidth);
		label2.setGravity(17);
		label2.setTextSize(0, textSize);
		limitPriceButton = new Button(appContext);
		limitPriceButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		limitPriceButton.setText("限價");
		limitPriceButton.setHeight(buttonHeight);
		limitPriceButton.setTextSize(0, textSize);
		limitPriceButton.setPadding(0, 0, 0, 15);
		limitPriceButton.setOnClickListener(limitPriceSelectListener);
		setButtonState(limitPriceButton, true, 0);

		marketPriceButton = new Button(appContext);
		marketPriceButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		marketPriceButton.setText("市價");
		marketPriceButton.setHeight(buttonHeight);
		marketPriceButton.setTextSize(0, textSize);
		marketPriceButton.setPadding(0, 0, 0, 15);
		marketPriceButton.setOnClickListener(marketPriceSelectListener);
		setButtonState(marketPriceButton, false, 2);

		rowLayouts2[10].setBackgroundColor(-1);
		rowLayouts2[10].addView(label2);
		rowLayouts2[10].addView(limitPriceButton);
		rowLayouts2[10].addView(marketPriceButton);
		formPanel.addView(rowLayouts2[10]);

		quantityLabel2 = new TextView(appContext);
		quantityLabel2.setText("口數");
		quantityLabel2.setTextColor(-16777216);
		quantityLabel2.setWidth(labelWidth);
		quantityLabel2.setPadding(0, 0, 5, 0);
		quantityLabel2.setTextSize(0, textSize);
		compoundCountEdit = new EditText(appContext);
		TextInputUtil.setupEditText(compoundCountEdit, false, 3, 2);
		// Lot field width scales with the edit text size, (int)(2.6 * 18) = 46 px with the
		// defaults.
		compoundCountEdit.setWidth((int)(2.6D * editTextSize));
		compoundCountEdit.setHeight(buttonHeight);
		compoundCountEdit.setTextSize(0, editTextSize);

		// Drawables are looked up by name at runtime. A missing name yields id 0, and
		// setBackgroundResource(0) leaves the button with no background.
		int resMinus = appContext.getResources().getIdentifier("btn_minus", "drawable", appContext.getPackageName());
		minusButton2 = new Button(appContext);
		minusButton2.setHeight(buttonHeight);
		minusButton2.setWidth(buttonHeight);
		minusButton2.setOnClickListener(minusClickListener);
		minusButton2.setOnLongClickListener(minusLongClickListener);
		minusButton2.setBackgroundResource(resMinus);
		
		int resPlus = appContext.getResources().getIdentifier("btn_plus", "drawable", appContext.getPackageName());
		plusButton2 = new Button(context);
		plusButton2.setHeight(buttonHeight);
		plusButton2.setWidth(buttonHeight);
		plusButton2.setOnClickListener(plusClickListener);
		plusButton2.setOnLongClickListener(plusLongClickListener);
		plusButton2.setBackgroundResource(resPlus);

		rowLayouts2[11].setBackgroundColor(-1);

		rowLayouts2[11].addView(quantityLabel2);
		rowLayouts2[11].addView(minusButton2);
		rowLayouts2[11].addView(compoundCountEdit);
		rowLayouts2[11].addView(plusButton2);
		rowLayouts2[11].setPadding(1, 2, 5, 5);
		formPanel.addView(rowLayouts2[11]);

		// Must come after compoundCountEdit is created, because the plus and minus listeners parse
		// that field.
		setCompoundOptionsLot(1);
		closeButton = new Button(context);
		closeButton.setTextSize(0, textSize);
		closeButton.setWidth(confirmWidth);
		// The confirm button is 1.5 times the normal height, (int)52.5 = 52 px with buttonHeight
		// 35.
		closeButton.setHeight((int)(1.5D * buttonHeight));
		setButtonState(closeButton, false, 1);
		closeButton.setText("確認送出");
		// Runs after the initial state and label are set.
		refreshCloseButton();
		closeButton.setOnClickListener(confirmClickListener);

		rowLayouts2[12].setBackgroundColor(-1);
		rowLayouts2[12].setPadding(5, 2, 5, 5);
		rowLayouts2[12].addView(closeButton);
		formPanel.addView(rowLayouts2[12]);
		scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		scrollView.setHorizontalScrollBarEnabled(true);
		// Nesting is ScrollView > backgroundFrame > formPanel, so the whole form scrolls as one
		// block.
		OrderPanel3.this.backgroundFrame.addView(formPanel);
		scrollView.addView(backgroundFrame);
		addView(scrollView);
		// The form ends INVISIBLE. Its space is reserved, but nothing in it shows until its
		// visibility is changed again.
		contentLayout.setVisibility(View.VISIBLE);
		lotContainer.setVisibility(View.INVISIBLE);
		diffPriceContainer.setVisibility(View.INVISIBLE);
		formPanel.setVisibility(View.INVISIBLE);
	}
	OrderChangeListener listener2 = null;
	boolean isSending = false;
	boolean isRefreshing = false;
	boolean isLocked = false;
	StatusDialog progressDialog = null;
	int pendingIndex = -1;
	int focusIndex = -1;
	OrderPanel subPanel = null;
	byte priceType2 = 0;
	byte modeFlag = 1;
	byte closeType = 0;
	byte buySellFirst = -1;
	byte buySellSecond = -1;
	int openCloseIndex = 0;
	int lotTab = 1;
	int lotSubMode = 0;
	FutOrderDetail futureOrderDetail = null;

	final Runnable refreshTask = new Runnable() {
		public void run() {
			handleOrderReturn();
		}
	};

	public static class IndexGroup {
		ArrayList<Integer> indices;
	}

	/**
	 * Checks the form selected by orderKind (0 to 3) and stops at the first problem, showing its
	 * message in a toast. An empty issuer blocks every kind. True means the form can be sent.
	 */
	private boolean checkInput() {
		if (this.orderData.issuer.length() == 0) {
			GradientToast.makeMessage(this.context, "無帳號可下單", 1).show();
			return false;
		}
		if (this.orderKind == 0) {
			if (this.productInput.getText().toString().compareTo("") == 0) {
				GradientToast.makeMessage(this.context,
						"請選擇下單商品！", 1).show();
				return false;
			}

			String strPRICE = this.priceEdit.getText().toString();
			if (this.priceType == 1) {
				if (strPRICE.length() == 0) {
					GradientToast.makeMessage(this.context,
							"請輸入價格！", 1).show();
					return false;
				}

				int nPrice2 = (int) OrderStockInfo.toScaledLong(Float
						.parseFloat(strPRICE), 2);
				if ((this.priceType != 0) && (nPrice2 <= 0)) {
					GradientToast
							.makeMessage(this.context,
									"價格須為大於零的數字！", 1).show();
					return false;
				}
			}

			String strL = this.lotEdit.getText().toString();
			if (strL.length() == 0) {
				GradientToast.makeMessage(this.context,
						"請輸入數量！", 1).show();
				return false;
			}
			// More than 499 lots is refused. setLot still receives the entered value before
			// returning false.
			if (Integer.parseInt(strL) > 499) {
				GradientToast
						.makeMessage(this.context,
								"超過499，請再確認後，重新輸入！！", 1).show();

				setLot(Integer.parseInt(strL));
				return false;
			}

			if (this.side == -1) {
				GradientToast.makeMessage(this.context,
						"請選擇買賣別！", 1).show();
				return false;
			}

			// Contracts whose name contains "人民幣" or "東證" need the broker from certType to support
			// them. A result of 0 blocks the order.
			if ((this.productInput.getText().toString().contains("人民幣"))
					&& (BrokerCodes.isAlwaysSupported(Integer
							.parseInt(this.orderData.certType)) == 0)) {
				GradientToast.makeMessage(this.context,
						"尚未支援此券商人民幣匯率期貨委託！", 1).show();
				return false;
			}

			if ((this.productInput.getText().toString().contains("東證"))
					&& (BrokerCodes.isAlwaysSupported(Integer
							.parseInt(this.orderData.certType)) == 0)) {
				GradientToast.makeMessage(this.context,
						"尚未支援此券商東證期貨委託！", 1).show();
				return false;
			}

			if (this.side == -1) {
				GradientToast.makeMessage(this.context,
						"請選擇買賣別！", 1).show();
				return false;
			}
		} else if (this.orderKind == 1) {
			String strPRICE = this.priceEdit2.getText().toString();
			if (this.priceType2 == 1) {
				if (strPRICE.length() == 0) {
					GradientToast.makeMessage(this.context,
							"請輸入價格！", 1).show();
					return false;
				}

				int nPrice2 = (int) OrderStockInfo.toScaledLong(Float
						.parseFloat(strPRICE), 2);
				if ((this.priceType2 != 0) && (nPrice2 <= 0)) {
					GradientToast
							.makeMessage(this.context,
									"價格須為大於零的數字！", 1).show();
					return false;
				}

			}

			String strL = this.lotEdit2.getText().toString();
			if (strL.length() == 0) {
				GradientToast.makeMessage(this.context,
						"請輸入數量！", 1).show();
				return false;
			}
			// A contract name containing "W" is checked against weekly-option support. The same
			// rule applies to both legs of kind 2 further down.
			if (this.callNames[this.contractSpinner.getSelected()].contains("W"))
				if (BrokerCodes.isAlwaysSupported(Integer
						.parseInt(this.orderData.certType)) == 0) {
					GradientToast.makeMessage(this.context,
							"尚未支援此券商週選擇權委託！", 1).show();
					return false;
				}

			String name = this.contractNameEdit.getText().toString();
			AppLog.logDebug("Order", "[CheckFutureOrderData]" + name);
			if ((name.contains("人民幣"))
					&& (BrokerCodes.isAlwaysSupported(Integer
							.parseInt(this.orderData.certType)) == 0)) {
				GradientToast.makeMessage(this.context,
						"尚未支援此券商人民幣匯率選擇權委託！", 1).show();
				return false;
			}

			if (this.buySell == -1) {
				GradientToast.makeMessage(this.context,
						"請選擇買賣別！", 1).show();
				return false;
			}

		} else if (this.orderKind == 2) {
			// A price is required only when modeFlag is 1.
			if ((this.modeFlag == 1)
					&& (this.decimalEdit.getText().toString().length() == 0)) {
				GradientToast.makeMessage(this.context,
						"請輸入價格！", 1).show();
				return false;
			}

			String strL = this.compoundCountEdit.getText().toString();
			if (strL.length() == 0) {
				GradientToast.makeMessage(this.context,
						"請輸入數量！", 1).show();
				return false;
			}

			// A false result means no contract is chosen.
			if (!getSearchExecutePriceType()) {
				GradientToast.makeMessage(this.context,
						"請選擇契約！", 1).show();
				return false;
			}

			if ((this.buyContractOptions[this.buyContractSpinner.getSelected()]
					.contains("W"))
					&& (BrokerCodes.isAlwaysSupported(Integer
							.parseInt(this.orderData.certType)) == 0)) {
				GradientToast.makeMessage(this.context,
						"尚未支援此券商週選擇權委託！", 1).show();
				return false;
			}

			if ((this.compoundCodesB[this.monthSpinner22.getSelected()]
					.contains("W"))
					&& (BrokerCodes.isAlwaysSupported(Integer
							.parseInt(this.orderData.certType)) == 0)) {
				GradientToast.makeMessage(this.context,
						"尚未支援此券商週選擇權委託！", 1).show();
				return false;
			}

			String name = this.optionContractEdit.getText().toString();
			AppLog.logDebug("Order", "[CheckFutureOrderData]" + name);
			if ((name.contains("人民幣"))
					&& (BrokerCodes.isAlwaysSupported(Integer
							.parseInt(this.orderData.certType)) == 0)) {
				GradientToast.makeMessage(this.context,
						"尚未支援此券商人民幣匯率選擇權委託！", 1).show();
				return false;
			}

		} else if (this.orderKind == 3) {
			if (this.fullNameEditText.getText().toString().compareTo("") == 0) {
				GradientToast.makeMessage(this.context,
						"請選擇下單商品！", 1).show();
				return false;
			}

			String strPRICE = this.diffPriceEdit.getText().toString();
			// The spread price is required only when lotTab is 1, the same tab that makes
			// buildFutureOrder read the price.
			if ((this.lotTab == 1) && (strPRICE.length() == 0)) {
				GradientToast.makeMessage(this.context,
						"請輸入價格！", 1).show();
				return false;
			}

			String strL = this.diffLotInput.getText().toString();
			if (strL.length() == 0) {
				GradientToast.makeMessage(this.context,
						"請輸入數量！", 1).show();
				return false;
			}
			if (Integer.parseInt(strL) > 499) {
				GradientToast
						.makeMessage(this.context,
								"超過499，請再確認後，重新輸入！！", 1).show();
				setLot(Integer.parseInt(strL));
				return false;
			}

			// A spread order needs a buy/sell side on both legs.
			if (this.buySellFirst == -1) {
				GradientToast.makeMessage(this.context,
						"請選擇買賣別！", 1).show();
				return false;
			}
			if (this.buySellSecond == -1) {
				GradientToast.makeMessage(this.context,
						"請選擇買賣別！", 1).show();
				return false;
			}

			if ((this.fullNameEditText.getText().toString().contains("人民幣"))
					&& (BrokerCodes.isAlwaysSupported(Integer
							.parseInt(this.orderData.certType)) == 0)) {
				GradientToast.makeMessage(this.context,
						"尚未支援此券商人民幣匯率期貨委託！", 1).show();
				return false;
			}

			if ((this.fullNameEditText.getText().toString().contains("東證"))
					&& (BrokerCodes.isAlwaysSupported(Integer
							.parseInt(this.orderData.certType)) == 0)) {
				GradientToast.makeMessage(this.context,
						"尚未支援此券商東證期貨委託！", 1).show();
				return false;
			}

		}

		return true;
	}

	/**
	 * A status of 0 means no certificate, and a negative status means it has expired. Only a
	 * positive status lets the order go on.
	 */
	private boolean checkCertificate() {
		int status = this.orderData.getCertStatus(this.context);
		if (status == 0) {
			GradientToast.makeMessage(this.context,
					"憑證不存在，無法下單，請至憑證管理匯入憑證!", 1).show();
			return false;
		}
		if (status < 0) {
			GradientToast.makeMessage(this.context,
					"此憑證已過期，無法下單，請至憑證管理匯入憑證!", 1).show();
			return false;
		}

		return true;
	}

	/**
	 * Builds orderDetail from the single-leg form. The contract label must hold at least one "&":
	 * the part before it becomes the symbol and the part after it the date, and tokens[1] throws
	 * if no "&" is present.
	 */
	private void buildStockOrder() {
		this.orderDetail = new FutOrderDetail();
		String sComSymb = this.contractLabelA.getText().toString();
		Pattern pattern = Pattern.compile("&");
		String delims = sComSymb;
		String[] tokens = pattern.split(delims);
		this.orderDetail.m_sCommSymb1 = tokens[0];
		this.orderDetail.m_sCommDate1 = tokens[1];
		byte orderKind = 0;
		// Maps closeType 0..3 to the order kind 3, 0, 1, 2. Any other value leaves the kind at 0.
		if (this.closeType == 0) {
			orderKind = 3;
		} else if (this.closeType == 1) {
			orderKind = 0;
		} else if (this.closeType == 2) {
			orderKind = 1;
		} else if (this.closeType == 3) {
			orderKind = 2;
		}
		this.orderDetail.setOrderKind(orderKind);
		this.orderDetail.setBuySell(this.side, (byte) -1);

		// Unreadable lot text sends a volume of 0 instead of throwing.
		try {
			this.orderDetail.nVolume = Integer.parseInt(this.lotEdit.getText()
					.toString());
		} catch (Exception localException1) {
			localException1.printStackTrace();
			this.orderDetail.nVolume = 0L;
		}

		byte pt = 0;

		// Maps priceType 0..2 to the price type 1..3. A price is read only when priceType is 1.
		// Otherwise nPrice keeps whatever FutOrderDetail starts with.
		if (this.priceType == 0) {
			pt = 1;
		} else if (this.priceType == 1) {
			pt = 2;
		} else if (this.priceType == 2) {
			pt = 3;
		}

		this.orderDetail.setPriceType(pt);
		if (this.priceType == 1) {
			try {
				double unprice = Float
						.parseFloat(this.priceEdit.getText().toString());
				// A float such as 12.35 can parse to slightly less than its decimal value. The
				// 1e-6 nudge keeps the long cast, which truncates, from losing the last unit. So
				// 12.35 becomes 123500 at the 10000 scale.
				unprice += 1.0E-006D;
				unprice *= 10000;

				this.orderDetail.nPrice = (long) (unprice);
			} catch (Exception localException2) {
				localException2.printStackTrace();
				this.orderDetail.nPrice = 0L;
			}
		}

		this.orderDetail.setOrderCond(this.dayOrderLocked);
		this.orderDetail.nCommType = 1;
		this.orderDetail.setOrderType((byte) 0);
		// sessionType is narrowed to a byte. It starts at 1.
		this.orderDetail.nTradeType = (byte) this.sessionType;
	}

	private void submitBuyOrder() {
		if (!checkCertificate())
			return;

		this.progressDialog = new StatusDialog(this.context, "委託單傳送中...");
		this.progressDialog.show2();
		// The order is sent off the UI thread. Results go into resultCode, resultMessage and
		// errorMessage, and refreshTask is then posted to uiHandler to read them.
		new Thread(){
			public void run(){

				try {
					resultMessage = new MyString("");
					errorMessage = new MyString("");
					resultCode = PubsDef.ET_RETURN_SUCESS;
					// The broker preparation step runs only when flags is 0, and only for broker
					// types 1 and 2. For any other type, resultCode stays at success.
					if (orderData.flags == 0) {
						int brokerType = BrokerCodes
								.isSpecialBroker(Integer
										.parseInt(orderData.certType));
						if (brokerType == 2) {
							resultCode = orderManager
									.checkAlternateAccount(orderData,
											errorMessage);
						} else if (brokerType == 1) {
							resultCode = orderManager
									.checkAccount(orderData,
											errorMessage);
						}
					}
					if (resultCode == PubsDef.ET_RETURN_SUCESS) {
						String account = orderData.issuer;
						String ip = orderData.commonName
								+ "&"
								+ orderData.email;
						// When checkOrder returns 0, the thread exits here without sending and
						// without posting refreshTask. The finally block still closes the progress
						// dialog.
						if (orderManager.checkOrder(
								orderData, orderDetail,
								true) == 0)
							return;
						orderManager
								.setCertType(orderData.certType);
						orderManager
								.setLocality(orderData.locality);
						orderManager
								.setCertData(orderData.certData);
						resultCode = orderManager.sendFutureOrder(
								account, ip,
								orderData.organization,
								orderData.certPath,
								orderData.certPassword,
								orderDetail,
								resultMessage,
								errorMessage);
					}
					uiHandler
							.post(refreshTask);
				} catch (Exception e2) {
					e2.printStackTrace();
				} finally {
					if (progressDialog != null)
						progressDialog.hide2();
					progressDialog = null;
					AppLog.forceWarning("Order",
							"[onFuturesOrder finally m_progressDialog.hide()]");
				}
			}
		}.start();

	}
	  /**
	   * Builds futureOrderDetail from the spread form. Both legs start with the symbol before the
	   * "&" in the spread label.
	   */
	  private void buildFutureOrder() {
		    this.futureOrderDetail = new FutOrderDetail();

		    String sComSymb = this.blankLabel.getText().toString();
		    Pattern pattern = Pattern.compile("&");
		    String delims = sComSymb;
		    String[] tokens = pattern.split(delims);
		    this.futureOrderDetail.m_sCommSymb1 = (this.futureOrderDetail.m_sCommSymb2 = tokens[0]);

		    String firstLeg = this.buyLegMenu.getMenu()[this.buyLegMenu.getSelected()];
		    // Weekly contract: the date is the quote's year plus the week code, the symbol takes the week letter
		    if (firstLeg.contains("W"))
		    {
		      // The selected first-leg text needs at least four characters, and both label tokens
		      // need enough length for these substrings.
		      String date = firstLeg.substring(0, 2);
		      String year = tokens[1].substring(0, 4);
		      this.futureOrderDetail.m_sCommDate1 = (year + date);

		      char week = firstLeg.charAt(3);
		      String cSymbo = tokens[0].substring(0, 2);
		      this.futureOrderDetail.m_sCommSymb1 = (cSymbo + week);
		      // The second leg keeps the first two symbol characters with "F" appended.
		      this.futureOrderDetail.m_sCommSymb2 = (cSymbo + "F");
		    }
		    else
		    {
		      this.futureOrderDetail.m_sCommDate1 = this.buyLegMenu.getMenu()[this.buyLegMenu.getSelected()];
		    }

		    // The second leg's date always comes straight from monthSpinner2, whatever the first
		    // leg is.
		    this.futureOrderDetail.m_sCommDate2 = this.monthSpinner2.getMenu()[this.monthSpinner2.getSelected()];

		    byte orderKind = 0;
		    // openCloseIndex uses the same 0..3 to 3, 0, 1, 2 mapping as closeType in
		    // buildStockOrder.
		    if (this.openCloseIndex == 0)
		    {
		      orderKind = 3;
		    }
		    else if (this.openCloseIndex == 1)
		    {
		      orderKind = 0;
		    }
		    else if (this.openCloseIndex == 2)
		    {
		      orderKind = 1;
		    }
		    else if (this.openCloseIndex == 3)
		    {
		      orderKind = 2;
		    }

		    this.futureOrderDetail.setOrderKind(orderKind);
		    this.futureOrderDetail.setBuySell(this.buySellFirst, this.buySellSecond);
		    try
		    {
		      this.futureOrderDetail.nVolume = Integer.parseInt(this.diffLotInput.getText().toString());
		    }
		    catch (Exception localException1)
		    {
		      localException1.printStackTrace();
		      this.futureOrderDetail.nVolume = 0L;
		    }
		    byte pt = 0;
		    // lotTab 0..2 maps to price type 1..3, the same mapping priceType uses for single-leg
		    // orders.
		    if (this.lotTab == 0)
		    {
		      pt = 1;
		    }
		    else if (this.lotTab == 1)
		    {
		      pt = 2;
		    }
		    else if (this.lotTab == 2)
		    {
		      pt = 3;
		    }

		    this.futureOrderDetail.setPriceType(pt);
		    if (this.lotTab == 1)
		    {
		      try
		      {
		        float price = Float.parseFloat(this.diffPriceEdit.getText().toString());
		        // The long cast truncates toward zero. A negative spread price is therefore nudged
		        // further below zero, and a positive one further above. For example, -3.5 becomes
		        // -35000 and 3.5 becomes 35000.
		        if (price < 0.0F)
		        {
		          double unprice = price;
		          unprice -= 1.0E-006D;
		          this.futureOrderDetail.nPrice = (long)(unprice * 10000.0D);
		        }
		        else
		        {
		          double unprice = price;
		          unprice += 1.0E-006D;
		          this.futureOrderDetail.nPrice = (long)(unprice * 10000.0D);
		        }
		      }
		      catch (Exception localException2)
		      {
		        localException2.printStackTrace();
		        this.futureOrderDetail.nPrice = 0L;
		      }

		    }

		    // lotSubMode is narrowed to a byte for the order condition.
		    this.futureOrderDetail.setOrderCond((byte)this.lotSubMode);
		    this.futureOrderDetail.nCommType = 4;
		    this.futureOrderDetail.setOrderType((byte)0);
		    this.futureOrderDetail.nTradeType=(byte)this.sessionType;
		  }
	static int rowIndexA;
	static int rowIndexB;
	boolean flagJ = false;
	AlertDialog confirmDialog = null;

	// 送出委託單
	private void submitDiffPriceOrder() {
		// If the certificate check fails, nothing is sent and no progress dialog is shown.
		if (!checkCertificate()) {
			return;
		}
		progressDialog = new StatusDialog(context, "委託單傳送中...");
		progressDialog.show2();
		new Thread() {
			@Override
			public void run() {
				// Any exception, including a non-numeric certType in parseInt, ends in the catch,
				// so refreshTask is never posted and only the progress dialog closes.
				try {
					resultMessage = new MyString("");
					errorMessage = new MyString("");
					// Preset to success so broker types other than 1 and 2, or a non-zero flags
					// value, skip the account check and go straight to sending.
					resultCode = PubsDef.ET_RETURN_SUCESS;
					if (orderData.flags == 0) {
						switch (BrokerCodes.isSpecialBroker(Integer.parseInt(orderData.certType))) {
							case 2:
								resultCode = orderManager.checkAlternateAccount(orderData, errorMessage);
								break;
							case 1:
								resultCode = orderManager.checkAccount(orderData, errorMessage);
								break;
							default:
								break;
						}
					}
					if (resultCode == PubsDef.ET_RETURN_SUCESS) {
						String certName = orderData.issuer;
						// Owner is sent as common name and email joined by "&".
						String certOwner = orderData.commonName + "&"
								+ orderData.email;

						// A zero result returns without posting refreshTask; finally still hides
						// the progress dialog, and no reply dialog appears.
						if (orderManager.fillOrderDetail(orderData, futureOrderDetail, true) == 0) {
							return;
						}

						orderManager.setBrokerId(orderData.certType);
						orderManager.setLocality(orderData.locality);
						orderManager.setCertData(orderData.certData);
						resultCode = orderManager.sendFuturesOrder(certName, certOwner,
								orderData.organization, orderData.certPath,
								orderData.certPassword, futureOrderDetail,
								resultMessage, errorMessage);
					}
					uiHandler.post(refreshTask);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (progressDialog != null)
						progressDialog.hide2();
					progressDialog = null;
					AppLog.forceWarning("Order", "[onFuturesDiffPriceOrder finally m_progressDialog.hide()]");
				}
			}

		}.start();
	}

	// 處理委託回覆
	private void handleOrderReturn() {
		if (resultCode != PubsDef.ET_RETURN_SUCESS) {
			String msg = errorMessage.getValue();
			AppLog.logDebug("Order", "[onOrderReturn][E]" + msg);
			// A reply saying the order is still being sent is shown as a toast and marks the row
			// "傳送中"; any other error gets a modal dialog.
			if (msg.indexOf("委託單傳送中!!") != -1) {
				reserveText = "傳送中";
				GradientToast.makeMessage(context, msg, 1).show();
			} else {
				TextView tv = new TextView(context);
				tv.setText("委託失敗!" + msg);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						orderManager.textSize);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				reserveText = "委託失敗";
				builder.setView(tv).setPositiveButton("確定", null).show();
			}
			notifyRefresh();
			// Only kinds 0 to 2 rebuild after a failure; other kinds keep the current panel.
			switch (orderKind) {
			case 0:
				initialNewFuturesOrder();
				break;
			case 1:
				initialNewOptionsOrder();
				break;
			case 2:
				showCompoundOptionsOrder();
				break;
			default:
				break;
			}
			return;
		}
		String msg = resultMessage.getValue();
		AppLog.logDebug("Order", "[onOrderReturn][S]" + msg);
		String mess;

		// Success replies are '@'-separated fields; the broker code decides which field sets
		// messageCode.
		String[] par = Pattern.compile("@").split(msg);
		if (par.length > 1) {
			mess = "委託單已傳送\n是否進行委託查詢?";
			switch (BrokerCodes
					.getFuturesBrokerCode(Integer.parseInt(orderData.certType))) {
			case 1:
				// A reply too short for par[3] drops into the catch and leaves messageCode at 0.
				try {
					if (par[3].compareTo("0") == 0)
						messageCode = 1;
					else
						messageCode = 0;
				} catch (Exception e) {
					messageCode = 0;
				}
				break;
			case 2:
				String typeStr = "";
				try {
					// Field 4 equal to "1" gives code 2 and the second session label; otherwise
					// field 3 equal to "0" gives code 1.
					if (par[4].equals("1")) {
						messageCode = 2;
						typeStr = OrderManager.dayNightLabels[1];
					} else {
						typeStr = OrderManager.dayNightLabels[0];
						messageCode = par[3].compareTo("0") == 0 ? (byte) 1 : 0;
					}
					// The first seven characters of field 1 are split 3/2/2, so "1130215" shows as
					// 113年02月15日. If field 1 is shorter, the catch resets messageCode to 0, even
					// after it was set to 2, and mess keeps the plain text.
					if (Integer.parseInt(orderData.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_BISCFUT) {
						mess = "委託單已傳送\n"
								+ "交易日期："
								+ par[1].substring(0, 3)
								+ "年"
								+ par[1].substring(3, 5)
								+ "月"
								+ par[1].substring(5, 7)
								+ "日"
								+ "\n盤別："
								+ typeStr
								+ "\n是否進行委託查詢?";
					}
				} catch (Exception e) {
					messageCode = 0;
				}
				break;
			case 3:
				try {
					// The int is narrowed to a byte, so values above 127 wrap negative.
					messageCode = (byte) Integer.parseInt(par[4]);
				} catch (Exception e) {
					messageCode = 0;
				}
				break;
			default:
				messageCode = 0;
				break;
			}
		} else {
			messageCode = 0;
			mess = msg + "\n是否進行委託查詢?";
		}
		reserveText = "已送出";
		DialogInterface.OnClickListener dialogOnClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					if (eventHandler != null) {
						Message message = Message.obtain();
						// Choosing "是" posts arg1 40 with messageCode in arg2; eventHandler may be
						// null, and then the choice does nothing.
						message.arg1 = 40;
						message.arg2 = messageCode;
						eventHandler.sendMessage(message);
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					switch (orderKind) {
					case 0:
						initialNewFuturesOrder();
						break;
					case 1:
						initialNewOptionsOrder();
						break;
					case 2:
						showCompoundOptionsOrder();
						break;
					case 3:
						initialNewDiffPriceFuturesOrder();
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		TextView tv = new TextView(context);
		tv.setText(mess);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tv.setTextColor(Color.WHITE);
		TableLayout layout = new TableLayout(context);
		layout.setStretchAllColumns(true);

		layout.addView(tv);

		builder.setView(layout);
		builder
				.setPositiveButton("是",dialogOnClick)
				.setNegativeButton("否", dialogOnClick).show();
	}

	private AlertDialog buildSessionDialog() {
		ListView listView = new ListView(context);
		listView.setOnItemClickListener(itemClickListener);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, new String[]{
				"當日", "預約"}));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemsCanFocus(true);
		// Item 0, "當日", is checked by default.
		listView.setItemChecked(0, true);
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);

		builder.setView(listView);
		builder.setTitle("請選擇當日/預約");

		return builder.create();
	}

	private AlertDialog getAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		TableLayout tableLayout = new TableLayout(context);
		tableLayout.setStretchAllColumns(true);

		tableLayout.setMinimumWidth(minWidth / 2);
		// Buy (side 0) gets a pink background and sell gets a blue one.
		if (side == 0) {
			tableLayout.setBackgroundColor(0xFFFFD9EC);
		} else {
			tableLayout.setBackgroundColor(0xFFC4E1FF);
		}

		TableRow row = new TableRow(context);
		TextView key = new TextView(context);
		key.setText("商品:");
		key.setHeight(rowHeight);
		key.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		key.setTextColor(Color.BLACK);
		key.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		row.addView(key);
		TextView value = new TextView(context);
		value.setHeight(rowHeight);
		value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		value.setTextColor(Color.BLACK);
		// Plus signs are removed from the product text, and a newline is appended.
		value.setText(productInput.getText().toString().replace("+", "")
				+ "\n");
		row.addView(value);
		tableLayout.addView(row);

		row = new TableRow(context);
		key = new TextView(context);
		key.setText("買賣:");
		key.setHeight(rowHeight);
		key.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		key.setTextColor(Color.BLACK);
		key.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		row.addView(key);
		value = new TextView(context);
		value.setHeight(rowHeight);
		value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		String buySellText;
		if (side == 0) {
			value.setTextColor(Color.RED);
			buySellText = "買進";
		} else {
			value.setTextColor(0xFF0080FF);
			buySellText = "賣出";
		}
		value.setText(buySellText);
		row.addView(value);
		tableLayout.addView(row);

		row = new TableRow(context);
		key = new TextView(context);
		key.setText("倉別:");
		key.setHeight(rowHeight);
		key.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		key.setTextColor(Color.BLACK);
		key.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		row.addView(key);
		buySellText = "";
		// A closeType outside 0 to 3 leaves the cell empty.
		if (closeType == 0)
			buySellText = "自動";
		else if (closeType == 1)
			buySellText = "新倉";
		else if (closeType == 2)
			buySellText = "平倉";
		else if (closeType == 3)
			buySellText = "當沖";
		value = new TextView(context);
		value.setHeight(rowHeight);
		value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		value.setTextColor(Color.BLACK);
		value.setText(buySellText);
		row.addView(value);
		tableLayout.addView(row);

		row = new TableRow(context);
		key = new TextView(context);
		key.setText("委託:");
		key.setHeight(rowHeight);
		key.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		key.setTextColor(Color.BLACK);
		key.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		row.addView(key);
		value = new TextView(context);
		value.setHeight(rowHeight);
		value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		value.setTextColor(Color.BLACK);
		// Any value other than 1 or 2 is shown as ROD.
		value.setText(dayOrderLocked == 2 ? "IOC" : dayOrderLocked == 1 ? "FOK" : "ROD");
		row.addView(value);
		tableLayout.addView(row);

		row = new TableRow(context);
		key = new TextView(context);
		key.setText("價格:");
		key.setHeight(rowHeight);
		key.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		key.setTextColor(Color.BLACK);
		key.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		row.addView(key);
		value = new TextView(context);
		value.setHeight(rowHeight);
		value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		value.setTextColor(Color.BLACK);
		// A priceType outside 0 to 2 leaves the price cell empty.
		if (priceType == 0)
			value.setText("市價");
		else if (priceType == 1)
			value.setText(priceEdit.getText());
		else if (priceType == 2)
			value.setText("範圍市價");
		row.addView(value);
		tableLayout.addView(row);

		row = new TableRow(context);
		key = new TextView(context);
		key.setText("口數:");
		key.setHeight(rowHeight);
		key.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		key.setTextColor(Color.BLACK);
		key.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		row.addView(key);
		value = new TextView(context);
		value.setHeight(rowHeight);
		value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		value.setTextColor(Color.BLACK);
		value.setText(lotEdit.getText().toString());
		row.addView(value);
		tableLayout.addView(row);
		// Only broker 111 gets the same-day/reserved row; parseInt throws on a non-numeric
		// certType.
		if (Integer.parseInt(orderData.certType) == 111) {
			row = new TableRow(context);
			key = new TextView(context);
			key.setHeight(rowHeight);
			key.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			key.setTextColor(Color.BLACK);
			key.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			key.setVisibility(VISIBLE);
			// Reserved orders are offered only with ROD; with FOK or IOC, building this dialog
			// forces sessionType back to 1, same-day. A ROD sessionType other than 0 or 1 leaves
			// the label empty.
			if (dayOrderLocked == 0) {
				if (sessionType == 1)
					key.setText("當日 ");
				else if (sessionType == 0)
					key.setText("預約 ");
			} else {
				sessionType = 1;
				key.setText("當日 ");
			}
			row.addView(key);
			value = new TextView(context);
			value.setHeight(rowHeight);
			value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			value.setTextColor(Color.BLACK);
			value.setVisibility(VISIBLE);
			value.setText("委託單");
			row.addView(value);
			tableLayout.addView(row);
		}
		buildStockOrder();

		builder.setView(tableLayout);
		if (side == 0)
			builder.setTitle("確認買進");
		else
			builder.setTitle("確認賣出");
		builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// With directSubmit set, the order data goes to listener for sending; otherwise
				// this panel sends it.
				if (directSubmit) {
					listener.setOrderInfo(orderData);
					listener.showPasswordDialog();
				} else
					submitBuyOrder();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		return builder.create();
	}
	AlertDialog alertDialog=null;
//0 after amarket 1 normal 
	boolean isPosOrder = false;
	
	boolean bIsBusy = false;
	boolean bIsConfirming = false;
	boolean bIsDiffPriceConfirming = false;
	boolean bIsCloseTime = false;
	
	boolean bIsKerforordert = false;
	boolean bIsKerforOrderp = false;
	
	int mIntI = -1;
	
//委託單明細
	
	int iAccountType = -1;
	byte isDayOrder =0;
	byte isBog =0;
	byte fdirc =0;
	
	int iIdxCt3=0;
	private int iMiniWidth = 640;
	float m_fTextSize = 18, m_fBTextSize = 18;
	int m_fHeight = 40;

	public static class OrderItem
	{
		ArrayList<Integer> indices;
	}
	
	/**
	 * Builds the confirmation dialog for a spread order from the current panel fields. The rows
	 * are a snapshot taken when this runs and are not updated by later edits.
	 */
	private AlertDialog getDiffPriceConfirmationDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		
		TableLayout tb = new TableLayout(this.context);
		tb.setStretchAllColumns(true);
		tb.setMinimumWidth(iMiniWidth/2);
		// A second leg of 0 tints the table pink. Any other value, including the initial -1, tints
		// it light blue.
		if(buySellSecond==0){
			tb.setBackgroundColor(0xFFFFD9EC);
		}else{
			tb.setBackgroundColor(0xFFC4E1FF);
		}
		
    	TableRow tableRow = new TableRow(this.context);
    	TextView codeText = new TextView(this.context);
    	codeText.setText("商品:");
    	codeText.setHeight(m_fHeight);
    	codeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
    	codeText.setTextColor(0xFF000000);
    	codeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    	tableRow.addView(codeText);
        TextView codeContact = new TextView(this.context);
        codeContact.setHeight(m_fHeight);
        codeContact.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        codeContact.setTextColor(0xFF000000);
        codeContact.setText(fullNameEditText.getText().toString()+"\n");
        tableRow.addView(codeContact);
        tb.addView(tableRow);
    	TableRow tableRow1 = new TableRow(this.context);
    	TextView DirText = new TextView(this.context);
    	// Only 0 is shown as a buy in red. The unset value -1 is shown as "賣出" in blue.
    	DirText.setTextColor( (buySellFirst==0) ? 0xFFFF0000:0xFF0080FF);
    	DirText.setText((buySellFirst==0) ? "買進 ":"賣出 ");
    	DirText.setHeight(m_fHeight);
    	DirText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
    	DirText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    	tableRow1.addView(DirText);
    	
    	TextView ocText = new TextView(this.context);
    	ocText.setHeight(m_fHeight);
    	ocText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
    	ocText.setTextColor(0xFF000000);
    	// getSelected() is used directly as an array index, so it must be within the menu array.
    	ocText.setText(" "+buyLegMenu.getMenu()[buyLegMenu.getSelected()]);
    	tableRow1.addView(ocText);
        tb.addView(tableRow1);
        TableRow tableRow2 = new TableRow(this.context);
        TextView mcodeDirText = new TextView(this.context);
        mcodeDirText.setTextColor( (buySellSecond==0) ? 0xFFFF0000:0xFF0080FF);
        mcodeDirText.setText((buySellSecond==0) ? "買進 ":"賣出 ");
        mcodeDirText.setHeight(m_fHeight);
        mcodeDirText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        mcodeDirText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tableRow2.addView(mcodeDirText);
        
        TextView mcodeText = new TextView(this.context);
        mcodeText.setHeight(m_fHeight);
        mcodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        mcodeText.setTextColor(0xFF000000);
        mcodeText.setText(" "+monthSpinner2.getMenu()[monthSpinner2.getSelected()]);
        tableRow2.addView(mcodeText);
        tb.addView(tableRow2);

        
        TableRow tableRow3 = new TableRow(this.context);
        TextView OCgText = new TextView(this.context);
        OCgText.setText("倉別:");
        OCgText.setHeight(m_fHeight);
        OCgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        OCgText.setTextColor(0xFF000000);
        OCgText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tableRow3.addView(OCgText);
    	
        
        TextView oText = new TextView(this.context);
        oText.setHeight(m_fHeight);
        oText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        oText.setTextColor(0xFF000000);
        String tempOC = "";
        // A value outside 0..3 leaves the position row empty.
        switch(openCloseIndex){
        case 0:
        	tempOC = "自動";
        	break;
        case 1:
        	tempOC = "新倉";
        	break;
        case 2:
        	tempOC = "平倉";
        	break;
        case 3:
        	tempOC = "當沖";
        	break;
        }
        oText.setText(tempOC);
        tableRow3.addView(oText);
        tb.addView(tableRow3);
        
        TableRow tableRow4 = new TableRow(this.context);
        TextView lotSubFlagText = new TextView(this.context);
        lotSubFlagText.setText("委託:");
        lotSubFlagText.setHeight(m_fHeight);
        lotSubFlagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        lotSubFlagText.setTextColor(0xFF000000);
        lotSubFlagText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tableRow4.addView(lotSubFlagText);

        
        TextView ttText = new TextView(this.context);
        ttText.setHeight(m_fHeight);
        ttText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        ttText.setTextColor(0xFF000000);
        // Any mode other than 1 or 2, including an unexpected value, is shown as ROD.
        String tempTT =  lotSubMode == 2 ? "IOC" :
        				(lotSubMode == 1 ? "FOK":
        				"ROD");
        ttText.setText(tempTT);
        tableRow4.addView(ttText);
        tb.addView(tableRow4);
        
        TableRow tableRow5 = new TableRow(this.context);
        TextView priceLabelText = new TextView(this.context);
        priceLabelText.setText("價格:");
        priceLabelText.setHeight(m_fHeight);
        priceLabelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        priceLabelText.setTextColor(0xFF000000);
        priceLabelText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tableRow5.addView(priceLabelText);
        
        
        TextView priceValueText = new TextView(this.context);
        priceValueText.setHeight(m_fHeight);
        priceValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        priceValueText.setTextColor(0xFF000000);
        // A lotTab outside 0..2 leaves the price cell blank. Only the limit tab shows the typed
        // price.
        if(lotTab == 0){
        	priceValueText.setText("市價");
        }else if(lotTab == 1){
        	priceValueText.setText(diffPriceEdit.getText());
        }else if(lotTab == 2){
        	priceValueText.setText("範圍市價");
        }
        tableRow5.addView(priceValueText);
        tb.addView(tableRow5);
        
        TableRow tableRow6 = new TableRow(this.context);
        TextView volumeLabelText = new TextView(this.context);
        volumeLabelText.setText("口數:");
        volumeLabelText.setHeight(m_fHeight);
        volumeLabelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        volumeLabelText.setTextColor(0xFF000000);
        volumeLabelText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tableRow6.addView(volumeLabelText);
        
        
        TextView volumeValueText = new TextView(this.context);
        volumeValueText.setHeight(m_fHeight);
        volumeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        volumeValueText.setTextColor(0xFF000000);
        volumeValueText.setText(diffLotInput.getText().toString());
        tableRow6.addView(volumeValueText);
        tb.addView(tableRow6);
        
        // parseInt throws NumberFormatException if certType is null or not numeric, so certType
        // must hold digits before this dialog is built.
        if(Integer.parseInt(orderData.certType) ==111 ){
        	TableRow submitRow = new TableRow(this.context);
        	TextView submitTagText = new TextView(this.context);
        	submitTagText.setHeight(m_fHeight);
        	submitTagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        	submitTagText.setTextColor(0xFF000000);
        	submitTagText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        	submitTagText.setVisibility(View.VISIBLE);
        	if(isDayOrder == 0){
        		if(sessionType == 1){//當日
        			submitTagText.setText("當日 ");
        		}else if(sessionType == 0){// after amarket
        			submitTagText.setText("預約 ");
        		}
        	}else{
        		// Building the dialog has a side effect here: a non-zero isDayOrder forces
        		// sessionType back to the normal session.
        		sessionType = 1;
    			submitTagText.setText("當日 ");
        	}
        	submitRow.addView(submitTagText);
        	
        	TextView submitValueText = new TextView(this.context);
        	submitValueText.setHeight(m_fHeight);
        	submitValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        	submitValueText.setTextColor(0xFF000000);
        	submitValueText.setVisibility(View.VISIBLE);
        	submitValueText.setText("委託單");
        	submitRow.addView(submitValueText);
        	tb.addView(submitRow);
        }

		// This runs while the dialog is built, before the user confirms, so it sees sessionType
		// after the reset above.
		buildFutureOrder();
		builder.setTitle("確認下單");
        builder.setView(tb);
        
        builder.setPositiveButton("確認",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With directSubmit set, confirming hands the checker to listener2 for a password
				// step instead of submitting here.
				if( directSubmit) {
					listener.setOrderInfo(orderData);
					listener.showPasswordDialog();
				
				}else {
					submitDiffPriceOrder();			
				}
			}
        });
        
        // No action is needed here. The button dismisses the dialog.
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
        });
        
		return builder.create();
	}
	
    /**
     * 建立商品選單Dialog
     */
    private AlertDialog getContractAlertDialog(){    	
    	// The current selections are copied so Cancel can restore them after the spinner callbacks
    	// have changed the fields.
    	final int a = monthIndex;
    	final int b = fulfillIndex;
    	final byte c = fdirc;
    	int mOfferWidth = 0;
    	AlertDialog.Builder builder= new AlertDialog.Builder(context);
    	AlertDialog mAlertDialog = builder.create();
    	// The decor width is read before the dialog is shown and is only logged.
    	View dv = mAlertDialog.getWindow().getDecorView();
    	mOfferWidth = dv.getWidth();
    	float f=context.getResources().getDisplayMetrics().density;
    	AppLog.forceError("Order", "[m_fDensity]"+f);
    	AppLog.forceError("Order", "[mIntWidth]"+mOfferWidth);
    	AppLog.forceError("Order", "[m_iMiniWidth/2]"+(iMiniWidth/2));
    	// With the default width of 640 this is 213. At density 3 or more it is 213 * 1.4 = 298,
    	// since the division happens first.
    	int iSpinnwidth = (iMiniWidth)/3;
    	if(f>=3){
    		iSpinnwidth = (int) ((iMiniWidth/3)*(1.4));
    	}
    	
        TableLayout tb = new TableLayout(this.context);
        tb.setStretchAllColumns(true);
        tb.setMinimumWidth(iMiniWidth/2);
        tb.setBackgroundColor(0xFF000000);
        
        LinearLayout hed = new LinearLayout(this.context);

        
        TextView c4 = new TextView(appContext);
        c4.setText("履約月份");
        c4.setGravity(Gravity.CENTER);
        c4.setTextColor(0xFFFFFFFF);
		c4.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,1f)); 
        c4.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        hed.addView(c4);

    	
        TextView c5 = new TextView(appContext);
        c5.setText("履約價");
        c5.setGravity(Gravity.CENTER);
        c5.setTextColor(0xFFFFFFFF);
		c5.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,1f)); 
        c5.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        hed.addView(c5);

    	
        TextView c3 = new TextView(appContext);//head3
        c3.setText("買賣權");
        c3.setGravity(Gravity.CENTER);
        c3.setTextColor(0xFFFFFFFF);
		c3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,1f)); 
        c3.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fTextSize);
        hed.addView(c3);

        tb.addView(hed);
    	
    	LinearLayout first = new LinearLayout(this.context);
    	first.setPadding(0, 15, 0, 0);
    	tb.addView(first);
    	
    	LinearLayout second = new LinearLayout(this.context);
    	productSpinner.setSpinnerTextSize((int)m_fBTextSize);
    	productSpinner.setMenuLabels(0, callNames);  //  品項選單
    	productSpinner.refreshMenu();
    	productSpinner.setMenuSelected(monthIndex);
    	productSpinner.setPadding(0, 0, 0, 0);
    	productSpinner.setSpinnerWidth(iSpinnwidth);
    	// The month callback runs in this order: set the month, rebuild the price list, relabel
    	// the price spinner, then reselect a price. The price labels must come from the new month
    	// before an index is chosen.
    	productSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback()
    	{
			@Override
			public boolean handleMessage(Message msg) {
    			AppLog.forceWarning("Order", "[test1]");
				clearSpinnerSelection();
    			AppLog.forceWarning("Order", "[test2]");
				// The byte cast keeps the index correct only while the menu position is below 128.
				monthIndex= (byte)msg.what;
    			AppLog.forceWarning("Order", "[test3]");
				buildCallFulfillPrices();
    			AppLog.forceWarning("Order", "[test4]");
				optionSpinnerB.setMenuLabels(0, callPrices);  //  品項選單
    			AppLog.forceWarning("Order", "[test5]");
				optionSpinnerB.refreshMenu();
    			AppLog.forceWarning("Order", "[test6]");
				// If the reference index does not fit the rebuilt list, setMenuSelected fails and
				// the catch below drops back to index 0.
				fulfillIndex = findRefFuturesIndex();
    			AppLog.forceWarning("Order", "[m_iOptionsExecutePriceIndex]"+fulfillIndex);
    			AppLog.forceWarning("Order", "[test7]");
    			try{
    				optionSpinnerB.setMenuSelected(fulfillIndex);
    			}catch(Exception e){
    				// Fall back to the first price when the index does not fit this month's list.
    				fulfillIndex = 0;
    				optionSpinnerB.setMenuSelected(fulfillIndex);
    			}
    			
				refreshSeekBars();
    			AppLog.forceWarning("Order", "[test8]");
				refreshOptionsQuotation();
    			AppLog.forceWarning("Order", "[test9]");
				return false;
			}
    	}));
    	// The same spinner instances are reused by every dialog. Both buttons detach them again so
    	// the next addView does not fail because a view already has a parent.
    	productSpinner.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.MATCH_PARENT,1f));
    	second.addView(productSpinner);
    	
    	optionSpinnerB.setSpinnerTextSize((int)m_fBTextSize);
    	optionSpinnerB.setMenuLabels(0, callPrices);  //  品項選單
    	optionSpinnerB.refreshMenu();
    	optionSpinnerB.setMenuSelected(fulfillIndex);
    	optionSpinnerB.setSpinnerWidth(iSpinnwidth);
    	optionSpinnerB.setPadding(0, 0, 0, 0);
    	optionSpinnerB.setMenuWidth((int)m_fBTextSize*5);
    	optionSpinnerB.setMenuCallBackHandler(new Handler(new Handler.Callback()
    	{
			@Override
			public boolean handleMessage(Message msg) {
				clearSpinnerSelection();
				fulfillIndex = (byte)msg.what;
				buildCallFulfillPrices();
				
				refreshSeekBars();
				refreshOptionsQuotation();
				return false;
			}
    	}));
    	optionSpinnerB.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.MATCH_PARENT,1f));
    	second.addView(optionSpinnerB);
    	
    	offsetSpinner.setSpinnerTextSize((int)m_fBTextSize);
    	offsetSpinner.setMenuSelected(fdirc);
    	offsetSpinner.setSpinnerWidth(iSpinnwidth);
    	offsetSpinner.setPadding(0, 0, 0, 0);
    	offsetSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback()
    	{
			@Override
			public boolean handleMessage(Message msg) {
				clearSpinnerSelection();
				fdirc = (byte) msg.what;
				
				refreshSeekBars();
				refreshOptionsQuotation();
				return false;
			}
    	}));
    	offsetSpinner.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.MATCH_PARENT,1f));
    	second.addView(offsetSpinner);
    	
    	tb.addView(second);
    	
    	LinearLayout third = new LinearLayout(this.context);
    	third.setPadding(0, m_fHeight, 0, 0);

    	tb.addView(third);
        builder.setView(tb);
   	  // contractNames is keyed by iIdxCt3 as a decimal string. A missing key makes get() return
   	  // null, and the title line then throws.
   	  builder.setTitle(contractNames.get(Integer.toString(iIdxCt3)).ContractName.toString());
        // On confirm the spinners are detached first, then the chosen month, price and call/put
        // are copied into the panel labels. fdirc must be 0 or 1 to index directionNames.
        builder.setPositiveButton("確認",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((ViewGroup)productSpinner.getParent()).removeView(productSpinner);
				((ViewGroup)optionSpinnerB.getParent()).removeView(optionSpinnerB);
				((ViewGroup)offsetSpinner.getParent()).removeView(offsetSpinner);
				monthView.setText(callNames[monthIndex]);
				buyPriceLabel.setText(callPrices[fulfillIndex]);
				buyTypeLabel.setText(directionNames[fdirc]);
				if(fdirc == 0){
					buyTypeLabel.setTextColor(0xFFFF0000);
				}else{
					buyTypeLabel.setTextColor(0xFF0080FF);
				}
			}
        });
        
        // Cancel restores the saved indices. The price list is rebuilt afterwards so callPrices
        // matches the restored month again.
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((ViewGroup)productSpinner.getParent()).removeView(productSpinner);
				((ViewGroup)optionSpinnerB.getParent()).removeView(optionSpinnerB);
				((ViewGroup)offsetSpinner.getParent()).removeView(offsetSpinner);
				clearSpinnerSelection();
				monthIndex= a;
				fulfillIndex = b;
				fdirc = c;
				refreshSeekBars();
				refreshOptionsQuotation();
				buildCallFulfillPrices();
			}
        });
        
        return builder.create();
    }

    /**
     * Sends the routed order on a worker thread. The result is handed back through uiHandler,
     * and the loading dialog is hidden in every case.
     */
    private void submitOptionsOrder()
    {
    	// A failed certificate check returns before any dialog or thread is created.
    	if( !checkCertificate())
    	{
			return;
		}
    	progressDialog = new StatusDialog(context, "委託單傳送中...");
    	progressDialog.show2();
    	Thread thread = new Thread(){
    		@Override
    	    public void run(){
    			try{
    		    	resultMessage = new MyString("");
    		    	errorMessage = new MyString("");
    		    	// The result starts as success, so nonzero flags or a broker type other than 1
    		    	// or 2 skip the pre-check and go straight to sending.
    		    	resultCode = PubsDef.ET_RETURN_SUCESS;
    		    	if( orderData.flags == 0){
    		    		int brokerType = BrokerCodes.isSpecialBroker(Integer.parseInt(orderData.certType));
    					if(brokerType ==2){
    						resultCode = orderManager.preCheckType2(orderData, errorMessage);
    					}else if(brokerType ==1){
    						resultCode = orderManager.preCheckType1(orderData, errorMessage);
    					}
    				}
    				// A failed pre-check skips sending, but refreshTask is still posted so the
    				// error in errorMessage gets handled.
    				if( resultCode == PubsDef.ET_RETURN_SUCESS ){
    					String ca = orderData.issuer;
    					String ti = orderData.commonName + "\u0026" + orderData.email;
    		    		int action = orderManager.fillOrderDetail(orderData, orderDetail, true);
    		    		if(action == 0){
    		    			// nothing was sent, so no return message is handled
    		    			return;
    		    		}
    		    		orderManager.setCertType(orderData.certType);
    		    		orderManager.setLocality(orderData.locality);
    		    		orderManager.setCertData(orderData.certData);
    		    		// resultMessage and errorMessage were replaced with fresh objects above, so
    		    		// this send fills them without text left from an earlier order.
    		    		resultCode = orderManager.sendOrder(ca, ti, orderData.organization,
    		    						 orderData.certPath,
    		    						 orderData.certPassword, orderDetail,
    		    						 resultMessage, errorMessage);
    				}
    		    	// Posting runs handleOrderReturn on the looper that owns uiHandler. An
    		    	// exception thrown before this point skips the post.
    		    	uiHandler.post(refreshTask);
    			}catch(Exception e){
    				e.printStackTrace();
    			}finally{
    		    	// Runs on every path, including the early return when nothing was sent, so the
    		    	// loading dialog never stays open.
    		    	if(progressDialog != null)
    		    		progressDialog.hide2();
    		    	progressDialog = null;
    			}
    	    }
    	};
    	thread.start();
    }
	static int sharedValue;
	TreeMap<String, TreeMap<String, OPTION_CONTRACT_INFO>> optionContracts;

	/**
	 * Runs login and order submission off the UI thread, behind a progress dialog. The result goes
	 * back through uiHandler. Nothing is sent if checkCertificate() fails.
	 */
	private void sendOptionsOrder() {
		if (!checkCertificate()) {
			return;
		}
		progressDialog = new StatusDialog(context, "委託單傳送中...");
		progressDialog.show2();

		new Thread() {

			public void run() {
				try {
					resultMessage = new MyString("");
					errorMessage = new MyString("");
					resultCode = PubsDef.ET_RETURN_SUCESS;

					// Only loginType 0 logs in first, by certificate (type 2) or password (type
					// 1). Any other broker type keeps resultCode at success and goes straight to
					// submission.
					if (orderData.flags == 0) {
						int type = BrokerCodes.isSpecialBroker(Integer.parseInt(orderData.certType));
						if (type == 2) {
							resultCode = orderManager.loginCert(orderData, errorMessage);
						} else if (type == 1) {
							resultCode = orderManager.loginPassword(orderData, errorMessage);
						}
					}
					if (resultCode == PubsDef.ET_RETURN_SUCESS) {
						String cert_ID = orderData.issuer;
						String cert_OwnerID = orderData.commonName + "&" + orderData.email;
						// A zero from prepareOrder ends the thread without posting refreshTask, so
						// no result is shown. The finally block still closes the progress dialog.
						if (orderManager.fillOrderDetail(orderData, orderDetail, true) != 0) {
							// The cert type, locality and cert data are pushed to orderManager
							// before submitOrder reads them.
							orderManager.setCertType(orderData.certType);
							orderManager.setLocality(orderData.locality);
							orderManager.setCertData(orderData.certData);
							resultCode = orderManager.submitOrder(cert_ID, cert_OwnerID, orderData.organization,
									orderData.certPath, orderData.certPassword, orderDetail, resultMessage,
									errorMessage);
						} else
							return;
					}
					// handleOrderReturn must run on the thread that created uiHandler, so it is
					// posted rather than called here.
					uiHandler.post(refreshTask);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (progressDialog != null) {
						progressDialog.hide2();
					}
					progressDialog = null;
				}
			}
		}.start();
	}

	/**
	 * Builds orderDetail from the current selections. If the commodity symbol cannot be resolved,
	 * it returns with a fresh orderDetail whose fields are unset.
	 */
	private void prepareOrderDetail() {
		orderDetail = new FutOrderDetail();
		String priceInternalId = getOptionsExecutePriceInternalID();
		String commSymbol;
		try {
			commSymbol = commoditySymbolOf(2, Integer.parseInt(priceInternalId));
		} catch (Exception e) {
			return;
		}
		orderDetail.m_sCommSymb1 = commSymbol;

		String today = TextInputUtil.getTradeDateString();
		// The first four characters of the trade date are taken as the year.
		String year = today.substring(0, 4);

		String date = null;
		// monthIndex is a position in the sub-map's sorted key order, so this walk must match the
		// order of the month list shown to the user.
		TreeMap<String, OPTION_CONTRACT_INFO> subMap = optionContracts.get(String.valueOf(contractIndex3));
		if (subMap != null) {
			int i = 0;
			for (Entry<String, OPTION_CONTRACT_INFO> entry : subMap.entrySet()) {
				// The key minus its first two characters starts with the year's last digit and a
				// two-digit month; a digit 1-9 at index 3 marks a weekly contract. With today
				// "2024..." and name "5013", the digits differ, so year becomes 2025, date is
				// "202501" and the symbol's third character becomes '3'. Any mismatch of the last
				// digit is taken as the following year.
				if (monthIndex == i++) {
					String name = entry.getKey().substring(2);

					char last = name.charAt(3);
					if (last >= '1' && last <= '9') {
						orderDetail.m_sCommSymb1 = commSymbol.substring(0, 2) + last;
					}
					if (today.charAt(3) != name.charAt(0)) {
						year = String.valueOf(Integer.parseInt(year) + 1);
					}
					date = year.substring(0, 3) + name.substring(0, 3);
					break;
				}
			}
		}
		orderDetail.m_sCommDate1 = date;

		OPTION_CONTRACT_INFO info = null;
		// Same positional lookup as above, repeated to fetch the contract info for the chosen
		// month.
		subMap = optionContracts.get(String.valueOf(contractIndex3));
		if (subMap != null) {
			int i = 0;
			for (Entry<String, OPTION_CONTRACT_INFO> entry : subMap.entrySet()) {
				if (i++ == monthIndex) {
					info = subMap.get(entry.getKey());
					break;
				}
			}
		}

		String strike = null;
		if (info != null) {
			int i = 0;
			// fulfillIndex is a position in tmIFullfill's iteration order. The stored integer is
			// scaled by 10^decimal.
			for (Entry<Integer, Integer> entry : info.tmIFullfill.entrySet()) {
				if (i++ == fulfillIndex) {
					int decimal = decimalsList.get(contractIndex3).indices.get(monthIndex);
					// For decimal 2 this builds the format "%.2f". A value of 12345 then formats
					// as "123.45".
					strike = String.format("%%.%df", decimal);
					float value = (float) entry.getValue();
					strike = String.format(strike, value / Math.pow(10, decimal));
					break;
				}
			}
		}
		// If no entry matched, strike is still null and parseFloat throws here. Otherwise the
		// strike is sent times 10000, so "123.45" becomes 1234500.
		orderDetail.setCommStrike((long) (Float.parseFloat(strike) * 10000), 0);

		// buyFlag 0 maps to kind 3, 2 to 1 and 3 to 2. Flag 1 and any unknown value map to 0.
		switch (buyFlag) {
		case 0:
			orderDetail.setOrderKind((byte) 3);
			break;
		case 2:
			orderDetail.setOrderKind((byte) 1);
			break;
		case 3:
			orderDetail.setOrderKind((byte) 2);
			break;
		case 1:
		default:
			orderDetail.setOrderKind((byte) 0);
			break;
		}
		orderDetail.setBuySell(buySell, (byte) 0xff);

		// Throws NumberFormatException when the lot field is empty or not an integer.
		orderDetail.nVolume = Integer.parseInt(lotEdit2.getText().toString());

		// UI price types 0, 1 and 2 become wire codes 1, 2 and 3; anything else becomes 0.
		switch (priceType2) {
		case 0: // 市價
			orderDetail.setPriceType((byte) 1);
			break;
		case 1: // 限價
			orderDetail.setPriceType((byte) 2);
			break;
		case 2: // 範圍市價
			orderDetail.setPriceType((byte) 3);
			break;
		default:
			orderDetail.setPriceType((byte) 0);
			break;
		}

		// Only limit orders carry a price. The 0.000001 stops float error from losing a tick on
		// truncation: "12.35" gives 123500, not 123499. Unparsable text sends 0.
		if (priceType2 == 1) {
			try {
				orderDetail.nPrice = (long) (10000 * (Float.parseFloat(priceEdit2.getText().toString()) + 0.000001));
			} catch (Exception e) {
				orderDetail.nPrice = 0L;
			}
		}
		// contractIndex is the order condition: 0 ROD, 1 FOK, 2 IOC, matching the confirmation
		// dialog.
		orderDetail.setOrderCond(contractIndex);
		orderDetail.nCommType = 2;
		orderDetail.setOrderType((byte) 0);
		orderDetail.setCallPut(bidAskMode, (byte) 0xff);
		// sessionType may have been forced to 1 by the confirmation dialog just before this runs.
		orderDetail.nTradeType = (byte) sessionType;
	}

	/**
	 * Builds the confirmation table, then snapshots the order into orderDetail. Confirm either
	 * routes through the password dialog or submits directly.
	 */
	private AlertDialog getOptionsOrderConfirmationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);

		final ScrollView scroll = new ScrollView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scroll.setLayoutParams(params);
		scroll.setHorizontalScrollBarEnabled(true);

		final TableLayout table = new TableLayout(context);
		table.setStretchAllColumns(true);
		table.setMinimumWidth(minWidth / 2);

		TableRow row = null;
		TextView textView = null;
		String value = null;
		String sym = null;
		int color = 0;

		TableRow rowName = new TableRow(context);
		TextView textViewName = new TextView(context);
		textViewName.setText("商品:");
		textViewName.setHeight(rowHeight);
		textViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textViewName.setTextColor(Color.BLACK);
		textViewName.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);

		rowName.addView(textViewName);

		if (buySell == 0) {
			// A pink background marks a buy and a blue background marks a sell.
			table.setBackgroundColor(0xffffd9ec);
		} else {
			table.setBackgroundColor(0xffc4e1ff);
		}

		TextView textViewStock = new TextView(context);
		// Throws NullPointerException if contractNames has no entry for contractIndex3.
		value = contractNames.get(Integer.toString(contractIndex3)).ContractName.toString();
		String dateStr = TextInputUtil.getTradeDateString().substring(0, 4);
		String result = null;
		String result1;
		String str = null;

		TreeMap<String, OPTION_CONTRACT_INFO> subMap = optionContracts.get(String.valueOf(contractIndex3));
		if (subMap != null) {
			int i = 0;
			for (Entry<String, OPTION_CONTRACT_INFO> entry : subMap.entrySet()) {
				if (monthIndex == i++) {
					String name = entry.getKey().substring(2);

					if (dateStr.charAt(3) != name.charAt(0)) {
						dateStr = String.valueOf(Integer.parseInt(dateStr) + 1);
					}
					char last = name.charAt(3);
					if (last >= '1' && last <= '9') {
						// Weekly contracts get "W" and the week digit: "202501" with week 3 shows
						// as "202501W3".
						str = dateStr.substring(0, 3) + name.substring(0, 3) + "W" + last;
					} else {
						str = dateStr.substring(0, 3) + name.substring(0, 3);
					}
					break;
				}
			}
		}

		OPTION_CONTRACT_INFO info = null;
		subMap = optionContracts.get(String.valueOf(contractIndex3));
		if (subMap != null) {
			int i = 0;
			for (Entry<String, OPTION_CONTRACT_INFO> entry : subMap.entrySet()) {
				if (i++ == monthIndex) {
					info = subMap.get(entry.getKey());
					break;
				}
			}
		}

		if (info != null) {
			int i = 0;
			for (Entry<Integer, Integer> entry : info.tmIFullfill.entrySet()) {
				if (i++ == fulfillIndex) {
					// decimalsList is indexed by contract, then by month, in parallel with
					// optionContracts.
					int decimal = decimalsList.get(contractIndex3).indices.get(monthIndex);
					result1 = String.format("%%.%df", decimal);
					float v = (float) entry.getValue();
					result = String.format(result1, v / Math.pow(10, decimal));
					break;
				}
			}
		}

		textViewStock.setHeight(rowHeight);
		textViewStock.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textViewStock.setTextColor(Color.BLACK);
		textViewStock.setText(value);
		rowName.addView(textViewStock);

		table.addView(rowName);

		row = new TableRow(context);
		textView = new TextView(context);
		textView.setText("契約:");
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);

		row.addView(textView);

		textView = new TextView(context);
		textView.setText(" " + str);
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);

		row.addView(textView);

		textView = new TextView(context);
		textView.setText(result);
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);

		row.addView(textView);

		textView = new TextView(context);
		if (bidAskMode == 0) {
			sym = "買權";
			color = Color.RED;
		} else {
			sym = "賣權";
			color = 0xff0080ff;
		}
		textView.setText(sym);
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(color);
		row.addView(textView);

		table.addView(row);

		row = new TableRow(context);
		textView = new TextView(context);
		textView.setText("買賣:");
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
		row.addView(textView);

		textView = new TextView(context);
		if (buySell == 0) {
			sym = "買進";
			color = Color.RED;
		} else {
			sym = "賣出";
			color = 0xff0080ff;
		}
		textView.setText(sym);
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(color);
		row.addView(textView);

		table.addView(row);

		row = new TableRow(context);
		textView = new TextView(context);
		textView.setText("倉別:");
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
		row.addView(textView);

		textView = new TextView(context);
		switch (buyFlag) {
		case 0:
			sym = "自動";
			break;
		case 1:
			sym = "新倉";
			break;
		case 2:
			sym = "平倉";
			break;
		default:
			sym = "";
			break;
		}
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);
		textView.setText(sym);
		row.addView(textView);

		table.addView(row);

		row = new TableRow(context);
		textView = new TextView(context);
		textView.setText("委託:");
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
		row.addView(textView);

		textView = new TextView(context);
		if (contractIndex == 2) {
			sym = "IOC";
		} else if (contractIndex == 1) {
			sym = "FOK";
		} else {
			sym = "ROD";
		}
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);
		textView.setText(sym);
		row.addView(textView);

		table.addView(row);

		row = new TableRow(context);
		textView = new TextView(context);
		textView.setText("價格:");
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
		row.addView(textView);

		textView = new TextView(context);

		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);
		if (priceType2 == 0) { // 市價
			textView.setText("市價");
		} else if (priceType2 == 1) { // 限價
			textView.setText(priceEdit2.getText());
		} else if (priceType2 == 2) { // 範圍市價
			textView.setText("範圍市價");
		}
		row.addView(textView);

		table.addView(row);

		TableRow rowQuantity = new TableRow(context);
		TextView textViewQuantity = new TextView(context);
		textViewQuantity.setText("口數:");
		textViewQuantity.setHeight(rowHeight);
		textViewQuantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textViewQuantity.setTextColor(Color.BLACK);
		textViewQuantity.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
		rowQuantity.addView(textViewQuantity);

		TextView textViewQty = new TextView(context);
		textViewQty.setHeight(rowHeight);
		textViewQty.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textViewQty.setTextColor(Color.BLACK);
		textViewQty.setText(lotEdit2.getText().toString());
		rowQuantity.addView(textViewQty);

		table.addView(rowQuantity);

		// Only cert type 111 shows the session row and wraps the table in a scroll view. parseInt
		// throws if certType is not numeric.
		if (Integer.parseInt(orderData.certType) == 111) {
			TableRow rowReport = new TableRow(context);
			TextView textViewReport = new TextView(context);
			textViewReport.setHeight(rowHeight);
			textViewReport.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			textViewReport.setTextColor(Color.BLACK);
			textViewReport.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
			textViewReport.setVisibility(View.VISIBLE);

			// Only ROD orders may be booked for a later session (預約). Any other condition forces
			// same-day (sessionType 1), and that value is what prepareOrderDetail sends.
			if (contractIndex == 0) {
				if (sessionType == 1) {
					textViewReport.setText("當日 ");
				} else if (sessionType == 0) {
					textViewReport.setText("預約 ");
				}
			} else {
				sessionType = 1;
				textViewReport.setText("當日 ");
			}
			rowReport.addView(textViewReport);

			TextView textViewReportContent = new TextView(context);
			textViewReportContent.setHeight(rowHeight);
			textViewReportContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			textViewReportContent.setTextColor(Color.BLACK);
			textViewReportContent.setVisibility(View.VISIBLE);
			textViewReportContent.setText("委託單");
			rowReport.addView(textViewReportContent);

			table.addView(rowReport);

			scroll.addView(table);
			builder.setView(scroll);
		} else {
			builder.setView(table);
		}

		// Must run after the session row, so that a forced sessionType reaches nTradeType.
		prepareOrderDetail();

		if (buySell == 0) {
			builder.setTitle("確認買進");
		} else {
			builder.setTitle("確認賣出");
		}
		builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (directSubmit) {
					listener.setOrderInfo(orderData);
					listener.showPasswordDialog();
				} else {
					submitOptionsOrder();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return builder.create();
	}

    boolean active = false;

    int selectionIndex = -1;
    long lastOrderValue = 0;

    int lotCount = 0;

    // 以下為複式商品使用

    byte gpMenuIndex = 0;
    int compoundLot = 0;
    int futureSeq2 = -1;

    boolean refFuturesDataRegistered = false;

    boolean diffLotDirty = false;

    /**
     * Sends a zero filter for futureSeq2 to stop its broadcasts. Does nothing when futureSeq2 is
     * -1, and sets it back to -1 afterwards.
     */
    private void clearOptionsState() {
        if (futureSeq2 == -1) {
            return;
        }
        refFuturesDataRegistered = false;
        AppLog.logDebug("Order", "[Step 1][RefFuture Unregister]" + futureSeq2);
        long[] filterFutures;
        final STOCK_NAME_INFO SNINFO = new STOCK_NAME_INFO();
        SNINFO.ServiceID = 6;
        SNINFO.StockSeq = futureSeq2;
        RTStockNameInfo.GetStockNameInfo(SNINFO);

        // The sequence is resolved to a name and back to a sequence, and the resolved StockSeq is
        // the one whose filter is cleared.
        STOCK_SEQ_INFO SSINFO = new STOCK_SEQ_INFO();
        SSINFO.ServiceID = SNINFO.ServiceID;
        SSINFO.StrStkID = SNINFO.StockName.StockID;
        RTStockNameInfo.GetStockSeqInfoByStrStkID(SSINFO);
        // Clear the filter of futures
        StockBroadcastFilter[] stockBroadCastInfo = new StockBroadcastFilter[1];
        filterFutures = new long[1];
        filterFutures[0] = 0L;
        stockBroadCastInfo[0] = new StockBroadcastFilter();
        stockBroadCastInfo[0].nServiceID = 6;
        stockBroadCastInfo[0].lFilterValue = filterFutures[0];
        stockBroadCastInfo[0].sStkCount = 1;
        stockBroadCastInfo[0].nStkIDList = new int[1];
        stockBroadCastInfo[0].nStkIDList[0] = SSINFO.StockSeq;
        StockService.BroadcastFilter(1, stockBroadCastInfo);
        futureSeq2 = -1;
    }

    /**
     * Same unregistration as clearOptionsState, keyed by diffPriceStockSeq.
     * refFuturesDataRegistered is left unchanged here.
     */
    private void clearFutureDiffRegistration() {
        if (diffPriceStockSeq == -1) {
            return;
        }
        AppLog.forceWarning("Order", "[Future DiffPrice Unregister]" + diffPriceStockSeq);
        long[] filterFutures;
        final STOCK_NAME_INFO SNINFO = new STOCK_NAME_INFO();
        SNINFO.ServiceID = 6;
        SNINFO.StockSeq = diffPriceStockSeq;
        RTStockNameInfo.GetStockNameInfo(SNINFO);

        STOCK_SEQ_INFO SSINFO = new STOCK_SEQ_INFO();
        SSINFO.ServiceID = SNINFO.ServiceID;
        SSINFO.StrStkID = SNINFO.StockName.StockID;
        RTStockNameInfo.GetStockSeqInfoByStrStkID(SSINFO);
        // Clear the filter of futures
        StockBroadcastFilter[] stockBroadCastInfo = new StockBroadcastFilter[1];
        filterFutures = new long[1];
        filterFutures[0] = 0L;
        stockBroadCastInfo[0] = new StockBroadcastFilter();
        stockBroadCastInfo[0].nServiceID = 6;
        stockBroadCastInfo[0].lFilterValue = filterFutures[0];
        stockBroadCastInfo[0].sStkCount = 1;
        stockBroadCastInfo[0].nStkIDList = new int[1];
        stockBroadCastInfo[0].nStkIDList[0] = SSINFO.StockSeq;
        StockService.BroadcastFilter(1, stockBroadCastInfo);
        diffPriceStockSeq = -1;
    }

    private void refreshSeekBars() {
        // Subscribes the selected strike with the fixed filter plus one of two extra bits chosen
        // by bidAskMode. clearSpinnerSelection must see the same bidAskMode to send the matching
        // bit. Nothing happens when no strike is selected.
        String strExecutePriceInternalID = getOptionsExecutePriceInternalID();
        if (strExecutePriceInternalID != null) {
            AppLog.forceWarning("Order", "[registerOptions strExecutePriceInternalID]" + strExecutePriceInternalID);
            int[] OptionStkIDList = new int[1];
            OptionStkIDList[0] = Integer.parseInt(strExecutePriceInternalID);

            StockBroadcastFilter[] stockBroadCastInfo = new StockBroadcastFilter[1];
            long[] filter = new long[1];
            filter[0] = 10737456895L;

            stockBroadCastInfo[0] = new StockBroadcastFilter();
            stockBroadCastInfo[0].nServiceID = 2;
            stockBroadCastInfo[0].lFilterValue = filter[0];
            stockBroadCastInfo[0].sStkCount = 1;
            stockBroadCastInfo[0].nStkIDList = new int[1];
            stockBroadCastInfo[0].nStkIDList[0] = OptionStkIDList[0];

            if (this.bidAskMode == 0) {
                stockBroadCastInfo[0].lFilterValue |= 0x20000000L;
            } else {
                stockBroadCastInfo[0].lFilterValue |= 0x40000000L;

            }
            StockService.BroadcastFilter(1, stockBroadCastInfo);
            // The filter is sent before the quotation refresh.
            refreshOptionsQuotation();
        }
    }

    /**
     * Sends a zero filter for the selected strike, keeping the bid/ask bit. Skipped when nothing
     * is selected, but diffLotDirty is reset either way.
     */
    private void clearSpinnerSelection() {
        AppLog.logDebug("Order", "[unregisterOptions]");
        diffLotDirty = false;
        String strExecutePriceInternalID = getOptionsExecutePriceInternalID();
        if (strExecutePriceInternalID != null) {
            int[] OptionStkIDList = new int[1];
            OptionStkIDList[0] = Integer.parseInt(strExecutePriceInternalID);

            StockBroadcastFilter[] stockBroadCastInfo = new StockBroadcastFilter[1];
            long[] filter = new long[1];
            filter[0] = 0;
            stockBroadCastInfo[0] = new StockBroadcastFilter();
            stockBroadCastInfo[0].nServiceID = 2;
            stockBroadCastInfo[0].lFilterValue = filter[0];
            if (this.bidAskMode == 0) {
                stockBroadCastInfo[0].lFilterValue |= 0x20000000L;
            } else {
                stockBroadCastInfo[0].lFilterValue |= 0x40000000L;

            }
            stockBroadCastInfo[0].sStkCount = 1;
            stockBroadCastInfo[0].nStkIDList = new int[1];
            stockBroadCastInfo[0].nStkIDList[0] = OptionStkIDList[0];
            StockService.BroadcastFilter(1, stockBroadCastInfo);
        }
    }

    /**
     * Builds display codes for every contract of compoundMonth, in map order, into
     * buyContractOptions.
     */
    private void buildCompoundContractCodes() {
        String strPlusMinus = "";
        Vector<String> strValue = new Vector<String>();
        String nowTime = TextInputUtil.getTradeDateString();
        // Only the four-digit year is kept, e.g. "2024".
        nowTime = nowTime.substring(0, 4);
        TreeMap<String, OPTION_CONTRACT_INFO> value = optionContracts.get(String.valueOf(compoundMonth));
        if (value != null) {
            for (Map.Entry<String, OPTION_CONTRACT_INFO> entry1 : value.entrySet()) {
                strValue.add(entry1.getKey().substring(2));
            }
        }
        buyContractOptions = new String[strValue.size()];

        for (int i = 0; i < strValue.size(); i++) {
            char ch = 0;
            try {
                // A code shorter than four characters leaves ch at 0 and is treated as a monthly
                // contract.
                ch = strValue.elementAt(i).charAt(3);
            } catch (Exception e) {
            }

            String strContractName;
            try {
                strContractName = strValue.elementAt(i).substring(0, 3);
            } catch (Exception e) {
                // A code shorter than three characters stops the loop, leaving this slot and later
                // ones null.
                return;
            }

            // Weekly example: code "4061" gives "06W1".
            if (ch >= '1' && ch <= '9') {    //週選擇權 W1~W9
                strPlusMinus =
                        strContractName.substring(1, 3) + "W" + ch;
            } else {
                //年份最後一位和合約碼第一位對比
                if (nowTime.charAt(3) == strContractName.charAt(0)) {
                    // Same-year example: trade year 2024 and code "4060" give "202406".
                    strPlusMinus =
                            nowTime.substring(0, 3) + strContractName;
                } else {
                    //不同則視為下一年
                    int nowTimeTmp = Integer.parseInt(nowTime) + 1;
                    // Next-year example: trade year 2029 and code "0010" give 2030, so "203001";
                    // the decade rollover keeps the right prefix.
                    strPlusMinus =
                            String.valueOf(nowTimeTmp).substring(0, 3) + strContractName;
                }
            }
            buyContractOptions[i] = strPlusMinus;
        }
    }

    /**
     * Same as buildCompoundContractCodes but fills compoundCodesB. Both read the compoundMonth
     * contract.
     */
    private void buildCompoundContractCodesAlt() {
        String strPlusMinus = "";
        Vector<String> strValue = new Vector<String>();
        String nowTime = TextInputUtil.getTradeDateString();
        nowTime = nowTime.substring(0, 4);

        TreeMap<String, OPTION_CONTRACT_INFO> value = optionContracts.get(String.valueOf(compoundMonth));

        if (value != null) {
            for (Map.Entry<String, OPTION_CONTRACT_INFO> entry1 : value.entrySet()) {
                strValue.add(entry1.getKey().substring(2));
            }
        }
        compoundCodesB = new String[strValue.size()];

        for (int i = 0; i < strValue.size(); i++) {
            char ch = 0;
            try {
                ch = strValue.elementAt(i).charAt(3);
            } catch (Exception e) {
            }

            String strContractName;
            try {
                strContractName = strValue.elementAt(i).substring(0, 3);
            } catch (Exception e) {
                return;
            }

            if (ch >= '1' && ch <= '9') {    //週選擇權 W1~W9
                strPlusMinus =
                        strContractName.substring(1, 3) + "W" + ch;
            } else {
                //年份最後一位和合約碼第一位對比
                if (nowTime.charAt(3) == strContractName.charAt(0)) {
                    strPlusMinus =
                            nowTime.substring(0, 3) + strContractName;
                } else {
                    //不同則視為下一年
                    int nowTimeTmp = Integer.parseInt(nowTime) + 1;
                    strPlusMinus =
                            String.valueOf(nowTimeTmp).substring(0, 3) + strContractName;
                }
            }
            compoundCodesB[i] = strPlusMinus;
        }
    }

    /**
     * Fills buyMonthOptions with the strike prices at position buyContractIndex, in ascending
     * price order. The array is left untouched if that position does not exist.
     */
    private void buildCompoundFulfillPrices() {
        OPTION_CONTRACT_INFO strValue = null;
        TreeMap<String, OPTION_CONTRACT_INFO> value = optionContracts.get(String.valueOf(compoundMonth));
        if (value != null) {
            int index = 0;
            for (Map.Entry<String, OPTION_CONTRACT_INFO> entry1 : value.entrySet()) {
                if (index == buyContractIndex) {
                    strValue = value.get((Object) entry1.getKey());
                    break;
                }
                index++;
            }
        }

        if (strValue != null) {
            buyMonthOptions = new String[strValue.tmIFullfill.size()];

            int index2 = 0;
            for (Map.Entry<Integer, Integer> entry : strValue.tmIFullfill.entrySet()) {
                // The decimal count comes from decimalsList at compoundMonth and buyContractIndex;
                // a position beyond that list throws. Example: price 175000 with 2 decimals shows
                // "1750.00".
                int dIndex = decimalsList.get(compoundMonth).indices.get(buyContractIndex);
                String formatText = String.format("%%.%df", dIndex);
                StringBuilder strBuilder = new StringBuilder(String.format(formatText,
                        ((float) entry.getValue()) / (Math.pow(10, dIndex))));
                buyMonthOptions[index2] = strBuilder.toString();
                index2++;
            }
        }
    }

    /**
     * Same as buildCompoundFulfillPrices but positions by compoundStrike2 and fills
     * compoundPrices2.
     */
    private void buildCompoundFulfillPricesAlt() {
        OPTION_CONTRACT_INFO strValue = null;
        TreeMap<String, OPTION_CONTRACT_INFO> value = optionContracts.get(String.valueOf(compoundMonth));
        if (value != null) {
            int index = 0;
            for (Map.Entry<String, OPTION_CONTRACT_INFO> entry1 : value.entrySet()) {
                if (index == compoundStrike2) {
                    strValue = value.get((Object) entry1.getKey());
                    break;
                }
                index++;
            }
        }

        if (strValue != null) {
            compoundPrices2 = new String[strValue.tmIFullfill.size()];

            int index2 = 0;
            for (Map.Entry<Integer, Integer> entry : strValue.tmIFullfill.entrySet()) {
                int dIndex = decimalsList.get(compoundMonth).indices.get(compoundStrike2);
                String formatText = String.format("%%.%df", dIndex);
                StringBuilder strBuilder = new StringBuilder(String.format(formatText,
                        ((float) entry.getValue()) / (Math.pow(10, dIndex))));
                compoundPrices2[index2] = strBuilder.toString();
                index2++;
            }
        }
    }

    /**
     * Display codes for contractIndex3's contracts. Unlike the compound builders, an entry that
     * fails to parse leaves its slot null and the loop continues.
     */
    private void buildCallContractNames() {
        String strPlusMinus;

        Vector<String> strValue = new Vector<String>();
        TreeMap<String, OPTION_CONTRACT_INFO> value = optionContracts.get(String.valueOf(contractIndex3));

        String nowTime = TextInputUtil.getTradeDateString();
        nowTime = nowTime.substring(0, 4);
        if (value != null) {
            for (Map.Entry<String, OPTION_CONTRACT_INFO> entry1 : value.entrySet()) {
                strValue.add(entry1.getKey().substring(2));
            }
        }
        callNames = new String[strValue.size()];

        for (int index = 0; index < strValue.size(); index++) {
            try {
                char ch = strValue.elementAt(index).charAt(3);
                String strContractName = strValue.elementAt(index).substring(0, 3);
                if (ch >= '1' && ch <= '9') {    //週選擇權 W1~W9
                    strPlusMinus =
                            strContractName.substring(1, 3) + "W" + ch;
                } else {
                    //年份最後一位和合約碼第一位對比
                    if (nowTime.charAt(3) == strContractName.charAt(0)) {
                        strPlusMinus =
                                nowTime.substring(0, 3) + strContractName;
                    } else {
                        //不同則視為下一年
                        int nowTimeTmp = Integer.parseInt(nowTime) + 1;
                        strPlusMinus =
                                String.valueOf(nowTimeTmp).substring(0, 3) + strContractName;
                    }
                }
                callNames[index] = strPlusMinus;

            } catch (Exception e) {
            }
        }
    }


    /**
     * Fills callPrices with the strike prices at position monthIndex of contractIndex3, in
     * ascending price order.
     */
    private void buildCallFulfillPrices() {
        OPTION_CONTRACT_INFO strValue = null;

        TreeMap<String, OPTION_CONTRACT_INFO> value = optionContracts.get(String.valueOf(contractIndex3));
        if (value != null) {
            int index = 0;
            for (Map.Entry<String, OPTION_CONTRACT_INFO> entry1 : value.entrySet()) {
                if (index == monthIndex) {
                    strValue = value.get((Object) entry1.getKey());
                    break;
                }
                index++;
            }
        }
        if (strValue != null) {
            callPrices = new String[strValue.tmIFullfill.size()];

            int index2 = 0;
            for (Map.Entry<Integer, Integer> entry : strValue.tmIFullfill.entrySet()) {
                int dIndex = decimalsList.get(contractIndex3).indices.get(monthIndex);
                String formatText = String.format("%%.%df", dIndex);
                String formatTextPart1 = null;
                StringBuilder strBuilder = null;
                try {
                    float floatNumForValueOfEntry1 = entry.getValue();
                    double formatTextPart2 = Math.pow(10, dIndex);
                    double doubleNumForFloatNumForValueOfEntry1 = floatNumForValueOfEntry1 / formatTextPart2;
                    formatTextPart1 = String.format(formatText,
                            doubleNumForFloatNumForValueOfEntry1);
                    strBuilder = new StringBuilder(formatTextPart1);
                } catch (Exception e) {
                    // A formatting failure stops the loop, leaving later slots of callPrices null.
                    return;
                }
                callPrices[index2] = strBuilder.toString();
                index2++;
            }
        }
    }

    /**
     * Returns {ExecutePrice, ExecutePriceStep} for an option select ID.
     */
    int[] buildPriceSteps(int selectID) {
        int[] priceSteps = new int[2];
        OPT_STOCK_INFO optStockInfo = new OPT_STOCK_INFO();
        optStockInfo.ServiceID = 2;
        optStockInfo.StockSeq = selectID;
        RTStockNameInfo.GetOptionStockInfo(optStockInfo);
        priceSteps[0] = optStockInfo.ExecutePrice;
        priceSteps[1] = optStockInfo.ExecutePriceStep;
        return priceSteps;
    }

    void getContractList() {
        contractNames = null;
        contractNames = new TreeMap<String, OPTION_CONTRACT_NAME>();

        CATEGORY_CONCEPT_NAMEX cateConceptNames = new CATEGORY_CONCEPT_NAMEX();
        cateConceptNames.ServiceID = 2;
        RTStockNameInfo.GetAllCategoryConcept(cateConceptNames);

        // Adding optPmOffset keeps PM keys, which are ID plus optPmOffset, inside the
        // 0..contractCount range scanned elsewhere.
        contractCount = cateConceptNames.Counter + OptionDataManager.optPmOffset;

        for (int i = 0; i < cateConceptNames.Counter; i++) {
            OPTION_CONTRACT_NAME contractName = new OPTION_CONTRACT_NAME();
            contractName.ContractName = new StringBuffer(new String(cateConceptNames.GategoryConcept[i].Name));

            if (cateConceptNames.GategoryConcept[i].OptPMFlag == true) {
                contractNames.put(
                        new String(String
                                .valueOf(cateConceptNames.GategoryConcept[i].ID
                                        + OptionDataManager.optPmOffset)),
                        contractName);
            } else {
                contractNames.put(
                        new String(String
                                .valueOf(cateConceptNames.GategoryConcept[i].ID)),
                        contractName);
            }
        }
    }

    /**
     * Rebuilds optionContracts and fills the list passed in with each contract's per-month decimal
     * counts. The parameter shadows the field decimalsList, so the field changes only if the
     * caller passes it in. Reads contractNames and contractCount, so getContractList must run
     * first.
     */
    void buildOptionContracts(ArrayList<IndexList> decimalsList) {
        optionContracts = null;
        optionContracts = new TreeMap<String, TreeMap<String, OPTION_CONTRACT_INFO>>();
        STOCK_NAME_SELECT stockNameSelect = new STOCK_NAME_SELECT();
        STOCK_NAME_SELECT stockNameSelect2 = new STOCK_NAME_SELECT();

        if (decimalsList.size() > 0) {
            decimalsList.clear();
        }
        // One slot for every key from 0 to contractCount, so the set(iKey) below also works for PM
        // keys, which carry optPmOffset. A key above contractCount throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < contractCount + 1; i++) {
            IndexList indexList = new IndexList();
            indexList.indices = new ArrayList<Integer>();
            decimalsList.add(indexList);
        }

        Iterator<Map.Entry<String, OPTION_CONTRACT_NAME>> it = contractNames.entrySet()
                .iterator();

        ArrayList<Integer> indexList = new ArrayList<Integer>();
        while (it.hasNext()) {
            String key = it.next().getKey();

            stockNameSelect.ServiceID = 2;
            stockNameSelect.SelectNo = 0;

            // Keys at or above optPmOffset are PM contracts. The offset is removed before querying
            // because the service takes the plain index plus AMPMFlag.
            int iKey = Integer.parseInt(key);
            if (iKey >= OptionDataManager.optPmOffset) {
                stockNameSelect.ContractIdx = (short) (iKey - OptionDataManager.optPmOffset);
                stockNameSelect.AMPMFlag = true;
            } else {
                stockNameSelect.ContractIdx = (short) iKey;
                stockNameSelect.AMPMFlag = false;
            }
            RTStockNameInfo.GetStockSelect(stockNameSelect);
            for (int i = 0; i < stockNameSelect.SelectCount; i++) {
                stockNameSelect2.ServiceID = 2;
                stockNameSelect2.SelectNo = (short) stockNameSelect.SelectID[i];
                if (iKey >= OptionDataManager.optPmOffset) {
                    stockNameSelect2.ContractIdx = (short) (iKey - OptionDataManager.optPmOffset);
                    stockNameSelect2.AMPMFlag = true;
                } else {
                    stockNameSelect2.ContractIdx = (short) iKey;
                    stockNameSelect2.AMPMFlag = false;
                }
                RTStockNameInfo.GetStockSelect(stockNameSelect2);
                TreeMap<String, OPTION_CONTRACT_INFO> value = optionContracts
                        .get(key);
                if (value == null) {
                    value = new TreeMap<String, OPTION_CONTRACT_INFO>();
                    optionContracts.put(key, value);
                }
                OPTION_CONTRACT_INFO optionContractInfo = value.get(""
                        + stockNameSelect.SelectID[i]);
                if (optionContractInfo == null) {
                    optionContractInfo = new OPTION_CONTRACT_INFO();
                    // The key is a two-digit position followed by the four-digit SelectID. For
                    // example, position 3 and SelectID 4061 give "034061". The map's string order
                    // then follows the service's select order, and readers strip the first two
                    // characters to get the ID back.
                    value.put(String.format("%02d", i)
                                    + String.format("%04d",
                                    stockNameSelect.SelectID[i]),
                            optionContractInfo);
                }
                for (int j = 0; j < stockNameSelect2.SelectCount; j++) {
                    /**
                     * Get the step of the strike price, for specifying the number of decimal places to be retained.
                     */
                    int[] stepNum = buildPriceSteps(stockNameSelect2.SelectID[j]);
                    int step = stepNum[0];
                    if (j == 0) {
                        // Only the first strike's price step is kept, one entry per month. It is
                        // later used as that month's number of decimal places.
                        indexList.add(stepNum[1]);
                    }

                    optionContractInfo.tmIFullfill.put(new Integer(
                            stockNameSelect2.SelectID[j]), new Integer(step));
                }
                TreeMap<Integer, Integer> tree = optionContractInfo.tmIFullfill;

                // Re-keys the strikes with a comparator on their execute price, so positional
                // indices such as fulfillIndex count strikes in ascending price order rather than
                // by internal ID. Empty maps keep their plain ordering.
                if (tree.size() > 0) {
                    FulfillComparator cbvc = new FulfillComparator(tree);
                    optionContractInfo.tmIFullfill = new TreeMap<Integer, Integer>(
                            cbvc);
                    optionContractInfo.tmIFullfill.putAll(tree);
                }
            }

            IndexList dl = new IndexList();
            dl.indices = new ArrayList<Integer>();

            for (int k = 0; k < indexList.size(); k++) {
                dl.indices.add(indexList.get(k));
            }
            // indexList is reused across contracts, so it is copied into a fresh list before being
            // cleared.
            decimalsList.set(iKey, dl);
            indexList.clear();
        }
    }

    class FulfillComparator implements Comparator<Object> {
        /**
         * Orders keys by their values in the given map, in ascending order.
         */
        Map<Integer, Integer> priceMap;

        public FulfillComparator(Map<Integer, Integer> base) {
            this.priceMap = base;
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Compares by the mapped execute prices. A key absent from priceMap makes the unboxing
            // throw NullPointerException.
            if (priceMap.get(o1) < priceMap.get(o2)) {
                return -1;
            } else if (priceMap.get(o1) == priceMap.get(o2)) {
                return 0;

            }
            return 1;
        }
    }

    /**
     * Caps at maxLot and raises 0 to 1; negative values pass through unchanged. The seek bar is
     * not moved here.
     */
    private void setOptionsLot(int lot) {
        if (lot > maxLot) {
            lot = maxLot;
        }
        if (lot == 0) {
            lot = 1;
        }

        lotEdit2.setText(String.valueOf(lot));
        lotCount = lot;
    }


    private void setCompoundOptionsLot(int lot) {
        if (lot > maxLot) {
            lot = maxLot;
        }
        if (lot == 0) {
            lot = 1;
        }

        compoundCountEdit.setText(String.valueOf(lot));
        compoundLot = lot;
        // Only the compound setter keeps the seek bar in step with the lot.
        lotSeekBar.setProgress(lot);
    }

    void refreshButtons() {
        // buySell values 0 and 1 pick the two side colours; any other value gives opaque white.
        // callRows must hold at least callRowCount entries, and null rows are skipped.
        int color = (buySell == 0) ? 0xffffd9ec
                : ((buySell == 1) ? 0xffc4e1ff
                : 0xffffffff);
        for (int i = 0; i < callRowCount; i++) {
            if (callRows[i] != null) {
                callRows[i].setBackgroundColor(color);
            }
        }
        backgroundFrame.setBackgroundColor(color);
    }

    /**
     * Uses the same two colours keyed by sideIndex (the first leg's side), with no neutral case. rowLayouts2 must hold
     * at least putRowCount entries.
     */
    void updatePutRowColors() {
        int color = (sideIndex == 0) ? 0xffffd9ec
                : 0xffc4e1ff;
        for (int i = 0; i < putRowCount; i++) {
            if (rowLayouts2[i] != null) {
                rowLayouts2[i].setBackgroundColor(color);
            }
        }
        backgroundFrame.setBackgroundColor(color);
    }

    /**
     * Resolves contractIndex3, monthIndex and fulfillIndex by position. Returns null when any
     * position is out of range, and callers then skip the broadcast filter.
     */
    private String getOptionsExecutePriceInternalID() {
        /**
         * Get the internal ID of the selected strike price.
         */
        String strPlusMinus;

        TreeMap<String, OPTION_CONTRACT_INFO> value = optionContracts
                .get(String.valueOf(contractIndex3));
        OPTION_CONTRACT_INFO strValue = null;

        if (value != null) {
            int index = 0;
            for (Map.Entry<String, OPTION_CONTRACT_INFO> entry1 : value.entrySet()) {
                if (index == monthIndex) {
                    strValue = value.get(entry1.getKey());

                    break;
                }
                index++;
            }
        }
        strPlusMinus = null;
        if (strValue != null) {
            int index = 0;
            for (Map.Entry<Integer, Integer> entry : strValue.tmIFullfill.entrySet()) {
                if (index == fulfillIndex) {
                    strPlusMinus = String.valueOf(entry.getKey());
                    break;
                }
                index++;
            }

        }
        return strPlusMinus;
    }


    /**
     * Search and find the position of the strike price and fill in the contract, month and strike indexes.
     */
    public boolean findFulfillPosition(int singleStrike, FindResult side) {
        OPTION_CONTRACT_INFO strValue;
        TreeMap<String, OPTION_CONTRACT_INFO> value;

        // Walks keys numerically from 0 to contractCount because the outer map sorts them as
        // strings. The first match wins, and side is left unchanged when nothing matches.
        for (int isMonth = 0; isMonth < contractCount + 1; isMonth++) {
            value = optionContracts.get(String.valueOf(isMonth));
            if (value != null) {
                int nIsMonth = 0;
                for (Map.Entry<String, OPTION_CONTRACT_INFO> entry : value
                        .entrySet()) {
                    strValue = value.get((Object) entry.getKey());
                    if (strValue != null) {
                        int nGreekStrike = 0;
                        for (Map.Entry<Integer, Integer> entry2 : strValue.tmIFullfill
                                .entrySet()) {
                            // Matches the strike internal ID, not the price. The stored indices
                            // are positions in the same orders the selection lists use.
                            if (singleStrike == entry2.getKey().intValue()) {
                                side.contractIndex = new Integer(isMonth);
                                side.monthIndex = new Integer(nIsMonth);
                                side.priceIndex = new Integer(nGreekStrike);
                                return true;
                            }
                            nGreekStrike++;
                        }
                    }
                    nIsMonth++;
                }
            }
        }
        return false;
    }

    /**
     * Compound counterpart of getOptionsExecutePriceInternalID, using compoundMonth,
     * buyContractIndex and buyMonthIndex. Returns null when any position is missing.
     */
    private String getCompoundOptionsExecutePriceInternalID() {
        /**
         * Get the internal ID of the selected compound strike price.
         */
        String strPlusMinus;

        TreeMap<String, OPTION_CONTRACT_INFO> value = optionContracts
                .get(String.valueOf(compoundMonth));
        OPTION_CONTRACT_INFO strValue = null;

        if (value != null) {
            int index = 0;
            for (Map.Entry<String, OPTION_CONTRACT_INFO> entry1 : value.entrySet()) {
                if (index == buyContractIndex) {
                    strValue = value.get((Object) entry1.getKey());
                    break;
                }
                index++;
            }
        }
        strPlusMinus = null;
        if (strValue != null) {
            int index = 0;
            for (Map.Entry<Integer, Integer> entry : strValue.tmIFullfill.entrySet()) {
                if (index == buyMonthIndex) {
                    strPlusMinus = String.valueOf(entry.getKey());
                    break;
                }
                index++;
            }

        }
        return strPlusMinus;
    }
    private TextView textView;

    // The value is Integer.MIN_VALUE widened to long, and it marks a price that is absent.
    // Incoming quote fields are compared against the same value.
    long lastPrice = -2147483648L;
    long optionsBidPrice = -2147483648L;
    long optionsAskPrice = -2147483648L;
    long currentStep = 0;
    int futuresLot = 0;

    boolean optionsRegistered = false;
    boolean diffPriceDataRegistered = false;
    int diffPriceLotSize = 0;

    // Selection here is positional: the month map's entry at index compoundStrike2 is taken in the
    // map's iteration order, then the key at index contractIndex2 in that entry's tmIFullfill map.
    // The result is null if the month is absent or either index runs past the end, so callers must
    // handle a null ID.
    private String getCompoundOptionsExecutePriceInternalID1() {
        int i = 0;

        TreeMap<String, OPTION_CONTRACT_INFO> instrumentPrices = optionContracts.get(String.valueOf(compoundMonth));
        OPTION_CONTRACT_INFO contractInfo = null;

        if (instrumentPrices != null) {
            for (Map.Entry<String, OPTION_CONTRACT_INFO> entry : instrumentPrices.entrySet()) {

                if (i == compoundStrike2) {
                    contractInfo = instrumentPrices.get(entry.getKey());
                    break;
                }
                i++;
            }
        }

        String optionsExecutePriceInternalID = null;

        if (contractInfo != null) {
            i = 0;
            for (Map.Entry<Integer, Integer> entry : contractInfo.tmIFullfill.entrySet()) {
                if (i == contractIndex2) {
                    optionsExecutePriceInternalID = String.valueOf(entry.getKey());
                    break;
                }
                i++;
            }
        }

        return optionsExecutePriceInternalID;
    }

    public void refreshOptionsQuotation() {
        String optionsExecutePriceInternalID = getOptionsExecutePriceInternalID();

        STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
        stockNameInfo.ServiceID = 2;
        stockNameInfo.StockSeq = Integer.parseInt(optionsExecutePriceInternalID);
        RTStockNameInfo.GetOptionStockNameInfo(stockNameInfo);

        int downStop = 0;

        // If the step lookup throws, the refresh stops here and the previous option prices and
        // range are kept.
        try {
            downStop = optionContractHelper.getStockStep(2, Integer.parseInt(optionsExecutePriceInternalID));
            decimalPlaces = downStop;
        } catch (Exception e) {
            return;
        }

        STOCK_DATA stockData = new STOCK_DATA();
        stockData.ServiceID = 2;
        stockData.StkSeq = Integer.parseInt(optionsExecutePriceInternalID);

        stockData.InfoFlag = -1073741825L;
        RTStockDataInfo.GetStockData(stockData);
        STOCK_DATA stockData2 = new STOCK_DATA();
        stockData2.ServiceID = 2;
        stockData2.StkSeq = Integer.parseInt(optionsExecutePriceInternalID);

        stockData2.InfoFlag = -536870913L;
        // Close starts at the no-value marker, so the Close check below falls back to Refp unless
        // GetStockData writes a real Close.
        stockData2.Close = -2147483648L;
        RTStockDataInfo.GetStockData(stockData2);
        // bidAskMode picks which of the two snapshots, fetched with different InfoFlag values,
        // drives both the displayed quote and the step range.
        if (bidAskMode == 0) {
            int iValue = CStkStep.StkValidDecimalFromDownStopPrice((int) stockData.DownStop, stockNameInfo.StockName.StockStep, 2);
            optionsBidPrice = stockData.Bid;
            optionsAskPrice = stockData.Ask;
            optionsLastPrice = stockData.Close;

            if (contractLoader != null)
                contractLoader.updateQuotes(stockData, downStop, bidAskMode, bidQuoteView, midQuoteView, askQuoteView, iValue);
        } else {
            int iValue = CStkStep.StkValidDecimalFromDownStopPrice((int) stockData2.DownStop, stockNameInfo.StockName.StockStep, 2);
            optionsLastPrice = stockData2.Close;
            optionsBidPrice = stockData2.Bid;
            optionsAskPrice = stockData2.Ask;

            if (contractLoader != null)
                contractLoader.updateQuotes(stockData2, downStop, bidAskMode, bidQuoteView, midQuoteView, askQuoteView, iValue);
        }

        if (diffLotDirty == false) {

            int iValue = 0;

            if (bidAskMode == 0) {
                // Close is preferred over Refp for the centre of the range. With neither price
                // present, every bound is zeroed and diffLotDirty stays false, so the next refresh
                // tries again; once a price is seen, the range stays fixed until diffLotDirty is
                // cleared.
                if (stockData.Close != -2147483648L) {
                    iValue = CStkStep.StkPriceToStep((int) stockData.Close, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    currentStep = iValue;
                    optionsMinIndex = CStkStep.StkPriceToStep((int) stockData.UpStop, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    downStopStepOpt = CStkStep.StkPriceToStep((int) stockData.DownStop, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    // The range is the current step plus or minus maxLotsPerOrder steps. For
                    // example, a step of 15 gives 35 and -5 before roundToTick, and the lower end
                    // is then raised to 0.
                    maxPriceOffset = roundToTick(iValue + maxLotsPerOrder);
                    minPriceOffset = roundToTick(iValue - maxLotsPerOrder);
                    if (minPriceOffset < 0) minPriceOffset = 0;
                    diffLotDirty = true;
                } else if (stockData.Refp != -2147483648L) {
                    iValue = CStkStep.StkPriceToStep((int) stockData.Refp, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    currentStep = iValue;
                    optionsMinIndex = CStkStep.StkPriceToStep((int) stockData.UpStop, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    downStopStepOpt = CStkStep.StkPriceToStep((int) stockData.DownStop, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    maxPriceOffset = roundToTick(iValue + maxLotsPerOrder);
                    minPriceOffset = roundToTick(iValue - maxLotsPerOrder);
                    if (minPriceOffset < 0) minPriceOffset = 0;
                    diffLotDirty = true;
                } else {
                    currentStep = 0;
                    optionsMinIndex = 0;
                    downStopStepOpt = 0;
                    maxPriceOffset = 0;
                    minPriceOffset = 0;
                    diffLotDirty = false;
                }
            } else {
                if (stockData2.Close != -2147483648L) {
                    iValue = CStkStep.StkPriceToStep((int) stockData2.Close, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    currentStep = iValue;
                    optionsMinIndex = CStkStep.StkPriceToStep((int) stockData2.UpStop, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    downStopStepOpt = CStkStep.StkPriceToStep((int) stockData2.DownStop, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    maxPriceOffset = roundToTick(iValue + maxLotsPerOrder);
                    minPriceOffset = roundToTick(iValue - maxLotsPerOrder);
                    if (minPriceOffset < 0) minPriceOffset = 0;
                    diffLotDirty = true;
                } else if (stockData2.Refp != -2147483648L) {
                    iValue = CStkStep.StkPriceToStep((int) stockData2.Refp, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    currentStep = iValue;
                    optionsMinIndex = CStkStep.StkPriceToStep((int) stockData2.UpStop, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    downStopStepOpt = CStkStep.StkPriceToStep((int) stockData2.DownStop, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    maxPriceOffset = roundToTick(iValue + maxLotsPerOrder);
                    minPriceOffset = roundToTick(iValue - maxLotsPerOrder);
                    if (minPriceOffset < 0) minPriceOffset = 0;
                    diffLotDirty = true;
                } else {
                    currentStep = 0;
                    optionsMinIndex = 0;
                    downStopStepOpt = 0;
                    maxPriceOffset = 0;
                    minPriceOffset = 0;
                    diffLotDirty = false;
                }
            }
            // The seek bar counts from the lower bound, so its max is the progress span between
            // the two bounds; with both bounds at 0 the max is 0.
            long diff = priceToStep(maxPriceOffset);
            diffSeekBar2.setMax((int) (diff - priceToStep(minPriceOffset)));
            AppLog.forceWarning("Order", "[setOptionsQuotationRow2 iValue]" + iValue);
            // iValue is still 0 when neither Close nor Refp was present, so the price is then set
            // from step 0.
            int iValue2 = iValue;
            setOptionsPrice(roundToTick(iValue2));
        }
    }

    private void refreshCloseButton() {
        // An empty order list always forces the disabled style, whatever the flag was.
        if (orderList.size() == 0)
            closeEnabled = false;

        if (closeEnabled)
            setOrderButtonStyle(closeButton);
        else
            setButtonState(closeButton, false, 3);
    }

    private void setButtonState(Button button, boolean isSpecial, int mode) {

        float[] cornerRadii = null;

        // RoundRectShape takes x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners in that order. Mode 0 rounds the left side, 2 the right side, 1 no
        // corners and 3 all corners; any other mode leaves the radii null.
        switch (mode) {
            case 0:
                float[] leftCorners = {5, 5, 0, 0, 0, 0, 5, 5};
                cornerRadii = leftCorners;
                break;

            case 1:
                float[] noRadius = {0, 0, 0, 0, 0, 0, 0, 0};
                cornerRadii = noRadius;
                break;

            case 2:
                float[] rightCorners = {0, 0, 5, 5, 5, 5, 0, 0};
                cornerRadii = rightCorners;
                break;

            case 3:
                float[] allCorners = {5, 5, 5, 5, 5, 5, 5, 5};
                cornerRadii = allCorners;
                break;

            default:
                break;
        }

        StateListDrawable drawable = new StateListDrawable();
        LinearGradient grad;

        // OrderManager.flagI selects the palette. Within that palette, a special button is
        // coloured by its id (0, 1 or other), and the text colour is always set together with the
        // gradient.
        if (OrderManager.flagI) {
            if (isSpecial) {
                if (button.getId() == 0) {
                    grad = new LinearGradient(0, 0, 0, (float) buttonHeight, -35467, -65536, Shader.TileMode.CLAMP);
                } else if (button.getId() == 1) {
                    grad = new LinearGradient(0, 0, 0, (float) buttonHeight, -10046465, -16744193, Shader.TileMode.CLAMP);
                } else {
                    grad = new LinearGradient(0, 0, 0, (float) buttonHeight, -17333, -31726, Shader.TileMode.CLAMP);

                }
                button.setTextColor(-16777216);
            } else {
                grad = new LinearGradient(0, 0, 0, (float) buttonHeight, -2039584, -5395027, Shader.TileMode.CLAMP);
                button.setTextColor(-1);
            }
        } else if (isSpecial) {
            grad = new LinearGradient(0, 0, 0, (float) buttonHeight, new int[]{-7829368, -11053227, -12237501, -12369085}, new float[]{0.0F, 0.5F, 0.5F, 1.0F}, Shader.TileMode.CLAMP);
            button.setTextColor(-7741474);
        } else {
            grad = new LinearGradient(0, 0, 0, (float) buttonHeight, new int[]{-5263441, -7960954, -8816263, -8947849}, new float[]{0.0F, 0.5F, 0.5F, 1.0F}, Shader.TileMode.CLAMP);
            button.setTextColor(-723724);
        }

        // The pressed gradient is the same for every mode and palette. The repeated 0.5 stop makes
        // a hard split halfway down the button height.
        LinearGradient grad2 = new LinearGradient(0, 0, 0, (float) buttonHeight, new int[]{-12237501, -12369085, -7829368, -11053227}, new float[]{0.0F, 0.5F, 0.5F, 1.0F}, Shader.TileMode.CLAMP);
        ShapeDrawable pressDrawable = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
        pressDrawable.getPaint().setShader(grad2);
        pressDrawable.setPadding(5, 5, 5, 5);
        ShapeDrawable styleDraw = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
        // The two state sets differ only in the sign of one entry, and a negative entry requires
        // that state to be absent. StateListDrawable uses the first set that matches, so the order
        // of these calls matters.
        drawable.addState(new int[]{16842910, -16842908, -16842919}, styleDraw);
        drawable.addState(new int[]{16842910, 16842919, -16842908}, pressDrawable);
        // The shader is set after addState; this still takes effect because the drawable
        // registered above is the same object.
        styleDraw.getPaint().setShader(grad);
        styleDraw.setPadding(5, 5, 5, 5);
        button.setBackgroundDrawable(drawable);

    }

    @SuppressWarnings("deprecation")
    private void setOrderButtonStyle(Button orderButton) {
        float[] cornerRadii = {5, 5, 5, 5, 5, 5, 5, 5};
        StateListDrawable buttonDrawable = new StateListDrawable();
        LinearGradient gradient2;

        LinearGradient grad = new LinearGradient(0, 0, 0, (float) buttonHeight, -620407, -53454, Shader.TileMode.CLAMP);
        orderButton.setTextColor(-1);

        gradient2 = new LinearGradient(0, 0, 0, (float) buttonHeight, new int[]{-576464, -53454, -620407, -48064}, new float[]{0.0F, 0.5F, 0.5F, 1.0F}, Shader.TileMode.CLAMP);
        ShapeDrawable pressedShape = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));

        pressedShape.getPaint().setShader(gradient2);
        pressedShape.setPadding(5, 5, 5, 5);
        ShapeDrawable normalShape = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
        buttonDrawable.addState(new int[]{16842910, -16842908, -16842919}, normalShape);
        buttonDrawable.addState(new int[]{16842910, 16842919, -16842908}, pressedShape);
        normalShape.getPaint().setShader(grad);
        normalShape.setPadding(5, 5, 5, 5);
        orderButton.setBackgroundDrawable(buttonDrawable);
    }

    private void refreshBuyButton() {
        if (orderList.size() == 0)
            buyEnabled = false;
        if (buyEnabled)
            setOrderButtonStyle(buyButton);
        else
            setButtonState(buyButton, false, 3);
    }

    private void refreshSellButton() {
        if (orderList.size() == 0)
            changed = false;
        if (changed)
            setOrderButtonStyle(confirmButton);
        else
            setButtonState(confirmButton, false, 3);
    }

    private void refreshCancelButton() {
        // Unlike the other buttons, the cancel flag comes only from whether the order list has
        // entries.
        int itemCount = orderList.size();

        if (itemCount == 0)
            cancelEnabled = false;
        else
            cancelEnabled = true;

        if (cancelEnabled)
            setOrderButtonStyle(cancelButton);
        else
            setButtonState(cancelButton, false, 3);
    }

    // The lot is capped at maxLot, and only zero is raised to 1. The clamped value is written to
    // both the field and futuresLot.
    private void setLot(int i) {
        if (i > maxLot)
            i = maxLot;
        if (i == 0)
            i = 1;

        lotEdit.setText(String.valueOf(i));
        futuresLot = i;
    }

    // This uses the same clamping rule as setLot, stored in diffPriceLotSize.
    private void setDiffPriceLot(int i) {
        if (i > maxLot) {
            i = maxLot;
        }
        if (i == 0) {
            i = 1;
        }
        diffLotInput.setText(String.valueOf(i));
        diffPriceLotSize = i;
    }

    // The converter must be replaced before onOptionSelected runs, because that method converts
    // prices with it. Clearing optionsRegistered forces the seek-bar range to be rebuilt for the
    // new contract.
    private void registerOptionsStock() {
        AppLog.logError("Order", "Register");
        priceConverter = new PriceStepHelper(futureSeq);
        StockBroadcastFilter[] filterArray = new StockBroadcastFilter[1];
        filterArray[0] = new StockBroadcastFilter();
        filterArray[0].nServiceID = 6;
        filterArray[0].lFilterValue = -1L;
        filterArray[0].sStkCount = 1;

        filterArray[0].nStkIDList = new int[1];
        filterArray[0].nStkIDList[0] = futureSeq;

        StockService.BroadcastFilter(1, filterArray);
        optionsRegistered = false;
        onOptionSelected();
    }

    // This only adds futureSeq2 to the broadcast filter; the converter and the registration flags
    // are left unchanged.
    private void loadContractSpecs() {
        AppLog.logError("Order", "[Step 3][RegisterRefFutures]" + futureSeq2);

        StockBroadcastFilter[] stockBroadcastFilter = new StockBroadcastFilter[1];
        stockBroadcastFilter[0] = new StockBroadcastFilter();
        stockBroadcastFilter[0].nServiceID = 6;
        stockBroadcastFilter[0].lFilterValue = -1L;
        stockBroadcastFilter[0].sStkCount = 1;

        stockBroadcastFilter[0].nStkIDList = new int[1];
        stockBroadcastFilter[0].nStkIDList[0] = futureSeq2;

        StockService.BroadcastFilter(1, stockBroadcastFilter);
    }

    // This follows the same order as registerOptionsStock: new converter, broadcast filter, flag
    // cleared, then an immediate refresh.
    private void registerDiffPriceStock() {
        AppLog.forceWarning("Order", "[DiffPriceRegister]" + diffPriceStockSeq);
        priceConverter = new PriceStepHelper(diffPriceStockSeq);
        StockBroadcastFilter[] stockBroadcastFilter = new StockBroadcastFilter[1];
        stockBroadcastFilter[0] = new StockBroadcastFilter();
        stockBroadcastFilter[0].nServiceID = 6;
        stockBroadcastFilter[0].lFilterValue = -1L;
        stockBroadcastFilter[0].sStkCount = 1;

        stockBroadcastFilter[0].nStkIDList = new int[1];
        stockBroadcastFilter[0].nStkIDList[0] = diffPriceStockSeq;

        StockService.BroadcastFilter(1, stockBroadcastFilter);
        diffPriceDataRegistered = false;
        updateStockQuote();
    }

    public void onOptionSelected() {
        // Nothing is fetched or drawn while no futures contract is selected.
        if (futureSeq == -1) return;

        STOCK_NAME_INFO snInfo = new STOCK_NAME_INFO();
        snInfo.ServiceID = 6;
        snInfo.StockSeq = futureSeq;
        RTStockNameInfo.GetStockNameInfo(snInfo);

        STOCK_DATA sData = new STOCK_DATA();
        sData.ServiceID = snInfo.ServiceID;
        sData.StkSeq = snInfo.StockSeq;
        sData.InfoFlag = -1L;

        boolean nRet = RTStockDataInfo.GetStockData(sData);

        int iValue = 0;
        if ((nRet) && (sData.Close != -2147483648L)) {
            // priceConverter is whichever helper was created last, by registerOptionsStock or
            // registerDiffPriceStock; it is null until one of them has run.
            iValue = priceConverter.priceToStep((int) sData.Close);
            lastPriceB = iValue;
        } else if ((nRet) && (sData.Refp != -2147483648L)) {
            iValue = priceConverter.priceToStep((int) sData.Refp);
            lastPriceB = iValue;
        }

        byte iDecimal = CStkStep.StkGetDotNum(snInfo.ServiceID, snInfo.StockName.StockStep);

        int iValue2 = CStkStep.StkValidDecimalFromDownStopPrice((int) sData.DownStop, snInfo.StockName.StockStep, 6);

        // Colour follows the comparison with Refp: one colour for equal, one for above and one for
        // below.
        if ((sData.Bid != -2147483648L)) {
            bidPrice = sData.Bid;
            if (sData.Bid == sData.Refp)
                bidView.setScaledValue(sData.Bid, true, iDecimal, -10185235, iValue2);
            else if (sData.Bid > sData.Refp)
                bidView.setScaledValue(sData.Bid, true, iDecimal, -65536, iValue2);
            else
                bidView.setScaledValue(sData.Bid, true, iDecimal, -16740096, iValue2);
        } else {
            bidPrice = -2147483648L;
            bidView.resetState();
            bidView.setText("----");
        }

        if ((sData.Ask != -2147483648L)) {
            askPrice = sData.Ask;
            if (sData.Ask == sData.Refp)
                askView2.setScaledValue(sData.Ask, true, iDecimal, -10185235, iValue2);
            else if (sData.Ask > sData.Refp)
                askView2.setScaledValue(sData.Ask, true, iDecimal, -65536, iValue2);
            else
                askView2.setScaledValue(sData.Ask, true, iDecimal, -16740096, iValue2);
        } else {
            askPrice = -2147483648L;
            askView2.resetState();
            askView2.setText("----");
        }

        // The last price is shown only when both Close and Refp exist, because its colour comes
        // from comparing the two.
        if ((sData.Close != -2147483648L) && (sData.Refp != -2147483648L)) {
            lastPrice = sData.Close;
            if (sData.Close == sData.Refp)
                lastQuoteView.setScaledValue(sData.Close, true, iDecimal, -10185235, iValue2);
            else if (sData.Close > sData.Refp)
                lastQuoteView.setScaledValue(sData.Close, true, iDecimal, -65536, iValue2);
            else
                lastQuoteView.setScaledValue(sData.Close, true, iDecimal, -16740096, iValue2);
        } else {
            lastPrice = -2147483648L;
            lastQuoteView.resetState();
            lastQuoteView.setText("----");
        }
        actionHandler.updateQuote(sData, snInfo);
        // optionsRegistered latches the price range: it is computed once, from the first quote
        // that has a Close or Refp, and is recomputed only after registerOptionsStock clears the
        // flag.
        if ((optionsRegistered == false) && (iValue != 0)) {
            optionsRegistered = true;

            if (iValue != 0) {
                // The limit prices are converted with CStkStep using the stock's step, not with
                // priceConverter.
                upStopStep = CStkStep.StkPriceToStep((int) sData.UpStop, snInfo.StockName.StockStep, snInfo.ServiceID);
                downStopStep = CStkStep.StkPriceToStep((int) sData.DownStop, snInfo.StockName.StockStep, snInfo.ServiceID);
                // lastPriceC and lastOrderTime hold the upper and lower seek-bar bounds in steps:
                // the centre step plus or minus maxLotsPerOrder, with the lower bound clamped at
                // 0.
                lastPriceC = roundToTick(iValue + maxLotsPerOrder);
                lastOrderTime = roundToTick(iValue - maxLotsPerOrder);
                AppLog.logError("Order", "[m_iMinStep]" + lastOrderTime);
                if (lastOrderTime < 0) {
                    lastOrderTime = 0;
                }
            } else {
                upStopStep = 0;
                downStopStep = 0;
                lastPriceC = 0;
                lastOrderTime = 0;
            }

            priceSeekBar.setMax((int) (priceToStep(lastPriceC) - priceToStep(lastOrderTime)));
            TextInputUtil.setupEditText(priceEdit, false, 7, 3);
            setPrice(roundToTick(iValue));
        }
    }


	private MenuDialogSpinner putPriceSpinner;

	int quantity = 1;

	OrderChangeListener orderCallback = null;

	boolean editing = false;

	boolean priceEdited = false;

	boolean quantityEdited = false;

	boolean confirming = false;

	boolean sending = false;

	boolean initialized = false;

	int selectedRow = -1;

	/**
	 * -2147483648 (Integer.MIN_VALUE) marks a price with no data, as the log text STK_DATA_NA
	 * names it. Every price field starts with it, and the setters return early when given it.
	 */
	long orderPrice = -2147483648L;

	long savedPrice = -2147483648L;

	long pendingPrice = -2147483648L;

	long priceMax = 0L;

	long priceMin = 0L;

	byte cpFlag = 0;

	byte optionOrderType = 0;

	int selectedOptionCount = 0;

	/**
	 * This value is added to and subtracted from the reference in updateStockQuote to set the diff
	 * seek bar bounds before rounding.
	 */
	int priceStepRange = 20;

	int putPriceIndex = 0;

	int spotServiceId = -1;

	int spotStockSeq = -1;

	int nearestFutureServiceId = -1;

	int nearestFutureSeq = -1;

	String refFuturesPriceText = "";

	boolean m_bRegisterDiffPriceDataDown = false;

	long closePrice = -2147483648L;

	long lastDiffPrice = 0L;

	String[] putPrices = null;

	public void updateStockQuote() {
		if (diffPriceStockSeq == -1) return;

		STOCK_NAME_INFO info = new STOCK_NAME_INFO();
		info.ServiceID = 6;
		info.StockSeq = diffPriceStockSeq;
		RTStockNameInfo.GetStockNameInfo(info);

		STOCK_DATA stc = new STOCK_DATA();
		stc.ServiceID = info.ServiceID;
		stc.StkSeq = info.StockSeq;
		stc.InfoFlag = -1L;

		boolean rtn = RTStockDataInfo.GetStockData(stc);
		AppLog.logDebug("Order", "[rtn]" + String.valueOf(rtn));
		AppLog.logDebug("Order", "[StockData.Close]" + String.valueOf(stc.Close));

		long lfPriceRef;
		// The last trade price is preferred as the reference, and the reference price is the
		// fallback. lastDiffPrice keeps its old value when neither is available.
		if (rtn && stc.Close != -2147483648L) {
			lfPriceRef = priceConverter.priceToStep((int)stc.Close);
			this.lastDiffPrice = lfPriceRef;
		} else if (rtn && stc.Refp != -2147483648L) {
			lfPriceRef = priceConverter.priceToStep((int)stc.Refp);
			this.lastDiffPrice = lfPriceRef;
		} else {
			lfPriceRef = -2147483648L;
		}
		byte nDotNum = CStkStep.StkGetDotNum(info.ServiceID, info.StockName.StockStep);
		int downstop = CStkStep.StkValidDecimalFromDownStopPrice((int)stc.DownStop, info.StockName.StockStep, 6);

		if (stc.Bid != -2147483648L) {	// Bid
			this.bidPrice = stc.Bid;
			// Quotes are coloured against the reference price: red above it, green below it, and a
			// third colour when equal.
			if (stc.Bid == stc.Refp) {
				bidView2.setScaledValue(stc.Bid, true, nDotNum, -10185235, downstop);
			} else if (stc.Bid > stc.Refp) {
				bidView2.setScaledValue(stc.Bid, true, nDotNum, Color.RED, downstop);
			} else {
				bidView2.setScaledValue(stc.Bid, true, nDotNum, -16740096, downstop);	// -16740096 Green
			}
		} else {					// Bid
			this.bidPrice = -2147483648L;
			bidView2.resetState();
			bidView2.setText("----");
		}

		if (stc.Ask != -2147483648L) {	// Ask
			this.askPrice = stc.Ask;
			if (stc.Ask == stc.Refp) {
				askView.setScaledValue(stc.Ask, true, nDotNum, -10185235, downstop);
			} else if (stc.Ask > stc.Refp) {
				askView.setScaledValue(stc.Ask, true, nDotNum, Color.RED, downstop);
			} else {
				askView.setScaledValue(stc.Ask, true, nDotNum, -16740096, downstop);
			}
		} else {					// Ask
			this.askPrice = -2147483648L;
			askView.resetState();
			askView.setText("----");
		}

		// Unlike bid and ask, the close price is shown only when the reference price is also
		// present.
		if ((stc.Close != -2147483648L) && (stc.Refp != -2147483648L)) {	// Close
			this.closePrice = stc.Close;
			if (stc.Close == stc.Refp) {
				closeView.setScaledValue(stc.Close, true, nDotNum, -10185235, downstop);
			} else if (stc.Close > stc.Refp) {
				closeView.setScaledValue(stc.Close, true, nDotNum, Color.RED, downstop);
			} else {
				closeView.setScaledValue(stc.Close, true, nDotNum, -16740096, downstop);
			}
		} else {					// Close
			this.closePrice = -2147483648L;
			closeView.resetState();
			closeView.setText("----");
		}

		this.fivePriceView.updateBidAsk(stc, info);
		
		AppLog.logDebug("Order", "[m_bRegisterDiffPriceDataDown]" + String.valueOf(m_bRegisterDiffPriceDataDown));
		// The diff range is set up once, after the first usable reference price arrives. Later
		// quote updates move the prices but never the seek bar bounds.
		if (!m_bRegisterDiffPriceDataDown && lfPriceRef != -2147483648L) {
			m_bRegisterDiffPriceDataDown = true;
			
			this.diffUpperLimit = CStkStep.StkPriceToStep((int)stc.UpStop, info.StockName.StockStep, info.ServiceID); 
			this.diffLowerLimit = CStkStep.StkPriceToStep((int)stc.DownStop, info.StockName.StockStep, info.ServiceID);
			
			// Worked case: with a reference of 100 and a range of 20, the bounds are
			// roundToTick(120) and roundToTick(80). The seek bar max is the step count between
			// them.
			this.diffMax = roundToTick(this.priceStepRange + lfPriceRef);	// m_iMaxStep
			// A bound that comes out as zero is moved one unit away, up for the max and down for
			// the min.
			if (this.diffMax == 0) {
				this.diffMax += 1;
			}
			this.diffMin = roundToTick(lfPriceRef - this.priceStepRange);	// m_iMinStep
			if (this.diffMin == 0) {
				this.diffMin -= 1;
			}
			AppLog.logError("Order","[m_iMinStep]" + this.diffMin);

			this.diffSeekBar.setMax((int)(priceToStep(this.diffMax) - priceToStep(this.diffMin)));
			
			TextInputUtil.setupEditText(this.diffPriceEdit, false, 8, 5);

			this.setDiffPricePrice(roundToTick(lfPriceRef));
		}
	}

	private void setPrice(long lPrice) {
		if (lPrice == -2147483648L) return;
		this.orderPrice = lPrice;
		// The seek bar clamps to its ends when the price is outside the range, but the text box
		// still shows the real price.
		if ((lPrice < this.priceMax) && (lPrice > this.priceMin)) {
			priceSeekBar.setProgress((int)(priceToStep(lPrice) - priceToStep(this.priceMin)));
		} else if (lPrice >= this.priceMax) {
			priceSeekBar.setProgress((int)(priceToStep(this.priceMax) - priceToStep(this.priceMin)));
		} else if (lPrice <= this.priceMin) {
			priceSeekBar.setProgress(0);
		}

		int nDigit = priceConverter.getDecimalDigits(); 
		// This builds a format such as "%.2f". With 2 digits, 12345 is shown as "123.45".
		String sDigit = String.format("%%.%df", nDigit);
		String strPrice = String.format(sDigit, (float)lPrice / Math.pow(10.0, nDigit));

		priceEdit.setText(strPrice);
	}

	private void setDiffPricePrice(long lPrice) {
		if (lPrice == -2147483648L) return;
		this.diffPrice = lPrice;
		if ((lPrice < this.diffMax) && (lPrice > this.diffMin)) {
			this.diffSeekBar.setProgress((int)(priceToStep(lPrice) - priceToStep(this.diffMin)));
		} else if (lPrice >= this.diffMax) {
			this.diffSeekBar.setProgress((int)(priceToStep(this.diffMax) - priceToStep(this.diffMin)));
		} else if (lPrice <= this.diffMin) {
			this.diffSeekBar.setProgress(0);
		}

		int nDigit = priceConverter.getDecimalDigits(); 
		String sDigit = String.format("%%.%df", nDigit);
		String strPrice = String.format(sDigit, (float)lPrice / Math.pow(10.0, nDigit));

		this.diffPriceEdit.setText(strPrice);
	}

	private void setOptionsPrice(long lPrice) {
		if (lPrice == -2147483648L) return;
		
		String strCurrentID = getOptionsExecutePriceInternalID();
		
		int digitCount;
		// If the current ID is not numeric or the step lookup fails, the method returns before
		// anything changes, including optionsPrice.
		try {
			digitCount = optionContractHelper.getStockStep(2, Integer.parseInt(strCurrentID));
		} catch (Exception e) {
			return;
		}

		//[[15min SpotPrice
		STOCK_DATA spotData = new STOCK_DATA();
		spotData.ServiceID = 2;
		spotData.StkSeq = Integer.parseInt(strCurrentID);
		spotData.InfoFlag = -1073741825L;
		RTStockDataInfo.GetStockData(spotData);
		//]]

		//[[RefOptionsPrice
		STOCK_DATA refOptionPriceStockData = new STOCK_DATA();
		refOptionPriceStockData.ServiceID = 2;
		refOptionPriceStockData.StkSeq = Integer.parseInt(strCurrentID);
		refOptionPriceStockData.InfoFlag = -536870913L;
		refOptionPriceStockData.Close = -2147483648L;
		RTStockDataInfo.GetStockData(refOptionPriceStockData);
		//]]
		
		this.optionsPrice = lPrice;
		
		String strPrice = String.valueOf(lPrice);
		if (lPrice < this.maxPriceOffset && lPrice > this.minPriceOffset) {
			this.diffSeekBar2.setProgress((int)(priceToStep(lPrice) - priceToStep(this.minPriceOffset)));
		} else if (lPrice >= this.maxPriceOffset) {
			this.diffSeekBar2.setProgress((int)(priceToStep(this.maxPriceOffset) - priceToStep(this.minPriceOffset)));
		} else if (lPrice <= this.minPriceOffset) {
			this.diffSeekBar2.setProgress(0);
		}

		// insert the decimal point digitCount places from the right
		if (strPrice.compareTo("0.0") != 0) {
			if (strPrice.length() == digitCount) {
				// Worked case with digitCount 2: "45" becomes "0.45".
				strPrice = "0." + strPrice;
			} else if (strPrice.length() < digitCount) {
				// Worked case with digitCount 2: "5" becomes "0.05".
				strPrice = "0.0" + strPrice;
			} else if (strPrice.length() > digitCount) {
				// Worked case with digitCount 2: "1234" becomes "12.34".
				strPrice = strPrice.substring(0, strPrice.length() - digitCount) + "."
						+ strPrice.substring(strPrice.length() - digitCount, strPrice.length());
			} else {
				strPrice = "0.0";
			}
		}
		AppLog.logDebug("Order", "[strPrice]" + strPrice);
		this.priceEdit2.setText(strPrice);
	}

	/**
	 * Returns the index of the first strike at or above the nearest futures reference price, or 0
	 * if there is none. This is the nearest strike only when the list is ascending.
	 */
	private int getOptionsExecutePriceNearestIndex() {
		int progress = 0;
		
		if (this.nearestFutureSeq == -1)
			return progress;
		
		PriceStepHelper priceStep = new PriceStepHelper(this.nearestFutureSeq);
		
		STOCK_NAME_INFO info = new STOCK_NAME_INFO();
		info.ServiceID = 6;
		info.StockSeq = this.nearestFutureSeq;
		RTStockNameInfo.GetStockNameInfo(info);
		
		STOCK_DATA stc = new STOCK_DATA();
		stc.ServiceID = info.ServiceID;
		stc.StkSeq = info.StockSeq;
		stc.InfoFlag = 1L;
		if (RTStockDataInfo.GetStockData(stc) && stc.Refp != -2147483648L) {
			AppLog.forceWarning("Order", "[StockData.Refp != STOCK_DATA.STK_DATA_NA]");
			
			// Converting to steps and back puts the reference price on the contract's tick grid
			// before it is formatted.
			long lfPriceConvert = CStkStep.StkStepToPrice(priceStep.priceToStep((int)stc.Refp),
					info.StockName.StockStep, info.ServiceID);
			
			int decimalDigit = priceStep.getDecimalDigits();
			String format = String.format("%%.%df", decimalDigit);
			refFuturesPriceText =
				String.format(format, (float)lfPriceConvert / Math.pow(10.0, decimalDigit));
						
			String[] futureArray = null;
			// Call strikes are used for orderKind 1 and put strikes for orderKind 2.
			if (this.orderKind == 1) {
				futureArray = callPrices;
			}
			if (this.orderKind == 2) {
				futureArray = buyMonthOptions;
			}
			
			boolean bInception = false;
			for (int i = 0; i < futureArray.length; i++) {
				if (Float.parseFloat(futureArray[i]) >= Float.parseFloat(refFuturesPriceText)) {
					progress = i;
					bInception = true;
					break;
				}
			}
			
			if (bInception) {			
				AppLog.forceWarning("Order", "[Step 5][m_bRegisterRefFuturesDataDown]" + this.refFuturesDataRegistered);
				// The strike is auto-selected only once. Later calls just return the index and
				// leave the user's choice alone.
				if (!this.refFuturesDataRegistered) {
					this.refFuturesDataRegistered = true;
					AppLog.forceWarning("Order", "[Step 5_1][m_bRegisterRefFuturesDataDown]" + this.refFuturesDataRegistered);
					if (this.orderKind == 1) {
						clearSpinnerSelection();
						this.fulfillIndex = progress;
						buyPriceLabel.setText(callPrices[this.fulfillIndex]);
						this.refreshSeekBars();
						this.refreshOptionsQuotation();
					} else if (this.orderKind == 2) {
						this.buyMonthIndex = progress;
						this.buyMonthSpinner.setMenuSelected(this.buyMonthIndex);
						this.buyMonthSpinner.refreshMenu();
					}
				}
			} else {
				progress = 0;
			}
			
			return progress;
		} else {
			AppLog.forceWarning("Order", "[Step 4][StockData.Refp == STOCK_DATA.STK_DATA_NA]");
			// Clearing the text makes findRefFuturesIndex fall back to 0, because parsing fails
			// and is caught.
			refFuturesPriceText = "";
			return progress;
		}
	}

	/**
	 * Any failure, such as an unparsable reference price or a missing strike list, gives index 0.
	 */
	private int findRefFuturesIndex() {
		int progress = 0;
		
		try {
			String[] futureArray = null;
			
			if (this.orderKind == 1) {
				futureArray = callPrices;
			}
			if (this.orderKind == 2) {
				futureArray = buyMonthOptions;
			}
			
			AppLog.forceWarning("Order", "[m_sRefFuturesPrice]" + refFuturesPriceText);
			for (int i = 0; i < futureArray.length; i++) {
				if (Float.parseFloat(futureArray[i]) >= Float.parseFloat(refFuturesPriceText)) {
					return i;
				}
			}
		} catch (Exception e) {
			
		}
		
		return progress;
	}

	private void loadOptionSpotInfo(int contract) {
		STOCK_SPOT_INFO spotInfo = new STOCK_SPOT_INFO();
		spotInfo.ServiceID = 2;
		spotInfo.SpotFlag = 0;
		// Contract numbers at or above PM_CONTRACT_OFFSET stand for the PM variant. The offset is
		// removed for the lookup, and PMFlag is set below.
		if (contract >= OptionDataManager.optPmOffset) {
			spotInfo.ContractID = (short)(contract - OptionDataManager.optPmOffset);
		} else {
			spotInfo.ContractID = (short)contract;
		}
		RTStockNameInfo.GetOptionSpotInfo(spotInfo);

		STOCK_NAME_INFO info = new STOCK_NAME_INFO();
		// With SpotFlag 1 there is no spot stock, so the spot IDs are cleared. The nearest future
		// is then found by the first three characters of SpotID instead of by IndexSeq.
		if (spotInfo.SpotFlag == 1) {
			spotServiceId = -1;
			spotStockSeq = -1;
		} else {
			info = new STOCK_NAME_INFO();
			info.ServiceID = spotInfo.SpotServiceID;
			info.StockSeq = spotInfo.SpotStockSeq;
			RTStockNameInfo.GetStockNameInfo(info);
			spotServiceId = info.ServiceID;
			spotStockSeq = info.StockSeq;
		}

		INDEX_NEAREST_FUTURE future = new INDEX_NEAREST_FUTURE();
		future.ServiceID = spotInfo.SpotServiceID;
		if (spotInfo.SpotFlag == 1 && spotInfo.SpotID.toString().length() > 2) {
			future.FutureID[0] = spotInfo.SpotID[0];
			future.FutureID[1] = spotInfo.SpotID[1];
			future.FutureID[2] = spotInfo.SpotID[2];
		} else {
			future.IndexSeq = spotInfo.SpotStockSeq;
		}
		if (contract >= OptionDataManager.optPmOffset) {
			future.PMFlag = true;
		} else {
			future.PMFlag = false;
		}
		RTStockNameInfo.GetIndexMapNearestFuturSeq(future);

		info.ServiceID = future.ServiceID;
		info.StockSeq = future.StkSeq;
		RTStockNameInfo.GetStockNameInfo(info);
		// If the name lookup gives no StockName, the previous nearest-future IDs are kept. A
		// deleted contract clears them.
		if (info.StockName != null) {
			if (info.StockName.StockDel == 1) {
				nearestFutureServiceId = -1;
				nearestFutureSeq = -1;
			} else {
				nearestFutureServiceId = info.ServiceID;
				nearestFutureSeq = info.StockSeq;
				AppLog.forceWarning("Order", "[Step 2][mIntFutureSeq]" + nearestFutureSeq);
			}
		}
	}

	void refreshStockBackground() {
		int backColor = -1;

		// Side 0 and side 1 get distinct row colours. Any other value leaves -1, which is
		// Color.WHITE. Rows that are null are skipped.
		if (side == 0) {
			backColor = -9748;
		} else if (side == 1) {
			backColor = -3874305;
		}

		for (int i = 0; i < rowCount; i++) {
			if (rowLayouts[i] != null) {
				rowLayouts[i].setBackgroundColor(backColor);
			}
		}

		backgroundFrame.setBackgroundColor(Color.BLACK);
	}

	void refreshOptionBackground() {
		int backColor = -1;

		if (buySellSecond == 0) {
			backColor = -9748;
		} else if (buySellSecond == 1) {
			backColor = -3874305;
		}

		// Only the first optionRowCount entries of lotRows are recoloured.
		for (int i = 0; i < optionRowCount; i++) {
			if (lotRows[i] != null) {
				lotRows[i].setBackgroundColor(backColor);
			}
		}

		backgroundFrame.setBackgroundColor(Color.BLACK);
	}

	/**
	 * Nothing is assigned while the order list is empty. Only service 6 with data ID 3 is handled.
	 */
	public void assignStockOrder(int nServiceID, int nDataID, int nStockSeq) {
		AppLog.logError("Order", "OrderStock");
		if (orderList.size() == 0) {
			return;
		}
		
		if (nServiceID == 6 && nDataID == 3) {
			STOCK_NAME_INFO info = new STOCK_NAME_INFO();
			info.ServiceID = 6;
			info.StockSeq = nStockSeq;
			RTStockNameInfo.GetStockNameInfo(info);

			// A spread contract goes to the diff-price path only if the broker supports it.
			// Otherwise the futures selection is cleared and futureSeq is reset, so
			// showFuturesName does nothing.
			if (info.StockName.FutureSpread) {
				if (BrokerCodes.isAlwaysSupported(Integer.parseInt(orderData.certType)) == 1) {
					clearSecondGroup();
					diffPriceStockSeq = nStockSeq;
					registerDiffPriceStock();
				} else {
					GradientToast.makeMessage(this.context, "未支援期貨價差委託！", 1).show();
					clearFirstGroup();
					futureSeq = -1;
					showFuturesName();
				}
			} else {
				clearFirstGroup();
				futureSeq = nStockSeq;
				showFuturesName(); // Futures
			}
		}
	}

	/**
	 * The indexes are stored first because loadOptionsOrder reads them from the fields. cpflag is
	 * narrowed to a byte.
	 */
	public void assignOptionsOrder(int contractIndex, int monthIndex, int fulfillIndex, int cpflag) {
		AppLog.logError("Order", "AssignOptionsOrder");
		if (orderList.size() == 0) return;
		
		this.contractIndex3 = contractIndex;
		this.monthIndex = monthIndex;
		this.fulfillIndex = fulfillIndex;
		this.bidAskMode = (byte)cpflag;
		
		onAssignOptionsOrder();
	}

	private void showFuturesName() {
		if (futureSeq == -1) {
			return;
		}
		
		STOCK_NAME_INFO info = new STOCK_NAME_INFO();
		info.ServiceID = 6;
		info.StockSeq = futureSeq;
		RTStockNameInfo.GetStockNameInfo(info);

		productInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		productInput.setText(new String(info.StockName.StockName));

		String strStockName;
		if (info.StockName.NearestFlag) {
			strStockName = new String(info.StockName.FStockName);
		} else {
			strStockName = new String(info.StockName.StockID);
		}

		// The substrings below assume the name is at least 7 characters long. A shorter name
		// throws StringIndexOutOfBoundsException.
		AppLog.logDebug("Order","[FuturePriceDiff]" + strStockName.substring(strStockName.length() - 4, strStockName.length()));
		
		if (info.StockName.FutureSpread
				&& BrokerCodes.isAlwaysSupported(Integer.parseInt(orderData.certType)) == 0) {
			GradientToast.makeMessage(this.context, "未支援期貨價差委託！", 1).show();
			productInput.setText("");
			return ;
		}
			
		// the year digit in the name decides whether the contract year is this year or the next
		String strTemp = strStockName.substring(strStockName.length() - 7, strStockName.length() - 6);
		String tempFuture = TextInputUtil.getTradeDateString();		
		tempFuture = tempFuture.substring(0, 4);		
		// Worked case: with a trade date starting "2024" and a name year digit of '5', the year
		// becomes "2025". A matching digit keeps "2024".
		if (tempFuture.charAt(3) != strTemp.charAt(0)) {			
			tempFuture = String.valueOf(Integer.parseInt(tempFuture) + 1);
		}
		
		// These are the two characters just before the last four of the name.
		String strTemp2 = strStockName.substring(strStockName.length() - 6, strStockName.length() - 4);
		
		String strNearestFuturesName = null;
		if (info.StockName.ExtID) {
			FUTURE_CONTRACT fContract = new FUTURE_CONTRACT();
			fContract.ServiceID = 6;
			// For ExtID names, the contract ID comes from a lookup on the first four characters of
			// the name.
			fContract.StockID = strStockName.substring(0, 4).toCharArray();
			if (RTStockNameInfo.GetContractData(fContract) && fContract.cContractID != null) {
				strNearestFuturesName = new String(fContract.cContractID);
			}
		} else {
			strNearestFuturesName = new String(info.StockName.cContractID);
			// MXF contracts are told apart by the digit in the fourth character of the name
			if (strNearestFuturesName.equals("MXF")) {
				char priceChar = strStockName.charAt(3);
				if ((priceChar >= '1') && (priceChar <= '9')) {
					strNearestFuturesName = "MX" + priceChar;
				}
			}
		}

		// Worked case: contract "ABC", year "2025" and "06" give "ABC&202506". The label keeps
		// this text even though it is hidden.
		contractLabelA.setText(strNearestFuturesName + "&" + tempFuture + strTemp2);
		contractLabelA.setVisibility(View.INVISIBLE);
		AppLog.logError("Order","[tvFuturesOptionsName]" + contractLabelA);
		
		registerOptionsStock();
	}
    boolean futuresPending = false;
    boolean diffPending = false;
    boolean optionsPending = false;
    boolean comboPending = false;
    boolean reorderPending = false;
    int selectedAccountIndex = -1;
    byte orderKind2 = 0;
    long futuresHighPrice = -2147483648L;
    long futuresLowPrice = -2147483648L;
    long diffHighPrice = -2147483648L;
    long diffLowPrice = -2147483648L;
    int optionsTickCount = 0;
    byte optionsCloseType = 0;
    boolean optionsBuyEnabled = false;
    byte comboCloseType = 0;
    int optionsStockSeq = -1;
    int firstLegMonthIndex = 0;
    int secondLegMonthIndex = 0;
    int diffCloseType = 0;

    /**
     * Fills the price-difference page from the contract at diffPriceStockSeq. Each leg's year and
     * month must be found in yearMonths. If either is missing, a toast is shown, the full name is
     * cleared and the method returns before any label, visibility or orderKind change.
     */
    private void assignDiffPriceContract()
    {
        // -1 means no contract has been chosen, and the panel is left as it was.
        if (this.diffPriceStockSeq != -1)
        {
            STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
            stockNameInfo.ServiceID = 6;
            stockNameInfo.StockSeq = this.diffPriceStockSeq;
            RTStockNameInfo.GetStockNameInfo(stockNameInfo);

            this.fullNameEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.editTextSize);
            String stockName = new String(stockNameInfo.StockName.StockName);
            String fullName = new String(stockNameInfo.StockName.FullName);
            // A "+" in the short name is carried over to the displayed full name.
            if (stockName.contains("+"))
                fullName = fullName + "+";
            this.fullNameEditText.setText(fullName);
            String stockID;
            // When NearestFlag is set, FStockName is used as the ID and parsed in place of
            // StockID.
            if (stockNameInfo.StockName.NearestFlag) {
                stockID = new String(stockNameInfo.StockName.FStockName);
            }
            else{
                stockID = new String(stockNameInfo.StockName.StockID);
            }

            AppLog.logDebug("Order", "[FuturePriceDiff]" + stockID.substring(stockID.length() - 4, stockID.length()));
            // The first three characters of the ID must be digits, or parseInt throws.
            int stockCategory = Integer.parseInt(stockID.substring(0, 3));
            AppLog.forceError("Order", "[strStockID]" + stockID);
            AppLog.forceError("Order", "[iStockCategory]" + stockCategory);

            assignDiffPriceContract();

            // First leg: the last year digit sits 7 characters from the end, followed by the month
            String curTradeDate = TextInputUtil.getTradeDateString().substring(0, 4);
            // Reading from the end needs an ID of at least 7 characters. The trade date holds only
            // the year digit, so a mismatch is taken as the following year. With trade year 2024
            // and digit '5', curTradeDate becomes "2025".
            String firstLegYear = stockID.substring(stockID.length() - 7, stockID.length() - 6);
            if (curTradeDate.charAt(3) != firstLegYear.charAt(0)) {
                int nextYear = Integer.parseInt(curTradeDate);
                nextYear++;
                curTradeDate = String.valueOf(nextYear);
            }

            // The decade is taken from the year after any increment, so a rollover works. With
            // trade year 2029 and digit '0', "2030" gives the prefix "203", and the result is
            // "2030".
            firstLegYear = curTradeDate.substring(0, 3) + stockID.substring(stockID.length() - 7, stockID.length() - 6);
            String firstLegMonth = stockID.substring(stockID.length() - 6, stockID.length() - 4);

            String contractID = null;
            if (stockNameInfo.StockName.cContractID != null) {
                contractID = new String(stockNameInfo.StockName.cContractID);
            }

            // Weekly MXF contracts carry a week digit and are listed as "<month>W<week>"
            String monthKey;
            if (contractID.equals("MXF")) {
                // The week digit is read at a fixed position from the start, not the end. Weekly
                // keys carry no year, for example "03W2". Other keys are year plus month, for
                // example "202503".
                char weekDigit = stockID.charAt(3);
                if (weekDigit >= '1' && weekDigit <= '9') {
                    monthKey = firstLegMonth + "W" + weekDigit;
                }else{
                    monthKey = firstLegYear + firstLegMonth;
                }
            }
            else{
                monthKey = firstLegYear + firstLegMonth;
            }

            boolean isFound = false;
            // Linear search over the first yearMonthCount entries. On a match, firstLegMonthIndex
            // is left at the matching index.
            for (this.firstLegMonthIndex = 0; this.firstLegMonthIndex < this.yearMonthCount; this.firstLegMonthIndex += 1) {
                if (this.yearMonths[this.firstLegMonthIndex].equals(monthKey)) {
                    isFound = true;
                    break;
                }
            }
            // The second leg is never checked when the first fails, so secondLegMonthIndex keeps
            // its earlier value.
            if (!isFound) {
                this.firstLegMonthIndex = -1;
                GradientToast.makeMessage(this.context, "\u8a72\u5230\u671f\u6708\u4efd\u7121\u50f9\u5dee\u5546\u54c1\uff0c\u8acb\u91cd\u65b0\u9078\u64c7\uff01", 1).show();
                this.fullNameEditText.setText("");
                return;
            }

            // Second leg: the last year digit sits 3 characters from the end, followed by the month
            curTradeDate = TextInputUtil.getTradeDateString().substring(0, 4);
            String secondLegYear = stockID.substring(stockID.length() - 3, stockID.length() - 2);
            // Same year rule as the first leg, using the digit 3 characters from the end.
            if (curTradeDate.charAt(3) != secondLegYear.charAt(0)) {
                int nextYear = Integer.parseInt(curTradeDate);
                nextYear++;
                curTradeDate = String.valueOf(nextYear);
            }
            secondLegYear = curTradeDate.substring(0, 3) + stockID.substring(stockID.length() - 3, stockID.length() - 2);
            // The second leg's month is the last two characters of the ID.
            String secondLegMonth = stockID.substring(stockID.length() - 2);

            if (contractID.equals("MXF")) {
                // The second leg's week digit sits at position 7 from the start, so weekly IDs
                // need at least 8 characters.
                char weekDigit = stockID.charAt(7);
                if (weekDigit >= '1' && weekDigit <= '9') {
                    monthKey = secondLegMonth + "W" + weekDigit;
                }
                else {
                    monthKey = secondLegYear + secondLegMonth;
                }
            }
            else{
                monthKey = secondLegYear + secondLegMonth;
            }

            isFound = false;
            for (this.secondLegMonthIndex = 0; this.secondLegMonthIndex < this.yearMonthCount; this.secondLegMonthIndex += 1) {
                if (this.yearMonths[this.secondLegMonthIndex].equals(monthKey)) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                this.secondLegMonthIndex = -1;
                GradientToast.makeMessage(this.context, "\u8a72\u5230\u671f\u6708\u4efd\u7121\u50f9\u5dee\u5546\u54c1\uff0c\u8acb\u91cd\u65b0\u9078\u64c7\uff01", 1).show();
                this.fullNameEditText.setText("");
                return;
            }

            String productName = new String(stockNameInfo.StockName.cContractID);
            // Weekly contracts are labelled "MX" plus the week digit. The label always shows the
            // first leg's year and month.
            if (productName.equals("MXF")) {
                char weekDigit = stockID.charAt(3);
                if ((weekDigit >= '1') && (weekDigit <= '9')) {
                    productName = "MX" + weekDigit;
                }
            }
            this.contractLabelA.setText(productName + "&" + firstLegYear + firstLegMonth);
            this.blankLabel.setVisibility(TextView.INVISIBLE);
            registerDiffPriceStock();
            updateDiffCloseButtons();
            setButtonState(this.futuresButton3, false, 0);
            setButtonState(this.spreadButton2, true, 1);
            setButtonState(this.optionButton2, false, 1);
            setButtonState(this.comboButton2, false, 2);

            // Of the four page containers, only lotContainer stays visible on the price-difference
            // page.
            this.contentLayout.setVisibility(LinearLayout.INVISIBLE);
            this.lotContainer.setVisibility(LinearLayout.VISIBLE);
            this.diffPriceContainer.setVisibility(LinearLayout.INVISIBLE);
            this.formPanel.setVisibility(LinearLayout.INVISIBLE);

            // orderKind changes only after both legs are found.
            this.orderKind = 3;
            refreshStockBackground();
        }
    }

    /**
     * contractNames is keyed by the decimal string of contractIndex3. If the key is absent, get
     * returns null and the call fails.
     */
    private void updateContractNameText()
    {
        String sContractName = this.contractNames.get(Integer.toString(this.contractIndex3)).ContractName.toString();
        this.contractNameEdit.setText(sContractName);
    }
    /**
     * Reopens the options page for the contract at contractIndex3. Unlike initialNewOptionsOrder,
     * it keeps monthIndex, fulfillIndex and bidAskMode, so the earlier month, strike and call/put
     * choice reappear.
     */
    private void onAssignOptionsOrder()
    {
        this.isBusy = true;
        this.diffPricePending = true;
        this.orderKind = 1;
        updateContractNameText();
        buildCallContractNames();
        buildCallFulfillPrices();
        this.productSpinner.setMenuLabels(0, this.callNames);
        this.productSpinner.refreshMenu();
        this.productSpinner.setMenuSelected(this.monthIndex);
        this.optionSpinnerB.setMenuLabels(0, this.callPrices);
        this.optionSpinnerB.refreshMenu();
        this.optionSpinnerB.setMenuSelected(this.fulfillIndex);

        // monthIndex and fulfillIndex must be valid indexes into callNames and callPrices as just
        // loaded.
        this.monthView.setText(this.callNames[this.monthIndex]);
        this.buyPriceLabel.setText(this.callPrices[this.fulfillIndex]);

        setButtonState(this.autoOpenButton, true, 0);
        setButtonState(this.newOpenButton, false, 1);
        setButtonState(this.closeOutButton, false, 2);
        this.optionsCloseType = 0;

        setButtonState(this.diffModeOneButton, false, 0);
        setButtonState(this.diffModeTwoButton, false, 1);
        setButtonState(this.diffModeThreeButton, true, 2);
        this.contractIndex = 0;

        // Account type 1 preselects buy, 2 preselects sell, and 0 selects neither (side -1). Any
        // other value leaves buySell unchanged.
        if (this.accountType == 0) {
            setButtonState(this.buyButton3, false, 0);
            setButtonState(this.lotModeTwoButton, false, 0);
            this.buySell = -1;
        } else if (this.accountType == 1) {
            setButtonState(this.buyButton3, true, 0);
            setButtonState(this.lotModeTwoButton, false, 0);
            this.buySell = 0;
        } else if (this.accountType == 2) {
            setButtonState(this.buyButton3, false, 0);
            setButtonState(this.lotModeTwoButton, true, 0);
            this.buySell = 1;
        }

        refreshButtons();

        this.buyTypeLabel.setText(this.directionNames[this.bidAskMode]);
        if (this.bidAskMode == 0) {
            // -65536 is opaque red (0xFFFF0000) for the first direction. -16744193 is opaque
            // 0xFF0080FF blue for the other.
            this.buyTypeLabel.setTextColor(-65536); } else {
            this.buyTypeLabel.setTextColor(-16744193);
        }
        setOptionsLot(1);
        setButtonState(this.diffTabOneButton, true, 0);
        setButtonState(this.diffTabTwoButton, false, 1);
        setButtonState(this.diffTabThreeButton, false, 2);
        this.priceType2 = 1;

        // Price type 1 goes with the limit button selected above, and the price starts at "0.0".
        this.priceEdit2.setText("0.0");
        this.priceEdit2.setVisibility(0);

        refreshSeekBars();
        setButtonState(this.futuresButton2, false, 0);
        setButtonState(this.futuresSpreadButton, false, 1);
        setButtonState(this.orderTypeButton, true, 1);
        setButtonState(this.multiLegButton, false, 2);

        this.contentLayout.setVisibility(LinearLayout.INVISIBLE);
        this.lotContainer.setVisibility(LinearLayout.INVISIBLE);
        this.diffPriceContainer.setVisibility(LinearLayout.VISIBLE);
        this.formPanel.setVisibility(LinearLayout.INVISIBLE);

        AppLog.logDebug("Order", "[OnAssignOptionsOrder]");

        this.orderKind = 1;
        refreshButtons();
        // The broker-specific open/close layout runs last, so its optionsCloseType overrides the 0
        // set above.
        updateOptionsOpenCloseButtons();
        // The page is fully laid out before the toast is shown for an account list with no
        // entries.
        if(this.orderList.size()<=0) {
            GradientToast.makeMessage(this.context, "\u8acb\u81f3\u5e33\u52d9\u7ba1\u7406\u65b0\u589e\u5e33\u865f", 1).show();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //初始化 FuturesOrder
    public void initialNewFuturesOrder() {
        AppLog.logDebug("Order", "[InitialNewFuturesOrder]");
        // Futures reset: no price, one lot, limit price, ROD and cleared quotes. The buy/sell
        // preselection follows accountType.
        this.orderKind = 0;
        clearPriceLabels();
        this.productInput.setText("");
        this.blankLabel.setText("");
        // Reset together with the quote views so that no earlier contract's last price or time
        // carries over.
        this.lastPriceC = 0;
        this.lastOrderTime = 0;
        // Same accountType rule as the options page: 0 selects neither side (-1), 1 selects buy
        // and 2 selects sell.
        if (this.accountType == 0)
        {
            setButtonState(this.buyButton2, false, 0);
            setButtonState(this.sellButton, false, 0);
            this.side = -1;
        } else if (this.accountType == 1)
        {
            setButtonState(this.buyButton2, true, 0);
            setButtonState(this.sellButton, false, 0);
            this.side = 0;
        } else if (this.accountType == 2)
        {
            setButtonState(this.buyButton2, false, 0);
            setButtonState(this.sellButton, true, 0);
            this.side = 1;
        }

        refreshStockBackground();

        setLot(1);

        updateFuturesCloseButtons();
        updateFuturesTabs();
        setButtonState(this.limitButton, true, 0);
        setButtonState(this.marketButton, false, 1);
        setButtonState(this.rangeMarketButton, false, 2);
        this.orderKind2 = 1;

        this.priceEdit.setText("");
        this.priceEdit.setVisibility(0);
        this.priceSeekBar.setProgress(0);

        setButtonState(this.iocButton, false, 0);
        setButtonState(this.fokButton, false, 1);
        setButtonState(this.modeButton3, true, 2);
        this.dayOrderLocked = 0;

        this.modeButton3.setVisibility(0);

        this.scrollView.pageScroll(ScrollView.FOCUS_UP);
        this.bidView.resetState();
        this.bidView.setText("----");
        // -1 is opaque white (0xFFFFFFFF), the neutral colour shown with the "----" placeholder.
        this.bidView.setTextColor(-1);

        this.askView2.resetState();
        this.askView2.setText("----");
        this.askView2.setTextColor(-1);

        this.lastQuoteView.resetState();
        this.lastQuoteView.setText("----");
        this.lastQuoteView.setTextColor(-1);

        this.buyEnabled = true;

        updateFuturesCloseButtons();
        // actionHandler is optional, and clearing it is skipped when it is null.
        if (this.actionHandler != null)
        {
            this.actionHandler.clearQuote();
        }
    }

    /**
     * Resets the price-difference page. Both month spinners get a single empty entry, so selecting
     * index 0 stays valid before any contract is loaded.
     */
    public void initialNewDiffPriceFuturesOrder() {
        AppLog.logDebug("Order", "[InitialNewDiffPriceFuturesOrder]");

        this.orderKind = 3;

        clearPriceLabels();
        this.fullNameEditText.setText("");

        refreshStockBackground();

        this.buyLegMenu.setMenu(new String[]{""});
        this.buyLegMenu.setSelected(0);
        this.monthSpinner2.setMenu(new String[]{""});
        this.monthSpinner2.setSelected(0);

        setDiffPriceLot(1);
        updateDiffCloseButtons();
        // Lays out this page's tab row, collapsing the spread tab for brokers without spread
        // support.
        sendOrder();

        setButtonState(this.limitButton2, true, 0);
        setButtonState(this.lotTabTwoButton, false, 1);
        setButtonState(this.lotTabThreeButton, false, 2);
        this.lotTab = 1;
        this.diffPriceEdit.setText("");
        this.diffPriceEdit.setVisibility(0);
        this.diffSeekBar.setProgress(0);

        setButtonState(this.iocButton2, false, 0);
        setButtonState(this.fokButton2, false, 1);
        setButtonState(this.lotSubThreeButton, true, 2);
        this.lotSubMode = 0;
        this.lotSubThreeButton.setVisibility(0);

        this.scrollView.pageScroll(ScrollView.FOCUS_UP);

        // changed is set before refreshDiffOrderView so that the refresh sees the reset state.
        this.changed = true;
        updateDiffCloseButtons();

        this.askView.resetState();
        this.askView.setText("----");
        this.askView.setTextColor(-1);

        this.closeView.resetState();
        this.closeView.setText("----");
        this.closeView.setTextColor(-1);

        this.bidView2.resetState();
        this.bidView2.setText("----");
        this.bidView2.setTextColor(-1);

        if (this.fivePriceView != null)
        {
            // fivePriceView is optional, and clearing it is skipped when it is null.
            this.fivePriceView.clearValues();
        }
    }
    /**
     * Shows the futures open/close buttons for the account's broker group. Group 1 shows all four
     * with auto selected. Group 2 has no auto, selects new and sets closeType 1. Group 3 shows
     * auto and day trade. Every other group shows auto, new and close.
     */
    public void updateFuturesCloseButtons() {
        // If certType is not a number, the exception is logged and the group stays 0, which takes
        // the default three-button layout.
        byte brokerGroup = 0;
        try {
            int brokerID = Integer.parseInt(this.orderData.certType);
            brokerGroup = BrokerCodes.getFuturesBrokerGroup(brokerID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All four buttons are hidden first, so only the set chosen below is visible.
        this.autoButton.setVisibility(View.INVISIBLE);
        this.openButton.setVisibility(View.INVISIBLE);
        this.closeButton2.setVisibility(View.INVISIBLE);
        this.dayTradeButton.setVisibility(View.INVISIBLE);
        if (brokerGroup != 1) {
            if (brokerGroup != 2) {
                if (brokerGroup != 3) {
                    this.autoButton.setVisibility(View.VISIBLE);
                    this.openButton.setVisibility(View.VISIBLE);
                    this.closeButton2.setVisibility(View.VISIBLE);
                    setButtonState(this.autoButton, true, 0);
                    setButtonState(this.openButton, false, 1);
                    setButtonState(this.closeButton2, false, 2);
                    this.closeType = 0;
                } else {
                    this.autoButton.setVisibility(View.VISIBLE);
                    this.dayTradeButton.setVisibility(View.VISIBLE);
                    setButtonState(this.autoButton, true, 0);
                    setButtonState(this.dayTradeButton, false, 2);
                    this.closeType = 0;
                }
            } else {
                this.openButton.setVisibility(View.VISIBLE);
                this.closeButton2.setVisibility(View.VISIBLE);
                this.dayTradeButton.setVisibility(View.VISIBLE);
                setButtonState(this.openButton, true, 0);
                setButtonState(this.closeButton2, false, 1);
                setButtonState(this.dayTradeButton, false, 2);
                this.closeType = 1;
            }
        } else {
            this.autoButton.setVisibility(View.VISIBLE);
            this.openButton.setVisibility(View.VISIBLE);
            this.closeButton2.setVisibility(View.VISIBLE);
            this.dayTradeButton.setVisibility(View.VISIBLE);
            setButtonState(this.autoButton, true, 0);
            setButtonState(this.openButton, false, 1);
            setButtonState(this.closeButton2, false, 1);
            setButtonState(this.dayTradeButton, false, 2);
            this.closeType = 0;
        }
    }

    /**
     * Same broker-group rules as updateFuturesCloseButtons, applied to the price-difference page
     * and diffCloseType.
     */
    public void updateDiffCloseButtons() {
        byte brokerGroup = 0;
        try {
            int brokerID = Integer.parseInt(this.orderData.certType);
            brokerGroup = BrokerCodes.getFuturesBrokerGroup(brokerID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.autoButton2.setVisibility(View.INVISIBLE);
        this.newPositionButton.setVisibility(View.INVISIBLE);
        this.closePositionButton.setVisibility(View.INVISIBLE);
        this.flatButton.setVisibility(View.INVISIBLE);
        if (brokerGroup != 1) {
            if (brokerGroup != 2) {
                if (brokerGroup != 3) {
                    this.autoButton2.setVisibility(View.VISIBLE);
                    this.newPositionButton.setVisibility(View.VISIBLE);
                    this.closePositionButton.setVisibility(View.VISIBLE);
                    setButtonState(this.autoButton2, true, 0);
                    setButtonState(this.newPositionButton, false, 1);
                    setButtonState(this.closePositionButton, false, 2);
                    this.diffCloseType = 0;
                } else {
                    this.autoButton2.setVisibility(View.VISIBLE);
                    this.flatButton.setVisibility(View.VISIBLE);
                    setButtonState(this.autoButton2, true, 0);
                    setButtonState(this.flatButton, false, 2);
                    this.diffCloseType = 0;
                }
            } else {
                this.newPositionButton.setVisibility(View.VISIBLE);
                this.closePositionButton.setVisibility(View.VISIBLE);
                this.flatButton.setVisibility(View.VISIBLE);
                setButtonState(this.newPositionButton, true, 0);
                setButtonState(this.closePositionButton, false, 1);
                setButtonState(this.flatButton, false, 2);
                this.diffCloseType = 1;
            }
        } else {
            this.autoButton2.setVisibility(View.VISIBLE);
            this.newPositionButton.setVisibility(View.VISIBLE);
            this.closePositionButton.setVisibility(View.VISIBLE);
            this.flatButton.setVisibility(View.VISIBLE);
            setButtonState(this.autoButton2, true, 0);
            setButtonState(this.newPositionButton, false, 1);
            setButtonState(this.closePositionButton, false, 1);
            setButtonState(this.flatButton, false, 2);
            this.diffCloseType = 0;
        }
    }
    /**
     * Resets the futures page tab row, then collapses the spread tab when getSpreadSupport returns
     * 0. A failed certType parse also leaves 0 and collapses it.
     */
    public void updateFuturesTabs() {
        byte brokerGroup = 0;
        try {
            int brokerID = Integer.parseInt(this.orderData.certType);
            brokerGroup = BrokerCodes.isAlwaysAvailable(brokerID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. Equal weights of 81 share the row evenly.
        // Resetting first undoes a collapse left from an earlier account.
        this.futuresButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
        this.spreadButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 81.0F));
        this.optionButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
        this.comboButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));

        // Collapse the second tab when the broker does not support it
        if (brokerGroup == 0) {
            this.spreadButton.setLayoutParams(new LinearLayout.LayoutParams(-2, -1, 0.0F));
            // Weight 0 with a width of 0 leaves the tab taking no space in the row.
            this.spreadButton.setWidth(0);

        }
    }

    /**
     * Same tab rule as updateFuturesTabs, applied to the options page.
     */
    public void updateOptionsTabs() {
        byte brokerGroup = 0;
        try {
            int brokerID = Integer.parseInt(this.orderData.certType);
            brokerGroup = BrokerCodes.isAlwaysAvailable(brokerID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.futuresButton2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
        this.futuresSpreadButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 81.0F));
        this.orderTypeButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
        this.multiLegButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));

        if (brokerGroup == 0) {
            this.futuresSpreadButton.setLayoutParams(new LinearLayout.LayoutParams(-2, -1, 0.0F));
            this.futuresSpreadButton.setWidth(0);

        }
    }

    /**
     * Despite the name, this only lays out the price-difference page's tab row, using the same
     * spread-support rule as the other tab methods.
     */
    public void sendOrder() {
        byte brokerGroup = 0;
        try {
            int brokerID = Integer.parseInt(this.orderData.certType);
            brokerGroup = BrokerCodes.isAlwaysAvailable(brokerID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.futuresButton3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
        this.spreadButton2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 81.0F));
        this.optionButton2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
        this.comboButton2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));

        if (brokerGroup == 0) {
            this.spreadButton2.setLayoutParams(new LinearLayout.LayoutParams(-2, -1, 0.0F));
            this.spreadButton2.setWidth(0);

        }
    }

    /**
     * Same tab rule as updateFuturesTabs, applied to the combo page.
     */
    public void updateComboTabs() {
        byte brokerGroup = 0;
        try {
            int brokerID = Integer.parseInt(this.orderData.certType);
            brokerGroup = BrokerCodes.isAlwaysAvailable(brokerID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.futuresButton4.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
        this.futuresSpreadButton2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 81.0F));
        this.optionRightButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
        this.complexButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
        if (brokerGroup == 0) {
            this.futuresSpreadButton2.setLayoutParams(new LinearLayout.LayoutParams(-2, -1, 0.0F));
            this.futuresSpreadButton2.setWidth(0);

        }
    }

    /**
     * Group 1 from getAutoOpenCloseGroup hides auto, selects new and sets optionsCloseType 1. Any
     * other group, including 0 after a parse failure, shows auto, new and close with auto
     * selected.
     */
    public void updateOptionsOpenCloseButtons() {
        byte brokerGroup = 0;
        try {
            int brokerID = Integer.parseInt(this.orderData.certType);
            brokerGroup = BrokerCodes.getAutoOpenCloseGroup(brokerID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.autoOpenButton.setVisibility(View.INVISIBLE);
        this.newOpenButton.setVisibility(View.INVISIBLE);
        this.closeOutButton.setVisibility(View.INVISIBLE);
        if (brokerGroup != 1) {
            this.autoOpenButton.setVisibility(View.VISIBLE);
            this.newOpenButton.setVisibility(View.VISIBLE);
            this.closeOutButton.setVisibility(View.VISIBLE);
            setButtonState(this.autoOpenButton, true, 0);
            setButtonState(this.newOpenButton, false, 1);
            setButtonState(this.closeOutButton, false, 2);
            this.optionsCloseType = 0;
        } else {
            this.newOpenButton.setVisibility(View.VISIBLE);
            this.closeOutButton.setVisibility(View.VISIBLE);
            setButtonState(this.newOpenButton, true, 0);
            setButtonState(this.closeOutButton, false, 0);
            this.optionsCloseType = 1;
        }
    }

    /**
     * Same group rule as the options page, applied to the combo buttons and comboCloseType.
     */
    public void updateComboOpenCloseButtons() {
        byte brokerGroup = 0;
        try {
            int brokerID = Integer.parseInt(this.orderData.certType);
            brokerGroup = BrokerCodes.getAutoOpenCloseGroup(brokerID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.autoButton3.setVisibility(View.INVISIBLE);
        this.newPositionButton2.setVisibility(View.INVISIBLE);
        this.closeButton3.setVisibility(View.INVISIBLE);

        if (brokerGroup != 1) {
            this.autoButton3.setVisibility(View.VISIBLE);
            this.newPositionButton2.setVisibility(View.VISIBLE);
            this.closeButton3.setVisibility(View.VISIBLE);
            setButtonState(this.autoButton3, true, 0);
            setButtonState(this.newPositionButton2, false, 0);
            setButtonState(this.closeButton3, false, 0);
            this.comboCloseType = 0;
        } else {
            this.newPositionButton2.setVisibility(View.VISIBLE);
            this.closeButton3.setVisibility(View.VISIBLE);
            setButtonState(this.newPositionButton2, true, 0);
            setButtonState(this.closeButton3, false, 0);
            this.comboCloseType = 1;
        }
    }

    /**
     * Full options reset: no contract (optionsStockSeq -1), the first month and strike, call, one
     * lot, limit at "0.0", ROD and cleared quotes.
     */
    public void initialNewOptionsOrder()
    {
        AppLog.logDebug("Order", "InitialNewOptionsOrder");

        clearPriceLabels();
        clearOptionsState();
        this.contractIndex3 = 0;
        this.optionsStockSeq = -1;
        this.inputLocked = false;
        this.optionsMinIndex = 0;
        this.downStopStepOpt = 0;
        this.maxPriceOffset = 0;
        this.minPriceOffset = 0;
        this.contractNameEdit.setText("");
        this.contractNameEdit.requestFocus();

        buildCallContractNames();
        buildCallFulfillPrices();
        this.monthIndex = 0;
        this.productSpinner.setMenuLabels(0, this.callNames);
        this.productSpinner.refreshMenu();
        this.productSpinner.setMenuSelected(this.monthIndex);
        this.monthView.setText("----");

        this.fulfillIndex = 0;
        this.optionSpinnerB.setMenuLabels(0, this.callPrices);
        this.optionSpinnerB.refreshMenu();
        this.optionSpinnerB.setMenuSelected(this.fulfillIndex);
        this.buyPriceLabel.setText("----");

        updateOptionsOpenCloseButtons();
        updateOptionsTabs();
        // These run after updateOptionsOpenCloseButtons, so they reselect auto and set
        // optionsCloseType to 0 whatever the broker group.
        setButtonState(this.autoOpenButton, true, 0);
        setButtonState(this.newOpenButton, false, 1);
        setButtonState(this.closeOutButton, false, 2);
        this.optionsCloseType = 0;

        if (this.accountType == 0)
        {
            setButtonState(this.buyButton3, false, 0);
            setButtonState(this.lotModeTwoButton, false, 0);
            this.buySell = -1;
        }
        else if (this.accountType == 1)
        {
            setButtonState(this.buyButton3, true, 0);
            setButtonState(this.lotModeTwoButton, false, 0);
            this.buySell = 0;
        }
        else if (this.accountType == 2)
        {
            setButtonState(this.buyButton3, false, 0);
            setButtonState(this.lotModeTwoButton, true, 0);
            this.buySell = 1;
        }

        refreshButtons();
        // Call is preselected and priceType 0 matches it. The direction label still shows "----"
        // until a contract is chosen.
        setButtonState(this.extraButtonOne, true, 0);
        setButtonState(this.extraButtonTwo, false, 2);
        this.priceType = 0;

        this.buyTypeLabel.setText("----");

        setOptionsLot(1);
        setButtonState(this.diffTabOneButton, true, 0);
        setButtonState(this.diffTabTwoButton, false, 1);
        setButtonState(this.diffTabThreeButton, false, 2);
        this.priceType2 = 1;

        this.priceEdit2.setText("0.0");
        this.priceEdit2.setVisibility(0);
        this.diffSeekBar2.setProgress(0);

        setButtonState(this.diffModeOneButton, false, 0);
        setButtonState(this.diffModeTwoButton, false, 1);
        setButtonState(this.diffModeThreeButton, true, 2);
        this.contractIndex = 0;

        this.diffModeThreeButton.setVisibility(0);

        this.bidQuoteView.resetState();
        this.bidQuoteView.setText("----");
        this.bidQuoteView.setTextColor(-1);

        this.midQuoteView.resetState();
        this.midQuoteView.setText("----");
        this.midQuoteView.setTextColor(-1);

        this.askQuoteView.resetState();
        this.askQuoteView.setText("----");
        this.askQuoteView.setTextColor(-1);
        // contractLoader is optional, and clearing it is skipped when it is null.
        if (this.contractLoader != null)
        {
            this.contractLoader.clearValues();
        }

        this.optionsBuyEnabled = true;
        updateOptionsOpenCloseButtons();
    }
    private static final String LOG_TAG = "Order";
    boolean compoundInitialized = false;
    boolean compoundLoaded = false;
    boolean refreshTermFlag = false;
    boolean refreshValidFlag = false;
    boolean compoundReady = false;
    long lastPriceD = 0L;

  byte sideIndex = 0;
  byte contractSideIndex = 0;
  byte rightIndex = 0;
  byte rightIndex2 = 0;
  byte directionIndex = 2;
  boolean executePriceSet = false;
    private Context _ctx;

    /**
     * Returns the compound-option form to its defaults. The four lists are rebuilt first, because
     * the spinners below are relabelled from them.
     */
    public void resetOrderForm() {
        compoundMonth = 0;
        inputLocked = false;
        optionContractEdit.setText("");
        buildCompoundContractCodes();
        buildCompoundFulfillPrices();
        buildCompoundContractCodesAlt();
        buildCompoundFulfillPricesAlt();
        selectedTab = 0;
        strategySpinnerView.setSelected(selectedTab);
        setCompoundOptionsLot(1);
        clearFirstGroup();
        clearSecondGroup();
        setButtonState(autoButton3, true, 0);
        setButtonState(newPositionButton2, false, 1);
        setButtonState(closeButton3, false, 2);
        orderKind2 = 0;
        setButtonState(directionButton1, true, 0);
        setButtonState(directionButton2, false, 0);
        setButtonState(directionButton3, false, 0);
        directionButton3.setVisibility(View.INVISIBLE);
        directionIndex = 2;
        sideIndex = 0;
        sideSpinner.setMenuSelected(sideIndex);
        contractSideIndex = 0;
        contractSideSpinner.setMenuSelected(contractSideIndex);
        rightIndex = 0;
        rightSpinner.setMenuSelected(rightIndex);
        rightIndex2 = 0;
        rightSpinner2.setMenuSelected(rightIndex2);
        buyContractIndex = 0;
        buyContractSpinner.setMenuLabels(0, buyContractOptions);
        buyContractSpinner.refreshMenu();
        buyContractSpinner.setMenuSelected(buyContractIndex);
        compoundStrike2 = 0;
        monthSpinner22.setMenuLabels(0, compoundCodesB);
        monthSpinner22.refreshMenu();
        monthSpinner22.setMenuSelected(compoundStrike2);
        buyMonthIndex = 0;
        buyMonthSpinner.setMenuLabels(0, buyMonthOptions);
        buyMonthSpinner.refreshMenu();
        buyMonthSpinner.setMenuSelected(buyMonthIndex);
        contractIndex2 = 0;
        contractSpinner22.setMenuLabels(0, compoundPrices2);
        contractSpinner22.refreshMenu();
        contractSpinner22.setMenuSelected(contractIndex2);
        setButtonState(limitPriceButton, true, 0);
        setButtonState(marketPriceButton, false, 2);
        modeFlag = 1;
        decimalEdit.setText("");
        decimalEdit.setVisibility(View.VISIBLE);
        // clearPriceLabels sets the leg indexes back to 0 again, matching the spinner selections
        // made above.
        clearPriceLabels();
        closeEnabled = true;
        refreshCloseButton();
    }
    // --- Tab 0：期貨 ---

    public void onClosePositionFuturesOrder(int serviceID, int orderType, int stockSeq, int tradeType,
                                            int buySellSide, int lot) {
        AppLog.logError(LOG_TAG, "ClosePositionFuturesOrder");
        if (orderList.size() == 0) return;
        if (serviceID == 6 && orderType == 3) {
            futureSeq = stockSeq;
            closeType = (byte) tradeType;
            this.side = (byte) buySellSide;
            futuresLot = lot;
            showFuturesClosePosition();
        }
    }

    /**
     * Fills the futures tab from the stored close-position fields. futureSeq -1 means no contract,
     * and then nothing changes.
     */
    private void showFuturesClosePosition() {
        AppLog.logDebug(LOG_TAG, "OnClosePositionFuturesOrder");
        orderKind = 0;
        if (futureSeq != -1) {
            STOCK_NAME_INFO info = new STOCK_NAME_INFO();
            info.ServiceID = 6;
            info.StockSeq = futureSeq;
            RTStockNameInfo.GetStockNameInfo(info);
            productInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
            productInput.setText(new String(info.StockName.StockName));
            String contractCode = new String(info.StockName.StockID);
            // The contract code must be at least seven characters long. The character seven places
            // from the end is compared with the last digit of the trade-date year, and the two
            // characters after it are the month. A shorter code makes substring throw.
            String checkDigit = contractCode.substring(contractCode.length() - 7, contractCode.length() - 6);
            String period = TextInputUtil.getTradeDateString().substring(0, 4);
            // the year digit of the contract code differs when the contract expires next year
            if (period.charAt(3) != checkDigit.charAt(0)) {
                int year = Integer.parseInt(period);
                year += 1;
                period = String.valueOf(year);
            }
            String futMonth = contractCode.substring(contractCode.length() - 6, contractCode.length() - 4);
            String contractTag = null;
            if (info.StockName.ExtID) {
                FUTURE_CONTRACT futContract = new FUTURE_CONTRACT();
                futContract.ServiceID = 6;
                futContract.StockID = contractCode.substring(0, 4).toCharArray();
                if (RTStockNameInfo.GetContractData(futContract) && futContract.cContractID != null) {
                    contractTag = new String(futContract.cContractID);
                }
            } else {
                contractTag = new String(info.StockName.cContractID);
                // An MXF contract whose fourth code character is a digit from 1 to 9 gets the tag
                // "MX" plus that digit. A '0' or a non-digit there keeps "MXF".
                if (contractTag.equals("MXF")) {
                    char ch = contractCode.charAt(3);
                    if (ch >= '1' && ch <= '9') {
                        contractTag = "MX" + ch;
                    }
                }
            }
            // The label reads tag&YYYYMM: the four-digit year from above followed by the two-digit
            // month taken from the code.
            contractLabelA.setText(contractTag + "&" + period + futMonth);
            contractLabelA.setVisibility(View.INVISIBLE);
            // side 0 is buy and any other value is sell.
            if (side == 0) {
                setButtonState(buyButton2, true, 0);
                setButtonState(sellButton, false, 2);
            } else {
                setButtonState(buyButton2, false, 0);
                setButtonState(sellButton, true, 2);
            }
            refreshStockBackground();
            setLot(futuresLot);
            // closeType 0, 1 and 2 select auto, open and close. Other values leave these buttons
            // untouched.
            if (closeType == 0) {
                setButtonState(autoButton, true, 0);
                setButtonState(openButton, false, 1);
                setButtonState(closeButton2, false, 1);
                setButtonState(dayTradeButton, false, 2);
            } else if (closeType == 1) {
                setButtonState(autoButton, false, 0);
                setButtonState(openButton, true, 1);
                setButtonState(closeButton2, false, 1);
                setButtonState(dayTradeButton, false, 2);
            } else if (closeType == 2) {
                setButtonState(autoButton, false, 0);
                setButtonState(openButton, false, 1);
                setButtonState(closeButton2, true, 1);
                setButtonState(dayTradeButton, false, 2);
            }
            setButtonState(iocButton, false, 0);
            setButtonState(fokButton, false, 1);
            setButtonState(modeButton3, true, 2);
            dayOrderLocked = 0;
            setButtonState(limitButton, true, 0);
            setButtonState(marketButton, false, 1);
            setButtonState(rangeMarketButton, false, 2);
            // priceType 1 goes with the limit button chosen just above. The price field is cleared
            // so the user enters a new one.
            priceType = 1;
            priceEdit.setText("");
            priceEdit.setVisibility(View.VISIBLE);
            buyEnabled = true;
            refreshBuyButton();
            registerOptionsStock();
        }
    }

    // --- Tab 1：選擇權 ---
    public void onClosePositionOptionsOrder(int contractID, int monthIdx, int priceIdx, int buySellSide,
                                            int callPut, int tradeType, int lot) {
        AppLog.logError(LOG_TAG, "ClosePositionOptionsOrder");
        if (orderList.size() == 0) return;
        contractIndex3 = contractID;
        monthIndex = monthIdx;
        fulfillIndex = priceIdx;
        this.buyFlag = (byte) tradeType;
        this.buySell = (byte) buySellSide;
        lotCount = lot;
        this.bidAskMode = (byte) callPut;
        showOptionsClosePosition();
    }

    /**
     * Leg 1 goes into buyContractIndex, buyMonthIndex, sideIndex and rightIndex. Leg 2 goes into
     * compoundStrike2, contractIndex2, contractSideIndex and rightIndex2. advanceSelection and
     * clearPriceLabels rely on this pairing.
     */
    public void onCompoundOptionsOrder(int month, int leg1Contract, int leg2Contract, int leg1Month,
                                       int leg2Month, int leg1Side, int leg2Side, int leg1Right,
                                       int leg2Right, int tradeType, int lot) {
        if (orderList.size() == 0) return;
        compoundMonth = month;
        buyContractIndex = leg1Contract;
        compoundStrike2 = leg2Contract;
        buyMonthIndex = leg1Month;
        contractIndex2 = leg2Month;
        orderKind2 = (byte) tradeType;
        sideIndex = (byte) leg1Side;
        contractSideIndex = (byte) leg2Side;
        compoundLot = lot;
        rightIndex = (byte) leg1Right;
        rightIndex2 = (byte) leg2Right;
        showCompoundOptionsOrder();
    }

    /**
     * Fills the option tab from the stored fields and shows only the diff-price container.
     */
    private void showOptionsClosePosition() {
        isBusy = true;
        confirmed = true;
        diffPricePending = true;
        buildCallContractNames();
        buildCallFulfillPrices();
        // contractNames is keyed by the decimal string of the contract index and must be filled by
        // buildCallContractNames above. An index with no entry makes get return null and this line
        // throw.
        String contractCode = contractNames.get(Integer.toString(contractIndex3)).ContractName.toString();
        contractNameEdit.setText(contractCode);
        productSpinner.setMenuLabels(0, callNames);
        productSpinner.refreshMenu();
        // monthIndex and fulfillIndex must be valid positions in callNames and callPrices as built
        // just above.
        monthView.setText(callNames[monthIndex]);
        optionSpinnerB.setMenuLabels(0, callPrices);
        optionSpinnerB.refreshMenu();
        buyPriceLabel.setText(callPrices[fulfillIndex]);
        // A copy of the selected fulfill price is kept as text for later use by this panel.
        refFuturesPriceText = callPrices[fulfillIndex];
        if (buyFlag == 0) {
            setButtonState(autoOpenButton, true, 0);
            setButtonState(newOpenButton, false, 1);
            setButtonState(closeOutButton, false, 2);
        } else if (buyFlag == 1) {
            setButtonState(autoOpenButton, false, 0);
            setButtonState(newOpenButton, true, 1);
            setButtonState(closeOutButton, false, 2);
        } else if (buyFlag == 2) {
            setButtonState(autoOpenButton, false, 0);
            setButtonState(newOpenButton, false, 1);
            setButtonState(closeOutButton, true, 2);
        }
        setButtonState(diffModeOneButton, false, 0);
        setButtonState(diffModeTwoButton, false, 1);
        setButtonState(diffModeThreeButton, true, 2);
        contractIndex = 0;
        if (buySell == 0) {
            setButtonState(buyButton3, true, 0);
            setButtonState(lotModeTwoButton, false, 2);
        } else {
            setButtonState(buyButton3, false, 0);
            setButtonState(lotModeTwoButton, true, 2);
        }
        refreshButtons();
        // bidAskMode indexes directionNames, so only 0 (call) and 1 (put) are valid. The colors
        // are ARGB: 0xFFFF0000 red for calls, 0xFF0080FF blue for puts.
        buyTypeLabel.setText(directionNames[bidAskMode]);
        if (bidAskMode == 0) {
            buyTypeLabel.setTextColor(-65536);
        } else {
            buyTypeLabel.setTextColor(-16744193);
        }
        setOptionsLot(lotCount);
        setButtonState(diffTabOneButton, true, 0);
        setButtonState(diffTabTwoButton, false, 1);
        setButtonState(diffTabThreeButton, false, 2);
        priceType2 = 1;
        priceEdit2.setText("0.0");
        priceEdit2.setVisibility(View.VISIBLE);
        cancelEnabled = false;
        refreshCancelButton();
        setButtonState(futuresButton2, false, 0);
        setButtonState(orderTypeButton, true, 1);
        setButtonState(multiLegButton, false, 2);

        contentLayout.setVisibility(View.INVISIBLE);
        diffPriceContainer.setVisibility(View.VISIBLE);
        formPanel.setVisibility(View.INVISIBLE);

        AppLog.logDebug(LOG_TAG, "[OnClosePositionOptionsOrder]");
        // orderKind is switched to 1 only after the form is filled. The earlier refreshButtons
        // call therefore ran with the previous kind, and this second call sees kind 1.
        orderKind = 1;
        refreshButtons();
        diffLotDirty = false;
        refreshSeekBars();
        if (orderList.size() <= 0) {
            GradientToast.makeMessage(_ctx, "請至帳務管理新增帳號",
                    1).show();
        }
    }

    // --- Tab 2：複雜選擇權 ---
    private void showCompoundOptionsOrder() {
        confirmed2 = true;
        closeOnDone = true;
        compoundInitialized = true;
        futuresSelected = true;
        compoundLoaded = true;
        refreshTermFlag = true;
        refreshValidFlag = true;
        changing = true;
        compoundReady = true;

        buildCompoundContractCodes();
        buildCompoundFulfillPrices();
        buildCompoundContractCodesAlt();
        buildCompoundFulfillPricesAlt();
        sideSpinner.setMenuLabels(0, new String[]{"買進", "賣出"});
        contractSideSpinner.setMenuLabels(0, new String[]{"買進", "賣出"});
        rightSpinner.setMenuLabels(0, new String[]{"買權", "賣權"});
        rightSpinner2.setMenuLabels(0, new String[]{"買權", "賣權"});

        buyContractSpinner.setMenuLabels(0, buyContractOptions);
        buyContractSpinner.refreshMenu();
        buyContractSpinner.setMenuSelected(buyContractIndex);

        monthSpinner22.setMenuLabels(0, compoundCodesB);
        monthSpinner22.refreshMenu();
        monthSpinner22.setMenuSelected(compoundStrike2);

        buyMonthSpinner.setMenuLabels(0, buyMonthOptions);
        buyMonthSpinner.refreshMenu();
        buyMonthSpinner.setMenuSelected(buyMonthIndex);

        contractSpinner22.setMenuLabels(0, compoundPrices2);
        contractSpinner22.refreshMenu();
        contractSpinner22.setMenuSelected(contractIndex2);

        sideSpinner.setMenuLabels(0, new String[]{"買進", "賣出"});
        contractSideSpinner.setMenuLabels(0, new String[]{"買進", "賣出"});
        rightSpinner.setMenuLabels(0, new String[]{"買權", "賣權"});
        rightSpinner2.setMenuLabels(0, new String[]{"買權", "賣權"});
        // If the cert type is missing or not numeric, the exception is swallowed and the flag
        // stays 0. All three open/close buttons then show.
        byte certTypeFlag = 0;
        try {
            certTypeFlag = BrokerCodes.isAlwaysEnabled(Integer.parseInt(orderData.certType));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        autoButton3.setVisibility(View.INVISIBLE);
        newPositionButton2.setVisibility(View.INVISIBLE);
        closeButton3.setVisibility(View.INVISIBLE);
        // Flag 1 hides only the auto button; new and close stay visible.
        if (certTypeFlag != 1) {
            autoButton3.setVisibility(View.VISIBLE);
            newPositionButton2.setVisibility(View.VISIBLE);
            closeButton3.setVisibility(View.VISIBLE);
        } else {
            newPositionButton2.setVisibility(View.VISIBLE);
            closeButton3.setVisibility(View.VISIBLE);
        }
        // orderKind2 0, 1 and 2 select auto, new and close. Any other value leaves the three
        // buttons as they were.
        if (orderKind2 == 0) {
            setButtonState(autoButton3, true, 0);
            setButtonState(newPositionButton2, false, 0);
            setButtonState(closeButton3, false, 0);
        } else if (orderKind2 == 1) {
            setButtonState(autoButton3, false, 0);
            setButtonState(newPositionButton2, true, 0);
            setButtonState(closeButton3, false, 0);
        } else if (orderKind2 == 2) {
            setButtonState(autoButton3, false, 0);
            setButtonState(newPositionButton2, false, 0);
            setButtonState(closeButton3, true, 0);
        }
        setButtonState(directionButton1, true, 0);
        setButtonState(directionButton2, false, 0);
        setButtonState(directionButton3, false, 0);
        directionIndex = 2;
        sideSpinner.setMenuSelected(sideIndex);
        contractSideSpinner.setMenuSelected(contractSideIndex);
        rightSpinner.setMenuSelected(rightIndex);
        rightSpinner2.setMenuSelected(rightIndex2);
        // Lot and price mode are set after the spinners, and the order arrives with market price
        // selected.
        setCompoundOptionsLot(compoundLot);
        setButtonState(limitPriceButton, false, 0);
        setButtonState(marketPriceButton, true, 2);
        modeFlag = 1;
        decimalEdit.setText("");
        decimalEdit.setVisibility(View.VISIBLE);
        closeEnabled = false;
        refreshCloseButton();
        setButtonState(futuresButton4, false, 0);
        setButtonState(optionRightButton, false, 0);
        setButtonState(complexButton, true, 0);
        contentLayout.setVisibility(View.INVISIBLE);
        diffPriceContainer.setVisibility(View.INVISIBLE);
        formPanel.setVisibility(View.VISIBLE);
        backgroundFrame.setBackgroundColor(Color.WHITE);
        orderKind = 2;
        if (orderList.size() <= 0) {
            GradientToast.makeMessage(_ctx, "請至帳務管理新增帳號",
                    1).show();
        }
    }

    /**
     * Posts message code 30 to the owner's handler. It is silently dropped when no handler is set.
     */
    private void notifyRefresh() {
        if (eventHandler != null) {
            Message message = Message.obtain();
            message.arg1 = 30;
            message.arg2 = 0;
            eventHandler.sendMessage(message);
        }
    }

    /**
     * Converts a price to a tick-step count for the contract of the current orderKind. The
     * sentinel -2147483648 (Integer.MIN_VALUE, meaning no price) maps to step 0, and so does an
     * orderKind outside 0 to 3.
     */
    private long priceToStep(long price) {
        int step = 0;
        if (price != -2147483648L) {
            STOCK_NAME_INFO info = new STOCK_NAME_INFO();
            // Kinds 0 and 3 look up a futures entry (service 6) by futureSeq or diffPriceStockSeq.
            // Kinds 1 and 2 look up the option chosen by getOptionsExecutePriceInternalID, which
            // must parse as an int or parseInt throws.
            switch (orderKind) {
                case 0:
                    info.ServiceID = 6;
                    info.StockSeq = futureSeq;
                    RTStockNameInfo.GetStockNameInfo(info);
                    break;
                case 2:
                case 1:
                    info.ServiceID = 2;
                    info.StockSeq = Integer.parseInt(getOptionsExecutePriceInternalID());
                    RTStockNameInfo.GetOptionStockNameInfo(info);
                    break;
                case 3:
                    info.ServiceID = 6;
                    info.StockSeq = diffPriceStockSeq;
                    RTStockNameInfo.GetStockNameInfo(info);
                    break;
            }
            switch (orderKind) {
                case 0:
                    // Futures pass StockStep as the step argument, while options pass StockType.
                    // The price is narrowed to int first.
                    step = CStkStep.StkPriceToStep((int) price, info.StockName.StockStep, info.ServiceID);
                    break;
                case 2:
                case 1:
                    step = CStkStep.StkPriceToStep((int) price, info.StockName.StockType, info.ServiceID);
                    break;
                case 3:
                    step = CStkStep.StkPriceToStep((int) price, info.StockName.StockStep, info.ServiceID);
                    break;
                default:
                    return 0;
            }
        }
        return step;
    }

    /**
     * Inverse of priceToStep: turns a step count back into a price for the current orderKind. An
     * unknown kind returns the Integer.MIN_VALUE no-price sentinel.
     */
    private long roundToTick(long price) {
        STOCK_NAME_INFO info = new STOCK_NAME_INFO();
        switch (orderKind) {
            case 0:
                info.ServiceID = 6;
                info.StockSeq = futureSeq;
                RTStockNameInfo.GetStockNameInfo(info);
                break;
            case 2:
            case 1:
                info.ServiceID = 2;
                info.StockSeq = Integer.parseInt(getOptionsExecutePriceInternalID());
                RTStockNameInfo.GetOptionStockNameInfo(info);
                break;
            case 3:
                info.ServiceID = 6;
                info.StockSeq = diffPriceStockSeq;
                RTStockNameInfo.GetStockNameInfo(info);
                break;
        }
        switch (orderKind) {
            case 0:
                return CStkStep.StkStepToPrice((int) price, info.StockName.StockStep, info.ServiceID);
            case 2:
            case 1:
                return CStkStep.StkStepToPrice((int) price, info.StockName.StockType, info.ServiceID);
            case 3:
                return CStkStep.StkStepToPrice((int) price, info.StockName.StockStep, info.ServiceID);
        }
        return -2147483648L;
    }

    /**
     * Resets both legs' indexes to 0, shows "----" in orange (ARGB 0xFFFF9900), and clears
     * executePriceSet.
     */
    private void clearPriceLabels() {
        executePriceSet = false;
        sideIndex = 0;
        buyContractIndex = 0;
        rightIndex = 0;
        buyLabel2.setText("----");
        buyContractLabel.setText("----");
        buyMonthLabel.setText("----");
        buyRightLabel.setText("----");
        buyLabel2.setTextColor(-26368);
        buyContractLabel.setTextColor(-26368);
        buyMonthLabel.setTextColor(-26368);
        buyRightLabel.setTextColor(-26368);

        contractSideIndex = 0;
        compoundStrike2 = 0;
        contractIndex2 = 0;
        rightIndex2 = 0;

        sellLabel2.setText("----");
        monthText2.setText("----");
        contractText2.setText("----");
        rightText2.setText("----");
        sellLabel2.setTextColor(-26368);
        monthText2.setTextColor(-26368);
        contractText2.setTextColor(-26368);
        rightText2.setTextColor(-26368);
    }

    // Aligns one leg of the strategy to the other; isForward copies from the first leg to the second.
    private void advanceSelection(boolean isForward) {
        switch (selectedTab) {
            case 0:
                executePriceSet = true;
                break;
            case 1:
                if (isForward) {
                    executePriceSet = true;
                    if (sideIndex == 0) {
                        contractSideIndex = 1;
                    } else {
                        contractSideIndex = 0;
                    }
                    // The fulfill-price list for the second leg is rebuilt only when its strike
                    // index actually changes, so its entries follow the new strike.
                    if (compoundStrike2 != buyContractIndex) {
                        compoundStrike2 = buyContractIndex;
                        buildCompoundFulfillPricesAlt();
                    }
                    // Month indexes of the two legs are compared as plain positions in two
                    // different arrays. A clash moves the second leg to the next month. Example:
                    // with three months and the first leg at index 2, the second leg goes to 3,
                    // which wraps to 0.
                    if (buyMonthIndex == contractIndex2) {
                        contractIndex2 = buyMonthIndex + 1;
                        if (contractIndex2 >= compoundPrices2.length) {
                            contractIndex2 = 0;
                        }
                    }
                    rightIndex2 = rightIndex;
                } else {
                    if (contractSideIndex == 0) {
                        sideIndex = 1;
                    } else {
                        sideIndex = 0;
                    }
                    if (buyContractIndex != compoundStrike2) {
                        buyContractIndex = compoundStrike2;
                        buildCompoundFulfillPrices();
                    }
                    if (contractIndex2 == buyMonthIndex) {
                        buyMonthIndex = contractIndex2 + 1;
                        if (buyMonthIndex >= buyMonthOptions.length) {
                            buyMonthIndex = 0;
                        }
                    }
                    rightIndex = rightIndex2;
                }
                break;
            case 2:
                // This tab sets executePriceSet through indexOfContractName: true when the other
                // leg's month lists the same strike, false (with a toast) when it does not.
                if (isForward) {
                    if (sideIndex == 0) {
                        contractSideIndex = 1;
                    } else {
                        contractSideIndex = 0;
                    }
                    // Strikes must differ here. A clash moves the other leg to the next strike
                    // with the same wrap-around rule, and its price list is rebuilt.
                    if (buyContractIndex == compoundStrike2) {
                        compoundStrike2 = buyContractIndex + 1;
                        if (compoundStrike2 >= compoundCodesB.length) {
                            compoundStrike2 = 0;
                        }
                        buildCompoundFulfillPricesAlt();
                    }
                    // The month is matched by name rather than by index, because the two month
                    // lists are separate arrays.
                    contractIndex2 = indexOfContractName(compoundPrices2, buyMonthOptions[buyMonthIndex]);
                    rightIndex2 = rightIndex;
                } else {
                    if (contractSideIndex == 0) {
                        sideIndex = 1;
                    } else {
                        sideIndex = 0;
                    }
                    if (compoundStrike2 == buyContractIndex) {
                        buyContractIndex = compoundStrike2 + 1;
                        if (buyContractIndex >= buyContractOptions.length) {
                            buyContractIndex = 0;
                        }
                        buildCompoundFulfillPrices();
                    }
                    buyMonthIndex = indexOfContractName(buyMonthOptions, compoundPrices2[contractIndex2]);
                    rightIndex = rightIndex2;
                }
                break;
            case 3:
                executePriceSet = true;
                if (isForward) {
                    contractSideIndex = sideIndex;
                    compoundStrike2 = buyContractIndex;
                    buildCompoundFulfillPricesAlt();
                    contractIndex2 = buyMonthIndex;
                    if (rightIndex == 0) {
                        rightIndex2 = 1;
                    } else {
                        rightIndex2 = 0;
                    }
                } else {
                    sideIndex = contractSideIndex;
                    buyContractIndex = compoundStrike2;
                    buildCompoundFulfillPrices();
                    buyMonthIndex = contractIndex2;
                    if (rightIndex2 == 0) {
                        rightIndex = 1;
                    } else {
                        rightIndex = 0;
                    }
                }
                break;
            case 4:
                executePriceSet = true;
                if (isForward) {
                    contractSideIndex = sideIndex;
                    compoundStrike2 = buyContractIndex;
                    buildCompoundFulfillPricesAlt();
                    if (buyMonthIndex == contractIndex2) {
                        contractIndex2 = buyMonthIndex + 1;
                        if (contractIndex2 >= compoundPrices2.length) {
                            contractIndex2 = 0;
                        }
                    }
                    if (rightIndex == 0) {
                        rightIndex2 = 1;
                    } else {
                        rightIndex2 = 0;
                    }
                } else {
                    sideIndex = contractSideIndex;
                    buyContractIndex = compoundStrike2;
                    buildCompoundFulfillPrices();
                    if (contractIndex2 == buyMonthIndex) {
                        buyMonthIndex = contractIndex2 + 1;
                        if (buyMonthIndex >= buyMonthOptions.length) {
                            buyMonthIndex = 0;
                        }
                    }
                    if (rightIndex2 == 0) {
                        rightIndex = 1;
                    } else {
                        rightIndex = 0;
                    }
                }
                break;
            case 5:
                executePriceSet = true;
                if (isForward) {
                    if (sideIndex == 0) {
                        contractSideIndex = 1;
                    } else {
                        contractSideIndex = 0;
                    }
                    compoundStrike2 = buyContractIndex;
                    buildCompoundFulfillPricesAlt();
                    contractIndex2 = buyMonthIndex;
                    if (rightIndex == 0) {
                        rightIndex2 = 1;
                    } else {
                        rightIndex2 = 0;
                    }
                } else {
                    if (contractSideIndex == 0) {
                        sideIndex = 1;
                    } else {
                        sideIndex = 0;
                    }
                    buyContractIndex = compoundStrike2;
                    buildCompoundFulfillPrices();
                    buyMonthIndex = contractIndex2;
                    if (rightIndex2 == 0) {
                        rightIndex = 1;
                    } else {
                        rightIndex = 0;
                    }
                }
                break;
        }
    }

    /**
     * True once advanceSelection has run (on tab 1 only going forward, on tab 2 only when
     * indexOfContractName found the same strike in the other leg's month), and false again after
     * clearPriceLabels.
     */
    public boolean getSearchExecutePriceType() {
        return executePriceSet;
    }
    //儲存使用者上次選擇的選項
    byte sideMenuIndex = 0, contractSideMenuIndex = 0, rightMenuIndex = 0, rightMenuIndex2 = 0;
//限制相同履約價格

    OrderSelectDialog onInvalidListener = null;

    /**
     * This builds and shows the modal two-leg selection dialog. It places the panel's own spinner
     * fields into newly created rows, so it depends on those spinners having no parent when it
     * runs.
     */
    public class OrderSelectDialog{

        /** Shows on every spinner the legs as advanceSelection left them, a rebuilt list's labels too. */
        private void showLegs() {
            sideSpinner.setMenuSelected(sideIndex);
            contractSideSpinner.setMenuSelected(contractSideIndex);
            rightSpinner.setMenuSelected(rightIndex);
            rightSpinner2.setMenuSelected(rightIndex2);
            buyContractSpinner.setMenuSelected(buyContractIndex);
            // monthSpinner22's selection is stored in compoundStrike2, not in a field named for months.
            monthSpinner22.setMenuSelected(compoundStrike2);
            buyMonthSpinner.setMenuLabels(0, buyMonthOptions);
            buyMonthSpinner.refreshMenu();
            buyMonthSpinner.setMenuSelected(buyMonthIndex);
            contractSpinner22.setMenuLabels(0, compoundPrices2);
            contractSpinner22.refreshMenu();
            contractSpinner22.setMenuSelected(contractIndex2);
        }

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
            AppLog.logDebug("Order", "[m_fDensity]" + mFloatDensity + "");
            AppLog.logDebug("Order", "[mIntWidth]" + mIntWidth);
            AppLog.logDebug("Order", "[m_iMiniWidth/2]" + (minWidth / 2));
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
            sideSpinner.setMenuSelected(sideIndex);
            // msg.what carries the picked menu index. Group 1 callbacks pass true to
            // advanceSelection and group 2 callbacks pass false. Each callback then shows every
            // spinner from the fields as the call left them (showLegs).
            sideSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // msg.what is narrowed to a byte. This assumes menu indices stay below 128.
                    sideIndex = (byte) msg.what;
                    advanceSelection(true);
                    showLegs();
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
                    showLegs();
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
                    showLegs();
                    return false;
                }
            }));
            buyMonthSpinner.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1.0f));
            topPanel1.addView(buyMonthSpinner);
            //
            rightSpinner.setSpinnerTextSize((int) spinnerTextSize);
            rightSpinner.setMenuSelected(rightIndex);
            rightSpinner.setPadding(0, 0, 0, 0);
            rightSpinner.setSpinnerWidth(spinnerWidth);
            rightSpinner.setGravity(Gravity.CENTER);
            rightSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    rightIndex = (byte) msg.what;
                    advanceSelection(true);
                    showLegs();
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
            contractSideSpinner.setMenuSelected(contractSideIndex);
            contractSideSpinner.setGravity(Gravity.CENTER);
            contractSideSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    contractSideIndex = (byte) msg.what;
                    advanceSelection(false);
                    showLegs();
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
                    showLegs();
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
                    showLegs();
                    return false;
                }
            }));
            contractSpinner22.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1.0f));
            bottomPanel1.addView(contractSpinner22);
            //
            rightSpinner2.setMenuSelected(rightIndex2);
            rightSpinner2.setSpinnerWidth(spinnerWidth);
            rightSpinner2.setGravity(Gravity.CENTER);
            rightSpinner2.setPadding(0, 0, 0, 0);
            rightSpinner2.setMenuCallBackHandler(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    rightIndex2 = (byte) msg.what;
                    advanceSelection(false);
                    showLegs();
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
                    if (sideIndex == 0) {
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
                    if (rightIndex == 0) {
                        buyRightLabel.setTextColor(Color.RED);
                        buyRightLabel.setText("買權");
                    } else {
                        buyRightLabel.setTextColor(Color.BLUE);
                        buyRightLabel.setText("賣權");
                    }
                    //
                    if (contractSideIndex == 0) {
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
                    if (rightIndex2 == 0) {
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
        bidView.resetState();
        askView2.resetState();
        lastQuoteView.resetState();
        // The placeholder is written after reset, so "----" is the text left showing.
        bidView.setText("----");
        askView2.setText("----");
        lastQuoteView.setText("----");
        // actionHandler starts as null, so it is cleared only after it has been set. The same
        // applies to fivePriceView below.
        if (actionHandler !=null){
            actionHandler.clearQuote();
        }
    }
    //清除第二組報價
    void clearSecondGroup() {
        // This clears the second group in the same order as clearFirstGroup.
        diffPriceEdit.setText("");
        bidView2.resetState();
        askView.resetState();
        closeView.resetState();
        bidView2.setText("----");
        askView.setText("----");
        closeView.setText("----");
        if(fivePriceView !=null){
            fivePriceView.clearValues();
        }
    }
    private Button pricePlusButton;
    private Button priceMinusButton;

    /**
     * Buy/Sell radio group 1 listener (synced with group 2)
     */
    private RadioGroup.OnCheckedChangeListener buySellListener1 = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The two groups always show opposite sides: buy in group 1 checks sell in group 2.
            // For the same on-screen state, buySellFirst and buySellSecond end up the same
            // whichever group was touched. A checkedId matching neither button, such as -1 after a
            // cleared check, leaves both values unchanged but still marks the form changed.
            if (checkedId == buyRadio.getId()) {
                buySellFirst = 0;
                buySellSecond = 1;
                // Group 2's listener is detached while its buttons are flipped, so the mirrored
                // check does not call buySellListener2. That call would flip group 1 back and run
                // the refreshes a second time. The listener is reattached right after.
                radioGroupTwo.setOnCheckedChangeListener(null);
                radioTwoFirst.setChecked(false);
                radioTwoSecond.setChecked(true);
                radioGroupTwo.setOnCheckedChangeListener(buySellListener2);
            } else if (checkedId == radioOneSecond.getId()) {
                buySellFirst = 1;
                buySellSecond = 0;
                radioGroupTwo.setOnCheckedChangeListener(null);
                radioTwoFirst.setChecked(true);
                radioTwoSecond.setChecked(false);
                radioGroupTwo.setOnCheckedChangeListener(buySellListener2);
            }

            refreshOptionBackground();
            changed = true;
            refreshSellButton();
        }
    };

    /**
     * Buy/Sell radio group 2 listener (synced with group 1)
     */
    private RadioGroup.OnCheckedChangeListener buySellListener2 = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == radioTwoFirst.getId()) {
                buySellFirst = 1;
                buySellSecond = 0;
                // Same guard as in buySellListener1: group 1's listener is off while it is
                // mirrored, so each user change is handled once.
                buySellGroup.setOnCheckedChangeListener(null);
                buyRadio.setChecked(false);
                radioOneSecond.setChecked(true);
                buySellGroup.setOnCheckedChangeListener(buySellListener1);
            } else if (checkedId == radioTwoSecond.getId()) {
                buySellFirst = 0;
                buySellSecond = 1;
                buySellGroup.setOnCheckedChangeListener(null);
                buyRadio.setChecked(true);
                radioOneSecond.setChecked(false);
                buySellGroup.setOnCheckedChangeListener(buySellListener1);
            }

            refreshOptionBackground();
            changed = true;
            refreshSellButton();
        }
    };

    /**
     * Compound options seek bar listener
     */
    private SeekBar.OnSeekBarChangeListener compoundSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // fromUser is ignored, so progress set from code also reaches setCompoundOptionsLot.
        // Progress 0 passes a lot of 0.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setCompoundOptionsLot(progress);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Direction button 1 listener
     */
    private OnClickListener directionListener1 = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(directionButton1, true, 0);
            if (modeFlag == 1) {
                setButtonState(directionButton2, false, 2);
            } else {
                setButtonState(directionButton2, false, 1);
            }

            setButtonState(directionButton3, false, 2);
            directionIndex = 2;
        }
    };

    /**
     * Direction button 2 listener
     */
    private OnClickListener directionListener2 = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(directionButton1, false, 0);
            // Position 2 matches marketPriceSelectListener, where the second direction button is
            // the last one shown. With the limit price type it sits at 1.
            if (modeFlag == 0) {
                setButtonState(directionButton2, true, 2);
            } else {
                setButtonState(directionButton2, true, 1);
            }

            setButtonState(directionButton3, false, 2);
            directionIndex = 1;
        }
    };

    /**
     * Limit price type selection
     */
    private OnClickListener limitPriceSelectListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(limitPriceButton, true, 0);
            setButtonState(marketPriceButton, false, 2);
            modeFlag = 1;
            decimalEdit.setVisibility(View.VISIBLE);
            // Choosing limit always resets the decimal field to "0.0", dropping any value entered
            // before.
            decimalEdit.setText("0.0");
            boolean isDirection2 = directionIndex == 2;
            setButtonState(directionButton1, isDirection2, 0);
            boolean isDirection1 = directionIndex == 1;
            setButtonState(directionButton2, isDirection1, 1);
            directionButton3.setVisibility(View.INVISIBLE);
            // The dual button is hidden just above, but its selected state is still kept in step
            // with directionIndex.
            boolean isDirection3 = directionIndex == 0;
            setButtonState(directionButton3, isDirection3, 2);
        }
    };

    /**
     * Market price type selection
     */
    private OnClickListener marketPriceSelectListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(limitPriceButton, false, 0);
            setButtonState(marketPriceButton, true, 2);
            modeFlag = 0;
            decimalEdit.setVisibility(View.INVISIBLE);
            boolean directionSet;
            // The dual direction button is hidden with the market price type, so a dual (0) or
            // unset (-1) choice falls back to the first direction (2). Direction 1 is kept.
            if (directionIndex == 0 || directionIndex == 2 || directionIndex == -1) {
                directionIndex = 2;
                directionSet = true;
            } else {
                directionSet = false;
            }

            setButtonState(directionButton1, directionSet, 0);
            boolean isDirection1 = directionIndex == 1;
            setButtonState(directionButton2, isDirection1, 2);
            directionButton3.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * IOC (Immediate Or Cancel) order option
     */
    private OnClickListener iocOptionListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(iocButton, true, 0);
            // Position 2 for FOK matches the layout marketModeListener sets up, where ROD is
            // hidden and FOK is last. Otherwise FOK sits in the middle at 1.
            if (priceType == 0) {
                setButtonState(fokButton, false, 2);
            } else {
                setButtonState(fokButton, false, 1);
            }

            setButtonState(modeButton3, false, 2);
            dayOrderLocked = 2;
        }
    };

    /**
     * FOK (Fill Or Kill) order option
     */
    private OnClickListener fokOptionListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(iocButton, false, 0);
            if (priceType == 0) {
                setButtonState(fokButton, true, 2);
            } else {
                setButtonState(fokButton, true, 1);
            }

            setButtonState(modeButton3, false, 2);
            dayOrderLocked = 1;
        }
    };

    /**
     * IOC option for second order panel
     */
    private OnClickListener ioc2Listener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(iocButton2, true, 0);
            // The second panel keys the same choice on lotTab: with lotTab 0, FOK takes the last
            // position, 2.
            if (lotTab == 0) {
                setButtonState(fokButton2, false, 2);
            } else {
                setButtonState(fokButton2, false, 1);
            }

            setButtonState(lotSubThreeButton, false, 2);
            lotSubMode = 2;
        }
    };

    /**
     * FOK option for second order panel
     */
    private OnClickListener fok2Listener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(iocButton2, false, 0);
            if (lotTab == 0) {
                setButtonState(fokButton2, true, 2);
            } else {
                setButtonState(fokButton2, true, 1);
            }

            setButtonState(lotSubThreeButton, false, 2);
            lotSubMode = 1;
        }
    };

    /**
     * Third option for second order panel
     */
    private OnClickListener allOrNone2Listener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(iocButton2, false, 0);
            setButtonState(fokButton2, false, 1);
            setButtonState(lotSubThreeButton, true, 2);
            lotSubMode = 0;
        }
    };

    /**
     * Auto open/close type selection
     */
    private OnClickListener autoTypeListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoButton, true, 0);
            setButtonState(openButton, false, 1);
            // Both middle buttons use position 1; only the end buttons use 0 and 2.
            setButtonState(closeButton2, false, 1);
            setButtonState(dayTradeButton, false, 2);
            closeType = 0;
        }
    };

    /**
     * Open type selection
     */
    private OnClickListener openTypeListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoButton, false, 0);
            setButtonState(openButton, true, 1);
            setButtonState(closeButton2, false, 1);
            setButtonState(dayTradeButton, false, 2);
            closeType = 1;
        }
    };

    /**
     * Close type selection
     */
    private OnClickListener closeTypeListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoButton, false, 0);
            setButtonState(openButton, false, 1);
            setButtonState(closeButton2, true, 1);
            setButtonState(dayTradeButton, false, 2);
            closeType = 2;
        }
    };

    /**
     * Day trade type selection
     */
    private OnClickListener dayTradeTypeListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoButton, false, 0);
            setButtonState(openButton, false, 1);
            setButtonState(closeButton2, false, 1);
            setButtonState(dayTradeButton, true, 2);
            closeType = 3;
        }
    };

    /**
     * Auto order type listener
     */
    private OnClickListener autoOpenCloseListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoButton2, true, 0);
            setButtonState(newPositionButton, false, 1);
            setButtonState(closePositionButton, false, 1);
            setButtonState(flatButton, false, 2);
            openCloseIndex = 0;
        }
    };

    /**
     * Open order type listener
     */
    private OnClickListener openOpenCloseListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoButton2, false, 0);
            setButtonState(newPositionButton, true, 1);
            setButtonState(closePositionButton, false, 1);
            setButtonState(flatButton, false, 2);
            openCloseIndex = 1;
        }
    };

    /**
     * Close order type listener
     */
    private OnClickListener closeOpenCloseListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoButton2, false, 0);
            setButtonState(newPositionButton, false, 1);
            setButtonState(closePositionButton, true, 1);
            setButtonState(flatButton, false, 2);
            openCloseIndex = 2;
        }
    };

    /**
     * Flat order type listener
     */
    private OnClickListener flatOpenCloseListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoButton2, false, 0);
            setButtonState(newPositionButton, false, 1);
            setButtonState(closePositionButton, false, 1);
            setButtonState(flatButton, true, 2);
            openCloseIndex = 3;
        }
    };

    /**
     * Limit order mode listener
     */
    private OnClickListener limitModeListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(limitButton, true, 0);
            setButtonState(marketButton, false, 1);
            setButtonState(rangeMarketButton, false, 2);
            priceType = 1;
            // priceEdit must already exist here. When the rows are rebuilt below, it is replaced
            // by a new EditText, so text typed before leaving limit mode is not carried over.
            priceEdit.setVisibility(View.VISIBLE);
            boolean isIoc = dayOrderLocked == 2;
            setButtonState(iocButton, isIoc, 0);
            boolean isFok = dayOrderLocked == 1;
            setButtonState(fokButton, isFok, 1);
            modeButton3.setVisibility(View.VISIBLE);
            boolean isRod = dayOrderLocked == 0;
            setButtonState(modeButton3, isRod, 2);
            // Rows 6 and 7 are built only when both slots are empty, so repeated taps on the limit
            // button add no duplicates. The market and range-market modes empty both slots.
            // contentLayout must already hold at least six children, and rowLayouts must have at
            // least eight slots, or the indexed insert and store fail.
            if (rowLayouts[6] == null && rowLayouts[7] == null) {
                // Create price row
                rowLayouts[6] = new LinearLayout(appContext);
                rowLayouts[6].setOrientation(LinearLayout.HORIZONTAL);
                rowLayouts[6].setBackgroundColor(-11579569);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, content height, with
                // layout weight 17.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2, 17.0F);
                rowLayouts[6].setLayoutParams(lp);

                // Price label
                priceLabel = new TextView(appContext);
                priceLabel.setText("\u50f9\u683c");
                priceLabel.setTextColor(-16777216);
                priceLabel.setWidth(labelWidth);
                priceLabel.setPadding(0, 0, 5, 0);
                // Sizes use COMPLEX_UNIT_PX, so the default 18 is raw pixels, not scaled by
                // density or font settings.
                priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                // Minus button
                int minusButtonId = context.getResources().getIdentifier("btn_minus", "drawable", context.getPackageName());
                priceMinusButton = new Button(context);
                priceMinusButton.setHeight(buttonHeight);
                priceMinusButton.setWidth(buttonHeight);
                // 17 is Gravity.CENTER, that is CENTER_VERTICAL (16) plus CENTER_HORIZONTAL (1).
                priceMinusButton.setGravity(17);
                int padding = 1;
                priceMinusButton.setPadding(1, padding, 1, padding);
                priceMinusButton.setOnClickListener(priceMinusListener);
                priceMinusButton.setOnLongClickListener(priceResetListener);
                priceMinusButton.setBackgroundResource(minusButtonId);

                // Price edit text
                priceEdit = new EditText(appContext);
                TextInputUtil.setupEditText(priceEdit, false, 8, 3);
                // With the default editWidth of 90, this is 140 px.
                priceEdit.setWidth(editWidth + 50);
                priceEdit.setHeight(buttonHeight);
                priceEdit.setPadding(0, 0, 0, 0);
                priceEdit.setGravity(17);
                priceEdit.setCursorVisible(true);
                priceEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
                priceEdit.setVisibility(View.VISIBLE);

                // Plus button
                int plusButtonId = context.getResources().getIdentifier("btn_plus", "drawable", context.getPackageName());
                pricePlusButton = new Button(context);
                pricePlusButton.setHeight(buttonHeight);
                pricePlusButton.setWidth(buttonHeight);
                pricePlusButton.setGravity(17);
                pricePlusButton.setPadding(1, padding, 1, padding);
                pricePlusButton.setOnClickListener(pricePlusListener);
                pricePlusButton.setOnLongClickListener(pricePlusLongListener);
                pricePlusButton.setBackgroundResource(plusButtonId);

                // Add views to price row
                rowLayouts[6].setBackgroundColor(-9748);
                rowLayouts[6].addView(priceLabel);
                rowLayouts[6].addView(priceMinusButton);
                rowLayouts[6].addView(priceEdit);
                rowLayouts[6].addView(pricePlusButton);
                contentLayout.addView(rowLayouts[6], 6);

                // Create seek bar row
                rowLayouts[7] = new LinearLayout(appContext);
                rowLayouts[7].setOrientation(LinearLayout.HORIZONTAL);
                rowLayouts[7].setBackgroundColor(-11579569);
                lp = new LinearLayout.LayoutParams(-1, -2, 17.0F);
                rowLayouts[7].setLayoutParams(lp);

                priceSeekBar = new SeekBar(context);
                priceSeekBar.setOnSeekBarChangeListener(priceSeekListener);
                priceSeekBar.setPadding(5, 5, 20, 5);
                lp = new LinearLayout.LayoutParams(-1, -2, 1.0F);
                priceSeekBar.setLayoutParams(lp);
                rowLayouts[7].addView(priceSeekBar);
                // Left padding equals labelWidth (45 by default), so the bar starts under the
                // minus button, past the label in the row above.
                rowLayouts[7].setPadding(labelWidth, 2, 5, 2);
                contentLayout.addView(rowLayouts[7], 7);

                // Both rows are in place before the background refresh and onOptionSelected run.
                // optionsRegistered is cleared first because the row's views were just recreated.
                refreshStockBackground();
                optionsRegistered = false;
                onOptionSelected();
            }
        }
    };

    /**
     * Market order mode listener
     */
    private OnClickListener marketModeListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(limitButton, false, 0);
            setButtonState(marketButton, true, 1);
            setButtonState(rangeMarketButton, false, 2);
            priceType = 0;
            boolean isIoc;
            // In market mode only IOC or FOK is kept. ROD (0) and an unset kind (-1) become IOC
            // (2), while FOK (1) stays. ROD is hidden below, so FOK moves to the last position, 2.
            if (dayOrderLocked == 0 || dayOrderLocked == 2 || dayOrderLocked == -1) {
                dayOrderLocked = 2;
                isIoc = true;
            } else {
                isIoc = false;
            }

            setButtonState(iocButton, isIoc, 0);
            boolean isFok = dayOrderLocked == 1;
            setButtonState(fokButton, isFok, 2);
            modeButton3.setVisibility(View.INVISIBLE);

            // Remove price rows
            if (rowLayouts[6] != null) {
                ViewGroup parent = (ViewGroup) rowLayouts[6].getParent();
                parent.removeView(rowLayouts[6]);
                rowLayouts[6] = null;
            }

            if (rowLayouts[7] != null) {
                ViewGroup parent = (ViewGroup) rowLayouts[7].getParent();
                parent.removeView(rowLayouts[7]);
                rowLayouts[7] = null;
            }
        }
    };

    /**
     * Range market order mode listener
     */
    private OnClickListener rangeMarketModeListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(limitButton, false, 0);
            setButtonState(marketButton, false, 1);
            setButtonState(rangeMarketButton, true, 2);
            priceType = 2;
            boolean isIoc;
            // Same coercion as market mode: ROD or unset becomes IOC, and FOK stays.
            if (dayOrderLocked == 0 || dayOrderLocked == 2 || dayOrderLocked == -1) {
                dayOrderLocked = 2;
                isIoc = true;
            } else {
                isIoc = false;
            }

            setButtonState(iocButton, isIoc, 0);
            boolean isFok = dayOrderLocked == 1;
            setButtonState(fokButton, isFok, 2);
            modeButton3.setVisibility(View.INVISIBLE);

            // Remove price rows
            if (rowLayouts[6] != null) {
                ViewGroup parent = (ViewGroup) rowLayouts[6].getParent();
                parent.removeView(rowLayouts[6]);
                rowLayouts[6] = null;
            }

            if (rowLayouts[7] != null) {
                ViewGroup parent = (ViewGroup) rowLayouts[7].getParent();
                parent.removeView(rowLayouts[7]);
                rowLayouts[7] = null;
            }
        }
    };
    long bidPrice2 = -2147483648L;
    long askPrice2 = -2147483648L;

    // --- onClick listeners ---
    // Lot-related listeners
    private OnClickListener lotTabOneListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(limitButton2, true, 0);
            setButtonState(lotTabTwoButton, false, 1);
            setButtonState(lotTabThreeButton, false, 2);
            lotTab = 1;
            diffPriceEdit.setVisibility(View.VISIBLE);
            setButtonState(iocButton2, lotSubMode == 2, 0);
            setButtonState(fokButton2, lotSubMode == 1, 1);
            lotSubThreeButton.setVisibility(View.VISIBLE);
            setButtonState(lotSubThreeButton, lotSubMode == 0, 2);
            // Builds the rows only when both slots are empty, so repeated clicks on this tab do
            // not add duplicates.
            if (lotRows[8] == null && lotRows[9] == null) {
                lotRows[8] = new LinearLayout(appContext);
                lotRows[8].setOrientation(HORIZONTAL);
                lotRows[8].setBackgroundColor(0xFF4F4F4F);
                // The weight of 17 is the same for both added rows in each section.
                lotRows[8].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17));
                lotLabel = new TextView(appContext);
                lotLabel.setText("價格");
                lotLabel.setTextColor(0xFF000000);
                lotLabel.setWidth(labelWidth);
                lotLabel.setPadding(0, 0, 5, 0);
                lotLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // getIdentifier returns 0 when no drawable has this name, and
                // setBackgroundResource(0) then leaves the button with no background.
                int lotMinusId = context.getResources().getIdentifier("btn_minus", "drawable", context.getPackageName());
                lotMinusButton3 = new Button(context);
                lotMinusButton3.setHeight(buttonHeight);
                lotMinusButton3.setWidth(buttonHeight);
                lotMinusButton3.setGravity(Gravity.CENTER);
                lotMinusButton3.setPadding(1,1,1,1);
                lotMinusButton3.setOnClickListener(diffMinusListener);
                lotMinusButton3.setBackgroundResource(lotMinusId);
                diffPriceEdit = new EditText(appContext);
                TextInputUtil.setupEditText(diffPriceEdit, false, 8, 5);
                // At the default sizes this is 90 + 50 = 140 px, wider than the 90 px priceEdit2.
                diffPriceEdit.setWidth(editWidth + 50);
                diffPriceEdit.setHeight(buttonHeight);

                diffPriceEdit.setPadding(0, 0, 0, 0);
                diffPriceEdit.setGravity(Gravity.CENTER);
                diffPriceEdit.setCursorVisible(true);
                diffPriceEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
                diffPriceEdit.setVisibility(View.VISIBLE);
                int lotPlusId = context.getResources().getIdentifier("btn_plus", "drawable", context.getPackageName());
                lotPlusButton3 = new Button(context);
                lotPlusButton3.setHeight(buttonHeight);
                lotPlusButton3.setWidth(buttonHeight);
                lotPlusButton3.setGravity(Gravity.CENTER);
                lotPlusButton3.setPadding(1,1,1,1);
                lotPlusButton3.setOnClickListener(pricePlusListener);

                lotPlusButton3.setBackgroundResource(lotPlusId);
                // Replaces the gray set above. Only the lot section's price row gets this color;
                // the difference-price row stays gray.
                lotRows[8].setBackgroundColor(0xFFFFD9EC);
                lotRows[8].addView(lotLabel);
                lotRows[8].addView(lotMinusButton3);
                lotRows[8].addView(diffPriceEdit);
                lotRows[8].addView(lotPlusButton3);
                // addView at index 8 throws IndexOutOfBoundsException unless the container already
                // holds at least 8 children.
                lotContainer.addView(lotRows[8], 8);
                lotRows[9] = new LinearLayout(appContext);
                lotRows[9].setOrientation(HORIZONTAL);
                lotRows[9].setBackgroundColor(0xFF4F4F4F);
                lotRows[9].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17));
                diffSeekBar = new SeekBar(context);
                diffSeekBar.setOnSeekBarChangeListener(diffSeekListener);
                diffSeekBar.setPadding(5, 5, 20, 5);
                diffSeekBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
                lotRows[9].addView(diffSeekBar);
                // A left padding of labelWidth (45 px by default) lines the seek bar up with the
                // controls after the label in row 8.
                lotRows[9].setPadding(labelWidth, 2, 5, 2);
                // Row 8 must be added first, or index 9 would be past the end of the child list.
                lotContainer.addView(lotRows[9], 9);
                refreshSeekBars();
                diffPriceDataRegistered = false;
                refreshSeekBars();
            }
        }
    };
    private OnClickListener lotTabTwoListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(limitButton2, false, 0);
            setButtonState(lotTabTwoButton, true, 1);
            setButtonState(lotTabThreeButton, false, 2);
            lotTab = 0;
            // Mode 0 belongs to lotSubThreeButton, which this tab hides. Modes 0, 2 and -1 are all
            // folded into 2, so only mode 1 keeps fokButton2 selected.
            boolean activated = (lotSubMode == 0 || lotSubMode == 2 || lotSubMode == -1);
            if (activated) lotSubMode = 2;
            setButtonState(iocButton2, activated, 0);
            // Tab one passes 1 for this button. This tab passes 2, and its third button is hidden.
            setButtonState(fokButton2, (lotSubMode == 1), 2);
            lotSubThreeButton.setVisibility(View.INVISIBLE);
            // Removal goes through the parent, so a non-null slot must still be attached. The slot
            // is then cleared so tab one can rebuild the row.
            if (lotRows[8] != null) {
                ((ViewGroup)lotRows[8].getParent()).removeView(lotRows[8]);
                lotRows[8] = null;
            }
            if (lotRows[9] != null) {
                ((ViewGroup)lotRows[9].getParent()).removeView(lotRows[9]);
                lotRows[9] = null;
            }
        }
    };
    private OnClickListener lotTabThreeListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(limitButton2, false, 0);
            setButtonState(lotTabTwoButton, false, 1);
            setButtonState(lotTabThreeButton, true, 2);
            lotTab = 2;
            // Same folding as the tab-two listener: a mode of 0, 2 or -1 becomes 2.
            boolean activated = (lotSubMode == 0 || lotSubMode == 2 || lotSubMode == -1);
            if (activated) lotSubMode = 2;
            setButtonState(iocButton2, activated, 0);
            setButtonState(fokButton2, (lotSubMode == 1), 2);
            
            lotSubThreeButton.setVisibility(View.INVISIBLE);
            if (lotRows[8] != null) {
                ((ViewGroup)lotRows[8].getParent()).removeView(lotRows[8]);
                lotRows[8] = null;
            }
            if (lotRows[9] != null) {
                ((ViewGroup)lotRows[9].getParent()).removeView(lotRows[9]);
                lotRows[9] = null;
            }
        }
    };
    // Difference-price related
    private OnClickListener diffTabOneListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(diffTabOneButton, true, 0);
            setButtonState(diffTabTwoButton, false, 1);
            setButtonState(diffTabThreeButton, false, 2);
            priceType2 = 1;
            setButtonState(diffModeOneButton, contractIndex == 2, 0);
            setButtonState(diffModeTwoButton, contractIndex == 1, 1);
            
            diffModeThreeButton.setVisibility(View.VISIBLE);
            setButtonState(diffModeThreeButton, contractIndex == 0, 2);
            // Built once per visit to tab one. The other tabs clear both slots so this check
            // passes again.
            if (callRows[8] == null && callRows[9] == null) {
                callRows[8] = new LinearLayout(appContext);
                callRows[8].setOrientation(HORIZONTAL);
                callRows[8].setBackgroundColor(0xFF4F4F4F);
                callRows[8].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17));
                diffPriceLabel = new TextView(appContext);
                diffPriceLabel.setText("價格");
                diffPriceLabel.setTextColor(0xFF000000);
                diffPriceLabel.setWidth(labelWidth);
                diffPriceLabel.setPadding(0, 0, 5, 0);
                diffPriceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                int minusId = context.getResources().getIdentifier("btn_minus", "drawable", context.getPackageName());
                diffMinusButton = new Button(context);
                diffMinusButton.setHeight(buttonHeight);
                diffMinusButton.setWidth(buttonHeight);
                diffMinusButton.setGravity(Gravity.CENTER);
                diffMinusButton.setPadding(1,1,1,1);
                diffMinusButton.setOnClickListener(optionsMinusListener);
                // This row's minus and plus buttons also have long-press listeners. The
                // lot-section price buttons built by tab one have none.
                diffMinusButton.setOnLongClickListener(diffMinusLongListener);
                diffMinusButton.setBackgroundResource(minusId);
                priceEdit2 = new EditText(appContext);
                TextInputUtil.setupEditText(priceEdit2, false, 8, 3);
                priceEdit2.setWidth(editWidth);
                priceEdit2.setHeight(buttonHeight);
                priceEdit2.setCursorVisible(true);
                priceEdit2.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
                priceEdit2.setVisibility(View.VISIBLE);
                int plusId = context.getResources().getIdentifier("btn_plus", "drawable", context.getPackageName());
                diffPlusButton = new Button(context);
                diffPlusButton.setHeight(buttonHeight);
                diffPlusButton.setWidth(buttonHeight);
                diffPlusButton.setGravity(Gravity.CENTER);
                diffPlusButton.setPadding(1,1,1,1);
                diffPlusButton.setOnClickListener(optionsPlusListener);
                diffPlusButton.setOnLongClickListener(diffPlusLongListener);
                diffPlusButton.setBackgroundResource(plusId);
                callRows[8].addView(diffPriceLabel);
                callRows[8].addView(diffMinusButton);
                callRows[8].addView(priceEdit2);
                callRows[8].addView(diffPlusButton);
                // Needs at least 8 existing children in diffPriceContainer. Row 8 is inserted
                // before row 9 for the same reason as in the lot section.
                diffPriceContainer.addView(callRows[8], 8);
                callRows[9] = new LinearLayout(appContext);
                callRows[9].setOrientation(HORIZONTAL);
                callRows[9].setBackgroundColor(0xFF4F4F4F);
                callRows[9].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17));
                diffSeekBar2 = new SeekBar(context);
                diffSeekBar2.setOnSeekBarChangeListener(optionsSeekListener);
                diffSeekBar2.setPadding(5, 5, 20, 5);
                diffSeekBar2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
                callRows[9].addView(diffSeekBar2);
                callRows[9].setPadding(labelWidth, 2, 5, 2);
                diffPriceContainer.addView(callRows[9], 9);
                refreshSeekBars();
                diffLotDirty = false;
                refreshOptionsQuotation();
            }
        }
    };
    private OnClickListener diffTabTwoListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(diffTabOneButton, false, 0);
            setButtonState(diffTabTwoButton, true, 1);
            setButtonState(diffTabThreeButton, false, 2);
            priceType2 = 0;
            // contractIndex 0 belongs to diffModeThreeButton, which this tab hides, so 0, 2 and -1
            // fold into 2.
            boolean activated = (contractIndex == 0 || contractIndex == 2 || contractIndex == -1);
            if (activated) contractIndex = 2;
            setButtonState(diffModeOneButton, activated, 0);
            setButtonState(diffModeTwoButton, (contractIndex == 1), 2);
            diffModeThreeButton.setVisibility(View.INVISIBLE);
            if (callRows[8] != null) {
                ((ViewGroup)callRows[8].getParent()).removeView(callRows[8]);
                callRows[8] = null;
            }
            if (callRows[9] != null) {
                ((ViewGroup)callRows[9].getParent()).removeView(callRows[9]);
                callRows[9] = null;
            }
        }
    };
    private OnClickListener diffTabThreeListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(diffTabOneButton, false, 0);
            setButtonState(diffTabTwoButton, false, 1);
            setButtonState(diffTabThreeButton, true, 2);
            priceType2 = 2;
            boolean activated = (contractIndex == 0 || contractIndex == 2 || contractIndex == -1);
            if (activated) contractIndex = 2;
            setButtonState(diffModeOneButton, activated, 0);
            setButtonState(diffModeTwoButton, (contractIndex == 1), 2);
            diffModeThreeButton.setVisibility(View.INVISIBLE);
            if (callRows[8] != null) {
                ((ViewGroup)callRows[8].getParent()).removeView(callRows[8]);
                callRows[8] = null;
            }
            if (callRows[9] != null) {
                ((ViewGroup)callRows[9].getParent()).removeView(callRows[9]);
                callRows[9] = null;
            }
        }
    };

    private OnClickListener lotModeOneListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(buyButton3, true, 0);
            setButtonState(lotModeTwoButton, false, 2);
            buySell = 0;
            // buySell is assigned first, so any use of it during the seek-bar update sees the new
            // side.
            refreshSeekBars();
        }
    };
    private OnClickListener lotModeTwoListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(buyButton3, false, 0);
            // Index 2 is passed for the second of only two buttons.
            setButtonState(lotModeTwoButton, true, 2);
            buySell = 1;
            refreshSeekBars();
        }
    };

    private OnClickListener diffModeOneListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(diffModeOneButton, true, 0);
            // With priceType2 0 (tab two), the middle button is styled with index 2, matching the
            // tab-two listener. Otherwise it uses 1.
            if (priceType2 == 0) {
                setButtonState(diffModeTwoButton, false, 2);
            } else {
                setButtonState(diffModeTwoButton, false, 1);
            }
            setButtonState(diffModeThreeButton, false, 2);
            // The value follows the reversed mapping: the first button gives 2.
            contractIndex = 2;
        }
    };
    private OnClickListener diffModeTwoListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(diffModeOneButton, false, 0);
            if (priceType2 == 0) {
                setButtonState(diffModeTwoButton, true, 2);
            } else {
                setButtonState(diffModeTwoButton, true, 1);
            }
            setButtonState(diffModeThreeButton, false, 2);
            contractIndex = 1;
        }
    };
    private OnClickListener diffModeThreeListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(diffModeOneButton, false, 0);
            setButtonState(diffModeTwoButton, false, 1);
            setButtonState(diffModeThreeButton, true, 2);
            contractIndex = 0;
        }
    };
    private OnClickListener diffLotMinusListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int lots2 = Integer.parseInt(diffLotInput.getText().toString()) - 1;
                setDiffPriceLot(lots2);
            } catch (Exception e) {
                e.printStackTrace();
                setDiffPriceLot(0);
            }
        }
    };
    private OnClickListener optionsPriceTwoListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (optionsAskPrice != -2147483648L) setOptionsPrice(optionsAskPrice);
        }
    };

    // iBidAsk: 0 = close price, 1 = bid price, 2 = ask price
    private void refreshPrice(int iBidAsk, int nElementIndex)
    {
        // The string must parse as an int, or the three parseInt calls throw NumberFormatException
        // before any price is set.
        String str = getOptionsExecutePriceInternalID();

        optionContractHelper.getStockStep(2, Integer.parseInt(str));

        //取得個股基本即時資料
        STOCK_DATA stockData = new STOCK_DATA();
        stockData.ServiceID = 2;
        stockData.StkSeq = Integer.parseInt(str);
        stockData.InfoFlag = -1073741825L;
        RTStockDataInfo.GetStockData(stockData);

        STOCK_DATA _stockData = new STOCK_DATA();
        _stockData.ServiceID = 2;
        _stockData.StkSeq = Integer.parseInt(str);
        _stockData.InfoFlag = -536870913L;
        _stockData.Close = -2147483648L;
        RTStockDataInfo.GetStockData(_stockData);

        if (bidAskMode != 0)
            stockData = _stockData;

        //取得買賣報價
        STOCK_FIVE_BIDASK bidask = new STOCK_FIVE_BIDASK();
        bidask.ServiceID = 2;
        bidask.StkSeq = stockData.StkSeq;
        if (bidAskMode == 0)
            bidask.Option = 1;
        else
            bidask.Option = 2;
        RTStockDataInfo.GetStockBest5Info(bidask);


        long nPrice = 0;
        // An iBidAsk outside 0 to 2 leaves nPrice at 0, which is still passed to setOptionsPrice.
        switch (iBidAsk)
        {
            // nElementIndex must lie within the quote arrays.
            case 1: nPrice = (int) (bidask.FivBidPrc[nElementIndex]); break;
            case 2: nPrice = (int) (bidask.FivAskPrc[nElementIndex]); break;
            case 0: nPrice = stockData.Close; break;
        }

        setOptionsPrice(nPrice);
    }

	//0:Buy / 1:Sell
	byte gqMenuIndex = 0;
	//0:Buy / 1:Sell
	byte gvMenuIndex = 0;
	//0:Call / 1:Put
	byte gwMenuIndex = 0;

	/**
	 * Create Dialog.
	 */
	private AlertDialog getCompoundOptionsOrderConfirmationDialog() {
		int idx;

		// Builds the confirmation table from the current selections and fills orderDetail before
		// returning. Nothing is sent until the positive button is pressed.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.appContext);
		ScrollView sView = new ScrollView(context);
		sView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		sView.setHorizontalScrollBarEnabled(true);
		TableLayout dEditTable = new TableLayout(this.context);
		dEditTable.setStretchAllColumns(true);
		dEditTable.setMinimumWidth(minWidth/2);
		// The table colour follows the first leg's side only.
		if (sideIndex == 0)
			dEditTable.setBackgroundColor(Color.rgb(255, 217, 236));
		else
			dEditTable.setBackgroundColor(Color.rgb(196, 225, 255));

		TableRow tRow = new TableRow(context);
		TextView subText = new TextView(context);
		subText.setText("商品:");
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tRow.addView(subText);
		
		String StockName = "";
		// compoundMonth must be a key of contractNames; otherwise get returns null and this line
		// throws.
		StockName = contractNames.get(Integer.toString(compoundMonth)).ContractName.toString();
		
		// Time
		String timeS1 = null;
		String mDate = TextInputUtil.getTradeDateString().substring(0, 4);
		String cDate;
		String timeD1 = null;
		String priceV1 = null;
		String timeS2 = null;
		String timeD2 = null;
		String priceV2 = null;
		
		TreeMap<String, OPTION_CONTRACT_INFO> oc;

		//BuyName
		oc = optionContracts.get(String.valueOf(compoundMonth));
		if( oc != null ) {
			idx = 0;
			// TreeMap entries come in ascending key order, so a buyContractIndex of 2 selects the
			// third key in that order, not a key named 2.
			for ( Map.Entry<String, OPTION_CONTRACT_INFO> c : oc.entrySet() ) {
				if ( buyContractIndex == idx ) {

					// The key must be at least 6 characters long, since cDate is read up to its
					// fourth character.
					cDate = c.getKey().substring(2);

					// Year
					timeD1 = mDate;
					// Year rollover: if the last digit of the trade year differs from the first
					// character of cDate, the next year is used. With mDate "2024" and a cDate
					// starting with '5', timeD1 becomes "2025". The year is only ever advanced by
					// one.
					if(!(mDate.charAt(3) == cDate.charAt(0))) {
						String sDate = String.valueOf(Integer.parseInt(mDate)+1);
						timeD1 = sDate;
					}

					// Week option
					char weekno = cDate.charAt(3);
					// A digit 1 to 9 in cDate's fourth position adds a week suffix. For example,
					// year "2025" and cDate "5063" give "202506W3"; any other character there
					// gives "202506".
					if( weekno >= '1' && weekno <= '9' )
						timeS1 =  timeD1.substring(0, 3) + cDate.substring(0,3) + "W" + weekno;
					else
						timeS1 =  timeD1.substring(0, 3) + cDate.substring(0,3);

					break;
				}
				idx++;
			}
		}

		//Buy Price
		oc = optionContracts.get(String.valueOf(compoundMonth));
		OPTION_CONTRACT_INFO oci = null;
		if( oc != null ) {
			idx = 0;
			for (Map.Entry<String, OPTION_CONTRACT_INFO> c : oc.entrySet()) {
				if (idx == buyContractIndex) {
					oci = oc.get( c.getKey() );
					break;
				}
				idx++;
			}
		}	
		if( oci != null ) {
			idx = 0;
			for (Map.Entry<Integer, Integer> m : oci.tmIFullfill.entrySet()) {
				if (idx == buyMonthIndex) {
					int decimals = decimalsList.get(compoundMonth).indices.get(buyContractIndex);
					// Builds a format pattern such as "%.2f" when decimals is 2.
					priceV1 = String.format("%%.%df", decimals);
					// The stored value is a scaled integer: 12345 with 2 decimals is shown as
					// "123.45". If no entry sits at buyMonthIndex, priceV1 stays null and the cell
					// shows "null".
					double value = (float) m.getValue();
					double power = Math.pow(10, decimals);
					priceV1 = String.format(priceV1, (value /power));
					break;
				}
				idx++;
			}
		}

		//SellName
		mDate = TextInputUtil.getTradeDateString().substring(0, 4);
		oc = optionContracts.get(String.valueOf(compoundMonth));
		if( oc != null ) {
			idx = 0;
			for ( Map.Entry<String, OPTION_CONTRACT_INFO> c : oc.entrySet() ) {
				if ( compoundStrike2 == idx ) {

					cDate = c.getKey().substring(2);


					// Year
					timeD2 = mDate;
					// Same year rollover rule as the first leg.
					if(!(mDate.charAt(3) == cDate.charAt(0))) {
						String sDate = String.valueOf(Integer.parseInt(mDate)+1);
						timeD2 = sDate;
					}

					// Week option
					char weekno = cDate.charAt(3);

					if( weekno >= '1' && weekno <= '9' )
						timeS2 =  timeD2.substring(0, 3) + cDate.substring(0,3) + "W" + weekno;
					else
						timeS2 =  timeD2.substring(0, 3) + cDate.substring(0,3);

					break;
				}
				idx++;
			}
		}

		//Sell Price
		oc = optionContracts.get(String.valueOf(compoundMonth));
		oci = null;
		if( oc != null ) {
			idx = 0;
			for (Map.Entry<String, OPTION_CONTRACT_INFO> c : oc.entrySet()) {
				if (idx == compoundStrike2) {
					oci = oc.get( c.getKey() );
					break;		                	
				}
				idx++;
			}
		}	
		if( oci != null ) {
			idx = 0;
			for (Map.Entry<Integer, Integer> m : oci.tmIFullfill.entrySet()) {
				if (idx == contractIndex2) {
					int decimals = decimalsList.get(compoundMonth).indices.get(compoundStrike2);
					priceV2 = String.format("%%.%df", decimals);
					double value = (float) m.getValue();
					double power = Math.pow(10, decimals);
					priceV2 = String.format(priceV2, (value /power));
					break;		                	
				}
				idx++;
			}
		}
		
		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setText(StockName);
		tRow.addView(subText);
		dEditTable.addView(tRow);
		
		tRow = new TableRow(context);
		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		if (sideIndex == 0) {
			subText.setTextColor(Color.RED);
			subText.setText("買進 ");
		} else {
			subText.setTextColor(Color.rgb(0, 128, 255));
			subText.setText("賣出 ");
		}
		subText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tRow.addView(subText);
		subText= new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);

		subText.setText(" " + timeS1);

		tRow.addView(subText);
		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setText(" " + priceV1);
		
		tRow.addView(subText);

		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		if (rightIndex == 0) {
			subText.setTextColor(Color.RED);
			subText.setText(" "+"買權");
		} else {
			subText.setTextColor(Color.rgb(0, 128, 255));
			subText.setText(" "+"賣權");
		}
		tRow.addView(subText);
		dEditTable.addView(tRow);
		

		tRow = new TableRow(context);
		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		if (contractSideIndex == 0) {
			subText.setTextColor(Color.RED);
			subText.setText("買進 ");
		} else {
			subText.setTextColor(Color.rgb(0, 128, 255));
			subText.setText("賣出 ");
		}
		subText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tRow.addView(subText);
		subText= new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);

		subText.setText(" " + timeS2);

		tRow.addView(subText);
		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setText(" " + priceV2);
		
		tRow.addView(subText);

		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		if (rightIndex2 == 0) {
			subText.setTextColor(Color.RED);
			subText.setText(" "+"買權");
		} else {
			subText.setTextColor(Color.rgb(0, 128, 255));
			subText.setText(" "+"賣權");
		}
		tRow.addView(subText);
		dEditTable.addView(tRow);
		

		tRow = new TableRow(context);
		subText = new TextView(context);
		subText.setText("倉別:");
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tRow.addView(subText);
		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		String itm = "";
		switch (orderKind2) {
		case 0:
			itm = "自動";
			break;
		case 1:
			itm = "新倉";
			break;
		case 2:
			itm = "平倉";
			break;
		default:
			break;
		}
		subText.setText(itm);
		tRow.addView(subText);
		dEditTable.addView(tRow);

		
		tRow = new TableRow(context);
		subText = new TextView(context);
		subText.setText("委託:");
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tRow.addView(subText);
		itm = "";
		switch(this.directionIndex) {
		case 2:
			itm = "IOC";
			break;
		case 1:
			itm = "FOK";
			break;
		// Index 0 and any unknown value are both shown as ROD.
		default:
			itm = "ROD";
		}

		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setText(itm);
		tRow.addView(subText);
		dEditTable.addView(tRow);

		
		tRow = new TableRow(context);
		subText = new TextView(context);
		subText.setText("價格:");
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tRow.addView(subText);
		itm = "";
		switch(modeFlag) {
		case 0:
			itm = "市價";
			break;
		case 1:
			// Any modeFlag other than 0 or 1 leaves the price cell empty.
			itm = this.decimalEdit.getText().toString();
			break;
		}
		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setText(itm);
		tRow.addView(subText);
		dEditTable.addView(tRow);

		tRow = new TableRow(context);
		subText = new TextView(context);
		subText.setText("口數:");
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tRow.addView(subText);
		subText = new TextView(context);
		subText.setHeight(rowHeight);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		subText.setTextColor(Color.BLACK);
		subText.setText(this.compoundCountEdit.getText().toString());
		tRow.addView(subText);
		dEditTable.addView(tRow);

		//CertType_Change
		if( Integer.parseInt(this.orderData.certType)==111 ) {
			tRow = new TableRow(context);
			subText = new TextView(context);
			subText.setHeight(rowHeight);
			subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
			subText.setTextColor(Color.BLACK);
			subText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

			if (this.directionIndex == 0) {
				if (this.sessionType == 1) {
					subText.setText("當日 ");
				} else if (this.sessionType == 0) {
					subText.setText("預約 ");
				}
			} else {
				// Any condition other than ROD is forced to the day session. This runs before
				// fillOrderDetail, so nTradeType receives the forced value rather than the earlier
				// selection.
				this.sessionType = 1;
				subText.setText("當日 ");
			}
			subText.setVisibility(View.VISIBLE);
			tRow.addView(subText);


			subText = new TextView(context);
			subText.setHeight(rowHeight);
			subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
			subText.setTextColor(Color.BLACK);
			subText.setVisibility(View.VISIBLE);
			subText.setText("委託單");
			tRow.addView(subText);
			dEditTable.addView(tRow);
		}

		// Must run after the session row above, because that block may change sessionType.
		fillOrderDetail();
		sView.addView(dEditTable);
		dialogBuilder.setView(sView);
		dialogBuilder.setTitle("確認下單");
		dialogBuilder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
								int whichButton) {
				// With directSubmit the listener receives orderData and sends it; otherwise
				// submitCompoundOptionsOrder is used.
				if(directSubmit) {
					listener.setOrderInfo(orderData);
					listener.showPasswordDialog();
				}else {
					sendOptionsOrder();                         	
				}
			}
		});

		dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
								int whichButton) {

			}
		});
		AlertDialog alert = dialogBuilder.create();

		return alert;
	}

	/**
	 * Rebuilds orderDetail from the same selections the dialog shows. The contract dates here
	 * carry no week suffix, unlike the displayed names.
	 */
	private void fillOrderDetail(){
		int idx;

		orderDetail = new FutOrderDetail();

		String strStkID = getCompoundOptionsExecutePriceInternalID();
		int nStkIDChoice3 = Integer.parseInt(strStkID);
		String commSymb1 = this.optionContractHelper.getStockName(2, nStkIDChoice3);
		String strStkID2 = getCompoundOptionsExecutePriceInternalID1();
		String commSymb2 = this.optionContractHelper.getStockName(2, Integer.parseInt(strStkID2));
		orderDetail.m_sCommSymb1 = commSymb1;
		orderDetail.m_sCommSymb2 = commSymb2;

		// Time
		String mDate = TextInputUtil.getTradeDateString().substring(0, 4);
		String cDate;
		TreeMap<String, OPTION_CONTRACT_INFO> cb;

		String commDate1 = null;
		cb = optionContracts.get(String.valueOf(compoundMonth));
		if( cb != null ) {
			idx = 0;
			for ( Map.Entry<String, OPTION_CONTRACT_INFO> c : cb.entrySet() ) {
				if ( buyContractIndex == idx ) {

					cDate = c.getKey().substring(2);
					// Year
					String timeD1 = mDate;
					if(!(mDate.charAt(3) == cDate.charAt(0))) {
						String sDate = String.valueOf(Integer.parseInt(mDate)+1);
						timeD1 = sDate;
					}
					// For example, "2025" and cDate "5063" give "202506".
					commDate1 =  timeD1.substring(0, 3) + cDate.substring(0,3);

					break;
				}
				idx++;
			}
		}
		orderDetail.m_sCommDate1 = commDate1;

		//Buy Price
		OPTION_CONTRACT_INFO oci = null;
		cb = optionContracts.get(String.valueOf(compoundMonth));
		if( cb != null ) {
			idx = 0;
			for (Map.Entry<String, OPTION_CONTRACT_INFO> c : cb.entrySet()) {
				if (idx == buyContractIndex) {
					oci = cb.get( c.getKey() );
					break;
				}
				idx++;
			}
		}
		String priceV1 = null;
		if( oci != null ) {
			idx = 0;
			for (Map.Entry<Integer, Integer> m : oci.tmIFullfill.entrySet()) {
				if (idx == buyMonthIndex) {
					int decimals = decimalsList.get(compoundMonth).indices.get(buyContractIndex);
					priceV1 = String.format("%%.%df", decimals);
					double value = (float) m.getValue();
					double power = Math.pow(10, decimals);
					priceV1 = String.format(priceV1, (value /power));
					break;
				}
				idx++;
			}
		}
		mDate = TextInputUtil.getTradeDateString().substring(0, 4);
		String commDate2 = null;
		cb = optionContracts.get(String.valueOf(compoundMonth));
		if( cb != null ) {
			idx = 0;
			for ( Map.Entry<String, OPTION_CONTRACT_INFO> c : cb.entrySet() ) {
				if ( compoundStrike2 == idx ) {

					cDate = c.getKey().substring(2);
					// Year
					String timeD2 = mDate;
					if(!(mDate.charAt(3) == cDate.charAt(0))) {
						String sDate = String.valueOf(Integer.parseInt(mDate)+1);
						timeD2 = sDate;
					}
					commDate2 =  timeD2.substring(0, 3) + cDate.substring(0,3);

					break;
				}
				idx++;
			}
		}
		orderDetail.m_sCommDate2 = commDate2;
		cb = optionContracts.get(String.valueOf(compoundMonth));
		oci = null;
		if( cb != null ) {
			idx = 0;
			for (Map.Entry<String, OPTION_CONTRACT_INFO> c : cb.entrySet()) {
				if (idx == compoundStrike2) {
					oci = cb.get( c.getKey() );
					break;
				}
				idx++;
			}
		}
		String priceV2 = null;
		if( oci != null ) {
			idx = 0;
			for (Map.Entry<Integer, Integer> m : oci.tmIFullfill.entrySet()) {
				if (idx == contractIndex2) {
					int decimals = decimalsList.get(compoundMonth).indices.get(compoundStrike2);
					priceV2 = String.format("%%.%df", decimals);
					double value = (float) m.getValue();
					double power = Math.pow(10, decimals);
					priceV2 = String.format(priceV2, (value /power));
					break;
				}
				idx++;
			}
		}

		// Both leg prices must have been found above, because Float.parseFloat throws on null.
		// Each is scaled by 10000 and truncated toward zero, so "123.45" becomes about 1234500.
		orderDetail.setCommStrike((long)(10000 * Float.parseFloat(priceV1)), (long)(10000 * Float.parseFloat(priceV2)));
		
		int orderKind = 0;
		// Maps the UI position kind to the order code: 0 (auto) to 3, 1 (new) to 0, 2 (close) to
		// 1, and 3 to 2. Any other value stays 0.
		switch(this.orderKind2) {
		case 0:
			orderKind = 3;
			break;
		case 1:
			orderKind = 0;
			break;
		case 2:
			orderKind = 1;
			break;
		case 3:
			orderKind = 2;
		}
		orderDetail.setOrderKind( (byte)orderKind );
		
		orderDetail.setBuySell(sideIndex, contractSideIndex);
		
		// Throws if the count field is empty or not a whole number; nothing here catches it.
		orderDetail.nVolume = Integer.parseInt(this.compoundCountEdit.getText().toString());
		
		int priceType = 0;
		// Market (0) sends 1 and price (1) sends 2; any other value sends 0. This local hides the
		// field of the same name.
		switch(this.modeFlag) {
		case 0:
			priceType = 1;
			break;
		case 1:
			priceType = 2;
			break;
		}
		orderDetail.setPriceType( (byte)priceType );
		
		long itm;
		// 將String轉換成int時，先轉成float,在乘以10000，再取整
		if(this.modeFlag == 1) {
			try {
				// The 0.000001 is added before truncation, so a float parsed a hair below the
				// typed decimal does not lose one unit. For example, "12.5" becomes 125000. Empty
				// or unparseable text sends 0.
				itm = (long) ((Float.parseFloat(this.decimalEdit.getText().toString()) + 0.000001) * 10000);
				
			}catch(Exception e) {
				itm = 0;
			}
			orderDetail.nPrice = itm;
		}
		
		orderDetail.setOrderCond( this.directionIndex  );
		//設定商品組合類型
		orderDetail.nCommType = 3;
		
		//設定是否為程式單
		orderDetail.setOrderType((byte)0);
		
		//設定買權賣權
		orderDetail.setCallPut( this.rightIndex, this.rightIndex2 );

		orderDetail.nTradeType = (byte)this.sessionType;	//0:預約 1:當日

	}
	/**
	 * Clears local state first, then releases the slot at lastIndex and removes the StockService
	 * handler.
	 */
	public void destroyView()
	{
		this.clearPriceFields();
		this.clearPriceLabels();
		this.clearOptionsState();
		this.clearSpinnerSelection();
		AppLog.forceWarning("[Order]", "OnDestroyView");
		this.orderManager.release(this.lastIndex);
		StockService.RemoveHandler(this.handlerId);
	}

	private void clearPriceFields() {
		// -1 means no future sequence is registered, so there is nothing to unregister.
		if (this.futureSeq == -1)
			return;

		AppLog.logDebug("Order", "[Future Unregister]" + this.futureSeq);

		// Resolves the sequence to its string ID and back through service 6, so the filter uses
		// the sequence returned by that lookup.
		STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
		nameInfo.ServiceID = 6;
		nameInfo.StockSeq = this.futureSeq;
		RTStockNameInfo.GetStockNameInfo(nameInfo);

		STOCK_SEQ_INFO stkSeqInfo = new STOCK_SEQ_INFO();
		stkSeqInfo.ServiceID = nameInfo.ServiceID;
		stkSeqInfo.StrStkID = nameInfo.StockName.StockID;
		RTStockNameInfo.GetStockSeqInfoByStrStkID(stkSeqInfo);

		StockBroadcastFilter[] filters = new StockBroadcastFilter[1];
		filters[0] = new StockBroadcastFilter();
		filters[0].nServiceID = 6;
		filters[0].lFilterValue = 0;
		filters[0].sStkCount = 1;
		filters[0].nStkIDList = new int[1];
		filters[0].nStkIDList[0] = stkSeqInfo.StockSeq;

		StockService.BroadcastFilter(1, filters);

		// Reset so that a repeated call returns early.
		this.futureSeq = -1;
	}

	// ---- page tabs, sides and the confirm button of the four order pages ----

	private OnClickListener futuresClickListener = new OnClickListener() {
		public void onClick(View v) {
			clearPriceFields();
			initialNewFuturesOrder();
			updateFuturesTabs();
			showOrderPage(contentLayout);
		}
	};

	private OnClickListener spreadClickListener = new OnClickListener() {
		public void onClick(View v) {
			initialNewDiffPriceFuturesOrder();
			showOrderPage(lotContainer);
		}
	};

	private OnClickListener optionClickListener = new OnClickListener() {
		public void onClick(View v) {
			orderKind = 1;
			initialNewOptionsOrder();
			updateOptionsTabs();
			showOrderPage(diffPriceContainer);
		}
	};

	/** Shows one of the four pages stacked in backgroundFrame and hides the others, as the assign methods do. */
	private void showOrderPage(LinearLayout page) {
		for (LinearLayout p : new LinearLayout[] { contentLayout, lotContainer, diffPriceContainer, formPanel })
			p.setVisibility(p == page ? View.VISIBLE : View.INVISIBLE);
	}

	private OnClickListener comboClickListener = new OnClickListener() {
		public void onClick(View v) {
			orderKind = 2;
			showCompoundOptionsOrder();
			resetOrderForm();
			updateComboTabs();
		}
	};

	private OnClickListener buyClickListener = new OnClickListener() {
		public void onClick(View v) {
			side = 0;
			buySell = 0;
			refreshBuyButton();
			refreshButtons();
		}
	};

	private OnClickListener sellClickListener = new OnClickListener() {
		public void onClick(View v) {
			side = 1;
			buySell = 1;
			refreshSellButton();
			refreshButtons();
		}
	};

	/** Checks the form, then shows the current page's confirmation, as a password result of 0 does. */
	private OnClickListener confirmClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (checkInput())
				selectionCallbackImpl.onResult(0);
		}
	};

	/**
	 * Quote updates from StockService refresh the prices of the product on the page. On the futures
	 * page (orderKind 0) its contract's box is drawn last; the first quote of a new pick also sets the
	 * price range and the price field, which later updates leave as they are.
	 */
	Handler quoteHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				if (orderKind == 1 || orderKind == 2)
					refreshOptionsQuotation();
				else
					updateStockQuote();
				if (orderKind == 0)
					onOptionSelected();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The commodity symbol of an option: the first three characters of its name's stock id, its
	 * contract's code (the id string of an option is its strike).
	 */
	private String commoditySymbolOf(int serviceId, int stockSeq) {
		STOCK_NAME_INFO info = new STOCK_NAME_INFO();
		info.ServiceID = (byte) serviceId;
		info.StockSeq = stockSeq;
		RTStockNameInfo.GetStockNameInfo(info);
		String id = new String(info.StockName.StockID).trim();
		return id.length() > 3 ? id.substring(0, 3) : id;
	}
}
