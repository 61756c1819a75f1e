package com.facebook;

/**
 * Stand-in for the Facebook SDK's feed type, a sign-in service that is not rebuilt here. The screens
 * only create one.
 */
public class Feed {
}
