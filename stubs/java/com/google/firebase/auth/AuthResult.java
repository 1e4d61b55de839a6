package com.google.firebase.auth;

/** Stands in for Firebase Auth's sign-in result. */
public interface AuthResult {
    FirebaseUser getUser();
}
