package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * The "Valencia" colour style: a colour lookup (see GPUImageLookupFilter) through the style's own
 * table, given as the render's second source.
 */
public class ExtMlpValenciaFilter extends GPUImageLookupFilter {
    public ExtMlpValenciaFilter(BaseGLUtils.TextureType textureType) {
        super(textureType);
    }
}
