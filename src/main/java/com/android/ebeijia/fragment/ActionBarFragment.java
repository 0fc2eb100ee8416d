package com.android.ebeijia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.ebeijia.entity.TabViewHolder;
import com.android.ebeijia.sxjxf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar with one shared instance and four tabs built from the static images and titles.
 */
public class ActionBarFragment extends BaseTabFragment {
	public LinearLayout ll_container;
	public List<TabViewHolder> holders;
	private TabViewHolder selectedHolder;

	private static ActionBarFragment instance;
	private int index;

	public static ActionBarFragment getBarFragmentInstance(Context context,
			PageChangeListener listener) {
		// Only the first call builds the instance. Later calls keep the first listener and ignore
		// the one passed in.
		if (instance == null) {
			images = new ArrayList<int[]>();
			images.add(new int[] { R.drawable.main, R.drawable.main_gray });
			images.add(new int[] { R.drawable.campus_news, R.drawable.campus_news_gray });
			images.add(new int[] { R.drawable.my_wealth, R.drawable.my_wealth_gray });
			images.add(new int[] { R.drawable.more, R.drawable.more_gray });
			titles = new String[] { context.getString(R.string.main),context.getString(R.string.campus_news),
					                context.getString(R.string.my_wealth), context.getString(R.string.more) };
			instance = new ActionBarFragment(images, titles);
			instance.setPageChangeListener(listener);
		}
		return instance;
	}

	/** Lets the system re-create the bar when it restores the activity. */
	public ActionBarFragment() {
		holders = new ArrayList<TabViewHolder>();
	}

	/**
	 * The static fields already hold these lists; titles here only sets the initial capacity of
	 * the holder list.
	 */
	private ActionBarFragment(List<int[]> images, String[] titles) {
		holders = new ArrayList<TabViewHolder>(titles.length);
	}

	private ActionBarFragment(List<int[]> images, String[] titles,
			List<Integer[]> colors) {
		holders = new ArrayList<TabViewHolder>(titles.length);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.frament_action_bar, container, false);
		return view;
	}

	public void setBadgeViewNum(final int index, final int num) {
		// The Handler binds to the calling thread's Looper, so this must be called on a Looper
		// thread.
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Holders exist only after setParam runs, so this retries every 50 ms until then.
				// index must be below the tab count.
				if(holders.size()>0){
				holders.get(index).setBadgeViewNum(num);
				}else{
					handler.postDelayed(this, 50);
				}
			}
		});

	}

	public void selectedPage(final int index) {
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(holders.size()>0){
				// Goes through the click path so the page listener hears the change.
				tabListener.click(holders.get(index));
				}else{
					handler.postDelayed(this, 50);
				}
			}
		});
	
	}

	public TabViewHolder.TabOnClickListener tabListener = new TabViewHolder.TabOnClickListener() {
		@Override
		public void click(TabViewHolder h) {
			// Clicking the tab that is already selected is ignored, so the listener fires only on
			// a real change.
			if (!h.equals(selectedHolder)) {
				selectedHolder = h;
				// Stays 0 if h is not in holders.
				int index=0;
				for (int i=0;i<holders.size();i++) {
					TabViewHolder holder=holders.get(i);
					if (h.equals(holder)) {
						index=i;
						holder.setSelectedView(true);
					} else {
						holder.setSelectedView(false);
					}
				}
				if (listener != null) {
					listener.onPageChanging(index);
				}
			}
		}
	};

	private PageChangeListener listener;

	public static interface PageChangeListener {
		public void onPageChanging(int position);
	}

	/**
	 * addListener reads this, so set it before that runs.
	 */
	public void setInitPage(int index) {
		this.index = index;
	}

	@Override
	public void initView(View parentView) {
		ll_container = (LinearLayout) parentView.findViewById(R.id.ll_container);
	}

	public void setPageChangeListener(PageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void addListener() {
		selectedPage(index);
	}

	@Override
	public void setParam() {
		// One holder per images entry; titles must be at least as long as images.
		for (int i = 0; i < images.size(); i++) {
			TabViewHolder holder = new TabViewHolder(getActivity(),ll_container);
			holders.add(holder);
			holder.setOnClickListener(tabListener);
			holder.setImagePic(images.get(i)[0], images.get(i)[1]).setTitle(titles[i]);
		}
	}
}
