/*
 * Holds a call outcome as a success flag plus either typed data or a list of errors, alongside
 * named numeric status codes.
 */
package com.draledor.londoncab.model;

import java.util.List;

public class Result<T> {

    /**
     * Result has no status field of its own, so these constants are only named values for callers.
     */
    public static final int STATUS_UNAUTHORIZED = 400;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_INVALID_REQUEST = 102;
    public static final int STATUS_INVALID_PAYMENT_REQUEST = 572;
    public static final int STATUS_CARD_SECURITY_CODE_REQUIRED = 574;

    private boolean successful;
    private T data;
    private List<Error> errors;

    public Result() {
    }

    public T getData() {
        return data;
    }

    public List<Error> getErrors() {
        return errors;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrors(List<Error> errors) {
        this.errors = errors;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    /**
     * Sets only the flag and errors, leaving data null. The next constructor does the reverse and
     * leaves errors null, so readers must null-check whichever one they use.
     */
    public Result(boolean successful, List<Error> errors) {
        this.successful = successful;
        this.errors = errors;
    }

    public Result(boolean successful, T data) {
        this.successful = successful;
        this.data = data;
    }
}
