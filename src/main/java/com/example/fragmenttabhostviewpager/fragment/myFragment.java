/*
 * Shows a personal-center screen with the user's avatar drawn twice and sends taps on its rows to
 * other activities. When MyConst holds an account, getin posts the stored name and password, and
 * the callback hands the inner JSON text to handler. The handler parses it as a login, caches four
 * profile fields in the "god" preferences and loads both images. onCreateView and onResume both
 * call getin, so the profile is fetched again each time the fragment resumes. The logout row
 * clears the account and both the "test" and "god" preference files before opening LoginActivity.
 */
package com.example.fragmenttabhostviewpager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.fragmenttabhostviewpager.EltieApplication;
import com.example.fragmenttabhostviewpager.R;
import com.example.fragmenttabhostviewpager.activity.GeRenActivity;
import com.example.fragmenttabhostviewpager.activity.LoginActivity;
import com.example.fragmenttabhostviewpager.activity.PayActivity;
import com.example.fragmenttabhostviewpager.activity.Shoudizhi;
import com.example.fragmenttabhostviewpager.activity.WoDeDingDan;
import com.example.fragmenttabhostviewpager.activity.XiuGai;
import com.example.fragmenttabhostviewpager.activity.shangpinshoucang;
import com.example.fragmenttabhostviewpager.bean.TransferParameter;
import com.example.fragmenttabhostviewpager.bean.login;
import com.example.fragmenttabhostviewpager.http.SyncHttp;
import com.example.fragmenttabhostviewpager.utils.DensityUtil;
import com.example.fragmenttabhostviewpager.utils.MyConst;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

public class myFragment extends BaseFragment {
	private TextView geren;
	private TextView shangpino;
	private TextView tv_xiugai;
	private View rootView;
	
	/**
	 * 个人中心
	 */
	
	private ImageView pe_head_image;
	private RelativeLayout center_feed_back;
	private String mobile_phone;
	private RelativeLayout rl_fragment_center_help;
	TextView msg;
	private TextView tiazhan;
	private String register_bus_id;
	private String name;
	private String touxiang;
	private ImageView pe_head;
	private String touxaingshang;
	/**
	 * Loads imgurl into the view with the placeholder avatar shown while loading, on failure or
	 * for an empty URI, caches it in memory and on disk, and decodes it as RGB_565. Corners are
	 * rounded by 40dp converted to pixels for the current activity, so getActivity() must be
	 * non-null here.
	 */
	public void ImageSet(final String imgurl, ImageView img_headPhoto) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						R.drawable.iv_user_photo)
				.showImageOnFail(
						R.drawable.iv_user_photo)
				.showImageForEmptyUri(
						R.drawable.iv_user_photo)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(getActivity(), 40))).build();
		ImageLoader.getInstance().displayImage(imgurl, img_headPhoto, options);
	}
/**
 * Uses the same options as ImageSet but without the rounded displayer, so the image keeps square
 * corners.
 */
public void ImageSet1(final String imgurl, ImageView img_headPhoto) {
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(
					R.drawable.iv_user_photo)
			.showImageOnFail(
					R.drawable.iv_user_photo)
			.showImageForEmptyUri(
					R.drawable.iv_user_photo)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	ImageLoader.getInstance().displayImage(imgurl, img_headPhoto, options);
}


	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, and the
	 * response callback in getin reaches the views only through this handler.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Gson gson=new Gson();
			// msg.obj must hold the login JSON text set in getin, and getInfo() must be non-null
			// for the four reads below.
			login user=gson.fromJson((String) msg.obj, login.class);
			touxiang = user.getInfo().getHeader_url();
			mobile_phone=user.getInfo().getMobile_phone();
			name=user.getInfo().getName();
			register_bus_id=user.getInfo().getRegister_bus_id();
				
			// Built by appending a fixed query suffix to the avatar URL, and it feeds only the
			// square pe_head image.
			touxaingshang=touxiang+"?imageMogr2/blur/20x20/thumbnail/320x";
			// The logout listener in initView clears this same "god" file.
			SharedPreferences mySharedPreferences = EltieApplication.getInstance().getSharedPreferences( "god",    
            Activity.MODE_PRIVATE);  
	    //实例化SharedPreferences.Editor对象  
	    SharedPreferences.Editor editor = mySharedPreferences.edit();  
	    //用putString的方法保存数据  
	    editor.putString("touxiang", touxiang);
	    editor.putString("mobile_phone", mobile_phone);
	    editor.putString("name", name);
	    editor.putString("register_bus_id", register_bus_id);
	    
	    //提交当前数据  
	    editor.commit(); 
			// The rounded avatar uses the raw URL, and the header image uses the suffixed one.
			ImageSet(touxiang, pe_head_image);
			ImageSet1(touxaingshang,pe_head);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view must exist before initView, because every widget is looked up through rootView
		// and getin builds its request from rootView's context.
		rootView = inflater.inflate(R.layout.fragment5, container, false);
		initView();
		return rootView;
	}

	private void initView() {
		pe_head_image = (ImageView) rootView.findViewById(R.id.pe_head_image);
		pe_head = (ImageView) rootView.findViewById(R.id.pe_head);
		// An empty account string means no user is logged in, so no request is sent.
		if (!MyConst.getACCOUNT().equals("")) {
			getin();
		}
		tiazhan=(TextView)rootView.findViewById(R.id.tiazhan);
		tiazhan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), PayActivity.class);
				startActivity(intent);
			}
		});
		geren=(TextView)rootView.findViewById(R.id.geren);
		// geren, center_feed_back, rl_fragment_center_help, tv_xiugai and shangpino share the
		// onClick below, while tiazhan and tuichu have their own listeners.
		geren.setOnClickListener(this);
		
		center_feed_back = (RelativeLayout) rootView.findViewById(R.id.center_feed_back);
		center_feed_back.setOnClickListener(this);
		rl_fragment_center_help=(RelativeLayout)rootView.findViewById(R.id.rl_fragment_center_help);
		rl_fragment_center_help.setOnClickListener(this);
		TextView tuichu=(TextView)rootView.findViewById(R.id.tuichu);
		shangpino=(TextView)rootView.findViewById(R.id.shangpino);
		tv_xiugai=(TextView)rootView.findViewById(R.id.tv_xiugai);
		tv_xiugai.setOnClickListener(this);
		shangpino.setOnClickListener(this);
		tuichu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the account makes initView and onResume skip getin until a new login
				// sets it again.
				MyConst.setACCOUNT("");
				SharedPreferences sharedPreferences = EltieApplication.getInstance()
						.getSharedPreferences("test", Activity.MODE_PRIVATE);
				sharedPreferences.getString("Cookie", "");
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// clear() removes every key in "test", not just the Cookie entry.
				editor.clear();
				editor.commit();
				SharedPreferences sharedPreferences1 = EltieApplication.getInstance()
						.getSharedPreferences("god", Activity.MODE_PRIVATE);
				editor = sharedPreferences1.edit();
				editor.clear();
				editor.commit();
				Intent intent=new Intent(rootView.getContext(),LoginActivity.class);	
				startActivity(intent);
				
			}
		});
	}
	/**
	 * Runs after every return to this fragment, for example after one of the activities opened
	 * here closes, so cached fields and images are refreshed.
	 */
	public void onResume() {
		super.onResume();
		if (!MyConst.getACCOUNT().equals("")) {
			getin();
		}
	}
	public void setMsg(String text) {
		msg.setText(text);	
	}
	/**
	 * Posts the login with name from MyConst.getACCOUNT() and password from the userinfo map, with
	 * an empty map as the third argument. The +"" turns a null password into the text "null"
	 * instead of passing null.
	 */
	public void getin(){
		Map<String,String> params=new HashMap<String,String>();
		Map<String,String> map=new HashMap<String,String>();
		params.put("name",MyConst.getACCOUNT()+"");
		params.put("password",(String) MyConst.getUserinfo().get("password")+"");
		SyncHttp.getInstance(rootView.getContext()).sendPost("https://api.shop.example/user/login", params, map, new SyncHttp.Ivolley(){
			@Override
			public void errorResponse(VolleyError error){}
			@Override
			public void response(String response){
				System.out.println(response);
				Message msg = new Message();
				// A body that doesn't start with "{" is not parsed, and the handler gets a message
				// only when the parsed TransferParameter has type "json", carrying its
				// getToString() text.
				if (!response.startsWith("{")) {
					msg.what = 505;
				} else {
					Gson gson=new Gson();
					TransferParameter info=gson.fromJson(response, TransferParameter.class);
					if (info.getType().equals("json")) {
					msg.obj=info.getToString();
					handler.sendMessage(msg);
					}
				}
			
				
			}
			@Override
			public void noWifi(){}
		});
	}


	
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each listed id starts a different activity, and any other id does nothing.
		switch (v.getId()) {
		case R.id.rl_fragment_center_help:
			Intent dingdanIntent = new Intent(getActivity(), WoDeDingDan.class);
			startActivity(dingdanIntent);
			break;
		case R.id.center_feed_back:
			Intent dizhiIntent = new Intent(getActivity(), Shoudizhi.class);
			startActivity(dizhiIntent);

			break;
		case R.id.geren:
			Intent yIntent = new Intent(getActivity(), GeRenActivity.class);
			startActivity(yIntent);
			break;
		case R.id.tv_xiugai:
			Intent pIntent = new Intent(getActivity(), XiuGai.class);
			startActivity(pIntent);
			break;
	
		case R.id.shangpino:
			Intent oIntent = new Intent(getActivity(), shangpinshoucang.class);
			startActivity(oIntent);

			break;
		default:
			break;
		}
	}
	@Override
	public String setPageName() {
		return null;
	}

}
