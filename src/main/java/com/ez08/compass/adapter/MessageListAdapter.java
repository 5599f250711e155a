/*
 * Lists push messages and reuses row views, keeping each row's ViewHolder in the view tag. Every
 * message entity carries its own display state: whether its checkbox is shown, whether it is
 * selected, and whether ishasfind() is true, and each row mirrors these fields. A checkbox click
 * flips the entity's selected flag and calls updateButtonState on MessageCenterActivity, so the
 * activity's action buttons follow the current selection.
 */
package com.ez08.compass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ez08.compass.R;
import com.ez08.compass.activity.MessageCenterActivity;
import com.ez08.compass.entity.PushMessageEntity;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private Context mContext;
    private List<PushMessageEntity> dataList;
    private MessageCenterActivity messageCenterActivity;

    public MessageListAdapter(Context context, List<PushMessageEntity> dataList, MessageCenterActivity messageCenterActivity) {
        super();
        this.mContext = context;
        this.dataList = dataList;
        this.messageCenterActivity = messageCenterActivity;

    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public PushMessageEntity getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PushMessageEntity pushMessage = dataList.get(position);
        ViewHolder holder = null;

        // The first bind inflates the row and caches its child views; recycled rows get their
        // holder back from the tag. Every field below is set on both paths, so a recycled row
        // never keeps the previous message's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, null);
            holder = new ViewHolder();

            holder.rl_cb_selext = (RelativeLayout) convertView.findViewById(R.id.rl_cb_selcet);
            holder.cb_all_select = (CheckBox) convertView.findViewById(R.id.cb_all_select);
            holder.iv_red_dot = (ImageView) convertView.findViewById(R.id.iv_red_dot);
            holder.tv_push_title = (TextView) convertView.findViewById(R.id.tv_push_title);
            holder.tv_push_date = (TextView) convertView.findViewById(R.id.tv_push_date);
            holder.tv_push_content = (TextView) convertView.findViewById(R.id.tv_push_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 二状态显示
        // CHECKBOX
        if (pushMessage.isShowCheckBox()) {
            holder.rl_cb_selext.setVisibility(View.VISIBLE);
            // The listener is set again on each bind, so a recycled row acts on the message it
            // currently shows.
            holder.cb_all_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pushMessage.getIsSelected()) {
                        pushMessage.setIsSelected(false);

                        // 更新操作按钮状态
                        messageCenterActivity.updateButtonState();
                    } else {
                        pushMessage.setIsSelected(true);

                        // 更新操作按钮状态
                        messageCenterActivity.updateButtonState();
                    }

                }

            });

            // Setting the checked state does not fire the click listener, so binding does not
            // change the selection.
            holder.cb_all_select.setChecked(pushMessage.getIsSelected());
        } else {
            holder.rl_cb_selext.setVisibility(View.GONE);
        }

        // The red dot shows while ishasfind() is false and is hidden once it returns true.
        if(pushMessage.ishasfind()){
            holder.iv_red_dot.setVisibility(View.GONE);
        }else{
            holder.iv_red_dot.setVisibility(View.VISIBLE);
        }

        holder.tv_push_title.setText(pushMessage.getTitle());
        holder.tv_push_date.setText(pushMessage.getReceivertime());
        holder.tv_push_content.setText(pushMessage.getDescription());

        return convertView;
    }


    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    class ViewHolder {
        RelativeLayout rl_cb_selext;
        CheckBox cb_all_select;
        ImageView iv_red_dot;
        TextView tv_push_title;
        TextView tv_push_date;
        TextView tv_push_content;
    }

}
