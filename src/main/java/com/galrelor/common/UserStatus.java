package com.galrelor.common;

/**
 * Login state held in AppConfig; loginConfig leaves SWITCHING unchanged.
 */
public enum UserStatus {
    NOT_LOGIN,     // 未登录
    ALREADY_LOGIN,  // 已登录
    ALREADY_LOGOUT, // 已注销
    SWITCHING       // 正在切换账号
}
