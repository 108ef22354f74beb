/*
 * Answers a chat message by first rolling against the subclass's getResponseProbability, then
 * lowercasing the text, passing it through TextUtils.removePolishLetters and keeping only allowed
 * characters. The filtered text is logged per asker, and each element from getElements is asked in
 * list order whether it can respond. The first match's responder supplies the reply, with "%s"
 * replaced by the asker's name. Every path without a reply ends in CannotRespondException.
 */
package pl.syroria.code.chatterai;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pl.syroria.code.chatterai.knowledge.KnowledgeElement;
import pl.syroria.code.jutils.data.containers.tuples.TwoTuple;
import pl.syroria.code.jutils.utils.RandomUtils;
import pl.syroria.code.jutils.utils.TextUtils;

public abstract class ChatterBot {
        /**
         * Only the 26 letters and space survive filtering, so "Hi, Bob!" becomes "hi bob".
         */
        private static final List<Character> ALLOWED_CHARACTERS = Arrays.asList(new Character[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'w', 'v', 'x', 'y', 'z', ' '});
        /**
         * Each asker's messages and replies are kept in arrival order.
         */
        private Map<String, List<TwoTuple<Boolean, String>>> logs = new HashMap<>(); //K: asker, V: true if answering, false if asking
        
        public abstract float getResponseProbability();

        public abstract List<KnowledgeElement> getElements();
        
        public final String respond(String rawInput, String askerName) throws CannotRespondException {
                if (RandomUtils.getTrue(getResponseProbability())) {
                    String lowered = TextUtils.removePolishLetters(rawInput.trim().toLowerCase());
                    String filtered = "";
                    for (char c : lowered.toCharArray()) {
                        if (ALLOWED_CHARACTERS.contains(c)) {
                            filtered += c;
                        }
                    }
                    
                    if (!logs.containsKey(askerName)) {
                        logs.put(askerName, new LinkedList<TwoTuple<Boolean, String>>());
                    }
                    // The message is logged before the empty check, so input that filters to
                    // nothing is still recorded.
                    logs.get(askerName).add(new TwoTuple<>(false, filtered));
                    
                    if(filtered.isEmpty())
                        throw new CannotRespondException();
                    
                    List<KnowledgeElement> elements = getElements();
                        
                    for (KnowledgeElement element : elements) {
                        // The first matching element wins, so the order of getElements sets
                        // priority.
                        if (element.canRespond(rawInput, filtered, askerName)) {
                            // getValue is called only once a match is found. The substituted text
                            // is both logged and returned. A responder that failed gives null.
                            String value = element.getResponder().getValue();
                            if (value == null) {
                                throw new CannotRespondException();
                            }
                            // For example, "Hello %s" for asker "Ann" becomes "Hello Ann".
                            String response = value.replace("%s", askerName);
                            logs.get(askerName).add(new TwoTuple<>(true, response));
                            return response;
                        }
                    }
                }
                // Reached when the probability roll fails or no element matches; nothing is logged
                // after a failed roll.
                throw new CannotRespondException();
        }
        
        public abstract void init();
        
}
