/*
 * Shows the account login screen inside a BaseDialog, which can also be switched to RegisterDialog
 * or ForgetPwdDialog content. The constructor sets the layout, prefills account and password from
 * the "yyrh" preferences, and loads saved accounts from the local user table, newest first, into
 * an AccountAdapter behind a drop-down list. A login validates the input, locks the button for
 * three seconds and calls SdkApi.userLogin. On success the dialog is dismissed and the credentials
 * and result go to PrivacyPolicyManager; a failure is also reported to the SDK's login callback.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.callback.LoginCallback;

import java.util.ArrayList;

import account.AccountAdapter;
import account.AccountDbHelper;
import account.AccountItem;
import app.api.SdkApi;
import app.config.AppConfig;
import app.policy.PrivacyPolicyManager;
import app.util.MessageToast;
import app.util.ResourceUtil;
import app.util.StringUtil;

/**
 * @description 登录弹窗
 */
public class LoginDialog implements View.OnClickListener {
    private Context context;
    private BaseDialog dialog;
    private Button loginButton, registerButton, forgetPwdButton;
    private EditText accountEdit, pwdEdit;
    private ImageView eyeButton, arrowButton;
    /**
     * Mirrors whether the drop-down is showing; onClick uses it to choose between showing and
     * hiding.
     */
    private boolean listVisible = false;
    private boolean passwordVisible = false;
    private AccountAdapter accountAdapter;
    private ListView accountList;
    /**
     * Shown in place of the list when there are no saved accounts.
     */
    public TextView emptyText;
    /**
     * Reassigned on every loadAccounts call.
     */
    AccountDbHelper dbHelper;

    public LoginDialog(Context c, BaseDialog d) {
        this.context = c;
        this.dialog = d;
        if (AppConfig.isLandscape){
            dialog.setContentView(ResourceUtil.getLayoutId(context, "yyrh_login_dialog"));
        }else {
            dialog.setContentView(ResourceUtil.getLayoutId(context, "yyrh_login_dialog_protrait"));
        }
        loginButton = dialog.findViewById(ResourceUtil.getId(context, "yyrh_enter_btn"));
        registerButton = dialog.findViewById(ResourceUtil.getId(context, "yyrh_reg_btn"));
        accountList = dialog.findViewById(ResourceUtil.getId(context, "account_listview"));
        accountEdit = dialog.findViewById(ResourceUtil.getId(context, "yyrh_user_edit"));
        pwdEdit = dialog.findViewById(ResourceUtil.getId(context, "yyrh_pwd_edit"));
        arrowButton = dialog.findViewById(ResourceUtil.getId(context, "down_btn"));
        eyeButton = dialog.findViewById(ResourceUtil.getId(context, "down_eye_btn"));
        emptyText = dialog.findViewById(ResourceUtil.getId(context, "list_text"));
        forgetPwdButton = dialog.findViewById(ResourceUtil.getId(context, "yyrh_forget_pwd_btn"));

        arrowButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);

        // When a key is missing, the "" default leaves the field empty; ForgetPwdDialog writes
        // these same keys after a reset.
        SharedPreferences sharedPreferences = context.getSharedPreferences("yyrh", Context.MODE_PRIVATE);
        String takeAccount = sharedPreferences.getString("username", "");
        String takePwd = sharedPreferences.getString("password", "");
        accountEdit.setText(takeAccount);
        pwdEdit.setText(takePwd);

        // The password is masked from the start, which matches passwordVisible starting as false.
        pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // 创建 AccountAdapter 并传入数据
        accountAdapter = new AccountAdapter(this, context, loadAccounts());
        accountList.setAdapter(accountAdapter);
        // 设置选项点击监听器
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's own accounts list, which is the same list the
                // ListView renders.
                accountEdit.setText(accountAdapter.accounts.get(position).name);
                pwdEdit.setText(accountAdapter.accounts.get(position).password);
                hideAccountList();
            }
        });
    }

    //--------------------------------获取本地保存的所有账号---------------------------------------
    private ArrayList<AccountItem> loadAccounts() {
        ArrayList<AccountItem> accountItems=new ArrayList<>();
        dbHelper=new AccountDbHelper(context);
        // 获取可读的 SQLiteDatabase 实例
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // 执行查询
        Cursor cursor = db.rawQuery("select name,pwd from user order by time desc", null);
        // 遍历结果集
        while (cursor.moveToNext()) {
            AccountItem accountItem = new AccountItem();
            // Column indexes 0 and 1 follow the select order, name then pwd.
            accountItem.name=cursor.getString(0);
            accountItem.password=cursor.getString(1);

            accountItems.add(accountItem);
        }

        cursor.close();
        db.close();

        return accountItems;
    }


    private void login(String account, String pwd) {
        // The checks run in a fixed order: empty account, empty password, account length, password
        // length. For example, "abc" with an empty password shows the password-needed message, not
        // the length one.
        if (StringUtil.isEmpty(account)) {
            new MessageToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_band_need_account"))).show();
            return;
        }
        if (StringUtil.isEmpty(pwd)) {
            new MessageToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_band_need_pwd"))).show();
            return;
        }
        if (account.length() < 6) {
            new MessageToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_account_limit_6"))).show();
            return;
        }
        if (pwd.length() < 6) {
            new MessageToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pwd_limit_6"))).show();
            return;
        }
        //防止连点
        startLoginCountDown();
        // The cast requires the context to be an Activity.
        SdkApi.userLogin(true, (Activity) context, account, pwd, new LoginCallback() {
            @Override
            public void onLoginSuccess(String result) {
                // The dialog is dismissed before the handoff, so the post-login flow runs without
                // the login screen.
                dialog.dismiss();
                PrivacyPolicyManager.getInstance(context).handleLoginSuccess(context,account,pwd,result);
            }

            @Override
            public void onLoginFailed(String errorMessage) {
                new MessageToast(context, "blue", errorMessage).show();
                // Only onLoginFailed is forwarded to the SDK's loginCall; onLoginError shows a
                // toast and nothing more.
                SDKEntry.getSdkInstance().loginCall.onLoginFailed(errorMessage);
            }

            @Override
            public void onLoginError(String errorMessage) {
                new MessageToast(context, "blue", errorMessage).show();
            }
        });
    }

    //--------------------------------控制下拉栏显隐-----------------------------------------
    // 隐藏账号列表
    private void hideAccountList() {
        // The arrow icon is reset here as well, so picking an account restores it even though no
        // arrow click happened.
        accountList.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        listVisible = false;
        arrowButton.setImageResource(ResourceUtil.getMipmapId(context, "yyrh_arrow_normal"));
    }

    // 显示账号列表
    private void showAccountList() {
        // With no saved accounts only emptyText is made visible, and the list's own visibility is
        // left unchanged.
        if (accountAdapter.accounts.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            accountList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
        listVisible = true;
    }

    /**
     * 防止反复点击
     */
    private void startLoginCountDown() {
        loginButton.setEnabled(false);
        // The "3s" label matches the 3000 ms timer below, which ticks every 1000 ms.
        loginButton.setText("3s");
        loginButton.setBackgroundResource(ResourceUtil.getColorId(context, "yyrh_black_color_40"));
        LoginCountDownTimer loginCountDownTimer = new LoginCountDownTimer(3000, 1000);
        loginCountDownTimer.start();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(context, "yyrh_enter_btn")) {
            String account=accountEdit.getText().toString();
            String pwd=pwdEdit.getText().toString();
            login(account,pwd);
        } else if (v.getId() == ResourceUtil.getId(context, "yyrh_reg_btn")) {//注册
              // The new RegisterDialog takes over the same BaseDialog, and this object's views are
              // replaced.
              new RegisterDialog(context,dialog);
        } else if (v.getId() == ResourceUtil.getId(context, "yyrh_forget_pwd_btn")) {//找回密码
            new ForgetPwdDialog(context,dialog);
        } else if (v.getId() == ResourceUtil.getId(context, "down_eye_btn")) {//操作小眼睛
            //切换密码显隐
            if (!passwordVisible) {
                passwordVisible = true;
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeButton.setImageResource(ResourceUtil.getMipmapId(context, "yyrh_eye_icon_select"));
            } else {
                passwordVisible = false;
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeButton.setImageResource(ResourceUtil.getMipmapId(context, "yyrh_eye_icon_normal"));
            }
        } else if (v.getId() == ResourceUtil.getId(context, "down_btn")) {//操作下拉箭头
            if (!listVisible) {
                arrowButton.setImageResource(ResourceUtil.getMipmapId(context, "yyrh_arrow_select"));
                showAccountList();
            } else {
                arrowButton.setImageResource(ResourceUtil.getMipmapId(context, "yyrh_arrow_normal"));
                hideAccountList();
            }
        }
    }


    /**
     * 登录按钮倒计时
     */
    class LoginCountDownTimer extends CountDownTimer {
        public LoginCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 2300 ms remaining reads "2s".
            loginButton.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            loginButton.setEnabled(true);
            loginButton.setBackgroundResource(ResourceUtil.getColorId(context, "yyrh_btn1_color"));
            // Passing an int to setText treats it as a string resource id, which restores the
            // normal login label.
            loginButton.setText(ResourceUtil.getStringId(context, "yyrh_enter_game"));
        }

    }

}
