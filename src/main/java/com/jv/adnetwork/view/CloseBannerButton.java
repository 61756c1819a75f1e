package com.jv.adnetwork.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The close control of full and custom banners and of the more-apps page: a white X on a red
 * square.
 */
public class CloseBannerButton extends TextView {

    public CloseBannerButton(Context context) {
        super(context);
        setText("X");
        setTypeface(null, Typeface.BOLD);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFFC62828);
        // The button sets no size of its own; the X is centred in whatever size it is laid out
        // with.
        setGravity(Gravity.CENTER);
    }
}
