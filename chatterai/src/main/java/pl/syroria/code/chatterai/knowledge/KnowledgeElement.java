/*
 * A matchable rule: canRespond tests an input, and getResponder then supplies the reply.
 */
package pl.syroria.code.chatterai.knowledge;

import pl.syroria.code.chatterai.knowledge.responders.Responder;

public abstract class KnowledgeElement {
        public abstract boolean canRespond(String absoluteInput, String filteredInput, String askerName);
        public abstract Responder getResponder();
}
