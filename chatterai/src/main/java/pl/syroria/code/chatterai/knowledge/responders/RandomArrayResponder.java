/*
 * Picks one reply at random from a list on each call.
 */
package pl.syroria.code.chatterai.knowledge.responders;

import java.util.List;

import pl.syroria.code.jutils.utils.RandomUtils;

public class RandomArrayResponder implements Responder {
    private final List<String> elements;
    
    public RandomArrayResponder(List<String> elements) {
        this.elements = elements;
    }
    
    @Override
    public String getValue() {
        // The stored list reference is converted to an array on every call, so later changes to
        // the list are reflected.
        return (String) RandomUtils.chooseObjectRandomly(elements.toArray());
    }
}
