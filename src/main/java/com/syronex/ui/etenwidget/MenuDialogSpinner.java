/*
 * Shows the current choice of a list as a clickable title and, on a click, opens a
 * ListPickerDialog of all choices below it. setMenuLabels builds the title from spinnerType: one
 * TextView (1), a TextView plus a drawn TriangleView arrow inside a nested container (2), or a
 * BubbleLabel (3); type 0 builds no title and opens only through openMenu. Most setters only store
 * fields, so they must run before setMenuLabels or setMenuItems and before the first showDialog,
 * which creates the dialog once and copies sizes, rows, position and items into it; later opens
 * only move it. Replies arrive through resultHandler (chosen item, updates the title) and
 * checkedHandler (check states for menu type 4), while callbackHandler is passed on to the dialog
 * for the caller.
 */
package com.syronex.ui.etenwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.common.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MenuDialogSpinner extends RelativeLayout {

    /**
     * Tag used for every debug message of this class.
     */
    final String logTag = "MMMMM";

    /**
     * Used only by spinner type 2 to hold the text and the arrow side by side; it is always sized
     * width + 20 so the 20-pixel arrow fits right of the text.
     */
    RelativeLayout container = null;
    TextView textView = null;
    /**
     * Unit passed to TextView.setTextSize(int, float); 0 is TypedValue.COMPLEX_UNIT_PX, so every
     * text size in this class is in raw pixels.
     */
    private int textSizeUnit = 0;
    int textColor = Color.WHITE;
    /**
     * Set together by setSpinnerPadding; later code reads paddingRightBottom whenever
     * paddingLeftTop is non-null and relies on both being filled at once.
     */
    private Point paddingLeftTop;
    private Point paddingRightBottom;

    View arrowView = null;
    /**
     * Stored so an arrow created later by setMenuLabels gets the visibility chosen earlier.
     */
    int arrowVisibility = View.VISIBLE;

    BubbleLabel titleView = null;
    /**
     * When non-empty it replaces the first label, and for spinner types 1 and 2 a new selection no
     * longer changes the shown text.
     */
    String fixedTitle = "";

    /**
     * Top-level entries are kept only for menu type 4; subItems holds one array of child entries
     * per group, in group order.
     */
    private ArrayList<MenuItem2> items;
    private ArrayList<MenuItem2[]> subItems;

    /**
     * Private copy of the shown strings; its indexes are the values held in selectedPosition and
     * passed to the dialog.
     */
    private String[] labels;
    private String[] subLabels;
    /**
     * Last index set by setMenuSelected or taken from arg1 of a reply message; getSelected returns
     * it.
     */
    private int selectedIndex;
    private int selectedVisible;
    /**
     * Replaced with a new list by checkedHandler on every submit of a type 4 menu; stays null
     * until then unless getChecked creates an empty one.
     */
    private ArrayList<Boolean> checkedStates = null;

    /**
     * Created on the first showDialog and reused for every later open, so configuration made after
     * that first open reaches it only through the setters that forward to it.
     */
    ListPickerDialog menuDialog = null;
    Context context;
    Activity activity;
    /**
     * Default widening factor for measureItems; that method compares its scale argument to this
     * field to decide whether the short-label widening applies.
     */
    float scaleFactor = 1.4f;

    /**
     * Screen size in pixels read once at construction; it sizes the dialog and bounds the room
     * left below the anchor when rows are estimated.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Set by setOffsetPosition and setAbsolutePosition; for spinner types other than 2 and 3 an
     * existing dialog is moved once and the flag is cleared.
     */
    private boolean positionSet = false;
    /**
     * Absolute top-left point for the dialog; showDialog uses it whenever either coordinate is
     * positive, ahead of fixedX/fixedY, so the setters clear one pair when they fill the other.
     */
    private int anchorX = 0;
    private int anchorY = 0;
    /**
     * Added to every computed y position below the title.
     */
    private int verticalOffset = 0;
    /**
     * 1 makes spinner type 2 centre the dialog under the text instead of under the arrow.
     */
    private int centerMode = 0;
    private int fixedX = 0;
    private int fixedY = 0;
    private boolean singleLine = false;
    /**
     * With fixedWidth set, maxWidth is the room left for text: the given width minus widthOffset
     * minus the 20-pixel arrow; for example 200 with the default offset 30 gives 150.
     */
    private boolean fixedWidth = false;
    private boolean showAllText = false;
    private int maxWidth = 0;
    private int widthOffset = 30;
    /**
     * Size of the title view in pixels; 0 means it is taken from measured text or from the
     * BubbleLabel's own layout.
     */
    private int width = 0;
    private int height = 0;
    private int gravity = Gravity.CENTER;
    private int textSize = 0;
    /**
     * Last size reached by the shrink loops that make a long label fit into maxWidth.
     */
    private int reducedTextSize = 0;

    /**
     * Index of the selected label; -1 means none, and out-of-range values are stored but never
     * shown.
     */
    private int selectedPosition = -1;

    private int triangleWidth = 0;
    private int lineWidth = 0;

    /**
     * The *Set flags mark sizes given by the caller; refreshMenu recomputes menuWidth and
     * menuHeight only while the matching flag is false, whereas showDialog recomputes a size only
     * while it is still 0.
     */
    private boolean menuSingleEnd = false;
    private boolean menuWidthSet = false;
    private boolean menuHeightSet = false;
    private int menuWidth = 0;
    private int menuHeight = 0;
    private int menuTextSize;
    /**
     * The int values from here on are passed unchanged to the dialog's setters, which decide their
     * meaning.
     */
    private int rectVisible = 0;
    private int menuRectPosition = 0;
    /**
     * Number of PopupSpinnerLayout.fieldWidth units added to the estimated menu width, from 0 to
     * 2, worked out by setMenuItems.
     */
    private int extraRows = 0;
    private int menuTextGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    private int menuTitleTextSize = 0;
    /**
     * Passed to setBottomAlign when a type 4 menu opens under a BubbleLabel.
     */
    private int menuPosition = 0;
    /**
     * Visible rows of the menu; 0 means showDialog estimates them from the room below the anchor.
     */
    private int menuRow = 0;
    /**
     * Visible rows of the right-hand list of a two-level menu; 0 means estimated the same way,
     * capped by menu2MaxRow only when that is positive.
     */
    private int menu2Row = 0;
    private int menu2MaxRow = 0;
    private boolean marqueeEnabled = false;
    private boolean dividerEnabled = false;
    /**
     * Passed unchanged to setExtras for menu type 6 and for reopened type 5 and 6 menus.
     */
    private int dialogX = -1;
    private int dialogY = -1;
    private int dialogGravity = -1;
    
    private String placeholder = "";
    private int categoryTab = -1;
    
    
    /**
     * Chooses the branch in showDialog and refreshMenu: 4 is the two-level menu built from items
     * and subItems, 5 and 6 open below the text view, 0 can be rebuilt by refreshMenu, and other
     * values use the default branch.
     */
    private int menuType;
    /**
     * Caller's handler, handed to the dialog as its result handler each time the menu opens.
     */
    private Handler callbackHandler = null;
    /**
     * Passed to setCancelMessageEnabled on every open.
     */
    private boolean noneSelectedReturn = false;
    /**
     * Chooses which title views setMenuLabels builds; it must be set before labels or items are
     * given.
     */
    private int spinnerType = 1;
    /**
     * Last chosen text; menu type 6 uses it as its only label.
     */
    private String selectedText = "";
    private int menuLevel = 1;
    
    /**
     * One entry per group holding the chosen child index or -1; setMenu2 resets every entry to -1
     * when the groups change.
     */
    private int[] selectedIndices;

    /**
     * idBase plus idCounter gives the text view a view id so the arrow can be laid out RIGHT_OF
     * it; the first id handed out is 0x1002.
     */
    private final int idBase = 0x1000;
    private int idCounter = 1;


    /**
     * The context must be an Activity, since it is cast to read the screen size; any other Context
     * throws ClassCastException here.
     */
    public MenuDialogSpinner(Context context) {
        super(context);

        this.context = context;
        activity = (Activity) context;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Field initializers leave both lists null at this point, so they are always created here.
        if (items == null) {
            items = new ArrayList<MenuItem2>();
        } else {
            items.clear();
        }

        if (subItems == null) {
            subItems = new ArrayList<MenuItem2[]>();
        } else {
            subItems.clear();
        }

    }

    /**
     * Inflation constructor; it does the same setup as the one-argument constructor, and the
     * context must again be an Activity.
     */
    public MenuDialogSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        activity = (Activity) context;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        if (items == null) {
            items = new ArrayList<MenuItem2>();
        } else {
            items.clear();
        }
       
        if (subItems == null) {
            subItems = new ArrayList<MenuItem2[]>();
        } else {
            subItems.clear();
        }

    }

    /**
     * Only INVISIBLE closes an open menu so it does not stay over a hidden spinner; GONE and
     * VISIBLE fall into the logging branch, and a failing dismiss is printed and ignored.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {

        AppLog.logDebug(logTag,"onVisibilityChanged");

        if (visibility == View.INVISIBLE) {
            if (menuDialog != null) {
                try {
                    menuDialog.dismiss();
                    AppLog.logDebug(logTag,"onVisibilityChanged-INVISIBLE");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            AppLog.logDebug(logTag,"onVisibilityChanged-VISIBLE");
        }

        super.onVisibilityChanged(changedView, visibility);
    }
    


    /**
     * Must be called before setMenuLabels or setMenuItems, because those read it to decide which
     * views to create.
     */
    public void setSpinnerType(int type) {
        spinnerType = type;

    }

    /**
     * Stored for later layouts; 0 makes setMenuLabels use 34 pixels for both title and menu text.
     */
    public void setSpinnerTextSize(int size) {

        textSize = size;
        if (titleView != null) {
            titleView.setTitleTextSize(textSize);
        }
    }


    /**
     * Applied at once if the text view exists, and again each time setMenuLabels rebuilds it.
     */
    public void setSpinnerTextColor(int color) {

        textColor = color;

        if (textView != null) {
            textView.setTextColor(textColor);
        }
    }

    /**
     * Applied at once to the text view; a BubbleLabel receives it when it is created or rebuilt.
     */
    public void setSpinnerPadding(int left, int top, int right, int bottom) {

        if (paddingLeftTop == null) {
            paddingLeftTop = new Point();
        }
        paddingLeftTop.x = left;
        paddingLeftTop.y = top;

        if (paddingRightBottom == null) {
            paddingRightBottom = new Point();
        }
        paddingRightBottom.x = right;
        paddingRightBottom.y = bottom;

        if (textView != null) {
            textView.setPadding(left, top, right, bottom);
        }
    }
    
    /**
     * Shows title in place of any selection and resizes the text view to it, doing nothing more
     * until a text view exists; the text is drawn at 75% when longer than 6 chars, otherwise at
     * 85% when its bytes exceed 9, which on Android's UTF-8 default holds for 4 CJK characters (12
     * bytes) but not for 4 ASCII ones.
     */
    public void setSpinnerFixedTitle(String title) {

        fixedTitle = title;

        if (textView == null) {
            return;
        }

        textView.setText(fixedTitle);

        if (fixedTitle.length() > 6) {
            textView.setTextSize(textSizeUnit, (int) (textSize * 0.75));
        } else if (fixedTitle.getBytes().length > 9) {
            textView.setTextSize(textSizeUnit, (int) (textSize * 0.85));
        } else {
            textView.setTextSize(textSizeUnit, textSize);
        }

        // All three widths are measured so each size rule below can pick the one it needs.
        int[] measureResult = {0, 0};
        int[] measureResult1 = {0, 0};
        int[] measureResult2 = {0, 0};
        measureResult = measureText((int) (textSize * 0.75), fixedTitle);
        measureResult1 = measureText((int) (textSize * 0.85), fixedTitle);
        measureResult2 = measureText(textSize, fixedTitle);

        // When both checks hold, the later one wins and the width comes from the 85% measurement.
        if (fixedTitle.length() > 6 ) {
            measureResult2[0] = measureResult[0];
        }

        if (fixedTitle.getBytes().length > 9) {
            measureResult2[0] = measureResult1[0];
        }

        // With a fixed width the measured width is used only if it fits; otherwise the text is
        // limited to maxWidth - 20.
        if (fixedWidth) {
        	if (maxWidth > measureResult2[0]) 
        		width = measureResult2[0];
        	else 
        		width = maxWidth - 20;        	
        } else {
            width = measureResult2[0];
        }
        height = measureResult2[1];

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        textView.setWidth(width);
        textView.setHeight(height);

        textView.setLayoutParams(layoutParams);

        // The container is widened by 20 pixels so the arrow still fits right of the resized text.
        if (container != null) {
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width + 20, height);
            container.setLayoutParams(layoutParams2);
        }

    }

    /**
     * Changes only the bubble's text, leaving selectedPosition and the dialog untouched; it has
     * effect only for spinner type 3 once the bubble exists.
     */
    public void setSpinnerComboTitle(String text) {
        if (spinnerType == 3) {
            if (titleView != null) {
                titleView.setTitle(text);
            }
        }
    }

    /**
     * Takes a View visibility constant; the value is kept so an arrow created later starts with
     * it.
     */
    public void setSpinnerTriangle(int visible) {

        arrowVisibility = visible;

        if (arrowView != null) {
            arrowView.setVisibility(arrowVisibility);
        }
    }

    /**
     * For spinner type 3 it also lets later selections set the bubble text size; for types 1 and 2
     * it enables shrinking long labels to fit maxWidth.
     */
    public void setSpinnerShowAllText(boolean showAll) {
        showAllText = showAll;
        if (spinnerType == 3) {
            if (titleView != null) {
                titleView.setShowAllText(showAllText);
            }
        }
    }

    /**
     * True adds an end ellipsis to the single-line text view built by setMenuLabels.
     */
    public void setSpinnerSingleEnd(boolean value) {
        singleLine = value;
    }

    /**
     * Read only when a fixed size or width is set later, so it must come before those calls.
     */
    public void setSpinnerWidthOffset(int value) {
        widthOffset = value;
    }

    /**
     * Example: w 200 with the default offset 30 gives maxWidth 150, the room left for text beside
     * the 20-pixel arrow; for spinner type 3 the selection is shown again so the bubble redraws at
     * the new size.
     */
    public void setSpinnerFixedSize(int w, int h) {
        fixedWidth = true;
        maxWidth = w - widthOffset - 20;
        
        width = w;
        height = h;
        if (spinnerType == 3) {
            if (titleView != null) {
                titleView.setLayoutSize(width, height);
                setMenuSelected(selectedPosition);
            }
        }
    }
    
    /**
     * Same width rule as setSpinnerFixedSize but keeps the current height.
     */
    public void setSpinnerWidth(int w) {
        fixedWidth = true;
        maxWidth = w - widthOffset - 20;
        width = w;
        if (spinnerType == 3) {
            if (titleView != null) {
                titleView.setLayoutSize(width, height);
            }
        }
    }

    /**
     * A non-zero height is kept by setMenuLabels instead of the measured one.
     */
    public void setSpinnerHeight(int h) {
        height = h;
    }

    public void setSpinnerGravity(int gravity) {
        this.gravity = gravity;
    }
    
    public void setSpinnerLineWidth(int width) {
        lineWidth = width;
    }

    /**
     * 2 makes a type 4 menu show a second list of child entries; refreshMenu also switches to 2
     * when groups exist.
     */
    public void setMenuLevel(int level) {
        menuLevel = level;
    }

    /**
     * Forwarded at once if the dialog exists; showDialog sets it again on every open.
     */
    public void setMenuCallBackHandler(Handler handler) {
        callbackHandler = handler;
        if (menuDialog != null) {
            menuDialog.setResultHandler(callbackHandler);
        }
    }
    
    public void setNoneSelectedReturn(boolean returnFlag) {
        noneSelectedReturn = returnFlag;
    }

    /**
     * Both the size and the flags are set, so refreshMenu keeps these values instead of measuring.
     */
    public void setMenuFixedSize(int w, int h) {
        menuWidthSet = true;
        menuHeightSet = true;
        menuWidth = w;
        menuHeight = h;
    }
    
    public void setMenuWidth(int w) {
        menuWidthSet = true;
        menuWidth = w;
    }
    
    public void setMenuHeight(int h) {
        menuHeightSet = true;
        menuHeight = h;
    }

    /**
     * Clears the fixed pair so showDialog uses this point; both coordinates must not be 0, since
     * the point is used only when one of them is positive.
     */
    public void setOffsetPosition(int x, int y) {
        positionSet = true;
        anchorX = x;
        anchorY = y;
        fixedX = 0;
        fixedY = 0;
    }

    /**
     * Added to y positions below the title; for a BubbleLabel the top of the visible frame is also
     * subtracted.
     */
    public void setLeftTopPositionOffset(int n) {
        verticalOffset = n;
    }

    /**
     * Stores the point in fixedX/fixedY, which showDialog hands to setAnchor, or to storeAnchor
     * when reopening, and only when both are positive; the other pair is cleared because it would
     * win.
     */
    public void setAbsolutePosition(int x, int y) {
        positionSet = true;
        fixedX = x;
        fixedY = y;
        anchorX = 0;
        anchorY = 0;
    }

    /**
     * Clears both position pairs so showDialog works out the position from the title views.
     */
    public void setCenterPosition(int mode) {
        centerMode = mode;
        fixedX = 0;
        fixedY = 0;
        anchorX = 0;
        anchorY = 0;
    }

    /**
     * Passed to the dialog only for menu type 6.
     */
    public void setMenuTitleTextSize(int size) {
        menuTitleTextSize = size;
    }

    public void setMenuTextSize(int size) {
        menuTextSize = size;
    }

    public void setMenuSingleEnd(boolean value) {
        menuSingleEnd = value;
    }

    public void setMenuPosition(int value) {
        menuPosition = value;
    }

    public void setMenuRectPosition(int value) {
        menuRectPosition = value;
    }

    /**
     * Passed to the dialog only when the default branch of showDialog creates it.
     */
    public void setMenuIsMarquee(boolean value) {

        marqueeEnabled = value;

       
    }

    /**
     * Passed to the dialog only when the default branch of showDialog creates it.
     */
    public void setMenuIsDivider(boolean value) {
        dividerEnabled = value;

    }
    


    /**
     * Returns the live list; checkedHandler replaces it with a new list on each submit, so a
     * caller holding an earlier reference does not see later states.
     */
    public ArrayList<Boolean> getChecked() {
        if (checkedStates == null) {
            checkedStates = new ArrayList<Boolean>(); 
        }
        return checkedStates;
    }

    public int getSelected() {
        return selectedIndex;
    }

    public void setMenuTextGravity(int gravity) {
        menuTextGravity = gravity;
    }
    


    /**
     * For spinner types 1 and 2 this needs labels, which always exist once the text view does
     * because only setMenuLabels creates it; selectedIndex follows the value even when it is out
     * of range and nothing is shown.
     */
    public void setMenuSelected(int value) {
        selectedPosition = value;

        selectedIndex = selectedPosition;

        if (spinnerType == 1 || spinnerType == 2) {
            if (textView != null) {
                if (selectedPosition < labels.length && selectedPosition > -1) {
                    String strTitle = labels[selectedPosition];

                    // With a fixed title the chosen label is not shown, though the index and the
                    // dialog highlight still change.
                    if (fixedTitle.equals("")) {
                        textView.setText(strTitle);
                        int[] measureResult = {0, 0};
                        measureResult = measureText(textSize, strTitle);
                        // A label that fits in maxWidth is drawn at full size; a wider one is
                        // clipped to maxWidth or shrunk when showAllText is set.
                        if (fixedWidth) {
                            if (maxWidth > 0) {
                                if (maxWidth > measureResult[0]) {
                                    width = measureResult[0];
                                    textView.setTextSize(textSizeUnit, textSize);
                                } else {
                                    if (showAllText) {
                                        // shrink the text until it fits into the fixed width
                                        reducedTextSize = textSize;
                                        // Example: textSize 34 and a 200-pixel label against
                                        // maxWidth 150 shrink to 30, 27 and then 24, where the
                                        // width, which scales about linearly, drops to about 141
                                        // and the loop stops.
                                        int[] measureResult2 = {0, 0};
                                        do {
                                            reducedTextSize = (int) (reducedTextSize * 0.9);
                                            measureResult2 = measureText(reducedTextSize, strTitle);
                                            textView.setTextSize(textSizeUnit, reducedTextSize);
                                        } while (maxWidth <= measureResult2[0]);
                                        width = maxWidth;
                                    } else {
                                        width = maxWidth;
                                    }
                                }
                            } else {
                            	width = measureResult[0];
                            }
                        } else {
                            width = measureResult[0];
                        }

                        // The height always comes from the full-size measurement, 1.5 times
                        // textSize, even after shrinking.
                        height = measureResult[1];

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                        textView.setWidth(width);
                        textView.setLayoutParams(layoutParams);

                        if (container != null) {
                            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width + 20, height);
                            container.setLayoutParams(layoutParams2);
                        }
                    }
                }
           }
        } else if (spinnerType == 3) {
        	// For a BubbleLabel only its text and, when showAllText is set, its text size change;
        	// the bubble keeps its size.
        	if (titleView != null) {
        		if (labels != null) { 
        			if (selectedPosition < labels.length && selectedPosition > -1) {
        				if (textSize > 0 && showAllText) {
        					titleView.setTitleTextSize(textSize);
        				}
        				AppLog.logError("setMenuSelected", String.valueOf(selectedPosition));
        				titleView.setTitle(labels[selectedPosition]);
	                }
	            }
	        }
        }

        // Keeps the highlight of an already created dialog in step; a new dialog gets
        // selectedPosition when showDialog builds it.
        if (menuDialog != null) {
            if (labels != null) {
                if (selectedPosition < labels.length && selectedPosition > -1) {
                    menuDialog.setSelectedIndex(selectedPosition);
                }
           }
        }
    }
    
    /**
     * Takes one entry per group, a child index or -1; the last group with a non-negative entry
     * names the title, so {-1, 3, -1} shows subItems.get(1)[3].text; the array is copied, an empty
     * one is ignored and out-of-range indexes leave the title text empty.
     */
    public void setMenuSelected2(int[] indexs) {
    	
		if (indexs.length>0) {
			selectedIndices = null;
			selectedIndices = new int[indexs.length];
			System.arraycopy(indexs, 0, selectedIndices, 0, indexs.length);
			if (menuDialog != null) {
				menuDialog.setGroupSelections(selectedIndices);
			}
			
			int groupIndex = -1;
			int childIndex = -1;
			String strMenu2Select = "";
			for (int i =0; i<indexs.length; i++) {
				if (indexs[i] >= 0) {
					childIndex = indexs[i];
					groupIndex = i;
				}
			}
			
			// Nothing is shown until setMenu2 or setMenuItems has filled subItems.
			if (groupIndex>=0 && childIndex>=0 && subItems.size()>0)  {
				
				if (groupIndex < subItems.size()) {
					MenuItem2[] subArr = new MenuItem2[subItems.get(groupIndex).length];
					System.arraycopy(subItems.get(groupIndex), 0, subArr, 0, subArr.length);
				
					if (childIndex < subArr.length) {
						strMenu2Select = subArr[childIndex].text;
					}				
				}
				if (spinnerType == 3) {
					if (showAllText) {
						titleView.setTitleTextSize(textSize);
						AppLog.logError("strMenu2Select", String.valueOf(strMenu2Select));
						titleView.setTitle(strMenu2Select);
					} else {

						titleView.setTitle(strMenu2Select);
						titleView.setTitleTextSize(textSize);
					}
					// A width or height of 0 takes the bubble's own layout size, which is then
					// kept for later calls.
					if (width == 0) {
						width = titleView.getLayoutWidth();
						
					}
					if (height == 0) {
						height = titleView.getLayoutHeight();
					}
					
					titleView.setLayoutSize(width, height);
				}
    		}
		}
		
	}

    /**
     * Forwarded at once if the dialog exists; a new type 6 dialog gets it when created.
     */
    public void setEtenCategoryTab(int value) {
    	categoryTab = value;
        if (menuDialog != null) {
            menuDialog.setTabIndex(categoryTab);
        }
    }
    
    /**
     * A non-zero value stops showDialog from estimating the rows.
     */
    public void setMenuRow(int value) {
    	menuRow = value;
    }
    
    public void setMenu2Row(int value) {
    	menu2Row = value;
    }
 
    public void setRectVisible(int value) {
    	rectVisible = value;
    }
    
    public void setMenuSelectedVisible(int value) {
    	selectedVisible = value;
    }
    

    /**
     * For type 6 the only label is the last chosen text, and an empty one is replaced by two
     * spaces so the title keeps a measurable width.
     */
    public void setMenu(int type) {
        menuType = type;

        if (menuType == 6) {
        	if (selectedText.equals("")) {
        		selectedText = "  ";
        	}
        	String[] labels = {selectedText};
            setMenuLabels(menuType, labels);
        }
    }
    
    /**
     * Acts only for a two-level type 4 menu; all group selections are reset to -1 because old
     * child indexes may not exist in the new groups, then the dialog rebuilds its lists.
     */
    public void setMenu2(ArrayList<MenuItem2[]> items2) {
    	if (menuType == 4 && menuLevel == 2) {
        
	    	subItems.clear();
	    	for (int i=0 ; i<items2.size(); i++) {
	    		subItems.add(items2.get(i)); 
	    	}
	    	       
	        if (menuDialog != null) {
	        	menuDialog.setGroups(subItems);
	        	
	        	if (selectedIndices != null) {
	        		for (int i=0; i<selectedIndices.length; i++) {
	        			selectedIndices[i] = -1;
	        		}
	        		menuDialog.setGroupSelections(selectedIndices);
	        	}
	        	
				menuDialog.refreshSubLists();
	         }
    	}
       
    }
    


    /**
     * Spinner types 2 and 3 turn the items into labels and rebuild the title, and menu type 4
     * keeps a copy of them; for other spinner types and menu types the items are ignored.
     */
    public void setMenuItems(int menuType, ArrayList<MenuItem2> items) {
        this.menuType = menuType;
        if (spinnerType == 2 || spinnerType == 3) {
           
            extraRows = 0;
            // A BubbleLabel created here is configured and attached at once, and setMenuLabels
            // then removes and configures it again.
            if (spinnerType == 3) {
				if (titleView == null) {
					titleView = new BubbleLabel(context);
					titleView.setShowAllText(showAllText);
					if (width > 0 && height > 0) {
						titleView.setLayoutSize(width, height);
					}
					if (triangleWidth > 0) {
						titleView.setTriangleWidth(triangleWidth);	
					}
					if (lineWidth > 0) {
						titleView.setLineWidth(lineWidth);	
					}
					titleView.setTitleTextGravity(gravity);
					if (paddingLeftTop != null) {
						titleView.setTitlePadding(paddingLeftTop.x, paddingLeftTop.y, paddingRightBottom.x, paddingRightBottom.y);
					}
					
					titleView.setOnClickListener(clickListener);
					addView(titleView);
				}
            }


            int size = items.size();
            if (size > 0) {
                String[] labels = new String[size];

                // extra menu width is reserved for items that show icons or check marks
                boolean[] icons = {false, false, false};
                // Example: an item of type 3 with iconWidth > 0 gives 1 and one of type 2 with
                // iconHeight > 0 adds 1 more; any type 4 item with both sizes positive sets
                // exactly 2.
                for (int i = 0; i < size; i++) {
                    labels[i] = items.get(i).text;
                    if (items.get(i).type == 3 && items.get(i).iconWidth > 0) {
                        icons[0] = true;
                    } else if (items.get(i).type == 2 && items.get(i).iconHeight > 0) {
                        icons[1] = true;
                    } else if (items.get(i).type == 4 && items.get(i).iconWidth > 0 && items.get(i).iconHeight > 0) {
                        icons[2] = true;
                    }
                }
                if (icons[0]) {
                    extraRows = 1;
                }
                if (icons[1]) {
                    extraRows += 1;
                }
                if (icons[2]) {
                    extraRows = 2;
                }

                // The fixed title takes the place of the first label, so it is what the title
                // shows.
                if (!fixedTitle.equals("")) {
                    labels[0] = fixedTitle;
                }

                setMenuLabels(menuType, labels);

            }
        }  

        // Only menu type 4 keeps the items themselves; showDialog and refreshMenu read them for
        // that menu.
        if (menuType == 4) {
            
        	this.items.clear();
        	
            for (int i = 0; i < items.size(); i++) {
                this.items.add(items.get(i));
            }

        }
    }

    /**
     * Rebuilds the title views from labels; removeAllViews runs first so repeated calls do not
     * stack views, and a null entry returns at once with the spinner left empty and the old labels
     * kept.
     */
    public void setMenuLabels(int menuType, String[] labels) {
        this.menuType = menuType;

        removeAllViews();

        if (labels != null) {
            if (labels.length > 0) {
                for (int i = 0; i < labels.length; i++) {
                    if (labels[i] == null) {
                        return;
                    }
                }
            }
        }

        // Nothing is built for an empty array; spinner type 0 keeps the labels but builds no
        // title.
        int size = labels.length;
        if (size > 0) {
            this.labels = null;
            this.labels = new String[size];
            System.arraycopy(labels, 0, this.labels, 0, size);
            int[] measureResult = {0, 0};
            switch (spinnerType) {
                case 0:
                    break;

                case 1:

                    // 34 pixels is the default title size, and the menu text follows the title
                    // size unless set.
                    if (textSize == 0) {
                        textSize = 34;
                    }
                    if (menuTextSize == 0) {
                        menuTextSize = textSize;
                    }
                    // Type 1 is as wide as its longest label so any later selection fits without a
                    // new layout.
                    measureResult = measureLongest(textSize);
                    if (fixedWidth) {
                        if (maxWidth > measureResult[0]) {
                            width = measureResult[0];
                        } else {
                            width = maxWidth;
                        }
                    } else {
                        width = measureResult[0];
                    }
                    // A height given earlier is kept; otherwise it is 1.5 times the text size.
                    if (height == 0) {
                        height = measureResult[1];
                    }
                    if (textView == null) {
                        textView = new TextView(context);
                        textView.setOnClickListener(clickListener);
                    }

                    textView.setTextColor(textColor);
                    
                    textView.setTextSize(textSizeUnit, textSize);

                    textView.setText(labels[0]);

                    textView.setGravity(Gravity.CENTER_VERTICAL);

                    textView.setHeight(height);
                    textView.setWidth(width);

                    // Both branches keep one line; only the first adds an end ellipsis.
                    if (singleLine) {
                        textView.setSingleLine();
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        textView.setSingleLine();
                    }

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

                    addView(textView, layoutParams);
                    break;

                case 2:

                    if (textSize == 0) {
                        textSize = 34;
                    }
                    if (menuTextSize == 0) {
                        menuTextSize = textSize;
                    }

                    // Type 2 is as wide as the first label, which it shows; later selections
                    // resize it.
                    measureResult = measureText(textSize, labels[0]);

                   if (fixedWidth) {
                        if (maxWidth > measureResult[0]) {
                            width = measureResult[0];
                        } else {
                            width = maxWidth;
                        }
                    } else {
                        width = measureResult[0];
                    }

                    if (height == 0) {
                        height = measureResult[1];
                    }

                    // The container is reused and emptied so the text and arrow are not added
                    // twice.
                    if (container == null) {
                        container = new RelativeLayout(context);
                    } else {
                        container.removeAllViews();
                    }

                    // The id is given only once, when the text view is created, so the arrow's
                    // RIGHT_OF rule keeps pointing at it.
                    if (textView == null) {
                        idCounter++;
                        textView = new TextView(context);
                        textView.setId(idBase + idCounter);
                    }
                    textView.setTextColor(textColor);
                    textView.setOnClickListener(clickListener);

               
                    textView.setTextSize(textSizeUnit, textSize);

                    textView.setText(labels[0]);

                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    if (singleLine) {
                        textView.setSingleLine();
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        textView.setSingleLine();
                    }

                    textView.setHeight(height);
                    textView.setWidth(width);

                    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(width, height);

                    container.addView(textView, textParams);

                    // The arrow is a 20 by 20 view at the bottom of the container, right of the
                    // text, drawn light grey with a dark grey outline.
                    if (arrowView == null) {
                        arrowView = new TriangleView(context);
                    }

                    arrowView.setVisibility(arrowVisibility);

                    arrowView.setOnClickListener(clickListener);

                    ((TriangleView) arrowView).setColors(0xffdcdcdc, 0xff444444);

                    RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(20, 20);
                    arrowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    arrowParams.addRule(RelativeLayout.RIGHT_OF, textView.getId());

                    container.addView(arrowView, arrowParams);

                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width + 20, height);
                    addView(container, layoutParams2);

                    break;

                case 3:
					// Type 3 reuses one BubbleLabel and applies every stored setting before giving
					// it the first label.
					if (titleView == null) {
						titleView = new BubbleLabel(context);	
					}
					
					titleView.setShowAllText(showAllText);
					if (width > 0 && height > 0) {
						titleView.setLayoutSize(width, height);
					}
					if (triangleWidth > 0) {
						titleView.setTriangleWidth(triangleWidth);	
					}
					if (lineWidth > 0) {
						titleView.setLineWidth(lineWidth);	
					}
					if(textSize > 0 && showAllText)
						titleView.setTitleTextSize(textSize);
					
					AppLog.logError("setMenu", String.valueOf(labels[0]));
					titleView.setTitle(this.labels[0]);
					
					// The text size is applied again after the title, whether or not showAllText
					// is set.
					titleView.setTitleTextSize(textSize);
					// Width and height of 0 are filled from the bubble's own layout and then
					// fixed.
					if (width == 0) {
						width = titleView.getLayoutWidth();
						
					}
					if (height == 0) {
						height = titleView.getLayoutHeight();
					}
					
					titleView.setLayoutSize(width, height);
					titleView.setTitleTextGravity(gravity);
					if (paddingLeftTop != null) {
						titleView.setTitlePadding(paddingLeftTop.x, paddingLeftTop.y, paddingRightBottom.x, paddingRightBottom.y);
					}
					
					titleView.setOnClickListener(clickListener);
					addView(titleView);

                    break;

                default:
                    break;

            }
        }

    }

    /**
     * Only spinner type 0 opens here; the other types open through clickListener when their title
     * is clicked.
     */
    public void openMenu() {
        if (spinnerType == 0) {
            showDialog();
        }
    }

    /**
     * Closes the menu if it was ever created; a failing dismiss is printed and ignored.
     */
    public void dismissMenu() {
        if (menuDialog != null) {
            try {
                menuDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates a dialog that already exists after labels or items change and does nothing before
     * the first open; only menu types 0, 4 and 5 are handled.
     */
    public void refreshMenu() {
        switch (menuType) {
        
	        case 0:
	            ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
	             
	            if (labels != null) {
	                for (int i = 0; i < labels.length; i++) {
	                    MenuItem2 menuItem = new MenuItem2();
	                    menuItem.text = labels[i];
	
	                    if (menuType == 1) {
	                        menuItem.subText = subLabels[i];
	                    }
	                    items.add(menuItem);
	                }
	            }
	
	            // For a BubbleLabel the anchor is placed under its bottom edge, measured from the
	            // top of the visible frame so the status bar is not counted.
	            if (menuDialog != null) {
	                menuDialog.setItems(items);
	                if (spinnerType == 3 && titleView != null) {
						Rect visibleDisplayFrame = new Rect();
	        	
						int[] location = new int[2];
						titleView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
						titleView.getLocationOnScreen(location);
						
						anchorX = location[0];
						anchorY = location[1] + titleView.getHeight() + verticalOffset - visibleDisplayFrame.top;
					}
	                
	                // Width is re-estimated only when the caller did not set it; each fieldWidth
	                // unit makes room for icons.
	                if (!menuWidthSet) {
	                    menuWidth = measureMenu(menuTextSize)[0] + extraRows * PopupSpinnerLayout.fieldWidth;
	                    menuDialog.setContentWidth(menuWidth);
	                }
	                
	                if (!menuHeightSet) {
	                    // rows that fit between the anchor and the bottom of the screen
	                    int h = screenHeight - anchorY;
	                    // Example: screenHeight 1280, anchorY 400 and menuTextSize 34 give 880 /
	                    // 51 = 17 rows, 19 for spinner type 0 since 880 > 400, and the count is
	                    // then capped at the number of labels.
	                    menuRow = (int) ((h + 0) / (menuTextSize * 1.5f));
	                    if (spinnerType == 0) {
		                    if (h > 400) {
		                        menuRow += 2;
		                    } else if (h > 300) {
		                        menuRow += 1;
		                    }
		                 }
	                    if (menuRow > labels.length) {
	                    	menuRow = labels.length;
	                    }
	                    if (spinnerType == 2) {
	                    	menuHeight = computeHeight(menuTextSize, menuRow);
	                    }
	                    // computeHeight(34, 10) gives 34 * 1.2 * 10 + 50 = 458 pixels.
	                    menuHeight = computeHeight(menuTextSize, menuRow);
	                    menuDialog.setContentHeight(menuHeight);
	                    menuDialog.setRowNumber2(menuRow);
	                }

	               menuDialog.applyLayout();
	            }
	            break;
            
            // The content is removed first and restored last, and the groups, selections and child
            // lists are applied only after applyLayout has used the new sizes.
            case 4:
                if (menuDialog != null) {
                    if (subItems.size() > 0) {
                        menuLevel = 2;
                    }
                    
                    menuDialog.removeContent();
                    
                    menuDialog.setMode(menuType, menuLevel);
                    
                    menuDialog.setItems(this.items);
                    
                    if (!menuWidthSet) {
                        menuWidth = measureMenu(menuTextSize)[0] + extraRows * PopupSpinnerLayout.fieldWidth;
                        menuDialog.setContentWidth(menuWidth);
                    }
                    
                    if (!menuHeightSet) {
                        menuHeight = computeMenuHeight(menuTextSize);
                        menuDialog.setContentHeight(menuHeight);
                    }
                    
                    menuDialog.applyLayout();

                    menuDialog.setGroups(subItems);
                    
                    if (selectedIndices != null) {
                    	menuDialog.setGroupSelections(selectedIndices);
                    }
                    
                    menuDialog.refreshSubLists();
                    
                    menuDialog.restoreContent();
                }
                break;

            case 5:

                if (menuDialog != null) {
                    menuDialog.applyLayout();
                }
                break;
        }
    }

    // Builds the dialog on first use; afterwards it is only repositioned before showing.
    private void showDialog() {
        // The first call builds and configures the dialog; later calls take the else branch, which
        // only moves it and then shows it.
        if (menuDialog == null) {

            // The default branch covers every menu type other than 4, 5 and 6 and needs labels;
            // position precedence is the anchor pair, then the fixed pair, then a point worked out
            // from the title views.
            switch (menuType) {
	            default:
	                
	                if (labels != null) {
	
	                    ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
	                    for (int i = 0; i < labels.length; i++) {
	                        MenuItem2 menuItem = new MenuItem2();
	                        menuItem.text = labels[i];
	                        if (menuType == 1) {
	                            menuItem.subText = subLabels[i];
	                        }
	                        items.add(menuItem);
	                    }
	
	                    
	                    if (menuDialog == null) {
			 
			             menuDialog = new ListPickerDialog(activity, 
			                                                        screenWidth, 
			                                                        screenHeight);
			           }
			 
			                    // Under a BubbleLabel the dialog opens just below its bottom edge,
			                    // measured from the top of the visible frame.
			                    if (spinnerType == 3) {
			                        
			                        if (titleView != null) {
						 
										Rect visibleDisplayFrame = new Rect();
						 
										int[] location = new int[2];
										titleView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
										titleView.getLocationOnScreen(location);
										
										anchorX = location[0];
										anchorY = location[1] + titleView.getHeight() + verticalOffset - visibleDisplayFrame.top;
									}
			                       
			                        // A size of 0 is estimated here, while one set by the caller
			                        // is kept.
			                        if (menuWidth == 0) {
			                            menuWidth = measureMenu(menuTextSize)[0] + extraRows * PopupSpinnerLayout.fieldWidth;
			                        }
			                        if (menuHeight == 0) {
			                            menuHeight = computeMenuHeight(menuTextSize);
			                        }
			                        
			                        if (anchorX > 0 || anchorY > 0) {
			                            menuDialog.setAbsolutePosition(anchorX, anchorY);
			                        } else {
			                            if (fixedX > 0 && fixedY > 0) {
			                            	menuDialog.setAnchor(fixedX, fixedY);
			                            }
			                        }
			                   
			                } else if (spinnerType == 2) {
			                    // The arrow is hidden while the menu is open, and resultHandler
			                    // shows it again.
			                    arrowView.setVisibility(View.INVISIBLE);
			                    if (menuWidth == 0) {
			                        menuWidth = measureMenu(menuTextSize)[0] + extraRows * PopupSpinnerLayout.fieldWidth;
			                    }
			                    if (menuHeight == 0) {
			                        menuHeight = computeMenuHeight(menuTextSize);
			                    }
			                    if (anchorX > 0 || anchorY > 0) {
			                        menuDialog.setAbsolutePosition(anchorX, anchorY);
			                    } else {
			                        if (fixedX > 0 && fixedY > 0) {
			                        	menuDialog.setAnchor(fixedX, fixedY);
			                        } else {
			                          
			                            if (centerMode == 1) {
			                                if (textView != null) {
			                                    int[] location = new int[2];
			                                    textView.getLocationOnScreen(location);
			                                
			                                    // Example: text at x 100 and 160 pixels wide gives a
			                                    // centre of 100 + 180 / 2 = 190, counting the arrow.
			                                    fixedX = location[0] + (textView.getWidth() + 20)/2; 
			                                    fixedY = location[1] + textView.getHeight() + verticalOffset;
			                                }
			                                menuDialog.setAnchor(fixedX, fixedY);
			                            } else {
			                            	
			                                if (arrowView != null) {
			                                    int[] location = new int[2];
			                                    arrowView.getLocationOnScreen(location);
			                                    anchorX = location[0];
			                                }
			
			                                if (textView != null) {
			                                    int[] location = new int[2];
			                                    textView.getLocationOnScreen(location);
			                                    anchorY = location[1] + textView.getHeight() + verticalOffset;
			                                }
			
			                                // Centres the menu on the 20-pixel arrow: arrow at x
			                                // 300 and menuWidth 200 give x 210.
			                                int x = anchorX - menuWidth / 2 + 10;
			                                menuDialog.setAbsolutePosition(x, anchorY);
			                            }
			                        }
			                    }
			                } else {
			                    if (anchorX > 0 || anchorY > 0) {
			                        menuDialog.setAbsolutePosition(anchorX, anchorY);
			                    } else {
			                        if (fixedX > 0 && fixedY > 0) {
			                        	menuDialog.setAnchor(fixedX, fixedY);
			                        }
			                    }
			                }
	
	                        // Rows are estimated only when none were set, using the same rule as
	                        // refreshMenu, and for spinner types 2 and 3 the height is recomputed
	                        // from those rows.
	                        if (menuRow == 0 ) {
	                        	int h = screenHeight - anchorY;
	                        	menuRow = (int) ((h + 0) / (menuTextSize * 1.5f));
	                        	if (spinnerType == 0) {
	        		                if (h > 400) {
	        		                    menuRow += 2;
	        		                } else if (h > 300) {
	        		                    menuRow += 1;
	        		                }
	        		            }
	                        	if (menuRow > labels.length) {
	                        		menuRow = labels.length;
	                        	}
	                        	if (spinnerType == 2 || spinnerType == 3) {
	                        		menuHeight = computeHeight(menuTextSize, menuRow);
	                        	}
	                        }
	                  
	                    menuDialog.setRowNumber2(menuRow);
	                    
	                    menuDialog.setTextPadding(textSizeUnit, menuTextSize);
	
	                    menuDialog.setMode(menuType, menuLevel);
	                    
	                    menuDialog.setRectVisible2(rectVisible);
	                    
	                    menuDialog.setSelectedVisible2(selectedVisible);
	                    
	                    menuDialog.setCenterMode(menuRectPosition);
	                    
	                    menuDialog.setDataGravity2(menuTextGravity);
	
	                    menuDialog.setContentSize(menuWidth, menuHeight);
	                    
	                    
	                    menuDialog.setSelectedIndex(selectedPosition);
	                    
	                    menuDialog.setSingleEnd2(menuSingleEnd);
	                    
	                   

	                    menuDialog.setMarquee(marqueeEnabled);
	                    
	                    menuDialog.setDivider(dividerEnabled);
	                    
	                    
	                    menuDialog.setItems(items);
	
	                    // A touch outside the menu closes it.
	                    menuDialog.setCanceledOnTouchOutside(true);
	                }
	                break;
	            // Two-level menu built from items and subItems; the child list is set up only when
	            // menuLevel is 2.
	            case 4:
	               

		           if (menuDialog==null) {
		        	   menuDialog = new ListPickerDialog(activity, 
		                                                   screenWidth, 
		                                                   screenHeight);
		           }
		           
		           menuDialog.setTextPadding(textSizeUnit, menuTextSize);

	               menuDialog.setMode(menuType, menuLevel);

	                if (spinnerType == 3) {
	                    
	                    if (titleView != null) {
				 
								Rect visibleDisplayFrame = new Rect();
				 
								int[] location = new int[2];
								titleView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
								titleView.getLocationOnScreen(location);
								
								anchorX = location[0];
								// The anchor here is the bubble's top edge; its height is added
								// when positioning, and the dialog also gets it as a bottom
								// offset.
								anchorY = location[1] + verticalOffset - visibleDisplayFrame.top;
							}
	                   
	                    menuDialog.setAbsolutePosition(anchorX, anchorY + titleView.getHeight() );
	                    menuDialog.setBottomOffset(titleView.getHeight() - 5);
	                    menuDialog.setBottomAlign(menuPosition);
	                } else if (spinnerType == 2) {
	                	arrowView.setVisibility(View.INVISIBLE);
	                	 if (menuWidth == 0) {
		                        menuWidth = measureMenu(menuTextSize)[0] + extraRows * PopupSpinnerLayout.fieldWidth;
		                    }
		                    if (menuHeight == 0) {
		                        menuHeight = computeMenuHeight(menuTextSize);
		                    }
		                    if (anchorX > 0 || anchorY > 0) {
		                        menuDialog.setAbsolutePosition(anchorX, anchorY);
		                    } else {
		                        if (fixedX > 0 && fixedY > 0) {
		                        	menuDialog.setAnchor(fixedX, fixedY);
		                        } else {
		                            if (centerMode == 1) {
		                                if (textView != null) {
		                                    int[] location = new int[2];
		                                    textView.getLocationOnScreen(location);
		                                    
		                                    // The centre is taken from the measured width of the
		                                    // shown text plus the 20-pixel arrow, not from the
		                                    // view width.
		                                    fixedX = location[0] + (measureText(textSize, (String) textView.getText())[0] + 20)/2; 
		                                    fixedY = location[1] + textView.getHeight() + verticalOffset;
		                                }
		                                menuDialog.setAnchor(fixedX, fixedY);
		                            } else {
		                                if (arrowView != null) {
		                                    int[] location = new int[2];
		                                    arrowView.getLocationOnScreen(location);
		                                    anchorX = location[0];
		                                }

		                                if (textView != null) {
		                                    int[] location = new int[2];
		                                    textView.getLocationOnScreen(location);
		                                    anchorY = location[1] + textView.getHeight() + verticalOffset;
		                                }

		                                int x = anchorX - menuWidth / 2 + 10;
		                                menuDialog.setAbsolutePosition(x, anchorY);
		                            }
		                        }
		                    }	               
	                	          
	                } else {
	                    if (anchorX > 0 || anchorY > 0) {
	                        menuDialog.setAbsolutePosition(anchorX, anchorY);
	                    } else {
	                        if (fixedX > 0 && fixedY > 0) {
	                        	menuDialog.setAnchor(fixedX, fixedY);
	                        }
	                    }
	                }
	                
	                // Same row estimate as the default branch, capped by the number of top-level
	                // items.
	                if (menuRow == 0 ) {
	                	int h = screenHeight - anchorY;
                    	menuRow = (int) ((h + 0) / (menuTextSize * 1.5f));
                    	if (spinnerType == 0) {
    		                if (h > 400) {
    		                    menuRow += 2;
    		                } else if (h > 300) {
    		                    menuRow += 1;
    		                }
                    	}
                    	if (menuRow > items.size()) {
                    		menuRow = items.size();
                    	}
                    	if (spinnerType == 2) {
                    		menuHeight = computeHeight(menuTextSize, menuRow);
                    	}
                    }
	               
	                menuDialog.setRowNumber2(menuRow);
	                
	                menuDialog.setContentSize(menuWidth, menuHeight);

	                menuDialog.setRectVisible2(rectVisible);
	                
	                menuDialog.setSelectedVisible2(selectedVisible);
	                
	                menuDialog.setCenterMode(menuRectPosition);

	                menuDialog.setDataGravity2(menuTextGravity);

	                menuDialog.setSelectedIndex(selectedPosition);
	                
	                menuDialog.setSingleEnd2(menuSingleEnd);
	               
	                menuDialog.setItems(items);
	                
	                // Right-hand rows are estimated whatever the spinner type, and menu2MaxRow
	                // caps them only when positive.
	                if (menuLevel == 2) {
		            	if (menu2Row == 0 ) {
		            		int h = screenHeight - anchorY;
	                    	menu2Row = (int) ((h + 0) / (menuTextSize * 1.5f));
	                    	if (h > 400) {
	    		                    menu2Row += 2;
	    		               } else if (h > 300) {
	    		                    menu2Row += 1;
	    		               }
	                    	if (menu2MaxRow > 0 && menu2Row > menu2MaxRow) {
	                    		menu2Row = menu2MaxRow;
	                    	}
	                    }
		            	menuDialog.setRightRowNumber(menu2Row);
	               	
	               	
	               	menuDialog.setGroups(subItems);
	               	
	               	if (selectedIndices != null) {
	               		menuDialog.setGroupSelections(selectedIndices);
	               	}
	               
	                }
	               
	               	menuDialog.setCanceledOnTouchOutside(true);
	                break;

	            // This branch uses arrowView directly, so it expects spinner type 2, which is the
	            // only type that builds the arrow.
	            case 5:
	                arrowView.setVisibility(View.INVISIBLE);

		             if (menuDialog == null) {
						menuDialog = new ListPickerDialog(activity, screenWidth, screenHeight);
					}

					ArrayList<MenuItem2> items0 = new ArrayList<MenuItem2>();
					for (int i = 0; i < labels.length; i++) {
						MenuItem2 menuItem0 = new MenuItem2();
						menuItem0.text = labels[i];
						items0.add(menuItem0);
					}

					// menuRow is passed as it is, so 0 leaves the row count to the dialog.
					menuDialog.setRowNumber2(menuRow);
					menuDialog.setTextPadding(textSizeUnit, menuTextSize);
					menuDialog.setMode(menuType, menuLevel);
					
					// The size is passed only when both parts are set.
					if (menuWidth > 0 && menuHeight > 0) {
	                    menuDialog.setContentSize(menuWidth, menuHeight);
	                }
					
					menuDialog.setSelectedIndex(selectedPosition);
					menuDialog.setSingleEnd2(menuSingleEnd);
					menuDialog.setItems(items0);

					menuDialog.setCanceledOnTouchOutside(true);

					if (arrowView != null) {
					    int[] location = new int[2];
					    arrowView.getLocationOnScreen(location);
					    anchorX = location[0];
					}
	
					if (textView != null) {
					    int[] location = new int[2];
					    textView.getLocationOnScreen(location);
					    anchorY = location[1];
					}
					
		      
					// Opens 10 pixels left of the arrow and height pixels below the top of the
					// text view.
					menuDialog.setPosition(anchorX - 10, anchorY + height);
	                break;

	            // Like type 5, but it also passes tab text size, tab index and the extras, and
	            // always passes the menu size, even when 0.
	            case 6:
	                arrowView.setVisibility(View.INVISIBLE);
	                
	                if (menuDialog == null) {
	                        menuDialog = new ListPickerDialog(activity, 
	                                                                screenWidth, 
	                                                                screenHeight);
					}

					menuDialog.setTabTextSize2(menuTitleTextSize);
					menuDialog.setTabIndex(categoryTab);
					menuDialog.setRowNumber2(menuRow);

					ArrayList<MenuItem2> items2 = new ArrayList<MenuItem2>();
					for (int i = 0; i < labels.length; i++) {
					    MenuItem2 menuItem2 = new MenuItem2();
					    menuItem2.text = labels[i];
					    items2.add(menuItem2);
					}

					menuDialog.setExtras(dialogX, dialogY, dialogGravity);
					menuDialog.setTextPadding(textSizeUnit, menuTextSize);
					menuDialog.setMode(menuType, menuLevel);
					menuDialog.setContentSize(menuWidth, menuHeight);
					menuDialog.setSelectedIndex(selectedPosition);
					menuDialog.setSingleEnd2(menuSingleEnd);
					menuDialog.setItems(items2);

					menuDialog.setCanceledOnTouchOutside(true);

					if (arrowView != null) {
					    int[] location = new int[2];
					    arrowView.getLocationOnScreen(location);
					    anchorX = location[0];
					}
	
					if (textView != null) {
					    int[] location = new int[2];
					    textView.getLocationOnScreen(location);
					    anchorY = location[1];
					}
					
					menuDialog.setPosition(anchorX - 10, anchorY + height);
	                break;
            }
        } else {
       
            // Reopening type 2 hides the arrow and, for menu types other than 5 and 6, moves the
            // menu only in centre mode or with a fixed title; otherwise it keeps its earlier
            // place.
            if (spinnerType == 2) {
                if (arrowView != null) {
                    arrowView.setVisibility(View.INVISIBLE);
                }
                if (menuType != 5 && menuType != 6) {
                    if (centerMode == 1) {
                        if (textView != null) {
                            int[] location = new int[2];
                            textView.getLocationOnScreen(location);
                            
                            // Example: text at x 100 with width 160 gives a centre of 190; with a
                            // 200-pixel menu the left edge is 90.
                            int x = location[0] + (width + 20) / 2; 
                            int[] menuSize = measureMenu(menuTextSize);
                            x -= menuSize[0] / 2;

                            fixedY = location[1] + textView.getHeight() + verticalOffset;
                       
                            menuDialog.setPosition(x, fixedY);
                        }                       
                    } else if (!fixedTitle.equals("")) {
                        if (arrowView != null) {
                            int[] location = new int[2];
                            arrowView.getLocationOnScreen(location);
                            anchorX = location[0];
                        }
						// The width is measured again here and anchorY from the first open is
						// reused.
						menuWidth = measureMenu(menuTextSize)[0] + extraRows * PopupSpinnerLayout.fieldWidth;
                        int x = anchorX - menuWidth / 2 + 10;
                        menuDialog.setPosition(x, anchorY);
                    }

                } else { 
 

                    if (arrowView != null) {
                        int[] location = new int[2];
                        arrowView.getLocationOnScreen(location);
                        anchorX = location[0];
                    }

                    if (textView != null) {
                        int[] location = new int[2];
                        textView.getLocationOnScreen(location);
                        anchorY = location[1] + verticalOffset;
                    }
                    menuDialog.setPosition(anchorX - 10, anchorY + height);
                    menuDialog.setExtras(dialogX, dialogY, dialogGravity);
                }
                menuDialog.setRectVisible2(rectVisible);
                menuDialog.setSelectedVisible2(selectedVisible);

            } else if (spinnerType == 3) {
                 
                // The anchor follows the bubble in case it has moved since the last open.
                if (titleView != null) {
						Rect visibleDisplayFrame = new Rect();
		 
						int[] location = new int[2];
						titleView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
						titleView.getLocationOnScreen(location);
						
						anchorX = location[0];
						anchorY = location[1] + verticalOffset - visibleDisplayFrame.top;
					}
                if (anchorX > 0 || anchorY > 0) {
                    menuDialog.setPosition(anchorX, anchorY + titleView.getHeight());
                }

            } else {
                if (positionSet) {

                    // The stored position is applied once, so later opens leave the dialog where
                    // it is.
                    positionSet = false;

                    if (anchorX > 0 || anchorY > 0) {
                        menuDialog.setPosition(anchorX, anchorY);
                    } else {
                        if (fixedX > 0 && fixedY > 0) {
                            // With menuRectPosition 2 the fixed point is not stored.
                            if (menuRectPosition != 2) {
                            	menuDialog.storeAnchor(fixedX, fixedY);
                            }
                        }
                    }
                }
            }
        }

        // Handlers and the cancel flag are set on every open, so changes made after the first open
        // still reach the dialog; show failures are printed and ignored.
        if (menuDialog != null) {
            menuDialog.setResultHandler(callbackHandler);
            menuDialog.setSubmitHandler(checkedHandler);
            menuDialog.setCancelHandler(resultHandler);
          	menuDialog.setCancelMessageEnabled(noneSelectedReturn);
            
            // A type 4 menu under spinner type 2 opens only when it has top-level items.
            if (spinnerType == 2 && menuType == 4) {
                if (items.size() > 0) {
                	try {
                        menuDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    menuDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
   
    /**
     * Attached to whichever title views exist; a click on any of them opens the menu.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == textView || v == arrowView || v == titleView) {
                showDialog();
            }
        }
    };
    
    /**
     * Handles the dialog's reply: arg1 becomes selectedIndex, and when what is 1, obj is the
     * chosen MenuItem2 whose text updates the title; returning false lets the Handler's own
     * handleMessage run too, which is not overridden here.
     */
    Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (spinnerType == 2) {
                if (arrowView != null) {
                    arrowView.setVisibility(View.VISIBLE);
                }
                
            }

            selectedIndex = msg.arg1;
           
            MenuItem2 menuItem;
            
            if (msg.what == 1) {
                menuItem = (MenuItem2) msg.obj;

                // Menu types 5 and 6 need both text views of spinner type 2 and keep the chosen
                // text for the next setMenu(6).
                if (menuType == 5 || menuType == 6) {
                    if (textView != null && container != null) {
                        selectedText = menuItem.text;
                        textView.setText(selectedText);

                        int[] measureResult = {0, 0};
                        int[] measureResult1 = {0, 0};
                        int[] measureResult2 = {0, 0};
                        measureResult = measureText((int) (textSize * 0.75), menuItem.text);
                        measureResult1 = measureText((int) (textSize * 0.85), menuItem.text);
                        measureResult2 = measureText(textSize, menuItem.text);

                        // Text longer than 6 chars is drawn at 75%, while the 85% width is taken
                        // when fixedTitle, not the item, exceeds 9 bytes.
                        if (menuItem.text.length() > 6) {
                            measureResult2[0] = measureResult[0];
                            textView.setTextSize(textSizeUnit, (int) (textSize * 0.75));
                        } else {
                            textView.setTextSize(textSizeUnit, textSize);
                        }

                        if (fixedTitle.getBytes().length > 9) {
                            measureResult2[0] = measureResult1[0];
                        }

                        // A chosen text that is too wide is limited to maxWidth - 20, leaving room
                        // for the arrow.
                        if (fixedWidth) {
                            if (maxWidth > measureResult2[0]) {
                                width = measureResult2[0];
                            } else {
                                width = maxWidth - 20;
                            }
                        } else {
                            width = measureResult2[0];
                        }
                        height = measureResult2[1];

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                        textView.setWidth(width);
                        textView.setLayoutParams(layoutParams);

                        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width + 20, height);
                        container.setLayoutParams(layoutParams2);
                    }
                } else {
                    // Menu types 4 and 0 update a BubbleLabel directly; a text view changes only
                    // when no fixed title is set and the chosen text is not empty.
                    if (menuType == 4 || menuType == 0) {
                        if (spinnerType == 3) {
                            if (titleView != null) {
                                if (textSize > 0 && showAllText) {
                                    titleView.setTitleTextSize(textSize);
                                }
                              
                                AppLog.logError("DialogChanel", menuItem.text);
                                
                                titleView.setTitle(menuItem.text);
                                
                            }
                        } else {
                            if (fixedTitle.equals("")) {
                                if (textView != null) {
                                    if (menuItem != null) {
                                        if (!menuItem.text.equals("")) {
                                            selectedText = menuItem.text;
                                            textView.setText(menuItem.text);
                                            
                                            int[] measureResult = {0, 0};
                                            measureResult = measureText(textSize, menuItem.text);
                                            if (fixedWidth) {
                                                if (maxWidth > 0) {
                                                    if (maxWidth > measureResult[0]) {
                                                        width = measureResult[0];
                                                        textView.setTextSize(textSizeUnit, textSize);
                                                    } else {
                                                        // Same shrink loop as setMenuSelected: 90% steps
                                                        // until the text is narrower than maxWidth.
                                                        if (showAllText) {
                                                            reducedTextSize = textSize;
                                                            int[] measureResult2 = {0, 0};
                                                            do {
                                                                reducedTextSize = (int) (reducedTextSize * 0.9);
                                                                measureResult2 = measureText(reducedTextSize, menuItem.text);
                                                                textView.setTextSize(textSizeUnit, reducedTextSize);
                                                            } while (maxWidth <= measureResult2[0]);
                                                            
                                                        }
                                                        width = maxWidth;
                                                    }
                                                } else {
                                                    width = measureResult[0];
                                                }
                                            } else {
                                                width = measureResult[0];
                                            }

                                            height = measureResult[1];

                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                                            textView.setWidth(width);
                                            textView.setLayoutParams(layoutParams);

                                            if (container != null) {
                                                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width + 20, height);
                                                container.setLayoutParams(layoutParams2);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }

            }
            return false;
        }
    });
    
    /**
     * Handles the submit of a type 4 menu: obj must be a list of Booleans, which is copied so
     * later changes by the dialog do not reach checkedStates; a null list keeps the previous
     * states.
     */
    Handler checkedHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
        
            ArrayList<Boolean> checks = new ArrayList<Boolean>();
            
            if (menuType == 4) {
                checks = (ArrayList<Boolean>) msg.obj;
                if (checks != null) {
                    checkedStates = new ArrayList<Boolean>();
                    for (int i = 0; i < checks.size(); i++) {
                    	checkedStates.add(checks.get(i));
                    }
               
                }
            }
            return false;
        }
    });
    

    /**
     * Uses the default scaleFactor, so measureItems also widens short labels.
     */
    private int[] measureMenu(int textSize) {

        return measureItems(textSize, scaleFactor);
    }

    // Estimates the menu width from the longest label and the list height from the item count.
    private int[] measureItems(int textSize, float scale) {
        // Result is {width, height}; the labels come from the top-level items for menu type 4,
        // from labels otherwise, and no labels give {0, 0}.
        int[] result = {0, 0};

        ArrayList<String> arrSort = new ArrayList<String>();

        if (menuType == 4 && items.size() > 0) {
        	for (int i = 0; i < items.size(); i++) {
                arrSort.add(items.get(i).text);
            }
        } else {
            for (int i = 0; i < labels.length; i++) {
            	arrSort.add(labels[i]);
            }
        }

        int temp = arrSort.size();
        if (temp > 0) {
            String str = "";
            boolean alphaNum = false;

            try {

                // Longest label first; Collections.sort is stable, so labels of equal length keep
                // their order; if the sort throws, str stays empty and the width comes out as 0.
                Collections.sort(arrSort, new Comparator<Object>() {
                    @Override
                    public int compare(Object s1, Object s2) {
                        return byLength((String) s1, (String) s2);
                    }

                    public int byLength(String s1, String s2) {
                        if (s1.length() > s2.length()) {
                            return -1;
                        }
                        return s1.length() < s2.length() ? 1 : 0;
                    }
                });

                str = arrSort.get(0);
                // Any char from '0' to 'z' counts: digits, Latin letters and a few punctuation
                // marks.
                for (int i = 0; i < str.length(); i++) {
                    if (str.charAt(i) >= '0' && str.charAt(i) <= 'z') {
                        alphaNum = true;
                        break;
                    } else {
                        alphaNum = false;
                    }
                }

                if (alphaNum) {
                	 // prefer a label of the same length without Latin characters
                	 for (int i = 0; i < arrSort.size(); i++) {
                         // Only labels as long as the longest are candidates, and one counts only
                         // if it has no char from '0' to 'z' and no space; it is then measured
                         // without the Latin widening.
                         if (arrSort.get(0).length() == arrSort.get(i).length()) {
                             boolean alphaNum2 = false;
                             for (int j = 0; j < arrSort.get(i).length(); j++) {
                                 if ((arrSort.get(i).charAt(j) >= '0' && arrSort.get(i).charAt(j) <= 'z') || arrSort.get(i).charAt(j) == ' ') {
                                     alphaNum2 = true;
                                     break;
                                 }
                             }

                             if (!alphaNum2) {
                                 str = arrSort.get(i);
                                 alphaNum = false;
                                 break;
                             }
                         }
                     }
                	
                }
            } catch (Exception e) {
                AppLog.logDebug(logTag,"1.============= Collections.sort Exception =============");
            }

            float adj = scale;
            int len = str.length();

            // Latin factors: 3 for one char, 2 for two, 1.7 for three to five, 1.5 above five;
            // other labels get 2 up to two chars and 1.5 for three, and only at the default scale.
            if (alphaNum) {

                if (len == 1) {                   
                    adj = 3f;
                }
                else if (len == 2) {
                    adj = 2f;
                } else if (len > 5) {
                    adj = 1.5f;
                } else {
                    adj = 1.7f;
                }

            } else if (len <= 2 && scale == scaleFactor) {
                adj = 2f;
            } else if (len == 3 && scale == scaleFactor) {
                adj = 1.5f;
            }

            TextPaint tp = new TextPaint();
            tp.setTextSize(textSize);
            // Example: a longest label "Settings" measuring 120 pixels is 8 Latin chars, so the
            // width is 120 * 1.5 = 180.
            result[0] = (int) (tp.measureText(str) * adj);

            int rowNo = temp;

            if (rowNo > 2 && rowNo <= 5) {
                // Example: menuTextSize 34 and 5 labels give 34 * 2 * 5 + 20 = 360 pixels.
                result[1] = textSize * 2 * rowNo + 20;
            } else {
                result[1] = textSize * 2 * rowNo + 20;
            }
        }
        return result;
    }

    /**
     * Counts every label as a row, so the height covers the whole list.
     */
    private int computeMenuHeight(int textSize) {
    	return computeHeight(textSize, labels.length);
    }

    /**
     * Result is {width, height}: the TextPaint width, widened 1.2 times for Latin labels of at
     * most 2 chars, and a height of 1.5 times the size; an empty label gives width 0.
     */
    private int[] measureText(int textSize, String label) {
        int[] result = {0, 0};
        float adj = 1f;
        boolean alphaNum = false;
        for (int i = 0; i < label.length(); i++) {
            if (label.charAt(i) >= '0' && label.charAt(i) <= 'z') {
                alphaNum = true;
                break;
            } else {
                alphaNum = false;
            }
        }

        if (alphaNum == true) {
            if (label.length() <= 2) {
                 adj = 1.2f;
           }
        }

        TextPaint tp = new TextPaint();
        tp.setTextSize(textSize);
        result[0] = (int) (tp.measureText(label) * adj);

        result[1] = (int) (textSize * 1.5f);

        return result;
    }

    /**
     * Needs at least one label, since the longest is taken from position 0; setMenuLabels calls it
     * only then.
     */
    private int[] measureLongest(int textSize) {
        int[] result = {0, 0};

        ArrayList<String> arrSort = new ArrayList<String>();
       
        for (int i = 0; i < labels.length; i++) {
            arrSort.add(labels[i]);
        }
        
        try {
            Collections.sort(arrSort, new Comparator<Object>() {
                @Override
                public int compare(Object s1, Object s2) {
                    return byLength((String) s1, (String) s2);
                }

                public int byLength(String s1, String s2) {
                    if (s1.length() > s2.length()) {
                        return -1;
                    }
                    return s1.length() < s2.length() ? 1 : 0;
                }
            });
        } catch (Exception e) {
            AppLog.logDebug(logTag,"1.============= Collections.sort Exception =============");
        }

        String str = arrSort.get(0);

        float adj = 1f;
        int len = str.length();
        // Labels of at most 2 chars are doubled, so "OK" 40 pixels wide counts as 80.
        if (len <= 2) {
            adj = 2f;
        }

        TextPaint tp = new TextPaint();
        tp.setTextSize(textSize);
        result[0] = (int) (tp.measureText(str) * adj);

        result[1] = (int) (textSize * 1.5f);

        return result;
    }

    /**
     * Each row takes 1.2 times the text size, plus 30 pixels for one row or 50 for more; 0 rows
     * give 0; example textSize 34 with 1 row gives 70, with 10 rows 458.
     */
    private int computeHeight(int textSize, int rowNo) {

        int result = 0;
        if (rowNo > 0) {
            if (rowNo < 2) {
                result = (int) (textSize * 1.2f * rowNo + 30);
            } else {
                result = (int) (textSize * 1.2f * rowNo + 50);
            }
        }
        return result;
    }

    /**
     * Small arrow pointing down beside the spinner text: a darker outer triangle is drawn first
     * and a lighter one shifted 2 pixels over it, so only an edge of the outer colour shows.
     */
    protected class TriangleView extends View {

        int innerColor = 0xffffffff;
        int outerColor = 0xffcccccc;

        Paint paint = null;
        Path path = null;

        public TriangleView(Context context) {
            super(context);
        }

        /**
         * The first value fills the inner triangle, the second the outer edge.
         */
        public void setColors(int colorValue, int colorValue2) {
            innerColor = colorValue;
            outerColor = colorValue2;
        }

        @Override
        protected void onDraw(Canvas canvas) {

            super.onDraw(canvas);
            if (paint == null) {
                paint = new Paint();
            }

            paint.setAntiAlias(true);

            // With the 20 by 20 layout, cy / 3 is 6, so the outer triangle runs (0,9), (9,20),
            // (20,6) and the inner one (2,6), (12,18), (20,6).
            int cx = getWidth();
            int cy = getHeight();

            if (path == null) {
                path = new Path();
            }

            paint.setColor(outerColor);
            path.moveTo(0, cy / 3 + 3);
            path.lineTo(cx / 2 - 1, cy);
            path.lineTo(cx, cy / 3);
            path.close();
            canvas.save();
            canvas.drawPath(path, paint);
            canvas.restore();

            paint.setColor(innerColor);
            path.reset();
            path.moveTo(2, cy / 3);
            path.lineTo(cx / 2 + 2, cy - 2);
            path.lineTo(cx, cy / 3);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Entry passed between the spinner and the dialog: text is shown, subText is read for menu
     * type 1, and type together with positive icon sizes decides the extra menu width; icon sizes
     * of -1 never pass those checks.
     */
    public static class MenuItem2 {

        public int type = -1;
        public String text = "";
        public String subText = "";
        public boolean checked = false;
        public int iconWidth = -1;
        public int iconHeight = -1;
        public boolean selectable = false;
        public int id = -1;
     
    }

}
