/*
 * Has the same onSwitch shape as SwitchAccountListener, but is a separate type.
 */
package com.galrelor.listener;

public interface SwitchAccountNotLoginListener {
    void onSwitch();
}
