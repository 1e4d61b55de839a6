package com.google.firebase.database;

/** Stands in for Firebase Realtime Database's read callback. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
