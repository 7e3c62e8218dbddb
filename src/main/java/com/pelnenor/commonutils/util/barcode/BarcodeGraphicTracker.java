/*
 * Forwards each non-null Barcode update from a Mobile Vision detector to the listener given at
 * construction, after the base Tracker handles it. The listener must not be null, since onUpdate
 * calls it unchecked.
 */
package com.pelnenor.commonutils.util.barcode;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeGraphicTracker extends Tracker<Barcode> {

    private BarcodeUpdateListener mBarcodeUpdateListener;

    BarcodeGraphicTracker(BarcodeUpdateListener barcodeUpdateListener) {
        mBarcodeUpdateListener = barcodeUpdateListener;
    }

    public interface BarcodeUpdateListener {
        void onBarcodeDetected(Barcode barcode);
    }

    @Override
    public void onUpdate(Detector.Detections<Barcode> detections, Barcode barcode) {
        super.onUpdate(detections, barcode);
        if (barcode != null) {
            mBarcodeUpdateListener.onBarcodeDetected(barcode);
        }
    }
}
