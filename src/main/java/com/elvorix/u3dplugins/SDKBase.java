package com.elvorix.u3dplugins;

import android.content.Intent;
import android.view.KeyEvent;

// base of a channel's SDK: the game's calls and the activity's lifecycle reach it through SDKMiddleware
public abstract class SDKBase {
	protected SDKMiddleware middleware;

	public SDKBase(SDKMiddleware mediator) {
		this.middleware = mediator;
	}

	public abstract String getChannelInfo();
	public abstract void init(String params);
	public abstract void pay(String params);
	public abstract void login(String params);
	public abstract void logout(String params);
	public abstract void changeAccount(String params);
	public abstract void exit(String params);
	public abstract void didExit(String param);
	public abstract void emitGameEvent(String data);
	public abstract int getLoginType();
	public abstract int getPayType();

	/**
	 * Lifecycle hooks do nothing unless an SDK overrides them.
	 */
	public void onCreate() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onDestroy() {
	}

	public void onRestart() {
	}

	public void onActivityResult(int reqCode, int retCode, Intent data) {
	}

	public void onPause() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
