/*
 * One Volley queue shared by every screen. Each public send method passes into send, which first
 * checks for an active network, rewrites the address with getUrl, and queues an uncached string
 * request with no retries. Replies reach the caller's Ivolley on the main thread. A cookie from a
 * Set-Cookie header is saved in shared preferences and attached to every later request, so calls
 * that need the session depend on an earlier login reply.
 */
package com.example.fragmenttabhostviewpager.http;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.fragmenttabhostviewpager.EltieApplication;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley 封装：GET、POST、PUT、DELETE，带登录会话的 Cookie
 */
public class SyncHttp {
	private RequestQueue requestQueue;
	private static SyncHttp instance = null;
	private Context context;

	private SyncHttp(Context ctx) {
		// The application context is kept so that the singleton outlives any activity that first
		// asked for it.
		context = ctx.getApplicationContext();
		requestQueue = Volley.newRequestQueue(context);
	}

	// 单例，首次调用时创建
	public synchronized static SyncHttp getInstance(Context context) {
		// With a null context and no instance yet, this returns null; after the first creation,
		// the context argument is ignored.
		if (instance == null && context != null) {
			instance = new SyncHttp(context);
		}
		return instance;
	}

	/**
	 * 设置了系统属性 shop.server 时，把地址的协议和主机换成它
	 */
	public static String getUrl(String url) {
		String server = System.getProperty("shop.server");
		return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
	}

	public void sendGET(String url, Map<String, String> headers, Ivolley cb) {
		// Passes null params, so any query has to be part of the url itself, as the favourites
		// call does.
		send(Request.Method.GET, url, null, headers, cb);
	}

	public void sendPost(String url, Map<String, String> params, Map<String, String> headers, Ivolley cb) {
		send(Request.Method.POST, url, params, headers, cb);
	}

	public void sendPut(String url, Map<String, String> params, Map<String, String> headers, Ivolley cb) {
		send(Request.Method.PUT, url, params, headers, cb);
	}

	/**
	 * Volley 的 DELETE 不带请求体，参数放进查询串
	 */
	public void sendDelete(String url, Map<String, String> params, Map<String, String> headers, Ivolley cb) {
		StringBuffer sb = new StringBuffer(url);
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// The first parameter adds ? unless the url already has one, and the rest add &;
				// for example, url x with a=1 and b=2 gives x?a=1&b=2, in the map's iteration
				// order.
				sb.append(sb.indexOf("?") < 0 ? "?" : "&");
				// Only the value is URL-encoded, and a null value becomes the text null through
				// the string concatenation.
				sb.append(e.getKey()).append("=").append(URLEncoder.encode(e.getValue() + "", "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		send(Request.Method.DELETE, sb.toString(), null, headers, cb);
	}

	private void send(int method, String url, final Map<String, String> params,
			final Map<String, String> headers, final Ivolley cb) {
		// Without an active network nothing is queued, and only noWifi is called, synchronously on
		// the caller's thread.
		if (!isHaveWifi()) {
			cb.noWifi();
			return;
		}
		StringRequest stringRequest = new StringRequest(method, getUrl(url),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String str) {
						cb.response(str);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						cb.errorResponse(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley encodes this map as the form body for POST and PUT; it is null for GET
				// and DELETE.
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Copies the caller's headers so the cookie is not added to their map; headers
				// must be non-null for the copy to succeed.
				Map<String, String> map = new HashMap<String, String>(headers);
				// Read on each request, so a cookie saved from any earlier reply is sent from then
				// on.
				String cookie = getCookies().getString("Cookie", "");
				if (!cookie.equals("")) {
					map.put("Cookie", cookie);
				}
				return map;
			}

			// 登录返回的 Cookie 存起来，以后每个请求都带上
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String cookie = response.headers.get("Set-Cookie");
				if (cookie != null) {
					// Only the name=value part before the first semicolon is kept; for example,
					// "sid=abc; Path=/" is stored as "sid=abc". This runs on Volley's network
					// thread, before the listener gets the body.
					getCookies().edit().putString("Cookie", cookie.split(";")[0]).commit();
				}
				return super.parseNetworkResponse(response);
			}
		};
		// Caching is off so every call reaches the server; with a 10-second timeout and zero
		// retries, a slow request fails once through errorResponse.
		stringRequest.setShouldCache(false);
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
		requestQueue.add(stringRequest);
	}

	private SharedPreferences getCookies() {
		// The store belongs to the application, so it is still available after the activity that
		// started the request has closed; it needs EltieApplication.onCreate to have run.
		return EltieApplication.getInstance().getSharedPreferences("test", Activity.MODE_PRIVATE);
	}

	private boolean isHaveWifi() {
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		// Any active network counts, Wi-Fi or not.
		return (info != null);
	}

	/**
	 * Callers implement all three methods, and response receives the raw body text for the caller
	 * to parse.
	 */
	public interface Ivolley {
		void response(String str); // 响应

		void errorResponse(VolleyError error); // 错误

		void noWifi(); // 无网络

	}
}
