// Stand-in for Firebase's Facebook provider (a sign-in service, not rebuilt here).
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
