// Stand-in for Firebase's app (a sign-in service, not rebuilt here): there is nothing to set up.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null)
            instance = new FirebaseApp();
        return instance;
    }
}
