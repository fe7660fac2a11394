/*
 * Backs a shopping-cart list of swipeable rows, each showing one GouWu entry's image, name, unit
 * price and quantity, with a tick box, plus and minus controls and a tap area that deletes the
 * entry. The ticked state is kept as the string "true" or "false" in the goods' bus_id. After each
 * tick or quantity change the adapter adds up price times quantity over ticked entries and reports
 * the total to ListViewEvent. Quantity changes and deletions go to the server through SyncHttp.
 * They read the shared fields shangpin, id and num, which each click handler sets just before
 * calling getgengxin or shanchu.
 */
package com.example.fragmenttabhostviewpager.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.fragmenttabhostviewpager.R;
import com.example.fragmenttabhostviewpager.bean.DragEdge;
import com.example.fragmenttabhostviewpager.bean.Good;
import com.example.fragmenttabhostviewpager.bean.GouWu;
import com.example.fragmenttabhostviewpager.bean.ShowMode;
import com.example.fragmenttabhostviewpager.bean.TransferParameter;
import com.example.fragmenttabhostviewpager.fragment.ListViewEvent;
import com.example.fragmenttabhostviewpager.http.SyncHttp;
import com.example.fragmenttabhostviewpager.listener.SimpleSwipeListener;
import com.example.fragmenttabhostviewpager.widget.ZSwipeItem;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本类描述：ListView适配器
 */
public class ListViewAdapter extends BaseSwipeAdapter {
	/**
	 * Loads imgurl into the view through the ImageLoader singleton, with iv_user_photo shown while
	 * loading, on failure and for an empty URI. Results are cached in memory and on disk and
	 * decoded as RGB_565 to halve bitmap memory.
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
    protected static final String TAG = "ListViewAdapter";
	/**
	 * Holds the caller's list itself, not a copy, so the setNum and setBus_id calls and the
	 * removals made below change the caller's data too.
	 */
	private List<GouWu> goods;
    private Activity context;
    /**
     * Static, so it is shared by every instance and points at the tick box of whichever row
     * fillValues bound last.
     */
    private static CheckBox item_cb;

	/**
	 * Static like item_cb; it holds the entry of the row bound most recently.
	 */
	private static GouWu eachMap;

	/**
	 * Receives the recomputed total, and on tick changes the ids of the ticked cart entries.
	 */
	private ListViewEvent event;
    public ListViewAdapter(Activity context,List<GouWu> goods,ListViewEvent event) {  
        this.goods= goods;  
        this.context = context;  
        this.event=event;
        inflater = LayoutInflater.from(this.context);  
    }  

    @Override
    public int getCount() {
    	return goods.size(); 
    }

    @Override
    public Object getItem(int position) {
    	// Returns the position itself rather than the GouWu entry, so callers must index goods
    	// themselves.
    	return position;
    }

    @Override
    public long getItemId(int position) {
    	return position;
    }
    /**
     * @param position 子项的位置
     * @return SwipeLayout标签的layout id.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
    	// Every row uses the same swipe container id, which fillValues also looks up as
    	// R.id.swipe_item.
    	return R.id.swipe_item;
    }

    /**
     * 生成每一个子项的布局。
     *
     * @param position 子项item的位置
     * @param parent   list item 的所属的父容器
     */
    @Override
    public View generateView(int position, ViewGroup parent) {
        // Passing parent with attachToRoot false lets the row take the parent's layout params
        // while being returned unattached.
        return context.getLayoutInflater().inflate(R.layout.item_listview_z, parent, false);
    }

    /**
     * 为子项布局中的控件赋值并设置监听。
     *
     * @param position 子项item的位置
     * @param view     子项的布局
     */
    @Override
    public void fillValues(final int position, View view) {
   	 
        final ZSwipeItem swipeItem = (ZSwipeItem) view.findViewById(R.id.swipe_item);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// shanchu reads shangpin and id from fields, so both must be set before the call.
				// The row is removed locally straight away, without waiting for the response. It is
				// unticked first, so that the total and the ticked cart ids leave it out.
				shangpin = goods.get(position).getGoods_info().get(0).getGoods_id();
				id = goods.get(position).get_id();
				shanchu();
				((CheckBox) view.findViewById(R.id.item_cb)).setChecked(false);
				goods.remove(position);
				notifyDataSetChanged();
			}
		});
       
       item_cb = (CheckBox) view.findViewById(R.id.item_cb);
       tv_utr = (TextView) view. findViewById(R.id.tv_utr);
	    tv_tiu = (TextView) view. findViewById(R.id.tv_tiu);
       // The handlers below read the row index back from these tags when clicked, so
       // goods.get(tag) picks the entry; a view tagged 2 acts on goods.get(2).
       item_cb.setTag(position);
       tv_utr .setTag(position);
       tv_tiu.setTag(position);
      item_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	  buttonView.setChecked(isChecked);
              // The tick is stored in the goods' bus_id as the text "true" or "false", and it is
              // read back from there when rows are bound.
              if(isChecked){
            	GouWu each = goods.get( Integer.parseInt(buttonView.getTag().toString()));
        		 each.getGoods_info().get(0).getGoods().setBus_id("true");
              }else{
            	  GouWu each = goods.get( Integer.parseInt(buttonView.getTag().toString()));
            	  each.getGoods_info().get(0).getGoods().setBus_id("false");
              }
              
            	// The total is rebuilt from scratch over every row. For example, ticked rows
            	// priced "12.5" with num "2" and "3" with num "1" give 25.0 + 3.0 = 28.0, and
            	// cartIds holds both _id values.
            	Double allCnt=0.0;
            	 List<String> cartIds=new ArrayList<String>();
        		for(int i=0;i<goods.size();i++){
        			if("true".equals(goods.get(i).getGoods_info().get(0).getGoods().getBus_id())){
        				// num is parsed as an int, so a non-integer string throws
        				// NumberFormatException, while price may hold decimals.
        				double num=Integer.parseInt(goods.get(i).getGoods_info().get(0).getNum());
        				allCnt+=Double.parseDouble(goods.get(i).getGoods_info().get(0).getGoods().getPrice())*num;
        				cartIds.add(goods.get(i).get_id()+"");
        			}
        			
        		}
        		event.changData(allCnt,cartIds);
        		System.out.println(allCnt);
        		notifyDataSetChanged();
          }
      });
      
      tv_utr .setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		// Plus button: the quantity string is parsed, raised by one and written back, so "3"
		// becomes "4" before the total is recomputed.
		GouWu each = goods.get(Integer.parseInt(v.getTag().toString()));
		shangpin = each.getGoods_info().get(0).getGoods_id();
		id = each.get_id();
		num = Integer.parseInt(each.getGoods_info().get(0).getNum());
			  num = num + 1;
							 each.getGoods_info().get(0).setNum(num+"");
				// Only ticked rows count, so changing an unticked row's quantity leaves the total
				// as it was; null is passed in place of cart ids.
				Double allCnt=0.0;
		    	for(int i=0;i<goods.size();i++){
					if("true".equals(goods.get(i).getGoods_info().get(0).getGoods().getBus_id())){
						int num=Integer.parseInt(goods.get(i).getGoods_info().get(0).getNum());
						allCnt+=num*Double.parseDouble(goods.get(i).getGoods_info().get(0).getGoods().getPrice());
					}
					}
				event.changData(allCnt,null);
				notifyDataSetChanged();
				// Runs after the fields and setNum are updated, so the PUT carries the new
				// quantity for this row's goods and cart id.
				getgengxin();
		}
	});
      
    tv_tiu .setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			GouWu each = goods.get(Integer.parseInt(v.getTag().toString()));
			shangpin = each.getGoods_info().get(0).getGoods_id();
			id = each.get_id();
		num = Integer.parseInt(each.getGoods_info().get(0).getNum());
			  // Minus button: the quantity floors at 1, so "2" becomes 1 and "1" stays 1. The
			  // total is still recomputed and a PUT is still sent.
			  num = Math.max(num - 1, 1);
							 each.getGoods_info().get(0).setNum(num+"");
				Double allCnt=0.0;
		    	for(int i=0;i<goods.size();i++){
					if("true".equals(goods.get(i).getGoods_info().get(0).getGoods().getBus_id())){
						int num=Integer.parseInt(goods.get(i).getGoods_info().get(0).getNum());
						allCnt+=num*Double.parseDouble(goods.get(i).getGoods_info().get(0).getGoods().getPrice());
					}
					}
				event.changData(allCnt,null);
				notifyDataSetChanged();
				getgengxin();
		}
	});

        ImageView iv_qq=(ImageView) view.findViewById(R.id.iv_qq);
        tv_top = (TextView) view.findViewById(R.id.tv_top);
        final TextView tv_ee=(TextView) view.findViewById(R.id.tv_ee);
        TextView tv_ww=(TextView) view.findViewById(R.id.tv_ww);
        
         eachMap = goods.get(position);
          // The tick listener is already attached, so if this call changes the box's state,
          // onCheckedChanged runs and reports a fresh total. A null bus_id becomes "null" and
          // leaves the box unticked.
          item_cb.setChecked(Boolean.parseBoolean(eachMap.getGoods_info().get(0).getGoods().getBus_id()+""));
	      String url = eachMap.getGoods_info().get(0).getGoods().getPreview_img_url();
	      ImageSet ( url,  iv_qq);
 	      tv_top.setText(eachMap.getGoods_info().get(0).getNum());
 	      // Binding overwrites the shared request fields with this row's ids; they stay so until a
 	      // click handler sets them again.
 	      shangpin = eachMap.getGoods_info().get(0).getGoods_id();
 	     id = eachMap.get_id();
 	      tv_ww.setText(eachMap.getGoods_info().get(0).getGoods().getGoods_name());
 	      tv_ee.setText("单价："+"￥"+eachMap.getGoods_info().get(0).getGoods().getPrice());
        //设置显示模式
        swipeItem.setShowMode(ShowMode.PullOut);
        //设置拖动的方向
        swipeItem.setDragEdge(DragEdge.Right);
        // The listener only logs each swipe stage with the row position.
        swipeItem.addSwipeListener(new SimpleSwipeListener() {
            /**
             * 展开完成
             * @param layout
             */
            @Override
            public void onOpen(ZSwipeItem layout) {
                Log.d(TAG, "打开:" + position);
            }

            /**
             * 关闭完成
             * @param layout
             */
            @Override
            public void onClose(ZSwipeItem layout) {
                Log.d(TAG, "关闭:" + position);
            }


            @Override
            public void onStartOpen(ZSwipeItem layout) {
                Log.d(TAG, "准备打开:" + position);
            }

            @Override
            public void onStartClose(ZSwipeItem layout) {
                Log.d(TAG, "准备关闭:" + position);
            }


            @Override
            public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
                Log.d(TAG, "手势释放");
            }

            @Override
            public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
                Log.d(TAG, "位置更新");
            }
        });
    }
    /**
     * Only the base handleMessage runs, so a successful quantity update posts a message that
     * triggers nothing further.
     */
    private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private TextView tv_top;
	private TextView tv_tiu;
	private TextView tv_utr;
	/**
	 * num, shangpin and id are the request parameters shared by getgengxin and shanchu, which send
	 * whatever the last caller stored here.
	 */
	private int num;
	private String shangpin;
	private String id;
	/**
	 * Sends goods_id, cart_id and num from the fields as a PUT. A message reaches handler only
	 * when the body starts with "{" and its type is "json"; an error reply or a failed request
	 * shows 修改失败.
	 */
	public void getgengxin() {

		HashMap<String, String> map=new HashMap<String, String>();
		// 请求头
		Map<String, String> headers = new HashMap<String, String>();
		map.put("goods_id", shangpin);
		map.put("cart_id", id);
		map.put("num",num+"");
		// The body holds goods_id, cart_id and num as strings, and the header map is empty.
		SyncHttp.getInstance(context).sendPut("http://api.cart-shop.example/user/cart/updateGoodsNum?bus_id=sampleshop", map,
				headers, new SyncHttp.Ivolley() {

					@Override
					public void response(String response) {
							Message msg = new Message();
							if (!response.startsWith("{")) {
								msg.what = 505;
							} else {
								Gson gson = new Gson();
								// A body that starts with "{" but is not valid JSON makes Gson
								// throw JsonSyntaxException here.
								TransferParameter info = gson.fromJson(response, TransferParameter.class);
								if (info.getType().equals("json")) {
									msg.obj = info.getToString();
									handler.sendMessage(msg);
								}
							}
					}

					@Override
					public void noWifi() {
						Toast.makeText(context, "修改失败", Toast.LENGTH_LONG).show();
					}

					@Override
					public void errorResponse(VolleyError error) {
						Toast.makeText(context, "修改失败", Toast.LENGTH_LONG).show();
					}
				});

	}
	/**
	 * Sends goods_id and cart_id as a DELETE. Only a JSON reply of type "json" reaches shanchuhandler,
	 * which shows the toast and refreshes the list; an error reply or a failed request shows
	 * 删除失败.
	 */
	public void shanchu() {

		HashMap<String, String> map=new HashMap<String, String>();
		// 请求头
		Map<String, String> headers = new HashMap<String, String>();
		map.put("goods_id", shangpin);
		map.put("cart_id", id);
		// sendDelete carries only goods_id and cart_id, with an empty header map.
		SyncHttp.getInstance(context).sendDelete("http://api.cart-shop.example/user/cart/remove_goods", map,
				headers, new SyncHttp.Ivolley() {

					@Override
					public void response(String response) {
							Message msg = new Message();
							if (!response.startsWith("{")) {
								msg.what = 505;
							} else {
								Gson gson = new Gson();
								TransferParameter info = gson.fromJson(response, TransferParameter.class);
								if (info.getType().equals("json")) {
									msg.obj = info.getToString();
									shanchuhandler.sendMessage(msg);
								}
							}
					}

					@Override
					public void noWifi() {
						Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
					}

					@Override
					public void errorResponse(VolleyError error) {
						Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
					}
				});

	}
	/**
	 * Runs on success to show 删除成功 and refresh. The row was already removed from goods by the
	 * click handler, so this refresh redraws the list without it.
	 */
	private Handler shanchuhandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
			notifyDataSetChanged();
		}
	};
}
