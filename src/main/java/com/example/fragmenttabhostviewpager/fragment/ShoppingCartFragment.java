/*
 * Shows the user's cart in a pull-to-refresh list and turns the selected entries into an order.
 * onResume and pull-to-refresh both clear goods and call gouwuche. Its reply reaches myhandler,
 * which marks every entry unselected and builds a ListViewAdapter. The adapter reports totals and
 * selected cart ids back through ListViewEvent into money and cartIds. Checkout posts those ids,
 * and handler opens PayActivity with the new order's id and the stored total. The select-all
 * button and myhandler both keep the selection flag as the string "true" or "false" in the bus_id
 * field of each entry's first goods_info item.
 */
package com.example.fragmenttabhostviewpager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.fragmenttabhostviewpager.R;
import com.example.fragmenttabhostviewpager.activity.PayActivity;
import com.example.fragmenttabhostviewpager.adapter.ListViewAdapter;
import com.example.fragmenttabhostviewpager.bean.Good;
import com.example.fragmenttabhostviewpager.bean.GouWu;
import com.example.fragmenttabhostviewpager.bean.TransferParameter;
import com.example.fragmenttabhostviewpager.bean.dingding;
import com.example.fragmenttabhostviewpager.http.SyncHttp;
import com.example.fragmenttabhostviewpager.widget.ZListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明： 购物车
 */
public class ShoppingCartFragment extends BaseFragment {
    
    /**
     * 购物车商品数据源
     */
    private List<GouWu> goods;
    private ZListView listView;
    private TextView tv_quanxuan;
    private TextView tv_jiesuan;
    private TextView heji;
    TextView msg;
	private View rootView;
	private ListViewAdapter poAdapter;
	private List<GouWu> fetched;
	private String money;
	private List<String> cartIds;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment4, container, false);
		initView(rootView);
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// goods is created in initView, which runs from onCreateView before onResume, so the list
		// exists here.
		goods.clear();
		gouwuche();
	}
	@Override
	public void onClick(View v) {
	}
	
    private void initView(View rootView) {
	 // 获取该布局即listview组件
     listView = (ZListView) rootView.findViewById(R.id.z_listview);
     // Loading more is disabled; onLoadMore only stops the indicators.
     listView.setPullLoadEnable(false);
     listView.setXListViewListener(new ZListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				goods.clear();
				gouwuche();
			}
			@Override
			public void onLoadMore() {
				onLoad();
			}
		});
      // 初始化购物车商品数据
       goods = new ArrayList<GouWu>();
       
      tv_quanxuan = (TextView) rootView.findViewById(R.id.tv_quanxuan);
       tv_quanxuan.setOnClickListener(new View.OnClickListener() {
     		@Override
     		public void onClick(View v) {
     			for (int i = 0; i < goods.size(); i++) {
     				GouWu each =goods.get(i);
     				// Only the first goods_info item of each entry carries the flag, so each entry
     				// needs at least one.
     				each.getGoods_info().get(0).getGoods().setBus_id("true");
     			}
     			// The adapter is only redrawn here; money and cartIds change only when the adapter
     			// calls changData.
     			dataChanged();
     		}
     	});
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position,
                  long id) {
        	  
          }
      });

       //最后接结算
       tv_jiesuan = (TextView) rootView.findViewById(R.id.tv_jiesuan);
       tv_jiesuan.setOnClickListener(new View.OnClickListener() {
     		@Override
     		public void onClick(View v) {
     				// cartIds stays null until the adapter first reports a selection, so tapping
     				// checkout before that does nothing; an empty selection shows a toast.
     				if(cartIds!=null){
     					if(cartIds.size()>0){
     						getjisuan();
     					}else{
     						Toast.makeText(rootView.getContext(), "没有选中的商品", Toast.LENGTH_LONG).show();
     					}
     				}
     		}
     	});
       heji=(TextView) rootView.findViewById(R.id.heji);
    }

       
    private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
    
    private Handler myhandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			 super.handleMessage(msg);
    	     // The refresh indicator is stopped first, so it stops even when no data follows.
    	     onLoad();
			 Gson gson=new Gson();
			 // msg.obj is null when the reply was not JSON; Gson then returns null and the method
			 // returns with goods already cleared.
			 fetched=gson.fromJson((String) msg.obj, new TypeToken<List<GouWu>>() {
			}.getType());
			 if(fetched!=null){
				 for (int i = 0; i <fetched.size(); i++) {
					 GouWu each =fetched.get(i);
					 // Every fetched entry starts unselected, matching the "true" written by
					 // select-all.
					 each.getGoods_info().get(0).getGoods().setBus_id("false");
				}
			 }else{
				return;
			 }
			 goods.clear();
			 goods.addAll(fetched);
			 poAdapter=new ListViewAdapter(getActivity(), goods,new ListViewEvent() {
				@Override
				public void changData(Double money,List<String> cartIds) {
					heji.setText("合计；"+money);
					// The total is kept as text so it can be passed to PayActivity as an extra.
					ShoppingCartFragment.this.money= money+"";
					// 改数量时传来 null，选中的行没变
					if(cartIds!=null){
					ShoppingCartFragment.this.cartIds=cartIds;
					}
				}
			});
			 poAdapter.notifyDataSetInvalidated();
			 listView.setAdapter(poAdapter);
		 }
	 };
    public void gouwuche() {
    	Map<String, String> params=new HashMap<String, String>();
		SyncHttp.getInstance(rootView.getContext()).sendGET("http://api.mall.example/user/cart/getByBus?bus_id=eyclub", params,new SyncHttp.Ivolley() {
			@SuppressWarnings("unused")
			@Override
			public void response(String response) {
				Message msg=new Message();
			       if(!response.startsWith("{")){
			       	msg.what=505;
			       }else{
		       	    Gson gson=new Gson();
		       	    TransferParameter info=gson.fromJson(response, TransferParameter.class);
		       	    if(info.getType().equals("json")){
		       	    	msg.obj=info.getToString();
		       	    }
		        System.out.println(info);
			    }
		       // The message is sent whatever the reply was, so myhandler always runs and stops
		       // the indicator.
		       myhandler.sendMessage(msg);
			}
			@Override
			public void noWifi() {
				onLoad();
			}
			@Override
			public void errorResponse(VolleyError error) {
				onLoad();
			}
		});
    }
    private void dataChanged() {
		if(poAdapter!=null){
		poAdapter.notifyDataSetInvalidated();
		}
	}
    private Handler handler=new Handler(){
	   	 public void handleMessage(android.os.Message msg) {
	   		 super.handleMessage(msg);
	   		 Gson gson=new Gson();
	   		 // The reply is read as the created order, and its id and the stored total go to
	   		 // PayActivity as the first and second extras.
	   		 dingding ach=gson.fromJson((String) msg.obj,dingding.class);
	   	     Intent intent = new Intent(rootView.getContext(), PayActivity.class);
             // 设置传递的参数
             intent.putExtra("caonima", ach.get_id());
             intent.putExtra("Realname", money );
             rootView.getContext().startActivity(intent);
	   	 }
	   };
    
	public void  getjisuan() {
		HashMap<String, String>  map=new HashMap<String, String>();
		Map<String, String> headers = new HashMap<String, String>();
		// Each selected id becomes an indexed form field. For example, ids [a, b] give
		// cart_id_list[0]=a and cart_id_list[1]=b.
		for (int i = 0; i < cartIds.size(); i++) {
			map.put("cart_id_list["+i+"]", cartIds.get(i));
		}
		// The headers map is sent empty.
		SyncHttp.getInstance(rootView.getContext()).sendPost("http://api.mall.example/user/cart/makeAch",  map,headers,new SyncHttp.Ivolley() {
			@SuppressWarnings("unused")
			@Override
			public void response(String response) {
				Message msg=new Message();
			       if(!response.startsWith("{")){
			       	msg.what=505;
			       }else{
		       	    Gson gson=new Gson();
		       	    TransferParameter info=gson.fromJson(response, TransferParameter.class);
		       	    // Only a "json" reply reaches handler; any other reply, failure or missing
		       	    // network leaves the screen unchanged.
		       	    if(info.getType().equals("json")){
		       	    	msg.obj=info.getToString();
		       	    	 handler.sendMessage(msg);
		       	    }
			    }
			}
			@Override
			public void noWifi() {
				
			}
			@Override
			public void errorResponse(VolleyError error) {
				
			}
		});
	}
	
	@Override
	public String setPageName() {
		return null;
	}
}
