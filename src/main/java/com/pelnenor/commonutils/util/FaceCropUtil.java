/*
 * Finds a face in a bitmap and returns a crop around it, padded on every side; if no face is found
 * or the crop fails, it returns the input bitmap unchanged. initialize must run before cropFace,
 * because detectFaces reads the shared static detector that initialize builds. Detection runs on a
 * smaller copy made by BitmapUtil. The face box is then scaled back to the original image's pixels
 * before the crop is cut from the original.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

public class FaceCropUtil {

	private static final String LOG_TAG = "FaceCropUtil";
	private static FaceDetector detector;
	private static final float SCALE = 0.25f;

	public static Bitmap cropFace(Bitmap img) {
		Bitmap inputBitmap = BitmapUtil.compressToConstantSize(img, false);
		// Maps coordinates from the compressed copy back to img; a 2000-pixel-wide image
		// compressed to 500 gives a ratio of 4, so a face at x=100 becomes x=400.
		float ratio = (float) img.getWidth() / (float) inputBitmap.getWidth();
		SparseArray<Face> faces = detectFaces(inputBitmap);

		if (faces != null && faces.size() != 0) {
			// Only the first entry of the SparseArray is used, whatever the number of faces found.
			Face face = faces.valueAt(0);
			int x1 = Math.max((int) (face.getPosition().x * ratio), 0);
			int y1 = Math.max((int) (face.getPosition().y * ratio), 0);
			int w = (int) (face.getWidth() * ratio);
			int h = (int) (face.getHeight() * ratio);
			// Widen the face box by SCALE of its size on each side
			float marginX = SCALE * w;
			// With w=300 and x1=400, marginX is 75, so w becomes 450 and x1 becomes 325; the
			// margin is taken off x1 only once, so the box grows by 75 on each side.
			w = (int) (w + 2 * marginX);
			x1 = Math.max((int) (x1 - marginX), 0);
			float marginY = SCALE * h;
			h = (int) (h + 2 * marginY);
			y1 = Math.max((int) (y1 - marginY), 0);
			try {
				// Width and height are cut back so the rectangle ends at the image edge, which
				// createBitmap requires; any exception it still throws falls to the catch, which
				// returns img.
				boolean xWidth = (x1 + w <= img.getWidth());
				boolean hWidth = (y1 + h <= img.getHeight());
				return Bitmap.createBitmap(img, x1, y1, xWidth ? w : img.getWidth() - x1,
						hWidth ? h : img.getHeight() - y1);
			} catch (Exception e) {
				e.printStackTrace();
				LoggerUtil.log(LOG_TAG, e.toString());
				return img;
			}
		} else {
			LoggerUtil.log(LOG_TAG, "No faces detected");
			return img;
		}
	}

	/**
	 * Returns null both when the detector is not operational and when it finds nothing, so
	 * cropFace needs a single null-or-empty check.
	 */
	private static SparseArray<Face> detectFaces(Bitmap input) {
		if (!detector.isOperational()) {
			LoggerUtil.log(LOG_TAG, "Google play service face detector not operational!");
			return null;
		} else {
			Frame frame = new Frame.Builder().setBitmap(input).build();
			SparseArray<Face> faces = detector.detect(frame);
			if (faces.size() > 0) {
				return faces;
			} else {
				return null;
			}
		}
	}

	/**
	 * Releases any earlier detector before building a new one, so calling this again does not
	 * leave the old detector open; it uses fast mode with tracking and landmarks off.
	 */
	public static void initialize(Context context) {

		if (detector != null) {
			detector.release();
		}

		detector = new FaceDetector.Builder(context).setTrackingEnabled(false).setLandmarkType(FaceDetector.NO_LANDMARKS)
				.setMode(FaceDetector.FAST_MODE).build();
	}
}
