package com.ez08.compass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView holder that inflates its own row layout into the parent and shows one item of
 * type M. Subclasses find their views with $(id) (usable in field initialisers, since the row
 * exists once the constructor has called super) and fill them in setData; a row with nothing to
 * fill (a divider, a title) keeps the inherited setData, which leaves the row as inflated.
 */
public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

	public BaseViewHolder(ViewGroup parent, int layoutRes) {
		super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T $(int id) {
		return (T) itemView.findViewById(id);
	}

	public Context getContext() {
		return itemView.getContext();
	}

	public void setData(M data) {
	}
}
