/*
 * Provides a transparent TextureView that forwards its own events to one registered
 * InfoTextureViewCallbacks. It passes on surface available and destroyed, layout bounds, and
 * device orientation snapped to 0, 90, 180 or 270. Every constructor runs initComponents, which
 * builds the orientation listener and registers the view as its own surface listener. The listener
 * runs only while the view is attached to a window, and events arriving before setCallback are
 * dropped.
 */
package com.pelnenor.captureutils.camera.util;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.TextureView;

import androidx.annotation.NonNull;

public class GraphicOverlayView extends TextureView implements TextureView.SurfaceTextureListener {


    private static final String TAG = "GraphicOverlayView";
    private OrientationEventListener mOrientationListener;
    private InfoTextureViewCallbacks callback;

    public GraphicOverlayView(Context context) {
        super(context);
        initComponents();
    }

    public GraphicOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponents();
    }

    public GraphicOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initComponents();
    }

    private void initComponents() {
        // Non-opaque, so whatever lies beneath the view shows through its transparent pixels.
        setOpaque(false);

        mOrientationListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                int index = 0;
                // Quarter-circle buckets centred on each right angle: 100 maps to 90 and 350 to 0.
                // ORIENTATION_UNKNOWN (-1), reported when the device lies flat, matches no branch
                // and keeps 0.
                if (orientation >= 315 || (orientation >= 0 && orientation < 45))
                    index = 0;
                else if (orientation >= 45 && orientation < 135)
                    index = 90;
                else if (orientation >= 135 && orientation < 225)
                    index = 180;
                else if (orientation >= 225 && orientation < 315)
                    index = 270;

                if (callback != null) {
                    callback.orientationChange(index);
                }

            }
        };
        this.setSurfaceTextureListener(this);
        // Clears the flag that lets a view skip its draw pass.
        this.setWillNotDraw(false);
    }

    public void setSurfaceListner(){

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Sensor events flow only between attach and detach, so a detached view reports no
        // orientation changes.
        mOrientationListener.enable();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mOrientationListener.disable();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        if (callback != null)
            callback.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int i, int i1) {
        if (callback != null)
            callback.onTextureAvailable();
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        if (callback != null)
            callback.onTextureDestroyed();
        // Returning false means the view does not release the SurfaceTexture; its owner must call
        // release.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {

    }


    public void setCallback(InfoTextureViewCallbacks callback) {
        this.callback = callback;
    }

    public interface InfoTextureViewCallbacks {
        void orientationChange(int orientation);

        void onLayout(boolean changed, int left, int top, int right, int bottom);

        void onTextureAvailable();

        void onTextureDestroyed();
    }
}
