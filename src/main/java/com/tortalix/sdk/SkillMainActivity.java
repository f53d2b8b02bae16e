/*
 * Hosts the Unity player and wires the SDK singletons to it: onCreate gives this activity to each
 * of them, and the activity callbacks send results back. onActivityResult passes sign-in results
 * to GoogleSignInActivity and offers other codes to the billing processor.
 * onRequestPermissionsResult drives SDKMiddleWare's one-at-a-time permission loop, and onDestroy
 * releases the billing processor.
 */
package com.tortalix.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayerActivity;

public class SkillMainActivity extends UnityPlayerActivity {
    private static final String TAG = "cyjh_kr_mainActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each singleton stores this activity, and later calls such as signIn, pay and
        // requestPermission depend on these having run.
        SDKMiddleWare.getInstance().initialize(this);
        FireBaseActivity.getInstance().initialize(this);
        GoogleSignInActivity.getInstance().initialize(this);
        GooglePayHandler.getInstance().initialize(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: requestCode: " + requestCode);

        // Sign-in results are matched by request code. Any other code is first offered to the
        // billing handler, and super runs only when billing did not handle it.
        if (requestCode == GoogleSignInActivity.GOOGLE_SIGN_IN_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            GoogleSignInActivity.getInstance().handleSignInResult(task);
        } else if (GooglePayHandler.getInstance().bp.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The null check keeps onDestroy from failing when no billing processor exists.
        if(GooglePayHandler.getInstance().bp != null)
            GooglePayHandler.getInstance().bp.release();
        super.onDestroy();
    }

    //권한 요청 결과 출력
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An interrupted request arrives with empty arrays and counts as cancelled.
        if (requestCode == SDKMiddleWare.mRequestCode && permissions.length > 0) {
            String permission = permissions[0];
            //grantResults[i]에는 해당 권한 요청에 대한 결과값으로 0 또는 -1이 들어있다.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//요청한 권한을 사용자가 "허용"한 경우
                Log.i("cyjh", "onRequestPermissionsResult: " + permission);
                // Calling requestPermission again re-scans the list, so the next missing
                // permission is requested, or Unity receives result 1 when none is left.
                SDKMiddleWare.requestPermission();
            } else {//요청한 권한을 사용자가 '거부'한 경우
                Log.i("cyjh", "onRequestPermissionsResult: denied");
                // When the system will no longer show the prompt, the app's settings page, which
                // the dialog opens, is the only route left. After a plain denial nothing further
                // is done here.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //다시 묻지 않기 체크하면서 권한이 거부된 경우
                    Log.i("cyjh", "onRequestPermissionsResult: 不再提示");
                    new AlertDialog.Builder(this)
                            .setMessage(String.format("此应用需要授权:%s", permission))
                            .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Targets the app-details settings screen for this package,
                                    // using a package: URI built from the application's package
                                    // name.
                                    Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    i.setData(Uri.fromParts("package", SkillMainActivity.this.getApplicationContext().getPackageName(), null));
                                    SkillMainActivity.this.startActivity(i);
                                }
                            }).show();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens a confirmation dialog instead of finishing directly, and the event is
        // still passed to super below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i(TAG, "onBackPressed");
            AlertDialog.Builder alert = new AlertDialog.Builder(SkillMainActivity.this);

            alert.setTitle("알림");
            alert.setMessage("게임을 종료하시겠습니까?");
            // The negative button finishes the activity, while the positive one has a null
            // listener and so only dismisses the dialog.
            alert.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SkillMainActivity.this.finish();
                }
            });
            alert.setPositiveButton("취소", null);

            alert.show();
        }

        return super.onKeyDown(keyCode, event);
    }
}
