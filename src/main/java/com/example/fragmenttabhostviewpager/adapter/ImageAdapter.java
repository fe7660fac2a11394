/*
 * Carousel adapter: each position becomes a new center-cropped ImageView, and the shared loader
 * fills it from the entry's img_url.
 */
package com.example.fragmenttabhostviewpager.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 轮播图：每项一张 img_url 的图片
 */
public class ImageAdapter extends BaseAdapter {
	private List<Map<String, String>> imgs;
	private Activity context;

	public ImageAdapter(List<Map<String, String>> imgs, Activity context) {
		this.imgs = imgs;
		this.context = context;
	}

	@Override
	public int getCount() {
		// One view per map entry, so an empty list gives no pages.
		return imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call because convertView is not reused; the Activity is
		// needed to construct it.
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The address goes through the application's downloader, so SyncHttp.getUrl rewrites it
		// before fetching.
		ImageLoader.getInstance().displayImage(imgs.get(position).get("img_url"), imageView);
		return imageView;
	}
}
