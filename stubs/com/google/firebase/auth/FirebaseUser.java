// Stand-in for a Firebase user (a sign-in service, not rebuilt here). Deleting it needs a sign-in
// of the last five minutes.
package com.google.firebase.auth;

import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final long signedInAt = SystemClock.elapsedRealtime();

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** Deleting the account signs its user out. */
    public Task<Void> delete() {
        if (SystemClock.elapsedRealtime() - signedInAt > 5 * 60 * 1000)
            return Tasks.forException(new IllegalStateException("deleting an account needs a recent sign-in"));
        if (auth.getCurrentUser() == this)
            auth.setUser(null);
        return Tasks.forResult(null);
    }
}
