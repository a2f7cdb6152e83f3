/*
 * Runs product-specific setup chosen by GYMatch.FEATURE_MODE. initFeature switches on that mode
 * and calls the private hook with the same name. GYMatch's static initializer calls initFeature
 * once, when GYMatch loads, after FEATURE_MODE has been assigned. The ruiwei and dingqin modes
 * reuse dingzhi's hook, and the other modes with a case each have their own.
 */
package com.brarara.sdk.base;

public final class FeatureController {

    public static void initFeature() {
        // Each case calls the hook whose name matches the constant, so with FEATURE_MODE set to
        // onLine only onLine() runs. A new Features constant needs a case here, or it falls
        // through to default.
        switch (GYMatch.FEATURE_MODE) {
            case onLine:
                onLine();
                break;
            case all:
                all();
                break;
            case defaultFs:
                defaultFs();
                break;
            case haipai2d3:
                haipai2d3();
                break;
            case dingzhi:
                dingzhi();
                break;
            case langyitong:
                langyitong();
                break;
            case haocheng:
                haocheng();
                break;
            case wotewode2d3:
                wotewode2d3();
                break;
            case shengnuoda:
                shengnuoda();
                break;
            case zhanxun:
                zhanxun();
                break;
            case shengnuoda2d3:
                shengnuoda2d3();
                break;
            case mtk:
                mtk();
                break;
            case mtk2d3:
                mtk2d3();
                break;
            case zhanxun2d3:
                zhanxun2d3();
                break;
            case weiershi2d3:
                weiershi2d3();
                break;
            case qishang:
                qishang();
                break;
            case furi:
                furi();
                break;
            case bodao:
                bodao();
                break;
            case dingqin:
                dingqin();
                break;
            case ruiwei:
                ruiwei();
                break;
            case tianyishuma:
                tianyishuma();
                break;
            case chenyu:
                chenyu();
                break;
            case ruiling:
                ruiling();
                break;
            case CC:
                CC();
                break;
            // tianyida and yigao have no case, so those modes reach here and run no hook.
            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    private static void CC() {
    }

    @SuppressWarnings("unused")
    private static void ruiling() {
    }

    @SuppressWarnings("unused")
    private static void chenyu() {
    }

    @SuppressWarnings("unused")
    private static void tianyishuma() {
    }

    /**
     * ruiwei takes dingzhi's setup by calling its hook, so any change to dingzhi also applies to
     * ruiwei.
     */
    @SuppressWarnings("unused")
    private static void ruiwei() {
        dingzhi();
    }

    /**
     * dingqin also delegates to dingzhi, so three modes share that one hook.
     */
    @SuppressWarnings("unused")
    private static void dingqin() {
        dingzhi();
    }

    @SuppressWarnings("unused")
    private static void furi() {
    }

    @SuppressWarnings("unused")
    private static void bodao() {
    }

    @SuppressWarnings("unused")
    private static void qishang() {
    }

    @SuppressWarnings("unused")
    private static void weiershi2d3() {
    }

    @SuppressWarnings("unused")
    private static void zhanxun2d3() {
    }

    @SuppressWarnings("unused")
    private static void mtk2d3() {
    }

    @SuppressWarnings("unused")
    private static void mtk() {
    }

    @SuppressWarnings("unused")
    private static void shengnuoda2d3() {
    }

    @SuppressWarnings("unused")
    private static void zhanxun() {
    }

    @SuppressWarnings("unused")
    private static void shengnuoda() {
    }

    @SuppressWarnings("unused")
    private static void wotewode2d3() {
    }

    @SuppressWarnings("unused")
    private static void haocheng() {
    }

    @SuppressWarnings("unused")
    private static void langyitong() {
    }

    /**
     * Shared by the dingzhi, ruiwei and dingqin modes, so setup placed here runs for all three.
     */
    @SuppressWarnings("unused")
    private static void dingzhi() {
    }

    @SuppressWarnings("unused")
    private static void haipai2d3() {
    }

    @SuppressWarnings("unused")
    private static void defaultFs() {
    }

    @SuppressWarnings("unused")
    private static void all() {
    }

    /**
     * Hook for onLine, the mode GYMatch.FEATURE_MODE selects, so this is the one initFeature calls
     * under that setting.
     */
    @SuppressWarnings("unused")
    private static void onLine() {
    }

    /**
     * Product modes that GYMatch.FEATURE_MODE picks from. initFeature matches them by constant,
     * and every constant except tianyida and yigao maps to a hook.
     */
    public static enum Features {
        defaultFs, all, onLine,

        haipai2d3, dingzhi, tianyida, langyitong, yigao,
        haocheng, wotewode2d3, shengnuoda, shengnuoda2d3,
        zhanxun, zhanxun2d3, mtk, mtk2d3, weiershi2d3, qishang, ruiwei, dingqin,
        furi, bodao, chenyu, tianyishuma, ruiling,
        CC

    }
}
