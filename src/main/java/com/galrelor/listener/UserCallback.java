/*
 * Reports login, logout and user switch; login and switch both carry a LoginResult.
 */
package com.galrelor.listener;

import com.galrelor.model.result.LoginResult;

public interface UserCallback {
    void onLoginResult(LoginResult result);
    void onLogout();
    void onSwitchUser(LoginResult result);
}
