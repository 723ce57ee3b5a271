package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * The "Shenmi" colour style: a colour lookup (see GPUImageLookupFilter) through the style's own
 * table, given as the render's second source.
 */
public class ExtMlpShenmiFilter extends GPUImageLookupFilter {
    public ExtMlpShenmiFilter(BaseGLUtils.TextureType textureType) {
        super(textureType);
    }
}
