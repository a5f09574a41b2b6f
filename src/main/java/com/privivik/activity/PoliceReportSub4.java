/*
 * Shows a paged article list requested from ARTICLE_LIST with the suffix "/10/3/3" after the
 * offset. Each page request hands the URL, adapter, list and footer to Utils.showArticleList. The
 * footer's image asks for the next page, whose offset is the adapter's current row count, until
 * that count reaches the adapter's total.
 */
package com.privivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.privivik.adapter.ArticleListAdapter;
import com.privivik.model.ArticleListModel;
import com.privivik.util.Config;
import com.privivik.util.Utils;

public class PoliceReportSub4 extends Activity implements OnClickListener,OnItemClickListener {

	private ListView list;
	private View footView;
	private ImageView loadMore;
	private ArticleListAdapter adapter;
	/**
	 * Offset of the next page: the number of rows loaded, so 0, 10, 20.
	 */
	private int startIndex=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_list);
		
		list=(ListView) findViewById(R.id.articleList);
		list.setOnItemClickListener(this);
		adapter=new ArticleListAdapter(this);
		
		footView = View.inflate(this, R.layout.footview, null);
		list.addFooterView(footView, null, false);
		loadMore = (ImageView) footView.findViewById(R.id.loadMoreImg);
		loadMore.setOnClickListener(this);
		
		list.setAdapter(adapter);
		// First request at offset 0: ARTICLE_LIST + "/0/10/3/3".
		Utils.showArticleList(PoliceReportSub4.this, Config.ARTICLE_LIST
				+ "/" + startIndex + "/10/3/3", adapter,
				list, footView);
		
		// Without a connection the footer is removed right after the first request starts, so no
		// further page can be asked for.
		if(!Utils.isConnectionInterNet(this))list.removeFooterView(footView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer is not selectable, so positions map straight to adapter rows.
		ArticleListModel am = (ArticleListModel) adapter.getItem(position);
		Intent intent = new Intent(this, ArticleBodyAc.class);
		intent.putExtra("id", am.getId());
		startActivity(intent);
		
	}

	@Override
	public void onClick(View v) {
		// The footer image is the only click source, so no view id is checked. With 10 of 12 rows
		// loaded, startIndex becomes 10 and the URL ends in "/10/10/3/3"; once the count reaches
		// 12, a toast is shown instead.
		if (adapter.getCount() >= adapter.getTotal()) {
			Toast.makeText(this, "没有获得更多内容!", Toast.LENGTH_SHORT).show();
		} else {
			startIndex = adapter.getCount();
			Utils.showArticleList(PoliceReportSub4.this, Config.ARTICLE_LIST
					+ "/" + startIndex + "/10/3/3", adapter,
					list, footView);
		}
		
	}
}
