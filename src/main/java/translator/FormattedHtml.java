package translator;

/**
 * A template and its body with the texts replaced by markers.
 */
public class FormattedHtml {

    private String original;
    private String content;

    public FormattedHtml(String original, String content) {
        this.original = original;
        this.content = content;
    }

    public String getOriginal() {
        return original;
    }

    public String getContent() {
        return content;
    }

    /**
     * @return true when the original template has a body tag.
     */
    public boolean hasBody() {
        return original.contains("<body");
    }
}
