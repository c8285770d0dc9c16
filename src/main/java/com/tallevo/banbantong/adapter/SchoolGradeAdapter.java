/*
 * Turns each Score into a grade row showing subject title, date, marking teacher, explanation,
 * score and remark. getView inflates school_grade_item only when no recycled row is given. It
 * caches the six TextViews in a GradeHolder kept as the row's tag, then writes the score's fields
 * into them, with Chinese labels before teacher, explanation and score.
 */
package com.tallevo.banbantong.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallevo.banbantong.R;
import com.tallevo.banbantong.bean.Score;

import java.util.List;

/**
 * 学校成绩查询适配器
 * 
 */
public class SchoolGradeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<Score> scores;
	private DisplayMetrics metrics;// 屏幕信息

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param scores
	 */
	public SchoolGradeAdapter(Context context, List<Score> scores) {
		this.context = context;
		this.scores = scores;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param scores
	 * @param metrics
	 */
	public SchoolGradeAdapter(Context context, List<Score> scores,
			DisplayMetrics metrics) {
		this.context = context;
		this.scores = scores;
		this.metrics = metrics;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return scores.size();
	}

	@Override
	public Object getItem(int position) {
		return scores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GradeHolder holder;

		// A recycled row must carry a GradeHolder tag; only this method sets that tag, so recycled
		// rows have to come from this adapter.
		if (convertView == null) {
			holder = new GradeHolder();
			convertView = inflater.inflate(R.layout.school_grade_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.grade_title);
			holder.date = (TextView) convertView.findViewById(R.id.grade_date);
			holder.teacher = (TextView) convertView.findViewById(R.id.grade_teacher);
			holder.descriptor = (TextView) convertView.findViewById(R.id.grade_state);
			holder.score = (TextView) convertView.findViewById(R.id.grade_score);
			holder.remark = (TextView) convertView.findViewById(R.id.grade_remark);

			convertView.setTag(holder);
		} else {
			holder = (GradeHolder) convertView.getTag();
		}

		Score item = (Score) getItem(position);
		if (item != null) {
			holder.title.setText(item.getTitle());
			holder.date.setText(item.getDate());
			// Labels are joined by string concatenation, so a null teacher, descriptor or score
			// shows as the word null after the label, e.g. "成绩：null".
			holder.teacher.setText("批阅：" + item.getTeacher());
			holder.descriptor.setText("说明：" + item.getDescriptor());
			holder.score.setText("成绩：" + item.getScore());
			// When the item is null, nothing is written, and a recycled row keeps the texts of
			// whatever it showed before.
			holder.remark.setText(item.getRemark());
		}

		return convertView;
	}

	/**
	 * 宿主
	 * 
	 */
	final class GradeHolder {
		TextView title;// 科目
		TextView date;// 日期
		TextView teacher;// 批阅老师
		TextView descriptor;// 评价说明
		TextView score;// 成绩
		TextView remark;// 评语
	}
}
