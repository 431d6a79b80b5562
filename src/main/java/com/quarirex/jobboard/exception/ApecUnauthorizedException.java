/*
 * Checked exception that adds no fields or constructors beyond the default.
 */
package com.quarirex.jobboard.exception;

public class ApecUnauthorizedException extends Exception {
    private static final long serialVersionUID = 1L;
}
