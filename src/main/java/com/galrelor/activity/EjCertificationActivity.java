/*
 * Starts a dialog that takes a real name and id number and sends them to the server, reporting to
 * a caller-supplied callback. startAction parks the callback in a static field before launch.
 * takeCallback reads and clears it in one step, so whichever path takes it first (success, failure
 * or finish) is the only one to report. Both outcome paths take the callback before calling
 * finish, so finish's cancel report fires only when the screen closes without an answer.
 */
package com.galrelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.CertificationCallback;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.model.response.CertificationRsp;
import com.galrelor.model.response.RequestResult;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.utils.WrapStringUtil;

/**
 * 实名认证: real name and id number go to the server (Logshiming); the callback hears the outcome
 * once, whichever way the screen closes.
 */
public class EjCertificationActivity extends EjBaseDialogActivity {
    private static final String EXTRA_INTERCEPT_TOUCH = "extra_intercept_touch";
    /**
     * Passed like EjShareActivity's share info: set before start, taken once by the outcome.
     */
    private static CertificationCallback sCallback;

    private EditText mRealNameEt;
    private EditText mIdNumberEt;

    /**
     * The new-task flag lets a non-activity context, such as the application, start this screen.
     */
    public static void startAction(Context context, boolean needInterceptTouchEvent, CertificationCallback callback) {
        // Stored before startActivity so the callback is in place before the screen can produce an
        // outcome.
        sCallback = callback;
        Intent intent = new Intent(context, EjCertificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_INTERCEPT_TOUCH, needInterceptTouchEvent);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(this, "ej_activity_certification");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate already ran the dialog base's setFinishOnTouchOutside(false), so this
        // line must come after it to take effect.
        super.onCreate(savedInstanceState);
        // An intercepting screen keeps touches outside it; otherwise such a touch cancels.
        setFinishOnTouchOutside(!getIntent().getBooleanExtra(EXTRA_INTERCEPT_TOUCH, false));
    }

    @Override
    protected void initView() {
        super.initView();
        mRealNameEt = findViewById(ResIdUtil.getViewId(this, "ej_certification_real_name_et"));
        mIdNumberEt = findViewById(ResIdUtil.getViewId(this, "ej_certification_id_number_et"));
        findViewById(ResIdUtil.getViewId(this, "ej_certification_submit_btn")).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Trimming makes a whitespace-only entry count as empty and stop at the check below.
        String realName = mRealNameEt.getText().toString().trim();
        String idNumber = mIdNumberEt.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.showToast(this, WrapStringUtil.getString("ej_msg_real_name_nonnull"));
            return;
        }
        if (TextUtils.isEmpty(idNumber)) {
            ToastUtil.showToast(this, WrapStringUtil.getString("ej_msg_id_number_nonnull"));
            return;
        }
        CommonApiRequest.getDefault().certification(this, realName, idNumber, true, new HttpRequestListenerHelper() {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                // A missing response body is reported as not adult rather than failing.
                CertificationRsp rsp = (CertificationRsp) result.getData();
                // Taken before finish so the finish override finds nothing and does not also
                // report a cancel.
                CertificationCallback callback = takeCallback();
                if (callback != null) {
                    callback.onSucceeded(rsp != null && rsp.isAdult());
                }
                finish();
            }

            @Override
            public void onFailure(String message) {
                failed(message);
            }

            @Override
            public void onError(String message) {
                failed(message);
            }
        });
    }

    /**
     * Failure and error both show the message, report onFailed and close the screen, so a retry
     * means starting the screen again.
     */
    private void failed(String message) {
        ToastUtil.showToast(this, message);
        CertificationCallback callback = takeCallback();
        if (callback != null) {
            callback.onFailed(message);
        }
        finish();
    }

    private static CertificationCallback takeCallback() {
        CertificationCallback callback = sCallback;
        sCallback = null;
        return callback;
    }

    @Override
    public void finish() {
        // Runs after every outcome path as well, but by then the callback has been taken, so only
        // an unanswered close reaches onCanceled.
        super.finish();
        // Closed without an answer (close, back, a touch outside): cancelled.
        CertificationCallback callback = takeCallback();
        if (callback != null) {
            callback.onCanceled();
        }
    }
}
