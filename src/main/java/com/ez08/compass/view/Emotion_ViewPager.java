/*
 * Shows the emoticon list as swipeable pages of seven-column grids and types the tapped emoticon's
 * code into a bound input. The pager adapter builds one grid per 21 entries of FileUtils.EMOS_ALI
 * when the pager asks for that page, and removes it when the page leaves. Each cell shows the
 * image at the same index in FileUtils.EMOS_RES, so both arrays are read with one index. Taps do
 * nothing until setEditText has supplied the input.
 */
package com.ez08.compass.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.EditText;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ez08.compass.tools.FileUtils;

/**
 * The chat's emoticon panel: pages of PAGE_SIZE emoticons (FileUtils); a tap writes "[name]" into
 * the EditText at its cursor, where it shows as the picture.
 */
public class Emotion_ViewPager extends ViewPager {

	private static final int PAGE_SIZE = 21;
	private static final int COLUMNS = 7;

	private EditText mEditText;

	public Emotion_ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// Rounds up, so a part-filled last page still counts: with 50 names, (50 + 20) /
				// 21 = 3 pages, the last one holding 8.
				return (FileUtils.EMOS_ALI.length + PAGE_SIZE - 1) / PAGE_SIZE;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so a plain identity
				// check matches them.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Page p starts at entry p * 21, so page 2 starts at entry 42.
				View page = createPage(position * PAGE_SIZE);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/** The input the emoticons are written into. */
	public void setEditText(EditText editText) {
		mEditText = editText;
	}

	private View createPage(final int first) {
		// Caps the grid at the entries left, so the last page stays inside EMOS_ALI and EMOS_RES,
		// e.g. 50 - 42 = 8 cells when first is 42.
		final int count = Math.min(PAGE_SIZE, FileUtils.EMOS_ALI.length - first);
		GridView grid = new GridView(getContext());
		grid.setNumColumns(COLUMNS);
		grid.setGravity(Gravity.CENTER);
		// Each cell is a square of 32 dp, converted here to pixels.
		final int size = (int) (32 * getResources().getDisplayMetrics().density);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public Object getItem(int position) {
				return FileUtils.EMOS_ALI[first + position];
			}

			@Override
			public long getItemId(int position) {
				return first + position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a cell the grid hands back instead of building a new ImageView.
				ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
				iv.setLayoutParams(new GridView.LayoutParams(size, size));
				iv.setImageResource(FileUtils.EMOS_RES[first + position]);
				return iv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mEditText == null) {
					return;
				}
				String code = "[" + FileUtils.EMOS_ALI[first + position] + "]";
				Editable text = mEditText.getText();
				// getSelectionStart gives -1 when there is no cursor; clamping to 0 then inserts
				// the code at the start.
				int at = Math.max(mEditText.getSelectionStart(), 0);
				text.insert(at, code);
				// The whole text is replaced by the result of FileUtils.getEmotion, which moves
				// the cursor, so the next line puts it back just after the inserted code.
				mEditText.setText(FileUtils.getEmotion(getContext(), text.toString()));
				mEditText.setSelection(at + code.length());
			}
		});
		return grid;
	}
}
