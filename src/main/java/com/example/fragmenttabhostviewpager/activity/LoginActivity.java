/*
 * Login screen: the button sends the trimmed name and the password as a POST. On a "json" reply it
 * records the account in MyConst, opens MainActivity on tab 1 and closes itself. Any other reply
 * type shows the server's message, while network errors and the no-network case do nothing.
 */
package com.example.fragmenttabhostviewpager.activity;

import android.content.Intent;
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
 * 登录：成功后记下账号和密码，回到"我的"
 */
public class LoginActivity extends BaseActivity {
	private EditText et_name;
	private EditText et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		et_name = (EditText) findViewById(R.id.et_name);
		et_password = (EditText) findViewById(R.id.et_password);
		// Only the login button is wired to this activity, so onClick does not need to check which
		// view was tapped.
		findViewById(R.id.tv_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The name is trimmed but the password is not, so a password made only of spaces counts as
		// non-empty and is sent unchanged.
		final String name = et_name.getText().toString().trim();
		final String password = et_password.getText().toString();
		if (name.equals("") || password.equals("")) {
			Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("password", password);
		SyncHttp.getInstance(this).sendPost("https://api.shop.example/user/login", params,
				new HashMap<String, String>(), new SyncHttp.Ivolley() {
					@Override
					public void response(String response) {
						TransferParameter info = new Gson().fromJson(response, TransferParameter.class);
						if (info.getType().equals("json")) {
							// A non-empty ACCOUNT marks the user as logged in for the rest of the
							// process, and the password is kept in the shared userinfo map, where
							// XiuGai later replaces it after a change.
							MyConst.setACCOUNT(name);
							MyConst.getUserinfo().put("password", password);
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							// fragid 1 makes MainActivity open on the mine tab, and finish means
							// Back does not return to the login screen.
							intent.putExtra("fragid", 1);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(LoginActivity.this, info.getToString(), Toast.LENGTH_LONG).show();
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
