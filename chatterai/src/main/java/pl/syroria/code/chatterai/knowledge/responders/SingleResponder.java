/*
 * Always returns the text given at construction, where "%s" stands for the asker's name.
 */
package pl.syroria.code.chatterai.knowledge.responders;

public class SingleResponder implements Responder {
    private final String value;
    
    public SingleResponder(String value) {
        this.value = value;
    }
    
    @Override 
    public String getValue() {
        return value;
    }
}
