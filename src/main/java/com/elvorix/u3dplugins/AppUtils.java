/*
 * Static helpers for Unity-side native code. They read packed assets, report storage, memory,
 * battery and GLES details, save images to the gallery, build and parse flat JSON, log under the
 * "Unity" tag, and lower or restore screen brightness. init stores the activity and its
 * AssetManager in static fields that most other methods read, so it has to run first. Before init,
 * those methods throw NullPointerException. The brightness method keeps a backup between calls in
 * two more static fields.
 */
package com.elvorix.u3dplugins;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

//helpers for Unity ,you can get activity/assetManger from here
public class AppUtils {
	static UnityPlayerActivity activity;
	static AssetManager assetManager;

	// backup of screen brightness and its mode
	static int curScreenBrightness = -1;
	/**
	 * Holds a saved value only while curScreenBrightness is not -1, the marker for "nothing
	 * saved".
	 */
	static int curScreenBrightnessMode;


	public static boolean init(UnityPlayerActivity activity) {
		AppUtils.activity = activity;
		AppUtils.assetManager = activity.getAssets();
		return true;
	}

	public static String streamingAssetsPath(){
		return "jar:file://"+dataPath()+"!/assets"; 
	}
	
	public static String dataPath(){
		// The APK file of the installed application.
		return activity.getApplication().getPackageCodePath();
	}

	/**
	 * 加载资源文件
	 * 
	 * @param fileName
	 *            文件全路径
	 * @return 字节数据
	 */
	public static byte[] loadFromStreamingAssets(String fileName) {
		try (InputStream in = assetManager.open(fileName)) {
			// available() is taken as the whole asset size. If the stream ends sooner, the unread
			// tail of buf stays zero.
			int len = in.available();
			byte buf[] = new byte[len];
			// One read may return fewer bytes than asked, so reading goes on until the buffer is full.
			int off = 0, n;
			while (off < len && (n = in.read(buf, off, len - off)) > 0)
				off += n;
			return buf;
		} catch (Exception ex) {
			logE(ex.toString());
		}
		// Any failure, including a missing asset or a null name, is logged and gives null.
		return null;
	}

	public static String[] listInStreamingAssets(String filePath) {
		try {

			// Returns the names directly under filePath. Failures are logged and give null.
			return assetManager.list(filePath);
		} catch (Exception ex) {
			logE(ex.toString());
		}
		return null;
	}

	public static boolean existInStreamingAssets(String fileName) {
		try {
			// Opening the asset is the existence test, and the stream is closed at once. Any
			// exception, not only a missing file, reports false.
			assetManager.open(fileName).close();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static long getStorageAvailaleSize(){
		if(Build.VERSION.SDK_INT >=9 ){
			File dir;
			// Emulated external storage lives on the data partition, so that partition's free
			// bytes are measured. Otherwise the external storage root's free bytes are measured.
			if(Environment.isExternalStorageEmulated())
				dir = Environment.getDataDirectory();
			else
				dir = Environment.getExternalStorageDirectory();
			return dir.getFreeSpace() ;
		}
		// Below API 9 no measurement is made and the largest long is returned.
		return Long.MAX_VALUE;
	}


	//刷新相册save some img.
	public static void flushPhotoAlbum(String path){
		File file = new File(path);

		try {
			// Copies the image into the MediaStore image table under its file name. If the file is
			// not found, the error is only printed and the scan broadcast below still goes out.
			MediaStore.Images.Media.insertImage(activity.getBaseContext().getContentResolver(),file.getAbsolutePath(), file.getName(), null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		activity.getBaseContext().sendBroadcast(

				new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+path)));
		logD("Saving img:"+path+" file:"+file.getName());
	}


	public static String wrapToJson(Object... args){
		JSONStringer json = new JSONStringer();

		try {
			json.object();
			// Arguments are read as key, value pairs, so ("result", 0) gives {"result":0}. A
			// trailing unpaired argument is skipped. A key that is not a String throws
			// ClassCastException, which this catch does not handle.
			for(int i=0;i+1< args.length;){
				json.key((String)args[i++]).value(args[i++]);
			}
			json.endObject();
		} catch (JSONException e) {
			// Errors from the stringer are printed and logged rather than thrown.
			e.printStackTrace();
			logE(e.toString());
		}
		//debug only
		logD("tojson:"+json.toString());
		return json.toString();
	}
	public static HashMap<String ,Object> jsonToMap(String jsonstr){
		HashMap<String ,Object> out = new HashMap<String, Object>();
		try {
			// If parsing fails, the constructor throws and an empty map comes back, never null.
			JSONObject json = new JSONObject(jsonstr);
			for(Iterator<String> it = json.keys();it.hasNext();){
				String key = it.next();
				// Values keep their org.json types: nested objects and arrays stay JSONObject and
				// JSONArray, and JSON null becomes JSONObject.NULL.
				Object data = json.get(key);
				out.put(key, data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out;
	}


	public static float getBatteryLevel(){
		// With a null receiver this only returns the sticky ACTION_BATTERY_CHANGED intent, so
		// nothing stays registered.
		Intent batteryIntent =  activity.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra("level", 0);
		// The level extra is divided by 100, so 57 gives 0.57. A missing extra gives 0.
		return (float)( (double)level/(double)100) ;
	}
	//系统可用内存
	public static long getAvailMemory() {//获取android当前可用内存大小
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);		
		return mi.availMem;
	}

	public static long getTotalMemory() {//获取android总内存大小
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.totalMem;
	}
	//程序占用内存
	public static long getAppMemory(){
		// The heap the Java runtime currently holds, including free space inside it, not only live
		// objects.
		return Runtime.getRuntime().totalMemory();
	}

	public static int getGLESVersion(){
		final ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
		// The version is packed with the major number in the high 16 bits and the minor in the low
		// 16, so 0x00030002 means 3.2.
		return configurationInfo.reqGlEsVersion;
	}
	public static void logD(String txt){
		// All three log helpers use the tag Unity and prefix the text with "Native : ".
		Log.d("Unity","Native : "+txt);
	}

	public static void logW(String txt){
		Log.w("Unity", "Native : "+txt);
	}
	public static void logE(String txt){
		Log.e("Unity", "Native : "+txt);
	}

	//brightness
	public static void setScreenBrightness(boolean auto){
		try{
			logD("setScreenBrightness:"+auto);
			// With auto true, the backup is restored if one exists and the marker goes back to -1.
			// Without a backup the call does nothing.
			if(auto){
				if(curScreenBrightness<0)
					return;
				int brightness = curScreenBrightness;
				curScreenBrightness = -1;
				Settings.System.putInt(activity.getContentResolver(), 
						Settings.System.SCREEN_BRIGHTNESS, brightness);
				Settings.System.putInt(activity.getContentResolver(), 
						Settings.System.SCREEN_BRIGHTNESS_MODE, curScreenBrightnessMode);
			}else{
				// A held backup means brightness is already lowered. Repeated calls therefore keep
				// the first saved values.
				if(curScreenBrightness != -1){
					return;
				}
				curScreenBrightness = Settings.System.getInt(activity.getContentResolver(), 
						Settings.System.SCREEN_BRIGHTNESS);
				curScreenBrightnessMode = Settings.System.getInt(activity.getContentResolver(), 
						Settings.System.SCREEN_BRIGHTNESS_MODE);
				// Automatic mode is switched to manual so that the fixed level written next is the
				// one in use.
				if(curScreenBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
					Settings.System.putInt(activity.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

				// 1 sits near the bottom of the 0..255 brightness range.
				Settings.System.putInt(activity.getContentResolver(), 
						Settings.System.SCREEN_BRIGHTNESS, 1);
			}

		} catch (Exception ex) {
			// A setting that cannot be read, or a write without permission to change system
			// settings, ends up here and is only logged.
			logD("setScreenBrightness:"+ex.toString());
		}

	}

}
