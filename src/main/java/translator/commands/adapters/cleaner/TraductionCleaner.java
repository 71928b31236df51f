package translator.commands.adapters.cleaner;

import java.util.Map;

/**
 * Remove obsolete traductions/files.
 */
public interface TraductionCleaner {
    /**
     * 
     * @param dico mapping[Filename => mapping[id => mapping[origin => text|traductions => mapping[lang => text]]]]
     */
    public void clean(Map<String, Map<String, Map<String, Object>>> dico);
}
