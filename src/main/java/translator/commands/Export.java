/*
 * Collects the text of every visited template into the stored dictionary without translating it.
 * run loads the dictionary from the serializer, visits the files, then saves it, so processFile
 * only adds to what was loaded. Entries are grouped by absolute path, and each is a map holding
 * the origin text and an initially empty traductions map.
 */
package translator.commands;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;

import translator.DicoGenerator;
import translator.RecursiveFileVisitor;
import translator.commands.adapters.serializer.TraductionSerializer;

import util.Utils;

public class Export extends RecursiveFileVisitor implements Runnable {

    private DicoGenerator generator;
    private TraductionSerializer serializer;
    private Map<String, Map<String, Map<String, Object>>> dico;
    
    public Export(File file, FileFilter filter) {
        super(file, filter);
    }

    public Export(File file) {
        super(file);
    }

    public Export(String filename) {
        super(filename);
    }
    
    public Export(){
        
    }
    
    @Override
    public void run() {
        dico = serializer.getTraduction();
        this.visit();
        
        serializer.saveTraduction(dico);
    }

    @Override
    public void processFile(File f) {
        // The absolute path is the key, so the same tree visited from another location gets
        // separate entries.
        String filePath = f.getAbsolutePath();
        String content = Utils.readFile(filePath);
        Map<String, String> fileDico = generator.parse(content);

        Map<String, Map<String, Object>> mapFile = dico.get(filePath);
        if (mapFile == null) {
            mapFile = new HashMap<>();
        }

        for (String id : fileDico.keySet()) {
            String origin = fileDico.get(id);
            
            boolean found = false;
            /*
            search if origin is already in the dico;
            if it's not, add it to the dico.
            */
            for(String oldId : mapFile.keySet()){
                String oldOrigin = mapFile.get(oldId).get("origin").toString();
                if(    oldOrigin.equals(origin) 
                    && !fileDico.values().contains(oldId))
                {
                    found = true;
                    break;
                }
            }
            if(!found){
                Map<String, Object> newMap = new HashMap<>();
                newMap.put("traductions", new HashMap<>());
                newMap.put("origin", origin);
                mapFile.put(id, newMap);
            }
        }

        // A file that yields no entries, old or new, is not added to the dictionary.
        if (!mapFile.isEmpty()) {
            dico.put(filePath, mapFile);
        }
    }

    public DicoGenerator getGenerator() {
        return generator;
    }

    
    public TraductionSerializer getSerializer() {
        return serializer;
    }

    public void setSerializer(TraductionSerializer serializer) {
        this.serializer = serializer;
    }
    
    
    /**
     * @param generator the generator to set
     */
    public void setGenerator(DicoGenerator generator) {
        this.generator = generator;
    }

}
