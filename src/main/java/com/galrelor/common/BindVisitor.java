/*
 * Asks the server whether this device has a visitor record; with none, or on any failure, the
 * callback hears false at once. With one, a dialog lets the user choose, and the callback hears
 * true for bind or false for not bind.
 */
package com.galrelor.common;

import android.content.Context;

import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.response.VisitorRsp;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.CommonDialog;

/**
 * Before a register: when this device has played as a visitor, the user chooses whether the new
 * account takes over the visitor's game.
 */
public class BindVisitor {

    public interface Callback {
        /**
         * True when the user chose to bind the visitor's game.
         */
        void onResult(boolean isOnlyVisitor);
    }

    public static void queryBind(Context context, Callback callback) {
        CommonApiRequest.getDefault().hasVisitor(context, new HttpRequestListener() {
            @Override
            public <T> void onResponse(RequestResult<T> result) {
                // A failed result or missing body is treated as no visitor.
                VisitorRsp rsp = result.isResult() ? (VisitorRsp) result.getData() : null;
                if (rsp == null || !rsp.isHasVisitor()) {
                    callback.onResult(false);
                    return;
                }
                // Built not cancelable, so the answer comes from one of its two buttons.
                new CommonDialog.Builder(context)
                        .setMessage(WrapStringUtil.getString("ej_msg_bind_visitor"))
                        .setPositiveButton(WrapStringUtil.getString("ej_text_bind"), v -> callback.onResult(true))
                        .setNegativeButton(WrapStringUtil.getString("ej_text_not_bind"), v -> callback.onResult(false))
                        .setCancelable(false)
                        .show();
            }

            @Override
            public void onError(String message) {
                // A request error counts as no visitor.
                callback.onResult(false);
            }
        });
    }
}
