/*
 * Runs the first-use guide: one full-screen image page per entry in guideImgs, with a row of dots
 * marking the current page. A tap on the last page opens CompleteDataAc and closes the guide. Page
 * changes from the pager are routed to onViewChange, which is also called once at startup so the
 * first dot is marked before any swipe.
 */
package com.privivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privivik.adapter.ViewPageAdapter;
import com.privivik.inteface.OnViewChangeListener;

import java.util.ArrayList;

/**
 * @category 首次使用的引导页，最后一页点击进入完善个人信息
 */
public class SwitchActivity extends Activity implements OnViewChangeListener {
	private int[] guideImgs = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };
	private LinearLayout dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstswitch);
		dots = (LinearLayout) findViewById(R.id.linerLayoutID);
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < guideImgs.length; i++) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setImageResource(guideImgs[i]);
			views.add(img);
		}
		// 最后一页点击进入下一步
		views.get(views.size() - 1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SwitchActivity.this, CompleteDataAc.class));
				// Finishing here means back from CompleteDataAc does not return to the guide.
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.switchLayoutID);
		pager.setAdapter(new ViewPageAdapter(views));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onViewChange(position);
			}
		});
		onViewChange(0);
	}

	/**
	 * 标记当前页的圆点
	 */
	@Override
	public void onViewChange(int view) {
		// The dots come from the layout, not from guideImgs, so their count is whatever the layout
		// holds, and each child must be an ImageView. For view 1 with three dots, only the second
		// dot is black.
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == view
					? R.drawable.guide_dot_black : R.drawable.guide_dot_white);
		}
	}
}
