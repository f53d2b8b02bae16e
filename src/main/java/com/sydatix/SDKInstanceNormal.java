/*
 * Placeholder SDK adapter plugged into the middleware. It reports a fixed channel and answers init
 * with success straight away. Payment, account and exit actions are left empty, and login and pay
 * types are reported as 0. On creation it writes storage, memory and GLES details to the log
 * through the com.elvorix AppUtils helpers.
 */
package com.sydatix;

import android.os.Build;
import android.os.Environment;

import com.elvorix.u3dplugins.AppUtils;
import com.elvorix.u3dplugins.SDKBase;
import com.elvorix.u3dplugins.SDKMiddleware;

// demo sdk
public class SDKInstanceNormal extends SDKBase {

	public SDKInstanceNormal(SDKMiddleware mediator) {
		super(mediator);
	}

	@Override
	public String getChannelInfo() {
		// Returns {"channelName":"editor"}.
		return AppUtils.wrapToJson("channelName", "editor");
	}

	/**
	 * Reports {"result":0} to the middleware inside the call, so the init callback arrives before
	 * init returns.
	 */
	@Override
	public void init(String params) {
		//这里做SDK初始化,对于一些不需要初始化或者在main activity OnCreate时完成的sdk,可以直接回调
		this.middleware.onInitSDK(AppUtils.wrapToJson("result", 0));
	}

	@Override
	public void pay(String params) {
	}

	@Override
	public void login(String params) {
	}
	@Override
	public void logout(String params) {

	}

	@Override
	public void changeAccount(String params) {

	}

	@Override
	public void exit(String params) {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// logDiagnostics reads AppUtils' activity, so AppUtils.init must have run before this
		// onCreate.
		logDiagnostics();
	}
	void logDiagnostics(){
		// Below API 9 nothing is logged.
		if(Build.VERSION.SDK_INT >=9 ){
			AppUtils.logD("Environment.isExternalStorageEmulated():"+Environment.isExternalStorageEmulated());
			AppUtils.logD("Environment.isExternalStorageRemovable():"+Environment.isExternalStorageRemovable());
			AppUtils.logD("Environment.getExternalStorageDirectory():"+Environment.getExternalStorageDirectory());
			AppUtils.logD("Environment.getDataDirectory():"+Environment.getDataDirectory());
			AppUtils.logD("Environment.getDownloadCacheDirectory():"+Environment.getDownloadCacheDirectory());
			AppUtils.logD("Environment.getDataDirectory().getFreeSpace():"+Environment.getDataDirectory().getFreeSpace());
			AppUtils.logD("Environment.getRootDirectory().getFreeSpace():"+Environment.getRootDirectory().getFreeSpace());
			
			// These read AppUtils.activity and throw if it is still unset.
			AppUtils.logD("System Memory Available:"+AppUtils.getAvailMemory());
			AppUtils.logD("App Memory Alloced:"+AppUtils.getAppMemory());
			AppUtils.logD("System Total Memory:"+AppUtils.getTotalMemory());
			AppUtils.logD("GLES Version:"+AppUtils.getGLESVersion());
		}
			

	}

	@Override
	public int getLoginType() {
		// 0 is reported here and by getPayType.
		return 0;
	}

	@Override
	public int getPayType() {
		return 0;
	}

	@Override
	public void didExit(String param) {
	}
	
	@Override
	public void emitGameEvent(String data) {
		
	}
}
