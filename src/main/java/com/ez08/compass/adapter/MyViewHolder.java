/*
 * RecyclerView holder that looks up one TextView and one ImageView by id when the row view is
 * built, so binding code reuses them without searching the view again.
 */
package com.ez08.compass.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ez08.compass.R;

class MyViewHolder extends RecyclerView.ViewHolder{
    public TextView mTextView;
    public ImageView mImageView;
    public MyViewHolder(View view){
        super(view);
        mTextView = (TextView)view.findViewById(R.id.itemDemo_tv_name);
        mImageView = (ImageView) view.findViewById(R.id.itemDemo_im_del);
    }

}
