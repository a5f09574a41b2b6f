/*
 * Exercises MainActivity and the screens it leads to: navigation from grid and buttons while
 * offline, the install and visit counts reported to the test server, the update offer when the
 * server names a newer version, and the share and notice screens. Counts are read from the
 * server's per-key maps, and the update test changes the server's version only inside try/finally.
 */
package com.privivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.privivik.AppTestBase;
import com.privivik.util.Utils;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Main screen: its buttons, install and visit counts, the update on start, share and notice. */
public class MainScreenTest extends AppTestBase {

	private static String opened(MainActivity main) {
		return next(main).getComponent().getClassName();
	}

	@Test
	public void offlineStartToastsAndCellsAndButtonsOpenTheirScreens() {
		offline();
		MainActivity main = start(MainActivity.class);
		assertEquals("请检查网络连接！", toast());
		GridView grid = (GridView) main.findViewById(R.id.mainGrid);
		// Grid cells 0 to 5 open these screens in order; the item id passed equals the position.
		Class<?>[] screens = { ReportCenterAc.class, PreventionHintAc.class, PoliceReportAc.class,
				ServiceGuideAc.class, LifeInfoAc.class, MyLocationGeoAc.class };
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			assertEquals(screens[i].getName(), opened(main));
		}
		main.findViewById(R.id.mainShare).performClick();
		assertEquals(ShareFriendAc.class.getName(), opened(main));
		main.findViewById(R.id.mainExplain).performClick();
		assertEquals(NoticeForUseAc.class.getName(), opened(main));
		main.findViewById(R.id.mainSetting).performClick();
		assertEquals(SettingAc.class.getName(), opened(main));
	}

	@Test
	public void startCountsTheInstallOnceAndEveryVisit() throws Exception {
		TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is fixed so the server's counts are read under one known key.
		shadowOf(tm).setDeviceId("860000000000042");
		String key = "aff59875afd21679c5b1c344122f26bb";
		// The first install report fails, so one start counts only the visit and leaves
		// isFirstInstall true; the second start counts the install and clears the flag, and the
		// third counts a visit with no second install.
		server.failOnce("/index.php/stat/install");
		start(MainActivity.class);
		waitFor(() -> Integer.valueOf(1).equals(server.visits().get(key)));
		// Lets pending reports finish and their posted work run before the flag is read.
		MapTest.quiet();
		assertTrue(Utils.sharedPreferencesUtil(context(), "isFirstInstall"));
		start(MainActivity.class);
		waitFor(() -> Integer.valueOf(2).equals(server.visits().get(key))
				&& Integer.valueOf(1).equals(server.installs().get(key))
				&& !Utils.sharedPreferencesUtil(context(), "isFirstInstall"));
		start(MainActivity.class);
		waitFor(() -> Integer.valueOf(3).equals(server.visits().get(key)));
		assertEquals(1, (int) server.installs().get(key));
	}

	@Test
	public void newerVersionOnStartDownloadsAndRefusesAForeignPackage() {
		// Version 1.1 makes the start offer an update; the finally block restores 1.0 even when an
		// assertion fails.
		server.setNewestVersion("1.1");
		try {
			start(MainActivity.class);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("版本更新", shadowOf(offer).getTitle().toString());
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idles the main looper before taking the latest dialog as the download's progress
			// dialog.
			shadowOf(Looper.getMainLooper()).idle();
			ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
			// The download reaches 51 of 51 yet ends in the failure toast and leaves no
			// privivik.apk in the files directory.
			waitFor(() -> "下载失败，请稍后重试!!".equals(toast()));
			assertEquals(51, pd.getMax());
			assertEquals(51, pd.getProgress());
			assertFalse(new File(context().getFilesDir(), "privivik.apk").exists());
		} finally {
			server.setNewestVersion("1.0");
		}
	}

	@Test
	public void shareSendsTheTypedTextAndNoticeShowsItsTextAndClosesOnBack() {
		ShareFriendAc share = start(ShareFriendAc.class);
		((EditText) share.findViewById(R.id.shareInput)).setText("快来下载");
		share.findViewById(R.id.shareMsg).performClick();
		// Sharing starts a chooser wrapping an ACTION_SEND intent whose text is the typed input.
		Intent chooser = next(share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("快来下载", send.getStringExtra(Intent.EXTRA_TEXT));

		NoticeForUseAc notice = start(NoticeForUseAc.class);
		String text = notice.getString(R.string.userNoticeText);
		ArrayList<View> found = new ArrayList<>();
		// Any view in the notice window showing userNoticeText satisfies the check; back then
		// finishes the screen.
		notice.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertFalse(found.isEmpty());
		notice.onBackPressed();
		assertTrue(notice.isFinishing());
	}
}
