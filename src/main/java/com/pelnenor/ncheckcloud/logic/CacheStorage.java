/*
 * Caches image bytes in a static map keyed by URL and stamps each entry with the time it was
 * stored. getImage returns an entry whatever its age, while isValidImageAvailable tells whether
 * the entry is younger than five minutes. Callers check freshness first and fetch again when an
 * entry is stale. Entries are never removed; setImageHash replaces an entry and restarts its
 * clock.
 */
package com.pelnenor.ncheckcloud.logic;

import java.util.HashMap;
import java.util.Map;

public class CacheStorage {


    /**
     * Equals 300,000 ms and is compared against differences of System.currentTimeMillis.
     */
    private static final long CACHE_TIMEOUT = 5 * 60 * 1000;

    public static class CacheImage {
        private byte[] image;
        private long updatedTime;

        CacheImage(byte[] bytes) {
            this.image = bytes;
            this.updatedTime = System.currentTimeMillis();
        }
    }

    private static final Map<String, CacheImage> imageHash = new HashMap();

    public static byte[] getImage(String url) {
        CacheImage ci = imageHash.get(url);
        if (ci == null)
            return null;
        else
            return ci.image;
    }

    public static boolean isValidImageAvailable(String url) {
        CacheImage ci = imageHash.get(url);
        if (ci == null)
            return false;
        long updatedTime = ci.updatedTime;
        long timeNow = System.currentTimeMillis();
        // An entry stored 299,999 ms ago is valid. At exactly 300,000 ms it is stale, because the
        // test is strictly less than.
        if ((timeNow - updatedTime) < CACHE_TIMEOUT)
            return true;
        return false;
    }

    public static void setImageHash(String url, byte[] image) {
        imageHash.put(url, new CacheImage(image));
    }

}
