/*
 * Drives the tip and police-news tab hosts, their paged article lists, the article body and the
 * work and service guides, asserting row counts, first titles, toasts and the intents each tap
 * starts. Tab hosts embed their pages through LocalActivityManager, so the class-level shadow
 * builds each page as a real activity. The helpers share one pattern: build a row view fresh from
 * the adapter, then read a TextView from it or click it and read back the started intent through
 * next. Lists fill asynchronously, so each list read follows a waitFor on its rows.
 */
package com.privivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privivik.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: prevention hint and police news tabs and lists, article body, work guide, service guide. */
@Config(shadows = ArticleTest.LocalActivities.class)
public class ArticleTest extends AppTestBase {

	/**
	 * Replaces LocalActivityManager.startActivity so each embedded tab page is built through
	 * create, start, postCreate and resume from the class named in its intent's component, and its
	 * window goes back to the host; a class that isn't an Activity fails with ClassCastException.
	 */
	@Implements(LocalActivityManager.class)
	public static class LocalActivities {
		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).create().start().postCreate(null).resume().get().getWindow();
		}
	}

	private static Intent intent(Class<?> cls, String key, String value) {
		return new Intent(context(), cls).putExtra(key, value);
	}

	private static ListView list(View root, int id) {
		return (ListView) root.findViewById(id);
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/**
	 * Counts data rows only, since getCount includes the load-more footer: ten articles with their
	 * footer report 11 and this returns 10.
	 */
	private static int rows(ListView l) {
		return l.getCount() - l.getFooterViewsCount();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Builds row i afresh with no convert view, so the text comes from the adapter's data, not
	 * from whatever row the ListView has laid out.
	 */
	private static String row(ListView l, int i, int id) {
		return text(l.getAdapter().getView(i, null, l), id);
	}

	/**
	 * Clicks position i with a fresh row view and the adapter's own item id, then returns the
	 * intent the activity started, for the caller to compare.
	 */
	private static Intent click(Activity a, ListView l, int i) {
		l.performItemClick(l.getAdapter().getView(i, null, l), i, l.getAdapter().getItemId(i));
		return next(a);
	}

	private static void opens(Intent in, Class<?> cls, String key, String value) {
		assertEquals(cls.getName(), in.getComponent().getClassName());
		assertEquals(value, in.getStringExtra(key));
	}

	/**
	 * For each tab, clicking its title must select that page and set the marker background to
	 * blues[i], and the page's fully loaded list must match pages[i], written as row count, space,
	 * first title.
	 */
	private static void tabs(Activity host, int marker, int[] blues, String... pages) {
		ViewPager pager = (ViewPager) host.findViewById(R.id.viewpage);
		int[] titles = { R.id.text1, R.id.text2, R.id.text3, R.id.text4 };
		assertEquals(pages.length, pager.getAdapter().getCount());
		// Runs from the last tab down: the pager opens on page 0, so every click changes the
		// current item and the marker check can't pass on the initial state.
		for (int i = pages.length - 1; i >= 0; i--) {
			host.findViewById(titles[i]).performClick();
			waitFor(() -> true);
			assertEquals(i, pager.getCurrentItem());
			assertEquals(blues[i], shadowOf(host.findViewById(marker).getBackground()).getCreatedFromResId());
			View page = null;
			// Pager children need not be in page order, so page i is found at left offset i times
			// the pager width, e.g. 960 for page 2 of a 480-wide pager; with no match page stays
			// null and the list lookup throws.
			for (int k = 0; k < pager.getChildCount(); k++) {
				if (pager.getChildAt(k).getLeft() == i * pager.getWidth()) {
					page = pager.getChildAt(k);
				}
			}
			ListView l = list(page, R.id.articleList);
			waitFor(() -> rows(l) > 0);
			// Position rows(l) is the first one past the data rows, the footer; loading until the
			// footer is gone makes the compared count the column's full length.
			if (l.getFooterViewsCount() > 0) {
				l.getAdapter().getView(rows(l), null, l).findViewById(R.id.loadMoreImg).performClick();
				waitFor(() -> l.getFooterViewsCount() == 0);
			}
			assertEquals(pages[i], rows(l) + " " + row(l, 0, R.id.articleListTitle));
		}
	}

	@Test
	public void tabsShowTheirColumnsAndMoveTheBlueMarker() {
		tabs(start(PreventionHintAc.class), R.id.preventionHintBlueLayout,
				new int[] { R.drawable.phblue1, R.drawable.phblue2, R.drawable.phblue3 },
				"15 出门锁好门窗", "11 出门锁好门窗", "4 冒充客服诈骗多发");
		tabs(start(PoliceReportAc.class), R.id.policeReportBlueLayout,
				new int[] { R.drawable.prblue1, R.drawable.prblue2, R.drawable.prblue3, R.drawable.prblue4 },
				"12 一周警务：破获盗窃案三起", "5 一周警务：破获盗窃案三起", "4 便民服务：户籍窗口延时办公",
				"3 法制宣传：反诈骗进社区");
	}

	@Test
	public void listLoadsTenMoreUntilAllThenSaysNoMoreAndOpensArticle() {
		PoliceReportSub1 a = start(PoliceReportSub1.class);
		ListView l = list(root(a), R.id.articleList);
		waitFor(() -> rows(l) > 0);
		assertEquals(10, rows(l));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		tapFooterRow(l);
		assertNull(next(a));
		// Ten data rows occupy 0 to 9, so position 10 is the footer; this same view is clicked
		// again after the footer is removed.
		View more = l.getAdapter().getView(10, null, l).findViewById(R.id.loadMoreImg);
		more.performClick();
		waitFor(() -> rows(l) > 10);
		// The second page brings only two more articles, 12 in all, and being short it removes the
		// footer.
		assertEquals(12, rows(l));
		assertEquals(0, l.getFooterViewsCount());
		assertEquals("法制宣传：治安管理处罚法", row(l, 11, R.id.articleListTitle));
		// Another load finds nothing: it toasts and the count stays 12.
		more.performClick();
		assertEquals("没有获得更多内容!", toast());
		waitFor(() -> true);
		assertEquals(12, rows(l));
		opens(click(a, l, 11), ArticleBodyAc.class, "id", "41");
	}

	@Test
	public void offlineListsAndArticleSayCheckNetworkAndOfferNoLoadMore() {
		// Each list screen started offline with an int id of 1 must toast and have getCount 0,
		// which also rules out a footer.
		offline();
		for (Class<? extends Activity> c : new Class[] { PreventionHintSub1.class, PreventionHintSub2.class,
				PreventionHintSub3.class, PoliceReportSub1.class, PoliceReportSub2.class,
				PoliceReportSub3.class, PoliceReportSub4.class, WorkGuideListAc.class }) {
			ShadowToast.reset();
			Activity a = start(c, new Intent(context(), c).putExtra("id", 1));
			assertEquals(c.getName(), "请检查网络连接!", toast());
			assertEquals(c.getName(), 0, ((ListView) a.findViewById(c == WorkGuideListAc.class
					? R.id.workGuideList : R.id.articleList)).getCount());
		}
		ArticleBodyAc b = start(ArticleBodyAc.class, intent(ArticleBodyAc.class, "id", "1"));
		waitFor(() -> true);
		assertEquals("", text(root(b), R.id.articleBodyTitle));
		assertEquals("请检查网络连接!", toast());
	}

	/**
	 * Returns null while the view still shows the loadingimg placeholder, else the loaded bitmap;
	 * the cast expects any other drawable to be a BitmapDrawable.
	 */
	private static Bitmap shown(Activity a, int id) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		return shadowOf(d).getCreatedFromResId() == R.drawable.loadingimg ? null : ((BitmapDrawable) d).getBitmap();
	}

	@Test
	public void articleShowsTitleTimeTextSubtitleAndImagesOrBadDataToast() {
		// Article 35 has two images, so the wait ends only when both slots hold loaded bitmaps;
		// the third slot stays gone.
		ArticleBodyAc a = start(ArticleBodyAc.class, intent(ArticleBodyAc.class, "id", "35"));
		waitFor(() -> shown(a, R.id.articleBodyImg) != null && shown(a, R.id.articleBodyImg2) != null);
		View v = root(a);
		assertEquals("便民服务：户籍窗口延时办公|2014-05-06|户籍窗口周六上午照常办公。|便民服务详情",
				text(v, R.id.articleBodyTitle) + "|" + text(v, R.id.articleBodyTime) + "|"
						+ text(v, R.id.articleBodyContent) + "|" + text(v, R.id.articleSubTitle));
		assertEquals(View.VISIBLE, a.findViewById(R.id.imgBorderLayout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.articleBodyImg2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.articleBodyImg3).getVisibility());
		Bitmap b = shown(a, R.id.articleBodyImg2);
		assertEquals("280x373", b.getWidth() + "x" + b.getHeight());
		a.findViewById(R.id.backHome).performClick();
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
		// Id 999 must end in the bad-data toast rather than a body.
		start(ArticleBodyAc.class, intent(ArticleBodyAc.class, "id", "999"));
		waitFor(() -> "数据格式异常".equals(toast()));
	}

	@Test
	public void workGuideCategoriesOpenTheirListsAndSearchNeedsAWord() {
		WorkGuideAc a = start(WorkGuideAc.class);
		ListView l = list(root(a), R.id.workGuideList);
		String[] titles = a.getResources().getStringArray(R.array.workGuideListTitleArr);
		// Each of the six category rows opens WorkGuideListAc with a 1-based int id whose
		// workGuideListTitleArr entry equals the row's title, e.g. id 3 reads titles[2].
		for (int i = 0; i < 6; i++) {
			Intent in = click(a, l, i);
			assertEquals(WorkGuideListAc.class.getName(), in.getComponent().getClassName());
			assertEquals(row(l, i, R.id.guideCellTitle), titles[in.getIntExtra("id", 0) - 1]);
		}
		// An empty search toasts and starts nothing; a typed word opens WorkGuideSearch with it as
		// keywords.
		a.findViewById(R.id.workGuideSearch).performClick();
		assertEquals("请输入你要搜索的内容！", toast());
		assertNull(next(a));
		((EditText) a.findViewById(R.id.workGuideInput)).setText("诈骗");
		a.findViewById(R.id.workGuideSearch).performClick();
		opens(next(a), WorkGuideSearch.class, "keywords", "诈骗");
	}

	@Test
	public void workGuideListShowsItsColumnAndSearchShowsMatchesOrNoResult() {
		WorkGuideListAc w = start(WorkGuideListAc.class, new Intent(context(), WorkGuideListAc.class).putExtra("id", 3));
		assertEquals("户籍事项", text(root(w), R.id.workGuideListTitle));
		ListView l = list(root(w), R.id.workGuideList);
		waitFor(() -> rows(l) > 0);
		// Category 3 has three rows and no footer; its second row opens article 7.
		assertEquals("3 0 新生儿户口申报", rows(l) + " " + l.getFooterViewsCount() + " " + row(l, 0, R.id.articleListTitle));
		opens(click(w, l, 1), ArticleBodyAc.class, "id", "7");
		WorkGuideSearch s = start(WorkGuideSearch.class, intent(WorkGuideSearch.class, "keywords", "诈骗"));
		ListView r = list(root(s), R.id.searchList);
		waitFor(() -> r.getCount() > 0);
		assertEquals("4 谨防电话诈骗", r.getCount() + " " + row(r, 0, R.id.articleListTitle));
		assertEquals(View.VISIBLE, r.getVisibility());
		opens(click(s, r, 3), ArticleBodyAc.class, "id", "39");
		// A search with no match shows the status view and hides the list.
		WorkGuideSearch z = start(WorkGuideSearch.class, intent(WorkGuideSearch.class, "keywords", "zzz"));
		waitFor(() -> z.findViewById(R.id.searchStatus).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, z.findViewById(R.id.searchList).getVisibility());
	}

	@Test
	public void serviceGuideOpensItsPartsAndSearchCountsEachKindOrShowsNoResult() {
		ServiceGuideAc g = start(ServiceGuideAc.class);
		ListView l = list(root(g), R.id.serviceGuideList);
		Class<?>[] parts = { WorkGuideAc.class, SubUnitAc.class, PeoplePolice.class, InvestmentAc.class };
		for (int i = 0; i < 4; i++) {
			assertEquals(parts[i].getName(), click(g, l, i).getComponent().getClassName());
		}
		((EditText) g.findViewById(R.id.serviceGuideInput)).setText("派出所");
		g.findViewById(R.id.serviceGuideSearch).performClick();
		Intent in = next(g);
		opens(in, ServiceGuideSearchAc.class, "keywords", "派出所");
		// The result screen, started with the exact intent the search produced, lists one summary
		// row per kind, in the order of kinds, with counts 2, 6 and 12, and each row opens that
		// kind's search with the same keywords.
		ServiceGuideSearchAc s = start(ServiceGuideSearchAc.class, in);
		ListView r = list(root(s), R.id.searchList);
		waitFor(() -> r.getAdapter() != null);
		String[] counts = { "2", "6", "12" };
		Class<?>[] kinds = { WorkGuideSearch.class, SubUnitSearchAc.class, PeoplePoliceSearchAc.class };
		for (int i = 0; i < 3; i++) {
			assertEquals("共搜索到" + counts[i] + "条相关结果", row(r, i, R.id.indexSearchCellText));
			opens(click(s, r, i), kinds[i], "keywords", "派出所");
		}
		// With no match the status view shows and the result list never gets an adapter.
		ServiceGuideSearchAc z = start(ServiceGuideSearchAc.class, intent(ServiceGuideSearchAc.class, "keywords", "zzz"));
		waitFor(() -> z.findViewById(R.id.searchStatus).getVisibility() == View.VISIBLE);
		assertNull(list(root(z), R.id.searchList).getAdapter());
	}
}
