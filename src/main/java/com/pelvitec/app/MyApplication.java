/*
 * Records screen metrics in static fields and sets up the image loader and the RongIM client when
 * the process starts. It also keeps the signed-in user's profile in the private "User_Info"
 * preferences, which saveLoginInfo, cleanLoginInfo and getLoginInfo all read and write. A static
 * isLogin flag mirrors the last save or clear for the life of the process. isUserLogin and
 * isFirstLogin read the stored preferences instead of that flag.
 */
package com.pelvitec.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.cytarex.R;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pelvitec.a_bean.UserBean;

import io.rong.imkit.RongIM;

public class MyApplication extends Application {
	private boolean isdebug = false;
	/**
	 * Static, so every caller sees one value. It starts false in each new process until
	 * saveLoginInfo or setLogin sets it.
	 */
	private static boolean isLogin = false;
	public static Context CONTEXT;
	SharedPreferences spf;
	SharedPreferences Preferences;
	SharedPreferences.Editor editor;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int displaypixels = 0;
	public static double scale = 0;
	public static float density = 0.0f;

	@Override
	public void onCreate() {
		super.onCreate();
		CONTEXT = this;
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		displaypixels = screenWidth * screenHeight;
		// Scale is relative to a 480-pixel-wide screen: a width of 1080 pixels gives 2.25.
		scale = screenWidth / 480.0;
		density = dm.density;
		if (isdebug) {
			MyCrashHandler crashHandler = MyCrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
		}
		initImageLoader(getApplicationContext());
		RongIM.init(this, "YOUR_RONG_APP_KEY", R.drawable.luncher);
	}

	private static void initImageLoader(Context context) {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		// Three loader threads in LIFO order, so the most recently requested image starts first;
		// memory uses a 2 MB LRU cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSizePercentage(13)
				.defaultDisplayImageOptions(defaultOptions)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	public void saveLoginInfo(UserBean ub) {
		spf = getSharedPreferences("User_Info", MODE_PRIVATE);
		spf.edit().putString("HeadImg", ub.getHeadImg())
				.putString("NickName", ub.getNickName())
				.putString("LoginId", ub.getLoginId())
				.putString("Sign", ub.getSign())
				.putString("token", ub.getToken()).commit();
		isLogin = true;
	}

	public void cleanLoginInfo() {
		// Keys are overwritten with empty strings rather than removed, and getLoginInfo and
		// isUserLogin read these as signed out. The cached "json" entry in "Chunyoulist" is also
		// cleared.
		spf = getSharedPreferences("User_Info", MODE_PRIVATE);
		spf.edit().putString("HeadImg", "").putString("NickName", "")
				.putString("LoginId", "").putString("Cookies", "")
				.putString("Sign", "").putString("token", "").commit();
		Preferences = getSharedPreferences("Chunyoulist", MODE_PRIVATE);
		editor = Preferences.edit();
		editor.putString("json", "");
		editor.commit();
		isLogin = false;
	}

	public UserBean getLoginInfo() {
		UserBean ub = new UserBean();
		// Missing keys read back as empty strings, so a user who was never saved yields an
		// all-empty UserBean.
		spf = getSharedPreferences("User_Info", MODE_PRIVATE);
		ub.setHeadImg(spf.getString("HeadImg", ""));
		ub.setLoginId(spf.getString("LoginId", ""));
		ub.setNickName(spf.getString("NickName", ""));
		ub.setCookies(spf.getString("Cookies", ""));
		ub.setSign(spf.getString("Sign", ""));
		ub.setToken(spf.getString("token", ""));
		return ub;
	}

	public boolean getLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		MyApplication.isLogin = isLogin;
	}

	public boolean isUserLogin() {
		UserBean ub = getLoginInfo();
		// Needs both a stored Cookies value and a stored LoginId; the static isLogin flag is not
		// checked.
		if ("".equals(ub.getCookies()) || "".equals(ub.getLoginId())) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isFirstLogin() {
		spf = getSharedPreferences("User_Info", MODE_PRIVATE);
		// A launch counter kept as a string, defaulting to "1". The first call reads 1, stores "2"
		// and returns true; later calls return false and keep counting up.
		int isfirst = Integer.parseInt(spf.getString("IsFristLaunch", "1"));
		if (1 == isfirst) {
			spf.edit()
					.putString("IsFristLaunch", isfirst + 1 + "")
					.commit();
			return true;
		} else {
			spf.edit()
					.putString("IsFristLaunch", isfirst + 1 + "")
					.commit();
			return false;
		}
	}

}
