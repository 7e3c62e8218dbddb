/*
 * Resizes, crops, rotates and JPEG-encodes Android bitmaps. The downscaling helpers take the
 * square root of a pixel-count ratio as the divisor, so the output area lands near a target pixel
 * budget and the aspect ratio is kept. rotateImage chains four steps: a bounds-only decode,
 * calculateInSampleSize, a sampled decode, and a canvas rescale to an exact box before the final
 * rotation. The byte-array converters wrap Bitmap.compress with JPEG. One takes the quality
 * directly and the other maps a 0–100 level onto the 60–80 range.
 */
package com.pelnenor.commonutils.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.pelnenor.commonutils.bo.EventlogThumbnailSize;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapUtil {
    private static final String LOG_TAG = BitmapUtil.class.getSimpleName();
    private static final float FACE_CROP_WIDTH = 0.5f;
    private static final float FACE_CROP_HEIGHT = 0.5f;
    /**
     * Ends of the JPEG quality range that toCompressedByteArray maps its 0–100 input onto.
     */
    private static final int MAX_QUALITY = 80;
    private static final int MIN_QUALITY = 60;
    /**
     * Pixel budgets. MAX_SIZE (960,000) is the target area for compressToHQSize, and MIN_SIZE
     * (307,200) is the target for the boolean compressToConstantSize.
     */
    private static final float MAX_SIZE = 800 * 800 * 1.5f;
    private static final float MIN_SIZE = 640 * 480;

    /**
     * Returns the BitmapFactory sample divisor for decoding options.outWidth x outHeight toward
     * reqWidth x reqHeight, so options must already hold bounds from a bounds-only decode. It
     * starts from the smaller rounded ratio of source side to requested side, then raises it until
     * the sampled area is at most twice the requested area. Example: 3264x2448 toward 612x459
     * gives round(5.33) = 5 on both sides, and 7,990,272 / 25 = 319,611 pixels is under the
     * 561,816 cap, so 5 is returned. Sources already within the request start at 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round( (float)height / (float)reqHeight);
            final int halfWidth = Math.round((float)width / (float)reqWidth);
            inSampleSize = Math.min(halfHeight, halfWidth);
        }

        float totalPixels = width * height;

        float totalReqPixelsCap = reqWidth * reqHeight * 2.0f;

        // Rounding can leave a divisor that still keeps too many pixels, and decoded area falls
        // only with the square of the divisor, so this loop raises it further.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }



    /**
     * Shrinks thumb by an integer divisor, the floor of the square root of its area over 640x480,
     * so the result keeps at least 307,200 pixels. Example: 1920x1080 gives sqrt(6.75) = 2.6,
     * floored to 2, so the result is 960x540. A divisor of 1 or less returns the same instance
     * untouched. When disposeSource is true and a scaled copy is made, the source is recycled and
     * must not be used again.
     */
    public static Bitmap compressToConstantSize(Bitmap thumb, boolean disposeSource) {
        int scaling = (int) (Math.sqrt((thumb.getWidth() * thumb.getHeight()) / MIN_SIZE));
        LoggerUtil.log(LOG_TAG, "Scaling:" + scaling);
        if (scaling > 1) {
            Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, thumb.getWidth() / scaling, thumb.getHeight() / scaling, false);
            if (disposeSource) {
                thumb.recycle();
            }
            return scaledThumb;
        }
        return thumb;
    }

    /**
     * Scales thumb by a fractional factor so its area comes down to about 960,000 pixels with the
     * aspect ratio kept. Example: 2000x1500 gives sqrt(3,000,000 / 960,000) = 1.768, so the result
     * is 1131x848. Smaller images come back as is. The source is never recycled here, so the
     * caller still owns it.
     */
    public static Bitmap compressToHQSize(Bitmap thumb) {
        double scaling = Math.sqrt((thumb.getWidth() * thumb.getHeight()) / MAX_SIZE);
        if (scaling > 1) {
            thumb = Bitmap.createScaledBitmap(thumb, (int) (thumb.getWidth() / scaling), (int) (thumb.getHeight() / scaling), false);
        }
        return thumb;
    }

    /**
     * Crops to a face box given in percent of width and height (0–100), taking the y pair before
     * the x pair, in either order within each pair. The box grows by 7 points on each side
     * horizontally and by 10 vertically, clamped to 0–100, and is then scaled to pixels. Example:
     * on a 400x600 bitmap, x 30–60 and y 20–70 become 23–67 and 10–80, so the crop is x=92, y=60,
     * 176x420.
     */
    public static Bitmap cropFace(Bitmap thumb, float y1, float y2, float x1, float x2) {
        float scaleX = thumb.getWidth() / 100f;
        float scaleY = thumb.getHeight() / 100f;

        int left = (int) Math.max(Math.min(x2, x1) - 7, 0);
        int top = (int) Math.max(Math.min(y1, y2) - 10, 0);
        int right = (int) Math.min(Math.max(x2, x1) + 7, 100);
        int bottom = (int) Math.min(Math.max(y1, y2) + 10, 100);
        int x = (int) (scaleX * left);
        int y = (int) (scaleY * top);
        int width = (int) (scaleX * (right - left));
        int height = (int) (scaleY * (bottom - top));

        try {
            thumb = Bitmap.createBitmap(thumb, x, y, width, height);
        } catch (Exception e) {
            // The uncropped bitmap is returned when the crop area is invalid
        }

        return thumb;
    }

    /**
     * Loads the image at uri and reads its EXIF orientation. It rotates the image by 90, 180 or
     * 270 degrees to match and returns it as quality-100 JPEG bytes. Any other orientation value,
     * mirrored ones included, leaves the pixels as decoded. With no stream available it returns
     * the unrotated image, and any exception is logged and yields null.
     */
    public static byte[] handleImageRotationForAPI21(Uri uri, ContentResolver contentResolver) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);

            // EXIF is read from its own stream, separate from the one getBitmap used for decoding.
            InputStream inputStream = contentResolver.openInputStream(uri);
            if (inputStream == null) {
                return toByteArray(bitmap, 100);
            }

            ExifInterface ei = new ExifInterface(inputStream);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            int rotationAngle = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
                default:
                    break;
            }

            if (rotationAngle != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationAngle);
                // The filter flag smooths resampling. For 90 and 270 the copy has its width and
                // height swapped.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            inputStream.close();
            return toByteArray(bitmap, 100);
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception when rotating image with exif: ", e);
            return null;
        }
    }

    /**
     * Decodes image bytes into a bitmap that fits within 612x816 with its aspect ratio kept, then
     * rotates it clockwise by cameraOrientation degrees.
     */
    public static Bitmap rotateImage(byte[] data, int cameraOrientation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        // 0.75 is the shape of the 612x816 box. Narrower images are fitted by height to 816, wider
        // ones by width to 612, and an exact 3:4 takes the box itself. Example: 3264x2448 becomes
        // 612x459, and 2448x3264 becomes 612x816. Images already inside the box keep their size.
        float ratio = (float) imageWidth / (float)imageHeight;
        float REQ_HEIGHT = 816F;
        float REQ_WIDTH = 612f;
        if (imageHeight > REQ_HEIGHT || imageWidth > REQ_WIDTH) {
            if (ratio < 0.75) {
                float ratio1 = REQ_HEIGHT / (float) imageHeight;
                imageWidth = (int) (ratio1 * imageWidth);
                imageHeight = (int) REQ_HEIGHT;
            } else if (ratio > 0.75) {
                float ratio1 = REQ_WIDTH / (float) imageWidth;
                imageHeight = (int) (ratio1 * imageHeight);
                imageWidth = (int) REQ_WIDTH;
            } else {
                imageHeight = (int) REQ_HEIGHT;
                imageWidth = (int) REQ_WIDTH;
            }
        }

        // options still holds the full source bounds here, while the requested size is the fitted
        // size.
        options.inSampleSize = calculateInSampleSize(options, imageWidth, imageHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // The canvas target has the exact fitted size, because the sampled decode only
        // approximates it.
        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        float reqWidth = imageWidth;
        float reqHeight = imageHeight;
        // After the full decode, options.outWidth and outHeight hold the sampled bitmap's size, so
        // these ratios stretch that bitmap to the exact target.
        float ratioX = reqWidth / options.outWidth;
        float ratioY = reqHeight / options.outHeight;
        float middleX = reqWidth / 2f;
        float middleY = reqHeight / 2f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The bitmap is centred on the canvas middle and scaled about that same point, so it fills
        // the canvas.
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        Matrix matrix = new Matrix();
        matrix.postRotate(cameraOrientation);

        scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        return scaledBitmap;
    }

    /**
     * Null input returns null. Bytes that cannot be decoded also give null from decodeByteArray.
     */
    public static Bitmap toBitmap(byte[] byteArray) {
        if (byteArray != null) {
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }
        return null;
    }

    /**
     * Encodes to JPEG at the given quality (0–100) into a new array.
     */
    public static byte[] toByteArray(Bitmap bitmap, int quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        byte[] bitmapdata = bos.toByteArray();
        return bitmapdata;
    }

    /**
     * Maps requiredQuality linearly from 0–100 onto JPEG quality 60–80 using integer division. For
     * example, 50 gives 50*20/100+60 = 70, and 100 gives 80. Returns null if compress reports
     * failure.
     */
    public static byte[] toCompressedByteArray(Bitmap bitmap, int requiredQuality) {
        int quality = (requiredQuality * (MAX_QUALITY - MIN_QUALITY)) / 100 + MIN_QUALITY;
        LoggerUtil.log(LOG_TAG, "Compression quality:" + quality);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos)) {
            LoggerUtil.log(LOG_TAG, "toCompressedByteArray size after compress: "+bos.toByteArray().length+" bytes");
            return bos.toByteArray();
        }
        return null;
    }

    /**
     * Uses the same divisor scheme as the boolean overload, but against a square target: 224x224
     * for SMALL and 512x512 for MEDIUM, while ORIGINAL returns thumb untouched. All the arithmetic
     * is int, so the area ratio is floored before the root. Example: 1920x1080 at SMALL gives
     * 2,073,600 / 50,176 = 41, whose root 6.4 becomes 6, so the result is 320x180. The source is
     * always recycled when a scaled copy is returned.
     */
    public static Bitmap compressToConstantSize(Bitmap thumb, EventlogThumbnailSize size) {
        int EVENTLOG_IMG_SIZE_SMALL = 224;
        int EVENTLOG_IMG_SIZE_MEDIUM = 512;
        int out_size = 0;
        switch (size) {
            case SMALL:
                out_size = EVENTLOG_IMG_SIZE_SMALL;
                break;
            case MEDIUM:
                out_size = EVENTLOG_IMG_SIZE_MEDIUM;
                break;
            case ORIGINAL:
                return thumb;
            default:
                break;
        }
        int scaling = (int) (Math.sqrt((thumb.getWidth() * thumb.getHeight()) / (out_size * out_size)));
        LoggerUtil.log(LOG_TAG, "Scaling:" + scaling);
        if (scaling > 1) {
            Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, thumb.getWidth() / scaling, thumb.getHeight() / scaling, false);
            thumb.recycle();
            return scaledThumb;
        }
        return thumb;
    }
}
