/*
 * Matches when any key appears as a substring of the filtered input, so key "hi" also matches
 * "this".
 */
package pl.syroria.code.chatterai.knowledge;

import java.util.List;

import pl.syroria.code.chatterai.knowledge.responders.Responder;

public class SpecialElement extends KnowledgeElement {
        private final List<String> keys;
        private final Responder returner;
        
        public SpecialElement(List<String> keys, Responder returner) {
            this.keys = keys;
            this.returner = returner;
        }
        
        @Override
        public boolean canRespond(String absoluteInput, String filteredInput, String askerName) {
            // The first key found returns true, and an empty key list never matches.
            for (String key : keys) {
                if (filteredInput.contains(key))
                    return true;
            }
            return false;
        }

        @Override
        public Responder getResponder() {
            return returner;
        }
    }
