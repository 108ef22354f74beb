/*
 * Tests a tree-shaped network of units on fixed local ports. A founder is named "0", and each
 * child that joins a parent takes the parent's name plus an index. Children call methods
 * registered on their parent by name through Request objects and wait on a RequestFuture. This
 * covers the built-in ping, has_method and get_ticket, batched requests and exceptions thrown
 * remotely. Connection listeners and sending to all but one connection are checked last. Each unit
 * made by the helper is closed after the test.
 */
package pl.syroria.code.scl;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.channel.Channel;
import org.junit.After;
import org.junit.Test;

public class SCLUnitTest {

    /**
     * Holds every unit created by unit(), so closeUnits shuts them all down even when an assertion
     * fails mid-test.
     */
    private final List<SCLUnit> units = new ArrayList<>();

    private static SocketAddress address(int port) {
        return new InetSocketAddress("127.0.0.1", port);
    }

    private SCLUnit unit(int port, Object ticket, int parentPort, boolean createNewNetwork) {
        // A parentPort of 0 means no parent address at all.
        SocketAddress[] parents = parentPort == 0 ? new SocketAddress[0] : new SocketAddress[]{address(parentPort)};
        SCLUnit unit = new SCLUnit(new SocketAddress[]{address(port)}, ticket, parents, createNewNetwork);
        units.add(unit);
        return unit;
    }

    private static Object call(SCLUnit from, String method, Object... parameters) throws Exception {
        // Sends one request over the channel to the parent, blocks until the response arrives and
        // returns its value; a remote exception is rethrown here, as callsMethodsOnTheParent
        // shows.
        return from.sendRequest(from.getParent(), null, new Request(method, parameters)).awaitResponse().getResponse();
    }

    /**
     * A remote method without parameters that returns the call count after incrementing it, so
     * each response shows how many calls that unit has served.
     */
    private static RequestMethod counting(final AtomicInteger calls) {
        return new RequestMethod() {
            public Object invokeMethod(String methodName, Object[] parameters, SCLUnit unit, Channel channel) {
                return calls.incrementAndGet();
            }

            public Class[] getParameterTypes() {
                return new Class[]{};
            }
        };
    }

    @After
    public void closeUnits() {
        for (SCLUnit unit : units) {
            unit.close();
        }
    }

    @Test
    public void foundsAndJoinsANetwork() {
        SCLUnit root = unit(17701, null, 0, true);
        // Children of "0" are numbered in joining order, "0_0" then "0_1"; a unit given a parent
        // joins it even with createNewNetwork set, becoming "0_0_0".
        assertEquals("0", root.getMyName().toString());
        assertNull(root.getParentAddress());
        SCLUnit first = unit(17702, null, 17701, false);
        assertEquals("0_0", first.getMyName().toString());
        assertEquals(address(17701), first.getParentAddress());
        assertEquals("0_1", unit(17703, null, 17701, false).getMyName().toString());
        assertEquals("0_0_0", unit(17704, null, 17702, true).getMyName().toString());
    }

    @Test(timeout = 20000)
    public void withNoParentAnswering() throws Exception {
        try {
            // Nothing listens at the parent port, so joining is expected to fail; with
            // createNewNetwork set, the same setup instead founds a network named "0" with no
            // parent channel.
            unit(17711, null, 17719, false);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Cannot connect to parent.", e.getMessage());
        }
        SCLUnit founder = unit(17712, null, 17719, true);
        assertEquals("0", founder.getMyName().toString());
        assertNull(founder.getParent());

        // a parent that takes the connection but never answers
        try (ServerSocket silent = new ServerSocket(17718, 50, java.net.InetAddress.getByName("127.0.0.1"))) {
            // The socket accepts the connection but never replies, and joining must still give up
            // with the same message within the test timeout.
            unit(17713, null, 17718, false);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Cannot connect to parent.", e.getMessage());
        }
    }

    @Test(timeout = 20000)
    public void callsMethodsOnTheParent() throws Exception {
        SCLUnit root = unit(17721, "root's ticket", 0, true);
        final AtomicInteger calls = new AtomicInteger();
        root.registerMethod("count", counting(calls));
        assertTrue(root.hasMethod("count"));
        SCLUnit child = unit(17722, null, 17721, false);

        // The first call returns 1, and the later calls keep counting from there.
        assertEquals(1, call(child, "count"));
        // The batch comes back as one array holding a result for each request, in order.
        Object[] results = (Object[]) child.sendRequests(child.getParent(), null, new Request[]{
            new Request("count", new Object[0]),
            new Request("ping", new Object[0]),
            new Request("has_method", new Object[]{"count"})}).awaitResponse().getResponse();
        assertEquals(2, results[0]);
        assertEquals("0", results[1].toString());
        assertEquals(true, results[2]);
        assertEquals("0", call(child, "ping").toString());
        assertEquals("root's ticket", ((SCLUnitTicket) call(child, "get_ticket")).attachment);

        // Two requests in flight at the same time must each get their own answer, 3 and 4 in
        // sending order.
        RequestFuture first = child.sendRequest(child.getParent(), null, new Request("count", new Object[0]));
        RequestFuture second = child.sendRequest(child.getParent(), null, new Request("count", new Object[0]));
        assertEquals(3, first.awaitResponse().getResponse());
        assertEquals(4, second.awaitResponse().getResponse());

        root.registerMethod("fail", new RequestMethod() {
            public Object invokeMethod(String methodName, Object[] parameters, SCLUnit unit, Channel channel) {
                throw new IllegalStateException("boom");
            }

            public Class[] getParameterTypes() {
                return new Class[]{};
            }
        });
        // An exception thrown by the remote method is expected back with its class and message.
        try {
            call(child, "fail");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("boom", e.getMessage());
        }

        // After the method is unregistered, has_method reports false.
        root.unregisterMethod("count");
        assertEquals(false, call(child, "has_method", "count"));
    }

    @Test
    public void listenersAndSendToAllExcept() throws Exception {
        SCLUnit root = unit(17731, null, 0, true);
        final Map<SocketAddress, Channel> accepted = new ConcurrentHashMap<>();
        // Three accepts for the three children, and two closes for the two connections ended at
        // the end of the test.
        final CountDownLatch acceptedLatch = new CountDownLatch(3), closedLatch = new CountDownLatch(2);
        root.addConnectionsListener(new ConnectionsListener() {
            public void connectionAccepted(Channel c) {
                accepted.put(c.getRemoteAddress(), c);
                acceptedLatch.countDown();
            }

            public void connectionClosed(Channel c) {
                closedLatch.countDown();
            }
        });
        AtomicInteger[] calls = new AtomicInteger[3];
        SCLUnit[] children = new SCLUnit[3];
        for (int i = 0; i < 3; i++) {
            calls[i] = new AtomicInteger();
            children[i] = unit(17732 + i, null, 17731, false);
            children[i].registerMethod("count", counting(calls[i]));
        }
        assertTrue(acceptedLatch.await(5, TimeUnit.SECONDS));

        // Finds the root-side channel for child 0, whose remote address is child 0's local address
        // on its parent channel.
        Channel skipped = accepted.get(children[0].getParent().getLocalAddress());
        // The broadcast skips that channel, and the loop polls for up to 5 seconds until both
        // other children have been called.
        root.sendToAllExcept(skipped, new Request("count", new Object[0]), null);
        long deadline = System.currentTimeMillis() + 5000;
        while ((calls[1].get() < 1 || calls[2].get() < 1) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // Child 0 must get no call, and each of the other two exactly one.
        assertEquals(0, calls[0].get());
        assertEquals(1, calls[1].get());
        assertEquals(1, calls[2].get());

        // One child closes only its parent connection and another shuts down entirely; both must
        // fire connectionClosed on the root.
        children[1].closeConnection(children[1].getParent());
        children[2].close();
        assertTrue(closedLatch.await(5, TimeUnit.SECONDS));
    }
}
