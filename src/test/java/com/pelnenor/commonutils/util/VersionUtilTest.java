/*
 * Tests VersionUtil.isCompatible, whose first argument is the server version and whose second is
 * the required one.
 */
package com.pelnenor.commonutils.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionUtilTest {

    @Before
    public void start() {
        AppStorageUtil.initialize(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void versionsCompareNumericallyAtTheFirstDifferentPart() {
        assertTrue("equal", VersionUtil.isCompatible("5.2.12.507", "5.2.12.507"));
        // Parts compare as numbers, so 10 beats 9 where text order would rank "5.10" lower.
        assertTrue("newer", VersionUtil.isCompatible("5.10.0.0", "5.9.3.0"));
        assertFalse("older", VersionUtil.isCompatible("5.2.12.99", "5.2.12.507"));
    }

    @Test
    public void missingAndShorterVersions() {
        // A null required version fails, while an empty one passes.
        assertFalse("no required version", VersionUtil.isCompatible("6.0.0.0", null));
        assertTrue("empty required version", VersionUtil.isCompatible("6.0.0.0", ""));
        assertFalse("unknown server version", VersionUtil.isCompatible("", "5.2.12.507"));
        // With an equal prefix, the version with fewer parts fails and the one with more parts
        // passes.
        assertFalse("shorter", VersionUtil.isCompatible("5.2.12", "5.2.12.507"));
        assertTrue("longer", VersionUtil.isCompatible("5.2.12.507.1", "5.2.12.507"));
    }
}
