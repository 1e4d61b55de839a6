package com.google.firebase.auth;

/** Stands in for Firebase Auth's signed-in user: an anonymous one or one verified by phone. */
public class FirebaseUser {
    private final String uid;
    private final String phoneNumber;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public boolean isAnonymous() {
        return phoneNumber == null;
    }

    @Override
    public String toString() {
        return "FirebaseUser{" + uid + (phoneNumber == null ? "" : ", " + phoneNumber) + "}";
    }
}
