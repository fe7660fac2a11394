/*
 * Password change screen: it sends the old and new passwords as a PUT. On a "json" reply it stores
 * the new password in MyConst's userinfo and closes. Other reply types show the server's message,
 * and errors and the no-network case do nothing.
 */
package com.example.fragmenttabhostviewpager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.fragmenttabhostviewpager.R;
import com.example.fragmenttabhostviewpager.bean.TransferParameter;
import com.example.fragmenttabhostviewpager.http.SyncHttp;
import com.example.fragmenttabhostviewpager.utils.MyConst;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码：成功后记下新密码，"我的"重新登录时用它
 */
public class XiuGai extends BaseActivity {
	private EditText et_old;
	private EditText et_new;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiugai);
		initTitleBar("修改密码");
		et_old = (EditText) findViewById(R.id.et_old);
		et_new = (EditText) findViewById(R.id.et_new);
		findViewById(R.id.tv_queren).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Captured before the request because the callback runs later and must store exactly the
		// value that was sent, even if the field is edited in the meantime.
		final String newPassword = et_new.getText().toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("old_password", et_old.getText().toString());
		params.put("new_password", newPassword);
		SyncHttp.getInstance(this).sendPut("http://api.shop.example/user/password", params,
				new HashMap<String, String>(), new SyncHttp.Ivolley() {
					@Override
					public void response(String response) {
						TransferParameter info = new Gson().fromJson(response, TransferParameter.class);
						if (info.getType().equals("json")) {
							// Only the password entry is replaced; the account in MyConst stays as
							// it was set at login.
							MyConst.getUserinfo().put("password", newPassword);
							Toast.makeText(XiuGai.this, "修改成功", Toast.LENGTH_LONG).show();
							finish();
						} else {
							Toast.makeText(XiuGai.this, info.getToString(), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void errorResponse(VolleyError error) {
					}

					@Override
					public void noWifi() {
					}
				});
	}
}
