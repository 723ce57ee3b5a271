/*
 * Wraps one image filter in a renderer: the constructor stores an integer filter index, and
 * onConfigGLResource uses it to build the matching filter and add it to the inherited
 * mBaseFilterGroup before handing the sources to the superclass. Afterwards, setPercentage maps a
 * 0–100 slider value onto that filter's single adjustable parameter. It does this by casting the
 * group's main filter to the class that the same index selects, so it only works for indices that
 * configuration actually built. The first source texture may be of any type; every other source
 * must be a 2D texture. setPercentage must run on the renderer's work thread.
 */
package com.bribenor;

import android.graphics.PointF;

import com.nativecore.utils.LogDebug;
import com.bribenor.BaseFilter.ExtMlpBrannanFilter;
import com.bribenor.BaseFilter.ExtMlpCleanFilter;
import com.bribenor.BaseFilter.ExtMlpHaidaoFilter;
import com.bribenor.BaseFilter.ExtMlpInkwellFilter;
import com.bribenor.BaseFilter.ExtMlpMeishixiangcunFilter;
import com.bribenor.BaseFilter.ExtMlpModengFilter;
import com.bribenor.BaseFilter.ExtMlpShenmiFilter;
import com.bribenor.BaseFilter.ExtMlpTonghuaFilter;
import com.bribenor.BaseFilter.ExtMlpValenciaFilter;
import com.bribenor.BaseFilter.ExtMlpWaldenFilter;
import com.bribenor.BaseFilter.ExtMlpXinxianFilter;
import com.bribenor.BaseFilter.ExtMlpYinghuaFilter;
import com.bribenor.BaseFilter.FadeFilter;
import com.bribenor.BaseFilter.GPUImageBrightnessFilter;
import com.bribenor.BaseFilter.GPUImageContrastFilter;
import com.bribenor.BaseFilter.GPUImageLookupFilter;
import com.bribenor.BaseFilter.GPUImageOpacityFilter;
import com.bribenor.BaseFilter.GPUImageSaturationFilter;
import com.bribenor.BaseFilter.GPUImageSharpenFilter;
import com.bribenor.BaseFilter.GPUImageVignetteFilter;
import com.bribenor.BaseFilter.GPUImageWhiteBalanceFilter;
import com.bribenor.BaseFilter.LookupSmallFilter;
import com.bribenor.BaseFilter.PsLightFilter;

/**
 * 滤镜渲染器，传入N张纹理
 *
 */
public class BaseFilterBaseRender extends SquareTexturesBaseRender
{
    /**
     * Log tag shared by every error message in this class, made from a fixed prefix plus the
     * simple class name.
     */
    private static final String TAG = "BaseRender." + BaseFilterBaseRender.class.getSimpleName();
    /**
     * Zero has no branch in onConfigGLResource, so configuring with this index ends in the final
     * else and returns -1.
     */
    public static final int FILTER_INDEX_Unknown = 0;

    //------------------------------------------------------------------------------------ 系统滤镜

    public static final int FILTER_INDEX_ExtMlpBrannan                  = 1;
    /**
     * Indices 1 to 12 each have a branch that builds the matching ExtMlp filter from the first
     * source's texture type. None of them has a case in setPercentage, so calling setPercentage
     * for them returns -1.
     */
    public static final int FILTER_INDEX_ExtMlpClean                    = 2;
    public static final int FILTER_INDEX_ExtMlpHaidao                   = 3;
    public static final int FILTER_INDEX_ExtMlpInkwell                  = 4;
    public static final int FILTER_INDEX_ExtMlpMeishixiangcun           = 5;
    public static final int FILTER_INDEX_ExtMlpModeng                   = 6;
    public static final int FILTER_INDEX_ExtMlpShenmi                   = 7;
    public static final int FILTER_INDEX_ExtMlpTonghua                  = 8;
    public static final int FILTER_INDEX_ExtMlpValencia                 = 9;
    public static final int FILTER_INDEX_ExtMlpWalden                   = 10;
    public static final int FILTER_INDEX_ExtMlpXinxian                  = 11;
    public static final int FILTER_INDEX_ExtMlpYinghua                  = 12;
    //------------------------------------------------------------------------------------ 系统滤镜

    public static final int FILTER_INDEX_GPUImage3x3Convolution                  = 101;
    /**
     * Indices 101 to 169 are all below the group threshold of 1000. Only Lookup (142), Brightness
     * (106), Contrast (116), Opacity (148), Saturation (154), Sharpen (157), Vignette (167) and
     * WhiteBalance (169) get a branch. Every other value here falls to the final else and returns
     * -1.
     */
    public static final int FILTER_INDEX_GPUImage3x3TextureSampling              = 102;
    public static final int FILTER_INDEX_GPUImageAddBlend                        = 103;
    public static final int FILTER_INDEX_GPUImageAlphaBlend                      = 104;
    public static final int FILTER_INDEX_GPUImageBilateral                       = 105;
    public static final int FILTER_INDEX_GPUImageBrightness                      = 106;
    public static final int FILTER_INDEX_GPUImageBulgeDistortion                 = 107;
    public static final int FILTER_INDEX_GPUImageCGAColorspace                   = 108;
    public static final int FILTER_INDEX_GPUImageChromaKeyBlend                  = 109;
    public static final int FILTER_INDEX_GPUImageColorBalance                    = 110;
    public static final int FILTER_INDEX_GPUImageColorBlend                      = 111;
    public static final int FILTER_INDEX_GPUImageColorBurnBlend                  = 112;
    public static final int FILTER_INDEX_GPUImageColorDodgeBlend                 = 113;
    public static final int FILTER_INDEX_GPUImageColorInvert                     = 114;
    public static final int FILTER_INDEX_GPUImageColorMatrix                     = 115;
    public static final int FILTER_INDEX_GPUImageContrast                        = 116;
    public static final int FILTER_INDEX_GPUImageCrosshatch                      = 117;
    public static final int FILTER_INDEX_GPUImageDarkenBlend                     = 118;
    public static final int FILTER_INDEX_GPUImageDifferenceBlend                 = 119;
    public static final int FILTER_INDEX_GPUImageDilation                        = 120;
    public static final int FILTER_INDEX_GPUImageDirectionalSobelEdgeDetection   = 121;
    public static final int FILTER_INDEX_GPUImageDissolveBlend                   = 122;
    public static final int FILTER_INDEX_GPUImageDivideBlend                     = 123;
    public static final int FILTER_INDEX_GPUImageEmboss                          = 124;
    public static final int FILTER_INDEX_GPUImageExclusionBlend                  = 125;
    public static final int FILTER_INDEX_GPUImageExposure                        = 126;
    public static final int FILTER_INDEX_GPUImageFalseColor                      = 127;
    public static final int FILTER_INDEX_GPUImageGamma                           = 128;
    public static final int FILTER_INDEX_GPUImageGlassSphere                     = 129;
    public static final int FILTER_INDEX_GPUImageGrayscale                       = 130;
    public static final int FILTER_INDEX_GPUImageHalftone                        = 131;
    public static final int FILTER_INDEX_GPUImageHardLightBlend                  = 132;
    public static final int FILTER_INDEX_GPUImageHaze                            = 133;
    public static final int FILTER_INDEX_GPUImageHighlightShadow                 = 134;
    public static final int FILTER_INDEX_GPUImageHueBlend                        = 135;
    public static final int FILTER_INDEX_GPUImageHue                             = 136;
    public static final int FILTER_INDEX_GPUImageKuwahara                        = 137;
    public static final int FILTER_INDEX_GPUImageLaplacian                       = 138;
    public static final int FILTER_INDEX_GPUImageLevels                          = 139;
    public static final int FILTER_INDEX_GPUImageLightenBlend                    = 140;
    public static final int FILTER_INDEX_GPUImageLinearBurnBlend                 = 141;
    public static final int FILTER_INDEX_GPUImageLookup                          = 142;
    public static final int FILTER_INDEX_GPUImageLuminosityBlend                 = 143;
    public static final int FILTER_INDEX_GPUImageMonochrome                      = 144;
    public static final int FILTER_INDEX_GPUImageMultiplyBlend                   = 145;
    public static final int FILTER_INDEX_GPUImageNonMaximumSuppression           = 146;
    public static final int FILTER_INDEX_GPUImageNormalBlend                     = 147;
    public static final int FILTER_INDEX_GPUImageOpacity                         = 148;
    public static final int FILTER_INDEX_GPUImageOverlayBlend                    = 149;
    public static final int FILTER_INDEX_GPUImagePixelation                      = 150;
    public static final int FILTER_INDEX_GPUImagePosterize                       = 151;
    public static final int FILTER_INDEX_GPUImageRGB                             = 152;
    public static final int FILTER_INDEX_GPUImageSaturationBlend                 = 153;
    public static final int FILTER_INDEX_GPUImageSaturation                      = 154;
    public static final int FILTER_INDEX_GPUImageScreen                          = 155;
    public static final int FILTER_INDEX_GPUImageSepia                           = 156;
    public static final int FILTER_INDEX_GPUImageSharpen                         = 157;
    public static final int FILTER_INDEX_GPUImageSobelThreshold                  = 158;
    public static final int FILTER_INDEX_GPUImageSoftLightBlend                  = 159;
    public static final int FILTER_INDEX_GPUImageSourceOverBlend                 = 160;
    public static final int FILTER_INDEX_GPUImageSphereRefraction                = 161;
    public static final int FILTER_INDEX_GPUImageSubtractBlend                   = 162;
    public static final int FILTER_INDEX_GPUImageSwirl                           = 163;
    public static final int FILTER_INDEX_GPUImageToneCurve                       = 164;
    public static final int FILTER_INDEX_GPUImageToon                            = 165;
    public static final int FILTER_INDEX_GPUImageTransform                       = 166;
    public static final int FILTER_INDEX_GPUImageVignette                        = 167;
    public static final int FILTER_INDEX_GPUImageWeakPixelInclusion              = 168;
    public static final int FILTER_INDEX_GPUImageWhiteBalance                    = 169;

    /**
     * Of indices 201 to 205, only Fade, LookupSmall and PsLight are built. CenterScale and Circle
     * return -1 from onConfigGLResource.
     */
    public static final int FILTER_INDEX_CenterScale                             = 201;
    public static final int FILTER_INDEX_Circle                                  = 202;
    public static final int FILTER_INDEX_Fade                                    = 203;
    public static final int FILTER_INDEX_LookupSmall                             = 204;
    public static final int FILTER_INDEX_PsLight                                 = 205;

    //------------------------------------------------------------------------------------ 扩展滤镜
    public static final int FILTER_INDEX_BASE_FILTER_GROUP = 1000;

    //------------------------------------------------------------------------------------ 环形滤镜
    public static final int FILTER_INDEX_GaussianCircleBlur = FILTER_INDEX_BASE_FILTER_GROUP + 101;

    //------------------------------------------------------------------------------------ 扩展滤镜
    public static final int FILTER_INDEX_GPUImageBoxBlur                    = FILTER_INDEX_BASE_FILTER_GROUP + 1;
    /**
     * All these values are 1000 plus an offset, so they are at or above
     * FILTER_INDEX_BASE_FILTER_GROUP. They take the extended branch, which adds no filter and goes
     * straight to the superclass configuration, as GaussianCircleBlur (1101) does too.
     */
    public static final int FILTER_INDEX_GPUImageGaussianBlur               = FILTER_INDEX_BASE_FILTER_GROUP + 2;
    public static final int FILTER_INDEX_GPUImageRGBDilation                = FILTER_INDEX_BASE_FILTER_GROUP + 3;
    public static final int FILTER_INDEX_GPUImageSketch                     = FILTER_INDEX_BASE_FILTER_GROUP + 4;
    public static final int FILTER_INDEX_GPUImageSmoothToon                 = FILTER_INDEX_BASE_FILTER_GROUP + 5;
    public static final int FILTER_INDEX_GPUImageSobelEdgeDetection         = FILTER_INDEX_BASE_FILTER_GROUP + 6;
    public static final int FILTER_INDEX_GPUImageThresholdEdgeDetection     = FILTER_INDEX_BASE_FILTER_GROUP + 7;


    /**
     * Set once in the constructor and never changed. It picks both the filter that configuration
     * builds and the parameter that setPercentage drives, so the two must agree for the casts in
     * setPercentage to hold.
     */
    private int mFilterIndex;

    /**
     * The index is only stored here, not checked. An unsupported value shows up later as -1 from
     * onConfigGLResource or setPercentage.
     */
    public BaseFilterBaseRender(int filterIndex)
    {
        super();
        mFilterIndex = filterIndex;
    }

    /**
     * Validates the sources, builds one filter chosen by mFilterIndex, then lets the superclass
     * finish configuration. Returns -1 on bad sources or an unhandled index below 1000; otherwise
     * it returns whatever the superclass returns.
     */
    @Override
    protected int onConfigGLResource(SourceBaseSurface[] sources)
    {
        // At least one non-null source is required, because its texture type is read below and
        // passed to the type-aware filters.
        if(sources == null || sources.length < 1 || sources[0] == null)
        {
            LogDebug.e(TAG, "setPercentage() error! (sources == null || sources.length < 1 || sources[0] == null)");
            return -1;
        }
        // The loop starts at 1, so only the first source is exempt from the 2D check. Any null or
        // non-2D extra source aborts before any filter is added to the group.
        for(int i = 1; i < sources.length; i++)
        {
            if(sources[i] == null || sources[i].getTextureType() != BaseGLUtils.TextureType.TEXTURE_2D)
            {
                LogDebug.e(TAG, "setPercentage() error! (sources[" + i + "] == null || sources[" + i + "].getTextureType() != BaseGLUtils.TextureType.TEXTURE_2D)");
                return -1;
            }
        }
        // Only filters whose constructors take a texture type receive this value. The Contrast,
        // Brightness, Sharpen, Saturation, WhiteBalance and Vignette filters are built without it.
        final BaseGLUtils.TextureType TEXTURE_TYPE = sources[0].getTextureType();

        // Indices below 1000 are matched one by one in the chain below. Indices at or above 1000
        // skip the chain entirely.
        if(mFilterIndex < FILTER_INDEX_BASE_FILTER_GROUP)
        {
            //------------------------------------------------------------------ 系统滤镜
            if(mFilterIndex == FILTER_INDEX_ExtMlpBrannan)
            {
                mBaseFilterGroup.addBaseFilter(new ExtMlpBrannanFilter(TEXTURE_TYPE));
            }
            else if(mFilterIndex == FILTER_INDEX_ExtMlpClean)
            {
                mBaseFilterGroup.addBaseFilter(new ExtMlpCleanFilter(TEXTURE_TYPE));
            }
            else if(mFilterIndex == FILTER_INDEX_ExtMlpHaidao)
            {
                mBaseFilterGroup.addBaseFilter(new ExtMlpHaidaoFilter(TEXTURE_TYPE));
            }
            else if(mFilterIndex == FILTER_INDEX_ExtMlpInkwell)
            {
                mBaseFilterGroup.addBaseFilter(new ExtMlpInkwellFilter(TEXTURE_TYPE));
            }
            else if(mFilterIndex == FILTER_INDEX_ExtMlpMeishixiangcun)
            {
                mBaseFilterGroup.addBaseFilter(new ExtMlpMeishixiangcunFilter(TEXTURE_TYPE));
            }
            else if(mFilterIndex == FILTER_INDEX_ExtMlpModeng)
            {
                mBaseFilterGroup.addBaseFilter(new ExtMlpModengFilter(TEXTURE_TYPE));
            }
            else if(mFilterIndex == FILTER_INDEX_ExtMlpShenmi)
            {
                mBaseFilterGroup.addBaseFilter(new ExtMlpShenmiFilter(TEXTURE_TYPE));
            }
            else if(mFilterIndex == FILTER_INDEX_ExtMlpTonghua)
            {
                mBaseFilterGroup.addBaseFilter(new ExtMlpTonghuaFilter(TEXTURE_TYPE));
            }
            else if(mFilterIndex == FILTER_INDEX_ExtMlpValencia)
            {
                mBaseFilterGroup.addBaseFilter(new ExtMlpValenciaFilter(TEXTURE_TYPE));
            }
            else if(mFilterIndex == FILTER_INDEX_ExtMlpWalden)
            {
                mBaseFilterGroup.addBaseFilter(new ExtMlpWaldenFilter(TEXTURE_TYPE));
            }
            else if(mFilterIndex == FILTER_INDEX_ExtMlpXinxian)
            {
                mBaseFilterGroup.addBaseFilter(new ExtMlpXinxianFilter(TEXTURE_TYPE));
            }
            else if(mFilterIndex == FILTER_INDEX_ExtMlpYinghua)
            {
                mBaseFilterGroup.addBaseFilter(new ExtMlpYinghuaFilter(TEXTURE_TYPE));
            }
            else if(mFilterIndex == FILTER_INDEX_GPUImageLookup)
            {
                mBaseFilterGroup.addBaseFilter(new GPUImageLookupFilter(TEXTURE_TYPE));
            }
            else if(mFilterIndex == FILTER_INDEX_LookupSmall)
            {
                mBaseFilterGroup.addBaseFilter(new LookupSmallFilter(TEXTURE_TYPE));
            }
            else if(mFilterIndex == FILTER_INDEX_PsLight)
            {
                mBaseFilterGroup.addBaseFilter(new PsLightFilter(TEXTURE_TYPE));
            }
            else if(mFilterIndex == FILTER_INDEX_GPUImageContrast)
            {
                // The starting contrast of 1.0 equals the middle value that setPercentage uses for
                // contrast, so a slider at 50 reproduces the initial state.
                mBaseFilterGroup.addBaseFilter(new GPUImageContrastFilter(1.0f));
            }
            else if(mFilterIndex == FILTER_INDEX_GPUImageBrightness)
            {
                // Built with its no-argument constructor; setPercentage later maps the slider onto
                // brightness from -0.2 through 0.0 to 0.35.
                mBaseFilterGroup.addBaseFilter(new GPUImageBrightnessFilter());
            }
            else if(mFilterIndex == FILTER_INDEX_GPUImageSharpen)
            {
                mBaseFilterGroup.addBaseFilter(new GPUImageSharpenFilter());
            }
            else if(mFilterIndex == FILTER_INDEX_GPUImageSaturation)
            {
                mBaseFilterGroup.addBaseFilter(new GPUImageSaturationFilter());
            }
            else if(mFilterIndex == FILTER_INDEX_GPUImageOpacity)
            {
                // Opacity takes the texture type, unlike the other adjustable GPUImage filters.
                // setPercentage maps the slider onto opacity from 0.0 through 0.5 to 1.0.
                mBaseFilterGroup.addBaseFilter(new GPUImageOpacityFilter(TEXTURE_TYPE));
            }
            else if(mFilterIndex == FILTER_INDEX_GPUImageWhiteBalance)
            {
                mBaseFilterGroup.addBaseFilter(new GPUImageWhiteBalanceFilter());
            }
            else if(mFilterIndex == FILTER_INDEX_GPUImageVignette)
            {
                // The centre (0.5, 0.5) is the middle of normalized texture coordinates, and the
                // colour array is black. The 0.75 passed here matches both the middle and the
                // maximum that setPercentage uses for vignette start.
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                float vignetteColor[] = {0.0f, 0.0f, 0.0f};
                mBaseFilterGroup.addBaseFilter(new GPUImageVignetteFilter(centerPoint, vignetteColor, 0.75f, 0.75f));
            }
            else if(mFilterIndex == FILTER_INDEX_Fade)
            {
                // Fade is the only filter from the 201–205 group that setPercentage also adjusts,
                // over 0.0 through 0.5 to 1.0.
                mBaseFilterGroup.addBaseFilter(new FadeFilter(TEXTURE_TYPE));
            }
            else
            {
                //------------------------------------------------------------------ 系统滤镜 结束
                return -1;
            }
        }
        else
        {
            //------------------------------------------------------------------ 扩展滤镜
            int baseFilterIndex = mFilterIndex;
        }// if(mFilterIndex < FILTER_INDEX_BASE_FILTER_GROUP)

        // Reached only after a filter was added for a handled index, or with no filter added for
        // indices of 1000 and above.
        return super.onConfigGLResource(sources);
    }

    /**
     * Returns 0 after applying the value, or -1 when called off the work thread or for an index
     * with no adjustable parameter. It assumes onConfigGLResource already ran for the same index;
     * otherwise the cast of the main filter has nothing matching to act on.
     */
    public int setPercentage(int percentage)
    {
        // Filter parameters are changed only from the renderer's work thread, so calls from any
        // other thread are rejected before touching the group.
        if(getWorkThread() != Thread.currentThread())
        {
            LogDebug.e(TAG, "setPercentage() error! (mWorkThread != Thread.currentThread())");
            return -1;
        }

        // Out-of-range input is clamped rather than rejected: 150 becomes 100 and -5 becomes 0, so
        // the mapped value always stays between the chosen min and max.
        percentage = Math.min(Math.max(percentage, 0), 100);
        // Each branch passes its own min, middle and max to getValue. For contrast at 25: 25 is
        // below 50, so range(50, 0.9, 1.0) = 0.1 * 50 / 100 + 0.9 = 0.95. For white balance at 75:
        // range(50, 5000, 9000) = 4000 * 50 / 100 + 5000 = 7000. Vignette's middle and max are
        // both 0.75, so slider values from 50 to 100 leave it unchanged.
        if(mFilterIndex == FILTER_INDEX_GPUImageContrast)
        {
            ((GPUImageContrastFilter)mBaseFilterGroup.getMainBaseFilter()).setContrast(getValue(percentage, 0.9f, 1.0f, 1.6f));
        }
        else if(mFilterIndex == FILTER_INDEX_GPUImageBrightness)
        {
            ((GPUImageBrightnessFilter)mBaseFilterGroup.getMainBaseFilter()).setBrightness(getValue(percentage, -0.2f, 0.0f, 0.35f));
        }
        else if(mFilterIndex == FILTER_INDEX_GPUImageSharpen)
        {
            ((GPUImageSharpenFilter)mBaseFilterGroup.getMainBaseFilter()).setSharpness(getValue(percentage, -4.0f, 0.0f, 4.0f));
        }
        else if(mFilterIndex == FILTER_INDEX_GPUImageSaturation)
        {
            ((GPUImageSaturationFilter)mBaseFilterGroup.getMainBaseFilter()).setSaturation(getValue(percentage, 0.15f, 1.0f, 2.0f));
        }
        else if(mFilterIndex == FILTER_INDEX_GPUImageOpacity)
        {
            ((GPUImageOpacityFilter)mBaseFilterGroup.getMainBaseFilter()).setOpacity(getValue(percentage, 0.0f, 0.5f, 1.0f));
        }
        else if(mFilterIndex == FILTER_INDEX_GPUImageWhiteBalance)
        {
            ((GPUImageWhiteBalanceFilter)mBaseFilterGroup.getMainBaseFilter()).setTemperature(getValue(percentage, 4550.0f, 5000.0f, 9000.0f));
        }
        else if(mFilterIndex == FILTER_INDEX_GPUImageVignette)
        {
            ((GPUImageVignetteFilter)mBaseFilterGroup.getMainBaseFilter()).setVignetteStart(getValue(percentage, 0.35f, 0.75f, 0.75f));
        }
        else if(mFilterIndex == FILTER_INDEX_Fade)
        {
            ((FadeFilter)mBaseFilterGroup.getMainBaseFilter()).setFade(getValue(percentage, 0.0f, 0.5f, 1.0f));
        }
        else
        {
            // Also reached for indices that configuration built but that have no slider parameter,
            // such as the ExtMlp filters, Lookup, LookupSmall and PsLight.
            return -1;
        }

        // Success; the new value is stored on the filter object and applied by its own rendering
        // code.
        return 0;
    }

    /**
     * Piecewise-linear mapping: 0 gives min, 50 gives exactly middle, and 100 gives max. Each half
     * is stretched to a 0–100 scale before interpolating, so 49 maps to 98% of the way from min to
     * middle, and 51 maps to 2% of the way from middle to max. The two halves may have different
     * slopes; brightness, for example, rises by 0.2 over the lower half and by 0.35 over the upper
     * half.
     */
    private float getValue(int percentage, float min, float middle, float max)
    {
        if(percentage < 50)
        {
            return range(percentage * 2, min, middle);
        }
        else if(percentage == 50)
        {
            return middle;
        }

        return range((percentage - 50) * 2, middle, max);
    }

    /**
     * Integer twin of the float getValue, with the same 0/50/100 anchors. Because every step is
     * integer arithmetic, the result is truncated: percentage 15 with min 0 and middle 7 gives
     * range(30, 0, 7) = 210 / 100 = 2.
     */
    private int getValue(int percentage, int min, int middle, int max)
    {
        if(percentage < 50)
        {
            return range(percentage * 2, min, middle);
        }
        else if(percentage == 50)
        {
            return middle;
        }

        return range((percentage - 50) * 2, middle, max);
    }

    /**
     * Multiplying before dividing keeps precision that dividing first would lose, since percentage
     * / 100 alone would be 0 for any input below 100. Java integer division truncates toward zero,
     * so with a descending range such as start 10 and end 0 at percentage 30, the result is -300 /
     * 100 + 10 = 7.
     */
    private int range(int percentage, int start, int end)
    {
        return (end - start) * percentage / 100 + start;
    }

    /**
     * The 100.0f literal forces floating-point division, so fractional steps survive: range(50,
     * 0.9f, 1.0f) returns about 0.95 rather than truncating. A percentage of 0 returns start and
     * 100 returns end.
     */
    private float range(int percentage, float start, float end)
    {
        return (end - start) * percentage / 100.0f + start;
    }
}
