/*
 * Copies translations for one language from a flat JSON object of id to text into the stored
 * dictionary. run loads the dictionary from the serializer and reads jsonPath. It writes each
 * matching text into the entry's traductions map under lang, then saves the whole dictionary back.
 * Ids absent from the dictionary are ignored.
 */
package translator.commands;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import translator.commands.adapters.serializer.TraductionSerializer;

import util.Utils;

public class Complete implements Runnable{

    private TraductionSerializer serializer;
    private String jsonPath;
    private String lang;
    
    public Complete(){
    
    }
    public Complete(TraductionSerializer serializer, String jsonPath, String lang) {
        this.serializer = serializer;
        this.jsonPath = jsonPath;
        this.lang = lang;
    }
    
    @Override
    public void run() {
        Map<String, Map<String, Map<String, Object>>> dico = serializer.getTraduction();
        
        String jsonStr = Utils.readFile(jsonPath);
        
        Map<String , String> linear;
        
        // A null read and a parse failure both leave an empty map, so nothing changes but the
        // dictionary is still saved.
        if(jsonStr == null){
            linear = new HashMap<>();
        }
        else{
            ObjectMapper mapper = new ObjectMapper();
            try {
                linear = mapper.readValue(jsonStr, Map.class);
            } catch (IOException ex) {
                linear = new HashMap<>();
                Logger.getLogger(Translate.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        for (String filePath : dico.keySet()) {
            Map<String, Map<String, Object>> trads = dico.get(filePath);
            // Lookup is by generated id, the same key Linearize writes when no key finder is set.
            // For example, {"a1":"Bonjour"} with lang "fr" sets traductions.fr of entry a1 in
            // every file holding that id, replacing any earlier value.
            for (String id : trads.keySet()) {
                if(linear.get(id) != null){
                    Map<String, Object> trad = trads.get(id);
                    if(linear.get(id) != null){
                        ((Map<String,Object>) trad.get("traductions")).put(lang, linear.get(id));
                    }
                }
            }
        }
        
        serializer.saveTraduction(dico);
    }

    /**
     * @return the jsonPath
     */
    public String getJsonPath() {
        return jsonPath;
    }

    /**
     * @return the serializer
     */
    public TraductionSerializer getSerializer() {
        return serializer;
    }

    /**
     * @param jsonPath the jsonPath to set
     */
    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    /**
     * @param serializer the serializer to set
     */
    public void setSerializer(TraductionSerializer serializer) {
        this.serializer = serializer;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }
    
}
