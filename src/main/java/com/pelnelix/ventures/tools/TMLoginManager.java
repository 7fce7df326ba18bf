/*
 * Keeps a process-wide static list of sign-in listeners that screens add and remove themselves
 * from. notifyLogin calls onLogin on each listener registered at that moment.
 */
package com.pelnelix.ventures.tools;

import java.util.ArrayList;
import java.util.List;

/** Tells the registered screens when a member signs in or out. */
public class TMLoginManager {
    private static final List<OnLoginListener> listeners = new ArrayList<>();

    public static void registerLoginChangeListener(OnLoginListener listener) {
        listeners.add(listener);
    }

    public static void unregisterLoginChangeListener(OnLoginListener listener) {
        listeners.remove(listener);
    }

    public static void notifyLogin() {
        // Iterates a copy, so a listener can unregister itself inside onLogin without breaking the
        // loop.
        for (OnLoginListener listener : new ArrayList<>(listeners)) {
            listener.onLogin();
        }
    }

    public interface OnLoginListener {
        void onLogin();

        void onLogout();
    }
}
