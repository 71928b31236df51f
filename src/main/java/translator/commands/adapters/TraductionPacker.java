package translator.commands.adapters;

/**
 * Writes one traduction of one source file, for one language, to a store.
 */
public interface TraductionPacker {

    /**
     * 
     * @param traduction Traduction content
     * @param fileSrc Traduction source file.
     * @param lang Traduction language.
     */
    public void pack(String traduction, String fileSrc, String lang);
    
}
