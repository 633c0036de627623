/*
 * A Dialog with a caller-given theme whose five public methods each only log a short tag plus
 * their argument through LogUtil.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import app.util.LogUtil;

public class PayWebDialog extends Dialog {
    public PayWebDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void closeZf() {
        LogUtil.log("zfColse");
    }

    /**
     * No password is changed here; the user name is only written to the log.
     */
    public void modifyPassword(final String userName) {
        LogUtil.log("modifyPwd:"+userName);
    }

    public void showJsMessage(String show) {
        LogUtil.log("showJsMsg:"+show);
    }

    public void updateRealName(String userInfo) {
        LogUtil.log("usrRn:"+userInfo);
    }

    public void showPayOrder(String orderInfo) {
        LogUtil.log("zfOrder:"+orderInfo);
    }


}
