package account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The accounts that logged in on this device: table user(name, pwd, time), newest first in the
 * login dialog's list.
 */
public class AccountDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "yyrh_account.db";
    private static final int DB_VERSION = 1;

    public AccountDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists user(name text, pwd text, time text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs one statement on the account table; args fill its ? placeholders.
     */
    public static void execute(Context context, String sql, Object... args) {
        AccountDbHelper helper = new AccountDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.execSQL(sql, args);
        } finally {
            db.close();
        }
    }
}
