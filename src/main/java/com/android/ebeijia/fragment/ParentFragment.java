package com.android.ebeijia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/** Builds the fragment once its view exists: initView, then setParam, then addListener. */
public abstract class ParentFragment extends Fragment {

	public abstract void initView(View parentView);

	public abstract void setParam();

	public abstract void addListener();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView returns, so initView finds the inflated views; setParam and
		// addListener may rely on what initView set.
		initView(view);
		setParam();
		addListener();
	}
}
