/*
 * Maps this app's package name to the identifiers it uses for ads: an app id, splash id, banner
 * id, ad code and one extra id, grouped in a nested interface per app. Every lookup compares the
 * name against the four package constants in turn by calling equals on it, so the name must be
 * non-null. Unmatched names fall back differently: getAppid and getSplashId return the Jiefu
 * values, while getBannerId, getAdCode and getInterId return an empty string.
 */
package com.calvilor.sylario.advertise;

public class Constants {
    /**
     * Value of the "type" extra that makes FullScreenAdvertiseActivity show the cached self-served
     * picture with its countdown.
     */
    public static final int AD_TYPE_SELF = 1;
    /**
     * Value of the "type" extra for the SplashAD path; FullScreenAdvertiseActivity also uses it as
     * the default when the extra is missing.
     */
    public static final int AD_TYPE_GDT = 0;
    public static final String DT_PKG_NAME = "com.sylario.www";
    public static final String BQ_PKG_NAME = "com.prinetix.www";
    public static final String KD_PKA_NAME = "com.kuaidong.www";
    public static final String JF_PKG_NAME = "com.gif.baoxiao";
    /**
     * Interface fields are implicitly public static final, so each interface is just a named group
     * of constants.
     */
    public interface Sylario {
        String APP_ID = "YOUR_SYLARIO_APP_ID";
        String SPLASH_ID = "YOUR_SYLARIO_SPLASH_ID";
        String AD_CODE = "DT_ANDROID_SPLASH";
        String BANNER = "YOUR_SYLARIO_BANNER_ID";
    }

    public interface Jiefu {
        String APP_ID = "YOUR_JIEFU_APP_ID";
        String SPLASH_ID = "YOUR_JIEFU_SPLASH_ID";
        String AD_CODE = "JF_ANDROID_SPLASH";
    }

    public interface BiaoQing {
        String APP_ID = "YOUR_BIAOQING_APP_ID";
        String SPLASH_ID = "YOUR_BIAOQING_SPLASH_ID";
        String AD_CODE = "BQ_ANDROID_SPLASH";
        String BANNER = "YOUR_BIAOQING_BANNER_ID";
    }
    public interface KuaiDong{
        String APP_ID = "YOUR_KUAIDONG_APP_ID";
        String SPLASH_ID = "YOUR_KUAIDONG_SPLASH_ID";
        String AD_CODE = "KD_ANDROID_SPLASH";
        String BANNER = "YOUR_KUAIDONG_BANNER_ID";
        String INTER_ID = "YOUR_KUAIDONG_INTER_ID";
    }

    public static String getAppid(String packageName) {
        if (packageName.equals(DT_PKG_NAME)) {
            return Sylario.APP_ID;
        } else if (packageName.equals(BQ_PKG_NAME)) {
            return BiaoQing.APP_ID;
        } else if (packageName.equals(JF_PKG_NAME)) {
            return Jiefu.APP_ID;
        } else if (packageName.equals(KD_PKA_NAME)) {
            return KuaiDong.APP_ID;
        }
        // An unmatched name such as "com.other.app" gets the Jiefu app id rather than an empty
        // string.
        return Jiefu.APP_ID;
    }

    public static String getSplashId(String packageName) {
        if (packageName.equals(DT_PKG_NAME)) {
            return Sylario.SPLASH_ID;
        } else if (packageName.equals(BQ_PKG_NAME)) {
            return BiaoQing.SPLASH_ID;
        } else if (packageName.equals(JF_PKG_NAME)) {
            return Jiefu.SPLASH_ID;
        } else if (packageName.equals(KD_PKA_NAME)) {
            return KuaiDong.SPLASH_ID;
        }
        return Jiefu.SPLASH_ID;
    }

    /**
     * Jiefu has no banner id, so its package falls through to the empty string just like an
     * unknown one.
     */
    public static String getBannerId(String packageName) {
        if (packageName.equals(DT_PKG_NAME)) {
            return Sylario.BANNER;
        } else if (packageName.equals(BQ_PKG_NAME)) {
            return BiaoQing.BANNER;
        }  else if (packageName.equals(KD_PKA_NAME)) {
             return KuaiDong.BANNER;
        }
        return "";
    }

    /**
     * The result serves AdvertiseManager both as the code sent in the ad request and as the cache
     * key for the response.
     */
    public static String getAdCode(String packageName) {
        if (packageName.equals(DT_PKG_NAME)) {
            return Sylario.AD_CODE;
        } else if (packageName.equals(BQ_PKG_NAME)) {
            return BiaoQing.AD_CODE;
        } else if (packageName.equals(JF_PKG_NAME)) {
            return Jiefu.AD_CODE;
        } else if(packageName.equals(KD_PKA_NAME)){
            return KuaiDong.AD_CODE;
        }
        return "";
    }
    /**
     * Only the KuaiDong package has this id; every other name, matched or not, yields an empty
     * string.
     */
    public static String getInterId(String packageName) {
        if (packageName.equals(DT_PKG_NAME)) {
            return "";
        } else if (packageName.equals(BQ_PKG_NAME)) {
            return "";
        } else if (packageName.equals(JF_PKG_NAME)) {
            return "";
        } else if(packageName.equals(KD_PKA_NAME)){
            return KuaiDong.INTER_ID;
        }
        return "";
    }
}
