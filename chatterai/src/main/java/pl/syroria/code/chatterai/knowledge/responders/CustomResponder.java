/*
 * Produces reply text by running a supplied Callable on every request.
 */
package pl.syroria.code.chatterai.knowledge.responders;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CustomResponder implements Responder {
    private final Callable<String> function;
    
    public CustomResponder(Callable<String> function) {
        this.function = function;
    }
    
    @Override
    public String getValue() {
        // Any exception is logged at SEVERE and turned into null, which ChatterBot.respond turns
        // into CannotRespondException.
        try {
            return function.call();
        } catch (Exception ex) {
            Logger.getLogger(CustomResponder.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
}
