/*
 * Favourites screen: on creation it GETs the collected goods. When the envelope type is "json", it
 * parses the envelope's toString text as a list of maps and shows it with liebiaoAdpater. Other
 * reply types, errors and no network leave the list empty.
 */
package com.example.fragmenttabhostviewpager.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.example.fragmenttabhostviewpager.R;
import com.example.fragmenttabhostviewpager.adapter.liebiaoAdpater;
import com.example.fragmenttabhostviewpager.bean.TransferParameter;
import com.example.fragmenttabhostviewpager.http.SyncHttp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品收藏列表
 */
public class shangpinshoucang extends BaseActivity {
	private ListView lv_shoucang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangpinshoucang);
		initTitleBar("商品收藏");
		lv_shoucang = (ListView) findViewById(R.id.lv_shoucang);
		// The bus_id query value is part of the fixed address, and SyncHttp adds the stored login
		// cookie to the request.
		SyncHttp.getInstance(this).sendGET("http://api.shop.example/user/collect?bus_id=eyclub",
				new HashMap<String, String>(), new SyncHttp.Ivolley() {
					@Override
					public void response(String response) {
						TransferParameter info = new Gson().fromJson(response, TransferParameter.class);
						if (info.getType().equals("json")) {
							// Gson turns numbers inside untyped maps into Double, so the adapter
							// receives numeric fields in that form.
							List<Map<String, Object>> goods = new Gson().fromJson(info.getToString(),
									new TypeToken<List<Map<String, Object>>>() {
									}.getType());
							lv_shoucang.setAdapter(new liebiaoAdpater(shangpinshoucang.this, goods));
						}
					}

					@Override
					public void errorResponse(VolleyError error) {
					}

					@Override
					public void noWifi() {
					}
				});
	}
}
