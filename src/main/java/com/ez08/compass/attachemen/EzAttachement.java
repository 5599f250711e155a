/*
 * Renders an attachment described by a JSON string: its "mime" field picks a layout name, which is
 * inflated by name and given the "data" object. Layout names come from a static registry shared by
 * all instances, overridden per instance by mappings from the XML attribute. Direct children of
 * the inflated root that implement EzCustomView receive the data as a JSON string, so the same
 * mechanism can repeat inside them.
 */
package com.ez08.compass.attachemen;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ez08.compass.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EzAttachement extends FrameLayout implements EzCustomView {



	private Context mContext;
	private Map<String, String> tempTypes;

	public EzAttachement(Context context) {
		this(context, null);
	}

	public EzAttachement(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public EzAttachement(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		// Each ;-separated entry must contain a |, or split1[1] throws; a repeated mime keeps the
		// last layout.
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.EzAttachement);
		String temp = t.getString(0);
		t.recycle();
		tempTypes = new HashMap<>();
		// attribute format: "mime|layout;mime|layout"
		if(!TextUtils.isEmpty(temp)){
			String[] split = temp.split("\\;");
			for (String s : split) {
				String[] split1 = s.split("\\|");
				tempTypes.put(split1[0], split1[1]);
			}
		}
	}
	public void setParams(int width, int height){
		// The current layout params must already be FrameLayout params, or the cast fails.
		FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
	}

	private static Map<String, String> types = new HashMap<>();

	public static void registerAttachementMimeType(String mime, String layoutName){
		types.put(mime, layoutName);
	}

	@Override
	public void setContentData(Object o) {
		// Clearing first means an empty mime, invalid JSON or an unknown layout leaves the view
		// empty.
		removeAllViews();
		String json = (String) o;
		try {
			JSONObject jsonObject = new JSONObject(json);
			String mime = jsonObject.optString("mime");
			if(TextUtils.isEmpty(mime)) return;
			JSONObject data = jsonObject.optJSONObject("data");
			String layoutName = types.get(mime);
			String temp = tempTypes.get(mime);
			if(!TextUtils.isEmpty(temp)){
				layoutName = temp;
			}
			parserLayout(layoutName, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parserLayout(String layoutName, JSONObject data) {
		if(!TextUtils.isEmpty(layoutName)){
			// getIdentifier returns 0 when no layout has that name, and then nothing is added.
			int layoutId = mContext.getResources().getIdentifier(layoutName, "layout", mContext.getPackageName());
			if(layoutId > 0){
				ViewGroup root = (ViewGroup) LayoutInflater.from(mContext).inflate(layoutId, null);

				int childCount = root.getChildCount();
				// Only direct children are checked; deeper views are not given the data.
				for (int i = 0; i < childCount; i ++) {
					View view = root.getChildAt(i);
					if(view instanceof EzCustomView && data != null){
						((EzCustomView) view).setContentData(data.toString());
					}
				}
				addView(root);
			}

		}
	}
}
