package com.android.ebeijia.sxjxf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/** The launcher's splash: shows for a moment, then opens the guide and closes. */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// After 1500 ms opens GuideActivity and finishes, so back does not return to the splash.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, GuideActivity.class);
				startActivity(intent);
				finish();
			}
		}, 1500);
	}
}
