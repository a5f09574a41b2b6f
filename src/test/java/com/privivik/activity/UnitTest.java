/*
 * Tests the unit list, the unit search and the service-hall list, each filled from the test
 * server. Each row opens SubUnitLocation with its lng, lat and address as string extras. rows()
 * counts only data rows by unwrapping the HeaderViewListAdapter, so the load-more footer is never
 * counted.
 */
package com.privivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.privivik.AppTestBase;
import com.privivik.model.SubUnitModel;

import org.junit.Test;

/** Units (SubUnitAc, SubUnitSearchAc) and service halls (InvestmentAc), each opening its map. */
public class UnitTest extends AppTestBase {

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * The cast assumes the list wraps its adapter, which these screens do even once no footer is
	 * left.
	 */
	private static int rows(ListView l) {
		return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount();
	}

	private static void assertOpensMap(Activity a, ListView l, int i, String lng, String lat, String addr) {
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
		Intent map = next(a);
		assertEquals(SubUnitLocation.class.getName(), map.getComponent().getClassName());
		assertEquals(lng, map.getStringExtra("lng"));
		assertEquals(lat, map.getStringExtra("lat"));
		assertEquals(addr, map.getStringExtra("address"));
	}

	@Test
	public void unitsPageTenAtATimeUntilTheTotalAndOpenTheirMapOrToastOffline() {
		SubUnitAc a = start(SubUnitAc.class);
		ListView l = list(a, R.id.subUnitList);
		// The first page holds ten rows, followed by a load-more footer.
		waitFor(() -> rows(l) == 10);
		assertEquals(1, l.getFooterViewsCount());
		// Tapping the footer row itself starts nothing; only loadMoreImg loads more.
		tapFooterRow(l);
		assertEquals(null, next(a));
		a.findViewById(R.id.loadMoreImg).performClick();
		// The second page brings the total to 12, after which the footer is removed, so row 11 is
		// the last unit.
		waitFor(() -> rows(l) == 12);
		assertEquals(0, l.getFooterViewsCount());
		assertOpensMap(a, l, 11, "116.6452", "40.3237", "南华大街18号");

		offline();
		ListView o = list(start(SubUnitAc.class), R.id.subUnitList);
		// Offline, the screen toasts and shows no footer.
		assertEquals("请检查网络连接!", toast());
		assertEquals(0, o.getFooterViewsCount());
	}

	@Test
	public void searchBoxOpensSearchThatShowsMatchesOrNoResultIcon() {
		SubUnitAc a = start(SubUnitAc.class);
		a.findViewById(R.id.subUnitSearch).performClick();
		// An empty box toasts and starts nothing.
		assertEquals("请输入你要搜索的内容！", toast());
		assertEquals(null, next(a));
		((EditText) a.findViewById(R.id.subUnitInput)).setText("服务大厅");
		a.findViewById(R.id.subUnitSearch).performClick();
		// The search screen is started from the intent the unit screen produced, which carries the
		// keywords.
		SubUnitSearchAc s = start(SubUnitSearchAc.class, next(a));
		ListView l = list(s, R.id.searchList);
		waitFor(() -> l.getAdapter().getCount() == 4);
		assertEquals(View.VISIBLE, l.getVisibility());
		assertOpensMap(s, l, 1, "116.6366", "40.3190", "府前西街2号");

		Intent none = new Intent(context(), SubUnitSearchAc.class).putExtra("keywords", "zzz");
		SubUnitSearchAc z = start(SubUnitSearchAc.class, none);
		// With no match, the status icon shows and the list is hidden.
		waitFor(() -> z.findViewById(R.id.searchStatus).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list(z, R.id.searchList).getVisibility());
	}

	@Test
	public void hallsListTheLobbyUnitsAndOpenTheirMapOrToastOffline() {
		InvestmentAc a = start(InvestmentAc.class);
		ListView l = list(a, R.id.investmentList);
		waitFor(() -> rows(l) == 4);
		for (int i = 0; i < 4; i++) {
			SubUnitModel m = (SubUnitModel) l.getAdapter().getItem(i);
			assertTrue(m.getName(), m.getName().endsWith("服务大厅"));
		}
		assertEquals(0, l.getFooterViewsCount());
		assertOpensMap(a, l, 0, "116.6349", "40.3202", "府前东街1号");

		offline();
		ListView o = list(start(InvestmentAc.class), R.id.investmentList);
		assertEquals("请检查网络连接!", toast());
		assertEquals(0, o.getFooterViewsCount());
		assertEquals(0, rows(o));
	}
}
