/*
 * Runs one node of a tree-shaped network: it listens for peers over Netty, exchanging
 * Java-serialized objects, attaches to a parent, and serves and sends batches of named requests.
 * The constructor first asks each potential parent in turn for a child name via become_my_parent,
 * falling back to root name 0 when allowed to found a network, and only then binds a listening
 * address. Outgoing calls go through sendRequests, which queues a RequestFuture per channel and
 * name; SCLUnitHandler passes incoming Request arrays to requestsReceived and Responses to
 * responseReceived. One reentrant lock guards connections, methods and the pending futures.
 */
package pl.syroria.code.scl;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelException;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.serialization.ObjectDecoder;
import org.jboss.netty.handler.codec.serialization.ObjectEncoder;

import pl.syroria.code.ccutils.ThreadsManager;
import pl.syroria.code.globallogger.GlobalLogger;
import pl.syroria.code.globallogger.Level;
import pl.syroria.code.timeutils.TimeValue;

public class SCLUnit {

    private final ServerBootstrap serverBootstrap;
    private final ClientBootstrap clientBootstrap;
    private final Channel serverChannel;
    private final SocketAddress myAddress;
    /**
     * Lets the anonymous pipeline factories hand this unit to every handler they create.
     */
    private final SCLUnit self = this;
    private final List<ConnectionsListener> connectionsListeners = new CopyOnWriteArrayList<>();
    private final Map<String, RequestMethod> methods = new HashMap<>();
    /**
     * Per channel, then per concatenated method-name key, a FIFO of futures still waiting;
     * sendRequests adds to it and responseReceived takes from it.
     */
    private final Map<Channel, Map<String, Queue<RequestFuture>>> waitingForResponse = Collections.synchronizedMap(new HashMap<Channel, Map<String, Queue<RequestFuture>>>());
    /**
     * Serves as boss and worker pool for both bootstraps, so one pool carries all of this unit's
     * network threads.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    private final SecurityAdvisor securityAdvisor;
    private final SCLUnitName myName;
    protected final SCLUnitTicket myTicket;
    /**
     * Channels counted as open, whether dialed by this unit or accepted by its server; changed
     * only under lock.
     */
    private final ArrayList<Channel> connections = new ArrayList<>();
    /**
     * Reentrant because locked methods call one another, such as openConnection(address) into the
     * timed overload and sendRequest into sendRequests.
     */
    private final Lock lock = new ReentrantLock();
    private SocketAddress parentAddress = null;
    private Channel parent;
    /**
     * Applied by sendRequests whenever the caller passes a null timeout.
     */
    private TimeValue defaultTimeOut = TimeValue.valueOf("3s");

    /**
     * possibleAddresses are tried in order for the listening socket and potentialParents in order
     * until one hands out a name; if none does, createNewNetwork decides between becoming root 0
     * and throwing RuntimeException.
     */
    public SCLUnit(SocketAddress[] possibleAddresses, Object ticketAttachment, SocketAddress[] potentialParents, boolean createNewNetwork) {
        myTicket = new SCLUnitTicket(ticketAttachment);

        // A per-unit copy, so registerMethod and unregisterMethod here leave other units
        // unchanged.
        methods.putAll(CoreMethods.METHODS);

        serverBootstrap = new ServerBootstrap(
                new NioServerSocketChannelFactory(
                        executorService,
                        executorService));

        // Both pipelines encode and decode objects and end in a handler bound to this unit, so
        // accepted and dialed channels are treated alike.
        serverBootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            public ChannelPipeline getPipeline() throws Exception {
                return Channels.pipeline(new ChannelHandler[]{
                        new ObjectEncoder(),
                        new ObjectDecoder(),
                        new SCLUnitHandler(self)});
            }
        });

        clientBootstrap = new ClientBootstrap(
                new NioClientSocketChannelFactory(
                        executorService,
                        executorService));

        clientBootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            public ChannelPipeline getPipeline() throws Exception {
                return Channels.pipeline(new ChannelHandler[]{
                        new ObjectEncoder(),
                        new ObjectDecoder(),
                        new SCLUnitHandler(self)});
            }
        });

        securityAdvisor = new SecurityAdvisor(this);

        SCLUnitName _myName = null;
        Channel c;

        // Handlers are already installed, so the become_my_parent reply reaches the queued future
        // through responseReceived while this thread waits.
        for (SocketAddress potentialParent : potentialParents) {
            c = null;
            try {
                c = openConnection(potentialParent);
                // Two-second wait; a failed connect, a timeout or an exception returned by the
                // parent all fall into the catch, which closes the channel and moves to the next
                // candidate.
                Object o = sendRequest(c, TimeValue.valueOf("2s"), new Request("become_my_parent", new Object[0])).awaitResponse().getResponse();

                // Any other kind of reply leaves this candidate closed and the search going.
                if (o instanceof SCLUnitName) {
                    _myName = ((SCLUnitName) o);
                    parentAddress = potentialParent;
                    parent = c;
                    break;
                }
                closeConnection(c);

            } catch (Exception ex) {
                if (c != null) {
                    closeConnection(c);
                }
                // When founding a network is allowed, failed parents are expected and not logged.
                if (!createNewNetwork) {
                    GlobalLogger.getLogger(SCLUnit.class.getName()).log(Level.SEVERE, "Cannot connect to parent. Cause: " + ex);
                }
            }
        }

        if (_myName == null) {
            if (!createNewNetwork) {
                throw new RuntimeException("Cannot connect to parent.");
            } else {
                // The root of a new network takes the single-block name 0, so its children become
                // 0_0, 0_1 and so on.
                _myName = new SCLUnitName(new int[]{0});
            }
        }

        myName = _myName;

        SocketAddress _myAddress = null;
        Channel _serverChannel = null;

        // Binding happens only after the parent is settled; the first address that binds wins, and
        // a ChannelException for a taken address moves on to the next.
        for (SocketAddress addr : possibleAddresses) {
            try {
                _serverChannel = serverBootstrap.bind(addr);
                _myAddress = addr;
                break;
            } catch (ChannelException e) {
                // address unavailable, try the next one
            }
        }

        serverChannel = _serverChannel;
        myAddress = _myAddress;

        GlobalLogger.getLogger("SCLUnit").log(
                java.util.logging.Level.INFO,
                "SCLUnit listening on {0}. Parent address: {1}.",
                new Object[]{myAddress.toString(), (parentAddress == null ? "null" : parentAddress.toString())});
        
        System.out.println("Constructed.");
    }

    public void addConnectionsListener(ConnectionsListener l) {
        connectionsListeners.add(l);
    }

    public void removeConnectionsListener(ConnectionsListener l) {
        connectionsListeners.remove(l);
    }

    public void registerMethod(String name, RequestMethod m) {
        lock.lock();
        try {
            methods.put(name, m);
        } finally {
            lock.unlock();
        }
    }

    public void unregisterMethod(String name) {
        lock.lock();
        try {
            methods.remove(name);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reads without taking the lock; the has_method core method calls it from requestsReceived,
     * which already holds it.
     */
    public boolean hasMethod(String name) {
        return methods.containsKey(name);
    }

    /**
     * Dials address and waits up to timeOut; if the connect has not succeeded by then, the cause
     * is wrapped in a RuntimeException. The channel is listed and announced here, and the later
     * channelConnected event for it finds it present and does nothing.
     */
    public Channel openConnection(SocketAddress address, TimeValue timeOut) {
        lock.lock();
        try {
            ChannelFuture future = clientBootstrap.connect(address);
            future.awaitUninterruptibly(timeOut.value,
                    timeOut.unit);
            if (!future.isSuccess()) {
                throw new RuntimeException(future.getCause());
            }
            final Channel channel = future.getChannel();

            connections.add(channel);

            // Each listener call is handed to the global ThreadsManager as a separate task rather
            // than run inline.
            for (final ConnectionsListener l : connectionsListeners) {
                ThreadsManager.getGlobal().executeImmediately(new Runnable() {
                    public void run() {
                        l.connectionAccepted(channel);
                    }
                });
            }

            GlobalLogger.getLogger("SCLUnit").log(java.util.logging.Level.INFO,
                    "Channel has been opened (" + channel.getRemoteAddress() + "). Active channels: {0}", connections.size());

            return channel;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Four-second default connect wait.
     */
    public Channel openConnection(SocketAddress address) {
        lock.lock();
        try {
            return openConnection(address, TimeValue.valueOf("4s"));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Only listed channels are closed; others are ignored. Removing before closing means the
     * disconnect event that follows finds nothing in channelDisconnected, so listeners hear
     * connectionClosed once.
     */
    public void closeConnection(final Channel c) {
        lock.lock();
        try {
            if (connections.contains(c)) {
                connections.remove(c);
                c.close();

                for (final ConnectionsListener l : connectionsListeners) {
                    ThreadsManager.getGlobal().executeImmediately(new Runnable() {
                        public void run() {
                            l.connectionClosed(c);
                        }
                    });
                }

                GlobalLogger.getLogger("SCLUnit").log(java.util.logging.Level.INFO,
                        "Channel has been closed (" + c.getRemoteAddress() + "). Active channels: {0}", connections.size());

            }
        } finally {
            lock.unlock();
        }

    }

    /**
     * Reached from the handler for both dialed and accepted channels; the membership check stops a
     * channel from being added or announced twice.
     */
    protected void channelConnected(final Channel c) {
        lock.lock();
        try {
            if (!connections.contains(c)) {
                connections.add(c);

                for (final ConnectionsListener l : connectionsListeners) {
                    ThreadsManager.getGlobal().executeImmediately(new Runnable() {
                        public void run() {
                            l.connectionAccepted(c);
                        }
                    });
                }
                GlobalLogger.getLogger("SCLUnit").log(java.util.logging.Level.INFO,
                        "Channel has connected (" + c.getRemoteAddress() + "). Active channels: {0}", connections.size());
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Counterpart of channelConnected for a peer or network close, with the same check so it and
     * closeConnection never both announce one channel.
     */
    protected void channelDisconnected(final Channel c) {
        lock.lock();
        try {
            if (connections.contains(c)) {
                connections.remove(c);

                for (final ConnectionsListener l : connectionsListeners) {
                    ThreadsManager.getGlobal().executeImmediately(new Runnable() {
                        public void run() {
                            l.connectionClosed(c);
                        }
                    });
                }
                GlobalLogger.getLogger("SCLUnit").log(java.util.logging.Level.INFO,
                        "Channel has disconnected (" + c.getRemoteAddress() + "). Active channels: {0}", connections.size());

            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Sends a whole batch in one write and returns one future for the whole reply. The queue key
     * is the names concatenated, the same label requestsReceived puts on its Response, so [ping,
     * add] waits under pingadd and is answered by a Response named pingadd. A null timeOut means
     * defaultTimeOut.
     */
    public RequestFuture sendRequests(Channel c, TimeValue timeOut, final Request[] requests) {
        lock.lock();
        try {
            if (requests == null) {
                throw new NullPointerException("Requests may not be null!");
            }
            if (c == null) {
                throw new NullPointerException("Channel may not be null!");
            }
            if (timeOut == null) {
                timeOut = defaultTimeOut;
            }

            String mname = "";

            for (Request r : requests) {
                mname += r.methodName;
            }
            RequestFuture future = new RequestFuture(mname, c, this);
            future.timeOut = timeOut;

            // Futures of one name wait in sending order, the order in which the channel answers.
            if (waitingForResponse.containsKey(c)) {
                Map<String, Queue<RequestFuture>> waiting = waitingForResponse.get(c);
                waiting.computeIfAbsent(mname, k -> new LinkedList<RequestFuture>()).add(future);
            } else {
                Map<String, Queue<RequestFuture>> waiting = new HashMap<>();
                waiting.computeIfAbsent(mname, k -> new LinkedList<RequestFuture>()).add(future);
                waitingForResponse.put(c, waiting);
            }

            // The future is queued before the write and the lock held throughout, so
            // responseReceived cannot handle the reply before the future is waiting.
            c.write(requests);

            return future;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Single-request form; singleResponse makes getResponse return the lone result rather than a
     * one-element array.
     */
    public RequestFuture sendRequest(Channel c, TimeValue timeOut, final Request request) throws Exception {
        lock.lock();
        try {
            RequestFuture future = sendRequests(c, timeOut, new Request[]{request});
            future.singleResponse = true;
            return future;
        } finally {
            lock.unlock();
        }
    }

    public SocketAddress getParentAddress() {
        lock.lock();
        try {
            return parentAddress;
        } finally {
            lock.unlock();
        }
    }

    public Channel getParent() {
        lock.lock();
        try {
            return parent;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Closes the listening socket, then every listed channel, iterating a snapshot so removals
     * from connections during the loop do not disturb it. Bootstrap resources, with the shared
     * executor, are released after the lock is dropped.
     */
    public void close() {
        lock.lock();
        try {
            ChannelFuture future = serverChannel.close();
            future.awaitUninterruptibly();
            for (Channel c : new ArrayList<>(connections)) {
                c.close().awaitUninterruptibly();
            }
        } finally {
            lock.unlock();
        }
        serverBootstrap.releaseExternalResources();
        clientBootstrap.releaseExternalResources();
    }

    /**
     * Runs a batch's requests in order and answers with one Response whose results line up with
     * the requests by index. A thrown exception or a SecurityAdvisor refusal becomes that slot's
     * result instead of failing the batch, and the caller's getResponse rethrows it; an
     * unregistered name gives a null lookup whose NullPointerException is sent back the same way.
     */
    protected void requestsReceived(Request[] requests, Channel channel) {
        lock.lock();
        try {
            Object[] out = new Object[requests.length];

            RequestMethod m;
            String mnames = "";

            for (int i = 0; i < requests.length; i++) {
                Request request = requests[i];
                if (securityAdvisor.shouldAcceptRequest(request, channel)) {
                    m = methods.get(request.methodName);

                    try {
                        out[i] = m.invokeMethod(request.methodName, request.parameters, this, channel);
                    } catch (Exception e) {
                        GlobalLogger.getLogger("SCLUnit").log(Level.WARNING, "Sent an exception to channel", e);
                        out[i] = e;
                    }
                } else {
                    out[i] = new RequestRejectedException(RequestRejectedException.Reason.SECURITY);
                }
                mnames += request.methodName;
            }

            // One write per batch, matching the single future the sender queued.
            channel.write(new Response(mnames, out));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Completes the oldest future queued under the reply's name on this channel: two ping sends on
     * one channel are answered first to first. Replies for a channel or name with nothing waiting
     * are dropped.
     */
    protected void responseReceived(Response result, Channel channel) {
        lock.lock();
        try {
            if (waitingForResponse.containsKey(channel)) {
                try {
                    Map<String, Queue<RequestFuture>> waiting = waitingForResponse.get(channel);
                    if (waiting.containsKey(result.methodName)) {
                        RequestFuture future = waiting.get(result.methodName).poll();

                        future.response(result.result);

                        // Dropping an emptied queue keeps containsKey meaning that a future is
                        // waiting.
                        if (waiting.get(result.methodName).isEmpty()) {
                            waiting.remove(result.methodName);
                        }
                    }
                } catch (InterruptedException ex) {
                    GlobalLogger.getLogger("SCLUnit").log(java.util.logging.Level.SEVERE, null, ex);
                }
            }
        } finally {
            lock.unlock();
        }

    }

    public SCLUnitName getMyName() {
        lock.lock();
        try {
            return myName;
        } finally {
            lock.unlock();
        }
    }

    public SCLUnitTicket getTicket() {
        lock.lock();
        try {
            return myTicket;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Broadcasts r to every listed channel but dontSend; a null dontSend reaches all of them. The
     * futures are not returned, so replies complete futures no caller holds.
     */
    public void sendToAllExcept(Channel dontSend, Request r, TimeValue timeOut) throws Exception {
        lock.lock();
        try {
            for (Channel c : connections) {
                if (c != dontSend) {
                    sendRequest(c, timeOut, r);
                }
            }
        } finally {
            lock.unlock();
        }
    }
}
