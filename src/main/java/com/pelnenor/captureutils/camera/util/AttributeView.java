/*
 * Draws green corner brackets around a face rectangle on a transparent TextureView that sits on
 * top of other content. The view registers itself as its own SurfaceTextureListener in init, and
 * onSurfaceTextureAvailable sets mTextureViewCreated and reports the surface size through
 * AttributeViewCallBack. drawRectangle and clearRectangle both hold rectangleSyn while they lock,
 * draw on and post the canvas. Only drawRectangle checks mTextureViewCreated, so it draws nothing
 * until the surface is available.
 */
package com.pelnenor.captureutils.camera.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.TextureView;

public class AttributeView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final int DEFAULT_PAINT_COLOR = 0xFF33FF33;
    /**
     * Stroke width in dip for the corner brackets; dipToPx converts it to pixels each time
     * drawRectangle runs.
     */
    private static final int DEFAULT_FACE_RECTANGLE_WIDTH = 2;
    private Context context;
    /**
     * Set to true once the surface texture exists; drawRectangle skips all drawing while it is
     * false.
     */
    private boolean mTextureViewCreated = false;
    /**
     * Lock shared by clearRectangle and drawRectangle so that a clear and a draw never interleave
     * on the same canvas.
     */
    private Object rectangleSyn = new Object();
    private AttributeViewCallBack attributeViewCallBack;
    /**
     * Lets the owner learn the surface width and height once the texture can be drawn on.
     */
    public interface AttributeViewCallBack {
        void onAttributeViewAvailable(int width, int height);
    }

    private static final String LOG_TAG = AttributeView.class
            .getSimpleName();

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        synchronized (this) {
            mTextureViewCreated = true;
        }
        if (attributeViewCallBack != null) {
            attributeViewCallBack.onAttributeViewAvailable(width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false means the platform does not release the SurfaceTexture after this call;
        // releasing it is left to the app.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Scales by the display density, so 2 dip on a density 2.0 screen gives 4.0 px.
     */
    private float dipToPx(int sizeInDip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDip,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * Every constructor stores the context and calls init, so each inflation path makes the view
     * transparent and registers the listener.
     */
    public AttributeView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AttributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AttributeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public AttributeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    /**
     * Maps a rectangle into a frame turned by the given orientation. For example, rect
     * (10,20,30,40) with previewHeight 480 and orientation 90 becomes (460,10,440,30). Any angle
     * other than 90, 180 or 270 returns an unchanged copy.
     */
    private Rect rotateRect(Rect rect, int previewHeight, int previewWidth,
            int cameraDisplayOrientation) {
        Rect toReturn;
        switch (cameraDisplayOrientation) {
            case 0:
                toReturn = new Rect(rect.left, rect.top, rect.right, rect.bottom);
                break;
            case 180:
                toReturn = new Rect(previewWidth - rect.left,
                        previewHeight - rect.top,
                        previewWidth - rect.right,
                        previewHeight - rect.bottom);
                break;
            case 90:
                toReturn = new Rect(previewHeight - rect.top,
                        rect.left,
                        previewHeight - rect.bottom,
                        rect.right);
                break;
            case 270:
                toReturn = new Rect(rect.top,
                        previewWidth - rect.left,
                        rect.bottom,
                        previewWidth - rect.right);
                break;
            default:
                toReturn = new Rect(rect.left, rect.top, rect.right, rect.bottom);
                break;
        }
        return toReturn;
    }

    public void clearRectangle() {
        // Takes the same lock as drawRectangle but does not check mTextureViewCreated; a null
        // canvas from lockCanvas is skipped without posting.
        synchronized (rectangleSyn) {
            Canvas c = lockCanvas();
            if (c != null) {
                c.drawColor(0, PorterDuff.Mode.CLEAR);
                unlockCanvasAndPost(c);
            }
        }
    }
    
    /**
     * Clears the overlay and draws the corner brackets of rectF after rotating, recentring and
     * scaling the canvas for the camera display orientation. width and height are the view size
     * used as the rotation pivot, and increment is subtracted from the rotation about the
     * rectangle's centre. The method returns silently if the surface is not ready or no canvas can
     * be locked.
     */
    public void drawRectangle(Rect rectF, float scalingFactor, float increment,
            boolean true0_false1, int width, int height, int cameraDisplayOrientation) {
        synchronized (rectangleSyn) {
            if (mTextureViewCreated) {
                Canvas c = lockCanvas();
                // When lockCanvas returns null there is nothing to unlock, so the method returns
                // before the try/finally.
                if (c == null) {
                    return;
                }
                try {
                    Paint p = new Paint();
                    p.setStyle(Paint.Style.STROKE);
                    p.setColor(Color.rgb(255, 0, 0));
                    p.setStrokeWidth(10);

                    Paint facePaint = new Paint();
                    facePaint.setStyle(Paint.Style.STROKE);
                    facePaint.setColor(DEFAULT_PAINT_COLOR);
                    facePaint.setStrokeWidth(dipToPx(DEFAULT_FACE_RECTANGLE_WIDTH));

                    int additionalorientation = 0;
                    // Wipes the previous frame's brackets, since this view keeps no other drawing
                    // state between calls.
                    c.drawColor(0, PorterDuff.Mode.CLEAR);
                    c.save();
                    // Undoes the display orientation around the view centre. For example,
                    // orientation 90 rotates by 270 and orientation 0 rotates by 0.
                    c.rotate((360 - cameraDisplayOrientation) % 360, width
                            / 2, height / 2);

                    if(cameraDisplayOrientation == 90) {
                        // Shifts by half the difference between width and height to recentre
                        // swapped dimensions. With width 1080 and height 1920 the shift is (-420,
                        // 420).
                        c.translate(width / 2 - height / 2, height / 2 - width / 2);
                        additionalorientation = 90;
                    }
                    if(cameraDisplayOrientation == 270) {
                        c.translate(width / 2 - height / 2, height / 2 - width / 2);
                        // 270 - 360 gives -90, the same turn written as a negative angle.
                        additionalorientation = 270 - 360;
                    }
                    c.scale(scalingFactor, scalingFactor);
                    // This rotation pivots on the rectangle's own centre, so the brackets turn in
                    // place after the scale has been applied.
                    c.rotate(additionalorientation + increment * -1.0f,
                            rectF.centerX(), rectF.centerY());
                    // Draw Face rectangle corners

                    Path pa = new Path();
                    // Each bracket arm is one fifth of the side; a 100 px wide rect gives arms of
                    // 20 px.
                    int wOffset = Math.abs(rectF.left - rectF.right) / 5;
                    int hOffset = Math.abs(rectF.top - rectF.bottom) / 5;
                    // Eight separate strokes, two at each corner, one horizontal and one vertical,
                    // each begun with moveTo so that no lines join the corners.
                    pa.moveTo(rectF.left, rectF.top);
                    pa.lineTo(rectF.left + wOffset, rectF.top);
                    pa.moveTo(rectF.right, rectF.top);
                    pa.lineTo(rectF.right - wOffset, rectF.top);
                    pa.moveTo(rectF.right, rectF.top);
                    pa.lineTo(rectF.right, rectF.top + hOffset);
                    pa.moveTo(rectF.right, rectF.bottom);
                    pa.lineTo(rectF.right, rectF.bottom - hOffset);
                    pa.moveTo(rectF.left, rectF.bottom);
                    pa.lineTo(rectF.left + wOffset, rectF.bottom);
                    pa.moveTo(rectF.right, rectF.bottom);
                    pa.lineTo(rectF.right - wOffset, rectF.bottom);
                    pa.moveTo(rectF.left, rectF.top);
                    pa.lineTo(rectF.left, rectF.top + hOffset);
                    pa.moveTo(rectF.left, rectF.bottom);
                    pa.lineTo(rectF.left, rectF.bottom - hOffset);
                    c.drawPath(pa, facePaint);
                    c.restore();
                } finally {
                    // Posting in finally returns the locked canvas even if a drawing call throws,
                    // so the next lockCanvas can succeed.
                    unlockCanvasAndPost(c);
                }
            }
        }
    }

    public void init() {
        // Non-opaque so that only the drawn strokes cover whatever lies behind the view.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    public void setAttributeViewCallback(AttributeViewCallBack attributeViewCallBack) {
        this.attributeViewCallBack = attributeViewCallBack;
    }

}
