/*
 * Activity that starts a Facebook login with the public_profile read permission as soon as it is
 * created, hands the resulting access token to FireBaseActivity for the Firebase sign-in, and
 * closes itself on success, cancel or error. The login result comes back through onActivityResult
 * into the CallbackManager registered in onCreate. The callback is registered before signIn runs
 * so that the result has a listener. The activity publishes itself in the static instance so that
 * FireBaseActivity can later call signOut.
 */
package com.tortalix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FaceBookSignIn extends Activity
{
  private static final String TAG = "cyjh_kr_FaceBook";
  public static FaceBookSignIn instance;
  private CallbackManager mCallbackManager;
  public static final int FACEBOOK_SIGN_IN_CODE = 9002;

  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(com.facebook.login.R.layout.com_facebook_activity_layout);
    // FireBaseActivity.logOut and deleteAccount read this field to sign out of Facebook; while no
    // instance has been created it is null, and those calls end in their catch blocks.
    instance = this;
    this.mCallbackManager = CallbackManager.Factory.create();
    LoginManager.getInstance().registerCallback(this.mCallbackManager, new FacebookCallback<LoginResult>()
    {
      public void onSuccess(LoginResult result)
      {
        Log.i(TAG, "onSuccess: FaceBookSignIn");
        // The Firebase sign-in goes on asynchronously, with its listener tied to the main
        // activity, so finishing this activity right away does not cut it short.
        FireBaseActivity.getInstance().handleFacebookAccessToken(result.getAccessToken());
        FaceBookSignIn.this.finish();
      }

      public void onCancel()
      {
        Log.i(TAG, "onCancel: FaceBook");
        FaceBookSignIn.this.finish();
      }

      public void onError(FacebookException exception)
      {
        Log.e(TAG, "onError: " + exception);
        // Only errors are shown to the user; a cancel just closes the activity.
        SDKMiddleWare.showMessage("FaceBook Signin Failed:" + exception);
        FaceBookSignIn.this.finish();
      }
    });
    Log.i(TAG, "initialize: FaceBookSignIn");
    signIn();
  }

  public void signIn()
  {
    Log.i(TAG, "signIn: FaceBook start");
    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
  }

  public void signOut()
  {
    Log.i(TAG, "signOut: FaceBook signOut");
    LoginManager.getInstance().logOut();
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The login callbacks are triggered only by this forwarding; without it the activity never
    // finishes.
    this.mCallbackManager.onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }
}
