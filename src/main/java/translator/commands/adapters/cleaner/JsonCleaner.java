package translator.commands.adapters.cleaner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import translator.commands.adapters.serializer.JsonSerializer;

/**
 * Removes stored traductions whose origin no longer appears in the clean dictionary.
 */
public class JsonCleaner implements TraductionCleaner{

    /** Path of the JSON traduction file. */
    private String jsonFile;

    public JsonCleaner(String jsonPath) {
        this.jsonFile = jsonPath;
    }

    public String getJsonFile() {
        return jsonFile;
    }

    public void setJsonFile(String jsonFile) {
        this.jsonFile = jsonFile;
    }

    @Override
    public void clean(Map<String, Map<String, Map<String, Object>>> dico) {
        // The stored dictionary is loaded from the JSON file, pruned against dico, and written
        // back to the same file.
        JsonSerializer serializer = new JsonSerializer(this.jsonFile);
        Map<String, Map<String, Map<String, Object>>> dirty = serializer.getTraduction();
        List<String> filesToRemove = new ArrayList<>();
        // Removals are collected in lists and applied after each loop, so no key set is changed
        // while it is being iterated.
        for (String file : dirty.keySet()) {
            Map<String, Map<String, Object>> cleanTrads = dico.get(file);
            // A file absent from dico is dropped with all its traductions.
            if (cleanTrads == null) {
                filesToRemove.add(file);
                continue;
            }
            Map<String, Map<String, Object>> trads = dirty.get(file);
            
            // Convert clean expressions to some kind of set
            Set<String> cleanOrigins = new HashSet<>();
            // Entries are matched by origin text, not by id: a stored entry survives if any clean
            // entry of the same file has the same origin. Every entry needs an "origin" value, or
            // toString throws.
            for (Map.Entry<String, Map<String, Object>> cleanTrad : cleanTrads.entrySet()) {
                cleanOrigins.add(cleanTrad.getValue().get("origin").toString());
            }
            
            List<String> excludedIds = new ArrayList<>();
            for (String expId : trads.keySet()) {
                Map<String, Object> expression = trads.get(expId);
                String origin = expression.get("origin").toString();
                
                // If not in the set, exclude it
                if (!cleanOrigins.contains(origin)) {
                    excludedIds.add(expId);
                }
            }
            
            // Now we can remove all we don't want to see
            for (String excludedId : excludedIds) {
                trads.remove(excludedId);
            }

            // If there's no more traductions, we remove the file traductions
            if (trads.isEmpty()) {
                filesToRemove.add(file);
            }
        }

        // Now we can remove files no longer existing
        for (String fileToRemove : filesToRemove) {
            dirty.remove(fileToRemove);
        }

        serializer.saveTraduction(dirty);
    }
    
}
