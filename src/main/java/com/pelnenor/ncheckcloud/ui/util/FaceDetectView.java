/*
 * Draws a bitmap scaled to fit the view and marks each face on it with dashed corner brackets:
 * green when the face's person matches its assignment, red when neither side has a person, yellow
 * when they differ. setBitmap stores the image, shrinking it so its longest side is at most 2048,
 * and clears all face state. setAgeDetectionDetails then sorts the entries of MultifaceSession's
 * current identification map into the three groups and wraps each one in a Face. onDraw lays out
 * the bitmap, recomputes every Face square from that layout and draws the brackets. hitTest maps a
 * touch point back to the face under it, so setBitmap must come before setAgeDetectionDetails,
 * which must come before drawing.
 */
package com.pelnenor.ncheckcloud.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.pelnenor.commonutils.bo.IdentifiedPersonView;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.util.multiface.GroupPerson;
import com.pelnenor.commonutils.util.multiface.MultifaceSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FaceDetectView extends View {
	private static final String LOG_TAG = FaceDetectView.class.getSimpleName();
	/**
	 * The three stroke paints share one dashed style and differ only in colour: red for faces with
	 * no person on either side, green (mFacePaint) for matching ones, yellow for mismatched ones.
	 */
	private final Paint mFaceUnIdentifiedPaint;
	private final Paint mFacePaint;
	private final Paint mFaceDifferentIdentifiedPaint;
	private Bitmap mBitmap;
	/**
	 * Face wrappers built from the IdentifiedPersonView lists below. Their squares are rewritten
	 * on every onDraw, so hitTest works in the coordinates of the last frame drawn.
	 */
	private List<Face> mUnIdentifiedFaces;
	private List<Face> mFaces;
	private List<Face> mDifferentIdentifiedFaces;
	/**
	 * Layout of the latest onDraw, replaced only when a bitmap is present.
	 */
	private BitmapScales currentBitmapScale;
	private List<IdentifiedPersonView> mDetectedFaces;
	private List<IdentifiedPersonView> nonDetectedFaces;
	private List<IdentifiedPersonView> differentAssignedFaces;

	public FaceDetectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTypeface(Typeface.SANS_SERIF);
		
		final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outlinePaint.setColor(Color.WHITE);
		outlinePaint.setStyle(Paint.Style.FILL);
		outlinePaint.setTypeface(Typeface.SANS_SERIF);
		
		mFacePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFacePaint.setColor(Color.GREEN);
		mFacePaint.setStyle(Paint.Style.STROKE);
		// This width is only a start value; drawGraphics resets it through updateStrokeSize before
		// each pass.
		mFacePaint.setStrokeWidth(3);
		// Dashes of 55 px on and 10 px off, starting 1 px into the pattern.
		mFacePaint.setPathEffect(new DashPathEffect(new float[] { 55, 10 }, 1));
    	mFacePaint.setStrokeCap(Cap.ROUND);
    	mFacePaint.setStrokeJoin(Join.ROUND);
    	
		mFaceUnIdentifiedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFaceUnIdentifiedPaint.setColor(Color.RED);
		mFaceUnIdentifiedPaint.setStyle(Paint.Style.STROKE);
		mFaceUnIdentifiedPaint.setStrokeWidth(3);
		mFaceUnIdentifiedPaint.setPathEffect(new DashPathEffect(new float[] { 55, 10 }, 1));
	    mFaceUnIdentifiedPaint.setStrokeCap(Cap.ROUND);
	    mFaceUnIdentifiedPaint.setStrokeJoin(Join.ROUND);
	    
		mFaceDifferentIdentifiedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFaceDifferentIdentifiedPaint.setColor(Color.YELLOW);
		mFaceDifferentIdentifiedPaint.setStyle(Paint.Style.STROKE);
		mFaceDifferentIdentifiedPaint.setStrokeWidth(3);
		mFaceDifferentIdentifiedPaint.setPathEffect(new DashPathEffect(new float[] { 55, 10 }, 1));
	    mFaceDifferentIdentifiedPaint.setStrokeCap(Cap.ROUND);
	    mFaceDifferentIdentifiedPaint.setStrokeJoin(Join.ROUND);
	    
		final Paint solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		solidPaint.setColor(0xffef6513);
		solidPaint.setStyle(Paint.Style.FILL);
		
		final Paint solidPaintUnday = new Paint(Paint.ANTI_ALIAS_FLAG);
		solidPaintUnday.setColor(Color.WHITE);
		solidPaintUnday.setStyle(Paint.Style.FILL);
		solidPaintUnday.setTypeface(Typeface.SANS_SERIF);
	}

	/**
	 * Turns the face's percentage box into a square centre and half-side in canvas pixels.
	 * Example: a bitmap of 1000x800 at scale 0.5 is drawn 500x400. A box with left 10, right 30,
	 * top 20 and bottom 50 has its centre at (20,35)%. That maps to (100+shiftX, 140+shiftY), with
	 * spans of 100 and 120 px.
	 */
	private void calculateFaceCircle (BitmapScales bitmapScale, Face face) {
		double scaleFactor = bitmapScale.getScale();
		double newBitmapWidth = mBitmap.getWidth() * scaleFactor;
		double newBitmapHeight = mBitmap.getHeight() * scaleFactor;

		IdentifiedPersonView iPerson = Face.getSkyFace(face);
		float left = iPerson.getLeft();
		float top = iPerson.getTop();
		float right = iPerson.getRight();
		float bottom = iPerson.getBottom();
		
		float deltaX = iPerson.getRight()-iPerson.getLeft();
		float deltaY = iPerson.getBottom()-iPerson.getTop();
		
		float centerX = left+deltaX/2;
		float centerY = top+deltaY/2;
		
		// face coordinates are percentages of the bitmap size
		float centerCircleX = (float) (centerX*newBitmapWidth/100+bitmapScale.getShiftX());
		float centerCircleY = (float) (centerY*newBitmapHeight/100+bitmapScale.getShiftY());
		float radiusW = (float) ((right-left)*newBitmapWidth/100);
		float radiusH = (float) ((bottom-top)*newBitmapHeight/100);
		// The larger span sets the size, and the half-side is two thirds of it (120 gives 80), so
		// the square is 4/3 of the face's larger side and keeps it inside.
		float shift = Math.max(radiusW, radiusH);
		face.setFaceCircleCenterX(centerCircleX);
		face.setFaceCircleCenterY(centerCircleY);
		face.setFaceCircleRadius(shift*2/3);
	}
	/**
	 * Fits the whole bitmap into the canvas at the smaller of the two axis ratios and centres it
	 * on the axis that has room left over. It returns the scale and offset so face percentages can
	 * be mapped to canvas pixels.
	 */
	private BitmapScales drawBitmap(final Canvas canvas) {
		final double viewWidth = canvas.getWidth();
		final double viewHeight = canvas.getHeight();
		final double bitmapWidth = mBitmap.getWidth();
		final double bitmapHeight = mBitmap.getHeight();

		final double scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);

		int bitmapLeft = 0;
		int bitmapTop = 0;
		int bitmapRight = 0;
		int bitmapBottom = 0;

		// Width-limited: the image fills the width and is centred vertically. Example: a 1080x1920
		// canvas and a 2048x1536 bitmap give scale 0.527, a drawn height of 810, and top
		// (1920-810)/2 = 555.
		if (viewWidth / bitmapWidth < viewHeight / bitmapHeight) {
			bitmapBottom = (int) (viewHeight - bitmapHeight * scale) / 2;
			bitmapTop = bitmapBottom;
			bitmapRight = (int) (bitmapWidth * scale + bitmapLeft);
			bitmapBottom += (int) (bitmapHeight * scale);
		} else {
			bitmapLeft = (int) (viewWidth - bitmapWidth * scale) / 2;
			bitmapTop = 0;
			bitmapRight = bitmapLeft + (int) (bitmapWidth * scale);
			bitmapBottom = bitmapTop + (int) (bitmapHeight * scale);
		}

		final Rect dstRect = new Rect(bitmapLeft, bitmapTop, bitmapRight, bitmapBottom);
		BitmapScales bitmapScale = new BitmapScales();
		bitmapScale.setScale(scale);
		bitmapScale.setShiftX(bitmapLeft);
		bitmapScale.setShiftY(bitmapTop);
		
		bitmapScale.setScaledImageWidth(dstRect.width());
		bitmapScale.setScaledImageHeight(dstRect.height());
		
		canvas.drawBitmap(mBitmap, null, dstRect, null);

		return bitmapScale;
	}
	
	/**
	 * The brackets are drawn from the squares already stored on each Face, so calculateFaceCircle
	 * must run first. This step sets the stroke width on the shared paint passed in.
	 */
	private void drawGraphics(Canvas canvas, List<Face> faces, Paint paintFace) {
	

        if (faces != null) {
            updateStrokeSize(paintFace, faces);
            for (Face face : faces) {
            	float radius = Face.readRadius(face);
            	float centerX = Face.readCenterX(face);
            	float centerY = Face.readCenterY(face);
            	
    	        // Each side extends radius from the centre. Each bracket arm stops halfway between
    	        // its corner and the side's midpoint, so the arms cover a quarter of each side and
    	        // leave the middle half open.
    	        float left = centerX-radius;
    	        float top = centerY-radius;
    	        float right = centerX+radius;
    	        float bottom = centerY+radius;
    	        
    	        // corner brackets around the face square
    	        canvas.drawLine(left, top, (centerX+left)/2, top, paintFace);
    	        canvas.drawLine((centerX+right)/2, top, right, top, paintFace);
    	        
    	        canvas.drawLine(right, top, right, (centerY+top)/2, paintFace);
    	        canvas.drawLine(right, (centerY+bottom)/2, right, bottom, paintFace);
    	        
    	        canvas.drawLine(right, bottom, (centerX+right)/2, bottom, paintFace);
    	        canvas.drawLine((centerX+left)/2, bottom, left, bottom, paintFace);
    	        
    	        canvas.drawLine(left, bottom, left, (centerY+bottom)/2, paintFace);
    	        canvas.drawLine(left, (centerY+top)/2, left, top, paintFace);
			}
        }
	}

	/**
	 * Checks red faces first, then yellow, then green. Where squares overlap, the first hit in
	 * that order wins; it returns null when no square contains the point. Coordinates are
	 * truncated to int before the test.
	 */
	private IdentifiedPersonView hitTest(float x, float y) {
		if (mUnIdentifiedFaces != null) {
			for (final Face face : mUnIdentifiedFaces) {
				if (face.isHit((int) x, (int) y)) {
					return Face.getSkyFace(face);
				}
			}
		}
		
		if (mDifferentIdentifiedFaces != null) {
			for (final Face face : mDifferentIdentifiedFaces) {
				if (face.isHit((int) x, (int) y)) {
					return Face.getSkyFace(face);
				}
			}
		}
		
		if (mFaces != null) {
			for (final Face face : mFaces) {
				if (face.isHit((int) x, (int) y)) {
					return Face.getSkyFace(face);
				}
			}
		}

		return null;
	}

	/**
	 * Rebuilds all three Face lists from the current IdentifiedPersonView lists. A null or empty
	 * source gives an empty list, not null. Without a bitmap nothing changes and the old lists
	 * stay.
	 */
	private void initFaces() {
		if (mBitmap != null) {
			// The scratch canvas is the bitmap's own size, so this layout has scale 1 and offset
			// 0. The first squares are therefore in bitmap pixels until onDraw rewrites them.
			Bitmap bitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
			Canvas canvas = new Canvas(bitmap);
			BitmapScales bitmapScale = drawBitmap(canvas);
			
			mFaces = new ArrayList<Face>();

			if (mDetectedFaces != null) {
				if (mDetectedFaces.size() > 0) {
					for (IdentifiedPersonView skyFace : mDetectedFaces) {
						Face face = new Face();
						Face.setSkyFace(face, skyFace);
						calculateFaceCircle(bitmapScale, face);
						mFaces.add(face);
					}
				}
			}
			
			mUnIdentifiedFaces = new ArrayList<Face>();
			if (nonDetectedFaces != null) {
				if (nonDetectedFaces.size() > 0) {
					for (IdentifiedPersonView skyFace : nonDetectedFaces) {
						Face face = new Face();
						Face.setSkyFace(face, skyFace);
						calculateFaceCircle(bitmapScale, face);
						mUnIdentifiedFaces.add(face);
					}
				}
			}
			
			mDifferentIdentifiedFaces = new ArrayList<Face>();
			if (differentAssignedFaces != null) {
				if (differentAssignedFaces.size() > 0) {
					for (IdentifiedPersonView skyFace : differentAssignedFaces) {
						Face face = new Face();
						Face.setSkyFace(face, skyFace);
						calculateFaceCircle(bitmapScale, face);
						mDifferentIdentifiedFaces.add(face);
					}
				}
			}
			
		}
	}
	
	/**
	 * Thinner strokes for crowded images: up to 5 faces (including none) use 5 px, 6 to 12 use 4
	 * px, and more than 12 use 3 px.
	 */
	private void updateStrokeSize(Paint paintFace, List<Face> faces) {
		int radius = 5;

		if (faces.size() > 5 && faces.size() <= 12) {
			radius = 4;
		} else if (faces.size() > 12) {
			radius = 3;
		}

		paintFace.setStrokeWidth(radius);
	}

	/**
	 * Draws the bitmap first so the brackets overlay it. Yellow faces are drawn last and so sit on
	 * top of the others.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        
		if (mBitmap != null) {
			BitmapScales bitmapScale = drawBitmap(canvas);
			currentBitmapScale = bitmapScale;
		}
		
		// Squares are recomputed against this frame's layout so they follow changes in view size.
		// A non-null list implies setBitmap ran, so currentBitmapScale is set here.
		if (mFaces != null) {
			for (Face face : mFaces) {
				calculateFaceCircle(currentBitmapScale, face);
			}
			
			drawGraphics(canvas, mFaces, mFacePaint);
		}
		
		if (mUnIdentifiedFaces != null) {
			for (Face face : mUnIdentifiedFaces) {
				calculateFaceCircle(currentBitmapScale, face);
			}
			drawGraphics(canvas, mUnIdentifiedFaces, mFaceUnIdentifiedPaint);
		}
		
		if (mDifferentIdentifiedFaces != null) {
			for (Face face : mDifferentIdentifiedFaces) {
				calculateFaceCircle(currentBitmapScale, face);
			}
			drawGraphics(canvas, mDifferentIdentifiedFaces, mFaceDifferentIdentifiedPaint);
		}

	}

	/**
	 * Replaces the three face groups with a fresh sort of the session map, then rebuilds the Face
	 * wrappers and asks for a redraw.
	 */
	public void setAgeDetectionDetails() {
		List<IdentifiedPersonView> faces = new ArrayList<IdentifiedPersonView>();
		List<IdentifiedPersonView> nonDetectedFaces = new ArrayList<IdentifiedPersonView>();
		List<IdentifiedPersonView> differentAssignedFaces = new ArrayList<IdentifiedPersonView>();
		Map<IdentifiedPersonView, GroupPerson> identifiedPeopleMap = MultifaceSession.getCurrentIdentificationMap();
		for (Map.Entry<IdentifiedPersonView, GroupPerson> entry : identifiedPeopleMap.entrySet()) {
			if (entry.getKey().isOld()) {
				/* Faces marked as old are not shown */
				continue;
			}
			// A face whose own person is set goes to green when the map value is null or names the
			// same person, and to yellow otherwise.
			if (entry.getKey().getPerson() != null) {
				// A value whose person is null also fails equals and lands in yellow.
				if (entry.getValue() != null && !entry.getKey().getPerson().equals(entry.getValue().getPerson())) {
					differentAssignedFaces.add(entry.getKey());
				} else {
					/*
					 * Key person exists and the value is null or holds the same person
					 */
					faces.add(entry.getKey());
				}
			} else {
				// With no person on the face, a missing value means red and any value means
				// yellow.
				if (entry.getValue() == null) {
					nonDetectedFaces.add(entry.getKey());
				} else {
					differentAssignedFaces.add(entry.getKey());
				}
			}
		}
		mDetectedFaces = faces;
		this.nonDetectedFaces = nonDetectedFaces;
		this.differentAssignedFaces = differentAssignedFaces;
		
		// initFaces skips its work when no bitmap has been set, so setBitmap must come first.
		initFaces();
		invalidate();
	}

	/**
	 * Images up to 2048 px on both sides are kept as they are. Otherwise the longer side becomes
	 * 2048 and the other side is scaled by integer division: 4000x3000 becomes 2048x1536, and a
	 * 3000x3000 square takes the height branch and becomes 2048x2048.
	 */
	public void setBitmap(Bitmap bitmap) {
		Bitmap bmp;

		if (bitmap.getWidth() > 2048 || bitmap.getHeight() > 2048) {
			int width;
			int height;
			if (bitmap.getWidth() > bitmap.getHeight()) {
				if (bitmap.getWidth() > 2048) {
					width = 2048;
					height = (bitmap.getHeight() * 2048) / bitmap.getWidth();
				} else {
					width = bitmap.getWidth();
					height = bitmap.getHeight();
				}
			} else {
				if (bitmap.getHeight() > 2048) {
					height = 2048;
					width = (bitmap.getWidth() * 2048) / bitmap.getHeight();
				} else {
					width = bitmap.getWidth();
					height = bitmap.getHeight();
				}
			}
			// The false filter asks for unfiltered (nearest-pixel) scaling.
			bmp = Bitmap.createScaledBitmap(bitmap, width, height, false);
		} else {
			bmp = bitmap;
		}
		mBitmap = bmp;

		// Clears every face list so no brackets from the previous image are drawn.
		// setAgeDetectionDetails must be called again to show faces.
		mDetectedFaces = null;
		mFaces = null;
		
		nonDetectedFaces = null;
		mUnIdentifiedFaces = null;
		
		differentAssignedFaces = null;
		mDifferentIdentifiedFaces = null;
		
		invalidate();
	}

	/**
	 * One fit-to-canvas layout: the bitmap-to-canvas scale factor and the top-left offset of the
	 * drawn image.
	 */
	class BitmapScales {
		private double scale;
		private double shiftX;
		private double shiftY;
		private double scaledImageWidth;
		private double scaledImageHeight;
		
		double getScale() {
			return scale;
		}

		public double getScaledImageHeight() {
			return scaledImageHeight;
		}
		
		public double getScaledImageWidth() {
			return scaledImageWidth;
		}
		
		double getShiftX() {
			return shiftX;
		}

		double getShiftY() {
			return shiftY;
		}

		void setScale(double scale) {
			this.scale = scale;
		}
		
		void setScaledImageHeight(double scaledImageHeight) {
			this.scaledImageHeight = scaledImageHeight;
		}
		
		void setScaledImageWidth(double scaledImageWidth) {
			this.scaledImageWidth = scaledImageWidth;
		}

		void setShiftX(double shiftX) {
			this.shiftX = shiftX;
		}

		void setShiftY(double shiftY) {
			this.shiftY = shiftY;
		}
	}

	/**
	 * Pairs an IdentifiedPersonView with its computed square: a centre and a half-side stored as
	 * the radius, in canvas pixels.
	 */
	public class Face {

		private float faceCircleRadius;
		private float faceCircleCenterX;
		private float faceCircleCenterY;
		private IdentifiedPersonView skyFace;

		static IdentifiedPersonView getSkyFace(Face face) {
			return face.skyFace;
		}

		static float readRadius(Face face) {
			return face.faceCircleRadius;
		}
		
		static float readCenterX(Face face) {
			return face.faceCircleCenterX;
		}
		
		static float readCenterY(Face face) {
			return face.faceCircleCenterY;
		}
		
		static void setSkyFace(Face face, IdentifiedPersonView skyFace) {
			face.skyFace = skyFace;
		}

		/**
		 * First names longer than 5 characters are cut to 3 plus ".." and the last-name initial,
		 * so "Alexandra Smith" gives "Ale..S". Shorter names are joined to the initial directly,
		 * so "Anna Lee" gives "AnnaL".
		 */
		public String getName() {
			Person p = skyFace.getPerson();
			String fname = p.getFirstName();
			if (fname.length() > 5) {
				return fname.substring(0, 3) + ".." + p.getLastName().substring(0, 1);
				
			} else{
			return p.getFirstName() + p.getLastName().substring(0, 1);
		}
		}

		/**
		 * Tests the axis-aligned square, not a circle, and points on an edge count as misses. A
		 * centre of (100,140) with radius 80 accepts x in (20,180) and y in (60,220).
		 */
		public boolean isHit(int x, int y) {
			if (x < faceCircleCenterX+faceCircleRadius && x > faceCircleCenterX-faceCircleRadius) {
				if (y < faceCircleCenterY+faceCircleRadius && y > faceCircleCenterY-faceCircleRadius) {
						return true;
				}
			}
			
			return false;
		}

		public void setFaceCircleRadius(float faceCircleRadius) {
			this.faceCircleRadius = faceCircleRadius;
		}
		
		public void setFaceCircleCenterX(float faceCircleCenterX) {
			this.faceCircleCenterX = faceCircleCenterX;
		}
		
		public void setFaceCircleCenterY(float faceCircleCenterY) {
			this.faceCircleCenterY = faceCircleCenterY;
		}
		
		public float getFaceCircleRadius() {
			return faceCircleRadius;
		}
	}
}
