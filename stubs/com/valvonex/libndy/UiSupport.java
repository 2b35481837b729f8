/*
 * Stands in for the maker's library com.valvonex.libndy (written from its callers): UiSupport.
 */
package com.valvonex.libndy;

import java.awt.Component;
import java.util.Hashtable;
import javax.swing.Icon;

/**
 * Support of hints: a hint the user turned off stays off for the session.
 */
public class UiSupport {
    private static final Hashtable hintStates = new Hashtable();

    /** Stores the state of the hint (1: turned off) under its key and identifier. */
    public static void setHintState(Component target, Object id, String key, int state) {
        hintStates.put(key + "/" + id, Integer.valueOf(state));
        target.setVisible(state == 0);
    }

    /** The state of the hint under its key and identifier (0: shown, the default). */
    public static int getHintState(Object id, String key) {
        Integer state = (Integer) hintStates.get(key + "/" + id);
        return state == null ? 0 : state.intValue();
    }

    public static Icon loadIcon(String name, Component component) {
        return UiUtils.loadIcon(name, component);
    }
}
