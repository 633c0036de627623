/*
 * Shows the most recent account with its login-type icon and the time since its last login. The
 * user can log in with it in one tap, pick another saved account from a drop-down, or go to the
 * full login form. initView binds the views and sets the listeners. initData loads the last login
 * account through updateCurrentAccount, which sets mCurrentAccount and refreshes the name,
 * interval text and icon. The login button and the other-account link both read mCurrentAccount.
 */
package com.galrelor.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrelor.account.AccountManager;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.model.account.Account;
import com.galrelor.model.response.RequestResult;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ResUtil;
import com.galrelor.utils.TimeUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.widget.AccountListPopupWindow;

public class EjAccountSelectorFragment extends EjBaseFragment {

    private ViewGroup mAccountLayout;
    private ImageView mIconIv;
    private TextView mAccountTv;
    private TextView mLastTimeTv;
    private Button mLoginBtn;
    private TextView mOtherTv;

    /**
     * The account shown on screen; updateCurrentAccount replaces it, and login, the other-account
     * link, the interval text and the icon all read it.
     */
    private Account mCurrentAccount;

    public static Fragment newInstance() {
        return new EjAccountSelectorFragment();
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getActivity(), "ej_view_account_selector");
    }

    @Override
    protected void initView(View rootView) {
        mAccountLayout = (ViewGroup) ResUtil.getView(rootView, "ej_account_selector_account_rl");
        mIconIv = (ImageView) ResUtil.getView(rootView, "ej_account_selector_icon_iv");
        mAccountTv = (TextView) ResUtil.getView(rootView, "ej_account_selector_account_tv");
        mLastTimeTv = (TextView) ResUtil.getView(rootView, "ej_account_selector_last_time_tv");
        mLoginBtn = (Button) ResUtil.getView(rootView, "ej_account_selector_login_btn");
        mOtherTv = (TextView) ResUtil.getView(rootView, "ej_account_selector_other_tv");
        initEvent();
    }

    protected void initEvent() {
        // Tapping the account row opens the saved-account list over the row itself.
        mAccountLayout.setOnClickListener(v -> showAccountSelectorPopupWindow(mAccountLayout));
        mLoginBtn.setOnClickListener(v -> login());
        // Opens the login form prefilled with the current account's name and password, so
        // autoInputAccount can use them directly.
        mOtherTv.setOnClickListener(v -> addFragment(EjAccountLoginFragment.newInstance(mCurrentAccount.getUserName(), mCurrentAccount.getPassword())));
    }

    @Override
    protected void initData() {
        updateCurrentAccount(AccountManager.getDefault().getLastLoginAccount());
    }

    /**
     * The popup takes the anchor's width. showAsDropDown places it below the anchor, and the
     * negative y offset equal to the anchor's height moves it up so its top lines up with the
     * row's top and covers the row. Example: a row 120 pixels tall is shown with offset -120.
     */
    private void showAccountSelectorPopupWindow(View anchorView) {
        AccountListPopupWindow popupWindow = new AccountListPopupWindow(getActivity(), anchorView.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(anchorView, 0, -anchorView.getHeight());
        // Adding a user swaps in a login form created without arguments, unlike the other-account
        // link, which passes the current credentials.
        popupWindow.setAddUserListener(() -> replaceFragment(new EjAccountLoginFragment()));
        // Choosing an entry makes it the current account and refreshes the row.
        popupWindow.setSelectAccountListener(account -> updateCurrentAccount(account));
    }

    /**
     * The field is assigned first because both helpers below read mCurrentAccount rather than the
     * parameter.
     */
    private void updateCurrentAccount(Account account) {
        mCurrentAccount = account;
        mAccountTv.setText(account.getUserName());
        showLoginInterval();
        showIconByUserType();
    }

    /**
     * Shows the largest unit whose value is above zero: days, then hours, then minutes, otherwise
     * the just-now text. Example: if millisToDay gives 0 and millisToHour gives 3, the hour string
     * is formatted with 3 and minutes are never computed.
     */
    private void showLoginInterval() {
        long interval = mCurrentAccount.getLastLoginIntervalMillis();
        String text;
        int day = TimeUtil.millisToDay(interval);
        if (day > 0) {
            text = ResUtil.getString(getContext(), "ej_account_selector_last_time_day", day);
        } else {
            int hour = TimeUtil.millisToHour(interval);
            if (hour > 0) {
                text = ResUtil.getString(getContext(), "ej_account_selector_last_time_hour", hour);
            } else {
                int minute = TimeUtil.millisToMinute(interval);
                if (minute > 0) {
                    text = ResUtil.getString(getContext(), "ej_account_selector_last_time_minute", minute);
                } else {
                    text = ResUtil.getString(getContext(), "ej_account_selector_last_time_just_now");
                }
            }
        }
        mLastTimeTv.setText(text);
    }

    /**
     * Maps each listed user type to its drawable; a type with no case here leaves the previous
     * icon in place.
     */
    private void showIconByUserType() {
        switch (mCurrentAccount.getUserType()) {
            case VISITOR:
                mIconIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), ResIdUtil.getDrawableId(getActivity(), "ej_ic_quick_game")));
                break;
            case PHONE:
                mIconIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), ResIdUtil.getDrawableId(getActivity(), "ej_ic_phone_login")));
                break;
            case ACCOUNT:
                mIconIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), ResIdUtil.getDrawableId(getActivity(), "ej_ic_account_login")));
                break;
            case GOOGLE:
                mIconIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), ResIdUtil.getDrawableId(getActivity(), "ej_ic_google")));
                break;
            case FACEBOOK:
                mIconIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), ResIdUtil.getDrawableId(getActivity(), "ej_ic_facebook")));
                break;
            case LINE:
                mIconIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), ResIdUtil.getDrawableId(getActivity(), "ej_ic_line")));
                break;
        }
    }

    private void login() {
        // Logs in with the current account's stored name and password. Success reports
        // loginSuccess and closes the activity, while failure and error both toast the message.
        CommonApiRequest.getDefault().accountLogin(getActivity(), mCurrentAccount.getUserName(), mCurrentAccount.getPassword(), new HttpRequestListenerHelper() {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                OfficialSdk.getInstance().getSdkCallbacks().loginSuccess(result);
                finishActivity();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(getActivity(), msg);
            }
        });
    }
}
