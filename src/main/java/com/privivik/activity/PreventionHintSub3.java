/*
 * Presents a paged article list, opening the chosen article and appending rows when the footer
 * button is tapped. onCreate creates the list, adapter and footer, then calls
 * Utils.showArticleList with the path suffix "/10/2/1" for the first page. onClick sends the same
 * request again, using the adapter's count as the offset, until that count reaches the adapter's
 * total. The adapter is the state shared by all three methods.
 */
package com.privivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.privivik.adapter.ArticleListAdapter;
import com.privivik.model.ArticleListModel;
import com.privivik.util.Config;
import com.privivik.util.Utils;

public class PreventionHintSub3 extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	private ListView list;
	private ArticleListAdapter adapter;
	private ImageView loadMore;
	private View footView;
	
	/**
	 * Request offset. It starts at 0 and is reset from the adapter count before each further
	 * request.
	 */
	private int startIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_list);
		
		list = (ListView) findViewById(R.id.articleList);
        list.setOnItemClickListener(this);
        
        adapter = new ArticleListAdapter(this);
        footView = View.inflate(this, R.layout.footview, null);
        // Adding the footer before setAdapter avoids the failure older ListView versions raise
        // otherwise. The false flag stops the footer from firing onItemClick.
        list.addFooterView(footView, null, false);
        
        loadMore = (ImageView) footView.findViewById(R.id.loadMoreImg);
        loadMore.setOnClickListener(this);
        
        list.setAdapter(adapter);
        
        Utils.showArticleList(this, Config.ARTICLE_LIST+"/"+startIndex+"/10/2/1", adapter, list,footView);
        
        // If offline, the footer is removed after the first request is started, so paging cannot
        // be triggered.
        if(!Utils.isConnectionInterNet(this)){
			list.removeFooterView(footView);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No header rows exist, so the list position can be passed straight to the adapter.
		ArticleListModel am = (ArticleListModel)adapter.getItem(position);
		Intent intent = new Intent(this, ArticleBodyAc.class);
		intent.putExtra("id", am.getId());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// No request is made when the count already meets or exceeds the total. For example, 15 of
		// 15 shows the toast, while 10 of 15 fetches from offset 10.
		if(adapter.getCount() >= adapter.getTotal() ){
			Toast.makeText(this, "\u6ca1\u6709\u83b7\u5f97\u66f4\u591a\u5185\u5bb9!", Toast.LENGTH_SHORT).show();
		}else{
			// The offset is the number of rows loaded, so the second page starts at 10.
			startIndex = adapter.getCount();
			// The suffix has to stay identical to the one used in onCreate.
			Utils.showArticleList(this, Config.ARTICLE_LIST+"/"+startIndex+"/10/2/1", adapter, list,footView);
		}
	}
}
