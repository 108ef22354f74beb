/*
 * Decides per request whether a unit runs it; as written, it returns true for every request.
 */
package pl.syroria.code.scl;

import org.jboss.netty.channel.Channel;

public class SecurityAdvisor {

    private final SCLUnit unit;

    public SecurityAdvisor(SCLUnit unit) {
        this.unit = unit;
    }

    public boolean shouldAcceptRequest(Request request, Channel channel) {
        return true;
    }
}
