/*
 * Reads the device OAID through MdidSdkHelper and hands it to a callback, waiting about three
 * seconds at most. getOaid resets the shared flag and starts the SDK. If the listener has not
 * already delivered an ID, getOaid starts a background thread that checks the flag once a second.
 * Either the listener or the timeout sets the flag, and the result is then posted to the UI
 * thread. The oaid and hasIdsRead fields are the state shared between the SDK listener, the wait
 * thread and the caller.
 */
package com.valbetro.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.concurrent.atomic.AtomicInteger;

public class MsaDeviceIdsHandler {
    /**
     * Stays empty until the listener reports a non-empty OAID, and the final callback treats empty
     * as failure.
     */
    private String oaid = "";
    // set by the SDK's listener or the wait thread and read by the other
    private volatile boolean hasIdsRead = false;

    private AtomicInteger timeCount = null;// 超时处理变量

    private void initMsaDeviceIds(Context context){
        // The listener may fire before InitSdk returns or later; it stores the ID and sets the
        // flag only when the device is supported and the ID is non-empty.
        int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                if(isSupport && !judgeStrNull(idSupplier.getOAID())){
                    oaid = idSupplier.getOAID();
                    hasIdsRead = true;
                    Log.i("oaid", "获取oaid成功，返回结果：" + oaid);
                }
                else{
                    // Clearing the flag on failure does not end a wait that is already running;
                    // the loop then lasts until its timeout.
                    hasIdsRead = false;
                    Log.i("oaid", "获取oaid失败");
                }
            }
        });

        // 1008614: 结果将在回调中异步返回；0: 成功
        if (code != 1008614 && code != 0) {
            Log.i("oaid", "获取oaid错误");
            hasIdsRead = false;
        }
    }

    public interface IMsaDeviceIdsCallback {
        void onIdsRead(boolean isSucc, String oaidValue);
    }

    public void getOaid(final Context context, final IMsaDeviceIdsCallback callback) {

        // an earlier call's timeout left the flag set
        hasIdsRead = false;
        initMsaDeviceIds(context);

        if(!hasIdsRead){
            Log.i("oaid", "开始等待oaid循环执行操作");

            // The context must be an Activity, since the result is posted with runOnUiThread; any
            // other Context throws ClassCastException here.
            final Activity activity = (Activity) context;

            // 超时计时初始化
            timeCount = new AtomicInteger();
            timeCount.set(0);// 计时器指数归0

            /*
            超时机制，每秒都检测该变量是否已经读到数据，所以该变量必须是全局可读变量。
            如果超过3秒，则停止执行
            */

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 存在只读取一次失败的情况，或者一次getOAID超过1秒，
                    // 该处工作在于循环读取oaid，最多等待3秒。
                    // 如果3秒内已经读取到oaid，或者没有成功，则退出
                    while(!hasIdsRead)
                    {
                        try {
                            // With no ID, the count reaches 1, 2 and 3 after about 1, 2 and 3
                            // seconds, and the third pass sets the flag, so the loop ends after
                            // roughly three seconds. An ID arriving earlier ends the loop at the
                            // next one-second check.
                            Thread.sleep(1000);
                            timeCount.getAndIncrement();
                            Log.i("oaid", "循环" + timeCount.get() + "次");
                            if(timeCount.get() >= 3){
                                // 因为超过规定时间还没有获取到值，则取消while循环
                                hasIdsRead = true;
                                Log.i("oaid", "循环" + timeCount.get() + "次，停止循环");
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // On this path the callback always runs on the UI thread. Success is judged by
                    // whether oaid is non-empty, not by the flag, because the timeout also sets
                    // the flag.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            /* 判断该oaid是否为null或为空 */
                            if(judgeStrNull(oaid)){
                                Log.i("oaid", "获取oaid 失败");
                                callback.onIdsRead(false, "");
                            }
                            else{
                                Log.i("oaid", "获取oaid 成功" + oaid);
                                callback.onIdsRead(true, oaid);
                            }
                        }
                    });
                }
            }).start();
        }
        else{
            Log.i("oaid", "获取oaid成功，无需循环查询。 + ：" + oaid);
            // Reached when the listener stored a non-empty ID during InitSdk; the callback then
            // runs on the caller's thread before getOaid returns.
            callback.onIdsRead(true, oaid);
        }
    }

    public static boolean judgeStrNull(String str){
        if(null == str || str.equals("")){
            return true;
        }else{
            return false;
        }
    }
}
