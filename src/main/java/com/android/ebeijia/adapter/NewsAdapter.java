/*
 * Feeds an AdapterView from a list of NewsEntity, one news_item row per entry showing its title
 * and time. update swaps in a new list and asks the views to redraw. A null list counts as empty,
 * and each row id is the entity's own id.
 */
package com.android.ebeijia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.ebeijia.entity.NewsEntity;
import com.android.ebeijia.sxjxf.R;

import java.util.List;

/** The campus news list: each item's title and time. */
public class NewsAdapter extends BaseAdapter {
    private List<NewsEntity> list;
    private final Context context;

    public NewsAdapter(List<NewsEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void update(List<NewsEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public NewsEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the news_item views, so only a null convertView is inflated.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.news_item, null);
        }
        // Text is set on every call, recycled row or not, so a reused row never keeps the previous
        // item's title or time.
        NewsEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(entity.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(entity.getTime());
        return convertView;
    }
}
