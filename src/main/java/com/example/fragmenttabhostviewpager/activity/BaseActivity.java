/*
 * Base for the app's screens: subclasses register themselves as the click listener and override
 * onClick, and screens with the shared title bar call initTitleBar after setContentView.
 */
package com.example.fragmenttabhostviewpager.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.example.fragmenttabhostviewpager.R;

/**
 * 所有页面的父类，子类把自己作为点击监听
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Does nothing, so subclasses can call it first and then handle the click themselves.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * 标题栏：显示标题，返回键关闭页面
	 */
	protected void initTitleBar(String title) {
		// Needs a layout that contains tv_title_back and tv_title_title, so this must run after
		// setContentView.
		TextView tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title_title = (TextView) findViewById(R.id.tv_title_title);
		tv_title_title.setText(title);
	}
}
