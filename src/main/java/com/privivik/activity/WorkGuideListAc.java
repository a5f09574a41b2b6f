/*
 * Lists the articles of one work-guide category, with paged loading. The category id from the
 * intent picks the screen title from workGuideListTitleArr and is the last segment of each
 * ARTICLE_LIST request. Utils.showArticleList is given the URL, the adapter, the list and the
 * footer view. The footer's load-more image asks for further pages until the adapter's count
 * reaches adapter.getTotal(). Tapping an article opens ArticleBodyAc with its id.
 */
package com.privivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privivik.adapter.ArticleListAdapter;
import com.privivik.model.ArticleListModel;
import com.privivik.util.Config;
import com.privivik.util.Utils;

public class WorkGuideListAc extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private ListView list;
	/**
	 * Category id from WorkGuideAc, or -1 when the extra is missing.
	 */
	private int id;
	private TextView title;
	private ArticleListAdapter adapter;
	private int startIndex = 0;
	private View footView;
	private ImageView loadMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workguide_list);
		
		id = getIntent().getIntExtra("id", -1);
		
		findViewById(R.id.workGuideListback).setOnClickListener(this);
		findViewById(R.id.workGuideListHome).setOnClickListener(this);
		title = (TextView) findViewById(R.id.workGuideListTitle);
		// Ids are one-based, so id 3 shows element 2 of the title array.
		title.setText(getResources().getStringArray(R.array.workGuideListTitleArr)[id - 1]);
		
		list = (ListView) findViewById(R.id.workGuideList);
		list.setOnItemClickListener(this);
		
		adapter = new ArticleListAdapter(this);
		
		footView = View.inflate(this, R.layout.footview, null);
		loadMore = (ImageView) footView.findViewById(R.id.loadMoreImg);
		loadMore.setOnClickListener(this);
		
		// The footer is added before setAdapter, which older platform versions require, and is
		// marked non-selectable so taps on it never reach onItemClick; its image handles clicks
		// itself.
		list.addFooterView(footView, null, false);
		list.setAdapter(adapter);
		
		
		// Each request asks for 10 articles starting at startIndex, which onClick sets to the
		// number of articles loaded.
		Utils.showArticleList(this, Config.ARTICLE_LIST + "/" + startIndex +"/10/1/" + id, adapter, list, footView);
		// 网络未连接时移除加载更多
		if (!Utils.isConnectionInterNet(this)) {
			list.removeFooterView(footView);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.loadMoreImg:
			// Paging stops once the loaded count reaches the total; for example, with 20 loaded
			// and a total of 25, the next request starts at 20.
			if (adapter.getCount() >= adapter.getTotal()) {
				System.out.println("没有更多数据了!");
				Toast.makeText(this, "没有获得更多内容!", Toast.LENGTH_SHORT).show();
			} else {
				startIndex = adapter.getCount();
				Utils.showArticleList(this, Config.ARTICLE_LIST + "/" + startIndex +"/10/1/" + id, adapter, list , footView);
			}
			break;
		case R.id.workGuideListback:
			finish();
			break;
		case R.id.workGuideListHome:
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only adapter rows arrive here, because the footer is not selectable, so position maps
		// straight to an article.
		ArticleListModel am = (ArticleListModel) adapter.getItem(position);
		Intent intent = new Intent(this, ArticleBodyAc.class);
		intent.putExtra("id", am.getId());
		startActivity(intent);
	}
}
