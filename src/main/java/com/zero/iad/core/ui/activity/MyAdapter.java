/*
 * List adapter that shows each string of a caller-supplied list as one row inflated from
 * ad_popup_window_item, reusing recycled rows through a ViewHolder kept in each row's tag.
 */
package com.zero.iad.core.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zero.iad.core.R;

import java.util.List;

public class MyAdapter extends BaseAdapter {

	private static class ViewHolder{
		TextView textView;
	}

	private List<String> items;
	private LayoutInflater inflater;

	public MyAdapter(Context context, List<String> items) {
		super();
		this.items = items;
		inflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list shifts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a fresh row is inflated and searched for its TextView. A recycled convertView
		// already carries its holder in the tag, so findViewById is skipped.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ad_popup_window_item, null);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);	//关联
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.textView.setText(items.get(position));

		return convertView;
	}
}
