/*
 * Shows one image from the "url" extra in the area below the top bar, with pinch-zoom. initViews
 * computes the target size and starts BitmapLoadTask, which decodes a scaled bitmap in the
 * background and sets it on the ImageView. A PhotoViewAttacher wraps the ImageView to handle zoom
 * gestures, and onDestroy releases it after the activity is torn down.
 */
package com.tallevo.banbantong;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevo.banbantong.photozoom.PhotoViewAttacher;
import com.tallevo.banbantong.utils.FileHelper;

import java.lang.ref.SoftReference;

/**
 * 图片放大
 *
 */
public class SchoolZoomActivity extends BaseActivity implements OnClickListener{
	
	private static final String TAG = SchoolZoomActivity.class.getSimpleName();
	private View topBar;
	private View returnView; 
	private TextView titleView;
	private ImageView imageView;
	private PhotoViewAttacher photoAttacher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.school_zoom);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The attacher is created in initViews, which onCreate always runs, so it exists here.
		photoAttacher.cleanup();
	}

	private void initViews(){
		topBar = findViewById(R.id.zoom_topbar);
		returnView = topBar.findViewById(R.id.tour_bar_return_lyt);
		returnView.setVisibility(View.VISIBLE);
		titleView = (TextView) topBar.findViewById(R.id.tour_bar_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.zoom);
		returnView.setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.zoom_img);
		String url = getIntent().getStringExtra("url");
		
		// The top bar is taken to be 60dp tall. For example, density 2.0 on a 1080x1920 screen
		// gives a 120px bar and a 1080x1800 target.
		int topBarHeight = (int) (60 * getResources().getDisplayMetrics().density);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels - topBarHeight;
		BitmapLoadTask loadTask = new BitmapLoadTask(url, imageView, width, height); 
		// The array is created as String[], and the raw AsyncTask passes that same array to
		// doInBackground, so the String[] cast there succeeds.
		loadTask.execute(new String[]{url,String.valueOf(width),String.valueOf(height)});
		
		// onPostExecute runs later on the main thread, after onCreate returns, so the bitmap is
		// set only once the attacher exists.
		photoAttacher = new PhotoViewAttacher(imageView);
	}
	
	class BitmapLoadTask extends AsyncTask{
		
		private String url = null;
		/**
		 * If the soft reference has been cleared by the time decoding ends, showBitmap drops the
		 * bitmap.
		 */
		private SoftReference<ImageView> imageRef;
		private int width = 0;
		private int height = 0;
		
		public BitmapLoadTask(String url, ImageView imageView, int width, int height){
			this.url = url;
			imageRef = new SoftReference<ImageView>(imageView);
			this.width = width;
			this.height = height;
		}
		
		// 非UI线程，耗时操作。如图片解码转换等
		protected Bitmap decodeBitmap(String... params) {
			String url = params[0];
			// Width and height travel as strings and are parsed back here.
			int width = Integer.valueOf(params[1]);
			int height = Integer.valueOf(params[2]);
			Bitmap bitmap = null;
			// A null url yields a null bitmap, which showBitmap ignores.
			if ( null != url) {
				bitmap = FileHelper.getScaleBitmap(url, width, height);
			}
			return bitmap;
		}
		
		// UI线程，用于显示转换后的图片
		protected void showBitmap(Bitmap bitmap){
			super.onPostExecute(bitmap);
			// is the view still avaliable ?
			if (null == bitmap || null == imageRef) {
				return;
			}
			ImageView tempImageView = imageRef.get();
			if (null != tempImageView) {
				tempImageView.setImageBitmap(bitmap);
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return decodeBitmap((String[])params);
		}
		@Override
		protected void onPostExecute(Object result) {
			showBitmap((Bitmap)result);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tour_bar_return_lyt:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;

		default:
			break;
		}
	}

}
