/*
 * Drives a phone-based password reset screen inside a shared BaseDialog. The constructor swaps the
 * dialog's content to a landscape or portrait layout and routes clicks on four views to onClick.
 * Requesting a code checks the phone length and calls SdkApi.requestPhoneCaptcha; only a
 * successful send starts a 60-second timer that disables the code button. Confirming checks phone,
 * code and password, then calls SdkApi.phoneResetPassword. On success it stores the new
 * credentials in the "yyrh" preferences and the user table, and a LoginDialog takes over the same
 * BaseDialog, as it also does when the close button is tapped.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import account.AccountDbHelper;
import app.api.SdkApi;
import app.config.AppConfig;
import app.util.MessageToast;
import app.util.ResourceUtil;
import app.util.StringUtil;

/**
 * @description 找回密码弹窗
 */
public class ForgetPwdDialog implements View.OnClickListener {
    private Context context;
    private BaseDialog dialog;
    private EditText phoneEdit, codeEdit, pwdEdit;
    private Button getCodeButton, confirmButton;
    private ImageView closeButton, eyeButton;
    /**
     * Flipped on each eye click; true means the password field currently shows plain text.
     */
    private boolean passwordVisible = false;

    public ForgetPwdDialog(Context context, BaseDialog dialog) {
        this.context = context;
        this.dialog = dialog;
        // AppConfig.isLandscape is read only here, so this screen keeps the layout chosen at
        // construction.
        if (AppConfig.isLandscape){
            dialog.setContentView(ResourceUtil.getLayoutId(context, "yyrh_phone_find_pwd_dialog"));
        }else {
            dialog.setContentView(ResourceUtil.getLayoutId(context, "yyrh_phone_find_pwd_dialog_protrait"));
        }

        // The views can only be found after setContentView, and every id below must exist in both
        // layouts, because the listener calls that follow dereference each view without a null
        // check.
        phoneEdit = dialog.findViewById(ResourceUtil.getId(context, "et_user_phone"));
        codeEdit = dialog.findViewById(ResourceUtil.getId(context, "et_user_code"));
        pwdEdit = dialog.findViewById(ResourceUtil.getId(context, "et_user_pwd"));
        getCodeButton = dialog.findViewById(ResourceUtil.getId(context, "btn_get_code"));
        confirmButton = dialog.findViewById(ResourceUtil.getId(context, "reg_compete_btn"));
        eyeButton = dialog.findViewById(ResourceUtil.getId(context, "down_eye_btn"));
        closeButton = dialog.findViewById(ResourceUtil.getId(context, "close_btn"));

        eyeButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 验证码倒计时
     */
    private void startCountDown() {
        // The button is disabled at once so that no second code request can be sent while the
        // countdown runs.
        getCodeButton.setEnabled(false);
        getCodeButton.setText("60s");
        getCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "yyrh_radius_main_color_1dp"));
        // With 60000 ms and a 1000 ms interval, the timer ticks about once a second for a minute,
        // then onFinish makes the button usable again.
        GetCodeTimer getCodeTimer = new GetCodeTimer(60000, 1000);
        getCodeTimer.start();
    }
    /**
     * 发送验证码
     */
    private void requestCode(Activity activity, String phone, String codeType) {
        // The countdown starts only in onSendSuccess, so after a failed send the button stays
        // enabled and the user can retry immediately.
        SdkApi.requestPhoneCaptcha(activity, phone, codeType, new PhoneRegister.CodeListener() {
            @Override
            public void onSendFailed(String s) {
                new MessageToast(context, "blue", s).show();
            }
            @Override
            public void onSendSuccess(String s) {
                startCountDown();
                new MessageToast(context, "green", context.getString(ResourceUtil.getStringId(context, "yyrh_send_code_success"))).show();
            }
        });
    }

    /**
     * 验证码倒计时
     */
    class GetCodeTimer extends CountDownTimer {
        public GetCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms remaining is shown as "59s".
            getCodeButton.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "yyrh_radius_main_color_1dp"));
            // Passing an int to setText treats it as a string resource id, which puts back the
            // button's normal label.
            getCodeButton.setText(ResourceUtil.getStringId(context, "yyrh_get_phone_code"));
        }

    }

    /**
     * 重置密码
     */
    private void resetPassword(Activity activity,String phone,String code,String pwd){
        // SdkApi.phoneResetPassword takes the new password before the code, the reverse of this
        // method's parameter order.
        SdkApi.phoneResetPassword(activity, phone, pwd, code, new Callback() {
            @Override
            public void onSuccess(final String message) {
                //更新本地记录
                SharedPreferences sharedPreferences = context.getSharedPreferences("yyrh", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("username", phone);
                editor.putString("password", pwd);
                editor.commit();

                // The time is stored as epoch milliseconds, and LoginDialog sorts saved accounts
                // by this column in descending order, so the reset account is listed first.
                String time = System.currentTimeMillis()+"";
                // 转义单引号，避免拼接的 SQL 出错
                String safePhone = phone.replace("'", "''");
                String safePwd = pwd.replace("'", "''");
                // Deleting before inserting replaces any earlier row for this phone instead of
                // adding a second one beside it.
                String deleteSql = "delete from user where name = '"+safePhone+"'";
                String insertSql = "insert into user(name,pwd,time) values('" + safePhone + "','" + safePwd + "','" + time + "')";
                AccountDbHelper.execute(context, deleteSql);
                AccountDbHelper.execute(context, insertSql);

                // Building a LoginDialog rebinds the same BaseDialog to the login layout, which
                // replaces this screen's views.
                new LoginDialog(context,dialog);
                new MessageToast(context, "green", message).show();
            }

            @Override
            public void onFailure(String errMsg) {
                new MessageToast(context, "blue", errMsg).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(context, "btn_get_code")) {//获取验证码
            String phone=phoneEdit.getText().toString();
            // Only the length is checked before any network call: a 9-character entry is rejected,
            // and 10 or more characters are accepted.
            if (phone.length()<10){
                new MessageToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pls_input_right_phone"))).show();
                return;
            }
            // The cast requires the context to be an Activity; any other context throws
            // ClassCastException.
            requestCode((Activity) context, phone, "modify_pwd");
        } else if (v.getId() == ResourceUtil.getId(context, "reg_compete_btn")) {//重置密码
            String phone=phoneEdit.getText().toString();
            String code=codeEdit.getText().toString();
            String pwd=pwdEdit.getText().toString();
            if (phone.length()<10){
                new MessageToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pls_input_right_phone"))).show();
                return;
            }
            // The code needs at least 4 characters and the password at least 6. The first check
            // that fails shows its toast and stops, so at most one message appears per tap.
            if (code.length()<4 || StringUtil.isEmpty(code)){
                new MessageToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pls_input_right_code"))).show();
                return;
            }
            if (pwd.length()<6 || StringUtil.isEmpty(pwd)){
                new MessageToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pwd_limit_6"))).show();
                return;
            }
            resetPassword((Activity) context, phone, code, pwd);
        } else if (v.getId() == ResourceUtil.getId(context, "close_btn")) {//返回登录
            // Closing returns to the login layout without saving anything.
            new LoginDialog(context,dialog);
        } else if (v.getId() == ResourceUtil.getId(context, "down_eye_btn")) {//小眼睛
            //切换密码显隐
            if (!passwordVisible) {
                passwordVisible = true;
                // HideReturnsTransformationMethod shows the text as typed, and
                // PasswordTransformationMethod masks it again.
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeButton.setImageResource(ResourceUtil.getMipmapId(context, "yyrh_eye_icon_select"));
            } else {
                passwordVisible = false;
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeButton.setImageResource(ResourceUtil.getMipmapId(context, "yyrh_eye_icon_normal"));
            }
        }
    }

    /**
     * This is the result contract for phoneResetPassword: onSuccess gets the server message shown
     * in the green toast, and onFailure gets the error shown in the blue one.
     */
    public interface Callback {
        void onSuccess(String result);

        void onFailure(String errorMessage);
    }
}
