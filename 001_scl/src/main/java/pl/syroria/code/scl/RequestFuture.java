package pl.syroria.code.scl;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jboss.netty.channel.Channel;

public class RequestFuture {

    private final SCLUnit unit;
    private final Channel channel;
    private Object response = null;
    private final Lock lock = new ReentrantLock();
    private boolean hasResponse = false;
    private final Condition condition = lock.newCondition();
    private final String methodName;
    protected boolean singleResponse = false;

    public RequestFuture(String methodName, Channel channel, SCLUnit unit) {
        this.methodName = methodName;
        this.unit = unit;
        this.channel = channel;
    }

    public RequestFuture awaitResponse() throws InterruptedException {
        try {
            lock.lockInterruptibly();
            if (hasResponse) {
                return this;
            }
            condition.await();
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
            if (response instanceof Exception) {
                throw (Exception) response;
            }
            if (singleResponse) {
                return ((Object[]) response)[0];
            }
            return response;
        } finally {
            lock.unlock();
        }
    }
}
