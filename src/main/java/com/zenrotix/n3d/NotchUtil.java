/*
 * Detects whether the screen has a notch, estimates its height in pixels, and lets an activity's
 * window draw into the cutout area. hasNotchInScreen and getNotchSize pick a vendor probe from
 * RomUtil checks, in the order Huawei, OPPO, vivo and, for detection only, Xiaomi. They fall back
 * to a generic probe when the vendor result is false or not positive. Most vendor probes reach
 * system classes by reflection, then log and swallow any failure, returning false or zero.
 */
package com.zenrotix.n3d;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.zenrotix.n3d.activity.UnityMainActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

public class NotchUtil {
    /**
     * These flags are passed together to Window.addExtraFlags on the Xiaomi path; OR-ed together
     * they give 0x700.
     */
    public static final int FLAG_NOTCH_SUPPORT = 0x00000100;
    public static final int FLAG_NOTCH_PORTRAIT = 0x00000200;//刘海竖屏标志位
    public static final int FLAG_NOTCH_HORIZONTAL = 0x00000400;//刘海横屏标志位

    // vivo刘海屏判断
    public static final int ROUNDED_IN_SCREEN_VIVO = 0x00000008;//不要刘海
    /**
     * This feature id is passed to FtFeature.isFeatureSupport to ask whether a notch is present.
     */
    public static final int NOTCH_IN_SCREEN_VIVO = 0x00000020;//刘海

    /**
     * A false from the vendor probe is not final, because it still falls through to the
     * cutout-inset check. For example, a Xiaomi device whose property reads 0 but whose insets
     * report a cutout rect returns true. The context serves the vendor probes and the activity
     * serves the generic one.
     */
    public static boolean hasNotchInScreen(Context context, Activity activity) {
        boolean isNotchScreen = false;
        if (RomUtil.isEmui()) {
            UnityMainActivity.log("hasNotchInScreen 华为手机");
            isNotchScreen = hasNotchInScreenAtHuawei(context);
        } else if (RomUtil.isOppo()) {
            UnityMainActivity.log("hasNotchInScreen OPPO手机");
            isNotchScreen = hasNotchInScreenAtOPPO(context);
        } else if (RomUtil.isVivo()) {
            UnityMainActivity.log("hasNotchInScreen VIVO手机");
            isNotchScreen = hasNotchInScreenAtVivo(context);
        } else if (RomUtil.isMiui()) {
            UnityMainActivity.log("hasNotchInScreen 小米手机");
            isNotchScreen = hasNotchInScreenAtXiaomi(context);
        }

        if (!isNotchScreen) {
            isNotchScreen = hasNotchInScreenAtOther(activity);
        }
        UnityMainActivity.log("hasNotchInScreen " + isNotchScreen);
        return isNotchScreen;
    }

    /**
     * 获取刘海高度
     * 取不到时，默认使用状态栏高度
     */
    public static int getNotchSize(Context context) {
        // There is no Xiaomi branch, so on Xiaomi and on any unlisted ROM the size stays 0 and the
        // status bar height is used.
        int size = 0;
        if (RomUtil.isEmui()) {
            size = getNotchSizeAtHuawei(context);
        } else if (RomUtil.isOppo()) {
            size = getNotchSizeAtOPPO(context);
        } else if (RomUtil.isVivo()) {
            size = getNotchSizeAtVivo(context);
        }
        // This catches both the zero left by a failed Huawei reflection call and any other
        // non-positive vendor value.
        if (size <= 0) {
            size = getNotchSizeAtOther(context);
        }
        UnityMainActivity.log("getNotchSize " + size);

        return size;
    }

    // 判断是否是刘海屏-华为
    public static boolean hasNotchInScreenAtHuawei(Context context) {
        // Calls HwNotchSizeUtil.hasNotchInScreen through the app class loader. The return in
        // finally makes every path, an exception included, return ret, which stays false unless
        // the call succeeded.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            UnityMainActivity.log("hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            UnityMainActivity.log("hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            UnityMainActivity.log("hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    // 获取刘海高度-华为（int[0]为宽度，int[1]为高度）
    public static int getNotchSizeAtHuawei(Context context) {
        // The default {0, 0} survives any reflection failure, so the caller sees height 0 and
        // falls back to the status bar height.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            UnityMainActivity.log("getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            UnityMainActivity.log("getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            UnityMainActivity.log("getNotchSize Exception");
        } finally {
            // Index 1 holds the height.
            return ret[1];
        }
    }

    // 设置全屏显示-华为
    public static void setFullScreenWindowLayoutInDisplayCutoutHuawei(Window window) {
        if (window == null) {
            return;
        }

        // Wraps the window's current attributes in LayoutParamsEx and adds a flag through
        // addHwFlags. Any exception, whether from reflection or from the layout update, is
        // swallowed.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, 0x00010000);
            // Asks the window manager to lay out the decor view again with its layout params once
            // the flag has been added.
            window.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView()
                    .getLayoutParams());
        } catch (Exception e) {
            // add flags not found.
        }
    }

    // 判断是否是刘海屏-OPPO
    public static boolean hasNotchInScreenAtOPPO(Context context) {
        // Returns true when the package manager reports this system feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    // 获取刘海高度-OPPO（固定尺寸：宽 324，高 80）
    public static int getNotchSizeAtOPPO(Context context) {
        // The size is fixed, not measured, so this returns 80 px on every device.
        int[] ret = new int[]{324, 80};
        return ret[1];
    }

    // 判断是否是刘海屏-VIVO
    public static boolean hasNotchInScreenAtVivo(Context context) {
        boolean ret = false;
        try {
            // Below Android P the probe is skipped, and the finally block still returns ret, which
            // is false at this point.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return false;
            }
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Asks about the notch feature id. Any invoke failure is logged and leaves ret false.
            ret = (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VIVO);
        } catch (ClassNotFoundException e) {
            UnityMainActivity.log("hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            UnityMainActivity.log("hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            UnityMainActivity.log("hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    // 获取刘海高度-VIVO
    public static int getNotchSizeAtVivo(Context context) {
        // Scales fixed dp sizes by the display density. At density 3.0 the 27dp height becomes
        // (int)(81 + 0.5) = 81 px.
        int[] ret = new int[]{dip2px(context, 100f), dip2px(context, 27f)};
        return ret[1];
    }

    // 判断是否是刘海屏-小米
    public static boolean hasNotchInScreenAtXiaomi(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Reads the system property through the hidden SystemProperties class. The default 0
            // makes an absent property count as no notch, and only the value 1 counts as a notch.
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            ret = (int) get.invoke(SystemProperties, "ro.miui.notch", 0) == 1;
        } catch (ClassNotFoundException e) {
            UnityMainActivity.log("hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            UnityMainActivity.log("hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            UnityMainActivity.log("hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    // 设置全屏显示-小米
    public static void setFullScreenWindowLayoutInDisplayCutoutXiaomi(Window window) {
        if (window == null) {
            return;
        }
        try {
            // Looks up addExtraFlags on Window at run time. Where the method does not exist, the
            // exception is logged and the flags are not added.
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            method.invoke(window, FLAG_NOTCH_SUPPORT | FLAG_NOTCH_PORTRAIT | FLAG_NOTCH_HORIZONTAL);
        } catch (Exception e) {
            // add flags not found.
            UnityMainActivity.log("addExtraFlags not found.");
        }
    }

    // 判断是否是刘海屏 - 谷歌9.0以上
    public static boolean hasNotchInScreenAtOther(Activity activity) {
        // Relies on the platform DisplayCutout API, which exists from Android P.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }

        View decorView = activity.getWindow().getDecorView();
        if (decorView == null) {
            return false;
        }

        // This is null until the decor view is attached to a window, so calling the method that
        // early returns false.
        WindowInsets windowInsets = decorView.getRootWindowInsets();

        if (windowInsets == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null) {
                return false;
            }
            // A cutout object with no bounding rects counts as no notch.
            List<Rect> rects = displayCutout.getBoundingRects();
            if (rects == null || rects.size() == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    // 获取状态栏高度，作为默认的刘海高度
    public static int getNotchSizeAtOther(Context context) {
        // Looks up the framework dimension by name. getIdentifier returns 0 when the dimension is
        // missing, which leaves height at 0.
        int heightResId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        int height = 0;
        if (heightResId > 0) {
            height = context.getResources().getDimensionPixelSize(heightResId);
        }
        return height;
    }

    /**
     * 尝试全屏显示
     */
    public static void openFullScreenModel(Activity activity) {
        Window window = activity.getWindow();

        // From Android P the standard short-edges cutout mode is set and the vendor hooks are
        // skipped. Below P, only Huawei and Xiaomi ROMs get a vendor call, and all others get just
        // the layout flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        } else if (RomUtil.isEmui()) {
            NotchUtil.setFullScreenWindowLayoutInDisplayCutoutHuawei(window);
        } else if (RomUtil.isMiui()) {
            NotchUtil.setFullScreenWindowLayoutInDisplayCutoutXiaomi(window);
        }
        // These flags are applied in every case, letting content lay out behind the status bar
        // while keeping insets stable when system bars show or hide.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(option);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so that positive values round to nearest. For example, 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 将传入值按 dp 单位换算成 px（不做四舍五入）
     */
    public static int px2dip(Context context, int pxValue) {
        // Treats pxValue as a dp value and returns the pixel size, truncated toward zero. For
        // example, 10 at density 2.75 gives 27.5, which is returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxValue,
                context.getResources().getDisplayMetrics());
    }
}
