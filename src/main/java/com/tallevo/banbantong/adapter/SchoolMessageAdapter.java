/*
 * Shows school feedback messages as rows with title, body and issue time, shading rows alternately
 * by position. getView reuses a row through its MessageHolder tag and sets the background from
 * isEvenPosition. It then fills the texts from the SchoolMessage at that position.
 */
package com.tallevo.banbantong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallevo.banbantong.R;
import com.tallevo.banbantong.bean.SchoolMessage;

import java.util.List;

/**
 * 学校信息反馈适配器
 * 
 */
public class SchoolMessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<SchoolMessage> messages;
	private DisplayMetrics metrics;// 屏幕信息

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param messages
	 */
	public SchoolMessageAdapter(Context context, List<SchoolMessage> messages) {
		this.context = context;
		this.messages = messages;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param messages
	 * @param metrics
	 */
	public SchoolMessageAdapter(Context context, List<SchoolMessage> messages,
			DisplayMetrics metrics) {
		this.context = context;
		this.messages = messages;
		this.metrics = metrics;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MessageHolder holder;

		if (convertView == null) {
			holder = new MessageHolder();
			convertView = inflater.inflate(R.layout.school_message_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.message_title);
			holder.body = (TextView) convertView.findViewById(R.id.message_body);
			holder.date = (TextView) convertView.findViewById(R.id.message_date);

			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}

		// The background is set on every call, not only at inflation, because a recycled row may
		// have been shown at a position of the other parity. Position 0 gets #F9F9F9 and position
		// 1 gets #F0F0F0.
		if (isEvenPosition(position)) {
			convertView.setBackgroundColor(Color.parseColor("#F9F9F9"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#F0F0F0"));
		}

		SchoolMessage item = (SchoolMessage) getItem(position);
		// A null item leaves the recycled row's old title, body and time in place; only the
		// background changes.
		if (item != null) {
			holder.title.setText(item.getTitle());
			holder.body.setText(item.getBody());
			holder.date.setText(item.getIssueTime());
		}

		return convertView;
	}

	/**
	 * 是否是偶数行
	 * 
	 * @param position
	 * @return
	 */
	private boolean isEvenPosition(int position) {
		// Returns true when position % 2 is not positive: 4 % 2 is 0, so true; 5 % 2 is 1, so
		// false. Java's remainder keeps the sign, so -1 gives -1 and also counts as even.
		return position % 2 > 0 ? false : true;
	}

	/**
	 * 宿主
	 * 
	 */
	final class MessageHolder {
		TextView title;// 标题
		TextView body;// 内容
		TextView date;// 时间
	}
}
