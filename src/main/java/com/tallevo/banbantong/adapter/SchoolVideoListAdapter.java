/*
 * Lists school video cameras by name in rows whose inner layout alternates white and gray
 * backgrounds. getView inflates video_item only for a new row and keeps the title and background
 * layout in a VideoHolder tag. It then sets the background and title for the position.
 */
package com.tallevo.banbantong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallevo.banbantong.R;
import com.tallevo.banbantong.bean.SchoolVideo;

import java.util.List;

public class SchoolVideoListAdapter extends BaseAdapter {

	private List<SchoolVideo> videos;
	private Context context;

	public SchoolVideoListAdapter(List<SchoolVideo> videos, Context context) {
		this.videos = videos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoHolder holder;

		if (convertView == null) {
			holder = new VideoHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.video_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.video_title);
			holder.layout = convertView.findViewById(R.id.video_flyt);
			
			convertView.setTag(holder);
		} else {
			holder = (VideoHolder) convertView.getTag();
		}

		// Even positions (0, 2, …) get item_white and odd ones item_gray. This is set on every
		// call because a recycled row may change parity.
		if (isEvenPosition(position)) {
			holder.layout.setBackgroundResource(R.drawable.item_white);
		} else {
			holder.layout.setBackgroundResource(R.drawable.item_gray);
		}

		SchoolVideo item = (SchoolVideo) getItem(position);
		if (item != null) {
			holder.title.setText(item.getCameraName());
		} else {
			// Clearing the title for a null item stops a recycled row from still showing another
			// camera's name.
			holder.title.setText("");
		}

		return convertView;
	}

	class VideoHolder {
		TextView title;
		View layout;
	}
	
	/**
	 * 是否是偶数行
	 * 
	 * @param position
	 * @return
	 */
	private boolean isEvenPosition(int position) {
		return position % 2 > 0 ? false : true;
	}

}
