/*
 * Shows a fixed menu of six work-guide categories and a search box. onCreate pairs titleArr and
 * imgs by index into maps for a SimpleAdapter. Tapping a row sends the matching column_id to
 * WorkGuideListAc. The search button forwards non-empty text to WorkGuideSearch, while back and
 * home close this screen or open MainActivity.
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
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkGuideAc extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{
	private ImageView back, search, backHome;
	private EditText searchText;
	private ListView list;
	private SimpleAdapter adapter;
	/**
	 * imgs, titleArr and column_id are parallel arrays indexed by list position, so they must keep
	 * the same length and order; row 0 pairs the first title with workguide3_effect and column id
	 * 3.
	 */
	private int[] imgs= {R.drawable.workguide3_effect, R.drawable.workguide1_effect,
			R.drawable.workguide4_effect, R.drawable.workguide6_effect,
			R.drawable.workguide5_effect, R.drawable.workguide2_effect,
	};
	private String[] titleArr = {"户籍事项", "出入境事项", "交通事项", "治安事项", "消防事项", "互联网事项"};
	/**
	 * These ids start at 1 because WorkGuideListAc subtracts one from the id it receives to pick
	 * its title.
	 */
	private int[] column_id = {3,1,4,6,5,2};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_guide);
		
		back = (ImageView) findViewById(R.id.workGuideback);
		backHome = (ImageView) findViewById(R.id.workGuideHome);
		search = (ImageView) findViewById(R.id.workGuideSearch);
		
		searchText = (EditText) findViewById(R.id.workGuideInput);
		
		list = (ListView) findViewById(R.id.workGuideList);
		
		backHome.setOnClickListener(this);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		list.setOnItemClickListener(this);
		
		List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
		for (int i = 0 ; i < titleArr.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", titleArr[i]);
			map.put("icon", imgs[i]);
			data.add(map);
		}
		// The from keys and to view ids pair by position: title fills guideCellTitle, and icon, a
		// drawable resource id, fills guideCellSign.
		adapter = new SimpleAdapter(this, data, R.layout.wordguide_cell, new String[] {
			"title", "icon"
		}, new int[] {
				R.id.guideCellTitle, R.id.guideCellSign
		});
		list.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.workGuideback:
			finish();
			break;
		case R.id.workGuideHome:
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.workGuideSearch:
			intent = new Intent(this, WorkGuideSearch.class);
			String searchStr = searchText.getText().toString();
			// Empty text shows a toast instead of opening the search screen.
			if (!"".equals(searchStr) && searchText != null) {
				intent.putExtra("keywords", searchStr);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请输入你要搜索的内容！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, WorkGuideListAc.class);
		// The list has no header, so position indexes column_id directly; the third row, for
		// example, sends id 4.
		intent.putExtra("id", column_id[position]);
		startActivity(intent);
	}
}
