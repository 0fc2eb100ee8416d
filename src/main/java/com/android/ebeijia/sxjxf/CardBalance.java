/*
 * Shows the card_balance layout, titled with the string passed under the Constant.other intent
 * extra.
 */
package com.android.ebeijia.sxjxf;

import android.os.Bundle;

import com.android.ebeijia.util.Constant;

public class CardBalance extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_balance);
		initBackTitle(getIntent().getStringExtra(Constant.other),false);
	}

}
