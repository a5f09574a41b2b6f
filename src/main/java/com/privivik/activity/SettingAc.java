/*
 * Runs the settings screen. It links to the profile, feedback and about pages, toggles one stored
 * preference per list row, and checks for and installs app updates. For updates, checkVersion asks
 * the server about the current version, and a non-empty "link" leads to remindPromotion, whose
 * confirm button starts downLoadFile. That background thread streams the APK through
 * getFileFromServer while advancing the progress dialog. It then drops the file unless
 * hasSameSignature finds the same package name and signing certificates as the installed app, and
 * otherwise hands the file to the system installer via updateApp. Any failure goes to mHandler,
 * which shows a toast.
 */
package com.privivik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.privivik.adapter.SettingAdapter;
import com.privivik.inteface.LoadDataListener;
import com.privivik.network.GetContentTask;
import com.privivik.util.Config;
import com.privivik.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingAc extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**进度对话框*/
	private ProgressDialog downLoadPd = null;
	private ListView list;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		findViewById(R.id.settingBack).setOnClickListener(this);
		findViewById(R.id.setMydata).setOnClickListener(this);
		findViewById(R.id.setOption).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.checkVersion).setOnClickListener(this);
		list=(ListView) findViewById(R.id.list);
		SettingAdapter adapter=new SettingAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settingBack:
			//回到主界面
			finish();
			break;
        case R.id.setMydata:
			//查看我的资料
        	Intent person=new Intent(this,PersonData.class);
        	startActivity(person);
			break;
        case R.id.setOption:
			//问题反馈
        	Intent feedBack=new Intent(this,FeedBack.class);
        	startActivity(feedBack);
			break;
        case R.id.checkVersion:
			//检查版本更新
        	if(Utils.isConnectionInterNet(this)){
        		checkVersion();
        	}else{
        		Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
        	}
			break;
        case R.id.about://关于
        	Intent about=new Intent(this,FirstPageAc.class);
        	about.putExtra("about", true);
        	startActivity(about);
			break;
		}
	}
	/**
	 * 检测版本
	 * */
	private void checkVersion(){
		Utils.startDialog(this, R.string.checkVersionLoading);
		// The installed version is appended to the URL so the server can decide whether a newer
		// build exists.
		String path=Config.CHECKVERSION+Utils.getAppVersion(this);
		new GetContentTask(path, new LoadDataListener() {
			@Override
			public void onLoadJsonListener(String result) {
				Utils.stopDialog();
				if(result!=null){
					try {
						JSONObject jo=new JSONObject(result);
						String link=jo.getString("link");
						// An empty "link" means no update. A missing "link" or "text" field throws
						// JSONException, which is only printed, so the user sees nothing once the
						// loading dialog closes.
						if("".equals(link)){
							Toast.makeText(SettingAc.this, "您已经是最新版本！！", Toast.LENGTH_SHORT).show();
						}else{
							remindPromotion(link, jo.getString("text"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).execute();
	}
	/**
	 * 提示更新版本
	 * */
	private void remindPromotion(final String link,String text){
		new AlertDialog.Builder(this)
		       .setIcon(R.drawable.pdicon)
		       .setTitle("版本更新")
		       .setMessage(text)
		       .setPositiveButton("立即更新", new  DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					// The bar is horizontal so getFileFromServer can show bytes received against
					// the content length. Back cancels it; touching outside does not.
					downLoadPd = new ProgressDialog(SettingAc.this);
					downLoadPd.setCancelable(true);
					downLoadPd.setCanceledOnTouchOutside(false);
					downLoadPd.setMessage("正在下载更新");
					downLoadPd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					downLoadPd.show();
					downLoadFile(link,downLoadPd);
					
				}
		       })
		       .setNegativeButton("稍后更新", null).show();
	}
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	// The row's checkbox is flipped and the new state is stored under the key at the same
    	// position in the settingSharedPreferences array, so the rows and that array must stay in
    	// the same order.
    	CheckBox cb=(CheckBox) view.findViewById(R.id.settingCellCheckBox);
    	if(cb.isChecked()){
    		cb.setChecked(false);
    		Utils.sharedPreferencesUtil(this, this.getResources().getStringArray(R.array.settingSharedPreferences)[position], false);
    	}else{
    		cb.setChecked(true);
    		Utils.sharedPreferencesUtil(this, this.getResources().getStringArray(R.array.settingSharedPreferences)[position], true);
    	}
    }
    /**下载更新*/
	public void downLoadFile(final String url,final ProgressDialog pd) {
		new Thread() {
			public void run() {
				try {
				 //下载文件到更目录 
				  File file = getFileFromServer(url,pd);
					// A file that fails the check is deleted, and the thrown SecurityException
					// lands in the catch below, so the user sees the same failure toast as for a
					// network error.
					if (!hasSameSignature(file)) {
						Utils.delFile(file.getAbsolutePath());
						throw new SecurityException("APK signature does not match the installed application");
					}
					// Waits one second after a passed check before launching the installer.
					sleep(1000);
					// 安装apk
					updateApp(file);
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					// 下载失败
					pd.dismiss();
					// The worker thread cannot touch views, so failure is posted as what -1 to
					// mHandler, which shows the toast on the thread that created it.
					Message msg = new Message();
					msg.what = -1;
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}
	//更新提示
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				Toast.makeText(SettingAc.this, "下载失败，请稍后重试!!", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * 从服务器上获取apk 返回文件
	 */
	public File getFileFromServer(String path,ProgressDialog pd) throws Exception {
		//保存到程序自己的目录，校验后别的应用无法改写
		String apkPath=this.getFilesDir()+Config.UPDATE_SAVENAME;
		//删除旧版本APK
		Utils.delFile(apkPath);
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		//获取到文件的大小 
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		File file = new File(apkPath);
		FileOutputStream fos = openFileOutput("privivik.apk",MODE_WORLD_READABLE);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buffer = new byte[1024];
		int len;
		//当前进度值 
		int total = 0;
		try {
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				//将当前的进度值显示出来 
				pd.setProgress(total);
			}
		} finally {
			fos.close();
			bis.close();
			is.close();
			conn.disconnect();
		}
		return file;
	}
	/**
	 * 校验下载的apk与当前应用的包名和签名是否一致
	 */
	private boolean hasSameSignature(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Returns false when the archive cannot be parsed, carries no signatures, or declares a
		// package name other than this app's.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element in order, so both
			// the certificates and their order must match.
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * 安装apk
	 */
	public void updateApp(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// ACTION_VIEW with the package-archive MIME type lets the system package installer open
		// the file.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
