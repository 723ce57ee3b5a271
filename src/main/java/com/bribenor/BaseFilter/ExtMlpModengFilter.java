package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * The "Modeng" colour style: a colour lookup (see GPUImageLookupFilter) through the style's own
 * table, given as the render's second source.
 */
public class ExtMlpModengFilter extends GPUImageLookupFilter {
    public ExtMlpModengFilter(BaseGLUtils.TextureType textureType) {
        super(textureType);
    }
}
