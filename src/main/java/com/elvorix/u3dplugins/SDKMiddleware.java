/*
 * Forwards each game call and each host-activity lifecycle event to one SDK object, created by
 * initialize, and returns that SDK's answer where there is one; onInitSDK carries a result the
 * other way, to Unity. Because sdk starts out null and every forwarding method uses it, initialize
 * must run before any of them.
 */
package com.elvorix.u3dplugins;

import android.content.Intent;
import android.view.KeyEvent;

import com.sydatix.SDKInstanceNormal;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Singleton between the game and the channel's SDK: the game's calls and the host activity's
 * lifecycle go to the SDK, and the SDK's results go back to Unity's object u3dCallbackObject.
 */
public class SDKMiddleware {
	/**
	 * Name of the Unity object that gets every message sent from here; being public and static, a
	 * change redirects all later sends.
	 */
	public static String u3dCallbackObject = "PlatformUtils";
	private static SDKMiddleware instance = null;
	private SDKBase sdk;

	/**
	 * Created on the first call and reused after, so all callers share the one sdk field.
	 */
	public static SDKMiddleware getInstance() {
		if (instance == null) {
			instance = new SDKMiddleware();
		}
		return instance;
	}

	public void initialize(UnityPlayerActivity activity) {
		// Each call replaces any earlier SDK; the SDK is given this middleware so it can report
		// back through onInitSDK.
		sdk = new SDKInstanceNormal(this);
	}

	/**
	 * The JSON goes to Unity unchanged, as the argument of OnInitSDKResult.
	 */
	public void onInitSDK(String json) {
		UnityPlayer.UnitySendMessage(u3dCallbackObject, "OnInitSDKResult", json);
	}

	// calls from the game
	public void init(String params) {
		sdk.init(params);
	}

	public String getChannelInfo() {
		return sdk.getChannelInfo();
	}

	public void pay(String params) {
		sdk.pay(params);
	}

	public void login(String params) {
		sdk.login(params);
	}

	public void logout(String params) {
		sdk.logout(params);
	}

	public void changeAccount(String params) {
		sdk.changeAccount(params);
	}

	public void exit(String params) {
		sdk.exit(params);
	}

	public int getLoginType() {
		return sdk.getLoginType();
	}

	public int getPayType() {
		return sdk.getPayType();
	}

	public void didExit(String param) {
		sdk.didExit(param);
	}

	public void emitGameEvent(String data) {
		sdk.emitGameEvent(data);
	}

	// lifecycle of the host activity
	public void onCreate() {
		sdk.onCreate();
	}

	public void onNewIntent(Intent intent) {
		sdk.onNewIntent(intent);
	}

	public void onDestroy() {
		sdk.onDestroy();
	}

	public void onRestart() {
		sdk.onRestart();
	}

	public void onActivityResult(int reqCode, int retCode, Intent data) {
		sdk.onActivityResult(reqCode, retCode, data);
	}

	public void onPause() {
		sdk.onPause();
	}

	public void onStart() {
		sdk.onStart();
	}

	public void onStop() {
		sdk.onStop();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return sdk.onKeyDown(keyCode, event);
	}
}
