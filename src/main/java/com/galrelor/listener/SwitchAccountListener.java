/*
 * A single notice without arguments, onSwitch, for an account switch.
 */
package com.galrelor.listener;

public interface SwitchAccountListener {
    void onSwitch();
}
