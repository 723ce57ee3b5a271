package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * The "Walden" colour style: a colour lookup (see GPUImageLookupFilter) through the style's own
 * table, given as the render's second source.
 */
public class ExtMlpWaldenFilter extends GPUImageLookupFilter {
    public ExtMlpWaldenFilter(BaseGLUtils.TextureType textureType) {
        super(textureType);
    }
}
