/*
 * Hosts three bottom tabs in one container. Each tab's fragment is created the first time it is
 * selected and afterwards is only hidden or shown, and the selected state of the tab labels
 * follows the choice. The starting tab comes from the fragid extra and defaults to 0.
 */
package com.example.fragmenttabhostviewpager.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.fragmenttabhostviewpager.R;
import com.example.fragmenttabhostviewpager.fragment.HomePageFragment;
import com.example.fragmenttabhostviewpager.fragment.ShoppingCartFragment;
import com.example.fragmenttabhostviewpager.fragment.myFragment;

/**
 * 主页面：底部三个页签，fragid 0 首页、1 我的、2 购物车
 */
public class MainActivity extends BaseActivity {
	private TextView[] tabs;
	/**
	 * Indexed by fragid in the same order as tabs; a null slot means that tab has not been opened
	 * yet.
	 */
	private Fragment[] fragments = new Fragment[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_home), (TextView) findViewById(R.id.tab_mine),
				(TextView) findViewById(R.id.tab_cart) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		// Callers must pass 0, 1 or 2, because other values index past the fragments array in
		// showTab.
		showTab(getIntent().getIntExtra("fragid", 0));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		for (int i = 0; i < tabs.length; i++) {
			// Views are matched by identity, so a tab's position in the array is its fragid.
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	// 页签切换时隐藏其他页签而不销毁，页签上未返回的请求回来时仍在
	private void showTab(int fragid) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Hiding every existing fragment, the target included, is harmless because show or add for
		// the target follows in the same transaction.
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		if (fragments[fragid] == null) {
			// Any fragid other than 1 or 2 builds the home page; for example, 0 gives
			// HomePageFragment.
			fragments[fragid] = fragid == 1 ? new myFragment() : fragid == 2 ? new ShoppingCartFragment() : new HomePageFragment();
			transaction.add(R.id.main_container, fragments[fragid]);
		} else {
			transaction.show(fragments[fragid]);
		}
		transaction.commit();
		for (int i = 0; i < tabs.length; i++) {
			// Only the chosen label is selected; for example, fragid 2 leaves tabs 0 and 1
			// unselected.
			tabs[i].setSelected(i == fragid);
		}
	}
}
