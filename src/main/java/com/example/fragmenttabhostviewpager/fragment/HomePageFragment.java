/*
 * Loads the home page by firing three GET requests and binding each result into a part of one
 * screen: tagged products into the main list, a goods grid and an image carousel, the last two
 * inside the list's header. Each response callback parses the outer TransferParameter wrapper;
 * when its type is "json" it puts the inner string in a Message for one of three Handlers. Those
 * Handlers deserialize it with Gson and attach a new adapter. rootView must be set before any
 * request, because each request takes its context from it. The Handlers run on the looper of the
 * thread that built the fragment.
 */
package com.example.fragmenttabhostviewpager.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.fragmenttabhostviewpager.R;
import com.example.fragmenttabhostviewpager.adapter.CommunityFragmentAdpater;
import com.example.fragmenttabhostviewpager.adapter.ImageAdapter;
import com.example.fragmenttabhostviewpager.adapter.shouyeliutuAdpater;
import com.example.fragmenttabhostviewpager.bean.TransferParameter;
import com.example.fragmenttabhostviewpager.bean.shangpin;
import com.example.fragmenttabhostviewpager.http.SyncHttp;
import com.example.fragmenttabhostviewpager.view.CircleFlowIndicator;
import com.example.fragmenttabhostviewpager.view.ViewFlow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomePageFragment extends BaseFragment {

	TextView msg;
	private ViewFlow viewFlow;
	private View rootView;
	private GridView gv_liebiao;
	private List<Map<String, Object>> gridGoods=new ArrayList<Map<String, Object>>();
	private ListView commodity;
	private List<shangpin> goods;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The requests below only queue callbacks, so the views from initview exist by the time a
		// Handler binds an adapter to them.
		rootView = inflater
				.inflate(R.layout.fragment1, null, false);
		xieshangDetial("eyclub","json");
		getDetial("json");
		initview(rootView);
		
		return rootView;
	}
	
	
	private void initview(View rootView) {
		// The carousel and grid live in a separate header layout that is attached above the
		// product rows, so they scroll with the list.
		View header = LayoutInflater.from(rootView.getContext()).inflate(R.layout.activity_image_view, null);   
		gv_liebiao=(GridView) header.findViewById(R.id.gv_liebiao);
		viewFlow=(ViewFlow) header.findViewById(R.id.viewflow);
		commodity=(ListView) rootView.findViewById(R.id.commodity);
		commodity.addHeaderView(header);
		goods=new ArrayList<shangpin>();
		// The goods-grid request is issued only after the grid view exists.
		shouyeDetial();
	}

	private Handler myhandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			 super.handleMessage(msg);
			 Gson gson=new Gson();
			 // The JSON is expected to be an array of products; a product whose detail list is
			 // null or empty is dropped. For example, five products with two empty details leave
			 // three rows.
			 List<shangpin> all=gson.fromJson((String) msg.obj, new TypeToken<List<shangpin>>() {
			}.getType());
			List<shangpin> withDetail=new ArrayList<shangpin>() ;
			 for (int i = 0; i < all.size(); i++) {
				 List<shangpin.Detail> details=all.get(i).getDetail_content();
					 if(details!=null&&details.size()!=0){
						 withDetail.add(all.get(i));
					 }
			}
			 // goods is only ever appended to, so a second response would add its rows after the
			 // first set.
			 goods.addAll(withDetail);
			 CommunityFragmentAdpater poAdapter=new CommunityFragmentAdpater(rootView.getContext(), goods);
			 commodity.setAdapter(poAdapter);
		 }
	 };
	 private Handler gridhandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			 super.handleMessage(msg);
			 Gson gson=new Gson();
			 List<Map<String, Object>> list=gson.fromJson((String) msg.obj, new TypeToken<List<Map<String, Object>>>() {
			}.getType());
			 // Each entry stays a loose map, so the grid adapter reads fields by key.
			 gridGoods.addAll(list);
			 shouyeliutuAdpater poAdapter=new shouyeliutuAdpater(rootView.getContext(), gridGoods);
			 gv_liebiao.setAdapter(poAdapter);
		 }
	 };
	 
	  private Handler handler=new Handler(){
	   	 public void handleMessage(android.os.Message msg) {
	   		 super.handleMessage(msg);
	   		 Gson gson=new Gson();
	   		 List<Map<String,String>> images=gson.fromJson((String) msg.obj, new TypeToken<List<Map<String,String>>>() {
	   		}.getType());
	   		 // circleimage runs once per image entry, and each call replaces the adapter and
	   		 // restarts the timer; an empty list leaves the carousel unset.
	   		 for (int i = 0; images.size() >i ; i++) {
	   			 circleimage(images);
	   		}
	   	 }
	   };
	
	public void getDetial(String data) {
		HashMap<String, String> map=new HashMap<String, String>();
		 SyncHttp.getInstance(rootView.getContext()).sendGET("http://api.mall.example/bus/home_imgs/eyclub", map, new SyncHttp.Ivolley() {
				@Override
				public void response(String response) {
					Message msg=new Message();
				       // A body that does not start with "{" sets a what code but the message is
				       // never sent, so nothing on screen changes.
				       if(!response.startsWith("{")){
				       	msg.what=505;
				       }else{
				       	    Gson gson=new Gson();
				       	    TransferParameter info=gson.fromJson(response, TransferParameter.class);
				       	    if(info.getType().equals("json")){
				       	    	msg.obj=info.getToString();
				       	    	handler.sendMessage(msg);
				       	    }
				        System.out.println(info);
				       }
				}
				@Override
				public void errorResponse(VolleyError arg0) {
				}
				@Override
				public void noWifi() {
				}
			});
	}
	
	void circleimage(List<Map<String, String>> images) {
		viewFlow.setAdapter(new ImageAdapter(images,getActivity()));
		// The side buffer matches the image count so each picture gets a buffered view.
		viewFlow.setmSideBuffer(images.size()); // 实际的图片张数
		 CircleFlowIndicator indic = (CircleFlowIndicator) rootView.findViewById(R.id.viewflowindic);
	        viewFlow.setFlowIndicator(indic);
	        viewFlow.setTimeSpan(3000);
	        viewFlow.startAutoFlowTimer(); // 启动自动播放
	}
	
	
	
	 public void shouyeDetial() {
		 	Map<String, String> params=new HashMap<String, String>();
			SyncHttp.getInstance(rootView.getContext()).sendGET("http://api.mall.example/goods/list?&num=6&page=0&bus_id=eyclub", params,new SyncHttp.Ivolley() {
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
			       	    	gridhandler.sendMessage(msg);
			       	    }
			        System.out.println(info);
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
	 
	
	/**
	 * The bus_id parameter goes into the query string through getUrl and is also handed to
	 * sendGET.
	 */
	public void xieshangDetial(String data,String type) {
     Map<String, String> params=new HashMap<String, String>();
	 params.put("bus_id", "eyclub");
        SyncHttp.getInstance(rootView.getContext()).sendGET(getUrl("http://api.mall.example/bus/tag/detail", params), params,new SyncHttp.Ivolley() {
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
		       	    	myhandler.sendMessage(msg);
		       	    }
		        System.out.println(info);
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
	
	 /**
	  * Builds a query string from the map, with "?" before the first pair and "&" between the
	  * rest. For example, {bus_id=x} gives url?bus_id=x. Keys follow HashMap iteration order, and
	  * values are appended as they are. A null or empty map returns the url unchanged.
	  */
	 private String getUrl(String url,Map<String, String> params) {
			if(params != null){		
				Set<String> keys = params.keySet();
				Iterator<String> it = keys.iterator();
				StringBuffer sb = null;
				while(it.hasNext()){
					String key = it.next();
					String value = params.get(key);
					if(sb == null){
						sb = new StringBuffer();
						sb.append("?");
					}else{
						sb.append("&");
					}
					sb.append(key);
					sb.append("=");
					sb.append(value);
				}
				if(sb != null){
					url += sb.toString();
				}
			}
			return url;
		}
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public String setPageName() {
		return null;
	}

	public void setMsg(String text){
		msg.setText(text);
	}


}
