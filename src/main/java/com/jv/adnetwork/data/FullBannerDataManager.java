/*
 * Banner manager variant whose showBanner draws into the given layout through the inherited
 * showFullBanner.
 */
package com.jv.adnetwork.data;

import android.widget.RelativeLayout;

public class FullBannerDataManager extends BannerDataManager {

    public FullBannerDataManager() {
    }

    @Override
    public void showBanner(RelativeLayout layout) {
        showFullBanner(layout);
    }
}
