package com.ez08.compass.view.tablayout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;

/**
 * The "more" menu of the stock detail screen's bottom bar, shown at the bottom of the screen. The
 * guess entry is offered for indices and boards (isZ) only; the menu only reports the choice, the
 * screen acts on it.
 */
public class MorePopWindows extends PopupWindow implements View.OnClickListener {

    public interface onButtonListenner {
        void guess();

        void share();

        void warn();
    }

    private onButtonListenner listenner;

    public MorePopWindows(Activity activity, boolean isZ) {
        View contentView = View.inflate(activity, R.layout.more_pop_layout, null);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        contentView.findViewById(R.id.more_pop_root).setBackgroundColor(
                CompassApp.THEME_STYLE == 0 ? Color.WHITE : Color.parseColor("#E5E5E9"));
        View guess = contentView.findViewById(R.id.more_pop_guess);
        guess.setVisibility(isZ ? View.VISIBLE : View.GONE);
        guess.setOnClickListener(this);
        contentView.findViewById(R.id.more_pop_share).setOnClickListener(this);
        contentView.findViewById(R.id.more_pop_warn).setOnClickListener(this);
    }

    public void setOnButtonListenner(onButtonListenner listenner) {
        this.listenner = listenner;
    }

    /** Opens the menu at the bottom of view's window, or closes it when it is open. */
    public void showPopupWindow(View view) {
        if (isShowing()) {
            dismiss();
        } else {
            showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (listenner == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.more_pop_guess:
                listenner.guess();
                break;
            case R.id.more_pop_share:
                listenner.share();
                break;
            case R.id.more_pop_warn:
                listenner.warn();
                break;
        }
    }
}
