package com.galrelor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galrelor.config.AppConfig;
import com.galrelor.config.ChannelParameterClient;

public class SdkParamUtil {

    /**
     * The channel's agent from the app's settings, else the default agent.
     */
    public static String getAgent(Context context) {
        String agent = ChannelParameterClient.get("agent");
        return TextUtils.isEmpty(agent) ? AppConfig.Constance.DEFAULT_AGENT : agent;
    }
}
