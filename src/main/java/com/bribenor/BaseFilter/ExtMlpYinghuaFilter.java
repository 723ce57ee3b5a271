package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * The "Yinghua" colour style: a colour lookup (see GPUImageLookupFilter) through the style's own
 * table, given as the render's second source.
 */
public class ExtMlpYinghuaFilter extends GPUImageLookupFilter {
    public ExtMlpYinghuaFilter(BaseGLUtils.TextureType textureType) {
        super(textureType);
    }
}
