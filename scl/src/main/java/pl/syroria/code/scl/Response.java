/*
 * Reply to one request batch: the concatenated method names and one result per request, by index.
 */
package pl.syroria.code.scl;

import java.io.Serializable;

public class Response implements Serializable {

    public final String methodName;
    public final Object[] result;

    public Response(String methodName, Object[] result) {
        this.methodName = methodName;
        this.result = result;
    }
}
