/*
 * Checked exception whose only content is the message string given to Exception.
 */
package com.pelnenor.commonutils.exception;

public class InvalidPasswordException extends Exception {

    public InvalidPasswordException(String exception) {
        super(exception);
    }
}
