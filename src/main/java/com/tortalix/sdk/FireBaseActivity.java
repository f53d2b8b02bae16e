/*
 * Lazily created singleton that connects Firebase Authentication to Unity. initialize must run
 * before any other method: it stores the host activity, initializes FirebaseApp, obtains the
 * static FirebaseAuth and adds an auth-state listener. For every sign-in or sign-out, that
 * listener sets uid and token and reports them to SDKMiddleWare. firebaseAuthWithGoogle and
 * handleFacebookAccessToken turn provider tokens into Firebase credentials; a success is only
 * logged, and the report to Unity comes from the listener. logOut and deleteAccount also sign out
 * of Facebook and Google, each in its own try block, so a failure in one still lets the other run.
 */
package com.tortalix.sdk;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.unity3d.player.UnityPlayerActivity;

public class FireBaseActivity
{
  private static final String TAG = "cyjh_kr_FireBase";
  /**
   * Created on the first getInstance call and never reset.
   */
  private static FireBaseActivity instance;
  private Activity mainActivity;
  /**
   * mAuth, uid and token are static; uid and token are written only by the auth-state listener,
   * hold empty strings after a sign-out and are null before its first call.
   */
  public static FirebaseAuth mAuth;
  public static String uid;
  public static String token;

  public static FireBaseActivity getInstance()
  {
    if (instance == null)
      instance = new FireBaseActivity();
    return instance;
  }

  public void initialize(UnityPlayerActivity mainActivity)
  {
    this.mainActivity = mainActivity;
    FirebaseApp.initializeApp(this.mainActivity.getApplicationContext());
    // Every other method uses mAuth without a null check, so calling them before initialize
    // throws.
    mAuth = FirebaseAuth.getInstance();
    // Firebase also calls this listener once when it is added, so Unity gets the current state
    // right at startup.
    mAuth.addAuthStateListener(new FirebaseAuth.AuthStateListener()
    {
      public void onAuthStateChanged(@NonNull FirebaseAuth auth)
      {
        Log.i(TAG, "onAuthStateChanged: FirebaseState Change");
        FirebaseUser currentUser = auth.getCurrentUser();
        if (currentUser != null)
        {
          Log.i(TAG, "onAuthStateChanged: Firebase Login");
          FireBaseActivity.uid = currentUser.getUid();
          FireBaseActivity.token = "123456";
        }
        else
        {
          Log.i(TAG, "onAuthStateChanged: Firebase Logout");
          FireBaseActivity.uid = "";
          FireBaseActivity.token = "";
        }
        // Runs in both branches, so a sign-out reaches Unity as an empty uid and token.
        SDKMiddleWare.getInstance().OnLoginInResult(FireBaseActivity.uid, FireBaseActivity.token);
      }
    });
    Log.i(TAG, "initialize: FireBaseActivity");
  }

  public void logOut()
  {
    // The Firebase sign-out fires the auth-state listener, which reports the empty uid; the
    // provider sign-outs that follow only clear the cached Facebook and Google sessions.
    mAuth.signOut();
    try
    {
      FaceBookSignIn.instance.signOut();
    }
    catch (Exception e)
    {
      Log.e(TAG, "logOut: FaceBookSingOut Failure:" + e);
    }
    try
    {
      GoogleSignInActivity.getInstance().signOut();
    }
    catch (Exception e)
    {
      Log.e(TAG, "logOut: GoogleSingOut Failure:" + e);
    }
  }

  public void deleteAccount()
  {
    // With no signed-in user nothing is deleted and nothing is reported to Unity.
    FirebaseUser currentUser = mAuth.getCurrentUser();
    if (currentUser != null)
    {
      try
      {
        // Deletion is asynchronous; a listener registered with an activity is dropped when that
        // activity stops.
        currentUser.delete().addOnCompleteListener(this.mainActivity, new OnCompleteListener<Void>()
        {
          public void onComplete(@NonNull Task<Void> task)
          {
            // A failed deletion keeps the account and its sign-in, so Unity is not told of a logout.
            if (!task.isSuccessful())
            {
              Log.w(TAG, "deleteAccount:failure", task.getException());
              SDKMiddleWare.showMessage("Delete Account Failed:" + task.getException());
              return;
            }
            try
            {
              FaceBookSignIn.instance.signOut();
            }
            catch (Exception facebookException)
            {
              Log.e(TAG, "logOut: FaceBookSingOut Failure:" + facebookException);
            }
            try
            {
              GoogleSignInActivity.getInstance().signOut();
            }
            catch (Exception googleException)
            {
              Log.e(TAG, "logOut: GoogleSingOut Failure:" + googleException);
            }
            // After a successful deletion, empty values are reported here directly instead of
            // through the listener.
            SDKMiddleWare.getInstance().OnLoginInResult("", "");
          }
        });
      }
      catch (Exception deleteException)
      {
        Log.e(TAG, "deleteAccount: Failure:" + deleteException);
      }
    }
  }

  public void firebaseAuthWithGoogle(GoogleSignInAccount acct)
  {
    Log.d(TAG, "firebaseAuthWithGoogle");
    // Only the Google ID token is used; the access-token argument is null.
    AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
    mAuth.signInWithCredential(credential).addOnCompleteListener(this.mainActivity, new OnCompleteListener<AuthResult>()
    {
      public void onComplete(@NonNull Task<AuthResult> task)
      {
        // A success is only logged; the new uid reaches Unity through the auth-state listener.
        if (task.isSuccessful())
          Log.d(TAG, "signInWithCredential: Google success");
        else
        {
          Log.w(TAG, "signInWithCredential:failure", task.getException());
          SDKMiddleWare.showMessage("Google Signin Failed:" + task.getException());
        }
      }
    });
  }

  public void handleFacebookAccessToken(AccessToken token)
  {
    Log.d(TAG, "handleFacebookAccessToken:" + token);
    // The Facebook access token string becomes the Firebase credential.
    AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
    mAuth.signInWithCredential(credential).addOnCompleteListener(this.mainActivity, new OnCompleteListener<AuthResult>()
    {
      public void onComplete(@NonNull Task<AuthResult> task)
      {
        if (task.isSuccessful())
          Log.d(TAG, "signInWithCredential: FaceBook success");
        else
        {
          Log.w(TAG, "signInWithCredential:failure", task.getException());
          SDKMiddleWare.showMessage("FaceBook Signin Failed:" + task.getException());
        }
      }
    });
  }
}
