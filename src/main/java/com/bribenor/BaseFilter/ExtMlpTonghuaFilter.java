package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * The "Tonghua" colour style: a colour lookup (see GPUImageLookupFilter) through the style's own
 * table, given as the render's second source.
 */
public class ExtMlpTonghuaFilter extends GPUImageLookupFilter {
    public ExtMlpTonghuaFilter(BaseGLUtils.TextureType textureType) {
        super(textureType);
    }
}
