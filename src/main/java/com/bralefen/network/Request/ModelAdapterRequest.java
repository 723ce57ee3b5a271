package com.bralefen.network.Request;

import com.bralefen.bean.feed.IParser;

/**
 * The app-side name of ModelAdapterRequestLite: the ServerData envelope's "data" object goes to the
 * parser given here or through setParser, and the result to the ModelRequestListener.
 */
public class ModelAdapterRequest<T> extends ModelAdapterRequestLite<T> {

    public ModelAdapterRequest(String uri, ModelRequestListener listener) {
        super(uri, listener);
    }

    public ModelAdapterRequest(int method, String url, ModelRequestListener listener) {
        super(method, url, listener);
    }

    public ModelAdapterRequest(String uri, ModelRequestListener listener, IParser parser) {
        super(uri, listener, parser);
    }
}
