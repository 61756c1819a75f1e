/*
 * Callback contract: one method receives a GraphUser, the other signals logout with a boolean
 * flag.
 */
package com.facebook;

import com.facebook.model.GraphUser;

public interface GetUserInfo {

    void onGetInfo(GraphUser user);

    void onLogOut(boolean isNotExpired);
}
