// Stand-in for Firebase sign-in (a sign-in service, not rebuilt here): a credential with a token
// signs in a user whose uid is derived from the credential, and each change of user is told to the
// listeners.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    public static FirebaseAuth getInstance() {
        if (instance == null)
            instance = new FirebaseAuth();
        return instance;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.token == null || credential.token.isEmpty())
            return Tasks.forException(new IllegalArgumentException(credential.provider + " credential has no token"));
        String key = credential.provider + ":" + credential.token;
        setUser(new FirebaseUser(this, UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString()));
        return Tasks.forResult(new AuthResult());
    }

    public void signOut() {
        setUser(null);
    }

    void setUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : new ArrayList<>(listeners))
            listener.onAuthStateChanged(this);
    }
}
