/*
 * Fills a product grid in which each tile shows a preview image, the name and a ￥ price from one
 * map in goods. Tapping a tile's image starts XiangQing with that product's fields sent as string
 * extras. Images load through the ImageLoader singleton with a placeholder and caching, and each
 * call inflates a new tile.
 */
package com.example.fragmenttabhostviewpager.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhostviewpager.R;
import com.example.fragmenttabhostviewpager.activity.XiangQing;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class shouyeliutuAdpater extends BaseAdapter {
	  /**
	   * Loads the image with iv_user_photo shown while loading, on failure and for an empty URI,
	   * cached in memory and on disk and decoded as RGB_565.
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
		 * Each map is one product, holding goods_name, price, preview_img_url and the fields
		 * passed on to XiangQing.
		 */
		private List<Map<String, Object>> goods;  
	    private Context context;  
	    public shouyeliutuAdpater(Context context,List<Map<String, Object>> goods) {  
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
	        return position;  
	    }  
	  
	    @Override  
	    public long getItemId(int position) {  
	        return position;  
	    }  
		private String url;
	  
	    /**
	     * Inflates a new item_gridview tile on every call without reusing convertView.
	     */
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
	        // 自定义视图  
	    		View view=inflater.inflate(R.layout.item_gridview, null);  
	        ImageView im_shangpin=(ImageView)view.findViewById(R.id.im_shangpin);  
	        TextView tv_mingzi=(TextView) view.findViewById(R.id.tv_mingzi);  
	        TextView tv_jiage=(TextView) view.findViewById(R.id.tv_jiage);  
	           // Declared final so the click listener below can capture this tile's map.
	           final Map<String, Object> eachMap = goods.get(position);
	        tv_mingzi.setText(eachMap.get("goods_name")+"");  
	        tv_jiage.setText("￥"+eachMap.get("price"));  
	       // A missing preview_img_url becomes the text "null" through the concatenation.
	       String url = eachMap.get("preview_img_url")+"";
	      ImageSet ( url,  im_shangpin);      
	        // Only the image is clickable; the name and price views have no listener.
	        im_shangpin.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View v) {  
	                Intent intent=new Intent(context, XiangQing.class);  
	                intent.putExtra("url",eachMap.get("preview_img_url")+"");//图  
	                // The kucun extra is filled from sale_num, not from num.
	                intent.putExtra("kucun",eachMap.get("sale_num")+"");  
	                intent.putExtra("Goods_name",eachMap.get("goods_name")+"");//商品名字  
	                // Every extra is made a string with +"", so XiangQing receives "null" for any
	                // missing key instead of an absent extra.
	                intent.putExtra("Id",eachMap.get("_id")+"");  
	                intent.putExtra("detail_content",eachMap.get("detail_content")+"");  
	                intent.putExtra("intro",eachMap.get("intro")+"");  
	                intent.putExtra("Price",eachMap.get("price")+"");//价格
	              context.startActivity(intent);  
	            }  
	        });  
	        return view;  
	    }  
}
