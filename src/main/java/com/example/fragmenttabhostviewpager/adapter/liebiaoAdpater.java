/*
 * Shows a list of products, one row per map in goods, with a preview image, the name, a ￥ price
 * and a stock line. Values are read by the keys preview_img_url, goods_name, price and num and
 * turned into text by string concatenation.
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

public class liebiaoAdpater extends BaseAdapter {
	  /**
	   * Loads the image through the ImageLoader singleton, showing iv_user_photo while loading, on
	   * failure and for an empty URI, with memory and disk caching and RGB_565 decoding.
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
		 * Each map is one product; the values are Objects and are turned into text when shown.
		 */
		private List<Map<String, Object>> goods;  
	    private Context context;  
	    public liebiaoAdpater(Context context,List<Map<String, Object>> goods) {  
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
	        // Returns the position, not the map, so callers must read goods directly.
	        return position;  
	    }  
	  
	    @Override  
	    public long getItemId(int position) {  
	        return position;  
	    }  
		private String url;
	  
	    /**
	     * Inflates a new item_listview row on every call without reusing convertView, then fills
	     * it from the map at position.
	     */
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
	        // 自定义视图  
	    		View view=inflater.inflate(R.layout.item_listview, null);  
	        ImageView im_zuixin=(ImageView)view.findViewById(R.id.im_zuixin);  
	        TextView tv_shangpinmingzi=(TextView) view.findViewById(R.id.tv_shangpinmingzi);  
	        TextView tv_jiage=(TextView) view.findViewById(R.id.tv_jiage);  
	        TextView tv_kucun=(TextView) view.findViewById(R.id.tv_kucun);  
	           Map<String, Object> eachMap = goods.get(position);
          // A missing key gives null, which the concatenation turns into the text "null" and
          // passes on as the URL.
          String url = eachMap.get("preview_img_url")+"";
	      ImageSet ( url,  im_zuixin);      
	        tv_shangpinmingzi.setText(eachMap.get("goods_name")+"");  
	        tv_jiage.setText("￥"+eachMap.get("price"));  
	        // Stock comes from the num key; a missing value is shown as 库存：null.
	        tv_kucun.setText("库存："+eachMap.get("num"));  
	      
	        return view;  
	    }  
}
