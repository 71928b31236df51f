/*
 * Flattens the stored dictionary into one JSON object of key to text and writes it to output.
 * linearize walks every entry of every file, choosing the key with keyFinder and the text with
 * valueFinder. run calls it and then writes the map with Jackson. valueFinder must be set before
 * running, while keyFinder may stay null.
 */
package translator.commands;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import translator.TraductionElementFinder;
import translator.commands.adapters.serializer.TraductionSerializer;

public class Linearize implements Runnable {

    private TraductionSerializer serializer;
    private TraductionElementFinder valueFinder;
    private TraductionElementFinder keyFinder;
    private String output;
    /**
     * Rebuilt on each linearize call and readable afterwards through getLinearized.
     */
    private Map<String, String> linearized;

    public Linearize() {

    }

    public Linearize(TraductionSerializer serializer, TraductionElementFinder valueFinder, String output) {
        this.serializer = serializer;
        this.valueFinder = valueFinder;
        this.output = output;
    }

    @Override
    public void run() {

        linearize();

        ObjectMapper mapper = new ObjectMapper();
        try {
            // Write errors are logged, not thrown.
            mapper.writeValue(new File(output), linearized);
        } catch (IOException ex) {
            Logger.getLogger(Translate.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public void linearize() {
        linearized = new HashMap<>();
        Map<String, Map<String, Map<String, Object>>> dico = serializer.getTraduction();

        for (String filePath : dico.keySet()) {
            Map<String, Map<String, Object>> trads = dico.get(filePath);
            for (String id : trads.keySet()) {
                Map<String, Object> trad = trads.get(id);

                // The entry id is the key when there is no key finder or the finder finds nothing.
                // For example, entry a1 whose finder returns null is written under "a1".
                String key = (keyFinder == null) ? id : keyFinder.find(trad);

                if (key == null) {
                    key = id;
                }

                // A null or empty value falls back to the origin text, so every entry appears in
                // the output, translated or not.
                String value = valueFinder.find(trad);
                if (value != null && !value.isEmpty()) {
                    // Equal keys from different files overwrite each other, and HashMap iteration
                    // order decides which one survives.
                    linearized.put(key, value);
                } else {
                    linearized.put(key, trad.get("origin").toString());
                }
            }
        }
    }

    /**
     * @return the linearized
     */
    public Map<String, String> getLinearized() {
        return linearized;
    }

    /**
     * @return the output
     */
    public String getOutput() {
        return output;
    }

    /**
     * @return the serializer
     */
    public TraductionSerializer getSerializer() {
        return serializer;
    }

    /**
     * @param output the output to set
     */
    public void setOutput(String output) {
        this.output = output;
    }

    /**
     * @param serializer the serializer to set
     */
    public void setSerializer(TraductionSerializer serializer) {
        this.serializer = serializer;
    }

    /**
     * @param valueFinder
     */
    public void setValueFinder(TraductionElementFinder valueFinder) {
        this.valueFinder = valueFinder;
    }

    public TraductionElementFinder getValueFinder() {
        return valueFinder;
    }

    public TraductionElementFinder getKeyFinder() {
        return keyFinder;
    }

    public void setKeyFinder(TraductionElementFinder keyFinder) {
        this.keyFinder = keyFinder;
    }

}
