/*
 * Supplies reply text on demand; ChatterBot.respond treats a null result as failure.
 */
package pl.syroria.code.chatterai.knowledge.responders;

public interface Responder {
    public String getValue();
}
