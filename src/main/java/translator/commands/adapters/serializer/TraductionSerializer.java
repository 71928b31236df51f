package translator.commands.adapters.serializer;

import java.util.Map;

public interface TraductionSerializer {

    /**
     * Loads the stored traductions.
     *
     * @return mapping[filePath => mapping[id => mapping[origin => text,
     * traductions => mapping[lang => traduction]]]]
     */
    public Map<String, Map<String, Map<String, Object>>> getTraduction();

    /**
     * Stores dico in the same nested shape that getTraduction returns.
     */
    public void saveTraduction(Map<String, Map<String, Map<String, Object>>> dico);
}
