/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database), which no registry here
 * serves: one in-memory tree for the process, with only the members this app calls.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
