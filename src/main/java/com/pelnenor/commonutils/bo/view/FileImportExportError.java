/*
 * Outcome codes for a file import or export, with SUCCESS as the non-failure value.
 */
package com.pelnenor.commonutils.bo.view;

public enum FileImportExportError {
    SUCCESS,
    OUT_OF_MEMORY,
	NO_DIAGNOSTIC_DATA,
	UNIDENTIFIED_ERROR,
    WRITE_RESTRICTED,
    FAILED
}
