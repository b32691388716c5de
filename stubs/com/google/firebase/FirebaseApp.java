// Stand-in for Firebase (the push service is not rebuilt).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp sInstance = new FirebaseApp();

    public static FirebaseApp initializeApp(Context context) {
        return sInstance;
    }
}
