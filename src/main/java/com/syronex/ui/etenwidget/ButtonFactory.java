/*
 * Builds preconfigured ImageTextButton instances from a numeric id. Each id selects the drawable
 * resource names for the normal and pressed images, and for some ids a checked-state image, plus
 * the image scale type. The padding, context and click listener pass straight through to the
 * button. The short overload delegates to the full one with zero padding. An id with no matching
 * case yields null, so callers must check the result.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.widget.ImageView;

public class ButtonFactory {
	/**
	 * Delegates to the full overload with all four paddings set to zero.
	 */
	static public ImageTextButton createButton( Context context, int id, ImageTextButton.ButtonClickListener listener ) {
		return ButtonFactory.createButton( context, 0, 0, 0, 0, id, listener );
	}

	/**
	 * The id chooses the images and is also stored in the button as its content id, so a shared
	 * listener can tell buttons apart with getContentID. Any id outside 1 to 24 matches no case
	 * and returns null.
	 */
	static public ImageTextButton createButton( Context context, int padding_left, int padding_top, int padding_right, int padding_bottom, int id, ImageTextButton.ButtonClickListener listener ) {
		ImageTextButton button = null;
		switch( id ) {
		case 1:
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "", "", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 2:
			// FIT_XY stretches the image to fill the button, ignoring aspect ratio. Only the
			// background-style ids 2, 12 and 24 use it; all others keep aspect ratio with
			// FIT_CENTER.
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "title_btn_bg", "title_btn_down_bg", ImageView.ScaleType.FIT_XY, listener );
			break;
		case 3:
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "button2_background", "button2_pressed_background", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 4: // facebook
			// Most icon ids pass the same name for the normal and pressed images. For these,
			// pressing changes only the label's text color, not the picture.
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "facebook", "facebook", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 5: // search
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "search", "search", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 6: // back
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "back", "back", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 7: // system menu
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "system_menu", "system_menu", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 8:
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "switch_button", "switch_button", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 9: // help feature
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "help", "help", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 10: // setting feature
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "setting", "setting", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 11:
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "edit", "edit", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 12:
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "entry_button_bg", "entry_button_down_bg", ImageView.ScaleType.FIT_XY, listener );
			break;
		case 13:
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "addfavorites", "addfavorites", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 14:
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "line", "line", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 15: 
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "order", "order", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 16: 
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "addtrack", "addtrack", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 17: 
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "home", "home", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 18: 
			// Uses the eleven-argument constructor, whose extra name is the checked image. This
			// enables setButtonState: with state false the button shows "tts_off", with state true
			// it shows "tts_on", whenever it is not being pressed.
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "tts_off", "", "tts_on",ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 19: 
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "pdf", "pdf", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 20: 
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "ai_voice", "ai_voice", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 21: 
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "ai_video", "ai_video", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 22: 
			// Also uses a checked image, which for this id is the "_disable" variant. Calling
			// setButtonState(true) switches the idle image to it, and false switches it back to
			// "at_zoom_in".
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "at_zoom_in", "", "at_zoom_in_disable",ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 23: 
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "at_zoom_out", "", "at_zoom_out_disable", ImageView.ScaleType.FIT_CENTER, listener );
			break;
		case 24: 
			// Only the pressed image name is given here, with FIT_XY scaling.
			button = new ImageTextButton( id, padding_left, padding_top, padding_right, padding_bottom, context, "", "entry_button_down_bg", ImageView.ScaleType.FIT_XY, listener );
			break;
		}
		return button;
	}
}
