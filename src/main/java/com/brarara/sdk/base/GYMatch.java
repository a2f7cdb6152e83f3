/*
 * Holds SDK-wide switches: two camera capabilities probed once at class load, a front-YUV flip
 * flag, the fixed product mode, and a debug flag that gates stack-trace printing.
 */
package com.brarara.sdk.base;

import android.hardware.Camera;

import com.brarara.sdk.util.ApiHelper;

/**
 * 特色定制化配置项
 * <p/>
 * IS_SUPPORT_AUTOBEAUTY  //是否支持本地自动美颜
 * <p/>
 * IS_FRONT_CAMERA_YUV_FLIP  //是否前置YUV数据翻转(MTK平台)
 * <p/>
 * FEATURE_MODE  //产品形态控制
 *
 */
public class GYMatch {
    /**
     * 是否支持本地自动美颜
     */
    @SuppressWarnings("unchecked")
    public static boolean IS_SUPPORT_AUTOBEAUTY = ApiHelper.hasMethod(
            Camera.class, "startGYBeauty", int.class);

    /**
     * True only when Camera offers startGYHdr(int), as checked by ApiHelper.hasMethod at class
     * load.
     */
    public static boolean IS_SUPPORT_HDR = ApiHelper.hasMethod(
            Camera.class, "startGYHdr", int.class);

    /**
     * 是否前置YUV数据翻转(MTK平台)
     */
    public static boolean IS_FRONT_CAMERA_YUV_FLIP = false;

    /**
     * 产品形态控制 具体控制请见FeatureController
     */
    public static final FeatureController.Features FEATURE_MODE = FeatureController.Features.onLine;

    public static boolean IS_DEBUG = false;

    static {
        // Static initializers run in textual order, so FEATURE_MODE is already set when
        // initFeature reads it here.
        FeatureController.initFeature();
    }

}
