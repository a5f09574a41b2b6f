/*
 * Lets the user compose a report from a text description, an optional picture, an optional video
 * and the current or a typed location, then submits it in stages. Location fixes from the
 * application's shared Baidu map manager fill lat and lng and trigger a reverse geocode, whose
 * address is shown on screen and kept in MainActivity.addressStr. Picked or captured media is held
 * in fields: a picture as base64 JPEG text with its length and suffix, a video as a path and
 * suffix. Sending builds a ReportsModel for ReportCallThread, and myHandler chains the replies:
 * the report id from message 1 starts the picture upload, message 2 starts the video upload, and
 * message 3 closes the screen.
 */
package com.privivik.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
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
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.privivik.model.ReportsModel;
import com.privivik.network.ReportCallThread;
import com.privivik.network.UploadThread;
import com.privivik.network.UploadVideoThread;
import com.privivik.util.Config;
import com.privivik.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ReportCenterAc extends MapActivity implements View.OnFocusChangeListener,View.OnClickListener {
	private ImageView send;
	/**
	 * Created in initLocation, registered with the location manager in onResume and removed in
	 * onPause, so initLocation must run before the first onResume.
	 */
	LocationListener mLocationListener=null; 
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioGroup radioGroup;
	private ImageView mapTag;
	private ImageView camera;
	private ImageView video;
	
	private EditText descInput;
	private EditText inputAddress;
	private CheckBox isRealName;
	
	private TextView address;
	
	/**
	 * Reverse geocoder built by getAddress; the location listener calls it on every fix, which is
	 * why initLocation builds it before creating the listener.
	 */
	private MKSearch ms = null;
	
	/**
	 * An empty string means nothing chosen: onClick and uploadImg test these fields against "" to
	 * decide what to validate and upload.
	 */
	private String base64Img = "";
	private String imgLength = "";
	private String imgSuffix = "";
	private String videoSuffix = "";
	/**
	 * Decimal degrees kept as text, sent only when the current-location radio button is chosen.
	 */
	private String lat = "";
	private String lng = "";
	/**
	 * Set when message 1 arrives and reused by message 2 so the video is attached to the same
	 * report.
	 */
	private String reportId = "";
	/**
	 * Allowed lowercase suffixes, checked with Utils.hasCurrentStr both when media is picked and
	 * again before sending.
	 */
	private String[] imgSuffixArr = {"gif","bmp","jpeg","jpg","png"}; 
	private String[] videoSuffixArr = {"mp4","3gp","avi","mov"}; 
	private String videoPath = "";
	
	static MapView mMapView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportcenter);
		// Pans the window instead of resizing it, so the focused text field stays visible when the
		// keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initLocation();
		findViewById(R.id.reportCenterback).setOnClickListener(this);
		
		isRealName = (CheckBox) findViewById(R.id.reportCenterisRealName);
		// Stores the real-name choice under Config.ISREALNAME_REPORT, the key sendReportMsg reads
		// to decide whether to attach name and phone.
		isRealName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					Utils.sharedPreferencesUtil(ReportCenterAc.this, Config.ISREALNAME_REPORT, true);
				}else{
					Utils.sharedPreferencesUtil(ReportCenterAc.this, Config.ISREALNAME_REPORT, false);
				}
				
			}
		
		});
		radioButton1 = (RadioButton) findViewById(R.id.reportCenterRadio1);
		radioButton2 = (RadioButton) findViewById(R.id.reportCenterRadio2);
		radioGroup = (RadioGroup) findViewById(R.id.reportCenterGroup);
		descInput = (EditText) findViewById(R.id.reportCenterDesc);
		inputAddress = (EditText) findViewById(R.id.reportCenterInputAddress);
		// Both focus and click on the typed-address field switch to the typed-address radio
		// button.
		inputAddress.setOnFocusChangeListener(this);
		inputAddress.setOnClickListener(this);
		send = (ImageView) findViewById(R.id.reportCenterSend);
		send.setOnClickListener(this);
		
		mapTag = (ImageView) findViewById(R.id.reportCenterMaptag);
		mapTag.setOnClickListener(this);
		
		camera = (ImageView) findViewById(R.id.camear);
		camera.setOnClickListener(this);
		
		video = (ImageView) findViewById(R.id.video);
		video.setOnClickListener(this);
		
		address = (TextView) findViewById(R.id.reportCenterAddress);
		
		// Initial checkbox state comes from the preference named by entry 5 of
		// settingSharedPreferences.
		if(Utils.sharedPreferencesUtil(this, this.getResources().getStringArray(R.array.settingSharedPreferences)[5])){
			isRealName.setChecked(true);
		}else{
			isRealName.setChecked(false);
		}
		
	}
	
	//初始化定位
	private void initLocation(){
		MyApplication app = (MyApplication)this.getApplication();
		// The map manager lives on the application object and is created and initialised only
		// once; later visits reuse it.
		if (app.bMapManager == null) {
			app.bMapManager = new BMapManager(getApplication());
			app.bMapManager.init(app.mStrKey, new MyApplication.MyGeneralListener());
		}
		app.bMapManager.getLocationManager().enableProvider(0);  
		app.bMapManager.start();
		// Builds the geocoder before the listener exists, so ms is never null when the first fix
		// arrives.
		getAddress();
		mLocationListener = new LocationListener(){
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					// GeoPoint takes integer microdegrees, e.g. latitude 39.915 becomes 39915000.
					GeoPoint pt = new GeoPoint((int)(location.getLatitude()*1e6), (int)(location.getLongitude()*1e6));
					lat = location.getLatitude() + "";
					lng = location.getLongitude() + "";
					ms.reverseGeocode(pt);
				}
			}
		};
	}
	
	//位置反查
	private void getAddress(){
		MyApplication app = (MyApplication)this.getApplication();
		ms = new MKSearch();
		ms.init(app.bMapManager, new MKSearchListener(){

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// Error code 0 means success; the address goes both to the screen and to the
				// static field that sendReportMsg later sends as the vicinity.
				if (error == 0) {
					MainActivity.addressStr = res.strAddr;
					address.setText(res.strAddr);
				}
			}

			// Only reverse geocoding is used, so the other search callbacks are left empty.
			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int code) {
				
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result,
					int code) {
				
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
				
			}

			@Override
			public void onGetPoiResult(MKPoiResult result, int type, int code) {
				
			}

			@Override
			public void onGetRGCShareUrlResult(String str, int code) {
				
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult result,
					int code) {
				
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result,
					int code) {
				
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result,
					int code) {
				
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reportCenterback:
			this.finish();
			break;
		case R.id.reportCenterSend:
			// Checks connectivity before anything else so no dialog or thread starts while
			// offline.
			if(!Utils.isConnectionInterNet(this)){
				Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_LONG).show();
				return ;
			}
			String desc = descInput.getText().toString().trim();
			// At least one of description, picture or video is required; a report with only a
			// video passes.
			if("".equals(desc) && "".equals(base64Img) && "".equals(videoPath)){
				Toast.makeText(ReportCenterAc.this, "请先输入你要举报的信息！", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			// An empty suffix means no media of that kind and passes; for example a picked video
			// with suffix "quicktime" blocks sending until a valid one is chosen.
			if("".equals(imgSuffix) || Utils.hasCurrentStr(imgSuffix, imgSuffixArr)){
				if("".equals(videoSuffix) || Utils.hasCurrentStr(videoSuffix, videoSuffixArr)){
					sendReportMsg();
				}else{
					Toast.makeText(ReportCenterAc.this, "视频格式不正确，请重新上传。。", Toast.LENGTH_SHORT).show();
					return ;
				}
			}else{
				Toast.makeText(ReportCenterAc.this, "图片格式不正确，请重新上传。。", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			break;
		case R.id.camear:
			
			new AlertDialog.Builder(this).setIcon(R.drawable.pdicon).setTitle("图片选择").
			setItems(new String[]{"选择本地图片","拍摄照片"}, 
					new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
					// Request codes: 3 gallery picture, 1 camera photo, 4 gallery video, 2
					// recorded video; onActivityResult branches on these numbers.
					case 0:
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, 3);
						break;
					case 1://系统拍照程序启动
						Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						if(Utils.hasSDcard()){//判断sdcard是否存在
							// With external storage the camera writes the full photo to
							// Config.REPORTPATH; without it only the small bitmap in the "data"
							// extra comes back, which onActivityResult uses instead.
							i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory()+Config.REPORTPATH)));
							i.putExtra("outputFormat", "JPEG");//输出图片格式
						}
						startActivityForResult(i, 1);
						break;
					}
				}
				
			}).show();
			
			break;
		case R.id.video:
			new AlertDialog.Builder(this).setIcon(R.drawable.pdicon).setTitle("视频选择").
			setItems(new String[]{"选择本地视频","拍摄视频"}, 
					new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
					case 0:
						Intent intent = new Intent();
						intent.setType("video/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, 4);
						break;
					case 1://系统录像程序启动
						Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
						// Quality 0 asks the recorder for low quality video, keeping the upload
						// small.
						i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
						
						startActivityForResult(i, 2);
						break;
					}
				}
				
			}).show();
			break;
		case R.id.reportCenterInputAddress:
			// Tapping the typed-address field means the user wants that address rather than the
			// located one.
			radioButton2.setChecked(true);
			radioButton1.setChecked(false);
			break;
		}
	}

	private void sendReportMsg(){
		ReportsModel model = new ReportsModel();
		model.setImei(Utils.getPhoneImei(this));
		model.setType("REPORT");
		String desc = descInput.getText().toString();
		// The description is attached only when non-empty; an empty one leaves the model field
		// unset.
		if(!"".equals(desc) && desc != null){
			model.setDesc(desc);
		}
		// Name and phone are sent only when the real-name option is on.
		if(Utils.sharedPreferencesUtil(this, Config.ISREALNAME_REPORT)){
			model.setName(Utils.getUser(this, Config.USERNAME));
			model.setMobile(Utils.getUser(this, Config.PHONE));
		}
		// Location is sent only when preference entry 3 is set; a typed address goes without
		// coordinates, while the located address goes with lat and lng.
		if(Utils.sharedPreferencesUtil(this, this.getResources().getStringArray(R.array.settingSharedPreferences)[3])){
			if(radioButton2.isChecked()){
				String temp = inputAddress.getText().toString();
				if(temp != null && !"".equals(temp)){
					model.setVicinity(temp);
				}
			}else{
				model.setVicinity(MainActivity.addressStr);
				model.setLat(lat);
				model.setLng(lng);
			}
		}
		// The loading dialog stays up until myHandler stops it on the reply.
		Utils.startDialog(this, R.string.loadMsg);
		new ReportCallThread(myHandler,model).start();
	}
	
	private void uploadImg(String reportId){
		// The picture goes first when both exist; the video follows only after message 2 calls
		// uploadVideo. With no media the report is already complete and the screen closes.
		if(base64Img != null && !"".equals(base64Img)){//当图片base64码不为null的时候上传图片
			Utils.startDialog(this, R.string.uploadWait);
			new UploadThread(myHandler,reportId,base64Img,imgLength,imgSuffix).start();
		}else if(videoPath != null && !"".equals(videoPath)){//当视频路径不为空的时候上传视频
			Utils.startDialog(this, R.string.uploadWait);
			new UploadVideoThread(myHandler, reportId,videoSuffix,videoPath).start();
		}else{
			Toast.makeText(this, "举报信息已成功上传！", Toast.LENGTH_LONG).show();
			ReportCenterAc.this.finish();
		}
	}
	
	private void uploadVideo(String reportId){
		// Last stage of the chain: uploads the video if one is held, otherwise reports success and
		// closes.
		if(videoPath != null && !"".equals(videoPath)){//当视频路径不为空的时候上传视频
			Utils.startDialog(this, R.string.uploadWait);
			new UploadVideoThread(myHandler, reportId,videoSuffix,videoPath).start();
		}else{
			Toast.makeText(this, "举报信息已成功上传！", Toast.LENGTH_LONG).show();
			ReportCenterAc.this.finish();
		}
	}
	
	/**
	 * @action 获取相机、相册返回来的图片或视频
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap ,sampleBitmap;
		Uri uri;
		Cursor c;
		ByteArrayOutputStream baos;
		
		int width ;
		int height ;
		if(resultCode == RESULT_OK  && requestCode ==1){//拍照
			if(!Utils.hasSDcard()){
				bitmap = (Bitmap)data.getExtras().get("data");
			}else{
				// Decodes the saved photo sampled against 800 by 600 and then runs
				// Utils.compressImage on it, rather than loading the full-size file.
				bitmap = Utils.compressImage(Utils.decodeSampledBitmapFromResource(Environment.getExternalStorageDirectory()+Config.REPORTPATH, 800, 600));
				System.out.println("原图------>宽:" + bitmap.getWidth() +"高:" +bitmap.getHeight());
			}
			
			//width和hight为画面上图片空间的宽高
			sampleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.camear_default);
			width = sampleBitmap.getWidth();  
			height = sampleBitmap.getHeight();
			camera.setImageBitmap(ThumbnailUtils.extractThumbnail(bitmap, width, height));   // 设定图片
			baos = new ByteArrayOutputStream();
			// Camera photos are encoded at quality 100, gallery pictures at 50.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);     //压缩质量为100即原质量
			if(!bitmap.isRecycled()){  
				bitmap.recycle();	//回收bitmap空间
				System.gc();		//提醒系统及时回收
			}
			base64Img = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			// The length counts encoded characters, including the line breaks Base64.DEFAULT
			// inserts, not raw bytes; e.g. 3 bytes encode to 4 characters before any line break.
			imgLength = base64Img.length() + "";
			// The data was re-encoded as JPEG, so the suffix is fixed to jpg whatever the source
			// was.
			imgSuffix = "jpg";
		}else if(requestCode==2){
			// 录制完成!
			if (data == null || data.getData() == null) {
				return;
			}
			
			//获取录像文件的保存地址  
			uri = data.getData();
			c = this.getContentResolver().query(uri, null, null, null, null);
			if(c.getCount()>0){
				c.moveToLast();
				// The recorded file's path is read from the DATA column of the last cursor row.
				String path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
				videoPath = path;
				//获取视频的缩略图
				Bitmap b = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND); 
				
				//width和hight为画面上图片空间的宽高
				sampleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.video_default);
				width = sampleBitmap.getWidth();  
				height = sampleBitmap.getHeight();
				video.setImageBitmap(ThumbnailUtils.extractThumbnail(b, width, height));   // 设定视频
				// Recorded videos are always labelled mp4.
				videoSuffix = "mp4";
				c.close();
			}
		}
		
		//当返回类型为对应代码时并且uri不为空显示图片：本地相册选择图片
		if(requestCode==3){
			if (data == null || data.getData() == null) {
				return;
			}
			uri = data.getData();
			c = this.getContentResolver().query(uri, null, null, null, null);
			bitmap = null;
			//获取原图的bitmap对象
			try {
				InputStream in = this.getContentResolver().openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(in); 
				in.close();
				System.out.println("本地图片原图宽:" + bitmap.getWidth() +"高：" +bitmap.getHeight());
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(c == null){//cursor为空时从uri截取后缀
				// Without a cursor the suffix is the last three characters of the uri, e.g.
				// "photo.jpeg" gives "peg", which is mapped back to "jpeg".
				imgSuffix = uri.toString().substring(uri.toString().length()-3, uri.toString().length()).toLowerCase();
				if(imgSuffix.equalsIgnoreCase("peg")){
					imgSuffix = "jpeg";
				}
			}
			if(c != null && c.getCount() > 0){
				c.moveToFirst();
				// With a cursor the suffix comes from the MIME type, e.g. "image/png" gives "png".
				imgSuffix = c.getString(c.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)).split("/")[1].toLowerCase();
				c.close();
			}
			
			// A rejected file leaves any earlier picture, preview and base64 text untouched.
			if(!Utils.hasCurrentStr(imgSuffix, imgSuffixArr)){
				Toast.makeText(ReportCenterAc.this, "请选择一张图片文件！", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			//width和hight为画面上图片空间的宽高
			sampleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.camear_default);
			width = sampleBitmap.getWidth();  
			height = sampleBitmap.getHeight();  
			camera.setImageBitmap(ThumbnailUtils.extractThumbnail(bitmap, width, height));   // 设定图片
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);     //压缩质量为50
			base64Img = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			imgLength = base64Img.length() + "";
			// After validation the suffix is reset to jpg because the upload carries the JPEG
			// re-encoding, not the original file.
			imgSuffix = "jpg";
			if(!bitmap.isRecycled()){  
				bitmap.recycle();	//回收bitmap空间
				System.gc();		//提醒系统及时回收
			}
		}
		
		//当返回类型为对应代码时并且uri不为空显示图片：本地相册选择视频
		if(requestCode==4 && data != null && data.getData() != null){
			uri = data.getData();
			c = this.getContentResolver().query(uri, null, null, null, null);
			Bitmap imageSource = null;
			if(c != null && c.getCount() > 0){
				c.moveToFirst();
				imageSource = ThumbnailUtils.createVideoThumbnail(c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA)), MediaStore.Video.Thumbnails.MICRO_KIND);
				// Suffix is taken from the MIME type, e.g. "video/mp4" gives "mp4", while
				// "video/quicktime" gives "quicktime" and fails the check below.
				videoSuffix = c.getString(c.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)).split("/")[1].toLowerCase();
				videoPath = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
				c.close();
			}
			// Without a cursor the uri string serves as both path and source of the suffix, e.g. a
			// uri ending ".3gp" gives "3gp".
			if(c == null){//cursor为空时直接使用uri
				imageSource = ThumbnailUtils.createVideoThumbnail(uri.toString(), MediaStore.Video.Thumbnails.MICRO_KIND);
				videoSuffix = uri.toString().substring(uri.toString().length()-3, uri.toString().length()).toLowerCase();
				videoPath = uri.toString();
			}
			
			if(!Utils.hasCurrentStr(videoSuffix, videoSuffixArr)){
				// Clearing the path stops a rejected video from uploading; its suffix stays
				// invalid, so onClick refuses to send until a valid video is picked.
				videoPath = "";
				Toast.makeText(ReportCenterAc.this, "请选择一张视频文件！", Toast.LENGTH_SHORT).show();
			} else {
				//width和hight为画面上图片空间的宽高
				sampleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.video_default);
				width = sampleBitmap.getWidth();  
				height = sampleBitmap.getHeight(); 
				video.setImageBitmap(ThumbnailUtils.extractThumbnail(imageSource, width, height));
			}
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus alone selects the typed-address option; losing focus changes nothing.
		if(hasFocus){
			radioButton2.setChecked(true);
		}
	}
	
	/**
	 * 恢复Activity时开始定位
	 */
	@Override
	protected void onResume() {
		MyApplication app = (MyApplication)this.getApplication();
		// Location updates run only while the screen is in the foreground, paired with the removal
		// in onPause.
		app.bMapManager.getLocationManager().requestLocationUpdates(mLocationListener);
		app.bMapManager.start();
		super.onResume();
	}

	/**
	 * 暂停Activity时停止定位
	 */
	@Override
	protected void onPause() {
		MyApplication app = (MyApplication)this.getApplication();
		app.bMapManager.getLocationManager().removeUpdates(mLocationListener);
		app.bMapManager.stop();
		super.onPause();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this screen, so MapActivity is told none is displayed.
		return false;
	}

	/**
	 * Created on the main thread, so the network threads' replies run here, where the dialog and
	 * views can be touched.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				Utils.stopDialog();
				// The report id is kept in a field because the video stage needs it after the
				// picture upload finishes.
				reportId = msg.getData().getString("report_id");
				uploadImg(reportId);
			}
			
			if(msg.what == 0){
				Utils.stopDialog();
				// A failed report only closes the dialog and logs; the screen stays open with all
				// inputs intact.
				Utils.print("reports", "报警举报过程出现异常！");
			}
			if(msg.what == 2){
				Utils.stopDialog();
				// Reached after the picture upload; goes on to the video stage, which closes the
				// screen if there is no video.
				uploadVideo(reportId);
			}
			if(msg.what == 3){
				Utils.stopDialog();
				Toast.makeText(ReportCenterAc.this, "举报信息已成功上传！！", Toast.LENGTH_SHORT).show();
				ReportCenterAc.this.finish();
			}
			if(msg.what == -1){
				Utils.stopDialog();
				// The screen stays open; pressing send again starts over from sendReportMsg with a
				// new report.
				Toast.makeText(ReportCenterAc.this, "上传失败！！", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * 当手机屏幕翻转的时候
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		
		super.onConfigurationChanged(config);
	}
}
