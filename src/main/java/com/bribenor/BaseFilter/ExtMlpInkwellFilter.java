package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * The "Inkwell" colour style: a colour lookup (see GPUImageLookupFilter) through the style's own
 * table, given as the render's second source.
 */
public class ExtMlpInkwellFilter extends GPUImageLookupFilter {
    public ExtMlpInkwellFilter(BaseGLUtils.TextureType textureType) {
        super(textureType);
    }
}
