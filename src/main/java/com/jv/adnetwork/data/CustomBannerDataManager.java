/*
 * Banner manager variant whose showBanner draws into the given layout through the inherited
 * showCustomBanner.
 */
package com.jv.adnetwork.data;

import android.widget.RelativeLayout;

public class CustomBannerDataManager extends BannerDataManager {

    public CustomBannerDataManager() {
    }

    @Override
    public void showBanner(RelativeLayout relative) {
        showCustomBanner(relative);
    }

}
