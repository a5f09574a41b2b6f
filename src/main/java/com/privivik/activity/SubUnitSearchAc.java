/*
 * Searches units by keyword and lists the results. onCreate takes the keywords from the intent,
 * hides the list, and starts a request only when the keywords are non-empty. getSearchResult
 * builds a URL from the ORGAN_SEARCH prefix, the URL-encoded keywords and the fixed segments
 * /0/100000000. It runs GetContentTask behind a progress dialog and adds each returned item to
 * SubUnitListAdapter. Tapping a row passes that unit's coordinates and address to SubUnitLocation,
 * which shows it on a map.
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

import com.privivik.adapter.SubUnitListAdapter;
import com.privivik.inteface.LoadDataListener;
import com.privivik.model.SubUnitModel;
import com.privivik.network.GetContentTask;
import com.privivik.util.Config;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubUnitSearchAc extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ImageView searchStatus;
	private ListView list;
	private SubUnitListAdapter adapter;
	/**
	 * Replaced in onCreate by the intent extra, which can be null when the caller sends no
	 * keywords.
	 */
	private String keywords = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		keywords = getIntent().getStringExtra("keywords");
		
		findViewById(R.id.searchback).setOnClickListener(this);
		findViewById(R.id.searchHome).setOnClickListener(this);
		searchStatus = (ImageView) findViewById(R.id.searchStatus);
		
		list = (ListView) findViewById(R.id.searchList);
		list.setOnItemClickListener(this);
		
		adapter = new SubUnitListAdapter(this);
		list.setAdapter(adapter);
		// The list stays hidden until a response reports a non-zero total, so an empty result
		// shows only the searchStatus image.
		list.setVisibility(View.GONE);
		
		// With empty or absent keywords no request is made, and the screen stays blank.
		if (!"".equals(keywords) && keywords != null) {
			getSearchResult();
		}
		
	}
	private void getSearchResult() {
		final ProgressDialog pd = ProgressDialog.show(this, getResources().getString(R.string.loadTitle), getResources().getString(R.string.loadMsg));
		
		// URLEncoder.encode escapes spaces and non-ASCII characters so the keywords stay within
		// one path segment; for example "a b" becomes "a+b".
		String url = Config.ORGAN_SEARCH + URLEncoder.encode(keywords) + "/0" +"/100000000"; 
		new GetContentTask(url, new LoadDataListener() {
			
			@Override
			public void onLoadJsonListener(String result) {
				// The dialog is dismissed first, so it closes even when the result is null or
				// cannot be parsed.
				if (pd != null) {
					pd.dismiss();
				}
				if (result != null) {
					try {
						JSONObject jObject = new JSONObject(result);
						// total is compared as a string, so only the exact text "0" counts as no
						// matches.
						if (!jObject.getString("total").equals("0")) {
							list.setVisibility(View.VISIBLE);
							JSONArray itemsArray = jObject.getJSONArray("items");
							for (int i = 0; i < itemsArray.length(); i++) {
								String id, name,addr, phone, type,lng, lat;
								JSONObject obj = itemsArray.getJSONObject(i);
								// Null JSON fields become empty strings, so the adapter gets no
								// nulls; an empty lng or lat later makes SubUnitLocation report
								// that no location is available.
								id =  (obj.isNull("id")) ? "" : obj.getString("id");
								name =  (obj.isNull("name")) ? "" : obj.getString("name");
								addr =  (obj.isNull("addr")) ? "" : obj.getString("addr");
								phone =  (obj.isNull("phone")) ? "" : obj.getString("phone");
								type =  (obj.isNull("type")) ? "" : obj.getString("type");
								lng =  (obj.isNull("lng")) ? "" : obj.getString("lng");
								lat =  (obj.isNull("lat")) ? "" : obj.getString("lat");
								adapter.addBeans(id, name, addr, phone, type, lng, lat);
							}
							
						}
						else {
							searchStatus.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						// A parse error is only printed, and any items added before it stay in the
						// list.
						e.printStackTrace();
					}
				}
			}
		}).execute();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list has no header views, so the clicked position indexes the adapter directly.
		SubUnitModel subM = (SubUnitModel) adapter.getItem(position);
		Intent intent = new Intent(this, SubUnitLocation.class);
		// Coordinates travel as the raw strings from the response; SubUnitLocation parses them.
		intent.putExtra("lng", subM.getLng());
		intent.putExtra("lat", subM.getLat());
		intent.putExtra("address", subM.getAddr());
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.searchHome:
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.searchback:
			finish();
			break;
		}
	}

}
