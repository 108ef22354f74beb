/*
 * Lets a caller block until the reply to a sent batch arrives. SCLUnit creates one per
 * sendRequests call and queues it by channel and method name; when the matching Response comes in,
 * responseReceived calls response, which stores the result array and wakes the thread in
 * awaitResponse. getResponse is meant to follow awaitResponse: it unwraps the lone element for
 * single-request sends and rethrows any exception the remote unit returned as a result.
 */
package pl.syroria.code.scl;

import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jboss.netty.channel.Channel;

import pl.syroria.code.timeutils.TimeValue;

public class RequestFuture {

    private final SCLUnit unit;
    private final Channel channel;
    private Object response = null;
    private final Lock lock = new ReentrantLock();
    private boolean hasResponse = false;
    private final Condition condition = lock.newCondition();
    private final String methodName;
    /**
     * Set by sendRequest so getResponse yields element 0 of the result array, not the array
     * itself.
     */
    protected boolean singleResponse = false;
    protected TimeValue timeOut;

    public RequestFuture(String methodName, Channel channel, SCLUnit unit) {
        this.methodName = methodName;
        this.unit = unit;
        this.channel = channel;
    }

    public RequestFuture awaitResponse() throws InterruptedException, TimeoutException {
        try {
            lock.lockInterruptibly();
            if (hasResponse) {
                return this;
            }
            // timeOut has to be set before this call, as sendRequests does; a false return means
            // the wait ran out with no signal.
            if (!condition.await(timeOut.value, timeOut.unit)) {
                throw new TimeoutException("No response to " + methodName + " in " + timeOut.value + " " + timeOut.unit + ".");
            }
            return this;
        } finally {
            lock.unlock();
        }
    }

    protected void response(Object response) throws InterruptedException {
        lock.lockInterruptibly();
        this.response = response;
        hasResponse = true;
        condition.signal();
        lock.unlock();
    }

    public Object getResponse() throws Exception {
        try {
            lock.lockInterruptibly();
            Object out = singleResponse ? ((Object[]) response)[0] : response;
            if (out instanceof Exception) {
                throw (Exception) out;
            }
            return out;
        } finally {
            lock.unlock();
        }
    }
}
