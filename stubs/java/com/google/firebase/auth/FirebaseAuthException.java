package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** Stands in for Firebase Auth's failure with an error code (e.g. ERROR_INVALID_PHONE_NUMBER). */
public class FirebaseAuthException extends FirebaseException {
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
