/*
 * Code a unit runs for an incoming request carrying its registered name.
 */
package pl.syroria.code.scl;

import org.jboss.netty.channel.Channel;

public interface RequestMethod {

    public Object invokeMethod(String methodName, Object[] parameters, SCLUnit unit, Channel channel) throws Exception;

    public Class[] getParameterTypes();
}
