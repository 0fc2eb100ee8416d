/*
 * Base for fragment-hosting screens with the same window setup as BaseActivity (no title bar,
 * portrait, keyboard resize, process exit on restore) plus keyboard hiding and toast helpers, but
 * no receiver or web view support. Here showMessage gives the short toast and showLongMessage the
 * long one, the reverse of BaseActivity, and requestFail uses the short one.
 */
package com.android.ebeijia.sxjxf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ebeijia.application.SXJXFApplication;

public class BaseFragmentActivity extends FragmentActivity {
	
	/** 上个界面返回title */
	public TextView tv_main_title;
	protected LinearLayout ll_back_button;
	protected boolean isFinishPage;
	public String version;
	
	public void requestFail(Message msg) {
		String result = (String) msg.getData().get("error");
		showMessage(result);
		if("2".equals(String.valueOf(msg.arg2))){
			SXJXFApplication.aContext.loginOut(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform API level in its string form, for example "19".
		version = Build.VERSION.SDK;
		// 去除顶部标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 将屏幕强制为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// 将布局设置为自适应键盘
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		//不保存Activity堆栈
		if(savedInstanceState != null)
			System.exit(0);
	}
	/**
	 * Assigned in onCreate, so hintKb and onTouchEvent need onCreate to have run.
	 */
	InputMethodManager imm;
	
	/**
	 * Hides the keyboard only when the input method reports active and a focused view has a window
	 * token; otherwise nothing happens.
	 */
	public void hintKb() {
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each touch-down is printed to standard output before the keyboard is hidden.
			System.out.println("down");
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	public void showLongMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	protected String getEditTextValue(EditText edit) {
		return edit.getText().toString().trim();
	}

	protected void clearEditText(EditText edit) {
		edit.getText().clear();
	}

	/**
	 * Requires a layout with tv_main_title, so call it after setContentView.
	 */
	protected void initTitle(String title){
		tv_main_title = ((TextView) findViewById(R.id.tv_main_title));
		tv_main_title.setText(title);
	}
}
