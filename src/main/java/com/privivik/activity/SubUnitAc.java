/*
 * Lists subordinate units ten at a time and opens a map screen for the tapped unit. onCreate loads
 * the first page. Each tap on the footer image asks showSubList for the next page, starting at the
 * current item count. The callback appends items to SubUnitListAdapter and records the server's
 * total. The footer is removed once the adapter holds total items, or when there is no network.
 * The search icon passes the typed text to SubUnitSearchAc.
 */
package com.privivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.privivik.adapter.SubUnitListAdapter;
import com.privivik.inteface.LoadDataListener;
import com.privivik.model.SubUnitModel;
import com.privivik.network.GetContentTask;
import com.privivik.util.Config;
import com.privivik.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubUnitAc extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private ListView list;
	private SubUnitListAdapter adapter;
	private ImageView search;
	private EditText searchInput;
	private View footView;
	private ImageView loadMore;
	/**
	 * Offset of the first item in the next request, set from the number of items the adapter
	 * already holds.
	 */
	private int startIndex=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subunit);
		findViewById(R.id.subUnitback).setOnClickListener(this);
		findViewById(R.id.subUnitHome).setOnClickListener(this);
		search=(ImageView) findViewById(R.id.subUnitSearch);
		search.setOnClickListener(this);
		searchInput=(EditText) findViewById(R.id.subUnitInput);
		list=(ListView) findViewById(R.id.subUnitList);
		list.setOnItemClickListener(this);
		adapter=new SubUnitListAdapter(this);
		footView=View.inflate(this, R.layout.footview, null);
		// The footer is added before setAdapter and is not selectable. Taps on it therefore reach
		// only the loadMore listener, and list positions map directly to adapter items.
		list.addFooterView(footView, null, false);
		loadMore=(ImageView) footView.findViewById(R.id.loadMoreImg);
		loadMore.setOnClickListener(this);
		list.setAdapter(adapter);
		// Paths take the form offset/count, so the first request ends in "/0/10".
		String url=Config.SUB_UNIT+"/"+startIndex+"/10";
		//获取列表信息
		showSubList(url);
	}
	/**
	 * 获取列表信息
	 * @param url
	 * */
	private void showSubList(String url){
		if(!Utils.isConnectionInterNet(this)){
			Toast.makeText(this, "请检查网络连接!", Toast.LENGTH_LONG).show();
			// Without a connection the footer is dropped, so this screen can request no further
			// pages.
			list.removeFooterView(footView);
		}else{
			Utils.startDialog(this, R.string.loadMsg);
			new GetContentTask(url, new LoadDataListener() {
				@Override
				public void onLoadJsonListener(String result) {
					Utils.stopDialog();
					try {
						if(result!=null){
							JSONObject obj=new JSONObject(result);
							JSONArray json=obj.getJSONArray("items");
							for(int i=0;i<json.length();i++){
								JSONObject jo=json.getJSONObject(i);
								// Null or absent fields become empty strings, so each unit is
								// added even when parts of it are missing.
								String id=jo.isNull("id")?"":jo.getString("id");
								String name=jo.isNull("name")?"":jo.getString("name");
								String addr=jo.isNull("addr")?"":jo.getString("addr");
								String phone=jo.isNull("phone")?"":jo.getString("phone");
								String type=jo.isNull("type")?"":jo.getString("type");
								String lng=jo.isNull("lng")?"":jo.getString("lng");
								String lat=jo.isNull("lat")?"":jo.getString("lat");
								adapter.addBeans(id, name, addr, phone, type, lng, lat);
							}
							// Example: with total 25, the pages add 10, 10 and 5 items. After the
							// third page getCount equals 25 and the footer is removed.
							adapter.setTotal(obj.getInt("total"));
							if(list!=null&&footView!=null&&adapter.getCount()==adapter.getTotal()){
								list.removeFooterView(footView);
							}
						}
					} catch (JSONException e) {
						// A missing "items" array or "total" also lands here, and items parsed
						// before the failure stay in the adapter.
						e.printStackTrace();
						  Toast.makeText(SubUnitAc.this, "数据格式异常", Toast.LENGTH_SHORT).show();
					}
				}
				
			}).execute();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loadMoreImg:
			// The guard stops requests once everything is loaded. With 10 of 25 items held, the
			// next path ends in "/10/10".
			if(adapter.getCount()<adapter.getTotal()){
				startIndex = adapter.getCount();
				showSubList(Config.SUB_UNIT+"/"+startIndex+"/10");
			}
			break;

		case R.id.subUnitback:
			finish();
			break;
		case R.id.subUnitHome:
			Intent backMain=new Intent(this,MainActivity.class);
			startActivity(backMain);
			break;
		case R.id.subUnitSearch:
			Intent searchIntent=new Intent(this,SubUnitSearchAc.class);
			String keywords=searchInput.getText().toString();
			// An empty box shows a toast; any other text is passed under "keywords".
			if(!"".equals(keywords)&&searchInput!=null){
				searchIntent.putExtra("keywords", keywords);
				startActivity(searchIntent);
			}else{
				Toast.makeText(this, "请输入你要搜索的内容！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SubUnitModel model=(SubUnitModel) adapter.getItem(position);
		Intent intent=new Intent(this,SubUnitLocation.class);
		// Coordinates and address go out as the strings stored by the adapter, empty when the
		// server sent null for them.
		intent.putExtra("lng", model.getLng());
		intent.putExtra("lat", model.getLat());
		intent.putExtra("address", model.getAddr());
		startActivity(intent);
	}
}
