/*
 * Drives the report centre and the main screen's one-key call, then checks the report maps, photos
 * and videos that the test server records. Media serves whatever file and MIME type sit in its
 * static fields, so media() must set them before pick() hands the activity a content URI. send()
 * and latest() note the report count first and wait for it to grow, so they return the new report
 * rather than an older one.
 */
package com.privivik.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privivik.AppTestBase;
import com.privivik.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer.Upload;

/** Issue 8: the report centre (text, address, real name, photo, video) and the one-key call. */
@Config(shadows = MapTest.FakeGeocoder.class)
public class ReportTest extends AppTestBase {

	/**
	 * Every query yields one row with the MIME type and file path held in the statics, whatever
	 * the URI or selection. openFile opens that same file read-only, so the activity sees whatever
	 * media() last set.
	 */
	public static class Media extends ContentProvider {
		static String mime;
		static File file;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA });
			c.addRow(new Object[] { mime, file.getPath() });
			return c;
		}

		public ParcelFileDescriptor openFile(Uri u, String m) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public String getType(Uri u) {
			return mime;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void resetLocation() {
		MapTest.reset();
		Robolectric.buildContentProvider(Media.class).create("media.test");
	}

	private Map<String, String> send(Activity ac, int button) {
		int before = server.reports().size();
		ac.findViewById(button).performClick();
		return latest(before);
	}

	/**
	 * The newest report is the last one in the list; if several arrived since before, the earlier
	 * ones are skipped.
	 */
	private Map<String, String> latest(int before) {
		waitFor(() -> server.reports().size() > before);
		List<Map<String, String>> all = server.reports();
		return all.get(all.size() - 1);
	}

	/**
	 * Opens the view's chooser dialog, picks item, asserts the activity asked for a result with
	 * this request code, then answers RESULT_OK with data. Here item 0 is the gallery (request 3
	 * for a photo, 4 for a video) and item 1 is the camera (request 1).
	 */
	private void pick(ReportCenterAc ac, int view, int item, int request, Intent data) {
		ac.findViewById(view).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		IntentForResult asked = shadowOf(ac).getNextStartedActivityForResult();
		assertEquals(request, asked.requestCode);
		shadowOf(ac).receiveResult(asked.intent, Activity.RESULT_OK, data);
	}

	private Intent media(String mime, File file) {
		Media.mime = mime;
		Media.file = file;
		return new Intent().setData(Uri.parse("content://media.test/1"));
	}

	private Bitmap shown(ReportCenterAc ac, int view) {
		return ((BitmapDrawable) ((ImageView) ac.findViewById(view)).getDrawable()).getBitmap();
	}

	private String text(Activity ac, int view) {
		return ((TextView) ac.findViewById(view)).getText().toString();
	}

	@Test
	public void textReportWithCurrentAddressAndRealNameIsStoredAndCloses() throws Exception {
		Utils.setUser(context(), "name", "李雷");
		Utils.setUser(context(), "phone", "13800000009");
		ReportCenterAc ac = start(ReportCenterAc.class);
		MapTest.fix(40.3, 116.6);
		MapTest.quiet();
		// The address lookup has not answered yet, so the field still shows the loading text.
		assertEquals("正在获取位置信息...", text(ac, R.id.reportCenterAddress));
		MapTest.address("北京市怀柔区府前街1号");
		MapTest.fix(40.3125, 116.65625);
		waitFor(() -> "北京市怀柔区府前街1号".equals(text(ac, R.id.reportCenterAddress)));
		// The address is also kept in the static MainActivity.addressStr, which the one-key call
		// test reads back as the expected vicinity.
		assertEquals("北京市怀柔区府前街1号", MainActivity.addressStr);
		((EditText) ac.findViewById(R.id.reportCenterDesc)).setText("有人诈骗");
		Map<String, String> r = send(ac, R.id.reportCenterSend);
		assertEquals("REPORT", r.get("type"));
		assertEquals("有人诈骗", r.get("desc"));
		assertEquals("北京市怀柔区府前街1号", r.get("vicinity"));
		// 40.3125 and 116.65625 are exact binary fractions (40 + 5/16, 116 + 21/32), so they come
		// back as these strings with no rounding.
		assertEquals("40.3125", r.get("lat"));
		assertEquals("116.65625", r.get("lng"));
		assertEquals("李雷", r.get("name"));
		assertEquals("13800000009", r.get("mobile"));
		// A sent report closes the activity; the success toast is checked once it is finishing.
		waitFor(ac::isFinishing);
		assertEquals("举报信息已成功上传！", toast());
	}

	@Test
	public void typedAddressIsSentWithoutCoordinatesAndUncheckedRealNameSendsNoName() {
		Utils.setUser(context(), "name", "李雷");
		ReportCenterAc ac = start(ReportCenterAc.class);
		MapTest.fix(40.3125, 116.65625);
		RadioButton current = ac.findViewById(R.id.reportCenterRadio1);
		RadioButton typed = ac.findViewById(R.id.reportCenterRadio2);
		EditText where = ac.findViewById(R.id.reportCenterInputAddress);
		where.requestFocus();
		// Focus alone checks the typed-address button, and a click on the box below switches back
		// to it even after current was checked.
		assertTrue(typed.isChecked());
		current.setChecked(true);
		where.performClick();
		assertTrue(typed.isChecked());
		assertFalse(current.isChecked());
		where.setText("府前街2号");
		((EditText) ac.findViewById(R.id.reportCenterDesc)).setText("有人打架");
		// The first test sends the name without touching this box, so it starts checked and this
		// click turns it off.
		ac.findViewById(R.id.reportCenterisRealName).performClick();
		Map<String, String> r = send(ac, R.id.reportCenterSend);
		assertEquals("府前街2号", r.get("vicinity"));
		// A typed address carries no coordinates, even though a fix was given.
		assertNull(r.get("lat"));
		assertNull(r.get("name"));
		assertNull(r.get("mobile"));
	}

	@Test
	public void emptyOrOfflineReportIsNotSent() throws Exception {
		int before = server.reports().size();
		ReportCenterAc ac = start(ReportCenterAc.class);
		((EditText) ac.findViewById(R.id.reportCenterDesc)).setText("  ");
		ac.findViewById(R.id.reportCenterSend).performClick();
		assertEquals("请先输入你要举报的信息！", toast());
		((EditText) ac.findViewById(R.id.reportCenterDesc)).setText("有人诈骗");
		offline();
		ac.findViewById(R.id.reportCenterSend).performClick();
		assertEquals("请检查网络连接！", toast());
		MapTest.quiet();
		// Neither attempt reached the server, and the activity stays open.
		assertEquals(before, server.reports().size());
		assertFalse(ac.isFinishing());
	}

	@Test
	public void galleryPhotoThenVideoAreUploadedForTheReport() throws Exception {
		// With reportSendLocation off, neither vicinity nor coordinates are sent, despite the fix
		// below.
		Utils.sharedPreferencesUtil(context(), "reportSendLocation", false);
		ReportCenterAc ac = start(ReportCenterAc.class);
		MapTest.fix(40.3125, 116.65625);
		File png = new File("src/main/res/drawable/guide1.png");
		Bitmap blank = shown(ac, R.id.camear);
		// A file served as text/plain is refused with a toast, and the preview keeps the very same
		// bitmap object.
		pick(ac, R.id.camear, 0, 3, media("text/plain", png));
		assertEquals("请选择一张图片文件！", toast());
		assertEquals(blank, shown(ac, R.id.camear));
		pick(ac, R.id.camear, 0, 3, media("image/png", png));
		assertEquals(blank.getWidth(), shown(ac, R.id.camear).getWidth());
		assertNotSame(blank, shown(ac, R.id.camear));
		File clip = File.createTempFile("clip", ".mp4");
		// The video is uploaded unchanged, so a few bytes are enough to compare byte for byte
		// below.
		Files.write(clip.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		pick(ac, R.id.video, 0, 4, media("video/mp4", clip));
		int photos = server.photos().size(), videos = server.videos().size();
		Map<String, String> r = send(ac, R.id.reportCenterSend);
		// With media attached and no text the report is still sent, just without desc, unlike the
		// text-only case, which toasts.
		assertNull(r.get("vicinity"));
		assertNull(r.get("lat"));
		assertNull(r.get("desc"));
		waitFor(ac::isFinishing);
		// The uploads are found by the counts taken before sending, so only this report's files
		// are checked. Both carry its report_id, and the PNG arrives as jpg.
		Upload photo = server.photos().get(photos), video = server.videos().get(videos);
		assertEquals(r.get("report_id"), photo.rId);
		assertEquals("jpg", photo.suffix);
		assertTrue(photo.bytes.length > 0);
		assertEquals(r.get("report_id"), video.rId);
		assertEquals("mp4", video.suffix);
		assertArrayEquals(Files.readAllBytes(clip.toPath()), video.bytes);
		assertTrue(toast().startsWith("举报信息已成功上传！"));
	}

	@Test
	public void cameraPhotoIsShownAndUploadedAsJpg() {
		ReportCenterAc ac = start(ReportCenterAc.class);
		Bitmap blank = shown(ac, R.id.camear);
		// The camera's result carries a 40x30 bitmap in the data extra.
		pick(ac, R.id.camear, 1, 1, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		assertNotSame(blank, shown(ac, R.id.camear));
		int photos = server.photos().size();
		Map<String, String> r = send(ac, R.id.reportCenterSend);
		waitFor(ac::isFinishing);
		Upload photo = server.photos().get(photos);
		assertEquals(r.get("report_id"), photo.rId);
		assertEquals("jpg", photo.suffix);
		assertEquals("举报信息已成功上传！", toast());
	}

	@Test
	public void oneKeyCallDialsAfterConfirmAndPostsWhatTheSwitchesAllow() throws Exception {
		Utils.setUser(context(), "name", "李雷");
		Utils.setUser(context(), "phone", "13800000009");
		MainActivity main = start(MainActivity.class);
		MapTest.fix(40.3125, 116.65625);
		int before = server.reports().size();
		main.findViewById(R.id.mainCallpolice).performClick();
		// Declining the confirm dialog dials nothing and posts no report.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		MapTest.quiet();
		assertNull(next(main));
		assertEquals(before, server.reports().size());

		// The first three keys pair by index with fields and values: location, mobile, name.
		String[] keys = main.getResources().getStringArray(R.array.settingSharedPreferences);
		String[] fields = { "vicinity", "mobile", "name" };
		String[] values = { MainActivity.addressStr, "13800000009", "李雷" };
		// off = -1 leaves all three switches on; otherwise only the switch at index off is turned
		// off. For off = 0, vicinity, lat and lng are null while mobile and name are sent; for off
		// = 2, only name is missing.
		for (int off = -1; off < 3; off++) {
			for (int i = 0; i < 3; i++) {
				Utils.sharedPreferencesUtil(context(), keys[i], i != off);
			}
			Map<String, String> r = call(main);
			assertEquals("CALL", r.get("type"));
			for (int i = 0; i < 3; i++) {
				assertEquals(i != off ? values[i] : null, r.get(fields[i]));
			}
			assertEquals(off != 0 ? "40.3125" : null, r.get("lat"));
			assertEquals(off != 0 ? "116.65625" : null, r.get("lng"));
		}
	}

	/**
	 * Confirms the call and idles the main looper so posted work runs. It then checks that the
	 * next started activity dials the fixed number with ACTION_CALL, and only after that waits for
	 * the report.
	 */
	private Map<String, String> call(MainActivity main) {
		int before = server.reports().size();
		main.findViewById(R.id.mainCallpolice).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = next(main);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:01055500100", dial.getDataString());
		return latest(before);
	}
}
