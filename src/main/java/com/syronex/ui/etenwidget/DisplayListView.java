/*
 * Shows a list of DisplayListItem entries, each a text plus an int state, one row view per entry.
 * The adapter binds each entry to a DisplayListItemView inflated from a layout. It sizes the state
 * indicator, the two optional images and the text from the item text size and the width captured
 * in onMeasure, shrinking the text until it fits. One focus position is highlighted, and a click
 * on a row or its text moves the focus there. Row listeners, image resources and bgMode are copied
 * into a row only when it is created, so their setters must be called before rows are built.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

public class DisplayListView extends ListView {
	/**
	 * The state values 0 to 4 are handled by DisplayListItemView.setState; any other value leaves
	 * the row's look unchanged.
	 */
	static public class DisplayListItem {
		public String text = "";
		public int state = 0;
		
		public DisplayListItem() {
		}
		
		public DisplayListItem( String premtText, int premState ) {
			text = premtText;
			state = premState;
		}
		
	}
	
	static public class DisplayListItemView extends LinearLayout {
		/**
		 * These fields are package-private so the adapter can copy the list's listeners into the
		 * row when it creates it.
		 */
		OnItemImageClickListener imageClickListener;
		OnItemImageView1ClickListener imageView1ClickListener;
		OnItemImageView2ClickListener imageView2ClickListener;
		OnItemImageView1LongClickListener imageView1LongClickListener;
		OnItemImageView2LongClickListener imageView2LongClickListener;

		/**
		 * Holds the colour setState last chose, so getView can restore it when the row loses the
		 * focus highlight, which forces black.
		 */
		private int textColor = Color.WHITE;
		/**
		 * When true, setState uses black text and gives the state indicator a white background.
		 */
		private boolean bgMode = false;

		private ResourceHelper resourceResolver;
		private DisplayListItem item;
		private CompositeView stateView;
		private TextView textView;
		private ImageView imageView1;
		private ImageView imageView2;

		public DisplayListItemView(Context context) {
			super(context);
			resourceResolver = new ResourceHelper(context);
			// The layout must contain stateImage, itemText, Image1 and Image2; a missing id makes
			// findViewById return null and the setOnClickListener calls below throw.
			LayoutInflater.from(context).inflate(resourceResolver.getLayoutId("displaylist_item"), this);

			stateView = (CompositeView) this.findViewById(resourceResolver.getViewId("stateImage"));
			textView = (TextView) this.findViewById(resourceResolver.getViewId("itemText"));

			stateView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (imageClickListener != null) {
						imageClickListener.onItemImageClick(DisplayListItemView.this);
					}
				}
			});

			imageView1 = (ImageView) this.findViewById(resourceResolver.getViewId("Image1"));
			imageView1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (imageView1ClickListener != null) {
						imageView1ClickListener.onItemImageView1Click(DisplayListItemView.this);
					}
				}
			});
			// Returning false marks the long press as not consumed, so the click listener also
			// runs when the press is released.
			imageView1.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (imageView1LongClickListener != null) {
						imageView1LongClickListener.onItemImageView1LongClick(DisplayListItemView.this);
					}
					return false;
				}
			});

			imageView2 = (ImageView) this.findViewById(resourceResolver.getViewId("Image2"));
			imageView2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (imageView2ClickListener != null) {
						imageView2ClickListener.onItemImageView2Click(DisplayListItemView.this);
					}
				}
			});
			imageView2.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (imageView2LongClickListener != null) {
						imageView2LongClickListener.onItemImageView2LongClick(DisplayListItemView.this);
					}
					return false;
				}
			});

		}

		public void setItem(DisplayListItem item) {
			this.item = item;
		}

		public DisplayListItem getItem() {
			return item;
		}

		public void setText(CharSequence text) {
			this.textView.setText(text);
		}

		/**
		 * Height is 1.5 times size, truncated, in the same number as size: 20 gives 30. Only the
		 * existing layout params object is changed.
		 */
		public void setTextSizeAndHeight(int unit, float size) {
			this.textView.setTextSize(unit, size);
			ViewGroup.LayoutParams params = this.textView.getLayoutParams();
			params.height = (int) (size * 1.5);
		}

		public void setImageView1backgroundResource(int res) {
			if (this.imageView1 != null)
				this.imageView1.setBackgroundResource(res);
		}

		public void setImageView2backgroundResource(int res) {
			if (this.imageView2 != null)
				this.imageView2.setBackgroundResource(res);
		}

		/**
		 * Requires setItem first, otherwise item is null and this throws.
		 */
		public int getState() {
			return item.state;
		}

		public void setBgMode(boolean mode) {
			this.bgMode = mode;
		}

		/**
		 * Writes the state back into the item, so the row and the list entry agree. 0 and 1 show
		 * the indicator in mode 4, unselected or selected. 2 uses mode 3 and keeps the previous
		 * selected flag. 3 hides it. 4 uses mode 5 with gray text.
		 */
		public void setState(int state) {
			item.state = state;

			switch (state) {
			case 0:
				this.stateView.mode = 4;
				this.stateView.selected = false;
				this.stateView.setVisibility(View.VISIBLE);
				if (bgMode) {
					textColor = Color.BLACK;
					this.textView.setTextColor(Color.BLACK);
					this.stateView.setBackgroundColor(Color.WHITE);
				} else {
					textColor = Color.WHITE;
					this.textView.setTextColor(Color.WHITE);
				}
				this.stateView.invalidate();
				break;
			case 1:
				this.stateView.mode = 4;
				this.stateView.selected = true;
				this.stateView.setVisibility(View.VISIBLE);
				if (bgMode) {
					textColor = Color.BLACK;
					this.textView.setTextColor(Color.BLACK);
					this.stateView.setBackgroundColor(Color.WHITE);
				} else {
					textColor = Color.WHITE;
					this.textView.setTextColor(Color.WHITE);
				}
				this.stateView.invalidate();
				break;
			case 2:
				this.stateView.mode = 3;
				this.stateView.setVisibility(View.VISIBLE);
				if (bgMode) {
					textColor = Color.BLACK;
					this.textView.setTextColor(Color.BLACK);
					this.stateView.setBackgroundColor(Color.WHITE);
				} else {
					textColor = Color.WHITE;
					this.textView.setTextColor(Color.WHITE);
				}
				this.stateView.invalidate();
				break;
			case 3:
				// The indicator is hidden here, so there is nothing to invalidate.
				this.stateView.setVisibility(View.GONE);
				if (bgMode) {
					textColor = Color.BLACK;
					this.textView.setTextColor(Color.BLACK);
				} else {
					textColor = Color.WHITE;
					this.textView.setTextColor(Color.WHITE);
				}
				break;
			case 4:
				this.stateView.mode = 5;
				this.stateView.selected = false;
				this.stateView.setVisibility(View.VISIBLE);
				// Gray applies in both background modes; only the white indicator background
				// depends on bgMode.
				textColor = Color.GRAY;
				this.textView.setTextColor(Color.GRAY);
				if (bgMode) {
					this.stateView.setBackgroundColor(Color.WHITE);
				}
				this.stateView.invalidate();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * This is the same ArrayList instance the adapter reads. Changes made by the caller appear
	 * after notifyDataSetChanged.
	 */
	private ArrayList<DisplayListItem> displayListItems;
	private Context context;
	private DisplayListAdapter adapter;
	private OnItemTextClickListener onItemTextClickListener;
	private OnItemImageClickListener onItemImageClickListener;
	private OnItemImageView1ClickListener onItemImageView1ClickListener;
	private OnItemImageView2ClickListener onItemImageView2ClickListener;
	private OnItemImageView1LongClickListener onItemImageView1LongClickListener;
	private OnItemImageView2LongClickListener onItemImageView2LongClickListener;
	private int imageView1Resid;
	private int imageView2Resid;
	/**
	 * The scaled size for 17 is truncated to an int before being stored as a float.
	 */
	private float itemTextSize = (int) ScreenScaleManager.getInstance().getTextSize(17);
	private ResourceHelper resourceResolver;
	/**
	 * Pixels by default, matching the pixel size from ScreenScaleManager.
	 */
	private int textUnit = TypedValue.COMPLEX_UNIT_PX;
	/**
	 * Stays 0 until the first measure that reports a width. After that it is kept, so later width
	 * changes are ignored.
	 */
	private int viewWidth;
	private boolean bgMode = false;

	/**
	 * This constructor skips setup. The adapter stays null, and setFocusPosition or
	 * getFocusPosition would throw.
	 */
	public DisplayListView(Context context) {
		super(context);
		this.context = context;
		this.resourceResolver = new ResourceHelper(this.context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width is only captured while still 0, so a first pass that reports 0 is retried on
		// the next measure.
		if (viewWidth == 0) {
			viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		}
	}

	public DisplayListView(Context context, ArrayList<DisplayListItem> items,
						   boolean mode2) {
		this(context);
		bgMode = mode2;
		displayListItems = items;
		setup( bgMode);
	}

	/**
	 * Builds the adapter over displayListItems, so the three-argument constructor must assign the
	 * list before calling this.
	 */
	private void setup( boolean mode2) {
		bgMode = mode2;

		adapter = new DisplayListAdapter(displayListItems);
		adapter.setBgMode2(bgMode);
		this.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Falls back to the list's own adapter if the field is empty and returns quietly
				// when neither exists.
				if (adapter == null) {
					adapter = (DisplayListAdapter) parent.getAdapter();
					if (adapter == null)
						return;
				}

				// Moving the focus rebinds every visible row, so the highlight moves before the
				// text listener runs.
				DisplayListView.this.setFocusPosition(position);
				if (DisplayListView.this.onItemTextClickListener != null) {
					// The cast holds because getView returns only DisplayListItemView rows.
					DisplayListView.this.onItemTextClickListener.onItemTextClick((DisplayListItemView) view);
				}
			}
		});
		this.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.setFocusable(true);
		this.setFadingEdgeLength(0);
		this.setScrollbarFadingEnabled(false);
		this.setVerticalScrollBarEnabled(true);
		this.setDividerHeight(2);

		this.setAdapter(adapter);
		// A transparent cache colour hint avoids a solid fill behind rows while scrolling.
		this.setCacheColorHint(0x00000000);
	}

	/**
	 * Both values are read on every bind, so they take effect when rows are next bound.
	 */
	public void setItemTextSize(int unit, float size) {
		textUnit = unit;
		itemTextSize = size;
	}

	/**
	 * -1 means no focus. There is no range check; a position with no row simply highlights
	 * nothing.
	 */
	public void setFocusPosition(int position) {
		this.adapter.focusPosition = position;
		this.adapter.notifyDataSetChanged();
	}

	public int getFocusPosition() {
		return this.adapter.focusPosition;
	}

	/**
	 * Passes through to ListView without updating the adapter field, so getAdapter keeps returning
	 * the field.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public DisplayListAdapter getAdapter() {
		return this.adapter;
	}

	public ArrayList<DisplayListItem> getDisplayListItemList() {
		return displayListItems;
	}

	public void setOnItemTextClickListener(OnItemTextClickListener listener) {
		this.onItemTextClickListener = listener;
	}

	public void setOnItemImageClickListener(OnItemImageClickListener listener) {
		this.onItemImageClickListener = listener;
	}

	public void setOnItemImageView1ClickListener(OnItemImageView1ClickListener listener) {
		this.onItemImageView1ClickListener = listener;
	}

	public void setOnItemImageView2ClickListener(OnItemImageView2ClickListener listener) {
		this.onItemImageView2ClickListener = listener;
	}

	public void setOnItemImageView1LongClickListener(OnItemImageView1LongClickListener listener) {
		this.onItemImageView1LongClickListener = listener;
	}

	public void setOnItemImageView2LongClickListener(OnItemImageView2LongClickListener listener) {
		this.onItemImageView2LongClickListener = listener;
	}

	public class DisplayListAdapter extends BaseAdapter {
		/**
		 * -1 means no row is highlighted.
		 */
		private int focusPosition = -1;
		private ArrayList<DisplayListItem> items;
		/**
		 * Copied from the list in setup and handed to each new row.
		 */
		private boolean bgMode = false;

		public DisplayListAdapter(ArrayList<DisplayListItem> items) {
			this.items = items;
		}

		public void setBgMode2(boolean mode) {
			this.bgMode = mode;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getDisplayListItem(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, so ids change when items move.
			return position;
		}

		public DisplayListItem getDisplayListItem(int position) {
			return items.get(position);
		}

            @SuppressWarnings("deprecation")
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // An out-of-range position makes ArrayList.get throw.
                final DisplayListItem item = this.items.get(position);

                DisplayListItemView itemView;
                // New rows get listeners, image backgrounds, text size and bgMode here. A recycled
                // row keeps the values it was created with.
                if (convertView == null) {
                    itemView = new DisplayListItemView(context);
                    itemView.imageClickListener = onItemImageClickListener;
                    itemView.imageView1ClickListener = onItemImageView1ClickListener;
                    itemView.imageView2ClickListener = onItemImageView2ClickListener;
                    itemView.imageView1LongClickListener = onItemImageView1LongClickListener;
                    itemView.imageView2LongClickListener = onItemImageView2LongClickListener;
                    itemView.setImageView1backgroundResource(imageView1Resid);
                    itemView.setImageView2backgroundResource(imageView2Resid);
                    itemView.setTextSizeAndHeight(textUnit, itemTextSize);
                    itemView.setBgMode(bgMode);
                } else {
                    itemView = (DisplayListItemView) convertView;
                }

                itemView.setFocusable(false);

                itemView.setItem(item);
                itemView.setText(item.text);

                // The layout math needs the list width, so until onMeasure has stored it only the
                // text size is applied.
                if (viewWidth > 0) {
                    // The indicator is a square of 1.3 times the text size: 20 gives 26. The text
                    // height matches it.
                    int compositeWH = (int) (itemTextSize * 1.3);
                    itemView.stateView.getLayoutParams().height = compositeWH;
                    itemView.stateView.getLayoutParams().width = compositeWH;
                    itemView.textView.getLayoutParams().height = compositeWH;

                    int imageView1W = 0;
                    int imageView2W = 0;
                    // An image gets a width of twice the text size only if it has a click or
                    // long-click listener. Otherwise it keeps its layout size and counts as 0
                    // below.
                    if (itemView.imageView1ClickListener != null || itemView.imageView1LongClickListener != null) {
                        imageView1W = (int) (itemTextSize * 2);
                        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(imageView1W, compositeWH);
                        l.gravity = Gravity.CENTER_VERTICAL;
                        itemView.imageView1.setLayoutParams(l);
                    }
                    if (itemView.imageView2ClickListener != null || itemView.imageView2LongClickListener != null) {
                        imageView2W = (int) (itemTextSize * 2);
                        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(imageView2W, compositeWH);
                        l.gravity = Gravity.CENTER_VERTICAL;
                        l.leftMargin = 10;
                        l.rightMargin = 10;
                        itemView.imageView2.setLayoutParams(l);
                    }

                    // Example with width 480, size 20 and both images: 480 - 26 - 40 - 40 - 20 =
                    // 354.
                    itemView.textView.getLayoutParams().width = viewWidth - compositeWH - imageView1W - imageView2W - 20;

                    // This width subtracts the text view's padding rather than the fixed 20, and
                    // it is the value the shrink test uses.
                    float textViewWidth = viewWidth - compositeWH
                            - (itemView.textView.getPaddingLeft() + itemView.textView.getPaddingRight())
                            - imageView1W - imageView2W;
                    itemView.textView.setWidth((int) textViewWidth);
                    itemView.textView.setHeight(compositeWH);
                    itemView.textView.setSingleLine();
                    float textWidth = measureTextWidth(item.text, itemTextSize);
                    float textSize = itemTextSize;
                    // shrink the text until it fits into the available width
                    if (textViewWidth < textWidth && textViewWidth > measureTextWidth("", textSize)) {
                        do {
                            // Each pass keeps 95 percent of the size: 20, 19, 18.05, and so on
                            // until the text fits.
                            textSize *= 0.95;
                            textWidth = measureTextWidth(item.text, textSize);
                            itemView.setTextSizeAndHeight(textUnit, textSize);
                        } while (textViewWidth < textWidth);

                    } else {
                        itemView.setTextSizeAndHeight(textUnit, itemTextSize);
                    }
                } else {
                    itemView.setTextSizeAndHeight(textUnit, itemTextSize);
                }

                // A final copy lets the listener refer to this row.
                final DisplayListItemView clickedView = itemView;
                // Rebound on every bind so the position stays current for recycled rows.
                // performItemClick runs the list's item click listener, which moves focus and
                // notifies the text listener.
                itemView.textView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        performItemClick(clickedView, position, position);
                    }
                });

                // setState runs before the focus check because it sets textColor, which the
                // non-focused branch reads.
                itemView.setState(item.state);


                // The focused row gets the focus drawable and black text, overriding the colour
                // setState chose.
                if (position == focusPosition) {
                    itemView.textView.setBackgroundResource(resourceResolver.getDrawableId("displaylist_focus"));
                    itemView.textView.setTextColor(Color.BLACK);
                } else {
                    itemView.textView.setBackgroundColor(Color.TRANSPARENT);
                    itemView.textView.setTextColor(itemView.textColor);
                }

                return itemView;
            }
        }

    public interface OnItemTextClickListener {
        public void onItemTextClick(DisplayListItemView itemView);
    }

	/**
	 * Uses a fresh default TextPaint and adds 20 to the measured width, so empty text measures 20.
	 */
	private float measureTextWidth(String text, float textSize) {
		TextPaint tPaint = new TextPaint();
		tPaint.setTextSize(textSize);
		return tPaint.measureText(text) + 20;
	}

	public interface OnItemImageClickListener {
		public void onItemImageClick(DisplayListItemView itemView);
	}

	public interface OnItemImageView1ClickListener {
		public void onItemImageView1Click(DisplayListItemView itemView);
	}

	public interface OnItemImageView2ClickListener {
		public void onItemImageView2Click(DisplayListItemView itemView);
	}

	public interface OnItemImageView1LongClickListener {
		public void onItemImageView1LongClick(DisplayListItemView itemView);
	}

	public interface OnItemImageView2LongClickListener {
		public void onItemImageView2LongClick(DisplayListItemView itemView);
	}

	/**
	 * Only rows created after this call get the new background; existing rows keep theirs.
	 */
	public void setImageView1Resid(int id) {
		imageView1Resid = id;
	}

	public void setImageView2Resid(int id) {
		imageView2Resid = id;
	}

}
