/*
 * Fills a grid with course cells, each sized to the width and height given to the constructor and
 * showing a CourseBean's course name on its colour. Cells are recycled through the view tag, which
 * holds a CourseHolder with the title TextView.
 */
package com.tallevo.banbantong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallevo.banbantong.R;
import com.tallevo.banbantong.bean.CourseBean;

import java.util.List;

/**
 * 学校课表适配器
 * 
 */
public class SchoolCourseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<CourseBean> courses;

	/**
	 * Cell size in pixels, applied as AbsListView layout params only when a cell is inflated; a
	 * reused cell keeps the size it was first given.
	 */
	private int itemWidth;
	private int itemHeight;

	/**
	 * 
	 * @param context
	 * @param courses
	 * @param itemWidth
	 *            : 条目宽度
	 * @param itemHeight
	 *            :条目高度
	 */
	public SchoolCourseAdapter(Context context, List<CourseBean> courses,
			int itemWidth, int itemHeight) {
		this.context = context;
		this.courses = courses;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CourseHolder holder;

		if (convertView == null) {
			holder = new CourseHolder();
			convertView = inflater.inflate(R.layout.school_gridview_item, null);
			// Params are set here because inflating with a null parent does not apply the XML
			// root's layout params.
			convertView
					.setLayoutParams(new AbsListView.LayoutParams(itemWidth,
							itemHeight));
			holder.title = (TextView) convertView
					.findViewById(R.id.gridview_item_title);
			convertView.setTag(holder);
		} else {
			holder = (CourseHolder) convertView.getTag();
		}

		CourseBean item = (CourseBean) getItem(position);
		if (item != null) {
			holder.title.setText(item.getCourse());
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
			// each bean's color must be a valid colour string such as #RRGGBB.
			holder.title.setBackgroundColor(Color.parseColor(item.getColor()));
		}

		return convertView;
	}

	final class CourseHolder {
		TextView title;
	}

}
