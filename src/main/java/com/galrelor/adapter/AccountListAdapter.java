/*
 * Feeds the saved-account list into a list view and switches it between two modes. In normal mode,
 * tapping a row reports the row's position to a listener. In delete mode, rows show a delete icon
 * and ignore taps. Deleting asks for confirmation in a dialog, removes the account through
 * AccountManager, refreshes the list and, once the list is empty, runs the add-user listener.
 * toggleDeleteMode flips the mode and redraws all rows.
 */
package com.galrelor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrelor.account.AccountManager;
import com.galrelor.listener.AddUserListener;
import com.galrelor.listener.OnItemClickListener;
import com.galrelor.model.account.Account;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.widget.CommonDialog;

import java.util.List;

/**
 * 账号列表数据适配器
 */
public class AccountListAdapter extends BaseAdapter {

    /**
     * Taken from the parent view in getView, so removeItem can only work after at least one row
     * has been drawn.
     */
    private Context mContext;
    /**
     * Held by reference; a null list counts as empty in getCount, while getItem, refreshView and
     * removeItem expect it non-null.
     */
    private List<Account> mAccounts;
    private OnItemClickListener mOnItemClickListener;
    private AddUserListener mAddUserListener;
    private State mState = State.NORMAL;

    private enum State {
        NORMAL,
        DELETE_USER
    }

    public AccountListAdapter(List<Account> accounts) {
        this.mAccounts = accounts;
    }

    @Override
    public int getCount() {
        return mAccounts == null ? 0 : mAccounts.size();
    }

    @Override
    public Object getItem(int i) {
        return mAccounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Refreshed on every call; the ViewHolder id lookups and removeItem read this field.
        mContext = viewGroup.getContext();
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                .inflate(ResIdUtil.getLayoutId(mContext, "ej_view_account_list_item"), viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        refreshView(viewHolder, position);
        return convertView;
    }

    private void refreshView(ViewHolder viewHolder, int position) {
        viewHolder.accountTv.setText(mAccounts.get(position).getUserName());
        // Stored so the click listeners, set once per ViewHolder, act on the row currently bound,
        // since recycled views change position.
        viewHolder.position = position;
        switch (mState) {
            case DELETE_USER:
                // Visibility and clickability are checked before being set, so a recycled row is
                // only changed where its state differs from the current mode.
                if (viewHolder.deleteIv.getVisibility() != View.VISIBLE) {
                    viewHolder.deleteIv.setVisibility(View.VISIBLE);
                }
                if (viewHolder.rootView.isClickable()) {
                    // The row's click listener also ignores taps outside NORMAL mode.
                    viewHolder.rootView.setClickable(false);
                }
                break;
            case NORMAL:
                if (viewHolder.deleteIv.getVisibility() == View.VISIBLE) {
                    // INVISIBLE rather than GONE keeps the icon's space, so the row layout does
                    // not shift between modes.
                    viewHolder.deleteIv.setVisibility(View.INVISIBLE);
                }
                if (!viewHolder.rootView.isClickable()) {
                    viewHolder.rootView.setClickable(true);
                }
                break;
            default:
                break;
        }

    }

    class ViewHolder {
        View rootView;
        TextView accountTv;
        ImageView deleteIv;
        int position;

        public ViewHolder(View convertView) {
            initView(convertView);
            initEvent();
        }

        private void initView(View convertView) {
            rootView = convertView;
            accountTv = convertView.findViewById(
                ResIdUtil.getViewId(mContext, "ej_account_list_item_account_tv"));
            deleteIv = convertView.findViewById(
                ResIdUtil.getViewId(mContext, "ej_account_list_item_delete_iv"));
        }

        private void initEvent() {
            rootView.setOnClickListener(v -> {
                switch (mState) {
                    case NORMAL:
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, position);
                        }
                        break;
                    default:
                        break;
                }
            });
            deleteIv.setOnClickListener(v -> {
                removeItem(position);
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setAddUserListener(AddUserListener addUserListener) {
        mAddUserListener = addUserListener;
    }

    /**
     * Shows a confirm dialog; only the positive button removes the account at position, redraws,
     * and calls the add-user listener when no accounts remain, while the negative button does
     * nothing.
     */
    public void removeItem(int position) {
        Resources resources = mContext.getResources();
        String msg = resources.getString(
            ResIdUtil.getStringId(mContext, "ej_delete_user_dialog_msg"));
        String negative = resources.getString(
            ResIdUtil.getStringId(mContext, "ej_delete_user_dialog_negative"));
        String positive = resources.getString(
            ResIdUtil.getStringId(mContext, "ej_delete_user_dialog_positive"));
        new CommonDialog.Builder(mContext)
            .setMessage(msg)
            .setNegativeButton(negative, null)
            .setPositiveButton(positive, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountManager.getDefault().removeAccount(mContext, position);
                    notifyDataSetChanged();
                    // For example, deleting the only account leaves size 0, so the add-user flow
                    // runs; with no listener set, nothing more happens.
                    if (mAccounts.size() <= 0 && mAddUserListener != null) {
                        mAddUserListener.execute();
                    }
                }
            }).build()
            .show();

    }

    /**
     * Called from outside the adapter; notifyDataSetChanged makes every visible row rebind in
     * refreshView under the new mode.
     */
    public void toggleDeleteMode() {
        switch (mState) {
            case NORMAL:
                mState = State.DELETE_USER;
                break;
            case DELETE_USER:
                mState = State.NORMAL;
                break;
            default:
                break;
        }
        notifyDataSetChanged();
    }
}
