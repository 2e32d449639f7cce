package com.syronex.ui.stktech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;

import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.ui.etenwidget.ButtonDialogView;
import com.syronex.ui.etenwidget.QuestionDialogView;
import java.util.Arrays;

public class StkTechChartView extends View implements View.OnTouchListener {
    protected byte cycleIndex;
    protected byte indicatorParam;
    protected byte selectedCode;
    protected final byte actionDownFlag;
    protected final byte actionMoveFlag;
    protected final byte actionUpFlag;
    protected final byte actionCancelFlag;
    protected final byte alignMode;
    protected final byte fillMode;
    protected Context context;
    private Handler eventHandler;
    protected Handler parentHandler;
    protected SeriesBinding settings;
    protected Rect bounds;
    protected Rect contentRect;
    protected Rect trendArea;
    protected Rect crosshairRect;
    protected Rect closeButtonRect;
    protected ChartPainter renderer;
    protected float scaleFactor;
    protected StkTechPanel theme;
    protected TechDataSource dataSource;
    protected TrendLineState cursor;
    protected MenuListView.GroupItem[] cycleMenuGroups;
    protected int[] childCounts;
    protected MenuListView.ChildItem[][] childItems;
    protected MenuListView.GroupItem[] groupSettings;
    protected MenuListView.ChildItem[][] childSettings;
	protected AlertDialog confirmDialog;
    protected MenuListView listener;
    protected AlertDialog errorDialog;
    protected AlertDialog noticeDialog;
    protected StringBuilder textBuilder;
    private ExpandableListView.OnChildClickListener childClickListener;
    private ExpandableListView.OnGroupClickListener groupClickListener;
    MenuListView callback;
    private ExpandableListView.OnChildClickListener cycleClickListener;
    private boolean dialogShowing;
    private Point[] endPoints;

	private class DialogClickHandler implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				try {
					dialog.dismiss();
				} catch(Exception e) {
					e.printStackTrace();
				}
				// The selection is read when the user answers, so the entry removed is whatever is
				// selected at that moment.
				if(cursor != null && -1 != cursor.getSelected()) {
					cursor.removeEntry(cursor.getSelected());
					cursor.setSelected((byte) -1);
				}
				break;
			default:
				try {
					dialog.cancel();
				} catch(Exception e) {
					e.printStackTrace();
				}
				if(cursor != null) {
					cursor.setSelected((byte) -1);
				}
				break;
			}
			// This is cleared for both answers, so the next release on a selected line can ask
			// again.
			dialogShowing = false;
			invalidate();
		}
    }

	private void showIndicatorDialog() {
        // The chosen indicator is reported to parentHandler, so without it no dialog is shown.
        if (null == parentHandler) {
            return;
        }
        // These values are taken from settings before the lists are built, and are sent as the
        // result on confirm.
        indicatorParam = settings.secondaryIndex;
        selectedCode = (byte) settings.value;
        
        getScalePtrStrs();
        markSelectedItems();
        
        if (errorDialog != null) {
        	errorDialog = null;
        }
        errorDialog = new AlertDialog.Builder(context).create();
        ButtonDialogView v = new ButtonDialogView(context);
        String title = "指標-視窗";
        // Only windows 0 to 3 get a numeral suffix; other indices keep the base title.
        if(settings.primaryIndex == 0) {
        	title += "一";
		} else if(1 == settings.primaryIndex) {
			title += "二";
		} else if(2 == settings.primaryIndex) {
			title += "三";
		} else if(3 == settings.primaryIndex) {
			title += "四";
		}
        callback = null;
        callback = new MenuListView(getContext(), null, groupSettings, childSettings);
        callback.setOnChildClickListener(childClickListener);
        callback.setOnGroupClickListener(groupClickListener);
        callback.setGroupIndicator(null);
        callback.setBackgroundColor(Color.BLACK);
        errorDialog.setCanceledOnTouchOutside(false);
        try {
        	errorDialog.show();
        } catch(Exception e) {
        	e.printStackTrace();
        }
        v.setMenuTitle(title);
        v.setView(callback);
        v.setTwoButton(true);
        v.setPositiveBtnText("設定");
        v.setNegativeBtnText("取消");
		v.setPositiveBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        try {
		        	errorDialog.dismiss();
		        } catch(Exception e) {
		        	e.printStackTrace();
		        }
		        if(null != parentHandler) {
		        	Message msg = Message.obtain(parentHandler);
		        	msg.what = 11;
		        	// primary index in the high 16 bits, secondary index in the low bits
		        	msg.arg1 = (settings.primaryIndex << 16) + (short)indicatorParam;
		        	msg.arg2 = selectedCode;
		        	msg.sendToTarget();
		        }
			}
		});
		v.setNegativeBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        try {
					errorDialog.cancel();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		v.build();
        // The content is installed after show(), because the dialog sets up its own layout on
        // first show and would replace a view set earlier. -1 for both sizes is MATCH_PARENT, so
        // the dialog fills the screen.
        Window w = errorDialog.getWindow();
        w.setLayout(-1, -1);
        w.setContentView(v);
    }

    private void showParameterDialog() {
        if (null != noticeDialog) {
            noticeDialog = null;
        }
        // Falls back to the view's own context when none was set.
        if (context == null) {
            context = getContext();
        }
        if (null == theme) {
        	return;
        }

        noticeDialog = new AlertDialog.Builder(context).create();
        ButtonDialogView v = new ButtonDialogView(context);
        TechIndicatorConfig config = new TechIndicatorConfig(false,this.selectedCode,this.theme, this.context);
        config.initIndicatorInfo();
        String title = "指標參數-" + config.getTitle();
        noticeDialog.setCanceledOnTouchOutside(false);
        try {
        	noticeDialog.show();
        } catch(Exception e) {
        	e.printStackTrace();
        }
        v.setMenuTitle(title);
        IndicatorParamView view = new IndicatorParamView(context, v.getUserViewWidth(),
				v.getUserViewHeight(), config);
        v.setView(view);
        v.setThreeButton(true);
        v.setPositiveBtnText("設定");
        v.setNegativeBtnText("取消");
        v.setDefaultBtnText("預設");
		v.setPositiveBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        try {
					noticeDialog.dismiss();
				} catch(Exception e) {
					e.printStackTrace();
				}
				
				// Only indicator code 13 saves its checked state before the cache is copied.
				if (13 == selectedCode) {
            		config.saveCheckedState();
                }
                // Cached values are copied into the theme parameters before parentHandler is told
                // with message 61.
                TechIndicatorConfig.copyCacheTo(theme.getTekParams(false));
                if (null != parentHandler) {
                	Message msg = Message.obtain(parentHandler);
                	msg.what = 61;
                	msg.sendToTarget();
                }
			}
		});
		v.setNegativeBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					noticeDialog.cancel();
				} catch(Exception e) {
					e.printStackTrace();
				}
				// Cancelling discards edits by resetting the config.
				config.resetParams();
			}
		});
		v.setDefaultBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This restores defaults in the view only. The dialog stays open, and nothing is
				// saved until confirm.
				view.reset();
			}
		});
		v.build();
        // As above, the content goes in after show(); the window is black and full screen.
        Window w = noticeDialog.getWindow();
        w.setBackgroundDrawableResource(android.R.color.black);
        w.setLayout(-1, -1);
        w.setContentView(v);
    }

	/**
	 * Entries are nulled before the arrays are dropped. childItems[0] is cleared only when both
	 * levels exist.
	 */
	private void clearMenuData() {
        if(null != cycleMenuGroups) {
            Arrays.fill(cycleMenuGroups, null);
            cycleMenuGroups = null;
        }
        if(null != childItems && null != childItems[0]) {
            Arrays.fill(childItems[0], null);
            childItems[0] = null;
        }
        childItems = null;
        childCounts = null;
    }

    /**
     * Requires getCycleSettingStr to have run first. The item matching cycleIndex gets its text
     * added to the group title, is enabled and gets a check mark.
     */
    private void markSelectedCycle() {
        for(int i=0; i<childCounts[0]; i++) {
            if(childItems[0][i].index == cycleIndex) {
            	cycleMenuGroups[0].title += ("-" + childItems[0][i].text);
                childItems[0][i].enabled = true;
                childItems[0][i].text += "  √";
            }
        }
    }

    /**
     * childCounts and cycleMenuGroups are reused between calls, while childItems is replaced each
     * time.
     */
    private void getCycleSettingStr() {
        if(childCounts == null) {
            childCounts = new int[1];
        }
        childCounts[0] = StkTech.CycleTable.getCycleCount(this.theme.stockRef.marketType);
        childItems = new MenuListView.ChildItem[1][];
        childItems[0] = StkTech.CycleTable.getCycleItems(childCounts[0],this.theme.stockRef.marketType);
        if(null == cycleMenuGroups) {
        	cycleMenuGroups = new MenuListView.GroupItem[1];
        	cycleMenuGroups[0] = new MenuListView.GroupItem();
        }
        // The title is reset on every build, so the suffix added by markSelectedCycle does not
        // pile up.
        cycleMenuGroups[0].title = "週期";
    }

    protected void showOperationMenu() {
    	// Starts from the theme's current cycle. The positive button reports cycleIndex with
    	// message 12.
    	cycleIndex = this.theme.cycle;
        getCycleSettingStr();
        markSelectedCycle();
        // The dialog is created once and reused; only its content is replaced.
        if(null == confirmDialog) {
    		confirmDialog = new AlertDialog.Builder(this.context).create();
    	}
        QuestionDialogView v = new QuestionDialogView(this.context);
        listener = null;
        listener = new MenuListView(this.context, null, cycleMenuGroups, childItems);
        listener.setOnChildClickListener(cycleClickListener);
        listener.setGroupIndicator(null);
        listener.setBackgroundColor(Color.BLACK);
        listener.expandGroup(0);
        confirmDialog.setCanceledOnTouchOutside(false);
        try {
        	confirmDialog.show();
        } catch(Exception e) {
        	e.printStackTrace();
        }
        v.setMenuTitle("操作選單");
        v.setView(listener);
        v.setTwoButton(true);
        v.setPositiveBtnText("確定");
        v.setNegativeBtnText("取消");
        v.setPositiveBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					confirmDialog.dismiss();
				} catch(Exception e) {
					e.printStackTrace();
				}
				if(null != parentHandler) {
					Message message = Message.obtain(parentHandler);
		            message.what = 12;
		            message.arg1 = cycleIndex;
		            message.sendToTarget();
		        }
			}
		});
        v.setNegativeBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					confirmDialog.cancel();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
        v.onBackPressed();
        // This is set after show() for the same reason as the other dialogs.
        confirmDialog.setContentView(v);
	}

    // Trend line mode bits: 1 = first point set, 2 = first point confirmed,
    // 4 = second point set, 8 = second point confirmed. At most 10 trend lines.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(view != this) {
            return false;
        }
        // Copied so that moving the left edge in by 30 px below leaves contentRect unchanged.
        // Touches in that strip fall through to the trend-line handling.
        Rect rect = new Rect(contentRect);
		float x1 = 0.0f, x2 = 0.0f, y1 = 0.0f, y2 = 0.0f;
		final int action = event.getActionMasked();
		final int actionIndex = event.getActionIndex();
		int pointerCount = event.getPointerCount();
		try {
			x1 = event.getX(); y1 = event.getY();
			x2 = event.getX(); y2 = event.getY();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		final int touchX = (int)x1;
		final int touchY = (int)y1;
		// Every action inside crosshairRect is consumed. With enabledFlag set, the menu opens for
		// any action. Otherwise message 24 is sent only on release.
		if (crosshairRect.contains(touchX, touchY)) {
			if(theme.enabledFlag) {
				showOperationMenu();
			} else {
				if(eventHandler != null && action == MotionEvent.ACTION_UP) {
					Message msg = Message.obtain(eventHandler);
					msg.what = 24;
					msg.obj = crosshairRect;
					msg.sendToTarget();
				}
			}
			return true;
		}
		// The close button applies only to window 0 without theme.permitted. With no eventHandler,
		// the touch falls through.
		if(null != closeButtonRect && !theme.permitted && settings.primaryIndex == 0) {
			if(null != closeButtonRect && closeButtonRect.contains(touchX, touchY)) {
				if(null != eventHandler) {
					Message msg = Message.obtain(eventHandler);
					msg.what = 66;
					msg.sendToTarget();
					return true;
				}
			}
		}
		rect.left += 30;
		if(rect.contains(touchX, touchY)) {
			if(6 == this.theme.kind) {
				return false;
			}
			return this.handleTouch(event);
		}
		// Trend lines are handled only in extraMode 1 and only in window 0.
		if(1 != theme.extraMode) {
			return false;
		}
		if(settings.primaryIndex != 0) {
			return false;
		}
		// The area is built once from bounds and trimmed by 1.2 × valueTextSize at top and bottom,
		// which is 24 px each for a text size of 20. Later changes to bounds or text size do not
		// reach it.
		if(null == trendArea) {
			trendArea = new Rect(bounds);
			trendArea.top += (int)(theme.valueTextSize * 1.2f);
			trendArea.bottom -= (int)(theme.valueTextSize * 1.2f);
		}
		if(null == cursor) {
			cursor = new TrendLineState();
		}
		if(!trendArea.contains(touchX, touchY)) {
			return false;
		}
		final short slotStart = theme.getScrollStart();
		final short slotEnd = theme.getScrollEnd();
		// This count is taken before this event, and the limit of 10 is checked against it in
		// every branch.
		final int curCount = cursor.size();
		switch(action) {
		case MotionEvent.ACTION_DOWN: {
			byte selected = this.findNearestIndex(new Point(touchX, touchY));
			if(-1 != selected) {
				cursor.setSelected(selected);
				this.invalidate();
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			final DialogClickHandler handler = new DialogClickHandler();
			// Releasing while a line is selected asks whether to delete it instead of placing a
			// point. dialogShowing keeps a second release from stacking another dialog. The
			// in-progress point data is dropped either way.
			if(-1 != cursor.getSelected()) {
				if(!dialogShowing) {
					dialogShowing = true;
					AlertDialog alert = new AlertDialog.Builder(context)
					        .setMessage("是否刪除趨勢線？")
					        .setPositiveButton("是", handler)
					        .setNegativeButton("否", handler)
					        .create();
					alert.setCanceledOnTouchOutside(false);
					alert.show();
				}
				cursor.clearCurrent();
			} else if(curCount >= 10) {
				AlertDialog alert = new AlertDialog.Builder(context)
	        	        .setMessage(String.format("最多只能有%d條趨勢線", Byte.valueOf((byte) 10)))
	        	        .setPositiveButton("確定", new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                	cursor.clearCurrent();
			                	try {
			                		dialog.dismiss();
			                	} catch(Exception e) {
			                		e.printStackTrace();
			                	}
			                	invalidate();
			                }
			            })
			            .create();
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			} else {
				// Bar slot under the finger, counted from the first visible bar. With kBarWidth 6,
				// touchX 31 and slotStart 100, (31 - 1) / 6 = 5, so slot 105. Slots past slotEnd
				// are ignored.
				short slot = (short) ((short)((touchX - 1) / theme.kBarWidth) + slotStart);
				if(slot <= slotEnd) {
					StkSmartDef.AWSTIU_DATA_FMT bar = dataSource.getBars()[slot];
					float value = this.yToValue(touchY);
					// first point & second point
					if((cursor.mode & 2) == 2) {
						cursor.update((byte)1,value, bar.dataDate);
						cursor.mode |= 8;
					} else {
						cursor.update((byte)0,value, bar.dataDate);
						cursor.mode |= 2;
					}
					// The line is committed only when both points are confirmed. A single tap
					// confirms just one point.
					if((cursor.mode & 2) == 2 && (cursor.mode & 8) == 8) {
						cursor.commit();
						this.invalidate();
					}
				}
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
			if(1 == pointerCount) {
				if(true != dialogShowing) {
					Point touch = new Point(touchX, touchY);
					byte selected;
					// While the second point is being dragged (bit 4), nearby lines are not picked
					// up. At the limit of 10 the move is consumed without change.
					if((cursor.mode & 4) != 4) {
						selected = this.findNearestIndex(touch);
					} else {
						if(curCount >= 10) {
							return true;
						}
						selected = -1;
					}
					if(-1 != selected && selected != cursor.getSelected()) {
						cursor.setSelected(selected);
						// Picking an existing line drops an unconfirmed first point (bit 1). The
						// XOR runs only when the bit is set, so it always clears it.
						if((cursor.mode & 1) == 1) {
							cursor.mode ^= 1;
						}
						this.invalidate();
					} else if(-1 == selected) {
						short slot = (short) ((short)((touchX - 1) / theme.kBarWidth) + slotStart);
						if(slot <= slotEnd) {
							StkSmartDef.AWSTIU_DATA_FMT bar = dataSource.getBars()[slot];
							float value = this.yToValue(touchY);
							boolean isVd;
							// first point & second point
							if((cursor.mode & 2) == 2) {
								isVd = cursor.update((byte)1,value, bar.dataDate);
								cursor.mode |= 4;
							} else {
								isVd = cursor.update((byte)0,value, bar.dataDate);
								cursor.mode |= 1;
							}
							// Dragging off a selected line deselects it. Otherwise the view
							// redraws only when update returned true and both points are set.
							if(-1 != cursor.getSelected()) {
								cursor.setSelected((byte) -1);
								this.invalidate();
							} else if(true == isVd && (cursor.mode & 1) == 1 && (cursor.mode & 4) == 4) {
								this.invalidate();
							}
						}
					}
				}
			} else {
				// With two or more pointers, pointer 0 drives point 0 and pointer 1 drives point
				// 1. If pointer 1 lies past slotEnd, point 1 keeps its last value.
				short slot = (short) ((short)((touchX - 1) / theme.kBarWidth) + slotStart);
				if(slot <= slotEnd) {
					StkSmartDef.AWSTIU_DATA_FMT bar = dataSource.getBars()[slot];
					float value = this.yToValue(touchY);
					cursor.update((byte)0,value, bar.dataDate);
					try {
						x2 = event.getX(1);
						y2 = event.getY(1);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					short slot2 = (short) ((short)(((int)x2 - 1) / theme.kBarWidth) + slotStart);
					if(slot2 <= slotEnd) {
						StkSmartDef.AWSTIU_DATA_FMT bar2 = dataSource.getBars()[slot2];
						float value2 = this.yToValue((int)y2);
						if(true == cursor.update((byte)1,value2, bar2.dataDate)) {
							this.invalidate();
						}
					}
				}
			}
			break;
		// A cancelled gesture drops the point data in progress.
		case MotionEvent.ACTION_CANCEL:
			cursor.clearCurrent();
			this.invalidate();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A new pointer places a point only under the limit, with at most two pointers down
			// and no line selected.
			if(curCount < 10 && pointerCount <= 2 && cursor.getSelected() == -1) {
				short slot;
				float value;
				if(actionIndex == 0) {
					// This slot is relative to the visible range. slotStart is added once below,
					// for either pointer.
					slot = (short)((touchX - 1) / theme.kBarWidth);
					value = this.yToValue(touchY);
				} else if(1 == actionIndex) {
					try {
						x2 = event.getX(1);
						y2 = event.getY(1);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					slot = (short)(((int)x2 - 1) / theme.kBarWidth);
					value = this.yToValue((int)y2);
				} else {
					slot = 0;
					value = 0.0f;
				}
				slot = (short)(slot + slotStart);
				if(slot <= slotEnd) {
					StkSmartDef.AWSTIU_DATA_FMT bar = dataSource.getBars()[slot];
					cursor.update((byte)actionIndex,value, bar.dataDate);
					// Pointer 0 marks the first point as set and unconfirms it. Pointer 1 does the
					// same for the second point.
					if(actionIndex == 0) {
						cursor.mode |= 1;
						if((cursor.mode & 2) == 2) {
							cursor.mode ^= 2;
						}
					} else {
						cursor.mode |= 4;
						if((cursor.mode & 8) == 8) {
							cursor.mode ^= 8;
						}
						// If the second finger lands before any first point exists, the first
						// point is taken from pointer 0's position.
						if((cursor.mode & 1) != 1) {
							short slot1 = (short) ((short)((touchX - 1) / theme.kBarWidth) + slotStart);
							if(slot1 <= slotEnd) {
								float value1 = this.yToValue(touchY);
								StkSmartDef.AWSTIU_DATA_FMT temp = dataSource.getBars()[slot1];
								cursor.update((byte)0,value1, temp.dataDate);
								cursor.mode |= 1;
							}
						}
					}
					if((cursor.mode & 1) == 1 && (cursor.mode & 4) == 4) {
						this.invalidate();
					}
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting a pointer confirms its point: index 0 sets bit 2 and index 1 sets bit 8. A
			// slot past slotEnd ends handling with the event consumed and nothing confirmed.
			if(curCount < 10) {
				boolean isVd;
				if(actionIndex == 0) {
					short slot = (short) ((short)((touchX - 1) / theme.kBarWidth) + slotStart);
					if(slot > slotEnd) {
						return true;
					}
					StkSmartDef.AWSTIU_DATA_FMT bar = dataSource.getBars()[slot];
					float value = this.yToValue(touchY);
					isVd = cursor.update((byte)0,value, bar.dataDate);
					cursor.mode |= 2;
				} else if(1 == actionIndex) {
					if(2 == pointerCount) {
						try {
							x2 = event.getX(1);
							y2 = event.getY(1);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					} else {
						// With more than two pointers down, the position is read from pointer
						// index 2.
						int pointerIndex = actionIndex + 1;
						try {
							x2 = event.getX(pointerIndex);
							y2 = event.getY(pointerIndex);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
					short slot = (short) ((short)(((int)x2 - 1) / theme.kBarWidth) + slotStart);
					if(slot > slotEnd) {
						return true;
					}
					StkSmartDef.AWSTIU_DATA_FMT bar = dataSource.getBars()[slot];
					float value = this.yToValue((int)y2);
					isVd = cursor.update((byte)1,value, bar.dataDate);
					cursor.mode |= 8;
				} else {
					isVd = false;
				}
				if(true == isVd) {
					this.invalidate();
				}
			}
			break;
		}
		return true;
    }
}
