/*
 * Stand-in for the UniSDK base (com.netease.ntunisdk.base.SdkU3d): Unity's access to the SDK
 * instance, which it finds in SdkMgr by reflection.
 */
package com.netease.ntunisdk.base;

import java.lang.reflect.Field;

public class SdkU3d {
    public static GamerInterface getInst() throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        Field field = Class.forName("com.netease.ntunisdk.base.SdkMgr").getDeclaredField("inst");
        field.setAccessible(true);
        return (GamerInterface) field.get(null);
    }

    public static void init() {
        SdkMgr.init();
    }

    public static void destroyInst() {
        SdkMgr.destroyInst();
    }
}
