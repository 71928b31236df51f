/*
 * Reads and writes the traduction map, three nested string-keyed levels, as one pretty-printed
 * JSON file with Jackson. Both methods log I/O errors instead of throwing, so callers get an empty
 * map or an unwritten file.
 */
package translator.commands.adapters.serializer;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps the traductions in a JSON file.
 */
public class JsonSerializer implements TraductionSerializer {

    /** Path of the JSON traduction file. */
    private String jsonFile;

    public JsonSerializer(String jsonFile) {
        this.jsonFile = jsonFile;
    }

    public String getJsonFile() {
        return jsonFile;
    }

    @Override
    public Map<String, Map<String, Map<String, Object>>> getTraduction() {
        File file = new File(jsonFile);
        // A missing file means nothing is saved yet, so an empty map is returned.
        if (!file.exists()) {
            return new HashMap<>();
        }
        try {
            // The anonymous TypeReference carries the nested generic type that Jackson reads into.
            return new ObjectMapper().readValue(file, new TypeReference<Map<String, Map<String, Map<String, Object>>>>() {
            });
        } catch (IOException ex) {
            Logger.getLogger(JsonSerializer.class.getName()).log(Level.SEVERE, null, ex);
            return new HashMap<>();
        }
    }

    @Override
    public void saveTraduction(Map<String, Map<String, Map<String, Object>>> dico) {
        try {
            // Replaces the whole file with the given map.
            new ObjectMapper().writerWithDefaultPrettyPrinter().writeValue(new File(jsonFile), dico);
        } catch (IOException ex) {
            Logger.getLogger(JsonSerializer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
