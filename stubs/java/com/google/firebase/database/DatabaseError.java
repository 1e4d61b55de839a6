package com.google.firebase.database;

/** Stands in for Firebase Realtime Database's failure report (here: the tree could not be reached). */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
