/*
 * Names three thumbnail sizes, SMALL and MEDIUM plus the ORIGINAL image.
 */
package com.pelnenor.commonutils.bo;

public enum EventlogThumbnailSize {
    SMALL,
    MEDIUM,
    ORIGINAL
}
