/*
 * Fills a grid of weather cells, each showing a week label, temperature, summary, wind text and an
 * optional icon from a WeatherGridBean. Entries arrive through addBeans, which appends and
 * refreshes. The list field is also public, so code elsewhere can change it directly, but it then
 * has to call notifyDataSetChanged itself.
 */
package com.privivik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivik.activity.R;
import com.privivik.model.WeatherGridBean;

import java.util.ArrayList;
import java.util.List;

public class WeatherGridAdapter extends BaseAdapter{
	
	private Context context;
	public List<WeatherGridBean> list = new ArrayList<WeatherGridBean>();
	
	public WeatherGridAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reading the bean first means an out-of-range position throws before any view is
		// inflated.
		WeatherGridBean data = list.get(position);
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.weather_grid_cell, null);
		}
		TextView cellWeatherWeek = (TextView) convertView.findViewById(R.id.cellWeatherWeek);
		TextView cellWeatherTemp = (TextView) convertView.findViewById(R.id.cellWeatherTemp);
		TextView cellWeatherSummary = (TextView) convertView.findViewById(R.id.cellWeatherSummary);
		TextView cellWeatherLimitNum = (TextView) convertView.findViewById(R.id.cellWeatherLimitNum);
		ImageView cellWeatherImg = (ImageView) convertView.findViewById(R.id.cellWeatherImg);
		
		cellWeatherWeek.setText(data.getWeek());
		cellWeatherTemp.setText(data.getTemp());
		cellWeatherSummary.setText(data.getWeather());
		cellWeatherLimitNum.setText(data.getWind());
		// An img of -1 means no icon. INVISIBLE keeps the icon's space so cells stay aligned, and
		// both branches set visibility because a recycled cell may carry the other state.
		if(data.getImg()!=-1){
			cellWeatherImg.setImageResource(data.getImg());
			cellWeatherImg.setVisibility(View.VISIBLE);
		}else {
			cellWeatherImg.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	
	/**
	 * 添加一条天气数据并刷新
	 */
	public void addBeans(String week,String temp,String weather,String wind,int img){
		list.add(new WeatherGridBean(week, temp, weather, wind, img));
		this.notifyDataSetChanged();
	}
}
