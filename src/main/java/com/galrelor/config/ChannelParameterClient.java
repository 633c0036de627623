/*
 * Looks up channel parameters by key through a chain of handlers. The shared client behind
 * get(key) is built lazily in Holder on first use: it asks the asset properties handler first,
 * then the channel BuildConfig class, then application metadata. The first non-empty value wins.
 */
package com.galrelor.config;

import android.text.TextUtils;

public class ChannelParameterClient implements IParameter {
    private ParameterHandler mHandler;

    private ChannelParameterClient() {}

    @Override
    public String getValue(String key) {
        // A null or empty key returns null without consulting any handler.
        if (TextUtils.isEmpty(key)) return null;
        return mHandler.getValue(key);
    }

    /**
     * Walks to the tail of the chain and appends there, so handlers are consulted in the order
     * they were added.
     */
    public void addHandler(ParameterHandler handler) {
        ParameterHandler root = mHandler;
        if (root != null) {
            while (root.getNext() != null) {
                root = root.getNext();
            }

            root.setNext(handler);
        } else {
            this.mHandler = handler;
        }
    }

    public static class Builder {
        private ChannelParameterClient mClient;

        public Builder() {
            mClient = new ChannelParameterClient();
        }

        public Builder addHandler(ParameterHandler handler) {
            mClient.addHandler(handler);
            return this;
        }

        public ChannelParameterClient build() {
            return mClient;
        }
    }

    private static class Holder {
        static final ChannelParameterClient CLIENT = new Builder()
                .addHandler(new AssetParameterHandler())
                .addHandler(new BuildConfigParameterHandler(AppConfig.Constance.CLASSNAME_CHANNEL_BUILD_CONFIG))
                .addHandler(new MetaParameterHandler())
                .build();
    }

    public static String get(String key) {
        return Holder.CLIENT.getValue(key);
    }
}
