package translator;

import java.util.Map;

public interface DicoGenerator {

    /**
     * Extracts the texts to translate.
     *
     * @param input the text to parse
     * @return mapping[id => text]
     */
    Map<String, String> parse(String input);
}
