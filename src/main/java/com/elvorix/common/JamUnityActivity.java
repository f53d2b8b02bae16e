package com.elvorix.common;

import com.unity3d.player.UnityPlayerActivity;

// Unity host activity that the channels' main activities extend.
public class JamUnityActivity extends UnityPlayerActivity {
}
