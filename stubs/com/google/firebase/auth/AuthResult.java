// Stand-in for the result of a Firebase sign-in (a sign-in service, not rebuilt here); the signed-in
// user is FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public class AuthResult {
}
