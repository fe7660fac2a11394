/*
 * Shows the user's orders in a list with pull-to-refresh and load-more, ten per page. onCreate
 * requests page 1, onRefresh clears the list and restarts at page 1, and onLoadMore moves to the
 * next page. Each request URL comes from getUrl, and the reply is unwrapped from a
 * TransferParameter and posted to myhandler. myhandler parses a DingDan, appends its Achs entries
 * and refreshes one shared adapter. The page field is shared by these paths, and a failed request
 * steps it back.
 */
package com.example.fragmenttabhostviewpager.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.fragmenttabhostviewpager.R;
import com.example.fragmenttabhostviewpager.adapter.DingDanAdpater;
import com.example.fragmenttabhostviewpager.bean.Achs;
import com.example.fragmenttabhostviewpager.bean.DingDan;
import com.example.fragmenttabhostviewpager.bean.TransferParameter;
import com.example.fragmenttabhostviewpager.http.SyncHttp;
import com.example.fragmenttabhostviewpager.view.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WoDeDingDan extends BaseActivity implements XListView.IXListViewListener{

	private XListView id_wodedingdan;
	private List<Achs> goods;
	/**
	 * Last page requested, counted from 1: raised by onLoadMore, reset by onRefresh and lowered by
	 * a failed request.
	 */
	private int page=1;
	private DingDanAdpater poAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wodedingdan);
		initView();
		getdingdan(page);
	}
	private void initView() {
		id_wodedingdan = (XListView) findViewById(R.id.id_wodedingdan);
		id_wodedingdan.setPullLoadEnable(true);
		id_wodedingdan.setXListViewListener(this);
		goods = new ArrayList<Achs>();
		initTitleBar();
	}
   private void initTitleBar(){
	TextView tv_title_back=(TextView) findViewById(R.id.tv_title_back);
	tv_title_back.setVisibility(View.VISIBLE);
	TextView tv_title_title=(TextView) findViewById(R.id.tv_title_title);
	tv_title_title.setText("我的订单");
	tv_title_back.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	});
   }
	/**
	 * The parameter shadows the field; the error path below adjusts the field through
	 * WoDeDingDan.this.page.
	 */
	public void getdingdan(int page){

		Map<String, String> params = new HashMap<>();

		Map<String, String> map = new HashMap<>();
		params.put("num", "10");
		params.put("page", page+"");
		SyncHttp.getInstance(WoDeDingDan.this).sendGET(
				getUrl("http://api.shop.example/user/achs/with_page_info",params),
				
				map, new SyncHttp.Ivolley() {

					@Override
					public void response(String response) {
						Message msg = new Message();
						if (!response.startsWith("{")) {
							msg.what = 505;
						} else {
							Gson gson = new Gson();
							TransferParameter info = gson.fromJson(response,
									TransferParameter.class);
							if (info.getType().equals("json")) {

							
								msg.obj = info.getToString();
							
							} 
							System.out.println(info);
						}
						// The message is sent on every reply path. For a body without { or a
						// non-json type, msg.obj stays null, Gson returns null for it, and
						// myhandler only stops the indicators.
						myhandler.sendMessage(msg);

					}

					@Override
					public void noWifi() {
						// Having no network is handled the same as a request error.
						errorResponse(null);
					}

					@Override
					public void errorResponse(VolleyError error) {
						onLoad();
						// 没取到的这一页，下次加载更多时再取
						if (WoDeDingDan.this.page > 1) {
							// E.g. if page 3 fails, page drops to 2, so the next load-more
							// requests 3 again.
							WoDeDingDan.this.page--;
						}
					}

				});
	}
	/**
	 * Builds a query string in which the first key gets ? and the rest &. E.g. num=10 and page=2
	 * give ?num=10&page=2 or ?page=2&num=10, because HashMap order is unspecified. Values are
	 * appended as given.
	 */
	private String getUrl(String url, Map<String, String> params) {
		if (params != null) {
			Iterator<String> it = params.keySet().iterator();
			StringBuffer sb = null;
			while (it.hasNext()) {
				String key = it.next();
				String value = params.get(key);

				if (sb == null) {
					sb = new StringBuffer();
					sb.append("?");
				} else {
					sb.append("&");
				}
				sb.append(key);
				sb.append("=");
				sb.append(value);
			}
			url = url + sb.toString();
		}
		return url;
	}

	/**
	 * onLoad runs first so the indicators stop even when there is no payload. The adapter is
	 * created on the first non-null result and reused after that; later pages only append to goods
	 * and notify it.
	 */
	private Handler myhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onLoad();
			Gson gson = new Gson();
			DingDan dingDan = gson.fromJson((String) msg.obj,DingDan.class);
			if(dingDan!=null){
				List<Achs> good = dingDan.getAchs();
				goods.addAll(good);
			if (poAdapter == null) {
				poAdapter = new DingDanAdpater(WoDeDingDan.this, goods);
				id_wodedingdan.setAdapter(poAdapter);
			}
			poAdapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Ends both the refresh and load-more animations and sets the refresh label to 刚刚.
	 */
	private void onLoad() {
		id_wodedingdan.stopRefresh();
		id_wodedingdan.stopLoadMore();
		id_wodedingdan.setRefreshTime("刚刚");
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onRefresh() {
		// Drops the loaded orders and resets page so that the reply for page 1 starts a new list
		// instead of extending the old one.
		goods.clear();
		page=1;
		getdingdan(page);
	}
	@Override
	public void onLoadMore() {
		page++;
		getdingdan(page);
	}
	
}
