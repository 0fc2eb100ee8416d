package com.android.ebeijia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ebeijia.adapter.NewsAdapter;
import com.android.ebeijia.application.SXJXFApplication;
import com.android.ebeijia.entity.NewsEntity;
import com.android.ebeijia.sxjxf.MainActivity;
import com.android.ebeijia.sxjxf.NewsDetailActivity;
import com.android.ebeijia.sxjxf.R;
import com.android.ebeijia.util.Constant;
import com.android.ebeijia.util.EntityUtil;
import com.android.ebeijia.util.JSONUtil;
import com.android.ebeijia.util.RequestUtil;
import com.android.ebeijia.util.SharePerferenceUtil;
import com.android.ebeijia.util.StringUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * News list tab. Request code 1 is the first load and 6 is pull-to-refresh. Code 0 is a failure,
 * and its arg1 names the request that failed.
 */
public class CampusNewsFragment extends BaseFragment {
	private View parentView;
	private ListView listView;
	private ProgressWheel progress;
	private TextView tv_no_news,tv_loading_error;
	private boolean isRefresh = false;
	private SwipeRefreshLayout swipeRefreshLayout;
	private NewsAdapter adapter;
	private int un_read = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When offline, only the no-network page is built; its reload button recreates this tab.
		if (!SXJXFApplication.aContext.netWorkState) {
			parentView = inflater.inflate(R.layout.activity_no_net_work,
					container, false);
			addNetWorkButton(parentView);

		} else {
			parentView = inflater.inflate(R.layout.news_fragment, container,
					false);
			intiView(parentView);

		}
		return parentView;
	}

	
	/**
	 * The empty view and the error view both clear the tab badge.
	 */
	protected void showLoadEmptyNews() {
		tv_loading_error.setVisibility(View.GONE);
		tv_no_news.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		adapter.update(SXJXFApplication.aContext.news);
		mContext.setBadgeViewNum(MainActivity.campus_news, 0);
	}

	protected void showNews() {
		setReadNum();
		tv_loading_error.setVisibility(View.GONE);
		tv_no_news.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);		
	}

	/**
	 * Badge equals the news count minus the stored read IDs that match an item. Example: 10 items
	 * and 3 stored IDs with 2 matching gives 8. Each stored ID counts at most once.
	 */
	private void setReadNum() {
		if(SXJXFApplication.aContext.news!=null){
			List<NewsEntity> news=SXJXFApplication.aContext.news;
			Map<String,Integer> read_ids= SharePerferenceUtil.getNewIDs(mContext);
			Collection<Integer> collection=read_ids.values();
			int read=0;
			for(Integer i:collection){
				for(NewsEntity entity:news){
					if(entity.getId()==i.intValue()){
						CharSequence sc=entity.getTitle();
						// A title is converted only while it is still a String, so each read item
						// is restyled once.
						if(sc instanceof String){
							entity.setTitle(StringUtil.getHtmlText(sc));
							entity.setTime(StringUtil.getHtmlText(entity.getTime()));
						}
						read++;
						break;
					}
				}
			}
			un_read=news.size()-read;
			mContext.setBadgeViewNum(MainActivity.campus_news, un_read);
		}
		adapter.update(SXJXFApplication.aContext.news);
		
	}

	protected void showLoadError() {
		tv_loading_error.setVisibility(View.VISIBLE);
		tv_no_news.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		mContext.setBadgeViewNum(MainActivity.campus_news, 0);
	}
	private void intiView(View parent) {
		swipeRefreshLayout = (SwipeRefreshLayout) parentView
				.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Ignores pulls while a refresh is pending. The flag resets when code 6
						// answers or fails.
						if (!isRefresh) {
							isRefresh = true;
							String s = JSONUtil.StringToJson(new String[] {},
									new Object[] {});
							RequestUtil.post(handler,
									Constant.method_newsList, s, 6);

						}
					}
				});
		tv_no_news=(TextView) parent.findViewById(R.id.tv_no_news);
		tv_loading_error=(TextView) parent.findViewById(R.id.tv_load_error);
		listView=(ListView) parent.findViewById(R.id.listView);
		progress=(ProgressWheel) parent.findViewById(R.id.progress_wheel);
		// Starts with an empty list so the adapter never begins with null. Responses replace this
		// list.
		SXJXFApplication.aContext.news = new ArrayList<NewsEntity>();
		adapter = new NewsAdapter(SXJXFApplication.aContext.news, mContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				NewsEntity entity = adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("newsContent", entity.getId());
				intent.setClass(mContext, NewsDetailActivity.class);
				startActivity(intent);
				// Only items whose title is still a String are recorded. A true result from
				// putNewId triggers a badge recount.
				if(entity.getTitle() instanceof String){
					if( SharePerferenceUtil.putNewId(mContext, entity.getId())){
						setReadNum();
					}
				}
			}
		});
		loadData();
	}

	private void loadData() {
		String s = JSONUtil.StringToJson(new String[] {}, new Object[] {});
		RequestUtil.post(handler, Constant.method_newsList, s, 1);
		// The progress wheel covers the list until code 1 answers or fails.
		progress.setVisibility(View.VISIBLE);
		swipeRefreshLayout.setVisibility(View.GONE);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 6:
				// Stops the refresh spinner before the list is rebuilt.
				if (isRefresh) {
					isRefresh = false;
					swipeRefreshLayout.setRefreshing(isRefresh);
				}
				JSONArray refreshArray = (JSONArray) msg.obj;
				SXJXFApplication.aContext.news = EntityUtil
						.parseJSONArray(refreshArray, NewsEntity.class);
				adapter.update(SXJXFApplication.aContext.news);
				// An empty array shows the no-news view; the parsed list is stored either way.
				if (refreshArray.length() == 0) {
					showLoadEmptyNews();
				} else {
					showNews();
				}
				break;
			case 1:
				progress.setVisibility(View.GONE);
				swipeRefreshLayout.setVisibility(View.VISIBLE);
				JSONArray array = (JSONArray) msg.obj;
				SXJXFApplication.aContext.news = EntityUtil
						.parseJSONArray(array, NewsEntity.class);
				if (array.length() == 0) {
					showLoadEmptyNews();
				} else {
					showNews();
				}
				break;

			case 0:
				requestFail(msg);
				// Only a failed first load hides the progress wheel. A failed refresh only stops
				// the spinner.
				if (msg.arg1 == 1) {
					progress.setVisibility(View.GONE);
					swipeRefreshLayout.setVisibility(View.VISIBLE);
					showLoadError();
				}
				if (msg.arg1 == 6) {
					if (isRefresh) {
						isRefresh = false;
						swipeRefreshLayout.setRefreshing(isRefresh);
					}
					showLoadError();
				}
				break;
			default:
				break;
			}
		}
	};
}
