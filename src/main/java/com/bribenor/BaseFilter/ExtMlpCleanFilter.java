package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * The "Clean" colour style: a colour lookup (see GPUImageLookupFilter) through the style's own
 * table, given as the render's second source.
 */
public class ExtMlpCleanFilter extends GPUImageLookupFilter {
    public ExtMlpCleanFilter(BaseGLUtils.TextureType textureType) {
        super(textureType);
    }
}
