/*
 * Exercises the settings screen and the screens it opens, checking shared preferences, started
 * intents and the test server. Switch values are stored under the keys of
 * R.array.settingSharedPreferences and read back by a fresh SettingAc. The version check compares
 * against the server's newest version; the tests raise it to 1.1 and restore 1.0 in finally, so
 * later tests see no update. The SignedUpdate shadow makes a downloaded file parse as the
 * installed package with the same signature.
 */
package com.privivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.privivik.AppTestBase;
import com.privivik.util.Utils;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Settings: the switches, my data, feedback, about and the version check with its update. */
public class SettingTest extends AppTestBase {

	/**
	 * Builds a fresh row with no view to reuse and reads its checkbox, so it reflects the
	 * adapter's state for row i, not a row on screen.
	 */
	private static CheckBox box(ListView list, int i) {
		return (CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.settingCellCheckBox);
	}

	@Test
	public void eachSwitchIsKeptUnderItsKeyAndShownOnTheNextVisit() {
		String[] keys = context().getResources().getStringArray(R.array.settingSharedPreferences);
		ListView list = (ListView) start(SettingAc.class).findViewById(R.id.list);
		// All switches start checked, so clicking the even rows leaves, with four keys, rows 0 and
		// 2 off and rows 1 and 3 on; the second SettingAc must show exactly that.
		for (int i = 0; i < keys.length; i += 2) {
			assertTrue(box(list, i).isChecked());
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		list = (ListView) start(SettingAc.class).findViewById(R.id.list);
		for (int i = 0; i < keys.length; i++) {
			assertEquals(i % 2 == 1, Utils.sharedPreferencesUtil(context(), keys[i]));
			assertEquals(i % 2 == 1, box(list, i).isChecked());
		}
	}

	@Test
	public void myDataFeedbackAndAboutOpenTheirScreens() {
		SettingAc setting = start(SettingAc.class);
		setting.findViewById(R.id.setMydata).performClick();
		assertEquals(PersonData.class.getName(), next(setting).getComponent().getClassName());
		setting.findViewById(R.id.setOption).performClick();
		assertEquals(FeedBack.class.getName(), next(setting).getComponent().getClassName());
		setting.findViewById(R.id.about).performClick();
		Intent about = next(setting);
		assertEquals(FirstPageAc.class.getName(), about.getComponent().getClassName());
		assertTrue(about.getBooleanExtra("about", false));
	}

	@Test
	public void myDataSavesEditsAndToastsOnAnEmptyField() {
		PersonData person = start(PersonData.class);
		EditText name = (EditText) person.findViewById(R.id.personName);
		((EditText) person.findViewById(R.id.personPhoneNum)).setText("13900000003");
		// A missing name alone is enough to refuse saving and keep the screen open.
		person.findViewById(R.id.personBackHome).performClick();
		assertEquals("请先输入用户名和密码", toast());
		assertFalse(person.isFinishing());
		name.setText("王五");
		person.findViewById(R.id.personBackHome).performClick();
		// Once both fields are filled, going back saves them and finishes.
		assertTrue(person.isFinishing());
		assertEquals("王五", Utils.getUser(context(), "name"));
		assertEquals("13900000003", Utils.getUser(context(), "phone"));
	}

	@Test
	public void feedbackReachesTheServerAndEmptyTextOrOfflineToasts() {
		FeedBack feedBack = start(FeedBack.class);
		EditText text = (EditText) feedBack.findViewById(R.id.feedBackContent);
		// Whitespace-only feedback counts as empty.
		text.setText("  ");
		feedBack.findViewById(R.id.feedBackHome).performClick();
		assertEquals("请先填入你要反馈的建议!", toast());
		text.setText("希望增加夜间服务");
		feedBack.findViewById(R.id.feedBackHome).performClick();
		waitFor(feedBack::isFinishing);
		assertEquals("您的意见已成功反馈!", toast());
		assertTrue(server.feedback().contains("希望增加夜间服务"));
		offline();
		feedBack = start(FeedBack.class);
		((EditText) feedBack.findViewById(R.id.feedBackContent)).setText("离线");
		feedBack.findViewById(R.id.feedBackHome).performClick();
		assertEquals("没有网络连接。。", toast());
	}

	@Test
	public void versionCheckSaysLatestOrOffersTheUpdateAndRefusesAForeignPackageOrToastsOffline() {
		SettingAc setting = start(SettingAc.class);
		setting.findViewById(R.id.checkVersion).performClick();
		// With the server at the same version, only the latest-version toast appears and no dialog
		// is left showing.
		waitFor(() -> "您已经是最新版本！！".equals(toast()));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		server.setNewestVersion("1.1");
		try {
			setting.findViewById(R.id.checkVersion).performClick();
			// The check shows a ProgressDialog first, so waiting until the latest alert is some
			// other dialog means the answer has come.
			waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("版本更新", shadowOf(offer).getTitle().toString());
			// Accepting starts the download in a ProgressDialog. Without SignedUpdate the file is
			// not taken as this app's package, so the download fails at progress 51 and leaves no
			// privivik.apk behind.
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
			waitFor(() -> "下载失败，请稍后重试!!".equals(toast()));
			assertEquals(51, pd.getProgress());
			assertFalse(new File(context().getFilesDir(), "privivik.apk").exists());
		} finally {
			server.setNewestVersion("1.0");
		}
		offline();
		setting.findViewById(R.id.checkVersion).performClick();
		assertEquals("请检查网络连接！", toast());
	}

	/** Plays the device's package parser on a downloaded update signed like the installed app. */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class SignedUpdate extends ShadowApplicationPackageManager {
		/**
		 * Shared by the parsed archive and, in the test below, the installed package, so their
		 * signatures match.
		 */
		static final Signature[] APP = { new Signature("0a1b2c3d") };

		@Implementation
		protected PackageInfo getPackageArchiveInfo(String path, int flags) {
			PackageInfo p = new PackageInfo();
			p.packageName = "com.privivik.activity";
			p.signatures = APP;
			return new File(path).isFile() ? p : null;
		}
	}

	@Test
	@Config(shadows = SignedUpdate.class)
	public void aSignedUpdateIsHandedToTheInstallerFromTheAppsOwnFolderEvenWithAnSdCard() {
		// Gives the installed package the same signatures that the archive reports.
		shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).signatures = SignedUpdate.APP;
		// External storage is mounted, yet the apk must still be written under getFilesDir().
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingAc setting = start(SettingAc.class);
		server.setNewestVersion("1.1");
		try {
			setting.findViewById(R.id.checkVersion).performClick();
			waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
		} finally {
			server.setNewestVersion("1.0");
		}
		Intent install = next(setting);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(context().getFilesDir(), apk.getParentFile());
		// The served update is 51 bytes, which matches the progress of 51 seen in the failed
		// download.
		assertEquals(51, apk.length());
	}
}
