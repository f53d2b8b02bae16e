// Stand-in for a Firebase user (a sign-in service, not rebuilt here).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** Deleting the account signs its user out. */
    public Task<Void> delete() {
        if (auth.getCurrentUser() == this)
            auth.setUser(null);
        return Tasks.forResult(null);
    }
}
