/*
 * Home screen: a six-cell grid and four image buttons each open another screen or start the
 * one-tap police call. When the network is up, onCreate reports the install (first run only) and
 * each use, and asks the server whether a newer version exists. getMyLocation then sets up
 * location tracking in every case. Each fix fills lat and lng, and reverse geocoding later fills
 * the static addressStr; uploadMsg reads all three when a call is reported. A version reply with a
 * non-empty link leads to a dialog, a background download, a package and signature check, and an
 * install intent. mHandler and myHandler receive the outcomes of the background threads on the
 * main thread.
 */
package com.privivik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.privivik.inteface.LoadDataListener;
import com.privivik.model.ReportsModel;
import com.privivik.network.AppCountThread;
import com.privivik.network.GetContentTask;
import com.privivik.network.ReportCallThread;
import com.privivik.util.Config;
import com.privivik.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public static String	TAG				= "mainActivity.class";
	/**
	 * Shared static address text, starting as a placeholder. Only the reverse-geocoding callback
	 * replaces it, so a report sent before any address arrives carries the placeholder.
	 */
	public static String	addressStr		= "正在获取位置信息...";
	private GridView		mainGrid;
	private ImageView		shareImg;
	private ImageView		settingImg;
	private ImageView		callPoliceImg;
	private ImageView		explainImg;
	private ProgressDialog	downLoadPd		= null;
	/**
	 * Latitude and longitude as decimal strings from the latest fix; they stay empty until the
	 * first fix arrives.
	 */
	private String			lat				= "";
	private String			lng				= "";
	/**
	 * Created in getMyLocation and registered or removed in onResume and onPause. onCreate always
	 * calls getMyLocation, so the listener is set before onResume uses it.
	 */
	LocationListener		mLocationListener= null;
	/**
	 * Parallel to imgArr: index i of both arrays makes grid cell i. This order must match the
	 * positions handled in onItemClick.
	 */
	private String[]		textArr			= { "举报中心", "防范提示", "警务报道", "服务指南", "生活资讯", "我的位置" };
	private int[]			imgArr			= { R.drawable.report_effect,
			R.drawable.prevention_effect, R.drawable.policereport_effect,
			R.drawable.service_effect, R.drawable.lifeinfo_effect,
			R.drawable.mylocation_effect	};


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		init();
		// 检测网络
		if (Utils.isConnectionInterNet(MainActivity.this)) {
			// 统计安装
			// 判断程序是否第一次运行
			if (Utils.sharedPreferencesUtil(MainActivity.this, Config.ISFIRSTINSTALL)) {
				// Only the install-count thread reports to mHandler. A reply with what 1 clears
				// ISFIRSTINSTALL, so the install is counted on one launch only.
				new AppCountThread(mHandler, Utils
						.getPhoneImei(MainActivity.this), Config.INSTALL)
						.start();
			}
			// 统计使用（其结果不影响安装统计）
			new AppCountThread(new Handler(), Utils.getPhoneImei(MainActivity.this),
					Config.USE).start();
			// 检测版本信息
			checkVersion();
		} else {
			Toast.makeText(MainActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT)
					.show();
		}
		// Runs even without network, so onResume always finds a listener to register.
		getMyLocation();
	}


	/**
	 * 初始化控件和变量数据
	 * 
	 */
	private void init() {
		mainGrid = (GridView) findViewById(R.id.mainGrid);
		shareImg = (ImageView) findViewById(R.id.mainShare);
		settingImg = (ImageView) findViewById(R.id.mainSetting);
		callPoliceImg = (ImageView) findViewById(R.id.mainCallpolice);
		explainImg = (ImageView) findViewById(R.id.mainExplain);
		shareImg.setOnClickListener(this);
		settingImg.setOnClickListener(this);
		callPoliceImg.setOnClickListener(this);
		explainImg.setOnClickListener(this);
		List<Map<String, Object>> cellList = new ArrayList<Map<String, Object>>();
		// The loop is bounded by imgArr.length, so textArr must have at least as many entries or
		// the put below throws.
		for (int i = 0; i < imgArr.length; i++) {
			Map<String, Object> cellMap = new HashMap<String, Object>();
			cellMap.put("img", imgArr[i]);
			cellMap.put("str", textArr[i]);
			cellList.add(cellMap);
		}
		// Keys "img" and "str" are bound by array position to gridImg and gridText in the gridcell
		// layout.
		SimpleAdapter adapter = new SimpleAdapter(this, cellList,
				R.layout.gridcell, new String[] { "img", "str" }, new int[] {
						R.id.gridImg, R.id.gridText });
		mainGrid.setAdapter(adapter);
		mainGrid.setOnItemClickListener(this);
	}


	/**
	 * GridView视图项的监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position is the grid index built in init, 0 to 5 in textArr order; any other value does
		// nothing.
		switch (position) {
			case 0:
				Intent mIntent = new Intent(MainActivity.this,
						ReportCenterAc.class);
				startActivity(mIntent);
				break;

			case 1:
				Intent mIntent1 = new Intent(MainActivity.this,
						PreventionHintAc.class);
				startActivity(mIntent1);
				break;

			case 2:
				Intent mIntent2 = new Intent(MainActivity.this,
						PoliceReportAc.class);
				startActivity(mIntent2);
				break;

			case 3:
				Intent mIntent3 = new Intent(MainActivity.this,
						ServiceGuideAc.class);
				startActivity(mIntent3);
				break;

			case 4:
				Intent mIntent4 = new Intent(MainActivity.this,
						LifeInfoAc.class);
				startActivity(mIntent4);
				break;

			case 5:
				Intent mIntent5 = new Intent(MainActivity.this, MyLocationGeoAc.class);
				startActivity(mIntent5);
				break;

			default:
				break;
		}
	}


	/**
	 * 其它监听事件
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.mainShare:// 分享按钮
				Intent intent2 = new Intent(this, ShareFriendAc.class);
				startActivity(intent2);
				break;
			case R.id.mainExplain:// 服务须知
				Intent intent1 = new Intent(MainActivity.this,
						NoticeForUseAc.class);
				startActivity(intent1);
				break;
			case R.id.mainSetting:// 设置按钮
				Intent intent3 = new Intent(this, SettingAc.class);
				startActivity(intent3);
				break;
			case R.id.mainCallpolice:// 一键报警按钮
				// The call is not placed here: a dialog opens first, and the call and upload
				// happen only on its positive button.
				fastCallPolice();
				break;
		}
	}


	/**
	 * 一键报警
	 * 
	 */
	private void fastCallPolice() {

		new AlertDialog.Builder(MainActivity.this).setTitle("提示").setIcon(
				R.drawable.pdicon).setMessage(
				"“一键报警”只在怀柔区域内有效，报警电话后台拨打的号码为：010-55500100，其他区域我局无受理权限。").setPositiveButton(
				"确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// ACTION_CALL places the call to the number in the tel string resource
						// directly, without showing the dialer first.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse(getResources().getString(R.string.tel)));
						startActivity(intent);// 拨打电话的详细信息已经在配置文件里写好。
						// 检测网络
						if (Utils.isConnectionInterNet(MainActivity.this)) {
							// 将拨打的电话的各种信息提交到服务器
							uploadMsg();
						} else {
							// Without network the call still goes ahead; only the report upload is
							// skipped.
							Utils.print("FASTCALL", "没有检查到网络");
						}

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				return;
			}
		}).show();
	}

	/**
	 * 上传拨打报警电话的各种信息
	 * 
	 */
	private void uploadMsg() {

		// Type is always CALL and the IMEI is always set. Name, mobile and location are added only
		// when the matching sharing setting is on.
		ReportsModel model = new ReportsModel();
		model.setImei(Utils.getPhoneImei(MainActivity.this));
		model.setType("CALL");
		// 如果设置了让服务器知道姓名，就设置
		if (Utils.sharedPreferencesUtil(MainActivity.this, getResources()
				.getStringArray(R.array.settingSharedPreferences)[2])) {
			// Index 2 of settingSharedPreferences is the key for sharing the name; indexes 1 and 0
			// below are the keys for phone and location.
			model.setName(Utils.getUser(MainActivity.this, Config.USERNAME));
		}
		// 如果设置了让服务器知道电话号码，就设置
		if (Utils.sharedPreferencesUtil(MainActivity.this, getResources()
				.getStringArray(R.array.settingSharedPreferences)[1])) {
			model.setMobile(Utils.getUser(MainActivity.this, Config.PHONE));
		}

		// 如果设置了让服务器知道位置信息，就设置
		if (Utils.sharedPreferencesUtil(MainActivity.this, getResources()
				.getStringArray(R.array.settingSharedPreferences)[0])) {
			// Values come from the latest fix. If none has arrived yet, lat and lng are empty
			// strings and the vicinity is the placeholder text.
			model.setLat(lat);
			model.setLng(lng);
			model.setVicinity(addressStr);
		}
		// 开启提交的线程
		new ReportCallThread(myHandler, model).start();
	}


	/**
	 * 获得我的位置信息
	 */

	public void getMyLocation() {
		// The map manager lives on the application object so all screens share one instance.
		// Whichever screen runs first creates and initialises it.
		MyApplication app = (MyApplication)this.getApplication();
        if (app.bMapManager == null) {
            app.bMapManager = new BMapManager(getApplication());
            app.bMapManager.init(app.mStrKey,
            		new MyApplication.MyGeneralListener());
        }
        // The provider is enabled and the manager started on every call, whether or not the
        // manager was just created.
        app.bMapManager.getLocationManager().enableProvider(0);
        app.bMapManager.start();
		//通过定位的坐标点得到我的地址信息
		final MKSearch ms = new MKSearch();
		// Only the reverse-geocoding callback does any work; this screen starts no other search,
		// so the remaining callbacks are left empty.
		ms.init(app.bMapManager, new MKSearchListener() {
			
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result, int code) {
			}
			
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result, int code) {
			}
			
			@Override
			public void onGetSuggestionResult(MKSuggestionResult result, int code) {
			}
			
			@Override
			public void onGetRGCShareUrlResult(String str, int code) {
			}
			
			@Override
			public void onGetPoiResult(MKPoiResult result, int type, int code) {
			}
			
			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
			}
			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result, int code) {
			}
			
			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int code) {
			}
			
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A non-zero error code leaves addressStr unchanged, so the last good address or
				// the placeholder stays.
				if (error != 0) {
					return;
				}
				else{
					// Coordinates come as integer millionths of a degree, so 40316000 divided by
					// 1e6 gives 40.316. This string is only logged; the stored address is strAddr.
					String strInfo = String.format("纬度：%f 经度：%f 地址：%s\r\n",
							res.geoPt.getLatitudeE6()/1e6, res.geoPt.getLongitudeE6()/1e6, res.addressComponents.city+res.addressComponents.district+res.addressComponents.street);
					Utils.print(TAG, strInfo);
					MainActivity.addressStr = res.strAddr;
				}
				
				
			}
		});
		// The listener is only created here; it starts receiving fixes once onResume registers it.
		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {

				if (location != null) {
					// Degrees are scaled to millionths for GeoPoint, and the int cast truncates:
					// 40.3165437 becomes 40316543.
					GeoPoint pt = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
					// 得到当前位置的经纬度
					String strLog = String.format("您当前的位置:\r\n经度:%f\r\n纬度:%f",
							location.getLongitude(), location.getLatitude());
					Utils.print(TAG, strLog);
					// Updated on every fix and read by uploadMsg. They change at once, while the
					// address arrives later through onGetAddrResult.
					lat = location.getLatitude()+"";
					lng = location.getLongitude()+"";
					//根据坐标反查地址
					ms.reverseGeocode(pt);
				}
			}
		};
	}

	@Override
	protected void onPause() {
		MyApplication app = (MyApplication)this.getApplication();
		// Removes the listener and stops the shared manager while the screen is hidden; onResume
		// undoes both steps.
		app.bMapManager.getLocationManager().removeUpdates(mLocationListener);
        app.bMapManager.stop();
        super.onPause();
	}

	@Override
	protected void onResume() {
		MyApplication app = (MyApplication)this.getApplication();
		// Relies on getMyLocation having run in onCreate, which sets bMapManager and
		// mLocationListener.
		app.bMapManager.getLocationManager().requestLocationUpdates(mLocationListener);
        app.bMapManager.start();
        super.onResume();
	}

	/**
	 * 获得并判断版本信息
	 * 
	 */
	private void checkVersion() {

		// The request URL is Config.CHECKVERSION with the current app version appended.
		GetContentTask task = new GetContentTask(Config.CHECKVERSION
				+ Utils.getAppVersion(MainActivity.this),
				new LoadDataListener() {
					@Override
					public void onLoadJsonListener(String result) {

						// A null result is ignored and no dialog appears.
						if (null != result) {
							JSONObject root;
							try {
								root = new JSONObject(result);
								// An empty link means no update is offered. A missing link or text
								// key throws JSONException, which is only printed.
								if (!"".equals(root.getString("link"))) {
									remindPromotion(root.getString("link"), root.getString("text"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		task.execute();

	}


	/**
	 * 提示用户下载升级文件
	 *
	 */
	private void remindPromotion(final String link, String text) {

		// "Later" closes the dialog with no action; "update now" opens a progress dialog and
		// starts the download thread.
		new AlertDialog.Builder(MainActivity.this).setIcon(R.drawable.pdicon)
				.setTitle("版本更新").setMessage(text).setPositiveButton("立即更新",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								// 进度框
								downLoadPd = new ProgressDialog(MainActivity.this);
								// Back can cancel the progress dialog but a touch outside cannot.
								// Cancelling does not stop the thread, which never checks the
								// dialog.
								downLoadPd.setCancelable(true);
								downLoadPd.setCanceledOnTouchOutside(false);
								downLoadPd.setMessage("正在下载更新");
								downLoadPd
										.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								downLoadPd.show();
								// 开启安装文件下载线程
								downLoadFile(link, downLoadPd);
							}
						}).setNegativeButton("稍后更新", null).show();

	}


	/**
	 * 开启软件更新的线程
	 */
	public void downLoadFile(final String path, final ProgressDialog pd) {

		// Runs on a separate thread because getFileFromServer does blocking network and file I/O.
		new Thread() {

			public void run() {

				try {
					File file = getFileFromServer(path, pd);
					// A wrong package name or signature deletes the file and throws, so the catch
					// below reports failure.
					if (!hasSameSignature(file)) {
						Utils.delFile(file.getAbsolutePath());
						throw new Exception("apk signature mismatch");
					}
					sleep(1000);
					// 安装程序
					updateApp(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					e.printStackTrace();
					// Every failure ends here, whether network, file or signature check. It sends
					// what -1 so mHandler can toast on the main thread.
					pd.dismiss();
					/* 下载失败 */
					Message msg = new Message();
					msg.what = -1;
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}


	/**
	 * 实现安装文件的下载功能
	 */
	public File getFileFromServer(String path, ProgressDialog pd) throws Exception {

		// 保存到程序自己的目录，校验后别的应用无法改写
		String apkPath = getFilesDir() + Config.UPDATE_SAVENAME;
		// Removes any earlier download at apkPath before fetching a new one.
		Utils.delFile(apkPath);
		// 获取到文件的大小
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		// The bar's maximum is the Content-Length header, which is -1 when the server sends none.
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		File file = new File(apkPath);
		FileOutputStream fos = openFileOutput("privivik.apk", MODE_WORLD_READABLE);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		try {
			// Copies up to 1024 bytes per read and sets progress to the running total. After three
			// full reads, progress is 3072.
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 获取当前下载量
				pd.setProgress(total);
			}
		} finally {
			// Closes the streams and the connection even if a read or write fails; the exception
			// still propagates to downLoadFile.
			fos.close();
			bis.close();
			is.close();
			conn.disconnect();
		}
		return file;
	}


	/**
	 * 检查下载的安装文件与当前程序的包名和签名是否一致
	 */
	private boolean hasSameSignature(File file) throws Exception {

		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		// Fails at once if the archive cannot be parsed, has no signatures, or declares another
		// package name.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		PackageInfo installed = pm.getPackageInfo(getPackageName(),
				PackageManager.GET_SIGNATURES);
		// Signatures are compared as sets, so signer order does not matter, but the two sets must
		// be equal.
		return new HashSet<Signature>(Arrays.asList(archive.signatures))
				.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
	}


	/**
	 * 安装文件
	 */
	public void updateApp(File file) {

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The file is handed to the system installer through a view intent with the
		// package-archive MIME type.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 下载失败及统计安装量的处理句柄
	 * 
	 */
	Handler	mHandler	= new Handler() {

							@Override
							public void handleMessage(Message msg) {

								// what -1 comes from the download thread on failure. 0 and 1 are
								// the install-count results.
								if (msg.what == -1) {
									Toast
											.makeText(MainActivity.this,
													"下载失败，请稍后重试!!",
													Toast.LENGTH_SHORT).show();

								}
								if (msg.what == 0) {
									Utils.print("appCount", "统计安装下载量失败.");
								}

								if (msg.what == 1) {
									Utils.print("appCount", "统计安装下载量成功.");
									// Clearing ISFIRSTINSTALL stops later launches from counting
									// the install again. On failure the flag stays set, so the
									// next launch retries.
									Utils.sharedPreferencesUtil(
											MainActivity.this,
											Config.ISFIRSTINSTALL, false);
								}
							}
						};

	/**
	 * 上传报警信息后的处理句柄
	 * 
	 */
	Handler	myHandler	= new Handler() {

							@Override
							public void handleMessage(Message msg) {

								// ReportCallThread results are only logged; the user sees nothing
								// either way.
								if (msg.what == 1) {
									Utils.print("callUpload", "上传报警信息成功");
								}
								if (msg.what == 0) {
									Utils.print("callUpload", "上传报警信息失败");
								}
							}
						};
}
