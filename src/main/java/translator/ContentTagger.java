package translator;

/**
 * Hides parts of a template behind #name[id] markers.
 */
public interface ContentTagger {

    String getName();

    String stripComments(String text);

    MappedText tag(String text);
}
