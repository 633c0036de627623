/*
 * Starts a purchase. It shows a progress dialog, fetches the pay config for the product id, and
 * checks that the config describes a real product. It then merges the config into the pay params
 * and opens EjPayActivity. Any failure closes the dialog and is reported through OfficialSdk's
 * payFailure callback.
 */
package com.galrelor.core;

import android.content.Context;
import android.text.TextUtils;

import com.galrelor.activity.EjPayActivity;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.model.response.PayConfig;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.sdk.SdkPayParams;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.CommonProgressDialog;

public class PayRequester {
    /**
     * Each startPay overwrites this field, so dismissProgressDialog only reaches the most recently
     * created dialog.
     */
    private CommonProgressDialog mProgressDialog;

    public static PayRequester getInstance() {
        return Holder.INSTANCE;
    }

    private PayRequester() {
    }

    public void startPay(Context context, SdkPayParams params) {
        mProgressDialog = new CommonProgressDialog.Builder(context)
                .setMessage(WrapStringUtil.getString("ej_msg_creating_order"))
                .setCanceledOnTouchOutside(false)
                .create();
        mProgressDialog.show();
        CommonApiRequest.getDefault().getPayConfig(context, params.getProductId(), new HttpRequestListener() {
            @Override
            public <T> void onResponse(RequestResult<T> result) {
                // On success the dialog is dismissed before validation, so a later payFailure call
                // finds it already closed and skips dismissing it.
                if (result.isResult()) {
                    dismissProgressDialog();
                    PayConfig payConfig = (PayConfig) result.getData();
                    // The product check runs only when a product id was given. With an empty id,
                    // the config is used without a product.
                    if(!TextUtils.isEmpty(params.getProductId())){
                        PayConfig.Product product = payConfig.getProduct();
                        if(product == null || TextUtils.isEmpty(product.getProductName()) || TextUtils.isEmpty(product.getAmount())){
                            payFailure(WrapStringUtil.getString("ej_msg_pay_product_not_exist"));
                            return;
                        }
                    }
                    // The params take the fetched config before being handed to the pay screen.
                    params.append(payConfig);
                    EjPayActivity.startAction(context, params);
                } else {
                    payFailure(result.getMsg());
                }
            }

            @Override
            public void onError(String message) {
                // Network errors take the same failure path as a rejected response.
                payFailure(message);
            }
        });
    }

    /**
     * Dismisses first, so the dialog is closed before the game's failure callback runs.
     */
    private void payFailure(String message) {
        dismissProgressDialog();
        OfficialSdk.getInstance().getSdkCallbacks().payFailure(message);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private static class Holder {
        private static final PayRequester INSTANCE = new PayRequester();
    }

}
