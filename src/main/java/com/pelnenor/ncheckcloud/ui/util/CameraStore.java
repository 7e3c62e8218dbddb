/*
 * Holds one Bitmap in a static field, shared by all callers in the process.
 */
package com.pelnenor.ncheckcloud.ui.util;

import android.graphics.Bitmap;

public class CameraStore {

	public static Bitmap image;
}
