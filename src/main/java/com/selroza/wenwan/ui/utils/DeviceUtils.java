/*
 * Static helpers that read platform state for the UI: API level checks, screen size and density,
 * device model matching, free storage, soft keyboard control, the first CPU line, launching
 * another package and building a device UUID. Each call queries the system afresh and keeps no
 * state, and the ratio helpers are plain arithmetic on the numbers passed in. Failures are mostly
 * absorbed: storage returns a sentinel, CPU info returns whatever it had read, and a missing
 * package is only logged.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.UUID;

/**
 * 设备相关的工具方法。
 */
public class DeviceUtils {

	/**
	 * Returned by getAvailableSdCardBytes when the storage query throws; because it is negative it
	 * cannot be mistaken for a byte count.
	 */
	private final static long UNKNOWN_SIZE = -2L;

	/**
	 * 判断当前系统版本，是不是Froyo版本或更新版本
	 */
	public static boolean isFroyoOrLater() {
		// CHECKSTYLE:OFF
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
		// CHECKSTYLE:ON
	}

	public static boolean isGingerbreadOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isHoneycombMr1OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	public static boolean isIceCreamSandwichOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}

	public static String getSdkVersion() {
		return Build.VERSION.SDK;
	}

	/**
	 * 设备是否是大屏幕
	 * 
	 * @param context
	 *            程序上下文
	 * @return 如果是大屏幕设备，会返回true
	 */
	public static boolean isLargeScreen(Context context) {
		// Keeps only the size bits of screenLayout. The size constants rise from small to xlarge,
		// so >= LARGE also accepts extra-large screens.
		int screenSize = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 判断当前设备是不是平板。
	 */
	public static boolean isTablet(Context context) {
		// Both checks must pass, so a large screen on a pre-Honeycomb release is not counted as a
		// tablet.
		return isHoneycombOrLater() && isLargeScreen(context);
	}

	/**
	 * 获取当前设备型号
	 */
	public static String getDeviceModel() {
		return StringUtils.trimSafe(android.os.Build.MODEL);
	}

	/**
	 * 判断当前设备是否是魅族手机
	 */
	public static boolean isMeizu() {
		// Case-insensitive substring match on the model name, so a model containing meizu in any
		// case matches. The HTC and Xiaomi checks use the same pattern.
		return getDeviceModel().toLowerCase().indexOf("meizu") != -1;
	}

	/**
	 * 判断当前设备是否是HTC手机
	 */
	public static boolean isHtc() {
		return getDeviceModel().toLowerCase().indexOf("htc") != -1;
	}

	/**
	 * 判断当前设备是否是Xiaomi手机
	 */
	public static boolean isXiaomi() {
		return getDeviceModel().toLowerCase().indexOf("xiaomi") != -1;
	}

	/**
	 * 获取当前设备制造商
	 */
	public static String getDeviceManufacturer() {
		return StringUtils.trimSafe(android.os.Build.MANUFACTURER);
	}

	/**
	 * 获取当前屏幕的高度
	 * 
	 * @param context
	 *            程序上下文
	 * 
	 * @return 当前屏幕的高度
	 */
	public static int getScreenHeight(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getHeight();
	}

	/**
	 * 获取当前屏幕的宽度
	 * 
	 * @param context
	 *            程序上下文
	 * 
	 * @return 当前屏幕的宽度
	 */
	public static int getScreenWidth(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getWidth();
	}

	/**
	 * @return The display density.
	 */
	public static float getScreenDensity(Context context) {
		return context.getApplicationContext().getResources()
				.getDisplayMetrics().density;
	}

	/**
	 * Get the fit width and height size by specified ratio.
	 * 
	 * @param ratioX
	 *            比如宽高比是 4/3
	 * @param ratioY
	 *            比如宽高比是 4/3
	 * @param context
	 *            Context for get display
	 * @return int[2]的数组，下标为0对于宽度，下标为1对应高度。
	 */
	public static int[] getFitScreenSize(int ratioX, int ratioY, Context context) {
		int screenWidth = getScreenWidth(context);
		int screenHeight = getScreenHeight(context);

		// Compares ratioX*height with width*ratioY to avoid division. A relatively taller screen
		// has its height cut, a wider one has its width cut, and an exact match keeps both.
		// Example: 1080x1920 at 4:3 gives 7680 > 3240, so height = 1080*3/4 = 810 and the result
		// is {1080, 810}.
		if (ratioX * screenHeight > screenWidth * ratioY) {
			// need falg to screenHeight
			screenHeight = screenWidth * ratioY / ratioX;
		} else if (ratioX * screenHeight < screenWidth * ratioY) {
			// need falg to screenWidth
			screenWidth = screenHeight * ratioX / ratioY;
		}

		return new int[] { screenWidth, screenHeight };
	}

	/**
	 * 按比例缩放一个矩形。
	 * 
	 * @param width
	 *            矩形原来的宽度。
	 * @param height
	 *            矩形原来的高度。
	 */
	public static int[] fitSizeToRatio(int ratioX, int ratioY, int width,
			int height) {
		int fitWidth = width;
		int fitHeight = height;

		// Same rule as getFitScreenSize, applied to the given size, and integer division
		// truncates. Example: 400x100 at 16:9 gives 1600 < 3600, so width = 100*16/9 = 177 and the
		// result is {177, 100}.
		if (ratioX * fitHeight > fitWidth * ratioY) {
			// need falg to screenHeight
			fitHeight = fitWidth * ratioY / ratioX;
		} else if (ratioX * fitHeight < fitWidth * ratioY) {
			// need falg to screenWidth
			fitWidth = fitHeight * ratioX / ratioY;
		}

		return new int[] { fitWidth, fitHeight };
	}

	/**
	 * 设置当前窗口的亮度水平
	 * 
	 * @param activity
	 *            欲设置亮度的界面上下文
	 * @param screenBrightness
	 *            窗口亮度
	 */
	public static void setWindowBrightness(Activity activity,
			float screenBrightness) {
		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		params.screenBrightness = screenBrightness;
		// Clamps the value into 0.01 to 1.0, so the window is never set fully dark, and any
		// negative value, including -1, becomes 0.01.
		if (params.screenBrightness > 1.0f) {
			params.screenBrightness = 1.0f;
		} else if (params.screenBrightness < 0.01f) {
			params.screenBrightness = 0.01f;
		}
		activity.getWindow().setAttributes(params);
	}

	/**
	 * 获取当前设备可用的SDCard空间大小
	 * 
	 * @return 大小以B为单位
	 */
	public static long getAvailableSdCardBytes() {
		long size = UNKNOWN_SIZE;
		try {
			String sdcard = Environment.getExternalStorageDirectory()
					.toString();

			StatFs statFs = new StatFs(sdcard);

			// The cast widens to long before the multiply. For example, 1,000,000 blocks of 4096
			// bytes is 4,096,000,000, which is larger than an int can hold.
			size = (long) statFs.getAvailableBlocks()
					* statFs.getBlockSize();
		} catch (RuntimeException e) {
			// nothing
		}
		return size;
	}

	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS keeps a keyboard open if it was shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void toggleSoftKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	protected boolean isHardKeyboardExposed(Context context) {
		// HARDKEYBOARDHIDDEN_NO means a hardware keyboard is currently exposed.
		return context.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
	}

	public static String getCpuInfo() {
		String path = "/proc/cpuinfo";
		String cpuInfo = "";

		try {
			File file = new File(path);
			if (file.exists()) {
				FileReader fr = new FileReader(path);
				BufferedReader reader = new BufferedReader(fr, 8192);
				// Only the first line is read. An empty file leaves cpuInfo null, and null is then
				// returned, while a missing file returns the empty string.
				cpuInfo = reader.readLine();
				reader.close();

				if (cpuInfo != null) {
					String[] parts = cpuInfo.split(":");
					// Keeps the first word after the first colon: "Processor : ARMv7 rev 2" gives
					// "ARMv7". A line with no colon throws here, and the catch below then returns
					// the whole raw line already held in cpuInfo.
					cpuInfo = parts[1].trim().split(" ")[0];
				}
			}
		} catch (IOException e) {
		} catch (Exception e) {
		}

		return cpuInfo;
	}

	public static void launchAppByPackage(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);
			Iterator<ResolveInfo> iterator = pm
					.queryIntentActivities(resolveIntent, 0).iterator();
			// the package may have no launcher activity
			ResolveInfo ri = iterator.hasNext() ? iterator.next() : null;
			// Only the first launcher activity the query returns is started; a package with none
			// is left alone.
			if (ri != null) {
				String className = ri.activityInfo.name;

				ComponentName componentName = new ComponentName(packageName,
						className);
				resolveIntent.setComponent(componentName);
				context.startActivity(resolveIntent);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// getPackageInfo throws this when the package is not installed; it is logged and
			// nothing is started.
			LogUtils.error(e);
		}

	}

	public static String getDeviceUuid(Context context) {

		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with an empty string turns a null result into the text "null", so hashCode
		// below never runs on null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		// The ANDROID_ID hash fills the high 64 bits. The low 64 bits hold the device id hash
		// shifted up 32 and ORed with the SIM serial hash, which is sign-extended, so a negative
		// serial hash sets all upper 32 bits of that half.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}
}
