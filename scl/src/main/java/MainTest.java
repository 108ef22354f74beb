import java.net.InetSocketAddress;
import java.net.SocketAddress;

import org.jboss.netty.channel.Channel;

import pl.syroria.code.scl.Request;
import pl.syroria.code.scl.RequestMethod;
import pl.syroria.code.scl.SCLUnit;

/**
 * Example of the SCL library: one unit founds a network, a second joins it as its child and calls
 * a method registered on the first, then the core method ping. Arguments: [host] [port] [child's
 * port], loopback 127.0.0.1, 7701 and 7702 by default.
 */
public class MainTest {

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 7701;
        int childPort = args.length > 2 ? Integer.parseInt(args[2]) : port + 1;
        SocketAddress rootAddress = new InetSocketAddress(host, port);

        SCLUnit root = new SCLUnit(new SocketAddress[]{rootAddress}, "root", new SocketAddress[0], true);
        root.registerMethod("add", new RequestMethod() {
            public Object invokeMethod(String methodName, Object[] parameters, SCLUnit unit, Channel channel) {
                return (Integer) parameters[0] + (Integer) parameters[1];
            }

            public Class[] getParameterTypes() {
                return new Class[]{Integer.class, Integer.class};
            }
        });

        SCLUnit child = new SCLUnit(new SocketAddress[]{new InetSocketAddress(host, childPort)}, "child", new SocketAddress[]{rootAddress}, false);
        System.out.println("Child's name: " + child.getMyName());
        Object sum = child.sendRequest(child.getParent(), null, new Request("add", new Object[]{2, 3})).awaitResponse().getResponse();
        System.out.println("add(2, 3) on " + root.getMyName() + " = " + sum);
        Object pong = child.sendRequest(child.getParent(), null, new Request("ping", new Object[0])).awaitResponse().getResponse();
        System.out.println("ping answered by " + pong);

        child.close();
        root.close();
    }
}
