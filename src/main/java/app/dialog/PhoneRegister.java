/*
 * Fills a shared BaseDialog with the phone registration form and handles every click through one
 * onClick that dispatches by resource id. The get-code button validates the number and asks SdkApi
 * for a captcha; on success it locks itself for 60 seconds through GetCodeTimer. The register
 * button validates phone, password, code and the agreement checkbox, encrypts "phone|password"
 * with the configured RSA key and calls SdkApi.phoneRegister. A successful registration dismisses
 * the dialog, stores the account through PrivacyPolicyManager and reports the phone number to the
 * SDK callback. Closing swaps the same dialog back to RegisterDialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.SdkApi;
import app.config.AppConfig;
import app.policy.PrivacyPolicyManager;
import app.util.CryptoUtil;
import app.util.MessageToast;
import app.util.ResourceUtil;
import app.util.StringUtil;
import web.WebDialog;

import com.ralvalix.sdk.SDKEntry;

public class PhoneRegister implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_pwd;
    private Button btn_get_code;
    private EditText et_code;
    private Button btn_reg;
    private BaseDialog dialog;
    private ImageView close_btn;
    private TextView tip_btn;
    private TextView private_text;
    private CheckBox cb_register;
    private ImageView down_eye_btn;// 密码的眼睛按钮
    private Context context;
    private boolean pwdShown = false;

    /**
     * The constructor does all the wiring, so creating an instance is enough to switch the dialog
     * to this screen. The context must be an Activity because the click handlers cast it.
     */
    public PhoneRegister(Context context, BaseDialog dialog) {
        this.context = context;
        this.dialog = dialog;
        // The layout is picked by AppConfig.isLandscape. Both layouts must define every id looked
        // up below, or findViewById returns null and the listener setup throws.
        dialog.setContentView(ResourceUtil.getLayout(context, AppConfig.isLandscape ? "yyrh_phone_register_dialog" :
                "yyrh_phone_register_dialog_protrait"));

        et_phone = dialog.findViewById(ResourceUtil.getId(context, "et_user_phone"));
        et_code = dialog.findViewById(ResourceUtil.getId(context, "et_user_code"));
        et_pwd = dialog.findViewById(ResourceUtil.getId(context, "et_user_pwd"));
        btn_get_code = dialog.findViewById(ResourceUtil.getId(context, "btn_get_code"));
        btn_reg = dialog.findViewById(ResourceUtil.getId(context, "et_reg_compete_btn"));
        down_eye_btn = dialog.findViewById(ResourceUtil.getId(context, "down_eye_btn"));
        cb_register = dialog.findViewById(ResourceUtil.getId(context, "cb_register"));
        close_btn = dialog.findViewById(ResourceUtil.getId(context, "close_btn"));

        //用户服务协议
        tip_btn = dialog.findViewById(ResourceUtil.getId(context, "tv_tip"));
        tip_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tip_btn.getPaint().setAntiAlias(true);//抗锯齿
        //隐私政策
        private_text = dialog.findViewById(ResourceUtil.getId(context, "tv_private_policy"));
        private_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        private_text.getPaint().setAntiAlias(true);//抗锯齿
        private_text.setOnClickListener(this);

        down_eye_btn.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        close_btn.setOnClickListener(this);
        tip_btn.setOnClickListener(this);
        btn_reg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click rather than cached. Only the phone length is
        // checked before asking for a code, so a 9-digit entry shows a toast and sends nothing.
        if (v.getId() == ResourceUtil.getId(context, "btn_get_code")) {
            String phone = et_phone.getText().toString();
            if (phone.length() < 10) {
                new MessageToast(context, "blue", context.getString(ResourceUtil.getString(context, "yyrh_pls_input_right_phone"))).show();
                return;
            }
            requestCode((Activity) context, phone, "register");
        } else if (v.getId() == ResourceUtil.getId(context, "et_reg_compete_btn")) {
            register((Activity) context);
        } else if (v.getId() == ResourceUtil.getId(context, "close_btn")) {
            // Builds a RegisterDialog on the same BaseDialog, which replaces this layout instead
            // of closing the dialog.
            new RegisterDialog(context, dialog);
        } else if (v.getId() == ResourceUtil.getId(context, "tv_tip")) {   //用户服务协议
            // The agreement URL adds gcpCode and gameCode as query parameters after
            // AppConfig.h5BaseUrl.
            WebDialog webDialog = new WebDialog(context, ResourceUtil.getStyle(context, "yyrh_base_dialog"), "用户服务协议", AppConfig.h5BaseUrl + "/protocol.html?gcp_code=" + AppConfig.gcpCode + "&game_code=" + AppConfig.gameCode);
            webDialog.show();
        } else if (v.getId() == ResourceUtil.getId(context, "tv_private_policy")) {  //隐私政策
            WebDialog webDialog = new WebDialog(context, ResourceUtil.getStyle(context, "yyrh_base_dialog"), "隐私政策", AppConfig.h5BaseUrl + "/privacy_policy.html?gcp_code=" + AppConfig.gcpCode + "&game_code=" + AppConfig.gameCode);
            webDialog.show();
        } else if (v.getId() == ResourceUtil.getId(context, "down_eye_btn")) {
            // pwdShown is true while the password is shown in plain text. It starts false,
            // matching the masked field.
            if (!pwdShown) {
                pwdShown = true;
                et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                down_eye_btn.setImageResource(ResourceUtil.getImageRes(context, "yyrh_eye_icon_select"));
            } else {
                pwdShown = false;
                et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                down_eye_btn.setImageResource(ResourceUtil.getImageRes(context, "yyrh_eye_icon_normal"));
            }
        }
    }

    /**
     * Checks run in the order phone, password, code, agreement, and the first failure shows its
     * toast and returns before any network call. Minimum lengths are 10 for the phone, 6 for the
     * password and 4 for the code, so a 5-character password stops here even with a valid phone.
     */
    private void register(Activity activity) {
        String phoneCode = et_code.getText().toString();
        String phone = et_phone.getText().toString();
        String pwd = et_pwd.getText().toString();
        if (phone.length() < 10 || StringUtil.isEmpty(phone)) { //用户手机号码
            new MessageToast(context, "blue", context.getString(ResourceUtil.getString(context, "yyrh_pls_input_right_phone"))).show();
            return;
        }

        if (pwd.length() < 6 || StringUtil.isEmpty(pwd)) { //密码
            new MessageToast(context, "blue", context.getString(ResourceUtil.getString(context, "yyrh_pwd_limit_6"))).show();
            return;
        }

        if (phoneCode.length() < 4 || StringUtil.isEmpty(phoneCode)) { //验证码
            new MessageToast(context, "blue", context.getString(ResourceUtil.getString(context, "yyrh_pls_input_right_code"))).show();
            return;
        }


        //是否已经勾选协议
        if (!cb_register.isChecked()) {
            new MessageToast(context, "blue", context.getString(ResourceUtil.getString(context, "yyrh_pls_checked_reg_tip"))).show();
            return;
        }

        // Phone and password travel together as one string joined by a vertical bar and encrypted
        // with AppConfig.rsaPublicKey. Only the verification code and this ciphertext are passed
        // to SdkApi.
        String loginPwd = phone + "|" + pwd;
        String ename = "";
        try {
            ename = CryptoUtil.encrypt(AppConfig.rsaPublicKey, loginPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The register button is locked for three seconds once validation passes, whatever the
        // request's outcome, so taps within that window do nothing.
        startRegisterCountdown();
        SdkApi.phoneRegister(activity, phoneCode, ename, new RegisterListener() {
            @Override
            public void onRegisterSuccess(String message) {
                //销毁弹框
                dialog.dismiss();
                // Saves the plain phone and password together with the message returned by the
                // request.
                PrivacyPolicyManager.getInstance(context).saveAccount(context, phone, pwd, message);
                //回调给用户
                SDKEntry.getSdkInstance().adSdkCallback.onRegisterSuccess(phone);
            }

            @Override
            public void onRegisterFailed(String message) {
                // On failure the dialog stays open and the server's message is shown unchanged.
                new MessageToast(context, "blue", message).show();
            }
        });
    }

    private void startRegisterCountdown() {
        btn_reg.setEnabled(false);
        btn_reg.setText("3s");
        btn_reg.setBackgroundResource(ResourceUtil.getColor(context, "yyrh_black_color_40"));
        RegisterButtonTimer registerButtonTimer = new RegisterButtonTimer(3000, 1000);
        registerButtonTimer.start();
    }

    /**
     * The type argument is passed straight to SdkApi, and this class always sends "register". The
     * countdown starts only after the send succeeds, so a failed send leaves the button usable.
     */
    private void requestCode(Activity activity, String phone, String type) {
        SdkApi.requestPhoneCaptcha(activity, phone, type, new CodeListener() {
            @Override
            public void onSendSuccess(String message) {
                startGetCodeCountdown();
                new MessageToast(context, "green", context.getString(ResourceUtil.getString(context, "yyrh_send_code_success"))).show();
            }

            @Override
            public void onSendFailed(String message) {
                new MessageToast(context, "blue", message).show();
            }
        });
    }

    private void startGetCodeCountdown() {
        btn_get_code.setEnabled(false);
        btn_get_code.setText("60s");
        btn_get_code.setBackgroundResource(ResourceUtil.getDrawable(context, "yyrh_radius_main_color_1dp"));
        // 60000 ms in 1000 ms steps gives about one tick per second, and the "60s" set here shows
        // until the first tick replaces it.
        GetCodeTimer getCodeTimer = new GetCodeTimer(60000, 1000);
        getCodeTimer.start();
    }

    /**
     * 获取验证码的倒计时
     */
    class GetCodeTimer extends CountDownTimer {
        public GetCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns the remaining milliseconds into whole seconds, e.g. 42700 ms
            // shows "42s".
            btn_get_code.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // When the countdown ends the button is re-enabled and its background and label are
            // restored from resources.
            btn_get_code.setEnabled(true);
            btn_get_code.setBackgroundResource(ResourceUtil.getDrawable(context, "yyrh_radius_green_3dp"));
            btn_get_code.setText(ResourceUtil.getString(context, "yyrh_get_phone_code"));
        }
    }

    /**
     * 注册的倒计时
     */
    class RegisterButtonTimer extends CountDownTimer {
        public RegisterButtonTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        /**
         * Counts down in whole seconds over the 3000 ms lock, e.g. 1800 ms left shows "1s".
         */
        @Override
        public void onTick(long millisUntilFinished) {
            btn_reg.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Re-enables registration once the three-second lock ends; no other code in this class
            // enables btn_reg.
            btn_reg.setEnabled(true);
            btn_reg.setBackgroundResource(ResourceUtil.getColor(context, "yyrh_btn1_color"));
            btn_reg.setText(ResourceUtil.getString(context, "yyrh_register_success"));
        }
    }

    /**
     * Callbacks that SdkApi.requestPhoneCaptcha reports through. Both carry a message string, but
     * only the failure message is shown to the user.
     */
    public interface CodeListener {
        void onSendSuccess(String message);

        void onSendFailed(String message);
    }

    /**
     * Result callback for SdkApi.phoneRegister; on success its message is what gets saved with the
     * account.
     */
    public interface RegisterListener {
        void onRegisterSuccess(String message);

        void onRegisterFailed(String error);
    }
}
