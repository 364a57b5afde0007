/*
 * Reports the device brand, model and OS release from android.os.Build, and detects a HarmonyOS
 * platform by reflection on hidden system classes. Each reflective lookup is wrapped, so a missing
 * class or method yields a default value instead of an exception.
 */
package com.ixlaria.zhangnong.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DeviceUtils {
    // Property key for HMS platform version
    private static final String HS_PLATFORM_VERSION_KEY = "hw_sc.build.platform.version";


    /**
     * 获取运行设备品牌，比如 华为：Huawei
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 反射调用系统隐藏属性
     *
     * @param property，属性名称
     * @param defaultValue，默认值
     */
    private static String getSystemProperty(String property, String defaultValue) {
        // Calls the hidden static SystemProperties.get(String) by reflection; the class object
        // passed to invoke is ignored because the method is static. An empty value or any
        // throwable returns defaultValue.
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", String.class);
            String value = (String) method.invoke(clz, property);
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            } else {
                return value;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 获得鸿蒙系统版本号，如果不是鸿蒙系统，返回空字符串
     *
     * @return 鸿蒙系统版本号
     */
    public static String getPlatformVersion() {
        // Gives an empty string when the property is unset or cannot be read.
        return getSystemProperty(HS_PLATFORM_VERSION_KEY, "");
    }


    /**
     * 获取运行设备型号，Android系统提供的
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取Android版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


    /**
     * True only when BuildEx.getOsBrand() exists and returns "harmony" in any letter case; any
     * throwable, including the class being absent, gives false.
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }
}
