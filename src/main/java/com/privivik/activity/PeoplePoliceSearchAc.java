/*
 * Shows the results of a police search whose text arrives as the "keywords" extra. onCreate starts
 * getSearchResult only for a non-empty keyword. The request asks for offset 0 with a limit of
 * 1000000000, so all matches come in one response and there is no paging. parse shows the list
 * when the total is not "0" and otherwise shows the empty-result image. makeCache stores each
 * result in the database the same way the main police list does.
 */
package com.privivik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.privivik.adapter.PeoplePoliceAdapter;
import com.privivik.db.DatabaseService;
import com.privivik.inteface.CacheImageListener;
import com.privivik.inteface.LoadDataListener;
import com.privivik.model.PeoplePoliceModel;
import com.privivik.network.GetContentTask;
import com.privivik.network.GetImageCacheTask;
import com.privivik.util.Config;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeoplePoliceSearchAc extends Activity implements  OnClickListener,OnItemClickListener {
	private ImageView searchStatus;
	private  PeoplePoliceAdapter adapter;
	private ListView list;
	private String keywords="";
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		Intent intent=getIntent();
		keywords=intent.getStringExtra("keywords");
		findViewById(R.id.searchback).setOnClickListener(this);
		findViewById(R.id.searchHome).setOnClickListener(this);
		searchStatus=(ImageView)findViewById(R.id.searchStatus);	
		list=(ListView)findViewById(R.id.searchList);
		list.setOnItemClickListener(this);
		adapter=new PeoplePoliceAdapter(this);
		list.setAdapter(adapter);
		// The list stays hidden until a non-empty result arrives; with a null or empty keyword
		// nothing is requested and the screen stays blank.
		list.setVisibility(View.GONE);
		if(!"".equals(keywords)&&keywords!=null)getSearchResult();
	}
	private void getSearchResult(){
		final ProgressDialog pd=ProgressDialog.show(this, getResources().getString(R.string.loadTitle), getResources().getString(R.string.loadMsg));
		// The keyword is URL-encoded so it can sit in the path, for example "a b" becomes "a+b".
		String url=Config.POLICE_SEARCH+URLEncoder.encode(keywords)+"/0/1000000000";
		new GetContentTask(url,new LoadDataListener() {
			@Override
			public void onLoadJsonListener(String result) {
				// The dialog is dismissed on every callback; a null result leaves both the list
				// and the status image hidden.
				if(pd!=null){
					pd.dismiss();}
				if(result!=null){
					parse(result);
				}
			}
		}).execute();
	}
	private void parse(String  result){
		try {
			JSONObject jo=new JSONObject(result);
			// The total is compared as text; getString also turns a numeric 0 into "0", so both
			// forms select the empty-result branch.
			if(!jo.getString("total").equals("0")){
				
				list.setVisibility(View.VISIBLE);
				JSONArray items=jo.getJSONArray("items");
				for(int i=0;i<items.length();i++){
					JSONObject it=items.getJSONObject(i);
					// Caching comes before adding. A JSONException in the item fields stops the
					// loop, keeps the earlier rows and shows no message.
					makeCache(it);
			adapter.addbeans(it.getString("id"), it.getString("organization"), it.getString("community"), it.getString("phone"));
								}		
			}else{
				searchStatus.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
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
				final DatabaseService db =new DatabaseService(PeoplePoliceSearchAc.this);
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The id is passed so PoliceDetailAc can read the full record from the database.
		PeoplePoliceModel ppm=(PeoplePoliceModel) adapter.getItem(position);
		Intent intent=new Intent(this,PoliceDetailAc.class);
		intent.putExtra("id", ppm.getId());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch(v.getId()){
		
		case R.id.searchback:
			finish();
			break;
		case R.id.searchHome:
			intent=new Intent(this,MainActivity.class);
			startActivity(intent);
			break;
		}
		
	}

}
