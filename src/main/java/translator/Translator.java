/*
 * Produces translated output from state set up before the call.
 */
package translator;

public interface Translator {
    String translate();
    
}
