/*
 * Reads the messages sent to Unity's PlatformUtils object back from Robolectric's log under tag
 * Unity, where each send appears as "UnitySendMessage PlatformUtils", the method, then the
 * payload. Tests ask for all payloads of a method, the latest one, or whether any line of a tag
 * contains some text.
 */
package com.tortalix.sdk;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The messages that the Unity stand-in received, read from the log it writes. */
public class UnityLog {
    public static List<String> messages(String method) {
        // The trailing space keeps a method from matching another whose name it begins, and leaves
        // only the payload after the prefix.
        String prefix = "UnitySendMessage PlatformUtils " + method + " ";
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            if (item.msg.startsWith(prefix))
                found.add(item.msg.substring(prefix.length()));
        return found;
    }

    public static String last(String method) {
        List<String> found = messages(method);
        // null when nothing was sent for that method.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.contains(text))
                return true;
        return false;
    }
}
