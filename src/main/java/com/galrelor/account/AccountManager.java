/*
 * Keeps the saved accounts as one in-memory list, loaded from preferences on the first getAccounts
 * call and written back whole, as JSON, after each change. Because addAccount always inserts at
 * index 0, the list stays newest-first and getLastLoginAccount only reads the head. The getters
 * and mutators all work on the same cached list object, so a change through one caller is seen by
 * every other.
 */
package com.galrelor.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrelor.common.App;
import com.galrelor.model.account.Account;
import com.galrelor.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts saved on the device, the last login first, kept as JSON in preferences. The list is
 * live: the account list adapter shows it and removeAccount changes it in place.
 */
public class AccountManager {
    private static final String PREFERENCES_NAME = "ej_accounts";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final AccountManager INSTANCE = new AccountManager();

    private final Gson mGson = new Gson();
    /**
     * Null until the first getAccounts call, which always leaves it non-null afterwards.
     */
    private List<Account> mAccounts;

    public static AccountManager getDefault() {
        return INSTANCE;
    }

    private AccountManager() {
    }

    public synchronized List<Account> getAccounts() {
        if (mAccounts == null) {
            String json = preferences(App.getContext()).getString(KEY_ACCOUNTS, null);
            // A missing key gives null here; a stored JSON null also parses to null.
            List<Account> accounts = json == null ? null
                    : mGson.<List<Account>>fromJson(json, new TypeToken<List<Account>>() {}.getType());
            // Either null case starts from an empty list, so callers never get null.
            mAccounts = accounts != null ? accounts : new ArrayList<>();
        }
        return mAccounts;
    }

    public Account getLastLoginAccount() {
        List<Account> accounts = getAccounts();
        // Null when no account is saved.
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /**
     * A new login of a saved user replaces its entry, so every user is listed once.
     */
    public synchronized void addAccount(Context context, Account account) {
        List<Account> accounts = getAccounts();
        // Walking backwards keeps removals from shifting entries not yet visited: for [a, b, a]
        // adding a, i=2 removes, i=1 skips, i=0 removes, leaving [b].
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).getUserName().equals(account.getUserName())) {
                accounts.remove(i);
            }
        }
        accounts.add(0, account);
        save(context);
    }

    public synchronized void removeAccount(Context context, int position) {
        List<Account> accounts = getAccounts();
        // An out-of-range position changes nothing and skips the save.
        if (position >= 0 && position < accounts.size()) {
            accounts.remove(position);
            save(context);
        }
    }

    private void save(Context context) {
        // apply writes in the background; the in-memory list is already current.
        preferences(context).edit().putString(KEY_ACCOUNTS, mGson.toJson(mAccounts)).apply();
    }

    private static SharedPreferences preferences(Context context) {
        // A null context falls back to the application context.
        return PreferenceUtil.getDefaultPreferences(context != null ? context : App.getContext(), PREFERENCES_NAME);
    }
}
