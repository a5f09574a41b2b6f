/*
 * Backs a settings list with one row per string in the settingArr resource, each row pairing a
 * label with a checkbox. getView reads each checkbox state from a stored preference keyed by the
 * settingSharedPreferences entry at the same position. It writes the state back whenever the user
 * toggles the box, so both arrays must have matching length and order. Row backgrounds are picked
 * by position to draw top, middle and bottom edges.
 */
package com.privivik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privivik.activity.R;
import com.privivik.util.Utils;

/**
 * 设置界面适配器
 */
public class SettingAdapter extends BaseAdapter{
	
	private Context context;
	private String[] textArr;
	
	public SettingAdapter(Context context) {
		super();
		this.context = context;
		textArr = context.getResources().getStringArray(R.array.settingArr);
	}

	@Override
	public int getCount() {
		return textArr.length;
	}

	@Override
	public Object getItem(int position) {
		return textArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.setting_cell, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.settingCellText);
		text.setText(textArr[position]);
		
		RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.settingCellLayout);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.settingCellCheckBox);
		// The listener is replaced before setChecked below, so a recycled row's old listener
		// cannot write this row's state into another position's key.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					Utils.sharedPreferencesUtil(context, context.getResources().getStringArray(R.array.settingSharedPreferences)[position], true);
				}else {
					Utils.sharedPreferencesUtil(context, context.getResources().getStringArray(R.array.settingSharedPreferences)[position], false);
				}
			}
		});
		boolean type = Utils.sharedPreferencesUtil(context,context.getResources().getStringArray(R.array.settingSharedPreferences)[position]);
		checkBox.setChecked(type);
		// The first row gets the top style even when it is also the last, for example when there
		// is a single entry.
		if(position==0){
			layout.setBackgroundResource(R.drawable.topline_effect);
		}
		else if(position==textArr.length-1){
			layout.setBackgroundResource(R.drawable.bottomline_effect);
		}
		else {
			layout.setBackgroundResource(R.drawable.centerline_effect);
		}
		return convertView;
	}

}
