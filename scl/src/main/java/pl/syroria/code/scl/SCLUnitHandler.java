/*
 * Sits last in each channel's pipeline, after the object decoder, and forwards Netty events to its
 * SCLUnit. Connect and disconnect events keep the unit's connection list and listeners up to date.
 * Each decoded message is either a Response, routed to the futures waiting on that channel, or
 * anything else, which is cast to a Request array and executed by the unit. Exceptions reaching
 * this handler are only logged.
 */
package pl.syroria.code.scl;

import java.util.logging.Level;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

import pl.syroria.code.globallogger.GlobalLogger;

class SCLUnitHandler extends SimpleChannelUpstreamHandler {

    private final SCLUnit sclUnit;

    public SCLUnitHandler(SCLUnit sclUnit) {
        this.sclUnit = sclUnit;
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        sclUnit.channelConnected(ctx.getChannel());
    }

    @Override
    public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        sclUnit.channelDisconnected(ctx.getChannel());
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
        Object o = e.getMessage();
        if (o instanceof Response) {
            sclUnit.responseReceived((Response) o, e.getChannel());
        } else {
            // sendRequests always writes a Request array, so each non-Response message from
            // another unit takes this branch.
            sclUnit.requestsReceived((Request[]) o, e.getChannel());
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
        GlobalLogger.getLogger("SCLUnit").log(Level.WARNING, "Unexpected exception from downstream: " + e.getCause() + ".");
    }
}
