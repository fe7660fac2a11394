/*
 * Covers the FenLei activity's title and the sendPost method of the AppraisesbuinessSyncHttp
 * singleton. sendPost reports through an Ivolley callback: response with the body, errorResponse
 * on a Volley error, or noWifi when there is no active network. Each callback appends a marker to
 * answers, so a test can check how many calls came back and of which kind.
 */
package com.example.fragmenttabhostviewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.fragmenttabhostviewpager.activity.FenLei;
import com.example.fragmenttabhostviewpager.http.AppraisesbuinessSyncHttp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FenLeiAndVolleyHelperTest extends ShopTestBase {
	private final List<String> answers = new ArrayList<>();

	@Before
	public void forgetTheHelper() throws Exception {
		// 单例记着上一个测试的 Application
		Field instance = AppraisesbuinessSyncHttp.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private void post() {
		Map<String, String> form = new HashMap<>();
		form.put("name", "xiaoming");
		form.put("password", "123456");
		// Posts xiaoming's login fields to the server's user login route.
		AppraisesbuinessSyncHttp.getInstance(RuntimeEnvironment.getApplication()).sendPost(server.url() + "/user/login",
				form, new AppraisesbuinessSyncHttp.Ivolley() {
					public void response(String str) {
						answers.add(str);
					}

					public void errorResponse(VolleyError error) {
						answers.add("error");
					}

					public void noWifi() {
						answers.add("noWifi");
					}
				});
	}

	@Test
	public void fenLeiOpens() {
		FenLei fenLei = Robolectric.setupActivity(FenLei.class);
		ViewGroup content = fenLei.findViewById(android.R.id.content);
		assertEquals("分类", ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void postComesBackWithTheServersAnswer() {
		post();
		waitFor(() -> answers.size() == 1);
		// The reply body should contain the phone number stored for xiaoming.
		assertTrue(answers.get(0), answers.get(0).contains("13800000001"));
	}

	@Test
	public void withoutNetworkToastsAndTellsTheCaller() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network info sends the helper down its no-network path.
		shadowOf(cm).setActiveNetworkInfo(null);
		post();
		// This is checked without waitFor: the toast and the noWifi call both happen inside
		// sendPost, with no request to wait for.
		assertEquals("未检测到网络 请开启!", toast());
		assertEquals(List.of("noWifi"), answers);
	}
}
