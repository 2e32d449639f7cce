/*
 * Builds and drives a toolbar for a stock-selection screen: a category button, a search button, a
 * voice button, a search field, cancel, leave and drag buttons, a centred title and a trash bar,
 * all laid out in a RelativeLayout. The constructor builds the views, and attach() then wires in
 * the StockSelectView controller and the input method manager, which every click handler needs.
 * The handlers read the controller's listKind, marketKind and secondaryKind, then switch its
 * panels, displayMode and isPopupShown. The search state is entered through enterSearch() and left
 * through exitSearchState(), and whether the search field is enabled marks which state is active.
 * Vertical drags on the bar add up in touchDeltaY, and each redraw hands that total to the
 * controller to resize its panels.
 */
package com.syronex.ui.stksel;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.QuestionDialogView;

public final class ToolBar extends RelativeLayout {
  protected ButtonHolder viewHolder;
  protected RelativeLayout buttonRow;
  protected RelativeLayout titleBox;
  protected RelativeLayout centerFrame;
  protected TextView titleText;
  protected Button voiceButton;
  protected RelativeLayout trashBar;
  /**
   * Set only by attach(); it stays null until then, so any click, touch or draw before attach()
   * dereferences null.
   */
  protected StockSelectView controller;
  
  /**
   * Font size in pixels stored by setBarSize(); it is 0 until that call, and both adjustTextSize()
   * and the fund filter dialog size from it.
   */
  private float textSize;
  private int barHeight;
  /**
   * Raw screen Y of the last touch event; each move adds the difference from it to touchDeltaY.
   */
  private int lastTouchY;
  /**
   * Drag distance not yet handed to the controller; dispatchDraw() consumes it and resets it to 0.
   */
  private int touchDeltaY;

  /**
   * Drawable resource ids resolved once by name in the constructor, so handlers can swap
   * backgrounds without looking them up again.
   */
  private int selectedBackground;
  private int unselectedBackground;
  private int searchBackground;
  private int dragBackground;
  private int trashBackground;
  private int trashOverBackground;
  
  private InputMethodManager inputMethodManager;
  private Context context;
  /**
   * Reference to this bar, handed to the drag button and used by onTouchEvent to reach the
   * controller.
   */
  protected ToolBar toolBar;

  public ToolBar(Context context, AttributeSet attrs) { 
    super(context, attrs);
    setDrawingCacheEnabled(true);
    setDrawingCacheQuality(DRAWING_CACHE_QUALITY_AUTO);
    this.context = context;
    
    ResourceHelper resGetter = new ResourceHelper(context);
    // Each background is looked up by its drawable name through ResourceHelper rather than by a
    // compiled R constant.
    selectedBackground = resGetter.getDrawableId("istock_cgy_selected3");
    unselectedBackground = resGetter.getDrawableId("istock_cgy_unselected3");
    dragBackground = resGetter.getDrawableId("mazinger_btn");
    searchBackground = resGetter.getDrawableId("searchbox");
    trashBackground = resGetter.getDrawableId("trashcan");
    trashOverBackground = resGetter.getDrawableId("trashcan_over");
    // Must be assigned before initViews(), because that method gives this reference to the drag
    // button.
    toolBar = this;
    initViews(context, resGetter);
  }
  
  /**
   * Prepare the tool bar's view structure.
   */
  private void initViews(Context context, ResourceHelper resGetter) {
    viewHolder = new ButtonHolder();

    int objID;
    
    // assign tool bar background
    setBackgroundResource(resGetter.getDrawableId("itoolbar"));
    setPadding(0, 0, 0, 0);

    // Fixed ids let the RIGHT_OF and LEFT_OF rules below refer to sibling views; each sibling in
    // one RelativeLayout needs a distinct id.
    objID = 19080;
    titleBox = new RelativeLayout(context);
    titleBox.setId(objID);
    titleBox.setPadding(0, 0, 0, 0);
    int resID = resGetter.getDrawableId("istock_name_b"); // name of graphics
    titleBox.setBackgroundResource(resID);
    // layoutParams for titleBox
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
      180, RelativeLayout.LayoutParams.FILL_PARENT);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    titleBox.setLayoutParams(layoutParams);
    addView(titleBox); // display titleBox
    
    centerFrame = new RelativeLayout(context);
    resID = resGetter.getDrawableId("stock_bg2"); // name of graphics
    centerFrame.setBackgroundResource(resID);
    // Placeholder width; setBarSize() later sets it to 3.5 times the text size, with height
    // barHeight.
    layoutParams = new RelativeLayout.LayoutParams(180, 
      RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    centerFrame.setLayoutParams(layoutParams);
    addView(centerFrame);
    
    titleText = new TextView(context);
    layoutParams = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.WRAP_CONTENT, 
      RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    titleText.setLayoutParams(layoutParams);
    titleText.setTextColor(Color.BLACK);
    titleText.setSingleLine();
    centerFrame.addView(titleText);
    
    // Picks the title for the group being edited; an EDITTING_GROUP value outside 0 to 4 leaves
    // the title empty.
    if (SelConfig.EDITTING_GROUP == 0) {
      titleText.setText(SelConfig.GROUP_NAMEI);  
    } else if (SelConfig.EDITTING_GROUP == 1) {
      titleText.setText(SelConfig.GROUP_NAMEII);  
    } else if (SelConfig.EDITTING_GROUP == 2) {
      titleText.setText(SelConfig.GROUP_NAMEIII);  
    } else if (SelConfig.EDITTING_GROUP == 3) {
      titleText.setText(SelConfig.GROUP_NAMEIV);  
    } else if (SelConfig.EDITTING_GROUP == 4) {
      titleText.setText(SelConfig.GROUP_NAMEV);    
    }    
    
    // Shares the top-centre spot with centerFrame. It starts GONE, and showTrashCan() or
    // showTrashOver() swap it in for centerFrame.
    trashBar = new RelativeLayout(getContext());
    layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, 
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    trashBar.setLayoutParams(layoutParams);
    addView(trashBar);
    trashBar.setVisibility(RelativeLayout.GONE);
    
    // button row id
    objID = 19081;
    // Groups the left-hand buttons so the search field can be placed to the right of the whole row
    // with one rule.
    buttonRow = new RelativeLayout(context);
    buttonRow.setId(objID);
    buttonRow.setPadding(0, 0, 0, 0);
    layoutParams = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.WRAP_CONTENT,
      RelativeLayout.LayoutParams.FILL_PARENT);
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    buttonRow.setLayoutParams(layoutParams);
    addView(buttonRow);

    // button id
    objID = 19082;
    viewHolder.categoryButton = new Button(context);
    viewHolder.categoryButton.setId(objID);
    viewHolder.categoryButton.setTextColor(Color.WHITE);
    viewHolder.categoryButton.setGravity(Gravity.CENTER);
    viewHolder.categoryButton.setSingleLine();
    viewHolder.categoryButton.setPadding(0, 0, 0, 0);
    viewHolder.categoryButton.setBackgroundResource(unselectedBackground);
    layoutParams = new RelativeLayout.LayoutParams( 
      RelativeLayout.LayoutParams.WRAP_CONTENT, 
      RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    viewHolder.categoryButton.setLayoutParams(layoutParams);
    // Switches to category browsing: it first leaves search mode, then shows the search panel in
    // displayMode 0 and loads the root that fits the current listKind.
    viewHolder.categoryButton.setOnClickListener(new View.OnClickListener() {      
      public void onClick(View view) {
        // to show corresponding category according to button id.. switching category!!
        if (controller.secondaryKind == 3) {
          viewHolder.categoryButton.setBackgroundResource(unselectedBackground);
          viewHolder.searchButton.setBackgroundResource(unselectedBackground);
          viewHolder.cancelButton.setBackgroundResource(unselectedBackground);
          // exit search state?
          if (viewHolder.searchEditText.isEnabled()) {
            inputMethodManager.hideSoftInputFromWindow(
              viewHolder.searchEditText.getWindowToken(), 0);
            GroupNameWatcher.searchByName = false;
            // refresh view
            viewHolder.searchButton.setVisibility(View.VISIBLE); 
            viewHolder.leaveButton.setBackgroundResource(unselectedBackground);
            viewHolder.searchEditText.setVisibility(View.INVISIBLE);
            viewHolder.searchEditText.setEnabled(false);
            viewHolder.searchEditText.setFocusable(false);
            viewHolder.searchEditText.setFocusableInTouchMode(false);
            viewHolder.searchEditText.setText("");
            viewHolder.searchEditText.setBackgroundColor(Color.TRANSPARENT);
            
            controller.isPopupShown = false;
            
            // 要removeOnGlobalLayoutListener
            controller.searchResult.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
              public void onGlobalLayout() {
                controller.searchResult.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                controller.searchResult.invalidateViews();
              }
            });     
          }
        } else {
          // Clears the typed text and leaves the search button unhighlighted, because focusOnEdit
          // is false.
          boolean focusOnTools = true;
          boolean focusOnEdit = false;
          exitSearchState(focusOnTools, focusOnEdit);
        }


        // Runs after either branch, so category mode always ends with the popup flag off and the
        // search panel visible.
        controller.isPopupShown = false;
        controller.displayMode = 0;        
        controller.searchPanel.setVisibility(View.VISIBLE);
        controller.bufferPanel.setVisibility(View.GONE);
          
        // handle for different situations
        if (controller.listKind == 2) {
          if (controller.marketKind == 0) {
            // While items are checked, the search button is relabelled for deletion; its click
            // handler performs that deletion when listKind is 2.
            if (controller.stockBoard.selectList.size() > 0) {
              viewHolder.searchButton.setText("刪除");
              viewHolder.searchButton.setVisibility(View.VISIBLE);
            }
            showFilterDialog();
          } else {
            viewHolder.categoryButton.setBackgroundResource(selectedBackground);
            controller.showFundRootMenu();
          }
        } else if (controller.listKind == 3) {
          viewHolder.categoryButton.setBackgroundResource(selectedBackground);
          controller.showWarrantTabs();
        } else if ((controller.listKind == 4) ||
                   (controller.listKind == 5) ||
                   (controller.listKind == 6)) {
          viewHolder.categoryButton.setBackgroundResource(selectedBackground);
          controller.loadIntlRoot();
        } else if (controller.listKind == -1) {
          viewHolder.categoryButton.setBackgroundResource(selectedBackground);
          controller.loadEtfList();
        } else {
          viewHolder.categoryButton.setBackgroundResource(selectedBackground);
          controller.loadSelectionRoot();
        }

        // Clears any earlier result message and the awaitingDetail flag, so a fresh category view
        // starts without a pending detail request.
        controller.resultMessageView.setText("");
        controller.searchResult.awaitingDetail = false;                
      }
    });
    buttonRow.addView(viewHolder.categoryButton);
    
    // left second button
    objID = 19083;
    viewHolder.leftSecButton = new Button(context);
    viewHolder.leftSecButton.setId(objID);
    viewHolder.leftSecButton.setPadding(0, 0, 0, 0);
    resID = resGetter.getDrawableId("istock_sec");
    viewHolder.leftSecButton.setBackgroundResource(resID);
    layoutParams = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.WRAP_CONTENT, 
      RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    layoutParams.addRule(RelativeLayout.RIGHT_OF, viewHolder.categoryButton.getId());
    viewHolder.leftSecButton.setLayoutParams(layoutParams);
    buttonRow.addView(viewHolder.leftSecButton);
    
    // button id
    objID = 19084;
    viewHolder.searchButton = new Button(context);
    viewHolder.searchButton.setId(objID);
    viewHolder.searchButton.setTextColor(Color.WHITE);
    viewHolder.searchButton.setGravity(Gravity.CENTER);
    viewHolder.searchButton.setSingleLine();
    // Gravity is set twice to the same value; the second call has no further effect.
    viewHolder.searchButton.setGravity(Gravity.CENTER);
    viewHolder.searchButton.setPadding(0, 0, 0, 0);
    viewHolder.searchButton.setBackgroundResource(unselectedBackground);
    layoutParams = new RelativeLayout.LayoutParams( 
      RelativeLayout.LayoutParams.WRAP_CONTENT, 
      RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    layoutParams.addRule(RelativeLayout.RIGHT_OF, viewHolder.leftSecButton.getId());
    viewHolder.searchButton.setLayoutParams(layoutParams);
    // The button's role depends on the list: for listKind 2 it deletes the checked items, and for
    // any other kind it opens the search field.
    viewHolder.searchButton.setOnClickListener(new View.OnClickListener() {      
      public void onClick(View view) {
        if (controller.listKind == 2) {
          // remove the checked items from the list
          List<SelectItemPro> source = controller.stockBoard.selectList;
          List<SelectItemPro> target = controller.stockBoard.boardItems;
          // For each checked item, only the first board entry with the same serviceID and stockSeq
          // is removed. If the board holds the same pair twice, one copy stays.
          for (SelectItemPro s : source) {
            Iterator<SelectItemPro> it = target.iterator();
            while (it.hasNext()) {
              SelectItemPro t = it.next();
              if (t.serviceID == s.serviceID &&
                  t.stockSeq == s.stockSeq) {
                it.remove();
                break;
              }
            }
          }
          // The checked list is emptied after removal, so both adapters redraw from the updated
          // lists and the next delete starts with nothing checked.
          controller.stockBoard.selectList.clear();
          controller.stockBoard.adapter.notifyDataSetChanged();
          controller.searchResult.adapter.notifyDataSetChanged();
          // Flags the user's list as changed so its loader treats it as modified.
          USER_SELECT_LIST_DBLOADER.isRealChanged = true;
          viewHolder.searchButton.setVisibility(View.INVISIBLE);
        } else {
          enterSearch();
        }
      }
    });
    buttonRow.addView(viewHolder.searchButton);    
    
    //add button id voiceButton
    objID = 19085;
    voiceButton = new Button(context);
    voiceButton.setId(objID);
    resID = resGetter.getDrawableId("ic_voice_search"); // name of graphics
    voiceButton.setBackgroundResource(resID);
    layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, 
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    // The voice button takes the same spot as the search button; enterSearch() hides the search
    // button and may show this one in its place.
    layoutParams.addRule(RelativeLayout.RIGHT_OF, viewHolder.leftSecButton.getId());
    voiceButton.setLayoutParams(layoutParams);  
   
    // Speech recognizers are queried only when the context is an Activity; otherwise the button
    // gets no listener here.
    if (context instanceof Activity) {
      PackageManager pm = ((Activity)context).getPackageManager();
      List<ResolveInfo> activities = pm.queryIntentActivities(
          new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
      // With at least one activity able to handle speech recognition, a click launches it for a
      // single free-form result.
      if (activities.size() != 0) {
        voiceButton.setOnClickListener(new OnClickListener() {			
          public void onClick(View v) {
            try {
              Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
              intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                  RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
              
              intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "請說出要找的代碼或股名");
              intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
              // The recognizer's result returns to the activity's onActivityResult with request
              // code 1002.
              if(context instanceof Activity) {
                ((Activity)context).startActivityForResult(intent, 1002);
              }

            } catch (ActivityNotFoundException e) {
              e.printStackTrace();
            }

          }

        });      
      } else {
        // Without a recognizer the button is made unclickable, and enterSearch() uses that to keep
        // it hidden.
        voiceButton.setClickable(false);
        voiceButton.setVisibility(View.GONE);
      }
    }
    buttonRow.addView(voiceButton);
    // Always starts hidden; only enterSearch() can show it, and only while it is clickable.
    voiceButton.setVisibility(View.GONE);
    
    // leave button id
    objID = 19086;
    viewHolder.leaveButton = new Button(context);
    viewHolder.leaveButton.setId(objID);
    viewHolder.leaveButton.setTextColor(Color.WHITE);
    viewHolder.leaveButton.setGravity(Gravity.CENTER);
    viewHolder.leaveButton.setSingleLine();
    viewHolder.leaveButton.setPadding(0, 0, 0, 0);
    viewHolder.leaveButton.setBackgroundResource(unselectedBackground);
    layoutParams = new RelativeLayout.LayoutParams( 
      RelativeLayout.LayoutParams.WRAP_CONTENT, 
      RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    viewHolder.leaveButton.setLayoutParams(layoutParams);
    // Delegates going back to the controller, then hides the keyboard.
    viewHolder.leaveButton.setOnClickListener(new OnClickListener() {      
      public void onClick(View view) {
        // The popup flag is read before handleBack(), so the search highlight reflects the state
        // from before going back.
        boolean isPop = controller.isPopupShown;
        controller.handleBack();

        if (isPop) {
          viewHolder.searchButton.setBackgroundResource(selectedBackground);
        }
        inputMethodManager.hideSoftInputFromWindow(ToolBar.this.getWindowToken(), 0);
      }      
    });
    // Added to the bar itself, not to buttonRow, so ALIGN_PARENT_RIGHT pins it to the bar's right
    // edge.
    addView(viewHolder.leaveButton);
    
    // right second button
    objID = 19087;
    viewHolder.rightSecButton = new Button(context);
    viewHolder.rightSecButton.setId(objID);
    viewHolder.rightSecButton.setPadding(0, 0, 0, 0);
    resID = resGetter.getDrawableId("istock_sec");
    viewHolder.rightSecButton.setBackgroundResource(resID);
    layoutParams = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.WRAP_CONTENT, 
      RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    // The right-hand side is chained from the right edge inward: leave, then this spacer, then
    // cancel, then the drag button.
    layoutParams.addRule(RelativeLayout.LEFT_OF, viewHolder.leaveButton.getId());
    viewHolder.rightSecButton.setLayoutParams(layoutParams);
    addView(viewHolder.rightSecButton);
    
    // edit text id
    objID = 19088;
    viewHolder.searchEditText = new EditText(context);
    viewHolder.searchEditText.setId(objID);
    viewHolder.searchEditText.setBackgroundResource(searchBackground);
    viewHolder.searchEditText.setHint(resGetter.getStringId("StkSel_EditHint"));
    viewHolder.searchEditText.setEnabled(false);
    viewHolder.searchEditText.setSingleLine();
    viewHolder.searchEditText.setFocusable(false);
    // Enter either picks the only remaining result or leaves search while keeping the typed text;
    // see EnterKeyListener.
    viewHolder.searchEditText.setOnKeyListener(new EnterKeyListener());
    InputFilter[] filterArray = new InputFilter[1];
    // Caps the query at 13 characters.
    filterArray[0] = new InputFilter.LengthFilter(13);
    viewHolder.searchEditText.setFilters(filterArray);
    layoutParams = new RelativeLayout.LayoutParams( 
      RelativeLayout.LayoutParams.FILL_PARENT, 
      RelativeLayout.LayoutParams.WRAP_CONTENT);
    // With FILL_PARENT width, the LEFT_OF and RIGHT_OF rules stretch the field across the gap
    // between buttonRow and the right spacer.
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    layoutParams.addRule(RelativeLayout.LEFT_OF, viewHolder.rightSecButton.getId());
    layoutParams.addRule(RelativeLayout.RIGHT_OF, buttonRow.getId());
    viewHolder.searchEditText.setLayoutParams(layoutParams);
    addView(viewHolder.searchEditText);
    // Starts GONE; exitSearchState() later makes it INVISIBLE, which keeps its layout space.
    viewHolder.searchEditText.setVisibility(View.GONE);
    
    // button id
    objID = 19089;
    viewHolder.cancelButton = new Button(context);
    viewHolder.cancelButton.setId(objID);
    viewHolder.cancelButton.setTextColor(Color.WHITE);
    viewHolder.cancelButton.setGravity(Gravity.CENTER);
    viewHolder.cancelButton.setSingleLine();
    viewHolder.cancelButton.setPadding(0, 0, 0, 0);
    viewHolder.cancelButton.setBackgroundResource(unselectedBackground);
    layoutParams = new RelativeLayout.LayoutParams( 
      RelativeLayout.LayoutParams.WRAP_CONTENT, 
      RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    layoutParams.addRule(RelativeLayout.LEFT_OF, viewHolder.rightSecButton.getId());
    viewHolder.cancelButton.setLayoutParams(layoutParams);
    // Leaves search, then shows the buffer panel in displayMode 2 with only the cancel button
    // highlighted.
    viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {      
      public void onClick(View view) {
        // exit search; only the cancel button is shown selected
        exitSearchState(true, false);
        viewHolder.cancelButton.setBackgroundResource(selectedBackground);
        controller.isPopupShown = false;
        controller.displayMode = 2;
        controller.searchPanel.setVisibility(View.GONE);
        controller.bufferPanel.setVisibility(View.VISIBLE);
        
        if (controller.listKind == 2) {
          // In listKind 2 the search button acts as delete, so it is hidden while the buffer panel
          // is shown.
          viewHolder.searchButton.setVisibility(View.INVISIBLE);
        }
      }
    });    
    addView(viewHolder.cancelButton);
    
    // drag button
    objID = 19090;
    // The drag button receives this bar so it can call back into it, for example to show or hide
    // the trash bar.
    viewHolder.dragButton = new DragMovingButton(context, null);
    viewHolder.dragButton.setToolBar(toolBar);
    viewHolder.dragButton.setId(objID);
    viewHolder.dragButton.setPadding(0, 0, 0, 0);
    viewHolder.dragButton.setBackgroundResource(dragBackground);
    layoutParams = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.WRAP_CONTENT, 
      RelativeLayout.LayoutParams.FILL_PARENT);
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    // Fills the space between the centred title box and the cancel button.
    layoutParams.addRule(RelativeLayout.LEFT_OF, viewHolder.cancelButton.getId());
    layoutParams.addRule(RelativeLayout.RIGHT_OF, titleBox.getId());
    viewHolder.dragButton.setLayoutParams(layoutParams);
    addView(viewHolder.dragButton);

  }
  
  /**
   * Shows a fund filter form in a dialog; confirming passes the form's result Bundle to the
   * controller to list the matching items.
   */
  protected void showFilterDialog() {    
    String pkgName = getContext().getPackageName();
    // The dialog style is found by name at runtime; getIdentifier returns 0 if no style with that
    // name exists.
    int resId = getResources().getIdentifier("noframedialog", "style", pkgName);
    
    final Dialog dialog = new Dialog(context, resId);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    QuestionDialogView qdialog = new QuestionDialogView(context);
    qdialog.setMenuTitle("基金篩選");

    WindowManager winMgr = (WindowManager) getContext().getSystemService(
      Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();        
    winMgr.getDefaultDisplay().getMetrics(metrics);
    // The filter view gets 90% of the screen height, so a 1280-pixel-tall display gives 1152.
    int height = (int) (metrics.heightPixels * 0.9f);

    // Uses the textSize from setBarSize(), so setBarSize() should run before the dialog can be
    // opened.
    final FundFilterView menuView = new FundFilterView(context, height, textSize);

    qdialog.setView(menuView);
    qdialog.setTwoButton(true);
    qdialog.setNegativeBtnText("取消");
    qdialog.setNegativeBtnOnClickListener(new android.view.View.OnClickListener(){
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    qdialog.setPositiveBtnText("確定");
    // Reads the form's result before dismissing the dialog, then lets the controller show the
    // matching items.
    qdialog.setPositiveBtnOnClickListener(new android.view.View.OnClickListener(){
      public void onClick(View v) {
        Bundle bnd = menuView.getResultBundle();
        controller.showBundleItems(bnd);
        dialog.dismiss();
      }
    });
    qdialog.onBackPressed();
    dialog.setContentView(qdialog);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show(); 
  }
  
  /** fetch the tool bar container */
  protected ButtonHolder getViewHolder() {
    return viewHolder;
  }
  
  /** Attach this after view's instantiation */
  protected void attach(final StockSelectView controller, InputMethodManager inputMgr) {
    this.controller = controller;
    this.inputMethodManager = inputMgr;
    
    if (controller.listKind == 2) {
      // For listKind 2 the search button starts hidden; the category handler shows it again once
      // items are checked.
      viewHolder.searchButton.setVisibility(View.GONE);
    } 
  }
  
  /**
   * The listener fires when the user taps the centred title frame.
   */
  protected void setCgStkListener(OnClickListener listener) {
    centerFrame.setOnClickListener(listener);
  }
  
  /**
   * Empty hook with no effect.
   */
  protected void onReset() {
  }
  
  /** Exit the search state */
  protected void exitSearch(boolean toClearContent) {
    boolean focusOnEdit = true;
    exitSearchState(toClearContent, focusOnEdit);
  } 
  
  /**
   * Resets the three tab highlights, with the search button highlighted only when focusOnEdit is
   * true. The rest of the teardown runs only while the search field is enabled, so calling this
   * outside search state changes only those highlights.
   */
  protected void exitSearchState(boolean toClearChars, boolean focusOnEdit) {
    viewHolder.categoryButton.setBackgroundResource(unselectedBackground);
    if (focusOnEdit) {
      viewHolder.searchButton.setBackgroundResource(selectedBackground);
    } else {
      viewHolder.searchButton.setBackgroundResource(unselectedBackground);
    }
    viewHolder.cancelButton.setBackgroundResource(unselectedBackground); 

    if (viewHolder.searchEditText.isEnabled()) {
      inputMethodManager.hideSoftInputFromWindow(
        viewHolder.searchEditText.getWindowToken(), 0);
      GroupNameWatcher.searchByName = false;
      
      // refresh view
      titleBox.setVisibility(View.VISIBLE);
      centerFrame.setVisibility(View.VISIBLE);
      viewHolder.searchButton.setVisibility(View.VISIBLE);
      // The voice button shares the search button's spot, so it is hidden when the search button
      // comes back.
      voiceButton.setVisibility(View.GONE);
      viewHolder.dragButton.setBackgroundResource(dragBackground);
      viewHolder.leaveButton.setBackgroundResource(unselectedBackground);
      viewHolder.searchEditText.setVisibility(View.INVISIBLE);
      viewHolder.searchEditText.setEnabled(false);
      viewHolder.searchEditText.setFocusable(false);
      viewHolder.searchEditText.setFocusableInTouchMode(false);
      
      // Pass false to keep the query, so Enter can leave search without losing the typed text.
      if (toClearChars) {
        viewHolder.searchEditText.setText("");
      }
      
      viewHolder.searchEditText.setBackgroundColor(Color.TRANSPARENT); 
      
      controller.isPopupShown = false;
      
      // Panel sizes are captured again except when secondaryKind is 3.
      if (controller.secondaryKind != 3) {      
        controller.captureSizes();
      }
      
      // 要removeOnGlobalLayoutListener
      controller.searchResult.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
        public void onGlobalLayout() {
          controller.searchResult.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          controller.searchResult.invalidateViews();
        }
      });        
    }
  }

  /**
   * Switches to search mode: shows the search panel in displayMode 1, enables and focuses the
   * field, opens the keyboard and fills the results for an empty query. The enabled field is what
   * exitSearchState() later checks to know that search is active.
   */
  protected void enterSearch() {
    controller.isPopupShown = true;
    controller.displayMode = 1;
    controller.searchPanel.setVisibility(View.VISIBLE);
    controller.bufferPanel.setVisibility(View.GONE);

    // Integer.MIN_VALUE marks that no category row has set the market and category yet.
    controller.searchResult.market = Integer.MIN_VALUE;
    controller.searchResult.category = Integer.MIN_VALUE;   
    
    // The field takes over the search button's role, and the voice button may appear in its spot
    // further down.
    viewHolder.searchButton.setVisibility(View.GONE);      
    viewHolder.searchEditText.setVisibility(View.VISIBLE);
    viewHolder.searchEditText.setEnabled(true);
    viewHolder.searchEditText.setFocusable(true);
    viewHolder.searchEditText.setFocusableInTouchMode(true);
    viewHolder.searchEditText.requestFocus();
    // Clears the field; the result list below is also built from an empty query string, so the two
    // agree.
    viewHolder.searchEditText.setText("");
    viewHolder.searchEditText.setBackgroundResource(searchBackground);   
    viewHolder.searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
    
    inputMethodManager.showSoftInputFromInputMethod(getWindowToken(), 
      InputMethodManager.SHOW_IMPLICIT);
    inputMethodManager.showSoftInput(viewHolder.searchEditText, 0);
    
    controller.setPanelsForBack();    
      
    controller.resultMessageView.setText("");      
      
    // listKind -1 searches its own ticker list; every other kind searches by kind.
    if (controller.listKind == -1) {
      controller.searchResult.setAlanResultList(controller.searchAlanTickers(""));
    } else {
      controller.searchResult.setSearchResultList(controller.searchByKind(""));
    }
    controller.searchResult.adapter.notifyDataSetChanged();
        
    viewHolder.dragButton.setBackgroundColor(Color.TRANSPARENT);
    viewHolder.categoryButton.setVisibility(View.VISIBLE);
    viewHolder.categoryButton.setBackgroundResource(unselectedBackground);
    viewHolder.leftSecButton.setVisibility(View.VISIBLE);      
    viewHolder.searchButton.setBackgroundResource(selectedBackground);
    viewHolder.cancelButton.setBackgroundResource(unselectedBackground);
    viewHolder.leaveButton.setBackgroundResource(unselectedBackground);
    
    // With secondaryKind 3 the buttons get their labels back, the search button stays visible and
    // the voice button stays hidden.
    if (controller.secondaryKind == 3) {
      getViewHolder().categoryButton.setText("分類");
      getViewHolder().categoryButton.setVisibility(View.VISIBLE);
      getViewHolder().searchButton.setText("搜尋");
      getViewHolder().searchButton.setVisibility(View.VISIBLE);
      getViewHolder().leftSecButton.setVisibility(View.VISIBLE);
      getViewHolder().leaveButton.setText("離開");
      voiceButton.setVisibility(View.GONE);
    } else {
      // The voice button is shown only if it is still clickable, which the no-recognizer branch in
      // initViews() turns off.
      if(voiceButton.isClickable()){
        voiceButton.setVisibility(View.VISIBLE); 
      }             
    }
  }
  
  /**
   * Stores the text size and sizes the title parts from it. For example, textSize 20 and
   * viewHeight 90 give barHeight 60, a centre frame 70 pixels wide and a title box 90 pixels wide.
   */
  public void setBarSize(float textSize, int viewHeight) {
    this.textSize = textSize;
    barHeight = viewHeight * 2 / 3;
    
    // set the size of center frame, and put its locating rule again
    LayoutParams layoutParams = new LayoutParams(
      (int) (this.textSize * 3.5), barHeight);
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    centerFrame.setLayoutParams(layoutParams);    
    titleText.setGravity(Gravity.CENTER);

    layoutParams = new LayoutParams(
      (int) (this.textSize * 4.5), RelativeLayout.LayoutParams.FILL_PARENT);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    titleBox.setLayoutParams(layoutParams); 
  }
  
  /**
   * Shrinks titles longer than 3 characters so they fit the centre frame's width of 3.5 times
   * textSize. For example, textSize 20 and a 5-character title give total 70, and the integer
   * division 70 / 6 gives a size of 11 pixels.
   */
  public void adjustTextSize() {
    int colNum = titleText.getText().toString().length();
    if (colNum <= 3) {
      titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    } else {
      int total = (int) (textSize * 3.5);
      float newSize = total / (colNum + 1);      
      titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
    }
  }
  
  /**
   * Swaps the title frame for the normal trash-can image and clears the search field.
   */
  protected void showTrashCan() {
    trashBar.setBackgroundResource(trashBackground);
    trashBar.setVisibility(RelativeLayout.VISIBLE);
    
    viewHolder.searchEditText.setText("");
    centerFrame.setVisibility(RelativeLayout.GONE);
  }
  
  /**
   * Same as showTrashCan() but uses the highlighted trash image, so both can be called in turn as
   * the drag moves.
   */
  protected void showTrashOver() {
    trashBar.setBackgroundResource(trashOverBackground);
    trashBar.setVisibility(RelativeLayout.VISIBLE);    

    viewHolder.searchEditText.setText("");
    centerFrame.setVisibility(RelativeLayout.GONE);
  } 
  
  /**
   * The title frame comes back only when no popup is shown; otherwise it stays hidden.
   */
  protected void hideTrash() {
    trashBar.setVisibility(RelativeLayout.GONE);
    if (!controller.isPopupShown){
      // Popup is not on, show center frame
      centerFrame.setVisibility(RelativeLayout.VISIBLE);
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent msg) {
    // Raw Y is in screen coordinates, so deltas stay steady even when the bar itself moves as the
    // panels resize.
    int action = msg.getAction();
    int y = (int) msg.getRawY();
    switch (action) {
      case MotionEvent.ACTION_MOVE:
        // Moves add up until the next draw. From a down at 300, moves to 320 and then 335 before a
        // redraw leave touchDeltaY at 35.
        touchDeltaY += y - lastTouchY;
        lastTouchY = y;
        invalidate(); // asks for redrawing
        break;

      case MotionEvent.ACTION_UP:
        // The final delta is applied by a redraw, as on a move.
        touchDeltaY += y - lastTouchY;
        lastTouchY = y;
        invalidate();
        break;

      case MotionEvent.ACTION_DOWN:
        // Only records the start point and lets the controller capture the current panel sizes
        // before a drag resizes them.
        lastTouchY = y;
        toolBar.controller.captureSizes();  
        break;
    }
    return true; // event has been fully handled
  }
  
  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
      
    // Runs on every draw, so controller must already be attached. The delta is cleared once
    // applied, so a later redraw does not move the panels again.
    controller.resizePanels(touchDeltaY);
    touchDeltaY = 0;
  }
  
  /**
   * Gives the listeners and the controller one object through which to reach the bar's buttons and
   * search field.
   */
  class ButtonHolder {
    Button categoryButton;
    Button searchButton;
    EditText searchEditText;
    Button cancelButton;
    DragMovingButton dragButton;
    Button leftSecButton;
    Button rightSecButton;
    Button leaveButton;
  }
  
  /**
   * Handles Enter in the search field. Every path returns false, so the event is never marked as
   * consumed.
   */
  class EnterKeyListener implements OnKeyListener {
    public boolean onKey(View view, int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
        // To select directly when only ONE item is left
        if (controller.searchResult.adapter.rows.size() == 1 && 
            controller.marketKind == 1) {
          
          inputMethodManager.hideSoftInputFromWindow(
            viewHolder.searchEditText.getWindowToken(), 0);
          
          CategoryItem2 item = controller.searchResult.adapter.rows.get(0);
          
          // Packs the single row's ids, name, market and category into message 1001 with arg1 -1,
          // which the controller's uiHandler receives.
          Message msg;
          msg = Message.obtain();
          
          Bundle bundle = new Bundle();
          bundle.putInt("ServiceID", item.serviceId);
          bundle.putInt("StockSeq", item.stockSeq);
          bundle.putString("StockID", item.stockId);
          bundle.putString("StockName", item.name);
          bundle.putInt("stockMarket", item.market);
          bundle.putInt("stockCategory", item.category);
          msg.what = 1001;
          msg.arg1 = -1;
          msg.setData(bundle);
          
          controller.uiHandler.sendMessage(msg);
          
          return false;          
        } else {        
          // Leaves search without clearing the query and keeps the search button highlighted.
          exitSearch(false);
          viewHolder.searchButton.setBackgroundResource(selectedBackground);          
        }
        return false;
      }
      return false;
    }
  }
  
}
