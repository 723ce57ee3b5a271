package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * The "Xinxian" colour style: a colour lookup (see GPUImageLookupFilter) through the style's own
 * table, given as the render's second source.
 */
public class ExtMlpXinxianFilter extends GPUImageLookupFilter {
    public ExtMlpXinxianFilter(BaseGLUtils.TextureType textureType) {
        super(textureType);
    }
}
