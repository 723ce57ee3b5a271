package com.alberen.utils;

/**
 * A CopyShader whose listener may set extra uniforms just before each draw.
 */
public class CopyShaderEx extends CopyShader {
    private ShaderCb mListener;

    public CopyShaderEx(int coordStyle) {
        super(coordStyle);
    }

    public void setShaderListener(ShaderCb listener) {
        mListener = listener;
    }

    @Override
    protected void onPreDraw() {
        ShaderCb l = mListener;
        if (l != null) {
            l.onShaderDraw(m_program);
        }
    }
}
