/*
 * A FrameLayout that stacks an ImageView under an AutoFitTextView label and behaves as a button
 * whose image and text color follow the touch state. The view registers itself as both its touch
 * and its click listener. onTouch tracks a pressed flag and swaps drawables, and it returns false
 * so the platform still delivers the click. onClick then clears the flag and forwards the event to
 * the ButtonClickListener. Image names are drawable resource names resolved at runtime with
 * getIdentifier. An optional checked image name turns on a persistent boolean state that picks
 * between the normal and checked images while the button is not pressed.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageTextButton extends FrameLayout implements View.OnClickListener, View.OnTouchListener {	
	
	/**
	 * Callback that receives the button itself; a listener shared by many buttons can use
	 * getContentID to tell which one was clicked.
	 */
	public interface ButtonClickListener {
		public void onButtonClick( ImageTextButton button );
	}

	private int contentId; // identity for button
	private ImageView imageView;
	private AutoFitTextView label;
	private ButtonClickListener listener; // call-back interface
	private String normalImageName; // unpressed background image name
	private String pressedImageName; // pressed background image name
	private boolean pressed; // flag of button state
	/**
	 * Only has an effect when checkedImageName is non-null.
	 */
	private boolean buttonState = false;//flag of button state
	/**
	 * Stays null, which disables the checked state, unless the eleven-argument constructor set it.
	 */
	private String checkedImageName = null;//checked background image name
	private ImageView.ScaleType scaleType;	// background image scale type
	/**
	 * Both colors default to 0 until a setter runs. A color int of 0 is fully transparent, so the
	 * label text stays invisible until a color is assigned.
	 */
	private int normalTextColor;
	private int pressedTextColor;

	/**
	 * The order matters here. The image view and label must exist before updateTextColor and
	 * updateImage run, because both methods skip their work when those views are null. The image
	 * view is added first so the label draws on top of it.
	 */
	public ImageTextButton( int id, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, Context context, String normalIconName, String pressedIconName, ImageView.ScaleType scaleType, ButtonClickListener listener ) {
		super(context);
		this.contentId = id;
		this.normalImageName = normalIconName;
		this.pressedImageName = pressedIconName;
		this.scaleType = scaleType;
		this.listener = listener;
		this.pressed = false;
		this.imageView = new ImageView( this.getContext() );
		this.setPadding( paddingLeft, paddingTop, paddingRight, paddingBottom );
		this.addView( this.imageView );
		this.label = new AutoFitTextView( context, null );
		// The label fills the whole button and is centred, laid over the image.
		this.addView( this.label, new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER ) );
		this.updateTextColor();
		this.updateImage();

		setOnTouchListener(this);
		setOnClickListener(this);
	}
	
	/**
	 * Same setup as the other constructor, but it also records the checked image name, which makes
	 * getButtonState and setButtonState take effect.
	 */
	public ImageTextButton( int id, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, Context context, String normalIconName, String pressedIconName, String checkIconName, ImageView.ScaleType scaleType, ButtonClickListener listener ) {
		super(context);
		this.contentId = id;
		this.normalImageName = normalIconName;
		this.pressedImageName = pressedIconName;
		this.checkedImageName = checkIconName;
		this.scaleType = scaleType;
		this.listener = listener;
		this.pressed = false;
		this.imageView = new ImageView( this.getContext() );
		this.setPadding( paddingLeft, paddingTop, paddingRight, paddingBottom );
		this.addView( this.imageView );
		this.label = new AutoFitTextView( context, null );
		this.addView( this.label, new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER ) );
		this.updateTextColor();
		this.updateImage();

		setOnTouchListener(this);
		setOnClickListener(this);
	}
	/**
	 * Reports false whenever no checked image was configured, whatever the stored flag holds.
	 */
	public boolean getButtonState(){
		if(checkedImageName!=null)
			return buttonState;
		return false;
	}
	
	public void setButtonState(boolean value){
		// Ignored entirely without a checked image. Skipping an unchanged value also avoids
		// reloading the drawable.
		if(checkedImageName!=null&&value!=buttonState){
			buttonState = value;
			updateImage();
		}
	}

	private void updateTextColor() {
		if( this.pressed == false ) {
			if( this.label != null ) {
				this.label.setTextColor( this.normalTextColor );
			}
		}
		else {
			if( this.label != null ) {
				this.label.setTextColor( this.pressedTextColor );
			}
		}
	}

	/**
	 * Chooses the image as follows: the pressed name while pressed; otherwise the checked name if
	 * the state is true and a checked name exists; otherwise the normal name. When getIdentifier
	 * returns 0, meaning no drawable has that name, the current image is left in place. For
	 * example, a checked toggle that is being touched shows its pressed image, then returns to the
	 * checked image on release.
	 */
	private void updateImage() {
		Context context = getContext();
		int id = 0;
		if( this.imageView != null ) {
			// Detaches the existing background drawable's callback from this view before the image
			// changes.
			if( this.imageView.getBackground() != null ) {
				this.imageView.getBackground().setCallback( null );
			}
			if( this.pressed == false ) {
				if( buttonState == false || checkedImageName ==null ) {
					id = context.getResources().getIdentifier(this.normalImageName, "drawable", context.getPackageName());
				}
				else{
					//buttonState == true
					id = context.getResources().getIdentifier(this.checkedImageName, "drawable", context.getPackageName());
				}
			}
			else {
				id = context.getResources().getIdentifier( this.pressedImageName, "drawable", context.getPackageName() );
			}
			if( id != 0 ) {
				Drawable drawable = context.getResources().getDrawable( id );
				this.imageView.setScaleType( this.scaleType );
				this.imageView.setImageDrawable( drawable );
			}
		}
	}
	
	/**
	 * Detaches the callbacks of both the background and the image drawables, and drops the
	 * listener. Later clicks still redraw the button but notify no one.
	 */
	public void release(){
		
		if( this.imageView != null ) {
			if( this.imageView.getBackground() != null ) {
				this.imageView.getBackground().setCallback( null );
			}		
			if( this.imageView.getDrawable() != null ) {
				this.imageView.getDrawable().setCallback( null );
			}	
		}
		listener = null;
	}

	public void setText( String text ) {
		if( this.label != null ) {
			this.label.setText( text );
		}
	}

	public void setTextSize( int unit, float size ) {
		if( this.label != null ) {
			label.applyTextSize( unit, size );
		}
	}

	/**
	 * Takes effect at once if the button is currently in the matching state.
	 */
	public void setPressedTextColor( int color ) {
		this.pressedTextColor = color;
		this.updateTextColor();
	}

	public void setNormalTextColor( int color ) {
		this.normalTextColor = color;
		this.updateTextColor();
	}

	public TextView getTextView() {
		return this.label;
	}

	public void setGravity( int gravity ) {
		if( this.label != null ) {
			this.label.setGravity( gravity );
		}
	}

	@Override
	public void onClick( View view ) {
		// Clears the pressed flag and restores the idle image before notifying, so the listener
		// sees the button in its released look.
		if( view == this ) {
			this.pressed = false;
			this.updateImage();
			if( this.listener != null ) {
				this.listener.onButtonClick( this );
			}
		}
	}

	@Override
	public boolean onTouch( View view, MotionEvent event ) {
		// Starts from the current flag, so actions that are not handled below leave it unchanged.
		boolean newPressed = this.pressed;
		try {
			if( view == this ) {
				// Masking strips the pointer-index bits so that multi-touch action codes compare
				// equal to the plain constants.
				switch( event.getAction() & MotionEvent.ACTION_MASK ) {
				case MotionEvent.ACTION_DOWN:
					newPressed = true;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					if( this.pressed == true ) {
						// The rect is in parent coordinates, while the event's x and y are
						// relative to this view, so they are shifted by left and top before the
						// test. For example, a view with left 100 and right 150 and a touch at x
						// 60 gives 160, which is outside [100, 150), so the press is dropped.
						Rect rect = new Rect( view.getLeft(), view.getTop(), view.getRight(), view.getBottom() );
						int eventX = (int)event.getX();
						int eventY = (int)event.getY();
						if( rect.contains( view.getLeft() + eventX, view.getTop() + eventY ) == false ) {
							newPressed = false;
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					newPressed = false;
					break;
				}
			}
		}
		catch( IllegalArgumentException exception ) {
			exception.printStackTrace();
		}
		// Redraws only on a real change, so a stream of MOVE events does not reload the drawable
		// each time.
		if( this.pressed != newPressed ) {
			this.pressed = newPressed;
			this.updateTextColor();
			this.updateImage();
		}
		return false; // Propagate the touch event to onClick()
	}

	public void setTextScaleX( float scaleX ) {
		if( this.label != null ) {
			this.label.setTextScaleX( scaleX );
		}
	}

	/**
	 * Has the same effect as setGravity.
	 */
	public void setTextGravity( int gravity ) {
		if( this.label != null ) {
			this.label.setGravity( gravity );
		}
	}

	public void setTextShadow( float radius, float dx, float dy, int color ) {
		if( this.label != null ) {
			this.label.setShadowLayer(radius, dx, dy, color);
		}
	}

	/**
	 * Returns the id given at construction, which ButtonFactory also uses to choose the images.
	 */
	public int getContentID()
	{
		return contentId;
	}
}
