/*
 * Product detail screen: every field shown comes from string extras on the launching intent, and
 * the image is loaded through the shared image loader. The add-to-cart button posts the product id
 * from the Id extra with quantity 1 and reports the result in a toast. Errors and the no-network
 * case stay silent.
 */
package com.example.fragmenttabhostviewpager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.fragmenttabhostviewpager.R;
import com.example.fragmenttabhostviewpager.bean.TransferParameter;
import com.example.fragmenttabhostviewpager.http.SyncHttp;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情，可加入购物车
 */
public class XiangQing extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiangqing);
		initTitleBar("商品详情");
		Intent intent = getIntent();
		// The url extra goes through the application's downloader, so a network address is
		// rewritten by SyncHttp.getUrl before it is fetched.
		ImageLoader.getInstance().displayImage(intent.getStringExtra("url"), (ImageView) findViewById(R.id.iv_tu));
		((TextView) findViewById(R.id.tv_mingzi)).setText(intent.getStringExtra("Goods_name"));
		((TextView) findViewById(R.id.tv_jiage)).setText("￥" + intent.getStringExtra("Price"));
		((TextView) findViewById(R.id.tv_kucun)).setText("销量：" + intent.getStringExtra("kucun"));
		((TextView) findViewById(R.id.tv_intro)).setText(intent.getStringExtra("intro"));
		((TextView) findViewById(R.id.tv_detail)).setText(intent.getStringExtra("detail_content"));
		// Only this button is wired, so onClick does not need to check which view was tapped.
		findViewById(R.id.tv_jiaru).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", getIntent().getStringExtra("Id"));
		// Each tap adds one more unit, and the quantity is a string because the request parameters
		// are a string map.
		params.put("num", "1");
		SyncHttp.getInstance(this).sendPost("http://api.shop.example/user/cart/add", params,
				new HashMap<String, String>(), new SyncHttp.Ivolley() {
					@Override
					public void response(String response) {
						TransferParameter info = new Gson().fromJson(response, TransferParameter.class);
						// On success a fixed message is shown; otherwise the server's text from
						// the envelope is shown.
						String text = info.getType().equals("json") ? "加入购物车成功" : info.getToString();
						Toast.makeText(XiangQing.this, text, Toast.LENGTH_LONG).show();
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
