/*
 * Reads the picture addresses from the intent into mImages, which both the pager adapter and the
 * index label read; a missing array becomes an empty one, so the pager then shows no pages. The
 * page-change listener keeps the label in step with swipes, and onCreate sets it directly for the
 * starting page.
 */
package com.ez08.compass.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ez08.compass.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows pictures full screen, one a page: the addresses in "imageId", starting at index
 * "targetid"; a tap closes the screen.
 */
public class ImgScanActivity extends BaseFragmentLActivity {
	private String[] mImages;
	private TextView mIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_scan_layout);
		mImages = getIntent().getStringArrayExtra("imageId");
		if (mImages == null) {
			mImages = new String[0];
		}
		mIndex = (TextView) findViewById(R.id.img_scan_index);
		ViewPager pager = (ViewPager) findViewById(R.id.img_scan_pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int target = getIntent().getIntExtra("targetid", 0);
		// An index outside the array falls back to the first page, e.g. targetid 5 with 3
		// pictures, or any targetid when there are none.
		if (target < 0 || target >= mImages.length) {
			target = 0;
		}
		pager.setCurrentItem(target);
		showIndex(target);
	}

	private void showIndex(int position) {
		// The label shows only with two or more pictures: position 0 of 3 reads "1/3", while a
		// single picture leaves it blank.
		mIndex.setText(mImages.length > 1 ? (position + 1) + "/" + mImages.length : "");
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImages.length;
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			return view == object;
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			ImageView image = new ImageView(ImgScanActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// An empty address leaves the page as a blank ImageView instead of passing it to the
			// loader.
			if (!TextUtils.isEmpty(mImages[position])) {
				ImageLoader.getInstance().displayImage(mImages[position], image);
			}
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Each page is its own ImageView, returned as the page key, so isViewFromObject
			// compares by identity and destroyItem removes that same view.
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			container.removeView((View) object);
		}
	}
}
