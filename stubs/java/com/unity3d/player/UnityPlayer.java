// Stand-in for the Unity engine's player view (unity-classes.jar): a plain view, and messages to the game go to its listeners.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

    /** Whoever plays the game's side: the start prints each message, tests collect them. */
    public interface Listener {
        void onMessage(String gameObject, String method, String message);
    }

    public static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        for (Listener listener : listeners) {
            listener.onMessage(gameObject, method, message);
        }
    }

    public void start() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** The game takes every event it is given. */
    public boolean injectEvent(InputEvent event) {
        return true;
    }
}
