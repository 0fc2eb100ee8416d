/*
 * Shows the phone-and-password login form, checks the input, and sends a login request with the
 * password hashed by MD5. The reply comes back through the handler, which stores the returned user
 * and token and then swaps in a new fragment for the same index. A receiver, registered in
 * onCreate and removed in onDestroy, fills both fields from a forget-password broadcast. The
 * forgot-password link and the register button only start their activities.
 */
package com.android.ebeijia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.ebeijia.application.SXJXFApplication;
import com.android.ebeijia.entity.User;
import com.android.ebeijia.sxjxf.ForgetPasswordActivity;
import com.android.ebeijia.sxjxf.R;
import com.android.ebeijia.sxjxf.RegisterActivity;
import com.android.ebeijia.util.Constant;
import com.android.ebeijia.util.EntityUtil;
import com.android.ebeijia.util.JSONUtil;
import com.android.ebeijia.util.RequestUtil;
import com.android.ebeijia.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment {
	private View parentView;
	private EditText et_phone;
	private EditText et_pwd;
	private TextView tv_forgot_password;
	private Button bt_login;
	private Button bt_register;
	private ForgetPasswordReceiver receiver;
	/**
	 * Takes the login reply: what 0 goes to requestFail, and what 1 carries the reply JSONObject
	 * in obj. The 1 passed last to RequestUtil.post below is the value case 1 matches.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch so the "登录中..." dialog opened on click closes on failure as
			// well as success.
			closeDialog();
			switch (msg.what) {
			case 0:
				requestFail(msg);
				break;
			case 1:
				try {
					// [登录接口]登录数据返回
					JSONObject obj = (JSONObject) msg.obj;

					// The reply must hold a "user" object and a "token" string; if either is
					// missing, a JSONException is printed and the fragment is not replaced.
					JSONObject userObj = obj.getJSONObject("user");
					User user = EntityUtil.parseJSONObject(userObj, User.class);
					mContext.setUser(user);

					String token = obj.getString("token");
					// 保存token
					SXJXFApplication.aContext.setToken(token);
					// Comes after the user and token are stored, so the swap happens only on a
					// complete reply.
					BaseFragment mf = BaseFragment.newInstance(index);
					mContext.replaceFragment(index, mf);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter("com.android.ebeijia.forget_password");
		receiver = new ForgetPasswordReceiver();
		// From API 33 a registration flag is required; RECEIVER_NOT_EXPORTED keeps out broadcasts
		// from other apps, and older versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(receiver, filter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		parentView = inflater.inflate(
				R.layout.login_fragment, container, false);
		intiView(parentView);
		return parentView;
	}

	private void intiView(View parent) {
		et_phone = (EditText) parent.findViewById(R.id.et_mobile_num);
		et_pwd = (EditText) parent.findViewById(R.id.et_pwd_num);

		tv_forgot_password = (TextView) parent
				.findViewById(R.id.tv_forgot_password);
		bt_login = (Button) parent.findViewById(R.id.bt_login);
		bt_register = (Button) parent.findViewById(R.id.bt_register);

		// 登录时，点击“忘记密码”的，需要跳转到《忘记密码》页面
		tv_forgot_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ForgetPasswordActivity.class);
				startActivity(intent);
			}
		});

		bt_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, RegisterActivity.class);
				startActivity(intent);
			}
		});

		bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = et_phone.getText().toString().trim();
				// Checks run in order: the phone must pass isNumber, then the trimmed password
				// must be non-empty; the first failure shows a message and sends nothing.
				if (!StringUtil.isNumber(phone)) {
					mContext.showMessage("手机不合法");
				} else {
					String pwd = et_pwd.getText().toString().trim();
					if (StringUtil.isEmpty(pwd)) {
						mContext.showMessage("密码为空");
					} else {
						showDialog("登录中...");
						// Only the MD5 of the trimmed password is sent, under key pwd, with the
						// phone under userName.
						String md5pwd = StringUtil.MD5(pwd);
						String s = JSONUtil.StringToJson(new String[] {
								"userName", "pwd" }, new Object[] { phone,
								md5pwd });

						mContext.hintKb();
						RequestUtil.post(handler, Constant.method_login, s, 1);
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(receiver);
	}

	class ForgetPasswordReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent i) {
			String action = i.getAction();
			// Copies the mobile and password extras into the two fields, replacing whatever was
			// typed.
			if (action.equals("com.android.ebeijia.forget_password")) {
				et_phone.setText(i.getStringExtra(Constant.MOBILE));
				et_pwd.setText(i.getStringExtra(Constant.PWD));
			}
		}
	}

}
