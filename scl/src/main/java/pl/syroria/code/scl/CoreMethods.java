/*
 * Holds the built-in request methods that each SCLUnit copies into its own method table when it is
 * built, keyed by the name a Request carries. Each entry answers from the receiving unit: ping
 * returns its name, has_method reports whether a name is registered there, get_ticket returns its
 * SCLUnitTicket, and become_my_parent hands out the next child name, which is how a joining unit
 * gets its place in the tree.
 */
package pl.syroria.code.scl;

import java.util.HashMap;

import org.jboss.netty.channel.Channel;

public class CoreMethods {

    /**
     * Entries added here after a unit is constructed do not reach that unit, since it copied the
     * map at construction.
     */
    public final static HashMap<String, RequestMethod> METHODS = new HashMap<>();

    static {
        METHODS.put("ping", new RequestMethod() {

            public Object invokeMethod(String methodName, Object[] parameters, SCLUnit unit, Channel channel) {
                return unit.getMyName();
            }

            public Class[] getParameterTypes() {
                return new Class[]{};
            }
        });

        METHODS.put("has_method", new RequestMethod() {

            public Object invokeMethod(String methodName, Object[] parameters, SCLUnit unit, Channel channel) {
                // Takes the method name as the first parameter; with an empty array the index
                // error is caught by requestsReceived and sent back as the result.
                return unit.hasMethod((String) parameters[0]);
            }

            public Class[] getParameterTypes() {
                return new Class[]{String.class};
            }
        });

        METHODS.put("get_ticket", new RequestMethod() {

            public Object invokeMethod(String methodName, Object[] parameters, SCLUnit unit, Channel channel) {
                return unit.getTicket();
            }

            public Class[] getParameterTypes() {
                return new Class[]{};
            }
        });

        METHODS.put("become_my_parent", new RequestMethod() {

            public Object invokeMethod(String methodName, Object[] parameters, SCLUnit unit, Channel channel) {
                // Each call advances this unit's child counter, so parent 0 answers 0_0 to the
                // first joiner and 0_1 to the next.
                return unit.getMyName().generateNextChildName();
            }

            public Class[] getParameterTypes() {
                return new Class[]{};
            }
        });
    }

    private CoreMethods() {
    }
}
