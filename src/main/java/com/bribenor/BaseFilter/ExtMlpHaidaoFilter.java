package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * The "Haidao" colour style: a colour lookup (see GPUImageLookupFilter) through the style's own
 * table, given as the render's second source.
 */
public class ExtMlpHaidaoFilter extends GPUImageLookupFilter {
    public ExtMlpHaidaoFilter(BaseGLUtils.TextureType textureType) {
        super(textureType);
    }
}
