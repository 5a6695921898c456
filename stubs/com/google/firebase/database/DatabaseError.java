// Stand-in for Firebase Realtime Database's error (see FirebaseDatabase in stubs/); the in-process
// database never cancels a listener, so nothing makes one.
package com.google.firebase.database;

public class DatabaseError {
}
