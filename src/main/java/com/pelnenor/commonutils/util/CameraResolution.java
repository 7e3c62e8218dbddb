/*
 * Immutable width-height pair with a display string and a reduced aspect ratio. Two instances are
 * equal exactly when both sides match.
 */
package com.pelnenor.commonutils.util;

public class CameraResolution {
    private String resolutionText;
    private int width;
    private int height;
    private String aspectRatio;

    public CameraResolution(int width, int height) {
        this.width = width;
        this.height = height;
        resolutionText = width + " x " + height;
        // Euclid's algorithm: 1920x1080 gives 120, so the ratio is "16:9". Both sides zero give 0
        // and an empty ratio, while 0x5 gives 5 and "0:1".
        int x = greatestCommonFactor(width, height);
        aspectRatio = (x == 0) ? "" : (width/x) + ":" + (height/x) ;
    }

    private int greatestCommonFactor(int width, int height) {
        return (height == 0) ? width : greatestCommonFactor(height, width % height);
    }

    /**
     * CameraUtil.getResolutions relies on this through contains to drop duplicate sizes.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof CameraResolution) {
            CameraResolution resolution = (CameraResolution) object;
            if (this.width == resolution.getWidth() && this.height == resolution.height) {
                return true;
            }
        }
        return false;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public int getHeight() {
        return height;
    }

    public int getResolution() {
        return this.width * this.height;
    }

    public String getResolutionText() {
        return this.resolutionText;
    }

    public int getWidth() {
        return width;
    }
}
