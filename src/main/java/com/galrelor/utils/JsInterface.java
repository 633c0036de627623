/*
 * Callbacks exposed to web pages through @JavascriptInterface, each turning a page event into
 * native SDK behaviour. These include opening the user-info dialog, saving an account, closing the
 * web views after a real-name result while starting or stopping the play timer, reopening login,
 * opening links in another app, switching or logging out the user, and picking a portrait photo.
 * Every UI action targets the activity returned by App.getCurActivity(). WebView calls these
 * methods on its own background thread, not on the main thread.
 */
package com.galrelor.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.galrelor.account.AccountManager;
import com.galrelor.activity.EjLoginActivity;
import com.galrelor.activity.EjWebDialogActivity;
import com.galrelor.common.App;
import com.galrelor.common.EJYXApi;
import com.galrelor.common.UserStatus;
import com.galrelor.config.AppConfig;
import com.galrelor.core.Notifier;
import com.galrelor.core.NotifyHandler;
import com.galrelor.core.PhotoUploader;
import com.galrelor.core.PlayTimerManager;
import com.galrelor.log.Logger;
import com.galrelor.model.account.Account;
import com.galrelor.widget.WebDrawerManager;

public class JsInterface {

    @JavascriptInterface
    public void JavaScriptToJumppassword() {

        EjWebDialogActivity.startAction(App.getCurActivity(), AppConfig.getUserInfoUrl());
    }

    @JavascriptInterface
    public void JavaScriptSavepassword(String username, String password, String id) {
        // The Account is built from the page's arguments in username, password, id order and added
        // as given.
        Account account = new Account(username, password, id);
        AccountManager.getDefault().addAccount(App.getContext(), account);
    }

    @JavascriptInterface
    public void JavaScriptRealNameResult(String logTime) {
        Logger.d("logTime: %s", logTime);
        EjWebDialogActivity.close();
        WebDrawerManager.hide();

        // Only the string "true" in any letter case starts the timer. Values such as "1" or null
        // stop it.
        if (Boolean.parseBoolean(logTime)) {
            PlayTimerManager.getInstance().start();
        } else {
            PlayTimerManager.getInstance().stop();
        }
    }

    @JavascriptInterface
    public void JavaScriptToJumpLogin() {
        WebDrawerManager.hide();
        EjLoginActivity.startAction(App.getCurActivity());
    }

    @JavascriptInterface
    public void JavaScriptRetrievePassSucceed() {
        EjLoginActivity.startAction(App.getCurActivity());
    }

    @JavascriptInterface
    public void JavascriptToDown(String url) {
        // Uri.parse does not validate the URL; any app that handles ACTION_VIEW for it may open
        // it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            App.getCurActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device opens this link.
            Logger.e(e);
        }
    }

    @JavascriptInterface
    public void JavascriptSwitchUser() {
        WebDrawerManager.hide();
        if (NotifyHandler.getInstance().isSupportSwitchUser()) {
            // The status is set to SWITCHING before EJYXApi.login is called. If switching is not
            // supported, the user is logged out instead.
            AppConfig.setUserStatus(UserStatus.SWITCHING);
            EJYXApi.login(App.getCurActivity());
        } else {
            Notifier.getInstance().logout(App.getCurActivity());
        }
    }

    @JavascriptInterface
    public void JavascriptGoToout(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            App.getCurActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device opens this link.
            Logger.e(e);
        }
    }

    @JavascriptInterface
    public void JavascriptUploadPortrait() {
        PhotoUploader.choose(App.getCurActivity());
    }
}
