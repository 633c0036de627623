/*
 * Keeps one shared, non-cancelable loading dialog for the whole process in static fields, tied to
 * the activity it was built for. show rebuilds the dialog for a new activity (dismissing the old
 * one first) or just updates its message, then posts the actual show to the UI thread. dismiss and
 * isShowing act on whatever dialog is currently stored.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import app.util.ResourceUtil;

public class LoadingDialog {
    private static Dialog progress_dialog=null;//Wait进度条
    private static Activity tempActivity;


    public static void show(final Activity activity, final String text)
    {
        if(null != progress_dialog && activity!=tempActivity){
            //更换前关闭之前的Dialog
            if (progress_dialog.isShowing()){
                progress_dialog.dismiss();
            }
        }
        // After this block tempActivity equals activity, so the update block below also runs on a
        // fresh dialog and sets the same text a second time.
        if(null == progress_dialog || activity!=tempActivity)
        {
            tempActivity=activity;
            progress_dialog=new Dialog(activity, ResourceUtil.getStyle(activity, "yyrh_progress_dialog"));
            progress_dialog.setContentView(ResourceUtil.getLayout(activity, "yyrh_dialog_progress"));
            progress_dialog.setCancelable(false);
            progress_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView tv=progress_dialog.findViewById(ResourceUtil.getId(activity, "id_tv_loadingmsg"));
            tv.setText(text);
        }
        if(null != progress_dialog && activity==tempActivity){
            //如果当前页面有dialog 则直接刷新
            TextView tv=progress_dialog.findViewById(ResourceUtil.getId(activity, "id_tv_loadingmsg"));
            tv.setText(text);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress_dialog.show();
            }
        });

    }

    public static void dismiss(){
        // The stored dialog is kept after dismiss, so a later show for the same activity reuses
        // it.
        if(null != progress_dialog && null != tempActivity){
            progress_dialog.dismiss();
        }
    }

    public static boolean isShowing(){
        if(null != progress_dialog && progress_dialog.isShowing()){
            return true;
        }
        return false;
    }

}
