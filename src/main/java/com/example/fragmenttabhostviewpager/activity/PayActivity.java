/*
 * Payment screen with the shared title bar and two text values read from the launching intent's
 * extras; an extra that is missing leaves its text view empty.
 */
package com.example.fragmenttabhostviewpager.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.fragmenttabhostviewpager.R;

/**
 * 支付页：显示订单号 caonima 和金额 Realname
 */
public class PayActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		initTitleBar("支付");
		((TextView) findViewById(R.id.tv_dingdanhao)).setText(getIntent().getStringExtra("caonima"));
		((TextView) findViewById(R.id.tv_jine)).setText(getIntent().getStringExtra("Realname"));
	}
}
