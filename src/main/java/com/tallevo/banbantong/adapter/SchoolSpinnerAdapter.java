package com.tallevo.banbantong.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallevo.banbantong.bean.SchoolAddressBean;

import java.util.List;

/**
 * 学校选择适配器
 * 
 */
public class SchoolSpinnerAdapter<T> extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<T> items;
	private int resourceId;// item资源ID
	private int dropDownResourceId;// 下拉资源ID
	private int textViewId;// item TextView ID

	public SchoolSpinnerAdapter(Context context, int resourceId,
			int textViewId, List<T> items) {
		initialize(context, resourceId, textViewId, items);
	}

	private void initialize(Context context, int resourceId, int textViewId,
			List<T> items) {

		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The drop-down layout defaults to the item layout until setDropDownViewResource replaces
		// it.
		this.dropDownResourceId = resourceId;
		this.resourceId = resourceId;
		this.items = items;
		this.textViewId = textViewId;

	}

	public void setDropDownViewResource(int resource) {
		this.dropDownResourceId = resource;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, resourceId);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, dropDownResourceId);
	}

	/**
	 * 创建视图
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View createView(int position, View convertView, ViewGroup parent,
			int resource) {
		View view;
		TextView textView;

		if (convertView == null) {
			// Inflating with attachToRoot false keeps the parent's layout params without adding
			// the view to the parent.
			view = inflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}

		try {
			// A textViewId of 0 means the whole inflated resource is itself a TextView.
			if (textViewId == 0) {
				// If no custom field is assigned, assume the whole resource is
				// a TextView
				textView = (TextView) view;
			} else {
				// Otherwise, find the TextView field within the layout
				textView = (TextView) view.findViewById(textViewId);
			}
		} catch (ClassCastException e) {
			Log.e("ArrayAdapter",
					"You must supply a resource ID for a TextView");
			throw new IllegalStateException(
					"ArrayAdapter requires the resource ID to be a TextView",
					e);
		}

		// Although the class is generic, every item is cast to SchoolAddressBean, so any other T
		// throws ClassCastException here.
		SchoolAddressBean school = (SchoolAddressBean) getItem(position);

		CharSequence txt = school.getSchoolName();
		// getSchoolName's result is already typed CharSequence, so this test is true whenever it
		// is non-null; a null name leaves the row empty.
		if (txt instanceof CharSequence) {
			textView.setText(txt);
		} else {
			textView.setText("");
		}

		return view;
	}

}
