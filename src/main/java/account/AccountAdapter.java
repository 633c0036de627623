/*
 * Lists the saved accounts in the login dialog, one inflated row per AccountItem, with layout and
 * view ids looked up by name through ResourceUtil. The adapter keeps the caller's list object, so
 * a row's delete button removes that account from the user table, from the same list the caller
 * holds, and from the screen. When the last account goes, the login dialog's empty text is shown.
 */
package account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.dialog.LoginDialog;
import app.util.ResourceUtil;

/**
 * The login dialog's saved accounts; each row's delete button forgets that account.
 */
public class AccountAdapter extends BaseAdapter {
    private final LoginDialog loginDialog;
    private final Context context;
    public ArrayList<AccountItem> accounts;

    public AccountAdapter(LoginDialog loginDialog, Context context, ArrayList<AccountItem> accounts) {
        this.loginDialog = loginDialog;
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row's position, so after a delete every later row's id moves down by
        // one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayout(context, "yyrh_user_list_item"), parent, false);
        }
        AccountItem item = accounts.get(position);
        TextView name = convertView.findViewById(ResourceUtil.getId(context, "history_account"));
        name.setText(item.name);
        // The listener is set on every bind, so a recycled row deletes the account it shows now,
        // not the one it was first inflated for.
        convertView.findViewById(ResourceUtil.getId(context, "item_close")).setOnClickListener(v -> {
            // The delete matches on name, so every stored row with that name is removed.
            AccountDbHelper.execute(context, "delete from user where name = ?", item.name);
            accounts.remove(item);
            // The list is redrawn after the removal because getCount reads the list's new size.
            notifyDataSetChanged();
            if (accounts.isEmpty()) {
                loginDialog.emptyText.setVisibility(View.VISIBLE);
            }
        });
        return convertView;
    }
}
