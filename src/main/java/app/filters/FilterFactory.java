/*
 * Turns a FilterType value into a new GPUImage filter. createFilter switches on the type, and most
 * cases build one filter with fixed or default settings. The ACV_ group loads a tone-curve file
 * from raw resources, and the lookup case decodes a drawable as its colour table. The blend cases
 * go through newFilterInstance, which builds a two-input filter by reflection. The Context is read
 * only to reach resources. Each call returns a fresh filter object, so changing one filter's
 * settings never touches another call's result.
 */
package app.filters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.telrania.gardencamera.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * A factory for filters.
 */
public class FilterFactory {

    /**
     * Builds a blend filter through its class's public no-argument constructor. The bounded type
     * lets only two-input filter classes through. Any failure, such as an abstract class or a
     * missing constructor, is printed and becomes null. Every blend case of createFilter can
     * therefore return null, and callers must check before use.
     */
    public static GPUImageFilter newFilterInstance(Context context, Class<? extends GPUImageTwoInputFilter> filterClass) {
        try {
            // Class.newInstance also passes on checked exceptions thrown inside the constructor;
            // catching Exception takes those too.
            return filterClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every FilterType constant has a case below, so the default throws only for a constant added
     * without one. A null type throws NullPointerException at the switch, as Java does for enum
     * switches. The curve cases call openRawResource, which throws Resources.NotFoundException for
     * a missing id.
     */
    public static GPUImageFilter createFilter(final Context context, final FilterType type) {
        switch (type) {
            // All 25 curve types share one path: the inner switch picks the raw resource, then one
            // tone-curve filter is built from it.
            case AV_BERRY:
            case ACV_AIMEI:
            case ACV_DANLAN:
            case ACV_DANHUANG:
            case ACV_FUGU:
            case ACV_GAOLENG:
            case ACV_HUAIJIU:
            case ACV_JIAOPIAN:
            case ACV_KEAI:
            case ACV_LOMO:
            case ACV_MORENJIAQIANG:
            case ACV_NUANXIN:
            case ACV_QINGXIN:
            case ACV_RIXI:
            case ACV_WENNUAN:
            case ACV_CURVES01:
            case ACV_CURVES02:
            case ACV_CURVES03:
            case ACV_AQUA:
            case ACV_ARROW:
            case ACV_BERRY:
            case ACV_GREEN:
            case ACV_MIXED:
            case ACV_YELLOW:
            case ACV_ZEEBRA:
                // The inner switch has a case for each outer label and no default, so this
                // starting value is always overwritten. Java still needs id definitely assigned
                // before it is read.
                int id = R.raw.aimei;
                switch (type) {
                    case ACV_AIMEI:
                        id = R.raw.aimei;
                        break;
                    case ACV_DANLAN:
                        id = R.raw.danlan;
                        break;
                    case ACV_DANHUANG:
                        id = R.raw.danhuang;
                        break;
                    case ACV_FUGU:
                        id = R.raw.fugu;
                        break;
                    case ACV_GAOLENG:
                        id = R.raw.gaoleng;
                        break;
                    case ACV_HUAIJIU:
                        id = R.raw.huaijiu;
                        break;
                    case ACV_JIAOPIAN:
                        id = R.raw.jiaopian;
                        break;
                    case ACV_KEAI:
                        id = R.raw.keai;
                        break;
                    case ACV_LOMO:
                        id = R.raw.lomo;
                        break;
                    case ACV_MORENJIAQIANG:
                        id = R.raw.morenjiaqiang;
                        break;
                    case ACV_NUANXIN:
                        id = R.raw.nuanxin;
                        break;
                    case ACV_QINGXIN:
                        id = R.raw.qingxin;
                        break;
                    case ACV_RIXI:
                        id = R.raw.rixi;
                        break;
                    case ACV_WENNUAN:
                        id = R.raw.wennuan;
                        break;
                    case ACV_CURVES01:
                        id = R.raw.curves01;
                        break;
                    case ACV_CURVES02:
                        id = R.raw.curves02;
                        break;
                    case ACV_CURVES03:
                        id = R.raw.curves03;
                        break;
                    case ACV_AQUA:
                        id = R.raw.aqua;
                        break;
                    case ACV_ARROW:
                        id = R.raw.arrow;
                        break;
                    case ACV_BERRY:
                        id = R.raw.berry;
                        break;
                    case ACV_GREEN:
                        id = R.raw.green;
                        break;
                    case ACV_MIXED:
                        id = R.raw.mixed;
                        break;
                    case ACV_YELLOW:
                        id = R.raw.yellow;
                        break;
                    case ACV_ZEEBRA:
                        id = R.raw.zeebra;
                        break;
                    // AV_BERRY and ACV_BERRY load the same berry file, so the two types give
                    // identical curves.
                    case AV_BERRY:
                        id =  R.raw.berry;
                        break;
                }
                GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
                InputStream is = context.getResources().openRawResource(id);
                // setFromCurveFileInputStream reads the curve points from the opened raw stream
                // into this new filter only.
                filter.setFromCurveFileInputStream(is);
                return filter;

            case CONTRAST:
                // Contrast 2.0 doubles each channel's distance from mid-grey; 1.0 would leave the
                // image as it is.
                return new GPUImageContrastFilter(2.0f);

            case GAMMA:
                // Gamma 2.0 raises each channel to the power 2, darkening mid-tones while black
                // and white stay in place.
                return new GPUImageGammaFilter(2.0f);

            case INVERT:
                return new GPUImageColorInvertFilter();

            case PIXELATION:
                return new GPUImagePixelationFilter();

            case HUE:
                // The angle is in degrees, so 90 turns every hue a quarter of the way round the
                // colour wheel.
                return new GPUImageHueFilter(90);

            case BRIGHTNESS:
                // Adds 0.5 to each colour channel, so a mid-grey of 0.5 becomes full white.
                return new GPUImageBrightnessFilter(.5f);

            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();

            case SEPIA:
                return new GPUImageSepiaToneFilter();

            case SHARPEN:
                // This case uses the no-argument constructor, so sharpness is set afterwards. The
                // default is 0, which leaves the image unchanged; 2.0 sharpens.
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
                sharpenFilter.setSharpness(2.0f);
                return sharpenFilter;

            case SOBEL_EDGE_DETECTION:
                return new GPUImageSobelEdgeDetectionFilter();

            case THREE_X_THREE_CONVOLUTION:
                GPUImage3x3ConvolutionFilter convolutionFilter = new GPUImage3x3ConvolutionFilter();
                // The left column is negative and the right column positive, with the middle row
                // weighted twice: the horizontal Sobel kernel. The weights sum to 0, so an even
                // area gives 0. A step from 0 on the left to 1 on the right gives 1 + 2 + 1 = 4,
                // which clamps to full brightness.
                convolutionFilter.setConvolutionKernel(new float[]{
                        -1.0f, 0.0f, 1.0f,
                        -2.0f, 0.0f, 2.0f,
                        -1.0f, 0.0f, 1.0f
                });
                return convolutionFilter;

            case EMBOSS:
                return new GPUImageEmbossFilter();

            case POSTERIZE:
                return new GPUImagePosterizeFilter();

            case FILTER_GROUP:
                // The group runs its filters in list order, each feeding the next: contrast at its
                // default, then directional edge detection, then grayscale of that edge image.
                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(new GPUImageContrastFilter());
                filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                filters.add(new GPUImageGrayscaleFilter());

                return new GPUImageFilterGroup(filters);

            case SATURATION:
                // Apart from MONOCHROME, this case and the ones through WHITE_BALANCE pass values
                // at which the filter leaves the image unchanged. These are saturation 1, exposure
                // 0, shadows 0 with highlights 1, opacity 1, unit RGB multipliers and temperature
                // 5000 with tint 0.
                return new GPUImageSaturationFilter(1.0f);

            case EXPOSURE:
                return new GPUImageExposureFilter(0.0f);

            case HIGHLIGHT_SHADOW:
                return new GPUImageHighlightShadowFilter(0.0f, 1.0f);

            case MONOCHROME:
                // Intensity 1.0 applies the tint fully; the colour array is red, green, blue and
                // alpha in the 0 to 1 range.
                return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});

            case OPACITY:
                return new GPUImageOpacityFilter(1.0f);

            case RGB:
                return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);

            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);

            case VIGNETTE:
                // Centre (0.5, 0.5) is the middle of the image in texture coordinates. The
                // vignette colour is black, and darkening begins 0.3 from the centre and is
                // complete at 0.75.
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                return new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);

            case TONE_CURVE:
                GPUImageToneCurveFilter curveFilter = new GPUImageToneCurveFilter();
                // Unlike the ACV_ cases, this one always reads the tone_cuver_sample resource.
                curveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.tone_cuver_sample));
                return curveFilter;

            case BLEND_DIFFERENCE:
                // Each blend case builds a two-input filter by reflection and so may return null.
                // The second image to blend with is not set here; the caller has to supply it
                // before the filter draws.
                return newFilterInstance(context, GPUImageDifferenceBlendFilter.class);
            case BLEND_SOURCE_OVER:
                return newFilterInstance(context, GPUImageSourceOverBlendFilter.class);
            case BLEND_COLOR_BURN:
                return newFilterInstance(context, GPUImageColorBurnBlendFilter.class);
            case BLEND_COLOR_DODGE:
                return newFilterInstance(context, GPUImageColorDodgeBlendFilter.class);
            case BLEND_DARKEN:
                return newFilterInstance(context, GPUImageDarkenBlendFilter.class);
            case BLEND_DISSOLVE:
                return newFilterInstance(context, GPUImageDissolveBlendFilter.class);
            case BLEND_EXCLUSION:
                return newFilterInstance(context, GPUImageExclusionBlendFilter.class);
            case BLEND_HARD_LIGHT:
                return newFilterInstance(context, GPUImageHardLightBlendFilter.class);
            case BLEND_LIGHTEN:
                return newFilterInstance(context, GPUImageLightenBlendFilter.class);
            case BLEND_ADD:
                return newFilterInstance(context, GPUImageAddBlendFilter.class);
            case BLEND_DIVIDE:
                return newFilterInstance(context, GPUImageDivideBlendFilter.class);
            case BLEND_MULTIPLY:
                return newFilterInstance(context, GPUImageMultiplyBlendFilter.class);
            case BLEND_OVERLAY:
                return newFilterInstance(context, GPUImageOverlayBlendFilter.class);
            case BLEND_SCREEN:
                return newFilterInstance(context, GPUImageScreenBlendFilter.class);
            case BLEND_ALPHA:
                return newFilterInstance(context, GPUImageAlphaBlendFilter.class);

            case BLEND_COLOR:
                return newFilterInstance(context, GPUImageColorBlendFilter.class);

            case BLEND_HUE:
                return newFilterInstance(context, GPUImageHueBlendFilter.class);

            case BLEND_SATURATION:
                return newFilterInstance(context, GPUImageSaturationBlendFilter.class);

            case BLEND_LUMINOSITY:
                return newFilterInstance(context, GPUImageLuminosityBlendFilter.class);

            case BLEND_LINEAR_BURN:
                return newFilterInstance(context, GPUImageLinearBurnBlendFilter.class);

            case BLEND_SOFT_LIGHT:
                return newFilterInstance(context, GPUImageSoftLightBlendFilter.class);

            case BLEND_SUBTRACT:
                return newFilterInstance(context, GPUImageSubtractBlendFilter.class);

            case BLEND_CHROMA_KEY:
                return newFilterInstance(context, GPUImageChromaKeyBlendFilter.class);

            case BLEND_NORMAL:
                return newFilterInstance(context, GPUImageNormalBlendFilter.class);

            case GAUSSIAN_BLUR:
                // The cases from here to COLOR_BALANCE construct each filter with its library
                // default settings.
                return new GPUImageGaussianBlurFilter();

            case CROSSHATCH:
                return new GPUImageCrosshatchFilter();

            case BOX_BLUR:
                return new GPUImageBoxBlurFilter();

            case CGA_COLORSPACE:
                return new GPUImageCGAColorspaceFilter();

            case DILATION:
                return new GPUImageDilationFilter();

            case KUWAHARA:
                return new GPUImageKuwaharaFilter();

            case RGB_DILATION:
                return new GPUImageRGBDilationFilter();

            case SKETCH:
                return new GPUImageSketchFilter();

            case TOON:
                return new GPUImageToonFilter();

            case SMOOTH_TOON:
                return new GPUImageSmoothToonFilter();

            case BULGE_DISTORTION:
                return new GPUImageBulgeDistortionFilter();

            case GLASS_SPHERE:
                return new GPUImageGlassSphereFilter();

            case HAZE:
                return new GPUImageHazeFilter();

            case LAPLACIAN:
                return new GPUImageLaplacianFilter();

            case NON_MAXIMUM_SUPPRESSION:
                return new GPUImageNonMaximumSuppressionFilter();

            case SPHERE_REFRACTION:
                return new GPUImageSphereRefractionFilter();

            case SWIRL:
                return new GPUImageSwirlFilter();

            case WEAK_PIXEL_INCLUSION:
                return new GPUImageWeakPixelInclusionFilter();

            case FALSE_COLOR:
                return new GPUImageFalseColorFilter();

            case COLOR_BALANCE:
                return new GPUImageColorBalanceFilter();

            case LOOKUP_AMATORKA:
                // The lookup filter is a two-input filter; the decoded lookup_amatorka image
                // becomes its second texture and colours are mapped through it.
                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
                return lookupFilter;

            case NORMAL:
                // The base filter draws the image through unchanged.
                return new GPUImageFilter();
            default:
                // Reached only by a FilterType constant that has no case above.
                throw new IllegalStateException("No filter of that type!");
        }

    }

    /**
     * Every constant here needs a matching case in createFilter, or that call throws
     * IllegalStateException.
     */
    public enum FilterType {
        NORMAL,
        /**
         * Each ACV_ constant selects a raw curve file through the inner switch in createFilter.
         */
        ACV_AIMEI,
        ACV_DANLAN,
        ACV_DANHUANG,
        ACV_FUGU,
        ACV_GAOLENG,
        ACV_HUAIJIU,
        ACV_JIAOPIAN,
        ACV_KEAI,
        ACV_LOMO,
        ACV_MORENJIAQIANG,
        ACV_NUANXIN,
        ACV_QINGXIN,
        ACV_RIXI,
        ACV_WENNUAN,
        CONTRAST,
        GRAYSCALE,
        SHARPEN,
        SEPIA,
        SOBEL_EDGE_DETECTION,
        THREE_X_THREE_CONVOLUTION,
        FILTER_GROUP,
        EMBOSS,
        POSTERIZE,
        GAMMA,
        BRIGHTNESS,
        INVERT,
        HUE,
        PIXELATION,
        SATURATION,
        EXPOSURE,
        HIGHLIGHT_SHADOW,
        MONOCHROME,
        OPACITY,
        RGB,
        WHITE_BALANCE,
        VIGNETTE,
        TONE_CURVE,
        BLEND_COLOR_BURN,
        BLEND_COLOR_DODGE,
        BLEND_DARKEN,
        BLEND_DIFFERENCE,
        BLEND_DISSOLVE,
        BLEND_EXCLUSION,
        BLEND_SOURCE_OVER,
        BLEND_HARD_LIGHT,
        BLEND_LIGHTEN,
        BLEND_ADD,
        BLEND_DIVIDE,
        BLEND_MULTIPLY,
        BLEND_OVERLAY,
        BLEND_SCREEN,
        BLEND_ALPHA,
        BLEND_COLOR,
        BLEND_HUE,
        BLEND_SATURATION,
        BLEND_LUMINOSITY,
        BLEND_LINEAR_BURN,
        BLEND_SOFT_LIGHT,
        BLEND_SUBTRACT,
        BLEND_CHROMA_KEY,
        BLEND_NORMAL,
        LOOKUP_AMATORKA,
        GAUSSIAN_BLUR,
        CROSSHATCH,
        BOX_BLUR,
        CGA_COLORSPACE,
        DILATION,
        KUWAHARA,
        RGB_DILATION,
        SKETCH,
        TOON,
        SMOOTH_TOON,
        BULGE_DISTORTION,
        GLASS_SPHERE,
        HAZE,
        LAPLACIAN,
        NON_MAXIMUM_SUPPRESSION,
        SPHERE_REFRACTION,
        SWIRL,
        WEAK_PIXEL_INCLUSION,
        FALSE_COLOR,
        COLOR_BALANCE,

        ACV_CURVES01,
        ACV_CURVES02,
        ACV_CURVES03,
        ACV_AQUA,
        ACV_ARROW,
        ACV_BERRY,
        ACV_GREEN,
        ACV_MIXED,
        ACV_YELLOW,
        /**
         * AV_BERRY lacks the ACV_ prefix but takes the same curve path and file as ACV_BERRY.
         */
        AV_BERRY,
        ACV_ZEEBRA
    }

}
