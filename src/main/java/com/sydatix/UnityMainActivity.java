/*
 * Main Unity activity for the app. Each callback it overrides, including new intents, activity
 * results and key presses, is handled by the superclass first and then forwarded to the
 * SDKMiddleware singleton. onCreate fixes the setup order for the helpers and the middleware.
 */
package com.sydatix;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elvorix.common.JamUnityActivity;
import com.elvorix.u3dplugins.AppUtils;
import com.elvorix.u3dplugins.SDKMiddleware;

public class UnityMainActivity extends JamUnityActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses an opaque 32-bit pixel format for the window surface.
		getWindow().setFormat(PixelFormat.RGBX_8888);
 
		// Must come before the middleware calls, because the SDK's onCreate logs diagnostics that
		// read AppUtils.activity.
		AppUtils.init(this);
		
		//get Instance, initialize it.
		SDKMiddleware.getInstance().initialize(this);
		// The activity is handed to the middleware before its onCreate runs.
		SDKMiddleware.getInstance().onCreate();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKMiddleware.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		SDKMiddleware.getInstance().onDestroy();
	}

	@Override
	protected void onRestart(){
		super.onRestart();
		SDKMiddleware.getInstance().onRestart();
	}
	@Override
	protected void onActivityResult(int reqCode,int retCode,Intent data){
		super.onActivityResult(reqCode,retCode,data);
		SDKMiddleware.getInstance().onActivityResult(reqCode,retCode,data);
	}
	@Override
	protected void onPause(){
		super.onPause();
		SDKMiddleware.getInstance().onPause();
	}
	@Override
	protected void onStart(){
		super.onStart();
		SDKMiddleware.getInstance().onStart();

	}
	@Override
	protected void onStop(){
		super.onStop();
		SDKMiddleware.getInstance().onStop();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The superclass result is dropped, so only the middleware decides whether the key counts
		// as handled.
		super.onKeyDown(keyCode, event);
		return SDKMiddleware.getInstance().onKeyDown(keyCode, event);
	}
}
