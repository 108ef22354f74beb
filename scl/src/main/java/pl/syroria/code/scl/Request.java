/*
 * Serializable carrier of a method name and its argument array, sent between units and dispatched
 * by that name on the receiving side.
 */
package pl.syroria.code.scl;

import java.io.Serializable;

public class Request implements Serializable {

    public final String methodName;
    public final Object[] parameters;

    public Request(String methodName, Object[] parameters) {
        this.methodName = methodName;
        this.parameters = parameters;
    }
}
