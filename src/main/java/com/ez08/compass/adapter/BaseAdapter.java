package com.ez08.compass.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items (mObjects), one BaseViewHolder per row. Subclasses
 * make the holder for a view type in OnCreateViewHolder; OnBindViewHolder hands the row's item to
 * the holder's setData.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

	protected List<T> mObjects = new ArrayList<T>();
	protected Context mContext;

	public BaseAdapter(Context context) {
		mContext = context;
	}

	public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

	@SuppressWarnings("unchecked")
	public void OnBindViewHolder(BaseViewHolder holder, int position) {
		holder.setData(getItem(position));
	}

	@Override
	public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return OnCreateViewHolder(parent, viewType);
	}

	@Override
	public final void onBindViewHolder(BaseViewHolder holder, int position) {
		OnBindViewHolder(holder, position);
	}

	@Override
	public int getItemCount() {
		return mObjects.size();
	}

	public T getItem(int position) {
		return mObjects.get(position);
	}

	/** Replaces every item with those of the collection and redraws the list. */
	public void clearAndAddAll(Collection<? extends T> collection) {
		mObjects.clear();
		mObjects.addAll(collection);
		notifyDataSetChanged();
	}
}
