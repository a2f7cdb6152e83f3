/*
 * Checks whether an app package is installed by listing every installed package through
 * PackageManager and comparing names. Each isInstalled* helper fixes one package name and
 * delegates to isInstalledApp.
 */
package com.brarara.sdk.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class GYUtils {

    public static boolean isInstalledCamerabox(Context context) {
        return isInstalledApp(context, "com.brarara.camerabox");
    }

    public static boolean isInstalledMakeup(Context context) {
        return isInstalledApp(context, "com.brarara.makeup");
    }

    public static boolean isInstalledBeautySnap(Context context) {
        return isInstalledApp(context, "com.brarara.beautysnap");
    }

    public static boolean isInstalledBeautySnapChuanyin(Context context) {
        return isInstalledApp(context, "com.brarara.beautysnap_chuanyin");
    }

    public static boolean isInstalledImageEdit(Context context) {
        return isInstalledApp(context, "com.brarara.imageeditsdk");
    }

    public static boolean isInstalledYunCamera(Context context) {
        return isInstalledApp(context, "com.brarara.yuncamera");
    }

    /**
     * Returns null for a null context. Otherwise returns a new list with one package name per
     * installed package, in the order PackageManager reports them.
     */
    public static ArrayList<String> getAllApplicationPackages(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager pManager = context.getPackageManager();
        // Flags 0 asks for basic package info only.
        List<PackageInfo> apps = pManager.getInstalledPackages(0);
        ArrayList<String> packageName = new ArrayList<String>();
        for (PackageInfo pInfo : apps) {
            packageName.add(pInfo.applicationInfo.packageName);
        }
        return packageName;
    }

    /**
     * A null context or name gives false, and the match is exact and case-sensitive through
     * equals.
     */
    public static boolean isInstalledApp(Context context, String pg) {

        if (context == null || pg == null) {
            return false;
        }

        try {
            ArrayList<String> mListAppPackages = getAllApplicationPackages(context);
            for (String pkgName : mListAppPackages) {
                if (pg.equals(pkgName)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }
}
