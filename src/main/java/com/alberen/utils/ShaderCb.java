package com.alberen.utils;

/**
 * Called with a copy shader's program current, just before it draws, so extra uniforms can be
 * set.
 */
public interface ShaderCb {
    void onShaderDraw(int program);
}
