/*
 * Merges the dictionary of serializer1 into that of serializer2, matching entries by origin text,
 * then saves serializer2's dictionary. mergeEntries recurses through the nested maps and settles
 * each pair of strings by mergeType. Files and entries that exist only in serializer2 are kept
 * unchanged.
 */
package translator.commands;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import translator.commands.adapters.serializer.TraductionSerializer;

/**
 * This objects merges the 2 serializers. The first one is the newer traduction
 * manager and the second is the old one. The old one will be edited at the end. 
 */
public class Merge implements Runnable{
    
    private TraductionSerializer serializer1;
    private TraductionSerializer serializer2;
    private MergeType mergeType;
    
    public Merge(TraductionSerializer serializer1, TraductionSerializer serializer2, MergeType mergeType){
        this.serializer1 = serializer1;
        this.serializer2 = serializer2;
        this.mergeType = mergeType;
    }
    
    @Override
    public void run() {
        Map<String, Map<String, Map<String, Object>>> trad1 = serializer1.getTraduction();
        Map<String, Map<String, Map<String, Object>>> trad2 = serializer2.getTraduction();
        
        
        for (String file :trad1.keySet() ){
            // A file missing or null on the second side is taken over whole, as the same map
            // object.
            if(!trad2.containsKey(file) || trad2.get(file) == null){
                trad2.put(file, trad1.get(file));
                continue;
            }
            Map<String, Map<String, Object>> tradFile1 = trad1.get(file);
            Map<String, Map<String, Object>> tradFile2 = trad2.get(file);
            
            for (Map.Entry<String, Map<String, Object>> tradEntry1 : tradFile1.entrySet()) {
                Map<String, Object> expression1 = tradEntry1.getValue();
                String entryOrigin1 = expression1.get("origin").toString();
                boolean found = false;
                
                // Every entry of the second file with the same origin is merged, not just the
                // first, and each keeps its own id. An unmatched first-side entry is put under its
                // own id, replacing any second-side entry with that id.
                for(String expressionId2 : tradFile2.keySet()){
                    Map<String, Object> expression2 = tradFile2.get(expressionId2);
                    String entryOrigin2 = expression2.get("origin").toString();
                    
                    if(entryOrigin1.equals(entryOrigin2)){
                        tradFile2.put(expressionId2, (Map<String, Object>)mergeEntries(expression1,expression2));
                        found = true;
                    }
                }
                if(!found){
                    tradFile2.put(tradEntry1.getKey(), expression1);
                }
            }
            
        }
        
        serializer2.saveTraduction(trad2);
    }
    
    /**
     * Returns the other side when one side is null. Example: traductions
     * {"fr":"Salut","de":"Hallo"} from the newer side and {"fr":"Bonjour"} from the older give
     * {"fr":"Bonjour","de":"Hallo"} with NO_OVERWRITE, and fr "Salut" with OVERWRITE. The older
     * map object is updated in place and returned.
     */
    private Object mergeEntries(Object entry, Object entry2){
        if(entry == null) return entry2;
        if(entry2 == null) return entry;
        
        //neither entry is a string: merge both maps key by key into entry2
        if(!(entry instanceof String) && !(entry2 instanceof String)){
            Map<String, Object> entryMap1 = (Map<String, Object>)entry;
            Map<String, Object> entryMap2 = (Map<String, Object>)entry2;
            Set<String> mergedKeys = new HashSet<>();
            mergedKeys.addAll(entryMap1.keySet());
            mergedKeys.addAll(entryMap2.keySet());
            for(String key : mergedKeys){
                entryMap2.put(key, mergeEntries(
                        entryMap1.get(key)
                        , entryMap2.get(key)));
            }
            return entryMap2;
        }
        
        /*
        String Entries. Condition: if mergeType is OVERWRITE then 
                                    return entry, else, no overwrite: return entry2
        */
        if(mergeType == MergeType.NO_OVERWRITE) return entry2;
        return entry;
        
    }
    
    public enum MergeType {
        OVERWRITE, NO_OVERWRITE
    }
}
