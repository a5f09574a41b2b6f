/*
 * Sends one keyword search to a server and shows how many hits each of three categories has, then
 * opens a category-specific search screen for the chosen row. onCreate reads the "keywords" extra
 * and, when it is non-empty, calls getSearchResult, which fetches JSON through GetContentTask. The
 * callback fills searchResult and calls showList, which either builds the rows or reveals the
 * no-result image. Row clicks pass the same keywords on, so each category screen runs the query
 * again itself.
 */
package com.privivik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.privivik.inteface.LoadDataListener;
import com.privivik.network.GetContentTask;
import com.privivik.util.Config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceGuideSearchAc extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {
	private ListView list;
	private ImageView searchStatus;
	//搜索关键字
	private String keywords="";
	//显示词条数组
	private String[] title={"办事指南","局属各单位","社区民警"};
	//显示图片数组
	private int[] imgs={R.drawable.workguide_effect,R.drawable.unit_effect,R.drawable.police_effect};
	//搜索结果数组
	private String[] searchResult=new String[3];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		//接收搜索关键字
		keywords=getIntent().getStringExtra("keywords");
		findViewById(R.id.searchback).setOnClickListener(this);
		findViewById(R.id.searchHome).setOnClickListener(this);
		searchStatus=(ImageView) findViewById(R.id.searchStatus);
		list=(ListView) findViewById(R.id.searchList);
		//设置item点击事件
		list.setOnItemClickListener(this);
		// With no keywords the screen stays empty: no request is sent and searchStatus stays
		// hidden.
		if("".equals(keywords)||keywords==null){
			return;
		}
		//搜索
		getSearchResult();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchback:
			finish();
			break;
		case R.id.searchHome:
			Intent backMain=new Intent(this,MainActivity.class);
			startActivity(backMain);
			break;
		}
	}
	/**
	 * 子项点击事件
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows exist only after showList found a non-zero count, and their positions follow the
		// title array: 0 work guides, 1 units, 2 police.
		switch (position) {
		case 0:
			Intent workguide=new Intent(this,WorkGuideSearch.class);
			workguide.putExtra("keywords", keywords);
			startActivity(workguide);
			break;
		case 1:
			Intent subUnit=new Intent(this,SubUnitSearchAc.class);
			subUnit.putExtra("keywords", keywords);
			startActivity(subUnit);
			break;
		case 2:
			Intent peoplePolice=new Intent(this,PeoplePoliceSearchAc.class);
			peoplePolice.putExtra("keywords", keywords);
			startActivity(peoplePolice);
			break;
		}
	}
	/**
	 * 进行搜索
	 * */
	private void getSearchResult(){
		// The dialog is kept in a final local so the callback can dismiss it however the request
		// ends, including with a null result.
		final ProgressDialog pd=ProgressDialog.show(this, this.getResources().getString(R.string.loadTitle), this.getResources().getString(R.string.loadMsg));
		// The keywords are URL-encoded before being appended, so spaces and non-ASCII characters
		// reach the server as escaped bytes.
		String url=Config.SERVICE_GUIDE_SEARCH+URLEncoder.encode(keywords);
		new GetContentTask(url,new LoadDataListener() {
			@Override
			public void onLoadJsonListener(String result) {
				if(pd!=null){
				  pd.dismiss();
				}
				try {
					// On a null result or malformed JSON, searchResult keeps its null entries and
					// showList is never called, so the list stays empty with no message.
					if(result!=null){
						JSONObject root=new JSONObject(result);
						// A missing or null count is stored as "0", so showList can compare all
						// three entries without null checks.
						searchResult[0]=root.isNull("articles")?"0":root.getString("articles");
						searchResult[1]=root.isNull("orgs")?"0":root.getString("orgs");
						searchResult[2]=root.isNull("police")?"0":root.getString("police");
						showList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).execute();
	}
	/**
	 * 显示搜索结果信息
	 * */
	private void showList(){
		// One non-zero count builds all three rows, zeros included. For counts "3", "0", "5" the
		// rows read "共搜索到3条相关结果", "共搜索到0条相关结果" and "共搜索到5条相关结果". Only when all three are "0" is
		// the no-result image shown instead.
		if(!searchResult[0].equals("0")||!searchResult[1].equals("0")||!searchResult[2].equals("0")){
			String[] textStrs=new String[3];
			for(int i=0;i<textStrs.length;i++){
				textStrs[i]=splitStr(searchResult[i]);
			}
			List<Map<String, Object>> data=new ArrayList<Map<String,Object>>();  
			for(int i=0;i<title.length;i++){
			     Map<String, Object> m=new HashMap<String, Object>();
			     m.put("img", imgs[i]);
			     m.put("title", title[i]);
			     m.put("textStrs", textStrs[i]);
			     data.add(m);
			}
			SimpleAdapter adapter=new SimpleAdapter(this, 
					   data, 
					   R.layout.indexsearch_cell,
					   new String[]{"img","title","textStrs"},
					   new int[]{R.id.indexSearchCellSign,R.id.indexSearchCellTitle,R.id.indexSearchCellText});
		     list.setAdapter(adapter);
		}else{
			searchStatus.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 返回字符串，用于textview填充
	 * */
	private String splitStr(String str){
		return "共搜索到"+str+"条相关结果";
	}
}
