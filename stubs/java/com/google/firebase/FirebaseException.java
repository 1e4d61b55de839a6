package com.google.firebase;

/** Stands in for Firebase's base exception (firebase-common): the type the auth callbacks report. */
public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
