/*
 * Hands the whole JSON dictionary of an Export to a TraductionCleaner. run first checks its
 * preconditions and aborts with a message on stderr if the export stores to a database. It also
 * aborts if a JsonCleaner's file equals the export's JSON file. Only then is the dictionary, keyed
 * by file, id and entry field, loaded and passed on.
 */
package translator.commands;

import java.util.Map;

import translator.commands.adapters.cleaner.JsonCleaner;
import translator.commands.adapters.cleaner.TraductionCleaner;
import translator.commands.adapters.serializer.DbSerializer;
import translator.commands.adapters.serializer.JsonSerializer;
import translator.commands.adapters.serializer.TraductionSerializer;

public class Clean implements Runnable {
    
    private Export export;
    private TraductionCleaner traductionCleaner;
    
    public Clean(Export export, TraductionCleaner traductionCleaner){
        this.export = export;
        this.traductionCleaner = traductionCleaner;
    }

    @Override
    public void run() {    
        TraductionSerializer traductionSerializer = export.getSerializer();
        
        // Cleanup reads from a JSON dictionary, so a database serializer is refused before the
        // cast below.
        if(traductionSerializer instanceof DbSerializer){
            System.err.println("Error ! The traduction serializer must be of type json to perform cleanup." );
            System.err.println("Aborting." );
            return;
        }
        JsonSerializer jsonSerializer = (JsonSerializer) traductionSerializer;
        
        
        if(traductionCleaner instanceof JsonCleaner){
            // Refused when the cleaner would use the very file the dictionary is read from.
            if(jsonSerializer.getJsonFile().equals(((JsonCleaner) traductionCleaner).getJsonFile())){
                System.err.println("Error ! the file path must be different from the one used in export to perform cleanup." );
                System.err.println("Aborting." );
                return;
            }
        }
        
        
        Map<String, Map<String, Map<String, Object>>> trads = jsonSerializer.getTraduction();
        
        traductionCleaner.clean(trads);
    }
    
    public Export getExport(){
        return export;
    }

    public void setExport(Export export) {
        this.export = export;
    }

    public TraductionCleaner getTraductionCleaner() {
        return traductionCleaner;
    }

    public void setTraductionCleaner(TraductionCleaner traductionCleaner) {
        this.traductionCleaner = traductionCleaner;
    }
    
    
    
}
