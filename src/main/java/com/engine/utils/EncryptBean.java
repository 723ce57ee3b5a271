package com.engine.utils;

import com.bralefen.network.Request.ModelRequest;
import com.lidroid.xutils.BaseBean;

import org.json.JSONObject;

/**
 * Reads the answer of a SecurityPost request (already decrypted by the request) into its bean:
 * the fields of "data" plus the envelope's errno and errmsg.
 */
public class EncryptBean<T extends BaseBean> {

    /**
     * Null when result is null or does not fit the bean.
     */
    public T parse(JSONObject result, Class<T> beanClass) {
        if (result == null) {
            return null;
        }
        return ModelRequest.parseBean(result.toString(), beanClass);
    }
}
