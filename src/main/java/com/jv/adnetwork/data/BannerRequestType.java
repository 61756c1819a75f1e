package com.jv.adnetwork.data;

/**
 * Banner need send data to the server like AdvertRequest, SendBannerImpression, SendBannerClick
 */
enum BannerRequestType {
    /**
     * Kinds of requests a banner sends to the server.
     */
    AdvertRequest, SendBannerImpression, SendBannerClick, SendPopupClick, SendPopupImpression
}
