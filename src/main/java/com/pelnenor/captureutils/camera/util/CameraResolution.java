/*
 * Immutable width and height pair with a preformatted "W x H" label and a reduced aspect ratio
 * string. Equality compares only width and height.
 */
package com.pelnenor.captureutils.camera.util;

public class CameraResolution {

    private int width;
    private int height;
    private String resolutionText;
    private String aspectRatio;

    public CameraResolution(int width, int height) {
        this.width = width;
        this.height = height;
        this.resolutionText = width + " x " + height;

        // Example: 1920 and 1080 reduce through 1080, 840, 240 and 120 to a divisor of 120, giving
        // "16:9". A divisor of 0 occurs only for 0x0 and leaves the ratio empty.
        int d = greatestCommonFactor(width, height);
        String aspectRatio = "";
        if (d != 0) {
            aspectRatio = (width / d) + ":" + (height / d);
        }
        this.aspectRatio = aspectRatio;
    }

    private int greatestCommonFactor(int width, int height) {
        // Euclid's algorithm by recursion; it ends when the second argument reaches 0.
        return (height == 0) ? width : greatestCommonFactor(height, width % height);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CameraResolution) {
            CameraResolution res = (CameraResolution) obj;
            return (this.width == res.getWidth() && this.height == res.height);
        }
        return false;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public int getHeight() {
        return this.height;
    }

    public int getResolution() {
        return this.height * this.width;
    }

    public String getResolutionText() {
        return resolutionText;
    }

    public int getWidth() {
        return this.width;
    }

}
