/*
 * Writes a translated copy of every visited template in one language. run loads the stored
 * dictionary, visits the files, and saves the dictionary with any new entries. For each file,
 * translateProcess parses it with the TemplateTranslator and links each text found to a stored
 * entry by origin, or adds one. It puts that entry's translation for lang into the translator's
 * own dico and asks the translator to rebuild the page. processFile hands the result to the packer
 * with the file's absolute path and lang.
 */
package translator.commands;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import translator.RecursiveFileVisitor;
import translator.TemplateTranslator;
import translator.commands.adapters.FilePacker;
import translator.commands.adapters.TraductionPacker;
import translator.commands.adapters.serializer.TraductionSerializer;

import util.Utils;

public class Translate extends RecursiveFileVisitor implements Runnable {

    /**
     * Replaced by the serializer's map at the start of run.
     */
    private Map<String, Map<String, Map<String, Object>>> dico = new HashMap<>();
    private String lang;
    private TraductionSerializer serializer;
    private TraductionPacker packer = new FilePacker();
    private TemplateTranslator translator;

    public Translate() {
        this(null, null);
    }

    public Translate(File file) {
        this(file, null);
    }

    public Translate(File file, FileFilter fileFilter) {
        super(file, fileFilter);
        // The language used when setLang is not called.
        this.lang = "en";
    }

    @Override
    public void run() {
        dico = serializer.getTraduction();

        this.visit();

        serializer.saveTraduction(dico);
    }

    @Override
    public void processFile(File file) {
        try {
            System.out.println(file.getName() + " is file");
            String translation = this.translateProcess(file);
            packer.pack(translation, file.getAbsolutePath(), lang);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Translate.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private String translateProcess(File file) throws FileNotFoundException {

        String filePath = file.getAbsolutePath();
        String content = Utils.readFile(filePath);
        // This is the translator's own dico, so the values written into it below are what
        // translate() substitutes.
        Map<String, String> fileDico = translator.parse(content);

        Map<String, Map<String, Object>> mapFile = dico.get(filePath);
        if (mapFile == null) {
            mapFile = new HashMap<>();
        }

        for (String id : fileDico.keySet()) {
            String origin = fileDico.get(id);

            boolean found = false;
            /*
            search if origin is already in the dico;
            if it is, point id to the existing entry,
            if it's not, add it to the dico.
             */
            for (String oldId : mapFile.keySet()) {
                String oldOrigin = mapFile.get(oldId).get("origin").toString();
                if (oldOrigin.equals(origin)
                        && !fileDico.values().contains(oldId)) {
                    fileDico.put(id, oldId);
                    found = true;
                }
            }
            if (!found) {
                Map<String, Object> newMap = new HashMap<>();
                newMap.put("traductions", new HashMap<>());
                newMap.put("origin", origin);
                // Unmatched text becomes a new entry under its own id, with no translations.
                fileDico.put(id, id);
                mapFile.put(id, newMap);
            }
        }

        if (!mapFile.isEmpty()) {
            dico.put(filePath, mapFile);
        }

        // After the first loop every value is a dictionary id present in mapFile; this loop swaps
        // each one for the text to print.
        for (String id : fileDico.keySet()) {
            Map<String, Object> map = mapFile.get(fileDico.get(id));
            Map<String, String> traductions = (Map<String, String>) map.get("traductions");

            String traduction = traductions.get(lang);

            if (traduction == null || traduction.isEmpty()) {
                //no traduction for this lang: fall back to the origin text
                fileDico.put(id, map.get("origin").toString());
            } else {
                traductions.put(lang, traduction);
                fileDico.put(id, traduction);
            }
        }
        return translator.translate();
    }

    /**
     * @return the lang
     */
    public String getLang() {
        return lang;
    }

    /**
     * @param lang the lang to set
     */
    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * @return the serializer
     */
    public TraductionSerializer getSerializer() {
        return serializer;
    }

    /**
     * @param serializer the serializer to set
     */
    public void setSerializer(TraductionSerializer serializer) {
        this.serializer = serializer;
    }

    /**
     * @return the packer
     */
    public TraductionPacker getPacker() {
        return packer;
    }

    /**
     * @param packer the packer to set
     */
    public void setPacker(TraductionPacker packer) {
        this.packer = packer;
    }

    /**
     * @return the translator
     */
    public TemplateTranslator getTranslator() {
        return translator;
    }

    /**
     * @param templateTranslator the translator to set
     */
    public void setTranslator(TemplateTranslator templateTranslator) {
        this.translator = templateTranslator;
    }

}
