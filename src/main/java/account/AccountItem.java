package account;

/**
 * One saved account of the login dialog's list (a row of the user table).
 */
public class AccountItem {
    public String name;
    public String password;
}
