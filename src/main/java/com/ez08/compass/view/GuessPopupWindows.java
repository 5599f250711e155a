/*
 * Builds a bottom popup from guess_pop_layout with an up button, a down button and a state line,
 * and stores one guess per index and day. Every read and write goes through key(), which joins the
 * code with today's local date, so a stored guess stops counting once the date changes.
 * showPopupWindow refreshes the state line before each opening. onClick refuses a second guess
 * once one is stored.
 */
package com.ez08.compass.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 猜涨跌: the user guesses whether an index closes up or down. One guess per index and day, kept
 * on the device (preferences "guess", key code + "_" + yyyyMMdd, value "up" or "down").
 */
public class GuessPopupWindows extends PopupWindow implements View.OnClickListener {

    private final Activity activity;
    private final String code;
    private final TextView stateView;

    public GuessPopupWindows(Activity activity, String code) {
        this.activity = activity;
        this.code = code;
        View contentView = View.inflate(activity, R.layout.guess_pop_layout, null);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background together with outside-touchable lets a touch outside the popup
        // close it, without drawing a frame of its own.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        contentView.findViewById(R.id.guess_pop_root).setBackgroundColor(
                CompassApp.THEME_STYLE == 0 ? Color.WHITE : Color.parseColor("#E5E5E9"));
        // The title drops the code's first four characters. A null code or a code of four
        // characters or fewer is shown whole.
        String number = code != null && code.length() > 4 ? code.substring(4) : code;
        ((TextView) contentView.findViewById(R.id.guess_pop_title)).setText("猜 " + number + " 今日涨跌");
        stateView = (TextView) contentView.findViewById(R.id.guess_pop_state);
        contentView.findViewById(R.id.guess_pop_up).setOnClickListener(this);
        contentView.findViewById(R.id.guess_pop_down).setOnClickListener(this);
    }

    /** Opens the popup at the bottom of view's window, or closes it when it is open. */
    public void showPopupWindow(View view) {
        // Calling this again while the popup is open closes it instead of reopening it.
        if (isShowing()) {
            dismiss();
            return;
        }
        showState();
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Once a guess is stored for today, taps only redisplay it, so the first answer cannot be
        // changed.
        if (getGuess() != null) {
            showState();
            return;
        }
        // Any clicked view other than the up button counts as "down". Only the two buttons have
        // this listener.
        String guess = v.getId() == R.id.guess_pop_up ? "up" : "down";
        // apply() writes in the background, but the following getGuess already sees the new value
        // in memory.
        prefs().edit().putString(key(), guess).apply();
        showState();
    }

    private void showState() {
        String guess = getGuess();
        if (guess == null) {
            stateView.setText("今日尚未竞猜");
        } else {
            stateView.setText("up".equals(guess) ? "您已看涨，收盘揭晓" : "您已看跌，收盘揭晓");
        }
    }

    private String getGuess() {
        return prefs().getString(key(), null);
    }

    private String key() {
        // Uses the device's local date. After midnight a new key is built, so the previous day's
        // guess is no longer found and the state line reads as not yet guessed.
        return code + "_" + new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("guess", Context.MODE_PRIVATE);
    }
}
