/*
 * Reuses PreventionHintAc's tabbed pager for four report pages by replacing its layout, tab,
 * highlight and child-activity arrays in the constructor, before onCreate reads them.
 */
package com.privivik.activity;

/**
 * @category 警务报道：全部、一周警务、便民服务、法制宣传
 */
public class PoliceReportAc extends PreventionHintAc {

	public PoliceReportAc() {
		layout = R.layout.policereport;
		blueLayout = R.id.policeReportBlueLayout;
		tabs = new int[] { R.id.text1, R.id.text2, R.id.text3, R.id.text4 };
		blues = new int[] { R.drawable.prblue1, R.drawable.prblue2, R.drawable.prblue3,
				R.drawable.prblue4 };
		subs = new Class<?>[] { PoliceReportSub1.class, PoliceReportSub2.class,
				PoliceReportSub3.class, PoliceReportSub4.class };
	}
}
