/*
 * Lists delivery addresses, one row per map of strings, showing the receiver, the mobile number
 * and a single address line built from four parts. Each call builds a new row; no images are
 * shown, although the image helper is present.
 */
package com.example.fragmenttabhostviewpager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhostviewpager.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class shouhuodizhiliebiaoAdpater extends BaseAdapter {
	  /**
	   * Loads an image with iv_user_photo as the loading, failure and empty-URI placeholder;
	   * getView here never calls it.
	   */
	  public void ImageSet(String imgurl,ImageView img_headPhoto){  
	        DisplayImageOptions options = new DisplayImageOptions.Builder()  
	        .showImageOnLoading(R.drawable.iv_user_photo)  
	        .showImageOnFail(R.drawable.iv_user_photo)  
	        .showImageForEmptyUri(R.drawable.iv_user_photo)  
	        .cacheInMemory(true)  
	        .cacheOnDisk(true)  
	        .bitmapConfig(Bitmap.Config.RGB_565)  
	        .build();    
	        ImageLoader.getInstance().displayImage(imgurl, img_headPhoto, options);  
	      }  
		private LayoutInflater inflater;  
		/**
		 * Each map is one address, read by the keys name, mobilenumber, province, town, county and
		 * detail.
		 */
		private List<Map<String, String>> goods;  
	    private Context context;  
	    public shouhuodizhiliebiaoAdpater(Context context,List<Map<String, String>> goods) {  
	        this.goods= goods;  
	        this.context = context;  
	        inflater = LayoutInflater.from(this.context);  
	    }  
	  
	    @Override  
	    public int getCount() {  
	        return goods.size();  
	    }  
	  
	    @Override  
	    public Object getItem(int position) {  
	        // Returns the position rather than the address map.
	        return position;  
	    }  
	  
	    @Override  
	    public long getItemId(int position) {  
	        return position;  
	    }  
		private String url;
	  
	    /**
	     * Inflates a new shouhuodizhiliebiao row on every call without reusing convertView, then
	     * fills its three text views from the map at position.
	     */
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
	        // 自定义视图  
	    		View view=inflater.inflate(R.layout.shouhuodizhiliebiao, null);  
	        TextView tv_shouhuoren=(TextView) view.findViewById(R.id.tv_shouhuoren);  
	        TextView tv_phone=(TextView) view.findViewById(R.id.tv_phone);  
	        TextView tv_dizhi=(TextView) view.findViewById(R.id.tv_dizhi);  
	           Map<String, String> eachMap = goods.get(position);
	        tv_shouhuoren.setText("收货人:"+eachMap.get("name")+"");  
	        tv_phone.setText("手机号:"+eachMap.get("mobilenumber"));  
	        // The parts are joined in the order province, town, county, detail with no separator,
	        // so "A", "B", "C", "D" gives 收货地址:ABCD; a missing key is written as "null".
	        tv_dizhi.setText("收货地址:"+eachMap.get("province") +eachMap.get("town") + eachMap.get("county") + eachMap.get("detail"));
	        return view;  
	    }  
}
