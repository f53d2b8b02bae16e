// Stand-in for Facebook's callback manager (a sign-in service, not rebuilt here): the login
// screen's result goes to the registered callback. RESULT_OK with the token in the extra
// ACCESS_TOKEN succeeds, RESULT_CANCELED cancels, anything else is an error.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    public static final String ACCESS_TOKEN = "access_token";
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void register(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.LOGIN_REQUEST_CODE || callback == null)
            return false;
        String token = data == null ? null : data.getStringExtra(ACCESS_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null)
            callback.onSuccess(new LoginResult(new AccessToken(token)));
        else if (resultCode == Activity.RESULT_CANCELED)
            callback.onCancel();
        else
            callback.onError(new FacebookException("login failed with result " + resultCode));
        return true;
    }
}
