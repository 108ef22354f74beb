/*
 * Unchecked exception that wraps a cause; ConditionWaiter throws it when a polled condition
 * throws.
 */
package pl.syroria.code.ccutils;

public class ConditionExecutionException extends RuntimeException {
    public ConditionExecutionException(Throwable cause) {
        super(cause);
    }
}
