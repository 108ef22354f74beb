/*
 * Tracks an on/off flag per enum constant; a constant that was never set or toggled reports the
 * default given at construction, which is false for the no-argument constructor.
 */
package pl.syroria.code.jutils.data.containers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EnumOnOff<E extends Enum> {

    private final Map<E, Boolean> map = Collections.synchronizedMap(new HashMap<E, Boolean>());
    private final boolean defaultValue;

    public EnumOnOff(boolean defaultOn) {
        this.defaultValue = defaultOn;
    }

    public EnumOnOff() {
        this.defaultValue = false;
    }

    public synchronized boolean isOn(E elem) {
        if (map.containsKey(elem)) {
            return map.get(elem);
        } else {
            return defaultValue;
        }
    }

    public synchronized boolean isOff(E elem) {
        if (map.containsKey(elem)) {
            return !map.get(elem);
        } else {
            return !defaultValue;
        }
    }

    public synchronized void set(E elem, boolean on) {
        map.put(elem, on);
    }

    /**
     * An absent constant is stored as the opposite of the default; for example, with default
     * false, the first toggle turns it on and the second turns it off.
     */
    public synchronized void toggle(E elem) {
        if (map.containsKey(elem)) {
            map.put(elem, !map.get(elem));
        } else {
            map.put(elem, !defaultValue);
        }
    }
}
