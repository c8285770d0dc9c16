/*
 * Binds a list of SchoolChatBean records to chat rows. Items whose type is "2" use a right-side
 * layout, and any other type uses a left-side layout. getCount and getItem read straight from the
 * list passed to the constructor, and getView fills each row's message and time text.
 */
package com.tallevo.banbantong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallevo.banbantong.R;
import com.tallevo.banbantong.bean.SchoolChatBean;

import java.util.List;

/**
 * 学校消息对话记录适配器
 * 
 */
public class SchoolChatAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<SchoolChatBean> messages;
	private DisplayMetrics metrics;// 屏幕信息

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param messages
	 */
	public SchoolChatAdapter(Context context, List<SchoolChatBean> messages) {
		// The inflater is fetched from the context's system service, so either constructor needs a
		// non-null context.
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
	public SchoolChatAdapter(Context context, List<SchoolChatBean> messages,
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
		// The holder lives only for this call. When the item exists, the passed convertView is
		// replaced by a newly inflated row, so no holder is ever stored as a tag.
		ChatHolder holder = new ChatHolder();

		SchoolChatBean item = (SchoolChatBean) getItem(position);
		if (item != null) {
			// TextUtils.equals treats a null type as unequal to "2", so items with no type use the
			// left-side layout.
			if (TextUtils.equals(item.getType(), "2")) {
				convertView = inflater.inflate(R.layout.school_chat_r, null);
				holder.message = (TextView) convertView
						.findViewById(R.id.chat_r_message);
				holder.date = (TextView) convertView
						.findViewById(R.id.chat_r_date);
			} else {
				convertView = inflater.inflate(R.layout.school_chat_l, null);
				holder.message = (TextView) convertView
						.findViewById(R.id.chat_l_message);
				holder.date = (TextView) convertView
						.findViewById(R.id.chat_l_date);
			}
		}

		// If the item is null, nothing is inflated and the given convertView, possibly null, is
		// returned untouched.
		if (item != null) {
			holder.message.setText(item.getMessage());
			holder.date.setText(item.getInformationTime());
		}

		return convertView;
	}

	final class ChatHolder {
		TextView message;
		TextView date;
	}

}
