/*
 * Searches work-guide articles by keyword. onCreate takes the keywords from the intent, hides the
 * list, and requests results only for non-empty keywords. getSearchResult appends the URL-encoded
 * keywords and the fixed segments /0/100000000 to ARTICLE_SEARCH, and runs GetContentTask behind a
 * progress dialog. Each returned item's id and title are added to ArticleListAdapter. Tapping a
 * row opens ArticleBodyAc for that article.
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

import com.privivik.adapter.ArticleListAdapter;
import com.privivik.inteface.LoadDataListener;
import com.privivik.model.ArticleListModel;
import com.privivik.network.GetContentTask;
import com.privivik.util.Config;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkGuideSearch extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ImageView searchStatus;
	private ListView list;
	private ArticleListAdapter adapter;
	/**
	 * Replaced in onCreate by the intent extra, which is null if the caller sent none.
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
		
		adapter = new ArticleListAdapter(this);
		list.setAdapter(adapter);
		// The list stays hidden unless a response reports a non-zero total; otherwise only
		// searchStatus becomes visible.
		list.setVisibility(View.GONE);
		
		if (!"".equals(keywords) && keywords != null) {
			getSearchResult();
		}
		
	}
	private void getSearchResult() {
		final ProgressDialog pd = ProgressDialog.show(this, getResources().getString(R.string.loadTitle), getResources().getString(R.string.loadMsg));
		
		// The keywords are encoded so spaces and non-ASCII text fit in one path segment; for
		// example "a b" becomes "a+b".
		String url = Config.ARTICLE_SEARCH + URLEncoder.encode(keywords) + "/0" +"/100000000"; 
		new GetContentTask(url, new LoadDataListener() {
			
			@Override
			public void onLoadJsonListener(String result) {
				// The dialog is dismissed before any parsing, so a null or malformed result still
				// closes it.
				if (pd != null) {
					pd.dismiss();
				}
				if (result != null) {
					try {
						JSONObject jObject = new JSONObject(result);
						// total is compared as text, so only the exact string "0" counts as no
						// matches.
						if (!jObject.getString("total").equals("0")) {
							list.setVisibility(View.VISIBLE);
							JSONArray itemsArray = jObject.getJSONArray("items");
							for (int i = 0; i < itemsArray.length(); i++) {
								String id, title;
								JSONObject obj = itemsArray.getJSONObject(i);
								// Null fields become empty strings, so every model gets a non-null
								// id and title.
								id =  (obj.isNull("id")) ? "" : obj.getString("id");
								title =  (obj.isNull("title")) ? "" : obj.getString("title");
								adapter.addModel(id, title);
							}
							
						}
						else {
							searchStatus.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						// A parse error is only printed, and items added before it stay listed.
						e.printStackTrace();
					}
				}
			}
		}).execute();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list has no headers or footers here, so the position indexes the adapter directly.
		ArticleListModel am = (ArticleListModel) adapter.getItem(position);
		Intent intent = new Intent(this, ArticleBodyAc.class);
		intent.putExtra("id", am.getId());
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
