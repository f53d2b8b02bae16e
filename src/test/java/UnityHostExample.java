import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Plays the Unity engine's part: starts the host activity -Dactivity under Robolectric, then makes
 * the calls in -Dcall ("package.Class.method [argument]", separated by ';') the way the game's C#
 * makes them, and prints each return value and the log, where the messages to Unity appear.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        String host = System.getProperty("activity", "com.tortalix.sdk.SkillMainActivity");
        Robolectric.buildActivity(Class.forName(host).asSubclass(Activity.class)).setup();
        for (String call : System.getProperty("call", "").split(";")) {
            call = call.trim();
            if (call.isEmpty())
                continue;
            int space = call.indexOf(' ');
            String name = space < 0 ? call : call.substring(0, space);
            String argument = space < 0 ? null : call.substring(space + 1).trim();
            int dot = name.lastIndexOf('.');
            Class<?> type = Class.forName(name.substring(0, dot));
            Method method = argument == null ? type.getMethod(name.substring(dot + 1))
                    : type.getMethod(name.substring(dot + 1), String.class);
            Object target = Modifier.isStatic(method.getModifiers()) ? null : type.getMethod("getInstance").invoke(null);
            Object result = argument == null ? method.invoke(target) : method.invoke(target, argument);
            ShadowLooper.idleMainLooper();
            System.out.println(call + " -> " + result);
        }
    }
}
