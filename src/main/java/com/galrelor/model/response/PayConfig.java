package com.galrelor.model.response;

import java.util.List;

/**
 * Answer of GetPay: the product of the order (null when the id is unknown), the pay modes on
 * offer and the platform's web pay page.
 */
public class PayConfig {
    private String platformPayUrl;
    private Product product;
    private List<PayModeInfo> payModes;

    public String getPlatformPayUrl() {
        return platformPayUrl;
    }

    public Product getProduct() {
        return product;
    }

    public List<PayModeInfo> getPayModes() {
        return payModes;
    }

    public static class Product {
        private String productName;
        private String amount;

        public String getProductName() {
            return productName;
        }

        public String getAmount() {
            return amount;
        }
    }

    public static class PayModeInfo {
        private String payTag;

        public String getPayTag() {
            return payTag;
        }
    }
}
