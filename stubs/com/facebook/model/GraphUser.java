package com.facebook.model;

/**
 * Stand-in for the Facebook SDK's signed-in user, a sign-in service that is not rebuilt here. Only
 * its type is used.
 */
public interface GraphUser {
}
