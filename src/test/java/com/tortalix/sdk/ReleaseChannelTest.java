/*
 * Drives the release channel's SkillMainActivity under Robolectric through the static
 * SDKMiddleWare calls the game makes, and checks the results through UnityLog, toasts, dialogs,
 * started activities and the Firebase user. Each test starts signed out of Firebase with a freshly
 * set-up activity. Helpers sign in with a Google credential, grant permissions and answer a
 * pending permission request the way Android does. Sign-in, billing and permission flows are
 * completed by feeding results to an activity with receiveResult, then idling the main looper so
 * that posted callbacks run.
 */
package com.tortalix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReleaseChannelTest {
    /**
     * Report for no user: empty uid and token and result 0; start-up, logout and account deletion
     * all send exactly this.
     */
    private static final String SIGNED_OUT = "{\"uid\":\"\",\"token\":\"\",\"result\":0}";
    private ActivityController<SkillMainActivity> controller;
    private SkillMainActivity activity;

    @Before
    public void startSignedOut() {
        // Signing out before setup makes the start-up report the signed-out one, whatever user an
        // earlier test left behind.
        FirebaseAuth.getInstance().signOut();
        controller = Robolectric.buildActivity(SkillMainActivity.class).setup();
        activity = controller.get();
    }

    private static void signInToFirebase() {
        // Google credential with an ID token and no access token; the returned task is not waited
        // on here.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("id-token", null));
    }

    private void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /** Answers the pending permission request as Android does, which ends in onRequestPermissionsResult. */
    private void answerPermission(int result) {
        // The permission request shows up as an activity started for result; its answer comes back
        // with the extras Android uses for permission names and results.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String permission = shadowOf(activity).getLastRequestedPermission().requestedPermissions[0];
        // Granting before the answer is delivered keeps checkSelfPermission in step with the
        // result reported.
        if (result == PackageManager.PERMISSION_GRANTED)
            grant(permission);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void startInitializesTheSdkAndReportsTheSignInState() {
        // At start the activity reports the signed-out state, billing logs a successful
        // initialization, and GooglePayHandler holds this activity.
        assertEquals(SIGNED_OUT, UnityLog.last("OnLoginResult"));
        assertTrue(UnityLog.logged("cyjh_kr_GooglePay", "onBillingInitialized: success"));
        assertEquals(activity, GooglePayHandler.getInstance().mainActivity);
    }

    @Test
    public void initSdkAndChannelInfo() {
        // initSDK returns 0 and sends {"result":0}; the channel is kr, with login type 0 and pay
        // type 1.
        assertEquals(0, SDKMiddleWare.initSDK("{}"));
        assertEquals("{\"result\":0}", UnityLog.last("OnInitSDKResult"));
        assertEquals("{\"channelName\":\"kr\"}", SDKMiddleWare.getSDKChannelInfo());
        assertEquals(0, SDKMiddleWare.getSDKLoginType());
        assertEquals(1, SDKMiddleWare.getSDKPayType());
    }

    @Test
    public void googleLoginSignsInToFirebase() {
        // A GooglePlay login starts the sign-in for result with GOOGLE_SIGN_IN_CODE and carries
        // the server client id as an extra.
        SDKMiddleWare.login("{\"loginType\":\"GooglePlay\"}");
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInActivity.GOOGLE_SIGN_IN_CODE, signIn.requestCode);
        assertEquals("YOUR_SERVER_CLIENT_ID", signIn.intent.getStringExtra("serverClientId"));

        // After an OK result with an ID token and an idle looper, the report carries the Firebase
        // uid, token 123456 and result 1; the token is not the Google one.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("idToken", "google-token"));
        ShadowLooper.idleMainLooper();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("{\"uid\":\"" + uid + "\",\"token\":\"123456\",\"result\":1}", UnityLog.last("OnLoginResult"));
    }

    @Test
    public void googleSignInFailuresShowToasts() {
        SDKMiddleWare.login("{\"loginType\":\"GooglePlay\"}");
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled sign-in shows a toast and leaves no Firebase user.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("로그인하실 계정을 선택해주세요.", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // A failed sign-in task with status 7 shows a toast built from the status code and the
        // exception's message.
        GoogleSignInActivity.getInstance().handleSignInResult(Tasks.forException(new ApiException(new Status(7, "network"))));
        assertEquals("signInResult:failed code=7, desc=7: network", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookLoginSignsInAndFinishes() {
        // A Facebook login starts the FaceBookSignIn activity as a plain start, not for result.
        SDKMiddleWare.login("{\"loginType\":\"Facebook\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceBookSignIn.class.getName(), started.getComponent().getClassName());

        // Built with the intent that was started; it begins its own login for result, and an OK
        // result with a token reports a logged-in user and then finishes.
        FaceBookSignIn facebook = Robolectric.buildActivity(FaceBookSignIn.class, started).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(facebook).getNextStartedActivityForResult();
        shadowOf(facebook).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token"));
        ShadowLooper.idleMainLooper();
        assertTrue(UnityLog.last("OnLoginResult").endsWith("\"token\":\"123456\",\"result\":1}"));
        assertTrue(facebook.isFinishing());
    }

    @Test
    public void facebookCancelErrorAndFirebaseFailure() {
        // A cancelled Facebook login is logged and the activity finishes.
        FaceBookSignIn cancelled = Robolectric.buildActivity(FaceBookSignIn.class).setup().get();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(UnityLog.logged("cyjh_kr_FaceBook", "onCancel: FaceBook"));
        assertTrue(cancelled.isFinishing());

        FaceBookSignIn facebook = Robolectric.buildActivity(FaceBookSignIn.class).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(facebook).getNextStartedActivityForResult();
        // RESULT_FIRST_USER is neither OK nor cancelled, so it arrives as a FacebookException,
        // shown in a toast, and the activity still finishes.
        shadowOf(facebook).receiveResult(login.intent, Activity.RESULT_FIRST_USER, null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("FaceBook Signin Failed:com.facebook.FacebookException"));
        assertTrue(facebook.isFinishing());

        // An empty token still passes the Facebook step, being non-null, but Firebase rejects it:
        // the toast ends with the credential error and no user is signed in.
        shadowOf(facebook).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", ""));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("credential has no token"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void loginTypeRules() {
        // Acc starts no activity; an unknown name throws IllegalArgumentException and a missing
        // loginType throws NullPointerException, both reaching the caller.
        SDKMiddleWare.login("{\"loginType\":\"Acc\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertThrows(IllegalArgumentException.class, () -> SDKMiddleWare.login("{\"loginType\":\"6\"}"));
        assertThrows(NullPointerException.class, () -> SDKMiddleWare.login("{}"));
    }

    @Test
    public void logoutSignsOutEverywhere() {
        // Logout signs out of Firebase and of Google, and reports the signed-out state.
        signInToFirebase();
        SDKMiddleWare.logout();
        ShadowLooper.idleMainLooper();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(SIGNED_OUT, UnityLog.last("OnLoginResult"));
        assertTrue(UnityLog.logged("cyjh_kr_googleSignIn", "onComplete: Google signOut"));
    }

    @Test
    public void deleteAccountOnlyWithAUser() {
        // With no user, deleteAccount sends no login report at all.
        int reported = UnityLog.messages("OnLoginResult").size();
        SDKMiddleWare.deleteAccount();
        assertEquals(reported, UnityLog.messages("OnLoginResult").size());

        signInToFirebase();
        // With a fresh sign-in, deletion removes the user and reports the signed-out state.
        SDKMiddleWare.deleteAccount();
        ShadowLooper.idleMainLooper();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(SIGNED_OUT, UnityLog.last("OnLoginResult"));

        // a sign-in too old to delete the account: the user stays signed in
        signInToFirebase();
        // Moves the looper clock six minutes past the sign-in.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMinutes(6));
        reported = UnityLog.messages("OnLoginResult").size();
        // The failed deletion keeps the user, adds no login report and shows a toast starting
        // "Delete Account Failed:".
        SDKMiddleWare.deleteAccount();
        ShadowLooper.idleMainLooper();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(reported, UnityLog.messages("OnLoginResult").size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Delete Account Failed:"));
    }

    @Test
    public void checkSignStateReportsTheHeldUser() {
        signInToFirebase();
        // The report uses the uid held in FireBaseActivity.uid, with token 123456 and result 1.
        SDKMiddleWare.checkSignState();
        assertEquals("{\"uid\":\"" + FireBaseActivity.uid + "\",\"token\":\"123456\",\"result\":1}", UnityLog.last("OnLoginResult"));
    }

    @Test
    public void payWithoutPlayStoreStopsUnpaid() {
        // With no Play billing available, pay logs that the market is unavailable and sends no
        // OnPayResult.
        SDKMiddleWare.pay("{\"productId\":\"gem\",\"orderId\":\"o1\"}");
        assertTrue(UnityLog.logged("cyjh_kr", "pay: GooglePlay Market unavailable"));
        assertNull(UnityLog.last("OnPayResult"));
    }

    @Test
    public void completedPurchaseIsConsumedAndReported() {
        // developerPayload inapp:gem:user-7 yields customParam user-7, the part after the
        // inapp:gem: prefix; result is the string "0" and payType is 5.
        String purchase = "{\"orderId\":\"o1\",\"packageName\":\"com.tortalix.sdk\",\"productId\":\"gem\",\"purchaseTime\":0,"
                + "\"purchaseState\":0,\"developerPayload\":\"inapp:gem:user-7\",\"purchaseToken\":\"tok\"}";
        GooglePayHandler.getInstance().onProductPurchased("gem", new TransactionDetails(new PurchaseInfo(purchase, "sig")));
        assertEquals("{\"result\":\"0\",\"payType\":5,\"purchaseState\":0,\"purchaseToken\":\"tok\",\"packageName\":\"com.tortalix.sdk\","
                + "\"productId\":\"gem\",\"orderId\":\"o1\",\"customParam\":\"user-7\"}", UnityLog.last("OnPayResult"));
    }

    @Test
    public void billingResultsReachTheProcessorAndDestroyReleasesIt() {
        // A billing result with RESPONSE_CODE 1 passed to the activity reaches the billing
        // processor, which logs it as 1/null.
        activity.onActivityResult(32459, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertTrue(UnityLog.logged("cyjh_kr_GooglePay", "onBillingError: 1/null"));

        // a bound billing service, so that there is something to release
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "billing"), new Binder());
        // With a billing service to bind to, start-up leaves bp initialized; destroy releases it
        // and unbinds exactly one connection.
        ActivityController<SkillMainActivity> bound = Robolectric.buildActivity(SkillMainActivity.class).setup();
        assertTrue(GooglePayHandler.getInstance().bp.isInitialized());
        bound.destroy();
        assertFalse(GooglePayHandler.getInstance().bp.isInitialized());
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void checkPermissionReportsWhetherAllAreGranted() {
        // Result is 1 only when both permissions are granted; storage alone gives 0.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SDKMiddleWare.checkPermission();
        assertEquals("{\"result\":0}", UnityLog.last("OnPermissionChecked"));
        grant(Manifest.permission.READ_PHONE_STATE);
        SDKMiddleWare.checkPermission();
        assertEquals("{\"result\":1}", UnityLog.last("OnPermissionChecked"));
    }

    @Test
    public void requestPermissionAsksOneAtATime() {
        // Storage is asked first with request code 100; phone state is asked only after that
        // answer, and nothing goes to Unity until the last one is answered.
        SDKMiddleWare.requestPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(UnityLog.last("OnPermissionChecked"));
        answerPermission(PackageManager.PERMISSION_GRANTED);
        // Both granted gives {"result":1}.
        assertEquals("{\"result\":1}", UnityLog.last("OnPermissionChecked"));
    }

    @Test
    public void deniedPermissionOffersSettingsOnlyWhenNotAskedAgain() {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        SDKMiddleWare.requestPermission();
        // an interrupted request comes back with empty arrays, and is taken as cancelled
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A denial while a rationale may still be shown opens no dialog and makes no new request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        SDKMiddleWare.requestPermission();
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A denial with no rationale left brings up a dialog whose positive button opens this
        // app's details settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        SDKMiddleWare.requestPermission();
        answerPermission(PackageManager.PERMISSION_DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.tortalix.sdk", settings.getDataString());
    }

    @Test
    public void phoneNumberNeedsPermissionAndDropsTheCountryCode() {
        // Without READ_PHONE_STATE the answer is 12345; with it, +821012345678 comes back as
        // 01012345678, the +82 replaced by 0.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setLine1Number("+821012345678");
        assertEquals("12345", SDKMiddleWare.getPhoneNum());
        grant(Manifest.permission.READ_PHONE_STATE);
        assertEquals("01012345678", SDKMiddleWare.getPhoneNum());
    }

    @Test
    public void showMessageToasts() {
        // The message is shown as a toast unchanged.
        SDKMiddleWare.showMessage("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyAsksBeforeFinishing() {
        // Back opens a confirmation dialog instead of finishing; the negative button is the one
        // that finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("게임을 종료하시겠습니까?", shadowOf(exit).getMessage().toString());
        assertFalse(activity.isFinishing());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
