/*
 * List adapter for home-page goods: each row shows the name, the price with a currency sign, and
 * the detail contents joined one per line. A new row is inflated on every call, without reusing
 * convertView.
 */
package com.example.fragmenttabhostviewpager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhostviewpager.R;
import com.example.fragmenttabhostviewpager.bean.shangpin;

import java.util.List;

/**
 * 首页标签商品：名字、价格和详情
 */
public class CommunityFragmentAdpater extends BaseAdapter {
	private LayoutInflater inflater;
	private List<shangpin> goods;

	public CommunityFragmentAdpater(Context context, List<shangpin> goods) {
		this.goods = goods;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list is held by reference, so later changes to it appear after notifyDataSetChanged.
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_community, parent, false);
		shangpin each = goods.get(position);
		((TextView) view.findViewById(R.id.tv_mingzi)).setText(each.getGoods_name());
		((TextView) view.findViewById(R.id.tv_jiage)).setText("￥" + each.getPrice());
		// Each detail is appended with a newline, and the final trim removes the trailing one; for
		// example, contents a and b give "a\nb".
		StringBuffer sb = new StringBuffer();
		// Needs detail_content to be present, because Gson leaves it null when the reply omits the
		// field.
		for (shangpin.Detail detail : each.getDetail_content()) {
			sb.append(detail.getContent()).append("\n");
		}
		((TextView) view.findViewById(R.id.tv_detail)).setText(sb.toString().trim());
		return view;
	}
}
