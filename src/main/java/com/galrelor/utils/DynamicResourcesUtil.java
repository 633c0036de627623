/*
 * Resolves resource IDs by name against the application context returned by App.getContext(). Some
 * resource types go through ResIdUtil helpers that take the context. Others go through
 * ResIdUtil.getResId, which takes the resource type string and the name. Styleable lookups add a
 * second resolver, WrapResIdUtil.
 */
package com.galrelor.utils;

import com.galrelor.common.App;

/**
 *
 * 获取应用资源
 */
public class DynamicResourcesUtil {

    public static int getLayoutId(String name) {
        return ResIdUtil.getLayoutId(App.getContext(),name);
    }

    public static int getStringId(String name) {
        return ResIdUtil.getStringId(App.getContext(),name);
    }

    public static int getViewId(String name) {
        return ResIdUtil.getViewId(App.getContext(),name);
    }

    public static int getDrawableId(String name) {
        return ResIdUtil.getDrawableId(App.getContext(),name);
    }

    public static int getDimenId(String name) {
        return ResIdUtil.getDimenId(App.getContext(),name);
    }

    public static int getColorId(String name) {
        return ResIdUtil.getColorId(App.getContext(),name);
    }

    public static int getXmlId(String name) {
        return ResIdUtil.getResId("xml", name);
    }

    public static int getMipmapId(String name) {
        return ResIdUtil.getResId("mipmap", name);
    }

    public static int getIntegerId(String name) {
        return ResIdUtil.getResId("integer", name);
    }

    public static int getBoolId(String name) {
        return ResIdUtil.getResId("bool", name);
    }

    public static int getAttrId(String name) {
        return ResIdUtil.getResId("attr", name);
    }

    public static int getArrayId(String name) {
        return ResIdUtil.getResId("array", name);
    }

    public static int getAnimId(String name) {
        return ResIdUtil.getResId("anim", name);
    }

    public static int getAnimatorId(String name) {
        return ResIdUtil.getResId("animator", name);
    }

    public static int getMenuId(String name) {
        return ResIdUtil.getResId("menu", name);
    }

    public static int getRawId(String name) {
        return ResIdUtil.getResId("raw", name);
    }

    public static int getStyleId(String name) {
        return ResIdUtil.getStyleId(App.getContext(),name);
    }

    public static int getStyleableId(String name) {
        // A non-positive ID from ResIdUtil, or any exception it throws, switches to
        // WrapResIdUtil.getStyleableInt. The RuntimeException is thrown only to reach that catch
        // block, so a result of 0 also takes the fallback path.
        try{
            int id = ResIdUtil.getStyleableId(App.getContext(),name);

            if(id > 0){
                return id;
            }else {
                throw new RuntimeException();
            }
        }catch(Exception e){
            return WrapResIdUtil.getStyleableInt(App.getContext(),name);
        }
    }

    public static int[] getStyleableArray(String name) {
        // Styleable arrays come only from WrapResIdUtil and have no fallback.
        return WrapResIdUtil.getStyleableArray(App.getContext(),name);
    }
}
