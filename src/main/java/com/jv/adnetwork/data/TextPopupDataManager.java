package com.jv.adnetwork.data;

public class TextPopupDataManager extends BannerDataManager {
    
    @Override
    public void showBanner() {
        showTextPopup();
    }
}
