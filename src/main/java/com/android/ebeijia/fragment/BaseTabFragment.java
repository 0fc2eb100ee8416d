package com.android.ebeijia.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import java.util.List;

public abstract class BaseTabFragment extends ParentFragment {

	/**
	 * These are static, so every tab fragment shares the lists set by
	 * ActionBarFragment.getBarFragmentInstance.
	 */
	protected static List<int[]> images;
	protected static List<Integer[]> colors;
	public static String[] titles;
	protected FragmentActivity fContext;
	public TabFragmentTransactionStartListener transactionListener;

	public static interface TabFragmentTransactionStartListener {
		public void switchFragment(int index);
	}

	@Override
	public void onAttach(Activity activity) {
		// The host activity must be a FragmentActivity, or this cast fails.
		fContext = (FragmentActivity) activity;
		super.onAttach(activity);
	}
}
