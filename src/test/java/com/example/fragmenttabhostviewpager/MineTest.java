/*
 * Covers the Mine tab: login and what it writes to the SharedPreferences files god and test, login
 * errors, avatar upload from camera and gallery, password change and logout. Gallery is a
 * ContentProvider registered under the media authority, so the app's gallery pick resolves to a
 * real JPEG file on disk. The tests check the app's views and toasts as well as the server's users
 * and uploaded images.
 */
package com.example.fragmenttabhostviewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.example.fragmenttabhostviewpager.activity.GeRenActivity;
import com.example.fragmenttabhostviewpager.activity.LoginActivity;
import com.example.fragmenttabhostviewpager.activity.MainActivity;
import com.example.fragmenttabhostviewpager.activity.XiuGai;
import com.example.fragmenttabhostviewpager.utils.MyConst;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class MineTest extends ShopTestBase {
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private JsonObject user() {
		// The first user in the server data, the xiaoming account.
		return server.data().getAsJsonArray("users").get(0).getAsJsonObject();
	}

	@Test
	public void loginFillsTheMineTab() {
		MainActivity main = login("123456");
		assertNotNull(main);
		assertEquals("xiaoming", MyConst.getACCOUNT());
		// The phone number arrives after login, which is why it is awaited. touxiang holds the
		// server's header_url, and a non-empty Cookie shows the session was saved.
		waitFor(() -> "13800000001".equals(prefs("god").getString("mobile_phone", "")));
		assertEquals(user().get("header_url").getAsString(), prefs("god").getString("touxiang", ""));
		assertFalse(prefs("test").getString("Cookie", "").isEmpty());
	}

	@Test
	public void loginErrors() {
		// login returns null when sign-in does not reach the main screen, here because of a wrong
		// password.
		assertNull(login("wrong"));
		assertEquals("用户名或密码错误", toast());
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		again.findViewById(R.id.tv_login).performClick();
		// This is checked without waiting, because the empty-field refusal comes straight from the
		// click.
		assertEquals("用户名和密码不能为空", toast());
		// After both failures the stored account stays empty.
		assertEquals("", MyConst.getACCOUNT());
	}

	/** A gallery whose rows hold the picture's path under _data, which is not its column 1. */
	public static class Gallery extends ContentProvider {
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Without a projection, the default columns put _data at index 2, so a reader has to
			// look that column up by name.
			String[] columns = projection != null ? projection : new String[] { "_id", "_display_name", "_data" };
			MatrixCursor cursor = new MatrixCursor(columns);
			// Each column gets its value by name: _data gets the picture path, _id gets "1" and
			// any other column gets "a.jpg".
			cursor.addRow(Arrays.stream(columns).map(c -> c.equals("_data") ? path : c.equals("_id") ? "1" : "a.jpg").toArray());
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void avatarUploadSavesTheNewHeader() throws Exception {
		MainActivity main = login("123456");
		shown(main, R.id.geren).performClick();
		GeRenActivity geren = next(GeRenActivity.class);
		assertEquals("用户名(不可修改)xiaoming", text(geren, R.id.textView10).getText().toString());
		geren.findViewById(R.id.pe_head_image).performClick();
		// The negative button takes the camera path, as the IMAGE_CAPTURE intent checked below
		// shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(ShopTestBase::started);
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		// The result carries a 120 × 90 bitmap under the data extra, the way a camera thumbnail
		// comes back.
		shadowOf(geren).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor(() -> "上传成功".equals(toast()));
		// The first upload is stored as img/upload1.jpg, and the user's header_url now points to
		// it.
		assertNotNull(server.image("img/upload1.jpg"));
		assertEquals("http://images.shop.example/img/upload1.jpg", user().get("header_url").getAsString());
		// 再从相册选一张
		File picture = File.createTempFile("avatar", ".jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Gallery.path = picture.getPath();
		// 和真机一样：路径不是图片时解出 null
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Registering Gallery under the media authority makes it answer the content URI returned
		// below.
		Robolectric.buildContentProvider(Gallery.class).create("media");
		geren.findViewById(R.id.pe_head_image).performClick();
		// The positive button takes the gallery path.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(ShopTestBase::started);
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(geren).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The gallery picture becomes the second upload, img/upload2.jpg.
		waitFor(() -> server.image("img/upload2.jpg") != null);
		geren.findViewById(R.id.tv_title_back).performClick();
		// Back returns to MainActivity with fragid 1, the Mine tab.
		assertEquals(1, next(MainActivity.class).getIntent().getIntExtra("fragid", 0));
	}

	@Test
	public void passwordChangeKeepsTheNextLogin() {
		MainActivity main = login("123456");
		shown(main, R.id.tv_xiugai).performClick();
		XiuGai xiugai = next(XiuGai.class);
		text(xiugai, R.id.et_old).setText("000000");
		text(xiugai, R.id.et_new).setText("654321");
		xiugai.findViewById(R.id.tv_queren).performClick();
		// The server refuses the wrong old password, and the stored password is unchanged at this
		// point.
		waitFor(() -> "原密码错误".equals(toast()));
		text(xiugai, R.id.et_old).setText("123456");
		xiugai.findViewById(R.id.tv_queren).performClick();
		waitFor(() -> "修改成功".equals(toast()));
		assertEquals("654321", user().get("password").getAsString());
		// 重新打开"我的"：用记下的新密码登录
		prefs("god").edit().clear().commit();
		prefs("test").edit().clear().commit();
		Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragid", 1)).setup();
		// The name reappears only once that automatic login has succeeded.
		waitFor(() -> "xiaoming".equals(prefs("god").getString("name", "")));
		// The old password no longer works, so login returns null.
		assertNull(login("123456"));
	}

	@Test
	public void logoutForgetsTheSession() {
		MainActivity main = login("123456");
		// "我的"打开时自己登录两次，等两次都回来
		long until = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > until);
		shown(main, R.id.tuichu).performClick();
		next(LoginActivity.class);
		// Logout clears the stored account.
		assertEquals("", MyConst.getACCOUNT());
		// Logout also empties the test preferences, cookie included.
		assertEquals(0, prefs("test").getAll().size());
	}
}
