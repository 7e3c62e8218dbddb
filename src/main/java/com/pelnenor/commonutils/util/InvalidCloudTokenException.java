/*
 * Checked exception type with no members of its own, so callers must catch or declare it.
 */
package com.pelnenor.commonutils.util;

public class InvalidCloudTokenException extends Exception {
}
