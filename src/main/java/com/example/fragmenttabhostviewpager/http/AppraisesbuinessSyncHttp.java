/*
 * Keeps one Volley request queue behind a lazily created singleton and posts form parameters to a
 * URL, passing the body or the error back through an Ivolley callback. sendPost first checks for
 * an active network. If one exists, it builds and queues the request inside a ThreadManager task.
 * If none exists, it shows a toast and calls noWifi instead.
 */
package com.example.fragmenttabhostviewpager.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.fragmenttabhostviewpager.utils.ThreadManager;

import java.util.Map;

/**
 * Volley 封装
 */
public class AppraisesbuinessSyncHttp {
	private RequestQueue requestQueue;
	private static AppraisesbuinessSyncHttp instance = null;
	private Context context;

	String result = null;

	private AppraisesbuinessSyncHttp(Context ctx) {
		context = ctx;
		requestQueue = Volley.newRequestQueue(context);
	}

	// 单例，首次调用时创建
	public synchronized static AppraisesbuinessSyncHttp getInstance(Context context) {
		// A null context on the first call leaves instance unset and returns null, and later calls
		// ignore their context and reuse the first one.
		if (instance == null && context != null) {
			instance = new AppraisesbuinessSyncHttp(context);
		}
		return instance;
	}

	public synchronized void sendPost(final String url, final Map<String, String> hashMap, final Ivolley cb) {
		// Without an active network it shows a toast and calls cb.noWifi().
		if (isHaveWifi()) {
			try {

				ThreadManager.execute(new Runnable() {
					@Override
					public void run() {
						StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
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
							// Volley calls this when it builds the body, so the map's entries at
							// that moment are sent as form fields.
							protected Map<String, String> getParams() throws AuthFailureError {
								return hashMap;
							}
						};
						// Uses a 10-second timeout, zero retries and a backoff multiplier of 1.0,
						// so one slow or failed attempt goes straight to errorResponse.
						stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
						requestQueue.add(stringRequest);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "未检测到网络 请开启!", Toast.LENGTH_SHORT).show();
			cb.noWifi();
		}
	}

	private boolean isHaveWifi() {
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		// Returns true for any active network, mobile data included, not only Wi-Fi.
		return (info != null);
	}

	public interface Ivolley {
		void response(String str); // 响应

		void errorResponse(VolleyError error); // 错误

		void noWifi(); // 无网络

	}
}
