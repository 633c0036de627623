package app.util;

/**
 * The server's "bswitch" value from activate, kept for the rest of the session.
 */
public class BSwitchConfig {
    public static int bSwitch = 0;

    public static void setSwitch(int value) {
        bSwitch = value;
    }
}
