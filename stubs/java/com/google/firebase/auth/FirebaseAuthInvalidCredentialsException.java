package com.google.firebase.auth;

/** Stands in for Firebase Auth's bad phone number / wrong SMS code failure. */
public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(errorCode, message);
    }
}
