/*
 * Wraps the game's PayParams and merges the server's pay config into it through append. append
 * overwrites the product's name and amount on the wrapped PayParams and rebuilds the list of pay
 * modes. The chosen mode is held separately and stays null until setPayMode is called.
 */
package com.galrelor.model.sdk;

import com.galrelor.model.PayParams;
import com.galrelor.model.response.PayConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's pay parameters joined with the server's pay config (product and pay modes).
 */
public class SdkPayParams {
    /**
     * The same object the constructor received, so append changes the caller's PayParams too.
     */
    private final PayParams mPayParams;
    /**
     * Final, and filled only by append; it is empty until append runs.
     */
    private final List<PayMode> mPayModes = new ArrayList<>();
    private PayMode mPayMode;

    public SdkPayParams(PayParams payParams) {
        mPayParams = payParams;
    }

    public PayParams getPayParams() {
        return mPayParams;
    }

    public String getProductId() {
        return mPayParams.productId;
    }

    /**
     * A known product names the amount and name of the order; the game's values stay otherwise.
     */
    public void append(PayConfig payConfig) {
        PayConfig.Product product = payConfig.getProduct();
        if (product != null) {
            mPayParams.productName = product.getProductName();
            mPayParams.amount = product.getAmount();
        }
        // Cleared first so that calling append again replaces the modes instead of adding them
        // twice.
        mPayModes.clear();
        if (payConfig.getPayModes() != null) {
            for (PayConfig.PayModeInfo info : payConfig.getPayModes()) {
                mPayModes.add(new PayMode(info.getPayTag()));
            }
        }
    }

    /**
     * Returns the live list, so changes made by the caller show up here.
     */
    public List<PayMode> getPayModes() {
        return mPayModes;
    }

    public PayMode getPayMode() {
        return mPayMode;
    }

    public void setPayMode(PayMode payMode) {
        mPayMode = payMode;
    }

    public static class PayMode {
        private final String payTag;

        public PayMode(String payTag) {
            this.payTag = payTag;
        }

        public String getPayTag() {
            return payTag;
        }
    }
}
