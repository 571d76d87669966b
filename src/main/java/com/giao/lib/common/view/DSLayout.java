package com.giao.lib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.giao.lib.common.R;

/**
 * Covers a list with its state: {@link #GONE} hides it, {@link #EMPTY} says nothing was found,
 * {@link #ERROR} says the request failed and shows a button.
 */
public class DSLayout extends LinearLayout {
    public static final int EMPTY = 17;
    public static final int ERROR = 18;
    private final TextView text;
    private final Button button;

    public DSLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        button = new Button(context);
        button.setText(R.string.retry);
        addView(text);
        addView(button);
    }

    public void setState(int state) {
        setVisibility(state == GONE ? GONE : VISIBLE);
        text.setText(state == ERROR ? R.string.state_error : R.string.state_empty);
        button.setVisibility(state == ERROR ? VISIBLE : GONE);
    }

    public void setButtonClick(OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
