/*
 * Keeps at most one spinner-style progress dialog in static state that every caller shares. Each
 * show method first dismisses any existing dialog, then builds, configures and shows a new one.
 * pause hides a visible dialog and records that in isHiding, and resume shows it again only after
 * such a hide. dismiss clears both fields, so later pause and resume calls do nothing until the
 * next show.
 */
package com.pelnenor.commonutils.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.pelnenor.commonutils.R;

public class ProgressIndicatorUtil{

	public interface CancellationCallback {
		void onCancel();
	}

	/**
	 * The one dialog every caller shares; it is null before the first show and after dismiss.
	 */
	private static ProgressDialog mProgressDialog;
	/**
	 * Set only by pause when it hides a visible dialog; cleared by dismiss and by both show
	 * methods.
	 */
	private static boolean isHiding = false;
    
    public ProgressIndicatorUtil() {
    	
    }
    
    public static void dismiss() {
 		if (mProgressDialog != null) {
 		mProgressDialog.dismiss();
 			mProgressDialog = null;
 			isHiding = false; 
 		}
 	}
    
    public static boolean isShowing() {
 		return mProgressDialog != null && mProgressDialog.isShowing();
 	}
    
    public static void pause() {
 		if (mProgressDialog != null && mProgressDialog.isShowing()) {
 			isHiding = true;
 			mProgressDialog.hide();
 		}
 	}

 	public static void resume() {
 		if (mProgressDialog != null) {
 			if (isHiding) {
 				mProgressDialog.show();
 			}
 		}
 	}
 	
    public static void showProgressIndicator(Context context, String title, String message, Boolean cancelable, String cancelButtonText, final CancellationCallback callback) {
 		// Closing any earlier dialog first keeps the static field from dropping a dialog that is
 		// still on screen.
 		dismiss();
 		mProgressDialog = new ProgressDialog(context);
 
 		if (title != null) {
 			mProgressDialog.setTitle(title);
 		} else {
 			// This comes before show because window features must be requested before the dialog's
 			// content is installed.
 			mProgressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
 		}
 		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
 		mProgressDialog.setMessage(message);
 		// cancelable is unboxed here, so passing null throws.
 		mProgressDialog.setCancelable(cancelable);
 
 		if (callback != null) {
 			mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButtonText, new DialogInterface.OnClickListener() {
 				public void onClick(DialogInterface dialog, int which) {
 					if (cancelable != null) {
 						callback.onCancel();
 					}
 				}
 			}) ;
 		}
 		
 		mProgressDialog.show();
 		isHiding = false;
 	}
    
    /**
     * Works like the method above, except the cancel button label comes from R.string.msg_cancel.
     */
    public static void showProgressIndicator(Context context, String title, String message, Boolean cancelable, final CancellationCallback callback)
 	{
 		dismiss();
 		mProgressDialog = new ProgressDialog(context);
 
 		if (title != null) {
 			mProgressDialog.setTitle(title);
 		} else {
 			mProgressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
 		}
 		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
 		mProgressDialog.setMessage(message);
 		mProgressDialog.setCancelable(cancelable);

 		if (callback != null) {
 			mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.msg_cancel), new DialogInterface.OnClickListener() {
 				public void onClick(DialogInterface dialog, int which) {
 					if (cancelable != null) {
 						callback.onCancel();
 					}
 				}
 			}) ;
 		}

 		mProgressDialog.show();
 		isHiding = false; 
 	}
     
}
