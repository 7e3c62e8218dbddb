/*
 * Describes one camera size whose text form and aspect ratio do not depend on orientation. The
 * constructor derives both strings once, putting the larger side first and reducing by the
 * greatest common divisor. equals and hashCode also compare the sides as a larger/smaller pair, so
 * a portrait and a landscape size with the same dimensions count as equal.
 */
package com.pelnenor.ncheckcloud.logic;

public class CameraResolution {

    private int width;
    private int height;
    private String resolutionText;
    private String aspectRatio;

    public CameraResolution(int width, int height) {
        this.width = width;
        this.height = height;
        resolutionText = Math.max(width, height) + " x " + Math.min(width, height);
        int gcd = greatestCommonFactor(width, height);
        // Example: 1920 and 1080 have a divisor of 120, giving "16:9". If both sides are zero, the
        // divisor is 0 and the division throws ArithmeticException.
        aspectRatio = (Math.max(width, height)) / gcd + ":" + (Math.min(width, height)) / gcd;
    }

    /**
     * Recursive Euclid: gcd(1920, 1080) goes to (1080, 840), (840, 240), (240, 120), (120, 0) and
     * returns 120.
     */
    private int greatestCommonFactor(int x, int y) {
        if (y == 0) {
            return x;
        }

        return greatestCommonFactor(y, x % y);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj instanceof CameraResolution) {
            CameraResolution that = (CameraResolution) obj;
            // Equal when the sides match in either order, so 1280 x 720 equals 720 x 1280.
            result = Math.max(this.width, this.height) == Math.max(that.getWidth(), that.getHeight())
                    && Math.min(this.width, this.height) == Math.min(that.getWidth(), that.getHeight());
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Built from the larger and the smaller side, so it agrees with equals for swapped sides.
        return 31 * Math.max(width, height) + Math.min(width, height);
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public int getHeight() {
        return height;
    }

    public int getResolution() {
        return width * height;
    }

    public String getResolutionText() {
        return resolutionText;
    }

    public int getWidth() {
        return width;
    }
}
