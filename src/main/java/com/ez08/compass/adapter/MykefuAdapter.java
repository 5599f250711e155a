/*
 * Binds a list of MyKefuModel rows through BaseAdapter. The constructor hands the caller's list to
 * the base as mObjects, and OnCreateViewHolder returns a KefuHolder whatever the view type. Each
 * holder draws the icon and title, and shows a count badge when the model has a count.
 */
package com.ez08.compass.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;

import java.util.List;

public class MykefuAdapter extends BaseAdapter<MyKefuModel> {

    public MykefuAdapter(Context context, List<MyKefuModel> arr) {
        super(context);
        // The caller's list is stored by reference, not copied, so later edits to it show up once
        // the adapter redraws.
        mObjects=arr;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent ,int viewType) {
        return  new KefuHolder(parent);
    }


    public class KefuHolder extends BaseViewHolder<MyKefuModel> {

        ImageView imageView = $(R.id.img);
        TextView textView = $(R.id.title);

        TextView kefu_msg_count = $(R.id.kefu_msg_count);

        RelativeLayout kefu_msg_count_group = $(R.id.kefu_msg_count_group);


        public KefuHolder(ViewGroup parent) {
            super(parent,R.layout.holder_kefu);
        }

        @Override
        public void setData(MyKefuModel data) {
            // A non-zero THEME_STYLE tints the icon a fixed gray before the image is set.
            if((CompassApp.THEME_STYLE!=0))
                imageView.setColorFilter(Color.parseColor("#c2c0c2"));

            imageView.setImageResource(data.img);

            textView.setText(data.title);

            // A zero count hides the whole badge group; num = 3, for example, shows it with the
            // text "3".
            if(data.num==0){
                kefu_msg_count_group.setVisibility(View.GONE);
            }else{
                kefu_msg_count_group.setVisibility(View.VISIBLE);

                kefu_msg_count.setText(data.num+"");
            }

        }
    }
}
