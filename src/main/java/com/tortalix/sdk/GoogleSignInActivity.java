/*
 * Wraps a Google Sign-In client for the Unity host activity and hands a successful account on to
 * Firebase authentication. initialize must run first, because it stores the activity and builds
 * the client that signIn and signOut use. signIn starts the account picker with request code 9001.
 * The host activity's onActivityResult passes the resulting task back to handleSignInResult. That
 * method either gives the account to FireBaseActivity or shows the failure in a toast.
 */
package com.tortalix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayerActivity;

public class GoogleSignInActivity {
    private static final String TAG = "cyjh_kr_googleSignIn";
    /**
     * The single instance is shared by the host activity and SDKMiddleWare, and getInstance
     * creates it on its first call.
     */
    private static GoogleSignInActivity instance = null;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * The host activity compares this code in onActivityResult to send the sign-in result to
     * handleSignInResult.
     */
    public static final int GOOGLE_SIGN_IN_CODE = 9001;
    private Activity mainActivity = null;

    public static GoogleSignInActivity getInstance() {
        if(instance == null){
            instance = new GoogleSignInActivity();
        }

        return instance;
    }

    public void initialize(UnityPlayerActivity activity) {
        mainActivity = activity;
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mainActivity.getString(R.string.server_client_id))
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);

        Log.i(TAG, "initialize: GoogleSignInActivity");
    }

    public void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // When the task failed with an ApiException, getResult throws it, which sends
            // cancellations and other failures to the catch block below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Signed in successfully, continue with Firebase authentication.
            Log.i(TAG, "handleSignInResult: GoogleSignIn");
            FireBaseActivity.getInstance().firebaseAuthWithGoogle(account);

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, String.format("signInResult:failed code=%s, desc=%s", e.getStatusCode(), e.getMessage()));
            // 12501: the user cancelled the sign-in
            if(e.getStatusCode() == 12501)
                SDKMiddleWare.showMessage("로그인하실 계정을 선택해주세요.");
            else
                SDKMiddleWare.showMessage(String.format("signInResult:failed code=%s, desc=%s", e.getStatusCode(), e.getMessage()));
        }
    }

    public void signIn() {
        Log.i(TAG, "signIn: GoogleSignIn Start");
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result goes to the activity's onActivityResult, not back here, and mainActivity must
        // already be set by initialize.
        mainActivity.startActivityForResult(signInIntent, GOOGLE_SIGN_IN_CODE);
    }

    public void signOut() {
        Log.i(TAG, "signOut: Google start");
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(mainActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.i(TAG, "onComplete: Google signOut");
                    }
                });
    }
}
