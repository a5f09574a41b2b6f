/*
 * Backs a community police list in which each row shows community, organization and phone. Entries
 * are appended one at a time through addbeans, and each append refreshes the list. total holds the
 * server's count, or -1 before any load, for callers deciding whether to fetch more.
 */
package com.privivik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privivik.activity.R;
import com.privivik.model.PeoplePoliceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区民警列表适配器
 */
public class PeoplePoliceAdapter extends BaseAdapter {

	private Context context;
	private List<PeoplePoliceModel> policeList = new ArrayList<PeoplePoliceModel>();
	/** 服务器上的总条数，未加载时为-1 */
	private int total = -1;

	public PeoplePoliceAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return policeList.size();
	}

	@Override
	public Object getItem(int position) {
		return policeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused. All three texts are rewritten for the current position, so
		// nothing from the previous entry remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.peoplepolice_cell, null);
		}
		// The phone line is a label followed by the value; a null phone shows as the text null
		// after the label, through string concatenation.
		PeoplePoliceModel data = policeList.get(position);
		((TextView) convertView.findViewById(R.id.cellCommunity)).setText(data.getCommunity());
		((TextView) convertView.findViewById(R.id.cellOrganization)).setText(data.getOrganization());
		((TextView) convertView.findViewById(R.id.cellPhone)).setText("电话:   " + data.getPhone());
		return convertView;
	}

	public void addbeans(String id, String organization, String community, String phone) {
		policeList.add(new PeoplePoliceModel(id, organization, community, phone));
		// notifyDataSetChanged runs on every single add, so loading N entries redraws the list N
		// times.
		notifyDataSetChanged();
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
