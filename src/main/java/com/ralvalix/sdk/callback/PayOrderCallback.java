package com.ralvalix.sdk.callback;

import java.util.HashMap;

/**
 * The order made on the server: the pay parameters with order_id, url, 3rdext and query_params.
 */
public interface PayOrderCallback {
    void onPaySuccess(HashMap<String, Object> response);

    void onPayFailed(String message);
}
