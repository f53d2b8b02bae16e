/*
 * Checks the demo channel: setting up the UnityMainActivity host creates the demo SDK and hands it
 * the activity's lifecycle, and game calls through SDKMiddleware reach that SDK. Unity's messages
 * are read back from the log through UnityLog.
 */
package com.sydatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.elvorix.u3dplugins.SDKMiddleware;
import com.tortalix.sdk.UnityLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DemoChannelTest {
    @Test
    public void startCreatesTheDemoSdkAndHandsItTheLifecycle() {
        ActivityController<UnityMainActivity> controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        // Start-up logs the GLES version and the system total memory under tag Unity with the
        // Native prefix.
        assertTrue(UnityLog.logged("Unity", "Native : GLES Version:"));
        assertTrue(UnityLog.logged("Unity", "Native : System Total Memory:"));
        // the activity's own answer to Back is true; the demo SDK's is false
        assertFalse(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Drives every lifecycle callback the middleware forwards, new intent and restart
        // included; the test passes if none of them throws.
        controller.newIntent(new Intent()).pause().stop().restart().start().resume().pause().stop().destroy();
    }

    @Test
    public void gameCallsReachTheDemoSdk() {
        Robolectric.buildActivity(UnityMainActivity.class).setup();
        SDKMiddleware middleware = SDKMiddleware.getInstance();
        // init with "{}" makes the demo SDK send OnInitSDKResult with {"result":0}.
        middleware.init("{}");
        assertEquals("{\"result\":0}", UnityLog.last("OnInitSDKResult"));
        // The demo channel names itself editor and reports 0 for both login and pay type.
        assertEquals("{\"channelName\":\"editor\"}", middleware.getChannelInfo());
        assertEquals(0, middleware.getLoginType());
        assertEquals(0, middleware.getPayType());

        middleware.pay("{}");
        middleware.login("{}");
        middleware.logout("{}");
        middleware.changeAccount("{}");
        middleware.exit("{}");
        middleware.didExit("{}");
        middleware.emitGameEvent("{}");
        // None of the other calls sends another init result, so the count stays at one.
        assertEquals(1, UnityLog.messages("OnInitSDKResult").size());
    }
}
