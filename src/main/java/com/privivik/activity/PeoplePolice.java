/*
 * Lists community police records page by page and keeps a local copy for offline use. onCreate
 * either requests the first page of ten from the server through GetContentTask or, without a
 * connection, fills the adapter from the rows stored in DatabaseService. Each downloaded item goes
 * through parse, which adds it to the adapter and passes it to makeCache. makeCache downloads the
 * photo and writes the full record to the database once the image is stored. The footer image
 * requests further pages, and the footer is dropped when the list holds every row the server
 * reported.
 */
package com.privivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.privivik.adapter.PeoplePoliceAdapter;
import com.privivik.db.DatabaseService;
import com.privivik.inteface.CacheImageListener;
import com.privivik.inteface.LoadDataListener;
import com.privivik.model.PeoplePoliceModel;
import com.privivik.network.GetContentTask;
import com.privivik.network.GetImageCacheTask;
import com.privivik.util.Config;
import com.privivik.util.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeoplePolice extends Activity implements OnItemClickListener,
		OnClickListener,OnScrollListener {
	private EditText searchInput;
	private ImageView search;
	private PeoplePoliceAdapter adapter;
	private ListView list;
	private View footView;
	private ImageView loadMore;
	/**
	 * Offset sent in the list URL. Each load-more starts after the rows shown, so requests go
	 * 0/10, 10/10, 20/10, and a page that failed is asked for again.
	 */
	private int startIndex=0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peoplepolice);
		
		findViewById(R.id.peoplePoliceback).setOnClickListener(this);
		findViewById(R.id.peoplePoliceHome).setOnClickListener(this);
		search = (ImageView) findViewById(R.id.peoplePoliceSearch);
		search.setOnClickListener(this);
		searchInput=(EditText)findViewById(R.id.peoplePoliceInput);
		adapter = new PeoplePoliceAdapter(this);
		list=(ListView)findViewById(R.id.peoplePoliceList);
		list.setOnItemClickListener(this);
		footView = View.inflate(this, R.layout.footview, null);
		// The footer is added as not selectable, so tapping it never reaches onItemClick; only its
		// image's click listener triggers load-more.
		list.addFooterView(footView, null, false);
		loadMore =  (ImageView) footView.findViewById(R.id.loadMoreImg);
		loadMore.setOnClickListener(this);
		// The footer is attached before setAdapter, as older platform versions require.
		list.setAdapter(adapter);
		list.setOnScrollListener(this);
		//判断网络
		if(Utils.isConnectionInterNet(this)){
			// First page: offset 0 and ten rows, so the URL ends in "/0/10".
			initList(Config.PEOPLE_POLICE+"/"+startIndex+"/10");
		}else{
			// The offline path only shows stored rows; loadLocal does not set the adapter total.
			loadLocal();
			Toast.makeText(this, "没有检测到网络!", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Copies every stored record into the adapter in the order the database returns them; an empty
	 * table leaves the list empty.
	 */
	private void loadLocal(){
		DatabaseService db = new DatabaseService(this);
		List<PeoplePoliceModel> list = db.selectPolice();
		for(int i=0;i<list.size();i++){
			PeoplePoliceModel pm = list.get(i);
			adapter.addbeans(pm.getId(),pm.getOrganization(),pm.getCommunity(),pm.getPhone());
		}
	}

	private void initList(String url){
		// The dialog is closed in the callback whether or not a result came back; a null result
		// adds no rows.
		Utils.startDialog(this, R.string.loadMsg);
		new GetContentTask(url,new LoadDataListener() {
			@Override
			public void onLoadJsonListener(String result) {
				Utils.stopDialog();
				if(result!=null){
					parse(result);
				}
			}
		}).execute();

	}
	
	/**
	 * Expects an object with an "items" array and an integer "total". If a field is missing, the
	 * exception stops the loop: earlier items stay shown, total is not updated, and a toast
	 * reports the parse error.
	 */
	private void parse(String result){
		try {
			JSONObject root = new JSONObject(result);
			JSONArray items = root.getJSONArray("items");
			for(int i=0;i<items.length();i++){
				JSONObject jo=items.getJSONObject(i);
				// Caching runs before the row is added, and its own JSON errors are caught inside
				// makeCache, so a record missing "photo" or "police" still appears in the list but
				// is never stored.
				makeCache(jo);
		adapter.addbeans(jo.getString("id"), jo.getString("organization"),jo.getString("community"), jo.getString("phone"));
			}
			//设置最大条数
			adapter.setTotal(root.getInt("total"));
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(PeoplePolice.this, "数据解析异常", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * All fields are read first, so a missing one aborts before any download starts; records with
	 * an empty id are skipped. The image task calls back with the stored file path, or null, in
	 * which case nothing is written.
	 */
	private void makeCache(JSONObject jo) {
		
		try {
			String id = jo.getString("id");
			//缓存的文件名称
			String photoName=jo.getString("photo_name");
			//远程下载地址
			String url=jo.getString("photo");
			String organ =jo.getString("organization");
			String comm=jo.getString("community");
			String  police =jo.getString("police");
			String phone  = jo.getString("phone");
			if(id!=null&&!"".equals(id)){
				final DatabaseService db =new DatabaseService(PeoplePolice.this);
				new GetImageCacheTask(url,photoName,new CacheImageListener() {
					@Override
					public void onCacheImageListener(String path) {
						if(path!=null){
						//此处需要更新内容
							db.deletePoliceById(id);
							db.insert(id, organ, comm, police, phone, path, url);
						}					
					}
				}).execute();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch(v.getId()){
		case R.id.peoplePoliceback:
			finish();
			break;
		case R.id.peoplePoliceHome:
			intent=new Intent(this,MainActivity.class);
			startActivity(intent);
			break;
		case R.id.peoplePoliceSearch:
			intent=new Intent(this,PeoplePoliceSearchAc.class);
			String  searchStr=searchInput.getText().toString();
			// Empty input shows a toast and stays on this screen; otherwise the text goes to
			// PeoplePoliceSearchAc as the "keywords" extra.
			if("".equals(searchStr)||searchInput==null){
				Toast.makeText(this, "请输入你要搜索的内容！", Toast.LENGTH_LONG).show();
				
			}else{
				intent.putExtra("keywords", searchStr);
				startActivity(intent);
			}
			break;
		case R.id.loadMoreImg:
			 // The next page is requested only while fewer rows are shown than the server total:
			 // with 20 of 25 shown, startIndex becomes 20 and the URL ends in "/20/10".
			 if(adapter.getCount()<adapter.getTotal()){
				 startIndex = adapter.getCount();
				 initList(Config.PEOPLE_POLICE+"/"+startIndex+"/10");
			 }
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The id lets PoliceDetailAc read the record from the local database, so a row whose photo
		// was never cached has no detail record there.
		PeoplePoliceModel ppm=(PeoplePoliceModel) adapter.getItem(position);
		Intent intent=new Intent(PeoplePolice.this,PoliceDetailAc.class);
		intent.putExtra("id", ppm.getId());
		startActivity(intent);
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//加载完毕,上拉加载消失
		if (totalItemCount == adapter.getTotal() +1) {
			list.removeFooterView(footView);
		}
	}


}
