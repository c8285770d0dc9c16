/*
 * Shows a three-page swipeable introduction with a row of dot indicators, then records that it was
 * seen and moves on to SplashActivity. onCreate inflates the pages and the host layout, builds one
 * indicator per page, and attaches GuidePagerAdapter and GuidePageChangeListener to the ViewPager.
 * Both inner classes read the activity's guideViews and indicators, so those must be filled before
 * the adapter is set. Tapping the start image on the last page runs startClickListener, which
 * writes the shown flag before leaving.
 */
package com.tallevo.banbantong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 首次引导页面
 */
public class SchoolGuideActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = SchoolGuideActivity.class
			.getSimpleName();
	private int currentIndex = 0;
	/**
	 * Pixels per dp; the 1.5 default is replaced by the display's real density in onCreate before
	 * any size is computed.
	 */
	private float density = 1.5f;
	private ArrayList<View> guideViews;
	private ViewPager viewPager;
	private ImageView indicator;
	private ImageView[] indicators;
	private View guideLayout;
	private LinearLayout indicatorGroup;
	
	/**
	 * Writes the shown flag first, then starts SplashActivity and finishes this screen; the
	 * transition is overridden after finish so the slide animation applies to leaving here.
	 */
	private View.OnClickListener startClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			markGuideShown();
			Intent intent = new Intent();
			intent.setClass(SchoolGuideActivity.this, SplashActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
		
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// Must run before setContentView below, because Android rejects window features requested
		// after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater inflater = getLayoutInflater();
		
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		density = dm.density;
		
		// Page order in this list is the page order in the pager, and its size fixes the number of
		// indicator dots.
		guideViews = new ArrayList<View>();
        guideViews.add(inflater.inflate(R.layout.guide_view_1, null));
		guideViews.add(inflater.inflate(R.layout.guide_view_2, null));
		guideViews.add(inflater.inflate(R.layout.guide_view_3, null));
		
		indicators = new ImageView[guideViews.size()];

		guideLayout = inflater.inflate(R.layout.guide, null);
		indicatorGroup = (LinearLayout)guideLayout.findViewById(R.id.viewGroup);
		viewPager = (ViewPager)guideLayout.findViewById(R.id.guidePages);
		
		for (int i = 0; i < guideViews.size(); i++) {

			indicator = new ImageView(this);
			// Dot size is 10 dp converted to pixels and truncated: at density 1.5 this gives a 15
			// px square with 7 px side margins, since 7.5 is cut to 7.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(density * 10), (int)(density * 10));
			lp.setMargins((int)(density * 5), 0, (int)(density * 5), 0);
			lp.gravity = Gravity.CENTER;
			// When the dot is added below with lp, those params replace the ones set here.
			indicator.setLayoutParams(new ViewGroup.LayoutParams((int)(density * 10), (int)(density * 10)));
			indicator.setScaleType(ImageView.ScaleType.FIT_XY);
			
			indicators[i] = indicator;
			
			// The first dot starts focused to match the pager's initial page 0.
			if (i == 0) {
				indicators[i].setImageResource(R.drawable.ic_bbt_indicator_focused);
			} else {
				indicators[i].setImageResource(R.drawable.ic_bbt_indicator);
			}
			
			indicatorGroup.addView(indicators[i], lp);
		}
		
		setContentView(guideLayout);
		
		/*
		  开始设置ViewPager
		 */
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		prepareGuide();
	}

	private void prepareGuide() {
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 
		 default:
			 break;
		}
	};

	/**
	 * 做个已经显示过引导页面的标记
	 */
	private void markGuideShown() {
		// The flag is stored under key "hasGude" in "my_sharePref", so any reader must use the
		// same two strings; commit writes synchronously, so the flag is saved before
		// SplashActivity starts.
		SharedPreferences preferences = getSharedPreferences("my_sharePref", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("hasGude", true);
		editor.commit();
	}
	
	/**
	 * Serves the prebuilt page views directly, adding and removing them on the pager instead of
	 * creating views per position.
	 */
	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View v, int position, Object arg2) {
			((ViewPager) v).removeView(guideViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return guideViews.size();
		}

		/**
		 * Returns the page view itself as the key, which isViewFromObject matches by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(guideViews.get(position));
			
			// Position 2 is the third and last page; the start image is looked up through the
			// container after the page is added, and a page without it is left without a listener.
			if (position == 2) {
				
				View startBtn = container.findViewById(R.id.guide_start_img);
				
				if (startBtn != null) {
					startBtn.setOnClickListener(startClickListener);
				}
			}
			
			return guideViews.get(position);

		}

		@Override
		public boolean isViewFromObject(View v, Object arg1) {
			return v == arg1;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returns no state, so the pager has nothing of this adapter to restore.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Marks only the selected dot as focused: for index 1 with three dots, each pass sets dot
		 * 1 focused while dots 0 and 2 are set to the normal image.
		 */
		@Override
		public void onPageSelected(int index) {
			for (int i = 0; i < indicators.length; i++) {
				indicators[index].setImageResource(R.drawable.ic_bbt_indicator_focused);
				
				if (index != i) {
					indicators[i].setImageResource(R.drawable.ic_bbt_indicator);
				}
			}
		}
	}
}
