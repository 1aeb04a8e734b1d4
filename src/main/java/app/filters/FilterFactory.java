package app.filters;

import android.content.Context;
import android.graphics.PointF;

import com.telrania.gardencamera.R;

import gpufilters.AddBlendFilter;
import gpufilters.AlphaBlendFilter;
import gpufilters.BoxBlurFilter;
import gpufilters.BrightnessFilter;
import gpufilters.BulgeDistortionFilter;
import gpufilters.CgaColorspaceFilter;
import gpufilters.ChromaKeyBlendFilter;
import gpufilters.ColorBalanceFilter;
import gpufilters.ColorBlendFilter;
import gpufilters.ColorBurnBlendFilter;
import gpufilters.ColorDodgeBlendFilter;
import gpufilters.ContrastFilter;
import gpufilters.CrosshatchFilter;
import gpufilters.CurveFilter;
import gpufilters.CustomFilter;
import gpufilters.DarkenBlendFilter;
import gpufilters.DifferenceBlendFilter;
import gpufilters.DilationFilter;
import gpufilters.DissolveBlendFilter;
import gpufilters.DivideBlendFilter;
import gpufilters.EmbossFilter;
import gpufilters.ExclusionBlendFilter;
import gpufilters.ExposureFilter;
import gpufilters.FalseColorFilter;
import gpufilters.FilterGroup;
import gpufilters.GammaFilter;
import gpufilters.GaussianBlurFilter;
import gpufilters.GlassSphereFilter;
import gpufilters.GpuFilter;
import gpufilters.GrayscaleFilter;
import gpufilters.GroupedToneFilter;
import gpufilters.HardLightBlendFilter;
import gpufilters.HazeFilter;
import gpufilters.HighlightShadowFilter;
import gpufilters.HueBlendFilter;
import gpufilters.HueFilter;
import gpufilters.InvertFilter;
import gpufilters.KuwaharaFilter;
import gpufilters.LaplacianFilter;
import gpufilters.LightenBlendFilter;
import gpufilters.LinearBurnBlendFilter;
import gpufilters.LuminosityBlendFilter;
import gpufilters.MonochromeFilter;
import gpufilters.MultiplyBlendFilter;
import gpufilters.NonMaximumSuppressionFilter;
import gpufilters.NormalBlendFilter;
import gpufilters.OpacityFilter;
import gpufilters.OverlayBlendFilter;
import gpufilters.PixelationFilter;
import gpufilters.PosterizeFilter;
import gpufilters.RgbDilationFilter;
import gpufilters.RgbFilter;
import gpufilters.SaturationBlendFilter;
import gpufilters.SaturationFilter;
import gpufilters.ScreenBlendFilter;
import gpufilters.SepiaFilter;
import gpufilters.SharpenFilter;
import gpufilters.SketchFilter;
import gpufilters.SmoothToonFilter;
import gpufilters.SobelEdgeFilter;
import gpufilters.SoftLightBlendFilter;
import gpufilters.SourceOverBlendFilter;
import gpufilters.SphereRefractionFilter;
import gpufilters.SubtractBlendFilter;
import gpufilters.SwirlFilter;
import gpufilters.ThreeByThreeConvolutionFilter;
import gpufilters.ToonFilter;
import gpufilters.VignetteFilter;
import gpufilters.WeakPixelInclusionFilter;
import gpufilters.WhiteBalanceFilter;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * A factory for filters.
 */
public class FilterFactory {

    public static GpuFilter newFilterInstance(Context context, Class<? extends CustomFilter> animationClass) {
        try {
            return animationClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static GpuFilter createFilter(final Context context, final FilterType type) {
        switch (type) {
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
                    case AV_BERRY:
                        id =  R.raw.berry;
                        break;
                }
                CurveFilter filter = new CurveFilter();
                InputStream is = context.getResources().openRawResource(id);
                filter.loadCurveFile(is);
                return filter;

            case CONTRAST:
                return new ContrastFilter(2.0f);

            case GAMMA:
                return new GammaFilter(2.0f);

            case INVERT:
                return new InvertFilter();

            case PIXELATION:
                return new PixelationFilter();

            case HUE:
                return new HueFilter(90);

            case BRIGHTNESS:
                return new BrightnessFilter(.5f);

            case GRAYSCALE:
                return new GrayscaleFilter();

            case SEPIA:
                return new SepiaFilter();

            case SHARPEN:
                SharpenFilter sharpenFilter = new SharpenFilter();
                sharpenFilter.setSharpness(2.0f);
                return sharpenFilter;

            case SOBEL_EDGE_DETECTION:
                return new SobelEdgeFilter();

            case THREE_X_THREE_CONVOLUTION:
                ThreeByThreeConvolutionFilter convolutionFilter = new ThreeByThreeConvolutionFilter();
                convolutionFilter.setConvolutionKernel(new float[]{
                        -1.0f, 0.0f, 1.0f,
                        -2.0f, 0.0f, 2.0f,
                        -1.0f, 0.0f, 1.0f
                });
                return convolutionFilter;

            case EMBOSS:
                return new EmbossFilter();

            case POSTERIZE:
                return new PosterizeFilter();

            case FILTER_GROUP:
                List<GpuFilter> filters = new LinkedList<GpuFilter>();
                filters.add(new ContrastFilter());
                filters.add(new GroupedToneFilter());
                filters.add(new GrayscaleFilter());

                return new FilterGroup(filters);

            case SATURATION:
                return new SaturationFilter(1.0f);

            case EXPOSURE:
                return new ExposureFilter(0.0f);

            case HIGHLIGHT_SHADOW:
                return new HighlightShadowFilter(0.0f, 1.0f);

            case MONOCHROME:
                return new MonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});

            case OPACITY:
                return new OpacityFilter(1.0f);

            case RGB:
                return new RgbFilter(1.0f, 1.0f, 1.0f);

            case WHITE_BALANCE:
                return new WhiteBalanceFilter(5000.0f, 0.0f);

            case VIGNETTE:
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                return new VignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);

            case TONE_CURVE:
                CurveFilter curveFilter = new CurveFilter();
                curveFilter.loadCurveFile(context.getResources().openRawResource(R.raw.tone_cuver_sample));
                return curveFilter;

            case BLEND_DIFFERENCE:
                return newFilterInstance(context, DifferenceBlendFilter.class);
            case BLEND_SOURCE_OVER:
                return newFilterInstance(context, SourceOverBlendFilter.class);
            case BLEND_COLOR_BURN:
                return newFilterInstance(context, ColorBurnBlendFilter.class);
            case BLEND_COLOR_DODGE:
                return newFilterInstance(context, ColorDodgeBlendFilter.class);
            case BLEND_DARKEN:
                return newFilterInstance(context, DarkenBlendFilter.class);
            case BLEND_DISSOLVE:
                return newFilterInstance(context, DissolveBlendFilter.class);
            case BLEND_EXCLUSION:
                return newFilterInstance(context, ExclusionBlendFilter.class);
            case BLEND_HARD_LIGHT:
                return newFilterInstance(context, HardLightBlendFilter.class);
            case BLEND_LIGHTEN:
                return newFilterInstance(context, LightenBlendFilter.class);
            case BLEND_ADD:
                return newFilterInstance(context, AddBlendFilter.class);
            case BLEND_DIVIDE:
                return newFilterInstance(context, DivideBlendFilter.class);
            case BLEND_MULTIPLY:
                return newFilterInstance(context, MultiplyBlendFilter.class);
            case BLEND_OVERLAY:
                return newFilterInstance(context, OverlayBlendFilter.class);
            case BLEND_SCREEN:
                return newFilterInstance(context, ScreenBlendFilter.class);
            case BLEND_ALPHA:
                return newFilterInstance(context, AlphaBlendFilter.class);

            case BLEND_COLOR:
                return newFilterInstance(context, ColorBlendFilter.class);

            case BLEND_HUE:
                return newFilterInstance(context, HueBlendFilter.class);

            case BLEND_SATURATION:
                return newFilterInstance(context, SaturationBlendFilter.class);

            case BLEND_LUMINOSITY:
                return newFilterInstance(context, LuminosityBlendFilter.class);

            case BLEND_LINEAR_BURN:
                return newFilterInstance(context, LinearBurnBlendFilter.class);

            case BLEND_SOFT_LIGHT:
                return newFilterInstance(context, SoftLightBlendFilter.class);

            case BLEND_SUBTRACT:
                return newFilterInstance(context, SubtractBlendFilter.class);

            case BLEND_CHROMA_KEY:
                return newFilterInstance(context, ChromaKeyBlendFilter.class);

            case BLEND_NORMAL:
                return newFilterInstance(context, NormalBlendFilter.class);

            case GAUSSIAN_BLUR:
                return new GaussianBlurFilter();

            case CROSSHATCH:
                return new CrosshatchFilter();

            case BOX_BLUR:
                return new BoxBlurFilter();

            case CGA_COLORSPACE:
                return new CgaColorspaceFilter();

            case DILATION:
                return new DilationFilter();

            case KUWAHARA:
                return new KuwaharaFilter();

            case RGB_DILATION:
                return new RgbDilationFilter();

            case SKETCH:
                return new SketchFilter();

            case TOON:
                return new ToonFilter();

            case SMOOTH_TOON:
                return new SmoothToonFilter();

            case BULGE_DISTORTION:
                return new BulgeDistortionFilter();

            case GLASS_SPHERE:
                return new GlassSphereFilter();

            case HAZE:
                return new HazeFilter();

            case LAPLACIAN:
                return new LaplacianFilter();

            case NON_MAXIMUM_SUPPRESSION:
                return new NonMaximumSuppressionFilter();

            case SPHERE_REFRACTION:
                return new SphereRefractionFilter();

            case SWIRL:
                return new SwirlFilter();

            case WEAK_PIXEL_INCLUSION:
                return new WeakPixelInclusionFilter();

            case FALSE_COLOR:
                return new FalseColorFilter();

            case COLOR_BALANCE:
                return new ColorBalanceFilter();

            case NORMAL:
                return new GpuFilter();
            default:
                throw new IllegalStateException("No filter of that type!");
        }

    }

    public enum FilterType {
        NORMAL,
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
        AV_BERRY,
        ACV_ZEEBRA
    }

}
