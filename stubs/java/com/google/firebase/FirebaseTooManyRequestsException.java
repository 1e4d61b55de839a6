package com.google.firebase;

/** Stands in for Firebase's "too many requests from this device" failure. */
public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
