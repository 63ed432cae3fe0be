package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (Firebase is not served here): gives this app process a
 * generated push registration token.
 */
public final class FirebaseInstanceId {

    private static FirebaseInstanceId myInstance;
    /**
     * Unlike Firebase's, this token dies with the process.
     */
    private final String myToken = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (myInstance == null) {
            myInstance = new FirebaseInstanceId();
        }
        return myInstance;
    }

    public String getToken() {
        return myToken;
    }
}
