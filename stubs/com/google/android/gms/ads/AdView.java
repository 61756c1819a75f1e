package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's banner view, an ad service that is not rebuilt here. Only its type is used.
 */
public class AdView {
}
