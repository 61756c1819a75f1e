/*
 * Banner manager whose showBanner shows a text popup instead.
 */
package com.jv.adnetwork.data;

public class TextPopupDataManager extends BannerDataManager {
    
    public void showBanner() {
        showTextPopup();
    }
}
