/*
 * Checked exception whose only content is the message string given to Exception.
 */
package com.pelnenor.commonutils.exception;

public class InvalidFileException extends Exception {

    public InvalidFileException(String exception) {
        super(exception);
    }
}
