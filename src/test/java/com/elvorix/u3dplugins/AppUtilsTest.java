/*
 * Tests two AppUtils classes side by side under Robolectric, this package's and com.sydatix's,
 * against a UnityMainActivity freshly set up before each test. Several tests call
 * com.sydatix.AppUtils.init first, and the paired asserts show both classes giving the same
 * answers for streaming assets, JSON, device figures, the photo album and logging.
 */
package com.elvorix.u3dplugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.sydatix.UnityMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    /**
     * Expected bytes of data/hello.txt in the streaming assets, trailing newline included,
     * compared byte for byte.
     */
    private static final byte[] HELLO = "hello streaming assets\n".getBytes(StandardCharsets.UTF_8);
    private UnityMainActivity activity;

    @Before
    public void start() {
        // setup runs create, start and resume, so whatever the activity prepares in those
        // callbacks is in place before each test.
        activity = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
    }

    @Test
    public void initFromTheActivityAndFromUnity() {
        assertEquals(activity.getPackageCodePath(), AppUtils.dataPath());
        assertEquals("jar:file://" + activity.getPackageCodePath() + "!/assets", AppUtils.streamingAssetsPath());
        // init reports true here, and the load right after shows the asset reader works straight
        // away.
        assertTrue(com.sydatix.AppUtils.init());
        assertArrayEquals(HELLO, com.sydatix.AppUtils.loadFromStreamingAssets("data/hello.txt"));
    }

    @Test
    public void streamingAssets() {
        com.sydatix.AppUtils.init();
        assertArrayEquals(HELLO, AppUtils.loadFromStreamingAssets("data/hello.txt"));
        assertTrue(Arrays.asList(AppUtils.listInStreamingAssets("data")).contains("hello.txt"));
        assertTrue(Arrays.asList(com.sydatix.AppUtils.listInStreamingAssets("data")).contains("hello.txt"));
        assertTrue(AppUtils.existInStreamingAssets("data/hello.txt"));
        assertTrue(com.sydatix.AppUtils.existInStreamingAssets("data/hello.txt"));

        // A missing file gives null or false, and a null path does the same rather than throwing.
        assertNull(AppUtils.loadFromStreamingAssets("data/missing.txt"));
        assertNull(com.sydatix.AppUtils.loadFromStreamingAssets(null));
        assertFalse(AppUtils.existInStreamingAssets("data/missing.txt"));
        assertFalse(com.sydatix.AppUtils.existInStreamingAssets(null));
    }

    @Test
    public void json() {
        // Arguments pair up as key then value; a trailing key with no value is dropped, so
        // "a",1,"b","x","unpaired" gives {"a":1,"b":"x"}.
        assertEquals("{\"a\":1,\"b\":\"x\"}", AppUtils.wrapToJson("a", 1, "b", "x", "unpaired"));
        assertEquals("{\"a\":1}", com.sydatix.AppUtils.wrapToJson("a", 1, "unpaired"));
        Map<String, Object> map = AppUtils.jsonToMap("{\"a\":1,\"b\":\"x\"}");
        // The number comes back as the Integer 1, which is what assertEquals compares against.
        assertEquals(1, map.get("a"));
        assertEquals("x", map.get("b"));
        assertEquals("x", com.sydatix.AppUtils.jsonToMap("{\"b\":\"x\"}").get("b"));
        // Malformed and empty input both give an empty map, not null and not an exception.
        assertTrue(AppUtils.jsonToMap("{not json").isEmpty());
        assertTrue(com.sydatix.AppUtils.jsonToMap("").isEmpty());
    }

    @Test
    public void deviceFigures() {
        com.sydatix.AppUtils.init();
        // Free space on external storage must be positive here, and without emulated storage
        // getStorageAvailaleSize returns exactly that.
        long external = Environment.getExternalStorageDirectory().getFreeSpace();
        assertTrue(external > 0);
        assertEquals(external, AppUtils.getStorageAvailaleSize());
        // Once external storage is reported as emulated, getStoragilaleSize returns the data
        // directory's free space instead.
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        assertEquals(Environment.getDataDirectory().getFreeSpace(), com.sydatix.AppUtils.getStoragilaleSize());

        // Sent sticky so the battery state is still there when it is read afterwards; level 57
        // reads back as exactly 0.57f (delta 0).
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        assertEquals(0.57f, AppUtils.getBatteryLevel(), 0f);
        assertEquals(0.57f, com.sydatix.AppUtils.getBatteryLevel(), 0f);

        ActivityManager manager = activity.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 300 and 1000 differ, so reading availMem and totalMem the wrong way round would fail.
        memory.availMem = 300;
        memory.totalMem = 1000;
        shadowOf(manager).setMemoryInfo(memory);
        ConfigurationInfo configuration = new ConfigurationInfo();
        // GLES version packed as major in the upper 16 bits and minor in the lower, here 3.1;
        // getGLESVersion returns the packed int unchanged.
        configuration.reqGlEsVersion = 0x00030001;
        shadowOf(manager).setDeviceConfigurationInfo(configuration);
        assertEquals(300, AppUtils.getAvailMemory());
        assertEquals(1000, com.sydatix.AppUtils.getTotalMemory());
        assertEquals(0x00030001, AppUtils.getGLESVersion());
        // App memory has no value set by the test, so it is only required to be positive.
        assertTrue(com.sydatix.AppUtils.getAppMemory() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the media store decodes the image
    public void flushPhotoAlbumInsertsAndScans() throws Exception {
        // A real 2x2 PNG, so the media store can decode the file it is asked to insert.
        File image = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppUtils.flushPhotoAlbum(image.getPath());
        ContentResolver resolver = activity.getContentResolver();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(resolver).getInsertStatements().get(0).getUri());
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(0).getAction());
        assertEquals("file://" + image.getPath(), broadcasts.get(0).getDataString());

        com.sydatix.AppUtils.init();
        com.sydatix.AppUtils.flushPhotoAlbum("/missing.png");
        assertEquals(1, shadowOf(resolver).getInsertStatements().size());
        assertEquals("file:///missing.png", broadcasts.get(1).getDataString());
    }

    @Test
    public void screenBrightnessDimsOnceAndRestoresOnce() {
        ContentResolver resolver = activity.getContentResolver();
        AppUtils.setScreenBrightness(true); // nothing saved from an earlier test
        // Known starting values, brightness 200 in automatic mode, that the dim should save and
        // the restore should bring back.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

        // Dimming twice in a row sets brightness 1 in manual mode; the second dim must not
        // overwrite what the first saved, as the 200 restored below shows.
        AppUtils.setScreenBrightness(false);
        AppUtils.setScreenBrightness(false);
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        // Restore brings back both saved values, brightness 200 and automatic mode.
        AppUtils.setScreenBrightness(true);
        assertEquals(200, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // A second restore leaves a manual change of 50 alone, so one dim allows one restore.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 50);
        AppUtils.setScreenBrightness(true);
        assertEquals(50, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void logLinesCarryTheUnityTagAndPrefix() {
        // Cleared first so that entries 0 to 2 of the Unity tag are exactly these three calls.
        ShadowLog.clear();
        AppUtils.logD("d");
        AppUtils.logW("w");
        com.sydatix.AppUtils.logE("e");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        // Each level maps to its Android log priority, and every message gets the "Native : "
        // prefix under the tag Unity.
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("Native : d", logs.get(0).msg);
        assertEquals(Log.WARN, logs.get(1).type);
        assertEquals("Native : w", logs.get(1).msg);
        assertEquals(Log.ERROR, logs.get(2).type);
        assertEquals("Native : e", logs.get(2).msg);
    }
}
