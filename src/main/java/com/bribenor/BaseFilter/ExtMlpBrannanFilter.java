package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * The "Brannan" colour style: a colour lookup (see GPUImageLookupFilter) through the style's own
 * table, given as the render's second source.
 */
public class ExtMlpBrannanFilter extends GPUImageLookupFilter {
    public ExtMlpBrannanFilter(BaseGLUtils.TextureType textureType) {
        super(textureType);
    }
}
