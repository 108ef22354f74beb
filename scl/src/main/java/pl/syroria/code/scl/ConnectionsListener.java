/*
 * Notified when a unit's connection set gains or loses a channel.
 */
package pl.syroria.code.scl;

import org.jboss.netty.channel.Channel;

public interface ConnectionsListener {

    public void connectionAccepted(Channel c);

    public void connectionClosed(Channel c);
}
