/*
 * Static Unity helpers in the com.sydatix package covering asset reading, storage, memory, battery
 * and GLES queries, gallery saving, flat JSON conversion and logging. init takes the activity from
 * UnityPlayer.currentActivity instead of a parameter. It stores that activity and its AssetManager
 * in static fields that the other methods read, so calls made before init fail with
 * NullPointerException. Each asset lookup logs the requested name before it touches the
 * AssetManager.
 */
package com.sydatix;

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
import android.util.Log;

import com.unity3d.player.UnityPlayer;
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
	/**
	 * Cast from UnityPlayer.currentActivity, so that activity must be a UnityPlayerActivity or
	 * init throws ClassCastException.
	 */
	static UnityPlayerActivity activity;
	static AssetManager assetManager;

	/**
	 * UnityMainActivity initializes the com.elvorix.u3dplugins copy, so this class needs its own
	 * call. It reads UnityPlayer.currentActivity and must run after Unity has set that field.
	 * Always returns true.
	 */
	public static boolean init() {
		logD("com.sydatix init libutils");
		activity = (UnityPlayerActivity) UnityPlayer.currentActivity;
		// Read from UnityPlayer.currentActivity again. If that is null, this line throws before
		// either log line runs.
		assetManager = UnityPlayer.currentActivity.getAssets();
		logD("com.sydatix init activity is :"+(activity==null?"failed":"ok"));
		logD("com.sydatix init activity is :"+(assetManager==null?"failed":"ok"));

		return true;
	}

	/**
	 * 加载资源文件
	 * 
	 * @param fileName
	 *            文件全路径
	 * @return 字节数据
	 */
	public static byte[] loadFromStreamingAssets(String fileName) {
		try {
			// A null name is logged as <null>. open then throws, and the outer catch returns null.
			logD("com.sydatix load stream assets:"+(fileName == null ? "<null>" : fileName ) );
			// The inner try closes the stream on every path, and its exceptions fall through to
			// the outer catch.
			try (InputStream in = assetManager.open(fileName)) {
				// available() serves as the full size, so a short stream leaves zeros at the end
				// of buf.
				int len = in.available();
				byte buf[] = new byte[len];
				// One read may return fewer bytes than asked, so reading goes on until the buffer is full.
				int off = 0, n;
				while (off < len && (n = in.read(buf, off, len - off)) > 0)
					off += n;
				return buf;
			}
		} catch (Exception ex) {
			logE(ex.toString());
		}
		return null;
	}

	public static String[] listInStreamingAssets(String filePath) {
		try {
			logD("com.sydatix list stream assets:"+(filePath == null ? "<null>" : filePath ) );

			return assetManager.list(filePath);
		} catch (Exception ex) {
			logE(ex.toString());
		}
		return null;
	}

	public static boolean existInStreamingAssets(String fileName) {
		try {
			logD("com.sydatix check stream assets:"+(fileName == null ? "<null>" : fileName ) );
			// Any exception, whatever its cause, is reported as false.
			assetManager.open(fileName).close();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static long getStoragilaleSize(){
		// Emulated external storage shares the data partition, so free space is measured there.
		// Before API 9 the largest long is returned.
		if(Build.VERSION.SDK_INT >=9 ){
			File dir;
			if(Environment.isExternalStorageEmulated())
				dir = Environment.getDataDirectory();
			else
				dir = Environment.getExternalStorageDirectory();
			return dir.getFreeSpace() ;
		}
		return Long.MAX_VALUE;
	}


	//刷新相册save some img.
	public static void flushPhotoAlbum(String path){
		File file = new File(path);

		try {
			// A missing file is only printed, and the media scan broadcast is sent regardless.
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
			// Arguments are read as pairs: ("channelName", "editor") yields
			// {"channelName":"editor"}. An odd final argument is ignored. A non-String key throws
			// ClassCastException, which passes this catch.
			for(int i=0;i+1< args.length;){
				json.key((String)args[i++]).value(args[i++]);
			}
			json.endObject();
		} catch (JSONException e) {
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
			// A parse failure leaves the map empty, never null.
			JSONObject json = new JSONObject(jsonstr);
			for(Iterator<String> it = json.keys();it.hasNext();){
				String key = it.next();
				// Nested JSON keeps its org.json type in the map.
				Object data = json.get(key);
				out.put(key, data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out;
	}


	public static float getBatteryLevel(){
		// A null receiver just fetches the sticky battery intent without registering anything.
		Intent batteryIntent =  activity.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra("level", 0);
		// A level of 80 returns 0.8, and a missing level returns 0.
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

	public static long getAppMemory(){
		// Heap reserved by the runtime, free parts included.
		return Runtime.getRuntime().totalMemory();
	}

	public static int getGLESVersion(){
		final ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
		// The major version sits in the high 16 bits and the minor in the low 16, so 0x00020000 is
		// 2.0.
		return configurationInfo.reqGlEsVersion;
	}
	public static void logD(String txt){
		Log.d("Unity","Native : "+txt);
	}

	public static void logW(String txt){
		Log.w("Unity", "Native : "+txt);
	}
	public static void logE(String txt){
		Log.e("Unity", "Native : "+txt);
	}
}
