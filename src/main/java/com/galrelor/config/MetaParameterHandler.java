package com.galrelor.config;

import com.galrelor.common.App;
import com.galrelor.utils.MetaUtil;

/**
 * Settings from the application's meta-data in the manifest.
 */
public class MetaParameterHandler extends ParameterHandler {

    @Override
    protected String handle(String key) {
        return MetaUtil.getApplicationValue(App.getContext(), key);
    }
}
