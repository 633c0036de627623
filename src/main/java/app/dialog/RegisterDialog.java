/*
 * Puts the quick account registration form into a shared BaseDialog, prefilled with a random
 * account and password, and routes all clicks through one onClick keyed by resource id.
 * Registering validates locally, then calls SdkApi.fastRegister. Success dismisses the dialog,
 * marks the user as no longer a tourist, stores the account through PrivacyPolicyManager and
 * reports the account name to the SDK callback. Other buttons open the agreement pages in a
 * WebDialog or swap the same BaseDialog to LoginDialog or PhoneRegister.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.config.AppConfig;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.callback.RegisterCallback;
import app.api.SdkApi;
import app.policy.PrivacyPolicyManager;
import util.DialogUtil;
import app.util.MessageToast;
import app.util.ResourceUtil;
import app.util.StringUtil;
import web.WebDialog;

public class RegisterDialog implements View.OnClickListener {
    private EditText et_account;
    private EditText et_pwd;

    private Button reg_phone_btn;

    private BaseDialog dialog;

    private CheckBox cb_register;
    private TextView tip_btn;
    private TextView private_text;
    private Button btn_back;//注册返回按钮
    private Button btn_reg;//立即激活按钮
    private Context context;


    /**
     * Construction alone switches the shared dialog to this layout. The context must be an
     * Activity because register casts it.
     */
    public RegisterDialog(Context context, BaseDialog dialog) {
        this.dialog = dialog;
        this.context = context;
        dialog.setContentView(ResourceUtil.getLayout(context, AppConfig.isLandscape ? "yyrh_register_dialog" : "yyrh_register_dialog_protrait"));
        btn_back = dialog.findViewById(ResourceUtil.getId(context, "reg_back_btn"));
        btn_reg = dialog.findViewById(ResourceUtil.getId(context, "reg_compete_btn"));
        et_account = dialog.findViewById(ResourceUtil.getId(context, "reg_account_edit"));
        et_pwd = dialog.findViewById(ResourceUtil.getId(context, "reg_pwd_edit"));
        cb_register = dialog.findViewById(ResourceUtil.getId(context, "cb_register"));
        tip_btn = dialog.findViewById(ResourceUtil.getId(context, "tv_tip"));
        tip_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tip_btn.getPaint().setAntiAlias(true);//抗锯齿
        //隐私政策
        private_text = dialog.findViewById(ResourceUtil.getId(context, "tv_private_policy"));
        private_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        private_text.getPaint().setAntiAlias(true);//抗锯齿
        private_text.setOnClickListener(this);

        reg_phone_btn = dialog.findViewById(ResourceUtil.getId(context, "reg_phone_btn"));

        // The prefill gives a 10-character account ("yyn" plus 7) and a 7-character password, both
        // inside the 6 to 20 limits checked in register. The letter prefix also keeps the account
        // from being all digits.
        et_account.setText("yyn" + StringUtil.randomString(7));
        et_pwd.setText(StringUtil.randomString(7));

        btn_back.setOnClickListener(this);
        btn_reg.setOnClickListener(this);
        tip_btn.setOnClickListener(this);
        reg_phone_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(context, "reg_compete_btn")) {  //注册
            // The three-second lock starts before validation, so even a rejected form disables the
            // button until the timer ends.
            startCountdown();
            String account = et_account.getText().toString();
            String pwd = et_pwd.getText().toString();
            register(account, pwd);
        } else if (v.getId() == ResourceUtil.getId(context, "reg_back_btn")) {   //返回登录
            // Hands the same BaseDialog to LoginDialog, replacing this screen rather than closing
            // it.
            new LoginDialog(context,dialog);
        } else if (v.getId() == ResourceUtil.getId(context, "tv_tip")) {   //用户服务协议
            WebDialog webDialog = new WebDialog(context, ResourceUtil.getStyle(context, "yyrh_base_dialog"), "用户服务协议", AppConfig.h5BaseUrl + "/protocol.html?gcp_code=" + AppConfig.gcpCode + "&game_code=" + AppConfig.gameCode);
            webDialog.show();
        } else if (v.getId() == ResourceUtil.getId(context, "tv_private_policy")) {  //隐私政策
            WebDialog webDialog = new WebDialog(context, ResourceUtil.getStyle(context, "yyrh_base_dialog"), "隐私政策", AppConfig.h5BaseUrl + "/privacy_policy.html?gcp_code=" + AppConfig.gcpCode + "&game_code=" + AppConfig.gameCode);
            webDialog.show();
        } else if (v.getId() == ResourceUtil.getId(context, "reg_phone_btn")) {  //手机号注册
            new PhoneRegister(context, dialog);
        }
    }

    private void startCountdown() {
        btn_reg.setEnabled(false);
        btn_reg.setText("3s");
        btn_reg.setBackgroundResource(ResourceUtil.getColor(context, "yyrh_black_color_40"));
        RegisterButtonTimer registerButtonTimer = new RegisterButtonTimer(3000, 1000);
        registerButtonTimer.start();
    }

    /**
     * Checks run in order: agreement box, empty account, all-digit account, empty password, then
     * lengths. The first failure shows its toast and returns. For example, "12345678" fails the
     * digit check, and "abc12" passes it but fails the 6 to 20 length rule.
     */
    private void register(String account, String pwd) {
        if (!cb_register.isChecked()) {
            new MessageToast(context, "blue", context.getString(ResourceUtil.getString(context, "yyrh_pls_checked_reg_tip"))).show();
            return;
        }
        if (StringUtil.isEmpty(account)) {
            //为空提示
            new MessageToast(context, "blue", context.getString(ResourceUtil.getString(context, "yyrh_band_need_account"))).show();
            return;
        }
        if (StringUtil.isAllDigits(account)) {
            //账号不能全为数字
            new MessageToast(context, "blue", context.getString(ResourceUtil.getString(context, "yyrh_acount_not_only_number"))).show();
            return;
        }

        if (StringUtil.isEmpty(pwd)) {
            //密码为空
            new MessageToast(context, "blue", context.getString(ResourceUtil.getString(context, "yyrh_band_need_pwd"))).show();
            return;
        }

        if (account.length() < 6 || account.length() > 20) {
            //账号长度
            new MessageToast(context, "blue", context.getString(ResourceUtil.getString(context, "yyrh_regist_account_error"))).show();
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            //密码长度
            new MessageToast(context, "blue", context.getString(ResourceUtil.getString(context, "yyrh_regist_pwd_error"))).show();
            return;
        }

        SdkApi.fastRegister((Activity) context, account, pwd, new RegisterCallback() {
            @Override
            public void onRegisterSuccess(String message) {
                // DialogUtil decides from the context and dialog whether the extra screen tip is
                // shown; the rest of the success path runs either way.
                if(DialogUtil.shouldShowTip(context, dialog)) {
                    new MessageToast(context, "green", context.getString(ResourceUtil.getString(context, "yyrh_register_screen_tip"))).show();
                }
                //登录的游客变成注册的用户
                dialog.dismiss();
                // The flag is a static field in AppConfig, so any code reading isTourist
                // afterwards sees false.
                AppConfig.isTourist=false;
                // The plain account and password are saved with the server's success message.
                PrivacyPolicyManager.getInstance(context).saveAccount(context, account, pwd, message);
                //回调给用户
                SDKEntry.getSdkInstance().adSdkCallback.onRegisterSuccess(account);
            }

            @Override
            public void onRegisterFailed(String error) {
                // Failure keeps the dialog open with the form as entered and shows the error text.
                new MessageToast(context, "blue", error).show();
            }
        });
    }

    /**
     * Locks btn_reg for 3000 ms and shows the whole seconds left by integer division, e.g. 2400 ms
     * shows "2s".
     */
    class RegisterButtonTimer extends CountDownTimer {
        public RegisterButtonTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            btn_reg.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // btn_reg is re-enabled only here, with its background and label restored from
            // resources.
            btn_reg.setEnabled(true);
            btn_reg.setBackgroundResource(ResourceUtil.getColor(context, "yyrh_btn1_color"));
            btn_reg.setText(ResourceUtil.getString(context, "yyrh_register_success"));
        }
    }
}
