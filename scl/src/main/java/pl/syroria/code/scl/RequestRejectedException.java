/*
 * Sent back in place of a result when SecurityAdvisor refuses a request.
 */
package pl.syroria.code.scl;

public class RequestRejectedException extends Exception {

    public final Reason reason;

    public RequestRejectedException(Reason reason) {
        this.reason = reason;
    }

    public enum Reason {

        SECURITY;
    }
}
