/*
 * Shows a set of child activities as swipeable pages under a row of tabs. onCreate starts each
 * class in subs inside a LocalActivityManager, takes that child's decor view as a page, wires tab
 * i to jump to page i, and swaps the highlight background when a page is selected. Subclasses
 * change only the protected fields, and those must be set before onCreate runs. The lifecycle
 * calls are forwarded to the manager so the children resume, pause and are destroyed together with
 * this activity.
 */
package com.privivik.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.privivik.adapter.ViewPageAdapter;

import java.util.ArrayList;

/**
 * @category 防范提示：每个标签页是一个子Activity的窗口
 */
public class PreventionHintAc extends Activity {
	protected int layout = R.layout.preventionhint;
	protected int blueLayout = R.id.preventionHintBlueLayout;
	/**
	 * tabs, blues and subs are read by the same index, so all three need the same length; a tabs
	 * entry must exist for each sub and a blues entry for each page.
	 */
	protected int[] tabs = { R.id.text1, R.id.text2, R.id.text3 };
	protected int[] blues = { R.drawable.phblue1, R.drawable.phblue2, R.drawable.phblue3 };
	/** 全部在前，其后按子栏目id：2/1防范小窍门，2/2警情提示 */
	protected Class<?>[] subs = { PreventionHintSub1.class, PreventionHintSub3.class,
			PreventionHintSub2.class };
	private LocalActivityManager manager;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// The true argument puts the manager in single mode, with one child activity current at a
		// time.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < subs.length; i++) {
			views.add(manager.startActivity("sub" + i, new Intent(this, subs[i]))
					.getDecorView());
			// A final copy of i is captured by the listener; viewPager is read only when a tab is
			// tapped, which is after it is assigned below.
			final int page = i;
			findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(page);
				}
			});
		}
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		viewPager.setAdapter(new ViewPageAdapter(views));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				findViewById(blueLayout).setBackgroundResource(blues[position]);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		manager.dispatchPause(isFinishing());
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
}
