/*
 * A popup that lists the accounts AccountManager has saved, built once when it is constructed.
 * Picking an entry closes the popup and hands the account to the select listener. Both add paths,
 * the adapter's one and the footer's, close the popup and call the add-user listener. The delete
 * button only switches the adapter's delete mode.
 */
package com.galrelor.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrelor.account.AccountManager;
import com.galrelor.adapter.AccountListAdapter;
import com.galrelor.listener.AddUserListener;
import com.galrelor.model.account.Account;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ResUtil;

import java.util.List;

/**
 * The saved accounts under the account selector: pick one, add a user, or delete accounts.
 */
public class AccountListPopupWindow extends PopupWindow {
    private AddUserListener mAddUserListener;
    private SelectAccountListener mSelectAccountListener;

    public AccountListPopupWindow(Activity activity, int width, int height) {
        // Inflates the popup's layout by name; the last argument makes the popup focusable.
        super(LayoutInflater.from(activity).inflate(
                ResIdUtil.getLayoutId(activity, "ej_popup_account_list"), null), width, height, true);
        View root = getContentView();
        // The list is read once, when the popup is built, so accounts saved later appear only in a
        // new popup.
        List<Account> accounts = AccountManager.getDefault().getAccounts();
        AccountListAdapter adapter = new AccountListAdapter(accounts);
        adapter.setOnItemClickListener((view, position) -> {
            // The popup is closed before the listener runs, so a listener that opens another
            // screen starts with the popup gone.
            dismiss();
            if (mSelectAccountListener != null) {
                // The position indexes the same list the adapter shows, so the account handed on
                // matches the row tapped.
                mSelectAccountListener.onSelect(accounts.get(position));
            }
        });
        // The adapter's add-user action goes through the same addUser as the footer button.
        adapter.setAddUserListener(this::addUser);
        ((ListView) ResUtil.getView(root, "ej_account_list_lv")).setAdapter(adapter);
        ResUtil.getView(root, "ej_account_list_add_tv").setOnClickListener(v -> addUser());
        // Deleting is left to the adapter: this button only toggles its delete mode.
        ResUtil.getView(root, "ej_account_list_delete_tv").setOnClickListener(v -> adapter.toggleDeleteMode());
    }

    /**
     * The listeners are read when the user taps, so a listener set after the popup is shown still
     * receives the event; a null listener is skipped.
     */
    private void addUser() {
        dismiss();
        if (mAddUserListener != null) {
            mAddUserListener.execute();
        }
    }

    public void setAddUserListener(AddUserListener listener) {
        mAddUserListener = listener;
    }

    public void setSelectAccountListener(SelectAccountListener listener) {
        mSelectAccountListener = listener;
    }

    public interface SelectAccountListener {
        void onSelect(Account account);
    }
}
