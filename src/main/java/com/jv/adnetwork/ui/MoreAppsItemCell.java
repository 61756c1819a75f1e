/*
 * Builds a fixed row in code: a square icon on the left, then a vertical column with a bold black
 * title over a dark gray subtitle. bind fills in only the two texts; the caller loads the icon
 * through getIcon.
 */
package com.jv.adnetwork.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jv.adnetwork.data.MoreAppsDataManager;
import com.jv.adnetwork.utils.GlobalUtils;

/**
 * A row of the more-apps page: the app's icon beside its title and subtitle.
 */
public class MoreAppsItemCell extends LinearLayout {

    private final ImageView icon;
    private final TextView title;
    private final TextView subtitle;

    public MoreAppsItemCell(Context context) {
        super(context);
        // Sizes are given in dp and converted, so at density 1.5 the 8 dp padding becomes 12
        // pixels and the 48 dp icon becomes 72.
        int padding = GlobalUtils.convertDpiToPixels(context, 8);
        int iconSize = GlobalUtils.convertDpiToPixels(context, 48);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Left padding only, which keeps a gap after the icon without adding space at the row's
        // end.
        texts.setPadding(padding, 0, 0, 0);
        title = new TextView(context);
        // A bare number to setTextSize is in scaled pixels, so the title follows the user's font
        // size setting.
        title.setTextSize(17);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextColor(Color.BLACK);
        subtitle = new TextView(context);
        subtitle.setTextColor(Color.DKGRAY);
        texts.addView(title);
        texts.addView(subtitle);
        addView(texts);
    }

    public void bind(MoreAppsDataManager.AppItem item) {
        title.setText(item.getTitle());
        subtitle.setText(item.getSubtitle());
    }

    public ImageView getIcon() {
        return icon;
    }
}
