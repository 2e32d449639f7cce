/*
 * Renders each string given to setCodes as a CODE_39 barcode image with the string printed beneath
 * it, stacked vertically. setCodes works out the pixel sizes once from display metrics and
 * PayOnline.screenWidth, then addBarcode calls encode for each string, which asks ZXing's
 * MultiFormatWriter for a bit matrix and paints it into a black-and-white bitmap.
 */
package com.syronex.ui.payonline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class BarcodeView extends LinearLayout {
	private Context context;
	private float textSize;

	public BarcodeView(Context context, float textSize) {
		super(context);

		this.context = context;
		this.textSize = textSize;
		this.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Returns null instead of a bitmap when contents is null or the writer rejects the input with
	 * IllegalArgumentException; WriterException still propagates to the caller.
	 */
	Bitmap encode(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight) throws WriterException {
		if (contents == null) {
			return null;
		}

		// Hints stay null for all-Latin-1 text, so the writer falls back to its default character
		// set.
		Map hints = null;
		String encoding = chooseCharset(contents);
		if (encoding != null) {
			hints = new EnumMap(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}

		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix result;

		try {
			result = writer.encode(contents, format, desiredWidth, desiredHeight, hints);
		} catch(IllegalArgumentException iae) {
			return null;
		}

		int width = result.getWidth();
		int height = result.getHeight();
		// Pixels are stored row by row, so in a matrix 3 wide the point x=1, y=2 lands at index
		// 2*3+1 = 7.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
			} 
		} 

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	private static String chooseCharset(CharSequence contents) {
		int length = contents.length();
		for (int i = 0; i < length; i++) {
			if (contents.charAt(i) > 0xFF) {
				// Contents contain characters outside ISO-8859-1, encode the payload as UTF-8
				return "UTF-8";
			}
		}
		return null;
	}

	public void setCodes(String[] barcodes) {
		if (barcodes != null) {
			// A null array leaves the existing barcodes in place, while an empty array only clears
			// them.
			this.removeAllViews();

			// Both sizes are millimetres converted to pixels, and the 10 mm value becomes the
			// requested height of every barcode bitmap.
			float topAndBottomDistanceBetweenBarcode = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10, context.getResources().getDisplayMetrics());
			float barcodeDisplayMaxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 70, context.getResources().getDisplayMetrics());
			// Width is at least 600 or the screen width, capped at 70 mm; e.g. a 1080-pixel screen
			// with xdpi 320 gives min(1080, 70*320/25.4 ≈ 881.9), cast to 881.
			int horizontalBarcodeSize = (int) Math.min(Math.max(600, PayOnline.screenWidth), barcodeDisplayMaxWidth);

			for (int counter = 0 ; counter < barcodes.length; counter++) {
				this.addBarcode(barcodes[counter], horizontalBarcodeSize, (int) topAndBottomDistanceBetweenBarcode);
			}
		}
	}

	private void addBarcode(String code, int horizontalBarcodeSize, int verticalBarcodeSize) {
		ImageView barcodeView = new ImageView(this.context);
		barcodeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		try {
			barcodeView.setImageBitmap(this.encode(
				code,
				BarcodeFormat.CODE_39,
				horizontalBarcodeSize,
				verticalBarcodeSize
			));
		} catch (WriterException we) {
			we.printStackTrace();
		}
		// The image view and its label are added even when encoding failed or returned null, so
		// every code still appears as text.
		this.addView(barcodeView);

		TextView barcodeNumber = new TextView(this.context);
		barcodeNumber.setGravity(Gravity.CENTER_HORIZONTAL);
		barcodeNumber.setText(code);
		barcodeNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		this.addView(barcodeNumber);
	}
}
