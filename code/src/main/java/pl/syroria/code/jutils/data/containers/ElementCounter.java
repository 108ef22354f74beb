/*
 * Keeps a long count per element in a map; every method synchronizes on the counter, so each
 * check-then-put step is atomic.
 */
package pl.syroria.code.jutils.data.containers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ElementCounter<T> {
    private final Map<T, Long> elements = Collections.synchronizedMap(new HashMap<T, Long>());
    
    public synchronized long get(T element) {
        if(elements.containsKey(element))
            return elements.get(element);
        else
            return 0L;
    }
    
    /**
     * Only elements already added through set are counted: for an absent element this returns 0
     * and stores nothing. For example, after set("a", 3), incrementAndGet("a") gives 4, while
     * incrementAndGet("b") gives 0 and b stays absent.
     */
    public synchronized long incrementAndGet(T element) {
        if(elements.containsKey(element)) {
            long v = elements.get(element) + 1;
            elements.put(element, v);
            return v;
        } else
            return 0L;
    }
    
    public synchronized long incrementAndGet(T element, long value) {
        if(elements.containsKey(element)) {
            long v = elements.get(element) + value;
            elements.put(element, v);
            return v;
        } else
            return 0L;
    }
    
    public synchronized void set(T element, long value) {
        elements.put(element, value);
    }
    
    public synchronized void reset(T element) {
        if(elements.containsKey(element))
            elements.put(element, 0L);
    }
    
    public synchronized void resetAll() {
        // Only the values of existing keys change, which alters no map structure, so writing while
        // iterating the key set is allowed.
        for(T element : elements.keySet()) 
            elements.put(element, 0L);
    }
}
