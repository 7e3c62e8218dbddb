/*
 * Process-wide in-memory map of image bytes keyed by system id, with no eviction or locking.
 * loadThumbnail copies the stored bytes onto a Person, or null when the id is absent.
 */
package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.bo.Person;

import java.util.HashMap;
import java.util.Map;

public class CacheStorage {
    private static final Map<String, byte[]> imageHash = new HashMap<>();

    public static byte[] getImage(String systemId) {
        return imageHash.get(systemId);
    }

    public static void loadThumbnail(Person person) {
        person.setThumbnail(imageHash.get(person.getSystemId()));
    }

    public static void setImageHash(String systemId, byte[] photo) {
        imageHash.put(systemId, photo);
    }
}
