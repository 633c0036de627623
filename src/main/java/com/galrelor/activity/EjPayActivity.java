/*
 * Pay dialog fed by a static parameter slot that startAction fills and initView copies. Choosing a
 * mode places the order and swaps the mode list for a web view of the pay page. The paid button
 * asks the server for that order's status. report and onClose share mReported, so exactly one of
 * paySuccess, payFailure or payCancel reaches the game, and report always closes the screen.
 */
package com.galrelor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrelor.adapter.PayModeListAdapter;
import com.galrelor.config.AppConfig;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.model.response.OrderInfo;
import com.galrelor.model.response.OrderStatus;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.sdk.SdkPayParams;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ResUtil;
import com.galrelor.utils.WrapStringUtil;

/**
 * 支付: the product, its amount and the pay modes. A chosen mode places the order
 * (CenterToPay) and opens its pay page (the platform's own page for "platform"); "paid" asks the
 * server for the order's status. Every way out reports one result: paid, failed or cancelled.
 */
public class EjPayActivity extends EjBaseDialogActivity {
    /**
     * Passed like EjShareActivity's share info: set before the start, read in initView.
     */
    private static SdkPayParams sPayParams;

    private SdkPayParams mPayParams;
    private ListView mPayModeLv;
    private WebView mWebView;
    private View mPaidBtn;
    /**
     * Set once an order is placed; checkOrder sends whatever it holds.
     */
    private String mOrderId;
    /**
     * Guards the one-time result report shared by report and onClose.
     */
    private boolean mReported;

    public static void startAction(Context context, SdkPayParams params) {
        sPayParams = params;
        context.startActivity(new Intent(context, EjPayActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(this, "ej_activity_pay");
    }

    @Override
    protected void initView() {
        super.initView();
        // Copied so onDestroy can tell whether a later startAction has replaced the static slot.
        mPayParams = sPayParams;
        View root = getWindow().getDecorView();
        mPayModeLv = (ListView) ResUtil.getView(root, "ej_pay_mode_lv");
        mWebView = (WebView) ResUtil.getView(root, "ej_pay_web_view");
        mPaidBtn = ResUtil.getView(root, "ej_pay_paid_btn");
        // Without parameters the screen reports a failure and closes at once.
        if (mPayParams == null) {
            payFailure(WrapStringUtil.getString("ej_msg_pay_failure"));
            return;
        }
        ((TextView) ResUtil.getView(root, "ej_pay_product_tv")).setText(mPayParams.getPayParams().productName);
        ((TextView) ResUtil.getView(root, "ej_pay_amount_tv")).setText(
                ResUtil.getString(this, "ej_pay_amount", mPayParams.getPayParams().amount));
        PayModeListAdapter adapter = new PayModeListAdapter();
        adapter.setData(mPayParams.getPayModes());
        // The position indexes the same list given to the adapter.
        adapter.setOnItemClickListener((view, position) -> placeOrder(mPayParams.getPayModes().get(position)));
        mPayModeLv.setAdapter(adapter);
        mPaidBtn.setOnClickListener(v -> checkOrder());
    }

    private void placeOrder(SdkPayParams.PayMode payMode) {
        // Stored into the parameters before the request so platformPay sends the chosen mode.
        mPayParams.setPayMode(payMode);
        CommonApiRequest.getDefault().platformPay(this, mPayParams, new HttpRequestListenerHelper() {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                OrderInfo order = (OrderInfo) result.getData();
                mOrderId = order.getOrderId();
                // The "platform" tag builds the URL from the configured platform page, e.g. order
                // 42 appends "?orderId=42"; any other mode opens the pay URL the server returned.
                String url = "platform".equals(payMode.getPayTag())
                        ? AppConfig.getPlatformPayUrl() + "?orderId=" + mOrderId : order.getPayUrl();
                // The mode list hides so no second order is placed from this screen.
                mPayModeLv.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mPaidBtn.setVisibility(View.VISIBLE);
                mWebView.loadUrl(url);
            }

            @Override
            public void onFailure(String message) {
                payFailure(message);
            }

            @Override
            public void onError(String message) {
                payFailure(message);
            }
        });
    }

    private void checkOrder() {
        CommonApiRequest.getDefault().getOrderStatus(this, mOrderId, new HttpRequestListenerHelper() {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                OrderStatus status = (OrderStatus) result.getData();
                // A missing status counts as not paid, which reports a failure and closes the
                // screen.
                if (status != null && status.isPaid()) {
                    report(true, null);
                } else {
                    payFailure(WrapStringUtil.getString("ej_msg_pay_not_paid"));
                }
            }

            @Override
            public void onFailure(String message) {
                payFailure(message);
            }

            @Override
            public void onError(String message) {
                payFailure(message);
            }
        });
    }

    private void payFailure(String message) {
        report(false, message);
    }

    /**
     * Reports only the first result but finishes on every call.
     */
    private void report(boolean paid, String failure) {
        if (!mReported) {
            mReported = true;
            if (paid) {
                OfficialSdk.getInstance().getSdkCallbacks().paySuccess();
            } else {
                OfficialSdk.getInstance().getSdkCallbacks().payFailure(failure);
            }
        }
        finish();
    }

    @Override
    protected void onClose() {
        // Skipped when a result was already reported, so a cancel never follows a success or
        // failure.
        if (!mReported) {
            mReported = true;
            OfficialSdk.getInstance().getSdkCallbacks().payCancel();
        }
        super.onClose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if still this screen's parameters, so a newer startAction's parameters
        // survive this screen's destruction.
        if (sPayParams == mPayParams) {
            sPayParams = null;
        }
    }
}
