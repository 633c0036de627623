/*
 * Lists payment modes as icon-only rows and reports which row was tapped. setData swaps the list,
 * getView recycles rows through a ViewHolder, and refreshView picks each icon from the mode's pay
 * tag. The click listener, set once per row, reports the position last bound to it.
 */
package com.galrelor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galrelor.listener.OnItemClickListener;
import com.galrelor.model.sdk.SdkPayParams;
import com.galrelor.utils.ResIdUtil;

import java.util.List;

/**
 * 支付方式列表数据适配器
 */
public class PayModeListAdapter extends BaseAdapter {

    /**
     * Set only when a new row is inflated, so it is null until the first getView call without a
     * recycled view; getIconDrawableResId and ViewHolder both use it.
     */
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<SdkPayParams.PayMode> mData;

    /**
     * Does not call notifyDataSetChanged, so a list view already showing rows redraws only when
     * the caller notifies it.
     */
    public void setData(List<SdkPayParams.PayMode> list) {
        mData = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            mContext = viewGroup.getContext();
            convertView = LayoutInflater.from(mContext).inflate(
                ResIdUtil.getLayoutId(mContext, "ej_view_pay_mode_item"), viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        refreshView(viewHolder, position);
        return convertView;
    }

    private void refreshView(ViewHolder viewHolder, int position) {
        SdkPayParams.PayMode payMode = mData.get(position);
        // A value of zero or less leaves the ImageView unchanged, so a recycled row keeps the icon
        // of the mode it showed before.
        if (getIconDrawableResId(payMode.getPayTag()) > 0) {
            viewHolder.iconIv.setImageDrawable(ContextCompat.getDrawable(viewHolder.iconIv.getContext(),
                getIconDrawableResId(payMode.getPayTag())));
        }
        viewHolder.position = position;
    }

    /**
     * Maps a pay tag to a drawable by exact, case-sensitive match; union shares the deposit icon,
     * and null or unknown tags fall back to the credit icon. For example, "wechat" gives
     * ej_ic_wechat, while "WeChat" gives ej_ic_credit.
     */
    private int getIconDrawableResId(String payTag) {
        if ("alipaywap".equals(payTag)) {
            return ResIdUtil.getDrawableId(mContext, "ej_ic_alipay");
        } else if ("wechat".equals(payTag)) {
            return ResIdUtil.getDrawableId(mContext, "ej_ic_wechat");
        } else if ("deposit".equals(payTag)) {
            return ResIdUtil.getDrawableId(mContext, "ej_ic_deposit");
        } else if ("union".equals(payTag)) {
            return ResIdUtil.getDrawableId(mContext, "ej_ic_deposit");
        } else if ("platform".equals(payTag)) {
            return ResIdUtil.getDrawableId(mContext, "ej_ic_platform");
        }
        return ResIdUtil.getDrawableId(mContext, "ej_ic_credit");
    }

    class ViewHolder {
        View rootView;
        ImageView iconIv;
        /**
         * Updated on each bind so the listener set once in initEvent reports the row now shown.
         */
        int position;

        public ViewHolder(View convertView) {
            initView(convertView);
            initEvent();
        }

        private void initView(View convertView) {
            rootView = convertView;
            iconIv = convertView.findViewById(ResIdUtil.getViewId(mContext, "ej_pay_mode_item_icon_iv"));
        }

        private void initEvent() {
            rootView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
        }
    }
}
