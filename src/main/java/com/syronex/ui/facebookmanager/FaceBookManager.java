/*
 * Exposes a constructor, two static lifecycle hooks and a photo upload method, all with empty
 * bodies, so every call returns without doing anything.
 */
package com.syronex.ui.facebookmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public class FaceBookManager {
	
	public FaceBookManager(Context context, Activity activities){

	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	public static void onDestroy() {

	}
	
	public void UploadPhoto(Bitmap bitMap) {

	}
}
