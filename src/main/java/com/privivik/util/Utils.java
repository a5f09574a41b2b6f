/*
 * Static helpers shared by the screens: boolean flags and user strings in the default
 * SharedPreferences, network and device checks, one global progress dialog, hashing, dates,
 * weather icons, bitmap scaling and compression, and loading article pages. showArticleList ties
 * several together: it checks the network, opens the dialog and runs a GetContentTask. On the main
 * thread it then closes the dialog, appends rows to the adapter and drops the footer once every
 * row is loaded.
 */
package com.privivik.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.privivik.activity.BuildConfig;
import com.privivik.activity.R;
import com.privivik.adapter.ArticleListAdapter;
import com.privivik.inteface.LoadDataListener;
import com.privivik.network.GetContentTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class Utils {

	/** 当前显示的加载对话框，同一时间只有一个 */
	private static ProgressDialog dialog = null;

	private static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 是否第一次运行，只有第一次返回true
	 */
	public static boolean isFirstRun(Context context) {
		// The flag defaults to true and is written as false on the first read, so only the first
		// call ever returns true; commit writes synchronously before returning.
		boolean first = preferences(context).getBoolean("isFirstRun", true);
		if (first) {
			preferences(context).edit().putBoolean("isFirstRun", false).commit();
		}
		return first;
	}

	/**
	 * 读取开关，未设置时为true
	 */
	public static boolean sharedPreferencesUtil(Context context, String key) {
		return preferences(context).getBoolean(key, true);
	}

	/**
	 * 保存开关
	 */
	public static void sharedPreferencesUtil(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).commit();
	}

	public static String getUser(Context context, String key) {
		// A missing key reads as an empty string, never null.
		return preferences(context).getString(key, "");
	}

	public static void setUser(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 检测网络是否连接
	 */
	public static boolean isConnectionInterNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 手机IMEI，读不到时为空串
	 */
	public static String getPhoneImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Without the phone permission getDeviceId throws SecurityException; that case and a null
		// id both give an empty string.
		try {
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getMd5Value(String str) {
		try {
			// Null input is hashed as an empty string. Each digest byte becomes two lowercase hex
			// digits, giving 32 characters, and & 0xff keeps a negative byte such as -1 printing
			// as ff.
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					(str == null ? "" : str).getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static void print(String tag, String msg) {
		// Messages are logged only in debug builds.
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void startDialog(Context context, int resId) {
		// Any dialog still open is dismissed first, so the static field tracks at most one dialog
		// and an earlier one is never left orphaned.
		stopDialog();
		dialog = ProgressDialog.show(context, context.getString(R.string.loadTitle),
				context.getString(resId));
	}

	public static void stopDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 当前版本名
	 */
	public static String getAppVersion(Context context) {
		try {
			// The installed versionName is returned; an empty string is returned if the package
			// lookup fails.
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static void delFile(String path) {
		File file = new File(path);
		// A missing path is a no-op, and the result of delete is ignored.
		if (file.exists()) {
			file.delete();
		}
	}

	public static boolean hasSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasCurrentStr(String str, String[] arr) {
		// str is compared by calling equals on each element, so arr and its entries must be
		// non-null; a null str simply never matches.
		for (String s : arr) {
			if (s.equals(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 加载文章列表，追加到adapter，全部加载后移除footView
	 */
	public static void showArticleList(final Context context, String url,
			final ArticleListAdapter adapter, final ListView list, final View footView) {
		// When offline, a toast is shown and nothing is started, so no dialog opens.
		if (!isConnectionInterNet(context)) {
			Toast.makeText(context, "请检查网络连接!", Toast.LENGTH_LONG).show();
			return;
		}
		startDialog(context, R.string.loadMsg);
		new GetContentTask(url, new LoadDataListener() {
			@Override
			public void onLoadJsonListener(String result) {
				// The dialog is closed before the result is checked, so a failed request (null)
				// closes it and leaves the list unchanged without a message.
				stopDialog();
				if (result == null) {
					return;
				}
				try {
					JSONObject root = new JSONObject(result);
					JSONArray items = root.getJSONArray("items");
					for (int i = 0; i < items.length(); i++) {
						JSONObject jo = items.getJSONObject(i);
						// A null or missing id or title is stored as an empty string.
						adapter.addModel(jo.isNull("id") ? "" : jo.getString("id"),
								jo.isNull("title") ? "" : jo.getString("title"));
					}
					// total is read after the rows are appended. With 10 rows and a total of 10
					// the footer is removed; with a total of 25 it stays for the next page. If
					// total is missing, the rows already added remain and only the toast reports
					// the problem.
					adapter.setTotal(root.getInt("total"));
					if (adapter.getCount() >= adapter.getTotal()) {
						list.removeFooterView(footView);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "数据格式异常", Toast.LENGTH_SHORT).show();
				}
			}
		}).execute();
	}

	/**
	 * 天气图标代码对应的图片
	 */
	public static Map<String, Integer> getMap() {
		// A new map is built on every call; an unknown icon code gives null from get.
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("qing", R.drawable.qing_big);
		map.put("duoyun", R.drawable.duoyun_big);
		map.put("yin", R.drawable.yin_big);
		map.put("xiaoyu", R.drawable.xiaoyu_big);
		map.put("zhongyu", R.drawable.zhongyu_big);
		map.put("dayu", R.drawable.dayu_big);
		map.put("baoyu", R.drawable.baoyu_big);
		map.put("dabaoyu", R.drawable.dabaoyu_big);
		map.put("tedabaoyu", R.drawable.tedabaoyu_big);
		map.put("zhenyu", R.drawable.zhenyu_big);
		map.put("leizhenyu", R.drawable.leizhenyu_big);
		map.put("dongyu", R.drawable.dongyu_big);
		map.put("yujiaxue", R.drawable.yujiaxue_big);
		map.put("xiaoxue", R.drawable.xiaoxue_big);
		map.put("zhongxue", R.drawable.zhongxue_big);
		map.put("daxue", R.drawable.daxue_big);
		map.put("baoxue", R.drawable.baoxue_big);
		map.put("zhenxue", R.drawable.zhenxue_big);
		map.put("bingbao", R.drawable.bingbao_big);
		map.put("wu", R.drawable.wu_big);
		map.put("shachenbao", R.drawable.shachenbao_big);
		map.put("blowingsand", R.drawable.blowingsand);
		map.put("hail", R.drawable.hail);
		map.put("haze", R.drawable.haze);
		map.put("typhoon", R.drawable.typhoon);
		return map;
	}

	public static String getDate(long ms) {
		// The date is formatted in the device's default time zone and locale.
		return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(ms));
	}

	/**
	 * 星期几，0为星期日
	 */
	public static int getWeek(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 to 6; a
		// Wednesday gives 3.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * 按宽度等比缩放图片
	 */
	public static Bitmap zoomPoliceImg(Bitmap bitmap, int width) {
		if (bitmap == null) {
			return null;
		}
		// Height keeps the aspect ratio in integer math, multiplying before dividing: a 400x300
		// bitmap scaled to width 200 gives height 150.
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 压缩图片到100KB以内
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops by 10 from 100 while the JPEG measures over 100 KB, and stops at 10
		// whatever the size. Sizes are whole KB after integer division, so 100.9 KB counts as 100
		// and passes.
		while (baos.toByteArray().length / 1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// The returned bitmap is decoded from the JPEG bytes, so it carries JPEG loss rather than
		// the original pixels.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	/**
	 * 按需要的宽高采样读取图片
	 */
	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight and decodes no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// The sample size doubles while the halved image still covers the request. A 4000x3000
		// file with a request of 1000x750 gives 4, which decodes to 1000x750; a requested width of
		// 1100 stops at 2.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		// The flag must be cleared, or the second decode would again return no pixels.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
