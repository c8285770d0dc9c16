/*
 * Builds teacher blog rows with avatar, name, time, text and up to three picture thumbnails;
 * tapping a thumbnail opens SchoolZoomActivity with that picture's URL. getView recycles rows
 * through a BlogHolder tag and first resets every image and hides the picture strip. It then binds
 * the blog at that position, handing each non-empty image URL to the shared
 * BitmapCachedDownloadQueue with a target size scaled by screen density.
 */
package com.tallevo.banbantong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevo.banbantong.R;
import com.tallevo.banbantong.SchoolZoomActivity;
import com.tallevo.banbantong.bean.TeacherBlogBean;
import com.tallevo.banbantong.photoload.BitmapCachedDownloadQueue;

import java.util.List;

/**
 * 老师微博适配器
 * 
 */
public class SchoolTeacherBlogAdapter extends BaseAdapter {

	private DisplayMetrics metrics;// 屏幕信息
	private LayoutInflater inflater;
	private Context context;
	private List<TeacherBlogBean> weibos;
	/**
	 * Screen density read from the constructor's metrics, which must be non-null. It turns the 48
	 * and 90 size units into pixels.
	 */
	private float density = 1.0f;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param infos
	 */
	public SchoolTeacherBlogAdapter(Context context,
			List<TeacherBlogBean> infos, DisplayMetrics metrics) {
		this.context = context;
		this.weibos = infos;
		this.metrics = metrics;
		this.density = metrics.density;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return weibos.size();
	}

	@Override
	public Object getItem(int position) {
		return weibos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BlogHolder holder;

		if (convertView == null) {
			holder = new BlogHolder();
			convertView = inflater.inflate(R.layout.blog_item, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.blog_avatar);
			holder.teacherName = (TextView) convertView
					.findViewById(R.id.blog_teacher_name);
			holder.date = (TextView) convertView.findViewById(R.id.blog_date);
			holder.content = (TextView) convertView
					.findViewById(R.id.blog_content);

			holder.imageLayout = convertView.findViewById(R.id.blog_lyt_img);
			holder.image1 = (ImageView) convertView
					.findViewById(R.id.blog_image1);
			holder.image2 = (ImageView) convertView
					.findViewById(R.id.blog_image2);
			holder.image3 = (ImageView) convertView
					.findViewById(R.id.blog_image3);

			// Thumbnail size in pixels, computed once per inflated row: 180 at density 2.0 and 135
			// at 1.5, with the int cast dropping any fraction.
			holder.imageSize = (int) (90 * density);

			convertView.setTag(holder);
		} else {
			holder = (BlogHolder) convertView.getTag();
		}

		// Resetting to placeholders before binding keeps a recycled row from showing the previous
		// blog's avatar or pictures while new downloads are pending.
		holder.avatar.setImageResource(R.drawable.ic_teacher_avatar_rectangle);
		holder.image1.setImageResource(R.drawable.transparent);
		holder.image2.setImageResource(R.drawable.transparent);
		holder.image3.setImageResource(R.drawable.transparent);
		holder.imageLayout.setVisibility(View.GONE);

		final TeacherBlogBean blog = (TeacherBlogBean) getItem(position);
		if (blog != null) {
			holder.teacherName.setText(blog.getTeacherName());
			holder.date.setText(blog.getWeiboTime());
			holder.content.setText(blog.getWeiboContent());

			// Whether the picture strip shows depends only on the first picture URL, so a blog
			// with only a second or third picture keeps the strip hidden.
			if (TextUtils.isEmpty(blog.getWeiboPicOne())) {
				holder.imageLayout.setVisibility(View.GONE);
			} else {
				holder.imageLayout.setVisibility(View.VISIBLE);
				// All three thumbnails start not clickable, and each is enabled again below only
				// when its own URL is present.
				holder.image1.setClickable(false);
				holder.image2.setClickable(false);
				holder.image3.setClickable(false);
			}

			if (!TextUtils.isEmpty(blog.getTeacherAvatar())) {
				// The avatar is requested at 48 × density pixels square, e.g. 96 at density 2.0.
				// Without an avatar URL, the placeholder set above stays.
				holder.avatar.setTag(blog.getTeacherAvatar());
				BitmapCachedDownloadQueue.getInstance().putTask(
						blog.getTeacherAvatar(), holder.avatar,
						(int) (48 * density), (int) (48 * density));
			}

			if (!TextUtils.isEmpty(blog.getWeiboPicOne())) {
				holder.image1.setTag(blog.getWeiboPicOne());
				BitmapCachedDownloadQueue.getInstance().putTask(
						blog.getWeiboPicOne(), holder.image1,
						holder.imageSize, holder.imageSize);
				holder.image1.setClickable(true);

				// The listener captures the final blog reference, so a tap opens the picture most
				// recently bound to this view, passed to SchoolZoomActivity as the "url" extra.
				holder.image1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, SchoolZoomActivity.class);
						intent.putExtra("url", blog.getWeiboPicOne());
						context.startActivity(intent);
					}
				});
			}

			if (!TextUtils.isEmpty(blog.getWeiboPicTwo())) {
				holder.image2.setTag(blog.getWeiboPicTwo());
				BitmapCachedDownloadQueue.getInstance().putTask(
						blog.getWeiboPicTwo(), holder.image2,
						holder.imageSize, holder.imageSize);
				holder.image2.setClickable(true);

				holder.image2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, SchoolZoomActivity.class);
						intent.putExtra("url", blog.getWeiboPicTwo());
						context.startActivity(intent);
					}
				});
			}

			if (!TextUtils.isEmpty(blog.getWeiboPicThree())) {
				holder.image3.setTag(blog.getWeiboPicThree());
				BitmapCachedDownloadQueue.getInstance().putTask(
						blog.getWeiboPicThree(), holder.image3,
						holder.imageSize, holder.imageSize);
				holder.image3.setClickable(true);

				holder.image3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, SchoolZoomActivity.class);
						intent.putExtra("url", blog.getWeiboPicThree());
						context.startActivity(intent);
					}
				});
			}
		}

		return convertView;
	}

	/**
	 * Views are looked up once per inflated row and reused through the row's tag, along with the
	 * thumbnail size derived from density.
	 */
	final class BlogHolder {
		ImageView avatar;
		TextView teacherName;
		TextView date;
		TextView content;

		View imageLayout;
		ImageView image1;
		ImageView image2;
		ImageView image3;

		int imageSize = 0;
	}

}
