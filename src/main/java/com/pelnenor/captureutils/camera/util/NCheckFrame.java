/*
 * Wraps one camera frame's pixel buffer with its rotation and format, plus an optional size and
 * stride, and converts it to an Android Bitmap or an ML Kit InputImage. JPEG data is decoded,
 * RGBA_8888 data is copied into a new bitmap of the stored width and height, and NV21 data goes to
 * ML Kit as is; any other format yields null. The constructor used decides which fields are set.
 */
package com.pelnenor.captureutils.camera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;

import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;

public class NCheckFrame {
    private ByteBuffer byteBuffer;
    private int width;
    private int height;
    private int stride;
    private int rowStride;
    private int rotation;
    private int imageFormat;
    private boolean rotationSettingEnabled;
    private boolean fromFront;

    public NCheckFrame(ByteBuffer byteBuffer, int rotation, int imageFormat) {
        this.byteBuffer = byteBuffer;
        this.rotation = rotation;
        this.imageFormat = imageFormat;
        // Width and height stay 0 here, so RGBA_8888 and NV21 conversions need one of the other
        // constructors.
        rotationSettingEnabled = false;
    }


    public NCheckFrame(ByteBuffer byteBuffer, int width, int height, int rotation, int imageFormat) {
        this.byteBuffer = byteBuffer;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.imageFormat = imageFormat;
        // Only this constructor marks the rotation setting enabled.
        rotationSettingEnabled = true;
    }


    public NCheckFrame(ByteBuffer byteBuffer, int width, int height, int stride, int rotation, int imageFormat) {
        this.byteBuffer = byteBuffer;
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.rotation = rotation;
        this.imageFormat = imageFormat;
        rotationSettingEnabled = false;
    }

    public byte[] getByteArray() {
        // array() works only when the buffer is backed by an accessible array; a direct or
        // read-only buffer throws.
        return byteBuffer.array();
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public int getHeight() {
        return height;
    }

    public int getImageFormat() {
        return imageFormat;
    }

    public int getRotation() {
        return rotation;
    }

    public int getStride() {
        return stride;
    }

    public int getWidth() {
        return width;
    }

    public boolean isFromFront() {
        return fromFront;
    }

    public boolean isRotationSettingEnabled() {
        return rotationSettingEnabled;
    }

    public void setFromFront(boolean fromFront) {
        this.fromFront = fromFront;
    }

    public Bitmap toBitmap() {
        Bitmap bitmap = null;
        if (imageFormat == ImageFormat.JPEG) {
            // Reads capacity bytes from the current position, so the buffer must sit at position 0
            // and be full. The read moves the position to the end, so a second conversion needs a
            // rewind first.
            byte[] array = new byte[byteBuffer.capacity()];
            byteBuffer.get(array);
            bitmap = BitmapFactory.decodeByteArray(array, 0, array.length, null);
        } else if (imageFormat == PixelFormat.RGBA_8888) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Needs width*height*4 bytes remaining; 640x480 needs 1,228,800.
            bitmap.copyPixelsFromBuffer(byteBuffer);
        }
        return bitmap;
    }

    public InputImage toInputImage() {
        InputImage image = null;
        // JPEG and RGBA frames pass through toBitmap and so consume the buffer; NV21 frames read
        // it directly with the stored width and height.
        if (imageFormat == ImageFormat.JPEG)
            image = InputImage.fromBitmap(toBitmap(), rotation);
        else if (imageFormat == PixelFormat.RGBA_8888)
            image = InputImage.fromBitmap(toBitmap(), rotation);
        else if (imageFormat == ImageFormat.NV21)
            image = InputImage.fromByteBuffer(byteBuffer, width, height, rotation, ImageFormat.NV21);
        return image;
    }
}
