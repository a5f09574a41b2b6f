/*
 * Backs an article list with an in-memory list of ArticleListModel rows that show only titles. It
 * also keeps the server's total count so a caller can tell when every page is loaded.
 * Utils.showArticleList appends rows through addModel, then compares getCount with getTotal to
 * decide whether the load-more footer stays.
 */
package com.privivik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privivik.activity.R;
import com.privivik.model.ArticleListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表适配器
 */
public class ArticleListAdapter extends BaseAdapter {

	private Context context;
	private List<ArticleListModel> articleList = new ArrayList<ArticleListModel>();
	/** 服务器上的总条数，未加载时为-1 */
	private int total = -1;

	public ArticleListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return articleList.size();
	}

	@Override
	public Object getItem(int position) {
		return articleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row passed back by the list is reused, and only its title is overwritten; any other
		// view added to the cell would keep the old row's value.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.article_list_cell, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.articleListTitle);
		title.setText(articleList.get(position).getTitle());
		return convertView;
	}

	public void addModel(String id, String title) {
		articleList.add(new ArticleListModel(id, title));
		// Each append refreshes the list, so a page of N items triggers N refreshes.
		notifyDataSetChanged();
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
