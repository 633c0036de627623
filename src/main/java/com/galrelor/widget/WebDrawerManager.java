/*
 * Shows a web page in a full-screen, transparent overlay window whose content is a drawer opened
 * from the start edge, with one shared instance per activity. The static show methods build or
 * reuse that instance, load the URL, then add the root view to the WindowManager and open the
 * drawer. Closing happens through the back key, an outside tap, the drawer closing or hide(). All
 * of these end in dismiss(), which removes the window, clears the shared instance and notifies the
 * close listener.
 */
package com.galrelor.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galrelor.Handler.Run;
import com.galrelor.log.Logger;
import com.galrelor.utils.DisplayUtil;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.UnitConverter;

import java.lang.ref.WeakReference;

/**
 * 以抽屉形式展示网页的悬浮窗
 */
public class WebDrawerManager {

  /**
   * 管理单例
   */
  private static WebDrawerManager INSTANCE;

  /**
   * 可以操作view的activity实例
   */
  private WeakReference<Activity> mActivityRef;

  /**
   * wm的管理
   */
  private WindowManager mWindowManager;

  /**
   * 要显示的视图
   */
  private View mRootView;

  /**
   * Built once in initWindow and passed to addView on every show.
   */
  private WindowManager.LayoutParams mLayoutParams;

  private WebDrawerLayout mDrawerLayout;

  private CommonWebView mWebView;

  private OnCloseListener mListener;

  /**
   * true: 上一次是成功显示出来
   */
  private boolean isShowing;

  public static void show(Activity activity, String url) {
    // A cleared weak reference makes get() return null, which also differs from the activity and
    // forces a new instance.
    if (INSTANCE == null || INSTANCE.mActivityRef.get() != activity) {
      INSTANCE = new WebDrawerManager(activity);
    }

    // The URL is loaded before the window is attached, so loading starts whether or not addView
    // then succeeds.
    INSTANCE.mWebView.loadUrl(url);
    INSTANCE.show();
  }

  public static void show(Activity activity, String url, OnCloseListener listener) {
    if (INSTANCE == null || INSTANCE.mActivityRef.get() != activity) {
      INSTANCE = new WebDrawerManager(activity);
    }

    // The listener is set before show, so a close after this call reports to it; the listener-less
    // overload keeps whatever listener was set before.
    INSTANCE.setOnCloseListener(listener);
    INSTANCE.mWebView.loadUrl(url);
    INSTANCE.show();
  }

  public static void hide() {
    if (INSTANCE != null && INSTANCE.isShowing) {
      // The dismissal is posted to the UI thread, so hide() can be called from any thread.
      Run.onUiAsync(() -> {
        INSTANCE.dismiss();
      });
    }
  }

  /**
   * Does nothing while no drawer is shown; INSTANCE is only created by show().
   */
  public static void refresh() {
    if (INSTANCE == null) {
      return;
    }
    // Clearing with true also drops cached disk files, so reload fetches the page again instead of
    // reusing it.
    INSTANCE.mWebView.clearCache(true);
    INSTANCE.mWebView.reload();
  }

  private WebDrawerManager(Activity activity) {
    this.mActivityRef = new WeakReference<>(activity);
    // The activity parameter is still strongly held here, so get() cannot return null during
    // construction.
    this.mWindowManager = (WindowManager) this.mActivityRef.get().getSystemService(Context.WINDOW_SERVICE);
    initWindow();
  }

  private void initWindow() {
    this.mLayoutParams = new WindowManager.LayoutParams();
    //设置窗口类型
    mLayoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
    //全屏显示，并为装饰区域留出位置
    mLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
        | WindowManager.LayoutParams.FLAG_FULLSCREEN;
    // A transparent format lets the part of the screen outside the drawer show the activity
    // beneath.
    mLayoutParams.format = PixelFormat.TRANSPARENT; // 设置图片格式，效果为背景透明
    mLayoutParams.x = 0;//设置x轴
    mLayoutParams.y = 0;//设置y轴
    mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;//设置宽
    mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    mLayoutParams.gravity = Gravity.START | Gravity.TOP;//设置起点方向，以左上角开始
    // initEvent attaches listeners to views found in initView, so initView must run first.
    initView();
    initEvent();
  }

  public void setOnCloseListener(OnCloseListener listener) {
    this.mListener = listener;
  }

  private void initView() {
    mRootView = LayoutInflater.from(mActivityRef.get()).inflate(
        ResIdUtil.getLayoutId(mActivityRef.get(), "ej_view_web_drawer"), null);
    mWebView = mRootView.findViewById(ResIdUtil.getViewId(mActivityRef.get(), "ej_web_view"));
    mWebView.setBackgroundColor(Color.TRANSPARENT);
    Drawable drawable = mWebView.getBackground();
    drawable.setAlpha(0);
    mDrawerLayout = mRootView.findViewById(ResIdUtil.getViewId(mActivityRef.get(), "ej_drawer"));
    // 禁止拖拽
    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
    // Back first walks the web history and closes the overlay only when there is none left.
    mDrawerLayout.setOnBackListener(() -> {
      // 如果web可以返回，那么优先返回
      if (mWebView.canGoBack()) {
        mWebView.goBack();
      } else {
        dismiss();
      }
    });

    mWebView.setPageChangedListener((view, url) -> {
      // 异形屏适配，给页面加上安全区域的内边距
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        DisplayCutout displayCutout = mRootView.getRootWindowInsets().getDisplayCutout();
        if (displayCutout != null) {

          float topInset = UnitConverter
              .px2dip(mActivityRef.get(), displayCutout.getSafeInsetTop());
          float bottomInset = UnitConverter
              .px2dip(mActivityRef.get(), displayCutout.getSafeInsetBottom());
          float leftInset = UnitConverter
              .px2dip(mActivityRef.get(), displayCutout.getSafeInsetLeft());
          float rightInset = UnitConverter
              .px2dip(mActivityRef.get(), displayCutout.getSafeInsetRight());

          Logger.d("top: %s, bottom: %s, left: %s, right: %s",
              topInset, bottomInset, leftInset, rightInset);

          // The order top, right, bottom, left matches CSS padding shorthand; for example, insets
          // of 30, 0, 0, 0 give "30.0px 0.0px 0.0px 0.0px".
          String javascript = String
              .format(
                  "javascript:document.body.style.padding=\"%spx %spx %spx %spx\"; void 0",
                  topInset, rightInset, bottomInset, leftInset);
          // A javascript: URL runs the script on the loaded page, and the trailing void 0 stops
          // the page from being replaced by the result.
          mWebView.loadUrl(javascript);
        }
      }
    });

    // Width is set only once from the configuration at build time, so a later rotation keeps the
    // earlier width.
    adaptiveWidth(mActivityRef.get().getResources().getConfiguration());
  }

  private void show() {
    try {
      // If addView throws, the drawer is not opened, isShowing is not set, and the error is only
      // logged.
      mWindowManager.addView(mRootView, mLayoutParams);
      mDrawerLayout.openDrawer(GravityCompat.START);
      isShowing = true;
    } catch (Exception e) {
      Logger.e(e);
    }
  }

  private void dismiss() {
    mWindowManager.removeView(mRootView);
    isShowing = false;
    // Its views hold the activity, so the closed drawer is not kept; the next show() builds anew.
    if (INSTANCE == this) {
      INSTANCE = null;
    }
    if (mListener != null) {
      mListener.onClose();
    }
  }

  private void adaptiveWidth(Configuration newConfig) {
    // 横屏时占屏幕宽度的一半，竖屏时占80%
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
      // For a display width of 1080, landscape gives 540 and portrait gives 864.
      layoutParams.width = (int) (DisplayUtil.getDisplayWidth(mActivityRef.get()) * 0.5);
    } else {
      ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
      layoutParams.width = (int) (DisplayUtil.getDisplayWidth(mActivityRef.get()) * 0.8);
    }
  }

  private void initEvent() {
    mDrawerLayout.setOnTouchListener((View v, MotionEvent event) -> {
      if (event.getAction() == MotionEvent.ACTION_UP) {
        // A touch released to the right of the web view's width closes the overlay; the event is
        // still passed on to the drawer.
        if (event.getX() > mWebView.getWidth()) {
          dismiss();
        }
      }
      return mDrawerLayout.onTouchEvent(event);
    });
    mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
      @Override
      public void onDrawerClosed(View view) {
        // Any close of the drawer also tears down the window and notifies the listener.
        dismiss();
      }
    });
  }

  public interface OnCloseListener {

    void onClose();
  }
}
