/*
 * Shows a paged list of units. onCreate adds a footer holding a load-more image and requests the
 * first ten items with offset 0 and "LOBBY". Each response appends its items to SubUnitListAdapter
 * and records the server's total, and the footer is removed once the loaded count equals the
 * total. Tapping load-more requests the next page; tapping a row opens SubUnitLocation with that
 * unit's lng, lat and address.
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

import com.privivik.adapter.SubUnitListAdapter;
import com.privivik.inteface.LoadDataListener;
import com.privivik.model.SubUnitModel;
import com.privivik.network.GetContentTask;
import com.privivik.util.Config;
import com.privivik.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 招商引资
 * 
 */
public class InvestmentAc extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private SubUnitListAdapter adapter;
	private ListView list;
	/**
	 * The offset sent in the URL; it starts at 0 and is set to the adapter count before each later
	 * request.
	 */
	private int startIndex = 0;
	private ImageView loadMore;
	private View footView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investment);
		findViewById(R.id.investmentback).setOnClickListener(this);
		findViewById(R.id.investmentHome).setOnClickListener(this);
		list = (ListView) findViewById(R.id.investmentList);
		list.setOnItemClickListener(this);
		adapter = new SubUnitListAdapter(this);
		footView = View.inflate(this, R.layout.footview, null);
		// Added before setAdapter with isSelectable false, so taps on the footer are not delivered
		// as row clicks.
		list.addFooterView(footView, null, false);
		loadMore = (ImageView) footView.findViewById(R.id.loadMoreImg);
		loadMore.setOnClickListener(this);
		list.setAdapter(adapter);
		// Produces SUB_UNIT + "/0/10/LOBBY", where 10 is the page size.
		showSubList(Config.SUB_UNIT + "/" + startIndex + "/10/LOBBY");
	}

	/**
	 * 加载单位列表信息
	 */
	private void showSubList(String url) {
		if (!Utils.isConnectionInterNet(this)) {
			Toast.makeText(this, "请检查网络连接!", Toast.LENGTH_LONG).show();
			// When offline the footer is removed, so load-more is gone for the rest of this
			// screen.
			list.removeFooterView(footView);
		} else {
			Utils.startDialog(this, R.string.loadMsg);
			new GetContentTask(url, new LoadDataListener() {

				@Override
				public void onLoadJsonListener(String result) {
					Utils.stopDialog();
					JSONObject root = null;
					try {
						if (result != null) {
							root = new JSONObject(result);
							// A missing "items" throws before any row is added. A missing "total"
							// throws after the rows were appended, leaving the earlier total in
							// place.
							JSONArray items = root.getJSONArray("items");
							for (int i = 0; i < items.length(); i++) {
								JSONObject jo = items.getJSONObject(i);
								String id = "";
								if (!jo.isNull("id")) {
									id = jo.getString("id");
								}
								String name = "";
								if (!jo.isNull("name")) {
									name = jo.getString("name");
								}
								String address = "";
								if (!jo.isNull("addr")) {
									address = jo.getString("addr");
								}
								String phone = "";
								if (!jo.isNull("phone")) {
									phone = jo.getString("phone");
								}
								String type = "";
								if (!jo.isNull("type")) {
									type = jo.getString("type");
								}
								String lng = "";
								if (!jo.isNull("lng")) {
									lng = jo.getString("lng");
								}
								String lat = "";
								if (!jo.isNull("lat")) {
									lat = jo.getString("lat");
								}
								// Appends one row per item; any absent field is passed as an empty
								// string.
								adapter.addBeans(id, name, address, phone,type,lng,lat);
							}
							adapter.setTotal(root.getInt("total"));
							if (list != null && footView != null) {
								// Equality check. For example, a total of 25 with pages of 10
								// gives counts of 10, 20 and 25, and the footer goes after the
								// third response.
								if (adapter.getCount() == adapter.getTotal()) {
									list.removeFooterView(footView);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(InvestmentAc.this, "数据格式异常",
								Toast.LENGTH_SHORT).show();
					}
				}
			}).execute();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loadMoreImg:
			// The next page is requested only while fewer items are loaded than the total. The
			// offset is the number of items loaded, so a page that failed is asked for again.
			if (adapter.getCount() < adapter.getTotal()) {
				startIndex = adapter.getCount();
				showSubList(Config.SUB_UNIT + "/" + startIndex + "/10/LOBBY");
			}
			break;
		case R.id.investmentback:// 返回
			finish();
			break;
		case R.id.investmentHome:// 首页
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// Opens MainActivity without finishing this screen.
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps directly to an adapter item because the list has no header and the
		// footer sits after every row.
		SubUnitModel model = (SubUnitModel) adapter.getItem(position);
		Intent intent = new Intent(this,SubUnitLocation.class);
		// lng and lat are passed as strings and may be empty when the response lacked them.
		intent.putExtra("lng", model.getLng());
		intent.putExtra("lat", model.getLat());
		intent.putExtra("address", model.getAddr());
		startActivity(intent);
	}

}
