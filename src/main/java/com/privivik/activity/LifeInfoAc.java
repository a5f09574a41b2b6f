/*
 * Shows today's weather, a forecast split across two swipeable grid pages, and the day's
 * traffic-limit digits. onCreate calls init to bind views and hides the main layout, then either
 * fetches JSON over the network or, when offline, reads the copy cached in default
 * SharedPreferences. Both paths end in parse, which reveals the layout and fills the views. A
 * successful fetch is cached with its timestamp so a later offline start can show it with the
 * fetch date. init must run before parse, because parse writes into views and into the two grid
 * adapters that init attaches.
 */
package com.privivik.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privivik.adapter.ViewPageAdapter;
import com.privivik.adapter.WeatherGridAdapter;
import com.privivik.inteface.LoadDataListener;
import com.privivik.network.GetContentTask;
import com.privivik.util.Config;
import com.privivik.util.Utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气信息解析,加载
 */
public class LifeInfoAc extends Activity implements View.OnClickListener {
	private TextView date;
	private TextView week;
	private TextView weather;
	private TextView wind;
	private TextView air;
	private TextView limitText;
	private TextView temperature;
	private ViewPager viewPager;
	private ImageView weatherIcon1;
	private ImageView weatherIcon2;
	private ImageView limitNum1;
	private ImageView limitNum2;
	private GridView weatherGrid1;
	private GridView weatherGrid2;
	private RelativeLayout wholeLayout;
	/**
	 * Indexed by Utils.getWeek, with index 0 as Sunday, so that call must return 0 to 6 or parse
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private String[] weekArr = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六" };
	/**
	 * Maps a digit 0 to 9 to its drawable; parse indexes it with each limit digit, so "3,8"
	 * selects num3 and num8.
	 */
	private int[] limitNumArr = new int[] { R.drawable.num0, R.drawable.num1,
			R.drawable.num2, R.drawable.num3, R.drawable.num4, R.drawable.num5,
			R.drawable.num6, R.drawable.num7, R.drawable.num8, R.drawable.num9 };
	/**
	 * Created at field initialisation and attached in init; parse adds the first three forecast
	 * days here and any later days to the second adapter.
	 */
	private WeatherGridAdapter weatherGridAdapter1 = new WeatherGridAdapter(
			this);
	private WeatherGridAdapter weatherGridAdapter2 = new WeatherGridAdapter(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lifeinfo);
		init();
		if (Utils.isConnectionInterNet(LifeInfoAc.this)) {
			// The layout is hidden in both branches until parse makes it visible, so an offline
			// start with no cache leaves it hidden.
			wholeLayout.setVisibility(View.GONE);
			loadNetWorkWeatherData();
		} else {
			wholeLayout.setVisibility(View.GONE);
			loadLocalWeatherData();
			// The toast appears whether or not cached data was found.
			Toast.makeText(this, "没有网络连接！", Toast.LENGTH_LONG).show();
		}

	}

	private void init() {
		findViewById(R.id.lifeInfoBack).setOnClickListener(this);
		wholeLayout = (RelativeLayout) findViewById(R.id.wholeLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		date = (TextView) findViewById(R.id.data);
		week = (TextView) findViewById(R.id.week);
		weather = (TextView) findViewById(R.id.weather);
		wind = (TextView) findViewById(R.id.wind);
		air = (TextView) findViewById(R.id.air);
		limitText = (TextView) findViewById(R.id.limitText);
		temperature = (TextView) findViewById(R.id.temperature);

		weatherIcon1 = (ImageView) findViewById(R.id.weathericon1);
		weatherIcon2 = (ImageView) findViewById(R.id.weathericon2);
		limitNum1 = (ImageView) findViewById(R.id.limitNum1);
		limitNum2 = (ImageView) findViewById(R.id.limitNum2);

		LayoutInflater flater = LayoutInflater.from(this);

		// The two forecast pages; their grids are looked up inside each inflated page rather than
		// through the activity.
		View view1 = flater.inflate(R.layout.weathergrid1, null);
		View view2 = flater.inflate(R.layout.weathergrid2, null);

		ArrayList<View> menuViews = new ArrayList<View>();
		menuViews.add(view1);
		menuViews.add(view2);

		viewPager.setAdapter(new ViewPageAdapter(menuViews));

		weatherGrid1 = (GridView) view1.findViewById(R.id.gridView1);
		weatherGrid2 = (GridView) view2.findViewById(R.id.gridView2);
		weatherGrid1.setAdapter(weatherGridAdapter1);
		weatherGrid2.setAdapter(weatherGridAdapter2);

		// The bitmap is decoded only to read its pixel height, which becomes the ViewPager's fixed
		// height.
		Bitmap sampleBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.lifeinfobottom_bg);
		int height = sampleBitmap.getHeight();

		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, height));

	}

	private void loadLocalWeatherData() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// A null default means nothing was cached, so parse is skipped. The stored fetch time is
		// passed so the date shown is when the data was fetched, not now.
		String result = sp.getString("weather", null);
		if (result != null) {
			parse(result, sp.getString("weatherTime", null));
		}
	}

	private void loadNetWorkWeatherData() {
		Utils.startDialog(this, R.string.loadMsg);
		GetContentTask getContentTask = new GetContentTask(Config.LIFEINFO,
				new LoadDataListener() {
					@Override
					public void onLoadJsonListener(String result) {
						Utils.stopDialog();
						if (result != null) {
							System.out.println(result);
							cacheWeather(result);
							// Passing null makes parse date the display with the current time.
							parse(result, null);
						}
					}
				});
		getContentTask.execute();
	}

	/**
	 * 缓存天气数据及其获取时间，离线时显示
	 */
	private void cacheWeather(String result) {
		// The time is stored as a decimal string of milliseconds, which parse reads back with
		// Long.parseLong.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("weather", result)
				.putString("weatherTime", System.currentTimeMillis() + "").commit();
	}

	/**
	 * 
	 * 天气数据解析
	 * 
	 */
	private void parse(String result, String ms) {
		// The ms argument is a millisecond timestamp string, or null or empty for the current
		// time.
		wholeLayout.setVisibility(View.VISIBLE);

		Map<String, Integer> map = Utils.getMap();

		if (ms == null || "".equals(ms)) {
			date.setText(Utils.getDate(System.currentTimeMillis()));
			week.setText(weekArr[Utils.getWeek(System.currentTimeMillis())]);
		} else {
			date.setText(Utils.getDate(Long.parseLong(ms)));
			week.setText(weekArr[Utils.getWeek(Long.parseLong(ms))]);
		}

		// A missing key or wrong type throws JSONException and skips the rest of parsing, while
		// views already set keep their new values.
		try {
			JSONObject root = new JSONObject(result);
			JSONObject today = root.getJSONObject("today");

			temperature
					.setText(today.isNull("temp") ? "" : today.getString("temp"));
			weather.setText(today.isNull("weather") ? "" : today
					.getString("weather"));
			wind.setText(today.isNull("wind") ? "" : today.getString("wind"));

			JSONArray ico = today.getJSONArray("ico");

			// Entry 0 sets the first icon and entry 1 the second; codes not in the map hide that
			// icon. With exactly one entry, the second icon is hidden and the first is set from
			// that entry without the empty-string check. Entries past index 1 are ignored.
			for (int i = 0; i < ico.length(); i++) {
				if (i == 0) {
					if (ico.get(i) != null && !"".equals(ico.get(i))) {
						if (map.get(ico.get(i)) != null) {
							weatherIcon1.setImageResource(map.get(ico
									.get(i)));
						} else {
							weatherIcon1.setVisibility(View.INVISIBLE);
						}

					}
				}

				if (i == 1) {
					if (ico.get(i) != null && !"".equals(ico.get(i))) {
						if (map.get(ico.get(i)) != null) {
							weatherIcon2.setImageResource(map.get(ico
									.get(i)));
						} else {
							weatherIcon2.setVisibility(View.INVISIBLE);
						}

					}
				}

				if (ico.length() == 1) {
					weatherIcon2.setVisibility(View.INVISIBLE);
					if (map.get(ico.get(i)) != null) {
						weatherIcon1.setImageResource(map.get(ico
								.get(i)));
					} else {
						weatherIcon1.setVisibility(View.INVISIBLE);
					}
				}

			}

			JSONArray zs = today.getJSONArray("zs");
			// The pollution index is the second element of the first inner array; the literal text
			// "null" leaves the air view unchanged.
			if (!zs.getJSONArray(0).getString(1).equals("null")) {
				air.setText("空气污染指数：" + zs.getJSONArray(0).getString(1));
			}

			// 后续几天数据解析
			JSONArray other = root.getJSONArray("other");
			for (int i = 0; i < other.length(); i++) {
				JSONObject jo = other.getJSONObject(i);

				// Stays -1 when the icon code is not in the map, and -1 is what the adapter then
				// receives.
				int icon = -1;
				if (map.get(jo.getString("ico")) != null) {
					icon = map.get(jo.getString("ico"));
				}

				// With five forecast days, indices 0 to 2 go to the first page and indices 3 and 4
				// go to the second.
				if (i < 3) {
					weatherGridAdapter1.addBeans(jo.getString("date"),
							jo.getString("temp"), jo.getString("weather"),
							jo.getString("wind"), icon);
				} else {
					weatherGridAdapter2.addBeans(jo.getString("date"),
							jo.getString("temp"), jo.getString("weather"),
							jo.getString("wind"), icon);
				}
			}

			// 限行信息解析
			String limnumber = root.getString("limnumber");
			// Empty or literal "null" means no limit: both digit images are hidden and "无" is
			// shown, padded 20 pixels from the top.
			if ("".equals(limnumber) || limnumber.equals("null")) {
				limitNum1.setVisibility(View.INVISIBLE);
				limitNum2.setVisibility(View.INVISIBLE);
				limitText.setPadding(0, 20, 0, 0);
				limitText.setText("无");
			} else {
				// Each digit is parsed separately; a missing part, a non-number or a value outside
				// 0 to 9 leaves -1 and hides that image. For "5", the first image shows num5, the
				// second is hidden, and limitText is hidden because "和" appears only when both
				// digits are valid.
				int digitImg1 = -1;
				try {
					digitImg1 = limitNumArr[Integer.parseInt(limnumber.split(",")[0])];
				} catch (Exception e) {
				}
				int digitImg2 = -1;
				try {
					digitImg2 = limitNumArr[Integer.parseInt(limnumber.split(",")[1])];
				} catch (Exception e) {
				}
				if (digitImg1 != -1) {
					limitNum1.setImageResource(digitImg1);
				}else{
					limitNum1.setVisibility(View.INVISIBLE);
				}
				if (digitImg2 != -1) {
					limitNum2.setImageResource(digitImg2);
				}else{
					limitNum2.setVisibility(View.INVISIBLE);
				}

				if (digitImg1 != -1 && digitImg2 != -1) {
					limitText.setText("和");
				} else {
					limitText.setVisibility(View.INVISIBLE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the back button is handled, and it closes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lifeInfoBack:
			finish();
			break;
		default:
			break;
		}
	}
}
