/*
 * Shows a share dialog for one ShareInfo and reports the outcome through the SDK callbacks.
 * startAction parks the info in a static field before launching the activity, initData picks a
 * message or image fragment from its runtime type, and onDestroy clears the field. The back icon
 * and closing report cancel, the push text reports success, and any other type of info, or none,
 * reports failure and finishes at once.
 */
package com.galrelor.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrelor.fragment.EjShareImageFragment;
import com.galrelor.fragment.EjShareMsgFragment;
import com.galrelor.model.ShareImage;
import com.galrelor.model.ShareInfo;
import com.galrelor.model.ShareMessage;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.ResIdUtil;

/**
 * 分享
 */
public class EjShareActivity extends EjBaseDialogActivity {

    private ImageView mBackIv;
    private TextView mPushTv;
    /**
     * Set by startAction before the activity is launched and read in initData, so the info is not
     * carried in the intent; onDestroy nulls it again.
     */
    private static ShareInfo sShareInfo;


    /**
     * 显示消息分享
     */
    public static void startAction(Context context, ShareInfo shareInfo) {
        sShareInfo = shareInfo;
        Intent intent = new Intent(context, EjShareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(this, "ej_activity_share");
    }

    @Override
    protected void initView() {
        super.initView();
        mBackIv = findViewById(ResIdUtil.getViewId(this, "ej_share_back_iv"));
        mPushTv = findViewById(ResIdUtil.getViewId(this, "ej_share_push_tv"));
        initEvent();
    }

    protected void initEvent() {
        mBackIv.setOnClickListener(view -> {
            OfficialSdk.getInstance().getSdkCallbacks().shareCancel();
            finish();
        });
        mPushTv.setOnClickListener(view -> {
            OfficialSdk.getInstance().getSdkCallbacks().shareSuccess();
            finish();
        });
    }

    @Override
    protected void initData() {
        super.initData();
        if (sShareInfo instanceof ShareMessage) {
            addFragment(EjShareMsgFragment.newInstance((ShareMessage) sShareInfo));
        } else if (sShareInfo instanceof ShareImage) {
            addFragment(EjShareImageFragment.newInstance((ShareImage) sShareInfo));
        } else {
            // A null sShareInfo also lands here, since instanceof is false for null, and
            // String.format then prints it as "null".
            OfficialSdk.getInstance().getSdkCallbacks().shareFailure(String.format(
                "param err: shareInfo is %s", sShareInfo));
            finish();
        }
    }

    @Override
    protected void onClose() {
        OfficialSdk.getInstance().getSdkCallbacks().shareCancel();
        super.onClose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sShareInfo = null;
    }
}
