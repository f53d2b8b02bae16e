/*
 * Bridges Unity calls to Android services: static methods handle SDK init, login, logout, payment,
 * permissions and phone lookup, and report back through UnityPlayer.UnitySendMessage. initialize
 * must run first, since every method here that needs a context reads the static activity it
 * stores. Login results reach Unity through OnLoginInResult, which checkSignState calls with
 * FireBaseActivity's uid and token. Permissions are requested one at a time, looping through the
 * host activity's permission callback until none is missing.
 */
package com.tortalix.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.elvorix.u3dplugins.AppUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SDKMiddleWare  {

    /**
     * This is the request code passed to requestPermissions and matched in the host activity's
     * onRequestPermissionsResult.
     */
    public static final int mRequestCode = 100;
    public static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Rebuilt on each requestPermission call with the permissions not yet granted, and only its
     * first entry is requested at a time.
     */
    public static List<String> mPermissionList = new ArrayList<>();

    private static SDKMiddleWare instance = null;
    /**
     * The field is static, so the activity set by initialize is shared by all static entry points,
     * and it stays null until initialize runs.
     */
    private static UnityPlayerActivity activity = null;
    /**
     * Name of the Unity GameObject that receives every UnitySendMessage callback sent from this
     * class.
     */
    public static String u3dCallbackObject = "PlatformUtils";
    public static final String TAG = "cyjh_kr";
    private static final String licenseKey = "YOUR_LICENSE_KEY_HERE";

    /**
     * login resolves the incoming loginType with valueOf, which matches the constant name such as
     * "GooglePlay", not the numeric string held in val.
     */
    enum LoginType {
        Unknow  ("0"),
        Acc     ("1"),
        WEIXIN  ("2"),
        GameCenter  ("3"),
        Facebook ("4"),
        QQ ("5"),
        GooglePlay("6");
        
        private String val;
        LoginType(String val){
            this.val = val;
        }
    }
    
    enum PayMethod {
        DEVELOP    ("0"),
        IAP ("1"),
        THIRDPARTY ("2"),
        WECHAT("3"),
        ALIPAY("4"),
        GOOGLEPLAY("5");
        
        private String val;
        PayMethod(String val) {
            this.val  = val;
        }
        public String toString(){
            return val;
        }
    }

    public static int getSDKLoginType(){
        return 0;
    }

    public static int getSDKPayType(){
        // ordinal() counts declaration position, so IAP gives 1, which here happens to equal its
        // val.
        return SDKMiddleWare.PayMethod.IAP.ordinal();
    }

    public  static SDKMiddleWare getInstance() {
        if(instance == null){
            instance = new SDKMiddleWare();
        }
        return instance;
    }

    public  void initialize(UnityPlayerActivity activity) {
        this.activity = activity;
        AppUtils.init(this.activity);

        Log.i(TAG, "initialize: SDKMiddleWare");
    }

    /**
     * The json argument is not read, and Unity always receives result 0 through OnInitSDKResult.
     */
    public static int initSDK(String json){
        String jsonStr = AppUtils.wrapToJson("result", 0);
        UnityPlayer.UnitySendMessage(u3dCallbackObject, "OnInitSDKResult", jsonStr);

        Log.d(TAG,"initSDK");

        return 0;
    }

    public static String getSDKChannelInfo(){
        return AppUtils.wrapToJson("channelName", "kr");
    }

    public static void pay(String orderInfo){
        if(!BillingProcessor.isIabServiceAvailable(activity)) {
            Log.e(TAG,"pay: GooglePlay Market unavailable");
            return;
        }

        // Check for one-time purchase support
        GooglePayHandler.getInstance().bp.isOneTimePurchaseSupported();

        // orderInfo must be a JSON object holding productId, the SKU to buy, and orderId, which
        // becomes purchase's third argument.
        HashMap<String, Object> orderInfoMap = AppUtils.jsonToMap(orderInfo);
        String itemSku = orderInfoMap.get("productId").toString();
        String orderId = orderInfoMap.get("orderId").toString();

        Log.i(TAG, "pay: orderInfo:" + itemSku + "/" + orderId);

        if(GooglePayHandler.getInstance().bp != null)
        {
            Log.d(TAG,"client call pay");

            // A false return means the purchase flow did not start; a started purchase reports
            // later through the host activity's onActivityResult.
            if(!GooglePayHandler.getInstance().bp.purchase(activity, itemSku,orderId))
                Log.e(TAG,"pay: GooglePay Failed");
        }
    }

    public static void login(String json){
        Log.d(TAG,"unity call sdk login:    " + json);

        HashMap<String, Object> attr = AppUtils.jsonToMap(json);
        if (attr != null) {
            // An unknown name makes valueOf throw IllegalArgumentException, and a missing key
            // makes toString throw NullPointerException; neither is caught here.
            LoginType type = LoginType.valueOf(LoginType.class, attr.get("loginType").toString());
            Log.d(TAG,"login type:" + type);
            switch(type){
                case Acc:
                    break;
                case WEIXIN:
                    break;
                case GooglePlay:
                    // The Google result arrives later through the host activity's
                    // onActivityResult, not as a return value.
                    GoogleSignInActivity.getInstance().signIn();
                    break;
                case Facebook:
                {
                    Intent i = new Intent(activity, FaceBookSignIn.class);
                    activity.startActivity(i);
                }
                    break;
                case GameCenter:
                    break;
                case QQ:
                    break;
                default:
                    break;
            }

        }
    }

    public static void logout(){
        Log.d(TAG,"logout: unity call sdk logout");
        FireBaseActivity.getInstance().logOut();
    }

    public static void deleteAccount() {
        Log.d(TAG,"deleteAccount: unity call sdk deleteAccount");
        FireBaseActivity.getInstance().deleteAccount();
    }

    /**
     * This method only reports status and never prompts: Unity gets result 1 when all listed
     * permissions are granted, otherwise 0.
     */
    public static void checkPermission(){
        boolean isGranted = true;
        for(int i = 0; i< permissions.length; i++)
            if(ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED){
                // 사용자가 허용하지 않은 권한들을 체크한다.
                isGranted = false;
            }
        getInstance().checkResult(isGranted);
    }

    public static void requestPermission() {
        Log.i(TAG, "checkPermission: start");
        mPermissionList.clear();//권한이 없는 것들을 이곳에 경로명 저장
        //권한이 있는지 없는지 확안하는 부분
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                //권한이 없는 것들을 경로얻어와 ArrayList에 추가해둔다.
                Log.i(TAG, "checkPermission: " + permissions[i]);
                mPermissionList.add(permissions[i]);
            }
        }
        // Only the first missing permission is requested, and the host activity calls
        // requestPermission again on a grant. So with both missing, storage is asked first and
        // phone state next, and Unity gets result 1 once none is left.
        if (mPermissionList.size() > 0) {//권한 요청한다.
            ActivityCompat.requestPermissions(activity,
                    new String[]{mPermissionList.get(0)}, mRequestCode);
        } else {
            getInstance().checkResult(true);
        }
    }

    public void checkResult(boolean result) {
        String jsonStr = AppUtils.wrapToJson("result", (result ? 1 : 0));
        UnityPlayer.UnitySendMessage(u3dCallbackObject, "OnPermissionChecked", jsonStr);
        Log.i(TAG, "checkPermission: " + (result ? 1 : 0));
    }

    public void OnLoginInResult(String uid, String token){
        // 결과값 1: 성공, 0: 실패
        if(uid != null && !uid.equals("")) {
            String jsonStr = AppUtils.wrapToJson("uid", uid, "token", token, "result", 1);
            UnityPlayer.UnitySendMessage(u3dCallbackObject, "OnLoginResult", jsonStr);
        }
        else {
            String jsonStr = AppUtils.wrapToJson("uid", uid, "token", token, "result", 0);
            UnityPlayer.UnitySendMessage(u3dCallbackObject, "OnLoginResult", jsonStr);
        }
    }

    public static String getPhoneNum() {
        String phoneNumStr = "12345";

        TelephonyManager tpm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);

        // Without READ_PHONE_STATE the initial string is returned unchanged, and getLine1Number
        // may itself return null.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            phoneNumStr = tpm.getLine1Number();
            // The country-code prefix becomes a leading 0, so "+821012345678" turns into
            // "01012345678"; replace changes every occurrence, not just the first.
            if (phoneNumStr != null && phoneNumStr.startsWith("+82")) {
                phoneNumStr = phoneNumStr.replace("+82", "0");
            }
        }

        return phoneNumStr;
    }

    public static void checkSignState(){
        String uid = FireBaseActivity.uid;
        String token = FireBaseActivity.token;
        getInstance().OnLoginInResult(uid, token);

        Log.i(TAG, "checkSignState");
    }

    @SuppressLint("ShowToast")
    public static void showMessage(String msg){
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }
}
