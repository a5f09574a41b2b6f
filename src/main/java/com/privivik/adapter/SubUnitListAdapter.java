/*
 * Shows a growing list of nearby lower-level units, each row giving name, address and a prefixed
 * phone number. Rows are added one at a time through addBeans, which appends a SubUnitModel and
 * refreshes the list. A separate total count can be stored alongside.
 */
package com.privivik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privivik.activity.R;
import com.privivik.model.SubUnitModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边下级单位
 */
public class SubUnitListAdapter extends BaseAdapter {
	
	private Context context;
	private List<SubUnitModel> subUnitList = new ArrayList<SubUnitModel>();
	
	public SubUnitListAdapter(Context context) {
		this.context = context;
	}

	// item个数
	@Override
	public int getCount() {
		return subUnitList.size();
	}
	// item的数据
	@Override
	public Object getItem(int position) {
		return subUnitList.get(position);
	}
	// item的id
	@Override
	public long getItemId(int position) {
		return position;
	}
	// item的样式
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// A recycled row is reused as is, and all three text fields are overwritten below so
			// no old values remain.
			convertView = LayoutInflater.from(context).inflate(R.layout.subunit_cell, null);
		}
		TextView subUnitName = (TextView) convertView.findViewById(R.id.subUnitName);
		TextView subUnitAddr = (TextView) convertView.findViewById(R.id.subUnitAddr);
		TextView subUnitTel = (TextView) convertView.findViewById(R.id.subUnitTel);
		
		SubUnitModel data = (SubUnitModel) getItem(position);
		subUnitName.setText(data.getName());
		subUnitAddr.setText(data.getAddr());
		subUnitTel.setText("电话:   "+data.getPhone());
		return convertView;
	}
	
	
	/**
	 * 添加视图元素
	 */
	public void addBeans(String id,String name,String addr,String phone,String type,String lng,String lat){
		// Appending and then calling notifyDataSetChanged redraws the list once per added item.
		subUnitList.add(new SubUnitModel(id, name, addr, phone, type, lng, lat));
		notifyDataSetChanged();
	}
	
	/**
	 * Starts at -1 until setTotal is called; nothing in this class reads it besides getTotal.
	 */
	private int total = -1;
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	

}
