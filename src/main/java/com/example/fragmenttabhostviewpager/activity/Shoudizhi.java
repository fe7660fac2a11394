/*
 * Lists the user's saved shipping addresses, lets one be made the default, and lets a new address
 * be added. getdizhiliebiao fetches the list, and mhandler parses it into addresses and the
 * adapter's goods list. Tapping an entry copies its fields into this activity and calls getmoren;
 * on success, morenhandler saves them to the "pppp" preferences and updates the header. The title
 * button shows or hides the add form, and the region fields open a picker whose listener fills
 * province, town and county. The confirm button posts the form, and handler clears goods and
 * refetches so the list shows the new entry.
 */
package com.example.fragmenttabhostviewpager.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.fragmenttabhostviewpager.EltieApplication;
import com.example.fragmenttabhostviewpager.R;
import com.example.fragmenttabhostviewpager.adapter.shouhuodizhiliebiaoAdpater;
import com.example.fragmenttabhostviewpager.bean.TransferParameter;
import com.example.fragmenttabhostviewpager.http.SyncHttp;
import com.example.fragmenttabhostviewpager.view.CopyOfAscertainPopupWindow;
import com.example.fragmenttabhostviewpager.view.GetPickResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Shoudizhi extends BaseActivity{
	private ListView dizhiliebiao;
	/**
	 * Backing list for the adapter; handler clears it before each refetch after an add, so
	 * mhandler's addAll does not stack a second copy of the old entries.
	 */
	private List<Map<String, String>> goods;
	/**
	 * The most recently parsed list; item click positions index into it.
	 */
	private List<Map<String, String>> addresses ;
	private shouhuodizhiliebiaoAdpater poAdapter;
	private LinearLayout tianjiashouh;
	/**
	 * Filled from the tapped entry in the item click and read later by morenhandler, so they must
	 * hold the tapped values when getmoren's reply arrives.
	 */
	private String name;
	private String phone;
	private String shouhuoid;
	private String shouhuodizhi;
	private TextView dangqian;
	private TextView et_xingming;
	private TextView et_phone;
	private TextView et_xiangqing;
	private TextView tv_catt_pickCity;
	private View mainView;
	private TextView tv_catt_shi;
	private TextView tv_catt_xian;
	/**
	 * Set only by MyPickResultListener and sent with a new address; they stay null until a region
	 * has been picked.
	 */
	private String province;
	private String town;
	private String county;
	private CopyOfAscertainPopupWindow windoww;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoudizhi);
		initview();
		initTitleBar();
		
	}
	
	private void initview() {
		goods = new ArrayList<Map<String, String>>();
		getdizhiliebiao();
		dangqian = (TextView) findViewById(R.id.dangqian);
		// Key shengfen is the joined default address that morenhandler writes, so the header shows
		// the last chosen default when the screen reopens; an empty value leaves the header as
		// laid out.
		SharedPreferences sharedPreferences = EltieApplication.getInstance().getSharedPreferences("pppp",Context.MODE_PRIVATE);
		String dangqin = sharedPreferences.getString("shengfen", "");
		if(!dangqin.equals("")){
			dangqian.setText("默认收货地址:"+dangqin);
		}
		tianjiashouh = (LinearLayout) findViewById(R.id.tianjiashouh);
		mainView = findViewById(R.id.ll_pick);
		dizhiliebiao = (ListView) findViewById(R.id.dizhiliebiao);
		dizhiliebiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The address text joins province, town, county and detail with no separator, e.g.
				// parts A, B, C and D give ABCD.
				shouhuoid = addresses.get(position).get("_id");
				name = addresses.get(position).get("name");
				phone = addresses.get(position).get("mobilenumber");
				shouhuodizhi = addresses.get(position).get("province")+addresses.get(position).get("town")+addresses.get(position).get("county")+addresses.get(position).get("detail");
				System.out.println(shouhuodizhi);
				// The fields above must be assigned before this call, because its success path
				// stores them.
				getmoren();
			}

		});
		/**
		 * 初始化pickcity
		 */

		// 各部件初始化
		tv_catt_pickCity = (TextView) findViewById(R.id.tv_catt_pickCity);
		// All three region fields route to this activity's onClick, which opens the region picker.
		tv_catt_pickCity.setOnClickListener(this);
		tv_catt_shi = (TextView) findViewById(R.id.tv_catt_shi);
		tv_catt_shi.setOnClickListener(this);
		tv_catt_xian = (TextView) findViewById(R.id.tv_catt_xian);
		tv_catt_xian.setOnClickListener(this);
		et_xingming = (TextView) findViewById(R.id.et_xingming);
		et_phone = (TextView) findViewById(R.id.et_phone);
		et_xiangqing = (TextView) findViewById(R.id.et_xiangqing);
		TextView queding = (TextView) findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				gettianjiadizhi();

			}
		});
	}
	
	
	
	/**
	 * Runs only after the server accepts the new default: it stores name, phone and joined address
	 * under xingming, shouji and shengfen, and commit writes them synchronously before the header
	 * text changes.
	 */
	private Handler morenhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			SharedPreferences sharedPreferences = EltieApplication.getInstance().getSharedPreferences("pppp",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("xingming", name);
			editor.putString("shouji", phone);
			editor.putString("shengfen", shouhuodizhi);
			editor.commit();
			dangqian.setText("默认收货地址:"+shouhuodizhi);
			Toast.makeText(Shoudizhi.this, "修改默认地址成功", Toast.LENGTH_LONG).show();
		}

	};
	private void initTitleBar(){
		final TextView tv_title_other=(TextView) findViewById(R.id.tv_title_other);
		tv_title_other.setVisibility(View.VISIBLE);
		tv_title_other.setText("添加");
		// Tag 1 means the add form is hidden and the button reads 添加; tag 2 means the form is
		// shown and the button reads 取消. equals(1) compares against the boxed Integer set here.
		tv_title_other.setTag(1);
		tv_title_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tv_title_other.getTag().equals(1)) {
					tianjiashouh.setVisibility(View.VISIBLE);
					tv_title_other.setText("取消");
					tv_title_other.setTag(2);
				}else{
					tianjiashouh.setVisibility(View.GONE);
					tv_title_other.setText("添加");
					tv_title_other.setTag(1);
				}
			}
		});
		TextView tv_title_back=(TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		TextView tv_title_title=(TextView) findViewById(R.id.tv_title_title);
		tv_title_title.setText(getString(R.string.shouhuodizhi));
		tv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Runs after a new address is saved; clearing goods before getdizhiliebiao keeps the old
	 * entries from showing twice once mhandler appends the refetched list.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	goods.clear();
        	getdizhiliebiao();
        	tianjiashouh.setVisibility(View.GONE);
        	Toast.makeText(Shoudizhi.this, "成功", Toast.LENGTH_LONG).show();
        }
    };

	@Override
	public void onClick(View view) {
		// Each of the three region fields opens the same picker; a single pick fills province,
		// city and county together through MyPickResultListener.
		switch (view.getId()) {
		case R.id.tv_catt_pickCity:

			windoww = new CopyOfAscertainPopupWindow(this,
					new MyPickResultListener());

			windoww.setBackgroundDrawable(new BitmapDrawable());
			// Anchors the picker at the bottom centre of the window holding mainView.
			windoww.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.tv_catt_shi:
			windoww = new CopyOfAscertainPopupWindow(this,
					new MyPickResultListener());

			windoww.setBackgroundDrawable(new BitmapDrawable());
			windoww.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.tv_catt_xian:
			windoww = new CopyOfAscertainPopupWindow(this,
					new MyPickResultListener());

			windoww.setBackgroundDrawable(new BitmapDrawable());
			windoww.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;

		}

	}
	/**
	 * Sends a PUT with address_id set to the tapped entry's id. A reply counts as success only if
	 * it starts with { and parses to a TransferParameter whose type is json; only then is
	 * morenhandler messaged. Any other body, no network or a Volley error shows 失败.
	 */
	public void getmoren(){

		Map<String, String> params = new HashMap<>();

		Map<String, String> map = new HashMap<>();
		params.put("address_id", shouhuoid);
		SyncHttp.getInstance(Shoudizhi.this).sendPut(
				"http://api.shop.example/user/address/default?bus_id=YOUR_BUS_ID",
				params, map, new SyncHttp.Ivolley() {

					@Override
					public void response(String response) {

						Message msg = new Message();
						// A body that does not begin with { is treated as a failure; the message
						// built here is not sent on this path.
						if (!response.startsWith("{")) {
							msg.what = 505;
							Toast.makeText(Shoudizhi.this, "失败", Toast.LENGTH_LONG).show();
						} else {
							Gson gson = new Gson();
							TransferParameter info = gson.fromJson(response,
									TransferParameter.class);
							if (info.getType().equals("json")) {


								msg.obj = info.getToString();
								morenhandler.sendMessage(msg);


							} else {
								Toast.makeText(Shoudizhi.this, "失败", Toast.LENGTH_LONG)
								.show();
							}
							
						}

					}

					@Override
					public void noWifi() {
						Toast.makeText(Shoudizhi.this, "失败", Toast.LENGTH_LONG).show();
					}

					@Override
					public void errorResponse(VolleyError error) {
						Toast.makeText(Shoudizhi.this, "失败", Toast.LENGTH_LONG).show();
					}

				});
	}

	/**
	 * Posts a new address built from the picked region and the three text fields; the success rule
	 * is the same as in getmoren, and a success messages handler to reload the list.
	 */
	public void gettianjiadizhi(){

		Map<String, String> params = new HashMap<>();

		Map<String, String> map = new HashMap<>();
		params.put("province", province);      
		params.put("town", town);
		params.put("county", county);
		// Appending "" turns the CharSequence from the field into a String.
		params.put("name", et_xingming.getText()+"");
		params.put("mobilenumber", et_phone.getText()+"");
		params.put("detail", et_xiangqing.getText()+"");
		SyncHttp.getInstance(Shoudizhi.this).sendPost(
				"http://api.shop.example/user/address/",
				params, map, new SyncHttp.Ivolley() {

					@Override
					public void response(String response) {
						System.out.println(response);

						Message msg = new Message();
						if (!response.startsWith("{")) {
							msg.what = 505;
							Toast.makeText(Shoudizhi.this, "失败", Toast.LENGTH_LONG).show();
						} else {
							Gson gson = new Gson();
							TransferParameter info = gson.fromJson(response,
									TransferParameter.class);
							if (info.getType().equals("json")) {


								msg.obj = info.getToString();
								handler.sendMessage(msg);


							} else {
								Toast.makeText(Shoudizhi.this, "失败", Toast.LENGTH_LONG)
								.show();
							}
							
						}

					}

					@Override
					public void noWifi() {
						Toast.makeText(Shoudizhi.this, "失败", Toast.LENGTH_LONG).show();
					}

					@Override
					public void errorResponse(VolleyError error) {
						Toast.makeText(Shoudizhi.this, "失败", Toast.LENGTH_LONG).show();
					}

				});
	}

	
	
	/**
	 * 返回查询条件
	 */
	class MyPickResultListener implements GetPickResultListener {
		/**
		 * Only type 1 results are used. results is read as three strings in province, city, county
		 * order, and each one updates both its field and its label.
		 */
		@Override
		public void onGetResult(Object[] results, int type) {
			if (type == 1) {
				province = (String) results[0];
				tv_catt_pickCity.setText(province);
				town = (String) results[1];
				tv_catt_shi.setText(town);
				county = (String) results[2];
				tv_catt_xian.setText(county);
			}
		}
	}

	/**
	 * Parses the payload as a JSON array of string maps, which the click handler reads by the keys
	 * _id, name, mobilenumber, province, town, county and detail. It keeps the list in addresses,
	 * appends it to goods and installs a new adapter over goods on each load.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);


			Gson gson = new Gson();


			addresses = gson.fromJson((String) msg.obj, new TypeToken<List<Map<String, String>>>() {

			}.getType());
			
			goods.addAll(addresses);
			poAdapter = new shouhuodizhiliebiaoAdpater(Shoudizhi.this, goods);
			poAdapter.notifyDataSetChanged();
			dizhiliebiao.setAdapter(poAdapter);
		}

	};
	/**
	 * Fetches the saved addresses with GET; a json-type reply goes to mhandler and every other
	 * outcome shows 失败. It runs when the screen is built and after each successful add.
	 */
	public void getdizhiliebiao(){

		Map<String, String> params = new HashMap<>();

		Map<String, String> map = new HashMap<>();
		SyncHttp.getInstance(Shoudizhi.this).sendGET(
				"http://api.shop.example/user/address/detail?bus_id=YOUR_BUS_ID",
				map, new SyncHttp.Ivolley() {

					@Override
					public void response(String response) {
						System.out.println(response);
						Message msg = new Message();
						if (!response.startsWith("{")) {
							msg.what = 505;
							Toast.makeText(Shoudizhi.this, "失败", Toast.LENGTH_LONG).show();
						} else {
							Gson gson = new Gson();
							TransferParameter info = gson.fromJson(response,
									TransferParameter.class);
							if (info.getType().equals("json")) {

							
								msg.obj = info.getToString();
								mhandler.sendMessage(msg);


							} else {
								Toast.makeText(Shoudizhi.this, "失败", Toast.LENGTH_LONG)
								.show();
							}
							
						}

					}

					@Override
					public void noWifi() {
						Toast.makeText(Shoudizhi.this, "失败", Toast.LENGTH_LONG).show();
					}

					@Override
					public void errorResponse(VolleyError error) {
						Toast.makeText(Shoudizhi.this, "失败", Toast.LENGTH_LONG).show();
					}

				});
	}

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

	@Override
	protected void onResume() {
		super.onResume();
	}
}
