/*
 * Tests the community officer screens against the test server: the paged list and what it caches,
 * the offline list read back from the database, the search that caches its matches, and the detail
 * screen's text and photo. cached checks both stores a fetch fills, the police<id>.png files under
 * FirstPageAc.filePath and the police table.
 */
package com.privivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privivik.AppTestBase;
import com.privivik.db.DatabaseService;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Community officers: the list (PeoplePolice), their search (PeoplePoliceSearchAc) and detail (PoliceDetailAc). */
public class PoliceTest extends AppTestBase {

	/**
	 * Counts data rows only by asking the adapter wrapped by HeaderViewListAdapter, leaving out
	 * the load-more footer.
	 */
	private static int rows(ListView l) {
		return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * True only when every id has its police<id>.png file and the table holds exactly as many rows
	 * as ids given; cached(1, 2) needs two files and two rows.
	 */
	private static boolean cached(int... ids) {
		for (int id : ids) {
			if (!new File(FirstPageAc.filePath, "police" + id + ".png").isFile()) return false;
		}
		return new DatabaseService(context()).selectPolice().size() == ids.length;
	}

	private static String text(PoliceDetailAc d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void officersPageTenAtATimeAreCachedAndShownOfflineFromTheTable() {
		PeoplePolice p = start(PeoplePolice.class);
		ListView l = (ListView) p.findViewById(R.id.peoplePoliceList);
		// The first page shows ten officers plus the footer, and tapping the footer as a row
		// starts nothing.
		waitFor(() -> rows(l) == 10);
		assertEquals(1, l.getFooterViewsCount());
		tapFooterRow(l);
		assertNull(next(p));
		// The next page's request fails once, so the dialog closes with the list still at ten; the
		// retry loads the last two, 12 in all, caches all twelve and removes the footer.
		server.failOnce("/index.php/police/getPoliceList/10/10");
		p.findViewById(R.id.loadMoreImg).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(10, rows(l));
		p.findViewById(R.id.loadMoreImg).performClick();
		waitFor(() -> rows(l) == 12 && cached(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12));
		assertEquals(0, l.getFooterViewsCount());

		// Offline, the screen toasts and lists the 12 officers from the table; search needs a
		// typed word and passes it on as keywords.
		offline();
		PeoplePolice o = start(PeoplePolice.class);
		assertEquals("没有检测到网络!", toast());
		assertEquals(12, rows((ListView) o.findViewById(R.id.peoplePoliceList)));
		o.findViewById(R.id.peoplePoliceSearch).performClick();
		assertEquals("请输入你要搜索的内容！", toast());
		((EditText) o.findViewById(R.id.peoplePoliceInput)).setText("张伟");
		o.findViewById(R.id.peoplePoliceSearch).performClick();
		Intent search = next(o);
		assertEquals(PeoplePoliceSearchAc.class.getName(), search.getComponent().getClassName());
		assertEquals("张伟", search.getStringExtra("keywords"));
	}

	@Test
	public void searchCachesMatchesThatOpenTheirDetailOrShowsNoResultIcon() {
		Intent in = new Intent(context(), PeoplePoliceSearchAc.class).putExtra("keywords", "城关");
		PeoplePoliceSearchAc s = start(PeoplePoliceSearchAc.class, in);
		ListView l = (ListView) s.findViewById(R.id.searchList);
		// The wait ends only when two matches are listed and both officers are cached.
		waitFor(() -> l.getAdapter().getCount() == 2 && cached(1, 2));
		assertEquals(View.VISIBLE, l.getVisibility());
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		PoliceDetailAc d = start(PoliceDetailAc.class, next(s));
		assertEquals("姓名：张伟", text(d, R.id.peoplePoliceDetailName));
		assertEquals("单位：城关派出所", text(d, R.id.peoplePoliceDetailAdd));
		assertEquals("社区：府前社区", text(d, R.id.peoplePoliceDetailComm));
		assertEquals("电话： 13800000001", text(d, R.id.peoplePoliceDetailphone));
		// The photo has the width of the policephoto resource and was made from a bitmap decoded
		// from police1.png, officer 1's cached file.
		int w = BitmapFactory.decodeResource(d.getResources(), R.drawable.policephoto).getWidth();
		BitmapDrawable photo = (BitmapDrawable) ((ImageView) d.findViewById(R.id.peoplePoliceDetailPhoto)).getDrawable();
		assertEquals(w, photo.getBitmap().getWidth());
		assertEquals(new File(FirstPageAc.filePath, "police1.png").getPath(),
				shadowOf(shadowOf(photo.getBitmap()).getCreatedFromBitmap()).getCreatedFromPath());

		// Reusing the intent with a non-matching word shows the status view and hides the list.
		in.putExtra("keywords", "zzz");
		PeoplePoliceSearchAc z = start(PeoplePoliceSearchAc.class, in);
		waitFor(() -> z.findViewById(R.id.searchStatus).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, z.findViewById(R.id.searchList).getVisibility());
	}
}
