package com.bralefen.cloudcontrol;

import com.bralefen.cloudcontrol.info.ControlDBInfo;

/**
 * Refetches a key whose expired cached value was already delivered: parses as the wrapped processor
 * does, so the fresh value is stored, but calls nothing back.
 */
public class EmptyCallBackControlProcessor extends ControlProcessor {

    private final ControlProcessor processor;

    public EmptyCallBackControlProcessor(ControlProcessor processor) {
        this.processor = processor;
    }

    @Override
    public ControlDBInfo parse(String key, String value) {
        return processor.parse(key, value);
    }

    @Override
    public void onControlInfo(ControlDBInfo info) {
    }
}
